/*
 * Binds device share messages, showing a type label, device name, sharer and share time, with an
 * accept button shown only when the status is 0.
 */
package com.jalrator.yjstar.device.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.ShareMessageBean;

public class ShareMessageAdapter extends BaseQuickAdapter<ShareMessageBean.Data.Share, BaseViewHolder> {
    private Context mContext;

    public ShareMessageAdapter(Context context) {
        super(R.layout.item_share_message);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareMessageBean.Data.Share item) {
        // Status 0 shows the divider and accept button, since setGone with true means visible;
        // every other status hides both.
        helper.setGone(R.id.view_line, item.getStatus() == 0);
        helper.setGone(R.id.tv_accept, item.getStatus() == 0);
        // Only share type 16 gets a label, and any other type clears it.
        if (item.getShare_type() == 16){
            helper.setText(R.id.tv_msg_type,"设备分享");
        }else {
            helper.setText(R.id.tv_msg_type,"");
        }
        helper.setText(R.id.tv_dev_name, item.getDevice_name());
        // With a nickname the line reads nickname, a space, then phone; with an empty or null
        // nickname it shows the phone alone.
        if (!TextUtils.isEmpty(item.getNick_name())) {
            helper.setText(R.id.tv_share_user, item.getNick_name() + " " + item.getPhone());
        } else {
            helper.setText(R.id.tv_share_user, item.getPhone());
        }
        helper.setText(R.id.tv_share_time, item.getShare_time());
        // Accept taps go to the adapter's child click listener.
        helper.addOnClickListener(R.id.tv_accept);
    }
}
