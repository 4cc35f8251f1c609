/*
 * Renders each category as a titled block holding its own vertical list of entries, built by a
 * nested MetricAdapter fed from the category's getList.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;

public class SpecialAdapter extends BaseQuickAdapter<NewsCategoryBean.Data, BaseViewHolder> {

    private Context mContext;

    public SpecialAdapter(Context context) {
        super(R.layout.item_special);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsCategoryBean.Data item) {
        // The view_special view is shown on every row except the one at layout position 0.
        helper.setGone(R.id.view_special, helper.getLayoutPosition() != 0);
        helper.setText(R.id.tv_special, item.getName());
        RecyclerView rvMetric = helper.getView(R.id.rv_metric);
        // A fresh MetricAdapter and layout manager are made on every bind, replacing whatever a
        // recycled row's inner list held.
        MetricAdapter metricAdapter = new MetricAdapter(mContext);
        metricAdapter.setNewData(item.getList());
        rvMetric.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvMetric.setAdapter(metricAdapter);
    }
}
