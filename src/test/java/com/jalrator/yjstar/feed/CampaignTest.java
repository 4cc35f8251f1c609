package com.jalrator.yjstar.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.report.activity.CampaignActivity;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;

/** Jobs #47 (browse campaigns), #48 (past campaign reports) and #50 (share a campaign to WeChat). */
public class CampaignTest extends FeedTest {

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void pastReportsListSearchAndOpen() {
        Activity main = openApp();
        tap(main, R.id.ll_previous);
        Activity campaigns = nextOf(main);
        assertTrue(campaigns instanceof CampaignActivity);
        View root = campaigns.getWindow().getDecorView();
        assertEquals(2, rows(root, R.id.rv_previous));
        assertEquals("秋日采摘活动回顾", title(row(root, R.id.rv_previous, 0)));

        AppDriver.type(campaigns, R.id.et_search, "健步");
        tap(campaigns, R.id.tv_search);
        assertEquals("健步", backend.last(Url.FEED_BACK_LIST).str("searchKeyword"));
        assertEquals(1, rows(root, R.id.rv_previous));
        tap(row(root, R.id.rv_previous, 0));
        Activity details = nextOf(campaigns);
        assertTrue(details instanceof CampaignDetailsActivity);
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
        Activity details = open(CampaignDetailsActivity.class, "id", camp.get("id").getAsString(), "type", 0);
        tap(details, R.id.rl_share);
        tap(dialog().findViewById(R.id.ll_wechat));
        AppDriver.until(() -> "您还未安装微信客户端".equals(toast()));
    }

    @Test
    public void shareAndDetailActionsAskForLoginFirst() {
        JsonObject camp = campaign("东湖亲子露营", 2, "88");
        Activity details = open(CampaignDetailsActivity.class, "id", camp.get("id").getAsString(), "type", 0);
        tap(details, R.id.rl_share);
        assertEquals("LoginActivity", nextOf(details).getClass().getSimpleName());
        tap(details, R.id.tv_bottom);
        assertEquals("LoginActivity", nextOf(details).getClass().getSimpleName());
    }

    @Test
    public void detailsOfAMissingItemSayWhy() {
        Activity details = open(CampaignDetailsActivity.class, "id", "404", "type", 0);
        assertEquals("活动不存在", toast());
        assertEquals("", AppDriver.text(details, R.id.tv_title));
    }
}
