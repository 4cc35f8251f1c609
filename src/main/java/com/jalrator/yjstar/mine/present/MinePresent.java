/*
 * Backs MineFragment with three JSON POSTs: fetch user info, check for a new app version and log
 * out, each bound to the activity's lifecycle through RxLife. A 200 reply calls the matching
 * success callback. For version and logout, other codes go to getUserFail and transport errors go
 * to showNetworkError. User info failures of either kind leave the fragment untouched.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.main.bean.UpdateBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.mine.fragment.MineFragment;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class MinePresent extends BasePresent<MineFragment> {
    AppCompatActivity mContext;

    public MinePresent(AppCompatActivity context) {
        mContext = context;
    }

    public void userInfo() {
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().userInfoSuccess(data.getData());
                    }

                }, throwable -> {
                });
    }

    /**
     * platform_type and app_type are always sent as 1; unlike MineNewPresent.newVersion, there is
     * no type argument to echo back.
     */
    public void newVersion() {
        RxHttp.postJson(Url.NEW_VERSION)
                .add("platform_type", 1)
                .add("app_type", 1)
                .toObservable(UpdateBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().newVersionSuccess(data.getData());
                    } else {
                        getView().getUserFail(data.getMsg());
                    }

                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * No parameters are sent, and the success callback gets nothing from the reply beyond the fact
     * that the code was 200.
     */
    public void loginOut() {
        RxHttp.postJson(Url.LOGIN_OUT)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().loginOutSuccess();
                    } else {
                        getView().getUserFail(data.getMsg());
                    }

                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
