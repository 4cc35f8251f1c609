/*
 * Fetches one mall order's details for MallOrderDetailsActivity and reports the outcome back to
 * it. The order id travels in the query string and the access token in an Authorization header.
 * The reply is parsed into OrderDetailBean and routed to a success, failure or network error
 * callback.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.mine.activity.MallOrderDetailsActivity;
import com.jalrator.yjstar.mine.bean.OrderDetailBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class MallOrderDetailsPresent extends BasePresent<MallOrderDetailsActivity> {
    /**
     * Activity passed to RxLife, so the pending request is tied to its lifecycle and results are
     * delivered on the main thread.
     */
    AppCompatActivity mContext;

    public MallOrderDetailsPresent(AppCompatActivity context) {
        mContext = context;
    }

    public void mallOrderDetailInfo(String masterId) {
        RxHttp.postJson(Url.SHOP_ORDER_DETAILS + "?masterId=" + masterId).setDomainToUpdateIfAbsent().setAssemblyEnabled(false)
                // 添加 Authorization 请求头
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .toObservable(OrderDetailBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    // Only code 200 counts as success; any other code hands the server's message
                    // to the fail callback.
                    if (data.getCode() == 200) {
                        getView().mallOrderDetailsSuccess(data.getData());
                    } else {
                        getView().mallOrderDetailsFail(data.getMsg());
                    }

                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
