/*
 * Pages through blood pressure records one month at a time, with a year picker bounded by 1950 and
 * the current year and a horizontal strip of twelve month chips. Each change of year or month,
 * each pull-to-refresh and each load-more rebuilds queryDate as year, a dash and month, then asks
 * the presenter for a page of pageSize records. The presenter answers through the success, failure
 * and network-error methods. These read the shared pageNum to decide whether to replace or append
 * rows, and they roll pageNum back when a later page fails. initData makes the first request, and
 * the listeners handle every later change.
 */
package com.jalrator.yjstar.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.BloodPressureRecordAdapter;
import com.jalrator.yjstar.device.adapter.BodyFatMonthAdapter;
import com.jalrator.yjstar.device.bean.AnswerEntity;
import com.jalrator.yjstar.device.bean.BloodPressureRecordBean;
import com.jalrator.yjstar.device.present.BloodPressureRecordPresent;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BloodPressureRecordActivity extends BaseActivity<BloodPressureRecordPresent> implements View.OnClickListener{

    private ImageView ivBack;
    private ImageView ivReduce;
    private ImageView ivAdd;
    private TextView tvYear;
    private RecyclerView rvMonth;
    private RecyclerView rvBloodPressure;
    private SmartRefreshLayout srlBloodPressure;
    private View viewStatusBarBg;

    private BloodPressureRecordAdapter bloodPressureRecordAdapter;
    private BodyFatMonthAdapter bodyFatMonthAdapter;

    /**
     * Parts of the current month string split on "-"; index 0 stays fixed as the upper bound of
     * the year picker while currentYear moves.
     */
    private String[] currentMonth;
    /**
     * Year being browsed, stepped one at a time by the arrow buttons within 1950 and
     * currentMonth[0].
     */
    private int currentYear;
    /**
     * Month text used in queryDate; a tapped month below 10 gets a leading zero, so 3 becomes
     * "03".
     */
    private String queryMonth;
    private String queryDate;

    /**
     * Page requested last; 1 means the adapter data is replaced, and higher values mean rows are
     * appended.
     */
    private int pageNum = 1;
    /**
     * Records per page; a shorter page marks the end of the month's data.
     */
    private int pageSize = 10;

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));

        ivBack = findViewById(R.id.iv_back);
        tvYear = findViewById(R.id.tv_year);
        ivReduce = findViewById(R.id.iv_reduce);
        ivAdd = findViewById(R.id.iv_add);
        srlBloodPressure = findViewById(R.id.srl_blood_pressure);
        rvBloodPressure = findViewById(R.id.rv_blood_pressure);
        rvBloodPressure.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bloodPressureRecordAdapter = new BloodPressureRecordAdapter(this);
        rvBloodPressure.setAdapter(bloodPressureRecordAdapter);
        rvMonth = findViewById(R.id.rv_month);
        //Month
        rvMonth.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The month chips reuse BodyFatMonthAdapter with AnswerEntity items whose answer is the
        // month number as text.
        bodyFatMonthAdapter = new BodyFatMonthAdapter(this);
        rvMonth.setAdapter(bodyFatMonthAdapter);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        currentMonth = DateTimeUtils.getCurrentMonth().split("-");
        // The first part is taken as the year and the second as the month, and the initial
        // queryDate uses that month text exactly as returned.
        currentYear = Integer.parseInt(currentMonth[0]);
        queryMonth = currentMonth[1];
        tvYear.setText(currentYear + "年");

        List<AnswerEntity> answerEntityList = new ArrayList<>();
        // Builds twelve chips labelled "1" to "12"; the one equal to the parsed current month is
        // preselected, so "03" selects chip 3.
        for (int i = 1; i < 13; i ++){
            AnswerEntity answerEntity = new AnswerEntity();
            answerEntity.setAnswer(i + "");
            if (i == Integer.parseInt(queryMonth)){
                answerEntity.setSelect(true);
            }
            answerEntityList.add(answerEntity);
        }
        bodyFatMonthAdapter.setNewData(answerEntityList);
        // Chip positions are zero based, so month 3 scrolls to index 2 to bring the selected chip
        // into view.
        rvMonth.scrollToPosition(Integer.parseInt(queryMonth) - 1);

        queryDate = currentYear + "-" + queryMonth;
        // pageNum is still 1 here, so the first response replaces the adapter's data.
        getP().bloodPressureRecord(pageNum, pageSize, queryDate);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        ivReduce.setOnClickListener(this);
        ivAdd.setOnClickListener(this);

        bodyFatMonthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                // Marks only the tapped chip as selected and clears the rest, then redraws all
                // twelve.
                bodyFatMonthAdapter.getData().get(i).setSelect(true);
                for (int j = 0; j < bodyFatMonthAdapter.getData().size(); j++){
                    if (j != i) bodyFatMonthAdapter.getData().get(j).setSelect(false);
                }
                bodyFatMonthAdapter.notifyDataSetChanged();
                // A new month starts again from the first page.
                pageNum = 1;
                queryMonth = bodyFatMonthAdapter.getData().get(i).getAnswer();
                // Adding the int 0 to a String concatenates, so "7" becomes "07"; months 10 to 12
                // stay as they are.
                if (Integer.parseInt(queryMonth) < 10) queryMonth = 0 + queryMonth;
                queryDate = currentYear + "-" + queryMonth;
                getP().bloodPressureRecord(pageNum, pageSize, queryDate);
            }
        });

        srlBloodPressure.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always reloads page 1 of the current queryDate.
                pageNum = 1;
                getP().bloodPressureRecord(pageNum, pageSize, queryDate);
            }
        });
        srlBloodPressure.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number advances before the request; the failure handlers step it back
                // so the next attempt asks for the same page.
                pageNum++;
                getP().bloodPressureRecord(pageNum, pageSize, queryDate);
            }
        });
    }

    @Override
    public BloodPressureRecordPresent newP() {
        return new BloodPressureRecordPresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_blood_pressure_record;
    }

    @Override
    public void onClick(View view) {
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId())) return;
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_reduce:
                // 1950 is the lowest year, and at that year the tap does nothing.
                if (currentYear == 1950) return;
                tvYear.setText(--currentYear + "年");
                // Greys the left arrow on reaching 1950; otherwise it shows the right arrow as
                // active, because the year is now below the current one.
                if (currentYear == 1950){
                    ivReduce.setImageResource(R.mipmap.icon_left_arrow_grey);
                }else {
                    ivAdd.setImageResource(R.mipmap.icon_right_arrow_black);
                }
                pageNum = 1;
                // The selected month is kept, so stepping back from year Y with month "05" queries
                // year Y-1 with "05".
                queryDate = currentYear + "-" + queryMonth;
                getP().bloodPressureRecord(pageNum, pageSize, queryDate);
                break;

            case R.id.iv_add:
                // The year in currentMonth[0] is the upper bound, and at that year the tap does
                // nothing.
                if (currentYear == Integer.parseInt(currentMonth[0])) return;
                tvYear.setText(++currentYear + "年");
                // Greys the right arrow on reaching the current year; otherwise it shows the left
                // arrow as active.
                if (currentYear == Integer.parseInt(currentMonth[0])){
                    ivAdd.setImageResource(R.mipmap.icon_right_arrow_grey);
                }else {
                    ivReduce.setImageResource(R.mipmap.icon_left_arrow_black);
                }
                pageNum = 1;
                queryDate = currentYear + "-" + queryMonth;
                getP().bloodPressureRecord(pageNum, pageSize, queryDate);
                break;
        }
    }

    /**
     * 血压记录列表请求成功回调
     * @param bloodPressureRecordList
     */
    public void bloodPressureRecordSuccess(List<BloodPressureRecordBean.Data.Record> bloodPressureRecordList){
        // Both are finished because a response may answer either a pull-to-refresh or a load-more.
        srlBloodPressure.finishRefresh();
        srlBloodPressure.finishLoadMore();
        // pageNum equal to 1 covers the first load, a refresh and any change of year or month.
        if (pageNum == 1){
            bloodPressureRecordAdapter.setNewData(bloodPressureRecordList);
        }else {
            bloodPressureRecordAdapter.addData(bloodPressureRecordList);
        }
        // A page shorter than pageSize ends paging. For example, 7 records of 10 disable
        // load-more, while exactly 10 keep it on, and an empty page after that then turns it off.
        if (bloodPressureRecordList.size() < pageSize){
            srlBloodPressure.setEnableLoadMore(false);
        }else {
            srlBloodPressure.setEnableLoadMore(true);
        }
    }

    /**
     * 记录列表请求失败
     * @param message
     */
    public void bloodPressureRecordFail(String message){
        srlBloodPressure.finishRefresh();
        srlBloodPressure.finishLoadMore();
        // Undoes the increment made in onLoadMore so a retry asks for the same page: a failed page
        // 3 leaves pageNum at 2, and page 1 is never lowered.
        if (pageNum > 1) pageNum--;
        ToastUtils.showShort(this, message);
    }

    /**
     * 网络请求失败
     */
    public void showNetworkError(){
        srlBloodPressure.finishRefresh();
        srlBloodPressure.finishLoadMore();
        // Same rollback as for a failed response, so a network failure during load-more also
        // retries the same page.
        if (pageNum > 1) pageNum--;
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
