/*
 * Loads a page of articles from the news list endpoint for the self-test result screen. The list
 * goes to SleepSelfResultActivity, the server message goes there on a non-200 code, and a
 * transport failure ends in showNetworkError.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.SleepSelfResultActivity;
import com.jalrator.yjstar.main.bean.CampaignBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

/**
 * @description 睡眠自测结果
 */

public class SleepSelfResultPresent extends BasePresent<SleepSelfResultActivity> {

    AppCompatActivity mContext;

    public SleepSelfResultPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * status is always sent as 1; code is passed through as the article category, and only the
     * list inside data reaches the view.
     */
    public void getPageNews(int pageNum, int pageSize, String code) {

        RxHttp.postJson(Url.NEWS_LIST)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("status", 1)
                .add("category", code)
                .toObservable(CampaignBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().getPageNewsSuccess(bean.getData().getList());
                    } else {
                        getView().sleepSelfResultFail(bean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());

    }
}
