/*
 * Presenter for the health-statistics screen. It serves four measures (blood pressure, blood
 * sugar, uric acid and total cholesterol), and for each it offers three requests: the proportion
 * of readings, a line-chart series, and the latest records. Every request posts JSON through
 * RxHttp, bound to mContext with RxLife.asOnMain. Each measure reuses the same three bean classes
 * and the same three view callbacks. As a result, a callback does not say which measure or
 * endpoint produced it. The caller must know which request it last issued, and overlapping
 * requests can fill one chart with another measure's data.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.BloodPressureActivity;
import com.jalrator.yjstar.device.bean.BloodPressureLineChartBean;
import com.jalrator.yjstar.device.bean.BloodPressureProportionBean;
import com.jalrator.yjstar.device.bean.BloodPressureRecordBean;
import com.jalrator.yjstar.utils.Url;

import rxhttp.RxHttp;

/**
 * 血压
 */
public class BloodPressurePresent extends BasePresent<BloodPressureActivity> {
    /**
     * Lifecycle owner for every subscription here; callbacks run on the main thread and stop once
     * the activity's lifecycle ends.
     */
    AppCompatActivity mContext;

    public BloodPressurePresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * 血压占比
     */
    public void bloodPressureProportion(String dateType, String statisticsTime, String customerId) {
        // Sends the period kind, the reference time and the customer as date_type, statistics_time
        // and customer_id. The strings are passed through unchanged, so their format is whatever
        // the caller supplies.
        RxHttp.postJson(Url.BLOOD_PRESSURE_PROPORTION)
                .add("date_type", dateType)
                .add("statistics_time", statisticsTime)
                .add("customer_id", customerId)
                .toObservable(BloodPressureProportionBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    // Any code other than 200 passes the server message to bloodPressureFail; a
                    // thrown error calls showNetworkError instead.
                    if (bean.getCode() == 200) {
                        getView().bloodPressureProportionSuccess(bean.getData());
                    } else {
                        getView().bloodPressureFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 血压记录
     */
    public void bloodPressureRecord() {
        // Always requests page 1 with 3 entries, so only the three latest records are shown and no
        // further pages are fetched.
        RxHttp.postJson(Url.BLOOD_PRESSURE_RECORD)
                .add("pageNum", 1)
                .add("pageSize", 3)
                .toObservable(BloodPressureRecordBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        // Only the list inside the data is handed on; paging details in the reply
                        // are dropped.
                        getView().bloodPressureRecordSuccess(bean.getData().getList());
                    } else {
                        getView().bloodPressureFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 血压统计
     */
    public void bloodPressureLineChart(String dateType, String statisticsTime, String customerId) {
        // Same three parameters as the proportion request, but from the line-chart endpoint,
        // parsed as BloodPressureLineChartBean.
        RxHttp.postJson(Url.BLOOD_PRESSURE_LINE_CHART)
                .add("date_type", dateType)
                .add("statistics_time", statisticsTime)
                .add("customer_id", customerId)
                .toObservable(BloodPressureLineChartBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().bloodPressureLineChartSuccess(bean.getData());
                    } else {
                        getView().bloodPressureFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 血糖占比
     */
    public void bloodSugarProportion(String dateType, String statisticsTime, String customerId) {
        // Blood-sugar proportion: the reply is parsed as BloodPressureProportionBean and delivered
        // through bloodPressureProportionSuccess, exactly like blood pressure.
        RxHttp.postJson(Url.BLOOD_SUGAR_PROPORTION)
                .add("date_type", dateType)
                .add("statistics_time", statisticsTime)
                .add("customer_id", customerId)
                .toObservable(BloodPressureProportionBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().bloodPressureProportionSuccess(bean.getData());
                    } else {
                        getView().bloodPressureFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 血糖统计
     */
    public void bloodSugarLineChart(String dateType, String statisticsTime, String customerId) {
        // Blood-sugar series, delivered through bloodPressureLineChartSuccess. The view cannot
        // tell it apart from a blood-pressure series.
        RxHttp.postJson(Url.BLOOD_SUGAR_LINE_CHART)
                .add("date_type", dateType)
                .add("statistics_time", statisticsTime)
                .add("customer_id", customerId)
                .toObservable(BloodPressureLineChartBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().bloodPressureLineChartSuccess(bean.getData());
                    } else {
                        getView().bloodPressureFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 尿酸占比
     */
    public void uricAcidProportion(String dateType, String statisticsTime, String customerId) {
        // Uric-acid proportion. Only the URL differs from the other proportion requests; the
        // parameters, bean and callbacks are the same.
        RxHttp.postJson(Url.URIC_ACID_PROPORTION)
                .add("date_type", dateType)
                .add("statistics_time", statisticsTime)
                .add("customer_id", customerId)
                .toObservable(BloodPressureProportionBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().bloodPressureProportionSuccess(bean.getData());
                    } else {
                        getView().bloodPressureFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 尿酸统计
     */
    public void uricAcidLineChart(String dateType, String statisticsTime, String customerId) {
        // Uric-acid series, sharing the blood-pressure chart callback and its failure path.
        RxHttp.postJson(Url.URIC_ACID_LINE_CHART)
                .add("date_type", dateType)
                .add("statistics_time", statisticsTime)
                .add("customer_id", customerId)
                .toObservable(BloodPressureLineChartBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().bloodPressureLineChartSuccess(bean.getData());
                    } else {
                        getView().bloodPressureFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 总胆固醇占比
     */
    public void totalCholesterolProportion(String dateType, String statisticsTime, String customerId) {
        // Total-cholesterol proportion, again reusing bloodPressureProportionSuccess, so the most
        // recent reply of any measure is what the view shows.
        RxHttp.postJson(Url.TOTAL_CHOLESTEROL_PROPORTION)
                .add("date_type", dateType)
                .add("statistics_time", statisticsTime)
                .add("customer_id", customerId)
                .toObservable(BloodPressureProportionBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().bloodPressureProportionSuccess(bean.getData());
                    } else {
                        getView().bloodPressureFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 总胆固醇统计
     */
    public void totalCholesterolLineChart(String dateType, String statisticsTime, String customerId) {
        // Total-cholesterol series through the shared line-chart callback.
        RxHttp.postJson(Url.TOTAL_CHOLESTEROL_LINE_CHART)
                .add("date_type", dateType)
                .add("statistics_time", statisticsTime)
                .add("customer_id", customerId)
                .toObservable(BloodPressureLineChartBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().bloodPressureLineChartSuccess(bean.getData());
                    } else {
                        getView().bloodPressureFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 血糖记录
     */
    public void bloodSugarRecord() {
        // Blood-sugar records: the same fixed first page of 3, delivered through
        // bloodPressureRecordSuccess.
        RxHttp.postJson(Url.BLOOD_SUGAR_RECORD)
                .add("pageNum", 1)
                .add("pageSize", 3)
                .toObservable(BloodPressureRecordBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().bloodPressureRecordSuccess(bean.getData().getList());
                    } else {
                        getView().bloodPressureFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 尿酸记录
     */
    public void uricAcidRecord() {
        // Uric-acid records, first page of 3, through the shared record callback.
        RxHttp.postJson(Url.URIC_ACID_RECORD)
                .add("pageNum", 1)
                .add("pageSize", 3)
                .toObservable(BloodPressureRecordBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().bloodPressureRecordSuccess(bean.getData().getList());
                    } else {
                        getView().bloodPressureFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }

    /**
     * 总胆固醇记录
     */
    public void totalCholesterolRecord() {
        // Total-cholesterol records, first page of 3. As with the other record requests, a non-200
        // reply goes to bloodPressureFail.
        RxHttp.postJson(Url.TOTAL_CHOLESTEROL_RECORD)
                .add("pageNum", 1)
                .add("pageSize", 3)
                .toObservable(BloodPressureRecordBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        getView().bloodPressureRecordSuccess(bean.getData().getList());
                    } else {
                        getView().bloodPressureFail(bean.getMsg());
                    }
                }, throwable -> {
                    getView().showNetworkError();
                });
    }
}
