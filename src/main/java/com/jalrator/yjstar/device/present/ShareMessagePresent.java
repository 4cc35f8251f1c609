/*
 * Presenter for a share-invitation screen. It fetches a page of share records and accepts a single
 * invitation, each as a JSON POST whose reply code picks which callback on ShareMessageActivity
 * runs. Both requests are bound through RxLife to the activity given to the constructor, so
 * replies arrive on the main thread and are dropped once that activity ends. A transport error in
 * either call ends in showNetworkError.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.ShareMessageActivity;
import com.jalrator.yjstar.device.bean.ModeEditBean;
import com.jalrator.yjstar.device.bean.ShareMessageBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class ShareMessagePresent extends BasePresent<ShareMessageActivity> {

    /**
     * Lifecycle owner handed to RxLife for each request below; it is set once, in the constructor.
     */
    AppCompatActivity mContext;

    public ShareMessagePresent(AppCompatActivity context) {
        mContext = context;
    }

    public void shareDeviceRecordList(int pageNum, int pageSize) {

        RxHttp.postJson(Url.SHARE_LIST)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .toObservable(ShareMessageBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    // Only code 200 counts as success; any other code forwards the server's
                    // message to the view.
                    if (bean.getCode() == 200) {
                        getView().getShareMessageListSuccess(bean.getData().getList());
                    } else {
                        getView().getShareMessageListFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());

    }

    public void acceptDevice(String dev_id, String id, String share_time, String share_user_id) {

        RxHttp.postJson(Url.ACCEPT_DEVICE)
                .add("dev_id", dev_id)
                .add("id", id)
                .add("share_time", share_time)
                .add("share_user_id", share_user_id)
                .toObservable(ModeEditBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    // There are three outcomes: 200 means accepted, 1600 is handled apart, and
                    // every other code goes through the list-failure callback, so accept errors
                    // reach the view the same way list errors do.
                    if (bean.getCode() == 200) {
                        getView().acceptDeviceSuccess();
                    } else if (bean.getCode() == 1600) {
                        // the share invitation has expired
                        getView().acceptDeviceTimeout(bean.getMsg());
                    } else {
                        getView().getShareMessageListFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());

    }

}
