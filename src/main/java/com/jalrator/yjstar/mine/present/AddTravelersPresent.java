/*
 * Creates, edits and deletes traveler records for AddTravelersActivity, each through one JSON POST
 * whose reply is parsed into RegisterBean. Code 200 calls a success method, other codes send the
 * server message to addTravelersFail, and errors from the request or from parsing call
 * showNetworkError. Adding and editing report success through the same addTravelersSuccess, so the
 * view cannot tell the two apart from the callback alone; only deletion has its own success
 * method.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.mine.activity.AddTravelersActivity;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

/**
 * 新增出行人信息
 */
public class AddTravelersPresent extends BasePresent<AddTravelersActivity> {

    /**
     * Lifecycle owner handed to RxLife, so each request is disposed with the activity and results
     * land on the main thread.
     */
    AppCompatActivity mContext;

    public AddTravelersPresent(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * 新增出行人信息
     * @param name 姓名
     * @param sex 性别
     * @param age 年龄
     * @param phone 手机号
     * @param card_number 证件号
     * @param type 证件类型
     * @param is_default 是否默认
     * @param wechat 微信号
     * @param address 地址
     * @param address_detail 详细地址
     */
    public void addTravelers(String name,String sex,String age,String phone,String card_number,int type,int is_default,String wechat,String address,String address_detail) {
        // type and is_default are ints and go out as JSON numbers, while age is a String and goes
        // out as a JSON string.
        RxHttp.postJson(Url.ADD_COMMON_INFO)
                .add("name",name)
                .add("sex",sex)
                .add("age",age)
                .add("phone",phone)
                .add("card_number",card_number)
                .add("type",type)
                .add("is_default",is_default)
                .add("wechat",wechat)
                .add("address",address)
                .add("address_detail",address_detail)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().addTravelersSuccess();
                    } else {
                        getView().addTravelersFail(bean.getMsg());
                    }
                }, throwable -> {
                    // Any throwable, whether from the connection or from parsing the reply, ends
                    // here; the view gets no detail about it.
                    getView().showNetworkError();
                });
    }

    /**
     * 编辑出行人信息
     * @param name 姓名
     * @param sex 性别
     * @param age 年龄
     * @param phone 手机号
     * @param card_number 证件号
     * @param type 证件类型
     * @param is_default 是否默认
     * @param wechat 微信号
     * @param address 地址
     * @param address_detail 详细地址
     * @param id id
     */
    public void editTravelers(String name,String sex,String age,String phone,String card_number,int type,int is_default,String wechat,String address,String address_detail,String id) {
        // Same ten fields as addTravelers plus id, which selects the record to change; id is sent
        // as a string.
        RxHttp.postJson(Url.EDIT_COMMON_INFO)
                .add("name",name)
                .add("sex",sex)
                .add("age",age)
                .add("phone",phone)
                .add("card_number",card_number)
                .add("type",type)
                .add("is_default",is_default)
                .add("wechat",wechat)
                .add("address",address)
                .add("address_detail",address_detail)
                .add("id",id)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // Shared with addTravelers, so the view reacts the same way after an edit
                        // as after a create.
                        getView().addTravelersSuccess();
                    } else {
                        getView().addTravelersFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 删除出行人信息
     * @param id id
     */
    public void deleteTravelers(String id) {
        // Sends only the id, as a JSON string; a failure here is still reported through
        // addTravelersFail.
        RxHttp.postJson(Url.DELETE_COMMON_INFO)
                .add("id",id)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().deleteTravelersSuccess();
                    } else {
                        getView().addTravelersFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
