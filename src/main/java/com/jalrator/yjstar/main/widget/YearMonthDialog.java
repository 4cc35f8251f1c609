/*
 * Bottom sheet with a date wheel that reports only year and month as a string. initView styles the
 * year and month labels, gives the year wheel the spare width, and limits the range from
 * 1950-01-01 to today with mDate as the starting value. The selection listener rewrites mDate on
 * every change, and confirm reports mDate. Confirming without scrolling therefore returns the
 * string the caller passed in.
 */
package com.jalrator.yjstar.main.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnDateSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseBottomDialog;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.DimensUtils;

public class YearMonthDialog extends BaseBottomDialog {

    private Activity mActivity;
    private DateWheelLayout dateWheelLayout;
    private TextView tvCancel, tvConfirm;
    /**
     * Value reported on confirm: the caller's string at first, then a zero-padded year-month form
     * after any wheel change.
     */
    private String mDate;

    private OnDateListener onDateListener;

    public YearMonthDialog(Activity activity, String date) {
        super(activity);
        this.mActivity = activity;
        this.mDate = date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);

        dateWheelLayout = findViewById(R.id.date_wheel_layout);
        // Both labels get black 15sp text; the year label gets 4dp left and 14dp right margins,
        // and the month label gets only a 4dp left margin.
        TextView tvYear = dateWheelLayout.getYearLabelView();
        tvYear.setTextColor(mActivity.getColor(R.color.black));
        tvYear.setTextSize(15);
        // The cast requires the label's layout params to be margin params, otherwise it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvYear.getLayoutParams();
        layoutParams.leftMargin = DimensUtils.dpToPxInt(mActivity, 4);
        layoutParams.rightMargin = DimensUtils.dpToPxInt(mActivity, 14);
        tvYear.setLayoutParams(layoutParams);

        TextView tvMonth = dateWheelLayout.getMonthLabelView();
        tvMonth.setTextColor(mActivity.getColor(R.color.black));
        tvMonth.setTextSize(15);
        ViewGroup.MarginLayoutParams layoutParamsMonth = (ViewGroup.MarginLayoutParams) tvMonth.getLayoutParams();
        layoutParamsMonth.leftMargin = DimensUtils.dpToPxInt(mActivity, 4);
        tvMonth.setLayoutParams(layoutParamsMonth);

        // Zero width with weight 1 makes the year wheel take the free space, which works only
        // inside a LinearLayout parent.
        dateWheelLayout.getYearWheelView()
                .setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        // mDate is parsed by monthStrToDate for the initial value, so it must be in the form that
        // method reads.
        dateWheelLayout.setRange(DateEntity.target(1950, 1, 1),
                DateEntity.today(), DateEntity.target(DateTimeUtils.monthStrToDate(mDate)));
    }

    @Override
    protected void initEventAndData() {
        dateWheelLayout.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // The day is ignored; single-digit months are padded, so 3 becomes "03" while 11
                // stays "11", and the result is year + "-03".
                String monthStr = month + "";
                if (month < 10) {
                    monthStr = "0" + month;
                }
                mDate = year + "-" + monthStr;
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses without reporting, so any wheel change is discarded.
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses, then reports mDate if a listener is set.
                dismiss();
                if (onDateListener != null) {
                    onDateListener.onDate(mDate);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_year_month;
    }

    public void setOnDateListener(OnDateListener onDateListener) {
        this.onDateListener = onDateListener;
    }

    /**
     * 日期
     */
    public interface OnDateListener {

        /**
         * date is either the constructor's string or the year-month value built by the selection
         * listener.
         */
        void onDate(String date);
    }
}
