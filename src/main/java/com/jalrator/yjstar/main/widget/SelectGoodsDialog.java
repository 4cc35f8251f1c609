/*
 * Bottom sheet that lets the user pick products for a customer and returns the picked ones through
 * SelectGoodsListener. Loading is chained: initEventAndData calls maxDate, and its answer sets the
 * start date that goodsList needs for time cards. Only goodsList fills the adapter. Each tap flips
 * a ProductEntity's select flag and rewrites tvNum, and the confirm button reads that text as the
 * selected count. With type 15 the sort controls are hidden, VIP prices are shown, and only
 * products marked as VIP items are listed.
 */
package com.jalrator.yjstar.main.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseBottomDialog;
import com.jalrator.yjstar.main.adapter.GoodsAdapter;
import com.jalrator.yjstar.main.bean.MaxDateBean;
import com.jalrator.yjstar.main.bean.ProductEntity;
import com.jalrator.yjstar.main.bean.ServiceBean;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.utils.Url;

import java.util.ArrayList;
import java.util.List;

import rxhttp.RxHttp;

/**
 * @Description 消耗商品
 */
public class SelectGoodsDialog extends BaseBottomDialog {

    /**
     * Host activity, used for inflating, toasts and tying both requests to its lifecycle.
     */
    private AppCompatActivity mActivity;

    private TextView tvNum, tvConfirm, tvSort, tvVipPrice;
    private RecyclerView rvGoods;
    private GoodsAdapter goodsAdapter;
    private View emptyView, viewSort, viewVipPrice;
    /**
     * Comma-separated ids of products to show as already selected when the list loads.
     */
    private String mIds;
    private ImageView ivClose;
    private String mCustomerId, mDate, mShopId, mMemberDiscount;
    /**
     * Mode code, also passed to GoodsAdapter; 15 switches on the membership handling in initView
     * and goodsList.
     */
    private int mType;

    private SelectGoodsListener selectGoodsListener;

    public SelectGoodsDialog(AppCompatActivity activity, String ids, String customerId, String date, String shopId,
                             int type, String memberDiscount) {
        super(activity);
        this.mActivity = activity;
        this.mIds = ids;
        this.mCustomerId = customerId;
        this.mDate = date;
        this.mShopId = shopId;
        this.mType = type;
        this.mMemberDiscount = memberDiscount;
    }

    @Override
    protected void initView() {
        ivClose = findViewById(R.id.iv_close);
        tvNum = findViewById(R.id.tv_num);
        tvConfirm = findViewById(R.id.tv_confirm);

        viewSort = findViewById(R.id.view_sort);
        tvSort = findViewById(R.id.tv_sort);
        viewVipPrice = findViewById(R.id.view_vip_price);
        tvVipPrice = findViewById(R.id.tv_vip_price);

        rvGoods = findViewById(R.id.rv_goods);
        goodsAdapter = new GoodsAdapter(mActivity, mType);
        rvGoods.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));

        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_campaign, null);
        TextView tvEmpty = emptyView.findViewById(R.id.tv_content);
        tvEmpty.setText("暂无商品");
        // The adapter shows this whenever its list is empty, including when a request fails and
        // setNewData is never called.
        goodsAdapter.setEmptyView(emptyView);
        rvGoods.setAdapter(goodsAdapter);

        // 办理入会 隐藏排序  展示VIP价格
        if (mType == 15) {
            viewSort.setVisibility(View.GONE);
            tvSort.setVisibility(View.GONE);
            viewVipPrice.setVisibility(View.VISIBLE);
            tvVipPrice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the views looked up in initView, so that method must have run first. The maxDate
     * request starts before the listeners are wired, and its responses arrive later on the main
     * thread.
     */
    @Override
    protected void initEventAndData() {

        // 最大有效时间
        maxDate(mCustomerId);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the state before flipping it, so isSelected is the old value: a product
                // that was selected now gets the not-selected icon.
                boolean isSelected = goodsAdapter.getData().get(position).isSelect();
                goodsAdapter.getData().get(position).setSelect(!isSelected);

                // Only the laid-out row's icon is patched, and the row is not rebound; if the row
                // is not on screen the holder is null and only the flag changes.
                RecyclerView.ViewHolder holder = rvGoods.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    ImageView ivGoods = holder.itemView.findViewById(R.id.iv_goods);
                    ivGoods.setImageResource(isSelected ? R.mipmap.icon_people_not_selected :
                            R.mipmap.icon_pay_selected);
                }

                // 选中数量
                int num = 0;
                // Recounts the whole list instead of adding or subtracting one, so tvNum matches
                // the flags after every tap.
                for (ProductEntity productEntity : goodsAdapter.getData()) {
                    if (productEntity.isSelect()) {
                        num++;
                    }
                }
                tvNum.setText(num + "");
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvNum's text serves as the selection count; "0" means nothing is picked, and the
                // dialog stays open with a toast.
                if ("0".equals(tvNum.getText().toString())) {
                    ToastUtils.showShort(mActivity, "请选择商品");
                    return;
                }

                // The dialog closes before the listener runs; with no listener set, confirming
                // only closes it.
                dismiss();

                if (selectGoodsListener != null) {
                    // Collects selected products in adapter order; they are the same ProductEntity
                    // objects the adapter holds.
                    List<ProductEntity> productEntities = new ArrayList<>();
                    for (ProductEntity productEntity : goodsAdapter.getData()) {
                        if (productEntity.isSelect()) {
                            productEntities.add(productEntity);
                        }
                    }
                    selectGoodsListener.selectGoods(productEntities);
                }
            }
        });
    }

    /**
     * @Description 商品列表 query_all
     */
    private void goodsList(String customerId, String startTime) {
        // Posts query_project=1 with the customer and shop ids. RxLife delivers the result on the
        // main thread and drops it once the activity's lifecycle ends.
        RxHttp.postJson(Url.QUERY_ALL)
                .add("query_project", "1")
                .add("customer_id", customerId)
                .add("shopfront_id", mShopId)
                .toObservable(ServiceBean.class)
                .as(RxLife.asOnMain(mActivity))
                .subscribe(results -> {
                    // A non-200 code shows the server message and leaves the adapter's list as it
                    // was.
                    if (results.getCode() == 200) {
                        List<ProductEntity> list = new ArrayList<>();
                        if (results.getData() != null && results.getData().size() > 0) {
                            for (ProductEntity productEntity : results.getData()) {
                                if (mType == 15) {
                                    // 办理入会 是否支持办理入会
                                    if (productEntity.getIs_vip_item() == 1) {
                                        list.add(productEntity);
                                    }
                                } else {
                                    // 其它 全部商品
                                    list.add(productEntity);
                                }
                            }
                            // Counts how many loaded products were preselected; tvNum is written
                            // only when the response had data.
                            int num = 0;
                            for (int i = 0; i < list.size(); i++) {
                                // Every listed product starts with a count of "1".
                                list.get(i).setCommodity_count("1");
                                // 时间卡 有效期
                                if (list.get(i).getBilling_type() == 2) {
                                    // For billing type 2 the validity starts at startTime. When
                                    // package_value is set, the deadline is dateAddDay of
                                    // startTime and package_value parsed as a long, and parseLong
                                    // throws if that value is not numeric.
                                    list.get(i).setEffective_date(startTime);
                                    // 时间卡 截止时间
                                    if (!TextUtils.isEmpty(list.get(i).getPackage_value())) {
                                        String deadDate = DateTimeUtils.dateAddDay(startTime,
                                                Long.parseLong(list.get(i).getPackage_value()));
                                        list.get(i).setDeadline_date(deadDate);
                                    }
                                }
                                // Wrapping both sides in commas matches whole ids only. With mIds
                                // "3,17," the string ",3,17," contains ",17," but not ",7,", so id
                                // 7 stays unselected. The last id also needs its trailing comma to
                                // match.
                                if (("," + mIds).contains("," + list.get(i).getId() + ",")) {
                                    list.get(i).setSelect(true);
                                    num++;
                                }
                            }
                            tvNum.setText(num + "");
                        }
                        // The member discount is passed on every successful load, even one that
                        // yields an empty list.
                        goodsAdapter.setDiscount(mMemberDiscount);
                        // In type 15 this list can be empty even when the server sent data, if no
                        // product is a VIP item, and then the empty view shows.
                        goodsAdapter.setNewData(list);
                    } else {
                        ToastUtils.showShort(mActivity, results.getMsg());
                    }
                }, throwable -> {
                    ToastUtils.showShort(mActivity, "网络请求失败，请稍后再试");
                });
    }

    /**
     * @Description 年卡时间卡最大有效时间
     */
    public void maxDate(String customerId) {
        // Looks up the customer's latest card deadline. Only a 200 response goes on to goodsList,
        // so a failed or non-200 lookup leaves the product list empty. With a deadline, new time
        // cards start the day after it; without one they start on mDate reduced to a day string.
        RxHttp.postJson(Url.MAX_DATE)
                .add("customer_id", customerId)
                .toObservable(MaxDateBean.class)
                .as(RxLife.asOnMain(mActivity))
                .subscribe(results -> {
                    if (results.getCode() == 200) {
                        if (results.getData() != null) {
                            // 到期时间+1天
                            String startTime = DateTimeUtils.dateAddDay(results.getData().getDeadline_date(), 1L);
                            goodsList(customerId, startTime);
                        } else {
                            // 开始时间 = 开单日期
                            goodsList(customerId, DateTimeUtils.timeToDayStr(mDate));
                        }
                    } else {
                        ToastUtils.showShort(mActivity, results.getMsg());
                    }
                }, throwable -> {
                    ToastUtils.showShort(mActivity, "网络请求失败，请稍后再试");
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_goods;
    }

    /**
     * Must be set before confirm is tapped, because the listener is read only at that moment.
     */
    public void setSelectGoodsListener(SelectGoodsListener selectGoodsListener) {
        this.selectGoodsListener = selectGoodsListener;
    }

    /**
     * Receives the selected products after the dialog has closed.
     */
    public interface SelectGoodsListener {

        void selectGoods(List<ProductEntity> productEntities);
    }
}
