/*
 * Fills item_blood_pressure_record rows from blood pressure records: the push time as a date, the
 * reading as systolic/diastolic, the heart rate, and two status badges. Each badge maps status 1,
 * 2 and 3 to a low, normal or high label with matching colour and background, and hides itself for
 * any other value.
 */
package com.jalrator.yjstar.device.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.BloodPressureRecordBean;
import com.jalrator.yjstar.utils.DateTimeUtils;

public class BloodPressureRecordAdapter extends BaseQuickAdapter<BloodPressureRecordBean.Data.Record, BaseViewHolder> {

    /**
     * Used only to resolve colours in convert.
     */
    private Context mContext;

    public BloodPressureRecordAdapter(Context context) {
        super(R.layout.item_blood_pressure_record);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BloodPressureRecordBean.Data.Record item) {
        helper.setText(R.id.tv_time, DateTimeUtils.timeToDateDay(item.getPush_time()));//血压 血糖 时间
        // Joined as text, so systolic 120 and diastolic 80 show as "120/80".
        helper.setText(R.id.tv_blood_pressure, item.getSystolic_blood_pressure() + "/" + item.getDiastolic_blood_pressure());
        helper.setText(R.id.tv_heart_rate, item.getHeart_rate());

        // In BaseViewHolder the setGone flag means visible: true shows the badge, false sets it
        // GONE. Every branch sets visibility, so a recycled row that showed a badge is hidden
        // again when the new item's status falls outside 1 to 3.
        if (item.getBlood_pressure_status() == 1) {
            helper.setGone(R.id.tv_blood_pressure_status, true);
            helper.setText(R.id.tv_blood_pressure_status, "偏低");
            helper.setTextColor(R.id.tv_blood_pressure_status, mContext.getColor(R.color.color_1677FF));
            helper.setBackgroundRes(R.id.tv_blood_pressure_status, R.drawable.shape_blood_pressure_record_low);
        } else if (item.getBlood_pressure_status() == 2) {
            helper.setGone(R.id.tv_blood_pressure_status, true);
            helper.setText(R.id.tv_blood_pressure_status, "正常");
            helper.setTextColor(R.id.tv_blood_pressure_status, mContext.getColor(R.color.color_14BD48));
            helper.setBackgroundRes(R.id.tv_blood_pressure_status, R.drawable.shape_blood_pressure_record_normal);
        } else if (item.getBlood_pressure_status() == 3) {
            helper.setGone(R.id.tv_blood_pressure_status, true);
            helper.setText(R.id.tv_blood_pressure_status, "偏高");
            helper.setTextColor(R.id.tv_blood_pressure_status, mContext.getColor(R.color.color_FF8316));
            helper.setBackgroundRes(R.id.tv_blood_pressure_status, R.drawable.shape_blood_pressure_record_high);
        } else {
            // Covers 0, negative and unknown codes alike.
            helper.setGone(R.id.tv_blood_pressure_status, false);
        }

        // Applies the same 1/2/3 mapping and the same drawables as the blood pressure badge, here
        // to the heart rate status.
        if (item.getHeart_status() == 1) {
            helper.setGone(R.id.tv_heart_status, true);
            helper.setText(R.id.tv_heart_status, "偏低");
            helper.setTextColor(R.id.tv_heart_status, mContext.getColor(R.color.color_1677FF));
            helper.setBackgroundRes(R.id.tv_heart_status, R.drawable.shape_blood_pressure_record_low);
        } else if (item.getHeart_status() == 2) {
            helper.setGone(R.id.tv_heart_status, true);
            helper.setText(R.id.tv_heart_status, "正常");
            helper.setTextColor(R.id.tv_heart_status, mContext.getColor(R.color.color_14BD48));
            helper.setBackgroundRes(R.id.tv_heart_status, R.drawable.shape_blood_pressure_record_normal);
        } else if (item.getHeart_status() == 3) {
            helper.setGone(R.id.tv_heart_status, true);
            helper.setText(R.id.tv_heart_status, "偏高");
            helper.setTextColor(R.id.tv_heart_status, mContext.getColor(R.color.color_FF8316));
            helper.setBackgroundRes(R.id.tv_heart_status, R.drawable.shape_blood_pressure_record_high);
        } else {
            helper.setGone(R.id.tv_heart_status, false);
        }
    }
}
