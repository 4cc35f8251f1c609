/*
 * Loads vital-sign records and light waveform data for RealTimeSignFragment, and sends a keep
 * request for a device. Each call is bound to mContext through RxLife, so results come back on the
 * main thread and stop with that activity's lifecycle even though the view is a fragment.
 * getLightIds sends the same request as RealTimeSignPresent's method of that name, and keepDevice
 * discards whatever comes back.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.bean.HealthListBean;
import com.jalrator.yjstar.device.bean.LightListBean;
import com.jalrator.yjstar.device.bean.ModeEditBean;
import com.jalrator.yjstar.device.fragment.RealTimeSignFragment;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import java.util.List;

import rxhttp.RxHttp;

public class RealTimeSignsPresent extends BasePresent<RealTimeSignFragment> {

    /**
     * The hosting activity, used as the lifecycle owner for RxLife in place of the fragment.
     */
    AppCompatActivity mContext;

    public RealTimeSignsPresent(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * 获取体征记录
     *
     * @param devId 设备id
     * @param count 统计间隔
     */
    public void getHealthRecord(String devId, int count) {
        RxHttp.postJson(Url.HEALTH_RECORD)
                .add("dev_id", devId)
                .add("count", count)
                .toObservable(HealthListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(healthListBean -> {
                    // count is the statistics interval from the caller. A 200 reply passes
                    // getData() to getHealthListSuccess, and other codes pass the message to
                    // getHealthListFail.
                    if (healthListBean.getCode() == 200) {
                        getView().getHealthListSuccess(healthListBean.getData());
                    } else {
                        getView().getHealthListFail(healthListBean.getMsg());
                    }
                }, throwable -> {
                    //网络错误
                    getView().showNetworkError();
                });
    }


    /**
     * 获取不同数据波段数据
     *
     * @param carIds 设备id列表
     */
    public void getLightIds(List<String> carIds, int second) {
        // A null context skips the request. The interval in second is sent as count and echoed
        // back to getLightListSuccess, while non-200 codes and errors give no callback.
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
                        if (listBean.getCode() == 200) {
                            getView().getLightListSuccess(listBean.getResult(), second);
                        }
                    }, throwable -> {
                        //网络错误
                    });
        }
    }

    public void keepDevice(String devId) {
        // Only dev_id is sent. The reply and any error are both dropped, so the view learns
        // nothing of the outcome.
        if (mContext != null) {
            RxHttp.postJson(Url.KEEP_DEVICE)
                    .add("dev_id", devId)
                    .toObservable(ModeEditBean.class)
                    .as(RxLife.asOnMain(mContext))
                    .subscribe(rookieBean -> {

                    }, throwable -> {
                        //网络错误
                    });
        }
    }
}
