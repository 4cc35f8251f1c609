/*
 * Presenter for the news video screen. Each public method posts one JSON request through RxHttp
 * and routes the reply to the NewsVideoActivity view. RxLife.asOnMain ties each subscription to
 * mContext, so results arrive on the main thread and the stream is disposed with that activity's
 * lifecycle. A reply with code 200 goes to a method-specific success callback, any other code
 * sends its message to newsVideoFail, and a thrown error calls showNetworkError. The methods share
 * no state besides mContext and need no call order.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.NewsVideoActivity;
import com.jalrator.yjstar.main.bean.CampaignBean;
import com.jalrator.yjstar.main.bean.CommentDataBean;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

/**
 * 资讯视频页
 */
public class NewsVideoPresent extends BasePresent<NewsVideoActivity> {

    /**
     * Activity whose lifecycle bounds every request started here; assigned once in the
     * constructor.
     */
    AppCompatActivity mContext;

    public NewsVideoPresent(AppCompatActivity context) {
        mContext = context;
    }

    /***
     * 资讯列表请求信息
     */
    public void getPageNews(int pageNum, int pageSize, int type ) {
        // type 只回传给页面，请求中的 type 固定为 1
        RxHttp.postJson(Url.NEWS_LIST)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("status", 1)
                .add("category", "")
                .add("searchKeyword", "")
                .add("type", 1)
                .toObservable(CampaignBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    // Only code 200 counts as success, so a reply that arrives fine but carries
                    // another code still goes to newsVideoFail.
                    if (bean.getCode() == 200) {
                        //成功的获取资讯列表成功
                        getView().getPageNewsSuccess(bean.getData().getList(), type);
                    } else {
                        //失败
                        getView().newsVideoFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }


    /***
     * 同步资讯点赞数据
     */
    public void getCommentAndLikeCount(String id) {
        // Fetches the comment and like counts for one feedback item, keyed only by the given id.
        RxHttp.postJson(Url.LIKE_COMMENT_COUNT)
                .add("activity_feedback_id", id)
                .toObservable(CommentDataBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        //成功的获取同步资讯点赞数据成功
                        getView().getCommentAndLikeCountSuccess(bean.getData());
                    } else {
                        //失败
                        getView().newsVideoFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /***
     * 点赞、取消点赞
     */
    public void likeOrCancelActivityFeedback(String id, boolean flag) {
        // The flag is sent unchanged, and the reply carries no data, so the view is told only that
        // the call succeeded, not the new like count.
        RxHttp.postJson(Url.LIKE_ACTIVE)
                .add("activity_feedback_id", id)
                .add("flag", flag)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        //成功
                        getView().likeActiveSuccess();
                    } else {
                        //失败
                        getView().newsVideoFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
