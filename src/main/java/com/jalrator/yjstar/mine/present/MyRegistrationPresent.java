/*
 * Drives MyRegistrationActivity's order list and its two order actions, cancelling an unpaid order
 * and requesting a refund. Every call carries the access token in an Authorization header and
 * parses into a bean whose code decides the route. A 200 calls the matching success method, other
 * codes pass the server message to myRegistrationFail, and transport errors call showNetworkError.
 * The two actions identify the order by masterId in the query string.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.mine.activity.MyRegistrationActivity;
import com.jalrator.yjstar.mine.bean.MyRegistrationBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class MyRegistrationPresent extends BasePresent<MyRegistrationActivity> {
    AppCompatActivity mContext;

    public MyRegistrationPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * Same request shape as MallOrderPresent.getOrderList but sent to GET_ORDER_LIST; paging
     * numbers are forwarded unchanged, so the caller tracks which page it is on.
     */
    public void getOrderList(int type, String userIdStr, int pageNum, int pageSize, String condition) {
        RxHttp.postJson(Url.GET_ORDER_LIST).setDomainToUpdateIfAbsent().setAssemblyEnabled(false)
                // 添加 Authorization 请求头
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("type", type)
                .add("userIdStr", userIdStr)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("condition",condition)
                .toObservable(MyRegistrationBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().getOrderListSuccess(data.getData());
                    } else {
                        getView().myRegistrationFail(data.getMsg());
                    }

                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * The RegisterBean reply is only checked for code 200; none of its data is passed to the view.
     */
    public void noPayCancelOrder(String masterId) {
        RxHttp.postJson(Url.CANCEL_PAY_ORDER + "?masterId=" + masterId).setDomainToUpdateIfAbsent().setAssemblyEnabled(false)
                // 添加 Authorization 请求头
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().noPayCancelOrderSuccess();
                    } else {
                        getView().myRegistrationFail(data.getMsg());
                    }

                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * Same flow as noPayCancelOrder but against REFUND_AMOUNT, with the order id appended as a raw
     * query parameter.
     */
    public void refundAmount(String masterId) {
        RxHttp.postJson(Url.REFUND_AMOUNT + "?masterId=" + masterId).setDomainToUpdateIfAbsent().setAssemblyEnabled(false)
                // 添加 Authorization 请求头
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().refundAmountSuccess();
                    } else {
                        getView().myRegistrationFail(data.getMsg());
                    }

                }, throwable -> {
                    getView().showNetworkError();
                });
    }

}
