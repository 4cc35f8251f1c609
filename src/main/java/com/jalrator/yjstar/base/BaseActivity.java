package com.jalrator.yjstar.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.utils.ActionUtils;

/**
 * Activity base: sets the layout, binds the views, attaches the presenter from newP() and keeps
 * the activity in ActionUtils while it lives. EventBus is left to the subclasses that use it.
 */
public abstract class BaseActivity<P> extends AppCompatActivity implements IView<P> {

    protected AppCompatActivity context;

    private P p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActionUtils.getInstance().addActivity(this);
        setContentView(getLayoutId());
        initImmersionBar();
        // The presenter exists before the views are bound, so getP() works from bindUI on.
        p = newP();
        if (p instanceof IPresent) {
            ((IPresent) p).attachView(this);
        }
        ViewGroup content = findViewById(android.R.id.content);
        View rootView = content.getChildCount() > 0 ? content.getChildAt(0) : content;
        bindUI(rootView);
        initData(savedInstanceState);
        setListener();
    }

    /**
     * 沉浸式状态栏：透明状态栏、深色字体。Pages that draw their own status bar background use
     * ImmersionBar.setStatusBarView; other looks override this.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void setListener() {
    }

    public P getP() {
        return p;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (p instanceof IPresent) {
            ((IPresent) p).detachView();
        }
        ActionUtils.getInstance().removeActivity(this);
    }
}
