/*
 * Drives a screen for one light device, keyed by the device id stored in the fragment's arguments,
 * with power, brightness, colour and mode controls, a music player and a temperature and humidity
 * readout. initData asks the presenter for light status, sensor values and music status, and the
 * public Success methods paint the views from those replies; lightStatusSuccess also asks for the
 * mode list. Taps and seek bar drags change the shared mData entity, or the cmd and playCmd
 * fields, before sending them through the presenter. A refused change leads to one fresh status
 * read. setListener uses the view fields that bindUI fills in.
 */
package com.jalrator.yjstar.device.fragment;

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
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.device.activity.AlarmClockActivity;
import com.jalrator.yjstar.device.activity.IntelligentSceneActivity;
import com.jalrator.yjstar.device.activity.SoundLightActivity;
import com.jalrator.yjstar.device.bean.LightModeEntity;
import com.jalrator.yjstar.device.bean.LightSensorBean;
import com.jalrator.yjstar.device.bean.MusicListBean;
import com.jalrator.yjstar.device.bean.MusicStatusBean;
import com.jalrator.yjstar.device.present.SleepLightPresent;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SleepLightFragment extends BaseFragment<SleepLightPresent> implements View.OnClickListener {

    /**
     * True while the volume panel flVolume is visible; the volume icon toggles it and the delayed
     * hide tasks clear it.
     */
    private boolean isShowVolume = false;
    /**
     * Holds while a finger is on the volume bar; the delayed hide posted by the volume icon does
     * nothing while it is true.
     */
    private boolean isTouch = false;
    /**
     * Allows sleepLightFail to start only one status re-read; lightStatusSuccess clears it.
     */
    private boolean isReloading = false;
    private ImageView ivLamp;
    private LinearLayout llSleepLight;
    private RelativeLayout rlSoundLight;
    private RelativeLayout rlIntelligentScene;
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
     * Last music command sent: 1 previous, 2 next, 3 or 4 play toggle, 5 track choice, 6 volume.
     * musicControlSuccess reads it to decide whether to refresh the status.
     */
    private int cmd;
    /**
     * Play toggle state, 3 or 4 once a status has arrived; it starts at 0, so a first tap with a
     * known musicId sends 3.
     */
    private int playCmd;
    private String devId;
    /**
     * Track id from the last music status; while it is empty, the play button sends cmd 2 instead
     * of toggling.
     */
    private String musicId;
    private NestedScrollView nestedScrollView;
    /**
     * Only musicControlSuccess posts to this Handler, so onDestroy can drop the pending status
     * read; the volume hide tasks use their own Handlers.
     */
    private final Handler handler = new Handler();
    /**
     * Light state that every control shares: handlers change its fields in place and then send the
     * whole entity with regulate. It is null until the first status arrives, which is why the
     * handlers check for null.
     */
    private LightModeEntity mData;
    /**
     * Index of the current mode in the trimmed mode list; it preselects the mode picker and is
     * passed to the sound light screen.
     */
    private int mPosition;

    /**
     * devId goes into the arguments bundle, where initData reads it, so it is still there when the
     * system re-creates the fragment.
     */
    public static SleepLightFragment newInstance(String devId) {
        SleepLightFragment fragment = new SleepLightFragment();
        Bundle bundle = new Bundle();
        bundle.putString("devId", devId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds each view by id; initShadow runs last because it styles llSleepLight, which must
     * already be bound.
     */
    @Override
    public void bindUI(View rootView) {
        llSleepLight = (LinearLayout) rootView.findViewById(R.id.ll_sleep_light);
        ivLamp = (ImageView) rootView.findViewById(R.id.iv_lamp);
        rlSoundLight = (RelativeLayout) rootView.findViewById(R.id.rl_sound_light);
        rlIntelligentScene = (RelativeLayout) rootView.findViewById(R.id.rl_intelligent_scene);
        ivVolume = (ImageView) rootView.findViewById(R.id.iv_volume);
        flVolume = (FrameLayout) rootView.findViewById(R.id.fl_volume);
        volumeSeekBar = (SeekBar) rootView.findViewById(R.id.volume_seek_bar);
        brightnessSeekBar = (SeekBar) rootView.findViewById(R.id.brightness_seek_bar);
        temperatureSeekBar = (SeekBar) rootView.findViewById(R.id.temperature_seek_bar);
        rlSleepLight = (RelativeLayout) rootView.findViewById(R.id.rl_sleep_light);
        rlSkyLight = (RelativeLayout) rootView.findViewById(R.id.rl_sky_light);
        ivSleepLight = (ImageView) rootView.findViewById(R.id.iv_sleep_light);
        ivSkyLight = (ImageView) rootView.findViewById(R.id.iv_sky_light);
        tvSleepLight = (TextView) rootView.findViewById(R.id.tv_sleep_light);
        tvSkyLight = (TextView) rootView.findViewById(R.id.tv_sky_light);
        tvBrightness = (TextView) rootView.findViewById(R.id.tv_brightness);
        ivPower = (ImageView) rootView.findViewById(R.id.iv_power);
        tvTem = (TextView) rootView.findViewById(R.id.tv_tem);
        tvHum = (TextView) rootView.findViewById(R.id.tv_hum);
        ivPrevious = (ImageView) rootView.findViewById(R.id.iv_previous);
        ivPlay = (ImageView) rootView.findViewById(R.id.iv_play);
        ivNext = (ImageView) rootView.findViewById(R.id.iv_next);
        ivSort = (ImageView) rootView.findViewById(R.id.iv_sort);
        llMode = (LinearLayout) rootView.findViewById(R.id.ll_mode);
        tvMode = (TextView) rootView.findViewById(R.id.tv_mode);
        rlAlarmClock = (RelativeLayout) rootView.findViewById(R.id.rl_alarm_clock);
        nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nested_scroll_view);
        initShadow();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments returns null unless arguments were set, so the fragment must be made
        // through newInstance; all three requests need devId.
        devId = getArguments().getString("devId");
        getP().lightStatus(devId);
        getP().lightSensor(devId);
        getP().musicStatus(devId);
    }

    /**
     * Every clickable view is sent to onClick; each seek bar also gets its own change listener and
     * touch listener.
     */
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

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The drawable depends only on progress, for user and code changes alike: 100
                // picks the max drawable and any other value the normal one.
                if (progress == 100) {
                    volumeSeekBar.setProgressDrawable(context.getDrawable(R.drawable.bg_max_volume_seekbar));
                } else {
                    volumeSeekBar.setProgressDrawable(context.getDrawable(R.drawable.bg_volume_seekbar));
                }
                // Only a change made by the user sends cmd 6.
                if (fromUser) {
                    // A user drag sends one command per progress step, so moving from 40 to 60 can
                    // send up to 20 volume commands.
                    cmd = 6;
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
                // Also fires from setProgress in setLight; only a change made by the user is sent.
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
                // The temperature bar writes the colour field of mData; a drag is ignored until
                // mData is loaded and while power is not 1.
                if (fromUser && mData != null && mData.getPower() == 1) {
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

        // While a finger is on the brightness bar the scroll view may not take the gesture, so a
        // sideways drag does not become a scroll; ACTION_UP hands control back.
        brightnessSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //允许滚动视图拦截点击事件
                    nestedScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    //不允许滚动视图拦截点击事件
                    nestedScrollView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event to the SeekBar, which still does its own
                // dragging.
                return false;
            }
        });

        // Same scroll guard as the brightness bar, so dragging the temperature bar does not scroll
        // the page.
        temperatureSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //允许滚动视图拦截点击事件
                    nestedScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    //不允许滚动视图拦截点击事件
                    nestedScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any event marks the bar as touched; only ACTION_UP or ACTION_CANCEL clears it and
                // hides the panel 2 seconds later.
                isTouch = true;
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                    // A new Handler is made for each release, and this hide does not check
                    // isTouch, unlike the one the volume icon posts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isShowVolume = false;
                            flVolume.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
                // false keeps the SeekBar's own drag handling running after this listener.
                return false;
            }
        });
    }

    /**
     * Draws a rounded, semi-transparent background with a coloured shadow behind llSleepLight
     * through XSelector's shadow helper, with the radii given in dp.
     */
    private void initShadow() {
        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 8))
                .setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_80308693))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llSleepLight);
    }

    /**
     * Clears the reload guard, replaces mData and repaints from it. It then asks for the mode list
     * with type 1, which in modeListSuccess only labels the current mode and opens no picker.
     */
    public void lightStatusSuccess(LightModeEntity lightStatusData) {
        isReloading = false;
        mData = lightStatusData;
        setLight(lightStatusData);
        getP().modeList(devId, 1);
    }

    /**
     * Repaints from mData, which the handlers already changed before they sent it, so the views
     * show the accepted values without reading the status again.
     */
    public void sleepLightSuccess() {
        setLight(mData);
    }

    /**
     * Picks one of three looks. Power 1 with mode 0 enables both bars and highlights the sleep
     * tile. Power 1 with mode 1 enables only brightness and highlights the sky tile. Power 1 with
     * any other mode, such as 5, looks the same as power off: both bars disabled, off drawables
     * and icon_lamp_off.
     */
    private void setLight(LightModeEntity lightStatusData) {
        if (lightStatusData.getPower() == 1) {
            if (lightStatusData.getModeId() == 0) {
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
            } else if (lightStatusData.getModeId() == 1) {
                brightnessSeekBar.setEnabled(true);
                // In mode 1 the temperature bar is locked but keeps its on drawable.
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
            } else {
                brightnessSeekBar.setEnabled(false);
                temperatureSeekBar.setEnabled(false);
                brightnessSeekBar.setProgressDrawable(context.getDrawable(R.drawable.bg_brightness_seekbar_off));
                // The temperature bar uses the brightness bar's off drawable here and in the
                // power-off branch.
                temperatureSeekBar.setProgressDrawable(context.getDrawable(R.drawable.bg_brightness_seekbar_off));

                ivLamp.setImageResource(R.mipmap.icon_lamp_off);
                rlSleepLight.setBackgroundResource(R.drawable.shape_sleep_light);
                rlSkyLight.setBackgroundResource(R.drawable.shape_sleep_light);
                ivSleepLight.setImageResource(R.mipmap.icon_sleep_light);
                ivSkyLight.setImageResource(R.mipmap.icon_sky_light);
                tvSleepLight.setTextColor(context.getColor(R.color.color_8A928F));
                tvSkyLight.setTextColor(context.getColor(R.color.color_8A928F));
            }
        } else {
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
        // These run after mData has been assigned; the brightness and temperature listeners
        // ignore them as they are not from the user. tvBrightness is refreshed only here, not while
        // dragging.
        brightnessSeekBar.setProgress(lightStatusData.getBrightness());
        temperatureSeekBar.setProgress(lightStatusData.getColor());
        tvBrightness.setText(lightStatusData.getBrightness() + "%");
    }

    public void lightSensorSuccess(LightSensorBean.Data lightSensorData) {
        // Both readings come scaled by ten and integer division drops the fraction: tem 256 shows
        // 25° and hum 483 shows 48%; negative values round toward zero, so -15 shows -1°.
        int tem = lightSensorData.getTem() / 10;
        tvTem.setText(tem + "°");
        int hum = lightSensorData.getHum() / 10;
        tvHum.setText(hum + "%");
    }

    public void musicStatusSuccess(MusicStatusBean.Data musicStatusData) {
        musicId = musicStatusData.getMusicId();
        // If the value differs, setProgress fires the volume listener, which only updates the
        // track drawable because the change is not from the user.
        volumeSeekBar.setProgress(musicStatusData.getVol());
        // cmd keeps the last command sent and playCmd the play state. The play button picks its
        // next command from playCmd: with 3 (playing) a tap sends 4, and with 4 a tap sends 3.
        // This status reply resets both to 3 or 4.
        cmd = playCmd = musicStatusData.getPlst() == 1 ? 3 : 4;
        // plst 1 shows icon_pause and any other value shows icon_play, matching the 3 or 4 chosen
        // above.
        if (musicStatusData.getPlst() == 1) {
            ivPlay.setImageResource(R.mipmap.icon_pause);
        } else {
            ivPlay.setImageResource(R.mipmap.icon_play);
        }
    }

    public void musicControlSuccess() {
        // Volume commands (6) get no refresh, so a volume drag that sends many commands queues no
        // reads. Any other command reads the status back after one second, which updates musicId,
        // the volume bar and the play icon.
        if (cmd != 6) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getP().musicStatus(devId);
                }
            }, 1000);
        }
    }

    public void modeListSuccess(List<LightModeEntity> modeEntityList, int type) {
        // When there are more than two entries, the first two are dropped, so indexes and
        // mPosition refer to the trimmed list; a list of two or fewer is kept whole. For example,
        // mode ids [0, 1, 7, 8] become [7, 8].
        if (modeEntityList != null && modeEntityList.size() > 2) {
            modeEntityList.remove(0);
            modeEntityList.remove(0);
        }
        // Type 1 only labels the entry that matches mData's mode; any other type opens a picker
        // preselected at mPosition.
        if (type == 1) {
            for (int index = 0; index < modeEntityList.size(); index++) {
                // If no entry matches, mPosition and the label keep their old values; with
                // duplicate ids the last match wins. With [7, 8] and mData mode 8, mPosition
                // becomes 1.
                if (mData != null && mData.getModeId() == modeEntityList.get(index).getModeId()) {
                    mPosition = index;
                    tvMode.setText(modeEntityList.get(index).getModeName());
                }
            }
        } else {
            List<String> list = new ArrayList<>();
            for (LightModeEntity entity : modeEntityList) {
                list.add(entity.getModeName());
            }
            SinglePickerDialog dialog = new SinglePickerDialog(context, list, mPosition);
            dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                @Override
                public void onName(int position) {
                    mPosition = position;
                    tvMode.setText(modeEntityList.get(position).getModeName());
                    // mData takes the chosen mode before switchMode is sent, so later regulate
                    // calls and repaints carry it.
                    mData.setModeId(modeEntityList.get(position).getModeId());
                    getP().switchMode(devId, modeEntityList.get(position).getModeId());
                }
            });
            dialog.show();
        }
    }

    /**
     * Lists track names with the first one preselected; a pick sends cmd 5 with that track's id,
     * and musicControlSuccess then reads the status back.
     */
    public void musicListSuccess(List<MusicListBean.Data> musicList) {
        List<String> list = new ArrayList<>();
        for (MusicListBean.Data data : musicList) {
            list.add(data.getMusicName());
        }
        SinglePickerDialog dialog = new SinglePickerDialog(context, list, 0);
        dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int position) {
                // This local hides the field of the same name; the field changes only when the
                // next music status arrives.
                String musicId = musicList.get(position).getMusicId();
                cmd = 5;
                getP().musicControl(devId, cmd, musicId);
            }
        });
        dialog.show();
    }

    public void sleepLightFail(String msg) {
        ToastUtils.showShort(context, msg);
        // A refused change is already in mData, so the light's state is read again; only once
        // until a status arrives, so a refused status read does not repeat itself.
        if (!isReloading) {
            isReloading = true;
            getP().lightStatus(devId);
        }
    }

    public void showNetworkError() {
        // Only shows a toast; unlike sleepLightFail it reads nothing again, so mData may still
        // hold a change the device never received.
        ToastUtils.showShort(context, "网络请求失败，请稍后再试");
    }

    @Override
    public SleepLightPresent newP() {
        // Builds the presenter with the fragment's context.
        return new SleepLightPresent(context);
    }

    @Override
    public void onDestroy() {
        // Drops the pending status read posted by musicControlSuccess so it does not run after the
        // fragment is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sleep_light;
    }

    @Override
    public void onClick(View v) {
        // Handles a click only when NoDoubleClickUtils accepts it for that view id. Music buttons
        // set cmd before sending, so musicControlSuccess can tell which command a reply belongs
        // to.
        if (NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            switch (v.getId()) {
                case R.id.iv_previous:
                    cmd = 1;
                    getP().musicControl(devId, cmd, "");
                    break;
                case R.id.iv_play:
                    if (!TextUtils.isEmpty(musicId)) {
                        // cmd is shared with previous, next, volume and track selection, so the
                        // play state is taken from playCmd.
                        cmd = playCmd = playCmd == 3 ? 4 : 3;
                    } else {
                        // Without a known track, play sends the same command as next and leaves
                        // playCmd unchanged.
                        cmd = 2;
                    }
                    getP().musicControl(devId, cmd, "");
                    break;
                case R.id.iv_next:
                    cmd = 2;
                    getP().musicControl(devId, cmd, "");
                    break;

                case R.id.iv_sort:
                    // Asks for the track list; musicListSuccess shows a picker built from such a
                    // list.
                    getP().musicList(1);
                    break;

                case R.id.iv_power:
                    if (mData != null) {
                        // Power is flipped in mData before sending; if the device refuses,
                        // sleepLightFail reads the real state again.
                        int power = mData.getPower() == 1 ? 0 : 1;
                        mData.setPower(power);
                        getP().regulate(devId, mData);
                    }
                    break;

                case R.id.iv_volume:
                    // Toggles the panel. When it is shown, it hides again after two seconds unless
                    // the volume bar is being touched. A second tap within that time hides it at
                    // once, and the earlier task still runs later.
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

                case R.id.rl_sound_light:
                    Intent intent = new Intent(context, SoundLightActivity.class);
                    intent.putExtra("devId", devId);
                    // The sound light screen gets the current mode index along with the device id.
                    intent.putExtra("position", mPosition);
                    startActivity(intent);
                    break;

                case R.id.rl_intelligent_scene:
                    Intent intent2 = new Intent(context, IntelligentSceneActivity.class);
                    intent2.putExtra("devId", devId);
                    startActivity(intent2);
                    break;

                case R.id.ll_mode:
                    // Type 0 makes modeListSuccess open the picker instead of only setting the
                    // label; taps are ignored while the light is off or not loaded.
                    if (mData != null && mData.getPower() == 1) {
                        getP().modeList(devId, 0);
                    }
                    break;

                case R.id.rl_sleep_light:
                    if (mData != null && mData.getPower() == 1) {
                        // Picks mode 0 and resets the mode label and picker position before
                        // sending; the tile colours change only when setLight runs after a reply.
                        mData.setModeId(0);
                        tvMode.setText("请选择模式");
                        mPosition = 0;
                        getP().regulate(devId, mData);
                    }
                    break;

                case R.id.rl_sky_light:
                    if (mData != null && mData.getPower() == 1) {
                        // Same as the sleep tile, with mode 1, which also locks the temperature
                        // bar once setLight runs.
                        mData.setModeId(1);
                        tvMode.setText("请选择模式");
                        mPosition = 0;
                        getP().regulate(devId, mData);
                    }
                    break;

                case R.id.rl_alarm_clock:
                    // Opens the alarm clock screen for this device id.
                    Intent intent1 = new Intent(context, AlarmClockActivity.class);
                    intent1.putExtra("devId", devId);
                    startActivity(intent1);
                    break;
            }
        }
    }

}
