/*
 * Loads one order's details for OrderDetailsActivity, like the mall version but calling
 * GET_ORDER_DETAIL. The masterId goes in the query string and the access token in an Authorization
 * header. The OrderDetailBean reply goes to getOrderDetailSuccess on code 200, to orderDetailsFail
 * with the server message otherwise, and to showNetworkError on transport failure.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.mine.activity.OrderDetailsActivity;
import com.jalrator.yjstar.mine.bean.OrderDetailBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class OrderDetailsPresent extends BasePresent<OrderDetailsActivity> {
    /**
     * Activity handed to RxLife, so the pending request ends with its lifecycle and results arrive
     * on the main thread.
     */
    AppCompatActivity mContext;

    public OrderDetailsPresent(AppCompatActivity context) {
        mContext = context;
    }

    public void getOrderDetailInfo(String masterId) {
        RxHttp.postJson(Url.GET_ORDER_DETAIL + "?masterId=" + masterId).setDomainToUpdateIfAbsent().setAssemblyEnabled(false)
                // 添加 Authorization 请求头
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .toObservable(OrderDetailBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().getOrderDetailSuccess(data.getData());
                    } else {
                        getView().orderDetailsFail(data.getMsg());
                    }

                }, throwable -> {
                    getView().showNetworkError();
                });
    }

}
