/*
 * Presenter for the add-device flow: it looks up a device by code, checks its binding, records the
 * person's details, follows a device, loads agreements, the device list and the health record, and
 * pushes Wi-Fi credentials to a device hotspot. Most methods post JSON through RxHttp, bound to
 * mContext with RxLife.asOnMain. On code 200 they call a success method on the view; otherwise the
 * message goes to queryDeviceFail. Unlike the clock presenters, these requests add no
 * Authorization header and leave RxHttp's parameter assembly on. netWorkConnect is the exception:
 * it makes a blocking OkHttp form post and calls back only on success.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.AddDeviceActivity;
import com.jalrator.yjstar.device.bean.AddDeviceBean;
import com.jalrator.yjstar.device.bean.AttentionDeviceBean;
import com.jalrator.yjstar.device.bean.DeviceListBean;
import com.jalrator.yjstar.device.bean.ModeEditBean;
import com.jalrator.yjstar.device.bean.QueryDeviceBean;
import com.jalrator.yjstar.mine.bean.AgreementBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.Url;

import java.io.IOException;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rxhttp.RxHttp;

public class AddDevicePresent extends BasePresent<AddDeviceActivity> {
    /**
     * Lifecycle owner for the RxLife bindings; getDeviceList skips its request when this is null.
     */
    AppCompatActivity mContext;
    public AddDevicePresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * 查询设备
     */
    public void queryDevice(String code){
        // Looks up the device identified by code and hands the returned data to
        // queryDeviceSuccess.
        RxHttp.postJson(Url.QUERY_DEVICE)
                .add("code", code)
                .toObservable(QueryDeviceBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200){
                        getView().queryDeviceSuccess(bean.getData());
                    }else{
                        getView().queryDeviceFail(bean.getMsg());
                    }
                },throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 查询协议
     */
    public void queryAgreement(int type){
        // Always asks for page 1 with 10 entries of the given agreement type, so later entries are
        // never fetched. Only the list inside the data is passed on.
        RxHttp.postJson(Url.QUERY_AGREEMENT)
                .add("type", type)
                .add("pageNum", 1)
                .add("pageSize", 10)
                .toObservable(AgreementBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200){
                        getView().queryAgreementSuccess(bean.getData().getList());
                    }else{
                        getView().queryDeviceFail(bean.getMsg());
                    }
                },throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 判断是否绑定设备
     */
    public void judgeBindDevice(String code){
        // Asks whether the device with this code is already bound and passes the reply data to
        // judgeBindSuccess.
        RxHttp.postJson(Url.JUDGE_BIND)
                .add("code", code)
                .toObservable(AddDeviceBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200){
                        getView().judgeBindSuccess(bean.getData());
                    }else{
                        getView().queryDeviceFail(bean.getMsg());
                    }
                },throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 录入人员信息
     */
    public void entryPersonInfo(String devName, String name, String code, String age, String phone, String sex,
                                String phone2,String phone3){
        // Sends every value as a string under snake_case and plain keys, such as dev_name and
        // phone2. The two extra phone fields are sent even when the caller passes them empty.
        RxHttp.postJson(Url.ENTER_INFO)
                .add("dev_name", devName)
                .add("name", name)
                .add("code", code)
                .add("age", age)
                .add("phone", phone)
                .add("sex", sex)
                .add("phone2", phone2)
                .add("phone3", phone3)
                .toObservable(AddDeviceBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200){
                        getView().entryInfoSuccess(bean.getData());
                    }else{
                        getView().queryDeviceFail(bean.getMsg());
                    }
                },throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 添加关注
     */
    public void addAttentionDevice(String devId,int isAttention){
        // Follows or unfollows the device according to isAttention, which is sent as an int.
        RxHttp.postJson(Url.ATTENTION_DEVICE)
                .add("dev_id",devId)
                .add("is_attention",isAttention)
                .toObservable(AttentionDeviceBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200){
                        // devId is echoed so the view knows which device changed. A non-200 reply
                        // or an error produces no callback at all.
                        getView().addAttentionSuccess(devId);
                    }
                },throwable -> {
                });
    }

    /**
     * 化验设备列表入口
     */

    public void getDeviceList() {
        // Without an activity there is no lifecycle to bind to, so the request is skipped
        // entirely.
        if (mContext != null) {
            // Fetches a single page of up to 100 devices; anything beyond that is not requested.
            // Failures and non-200 replies are silently ignored.
            RxHttp.postJson(Url.DEVICE_LIST)
                    .add("pageNum", 1)
                    .add("pageSize", 100)
                    .toObservable(DeviceListBean.class)
                    .as(RxLife.asOnMain(mContext))
                    .subscribe(bean -> {
                        if (bean.getCode() == 200) {
                            getView().getDeviceListSuccess(bean.getData().getList());
                        }
                    }, throwable -> {
                    });
        }
    }

    /**
     * 连接网络
     */
    public void netWorkConnect(String wifiName,String wifiPwd){
        // Form-encoded fields for the device's settings page: the Wi-Fi name and password plus two
        // fixed fields, save and r.
        RequestBody requestBody = new FormBody.Builder()
                .add("SSID",wifiName)
                .add("PSK",wifiPwd)
                .add("save", "Save")
                .add("r", "0")
                .build();
        // A new OkHttpClient is created on each call, outside RxHttp, because the target is the
        // device's own hotspot address rather than the API server.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(Url.DEVICE_HOTSPOT + "/settings.htm")
                .post(requestBody)
                .build();
        try {
            // execute() is synchronous and blocks the calling thread until the device answers or
            // the call fails.
            Response response = okHttpClient.newCall(request).execute();
            // requireNonNull throws a NullPointerException if the response has no body.
            String resString = Objects.requireNonNull(response.body()).string();
            // Success is detected only by finding the text "Save Config Done" in the returned
            // page. Any other page produces no callback.
            if (resString.contains("Save Config Done")){
                getView().hostNetSuccess();
            }
        } catch (IOException e) {
            // An I/O failure is only printed; the view is not told, so it gets neither success nor
            // error.
            e.printStackTrace();
        }
    }

    /**
     * 获取健康档案
     */
    public void getHealthRecord(){
        // addAll("{}") merges an empty JSON object, so the request body is just {}. The reply is
        // parsed as UserInfoBean.
        RxHttp.postJson(Url.GET_HEALTH_RECORD)
                .addAll("{}")
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200){
                        getView().getHealthRecordSuccess(bean.getData());
                    }else{
                        getView().queryDeviceFail(bean.getMsg());
                    }
                },throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * Registers the body-fat device identified by code. Only the reply code matters; on 200 the
     * view gets a success signal with no data.
     */
    public void addBodyFatDevice(String code){
        RxHttp.postJson(Url.ADD_BODY_FAT)
                .add("code", code)
                .toObservable(ModeEditBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200){
                        getView().addBodyFatDeviceSuccess();
                    }else{
                        getView().queryDeviceFail(bean.getMsg());
                    }
                },throwable -> {
                    getView().showNetworkError();
                });
    }
}
