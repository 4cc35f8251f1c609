/*
 * Centered notice dialog that renders an HTML string in a WebView and cannot be dismissed with
 * back or an outside tap. Its acknowledge button counts down ten seconds in its label, then
 * becomes enabled and changes colour. The timer is cancelled when the dialog window detaches.
 */
package com.jalrator.yjstar.main.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseCenterDialog;

public class EventNoticeDialog extends BaseCenterDialog {

    private Activity mActivity;
    private String mContent;


    public EventNoticeDialog(Activity activity, String content) {
        super(activity);
        mActivity=activity;
        mContent = content;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_event_notice;
    }

    private WebView mWebView;
    private TextView tvKnow;


    @Override
    protected void initView() {
        mWebView = findViewById(R.id.web_view);
        tvKnow = findViewById(R.id.tv_know);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // The content goes in as a UTF-8 HTML string with no base URL, so it is rendered directly
        // instead of being fetched from an address.
        mWebView.loadDataWithBaseURL(null, mContent, "text/html", "UTF-8", null);

        // Started from initView, so the countdown begins as soon as the views are bound.
        startCountDownTimer();

    }

    @Override
    protected void initEventAndData() {

        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }


    private CountDownTimer countDownTimer;

    /**
     * Cancels the timer so its callbacks stop touching tvKnow after the dialog leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void startCountDownTimer() {

        // Ten seconds in total, with one tick per second updating the label.
        countDownTimer = new CountDownTimer(10 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds come from integer division; for example 9,500 ms left shows
                // "(9s)".
                tvKnow.setText("我已知晓" + "(" + millisUntilFinished / 1000 + "s" + ")");
            }

            @Override
            public void onFinish() {
                // The button is enabled here, once the countdown has run out.
                tvKnow.setEnabled(true);
                tvKnow.setText("我已知晓");
                tvKnow.setTextColor(mActivity.getColor(R.color.color_199EA8));
                countDownTimer.cancel();//停止倒计时。
            }
        };
        countDownTimer.start();

    }

}
