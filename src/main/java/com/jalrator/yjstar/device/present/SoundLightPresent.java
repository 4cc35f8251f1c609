/*
 * Presenter for SoundLightActivity that lists a device's modes, saves edits to a mode, and lists
 * music by type. As in SleepLightPresent, each request turns off RxHttp's shared parameter
 * assembly and sends RxHttpManager.mAccessToken as the Authorization header. A 200 code reaches a
 * matching success callback, any other code reaches soundLightFail with the server message, and a
 * transport error reaches showNetworkError. All results are delivered through RxLife on the given
 * activity.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.SoundLightActivity;
import com.jalrator.yjstar.device.bean.LightModeEntity;
import com.jalrator.yjstar.device.bean.ModeEditBean;
import com.jalrator.yjstar.device.bean.ModeListBean;
import com.jalrator.yjstar.device.bean.MusicListBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

/**
 * @description 声光仪
 */

public class SoundLightPresent extends BasePresent<SoundLightActivity> {

    AppCompatActivity mContext;

    public SoundLightPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * Same MODE_LIST GET as SleepLightPresent.modeList, but with no type to echo back, so
     * modeListSuccess receives only the data.
     */
    public void modeList(String deviceId) {
        RxHttp.get(Url.MODE_LIST)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("deviceId", deviceId)
                .toObservable(ModeListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {

                    if (bean.getCode() == 200) {
                        getView().modeListSuccess(bean.getData());
                    } else {
                        getView().soundLightFail(bean.getMsg());
                    }

                }, throwable -> getView().showNetworkError());
    }

    /**
     * Sends six fields from the entity, including mainlightMode and musicId. Power is not part of
     * the edit, unlike regulate in SleepLightPresent. Success carries no data, so the edited mode
     * shows up only after another modeList call.
     */
    public void modeEdit(LightModeEntity entity) {
        RxHttp.postJson(Url.MODE_EDIT)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("deviceId", entity.getDeviceId())
                .add("modeId", entity.getModeId())
                .add("brightness", entity.getBrightness())
                .add("color", entity.getColor())
                .add("mainlightMode", entity.getMainlightMode())
                .add("musicId", entity.getMusicId())
                .toObservable(ModeEditBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {

                    if (bean.getCode() == 200) {
                        getView().modeEditSuccess();
                    } else {
                        getView().soundLightFail(bean.getMsg());
                    }

                }, throwable -> getView().showNetworkError());
    }

    /**
     * Same request as SleepLightPresent.musicList; only the failure callback, soundLightFail,
     * differs.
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
                        getView().soundLightFail(bean.getMsg());
                    }

                }, throwable -> getView().showNetworkError());
    }

}
