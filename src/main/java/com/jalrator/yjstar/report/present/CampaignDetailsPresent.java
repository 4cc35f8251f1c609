/*
 * Sends the network requests behind the detail screen for campaigns, feedback, news, travel notes
 * and travel reports, and the comment and like actions on those items. It also covers the
 * user-info and comment-switch queries. Each method posts a JSON body with RxHttp and treats
 * response code 200 as success, passing the payload to a matching view callback. Any other code
 * sends the server message to campaignDetailsFail, and a thrown error usually calls
 * showNetworkError. The methods share no state except the activity used for lifecycle binding, so
 * they can be called in any order.
 */
package com.jalrator.yjstar.report.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.bean.CampaignDetailsBean;
import com.jalrator.yjstar.main.bean.CommentBean;
import com.jalrator.yjstar.main.bean.CommentDataBean;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.main.bean.RegulateBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class CampaignDetailsPresent extends BasePresent<CampaignDetailsActivity> {

    /**
     * The activity passed to RxLife.asOnMain in every request, so results arrive on the main
     * thread and the subscription is disposed with this activity's lifecycle.
     */
    AppCompatActivity mContext;

    public CampaignDetailsPresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    //活动详情
    public void activeDetails(String id){
        // Posts the item id and, on code 200, passes the data to activeDetailsSuccess. Any other
        // code goes to campaignDetailsFail with the server message, and a transport or parse error
        // calls showNetworkError.
        RxHttp.postJson(Url.ACTIVE_DETAILS)
                .add("id",id)
                .toObservable(CampaignDetailsBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(activeDetailsBean -> {
            if (activeDetailsBean.getCode() == 200){
                getView().activeDetailsSuccess(activeDetailsBean.getData());
            }else {
                getView().campaignDetailsFail(activeDetailsBean.getMsg());
            }
        },throwable -> getView().showNetworkError());
    }

    //反馈详情
    public void feedBackDetails(String id){
        // Uses the same response type and the same view callbacks as activeDetails, so the view
        // cannot tell from the callback which endpoint answered.
        RxHttp.postJson(Url.FEED_BACK_DETAILS)
                .add("id",id)
                .toObservable(CampaignDetailsBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(activeDetailsBean -> {
                    if (activeDetailsBean.getCode() == 200){
                        getView().activeDetailsSuccess(activeDetailsBean.getData());
                    }else {
                        getView().campaignDetailsFail(activeDetailsBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    // 评论列表
    public void loadComment(String id,int orderType){
        // The id is sent as activity_feedback_id and orderType as order_type, so one screen can
        // request the same comment list in different orders.
        RxHttp.postJson(Url.LOAD_COMMENT)
                .add("activity_feedback_id",id)
                .add("order_type",orderType)
                .toObservable(CommentBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(commentBean -> {
                    if (commentBean.getCode() == 200){
                        getView().loadCommentSuccess(commentBean.getData());
                    }else {
                        getView().campaignDetailsFail(commentBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    //发表评论
    public void postFeedbackComment(String id,String comment,String parentId,String replyId,String replyName,int dataType){
        // parentId, replyId and replyName are sent unchanged, and dataType goes out as data_type.
        // On success the view gets no payload, only postCommentSuccess.
        RxHttp.postJson(Url.POST_COMMENT)
                .add("activity_feedback_id",id)
                .add("content",comment)
                .add("parent_id",parentId)
                .add("reply_user_id",replyId)
                .add("reply_user_name",replyName)
                .add("data_type",dataType)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(registerBean -> {
                    if (registerBean.getCode() == 200){
                        getView().postCommentSuccess();
                    }else {
                        getView().campaignDetailsFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    //评论点赞/取消点赞
    public void likeComment(String commentId,boolean flag){
        // The flag passed in is handed back to likeCommentSuccess unchanged, because the response
        // carries no like state. The view relies on it to know whether a like or an unlike
        // succeeded.
        RxHttp.postJson(Url.LIKE_COMMENT)
                .add("comment_id",commentId)
                .add("flag",flag)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(registerBean -> {
                    if (registerBean.getCode() == 200){
                        getView().likeCommentSuccess(flag);
                    }else {
                        getView().campaignDetailsFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    //各项评论和点赞数量
    public void getCommentAndLikeCount(String id){
        // On a non-200 code the message still goes to campaignDetailsFail, but a thrown error is
        // consumed here and the view gets no callback at all.
        RxHttp.postJson(Url.LIKE_COMMENT_COUNT)
                .add("activity_feedback_id",id)
                .toObservable(CommentDataBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(commentDataBean -> {
                    if (commentDataBean.getCode() == 200){
                        getView().getCommentAndLikeCountSuccess(commentDataBean.getData());
                    }else {
                        getView().campaignDetailsFail(commentDataBean.getMsg());
                    }
                },throwable -> {

                });
    }

    //点赞活动消息
    public void likeOrCancelActivityFeedback(String id,boolean flag){
        RxHttp.postJson(Url.LIKE_ACTIVE)
                .add("activity_feedback_id",id)
                .add("flag",flag)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(registerBean -> {
                    if (registerBean.getCode() == 200){
                        getView().likeActiveSuccess();
                    }else {
                        getView().campaignDetailsFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    //用户信息
    public void userInfo(){
        // Only code 200 reaches the view. Other codes and errors produce no callback, so the view
        // must not wait on this call to continue.
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(userBean -> {
                    if (userBean.getCode() == 200){
                        getView().userInfoSuccess(userBean.getData());
                    }
                },throwable -> {
                });
    }

    //删除评论
    public void deleteComment(String id,String parentId){
        // The flag field is always sent as 2. parentId is passed along with the comment id.
        RxHttp.postJson(Url.DELETE_COMMENT)
                .add("id",id)
                .add("parent_id",parentId)
                .add("flag",2)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(userCountBean -> {
                    if (userCountBean.getCode() == 200){
                        getView().deleteCommentSuccess();
                    }else {
                        getView().campaignDetailsFail(userCountBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    //资讯详情
    public void queryNewsByID(String id){
        // News details are parsed as CampaignDetailsBean and shown through activeDetailsSuccess,
        // the same path as campaign details.
        RxHttp.postJson(Url.NEWS_DETAILS)
                .add("id",id)
                .toObservable(CampaignDetailsBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(activeDetailsBean -> {
                    if (activeDetailsBean.getCode() == 200){
                        getView().activeDetailsSuccess(activeDetailsBean.getData());
                    }else {
                        getView().campaignDetailsFail(activeDetailsBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    //游记详情
    public void travelDetails(String id){
        // Travel-note details reuse the campaign-detail response type and view callbacks.
        RxHttp.postJson(Url.TRAVEL_DETAILS)
                .add("id",id)
                .toObservable(CampaignDetailsBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(activeDetailsBean -> {
                    if (activeDetailsBean.getCode() == 200){
                        getView().activeDetailsSuccess(activeDetailsBean.getData());
                    }else {
                        getView().campaignDetailsFail(activeDetailsBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    //游记报道详情
    public void travelReportDetails(String id){
        // Travel-report details reuse the campaign-detail response type and view callbacks.
        RxHttp.postJson(Url.TRAVEL_REPORT_DETAILS)
                .add("id",id)
                .toObservable(CampaignDetailsBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(activeDetailsBean -> {
                    if (activeDetailsBean.getCode() == 200){
                        getView().activeDetailsSuccess(activeDetailsBean.getData());
                    }else {
                        getView().campaignDetailsFail(activeDetailsBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    //评论开关
    public void commentSwitch(){
        // The body is built from the JSON text of an empty object, since this query takes no
        // parameters. Non-200 codes and errors are ignored, so commentSwitchSuccess is the only
        // possible callback.
        RxHttp.postJson(Url.COMMENT_SWITCH)
                .addAll("{}")
                .toObservable(RegulateBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(regulateBean -> {
                    if (regulateBean.getCode() == 200){
                        getView().commentSwitchSuccess(regulateBean.getData());
                    }
                },throwable -> {
                });
    }
}
