/*
 * Bottom sheet with one option wheel over nameList; on confirm it returns the chosen index, not
 * the string, through OnNameListener. mPosition starts as the caller's index and is updated by
 * every wheel selection. Confirm reports mPosition, so confirming without scrolling returns the
 * starting index. Cancel closes without a callback.
 */
package com.jalrator.yjstar.main.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseBottomDialog;

import java.util.List;

public class SinglePickerDialog extends BaseBottomDialog {

    private Activity mActivity;
    private OptionWheelLayout optionWheelLayout;
    private TextView tvCancel, tvConfirm;
    private List<String> mNameList;
    /**
     * Current wheel index and the value reported on confirm; the caller's position should be a
     * valid index into nameList.
     */
    private int mPosition;

    private OnNameListener onNameListener;

    public SinglePickerDialog(Activity activity, List<String> nameList, int position) {
        super(activity);
        this.mActivity = activity;
        this.mNameList = nameList;
        this.mPosition = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);

        optionWheelLayout = findViewById(R.id.option_wheel_layout);
        optionWheelLayout.setData(mNameList);
        optionWheelLayout.setDefaultPosition(mPosition);
    }

    @Override
    protected void initEventAndData() {
        optionWheelLayout.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                // Keeps the latest selection so confirm can report it after the wheel stops.
                mPosition = position;
            }
        });

        // Cancel only dismisses, and the listener is not called.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then calls the listener if one was set.
                dismiss();
                if (onNameListener != null) {
                    onNameListener.onName(mPosition);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_single_picker;
    }

    /**
     * Must be set before confirm, because the listener is read only when the button is tapped.
     */
    public void setOnNameListener(OnNameListener onNameListener) {
        this.onNameListener = onNameListener;
    }

    /**
     * 名称
     */
    public interface OnNameListener {

        /**
         * position indexes the nameList the dialog was built with.
         */
        void onName(int position);
    }
}
