/*
 * Shows a home dashboard for one followed device and keeps it current. When a stored token is
 * present, each resume asks the presenter for the device list. Its result handler picks the device
 * flagged for attention and shows one of three panels, or the product intro when none is flagged.
 * A one-second timer then polls the presenter for that device, and a websocket client pushes JSON
 * messages that refresh the same views on the UI thread. The attentionDevice field is the shared
 * state: list results set it, events and socket messages update it, and clearing it stops the
 * timer's polling.
 */
package com.jalrator.yjstar.device.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.device.activity.AddDeviceActivity;
import com.jalrator.yjstar.device.activity.BodyFatDetailsActivity;
import com.jalrator.yjstar.device.activity.CommonQuestionActivity;
import com.jalrator.yjstar.device.activity.DeviceDetailsActivity;
import com.jalrator.yjstar.device.activity.DeviceListActivity;
import com.jalrator.yjstar.device.activity.MessageCenterActivity;
import com.jalrator.yjstar.device.activity.ProductIntroductionActivity;
import com.jalrator.yjstar.device.activity.ReportListActivity;
import com.jalrator.yjstar.device.activity.SleepSelfActivity;
import com.jalrator.yjstar.device.bean.BodyFatEntity;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.bean.LightEntity;
import com.jalrator.yjstar.device.present.DevicePresent;
import com.jalrator.yjstar.main.activity.LoginActivity;
import com.jalrator.yjstar.main.event.EditEvent;
import com.jalrator.yjstar.main.event.NetworkEvent;
import com.jalrator.yjstar.main.event.RadarEvent;
import com.jalrator.yjstar.main.event.ShowEvent;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.JWSClient;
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

public class DeviceFragment extends BaseFragment<DevicePresent> implements View.OnClickListener {


    private ImageView ivSleepSelf, ivCommonProblem;
    private LinearLayout llProductIntroduction, llSleepReport, llMyDevice, llMessageCenter, llPersonalCenter, llPlusDevice, llBodyFat;
    private RelativeLayout rlProductIntroduction, rlDevice, rlNetwork, rlHeart, rlBreath, rlRadar;
    private TextView tvPersonName, tvHeartValue, tvBreatheValue, tvHeart, tvBreathe, tvRadar;
    private TextView tvTime, tvWeight, tvBmi, tvRom, tvBfr;
    private ImageView ivDevice, ivDeviceType, ivRadar;
    /**
     * Latest body-fat records for the followed device, set by bodyFatRecordSuccess and handed
     * whole to the details screen on click; it stays null until the first record response arrives.
     */
    private List<BodyFatEntity> mBodyFatList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    public void bindUI(View rootView) {
        // Registers the ShowEvent, EditEvent and NetworkEvent subscribers below; onDestroy
        // unregisters, so the two calls must stay paired or a second register of the same instance
        // would hit a live subscriber.
        EventBus.getDefault().register(this);
        ivSleepSelf = (ImageView) rootView.findViewById(R.id.iv_sleep_self);
        ivCommonProblem = (ImageView) rootView.findViewById(R.id.iv_common_problem);
        ViewGroup.LayoutParams layoutParams = ivSleepSelf.getLayoutParams();
        // Sizes the tile from half the width left after 43dp, keeping a 166:188 aspect; e.g.
        // 1080px width and 129px for 43dp gives (1080-129)/2 = 475, then 475*188/166 = 537px with
        // integer division.
        layoutParams.height = ((DimensUtils.getScreenWidth(context) - DimensUtils.dpToPxInt(context, 43)) / 2) * 188 / 166;
        ivSleepSelf.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = ivCommonProblem.getLayoutParams();
        // Same formula as the tile above, so the two side-by-side tiles always share one height.
        layoutParams1.height = ((DimensUtils.getScreenWidth(context) - DimensUtils.dpToPxInt(context, 43)) / 2) * 188 / 166;
        ivCommonProblem.setLayoutParams(layoutParams1);
        llProductIntroduction = (LinearLayout) rootView.findViewById(R.id.ll_product_introduction);
        llSleepReport = (LinearLayout) rootView.findViewById(R.id.ll_sleep_report);
        llMyDevice = (LinearLayout) rootView.findViewById(R.id.ll_my_device);
        llMessageCenter = (LinearLayout) rootView.findViewById(R.id.ll_message_center);
        llPersonalCenter = (LinearLayout) rootView.findViewById(R.id.ll_personal_center);
        llPlusDevice = (LinearLayout) rootView.findViewById(R.id.ll_plus_device);
        rlProductIntroduction = (RelativeLayout) rootView.findViewById(R.id.rl_product_introduction);
        rlDevice = (RelativeLayout) rootView.findViewById(R.id.rl_device);
        ivDeviceType = (ImageView) rootView.findViewById(R.id.iv_device_type);
        tvPersonName = (TextView) rootView.findViewById(R.id.tv_person_name);
        ivDevice = (ImageView) rootView.findViewById(R.id.iv_device);
        tvHeartValue = (TextView) rootView.findViewById(R.id.tv_heart_value);
        tvBreatheValue = (TextView) rootView.findViewById(R.id.tv_breathe_value);
        tvHeart = (TextView) rootView.findViewById(R.id.tv_heart);
        tvBreathe = (TextView) rootView.findViewById(R.id.tv_breathe);
        rlHeart = (RelativeLayout) rootView.findViewById(R.id.rl_heart);
        rlBreath = (RelativeLayout) rootView.findViewById(R.id.rl_breath);
        rlNetwork = (RelativeLayout) rootView.findViewById(R.id.rl_network);
        ivRadar = (ImageView) rootView.findViewById(R.id.iv_radar);
        tvRadar = (TextView) rootView.findViewById(R.id.tv_radar);
        rlRadar = (RelativeLayout) rootView.findViewById(R.id.rl_radar);
        llBodyFat = (LinearLayout) rootView.findViewById(R.id.ll_body_fat);
        tvTime = (TextView) rootView.findViewById(R.id.tv_time);
        tvWeight = (TextView) rootView.findViewById(R.id.tv_weight);
        tvBmi = (TextView) rootView.findViewById(R.id.tv_bmi);
        tvRom = (TextView) rootView.findViewById(R.id.tv_rom);
        tvBfr = (TextView) rootView.findViewById(R.id.tv_bfr);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // The timer can start before any device is known because its task does nothing while
        // attentionDevice is null.
        startTimer();
        // The reply lands in commentSwitch, which stays null until then and is passed as-is to the
        // sleep self screen.
        getP().commentSwitch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back from screens such as the device
        // list reloads the panel and reopens the socket if it dropped; with no token nothing is
        // loaded.
        if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
            getP().getDeviceList();
            connectClient();
        }
    }

    @Override
    public void setListener() {
        llProductIntroduction.setOnClickListener(this);
        ivSleepSelf.setOnClickListener(this);
        llSleepReport.setOnClickListener(this);
        ivCommonProblem.setOnClickListener(this);
        llMyDevice.setOnClickListener(this);
        llMessageCenter.setOnClickListener(this);
        llPersonalCenter.setOnClickListener(this);
        llPlusDevice.setOnClickListener(this);
        rlDevice.setOnClickListener(this);
        rlNetwork.setOnClickListener(this);
        llBodyFat.setOnClickListener(this);
    }

    @Override
    public DevicePresent newP() {
        return new DevicePresent(context);
    }


    @Override
    public void onClick(View v) {
        // Returns early when the double-click check rejects this view id, so rapid repeat taps
        // don't start two screens.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.iv_sleep_self:
                Intent intent = new Intent(context, SleepSelfActivity.class);
                intent.putExtra("commentSwitch", commentSwitch);
                startActivity(intent);
                break;
            case R.id.iv_common_problem:
                startActivity(new Intent(context, CommonQuestionActivity.class));
                break;
            case R.id.ll_product_introduction:
                startActivity(new Intent(context, ProductIntroductionActivity.class));
                break;
            case R.id.ll_sleep_report:
                // Without a token the tap goes to login instead; the same gate guards the device
                // list, message center and add-device entries below.
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(context, ReportListActivity.class));
                break;

            case R.id.ll_my_device:
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(context, DeviceListActivity.class));
                break;
            case R.id.ll_message_center:
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(context, MessageCenterActivity.class));
                break;
            case R.id.ll_personal_center:
                // This fragment's own showEvent ignores every type but 0, so this post changes
                // nothing in this fragment.
                EventBus.getDefault().post(new ShowEvent(4));
                break;
            case R.id.ll_plus_device:
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(context, AddDeviceActivity.class));
                break;
            case R.id.rl_device:
                // Details open only for a followed device that is online and not of type 22;
                // otherwise the tap does nothing, with no message.
                if (attentionDevice != null && attentionDevice.getOnline() == 1 && attentionDevice.getType() != 22) {
                    Intent intent2 = new Intent(context, DeviceDetailsActivity.class);
                    int type = attentionDevice.getType();
                    // For type 33 the device code is sent as devId instead of the id, and the code
                    // is also sent separately.
                    intent2.putExtra("devId", type == 33 ? attentionDevice.getCode() : attentionDevice.getId());
                    intent2.putExtra("code", attentionDevice.getCode());
                    intent2.putExtra("online", attentionDevice.getOnline());
                    intent2.putExtra("personName", attentionDevice.getPerson_name());
                    intent2.putExtra("name", attentionDevice.getName());
                    intent2.putExtra("devType", type);
                    intent2.putExtra("personInfo", attentionDevice.getPerson_info());
                    startActivity(intent2);
                }
                break;
            case R.id.rl_network:
                Intent intent1 = new Intent(context, AddDeviceActivity.class);
                // The followed device goes along as an extra; it is null when nothing is followed.
                intent1.putExtra("deviceData", attentionDevice);
                startActivity(intent1);
                break;
            case R.id.ll_body_fat:
                if (mBodyFatList != null && mBodyFatList.size() > 0) {
                    Intent intent3 = new Intent(context, BodyFatDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast needs the list object to be Serializable at runtime, or it throws
                    // ClassCastException.
                    bundle.putSerializable("bodyFatList", (Serializable) mBodyFatList);
                    intent3.putExtras(bundle);
                    startActivity(intent3);
                } else {
                    ToastUtils.showShort(context, "暂无体脂记录");
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showEvent(ShowEvent showEvent) {
        // Only type 0 resets the dashboard to the product intro; other types are ignored here.
        if (showEvent.getType() == 0) {
            rlProductIntroduction.setVisibility(View.VISIBLE);
            rlDevice.setVisibility(View.GONE);
            rlNetwork.setVisibility(View.GONE);
            // Clearing the device also makes the timer task skip its polling and makes socket
            // messages stop matching.
            attentionDevice = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editEvent(EditEvent editEvent) {
        // Matches on the device code; edits for any other device are dropped.
        if (attentionDevice != null && editEvent.getCode().equals(attentionDevice.getCode())) {
            tvPersonName.setText(editEvent.getPersonEntity().getName());
            // Updating the cached entity means the next tap on the device row passes the edited
            // names and person info.
            attentionDevice.setName(editEvent.getDeviceName());
            attentionDevice.setPerson_name(editEvent.getPersonEntity().getName());
            attentionDevice.setPerson_info(editEvent.getPersonEntity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void networkEvent(NetworkEvent networkEvent) {
        // Reconnects only when logged in; connectClient itself does nothing further if the client
        // is already open.
        if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
            connectClient();
        }
    }

    /**
     * Flag text from the comment switch request, forwarded to the sleep self screen.
     */
    private String commentSwitch;

    public void commentSwitchSuccess(String data) {
        commentSwitch = data;
    }

    public void getLightListSuccess(List<LightEntity> lightList) {
        if (null != lightList && lightList.size() > 0) {
            // Only the first entry is used; its status text equal to the literal here maps to 1,
            // any other text to 0, and the result uses the always-show offline rule (type 1).
            int online = lightList.get(0).getStatus().equals("在线") ? 1 : 0;
            refreshStatus(lightList.get(0).getHeartNum(), lightList.get(0).getBreathNum(), online, 1);
        }
    }

    /**
     * Websocket client obtained in connectClient and closed and nulled in onDestroy.
     */
    private JWSClient jwsClient;

    /**
     * Repaints the heart/breath panel for the followed device; type 0 is used for list data, and 1
     * for socket and light data.
     */
    private void refreshStatus(int heartNum, int breathNum, int online, int type) {
        // A null context or no followed device makes this a no-op, which covers results arriving
        // after detach or after the device was cleared.
        if (context != null && attentionDevice != null) {
            tvPersonName.setText(attentionDevice.getPerson_name());
            tvHeartValue.setText(heartNum + "");
            tvBreatheValue.setText(breathNum + "");
            // Storing the new online value lets onClick's device-row check follow the latest
            // status.
            attentionDevice.setOnline(online);
            if (attentionDevice.getType() == 33) {
                ivDeviceType.setImageResource(online == 1 ? R.mipmap.icon_light_online : R.mipmap.icon_light_offline);
                ivDevice.setImageResource(R.mipmap.icon_product_light);
            } else {
                ivDeviceType.setImageResource(online == 1 ? R.mipmap.icon_equ_online : R.mipmap.icon_equ_offline);
                ivDevice.setImageResource(R.mipmap.icon_product_monitor);
            }
            tvHeartValue.setTextColor(online == 1 ? context.getColor(R.color.color_333333) : context.getColor(R.color.color_ADB2B0));
            tvBreatheValue.setTextColor(online == 1 ? context.getColor(R.color.color_333333) : context.getColor(R.color.color_ADB2B0));
            tvHeart.setTextColor(online == 1 ? context.getColor(R.color.color_4EAF8F) : context.getColor(R.color.color_C0CAC6));
            tvBreathe.setTextColor(online == 1 ? context.getColor(R.color.color_4EAF8F) : context.getColor(R.color.color_C0CAC6));
            rlHeart.setBackgroundResource(online == 1 ? R.mipmap.icon_heart_online : R.mipmap.icon_heart_offline);
            rlBreath.setBackgroundResource(online == 1 ? R.mipmap.icon_breath_online : R.mipmap.icon_breath_offline);
            // For list data the network row shows only for an offline device of type 11; e.g. an
            // offline type 33 shows it with type 1 but hides it with type 0.
            if (type == 0) {
                rlNetwork.setVisibility(online == 0 && attentionDevice.getType() == 11 ? View.VISIBLE : View.GONE);
            } else {
                rlNetwork.setVisibility(online == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * A type of 1 reads helpReport, the socket payload field. Anything else reads help_report, the
     * list field. The branches are checked in order: help request, then enable 2, then offline,
     * then the people states. If no branch matches, the text and image are cleared. The device-type
     * icon is always updated.
     */
    private void refreshRadar(DeviceEntity healthEntity, int type) {
        ivDeviceType.setImageResource(healthEntity.getOnline() == 1 ? R.mipmap.icon_radar_online : R.mipmap.icon_radar_offline);
        String helpReport;
        if (type == 1) {
            helpReport = healthEntity.getHelpReport();
        } else {
            helpReport = healthEntity.getHelp_report();
        }
        if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && "1".equals(helpReport)) {
            ivRadar.setImageResource(R.mipmap.icon_fall_six);
            tvRadar.setText("求助");
        } else if (healthEntity.getEnable() == 2) {
            ivRadar.setImageResource(R.mipmap.icon_fall_seven);
            tvRadar.setText("停用");
        } else if (healthEntity.getOnline() == 0) {
            ivRadar.setImageResource(R.mipmap.icon_fall_seven);
            tvRadar.setText("离线");
        } else if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && healthEntity.getPeopleStatus() == 0 && !"1".equals(helpReport)) {
            ivRadar.setImageResource(R.mipmap.icon_fall_four);
            tvRadar.setText("无人");
        } else if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && healthEntity.getPeopleStatus() == 1 && healthEntity.getFallStatus() != 1 && !"1".equals(helpReport) && healthEntity.getIsStatic() != 1) {
            ivRadar.setImageResource(R.mipmap.icon_fall_one);
            tvRadar.setText("静止");
        } else if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && healthEntity.getPeopleStatus() == 2 && healthEntity.getFallStatus() != 1 && !"1".equals(helpReport)) {
            ivRadar.setImageResource(R.mipmap.icon_fall_two);
            tvRadar.setText("活动");
        } else if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && healthEntity.getPeopleStatus() != 0 && healthEntity.getFallStatus() == 1 && !"1".equals(helpReport)) {
            ivRadar.setImageResource(R.mipmap.icon_fall_five);
            tvRadar.setText("疑似跌倒");
        } else if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && healthEntity.getPeopleStatus() != 0 && healthEntity.getIsStatic() == 1 && healthEntity.getFallStatus() != 1 && !"1".equals(helpReport)) {
            ivRadar.setImageResource(R.mipmap.icon_fall_three);
            tvRadar.setText("静止驻留");
        } else {
            ivRadar.setImageDrawable(null);
            tvRadar.setText("");
        }
    }

    /**
     * The one device the dashboard follows; read by the timer thread and written on the main
     * thread.
     */
    private DeviceEntity attentionDevice;

    public void getDeviceListSuccess(List<DeviceEntity> deviceList) {
        List<DeviceEntity> arrayList = new ArrayList<>();
        // Every flagged entry is collected, but attentionDevice ends as the last flagged one; e.g.
        // flags on entries 1 and 3 leave entry 3 followed.
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).getIs_attention() == 1) {
                arrayList.add(deviceList.get(i));
                attentionDevice = deviceList.get(i);
            }
        }
        // The branch only tests the count; the panel is chosen by the followed device's type.
        if (arrayList.size() > 0) {
            rlProductIntroduction.setVisibility(View.GONE);
            if (attentionDevice.getType() == 22) {//雷达
                rlDevice.setVisibility(View.VISIBLE);
                llBodyFat.setVisibility(View.GONE);
                rlHeart.setVisibility(View.GONE);
                rlBreath.setVisibility(View.GONE);
                rlRadar.setVisibility(View.VISIBLE);
                rlNetwork.setVisibility(View.GONE);
                tvPersonName.setText(attentionDevice.getPerson_name());
                ivDevice.setImageResource(R.mipmap.icon_product_radar);
                // Type 0 makes refreshRadar read the list field help_report.
                refreshRadar(attentionDevice, 0);
            } else if (attentionDevice.getType() == 44) {//体脂秤
                rlDevice.setVisibility(View.GONE);
                llBodyFat.setVisibility(View.VISIBLE);
                rlNetwork.setVisibility(View.GONE);
                // The panel's values come later, when the record request returns to
                // bodyFatRecordSuccess.
                getP().bodyFatRecord(attentionDevice.getId());
            } else {
                rlDevice.setVisibility(View.VISIBLE);
                llBodyFat.setVisibility(View.GONE);
                rlHeart.setVisibility(View.VISIBLE);
                rlBreath.setVisibility(View.VISIBLE);
                rlRadar.setVisibility(View.GONE);
                // Uses the list's heart and respiration rates as initial values until polling or
                // socket data replaces them.
                refreshStatus(attentionDevice.getHeart_rate(), attentionDevice.getResp_rate(), attentionDevice.getOnline(), 0);
            }
        } else {
            rlProductIntroduction.setVisibility(View.VISIBLE);
            rlDevice.setVisibility(View.GONE);
            rlNetwork.setVisibility(View.GONE);
            llBodyFat.setVisibility(View.GONE);
            // Nulling the device stops the timer's polling and makes socket messages and clicks
            // ignore the old device.
            attentionDevice = null;
        }
    }

    private void connectClient() {
        String token = (String) SharedPreferencesUtils.getValue(context, "token", "");
        // Takes the client from JWSClient.getInstance with this fragment's callback and the
        // current token, then connects it only if it is not already open.
        jwsClient = JWSClient.getInstance(mCallBack, token);
        Log.d("DeviceFragment", "jwsClient1:" + jwsClient.isOpen());
        if (jwsClient != null && !jwsClient.isOpen()) {
            final JWSClient client = jwsClient;
            // The connect calls block, so they run on a new thread to keep the main thread free.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (client.getReadyState().equals(ReadyState.NOT_YET_CONNECTED)) {
                        try {
                            // Sets a 5-second lost-connection check, then waits up to 3 seconds
                            // for the first connect; a failure is only printed.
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
     * Socket callback shared with JWSClient; opening only logs, and onMessage drives the live
     * updates.
     */
    private JWSClient.JWSCallBack mCallBack = new JWSClient.JWSCallBack() {

        @Override
        public void onOpen(ServerHandshake handShakeData) {
            Log.d("DeviceFragment", "onOpen:");
        }

        @Override
        public void onMessage(String msg) {
            Log.d("DeviceFragment", "onMessage5:" + msg);
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // Each message carries an integer type and a data field, which is read as text and
                // turned into a DeviceEntity by Gson whatever the type.
                int type = jsonObject.getInt("type");
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                DeviceEntity healthEntity = gson.fromJson(data, DeviceEntity.class);
                if (context != null) {
                    // View updates are posted to the UI thread, and skipped if the fragment has no
                    // context.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Type 61 matches the followed device by dev_id, while type 22 below
                            // matches by devId; the two messages use different id fields.
                            if (type == 61 && attentionDevice != null && attentionDevice.getId().equals(healthEntity.getDev_id())) {
                                refreshStatus(healthEntity.getHeart_rate(), healthEntity.getResp_rate(), healthEntity.getOnline(), 1);
                            }
                            if (type == 22 && attentionDevice != null && attentionDevice.getId().equals(healthEntity.getDevId())) {
                                refreshRadar(healthEntity, 1);
                            }
                            // This case is not tied to the followed device: any dev_id with these
                            // sub-types is posted as a RadarEvent.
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

    public void bodyFatRecordSuccess(List<BodyFatEntity> bodyFatList) {
        // Stored before the size check so the click handler sees an empty list, not the old one,
        // after an empty reply.
        mBodyFatList = bodyFatList;
        // Only the newest-first entry 0 is shown; an empty list blanks all five fields.
        if (bodyFatList.size() > 0) {
            tvTime.setText(DateTimeUtils.timeToMinuteStr(bodyFatList.get(0).getPush_time()));
            tvWeight.setText(bodyFatList.get(0).getWeight() + "kg");
            tvBmi.setText(bodyFatList.get(0).getBmi());
            tvRom.setText(bodyFatList.get(0).getRom() + "%");
            tvBfr.setText(bodyFatList.get(0).getBfr() + "%");
        } else {
            tvTime.setText("");
            tvWeight.setText("");
            tvBmi.setText("");
            tvRom.setText("");
            tvBfr.setText("");
        }
    }

    public void getDeviceListFail(String msg) {
        // Shows the failure text as a short toast; panels keep their previous state.
        ToastUtils.showShort(context, msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(context, "网络请求失败，请稍后再试");
    }

    private Timer timer;
    private TimerTask task;

    /**
     * Runs only once while a timer exists; the task fires at once and then every 1000 ms on the
     * timer's own thread.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    // Reads the field once into a local so a null set on the main thread between
                    // the check and the calls can't break this run.
                    DeviceEntity device = attentionDevice;
                    if (device != null) {
                        // Type 33 devices are polled by code through getLightIds; every other type
                        // goes by id through keepDevice.
                        if (device.getType() == 33) {
                            List<String> list = new ArrayList<>();
                            list.add(device.getCode());
                            getP().getLightIds(list);
                        } else {
                            getP().keepDevice(device.getId());
                        }
                    }
                }
            };
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * Cancels the task and timer and nulls both so a later startTimer can build a fresh pair.
     */
    private void stopTimer() {
        if (timer != null) {
            if (task != null) {
                task.cancel();
                timer.cancel();
                task = null;
                timer = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering, stopping the timer and closing the socket here stops events, polling and
        // socket messages from reaching this destroyed fragment.
        EventBus.getDefault().unregister(this);
        stopTimer();
        if (jwsClient != null) {
            jwsClient.close();
            jwsClient = null;
        }
    }
}
