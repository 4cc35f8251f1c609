/*
 * Binds each AlarmClockEntity into an item_clock_list row. The row is a rounded white card with a
 * shadow, showing the alarm time as zero-padded HH:MM, a repeat label chosen by clock type, and an
 * on/off switch image. For weekly alarms, the week-day string is read as a mask: each '1'
 * character selects one day, starting from Sunday. Taps on the switch image are registered as
 * child clicks.
 */
package com.jalrator.yjstar.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.android.xselector.XSelector;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.AlarmClockEntity;
import com.jalrator.yjstar.utils.DimensUtils;

public class ClockListAdapter extends BaseQuickAdapter<AlarmClockEntity, BaseViewHolder> {

    private Context mContext;

    public ClockListAdapter(Context context) {
        super(R.layout.item_clock_list);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmClockEntity item) {
        LinearLayout llClockList = helper.getView(R.id.ll_clock_list);
        // The shadow style is reapplied on every bind. The 8dp corner radius and 6dp shadow radius
        // are converted to pixels first.
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(mContext,8))
                .setBgColor(mContext.getColor(R.color.white))
                .setShadowColor(mContext.getColor(R.color.color_0F308693))
                .setShadowRadius(DimensUtils.dpToPxInt(mContext,6))
                .into(llClockList);
        //设置时间
        String time = "";
        // Hour and minute are each padded to two digits. For example, hour 7 and minute 5 give
        // "07:05", and hour 12 and minute 30 give "12:30".
        if (item.getClockHour() < 10) {
            time += "0" + item.getClockHour();
        } else {
            time += item.getClockHour() + "";
        }
        if (item.getClockMin() < 10) {
            time += ":0" + item.getClockMin();
        } else {
            time += ":" + item.getClockMin();
        }
        helper.setText(R.id.tv_time, time);
        //设置重复频率
        if (item.getClockType() == 1) {
            helper.setText(R.id.tv_repeat, "仅响一次");
        } else if (item.getClockType() == 2) {
            helper.setText(R.id.tv_repeat, "每天");
        } else if (item.getClockType() == 3) {
            // If the type is 3 but the day string is empty, tv_repeat is not set. The same holds
            // for any type other than 1 to 3.
            if (!TextUtils.isEmpty(item.getWeekDay())) {
                String repeat = "";
                String weekDayName[] = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
                // Character position i maps to weekDayName[i]. For example, "0100010" gives "周一 周五
                // ", which ends with a space.
                char weekDay[] = item.getWeekDay().toCharArray();
                for (int i = 0; i < weekDay.length; i++) {
                    if (String.valueOf(weekDay[i]).equals("1")) {
                        repeat += weekDayName[i] + " ";
                    }
                }
                helper.setText(R.id.tv_repeat, repeat);
            }
        }
        //设置开关状态（0：关，1：开）
        helper.setImageResource(R.id.iv_clock, item.getClockOn() == 1 ? R.mipmap.icon_switch_on_large : R.mipmap.icon_switch_off_large);
        //添加点击事件
        helper.addOnClickListener(R.id.iv_clock);
    }

}
