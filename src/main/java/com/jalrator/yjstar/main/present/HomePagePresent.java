/*
 * Looks up a device id from a pad code and a token from a device id, for HomePageActivity. Both
 * requests turn off RxHttp's common parameter assembly and deliver results on the main thread
 * bound to mContext's lifecycle. Only a 200 reply reaches the activity; other codes and errors are
 * dropped, so the activity hears nothing on failure.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.bean.QueryDeviceBean;
import com.jalrator.yjstar.main.activity.HomePageActivity;
import com.jalrator.yjstar.main.bean.TokenBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class HomePagePresent extends BasePresent<HomePageActivity> {
    AppCompatActivity mContext;

    public HomePagePresent(AppCompatActivity context) {
        mContext = context;
    }

    //根据pad_code获取设备id
    public void getDeviceId(String padCode) {
        // setAssemblyEnabled(false) skips the global parameter-assembly hook, so any common fields
        // or headers it adds to other requests are left off here.
        RxHttp.postJson(Url.GET_DEVICE_ID)
                .setAssemblyEnabled(false)
                .add("pad_code", padCode)
                .toObservable(QueryDeviceBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().getDeviceIdSuccess(data.getData());
                    }
                }, throwable -> {
                });
    }

    //获取token
    public void getToken(String deviceId) {
        RxHttp.postJson(Url.GET_TOKEN)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .add("deviceId", deviceId)
                .toObservable(TokenBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().getTokenSuccess(data.getData());
                    }
                }, throwable -> {
                });
    }
}
