/*
 * Presenter for the alarm list of one device: it loads the alarms, switches one on or off, and
 * deletes one. Each request carries the Authorization header from RxHttpManager.mAccessToken and
 * skips RxHttp's shared parameter assembly. It is bound to mContext with RxLife.asOnMain. Code 200
 * calls a success method, other codes go to alarmClockFail, and thrown errors go to
 * showNetworkError.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.AlarmClockActivity;
import com.jalrator.yjstar.device.bean.ClockListBean;
import com.jalrator.yjstar.device.bean.ModeEditBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class AlarmClockPresent extends BasePresent<AlarmClockActivity> {
    /**
     * Lifecycle owner that keeps callbacks on the main thread and ends them with the activity.
     */
    AppCompatActivity mContext;

    public AlarmClockPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * 闹钟列表
     */
    public void alarmClockList(String deviceId) {
        // GET with deviceId as a query parameter; the reply data goes straight to
        // alarmClockListSuccess.
        RxHttp.get(Url.ALARM_CLOCK_LIST)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("deviceId",deviceId)
                .toObservable(ClockListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().alarmClockListSuccess(bean.getData());
                    } else {
                        getView().alarmClockFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 闹钟开关
     */
    public void clockOn(String id,int clockOn) {
        // The parameters go in the URL query, not the JSON body. For example, id "7" and clockOn 1
        // post to CLOCK_ON followed by "?id=7&clockOn=1".
        RxHttp.postJson(Url.CLOCK_ON + "?id=" + id + "&clockOn=" + clockOn)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .toObservable(ModeEditBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // The requested state is echoed so the view can update the switch without
                        // reloading the list.
                        getView().clockOnSuccess(clockOn);
                    } else {
                        getView().alarmClockFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }


    /**
     * 闹钟删除
     */
    public void clockDelete(String id) {
        // The id is appended directly to the path: id "7" requests CLOCK_DELETE followed by 7.
        RxHttp.deleteJson(Url.CLOCK_DELETE + id)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .toObservable(ModeEditBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // The view gets no id back, so it must track which alarm it asked to
                        // delete.
                        getView().clockDeleteSuccess();
                    } else {
                        getView().alarmClockFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
