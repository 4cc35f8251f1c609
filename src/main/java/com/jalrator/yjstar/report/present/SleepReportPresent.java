/*
 * Serves the sleep report activity with two lookups: the light-sleep report for a device and day,
 * and the hotel room for a device serial number. Results are tied to the activity's lifecycle and
 * delivered on the main thread. Server errors go to getSleepReportFail and thrown errors go to
 * showNetworkError.
 */
package com.jalrator.yjstar.report.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.report.activity.SleepReportActivity;
import com.jalrator.yjstar.report.bean.HotelRoomBean;
import com.jalrator.yjstar.report.bean.LightSleepReportBean;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class SleepReportPresent extends BasePresent<SleepReportActivity> {

    AppCompatActivity mContext;

    public SleepReportPresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    //获取浅睡报告
    public void lightSleepReport(String devId, String datetime){
        // Builds the same GET request as ReportPresent.lightSleepReport: concatenated query,
        // converted date, assembly off and a manual Authorization header. The result is read from
        // getResult.
        RxHttp.get(Url.LIGHT_SLEEP_REPORT + "?equipmentId=" + devId +"&date=" + DateTimeUtils.timeToDayStr(datetime))
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .toObservable(LightSleepReportBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(sleepReportBean -> {
                    if (sleepReportBean.getCode() == 200){
                        getView().lightSleepReportSuccess(sleepReportBean.getResult());
                    }else {
                        getView().getSleepReportFail(sleepReportBean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }

    //获取酒店房间
    public void getHotelRoom(String sn){
        // Parameter assembly is disabled, yet no Authorization header is added, so the request
        // carries only the code field taken from sn.
        RxHttp.postJson(Url.GET_HOTEL_ROOM).setAssemblyEnabled(false)
                .add("code",sn)
                .toObservable(HotelRoomBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(hotelRoomBean -> {
                    if (hotelRoomBean.getCode() == 200){
                        getView().getHotelRoomSuccess(hotelRoomBean.getData());
                    }else {
                        getView().getSleepReportFail(hotelRoomBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }
}
