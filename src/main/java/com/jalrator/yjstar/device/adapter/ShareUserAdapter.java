/*
 * Binds a sectioned list of shared users. Header rows show their header text. Item rows show an
 * icon chosen by the primary flag, an optional nickname, the phone, and a delete button controlled
 * by setDelete.
 */
package com.jalrator.yjstar.device.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.ShareUserBean;
import com.jalrator.yjstar.device.bean.ShareUserEntity;

import java.util.List;

public class ShareUserAdapter extends BaseSectionQuickAdapter<ShareUserBean, BaseViewHolder> {
    private boolean mIsDelete;
    private String mPhoneNumber;

    public ShareUserAdapter(int layoutResId, int sectionHeadResId, List<ShareUserBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, ShareUserBean shareUserBean) {
        baseViewHolder.setText(R.id.tv_share_head, shareUserBean.header);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ShareUserBean shareUserBean) {
        ShareUserEntity data = shareUserBean.t;
        // An is_primary of 1 picks icon_gly, and any other value icon_gxyh.
        baseViewHolder.setImageResource(R.id.iv_share, data.getIs_primary() == 1 ? R.mipmap.icon_gly : R.mipmap.icon_gxyh);
        baseViewHolder.setGone(R.id.tv_nick, !TextUtils.isEmpty(data.getNick_name()));
        baseViewHolder.setText(R.id.tv_nick, data.getNick_name());
        baseViewHolder.setText(R.id.tv_phone, data.getPhone());
        // Delete shows only in delete mode and only for a phone other than the stored one, so that
        // user's own row never offers it. A null stored phone shows it on every row, while a null
        // row phone throws.
        baseViewHolder.setGone(R.id.tv_delete, mIsDelete && !data.getPhone().equals(mPhoneNumber));
        baseViewHolder.addOnClickListener(R.id.tv_delete);
    }

    /**
     * Only stores state. Rows already on screen change only once the adapter is notified and
     * rebinds them.
     */
    public void setDelete(String phone, boolean isDelete) {
        this.mPhoneNumber = phone;
        this.mIsDelete = isDelete;
    }
}
