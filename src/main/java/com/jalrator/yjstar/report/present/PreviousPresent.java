/*
 * Fetches a page of feedback items for the previous-campaigns fragment. Results are tied to the
 * host activity's lifecycle. The list goes to feedBackListSuccess, server errors go to
 * getPreviousFail, and network errors go to showNetworkError.
 */
package com.jalrator.yjstar.report.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.CampaignBean;
import com.jalrator.yjstar.report.fragment.PreviousFragment;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class PreviousPresent extends BasePresent<PreviousFragment> {

    AppCompatActivity mContext;

    public PreviousPresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    //获取反馈的活动信息
    public void feedBackList(int pageNum, int pageSize, String type){
        // status is always sent as 1, and type goes out as searchKeyword. Only the list from the
        // data object reaches the view.
        RxHttp.postJson(Url.FEED_BACK_LIST)
                .add("pageNum",pageNum)
                .add("pageSize",pageSize)
                .add("searchKeyword",type)
                .add("status",1)
                .toObservable(CampaignBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(campaignBean -> {
                    if (campaignBean.getCode() == 200){
                        getView().feedBackListSuccess(campaignBean.getData().getList());
                    }else {
                        getView().getPreviousFail(campaignBean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }

}
