/*
 * Binds news entries to list rows showing a thumbnail, title, short update time and a coloured
 * category tag. Entries of type 1 are video items: the video overlay and duration label are shown,
 * and the thumbnail and duration come from the JSON in the video data field, parsed with Gson into
 * a VideoEntity. Other types hide the overlay and load the first cover URL instead.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.obrarex.roundimageview.RoundImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.main.bean.VideoEntity;
import com.jalrator.yjstar.utils.DateTimeUtils;

public class NewsListAdapter extends BaseQuickAdapter<CampaignEntity, BaseViewHolder> {

    private Context mContext;

    public NewsListAdapter(Context context) {
        super(R.layout.item_news_list);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CampaignEntity item) {
        RoundImageView imageView = helper.getView(R.id.img_news);
        if (item.getType() == 1) {
            // setGone with true makes these views visible; the false calls in the other branch
            // remove them from layout.
            helper.setGone(R.id.view_video, true);
            helper.setGone(R.id.iv_video, true);
            helper.setGone(R.id.tv_video_time, true);
            if (!TextUtils.isEmpty(item.getVideo_data())) {
                VideoEntity videoEntity = new Gson().fromJson(item.getVideo_data(), VideoEntity.class);
                if (!TextUtils.isEmpty(videoEntity.getDuration())) {
                    // The duration is a string of seconds that is floored and then multiplied by
                    // 1000 before formatting, so "12.7" becomes 12 seconds, which is 12000 ms.
                    helper.setText(R.id.tv_video_time, DateTimeUtils.timeToMs((long) Math.floor(Double.valueOf(videoEntity.getDuration())) * 1000));
                } else {
                    // Cleared explicitly so a recycled row does not keep the previous video's
                    // duration.
                    helper.setText(R.id.tv_video_time, "");
                }
                Glide.with(mContext).load(videoEntity.getThumbnailUrl()).into(imageView);
            } else {
                helper.setText(R.id.tv_video_time, "");
                Glide.with(mContext).load((String) null).into(imageView);
            }
        } else {
            helper.setGone(R.id.view_video, false);
            helper.setGone(R.id.iv_video, false);
            helper.setGone(R.id.tv_video_time, false);
            if (!TextUtils.isEmpty(item.getCover_url())) {
                // The cover field may list several comma-separated URLs; only the first is used.
                String url = item.getCover_url().split(",")[0];
                Glide.with(mContext).load(url).into(imageView);
            } else {
                Glide.with(mContext).load((String) null).into(imageView);
            }
        }
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_time, DateTimeUtils.getShortTime(item.getUpdate_time()));
        // The category is compared as a string from "0" to "3", and each value picks its own
        // label, text colour and tag background.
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
