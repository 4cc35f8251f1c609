/*
 * Shows an order screen in one of two modes, chosen in initData by the intent: an unpaid order
 * passed as the "orderData" extra, shown read-only with pay and cancel actions, or a new purchase
 * built from the "goodsEntity" extra, where the user picks a spec combination, quantity and
 * address before submitting. Network work goes through the presenter from getP(), which answers
 * through the public success and failure methods at the bottom. A saved order leads to a WeChat
 * pay-info request and then the WeChat payment. The fields mSkuEntity, payPrice, addressId, userId
 * and isExist are shared by the spec listener, the quantity buttons, the address callbacks and the
 * pay click.
 */
package com.jalrator.yjstar.warning.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obrarex.roundimageview.RoundImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.bean.PersonEntity;
import com.jalrator.yjstar.main.bean.ActiveOrderBean;
import com.jalrator.yjstar.main.bean.ActivePayBean;
import com.jalrator.yjstar.main.event.AddAddressEvent;
import com.jalrator.yjstar.main.event.DeleteAddressEvent;
import com.jalrator.yjstar.main.event.EditAddressEvent;
import com.jalrator.yjstar.main.event.PaySuccessEvent;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.mine.bean.MyRegistrationBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.utils.WXPayUtils;
import com.jalrator.yjstar.warning.adapter.GoodsSpecsAdapter;
import com.jalrator.yjstar.warning.bean.GoodsEntity;
import com.jalrator.yjstar.warning.bean.ProductLabelBean;
import com.jalrator.yjstar.warning.bean.SkuEntity;
import com.jalrator.yjstar.warning.bean.SpecsEntity;
import com.jalrator.yjstar.warning.present.ConfirmOrderPresent;
import com.jalrator.yjstar.warning.widget.CommonAddressDialog;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initData and setListener read the views and adapter bound in bindUI, so bindUI has to run before
 * them.
 */
public class ConfirmOrderActivity extends BaseActivity<ConfirmOrderPresent> implements View.OnClickListener {

    private ImageView ivBack,ivReduce,ivAdd,ivAddressMore;
    private TextView tvTitle, tvNum,tvDefault;
    private View viewStatusBarBg;
    private TextView tvAddress, tvName, tvPhone,tvOrderNo,tvOrderTime;
    private TextView tvGoodsName, tvGoodsNum, tvGoodsSpecs, tvPrice,tvCost;
    private TextView tvPriceInteger, tvPriceDecimal,tvPriceIntegerPay,tvPriceDecimalPay;
    private LinearLayout llNum,llNamePhone,llOrderNo,llOrderTime;
    private LinearLayout llAddress;
    private LinearLayout llCustomerSupport;
    private RoundImageView imgGoods;
    private TextView tvToPay,tvCancelPay;
    private RelativeLayout rlPayNow,rlBottom;
    private View viewLine,viewBottom;
    private EditText etRemark;
    /**
     * Filled by userInfoSuccess; while it is empty, the pay-now click re-requests user info
     * instead of submitting.
     */
    private String userId;
    private RecyclerView rvGoodsSpecs;
    private GoodsSpecsAdapter goodsSpecsAdapter;
    /**
     * Id of the chosen delivery address; empty means none is chosen, and it is sent as it stands
     * with the new order. The edit and delete events only act when their id equals this value.
     */
    private String addressId = "";
    /**
     * Set only in new-purchase mode and null for an unpaid order, which is how the address click
     * tells the two modes apart.
     */
    private GoodsEntity mGoodsEntity;
    /**
     * The SKU whose price and stock drive the quantity buttons and the submitted order; null when
     * no in-stock SKU has been found.
     */
    private SkuEntity mSkuEntity;
    /**
     * Turned false by every spec tap and back to true only when the tap completes an in-stock
     * combination; the pay-now click is ignored while it is false.
     */
    private boolean isExist = true;
    /**
     * Non-null only when the screen was opened for an unpaid order.
     */
    private MyRegistrationBean.Data orderData;
    /**
     * Amount to pay (goods amount plus freight) as a decimal string, recomputed on every SKU or
     * quantity change and sent as both amounts to saveShopOrder.
     */
    private String payPrice;

    /**
     * Registers for the address events handled below; onDestroy unregisters, so each screen
     * instance is subscribed only while it exists.
     */
    @Override
    public void bindUI(View rootView) {
        //注册事件
        EventBus.getDefault().register(this);

        //绑定布局
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        rlBottom = (RelativeLayout)findViewById(R.id.rl_bottom);
        viewBottom = findViewById(R.id.view_bottom);
        llAddress = (LinearLayout)findViewById(R.id.ll_address);
        llNamePhone = (LinearLayout)findViewById(R.id.ll_name_phone);
        tvName = (TextView)findViewById(R.id.tv_name);
        tvPhone = (TextView)findViewById(R.id.tv_phone);
        tvAddress = (TextView)findViewById(R.id.tv_address);
        tvDefault = (TextView)findViewById(R.id.tv_default);
        imgGoods = (RoundImageView) findViewById(R.id.img_goods);
        tvPriceInteger = (TextView)findViewById(R.id.tv_price_integer);
        tvPriceDecimal = (TextView)findViewById(R.id.tv_price_decimal);
        tvPriceIntegerPay = (TextView)findViewById(R.id.tv_price_integer_pay);
        tvPriceDecimalPay = (TextView)findViewById(R.id.tv_price_decimal_pay);
        tvGoodsName = (TextView)findViewById(R.id.tv_goods_name);
        tvGoodsNum = (TextView)findViewById(R.id.tv_goods_num);
        tvGoodsSpecs = (TextView)findViewById(R.id.tv_goods_specs);
        ivReduce = (ImageView)findViewById(R.id.iv_reduce);
        ivAdd = (ImageView)findViewById(R.id.iv_add);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvCost = (TextView)findViewById(R.id.tv_cost);
        tvPrice = (TextView)findViewById(R.id.tv_price);
        viewLine = findViewById(R.id.view_line);
        llOrderNo = (LinearLayout)findViewById(R.id.ll_order_no);
        tvOrderNo = (TextView)findViewById(R.id.tv_order_no);
        llOrderTime = (LinearLayout)findViewById(R.id.ll_order_time);
        tvOrderTime = (TextView)findViewById(R.id.tv_order_time);
        etRemark = (EditText)findViewById(R.id.et_remark);
        ivAddressMore = (ImageView)findViewById(R.id.iv_address_more);
        llNum = (LinearLayout)findViewById(R.id.ll_num);
        llCustomerSupport = (LinearLayout)findViewById(R.id.ll_customer_support);
        tvCancelPay = (TextView)findViewById(R.id.tv_cancel_pay);
        tvToPay = (TextView)findViewById(R.id.tv_to_pay);
        rlPayNow = (RelativeLayout)findViewById(R.id.rl_pay_now);

        //商品规格
        rvGoodsSpecs = (RecyclerView)findViewById(R.id.rv_goods_specs);
        // Each adapter row is one spec key with its values shown as tags; taps come back through
        // the listener set in setListener.
        goodsSpecsAdapter = new GoodsSpecsAdapter(this);
        rvGoodsSpecs.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvGoodsSpecs.setAdapter(goodsSpecsAdapter);
    }

    /**
     * 初始化沉浸式
     */
    @Override
    protected void initImmersionBar() {
        // White status and navigation bars use dark status-bar text so it stays readable.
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
        // Whether this extra is present decides the mode for the whole screen.
        orderData = (MyRegistrationBean.Data) getIntent().getSerializableExtra("orderData");
        if (orderData != null) {
            tvTitle.setText("待支付订单");
            rlBottom.setVisibility(View.VISIBLE);
            viewBottom.setVisibility(View.VISIBLE);
            // Pay-now belongs to a new purchase; the bottom bar with pay and cancel belongs to an
            // unpaid order.
            rlPayNow.setVisibility(View.GONE);
            llOrderNo.setVisibility(View.VISIBLE);
            llOrderTime.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            ivAddressMore.setVisibility(View.GONE);
            llNamePhone.setVisibility(View.VISIBLE);
            tvAddress.setText(orderData.getAddress());
            tvName.setText(orderData.getReceiveMan());
            tvPhone.setText(orderData.getReceivePhone());
            tvOrderNo.setText(orderData.getOrderNo());
            tvOrderTime.setText(orderData.getCreateTime());
            etRemark.setText(!TextUtils.isEmpty(orderData.getMemo()) ? orderData.getMemo() : "");
            // An existing order's remark is shown but can't be edited.
            etRemark.setFocusable(false);
            etRemark.setFocusableInTouchMode(false);
            //显示价格
            if(!TextUtils.isEmpty(orderData.getItemNowPrice())){
                // Prices are split at the dot into two views, e.g. "12.50" gives "12" and ".50"; a
                // price without a dot leaves both views unchanged.
                if (orderData.getItemNowPrice().contains(".")){
                    String[] prices = orderData.getItemNowPrice().split("\\.");
                    tvPriceInteger.setText(prices[0]);
                    tvPriceDecimal.setText("." + prices[1]);
                }

                //应付款金额
                if(!TextUtils.isEmpty(orderData.getPayAmt()) && orderData.getPayAmt().contains(".")){
                    String[] prices = orderData.getPayAmt().split("\\.");
                    tvPriceIntegerPay.setText(prices[0]);
                    tvPriceDecimalPay.setText("." + prices[1]);
                }
            }
            tvGoodsName.setText(orderData.getItemName());
            // The goods amount is the unit price multiplied by the sold quantity through
            // MatchesUtils.multiply.
            tvPrice.setText("¥ " + MatchesUtils.multiply(orderData.getItemNowPrice(),orderData.getSaleNum()));
            // Freight above zero is shown as received; an empty or zero value shows 0.00.
            if (!TextUtils.isEmpty(orderData.getTotalFreight()) && Double.valueOf(orderData.getTotalFreight())>0) {
                tvCost.setText("¥ " + orderData.getTotalFreight());
            } else {
                tvCost.setText("¥ 0.00");
            }

            //显示商品图片
            if(!TextUtils.isEmpty(orderData.getItemPic())){
                // Only the first of the comma-separated picture URLs is loaded.
                String[] urls = orderData.getItemPic().split(",");
                String pic = urls[0];
                Glide.with(this).load(pic).into(imgGoods);
            }
            tvGoodsNum.setText("数量：" + orderData.getSaleNum());
            try {
                // specName is a JSON object of spec key to value, with null read as an empty
                // object. E.g. {"Color":"Red","Size":"M"} builds "Color：Red，Size：M，" and the
                // trailing separator is cut off; an empty object or a parse error leaves the spec
                // line unset.
                JSONObject jsonObject = new JSONObject(orderData.getSpecName() != null ? orderData.getSpecName() : "{}");
                Iterator<String> iterator = jsonObject.keys();
                StringBuilder key_value = new StringBuilder();;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    key_value.append(key).append("：").append(value).append("，");
                }
                if (key_value.length() > 0) {
                    tvGoodsSpecs.setText(key_value.substring(0,key_value.length()-1));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            tvTitle.setText("确认订单");
            tvAddress.setSingleLine(true);
            mGoodsEntity = (GoodsEntity) getIntent().getSerializableExtra("goodsEntity");
            //设置价格
            llNum.setVisibility(View.VISIBLE);
            // Spec type 2 has several SKUs and the first one in stock is preselected. With none in
            // stock mSkuEntity stays null, so no price or spec rows are shown and pay-now does
            // nothing.
            if(mGoodsEntity.getProduct_spec() == 2){//多规格
                if (mGoodsEntity.getSkuList() != null && mGoodsEntity.getSkuList().size() > 0) {
                    for (SkuEntity skuEntity : mGoodsEntity.getSkuList()) {
                        if (skuEntity.getProduct_inventory() > 0) {
                            mSkuEntity = skuEntity;
                            break;
                        }
                    }
                }
            } else {
                // Any other spec type uses the single spec as the current SKU.
                mSkuEntity = mGoodsEntity.getSingleSpec();
            }
            if(mSkuEntity != null) {
                //显示价格
                if(!TextUtils.isEmpty(mSkuEntity.getSales_price())){
                    if (mSkuEntity.getSales_price().contains(".")){
                        String[] prices = mSkuEntity.getSales_price().split("\\.");
                        tvPriceInteger.setText(prices[0]);
                        tvPriceDecimal.setText("." + prices[1]);
                    }
                    //总计
                    String freightCharges = TextUtils.isEmpty(mGoodsEntity.getFreight_charges()) ? "0.00" : mGoodsEntity.getFreight_charges();
                    // The starting total is one unit plus freight, with empty freight read as
                    // "0.00"; a sum such as "109.00" shows as "109" and ".00".
                    payPrice = MatchesUtils.add(mSkuEntity.getSales_price(), freightCharges);
                    if(!TextUtils.isEmpty(payPrice) && payPrice.contains(".")){
                        String[] prices = payPrice.split("\\.");
                        tvPriceIntegerPay.setText(prices[0]);
                        tvPriceDecimalPay.setText("." + prices[1]);
                    }
                }

                if(mGoodsEntity.getProduct_spec() == 2){//多规格
                    rvGoodsSpecs.setVisibility(View.VISIBLE);
                    // spec_key lists keys separated by ";", and spec_value holds the matching
                    // value lists in the same order, each comma-separated. E.g. "Color;Size" with
                    // "Red,Blue;S,M" gives two rows, Color [Red, Blue] and Size [S, M].
                    if (!TextUtils.isEmpty(mGoodsEntity.getSpec_key()) && !TextUtils.isEmpty(mGoodsEntity.getSpec_value())) {
                        String[] keys = mGoodsEntity.getSpec_key().split(";");
                        String[] values = mGoodsEntity.getSpec_value().split(";");
                        List<SpecsEntity> specsList = new ArrayList<>();
                        for (int i = 0; i < keys.length; i++) {
                            SpecsEntity specsEntity = new SpecsEntity();
                            specsEntity.setSpecKey(keys[i]);
                            String[] specs = values[i].split(",");
                            List<SpecsEntity.Value> valueList = new ArrayList<>();
                            for (int j = 0; j < specs.length; j++) {
                                SpecsEntity.Value value = specsEntity.new Value();
                                value.setValue(specs[j]);
                                try {
                                    // A value starts selected when the preselected SKU's
                                    // product_sku JSON maps this row's key to it; the key loop
                                    // stops at the row's key whether or not the value matched.
                                    JSONObject jsonObject = new JSONObject(mSkuEntity.getProduct_sku());
                                    Iterator<String> iterator = jsonObject.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        if (keys[i].equals(key)) {
                                            if (specs[j].equals(jsonObject.getString(key))) {
                                                value.setSelected(true);
                                            }
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                valueList.add(value);
                            }
                            specsEntity.setSpecValue(valueList);
                            specsList.add(specsEntity);
                        }
                        goodsSpecsAdapter.setNewData(specsList);
                    }
                }
                // The goods amount starts as the price of one unit.
                tvPrice.setText("¥ " + mSkuEntity.getSales_price());
            }
            tvGoodsName.setText(mGoodsEntity.getProduct_name());
            if (!TextUtils.isEmpty(mGoodsEntity.getFreight_charges()) && Double.valueOf(mGoodsEntity.getFreight_charges())>0) {
                tvCost.setText("¥ " + mGoodsEntity.getFreight_charges());
            } else {
                tvCost.setText("¥ 0.00");
            }
            //显示商品图片
            Glide.with(this).load(mGoodsEntity.getProduct_thumbnail_url()).into(imgGoods);

            //加载地址列表
            getP().addressList(1);

            //商品标签
            getP().productLabels();
            // With the default-address request (type 1) and the label request above, this fetches
            // the user id that the pay-now click needs before it can submit.
            getP().userInfo();
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        ivReduce.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        llCustomerSupport.setOnClickListener(this);
        tvToPay.setOnClickListener(this);
        tvCancelPay.setOnClickListener(this);
        rlPayNow.setOnClickListener(this);
        // Called with the tapped row's tag adapter, the row index and the tag index; it keeps at
        // most one selected value per row and looks up the SKU once every row has a choice.
        goodsSpecsAdapter.setOnSpecsSelectedListener((tagAdapter, recyclerViewPosition, tagLayoutPosition) -> {
            // Each tap first marks the choice as not orderable; only a matched in-stock SKU below
            // sets it back.
            isExist = false;
            // Despite its name, allNoSelected ends up true when the tapped row already holds a
            // selected value.
            boolean allNoSelected = false;
            for (int i = 0; i < goodsSpecsAdapter.getData().get(recyclerViewPosition).getSpecValue().size(); i++) {
                if (goodsSpecsAdapter.getData().get(recyclerViewPosition).getSpecValue().get(i).isSelected()) {
                    allNoSelected = true;
                    break;
                }
            }
            // With more than one row, re-tapping a row that already has a selection resets every
            // row and keeps only the tapped value. The combination must then be rebuilt.
            if (allNoSelected && goodsSpecsAdapter.getData().size() > 1) {
                for (int i = 0; i < goodsSpecsAdapter.getData().size(); i++) {
                    for (int j = 0; j < goodsSpecsAdapter.getData().get(i).getSpecValue().size(); j++) {
                        goodsSpecsAdapter.getData().get(i).getSpecValue().get(j).setSelected(false);
                    }
                }
                goodsSpecsAdapter.notifyDataSetChanged();
                ((SpecsEntity.Value)tagAdapter.getItem(tagLayoutPosition)).setSelected(true);
                tagAdapter.notifyDataChanged();
            } else {
                // count is the number of selected values in all other rows; it reaches rows minus
                // one when each other row holds a selection, so this tap completes a combination.
                // With a single row, count is 0 and the check always passes.
                int count = 0;
                for (int i = 0; i < goodsSpecsAdapter.getData().size(); i++) {
                    for (int j = 0; j < goodsSpecsAdapter.getData().get(i).getSpecValue().size(); j++) {
                        if (i != recyclerViewPosition && goodsSpecsAdapter.getData().get(i).getSpecValue().get(j).isSelected()) {
                            count++;
                        }
                    }
                }
                if (count == goodsSpecsAdapter.getData().size() - 1) {
                    // Builds the chosen values in row order, each followed by a comma, using the
                    // tapped value for the tapped row: rows Color and Size with Red tapped and M
                    // selected give "Red,M,".
                    StringBuilder specValue = new StringBuilder();
                    for (int i = 0; i < goodsSpecsAdapter.getData().size(); i++) {
                        if (i == recyclerViewPosition) {
                            specValue.append(((SpecsEntity.Value)tagAdapter.getItem(tagLayoutPosition)).getValue()).append(",");
                        } else {
                            for (int j = 0; j < goodsSpecsAdapter.getData().get(i).getSpecValue().size(); j++) {
                                if (goodsSpecsAdapter.getData().get(i).getSpecValue().get(j).isSelected()) {
                                    specValue.append(goodsSpecsAdapter.getData().get(i).getSpecValue().get(j).getValue()).append(",");
                                }
                            }
                        }
                    }
                    // Each SKU's product_sku values are joined the same way in the JSON key order
                    // and compared as whole strings, so a match needs that key order to equal the
                    // row order.
                    for (int i = 0; i < mGoodsEntity.getSkuList().size(); i++) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(mGoodsEntity.getSkuList().get(i).getProduct_sku());
                            Iterator<String> iterator1 = jsonObject1.keys();
                            StringBuilder allSpecValue = new StringBuilder();
                            while (iterator1.hasNext()) {
                                String k = iterator1.next();
                                allSpecValue.append(jsonObject1.getString(k)).append(",");
                            }
                            if (specValue.toString().equals(allSpecValue.toString())) {
                                // The first SKU whose string matches ends the search; it is taken
                                // only when in stock, otherwise isExist stays false.
                                if (mGoodsEntity.getSkuList().get(i).getProduct_inventory() > 0) {
                                    isExist = true;
                                    mSkuEntity = mGoodsEntity.getSkuList().get(i);
                                    //数量1件
                                    tvNum.setText("1");
                                    ivReduce.setImageResource(R.mipmap.icon_num_reduce);
                                    ivAdd.setImageResource(R.mipmap.icon_num_add_deep);
                                    tvPrice.setText("¥ " + mSkuEntity.getSales_price());

                                    //显示价格
                                    if(!TextUtils.isEmpty(mSkuEntity.getSales_price())){
                                        if (mSkuEntity.getSales_price().contains(".")){
                                            String[] prices = mSkuEntity.getSales_price().split("\\.");
                                            tvPriceInteger.setText(prices[0]);
                                            tvPriceDecimal.setText("." + prices[1]);
                                        } else {
                                            // A whole-number price fills the integer view and
                                            // clears the decimal one.
                                            tvPriceInteger.setText(mSkuEntity.getSales_price());
                                            tvPriceDecimal.setText("");
                                        }
                                        String freightCharges = TextUtils.isEmpty(mGoodsEntity.getFreight_charges()) ? "0.00" : mGoodsEntity.getFreight_charges();
                                        //总计
                                        payPrice = MatchesUtils.add(mSkuEntity.getSales_price(), freightCharges);
                                        //应付款金额
                                        if(!TextUtils.isEmpty(payPrice) && payPrice.contains(".")){
                                            String[] prices = payPrice.split("\\.");
                                            tvPriceIntegerPay.setText(prices[0]);
                                            tvPriceDecimalPay.setText("." + prices[1]);
                                        }
                                    }

                                    ((SpecsEntity.Value)tagAdapter.getItem(tagLayoutPosition)).setSelected(true);
                                    for (int j = 0; j < goodsSpecsAdapter.getData().get(recyclerViewPosition).getSpecValue().size(); j++) {
                                        if (j == tagLayoutPosition) {
                                            continue;
                                        }
                                        ((SpecsEntity.Value)tagAdapter.getItem(j)).setSelected(false);
                                    }
                                    tagAdapter.notifyDataChanged();
                                }
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // No in-stock SKU matched the combination, so the user is told it can't be
                    // bought.
                    if (!isExist) {
                        ToastUtils.showShort(context, "暂不支持选购");
                    }
                    // Returns so the tapped value is not marked below once a full combination has
                    // been checked.
                    return;
                }
                ((SpecsEntity.Value)tagAdapter.getItem(tagLayoutPosition)).setSelected(true);
                tagAdapter.notifyDataChanged();
            }
        });
        // Attached once here; the listener shows or hides the bottom bars for the life of the
        // screen.
        keyboardListener();
    }

    @Override
    public ConfirmOrderPresent newP() {
        return new ConfirmOrderPresent(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that NoDoubleClickUtils rejects for this view id are dropped before any action.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId()))
            return;

        switch (v.getId()) {
            case R.id.iv_add://增加数量
                // max is the stock of the current SKU, and the quantity stops there.
                int max;
                String price;
                if (mGoodsEntity.getProduct_spec() == 2) {//多规格
                    if (mSkuEntity == null) {
                        return;
                    }
                    max = mSkuEntity.getProduct_inventory();
                    price = mSkuEntity.getSales_price();
                } else {
                    max = mGoodsEntity.getSingleSpec().getProduct_inventory();
                    price = mGoodsEntity.getSingleSpec().getSales_price();
                }
                // tvNum is the only store of the quantity. E.g. with max 3 and "2" shown, the tap
                // shows "3", switches add to its limit icon and prices 3 units.
                int number = Integer.parseInt(tvNum.getText().toString());
                if (number == max) {
                    return;
                }
                tvNum.setText(String.valueOf(number + 1));
                // Reaching the limit switches the add icon to its limit state. Reduce becomes
                // active, since quantity is now above 1.
                if (tvNum.getText().toString().equals("" + max)) {
                    ivAdd.setImageResource(R.mipmap.icon_num_add);
                }
                ivReduce.setImageResource(R.mipmap.icon_num_reduce_deep);
                // Goods amount is unit price times quantity; the total adds freight and is kept in
                // payPrice for the order.
                String product_price = MatchesUtils.multiply(price, tvNum.getText().toString());
                //设置商品金额
                tvPrice.setText("¥ " + product_price);
                //设置总价 = 商品金额 + 运费
                String freightCharges = TextUtils.isEmpty(mGoodsEntity.getFreight_charges()) ? "0.00" : mGoodsEntity.getFreight_charges();
                payPrice = MatchesUtils.add(product_price, freightCharges);
                if(!TextUtils.isEmpty(payPrice) && payPrice.contains(".")){
                    String[] prices = payPrice.split("\\.");
                    tvPriceIntegerPay.setText(prices[0]);
                    tvPriceDecimalPay.setText("." + prices[1]);
                }
                break;
            case R.id.iv_reduce://减少数量
                String goodsPrice;
                if (mGoodsEntity.getProduct_spec() == 2) {
                    if (mSkuEntity == null) {
                        return;
                    }
                    goodsPrice = mSkuEntity.getSales_price();
                } else {
                    goodsPrice = mGoodsEntity.getSingleSpec().getSales_price();
                }
                int n = Integer.parseInt(tvNum.getText().toString());
                // One is the lower limit, so the tap is ignored there.
                if (n == 1) {
                    return;
                }
                tvNum.setText(String.valueOf(n - 1));
                // Reaching 1 puts reduce in its limit state; any other result restores the active
                // add icon, since quantity is now below max.
                if (tvNum.getText().toString().equals("1")) {
                    ivReduce.setImageResource(R.mipmap.icon_num_reduce);
                } else {
                    ivAdd.setImageResource(R.mipmap.icon_num_add_deep);
                }
                String price_ = MatchesUtils.multiply(goodsPrice, tvNum.getText().toString());
                //设置商品金额
                tvPrice.setText("¥ " + price_);
                //设置总价 = 商品金额 + 运费
                String freightCharges_ = TextUtils.isEmpty(mGoodsEntity.getFreight_charges()) ? "0.00" : mGoodsEntity.getFreight_charges();
                payPrice = MatchesUtils.add(price_, freightCharges_);
                if(!TextUtils.isEmpty(payPrice) && payPrice.contains(".")){
                    String[] prices = payPrice.split("\\.");
                    tvPriceIntegerPay.setText(prices[0]);
                    tvPriceDecimalPay.setText("." + prices[1]);
                }
                break;
            case R.id.ll_address:
                // The address can only be changed for a new purchase; the dialog gets the current
                // id, and a pick updates addressId, the shown contact and the default tag.
                if (mGoodsEntity != null) {
                    CommonAddressDialog commonAddressDialog = new CommonAddressDialog(this, addressId);
                    commonAddressDialog.setSelectAddressListener(personEntity -> {
                        addressId = personEntity.getId();
                        tvAddress.setText(personEntity.getAddress() + personEntity.getAddress_detail());
                        tvName.setText(personEntity.getName());
                        tvPhone.setText(MatchesUtils.hidePhoneNumber(personEntity.getPhone()));
                        tvDefault.setVisibility(personEntity.getIs_default() == 1 ? View.VISIBLE : View.GONE);
                    });
                    commonAddressDialog.show();
                }
                break;
            case R.id.ll_customer_support:
                //跳转客服
                WXPayUtils.toWXCustomerService(this);
                break;
            case R.id.tv_to_pay://立即支付
                // Disabled until confirmOrderFail or showNetworkError re-enables it, so repeated
                // taps send one request; on success the screen finishes.
                tvToPay.setEnabled(false);
                getP().getWechatAppPayInfo(orderData.getOrderNo(),"0");
                break;
            case R.id.tv_cancel_pay://取消支付
                // Cancelling asks for confirmation first and then cancels the order by its master
                // id.
                ConfirmDialog dialog = new ConfirmDialog(this, "是否确认取消支付？");
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        getP().noPayCancelOrder(orderData.getMasterId());
                    }
                });
                dialog.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_pay_now://立即支付
                // Needs an orderable, in-stock SKU; otherwise the tap does nothing.
                if (isExist && mSkuEntity != null) {//存在
                    // Without a user id nothing is submitted: user info is requested again and the
                    // user is asked to retry.
                    if (TextUtils.isEmpty(userId)) {
                        getP().userInfo();
                        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
                        break;
                    }
                    // Stays disabled until a failure callback, so one tap creates one order.
                    rlPayNow.setEnabled(false);
                    String memo = etRemark.getText().toString().trim();//备注
                    String num = tvNum.getText().toString();//数量
                    // The order is a JSON array with one item object holding spec id, item id,
                    // unit price and quantity; single-spec goods use the id and price of their
                    // single spec.
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("specId",mGoodsEntity.getProduct_spec() == 2 ? mSkuEntity.getId() : mGoodsEntity.getSingleSpec().getId());
                        jsonObject.put("itemId",mGoodsEntity.getId());
                        jsonObject.put("itemNowPrice",mGoodsEntity.getProduct_spec() == 2 ? mSkuEntity.getSales_price() : mGoodsEntity.getSingleSpec().getSales_price());
                        jsonObject.put("num",num);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String freight = TextUtils.isEmpty(mGoodsEntity.getFreight_charges()) ? "0.00" : mGoodsEntity.getFreight_charges();

                    // payPrice is passed for both amount parameters, and freight goes separately
                    // with an empty value sent as "0.00".
                    getP().saveShopOrder("0", num, payPrice, payPrice,userId,
                            jsonArray.toString(), addressId, memo, freight);
                }
                break;
            default:
                break;
        }
    }

    //键盘弹出/隐藏事件监听
    private void keyboardListener() {
        View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // is is true while the bottom bars are shown; it starts false, so the first layout
            // without a keyboard shows the bar for the current mode.
            private boolean is = false;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // Keyboard height is the gap between the root view's height and the bottom of the
                // visible frame. E.g. 2000 and 1200 give 800, above the 15% threshold of 300, so
                // the bars are hidden.
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) {
                    if (is) {
                        is = false;
                        rlPayNow.setVisibility(View.GONE);
                        viewBottom.setVisibility(View.GONE);
                        rlBottom.setVisibility(View.GONE);
                    }
                } else {
                    if (!is) {
                        is = true;
                        // An unpaid order gets its pay and cancel bar back; a new purchase gets
                        // pay-now.
                        if (orderData != null) {
                            viewBottom.setVisibility(View.VISIBLE);
                            rlBottom.setVisibility(View.VISIBLE);
                        } else {
                            rlPayNow.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /****************************** start EventBus ******************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addAddressEvent(AddAddressEvent addAddressEvent) {
        // Reloads with type 1, so the default address is selected again after any address is
        // added.
        getP().addressList(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editAddressEvent(EditAddressEvent editAddressEvent) {
        // Only an edit to the chosen address matters; type 0 reloads the list and re-finds that
        // id.
        if (editAddressEvent.getId().equals(addressId)) {
            getP().addressList(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteAddressEvent(DeleteAddressEvent deleteAddressEvent) {
        // Deleting the chosen address clears it and hides the contact line until another is
        // picked.
        if (deleteAddressEvent.getId().equals(addressId)) {
            addressId = "";
            tvAddress.setText("请选择地址");
            llNamePhone.setVisibility(View.GONE);
        }
    }

    /*************************** start view callbacks *************************/
    public void userInfoSuccess(UserInfoBean.Data data) {
        // A null result leaves userId as it was, so pay-now keeps asking for it.
        if(data!=null){
            userId = data.getId();
        }
    }

    public void productLabelsSuccess(List<ProductLabelBean.Data> data) {
        // A label is shown when its id is an entry of the comma-separated service_label. The
        // labels replace the quantity line text.
        if (mGoodsEntity != null && !TextUtils.isEmpty(mGoodsEntity.getService_label())) {
            StringBuilder label = new StringBuilder();
            for (ProductLabelBean.Data d : data) {
                // E.g. service_label "2,5" with labels 2 and 5 named X and Y builds "X · Y · ",
                // and the last three characters (" · ") are cut off.
                if (Arrays.asList(mGoodsEntity.getService_label().split(",")).contains(d.getId())) {
                    label.append(d.getLabel_name()).append(" · ");
                }
            }
            if (label.length() > 0) {
                tvGoodsNum.setText(label.substring(0, label.length() - 3));
                tvGoodsNum.setTextColor(getColor(R.color.color_D98300));
            }

        }
    }

    public void addressListSuccess(List<PersonEntity> personEntityList, int type) {
        // An empty or null list clears the address and hides the contact line.
        if (personEntityList == null || personEntityList.size() == 0) {
            addressId = "";
            tvAddress.setText("请选择地址");
            llNamePhone.setVisibility(View.GONE);
            return;
        }
        for (PersonEntity personEntity : personEntityList) {
            // Type 1 takes the first default address and type 0 re-finds the current addressId; if
            // none matches, the shown address is left as it was.
            if (type == 1) {
                if (personEntity.getIs_default() == 1) {
                    addressId = personEntity.getId();
                    tvAddress.setText(personEntity.getAddress() + personEntity.getAddress_detail());
                    llNamePhone.setVisibility(View.VISIBLE);
                    tvName.setText(personEntity.getName());
                    tvPhone.setText(MatchesUtils.hidePhoneNumber(personEntity.getPhone()));
                    tvDefault.setVisibility(personEntity.getIs_default() == 1 ? View.VISIBLE : View.GONE);
                    break;
                }
            } else {
                if (personEntity.getId().equals(addressId)) {
                    addressId = personEntity.getId();
                    tvAddress.setText(personEntity.getAddress() + personEntity.getAddress_detail());
                    llNamePhone.setVisibility(View.VISIBLE);
                    tvName.setText(personEntity.getName());
                    tvPhone.setText(MatchesUtils.hidePhoneNumber(personEntity.getPhone()));
                    tvDefault.setVisibility(personEntity.getIs_default() == 1 ? View.VISIBLE : View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * The new order number goes straight into the pay-info request.
     */
    public void saveShopOrderSuccess(ActiveOrderBean.Data data) {
        //获取微信支付数据
        getP().getWechatAppPayInfo(data.getOrderNo(),"0");
    }

    public void getWechatAppPayInfoSuccess(ActivePayBean.Data data) {
        // Clears the stored "masterId" value before starting the payment.
        SharedPreferencesUtils.setValue(this, "masterId", "");
        WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
        builder.setPartnerId(data.getPartnerId())       // 设置商户号
                .setPrepayId(data.getPrepayId())          // 预支付交易会话ID
                .setNonceStr(data.getNonceStr())         // 随机字符串
                .setTimeStamp(data.getTimeStamp())       // 时间戳
                .setSign(data.getSign())            // 签名
                .build()
                .toWXPay(this);                // 调起微信支付

        // The screen finishes right after handing off to WeChat, so this screen does not wait for
        // the payment result.
        finish();
    }

    public void noPayCancelOrderSuccess() {
        // Posts a PaySuccessEvent with an empty value so other EventBus subscribers learn the
        // order has changed.
        EventBus.getDefault().post(new PaySuccessEvent(""));
        ToastUtils.showShort(this, "取消支付成功");
        finish();
    }

    /**
     * Re-enables both pay controls that the clicks disabled, so the user can retry.
     */
    public void confirmOrderFail(String msg) {
        rlPayNow.setEnabled(true);
        tvToPay.setEnabled(true);
        ToastUtils.showShort(this, msg);
    }

    /**
     * Same recovery as confirmOrderFail, with a fixed network error message.
     */
    public void showNetworkError() {
        rlPayNow.setEnabled(true);
        tvToPay.setEnabled(true);
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscription made in bindUI so events no longer reach the closed screen.
        super.onDestroy();
        //解绑定事件
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_order;
    }
}
