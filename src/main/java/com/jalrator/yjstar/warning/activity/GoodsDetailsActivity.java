/*
 * Shows one product's detail screen. initData asks the presenter for the product and the address
 * list, and its callbacks fill the views: productDetailsSuccess writes the price, sales, shipping,
 * specs, carousel and HTML body, then asks for the service labels that productLabelsSuccess
 * matches against the product. mGoodsEntity, mSkuEntity and addressId are shared by the callbacks,
 * the EventBus subscribers and onClick; the spec and buy actions only open dialogs once all three
 * are set. The subscribers work from the EventBus registration in bindUI until it is removed in
 * onDestroy. Two scroll listeners restyle the top bar and the two tabs as the page moves.
 */
package com.jalrator.yjstar.warning.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnPageChangeListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.bean.PersonEntity;
import com.jalrator.yjstar.main.event.AddAddressEvent;
import com.jalrator.yjstar.main.event.DeleteAddressEvent;
import com.jalrator.yjstar.main.event.EditAddressEvent;
import com.jalrator.yjstar.main.event.SpecsEvent;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.utils.WXPayUtils;
import com.jalrator.yjstar.warning.bean.GoodsEntity;
import com.jalrator.yjstar.warning.bean.ProductLabelBean;
import com.jalrator.yjstar.warning.bean.SkuEntity;
import com.jalrator.yjstar.warning.present.GoodsDetailsPresent;
import com.jalrator.yjstar.warning.widget.CommonAddressDialog;
import com.jalrator.yjstar.warning.widget.GoodsSpecsDialog;
import com.jalrator.yjstar.warning.widget.PayNowDialog;
import com.jalrator.yjstar.warning.widget.RightsProtectionDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsDetailsActivity extends BaseActivity<GoodsDetailsPresent> implements View.OnClickListener {

    private AppBarLayout appBarLayout;
    private RelativeLayout rlTop;
    private Banner goodsBanner;
    private TextView tvIndicator;
    private RelativeLayout rlBack;
    private TextView tvGoods, tvDetails;
    private LinearLayout llTab;

    /**
     * Divider shown together with llSpecs, only for multi-spec products.
     */
    private View viewSpecs;
    private NestedScrollView nestedScrollView;
    private LinearLayout llSpecs;
    private TagFlowLayout tagFlowLayout;
    private TextView tvSpecs;
    private LinearLayout llAddress;
    private TextView tvAddress;
    private LinearLayout llGoToCart;
    private TextView tvAddToCart;
    private TextView tvBuyNow;
    private TextView tvGoodsDetails;

    private TextView tvPriceInteger;
    private TextView tvPriceDecimal;
    private TextView tvLinePrice;
    private TextView tvSale;
    private TextView tvTitle;
    private TextView tvDesc;
    private LinearLayout llLabel;
    private TextView tvLabel;
    private TextView tvCost;

    private LinearLayout llCustomerSupport;

    private WebView webView;

    /**
     * Null until productDetailsSuccess runs. The label matching and the spec and buy actions do
     * nothing while it is null.
     */
    private GoodsEntity mGoodsEntity;
    /**
     * SKU whose price and spec text are on screen. productDetailsSuccess sets it to the first
     * in-stock SKU or the single spec, and specsEvent replaces it.
     */
    private SkuEntity mSkuEntity;
    /**
     * Empty means no delivery address is chosen, and the spec and buy actions show a prompt
     * instead. It is set by addressListSuccess and the address dialog, and cleared by a matching
     * DeleteAddressEvent or an empty list.
     */
    private String addressId = "";

    /**
     * Labels from the server whose ids appear in the product's service_label. It stays null until
     * productLabelsSuccess finds a label string, so a click on ll_label does nothing before that.
     */
    private List<ProductLabelBean.Data> mLabelList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_details;
    }

    @Override
    public void bindUI(View rootView) {
        // Registering here lets the @Subscribe methods below receive events; onDestroy removes it.
        EventBus.getDefault().register(this);

        appBarLayout = findViewById(R.id.app_bar_layout);
        goodsBanner = findViewById(R.id.goods_banner);
        nestedScrollView = findViewById(R.id.nested_scroll_view);

        goodsBanner = findViewById(R.id.goods_banner);
        tvIndicator = findViewById(R.id.tv_indicator);
        tvGoods = findViewById(R.id.tv_goods);
        tvDetails = findViewById(R.id.tv_details);
        rlTop = findViewById(R.id.rl_top);
        // The top bar starts white at alpha 0, so it is fully transparent over the banner. The app
        // bar offset listener raises the alpha as the page collapses.
        rlTop.setBackgroundColor(getColor(R.color.white));
        // setAlpha acts on the background drawable set on the previous line, so that drawable must
        // exist first.
        rlTop.getBackground().setAlpha(0);
        rlBack = findViewById(R.id.rl_back);
        llTab = findViewById(R.id.ll_tab);

        viewSpecs = findViewById(R.id.view_specs);
        llSpecs = findViewById(R.id.ll_specs);
        tvSpecs = findViewById(R.id.tv_specs);

        llAddress = findViewById(R.id.ll_address);
        tvAddress = findViewById(R.id.tv_address);
        llGoToCart = findViewById(R.id.ll_go_to_cart);
        tvAddToCart = findViewById(R.id.tv_add_to_cart);
        tvBuyNow = findViewById(R.id.tv_buy_now);

        tvGoodsDetails = findViewById(R.id.tv_goods_details);

        tvPriceInteger = findViewById(R.id.tv_price_integer);
        tvPriceDecimal = findViewById(R.id.tv_price_decimal);
        tvLinePrice = findViewById(R.id.tv_line_price);
        tvSale = findViewById(R.id.tv_sale);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        llLabel = findViewById(R.id.ll_label);
        tvLabel = findViewById(R.id.tv_label);
        tvCost = findViewById(R.id.tv_cost);
        llCustomerSupport = findViewById(R.id.ll_customer_support);

        tagFlowLayout = findViewById(R.id.flow_layout);

        webView = findViewById(R.id.web_view);
        // webView must be found before initWebView touches it.
        initWebView();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // productTag is a space-separated string, and each word becomes one chip in the flow
        // layout. An empty or missing extra leaves the layout without an adapter.
        String productTag = getIntent().getStringExtra("productTag");
        String id = getIntent().getStringExtra("id");

        if (!TextUtils.isEmpty(productTag)) {
            List<String> tagList = Arrays.asList(productTag.split(" "));
            tagFlowLayout.setAdapter(new TagAdapter<String>(tagList) {

                @Override
                public View getView(FlowLayout parent, int position, String item) {
                    // Inflating against tagFlowLayout without attaching lets the chip take its
                    // layout params from the parent. The adapter returns the view and the flow
                    // layout adds it.
                    View view = LayoutInflater.from(context).inflate(R.layout.item_service_label, tagFlowLayout, false);
                    TextView tvLabel = view.findViewById(R.id.tv_label);
                    tvLabel.setText(item);
                    return view;
                }
            });
        }

        // Its reply arrives in productDetailsSuccess, or in goodsDetailsFail or showNetworkError.
        getP().productDetails(id);
        // Argument 1 makes addressListSuccess pick the entry flagged as default.
        getP().addressList(1);
    }

    @Override
    public void setListener() {
        rlBack.setOnClickListener(this);
        tvGoods.setOnClickListener(this);
        tvDetails.setOnClickListener(this);

        llLabel.setOnClickListener(this);
        llSpecs.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llGoToCart.setOnClickListener(this);
        tvAddToCart.setOnClickListener(this);

        llCustomerSupport.setOnClickListener(this);
        tvBuyNow.setOnClickListener(this);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // v is twice the collapsed fraction: 0 when expanded, 1 at half collapsed, 2 when
                // fully collapsed. With a range of 400 and an offset of -100, v is 0.5.
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                float v = Math.abs(verticalOffset) * 2f / totalScrollRange;

                // The top bar alpha grows linearly over the whole range: offset -100 of 400 gives
                // 100/400*255 = 63.
                int alpha = (int) (Math.abs(verticalOffset) / (float) totalScrollRange * 255);
                rlTop.getBackground().setAlpha(alpha);

                // During the first half the back button and tabs keep shape_goods_back and fade it
                // out: v 0.5 gives alpha 127. During the second half they switch to
                // shape_goods_tab and fade it in: v 1.5 gives (1.5-1)*255 = 127.
                if (v < 1) {
                    alpha = (int) ((1 - v) * 255);
                    rlBack.setBackgroundResource(R.drawable.shape_goods_back);
                    rlBack.getBackground().setAlpha(alpha);

                    llTab.setBackgroundResource(R.drawable.shape_goods_back);
                    llTab.getBackground().setAlpha(alpha);

                    // Light status-bar icons while the image is still behind them.
                    ImmersionBar.with(context)
                            .keyboardEnable(true)
                            .navigationBarEnable(true)
                            .statusBarDarkFont(false)
                            .init();

                } else {
                    alpha = (int) ((v - 1) * 255);
                    rlBack.setBackgroundResource(R.drawable.shape_goods_tab);
                    rlBack.getBackground().setAlpha(alpha);

                    llTab.setBackgroundResource(R.drawable.shape_goods_tab);
                    llTab.getBackground().setAlpha(alpha);

                    // Dark status-bar icons once the top bar is mostly opaque and white.
                    ImmersionBar.with(context)
                            .keyboardEnable(true)
                            .navigationBarEnable(true)
                            .statusBarDarkFont(true)
                            .init();
                }
            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Rect rect = new Rect();
                // getLocalVisibleRect overwrites rect with llSpecs' visible part and returns
                // whether any of it is on screen.
                nestedScrollView.getHitRect(rect);
                // While the spec row shows, the goods tab is selected. Otherwise the details tab
                // is selected only while scrolling down. Scrolling up with the row hidden leaves
                // the tabs unchanged.
                if (llSpecs.getLocalVisibleRect(rect)) {
                    // A selected tab gets dark text, a medium typeface and the white pill
                    // background, and the other tab is reset. onClick applies the same styling.
                    tvGoods.setTextColor(getColor(R.color.color_10171F));
                    tvDetails.setTextColor(getColor(R.color.white));

                    tvGoods.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    tvDetails.setTypeface(null, Typeface.NORMAL);

                    tvGoods.setBackgroundResource(R.drawable.shape_tab_white);
                    tvDetails.setBackground(null);
                } else if (scrollY > oldScrollY) {
                    tvDetails.setTextColor(getColor(R.color.color_10171F));
                    tvGoods.setTextColor(getColor(R.color.white));

                    tvDetails.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    tvGoods.setTypeface(null, Typeface.NORMAL);

                    tvDetails.setBackgroundResource(R.drawable.shape_tab_white);
                    tvGoods.setBackground(null);
                }
            }
        });
    }

    @Override
    public GoodsDetailsPresent newP() {
        return new GoodsDetailsPresent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void specsEvent(SpecsEvent specsEvent) {
        // Runs on the main thread because of ThreadMode.MAIN, so it can set views directly.
        mSkuEntity = specsEvent.getSkuEntity();

        try {
            // product_sku is a JSON object string. Each pair is written as "key：value，", so
            // {"color":"red","size":"L"} gives "color：red，size：L" once the trailing comma is cut.
            // The order follows the JSONObject's key iteration.
            JSONObject jsonObject = new JSONObject(mSkuEntity.getProduct_sku());
            Iterator<String> iterator = jsonObject.keys();

            StringBuilder sb = new StringBuilder();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                sb.append(key).append("：").append(value).append("，");
            }
            // This needs at least one key. With none, substring(0, -1) throws
            // StringIndexOutOfBoundsException, which the JSONException catch does not handle.
            String specsText = sb.substring(0, sb.length() - 1);
            tvSpecs.setText(specsText);

            // A price with a dot is split, e.g. "12.50" shows as "12" and ".50"; one without is
            // shown whole. At least one digit must follow the dot: split drops a trailing empty part, so "12."
            // has no index 1.
            if (!TextUtils.isEmpty(mSkuEntity.getSales_price()) && mSkuEntity.getSales_price().contains(".")) {
                String[] priceArray = mSkuEntity.getSales_price().split("\\.");
                tvPriceInteger.setText(priceArray[0]);
                tvPriceDecimal.setText("." + priceArray[1]);
            } else {
                tvPriceInteger.setText(mSkuEntity.getSales_price());
                tvPriceDecimal.setText("");
            }

            // The struck-through line price is written only when present. An empty value leaves
            // the previous text in place.
            if (!TextUtils.isEmpty(mSkuEntity.getLine_price())) {
                tvLinePrice.setText("¥ " + mSkuEntity.getLine_price());
                tvLinePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A newly added address reloads the list in default mode, so the default entry is selected
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addAddressEvent(AddAddressEvent addAddressEvent) {
        getP().addressList(1);
    }

    /**
     * Only an edit of the address on screen matters. It reloads with 0 so addressListSuccess
     * matches by addressId and refreshes the shown text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editAddressEvent(EditAddressEvent editAddressEvent) {
        if (editAddressEvent.getId().equals(addressId)) {
            getP().addressList(0);
        }
    }

    /**
     * Deleting the shown address clears the selection, so the spec and buy actions ask for an
     * address again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteAddressEvent(DeleteAddressEvent deleteAddressEvent) {
        if (deleteAddressEvent.getId().equals(addressId)) {
            addressId = "";
            tvAddress.setText("请选择地址");
        }
    }

    private void initWebView() {
        webView.setVerticalScrollBarEnabled(false); //垂直滚动
        webView.setHorizontalScrollBarEnabled(false); //水平滚动
        // Returning true only for ACTION_MOVE keeps drags from the WebView's own touch handling,
        // while down and up events still reach it.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    /**
     * With isDefault 1 it takes the first entry whose is_default is 1. Otherwise it takes the
     * entry whose id equals addressId, for example after an edit of that address. If nothing
     * matches, addressId and the text stay as they were. A null or empty list clears the
     * selection.
     */
    public void addressListSuccess(List<PersonEntity> commonInfoList, int isDefault) {
        if (commonInfoList != null && commonInfoList.size() > 0) {
            for (PersonEntity commonInfo : commonInfoList) {
                boolean isMyAddress;
                if (isDefault == 1) {
                    isMyAddress = commonInfo.getIs_default() == 1;
                } else {
                    isMyAddress = commonInfo.getId().equals(addressId);
                }

                if (isMyAddress) {
                    addressId = commonInfo.getId();
                    // The address and its detail are joined with no separator after the delivery
                    // prefix.
                    tvAddress.setText("配送至：" + commonInfo.getAddress() + commonInfo.getAddress_detail());
                    break;
                }
            }
        } else {
            addressId = "";
            tvAddress.setText("请选择地址");
        }
    }

    public void productDetailsSuccess(GoodsEntity goodsEntity) {
        mGoodsEntity = goodsEntity;

        // Counts up to 100 are shown exactly. Above that, dividing and multiplying by 100 drops
        // the last two digits of a whole-number count, so 1234 shows as "1200+".
        if (goodsEntity.getVirtual_sales() <= 100) {
            tvSale.setText("已售" + goodsEntity.getVirtual_sales());
        } else {
            tvSale.setText("已售" + goodsEntity.getVirtual_sales() / 100 * 100 + "+");
        }

        tvTitle.setText(goodsEntity.getProduct_title());
        tvDesc.setText(goodsEntity.getProduct_desc());

        // Freight is charged only when the string parses to more than zero. "0" or an empty value
        // shows free shipping, and a non-numeric value makes Double.valueOf throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(goodsEntity.getFreight_charges()) && (Double.valueOf(goodsEntity.getFreight_charges())) > 0) {
            tvCost.setText("快递：需运费");
        } else {
            tvCost.setText("快递：免运费");
        }

        // A null base URL loads the HTML against about:blank, so relative links and images in
        // product_detail have nothing to resolve against.
        webView.loadDataWithBaseURL(null, goodsEntity.getProduct_detail(), "text/html", "UTF-8", null);

        // 2：多规格，否则单规格
        if (goodsEntity.getProduct_spec() == 2) {
            // Only multi-spec products show the spec row; otherwise its visibility is left as the
            // layout sets it.
            viewSpecs.setVisibility(View.VISIBLE);
            llSpecs.setVisibility(View.VISIBLE);

            // Picks the first SKU with stock. If none has stock, the first SKU is used.
            if (goodsEntity.getSkuList() != null && goodsEntity.getSkuList().size() > 0) {
                mSkuEntity = goodsEntity.getSkuList().get(0);
                for (SkuEntity skuEntity : goodsEntity.getSkuList()) {
                    // 是否有库存
                    if (skuEntity.getProduct_inventory() > 0) {
                        mSkuEntity = skuEntity;
                        break;
                    }
                }

                // The spec text and price are formatted as in specsEvent. Here, only a price
                // containing a dot is written to the price views.
                try {
                    JSONObject jsonObject = new JSONObject(mSkuEntity.getProduct_sku());
                    Iterator<String> iterator = jsonObject.keys();

                    StringBuilder sb = new StringBuilder();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = jsonObject.getString(key);
                        sb.append(key).append("：").append(value).append("，");
                    }
                    String specsText = sb.substring(0, sb.length() - 1);
                    tvSpecs.setText(specsText);

                    if (!TextUtils.isEmpty(mSkuEntity.getSales_price()) && mSkuEntity.getSales_price().contains(".")) {
                        String[] priceArray = mSkuEntity.getSales_price().split("\\.");
                        tvPriceInteger.setText(priceArray[0]);
                        tvPriceDecimal.setText("." + priceArray[1]);
                    }

                    if (!TextUtils.isEmpty(mSkuEntity.getLine_price())) {
                        tvLinePrice.setText("¥ " + mSkuEntity.getLine_price());
                        tvLinePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A single-spec product uses its single spec as the current SKU, so the buy and spec
            // dialogs still get one. No spec text is written.
            mSkuEntity = goodsEntity.getSingleSpec();

            if (!TextUtils.isEmpty(goodsEntity.getSingleSpec().getSales_price()) && goodsEntity.getSingleSpec().getSales_price().contains(".")) {
                String[] priceArray = goodsEntity.getSingleSpec().getSales_price().split("\\.");
                tvPriceInteger.setText(priceArray[0]);
                tvPriceDecimal.setText("." + priceArray[1]);
            }

            if (!TextUtils.isEmpty(goodsEntity.getSingleSpec().getLine_price())) {
                tvLinePrice.setText("¥ " + goodsEntity.getSingleSpec().getLine_price());
                tvLinePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        if (!TextUtils.isEmpty(goodsEntity.getProduct_carousel_url())) {
            // The carousel URLs are comma-separated. "a,b,c" gives three pages and the indicator
            // starts at "1/3".
            List<String> bannerList = Arrays.asList(goodsEntity.getProduct_carousel_url().split(","));

            tvIndicator.setText("1/" + bannerList.size());

            goodsBanner.setAdapter(new BannerImageAdapter<String>(bannerList) {
                @Override
                public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                    ((RequestBuilder) Glide.with((Activity) context)
                            .load(data)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(holder.imageView);
                }
            });

            goodsBanner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // position counts from 0. The int addition runs before the string join, so
                    // position 2 of 3 shows "3/3".
                    tvIndicator.setText(position + 1 + "/" + bannerList.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Looping must be set before start() begins the automatic paging.
            goodsBanner.isAutoLoop(true);
            goodsBanner.start();
        }

        // Labels are requested only now because productLabelsSuccess needs mGoodsEntity's
        // service_label.
        getP().productLabels();
    }

    public void productLabelsSuccess(List<ProductLabelBean.Data> labelList) {
        // A label string is required. Without it mLabelList stays null and tvLabel keeps its text.
        if (mGoodsEntity != null && !TextUtils.isEmpty(mGoodsEntity.getService_label())) {
            StringBuilder sb = new StringBuilder();
            mLabelList = new ArrayList<>();
            for (ProductLabelBean.Data label : labelList) {
                // service_label is a comma-separated list of ids; only a whole entry matches.
                if (Arrays.asList(mGoodsEntity.getService_label().split(",")).contains(label.getId())) {
                    sb.append(label.getLabel_name()).append(" · ");
                    mLabelList.add(label);
                }
            }
            // The separator " · " is three characters, so this cuts the last one: labels A and B
            // give "A · B". If nothing matched, the text stays and mLabelList is an empty list.
            if (sb.length() >= 3) {
                tvLabel.setText(sb.substring(0, sb.length() - 3));
            }
        }
    }

    public void goodsDetailsFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    public void onClick(View view) {
        // The click is dropped when NoDoubleClickUtils.checkDoubleClick returns false for this
        // view id.
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId())) {
            return;
        }

        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_goods:
                tvGoods.setTextColor(getColor(R.color.color_10171F));
                tvDetails.setTextColor(getColor(R.color.white));

                tvGoods.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tvDetails.setTypeface(null, Typeface.NORMAL);

                tvGoods.setBackgroundResource(R.drawable.shape_tab_white);
                tvDetails.setBackground(null);

                // Expanding the app bar and scrolling the content to the top brings the product
                // header back into view.
                appBarLayout.setExpanded(true);
                nestedScrollView.smoothScrollTo(0, 0);
                break;
            case R.id.tv_details:
                tvDetails.setTextColor(getColor(R.color.color_10171F));
                tvGoods.setTextColor(getColor(R.color.white));

                tvDetails.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tvGoods.setTypeface(null, Typeface.NORMAL);

                tvDetails.setBackgroundResource(R.drawable.shape_tab_white);
                tvGoods.setBackground(null);

                // Collapsing the bar and jumping instantly to tvGoodsDetails' top plus 319dp in
                // pixels brings the detail section up.
                appBarLayout.setExpanded(false);
                nestedScrollView.scrollTo(0, tvGoodsDetails.getTop() + DimensUtils.dpToPxInt(this, 319));
                break;
            case R.id.ll_customer_support:
                WXPayUtils.toWXCustomerService(this);
                break;
            case R.id.ll_label:
                // mLabelList is null until a label string has been processed, so early clicks do
                // nothing.
                if (mLabelList != null) {
                    new RightsProtectionDialog(this, mLabelList).show();
                }
                break;
            case R.id.ll_address:
                // The dialog receives the current addressId. A pick in it sets addressId and the
                // text directly, without reloading the list.
                CommonAddressDialog dialog = new CommonAddressDialog(this, addressId);
                dialog.setSelectAddressListener(new CommonAddressDialog.SelectAddressListener() {
                    @Override
                    public void selectAddress(PersonEntity commonInfo) {
                        addressId = commonInfo.getId();
                        tvAddress.setText("配送至：" + commonInfo.getAddress() + commonInfo.getAddress_detail());
                    }
                });
                dialog.show();
                break;
            case R.id.ll_specs:
                // An address is required first. After that the dialog opens only when both the
                // product and a SKU are loaded; otherwise the click does nothing. The current
                // service label text is passed with them.
                if (TextUtils.isEmpty(addressId)) {
                    ToastUtils.showShort(this, "请选择地址");
                } else if (mGoodsEntity != null && mSkuEntity != null) {
                    new GoodsSpecsDialog(this, mGoodsEntity, tvLabel.getText().toString(), mSkuEntity, addressId, 0).show();
                }
                break;
            case R.id.ll_go_to_cart:
                startActivity(new Intent(this, ShoppingCartActivity.class));
                break;
            case R.id.tv_buy_now:
                // Same preconditions as the spec row: an address, then a loaded product and SKU.
                if (TextUtils.isEmpty(addressId)) {
                    ToastUtils.showShort(this, "请选择地址");
                } else if (mGoodsEntity != null && mSkuEntity != null) {
                    new PayNowDialog(this, mGoodsEntity, tvLabel.getText().toString(), mSkuEntity, addressId).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in bindUI, so no events reach the activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
