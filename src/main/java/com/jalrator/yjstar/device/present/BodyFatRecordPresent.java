/*
 * Fetches one page of body-fat records for a query date and reports them to the attached view. The
 * posted JSON carries pageNum, pageSize and query_date. A 200 reply delivers the list, other codes
 * deliver the server message, and thrown errors trigger the network-error callback.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.BodyFatRecordActivity;
import com.jalrator.yjstar.device.bean.BodyFatRecordBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class BodyFatRecordPresent extends BasePresent<BodyFatRecordActivity> {

    AppCompatActivity mContext;

    public BodyFatRecordPresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    public void bodyFatRecord(int pageNum, int pageSize,String query_date) {
        RxHttp.postJson(Url.BODY_FAT_RECORD)
                .add("pageNum", pageNum)
                .add("pageSize",pageSize)
                .add("query_date",query_date)
                .toObservable(BodyFatRecordBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bodyFatRecord -> {

                    // Any code other than 200 is treated as failure, even when data is present.
                    if (bodyFatRecord.getCode()==200){
                        getView().bodyFatRecordSuccess(bodyFatRecord.getData().getList());
                    }else {
                        getView().bodyFatRecordFail(bodyFatRecord.getMsg());
                    }

                },throwable -> getView().showNetworkError());
    }
}
