/*
 * Centre dialog with a wireless-setup picture and a single confirm button, which closes the dialog
 * and then calls OnConfirmListener. The picture height is scaled to the screen width, and
 * setCancelEnable decides whether the back key or an outside tap may close it.
 */
package com.jalrator.yjstar.device.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseCenterDialog;
import com.jalrator.yjstar.utils.DimensUtils;

public class WlanTipDialog extends BaseCenterDialog {
    private Activity mActivity;
    private TextView tvConfirm;
    private ImageView ivWlan;

    private OnConfirmListener onConfirmListener;

    public WlanTipDialog(Activity context) {
        super(context);

        this.mActivity = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wlan_tip;
    }

    @Override
    protected void initView() {
        tvConfirm = findViewById(R.id.tv_confirm);
        ivWlan = findViewById(R.id.iv_wlan);

        // The picture is 73% as tall as the screen width minus 60 dp, e.g. 1000 px wide gives 730
        // px.
        int width = DimensUtils.getScreenWidth(mActivity) - DimensUtils.dpToPxInt(mActivity, 60);
        ViewGroup.LayoutParams layoutParams = ivWlan.getLayoutParams();
        layoutParams.height = (int) (width * 0.73);
        ivWlan.setLayoutParams(layoutParams);
    }

    @Override
    protected void initEventAndData() {
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the listener runs with the dialog already closing; a missing
                // listener just closes it.
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
    }

    public void setCancelEnable(boolean b) {
        setCancelable(b);
        setCanceledOnTouchOutside(b);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * 回调
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
