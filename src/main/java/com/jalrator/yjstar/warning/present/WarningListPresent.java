/*
 * Feeds the warning screen: warnings for one device, the device list, device messages, and batch
 * processing of selected items. Each method posts JSON and reports a 200 reply to a
 * WarningFragment callback. Other codes from all four methods go to getWarningListFail, and
 * request errors go to showNetworkError. Warnings and device messages both arrive through
 * getWarningListSuccess, so the fragment receives either list through one callback.
 */
package com.jalrator.yjstar.warning.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.bean.DeviceListBean;
import com.jalrator.yjstar.device.bean.MessageListBean;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.bean.WarningListBean;
import com.jalrator.yjstar.warning.fragment.WarningFragment;

import java.util.List;

import rxhttp.RxHttp;

public class WarningListPresent extends BasePresent<WarningFragment> {

    AppCompatActivity mContext;
    public WarningListPresent(AppCompatActivity activity){
        mContext = activity;
    }

    /**
     * devId is sent as dev_id alongside the page parameters. Only the page's list is passed on.
     */
    public void getWarningList(int pageNum, int pageSize, String devId) {
        RxHttp.postJson(Url.WARNING_LIST)
                .add("dev_id", devId)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .toObservable(WarningListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if(bean.getCode() == 200) {
                        getView().getWarningListSuccess(bean.getData().getList());
                    }else{
                        getView().getWarningListFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * The page is fixed at 1 with size 100, so only that one page is requested whatever the caller
     * needs. type is never sent and only comes back with the list to getDeviceListSuccess.
     */
    public void getDeviceList(int type) {
        RxHttp.postJson(Url.DEVICE_LIST)
                .add("pageNum", 1)
                .add("pageSize", 100)
                .toObservable(DeviceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if(bean.getCode() == 200) {
                        getView().getDeviceListSuccess(bean.getData().getList(), type);
                    }else{
                        getView().getWarningListFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * Sends the token header without global parameter assembly. ids is added as a list, so it goes
     * out as a JSON array, and type is fixed at 1. The reply is read through
     * getResult().getItems(), a different shape from the other lists, yet it reaches the same
     * getWarningListSuccess as getWarningList.
     */
    public void getDeviceMessageList(int pageNum, int pageSize, List<String> ids) {
        RxHttp.postJson(Url.MESSAGE_LIST)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("ids", ids)
                .add("type", 1)
                .toObservable(MessageListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if(bean.getCode() == 200) {
                        getView().getWarningListSuccess(bean.getResult().getItems());
                    }else{
                        getView().getWarningListFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    public void batchProcess(List<String> ids, int position, List<DeviceEntity> deviceList) {
        // position and deviceList are not sent. They are handed back unchanged on success. Non-200
        // codes go to getWarningListFail and request errors to showNetworkError.
        RxHttp.postJson(Url.BATCH_PROCESS)
                .add("ids", ids)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if(bean.getCode() == 200) {
                        getView().batchProcessSuccess(position, deviceList);
                    }else{
                        getView().getWarningListFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
