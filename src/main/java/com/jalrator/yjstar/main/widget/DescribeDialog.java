/*
 * Shows a centred, non-cancellable dialog that displays a document in a WebView and asks the user
 * to accept it. mType picks the variant. Type 1 shows HTML passed in mContent with a title and a
 * tick-box "read" flow. Type 4 loads a fixed policy URL and shows separate cancel and confirm
 * buttons. A five-second timer keeps the tick box disabled at first. The read button, and the
 * confirm button, dismiss the dialog and then call OnConfirmListener.
 */
package com.jalrator.yjstar.main.widget;

import android.app.Activity;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseCenterDialog;
import com.jalrator.yjstar.utils.DimensUtils;

/**
 * 产品使用申明、隐私政策说明文档
 */
public class DescribeDialog extends BaseCenterDialog {

    private Activity mActivity;
    private TextView tvTitle;
    private TextView tvRead;
    private RelativeLayout rlRead;
    private ImageView ivRead;
    private TextView tvType;
    private WebView mWebView;
    private LinearLayout llPrivacy;
    private LinearLayout llRead;
    private TextView tvCancel;
    private TextView tvConfirm;
    private CountDownTimer countDownTimer;
    /**
     * Toggled by the tick box; the read button only reacts when this is true.
     */
    private boolean isRead = false;
    private OnConfirmListener onConfirmListener;
    /**
     * Only 1 and 4 change the views in initView; any other value leaves the layout's default
     * visibility. loadWeb treats every value except 4 as HTML content.
     */
    private int mType;
    private String mContent;

    public DescribeDialog(Activity activity, int type, String content) {
        super(activity);
        mActivity = activity;
        mType = type;
        mContent = content;
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvRead = findViewById(R.id.tv_read);
        rlRead = findViewById(R.id.rl_read);
        ivRead = findViewById(R.id.iv_read);
        tvType = findViewById(R.id.tv_type);
        mWebView = findViewById(R.id.web_view);
        llPrivacy = findViewById(R.id.ll_privacy);
        llRead = findViewById(R.id.ll_read);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);


        // Type 1 widens the side margins of the web content to 28dp each and switches to the title
        // plus read-button layout, hiding the privacy button row.
        if (mType == 1) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
            marginLayoutParams.leftMargin = DimensUtils.dpToPxInt(mActivity, 28);
            marginLayoutParams.rightMargin = DimensUtils.dpToPxInt(mActivity, 28);
            mWebView.setLayoutParams(marginLayoutParams);

            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText("产品使用申明");
            tvType.setText("我已阅读，并同意此产品使用申明协议。");
            llPrivacy.setVisibility(View.GONE);
            llRead.setVisibility(View.VISIBLE);
            tvRead.setVisibility(View.VISIBLE);
        } else if (mType == 4) {
            tvTitle.setVisibility(View.GONE);
            tvType.setText("我已阅读，并同意此隐私政策。");
            llPrivacy.setVisibility(View.VISIBLE);
            llRead.setVisibility(View.GONE);
            tvRead.setVisibility(View.GONE);
        }

        loadWeb(mType);

        // Starts the timer for every type, although only the type 1 layout shows the read button
        // whose text it updates.
        startCountDownTimer();
    }

    @Override
    protected void initEventAndData() {
        rlRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and keeps the icon, background and enabled state of the
                // read button in step with it.
                isRead = !isRead;
                ivRead.setImageResource(isRead ? R.mipmap.icon_read_selected : R.mipmap.icon_read_not_selected);
                tvRead.setBackground(isRead ? mActivity.getDrawable(R.drawable.shape_btn_login) : mActivity.getDrawable(R.drawable.shape_not_read));
                tvRead.setEnabled(isRead);
            }
        });

        tvRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again here even though the button is disabled while isRead is false.
                if (isRead) {
                    dismiss();
                    if (onConfirmListener != null) {
                        onConfirmListener.onConfirm();
                    }
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
    }

    /**
     * 5秒阅读倒计时，结束后才可勾选已阅读
     */
    private void startCountDownTimer() {
        // The read button stays disabled after the countdown ends too; it becomes enabled only
        // when the now-clickable tick box sets isRead.
        rlRead.setEnabled(false);
        tvRead.setEnabled(false);
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates. For example, 4800 ms left shows "确定(4s)".
                tvRead.setText("确定(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                rlRead.setEnabled(true);
                tvRead.setText("确定");
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops pending ticks once the dialog leaves the window, so the callbacks no longer touch
        // its views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    /* 加载url */
    private void loadWeb(int type) {
        // Type 4 fetches a remote page. Other types render mContent as HTML with a null base URL,
        // so the content cannot resolve relative links against any page.
        if (type == 4) {
            mWebView.loadUrl("https://www.policy.example/h5/privacyPolicy");
        } else {
            mWebView.loadDataWithBaseURL(null, mContent, "text/html", "UTF-8", null);
        }
        // The client and settings are applied after the load call is issued, on the same WebView.
        mWebView.setWebViewClient(new MyWebViewClient());
        setWebSettings();
    }

    /* webView配置 */
    private void setWebSettings() {
        //滚动条相关属性的设置，可以根据情况来确定
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = mWebView.getSettings();
        //可以解析JS
        settings.setJavaScriptEnabled(true);
        //屏幕适应
        settings.setUseWideViewPort(true);
        // 缩放适应屏幕大小
        settings.setLoadWithOverviewMode(true);
        //缩放
        settings.setSupportZoom(true);
        //设置支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        //优先使用缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //允许访问文件
        settings.setAllowFileAccess(true);
        //允许JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //加载图片
        settings.setLoadsImagesAutomatically(true);
        //默认编码
        settings.setDefaultTextEncodingName("utf-8");
        //接受cookie
        CookieManager.getInstance().setAcceptCookie(true);
        //webview设置了接受第三方cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        settings.setDomStorageEnabled(true);//启用DOM存储
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Any URL beginning with "http" (which includes "https") is loaded into this same
            // WebView. Anything else is ignored. Returning true in both branches means the system
            // never handles the navigation itself.
            if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
            } else {
                return true;
            }
            return true;
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    public interface OnConfirmListener {

        void onConfirm();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_describe;
    }
}
