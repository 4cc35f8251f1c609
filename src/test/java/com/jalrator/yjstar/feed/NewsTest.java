/*
 * Covers the news list, its category chips, article details, the video player hand-off and empty
 * results. Category taps are checked through the type or category parameter last sent to NEWS_LIST
 * and the resulting row count. Details screens are opened with a type extra of 2, and pageLoaded
 * stands in for the WebView finishing so that the views counter and bottom bar can appear.
 */
package com.jalrator.yjstar.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.activity.NewsListActivity;
import com.jalrator.yjstar.main.activity.NewsVideoActivity;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;

import java.util.List;

/** Browsing and reading news. */
public class NewsTest extends FeedTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void browseByCategoryAndReadAnArticle() {
        Activity main = openApp();
        tap(main, R.id.tv_more_news);
        Activity news = nextOf(main);
        assertTrue(news instanceof NewsListActivity);
        View root = news.getWindow().getDecorView();
        // The first category chip is the all-news entry, and that list shows four articles.
        assertEquals("全部", text(row(root, R.id.rv_category, 0), R.id.tv_category));
        assertEquals(4, rows(root, R.id.rv_news_list));
        assertEquals("冬季老人睡眠指南", text(row(root, R.id.rv_news_list, 0), R.id.tv_title));

        // The fifth category chip sends category "2" and lists one article.
        tap(row(root, R.id.rv_category, 4));
        assertEquals("2", backend.last(Url.NEWS_LIST).str("category"));
        assertEquals(1, rows(root, R.id.rv_news_list));
        tap(row(root, R.id.rv_news_list, 0));
        Activity article = nextOf(news);
        assertTrue(article instanceof CampaignDetailsActivity);
        assertEquals("每天步行八千步", AppDriver.text(article, R.id.tv_title));
        assertEquals("2026-12-08 10:00:00", AppDriver.text(article, R.id.tv_time));
        // The views counter reads "1" on this article.
        assertEquals("1", AppDriver.text(article, R.id.tv_views));
        // The views row and bottom bar are only checked after the page reports loaded.
        pageLoaded(article);
        assertEquals(View.VISIBLE, article.findViewById(R.id.ll_views).getVisibility());
        assertEquals(View.VISIBLE, article.findViewById(R.id.ll_bottom).getVisibility());
        // Opening article n3 directly shows its own views count of "2".
        assertEquals("2", open(CampaignDetailsActivity.class, "id", "n3", "type", 2)
                .<TextView>findViewById(R.id.tv_views).getText().toString());
    }

    @Test
    public void videoOpensThePlayerWithTheVideosOnly() {
        Activity news = open(NewsListActivity.class, "commentSwitch", "1");
        View root = news.getWindow().getDecorView();
        // The second chip is the video category, sent as type "1".
        tap(row(root, R.id.rv_category, 1));
        assertEquals("1", backend.last(Url.NEWS_LIST).str("type"));
        assertEquals(1, rows(root, R.id.rv_news_list));
        tap(row(root, R.id.rv_news_list, 0));
        Activity player = nextOf(news);
        assertTrue(player instanceof NewsVideoActivity);
        @SuppressWarnings("unchecked")
        List<CampaignEntity> videos = (List<CampaignEntity>) player.getIntent().getSerializableExtra("videoList");
        // Every entry handed to the player is a type-1 item with id n1, so no non-video articles
        // are passed on.
        assertTrue(videos.stream().allMatch(v -> v.getType() == 1 && "n1".equals(v.getId())));
        assertEquals("n1", player.getIntent().getStringExtra("id"));
        assertEquals("睡前十分钟放松操", text(row(player, R.id.rv_video, 0), R.id.tv_title));
    }

    @Test
    public void aKeywordWithNoNewsShowsTheEmptyNotice() {
        // A keyword with no match is still sent to NEWS_LIST, and the empty notice is shown.
        Activity news = open(NewsListActivity.class, "searchKeyword", "没有这条资讯");
        assertEquals("没有这条资讯", backend.last(Url.NEWS_LIST).str("searchKeyword"));
        assertTrue(AppDriver.screenText(news).contains("暂无资讯信息"));
        // An unknown article id gives a not-found toast and leaves the title empty.
        Activity article = open(CampaignDetailsActivity.class, "id", "n404", "type", 2);
        assertEquals("资讯不存在", toast());
        assertEquals("", AppDriver.text(article, R.id.tv_title));
    }
}
