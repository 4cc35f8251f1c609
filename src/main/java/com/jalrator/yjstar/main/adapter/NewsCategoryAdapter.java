/*
 * Renders one category tab per entry and styles it from the entry's own selected flag. The
 * selected tab gets dark bold text and a visible indicator, and the others get grey normal text
 * with the indicator hidden, so a changed selection only shows once the row is bound again.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;

public class NewsCategoryAdapter extends BaseQuickAdapter<NewsCategoryBean.Data, BaseViewHolder> {

    private Context mContext;

    public NewsCategoryAdapter(Context context) {
        super(R.layout.item_news_category);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsCategoryBean.Data item) {
        TextView tvCategory = helper.getView(R.id.tv_category);
        View viewCategory = helper.getView(R.id.view_category);
        tvCategory.setText(item.getName());
        if (item.isSelected()) {
            tvCategory.setTextColor(mContext.getColor(R.color.color_222222));
            tvCategory.setTypeface(null, Typeface.BOLD);
            viewCategory.setVisibility(View.VISIBLE);
        } else {
            tvCategory.setTextColor(mContext.getColor(R.color.color_818794));
            tvCategory.setTypeface(null, Typeface.NORMAL);
            // INVISIBLE rather than GONE keeps the indicator's space, so the tab's height does not
            // shift between states.
            viewCategory.setVisibility(View.INVISIBLE);
        }
    }
}
