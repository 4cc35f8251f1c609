/*
 * Runs a sleep self-check questionnaire loaded from an asset JSON file, one question per screen,
 * then sends the answers to the presenter for evaluation. questionIndex is -1 while the intro tip
 * is shown. The main button moves it forward, the previous button moves it back, and
 * setQuestionData rebuilds the answer list for that index. Each selection is stored on its
 * QuestionEntity through setChoose, so going back restores earlier answers. On the last question
 * the whole list is submitted, and the button stays disabled until checkFormSuccess opens the
 * result page or a failure callback turns it back on.
 */
package com.jalrator.yjstar.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.AnswerAdapter;
import com.jalrator.yjstar.device.bean.AnswerEntity;
import com.jalrator.yjstar.device.bean.QuestionEntity;
import com.jalrator.yjstar.device.bean.SleepSelfBean;
import com.jalrator.yjstar.device.present.SleepSelfPresent;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：睡眠自查界面
 */
public class SleepSelfActivity extends BaseActivity<SleepSelfPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle, tvAnswerQuestions, tvQuestionTitle, tvQuestionNum,
            tvQuestionTotal, tvPreviousQuestion;
    private RelativeLayout rlQuestionsTip, rlSleepSelf;
    private LinearLayout llQuestionNum, llAnswer;
    private RecyclerView rvAnswer;

    private AnswerAdapter answerAdapter;
    /**
     * Parsed once in initData, and questions are shown in file order.
     */
    private List<QuestionEntity> questionList;
    private String commentSwitch;
    /**
     * A value of -1 means the intro is showing and no question has been displayed yet.
     */
    private int questionIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sleep_self;
    }

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(SleepSelfActivity.this,
                viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvAnswerQuestions = findViewById(R.id.tv_answer_questions);
        tvQuestionTitle = findViewById(R.id.tv_question_title);
        rlQuestionsTip = findViewById(R.id.rl_questions_tip);
        llQuestionNum = findViewById(R.id.ll_question_num);
        llAnswer = findViewById(R.id.ll_answer);
        rlSleepSelf = findViewById(R.id.rl_sleep_self);
        tvQuestionNum = findViewById(R.id.tv_question_num);
        tvQuestionTotal = findViewById(R.id.tv_question_total);
        tvPreviousQuestion = findViewById(R.id.tv_previous_question);
        rvAnswer = findViewById(R.id.rv_answer);

        rvAnswer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        answerAdapter = new AnswerAdapter(this);
        rvAnswer.setAdapter(answerAdapter);

        tvTitle.setText("睡眠自查");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        commentSwitch = getIntent().getStringExtra("commentSwitch");
        String questionJson = MatchesUtils.loadJSONFromAsset(SleepSelfActivity.this, "question_data.json");
        questionList = new Gson().fromJson(questionJson, new TypeToken<List<QuestionEntity>>() {
        }.getType());
        // Shows the total after the current number; a file with 10 questions gives "/10".
        tvQuestionTotal.setText("/" + questionList.size());
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvAnswerQuestions.setOnClickListener(this);
        tvPreviousQuestion.setOnClickListener(this);
        //item点击
        answerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                //记录
                questionList.get(questionIndex).setChoose(position);
                answerAdapter.getData().get(position).setSelect(true);
                // Only one answer can be selected, so every other row is cleared.
                for (int i=0; i<answerAdapter.getData().size(); i++) {
                    if (i != position) {
                        answerAdapter.getData().get(i).setSelect(false);
                    }
                }
                answerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public SleepSelfPresent newP() {
        return new SleepSelfPresent(this);
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.tv_answer_questions:
                //开始答题
                if (questionIndex >= 0) {
                    boolean isAnswer = false;
                    //判断是否答题
                    for (AnswerEntity entity : answerAdapter.getData()) {
                        if (entity.isSelect()) {
                            isAnswer = true;
                            break;
                        }
                    }
                    if (!isAnswer) {
                        ToastUtils.showShort(this, "请选择答案");
                        return;
                    }
                }
                // With 10 questions, index 9 submits and any lower index moves on by one. With an
                // empty list, size() - 1 is -1, so the first press submits straight away.
                if (questionIndex == questionList.size() - 1) {
                    //提交表单
                    tvAnswerQuestions.setEnabled(false);
                    getP().checkForm(questionList);
                } else {
                    questionIndex += 1;
                    setQuestionData();
                }
                break;
            case R.id.tv_previous_question:
                //上一题
                questionIndex -= 1;
                setQuestionData();
                break;
            default:
                break;
        }
    }

    /**
     * 根据不同问题更换数据
     */
    private void setQuestionData() {
        // Reaching index 0 also leaves the intro layout: the tip is hidden, the number and answer
        // areas are shown, and the background changes.
        if (questionIndex == 0) {
            tvAnswerQuestions.setText("下一题");
            rlSleepSelf.setBackgroundResource(R.mipmap.bg_sleep_self_two);
            rlQuestionsTip.setVisibility(View.GONE);
            llQuestionNum.setVisibility(View.VISIBLE);
            llAnswer.setVisibility(View.VISIBLE);
            tvPreviousQuestion.setVisibility(View.GONE);
        } else {
            tvPreviousQuestion.setVisibility(View.VISIBLE);
            if (questionIndex == questionList.size() - 1) {
                //最后一题
                tvAnswerQuestions.setText("提交");
            } else {
                tvAnswerQuestions.setText("下一题");
            }
        }
        // The number shown starts at 1, so index 0 displays "问卷1".
        tvQuestionNum.setText("问卷" + String.valueOf(questionIndex + 1));
        tvQuestionTitle.setText(questionList.get(questionIndex).getTitle());
        List<AnswerEntity> answerList = new ArrayList<>();
        for (int i = 0; i < questionList.get(questionIndex).getAnswer().size(); i++) {
            AnswerEntity entity = new AnswerEntity();
            entity.setAnswer(questionList.get(questionIndex).getAnswer().get(i));
            // Marks an answer as selected again if it was chosen earlier for this question.
            if (questionList.get(questionIndex).getChoose() == i) {
                entity.setSelect(true);
            }
            answerList.add(entity);
        }
        answerAdapter.setNewData(answerList);
    }

    /**
     * 验证表单成功
     */
    public void checkFormSuccess(SleepSelfBean.Data data) {
        Intent intent = new Intent(SleepSelfActivity.this, SleepSelfResultActivity.class);
        // Passes the returned record and comments along with commentSwitch from the intent.
        // finish() closes the questionnaire so back does not return to it.
        intent.putExtra("record", data.getRecord());
        intent.putExtra("comments", data.getComments());
        intent.putExtra("commentSwitch", commentSwitch);
        startActivity(intent);
        finish();
    }

    /**
     * 睡眠自查失败
     */
    public void sleepSelfFail(String msg) {
        tvAnswerQuestions.setEnabled(true);
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        tvAnswerQuestions.setEnabled(true);
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

}
