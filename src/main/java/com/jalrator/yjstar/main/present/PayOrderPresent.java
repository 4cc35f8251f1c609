/*
 * Presenter for the order payment screen. It loads an order's details, the WeChat app payment info
 * for that order and the user's profile, each as an independent RxHttp request bound to mContext
 * through RxLife. Order and payment replies follow one pattern: code 200 goes to the success
 * callback, other codes to payOrderFail, and errors to showNetworkError. The profile request
 * reports success only.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.PayOrderActivity;
import com.jalrator.yjstar.main.bean.ActivePayBean;
import com.jalrator.yjstar.mine.bean.OrderDetailBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

/**
 * 订单支付页
 */
public class PayOrderPresent extends BasePresent<PayOrderActivity> {

    AppCompatActivity mContext;

    public PayOrderPresent(AppCompatActivity context) {
        mContext = context;
    }

    /***
     * 获取订单详情
     */
    public void getOrderDetailInfo(String masterId) {
        // masterId goes into the query string as given, with no body fields; for masterId "A1" the
        // URL ends in "?masterId=A1".
        RxHttp.postJson(Url.GET_ORDER_DETAIL + "?masterId=" + masterId)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)//是否启用公共参数、动态参数、缓存机制
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .toObservable(OrderDetailBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().getOrderDetailSuccess(bean.getData());
                    } else {
                        //失败
                        getView().payOrderFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /***
     * 获取微信支付信息
     */
    public void getWechatAppPayInfo(String  orderPayNo, String orderItemType ) {
        // Same request as in PayMethodPresent, authorised with the token read from
        // RxHttpManager.mAccessToken at call time, but failures go to payOrderFail.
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
                        getView().payOrderFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /***
     * 获取个人信息
     */
    public void userInfo() {
        // Unlike the two requests above, this one keeps the default RxHttp setup and adds no
        // Authorization header itself.
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    // A non-200 reply and a network error both end silently, so the view gets a
                    // callback only when the call succeeds.
                    if (bean.getCode() == 200) {
                        getView().userInfoSuccess(bean.getData());
                    }
                }, throwable -> {
                });
    }
}
