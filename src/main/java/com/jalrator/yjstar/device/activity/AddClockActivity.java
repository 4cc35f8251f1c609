/*
 * Lets the user create a new alarm clock for a device or edit an existing one, then sends it
 * through the presenter. initData picks the mode from the intent. With no clock extra it builds a
 * fresh AlarmClockEntity at the current time; otherwise it fills every control from the passed
 * entity and asks for the music list so the chosen names can be shown. Each control writes
 * straight into the shared alarmClockEntity field. The seven weekday flags live in separate int
 * fields and are folded into the entity's weekDay string only on submit. The result methods at the
 * end close the screen on success, or re-enable the submit button on failure.
 */
package com.jalrator.yjstar.device.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xselector.XSelector;
import com.github.gzuliyujiang.wheelpicker.contract.OnTimeSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.bean.AlarmClockEntity;
import com.jalrator.yjstar.device.bean.MusicListBean;
import com.jalrator.yjstar.device.present.AddClockPresent;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Alarm editor screen. The AddClockPresent built in newP makes the requests, while this class
 * keeps the edit state and validates it before handing it over.
 */
@SuppressLint("SetTextI18n")
public class AddClockActivity extends BaseActivity<AddClockPresent> implements View.OnClickListener {
    private ImageView ivBack,ivLight,ivOversleep,ivWakeUp;
    private LinearLayout llMusic,llLight,llRepeat,llRing,llWakeUp,llWakeUpTime,llWakeUpMusic,llWeek;
    private TextView tvTitle,tvRepeat,tvRing,tvWakeUpTime,tvWakeUpTip,tvWakeUpMusic,tvSunday,tvMonday,tvTuesday,tvWednesday,tvThursday,tvFriday,tvSaturday,tvSubmit;
    private TimeWheelLayout timeWheelLayout;
    private View viewStatusBarBg;
    /**
     * Device the clock belongs to, read from the intent in initData and passed unchanged to
     * addClock and editClock.
     */
    private String devId;
    /**
     * Selected weekdays as 0/1 flags, toggled by the day buttons and loaded from weekDay in
     * initData. On submit they are joined Sunday first into a seven-character string, so Monday
     * and Friday alone give "0100010".
     */
    private int isSunday, isMonday, isTuesday, isWednesday, isThursday, isFriday, isSaturday;
    /**
     * The clock being edited. Every control writes into this one object, and it is the value sent
     * to the presenter on submit; initData guarantees it is non-null afterwards.
     */
    private AlarmClockEntity alarmClockEntity;

    @Override
    public void bindUI(View rootView) {
        // The status-bar spacer is looked up and handed to ImmersionBar in one call, so
        // ImmersionBar can fit it to the status bar.
        ImmersionBar.setStatusBarView(this,viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        llMusic = findViewById(R.id.ll_music);
        llLight = findViewById(R.id.ll_light);
        tvTitle = findViewById(R.id.tv_title);
        timeWheelLayout = findViewById(R.id.time_wheel_layout);
        llRepeat = findViewById(R.id.ll_repeat);
        tvRepeat = findViewById(R.id.tv_repeat);
        llRing = findViewById(R.id.ll_ring);
        tvRing = findViewById(R.id.tv_ring);
        ivLight = findViewById(R.id.iv_light);
        ivOversleep = findViewById(R.id.iv_oversleep);
        ivWakeUp = findViewById(R.id.iv_wake_up);
        llWakeUp = findViewById(R.id.ll_wake_up);
        llWakeUpTime = findViewById(R.id.ll_wake_up_time);
        tvWakeUpTime = findViewById(R.id.tv_wake_up_time);
        tvWakeUpTip = findViewById(R.id.tv_wake_up_tip);
        llWakeUpMusic = findViewById(R.id.ll_wake_up_music);
        tvWakeUpMusic = findViewById(R.id.tv_wake_up_music);
        llWeek = findViewById(R.id.ll_week);
        tvSunday = findViewById(R.id.tv_sunday);
        tvMonday = findViewById(R.id.tv_monday);
        tvTuesday = findViewById(R.id.tv_tuesday);
        tvWednesday = findViewById(R.id.tv_wednesday);
        tvThursday = findViewById(R.id.tv_thursday);
        tvFriday = findViewById(R.id.tv_friday);
        tvSaturday = findViewById(R.id.tv_saturday);
        tvSubmit = findViewById(R.id.tv_submit);
        tvTitle.setText("唤醒闹钟");
        
        // Runs after the lookups above because it needs llMusic and llLight.
        initShadow();
        timeWheelLayout.getHourWheelView().setCurtainCorner(4);
        timeWheelLayout.getMinuteWheelView().setCurtainCorner(5);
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
        devId = getIntent().getStringExtra("devId");
        // A clockData extra switches the screen into edit mode; without it a new clock is built
        // below.
        alarmClockEntity = (AlarmClockEntity) getIntent().getSerializableExtra("clockData");
        if(alarmClockEntity == null) {
            tvSubmit.setText("提交");
            // A new clock starts switched on (clockOn 1). The wheel is set to the current time and
            // the entity copies the wheel's hour and minute, so submitting without scrolling saves
            // the time the user sees.
            alarmClockEntity = new AlarmClockEntity();
            alarmClockEntity.setClockOn(1);
            timeWheelLayout.setDefaultValue(TimeEntity.now());
            alarmClockEntity.setClockHour(timeWheelLayout.getSelectedHour());
            alarmClockEntity.setClockMin(timeWheelLayout.getSelectedMinute());
        }else {
            // The button label doubles as the mode flag: onClick compares it with this text to
            // choose editClock over addClock.
            tvSubmit.setText("确认修改");
            // An empty type asks for the list only to turn the stored musicId and aheadmodeMc into
            // names. musicListSuccess handles that case in its else branch instead of opening a
            // picker.
            getP().musicList("");
            timeWheelLayout.setDefaultValue(TimeEntity.target(alarmClockEntity.getClockHour(),alarmClockEntity.getClockMin(),0));
            // clockType 1, 2 and 3 match the three entries of showRepeatDialog; any other value
            // leaves the repeat label untouched.
            if(alarmClockEntity.getClockType() == 1) {
                tvRepeat.setText("仅响一次");
                llWeek.setVisibility(View.GONE);
            }else if(alarmClockEntity.getClockType() == 2) {
                tvRepeat.setText("每天");
                llWeek.setVisibility(View.GONE);
            }else if(alarmClockEntity.getClockType() == 3) {
                tvRepeat.setText("自定义周几");
                llWeek.setVisibility(View.VISIBLE);
                // weekDay holds one 0/1 flag per day, starting with Sunday
                String weekDay = alarmClockEntity.getWeekDay();
                // Only a string of seven or more characters is read; otherwise all flags stay 0
                // and no day is marked. Each character is parsed on its own, so "1000001" selects
                // Sunday and Saturday, and a non-digit character throws NumberFormatException.
                if(!TextUtils.isEmpty(weekDay) && weekDay.length() > 6) {
                    isSunday = Integer.parseInt(String.valueOf(weekDay.charAt(0)));
                    isMonday = Integer.parseInt(String.valueOf(weekDay.charAt(1)));
                    isTuesday = Integer.parseInt(String.valueOf(weekDay.charAt(2)));
                    isWednesday = Integer.parseInt(String.valueOf(weekDay.charAt(3)));
                    isThursday = Integer.parseInt(String.valueOf(weekDay.charAt(4)));
                    isFriday = Integer.parseInt(String.valueOf(weekDay.charAt(5)));
                    isSaturday = Integer.parseInt(String.valueOf(weekDay.charAt(6)));
                    tvSunday.setBackgroundResource(isSunday == 1 ? R.drawable.shape_btn_login : R.drawable.shape_not_read);
                    tvMonday.setBackgroundResource(isMonday == 1 ? R.drawable.shape_btn_login : R.drawable.shape_not_read);
                    tvTuesday.setBackgroundResource(isTuesday == 1 ? R.drawable.shape_btn_login : R.drawable.shape_not_read);
                    tvWednesday.setBackgroundResource(isWednesday == 1 ? R.drawable.shape_btn_login : R.drawable.shape_not_read);
                    tvThursday.setBackgroundResource(isThursday == 1 ? R.drawable.shape_btn_login : R.drawable.shape_not_read);
                    tvFriday.setBackgroundResource(isFriday == 1 ? R.drawable.shape_btn_login : R.drawable.shape_not_read);
                    tvSaturday.setBackgroundResource(isSaturday == 1 ? R.drawable.shape_btn_login : R.drawable.shape_not_read);
                }
            }
            // The switch icons and the wake-up section mirror the stored flags; only the value 1
            // counts as on.
            ivLight.setImageResource(alarmClockEntity.getLamplightOn() == 1 ? R.mipmap.icon_switch_on_large : R.mipmap.icon_switch_off_large);
            ivOversleep.setImageResource(alarmClockEntity.getMultmodeOn() == 1 ? R.mipmap.icon_switch_on_large : R.mipmap.icon_switch_off_large);
            ivWakeUp.setImageResource(alarmClockEntity.getAheadmodeOn() == 1 ? R.mipmap.icon_switch_on_large : R.mipmap.icon_switch_off_large);
            llWakeUp.setVisibility(alarmClockEntity.getAheadmodeOn() == 1 ? View.VISIBLE : View.GONE);
            // The lead-time label and tip are restored only when a lead time is stored; with 0
            // both keep their layout text.
            if(alarmClockEntity.getAheadmodeTm() > 0) {
                tvWakeUpTime.setText(alarmClockEntity.getAheadmodeTm() + "分钟");
                // The window starts at the clock time minus the lead time, on today's Calendar.
                // Subtracting past midnight rolls the day back, so 00:05 with 10 minutes gives
                // 23:55.
                Calendar nowCal = Calendar.getInstance();
                nowCal.set(Calendar.HOUR_OF_DAY, alarmClockEntity.getClockHour());
                nowCal.set(Calendar.MINUTE, alarmClockEntity.getClockMin());
                nowCal.add(Calendar.MINUTE, -alarmClockEntity.getAheadmodeTm());
                int hour = nowCal.get(Calendar.HOUR_OF_DAY);
                int minute = nowCal.get(Calendar.MINUTE);

                // Each part is zero-padded by hand, so 7:05 with a 10-minute lead shows the window
                // 06:55-07:05.
                String clockHour = alarmClockEntity.getClockHour() < 10 ? "0" + alarmClockEntity.getClockHour() : alarmClockEntity.getClockHour() + "";
                String clockMin = alarmClockEntity.getClockMin() < 10 ? "0" + alarmClockEntity.getClockMin() : alarmClockEntity.getClockMin() + "";
                String aheadmodeHour = hour < 10 ? "0" + hour : hour + "";
                String aheadmodeMin = minute < 10 ? "0" + minute : minute + "";
                tvWakeUpTip.setText("将在" + aheadmodeHour + ":" + aheadmodeMin + "-" + clockHour + ":" + clockMin + "时间段内，识别是否为“深睡眠”状态，促使您渐入“浅睡眠”并自然醒来以免突然被惊醒!");
            }
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        llRepeat.setOnClickListener(this);
        llRing.setOnClickListener(this);
        ivLight.setOnClickListener(this);
        ivOversleep.setOnClickListener(this);
        ivWakeUp.setOnClickListener(this);
        llWakeUpTime.setOnClickListener(this);
        llWakeUpMusic.setOnClickListener(this);
        tvSunday.setOnClickListener(this);
        tvMonday.setOnClickListener(this);
        tvTuesday.setOnClickListener(this);
        tvWednesday.setOnClickListener(this);
        tvThursday.setOnClickListener(this);
        tvFriday.setOnClickListener(this);
        tvSaturday.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        // Scrolling the wheel writes the new time into the entity at once and redraws the wake-up
        // tip even while that section is hidden. The tip is therefore already correct if ahead
        // mode is turned on later.
        timeWheelLayout.setOnTimeSelectedListener(new OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute, int second) {
                alarmClockEntity.setClockHour(hour);
                alarmClockEntity.setClockMin(minute);
                Calendar nowCal = Calendar.getInstance();
                nowCal.set(Calendar.HOUR_OF_DAY, alarmClockEntity.getClockHour());
                nowCal.set(Calendar.MINUTE, alarmClockEntity.getClockMin());
                // Uses the stored lead time; while it is still 0 the window collapses to a single
                // time, such as 07:05-07:05.
                nowCal.add(Calendar.MINUTE, -alarmClockEntity.getAheadmodeTm());
                int hour1 = nowCal.get(Calendar.HOUR_OF_DAY);
                int minute1 = nowCal.get(Calendar.MINUTE);

                String clockHour = alarmClockEntity.getClockHour() < 10 ? "0" + alarmClockEntity.getClockHour() : alarmClockEntity.getClockHour() + "";
                String clockMin = alarmClockEntity.getClockMin() < 10 ? "0" + alarmClockEntity.getClockMin() : alarmClockEntity.getClockMin() + "";
                String aheadmodeHour = hour1 < 10 ? "0" + hour1 : hour1 + "";
                String aheadmodeMin = minute1 < 10 ? "0" + minute1 : minute1 + "";
                tvWakeUpTip.setText("将在" + aheadmodeHour + ":" + aheadmodeMin + "-" + clockHour + ":" + clockMin + "时间段内，识别是否为“深睡眠”状态，促使您渐入“浅睡眠”并自然醒来以免突然被惊醒!");
            }
        });
    }
    
    /**
     * Gives the music and light rows the same white card with 8dp corners and a 6dp shadow,
     * converted to pixels through DimensUtils.
     */
    private void initShadow() {
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 8)).setBgColor(context.getColor(R.color.white)).setShadowColor(context.getColor(R.color.color_0F308693)).setShadowRadius(DimensUtils.dpToPxInt(context, 6)).into(llMusic);
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 8)).setBgColor(context.getColor(R.color.white)).setShadowColor(context.getColor(R.color.color_0F308693)).setShadowRadius(DimensUtils.dpToPxInt(context, 6)).into(llLight);
    }

    @Override
    public AddClockPresent newP() {
        return new AddClockPresent(this);
    }

    @Override
    public void onClick(View v) {
        // When NoDoubleClickUtils.checkDoubleClick returns false for this view id, the click is
        // ignored before any state changes.
        if(!NoDoubleClickUtils.checkDoubleClick(v.getId())){
            return;
        }
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_repeat:
                showRepeatDialog();
                break;
            case R.id.ll_ring:
                // The type string tells musicListSuccess which field the pick fills: "2" for the
                // ring, and "1" for the wake-up music below.
                getP().musicList("2");
                break;
            case R.id.iv_light:
                // Each switch flips its 0/1 flag and redraws its icon from the new value.
                alarmClockEntity.setLamplightOn(alarmClockEntity.getLamplightOn() == 1 ? 0 : 1);
                ivLight.setImageResource(alarmClockEntity.getLamplightOn() == 1 ? R.mipmap.icon_switch_on_large : R.mipmap.icon_switch_off_large);
                break;
            case R.id.iv_oversleep:
                alarmClockEntity.setMultmodeOn(alarmClockEntity.getMultmodeOn() == 1 ? 0 : 1);
                ivOversleep.setImageResource(alarmClockEntity.getMultmodeOn() == 1 ? R.mipmap.icon_switch_on_large : R.mipmap.icon_switch_off_large);
                break;
            case R.id.iv_wake_up:
                alarmClockEntity.setAheadmodeOn(alarmClockEntity.getAheadmodeOn() == 1 ? 0 : 1);
                ivWakeUp.setImageResource(alarmClockEntity.getAheadmodeOn() == 1 ? R.mipmap.icon_switch_on_large : R.mipmap.icon_switch_off_large);
                // Turning ahead mode off only hides the section; aheadmodeTm and aheadmodeMc stay
                // in the entity and are still sent on submit.
                llWakeUp.setVisibility(alarmClockEntity.getAheadmodeOn() == 1 ? View.VISIBLE : View.GONE);
                break;
            case R.id.ll_wake_up_time:
                showWakeUpTimeDialog();
                break;
            case R.id.ll_wake_up_music:
                getP().musicList("1");
                break;
            case R.id.tv_sunday:
                // Day buttons change only the local flag; the entity's weekDay is rebuilt from all
                // seven flags on submit.
                isSunday = isSunday == 1 ? 0 : 1;
                tvSunday.setBackgroundResource(isSunday == 1 ? R.drawable.shape_btn_login : R.drawable.shape_not_read);
                break;
            case R.id.tv_monday:
                isMonday = isMonday == 1 ? 0 : 1;
                tvMonday.setBackgroundResource(isMonday == 1 ? R.drawable.shape_btn_login : R.drawable.shape_not_read);
                break;
            case R.id.tv_tuesday:
                isTuesday = isTuesday == 1 ? 0 : 1;
                tvTuesday.setBackgroundResource(isTuesday == 1 ? R.drawable.shape_btn_login : R.drawable.shape_not_read);
                break;
            case R.id.tv_wednesday:
                isWednesday = isWednesday == 1 ? 0 : 1;
                tvWednesday.setBackgroundResource(isWednesday == 1 ? R.drawable.shape_btn_login : R.drawable.shape_not_read);
                break;
            case R.id.tv_thursday:
                isThursday = isThursday == 1 ? 0 : 1;
                tvThursday.setBackgroundResource(isThursday == 1 ? R.drawable.shape_btn_login : R.drawable.shape_not_read);
                break;
            case R.id.tv_friday:
                isFriday = isFriday == 1 ? 0 : 1;
                tvFriday.setBackgroundResource(isFriday == 1 ? R.drawable.shape_btn_login : R.drawable.shape_not_read);
                break;
            case R.id.tv_saturday:
                isSaturday = isSaturday == 1 ? 0 : 1;
                tvSaturday.setBackgroundResource(isSaturday == 1 ? R.drawable.shape_btn_login : R.drawable.shape_not_read);
                break;
            case R.id.tv_submit:
                // Checks run in order and stop at the first gap: repeat type, then at least one
                // weekday for custom repeat, then ring, then lead time and wake-up music only with
                // ahead mode on. Labels are checked rather than entity fields, and this code sets
                // them only when a choice is made or loaded.
                if(tvRepeat.getText().toString().equals("")) {
                    ToastUtils.showShort(this, "请选择重复类型");
                    return;
                }
                // The leading "" forces string concatenation; without it, isSunday and isMonday
                // would be added as numbers.
                String weeks = isSunday + "" + isMonday + isTuesday + isWednesday + isThursday + isFriday + isSaturday;
                if(alarmClockEntity.getClockType() == 3) {
                    // weekDay is written before the empty check, so a rejected submit still leaves
                    // "0000000" in the entity. It is written only for custom repeat; other types
                    // keep whatever weekDay they already had.
                    alarmClockEntity.setWeekDay(weeks);
                    if(!weeks.contains("1")) {
                        ToastUtils.showShort(this, "请选择周几");
                        return;
                    }
                }
                if(tvRing.getText().toString().equals("")) {
                    ToastUtils.showShort(this, "请选择铃声");
                    return;
                }
                if(alarmClockEntity.getAheadmodeOn() == 1) {
                    if(tvWakeUpTime.getText().toString().equals("")) {
                        ToastUtils.showShort(this, "请选择唤醒时间范围");
                        return;
                    }
                    if(tvWakeUpMusic.getText().toString().equals("")) {
                        ToastUtils.showShort(this, "请选择唤醒音乐");
                        return;
                    }
                }
                // Stays disabled until a result arrives: the success methods close the screen, and
                // addClockFail or showNetworkError turn it back on.
                tvSubmit.setEnabled(false);
                // Edit mode is recognised by the label set in initData.
                if(tvSubmit.getText().toString().equals("确认修改")) {
                    getP().editClock(alarmClockEntity.getId(),devId,alarmClockEntity);
                }else {
                    getP().addClock(devId,alarmClockEntity);
                }
                break;
        }

    }

    /**
     * Offers the three repeat choices. Position p is stored as clockType p+1, which keeps the 1..3
     * codes that initData reads.
     */
    private void showRepeatDialog() {
        List<String> nameList = new ArrayList<>();
        nameList.add("仅响一次");
        nameList.add("每天");
        nameList.add("自定义周几");
        // A new clock has clockType 0, which would give index -1, so it is raised to 1 first. It
        // stays 1 even if the dialog is dismissed, though the repeat label is then not set.
        if(alarmClockEntity.getClockType() == 0) {
            alarmClockEntity.setClockType(1);
        }
        SinglePickerDialog dialog = new SinglePickerDialog(this,nameList,alarmClockEntity.getClockType() - 1);
        dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int position) {
                alarmClockEntity.setClockType(position + 1);
                tvRepeat.setText(nameList.get(position));
                // Only the third entry (position 2) shows the weekday row.
                llWeek.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            }
        });
        dialog.show();
    }

    /**
     * Lead-time picker from 1 to 59 minutes. Entry i holds the text for i+1 minutes, so 10 minutes
     * sits at index 9.
     */
    private void showWakeUpTimeDialog() {
        List<String> timeList = new ArrayList<>();
        for (int i = 1; i < 60; i++) {
            timeList.add(i + "");
        }
        // Same guard as the repeat dialog: a zero lead time is raised to 1 before it is used as an
        // index, and it stays 1 if the dialog is dismissed.
        if(alarmClockEntity.getAheadmodeTm() == 0) {
            alarmClockEntity.setAheadmodeTm(1);
        }
        SinglePickerDialog dialog = new SinglePickerDialog(this,timeList,alarmClockEntity.getAheadmodeTm() - 1);
        dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onName(int position) {
                alarmClockEntity.setAheadmodeTm(position + 1);
                tvWakeUpTime.setText(timeList.get(position) + "分钟");
                Calendar nowCal = Calendar.getInstance();
                nowCal.set(Calendar.HOUR_OF_DAY, alarmClockEntity.getClockHour());
                nowCal.set(Calendar.MINUTE, alarmClockEntity.getClockMin());
                // position + 1 is the lead time just stored. The window is built as in initData,
                // so 06:30 with 45 minutes gives 05:45-06:30.
                nowCal.add(Calendar.MINUTE, -(position + 1));
                int hour = nowCal.get(Calendar.HOUR_OF_DAY);
                int minute = nowCal.get(Calendar.MINUTE);

                String clockHour = alarmClockEntity.getClockHour() < 10 ? "0" + alarmClockEntity.getClockHour() : alarmClockEntity.getClockHour() + "";
                String clockMin = alarmClockEntity.getClockMin() < 10 ? "0" + alarmClockEntity.getClockMin() : alarmClockEntity.getClockMin() + "";
                String aheadmodeHour = hour < 10 ? "0" + hour : hour + "";
                String aheadmodeMin = minute < 10 ? "0" + minute : minute + "";
                tvWakeUpTip.setText("将在" + aheadmodeHour + ":" + aheadmodeMin + "-" + clockHour + ":" + clockMin + "时间段内，识别是否为“深睡眠”状态，促使您渐入“浅睡眠”并自然醒来以免突然被惊醒!");
            }
        });
        dialog.show();
    }

    /**
     * Handles a loaded music list. A non-empty musicType opens a picker whose choice fills the
     * ring or the wake-up music. An empty one, matching the request made in initData, only looks
     * up the names of the clock's stored music ids.
     */
    public void musicListSuccess(List<MusicListBean.Data> musicList, String musicType) {
        if(!TextUtils.isEmpty(musicType)) {
            List<String> nameList = new ArrayList<>();
            for(MusicListBean.Data data : musicList) {
                nameList.add(data.getMusicName());
            }
            // The picker always opens on the first item, not on the current choice.
            SinglePickerDialog dialog = new SinglePickerDialog(context,nameList,0);
            dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                @Override
                public void onName(int position) {
                    // Types other than "1" and "2" show the list but ignore the pick.
                    if(musicType.equals("1")) {
                        alarmClockEntity.setAheadmodeMc(musicList.get(position).getMusicId());
                        tvWakeUpMusic.setText(musicList.get(position).getMusicName());
                    }else if(musicType.equals("2")) {
                        alarmClockEntity.setMusicId(musicList.get(position).getMusicId());
                        tvRing.setText(musicList.get(position).getMusicName());
                    }
                }
            });
            dialog.show();
        }else {
            // Both stored ids are compared with every item, so one track used as both ring and
            // wake-up music fills both labels. An id with no match leaves its label unchanged.
            for(MusicListBean.Data data : musicList) {
                if(data.getMusicId().equals(alarmClockEntity.getMusicId())) {
                    tvRing.setText(data.getMusicName());
                }
                if(data.getMusicId().equals(alarmClockEntity.getAheadmodeMc())) {
                    tvWakeUpMusic.setText(data.getMusicName());
                }
            }
        }
    }

    /**
     * Both success paths show a toast and close the screen; submit stays disabled until then.
     */
    public void addClockSuccess() {
        ToastUtils.showShort(this, "提交成功");
        finish();
    }

    public void editClockSuccess() {
        ToastUtils.showShort(this, "修改成功");
        finish();
    }

    /**
     * Re-enables the submit button that onClick disabled, so the user can correct the clock and
     * retry.
     */
    public void addClockFail(String msg) {
        tvSubmit.setEnabled(true);
        ToastUtils.showShort(this, msg);
    }

    /**
     * Same recovery as addClockFail, but with a fixed network-error message.
     */
    public void showNetworkError() {
        tvSubmit.setEnabled(true);
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_clock;
    }
}
