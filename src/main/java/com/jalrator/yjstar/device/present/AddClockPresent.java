/*
 * Presenter for the alarm-clock editing screen: it loads selectable music and creates or updates
 * an alarm over HTTP. Each method builds an RxHttp request with an explicit Authorization header
 * from RxHttpManager.mAccessToken, binds it to mContext through RxLife.asOnMain, and reports back
 * through getView(). A reply whose code is 200 triggers the matching success callback. Any other
 * code sends the server message to addClockFail, and a thrown error calls showNetworkError.
 * addClock and editClock send the same AlarmClockEntity fields; editClock also sends the id of the
 * alarm it changes.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.AddClockActivity;
import com.jalrator.yjstar.device.bean.AlarmClockEntity;
import com.jalrator.yjstar.device.bean.ModeEditBean;
import com.jalrator.yjstar.device.bean.MusicListBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

/**
 * Each request runs independently, and results reach the AddClockActivity view only through its
 * callbacks.
 */
public class AddClockPresent extends BasePresent<AddClockActivity> {
    /**
     * Lifecycle owner for every subscription here, so callbacks run on the main thread and are
     * dropped once this activity's lifecycle ends.
     */
    AppCompatActivity mContext;

    public AddClockPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * 查询音乐列表
     */
    public void musicList(String musicType) {
        // GET with musicType as a query parameter. setAssemblyEnabled(false) skips RxHttp's shared
        // parameter assembly, so the request carries only the header and the field added here.
        RxHttp.get(Url.MUSIC_LIST)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("musicType", musicType)
                .toObservable(MusicListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // musicType is passed back with the list so the view can tell which
                        // category's list arrived when several are loading.
                        getView().musicListSuccess(bean.getData(),musicType);
                    } else {
                        // A non-200 music-list reply goes to addClockFail, the same callback used
                        // for failed saves.
                        getView().addClockFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }


    /**
     * 添加闹钟
     */
    public void addClock(String deviceId, AlarmClockEntity alarmClockEntity) {
        // The alarm fields are copied one by one from the entity into a JSON body. The reply is
        // parsed as ModeEditBean, and only its code and msg are read.
        RxHttp.postJson(Url.ADD_CLOCK)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("deviceId", deviceId)
                .add("clockHour", alarmClockEntity.getClockHour())
                .add("clockMin", alarmClockEntity.getClockMin())
                .add("clockType", alarmClockEntity.getClockType())
                .add("musicId", alarmClockEntity.getMusicId())
                .add("lamplightOn", alarmClockEntity.getLamplightOn())
                .add("multmodeOn", alarmClockEntity.getMultmodeOn())
                .add("aheadmodeOn", alarmClockEntity.getAheadmodeOn())
                .add("aheadmodeTm", alarmClockEntity.getAheadmodeTm())
                .add("aheadmodeMc", alarmClockEntity.getAheadmodeMc())
                .add("clockOn", alarmClockEntity.getClockOn())
                .add("weekDay", alarmClockEntity.getWeekDay())
                .toObservable(ModeEditBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    // Only code 200 counts as saved; the view gets no data back and must refresh
                    // on its own.
                    if (bean.getCode() == 200) {
                        getView().addClockSuccess();
                    } else {
                        getView().addClockFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 编辑闹钟
     */
    public void editClock(String id, String deviceId, AlarmClockEntity alarmClockEntity) {
        // Same body as addClock plus "id", which names the alarm to overwrite.
        RxHttp.postJson(Url.CLOCK_EDIT)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("id", id)
                .add("deviceId", deviceId)
                .add("clockHour", alarmClockEntity.getClockHour())
                .add("clockMin", alarmClockEntity.getClockMin())
                .add("clockType", alarmClockEntity.getClockType())
                .add("musicId", alarmClockEntity.getMusicId())
                .add("lamplightOn", alarmClockEntity.getLamplightOn())
                .add("multmodeOn", alarmClockEntity.getMultmodeOn())
                .add("aheadmodeOn", alarmClockEntity.getAheadmodeOn())
                .add("aheadmodeTm", alarmClockEntity.getAheadmodeTm())
                .add("aheadmodeMc", alarmClockEntity.getAheadmodeMc())
                .add("clockOn", alarmClockEntity.getClockOn())
                .add("weekDay", alarmClockEntity.getWeekDay())
                .toObservable(ModeEditBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().editClockSuccess();
                    } else {
                        // Edit failures reuse addClockFail, so the view shows the same error path
                        // for add and edit.
                        getView().addClockFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
