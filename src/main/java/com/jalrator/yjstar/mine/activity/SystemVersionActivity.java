/*
 * Displays version details passed in through the intent extras and opens an update dialog with the
 * release notes and download URL. When an install-permission request returns with RESULT_OK, it
 * installs the package from the external cache directory. There is no presenter.
 */
package com.jalrator.yjstar.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.widget.UpdateDialog;
import com.jalrator.yjstar.utils.InstallUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;

/**
 * describe: 系统版本
 */
public class SystemVersionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle, tvVersion, tvSize, tvContent, tvUpdate;
    private String content, url;
    private View viewStatusBarBg;

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvSize = (TextView) findViewById(R.id.tv_size);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvUpdate = (TextView) findViewById(R.id.tv_update);
        tvTitle.setText("系统版本");
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void setListener() {
        super.setListener();
        ivBack.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_version;
    }

    @Override
    public Object newP() {
        // No presenter is created, because this screen makes no requests of its own.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Every value comes from intent extras set by the caller; nothing is fetched here.
        String version = getIntent().getStringExtra("version");
        content = getIntent().getStringExtra("content");
        url = getIntent().getStringExtra("url");
        String size = getIntent().getStringExtra("size");
        tvVersion.setText("版本号：V" + version);
        tvContent.setText(content);
        tvSize.setText(size);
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
            case R.id.tv_update:
                // The dialog receives the same content and url read in initData.
                new UpdateDialog(this, content, url).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers the return from the unknown-sources permission screen; the path must match the
        // file the download writes into the external cache directory.
        if (resultCode == RESULT_OK && requestCode == InstallUtils.UNKNOWN_CODE) {//未知来源安装
           InstallUtils.install(this,getExternalCacheDir() + "/yjStar.apk");
        }
    }
}
