/*
 * Shows one user's mall orders as a paged, pull-to-refresh list, filtered by a status tab and a
 * search keyword. The fields type, pageNum, pageSize, condition and userId hold the query state. A
 * full reload (initData, a tab or search click, pull-to-refresh, a payment event) sets pageNum
 * back to 1 and asks the presenter for that page, while load-more moves pageNum forward.
 * getOrderListSuccess, mallOrderFail and showNetworkError close the refresh and load-more
 * indicators, and pageNum decides whether a result replaces the list or is appended. Tapping an
 * order opens the confirm screen when its orderState is 0 and the details screen otherwise.
 */
package com.jalrator.yjstar.mine.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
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
import com.jalrator.yjstar.main.event.PaySuccessEvent;
import com.jalrator.yjstar.mine.adapter.MallOrderAdapter;
import com.jalrator.yjstar.mine.bean.MyRegistrationBean;
import com.jalrator.yjstar.mine.present.MallOrderPresent;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.warning.activity.ConfirmOrderActivity;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 我的商城订单
 */
public class MallOrderActivity extends BaseActivity<MallOrderPresent> implements View.OnClickListener {

    private ImageView ivBack;
    /**
     * Six status tabs; the one clicked is drawn in sans-serif-medium at 16sp and the rest in the
     * normal face at 14sp, and each sets its own type value sent with the request.
     */
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private TextView tvFour;
    private TextView tvFive;
    private TextView tvSix;
    private TextView tvSearch;
    private EditText etSearch;
    private SmartRefreshLayout srlMallOrder;
    private RecyclerView rvMallOrder;
    /**
     * Built in bindUI with an empty view attached, so an empty result shows the "no orders" layout
     * instead of a blank list.
     */
    private MallOrderAdapter mallOrderAdapter;
    private View emptyView;
    private View viewStatusBarBg;

    //订单类型
    private int type = 0;
    //本地当前页数
    private int pageNum = 1;
    //每页多少条数据
    private int pageSize = 10;
    //搜索条件
    private String condition = "";
    /**
     * Read from the "userId" intent extra in initData; getStringExtra gives null when the extra is
     * absent, and that null is passed to every request.
     */
    private String userId;
    //键盘是否已隐藏
    private boolean isHide;

    /**
     * Registers with EventBus before any view lookup so paySuccessEvent can be delivered;
     * onDestroy unregisters to balance this call.
     */
    @Override
    public void bindUI(View rootView) {
        //注册EventBus
        EventBus.getDefault().register(this);
        // The status bar placeholder view is assigned and handed to ImmersionBar in one
        // expression.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvOne = (TextView) findViewById(R.id.tv_one);
        tvTwo = (TextView) findViewById(R.id.tv_two);
        tvThree = (TextView) findViewById(R.id.tv_three);
        tvFour = (TextView) findViewById(R.id.tv_four);
        tvFive = (TextView) findViewById(R.id.tv_five);
        tvSix = (TextView) findViewById(R.id.tv_six);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        srlMallOrder = (SmartRefreshLayout) findViewById(R.id.srl_mall_order);
        rvMallOrder = (RecyclerView) findViewById(R.id.rv_mall_order);
        mallOrderAdapter = new MallOrderAdapter(this);
        rvMallOrder.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        //加载空页面
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_campaign, null);
        // The empty layout is inflated with no parent, and its text is replaced because the layout
        // is shared with other screens.
        TextView tvContent = emptyView.findViewById(R.id.tv_content);
        tvContent.setText("暂无订单信息");
        mallOrderAdapter.setEmptyView(emptyView);
        rvMallOrder.setAdapter(mallOrderAdapter);
    }

    @Override
    protected void initImmersionBar() {
        // keyboardEnable lets ImmersionBar adjust the window when the soft keyboard opens, which
        // ties in with the search box.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_order;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        userId = getIntent().getStringExtra("userId");
        pageNum = 1;
        // First load uses the default tab (type 0) and an empty search condition.
        getP().getOrderList(type, userId, pageNum, pageSize, condition);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvThree.setOnClickListener(this);
        tvFour.setOnClickListener(this);
        tvFive.setOnClickListener(this);
        tvSix.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        keyboardListener();
        //刷新
        srlMallOrder.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh keeps the current tab and search condition and reloads only page
                // 1.
                pageNum = 1;
                getP().getOrderList(type, userId, pageNum, pageSize, condition);
            }
        });
        //加载
        srlMallOrder.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; the failure handlers step it back, so a
                // failed load of page 3 leaves pageNum at 2 and the next load-more asks for page 3
                // again.
                pageNum++;
                getP().getOrderList(type, userId, pageNum, pageSize, condition);
            }
        });
        mallOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Drops taps that arrive too soon after the last one, so the same order screen is
                // not opened twice.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                //状态为0时去确认订单； 其它状态，跳到订单详情页
                if (mallOrderAdapter.getData().get(position).getOrderState() == 0) {
                    // An order in state 0 goes to the confirm screen with the whole item passed as
                    // a Serializable extra; the cast throws at runtime if the bean does not
                    // implement Serializable.
                    Intent intent = new Intent(context, ConfirmOrderActivity.class);
                    intent.putExtra("orderData", (Serializable) mallOrderAdapter.getData().get(position));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MallOrderDetailsActivity.class);
                    // Other states open the details screen, which gets only the order's masterId.
                    intent.putExtra("masterId", mallOrderAdapter.getData().get(position).getMasterId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public MallOrderPresent newP() {
        return new MallOrderPresent(this);
    }

    @Override
    public void onClick(View v) {
        // Per-view throttle keyed by view id; when it reports a repeat click, the whole handler is
        // skipped.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Each tab case restyles all six tabs, sets its type, resets to page 1 and reloads,
            // keeping any search condition already in place.
            case R.id.tv_one:
                tvOne.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tvOne.setTextSize(16);
                tvTwo.setTypeface(null, Typeface.NORMAL);
                tvTwo.setTextSize(14);
                tvThree.setTypeface(null, Typeface.NORMAL);
                tvThree.setTextSize(14);
                tvFour.setTypeface(null, Typeface.NORMAL);
                tvFour.setTextSize(14);
                tvFive.setTypeface(null, Typeface.NORMAL);
                tvFive.setTextSize(14);
                tvSix.setTypeface(null, Typeface.NORMAL);
                tvSix.setTextSize(14);
                type = 0;
                pageNum = 1;
                getP().getOrderList(type, userId, pageNum, pageSize, condition);
                break;
            case R.id.tv_two:
                tvTwo.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tvTwo.setTextSize(16);
                tvOne.setTypeface(null, Typeface.NORMAL);
                tvOne.setTextSize(14);
                tvThree.setTypeface(null, Typeface.NORMAL);
                tvThree.setTextSize(14);
                tvFour.setTypeface(null, Typeface.NORMAL);
                tvFour.setTextSize(14);
                tvFive.setTypeface(null, Typeface.NORMAL);
                tvFive.setTextSize(14);
                tvSix.setTypeface(null, Typeface.NORMAL);
                tvSix.setTextSize(14);
                type = 1;
                pageNum = 1;
                getP().getOrderList(type, userId, pageNum, pageSize, condition);
                break;
            case R.id.tv_three:
                tvThree.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tvThree.setTextSize(16);
                tvTwo.setTypeface(null, Typeface.NORMAL);
                tvTwo.setTextSize(14);
                tvOne.setTypeface(null, Typeface.NORMAL);
                tvOne.setTextSize(14);
                tvFour.setTypeface(null, Typeface.NORMAL);
                tvFour.setTextSize(14);
                tvFive.setTypeface(null, Typeface.NORMAL);
                tvFive.setTextSize(14);
                tvSix.setTypeface(null, Typeface.NORMAL);
                tvSix.setTextSize(14);
                type = 2;
                pageNum = 1;
                getP().getOrderList(type, userId, pageNum, pageSize, condition);
                break;
            case R.id.tv_four:
                tvFour.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tvFour.setTextSize(16);
                tvTwo.setTypeface(null, Typeface.NORMAL);
                tvTwo.setTextSize(14);
                tvThree.setTypeface(null, Typeface.NORMAL);
                tvThree.setTextSize(14);
                tvOne.setTypeface(null, Typeface.NORMAL);
                tvOne.setTextSize(14);
                tvFive.setTypeface(null, Typeface.NORMAL);
                tvFive.setTextSize(14);
                tvSix.setTypeface(null, Typeface.NORMAL);
                tvSix.setTextSize(14);
                type = 3;
                pageNum = 1;
                getP().getOrderList(type, userId, pageNum, pageSize, condition);
                break;
            case R.id.tv_five:
                tvFive.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tvFive.setTextSize(16);
                tvTwo.setTypeface(null, Typeface.NORMAL);
                tvTwo.setTextSize(14);
                tvThree.setTypeface(null, Typeface.NORMAL);
                tvThree.setTextSize(14);
                tvFour.setTypeface(null, Typeface.NORMAL);
                tvFour.setTextSize(14);
                tvOne.setTypeface(null, Typeface.NORMAL);
                tvOne.setTextSize(14);
                tvSix.setTypeface(null, Typeface.NORMAL);
                tvSix.setTextSize(14);
                type = 4;
                pageNum = 1;
                getP().getOrderList(type, userId, pageNum, pageSize, condition);
                break;
            case R.id.tv_six:
                tvSix.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tvSix.setTextSize(16);
                tvTwo.setTypeface(null, Typeface.NORMAL);
                tvTwo.setTextSize(14);
                tvThree.setTypeface(null, Typeface.NORMAL);
                tvThree.setTextSize(14);
                tvFour.setTypeface(null, Typeface.NORMAL);
                tvFour.setTextSize(14);
                tvOne.setTypeface(null, Typeface.NORMAL);
                tvOne.setTextSize(14);
                tvFive.setTypeface(null, Typeface.NORMAL);
                tvFive.setTextSize(14);
                // The sixth tab sends type 7, not 5; the values go to the presenter unchanged.
                type = 7;
                pageNum = 1;
                getP().getOrderList(type, userId, pageNum, pageSize, condition);
                break;
            case R.id.tv_search:
                // The keyword is trimmed and saved, so it also stays in force for later tab
                // switches, refreshes and load-more until search is pressed again.
                condition = etSearch.getText().toString().trim();
                pageNum = 1;
                getP().getOrderList(type, userId, pageNum, pageSize, condition);
                // Hides the keyboard only when the layout listener last saw it open (isHide
                // false).
                if (!isHide) {
                    MatchesUtils.hideKeyboard(this);
                }
                break;
            default:
                break;
        }
    }

    //支付成功，刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessEvent(PaySuccessEvent paySuccessEvent) {
        // After a payment the list is reloaded from page 1 on the main thread so order states are
        // current; the active tab and keyword are kept.
        pageNum = 1;
        getP().getOrderList(type, userId, pageNum, pageSize, condition);
    }

    /**
     * Both indicators are finished whichever action started the request, since only one of them is
     * running.
     */
    public void getOrderListSuccess(List<MyRegistrationBean.Data> mallOrderList) {
        srlMallOrder.finishRefresh();
        srlMallOrder.finishLoadMore();
        // Page 1 replaces the adapter data (a refresh, a tab switch or a new search); any later
        // page is appended to the rows already shown.
        if (pageNum == 1) {
            mallOrderAdapter.setNewData(mallOrderList);
        } else {
            mallOrderAdapter.addData(mallOrderList);
        }
        // Load-more stays enabled only after a full page: with pageSize 10, a result of 10 rows
        // enables it and 7 rows disables it, marking the end of the list.
        srlMallOrder.setEnableLoadMore(mallOrderList.size() >= pageSize);
    }

    public void mallOrderFail(String msg) {
        srlMallOrder.finishRefresh();
        srlMallOrder.finishLoadMore();
        // Undoes the increment made by load-more so the failed page is fetched again; page 1 is
        // never lowered to 0.
        if (pageNum > 1) {
            pageNum--;
        }
        ToastUtils.showShort(this, msg);
    }

    /**
     * Same rollback as mallOrderFail, but shows a fixed network-error message instead of the one
     * passed in.
     */
    public void showNetworkError() {
        srlMallOrder.finishRefresh();
        srlMallOrder.finishLoadMore();
        if (pageNum > 1) {
            pageNum--;
        }
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    //监听键盘的打开与关闭
    private void keyboardListener() {
        // Layout changes on the decor root are watched so keyboard open and close can be inferred
        // from how much of the window stays visible.
        final View rootView = getWindow().getDecorView().getRootView();
        final ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // The visible frame shrinks from the bottom when the keyboard covers part of the
                // window.
                rootView.getWindowVisibleDisplayFrame(rect);
                // With a root height of 2000 and rect.bottom 1200, the hidden 800 is more than 300
                // (15%), so the keyboard counts as shown; with rect.bottom 1950 the hidden 50 is
                // not, so it counts as hidden.
                int rootViewHeight = rootView.getRootView().getHeight();
                // 若不可视区域高度大于15%屏幕高度，则键盘显示
                if (rootViewHeight - rect.bottom > rootViewHeight * 0.15) {
                    // 键盘是显示状态
                    if(isHide){
                        // Written only on a change of state, since this callback runs on every
                        // layout pass.
                        isHide = false;
                    }
                } else {
                    // 键盘是隐藏状态
                    if(!isHide){
                        isHide = true;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering follows super.onDestroy and pairs with the register call in bindUI, so no
        // payment event reaches a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
