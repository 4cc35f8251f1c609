/*
 * Presenter for the questionnaire result screen. It fetches the PHYSICAL_PRECAUTIONS questionnaire
 * and hands it to QuestionResultActivity. Code 200 goes to questionResultSuccess, other codes send
 * their message to questionResultFail, and errors call showNetworkError, with RxLife binding the
 * request to mContext on the main thread.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.QuestionResultActivity;
import com.jalrator.yjstar.main.bean.QuestionContentBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class QuestionResultPresent extends BasePresent<QuestionResultActivity> {

    AppCompatActivity mContext;

    public QuestionResultPresent(AppCompatActivity context) {
        mContext = context;
    }

    /***
     * 问卷内容
     */
    public void questionContent() {
        // Same request as QuestionContentPresent.questionContent; only the view callbacks differ.
        RxHttp.postJson(Url.GET_TYPE_ID)
                .add("type_id", "PHYSICAL_PRECAUTIONS")
                .toObservable(QuestionContentBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().questionResultSuccess(bean.getData());
                    } else {
                        //失败
                        getView().questionResultFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
