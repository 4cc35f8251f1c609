/*
 * Fetches agreement text for WebActivity by type through one JSON POST parsed into AgreementBean.
 * It reports the inner list, a server message or a network error back to the activity.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.mine.activity.WebActivity;
import com.jalrator.yjstar.mine.bean.AgreementBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class WebPresent extends BasePresent<WebActivity> {
    AppCompatActivity mContext;

    public WebPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * Always asks for page 1 with size 10, so at most ten agreements of the given type are
     * returned.
     */
    public void queryAgreement(int type){
        RxHttp.postJson(Url.QUERY_AGREEMENT)
                .add("type",type)
                .add("pageNum",1)
                .add("pageSize",10)
                .toObservable(AgreementBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().queryAgreementSuccess(data.getData().getList());
                    }else{
                        getView().queryAgreementFail(data.getMsg());
                    }

                }, throwable -> {getView().showNetworkError();});
    }
}
