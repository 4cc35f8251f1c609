/*
 * Renders each product label as a row with its name, description and a Glide-loaded icon, with no
 * click targets of its own.
 */
package com.jalrator.yjstar.warning.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.warning.bean.ProductLabelBean;

/**
 * 权益保障adapter
 */
public class RightsProtectionAdapter extends BaseQuickAdapter<ProductLabelBean.Data, BaseViewHolder> {

    private Context mContext;

    public RightsProtectionAdapter(Context mContext) {
        super(R.layout.item_rights_protection);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductLabelBean.Data item) {
        helper.setText(R.id.tv_label, item.getLabel_name());
        helper.setText(R.id.tv_desc, item.getLabel_desc());
        // Glide.with(mContext) ties the load to that context's lifecycle.
        Glide.with(mContext).load(item.getLabel_img()).into((ImageView) helper.getView(R.id.iv_label));
    }

}
