/*
 * Lists device-share messages page by page and lets the user accept a share after confirming in a
 * dialog. Refresh resets the shared pageNum to 1 and load-more increments it. isLoadingMore marks
 * a pending load-more, so the failure callbacks undo only that increment. Accepting stores the
 * tapped row in mPosition before calling the presenter's acceptDevice, and acceptDeviceSuccess or
 * acceptDeviceTimeout later update that row's status. List results arrive through
 * getShareMessageListSuccess, getShareMessageListFail or showNetworkError.
 */
package com.jalrator.yjstar.device.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.ShareMessageAdapter;
import com.jalrator.yjstar.device.bean.ShareMessageBean;
import com.jalrator.yjstar.device.present.ShareMessagePresent;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.List;

/**
 * 互动消息
 */
public class ShareMessageActivity extends BaseActivity<ShareMessagePresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private SmartRefreshLayout srlShareMessage;
    private RecyclerView rvShareMessage;
    private ShareMessageAdapter shareMessageAdapter;
    private View emptyView;
    /**
     * Page to request: 1 means the result replaces the rows, and a higher page appends them.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * True from a load-more request until its answer, telling the failure callbacks to step
     * pageNum back.
     */
    private boolean isLoadingMore;
    /**
     * Row of the last confirmed accept. The accept callbacks read it, so only one accept can be
     * tracked at a time.
     */
    private int mPosition;

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(true).navigationBarEnable(true).navigationBarColor(R.color.white).statusBarColor(R.color.white).statusBarDarkFont(true).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_message;
    }

    @Override
    public void bindUI(View rootview) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        srlShareMessage = findViewById(R.id.srl_share_message);
        rvShareMessage = findViewById(R.id.rv_share_message);
        rvShareMessage.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        shareMessageAdapter = new ShareMessageAdapter(this);
        // The adapter shows this when the list is empty.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_warning_list, null);
        TextView tvContent = emptyView.findViewById(R.id.tv_content);
        tvContent.setText("暂无互动消息");
        shareMessageAdapter.setEmptyView(emptyView);
        rvShareMessage.setAdapter(shareMessageAdapter);

        tvTitle.setText("互动消息");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getP().shareDeviceRecordList(pageNum, pageSize);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);

        srlShareMessage.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh leaves isLoadingMore alone, so a failed refresh keeps pageNum at 1.
                pageNum = 1;
                getP().shareDeviceRecordList(pageNum, pageSize);
            }
        });

        srlShareMessage.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum += 1;
                // Set together with the increment so a failure for this page can be undone.
                isLoadingMore = true;
                getP().shareDeviceRecordList(pageNum, pageSize);
            }
        });

        shareMessageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }

                switch (view.getId()) {
                    case R.id.tv_accept:
                        // The accept request is sent only from the dialog's onConfirm callback.
                        ConfirmDialog confirmDialog = new ConfirmDialog(context, "是否确认接受？");
                        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Recorded only on confirm, so the row that the success or timeout
                                // callback updates is the one last confirmed.
                                mPosition = position;
                                String devId = shareMessageAdapter.getData().get(position).getDev_id();
                                String id = shareMessageAdapter.getData().get(position).getId();
                                String shareTime = shareMessageAdapter.getData().get(position).getShare_time();
                                String shareUserId = shareMessageAdapter.getData().get(position).getShare_user_id();

                                // The message's device id, record id, share time and sharer id are
                                // all sent with the accept request.
                                getP().acceptDevice(devId, id, shareTime, shareUserId);
                            }
                        });
                        confirmDialog.show();
                        break;
                }
            }
        });
    }

    @Override
    public ShareMessagePresent newP() {
        return new ShareMessagePresent(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that checkDoubleClick rejects for this view id are dropped.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 接受设备成功
     */
    public void acceptDeviceSuccess() {
        // Status 1 marks the row accepted, and notifyItemChanged redraws only that row.
        shareMessageAdapter.getData().get(mPosition).setStatus(1);
        shareMessageAdapter.notifyItemChanged(mPosition);
        ToastUtils.showShort(this, "接受成功");
    }

    /**
     * 接受设备超时
     */
    public void acceptDeviceTimeout(String msg) {
        // A timeout is recorded on the row as status 2 and the given message is shown.
        shareMessageAdapter.getData().get(mPosition).setStatus(2);
        shareMessageAdapter.notifyItemChanged(mPosition);
        ToastUtils.showShort(this, msg);
    }

    /**
     * 成功
     */
    public void getShareMessageListSuccess(List<ShareMessageBean.Data.Share> shareMessageList) {
        // Cleared first so that a later failure does not roll pageNum back for a load-more that
        // already succeeded.
        isLoadingMore = false;
        srlShareMessage.finishRefresh();
        srlShareMessage.finishLoadMore();

        if (pageNum == 1) {
            shareMessageAdapter.setNewData(shareMessageList);
        } else {
            shareMessageAdapter.addData(shareMessageList);
        }

        // With pageSize 10, a page of 10 keeps load-more on and a page of 4 turns it off.
        boolean isEnable = shareMessageList.size() < pageSize ? false : true;
        srlShareMessage.setEnableLoadMore(isEnable);
    }

    /**
     * 失败
     */
    public void getShareMessageListFail(String msg) {
        // Only a pending load-more is undone. A failed page 3 sets pageNum back to 2, so the next
        // load-more asks for page 3 again.
        if (isLoadingMore) {
            isLoadingMore = false;
            pageNum -= 1;
        }
        srlShareMessage.finishRefresh();
        srlShareMessage.finishLoadMore();

        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        if (isLoadingMore) {
            isLoadingMore = false;
            pageNum -= 1;
        }
        srlShareMessage.finishRefresh();
        srlShareMessage.finishLoadMore();

        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
