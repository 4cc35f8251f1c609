/*
 * Shows a saved questionnaire's answers next to the question list. initData takes the answers JSON
 * from the "questionnaire_answers" extra and asks the presenter for the questions.
 * questionResultSuccess copies each boolean onto the question at the same position, with true
 * shown as choice 0 and false as choice 1, then shows the list. If the extra is empty, the result
 * section stays as the layout sets it.
 */
package com.jalrator.yjstar.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.adapter.QuestionResultAdapter;
import com.jalrator.yjstar.main.bean.QuestionContentBean;
import com.jalrator.yjstar.main.present.QuestionResultPresent;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionResultActivity extends BaseActivity<QuestionResultPresent> implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private View viewStatusBarBg;
    private RecyclerView rvQuestionResult;
    private QuestionResultAdapter questionResultAdapter;
    private LinearLayout llQuestionResult;
    private String questionnaireAnswers;

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        llQuestionResult = findViewById(R.id.ll_question_result);
        rvQuestionResult = findViewById(R.id.rv_question_result);
        questionResultAdapter = new QuestionResultAdapter(this);
        rvQuestionResult.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvQuestionResult.setAdapter(questionResultAdapter);
        tvTitle.setText("问卷结果");
    }

    /**
     * 重写初始化状态栏方法
     */
    @Override
    protected void initImmersionBar() {
        // Uses white status and navigation bars with dark icons so they stay readable.
        // keyboardEnable lets ImmersionBar adjust the layout when the soft keyboard opens.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // May be null, in which case questionResultSuccess shows nothing.
        questionnaireAnswers = getIntent().getStringExtra("questionnaire_answers");
        getP().questionContent();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_result;
    }

    @Override
    public QuestionResultPresent newP() {
        return new QuestionResultPresent(this);
    }

    /**
     * Pairs answers with questions in the order keys() returns them, not by the numeric key. For
     * example, {"1":true,"2":false} sets choice 0 on the first question and choice 1 on the
     * second.
     */
    public void questionResultSuccess(List<QuestionContentBean.Data> data) {
        try {
            if (!TextUtils.isEmpty(questionnaireAnswers)) {
                JSONObject jsonObject = new JSONObject(questionnaireAnswers);
                Iterator<String> iterator = jsonObject.keys();
                int index = 0;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    boolean answer = jsonObject.getBoolean(key);
                    data.get(index).setChoose(answer ? 0 : 1);
                    index++;
                }
                questionResultAdapter.setNewData(data);
                llQuestionResult.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void questionResultFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    /**
     * Only the back button is registered here, so finishing is the only action.
     */
    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
