/*
 * Binds category chips into item_indicator rows, styling each one from the selection flag stored
 * on the item itself.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;

public class IndicatorAdapter extends BaseQuickAdapter<NewsCategoryBean.Data, BaseViewHolder> {

    private Context mContext;

    public IndicatorAdapter(Context context) {
        super(R.layout.item_indicator);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsCategoryBean.Data item) {
        helper.setText(R.id.tv_indicator, item.getName());
        // Selected chips get white text on the selected drawable, others color_199EA8 text on the
        // normal drawable; to move the selection, flip isSelected on the items and refresh the
        // list.
        helper.setTextColor(R.id.tv_indicator, item.isSelected() ? mContext.getColor(R.color.white) : mContext.getColor(R.color.color_199EA8));
        helper.setBackgroundRes(R.id.tv_indicator, item.isSelected() ? R.drawable.shape_answer_selected : R.drawable.shape_green_normal);
    }
}
