/*
 * Shows a bottom dialog with two single-choice filter groups: an online-state group (all, online,
 * offline) and a device-type group (all plus four types). The constructor takes the starting
 * choice of each group as strings, and initView highlights the matching button in each group.
 * initEventAndData attaches click handlers that rewrite mOnline or mType and repaint that group,
 * so exactly one button per group looks selected. Confirm closes the dialog and passes the two
 * current strings to the optional listener. The handlers use the views that initView looks up, so
 * initView must run before initEventAndData.
 */
package com.jalrator.yjstar.device.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseBottomDialog;

/**
 * Selection is shown only by styling: a selected button gets color_6BA698 text and the
 * shape_btn_selected background, and the others get color_999999 text and shape_btn_not_selected.
 * The two strings mOnline and mType hold the real state.
 */
public class FilterDeviceDialog extends BaseBottomDialog {

    private TextView tvConfirm;
    private TextView tvReset;
    /**
     * Online filter code: "1" means online and "0" means offline. Any other value, including the
     * "" that the all button and reset write, is shown as all. It must not be null, because
     * initView calls equals on it.
     */
    private String mOnline;
    /**
     * Type filter code: "11", "22", "33" or "44" selects one type button. Any other value is shown
     * as all, and the all button and reset store "". Like mOnline, it must be non-null before
     * initView runs.
     */
    private String mType;
    /**
     * Used only to resolve colors and drawables. Context.getColor(int) needs API level 23 or
     * higher.
     */
    private Activity mActivity;
    /**
     * The online group has three buttons: tvOnline, tvOffline and tvOnlineAll. Each of its
     * branches and handlers sets all three, so no stale highlight is left behind.
     */
    private TextView tvOnline;
    private TextView tvOffline;
    /**
     * The type group has five buttons: tvDeviceOne, tvDeviceTwo, tvSleepLight, tvBodyFat and
     * tvDeviceAll. Each type branch and handler restyles all five.
     */
    private TextView tvDeviceOne;
    private TextView tvDeviceTwo;
    private TextView tvOnlineAll;
    private TextView tvDeviceAll;
    private TextView tvSleepLight;
    private TextView tvBodyFat;
    /**
     * This listener is optional. While it is null, confirm only dismisses the dialog, and the
     * chosen values are not passed on.
     */
    private OnConfirmListener onConfirmListener;

    /**
     * Stores the starting filter values without checking them. Both strings are dereferenced later
     * in initView, so a caller must pass "" rather than null for "no filter".
     */
    public FilterDeviceDialog(Activity activity, String online, String type) {
        super(activity);
        this.mActivity = activity;
        this.mOnline = online;
        this.mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Looks up the ten buttons from getLayoutId's layout, then paints each group from the
     * constructor values. Until a button is clicked, the fields keep exactly what the caller
     * passed.
     */
    @Override
    protected void initView() {
        tvConfirm = findViewById(R.id.tv_confirm);
        tvReset = findViewById(R.id.tv_reset);

        tvOnline = findViewById(R.id.tv_online);
        tvOffline = findViewById(R.id.tv_offline);
        tvDeviceOne = findViewById(R.id.tv_device_one);
        tvDeviceTwo = findViewById(R.id.tv_device_two);
        tvOnlineAll = findViewById(R.id.tv_online_all);
        tvDeviceAll = findViewById(R.id.tv_device_all);
        tvSleepLight = findViewById(R.id.tv_sleep_light);
        tvBodyFat = findViewById(R.id.tv_body_fat);

        // For example, online "1" highlights tvOnline, and "0" highlights tvOffline. Both "" and
        // an unexpected value such as "2" fall to the else branch and highlight tvOnlineAll.
        if (mOnline.equals("1")) {
            tvOnline.setTextColor(mActivity.getColor(R.color.color_6BA698));
            tvOnline.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
            tvOffline.setTextColor(mActivity.getColor(R.color.color_999999));
            tvOffline.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvOnlineAll.setTextColor(mActivity.getColor(R.color.color_999999));
            tvOnlineAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
        } else if (mOnline.equals("0")) {
            tvOffline.setTextColor(mActivity.getColor(R.color.color_6BA698));
            tvOffline.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
            tvOnline.setTextColor(mActivity.getColor(R.color.color_999999));
            tvOnline.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvOnlineAll.setTextColor(mActivity.getColor(R.color.color_999999));
            tvOnlineAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
        } else {
            tvOnlineAll.setTextColor(mActivity.getColor(R.color.color_6BA698));
            tvOnlineAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
            tvOnline.setTextColor(mActivity.getColor(R.color.color_999999));
            tvOnline.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvOffline.setTextColor(mActivity.getColor(R.color.color_999999));
            tvOffline.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
        }
        // Maps the type code to a button: "11" to tvDeviceOne, "22" to tvDeviceTwo, "33" to
        // tvSleepLight and "44" to tvBodyFat. For example, "33" selects tvSleepLight and greys the
        // other four.
        if (mType.equals("11")) {
            tvDeviceOne.setTextColor(mActivity.getColor(R.color.color_6BA698));
            tvDeviceOne.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
            tvDeviceTwo.setTextColor(mActivity.getColor(R.color.color_999999));
            tvDeviceTwo.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvDeviceAll.setTextColor(mActivity.getColor(R.color.color_999999));
            tvDeviceAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvSleepLight.setTextColor(mActivity.getColor(R.color.color_999999));
            tvSleepLight.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvBodyFat.setTextColor(mActivity.getColor(R.color.color_999999));
            tvBodyFat.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
        } else if (mType.equals("22")) {
            tvDeviceTwo.setTextColor(mActivity.getColor(R.color.color_6BA698));
            tvDeviceTwo.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
            tvDeviceOne.setTextColor(mActivity.getColor(R.color.color_999999));
            tvDeviceOne.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvDeviceAll.setTextColor(mActivity.getColor(R.color.color_999999));
            tvDeviceAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvSleepLight.setTextColor(mActivity.getColor(R.color.color_999999));
            tvSleepLight.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvBodyFat.setTextColor(mActivity.getColor(R.color.color_999999));
            tvBodyFat.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
        } else if (mType.equals("33")) {
            tvSleepLight.setTextColor(mActivity.getColor(R.color.color_6BA698));
            tvSleepLight.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
            tvDeviceOne.setTextColor(mActivity.getColor(R.color.color_999999));
            tvDeviceOne.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvDeviceAll.setTextColor(mActivity.getColor(R.color.color_999999));
            tvDeviceAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvDeviceTwo.setTextColor(mActivity.getColor(R.color.color_999999));
            tvDeviceTwo.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvBodyFat.setTextColor(mActivity.getColor(R.color.color_999999));
            tvBodyFat.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
        } else if (mType.equals("44")) {
            tvSleepLight.setTextColor(mActivity.getColor(R.color.color_999999));
            tvSleepLight.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvDeviceOne.setTextColor(mActivity.getColor(R.color.color_999999));
            tvDeviceOne.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvDeviceAll.setTextColor(mActivity.getColor(R.color.color_999999));
            tvDeviceAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvDeviceTwo.setTextColor(mActivity.getColor(R.color.color_999999));
            tvDeviceTwo.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvBodyFat.setTextColor(mActivity.getColor(R.color.color_6BA698));
            tvBodyFat.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
        } else {
            tvDeviceAll.setTextColor(mActivity.getColor(R.color.color_6BA698));
            tvDeviceAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
            tvDeviceOne.setTextColor(mActivity.getColor(R.color.color_999999));
            tvDeviceOne.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvDeviceTwo.setTextColor(mActivity.getColor(R.color.color_999999));
            tvDeviceTwo.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvSleepLight.setTextColor(mActivity.getColor(R.color.color_999999));
            tvSleepLight.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            tvBodyFat.setTextColor(mActivity.getColor(R.color.color_999999));
            tvBodyFat.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
        }

    }

    /**
     * Registers one handler per button. Each handler writes its code into the shared field and
     * then restyles only its own group, so the online and type choices change independently. The
     * code a handler writes is the same value initView recognises for that button, so reopening
     * the dialog with a confirmed pair shows the same selection.
     */
    @Override
    protected void initEventAndData() {
        tvOnlineAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The all choice is stored as "", which initView's else branch also treats as all.
                mOnline = "";
                tvOnlineAll.setTextColor(mActivity.getColor(R.color.color_6BA698));
                tvOnlineAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
                tvOnline.setTextColor(mActivity.getColor(R.color.color_999999));
                tvOnline.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvOffline.setTextColor(mActivity.getColor(R.color.color_999999));
                tvOffline.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            }
        });
        tvOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" matches the first test in initView, so passing a confirmed "1" back into a
                // new dialog highlights tvOnline again.
                mOnline = "1";
                tvOnline.setTextColor(mActivity.getColor(R.color.color_6BA698));
                tvOnline.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
                tvOffline.setTextColor(mActivity.getColor(R.color.color_999999));
                tvOffline.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvOnlineAll.setTextColor(mActivity.getColor(R.color.color_999999));
                tvOnlineAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            }
        });
        tvOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" is the offline code that initView checks second.
                mOnline = "0";
                tvOffline.setTextColor(mActivity.getColor(R.color.color_6BA698));
                tvOffline.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
                tvOnline.setTextColor(mActivity.getColor(R.color.color_999999));
                tvOnline.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvOnlineAll.setTextColor(mActivity.getColor(R.color.color_999999));
                tvOnlineAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            }
        });

        // Clearing the type to "" means no type filter. The five setters below repeat initView's
        // else branch.
        tvDeviceAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = "";
                tvDeviceAll.setTextColor(mActivity.getColor(R.color.color_6BA698));
                tvDeviceAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
                tvDeviceOne.setTextColor(mActivity.getColor(R.color.color_999999));
                tvDeviceOne.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvDeviceTwo.setTextColor(mActivity.getColor(R.color.color_999999));
                tvDeviceTwo.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvSleepLight.setTextColor(mActivity.getColor(R.color.color_999999));
                tvSleepLight.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvBodyFat.setTextColor(mActivity.getColor(R.color.color_999999));
                tvBodyFat.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            }
        });
        tvDeviceOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The codes written here and in the three handlers below are the ones initView
                // compares against. Changing one of them means changing the matching initView
                // branch too.
                mType = "11";
                tvDeviceOne.setTextColor(mActivity.getColor(R.color.color_6BA698));
                tvDeviceOne.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
                tvDeviceTwo.setTextColor(mActivity.getColor(R.color.color_999999));
                tvDeviceTwo.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvDeviceAll.setTextColor(mActivity.getColor(R.color.color_999999));
                tvDeviceAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvSleepLight.setTextColor(mActivity.getColor(R.color.color_999999));
                tvSleepLight.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvBodyFat.setTextColor(mActivity.getColor(R.color.color_999999));
                tvBodyFat.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            }
        });
        tvDeviceTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = "22";
                tvDeviceTwo.setTextColor(mActivity.getColor(R.color.color_6BA698));
                tvDeviceTwo.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
                tvDeviceOne.setTextColor(mActivity.getColor(R.color.color_999999));
                tvDeviceOne.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvDeviceAll.setTextColor(mActivity.getColor(R.color.color_999999));
                tvDeviceAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvSleepLight.setTextColor(mActivity.getColor(R.color.color_999999));
                tvSleepLight.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvBodyFat.setTextColor(mActivity.getColor(R.color.color_999999));
                tvBodyFat.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            }
        });

        tvSleepLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = "33";
                tvSleepLight.setTextColor(mActivity.getColor(R.color.color_6BA698));
                tvSleepLight.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
                tvDeviceOne.setTextColor(mActivity.getColor(R.color.color_999999));
                tvDeviceOne.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvDeviceAll.setTextColor(mActivity.getColor(R.color.color_999999));
                tvDeviceAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvDeviceTwo.setTextColor(mActivity.getColor(R.color.color_999999));
                tvDeviceTwo.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvBodyFat.setTextColor(mActivity.getColor(R.color.color_999999));
                tvBodyFat.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            }
        });
        // As in initView's "44" branch, tvBodyFat is styled last, with the same final appearance
        // as the other handlers.
        tvBodyFat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = "44";
                tvSleepLight.setTextColor(mActivity.getColor(R.color.color_999999));
                tvSleepLight.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvDeviceOne.setTextColor(mActivity.getColor(R.color.color_999999));
                tvDeviceOne.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvDeviceAll.setTextColor(mActivity.getColor(R.color.color_999999));
                tvDeviceAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvDeviceTwo.setTextColor(mActivity.getColor(R.color.color_999999));
                tvDeviceTwo.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvBodyFat.setTextColor(mActivity.getColor(R.color.color_6BA698));
                tvBodyFat.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
            }
        });

        // Puts both fields back to "" and both groups back to their all buttons, which matches a
        // dialog opened with ("", ""). Reset neither dismisses the dialog nor notifies the
        // listener, so the cleared values take effect only on confirm.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnline = "";
                mType = "";
                tvOnlineAll.setTextColor(mActivity.getColor(R.color.color_6BA698));
                tvOnlineAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
                tvOnline.setTextColor(mActivity.getColor(R.color.color_999999));
                tvOnline.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvOffline.setTextColor(mActivity.getColor(R.color.color_999999));
                tvOffline.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvDeviceAll.setTextColor(mActivity.getColor(R.color.color_6BA698));
                tvDeviceAll.setBackground(mActivity.getDrawable(R.drawable.shape_btn_selected));
                tvDeviceOne.setTextColor(mActivity.getColor(R.color.color_999999));
                tvDeviceOne.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvDeviceTwo.setTextColor(mActivity.getColor(R.color.color_999999));
                tvDeviceTwo.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvSleepLight.setTextColor(mActivity.getColor(R.color.color_999999));
                tvSleepLight.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
                tvBodyFat.setTextColor(mActivity.getColor(R.color.color_999999));
                tvBodyFat.setBackground(mActivity.getDrawable(R.drawable.shape_btn_not_selected));
            }
        });

        // Confirm is the only place the choices leave the dialog. Closing it any other way leaves
        // the listener uncalled.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, but the two fields are still read
                // afterwards. The listener receives whatever the handlers last wrote, or the
                // constructor values if nothing was clicked.
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(mOnline, mType);
                }
            }
        });
    }

    /**
     * May be set at any point before confirm is clicked, since the handler reads the field when it
     * fires. A later call replaces the earlier listener, and passing null turns off notification.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * The layout must define all ten ids that initView looks up. A missing id leaves that field
     * null, and initView's styling calls would then fail.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_filter_device;
    }

    /**
     * Receives the online code ("1", "0" or "") and the type code ("11", "22", "33", "44" or "").
     * If the user never touched a group, that argument is the unchanged constructor value instead.
     */
    public interface OnConfirmListener {
        void onConfirm(String online, String type);
    }
}
