/*
 * Shows a static page built from the activity_know_uric_acid layout, with a transparent status
 * bar, and its only action is a back button that closes the activity. bindUI looks up the views
 * and setListener makes this activity the click handler. onClick screens each click before acting
 * on it, and initData does nothing.
 */
package com.jalrator.yjstar.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;

public class KnowUricAcidActivity extends BaseActivity implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;

    @Override
    public void bindUI(View rootView) {
        // The spacer view is both kept in the field and handed to ImmersionBar, which sizes it to
        // the status bar height so the layout starts below the transparent bar.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_know_uric_acid;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {
        // ivBack is only assigned in bindUI, so this must run after it or the call throws a
        // NullPointerException.
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When the check returns false for this view id, the click is dropped before any id is
        // matched.
        if(!NoDoubleClickUtils.checkDoubleClick(v.getId()))return;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public Object newP() {
        return null;
    }
}
