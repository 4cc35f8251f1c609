/*
 * Serves BindPhoneActivity: loading the user, sending a verification code, checking a phone and
 * code, and changing the bound number, each as one JSON POST whose parsed reply goes to the view.
 * Code 200 calls a per-call success method, other codes send the server message to bindPhoneFail,
 * and request or parse errors call showNetworkError. The code-related calls apply RxHttp's Update
 * domain through setDomainToUpdateIfAbsent, and sendCode and checkPhone also turn off assembly of
 * global parameters.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.main.bean.SendCodeBean;
import com.jalrator.yjstar.mine.activity.BindPhoneActivity;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

/**
 * 绑定手机号
 */
public class BindPhonePresent extends BasePresent<BindPhoneActivity> {

    AppCompatActivity mContext;

    public BindPhonePresent(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * 用户信息
     */
    public void userInfo() {
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().userInfoSuccess(bean.getData());
                    } else {
                        getView().bindPhoneFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 发送验证码
     * @param phoneNumber 手机号
     * @param type 回传给页面的类型
     */
    public void sendCode(String phoneNumber,int type) {
        // setDomainToUpdateIfAbsent applies the Update domain only when the URL has no host of its
        // own, and setAssemblyEnabled(false) keeps RxHttp's global parameters and headers off this
        // request.
        RxHttp.postJson(Url.SEND_CODE)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .add("phoneNumber",phoneNumber)
                .toObservable(SendCodeBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // type is never sent to the server; the lambda captures it and returns it
                        // unchanged with the result, so the view can tell its callers apart.
                        getView().getCodeSuccess(bean.getResult(),type);
                    } else {
                        getView().bindPhoneFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 验证手机号和验证码
     * @param phoneNumber 手机号
     * @param code 验证码
     * @param hash hash值
     * @param temp temp值
     */
    public void checkPhone(String phoneNumber,String code,String hash,String temp) {
        // Global assembly is off here too, so the Authorization header is added by hand from
        // RxHttpManager.mAccessToken as read at call time; hash and temp go back to the server
        // alongside the code.
        RxHttp.postJson(Url.CHECK_PHONE)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("phoneNumber",phoneNumber)
                .add("code",code)
                .add("hash",hash)
                .add("temp",temp)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().checkPhoneSuccess();
                    } else {
                        getView().bindPhoneFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 修改绑定手机号
     * @param phoneNumber 手机号
     * @param newPhoneNumber 新手机号
     * @param code 验证码
     * @param hash hash值
     * @param temp temp值
     * @param phone 电话
     */
    public void modifyPhone(String phoneNumber,String newPhoneNumber,String code,String hash,String temp,String phone) {
        // Posts to MODIFY_USER_INFO, the endpoint AccountInfoPresent uses for profile edits;
        // assembly stays on here and no header is set by hand. The argument phoneNumber goes out
        // as phone_number, while phone goes out as phoneNumber.
        RxHttp.postJson(Url.MODIFY_USER_INFO)
                .setDomainToUpdateIfAbsent()
                .add("phone_number",phoneNumber)
                .add("new_phone_number",newPhoneNumber)
                .add("code",code)
                .add("hash",hash)
                .add("temp",temp)
                .add("phoneNumber",phone)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().modifyPhoneSuccess();
                    } else {
                        getView().bindPhoneFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
