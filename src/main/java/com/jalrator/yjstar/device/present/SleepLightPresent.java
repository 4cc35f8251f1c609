/*
 * Presenter behind SleepLightFragment that drives a light device and its music. It sets light
 * state, reads light status and sensor values, reads and controls playback, lists modes and music,
 * and switches modes. Every request opts out of RxHttp's shared parameter assembly and carries
 * RxHttpManager.mAccessToken as an Authorization header, read when each request is built. Results
 * come through RxLife on the main thread of the given activity. A 200 code calls a matching
 * success method, any other code calls sleepLightFail, and a transport error calls
 * showNetworkError.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.bean.LightModeEntity;
import com.jalrator.yjstar.device.bean.LightSensorBean;
import com.jalrator.yjstar.device.bean.LightStatusBean;
import com.jalrator.yjstar.device.bean.ModeEditBean;
import com.jalrator.yjstar.device.bean.ModeListBean;
import com.jalrator.yjstar.device.bean.MusicControlBean;
import com.jalrator.yjstar.device.bean.MusicListBean;
import com.jalrator.yjstar.device.bean.MusicStatusBean;
import com.jalrator.yjstar.device.fragment.SleepLightFragment;
import com.jalrator.yjstar.main.bean.RegulateBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

/**
 * @description 助睡灯
 */

public class SleepLightPresent extends BasePresent<SleepLightFragment> {

    /**
     * Lifecycle owner for every request here; of all the methods, only musicStatus checks it for
     * null before use.
     */
    AppCompatActivity mContext;

    public SleepLightPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * Copies modeId, power, brightness and color from the entity into a JSON body together with
     * the device id. A 200 reply ends in the same sleepLightSuccess callback that switchMode uses,
     * so the callback alone does not tell the two apart.
     */
    public void regulate(String deviceId, LightModeEntity data) {
        // setAssemblyEnabled(false) turns off RxHttp's common-parameter assembly for this request,
        // so the token is supplied through the explicit Authorization header instead.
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

                    if (bean.getCode() == 200) {
                        getView().sleepLightSuccess();
                    } else {
                        getView().sleepLightFail(bean.getMsg());
                    }

                }, throwable -> getView().showNetworkError());
    }

    public void lightStatus(String deviceId) {
        // deviceId travels in the query string of a POST that adds no body fields; for example, an
        // id of abc gives LIGHT_STATUS + "?deviceId=abc".
        RxHttp.postJson(Url.LIGHT_STATUS + "?deviceId=" + deviceId)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .toObservable(LightStatusBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {

                    if (bean.getCode() == 200) {
                        getView().lightStatusSuccess(bean.getData());
                    } else {
                        getView().sleepLightFail(bean.getMsg());
                    }

                }, throwable -> getView().showNetworkError());
    }

    /**
     * Same request shape as lightStatus, but the reply data goes to lightSensorSuccess.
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

                }, throwable -> getView().showNetworkError());
    }

    public void musicStatus(String deviceId) {

        // With no lifecycle owner the request is never sent, and the view gets no callback at all,
        // not even a failure.
        if (mContext != null) {

            // Unlike the POST calls that build a query string by hand, this GET adds deviceId as a
            // query parameter through add().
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

                    }, throwable -> getView().showNetworkError());

        }

    }

    public void musicControl(String deviceId, int cmd, String value) {
        // All three values are joined into the URL; for deviceId d1, cmd 2 and value 50, the path
        // ends in ?deviceId=d1&cmd=2&value=50.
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

                }, throwable -> getView().showNetworkError());
    }

    /**
     * type is not sent to the server; it is only handed back, unchanged, to modeListSuccess along
     * with the data.
     */
    public void modeList(String deviceId, int type) {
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

                }, throwable -> getView().showNetworkError());
    }

    /**
     * musicType is the only query filter; the reply data goes straight to musicListSuccess.
     */
    public void musicList(int musicType) {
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

                }, throwable -> getView().showNetworkError());
    }

    /**
     * modeId arrives here as a plain int, while regulate takes it from a LightModeEntity; both end
     * in sleepLightSuccess on 200.
     */
    public void switchMode(String deviceId, int modeId) {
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

                }, throwable -> getView().showNetworkError());
    }

}
