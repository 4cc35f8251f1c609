/*
 * Renders the legend rows of a pie chart: a colour swatch, a name, a count and that count's share
 * of the total passed to setTotal. setType switches both the number used to pick the swatch colour
 * and the unit label.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.CustomerChannelBean;
import com.jalrator.yjstar.utils.MatchesUtils;

public class PieListAdapter extends BaseQuickAdapter<CustomerChannelBean.CustomerChannel, BaseViewHolder> {

    private Context mContext;
    /**
     * Swatch colours, indexed by the item's channel or type number from 0 to 5.
     */
    private int[] colors = {R.color.color_397FE8, R.color.color_9E4DFF, R.color.color_FF4242, R.color.color_FF8E00, R.color.color_1CBD60, R.color.color_FED89A};
    private int mTotal;
    private int mType;

    public PieListAdapter(Context context) {
        super(R.layout.item_pie_list);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerChannelBean.CustomerChannel item) {
        // With type 1 the colour follows the channel and the first unit string is used; otherwise
        // the colour follows the item's type and the second unit applies.
        int type = mType == 1 ? item.getChannel() : item.getType();
        helper.setBackgroundColor(R.id.view_type, mContext.getColor(colors[type]));
        helper.setText(R.id.tv_type, item.getName());
        // Passes value*100 and the total as strings, so a value of 3 with a total of 12 is sent as
        // "300" over "12".
        String num = MatchesUtils.division(item.getValue() * 100 + "", mTotal + "");
        String unit = mType == 1 ? "人" : "份";
        helper.setText(R.id.tv_num, item.getValue() + unit + "（" + num + "%）");
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public void setType(int type) {
        mType = type;
    }
}
