/*
 * Binds each campaign entry to a list row showing its poster, its title and a status button whose
 * text, colours, background and clickability follow the status code. Only the status-2 branch
 * registers the status view with the adapter's child-click mechanism, so a child-click listener
 * set on the adapter fires for that state alone.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.obrarex.roundimageview.RoundImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.CampaignEntity;

public class NewCampaignAdapter extends BaseQuickAdapter<CampaignEntity, BaseViewHolder> {

    private Context mContext;

    public NewCampaignAdapter(Context context) {
        super(R.layout.item_new_campaign);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CampaignEntity item) {
        RoundImageView imageView = helper.getView(R.id.img_campaign);
        // The poster field may hold several comma-separated URLs; only the first is shown, so
        // "a.jpg,b.jpg" loads "a.jpg".
        if (!TextUtils.isEmpty(item.getPoster_url())) {
            String url = item.getPoster_url().split(",")[0];
            Glide.with(mContext).load(url).into(imageView);
        } else {
            // Loading null clears whatever image a recycled row still showed.
            Glide.with(mContext).load((String) null).into(imageView);
        }
        helper.setText(R.id.tv_title, item.getTitle());
        // Rows are recycled, so the listener and clickability are reset before the branches below;
        // otherwise a row that once showed status 2 would stay clickable.
        helper.getView(R.id.tv_status).setOnClickListener(null);
        helper.getView(R.id.tv_status).setClickable(false);
        if (item.getStatus() == 1) {
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.white));
            helper.setText(R.id.tv_status, "报名未开始");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_btn_not_start_new);
        } else if (item.getStatus() == 2) {
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_FF1B5C));
            helper.setText(R.id.tv_status, "活动报名");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_event_registration);
            // Routes clicks on the status view to the adapter's item-child click listener, for
            // status 2 only.
            helper.addOnClickListener(R.id.tv_status);
        } else if (item.getStatus() == 3 || item.getStatus() == 4) {
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.white));
            helper.setText(R.id.tv_status, "查看活动");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_btn_search_new);
        } else if (item.getStatus() == 9) {
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.white));
            helper.setText(R.id.tv_status, "已结束");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_black_home_new);
        } else if (item.getStatus() == 99) {
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.white));
            helper.setText(R.id.tv_status, "已取消");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_black_home_new);
        }
    }
}
