/*
 * Lists a customer's sale records for ServiceBenefitsActivity, one page per call, parsed into
 * SaleBean. The inner list goes to saleListSuccess on code 200, the server message goes to
 * serviceBenefitsFail otherwise, and showNetworkError handles transport errors.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.SaleBean;
import com.jalrator.yjstar.mine.activity.ServiceBenefitsActivity;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class ServiceBenefitsPresent extends BasePresent<ServiceBenefitsActivity> {
    AppCompatActivity mContext;
    public ServiceBenefitsPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * query_billing is fixed at the string "1" on every call, while the paging values and
     * customer_id come from the caller.
     */
    public void saleList(int pageNum,int pageSize,String customerId){
        RxHttp.postJson(Url.SERVICE_LIST)
                .add("pageNum",pageNum)
                .add("pageSize",pageSize)
                .add("query_billing","1")
                .add("customer_id",customerId)
                .toObservable(SaleBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().saleListSuccess(data.getData().getList());
                    }else{
                        getView().serviceBenefitsFail(data.getMsg());
                    }

                }, throwable -> {getView().showNetworkError();});
    }

}
