/*
 * Binds campaign items into item_home_news rows, showing the title and turning the category code
 * into a tag whose label, text color and background drawable are picked together, one fixed style
 * for each code "0" through "3".
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.CampaignEntity;

public class HomeNewsAdapter extends BaseQuickAdapter<CampaignEntity, BaseViewHolder> {

    /**
     * Used only to resolve color resources.
     */
    private Context mContext;

    public HomeNewsAdapter(Context context) {
        super(R.layout.item_home_news);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CampaignEntity item) {
        helper.setText(R.id.tv_title, item.getTitle());
        // Calling equals on the literal keeps a null category from throwing; null or any code
        // outside "0" to "3" sets nothing, so a recycled row keeps its previous tag.
        if ("0".equals(item.getCategory())) {
            helper.setText(R.id.tv_category, "要闻");
            helper.setTextColor(R.id.tv_category, mContext.getColor(R.color.color_FF7045));
            helper.setBackgroundRes(R.id.tv_category, R.drawable.shape_tag_news);
        } else if ("1".equals(item.getCategory())) {
            helper.setText(R.id.tv_category, "养生");
            helper.setTextColor(R.id.tv_category, mContext.getColor(R.color.color_199EA8));
            helper.setBackgroundRes(R.id.tv_category, R.drawable.shape_filter_selected);
        } else if ("2".equals(item.getCategory())) {
            helper.setText(R.id.tv_category, "运动");
            helper.setTextColor(R.id.tv_category, mContext.getColor(R.color.color_267BDD));
            helper.setBackgroundRes(R.id.tv_category, R.drawable.shape_tag_motion);
        } else if ("3".equals(item.getCategory())) {
            helper.setText(R.id.tv_category, "科技");
            helper.setTextColor(R.id.tv_category, mContext.getColor(R.color.color_D88500));
            helper.setBackgroundRes(R.id.tv_category, R.drawable.shape_tag_science);
        }
    }
}
