/*
 * Renders product rows whose visible columns depend on mType, set at construction or later through
 * setType. Type 3 shows stock: specification, item name and a quantity colored against min and max
 * inventory. Every other type shows billing value, cost, commodity count and a VIP price built
 * from the discount given to setDiscount. The setters only store values, so the list must be
 * refreshed for a change to show.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.ProductEntity;
import com.jalrator.yjstar.utils.MatchesUtils;

public class GoodsAdapter extends BaseQuickAdapter<ProductEntity, BaseViewHolder> {

    private Context mContext;
    private int mType;
    private int mVip;
    private String mDiscount;
    
    public GoodsAdapter(Context context, int type) {
        super(R.layout.item_goods);
        mContext = context;
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductEntity item) {
        // Column visibility depends on the list type
        helper.setGone(R.id.tv_sort, mType == 1);
        helper.setGone(R.id.view_sort, mType == 1);
        // The selection icon shows for types 1 and 15, the VIP price only for 15, the edit icon
        // only for 0, and the count for 0, 2 and 3.
        helper.setGone(R.id.iv_goods, mType == 1 || mType == 15);
        helper.setGone(R.id.view_goods, mType == 1 || mType == 15);
        helper.setGone(R.id.iv_edit, mType == 0);
        helper.setGone(R.id.view_edit, mType == 0);
        helper.setGone(R.id.tv_num, mType == 0 || mType == 2 || mType == 3);
        helper.setGone(R.id.view_num, mType == 0 || mType == 2 || mType == 3);
        helper.setGone(R.id.view_vip_price, mType == 15);
        helper.setGone(R.id.tv_vip_price, mType == 15);

        // Positions are zero-based and padded to two digits: position 4 shows "05", position 9
        // shows "10".
        if (helper.getLayoutPosition() < 9) {
            helper.setText(R.id.tv_sort, "0" + (helper.getLayoutPosition() + 1));
        } else {
            helper.setText(R.id.tv_sort, "" + (helper.getLayoutPosition() + 1));
        }
        helper.setText(R.id.tv_name, item.getProduct_name());
        if (mType == 3){
            helper.setText(R.id.tv_interests, item.getSpecification());
            helper.setText(R.id.tv_price, item.getItem_name());
            helper.setText(R.id.tv_num, "" + item.getItem_quantity());
            // A limit of zero counts as unset. Example: quantity 12 with max 10 takes
            // color_47A5FE; quantity 3 with min 5 and max 0 takes color_FF5B5B; anything else
            // takes color_222222.
            if (item.getItem_quantity() > item.getMax_inventory() && item.getMax_inventory() != 0){
                helper.setTextColor(R.id.tv_num, mContext.getColor(R.color.color_47A5FE));
            } else if (item.getItem_quantity() < item.getMin_inventory() && item.getMin_inventory() != 0){
                helper.setTextColor(R.id.tv_num, mContext.getColor(R.color.color_FF5B5B));
            } else {
                helper.setTextColor(R.id.tv_num, mContext.getColor(R.color.color_222222));
            }
        } else {
            // Billing type 1 appends a count unit to package_value, type 2 a day unit, type 3
            // shows a dash; any other type sets nothing, so a recycled row keeps its old text.
            if (item.getBilling_type() == 1) {
                helper.setText(R.id.tv_interests, "" + item.getPackage_value() + "次");
            } else if (item.getBilling_type() == 2) {
                helper.setText(R.id.tv_interests, "" + item.getPackage_value() + "天");
            } else if (item.getBilling_type() == 3){
                helper.setText(R.id.tv_interests, "-");
            }
            helper.setText(R.id.tv_price, "" + item.getCosts() + "元");
            helper.setText(R.id.tv_num, item.getCommodity_count());
            // The VIP price needs both is_vip_item equal to 1 and a non-empty discount; it is the
            // MatchesUtils.multiply result of costs and that discount with a currency unit,
            // otherwise a dash.
            helper.setText(R.id.tv_vip_price, item.getIs_vip_item() == 1 && !TextUtils.isEmpty(mDiscount) ? MatchesUtils.multiply(item.getCosts(), mDiscount) + "元" : "-");
        }
        helper.setImageResource(R.id.iv_goods, item.isSelect() ? R.mipmap.icon_pay_selected : R.mipmap.icon_people_not_selected);
    }

    public void setType(int type) {
        mType = type;
    }

    public void setVip(int vip) {
        mVip = vip;
    }

    public void setDiscount(String discount) {
        mDiscount = discount;
    }
}
