/*
 * Presenter for the device fragment that loads the device list, lights, body-fat records and the
 * switch setting, and sends the keep-device request. Each call is a JSON POST bound through RxLife
 * to mContext's lifecycle, with code 200 treated as success. The device list and body-fat record
 * report other codes through getDeviceListFail and errors through showNetworkError. The light
 * list, keep-device and switch calls do not call the view on failure.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.bean.BodyFatRecordBean;
import com.jalrator.yjstar.device.bean.DeviceListBean;
import com.jalrator.yjstar.device.bean.LightListBean;
import com.jalrator.yjstar.device.bean.ModeEditBean;
import com.jalrator.yjstar.device.fragment.DeviceFragment;
import com.jalrator.yjstar.main.bean.RegulateBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import java.util.List;

import rxhttp.RxHttp;

public class DevicePresent extends BasePresent<DeviceFragment> {
    /**
     * Activity that bounds request lifetimes; getLightIds and keepDevice return early if it is
     * null.
     */
    AppCompatActivity mContext;

    public DevicePresent(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * 获取设备列表接口
     */
    public void getDeviceList() {
        // Always asks for page 1 with up to 100 devices and no filters.
        RxHttp.postJson(Url.DEVICE_LIST)
                .add("pageNum", 1)
                .add("pageSize", 100)
                .toObservable(DeviceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().getDeviceListSuccess(bean.getData().getList());
                    } else {
                        getView().getDeviceListFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }

    /**
     * 得到灯列表
     *
     * @param ids id
     */
    public void getLightIds(List<String> ids) {
        // Skips the request when there is no activity to bind its lifetime to.
        if (mContext == null) {
            return;
        }
        // The separate domain and disabled assembly mean global headers are not added, so the
        // access token is set as Authorization here; count is fixed at 1.
        RxHttp.postJson(Url.LIGHT_IDS)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("ids", ids)
                .add("count", 1)
                .toObservable(LightListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().getLightListSuccess(bean.getResult());
                    }
                }, throwable -> {
                });
    }

    /**
     * 保持设备
     */
    public void keepDevice(String devId) {
        if (mContext == null) {
            return;
        }
        // The response code is read but nothing follows from it, so the caller learns nothing of
        // the outcome.
        RxHttp.postJson(Url.KEEP_DEVICE)
                .add("dev_id", devId)
                .toObservable(ModeEditBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    int code = bean.getCode();
                }, throwable -> {

                });

    }

    /**
     * 获取体脂记录
     */
    public void bodyFatRecord(String devId) {
        // At most three body-fat records for devId, from page 1.
        RxHttp.postJson(Url.BODY_FAT_RECORD)
                .add("pageNum", 1)
                .add("pageSize", 3)
                .add("dev_id", devId)
                .toObservable(BodyFatRecordBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().bodyFatRecordSuccess(bean.getData().getList());
                    } else {
                        // Shares the device-list failure callback.
                        getView().getDeviceListFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());

    }

    /**
     * 获取开关设置状态
     */
    public void commentSwitch() {
        RxHttp.postJson(Url.COMMENT_SWITCH)
                .addAll("{}")
                .toObservable(RegulateBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    // Non-200 codes and errors leave the view unchanged.
                    if (bean.getCode() == 200) {
                        getView().commentSwitchSuccess(bean.getData());
                    }
                }, throwable -> {

                });
    }
}
