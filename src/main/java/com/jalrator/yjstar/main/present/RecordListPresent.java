/*
 * Loads paged record lists and summary amounts for the record list screen by posting JSON requests
 * and passing each parsed reply back to the activity. Every method builds its body with RxHttp,
 * parses the reply into a response bean, and subscribes through RxLife on mContext, so the
 * callback runs on the main thread and the request is tied to that activity's lifecycle. A reply
 * with code 200 goes to a success callback. Any other code sends the server message to
 * recordListFail, and a transport or parsing error calls showNetworkError. The list methods all
 * report through the same recordListSuccess, so the view gets rows with no mark of which endpoint
 * sent them.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.RecordListActivity;
import com.jalrator.yjstar.main.bean.CampaignTypeBean;
import com.jalrator.yjstar.main.bean.ServiceListBean;
import com.jalrator.yjstar.main.bean.StatisticsAmountBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class RecordListPresent extends BasePresent<RecordListActivity> {
    /**
     * Activity given at construction. It is used only as the lifecycle owner that RxLife binds
     * each request to, which sets the thread the callbacks run on and when an in-flight request is
     * dropped.
     */
    AppCompatActivity mContext;

    public RecordListPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * Requests one page of customers matching searchKeyword. pageNum and pageSize are sent
     * unchanged, so the page numbering convention is the server's. Only the list inside the
     * reply's data reaches the view.
     */
    public void pageCustomer(int pageNum, int pageSize, String searchKeyword) {
        RxHttp.postJson(Url.QUERY_CUSTOMER)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("searchKeyword", searchKeyword)
                .toObservable(ServiceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    // Only code 200 counts as success. Any other body code in a delivered reply
                    // ends in recordListFail with the server's message, not in showNetworkError.
                    if (bean.getCode() == 200) {
                        getView().recordListSuccess(bean.getData().getList());
                    } else {
                        getView().recordListFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Fetches the entries for one type id. category is not sent to the server; it is handed back
     * untouched with the data. For example, calls with categories 1 and 2 arrive as
     * getTypeIdSuccess(data, 1) and getTypeIdSuccess(data, 2), so the view can tell which lookup
     * each reply answers.
     */
    public void getTypeId(String typeId, int category) {
        RxHttp.postJson(Url.GET_TYPE_ID)
                .add("type_id", typeId)
                .toObservable(CampaignTypeBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().getTypeIdSuccess(bean.getData(), category);
                    } else {
                        // A failed type lookup is reported through the same recordListFail as the
                        // list requests.
                        getView().recordListFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Sends the same paging body as pageCustomer to the customer chat list endpoint. The reply
     * lands in the shared recordListSuccess.
     */
    public void customerChatList(int pageNum, int pageSize, String searchKeyword) {
        RxHttp.postJson(Url.CUSTOMER_CHAT_LIST)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("searchKeyword", searchKeyword)
                .toObservable(ServiceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().recordListSuccess(bean.getData().getList());
                    } else {
                        getView().recordListFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Paged communication records, with the same three body fields and the same success and
     * failure routing.
     */
    public void communicationList(int pageNum, int pageSize, String searchKeyword) {
        RxHttp.postJson(Url.COMMUNICATION_LIST)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("searchKeyword", searchKeyword)
                .toObservable(ServiceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().recordListSuccess(bean.getData().getList());
                    } else {
                        getView().recordListFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Paged service records. The body and callbacks are identical to the other list methods; only
     * the endpoint differs.
     */
    public void serviceRecordList(int pageNum, int pageSize, String searchKeyword) {
        RxHttp.postJson(Url.SERVICE_RECORD_LIST)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("searchKeyword", searchKeyword)
                .toObservable(ServiceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().recordListSuccess(bean.getData().getList());
                    } else {
                        getView().recordListFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Paged sale orders, following the same request and reply pattern.
     */
    public void saleOrderList(int pageNum, int pageSize, String searchKeyword) {
        RxHttp.postJson(Url.SALE_LIST)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("searchKeyword", searchKeyword)
                .toObservable(ServiceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().recordListSuccess(bean.getData().getList());
                    } else {
                        getView().recordListFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Adds a shop filter on top of the paging fields. The body key here is shopfront_id, while
     * solutionList sends fwShopFrontId and customerStatisticsAmount sends fwshopfront_id, so each
     * method keeps its keys exactly as written for its own endpoint.
     */
    public void warehouseList(int pageNum, int pageSize, String searchKeyword, String shopfrontId) {
        RxHttp.postJson(Url.WAREHOUSE_LIST)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("searchKeyword", searchKeyword)
                .add("shopfront_id", shopfrontId)
                .toObservable(ServiceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().recordListSuccess(bean.getData().getList());
                    } else {
                        getView().recordListFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Paged solution list filtered by type and shop. type is sent as a String here, whereas
     * SolutionThreePresent.addSolution sends it as an int.
     */
    public void solutionList(int pageNum, int pageSize, String searchKeyword, String type, String fwShopFrontId) {
        RxHttp.postJson(Url.SOLUTION_LIST)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .add("searchKeyword", searchKeyword)
                .add("type", type)
                .add("fwShopFrontId", fwShopFrontId)
                .toObservable(ServiceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().recordListSuccess(bean.getData().getList());
                    } else {
                        getView().recordListFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Fetches summary amounts for customers by joinTime, shop and waiter. It parses
     * StatisticsAmountBean and reports through statisticsAmountSuccess, so the list callback is
     * not touched.
     */
    public void customerStatisticsAmount(String joinTime, String shopFrontId, String waiterId) {
        RxHttp.postJson(Url.CUSTOMER_STATISTICS_AMOUNT)
                .add("join_time", joinTime)
                .add("fwshopfront_id", shopFrontId)
                .add("waiter_id", waiterId)
                .toObservable(StatisticsAmountBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().statisticsAmountSuccess(bean.getData());
                    } else {
                        getView().recordListFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Sale amounts keyed by sale_date. The reply goes to the same statisticsAmountSuccess as the
     * customer and service variants, so the callback alone does not tell the view which of the
     * three answered.
     */
    public void saleStatisticsAmount(String saleDate, String shopFrontId, String waiterId) {
        RxHttp.postJson(Url.SALE_STATISTICS_AMOUNT)
                .add("sale_date", saleDate)
                .add("shopfront_id", shopFrontId)
                .add("waiter_id", waiterId)
                .toObservable(StatisticsAmountBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().statisticsAmountSuccess(bean.getData());
                    } else {
                        getView().recordListFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Service amounts keyed by service_date. Otherwise it matches saleStatisticsAmount, including
     * the shared success and failure callbacks.
     */
    public void serviceStatisticsAmount(String serviceDate, String shopFrontId, String waiterId) {
        RxHttp.postJson(Url.SERVICE_STATISTICS_AMOUNT)
                .add("service_date", serviceDate)
                .add("shopfront_id", shopFrontId)
                .add("waiter_id", waiterId)
                .toObservable(StatisticsAmountBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().statisticsAmountSuccess(bean.getData());
                    } else {
                        getView().recordListFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }
}
