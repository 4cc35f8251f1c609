/*
 * Shows a paged list of messages for the user's devices. initData asks the presenter for the
 * device list, and getDeviceListSuccess keeps it in mDeviceList before requesting the first
 * message page with one identifier per device. Pull-to-refresh and load-more rebuild that
 * identifier list and request a page. getDeviceMessageListSuccess labels each message with a
 * device name and person name, then either replaces or appends adapter data depending on pageNum.
 * The failure callbacks roll back pageNum and close the refresh and load-more indicators. Both
 * gestures do nothing until the device list has arrived.
 */
package com.jalrator.yjstar.device.activity;

import android.os.Bundle;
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
import com.jalrator.yjstar.device.adapter.MessageListAdapter;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.present.DeviceMessageListPresent;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.warning.bean.WarningListEntity;

import java.util.ArrayList;
import java.util.List;

public class DeviceMessageListActivity extends BaseActivity<DeviceMessageListPresent> implements View.OnClickListener {
    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private SmartRefreshLayout srlDeviceList;
    private RecyclerView rvDeviceList;
    private MessageListAdapter messageListAdapter;
    private View emptyView;
    /**
     * 1-based page index shared by refresh, load-more and the result callbacks; after a failed
     * load-more it is stepped back, so the next attempt asks for the same page again.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Null until getDeviceListSuccess runs; it is both the source of identifiers for every message
     * request and the lookup table used to label incoming messages.
     */
    private List<DeviceEntity> mDeviceList;

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        srlDeviceList = findViewById(R.id.srl_device_message_list);
        rvDeviceList = findViewById(R.id.rv_device_message_list);

        rvDeviceList.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        messageListAdapter = new MessageListAdapter(this);
        // The shared empty-state layout is reused with its text replaced for device messages; the
        // adapter shows it whenever it holds no items.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_warning_list,null);
        TextView tvContent = emptyView.findViewById(R.id.tv_content);
        tvContent.setText("暂无设备消息");
        messageListAdapter.setEmptyView(emptyView);
        rvDeviceList.setAdapter(messageListAdapter);
        tvTitle.setText("设备消息");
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
    public void initData(Bundle saveInstanceState) {
        // Only the device list is fetched here; the first message page is requested from
        // getDeviceListSuccess once device identifiers are known.
        getP().getDeviceList();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        srlDeviceList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ignored until the device list is loaded; resetting pageNum to 1 makes the result
                // replace the adapter contents instead of appending.
                if (mDeviceList != null){
                    pageNum = 1;
                    List<String> MDeviceIdList = new ArrayList<>();
                    for (int i = 0; i < mDeviceList.size(); i++) {
                        // Devices of type 33 are identified by their code and all others by their
                        // id; the same rule appears in the load-more listener and
                        // getDeviceListSuccess, and must agree with the matching in
                        // getDeviceMessageListSuccess.
                        if(mDeviceList.get(i).getType() == 33) {
                            MDeviceIdList.add(mDeviceList.get(i).getCode());
                        } else {
                            MDeviceIdList.add(mDeviceList.get(i).getId());
                        }
                    }
                    getP().getDeviceMessageList(pageNum,pageSize,MDeviceIdList);
                }
            }
        });
        srlDeviceList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (mDeviceList != null){
                    // Incremented before the request; if the request fails, the failure callbacks
                    // step it back.
                    pageNum++;
                    List<String> MDeviceIdList = new ArrayList<>();
                    for (int i = 0; i < mDeviceList.size(); i++) {
                        if(mDeviceList.get(i).getType() == 33) {
                            MDeviceIdList.add(mDeviceList.get(i).getCode());
                        } else {
                            MDeviceIdList.add(mDeviceList.get(i).getId());
                        }
                    }
                    getP().getDeviceMessageList(pageNum,pageSize,MDeviceIdList);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_message_list;
    }

    @Override
    public DeviceMessageListPresent newP() {
        return new DeviceMessageListPresent(this);
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by checkDoubleClick for this view id are dropped.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public void getDeviceListSuccess(List<DeviceEntity> deviceList){
        // Stored first so the message callback can label results and later refresh or load-more
        // gestures can rebuild the identifier list.
        mDeviceList = deviceList;
        List<String> MDeviceIdList = new ArrayList<>();
        for (int i = 0; i < deviceList.size(); i++) {
            if(deviceList.get(i).getType() == 33) {
                MDeviceIdList.add(deviceList.get(i).getCode());
            } else {
                MDeviceIdList.add(deviceList.get(i).getId());
            }
        }
        getP().getDeviceMessageList(pageNum,pageSize,MDeviceIdList);
    }

    //设备消息列表成功
    public void getDeviceMessageListSuccess(List<WarningListEntity> MMessageList){
        // Results that arrive with no device list are not shown.
        if (mDeviceList != null){
            for (int i = 0; i < MMessageList.size(); i++) {
                for (int j = 0; j < mDeviceList.size(); j++) {
                    // Each message is checked against every device: "YD_1000" messages match a
                    // device's code, others its id; if several devices match, the last one in the
                    // list sets the names.
                    if (MMessageList.get(i).getType().equals("YD_1000")) {
                        if (MMessageList.get(i).getEquipmentId().equals(mDeviceList.get(j).getCode())) {
                            MMessageList.get(i).setProductName(mDeviceList.get(j).getName());
                            MMessageList.get(i).setNickName(mDeviceList.get(j).getPerson_name());
                        }
                    } else {
                        if (MMessageList.get(i).getEquipmentId().equals(mDeviceList.get(j).getId())) {
                            MMessageList.get(i).setProductName(mDeviceList.get(j).getName());
                            MMessageList.get(i).setNickName(mDeviceList.get(j).getPerson_name());
                        }
                    }
                }
            }

            srlDeviceList.finishRefresh();
            srlDeviceList.finishLoadMore();
            // Page 1 (initial load or refresh) replaces the list; any higher page appends to it.
            if (pageNum == 1){
                messageListAdapter.setNewData(MMessageList);
            } else {
                messageListAdapter.addData(MMessageList);
            }

            // A full page means more may exist: with pageSize 10, 10 results keep load-more
            // enabled, while 7 disable it until a later result fills a page.
            srlDeviceList.setEnableLoadMore(MMessageList.size() >= pageSize);
        }
    }

    public void getDeviceMessageListFail(String msg){
        // Undoes the increment made by load-more so the same page is retried; page 1 is never
        // decremented.
        if (pageNum > 1) pageNum--;
        srlDeviceList.finishRefresh();
        srlDeviceList.finishLoadMore();
        ToastUtils.showShort(DeviceMessageListActivity.this,msg);
    }

    public void showNetworkError(){
        // Same rollback as the failure callback, so a network error during load-more does not skip
        // a page.
        if (pageNum > 1) pageNum--;
        srlDeviceList.finishRefresh();
        srlDeviceList.finishLoadMore();
        ToastUtils.showShort(DeviceMessageListActivity.this,"网络请求失败，请稍后再试");
    }
}
