/*
 * Backs the account-settings screen with one logout request whose reply goes to
 * AccountSetActivity: code 200 calls loginOutSuccess, any other code passes the server message to
 * accountSetFail, and a request or parse error calls showNetworkError.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.mine.activity.AccountSetActivity;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

/**
 * 账号设置
 */
public class AccountSetPresent extends BasePresent<AccountSetActivity> {

    AppCompatActivity mContext;

    public AccountSetPresent(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * 退出登录
     */
    public void loginOut() {
        // Posts no parameters; RxLife, tied to mContext, keeps the result from arriving after the
        // activity is destroyed.
        RxHttp.postJson(Url.LOGIN_OUT)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().loginOutSuccess();
                    } else {
                        getView().accountSetFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
