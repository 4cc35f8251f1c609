// Stand-in for the AndroidPicker library (not served by any registry here): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnTimeSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;
import com.github.gzuliyujiang.wheelview.widget.NumberWheelView;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

/** Hour (0-23) and minute wheels, each followed by its label; seconds are always 0. */
public class TimeWheelLayout extends LinearLayout implements OnWheelChangedListener {

    private final NumberWheelView hourWheelView;
    private final NumberWheelView minuteWheelView;
    private final TextView hourLabelView;
    private final TextView minuteLabelView;
    private OnTimeSelectedListener onTimeSelectedListener;

    public TimeWheelLayout(Context context) {
        this(context, null);
    }

    public TimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourWheelView = new NumberWheelView(context);
        hourWheelView.setRange(0, 23, 1);
        hourWheelView.setOnWheelChangedListener(this);
        addView(hourWheelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hourLabelView = new TextView(context);
        hourLabelView.setText("时");
        addView(hourLabelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        minuteWheelView = new NumberWheelView(context);
        minuteWheelView.setRange(0, 59, 1);
        minuteWheelView.setOnWheelChangedListener(this);
        addView(minuteWheelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        minuteLabelView = new TextView(context);
        minuteLabelView.setText("分");
        addView(minuteLabelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDefaultValue(TimeEntity time) {
        hourWheelView.setDefaultValue(time.getHour());
        minuteWheelView.setDefaultValue(time.getMinute());
    }

    public int getSelectedHour() {
        Integer hour = hourWheelView.getCurrentItem();
        return hour;
    }

    public int getSelectedMinute() {
        Integer minute = minuteWheelView.getCurrentItem();
        return minute;
    }

    @Override
    public void onWheelSelected(WheelView view, int position) {
        if (onTimeSelectedListener != null) {
            // This stub has no second wheel and always reports 0 for the second, unlike the
            // library's layout, which can show a second wheel and reports the second picked on it.
            onTimeSelectedListener.onTimeSelected(getSelectedHour(), getSelectedMinute(), 0);
        }
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        this.onTimeSelectedListener = onTimeSelectedListener;
    }

    public NumberWheelView getHourWheelView() {
        return hourWheelView;
    }

    public NumberWheelView getMinuteWheelView() {
        return minuteWheelView;
    }

    public TextView getHourLabelView() {
        return hourLabelView;
    }

    public TextView getMinuteLabelView() {
        return minuteLabelView;
    }
}
