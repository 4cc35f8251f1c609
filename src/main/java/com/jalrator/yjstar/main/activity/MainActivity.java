/*
 * Runs the app's main screen: a five-tab bottom bar that swaps fragments in one container, plus
 * background work that keeps device alerts flowing while the screen is alive. On start it adds the
 * home fragment, listens for connectivity changes, opens a WebSocket through JWSClient, asks the
 * presenter for a version check and shows the privacy dialog until it is accepted. Socket messages
 * become RadarEvent posts on EventBus. The activity's own subscriber shows a warning dialog only
 * for devices in the list the presenter last delivered. Network, login and logout events refresh
 * that list and reconnect the socket. A layout listener hides the bottom bar while the soft
 * keyboard is up and reports the state to one registered FragmentCommunicator.
 */
package com.jalrator.yjstar.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.activity.MessageCenterActivity;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.fragment.DeviceNewFragment;
import com.jalrator.yjstar.device.widget.WarningDialog;
import com.jalrator.yjstar.main.bean.UpdateBean;
import com.jalrator.yjstar.main.event.NetworkEvent;
import com.jalrator.yjstar.main.event.RadarEvent;
import com.jalrator.yjstar.main.event.ShowEvent;
import com.jalrator.yjstar.main.fragment.HomeNewFragment;
import com.jalrator.yjstar.main.present.MainPresent;
import com.jalrator.yjstar.main.widget.DescribeDialog;
import com.jalrator.yjstar.main.widget.UpdateDialog;
import com.jalrator.yjstar.mine.fragment.MineNewFragment;
import com.jalrator.yjstar.report.fragment.LeverageFragment;
import com.jalrator.yjstar.utils.ActionUtils;
import com.jalrator.yjstar.utils.InstallUtils;
import com.jalrator.yjstar.utils.JWSClient;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.warning.fragment.MallFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity<MainPresent> implements View.OnClickListener, HomeNewFragment.OnPercentageListener {

    private RelativeLayout rlDevice, rlReport, rlWarning, rlMine, rlHome;
    private ImageView ivDevice, ivReport, ivWarning, ivMine, ivHome;
    private TextView tvHome, tvDevice, tvReport, tvWarning, tvMine;
    /**
     * Each tab has one fragment instance, created in initData. Home is added at once; the others
     * are added lazily the first time their tab is shown. The report tab shows
     * entertainmentFragment and the warning tab shows sojournFragment.
     */
    private Fragment homeFragment, deviceFragment, entertainmentFragment, sojournFragment, mineFragment;
    private FragmentManager fragmentManager;
    private LinearLayout llMain;
    /**
     * Time of the last back press that showed the exit hint; 0 until then, so the first press
     * always shows the hint.
     */
    private long exitTime;
    /**
     * True while the keyboard is judged closed and llMain is visible; false while it is open and
     * llMain is gone.
     */
    private boolean isHide;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Last value from HomeNewFragment's percentage callback; it picks the status bar font colour
     * when the home tab is shown.
     */
    private float mPercentage;
    private FragmentCommunicator fragmentCommunicator;
    /**
     * Devices from the presenter's last successful load; null before any load and after logout,
     * and then radar alerts are ignored.
     */
    private List<DeviceEntity> mDeviceList;
    private JWSClient jwsClient;
    private WarningDialog warningDialog;
    private String mDeviceId = "";
    /**
     * warnNum counts alerts shown in the current warning dialog; it starts at 1 and goes back to 1
     * when the dialog is confirmed.
     */
    private int mDeviceType, warnNum = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void bindUI(View rootView) {
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below get
        // events for the activity's whole life.
        EventBus.getDefault().register(this);
        rlDevice = findViewById(R.id.rl_device);
        ivDevice = findViewById(R.id.iv_device);
        tvDevice = findViewById(R.id.tv_device);
        rlReport = findViewById(R.id.rl_report);
        ivReport = findViewById(R.id.iv_report);
        tvReport = findViewById(R.id.tv_report);
        rlWarning = findViewById(R.id.rl_warning);
        ivWarning = findViewById(R.id.iv_warning);
        tvWarning = findViewById(R.id.tv_warning);
        rlMine = findViewById(R.id.rl_mine);
        ivMine = findViewById(R.id.iv_mine);
        tvMine = findViewById(R.id.tv_mine);
        rlHome = findViewById(R.id.rl_home);
        ivHome = findViewById(R.id.iv_home);
        tvHome = findViewById(R.id.tv_home);
        llMain = findViewById(R.id.ll_main);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        homeFragment = new HomeNewFragment();
        deviceFragment = new DeviceNewFragment();
        entertainmentFragment = new MallFragment();
        sojournFragment = new LeverageFragment();
        mineFragment = new MineNewFragment();
        fragmentManager = getSupportFragmentManager();
        // After a restore the fragment manager has already re-added fragments under these tags.
        // They are removed so the new instances below don't stack on top of stale copies.
        if (savedInstanceState != null) {
            removeFragment("homeFragmentTag");
            removeFragment("deviceFragmentTag");
            removeFragment("entertainmentFragmentTag");
            removeFragment("sojournFragmentTag");
            removeFragment("mineFragmentTag");
        }
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.add(R.id.fl_main, homeFragment, "homeFragmentTag");
        // commitAllowingStateLoss is used here and in the tab helpers, so a commit made after
        // state was saved does not throw.
        beginTransaction.commitAllowingStateLoss();
        networkChangeReceiver = new NetworkChangeReceiver();
        // The system broadcasts this action when connectivity changes; the receiver turns a
        // connected state into a NetworkEvent.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeReceiver, intentFilter);
        connectServer();
        getP().newVersion();
        // The flag is set only from the privacy dialog's confirm callback, so the dialog comes
        // back on every launch until it is confirmed.
        if (!(boolean) SharedPreferencesUtils.getValue(this, "isPrivacyPolicy", false)) {
            showPrivacyDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty token means nobody is logged in. The device list is reloaded on each resume
        // only when a token exists, so alert filtering uses fresh data.
        String token = (String) SharedPreferencesUtils.getValue(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            getP().getDeviceList();
        }
    }

    @Override
    public void setListener() {
        rlHome.setOnClickListener(this);
        rlDevice.setOnClickListener(this);
        rlReport.setOnClickListener(this);
        rlWarning.setOnClickListener(this);
        rlMine.setOnClickListener(this);
        keyboardListener();
    }

    @Override
    public MainPresent newP() {
        return new MainPresent(this);
    }

    @Override
    public void onClick(View v) {
        // A false result from checkDoubleClick drops the click, so a repeated tap on the same tab
        // does nothing.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_device:
                showDeviceFragment();
                break;
            case R.id.rl_home:
                showHomeFragment();
                break;
            case R.id.rl_mine:
                showMineFragment();
                break;
            case R.id.rl_report:
                showReportFragment();
                break;
            case R.id.rl_warning:
                showWarningFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Each show method sets one tab's icon and label to the selected style and the other four to
     * unselected, then shows its fragment and hides the other four by tag.
     */
    private void showHomeFragment() {
        ivHome.setImageResource(R.mipmap.icon_one_selected);
        ivDevice.setImageResource(R.mipmap.icon_two_not_selected);
        ivReport.setImageResource(R.mipmap.icon_three_not_selected);
        ivWarning.setImageResource(R.mipmap.icon_four_not_selected);
        ivMine.setImageResource(R.mipmap.icon_five_not_selected);

        tvHome.setTextColor(getColor(R.color.color_1677FF));
        tvDevice.setTextColor(getColor(R.color.color_999999));
        tvReport.setTextColor(getColor(R.color.color_999999));
        tvWarning.setTextColor(getColor(R.color.color_999999));
        tvMine.setTextColor(getColor(R.color.color_999999));

        showFragment(homeFragment, "homeFragmentTag");
        hideFragment("deviceFragmentTag");
        hideFragment("entertainmentFragmentTag");
        hideFragment("sojournFragmentTag");
        hideFragment("mineFragmentTag");
    }

    private void showDeviceFragment() {
        ivHome.setImageResource(R.mipmap.icon_one_not_selected);
        ivDevice.setImageResource(R.mipmap.icon_two_selected);
        ivReport.setImageResource(R.mipmap.icon_three_not_selected);
        ivWarning.setImageResource(R.mipmap.icon_four_not_selected);
        ivMine.setImageResource(R.mipmap.icon_five_not_selected);

        tvHome.setTextColor(getColor(R.color.color_999999));
        tvDevice.setTextColor(getColor(R.color.color_1677FF));
        tvReport.setTextColor(getColor(R.color.color_999999));
        tvWarning.setTextColor(getColor(R.color.color_999999));
        tvMine.setTextColor(getColor(R.color.color_999999));

        showFragment(deviceFragment, "deviceFragmentTag");
        hideFragment("homeFragmentTag");
        hideFragment("entertainmentFragmentTag");
        hideFragment("sojournFragmentTag");
        hideFragment("mineFragmentTag");
    }

    private void showReportFragment() {
        ivHome.setImageResource(R.mipmap.icon_one_not_selected);
        ivDevice.setImageResource(R.mipmap.icon_two_not_selected);
        ivReport.setImageResource(R.mipmap.icon_three_selected);
        ivWarning.setImageResource(R.mipmap.icon_four_not_selected);
        ivMine.setImageResource(R.mipmap.icon_five_not_selected);

        tvHome.setTextColor(getColor(R.color.color_999999));
        tvDevice.setTextColor(getColor(R.color.color_999999));
        tvReport.setTextColor(getColor(R.color.color_1677FF));
        tvWarning.setTextColor(getColor(R.color.color_999999));
        tvMine.setTextColor(getColor(R.color.color_999999));

        showFragment(entertainmentFragment, "entertainmentFragmentTag");
        hideFragment("homeFragmentTag");
        hideFragment("deviceFragmentTag");
        hideFragment("sojournFragmentTag");
        hideFragment("mineFragmentTag");
    }

    private void showWarningFragment() {
        ivHome.setImageResource(R.mipmap.icon_one_not_selected);
        ivDevice.setImageResource(R.mipmap.icon_two_not_selected);
        ivReport.setImageResource(R.mipmap.icon_three_not_selected);
        ivWarning.setImageResource(R.mipmap.icon_four_selected);
        ivMine.setImageResource(R.mipmap.icon_five_not_selected);

        tvHome.setTextColor(getColor(R.color.color_999999));
        tvDevice.setTextColor(getColor(R.color.color_999999));
        tvReport.setTextColor(getColor(R.color.color_999999));
        tvWarning.setTextColor(getColor(R.color.color_1677FF));
        tvMine.setTextColor(getColor(R.color.color_999999));

        showFragment(sojournFragment, "sojournFragmentTag");
        hideFragment("homeFragmentTag");
        hideFragment("deviceFragmentTag");
        hideFragment("entertainmentFragmentTag");
        hideFragment("mineFragmentTag");
    }

    private void showMineFragment() {
        ivHome.setImageResource(R.mipmap.icon_one_not_selected);
        ivDevice.setImageResource(R.mipmap.icon_two_not_selected);
        ivReport.setImageResource(R.mipmap.icon_three_not_selected);
        ivWarning.setImageResource(R.mipmap.icon_four_not_selected);
        ivMine.setImageResource(R.mipmap.icon_five_selected);

        tvHome.setTextColor(getColor(R.color.color_999999));
        tvDevice.setTextColor(getColor(R.color.color_999999));
        tvReport.setTextColor(getColor(R.color.color_999999));
        tvWarning.setTextColor(getColor(R.color.color_999999));
        tvMine.setTextColor(getColor(R.color.color_1677FF));

        showFragment(mineFragment, "mineFragmentTag");
        hideFragment("homeFragmentTag");
        hideFragment("deviceFragmentTag");
        hideFragment("entertainmentFragmentTag");
        hideFragment("sojournFragmentTag");
    }

    /**
     * Adds the fragment on first use and only shows it after that. Tags that were never added are
     * skipped by hideFragment, so unvisited tabs cost nothing.
     */
    private void showFragment(Fragment fragment, String tag) {
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentByTag == null) {
            // Arguments are attached only before the first add, because a fragment's arguments
            // can't be set once it is added. Later visits reuse the fragment with the values it
            // first got.
            Bundle bundle = new Bundle();
            bundle.putString("devId", mDeviceId);
            bundle.putInt("devType", mDeviceType);
            fragment.setArguments(bundle);
            transaction.add(R.id.fl_main, fragment, tag);
            transaction.show(fragment);
        } else {
            transaction.show(fragmentByTag);
        }
        transaction.commitAllowingStateLoss();
        // Only the home tab changes the status bar font: it is light while mPercentage is below
        // 1.0 and dark at 1.0 or above. For example, 0.4 gives light text and 1.0 gives dark text.
        // Every other tab always uses dark text.
        if (tag.equals("homeFragmentTag")) {
            if (mPercentage < 1.0) {
                ImmersionBar.with(this)
                        .keyboardEnable(true)
                        .navigationBarEnable(true)
                        .navigationBarColor(R.color.white)
                        .transparentStatusBar()
                        .statusBarDarkFont(false)
                        .init();
            } else {
                ImmersionBar.with(this)
                        .keyboardEnable(true)
                        .navigationBarEnable(true)
                        .navigationBarColor(R.color.white)
                        .transparentStatusBar()
                        .statusBarDarkFont(true)
                        .init();
            }
        } else {
            ImmersionBar.with(this)
                    .keyboardEnable(true)
                    .navigationBarEnable(true)
                    .navigationBarColor(R.color.white)
                    .transparentStatusBar()
                    .statusBarDarkFont(true)
                    .init();
        }
    }

    /**
     * Commits a separate transaction per hidden tag. A null lookup means the tab was never opened,
     * so nothing is done.
     */
    private void hideFragment(String tag) {
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
        if (fragmentByTag != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(fragmentByTag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Used only in initData on restore. Like hideFragment, it ignores tags with no fragment.
     */
    private void removeFragment(String tag) {
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
        if (fragmentByTag != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragmentByTag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Callback from HomeNewFragment; the stored value is read the next time the home tab is shown.
     */
    @Override
    public void onPercentage(float percentage) {
        mPercentage = percentage;
    }

    /**
     * Gets the shared JWSClient for the current token with mCallBack attached. When the socket is
     * not open, a background thread connects or reconnects it, because the blocking calls must
     * stay off the UI thread.
     */
    private void connectServer() {
        String token = (String) SharedPreferencesUtils.getValue(context, "token", "");
        jwsClient = JWSClient.getInstance(mCallBack, token);
        Log.d("yxl", "jwsClient0:" + jwsClient.isOpen());
        if (jwsClient != null && !jwsClient.isOpen()) {
            final JWSClient client = jwsClient;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A fresh client gets a 5-second connection-lost timeout and waits up to 3
                    // seconds for its first connect. A client that is closing or closed is
                    // reconnected instead. Any other state is left alone.
                    if (client.getReadyState().equals(ReadyState.NOT_YET_CONNECTED)) {
                        try {
                            client.setConnectionLostTimeout(5);
                            client.connectBlocking(3, TimeUnit.SECONDS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (client.getReadyState().equals(ReadyState.CLOSING) || client.getReadyState().equals(ReadyState.CLOSED)) {
                        try {
                            client.reconnectBlocking();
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
     * Socket callback that turns server messages into UI events; opening the socket is only
     * logged.
     */
    private JWSClient.JWSCallBack mCallBack = new JWSClient.JWSCallBack() {
        @Override
        public void onOpen(ServerHandshake handShakeData) {
            Log.d("yxl", "onOpen:");
        }

        @Override
        public void onMessage(String message) {
            Log.d("yxl", "onMessage0:" + message);
            try {
                // Each message is expected to be JSON with an integer "type" and a string "data".
                // The data string holds a DeviceEntity. A malformed envelope is caught and logged,
                // and the message is dropped.
                JSONObject jsonObject = new JSONObject(message);
                int type = jsonObject.getInt("type");
                String data = jsonObject.getString("data");
                DeviceEntity healthEntity = new Gson().fromJson(data, DeviceEntity.class);

                // The type check and the event post run on the UI thread. Only message type 11
                // with device type 614, 615 or 616 posts a RadarEvent carrying the device id.
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (type == 11 && (healthEntity.getType() == 614 || healthEntity.getType() == 615
                                    || healthEntity.getType() == 616)) {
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
     * Raises a warning only when the alert's device id is in mDeviceList, so the user sees alerts
     * for their own loaded devices. The loop keeps scanning after a match, so each matching entry
     * calls showWarningDialog once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void radarEvent(RadarEvent radarEvent) {
        if (mDeviceList != null) {
            for (DeviceEntity deviceEntity : mDeviceList) {
                if (deviceEntity.getId().equals(radarEvent.getDevId())) {
                    showWarningDialog(radarEvent.getDevId());
                }
            }
        }
    }

    /**
     * Fired by NetworkChangeReceiver when connectivity returns. A logged-in user gets a fresh
     * device list and a socket reconnect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void networkEvent(NetworkEvent networkEvent) {
        String token = (String) SharedPreferencesUtils.getValue(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            getP().getDeviceList();
            connectServer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showEvent(ShowEvent showEvent) {
        // Type 0 logs out. It clears the device list and both tokens, resets the HTTP manager and
        // the JWSClient singleton, closes the socket and goes back to home. Type 4 switches to the
        // mine tab. Other types only reach the refresh below.
        if (showEvent.getType() == 0) {
            mDeviceList = null;
            SharedPreferencesUtils.setValue(this, "token", "");
            SharedPreferencesUtils.setValue(this, "accessToken", "");
            RxHttpManager.init(this, "", "");
            JWSClient.setInstance();
            if (jwsClient != null) {
                jwsClient.close();
                jwsClient = null;
            }
            showHomeFragment();
        } else {
            if (showEvent.getType() == 4) {
                showMineFragment();
            }
        }
        // The token is read again after the branch. After a logout it is empty, so nothing
        // reconnects. After a login event that stored a token, the list is loaded and the socket
        // reconnects.
        String token = (String) SharedPreferencesUtils.getValue(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            getP().getDeviceList();
            connectServer();
        }
    }

    /**
     * Called by the presenter with the server's latest release. The stored versionName starts as
     * the installed version.
     */
    public void newVersionSuccess(UpdateBean.Data data) {
        String verName = (String) SharedPreferencesUtils.getValue(this, "versionName", MatchesUtils.getVersionName(this));
        // Versions are compared part by part on their dot-separated numbers, so "1.10" is higher
        // than "1.9" and "4.3.1" than "4.3".
        if (MatchesUtils.compareVersion(data.getApp_version(), verName) > 0) {
            // The new version is saved before the dialog opens. The comparison then fails for the
            // same release, so each release prompts only once even if the user dismisses the
            // dialog.
            SharedPreferencesUtils.setValue(this, "versionName", data.getApp_version());
            new UpdateDialog(MainActivity.this, data.getContent(), data.getDownload_url()).show();
        }
    }

    private void showPrivacyDialog() {
        // Accepting is the only path that records consent.
        DescribeDialog privacyDialog = new DescribeDialog(this, 4, "");
        privacyDialog.setOnConfirmListener(new DescribeDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                SharedPreferencesUtils.setValue(MainActivity.this, "isPrivacyPolicy", true);
            }
        });
        privacyDialog.show();
    }

    /**
     * Checks on every global layout pass whether the soft keyboard covers the window. Each pass
     * also pushes the current isHide value to the registered communicator, whether or not it
     * changed.
     */
    private void keyboardListener() {
        final View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取窗口的可见区域
                final Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                // 根视图的高度
                int screenHeight = rootView.getRootView().getHeight();
                // 计算出键盘的高度
                int keypadHeight = screenHeight - rect.bottom;
                // 利用键盘的高度大于根视图高度的15%来判断键盘是否可见
                double keyHeight = screenHeight * 0.15;
                if (keypadHeight > keyHeight) {
                    // 键盘可见
                    if (isHide) {
                        isHide = false;
                        llMain.setVisibility(View.GONE);
                    }
                } else {
                    // 键盘不可见
                    if (!isHide) {
                        isHide = true;
                        llMain.setVisibility(View.VISIBLE);
                    }
                }
                if (fragmentCommunicator != null) {
                    fragmentCommunicator.passData(isHide);
                }
            }
        });
    }

    /**
     * While a warning dialog is showing, another alert only raises the counter and rewrites its
     * text, for example from 1 to 2 messages. Otherwise a new dialog opens on the newest tracked
     * activity, so it appears over whatever screen is in front.
     */
    private void showWarningDialog(final String deviceId) {
        if (warningDialog != null && warningDialog.isShowing()) {
            warnNum += 1;
            warningDialog.setContent("您有" + warnNum + "条新的预警消息，请及时关注。");
        } else {
            Activity activity = ActionUtils.getInstance().last();
            // No dialog is built when that activity is missing, finishing or destroyed, because a
            // window can't be attached to it. The alert is then dropped without changing the
            // counter.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                warningDialog = new WarningDialog(activity);
                warningDialog.setOnConfirmListener(new WarningDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming resets the counter and opens the message center for the
                        // device that opened this dialog, with device type 22.
                        warnNum = 1;
                        Intent intent = new Intent(context, MessageCenterActivity.class);
                        intent.putExtra("devId", deviceId);
                        intent.putExtra("devType", 22);
                        startActivity(intent);
                    }
                });
                warningDialog.show();
                // Called after show, so the dialog can't be cancelled and must be confirmed.
                warningDialog.setCancelEnable(false);
            }
        }
    }

    /**
     * Inner class so it can use the activity's CONNECTIVITY_SERVICE constant. A change to a
     * disconnected state posts nothing.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
            if (isConnected) {
                EventBus.getDefault().post(new NetworkEvent());
            }
        }
    }

    /**
     * Presenter success callback; the list replaces the old one and becomes the filter for
     * radarEvent.
     */
    public void getDeviceListSuccess(List<DeviceEntity> data) {
        mDeviceList = data;
    }

    public void mainFail(String data) {
        ToastUtils.showShort(this, data);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    /**
     * Keeps one keyboard-state receiver; a later call replaces the earlier one.
     */
    public void passVal(FragmentCommunicator fragmentCommunicator) {
        this.fragmentCommunicator = fragmentCommunicator;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen started with InstallUtils.UNKNOWN_CODE returns RESULT_OK, the APK
        // already saved as yjStar.apk in the external cache directory is installed.
        if (resultCode == RESULT_OK) {
            if (requestCode == InstallUtils.UNKNOWN_CODE) {
                InstallUtils.install(this, getExternalCacheDir() + "/yjStar.apk");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms exit through ActionUtils. For example, presses at
            // t=10000 and t=11500 are 1500 ms apart, so the second one exits. A slower second
            // press only shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showShort(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                ActionUtils.getInstance().OutSign();
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The socket and the receiver are released here, the counterparts of connectServer and the
        // registration in initData.
        if (jwsClient != null) {
            jwsClient.close();
            jwsClient = null;
        }
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
    }

    /**
     * Fragments implement this and register through passVal to learn whether the bottom bar is
     * visible.
     */
    public interface FragmentCommunicator {
        void passData(boolean keyboardListener);
    }
}
