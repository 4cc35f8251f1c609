/*
 * Shows a paged list of uric acid or total cholesterol records for one chosen year and month,
 * picked by the integer "type" extra. bindUI finds the views and reads the type, initData selects
 * today's year and month and requests page one, and setListener and onClick re-run the same
 * presenter request whenever the month, year or page changes. The public methods at the end take
 * the result or failure and update the list and the refresh layout. pageNum, queryDate and
 * currentYear are shared by all these paths; each change of month or year and each pull-to-refresh
 * resets pageNum to 1, so the next result replaces the list instead of appending to it.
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
import com.jalrator.yjstar.device.adapter.BodyFatMonthAdapter;
import com.jalrator.yjstar.device.adapter.HistoryRecordAdapter;
import com.jalrator.yjstar.device.bean.AnswerEntity;
import com.jalrator.yjstar.device.bean.BloodPressureRecordBean;
import com.jalrator.yjstar.device.present.HistoryRecordPresent;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录
 */
public class HistoryRecordActivity extends BaseActivity<HistoryRecordPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvYear;
    private ImageView ivReduce;
    private ImageView ivAdd;
    private SmartRefreshLayout srlHistoryRecord;
    private RecyclerView rvHistoryRecord, rvMonth;
    private HistoryRecordAdapter historyRecordAdapter;
    private BodyFatMonthAdapter bodyFatMonthAdapter;

    /**
     * Only 2 (uric acid) and 3 (total cholesterol) trigger a request; any other value leaves the
     * title unset and loads nothing.
     */
    private int type;
    /**
     * Year shown in tvYear and used in queries; it moves between 1950 and the year in
     * currentMonth[0].
     */
    private int currentYear;
    /**
     * Month part of queryDate; after a month tap it is always two digits.
     */
    private String queryMonth;
    /**
     * Today's year and month from DateTimeUtils, split on the hyphen; index 0 is also the upper
     * limit for currentYear.
     */
    private String[] currentMonth;
    /**
     * Year-month key sent to the presenter, built as currentYear, a hyphen and queryMonth.
     */
    private String queryDate;
    /**
     * One-based page index; load-more raises it and the failure callbacks step it back.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    @Override
    public int getLayoutId() {
        return R.layout.activity_history_record;
    }

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = (View) findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvYear = findViewById(R.id.tv_year);
        ivReduce = findViewById(R.id.iv_reduce);
        ivAdd = findViewById(R.id.iv_add);
        srlHistoryRecord = findViewById(R.id.srl_history_record);
        rvHistoryRecord = findViewById(R.id.rv_history_record);
        rvHistoryRecord.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Read before the adapter is built, because the adapter takes the type in its constructor.
        type = getIntent().getIntExtra("type", 0);
        historyRecordAdapter = new HistoryRecordAdapter(this, type, 1);
        rvHistoryRecord.setAdapter(historyRecordAdapter);

        rvMonth = findViewById(R.id.rv_month);
        rvMonth.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        bodyFatMonthAdapter = new BodyFatMonthAdapter(this);
        rvMonth.setAdapter(bodyFatMonthAdapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Later code needs exactly two hyphen-separated parts: a year and a month that
        // Integer.parseInt accepts.
        currentMonth = DateTimeUtils.getCurrentMonth().split("-");
        currentYear = Integer.parseInt(currentMonth[0]);
        queryMonth = currentMonth[1];
        tvYear.setText(currentYear + "年");

        List<AnswerEntity> answerEntityList = new ArrayList<>();
        // Builds twelve entries with labels "1" to "12" and marks the one for today's month as
        // selected; parseInt makes a padded month such as "05" match entry 5.
        for (int i = 1; i < 13; i++) {
            AnswerEntity answerEntity = new AnswerEntity();
            answerEntity.setAnswer("" + i);
            if (i == Integer.parseInt(queryMonth))
                answerEntity.setSelect(true);
            answerEntityList.add(answerEntity);
        }
        bodyFatMonthAdapter.setNewData(answerEntityList);
        // Entries are zero-based, so month m is at position m - 1; for month 12 it scrolls to
        // position 11.
        rvMonth.scrollToPosition(Integer.parseInt(queryMonth) - 1);

        queryDate = currentYear + "-" + queryMonth;
        if (type == 2) {
            tvTitle.setText("尿酸历史记录");
            getP().uricAcidRecord(pageNum, pageSize, queryDate);
        } else if (type == 3) {
            tvTitle.setText("总胆固醇历史记录");
            getP().totalCholesterolRecord(pageNum, pageSize, queryDate);
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        ivReduce.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        bodyFatMonthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((AnswerEntity) bodyFatMonthAdapter.getData().get(position)).setSelect(true);
                for (int i = 0; i < bodyFatMonthAdapter.getData().size(); i++) {
                    if (i != position)
                        ((AnswerEntity) bodyFatMonthAdapter.getData().get(i)).setSelect(false);
                }
                bodyFatMonthAdapter.notifyDataSetChanged();

                pageNum = 1;
                queryMonth = ((AnswerEntity) bodyFatMonthAdapter.getData().get(position)).getAnswer();
                // Pads one-digit labels so the query keeps the same two-digit month as at
                // start-up: label "3" becomes "03", while "12" stays unchanged.
                if (Integer.parseInt(queryMonth) < 10)
                    queryMonth = "0" + queryMonth;
                queryDate = currentYear + "-" + queryMonth;
                if (type == 2) {
                    getP().uricAcidRecord(pageNum, pageSize, queryDate);
                } else if (type == 3) {
                    getP().totalCholesterolRecord(pageNum, pageSize, queryDate);
                }

            }
        });

        srlHistoryRecord.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh reloads the first page of the current queryDate and keeps the year and
                // month as they are.
                pageNum = 1;
                if (type == 2) {
                    getP().uricAcidRecord(pageNum, pageSize, queryDate);
                } else if (type == 3) {
                    getP().totalCholesterolRecord(pageNum, pageSize, queryDate);
                }
            }
        });

        srlHistoryRecord.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request; if the request fails, historyRecordFail or
                // showNetworkError lowers it again.
                pageNum++;
                if (type == 2) {
                    getP().uricAcidRecord(pageNum, pageSize, queryDate);
                } else if (type == 3) {
                    getP().totalCholesterolRecord(pageNum, pageSize, queryDate);
                }
            }
        });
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
    public HistoryRecordPresent newP() {
        return new HistoryRecordPresent(this);
    }

    @Override
    public void onClick(View v) {
        // A tap counts only when NoDoubleClickUtils reports it is not a quick repeat on the same
        // view id.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId()))
            return;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_reduce:
                // 1950 is the lowest year this screen allows; the check runs before decrementing,
                // so currentYear never goes below it.
                if (currentYear == 1950)
                    return;
                currentYear--;
                tvYear.setText(currentYear + "年");
                // Greys the left arrow when the lower limit is reached; in every other case the
                // right arrow turns black, because a lower year always leaves a later year to move
                // to.
                if (currentYear == 1950) {
                    ivReduce.setImageResource(R.mipmap.icon_left_arrow_grey);
                } else {
                    ivAdd.setImageResource(R.mipmap.icon_right_arrow_black);
                }
                pageNum = 1;
                queryDate = currentYear + "-" + queryMonth;
                if (type == 2) {
                    getP().uricAcidRecord(pageNum, pageSize, queryDate);
                } else if (type == 3) {
                    getP().totalCholesterolRecord(pageNum, pageSize, queryDate);
                }
                break;
            case R.id.iv_add:
                // The upper limit is today's year, parsed again from currentMonth[0].
                if (currentYear == Integer.parseInt(currentMonth[0]))
                    return;
                currentYear++;
                tvYear.setText(currentYear + "年");
                // Greys the right arrow when today's year is reached; otherwise the left arrow
                // turns black.
                if (currentYear == Integer.parseInt(currentMonth[0])) {
                    ivAdd.setImageResource(R.mipmap.icon_right_arrow_grey);
                } else {
                    ivReduce.setImageResource(R.mipmap.icon_left_arrow_black);
                }
                pageNum = 1;
                // Keeps the selected month and changes only the year, so the same month is shown
                // for the new year.
                queryDate = currentYear + "-" + queryMonth;
                if (type == 2) {
                    getP().uricAcidRecord(pageNum, pageSize, queryDate);
                } else if (type == 3) {
                    getP().totalCholesterolRecord(pageNum, pageSize, queryDate);
                }
                break;
        }
    }

    public void historyRecordSuccess(List<BloodPressureRecordBean.Data.Record> historyRecordList) {
        // Both finish calls are made, because the same callback answers a refresh and a load-more.
        srlHistoryRecord.finishRefresh();
        srlHistoryRecord.finishLoadMore();
        // Page 1 replaces the list, and any later page is appended to it.
        if (pageNum == 1) {
            historyRecordAdapter.setNewData(historyRecordList);
        } else {
            historyRecordAdapter.addData(historyRecordList);
        }
        // A short page means there is no more data: with pageSize 10, a result of 7 records turns
        // load-more off, while 10 records leave it on.
        srlHistoryRecord.setEnableLoadMore(historyRecordList.size() >= pageSize);
    }

    public void historyRecordFail(String msg) {
        // Undoes the load-more increment, so the next load-more asks for the same page again; if
        // page 3 fails, pageNum returns to 2 and the next pull asks for 3. Page 1 is never
        // lowered.
        if (pageNum > 1)
            pageNum--;
        srlHistoryRecord.finishRefresh();
        srlHistoryRecord.finishLoadMore();
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        // Same rollback as historyRecordFail, followed by a fixed network-error message instead of
        // the server's message.
        if (pageNum > 1)
            pageNum--;
        srlHistoryRecord.finishRefresh();
        srlHistoryRecord.finishLoadMore();
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

}
