/*
 * Supports CancelAccountActivity in deleting an account: it loads the user, requests a
 * verification code and posts the deletion with a code, hash and temp, routing each parsed reply
 * to the view. Code 200 calls a per-call success method, other codes pass the server message to
 * cancelAccountFail, and request or parse errors call showNetworkError.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.main.bean.SendCodeBean;
import com.jalrator.yjstar.mine.activity.CancelAccountActivity;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

/**
 * 注销用户
 */
public class CancelAccountPresent extends BasePresent<CancelAccountActivity> {

    AppCompatActivity mContext;

    public CancelAccountPresent(AppCompatActivity context) {
        // The activity kept here serves only as the RxLife lifecycle owner; view callbacks come
        // from getView().
        this.mContext = context;
    }

    /**
     * 获取用户信息
     */
    public void userInfo() {
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().userInfoSuccess(bean.getData());
                    } else {
                        getView().cancelAccountFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 获取验证码
     */
    public void sendCode(String phoneNumber) {
        // Unlike BindPhonePresent.sendCode there is no type argument, so getCodeSuccess receives
        // only the result; the domain switch and disabled assembly match the other sendCode calls.
        RxHttp.postJson(Url.SEND_CODE)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .add("phoneNumber",phoneNumber)
                .toObservable(SendCodeBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().getCodeSuccess(bean.getResult());
                    } else {
                        getView().cancelAccountFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 确认注销
     * @param phone_number 注销手机号
     * @param code 验证码
     * @param hash hash值
     * @param temp temp值
     * @param phone 电话
     */
    public void logoutUser(String phone_number,String code,String hash,String temp,String phone) {
        // Same endpoint as AccountInfoPresent.logoutUser, but with code, hash and temp added and
        // the Update domain applied; phone_number and phoneNumber are separate keys fed from the
        // phone_number and phone arguments.
        RxHttp.postJson(Url.LOGOUT_USER)
                .setDomainToUpdateIfAbsent()
                .add("phone_number",phone_number)
                .add("code",code)
                .add("hash",hash)
                .add("temp",temp)
                .add("phoneNumber",phone)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().logoutUserSuccess();
                    } else {
                        getView().cancelAccountFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
