/*
 * Binds each BodyFatEntity into one item_body_fat_record row. The row shows the measurement time,
 * the weight split into integer and decimal parts, and the body measures with their unit suffixes.
 * The BMI status picks one of three colour themes, which covers the card background, clock icon,
 * time and weight text, status badge and arrow. The item's expand flag decides whether the metrics
 * block is visible and whether the arrow points up or down. Taps on the card area are registered
 * as child clicks, so they reach the host's child-click listener.
 */
package com.jalrator.yjstar.device.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.BodyFatEntity;
import com.jalrator.yjstar.utils.DateTimeUtils;

public class BodyFatRecordAdapter extends BaseQuickAdapter<BodyFatEntity, BaseViewHolder> {

    private Context mContext;
    /**
     * Display mode given by the host. Only the value 1 is checked, and it makes the expand arrow
     * visible.
     */
    private int mType;

    public BodyFatRecordAdapter(Context context, int type) {
        super(R.layout.item_body_fat_record);
        mContext = context;
        mType = type;
    }

    /**
     * Runs each time a row is bound. Holders are reused, so every view this row depends on has to
     * be set here on every call.
     */
    @Override
    protected void convert(BaseViewHolder helper, BodyFatEntity item) {
        //测量时间
        helper.setText(R.id.tv_time, DateTimeUtils.timeToDateDay(item.getPush_time()));
        //体重
        // A weight without a "." is shown whole in the integer view.
        helper.setText(R.id.tv_weight_integer, item.getWeight());
        // The default unit sits in the decimal view, so a weight such as "60" shows as "60" and
        // "kg".
        helper.setText(R.id.tv_weight_decimal, "kg");
        if (!TextUtils.isEmpty(item.getWeight())) {
            if (item.getWeight().contains(".")) {
                // String.split takes a regex, so the dot is escaped. For example, "62.5" splits
                // into ["62","5"] and is shown as "62." followed by "5kg".
                String weightValue[] = item.getWeight().split("\\.");
                helper.setText(R.id.tv_weight_integer, weightValue[0] + ".");
                helper.setText(R.id.tv_weight_decimal, weightValue[1] + "kg");
            }
        }
        //BMI
        helper.setText(R.id.tv_bmi, item.getBmi());
        //体脂率
        helper.setText(R.id.tv_bfr, item.getBfr() + "%");
        helper.setText(R.id.tv_vwc, item.getVwc() + "%");
        //肌肉率
        helper.setText(R.id.tv_rom, item.getRom() + "%");
        helper.setText(R.id.tv_pp, item.getPp() + "%");
        helper.setText(R.id.tv_sfr, item.getSfr() + "%");
        helper.setText(R.id.tv_bm, item.getBm() + "kg");
        //UVI
        helper.setText(R.id.tv_uvi, item.getUvi());
        //BMR
        helper.setText(R.id.tv_bmr, item.getBmr() + "kcal");
        //设置折叠或展开体测指标
        helper.setGone(R.id.ll_data_metrics, item.isExpand());
        //设置折叠和展开按钮
        helper.setGone(R.id.iv_arrow, mType == 1);

        //BMI的状态0偏低、1正常、2偏高
        if (item.getBmi_status() == 0) {
            // Status 0 uses the low theme. If the status is not 0, 1 or 2, no branch runs, and the
            // recycled row keeps the badge text, colours and icons from its last binding.
            helper.setText(R.id.tv_status, "偏低");
            helper.setBackgroundRes(R.id.ll_body_fat, R.drawable.bg_body_fat_low);
            helper.setImageResource(R.id.iv_clock, R.mipmap.icon_clock_low);
            helper.setTextColor(R.id.tv_time, mContext.getColor(R.color.color_3D8DFF));
            helper.setTextColor(R.id.tv_weight_integer, mContext.getColor(R.color.color_3D8DFF));
            helper.setTextColor(R.id.tv_weight_decimal, mContext.getColor(R.color.color_3D8DFF));
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_body_fat_low);
            // The arrow points up when the item is expanded and down when it is collapsed. Its
            // image is tinted to match the current theme.
            helper.setImageResource(R.id.iv_arrow, item.isExpand() ? R.mipmap.icon_up_arrow_low : R.mipmap.icon_down_arrow_low);
        } else if (item.getBmi_status() == 1) {
            // Status 1 uses the normal theme. It sets the same views as the low branch, with the
            // normal drawables and colour.
            helper.setText(R.id.tv_status, "正常");
            helper.setBackgroundRes(R.id.ll_body_fat, R.drawable.bg_body_fat_normal);
            helper.setImageResource(R.id.iv_clock, R.mipmap.icon_clock_normal);
            helper.setTextColor(R.id.tv_time, mContext.getColor(R.color.color_08BE4E));
            helper.setTextColor(R.id.tv_weight_integer, mContext.getColor(R.color.color_08BE4E));
            helper.setTextColor(R.id.tv_weight_decimal, mContext.getColor(R.color.color_08BE4E));
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_body_fat_normal);
            helper.setImageResource(R.id.iv_arrow, item.isExpand() ? R.mipmap.icon_up_arrow_normal : R.mipmap.icon_down_arrow_normal);
        } else if (item.getBmi_status() == 2) {
            // Status 2 uses the high theme and sets the same set of views as the other two
            // branches.
            helper.setText(R.id.tv_status, "偏高");
            helper.setBackgroundRes(R.id.ll_body_fat, R.drawable.bg_body_fat_high);
            helper.setImageResource(R.id.iv_clock, R.mipmap.icon_clock_high);
            helper.setTextColor(R.id.tv_time, mContext.getColor(R.color.color_FF7F00));
            helper.setTextColor(R.id.tv_weight_integer, mContext.getColor(R.color.color_FF7F00));
            helper.setTextColor(R.id.tv_weight_decimal, mContext.getColor(R.color.color_FF7F00));
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_body_fat_high);
            helper.setImageResource(R.id.iv_arrow, item.isExpand() ? R.mipmap.icon_up_arrow_high : R.mipmap.icon_down_arrow_high);
        }
        //添加点击事件
        helper.addOnClickListener(R.id.ll_body_fat);
    }
}
