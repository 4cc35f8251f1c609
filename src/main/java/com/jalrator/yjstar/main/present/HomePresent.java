/*
 * Loads the data for HomeFragment: activities, news filtered by type, travel entries and user
 * info, each posted as JSON and delivered on the main thread bound to mContext's lifecycle. A 200
 * reply goes to a success callback with the page's list unwrapped. Other codes go to homeFail, and
 * errors go to showNetworkError. userInfo is the exception: it reports only code 200 and drops
 * failures without telling the fragment.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.CampaignBean;
import com.jalrator.yjstar.main.fragment.HomeFragment;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class HomePresent extends BasePresent<HomeFragment> {
    /**
     * The lifecycle owner for every request; RxLife disposes pending requests when it is
     * destroyed.
     */
    AppCompatActivity mContext;

    public HomePresent(AppCompatActivity context) {
        mContext = context;
    }

    public void homeActiveList(int pageNum, int pageSize) {
        // Sends pageNum and pageSize unchanged and passes only the list of the returned page on to
        // the view.
        RxHttp.postJson(Url.HOME_ACTIVE_LIST)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .toObservable(CampaignBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().activeListSuccess(data.getData().getList());
                    } else {
                        getView().homeFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    //获取新闻列表
    public void getPageNews(int pageNum, int pageSize, int type) {
        // type is sent as a filter and is also handed back to getPageNewsSuccess, so when several
        // types are requested at once each list stays paired with its own type. status is always
        // 1.
        RxHttp.postJson(Url.NEWS_LIST)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("status", 1)
                .add("type", type)
                .toObservable(CampaignBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().getPageNewsSuccess(data.getData().getList(), type);
                    } else {
                        getView().homeFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    public void homeTravelList(int pageNum, int pageSize) {
        // Same paging and unwrapping as homeActiveList; the list goes to travelListSuccess.
        RxHttp.postJson(Url.HOME_TRAVEL_LIST)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .toObservable(CampaignBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().travelListSuccess(data.getData().getList());
                    } else {
                        getView().homeFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    //获取用户信息
    public void userInfo(int type) {
        // Sends no body fields. type only travels back to userInfoSuccess. Non-200 codes and
        // errors produce no callback.
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().userInfoSuccess(data.getData(), type);
                    }
                }, throwable -> {
                });
    }

}
