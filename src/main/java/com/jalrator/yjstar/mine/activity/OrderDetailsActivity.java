/*
 * Shows one order's details, looked up by the masterId passed in the Intent. initData asks the
 * presenter for the order, and getOrderDetailSuccess fills the views from the order master and the
 * first detail item only. Which rows appear depends on the order state, the first item's price and
 * its item type. A click on ll_view opens MemberInfoActivity with the request info taken from that
 * item's registration data. The two failure handlers only show a toast.
 */
package com.jalrator.yjstar.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.RegistrationEntity;
import com.jalrator.yjstar.mine.bean.OrderDetailBean;
import com.jalrator.yjstar.mine.present.OrderDetailsPresent;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

public class OrderDetailsActivity extends BaseActivity<OrderDetailsPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout llView;
    private TextView tvCampaignTitle;
    private TextView tvType;
    private TextView tvRegistrationTime;
    private TextView tvCampaignTime;
    private TextView tvCost;
    private TextView tvName;
    private TextView tvSex;
    private TextView tvAge;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvOrderNo;
    private TextView tvOrderTime;
    private TextView tvTime;
    private LinearLayout llTime;
    private TextView tvTimeType;
    private LinearLayout llPayMethod;
    private TextView tvPayMethod;
    private LinearLayout llPayAmount;
    private TextView tvPayAmount;
    private LinearLayout llTeamName;
    private TextView tvTeamName;
    private LinearLayout llWorks;
    private TextView tvWorks;
    private RelativeLayout rlTeamNum;
    private TextView tvTeamNum;
    private LinearLayout llTeamInfo;
    private LinearLayout llType;
    private TextView tvWechat;

    /**
     * Set only in getOrderDetailSuccess when the first detail item has registration info; until
     * then it is null and is passed to MemberInfoActivity as is.
     */
    private String requestInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        llView = findViewById(R.id.ll_view);
        tvCampaignTitle = findViewById(R.id.tv_campaign_title);
        tvType = findViewById(R.id.tv_type);
        tvRegistrationTime = findViewById(R.id.tv_registration_time);
        tvCampaignTime = findViewById(R.id.tv_campaign_time);
        tvCost = findViewById(R.id.tv_cost);
        tvName = findViewById(R.id.tv_name);
        tvSex = findViewById(R.id.tv_sex);
        tvAge = findViewById(R.id.tv_age);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddress = findViewById(R.id.tv_address);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvTime = findViewById(R.id.tv_time);
        llTime = findViewById(R.id.ll_time);
        tvTimeType = findViewById(R.id.tv_time_type);
        llPayMethod = findViewById(R.id.ll_pay_method);
        tvPayMethod = findViewById(R.id.tv_pay_method);
        llPayAmount = findViewById(R.id.ll_pay_amount);
        tvPayAmount = findViewById(R.id.tv_pay_amount);
        llTeamName = findViewById(R.id.ll_team_name);
        tvTeamName = findViewById(R.id.tv_team_name);
        llWorks = findViewById(R.id.ll_works);
        tvWorks = findViewById(R.id.tv_works);
        rlTeamNum = findViewById(R.id.rl_team_num);
        tvTeamNum = findViewById(R.id.tv_team_num);
        llTeamInfo = findViewById(R.id.ll_team_info);
        llType = findViewById(R.id.ll_type);
        tvWechat = findViewById(R.id.tv_wechat);

        tvTitle.setText("订单详情");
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
    public void initData(Bundle savedInstanceState) {
        // Passed to the presenter unchecked, even when the extra is missing.
        String masterId = getIntent().getStringExtra("masterId");
        getP().getOrderDetailInfo(masterId);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        llView.setOnClickListener(this);
    }

    @Override
    public OrderDetailsPresent newP() {
        return new OrderDetailsPresent(this);
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        if (v.getId() == R.id.iv_back){
            finish();
        }else if (v.getId() == R.id.ll_view){
            // Can be opened before the details have loaded, in which case the requestInfo extra is
            // null.
            Intent intent = new Intent(this,MemberInfoActivity.class);
            intent.putExtra("requestInfo",requestInfo);
            startActivity(intent);
        }
    }

    public void getOrderDetailSuccess(OrderDetailBean.Data data) {
        OrderDetailBean.Data.OrderMaster orderMaster = data.getOrderMaster();
        // Without an order master or at least one detail item, the method returns before touching
        // any view, so the screen keeps its layout defaults.
        if (orderMaster == null || data.getDetailList() == null || data.getDetailList().size() <= 0) {
            return;
        }
        tvOrderNo.setText(orderMaster.getOrderNo());
        tvOrderTime.setText(orderMaster.getCreateTime());

        // Only the first detail item is read. Its price string drives both the paid-order check
        // and the cost label.
        String firstItemPrice = data.getDetailList().get(0).getItemNowPrice();

        // For state 1, the payment rows appear only when the price parses to more than zero. For
        // example, "0.00" gives 0 and the rows stay hidden, while "99" shows them. States 2 and 3
        // show the cancel time instead. Any other state makes no time row visible here.
        if (orderMaster.getOrderState() == 1) {
            if (Double.valueOf(firstItemPrice) > 0) {
                llTime.setVisibility(View.VISIBLE);
                tvTimeType.setText("付款时间");
                tvTime.setText(orderMaster.getPayTime());

                llPayMethod.setVisibility(View.VISIBLE);
                // Only payWay "0" sets a method label; for any other value tvPayMethod keeps
                // whatever it held.
                if ("0".equals(orderMaster.getPayWay())){
                    tvPayMethod.setText("微信支付");
                }

                llPayAmount.setVisibility(View.VISIBLE);
                tvPayAmount.setText("¥"+orderMaster.getPayAmt());
            }
        }else if (orderMaster.getOrderState() == 2 || orderMaster.getOrderState() == 3){
            llTime.setVisibility(View.VISIBLE);
            tvTimeType.setText("取消时间");
            tvTime.setText(orderMaster.getCancelTime());
        }

        // Type 6 selects the team layout further down; every other value uses the
        // personal-registration layout.
        int itemType = data.getDetailList().get(0).getItemType();

        RegistrationEntity registerInfo = data.getDetailList().get(0).getRegisterInfo();
        if (registerInfo != null){
            // Saved for the ll_view click handler.
            requestInfo = registerInfo.getRequest_info();
            tvCampaignTitle.setText(registerInfo.getActivity_name());
            // Both date ranges join a start formatted by timeToDay and an end formatted by
            // timeToMonthDayTwo, with a "-" between them.
            tvRegistrationTime.setText(DateTimeUtils.timeToDay(registerInfo.getSignup_start_time()) + "-" +
                    DateTimeUtils.timeToMonthDayTwo(registerInfo.getSignup_end_time()));
            tvCampaignTime.setText(DateTimeUtils.timeToDay(registerInfo.getStart_time()) + "-"
                    + DateTimeUtils.timeToMonthDayTwo(registerInfo.getEnd_time()));

            tvCost.setText("¥" + firstItemPrice + "/人");
            tvName.setText(registerInfo.getPerson_name());
            tvPhone.setText(registerInfo.getPerson_phone());

            // Team layout: shows the order's total number of people and the team background, and
            // shows the WeChat row only when that value is non-empty. Sex, age, address and
            // registration type stay hidden.
            if (itemType == 6){
                rlTeamNum.setVisibility(View.VISIBLE);
                tvTeamNum.setText(orderMaster.getTotalNum()+"人");
                llTeamInfo.setBackgroundResource(R.mipmap.bg_order_details_top);
                if (!TextUtils.isEmpty(registerInfo.getPerson_wechat())){
                    tvWechat.setVisibility(View.VISIBLE);
                    tvWechat.setText(registerInfo.getPerson_wechat());
                }
            }else {
                llType.setVisibility(View.VISIBLE);
                tvSex.setVisibility(View.VISIBLE);
                tvAge.setVisibility(View.VISIBLE);
                tvAddress.setVisibility(View.VISIBLE);
                // Only register_type "0" gets the first label; any other value, null included,
                // gets the second.
                tvType.setText("0".equals(registerInfo.getRegister_type()) ? "个人报名" : "团队报名");
                if (!TextUtils.isEmpty(registerInfo.getPerson_sex())){
                    // Only "1" and "2" are mapped; any other non-empty value leaves tvSex with its
                    // previous text.
                    if (registerInfo.getPerson_sex().equals("1")){
                        tvSex.setText("男");
                    }else if (registerInfo.getPerson_sex().equals("2")){
                        tvSex.setText("女");
                    }
                }
                tvAge.setText(registerInfo.getPerson_age());
                tvAddress.setText(registerInfo.getPerson_address());
            }
        }
    }

    /**
     * No retry and no view changes: the screen stays as it was before the request.
     */
    public void orderDetailsFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
