/*
 * Presenter for the history screen, fetching paged uric acid or total cholesterol records for a
 * date. Both methods post pageNum, pageSize and query_date, parse the reply as
 * BloodPressureRecordBean and report through the same view callbacks.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.HistoryRecordActivity;
import com.jalrator.yjstar.device.bean.BloodPressureRecordBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class HistoryRecordPresent extends BasePresent<HistoryRecordActivity> {
    AppCompatActivity mContext;

    public HistoryRecordPresent(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * 获取尿酸历史记录接口
     */
    public void uricAcidRecord(int pageNum, int pageSize, String dateTime) {
        // dateTime is sent under the key query_date exactly as given.
        RxHttp.postJson(Url.URIC_ACID_RECORD)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("query_date", dateTime)
                .toObservable(BloodPressureRecordBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().historyRecordSuccess(bean.getData().getList());
                    } else {
                        getView().historyRecordFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }

    /**
     * 获取总胆固醇历史记录接口
     */
    public void totalCholesterolRecord(int pageNum, int pageSize, String dateTime) {
        RxHttp.postJson(Url.TOTAL_CHOLESTEROL_RECORD)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("query_date", dateTime)
                .toObservable(BloodPressureRecordBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // Both queries use the same callbacks with no marker of which record type
                        // answered, so the view has to track which one it asked for.
                        getView().historyRecordSuccess(bean.getData().getList());
                    } else {
                        getView().historyRecordFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }

}
