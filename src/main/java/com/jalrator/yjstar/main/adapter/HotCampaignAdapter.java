/*
 * Binds campaign items into item_hot_campaign rows: the first poster image, the title, and a
 * status button whose text and background follow the campaign status. Only status 2 registers the
 * button for child clicks, so that is the one state where taps reach the adapter's listener.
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

public class HotCampaignAdapter extends BaseQuickAdapter<CampaignEntity, BaseViewHolder> {
    
    private Context mContext;
    
    public HotCampaignAdapter(Context context) {
        super(R.layout.item_hot_campaign);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CampaignEntity item) {
        RoundImageView imageView = (RoundImageView) helper.getView(R.id.img_campaign);
        if (!TextUtils.isEmpty(item.getPoster_url())){
            // poster_url may hold several comma-separated URLs and only the first is shown, e.g.
            // "a.jpg,b.jpg" loads "a.jpg".
            String[] posterUrl = item.getPoster_url().split(",");
            Glide.with(mContext).load(posterUrl[0]).into(imageView);
        } else {
            // Loading null still goes through Glide, so the image left from a recycled row is
            // replaced.
            Glide.with(mContext).load((String) null).into(imageView);
        }
        helper.setText(R.id.tv_title, item.getTitle());
        // Rows are recycled, so click wiring from an earlier status 2 bind is cleared first;
        // without this a row in another status would stay tappable.
        helper.getView(R.id.tv_status).setOnClickListener(null);
        helper.getView(R.id.tv_status).setClickable(false);
        if (item.getStatus() == 1){//未开始
            helper.setText(R.id.tv_status, "报名未开始");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_btn_not_start);
        } else if (item.getStatus() == 2){//报名中
            helper.setText(R.id.tv_status, "活动报名");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_sign_up);
            helper.addOnClickListener(R.id.tv_status);
        } else if (item.getStatus() == 3 || item.getStatus() == 4){
            helper.setText(R.id.tv_status, "查看活动");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_btn_search);
        } else if (item.getStatus() == 9){//已结束
            helper.setText(R.id.tv_status, "已结束");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_status_black_home);
        } else if (item.getStatus() == 99){//已取消
            helper.setText(R.id.tv_status, "已取消");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_status_black_home);
        }
    }
}
