/*
 * Presenter for the device settings screen, loading the account info and a page of users sharing a
 * device. Both requests are JSON POSTs bound to mContext's lifecycle. Code 200 passes data to the
 * view, other codes go to deviceSettingFail, and errors go to showNetworkError.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.DeviceSettingActivity;
import com.jalrator.yjstar.device.bean.ShareUserListBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class DeviceSettingPresent extends BasePresent<DeviceSettingActivity> {
    AppCompatActivity mContext;

    public DeviceSettingPresent(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * 获取账号信息
     */
    public void userInfo() {
        // Sends no body parameters.
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().userInfoSuccess(bean.getData());
                    } else {
                        getView().deviceSettingFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());

    }

    /**
     * 获取共享用户列表接口
     */
    public void userDeviceList(String dev_id, int pageNum, int pageSize) {
        // pageNum and pageSize come from the caller, so the share list can be paged instead of
        // fixed at 100.
        RxHttp.postJson(Url.USER_DEVICE_LIST)
                .add("dev_id", dev_id)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .toObservable(ShareUserListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().userDeviceListSuccess(bean.getData().getList());
                    } else {
                        // Uses the same failure callback as userInfo.
                        getView().deviceSettingFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }

}
