/*
 * Shows a paged, pull-to-refresh list of campaign entries fetched through TravelReportPresent and
 * filtered by a search keyword that arrives over EventBus. bindUI wires the list and adapter and
 * registers for events, and initData requests the first page. Refresh, load-more and search each
 * set pageNum and call travelReport. The presenter reports back through travelReportSuccess,
 * travelReportFail or showNetworkError. pageNum is the shared state: the success callback reads it
 * to choose between replacing and appending, and the failure callbacks roll it back.
 */
package com.jalrator.yjstar.warning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.main.event.SearchEvent;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.report.adapter.CampaignAdapter;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.warning.present.TravelReportPresent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TravelReportFragment extends BaseFragment<TravelReportPresent> {

    private SmartRefreshLayout srlTravelReport;
    private RecyclerView rvTravelReport;

    private CampaignAdapter campaignAdapter;
    private View emptyView;

    /**
     * One-based page counter. It is set before each request and read again by the callbacks, so it
     * must not change while a request is in flight.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Starts empty and is reused by refresh and load-more, so paging keeps the last search filter.
     */
    private String searchKeyword = "";

    @Override
    public void bindUI(View rootView) {
        // Needed for searchEvent to be delivered; onDestroy undoes it.
        EventBus.getDefault().register(this);
        //初始化控件
        srlTravelReport = rootView.findViewById(R.id.srl_travel_report);
        rvTravelReport = rootView.findViewById(R.id.rv_travel_report);
        rvTravelReport.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        campaignAdapter = new CampaignAdapter(context, 1);
        // Inflated without a parent; the adapter shows it whenever its data is empty.
        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_campaign, null);
        campaignAdapter.setEmptyView(emptyView);
        rvTravelReport.setAdapter(campaignAdapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getP().travelReport(pageNum, pageSize, searchKeyword);
    }

    @Override
    public void setListener() {
        srlTravelReport.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getP().travelReport(pageNum, pageSize, searchKeyword);
            }
        });

        srlTravelReport.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request; travelReportFail and showNetworkError step it
                // back if the page fails.
                pageNum++;
                getP().travelReport(pageNum, pageSize, searchKeyword);
            }
        });

        campaignAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Repeated taps caught by isFastDoubleClick are dropped, so only one detail screen
                // opens.
                if (NoDoubleClickUtils.isFastDoubleClick()) return;
                Intent intent = new Intent(context, CampaignDetailsActivity.class);
                intent.putExtra("id", campaignAdapter.getData().get(position).getId());
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
    }

    @Override
    public TravelReportPresent newP() {
        return new TravelReportPresent(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_travel_report;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchEvent(SearchEvent event) {
        // A new keyword replaces the old one, and pageNum goes back to 1 so the results replace
        // the list instead of being appended.
        searchKeyword = event.getContent();
        pageNum = 1;
        getP().travelReport(pageNum, pageSize, searchKeyword);
    }

    public void travelReportSuccess(List<CampaignEntity> list) {
        srlTravelReport.finishRefresh();
        srlTravelReport.finishLoadMore();
        // Page 1 comes from the first load, a refresh or a search, so it replaces the list; later
        // pages append.
        if (pageNum == 1) {
            campaignAdapter.setNewData(list);
        } else {
            campaignAdapter.addData(list);
        }
        // A full page means more may follow. With pageSize 10, a page of 10 keeps load-more on,
        // while a page of 7 marks the last page and turns it off.
        srlTravelReport.setEnableLoadMore(list.size() >= pageSize);
    }

    public void travelReportFail(String msg) {
        // Undoes onLoadMore's increment so the next load-more asks for the same page again; page 1
        // is never lowered.
        if (pageNum > 1) pageNum--;
        srlTravelReport.finishRefresh();
        srlTravelReport.finishLoadMore();
        ToastUtils.showShort(context, msg);
    }

    public void showNetworkError() {
        // Same rollback as travelReportFail, so a retried load-more requests the page that failed.
        if (pageNum > 1) pageNum--;
        srlTravelReport.finishRefresh();
        srlTravelReport.finishLoadMore();
        ToastUtils.showShort(context, "网络请求失败，请稍后再试");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
