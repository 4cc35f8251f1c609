/*
 * Loads message-centre data for MessageCenterActivity: device messages, the device list, alarm
 * records and share records. It also processes messages in bulk and accepts shared devices. Every
 * request is bound to mContext through RxLife, so callbacks run on the main thread and end with
 * its lifecycle. Most replies follow one pattern: code 200 goes to a dedicated success callback,
 * other codes to getMessageCenterFail, and errors to showNetworkError. batchProcess reports
 * success only, and acceptDevice adds a separate branch for code 1600. Only getDeviceMessageList
 * turns off assembly and adds the Authorization header itself.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.MessageCenterActivity;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.bean.DeviceListBean;
import com.jalrator.yjstar.device.bean.MessageListBean;
import com.jalrator.yjstar.device.bean.ModeEditBean;
import com.jalrator.yjstar.device.bean.ShareMessageBean;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.bean.WarningListBean;

import java.util.List;

import rxhttp.RxHttp;

public class MessageCenterPresent extends BasePresent<MessageCenterActivity> {

    /**
     * Lifecycle owner that every request here hands to RxLife.asOnMain.
     */
    AppCompatActivity mContext;

    public MessageCenterPresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }


    /**
     * 设备消息列表
     *
     * @param currentPage 当前页
     * @param pageSize    每页数量
     * @param idList      设备id列表
     * @param type        消息类型（1为未分享报告，2为共享报告）
     */
    public void getDeviceMessageList(int currentPage, int pageSize, List<String> idList, int type) {
        //健康报告 类型为1：未分享报告   10：分享用户
        RxHttp.postJson(Url.MESSAGE_LIST)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("pageNum", currentPage)
                .add("pageSize", pageSize)
                .add("ids", idList)
                .add("type", (type == 2 ? 10 : 1))
                .toObservable(MessageListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    // The type argument was mapped before sending: 2 becomes 10, and any other
                    // value becomes 1, so type 1, 0 or 5 all send 1. A 200 reply passes
                    // getResult().getItems() to the view, while the other lists here read
                    // getData().getList().
                    if (bean.getCode() == 200) {
                        getView().getDeviceMessageListSuccess(bean.getResult().getItems());
                    } else {
                        getView().getMessageCenterFail(bean.getMsg());
                    }
                }, throwable -> {
                    //网络异常
                    getView().showNetworkError();
                });
    }


    /**
     * 获取设备列表，用于获取设备id
     */
    public void getDeviceList() {
        // Asks for page 1 with a page size of 100 every time. No header or assembly setting is
        // added here, unlike getDeviceMessageList.
        RxHttp.postJson(Url.DEVICE_LIST)
                .add("pageNum", 1)
                .add("pageSize", 100)
                .toObservable(DeviceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(deviceListBean -> {
                    if (deviceListBean.getCode() == 200) {
                        getView().getDeviceListSuccess(deviceListBean.getData().getList());
                    } else {
                        getView().getMessageCenterFail(deviceListBean.getMsg());
                    }
                }, throwable -> {
                    //网络异常
                    getView().showNetworkError();
                });
    }

    /**
     * 获取报警列表
     * @param currentPage
     * @param pageSize
     * @param devId
     */
    public void getWarningList(int currentPage,int pageSize,String devId){
        // devId is sent as dev_id next to the paging values; a 200 reply hands data.list to
        // getWarningListSuccess.
        RxHttp.postJson(Url.WARNING_LIST)
                .add("dev_id",devId)
                .add("pageNum",currentPage)
                .add("pageSize",pageSize)
                .toObservable(WarningListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(resultBean -> {
                    if(resultBean.getCode() == 200){
                        getView().getWarningListSuccess(resultBean.getData().getList());
                    }else{
                        getView().getMessageCenterFail(resultBean.getMsg());
                    }
                },throwable -> {
                    getView().showNetworkError();
                });
    }


    /**
     * 批量处理消息
     * @param idList    消息id
     * @param position  列表位置
     * @param list      当前页所有的设备信息
     */
    public void batchProcess(List<String> idList,int position,List<DeviceEntity> list){
        // Only the message ids are sent. position and list are captured by the lambda and handed
        // back untouched on a 200 reply, so the view receives the same row position and page data
        // it supplied. Other codes and errors produce no callback.
        RxHttp.postJson(Url.BATCH_PROCESS)
                .add("ids", idList)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(deviceListBean -> {
                    if (deviceListBean.getCode() == 200) {
                        getView().batchProcessSuccess(position,list);
                    }
                }, throwable -> {

                });
    }


    /**
     * 获取分享设备记录列表
     * @param pageNum
     * @param pageSize
     */
    public void shareDeviceRecordList(int pageNum,int pageSize){
        // Sends only paging values; a 200 reply passes data.list to getShareMessageListSuccess.
        RxHttp.postJson(Url.SHARE_LIST)
                .add("pageNum",pageNum)
                .add("pageSize",pageSize)
                .toObservable(ShareMessageBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(shareMessageBean -> {
                    if(shareMessageBean.getCode() == 200){
                        getView().getShareMessageListSuccess(shareMessageBean.getData().getList());
                    }else {
                        getView().getMessageCenterFail(shareMessageBean.getMsg());
                    }
                },throwable -> {
                    getView().showNetworkError();
                });
    }


    /**
     * 接收设备
     * @param devId     设备id
     * @param id        接受分享的用户id
     * @param shareTime 用户点击接收设备时间
     * @param shareUserId   分享者用户id
     */
    public void acceptDevice(String devId,String id,String shareTime,String shareUserId){
        // The four values go out under the keys dev_id, id, share_time and share_user_id; the
        // reply is read only for its code and message.
        RxHttp.postJson(Url.ACCEPT_DEVICE)
                .add("dev_id",devId)
                .add("id",id)
                .add("share_time",shareTime)
                .add("share_user_id",shareUserId)
                .toObservable(ModeEditBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(acceptDeviceBean -> {
                    if(acceptDeviceBean.getCode() == 200){
                        getView().acceptDeviceSuccess();
                    }else if(acceptDeviceBean.getCode() == 1600){
                        getView().acceptDeviceTimeout(acceptDeviceBean.getMsg());
                    }else{
                        getView().getMessageCenterFail(acceptDeviceBean.getMsg());
                    }
                },throwable -> {
                    getView().showNetworkError();
                });
    }
}
