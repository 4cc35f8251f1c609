/*
 * Binds a user's product entitlements into item_interests rows: product name, remaining value and
 * validity dates, all chosen by billing type.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.ProductEntity;

public class InterestsAdapter extends BaseQuickAdapter<ProductEntity, BaseViewHolder> {

    private Context mContext;
    
    public InterestsAdapter(Context context) {
        super(R.layout.item_interests);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductEntity item) {
        helper.setText(R.id.tv_name, item.getProduct_name());
        // Type 1 shows the residual value with a count unit and dashes for dates; type 2 uses a
        // day unit and the real effective and deadline dates; type 3 shows dashes everywhere. Any
        // other type sets nothing, so a recycled row keeps its old text.
        if (item.getBilling_type() == 1){
            helper.setText(R.id.tv_interests, item.getResidual_value() + "次");
            helper.setText(R.id.tv_start, "-");
            helper.setText(R.id.tv_end, "-");
        } else if (item.getBilling_type() == 2){
            helper.setText(R.id.tv_interests, item.getResidual_value() + "天");
            helper.setText(R.id.tv_start, item.getEffective_date());
            helper.setText(R.id.tv_end, item.getDeadline_date());
        } else if (item.getBilling_type() == 3){
            helper.setText(R.id.tv_interests, "-");
            helper.setText(R.id.tv_start, "-");
            helper.setText(R.id.tv_end, "-");
        }
    }
}
