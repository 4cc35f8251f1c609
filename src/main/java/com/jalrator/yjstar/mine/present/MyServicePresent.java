/*
 * Pages through a customer's service records for MyServiceActivity. A JSON POST with paging values
 * and customer_id is parsed into ServiceListBean. A 200 reply hands only the inner list to
 * recordListSuccess, other codes pass the server message to myServiceFail, and transport errors
 * call showNetworkError.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.ServiceListBean;
import com.jalrator.yjstar.mine.activity.MyServiceActivity;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class MyServicePresent extends BasePresent<MyServiceActivity> {
    AppCompatActivity mContext;
    public MyServicePresent(AppCompatActivity context) {
        mContext = context;
    }

    public void serviceRecordList(int pageNum,int pageSize,String customerId){
        RxHttp.postJson(Url.MY_SERVICE_RECORD)
                .add("pageNum",pageNum)
                .add("pageSize",pageSize)
                .add("customer_id",customerId)
                .toObservable(ServiceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    // Only the list inside data is forwarded; the rest of the data object is
                    // dropped here.
                    if (data.getCode() == 200) {
                        getView().recordListSuccess(data.getData().getList());
                    }else{
                        getView().myServiceFail(data.getMsg());
                    }

                }, throwable -> {getView().showNetworkError();});
    }
}
