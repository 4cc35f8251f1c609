/*
 * Backs the device-centre screen with four requests: a paged device listing with a keyword, a
 * batch lookup of light devices, a keep call, and unbinding a device from a person. Listing and
 * unbinding report failures to deviceCenterFail and thrown errors to showNetworkError. The light
 * lookup and keep calls stay silent on every failure. Only the light lookup goes to the
 * domain-manager base URL with the access token and no global parameter assembly.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.DeviceCenterActivity;
import com.jalrator.yjstar.device.bean.DeviceListBean;
import com.jalrator.yjstar.device.bean.LightListBean;
import com.jalrator.yjstar.device.bean.ModeEditBean;
import com.jalrator.yjstar.device.bean.UnbindDeviceBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import java.util.List;

import rxhttp.RxHttp;

public class DeviceCenterPresent extends BasePresent<DeviceCenterActivity> {

    AppCompatActivity mContext;

    public DeviceCenterPresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    public void getDeviceList(int pageNum, int pageSize,String keyword){
        RxHttp.postJson(Url.DEVICE_LIST)
                .add("pageNum",pageNum)
                .add("pageSize",pageSize)
                .add("keyword",keyword)
                .toObservable(DeviceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(deviceList -> {
                    if (deviceList.getCode()==200){
                        // Only the list from the data wrapper reaches the view.
                        getView().getDeviceListSuccess(deviceList.getData().getList());
                    }else {
                        getView().deviceCenterFail(deviceList.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    /**
     * Posts the whole id list under "ids" with a fixed count of 1 and reads the reply from
     * getResult rather than getData. The request runs only when an activity is held.
     */
    public void getLightIds(List<String> lightIdList) {
        if (mContext!=null){
            RxHttp.postJson(Url.LIGHT_IDS)
                    .setDomainToUpdateIfAbsent()  //这里是默认从域名管理类获取的baseUrl
                    .setAssemblyEnabled(false)
                    .addHeader("Authorization", RxHttpManager.mAccessToken)
                    .add("ids",lightIdList)
                    .add("count",1)
                    .toObservable(LightListBean.class)
                    .as(RxLife.asOnMain(mContext))
                    .subscribe(lightList -> {
                        // Non-200 replies and thrown errors both end silently, so the view gets no
                        // callback on failure.
                        if (lightList.getCode()==200){
                            getView().getLightListSuccess(lightList.getResult());
                        }
                    },throwable -> {
                        // errors are ignored
                    });
        }
    }

    /**
     * Posts the device id under dev_id; no view callback runs for any reply or error, and nothing
     * is sent when no activity is held.
     */
    public void keepDevice(String devId) {
        if (mContext!=null){
            RxHttp.postJson(Url.KEEP_DEVICE)
                    .add("dev_id",devId)
                    .toObservable(ModeEditBean.class)
                    .as(RxLife.asOnMain(mContext))
                    .subscribe(modeEdit -> {
                        int code = modeEdit.getCode();
                    },throwable -> {
                        // errors are ignored
                    });
        }
    }

    /**
     * Sends both the device and person ids; success carries no data, only the unbind signal.
     */
    public void unbindDevice(String devId,String personId) {
        RxHttp.postJson(Url.UNBIND_DEVICE)
                .add("dev_id",devId)
                .add("person_id",personId)
                .toObservable(UnbindDeviceBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(unbindDevice -> {
                    if (unbindDevice.getCode()==200){
                        getView().unbindDeviceSuccess();
                    }else {
                        getView().deviceCenterFail(unbindDevice.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }
}
