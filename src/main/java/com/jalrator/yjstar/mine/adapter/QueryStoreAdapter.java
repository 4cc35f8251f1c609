/*
 * Lists stores (ServiceEntity) in item_query_store rows, each showing its name, address and
 * opening hours, with each bound trimmed by DateTimeUtils.hmsToHm. Allowed stores get a selected
 * background and the iv_store icon. The call-phone button appears only when the adapter was built
 * with type 0, and its clicks reach the owner through the child-click listener.
 */
package com.jalrator.yjstar.mine.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.ServiceEntity;
import com.jalrator.yjstar.utils.DateTimeUtils;

public class QueryStoreAdapter extends BaseQuickAdapter<ServiceEntity, BaseViewHolder> {

    private Context mContext;
    /**
     * Mode fixed at construction; only the value 0 shows iv_call_phone.
     */
    private int mType;

    public QueryStoreAdapter(Context context, int type) {
        super(R.layout.item_query_store);
        mContext = context;
        mType = type;
    }


    @Override
    protected void convert(BaseViewHolder helper, ServiceEntity item) {
        helper.setText(R.id.tv_store, item.getName());
        helper.setText(R.id.tv_time, "营业时间：" + DateTimeUtils.hmsToHm(item.getServe_start())+"-" + DateTimeUtils.hmsToHm(item.getServe_end()));
        helper.setText(R.id.tv_address, item.getAddress());
        // isAllowed chooses both the row background and whether iv_store is shown, so one flag
        // keeps the two in step.
        helper.setBackgroundRes(R.id.ll_query_store, item.isAllowed() ? R.drawable.shape_store_selected : R.drawable.shape_arrow_white);
        helper.setGone(R.id.iv_store, item.isAllowed());
        helper.setGone(R.id.iv_store, item.isAllowed());
        helper.setGone(R.id.iv_call_phone, mType == 0);
        helper.addOnClickListener(R.id.iv_call_phone);
    }
}
