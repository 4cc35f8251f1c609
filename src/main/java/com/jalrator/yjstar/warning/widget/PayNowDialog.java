/*
 * Shows a bottom sheet for buying one product right away. It renders the chosen SKU's price,
 * freight and total, lets the buyer change the spec combination and quantity, then places the
 * order and starts payment. initView fills the views from the goods, SKU and label passed in, and
 * initEventAndData starts two requests (buyer id and address list) and wires every click handler.
 * Spec taps may replace mSkuEntity and reset the quantity, quantity taps recompute payPrice, and
 * the pay button reads mSkuEntity, payPrice, userId and isExist. Placing an order chains
 * saveShopOrder into getWechatAppPayInfo, which passes the returned payment data to WXPayUtils and
 * closes the activity.
 */
package com.jalrator.yjstar.warning.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obrarex.roundimageview.RoundImageView;
import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseBottomDialog;
import com.jalrator.yjstar.device.bean.PersonEntity;
import com.jalrator.yjstar.main.bean.ActiveOrderBean;
import com.jalrator.yjstar.main.bean.ActivePayBean;
import com.jalrator.yjstar.main.event.SpecsEvent;
import com.jalrator.yjstar.mine.bean.CommonInfoBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.utils.WXPayUtils;
import com.jalrator.yjstar.warning.adapter.GoodsSpecsAdapter;
import com.jalrator.yjstar.warning.bean.GoodsEntity;
import com.jalrator.yjstar.warning.bean.SkuEntity;
import com.jalrator.yjstar.warning.bean.SpecsEntity;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.RxHttp;

/**
 * @desc 立即购买
 */
public class PayNowDialog extends BaseBottomDialog {

    /**
     * ivReduce and ivAdd switch between light and deep icons to show whether the quantity can
     * still go down or up.
     */
    private ImageView ivClose, ivReduce, ivAdd;
    /**
     * Prices are split into an integer part and a decimal part that keeps its dot. The Pay pair
     * shows the grand total including freight, and tvPrice shows the unit price at first and unit
     * price times quantity after a quantity change.
     */
    private TextView tvNameAddress, tvPriceInteger, tvPriceDecimal, tvLabel, tvPrice,
            tvCost, tvNum, tvPriceIntegerPay, tvPriceDecimalPay;
    private RoundImageView imgGoods;
    private EditText etRemark;
    private RelativeLayout rlPayNow;

    /**
     * One row per spec key; each row's values are shown and tapped through a TagAdapter and
     * reported back through OnSpecsSelectedListener.
     */
    private RecyclerView rvGoodsSpecs;
    private GoodsSpecsAdapter goodsSpecsAdapter;

    /**
     * mSkuEntity is the SKU that is priced and ordered for multi-spec goods; a successful spec tap
     * replaces it with the matching entry from mGoodsEntity.getSkuList(). mAddressId picks the
     * address line that is shown and is sent with the order.
     */
    private GoodsEntity mGoodsEntity;
    private SkuEntity mSkuEntity;
    private String mLabel, mAddressId;

    /**
     * Used for Glide, toasts, the RxLife bindings of every request and the finish() after payment
     * starts.
     */
    private AppCompatActivity mActivity;

    /**
     * Only stores the arguments; no view is looked up here, so initView must run before any field
     * that holds a view is read.
     */
    public PayNowDialog(AppCompatActivity activity, GoodsEntity goodsEntity, String label, SkuEntity skuEntity, String addressId) {
        super(activity);
        this.mActivity = activity;
        this.mGoodsEntity = goodsEntity;
        this.mLabel = label;
        this.mSkuEntity = skuEntity;
        this.mAddressId = addressId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pay_now;
    }

    /**
     * Fills the static parts of the sheet from the constructor arguments. Nothing here waits for
     * the network; the address text is filled later by addressList.
     */
    @Override
    protected void initView() {
        ivClose = findViewById(R.id.iv_close);
        tvNameAddress = findViewById(R.id.tv_name_address);
        imgGoods = findViewById(R.id.img_goods);
        tvPriceInteger = findViewById(R.id.tv_price_integer);
        tvPriceDecimal = findViewById(R.id.tv_price_decimal);
        tvLabel = findViewById(R.id.tv_label);
        tvPrice = findViewById(R.id.tv_price);
        tvCost = findViewById(R.id.tv_cost);
        tvNum = findViewById(R.id.tv_num);
        ivReduce = findViewById(R.id.iv_reduce);
        ivAdd = findViewById(R.id.iv_add);
        etRemark = findViewById(R.id.et_remark);
        tvPriceIntegerPay = findViewById(R.id.tv_price_integer_pay);
        tvPriceDecimalPay = findViewById(R.id.tv_price_decimal_pay);
        rlPayNow = findViewById(R.id.rl_pay_now);

        rvGoodsSpecs = findViewById(R.id.rv_goods_specs);
        goodsSpecsAdapter = new GoodsSpecsAdapter(mActivity);
        rvGoodsSpecs.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvGoodsSpecs.setAdapter(goodsSpecsAdapter);

        // A price of "12.50" is shown as "12" and ".50". A price without a dot leaves both price
        // views untouched here.
        if (!TextUtils.isEmpty(mSkuEntity.getSales_price())) {
            if (mSkuEntity.getSales_price().contains(".")) {
                String[] split = mSkuEntity.getSales_price().split("\\.");
                tvPriceInteger.setText(split[0]);
                tvPriceDecimal.setText("." + split[1]);
            }

            // Empty freight counts as "0.00". With price "12.50" and freight "3.00", payPrice is
            // whatever MatchesUtils.add returns for them, and a result such as "15.50" is split
            // into "15" and ".50".
            String freightCharges = TextUtils.isEmpty(mGoodsEntity.getFreight_charges()) ? "0.00" : mGoodsEntity.getFreight_charges();
            payPrice = MatchesUtils.add(mSkuEntity.getSales_price(), freightCharges);
            if (!TextUtils.isEmpty(payPrice) && payPrice.contains(".")) {
                String[] split = payPrice.split("\\.");
                tvPriceIntegerPay.setText(split[0]);
                tvPriceDecimalPay.setText("." + split[1]);
            }
        }

        // Value 2 is the case in which the click handlers price from mSkuEntity instead of
        // getSingleSpec(); only then are spec rows built.
        if (mGoodsEntity.getProduct_spec() == 2) {
            rvGoodsSpecs.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mGoodsEntity.getSpec_key()) && !TextUtils.isEmpty(mGoodsEntity.getSpec_value())) {
                // Keys and value groups are paired by position: keys "color;size" with values
                // "red,blue;S,M" give two rows, color with red and blue, size with S and M. Each
                // key needs its own ";" group in spec_value.
                String[] keys = mGoodsEntity.getSpec_key().split(";");
                String[] values = mGoodsEntity.getSpec_value().split(";");
                List<SpecsEntity> specsEntityList = new ArrayList<>();
                for (int i = 0; i < keys.length; i++) {
                    SpecsEntity specsEntity = new SpecsEntity();
                    specsEntity.setSpecKey(keys[i]);
                    String[] value = values[i].split(",");
                    List<SpecsEntity.Value> specValue = new ArrayList<>();
                    for (int j = 0; j < value.length; j++) {
                        SpecsEntity.Value v = new SpecsEntity().new Value();
                        v.setValue(value[j]);
                        try {
                            // The current SKU's product_sku JSON is parsed again for every value;
                            // a value starts selected when that JSON holds the same key with an
                            // equal string.
                            JSONObject jsonObject = new JSONObject(mSkuEntity.getProduct_sku());
                            Iterator iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                if (keys[i].equals(key)) {
                                    if (value[j].equals(jsonObject.getString(key))) {
                                        v.setSelected(true);
                                    }
                                    // Stops after the matching key whether or not the value
                                    // matched, since a key appears once in the JSON.
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure only leaves this value unselected; the row is still
                            // added.
                            e.printStackTrace();
                        }
                        specValue.add(v);
                    }
                    specsEntity.setSpecValue(specValue);
                    specsEntityList.add(specsEntity);
                }
                goodsSpecsAdapter.setNewData(specsEntityList);
            }
        }

        tvLabel.setText(mLabel);
        tvPrice.setText("¥ " + mSkuEntity.getSales_price());
        // Freight is shown only when it parses to more than zero; empty or zero freight shows "¥
        // 0.00".
        if (!TextUtils.isEmpty(mGoodsEntity.getFreight_charges()) && Double.valueOf(mGoodsEntity.getFreight_charges()) > 0) {
            tvCost.setText("¥ " + mGoodsEntity.getFreight_charges());
        } else {
            tvCost.setText("¥ 0.00");
        }
        Glide.with(mActivity).load(mGoodsEntity.getProduct_thumbnail_url()).into(imgGoods);
    }

    /**
     * Filled by userInfo; while it is empty the pay button refuses to order and asks for it again.
     */
    private String userId;
    /**
     * Grand total sent as both totalAmt and payAmt; recomputed on every price or quantity change.
     */
    private String payPrice;
    /**
     * True while the current spec choice maps to an SKU in stock; the pay button does nothing
     * while it is false.
     */
    private boolean isExist = true;

    @Override
    protected void initEventAndData() {
        // Both requests run in parallel, and their results land in userId and tvNameAddress
        // without any order between them.
        userInfo();
        addressList();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each tap either restarts the selection, completes a combination that is then matched
        // against the SKU list, or just marks one more row.
        goodsSpecsAdapter.setOnSpecsSelectedListener(new GoodsSpecsAdapter.OnSpecsSelectedListener() {
            @Override
            public void onSpecsSelected(TagAdapter tagAdapter, int parentAdapterPosition, int position) {
                // Cleared first so that every path except a successful SKU match leaves ordering
                // blocked.
                isExist = false;
                boolean isSelected = false;
                // Checks whether the tapped row already had a chosen value before this tap.
                for (int i = 0; i < goodsSpecsAdapter.getData().get(parentAdapterPosition).getSpecValue().size(); i++) {
                    if (goodsSpecsAdapter.getData().get(parentAdapterPosition).getSpecValue().get(i).isSelected()) {
                        isSelected = true;
                        break;
                    }
                }
                // Changing a row that was already chosen in a multi-row spec restarts the choice:
                // all rows are cleared and only the tapped value stays selected, so isExist stays
                // false until the buyer completes a new combination.
                if (isSelected && goodsSpecsAdapter.getData().size() > 1) {
                    for (int i = 0; i < goodsSpecsAdapter.getData().size(); i++) {
                        for (int j = 0; j < goodsSpecsAdapter.getData().get(i).getSpecValue().size(); j++) {
                            goodsSpecsAdapter.getData().get(i).getSpecValue().get(j).setSelected(false);
                        }
                    }
                    // The outer list is refreshed before the tapped value is marked, then the
                    // tapped row's tags are redrawn.
                    goodsSpecsAdapter.notifyDataSetChanged();
                    ((SpecsEntity.Value) tagAdapter.getItem(position)).setSelected(true);
                    tagAdapter.notifyDataChanged();
                } else {
                    // Counts selected values in every row other than the tapped one.
                    int selectNum = 0;
                    for (int i = 0; i < goodsSpecsAdapter.getData().size(); i++) {
                        for (int j = 0; j < goodsSpecsAdapter.getData().get(i).getSpecValue().size(); j++) {
                            if (i != parentAdapterPosition && goodsSpecsAdapter.getData().get(i).getSpecValue().get(j).isSelected()) {
                                selectNum++;
                            }
                        }
                    }
                    // Every other row has a choice, so this tap completes a full combination.
                    if (selectNum == goodsSpecsAdapter.getData().size() - 1) {
                        // Builds the chosen values in row order, each followed by a comma: with
                        // "red" chosen in the color row and "M" tapped in the size row, the key is
                        // "red,M,".
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < goodsSpecsAdapter.getData().size(); i++) {
                            if (i == parentAdapterPosition) {
                                stringBuilder.append(((SpecsEntity.Value) tagAdapter.getItem(position)).getValue());
                                stringBuilder.append(",");
                            } else {
                                for (int j = 0; j < goodsSpecsAdapter.getData().get(i).getSpecValue().size(); j++) {
                                    if (goodsSpecsAdapter.getData().get(i).getSpecValue().get(j).isSelected()) {
                                        stringBuilder.append(goodsSpecsAdapter.getData().get(i).getSpecValue().get(j).getValue());
                                        stringBuilder.append(",");
                                    }
                                }
                            }
                        }
                        // Each SKU's product_sku JSON is flattened the same way, for example
                        // {"color":"red","size":"M"} into "red,M,", so a match needs the JSON
                        // values to come out of keys() in the same order as the rows.
                        for (int i = 0; i < mGoodsEntity.getSkuList().size(); i++) {
                            try {
                                JSONObject jsonObject = new JSONObject(mGoodsEntity.getSkuList().get(i).getProduct_sku());
                                Iterator iterator = jsonObject.keys();
                                StringBuilder sbJsonObject = new StringBuilder();
                                while (iterator.hasNext()) {
                                    sbJsonObject.append(jsonObject.getString((String) iterator.next()));
                                    sbJsonObject.append(",");
                                }

                                if (stringBuilder.toString().equals(sbJsonObject.toString())) {
                                    // A matching SKU with no stock leaves isExist false and falls
                                    // through to the toast below.
                                    if (mGoodsEntity.getSkuList().get(i).getProduct_inventory() > 0) {
                                        isExist = true;

                                        // The new SKU may have other stock and price, so the
                                        // quantity is reset to 1 with the icons for that state.
                                        mSkuEntity = mGoodsEntity.getSkuList().get(i);

                                        tvNum.setText("1");
                                        ivReduce.setImageResource(R.mipmap.icon_num_reduce);
                                        ivAdd.setImageResource(R.mipmap.icon_num_add_deep);

                                        tvPrice.setText("¥ " + mSkuEntity.getSales_price());
                                        if (!TextUtils.isEmpty(mSkuEntity.getSales_price())) {
                                            // Unlike initView, a price without a dot is handled
                                            // here: "12" shows as "12" with an empty decimal part.
                                            if (mSkuEntity.getSales_price().contains(".")) {
                                                String[] split = mSkuEntity.getSales_price().split("\\.");
                                                tvPriceInteger.setText(split[0]);
                                                tvPriceDecimal.setText("." + split[1]);
                                            } else {
                                                tvPriceInteger.setText(mSkuEntity.getSales_price());
                                                tvPriceDecimal.setText("");
                                            }

                                            String freightCharges = TextUtils.isEmpty(mGoodsEntity.getFreight_charges()) ? "0.00" : mGoodsEntity.getFreight_charges();
                                            payPrice = MatchesUtils.add(mSkuEntity.getSales_price(), freightCharges);
                                            if (!TextUtils.isEmpty(payPrice) && payPrice.contains(".")) {
                                                String[] split = payPrice.split("\\.");
                                                tvPriceIntegerPay.setText(split[0]);
                                                tvPriceDecimalPay.setText("." + split[1]);
                                            }
                                        }

                                        ((SpecsEntity.Value) tagAdapter.getItem(position)).setSelected(true);
                                        // Clears the other values of the tapped row; needed in the
                                        // single-row case, where the row may already hold an
                                        // earlier choice.
                                        for (int j = 0; j < goodsSpecsAdapter.getData().get(parentAdapterPosition).getSpecValue().size(); j++) {
                                            if (j != position) {
                                                ((SpecsEntity.Value) tagAdapter.getItem(j)).setSelected(false);
                                            }
                                        }
                                        tagAdapter.notifyDataChanged();

                                        // Posts the newly chosen SKU on the default EventBus for
                                        // any subscriber to react to.
                                        EventBus.getDefault().post(new SpecsEvent(mSkuEntity));
                                    }
                                    // Stops at the first SKU whose values match, whether or not it
                                    // had stock.
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached when no SKU matched or the match had no stock.
                        if (!isExist) {
                            ToastUtils.showShort(mActivity, "暂不支持选购");
                        }
                    } else {
                        ((SpecsEntity.Value) tagAdapter.getItem(position)).setSelected(true);
                        // The tapped row had no choice yet, so no sibling value needs clearing and
                        // no SKU lookup is possible until the last row is chosen.
                        tagAdapter.notifyDataChanged();
                    }
                }
            }
        });

        // Lowers the quantity by one and reprices; a quantity of 1 is the floor and makes the tap
        // a no-op.
        ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-spec goods price from the selected SKU, others from the single spec.
                String salesPrice = mGoodsEntity.getProduct_spec() == 2 ? mSkuEntity.getSales_price() : mGoodsEntity.getSingleSpec().getSales_price();
                int num = Integer.parseInt(tvNum.getText().toString());
                if (num == 1) {
                    return;
                }
                tvNum.setText(String.valueOf(--num));
                if (tvNum.getText().toString().equals("1")) {
                    ivReduce.setImageResource(R.mipmap.icon_num_reduce);
                } else {
                    ivAdd.setImageResource(R.mipmap.icon_num_add_deep);
                }
                // Price "12.50" going from 3 to 2 gives MatchesUtils.multiply("12.50", "2");
                // freight is then added to get payPrice.
                String totalAmt = MatchesUtils.multiply(salesPrice, tvNum.getText().toString());
                tvPrice.setText("¥ " + totalAmt);
                String freightCharges = TextUtils.isEmpty(mGoodsEntity.getFreight_charges()) ? "0.00" : mGoodsEntity.getFreight_charges();
                payPrice = MatchesUtils.add(totalAmt, freightCharges);
                if (!TextUtils.isEmpty(payPrice) && payPrice.contains(".")) {
                    String[] split = payPrice.split("\\.");
                    tvPriceIntegerPay.setText(split[0]);
                    tvPriceDecimalPay.setText("." + split[1]);
                }
            }
        });

        // Raises the quantity by one up to the stock of the current SKU or single spec, then
        // reprices the same way as the reduce button.
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int productInventory;
                String salesPrice;
                if (mGoodsEntity.getProduct_spec() == 2) {
                    productInventory = mSkuEntity.getProduct_inventory();
                    salesPrice = mSkuEntity.getSales_price();
                } else {
                    productInventory = mGoodsEntity.getSingleSpec().getProduct_inventory();
                    salesPrice = mGoodsEntity.getSingleSpec().getSales_price();
                }
                int num = Integer.parseInt(tvNum.getText().toString());
                // Reaching the stock count makes further taps no-ops; at the cap the add icon
                // turns light and the reduce icon always turns deep, since the count is now above
                // 1.
                if (num == productInventory) {
                    return;
                }
                tvNum.setText(String.valueOf(++num));
                if (tvNum.getText().toString().equals(productInventory + "")) {
                    ivAdd.setImageResource(R.mipmap.icon_num_add);
                }
                ivReduce.setImageResource(R.mipmap.icon_num_reduce_deep);
                String totalAmt = MatchesUtils.multiply(salesPrice, tvNum.getText().toString());
                tvPrice.setText("¥ " + totalAmt);
                String freightCharges = TextUtils.isEmpty(mGoodsEntity.getFreight_charges()) ? "0.00" : mGoodsEntity.getFreight_charges();
                payPrice = MatchesUtils.add(totalAmt, freightCharges);
                if (!TextUtils.isEmpty(payPrice) && payPrice.contains(".")) {
                    String[] split = payPrice.split("\\.");
                    tvPriceIntegerPay.setText(split[0]);
                    tvPriceDecimalPay.setText("." + split[1]);
                }
            }
        });

        // Places the order only when isExist is true; otherwise the tap is ignored with no
        // message.
        rlPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExist) {
                    // The user id request may have failed or not finished yet, so it is sent again
                    // and this tap is dropped.
                    if (TextUtils.isEmpty(userId)) {
                        userInfo();
                        ToastUtils.showShort(mActivity, "网络请求失败，请稍后再试");
                        return;
                    }
                    // Disabled to block repeat orders; saveShopOrder re-enables it on any failure.
                    rlPayNow.setEnabled(false);
                    String memo = etRemark.getText().toString().trim();
                    String totalNum = tvNum.getText().toString();
                    // itemList is a JSON array with one object: spec id, goods id, unit price and
                    // quantity as the string shown in tvNum.
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("specId", (mGoodsEntity.getProduct_spec() == 2 ? mSkuEntity : mGoodsEntity.getSingleSpec()).getId());
                        jsonObject.put("itemId", mGoodsEntity.getId());
                        jsonObject.put("itemNowPrice", (mGoodsEntity.getProduct_spec() == 2 ? mSkuEntity : mGoodsEntity.getSingleSpec()).getSales_price());
                        jsonObject.put("num", totalNum);

                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String freightCharges = TextUtils.isEmpty(mGoodsEntity.getFreight_charges()) ? "0.00" : mGoodsEntity.getFreight_charges();
                    // payWay is "0", and payPrice goes in as both the total and the paid amount,
                    // with freight sent apart as totalFreight.
                    saveShopOrder("0", totalNum, payPrice, payPrice, userId, jsonArray.toString(), mAddressId, memo, freightCharges);
                }
            }
        });
    }

    /**
     * Fetches the buyer's id; only a code of 200 with data stores it, and the result is delivered
     * on the main thread and tied to the activity's lifecycle through RxLife.
     */
    private void userInfo() {
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mActivity))
                .subscribe(userInfoBean -> {
                    if (userInfoBean.getCode() == 200 && userInfoBean.getData() != null) {
                        userId = userInfoBean.getData().getId();
                    }
                }, throwable -> {
                    ToastUtils.showShort(mActivity, "网络请求失败，请稍后再试");
                });
    }

    /**
     * Loads the saved address entries of type 3 and shows the one whose id equals mAddressId as
     * name, a space, then address and detail; with no match the text stays as laid out.
     */
    private void addressList() {
        RxHttp.postJson(Url.COMMON_INFO_LIST)
                .add("type", 3)
                .toObservable(CommonInfoBean.class)
                .as(RxLife.asOnMain(mActivity))
                .subscribe(commonInfoBean -> {
                    if (commonInfoBean.getCode() == 200) {
                        if (commonInfoBean.getData() != null && commonInfoBean.getData().size() > 0) {
                            for (PersonEntity personEntity : commonInfoBean.getData()) {
                                if (personEntity.getId().equals(mAddressId)) {
                                    tvNameAddress.setText(personEntity.getName() + " " + personEntity.getAddress() + personEntity.getAddress_detail());
                                    break;
                                }
                            }
                        }
                    } else {
                        ToastUtils.showShort(mActivity, commonInfoBean.getMsg());
                    }
                }, throwable -> {
                    ToastUtils.showShort(mActivity, "网络请求失败，请稍后再试");
                });
    }

    /**
     * Sends the order with the access token header. On success the sheet closes first and the
     * order number goes to getWechatAppPayInfo; the request chain is bound to the activity, not
     * the sheet, so it continues after dismiss().
     */
    private void saveShopOrder(String payWay, String totalNum, String totalAmt, String payAmt, String userId, String itemList, String addressIdStr, String memo, String totalFreight) {
        RxHttp.postJson(Url.SAVE_SHOP_ORDER)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("payWay", payWay)
                .add("totalNum", totalNum)
                .add("totalAmt", totalAmt)
                .add("payAmt", payAmt)
                .add("userId", userId)
                .add("itemList", itemList)
                .add("addressIdStr", addressIdStr)
                .add("memo", memo)
                .add("totalFreight", totalFreight)
                .toObservable(ActiveOrderBean.class)
                .as(RxLife.asOnMain(mActivity))
                .subscribe(activeOrderBean -> {
                    if (activeOrderBean.getCode() == 200) {
                        dismiss();
                        getWechatAppPayInfo(activeOrderBean.getData().getOrderNo(), "0");
                    } else {
                        // Any failure re-enables the pay button so the buyer can try again.
                        rlPayNow.setEnabled(true);
                        ToastUtils.showShort(mActivity, activeOrderBean.getMsg());
                    }
                }, throwable -> {
                    rlPayNow.setEnabled(true);
                    ToastUtils.showShort(mActivity, "网络请求失败，请稍后再试");
                });
    }

    /**
     * Requests payment data for the order; type "0" matches the only caller.
     */
    private void getWechatAppPayInfo(String orderPayNo, String orderItemType) {
        RxHttp.postJson(Url.GET_PAY_INFO)
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .add("orderPayNo", orderPayNo)
                .add("orderItemType", orderItemType)
                .toObservable(ActivePayBean.class)
                .as(RxLife.asOnMain(mActivity))
                .subscribe(activePayBean -> {
                    if (activePayBean.getCode() == 200) {
                        // Clears the "masterId" preference before payment starts.
                        SharedPreferencesUtils.setValue(mActivity, "masterId", "");
                        new WXPayUtils.WXPayBuilder()
                                .setPartnerId(activePayBean.getData().getPartnerId())
                                .setPrepayId(activePayBean.getData().getPrepayId())
                                .setNonceStr(activePayBean.getData().getNonceStr())
                                .setTimeStamp(activePayBean.getData().getTimeStamp())
                                .setSign(activePayBean.getData().getSign())
                                .build()
                                .toWXPay(mActivity);
                        // The activity closes right after the payment request is handed to
                        // WXPayUtils.
                        mActivity.finish();
                    } else {
                        ToastUtils.showShort(mActivity, activePayBean.getMsg());
                    }
                }, throwable -> {
                    ToastUtils.showShort(mActivity, "网络请求失败，请稍后再试");
                });
    }

}
