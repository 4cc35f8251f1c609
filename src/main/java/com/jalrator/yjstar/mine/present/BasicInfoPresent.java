/*
 * Loads and saves the basic profile for BasicInfoActivity and uploads files for it, each call
 * being one RxHttp request whose parsed bean is routed to the view. Code 200 goes to a per-call
 * success method, any other code sends the server message to basicInfoFail, and request or parse
 * errors call showNetworkError. The three calls are independent and share only the activity used
 * for lifecycle binding.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.mine.activity.BasicInfoActivity;
import com.jalrator.yjstar.mine.bean.UploadBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.Url;

import java.io.File;

import rxhttp.RxHttp;

/**
 * 基本信息
 */
public class BasicInfoPresent extends BasePresent<BasicInfoActivity> {

    AppCompatActivity mContext;

    public BasicInfoPresent(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * 获取用户信息
     */
    public void userInfo() {
        // Sends no parameters; the UserInfoBean data is handed to userInfoSuccess as received.
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().userInfoSuccess(bean.getData());
                    } else {
                        getView().basicInfoFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 修改用户信息
     * @param phone_number 手机号
     * @param nick_name 昵称
     * @param sex 性别
     * @param birthday 生日
     * @param contact_address 联系地址
     * @param head_img 头像
     */
    public void modifyUserInfo(String phone_number,String nick_name,String sex,String birthday,String contact_address,String head_img) {
        // Posts six fields to MODIFY_BASIC_INFO, a smaller set than
        // AccountInfoPresent.modifyUserInfo: no password, native_place, nation, email or
        // card_number, and birthday added.
        RxHttp.postJson(Url.MODIFY_BASIC_INFO)
                .add("phone_number",phone_number)
                .add("nick_name",nick_name)
                .add("sex",sex)
                .add("birthday",birthday)
                .add("contact_address",contact_address)
                .add("head_img",head_img)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().modifyUserInfoSuccess();
                    } else {
                        getView().basicInfoFail(bean.getMsg());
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
        // Multipart form upload: the file part is named file, with fileName and type as ordinary
        // form fields.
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
                        // Upload failures share basicInfoFail with the other two calls.
                        getView().basicInfoFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

}
