/*
 * Searches shop fronts by keyword for QueryStoreActivity with one JSON POST parsed into
 * ServiceListBean. Results arrive through pageShopFrontSuccess, server errors through
 * queryStoreFail and transport errors through showNetworkError.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.ServiceListBean;
import com.jalrator.yjstar.mine.activity.QueryStoreActivity;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class QueryStorePresent extends BasePresent<QueryStoreActivity> {
    AppCompatActivity mContext;

    public QueryStorePresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * Always requests page 1 with size 1000, so a search returns at most the first 1000 matches in
     * a single call, with no further paging.
     */
    public void pageShopFront(String searchKeyword){
        RxHttp.postJson(Url.QUERY_SHOP)
                .add("pageNum",1)
                .add("pageSize",1000)
                .add("searchKeyword",searchKeyword)
                .toObservable(ServiceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().pageShopFrontSuccess(data.getData().getList());
                    }else{
                        getView().queryStoreFail(data.getMsg());
                    }

                }, throwable -> {getView().showNetworkError();});
    }
}
