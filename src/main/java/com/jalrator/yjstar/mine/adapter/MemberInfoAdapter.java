/*
 * Shows one PeopleEntity per item_member_info row: a position number padded to two digits, the
 * name, a sex label, the age, and the phone number after MatchesUtils.hidePhoneNumber has
 * processed it.
 */
package com.jalrator.yjstar.mine.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.warning.bean.PeopleEntity;

public class MemberInfoAdapter extends BaseQuickAdapter<PeopleEntity, BaseViewHolder> {

    private Context mContext;

    public MemberInfoAdapter(Context context) {
        super(R.layout.item_member_info);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PeopleEntity item) {
        // Layout position is zero-based, so positions 0–8 get a leading zero and read "01" to
        // "09"; from position 9 on the number is written plainly, e.g. "10".
        if(helper.getLayoutPosition() < 9){
            helper.setText(R.id.tv_sort, "0"+(helper.getLayoutPosition()+1));
        }else{
            helper.setText(R.id.tv_sort, ""+(helper.getLayoutPosition()+1));
        }
        helper.setText(R.id.tv_name, item.getPerson_name());
        // Sex code "1" and "2" each map to a label. An empty or null code clears the view, and any
        // other code writes nothing to tv_sex.
        if(!TextUtils.isEmpty(item.getPerson_sex())){
            if(item.getPerson_sex().equals("1")){
                helper.setText(R.id.tv_sex, "男");
            }else if(item.getPerson_sex().equals("2")){
                helper.setText(R.id.tv_sex, "女");
            }
        }else{
            helper.setText(R.id.tv_sex, "");
        }
        helper.setText(R.id.tv_age, item.getPerson_age());
        helper.setText(R.id.tv_phone, MatchesUtils.hidePhoneNumber(item.getPerson_phone()));
    }
}
