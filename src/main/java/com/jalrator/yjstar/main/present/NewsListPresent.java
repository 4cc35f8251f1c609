/*
 * Backs NewsListActivity with filtered, paged news and the list of news categories. Both requests
 * post JSON and deliver on the main thread bound to mContext's lifecycle. Code 200 goes to the
 * matching success callback, other codes to newsListFail with the server message, and errors to
 * showNetworkError.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.NewsListActivity;
import com.jalrator.yjstar.main.bean.CampaignBean;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class NewsListPresent extends BasePresent<NewsListActivity> {
    AppCompatActivity mContext;

    public NewsListPresent(AppCompatActivity context) {
        mContext = context;
    }

    //获取新闻列表
    public void getPageNews(int pageNum, int pageSize, String category, String search_keyword, String type) {
        // Every filter is sent as the caller passes it; search_keyword goes out under the key
        // searchKeyword, and status is always 1. Only the list of the returned page reaches
        // getPageNewsSuccess.
        RxHttp.postJson(Url.NEWS_LIST)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("status", 1)
                .add("category", category)
                .add("searchKeyword", search_keyword)
                .add("type", type)
                .toObservable(CampaignBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().getPageNewsSuccess(data.getData().getList());
                    } else {
                        getView().newsListFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    //新闻分类
    public void newsCategory() {
        // Uses the same fixed type_id as HomeSearchPresent.newsCategory, so both screens list the
        // same categories.
        RxHttp.postJson(Url.GET_TYPE_ID)
                .add("type_id", "ZXFL")
                .toObservable(NewsCategoryBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().newsCategorySuccess(data.getData());
                    } else {
                        getView().newsListFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
