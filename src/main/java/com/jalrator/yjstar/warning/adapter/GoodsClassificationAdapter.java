/*
 * Renders a sectioned product list. Header entries show the group title through convertHead.
 * Content entries unwrap the GoodsEntity held in the section bean and show its name, tag, rounded
 * sales count, lowest price split into integer and decimal parts, and a Glide thumbnail. The
 * pay-now area is registered as a child click for the host.
 */
package com.jalrator.yjstar.warning.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.obrarex.roundimageview.RoundImageView;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.warning.bean.GoodsEntity;
import com.jalrator.yjstar.warning.bean.GroupProductBean;
import com.jalrator.yjstar.warning.bean.SkuEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 商品分类 分组adapter
 */
public class GoodsClassificationAdapter extends BaseSectionQuickAdapter<GroupProductBean, BaseViewHolder> {

    private Context mContext;

    public GoodsClassificationAdapter(Context context, int layoutResId, int sectionHeadResId, List<GroupProductBean> data) {
        super(layoutResId, sectionHeadResId, data);
        this.mContext = context;
    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, GroupProductBean item) {
        baseViewHolder.setText(R.id.tv_group_product_head, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupProductBean item) {
        GoodsEntity goodsEntity = item.t;
        helper.setText(R.id.tv_name, goodsEntity.getProduct_name());
        helper.setText(R.id.tv_tag, goodsEntity.getProduct_tag());
        // Counts up to 100 print as they are, while larger counts round down to a hundred and gain
        // a plus, e.g. 250 gives 2 * 100 and "已售200+", and 100 stays "已售100".
        if (goodsEntity.getVirtual_sales() <= 100) {
            helper.setText(R.id.tv_sale, "已售" + goodsEntity.getVirtual_sales());
        } else {
            int temp = goodsEntity.getVirtual_sales() / 100;
            helper.setText(R.id.tv_sale, "已售" + temp * 100 + "+");
        }

        // tv_min shows only when product_spec is 2, which is the case where the price below is the
        // minimum over all SKUs.
        helper.setGone(R.id.tv_min, goodsEntity.getProduct_spec() == 2);

        String price;
        if (goodsEntity.getProduct_spec() == 2) {
            List<BigDecimal> priceList = new ArrayList<>();
            for (SkuEntity skuEntity : goodsEntity.getSkuList()) {
                priceList.add(MatchesUtils.twoDecimal(skuEntity.getSales_price()));
            }
            // Collections.min orders values by BigDecimal.compareTo and throws on an empty list,
            // so a spec-2 product needs at least one SKU.
            price = Collections.min(priceList).toString();
        } else {
            price = goodsEntity.getSingleSpec().getSales_price();
        }

        // The price is split at its point, e.g. "12.50" gives "12" and ".50". A price without a
        // point goes wholly into the integer view with an empty decimal part.
        if (!TextUtils.isEmpty(price) && price.contains(".")) {
            String[] temp = price.split("\\.");

            helper.setText(R.id.tv_price_integer, temp[0]);
            helper.setText(R.id.tv_price_decimal, "." + temp[1]);
        } else {
            helper.setText(R.id.tv_price_integer, price);
            helper.setText(R.id.tv_price_decimal, "");
        }
        Glide.with(mContext).load(goodsEntity.getProduct_thumbnail_url()).into((RoundImageView) helper.getView(R.id.img_goods_classification));

        helper.addOnClickListener(R.id.ll_pay_now);
    }


}
