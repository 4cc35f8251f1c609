/*
 * Loads the data FormModeActivity needs: details for one id, dictionary entries for a type id, and
 * the indicator list. Each method posts a JSON body, parses the reply into a bean and, through
 * RxLife.asOnMain, receives it on the main thread tied to mContext's lifecycle. A reply code of
 * 200 goes to the matching success callback. Any other code passes the server message to
 * formModeFail, and a transport or parse error calls showNetworkError. The three calls share no
 * state, so they can run in any order.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.FormModeActivity;
import com.jalrator.yjstar.main.bean.IndicatorBean;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;
import com.jalrator.yjstar.main.bean.StoreBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class FormModePresent extends BasePresent<FormModeActivity> {
    /**
     * The lifecycle owner that every request binds to; RxLife disposes a pending subscription when
     * this owner is destroyed, so no callback reaches a dead view.
     */
    AppCompatActivity mContext;

    public FormModePresent(AppCompatActivity context) {
        mContext = context;
    }

    public void solutionDetails(String id) {
        RxHttp.postJson(Url.SOLUTION_DETAILS)
                .add("id", id)
                .toObservable(StoreBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().solutionDetailsSuccess(data.getData());
                    } else {
                        getView().formModeFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    public void getTypeId(String typeId) {
        RxHttp.postJson(Url.GET_TYPE_ID)
                .add("type_id", typeId)
                .toObservable(NewsCategoryBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().getTypeIdSuccess(data.getData());
                    } else {
                        getView().formModeFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    public void indicatorList() {
        // Asks for page 1 with pageSize 1000, so at most the first 1000 indicators come back in
        // one reply; getData().getList() unwraps the page object to its list before it reaches the
        // view.
        RxHttp.postJson(Url.INDICATOR_LIST)
                .add("pageNum", 1)
                .add("pageSize", 1000)
                .toObservable(IndicatorBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().indicatorListSuccess(data.getData().getList());
                    } else {
                        getView().formModeFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
