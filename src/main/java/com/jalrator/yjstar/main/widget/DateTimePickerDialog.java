/*
 * Shows a bottom sheet with a date wheel and a time wheel and returns the chosen date and time as
 * strings. The initial date and time seed the wheels. The selection listeners rewrite mDate and
 * mTime as the wheels move, and confirm passes those two fields to OnDateTimeListener. If the user
 * never moves a wheel, the listener receives the starting strings unchanged, or the computed
 * default date when no date was given.
 */
package com.jalrator.yjstar.main.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnDateSelectedListener;
import com.github.gzuliyujiang.wheelpicker.contract.OnTimeSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;
import com.github.gzuliyujiang.wheelview.widget.NumberWheelView;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseBottomDialog;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.DimensUtils;

/**
 * 选择 日期 时间 dialog
 */
public class DateTimePickerDialog extends BaseBottomDialog {

    private Activity mActivity;
    private TextView tvCancel;
    private TextView tvConfirm;
    private DateWheelLayout dateWheelLayout;
    private TimeWheelLayout timeWheelLayout;
    private OnDateTimeListener onDateTimeListener;
    /**
     * Holds the date as digits with no separators after the first selection, and the time as
     * "HH:mm". Both are shared between initView, the selection callbacks and the confirm button.
     */
    private String mDate;
    private String mTime;

    public DateTimePickerDialog(Activity activity, String date, String time) {
        super(activity);
        mActivity = activity;
        mDate = date;
        mTime = time;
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
        timeWheelLayout = findViewById(R.id.time_wheel_layout);

        // Adds 8dp on each side of the month wheel, and later of the hour wheel, to spread the
        // columns. Each cast assumes margin-capable LayoutParams.
        NumberWheelView wheelView = dateWheelLayout.getMonthWheelView();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) wheelView.getLayoutParams();
        marginLayoutParams.leftMargin = DimensUtils.dpToPxInt(mActivity, 8);
        marginLayoutParams.rightMargin = DimensUtils.dpToPxInt(mActivity, 8);
        wheelView.setLayoutParams(marginLayoutParams);

        // 设置日期范围，以及默认值
        if (TextUtils.isEmpty(mDate)) {
            mDate = DateTimeUtils.getPrevDay(DateTimeUtils.getCurrentDate());
        }
        // Selectable dates run from 1950-01-01 up to today, so no future date can be picked. The
        // default is mDate parsed by DateTimeUtils.timeToDate.
        dateWheelLayout.setRange(DateEntity.target(1950, 1, 1),
                DateEntity.today(),
                DateEntity.target(DateTimeUtils.timeToDate(mDate)));

        NumberWheelView nwv = timeWheelLayout.getHourWheelView();
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) nwv.getLayoutParams();
        mlp.leftMargin = DimensUtils.dpToPxInt(mActivity, 8);
        mlp.rightMargin = DimensUtils.dpToPxInt(mActivity, 8);
        nwv.setLayoutParams(mlp);

        // ":00" is appended because the time is stored without seconds while timeStrToDate is
        // given a string that includes them. For example, "09:05" becomes "09:05:00".
        timeWheelLayout.setDefaultValue(TimeEntity.target(DateTimeUtils.timeStrToDate(mTime + ":00")));
    }

    @Override
    protected void initEventAndData() {
        dateWheelLayout.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // Pads the month and day to two digits and joins them after the year with no
                // separator. For example, month 3 and day 7 become "03" and "07", so mDate ends in
                // "0307".
                String monthStr = month + "";
                if (month < 10) {
                    monthStr = "0" + month;
                }
                String dayStr = day + "";
                if (day < 10) {
                    dayStr = "0" + day;
                }
                mDate = year + monthStr + dayStr;
            }
        });

        timeWheelLayout.setOnTimeSelectedListener(new OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute, int second) {
                // Only hour and minute are kept; the second argument is ignored. For example, hour
                // 9 and minute 5 give "09:05".
                String hourStr = hour + "";
                if (hour < 10) {
                    hourStr = "0" + hour;
                }
                String minuteStr = minute + "";
                if (minute < 10) {
                    minuteStr = "0" + minute;
                }
                mTime = hourStr + ":" + minuteStr;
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
                // Reports the last values written by the selection callbacks (or the initial ones)
                // rather than re-reading the wheels.
                dismiss();
                if (onDateTimeListener != null) {
                    onDateTimeListener.onDateTime(mDate, mTime);
                }
            }
        });
    }

    public void setOnDateTimeListener(OnDateTimeListener onDateTimeListener) {
        this.onDateTimeListener = onDateTimeListener;
    }

    public interface OnDateTimeListener {

        void onDateTime(String date, String time);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_date_time_picker;
    }
}
