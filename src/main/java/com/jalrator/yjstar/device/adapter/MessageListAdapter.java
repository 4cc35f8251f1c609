/*
 * Fills each row of a device message list from a warning entry: product name, nickname, a
 * connection label derived from the status code, and the publish time as given.
 */
package com.jalrator.yjstar.device.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.warning.bean.WarningListEntity;

public class MessageListAdapter extends BaseQuickAdapter<WarningListEntity, BaseViewHolder> {
    private Context mContext;

    public MessageListAdapter(Context context) {
        super(R.layout.item_message_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WarningListEntity item) {
        // Every text field is written on every bind, so a recycled row never keeps values from
        // another entry.
        helper.setText(R.id.tv_device_name, item.getProductName());
        helper.setText(R.id.tv_person_name, item.getNickName());
        // Status is a string code compared with equals. "254" shows online and "255" shows
        // offline. Any other code, and an empty or null status, clears the
        // label.
        if (!TextUtils.isEmpty(item.getStatus())) {
            if (item.getStatus().equals("254")) {
                helper.setText(R.id.tv_warning_type, "设备上线");
            } else if (item.getStatus().equals("255")) {
                helper.setText(R.id.tv_warning_type, "设备离线");
            } else {
                helper.setText(R.id.tv_warning_type, "");
            }
        } else {
            helper.setText(R.id.tv_warning_type, "");
        }
        helper.setText(R.id.tv_warning_time, item.getPubTime());
    }
}
