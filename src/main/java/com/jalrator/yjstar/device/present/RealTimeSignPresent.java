/*
 * Fetches light waveform data for a list of devices and delivers it to RealTimeSignActivity. The
 * request is bound to mContext through RxLife and sends the access token header explicitly, with
 * assembly turned off.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.RealTimeSignActivity;
import com.jalrator.yjstar.device.bean.LightListBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import java.util.List;

import rxhttp.RxHttp;

public class RealTimeSignPresent extends BasePresent<RealTimeSignActivity> {

    AppCompatActivity mContext;

    public RealTimeSignPresent(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * 获取不同数据波段数据
     *
     * @param carIds 设备id列表
     */
    public void getLightIds(List<String> carIds, int second) {
        // If the context is null, no request is made.
        if (mContext != null) {
            RxHttp.postJson(Url.LIGHT_IDS)
                    .setDomainToUpdateIfAbsent()
                    .setAssemblyEnabled(false)
                    .addHeader("Authorization",RxHttpManager.mAccessToken)
                    .add("ids", carIds)
                    .add("count", second)
                    .toObservable(LightListBean.class)
                    .as(RxLife.asOnMain(mContext))
                    .subscribe(listBean -> {
                        // second is sent as count and also handed back with the result, so the
                        // view knows which interval the data belongs to. Non-200 codes and network
                        // errors lead to no view callback.
                        if (listBean.getCode() == 200) {
                            getView().getLightListSuccess(listBean.getResult(), second);
                        }
                    }, throwable -> {
                        //网络错误
                    });
        }
    }
}
