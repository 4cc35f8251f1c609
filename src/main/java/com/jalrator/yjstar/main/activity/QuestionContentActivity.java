/*
 * Walks the user through a list of yes/no questions one at a time, then submits the answers with
 * the communication record passed in the intent extras. initData stores the extras and loads the
 * questions. questionContentSuccess clears every choice and shows the first question. Tapping an
 * answer stores its position on the current question. On the last question, the next button starts
 * a chain of calls: user info, then a permission check, then the store lookup by phone number,
 * then addCommunication. Success posts AddSuccessEvent and closes both RecordEntryActivity and
 * this screen. Failure callbacks re-enable the submit button.
 */
package com.jalrator.yjstar.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.AnswerAdapter;
import com.jalrator.yjstar.device.bean.AnswerEntity;
import com.jalrator.yjstar.main.bean.QuestionContentBean;
import com.jalrator.yjstar.main.bean.ServiceEntity;
import com.jalrator.yjstar.main.event.AddSuccessEvent;
import com.jalrator.yjstar.main.present.QuestionContentPresent;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.ActionUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuestionContentActivity extends BaseActivity<QuestionContentPresent> implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private View viewStatusBarBg;
    private TextView tvAnswerQuestions;
    private TextView tvQuestionTitle;
    private RecyclerView rvAnswer;
    private TextView tvQuestionNum;
    private TextView tvQuestionTotal;
    private TextView tvPreviousQuestion;
    private View viewQuestions;
    private AnswerAdapter answerAdapter;
    /**
     * Null until the presenter returns the questions; each item's choose holds -1 (unanswered), 0
     * (first answer) or 1 (second answer).
     */
    private List<QuestionContentBean.Data> questionList;
    /**
     * -1 means no question is shown yet; questionContentSuccess moves it to 0 when the list is not
     * empty.
     */
    private int questionIndex = -1;
    private String serviceId;
    private String customerId;
    private String shopId;
    private String waiterId;
    private String serviceDate;
    private String experienceProject;
    private String productName;
    private String communicateContent;
    private String imageUrl;
    private String phoneNumber;

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvAnswerQuestions = findViewById(R.id.tv_answer_questions);
        tvQuestionTitle = findViewById(R.id.tv_question_title);
        tvQuestionNum = findViewById(R.id.tv_question_num);
        tvQuestionTotal = findViewById(R.id.tv_question_total);
        tvPreviousQuestion = findViewById(R.id.tv_previous_question);
        viewQuestions = findViewById(R.id.view_questions);
        rvAnswer = findViewById(R.id.rv_answer);
        rvAnswer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        answerAdapter = new AnswerAdapter(this);
        rvAnswer.setAdapter(answerAdapter);
        tvTitle.setText("问卷内容");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        serviceId = getIntent().getStringExtra("serviceId");
        customerId = getIntent().getStringExtra("customerId");
        shopId = getIntent().getStringExtra("shopId");
        waiterId = getIntent().getStringExtra("waiterId");
        serviceDate = getIntent().getStringExtra("serviceDate");
        experienceProject = getIntent().getStringExtra("experienceProject");
        productName = getIntent().getStringExtra("productName");
        communicateContent = getIntent().getStringExtra("communicateContent");
        imageUrl = getIntent().getStringExtra("imageUrl");
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        getP().questionContent();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvAnswerQuestions.setOnClickListener(this);
        tvPreviousQuestion.setOnClickListener(this);
        answerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Saves the tapped position on the current question, then clears every other item
                // so only one answer is selected; notifyDataSetChanged redraws all rows.
                questionList.get(questionIndex).setChoose(position);
                answerAdapter.getData().get(position).setSelect(true);
                for (int i = 0; i < answerAdapter.getData().size(); i++) {
                    if (i != position) {
                        answerAdapter.getData().get(i).setSelect(false);
                    }
                }
                answerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_content;
    }

    @Override
    public QuestionContentPresent newP() {
        return new QuestionContentPresent(this);
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_answer_questions:
                // An answer must be selected before moving on. The check reads the adapter's
                // selection flags, which setQuestionData restores from the saved choice.
                boolean isSelect = false;
                for (AnswerEntity entity : answerAdapter.getData()) {
                    if (entity.isSelect()) {
                        isSelect = true;
                        break;
                    }
                }
                if (!isSelect) {
                    ToastUtils.showShort(this, "请选择答案");
                    return;
                }
                // On the last question the submit chain starts instead of advancing; with 3
                // questions, index 2 calls userInfo.
                if (questionIndex == questionList.size() - 1) {
                    getP().userInfo();
                } else {
                    questionIndex++;
                    setQuestionData();
                }
                break;
            case R.id.tv_previous_question:
                // The previous button is hidden on the first question, so this step runs only from
                // index 1 or higher.
                questionIndex--;
                setQuestionData();
                break;
        }
    }

    /**
     * Refreshes the whole question view for questionIndex. The button reads as "submit" on the
     * last question (including a one-question list at index 0) and "next" otherwise. The previous
     * button and its divider show only after the first question. A fresh pair of answers is built
     * each time.
     */
    private void setQuestionData() {
        if (questionIndex == 0) {
            tvAnswerQuestions.setText(questionList.size() == 1 ? "提交" : "下一题");
            tvPreviousQuestion.setVisibility(View.GONE);
            viewQuestions.setVisibility(View.GONE);
        } else {
            tvPreviousQuestion.setVisibility(View.VISIBLE);
            viewQuestions.setVisibility(View.VISIBLE);
            if (questionIndex == questionList.size() - 1) {
                tvAnswerQuestions.setText("提交");
            } else {
                tvAnswerQuestions.setText("下一题");
                tvAnswerQuestions.setVisibility(View.VISIBLE);
                viewQuestions.setVisibility(View.VISIBLE);
            }
        }
        // Shows the number counting from 1, so index 0 displays as 1.
        tvQuestionNum.setText("问卷" + (questionIndex + 1));
        tvQuestionTitle.setText(questionList.get(questionIndex).getName());
        List<AnswerEntity> answerList = new ArrayList<>();
        AnswerEntity answerEntity = new AnswerEntity();
        answerEntity.setAnswer("是");
        AnswerEntity answerEntity1 = new AnswerEntity();
        answerEntity1.setAnswer("否");
        // Restores an earlier answer when the user returns to a question: choose 0 selects the
        // first item, 1 the second, and -1 neither.
        if (questionList.get(questionIndex).getChoose() == 0) {
            answerEntity.setSelect(true);
        } else if (questionList.get(questionIndex).getChoose() == 1) {
            answerEntity1.setSelect(true);
        }
        answerList.add(answerEntity);
        answerList.add(answerEntity1);
        answerAdapter.setNewData(answerList);
    }

    public void questionContentSuccess(List<QuestionContentBean.Data> data) {
        questionList = data;
        // Every choice is reset to -1 so no answer starts selected, whatever the server sent.
        for (int i = 0; i < questionList.size(); i++) {
            questionList.get(i).setChoose(-1);
        }
        // The total is set before the empty check, so an empty list shows "/0" and no question.
        tvQuestionTotal.setText("/" + questionList.size());
        if (questionList.isEmpty()) {
            return;
        }
        questionIndex++;
        setQuestionData();
    }

    public void userInfoSuccess(UserInfoBean.Data data) {
        if (data != null) {
            // A login_permission of 0 ends the chain with a toast; null data ends it silently.
            if (data.getLogin_permission() == 0) {
                ToastUtils.showShort(this, "没有权限，请联系系统管理员");
            } else {
                getP().getStore(phoneNumber);
            }
        }
    }

    public void getStoreSuccess(ServiceEntity serviceEntity) {
        if (serviceEntity != null) {
            JsonObject questionnaireAnswers = new JsonObject();
            // Keys are the question numbers counting from 1, and choice 0 maps to true while
            // anything else maps to false; choices [0, 1] give {"1":true,"2":false}.
            for (int i = 0; i < questionList.size(); i++) {
                questionnaireAnswers.addProperty(+(i + 1) + "", questionList.get(i).getChoose() == 0 ? true : false);
            }
            // Drop the trailing separator without changing the stored value, so a retry sends the same list
            String images = imageUrl;
            if (!TextUtils.isEmpty(images)) {
                images = images.substring(0, images.length() - 1);
            }
            // Disabled so the request cannot be sent twice while it runs; the two failure
            // callbacks enable it again.
            tvAnswerQuestions.setEnabled(false);
            getP().addCommunication(serviceId, customerId, shopId, waiterId, serviceDate, questionnaireAnswers.toString(), experienceProject, productName, communicateContent, images);
        } else {
            ToastUtils.showShort(this, "没有权限，请联系系统管理员");
        }
    }

    public void addCommunicationSuccess() {
        // The event is posted before closing, so listeners can refresh. The entry screen is then
        // closed by name through ActionUtils, and this activity finishes.
        EventBus.getDefault().post(new AddSuccessEvent());
        ToastUtils.showShort(this, "提交成功");
        ActionUtils.getInstance().finishActivity("RecordEntryActivity");
        finish();
    }

    /**
     * Re-enables the submit button so the user can retry after an error message.
     */
    public void questionContentFail(String msg) {
        tvAnswerQuestions.setEnabled(true);
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        tvAnswerQuestions.setEnabled(true);
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
