/*
 * Presenter for managing who a device is shared with. It lists the users of one device page by
 * page, shares the device with a phone number, and removes a share record by id. Each call is a
 * JSON POST bound to the activity's lifecycle through RxLife, and a 200 code is routed to that
 * call's own success callback on ShareUserActivity. Any other code from all three calls goes to
 * getShareUserListFail, and a transport error goes to showNetworkError.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.ShareUserActivity;
import com.jalrator.yjstar.device.bean.ModeEditBean;
import com.jalrator.yjstar.device.bean.ShareUserListBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class ShareUserPresent extends BasePresent<ShareUserActivity> {

    AppCompatActivity mContext;

    public ShareUserPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * pageNum and pageSize go to the server unchanged; only the list inside the reply's data is
     * passed on to the view.
     */
    public void userDeviceList(String dev_id, int pageNum, int pageSize) {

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
                        getView().getShareUserListFail(bean.getMsg());
                    }

                }, throwable -> getView().showNetworkError());

    }

    /**
     * dev_type is sent as a number alongside the name and phone number. Success carries no
     * payload, so a refreshed user list has to come from a later userDeviceList call.
     */
    public void shareDevice(String dev_id, int dev_type, String dev_name, String phone_number) {

        RxHttp.postJson(Url.SHARE_DEVICE)
                .add("dev_id", dev_id)
                .add("dev_type", dev_type)
                .add("dev_name", dev_name)
                .add("phone_number", phone_number)
                .toObservable(ModeEditBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {

                    if (bean.getCode() == 200) {
                        getView().shareDeviceSuccess();
                    } else {
                        getView().getShareUserListFail(bean.getMsg());
                    }

                }, throwable -> getView().showNetworkError());

    }

    /**
     * id is the share record's id as sent to REMOVE_SHARE_USER; on 200 only removeShareUserSuccess
     * is called, with no list data.
     */
    public void removeShareUser(String id) {

        RxHttp.postJson(Url.REMOVE_SHARE_USER)
                .add("id", id)
                .toObservable(ModeEditBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {

                    if (bean.getCode() == 200) {
                        getView().removeShareUserSuccess();
                    } else {
                        getView().getShareUserListFail(bean.getMsg());
                    }

                }, throwable -> getView().showNetworkError());

    }

}
