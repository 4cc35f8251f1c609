/*
 * Centered dialog base. onCreate drops the title bar, sets the subclass layout and centers the
 * window at screen width minus 60dp with content height. It then applies the isCancelable and
 * isCanceledOnTouchOutside hooks, and calls initView and initEventAndData in that order. Both
 * hooks return true unless a subclass overrides them.
 */
package com.jalrator.yjstar.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.DimensUtils;

/**
 * 居中弹窗：屏幕宽度减去左右各30dp，高度自适应。Subclasses give the layout, bind the views in
 * initView and set listeners and data in initEventAndData.
 */
public abstract class BaseCenterDialog extends Dialog {

    public BaseCenterDialog(Activity activity) {
        super(activity, R.style.BaseDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // The 60dp covers the 30dp margin on each side. For example, on a 1080 px wide screen
            // where 60dp comes to 180 px, the dialog is 900 px wide.
            lp.width = DimensUtils.getScreenWidth(getContext()) - DimensUtils.dpToPxInt(getContext(), 60);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Applied before initView, so a subclass may still change them there or after show().
        setCancelable(isCancelable());
        setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        initView();
        initEventAndData();
    }

    /**
     * 返回键是否可以关闭弹窗
     */
    protected boolean isCancelable() {
        return true;
    }

    /**
     * 点击外部是否可以关闭弹窗
     */
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initEventAndData();
}
