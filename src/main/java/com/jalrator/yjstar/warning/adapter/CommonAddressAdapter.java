/*
 * Binds saved contact addresses (PersonEntity) into item_common_address rows showing name, masked
 * phone and full address. A row turns blue when the entity's isSelect flag is set. Its modify and
 * delete buttons are left for the host to handle.
 */
package com.jalrator.yjstar.warning.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.PersonEntity;
import com.jalrator.yjstar.utils.MatchesUtils;

/**
 * 常用地址适配器
 */
public class CommonAddressAdapter extends BaseQuickAdapter<PersonEntity, BaseViewHolder> {

    private Context mContext;

    public CommonAddressAdapter(Context mContext) {
        super(R.layout.item_common_address);
        this.mContext = mContext;
    }

    /**
     * setGone(id, true) makes a view visible and false makes it GONE, so the divider shows on
     * every row but the first, and the default badge shows only when is_default is 1.
     */
    @Override
    protected void convert(BaseViewHolder helper, PersonEntity item) {
        // helper.getLayoutPosition() 代表item的位置
        helper.setGone(R.id.view_line, helper.getLayoutPosition() != 0);
        helper.setGone(R.id.tv_default, item.getIs_default() == 1);
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_phone, MatchesUtils.hidePhoneNumber(item.getPhone()));
        // The address and its detail are joined with no separator between them.
        helper.setText(R.id.tv_address, item.getAddress() + item.getAddress_detail());
        // 选中效果
        helper.setBackgroundColor(R.id.ll_address, item.isSelect() ? mContext.getColor(R.color.color_1A1677FF) : mContext.getColor(R.color.white));
        helper.setTextColor(R.id.tv_name, item.isSelect() ? mContext.getColor(R.color.color_1677FF) : mContext.getColor(R.color.color_4D5862));
        helper.setTextColor(R.id.tv_phone, item.isSelect() ? mContext.getColor(R.color.color_1677FF) : mContext.getColor(R.color.color_4D5862));
        helper.setTextColor(R.id.tv_address, item.isSelect() ? mContext.getColor(R.color.color_1677FF) : mContext.getColor(R.color.color_101318));

        // Registering these views sends their taps to the adapter's item-child click listener
        // rather than the row click.
        helper.addOnClickListener(R.id.tv_modify);
        helper.addOnClickListener(R.id.tv_delete);
    }

}
