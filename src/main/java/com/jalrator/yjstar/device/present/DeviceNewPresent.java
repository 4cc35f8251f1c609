/*
 * Presenter for a device fragment that loads switch settings, health record and status, body-fat
 * records, account info, sharing users and the device list. Every request is a JSON POST bound to
 * mContext's lifecycle through RxLife, with code 200 treated as success. healthInfo, bodyFatRecord
 * and getDeviceList report other codes through deviceNewFail and errors through showNetworkError.
 * The other calls drop non-200 codes and errors without calling the view. userDeviceList and
 * getDeviceList pass caller arguments straight through to their callbacks.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.bean.BodyFatRecordBean;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.bean.DeviceListBean;
import com.jalrator.yjstar.device.bean.HealthInfoBean;
import com.jalrator.yjstar.device.bean.ShareUserListBean;
import com.jalrator.yjstar.device.fragment.DeviceNewFragment;
import com.jalrator.yjstar.main.bean.RegulateBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.Url;

import java.util.List;

import rxhttp.RxHttp;

public class DeviceNewPresent extends BasePresent<DeviceNewFragment> {
    AppCompatActivity mContext;

    public DeviceNewPresent(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * 获取开关设置状态
     */
    public void commentSwitch() {
        // addAll("{}") makes the body an empty JSON object, so the endpoint receives {} rather
        // than no body.
        RxHttp.postJson(Url.COMMENT_SWITCH)
                .addAll("{}")
                .toObservable(RegulateBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    // Non-200 codes and errors are ignored, so the view's switch state stays as it
                    // was.
                    if (bean.getCode() == 200) {
                        getView().commentSwitchSuccess(bean.getData());
                    }
                }, throwable -> {

                });
    }

    /**
     * 获取健康记录接口
     */
    public void getHealthRecord() {
        // The health record is parsed as UserInfoBean, the same type userInfo uses.
        RxHttp.postJson(Url.GET_HEALTH_RECORD)
                .addAll("{}")
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().getHealthRecordSuccess(bean.getData());
                    }
                }, throwable -> {

                });
    }

    /**
     * 健康状况接口
     */
    public void healthInfo() {
        RxHttp.postJson(Url.HEALTH_INFO)
                .addAll("{}")
                .toObservable(HealthInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().healthInfoSuccess(bean.getData());
                    } else {
                        getView().deviceNewFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }

    /**
     * 获取体脂记录
     */
    public void bodyFatRecord() {
        // No dev_id is sent here; only page 1 with three records is requested.
        RxHttp.postJson(Url.BODY_FAT_RECORD)
                .add("pageNum", 1)
                .add("pageSize", 3)
                .toObservable(BodyFatRecordBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().bodyFatRecordSuccess(bean.getData().getList());
                    } else {
                        getView().deviceNewFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }

    /**
     * 获取账号信息
     */
    public void userInfo() {
        // Adds no body parameters, unlike the calls above that send {}.
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().userInfoSuccess(bean.getData());
                    }
                }, throwable -> {

                });

    }

    /**
     * 获取共享用户列表接口
     */
    public void userDeviceList(String dev_id, List<DeviceEntity> deviceList) {
        // Fetches up to 100 sharing users of dev_id in a single page.
        RxHttp.postJson(Url.USER_DEVICE_LIST)
                .add("dev_id", dev_id)
                .add("pageNum", 1)
                .add("pageSize", 100)
                .toObservable(ShareUserListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // deviceList is never sent; it is handed back unchanged so the view can
                        // match the sharing users against the devices it passed in.
                        getView().userDeviceListSuccess(bean.getData().getList(), deviceList);
                    }
                }, throwable -> {

                });
    }

    /**
     * 获取设备列表接口
     */
    public void getDeviceList(int type) {
        // type is not sent either; it is echoed to getDeviceListSuccess so the view can tell calls
        // apart, for example getDeviceList(2) reports 2 along with the list.
        RxHttp.postJson(Url.DEVICE_LIST)
                .add("pageNum", 1)
                .add("pageSize", 100)
                .toObservable(DeviceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().getDeviceListSuccess(bean.getData().getList(), type);
                    } else {
                        getView().deviceNewFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }
}
