/*
 * Shows a centred confirmation dialog whose confirm button closes it and then calls an optional
 * OnConfirmListener. Callers can also turn off closing it with back or an outside tap.
 */
package com.jalrator.yjstar.main.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseCenterDialog;

/**
 * 确认 二次确认框
 */
public class ConfirmTwoDialog extends BaseCenterDialog {

    private TextView tvConfirm;
    private OnConfirmListener onConfirmListener;

    public ConfirmTwoDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    @Override
    protected void initEventAndData() {
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener runs after it has started
                // closing.
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
    }

    /**
     * Controls both back-key cancelling and outside-tap cancelling with a single flag.
     */
    public void setCancelEnable(boolean enable) {
        setCancelable(enable);
        // 点击外侧是否可以取消
        setCanceledOnTouchOutside(enable);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    public interface OnConfirmListener {

        void onConfirm();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm_two;
    }
}
