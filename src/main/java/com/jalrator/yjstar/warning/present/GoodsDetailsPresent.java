/*
 * Fetches the data for a product details screen. Each method posts one JSON request and hands the
 * parsed bean's data to the GoodsDetailsActivity view on a 200 code. Any other code sends the
 * server message to goodsDetailsFail, and request errors go to showNetworkError. The three
 * requests are independent and share only the activity that binds them to its lifecycle and to the
 * main thread.
 */
package com.jalrator.yjstar.warning.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.mine.bean.CommonInfoBean;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.activity.GoodsDetailsActivity;
import com.jalrator.yjstar.warning.bean.ProductDetailsBean;
import com.jalrator.yjstar.warning.bean.ProductLabelBean;

import rxhttp.RxHttp;

public class GoodsDetailsPresent extends BasePresent<GoodsDetailsActivity> {

    AppCompatActivity mContext;
    public GoodsDetailsPresent(AppCompatActivity activity){
        mContext = activity;
    }

    /**
     * The type argument is never sent, because the query always uses type 3. The type value is
     * only passed back unchanged to addressListSuccess.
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
                        getView().goodsDetailsFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * The product id goes in the body as a string under the key id. The whole details object
     * reaches productDetailsSuccess.
     */
    public void productDetails(String id) {
        RxHttp.postJson(Url.PRODUCT_DETAILS)
                .add("id", id)
                .toObservable(ProductDetailsBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().productDetailsSuccess(bean.getData());
                    } else {
                        getView().goodsDetailsFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * Posts an empty JSON object, so no filter or parameter is sent.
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
                        getView().goodsDetailsFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
