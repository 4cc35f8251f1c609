/*
 * Renders a mixed news feed in which each row uses one of three layouts. BaseMultiItemQuickAdapter
 * picks the layout from each CampaignEntity's item type, which has to be 0, 1 or 2 to match the
 * types registered in the constructor. Type 0 shows a title and category tag, type 1 a title, time
 * line and video thumbnail, and type 2 a title, time line, category tag and cover image. Types 0
 * and 2 repeat the same category-to-style mapping.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.obrarex.roundimageview.RoundImageView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.main.bean.VideoEntity;
import com.jalrator.yjstar.utils.DateTimeUtils;

import java.util.List;

public class HotNewsAdapter extends BaseMultiItemQuickAdapter<CampaignEntity, BaseViewHolder> {
    /**
     * These values must equal the item types CampaignEntity reports; convert branches on them.
     */
    private final int TYPE_LEVEL_ONE = 0;
    private final int TYPE_LEVEL_TWO = 1;
    private final int TYPE_LEVEL_THREE = 2;

    private Context mContext;

    /**
     * Each type is tied to its layout here, before any row is bound.
     */
    public HotNewsAdapter(Context context, List<CampaignEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_ONE, R.layout.item_news_one);
        addItemType(TYPE_LEVEL_TWO, R.layout.item_news_two);
        addItemType(TYPE_LEVEL_THREE, R.layout.item_news_three);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CampaignEntity item) {
        // The holder's view type is the item type used when its layout was inflated, so the branch
        // always matches the views present in that layout.
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_ONE:
                helper.setText(R.id.tv_title, item.getTitle());
                // Codes "0" to "3" each map to a label, color and tag drawable; null or any other
                // code sets nothing and leaves a recycled row's tag as it was.
                if ("0".equals(item.getCategory())) {
                    helper.setText(R.id.tv_category, "要闻");
                    helper.setTextColor(R.id.tv_category, mContext.getColor(R.color.color_1677FF));
                    helper.setBackgroundRes(R.id.tv_category, R.drawable.shape_tag_important_news);
                } else if ("1".equals(item.getCategory())) {
                    helper.setText(R.id.tv_category, "养生");
                    helper.setTextColor(R.id.tv_category, mContext.getColor(R.color.color_10C9CF));
                    helper.setBackgroundRes(R.id.tv_category, R.drawable.shape_tag_health_preservation);
                } else if ("2".equals(item.getCategory())) {
                    helper.setText(R.id.tv_category, "运动");
                    helper.setTextColor(R.id.tv_category, mContext.getColor(R.color.color_FF1B5C));
                    helper.setBackgroundRes(R.id.tv_category, R.drawable.shape_tag_motion_new);
                } else if ("3".equals(item.getCategory())) {
                    helper.setText(R.id.tv_category, "科技");
                    helper.setTextColor(R.id.tv_category, mContext.getColor(R.color.color_EDBA13));
                    helper.setBackgroundRes(R.id.tv_category, R.drawable.shape_tag_science_new);
                }
                break;
            case TYPE_LEVEL_TWO:
                helper.setText(R.id.tv_title, item.getTitle());
                // The time line is a fixed source label joined to DateTimeUtils.getShortTime of
                // update_time.
                helper.setText(R.id.tv_time, "康源 · " + DateTimeUtils.getShortTime(item.getUpdate_time()));
                // video_data holds JSON that Gson maps to VideoEntity, of which only the thumbnail
                // URL is used. With empty video_data nothing is loaded, so a recycled row keeps
                // its old thumbnail; malformed JSON makes Gson throw.
                if (!TextUtils.isEmpty(item.getVideo_data())){
                    VideoEntity videoEntity = new Gson().fromJson(item.getVideo_data(), VideoEntity.class);
                    Glide.with(mContext).load(videoEntity.getThumbnailUrl()).into((RoundImageView) helper.getView(R.id.img_video));
                }
                break;
            case TYPE_LEVEL_THREE:
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_time, "康源 · " + DateTimeUtils.getShortTime(item.getUpdate_time()));
                // Same mapping as in type 0.
                if ("0".equals(item.getCategory())) {
                    helper.setText(R.id.tv_category, "要闻");
                    helper.setTextColor(R.id.tv_category, mContext.getColor(R.color.color_1677FF));
                    helper.setBackgroundRes(R.id.tv_category, R.drawable.shape_tag_important_news);
                } else if ("1".equals(item.getCategory())) {
                    helper.setText(R.id.tv_category, "养生");
                    helper.setTextColor(R.id.tv_category, mContext.getColor(R.color.color_10C9CF));
                    helper.setBackgroundRes(R.id.tv_category, R.drawable.shape_tag_health_preservation);
                } else if ("2".equals(item.getCategory())) {
                    helper.setText(R.id.tv_category, "运动");
                    helper.setTextColor(R.id.tv_category, mContext.getColor(R.color.color_FF1B5C));
                    helper.setBackgroundRes(R.id.tv_category, R.drawable.shape_tag_motion_new);
                } else if ("3".equals(item.getCategory())) {
                    helper.setText(R.id.tv_category, "科技");
                    helper.setTextColor(R.id.tv_category, mContext.getColor(R.color.color_EDBA13));
                    helper.setBackgroundRes(R.id.tv_category, R.drawable.shape_tag_science_new);
                }
                // The cover is loaded without an emptiness check, unlike the video thumbnail.
                Glide.with(mContext).load(item.getCover_url()).into((RoundImageView) helper.getView(R.id.img_news));
                break;
        }
    }
}
