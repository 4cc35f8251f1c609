/*
 * Loads the charts and summary amounts of the statistics screen for four subjects (customers,
 * sales, services and solutions), plus type entries. Each method posts its filter fields as JSON
 * with RxHttp, parses a chart or amount bean, and delivers on the main thread under mContext's
 * lifecycle. A code 200 reply goes to a success callback named for its subject and kind, so the
 * view can tell a sale chart from a service amount. Every other code goes to
 * statisticalAnalysisFail, and errors go to showNetworkError. For each subject, the chart and
 * amount calls take the same filters, so they can be issued as a pair with equal arguments.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.StatisticalAnalysisActivity;
import com.jalrator.yjstar.main.bean.CampaignTypeBean;
import com.jalrator.yjstar.main.bean.StatisticsAmountBean;
import com.jalrator.yjstar.main.bean.StatisticsChartBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class StatisticalAnalysisPresent extends BasePresent<StatisticalAnalysisActivity> {
    /**
     * Activity used only as the lifecycle owner that RxLife binds each request to.
     */
    AppCompatActivity mContext;

    public StatisticalAnalysisPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * Customer chart for the joinTime period at one shop and waiter. The shop key is
     * fwshopfront_id here, while the sale and service requests use shopfront_id.
     */
    public void customerStatisticsChart(String joinTime, String shopFrontId, String waiterId) {
        RxHttp.postJson(Url.CUSTOMER_STATISTICS_CHART)
                .add("join_time", joinTime)
                .add("fwshopfront_id", shopFrontId)
                .add("waiter_id", waiterId)
                .toObservable(StatisticsChartBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    // The chart data is passed on as parsed, with no check on its contents.
                    if (bean.getCode() == 200) {
                        getView().customerStatisticsChartSuccess(bean.getData());
                    } else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Customer totals with the same three filters as the chart. They are reported through
     * customerStatisticsAmountSuccess, not a callback shared with the other amounts.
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
                        getView().customerStatisticsAmountSuccess(bean.getData());
                    } else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Sale chart keyed by sale_date and shopfront_id.
     */
    public void saleStatisticsChart(String saleDate, String shopFrontId, String waiterId) {
        RxHttp.postJson(Url.SALE_STATISTICS_CHART)
                .add("sale_date", saleDate)
                .add("shopfront_id", shopFrontId)
                .add("waiter_id", waiterId)
                .toObservable(StatisticsChartBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().saleStatisticsChartSuccess(bean.getData());
                    } else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Sale totals. This pairs with saleStatisticsChart by taking the same arguments.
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
                        getView().saleStatisticsAmountSuccess(bean.getData());
                    } else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Service chart keyed by service_date.
     */
    public void serviceStatisticsChart(String serviceDate, String shopFrontId, String waiterId) {
        RxHttp.postJson(Url.SERVICE_STATISTICS_CHART)
                .add("service_date", serviceDate)
                .add("shopfront_id", shopFrontId)
                .add("waiter_id", waiterId)
                .toObservable(StatisticsChartBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().serviceStatisticsChartSuccess(bean.getData());
                    } else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Service totals with the same filters as serviceStatisticsChart.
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
                        getView().serviceStatisticsAmountSuccess(bean.getData());
                    } else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Type entries for typeId, parsed as CampaignTypeBean. Unlike RecordListPresent.getTypeId,
     * there is no category to echo back, so the view gets only the data.
     */
    public void getTypeId(String typeId) {
        RxHttp.postJson(Url.GET_TYPE_ID)
                .add("type_id", typeId)
                .toObservable(CampaignTypeBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().getTypeIdSuccess(bean.getData());
                    } else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Solution statistics filter only on create_time and fwshopfront_id. There is no waiter
     * argument, unlike the other three subjects.
     */
    public void solutionStatisticsChart(String createTime, String shopFrontId) {
        RxHttp.postJson(Url.SOLUTION_STATISTICS_CHART)
                .add("create_time", createTime)
                .add("fwshopfront_id", shopFrontId)
                .toObservable(StatisticsChartBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    // Code 200 is the only success value. Any other code, or a transport or parse
                    // error, each lands in exactly one callback.
                    if (bean.getCode() == 200) {
                        getView().solutionStatisticsChartSuccess(bean.getData());
                    } else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }

    /**
     * Solution totals with the same two filters as solutionStatisticsChart.
     */
    public void solutionStatisticsAmount(String createTime, String shopFrontId) {
        RxHttp.postJson(Url.SOLUTION_STATISTICS_AMOUNT)
                .add("create_time", createTime)
                .add("fwshopfront_id", shopFrontId)
                .toObservable(StatisticsAmountBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().solutionStatisticsAmountSuccess(bean.getData());
                    } else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, e -> getView().showNetworkError());
    }
}
