/*
 * Centered dialog that shows update notes, then downloads and installs a new APK. Pressing update
 * disables the button and shows the progress bar. downloadApk then streams the file to the
 * external cache directory and feeds updateProgress on the main thread. A finished download goes
 * to InstallUtils.install, and a failure re-enables the button as a retry. Back press and outside
 * taps are turned off, which leaves the close icon as the in-dialog way out.
 */
package com.jalrator.yjstar.main.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseCenterDialog;
import com.jalrator.yjstar.utils.InstallUtils;

import java.io.File;

import rxhttp.RxHttp;

public class UpdateDialog extends BaseCenterDialog {

    private AppCompatActivity mActivity;

    /**
     * mContent is the notes text shown in tvContent; mUrl is the address handed to downloadApk.
     */
    private String mContent, mUrl;
    private TextView tvContent, tvUpdate;
    private ProgressBar pbUpdate;
    private ImageView ivClose;

    public UpdateDialog(AppCompatActivity activity, String content, String url) {
        super(activity);
        this.mActivity = activity;
        this.mContent = content;
        this.mUrl = url;
    }

    @Override
    protected void initView() {
        tvContent = findViewById(R.id.tv_content);
        pbUpdate = findViewById(R.id.pb_update);
        tvUpdate = findViewById(R.id.tv_update);
        ivClose = findViewById(R.id.iv_close);

        tvContent.setText(mContent);

        // 更新弹窗不能取消
        setCancelEnable(false);
    }

    @Override
    protected void initEventAndData() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling stops a second tap from starting another download to the same file
                // while one is running.
                tvUpdate.setEnabled(false);
                tvUpdate.setBackground(null);
                pbUpdate.setVisibility(View.VISIBLE);
                downloadApk(mUrl);
            }
        });
    }

    /**
     * 设置是否可以取消
     */
    public void setCancelEnable(boolean cancel) {
        // setCancelable covers the back press, and setCanceledOnTouchOutside covers taps outside
        // the dialog.
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
    }

    /**
     * 下载apk文件
     */
    public void downloadApk(String url) {
        // Uses one fixed file name, so any earlier or partial download is deleted before a new one
        // starts.
        String destPath = mActivity.getExternalCacheDir() + "/yjStar.apk";
        File file = new File(destPath);
        if (file.exists()) {
            file.delete();
        }
        RxHttp.get(url)
                .toDownloadObservable(destPath)
                .onMainProgress(progress -> updateProgress(progress.getProgress()))
                .as(RxLife.asOnMain(mActivity))
                .subscribe(s -> {
                            // s is the saved file path, passed to the installer once the download
                            // completes.
                            InstallUtils.install(mActivity, s);
                        }
                        , throwable -> {
                            // Re-enables the button with retry text; the next tap deletes the
                            // partial file and downloads again from the start.
                            tvUpdate.setEnabled(true);
                            tvUpdate.setText("下载失败，点击重试");
                        });
    }

    /**
     * 更新进度条
     */
    private void updateProgress(int progress) {
        pbUpdate.setProgress(progress);
        tvUpdate.setText("正在更新中..." + progress + "%");

        // At 100 the bar switches to the completed drawable, while the text reads 100%.
        if (progress >= 100) {
            pbUpdate.setProgressDrawable(mActivity.getDrawable(R.drawable.bg_update_complete));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_update;
    }
}
