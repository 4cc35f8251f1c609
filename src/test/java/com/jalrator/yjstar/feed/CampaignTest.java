/*
 * Covers the campaign list, the past-report list and campaign details against the test backend,
 * checking both what the screens show and the parameters the app sent, read back through
 * backend.last. Filters are driven through the real controls: status tabs, a type picker wheel, a
 * search box, and a nearby toggle that needs location permission and a geocoded district.
 * WuchangGeocoder is installed only for the nearby test, through @Config, and replaces
 * Geocoder.getFromLocation so any coordinates resolve to the same district. The failure test swaps
 * the list route for one that throws, to check that a page that failed is requested again rather
 * than skipped.
 */
package com.jalrator.yjstar.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.report.activity.CampaignActivity;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.report.activity.CampaignRegistrationActivity;
import com.jalrator.yjstar.utils.Url;

import backend.Backend;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Browsing campaigns, past campaign reports, and sharing a campaign to WeChat. */
public class CampaignTest extends FeedTest {

    /**
     * Reads the title text of one list row view.
     */
    static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps a picker wheel the given number of rows below its selected one. */
    static void pickRowsBelow(View wheel, int rows) {
        // Takes one wheel row as a fifth of the wheel's height; a wheel 500 px high with rows 2
        // gives y = 250 + 200 = 450.
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 5f;
        long now = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void browseCampaignsByStatusTypeKeywordAndNearby() {
        signedIn("13800000042");
        Activity main = openApp();
        tap(main, R.id.ll_more_campaign);
        Activity campaigns = nextOf(main);
        View root = campaigns.getWindow().getDecorView();
        // With no filter the seed data gives three campaigns, and the last of them is shown as
        // ended.
        assertEquals(3, rows(root, R.id.rv_campaign));
        assertEquals("东湖绿道健步走", title(row(root, R.id.rv_campaign, 0)));
        assertEquals("已结束", ((TextView) row(root, R.id.rv_campaign, 2).findViewById(R.id.tv_status)).getText());

        tap(campaigns, R.id.tv_campaign);
        // The campaign tab sends status_arr "3,4" and narrows the list to one campaign.
        assertEquals("3,4", backend.last(Url.ACTIVE_LIST).str("status_arr"));
        assertEquals(1, rows(root, R.id.rv_campaign));
        assertEquals("冬季养生讲座", title(row(root, R.id.rv_campaign, 0)));
        tap(campaigns, R.id.tv_registration);
        assertEquals("东湖绿道健步走", title(row(root, R.id.rv_campaign, 0)));
        // On the registration tab a row's sign-up button opens CampaignRegistrationActivity.
        tap(row(root, R.id.rv_campaign, 0).findViewById(R.id.ll_sign_up));
        assertTrue(nextOf(campaigns) instanceof CampaignRegistrationActivity);
        tap(campaigns, R.id.tv_registration);

        tap(campaigns, R.id.rl_classify);
        // Opening the classify picker first loads the type list with type_id "HDLX".
        assertEquals("HDLX", backend.last(Url.GET_TYPE_ID).str("type_id"));
        Dialog picker = dialog();
        // Two rows below the selected one is the type sent as activity_type "2".
        pickRowsBelow(((ViewGroup) picker.findViewById(R.id.option_wheel_layout)).getChildAt(0), 2);
        tap(picker.findViewById(R.id.tv_confirm));
        assertEquals("健康讲座", AppDriver.text(campaigns, R.id.tv_classify));
        assertEquals("2", backend.last(Url.ACTIVE_LIST).str("activity_type"));
        assertEquals(1, rows(root, R.id.rv_campaign));

        // A keyword that matches nothing makes the list show its empty text.
        AppDriver.type(campaigns, R.id.et_search, "徒步");
        tap(campaigns, R.id.tv_search);
        assertTrue(AppDriver.screenText(campaigns).contains("暂无"));
    }

    /** The device's geocoder, placing every location in Wuchang district, Wuhan. */
    @Implements(Geocoder.class)
    public static class WuchangGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address here = new Address(Locale.CHINA);
            here.setAdminArea("湖北省");
            here.setLocality("武汉市");
            here.setSubLocality("武昌区");
            return Collections.singletonList(here);
        }
    }

    @Test
    @Config(shadows = WuchangGeocoder.class)
    public void nearbyFindsTheDistrictFromTheLocation() {
        // Opened directly with an empty status, so no status filter is applied.
        Activity campaigns = open(CampaignActivity.class, "status", "");
        View root = campaigns.getWindow().getDecorView();
        tap(campaigns, R.id.tv_near);
        // Without permission the first tap only shows the explanation dialog; after confirming and
        // granting, the second tap asks for a location.
        assertEquals("获取当前位置需要申请定位权限", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
        tap(dialog().findViewById(R.id.tv_confirm));
        shadowOf(campaigns.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(campaigns, R.id.tv_near);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(30.55);
        location.setLongitude(114.31);
        // The simulated network fix leads to geocoding, and settle lets the resulting list call
        // finish.
        shadowOf((LocationManager) campaigns.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        AppDriver.settle();
        assertEquals("420106", backend.last(Url.ACTIVE_LIST).str("location_district"));
        assertEquals(1, rows(root, R.id.rv_campaign));
        assertEquals("冬季养生讲座", title(row(root, R.id.rv_campaign, 0)));
        // A third tap turns nearby off: location_district is sent empty and all three campaigns
        // come back.
        tap(campaigns, R.id.tv_near);
        assertEquals("", backend.last(Url.ACTIVE_LIST).str("location_district"));
        assertEquals(3, rows(root, R.id.rv_campaign));
    }

    @Test
    public void pastReportsListSearchAndOpen() {
        // No sign-in here, so past reports must load while signed out.
        Activity main = openApp();
        tap(main, R.id.ll_previous);
        Activity campaigns = nextOf(main);
        assertTrue(campaigns instanceof CampaignActivity);
        View root = campaigns.getWindow().getDecorView();
        assertEquals(2, rows(root, R.id.rv_previous));
        assertEquals("秋日采摘活动回顾", title(row(root, R.id.rv_previous, 0)));

        AppDriver.type(campaigns, R.id.et_search, "健步");
        tap(campaigns, R.id.tv_search);
        // The past-report search sends its keyword as searchKeyword.
        assertEquals("健步", backend.last(Url.FEED_BACK_LIST).str("searchKeyword"));
        assertEquals(1, rows(root, R.id.rv_previous));
        tap(row(root, R.id.rv_previous, 0));
        Activity details = nextOf(campaigns);
        assertTrue(details instanceof CampaignDetailsActivity);
        // Opening the row asks FEED_BACK_DETAILS for that report's id.
        assertEquals("f101", backend.last(Url.FEED_BACK_DETAILS).str("id"));
        assertEquals("春季健步走活动回顾", AppDriver.text(details, R.id.tv_title));

        AppDriver.type(campaigns, R.id.et_search, "没有这个活动");
        tap(campaigns, R.id.tv_search);
        assertTrue(AppDriver.screenText(campaigns).contains("暂无"));
    }

    @Test
    public void shareGoesToWeChatWhichIsNotInstalledHere() {
        signedIn("13800000041");
        JsonObject camp = campaign("东湖亲子露营", 2, "88");
        camp.addProperty("cover_url", "android.resource://com.jalrator.yjstar/mipmap/icon_banner_default");
        // type 0 with a campaign id; the report tests open the same activity with type 1 and
        // feedback ids.
        Activity details = open(CampaignDetailsActivity.class, "id", camp.get("id").getAsString(), "type", 0);
        tap(details, R.id.rl_share);
        tap(dialog().findViewById(R.id.ll_wechat));
        // The toast is waited for rather than read at once, since it may come after the tap
        // returns.
        AppDriver.until(() -> "您还未安装微信客户端".equals(toast()));
    }

    @Test
    public void shareAndDetailActionsAskForLoginFirst() {
        JsonObject camp = campaign("东湖亲子露营", 2, "88");
        Activity details = open(CampaignDetailsActivity.class, "id", camp.get("id").getAsString(), "type", 0);
        tap(details, R.id.rl_share);
        // Signed out, both the share button and the bottom action send the user to LoginActivity.
        assertEquals("LoginActivity", nextOf(details).getClass().getSimpleName());
        tap(details, R.id.tv_bottom);
        assertEquals("LoginActivity", nextOf(details).getClass().getSimpleName());
    }

    @Test
    public void detailsOfAMissingItemSayWhy() {
        // An id the backend has no item for shows its message as a toast and leaves the title
        // empty.
        Activity details = open(CampaignDetailsActivity.class, "id", "404", "type", 0);
        assertEquals("活动不存在", toast());
        assertEquals("", AppDriver.text(details, R.id.tv_title));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() {
        // Seven campaigns on top of the three seeded make ten rows, so the next load asks for page
        // 2.
        for (int i = 1; i <= 7; i++) {
            campaign("健步走第" + i + "站", 2, "0");
        }
        Activity campaigns = open(CampaignActivity.class, "status", "");
        assertEquals(10, rows(campaigns.getWindow().getDecorView(), R.id.rv_campaign));
        // From here every list call fails with status 500.
        backend.route(Url.ACTIVE_LIST, call -> {
            throw new Backend.Fail(500, "活动服务维护中");
        });
        SmartRefreshLayout list = campaigns.findViewById(R.id.srl_campaign);
        list.autoLoadMore();
        AppDriver.pass(1500);
        // After the failure the next load must ask for page 2 again, not move on to page 3.
        assertEquals("2", backend.last(Url.ACTIVE_LIST).str("pageNum"));
        list.autoLoadMore();
        AppDriver.pass(1500);
        assertEquals("2", backend.last(Url.ACTIVE_LIST).str("pageNum"));
    }
}
