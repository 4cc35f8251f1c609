/*
 * Centre dialog that shows a warning image and text with a single confirm button. The image height
 * is scaled to the screen width, the text is set through setContent, and confirm closes the dialog
 * before calling OnConfirmListener.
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

public class WarningDialog extends BaseCenterDialog {
    private Activity mActivity;
    private TextView tvWarn, tvConfirm;
    private ImageView ivWarn;

    private OnConfirmListener onConfirmListener;

    public WarningDialog(Activity context) {
        super(context);

        this.mActivity = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_warning;
    }

    @Override
    protected void initView() {
        tvWarn = findViewById(R.id.tv_warn);
        tvConfirm = findViewById(R.id.tv_confirm);
        ivWarn = findViewById(R.id.iv_warn);

        // The image is 47% as tall as the screen width minus 60 dp, e.g. 1020 px wide gives 479
        // px.
        int width = DimensUtils.getScreenWidth(mActivity) - DimensUtils.dpToPxInt(mActivity, 60);
        ViewGroup.LayoutParams layoutParams = ivWarn.getLayoutParams();
        layoutParams.height = (int) (width * 0.47);
        ivWarn.setLayoutParams(layoutParams);
    }

    @Override
    protected void initEventAndData() {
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
     * One flag controls both back-key cancelling and closing on an outside tap.
     */
    public void setCancelEnable(boolean b) {
        setCancelable(b);
        setCanceledOnTouchOutside(b);
    }

    /**
     * tvWarn is found in initView, so this only works after that has run.
     */
    public void setContent(String text) {
        tvWarn.setText(text);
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
