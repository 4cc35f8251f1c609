/*
 * Backs ChangePasswordActivity: it loads the user, requests a verification code and submits a new
 * password with a code, each as one JSON POST whose parsed reply goes to the view. Code 200 calls
 * a per-call success method, other codes send the server message to changePasswordFail, and
 * request or parse errors call showNetworkError.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.main.bean.SendCodeBean;
import com.jalrator.yjstar.mine.activity.ChangePasswordActivity;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

/**
 * 修改密码
 */
public class ChangePasswordPresent extends BasePresent<ChangePasswordActivity> {

    /**
     * Lifecycle owner for RxLife, which disposes each request with this activity and delivers
     * results on the main thread.
     */
    AppCompatActivity mContext;

    public ChangePasswordPresent(AppCompatActivity context) {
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
                        getView().changePasswordFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 获取验证码
     * @param phoneNumber 手机号
     */
    public void sendCode(String phoneNumber) {
        // Applies the Update domain when the URL has no host and turns off global parameter
        // assembly, as the other sendCode calls do; the result goes to getCodeSuccess with no
        // type.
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
                        getView().changePasswordFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 修改密码
     * @param phone_number 手机号
     * @param code 验证码
     * @param password 密码
     * @param hash hash值
     * @param temp temp值
     * @param phone 电话
     */
    public void modifyPassword(String phone_number,String code,String password,String hash,String temp,String phone) {
        // Reuses MODIFY_USER_INFO, here with code, hash and temp beside the new password; the
        // arguments phone_number and phone fill the keys phone_number and phoneNumber
        // respectively.
        RxHttp.postJson(Url.MODIFY_USER_INFO)
                .setDomainToUpdateIfAbsent()
                .add("phone_number",phone_number)
                .add("code",code)
                .add("password",password)
                .add("hash",hash)
                .add("temp",temp)
                .add("phoneNumber",phone)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().modifyPasswordSuccess();
                    } else {
                        getView().changePasswordFail(bean.getMsg());
                    }
                }, throwable -> {
                    // As in the other two calls, connection or parse errors end here without any
                    // detail reaching the view.
                    getView().showNetworkError();
                });
    }
}
