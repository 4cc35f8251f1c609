/*
 * Loads the option data for the second solution step: the entries for a type id and the full
 * indicator list. Both methods post JSON via RxHttp and deliver on the main thread under
 * mContext's lifecycle. Code 200 replies go to their success callbacks, other codes go to
 * solutionTwoFail, and errors go through showNetworkError.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.SolutionTwoActivity;
import com.jalrator.yjstar.main.bean.IndicatorBean;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class SolutionTwoPresent extends BasePresent<SolutionTwoActivity> {
    AppCompatActivity mContext;

    public SolutionTwoPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * Uses the same endpoint as the type lookups in the other presenters, but the reply is parsed
     * as NewsCategoryBean here.
     */
    public void getTypeId(String typeId) {
        RxHttp.postJson(Url.GET_TYPE_ID)
                .add("type_id", typeId)
                .toObservable(NewsCategoryBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().getTypeIdSuccess(bean.getData());
                    } else {
                        getView().solutionTwoFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Requests page 1 with 1000 rows, so the indicators come back in a single list.
     */
    public void indicatorList() {
        RxHttp.postJson(Url.INDICATOR_LIST)
                .add("pageNum", 1)
                .add("pageSize", 1000)
                .toObservable(IndicatorBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().indicatorListSuccess(bean.getData().getList());
                    } else {
                        getView().solutionTwoFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }
}
