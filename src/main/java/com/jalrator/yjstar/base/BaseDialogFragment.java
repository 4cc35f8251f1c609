/*
 * Base class for dialog fragments that a subclass sets up through chained setters before the
 * dialog is shown. onCreate picks a no-title style, which is the tips style when flagged, and asks
 * the subclass for its layout id. onCreateView inflates that layout and passes it to convertView
 * for setup. onStart copies the stored dim, gravity, size, animation and cancel settings onto the
 * dialog window, so setIsTipsDialog must be called before onCreate and the other setters before
 * onStart.
 */
package com.jalrator.yjstar.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.DimensUtils;

/**
 * desc   : 通用DialogFragment，主要做dialog的基础配置
 * 使用子类继承此类，首先调用setLayoutId方法，传入布局ID，然后setMargin、setDimAmout、setSize、setShowBottom等方法调用，重写convertView方法进行布局相关内容的初始化
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private Context mContext;
    /*背景dim的透明度*/
    private float mDimAmount = 0.5f;
    /*显示位置是否在底部*/
    private boolean mShowBottomEnable;
    /*宽度*/
    private int mWidth;
    /*高度*/
    private int mHeight;
    /*dialog宽度是屏幕宽度 - 左右两边的Margin值*/
    private int mMargin = 0;
    /*动画*/
    private int mAnimStyle = 0;
    /*子类传入LayoutID*/
    protected int mLayoutResId;
    /*是否点击外部取消*/
    private boolean mOutCancel = true;
    /*是否是弹窗提示类型*/
    private boolean mIsTipsDialog = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is chosen only here, so calling setIsTipsDialog after onCreate does not
        // restyle the dialog.
        if (mIsTipsDialog) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.loading_dialog);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseDialog);
        }
        // The layout id is read once per creation and used by onCreateView below.
        mLayoutResId = setLayoutId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment puts the returned view into its dialog
        // itself.
        View view = inflater.inflate(mLayoutResId, container, false);
        // 初始化View
        convertView(view, this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, and this runs on every start, so settings changed before a
        // restart are applied again.
        initWindowParams();
    }

    private void initWindowParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            /*去掉Dialog默认的padding*/
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = mDimAmount;
            if (mShowBottomEnable) {
                lp.gravity = Gravity.BOTTOM;
            } else {
                lp.gravity = Gravity.CENTER;
            }

            // A width of 0 means screen width minus the margin on each side; if the margin
            // converts to 48 px, a 1080 px screen gives 1080 - 96 = 984 px.
            if (mWidth == 0) {
                lp.width = DimensUtils.getScreenWidth(getContext()) - DimensUtils.dpToPxInt(getContext(), mMargin) * 2;
            } else {
                // A nonzero width goes through the same dpToPxInt conversion as the margin, so
                // setSize takes the same units as setMargin.
                lp.width = DimensUtils.dpToPxInt(getContext(), mWidth);
            }

            // A height of 0 lets the dialog wrap its content.
            if (mHeight == 0) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                lp.height = DimensUtils.dpToPxInt(getContext(), mHeight);
            }

            // 0 means no animation was set, so the style's own window animations stay.
            if (mAnimStyle != 0) {
                window.setWindowAnimations(mAnimStyle);
            }
            window.setAttributes(lp);
        }
        // false stops both the back key and an outside touch from dismissing the dialog.
        setCancelable(mOutCancel);
    }

    public abstract int setLayoutId();

    public abstract void convertView(View view, BaseDialogFragment dialog);

    public BaseDialogFragment setDimAmout(float dimAmount) {
        this.mDimAmount = dimAmount;
        return this;
    }

    public BaseDialogFragment setShowBottom(boolean showBottom) {
        this.mShowBottomEnable = showBottom;
        return this;
    }

    /**
     * Passing 0 for either value keeps that dimension's default: the margin-based width or
     * wrap-content height.
     */
    public BaseDialogFragment setSize(int Width, int Height) {
        this.mWidth = Width;
        this.mHeight = Height;
        return this;
    }

    public BaseDialogFragment setMargin(int margin) {
        mMargin = margin;
        return this;
    }

    public BaseDialogFragment setAnimStyle(int animStyle) {
        this.mAnimStyle = animStyle;
        return this;
    }

    public BaseDialogFragment setOutCancel(boolean outCancel) {
        this.mOutCancel = outCancel;
        return this;
    }

    public BaseDialogFragment setIsTipsDialog(boolean isTipsDialog) {
        this.mIsTipsDialog = isTipsDialog;
        return this;
    }
}
