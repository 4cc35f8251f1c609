/*
 * Presenter for the device-list screen. It sends JSON POST requests to list, follow, unbind and
 * keep devices, and to fetch lights and body-fat records. Each method builds an RxHttp request and
 * binds it through RxLife to mContext, so results arrive on the main thread and stop with that
 * activity's lifecycle. The parsed bean then goes to the view. A code of 200 means success, most
 * other codes go to getDeviceListFail with the server message, and a thrown error goes to
 * showNetworkError. The methods are independent and need no call order.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.DeviceListActivity;
import com.jalrator.yjstar.device.bean.AttentionDeviceBean;
import com.jalrator.yjstar.device.bean.BodyFatRecordBean;
import com.jalrator.yjstar.device.bean.DeviceListBean;
import com.jalrator.yjstar.device.bean.LightListBean;
import com.jalrator.yjstar.device.bean.ModeEditBean;
import com.jalrator.yjstar.device.bean.UnbindDeviceBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import java.util.List;

import rxhttp.RxHttp;

public class DeviceListPresent extends BasePresent<DeviceListActivity> {
    /**
     * Activity whose lifecycle bounds every request started here; only getLightIds and keepDevice
     * check it for null before using it.
     */
    AppCompatActivity mContext;

    public DeviceListPresent(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * 获取设备列表接口
     */
    public void getDeviceList(int pageNum, int pageSize, String keyword, String online, String type) {
        // pageNum and pageSize pick the page, and keyword, online and type are added to the JSON
        // body exactly as the caller passes them.
        RxHttp.postJson(Url.DEVICE_LIST)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("keyword", keyword)
                .add("online", online)
                .add("type", type)
                .toObservable(DeviceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // Only the list inside data is passed to the view.
                        getView().getDeviceListSuccess(bean.getData().getList());
                    } else {
                        getView().getDeviceListFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }

    /**
     * 关注设备接口
     */
    public void addAttentionDevice(String dev_id, int is_attention) {
        RxHttp.postJson(Url.ATTENTION_DEVICE)
                .add("dev_id", dev_id)
                .add("is_attention", is_attention)
                .toObservable(AttentionDeviceBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // The view gets back the is_attention value that was sent, not one read
                        // from the response; for example, sending 1 reports 1 whenever the code is
                        // 200.
                        getView().addAttentionSuccess(is_attention);
                    } else {
                        // The follow, unbind and body-fat calls report failure through
                        // getDeviceListFail, the same path as the list request, so the view
                        // handles all of them in one place.
                        getView().getDeviceListFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }

    /**
     * 解绑设备接口
     */
    public void unbindDevice(String dev_id, String persons_id) {
        // persons_id is sent under the key person_id.
        RxHttp.postJson(Url.UNBIND_DEVICE)
                .add("dev_id", dev_id)
                .add("person_id", persons_id)
                .toObservable(UnbindDeviceBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // dev_id is echoed back so the view can tell which device was unbound.
                        getView().unbindDeviceSuccess(dev_id);
                    } else {
                        getView().getDeviceListFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }

    /**
     * 得到灯列表
     *
     * @param ids id
     */
    public void getLightIds(List<String> ids) {
        // Returns before building the request when there is no activity, because RxLife.asOnMain
        // needs one to bind the request's lifetime.
        if (mContext == null) {
            return;
        }
        // This request takes a separate domain and turns off RxHttp's global assembly, so default
        // parameters and headers are not applied and the access token is added as the
        // Authorization header here; count is fixed at 1.
        RxHttp.postJson(Url.LIGHT_IDS)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("ids", ids)
                .add("count", 1)
                .toObservable(LightListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // Non-200 codes and errors produce no callback, so the view keeps whatever
                        // light list it already shows.
                        getView().getLightListSuccess(bean.getResult());
                    }
                }, throwable -> {
                });
    }

    /**
     * 保持设备
     */
    public void keepDevice(String devId) {
        if (mContext == null) {
            return;
        }
        // Only the code is read from the response, and neither outcome calls the view, so callers
        // get no signal of the result.
        RxHttp.postJson(Url.KEEP_DEVICE)
                .add("dev_id", devId)
                .toObservable(ModeEditBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    int code = bean.getCode();
                }, throwable -> {

                });

    }

    /**
     * 获取体脂记录
     */
    public void bodyFatRecord(String dev_id) {
        // Fixed to page 1 with size 3, so at most three body-fat records for this device come
        // back.
        RxHttp.postJson(Url.BODY_FAT_RECORD)
                .add("pageNum", 1)
                .add("pageSize", 3)
                .add("dev_id", dev_id)
                .toObservable(BodyFatRecordBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().bodyFatRecordSuccess(bean.getData().getList());
                    } else {
                        getView().getDeviceListFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }
}
