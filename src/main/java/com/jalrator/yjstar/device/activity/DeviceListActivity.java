/*
 * Shows the user's devices as a paged two-column grid, filtered by a search keyword and by online
 * and type strings, and loads each page through the presenter, whose callbacks
 * (getDeviceListSuccess, getDeviceListFail, addAttentionSuccess, unbindDeviceSuccess and others)
 * write back into the adapter. Live values reach the list three ways: a one-second Timer that asks
 * the presenter to poll, a websocket callback that parses pushed JSON, and EventBus events posted
 * by other screens. Most updates change the adapter's data rows in place and repaint only the rows
 * whose view holders are currently bound, instead of notifying the adapter. pageNum is shared
 * between the refresh, load-more and filter actions and the callbacks that answer them. mPosition
 * carries the tapped row from a switch tap to its result. EventBus registration in bindUI is
 * paired with unregistering, and stopping the timer, in onDestroy.
 */
package com.jalrator.yjstar.device.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.DeviceListAdapter;
import com.jalrator.yjstar.device.bean.BodyFatEntity;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.bean.LightEntity;
import com.jalrator.yjstar.device.present.DeviceListPresent;
import com.jalrator.yjstar.device.widget.FilterDeviceDialog;
import com.jalrator.yjstar.main.event.AttentionEvent;
import com.jalrator.yjstar.main.event.EditEvent;
import com.jalrator.yjstar.main.event.NetworkEvent;
import com.jalrator.yjstar.main.event.RadarEvent;
import com.jalrator.yjstar.main.event.RemoveEvent;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.utils.JWSClient;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that onClick handles the back, filter and search buttons in
 * the header and the add button in the empty view.
 */
public class DeviceListActivity extends BaseActivity<DeviceListPresent> implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivFilter;
    private EditText etSearch;
    private TextView tvSearch;
    private SmartRefreshLayout srlDeviceList;
    private RecyclerView rvDeviceList;
    private RelativeLayout rlPlusDevice;
    private View emptyView;
    private DeviceListAdapter deviceListAdapter;
    private View viewStatusBarBg;
    /**
     * Page currently requested, counted from 1. Refresh, filter, search and RemoveEvent reset it
     * to 1, and load-more increments it. A failed load-more steps it back. getDeviceListSuccess
     * reads it to choose between replacing and appending, so it must still hold the requested page
     * when the response arrives.
     */
    private int pageNum = 1;
    /**
     * Also the threshold for load-more: a returned page with fewer than 12 rows is treated as the
     * last page.
     */
    private int pageSize = 12;
    /**
     * keyword, online and type are sent with every list request and start empty. keyword changes
     * only when the search button is tapped, not while typing.
     */
    private String keyword = "";
    private String online = "";
    private String type = "";
    private int mPosition;
    /**
     * Set by keyboardListener: true while the soft keyboard is judged hidden. It starts false.
     */
    private boolean isHide;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_list;
    }

    @Override
    public DeviceListPresent newP() {
        return new DeviceListPresent(this);
    }

    @Override
    public void bindUI(View rootView) {
        EventBus.getDefault().register(this);
        // The status bar spacer is looked up and stored in viewStatusBarBg within the same
        // expression that hands it to ImmersionBar.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivFilter = (ImageView) findViewById(R.id.iv_filter);
        etSearch = (EditText) findViewById(R.id.et_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        srlDeviceList = (SmartRefreshLayout) findViewById(R.id.srl_device_list);
        rvDeviceList = (RecyclerView) findViewById(R.id.rv_device_list);
        rvDeviceList.setLayoutManager(new GridLayoutManager(this, 2));
        //创建适配器
        deviceListAdapter = new DeviceListAdapter(this, 1);
        // Inflated without a parent and shown by the adapter whenever its data is empty.
        // setListener attaches a click handler to rlPlusDevice, so bindUI must run first.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_device_list, null);
        rlPlusDevice = emptyView.findViewById(R.id.rl_plus_device);
        deviceListAdapter.setEmptyView(emptyView);
        rvDeviceList.setAdapter(deviceListAdapter);
        tvTitle.setText("设备列表");
        ivFilter.setVisibility(View.VISIBLE);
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
        // Requests the first page with empty filters, then starts the poll that runs every second
        // for the life of the screen.
        getP().getDeviceList(pageNum, pageSize, keyword, online, type);
        startTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground. connectClient starts no work when
        // the socket is already open.
        connectClient();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        rlPlusDevice.setOnClickListener(this);
        // Keeps isHide current, and the search button reads it to decide whether to hide the
        // keyboard.
        keyboardListener();
        //列表item点击监听
        deviceListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Rows of type 11 or 33 open the details screen, but only while online is 1, so
                // taps on offline rows do nothing. Type 44 asks the presenter for records, and
                // bodyFatRecordSuccess handles the answer. Any other type ignores the tap.
                if (deviceListAdapter.getData().get(i).getType() == 11 || deviceListAdapter.getData().get(i).getType() == 33) {//进入详情页
                    if (deviceListAdapter.getData().get(i).getOnline() == 1) {
                        Intent intent = new Intent(context, DeviceDetailsActivity.class);
                        int type = deviceListAdapter.getData().get(i).getType();
                        // For type 33 the row's code is sent as devId, so both devId and code
                        // carry the code. Any other type sends its id.
                        intent.putExtra("devId", type == 33 ? deviceListAdapter.getData().get(i).getCode() : deviceListAdapter.getData().get(i).getId());
                        intent.putExtra("code", deviceListAdapter.getData().get(i).getCode());
                        intent.putExtra("online", deviceListAdapter.getData().get(i).getOnline());
                        intent.putExtra("personName", deviceListAdapter.getData().get(i).getPerson_name());
                        intent.putExtra("name", deviceListAdapter.getData().get(i).getName());
                        intent.putExtra("devType", type);
                        intent.putExtra("personInfo", deviceListAdapter.getData().get(i).getPerson_info());
                        startActivity(intent);
                    }
                } else if (deviceListAdapter.getData().get(i).getType() == 44) {
                    getP().bodyFatRecord(deviceListAdapter.getData().get(i).getId());
                }
            }
        });
        //adapter子view点击事件监听
        deviceListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                DeviceEntity deviceEntity = deviceListAdapter.getData().get(i);
                String finalDevId = deviceEntity.getId();
                // The presenter callback addAttentionSuccess receives no position, so it acts on
                // this remembered row. Only the most recently tapped row is kept.
                mPosition = i;
                if (view.getId() == R.id.iv_switch) {
                    // Sends the opposite flag: 1 becomes 0, and any other value becomes 1. The row
                    // itself is not changed here; addAttentionSuccess applies the change once the
                    // presenter confirms it.
                    int isAttention = deviceEntity.getIs_attention() == 1 ? 0 : 1;
                    getP().addAttentionDevice(finalDevId, isAttention);
                } else if (view.getId() == R.id.rl_delete) {
                    // Removal only happens after the user confirms. The listener captures
                    // finalDevId and deviceEntity, so it uses the row tapped at that moment even
                    // if mPosition changes before the dialog is confirmed.
                    ConfirmDialog dialog = new ConfirmDialog(context, "是否确认移除此设备？");
                    dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            getP().unbindDevice(finalDevId, deviceEntity.getPerson_id());
                        }
                    });
                    dialog.show();
                } else if (view.getId() == R.id.ll_network) {
                    Intent intent = new Intent(context, AddDeviceActivity.class);
                    // The cast needs DeviceEntity to implement Serializable; otherwise it throws
                    // ClassCastException when the network area is tapped.
                    intent.putExtra("deviceData", (Serializable) deviceListAdapter.getData().get(i));
                    startActivity(intent);
                } else if (view.getId() == R.id.iv_setting) {
                    Intent intent = new Intent(context, DeviceSettingActivity.class);
                    intent.putExtra("devId", finalDevId);
                    intent.putExtra("code", deviceEntity.getCode());
                    intent.putExtra("name", deviceListAdapter.getData().get(i).getName());
                    intent.putExtra("devType", deviceListAdapter.getData().get(i).getType());
                    intent.putExtra("personInfo", deviceListAdapter.getData().get(i).getPerson_info());
                    startActivity(intent);
                }
            }
        });
        //列表刷新和加载
        srlDeviceList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1 with the current filters, and
                // getDeviceListSuccess then replaces the whole list.
                pageNum = 1;
                getP().getDeviceList(pageNum, pageSize, keyword, online, type);
            }
        });
        srlDeviceList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter is raised before the request. If the request fails,
                // getDeviceListFail or showNetworkError lowers it again.
                pageNum++;
                getP().getDeviceList(pageNum, pageSize, keyword, online, type);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that checkDoubleClick rejects for this view id are dropped before any action.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_filter:
                // The dialog opens with the current online and type values. On confirm, both are
                // replaced and the list reloads from page 1, while the search keyword is kept.
                FilterDeviceDialog dialog = new FilterDeviceDialog(this, online, type);
                dialog.setOnConfirmListener(new FilterDeviceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String isOnline, String isType) {
                        online = isOnline;
                        type = isType;
                        pageNum = 1;
                        getP().getDeviceList(pageNum, pageSize, keyword, online, type);
                    }
                });
                dialog.show();
                break;
            case R.id.tv_search:
                // The text is trimmed, so a blank field sends an empty keyword and clears the
                // search.
                keyword = etSearch.getText().toString().trim();
                pageNum = 1;
                getP().getDeviceList(pageNum, pageSize, keyword, online, type);
                // Hides the keyboard only when keyboardListener last judged it to be shown.
                if (!isHide) {
                    MatchesUtils.hideKeyboard(this);
                }
                break;
            case R.id.rl_plus_device:
                Intent intent = new Intent(this, AddDeviceActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * 设备列表刷新
     *
     * @param attentionEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void attentionEvent(AttentionEvent attentionEvent) {
        // Sets is_attention to 1 on every row whose id matches, but never clears it on other rows,
        // unlike addAttentionSuccess. Only rows with a bound holder get their switch icon
        // repainted.
        for (int i = 0; i < deviceListAdapter.getData().size(); i++) {
            if (deviceListAdapter.getData().get(i).getId().equals(attentionEvent.getDevId())) {
                deviceListAdapter.getData().get(i).setIs_attention(1);
                RecyclerView.ViewHolder holder = rvDeviceList.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    ImageView ivSwitch = holder.itemView.findViewById(R.id.iv_switch);
                    ivSwitch.setImageResource(R.mipmap.icon_switch_on);
                }
            }
        }
    }

    /**
     * 设备列表刷新
     *
     * @param removeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeEvent(RemoveEvent removeEvent) {
        // Also fires after this activity's own unbindDeviceSuccess, because this activity is
        // subscribed to the event it posts there.
        pageNum = 1;
        getP().getDeviceList(pageNum, pageSize, keyword, online, type);
    }

    /**
     * websocket 方式
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void networkEvent(NetworkEvent networkEvent) {
        // Pushes the socket connection again when another screen reports a network change.
        connectClient();

    }

    /**
     * 刷新人员名称
     *
     * @param editEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editEvent(EditEvent editEvent) {
        // Matches rows by code and updates only the first match, then stops. editEvent.getCode()
        // must be non-null because equals is called on it.
        for (int i = 0; i < deviceListAdapter.getData().size(); i++) {
            if (!editEvent.getCode().equals(deviceListAdapter.getData().get(i).getCode())) {
                continue;
            }
            RecyclerView.ViewHolder holder = rvDeviceList.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                TextView tvName = holder.itemView.findViewById(R.id.tv_name);
                tvName.setText(editEvent.getPersonEntity().getName());
            }
            deviceListAdapter.getData().get(i).setName(editEvent.getDeviceName());
            deviceListAdapter.getData().get(i).setPerson_name(editEvent.getPersonEntity().getName());
            deviceListAdapter.getData().get(i).setPerson_info(editEvent.getPersonEntity());
            break;
        }
    }


    /*************************灯带回调****************************/

    /**
     * 灯带获取状态成功
     *
     * @param lightList
     */
    public void getLightListSuccess(List<LightEntity> lightList) {
        // A null or empty list changes nothing. Each entry is compared with every row by code. A
        // status equal to the literal "在线" gives online 1, and any other status gives 0. For
        // example, a status of "离线" passes 0, which greys the row and shows its network area.
        if (lightList != null && lightList.size() > 0) {
            for (int j = 0; j < lightList.size(); j++) {
                for (int i = 0; i < deviceListAdapter.getData().size(); i++) {
                    if (deviceListAdapter.getData().get(i).getCode().equals(lightList.get(j).getEquipmentId())) {
                        deviceListAdapter.getData().get(i).setHeart_rate(lightList.get(j).getHeartNum());
                        deviceListAdapter.getData().get(i).setResp_rate(lightList.get(j).getBreathNum());
                        int online = lightList.get(j).getStatus().equals("在线") ? 1 : 0;
                        refreshStatus(i, lightList.get(j).getHeartNum(), lightList.get(j).getBreathNum(), online);
                    }
                }
            }
        }
    }


    /**
     * Repaints one row with the given readings and online flag. Nothing happens when the row has
     * no bound holder, for example when it is scrolled off screen. Type 33 rows and all other
     * types use different online and offline Wi-Fi icon pairs.
     */
    private void refreshStatus(int i, int heartRate, int breatheRate, int online) {
        RecyclerView.ViewHolder holder = rvDeviceList.findViewHolderForAdapterPosition(i);
        if (holder != null) {
            TextView tvHeartValue = holder.itemView.findViewById(R.id.tv_heart_value);
            tvHeartValue.setText(heartRate + "");
            TextView tvBreatheValue = holder.itemView.findViewById(R.id.tv_breathe_value);
            tvBreatheValue.setText(breatheRate + "");
            ImageView ivWifi = holder.itemView.findViewById(R.id.iv_wifi);
            deviceListAdapter.getData().get(i).setOnline(online);
            if (deviceListAdapter.getData().get(i).getType() == 33) {
                ivWifi.setImageResource(online == 1 ? R.mipmap.icon_light_online : R.mipmap.icon_light_offline);
            } else {
                ivWifi.setImageResource(online == 1 ? R.mipmap.icon_equ_online : R.mipmap.icon_equ_offline);
            }

            // Values use the dark colour while online and the grey one while offline. The labels
            // and backgrounds below switch the same way.
            tvHeartValue.setTextColor(online == 1 ? getColor(R.color.color_333333) : getColor(R.color.color_ADB2B0));
            tvBreatheValue.setTextColor(online == 1 ? getColor(R.color.color_333333) : getColor(R.color.color_ADB2B0));

            TextView tvHert = holder.itemView.findViewById(R.id.tv_heart);
            TextView tvBreathe = holder.itemView.findViewById(R.id.tv_breathe);
            tvHert.setTextColor(online == 1 ? getColor(R.color.color_4EAF8F) : getColor(R.color.color_C0CAC6));
            tvBreathe.setTextColor(online == 1 ? getColor(R.color.color_4EAF8F) : getColor(R.color.color_C0CAC6));

            RelativeLayout rlHeart = holder.itemView.findViewById(R.id.rl_heart);
            RelativeLayout rlBreathe = holder.itemView.findViewById(R.id.rl_breath);
            rlHeart.setBackgroundResource(online == 1 ? R.mipmap.icon_heart_online : R.mipmap.icon_heart_offline);
            rlBreathe.setBackgroundResource(online == 1 ? R.mipmap.icon_breath_online : R.mipmap.icon_breath_offline);

            RelativeLayout llNetworkBg = holder.itemView.findViewById(R.id.rl_network);
            // The network area is the inverse of online: online 1 hides it, and 0 makes it
            // visible.
            llNetworkBg.setVisibility(online == 1 ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * 体脂记录成功
     */
    public void bodyFatRecordSuccess(List<BodyFatEntity> bodyFatList) {
        // A non-empty list opens the details screen with the whole list as a Serializable extra
        // under "bodyFatList". A null or empty list only shows a toast.
        if (bodyFatList != null && bodyFatList.size() > 0) {
            Intent intent = new Intent(this, BodyFatDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bodyFatList", (Serializable) bodyFatList);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtils.showShort(context, "暂无体脂记录");
        }
    }


    /*************************end****************************/


    /**
     * 获取设备列表成功
     *
     * @param deviceList
     */
    public void getDeviceListSuccess(List<DeviceEntity> deviceList) {
        // Both indicators are finished whatever started the request, so a refresh and a load-more
        // end the same way.
        srlDeviceList.finishRefresh();
        srlDeviceList.finishLoadMore();
        // Page 1 replaces the data, including after a filter, search or removal reload. Later
        // pages are appended.
        if (pageNum == 1) {
            deviceListAdapter.setNewData(deviceList);
        } else {
            deviceListAdapter.addData(deviceList);
        }
        // With pageSize 12, a full page of 12 keeps load-more enabled, and a page of 7 turns it
        // off. deviceList must be non-null because its size is read.
        srlDeviceList.setEnableLoadMore(deviceList.size() >= pageSize);
    }

    /**
     * 获取设备列表失败
     *
     * @param msg
     */
    public void getDeviceListFail(String msg) {
        // Rolls the page back only when a load-more was running and the page is above 1, so the
        // next pull asks for the same page again. For example, a failed request for page 3 leaves
        // pageNum at 2, and the next load-more requests 3. The state is read before finishLoadMore
        // ends the loading.
        if (srlDeviceList.getState() == RefreshState.Loading && pageNum > 1) {
            pageNum--;
        }
        srlDeviceList.finishRefresh();
        srlDeviceList.finishLoadMore();
        ToastUtils.showShort(this, msg);
    }

    /**
     * 添加是否常用设备成功
     *
     * @param isAttention
     */
    public void addAttentionSuccess(int isAttention) {
        // Applies the confirmed flag to the row remembered at tap time, then repaints its switch
        // if the row is visible.
        deviceListAdapter.getData().get(mPosition).setIs_attention(isAttention);
        RecyclerView.ViewHolder holder = rvDeviceList.findViewHolderForAdapterPosition(mPosition);
        if (holder != null) {
            ImageView ivSwitch = holder.itemView.findViewById(R.id.iv_switch);
            ivSwitch.setImageResource(isAttention == 1 ? R.mipmap.icon_switch_on : R.mipmap.icon_switch_off);
        }
        // Turning one row on turns every other row off, in the data and in the visible icons, so
        // at most one row in the loaded list stays marked. Turning a row off leaves the others
        // unchanged.
        if (isAttention == 1) {
            for (int i = 0; i < deviceListAdapter.getData().size(); i++) {
                if (i != mPosition) {
                    deviceListAdapter.getData().get(i).setIs_attention(0);
                    RecyclerView.ViewHolder holderTemp = rvDeviceList.findViewHolderForAdapterPosition(i);
                    if (holderTemp != null) {
                        ImageView ivSwitchTemp = holderTemp.itemView.findViewById(R.id.iv_switch);
                        ivSwitchTemp.setImageResource(R.mipmap.icon_switch_off);
                    }
                }
            }
        }
    }

    /**
     * 解绑设备成功
     */
    public void unbindDeviceSuccess(String devId) {
        // Posted before the local removal, so other subscribers learn of the unbinding regardless
        // of the loop below.
        EventBus.getDefault().post(new RemoveEvent(devId));
        // The row removed is the one whose id matches the unbound device. This activity
        // is itself subscribed to RemoveEvent, and its handler reloads from page 1.
        for (int i = 0; i < deviceListAdapter.getData().size(); i++) {
            if (deviceListAdapter.getData().get(i).getId().equals(devId)) {
                deviceListAdapter.getData().remove(i);
                break;
            }
        }
        // Redraws the whole list once after removing at most one matching row.
        deviceListAdapter.notifyDataSetChanged();
    }

    /**
     * 请求失败
     */
    public void showNetworkError() {
        // Same page rollback and indicator handling as getDeviceListFail, with a fixed
        // network-failure message.
        if (srlDeviceList.getState() == RefreshState.Loading && pageNum > 1) {
            pageNum--;
        }
        srlDeviceList.finishRefresh();
        srlDeviceList.finishLoadMore();
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }


    /******************************websocket********************************/

    private Timer timer;
    private TimerTask task;

    /**
     * websocket 方式
     */
    private JWSClient.JWSCallBack mCallBack = new JWSClient.JWSCallBack() {

        @Override
        public void onOpen(ServerHandshake handShakeData) {
        }

        @Override
        public void onMessage(String message) {
            Log.d("devlog", "onMessage2:" + message);
            try {
                // The message needs an int "type" and a string "data"; a missing key throws
                // JSONException, which is logged, and the message is dropped. "data" is parsed by
                // Gson into a DeviceEntity.
                JSONObject jsonObject = new JSONObject(message);
                int type = jsonObject.getInt("type");
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                DeviceEntity healthEntity = gson.fromJson(data, DeviceEntity.class);
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < deviceListAdapter.getData().size(); i++) {
                                String id = deviceListAdapter.getData().get(i).getId();
                                // Type 61 matches rows on dev_id and updates the readings and
                                // online state. Type 22 matches on the devId field instead and
                                // redraws the radar area. Neither stops at the first match, so
                                // every row with that id is updated.
                                if (type == 61 && id.equals(healthEntity.getDev_id())) {
                                    deviceListAdapter.getData().get(i).setHeart_rate(healthEntity.getHeart_rate());
                                    deviceListAdapter.getData().get(i).setResp_rate(healthEntity.getResp_rate());
                                    refreshStatus(i, healthEntity.getHeart_rate(), healthEntity.getResp_rate(), healthEntity.getOnline());
                                }
                                if (type == 22 && id.equals(healthEntity.getDevId())) {
                                    refreshRadar(i, healthEntity);
                                }
                            }
                            // Type 11 with an entity type of 614, 615 or 616 changes no row. It
                            // only forwards the dev_id in a RadarEvent.
                            if (type == 11 && (healthEntity.getType() == 614 || healthEntity.getType() == 615 || healthEntity.getType() == 616)) {
                                EventBus.getDefault().post(new RadarEvent(healthEntity.getDev_id()));
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Paints a row's radar icon and label. The first branch that matches wins, so order matters: a
     * help report of "1" on an enabled online device shows help whatever the other fields are.
     * Next come enable 2 and then offline. For example, peopleStatus 1 with isStatic 1 and no fall
     * skips the fourth branch and ends at the last one, while peopleStatus 2 with isStatic 1 shows
     * activity, because that branch ignores isStatic. If no branch matches, such as enable 0 while
     * online, the icon and label are left as they were.
     */
    private void refreshRadar(int i, DeviceEntity healthEntity) {
        RecyclerView.ViewHolder holder = rvDeviceList.findViewHolderForAdapterPosition(i);
        if (holder != null) {
            ImageView ivRadar = holder.itemView.findViewById(R.id.iv_radar);
            TextView tvRadar = holder.itemView.findViewById(R.id.tv_radar);
            if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && "1".equals(healthEntity.getHelpReport())) {
                ivRadar.setImageResource(R.mipmap.icon_fall_six);
                tvRadar.setText("求助");
            } else if (healthEntity.getEnable() == 2) {
                ivRadar.setImageResource(R.mipmap.icon_fall_seven);
                tvRadar.setText("停用");
            } else if (healthEntity.getOnline() == 0) {
                ivRadar.setImageResource(R.mipmap.icon_fall_seven);
                tvRadar.setText("离线");
            } else if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && healthEntity.getPeopleStatus() == 0 && !"1".equals(healthEntity.getHelpReport())) {
                ivRadar.setImageResource(R.mipmap.icon_fall_four);
                tvRadar.setText("无人");
            } else if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && healthEntity.getPeopleStatus() == 1 && healthEntity.getFallStatus() != 1 && !"1".equals(healthEntity.getHelpReport()) && healthEntity.getIsStatic() != 1) {
                ivRadar.setImageResource(R.mipmap.icon_fall_one);
                tvRadar.setText("静止");
            } else if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && healthEntity.getPeopleStatus() == 2 && healthEntity.getFallStatus() != 1 && !"1".equals(healthEntity.getHelpReport())) {
                ivRadar.setImageResource(R.mipmap.icon_fall_two);
                tvRadar.setText("活动");
            } else if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && healthEntity.getPeopleStatus() != 0 && healthEntity.getFallStatus() == 1 && !"1".equals(healthEntity.getHelpReport())) {
                ivRadar.setImageResource(R.mipmap.icon_fall_five);
                tvRadar.setText("疑似跌倒");
            } else if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && healthEntity.getPeopleStatus() != 0 && healthEntity.getIsStatic() == 1 && healthEntity.getFallStatus() != 1 && !"1".equals(healthEntity.getHelpReport())) {
                ivRadar.setImageResource(R.mipmap.icon_fall_three);
                tvRadar.setText("静止驻留");
            }
        }
    }

    /**
     * 连接websocket
     */
    private void connectClient() {
        // Falls back to an empty string when no token has been saved.
        String token = (String) SharedPreferencesUtils.getValue(this, "token", "");
        //开始连接socket
        final JWSClient jwsClient = JWSClient.getInstance(mCallBack, token);
        Log.d("devlog", "jwsClient2:" + jwsClient.isOpen());
        // Connecting happens on a new thread because connectBlocking and reconnectBlocking block
        // the calling thread until they finish or time out.
        if (jwsClient != null && !jwsClient.isOpen()) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A socket that was never connected gets a connection-lost timeout of 5
                    // seconds and waits up to 3 seconds to connect. A closing or closed socket is
                    // reconnected instead. Exceptions in either case are only logged.
                    if (jwsClient.getReadyState().equals(ReadyState.NOT_YET_CONNECTED)) {
                        try {
                            jwsClient.setConnectionLostTimeout(5);
                            jwsClient.connectBlocking(3, TimeUnit.SECONDS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (jwsClient.getReadyState().equals(ReadyState.CLOSING) ||
                            jwsClient.getReadyState().equals(ReadyState.CLOSED)) {
                        try {
                            jwsClient.reconnectBlocking();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (thread.getState() == Thread.State.NEW) {
                thread.start();  //开启连接
            }
        }
    }

    /*************************    计时  ****************************/
    private void startTimer() {
        // The null check stops a second call from starting a second timer.
        if (timer == null) {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each tick runs on the UI thread and splits the rows. Codes of type
                            // 33 rows go to getLightIds, which is called even when the list is
                            // empty. Ids of all other rows are joined with "|" for keepDevice,
                            // which is called only when there is at least one such row. For
                            // example, ids a and b give "a|b" once the trailing pipe is cut off.
                            List<String> list = new ArrayList<>();
                            StringBuilder devIds = new StringBuilder();
                            for (int i = 0; i < deviceListAdapter.getData().size(); i++) {
                                if (deviceListAdapter.getData().get(i).getType() == 33) {
                                    list.add(deviceListAdapter.getData().get(i).getCode());
                                } else {
                                    devIds.append(deviceListAdapter.getData().get(i).getId()).append("|");
                                }
                            }
                            getP().getLightIds(list);
                            if (devIds.length() > 0) {
                                String ids = devIds.substring(0, devIds.length() - 1);
                                getP().keepDevice(ids);
                            }
                        }
                    });
                }
            };
            // The first tick runs at once, then one every 1000 ms.
            timer.schedule(task, 0, 1000);
        }
    }

    private void stopTimer() {
        // Cancels and clears both fields, so a later startTimer call would build a new timer.
        if (timer != null && task != null) {
            task.cancel();
            timer.cancel();
            timer = null;
            task = null;
        }
    }

    private void keyboardListener() {
        // Detects the soft keyboard by comparing the window's visible frame with the root view's
        // height on every layout pass.
        final View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = rootView.getRootView().getHeight();
                //计算键盘高度
                int keyboardHeight = screenHeight - rect.bottom;
                //根据一般键盘高度判断是否隐藏或显示
                boolean isShowOrHide = keyboardHeight > screenHeight * 0.15;

                if (isShowOrHide) {
                    if (isHide) {
                        isHide = false;
                    }
                } else {
                    if (!isHide) {
                        isHide = true;
                    }
                }
            }

        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in bindUI. Stopping the timer keeps ticks from reaching the
        // presenter after the screen is destroyed.
        EventBus.getDefault().unregister(this);
        stopTimer();
    }

}
