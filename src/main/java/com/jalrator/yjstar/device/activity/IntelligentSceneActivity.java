/*
 * Shows and edits the automatic scene settings of one device, whose id comes from the "devId"
 * intent extra. initData asks the presenter for scene info and light status. Results come back
 * through the public success and fail methods, which cache the data in mData, mLightStatusData and
 * mModeEntityList and redraw the switches and time rows. Clicks send edits through sceneEdit or
 * regulate. After a successful edit the matching info is fetched again, so the screen is only
 * redrawn from fresh server data. The mode list is requested only once a scene reply has arrived
 * and mData is set.
 */
package com.jalrator.yjstar.device.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xselector.XSelector;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.bean.IntelligentSceneBean;
import com.jalrator.yjstar.device.bean.LightModeEntity;
import com.jalrator.yjstar.device.present.IntelligentScenePresent;
import com.jalrator.yjstar.device.widget.TimePickerDialog;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class IntelligentSceneActivity extends BaseActivity<IntelligentScenePresent> implements View.OnClickListener {
    /**
     * Device id read once in initData and passed to every presenter request.
     */
    private String devId;
    private ImageView ivBack, ivPeopleCome, ivPeopleGo, ivSleep, ivLaw, ivHibernate, ivDelay;
    private TextView tvTitle, tvPeopleComeStart, tvPeopleComeEnd, tvPeopleGoStart, tvPeopleGoEnd, tvSleepStart,
            tvSleepEnd, tvLawMode, tvLawTime, tvHibernateStart, tvHibernateEnd, tvDelayTime;
    private LinearLayout llPeople, llSleep, llHibernate, llDelay, llDelayTime;
    private LinearLayout llPeopleComeStart, llPeopleComeEnd, llPeopleGoStart, llPeopleGoEnd, llSleepStart, llSleepEnd,
            llLawMode, llLawTime, llHibernateStart, llHibernateEnd;
    private View viewStatusBarBg;
    /**
     * Latest scene reply, null until the first one arrives; every scene click is ignored while it
     * is null.
     */
    private IntelligentSceneBean.Data mData;
    /**
     * Selectable sleep modes with the first two entries already removed, null until
     * modeListSuccess runs; the law mode picker stays closed while it is null.
     */
    private List<LightModeEntity> mModeEntityList;
    /**
     * Latest light status, holding the auto-off flag and the delay in minutes; the delay clicks
     * are ignored while it is null.
     */
    private LightModeEntity mLightStatusData;
    /**
     * Created while the activity is constructed, so posted work runs on that thread's looper; it
     * only carries the delayed re-fetch from sceneEditSuccess.
     */
    private final Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_intelligent_scene;
    }

    @Override
    public void bindUI(View rootView) {
        // Registers the placeholder view with ImmersionBar so it can size it to the status bar
        // height.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        llPeople = findViewById(R.id.ll_people);
        llSleep = findViewById(R.id.ll_sleep);
        llHibernate = findViewById(R.id.ll_hibernate);
        llDelay = findViewById(R.id.ll_delay);
        ivPeopleCome = findViewById(R.id.iv_people_come);
        ivPeopleGo = findViewById(R.id.iv_people_go);
        ivSleep = findViewById(R.id.iv_sleep);
        ivLaw = findViewById(R.id.iv_law);
        ivHibernate = findViewById(R.id.iv_hibernate);
        ivDelay = findViewById(R.id.iv_delay);
        llDelayTime = findViewById(R.id.ll_delay_time);
        tvDelayTime = findViewById(R.id.tv_delay_time);
        llPeopleComeStart = findViewById(R.id.ll_people_come_start);
        tvPeopleComeStart = findViewById(R.id.tv_people_come_start);
        llPeopleComeEnd = findViewById(R.id.ll_people_come_end);
        tvPeopleComeEnd = findViewById(R.id.tv_people_come_end);
        llPeopleGoStart = findViewById(R.id.ll_people_go_start);
        tvPeopleGoStart = findViewById(R.id.tv_people_go_start);
        llPeopleGoEnd = findViewById(R.id.ll_people_go_end);
        tvPeopleGoEnd = findViewById(R.id.tv_people_go_end);
        llSleepStart = findViewById(R.id.ll_sleep_start);
        tvSleepStart = findViewById(R.id.tv_sleep_start);
        llSleepEnd = findViewById(R.id.ll_sleep_end);
        tvSleepEnd = findViewById(R.id.tv_sleep_end);
        llLawMode = findViewById(R.id.ll_law_mode);
        tvLawMode = findViewById(R.id.tv_law_mode);
        llLawTime = findViewById(R.id.ll_law_time);
        tvLawTime = findViewById(R.id.tv_law_time);
        llHibernateStart = findViewById(R.id.ll_hibernate_start);
        tvHibernateStart = findViewById(R.id.tv_hibernate_start);
        llHibernateEnd = findViewById(R.id.ll_hibernate_end);
        tvHibernateEnd = findViewById(R.id.tv_hibernate_end);
        tvTitle.setText("智能场景");
        initShadow();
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
        // May be null if the extra is missing; the value is passed on to the presenter unchecked.
        devId = getIntent().getStringExtra("devId");
        // The two requests run independently, so scene and light status replies may arrive in
        // either order.
        getP().sceneInfo(devId);
        getP().lightStatus(devId);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        ivPeopleCome.setOnClickListener(this);
        llPeopleComeStart.setOnClickListener(this);
        llPeopleComeEnd.setOnClickListener(this);
        ivPeopleGo.setOnClickListener(this);
        llPeopleGoStart.setOnClickListener(this);
        llPeopleGoEnd.setOnClickListener(this);
        ivSleep.setOnClickListener(this);
        llSleepStart.setOnClickListener(this);
        llSleepEnd.setOnClickListener(this);
        ivLaw.setOnClickListener(this);
        llLawMode.setOnClickListener(this);
        llLawTime.setOnClickListener(this);
        ivHibernate.setOnClickListener(this);
        llHibernateStart.setOnClickListener(this);
        llHibernateEnd.setOnClickListener(this);
        ivDelay.setOnClickListener(this);
        llDelayTime.setOnClickListener(this);
    }

    /**
     * Gives the four cards the same white, rounded, shadowed background: an 8 dp corner radius and
     * a 6 dp shadow, both converted to pixels for this context.
     */
    private void initShadow(){
        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 8))
                .setBgColor(context.getColor(R.color.white))
                .setShadowColor(context.getColor(R.color.color_0F308693))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llPeople);
        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 8))
                .setBgColor(context.getColor(R.color.white))
                .setShadowColor(context.getColor(R.color.color_0F308693))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llSleep);
        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 8))
                .setBgColor(context.getColor(R.color.white))
                .setShadowColor(context.getColor(R.color.color_0F308693))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llHibernate);
        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 8))
                .setBgColor(context.getColor(R.color.white))
                .setShadowColor(context.getColor(R.color.color_0F308693))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llDelay);
    }

    @Override
    public IntelligentScenePresent newP() {
        return new IntelligentScenePresent(this);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed sceneInfo re-fetch, so it cannot run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // checkDoubleClick is keyed by view id; a false result drops the click, so a repeated tap
        // on the same view sends no second edit.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())){
            return;
        }
        // A scene switch value of -1 means off, 1 means on
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_people_come:
                if (mData != null) {
                    // Toggles the switch: -1 becomes 1 and any other value becomes -1. The stored
                    // start and end times are sent again unchanged, because each edit carries the
                    // switch value together with both times.
                    int type = mData.getLigonMancome() == -1 ? 1 : -1;
                    getP().sceneEdit(devId, "ligonMancome", type, "ligonOntime", mData.getLigonOntime(), "ligonOfftime", mData.getLigonOfftime());
                }
                break;
            case R.id.ll_people_come_start:
                if (mData != null) {
                    // Editing the start passes "" as the on time, so the picked time replaces the
                    // start and the stored end is kept.
                    showTimePickerDialog(mData.getLigonOntime(), "ligonMancome", "ligonOntime", "", "ligonOfftime", mData.getLigonOfftime());
                }
                break;
            case R.id.ll_people_come_end:
                if (mData != null) {
                    // Editing the end passes "" as the off time, so the stored start is kept and
                    // the picked time replaces the end.
                    showTimePickerDialog(mData.getLigonOfftime(), "ligonMancome", "ligonOntime", mData.getLigonOntime(), "ligonOfftime", "");
                }
                break;
            case R.id.iv_people_go:
                if (mData != null) {
                    int type = mData.getLigoffManlive() == -1 ? 1 : -1;
                    getP().sceneEdit(devId, "ligoffManlive", type, "ligoffOntime", mData.getLigoffOntime(), "ligoffOfftime", mData.getLigoffOfftime());
                }
                break;
            case R.id.ll_people_go_start:
                if (mData != null) {
                    showTimePickerDialog(mData.getLigoffOntime(), "ligoffManlive", "ligoffOntime", "", "ligoffOfftime", mData.getLigoffOfftime());
                }
                break;
            case R.id.ll_people_go_end:
                if (mData != null) {
                    showTimePickerDialog(mData.getLigoffOfftime(), "ligoffManlive", "ligoffOntime", mData.getLigoffOntime(), "ligoffOfftime", "");
                }
                break;
            case R.id.iv_sleep:
                if (mData != null) {
                    int type = mData.getAlloffIntosleep() == -1 ? 1 : -1;
                    getP().sceneEdit(devId, "alloffIntosleep", type, "alloffOntime", mData.getAlloffOntime(), "alloffOfftime", mData.getAlloffOfftime());
                }
                break;
            case R.id.ll_sleep_start:
                if (mData != null) {
                    showTimePickerDialog(mData.getAlloffOntime(), "alloffIntosleep", "alloffOntime", "", "alloffOfftime", mData.getAlloffOfftime());
                }
                break;
            case R.id.ll_sleep_end:
                if (mData != null) {
                    showTimePickerDialog(mData.getAlloffOfftime(), "alloffIntosleep", "alloffOntime", mData.getAlloffOntime(), "alloffOfftime", "");
                }
                break;
            case R.id.iv_law:
                if (mData != null) {
                    int type = mData.getTimeonSleepmode() == -1 ? 1 : -1;
                    // For this scene the two extra fields are the sleep mode, sent as a string,
                    // and the single sleep on-time, not a start and end pair.
                    getP().sceneEdit(devId, "timeonSleepmode", type, "sleepMode", mData.getSleepMode() + "", "sleepOntime", mData.getSleepOntime());
                }
                break;
            case R.id.ll_law_mode:
                if (mData != null && mModeEntityList != null) {
                    showSinglePickerDialog();
                }
                break;
            case R.id.ll_law_time:
                if (mData != null) {
                    // Here sleepMode takes the place of the on field and keeps its current value,
                    // so the picked time is sent only as sleepOntime.
                    showTimePickerDialog(mData.getSleepOntime(), "timeonSleepmode", "sleepMode", mData.getSleepMode() + "", "sleepOntime", "");
                }
                break;
            case R.id.iv_hibernate:
                if (mData != null) {
                    int type = mData.getTimeoffOled() == -1 ? 1 : -1;
                    getP().sceneEdit(devId, "timeoffOled", type, "dormancyOntime", mData.getDormancyOntime(), "dormancyOfftime", mData.getDormancyOfftime());
                }
                break;
            case R.id.ll_hibernate_start:
                if (mData != null) {
                    showTimePickerDialog(mData.getDormancyOntime(), "timeoffOled", "dormancyOntime", "", "dormancyOfftime", mData.getDormancyOfftime());
                }
                break;
            case R.id.ll_hibernate_end:
                if (mData != null) {
                    showTimePickerDialog(mData.getDormancyOfftime(), "timeoffOled", "dormancyOntime", mData.getDormancyOntime(), "dormancyOfftime", "");
                }
                break;
            case R.id.iv_delay:
                if (mLightStatusData != null) {
                    // The auto-off flag uses 1 for on and 0 for off, unlike the -1/1 scene
                    // switches; the stored delay minutes are resent unchanged.
                    int type = mLightStatusData.getAutoOff() == 1 ? 0 : 1;
                    getP().regulate(devId, type, mLightStatusData.getOfftime());
                }
                break;
            case R.id.ll_delay_time:
                if (mLightStatusData != null) {
                    int time = mLightStatusData.getOfftime();
                    // Converts minutes to an unpadded H:M:00 string for the picker, for example 90
                    // minutes gives "1:30:00" and 5 gives "0:5:00".
                    String timeStr = time / 60 + ":" + time % 60 + ":00";
                    showDelayTimePickerDialog(timeStr, mLightStatusData.getAutoOff());
                }
                break;
        }
    }

    private void showDelayTimePickerDialog(String time, int autoOff){
        TimePickerDialog timePicker = new TimePickerDialog(this, time);
        timePicker.setOnTimeListener(new TimePickerDialog.OnTimeListener() {
            @Override
            public void onTime(String time) {
                String[] timeStr = time.split(":");
                // Takes only the first two fields of the picked time as hours and minutes and
                // converts them to minutes, for example "01:30" gives 1*60+30 = 90. The current
                // auto-off flag is sent unchanged.
                int offTime = Integer.parseInt(timeStr[0]) * 60 + Integer.parseInt(timeStr[1]);
                getP().regulate(devId, autoOff, offTime);
            }
        });
        timePicker.show();
    }

    // An empty onTime or offTime marks the value the picked time replaces
    private void showTimePickerDialog(String time, String type, String onType, String onTime, String offType, String offTime) {
        TimePickerDialog timePicker = new TimePickerDialog(this, time);
        timePicker.setOnTimeListener(new TimePickerDialog.OnTimeListener() {
            @Override
            public void onTime(String newTime) {
                String onTimeStr = "", offTimeStr = "";
                if (!TextUtils.isEmpty(onTime)) {
                    onTimeStr = onTime;
                } else {
                    onTimeStr = newTime;
                }
                if (!TextUtils.isEmpty(offTime)) {
                    offTimeStr = offTime;
                } else {
                    offTimeStr = newTime;
                }
                // The switch value is always 1, so setting either time also turns that scene on.
                getP().sceneEdit(devId, type, 1, onType, onTimeStr, offType, offTimeStr);
            }
        });
        timePicker.show();
    }

    /**
     * A null reply is ignored and the previous state stays on screen. For each scene a value of -1
     * shows the off icon, hides its time rows and clears their text. Any other value shows the on
     * icon and the times, cut from hours:minutes:seconds to hours:minutes by hmsToHm.
     */
    public void sceneInfoSuccess(IntelligentSceneBean.Data mData) {
        if (mData != null) {
            this.mData = mData;
            ivPeopleCome.setImageResource(mData.getLigonMancome() == -1 ? R.mipmap.icon_switch_off_large : R.mipmap.icon_switch_on_large);
            llPeopleComeStart.setVisibility(mData.getLigonMancome() == -1 ? View.GONE : View.VISIBLE);
            llPeopleComeEnd.setVisibility(mData.getLigonMancome() == -1 ? View.GONE : View.VISIBLE);
            tvPeopleComeStart.setText(mData.getLigonMancome() == -1 ? "" : DateTimeUtils.hmsToHm(mData.getLigonOntime()));
            tvPeopleComeEnd.setText(mData.getLigonMancome() == -1 ? "" : DateTimeUtils.hmsToHm(mData.getLigonOfftime()));

            ivPeopleGo.setImageResource(mData.getLigoffManlive() == -1 ? R.mipmap.icon_switch_off_large : R.mipmap.icon_switch_on_large);
            llPeopleGoStart.setVisibility(mData.getLigoffManlive() == -1 ? View.GONE : View.VISIBLE);
            llPeopleGoEnd.setVisibility(mData.getLigoffManlive() == -1 ? View.GONE : View.VISIBLE);
            tvPeopleGoStart.setText(mData.getLigoffManlive() == -1 ? "" : DateTimeUtils.hmsToHm(mData.getLigoffOntime()));
            tvPeopleGoEnd.setText(mData.getLigoffManlive() == -1 ? "" : DateTimeUtils.hmsToHm(mData.getLigoffOfftime()));

            ivSleep.setImageResource(mData.getAlloffIntosleep() == -1 ? R.mipmap.icon_switch_off_large : R.mipmap.icon_switch_on_large);
            llSleepStart.setVisibility(mData.getAlloffIntosleep() == -1 ? View.GONE : View.VISIBLE);
            llSleepEnd.setVisibility(mData.getAlloffIntosleep() == -1 ? View.GONE : View.VISIBLE);
            tvSleepStart.setText(mData.getAlloffIntosleep() == -1 ? "" : DateTimeUtils.hmsToHm(mData.getAlloffOntime()));
            tvSleepEnd.setText(mData.getAlloffIntosleep() == -1 ? "" : DateTimeUtils.hmsToHm(mData.getAlloffOfftime()));

            ivLaw.setImageResource(mData.getTimeonSleepmode() == -1 ? R.mipmap.icon_switch_off_large : R.mipmap.icon_switch_on_large);
            llLawMode.setVisibility(mData.getTimeonSleepmode() == -1 ? View.GONE : View.VISIBLE);
            llLawTime.setVisibility(mData.getTimeonSleepmode() == -1 ? View.GONE : View.VISIBLE);
            tvLawTime.setText(mData.getTimeonSleepmode() == -1 ? "" : DateTimeUtils.hmsToHm(mData.getSleepOntime()));

            ivHibernate.setImageResource(mData.getTimeoffOled() == -1 ? R.mipmap.icon_switch_off_large : R.mipmap.icon_switch_on_large);
            llHibernateStart.setVisibility(mData.getTimeoffOled() == -1 ? View.GONE : View.VISIBLE);
            llHibernateEnd.setVisibility(mData.getTimeoffOled() == -1 ? View.GONE : View.VISIBLE);
            tvHibernateStart.setText(mData.getTimeoffOled() == -1 ? "" : DateTimeUtils.hmsToHm(mData.getDormancyOntime()));
            tvHibernateEnd.setText(mData.getTimeoffOled() == -1 ? "" : DateTimeUtils.hmsToHm(mData.getDormancyOfftime()));

            // A sleep mode of 0 is replaced by 2, the lowest id the picker offers, so the picker
            // position sleepMode - 2 is never negative. Only the local copy changes; nothing is
            // sent. Each scene reply is a new mData, so this runs on every reply.
            if (mData.getSleepMode() == 0) {
                mData.setSleepMode(2);
            }
            // The mode name appears only when an entry's id equals sleepMode; if none matches, the
            // text keeps its previous value.
            if (mModeEntityList != null) {
                for (LightModeEntity data : mModeEntityList) {
                    if (data.getModeId() == mData.getSleepMode()) {
                        tvLawMode.setText(data.getModeName());
                    }
                }
            } else {
                // The mode list is requested only while none is cached, so the first scene reply
                // triggers it. modeListSuccess then reads mData, which is already set at this
                // point.
                getP().modeList(devId);
            }

        }
    }

    public void sceneEditSuccess() {
        // Waits 1000 ms before re-reading the scene; the Runnable is dropped in onDestroy if the
        // activity closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getP().sceneInfo(devId);
            }
        }, 1000);
    }

    /**
     * Replaces the cached list and sets the law mode name from the current sleepMode. It relies on
     * mData being set, which holds because the request starts only from sceneInfoSuccess.
     */
    public void modeListSuccess(List<LightModeEntity> lightDataList) {
        // The first two modes are not offered; picker positions are offset by 2 from mode ids
        if (lightDataList != null && lightDataList.size()>2){
            // Removing index 0 twice removes the first two entries. This runs only when there are
            // more than two, so a list of two or fewer is kept whole.
            lightDataList.remove(0);
            lightDataList.remove(0);
        }
        mModeEntityList = lightDataList;
        for (LightModeEntity data : lightDataList) {
            if (data.getModeId() == mData.getSleepMode()) {
                tvLawMode.setText(data.getModeName());
            }
        }
    }

    /**
     * Lists the cached mode names in order, so a picker position matches the index in
     * mModeEntityList.
     */
    private void showSinglePickerDialog() {
        List<String> nameList = new ArrayList<>();
        for (LightModeEntity data : mModeEntityList) {
            nameList.add(data.getModeName());
        }
        // The initial selection is sleepMode - 2; for example a sleepMode of 3 selects position 1.
        SinglePickerDialog singlePicker = new SinglePickerDialog(this, nameList, mData.getSleepMode() - 2);
        singlePicker.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int index) {
                // Maps the position back to a mode id by adding 2, so position 1 sends "3". The
                // switch value is 1, so picking a mode also turns this scene on, and the stored
                // sleep time is sent unchanged.
                getP().sceneEdit(devId, "timeonSleepmode", 1, "sleepMode", (index + 2) + "", "sleepOntime", mData.getSleepOntime());
            }
        });
        singlePicker.show();
    }

    /**
     * A null reply is ignored. Otherwise an auto-off value of 1 shows the on icon and the delay
     * row, and any other value hides it. The delay text is still updated either way.
     */
    public void lightStatusSuccess(LightModeEntity lightStatusData) {
        if (lightStatusData != null) {
            mLightStatusData = lightStatusData;
            ivDelay.setImageResource(lightStatusData.getAutoOff() == 1 ? R.mipmap.icon_switch_on_large : R.mipmap.icon_switch_off_large);
            llDelayTime.setVisibility(lightStatusData.getAutoOff() == 1 ? View.VISIBLE : View.GONE);
            // Splits the minutes into hours and minutes; the hour part is added only when it is
            // above zero. For example 90 gives "1小时30分钟后关闭" and 45 gives "45分钟后关闭".
            int time = lightStatusData.getOfftime();
            int hour = time/60;
            int minute = time%60;
            String result = "";
            if (hour>0){
                result=hour+"小时";
            }
            result = result+minute+"分钟后关闭";
            tvDelayTime.setText(result);
        }
    }

    /**
     * Re-reads the light status straight away, unlike scene edits, which wait a second first.
     */
    public void delaySuccess(){
        getP().lightStatus(devId);
    }

    /**
     * Shows the message from the failure callback as a short toast; the cached data and screen are
     * left as they were.
     */
    public void intelligentSceneFail(String msg) {
        ToastUtils.showShort(IntelligentSceneActivity.this, msg);
    }

    /**
     * Shows a fixed short toast for a failed network request; no retry is made.
     */
    public void showNetworkError() {
        ToastUtils.showShort(IntelligentSceneActivity.this, "网络请求失败，请稍后再试");
    }
}
