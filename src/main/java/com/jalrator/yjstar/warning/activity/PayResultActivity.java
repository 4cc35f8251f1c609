/*
 * Shows the outcome of a payment, read from an int "type" extra on the launching intent: 0 shows
 * the success icon, text and green colour, and any other value shows the failure variant. bindUI
 * finds the views and sets the title, and initData fills the result views it found, so bindUI must
 * run first. The back arrow and the back text both close the screen.
 */
package com.jalrator.yjstar.warning.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private ImageView ivPayResult;
    private TextView tvBack;
    private TextView tvPayResult;
    private TextView tvTitle;
    private View viewStatusBarBg;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void bindUI(View rootView) {
        //修改状态栏高度
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivPayResult = findViewById(R.id.iv_pay_result);
        tvPayResult = findViewById(R.id.tv_pay_result);
        tvBack = findViewById(R.id.tv_back);
        tvTitle.setText("订单支付");
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(true).navigationBarEnable(true).navigationBarColor(R.color.white)
                .statusBarColor(R.color.white).statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing extra falls back to 0, so it is shown as success; any nonzero value, such as 1
        // or -1, takes the failure branch.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            ivPayResult.setImageResource(R.mipmap.icon_payment_successful);
            tvPayResult.setText("支付成功");
            tvPayResult.setTextColor(getColor(R.color.color_00C781));
        } else {
            ivPayResult.setImageResource(R.mipmap.icon_payment_failed);
            tvPayResult.setText("支付失败");
            tvPayResult.setTextColor(getColor(R.color.color_FA281B));
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A false result from checkDoubleClick for this view id drops the tap before the switch.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            // The arrow case has no break and falls through, so both back views run the same
            // finish().
            case R.id.iv_back://返回
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
