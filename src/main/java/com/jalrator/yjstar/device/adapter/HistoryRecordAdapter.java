/*
 * Binds one measurement record to each row of a history list. The record kind is fixed for the
 * whole adapter by the type passed to the constructor. For each row, convert writes the formatted
 * push time and then takes one branch by type. That branch shows the reading, its unit and a
 * status badge; the badge text, text color and background shape, and the value color, all follow
 * the record's status code. Status codes differ by kind: blood pressure uses 1 to 3, blood sugar 0
 * to 3, and the last two kinds use 0 to 2 through getStatus.
 */
package com.jalrator.yjstar.device.adapter;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.BloodPressureRecordBean;
import com.jalrator.yjstar.utils.DateTimeUtils;

/**
 * Every kind is read from the same record class, and only the getter that matches the adapter's
 * type supplies the value.
 */
public class HistoryRecordAdapter extends BaseQuickAdapter<BloodPressureRecordBean.Data.Record, BaseViewHolder> {
    private Context mContext;
    private int mType;      //(0 血压 1血糖 2尿酸 3胆固醇)
    /**
     * When equal to 1, uric acid and cholesterol values are drawn black in a medium face instead
     * of bold and status-colored; the other types never read it.
     */
    private int mCategory;

    /**
     * The context is used only to resolve colors in convert. Type and category never change after
     * construction, so every row of one adapter takes the same branch.
     */
    public HistoryRecordAdapter(Context context, int type, int category) {
        super(R.layout.item_history_record);
        this.mContext = context;
        this.mType = type;
        this.mCategory = category;
    }

    @Override
    protected void convert(BaseViewHolder helper, BloodPressureRecordBean.Data.Record item) {
        helper.setText(R.id.tv_time, DateTimeUtils.timeToDateDay(item.getPush_time()));
        // A type outside 0 to 3 matches no branch, so only the time is written for that row.
        if (mType == 0) {
            // Systolic and diastolic are joined with a slash, so 120 and 80 show as 120/80.
            helper.setText(R.id.tv_value, item.getSystolic_blood_pressure() + "/" + item.getDiastolic_blood_pressure());
            helper.setText(R.id.tv_unit, " mmHg");
            // Status 1 is low (blue), 2 normal (green) and 3 high (orange), and the value text
            // takes the badge's color.
            if (item.getBlood_pressure_status() == 1) {
                // setGone with true makes the badge visible. Each known status sets it again
                // because the fallback branch hides it on a row that may later be recycled.
                helper.setGone(R.id.tv_status, true);
                helper.setText(R.id.tv_status, "偏低");
                helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_1677FF));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_pressure_record_low);
                helper.setTextColor(R.id.tv_value, mContext.getColor(R.color.color_1677FF));
            } else if (item.getBlood_pressure_status() == 2) {
                helper.setGone(R.id.tv_status, true);
                helper.setText(R.id.tv_status, "正常");
                helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_14BD48));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_pressure_record_normal);
                helper.setTextColor(R.id.tv_value, mContext.getColor(R.color.color_14BD48));
            } else if (item.getBlood_pressure_status() == 3) {
                helper.setGone(R.id.tv_status, true);
                helper.setText(R.id.tv_status, "偏高");
                helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_FF8316));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_pressure_record_high);
                helper.setTextColor(R.id.tv_value, mContext.getColor(R.color.color_FF8316));
            } else {
                // Any other status, including 0, hides the badge entirely.
                helper.setGone(R.id.tv_status, false);
            }
        } else if (mType == 1) {
            helper.setText(R.id.tv_value, item.getGluc());
            helper.setText(R.id.tv_unit, " mmol/L");
            // Blood sugar never changes the badge's visibility. Code 0 is a random reading shown
            // in purple, and 1 to 3 are low, normal and high with the blood pressure colors and
            // shapes.
            if (item.getBlood_glucose_status() == 0) {
                helper.setText(R.id.tv_status, "随机");
                helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_904DDE));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_sugar_record_none);
                helper.setTextColor(R.id.tv_value, mContext.getColor(R.color.color_904DDE));
            } else if (item.getBlood_glucose_status() == 1) {
                helper.setText(R.id.tv_status, "偏低");
                helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_1677FF));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_pressure_record_low);
                helper.setTextColor(R.id.tv_value, mContext.getColor(R.color.color_1677FF));
            } else if (item.getBlood_glucose_status() == 2) {
                helper.setText(R.id.tv_status, "正常");
                helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_14BD48));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_pressure_record_normal);
                helper.setTextColor(R.id.tv_value, mContext.getColor(R.color.color_14BD48));
            } else if (item.getBlood_glucose_status() == 3) {
                helper.setText(R.id.tv_status, "偏高");
                helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_FF8316));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_pressure_record_high);
                helper.setTextColor(R.id.tv_value, mContext.getColor(R.color.color_FF8316));
            }
        } else if (mType == 2) {
            helper.setText(R.id.tv_value, item.getUa());
            helper.setText(R.id.tv_unit, " μmol/L");
            // Category 1 picks a medium sans-serif face at normal weight, and any other category a
            // bold face.
            helper.setTypeface(R.id.tv_value, mCategory == 1 ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.create("", Typeface.BOLD));
            // Uric acid codes run 0 low, 1 normal and 2 high, one below the blood pressure codes.
            if (item.getStatus() == 0) {
                helper.setText(R.id.tv_status, "偏低");
                helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_1677FF));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_pressure_record_low);
                // In category 1 the value stays black for every status, so only the badge carries
                // it; otherwise the value takes the badge color.
                helper.setTextColor(R.id.tv_value, mCategory == 1 ? mContext.getColor(R.color.black) : mContext.getColor(R.color.color_1677FF));
            } else if (item.getStatus() == 1) {
                helper.setText(R.id.tv_status, "正常");
                helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_14BD48));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_pressure_record_normal);
                helper.setTextColor(R.id.tv_value, mCategory == 1 ? mContext.getColor(R.color.black) : mContext.getColor(R.color.color_14BD48));
            } else if (item.getStatus() == 2) {
                helper.setText(R.id.tv_status, "偏高");
                helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_FF8316));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_pressure_record_high);
                helper.setTextColor(R.id.tv_value, mCategory == 1 ? mContext.getColor(R.color.black) : mContext.getColor(R.color.color_FF8316));
            }
        } else if (mType == 3) {
            // Cholesterol follows the uric acid rules for status codes, typeface and category;
            // only the value getter and the unit differ.
            helper.setText(R.id.tv_value, item.getChol());
            helper.setText(R.id.tv_unit, " mmol/L");
            helper.setTypeface(R.id.tv_value, mCategory == 1 ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.create("", Typeface.BOLD));
            if (item.getStatus() == 0) {
                helper.setText(R.id.tv_status, "偏低");
                helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_1677FF));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_pressure_record_low);
                helper.setTextColor(R.id.tv_value, mCategory == 1 ? mContext.getColor(R.color.black) : mContext.getColor(R.color.color_1677FF));
            } else if (item.getStatus() == 1) {
                helper.setText(R.id.tv_status, "正常");
                helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_14BD48));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_pressure_record_normal);
                helper.setTextColor(R.id.tv_value, mCategory == 1 ? mContext.getColor(R.color.black) : mContext.getColor(R.color.color_14BD48));
            } else if (item.getStatus() == 2) {
                helper.setText(R.id.tv_status, "偏高");
                helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_FF8316));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_blood_pressure_record_high);
                helper.setTextColor(R.id.tv_value, mCategory == 1 ? mContext.getColor(R.color.black) : mContext.getColor(R.color.color_FF8316));
            }
        }
    }
}
