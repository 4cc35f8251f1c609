/*
 * Popup that lets the user switch a search between two modes, store (type 0) and news (type 1).
 * The public constructor inflates the layout, gives it a shadowed background, highlights the
 * current mode and wires both labels to onClick. It then builds an inner SearchPopupWindow around
 * the view, and that inner window is the one shown and dismissed. A tap stores the chosen type,
 * dismisses the inner window and passes the type to the listener registered through
 * setOnCompletedListener. showPopup also sets input modes on the outer instance and shows it
 * through PopupWindow's own methods, with a different call for each platform level.
 */
package com.jalrator.yjstar.main.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.xselector.XSelector;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.DimensUtils;

public class SearchPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    /**
     * Only 1 highlights the news label; any other value highlights the store label.
     */
    private int type;//0:店铺  1：消息
    private View contentView;//内容View
    private SearchPopupWindow popupView;//弹出选择窗口
    /**
     * Called by finishPopup without a null check, so it must be set before the user taps a label.
     */
    private OnCompletedListener onCompletedListener;

    public interface OnCompletedListener {
        void onCompleted(int type);
    }

    /**
     * Builds the inner window straight from the inflated view and skips initView, so no further
     * popup is created.
     */
    private SearchPopupWindow(View contentView, int width, int height, boolean b) {
        super(contentView, width, height, b);
    }

    public SearchPopupWindow(Context context, int search_type) {
        super(context);
        this.context = context;
        this.type = search_type;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_search, null);
        setPopupViewHolder();
        if (contentView == null) {
            return;
        }

        setPopupView();
    }

    private void setPopupViewHolder() {
        PopupViewHolder popupViewHolder = new PopupViewHolder(contentView);

        // Applies a white, 4dp-rounded background with a 4dp shadow to the search container
        // through the XSelector helper.
        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 4))
                .setBgColor(context.getColor(R.color.white))
                .setShadowColor(context.getColor(R.color.color_1A000000))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 4))
                .into(popupViewHolder.llSearch);

        // Marks the active mode in the accent colour with a medium sans-serif face and resets the
        // other label to black.
        if (type == 1) {
            popupViewHolder.tvNews.setTextColor(context.getColor(R.color.color_326AFB));
            popupViewHolder.tvNews.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            popupViewHolder.tvStore.setTextColor(context.getColor(R.color.black));
            // A null typeface with NORMAL style falls back to the default face.
            popupViewHolder.tvStore.setTypeface(null, Typeface.NORMAL);
        } else {
            popupViewHolder.tvStore.setTextColor(context.getColor(R.color.color_326AFB));
            popupViewHolder.tvStore.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            popupViewHolder.tvNews.setTextColor(context.getColor(R.color.black));
            popupViewHolder.tvNews.setTypeface(null, Typeface.NORMAL);
        }

        // Both labels share this window's onClick, which tells them apart by view id.
        popupViewHolder.tvStore.setOnClickListener(this);
        popupViewHolder.tvNews.setOnClickListener(this);
    }

    private void setPopupView() {
        popupView = new SearchPopupWindow(contentView,
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupView.setFocusable(false);
        popupView.setOutsideTouchable(true);

        popupView.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // type is updated before finishPopup, so the listener receives the new choice; taps on any
        // other id change nothing.
        switch (view.getId()) {
            case R.id.tv_store:
                type = 0;
                finishPopup();
                break;
            case R.id.tv_news:
                type = 1;
                finishPopup();
                break;
        }
    }

    public void showPopup(View view) {
        // Drops the inner window 4dp below the anchor's bottom edge.
        int yOffset = DimensUtils.dpToPxInt(context, 4);
        popupView.showAsDropDown(view, 0, yOffset);

        {
            // These modes apply to the outer instance, not to popupView.
            setInputMethodMode(INPUT_METHOD_NEEDED);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        {
            // On API 25 and above the outer instance's height is the screen height minus the
            // anchor's visible bottom, e.g. 2340 - 400 = 1940px. On API 24 it is placed at the
            // anchor's bottom on the activity's decor view, which needs an Activity context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                Rect visibleFrame = new Rect();
                view.getGlobalVisibleRect(visibleFrame);

                int height = DimensUtils.getScreenHeight(context) - visibleFrame.bottom;
                setHeight(height);
                super.showAsDropDown(view);

            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int height = view.getHeight();
                showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + height);
                update();

            } else {
                super.showAsDropDown(view);
            }
        }
    }

    /**
     * Reports only the inner window's state; false before it exists.
     */
    public boolean isShow() {
        if (popupView == null) {
            return false;
        }
        return popupView.isShowing();
    }

    /**
     * 隐藏窗体.
     */
    private void finishPopup() {
        // Dismisses first and then reports the current type; nothing happens while popupView is
        // null.
        if (popupView != null) {
            popupView.dismiss();
            onCompletedListener.onCompleted(type);
        }
    }

    /**
     * 设置屏幕背景透明效果
     */
    private void setWindowParam(float alpha) {
        // Changes the alpha of the host activity's window, so the context must be an Activity.
        WindowManager.LayoutParams params = ((Activity) context).getWindow()
                .getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }


    /**
     * Non-static holder that finds the two mode labels and the container that gets the shadow
     * background.
     */
    public class PopupViewHolder {
        public TextView tvStore, tvNews;
        private LinearLayout llSearch;

        public PopupViewHolder(View view) {
            tvStore = view.findViewById(R.id.tv_store);
            tvNews = view.findViewById(R.id.tv_news);
            llSearch = view.findViewById(R.id.ll_search);
        }
    }

    /**
     * Replaces any listener set earlier; it is the one finishPopup notifies after each label tap.
     */
    public void setOnCompletedListener(OnCompletedListener onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
    }
}
