/*
 * Runs a message screen with three tabs (warning messages, device messages and share messages),
 * each shown through its own adapter swapped into one RecyclerView. The warning tab, the device
 * tab and the name row first ask the presenter for the device list. getDeviceListSuccess then
 * keeps only types 11, 22 and 33 and, depending on msgType, loads device messages, loads warnings
 * for one matched device or opens a device picker. The refresh and load-more listeners and the
 * success and failure handlers share pageNum, msgType, devId, devType and mPosition, so the tab
 * state must be set before a request is sent. Leaving the warning view for a type 22 device passes
 * its warnings to the presenter's batchProcess.
 */
package com.jalrator.yjstar.device.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.MessageListAdapter;
import com.jalrator.yjstar.device.adapter.ShareMessageAdapter;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.bean.ShareMessageBean;
import com.jalrator.yjstar.device.present.MessageCenterPresent;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.warning.adapter.WarningListAdapter;
import com.jalrator.yjstar.warning.bean.WarningListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity<MessageCenterPresent> implements View.OnClickListener {
    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvName;
    private LinearLayout llName;
    private LinearLayout llWarningMessage;
    private ImageView ivWarningMessage;
    private TextView tvWarningMessage;
    private LinearLayout llDeviceMessage;
    private ImageView ivDeviceMessage;
    private TextView tvDeviceMessage;
    private LinearLayout llShareMessage;
    private ImageView ivShareMessage;
    private TextView tvShareMessage;
    /**
     * Shared pull-to-refresh container for all tabs; its listeners read msgType when they fire to
     * decide which request to send.
     */
    private SmartRefreshLayout srlMessageList;
    private RecyclerView rvMessageList;
    private View warningEmptyView;
    private WarningListAdapter warningListAdapter;
    private View deviceEmptyView;
    private MessageListAdapter messageListAdapter;
    private View shareEmptyView;
    private ShareMessageAdapter shareMessageAdapter;

    /**
     * One-based page index for whichever list is showing; reset to 1 on refresh or tab change and
     * incremented on load more.
     */
    private int pageNum = 1;
    /**
     * Page size sent with each request and also the threshold for more pages: a response with
     * fewer than 10 items turns load more off.
     */
    private int pageSize = 10;
    /**
     * Besides the three tab values, 0 marks that the device name row was tapped; it makes
     * getDeviceListSuccess open the picker, and afterwards refresh and paging follow the warning
     * branch.
     */
    private int msgType = 1;//1告警消息 2设备消息 3分享消息
    /**
     * Holds the selected device's code when its type is 33 and its person_info dev_id otherwise;
     * starts from the launching intent.
     */
    private String devId = "";
    /**
     * Type of the selected device; 33 routes warning-view requests to getDeviceMessageList, other
     * types to getWarningList, and 0 means no device.
     */
    private int devType;
    /**
     * Index of the selected device in the filtered device list and, after an accept, of the share
     * record being updated.
     */
    private int mPosition = 0;
    /**
     * Filtered device list used to build id lists for the device tab and to label its messages;
     * null until a device list has arrived with msgType 2 or an empty one has arrived.
     */
    private List<DeviceEntity> mDeviceList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    public void bindUI(View rootView) {
        // Hands the placeholder view to ImmersionBar so it sits under the status bar.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvName = findViewById(R.id.tv_name);
        llName = findViewById(R.id.ll_name);
        llWarningMessage = findViewById(R.id.ll_warning_message);
        ivWarningMessage = findViewById(R.id.iv_warning_message);
        tvWarningMessage = findViewById(R.id.tv_warning_message);
        llDeviceMessage = findViewById(R.id.ll_device_message);
        ivDeviceMessage = findViewById(R.id.iv_device_message);
        tvDeviceMessage = findViewById(R.id.tv_device_message);
        llShareMessage = findViewById(R.id.ll_share_message);
        ivShareMessage = findViewById(R.id.iv_share_message);
        tvShareMessage = findViewById(R.id.tv_share_message);
        srlMessageList = findViewById(R.id.srl_message_list);
        rvMessageList = findViewById(R.id.rv_message_list);
        rvMessageList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // A View can have only one parent, so each adapter gets its own inflated copy of the same
        // empty layout rather than sharing one.
        warningEmptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_warning_list, null);
        warningListAdapter = new WarningListAdapter(context);
        warningListAdapter.setEmptyView(warningEmptyView);
        // msgType starts at 1, so only the warning adapter is attached at first; the other two are
        // attached when their tab is chosen.
        rvMessageList.setAdapter(warningListAdapter);
        deviceEmptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_warning_list, null);
        messageListAdapter = new MessageListAdapter(context);
        messageListAdapter.setEmptyView(deviceEmptyView);
        shareEmptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_warning_list, null);
        shareMessageAdapter = new ShareMessageAdapter(context);
        shareMessageAdapter.setEmptyView(shareEmptyView);
        //消息中心
        tvTitle.setText("消息中心");
    }

    @Override
    protected void initImmersionBar() {
        // White status and navigation bars with dark status bar text; keyboardEnable lets
        // ImmersionBar adjust the layout when the soft keyboard shows.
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
        // devType defaults to 0 when the extra is absent, and getStringExtra gives null for a
        // missing devId, which then matches no device below.
        devId = getIntent().getStringExtra("devId");
        devType = getIntent().getIntExtra("devType", 0);
        // The warning list is not requested directly; getDeviceListSuccess first picks the device
        // matching devId and then loads its messages.
        getP().getDeviceList();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        llName.setOnClickListener(this);
        llWarningMessage.setOnClickListener(this);
        llDeviceMessage.setOnClickListener(this);
        llShareMessage.setOnClickListener(this);
        // Pull-to-refresh restarts at page 1 for the current tab and sends the same request the
        // tab used on entry.
        srlMessageList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (msgType == 3) {
                    pageNum = 1;
                    getP().shareDeviceRecordList(pageNum, pageSize);
                } else if (msgType == 2) {
                    // Nothing is sent until a device list has been stored for the device tab,
                    // since there are no ids to query without it.
                    if (mDeviceList != null) {
                        pageNum = 1;
                        // Type 33 devices are queried by code and others by id, the same way
                        // getDeviceListSuccess builds this list.
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; i < mDeviceList.size(); i++) {
                            if (mDeviceList.get(i).getType() == 33) {
                                ids.add(mDeviceList.get(i).getCode());
                            } else {
                                ids.add(mDeviceList.get(i).getId());
                            }
                        }
                        getP().getDeviceMessageList(pageNum, pageSize, ids, msgType);
                    }
                } else {
                    // msgType 0 and 1 both land here, so after a pick from the picker the warning
                    // view keeps refreshing the chosen device.
                    pageNum = 1;
                    if (devType == 33) {
                        List<String> ids = new ArrayList<>();
                        ids.add(devId);
                        getP().getDeviceMessageList(pageNum, pageSize, ids, msgType);
                    } else {
                        getP().getWarningList(pageNum, pageSize, devId);
                    }
                }
            }
        });
        // Load more advances pageNum before sending; if the request fails, getMessageCenterFail or
        // showNetworkError steps it back.
        srlMessageList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (msgType == 3) {
                    pageNum++;
                    getP().shareDeviceRecordList(pageNum, pageSize);
                } else if (msgType == 2) {
                    if (mDeviceList != null) {
                        pageNum++;
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; i < mDeviceList.size(); i++) {
                            if (mDeviceList.get(i).getType() == 33) {
                                ids.add(mDeviceList.get(i).getCode());
                            } else {
                                ids.add(mDeviceList.get(i).getId());
                            }
                        }
                        getP().getDeviceMessageList(pageNum, pageSize, ids, msgType);
                    }
                } else {
                    pageNum++;
                    if (devType == 33) {
                        List<String> ids = new ArrayList<>();
                        ids.add(devId);
                        getP().getDeviceMessageList(pageNum, pageSize, ids, msgType);
                    } else {
                        getP().getWarningList(pageNum, pageSize, devId);
                    }
                }
            }
        });
        // Only the accept button of a share record is handled; other child clicks have no effect.
        shareMessageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 防止双击
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (view.getId() == R.id.tv_accept) {
                    //是否确认接受？
                    ConfirmDialog confirmDialog = new ConfirmDialog(context, "是否确认接受？");
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The position is saved to mPosition so acceptDeviceSuccess or
                            // acceptDeviceTimeout can update the same row once the presenter
                            // replies.
                            mPosition = position;
                            // The record's fields are read when the dialog is confirmed, not when
                            // the button was tapped.
                            String dev_id = shareMessageAdapter.getData().get(position).getDev_id();
                            String share_id = shareMessageAdapter.getData().get(position).getId();
                            String share_time = shareMessageAdapter.getData().get(position).getShare_time();
                            String share_user_id = shareMessageAdapter.getData().get(position).getShare_user_id();
                            getP().acceptDevice(dev_id, share_id, share_time, share_user_id);
                        }
                    });
                    confirmDialog.show();
                }
            }
        });
    }

    @Override
    public MessageCenterPresent newP() {
        return new MessageCenterPresent(this);
    }

    @Override
    public void onClick(View v) {
        // checkDoubleClick works per view id; a tap it rejects is ignored entirely.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            // Re-requesting the device list lets getDeviceListSuccess, with msgType 1, match devId
            // again, show the name row and load the warnings.
            case R.id.ll_warning_message: {
                msgType = 1;
                ivWarningMessage.setImageResource(R.mipmap.icon_warning_message);
                tvWarningMessage.setTextColor(getColor(R.color.color_FF7045));
                ivDeviceMessage.setImageResource(R.mipmap.icon_device_message_not_selected);
                tvDeviceMessage.setTextColor(getColor(R.color.color_818794));
                ivShareMessage.setImageResource(R.mipmap.icon_share_not_selected);
                tvShareMessage.setTextColor(getColor(R.color.color_818794));
                rvMessageList.setAdapter(warningListAdapter);
                getP().getDeviceList();
                break;
            }
            case R.id.ll_device_message: {
                // batchProcess runs before msgType changes because it only acts while msgType is
                // below 2; called after the assignment it would do nothing.
                batchProcess();
                msgType = 2;
                ivWarningMessage.setImageResource(R.mipmap.icon_warning_message_not_selected);
                tvWarningMessage.setTextColor(getColor(R.color.color_818794));
                ivDeviceMessage.setImageResource(R.mipmap.icon_device_message);
                tvDeviceMessage.setTextColor(getColor(R.color.color_0178DE));
                ivShareMessage.setImageResource(R.mipmap.icon_share_not_selected);
                tvShareMessage.setTextColor(getColor(R.color.color_818794));
                // The name row belongs to the warning view only; it shows again when the warning
                // tab's device list arrives.
                llName.setVisibility(View.GONE);
                rvMessageList.setAdapter(messageListAdapter);
                getP().getDeviceList();
                break;
            }
            case R.id.ll_share_message: {
                batchProcess();
                msgType = 3;
                ivWarningMessage.setImageResource(R.mipmap.icon_warning_message_not_selected);
                tvWarningMessage.setTextColor(getColor(R.color.color_818794));
                ivDeviceMessage.setImageResource(R.mipmap.icon_device_message_not_selected);
                tvDeviceMessage.setTextColor(getColor(R.color.color_818794));
                ivShareMessage.setImageResource(R.mipmap.icon_share_selected);
                tvShareMessage.setTextColor(getColor(R.color.color_199EA8));
                llName.setVisibility(View.GONE);
                rvMessageList.setAdapter(shareMessageAdapter);
                // Share records do not depend on the device list, so the first page is requested
                // directly.
                pageNum = 1;
                getP().shareDeviceRecordList(pageNum, pageSize);
                break;
            }
            case R.id.ll_name: {
                // msgType 0 makes the next getDeviceListSuccess open the device picker instead of
                // loading a list.
                msgType = 0;
                getP().getDeviceList();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Keeps only devices of type 11, 22 and 33, and treats a null list as empty. When any remain,
     * the branch taken depends on msgType. When none remain, all state is reset and every list is
     * cleared.
     */
    public void getDeviceListSuccess(List<DeviceEntity> deviceList) {
        List<DeviceEntity> warningDevice = new ArrayList<>();
        if (deviceList != null) {
            for (DeviceEntity item : deviceList) {
                if (item.getType() == 11 || item.getType() == 22 || item.getType() == 33) {
                    warningDevice.add(item);
                }
            }
        }
        if (warningDevice.size() > 0) {
            pageNum = 1;
            // mPosition also indexes the share list, so it is put back in range only for the
            // warning view and its picker.
            if (msgType < 2 && mPosition >= warningDevice.size()) {
                mPosition = 0;
            }
            // Device tab: stores the filtered list for refresh and labelling, then requests the
            // first page of messages for all devices in one call.
            if (msgType == 2) {
                mDeviceList = warningDevice;
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < warningDevice.size(); i++) {
                    if (warningDevice.get(i).getType() == 33) {
                        ids.add(warningDevice.get(i).getCode());
                    } else {
                        ids.add(warningDevice.get(i).getId());
                    }
                }
                getP().getDeviceMessageList(pageNum, pageSize, ids, msgType);
            } else if (msgType == 1) {
                // Picks the device whose id matches devId. Type 33 devices match on code, others
                // on person_info dev_id. With no match, mPosition keeps its current value when it
                // is still in range, and is 0 otherwise or on first entry.
                for (int i = 0; i < warningDevice.size(); i++) {
                    if (devType == 33) {
                        if (warningDevice.get(i).getCode().equals(devId)) {
                            mPosition = i;
                        }
                    } else {
                        if (warningDevice.get(i).getPerson_info().getDev_id().equals(devId)) {
                            mPosition = i;
                        }
                    }
                }
                // After matching, type 33 devices load device messages by code and others load
                // warnings by person_info dev_id; devId is overwritten with the value actually
                // sent.
                if (warningDevice.get(mPosition).getType() == 33) {
                    devId = warningDevice.get(mPosition).getCode();
                    List<String> ids = new ArrayList<>();
                    ids.add(devId);
                    getP().getDeviceMessageList(pageNum, pageSize, ids, msgType);
                } else {
                    devId = warningDevice.get(mPosition).getPerson_info().getDev_id();
                    getP().getWarningList(pageNum, pageSize, devId);
                }
                // devType changes only here, so the matching loop above compared using the
                // previous type; for example, an intent devType of 33 means devId was matched
                // against device codes.
                devType = warningDevice.get(mPosition).getType();
                tvName.setText(warningDevice.get(mPosition).getName());
                llName.setVisibility(View.VISIBLE);
            } else if (msgType == 0) {
                // Picker mode lists device names in filtered order, so a picked index maps
                // directly into warningDevice; mPosition is preselected.
                List<String> deviceNameList = new ArrayList<>();
                for (DeviceEntity item : warningDevice) {
                    deviceNameList.add(item.getName());
                }
                SinglePickerDialog singlePickerDialog = new SinglePickerDialog(context, deviceNameList, mPosition);
                singlePickerDialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                    @Override
                    public void onName(int position) {
                        // When the current device is type 22, its warnings whose status is not "2"
                        // are sent to the presenter's batchProcess along with the picked position
                        // and list.
                        if (devType == 22) {
                            List<String> ids = new ArrayList<>();
                            for (WarningListEntity item : warningListAdapter.getData()) {
                                if (!"2".equals(item.getStatus())) {
                                    ids.add(item.getId());
                                }
                            }
                            if (ids.size() > 0) {
                                getP().batchProcess(ids, position, warningDevice);
                            } else {
                                // With nothing to submit, or for other device types, the switch
                                // goes straight to batchProcessSuccess.
                                batchProcessSuccess(position, warningDevice);
                            }
                        } else {
                            batchProcessSuccess(position, warningDevice);
                        }
                    }
                });
                singlePickerDialog.show();
            }
        } else {
            // mDeviceList becomes an empty list rather than null, so a later device-tab refresh
            // still sends a request, with an empty id list.
            mDeviceList = warningDevice;
            pageNum = 1;
            mPosition = 0;
            devType = 0;
            devId = "";
            tvName.setText("");
            llName.setVisibility(View.GONE);
            // All three adapters are cleared whichever tab is active.
            warningListAdapter.setNewData(null);
            messageListAdapter.setNewData(null);
            shareMessageAdapter.setNewData(null);
        }
    }

    /**
     * Handles a page of device messages. On the device tab, each message is labelled with its
     * device's name and person name, matched by code when the message type is "YD_1000" and by id
     * otherwise. In the warning view, the page goes to the warning adapter instead.
     */
    public void getDeviceMessageListSuccess(List<WarningListEntity> data) {
        if (msgType == 2) {
            if (mDeviceList != null) {
                // Nested scan over every message and every device; a message matching several
                // devices keeps the last one's names.
                for (int i = 0; i < data.size(); i++) {
                    for (int j = 0; j < mDeviceList.size(); j++) {
                        if (data.get(i).getType().equals("YD_1000")) {
                            if (data.get(i).getEquipmentId().equals(mDeviceList.get(j).getCode())) {
                                data.get(i).setProductName(mDeviceList.get(j).getName());
                                data.get(i).setNickName(mDeviceList.get(j).getPerson_name());
                            }
                        } else {
                            if (data.get(i).getEquipmentId().equals(mDeviceList.get(j).getId())) {
                                data.get(i).setProductName(mDeviceList.get(j).getName());
                                data.get(i).setNickName(mDeviceList.get(j).getPerson_name());
                            }
                        }
                    }
                }
                // Both finish calls are made so the indicator stops whether this page came from a
                // refresh or a load more.
                srlMessageList.finishRefresh();
                srlMessageList.finishLoadMore();
                // Page 1 replaces the list and later pages append; for example, pageNum 3 adds
                // items after the 20 already shown.
                if (pageNum == 1) {
                    messageListAdapter.setNewData(data);
                } else {
                    messageListAdapter.addData(data);
                }
                // Load more stays on only after a full page: 10 items keep it enabled, while 7
                // mean the last page was reached.
                srlMessageList.setEnableLoadMore(data.size() >= pageSize);
            }
        } else {
            // Reached with msgType 0 or 1, when the selected device is type 33.
            srlMessageList.finishRefresh();
            srlMessageList.finishLoadMore();
            // The selected device type is passed to the warning adapter before the data is bound.
            warningListAdapter.setType(devType);
            if (pageNum == 1) {
                warningListAdapter.setNewData(data);
            } else {
                warningListAdapter.addData(data);
            }
            srlMessageList.setEnableLoadMore(data.size() >= pageSize);
        }
    }

    /**
     * Handles a page of warnings for a device that is not type 33, with the same finish,
     * replace-or-append and load-more rules as the device message handler.
     */
    public void getWarningListSuccess(List<WarningListEntity> data) {
        srlMessageList.finishRefresh();
        srlMessageList.finishLoadMore();
        warningListAdapter.setType(devType);
        if (pageNum == 1) {
            warningListAdapter.setNewData(data);
        } else {
            warningListAdapter.addData(data);
        }
        srlMessageList.setEnableLoadMore(data.size() >= pageSize);
    }

    /**
     * Completes a device switch from the picker. It records the picked index and type, then loads
     * that device's list from the current pageNum. A null list leaves everything unchanged;
     * batchProcess below passes null to the presenter.
     */
    public void batchProcessSuccess(int position, List<DeviceEntity> warningDevice) {
        if (warningDevice != null) {
            mPosition = position;
            devType = warningDevice.get(position).getType();
            if (warningDevice.get(position).getType() == 33) {
                devId = warningDevice.get(position).getCode();
                List<String> ids = new ArrayList<>();
                ids.add(devId);
                getP().getDeviceMessageList(pageNum, pageSize, ids, msgType);
            } else {
                devId = warningDevice.get(position).getPerson_info().getDev_id();
                getP().getWarningList(pageNum, pageSize, devId);
            }
            // Only the name text changes here; the name row was visible for its tap to reach the
            // picker.
            tvName.setText(warningDevice.get(position).getName());
        }
    }

    /**
     * Sends the shown warnings of a type 22 device to the presenter while the warning view is
     * active, with position 0 and a null device list. It is called before leaving for the device
     * or share tab and when the activity finishes.
     */
    public void batchProcess() {
        if (devType == 22 && msgType < 2) {
            List<String> ids = new ArrayList<>();
            for (WarningListEntity item : warningListAdapter.getData()) {
                // Items with status "2" are left out of the submitted ids.
                if (!"2".equals(item.getStatus())) {
                    ids.add(item.getId());
                }
            }
            if (ids.size() > 0) {
                // No request is made when no ids remain.
                getP().batchProcess(ids, 0, null);
            }
        }
    }

    /**
     * Applies the same page handling as the other list handlers to the share adapter.
     */
    public void getShareMessageListSuccess(List<ShareMessageBean.Data.Share> data) {
        srlMessageList.finishRefresh();
        srlMessageList.finishLoadMore();
        if (pageNum == 1) {
            shareMessageAdapter.setNewData(data);
        } else {
            shareMessageAdapter.addData(data);
        }
        srlMessageList.setEnableLoadMore(data.size() >= pageSize);
    }

    /**
     * Marks the share record at mPosition with status 1 and redraws only that row, so mPosition
     * must still point at the accepted record when this runs.
     */
    public void acceptDeviceSuccess() {
        shareMessageAdapter.getData().get(mPosition).setStatus(1);
        shareMessageAdapter.notifyItemChanged(mPosition);
        //接受成功
        ToastUtils.showShort(this, "接受成功");
    }

    /**
     * Marks the record at mPosition with status 2 and shows the message passed in.
     */
    public void acceptDeviceTimeout(String msg) {
        shareMessageAdapter.getData().get(mPosition).setStatus(2);
        shareMessageAdapter.notifyItemChanged(mPosition);
        ToastUtils.showShort(this, msg);
    }

    /**
     * During load more, pageNum was already advanced, so a failure steps it back. For example, a
     * failed request for page 3 leaves pageNum at 2, and the next pull asks for page 3 again. A
     * failed refresh keeps page 1.
     */
    public void getMessageCenterFail(String msg) {
        if (srlMessageList.getState() == RefreshState.Loading && pageNum > 1) {
            pageNum--;
        }
        srlMessageList.finishRefresh();
        srlMessageList.finishLoadMore();
        ToastUtils.showShort(this, msg);
    }

    /**
     * Same page rollback and indicator reset as getMessageCenterFail, with a fixed network error
     * toast.
     */
    public void showNetworkError() {
        if (srlMessageList.getState() == RefreshState.Loading && pageNum > 1) {
            pageNum--;
        }
        srlMessageList.finishRefresh();
        srlMessageList.finishLoadMore();
        //网络请求失败，请稍后再试
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending warnings are sent only when the activity is finishing, not on every pause.
        if (isFinishing()) {
            batchProcess();
        }
    }
}
