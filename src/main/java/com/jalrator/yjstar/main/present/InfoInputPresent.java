/*
 * Serves InfoInputActivity with a store lookup by phone and the current user's info. Each request
 * posts JSON and delivers on the main thread bound to mContext's lifecycle. Unlike the home
 * presenters, userInfo here reports every outcome: code 200 goes to a success callback, other
 * codes to infoInputFail, and errors to showNetworkError.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.InfoInputActivity;
import com.jalrator.yjstar.main.bean.StoreBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class InfoInputPresent extends BasePresent<InfoInputActivity> {
    AppCompatActivity mContext;

    public InfoInputPresent(AppCompatActivity context) {
        mContext = context;
    }

    public void getStore(String phone, int type) {
        // Requests page 1 with pageSize 1000 filtered by phone, so at most 1000 stores come back.
        // type is not sent; it is only passed back with the result to getStoreSuccess.
        RxHttp.postJson(Url.GET_STORE)
                .add("pageNum", 1)
                .add("pageSize", 1000)
                .add("phone", phone)
                .add("name", "")
                .toObservable(StoreBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().getStoreSuccess(data.getData(), type);
                    } else {
                        getView().infoInputFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    //获取用户信息
    public void userInfo(int type) {
        // type is echoed to userInfoSuccess without being sent to the server.
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().userInfoSuccess(data.getData(), type);
                    } else {
                        getView().infoInputFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
