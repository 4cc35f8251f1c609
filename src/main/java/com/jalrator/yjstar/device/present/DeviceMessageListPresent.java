/*
 * Presenter for the device message screen, loading notifications and the user's devices through
 * JSON POST requests bound to mContext's lifecycle. Code 200 sends the payload to the view, other
 * codes go to getDeviceMessageListFail, and thrown errors go to showNetworkError.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.DeviceMessageListActivity;
import com.jalrator.yjstar.device.bean.DeviceListBean;
import com.jalrator.yjstar.device.bean.MessageListBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import java.util.List;

import rxhttp.RxHttp;

public class DeviceMessageListPresent extends BasePresent<DeviceMessageListActivity> {
    AppCompatActivity mContext;

    public DeviceMessageListPresent(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * 消息通知接口
     */
    public void getDeviceMessageList(int pageNum, int pageSize, List<String> ids) {
        // Uses a separate domain with global assembly off, so the token header is set here; type
        // is fixed at 10 while pageNum, pageSize and ids come from the caller.
        RxHttp.postJson(Url.MESSAGE_LIST)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("ids", ids)
                .add("type", 10)
                .toObservable(MessageListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // Items are read from result rather than data, matching this endpoint's
                        // bean.
                        getView().getDeviceMessageListSuccess(bean.getResult().getItems());
                    } else {
                        getView().getDeviceMessageListFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }

    /**
     * 获取设备列表接口
     */
    public void getDeviceList() {
        // Requests one unfiltered page of up to 100 devices, so devices past the hundredth are not
        // returned.
        RxHttp.postJson(Url.DEVICE_LIST)
                .add("pageNum", 1)
                .add("pageSize", 100)
                .toObservable(DeviceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().getDeviceListSuccess(bean.getData().getList());
                    } else {
                        // Device-list failures reuse the message-list fail callback.
                        getView().getDeviceMessageListFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }
}
