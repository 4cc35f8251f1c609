/*
 * Presenter for the questionnaire screen. It loads the PHYSICAL_PRECAUTIONS questionnaire, the
 * user's profile and the store list for a phone number, and submits one answered record. Each
 * method sends one JSON POST via RxHttp, bound to mContext with RxLife, so replies reach
 * QuestionContentActivity on the main thread. Code 200 triggers the method's own success callback,
 * every other code goes to questionContentFail, and any thrown error goes to showNetworkError. The
 * methods keep no state of their own, so the screen decides the order of calls.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.QuestionContentActivity;
import com.jalrator.yjstar.main.bean.QuestionContentBean;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.main.bean.StoreBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

/***
 * 问卷调查
 */
public class QuestionContentPresent extends BasePresent<QuestionContentActivity> {

    /**
     * Activity that RxLife uses to bound each request's lifetime; assigned once in the
     * constructor.
     */
    AppCompatActivity mContext;

    public QuestionContentPresent(AppCompatActivity context) {
        mContext = context;
    }

    /***
     * 问卷内容
     */
    public void questionContent() {
        // The type id is fixed, so this always requests the same questionnaire, and
        // QuestionResultPresent sends the identical request.
        RxHttp.postJson(Url.GET_TYPE_ID)
                .add("type_id", "PHYSICAL_PRECAUTIONS")
                .toObservable(QuestionContentBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        //成功
                        getView().questionContentSuccess(bean.getData());
                    } else {
                        //失败
                        getView().questionContentFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /***
     * 添加问答记录
     */
    public void addCommunication(String itemId, String customerId, String shopfrontId, String waiterId, String serviceDate, String questionnaireAnswers, String itemName, String productName, String remark, String imgUrl) {
        // All ten values are sent under snake_case keys exactly as passed, with no checks here;
        // questionnaireAnswers is forwarded as a single string built by the caller.
        RxHttp.postJson(Url.ADD_COMMUNICATION)
                .add("item_id", itemId)
                .add("customer_id", customerId)
                .add("shopfront_id", shopfrontId)
                .add("waiter_id", waiterId)
                .add("service_date", serviceDate)
                .add("questionnaire_answers", questionnaireAnswers)
                .add("item_name", itemName)
                .add("product_name", productName)
                .add("remark", remark)
                .add("img_url", imgUrl)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    // The reply carries no data, so success is reported without a result.
                    if (bean.getCode() == 200) {
                        //成功
                        getView().addCommunicationSuccess();
                    } else {
                        //失败
                        getView().questionContentFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /***
     * 获取个人信息
     */
    public void userInfo() {
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().userInfoSuccess(bean.getData());
                    } else {
                        //失败
                        getView().questionContentFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /***
     * 获取门店信息
     */
    public void getStore(String phone) {
        // Asks for page 1 with up to 1000 stores matching phone, with name sent empty, so any
        // stores past the first 1000 are not returned.
        RxHttp.postJson(Url.GET_STORE)
                .add("pageNum", 1)
                .add("pageSize", 1000)
                .add("phone", phone)
                .add("name", "")
                .toObservable(StoreBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().getStoreSuccess(bean.getData());
                    } else {
                        //失败
                        getView().questionContentFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
