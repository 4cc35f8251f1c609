/*
 * Serves the device-details screen with three requests: the current user's info, sharing a device
 * with a phone number, and a paged list of users sharing a given device. Each request posts JSON
 * and forwards the data on code 200. Any other code sends its message to deviceDetailsFail, and
 * thrown errors go to showNetworkError.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.DeviceDetailsActivity;
import com.jalrator.yjstar.device.bean.ModeEditBean;
import com.jalrator.yjstar.device.bean.ShareUserListBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class DeviceDetailsPresent extends BasePresent<DeviceDetailsActivity> {

    AppCompatActivity mContext;

    public DeviceDetailsPresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * Takes no arguments and posts an empty body; the parsed reply data goes to userInfoSuccess.
     */
    public void userInfo() {
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(deviceDetails -> {

                    if (deviceDetails.getCode()==200){
                        getView().userInfoSuccess(deviceDetails.getData());
                    }else {
                        getView().deviceDetailsFail(deviceDetails.getMsg());
                    }

                },throwable -> getView().showNetworkError());
    }

    /**
     * Sends the device's id, type and name with the target phone number; a 200 reply carries no
     * data to the view.
     */
    public void shareDevice(String dev_id, int dev_type, String dev_name, String phone_number) {
        RxHttp.postJson(Url.SHARE_DEVICE)
                .add("dev_id",dev_id)
                .add("dev_type",dev_type)
                .add("dev_name",dev_name)
                .add("phone_number",phone_number)
                .toObservable(ModeEditBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(deviceDetails -> {

                    if (deviceDetails.getCode()==200){
                        getView().shareDeviceSuccess();
                    }else {
                        getView().deviceDetailsFail(deviceDetails.getMsg());
                    }

                },throwable -> getView().showNetworkError());
    }

    /**
     * The device id is sent under dev_id alongside the paging values, and only the list from the
     * data wrapper reaches the view.
     */
    public void userDeviceList(String deviceId,int pageNum, int pageSize) {
        RxHttp.postJson(Url.USER_DEVICE_LIST)
                .add("dev_id",deviceId)
                .add("pageNum",pageNum)
                .add("pageSize",pageSize)
                .toObservable(ShareUserListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(shareUserList -> {

                    if (shareUserList.getCode()==200){
                        getView().userDeviceListSuccess(shareUserList.getData().getList());
                    }else {
                        getView().deviceDetailsFail(shareUserList.getMsg());
                    }

                },throwable -> getView().showNetworkError());
    }
}
