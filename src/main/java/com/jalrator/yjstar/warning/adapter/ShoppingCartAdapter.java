/*
 * Shows cart entries as images only. Each row sets img_goods_cart from the ProductBean's local
 * resource id, so no network loading or text binding happens here.
 */
package com.jalrator.yjstar.warning.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.ProductBean;

/**
 * 购物车适配器
 */
public class ShoppingCartAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {

    private Context mContext;

    public ShoppingCartAdapter(Context mContext) {
        super(R.layout.item_shopping_cart);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductBean item) {
        helper.setImageResource(R.id.img_goods_cart, item.getImgId());
    }


}
