/*
 * Shows one question and its answer, passed in by the opening page through the "title" and
 * "content" intent extras. It has no presenter and makes no request of its own. The answer is
 * parsed as HTML, so markup in it is rendered rather than shown as raw tags.
 */
package com.jalrator.yjstar.device.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;

/**
 * 常见问题解答页面
 */
public class CommonQuestionAnswerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;

    private TextView tvTitle, tvQuestion, tvAnswer;

    private View viewStatusBarBg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_question_answer;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);

        ImmersionBar.setStatusBarView(this, viewStatusBarBg);

        ivBack = findViewById(R.id.iv_back);

        tvTitle = findViewById(R.id.tv_title);

        tvQuestion = findViewById(R.id.tv_question);

        tvAnswer = findViewById(R.id.tv_answer);

        // The heading is fixed; the question itself goes into tvQuestion.
        tvTitle.setText("常见问题解答");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // These keys must match the ones CommonQuestionActivity puts on the intent.
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");

        tvQuestion.setText(title);

        // Html.fromHtml turns tags in the answer into styled text before it is shown.
        tvAnswer.setText(Html.fromHtml(content));
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public Object newP() {
        // Returning null leaves the page without a presenter, so getP must not be used here.
        return null;
    }

    @Override
    public void onClick(View view) {
        // Ignores the click when the helper rejects it for this view id.
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId())) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
