/*
 * Shows one row per specification group, with the group name and a TagFlowLayout of its values
 * styled by each value's selected flag. Taps on a value are not resolved here. They go through
 * OnSpecsSelectedListener with the group's TagAdapter, the row position and the tag position, so
 * the listener owns the selection state.
 */
package com.jalrator.yjstar.warning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.warning.bean.SpecsEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * 商品规格、商品尺寸适配器
 */
public class GoodsSpecsAdapter extends BaseQuickAdapter<SpecsEntity, BaseViewHolder> {

    private Context mContext;

    /**
     * When this is null, tag taps are ignored by this adapter.
     */
    private OnSpecsSelectedListener onSpecsSelectedListener;

    public GoodsSpecsAdapter(Context mContext) {
        super(R.layout.item_goods_specs);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecsEntity item) {
        helper.setText(R.id.tv_specs, item.getSpecKey());

        TagFlowLayout tagFlowLayout = helper.getView(R.id.flow_layout);
        // A fresh TagAdapter is built on every bind, so a recycled row never keeps the values of
        // the group it showed before.
        TagAdapter tagAdapter = new TagAdapter<SpecsEntity.Value>(item.getSpecValue()) {
            @Override
            public View getView(FlowLayout parent, int position, SpecsEntity.Value testEntity) {
                // The tag view is inflated with attachToRoot false, since the flow layout adds the
                // returned view itself. Color and background are read from isSelected only when
                // this runs, so a selection change shows once the tags are rebuilt.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_specs_flow, tagFlowLayout, false);
                TextView tvSpecs = (TextView) view.findViewById(R.id.tv_goods_specs);
                tvSpecs.setText(testEntity.getValue());
                //按选中状态设置文字颜色和背景
                tvSpecs.setTextColor(testEntity.isSelected() ? mContext.getColor(R.color.color_1677FF) : mContext.getColor(R.color.color_101318));
                tvSpecs.setBackgroundResource(testEntity.isSelected() ? R.drawable.shape_specs_goods_selected : R.drawable.shape_specs_goods);
                return view;
            }
        };

        tagFlowLayout.setAdapter(tagAdapter);
        //点击事件
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                if (onSpecsSelectedListener != null) {
                    // getLayoutPosition is read at tap time rather than captured at bind, so it
                    // stays right even if rows have shifted since binding.
                    onSpecsSelectedListener.onSpecsSelected(tagAdapter, helper.getLayoutPosition(), position);
                }

                return false;
            }
        });
    }

    /**
     * 规格标签点击回调，交由外部处理
     */
    public interface OnSpecsSelectedListener {

        /**
         * specsPosition is the group's row position and tagPosition is the value's index inside
         * that group's value list.
         */
        void onSpecsSelected(TagAdapter tagAdapter, int specsPosition, int tagPosition);

    }

    public void setOnSpecsSelectedListener(OnSpecsSelectedListener selectedListener) {
        this.onSpecsSelectedListener = selectedListener;
    }

}
