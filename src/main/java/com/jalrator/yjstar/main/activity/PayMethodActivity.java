/*
 * Shows an order's amount with a 15-minute payment countdown and starts WeChat app payment.
 * initData reads the order extras, works out the remaining seconds from the creation time, and
 * starts the timer. The pay button asks the presenter for payment parameters, which come back
 * through getWechatAppPayInfoSuccess and are passed to WXPayUtils. When the countdown ends, a
 * toast is shown and the screen closes; onDestroy cancels the timer.
 */
package com.jalrator.yjstar.main.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.ActivePayBean;
import com.jalrator.yjstar.main.present.PayMethodPresent;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.utils.WXPayUtils;

import java.util.Calendar;

public class PayMethodActivity extends BaseActivity<PayMethodPresent> implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvPayTime;
    private TextView tvPayAmount;
    private TextView tvPay;
    private String itemType;
    private String orderNo;
    /**
     * Remaining payment time in seconds; startCountDownTimer converts it to milliseconds.
     */
    private long remainTime;
    private CountDownTimer countDownTimer;
    private View viewStatusBarBg;

    @Override
    public void bindUI(View rootView) {
        // Registers the status-bar placeholder view with ImmersionBar so the layout allows for the
        // status bar height.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvPayTime = findViewById(R.id.tv_pay_time);
        tvPayAmount = findViewById(R.id.tv_pay_amount);
        tvPay = findViewById(R.id.tv_pay);
        tvTitle.setText("订单");
    }

    @Override
    protected void initImmersionBar() {
        // keyboardEnable lets ImmersionBar resize the content when the soft keyboard opens.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_method;
    }

    @Override
    public PayMethodPresent newP() {
        return new PayMethodPresent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        itemType = getIntent().getStringExtra("itemType");
        String createTime = getIntent().getStringExtra("createTime");
        String cost = getIntent().getStringExtra("cost");
        orderNo = getIntent().getStringExtra("orderNo");
        tvPayAmount.setText(cost);
        //剩余时间
        if (!TextUtils.isEmpty(createTime)) {
            // Example: an order created 10 minutes ago gives a timGap of 600 seconds and a
            // remainTime of 300 seconds. Once more than 15 minutes have passed, remainTime becomes
            // zero or negative.
            long beginTime = DateTimeUtils.dateStrToDate(createTime).getTime();
            Calendar currentDate = Calendar.getInstance();
            long payRemainTime = 15 * 60;
            long timGap = (currentDate.getTimeInMillis() - beginTime) / 1000;
            remainTime = payRemainTime - timGap;
        } else {
            // Without a creation time, the full 15 minutes are used.
            remainTime = 15 * 60;
        }
        startCountDownTimer();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_pay://微信支付
                // Payment uses the order number and item type taken from the intent in initData.
                getP().getWechatAppPayInfo(orderNo, itemType);
                break;
            default:
                break;
        }
    }

    /**
     * 支付倒计时
     */
    private void startCountDownTimer() {
        // Ticks once per second; each tick shows the remaining milliseconds formatted by
        // DateTimeUtils.timeToMs.
        countDownTimer = new CountDownTimer(remainTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvPayTime.setText("交易剩余时间" + DateTimeUtils.timeToMs(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // On expiry, the user is told the order has expired and the screen closes.
                cancel();
                ToastUtils.showShort(PayMethodActivity.this, "交易已过期，请重新提交订单");
                finish();
            }
        }.start();
    }

    /**
     * 获取微信APP支付参数成功
     */
    public void getWechatAppPayInfoSuccess(ActivePayBean.Data data) {
        // Passes the server-signed partner id, prepay id, nonce, timestamp and signature unchanged
        // to the payment call.
        new WXPayUtils.WXPayBuilder()
                .setPartnerId(data.getPartnerId())
                .setPrepayId(data.getPrepayId())
                .setNonceStr(data.getNonceStr())
                .setTimeStamp(data.getTimeStamp())
                .setSign(data.getSign())
                .build()
                .toWXPay(this);
    }

    public void payMethodFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from showing a toast and calling finish on a
        // destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
