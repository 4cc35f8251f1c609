/*
 * Shows a shop page with a banner image and three lists: horizontal categories, a two-column hot
 * grid, and a sectioned list of grouped goods. It scrolls the page to a tapped category or to a
 * search match. Loading is chained: onResume and each PaySuccessEvent ask the presenter for
 * product labels, and productLabelSuccess stores them before requesting the hot and grouped goods.
 * Those callbacks turn each product's comma-separated label codes into display names, and both
 * discard results while no label list is stored. Item taps open login when no token is saved,
 * otherwise goods details or order confirmation.
 */
package com.jalrator.yjstar.warning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obrarex.roundimageview.RoundImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.main.activity.LoginActivity;
import com.jalrator.yjstar.main.activity.MainActivity;
import com.jalrator.yjstar.main.bean.BannerEntity;
import com.jalrator.yjstar.main.bean.HomeBannerBean;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;
import com.jalrator.yjstar.main.event.PaySuccessEvent;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.warning.activity.ConfirmOrderActivity;
import com.jalrator.yjstar.warning.activity.GoodsDetailsActivity;
import com.jalrator.yjstar.warning.adapter.GoodsClassificationAdapter;
import com.jalrator.yjstar.warning.adapter.HotGoodsAdapter;
import com.jalrator.yjstar.warning.adapter.ProductCategoryAdapter;
import com.jalrator.yjstar.warning.bean.GoodsEntity;
import com.jalrator.yjstar.warning.bean.GroupProductBean;
import com.jalrator.yjstar.warning.bean.ProductCategoryBean;
import com.jalrator.yjstar.warning.present.MallPresent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MallFragment extends BaseFragment<MallPresent> implements View.OnClickListener {

    private EditText etSearch;
    private TextView tvSearch;
    private RecyclerView rvCategory;
    private RecyclerView rvGoodsClassification;
    private RecyclerView rvHotGoods;
    private NestedScrollView nestedScrollView;
    private ProductCategoryAdapter productCategoryAdapter;
    private HotGoodsAdapter hotGoodsAdapter;
    private GoodsClassificationAdapter goodsClassificationAdapter;
    /**
     * Set by the callback registered with MainActivity in initData; while it is false, a search
     * tap hides the soft keyboard.
     */
    private boolean mIsHide;
    /**
     * Label codes and names from the last productLabel response; it is null until that arrives,
     * and groupProductSuccess and hotProductSuccess do nothing while it is null.
     */
    private List<NewsCategoryBean.Data> mProductLabelList;
    private RoundImageView imgMall;
    private View viewStatusBarBg;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall;
    }

    @Override
    public void bindUI(View rootView) {
        // Paired with the unregister in onDestroy; paySuccessEvent only receives events while
        // registered.
        EventBus.getDefault().register(this);
        viewStatusBarBg = rootView.findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(context, viewStatusBarBg);

        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        etSearch = rootView.findViewById(R.id.et_search);
        tvSearch = rootView.findViewById(R.id.tv_search);
        imgMall = rootView.findViewById(R.id.img_mall);
        ///////////////////////////////////////////////////////////////////////////
        // 设置品类数据
        ///////////////////////////////////////////////////////////////////////////
        rvCategory = rootView.findViewById(R.id.rv_category);
        productCategoryAdapter = new ProductCategoryAdapter(context);
        rvCategory.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rvCategory.setAdapter(productCategoryAdapter);
        ///////////////////////////////////////////////////////////////////////////
        // 人气推荐
        ///////////////////////////////////////////////////////////////////////////
        rvHotGoods = rootView.findViewById(R.id.rv_hot_goods);
        hotGoodsAdapter = new HotGoodsAdapter(context);
        rvHotGoods.setLayoutManager(new GridLayoutManager(context, 2));
        rvHotGoods.setAdapter(hotGoodsAdapter);
        ///////////////////////////////////////////////////////////////////////////
        // 分组类目
        ///////////////////////////////////////////////////////////////////////////
        rvGoodsClassification = rootView.findViewById(R.id.rv_goods_classification);
        // Starts with no data; groupProductSuccess later supplies a flat list in which each
        // category header row is followed by that category's goods rows.
        goodsClassificationAdapter = new GoodsClassificationAdapter(context, R.layout.item_goods_classification,
                R.layout.item_goods_classification_head, null);
        rvGoodsClassification.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvGoodsClassification.setAdapter(goodsClassificationAdapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The banner is requested once here, while the goods lists reload on every onResume.
        getP().mallPicture();
        ((MainActivity) getActivity()).passVal(new MainActivity.FragmentCommunicator() {
            @Override
            public void passData(boolean isHide) {
                mIsHide = isHide;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the chain productLabel, then productLabelSuccess, then hotProduct and
        // groupProduct, so both goods lists refresh each time the fragment resumes.
        getP().productLabel();
    }

    @Override
    public void setListener() {
        tvSearch.setOnClickListener(this);
        //品类点击
        productCategoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Estimates the target offset in dp by walking the flat list until the header
                // whose text equals the tapped category name. The first header counts 22, later
                // headers 34 and goods rows 128, and a match past index 0 adds 12. For [header A,
                // item, item, header B], tapping B gives 22+128+128+12 = 290dp. Offsets come from
                // these constants rather than measured views, so they must track the row layouts'
                // heights. With no matching header the sum covers the whole list.
                int scroller = 0;
                for (int i = 0; i < goodsClassificationAdapter.getData().size(); i++) {
                    if (productCategoryAdapter.getData().get(position).getCls_name().equals(goodsClassificationAdapter.getData().get(i).header)) {
                        if (i != 0) {
                            scroller += 12;
                        }
                        break;
                    } else {
                        if (goodsClassificationAdapter.getData().get(i).isHeader) {
                            if (i == 0) {
                                scroller += 22;
                            } else {
                                scroller += 34;
                            }
                        } else {
                            scroller += 128;
                        }
                    }
                }
                // The dp sum is converted to pixels and added to the list's top, so the scroll
                // position is relative to the NestedScrollView's content.
                nestedScrollView.scrollTo(0, rvGoodsClassification.getTop() + DimensUtils.dpToPxInt(context, scroller));
            }
        });
        //人气推荐跳转详情
        hotGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                // An empty saved token, or the empty default when none is stored, counts as logged
                // out and opens login instead of details.
                Object token = SharedPreferencesUtils.getValue(context, "token", "");
                if (TextUtils.isEmpty((String) token)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra("id", hotGoodsAdapter.getData().get(position).getId());
                    // productTag carries the space-joined label names built in hotProductSuccess.
                    intent.putExtra("productTag", hotGoodsAdapter.getData().get(position).getProduct_tag());
                    startActivity(intent);
                }
            }
        });
        //分项点击跳转详情
        goodsClassificationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                Object token = SharedPreferencesUtils.getValue(context, "token", "");
                if (TextUtils.isEmpty((String) token)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Header rows are built from a category name only and carry no goods entity,
                    // so taps on them are ignored.
                    if (!goodsClassificationAdapter.getData().get(position).isHeader) {
                        Intent intent = new Intent(context, GoodsDetailsActivity.class);
                        intent.putExtra("id", goodsClassificationAdapter.getData().get(position).t.getId());
                        intent.putExtra("productTag", goodsClassificationAdapter.getData().get(position).t.getProduct_tag());
                        startActivity(intent);
                    }
                }
            }
        });
        //分项立即支付点击
        goodsClassificationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Only the pay-now child view reacts; the row's goods entity is passed whole as a
                // Serializable extra to order confirmation.
                if (view.getId() == R.id.ll_pay_now) {
                    Object token = SharedPreferencesUtils.getValue(context, "token", "");
                    if (TextUtils.isEmpty((String) token)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ConfirmOrderActivity.class);
                        intent.putExtra("goodsEntity", (Serializable) goodsClassificationAdapter.getData().get(position).t);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public MallPresent newP() {
        return new MallPresent(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessEvent(PaySuccessEvent paySuccessEvent) {
        // A completed payment reruns the whole label, hot goods and grouped goods chain so both
        // lists show fresh data.
        getP().productLabel();
    }

    /**
     * Flattens categories into one header row per cls_name, followed by that category's goods, and
     * rewrites each good's product_tag in place from its label codes. The header text is what
     * category taps match against, and the category strip receives the raw data in the same order.
     */
    public void groupProductSuccess(List<ProductCategoryBean.Data> data) {
        if (mProductLabelList != null) {
            List<GroupProductBean> list = new ArrayList<>();
            for (ProductCategoryBean.Data groupProductBean : data) {
                list.add(new GroupProductBean(true, groupProductBean.getCls_name()));
                for (int i = 0; i < groupProductBean.getProductList().size(); i++) {
                    if (!TextUtils.isEmpty(groupProductBean.getProductList().get(i).getProduct_label())) {
                        // Each code is compared with every stored label, and matching names are
                        // joined with a trailing space, so codes "a,b" with labels a→New and b→Hot
                        // yield "New Hot ". Unknown codes are skipped, and an empty product_label
                        // leaves product_tag unchanged.
                        String[] split = groupProductBean.getProductList().get(i).getProduct_label().split(",");
                        StringBuilder builder = new StringBuilder();
                        for (int j = 0; j < split.length; j++) {
                            for (int k = 0; k < mProductLabelList.size(); k++) {
                                if (split[j].equals(mProductLabelList.get(k).getCode())) {
                                    builder.append(mProductLabelList.get(k).getName()).append(" ");
                                }
                            }
                        }
                        groupProductBean.getProductList().get(i).setProduct_tag(builder.toString());
                    }
                    list.add(new GroupProductBean(groupProductBean.getProductList().get(i)));
                }
            }
            goodsClassificationAdapter.setNewData(list);
            productCategoryAdapter.setNewData(data);
        }
    }

    public void hotProductSuccess(List<GoodsEntity> data) {
        if (mProductLabelList != null) {
            // Same label translation as in groupProductSuccess, applied in place to the hot list
            // entries before they are shown.
            for (int i = 0; i < data.size(); i++) {
                if (!TextUtils.isEmpty(data.get(i).getProduct_label())) {
                    String[] split = data.get(i).getProduct_label().split(",");
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < split.length; j++) {
                        for (int k = 0; k < mProductLabelList.size(); k++) {
                            if (split[j].equals(mProductLabelList.get(k).getCode())) {
                                builder.append(mProductLabelList.get(k).getName()).append(" ");
                            }
                        }
                    }
                    data.get(i).setProduct_tag(builder.toString());
                }
            }
            hotGoodsAdapter.setNewData(data);
        }
    }

    public void mallPictureSuccess(HomeBannerBean.Data data) {
        // shop_advertising_url holds a JSON array of banners; only the first entry's url is loaded
        // into imgMall, with Glide caching all variants on disk.
        if (!TextUtils.isEmpty(data.getShop_advertising_url())) {
            List<BannerEntity> mallPictureList = new Gson().fromJson(
                    data.getShop_advertising_url(),
                    new TypeToken<List<BannerEntity>>() {
                    }.getType());
            if (mallPictureList == null || mallPictureList.isEmpty()) {
                return;
            }
            Glide.with(context)
                    .load(mallPictureList.get(0).getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgMall);
        }
    }

    public void productLabelSuccess(List<NewsCategoryBean.Data> data) {
        // Must be stored before the goods requests fire, because their success callbacks drop
        // results while this list is null.
        mProductLabelList = data;
        getP().hotProduct();
        getP().groupProduct();
    }

    public void mallFail(String msg) {
        ToastUtils.showShort(context, msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(context, "网络请求失败，请稍后再试");
    }

    @Override
    public void onClick(View v) {
        //重复点击
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        if (v.getId() == R.id.tv_search) {
            if (!mIsHide) {
                MatchesUtils.hideKeyboard(context);
            }
            String keyword = etSearch.getText().toString().trim();
            // A keyword that is blank after trimming neither searches nor scrolls.
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            boolean isSearch = false;
            // Uses the same per-row dp constants as category taps, but stops at the first goods
            // row whose product_name contains the keyword (case-sensitive) and adds 8. For
            // [header, goods "Green tea"] and the keyword "tea", that is 22+8 = 30dp. Header names
            // are not searched, and with no match the page stays where it is.
            int scroller = 0;
            for (int i = 0; i < goodsClassificationAdapter.getData().size(); i++) {
                if (goodsClassificationAdapter.getData().get(i).isHeader) {
                    if (i == 0) {
                        scroller += 22;
                    } else {
                        scroller += 34;
                    }
                } else {
                    if (goodsClassificationAdapter.getData().get(i).t.getProduct_name().contains(keyword)) {
                        scroller += 8;
                        isSearch = true;
                        break;
                    } else {
                        scroller += 128;
                    }
                }
            }
            if (isSearch) {   //找到关键字
                nestedScrollView.scrollTo(0, rvGoodsClassification.getTop() + DimensUtils.dpToPxInt(context, scroller));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the register in bindUI, so no payment events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
