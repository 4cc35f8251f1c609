/*
 * Binds sleep report rows: device name, the person's name in parentheses, the sleep date formatted
 * through DateTimeUtils, and the quality score colored by band.
 */
package com.jalrator.yjstar.device.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.ReportListBean;
import com.jalrator.yjstar.utils.DateTimeUtils;

public class ReportListAdapter extends BaseQuickAdapter<ReportListBean.Data.Report, BaseViewHolder> {
    private Context mContext;

    public ReportListAdapter(Context context) {
        super(R.layout.item_report_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportListBean.Data.Report item) {
        helper.setText(R.id.tv_device, item.getDev_name());
        helper.setText(R.id.tv_name, "(" + item.getPerson_name() + ")");
        helper.setText(R.id.tv_date, DateTimeUtils.timeToDayStr(item.getSleep_date()));
        // Concatenation turns the score into text, so the CharSequence setText is used rather than
        // a string resource lookup.
        helper.setText(R.id.tv_quality, item.getSleep_quality() + "");
        // Below 65 takes the first color, 65 to 89 the second, and 90 and up the third; so 89 is
        // drawn in the middle color and 90 in the last.
        if (item.getSleep_quality() < 65) {
            helper.setTextColor(R.id.tv_quality, mContext.getColor(R.color.color_FA6A57));
        } else if (item.getSleep_quality() < 90) {
            helper.setTextColor(R.id.tv_quality, mContext.getColor(R.color.color_FF8C4E));
        } else {
            helper.setTextColor(R.id.tv_quality, mContext.getColor(R.color.color_199EA8));
        }
    }
}
