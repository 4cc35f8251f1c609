/*
 * Fetches the traveler list for CommonTravelersActivity with one JSON POST carrying an int type;
 * code 200 passes the list data to travelersListSuccess, other codes send the message to
 * commonTravelersFail, and errors call showNetworkError.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.mine.activity.CommonTravelersActivity;
import com.jalrator.yjstar.mine.bean.CommonInfoBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

/**
 * 常用出行人
 */
public class CommonTravelersPresent extends BasePresent<CommonTravelersActivity> {


    AppCompatActivity mContext;

    public CommonTravelersPresent(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * 出行人列表
     * @param type 类型
     */
    public void travelersList(int type) {
        // type goes out as a JSON number; the parsed CommonInfoBean data is handed on without
        // change.
        RxHttp.postJson(Url.COMMON_INFO_LIST)
                .add("type",type)
                .toObservable(CommonInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().travelersListSuccess(bean.getData());
                    } else {
                        getView().commonTravelersFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
