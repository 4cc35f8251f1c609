/*
 * Shows a bottom sheet where the buyer picks a product's options and quantity, then buys. initView
 * fills the views from the goods and the starting SKU and marks the options that SKU already uses.
 * In type 1 mode it also shows the address row and fetches addresses. initEventAndData wires the
 * taps: each option tap rebuilds the chosen combination and looks it up in the goods' SKU list. An
 * in-stock match becomes the current SKU, resets the quantity to 1, refreshes the price and posts
 * a SpecsEvent. mSkuEntity and isExist are shared by these handlers and gate buy-now, which hands
 * the current SKU to PayNowDialog.
 */
package com.jalrator.yjstar.warning.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.jalrator.yjstar.main.event.SpecsEvent;
import com.jalrator.yjstar.mine.bean.CommonInfoBean;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.adapter.GoodsSpecsAdapter;
import com.jalrator.yjstar.warning.bean.GoodsEntity;
import com.jalrator.yjstar.warning.bean.SkuEntity;
import com.jalrator.yjstar.warning.bean.SpecsEntity;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.RxHttp;

public class GoodsSpecsDialog extends BaseBottomDialog {

    private AppCompatActivity mActivity;

    /**
     * Its spec_key and spec_value strings define the option groups, and its SKU list is searched
     * each time a selection is completed.
     */
    private GoodsEntity mGoodsEntity;

    /**
     * Starts as the constructor's SKU and is replaced only by an in-stock match; it supplies the
     * price, the quantity cap for multi-spec goods, and the SKU passed to PayNowDialog.
     */
    private SkuEntity mSkuEntity;

    private String mLabel;

    /**
     * Only the value 1 is tested: it hides buy-now and the specs text and shows the address row.
     */
    private int mType;

    /**
     * Matched against the ids in the fetched address list to fill the address row, and passed on
     * to PayNowDialog.
     */
    private String mAddressId;

    private ImageView ivClose;
    private TextView tvPriceInteger;
    private TextView tvPriceDecimal;
    private TextView tvLabel;
    private TextView tvNum;
    private ImageView ivReduce;
    private ImageView ivAdd;
    private RecyclerView rvGoodsSpecs;
    private TextView tvGoodsSpecs;
    private ImageView ivAddress;
    private TextView tvNameAddress;
    private View viewLine;
    private TextView tvAddToCart;
    private TextView tvBuyNow;
    private RoundImageView imgGoodsSpecs;

    /**
     * Holds one SpecsEntity per option group; its data is the selection state that the tap handler
     * reads and rewrites.
     */
    private GoodsSpecsAdapter goodsSpecsAdapter;

    public GoodsSpecsDialog(AppCompatActivity activity, GoodsEntity goodsEntity, String label, SkuEntity skuEntity,
                            String addressId, int type) {
        super(activity);
        mActivity = activity;
        mGoodsEntity = goodsEntity;
        mLabel = label;
        mSkuEntity = skuEntity;
        mType = type;
        mAddressId = addressId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_goods_specs;
    }

    @Override
    protected void initView() {
        ivClose = findViewById(R.id.iv_close);
        tvPriceInteger = findViewById(R.id.tv_price_integer);
        tvPriceDecimal = findViewById(R.id.tv_price_decimal);
        tvLabel = findViewById(R.id.tv_label);
        tvNum = findViewById(R.id.tv_num);
        ivReduce = findViewById(R.id.iv_reduce);
        ivAdd = findViewById(R.id.iv_add);
        tvGoodsSpecs = findViewById(R.id.tv_goods_specs);
        ivAddress = findViewById(R.id.iv_address);
        tvNameAddress = findViewById(R.id.tv_name_address);
        viewLine = findViewById(R.id.view_line);
        tvAddToCart = findViewById(R.id.tv_add_to_cart);
        tvBuyNow = findViewById(R.id.tv_buy_now);
        imgGoodsSpecs = findViewById(R.id.img_goods_specs);

        rvGoodsSpecs = findViewById(R.id.rv_goods_specs);
        goodsSpecsAdapter = new GoodsSpecsAdapter(mActivity);
        rvGoodsSpecs.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        rvGoodsSpecs.setAdapter(goodsSpecsAdapter);

        // Splits the price at the dot, so "12.50" shows as "12" and ".50"; a price with no dot
        // sets neither view here.
        if (!TextUtils.isEmpty(mSkuEntity.getSales_price())) {
            if (mSkuEntity.getSales_price().contains(".")) {
                String[] split = mSkuEntity.getSales_price().split("\\.");
                tvPriceInteger.setText(split[0]);
                tvPriceDecimal.setText("." + split[1]);
            }
        }

        // 规格为2时，一款商品多种规格
        if (mGoodsEntity.getProduct_spec() == 2) {
            rvGoodsSpecs.setVisibility(View.VISIBLE);

            // Groups are separated by ";" and the options within a group by ","; spec_value needs
            // at least as many groups as spec_key. For example, keys "color;size" with values
            // "red,blue;S,M" give two groups of two options each.
            if (!TextUtils.isEmpty(mGoodsEntity.getSpec_key()) && !TextUtils.isEmpty(mGoodsEntity.getSpec_value())) {
                String[] keyArray = mGoodsEntity.getSpec_key().split(";");
                String[] valueArray = mGoodsEntity.getSpec_value().split(";");
                List<SpecsEntity> specsEntityList = new ArrayList<>();
                for (int j = 0; j < keyArray.length; j++) {
                    SpecsEntity specsEntity = new SpecsEntity();
                    specsEntity.setSpecKey(keyArray[j]);

                    String[] split = valueArray[j].split(",");

                    List<SpecsEntity.Value> specsValueList = new ArrayList<>();

                    for (int i = 0; i < split.length; i++) {
                        SpecsEntity.Value value = new SpecsEntity().new Value();
                        value.setValue(split[i]);
                        try {
                            // The starting SKU's product_sku JSON maps a group key to its chosen
                            // option, so {"color":"red","size":"M"} pre-selects red and M. The
                            // JSON is parsed again for every option, and a parse failure leaves
                            // that option unselected.
                            JSONObject jsonObject = new JSONObject(mSkuEntity.getProduct_sku());
                            Iterator<String> keys = jsonObject.keys();

                            while (keys.hasNext()) {
                                String key = keys.next();
                                if (keyArray[j].equals(key)) {
                                    if (split[i].equals(jsonObject.getString(key))) {
                                        value.setSelected(true);
                                    }
                                    // JSON keys are unique, so the search stops at the first key
                                    // equal to the group name whether or not its value matched.
                                    break;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        specsValueList.add(value);
                    }
                    specsEntity.setSpecValue(specsValueList);
                    specsEntityList.add(specsEntity);
                }
                goodsSpecsAdapter.setNewData(specsEntityList);
            }
        }

        // Label and thumbnail are set in every mode and for every spec type.
        tvLabel.setText(mLabel);
        Glide.with(mActivity)
                .load(mGoodsEntity.getProduct_thumbnail_url())
                .into(imgGoodsSpecs);

        // In address mode only add-to-cart remains, restyled, and addressList fills tvNameAddress
        // asynchronously.
        if (mType == 1) {
            tvGoodsSpecs.setVisibility(View.GONE);
            tvBuyNow.setVisibility(View.GONE);
            ivAddress.setVisibility(View.VISIBLE);
            tvNameAddress.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            tvAddToCart.setBackgroundResource(R.drawable.shape_add_to_shop_cart);
            addressList();
        }
    }

    /**
     * Cleared at the start of every option tap and set back to true only when that tap lands on an
     * in-stock SKU. Buy-now therefore stays blocked after an incomplete, reset or unavailable
     * selection. It starts true so the constructor's SKU can be bought without any tap.
     */
    private boolean isExist = true;

    @Override
    protected void initEventAndData() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        goodsSpecsAdapter.setOnSpecsSelectedListener(new GoodsSpecsAdapter.OnSpecsSelectedListener() {
            @Override
            public void onSpecsSelected(TagAdapter tagAdapter, int index, int position) {
                // index is the tapped group and position the tapped option within it; isSelected
                // records whether that group already had a choice before this tap.
                isExist = false;
                boolean isSelected = false;
                for (int i = 0; i < goodsSpecsAdapter.getData().get(index).getSpecValue().size(); i++) {
                    if (goodsSpecsAdapter.getData().get(index).getSpecValue().get(i).isSelected()) {
                        isSelected = true;
                        break;
                    }
                }

                // With more than one group, tapping a group that already has a choice restarts the
                // combination. Every choice in every group is cleared, and only the tapped option
                // stays selected.
                if (isSelected && goodsSpecsAdapter.getData().size() > 1) {
                    // isExist stays false after this reset, so buy-now is refused until a full
                    // combination is built again.
                    for (int i = 0; i < goodsSpecsAdapter.getData().size(); i++) {
                        for (int j = 0; j < goodsSpecsAdapter.getData().get(i).getSpecValue().size(); j++) {
                            goodsSpecsAdapter.getData().get(i).getSpecValue().get(j).setSelected(false);
                        }
                    }
                    goodsSpecsAdapter.notifyDataSetChanged();
                    ((SpecsEntity.Value) tagAdapter.getItem(position)).setSelected(true);
                    tagAdapter.notifyDataChanged();
                } else {
                    // Counts selected options in every group except the tapped one. With one
                    // choice per group, num equals the group count minus one exactly when this tap
                    // completes the combination. A single group gives 0 == 0, so each tap there
                    // goes straight to the SKU lookup.
                    int num = 0;
                    for (int i = 0; i < goodsSpecsAdapter.getData().size(); i++) {
                        for (int j = 0; j < goodsSpecsAdapter.getData().get(i).getSpecValue().size(); j++) {
                            if (i != index && goodsSpecsAdapter.getData().get(i).getSpecValue().get(j).isSelected()) {
                                num++;
                            }
                        }
                    }

                    if (num == goodsSpecsAdapter.getData().size() - 1) {
                        // Builds the wanted combination in group order, using the tapped option
                        // for the tapped group and following each value with a comma. With "red"
                        // chosen for color and size "M" tapped, this gives "red,M,".
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < goodsSpecsAdapter.getData().size(); i++) {
                            if (i == index) {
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

                        for (int i = 0; i < mGoodsEntity.getSkuList().size(); i++) {
                            try {
                                // Each SKU's values are joined the same way, in the order keys()
                                // yields them, so {"color":"red","size":"M"} gives "red,M," and
                                // matches. A match therefore depends on that key order following
                                // the group order of spec_key.
                                JSONObject jsonObject = new JSONObject(mGoodsEntity.getSkuList().get(i).getProduct_sku());
                                Iterator<String> keys = jsonObject.keys();
                                StringBuilder sb = new StringBuilder();
                                while (keys.hasNext()) {
                                    String string = jsonObject.getString(keys.next());
                                    sb.append(string);
                                    sb.append(",");
                                }

                                if (stringBuilder.toString().equals(sb.toString())) {
                                    // Only the first string match counts, since the loop breaks on
                                    // it even when it has no stock. An out-of-stock match leaves
                                    // isExist false and the tapped option unselected.
                                    if (mGoodsEntity.getSkuList().get(i).getProduct_inventory() > 0) {
                                        isExist = true;
                                        mSkuEntity = mGoodsEntity.getSkuList().get(i);

                                        // The new SKU may have less stock, so the quantity
                                        // restarts at 1 with the reduce image plain and the add
                                        // image deep.
                                        tvNum.setText("1");
                                        ivReduce.setImageResource(R.mipmap.icon_num_reduce);
                                        ivAdd.setImageResource(R.mipmap.icon_num_add_deep);

                                        // Unlike initView, a price with no dot, such as "15",
                                        // fills the integer view and clears the decimal view.
                                        if (!TextUtils.isEmpty(mSkuEntity.getSales_price())) {
                                            if (mSkuEntity.getSales_price().contains(".")) {
                                                String[] split = mSkuEntity.getSales_price().split("\\.");
                                                tvPriceInteger.setText(split[0]);
                                                tvPriceDecimal.setText("." + split[1]);
                                            } else {
                                                tvPriceInteger.setText(mSkuEntity.getSales_price());
                                                tvPriceDecimal.setText("");
                                            }
                                        }
                                        ((SpecsEntity.Value) tagAdapter.getItem(position)).setSelected(true);
                                        // Selecting the tapped option and clearing the rest of its
                                        // group keeps one choice per group, which the count above
                                        // relies on.
                                        for (int j = 0; j < goodsSpecsAdapter.getData().get(index).getSpecValue().size(); j++) {
                                            if (j != position) {
                                                ((SpecsEntity.Value) tagAdapter.getItem(j)).setSelected(false);
                                            }
                                        }
                                        tagAdapter.notifyDataChanged();
                                        // Posts the new SKU on the default EventBus to any
                                        // subscriber of SpecsEvent.
                                        EventBus.getDefault().post(new SpecsEvent(mSkuEntity));
                                    }
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Reached with isExist still false when no SKU string matched or the match
                        // had no stock.
                        if (!isExist) {
                            ToastUtils.showShort(mActivity, "暂不支持选购");
                        }
                    } else {
                        ((SpecsEntity.Value) tagAdapter.getItem(position)).setSelected(true);
                        // Not every other group has a choice yet, so this tap only marks its
                        // option; no lookup runs and isExist stays false.
                        tagAdapter.notifyDataChanged();
                    }
                }
            }
        });

        ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity lives only in tvNum's text and is parsed on each tap; it never
                // drops below 1.
                int num = Integer.parseInt(tvNum.getText().toString());
                if (num == 1) {
                    return;
                }
                tvNum.setText(String.valueOf(--num));
                // Back at 1 the reduce image turns plain; otherwise the add image turns deep,
                // since the count is now under the cap.
                if (tvNum.getText().toString().equals("1")) {
                    ivReduce.setImageResource(R.mipmap.icon_num_reduce);
                } else {
                    ivAdd.setImageResource(R.mipmap.icon_num_add_deep);
                }
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int productInventory;
                // The cap comes from the current SKU for multi-spec goods and from getSingleSpec
                // otherwise.
                if (mGoodsEntity.getProduct_spec() == 2) {
                    productInventory = mSkuEntity.getProduct_inventory();
                } else {
                    productInventory = mGoodsEntity.getSingleSpec().getProduct_inventory();
                }

                // Example: with a cap of 3, a tap at 2 gives 3, which equals the cap, so further
                // taps return here unchanged.
                int num = Integer.parseInt(tvNum.getText().toString());
                if (num == productInventory) {
                    return;
                }
                tvNum.setText(String.valueOf(++num));
                // At the cap the add image turns plain. The reduce image turns deep, as the
                // quantity is now above 1.
                if (tvNum.getText().toString().equals(productInventory + "")) {
                    ivAdd.setImageResource(R.mipmap.icon_num_add);
                }
                ivReduce.setImageResource(R.mipmap.icon_num_reduce_deep);
            }
        });

        // 立即购买
        tvBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each guard returns silently: a repeated fast tap, missing goods or SKU, or a
                // selection not resolved to an in-stock SKU.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (mGoodsEntity == null) {
                    return;
                }

                if (mSkuEntity == null) {
                    return;
                }

                if (!isExist) {
                    return;
                }

                // PayNowDialog takes over with the label text, the current SKU and the address id,
                // and this sheet closes after showing it.
                PayNowDialog payNowDialog = new PayNowDialog(mActivity, mGoodsEntity, tvLabel.getText().toString(),
                        mSkuEntity, mAddressId);
                payNowDialog.show();

                dismiss();
            }
        });
    }

    // 获取地址列表
    public void addressList() {
        // Requests the list with type 3; RxLife.asOnMain delivers the result on the main thread
        // and ties the subscription to mActivity's lifecycle.
        RxHttp.postJson(Url.COMMON_INFO_LIST)
                .add("type", 3)
                .toObservable(CommonInfoBean.class)
                .as(RxLife.asOnMain(mActivity))
                .subscribe(commonInfoBean -> {
                    // Only a 200 code with a non-empty list is searched. The first entry whose id
                    // equals mAddressId fills the row with its name, a space, then the address and
                    // detail joined directly. Any other code shows the server's msg, and a request
                    // error shows a fixed toast.
                    if (commonInfoBean.getCode() == 200) {
                        if (commonInfoBean.getData() != null) {
                            if (commonInfoBean.getData().size() > 0) {
                                for (PersonEntity entity : commonInfoBean.getData()) {
                                    if (entity.getId().equals(mAddressId)) {
                                        tvNameAddress.setText(entity.getName() + " " + entity.getAddress() + entity.getAddress_detail());
                                        break;
                                    }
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
}
