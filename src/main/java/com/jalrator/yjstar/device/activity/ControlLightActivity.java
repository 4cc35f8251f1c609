/*
 * Screen that shows and drives one device, identified by the "devId" intent extra. The device has
 * a lamp (power, mode, brightness, temperature), a temperature/humidity readout and a music
 * player. Light actions change the shared LightModeEntity mData in place and send the whole entity
 * through the presenter's regulate. Music actions store a numeric code in cmd and send it through
 * musicControl. The ...Success methods repaint the views from the data they receive. mData stays
 * null until the first lightStatusSuccess, and until then every light control does nothing.
 */
package com.jalrator.yjstar.device.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.bean.LightModeEntity;
import com.jalrator.yjstar.device.bean.LightSensorBean;
import com.jalrator.yjstar.device.bean.MusicListBean;
import com.jalrator.yjstar.device.bean.MusicStatusBean;
import com.jalrator.yjstar.device.present.ControlLightPresent;
import com.jalrator.yjstar.main.widget.SinglePickerTwoDialog;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ControlLightActivity extends BaseActivity<ControlLightPresent> implements View.OnClickListener {
    private View viewStatusBarBg;
    private ImageView ivLamp;
    private ImageView ivVolume;
    private FrameLayout flVolume;
    private SeekBar volumeSeekBar;
    private SeekBar brightnessSeekBar;
    private SeekBar temperatureSeekBar;
    private RelativeLayout rlSleepLight;
    private RelativeLayout rlSkyLight;
    private ImageView ivSleepLight;
    private ImageView ivSkyLight;
    private TextView tvSleepLight;
    private TextView tvSkyLight;
    private ImageView ivPower;
    private TextView tvBrightness;
    private TextView tvTem;
    private TextView tvHum;
    private ImageView ivPrevious;
    private ImageView ivPlay;
    private ImageView ivNext;
    private ImageView ivSort;
    private LinearLayout llBack;
    private TextView tvMusic;

    /**
     * Whether the volume panel flVolume is shown; iv_volume toggles it and both 2 s hide timers
     * clear it.
     */
    private boolean isShowVolume = false;
    /**
     * Set while the volume bar is being touched; the auto-hide timer started by iv_volume checks
     * it and keeps the panel open while it is true.
     */
    private boolean isTouch = false;
    /**
     * Set while a status reload started by sleepLightFail is pending, so repeated failures start
     * only one reload; lightStatusSuccess clears it.
     */
    private boolean isReloading = false;

    private String devId;
    /**
     * Last light state. Clicks and slider moves write into it before sending, so it can run ahead
     * of the device until the next status arrives.
     */
    private LightModeEntity mData;
    /**
     * Track id from the last music status; while it is empty or null, iv_play sends code 2 instead
     * of toggling.
     */
    private String musicId;
    /**
     * Code of the last music command: 1 from iv_previous, 2 from iv_next, 3 or 4 from iv_play, 5
     * from the track picker, 6 from the volume bar. musicControlSuccess reads it to decide whether
     * to poll the status again.
     */
    private int cmd;
    /**
     * Last play-toggle code, always 3 or 4 once set; iv_play sends the other value next time.
     */
    private int playCmd;
    /**
     * Carries the delayed status polls from musicControlSuccess, so onDestroy can drop any that
     * are still pending.
     */
    private final Handler handler = new Handler();

    @Override
    public void initData(Bundle savedInstanceState) {
        // devId is reused by every later request on this screen; the three requests below are sent
        // one after another without waiting for each other.
        devId = getIntent().getStringExtra("devId");

        //* 获取灯状态
        getP().lightStatus(devId);
        //* 获取传感器数据
        getP().lightSensor(devId);
        //* 音乐状态
        getP().musicStatus(devId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_control_light;
    }

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivLamp = findViewById(R.id.iv_lamp);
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
        llBack = findViewById(R.id.ll_back);
        tvMusic = findViewById(R.id.tv_music);

        // Makes the two mode tiles square-ish: each tile's height is half of the screen width
        // minus 66 dp. For example, a 1080 px screen at density 3 gives (1080 - 198) / 2 = 441 px.
        int width = (DimensUtils.getScreenWidth(this) - DimensUtils.dpToPxInt(this, 66)) / 2;
        ViewGroup.LayoutParams layoutParams = rlSleepLight.getLayoutParams();
        layoutParams.height = width;
        rlSleepLight.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = rlSkyLight.getLayoutParams();
        layoutParams2.height = width;
        rlSkyLight.setLayoutParams(layoutParams2);
    }

    @Override
    protected void initImmersionBar() {
        // Transparent status bar with light icons over the dark background, a coloured navigation
        // bar, and layout that adjusts when the keyboard shows.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.color_021124)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    public void setListener() {
        ivLamp.setOnClickListener(this);
        ivVolume.setOnClickListener(this);
        ivPower.setOnClickListener(this);
        rlSleepLight.setOnClickListener(this);
        rlSkyLight.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivSort.setOnClickListener(this);
        llBack.setOnClickListener(this);

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // setProgress in musicStatusSuccess also lands here but only updates the drawable.
                // Every user step sends cmd 6 with the new volume as
                // text, e.g. "42". Only 100 switches to the max drawable.
                if (i == 100) {
                    volumeSeekBar.setProgressDrawable(getDrawable(R.drawable.bg_max_volume_seekbar_two));
                } else {
                    volumeSeekBar.setProgressDrawable(getDrawable(R.drawable.bg_volume_seekbar_two));
                }

                if (b) {
                    // Code 6 makes musicControlSuccess skip its 1 s status poll, so dragging does
                    // not queue one poll per step.
                    cmd = 6;
                    getP().musicControl(devId, cmd, i + "");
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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Each user progress step writes into the shared mData and sends the whole entity.
                // Nothing is sent before the first lightStatusSuccess or while power is not 1.
                if (b && mData != null) {
                    if (mData.getPower() == 1) {
                        mData.setBrightness(i);
                        getP().regulate(devId, mData);
                    }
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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b && mData != null) {
                    if (mData.getPower() == 1) {
                        // The temperature position is stored as the entity's color, the same field
                        // setLight later feeds back into this bar.
                        mData.setColor(i);
                        getP().regulate(devId, mData);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch event marks the bar as touched, so the auto-hide started from
                // iv_volume skips. On ACTION_UP or ACTION_CANCEL a fresh 2 s timer hides the panel
                // regardless of later touches.
                isTouch = true;

                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isShowVolume = false;
                            flVolume.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
                // Returning false leaves the event to the SeekBar, so the thumb still moves and
                // onProgressChanged still fires.
                return false;
            }
        });
    }

    /**
     * 灯状态
     */
    public void lightStatusSuccess(LightModeEntity data) {
        // mData is assigned before setLight; progress changes made there are not from the user,
        // so the brightness and temperature listeners send no regulate.
        isReloading = false;
        mData = data;
        setLight(data);
    }

    /**
     * 睡眠灯
     */
    public void sleepLightSuccess() {
        // Repaints from mData as the clicks left it, without fresh device state. mData must
        // already be set, because setLight reads it directly.
        setLight(mData);
    }

    /**
     * Picks one of three looks. With power 1 and mode 0, the sleep tile is lit and both bars are
     * enabled. With power 1 and mode 1, the sky tile is lit and only brightness can be dragged.
     * Every other case, including power 1 with modeId 2, gets the same greyed-out look as power
     * off.
     */
    private void setLight(LightModeEntity data) {
        if (data.getPower() == 1) {
            if (data.getModeId() == 0) {
                brightnessSeekBar.setEnabled(true);
                temperatureSeekBar.setEnabled(true);

                brightnessSeekBar.setProgressDrawable(getDrawable(R.drawable.bg_brightness_seekbar_on_two));
                temperatureSeekBar.setProgressDrawable(getDrawable(R.drawable.bg_temperature_seekbar_on_two));

                ivLamp.setImageResource(R.mipmap.icon_lamp_on_two);

                rlSleepLight.setBackgroundResource(R.drawable.shape_sleep_light_on_two);
                rlSkyLight.setBackgroundResource(R.drawable.shape_home_bottom);

                ivSleepLight.setImageResource(R.mipmap.icon_sleep_light_on);
                ivSkyLight.setImageResource(R.mipmap.icon_sky_light_two);

                tvSleepLight.setTextColor(getColor(R.color.white));
                tvSkyLight.setTextColor(getColor(R.color.white));

            } else if (data.getModeId() == 1) {
                brightnessSeekBar.setEnabled(true);
                temperatureSeekBar.setEnabled(false);

                brightnessSeekBar.setProgressDrawable(getDrawable(R.drawable.bg_brightness_seekbar_on_two));
                temperatureSeekBar.setProgressDrawable(getDrawable(R.drawable.bg_temperature_seekbar_on_two));

                ivLamp.setImageResource(R.mipmap.icon_light_on_two);

                rlSleepLight.setBackgroundResource(R.drawable.shape_home_bottom);
                rlSkyLight.setBackgroundResource(R.drawable.shape_sleep_light_on_two);

                ivSleepLight.setImageResource(R.mipmap.icon_sleep_light_two);
                ivSkyLight.setImageResource(R.mipmap.icon_sky_light_on);

                tvSleepLight.setTextColor(getColor(R.color.white));
                tvSkyLight.setTextColor(getColor(R.color.white));

            } else {
                brightnessSeekBar.setEnabled(false);
                temperatureSeekBar.setEnabled(false);

                brightnessSeekBar.setProgressDrawable(getDrawable(R.drawable.bg_brightness_seekbar_off_two));
                // In the greyed-out look both bars share the brightness "off" drawable.
                temperatureSeekBar.setProgressDrawable(getDrawable(R.drawable.bg_brightness_seekbar_off_two));

                ivLamp.setImageResource(R.mipmap.icon_lamp_off_two);

                rlSleepLight.setBackgroundResource(R.drawable.shape_home_bottom);
                rlSkyLight.setBackgroundResource(R.drawable.shape_home_bottom);

                ivSleepLight.setImageResource(R.mipmap.icon_sleep_light_two);
                ivSkyLight.setImageResource(R.mipmap.icon_sky_light_two);

                tvSleepLight.setTextColor(getColor(R.color.color_87A4C5));
                tvSkyLight.setTextColor(getColor(R.color.color_87A4C5));

            }

        } else {
            brightnessSeekBar.setEnabled(false);
            temperatureSeekBar.setEnabled(false);

            brightnessSeekBar.setProgressDrawable(getDrawable(R.drawable.bg_brightness_seekbar_off_two));
            temperatureSeekBar.setProgressDrawable(getDrawable(R.drawable.bg_brightness_seekbar_off_two));

            ivLamp.setImageResource(R.mipmap.icon_lamp_off_two);

            rlSleepLight.setBackgroundResource(R.drawable.shape_home_bottom);
            rlSkyLight.setBackgroundResource(R.drawable.shape_home_bottom);

            ivSleepLight.setImageResource(R.mipmap.icon_sleep_light_two);
            ivSkyLight.setImageResource(R.mipmap.icon_sky_light_two);

            tvSleepLight.setTextColor(getColor(R.color.color_87A4C5));
            tvSkyLight.setTextColor(getColor(R.color.color_87A4C5));
        }


        // Runs after every branch, so the bars show the stored values even when disabled. Because
        // these calls are not from the user, the listeners send no regulate.
        brightnessSeekBar.setProgress(data.getBrightness());
        temperatureSeekBar.setProgress(data.getColor());
        // Brightness is shown as a raw percentage, e.g. 75 becomes "75%".
        tvBrightness.setText(data.getBrightness() + "%");
    }

    /**
     * 传感器
     */
    public void lightSensorSuccess(LightSensorBean.Data data) {
        // Raw readings are in tenths, and integer division truncates toward zero. For example, 253
        // shows as "25°" and -15 shows as "-1°".
        int tem = data.getTem() / 10;
        tvTem.setText(tem + "°");

        int hum = data.getHum() / 10;
        tvHum.setText(hum + "%");
    }

    /**
     * 音乐状态
     */
    public void musicStatusSuccess(MusicStatusBean.Data data) {
        musicId = data.getMusicId();
        // setProgress runs before cmd is assigned. It only updates the volume drawable and sends
        // no command.
        volumeSeekBar.setProgress(data.getVol());

        // Seeds cmd and playCmd so the next play tap sends the other code. While plst is 1 this
        // stores 3, so a tap on iv_play sends 4; any other plst stores 4, so the tap sends 3.
        cmd = playCmd = data.getPlst() == 1 ? 3 : 4;

        if (data.getPlst() == 1) {
            ivPlay.setImageResource(R.mipmap.icon_pause_two);
        } else {
            ivPlay.setImageResource(R.mipmap.icon_play_two);
        }

        // An empty or null name keeps the title shown before.
        if (!TextUtils.isEmpty(data.getMusicName())) {
            tvMusic.setText(data.getMusicName());
        }

    }

    /**
     * 音乐控制
     */
    public void musicControlSuccess() {
        // Polls the status again 1 s after every command except volume, so the play icon and title
        // catch up. cmd holds whatever code was stored last when this runs, which may belong to a
        // later tap.
        if (cmd != 6) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getP().musicStatus(devId);
                }
            }, 1000);
        }
    }

    /**
     * 音乐列表
     */
    public void musicListSuccess(List<MusicListBean.Data> data) {
        // Names are added in the same order as data, so the picker's index points straight back
        // into data.
        List<String> list = new ArrayList<>();
        for (MusicListBean.Data d : data) {
            list.add(d.getMusicName());
        }

        SinglePickerTwoDialog singlePickerTwoDialog = new SinglePickerTwoDialog(this, list, 0);
        singlePickerTwoDialog.setOnNameListener(new SinglePickerTwoDialog.OnNameListener() {
            @Override
            public void onName(int index) {
                // This local value shadows the musicId field. The field only changes when the
                // status poll after this command returns.
                String musicId = data.get(index).getMusicId();

                // Code 5 is not 6, so musicControlSuccess then refreshes the status and the new
                // title appears about a second later.
                cmd = 5;
                getP().musicControl(devId, cmd, musicId);
            }
        });
        singlePickerTwoDialog.show();
    }

    public void sleepLightFail(String error) {
        ToastUtils.showShort(this, error);
        // A refused change is already in mData, so the light's state is read again; only once
        // until a status arrives, so a refused status read does not repeat itself.
        if (!isReloading) {
            // The flag is set before the request is made, so a failure reported for this reload
            // does not start another one.
            isReloading = true;
            getP().lightStatus(devId);
        }
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    public ControlLightPresent newP() {
        return new ControlLightPresent(this);
    }

    @Override
    protected void onDestroy() {
        // Pending status polls are dropped first, so no musicStatus request is made after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // When the check returns false for this view id, the click is ignored entirely.
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId())) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_volume:
                // Showing the panel starts a 2 s timer. If the bar is being touched when the timer
                // fires, the panel stays open, and the touch listener's own timer hides it later.
                isShowVolume = !isShowVolume;
                flVolume.setVisibility(isShowVolume ? View.VISIBLE : View.GONE);

                if (isShowVolume) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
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
                    // Flips power: 1 becomes 0, and any other value becomes 1. The flip is written
                    // into mData before it is sent.
                    int power = 1;
                    if (mData.getPower() == 1) {
                        power = 0;
                    }
                    mData.setPower(power);

                    getP().regulate(devId, mData);
                }
                break;
            case R.id.rl_sleep_light:
                // Mode tiles only act while the light is on; a tap in any other state sends
                // nothing.
                if (mData != null) {
                    if (mData.getPower() == 1) {
                        mData.setModeId(0);

                        getP().regulate(devId, mData);
                    }
                }
                break;
            case R.id.rl_sky_light:
                if (mData != null) {
                    if (mData.getPower() == 1) {
                        mData.setModeId(1);

                        getP().regulate(devId, mData);
                    }
                }
                break;

            case R.id.iv_play:
                if (TextUtils.isEmpty(musicId)) {
                    // With no musicId known, play sends 2, the same code as iv_next. Otherwise it
                    // flips between 3 and 4 based on playCmd, which musicStatusSuccess reseeds.
                    cmd = 2;
                } else {
                    // Alternates the toggle code, e.g. playCmd 3 sends 4 and the next tap sends 3
                    // again, unless a status arrives in between and reseeds it.
                    cmd = playCmd = playCmd == 3 ? 4 : 3;
                }

                getP().musicControl(devId, cmd, "");
                break;
            case R.id.iv_previous:
                cmd = 1;
                getP().musicControl(devId, cmd, "");
                break;
            case R.id.iv_next:
                cmd = 2;
                getP().musicControl(devId, cmd, "");
                break;
            case R.id.iv_sort:
                getP().musicList(1);
                break;
            case R.id.ll_back:
                // Closes the screen; any delayed polls still queued are dropped in onDestroy.
                finish();
                break;
        }
    }
}
