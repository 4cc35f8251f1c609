/*
 * Bottom sheet offering two share targets. Each one closes the dialog and then reports a code
 * through OnShareListener: 1 for the ll_wechat row and 0 for the ll_time_line row.
 */
package com.jalrator.yjstar.main.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseBottomDialog;

public class ShareWechatDialog extends BaseBottomDialog {

    private Activity mActivity;

    private ImageView ivClose;
    private LinearLayout llWechat, llTimeLine;

    /**
     * Optional; when null, tapping a target only closes the dialog.
     */
    private OnShareListener onShareListener;

    public ShareWechatDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ivClose = findViewById(R.id.iv_close);
        llWechat = findViewById(R.id.ll_wechat);
        llTimeLine = findViewById(R.id.ll_time_line);
    }

    @Override
    protected void initEventAndData() {

        // The close icon dismisses without any callback.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        llWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports code 1 if a listener is set.
                dismiss();
                if (onShareListener != null) {
                    onShareListener.onShare(1);
                }
            }
        });

        llTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports code 0 if a listener is set.
                dismiss();
                if (onShareListener != null) {
                    onShareListener.onShare(0);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_wechat;
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    /**
     * 分享
     */
    public interface OnShareListener {

        /**
         * type is 1 or 0, as sent by the two click handlers in initEventAndData; no other value is
         * passed here.
         */
        void onShare(int type);
    }
}
