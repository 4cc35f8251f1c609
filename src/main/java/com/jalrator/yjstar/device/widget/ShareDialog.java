/*
 * Centre dialog that asks for another user's phone number to share a device with. The confirm
 * button accepts the number only if it is non-empty, passes MatchesUtils.isCheckPhone, and differs
 * from the phone given to the constructor. It then closes the dialog and hands the trimmed number
 * to OnConfirmListener. The close icon and the cancel button both just dismiss the dialog.
 */
package com.jalrator.yjstar.device.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseCenterDialog;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.ToastUtils;

public class ShareDialog extends BaseCenterDialog {
    private Activity mActivity;
    private TextView tvCancel, tvConfirm;
    private ImageView ivClose;
    private EditText etPhone;

    private String mPhone;

    private OnConfirmListener onConfirmListener;

    /**
     * phone is the user's own number; confirm compares the input against it.
     */
    public ShareDialog(Activity context, String phone) {
        super(context);

        this.mActivity = context;
        this.mPhone = phone;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }

    /**
     * Views found here are used by the listeners in initEventAndData, so this must run first.
     */
    @Override
    protected void initView() {
        ivClose = findViewById(R.id.iv_close);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        etPhone = findViewById(R.id.et_phone);
    }

    @Override
    protected void initEventAndData() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so surrounding spaces neither fail validation nor slip past the
                // self-share check.
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(mActivity, "请输入对方手机号");
                    return;
                }

                if (!MatchesUtils.isCheckPhone(phone)) {
                    ToastUtils.showShort(mActivity, "请输入正确的手机号");
                    return;
                }

                // Without the user's own number the dialog stays open with no message and no
                // callback.
                if (TextUtils.isEmpty(mPhone)) {
                    return;
                }

                if (phone.equals(mPhone)) {
                    ToastUtils.showShort(mActivity, "设备不能分享给自己");
                    return;
                }

                // The dialog closes before the listener runs, and a missing listener simply drops
                // the number.
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(phone);
                }
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * 回调
     */
    public interface OnConfirmListener {
        void onConfirm(String phone);
    }
}
