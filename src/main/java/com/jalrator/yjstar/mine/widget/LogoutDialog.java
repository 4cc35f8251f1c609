/*
 * Shows a centred dialog built from the dialog_logout layout, with only a cancel and a confirm
 * button. It sets no text itself, so the dialog shows the layout's own wording. Cancel only
 * dismisses. Confirm dismisses and then calls the listener if one is set.
 */
package com.jalrator.yjstar.mine.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseCenterDialog;

/**
 * 注销账号确认框: asks before the account is cancelled.
 */
public class LogoutDialog extends BaseCenterDialog {

    private TextView tvCancel;
    private TextView tvConfirm;
    private OnConfirmListener onConfirmListener;

    public LogoutDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_logout;
    }

    @Override
    protected void initView() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    /**
     * Both click handlers dereference views found by initView, so this must run after initView.
     */
    @Override
    protected void initEventAndData() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
    }

    /**
     * The listener is read at click time, so it may be set before or after show(); if it is null,
     * confirm only closes the dialog.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    public interface OnConfirmListener {

        void onConfirm();
    }
}
