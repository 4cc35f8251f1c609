/*
 * Shows purchased service products (ProductEntity) in item_service_benefits rows with the sale
 * date, the product name, a validity line and a remaining amount, whose wording depends on the
 * billing type.
 */
package com.jalrator.yjstar.mine.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.ProductEntity;

public class ServiceBenefitsAdapter extends BaseQuickAdapter<ProductEntity, BaseViewHolder> {

    private Context mContext;
    public ServiceBenefitsAdapter(Context context) {
        super(R.layout.item_service_benefits);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductEntity item) {
        helper.setText(R.id.tv_date, "购买日期："+item.getSale_date());
        helper.setText(R.id.tv_project, item.getProduct_name());
        // Type 1 shows no validity range and counts remaining uses, and type 2 shows
        // effective_date to deadline_date with remaining days, e.g. a residual of 30 gives
        // "剩余：30天". Type 3 shows no range and clears tv_num, and any other type writes neither
        // view.
        if(item.getBilling_type() == 1){ //计费方式 1：次数；2：天数；3：无限
            helper.setText(R.id.tv_time, "有效期：-");
            helper.setText(R.id.tv_num, "剩余："+item.getResidual_value()+"次");
        } else if(item.getBilling_type() == 2){
            helper.setText(R.id.tv_time, "有效期："+item.getEffective_date()+"至"+item.getDeadline_date());
            helper.setText(R.id.tv_num, "剩余："+item.getResidual_value()+"天");
        } else if(item.getBilling_type() == 3){
            helper.setText(R.id.tv_time, "有效期：-");
            helper.setText(R.id.tv_num, "");
        }
    }
}
