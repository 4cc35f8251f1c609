/*
 * Loads a store-management screen's data: the user's stores, the user's profile and the workbench
 * figures for one store. Each method posts to one endpoint from Url and binds to the activity
 * through RxLife. A code of 200 sends the data to a view success callback; any other code goes to
 * storeManageFail, and thrown errors go to showNetworkError.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.StoreManageActivity;
import com.jalrator.yjstar.main.bean.StatisticsDataBean;
import com.jalrator.yjstar.main.bean.StoreBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class StoreManagePresent extends BasePresent<StoreManageActivity> {
    /**
     * Lifecycle owner for RxLife.asOnMain, so replies run on the main thread and stop once this
     * activity's lifecycle ends.
     */
    AppCompatActivity mContext;

    public StoreManagePresent(AppCompatActivity activity) {
        mContext=activity;

    }

    /**
     * 查询门店
     */
    public void getStore(String phone,int type){
        // Looks up stores by phone with an empty name in a single page of up to 1000. The type
        // argument is not sent; it is handed back with the data to getStoreSuccess.
        RxHttp.postJson(Url.GET_STORE)
                .add("pageNum",1)
                .add("pageSize",1000)
                .add("phone",phone)
                .add("name","")
                .toObservable(StoreBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().getStoreSuccess(bean.getData(),type);
                    }else {
                        // Any code other than 200 passes the server message to storeManageFail,
                        // which all four queries share.
                        getView().storeManageFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
    /**
     * 查询用户信息
     */
    public void userInfo(int type){
        // Sends no body fields of its own, and type is echoed back to userInfoSuccess the same way
        // getStore does.
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().userInfoSuccess(bean.getData(),type);
                    }else {
                        getView().storeManageFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
    /**
     * 工作台数据查询
     */
    public void statisticsData(String id,String type,String time){
        // Sends the store id, the date type and the query time as shopfront_id, date_type and
        // query_time.
        RxHttp.postJson(Url.STATISTICS_DATA)
                .add("shopfront_id",id)
                .add("date_type",type)
                .add("query_time",time)
                .toObservable(StatisticsDataBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().statisticsDataSuccess(bean.getData());
                    }else {
                        getView().storeManageFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
    /**
     * 工作台总数据查询
     */
    public void statisticsDataTotal(String id){
        // Sends only shopfront_id and parses the same StatisticsDataBean as statisticsData. It
        // reports through statisticsDataTotalSuccess instead, so the view can keep the total
        // figures apart from the dated ones.
        RxHttp.postJson(Url.TOTAL_STATISTICS_DATA)
                .add("shopfront_id",id)
                .toObservable(StatisticsDataBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().statisticsDataTotalSuccess(bean.getData());
                    }else {
                        getView().storeManageFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }


}
