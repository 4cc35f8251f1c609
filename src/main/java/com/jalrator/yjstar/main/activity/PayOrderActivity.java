/*
 * Shows the result screen after a payment or registration, with the mode taken from the "type"
 * intent extra: 0 is payment success, 1 is payment failure and 2 is registration success. initData
 * sets up the views for that mode and asks the presenter for the user info, the order detail, or
 * both. The order detail is keyed by the "masterId" value kept in shared preferences. The
 * presenter answers through the public callback methods, which fill orderNo, itemType and userId.
 * The right-hand button later reads these fields, either to request new payment parameters and
 * start a WeChat app payment, or to open MyRegistrationActivity for the user.
 */
package com.jalrator.yjstar.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.ActivePayBean;
import com.jalrator.yjstar.main.present.PayOrderPresent;
import com.jalrator.yjstar.mine.activity.MyRegistrationActivity;
import com.jalrator.yjstar.mine.bean.OrderDetailBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.utils.WXPayUtils;

public class PayOrderActivity extends BaseActivity<PayOrderPresent> implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private View viewStatusBarBg;
    private ImageView ivPay;
    private TextView tvPay;
    private TextView tvPayFail;
    private LinearLayout llPay;
    private TextView tvOrderNo;
    private TextView tvOrderTime;
    private TextView tvPayMethod;
    private TextView tvPayAmount;
    private TextView tvLeft;
    private TextView tvRight;
    /**
     * Screen mode from the intent, defaulting to 0; a value other than 0, 1 or 2 leaves the layout
     * as inflated and sends no request.
     */
    private int type;
    /**
     * Filled only when type is not 0, by getOrderDetailSuccess, and sent with the repeat payment
     * request; it stays null until that callback arrives.
     */
    private String orderNo;
    /**
     * Set by userInfoSuccess, which is requested for types 0 and 2, and passed on to
     * MyRegistrationActivity.
     */
    private String userId;
    /**
     * Item type of the first order detail line, used together with orderNo when paying again; it
     * stays 0 if the detail list is empty or missing.
     */
    private int itemType;

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        // Lets ImmersionBar fit the placeholder view to the status bar, so content starts below
        // it.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        ivBack = findViewById(R.id.iv_back);
        ivPay = findViewById(R.id.iv_pay);
        tvPay = findViewById(R.id.tv_pay);
        tvPayFail = findViewById(R.id.tv_pay_fail);
        llPay = findViewById(R.id.ll_pay);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvPayMethod = findViewById(R.id.tv_pay_method);
        tvPayAmount = findViewById(R.id.tv_pay_amount);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        tvTitle = findViewById(R.id.tv_title);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            ivPay.setImageResource(R.mipmap.icon_pay_success);
            tvPay.setText("支付成功");
            llPay.setVisibility(View.VISIBLE);
            tvLeft.setTextColor(getColor(R.color.color_199EA8));
            tvLeft.setBackgroundResource(R.drawable.shape_pay_back);
            tvRight.setText("查看订单");
            tvRight.setBackgroundResource(R.drawable.shape_btn_search);
            // Fetches the user id ahead of time so the right-hand button has it when tapped.
            getP().userInfo();
            // Falls back to "" when nothing was stored, and the detail request is sent with that
            // value.
            String masterId = (String) SharedPreferencesUtils.getValue(this, "masterId", "");
            getP().getOrderDetailInfo(masterId);
        } else if (type == 1) {
            ivPay.setImageResource(R.mipmap.icon_pay_fail);
            tvPay.setText("支付失败，请重新支付");
            tvPayFail.setVisibility(View.VISIBLE);
            tvLeft.setTextColor(getColor(R.color.color_818794));
            tvLeft.setBackgroundResource(R.drawable.shape_cancel_pay);
            tvRight.setText("重新支付");
            tvRight.setBackgroundResource(R.drawable.shape_sign_up);
            String masterId = (String) SharedPreferencesUtils.getValue(this, "masterId", "");
            getP().getOrderDetailInfo(masterId);
        } else if (type == 2) {
            ivPay.setImageResource(R.mipmap.icon_pay_success);
            tvPay.setText("报名成功");
            tvLeft.setTextColor(getColor(R.color.color_199EA8));
            tvLeft.setBackgroundResource(R.drawable.shape_pay_back);
            tvRight.setText("查看订单");
            tvRight.setBackgroundResource(R.drawable.shape_btn_search);
            tvTitle.setText("报名订单");
            getP().userInfo();
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_order;
    }

    @Override
    public PayOrderPresent newP() {
        return new PayOrderPresent(this);
    }

    @Override
    public void onClick(View v) {
        // checkDoubleClick returns false for a repeated tap, and that tap is ignored.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // Only the failure screen pays again; every other type opens the registration list
                // and closes this screen, so going back does not return here.
                if (type == 1) {
                    // The int item type is sent as text; for example, 3 becomes "3".
                    getP().getWechatAppPayInfo(orderNo, itemType + "");
                } else {
                    Intent intent = new Intent(context, MyRegistrationActivity.class);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Copies the server's prepay fields into the builder and launches the payment from this
     * activity; the payment result is not handled here.
     */
    public void getWechatAppPayInfoSuccess(ActivePayBean.Data data) {
        WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
        builder.setPartnerId(data.getPartnerId())
                .setPrepayId(data.getPrepayId())
                .setNonceStr(data.getNonceStr())
                .setTimeStamp(data.getTimeStamp())
                .setSign(data.getSign())
                .build().toWXPay(this);
    }

    public void getOrderDetailSuccess(OrderDetailBean.Data data) {
        OrderDetailBean.Data.OrderMaster orderMaster = data.getOrderMaster();
        if (orderMaster != null) {
            // Type 0 shows the order details. Any other type reaching here only keeps the order
            // number and item type for a repeat payment.
            if (type == 0) {
                tvOrderNo.setText(orderMaster.getOrderNo());
                tvOrderTime.setText(orderMaster.getCreateTime());
                // Only pay way "0" is mapped to a label; other values leave the method text as the
                // layout sets it.
                if ("0".equals(orderMaster.getPayWay())) {
                    tvPayMethod.setText("微信支付");
                }
                // The amount is shown with a yuan sign in front, so "99.00" displays as "¥99.00".
                tvPayAmount.setText("¥" + orderMaster.getPayAmt());
            } else {
                orderNo = orderMaster.getOrderNo();
                if (data.getDetailList() != null && data.getDetailList().size() > 0) {
                    itemType = data.getDetailList().get(0).getItemType();
                }

            }
        }
    }

    public void userInfoSuccess(UserInfoBean.Data data) {
        // A null response leaves userId unchanged.
        if (data != null) {
            userId = data.getId();
        }
    }

    public void payOrderFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
