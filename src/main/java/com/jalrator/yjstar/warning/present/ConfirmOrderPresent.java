/*
 * Drives the order confirmation screen's server calls. Each public method posts one JSON request
 * and waits for a bean whose code field decides the outcome, then calls back into the
 * ConfirmOrderActivity view. A 200 code hands the bean's data to a matching success callback. In
 * most methods any other code passes the server message to confirmOrderFail, and a request error
 * ends in showNetworkError. No state is kept between calls apart from the activity used for
 * lifecycle binding, so the methods can be called in any order and their results arrive
 * independently.
 */
package com.jalrator.yjstar.warning.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.ActiveOrderBean;
import com.jalrator.yjstar.main.bean.ActivePayBean;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.mine.bean.CommonInfoBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.activity.ConfirmOrderActivity;
import com.jalrator.yjstar.warning.bean.ProductLabelBean;

import rxhttp.RxHttp;

public class ConfirmOrderPresent extends BasePresent<ConfirmOrderActivity> {

    /**
     * Every request passes this activity to RxLife.asOnMain. That ties each subscription to the
     * activity's lifecycle and delivers its callbacks on the main thread.
     */
    AppCompatActivity mContext;
    public ConfirmOrderPresent(AppCompatActivity activity){
        mContext = activity;
    }

    /**
     * Only a 200 code reaches userInfoSuccess, and a request failure goes to showNetworkError.
     * Other codes produce no view call.
     */
    public void userInfo() {
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().userInfoSuccess(bean.getData());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * The type argument is never sent, because the request always asks for entries of type 3. The
     * type value is only handed back unchanged to addressListSuccess, so the view receives the
     * value it passed in.
     */
    public void addressList(int type) {
        RxHttp.postJson(Url.COMMON_INFO_LIST)
                .add("type", 3)
                .toObservable(CommonInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().addressListSuccess(bean.getData(), type);
                    } else {
                        getView().confirmOrderFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * All amounts and counts are sent as strings, exactly as given. The address id goes under the
     * key addressIdStr and the freight under totalFreight. On a 200 code the created order data
     * goes to saveShopOrderSuccess.
     */
    public void saveShopOrder(String payWay, String totalNum, String totalAmt, String payAmt,
                              String userId, String itemList, String addressId, String memo, String totalFreight) {
        // setAssemblyEnabled(false) skips RxHttp's global parameter assembly for this request, so
        // only the header and fields listed here are sent. The token is read from
        // RxHttpManager.mAccessToken at the moment the request is built.
        RxHttp.postJson(Url.SAVE_SHOP_ORDER)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("payWay", payWay)
                .add("totalNum", totalNum)
                .add("totalAmt", totalAmt)
                .add("payAmt", payAmt)
                .add("userId", userId)
                .add("itemList", itemList)
                .add("addressIdStr", addressId)
                .add("memo", memo)
                .add("totalFreight", totalFreight) //运费
                .toObservable(ActiveOrderBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().saveShopOrderSuccess(bean.getData());
                    } else {
                        getView().confirmOrderFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * Fetches payment data for an existing order number and passes it to
     * getWechatAppPayInfoSuccess. A non-200 code reports the server message instead.
     */
    public void getWechatAppPayInfo(String orderPayNo, String orderItemType) {
        RxHttp.postJson(Url.GET_PAY_INFO)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("orderPayNo", orderPayNo)
                .add("orderItemType", orderItemType)
                .toObservable(ActivePayBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().getWechatAppPayInfoSuccess(bean.getData());
                    } else {
                        getView().confirmOrderFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * addAll("{}") merges the fields of an empty JSON object, so the request is posted with no
     * parameters.
     */
    public void productLabels() {
        RxHttp.postJson(Url.ALL_LABEL)
                .addAll("{}")
                .toObservable(ProductLabelBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().productLabelsSuccess(bean.getData());
                    } else {
                        getView().confirmOrderFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * masterId is concatenated into the URL as a query parameter and is not put in the JSON body.
     * For masterId "42" the target is CANCEL_PAY_ORDER followed by "?masterId=42". The success
     * callback takes no data, because only the 200 code matters.
     */
    public void noPayCancelOrder(String masterId) {
        RxHttp.postJson(Url.CANCEL_PAY_ORDER + "?masterId=" + masterId)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().noPayCancelOrderSuccess();
                    } else {
                        getView().confirmOrderFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
