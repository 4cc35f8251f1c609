/*
 * Shows a customer's stored-card consumption records as a paged list grouped by month, with a
 * balance that can be hidden or shown. With a customerId, initData requests the consume-type codes
 * and the member info. The type list arriving triggers the first page load, and each page goes
 * through rechargeListSuccess. That method attaches type names, inserts month header rows and
 * marks the last entry of each month before replacing or appending the adapter data. pageNum is
 * shared by refresh, load-more, the success handler and the two failure handlers, which roll it
 * back.
 */
package com.jalrator.yjstar.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.CampaignTypeBean;
import com.jalrator.yjstar.mine.adapter.StoreCardAdapter;
import com.jalrator.yjstar.mine.bean.MemberInfoBean;
import com.jalrator.yjstar.mine.bean.RechargeBean;
import com.jalrator.yjstar.mine.bean.RechargeEntity;
import com.jalrator.yjstar.mine.present.StoreCardPresent;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   消费明细
 */
public class StoreCardActivity extends BaseActivity<StoreCardPresent> implements View.OnClickListener {

    private ImageView ivBack,ivEyes;
    private TextView tvBalance,tvUnit,tvContent;
    private LinearLayout llEyes;
    private SmartRefreshLayout srlStoreCard;
    private RecyclerView rvStoreCard;
    private View viewStatusBarBg;
    private View emptyView;
    private StoreCardAdapter storeCardAdapter;
    /**
     * balance holds "0.00" until memberInfoSuccess replaces it, and it is written to tvBalance
     * only when the eye toggle is opened.
     */
    private String customerId, balance = "0.00";
    private boolean isOpenEyes = false;
    /**
     * pageNum is 1-based and is the page currently requested; pageSize is also the threshold that
     * decides whether more pages exist.
     */
    private int pageNum = 1, pageSize = 10;

    /**
     * Stays null until getTypeIdSuccess runs; while null, entries keep whatever name and param1
     * they arrived with.
     */
    private List<CampaignTypeBean.Data>mRechargeTypeList;//充值类型

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llEyes = (LinearLayout) findViewById(R.id.ll_eyes);
        ivEyes = (ImageView) findViewById(R.id.iv_eyes);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        srlStoreCard = (SmartRefreshLayout) findViewById(R.id.srl_store_card);
        rvStoreCard = (RecyclerView) findViewById(R.id.rv_store_card);
        // The two layouts serve entry rows and month header rows; the adapter starts with no data,
        // so the empty view shows until a page arrives.
        storeCardAdapter = new StoreCardAdapter(R.layout.item_store_card, R.layout.item_store_card_head, null);
        emptyView = LayoutInflater.from(StoreCardActivity.this).inflate(R.layout.layout_empty_campaign, null);
        tvContent = emptyView.findViewById(R.id.tv_content);
        tvContent.setText("暂无消费明细");
        storeCardAdapter.setEmptyView(emptyView);
        rvStoreCard.setAdapter(storeCardAdapter);
        rvStoreCard.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_card;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        customerId = getIntent().getStringExtra("customerId");
        if (!TextUtils.isEmpty(customerId)) {
            // The type codes are requested first because getTypeIdSuccess is what starts the first
            // list load; memberInfo runs independently and only feeds the balance.
            getP().getTypeId("CONSUME_TYPE");
            getP().memberInfo(customerId);
        } else {
            // Without a customer, nothing can be loaded, so the list is cleared to show the empty
            // view and both pull gestures are turned off.
            storeCardAdapter.setNewData(null);
            srlStoreCard.setEnableRefresh(false);
            srlStoreCard.setEnableLoadMore(false);
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        llEyes.setOnClickListener(this);
        srlStoreCard.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!TextUtils.isEmpty(customerId)) {
                    // Refresh always restarts at page 1, which makes rechargeListSuccess replace
                    // the adapter data instead of appending.
                    pageNum = 1;
                    getP().rechargeList(customerId, pageNum, pageSize);
                }
            }
        });
        srlStoreCard.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!TextUtils.isEmpty(customerId)) {
                    // pageNum is advanced before the request; storeCardFail and showNetworkError
                    // step it back if the request fails.
                    pageNum++;
                    getP().rechargeList(customerId, pageNum, pageSize);
                }
            }
        });
    }

    @Override
    public StoreCardPresent newP() {
        return new StoreCardPresent(this);
    }

    public void memberInfoSuccess(MemberInfoBean.Data data) {
        if (data != null) {
            balance = data.getMembership_amount();
        }
    }

    public void getTypeIdSuccess(List<CampaignTypeBean.Data> list){
        mRechargeTypeList=list;
        // Loads whatever page pageNum currently points at, which is 1 on the first call from
        // initData.
        getP().rechargeList(customerId, pageNum, pageSize);
    }
    /**
     * Builds the adapter rows for one page. For example, with pageSize 10 and page 1 holding three
     * entries from months 03, 03 and 02, it produces header 03, entry, entry (marked last), header
     * 02, entry (marked last, because 3 < 10), and load-more is turned off.
     */
    public void rechargeListSuccess(List<RechargeEntity> list) {
        srlStoreCard.finishRefresh();
        srlStoreCard.finishLoadMore();
        List<RechargeBean> beanList = new ArrayList<>();
        for (RechargeEntity entity : list) {
            if (mRechargeTypeList!=null){
                for (CampaignTypeBean.Data data:mRechargeTypeList){
                    // consume_type is turned into a string before being compared with the type
                    // code; if several codes match, the last match's name and param1 win.
                    if (data.getCode().equals(entity.getConsume_type()+"")){
                        entity.setParam1(data.getParam1());
                        entity.setName(data.getName());
                    }
                }
            }

            // month of the previous item, used to insert a month header when it changes
            String lastTime = "";
            // On page 1 the first entry has no predecessor, so it always gets a month header;
            // later pages compare their first entry with the last row already in the adapter, so a
            // month that continues across pages gets no second header.
            if (pageNum == 1) {
                if (beanList.size() != 0) {
                    lastTime = DateTimeUtils.timeStrToDateStr(beanList.get(beanList.size() - 1).t.getCreate_time()).split("-")[1];
                }
            } else {
                if (beanList.size() == 0) {
                    lastTime = DateTimeUtils.timeStrToDateStr(storeCardAdapter.getData().get(storeCardAdapter.getData().size() - 1).t.getCreate_time()).split("-")[1];
                } else {
                    lastTime = DateTimeUtils.timeStrToDateStr(beanList.get(beanList.size() - 1).t.getCreate_time()).split("-")[1];
                }
            }
            // Only the second '-'-separated field of the formatted date is compared, so two
            // entries share a group when that field is equal.
            String currentTime = DateTimeUtils.timeStrToDateStr(entity.getCreate_time()).split("-")[1];
            // Before starting a new month header, the previous entry closes its group by being
            // marked last; on a later page that entry may be the adapter's final row from the
            // previous page.
            if (!currentTime.equals(lastTime)) {
                if (pageNum == 1) {
                    if (beanList.size() > 0) {
                        beanList.get(beanList.size() - 1).t.setLast(true);
                    }
                } else {
                    if (beanList.size() > 0) {
                        beanList.get(beanList.size() - 1).t.setLast(true);
                    } else {
                        storeCardAdapter.getData().get(storeCardAdapter.getData().size() - 1).t.setLast(true);
                    }

                }
                beanList.add(new RechargeBean(true, DateTimeUtils.timeToMonth(entity.getCreate_time())));
            }
            beanList.add(new RechargeBean(entity));
        }
        // A short page means no more data, so the final entry is marked last; if the page came
        // back empty, the adapter's existing final row is marked instead.
        if (list.size() < pageSize) {
            if (pageNum == 1) {
                if (beanList.size() > 0) {
                    beanList.get(beanList.size() - 1).t.setLast(true);
                }
            } else {
                if (beanList.size() > 0) {
                    beanList.get(beanList.size() - 1).t.setLast(true);
                } else {
                    storeCardAdapter.getData().get(storeCardAdapter.getData().size() - 1).t.setLast(true);
                }

            }
        }

        // Page 1 replaces everything, covering both the first load and pull-to-refresh; later
        // pages append.
        if (pageNum == 1) {
            storeCardAdapter.setNewData(beanList);
        } else {
            storeCardAdapter.addData(beanList);
        }
        // Load-more stays enabled only while full pages keep arriving.
        srlStoreCard.setEnableLoadMore(list.size() >= pageSize);
    }

    public void storeCardFail(String msg) {
        // Undoes the increment made by onLoadMore so the next load-more asks for the same page
        // again; page 1 is never decremented.
        if (pageNum > 1) {
            pageNum--;
        }
        srlStoreCard.finishRefresh();
        srlStoreCard.finishLoadMore();
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError(){
        if (pageNum > 1) {
            pageNum--;
        }
        srlStoreCard.finishRefresh();
        srlStoreCard.finishLoadMore();
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    public void onClick(View view) {
        // Taps that the double-click check rejects are ignored.
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_eyes:
                isOpenEyes = !isOpenEyes;
                ivEyes.setImageResource(isOpenEyes ? R.mipmap.icon_open_eye : R.mipmap.icon_close_eye);
                // The real balance is shown only while the eye is open; closed, it is masked and
                // the unit is hidden.
                tvBalance.setText(isOpenEyes ? balance : "****");
                tvUnit.setVisibility(isOpenEyes ? View.VISIBLE : View.GONE);

                break;

        }

    }
}
