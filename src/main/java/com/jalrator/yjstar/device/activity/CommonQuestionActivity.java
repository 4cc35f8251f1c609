/*
 * Lists common questions, fetched once by CommonQuestionPresent when the page opens, and opens an
 * answer page for the tapped one. initData calls queryQuestion, and its result arrives in
 * queryQuestionSuccess, which replaces the adapter data. While the list is empty, the adapter
 * shows an inflated placeholder with its own text. Tapping an item passes its title and content as
 * the "title" and "content" extras that CommonQuestionAnswerActivity reads.
 */
package com.jalrator.yjstar.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.CommonQuestionAdapter;
import com.jalrator.yjstar.device.bean.CommonQuestionBean;
import com.jalrator.yjstar.device.present.CommonQuestionPresent;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.List;

/**
 * 常见问题页面
 */
public class CommonQuestionActivity extends BaseActivity<CommonQuestionPresent> implements View.OnClickListener {

    private ImageView ivBack;

    private TextView tvTitle;

    private RecyclerView rvQuestion;

    private CommonQuestionAdapter commonQuestionAdapter;

    private View viewStatusBarBg;

    /**
     * Placeholder that the adapter shows while its data list is empty.
     */
    private View emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_question;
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

        rvQuestion = findViewById(R.id.rv_question);
        rvQuestion.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        commonQuestionAdapter = new CommonQuestionAdapter(this);

        // Inflated without a parent because the adapter attaches it itself. Its text is replaced
        // so the shared empty layout reads as having no questions.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_campaign, null);
        TextView tvContent = emptyView.findViewById(R.id.tv_content);
        tvContent.setText("暂无常见问题");

        commonQuestionAdapter.setEmptyView(emptyView);

        rvQuestion.setAdapter(commonQuestionAdapter);

        tvTitle.setText("常见问题");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 常见问题
        getP().queryQuestion();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);

        commonQuestionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Drops the tap when the helper flags it as a fast repeat, so one quick double tap
                // does not open two answer pages.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }

                // The extra keys must match the ones CommonQuestionAnswerActivity reads in
                // initData.
                Intent intent = new Intent(context, CommonQuestionAnswerActivity.class);
                intent.putExtra("title", commonQuestionAdapter.getData().get(position).getTitle());
                intent.putExtra("content", commonQuestionAdapter.getData().get(position).getContent());
                startActivity(intent);
            }
        });
    }

    @Override
    public CommonQuestionPresent newP() {
        return new CommonQuestionPresent(this);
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

    /**
     * 常见问题成功
     */
    public void queryQuestionSuccess(List<CommonQuestionBean.Data> commonQuestionList) {
        // Replaces the whole list in one go, since this page has no paging; an empty result brings
        // back the placeholder.
        commonQuestionAdapter.setNewData(commonQuestionList);
    }

    /**
     * 常见问题失败
     */
    public void commonQuestionFail(String errMsg) {
        // Only shows the message; the current list or placeholder stays as it was.
        ToastUtils.showShort(this, errMsg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
