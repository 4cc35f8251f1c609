/*
 * Feeds StoreCardActivity three independent lookups: a customer's member info, a page of recharge
 * records, and campaign type data by type_id. Each is a JSON POST bound to the activity's
 * lifecycle. All three share one failure path, storeCardFail with the server message for non-200
 * codes and showNetworkError for transport errors, so the callback alone does not say which
 * request failed.
 */
package com.jalrator.yjstar.mine.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.CampaignTypeBean;
import com.jalrator.yjstar.mine.activity.StoreCardActivity;
import com.jalrator.yjstar.mine.bean.MemberInfoBean;
import com.jalrator.yjstar.mine.bean.RechargeListBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class StoreCardPresent extends BasePresent<StoreCardActivity> {
    AppCompatActivity mContext;

    public StoreCardPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * Same endpoint and bean as MineNewPresent.memberInfo, but here non-200 codes and transport
     * errors are reported rather than ignored.
     */
    public void memberInfo(String customerId){
        RxHttp.postJson(Url.MEMBER_INFO)
                .add("customer_id",customerId)
                .toObservable(MemberInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().memberInfoSuccess(data.getData());
                    }else{
                        getView().storeCardFail(data.getMsg());
                    }

                }, throwable -> {getView().showNetworkError();});
    }

    /**
     * is_vip_sale is fixed at 1; unlike the other list methods here, customerId comes before
     * pageNum and pageSize in the argument order.
     */
    public void rechargeList(String customerId,int pageNum,int pageSize){
        RxHttp.postJson(Url.RECHARGE_LIST)
                .add("customer_id",customerId)
                .add("pageNum",pageNum)
                .add("pageSize",pageSize)
                .add("is_vip_sale",1)
                .toObservable(RechargeListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().rechargeListSuccess(data.getData().getList());
                    }else{
                        getView().storeCardFail(data.getMsg());
                    }

                }, throwable -> {getView().showNetworkError();});
    }

    /**
     * On success the whole data object is passed on rather than a list taken from it.
     */
    public void getTypeId(String typeId){
        RxHttp.postJson(Url.GET_TYPE_ID)
                .add("type_id",typeId)
                .toObservable(CampaignTypeBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().getTypeIdSuccess(data.getData());
                    }else{
                        getView().storeCardFail(data.getMsg());
                    }

                }, throwable -> {getView().showNetworkError();});
    }
}
