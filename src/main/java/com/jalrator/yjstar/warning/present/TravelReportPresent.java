/*
 * Loads one page of travel reports matching a search keyword for TravelReportFragment. A 200 reply
 * passes only the page's list to travelReportSuccess, other codes pass the server message to
 * travelReportFail, and request errors call showNetworkError.
 */
package com.jalrator.yjstar.warning.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.CampaignBean;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.fragment.TravelReportFragment;

import rxhttp.RxHttp;

public class TravelReportPresent extends BasePresent<TravelReportFragment> {

    AppCompatActivity mContext;

    public TravelReportPresent(AppCompatActivity activity) {
        mContext = activity;
    }

    /**
     * pageNum and pageSize are sent as given, without any check. The reply is parsed with the same
     * CampaignBean type that PremiumRoutePresent uses for its route list.
     */
    public void travelReport(int pageNum, int pageSize, String searchKeyword) {
        RxHttp.postJson(Url.TRAVEL_REPORT)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("searchKeyword", searchKeyword)
                .toObservable(CampaignBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().travelReportSuccess(bean.getData().getList());
                    } else {
                        getView().travelReportFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
