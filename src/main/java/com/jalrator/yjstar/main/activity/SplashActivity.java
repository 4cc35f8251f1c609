/*
 * Shows a full-screen splash, then after two seconds opens the next screen and closes itself.
 * isTablet picks both the background image, with the version label and logo on the tablet layout,
 * and whether HomePageActivity or MainActivity opens. The pending start is removed in onDestroy,
 * so it cannot fire after the activity is gone.
 */
package com.jalrator.yjstar.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.utils.MatchesUtils;

public class SplashActivity extends BaseActivity {

    /**
     * Starts false and is not assigned anywhere in this class, so the phone background and
     * MainActivity are what run here.
     */
    private boolean isTablet = false;
    private RelativeLayout rlSplash;
    private TextView tvVersionCode;
    private ImageView ivSplashLogo;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set after super.onCreate in the same method.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void bindUI(View rootView) {
        rlSplash = (RelativeLayout) findViewById(R.id.rl_splash);
        tvVersionCode = (TextView) findViewById(R.id.tv_version_code);
        ivSplashLogo = (ImageView) findViewById(R.id.iv_splash_logo);

        if (isTablet) {
            rlSplash.setBackgroundResource(R.mipmap.bg_splash);
            tvVersionCode.setVisibility(View.VISIBLE);
            ivSplashLogo.setVisibility(View.VISIBLE);
            String versionName = MatchesUtils.getVersionName(this);
            tvVersionCode.setText("版本号：V" + versionName);
        } else {
            rlSplash.setBackgroundResource(R.mipmap.bg_splash_phone);
        }
    }

    //系统状态栏
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .transparentBar()
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The posted Runnable starts the next activity and then finishes the splash, so the back
        // button does not return to it.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isTablet) {
                    startActivity(new Intent(context, HomePageActivity.class));
                } else {
                    startActivity(new Intent(context, MainActivity.class));
                }
                finish();
            }
        }, 2 * 1000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler, including the
        // delayed start.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public Object newP() {
        // No presenter is created for this screen.
        return null;
    }
}
