/*
 * Renders a sectioned list of stored-value card records. Rows that BaseSectionQuickAdapter treats
 * as headers go to convertHead, which uses the bean's header text, and every other row goes to
 * convert, which reads the RechargeEntity kept in the bean's t field. Entries are styled as added
 * or deducted by consume_type. An entry whose isLast flag is set gets a bottom-rounded background
 * and loses its divider, so that flag decides where a group visually ends.
 */
package com.jalrator.yjstar.mine.adapter;

import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.mine.bean.RechargeBean;
import com.jalrator.yjstar.mine.bean.RechargeEntity;

import java.util.List;

public class StoreCardAdapter extends BaseSectionQuickAdapter<RechargeBean, BaseViewHolder> {

    public StoreCardAdapter(int layoutResId, int sectionHeadResId, List<RechargeBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, RechargeBean rechargeBean) {
        baseViewHolder.setText(R.id.tv_date, rechargeBean.header);
        // The tv_head view is shown only for the header at layout position 0, which is the first
        // row of the list.
        baseViewHolder.setGone(R.id.tv_head, baseViewHolder.getLayoutPosition() == 0);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RechargeBean rechargeBean) {

        RechargeEntity entity = rechargeBean.t;

        // consume_type 2 gives the reduce background and a "-" sign, e.g. amount 50 shows "-50".
        // Any other value gives the add background and "+50".
        baseViewHolder.setBackgroundRes(R.id.rl_mark, entity.getConsume_type() == 2 ? R.drawable.shape_card_reduce : R.drawable.shape_card_add);
        baseViewHolder.setText(R.id.tv_mark, entity.getParam1());
        baseViewHolder.setText(R.id.tv_type, entity.getName());
        baseViewHolder.setText(R.id.tv_amount, entity.getConsume_type() == 2 ? "-"+entity.getAmount():"+"+entity.getAmount());
        baseViewHolder.setText(R.id.tv_time, entity.getCreate_time());
        // mContext is the context inherited from the base adapter, and the font asset is loaded
        // again each time a row is bound.
        baseViewHolder.setTypeface(R.id.tv_mark, Typeface.createFromAsset(mContext.getAssets(), "fonts/my_font.TTF"));

        if(entity.isLast()){
            baseViewHolder.setBackgroundRes(R.id.ll_store_card, R.drawable.shape_white_bottom);
            baseViewHolder.setGone(R.id.view_line, false);
        }else{
            baseViewHolder.setBackgroundColor(R.id.ll_store_card, mContext.getColor(R.color.white));
            baseViewHolder.setGone(R.id.view_line, true);
        }
    }
}
