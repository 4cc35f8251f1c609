/*
 * Serves MineNewFragment with user profile, app version, customer list, member info and health
 * record requests, each an independent JSON POST bound to the hosting activity's lifecycle. A
 * reply with code 200 goes to the matching success callback on the fragment. Only newVersion and
 * getHealthRecord report other codes and transport errors; the other three drop them without
 * touching the view.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.ServiceListBean;
import com.jalrator.yjstar.main.bean.UpdateBean;
import com.jalrator.yjstar.mine.bean.MemberInfoBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.mine.fragment.MineNewFragment;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class MineNewPresent extends BasePresent<MineNewFragment> {
    /**
     * The activity, not the fragment, is the lifecycle owner handed to RxLife, so these requests
     * live as long as the activity.
     */
    AppCompatActivity mContext;
    public MineNewPresent(AppCompatActivity context) {
        mContext = context;
    }

    public void userInfo(){
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().userInfoSuccess(data.getData());
                    }

                }, throwable -> {});
    }

    /**
     * The type argument is not sent to the server; it is passed back unchanged with the update
     * data. Both body flags are fixed at 1 whatever type is.
     */
    public void newVersion(int type){
        RxHttp.postJson(Url.NEW_VERSION)
                .add("platform_type",1)
                .add("app_type",1)
                .toObservable(UpdateBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().newVersionSuccess(data.getData(),type);
                    } else {
                        getView().mineFail(data.getMsg());
                    }

                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * Asks for page 1 with a page size of 1000, so at most the first 1000 customers are delivered,
     * and only the list inside data reaches the view.
     */
    public void allCustomer(){
        RxHttp.postJson(Url.ALL_CUSTOMER)
                .add("pageNum",1)
                .add("pageSize",1000)
                .toObservable(ServiceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().pageCustomerSuccess(data.getData().getList());
                    }

                }, throwable -> {});
    }


    public void memberInfo(String customerId){
        RxHttp.postJson(Url.MEMBER_INFO)
                .add("customer_id",customerId)
                .toObservable(MemberInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().memberInfoSuccess(data.getData());
                    }

                }, throwable -> {});
    }

    /**
     * addAll("{}") contributes the fields of an empty JSON object, meaning none; the reply is read
     * as UserInfoBean.
     */
    public void getHealthRecord() {
        RxHttp.postJson(Url.GET_HEALTH_RECORD)
                .addAll("{}")
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().getHealthRecordSuccess(data.getData());
                    } else {
                        getView().mineFail(data.getMsg());
                    }

                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
