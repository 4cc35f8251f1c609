/*
 * Runs a camera code-scanning screen on the zxing-lite CaptureActivity and adds a header with a
 * title and back button. onCreate wires the header after the base class sets up the layout, and
 * initCameraScan tunes the camera scan the base class creates.
 */
package com.jalrator.yjstar.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.king.zxing.CaptureActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.king.zxing.config.ResolutionCameraConfig;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;

public class EasyCaptureActivity extends CaptureActivity implements View.OnClickListener{
    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;

    @Override
    public void onCreate(Bundle icicle) {
        // Must run before findViewById, because the base class inflates the layout named by
        // getLayoutId.
        super.onCreate(icicle);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("扫一扫");
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initCameraScan() {
        super.initCameraScan();
        // Enables beep, vibration and auto zoom, uses a resolution-based camera config, and
        // decodes several barcode formats with a default DecodeConfig.
        getCameraScan().setPlayBeep(true).setVibrate(true).setNeedAutoZoom(true)
                //设置相机配置
                .setCameraConfig(new ResolutionCameraConfig(this))
                //设置分析器
                .setAnalyzer(new MultiFormatAnalyzer(new DecodeConfig()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_easy_capture;
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by checkDoubleClick for this view id are dropped.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
