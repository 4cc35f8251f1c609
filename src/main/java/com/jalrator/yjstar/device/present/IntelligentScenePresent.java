/*
 * Sends the night-light scene requests for one device and hands the parsed replies to the bound
 * IntelligentSceneActivity view. Every method builds an RxHttp call that turns off the global
 * assembly step and attaches the Authorization header from RxHttpManager.mAccessToken, read at the
 * moment of the call. Each subscription is tied to mContext, so results arrive on the main thread
 * and stop with that lifecycle. A reply code of 200 goes to a method-specific success callback,
 * any other code goes to intelligentSceneFail with the server message, and a thrown error goes to
 * showNetworkError. The methods share only mContext and the token, so they can be called in any
 * order.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.IntelligentSceneActivity;
import com.jalrator.yjstar.device.bean.IntelligentSceneBean;
import com.jalrator.yjstar.device.bean.LightStatusBean;
import com.jalrator.yjstar.device.bean.ModeEditBean;
import com.jalrator.yjstar.device.bean.ModeListBean;
import com.jalrator.yjstar.main.bean.RegulateBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class IntelligentScenePresent extends BasePresent<IntelligentSceneActivity> {

    /**
     * Lifecycle owner passed to RxLife.asOnMain by every request in this class; the constructor
     * sets it.
     */
    AppCompatActivity mContext;

    public IntelligentScenePresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * 获取智能模式信息
     *
     * @param id 设备id
     */
    public void sceneInfo(String id) {
        // If the context is null, nothing is sent and the view gets no callback at all.
        if (mContext != null) {
            // With assembly off, the global parameter hook does not run for this request, so the
            // token is attached explicitly and the device id travels as a GET query parameter.
            RxHttp.get(Url.LIGHT_AI_INFO)
                    .setDomainToUpdateIfAbsent()
                    .setAssemblyEnabled(false)
                    .addHeader("Authorization",RxHttpManager.mAccessToken)
                    .add("deviceId", id)
                    .toObservable(IntelligentSceneBean.class)
                    .as(RxLife.asOnMain(mContext))
                    .subscribe(bean -> {
                        // Only a 200 reply is treated as carrying data; getData() is passed
                        // unchanged to sceneInfoSuccess.
                        if (bean.getCode() == 200) {
                            getView().sceneInfoSuccess(bean.getData());
                        }else {
                            getView().intelligentSceneFail(bean.getMsg());
                        }
                    }, throwable -> {
                        //网络错误
                        getView().showNetworkError();
                    });
        }
    }

    /**
     * 编辑智能模式
     *
     * @param id 设备id
     */
    public void sceneEdit(String id, String autoKey, int autoOpen, String startTimeKey, String startTime, String endTimeKey, String endTime) {
        // The three key arguments name the JSON fields, so one method can write different
        // settings. For example, autoKey "k" with autoOpen 1 puts "k":1 in the body beside
        // deviceId and the two time fields. Nothing is read from the reply except its code and
        // message.
        RxHttp.postJson(Url.LIGHT_AI_EDIT)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization",RxHttpManager.mAccessToken)
                .add("deviceId", id)
                .add(autoKey, autoOpen)
                .add(startTimeKey, startTime)
                .add(endTimeKey, endTime)
                .toObservable(ModeEditBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().sceneEditSuccess();
                    }else {
                        getView().intelligentSceneFail(bean.getMsg());
                    }
                }, throwable -> {
                    //网络错误
                    getView().showNetworkError();
                });
    }

    /**
     * 远程夜灯亮起方案列表
     *
     * @param id 设备id
     */
    public void modeList(String id) {
        // Fetches the list of lighting schemes for the device; the data of a 200 reply goes
        // unchanged to modeListSuccess.
        RxHttp.get(Url.MODE_LIST)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization",RxHttpManager.mAccessToken)
                .add("deviceId", id)
                .toObservable(ModeListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().modeListSuccess(bean.getData());
                    }else {
                        getView().intelligentSceneFail(bean.getMsg());
                    }
                }, throwable -> {
                    //网络错误
                    getView().showNetworkError();
                });
    }

    /**
     * 获取小夜灯开关状态数据
     *
     * @param id 设备id
     */
    public void lightStatus(String id) {
        // The device id is appended to the URL as a query string rather than added as a field, so
        // this method puts no fields in the JSON body.
        RxHttp.postJson(Url.LIGHT_STATUS + "?deviceId=" + id)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization",RxHttpManager.mAccessToken)
                .toObservable(LightStatusBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().lightStatusSuccess(bean.getData());
                    }else {
                        getView().intelligentSceneFail(bean.getMsg());
                    }
                }, throwable -> {
                    //网络错误
                    getView().showNetworkError();
                });
    }

    /**
     * 小夜灯延时
     *
     * @param deviceId 设备id
     */
    public void regulate(String deviceId, int off, int second) {
        // off is sent as autoOff and second as offtime. A 200 reply triggers delaySuccess with no
        // data, and other codes share the intelligentSceneFail path with the rest of this class.
        RxHttp.postJson(Url.LIGHT_REGULATE)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization",RxHttpManager.mAccessToken)
                .add("deviceId", deviceId)
                .add("autoOff", off)
                .add("offtime", second)
                .toObservable(RegulateBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(rookieBean -> {
                    if (rookieBean.getCode() == 200) {
                        getView().delaySuccess();
                    } else {
                        getView().intelligentSceneFail(rookieBean.getMsg());
                    }
                }, throwable -> {
                    //网络错误
                    getView().showNetworkError();
                });
    }
}
