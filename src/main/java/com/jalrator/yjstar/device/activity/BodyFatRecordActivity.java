/*
 * Shows the user's body-test records one page at a time for a chosen year and month. A horizontal
 * strip lists twelve months, and two arrows step the year. initData starts from the current
 * year-month. Each change of month or year, each pull-to-refresh and each load-more rebuilds
 * queryDate as year-month, sets pageNum and asks BodyFatRecordPresent for a page. The presenter
 * answers through bodyFatRecordSuccess, bodyFatRecordFail or showNetworkError, which end the
 * refresh animation and use the shared pageNum to replace or append rows, or to step the page
 * back.
 */
package com.jalrator.yjstar.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.jalrator.yjstar.device.adapter.BodyFatRecordAdapter;
import com.jalrator.yjstar.device.bean.AnswerEntity;
import com.jalrator.yjstar.device.bean.BodyFatEntity;
import com.jalrator.yjstar.device.present.BodyFatRecordPresent;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 体测记录页面
 */
public class BodyFatRecordActivity extends BaseActivity<BodyFatRecordPresent> implements View.OnClickListener {

    private ImageView ivBack, ivReduce, ivAdd;

    private TextView tvYear;

    private SmartRefreshLayout srlBodyFat;

    private RecyclerView rvBodyFat, rvMonth;

    private BodyFatRecordAdapter bodyFatRecordAdapter;

    private BodyFatMonthAdapter bodyFatMonthAdapter;

    /**
     * Page to fetch next, starting at 1. Every new query resets it to 1, so the success callback
     * replaces the list instead of appending to it.
     */
    private int pageNum = 1;
    /**
     * Rows asked for per page. A reply shorter than this is treated as the last page.
     */
    private int pageSize = 10;

    private View viewStatusBarBg;

    /**
     * Year being browsed. The arrows move it between 1950 and the year held in currentMonth[0].
     */
    private int currentYear;

    /**
     * queryMonth starts as the month part of the current date and is zero-padded on month taps.
     * queryDate joins it to currentYear as year-month; for example, month 3 gives currentYear-03.
     */
    private String queryDate, queryMonth;

    /**
     * Today's year-month split on '-'. Index 0 is the year and index 1 the month; it is kept so
     * the forward arrow can stop at this year.
     */
    private String[] currentMonth;

    @Override
    public int getLayoutId() {
        return R.layout.activity_body_fat_record;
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
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);

        ImmersionBar.setStatusBarView(this, viewStatusBarBg);

        ivBack = findViewById(R.id.iv_back);

        tvYear = findViewById(R.id.tv_year);

        ivReduce = findViewById(R.id.iv_reduce);

        ivAdd = findViewById(R.id.iv_add);

        srlBodyFat = findViewById(R.id.srl_body_fat);

        rvBodyFat = findViewById(R.id.rv_body_fat);
        rvBodyFat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bodyFatRecordAdapter = new BodyFatRecordAdapter(this, 1);
        rvBodyFat.setAdapter(bodyFatRecordAdapter);

        rvMonth = findViewById(R.id.rv_month);
        // Horizontal strip that holds the twelve month entries.
        rvMonth.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bodyFatMonthAdapter = new BodyFatMonthAdapter(this);
        rvMonth.setAdapter(bodyFatMonthAdapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 获取当前的月份
        currentMonth = DateTimeUtils.getCurrentMonth().split("-");
        currentYear = Integer.parseInt(currentMonth[0]);
        queryMonth = currentMonth[1];
        tvYear.setText(currentYear + "年");


        // 初始化月份列表
        List<AnswerEntity> answerEntityList = new ArrayList<>();
        // Builds twelve entries labelled "1" to "12" without padding and pre-selects the one equal
        // to the current month. Parsing a queryMonth of "03" gives 3, which marks the third entry.
        for (int i = 1; i < 13; i++) {
            AnswerEntity answerEntity = new AnswerEntity();
            answerEntity.setAnswer(i + "");

            if (i == Integer.parseInt(queryMonth)) {
                answerEntity.setSelect(true);
            }

            answerEntityList.add(answerEntity);
        }
        bodyFatMonthAdapter.setNewData(answerEntityList);

        // Positions are zero-based, so month 3 scrolls to index 2 and brings the selected month
        // into view.
        rvMonth.scrollToPosition(Integer.parseInt(queryMonth) - 1);


        // The first request uses the current year and the month part exactly as it came from the
        // date string.
        queryDate = currentYear + "-" + queryMonth;

        // 体测记录
        getP().bodyFatRecord(pageNum, pageSize, queryDate);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);

        ivReduce.setOnClickListener(this);
        ivAdd.setOnClickListener(this);

        bodyFatMonthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: marks the tapped month, clears every other entry, then redraws
                // the whole strip.
                bodyFatMonthAdapter.getData().get(position).setSelect(true);

                for (int i = 0; i < bodyFatMonthAdapter.getData().size(); i++) {
                    if (i != position) {
                        bodyFatMonthAdapter.getData().get(i).setSelect(false);
                    }
                }

                bodyFatMonthAdapter.notifyDataSetChanged();

                // A new month always starts again from the first page.
                pageNum = 1;

                queryMonth = bodyFatMonthAdapter.getData().get(position).getAnswer();

                // Entries hold "1" to "12", so months below 10 get a leading zero. Tapping
                // position 2 gives "3", then "03", which keeps the year-month query two digits
                // wide.
                if (Integer.parseInt(queryMonth) < 10) {
                    queryMonth = "0" + queryMonth;
                }

                queryDate = currentYear + "-" + queryMonth;

                // 体测记录
                getP().bodyFatRecord(pageNum, pageSize, queryDate);
            }
        });

        bodyFatRecordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ll_body_fat) {
                    // Expands the tapped record and collapses all others, so at most one record
                    // shows its details.
                    bodyFatRecordAdapter.getData().get(position).setExpand(true);

                    for (int i = 0; i < bodyFatRecordAdapter.getData().size(); i++) {
                        if (i != position) {
                            bodyFatRecordAdapter.getData().get(i).setExpand(false);
                        }
                    }

                    bodyFatRecordAdapter.notifyDataSetChanged();
                }
            }
        });

        srlBodyFat.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads page 1 for the same queryDate.
                pageNum = 1;

                // 体测记录
                getP().bodyFatRecord(pageNum, pageSize, queryDate);
            }
        });

        srlBodyFat.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request. The failure callbacks step it back if
                // the page does not arrive.
                pageNum++;

                // 体测记录
                getP().bodyFatRecord(pageNum, pageSize, queryDate);
            }
        });
    }

    @Override
    public BodyFatRecordPresent newP() {
        return new BodyFatRecordPresent(this);
    }

    @Override
    public void onClick(View view) {
        // Ignores the click when the helper rejects it for this view id.
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId())) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_reduce:
                // 1950 is the lower bound, and a tap there changes nothing and sends no request.
                // Reaching 1950 greys the back arrow; any other step back turns the forward arrow
                // black again, since a later year now exists.
                if (currentYear == 1950) {
                    return;
                }

                --currentYear;

                tvYear.setText(currentYear + "年");

                if (currentYear == 1950) {
                    ivReduce.setImageResource(R.mipmap.icon_left_arrow_grey);
                } else {
                    ivAdd.setImageResource(R.mipmap.icon_right_arrow_black);
                }

                pageNum = 1;

                // Keeps the chosen month, swaps only the year and restarts at page 1.
                queryDate = currentYear + "-" + queryMonth;

                // 体测记录
                getP().bodyFatRecord(pageNum, pageSize, queryDate);
                break;
            case R.id.iv_add:
                // The year from currentMonth[0] is the upper bound. Reaching it greys the forward
                // arrow; otherwise the back arrow is shown black again.
                if (currentYear == Integer.parseInt(currentMonth[0])) {
                    return;
                }

                ++currentYear;

                tvYear.setText(currentYear + "年");

                if (currentYear == Integer.parseInt(currentMonth[0])) {
                    ivAdd.setImageResource(R.mipmap.icon_right_arrow_grey);
                } else {
                    ivReduce.setImageResource(R.mipmap.icon_left_arrow_black);
                }

                pageNum = 1;

                queryDate = currentYear + "-" + queryMonth;

                // 体测记录
                getP().bodyFatRecord(pageNum, pageSize, queryDate);
                break;
        }
    }

    /**
     * 体测记录成功
     */
    public void bodyFatRecordSuccess(List<BodyFatEntity> bodyFatRecordList) {
        // Both finish calls run whichever gesture started the request, so any refresh or load-more
        // animation stops.
        srlBodyFat.finishRefresh();
        srlBodyFat.finishLoadMore();

        // Page 1 replaces the list, and later pages append to it.
        if (pageNum == 1) {
            bodyFatRecordAdapter.setNewData(bodyFatRecordList);
        } else {
            bodyFatRecordAdapter.addData(bodyFatRecordList);
        }

        // A short page ends paging. With pageSize 10, a reply of 7 rows turns load-more off, while
        // a full 10 leaves it on. An empty first page clears the list and also disables load-more.
        if (bodyFatRecordList.size() < pageSize) {
            srlBodyFat.setEnableLoadMore(false);
        } else {
            srlBodyFat.setEnableLoadMore(true);
        }
    }

    /**
     * 体测记录失败
     */
    public void bodyFatRecordFail(String errMsg) {
        srlBodyFat.finishRefresh();
        srlBodyFat.finishLoadMore();

        // Undoes the increment from onLoadMore so the next load-more asks for the same page again.
        // For example, a failure on page 3 leaves pageNum at 2. Page 1 is never decremented.
        if (pageNum > 1) {
            pageNum--;
        }

        ToastUtils.showShort(this, errMsg);
    }

    /**
     * Same cleanup and page rollback as a failed reply, followed by a fixed network message.
     */
    public void showNetworkError() {
        srlBodyFat.finishRefresh();
        srlBodyFat.finishLoadMore();

        if (pageNum > 1) {
            pageNum--;
        }

        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
