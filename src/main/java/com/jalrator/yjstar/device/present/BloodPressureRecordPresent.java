/*
 * Fetches one page of blood-pressure records for a given query date and hands the outcome to the
 * attached view. The single request posts a JSON body and parses the reply into a record bean. The
 * reply then goes to a success or failure callback on the view, and thrown errors go to the
 * network-error callback. The activity passed to the constructor ties each request to its
 * lifecycle through RxLife.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.BloodPressureRecordActivity;
import com.jalrator.yjstar.device.bean.BloodPressureRecordBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class BloodPressureRecordPresent extends BasePresent<BloodPressureRecordActivity> {

    AppCompatActivity mContext;

    public BloodPressureRecordPresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }


    public void bloodPressureRecord(int pageNum, int pageSize,String query_date) {
        RxHttp.postJson(Url.BLOOD_PRESSURE_RECORD)
                .add("pageNum", pageNum)
                .add("pageSize",pageSize)
                .add("query_date",query_date)
                .toObservable(BloodPressureRecordBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bloodPressureRecord -> {

                    if (bloodPressureRecord.getCode()==200){
                        // Code 200 is the only success value, and only the list inside the data
                        // wrapper reaches the view.
                        getView().bloodPressureRecordSuccess(bloodPressureRecord.getData().getList());
                    }else {
                        getView().bloodPressureRecordFail(bloodPressureRecord.getMsg());
                    }

                },throwable -> getView().showNetworkError());
    }
}
