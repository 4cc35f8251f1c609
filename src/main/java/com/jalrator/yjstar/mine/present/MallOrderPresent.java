/*
 * Loads a page of mall orders for MallOrderActivity. Filter and paging values go into the JSON
 * body and the token into an Authorization header. The reply is parsed into MyRegistrationBean,
 * the same bean the registration order list uses, and then routed to a success, failure or network
 * error callback on the activity.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.mine.activity.MallOrderActivity;
import com.jalrator.yjstar.mine.bean.MyRegistrationBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class MallOrderPresent extends BasePresent<MallOrderActivity> {
    AppCompatActivity mContext;

    public MallOrderPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * pageNum and pageSize are forwarded unchanged, so the caller keeps track of paging; the token
     * is read from RxHttpManager.mAccessToken when this runs, so it has to be set beforehand.
     */
    public void getOrderList(int type, String userIdStr, int pageNum, int pageSize, String condition) {
        RxHttp.postJson(Url.SHOP_ORDER_LIST).setDomainToUpdateIfAbsent().setAssemblyEnabled(false)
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
                    // Non-200 codes go to mallOrderFail with the server message.
                    if (data.getCode() == 200) {
                        getView().getOrderListSuccess(data.getData());
                    } else {
                        getView().mallOrderFail(data.getMsg());
                    }

                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
