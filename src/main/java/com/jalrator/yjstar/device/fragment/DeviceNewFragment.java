/*
 * Builds the device home screen: it binds tiles for devices, reports, messages and health topics,
 * shows the latest blood pressure, blood sugar and weight, and shows or hides a card asking the
 * user to complete a health record. Data arrives through the DeviceNewPresent presenter from
 * getP(), whose results come back through the public Success and failure methods in the lower half
 * of the file. Most taps first check for a non-empty "token" in SharedPreferences and open
 * LoginActivity without one. The sound-light tile starts a chain of one request per device, using
 * the shared fields index and mDeviceList, before a screen opens. Login and logout arrive as
 * ShowEvent messages over EventBus.
 */
package com.jalrator.yjstar.device.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xselector.XSelector;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.device.activity.AddDeviceActivity;
import com.jalrator.yjstar.device.activity.BloodPressureActivity;
import com.jalrator.yjstar.device.activity.BodyFatDetailsActivity;
import com.jalrator.yjstar.device.activity.CommonQuestionActivity;
import com.jalrator.yjstar.device.activity.DeviceCenterActivity;
import com.jalrator.yjstar.device.activity.MessageCenterActivity;
import com.jalrator.yjstar.device.activity.ReportListActivity;
import com.jalrator.yjstar.device.activity.SleepDeviceActivity;
import com.jalrator.yjstar.device.activity.SleepSelfActivity;
import com.jalrator.yjstar.device.activity.SoundLightSleepActivity;
import com.jalrator.yjstar.device.bean.BodyFatEntity;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.bean.HealthInfoBean;
import com.jalrator.yjstar.device.bean.ShareUserEntity;
import com.jalrator.yjstar.device.present.DeviceNewPresent;
import com.jalrator.yjstar.main.activity.LoginActivity;
import com.jalrator.yjstar.main.event.ShowEvent;
import com.jalrator.yjstar.mine.activity.HealthRecordCardActivity;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every clickable view shares the single onClick below, which tells them apart by view id.
 */
public class DeviceNewFragment extends BaseFragment<DeviceNewPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivAddDevice;// 添加设备
    private LinearLayout llSleepReport, llMyDevice, llMessageCenter;
    private LinearLayout llSoundLight;
    private RelativeLayout rlHealthCard;
    private ImageView ivCardClose;
    private TextView tvCompleteInformation;
    private LinearLayout llKnowBloodPressure, llKnowBloodSugar;
    private LinearLayout llSleepSelf;
    private LinearLayout llCommonProblem;

    private LinearLayout llUricAcid, llTotalCholesterol; // 血尿酸、总胆固醇
    private TextView tvBloodPressureStatus, tvBloodPressureValue, tvBloodPressureUnit; // 血压
    private TextView tvBloodSugarStatus, tvBloodSugarValue, tvBloodSugarUnit; // 血糖
    private TextView tvWeightStatus, tvWeightValue, tvWeightUnit; // 体重
    private ImageView ivBloodPressure, ivBloodSugar, ivWeight;

    private LinearLayout llKnowWeight;
    private LinearLayout llSleepDevice;

    /**
     * Stays null until commentSwitchSuccess runs; it is passed on unchanged, null included, to
     * SleepSelfActivity.
     */
    private String commentSwitch; // 自助评估开关
    /**
     * Taken from userInfoSuccess; it is compared with each share user's phone to decide which
     * sound-light devices this account owns as primary.
     */
    private String phoneNumber; // 手机号
    /**
     * Sound-light devices found so far whose primary user has this account's phone; replaced by a
     * new list each time the type-0 device list arrives.
     */
    private List<DeviceEntity> mDeviceList;
    /**
     * Position of the device whose share users are being checked in the chain run by
     * userDeviceListSuccess; reset to 0 before the first request.
     */
    private int index;
    /**
     * Health record from getHealthRecordSuccess; null gates the four measurement tiles and the
     * body-fat tile behind a prompt toast, and logout sets it back to null.
     */
    private UserInfoBean.Data mUserInfo;

    @Override
    public void bindUI(View rootView) {
        // Paired with the unregister in onDestroy, so showEvent keeps receiving login and logout
        // events for the life of the fragment.
        EventBus.getDefault().register(this);

        viewStatusBarBg = rootView.findViewById(R.id.view_status_bar_bg);
        // Lets ImmersionBar size the placeholder view to the status bar height, so the content
        // starts below it.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);

        ivAddDevice = rootView.findViewById(R.id.iv_add_device);
        llSleepReport = rootView.findViewById(R.id.ll_sleep_report);
        llMyDevice = rootView.findViewById(R.id.ll_my_device);
        llMessageCenter = rootView.findViewById(R.id.ll_message_center);
        llSoundLight = rootView.findViewById(R.id.ll_sound_light);

        rlHealthCard = rootView.findViewById(R.id.rl_health_card);
        ivCardClose = rootView.findViewById(R.id.iv_card_close);
        tvCompleteInformation = rootView.findViewById(R.id.tv_complete_information);
        llKnowBloodPressure = rootView.findViewById(R.id.ll_know_blood_pressure);
        llKnowBloodSugar = rootView.findViewById(R.id.ll_know_blood_sugar);
        llSleepSelf = rootView.findViewById(R.id.ll_sleep_self);
        llCommonProblem = rootView.findViewById(R.id.ll_common_problem);

        llUricAcid = rootView.findViewById(R.id.ll_uric_acid);
        llTotalCholesterol = rootView.findViewById(R.id.ll_total_cholesterol);
        tvBloodPressureStatus = rootView.findViewById(R.id.tv_blood_pressure_status);
        tvBloodPressureValue = rootView.findViewById(R.id.tv_blood_pressure_value);
        tvBloodPressureUnit = rootView.findViewById(R.id.tv_blood_pressure_unit);
        tvBloodSugarStatus = rootView.findViewById(R.id.tv_blood_sugar_status);
        tvBloodSugarValue = rootView.findViewById(R.id.tv_blood_sugar_value);
        tvBloodSugarUnit = rootView.findViewById(R.id.tv_blood_sugar_unit);
        tvWeightStatus = rootView.findViewById(R.id.tv_weight_status);
        tvWeightValue = rootView.findViewById(R.id.tv_weight_value);
        tvWeightUnit = rootView.findViewById(R.id.tv_weight_unit);
        ivBloodPressure = rootView.findViewById(R.id.iv_blood_pressure);
        ivBloodSugar = rootView.findViewById(R.id.iv_blood_sugar);
        ivWeight = rootView.findViewById(R.id.iv_weight);

        llKnowWeight = rootView.findViewById(R.id.ll_know_weight);
        llSleepDevice = rootView.findViewById(R.id.ll_sleep_device);
        // Runs last because it styles tvCompleteInformation, which must already be bound by the
        // lookup above.
        initShadow();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Requested once; the result is kept in commentSwitch for the self-assessment tile.
        getP().commentSwitch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen re-requests the health record, latest vitals and user info,
        // so a logged-out user triggers no requests and keeps the placeholders.
        if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
            getP().getHealthRecord();
            getP().healthInfo();
            getP().userInfo();
        }
    }

    @Override
    public void setListener() {
        llSleepReport.setOnClickListener(this);
        llSleepSelf.setOnClickListener(this);
        llCommonProblem.setOnClickListener(this);
        llMyDevice.setOnClickListener(this);
        llMessageCenter.setOnClickListener(this);
        llSoundLight.setOnClickListener(this);
        ivAddDevice.setOnClickListener(this);
        tvCompleteInformation.setOnClickListener(this);
        llKnowBloodPressure.setOnClickListener(this);
        llKnowBloodSugar.setOnClickListener(this);
        llUricAcid.setOnClickListener(this);
        llTotalCholesterol.setOnClickListener(this);
        ivCardClose.setOnClickListener(this);
        llKnowWeight.setOnClickListener(this);
        llSleepDevice.setOnClickListener(this);
    }

    @Override
    public DeviceNewPresent newP() {
        return new DeviceNewPresent(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_new;
    }

    @Override
    public void onClick(View v) {
        // When the check returns false the tap is dropped, so a quick repeat on the same view id
        // opens nothing twice.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            // Starts a device-list request with type 0; the screen only opens after
            // getDeviceListSuccess and the per-device chain in userDeviceListSuccess finish.
            case R.id.ll_sound_light: // 声光睡眠
                if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    getP().getDeviceList(0);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ll_sleep_report: // 睡眠报告
                if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, ReportListActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ll_message_center: // 消息中心
                if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, MessageCenterActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ll_my_device: // 我的设备
                if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, DeviceCenterActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.iv_add_device: // 添加设备
                if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, AddDeviceActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.tv_complete_information: // 完善健康档案信息
                if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    // mUserInfo may still be null here, for example before getHealthRecordSuccess
                    // arrives, and is passed as the "userInfo" extra as it is.
                    Intent intent = new Intent(context, HealthRecordCardActivity.class);
                    intent.putExtra("userInfo", mUserInfo);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ll_know_blood_pressure: // 了解血压
                if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    // A logged-in user without a health record gets a prompt toast rather than the
                    // detail screen.
                    if (mUserInfo != null) {
                        Intent intent = new Intent(context, BloodPressureActivity.class);
                        intent.putExtra("customerId", mUserInfo.getId());
                        // The four measurement tiles all open BloodPressureActivity and differ
                        // only by this "type" extra: 0 here, 1 for blood sugar, 2 for uric acid
                        // and 3 for total cholesterol.
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort(context, "请先完善健康档案信息");
                    }
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ll_know_blood_sugar: // 了解血糖
                if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    if (mUserInfo != null) {
                        Intent intent = new Intent(context, BloodPressureActivity.class);
                        intent.putExtra("customerId", mUserInfo.getId());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort(context, "请先完善健康档案信息");
                    }
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ll_uric_acid: // 血尿酸
                if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    if (mUserInfo != null) {
                        Intent intent = new Intent(context, BloodPressureActivity.class);
                        intent.putExtra("customerId", mUserInfo.getId());
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort(context, "请先完善健康档案信息");
                    }
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ll_total_cholesterol: // 总胆固醇
                if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    if (mUserInfo != null) {
                        Intent intent = new Intent(context, BloodPressureActivity.class);
                        intent.putExtra("customerId", mUserInfo.getId());
                        intent.putExtra("type", 3);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort(context, "请先完善健康档案信息");
                    }
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.iv_card_close: // 关闭健康档案信息卡
                // Saving today's date under "currentDate" makes getHealthRecordSuccess keep the
                // card hidden while getCurrentDate still returns that same string.
                String currentDate = DateTimeUtils.getCurrentDate();
                SharedPreferencesUtils.setValue(context, "currentDate", currentDate);
                rlHealthCard.setVisibility(View.GONE);
                break;
            case R.id.ll_sleep_self: // 自助评估
                // Self-assessment and common questions need no token; they open for logged-out
                // users too.
                Intent intent = new Intent(context, SleepSelfActivity.class);
                intent.putExtra("commentSwitch", commentSwitch);
                startActivity(intent);
                break;
            case R.id.ll_common_problem: // 常见问题
                startActivity(new Intent(context, CommonQuestionActivity.class));
                break;
            case R.id.ll_know_weight: // 了解体脂
                if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    if (mUserInfo != null) {
                        // The detail screen opens from bodyFatRecordSuccess, and only when records
                        // exist.
                        getP().bodyFatRecord();
                    } else {
                        ToastUtils.showShort(context, "请先完善健康档案信息");
                    }
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ll_sleep_device: // 睡眠仪设备
                if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    // Type 1 makes getDeviceListSuccess filter for sleep devices and open
                    // SleepDeviceActivity directly, with no per-device chain.
                    getP().getDeviceList(1);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showEvent(ShowEvent showEvent) {
        // Type -1 repeats the three requests made by onResume, since a login made while this
        // fragment stays resumed would not trigger onResume again.
        if (showEvent.getType() == -1) { // 登录成功请求接口
            getP().getHealthRecord();
            getP().healthInfo();
            getP().userInfo();
        } else if (showEvent.getType() == 0) { // 退出登录
            // Type 0 restores the placeholder state: "--" values, hidden units and status labels,
            // and the "none" icons.
            tvBloodPressureValue.setText("--");
            tvBloodPressureUnit.setVisibility(View.GONE);
            tvBloodPressureStatus.setVisibility(View.GONE);
            ivBloodPressure.setImageResource(R.mipmap.icon_blood_pressure_none);

            tvBloodSugarValue.setText("--");
            tvBloodSugarUnit.setVisibility(View.GONE);
            tvBloodSugarStatus.setVisibility(View.GONE);
            ivBloodSugar.setImageResource(R.mipmap.icon_blood_sugar_none);

            tvWeightValue.setText("--");
            tvWeightUnit.setVisibility(View.GONE);
            tvWeightStatus.setVisibility(View.GONE);
            ivWeight.setImageResource(R.mipmap.icon_weight_none);

            // The card is hidden on logout, and clearing mUserInfo makes the gated tiles show the
            // prompt toast again.
            rlHealthCard.setVisibility(View.GONE);

            mUserInfo = null;
        }
    }

    // 添加阴影
    private void initShadow() {
        // Converts a 29dp corner radius and a 6dp shadow radius to pixels and draws a white
        // background with a shadow behind the complete-information button.
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 29.0F))
                .setBgColor(context.getColor(R.color.white))
                .setShadowColor(context.getColor(R.color.color_0F000000))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 6.0F))
                .into(tvCompleteInformation);
    }

    /**
     * -----------------------------------------网络请求回调--------------------------------------
     */
    /**
     * 体脂记录
     */
    public void bodyFatRecordSuccess(List<BodyFatEntity> bodyFatList) {
        // A null or empty list shows a no-records toast instead of opening the detail screen.
        if (bodyFatList != null && bodyFatList.size() > 0) {
            Intent intent = new Intent(context, BodyFatDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The list travels as a single Serializable extra named "bodyFatList" inside a Bundle.
            bundle.putSerializable("bodyFatList", (Serializable) bodyFatList);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtils.showShort(context, "暂无体脂记录");
        }
    }

    /**
     * 自助评估开关
     */
    public void commentSwitchSuccess(String data) {
        // Stored as given and read only when the self-assessment tile is tapped.
        commentSwitch = data;
    }

    /**
     * 获取健康档案
     */
    public void getHealthRecordSuccess(UserInfoBean.Data data) {
        // Assigned before the null check, so a missing record also clears any earlier mUserInfo.
        mUserInfo = data;
        // With a record the card is always hidden; without one it is shown unless it was closed
        // under the current date.
        if (data != null) {
            rlHealthCard.setVisibility(View.GONE);
        } else {
            // Empty when the card has never been closed, which never equals a current date string,
            // so the card appears.
            String lastCurrentDate = (String) SharedPreferencesUtils.getValue(context, "currentDate", "");
            String currentDate = DateTimeUtils.getCurrentDate();
            // When the dates match the visibility is left as it is, so a card closed under today's
            // date stays hidden.
            if (!currentDate.equals(lastCurrentDate)) {
                rlHealthCard.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取用户信息
     */
    public void userInfoSuccess(UserInfoBean.Data data) {
        if (data != null) {
            // A null result keeps the earlier phoneNumber.
            phoneNumber = data.getPhone_number();
        }
    }

    /**
     * 设备使用者列表用于判断（点击设备）当前账号是不是主账号
     */
    public void userDeviceListSuccess(List<ShareUserEntity> shareUserEntityList, List<DeviceEntity> deviceEntityList) {
        // The first share user who is primary (is_primary 1) and has this account's phone makes
        // the device count as owned; the break stops after that first match.
        for (ShareUserEntity shareUserEntity : shareUserEntityList) {
            if (shareUserEntity.getIs_primary() == 1 && shareUserEntity.getPhone().equals(phoneNumber)) {
                // index points into the same list that was passed along the chain, which starts as
                // the type-33 list built in getDeviceListSuccess.
                mDeviceList.add(deviceEntityList.get(index));
                break;
            }
        }
        // Advances to the next device whether or not this one matched.
        index++;
        // With three devices, callbacks run at index 0, 1 and 2; after the third, index becomes 3,
        // which is not below 3, so the loop ends and the matched devices are shown.
        if (index < deviceEntityList.size()) {
            getP().userDeviceList(deviceEntityList.get(index).getPerson_info().getDev_id(), deviceEntityList);
        } else {
            // If no device matched, a toast appears and no screen opens.
            if (mDeviceList.size() > 0) {
                Intent intent = new Intent(context, SoundLightSleepActivity.class); // 声光睡眠设备
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceList", (Serializable) mDeviceList);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                ToastUtils.showShort(context, "您未添加睡眠灯设备");
            }
        }
    }

    /**
     * 获取设备列表
     */
    public void getDeviceListSuccess(List<DeviceEntity> deviceEntityList, int type) {
        // Type 1 comes from the sleep-device tile and any other value, such as the 0 from the
        // sound-light tile, takes the else branch; a null list counts as empty in both.
        if (type == 1) { // 睡眠仪设备
            List<DeviceEntity> mCenterEntityList = new ArrayList<>();
            if (deviceEntityList != null) {
                for (DeviceEntity deviceEntity : deviceEntityList) {
                    // Only device types 11 and 33 are kept for the sleep-device screen, which also
                    // receives phoneNumber.
                    if (deviceEntity.getType() == 11 || deviceEntity.getType() == 33) {
                        mCenterEntityList.add(deviceEntity);
                    }
                }
            }
            if (mCenterEntityList.size() > 0) {
                Intent intent = new Intent(context, SleepDeviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceList", (Serializable) mCenterEntityList);
                bundle.putString("phoneNumber", phoneNumber);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                ToastUtils.showShort(context, "您未添加设备");
            }
        } else {
            // Resets the chain state before starting, so matches from an earlier tap do not carry
            // over.
            index = 0;
            mDeviceList = new ArrayList<>();
            List<DeviceEntity> mCenterEntityList = new ArrayList<>();
            if (deviceEntityList != null) {
                for (DeviceEntity deviceEntity : deviceEntityList) {
                    // Only type 33 devices go through the ownership check.
                    if (deviceEntity.getType() == 33) {
                        mCenterEntityList.add(deviceEntity);
                    }
                }
            }
            if (mCenterEntityList.size() > 0) {
                // Starts the chain at the first device's dev_id and passes the whole filtered
                // list, which userDeviceListSuccess walks through by index.
                getP().userDeviceList(mCenterEntityList.get(index).getPerson_info().getDev_id(), mCenterEntityList);
            } else {
                ToastUtils.showShort(context, "您未添加睡眠灯设备");
            }
        }
    }

    /**
     * 最后一次的三大体征
     */
    public void healthInfoSuccess(HealthInfoBean.Data data) {
        // Each of the three sections is updated only when its info object is present; a missing
        // one leaves whatever the views already show.
        if (data.getBlood_pressure_info() != null) {
            // Systolic and diastolic values are joined with a slash, so 120 and 80 show as
            // "120/80".
            tvBloodPressureValue.setText(data.getBlood_pressure_info().getSystolic_blood_pressure() + "/" + data.getBlood_pressure_info().getDiastolic_blood_pressure());
            tvBloodPressureUnit.setVisibility(View.VISIBLE);
            // Blood pressure status 1, 2 and 3 select the low, normal and high label, colour,
            // background and icon; any other value changes the number and unit but leaves the
            // label and icon as they were.
            if (data.getBlood_pressure_info().getBlood_pressure_status() == 1) { // 偏低
                tvBloodPressureStatus.setVisibility(View.VISIBLE);
                tvBloodPressureStatus.setText("偏低");
                tvBloodPressureStatus.setTextColor(context.getColor(R.color.color_3D8DFF));
                tvBloodPressureStatus.setBackgroundResource(R.drawable.shape_weight_low);
                ivBloodPressure.setImageResource(R.mipmap.icon_blood_pressure_low);
            } else if (data.getBlood_pressure_info().getBlood_pressure_status() == 2) { // 正常
                tvBloodPressureStatus.setVisibility(View.VISIBLE);
                tvBloodPressureStatus.setText("正常");
                tvBloodPressureStatus.setTextColor(context.getColor(R.color.color_5ABF5F));
                tvBloodPressureStatus.setBackgroundResource(R.drawable.shape_blood_pressure_normal);
                ivBloodPressure.setImageResource(R.mipmap.icon_blood_pressure_normal);
            } else if (data.getBlood_pressure_info().getBlood_pressure_status() == 3) { // 偏高
                tvBloodPressureStatus.setVisibility(View.VISIBLE);
                tvBloodPressureStatus.setText("偏高");
                tvBloodPressureStatus.setTextColor(context.getColor(R.color.color_FF7F00));
                tvBloodPressureStatus.setBackgroundResource(R.drawable.shape_blood_sugar_high);
                ivBloodPressure.setImageResource(R.mipmap.icon_blood_pressure_high);
            }
        }

        // Blood sugar uses the same 1, 2 and 3 status codes and the same label drawables as blood
        // pressure.
        if (data.getBlood_glucose_info() != null) {
            tvBloodSugarValue.setText(data.getBlood_glucose_info().getGluc());
            tvBloodSugarUnit.setVisibility(View.VISIBLE);
            if (data.getBlood_glucose_info().getBlood_glucose_status() == 1) { // 偏低
                tvBloodSugarStatus.setVisibility(View.VISIBLE);
                tvBloodSugarStatus.setText("偏低");
                tvBloodSugarStatus.setTextColor(context.getColor(R.color.color_3D8DFF));
                tvBloodSugarStatus.setBackgroundResource(R.drawable.shape_weight_low);
                ivBloodSugar.setImageResource(R.mipmap.icon_blood_sugar_low);
            } else if (data.getBlood_glucose_info().getBlood_glucose_status() == 2) { // 正常
                tvBloodSugarStatus.setVisibility(View.VISIBLE);
                tvBloodSugarStatus.setText("正常");
                tvBloodSugarStatus.setTextColor(context.getColor(R.color.color_5ABF5F));
                tvBloodSugarStatus.setBackgroundResource(R.drawable.shape_blood_pressure_normal);
                ivBloodSugar.setImageResource(R.mipmap.icon_blood_sugar_normal);
            } else if (data.getBlood_glucose_info().getBlood_glucose_status() == 3) { // 偏高
                tvBloodSugarStatus.setVisibility(View.VISIBLE);
                tvBloodSugarStatus.setText("偏高");
                tvBloodSugarStatus.setTextColor(context.getColor(R.color.color_FF7F00));
                tvBloodSugarStatus.setBackgroundResource(R.drawable.shape_blood_sugar_high);
                ivBloodSugar.setImageResource(R.mipmap.icon_blood_sugar_high);
            }
        }

        // Weight shows the weight value but picks its label from bmi_status.
        if (data.getWeight_info() != null) {
            tvWeightValue.setText(data.getWeight_info().getWeight());
            tvWeightUnit.setVisibility(View.VISIBLE);
            // Unlike the other two sections, weight counts from 0: 0 is low, 1 normal and 2 high,
            // so a 3 here matches no branch.
            if (data.getWeight_info().getBmi_status() == 0) { // 偏低
                tvWeightStatus.setVisibility(View.VISIBLE);
                tvWeightStatus.setText("偏低");
                tvWeightStatus.setTextColor(context.getColor(R.color.color_3D8DFF));
                tvWeightStatus.setBackgroundResource(R.drawable.shape_weight_low);
                ivWeight.setImageResource(R.mipmap.icon_weight_low);
            } else if (data.getWeight_info().getBmi_status() == 1) { // 正常
                tvWeightStatus.setVisibility(View.VISIBLE);
                tvWeightStatus.setText("正常");
                tvWeightStatus.setTextColor(context.getColor(R.color.color_5ABF5F));
                tvWeightStatus.setBackgroundResource(R.drawable.shape_blood_pressure_normal);
                ivWeight.setImageResource(R.mipmap.icon_weight_normal);
            } else if (data.getWeight_info().getBmi_status() == 2) { // 偏高
                tvWeightStatus.setVisibility(View.VISIBLE);
                tvWeightStatus.setText("偏高");
                tvWeightStatus.setTextColor(context.getColor(R.color.color_FF7F00));
                tvWeightStatus.setBackgroundResource(R.drawable.shape_blood_sugar_high);
                ivWeight.setImageResource(R.mipmap.icon_weight_high);
            }
        }
    }

    /**
     * 请求失败
     */
    public void deviceNewFail(String msg) {
        // Shows the message text exactly as the caller passes it.
        ToastUtils.showShort(context, msg);
    }

    /**
     * 网络请求失败
     */
    public void showNetworkError() {
        // A fixed message, used for a request that got no response rather than an error reply.
        ToastUtils.showShort(context, "网络请求失败，请稍后再试");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in bindUI, so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

}
