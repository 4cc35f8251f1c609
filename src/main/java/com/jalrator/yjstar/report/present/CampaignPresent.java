/*
 * Loads campaign types and a filtered campaign list for the campaign fragment. Each request is
 * tied to the host activity's lifecycle through RxLife and delivers results on the main thread.
 * Code 200 passes data to a success callback, any other code passes the message to
 * getCampaignFail, and errors call showNetworkError.
 */
package com.jalrator.yjstar.report.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.CampaignBean;
import com.jalrator.yjstar.main.bean.CampaignTypeBean;
import com.jalrator.yjstar.report.fragment.CampaignFragment;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class CampaignPresent extends BasePresent<CampaignFragment> {

    AppCompatActivity mContext;

    public CampaignPresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    //活动类型
    public void getTypeId(String id){
        // The id is sent as type_id, and the returned type data goes straight to getTypeIdSuccess.
        RxHttp.postJson(Url.GET_TYPE_ID)
                .add("type_id",id)
                .toObservable(CampaignTypeBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(campaignTypeBean -> {
                    if (campaignTypeBean.getCode() == 200){
                        getView().getTypeIdSuccess(campaignTypeBean.getData());
                    }else {
                        getView().getCampaignFail(campaignTypeBean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }

    //活动列表
    public void activeList(int pageNum, int pageSize, String type, String campaignType,String status,String district){
        // The type argument is sent as searchKeyword rather than as a type field. The campaign
        // type, status set and district go out as activity_type, status_arr and location_district.
        RxHttp.postJson(Url.ACTIVE_LIST)
                .add("pageNum",pageNum)
                .add("pageSize",pageSize)
                .add("searchKeyword",type)
                .add("activity_type",campaignType)
                .add("status_arr",status)
                .add("location_district",district)
                .toObservable(CampaignBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(campaignBean -> {
                    if (campaignBean.getCode() == 200){
                        // Only the list inside the data object reaches the view, so any paging
                        // totals in the response are not passed on.
                        getView().activeListSuccess(campaignBean.getData().getList());
                    }else {
                        getView().getCampaignFail(campaignBean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }
}
