/*
 * Shows a titled page in a WebView, chosen by the webType intent extra. Types 1 to 3 ask
 * WebPresent for agreement HTML and render the first returned item. Type 4 loads a fixed privacy
 * policy page directly and hides the title. Back navigation steps through WebView history before
 * closing, and the WebView is destroyed in onDestroy.
 */
package com.jalrator.yjstar.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.mine.bean.AgreementBean;
import com.jalrator.yjstar.mine.present.WebPresent;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.List;

/**
 * describe:协议界面
 */
public class WebActivity extends BaseActivity<WebPresent> {

    private ImageView ivBack;
    private TextView tvTitle,tvRead;
    private WebView mWebView;
    private View viewStatusBarBg;

    @Override
    public void onBackPressed() {
        // Walks back through pages opened inside the WebView before leaving the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        mWebView = findViewById(R.id.web_view);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvRead = findViewById(R.id.tv_read);
    }

    @Override
    public void setListener() {
        // The back icon shares the system back key's behaviour, so it also steps through WebView
        // history.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        tvRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read button closes the screen immediately, whatever the WebView history
                // holds.
                finish();
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Links starting with "http" are loaded in this same WebView; any other scheme is
            // consumed by returning true and is not opened.
            if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
                return true;
            } else {
                return true;
            }
        }
    }

    private void loadWeb(String content) {
        if (TextUtils.isEmpty(content)) {
            // An empty content string selects the fixed privacy policy page instead of inline
            // HTML.
            mWebView.loadUrl("https://www.app-site.example/h5/privacyPolicy");
        } else {
            // Agreement text from the server is rendered as inline HTML with no base URL, so
            // relative links in it have nothing to resolve against.
            mWebView.loadDataWithBaseURL(null,content,"text/html","UTF-8",null);
        }
        // The client and settings are applied after the load call, each time loadWeb runs.
        mWebView.setWebViewClient(new MyWebViewClient());
        setWebSettings();
    }

    private void setWebSettings() {
        mWebView.setBackgroundColor(getColor(R.color.color_F5F8F7));
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        webSettings.setUseWideViewPort(true);//设置webview推荐使用的窗口，使html界面自适应屏幕
        webSettings.setLoadWithOverviewMode(true);//是否使用overview mode加载页面
        webSettings.setSupportZoom(true);//设置支持缩放
        webSettings.setBuiltInZoomControls(true);//双击缩放倍数 手势缩放
        webSettings.setDisplayZoomControls(false);//不显示webview缩放按钮
        // Cached copies are used whenever present, even if stale, and the network is used only
        // when there is no cache.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存
        webSettings.setAllowFileAccess(true);// 允许访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式

        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookie control only exists from API 21 onward, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // webType defaults to 0 when the extra is missing; 0 sets no title and still goes to
        // queryAgreement.
        int webType = getIntent().getIntExtra("webType",0);
        if (webType==1){
            tvTitle.setText("产品使用说明");
        }else if (webType==2){
            tvTitle.setText("关于我们");
        }else if (webType==3){
            tvTitle.setText("用户使用协议");
        }else if (webType==4){
            tvTitle.setText("隐私政策");
            // The privacy policy page shows no title text, only the loaded page.
            tvTitle.setVisibility(View.GONE);
        }
        if (webType==4){
            loadWeb("");
        }else {
            // Types other than 4 load asynchronously; the WebView stays blank until
            // queryAgreementSuccess delivers content.
            getP().queryAgreement(webType);
        }

    }

    public void queryAgreementSuccess(List<AgreementBean.Data.AgreementInfo> list){
        // Only the first agreement is shown; an empty or null list leaves the WebView blank, with
        // no message.
        if (list !=null && list.size()>0){
            loadWeb(list.get(0).getAgreement());
        }
    }

    public void queryAgreementFail(String msg){
        ToastUtils.showShort(this,msg);
    }

    public void showNetworkError(){
        ToastUtils.showShort(this,"网络请求失败，请稍后再试");
    }

    @Override
    public WebPresent newP() {
        return new WebPresent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is nulled after destroy, so a late onBackPressed or load after this point would
        // hit a null field.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

}
