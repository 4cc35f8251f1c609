/*
 * Shows PersonEntity records in item_travelers rows using one of three layouts, picked by the type
 * given at construction. Type 1 shows the name, contact phone and default tag, and type 2 shows
 * the name, phone and certificate number. Type 3 shows the name, phone, full address and default
 * tag. Each branch sets the visibility of the same six views, and a type outside 1–3 writes
 * nothing.
 */
package com.jalrator.yjstar.mine.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.PersonEntity;

public class TravelersAdapter extends BaseQuickAdapter<PersonEntity, BaseViewHolder> {

    private Context mContext;
    /**
     * Layout mode fixed at construction; the values 1, 2 and 3 each select one branch in convert.
     */
    private int mType;

    public TravelersAdapter(Context context, int type) {
        super(R.layout.item_travelers);
        mContext = context;
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonEntity item) {

        if(mType == 1){
            helper.setGone(R.id.tv_phone_address, false);
            // The default tag is shown only when is_default equals 1.
            helper.setGone(R.id.tv_default, item.getIs_default() ==1);
            helper.setGone(R.id.ll_phone, false);
            helper.setGone(R.id.ll_certificate, false);
            helper.setGone(R.id.tv_phone_contacts, true);
            helper.setGone(R.id.tv_address, false);
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_phone_contacts, item.getPhone());
        }else if(mType == 2){
            helper.setGone(R.id.tv_phone_address, false);
            helper.setGone(R.id.tv_default, false);
            helper.setGone(R.id.ll_phone, true);
            helper.setGone(R.id.ll_certificate, true);
            helper.setGone(R.id.tv_phone_contacts, false);
            helper.setGone(R.id.tv_address, false);

            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_phone, item.getPhone());
            helper.setText(R.id.tv_certificate, item.getCard_number());
        }else if(mType == 3){
            helper.setGone(R.id.tv_phone_address, true);
            helper.setGone(R.id.tv_default, item.getIs_default() ==1);
            helper.setGone(R.id.ll_phone, false);
            helper.setGone(R.id.ll_certificate, false);
            helper.setGone(R.id.tv_phone_contacts, false);
            helper.setGone(R.id.tv_address, true);

            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_phone_address, item.getPhone());
            // address and address_detail are concatenated with no separator, e.g. "X Road" and
            // "No. 5" give "X RoadNo. 5".
            helper.setText(R.id.tv_address, item.getAddress()+item.getAddress_detail());
        }
    }
}
