/*
 * Shows the user's devices in a paged list with pull-to-refresh, load-more and keyword search, and
 * keeps each row's online status current. The presenter fetches pages of pageSize rows;
 * getDeviceListSuccess either replaces or appends them, and the two failure handlers undo the page
 * step of a failed load-more. Status comes from three paths: a one-second timer that hands the
 * current ids to the presenter, the presenter's light reply in getLightListSuccess, and a
 * websocket callback. Each path writes the status to the row's entity and, when the row is on
 * screen, straight into its views. EventBus events for edits, removals and network changes also
 * change the list or reconnect the socket, so the adapter's data list is state that all these
 * paths share.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.DeviceCenterAdapter;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.bean.LightEntity;
import com.jalrator.yjstar.device.present.DeviceCenterPresent;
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
 * The screen's presenter is a DeviceCenterPresent made in newP, and this class is the one click
 * listener for the back, search and add-device views.
 */
public class DeviceCenterActivity extends BaseActivity<DeviceCenterPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private EditText etSearch;
    private TextView tvSearch;
    private SmartRefreshLayout srlDeviceCenter;
    private RecyclerView rvDeviceCenter;
    private DeviceCenterAdapter deviceCenterAdapter;
    private View emptyView;
    /**
     * One-based page index: refresh, search and removal events reset it to 1, load-more raises it,
     * and a failed load-more lowers it again.
     */
    private int pageNum = 1;
    /**
     * Also the end-of-list test: a page that returns fewer than 12 rows turns load-more off.
     */
    private int pageSize = 12;
    /**
     * Trimmed search text, kept so refresh and load-more ask for pages with the same filter; empty
     * until the first search.
     */
    private String keyword = "";
    private RelativeLayout rlPlusDevice;
    /**
     * Written when an unbind is confirmed and read by unbindDeviceSuccess to find the row to drop.
     */
    private DeviceEntity unbindDevice;
    /**
     * True only between a load-more request and its result, so the failure handlers know whether
     * pageNum was raised.
     */
    private boolean isLoadingMore;
    /**
     * Set by the global layout listener: true while the keyboard looks hidden, false while it
     * looks shown.
     */
    private boolean isHide;
    /**
     * Non-null only while polling runs; startTimer builds timer and task only when this is null,
     * and stopTimer clears both.
     */
    private Timer timer;
    private TimerTask task;

    @Override
    public void bindUI(View rootView) {
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        viewStatusBarBg = (View) findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        etSearch = (EditText) findViewById(R.id.et_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);

        srlDeviceCenter = (SmartRefreshLayout) findViewById(R.id.srl_device_center);
        rvDeviceCenter = (RecyclerView) findViewById(R.id.rv_device_center);
        rvDeviceCenter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        deviceCenterAdapter = new DeviceCenterAdapter(this);
        // Inflated without a parent. The add-device button lives only inside this view, so it can
        // be tapped only while the list is empty.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_device_list, null);
        rlPlusDevice = (RelativeLayout) emptyView.findViewById(R.id.rl_plus_device);
        // The adapter shows emptyView whenever its data list has no rows.
        deviceCenterAdapter.setEmptyView(emptyView);
        rvDeviceCenter.setAdapter(deviceCenterAdapter);


    }

    @Override
    protected void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this).keyboardEnable(true)
                .navigationBarEnable(true)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The first page is requested before polling starts. The first tick runs at once and may
        // come before the list arrives; then it sends an empty light list and calls keepDevice not
        // at all.
        getP().getDeviceList(pageNum, pageSize, keyword);
        startTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; connectClient starts a connection thread only when the client is
        // not open.
        connectClient();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        rlPlusDevice.setOnClickListener(this);
        keyboardListener();
        srlDeviceCenter.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes getDeviceListSuccess replace the rows instead of
                // appending them.
                pageNum = 1;
                getP().getDeviceList(pageNum, pageSize, keyword);
            }
        });

        srlDeviceCenter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The flag is set before the increment so a failure can undo it: pageNum 2 becomes
                // 3, and if that load fails it goes back to 2.
                isLoadingMore = true;
                pageNum++;
                getP().getDeviceList(pageNum, pageSize, keyword);
            }
        });

        deviceCenterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Taps that come too fast after the last one are dropped, so one tap cannot open
                // two screens or two dialogs.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (view.getId() == R.id.ll_setting) { //设备设置
                    Intent intent = new Intent(context, DeviceSettingActivity.class);
                    // The row's entity is handed to the settings screen as a Serializable extra
                    // under "deviceInfo".
                    intent.putExtra("deviceInfo", (Serializable) deviceCenterAdapter.getData().get(i));
                    startActivity(intent);
                } else if (view.getId() == R.id.ll_unbind) { //设备解绑
                    // Nothing is sent until the user confirms in this dialog.
                    ConfirmDialog dialog = new ConfirmDialog(context, "是否确认移除此设备？");
                    dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Only the row confirmed last is remembered. unbindDeviceSuccess
                            // removes the row whose id matches the device stored here.
                            unbindDevice = deviceCenterAdapter.getData().get(i);
                            // Sends the id and person id of row i, the position captured when the
                            // child view was tapped.
                            getP().unbindDevice(deviceCenterAdapter.getData().get(i).getId(), deviceCenterAdapter.getData().get(i).getPerson_id());
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    @Override
    public DeviceCenterPresent newP() {
        // getP returns the presenter built here, bound to this activity for its callbacks.
        return new DeviceCenterPresent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeEvent(RemoveEvent removeEvent) {
        // A removal elsewhere reloads from page 1, so the whole list is replaced.
        pageNum = 1;
        getP().getDeviceList(pageNum, pageSize, keyword);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void networkEvent(NetworkEvent networkEvent) {
        // A network change gives the socket another chance to connect.
        connectClient();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editEvent(EditEvent editEvent) {
        // Finds the first row whose code matches the edited device; the break stops after it, so a
        // later row with the same code is left alone.
        for (int i = 0; i < deviceCenterAdapter.getData().size(); i++) {
            if (editEvent.getCode().equals(deviceCenterAdapter.getData().get(i).getCode())) {
                RecyclerView.ViewHolder holder = rvDeviceCenter.findViewHolderForAdapterPosition(i);
                // The holder is null when the row is off screen; then only the entity fields below
                // change.
                if (holder != null) {
                    TextView tvUsers = holder.itemView.findViewById(R.id.tv_user_name);
                    TextView tvDeviceName = holder.itemView.findViewById(R.id.tv_device_name);
                    tvUsers.setText("用户：" + editEvent.getPersonEntity().getName());
                    tvDeviceName.setText(editEvent.getDeviceName());
                }
                // The entity is updated even when the views were set above, so the row keeps the
                // new name and user once it is bound again.
                deviceCenterAdapter.getData().get(i).setName(editEvent.getDeviceName());
                deviceCenterAdapter.getData().get(i).setPerson_name(editEvent.getPersonEntity().getName());
                deviceCenterAdapter.getData().get(i).setPerson_info(editEvent.getPersonEntity());
                break;
            }
        }
    }

    /**
     * Matches each light's equipment id against each row's code. There is no break, so every row
     * with that code is updated.
     */
    public void getLightListSuccess(List<LightEntity> deviceList) {
        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                for (int j = 0; j < deviceCenterAdapter.getData().size(); j++) {
                    if (deviceCenterAdapter.getData().get(j).getCode().equals(deviceList.get(i).getEquipmentId())) {
                        // Only the exact text "在线" counts as online: it gives 1, with the online
                        // drawables and green text, and "离线" or any other text gives 0.
                        int status = deviceList.get(i).getStatus().equals("在线") ? 1 : 0;
                        deviceCenterAdapter.getData().get(j).setOnline(status);
                        // Only rows on screen are repainted here; for the rest only the entity's
                        // online value changes.
                        RecyclerView.ViewHolder holder = rvDeviceCenter.findViewHolderForAdapterPosition(j);
                        if (holder != null) {
                            LinearLayout llOnline = holder.itemView.findViewById(R.id.ll_device_status);
                            View viewOnline = holder.itemView.findViewById(R.id.view_device_status);
                            TextView tvOnline = holder.itemView.findViewById(R.id.tv_device_status);
                            llOnline.setBackgroundResource(status == 1 ? R.drawable.shape_device_online : R.drawable.shape_device_offline);
                            viewOnline.setBackgroundResource(status == 1 ? R.drawable.shape_proportion_normal : R.drawable.shape_view_offline);
                            tvOnline.setText(status == 1 ? "在线" : "离线");
                            tvOnline.setTextColor(status == 1 ? context.getColor(R.color.color_14BD48) : context.getColor(R.color.color_9C9C9C));
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by the presenter after an unbind succeeds; it depends on unbindDevice having been set
     * in the confirm dialog.
     */
    public void unbindDeviceSuccess() {
        // Removes the row whose id matches the device saved at confirm time.
        for (int j = 0; j < deviceCenterAdapter.getData().size(); j++) {
            // Matches by id and removes only the first match. If no row matches, the list is
            // unchanged but still redrawn below.
            if (deviceCenterAdapter.getData().get(j).getId().equals(unbindDevice.getId())) {
                deviceCenterAdapter.getData().remove(j);
                break;
            }
        }
        deviceCenterAdapter.notifyDataSetChanged();
    }

    public void getDeviceListSuccess(List<DeviceEntity> deviceList) {
        // Both spinners are stopped whichever gesture started the request, since one handler
        // serves refresh, load-more, search and first load.
        isLoadingMore = false;
        srlDeviceCenter.finishRefresh();
        srlDeviceCenter.finishLoadMore();
        // Page 1 (first load, refresh, search, removal) replaces the rows; any later page is
        // appended.
        if (pageNum == 1) {
            deviceCenterAdapter.setNewData(deviceList);
        } else {
            deviceCenterAdapter.addData(deviceList);
        }

        // With pageSize 12, a page of 12 rows keeps load-more on and a page of 5 turns it off. A
        // list of exactly 24 rows needs one more load that returns 0 rows before load-more turns
        // off.
        if (deviceList.size() < pageSize) {
            srlDeviceCenter.setEnableLoadMore(false);
        } else {
            srlDeviceCenter.setEnableLoadMore(true);
        }


    }

    public void deviceCenterFail(String msg) {
        // Only a failed load-more steps pageNum back: page 3 fails, pageNum returns to 2, and the
        // next load-more asks for page 3 again.
        if (isLoadingMore) {
            isLoadingMore = false;
            pageNum--;
        }
        // Spinners are stopped on failure too, or the refresh or load-more header would stay
        // visible.
        srlDeviceCenter.finishRefresh();
        srlDeviceCenter.finishLoadMore();
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        // Same rollback as deviceCenterFail, with a fixed network message in place of the
        // server's.
        if (isLoadingMore) {
            isLoadingMore = false;
            pageNum--;
        }
        srlDeviceCenter.finishRefresh();
        srlDeviceCenter.finishLoadMore();
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }


    @Override
    public void onClick(View v) {
        // The guard is keyed by view id; when it returns false the tap is ignored.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back: //返回
                finish();
                break;
            case R.id.tv_search: //搜索
                // Stored in keyword so later refreshes and load-more pages use the same filter.
                keyword = etSearch.getText().toString().trim();
                pageNum = 1;
                getP().getDeviceList(pageNum, pageSize, keyword);
                // The keyboard is hidden only when the layout listener last saw it as shown.
                if (!isHide) {
                    MatchesUtils.hideKeyboard(DeviceCenterActivity.this);
                }
                break;
            case R.id.rl_plus_device: //添加设备
                Intent intent = new Intent(this, AddDeviceActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Each message is a JSON object with an int "type" and a string "data". Gson turns "data" into
     * a DeviceEntity, and all list and view changes run inside runOnUiThread.
     */
    private JWSClient.JWSCallBack mCallBack = new JWSClient.JWSCallBack() {
        @Override
        public void onMessage(String message) {
            Log.d("yxl", "onMessage2:" + message);
            try {
                JSONObject jsonObject = new JSONObject(message);
                // A missing "type" or "data" key throws JSONException, which is caught below, and
                // the message is dropped.
                int type = jsonObject.getInt("type");
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                DeviceEntity healthEntity = gson.fromJson(data, DeviceEntity.class);
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < deviceCenterAdapter.getData().size(); i++) {
                                // Rows are matched by id against dev_id here, unlike the light
                                // reply, which matches code against equipment id.
                                if (deviceCenterAdapter.getData().get(i).getId().equals(healthEntity.getDev_id())) {
                                    deviceCenterAdapter.getData().get(i).setOnline(healthEntity.getOnline());
                                    RecyclerView.ViewHolder holder = rvDeviceCenter.findViewHolderForAdapterPosition(i);
                                    if (holder != null) {
                                        LinearLayout llOnline = holder.itemView.findViewById(R.id.ll_device_status);
                                        View viewOnline = holder.itemView.findViewById(R.id.view_device_status);
                                        TextView tvOnline = holder.itemView.findViewById(R.id.tv_device_status);
                                        llOnline.setBackgroundResource(healthEntity.getOnline() == 1 ? R.drawable.shape_device_online : R.drawable.shape_device_offline);
                                        viewOnline.setBackgroundResource(healthEntity.getOnline() == 1 ? R.drawable.shape_proportion_normal : R.drawable.shape_view_offline);
                                        tvOnline.setText(healthEntity.getOnline() == 1 ? "在线" : "离线");
                                        tvOnline.setTextColor(healthEntity.getOnline() == 1 ? context.getColor(R.color.color_14BD48) : context.getColor(R.color.color_9C9C9C));
                                    }
                                }
                            }
                            // Posted for type 11 messages whose entity type is 614, 615 or 616,
                            // with the device id, whether or not a row matched above.
                            if (type == 11) {
                                if (healthEntity.getType() == 614 || healthEntity.getType() == 615 || healthEntity.getType() == 616) {
                                    EventBus.getDefault().post(new RadarEvent(healthEntity.getDev_id()));
                                }
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onOpen(ServerHandshake handShakeData) {

        }
    };


    /**
     * Reads the saved token, with an empty default, and asks JWSClient for an instance with this
     * callback and that token.
     */
    private void connectClient() {
        String userToken = (String) SharedPreferencesUtils.getValue(this, "token", "");
        JWSClient jwsClient = JWSClient.getInstance(mCallBack, userToken);
        Log.d("yxl", "jwsClient2:" + jwsClient.isOpen());
        if (jwsClient != null && !jwsClient.isOpen()) {
            // The connect calls block, so they run on a new thread to keep the UI thread free.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A client that never connected uses connectBlocking. A closing or closed one
                    // needs reconnectBlocking, since a java_websocket client cannot connect a
                    // second time. An open client never gets here.
                    if (jwsClient.getReadyState().equals(ReadyState.NOT_YET_CONNECTED)) {
                        try {
                            // Sets the lost-connection check to 5 seconds, then waits at most 3
                            // seconds for the handshake.
                            jwsClient.setConnectionLostTimeout(5);
                            jwsClient.connectBlocking(3, TimeUnit.SECONDS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (jwsClient.getReadyState().equals(ReadyState.CLOSING)
                            || jwsClient.getReadyState().equals(ReadyState.CLOSED)) {
                        try {
                            jwsClient.reconnectBlocking();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            }
        }

    }

    /**
     * The null check keeps a second call from starting a second timer.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A tick already queued on the UI thread when stopTimer ran sees timer
                            // as null and does nothing.
                            if (timer == null) {
                                return;
                            }
                            List<String> lightIds = new ArrayList<>();
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < deviceCenterAdapter.getData().size(); i++) {
                                // Type 33 rows go by code into lightIds. Other rows go by id into
                                // a "|" list: ids a and b give "a|b|", and the substring below
                                // makes it "a|b".
                                if (deviceCenterAdapter.getData().get(i).getType() == 33) {
                                    lightIds.add(deviceCenterAdapter.getData().get(i).getCode());
                                } else {
                                    sb.append(deviceCenterAdapter.getData().get(i).getId());
                                    sb.append("|");
                                }

                            }
                            // Called on every tick, even with an empty list.
                            getP().getLightIds(lightIds);
                            // keepDevice runs only when at least one row is not type 33; otherwise
                            // sb is empty and the substring would fail.
                            if (sb.length() > 0) {
                                String deviceIds = sb.substring(0, sb.length() - 1);
                                getP().keepDevice(deviceIds);
                            }
                        }
                    });
                }
            };
            // Ticks with no initial delay and then every 1000 ms on the Timer's own thread, and
            // each tick reads the list on the UI thread, until stopTimer runs in onDestroy.
            timer.schedule(task, 0, 1000);
        }


    }

    /**
     * Both are cancelled and nulled, so pending ticks stop and startTimer could build a new pair.
     */
    private void stopTimer() {
        if (timer != null && task != null) {
            task.cancel();
            timer.cancel();
            task = null;
            timer = null;
        }
    }


    /**
     * Tracks the keyboard by how far the visible frame's bottom sits above the root view's bottom
     * on each layout pass.
     */
    private void keyboardListener() {
        View decorView = getWindow().getDecorView();
        View contentView = decorView.getRootView();

        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentView.getRootView().getHeight();

                // Example: a 2000 px root with visible bottom 1200 gives 800, over 300, so the
                // keyboard counts as shown and isHide becomes false. A bottom of 1950 gives 50, so
                // isHide becomes true.
                int keypadHeight = screenHeight - r.bottom;
                // keyboard counts as shown when it covers more than 15% of the screen
                if (keypadHeight > screenHeight * 0.15) {
                    if (isHide) {
                        isHide = false;
                    }
                } else {
                    if (!isHide) {
                        isHide = true;
                    }
                }
            }

        };
        // The listener is added to the root view's observer and runs on every layout pass of the
        // window.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stopping the timer here ends the polling that would otherwise keep reading the list
        // after the screen is gone.
        stopTimer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_center;
    }
}
