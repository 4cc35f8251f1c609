/*
 * Shows a paged list of service records for the customer whose id arrives in the launching Intent,
 * with pull-to-refresh and load-more. initData fetches the first page through the presenter, and
 * the refresh and load-more listeners fetch further pages. pageNum is shared by these request
 * paths and by the three public result handlers at the end, which set or append the data or roll
 * the page back. If no customer id is given, no request is made and both gestures are turned off.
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
import com.jalrator.yjstar.main.bean.ServiceEntity;
import com.jalrator.yjstar.mine.adapter.MyServiceAdapter;
import com.jalrator.yjstar.mine.present.MyServicePresent;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.List;

public class MyServiceActivity extends BaseActivity<MyServicePresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private SmartRefreshLayout srlMyService;
    private RecyclerView rvMyService;

    private String customerId;
    /**
     * 1-based page that was last requested; success handlers read it to choose between replacing
     * and appending.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private MyServiceAdapter myServiceAdapter;
    private View emptyView;
    private TextView tvContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_service;
    }

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        srlMyService = findViewById(R.id.srl_my_service);
        rvMyService = findViewById(R.id.rv_my_service);

        myServiceAdapter = new MyServiceAdapter(this);
        rvMyService.setLayoutManager(new LinearLayoutManager(MyServiceActivity.this, RecyclerView.VERTICAL, false));
        // Inflated without a parent so that the adapter can host it as its empty view; tvContent
        // inside it gets its text in initData.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_campaign, null);
        tvContent = emptyView.findViewById(R.id.tv_content);
        myServiceAdapter.setEmptyView(emptyView);
        rvMyService.setAdapter(myServiceAdapter);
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
        tvContent.setText("暂无服务信息");
        tvTitle.setText("我的服务");
        // Everything below is keyed on this id; an absent or empty extra is treated the same as an
        // empty string.
        customerId = getIntent().getStringExtra("customerId");
        if (!TextUtils.isEmpty(customerId)){
            getP().serviceRecordList(pageNum,pageSize,customerId);
        }else {
            // With no id, the adapter gets a null list and both gestures are disabled, so no
            // request can be started later from this screen.
            myServiceAdapter.setNewData(null);
            srlMyService.setEnableRefresh(false);
            srlMyService.setEnableLoadMore(false);
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);

        srlMyService.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!TextUtils.isEmpty(customerId)) {
                    // Refresh always restarts at page 1, which makes recordListSuccess replace the
                    // list instead of appending to it.
                    pageNum = 1;
                    getP().serviceRecordList(pageNum, pageSize, customerId);
                }
            }
        });
        srlMyService.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!TextUtils.isEmpty(customerId)) {
                    // Advances before the request; the failure handlers undo this so that a later
                    // load-more asks for the same page again.
                    pageNum += 1;
                    getP().serviceRecordList(pageNum, pageSize, customerId);
                }
            }
        });
    }

    @Override
    public MyServicePresent newP() {
        return new MyServicePresent(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks for which checkDoubleClick returns false are dropped before any handling.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())){
            return;
        }
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    public void recordListSuccess(List<ServiceEntity> serviceEntityList) {
        // Both spinners are stopped because the caller does not say whether a refresh or a
        // load-more produced this result.
        srlMyService.finishRefresh();
        srlMyService.finishLoadMore();

        if (pageNum == 1) {
            myServiceAdapter.setNewData(serviceEntityList);
        } else {
            myServiceAdapter.addData(serviceEntityList);
        }

        // A full page suggests there may be more: with pageSize 10, a page of 10 keeps load-more
        // on, while a page of 7 turns it off.
        srlMyService.setEnableLoadMore(serviceEntityList.size() >= pageSize);
    }

    public void myServiceFail(String msg) {
        srlMyService.finishRefresh();
        srlMyService.finishLoadMore();
        // If page 3 fails, pageNum goes back to 2, so the next load-more asks for page 3 again.
        // Page 1 is never decremented.
        if (pageNum > 1) {
            pageNum -= 1;
        }
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        srlMyService.finishRefresh();
        srlMyService.finishLoadMore();
        if (pageNum > 1) {
            pageNum -= 1;
        }
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
