/*
 * Shows the details of one mall order. initData passes the "masterId" extra to
 * MallOrderDetailsPresent, and the presenter reports back through mallOrderDetailsSuccess,
 * mallOrderDetailsFail or showNetworkError. The success path fills the status, logistics,
 * receiver, item, spec, price and time views from the order master and only the first detail
 * entry. The order state decides which payment or cancellation rows are made visible. Every
 * callback writes to view fields that are assigned in bindUI. The back arrow is the only click
 * handled.
 */
package com.jalrator.yjstar.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrarex.roundimageview.RoundImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.mine.bean.OrderDetailBean;
import com.jalrator.yjstar.mine.present.MallOrderDetailsPresent;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MallOrderDetailsActivity extends BaseActivity<MallOrderDetailsPresent> implements View.OnClickListener {


    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvOrderStatus;
    private ImageView ivLogisticsVehicle;
    private TextView tvNoLogistics;
    private View viewLogisticsInfo;
    private TextView tvLogisticsInfo;
    private TextView tvCopy;
    private TextView tvNamePhone;
    private TextView tvAddress;
    private RoundImageView imgMallOrder;
    private TextView tvName;
    private TextView tvNum;
    private TextView tvSpecs;
    /**
     * Integer and decimal halves of the unit price, shown in separate views so they can be styled
     * apart.
     */
    private TextView tvPriceInteger;
    private TextView tvPriceDecimal;
    /**
     * Integer and decimal halves of the paid amount, split the same way as the unit price pair.
     */
    private TextView tvPriceIntegerPay;
    private TextView tvPriceDecimalPay;
    private TextView tvGoodsAmount;
    private TextView tvCost;
    private TextView tvPayAmount;
    private TextView tvPayMethod;
    private TextView tvOrderNo;
    private TextView tvOrderTime;
    private TextView tvPayTime;
    private TextView tvRemark;
    /**
     * Rows that mallOrderDetailsSuccess only ever makes visible; nothing in this class hides them
     * again.
     */
    private LinearLayout llPayTime;
    private LinearLayout llCancelTime;
    private TextView tvCancelTime;
    private TextView tvPay;
    private LinearLayout llPay;
    private LinearLayout llPayPrice;
    private LinearLayout llPayMethod;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_order_details;
    }

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        // Sizes the placeholder view to the status bar height so the content clears the
        // transparent status bar set up in initImmersionBar.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);

        ivBack = findViewById(R.id.iv_back);

        tvOrderStatus = findViewById(R.id.tv_order_status);
        ivLogisticsVehicle = findViewById(R.id.iv_logistics_vehicle);
        tvNoLogistics = findViewById(R.id.tv_no_logistics);
        viewLogisticsInfo = findViewById(R.id.view_logistics_info);
        tvLogisticsInfo = findViewById(R.id.tv_logistics_info);
        tvCopy = findViewById(R.id.tv_copy);
        tvNamePhone = findViewById(R.id.tv_name_phone);
        tvAddress = findViewById(R.id.tv_address);
        imgMallOrder = findViewById(R.id.img_mall_order);
        tvName = findViewById(R.id.tv_name);
        tvNum = findViewById(R.id.tv_num);
        tvSpecs = findViewById(R.id.tv_specs);
        tvPriceInteger = findViewById(R.id.tv_price_integer);
        tvPriceDecimal = findViewById(R.id.tv_price_decimal);
        tvPriceIntegerPay = findViewById(R.id.tv_price_integer_pay);
        tvPriceDecimalPay = findViewById(R.id.tv_price_decimal_pay);
        tvGoodsAmount = findViewById(R.id.tv_goods_amount);
        tvCost = findViewById(R.id.tv_cost);
        tvPayAmount = findViewById(R.id.tv_pay_amount);
        tvPayMethod = findViewById(R.id.tv_pay_method);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvPayTime = findViewById(R.id.tv_pay_time);
        tvRemark = findViewById(R.id.tv_remark);
        llPayTime = findViewById(R.id.ll_pay_time);
        llCancelTime = findViewById(R.id.ll_cancel_time);
        tvCancelTime = findViewById(R.id.tv_cancel_time);
        tvPay = findViewById(R.id.tv_pay);
        llPay = findViewById(R.id.ll_pay);
        llPayPrice = findViewById(R.id.ll_pay_price);
        llPayMethod = findViewById(R.id.ll_pay_method);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .transparentStatusBar()//状态栏透明
                .statusBarDarkFont(true)//状态栏字体为黑色
                .init();

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // If the launching intent lacks the extra, this is null and is passed to the presenter
        // unchanged.
        String masterId = getIntent().getStringExtra("masterId");
        getP().mallOrderDetailInfo(masterId);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public MallOrderDetailsPresent newP() {
        return new MallOrderDetailsPresent(this);
    }

    /**
     * Fills the screen from the loaded order. Nothing is written unless the order master is
     * present and the detail list has at least one entry; otherwise every view keeps its layout
     * state. Order states 1, 4, 5 and 6 also reveal the pay time and payment rows. States 2 and 3
     * reveal the cancel time. State 0 only sets the label. Any other state leaves the status text
     * untouched, but the rest of the screen is still filled.
     */
    public void mallOrderDetailsSuccess(OrderDetailBean.Data data) {
        OrderDetailBean.Data.OrderMaster orderMaster = data.getOrderMaster();
        if (orderMaster != null && data.getDetailList() != null && data.getDetailList().size() > 0) {

            if (orderMaster.getOrderState() == 0) {
                tvOrderStatus.setText("待付款");
            } else if (orderMaster.getOrderState() == 1) {
                tvOrderStatus.setText("待发货");
                llPayTime.setVisibility(View.VISIBLE);
                tvPayTime.setText(orderMaster.getPayTime());
                tvPay.setVisibility(View.VISIBLE);
                llPay.setVisibility(View.VISIBLE);
                llPayPrice.setVisibility(View.VISIBLE);
                llPayMethod.setVisibility(View.VISIBLE);
            } else if (orderMaster.getOrderState() == 2 || orderMaster.getOrderState() == 3) {
                tvOrderStatus.setText("已取消");
                llCancelTime.setVisibility(View.VISIBLE);
                tvCancelTime.setText(orderMaster.getCancelTime());
            } else if (orderMaster.getOrderState() == 4) {
                tvOrderStatus.setText("已发货");
                llPayTime.setVisibility(View.VISIBLE);
                tvPayTime.setText(orderMaster.getPayTime());
                tvPay.setVisibility(View.VISIBLE);
                llPay.setVisibility(View.VISIBLE);
                llPayPrice.setVisibility(View.VISIBLE);
                llPayMethod.setVisibility(View.VISIBLE);
            } else if (orderMaster.getOrderState() == 5 || orderMaster.getOrderState() == 6) {
                tvOrderStatus.setText("已收货");
                llPayTime.setVisibility(View.VISIBLE);
                tvPayTime.setText(orderMaster.getPayTime());
                tvPay.setVisibility(View.VISIBLE);
                llPay.setVisibility(View.VISIBLE);
                llPayPrice.setVisibility(View.VISIBLE);
                llPayMethod.setVisibility(View.VISIBLE);
            }

            // Only the first detail entry is shown; any further items in the list are ignored.
            OrderDetailBean.Data.DetailList detailList = data.getDetailList().get(0);
            // Both courier name and number are needed to show the tracking line with its copy
            // button; if either is empty, the no-logistics icon and text appear instead.
            if (!TextUtils.isEmpty(detailList.getCourierName()) && !TextUtils.isEmpty(detailList.getCourierNumber())) {
                viewLogisticsInfo.setVisibility(View.VISIBLE);
                tvLogisticsInfo.setVisibility(View.VISIBLE);
                tvCopy.setVisibility(View.VISIBLE);
                tvLogisticsInfo.setText(detailList.getCourierName() + " " + detailList.getCourierNumber());
            } else {
                ivLogisticsVehicle.setVisibility(View.VISIBLE);
                tvNoLogistics.setVisibility(View.VISIBLE);
            }

            // The receiver phone goes through MatchesUtils.hidePhoneNumber before it is displayed
            // next to the name.
            tvNamePhone.setText(orderMaster.getReceiveMan() + " " + MatchesUtils.hidePhoneNumber(orderMaster.getReceivePhone()));
            tvAddress.setText(orderMaster.getAddress());

            if (!TextUtils.isEmpty(detailList.getItemPic())) {
                // itemPic may hold several comma-separated URLs; only the first is loaded, e.g.
                // "a.jpg,b.jpg" loads "a.jpg".
                String imgUrl = detailList.getItemPic().split(",")[0];
                Glide.with(this).load(imgUrl).into(imgMallOrder);
            }

            tvName.setText(detailList.getItemName());
            tvNum.setText("数量：" + detailList.getTotalNum());

            try {
                // specName is a JSON object of spec name to value; null is treated as "{}", which
                // yields empty spec text. For example {"颜色":"红","尺码":"L"} becomes "颜色：红，尺码：L", in
                // the order JSONObject iterates its keys.
                JSONObject jsonObject = new JSONObject(detailList.getSpecName() != null ? detailList.getSpecName() : "{}");
                Iterator iterator = jsonObject.keys();
                StringBuilder stringBuilder = new StringBuilder();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = jsonObject.getString(key);
                    stringBuilder.append(key).append("：").append(value).append("，");
                }
                // drop the trailing separator
                String specs = stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
                tvSpecs.setText(specs);
            } catch (JSONException e) {
                // Malformed spec JSON is only logged, and tvSpecs keeps its previous text.
                e.printStackTrace();
            }


            // Splits on the literal dot, so "12.50" shows "12" and ".50". A price without a dot
            // leaves both views unset.
            if (!TextUtils.isEmpty(detailList.getItemNowPrice()) && detailList.getItemNowPrice().contains(".")) {
                String[] split = detailList.getItemNowPrice().split("\\.");
                tvPriceInteger.setText(split[0]);
                tvPriceDecimal.setText("." + split[1]);
            }

            // Same split for the paid amount, e.g. "99.90" gives "99" and ".90"; an amount with no
            // dot sets neither view.
            if (!TextUtils.isEmpty(orderMaster.getPayAmt()) && orderMaster.getPayAmt().contains(".")) {
                String[] split = orderMaster.getPayAmt().split("\\.");
                tvPriceIntegerPay.setText(split[0]);
                tvPriceDecimalPay.setText("." + split[1]);
            }


            // The goods amount is derived as unit price times quantity through
            // MatchesUtils.multiply, not read from the order.
            tvGoodsAmount.setText("¥ " + MatchesUtils.multiply(detailList.getItemNowPrice(), detailList.getTotalNum()));
            tvCost.setText("¥ " + orderMaster.getTotalFreight());
            tvPayAmount.setText("¥ " + orderMaster.getPayAmt());
            // The payment method text is fixed as WeChat Pay and is not read from the order data.
            tvPayMethod.setText("微信支付");
            tvOrderNo.setText(orderMaster.getOrderNo());
            tvOrderTime.setText(orderMaster.getCreateTime());

            // An empty or null memo clears the remark view rather than leaving the earlier text.
            if (!TextUtils.isEmpty(orderMaster.getMemo())) {
                tvRemark.setText(orderMaster.getMemo());
            } else {
                tvRemark.setText("");
            }


        }

    }

    /**
     * Shows the presenter's failure message as a short toast; the screen keeps whatever it already
     * displays.
     */
    public void mallOrderDetailsFail(String text) {
        ToastUtils.showShort(this, text);
    }

    /**
     * Uses a fixed message for network failures, independent of the presenter's error text.
     */
    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    public void onClick(View v) {
        // Clicks that NoDoubleClickUtils.checkDoubleClick rejects for this view id are dropped
        // before dispatch.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }


}
