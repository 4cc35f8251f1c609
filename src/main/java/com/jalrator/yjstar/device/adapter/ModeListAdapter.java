/*
 * Binds light mode entries into expandable cards, each with a shadowed header, name, music and
 * light effect labels, and brightness and color temperature seek bars. convert fills the row from
 * the entity, then attaches fresh seek bar listeners that move the thumb offset and forward
 * progress to callbacks shared by the adapter. The name, light effect and music rows are
 * registered as child click targets, so taps reach the adapter's item child click listener rather
 * than being handled here.
 */
package com.jalrator.yjstar.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.android.xselector.XSelector;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.LightModeEntity;
import com.jalrator.yjstar.utils.DimensUtils;

public class ModeListAdapter extends BaseQuickAdapter<LightModeEntity, BaseViewHolder> {
    private Context mContext;
    /**
     * Both callbacks are shared by all rows and read at callback time, so they can be set before
     * or after binding. While they are null, progress changes only move the thumb.
     */
    private OnBrightnessListener onBrightnessListener;
    private OnTemperatureListener onTemperatureListener;

    public ModeListAdapter(Context context) {
        super(R.layout.item_mode_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LightModeEntity item) {
        // The content block is shown only while the entity is expanded.
        helper.setGone(R.id.ll_content, item.isExpand());
        final LinearLayout view = helper.getView(R.id.ll_mode);
        // The shadowed background is rebuilt on each bind with 8dp corners, a white fill and a 6dp
        // shadow.
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(mContext, 8))
                .setBgColor(mContext.getColor(R.color.white))
                .setShadowColor(mContext.getColor(R.color.color_0F308693))
                .setShadowRadius(DimensUtils.dpToPxInt(mContext, 6))
                .into(view);
        helper.setText(R.id.tv_name, item.getModeName());
        helper.setText(R.id.tv_mode_name, item.getModeName());
        helper.setText(R.id.tv_music, !TextUtils.isEmpty(item.getMusicName()) ? item.getMusicName() : "无");
        final SeekBar brightnessSeekBar = helper.getView(R.id.brightness_seek_bar);
        final SeekBar temperatureSeekBar = helper.getView(R.id.temperature_seek_bar);
        // Listeners are cleared before setProgress so that seeding a recycled row with this
        // entity's values does not fire the previous row's listener into the shared callbacks.
        brightnessSeekBar.setOnSeekBarChangeListener(null);
        temperatureSeekBar.setOnSeekBarChangeListener(null);
        brightnessSeekBar.setProgress(item.getBrightness());
        temperatureSeekBar.setProgress(item.getColor());
        // On bind, brightness strictly between 1 and 100 gets a 6dp offset, so 1 and 100 get 0;
        // color uses the range 0 to 100, exclusive.
        if (item.getBrightness() > 1 && item.getBrightness() < 100) {
            brightnessSeekBar.setThumbOffset(DimensUtils.dpToPxInt(mContext, 6));
        } else {
            brightnessSeekBar.setThumbOffset(DimensUtils.dpToPxInt(mContext, 0));
        }
        if (item.getColor() > 0 && item.getColor() < 100) {
            temperatureSeekBar.setThumbOffset(DimensUtils.dpToPxInt(mContext, 6));
        } else {
            temperatureSeekBar.setThumbOffset(DimensUtils.dpToPxInt(mContext, 0));
        }
        // Main light mode 1 shows steady and 2 breathing; any other code shows none, as an empty
        // music name does.
        if (item.getMainlightMode() == 1) {
            helper.setText(R.id.tv_light_effect, "常亮");
        } else if (item.getMainlightMode() == 2) {
            helper.setText(R.id.tv_light_effect, "呼吸");
        } else {
            helper.setText(R.id.tv_light_effect, "无");
        }
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // During changes, progress of 0 or less gives no offset, 1 to 99 gives 6dp and 100
                // or more gives 12dp.
                if (progress <= 0) {
                    brightnessSeekBar.setThumbOffset(DimensUtils.dpToPxInt(mContext, 0));
                } else if (progress > 0 && progress < 100) {
                    brightnessSeekBar.setThumbOffset(DimensUtils.dpToPxInt(mContext, 6));
                } else {
                    brightnessSeekBar.setThumbOffset(DimensUtils.dpToPxInt(mContext, 12));
                }
                // The callback receives only the progress, with no row or entity. It also fires
                // for changes not made by the user, since fromUser is not checked.
                if (null != onBrightnessListener) {
                    onBrightnessListener.onBrightness(progress);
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
                if (progress <= 0) {
                    temperatureSeekBar.setThumbOffset(DimensUtils.dpToPxInt(mContext, 0));
                } else if (progress > 0 && progress < 100) {
                    temperatureSeekBar.setThumbOffset(DimensUtils.dpToPxInt(mContext, 6));
                } else {
                    temperatureSeekBar.setThumbOffset(DimensUtils.dpToPxInt(mContext, 12));
                }
                // Color temperature progress reaches its callback the same way, without row
                // identity.
                if (null != onTemperatureListener){
                    onTemperatureListener.onTemperature(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        helper.addOnClickListener(R.id.ll_mode_name);
        helper.addOnClickListener(R.id.ll_light_effect);
        helper.addOnClickListener(R.id.ll_music);
    }

    public void setOnBrightnessListener(OnBrightnessListener onBrightnessListener) {
        this.onBrightnessListener = onBrightnessListener;
    }

    public interface OnBrightnessListener {
        void onBrightness(int brightness);
    }

    public void setOnTemperatureListener(OnTemperatureListener onTemperatureListener) {
        this.onTemperatureListener = onTemperatureListener;
    }

    public interface OnTemperatureListener {
        void onTemperature(int temperature);
    }
}
