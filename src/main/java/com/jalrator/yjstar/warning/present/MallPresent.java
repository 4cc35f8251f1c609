/*
 * Loads the content of the mall fragment through four independent requests: hot products, product
 * labels, product groups and banner pictures. Each request posts JSON and checks the returned
 * code, and on 200 passes the data to the matching MallFragment callback. Other codes go to
 * mallFail with the server message, and request errors go to showNetworkError. Lifecycle binding
 * uses the activity given to the constructor rather than the fragment, so a request is disposed
 * only when that activity's lifecycle ends.
 */
package com.jalrator.yjstar.warning.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.HomeBannerBean;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.bean.HotProductBean;
import com.jalrator.yjstar.warning.bean.ProductCategoryBean;
import com.jalrator.yjstar.warning.fragment.MallFragment;

import rxhttp.RxHttp;

public class MallPresent extends BasePresent<MallFragment> {

    /**
     * Host activity. Using RxLife.asOnMain on it delivers every result on the main thread.
     */
    AppCompatActivity mContext;
    public MallPresent(AppCompatActivity activity){
        mContext = activity;
    }

    /**
     * addAll("{}") posts an empty JSON object, so the request carries no parameters. groupProduct
     * and mallPicture build their bodies the same way.
     */
    public void hotProduct() {
        RxHttp.postJson(Url.HOT_PRODUCT)
                .addAll("{}")
                .toObservable(HotProductBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().hotProductSuccess(bean.getData());
                    } else {
                        getView().mallFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * Labels come from the generic type lookup endpoint with the fixed key PRODUCT_LABEL. The
     * reply is parsed as NewsCategoryBean rather than a product bean.
     */
    public void productLabel() {
        RxHttp.postJson(Url.GET_TYPE_ID)
                .add("type_id", "PRODUCT_LABEL")
                .toObservable(NewsCategoryBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().productLabelSuccess(bean.getData());
                    } else {
                        getView().mallFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    public void groupProduct() {
        RxHttp.postJson(Url.GROUP_PRODUCT)
                .addAll("{}")
                .toObservable(ProductCategoryBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().groupProductSuccess(bean.getData());
                    } else {
                        getView().mallFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    public void mallPicture() {
        RxHttp.postJson(Url.HOME_PICTURE)
                .addAll("{}")
                .toObservable(HomeBannerBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().mallPictureSuccess(bean.getData());
                    } else {
                        getView().mallFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
