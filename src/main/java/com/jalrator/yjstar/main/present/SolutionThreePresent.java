/*
 * Submits a new solution record, and loads the current user and the store list. Each method posts
 * JSON with RxHttp, parses a bean, and routes the result on the main thread under mContext's
 * lifecycle. Code 200 goes to a success callback for that method, any other code goes to
 * solutionThreeFail, and errors go to showNetworkError.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.SolutionThreeActivity;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.main.bean.StoreBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class SolutionThreePresent extends BasePresent<SolutionThreeActivity> {
    AppCompatActivity mContext;

    public SolutionThreePresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * Combines plain form fields with fourteen readings copied by key from jsonObject. jsonObject
     * must not be null, because get is called on it directly. Gson's get returns null for a
     * missing key, so an absent reading reaches add as null rather than failing here.
     */
    public void addSolution(String customerId, String fwshopfrontId, String waiterId, String remark, String posterUrl, int type, String scheme, String physique, String behavior, String lineTag, JsonObject jsonObject) {
        RxHttp.postJson(Url.ADD_SOLUTION)
                .add("customer_id", customerId)
                .add("fwshopfront_id", fwshopfrontId)
                .add("waiter_id", waiterId)
                .add("remark", remark)
                .add("poster_url", posterUrl)
                .add("type", type)
                .add("scheme", scheme)
                .add("physique", physique)
                .add("behavior", behavior)
                .add("line_tag", lineTag)
                .add("normal_desc", jsonObject.get("normal_desc"))
                .add("dm_desc", jsonObject.get("dm_desc"))
                .add("bloodlipid_desc", jsonObject.get("bloodlipid_desc"))
                .add("other_desc", jsonObject.get("other_desc"))
                .add("pulse", jsonObject.get("pulse"))
                .add("ctz", jsonObject.get("ctz"))
                .add("gysz", jsonObject.get("gysz"))
                .add("chxt", jsonObject.get("chxt"))
                .add("thxhdb", jsonObject.get("thxhdb"))
                .add("zdgc", jsonObject.get("zdgc"))
                .add("kfxt", jsonObject.get("kfxt"))
                .add("szy", jsonObject.get("szy"))
                .add("ssy", jsonObject.get("ssy"))
                .add("bmi", jsonObject.get("bmi"))
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    // The reply is parsed as RegisterBean, and only its code and message are read.
                    // Any other content in the reply is ignored.
                    if (bean.getCode() == 200) {
                        getView().addSolutionSuccess();
                    } else {
                        getView().solutionThreeFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Posts no body fields, so nothing in this call selects a user. The reply's data is passed
     * whole to userInfoSuccess.
     */
    public void userInfo() {
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().userInfoSuccess(bean.getData());
                    } else {
                        getView().solutionThreeFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Asks for page 1 with pageSize 1000, so up to 1000 stores for the given phone arrive in one
     * reply; a larger set is cut to that first page. name is always sent with the same fixed
     * value.
     */
    public void getStore(String phone) {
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
                        getView().solutionThreeFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }
}
