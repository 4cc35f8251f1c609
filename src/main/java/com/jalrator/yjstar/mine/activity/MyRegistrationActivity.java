/*
 * Shows the user's registration orders as a paged list with four status tabs and a keyword search,
 * and lets each row be re-registered, paid, cancelled, refunded or opened in detail. Every list
 * query goes through the presenter's getOrderList with the shared fields type, userId, pageNum,
 * pageSize and condition. The public callbacks getOrderListSuccess, myRegistrationFail and
 * showNetworkError read pageNum to choose between replacing the list, appending to it or stepping
 * the page back. Cancel and refund record the row in mPosition before their request so that
 * noPayCancelOrderSuccess can update that row. A PaySuccessEvent posted on EventBus marks the row
 * with the same masterId as paid; the activity registers in bindUI and unregisters in onDestroy.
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
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.activity.PayMethodActivity;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.main.event.PaySuccessEvent;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.mine.adapter.MyRegistrationAdapter;
import com.jalrator.yjstar.mine.bean.MyRegistrationBean;
import com.jalrator.yjstar.mine.present.MyRegistrationPresent;
import com.jalrator.yjstar.report.activity.CampaignRegistrationActivity;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.warning.activity.TravelRegistrationActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的报名界面
 */
public class MyRegistrationActivity extends BaseActivity<MyRegistrationPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvOne, tvTwo, tvThree, tvFour;
    private View viewOne, viewTwo, viewThree, viewFour;
    private TextView tvSearch;
    private EditText etSearch;
    private SmartRefreshLayout srlMyRegistration;
    private RecyclerView rvMyRegistration;
    private MyRegistrationAdapter myRegistrationAdapter;
    private View emptyView;

    /**
     * Set to 0, 1, 2 or 4 by the four tabs and sent with every request, so refresh, load-more and
     * search all stay inside the selected tab.
     */
    private int type = 0;         // 列表筛选类型

    /**
     * Read once from the launching intent's "userId" extra in initData and passed unchanged to
     * every list request.
     */
    private String userId;


    /**
     * Reset to 1 by every new query (first load, refresh, tab switch, search) and raised by one on
     * load-more; getOrderListSuccess replaces the list only while it is 1 and appends otherwise.
     */
    private int pageNum = 1;       // 选择显示第几页
    /**
     * A reply with fewer rows than this turns load-more off: with 10, a page of 7 rows means no
     * further pages are requested.
     */
    private int pageSize = 10;      // 每页显示的数量

    /**
     * Trimmed search text; it stays applied across tab switches and refreshes until the search
     * button is tapped again, and an empty box sends "" again.
     */
    private String condition = "";        // 搜索条件

    /**
     * Written by keyboardListener: true when the keyboard is judged hidden. It starts false, so
     * until the first layout pass the search button treats the keyboard as shown.
     */
    private boolean isHide;
    /**
     * Adapter index of the row whose cancel or refund was last confirmed; only
     * noPayCancelOrderSuccess reads it.
     */
    private int mPosition;     // 操作的是第几行

    @Override
    public MyRegistrationPresent newP() {
        return new MyRegistrationPresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_registration;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void bindUI(View rootView) {
        // Registered before any view work so paySuccessEvent can arrive; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        // ImmersionBar gives this placeholder view the status bar's height so the page content
        // starts below the white status bar set in initImmersionBar.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvOne = findViewById(R.id.tv_one);
        viewOne = findViewById(R.id.view_one);
        tvTwo = findViewById(R.id.tv_two);
        viewTwo = findViewById(R.id.view_two);
        tvThree = findViewById(R.id.tv_three);
        viewThree = findViewById(R.id.view_three);
        tvFour = findViewById(R.id.tv_four);
        viewFour = findViewById(R.id.view_four);
        tvSearch = findViewById(R.id.tv_search);
        etSearch = findViewById(R.id.et_search);
        srlMyRegistration = findViewById(R.id.srl_my_registration);
        rvMyRegistration = findViewById(R.id.rv_my_registration);

        myRegistrationAdapter = new MyRegistrationAdapter(this);
        rvMyRegistration.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter shows this view in place of rows whenever its data list is empty, including
        // after a filter or search returns nothing.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_campaign, null);
        TextView tvContent = emptyView.findViewById(R.id.tv_content);
        tvContent.setText("暂无报名信息");
        myRegistrationAdapter.setEmptyView(emptyView);
        rvMyRegistration.setAdapter(myRegistrationAdapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // userId must be read before the first request, since the refresh, tab and search paths
        // all reuse this field.
        userId = getIntent().getStringExtra("userId");
        pageNum = 1;
        getP().getOrderList(type, userId, pageNum, pageSize, condition);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvThree.setOnClickListener(this);
        tvFour.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        keyboardListener();

        srlMyRegistration.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1 with the current tab and search text, so the
                // reply replaces the whole list.
                pageNum = 1;
                getP().getOrderList(type, userId, pageNum, pageSize, condition);
            }
        });
        srlMyRegistration.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request; if it fails, the failure callbacks step
                // it back so the same page is asked for next time.
                pageNum++;
                getP().getOrderList(type, userId, pageNum, pageSize, condition);
            }
        });
        myRegistrationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The same guard is used for row clicks below, so a fast second tap on any button
                // in the list is dropped.
                if (NoDoubleClickUtils.isFastDoubleClick()){
                    return;
                }
                if (view.getId() == R.id.tv_registration) {
                    MyRegistrationBean.Data data = myRegistrationAdapter.getData().get(position);
                    CampaignEntity campaignEntity = new CampaignEntity();
                    // Without registerInfo the registration button does nothing, because the
                    // title, times and activity id all come from it.
                    if (data.getRegisterInfo() != null) {
                        campaignEntity.setTitle(data.getRegisterInfo().getActivity_name());
                        campaignEntity.setSignup_start_time(data.getRegisterInfo().getSignup_start_time());
                        campaignEntity.setSignup_end_time(data.getRegisterInfo().getSignup_end_time());
                        campaignEntity.setStart_time(data.getRegisterInfo().getStart_time());
                        campaignEntity.setEnd_time(data.getRegisterInfo().getEnd_time());
                        campaignEntity.setId(data.getRegisterInfo().getActivity_id());
                        campaignEntity.setEvent_notes(data.getEventNotes());
                        Intent intent;
                        // Rows with itemType 6 open the travel registration screen with the price
                        // as travel cost; every other type opens the campaign screen with the
                        // price as activity cost plus the raw registerInfo.
                        if (data.getItemType() == 6) {          // 行程报名
                            campaignEntity.setTravel_cost(data.getItemNowPrice());
                            intent = new Intent(context, TravelRegistrationActivity.class);
                        } else {
                            // A register_type of "0" becomes registration type "2"; any other
                            // value, null included, becomes "1", and the constant-first equals
                            // keeps a null from throwing.
                            campaignEntity.setRegistration_type("0".equals(data.getRegisterInfo().getRegister_type()) ? "2" : "1");
                            campaignEntity.setActivity_cost(data.getItemNowPrice());
                            intent = new Intent(context, CampaignRegistrationActivity.class);
                            intent.putExtra("registerInfo", data.getRegisterInfo());
                        }
                        intent.putExtra("campaignData", campaignEntity);
                        startActivity(intent);
                    }
                } else if (view.getId() == R.id.tv_pay) {
                    // The row's masterId is saved under the key "masterId" before the payment
                    // screen opens; cost, creation time and order number go as extras and itemType
                    // is sent as a string.
                    SharedPreferencesUtils.setValue(context, "masterId", myRegistrationAdapter.getData().get(position).getMasterId());
                    Intent intent = new Intent(context, PayMethodActivity.class);
                    intent.putExtra("cost", myRegistrationAdapter.getData().get(position).getPayAmt());
                    intent.putExtra("createTime", myRegistrationAdapter.getData().get(position).getCreateTime());
                    intent.putExtra("orderNo", myRegistrationAdapter.getData().get(position).getOrderNo());
                    intent.putExtra("itemType", "" + myRegistrationAdapter.getData().get(position).getItemType());
                    startActivity(intent);
                } else if (view.getId() == R.id.tv_cancel) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(context, "是否确认取消支付？");
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // mPosition is written only when the user confirms, so closing the
                            // dialog leaves the earlier value untouched.
                            mPosition = position;
                            getP().noPayCancelOrder(myRegistrationAdapter.getData().get(position).getMasterId());
                        }
                    });
                    confirmDialog.show();
                } else if (view.getId() == R.id.tv_refund) {
                    // 退款
                    ConfirmDialog confirmDialog = new ConfirmDialog(context, "是否确认申请退款？");
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // A successful refund request only shows a toast in
                            // refundAmountSuccess; the row's status and buttons are not changed
                            // here.
                            mPosition = position;
                            getP().refundAmount(myRegistrationAdapter.getData().get(position).getMasterId());
                        }
                    });
                    confirmDialog.show();
                }
            }
        });
        myRegistrationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (NoDoubleClickUtils.isFastDoubleClick()){
                    return;
                }
                // Tapping anywhere else on a row opens the order details screen for that row's
                // masterId.
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("masterId", myRegistrationAdapter.getData().get(position).getMasterId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // checkDoubleClick is keyed by the view id, so each button is limited on its own and a tap
        // that fails the check does nothing.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())){
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Each tab case makes its own label bold in color_222222 with its underline visible,
            // greys the other three and hides their underlines, then sets type and reloads page 1
            // with the search text kept.
            case R.id.tv_one:
                tvOne.setTextColor(getColor(R.color.color_222222));
                tvOne.setTypeface(null, Typeface.BOLD);
                viewOne.setVisibility(View.VISIBLE);
                tvTwo.setTextColor(getColor(R.color.color_818794));
                tvTwo.setTypeface(null, Typeface.NORMAL);
                viewTwo.setVisibility(View.INVISIBLE);
                tvThree.setTextColor(getColor(R.color.color_818794));
                tvThree.setTypeface(null, Typeface.NORMAL);
                viewThree.setVisibility(View.INVISIBLE);
                tvFour.setTextColor(getColor(R.color.color_818794));
                tvFour.setTypeface(null, Typeface.NORMAL);
                viewFour.setVisibility(View.INVISIBLE);

                type = 0;
                pageNum = 1;
                getP().getOrderList(type, userId, pageNum, pageSize, condition);
                break;
            case R.id.tv_two:
                tvOne.setTextColor(getColor(R.color.color_818794));
                tvOne.setTypeface(null, Typeface.NORMAL);
                viewOne.setVisibility(View.INVISIBLE);
                tvTwo.setTextColor(getColor(R.color.color_222222));
                tvTwo.setTypeface(null, Typeface.BOLD);
                viewTwo.setVisibility(View.VISIBLE);
                tvThree.setTextColor(getColor(R.color.color_818794));
                tvThree.setTypeface(null, Typeface.NORMAL);
                viewThree.setVisibility(View.INVISIBLE);
                tvFour.setTextColor(getColor(R.color.color_818794));
                tvFour.setTypeface(null, Typeface.NORMAL);
                viewFour.setVisibility(View.INVISIBLE);

                type = 1;
                pageNum = 1;
                getP().getOrderList(type, userId, pageNum, pageSize, condition);
                break;
            case R.id.tv_three:
                tvOne.setTextColor(getColor(R.color.color_818794));
                tvOne.setTypeface(null, Typeface.NORMAL);
                viewOne.setVisibility(View.INVISIBLE);
                tvTwo.setTextColor(getColor(R.color.color_818794));
                tvTwo.setTypeface(null, Typeface.NORMAL);
                viewTwo.setVisibility(View.INVISIBLE);
                tvThree.setTextColor(getColor(R.color.color_222222));
                tvThree.setTypeface(null, Typeface.BOLD);
                viewThree.setVisibility(View.VISIBLE);
                tvFour.setTextColor(getColor(R.color.color_818794));
                tvFour.setTypeface(null, Typeface.NORMAL);
                viewFour.setVisibility(View.INVISIBLE);

                type = 2;
                pageNum = 1;
                getP().getOrderList(type, userId, pageNum, pageSize, condition);
                break;
            case R.id.tv_four:
                tvOne.setTextColor(getColor(R.color.color_818794));
                tvOne.setTypeface(null, Typeface.NORMAL);
                viewOne.setVisibility(View.INVISIBLE);
                tvTwo.setTextColor(getColor(R.color.color_818794));
                tvTwo.setTypeface(null, Typeface.NORMAL);
                viewTwo.setVisibility(View.INVISIBLE);
                tvThree.setTextColor(getColor(R.color.color_818794));
                tvThree.setTypeface(null, Typeface.NORMAL);
                viewThree.setVisibility(View.INVISIBLE);
                tvFour.setTextColor(getColor(R.color.color_222222));
                tvFour.setTypeface(null, Typeface.BOLD);
                viewFour.setVisibility(View.VISIBLE);

                // The fourth tab sends type 4, not 3; the numbers follow the server's filter
                // values rather than the tab order.
                type = 4;
                pageNum = 1;
                getP().getOrderList(type, userId, pageNum, pageSize, condition);
                break;
            case R.id.tv_search:
                // The search applies to the current tab; an empty box clears the filter, because
                // condition becomes "".
                condition = etSearch.getText().toString().trim();
                pageNum = 1;
                getP().getOrderList(type, userId, pageNum, pageSize, condition);
                // The keyboard is hidden only when keyboardListener last judged it shown, so a tap
                // with the keyboard already closed makes no hide call.
                if (!isHide) {
                    MatchesUtils.hideKeyboard(this);
                }
                break;
        }
    }

    /**
     * Scans the loaded rows for the first one whose masterId equals the event's, sets its order
     * state to 1 and, if that row is currently bound to a view holder, switches its status to
     * success and shows only the view button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessEvent(PaySuccessEvent paySuccessEvent) {
        // 更新支付成功页面
        for (int j = 0; j < myRegistrationAdapter.getData().size(); j++) {
            if (paySuccessEvent.getMasterId().equals(myRegistrationAdapter.getData().get(j).getMasterId())) {
                myRegistrationAdapter.getData().get(j).setOrderState(1);
                // findViewHolderForAdapterPosition returns null for a row that is off screen; then
                // only the data's order state is changed.
                RecyclerView.ViewHolder viewHolder = rvMyRegistration.findViewHolderForAdapterPosition(j);
                if (viewHolder != null) {
                    // 刷新报名状态  已支付
                    TextView tvStatus = viewHolder.itemView.findViewById(R.id.tv_status);
                    TextView tvCancel = viewHolder.itemView.findViewById(R.id.tv_cancel);
                    TextView tvPay = viewHolder.itemView.findViewById(R.id.tv_pay);
                    TextView tvRegistration = viewHolder.itemView.findViewById(R.id.tv_registration);
                    TextView tvView = viewHolder.itemView.findViewById(R.id.tv_view);

                    tvStatus.setText("报名成功");
                    tvStatus.setTextColor(getColor(R.color.color_199EA8));
                    tvCancel.setVisibility(View.GONE);
                    tvPay.setVisibility(View.GONE);
                    tvRegistration.setVisibility(View.GONE);
                    tvView.setVisibility(View.VISIBLE);
                }
                // Only the first match is updated, since one paid order has one masterId.
                break;
            }
        }
    }

    // 取消成功
    public void noPayCancelOrderSuccess() {
        // Uses the position recorded when the cancel was confirmed: the row's order state becomes
        // 2, and a visible row shows the cancelled status in grey, hides cancel and pay, and shows
        // the registration button again.
        myRegistrationAdapter.getData().get(mPosition).setOrderState(2);
        RecyclerView.ViewHolder viewHolder = rvMyRegistration.findViewHolderForAdapterPosition(mPosition);
        if (viewHolder != null) {
            // 刷新报名状态  已取消
            TextView tvStatus = viewHolder.itemView.findViewById(R.id.tv_status);
            TextView tvCancel = viewHolder.itemView.findViewById(R.id.tv_cancel);
            TextView tvPay = viewHolder.itemView.findViewById(R.id.tv_pay);
            TextView tvRegistration = viewHolder.itemView.findViewById(R.id.tv_registration);

            tvStatus.setText("已取消");
            tvStatus.setTextColor(getColor(R.color.color_818794));
            tvCancel.setVisibility(View.GONE);
            tvPay.setVisibility(View.GONE);
            tvRegistration.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refund success leaves the list as it is and only confirms with a toast.
     */
    public void refundAmountSuccess() {
        ToastUtils.showShort(this, "申请成功");
    }

    public void getOrderListSuccess(List<MyRegistrationBean.Data> data) {
        // Both spinners are closed here because the same callback serves the first load,
        // pull-to-refresh and load-more.
        srlMyRegistration.finishRefresh();
        srlMyRegistration.finishLoadMore();
        if (pageNum == 1) {
            myRegistrationAdapter.setNewData(data);
        } else {
            myRegistrationAdapter.addData(data);
        }
        // Load-more stays on only after a full page: with pageSize 10, page 2 returning 10 rows
        // keeps it on, while 3 rows turn it off until the next page-1 reply turns it back on.
        srlMyRegistration.setEnableLoadMore(data.size() < pageSize ? false : true);
    }

    /**
     * Both finish calls end any pending spinner. A failed load-more steps pageNum back, so the
     * next one asks for the same page again; the list is left unchanged.
     */
    public void myRegistrationFail(String msg) {
        // Loading is the load-more state, unlike Refreshing for a pull, so a failed refresh or
        // first load never changes pageNum; the pageNum > 1 check keeps the page from falling
        // below 1. For example, a failed load of page 3 leaves pageNum at 2.
        if (srlMyRegistration.getState() == RefreshState.Loading && pageNum > 1) {
            pageNum--;
        }
        srlMyRegistration.finishRefresh();
        srlMyRegistration.finishLoadMore();
        ToastUtils.showShort(this, msg);
    }

    /**
     * Works like myRegistrationFail, with the same page rollback and spinner handling, but shows a
     * fixed network error message instead of the server's text.
     */
    public void showNetworkError() {
        if (srlMyRegistration.getState() == RefreshState.Loading && pageNum > 1) {
            pageNum--;
        }
        srlMyRegistration.finishRefresh();
        srlMyRegistration.finishLoadMore();
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    /**
     * Watches every global layout pass of the window's root view to track whether the soft
     * keyboard is open, storing the result in isHide for the search button.
     */
    private void keyboardListener() {
        // 添加键盘监听器
        final View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // The visible display frame is the part of the window not covered by system UI
                // such as the keyboard; its bottom edge moves up when the keyboard opens.
                rootView.getWindowVisibleDisplayFrame(r);

                int screenHeight = rootView.getRootView().getHeight();
                // The gap below the visible frame is taken as the keyboard height: on a 2000 px
                // screen, a frame bottom of 1200 gives 800 px, above the 300 px limit, so the
                // keyboard counts as shown; a bottom of 1900 gives 100 px, so it counts as hidden.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 如果键盘高度大于屏幕高度的15%，则认为键盘显示了
                    if (isHide) {
                        isHide = false;
                    }
                } else { // 否则认为键盘没有显示
                    if (!isHide) {
                        isHide = true;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with bindUI so EventBus holds no reference to the finished
        // activity and stops delivering payment events to it.
        EventBus.getDefault().unregister(this);
    }
}
