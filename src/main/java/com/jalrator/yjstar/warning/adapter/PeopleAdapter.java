/*
 * Lists people with name, masked phone and a selected or unselected icon chosen by isSelect. The
 * edit icon shows only when the adapter is built with type 1, and its taps go to the item-child
 * click listener.
 */
package com.jalrator.yjstar.warning.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.PersonEntity;
import com.jalrator.yjstar.utils.MatchesUtils;

/**
 * 人员列表适配器
 */
public class PeopleAdapter extends BaseQuickAdapter<PersonEntity, BaseViewHolder> {

    private Context mContext;
    /**
     * type == 1 时显示编辑按钮
     */
    private int mType;

    public PeopleAdapter(Context mContext, int type) {
        super(R.layout.item_people);
        this.mContext = mContext;
        this.mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonEntity item) {

        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_phone, MatchesUtils.hidePhoneNumber(item.getPhone()));
        helper.setImageResource(R.id.iv_people, item.isSelect() ? R.mipmap.icon_pay_selected : R.mipmap.icon_people_not_selected);
        // 修改右侧修改按钮显示隐藏
        helper.setGone(R.id.iv_edit, mType == 1);
        // The listener is registered in every mode, but outside type 1 the icon is GONE and so
        // gets no taps.
        helper.addOnClickListener(R.id.iv_edit);
    }

}
