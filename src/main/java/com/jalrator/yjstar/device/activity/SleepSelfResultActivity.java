/*
 * Shows the result of a sleep self-check, taken from the launching Intent, with a list of news
 * items below it that SleepSelfResultPresent loads. bindUI must run before initData and
 * setListener, because both use the views and the NewsListAdapter that bindUI creates. initData
 * fills in the grade text, the comment text and the grade icon, then asks the presenter for news.
 * getPageNewsSuccess, sleepSelfResultFail and showNetworkError are the public entry points for
 * those results. Tapping a news item opens either a video screen, given every video item in the
 * list, or a detail page.
 */
package com.jalrator.yjstar.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.present.SleepSelfResultPresent;
import com.jalrator.yjstar.main.activity.NewsVideoActivity;
import com.jalrator.yjstar.main.adapter.NewsListAdapter;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SleepSelfResultActivity extends BaseActivity<SleepSelfResultPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;

    private TextView tvLevel;
    private TextView tvContent;
    private ImageView ivLevel;
    private RecyclerView rvNews;
    private NewsListAdapter newsListAdapter;
    /**
     * Read from the launching Intent in initData and passed on unchanged to NewsVideoActivity; it
     * stays null if the extra is absent.
     */
    private String commentSwitch;

    @Override
    public void bindUI(View rootView) {
        // Registers the placeholder view with ImmersionBar, which sizes it to the status bar
        // height so the header starts below the status bar.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivLevel = findViewById(R.id.iv_level);
        tvLevel = findViewById(R.id.tv_level);
        tvContent = findViewById(R.id.tv_content);
        rvNews = findViewById(R.id.rv_news);
        rvNews.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        newsListAdapter = new NewsListAdapter(this);
        rvNews.setAdapter(newsListAdapter);

        tvTitle.setText("睡眠自查");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // All three extras may be null, and a null record matches none of the grade checks below.
        commentSwitch = getIntent().getStringExtra("commentSwitch");
        String record = getIntent().getStringExtra("record");
        String comments = getIntent().getStringExtra("comments");
        tvLevel.setText(record);
        tvContent.setText(comments);
        // Picks one of four icons by exact string match on the grade; any other value, null
        // included, sets no icon and leaves whatever the layout shows.
        if ("优".equals(record)) {
            ivLevel.setImageResource(R.mipmap.icon_sleep_self_one);
        } else if ("良".equals(record)) {
            ivLevel.setImageResource(R.mipmap.icon_sleep_self_two);
        } else if ("一般".equals(record)) {
            ivLevel.setImageResource(R.mipmap.icon_sleep_self_three);
        } else if ("差".equals(record)) {
            ivLevel.setImageResource(R.mipmap.icon_sleep_self_four);
        }

        // Asks the presenter for news with these fixed arguments; the list stays as the layout
        // defines it until getPageNewsSuccess gets a non-empty list.
        getP().getPageNews(1, 2, "1");
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);

        newsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Drops a tap that NoDoubleClickUtils reports as too soon after the previous one.
                if (NoDoubleClickUtils.isFastDoubleClick()) return;
                // Type 1 items open the video screen; every other type opens the detail page.
                if (newsListAdapter.getData().get(position).getType() == 1) {
                    //视频
                    List<CampaignEntity> videoList = new ArrayList<>();
                    for (CampaignEntity item : newsListAdapter.getData()) {
                        if (item.getType() == 1) {
                            videoList.add(item);
                        }
                    }

                    Intent intent = new Intent(context, NewsVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("commentSwitch", commentSwitch);
                    bundle.putString("id", newsListAdapter.getData().get(position).getId());
                    // The ArrayList is cast to Serializable to match Bundle.putSerializable.
                    bundle.putSerializable("videoList", (Serializable) videoList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, CampaignDetailsActivity.class);
                    intent.putExtra("id", newsListAdapter.getData().get(position).getId());
                    // Every non-video item is opened with type 2.
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sleep_self_result;
    }

    @Override
    public SleepSelfResultPresent newP() {
        return new SleepSelfResultPresent(this);
    }

    @Override
    public void onClick(View v) {
        // Returns without acting when NoDoubleClickUtils.checkDoubleClick rejects this view id.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 热门资讯
     *
     * @param newsList
     */
    public void getPageNewsSuccess(List<CampaignEntity> newsList) {
        // A null or empty list changes nothing, so the list keeps its current visibility and data;
        // otherwise the list is made visible and its data is replaced.
        if (newsList != null && newsList.size() > 0) {
            rvNews.setVisibility(View.VISIBLE);
            newsListAdapter.setNewData(newsList);
        }
    }

    /**
     * 睡眠自查
     *
     * @param msg
     */
    public void sleepSelfResultFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
