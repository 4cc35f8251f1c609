/*
 * Store management screen that shows a store's statistics for a chosen period plus running totals,
 * and routes taps on its module tiles to record, statistics, warehouse, card and write-off
 * screens. On start it asks the presenter for the clerk's store with type -1, and getStoreSuccess
 * then fixes shopfrontId and the store name before both statistics requests go out. Each module
 * tap first refreshes the login permission through userInfo, then fetches the store again with the
 * same type, so getStoreSuccess picks the destination and extras from that type and the fresh
 * permission. shopfrontId, dateType and queryTime are shared by the period tabs and the EventBus
 * handlers, which refetch data whenever the store or period changes.
 */
package com.jalrator.yjstar.main.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.ServiceEntity;
import com.jalrator.yjstar.main.bean.StatisticsDataBean;
import com.jalrator.yjstar.main.event.AddSuccessEvent;
import com.jalrator.yjstar.main.event.StoreEvent;
import com.jalrator.yjstar.main.present.StoreManagePresent;
import com.jalrator.yjstar.mine.activity.QueryStoreActivity;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import eightbitlab.com.blurview.BlurView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 门店管理
 */
public class StoreManageActivity extends BaseActivity<StoreManagePresent> implements View.OnClickListener {


    private ImageView ivBack;
    private BlurView blurView;
    private TextView tvStore;
    private LinearLayout llUser;
    private LinearLayout llSale;
    private LinearLayout llService;
    private LinearLayout llSolution;
    private LinearLayout llCommunication;
    private LinearLayout llWarehouse;
    private LinearLayout llStatistics;
    private LinearLayout llYesterday;
    private LinearLayout llToday;
    private LinearLayout llThisMonth;
    private View viewYesterday;
    private View viewToday;
    private View viewThisMonth;
    private TextView tvYesterday;
    private TextView tvToday;
    private TextView tvThisMonth;
    private TextView tvCustomerCount;
    private TextView tvMembershipCount;
    private TextView tvAmountReceivable;
    private TextView tvAmountActually;
    private TextView tvRechargeAmount;
    private TextView tvConsumeAmount;
    private TextView tvServiceCount;
    private TextView tvSolutionCount;
    private TextView tvCustomerTotal;
    private TextView tvMembershipTotal;
    private TextView tvServiceTotal;
    private TextView tvSolutionTotal;
    private LinearLayout llExperience;
    /**
     * Login phone number from the launching intent; passed to every store lookup and forwarded to
     * the record screens.
     */
    private String phoneNumber = "";
    /**
     * Store id sent with every statistics request; set to empty for permission 9 on the first
     * load, where the label reads all stores, and replaced whenever a StoreEvent arrives.
     */
    private String shopfrontId = "";
    private LinearLayout llTopUp;
    private LinearLayout llWriteOff;
    private LinearLayout llScanPayment;
    /**
     * Period kind sent with statistics: "day" for the yesterday and today tabs, "month" for the
     * this-month tab.
     */
    private String dateType = "day";
    /**
     * Period value paired with dateType: a day string from timeToDayStr or the month from
     * getCurrentMonth; it stays null until the first store result or tab tap sets it.
     */
    private String queryTime;
    /**
     * Role level; the code treats 0 as no access, 1 and 2 as store-bound roles that need a clerk
     * record, and 9 as the role that may choose any store. Starts from the intent extra (default
     * 0) and is overwritten on each module tap.
     */
    private int loginPermission;

    @Override
    public void bindUI(View view) {
        // Registered before the views are bound so StoreEvent and AddSuccessEvent can reach this
        // screen; onDestroy undoes it.
        EventBus.getDefault().register(this);
        ivBack = findViewById(R.id.iv_back);
        tvStore = findViewById(R.id.tv_store);
        llUser = findViewById(R.id.ll_user);
        llSale = findViewById(R.id.ll_sale);
        llService = findViewById(R.id.ll_service);
        llSolution = findViewById(R.id.ll_solution);
        llCommunication = findViewById(R.id.ll_communication);
        llWarehouse = findViewById(R.id.ll_warehouse);
        llStatistics = findViewById(R.id.ll_statistics);
        llExperience = findViewById(R.id.ll_experience);
        llTopUp = findViewById(R.id.ll_top_up);
        llWriteOff = findViewById(R.id.ll_write_off);
        llScanPayment = findViewById(R.id.ll_scan_payment);
        llYesterday = findViewById(R.id.ll_yesterday);
        llToday = findViewById(R.id.ll_today);
        llThisMonth = findViewById(R.id.ll_this_month);
        viewYesterday = findViewById(R.id.view_yesterday);
        viewToday = findViewById(R.id.view_today);
        viewThisMonth = findViewById(R.id.view_this_month);
        tvYesterday = findViewById(R.id.tv_yesterday);
        tvToday = findViewById(R.id.tv_today);
        tvThisMonth = findViewById(R.id.tv_this_month);
        tvCustomerCount = findViewById(R.id.tv_customer_count);
        tvMembershipCount = findViewById(R.id.tv_membership_count);
        tvAmountReceivable = findViewById(R.id.tv_amount_receivable);
        tvAmountActually = findViewById(R.id.tv_amount_actually);
        tvRechargeAmount = findViewById(R.id.tv_recharge_amount);
        tvConsumeAmount = findViewById(R.id.tv_consume_amount);
        tvServiceCount = findViewById(R.id.tv_service_count);
        tvSolutionCount = findViewById(R.id.tv_solution_count);
        tvCustomerTotal = findViewById(R.id.tv_customer_total);
        tvMembershipTotal = findViewById(R.id.tv_membership_total);
        tvServiceTotal = findViewById(R.id.tv_service_total);
        tvSolutionTotal = findViewById(R.id.tv_solution_total);
        blurView = findViewById(R.id.blur_view);
    }

    @Override
    protected void initImmersionBar() {
        // Transparent status bar with dark icons drawn over the layout, white navigation bar, and
        // keyboardEnable so the layout adjusts when the soft keyboard opens.
        ImmersionBar.with(this).keyboardEnable(true).
                navigationBarEnable(true).
                navigationBarColor(R.color.white).
                transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loginPermission = getIntent().getIntExtra("loginPermission", 0);
        // The phone number read here drives the store lookup just below; type -1 in that call
        // tells getStoreSuccess to fill the store header and load both statistics instead of
        // opening a screen.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        //门店信息
        getP().getStore(phoneNumber, -1);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        blurView.setOnClickListener(this);
        llUser.setOnClickListener(this);
        llSale.setOnClickListener(this);
        llService.setOnClickListener(this);
        llSolution.setOnClickListener(this);
        llCommunication.setOnClickListener(this);
        llWarehouse.setOnClickListener(this);
        llStatistics.setOnClickListener(this);
        llExperience.setOnClickListener(this);
        llTopUp.setOnClickListener(this);
        llWriteOff.setOnClickListener(this);
        llScanPayment.setOnClickListener(this);
        llYesterday.setOnClickListener(this);
        llToday.setOnClickListener(this);
        llThisMonth.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_manage;
    }

    @Override
    public StoreManagePresent newP() {
        return new StoreManagePresent(this);
    }

    @Override
    public void onClick(View view) {
        // Returns early when NoDoubleClickUtils rejects the tap for this view id, which keeps a
        // quick second tap from starting another lookup or screen.
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId()))
            return;
        switch (view.getId()) {
            // Tapping the store header asks for user info with type -1; userInfoSuccess then opens
            // the store picker only for permission 9.
            case R.id.blur_view:
                getP().userInfo(-1);
                break;
            case R.id.iv_back:
                finish();
                break;
            // Each module tile passes its own type number to userInfo, and that same number later
            // picks the branch in getStoreSuccess. Example: sales (7) for a permission-1 clerk
            // ends in RecordListActivity with that clerk's store id and waiter id.
            case R.id.ll_user://会员管理
                getP().userInfo(5);
                break;
            case R.id.ll_sale://销售管理
                getP().userInfo(7);
                break;
            case R.id.ll_service://售后
                getP().userInfo(8);
                break;
            case R.id.ll_solution://会员解决方案
                getP().userInfo(13);
                break;
            case R.id.ll_communication://沟通记录
                getP().userInfo(9);
                break;
            case R.id.ll_warehouse://仓库管理
                getP().userInfo(11);
                break;
            case R.id.ll_statistics://统计分析
                getP().userInfo(10);
                break;
            case R.id.ll_experience://导客人员
                getP().userInfo(6);
                break;
            case R.id.ll_top_up://储值售卡
                getP().userInfo(14);
                break;
            case R.id.ll_write_off://用户核销
                getP().userInfo(15);
                break;
            // Scan payment is the one module opened directly, with no permission or store check.
            case R.id.ll_scan_payment://扫码收款
                startActivity(new Intent(StoreManageActivity.this, ScanPaymentActivity.class));
                break;
            // Each period tab bolds and darkens its own label, greys the other two, shows only its
            // own underline, then reloads the period statistics; totals are not refetched because
            // statisticsDataTotal takes no period.
            case R.id.ll_yesterday:
                tvYesterday.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tvToday.setTypeface(null, Typeface.NORMAL);
                tvThisMonth.setTypeface(null, Typeface.NORMAL);
                tvYesterday.setTextColor(getColor(R.color.color_10171F));
                tvToday.setTextColor(getColor(R.color.color_74727F));
                tvThisMonth.setTextColor(getColor(R.color.color_74727F));
                viewYesterday.setVisibility(View.VISIBLE);
                viewToday.setVisibility(View.INVISIBLE);
                viewThisMonth.setVisibility(View.INVISIBLE);
                dateType = "day";
                // Yesterday differs from today only in the date: dateType stays day and queryTime
                // is the previous day's date formatted by timeToDayStr.
                queryTime = DateTimeUtils.timeToDayStr(DateTimeUtils.getPrevDay(DateTimeUtils.getCurrentDate()));
                getP().statisticsData(shopfrontId, dateType, queryTime);
                break;
            case R.id.ll_today:
                tvToday.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tvYesterday.setTypeface(null, Typeface.NORMAL);
                tvThisMonth.setTypeface(null, Typeface.NORMAL);
                tvYesterday.setTextColor(getColor(R.color.color_74727F));
                tvToday.setTextColor(getColor(R.color.color_10171F));
                tvThisMonth.setTextColor(getColor(R.color.color_74727F));
                viewYesterday.setVisibility(View.INVISIBLE);
                viewToday.setVisibility(View.VISIBLE);
                viewThisMonth.setVisibility(View.INVISIBLE);
                dateType = "day";
                queryTime = DateTimeUtils.timeToDayStr(DateTimeUtils.getCurrentDate());
                getP().statisticsData(shopfrontId, dateType, queryTime);
                break;
            case R.id.ll_this_month:
                tvThisMonth.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tvYesterday.setTypeface(null, Typeface.NORMAL);
                tvToday.setTypeface(null, Typeface.NORMAL);
                tvYesterday.setTextColor(getColor(R.color.color_74727F));
                tvToday.setTextColor(getColor(R.color.color_74727F));
                tvThisMonth.setTextColor(getColor(R.color.color_10171F));
                viewYesterday.setVisibility(View.INVISIBLE);
                viewToday.setVisibility(View.INVISIBLE);
                viewThisMonth.setVisibility(View.VISIBLE);
                dateType = "month";
                // Month mode sends the current month from getCurrentMonth instead of a day string.
                queryTime = DateTimeUtils.getCurrentMonth();
                getP().statisticsData(shopfrontId, dateType, queryTime);
                break;
        }
    }

    //切换门店
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void storeEvent(StoreEvent storeEvent) {
        // Takes the picked store's id and name, then reloads both statistics with the current
        // dateType and queryTime, so the selected period tab stays as it was.
        shopfrontId = storeEvent.getShopfrontId();
        tvStore.setText(storeEvent.getShopfrontName());
        getP().statisticsData(shopfrontId, dateType, queryTime);
        getP().statisticsDataTotal(shopfrontId);
    }

    //添加用户成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addSuccessEvent(AddSuccessEvent addSuccessEvent) {
        // After a record is added the screen returns to the today tab, styled the same way as a
        // tap on ll_today, and reloads period and total figures so the new entry shows up.
        tvToday.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        tvYesterday.setTypeface(null, Typeface.NORMAL);
        tvThisMonth.setTypeface(null, Typeface.NORMAL);
        tvYesterday.setTextColor(getColor(R.color.color_74727F));
        tvToday.setTextColor(getColor(R.color.color_10171F));
        tvThisMonth.setTextColor(getColor(R.color.color_74727F));
        viewYesterday.setVisibility(View.INVISIBLE);
        viewToday.setVisibility(View.VISIBLE);
        viewThisMonth.setVisibility(View.INVISIBLE);
        dateType = "day";
        queryTime = DateTimeUtils.timeToDayStr(DateTimeUtils.getCurrentDate());
        getP().statisticsData(shopfrontId, dateType, queryTime);
        getP().statisticsDataTotal(shopfrontId);
    }

    /**
     * Receives fresh user info for a tap of the given type; null data makes the tap do nothing.
     */
    public void userInfoSuccess(UserInfoBean.Data data, int type) {
        if (data != null) {
            // Store header tap: only permission 9 opens QueryStoreActivity, passing the current id
            // and label so the picker knows the current choice; other roles see nothing happen.
            if (type == -1) {
                if (data.getLogin_permission() == 9) {
                    Intent intent = new Intent(StoreManageActivity.this, QueryStoreActivity.class);
                    intent.putExtra("type", 1);//查询门店
                    intent.putExtra("shopfrontId", shopfrontId);//选择的门店id
                    intent.putExtra("shopfrontName", tvStore.getText().toString());//选择的门店名称
                    startActivity(intent);
                }
            } else {
                // Permission 0 stops every module here with a no-permission toast before any store
                // lookup.
                if (data.getLogin_permission() == 0) {
                    ToastUtils.showShort(StoreManageActivity.this, "没有权限，请联系系统管理员");
                } else {
                    // The new permission is saved before getStore so getStoreSuccess checks the
                    // latest role rather than the one from the intent.
                    loginPermission = data.getLogin_permission();
                    Log.d("ccc", "loginPermission:" + loginPermission);
                    //门店信息
                    getP().getStore(phoneNumber, type);
                }
            }
        }
    }

    //店员信息
    public void getStoreSuccess(ServiceEntity serviceEntity, int type) {
        // Initial load: permission 9 starts on all stores with an empty id; other roles take the
        // store from their clerk record, keeping the previous id if the record is null. Then
        // today's statistics and the totals are requested.
        if (type == -1) {
            if (loginPermission == 9) {
                shopfrontId = "";
                tvStore.setText("全部门店");
            } else {
                if (serviceEntity != null) {
                    shopfrontId = serviceEntity.getFwshopfront_id();
                    tvStore.setText(serviceEntity.getFwshopfront_name());
                }
            }
            queryTime = DateTimeUtils.timeToDayStr(DateTimeUtils.getCurrentDate());
            getP().statisticsData(shopfrontId, dateType, queryTime);
            getP().statisticsDataTotal(shopfrontId);
        } else if (type == 10) {
            // Roles 1 and 2 are bound to a store, so a missing clerk record means no access; this
            // check comes first because the branches below dereference serviceEntity for those
            // roles.
            if ((loginPermission == 1 || loginPermission == 2) && serviceEntity == null) {
                ToastUtils.showShort(StoreManageActivity.this, "没有权限，请联系系统管理员");
                return;
            }
            Intent intent = new Intent(StoreManageActivity.this, StatisticalAnalysisActivity.class);
            // Role 1 is limited to its own figures through waiterId; role 2 gets the whole store
            // with an empty waiterId; role 9 uses whatever store is selected on this screen, where
            // empty means all stores.
            if (loginPermission == 1) {
                intent.putExtra("shopfrontId", serviceEntity.getFwshopfront_id());
                intent.putExtra("waiterId", serviceEntity.getId());
            } else if (loginPermission == 2) {
                intent.putExtra("shopfrontId", serviceEntity.getFwshopfront_id());
                intent.putExtra("waiterId", "");
            } else if (loginPermission == 9) {
                intent.putExtra("shopfrontId", shopfrontId);
                intent.putExtra("waiterId", "");
            }
            intent.putExtra("loginPermission", loginPermission);
            startActivity(intent);
        } else if (type == 11) {//仓库管理
            // Warehouse allows only roles 2 and 9: role 2 also needs a non-empty store id on its
            // clerk record, role 9 uses the selected store, and any other role gets the
            // no-permission toast.
            if (loginPermission == 2) {
                if (serviceEntity != null && !TextUtils.isEmpty(serviceEntity.getFwshopfront_id())) {
                    Intent intent = new Intent(StoreManageActivity.this, RecordListActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("shopfrontId", serviceEntity.getFwshopfront_id());
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(StoreManageActivity.this, "没有权限，请联系系统管理员");
                }
            } else if (loginPermission == 9) {
                Intent intent = new Intent(StoreManageActivity.this, RecordListActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("shopfrontId", shopfrontId);
                startActivity(intent);
            } else {
                ToastUtils.showShort(StoreManageActivity.this, "没有权限，请联系系统管理员");
            }
        } else if (type == 14 || type == 15) {//储值售卡，用户核销
            // Stored-value cards and write-off need only a clerk record, whatever the role; the
            // whole record goes to RecordEntryActivity as recordData.
            if (serviceEntity != null) {
                Intent intent = new Intent(StoreManageActivity.this, RecordEntryActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("phoneNumber", phoneNumber);
                intent.putExtra("recordData", serviceEntity);
                startActivity(intent);
            } else {
                ToastUtils.showShort(StoreManageActivity.this, "没有权限，请联系系统管理员");
            }
        } else {
            // Remaining types (5, 6, 7, 8, 9, 13) open RecordListActivity with the same store and
            // waiter rules as statistics, plus the type so the list knows which module it shows.
            if ((loginPermission == 1 || loginPermission == 2) && serviceEntity == null) {
                ToastUtils.showShort(StoreManageActivity.this, "没有权限，请联系系统管理员");
                return;
            }
            Intent intent = new Intent(StoreManageActivity.this, RecordListActivity.class);
            if (loginPermission == 1) {
                intent.putExtra("shopfrontId", serviceEntity.getFwshopfront_id());
                intent.putExtra("waiterId", serviceEntity.getId());
            } else if (loginPermission == 2) {
                intent.putExtra("shopfrontId", serviceEntity.getFwshopfront_id());
                intent.putExtra("waiterId", "");
            } else if (loginPermission == 9) {
                intent.putExtra("shopfrontId", shopfrontId);
                intent.putExtra("waiterId", "");
            }
            intent.putExtra("type", type);
            intent.putExtra("phoneNumber", phoneNumber);
            // recordData can be null here for role 9, since only roles 1 and 2 were required to
            // have a clerk record.
            intent.putExtra("recordData", serviceEntity);
            startActivity(intent);
        }
    }

    //统计数据
    public void statisticsDataSuccess(StatisticsDataBean.Data statisticsData) {
        // Fills the eight period figures; a null payload leaves the previous figures on screen.
        if (statisticsData != null) {
            tvCustomerCount.setText(statisticsData.getCustomer_count());
            tvMembershipCount.setText(statisticsData.getMembership_count());
            tvAmountReceivable.setText(statisticsData.getAmount_receivable());
            tvAmountActually.setText(statisticsData.getAmount_actually());
            tvRechargeAmount.setText(statisticsData.getRecharge_amount());
            tvConsumeAmount.setText(statisticsData.getConsume_amount());
            // The period's service and solution counts come from the service_total and
            // solution_total fields of the period response.
            tvServiceCount.setText(statisticsData.getService_total());
            tvSolutionCount.setText(statisticsData.getSolution_total());
        }
    }

    //合计数据
    public void statisticsDataTotalSuccess(StatisticsDataBean.Data statisticsDataTotal) {
        // Totals use the same data shape as the period figures, but only four of its fields are
        // shown.
        if (statisticsDataTotal != null) {
            tvCustomerTotal.setText(statisticsDataTotal.getCustomer_count());
            tvMembershipTotal.setText(statisticsDataTotal.getMembership_count());
            tvServiceTotal.setText(statisticsDataTotal.getService_total());
            tvSolutionTotal.setText(statisticsDataTotal.getSolution_total());
        }
    }

    /**
     * Shows the message supplied with a failed request as it is.
     */
    public void storeManageFail(String msg) {
        ToastUtils.showShort(StoreManageActivity.this, msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(StoreManageActivity.this, "网络请求失败，请稍后再试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances the register in bindUI; without it EventBus would keep a
        // reference to this destroyed activity and still call its handlers.
        EventBus.getDefault().unregister(this);
    }
}
