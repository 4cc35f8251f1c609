/*
 * Bottom dialog for choosing an hour and minute on a wheel, starting from a time string given by
 * the caller. initView styles the wheel's hour and minute labels and sets the wheel's start value
 * from that string. Each wheel change overwrites the stored time as "hour:minute:second". Confirm
 * closes the dialog and passes the stored string to OnTimeListener, while cancel only closes it.
 */
package com.jalrator.yjstar.device.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnTimeSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseBottomDialog;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.DimensUtils;

public class TimePickerDialog extends BaseBottomDialog {
    private Activity mActivity;
    private TextView tvCancel, tvConfirm;
    private TimeWheelLayout timeWheelLayout;

    private String mTime;

    private OnTimeListener onTimeListener;

    /**
     * time must be a string DateTimeUtils.timeStrToDate can parse, since initView uses it as the
     * wheel's start value.
     */
    public TimePickerDialog(Activity context, String time) {
        super(context);

        this.mActivity = context;
        this.mTime = time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_time_picker;
    }

    @Override
    protected void initView() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        timeWheelLayout = findViewById(R.id.time_wheel_layout);

        // Both labels get black 15 sp text; the margins keep the hour label 4 dp from its wheel
        // and 14 dp from the minute wheel.
        TextView hourLabelView = timeWheelLayout.getHourLabelView();
        hourLabelView.setTextColor(mActivity.getColor(R.color.black));
        hourLabelView.setTextSize(15);

        ViewGroup.LayoutParams layoutParams = hourLabelView.getLayoutParams();
        // The cast relies on the label's parent giving it margin layout params.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
        margin.leftMargin = DimensUtils.dpToPxInt(mActivity, 4);
        margin.rightMargin = DimensUtils.dpToPxInt(mActivity, 14);
        hourLabelView.setLayoutParams(margin);

        TextView minuteLabelView = timeWheelLayout.getMinuteLabelView();
        minuteLabelView.setTextColor(mActivity.getColor(R.color.black));
        minuteLabelView.setTextSize(15);
        ViewGroup.LayoutParams layoutParams1 = minuteLabelView.getLayoutParams();
        ViewGroup.MarginLayoutParams margin1 = (ViewGroup.MarginLayoutParams) layoutParams1;
        margin1.leftMargin = DimensUtils.dpToPxInt(mActivity, 4);
        minuteLabelView.setLayoutParams(margin1);

        // The wheel opens at the caller's time instead of its own default.
        timeWheelLayout.setDefaultValue(TimeEntity.target(DateTimeUtils.timeStrToDate(mTime)));
    }

    @Override
    protected void initEventAndData() {
        timeWheelLayout.setOnTimeSelectedListener(new OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute, int second) {
                // Numbers are joined without zero padding, e.g. 9, 5, 0 becomes "9:5:0", so the
                // result can differ in form from the string passed in.
                mTime = hour + ":" + minute + ":" + second;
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
                // If the wheel was never moved, the original string passed to the constructor is
                // returned unchanged.
                dismiss();
                if (onTimeListener != null) {
                    onTimeListener.onTime(mTime);
                }
            }
        });
    }

    public void setOnTimeListener(OnTimeListener onTimeListener) {
        this.onTimeListener = onTimeListener;
    }

    /**
     * 回调
     */
    public interface OnTimeListener {
        void onTime(String time);
    }
}
