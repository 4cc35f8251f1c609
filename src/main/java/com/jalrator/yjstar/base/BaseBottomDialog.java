/*
 * Bottom-sheet dialog base. onCreate first drops the title bar and sets the subclass layout. If
 * getWindow() returns a window, it then pins that window to the bottom at full width and content
 * height, with the BottomAnim animation. Last, it calls initView and then initEventAndData, so
 * both run only after the content view exists.
 */
package com.jalrator.yjstar.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.jalrator.yjstar.R;

/**
 * 底部弹窗：贴底、全屏宽、高度自适应，从底部滑入。Subclasses give the layout, bind the views in
 * initView and set listeners and data in initEventAndData.
 */
public abstract class BaseBottomDialog extends Dialog {

    public BaseBottomDialog(Activity activity) {
        super(activity, R.style.BaseDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView adds the content, so this
        // call must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            // The decor view's padding is cleared so the MATCH_PARENT width below reaches both
            // screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setWindowAnimations(R.style.BottomAnim);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        initView();
        initEventAndData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initEventAndData();
}
