/*
 * Shows a paged, pull-to-refresh list of news items with a horizontal category bar and a search
 * box, filtered by category code, type and keyword. Intent extras seed those filters, then
 * initData asks the presenter for the categories and the first page, and the presenter answers
 * through newsCategorySuccess, getPageNewsSuccess, newsListFail or showNetworkError. pageNum is
 * the shared paging state: refresh, a category tap and a search reset it to 1, load-more
 * increments it before requesting, and both failure callbacks roll that increment back. Tapping a
 * type-1 item opens the video screen with every loaded type-1 item, while any other item opens the
 * campaign details screen.
 */
package com.jalrator.yjstar.main.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.adapter.NewsCategoryAdapter;
import com.jalrator.yjstar.main.adapter.NewsListAdapter;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;
import com.jalrator.yjstar.main.present.NewsListPresent;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表
 */
public class NewsListActivity extends BaseActivity<NewsListPresent> implements View.OnClickListener {
    private ImageView ivBack;
    private View viewStatusBarBg;
    private TextView tvSearch;
    private EditText etSearch;
    private SmartRefreshLayout srlNewsList;
    private RecyclerView rvNewsList, rvCategory;
    private NewsListAdapter newsListAdapter;
    private NewsCategoryAdapter newsCategoryAdapter;
    private View emptyView;
    /**
     * Page to request next; 1 makes getPageNewsSuccess replace the list instead of appending.
     */
    private int pageNum = 1;
    /**
     * Page size sent to the presenter, also used as the threshold that decides whether more pages
     * may exist.
     */
    private int pageSize = 10;
    /**
     * The current filters sent with every page request; each stays null if its extra is absent
     * from the launching intent.
     */
    private String category = "";//分类
    private String searchKeyword = "";//搜索关键字
    private String type = "";//资讯类型
    private boolean isHide;
    /**
     * Not used for the list itself, only forwarded to the video screen.
     */
    private String commentSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_list;
    }

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg); //解决状态栏和布局重叠问题
        ivBack = findViewById(R.id.iv_back);
        tvSearch = findViewById(R.id.tv_search);
        etSearch = findViewById(R.id.et_search);
        srlNewsList = findViewById(R.id.srl_news_list);
        rvNewsList = findViewById(R.id.rv_news_list);
        newsListAdapter = new NewsListAdapter(this);
        rvNewsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Inflated without a parent; the adapter shows it whenever its data is empty.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_campaign, null);
        TextView tvContent = emptyView.findViewById(R.id.tv_content);
        tvContent.setText("暂无资讯信息");
        newsListAdapter.setEmptyView(emptyView);
        rvNewsList.setAdapter(newsListAdapter);

        rvCategory = findViewById(R.id.rv_category);
        newsCategoryAdapter = new NewsCategoryAdapter(this);
        rvCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvCategory.setAdapter(newsCategoryAdapter);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)  //解决软键盘与底部输入框冲突问题
                .navigationBarEnable(true) //设置是否可以修改导航栏颜色，默认为true
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)//设置状态栏颜色
                .statusBarDarkFont(true)//设置状态栏字体颜色
                .init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        commentSwitch = getIntent().getStringExtra("commentSwitch");//评论开关状态
        type = getIntent().getStringExtra("type");//type=1为视频标签
        category = getIntent().getStringExtra("category");//分类
        searchKeyword = getIntent().getStringExtra("searchKeyword");//搜索关键字
        // Puts the cursor after the prefilled keyword.
        if (!TextUtils.isEmpty(searchKeyword)) {
            etSearch.setText(searchKeyword);
            etSearch.setSelection(searchKeyword.length());
        }

        // The two requests are independent, but newsCategorySuccess relies on category and type
        // having been read from the intent above to mark the initial selection.
        getP().newsCategory();
        getP().getPageNews(pageNum, pageSize, category, searchKeyword, type);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        srlNewsList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarting at page 1 keeps the current filters and makes the result replace the
                // list.
                pageNum = 1;
                getP().getPageNews(pageNum, pageSize, category, searchKeyword, type);
            }
        });
        srlNewsList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request; newsListFail and showNetworkError decrement it
                // if the request fails.
                pageNum++;
                getP().getPageNews(pageNum, pageSize, category, searchKeyword, type);
            }
        });
        newsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps that come too quickly after the previous one.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                //视频列表
                if (newsListAdapter.getData().get(position).getType() == 1) {
                    // Only items already loaded into the adapter are collected, so the video
                    // screen gets the loaded pages and the tapped id to find its start position.
                    List<CampaignEntity> videoList = new ArrayList<>();
                    for (CampaignEntity e : newsListAdapter.getData()) {
                        if (e.getType() == 1) {
                            videoList.add(e);
                        }
                    }
                    Intent intent = new Intent(context, NewsVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("commentSwitch", commentSwitch);
                    bundle.putString("id", newsListAdapter.getData().get(position).getId());
                    // The cast holds because ArrayList is Serializable.
                    bundle.putSerializable("videoList", (Serializable) videoList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                //活动列表，跳到活动详情页
                else {
                    Intent intent = new Intent(context, CampaignDetailsActivity.class);
                    intent.putExtra("id", newsListAdapter.getData().get(position).getId());
                    // The details screen receives type 2 for entries opened from this list.
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }
        });
        newsCategoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps exactly one category selected: the tapped one on, all others off, then
                // redraws the bar.
                newsCategoryAdapter.getData().get(position).setSelected(true);
                for (int i = 0; i < newsCategoryAdapter.getData().size(); i++) {
                    if (i != position) {
                        newsCategoryAdapter.getData().get(i).setSelected(false);
                    }
                }
                newsCategoryAdapter.notifyDataSetChanged();
                // A new filter starts again from page 1; the keyword in effect is kept, so it
                // combines with the chosen category.
                pageNum = 1;
                // The prepended video entry only sets type "1", while the all entry sets neither
                // code nor type.
                category = newsCategoryAdapter.getData().get(position).getCode();
                type = newsCategoryAdapter.getData().get(position).getType();
                getP().getPageNews(pageNum, pageSize, category, searchKeyword, type);
            }
        });
    }

    @Override
    public NewsListPresent newP() {
        return new NewsListPresent(this);
    }

    @Override
    public void onClick(View v) {
        // A false result means a repeated press of the same view, which is ignored.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:// 搜索
                // Searching clears the category filters and selects index 0, the all entry that
                // newsCategorySuccess puts first.
                category = "";
                type = "";
                for (int i = 0; i < newsCategoryAdapter.getData().size(); i++) {
                    newsCategoryAdapter.getData().get(i).setSelected(i == 0);
                }
                newsCategoryAdapter.notifyDataSetChanged();
                // The trimmed text becomes the keyword for this and all later page, refresh and
                // category requests.
                searchKeyword = etSearch.getText().toString().trim();
                pageNum = 1;
                getP().getPageNews(pageNum, pageSize, category, searchKeyword, type);
                if (!isHide) {
                    MatchesUtils.hideKeyboard(this);
                }
                break;
            default:
        }
    }

    /**
     * Builds the category bar from the server list, marking the first entry whose code equals the
     * current category, then prepends two local entries. The passed list is changed in place.
     */
    public void newsCategorySuccess(List<NewsCategoryBean.Data> data) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getCode().equals(category)) {
                data.get(i).setSelected(true);
                break;
            }
        }
        // Data is an inner class, so it needs an enclosing NewsCategoryBean instance.
        NewsCategoryBean.Data all = new NewsCategoryBean().new Data();
        all.setName("全部");
        if (TextUtils.isEmpty(type) && TextUtils.isEmpty(category)) {
            all.setSelected(true);
        }
        NewsCategoryBean.Data video = new NewsCategoryBean().new Data();
        video.setName("视频");
        video.setType("1");
        // Selected when the screen was opened with type "1"; if category also matched a server
        // entry, two entries start out selected.
        if (!TextUtils.isEmpty(type) && type.equals("1")) {
            video.setSelected(true);
        }
        // Inserting video at 0 and then all at 0 gives the order all, video, then the server
        // categories.
        data.add(0, video);
        data.add(0, all);
        newsCategoryAdapter.setNewData(data);
    }

    public void getPageNewsSuccess(List<CampaignEntity> data) {
        // Both are ended because either a refresh or a load-more may have triggered this response.
        srlNewsList.finishRefresh();
        srlNewsList.finishLoadMore();
        if (pageNum == 1) {
            newsListAdapter.setNewData(data);
        } else {
            newsListAdapter.addData(data);
        }
        // A page shorter than pageSize is taken as the last one: 7 items with pageSize 10 disables
        // load-more, while exactly 10 keeps it on even if the next page turns out empty.
        srlNewsList.setEnableLoadMore(data.size() < pageSize ? false : true);
    }

    public void newsListFail(String msg) {
        // Undoes the load-more increment so the next load-more asks for the same page again; page
        // 1 is never lowered.
        if (pageNum > 1) {
            pageNum--;
        }
        srlNewsList.finishRefresh();
        srlNewsList.finishLoadMore();
        ToastUtils.showShort(NewsListActivity.this, msg);
    }

    public void showNetworkError() {
        // Same rollback as newsListFail, with a fixed network message instead of the server's one.
        if (pageNum > 1) {
            pageNum--;
        }
        srlNewsList.finishRefresh();
        srlNewsList.finishLoadMore();
        ToastUtils.showShort(NewsListActivity.this, "网络请求失败，请稍后再试");
    }

    private void keyboardListener() {
        View rootView = NewsListActivity.this.getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int height = rootView.getRootView().getHeight();
                int heightDifference = height - rect.bottom;
                if (heightDifference > (height * 0.15)) {
                    // 软件盘弹起后所占高度阀值
                    if (isHide) {
                        isHide = false;
                    }
                } else {
                    // 键盘被关闭时的事件
                    if (!isHide) {
                        isHide = true;
                    }
                }
            }
        });
    }
}
