/*
 * Fills one item_my_service row per ServiceEntity with the service date, product name, therapist
 * name, store name and a duration label. Each value is copied from the entity with a fixed prefix
 * or a minutes suffix, e.g. a service_time of 60 becomes "60分钟".
 */
package com.jalrator.yjstar.mine.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.ServiceEntity;

public class MyServiceAdapter extends BaseQuickAdapter<ServiceEntity, BaseViewHolder> {

    private Context mContext;

    public MyServiceAdapter(Context context) {
        super(R.layout.item_my_service);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceEntity item) {
        helper.setText(R.id.tv_date, "服务日期："+item.getService_date());
        helper.setText(R.id.tv_project, item.getProduct_name());
        helper.setText(R.id.tv_waiter, "理疗师："+item.getWaiter_name());
        helper.setText(R.id.tv_store, item.getShopfront_name());
        helper.setText(R.id.tv_time, item.getService_time()+"分钟");
    }
}
