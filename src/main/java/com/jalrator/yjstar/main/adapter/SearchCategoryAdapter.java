/*
 * Binds each NewsCategoryBean.Data to one item_search_category row, writing only its name into the
 * category text view.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;

public class SearchCategoryAdapter extends BaseQuickAdapter<NewsCategoryBean.Data, BaseViewHolder> {

    /**
     * Kept from the constructor; convert never reads it.
     */
    private Context mContext;

    public SearchCategoryAdapter(Context context) {
        super(R.layout.item_search_category);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsCategoryBean.Data item) {
        helper.setText(R.id.tv_category, item.getName());
    }
}
