/*
 * Drives a light device's mode, status and sensor queries and its music playback, plus a music
 * catalogue listing, for the light-control screen. Every request skips RxHttp's global parameter
 * assembly and resolves against the domain-manager base URL. Each also sends the static access
 * token as the Authorization header, so that token must be set before any call. Replies are
 * checked for code 200; every non-200 message, whatever the request, is routed to sleepLightFail,
 * and thrown errors go to showNetworkError. All subscriptions are bound to the constructor's
 * activity through RxLife.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.ControlLightActivity;
import com.jalrator.yjstar.device.bean.LightModeEntity;
import com.jalrator.yjstar.device.bean.LightSensorBean;
import com.jalrator.yjstar.device.bean.LightStatusBean;
import com.jalrator.yjstar.device.bean.MusicControlBean;
import com.jalrator.yjstar.device.bean.MusicListBean;
import com.jalrator.yjstar.device.bean.MusicStatusBean;
import com.jalrator.yjstar.main.bean.RegulateBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

public class ControlLightPresent extends BasePresent<ControlLightActivity> {

    /**
     * Lifecycle owner for every subscription; musicStatus skips its request when this is null,
     * while the other methods pass it to RxLife as it is.
     */
    AppCompatActivity mContext;

    public ControlLightPresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * Sends the mode id, power, brightness and colour from the entity as JSON fields; a 200 reply
     * carries no data, only the success signal.
     */
    public void regulate(String deviceId, LightModeEntity lightModeEntity) {
        RxHttp.postJson(Url.LIGHT_REGULATE)
                .setDomainToUpdateIfAbsent()  //这里是默认从域名管理类获取的baseUrl
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("deviceId",deviceId)
                .add("modeId",lightModeEntity.getModeId())
                .add("power",lightModeEntity.getPower())
                .add("brightness",lightModeEntity.getBrightness())
                .add("color",lightModeEntity.getColor())
                .toObservable(RegulateBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(regulateBean -> {

                    if (regulateBean.getCode()==200){
                        getView().sleepLightSuccess();
                    }else {
                        getView().sleepLightFail(regulateBean.getMsg());
                    }

                },throwable -> getView().showNetworkError());
    }

    /**
     * The device id travels in the query string rather than the body, so for example deviceId "L1"
     * gives LIGHT_STATUS + "?deviceId=L1".
     */
    public void lightStatus(String deviceId) {
        ((RxHttpJsonParam) RxHttp.postJson(Url.LIGHT_STATUS + "?deviceId="+deviceId)
                .setDomainToUpdateIfAbsent()  //这里是默认从域名管理类获取的baseUrl
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken))
                .toObservable(LightStatusBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(regulateBean -> {

                    if (regulateBean.getCode()==200){
                        getView().lightStatusSuccess(regulateBean.getData());
                    }else {
                        getView().sleepLightFail(regulateBean.getMsg());
                    }

                },throwable -> getView().showNetworkError());
    }

    /**
     * Uses the same query-string form as lightStatus, but parses into the sensor bean and delivers
     * through lightSensorSuccess.
     */
    public void lightSensor(String deviceId) {
        ((RxHttpJsonParam) RxHttp.postJson(Url.LIGHT_SENSOR + "?deviceId="+deviceId)
                .setDomainToUpdateIfAbsent()  //这里是默认从域名管理类获取的baseUrl
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken))
                .toObservable(LightSensorBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(regulateBean -> {

                    if (regulateBean.getCode()==200){
                        getView().lightSensorSuccess(regulateBean.getData());
                    }else {
                        getView().sleepLightFail(regulateBean.getMsg());
                    }

                },throwable -> getView().showNetworkError());
    }

    /**
     * Uses GET, so the deviceId added here goes into the query rather than a body; the null check
     * skips the request entirely when no activity is held.
     */
    public void musicStatus(String deviceId) {
        if (mContext!=null){
            RxHttp.get(Url.MUSIC_STATUS)
                    .setDomainToUpdateIfAbsent()  //这里是默认从域名管理类获取的baseUrl
                    .setAssemblyEnabled(false)
                    .addHeader("Authorization", RxHttpManager.mAccessToken)
                    .add("deviceId",deviceId)
                    .toObservable(MusicStatusBean.class)
                    .as(RxLife.asOnMain(mContext))
                    .subscribe(regulateBean -> {

                        if (regulateBean.getCode()==200){
                            getView().musicStatusSuccess(regulateBean.getData());
                        }else {
                            getView().sleepLightFail(regulateBean.getMsg());
                        }

                    },throwable -> getView().showNetworkError());
        }
    }

    /**
     * All three values are concatenated into the URL, so deviceId "L1", cmd 3 and value "20" give
     * "?deviceId=L1&cmd=3&value=20"; a null value would appear as the text null.
     */
    public void musicControl(String deviceId, int cmd, String value) {
        ((RxHttpJsonParam) RxHttp.postJson(Url.MUSIC_CONTROL + "?deviceId="+deviceId+"&cmd="+cmd+"&value="+value)
                .setDomainToUpdateIfAbsent()  //这里是默认从域名管理类获取的baseUrl
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken))
                .toObservable(MusicControlBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(regulateBean -> {
                    if (regulateBean.getCode()==200){
                        getView().musicControlSuccess();
                    }else {
                        // Failures here also use the sleep-light failure callback, so the view
                        // cannot tell which request failed from the callback alone.
                        getView().sleepLightFail(regulateBean.getMsg());
                    }

                },throwable -> getView().showNetworkError());
    }

    /**
     * Lists music of one type through a GET query parameter; no device id is needed.
     */
    public void musicList(int musicType) {
        RxHttp.get(Url.MUSIC_LIST)
                .setDomainToUpdateIfAbsent()  //这里是默认从域名管理类获取的baseUrl
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("musicType",musicType)
                .toObservable(MusicListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(regulateBean -> {

                    if (regulateBean.getCode()==200){
                        getView().musicListSuccess(regulateBean.getData());
                    }else {
                        getView().sleepLightFail(regulateBean.getMsg());
                    }

                },throwable -> getView().showNetworkError());
    }
}
