/*
 * Fetches the content for HomeNewFragment: activities, news, travel entries, user info, banner
 * pictures, a comment switch, product labels and hot products. Every method posts JSON, parses the
 * reply into a bean and delivers it on the main thread, bound to mContext's lifecycle through
 * RxLife. Most methods send code 200 to a success callback, any other code to homeFail with the
 * server message, and errors to showNetworkError. userInfo and commentSwitch are the exceptions:
 * they report only code 200 and drop everything else silently. The requests are independent, so
 * the fragment may fire them together.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.CampaignBean;
import com.jalrator.yjstar.main.bean.HomeBannerBean;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;
import com.jalrator.yjstar.main.bean.RegulateBean;
import com.jalrator.yjstar.main.fragment.HomeNewFragment;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.bean.HotProductBean;

import rxhttp.RxHttp;

public class HomeNewPresent extends BasePresent<HomeNewFragment> {
    /**
     * The lifecycle owner for every request here; once it is destroyed, RxLife disposes pending
     * requests and their callbacks never run.
     */
    AppCompatActivity mContext;

    public HomeNewPresent(AppCompatActivity context) {
        mContext = context;
    }

    public void homeActiveList(int pageNum, int pageSize) {
        // pageNum and pageSize go to the server unchanged. The reply is a page object, and only
        // its list is passed on, so paging totals never reach the view.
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
    public void getPageNews(int pageNum, int pageSize) {
        // status is always sent as 1, so callers cannot ask for news in any other status. The
        // reply reuses the CampaignBean page shape.
        RxHttp.postJson(Url.NEWS_LIST)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("status", 1)
                .toObservable(CampaignBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().getPageNewsSuccess(data.getData().getList());
                    } else {
                        getView().homeFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    public void homeTravelList(int pageNum, int pageSize) {
        // Same paging and unwrapping as homeActiveList, but the list goes to travelListSuccess.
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
        // Sends no body fields. type is not sent to the server; it is only handed back to
        // userInfoSuccess so the callback knows which request it answers. A non-200 code or an
        // error produces no callback at all.
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().userInfoSuccess(data.getData(), type);
                    }
                }, throwable -> {
                });
    }

    //首页图片
    public void homePicture() {
        // addAll("{}") parses an empty JSON object and adds no fields, so the request body is just
        // an empty object.
        RxHttp.postJson(Url.HOME_PICTURE)
                .addAll("{}")
                .toObservable(HomeBannerBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().homePictureSuccess(data.getData());
                    } else {
                        getView().homeFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    public void commentSwitch() {
        // Reports only a 200 reply. On any other code or a network error the fragment gets no
        // callback, so it must already handle the case where commentSwitchSuccess never fires.
        RxHttp.postJson(Url.COMMENT_SWITCH)
                .addAll("{}")
                .toObservable(RegulateBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().commentSwitchSuccess(data.getData());
                    }
                }, throwable -> {
                });
    }

    //获取产品标签
    public void productLabel() {
        // Calls the same type-id dictionary endpoint as the other presenters, with a fixed
        // type_id, and sends the result to productLabelSuccess.
        RxHttp.postJson(Url.GET_TYPE_ID)
                .add("type_id", "PRODUCT_LABEL")
                .toObservable(NewsCategoryBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().productLabelSuccess(data.getData());
                    } else {
                        getView().homeFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    //热门产品
    public void hotProduct() {
        // Posts an empty JSON object. The whole data payload from HotProductBean, not an unwrapped
        // list, is passed to hotProductSuccess.
        RxHttp.postJson(Url.HOT_PRODUCT)
                .addAll("{}")
                .toObservable(HotProductBean.class).as(RxLife.asOnMain(mContext))
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        getView().hotProductSuccess(data.getData());
                    } else {
                        getView().homeFail(data.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

}
