/*
 * Shows a tooltip bubble beside a tapped chart point, with the point's time label and its reading.
 * The public constructor stores the chart data, the date mode ("day", "week" or "month"), the
 * metric type and the tapped Entry. It fills the inflated layout through PopupViewHolder, then
 * wraps that layout in a second, inner HealthPopupWindow, and that inner window is the one
 * carrying the bubble. showPopup shows the inner window once at the origin so it can be measured.
 * After layout it picks a side and an arrow background from the point's x and shows it again
 * beside the anchor. An isDismiss flag keeps that internal re-show from reaching the
 * DismissListener, while the outer window is shown below the anchor in a way that depends on the
 * Android version.
 */
package com.jalrator.yjstar.device.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.BloodPressureLineChartBean;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.DimensUtils;

public class HealthPopupWindow extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private Context context;
    /**
     * Inner window that owns contentView; it is built only by setPopupView, so it stays null if
     * inflation returned null, and isShow and finishPopup check for that.
     */
    private HealthPopupWindow popupView;
    private PopupViewHolder popupViewHolder;
    private BloodPressureLineChartBean.Data mLineChartData;
    private String mDateType;
    private int mType;
    /**
     * Tapped chart entry: in day mode its data object is the list index, while in week and month
     * modes its x value is the index.
     */
    private Entry e;
    /**
     * False while the bubble is being measured and repositioned, true once it sits in its final
     * place; only then does a dismiss reach dismissListener.
     */
    private boolean isDismiss = false;
    private DismissListener dismissListener;

    /**
     * Fields must be assigned before initView, because setPopupViewHolder reads all of them to
     * build the labels.
     */
    public HealthPopupWindow(Context context,
                             BloodPressureLineChartBean.Data lineChartData,
                             String dateType,
                             int type, Entry e) {
        super(context);
        this.context = context;
        this.mLineChartData = lineChartData;
        this.mDateType = dateType;
        this.mType = type;
        this.e = e;

        initView();
    }

    /**
     * Used only by setPopupView to wrap the inflated layout; instances built this way leave the
     * data fields null and serve purely as the displayed window.
     */
    private HealthPopupWindow(View views, int width, int height, boolean focusable) {
        super(views, width, height, focusable);
    }

    /**
     * 初始化View
     */
    private void initView() {
        //容器布局
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_health, null);
        // The holder is filled before the null check, so the texts are set on the inflated views
        // before the inner window wraps them.
        this.setPopupViewHolder();
        if (contentView == null) {
            return;
        }
        //设置PopupWindow弹窗的大小及是否可获取焦点等
        this.setPopupView();
    }

    /**
     * Chooses the label pair from mType (0 blood pressure, 1 blood glucose, 2 uric acid, 3 total
     * cholesterol) and mDateType; any other combination leaves the layout's default texts.
     */
    private void setPopupViewHolder() {
        popupViewHolder = new PopupViewHolder(contentView);

        if (mType == 0) {
            // Day mode reads the index from the entry's data object and turns the x-axis value
            // into a time string.
            if (mDateType.equals("day")) {
                popupViewHolder.tvKey.setText(DateTimeUtils.dateToTimeStr(mLineChartData.getX_axis().get((int) e.getData())));
                popupViewHolder.tvValue.setText("血压:" + mLineChartData.getY_systolic().get((int) e.getData()) + "/" + mLineChartData.getY_diastolic().get((int) e.getData()));
            } else if (mDateType.equals("week")) {
                // Index 0 is Monday, so the entry's x value (0 to 6) maps straight to a weekday
                // name.
                String[] week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
                popupViewHolder.tvKey.setText(week[((int) e.getX())]);
                popupViewHolder.tvValue.setText("血压:" + mLineChartData.getY_systolic().get(((int) e.getX())) + "/" + mLineChartData.getY_diastolic().get(((int) e.getX())));
            } else if (mDateType.equals("month")) {
                // Month mode shows the x-axis value followed by the day-of-month suffix.
                popupViewHolder.tvKey.setText(mLineChartData.getX_axis().get((int) e.getX()) + "号");
                popupViewHolder.tvValue.setText("血压:" + mLineChartData.getY_systolic().get((int) e.getX()) + "/" + mLineChartData.getY_diastolic().get((int) e.getX()));
            }
        } else if (mType == 1) {
            if (mDateType.equals("day")) {
                popupViewHolder.tvKey.setText(DateTimeUtils.dateToTimeStr(mLineChartData.getX_axis().get((int) e.getData())));
                String flagName = "";
                int colorId = 0;
                // Flag 0, 1 or 2 selects the reading label and its text colour; for example flag 1
                // gives the fasting label in colour 1677FF.
                if (mLineChartData.getY_flag().get((int) e.getData()) == 0) {
                    flagName = "随机:";
                    colorId = R.color.color_904DDE;
                } else if (mLineChartData.getY_flag().get((int) e.getData()) == 1) {
                    flagName = "空腹:";
                    colorId = R.color.color_1677FF;
                } else if (mLineChartData.getY_flag().get((int) e.getData()) == 2) {
                    flagName = "餐后:";
                    colorId = R.color.color_FF8316;
                }
                // Day-mode glucose shows the entry's own y value instead of looking it up in the
                // glucose list.
                popupViewHolder.tvValue.setText(flagName + e.getY());
                popupViewHolder.tvValue.setTextColor(context.getColor(colorId));
            } else if (mDateType.equals("week")) {
                String[] week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
                popupViewHolder.tvKey.setText(week[((int) e.getX())]);
                popupViewHolder.tvValue.setText("血糖:" + mLineChartData.getY_gluc().get(((int) e.getX())));
            } else if (mDateType.equals("month")) {
                popupViewHolder.tvKey.setText(mLineChartData.getX_axis().get((int) e.getX()) + "号");
                popupViewHolder.tvValue.setText("血糖:" + mLineChartData.getY_gluc().get((int) e.getX()));
            }
        } else if (mType == 2) {
            if (mDateType.equals("day")) {
                popupViewHolder.tvKey.setText(DateTimeUtils.dateToTimeStr(mLineChartData.getX_axis().get((int) e.getData())));
                popupViewHolder.tvValue.setText("尿酸:" + mLineChartData.getY_ua().get((int) e.getData()));
            } else if (mDateType.equals("week")) {
                String[] week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
                popupViewHolder.tvKey.setText(week[((int) e.getX())]);
                popupViewHolder.tvValue.setText("尿酸:" + mLineChartData.getY_ua().get(((int) e.getX())));
            } else if (mDateType.equals("month")) {
                popupViewHolder.tvKey.setText(mLineChartData.getX_axis().get((int) e.getX()) + "号");
                popupViewHolder.tvValue.setText("尿酸:" + mLineChartData.getY_ua().get((int) e.getX()));
            }
        } else if (mType == 3) {
            if (mDateType.equals("day")) {
                popupViewHolder.tvKey.setText(DateTimeUtils.dateToTimeStr(mLineChartData.getX_axis().get((int) e.getData())));
                popupViewHolder.tvValue.setText("总胆固醇:" + mLineChartData.getY_chol().get((int) e.getData()));
            } else if (mDateType.equals("week")) {
                String[] week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
                popupViewHolder.tvKey.setText(week[((int) e.getX())]);
                popupViewHolder.tvValue.setText("总胆固醇:" + mLineChartData.getY_chol().get(((int) e.getX())));
            } else if (mDateType.equals("month")) {
                popupViewHolder.tvKey.setText(mLineChartData.getX_axis().get((int) e.getX()) + "号");
                popupViewHolder.tvValue.setText("总胆固醇:" + mLineChartData.getY_chol().get((int) e.getX()));
            }
        }
    }


    /**
     * The inner window starts focusable but is then made non-focusable and outside-touchable, so a
     * tap elsewhere closes it without the bubble taking focus.
     */
    private void setPopupView() {
        popupView = new HealthPopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        // 设置popWindow不可聚焦
        popupView.setFocusable(false);
        // 设置popWindow可触摸区外消失
        popupView.setOutsideTouchable(true);

        // The intermediate dismiss in showPopup runs while isDismiss is still false, so only a
        // later, real dismissal is forwarded.
        popupView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isDismiss && dismissListener != null) {
                    dismissListener.dismiss();
                }
            }
        });
    }

    /**
     * 显示Popup
     */
    public void showPopup(final View anchor) {
        // Reset before showing so the reposition step's own dismiss is not forwarded.
        isDismiss = false;
        //展示浮窗
        popupView.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        //该处等待当前view渲染完成，获取contentView宽度后设置气泡位置及背景（尖角方向）
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // max is the largest x index in each mode (24 hours, 6 weekdays, 30 days), used to
                // scale x across the chart width.
                int max = 0;
                if (mDateType.equals("day")) {//日
                    max = 24;
                } else if (mDateType.equals("week")) {//周
                    max = 6;
                } else if (mDateType.equals("month")) {//月
                    max = 30;
                }
                // Maps the point's x onto the screen width minus 90 dp; e.g. with 810 px left and
                // week mode, x = 4 gives 810 * 4 / 6 = 540 px.
                int size = ((DimensUtils.getScreenWidth(context) - DimensUtils.dpToPxInt(context, 90)) * (int) e.getX()) / max;
                int x = size;
                // Points past the middle (integer max / 2, e.g. 3 for week) open the bubble to the
                // left by its measured width; the others shift right by 42 dp. The width is only
                // valid here because the post ran after layout.
                if (e.getX() > max / 2) {
                    x -= contentView.getWidth();
                    popupViewHolder.llHealth.setPadding(DimensUtils.dpToPxInt(context, 12), DimensUtils.dpToPxInt(context, 4), DimensUtils.dpToPxInt(context, 16), DimensUtils.dpToPxInt(context, 4));
                    popupViewHolder.llHealth.setBackgroundResource(R.mipmap.bg_health_window_left);
                } else {
                    x += DimensUtils.dpToPxInt(context, 42);
                    popupViewHolder.llHealth.setPadding(DimensUtils.dpToPxInt(context, 16), DimensUtils.dpToPxInt(context, 4), DimensUtils.dpToPxInt(context, 12), DimensUtils.dpToPxInt(context, 4));
                    popupViewHolder.llHealth.setBackgroundResource(R.mipmap.bg_health_window_right);
                }
                // The bubble is dismissed and re-shown because showAsDropDown is how it is placed
                // at the computed offset, 50 dp above the anchor's bottom edge.
                popupView.dismiss();
                popupView.showAsDropDown(anchor, x, -DimensUtils.dpToPxInt(context, 50));
                // From here on a dismissal comes from the user or the caller, so the listener may
                // be told.
                isDismiss = true;
            }
        });
        //需要时允许输入法
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //设置窗口的输入模式为：默认隐藏软键盘，输入法弹出时调整窗口大小
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //7.1及以上版本：高度设为锚点下方剩余屏幕高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Height is the screen height minus the anchor's visible bottom, i.e. the space left
            // below the anchor.
            int h = DimensUtils.getScreenHeight(context) - rect.bottom;
            setHeight(h);
            super.showAsDropDown(anchor);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            //7.0版本：在锚点下方位置显示
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int y = location[1] + anchor.getHeight();
            // Android 7.0 path: places the outer window just under the anchor using window
            // coordinates; context must be an Activity for this cast.
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, y);
            update();
        } else {
            //7.0以下版本
            super.showAsDropDown(anchor);
        }
    }

    /**
     * Reports the inner window's state, not the outer window's.
     */
    public boolean isShow() {
        if (popupView == null) {
            return false;
        }
        return popupView.isShowing();
    }

    /**
     * 关闭弹窗
     */
    private void finishPopup() {
        // Null check covers the case where inflation failed and setPopupView never ran.
        if (popupView != null) {
            popupView.dismiss();
        }

    }


    //点击事件
    @Override
    public void onClick(View view) {

    }

    /**
     * 弹窗所需要的控件
     */
    public class PopupViewHolder {
        public TextView tvKey;
        public TextView tvValue;
        private LinearLayout llHealth;

        public PopupViewHolder(View view) {
            tvKey = view.findViewById(R.id.tv_key);
            tvValue = view.findViewById(R.id.tv_value);
            llHealth = view.findViewById(R.id.ll_health);
        }
    }

    //控制popupwindow背景的亮度
    private void setWindowParam(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity)context).getWindow().setAttributes(lp);
    }

    /**
     * 设置dismiss事件监听器
     *
     * @param dismissListener DismissListener
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Called after a dismissal that follows the bubble's final placement.
     */
    public interface DismissListener {
        void dismiss();
    }
}
