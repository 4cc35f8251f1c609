/*
 * Application subclass that keeps static references to itself and its application context. A
 * static initializer registers default SmartRefreshLayout header and footer factories when the
 * class loads, before onCreate. onCreate initializes XSelector, sets up the HTTP manager only if
 * both saved tokens exist, and initializes BLE. One video cache proxy per application is built on
 * first request.
 */
package com.jalrator.yjstar.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.xselector.XSelector;
import com.clj.fastble.BleManager;
import com.danikula.videocache.HttpProxyCacheServer;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;

public class YjStarApplication extends Application {
    private static YjStarApplication application;
    public YjStarApplication() {
        // The system-created instance records itself here, so getInstance returns it.
        application=this;
    }

    public static synchronized YjStarApplication getInstance() {
        if (application == null) {
            application = new YjStarApplication();
        }
        return application;
    }
    //设置全局默认的刷新头和加载尾
    static {
        // These factories apply to every refresh layout that sets no header or footer of its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {

                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }
    private static Context mContext;

    public static Context getContext() {
        // This is null until onCreate has run.
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        XSelector.init(this);
        String token = (String) SharedPreferencesUtils.getValue(this, "token", "");
        String accessToken = (String) SharedPreferencesUtils.getValue(this, "accessToken", "");
        // If either saved token is empty, RxHttpManager is not initialized here.
        if (!TextUtils.isEmpty(token)&& !TextUtils.isEmpty(accessToken)){
            RxHttpManager.init(this, token, accessToken);
        }
        BleManager.getInstance().init(this);

    }
    private HttpProxyCacheServer proxy; // 视频缓存

    public static HttpProxyCacheServer getProxy(Context context) {
        // The cast works only when the app's Application class is this one.
        YjStarApplication app = (YjStarApplication) context.getApplicationContext();
        // The proxy is built on the first call and the same one is returned afterwards.
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }
    private HttpProxyCacheServer newProxy() {
        // The cache sits in the external cache directory, capped at 1,073,741,824 bytes (1024³)
        // and 100 files.
        return new HttpProxyCacheServer.Builder(this)
                .cacheDirectory(getExternalCacheDir())
                .maxCacheSize(1024 * 1024 * 1024)
                .maxCacheFilesCount(100)
                .build();
    }

}
