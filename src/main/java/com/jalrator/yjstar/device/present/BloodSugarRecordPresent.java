/*
 * Loads paged blood-sugar records for a query date and changes the meal flag of a single reading,
 * reporting results to the attached view. Both methods post JSON and check the reply code. Non-200
 * messages from either method go to the same bloodSugarRecordFail callback, and thrown errors go
 * to showNetworkError.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.BloodSugarRecordActivity;
import com.jalrator.yjstar.device.bean.BloodPressureRecordBean;
import com.jalrator.yjstar.device.bean.UnbindDeviceBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class BloodSugarRecordPresent extends BasePresent<BloodSugarRecordActivity> {

    AppCompatActivity mContext;

    public BloodSugarRecordPresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * The reply is parsed with the blood-pressure record bean type, so the view receives that
     * bean's list type.
     */
    public void bloodSugarRecord(int pageNum, int pageSize,String query_date) {
        RxHttp.postJson(Url.BLOOD_SUGAR_RECORD)
                .add("pageNum", pageNum)
                .add("pageSize",pageSize)
                .add("query_date",query_date)
                .toObservable(BloodPressureRecordBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bloodPressureRecord -> {

                    if (bloodPressureRecord.getCode()==200){
                        getView().bloodSugarRecordSuccess(bloodPressureRecord.getData().getList());
                    }else {
                        getView().bloodSugarRecordFail(bloodPressureRecord.getMsg());
                    }

                },throwable -> getView().showNetworkError());
    }

    public void editBloodSugar(String id, String meal_flag) {
        RxHttp.postJson(Url.EDIT_BLOOD_SUGAR)
                .add("id", id)
                .add("meal_flag",meal_flag)
                .toObservable(UnbindDeviceBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(unbindDevice -> {

                    if (unbindDevice.getCode()==200){
                        // A data value of "-1" in a 200 reply suppresses the success callback, and
                        // no failure callback runs either, so the view gets no signal in that
                        // case.
                        if (!"-1".equals(unbindDevice.getData())){
                            // The requested meal flag is echoed to the view alongside the returned
                            // data.
                            getView().editBloodSugarSuccess(unbindDevice.getData(),meal_flag);
                        }
                    }else {
                        getView().bloodSugarRecordFail(unbindDevice.getMsg());
                    }

                },throwable -> getView().showNetworkError());
    }
}
