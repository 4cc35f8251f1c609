/*
 * Renders month chips from AnswerEntity items, appending the month suffix to the answer text, so
 * "3" becomes "3月". Selected chips get white medium-weight text on the selected shape. Unselected
 * chips get black text, a null typeface and no background, which clears any styling a recycled
 * selected row left behind.
 */
package com.jalrator.yjstar.device.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.AnswerEntity;

public class BodyFatMonthAdapter extends BaseQuickAdapter<AnswerEntity, BaseViewHolder> {

    private Context mContext;

    public BodyFatMonthAdapter(Context context) {
        super(R.layout.item_body_fat_month);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswerEntity item) {
        helper.setText(R.id.tv_month, item.getAnswer() + "月");
        helper.setTextColor(R.id.tv_month, item.isSelect() ? mContext.getColor(R.color.white) : mContext.getColor(R.color.black));
        helper.setTypeface(R.id.tv_month, item.isSelect() ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : null);
        RelativeLayout rlMonth = helper.getView(R.id.rl_month);
        rlMonth.setBackground(item.isSelect() ? mContext.getDrawable(R.drawable.shape_month_selected) : null);
    }
}
