/*
 * Binds each CommonQuestionBean.Data entry into an item_common_question row by setting only its
 * title text. No child click targets are registered here.
 */
package com.jalrator.yjstar.device.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.CommonQuestionBean;

public class CommonQuestionAdapter extends BaseQuickAdapter<CommonQuestionBean.Data, BaseViewHolder> {

    private Context mContext;

    public CommonQuestionAdapter(Context context) {
        super(R.layout.item_common_question);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonQuestionBean.Data item) {
        //问题名称
        helper.setText(R.id.tv_question, item.getTitle());
    }
}
