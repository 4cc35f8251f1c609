/*
 * Lists questionnaire answers, numbering each row from its layout position and showing the
 * question with an answer text and colour chosen by its choice value.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.QuestionContentBean;

public class QuestionResultAdapter extends BaseQuickAdapter<QuestionContentBean.Data, BaseViewHolder> {

    private Context mContext;

    public QuestionResultAdapter(Context context) {
        super(R.layout.item_question_result);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionContentBean.Data item) {
        // Numbers below 10 get a leading zero: position 0 shows "01", position 8 shows "09" and
        // position 9 shows "10".
        if (helper.getLayoutPosition() < 9) {
            helper.setText(R.id.tv_sort, "0" + (helper.getLayoutPosition() + 1));
        } else {
            helper.setText(R.id.tv_sort, "" + (helper.getLayoutPosition() + 1));
        }
        helper.setText(R.id.tv_question, item.getName());
        // Choice 0 selects the first answer text with color_FF5B5B; any other value selects the
        // second text with color_444444.
        helper.setText(R.id.tv_answer, item.getChoose() == 0 ? "是" : "否");
        helper.setTextColor(R.id.tv_answer, item.getChoose() == 0 ? mContext.getColor(R.color.color_FF5B5B) : mContext.getColor(R.color.color_444444));
    }
}
