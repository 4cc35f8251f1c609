/*
 * Runs the login flows for LoginActivity: sending a verification code, logging in with that code,
 * a GET login by phone, and a phone-and-password login. Each request disables RxHttp's common
 * parameter assembly and delivers its reply on the main thread bound to mContext's lifecycle.
 * Every method sends non-200 codes to getLoginFail with the server message and errors to
 * showNetworkError. codeLogin and appLogin share one success path, loginSuccess, with the token
 * and access token.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.LoginActivity;
import com.jalrator.yjstar.main.bean.LoginBean;
import com.jalrator.yjstar.main.bean.RegulateBean;
import com.jalrator.yjstar.main.bean.SendCodeBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class LoginPresent extends BasePresent<LoginActivity> {
    AppCompatActivity mContext;

    public LoginPresent(AppCompatActivity context) {
        mContext = context;
    }

    public void sendCode(String phoneNumber) {
        // The alternate domain is used only when Url.SEND_CODE is relative. Unlike the other
        // replies, the payload is read from getResult() and passed to getCodeSuccess.
        RxHttp.postJson(Url.SEND_CODE)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .add("phoneNumber", phoneNumber)
                .toObservable(SendCodeBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().getCodeSuccess(data.getResult());
                    } else {
                        getView().getLoginFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    public void codeLogin(String code, String hash, String phoneNumber, String temp) {
        // Sends the code, hash, phone number and temp given by the caller, plus a fixed userType
        // of "01". The same domain and assembly settings as sendCode apply.
        RxHttp.postJson(Url.CODE_LOGIN)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .add("code", code)
                .add("hash", hash)
                .add("phoneNumber", phoneNumber)
                .add("temp", temp)
                .add("userType", "01")
                .toObservable(LoginBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        // Both tokens come from the reply's data object and are passed together to
                        // the view.
                        getView().loginSuccess(data.getData().getToken(), data.getData().getAccess_token());
                    } else {
                        getView().getLoginFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    //登录接口
    public void appLogin(String phone) {
        // This is a GET, so phone travels as a URL query parameter and not in a JSON body. On
        // success it takes the same loginSuccess path as codeLogin.
        RxHttp.get(Url.APP_LOGIN)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addQuery("phone", phone)
                .toObservable(LoginBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().loginSuccess(data.getData().getToken(), data.getData().getAccess_token());
                    } else {
                        getView().getLoginFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    //账号登录接口
    public void accountLogin(String phoneNumber, String password) {
        // Only assembly is disabled here; there is no domain switch, so the default base domain
        // applies. The whole RegulateBean data goes to accountLoginSuccess.
        RxHttp.postJson(Url.ACCOUNT_LOGIN)
                .setAssemblyEnabled(false)
                .add("phone_number", phoneNumber)
                .add("password", password)
                .toObservable(RegulateBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().accountLoginSuccess(data.getData());
                    } else {
                        getView().getLoginFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
