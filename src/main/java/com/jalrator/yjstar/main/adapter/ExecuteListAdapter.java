/*
 * Binds campaign records into item_execute_list rows: a date formatted by DateTimeUtils, a
 * description, and either the poster loaded with Glide or a no-image text when the poster URL is
 * empty.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.utils.DateTimeUtils;

public class ExecuteListAdapter extends BaseQuickAdapter<CampaignEntity, BaseViewHolder> {

    private Context mContext;

    public ExecuteListAdapter(Context context) {
        super(R.layout.item_execute_list);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CampaignEntity item) {
        helper.setText(R.id.tv_date, DateTimeUtils.timeStrToDateStr(item.getOperate_date()));
        helper.setText(R.id.tv_desc, item.getDescription());
        // The image and the placeholder are toggled as a pair on every bind, so a recycled row
        // never shows both or keeps the wrong one.
        if (!TextUtils.isEmpty(item.getPoster_url())) {
            helper.setGone(R.id.iv_execute, true);
            helper.setGone(R.id.tv_no_img, false);
            Glide.with(mContext).load(item.getPoster_url()).into((ImageView) helper.getView(R.id.iv_execute));
        } else {
            helper.setGone(R.id.iv_execute, false);
            helper.setGone(R.id.tv_no_img, true);
        }
        // Registered on every row, even where the image is gone; taps on it go to the adapter's
        // child-click listener.
        helper.addOnClickListener(R.id.iv_execute);
    }
}
