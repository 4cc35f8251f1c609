/*
 * Binds news category items into item_desc rows, putting each item's name and type into two text
 * views and showing a separator above every row except the first.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;

public class DescAdapter extends BaseQuickAdapter<NewsCategoryBean.Data, BaseViewHolder> {

    private Context mContext;

    public DescAdapter(Context context) {
        super(R.layout.item_desc);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsCategoryBean.Data item) {
        // setGone shows the view when its flag is true and removes it from layout otherwise, so
        // only position 0 loses the separator.
        helper.setGone(R.id.view_desc, helper.getLayoutPosition() != 0);
        helper.setText(R.id.tv_special, item.getName());
        helper.setText(R.id.tv_desc, item.getType());
    }
}
