/*
 * Backs the travel registration screen: loading the user and saved travelers, adding or editing a
 * traveler, and placing a paid or free travel order. Each method posts one JSON request. A success
 * code goes to a TravelRegistrationActivity callback, other codes go to travelRegistrationFail
 * with the server message, and request errors go to showNetworkError. The traveler add and edit
 * calls take an order data object that they never send. They return it untouched to
 * addTravelersSuccess once the server accepts the traveler.
 */
package com.jalrator.yjstar.warning.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.ActiveOrderBean;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.main.bean.RegistrationEntity;
import com.jalrator.yjstar.mine.bean.CommonInfoBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.activity.TravelRegistrationActivity;

import rxhttp.RxHttp;

public class TravelRegistrationPresent extends BasePresent<TravelRegistrationActivity> {

    /**
     * Activity whose lifecycle bounds every request here. Results are delivered on its main
     * thread.
     */
    AppCompatActivity mContext;
    public TravelRegistrationPresent(AppCompatActivity activity){
        mContext = activity;
    }


    /**
     * Sends the token header without global parameter assembly. totalNum is an int here while the
     * amounts stay strings. registerInfo is added as a whole object under one key rather than as
     * separate fields. On a 200 code the new order data goes to saveTravelOrderSuccess.
     */
    public void saveTravelOrder(String payWay, int totalNum, String totalAmt, String payAmt,
                                String userId, String itemList, RegistrationEntity registerInfo) {
        RxHttp.postJson(Url.SAVE_TRAVEL_ORDER)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("payWay", payWay)
                .add("totalNum", totalNum)
                .add("totalAmt", totalAmt)
                .add("payAmt", payAmt)
                .add("userId", userId)
                .add("itemList", itemList)
                .add("registerInfo", registerInfo)
                .toObservable(ActiveOrderBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().saveTravelOrderSuccess(bean.getData());
                    } else {
                        getView().travelRegistrationFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * Unlike the version in ConfirmOrderPresent, a non-200 code here does reach the view, through
     * travelRegistrationFail.
     */
    public void userInfo() {
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().userInfoSuccess(bean.getData());
                    } else {
                        getView().travelRegistrationFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * Here the type argument is sent as given, so the caller picks which kind of saved entries is
     * listed.
     */
    public void travelersList(int type) {
        RxHttp.postJson(Url.COMMON_INFO_LIST)
                .add("type", type)
                .toObservable(CommonInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().travelersListSuccess(bean.getData());
                    } else {
                        getView().travelRegistrationFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * is_default carries defaultInt as given. Code 9001 is treated like 200, and both lead to
     * addTravelersSuccess with orderData passed back unchanged. orderData is not part of the
     * request.
     */
    public void addTravelers(String name, String phone, String wechat, int type, int defaultInt, ActiveOrderBean.Data orderData) {
        RxHttp.postJson(Url.ADD_COMMON_INFO)
                .add("name", name)
                .add("phone", phone)
                .add("wechat", wechat)
                .add("type", type)
                .add("is_default", defaultInt)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200 || bean.getCode() == 9001) {
                        getView().addTravelersSuccess(orderData);
                    } else {
                        getView().travelRegistrationFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * Sends the same fields as addTravelers plus the entry id. Success, including code 9001, also
     * reports through addTravelersSuccess, so the callback alone does not tell an edit from an
     * add.
     */
    public void editTravelers(String name, String phone, String wechat, int type, int defaultInt, String id, ActiveOrderBean.Data orderData) {
        RxHttp.postJson(Url.EDIT_COMMON_INFO)
                .add("name", name)
                .add("phone", phone)
                .add("wechat", wechat)
                .add("type", type)
                .add("is_default", defaultInt)
                .add("id", id)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200 || bean.getCode() == 9001) {
                        getView().addTravelersSuccess(orderData);
                    } else {
                        getView().travelRegistrationFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * Differs from saveTravelOrder only in its endpoint. It sends the same fields and headers and
     * reports success through the same saveTravelOrderSuccess callback.
     */
    public void freeTravelOrder(String payWay, int totalNum, String totalAmt, String payAmt,
                                String userId, String itemList, RegistrationEntity registerInfo) {
        RxHttp.postJson(Url.FREE_TRAVEL_ORDER)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("payWay", payWay)
                .add("totalNum", totalNum)
                .add("totalAmt", totalAmt)
                .add("payAmt", payAmt)
                .add("userId", userId)
                .add("itemList", itemList)
                .add("registerInfo", registerInfo)
                .toObservable(ActiveOrderBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().saveTravelOrderSuccess(bean.getData());
                    } else {
                        getView().travelRegistrationFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
