/*
 * Shows a paged, searchable list of campaigns with pull-to-refresh and load-more, and opens a
 * detail screen when an item is tapped. Every request goes through PreviousPresent.feedBackList
 * using the shared pageNum, pageSize and searchKeyword. The presenter answers through
 * feedBackListSuccess, getPreviousFail or showNetworkError. pageNum decides both which page is
 * asked for and how results are merged: page 1 replaces the adapter's data and later pages are
 * appended. Search keywords arrive as EventBus events, so the fragment registers in bindUI and
 * unregisters in onDestroy.
 */
package com.jalrator.yjstar.report.fragment;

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
import com.jalrator.yjstar.report.present.PreviousPresent;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviousFragment extends BaseFragment<PreviousPresent> {

    private SmartRefreshLayout srlPrevious;
    private RecyclerView rvPrevious;
    private CampaignAdapter campaignAdapter;
    private View emptyView;

    /**
     * Current page, counting from 1. Refresh and search reset it to 1, load-more raises it, and a
     * failed load-more lowers it again.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Sent with every request, so refresh and load-more keep filtering by the last keyword
     * searched.
     */
    private String searchKeyword = "";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_previous;
    }

    @Override
    public PreviousPresent newP() {
        return new PreviousPresent(context);
    }

    @Override
    public void bindUI(View rootView) {
        // Pairs with the unregister in onDestroy; searchEvent receives nothing before bindUI has
        // run.
        EventBus.getDefault().register(this);

        srlPrevious = rootView.findViewById(R.id.srl_previous);
        rvPrevious = rootView.findViewById(R.id.rv_previous);
        rvPrevious.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        campaignAdapter = new CampaignAdapter(context, 1);
        // Inflated with no parent; the adapter shows it in place of rows whenever its data list is
        // empty.
        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_campaign, null);
        campaignAdapter.setEmptyView(emptyView);
        rvPrevious.setAdapter(campaignAdapter);
    }

    @Override
    public void initData(Bundle bundle) {
        // The first load asks for page 1 with the empty keyword.
        getP().feedBackList(pageNum, pageSize, searchKeyword);
    }

    @Override
    public void setListener() {
        srlPrevious.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getP().feedBackList(pageNum, pageSize, searchKeyword);
            }
        });

        srlPrevious.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request so feedBackListSuccess treats the reply as an extra
                // page; the failure callbacks step it back.
                pageNum++;
                getP().feedBackList(pageNum, pageSize, searchKeyword);
            }
        });

        campaignAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Drops rapid repeat taps so the detail screen is not opened twice.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }

                Intent intent = new Intent(context, CampaignDetailsActivity.class);
                // position indexes the adapter's current data, so it matches the row as shown,
                // including appended pages.
                intent.putExtra("id", campaignAdapter.getData().get(position).getId());
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchEvent(SearchEvent searchEvent) {
        searchKeyword = searchEvent.getContent();
        // A new keyword restarts at page 1, so its result replaces the old list instead of being
        // appended to it.
        pageNum = 1;
        getP().feedBackList(pageNum, pageSize, searchKeyword);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void feedBackListSuccess(List<CampaignEntity> campaignList) {
        // Both are finished because either a refresh or a load-more may have started this request.
        srlPrevious.finishRefresh();
        srlPrevious.finishLoadMore();
        if (pageNum == 1) {
            campaignAdapter.setNewData(campaignList);
        } else {
            campaignAdapter.addData(campaignList);
        }
        // A full page means more may follow. With pageSize 10, a reply of 7 items turns load-more
        // off and a reply of 10 leaves it on.
        srlPrevious.setEnableLoadMore(campaignList.size() >= pageSize);
    }

    public void getPreviousFail(String msg) {
        // Undoes the load-more increment so the next attempt asks for the same page again; page 1
        // is never lowered.
        if (pageNum > 1) {
            pageNum--;
        }
        srlPrevious.finishRefresh();
        srlPrevious.finishLoadMore();
        ToastUtils.showShort(context, msg);
    }

    /**
     * Same page recovery as getPreviousFail, but it shows a fixed message instead of the one
     * passed in.
     */
    public void showNetworkError() {
        if (pageNum > 1) {
            pageNum--;
        }
        srlPrevious.finishRefresh();
        srlPrevious.finishLoadMore();
        ToastUtils.showShort(context, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
    }
}
