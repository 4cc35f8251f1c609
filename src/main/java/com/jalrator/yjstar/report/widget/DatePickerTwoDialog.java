/*
 * Presents a bottom-sheet date picker with white wheel labels, limited to dates from 1950 through
 * today, and returns the confirmed date as a string. initView finds the views in
 * dialog_date_picker_two, styles the labels and sets the wheels' range and starting date.
 * initEventAndData wires the selection listener and the buttons. The mDate field is shared by both
 * steps: it is seeded from the constructor argument or the previous day, overwritten on every
 * wheel change, and passed to the listener on confirm.
 */
package com.jalrator.yjstar.report.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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

public class DatePickerTwoDialog extends BaseBottomDialog {

    /**
     * Supplies colours and the dp-to-px conversion used for label margins.
     */
    private Activity mActivity;
    /**
     * Begins as the caller's string, later replaced by the padded year-month-day form.
     */
    private String mDate;

    private DateWheelLayout dateWheelLayout;

    private TextView tvCancel, tvConfirm;

    /**
     * Stays null unless setOnDateListener is called, in which case confirming just closes the
     * dialog.
     */
    private OnDateListener onDateListener;


    public DatePickerTwoDialog(Activity activity, String value) {
        super(activity);
        this.mActivity = activity;
        this.mDate = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_date_picker_two;
    }

    @Override
    protected void initView() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);

        dateWheelLayout = findViewById(R.id.date_wheel_layout);

        // The year and month labels each get a 4dp left margin and a 14dp right margin. The day
        // label sits at the end of the row and gets only the left one.
        TextView yearLabelView = dateWheelLayout.getYearLabelView();
        yearLabelView.setTextColor(mActivity.getColor(R.color.white));
        yearLabelView.setTextSize(15);
        ViewGroup.MarginLayoutParams yearParams = (ViewGroup.MarginLayoutParams) yearLabelView.getLayoutParams();
        yearParams.leftMargin = DimensUtils.dpToPxInt(mActivity, 4);
        yearParams.rightMargin = DimensUtils.dpToPxInt(mActivity, 14);
        yearLabelView.setLayoutParams(yearParams);
        TextView monthLabelView = dateWheelLayout.getMonthLabelView();
        monthLabelView.setTextColor(mActivity.getColor(R.color.white));
        monthLabelView.setTextSize(15);
        ViewGroup.MarginLayoutParams monthParams = (ViewGroup.MarginLayoutParams) monthLabelView.getLayoutParams();
        monthParams.leftMargin = DimensUtils.dpToPxInt(mActivity, 4);
        monthParams.rightMargin = DimensUtils.dpToPxInt(mActivity, 14);
        monthLabelView.setLayoutParams(monthParams);
        TextView dayLabelView = dateWheelLayout.getDayLabelView();
        dayLabelView.setTextColor(mActivity.getColor(R.color.white));
        dayLabelView.setTextSize(15);
        ViewGroup.MarginLayoutParams dayParams = (ViewGroup.MarginLayoutParams) dayLabelView.getLayoutParams();
        dayParams.leftMargin = DimensUtils.dpToPxInt(mActivity, 4);
        dayLabelView.setLayoutParams(dayParams);

        // let the year wheel take the remaining width
        dateWheelLayout.getYearWheelView().setLayoutParams(
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));

        // Null or empty input is replaced with the day before today, as computed by DateTimeUtils,
        // so the wheels have a definite starting value.
        if (TextUtils.isEmpty(mDate)) mDate = DateTimeUtils.getPrevDay(DateTimeUtils.getCurrentDate());

        // The lower bound is the first day of 1950 and the upper bound is today. The starting
        // selection comes from DateTimeUtils.timeToDate(mDate), so any supplied value must parse
        // there.
        dateWheelLayout.setRange(DateEntity.target(1950, 1, 1),
                DateEntity.today(), DateEntity.target(DateTimeUtils.timeToDate(mDate)));
    }

    @Override
    protected void initEventAndData() {
        // Depends on views found in initView, which therefore has to run first. Confirming without
        // scrolling returns the seeded mDate as it was.
        dateWheelLayout.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // Adds a leading zero below 10: month 7 gives 07 and day 25 gives 25, so the year
                // is followed by exactly four digits.
                String mon = month + "";
                if (month < 10) {
                    mon = "0" + month;
                }
                String da = day + "";
                if (day < 10) {
                    da = "0" + day;
                }

                mDate = year + mon + da;
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, then the listener is notified. Cancel closes the
                // dialog without notifying anyone.
                dismiss();
                if (onDateListener != null) onDateListener.onDate(mDate);
            }
        });
    }

    public void setOnDateListener(OnDateListener onDateListener) {
        this.onDateListener = onDateListener;
    }

    public interface OnDateListener {
        void onDate(String time);
    }

}
