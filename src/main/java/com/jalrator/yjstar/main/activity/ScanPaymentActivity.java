/*
 * Scan-payment screen with only a status-bar spacer, a back button and a title that it sets
 * itself; tapping back closes it.
 */
package com.jalrator.yjstar.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;

/**
 * 扫码收款
 */
public class ScanPaymentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;


    private View viewStatusBarBg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_payment;
    }

    @Override
    public Object newP() {
        // No presenter is created, and nothing in this screen calls getP.
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this,
                viewStatusBarBg = findViewById(R.id.view_status_bar_bg));

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("扫码收款");
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // A tap is ignored when checkDoubleClick returns false for the view id.
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId()))
            return;
        switch (view.getId()) {
            case R.id.iv_back:
                // 返回
                finish();
                break;
        }
    }
}
