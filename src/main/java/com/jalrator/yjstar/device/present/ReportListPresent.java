/*
 * Loads the paged health report list and the current user's profile for ReportListActivity. Each
 * request goes through an RxHttp call bound to mContext by RxLife. Neither call adds headers or
 * turns assembly off.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.ReportListActivity;
import com.jalrator.yjstar.device.bean.ReportListBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class ReportListPresent extends BasePresent<ReportListActivity> {

    /**
     * Lifecycle owner passed to RxLife.asOnMain by both requests.
     */
    AppCompatActivity mContext;

    public ReportListPresent(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * 健康报告列表
     *
     * @param currentPage 当前页数
     * @param pageSize    每页显示数量
     * @param startTime   查询开始时间
     */
    public void sleepReportList(int currentPage, int pageSize, String startTime, String searchKey) {
        // startTime is sent as sleep_date and searchKey as searchKeyword; a 200 code passes
        // data.list to the view.
        RxHttp.postJson(Url.REPORT_LIST)
                .add("pageNum", currentPage)
                .add("pageSize", pageSize)
                .add("sleep_date", startTime)
                .add("searchKeyword", searchKey)
                .toObservable(ReportListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(reportListBean -> {
                    // Other codes give reportListFail the server message, while a thrown error
                    // goes to showNetworkError instead.
                    if (reportListBean.getCode() == 200) {
                        getView().sleepReportListSuccess(reportListBean.getData().getList());
                    } else {
                        getView().reportListFail(reportListBean.getMsg());
                    }
                }, throwable -> {
                    //网络错误
                    getView().showNetworkError();
                });
    }

    /**
     * 查询用户信息
     */
    public void userInfo() {
        // Sends no parameters. Only a 200 reply reaches the view, through userInfoSuccess; any
        // other code or an error is dropped.
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(userInfoBean -> {
                    if (userInfoBean.getCode() == 200) {
                        getView().userInfoSuccess(userInfoBean.getData());
                    }
                }, throwable -> {
                    //网络错误
                });
    }
}
