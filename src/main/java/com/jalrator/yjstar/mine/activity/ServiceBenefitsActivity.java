/*
 * Lists a customer's service benefit packages page by page, with pull-to-refresh and load-more.
 * The customer id from the intent is part of every request to the presenter; without it, the list
 * is cleared and both gestures are turned off. pageNum is shared state: refresh resets it to 1,
 * load-more raises it before the request, saleListSuccess uses it to choose between replacing and
 * appending, and the failure callbacks lower it again so the next load-more asks for the same
 * page.
 */
package com.jalrator.yjstar.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.ProductEntity;
import com.jalrator.yjstar.mine.adapter.ServiceBenefitsAdapter;
import com.jalrator.yjstar.mine.present.ServiceBenefitsPresent;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.List;

public class ServiceBenefitsActivity extends BaseActivity<ServiceBenefitsPresent> implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private SmartRefreshLayout srlServiceBenefits;
    private RecyclerView rvServiceBenefits;
    private ServiceBenefitsAdapter serviceBenefitsAdapter;
    private View emptyView;
    private TextView tvContent;
    private View viewStatusBarBg;

    private String customerId;
    /**
     * Pages count from 1; pageSize is also the size a page must reach for load-more to stay on.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_benefits;
    }

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        srlServiceBenefits = findViewById(R.id.srl_service_benefits);
        rvServiceBenefits = findViewById(R.id.rv_service_benefits);

        serviceBenefitsAdapter = new ServiceBenefitsAdapter(this);
        rvServiceBenefits.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_campaign, null);
        tvContent = emptyView.findViewById(R.id.tv_content);
        serviceBenefitsAdapter.setEmptyView(emptyView);

        rvServiceBenefits.setAdapter(serviceBenefitsAdapter);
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
    public void initData(Bundle savedInstanceState) {
        tvContent.setText("暂无权益信息");
        tvTitle.setText("服务权益包");

        customerId = getIntent().getStringExtra("customerId");
        if (!TextUtils.isEmpty(customerId)) {
            getP().saleList(pageNum, pageSize, customerId);
        } else {
            // With no customer no request can be made, so the list is cleared to show the empty
            // view and both gestures are disabled.
            serviceBenefitsAdapter.setNewData(null);
            srlServiceBenefits.setEnableRefresh(false);
            srlServiceBenefits.setEnableLoadMore(false);
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);

        srlServiceBenefits.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Makes no request when there is no customer id.
                if (TextUtils.isEmpty(customerId)) {
                    return;
                }

                // Back to the first page so the success callback replaces the list instead of
                // appending to it.
                pageNum = 1;
                getP().saleList(pageNum, pageSize, customerId);
            }
        });

        srlServiceBenefits.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (TextUtils.isEmpty(customerId)) {
                    return;
                }

                // Raised before the request; the failure callbacks undo this step.
                pageNum += 1;
                getP().saleList(pageNum, pageSize, customerId);
            }
        });
    }

    @Override
    public ServiceBenefitsPresent newP() {
        return new ServiceBenefitsPresent(this);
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
        }
    }

    public void saleListSuccess(List<ProductEntity> list) {
        // Both indicators are finished because the same callback serves refresh and load-more.
        srlServiceBenefits.finishRefresh();
        srlServiceBenefits.finishLoadMore();

        // Page 1 replaces the list, and later pages are appended to it.
        if (pageNum == 1) {
            serviceBenefitsAdapter.setNewData(list);
        } else {
            serviceBenefitsAdapter.addData(list);
        }

        // A short page ends paging: with pageSize 10, a page of 7 turns load-more off, while a
        // full page of 10 keeps it on, and the next request may come back empty.
        srlServiceBenefits.setEnableLoadMore(list.size() < pageSize ? false : true);
    }

    public void serviceBenefitsFail(String msg) {
        srlServiceBenefits.finishRefresh();
        srlServiceBenefits.finishLoadMore();
        // Rolls back the page that failed: if page 4 fails, pageNum returns to 3 and the next
        // load-more asks for page 4 again; a failed first page stays at 1.
        if (pageNum > 1) {
            pageNum -= 1;
        }

        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        // Handled the same way as serviceBenefitsFail, but with a fixed network-error message.
        srlServiceBenefits.finishRefresh();
        srlServiceBenefits.finishLoadMore();
        if (pageNum > 1) {
            pageNum -= 1;
        }

        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
