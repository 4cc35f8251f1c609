/*
 * Shows a small popup with a date and its receivable and received amounts. The public constructor
 * inflates the layout, fills the three text views and then builds a second, inner SalePopupWindow
 * around that view through the private constructor. showPopup and isShow work mainly on that inner
 * window. showPopup also sets input modes on this outer instance and shows it through
 * PopupWindow's own methods.
 */
package com.jalrator.yjstar.main.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.DimensUtils;

public class SalePopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View contentView;//内容View
    /**
     * Inner window that actually holds the inflated content; it stays null if inflation gave null,
     * and isShow treats that as not showing.
     */
    private SalePopupWindow popupView;//弹出选择窗口
    private String date, receivable, received;

    public interface IUpSlidePopupViewListener {
        void onCompleted();
    }

    /**
     * Builds the inner window directly from a view and skips initView, so creating it does not
     * inflate or nest another popup.
     */
    private SalePopupWindow(View contentView, int width, int height, boolean b) {
        super(contentView, width, height, b);
    }

    public SalePopupWindow(Context context, String date, String receivable, String received) {
        super(context);
        this.context = context;
        this.date = date;
        this.receivable = receivable;
        this.received = received;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_sale, null);
        setPopupViewHolder();
        // When inflation returns null, setPopupView never runs and popupView stays null.
        if (contentView == null) {
            return;
        }

        setPopupView();
    }

    private void setPopupViewHolder() {
        PopupViewHolder popupViewHolder = new PopupViewHolder(contentView);
        popupViewHolder.tvDate.setText(date);
        // The amounts are shown exactly as passed in, after the fixed "应收：" and "实收：" labels.
        popupViewHolder.tvReceivable.setText("应收：" + receivable);
        popupViewHolder.tvReceived.setText("实收：" + received);
    }

    private void setPopupView() {
        popupView = new SalePopupWindow(contentView,
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        // Not focusable, so the popup does not take key focus from the activity.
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

    }

    public void showPopup(View view) {
        // Centres the popup under the anchor, then pulls it left by 24dp, e.g. a 1080px screen, a
        // 600px anchor and 72px for 24dp give (1080 - 600) / 2 - 72 = 168px.
        int marginRight = DimensUtils.dpToPxInt(context, 24);
        int offset = (DimensUtils.getScreenWidth(context) - view.getWidth()) / 2 - marginRight;
        popupView.showAsDropDown(view, offset, 0);

        {
            // These modes are set on the outer instance, not on popupView.
            setInputMethodMode(INPUT_METHOD_NEEDED);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        {
            // The outer instance is shown a different way for each platform level; the API 24
            // branch casts the context to Activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                Rect visibleFrame = new Rect();
                view.getGlobalVisibleRect(visibleFrame);

                // Fills the space below the anchor, e.g. a 2340px screen height with the anchor's
                // visible bottom at 400 gives 1940px.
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
     * Reports only the inner window's state.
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
        if (popupView != null) {
            popupView.dismiss();
        }
    }

    /**
     * 设置屏幕背景透明效果
     */
    private void setWindowParam(float alpha) {
        // Changes the alpha of the host activity's whole window, so the context must be an
        // Activity.
        WindowManager.LayoutParams params = ((Activity) context).getWindow()
                .getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }

    /**
     * Non-static holder that looks up the date and two amount views by id in the inflated layout.
     */
    public class PopupViewHolder {
        public TextView tvDate, tvReceivable, tvReceived;

        public PopupViewHolder(View view) {
            tvDate = view.findViewById(R.id.tv_date);
            tvReceivable = view.findViewById(R.id.tv_receivable);
            tvReceived = view.findViewById(R.id.tv_received);
        }
    }
}
