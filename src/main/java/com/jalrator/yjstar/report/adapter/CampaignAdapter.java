/*
 * Binds each CampaignEntity into an item_campaign row for a BaseQuickAdapter list. Each row gets a
 * cover image and a title, then a status badge, time line, action button and footer chosen from
 * the entity's status code. The int passed to the constructor sets the mode: 1 hides the badge and
 * bottom area outright, and any other value shows them and lays them out by status. Only the
 * sign-up area gets a click listener, and only for status 2, so the host handles that tap through
 * its item child click callback.
 */
package com.jalrator.yjstar.report.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.obrarex.roundimageview.RoundImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.utils.DateTimeUtils;

public class CampaignAdapter extends BaseQuickAdapter<CampaignEntity, BaseViewHolder> {

    /**
     * Row mode fixed at construction: 1 gives compact rows without status badge or bottom bar; any
     * other value enables the status-driven layout below.
     */
    private int mType;
    private Context mContext;

    public CampaignAdapter(Context mContext, int type) {
        super(R.layout.item_campaign);
        this.mContext = mContext;
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CampaignEntity item) {
        RoundImageView roundImageView = helper.getView(R.id.img_campaign);
        if (!TextUtils.isEmpty(item.getCover_url())) {
            // cover_url may hold several comma-separated URLs, and only the first is loaded. For
            // example, "a.jpg,b.jpg" loads "a.jpg". An empty or null value clears the image.
            String url = item.getCover_url().split(",")[0];
            Glide.with(mContext).load(url).into(roundImageView);
        } else {
            // Clearing through Glide cancels any pending load on this recycled view, so a late
            // cover from a previous item cannot appear here; the drawable is then blanked.
            Glide.with(mContext).clear(roundImageView);
            roundImageView.setImageDrawable(null);
        }
        helper.setText(R.id.tv_title, item.getTitle());

        // setGone(id, visible) shows the view when the flag is true and sets it GONE when false,
        // so false here hides both the badge and the bottom bar.
        if (mType == 1) {
            helper.setGone(R.id.tv_status, false);
            helper.setGone(R.id.rl_bottom, false);
        } else {
            helper.setGone(R.id.tv_status, true);
            helper.setGone(R.id.rl_bottom, true);
            // Each status branch sets the visibility of all four bottom views, because a recycled
            // row may still carry the layout of another status. Status 1 shows the time and a
            // non-clickable "not started" button, with no sign-up area.
            if (item.getStatus() == 1) {
                helper.setGone(R.id.tv_time, true);
                helper.setGone(R.id.tv_view, true);
                helper.setGone(R.id.ll_sign_up, false);
                helper.setGone(R.id.tv_end, false);
                helper.setText(R.id.tv_status, "未开始");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_status_black);
                // The start time and end time go through two different DateTimeUtils formatters
                // before being joined with a dash.
                helper.setText(R.id.tv_time, "报名时间：" + DateTimeUtils.timeToDayTwo(item.getSignup_start_time()) + "-" + DateTimeUtils.timeToMonthDay(item.getSignup_end_time()));
                helper.setText(R.id.tv_view, "报名未开始");
                helper.setBackgroundRes(R.id.tv_view, R.drawable.shape_btn_not_start);
            } else if (item.getStatus() == 2) {
                helper.setGone(R.id.tv_time, true);
                helper.setGone(R.id.tv_view, false);
                helper.setGone(R.id.ll_sign_up, true);
                helper.setGone(R.id.tv_end, false);
                helper.setText(R.id.tv_status, "报名中");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_registration_progress);
                helper.setText(R.id.tv_time, "报名时间：" + DateTimeUtils.timeToDayTwo(item.getSignup_start_time()) + "-" + DateTimeUtils.timeToMonthDay(item.getSignup_end_time()));
                // Taps on the sign-up area reach the adapter's item child click listener instead
                // of the row click.
                helper.addOnClickListener(R.id.ll_sign_up);
            } else if (item.getStatus() == 3 || item.getStatus() == 4) {
                helper.setGone(R.id.tv_time, true);
                helper.setGone(R.id.tv_view, true);
                helper.setGone(R.id.ll_sign_up, false);
                helper.setGone(R.id.tv_end, false);
                helper.setText(R.id.tv_status, "活动中");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_campaign_progress);
                helper.setText(R.id.tv_time, "活动时间：" + DateTimeUtils.timeToDayTwo(item.getStart_time()) + "-" + DateTimeUtils.timeToMonthDay(item.getEnd_time()));
                helper.setText(R.id.tv_view, "查看活动");
                helper.setBackgroundRes(R.id.tv_view, R.drawable.shape_btn_search);
            } else if (item.getStatus() == 9) {
                helper.setGone(R.id.tv_time, false);
                helper.setGone(R.id.tv_view, false);
                helper.setGone(R.id.ll_sign_up, false);
                helper.setGone(R.id.tv_end, true);
                helper.setText(R.id.tv_status, "已结束");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_status_black);
                helper.setText(R.id.tv_end, "共" + item.getCurrent_count() + "人参与活动");
            } else if (item.getStatus() == 99) {
                helper.setGone(R.id.tv_time, false);
                helper.setGone(R.id.tv_view, false);
                helper.setGone(R.id.ll_sign_up, false);
                helper.setGone(R.id.tv_end, true);
                helper.setText(R.id.tv_status, "已取消");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_status_black);
                helper.setText(R.id.tv_end, "活动取消");
            }
        }
    }
}
