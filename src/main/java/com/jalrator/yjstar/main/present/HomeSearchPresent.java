/*
 * Fetches the news categories for HomeSearchActivity from the type-id dictionary endpoint, using a
 * fixed type_id. A 200 reply goes to newsCategorySuccess, any other code goes to homeSearchFail
 * with the server message, and an error calls showNetworkError, all on the main thread bound to
 * mContext's lifecycle.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.HomeSearchActivity;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class HomeSearchPresent extends BasePresent<HomeSearchActivity> {
    AppCompatActivity mContext;

    public HomeSearchPresent(AppCompatActivity context) {
        mContext = context;
    }

    //新闻分类
    public void newsCategory() {
        // The same request is also made by NewsListPresent.newsCategory, so both screens get the
        // same category data.
        RxHttp.postJson(Url.GET_TYPE_ID)
                .add("type_id", "ZXFL")
                .toObservable(NewsCategoryBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().newsCategorySuccess(data.getData());
                    } else {
                        getView().homeSearchFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
