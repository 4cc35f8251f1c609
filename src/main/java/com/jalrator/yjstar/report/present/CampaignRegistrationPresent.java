/*
 * Places campaign registration orders, paid or free, and loads the user info shown on the
 * registration screen. The two order methods send identical fields to different endpoints and
 * report success through the same callback, saveActivityOrderSuccess. The user-info request uses
 * the default request setup. Code 200 counts as success, other codes go to
 * campaignRegistrationFail, and errors call showNetworkError.
 */
package com.jalrator.yjstar.report.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.ActiveOrderBean;
import com.jalrator.yjstar.main.bean.RegistrationEntity;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.report.activity.CampaignRegistrationActivity;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class CampaignRegistrationPresent extends BasePresent<CampaignRegistrationActivity> {

    AppCompatActivity mContext;

    public CampaignRegistrationPresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    //报名参加活动
    public void saveActivityOrder(String payWay, int totalNum, String totalAmt, String payAmt,String userId,
                                  String itemList, RegistrationEntity registerInfo){
        // Parameter assembly is turned off for this request, so the access token from
        // RxHttpManager is attached here by hand as the Authorization header. The domain is also
        // set through setDomainToUpdateIfAbsent instead of the default.
        RxHttp.postJson(Url.SAVE_ORDER)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization",RxHttpManager.mAccessToken)
                .add("payWay",payWay)
                .add("totalNum",totalNum)
                .add("totalAmt",totalAmt)
                .add("payAmt",payAmt)
                .add("userId",userId)
                .add("itemList",itemList)
                .add("registerInfo",registerInfo)
                .toObservable(ActiveOrderBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200){
                        getView().saveActivityOrderSuccess(bean.getData());
                    }else {
                        getView().campaignRegistrationFail(bean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    //用户详情
    public void userInfo(){
        // Unlike the order calls, this uses the plain postJson setup, with no explicit header or
        // domain change.
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(userBean -> {
                    if (userBean.getCode() == 200){
                        getView().userInfoSuccess(userBean.getData());
                    }else {
                        getView().campaignRegistrationFail(userBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    //当免费报名时
    public void freeActivityOrder(String payWay, int totalNum, String totalAmt, String payAmt,String userId,
                                  String itemList,RegistrationEntity registerInfo){
        // Sends the same fields and headers as saveActivityOrder but to the free-registration
        // endpoint. Success reuses saveActivityOrderSuccess, so the view handles paid and free
        // orders the same way.
        RxHttp.postJson(Url.FREE_ACTIVITY_ORDER)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("payWay",payWay)
                .add("totalNum",totalNum)
                .add("totalAmt",totalAmt)
                .add("payAmt",payAmt)
                .add("userId",userId)
                .add("itemList",itemList)
                .add("registerInfo",registerInfo)
                .toObservable(ActiveOrderBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200){
                        getView().saveActivityOrderSuccess(bean.getData());
                    }else {
                        getView().campaignRegistrationFail(bean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }
}
