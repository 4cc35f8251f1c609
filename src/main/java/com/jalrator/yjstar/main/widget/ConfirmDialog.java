/*
 * Shows a centred confirmation dialog built from the dialog_confirm layout, with the message
 * passed to the constructor. initView finds the three text views and fills in the message.
 * initEventAndData then wires the buttons, so it depends on initView having run first. Cancel only
 * dismisses. Confirm dismisses and then calls the listener if one is set.
 */
package com.jalrator.yjstar.main.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseCenterDialog;

/**
 * 确认框: a message with cancel and confirm. The setters that touch views work only after show().
 */
public class ConfirmDialog extends BaseCenterDialog {

    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvConfirm;
    /**
     * The message is held here until initView, because the views do not exist yet when the
     * constructor runs.
     */
    private String mMessage;
    private OnConfirmListener onConfirmListener;

    public ConfirmDialog(Activity activity, String message) {
        super(activity);
        mMessage = message;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override
    protected void initView() {
        tvContent = findViewById(R.id.tv_content);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvContent.setText(mMessage);
    }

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
                // Dismissing before the callback means the dialog is already closed when the
                // listener runs, even if the listener opens another dialog.
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
    }

    public void setTvConfirm(String text) {
        tvConfirm.setText(text);
    }

    /**
     * Leaves confirm as the only button.
     */
    public void setCancelGone() {
        tvCancel.setVisibility(View.GONE);
    }

    /**
     * Controls back-key cancel and outside-touch cancel together.
     */
    public void setCancelEnable(boolean enable) {
        setCancelable(enable);
        setCanceledOnTouchOutside(enable);
    }

    /**
     * The confirm handler reads this field at click time, so the listener can be set before or
     * after show(). If it is left null, confirm only closes the dialog.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    public interface OnConfirmListener {

        void onConfirm();
    }
}
