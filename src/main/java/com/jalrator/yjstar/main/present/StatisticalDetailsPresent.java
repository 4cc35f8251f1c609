/*
 * Fetches statistics for a statistics-details screen and hands the results to its activity. Each
 * method posts a JSON body to one endpoint from Url and parses the reply into a bean. It binds the
 * request to the activity's lifecycle through RxLife, then routes the outcome. A reply with code
 * 200 sends its data to a success callback on the view returned by getView(). Any other code sends
 * the server message to statisticalAnalysisFail, and a thrown error calls showNetworkError. The
 * methods share no state other than mContext, need no call order, and may run at the same time.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.StatisticalDetailsActivity;
import com.jalrator.yjstar.main.bean.CampaignTypeBean;
import com.jalrator.yjstar.main.bean.CustomerChannelBean;
import com.jalrator.yjstar.main.bean.ServiceListBean;
import com.jalrator.yjstar.main.bean.StatisticsAmountBean;
import com.jalrator.yjstar.main.bean.StatisticsChartBean;
import com.jalrator.yjstar.main.bean.StatisticsTopBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

public class StatisticalDetailsPresent extends BasePresent<StatisticalDetailsActivity> {

    /**
     * Lifecycle owner handed to RxLife.asOnMain in every request, so each subscription is tied to
     * this activity; it is the only state the methods share.
     */
    AppCompatActivity mContext;

    /**
     * The constructor only stores the activity; the view that receives results is reached
     * separately through getView() inherited from BasePresent.
     */
    public StatisticalDetailsPresent(AppCompatActivity activity) {
        mContext=activity;

    }

    /**
     * 客户统计图表查询
     */
    public void customerStatisticsChart(String time,String id,String waiter_id){
        // The customer queries name their fields join_time and fwshopfront_id, while the sale and
        // service queries use their own date key and shopfront_id. Copying a call between groups
        // therefore needs the keys renamed as well.
        RxHttp.postJson(Url.CUSTOMER_STATISTICS_CHART)
                .add("join_time",time)
                .add("fwshopfront_id",id)
                .add("waiter_id",waiter_id)
                .toObservable(StatisticsChartBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    // Only code 200 counts as success. Every other code goes to
                    // statisticalAnalysisFail, which all queries in this class share, so the view
                    // cannot tell from that call alone which request failed.
                    if (bean.getCode() == 200) {
                        getView().statisticsChartSuccess(bean.getData());
                    }else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, throwable -> {
                    // Covers transport and parsing failures. The throwable itself is not passed
                    // on, so the view only learns that some request failed.
                    getView().showNetworkError();
                });
    }
    /**
     * 客户统计数值查询
     */
    public void customerStatisticsAmount(String time,String id,String waiter_id){
        // Sends the same fields as the chart query but parses StatisticsAmountBean. The result
        // goes to statisticsAmountSuccess, which the customer, sale, service and solution amount
        // queries all share.
        RxHttp.postJson(Url.CUSTOMER_STATISTICS_AMOUNT)
                .add("join_time",time)
                .add("fwshopfront_id",id)
                .add("waiter_id",waiter_id)
                .toObservable(StatisticsAmountBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().statisticsAmountSuccess(bean.getData());
                    }else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
    /**
     * 销售统计图表查询
     */
    public void saleStatisticsChart(String time,String id,String waiter_id){
        // Sale queries key the date as sale_date and the store as shopfront_id.
        RxHttp.postJson(Url.SALE_STATISTICS_CHART)
                .add("sale_date",time)
                .add("shopfront_id",id)
                .add("waiter_id",waiter_id)
                .toObservable(StatisticsChartBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // Sale charts are the only charts with their own callback; the customer,
                        // service and solution charts all report through statisticsChartSuccess.
                        getView().saleStatisticsChartSuccess(bean.getData());
                    }else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
    /**
     * 销售统计数值查询
     */
    public void saleStatisticsAmount(String time,String id,String waiter_id){
        RxHttp.postJson(Url.SALE_STATISTICS_AMOUNT)
                .add("sale_date",time)
                .add("shopfront_id",id)
                .add("waiter_id",waiter_id)
                .toObservable(StatisticsAmountBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().statisticsAmountSuccess(bean.getData());
                    }else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
    /**
     * 服务统计图表查询
     */
    public void serviceStatisticsChart(String time,String id,String waiter_id){
        // Service queries key the date as service_date and the store as shopfront_id.
        RxHttp.postJson(Url.SERVICE_STATISTICS_CHART)
                .add("service_date",time)
                .add("shopfront_id",id)
                .add("waiter_id",waiter_id)
                .toObservable(StatisticsChartBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // Uses the same callback as the customer and solution charts, so the view
                        // must track which chart it last requested.
                        getView().statisticsChartSuccess(bean.getData());
                    }else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
    /**
     * 服务统计数值查询
     */
    public void serviceStatisticsAmount(String time,String id,String waiter_id){
        RxHttp.postJson(Url.SERVICE_STATISTICS_AMOUNT)
                .add("service_date",time)
                .add("shopfront_id",id)
                .add("waiter_id",waiter_id)
                .toObservable(StatisticsAmountBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().statisticsAmountSuccess(bean.getData());
                    }else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
    /**
     * 查询门店
     */
    public void pageShopFront(int type){
        // Asks for page 1 with a page size of 1000, so the returned list holds at most the first
        // 1000 stores. The type argument is not sent to the server.
        RxHttp.postJson(Url.QUERY_SHOP)
                .add("pageNum",1)
                .add("pageSize",1000)
                .toObservable(ServiceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // The caller's type is passed back unchanged so the view knows which
                        // request the list answers: pageShopFront(2) ends in
                        // pageShopFrontSuccess(list, 2). The list is read from getData().getList()
                        // of the reply.
                        getView().pageShopFrontSuccess(bean.getData().getList(),type);
                    }else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
    /**
     * 查询门店服务人员
     */
    public void pageWaiter(String id,int type){
        // Uses the same single page of up to 1000 entries, filtered by store id. The filter key
        // here is written fwShopFrontId, unlike the snake_case keys in the statistics queries. As
        // with the store list, type is only echoed back to pageWaiterSuccess.
        RxHttp.postJson(Url.QUERY_WAITER)
                .add("pageNum",1)
                .add("pageSize",1000)
                .add("fwShopFrontId",id)
                .toObservable(ServiceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().pageWaiterSuccess(bean.getData().getList(),type);
                    }else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 营销活动类型列表
     */
    public void getTypeId(String id){
        // The id argument is sent as type_id, and the reply's data goes straight to
        // getTypeIdSuccess.
        RxHttp.postJson(Url.GET_TYPE_ID)
                .add("type_id",id)
                .toObservable(CampaignTypeBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().getTypeIdSuccess(bean.getData());
                    }else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
    /**
     * 客户渠道统计
     */
    public void customerChannel(String time,String id,String waiter_id){
        // Channel results go to customerChannelSuccess, which solutionType also uses for its
        // CustomerChannelBean reply.
        RxHttp.postJson(Url.CUSTOMER_STATISTICS_CHANNEL)
                .add("join_time",time)
                .add("fwshopfront_id",id)
                .add("waiter_id",waiter_id)
                .toObservable(CustomerChannelBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().customerChannelSuccess(bean.getData());
                    }else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
    /**
     * 商品销量统计
     */
    public void saleStatisticsTop(String time,String id,String waiter_id){
        // Sale rankings report through statisticsTopSuccess, which the service ranking shares.
        RxHttp.postJson(Url.SALE_STATISTICS_TOP)
                .add("sale_date",time)
                .add("shopfront_id",id)
                .add("waiter_id",waiter_id)
                .toObservable(StatisticsTopBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().statisticsTopSuccess(bean.getData());
                    }else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
    /**
     * 服务统计排行榜
     */
    public void serviceStatisticsTop(String time,String id,String waiter_id){
        // Mirrors saleStatisticsTop with service_date in place of sale_date.
        RxHttp.postJson(Url.SERVICE_STATISTICS_TOP)
                .add("service_date",time)
                .add("shopfront_id",id)
                .add("waiter_id",waiter_id)
                .toObservable(StatisticsTopBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().statisticsTopSuccess(bean.getData());
                    }else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
    /**
     * 智能解决方案
     */
    public void solutionStatisticsChart(String time,String id){
        // The solution queries take no waiter and key the date as create_time, with the store as
        // fwshopfront_id.
        RxHttp.postJson(Url.SOLUTION_STATISTICS_CHART)
                .add("create_time",time)
                .add("fwshopfront_id",id)
                .toObservable(StatisticsChartBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().statisticsChartSuccess(bean.getData());
                    }else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
    /**
     * 智能解决方案
     */
    public void solutionStatisticsAmount(String time,String id){
        // Same fields as solutionStatisticsChart; the totals go to the shared
        // statisticsAmountSuccess.
        RxHttp.postJson(Url.SOLUTION_STATISTICS_AMOUNT)
                .add("create_time",time)
                .add("fwshopfront_id",id)
                .toObservable(StatisticsAmountBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().statisticsAmountSuccess(bean.getData());
                    }else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
    /**
     * 智能解决方案
     */
    public void solutionType(String time,String id){
        // Parses the reply as CustomerChannelBean and reuses customerChannelSuccess, so its data
        // arrives where the customer channel breakdown would.
        RxHttp.postJson(Url.SOLUTION_STATISTICS_TYPE)
                .add("create_time",time)
                .add("fwshopfront_id",id)
                .toObservable(CustomerChannelBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().customerChannelSuccess(bean.getData());
                    }else {
                        getView().statisticalAnalysisFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

}
