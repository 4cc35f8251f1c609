/*
 * Presenter for the sleep sound-and-light screen: it turns requests from the view into RxHttp
 * calls and reports each outcome back to the attached SoundLightSleepActivity. Each public method
 * builds one request carrying the access token from RxHttpManager and binds it to mContext through
 * RxLife, so results are delivered on the main thread. A body code of 200 goes to a
 * method-specific success callback, any other code goes to sleepLightFail with the server message,
 * and a thrown error goes to showNetworkError. The methods share no state beyond mContext and the
 * view held by BasePresent, so they can be called in any order.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.SoundLightSleepActivity;
import com.jalrator.yjstar.device.bean.LightModeEntity;
import com.jalrator.yjstar.device.bean.LightSensorBean;
import com.jalrator.yjstar.device.bean.LightStatusBean;
import com.jalrator.yjstar.device.bean.ModeEditBean;
import com.jalrator.yjstar.device.bean.ModeListBean;
import com.jalrator.yjstar.device.bean.MusicControlBean;
import com.jalrator.yjstar.device.bean.MusicListBean;
import com.jalrator.yjstar.device.bean.MusicStatusBean;
import com.jalrator.yjstar.main.bean.RegulateBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class SoundLightSleepPresent extends BasePresent<SoundLightSleepActivity> {

    /**
     * Lifecycle owner handed to RxLife.asOnMain, so a pending request is disposed when this
     * activity is destroyed and no callback reaches a dead view; musicStatus also uses it as a
     * null guard.
     */
    AppCompatActivity mContext;

    public SoundLightSleepPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * 常亮 开关 色温 亮度
     */
    public void regulate(String deviceId, LightModeEntity data) {
        // setDomainToUpdateIfAbsent adds the configured domain when the Url constant has none.
        // setAssemblyEnabled(false) skips RxHttp's global parameter hook, so only the
        // Authorization header and the fields added here are sent. Every request below repeats
        // this pair.
        RxHttp.postJson(Url.LIGHT_REGULATE)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("deviceId", deviceId)
                .add("modeId", data.getModeId())
                .add("power", data.getPower())
                .add("brightness", data.getBrightness())
                .add("color", data.getColor())
                .toObservable(RegulateBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    // Success is decided by the code inside the response body, not by the HTTP
                    // status. A non-200 answer still arrives here, so only transport or parsing
                    // errors reach the throwable branch.
                    if (bean.getCode() == 200) {
                        getView().sleepLightSuccess();
                    } else {
                        getView().sleepLightFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 灯状态信息同步
     */
    public void lightStatus(String deviceId) {
        // deviceId travels in the query string of a POST that has no JSON fields, and it is
        // concatenated exactly as given.
        RxHttp.postJson(Url.LIGHT_STATUS + "?deviceId=" + deviceId)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .toObservable(LightStatusBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // Passes the decoded data object straight to the view; a missing data
                        // field would reach the view as whatever the bean holds.
                        getView().lightStatusSuccess(bean.getData());
                    } else {
                        getView().sleepLightFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 灯传感器信息同步
     */
    public void lightSensor(String deviceId) {
        RxHttp.postJson(Url.LIGHT_SENSOR + "?deviceId=" + deviceId)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .toObservable(LightSensorBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().lightSensorSuccess(bean.getData());
                    } else {
                        getView().sleepLightFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 状态信息同步
     */
    public void musicStatus(String deviceId) {
        // Only this method checks mContext. When it is null, no request is made and the view gets
        // no callback at all, not even an error.
        if (mContext != null) {
            // For a GET request, add() places deviceId in the query string rather than in a body.
            RxHttp.get(Url.MUSIC_STATUS)
                    .setDomainToUpdateIfAbsent()
                    .setAssemblyEnabled(false)
                    .addHeader("Authorization", RxHttpManager.mAccessToken)
                    .add("deviceId", deviceId)
                    .toObservable(MusicStatusBean.class)
                    .as(RxLife.asOnMain(mContext))
                    .subscribe(bean -> {
                        if (bean.getCode() == 200) {
                            getView().musicStatusSuccess(bean.getData());
                        } else {
                            getView().sleepLightFail(bean.getMsg());
                        }

                    }, throwable -> {
                        getView().showNetworkError();
                    });
        }

    }

    /**
     * 播放控制
     */
    public void musicControl(String deviceId, int cmd, String value) {
        // All three values are concatenated into the URL. For example, deviceId "d1", cmd 2 and
        // value "5" give "?deviceId=d1&cmd=2&value=5". A null value is sent as the text "null".
        RxHttp.postJson(Url.MUSIC_CONTROL + "?deviceId=" + deviceId + "&cmd=" + cmd + "&value=" + value)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .toObservable(MusicControlBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().musicControlSuccess();
                    } else {
                        getView().sleepLightFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 模式列表
     */
    public void modeList(String deviceId, int type) {
        // type is never sent to the server. It is only echoed back to modeListSuccess, so the view
        // can tell which caller the returned list answers.
        RxHttp.get(Url.MODE_LIST)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("deviceId", deviceId)
                .toObservable(ModeListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().modeListSuccess(bean.getData(), type);
                    } else {
                        getView().sleepLightFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 歌单列表
     */
    public void musicList(int musicType) {
        // The list is filtered only by musicType; no deviceId or other device context is added.
        RxHttp.get(Url.MUSIC_LIST)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("musicType", musicType)
                .toObservable(MusicListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().musicListSuccess(bean.getData());
                    } else {
                        getView().sleepLightFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 切换操作模式
     */
    public void switchMode(String deviceId, int modeId) {
        // A successful switch reports through sleepLightSuccess, the same callback regulate uses,
        // so the view cannot tell which of the two calls succeeded.
        RxHttp.postJson(Url.SWITCH_MODE)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("deviceId", deviceId)
                .add("modeId", modeId)
                .toObservable(ModeEditBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().sleepLightSuccess();
                    } else {
                        getView().sleepLightFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }


}
