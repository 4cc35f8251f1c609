/*
 * Checks the home feed against the seeded backend data: the counts and texts of the campaign, news
 * and product lists, and where the banner, the advertisement and each row lead. Tests start the
 * app, find rows through FeedTest's row helper, tap them, and read the started activity's class
 * and intent extras. One test reloads the campaign list after changing a row in the store, to
 * check that the status badge follows the new status. The search tests also check the parameters
 * the backend last received for store and news queries.
 */
package com.jalrator.yjstar.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.activity.HomeSearchActivity;
import com.jalrator.yjstar.main.activity.NewsListActivity;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.report.activity.CampaignRegistrationActivity;
import com.jalrator.yjstar.utils.Url;
import com.youth.banner.Banner;

import org.junit.Test;

/** The home feed, and searching news or stores. */
public class HomeTest extends FeedTest {

    static String text(View row, int id) {
        // Reads a TextView in a row; throws ClassCastException if the id is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Swipes the home banner to a page and taps it. */
    static void tapBanner(Activity main, int page) {
        Banner banner = main.findViewById(R.id.home_banner);
        ViewPager2 pager = banner.getViewPager2();
        // Jumps without animation to adapter position page + 1, so page 1 is position 2, and the
        // tap below uses the same offset.
        pager.setCurrentItem(page + 1, false);
        AppDriver.settle();
        // The pager's first child is its internal RecyclerView, which holds the page views to tap.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // Waits until that position's page is bound; tapping earlier would find no holder.
        AppDriver.until(() -> pages.findViewHolderForAdapterPosition(page + 1) != null);
        tap(pages.findViewHolderForAdapterPosition(page + 1).itemView);
    }

    @Test
    public void homeShowsCampaignsNewsAndHotProductsAndOpensThem() {
        signedIn("13800000061");
        Activity main = openApp();
        View home = main.getWindow().getDecorView();
        // Two campaigns and four news items come from the backend's seeded data.
        assertEquals(2, rows(home, R.id.rv_campaign));
        assertEquals("东湖绿道健步走", text(row(home, R.id.rv_campaign, 0), R.id.tv_title));
        assertEquals("活动报名", text(row(home, R.id.rv_campaign, 0), R.id.tv_status));
        assertEquals(4, rows(home, R.id.rv_news));
        assertEquals("睡前十分钟放松操", text(row(home, R.id.rv_news, 0), R.id.tv_title));
        assertEquals("冬季老人睡眠指南", text(row(home, R.id.rv_news, 1), R.id.tv_title));
        assertEquals("助眠香薰灯", text(row(home, R.id.rv_product, 0), R.id.tv_name));
        assertEquals("新品 包邮 ", text(row(home, R.id.rv_product, 0), R.id.tv_tag));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_travel).getVisibility());

        // Banner page 1 opens campaign c1 with type 0.
        tapBanner(main, 1);
        Intent opened = nextOf(main).getIntent();
        assertEquals("c1", opened.getStringExtra("id"));
        assertEquals(0, opened.getIntExtra("type", -1));
        // The advertisement opens a screen with type 4 that shows the trip title.
        tap(main, R.id.img_advertisement);
        Activity route = nextOf(main);
        assertEquals(4, route.getIntent().getIntExtra("type", -1));
        assertEquals("恩施康养七日游", AppDriver.text(route, R.id.tv_title));

        // Tapping an open campaign's status badge goes straight to the registration form.
        tap(row(home, R.id.rv_campaign, 0).findViewById(R.id.tv_status));
        assertTrue(nextOf(main) instanceof CampaignRegistrationActivity);
        tap(row(home, R.id.rv_news, 1));
        Activity article = nextOf(main);
        assertTrue(article instanceof CampaignDetailsActivity);
        assertEquals("冬季老人睡眠指南", AppDriver.text(article, R.id.tv_title));
        tap(row(home, R.id.rv_product, 0));
        Activity goods = nextOf(main);
        // The goods screen is matched by its simple name, since its class is not imported here.
        assertEquals("GoodsDetailsActivity", goods.getClass().getSimpleName());
        assertEquals("p1", goods.getIntent().getStringExtra("id"));
    }

    @Test
    public void aCampaignNoLongerOpenOpensNoFormFromItsBadgeAfterTheListReloads() {
        signedIn("13800000061");
        // Builds the controller directly rather than using openApp, so the test can pause and
        // resume the same activity.
        org.robolectric.android.controller.ActivityController<com.jalrator.yjstar.main.activity.MainActivity> home =
                org.robolectric.Robolectric.buildActivity(com.jalrator.yjstar.main.activity.MainActivity.class).setup();
        Activity main = home.get();
        AppDriver.until(() -> "活动报名".equals(text(row(main, R.id.rv_campaign, 0), R.id.tv_status)));
        // Changes the stored status to 9; the screen only sees this after it reloads.
        backend.store.byId("campaigns", "c1").addProperty("status", 9);
        // The pause/resume cycle is what makes the home screen reload its campaign list.
        home.pause().resume();
        // Waits for the badge to show the ended text instead of the sign-up text.
        AppDriver.until(() -> "已结束".equals(text(row(main, R.id.rv_campaign, 0), R.id.tv_status)));
        // Taps the badges of both rows; neither may start an activity once the list has reloaded.
        for (int i = 0; i < 2; i++) {
            tap(row(main, R.id.rv_campaign, i).findViewById(R.id.tv_status));
            assertTrue(nothingStarted(main));
        }
    }

    @Test
    public void hotProductsAskForLoginFirst() {
        // No signedIn call, so the product tap must lead to the login screen.
        Activity main = openApp();
        tap(row(main, R.id.rv_product, 0));
        assertEquals("LoginActivity", nextOf(main).getClass().getSimpleName());
    }

    @Test
    public void searchNewsByCategoryOrKeywordAndStoresByKeyword() {
        Activity main = openApp();
        tap(main, R.id.ll_search);
        Activity search = nextOf(main);
        assertTrue(search instanceof HomeSearchActivity);
        // The search screen receives commentSwitch "1" from the home screen.
        assertEquals("1", search.getIntent().getStringExtra("commentSwitch"));
        assertEquals("武汉", text(row(search, R.id.rv_category, 0), R.id.tv_category));
        tap(row(search, R.id.rv_category, 0));
        Activity stores = nextOf(search);
        assertEquals("QueryStoreActivity", stores.getClass().getSimpleName());
        assertEquals("武汉", stores.getIntent().getStringExtra("searchKeyword"));
        // A category tap in store mode searches stores by that word and sends it to QUERY_SHOP as
        // searchKeyword.
        assertEquals("武汉", backend.last(Url.QUERY_SHOP).str("searchKeyword"));

        // The mode label opens a popup; choosing news switches the categories to the news types
        // requested with type_id ZXFL.
        tap(search, R.id.tv_name);
        PopupWindow popup = org.robolectric.Shadows.shadowOf(search.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(R.id.tv_news));
        assertEquals("资讯", AppDriver.text(search, R.id.tv_name));
        assertEquals("ZXFL", backend.last(Url.GET_TYPE_ID).str("type_id"));
        assertEquals("视频", text(row(search, R.id.rv_category, 0), R.id.tv_category));
        assertEquals("养生", text(row(search, R.id.rv_category, 2), R.id.tv_category));
        tap(row(search, R.id.rv_category, 2));
        Activity news = nextOf(search);
        assertTrue(news instanceof NewsListActivity);
        // The third news category (index 2) is sent as category "1" and lists one article.
        assertEquals("1", backend.last(Url.NEWS_LIST).str("category"));
        assertEquals(1, rows(news.getWindow().getDecorView(), R.id.rv_news_list));

        // A keyword search opens the news list with the keyword filled in and filtered to the one
        // matching article.
        AppDriver.type(search, R.id.et_search, "睡眠");
        tap(search, R.id.tv_search);
        news = nextOf(search);
        assertEquals("睡眠", AppDriver.text(news, R.id.et_search));
        assertEquals(1, rows(news.getWindow().getDecorView(), R.id.rv_news_list));
        assertEquals("冬季老人睡眠指南", text(row(news, R.id.rv_news_list, 0), R.id.tv_title));
    }
}
