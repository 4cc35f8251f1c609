/*
 * Binds read-only indicator rows: a separator on all but the first row, name, unit, allowed range
 * and, when present, a value colored by whether it lies inside that range.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.IndicatorEntity;

public class MetricAdapter extends BaseQuickAdapter<IndicatorEntity, BaseViewHolder> {

    private Context mContext;
    
    public MetricAdapter(Context context) {
        super(R.layout.item_metric);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, IndicatorEntity item) {
        helper.setGone(R.id.view_metric, helper.getLayoutPosition() != 0);
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_unit, item.getUnit());
        // pulse, szy and ssy show limits truncated to int, e.g. "60.5" becomes 60; other codes
        // show the raw strings.
        if ("pulse".equals(item.getCode()) || "szy".equals(item.getCode()) || "ssy".equals(item.getCode())) {
            helper.setText(R.id.tv_limit, ((int)Float.parseFloat(item.getLower_limit())) + "-" + ((int)Float.parseFloat(item.getUpper_limit())));
        } else {
            helper.setText(R.id.tv_limit, item.getLower_limit() + "-" + item.getUpper_limit());
        }

        if (!TextUtils.isEmpty(item.getValue())) {
            helper.setText(R.id.tv_value, item.getValue());
            // Both bounds are inclusive. Example: 7.2 with limits 3.9 and 6.1 is outside and takes
            // color_FF5B5B, while 5.0 takes color_199EA8. The value and both limits must parse as
            // doubles; with an empty value tv_value is left untouched.
            helper.setTextColor(R.id.tv_value, Double.valueOf(item.getValue()) >= Double.valueOf(item.getLower_limit()) && Double.valueOf(item.getValue()) <= Double.valueOf(item.getUpper_limit()) ? mContext.getColor(R.color.color_199EA8) : mContext.getColor(R.color.color_FF5B5B));
        }
    }
}
