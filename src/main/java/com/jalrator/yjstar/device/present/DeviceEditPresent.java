/*
 * Submits a person's details for a device and passes either the server's returned data or its
 * message to the edit screen. Thrown errors go to showNetworkError.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.DeviceEditActivity;
import com.jalrator.yjstar.device.bean.AddDeviceBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class DeviceEditPresent extends BasePresent<DeviceEditActivity> {

    AppCompatActivity mContext;

    public DeviceEditPresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * All nine values are posted as strings, age included, and the gender argument is sent under
     * the key sex.
     */
    public void entryPersonInfo(String person_id, String dev_name, String name, String code, String age, String phone, String gender,String phone2,String phone3) {
        RxHttp.postJson(Url.ENTER_INFO)
                .add("person_id",person_id)
                .add("dev_name",dev_name)
                .add("name",name)
                .add("code",code)
                .add("age",age)
                .add("phone",phone)
                .add("sex",gender)
                .add("phone2",phone2)
                .add("phone3",phone3)
                .toObservable(AddDeviceBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(deviceEdit -> {

                    if (deviceEdit.getCode()==200){
                        // On code 200 the reply's data object is forwarded unchanged; any other
                        // code hands the message to deviceEditFail.
                        getView().entryInfoSuccess(deviceEdit.getData());
                    }else {
                        getView().deviceEditFail(deviceEdit.getMsg());
                    }

                },throwable -> getView().showNetworkError());
    }
}
