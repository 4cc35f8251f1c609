/*
 * Binds product entries to rows with an image taken from a drawable resource id rather than a URL,
 * a title and a price string.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.ProductBean;

public class ProductAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {

    private Context mContext;

    public ProductAdapter(Context context) {
        super(R.layout.item_product);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductBean item) {
        helper.setImageResource(R.id.img_product, item.getImgId());
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setText(R.id.tv_price, item.getPrice());
    }
}
