/*
 * Fills item_blood_sugar_record rows from the same record bean used for blood pressure. Each row
 * shows the push time as a date, the glucose value, a status label and which of the two meal
 * markers applies. Taps on ll_fasting and ll_after_meal are registered as child clicks, so whoever
 * owns the adapter decides what they change.
 */
package com.jalrator.yjstar.device.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.BloodPressureRecordBean;
import com.jalrator.yjstar.utils.DateTimeUtils;

public class BloodSugarRecordAdapter extends BaseQuickAdapter<BloodPressureRecordBean.Data.Record, BaseViewHolder> {

    private Context mContext;

    public BloodSugarRecordAdapter(Context context) {
        super(R.layout.item_blood_sugar_record);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BloodPressureRecordBean.Data.Record item) {
        helper.setText(R.id.tv_time, DateTimeUtils.timeToDateDay(item.getPush_time()));//血压 血糖 时间
        helper.setText(R.id.tv_value, item.getGluc());
        // Unlike the blood pressure badge, status 0 gets its own purple label here instead of
        // hiding the view. Codes 1 to 3 reuse the low, normal and high drawables. No branch
        // changes visibility.
        if (item.getBlood_glucose_status() == 0) {
            helper.setText(R.id.tv_status, "随机");
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_904DDE));
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_sugar_record_none);
        } else if (item.getBlood_glucose_status() == 1) {
            helper.setText(R.id.tv_status, "偏低");
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_1677FF));
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_pressure_record_low);
        } else if (item.getBlood_glucose_status() == 2) {
            helper.setText(R.id.tv_status, "正常");
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_14BD48));
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_pressure_record_normal);
        } else if (item.getBlood_glucose_status() == 3) {
            helper.setText(R.id.tv_status, "偏高");
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_FF8316));
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_pressure_record_high);
        }

        // Meal flag "1" highlights the fasting marker. Any other non-empty value highlights the
        // after-meal marker, and null or empty leaves both unselected. Each case sets both icons
        // and both text colours, so recycled rows carry no leftover state.
        if (!TextUtils.isEmpty(item.getMeal_flag())) {
            if (item.getMeal_flag().equals("1")) {
                helper.setImageResource(R.id.iv_fasting, R.mipmap.icon_blood_sugar_selected);
                helper.setImageResource(R.id.iv_after_meal, R.mipmap.icon_blood_sugar_not_selected);
                helper.setTextColor(R.id.tv_fasting, mContext.getColor(R.color.black));
                helper.setTextColor(R.id.tv_after_meal, mContext.getColor(R.color.color_999999));
            } else {
                helper.setImageResource(R.id.iv_fasting, R.mipmap.icon_blood_sugar_not_selected);
                helper.setImageResource(R.id.iv_after_meal, R.mipmap.icon_blood_sugar_selected);
                helper.setTextColor(R.id.tv_fasting, mContext.getColor(R.color.color_999999));
                helper.setTextColor(R.id.tv_after_meal, mContext.getColor(R.color.black));
            }
        } else {
            helper.setImageResource(R.id.iv_fasting, R.mipmap.icon_blood_sugar_not_selected);
            helper.setImageResource(R.id.iv_after_meal, R.mipmap.icon_blood_sugar_not_selected);
            helper.setTextColor(R.id.tv_fasting, mContext.getColor(R.color.color_999999));
            helper.setTextColor(R.id.tv_after_meal, mContext.getColor(R.color.color_999999));
        }
        // BaseQuickAdapter reports taps on these ids, with the row position, through the adapter's
        // item child click listener.
        helper.addOnClickListener(R.id.ll_fasting);
        helper.addOnClickListener(R.id.ll_after_meal);
    }
}
