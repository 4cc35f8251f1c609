/*
 * Binds hot-sale products into item_hot_goods rows. Each row shows name, tag, a sales count
 * rounded down to hundreds above 100, and a rounded thumbnail loaded by Glide. The price is the
 * lowest SKU price for multi-spec goods and the single-spec price otherwise. No child click views
 * are registered, so only row clicks reach the host.
 */
package com.jalrator.yjstar.warning.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.obrarex.roundimageview.RoundImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.warning.bean.GoodsEntity;
import com.jalrator.yjstar.warning.bean.SkuEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 热门商品适配器
 */
public class HotGoodsAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {

    private Context mContext;

    public HotGoodsAdapter(Context mContext) {
        super(R.layout.item_hot_goods);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity item) {
        helper.setText(R.id.tv_name, item.getProduct_name());
        helper.setText(R.id.tv_tag, item.getProduct_tag());
        if (item.getVirtual_sales() <= 100) {
            helper.setText(R.id.tv_sale, "已售" + item.getVirtual_sales());
        } else {
            int temp = item.getVirtual_sales() / 100;
            helper.setText(R.id.tv_sale, "已售" + temp * 100 + "+");
        }

        helper.setGone(R.id.tv_min, item.getProduct_spec() == 2);

        String price;
        if (item.getProduct_spec() == 2) {
            List<BigDecimal> priceList = new ArrayList<>();
            for (SkuEntity skuEntity : item.getSkuList()) {
                priceList.add(MatchesUtils.twoDecimal(skuEntity.getSales_price()));
            }
            // For spec 2 the SKU list must be non-empty, because Collections.min throws
            // NoSuchElementException on an empty collection.
            price = Collections.min(priceList).toString();
        } else {
            price = item.getSingleSpec().getSales_price();
        }

        if (!TextUtils.isEmpty(price) && price.contains(".")) {
            String[] temp = price.split("\\.");

            helper.setText(R.id.tv_price_integer, temp[0]);
            helper.setText(R.id.tv_price_decimal, "." + temp[1]);
        } else {
            // A null or empty price leaves both price views blank instead of passing null to
            // setText.
            helper.setText(R.id.tv_price_integer, TextUtils.isEmpty(price) ? "" : price);
            helper.setText(R.id.tv_price_decimal, "");
        }

        Glide.with(mContext).load(item.getProduct_thumbnail_url()).into((RoundImageView) helper.getView(R.id.img_hot_goods));
    }


}
