/*
 * Shows and controls the lights, music player and temperature and humidity readings of one device
 * picked from a list passed in the launching intent. initData reads that list and asks the
 * presenter for light status, sensor data and music status. The presenter answers through the
 * public Success and Fail callbacks, which fill the views and sometimes chain further requests, as
 * lightStatusSuccess does with the mode list. Taps in onClick and the slider listeners either
 * change the shared mData in place and send it through regulate, or send a numbered music command
 * whose code is kept in cmd. devId, mData, cmd and playCmd are shared across these handlers, so
 * each device request goes to the device selected at that moment.
 */
package com.jalrator.yjstar.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.android.xselector.XSelector;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.bean.LightModeEntity;
import com.jalrator.yjstar.device.bean.LightSensorBean;
import com.jalrator.yjstar.device.bean.MusicListBean;
import com.jalrator.yjstar.device.bean.MusicStatusBean;
import com.jalrator.yjstar.device.present.SoundLightSleepPresent;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 声光睡眠
 */
public class SoundLightSleepActivity extends BaseActivity<SoundLightSleepPresent> implements View.OnClickListener {
    private ImageView ivBack;
    private LinearLayout llDevice;
    private TextView tvDevice;
    private LinearLayout llSleepLight;
    private ImageView ivLamp;
    private RelativeLayout rlSoundLight;
    private RelativeLayout rlIntelligentScene;
    private ImageView ivVolume;
    private FrameLayout flVolume;
    private SeekBar volumeSeekBar;
    private SeekBar brightnessSeekBar;
    private SeekBar temperatureSeekBar;
    private RelativeLayout rlSleepLight;
    private ImageView ivSleepLight;
    private TextView tvSleepLight;
    private RelativeLayout rlSkyLight;
    private ImageView ivSkyLight;
    private TextView tvSkyLight;
    private TextView tvBrightness;
    private ImageView ivPower;
    private TextView tvTem;
    private TextView tvHum;
    private ImageView ivPrevious;
    private ImageView ivPlay;
    private ImageView ivNext;
    private ImageView ivSort;
    private LinearLayout llMode;
    private TextView tvMode;
    private RelativeLayout rlAlarmClock;
    /**
     * Devices from the intent extra "deviceList"; entry 0 is shown first, and the device picker
     * lists them by name.
     */
    private List<DeviceEntity> deviceList;
    /**
     * Code of the selected device, passed with each light, sensor and music request; the device
     * picker replaces it.
     */
    private String devId;
    /**
     * Music id from the last music status; while it is empty the play button sends cmd 2 instead
     * of toggling.
     */
    private String musicId;
    /**
     * Code of the last music command sent. The codes used are 1 previous, 2 next, 3 and 4 from the
     * play toggle, 5 pick a song and 6 volume. musicControlSuccess reads it to decide whether to
     * refresh the status.
     */
    private int cmd;
    private int playCmd;
    /**
     * Carries the delayed music status refresh; onDestroy removes its pending callbacks.
     */
    private final Handler handler = new Handler();
    private NestedScrollView nestedScrollView;
    /**
     * Picker position of the selected device; it starts at 0, matching the device read from
     * deviceList.get(0).
     */
    private int mIndex;
    /**
     * Last light state from lightStatusSuccess. It is null until the first status arrives, and
     * every handler that uses it does nothing while it is null. Sliders and buttons edit it in
     * place before sending it with regulate.
     */
    private LightModeEntity mData;
    /**
     * Index into the trimmed mode list for the current scene mode; it is reset to 0 when sleep or
     * sky light is chosen and is passed on to SoundLightActivity.
     */
    private int mPosition;
    /**
     * Whether the volume panel flVolume is shown; the volume icon toggles it and the hide timers
     * clear it.
     */
    private boolean isShowVolume = false;
    /**
     * True while a finger is on the volume slider.
     */
    private boolean isTouch = false;
    /**
     * Set when a failed regulate triggers a fresh status read and cleared when a status arrives.
     */
    private boolean isReloading = false;
    private View viewStatusBarBg;

    @Override
    public void bindUI(View rootView) {
        // The status bar background view is handed to ImmersionBar so it matches the status bar
        // height under the transparent bar set in initImmersionBar.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        llDevice = findViewById(R.id.ll_device);
        tvDevice = findViewById(R.id.tv_device);
        llSleepLight = findViewById(R.id.ll_sleep_light);
        ivLamp = findViewById(R.id.iv_lamp);
        rlSoundLight = findViewById(R.id.rl_sound_light);
        rlIntelligentScene = findViewById(R.id.rl_intelligent_scene);
        ivVolume = findViewById(R.id.iv_volume);
        flVolume = findViewById(R.id.fl_volume);
        volumeSeekBar = findViewById(R.id.volume_seek_bar);
        brightnessSeekBar = findViewById(R.id.brightness_seek_bar);
        temperatureSeekBar = findViewById(R.id.temperature_seek_bar);
        rlSleepLight = findViewById(R.id.rl_sleep_light);
        rlSkyLight = findViewById(R.id.rl_sky_light);
        ivSleepLight = findViewById(R.id.iv_sleep_light);
        ivSkyLight = findViewById(R.id.iv_sky_light);
        tvSleepLight = findViewById(R.id.tv_sleep_light);
        tvSkyLight = findViewById(R.id.tv_sky_light);
        tvBrightness = findViewById(R.id.tv_brightness);
        ivPower = findViewById(R.id.iv_power);
        tvTem = findViewById(R.id.tv_tem);
        tvHum = findViewById(R.id.tv_hum);
        ivPrevious = findViewById(R.id.iv_previous);
        ivPlay = findViewById(R.id.iv_play);
        ivNext = findViewById(R.id.iv_next);
        ivSort = findViewById(R.id.iv_sort);
        llMode = findViewById(R.id.ll_mode);
        tvMode = findViewById(R.id.tv_mode);
        rlAlarmClock = findViewById(R.id.rl_alarm_clock);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        // Runs after llSleepLight is bound, because the shadow is applied to that view.
        initShadow();
    }

    @Override
    protected void initImmersionBar() {
        // Transparent status bar with dark text; content stays below it because of the status bar
        // view set in bindUI.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The extra must hold a non-empty list, because entry 0 is read straight away for the
        // first device.
        deviceList = (List<DeviceEntity>) getIntent().getExtras().getSerializable("deviceList");
        devId = deviceList.get(0).getCode();
        tvDevice.setText(deviceList.get(0).getName());
        // The three requests are independent; their results come back through lightStatusSuccess,
        // lightSensorSuccess and musicStatusSuccess.
        getP().lightStatus(devId);
        getP().lightSensor(devId);
        getP().musicStatus(devId);
    }

    @Override
    public void setListener() {
        ivLamp.setOnClickListener(this);
        rlSoundLight.setOnClickListener(this);
        rlIntelligentScene.setOnClickListener(this);
        ivVolume.setOnClickListener(this);
        ivPower.setOnClickListener(this);
        rlSleepLight.setOnClickListener(this);
        rlSkyLight.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        llMode.setOnClickListener(this);
        ivSort.setOnClickListener(this);
        rlAlarmClock.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        llDevice.setOnClickListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only a change made by the user sends cmd 6. SeekBar only calls this when the value
            // actually changes.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The drawable swap also runs for the setProgress call in musicStatusSuccess, so a
                // device volume of 100 shows the max drawable.
                if (progress == 100) {
                    volumeSeekBar.setProgressDrawable(context.getDrawable(R.drawable.bg_max_volume_seekbar));
                } else {
                    volumeSeekBar.setProgressDrawable(context.getDrawable(R.drawable.bg_volume_seekbar));
                }
                if (fromUser) {
                    cmd = 6;
                    // Volume is sent as text, so progress 45 goes out as "45".
                    getP().musicControl(devId, cmd, progress + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brightness is sent only while the light is on. mData is changed in place, so the
                // value persists into later regulate calls. Changes made in code are not sent.
                if (fromUser && mData != null && mData.getPower() == 1) {
                    mData.setBrightness(progress);
                    getP().regulate(devId, mData);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        temperatureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mData != null && mData.getPower() == 1) {
                    // The temperature slider value is stored as the colour field of mData.
                    mData.setColor(progress);
                    getP().regulate(devId, mData);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // While the finger is down or moving, the scroll view is told not to intercept, so a
        // horizontal drag stays on the slider. On ACTION_UP interception is allowed again.
        // Returning false lets the SeekBar handle the event itself.
        brightnessSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    nestedScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    nestedScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        // Same touch handling as the brightness slider, so the scroll view does not take over a
        // drag.
        temperatureSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    nestedScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    nestedScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // isTouch stops the timer started by the volume icon from hiding the panel
                // mid-drag. Releasing or a cancelled touch always schedules its own hide 2 s later.
                isTouch = true;
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isShowVolume = false;
                            flVolume.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
                return false;
            }
        });
    }

    private void initShadow() {
        // Draws a rounded background of 8 dp with a 6 dp shadow behind the sleep light panel,
        // converting the dp values to pixels for this context.
        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 8))
                .setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_80308693))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llSleepLight);
    }

    /**
     * 灯状态成功
     */
    public void lightStatusSuccess(LightModeEntity data) {
        // A status has arrived, so a later failed regulate may trigger one more reload.
        isReloading = false;
        mData = data;
        setLight(data);
        // Type 1 only sets the mode label and mPosition from the current modeId; type 0, from the
        // mode button, opens the picker instead.
        getP().modeList(devId, 1);
    }

    /**
     * 调节睡眠灯成功
     */
    public void sleepLightSuccess() {
        // mData already holds the requested change, so redrawing from it shows the change once it
        // has succeeded.
        setLight(mData);
    }

    /**
     * 设置灯
     */
    private void setLight(LightModeEntity data) {
        // With power 1 the look follows modeId. 0 is sleep light, with both sliders enabled. 1 is
        // sky light, with brightness only. Any other modeId disables both sliders and shows the
        // lamp off icon. Power off gives the same look as that last case.
        if (data.getPower() == 1) {//开机
            if (data.getModeId() == 0) {//睡眠灯
                brightnessSeekBar.setEnabled(true);
                temperatureSeekBar.setEnabled(true);
                brightnessSeekBar.setProgressDrawable(context.getDrawable(R.drawable.bg_brightness_seekbar_on));
                temperatureSeekBar.setProgressDrawable(context.getDrawable(R.drawable.bg_temperature_seekbar_on));
                ivLamp.setImageResource(R.mipmap.icon_lamp_on);
                rlSleepLight.setBackgroundResource(R.drawable.shape_sleep_light_on);
                rlSkyLight.setBackgroundResource(R.drawable.shape_sleep_light);
                ivSleepLight.setImageResource(R.mipmap.icon_sleep_light_on);
                ivSkyLight.setImageResource(R.mipmap.icon_sky_light);
                tvSleepLight.setTextColor(context.getColor(R.color.white));
                tvSkyLight.setTextColor(context.getColor(R.color.color_8A928F));
            } else if (data.getModeId() == 1) {//天光
                brightnessSeekBar.setEnabled(true);
                temperatureSeekBar.setEnabled(false);
                brightnessSeekBar.setProgressDrawable(context.getDrawable(R.drawable.bg_brightness_seekbar_on));
                temperatureSeekBar.setProgressDrawable(context.getDrawable(R.drawable.bg_temperature_seekbar_on));
                ivLamp.setImageResource(R.mipmap.icon_light_on);
                rlSleepLight.setBackgroundResource(R.drawable.shape_sleep_light);
                rlSkyLight.setBackgroundResource(R.drawable.shape_sleep_light_on);
                ivSleepLight.setImageResource(R.mipmap.icon_sleep_light);
                ivSkyLight.setImageResource(R.mipmap.icon_sky_light_on);
                tvSleepLight.setTextColor(context.getColor(R.color.color_8A928F));
                tvSkyLight.setTextColor(context.getColor(R.color.white));
            } else {//场景灯
                brightnessSeekBar.setEnabled(false);
                temperatureSeekBar.setEnabled(false);
                brightnessSeekBar.setProgressDrawable(context.getDrawable(R.drawable.bg_brightness_seekbar_off));
                temperatureSeekBar.setProgressDrawable(context.getDrawable(R.drawable.bg_brightness_seekbar_off));
                ivLamp.setImageResource(R.mipmap.icon_lamp_off);
                rlSleepLight.setBackgroundResource(R.drawable.shape_sleep_light);
                rlSkyLight.setBackgroundResource(R.drawable.shape_sleep_light);
                ivSleepLight.setImageResource(R.mipmap.icon_sleep_light);
                ivSkyLight.setImageResource(R.mipmap.icon_sky_light);
                tvSleepLight.setTextColor(context.getColor(R.color.color_8A928F));
                tvSkyLight.setTextColor(context.getColor(R.color.color_8A928F));
            }
        } else {//关机
            brightnessSeekBar.setEnabled(false);
            temperatureSeekBar.setEnabled(false);
            brightnessSeekBar.setProgressDrawable(context.getDrawable(R.drawable.bg_brightness_seekbar_off));
            temperatureSeekBar.setProgressDrawable(context.getDrawable(R.drawable.bg_brightness_seekbar_off));
            ivLamp.setImageResource(R.mipmap.icon_lamp_off);
            rlSleepLight.setBackgroundResource(R.drawable.shape_sleep_light);
            rlSkyLight.setBackgroundResource(R.drawable.shape_sleep_light);
            ivSleepLight.setImageResource(R.mipmap.icon_sleep_light);
            ivSkyLight.setImageResource(R.mipmap.icon_sky_light);
            tvSleepLight.setTextColor(context.getColor(R.color.color_8A928F));
            tvSkyLight.setTextColor(context.getColor(R.color.color_8A928F));
        }
        // These run in every branch, so sliders show the device values even when disabled. The
        // slider listeners send nothing for them, as they are not made by the user.
        brightnessSeekBar.setProgress(data.getBrightness());
        temperatureSeekBar.setProgress(data.getColor());
        // Shows the device value, so a brightness of 60 reads "60%". The label changes only here,
        // not while dragging.
        tvBrightness.setText(data.getBrightness() + "%");
    }

    /**
     * 光传感数据
     */
    public void lightSensorSuccess(LightSensorBean.Data data) {
        // Integer division drops the tenths: a tem of 253 shows "25°" and a hum of 456 shows
        // "45%".
        tvTem.setText(data.getTem() / 10 + "°");
        tvHum.setText(data.getHum() / 10 + "%");
    }

    /**
     * 显示音乐状态
     */
    public void musicStatusSuccess(MusicStatusBean.Data data) {
        musicId = data.getMusicId();
        // Set in code, so the volume listener only picks the drawable and sends nothing.
        volumeSeekBar.setProgress(data.getVol());
        // cmd keeps the last command sent and playCmd the play state that the play button
        // toggles; both are reset here.
        cmd = playCmd = data.getPlst() == 1 ? 3 : 4;
        // While playing (plst 1) the button shows the pause icon; otherwise it shows play.
        if (data.getPlst() == 1) {
            ivPlay.setImageResource(R.mipmap.icon_pause);
        } else {
            ivPlay.setImageResource(R.mipmap.icon_play);
        }
    }

    /**
     * 音乐控制
     */
    public void musicControlSuccess() {
        // Volume (cmd 6) is skipped because it is sent on every progress change of a drag.
        if (cmd != 6) {
            // The status is read again after 1 s, so musicId, the play icon and playCmd follow the
            // device. It goes through the field handler, so onDestroy drops a pending refresh.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getP().musicStatus(devId);
                }
            }, 1000);
        }
    }

    /**
     * 获取模式列表
     */
    public void modeListSuccess(List<LightModeEntity> modeEntityList, int type) {
        // When more than two modes come back, the first two entries are dropped: five modes leave
        // three. Lists of two or fewer are kept whole.
        if (modeEntityList != null && modeEntityList.size() > 2) {
            modeEntityList.remove(0);
            modeEntityList.remove(0);
        }
        // If no entry matches mData's modeId, for example in sleep or sky light mode, the label
        // and mPosition keep their old values.
        if (type == 1) {
            for (int i = 0; i < modeEntityList.size(); i++) {
                if (mData != null && mData.getModeId() == modeEntityList.get(i).getModeId()) {
                    mPosition = i;
                    tvMode.setText(modeEntityList.get(i).getModeName());
                }
            }
        } else {
            // The picker opens at mPosition, the last selected scene mode.
            List<String> dateList = new ArrayList<>();
            for (LightModeEntity list : modeEntityList) {
                dateList.add(list.getModeName());
            }
            SinglePickerDialog dialog = new SinglePickerDialog(context, dateList, mPosition);
            dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                @Override
                public void onName(int position) {
                    mPosition = position;
                    tvMode.setText(modeEntityList.get(position).getModeName());
                    // mData is changed locally before switchMode, so later regulate calls from the
                    // sliders carry the new mode.
                    mData.setModeId(modeEntityList.get(position).getModeId());
                    getP().switchMode(devId, modeEntityList.get(position).getModeId());
                }
            });
            dialog.show();
        }
    }

    /**
     * 获取歌曲列表
     */
    public void musicListSuccess(List<MusicListBean.Data> musicList) {
        // The song picker always opens at the first song.
        List<String> musicNameList = new ArrayList<>();
        for (MusicListBean.Data data : musicList) {
            musicNameList.add(data.getMusicName());
        }
        SinglePickerDialog dialog = new SinglePickerDialog(context, musicNameList, 0);
        dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int position) {
                // This local id shadows the field; the field is updated only by the status refresh
                // that follows, which runs because cmd is 5, not 6.
                String musicId = musicList.get(position).getMusicId();
                cmd = 5;
                getP().musicControl(devId, cmd, musicId);
            }
        });
        dialog.show();
    }

    /**
     * 调节睡眠灯失败
     */
    public void sleepLightFail(String msg) {
        // The device's message is shown before the state is read again.
        ToastUtils.showShort(context, msg);
        // A refused change is already in mData, so the light's state is read again; only once
        // until a status arrives, so a refused status read does not repeat itself.
        if (!isReloading) {
            isReloading = true;
            getP().lightStatus(devId);
        }
    }

    /**
     * 网络请求失败
     */
    public void showNetworkError() {
        ToastUtils.showShort(context, "网络请求失败，请稍后再试");
    }

    @Override
    public SoundLightSleepPresent newP() {
        return new SoundLightSleepPresent(this);
    }

    @Override
    protected void onDestroy() {
        // Pending refreshes are removed before teardown, so getP().musicStatus does not run after
        // the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sound_light_sleep;
    }

    @Override
    public void onClick(View v) {
        // Taps that checkDoubleClick rejects as repeats of the same view are ignored.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_device:
                List<String> dateList = new ArrayList<>();
                for (DeviceEntity list : deviceList) {
                    dateList.add(list.getName());
                }
                SinglePickerDialog dialog2 = new SinglePickerDialog(this, dateList, mIndex);
                dialog2.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                    @Override
                    public void onName(int position) {
                        mIndex = position;
                        // Switching devices sends the same three requests as initData. mData still
                        // holds the old device's state until the new lightStatusSuccess replaces
                        // it.
                        devId = deviceList.get(position).getCode();
                        tvDevice.setText(deviceList.get(position).getName());
                        getP().lightStatus(devId);
                        getP().lightSensor(devId);
                        getP().musicStatus(devId);
                    }
                });
                dialog2.show();
                break;
            case R.id.ll_mode:
                // The mode picker opens only while the light is on; its list arrives in
                // modeListSuccess with type 0.
                if (mData != null && mData.getPower() == 1) {
                    getP().modeList(devId, 0);
                }
                break;
            case R.id.rl_sleep_light:
                if (mData != null && mData.getPower() == 1) {
                    // Picks mode 0, clears the scene mode label and resets mPosition before
                    // sending the full state with regulate.
                    mData.setModeId(0);
                    tvMode.setText("请选择模式");
                    mPosition = 0;
                    getP().regulate(devId, mData);
                }
                break;
            case R.id.rl_sky_light:
                if (mData != null && mData.getPower() == 1) {
                    // Same as sleep light but with mode 1.
                    mData.setModeId(1);
                    tvMode.setText("请选择模式");
                    mPosition = 0;
                    getP().regulate(devId, mData);
                }
                break;
            case R.id.iv_sort:
                // Asks for the song list with argument 1 and no device id; the result opens the
                // picker in musicListSuccess.
                getP().musicList(1);
                break;
            case R.id.iv_play:
                if (!TextUtils.isEmpty(musicId)) {
                    // playCmd holds the last play state: musicStatusSuccess stores 3 while plst is 1
                    // and 4 otherwise. A tap sends the other code. With no musicId yet, it sends
                    // 2, the same code as the next button.
                    cmd = playCmd = playCmd == 3 ? 4 : 3;
                } else {
                    cmd = 2;
                }
                getP().musicControl(devId, cmd, "");
                break;
            case R.id.iv_previous:
                cmd = 1;
                // Previous song; the status is read again after the control succeeds.
                getP().musicControl(devId, cmd, "");
                break;
            case R.id.iv_next:
                cmd = 2;
                getP().musicControl(devId, cmd, "");
                break;
            case R.id.iv_lamp:
                break;
            case R.id.rl_sound_light:
                Intent intent1 = new Intent(context, SoundLightActivity.class);
                intent1.putExtra("devId", devId);
                // mPosition gives the next screen the scene mode index chosen here.
                intent1.putExtra("position", mPosition);
                startActivity(intent1);
                break;
            case R.id.rl_intelligent_scene:
                Intent intent2 = new Intent(context, IntelligentSceneActivity.class);
                intent2.putExtra("devId", devId);
                startActivity(intent2);
                break;
            case R.id.iv_volume:
                // The panel toggles on each tap; when shown, it hides itself after 2 s unless the
                // slider is being touched.
                isShowVolume = !isShowVolume;
                flVolume.setVisibility(isShowVolume ? View.VISIBLE : View.GONE);
                if (isShowVolume) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If the finger is still down, this timer leaves the panel alone; the
                            // release timer set in the slider's touch listener hides it.
                            if (!isTouch) {
                                isShowVolume = false;
                                flVolume.setVisibility(View.GONE);
                            }
                        }
                    }, 2000);
                }
                break;
            case R.id.iv_power:
                if (mData != null) {
                    // Power flips between 1 and 0; any value other than 1 becomes 1. The change is
                    // sent as part of the whole state.
                    int power = mData.getPower() == 1 ? 0 : 1;
                    mData.setPower(power);
                    getP().regulate(devId, mData);
                }
                break;
            case R.id.rl_alarm_clock:
                Intent intent3 = new Intent(context, AlarmClockActivity.class);
                intent3.putExtra("devId", devId);
                startActivity(intent3);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
