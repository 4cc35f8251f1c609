/*
 * Bottom input dialog that checks a typed message and hands it to a send listener. When the host
 * calls convertView, the views are looked up, the field is made single-line, the send click is
 * wired and the keyboard is requested. A posted runnable keeps retrying until the soft keyboard
 * actually shows, then puts the cursor at the end of the text. The owner sets the send and dismiss
 * callbacks; the send callback gets the send TextView so it can re-enable it.
 */
package com.jalrator.yjstar.main.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseDialogFragment;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.utils.WordFilter;

public class SendMsgDialogFragment extends BaseDialogFragment {

    private TextView mTextView;
    private EditText mEditText;
    private OnBarrageSendClickListener mOnBarrageSendClickListener;
    private OnDismissListener onDismissListener;
    private InputMethodManager input;

    /**
     * mEditText is only assigned in convertView, so this and the text and hint setters work only
     * after the view exists; the new filter replaces any filters set before.
     */
    public void setInputLength(int num) {
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
    }

    private void initView() {
        // Single-line mode keeps the message to one line in the field.
        mEditText.setSingleLine(true);
        openKeyboard();

        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing, and the text is neither checked nor
                // cleared.
                if (mOnBarrageSendClickListener != null) {
                    // Trimming first means input of only spaces counts as empty and gets the
                    // "please enter content" toast.
                    String editText = mEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(editText)) {
                        ToastUtils.showShort(getActivity(), "请输入内容");
                        return;
                    }
                    if (WordFilter.isContains(editText)) {
                        ToastUtils.showShort(getActivity(), "输入内容违规");
                        return;
                    }
                    // The button is disabled before the hand-off, so further taps are ignored
                    // until the listener re-enables the TextView it is given.
                    mTextView.setEnabled(false);
                    mOnBarrageSendClickListener.onBarrageSendClick(editText, mTextView);
                }
            }
        });
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setHintText(String hintText) {
        mEditText.setHint(hintText);
    }

    @Override
    public void convertView(View view, BaseDialogFragment dialog) {
        mTextView = view.findViewById(R.id.tv_input_send);
        mEditText = view.findViewById(R.id.et_input_send);
        initView();
    }

    /**
     * 点击发送按钮的监听
     */
    public interface OnBarrageSendClickListener {
        void onBarrageSendClick(String msg, TextView mTextView);
    }

    /**
     * 设置点击发送监听
     */
    public void setOnBarrageSendClickListener(OnBarrageSendClickListener listener) {
        mOnBarrageSendClickListener = listener;
    }

    private void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void openKeyboard() {
        // The 10 ms delay lets the field attach and take focus before the keyboard is asked for.
        mEditText.postDelayed(mOpenKeyboardRunnable, 10);
    }

    private Runnable mOpenKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                requestFocusForKeyboard();
                input = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // showSoftInput returns false when the keyboard could not be shown yet. In that
                // case openKeyboard posts this runnable again, so it keeps retrying every 10 ms
                // until it succeeds.
                boolean i = input.showSoftInput(mEditText, 0);
                if (!i) {
                    openKeyboard();
                } else {
                    int length = mEditText.getText().length();
                    // Putting the selection at the text length places the cursor after any text
                    // set through setText.
                    mEditText.setSelection(length);
                }
            } catch (Exception e) {
                // Any exception, such as getContext() returning null once the fragment is
                // detached, is printed and ends the retry chain.
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    /**
     * Both focusable flags are set before the focus requests, so the field can take focus whether
     * or not it is in touch mode.
     */
    public void requestFocusForKeyboard() {
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        mEditText.requestFocusFromTouch();
    }

    /**
     * 弹窗关闭的监听
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * 设置弹窗关闭的监听
     */
    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.onDismissListener = dismissListener;
    }

    @Override
    public int setLayoutId() {
        return R.layout.dialog_send_msg;
    }
}
