/*
 * Serves MainActivity with a version check and the device list, both posted as JSON and delivered
 * on the main thread bound to mContext's lifecycle. Each reports only a 200 reply; other codes and
 * errors are dropped without any callback.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.bean.DeviceListBean;
import com.jalrator.yjstar.main.activity.MainActivity;
import com.jalrator.yjstar.main.bean.UpdateBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class MainPresent extends BasePresent<MainActivity> {
    AppCompatActivity mContext;

    public MainPresent(AppCompatActivity context) {
        mContext = context;
    }

    public void newVersion() {
        // platform_type and app_type are both sent as the fixed value 1. The activity gets
        // newVersionSuccess only on code 200 and hears nothing otherwise.
        RxHttp.postJson(Url.NEW_VERSION)
                .add("platform_type", 1)
                .add("app_type", 1)
                .toObservable(UpdateBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().newVersionSuccess(data.getData());
                    }
                }, throwable -> {

                });
    }

    //获取设备列表
    public void getDeviceList() {
        // Asks for page 1 with pageSize 100, so at most the first 100 devices reach
        // getDeviceListSuccess, unwrapped from the page object.
        RxHttp.postJson(Url.DEVICE_LIST)
                .add("pageNum", 1)
                .add("pageSize", 100)
                .toObservable(DeviceListBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().getDeviceListSuccess(data.getData().getList());
                    }
                }, throwable -> {
                });
    }

}
