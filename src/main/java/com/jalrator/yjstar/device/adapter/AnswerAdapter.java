/*
 * Binds each AnswerEntity to item_answer and shows its answer text. A selected item gets white
 * text on the selected shape; an unselected one gets dark text on the grey shape.
 */
package com.jalrator.yjstar.device.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.AnswerEntity;

public class AnswerAdapter extends BaseQuickAdapter<AnswerEntity, BaseViewHolder> {

    private Context mContext;

    public AnswerAdapter(Context context) {
        super(R.layout.item_answer);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswerEntity item) {
        helper.setText(R.id.tv_answer, item.getAnswer());
        // Colour and background are set in both states, so a recycled row never keeps the previous
        // item's look.
        helper.setTextColor(R.id.tv_answer, item.isSelect() ? mContext.getColor(R.color.white) : mContext.getColor(R.color.color_222222));
        helper.setBackgroundRes(R.id.tv_answer, item.isSelect() ? R.drawable.shape_answer_selected : R.drawable.shape_edit_grey);
    }
}
