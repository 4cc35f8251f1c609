/*
 * Shows a paged list of sleep reports, which can be narrowed by a picked date and a search
 * keyword, and opens a report when a row is tapped. Every query goes through the presenter's
 * sleepReportList with the shared fields pageNum, pageSize, sleepDate and searchKeyword. The
 * presenter answers through sleepReportListSuccess, reportListFail or showNetworkError.
 * Pull-to-refresh and any change of filter set pageNum back to 1 so the result replaces the list,
 * while load-more raises it so the result is appended. The user's phone number is fetched
 * alongside the first page and passed on to the report screen.
 */
package com.jalrator.yjstar.device.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalrator.yjstar.device.adapter.ReportListAdapter;
import com.jalrator.yjstar.device.bean.ReportListBean;
import com.jalrator.yjstar.device.present.ReportListPresent;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.report.widget.DatePickerDialog;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.List;

public class ReportListActivity extends BaseActivity<ReportListPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private EditText etSearch;
    private TextView tvSearch;
    private TextView tvDate;
    private LinearLayout llDate;
    private ImageView ivDelete;
    private SmartRefreshLayout srlReportList;
    private RecyclerView rvReportList;
    private ReportListAdapter reportListAdapter;
    private View emptyView;
    /**
     * Page to request next: 1 means the response replaces the adapter data, and anything higher
     * appends to it. The failure callbacks step it back so a failed load-more can be retried on
     * the same page.
     */
    private int pageNum = 1;
    /**
     * Also the threshold for load-more: a page shorter than this is taken as the last one.
     */
    private int pageSize = 10;
    /**
     * Raw date string from the picker; empty means no date filter.
     */
    private String sleepDate = "";
    private String searchKeyword = "";
    /**
     * Set by userInfoSuccess and stays null until that call answers, in which case a null extra is
     * passed to the report screen.
     */
    private String phoneNumber;

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(true).navigationBarEnable(true).navigationBarColor(R.color.white).statusBarColor(R.color.white).statusBarDarkFont(true).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_list;
    }

    @Override
    public void bindUI(View rootview) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);
        tvDate = findViewById(R.id.tv_date);
        llDate = findViewById(R.id.ll_date);
        ivDelete = findViewById(R.id.iv_delete);
        srlReportList = findViewById(R.id.srl_report_list);
        rvReportList = findViewById(R.id.rv_report_list);
        reportListAdapter = new ReportListAdapter(this);
        rvReportList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter shows this in place of rows when its data list is empty, for example after a
        // filter matches nothing.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_campaign, null);
        TextView tvContent = emptyView.findViewById(R.id.tv_content);
        tvContent.setText("暂无睡眠报告");
        reportListAdapter.setEmptyView(emptyView);
        rvReportList.setAdapter(reportListAdapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both requests go out together with no ordering, so a row can be tapped before
        // phoneNumber is set.
        getP().sleepReportList(pageNum, pageSize, sleepDate, searchKeyword);
        getP().userInfo();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        llDate.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        keyboardListener();

        srlReportList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset to page 1 so sleepReportListSuccess replaces the list instead of appending
                // to it.
                pageNum = 1;
                getP().sleepReportList(pageNum, pageSize, sleepDate, searchKeyword);
            }
        });

        srlReportList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request is sent; reportListFail and showNetworkError undo it
                // if the request fails.
                pageNum += 1;
                getP().sleepReportList(pageNum, pageSize, sleepDate, searchKeyword);
            }
        });

        reportListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }

                Intent intent = new Intent(context, ReportActivity.class);
                int type = reportListAdapter.getData().get(position).getType();
                // Type 33 devices are identified by the report's code and every other type by its
                // dev_id; the chosen value is sent as devId.
                String devId = type == 33 ? reportListAdapter.getData().get(position).getCode() : reportListAdapter.getData().get(position).getDev_id();
                intent.putExtra("devId", devId);
                intent.putExtra("devType", type);
                intent.putExtra("sleepDate", reportListAdapter.getData().get(position).getSleep_date());
                intent.putExtra("phoneNumber", phoneNumber);

                startActivity(intent);
            }
        });
    }

    @Override
    public ReportListPresent newP() {
        return new ReportListPresent(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that checkDoubleClick rejects for this view id are dropped.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_date:
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, sleepDate);
                datePickerDialog.setOnDateListener(new DatePickerDialog.OnDateListener() {
                    @Override
                    public void onDate(String date) {
                        // The raw value is kept for queries, while the label shows it reformatted
                        // by timeToDayStr.
                        sleepDate = date;
                        tvDate.setText(DateTimeUtils.timeToDayStr(date));
                        pageNum = 1;
                        getP().sleepReportList(pageNum, pageSize, sleepDate, searchKeyword);
                    }
                });
                datePickerDialog.show();
                break;
            case R.id.iv_delete:
                // Clearing the date keeps the keyword filter and reloads from page 1.
                sleepDate = "";
                tvDate.setText("");
                pageNum = 1;
                getP().sleepReportList(pageNum, pageSize, sleepDate, searchKeyword);
                break;
            case R.id.tv_search:
                // The keyword is read only when the search button is tapped, so editing the field
                // alone does not change the list; an empty field clears the keyword filter.
                searchKeyword = etSearch.getText().toString().trim();
                pageNum = 1;
                getP().sleepReportList(pageNum, pageSize, sleepDate, searchKeyword);

                // isHide is false while the layout listener judges the keyboard open, so the
                // keyboard is hidden only when it is shown.
                if (!isHide)
                    MatchesUtils.hideKeyboard(this);
                break;
        }
    }

    /**
     * 用户资料成功
     */
    public void userInfoSuccess(UserInfoBean.Data data) {
        // A null result leaves any earlier phone number in place.
        if (data != null) {
            phoneNumber = data.getPhone_number();
        }
    }

    /**
     * 成功
     */
    public void sleepReportListSuccess(List<ReportListBean.Data.Report> reportList) {
        srlReportList.finishRefresh();
        srlReportList.finishLoadMore();

        // pageNum tells which request this result answers: 1 replaces the rows, and a higher page
        // appends them.
        if (pageNum == 1) {
            reportListAdapter.setNewData(reportList);
        } else {
            reportListAdapter.addData(reportList);
        }

        // With pageSize 10, a page of 10 keeps load-more on and a page of 7 turns it off. A later
        // refresh that returns a full page turns it back on.
        boolean isEnable = reportList.size() < pageSize ? false : true;
        srlReportList.setEnableLoadMore(isEnable);
    }

    /**
     * 失败
     */
    public void reportListFail(String msg) {
        srlReportList.finishRefresh();
        srlReportList.finishLoadMore();

        // Only load-more pages are rolled back, so a failed first page keeps pageNum at 1. A
        // failed request for page 3 leaves pageNum at 2, and the next load-more asks for page 3
        // again.
        if (pageNum > 1) pageNum -= 1;
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        srlReportList.finishRefresh();
        srlReportList.finishLoadMore();

        if (pageNum > 1) pageNum -= 1;
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    /**
     * Written by the layout listener in keyboardListener and read when searching; true means the
     * keyboard is judged hidden.
     */
    private boolean isHide;

    private void keyboardListener() {
        final View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                int screenHeight = rootView.getRootView().getHeight();
                // The gap between the window's height and the bottom of its visible frame is the
                // height taken by the keyboard.
                int keyboardHeight = screenHeight - r.bottom;

                // Any gap over 15% of the height counts as the keyboard. With a height of 2000, a
                // gap of 800 exceeds 300 and means shown, while a gap of 100 means hidden.
                if (keyboardHeight > screenHeight * 0.15) {//说明 这时弹出键盘了
                    if (isHide) {//防止多次进入这里
                        isHide = false;
                    }

                } else {//说明隐藏键盘了
                    if (!isHide) {//防止多次进入这里
                        isHide = true;
                    }
                }

            }

        });
    }
}
