/*
 * Shows a device's users as a paged, pull-to-refresh list with an admin section and a shared-user
 * section, and lets the user share the device with a phone number or remove a shared user.
 * initData reads the intent extras and asks the presenter for page 1. Refresh, load-more, the
 * delete confirmation and the share dialog all go through the presenter. The public methods at the
 * end update the list when results arrive, so they depend on pageNum, isLoadingMore, isBody and
 * mPosition still holding the values set when each request was sent.
 */
package com.jalrator.yjstar.device.activity;

import android.os.Bundle;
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
import com.jalrator.yjstar.device.adapter.ShareUserAdapter;
import com.jalrator.yjstar.device.bean.ShareUserBean;
import com.jalrator.yjstar.device.bean.ShareUserEntity;
import com.jalrator.yjstar.device.present.ShareUserPresent;
import com.jalrator.yjstar.device.widget.ShareDialog;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：设备共享用户界面
 */
public class ShareUserActivity extends BaseActivity<ShareUserPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle, tvShare;
    private SmartRefreshLayout srlShareUser;
    private RecyclerView rvShareUser;

    private ShareUserAdapter shareUserAdapter;

    /**
     * pageNum starts at 1 and pageSize is 10. mPosition holds the adapter position of the row
     * whose delete was confirmed and is read later by removeShareUserSuccess.
     */
    private int pageNum = 1, pageSize = 10, mPosition;
    private String phoneNumber, name, devId;
    private int devType;
    /**
     * True until the "共享用户" header has been added. It keeps later entries and later pages from
     * adding a second header, and refresh sets it back to true.
     */
    private boolean isBody = true;
    /**
     * Marks a load-more request in flight so the failure callbacks know to roll pageNum back.
     */
    private boolean isLoadingMore;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_user;
    }

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(ShareUserActivity.this,
                viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvShare = findViewById(R.id.tv_share);
        srlShareUser = findViewById(R.id.srl_share_user);
        rvShareUser = findViewById(R.id.rv_share_user);

        // Takes one layout for user rows and one for section headers. Data starts empty and is
        // filled by setNewData or addData in userDeviceListSuccess.
        shareUserAdapter = new ShareUserAdapter(R.layout.item_share_user,
                R.layout.item_share_user_head, null);
        rvShareUser.setAdapter(shareUserAdapter);
        rvShareUser.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));

        tvTitle.setText("用户列表");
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
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        devType = getIntent().getIntExtra("devType", 0);
        name = getIntent().getStringExtra("name");
        devId = getIntent().getStringExtra("devId");
        //获取用户列表
        getP().userDeviceList(devId, pageNum, pageSize);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvShare.setOnClickListener(this);

        //刷新监听
        srlShareUser.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes userDeviceListSuccess replace the list instead of
                // appending, and resetting isBody lets the shared-user header be added again.
                isBody = true;
                isLoadingMore = false;
                pageNum = 1;
                getP().userDeviceList(devId, pageNum, pageSize);
            }
        });
        //加载更多监听
        srlShareUser.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, for example from 1 to 2. If the request
                // fails, the failure callbacks move it back to 1.
                pageNum += 1;
                isLoadingMore = true;
                getP().userDeviceList(devId, pageNum, pageSize);
            }
        });

        //删除共享用户
        shareUserAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (view.getId() == R.id.tv_delete) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(ShareUserActivity.this.context, "是否确认删除？");
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The position is stored only once the user confirms. The removal
                            // request uses the id of the entity wrapped in that row.
                            mPosition = position;
                            getP().removeShareUser(shareUserAdapter.getData().get(position).t.getId());
                        }
                    });
                    confirmDialog.show();
                }
            }
        });
    }

    @Override
    public ShareUserPresent newP() {
        return new ShareUserPresent(this);
    }

    @Override
    public void onClick(View v) {
        // When checkDoubleClick returns false, the click is dropped.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.tv_share:
                //分享
                ShareDialog shareDialog = new ShareDialog(this, phoneNumber);
                shareDialog.setOnConfirmListener(new ShareDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String phone) {
                        // Shares the device using the phone number typed into the dialog, together
                        // with this device's id, type and name.
                        getP().shareDevice(devId, devType, name, phone);
                    }
                });
                shareDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 分享用户设备成功
     */
    public void shareDeviceSuccess() {
        ToastUtils.showShort(this, "分享成功");
    }

    /**
     * 删除共享用户成功
     */
    public void removeShareUserSuccess() {
        // Removes the row at the position stored when the delete was confirmed, then redraws the
        // whole list.
        shareUserAdapter.getData().remove(mPosition);
        shareUserAdapter.notifyDataSetChanged();
    }

    /**
     * 获取用户列表成功
     */
    public void userDeviceListSuccess(List<ShareUserEntity> shareUserList) {
        // Cleared first so that a later failure does not roll back a page that has already loaded.
        isLoadingMore = false;
        srlShareUser.finishRefresh();
        srlShareUser.finishLoadMore();
        List<ShareUserBean> list = new ArrayList<>();
        for (ShareUserEntity entity : shareUserList) {
            // An is_primary value of 1 marks the admin entry, which gets its own "管理员" header. If
            // the admin's phone equals the phoneNumber extra, the share button is shown and the
            // adapter is given that number with delete turned on.
            if (entity.getIs_primary() == 1) {
                if (entity.getPhone().equals(phoneNumber)) {
                    tvShare.setVisibility(View.VISIBLE);
                    shareUserAdapter.setDelete(phoneNumber, true);
                }
                list.add(new ShareUserBean(true, "管理员"));
                list.add(new ShareUserBean(entity));
            } else {
                // Only the first non-primary entry gets the "共享用户" header.
                if (isBody) {
                    isBody = false;
                    list.add(new ShareUserBean(true, "共享用户"));
                }
                list.add(new ShareUserBean(entity));
            }
        }
        // Page 1 replaces the adapter data and later pages are appended.
        if (pageNum == 1) {
            shareUserAdapter.setNewData(list);
        } else {
            shareUserAdapter.addData(list);
        }
        // Load-more stays on only when a full page came back. This counts entities, not header
        // rows: 10 entries with pageSize 10 keeps it on, while 7 entries turns it off.
        srlShareUser.setEnableLoadMore(shareUserList.size() >= pageSize);
    }

    public void getShareUserListFail(String msg) {
        // Only a failed load-more is rolled back. For example, pageNum goes from 3 to 2, so the
        // next load-more asks for page 3 again.
        if (isLoadingMore) {
            isLoadingMore = false;
            pageNum -= 1;
        }
        srlShareUser.finishRefresh();
        srlShareUser.finishLoadMore();
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        // Uses the same rollback as getShareUserListFail, so a network error during load-more does
        // not skip a page.
        if (isLoadingMore) {
            isLoadingMore = false;
            pageNum -= 1;
        }
        srlShareUser.finishRefresh();
        srlShareUser.finishLoadMore();
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

}
