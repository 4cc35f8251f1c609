/*
 * Supports HealthRecordCardActivity in verifying a phone and editing the health record: it sends a
 * code, checks a phone with code, hash and temp, and posts the record fields, routing each parsed
 * reply to the view. Code 200 calls a per-call success method, other codes send the server message
 * to healthRecordCardFail, and request or parse errors call showNetworkError. The two verification
 * calls use the Update domain with global assembly off, while the edit uses RxHttp's default
 * setup.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.main.bean.SendCodeBean;
import com.jalrator.yjstar.mine.activity.HealthRecordCardActivity;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

/**
 * 健康档案卡
 */
public class HealthRecordCardPresent extends BasePresent<HealthRecordCardActivity> {


    /**
     * Lifecycle owner for RxLife, so replies arrive on the main thread and stop once the activity
     * is destroyed.
     */
    AppCompatActivity mContext;

    public HealthRecordCardPresent(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * 发送验证码
     * @param phoneNumber 手机号
     */
    public void sendCode(String phoneNumber) {
        RxHttp.postJson(Url.SEND_CODE)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .add("phoneNumber",phoneNumber)
                .toObservable(SendCodeBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // Only the result is passed on; unlike BindPhonePresent.sendCode there is
                        // no type to echo back.
                        getView().getCodeSuccess(bean.getResult());
                    } else {
                        getView().healthRecordCardFail(bean.getMsg());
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
        // With assembly off, the Authorization header is set here from RxHttpManager.mAccessToken,
        // read when the request is built, so a token changed later does not affect this request.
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
                        getView().healthRecordCardFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 编辑个人健康档案
     * @param name 姓名
     * @param sex 性别
     * @param birthday 生日
     * @param customer_height 身高
     * @param customer_weight 体重
     * @param phone 电话号码
     * @param card_number 证件号
     * @param address 地址
     * @param contact_phone 联系电话
     * @param past_medical_history 既往史
     */
    public void editHealthRecord(String name,String sex,String birthday,String customer_height,String customer_weight,String phone,String card_number,String address,String contact_phone,String past_medical_history) {
        // All ten fields are strings, height and weight included, and each is sent under the JSON
        // key of the same name; no domain switch or header is set, so RxHttp's defaults apply.
        RxHttp.postJson(Url.EDIT_HEALTH_RECORD)
                .add("name",name)
                .add("sex",sex)
                .add("birthday",birthday)
                .add("customer_height",customer_height)
                .add("customer_weight",customer_weight)
                .add("phone",phone)
                .add("card_number",card_number)
                .add("address",address)
                .add("contact_phone",contact_phone)
                .add("past_medical_history",past_medical_history)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().editHealthRecordSuccess();
                    } else {
                        // Edit failures share healthRecordCardFail with the two verification
                        // calls.
                        getView().healthRecordCardFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
