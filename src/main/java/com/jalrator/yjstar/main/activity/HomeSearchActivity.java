/*
 * Runs a search screen that switches between a news mode and a store mode, with mType as the
 * shared switch that every launch reads. bindUI wires a horizontal list of hot keyword chips, and
 * initData fills it with a fixed store keyword list. Because mType starts at 0, the screen opens
 * in store mode. Picking a mode in SearchPopupWindow either asks the presenter for news
 * categories, which come back through newsCategorySuccess, or restores the cached store list. The
 * search button and each chip then open NewsListActivity or QueryStoreActivity according to mType.
 */
package com.jalrator.yjstar.main.activity;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.adapter.SearchCategoryAdapter;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;
import com.jalrator.yjstar.main.present.HomeSearchPresent;
import com.jalrator.yjstar.main.widget.SearchPopupWindow;
import com.jalrator.yjstar.mine.activity.QueryStoreActivity;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：搜索页
 */
public class HomeSearchActivity extends BaseActivity<HomeSearchPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private RelativeLayout rlBack;          // 返回键
    private TextView tvSearch;              // 搜索
    private EditText etSearch;              // 搜索框
    private LinearLayout llSearch;
    private TextView tvName;                // 资讯、门店切换
    private ImageView ivDown;
    private TextView tvTitle, tvHot;
    private RecyclerView rvCategory;
    /**
     * One adapter serves both modes; setNewData replaces its whole list whenever the mode changes
     * or news categories arrive.
     */
    private SearchCategoryAdapter searchCategoryAdapter;
    /**
     * Built once in initData and kept, so switching back to store mode shows it again without a
     * request.
     */
    private List<NewsCategoryBean.Data> storeCategoryList;
    /**
     * Starts at 0 as an int field default, so searches and chip taps go to the store screen until
     * the popup reports another type.
     */
    private int mType;  // 1：资讯 其他：门店
    /**
     * Read from the launching intent and only passed on to NewsListActivity; it is null when the
     * extra is absent.
     */
    private String commentSwitch;

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = (View) findViewById(R.id.view_status_bar_bg);
        // Hands this view to ImmersionBar as the status bar area, so content starts below the bar.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivDown = (ImageView) findViewById(R.id.iv_down);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvHot = (TextView) findViewById(R.id.tv_hot);
        rvCategory = (RecyclerView) findViewById(R.id.rv_category);
        searchCategoryAdapter = new SearchCategoryAdapter(this);
        // Chips scroll sideways in a single row.
        rvCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvCategory.setAdapter(searchCategoryAdapter);
        //设置字体样式
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.TTF");
        tvTitle.setTypeface(typeface);
        tvHot.setTypeface(typeface);
        //设置渐变色
        int[] colors = {getColor(R.color.color_FF0600), getColor(R.color.color_FF6A00)};
        // The gradient runs from x 0 to text size times character count, a rough text width. With
        // a 40 px size and 4 characters it ends at 160 px, and CLAMP keeps the end colour beyond
        // that. It uses the text present at bind time, so later changes to tvHot's text keep the
        // old span.
        LinearGradient shader = new LinearGradient(0, 0,
                tvHot.getTextSize() * tvHot.getText().length(), 0, colors, null, Shader.TileMode.CLAMP);
        tvHot.getPaint().setShader(shader);
    }

    @Override
    protected void initImmersionBar() {
        // White bars with dark icons; keyboardEnable lets the layout shift for the soft keyboard
        // so the search box stays reachable.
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
        commentSwitch = getIntent().getStringExtra("commentSwitch");
        //门店热搜关键词
        storeCategoryList = new ArrayList<>();
        // Data is an inner class, so each entry needs an outer NewsCategoryBean instance, created
        // here only for that. Store entries set just the name, which is all a store-mode chip tap
        // reads.
        NewsCategoryBean.Data data1 = new NewsCategoryBean().new Data();
        data1.setName("武汉");
        storeCategoryList.add(data1);
        NewsCategoryBean.Data data2 = new NewsCategoryBean().new Data();
        data2.setName("潜江");
        storeCategoryList.add(data2);
        // Store mode is the starting mode, so its chips are shown first.
        searchCategoryAdapter.setNewData(storeCategoryList);
    }

    @Override
    public void setListener() {
        rlBack.setOnClickListener(this);
        tvName.setOnClickListener(this);
        ivDown.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        searchCategoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Drops the tap when NoDoubleClickUtils reports a rapid repeat, so one tap opens a
                // single screen.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                // News chips carry their type and code to filter the list; store chips send their
                // name as the search keyword.
                if (mType == 1) {
                    Intent intent = new Intent(context, NewsListActivity.class);
                    intent.putExtra("type", searchCategoryAdapter.getData().get(position).getType());
                    intent.putExtra("category", searchCategoryAdapter.getData().get(position).getCode());
                    intent.putExtra("commentSwitch", commentSwitch);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, QueryStoreActivity.class);
                    intent.putExtra("searchKeyword", searchCategoryAdapter.getData().get(position).getName());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public HomeSearchPresent newP() {
        return new HomeSearchPresent(this);
    }

    /**
     * Presenter callback for newsCategory(). It inserts a video entry with type "1" and no code at
     * index 0 of the received list, so that entry is always the first chip; the list must
     * therefore accept add.
     */
    public void newsCategorySuccess(List<NewsCategoryBean.Data> list) {
        NewsCategoryBean.Data data = new NewsCategoryBean().new Data();
        data.setName("视频");
        data.setType("1");
        list.add(0, data);
        searchCategoryAdapter.setNewData(list);
    }

    /**
     * Error text from the presenter is shown unchanged.
     */
    public void homeSearchFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    public void onClick(View v) {
        // Rapid repeats, as judged by checkDoubleClick for this view id, end the handler before
        // any screen opens.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_search:
                if (mType == 1) {
                    Intent intent = new Intent(context, NewsListActivity.class);
                    // The trimmed box text goes through as is; a blank box sends an empty keyword.
                    intent.putExtra("searchKeyword", etSearch.getText().toString().trim());
                    intent.putExtra("commentSwitch", commentSwitch);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, QueryStoreActivity.class);
                    intent.putExtra("searchKeyword", etSearch.getText().toString().trim());
                    startActivity(intent);
                }
                break;
            case R.id.tv_name:  // 切换资讯、门店搜索
            case R.id.iv_down:
                // The popup receives the current mode and reports the chosen one back through
                // onCompleted.
                SearchPopupWindow searchPopupWindow = new SearchPopupWindow(this, mType);
                searchPopupWindow.setOnCompletedListener(new SearchPopupWindow.OnCompletedListener() {
                    @Override
                    public void onCompleted(int type) {
                        // News mode starts a category request whose chips arrive later in
                        // newsCategorySuccess, so the old chips stay until then. Store mode swaps
                        // the cached list back at once. Choosing news again repeats the request.
                        mType = type;
                        tvName.setText(mType == 1 ? "资讯" : "门店");
                        tvTitle.setText(mType == 1 ? "资讯" : "门店");
                        if (mType == 1) {
                            getP().newsCategory();
                        } else {
                            searchCategoryAdapter.setNewData(storeCategoryList);
                        }
                    }
                });
                searchPopupWindow.showPopup(llSearch);
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_search;
    }
}
