/*
 * Binds product categories as tiles of fixed width, each with a name and a Glide-loaded image. The
 * width is set on every bind so that four tiles fit across the screen.
 */
package com.jalrator.yjstar.warning.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.warning.bean.ProductCategoryBean;

/**
 * 产品分类适配器
 */
public class ProductCategoryAdapter extends BaseQuickAdapter<ProductCategoryBean.Data, BaseViewHolder> {

    private Context mContext;

    public ProductCategoryAdapter(Context mContext) {
        super(R.layout.item_product_category);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductCategoryBean.Data item) {

        // 每项宽度为可用屏幕宽度的四分之一
        LinearLayout ll_category = helper.getView(R.id.ll_category);
        ViewGroup.LayoutParams layoutParams = ll_category.getLayoutParams();
        // 14 dp is taken off before dividing. On a 1080 px screen at density 3 this gives (1080 -
        // 42) / 4 = 259 px, with integer division dropping the half pixel.
        layoutParams.width = (DimensUtils.getScreenWidth(mContext) - DimensUtils.dpToPxInt(mContext, 14.0f)) / 4;
        ll_category.setLayoutParams(layoutParams);

        helper.setText(R.id.tv_category, item.getCls_name());
        Glide.with(mContext).load(item.getCls_img()).into((ImageView) helper.getView(R.id.iv_category));
    }


}
