/*
 * Drives the account-info screen by turning each call into one RxHttp request whose reply is
 * parsed into a bean and passed to the AccountInfoActivity from getView(). Every reply follows the
 * same branch: code 200 goes to a call-specific success method, any other code sends the server's
 * message to accountInfoFail, and an error from the request or from parsing goes to
 * showNetworkError. The requests share no state besides the activity used to bind each
 * subscription to its lifecycle.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.mine.activity.AccountInfoActivity;
import com.jalrator.yjstar.mine.bean.UploadBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.Url;

import java.io.File;

import rxhttp.RxHttp;

/**
 * 个人信息
 */
public class AccountInfoPresent extends BasePresent<AccountInfoActivity> {

    /**
     * Lifecycle owner for all requests here; RxLife.asOnMain delivers results on the main thread
     * and disposes the request when this activity is destroyed.
     */
    AppCompatActivity mContext;

    public AccountInfoPresent(AppCompatActivity context) {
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
                        getView().accountInfoFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 修改用户信息
     */
    public void modifyUserInfo(String phone_number,String password,String nick_name,String sex,String native_place,String nation,String email,String card_number,String contact_address,String head_img) {
        // Each argument is sent under a JSON key of the same name, password included, so the whole
        // profile goes to the server as one object.
        RxHttp.postJson(Url.MODIFY_USER_INFO)
                .add("phone_number",phone_number)
                .add("password",password)
                .add("nick_name",nick_name)
                .add("sex",sex)
                .add("native_place",native_place)
                .add("nation",nation)
                .add("email",email)
                .add("card_number",card_number)
                .add("contact_address",contact_address)
                .add("head_img",head_img)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().modifyUserInfoSuccess();
                    } else {
                        getView().accountInfoFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 注销用户
     * @param phone_number 手机号
     */
    public void logoutUser(String phone_number) {
        // Sends only the phone number; CancelAccountPresent.logoutUser posts to the same endpoint
        // with code, hash and temp as well.
        RxHttp.postJson(Url.LOGOUT_USER)
                .add("phone_number",phone_number)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().logoutUserSuccess();
                    } else {
                        getView().accountInfoFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 上传文件
     * @param fileName 文件名
     * @param type 文件类型
     * @param file 文件
     */
    public void uploadFile(String fileName, int type,File file) {
        // postForm plus addFile makes a multipart request; fileName and type travel as form fields
        // beside the file part.
        RxHttp.postForm(Url.UPLOAD_FILE)
                .add("fileName",fileName)
                .add("type",type)
                .addFile("file",file)
                .toObservable(UploadBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().uploadFileSuccess(bean.getData());
                    } else {
                        getView().accountInfoFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

}
