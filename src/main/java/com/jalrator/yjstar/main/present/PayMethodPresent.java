/*
 * Presenter for the payment method screen. It asks the server for WeChat app payment info for one
 * order and hands the reply to PayMethodActivity. Code 200 passes the data to
 * getWechatAppPayInfoSuccess, other codes pass the message to payMethodFail, and errors call
 * showNetworkError. All results are delivered on the main thread while mContext is alive.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.PayMethodActivity;
import com.jalrator.yjstar.main.bean.ActivePayBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

/**
 * 支付方式页
 */
public class PayMethodPresent extends BasePresent<PayMethodActivity> {

    AppCompatActivity mContext;

    public PayMethodPresent(AppCompatActivity context) {
        mContext = context;
    }

    /***
     * 获取微信支付信息
     */
    public void getWechatAppPayInfo(String  orderPayNo, String orderItemType ) {
        // With the shared-parameter step disabled, the token in RxHttpManager.mAccessToken is read
        // at call time and attached by hand as the Authorization header.
        RxHttp.postJson(Url.GET_PAY_INFO)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)//是否启用公共参数、动态参数、缓存机制
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("orderPayNo", orderPayNo)
                .add("orderItemType", orderItemType)
                .toObservable(ActivePayBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        //成功
                        getView().getWechatAppPayInfoSuccess(bean.getData());
                    } else {
                        //失败
                        getView().payMethodFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
