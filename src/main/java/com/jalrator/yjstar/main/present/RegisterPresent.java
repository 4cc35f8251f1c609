/*
 * Sends the registration form and the verification code request, and reports each result to the
 * registration activity. Both requests post JSON through RxHttp with a domain switch and with
 * global parameter assembly turned off. Each parses the reply into a bean and delivers it on the
 * main thread under mContext's lifecycle. Code 200 means success, any other code goes to
 * registerFail, and errors go to showNetworkError.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.RegisterActivity;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.main.bean.SendCodeBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class RegisterPresent extends BasePresent<RegisterActivity> {
    AppCompatActivity mContext;

    public RegisterPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * phoneNumber and phone are both sent, under the keys phone_number and phoneNumber
     * respectively, so the two arguments reach the server as separate fields.
     */
    public void registerUser(String phoneNumber, String password, String nickName, String sex, String birthday, String email, String cardNumber, String contactAddress, String code, String hash, String temp, String phone) {
        // setDomainToUpdateIfAbsent sends the request to the alternate domain configured for
        // RxHttp when the URL carries no host of its own. setAssemblyEnabled(false) keeps the
        // common parameters that other requests get off this body.
        RxHttp.postJson(Url.REGISTER_USER)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .add("phone_number", phoneNumber)
                .add("password", password)
                .add("nick_name", nickName)
                .add("sex", sex)
                .add("birthday", birthday)
                .add("email", email)
                .add("card_number", cardNumber)
                .add("contact_address", contactAddress)
                .add("code", code)
                .add("hash", hash)
                .add("temp", temp)
                .add("phoneNumber", phone)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().registerSuccess();
                    } else {
                        getView().registerFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    public void sendCode(String phoneNumber) {
        RxHttp.postJson(Url.SEND_CODE)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .add("phoneNumber", phoneNumber)
                .toObservable(SendCodeBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // The payload passed on comes from getResult, not from getData as in the
                        // other presenters here.
                        getView().getCodeSuccess(bean.getResult());
                    } else {
                        // A failed code request reuses registerFail rather than having its own
                        // callback.
                        getView().registerFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

}
