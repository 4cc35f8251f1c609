/*
 * Requests the common-question content with an empty JSON post and passes either the data or the
 * server message to the attached view, with thrown errors sent to the network-error callback.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.CommonQuestionActivity;
import com.jalrator.yjstar.device.bean.CommonQuestionBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class CommonQuestionPresent extends BasePresent<CommonQuestionActivity> {

    AppCompatActivity mContext;

    public CommonQuestionPresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    public void queryQuestion() {
        RxHttp.postJson(Url.QUERY_QUESTION)
                .toObservable(CommonQuestionBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(commonQuestion -> {

                    // On code 200 the whole data payload is handed over unchanged; a non-200 reply
                    // passes only the message to commonQuestionFail.
                    if (commonQuestion.getCode()==200){
                        getView().queryQuestionSuccess(commonQuestion.getData());
                    }else {
                        getView().commonQuestionFail(commonQuestion.getMsg());
                    }

                },throwable -> getView().showNetworkError());
    }
}
