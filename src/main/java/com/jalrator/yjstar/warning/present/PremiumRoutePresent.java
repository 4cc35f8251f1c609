/*
 * Supplies the route list screen with two independent requests: a category lookup by type key and
 * a paged route search. Each reports a 200 reply to a success callback on PremiumRouteFragment and
 * other codes to premiumRouteFail with the server message. Request errors go to showNetworkError.
 * Results are delivered on the main thread and disposed with the host activity's lifecycle.
 */
package com.jalrator.yjstar.warning.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.CampaignBean;
import com.jalrator.yjstar.main.bean.CampaignTypeBean;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.fragment.PremiumRouteFragment;

import rxhttp.RxHttp;

public class PremiumRoutePresent extends BasePresent<PremiumRouteFragment> {

    AppCompatActivity mContext;
    public PremiumRoutePresent(AppCompatActivity activity){
        mContext = activity;
    }

    /**
     * typeId is sent as type_id. The same endpoint answers other keys too, such as the fixed
     * PRODUCT_LABEL lookup in MallPresent.
     */
    public void getTypeId(String typeId) {
        RxHttp.postJson(Url.GET_TYPE_ID)
                .add("type_id", typeId)
                .toObservable(CampaignTypeBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().getTypeIdSuccess(bean.getData());
                    } else {
                        getView().premiumRouteFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * lineType and status are sent under the keys line_type and status_arr, with status as a
     * single string. Only the list of the returned page reaches travelListSuccess, so any paging
     * totals in the reply are not passed on.
     */
    public void travelList(int pageNum, int pageSize, String searchKeyword, String lineType, String status) {
        RxHttp.postJson(Url.TRAVEL_LIST)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("searchKeyword", searchKeyword)
                .add("line_type", lineType)
                .add("status_arr", status)
                .toObservable(CampaignBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().travelListSuccess(bean.getData().getList());
                    } else {
                        getView().premiumRouteFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
