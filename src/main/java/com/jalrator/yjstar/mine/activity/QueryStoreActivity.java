/*
 * Shows a searchable list of stores and, when the intent's type is 1, lets the user pick one store
 * or the all-stores row. initData reads the preselected id, name and keyword from the intent and
 * asks the presenter for stores, and the presenter answers through pageShopFrontSuccess,
 * queryStoreFail or showNetworkError. The current choice is kept in shopfrontId/shopfrontName and
 * also as the allowed flag on the list items, with at most one item flagged. In picker mode,
 * onDestroy posts a StoreEvent with whatever is selected when the screen closes.
 */
package com.jalrator.yjstar.mine.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.ServiceEntity;
import com.jalrator.yjstar.main.event.StoreEvent;
import com.jalrator.yjstar.mine.adapter.QueryStoreAdapter;
import com.jalrator.yjstar.mine.present.QueryStorePresent;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QueryStoreActivity extends BaseActivity<QueryStorePresent> implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout llAll;
    private ImageView ivAll;
    private EditText etSearch;
    private TextView tvSearch;
    private RecyclerView rvQueryStore;
    private QueryStoreAdapter queryStoreAdapter;
    private View emptyView;
    private TextView tvContent;
    /**
     * Read in bindUI rather than initData because the adapter takes it when it is built.
     */
    private int type;//0 门店查询 1 门店选择
    /**
     * Empty or null means all stores, which starts the all row icon as checked.
     */
    private String shopfrontId;
    private String shopfrontName;
    private String searchKeyword = "";

    /**
     * Set by keyboardListener, true while the soft keyboard is judged hidden; it starts false, so
     * before the first layout pass the search button treats the keyboard as showing.
     */
    private boolean isHide;
    private View viewStatusBarBg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_query_store;
    }

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        llAll = findViewById(R.id.ll_all);
        ivAll = findViewById(R.id.iv_all);
        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);
        rvQueryStore = findViewById(R.id.rv_query_store);

        // Defaults to 0, query mode, when the caller passes no type.
        type = getIntent().getIntExtra("type", 0);
        queryStoreAdapter = new QueryStoreAdapter(this, type);
        rvQueryStore.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_campaign, null);
        tvContent = emptyView.findViewById(R.id.tv_content);
        // The adapter shows this view whenever its data list is empty, with the text set in
        // initData.
        queryStoreAdapter.setEmptyView(emptyView);

        rvQueryStore.setAdapter(queryStoreAdapter);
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
        shopfrontId = getIntent().getStringExtra("shopfrontId");
        shopfrontName = getIntent().getStringExtra("shopfrontName");

        // A keyword passed in fills the search box with the cursor at the end and is also used for
        // the first query.
        searchKeyword = getIntent().getStringExtra("searchKeyword");
        if (!TextUtils.isEmpty(searchKeyword)) {
            etSearch.setText(searchKeyword);
            etSearch.setSelection(searchKeyword.length());
        }


        tvContent.setText("暂无门店信息");
        tvTitle.setText(type == 1 ? "门店选择" : "门店查询");
        llAll.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        // With no preselected store, the all-stores option starts checked.
        ivAll.setImageResource(TextUtils.isEmpty(shopfrontId) ? R.mipmap.icon_all_checked : R.mipmap.icon_all_normal);

        // First load; later loads happen only from the search button.
        getP().pageShopFront(searchKeyword);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        llAll.setOnClickListener(this);

        keyboardListener();

        queryStoreAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }

                if (view.getId() == R.id.iv_call_phone) {
                    // A store without a phone number ignores taps on the phone icon.
                    if (TextUtils.isEmpty(queryStoreAdapter.getData().get(i).getPhone())) {
                        return;
                    }

                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + queryStoreAdapter.getData().get(i).getPhone());
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });

        queryStoreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Only picker mode changes the selection; in query mode a row tap does nothing.
                if (type == 1) {
                    shopfrontId = queryStoreAdapter.getData().get(i).getId();
                    shopfrontName = queryStoreAdapter.getData().get(i).getName();
                    ivAll.setImageResource(R.mipmap.icon_all_normal);
                    // Flags the tapped row, clears every other row, then redraws the whole list;
                    // tapping index 2 of 5 leaves only index 2 flagged and unchecks the all row.
                    queryStoreAdapter.getData().get(i).setAllowed(true);
                    for (int j = 0; j < queryStoreAdapter.getData().size(); j++) {
                        if (j != i) {
                            queryStoreAdapter.getData().get(j).setAllowed(false);
                        }
                    }
                    queryStoreAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public QueryStorePresent newP() {
        return new QueryStorePresent(this);
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_all:
                // An empty id with this display name is what onDestroy reports when the user picks
                // all stores.
                shopfrontId = "";
                shopfrontName = "全部门店";
                ivAll.setImageResource(R.mipmap.icon_all_checked);
                for (int i = 0; i < queryStoreAdapter.getData().size(); i++) {
                    queryStoreAdapter.getData().get(i).setAllowed(false);
                }
                queryStoreAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_search:
                // The trimmed text is also stored, so it becomes the keyword used by later
                // searches.
                searchKeyword = etSearch.getText().toString().trim();
                getP().pageShopFront(searchKeyword);
                // Hides the keyboard only when the layout listener last judged it to be showing.
                if (!isHide) {
                    MatchesUtils.hideKeyboard(this);
                }
                break;
        }
    }

    //监听软键盘的挤压
    private void keyboardListener() {
        final View rootView = getWindow().getDecorView().getRootView();//获取根视图

        //添加一个系统提供的监听
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);//把当前窗口的可见区域写入到Rect里面
                int height = rootView.getRootView().getHeight();//获取根视图的高度
                int heightDifference = height - r.bottom;//遮挡高度超过根视图高度的15%时认为软键盘可见
                // Example: a root height of 2000 gives a threshold of 300; a visible bottom at
                // 1200 hides 800 pixels, so the keyboard counts as visible and isHide becomes
                // false.
                if (heightDifference > height * 0.15) {
                    if (isHide) {
                        isHide = false;
                        //软键盘可见
                    }
                } else {
                    //软键盘被隐藏
                    if (!isHide) {
                        isHide = true;
                    }
                }
            }
        });
    }

    /**
     * Flags the row whose id matches the current choice so the selection survives a new search; it
     * stops at the first match, and with no match (for example after choosing all stores) no row
     * is flagged.
     */
    public void pageShopFrontSuccess(List<ServiceEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(shopfrontId)) {
                list.get(i).setAllowed(true);
                break;
            }
        }

        // Replaces the list instead of appending, so each search shows only its own results.
        queryStoreAdapter.setNewData(list);
    }

    public void queryStoreFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sent on every close in picker mode, including the back button, so listeners get the
        // current choice even if the user changed nothing.
        if (type == 1) {
            EventBus.getDefault().post(new StoreEvent(shopfrontId, shopfrontName));
        }
    }
}
