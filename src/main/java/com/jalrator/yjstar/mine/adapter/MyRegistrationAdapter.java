/*
 * Binds activity-registration orders (MyRegistrationBean.Data) to item_my_registration rows. Each
 * row gets the first picture and the order number. It also gets the activity title, time range and
 * per-person cost from the nested registerInfo. The order state chooses a status label and which
 * action buttons appear. Cancel, registration, pay and refund are registered with
 * addOnClickListener, so taps on them reach whoever set BaseQuickAdapter's child-click listener,
 * and that owner decides what each action does.
 */
package com.jalrator.yjstar.mine.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.obrarex.roundimageview.RoundImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.mine.bean.MyRegistrationBean;
import com.jalrator.yjstar.utils.DateTimeUtils;

public class MyRegistrationAdapter extends BaseQuickAdapter<MyRegistrationBean.Data, BaseViewHolder> {

    private Context mContext;

    public MyRegistrationAdapter(Context context) {
        super(R.layout.item_my_registration);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyRegistrationBean.Data item) {

        RoundImageView imageView = helper.getView(R.id.img_registration);
        if(!TextUtils.isEmpty(item.getItemPic())){
            // Only the first entry of the comma-separated picture list is loaded; an empty or null
            // list starts no load.
            String imgUrl = item.getItemPic().split(",")[0];
            Glide.with(mContext).load(imgUrl).into(imageView);
        }
        helper.setText(R.id.tv_order_no, "订单号:"+item.getOrderNo());

        // Title, time and cost are written only when registerInfo is non-null. The time joins the
        // start (formatted by timeToDayTwo) and the end (formatted by timeToMonthDay) with "-".
        // The cost uses itemNowPrice as the per-person figure.
        if(item.getRegisterInfo() != null){
            helper.setText(R.id.tv_title, item.getRegisterInfo().getActivity_name());
            helper.setText(R.id.tv_time, "活动时间："+ DateTimeUtils.timeToDayTwo(item.getRegisterInfo().getStart_time()) + "-" +DateTimeUtils.timeToMonthDay(item.getRegisterInfo().getEnd_time()));
            helper.setText(R.id.tv_cost, "费用：¥"+ item.getItemNowPrice()+"/人");
        }


        // State 0 shows cancel and pay, state 1 shows only tv_view, and states 2 and 3 show only
        // tv_registration. Refund stays removed in all three branches, and any other state writes
        // none of these views.
        if(item.getOrderState() == 0){
            helper.setText(R.id.tv_status, "待支付");
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_FF7045));
            helper.setGone(R.id.tv_cancel, true);
            helper.setGone(R.id.tv_pay, true);
            helper.setGone(R.id.tv_registration, false);
            helper.setGone(R.id.tv_view, false);
            helper.setGone(R.id.tv_refund, false);
        }else if(item.getOrderState() == 1){
            helper.setText(R.id.tv_status, "报名成功");
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_199EA8));
            helper.setGone(R.id.tv_cancel, false);
            helper.setGone(R.id.tv_pay, false);
            helper.setGone(R.id.tv_registration, false);
            helper.setGone(R.id.tv_view, true);
            helper.setGone(R.id.tv_refund, false);
        }else if(item.getOrderState() == 2 || item.getOrderState() == 3){
            helper.setText(R.id.tv_status, "已取消");
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_818794));
            helper.setGone(R.id.tv_cancel, false);
            helper.setGone(R.id.tv_pay, false);
            helper.setGone(R.id.tv_registration, true);
            helper.setGone(R.id.tv_view, false);
            helper.setGone(R.id.tv_refund, false);
        }
        helper.addOnClickListener(R.id.tv_cancel);
        helper.addOnClickListener(R.id.tv_registration);
        helper.addOnClickListener(R.id.tv_pay);
        helper.addOnClickListener(R.id.tv_refund);
    }
}
