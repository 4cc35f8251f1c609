/*
 * Robolectric tests of the travel report list on SojournActivity: reaching it from the home
 * screen, keyword search, and opening a report as details type 3. They also cover a search with no
 * match, retrying a page that failed, and a report the server does not have. titles joins the
 * adapter's titles with commas, and the tests count or match that string. backend.store and
 * backend.last show what was stored and requested.
 */
package com.jalrator.yjstar.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.report.adapter.CampaignAdapter;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.activity.SojournActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;
import backend.Store;

/** Travel reports from the home card, searched by keyword, opened as details type 3. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TravelReportTest extends AppTest {

    @Test
    public void readTravelReports() throws Exception {
        Activity main = openApp();
        AppDriver.click(main, R.id.ll_sojourn_report);
        Activity sojourn = AppDriver.next(main);
        assertTrue(sojourn instanceof SojournActivity);
        RecyclerView list = sojourn.findViewById(R.id.rv_travel_report);
        int all = backend.store.table("travel_reports").size();
        // Waits until every stored report is listed. The joined string then shows the order
        // through where three titles appear in it.
        AppDriver.until(() -> titles(list).split(",").length == all);
        String titles = titles(list);
        assertTrue(titles, titles.indexOf("春游婺源") < titles.indexOf("三亚康养") && titles.indexOf("三亚康养") < titles.indexOf("大理洱海"));

        // The keyword is typed with spaces around it, and the recorded request must carry it
        // trimmed.
        AppDriver.type(sojourn, R.id.et_search, " 三亚 ");
        AppDriver.click(sojourn, R.id.tv_search);
        AppDriver.until(() -> titles(list).equals("三亚康养旅居第一期"));
        assertEquals("三亚", backend.last(Url.TRAVEL_REPORT).str("searchKeyword"));

        AppDriver.click(list.getChildAt(0));
        Activity details = AppDriver.next(sojourn);
        assertTrue(details instanceof CampaignDetailsActivity);
        AppDriver.until(() -> AppDriver.text(details, R.id.tv_title).equals("三亚康养旅居第一期"));
        assertEquals("p2", backend.last(Url.TRAVEL_REPORT_DETAILS).str("id"));
        assertEquals("31", Store.text(backend.store.byId("travel_reports", "p2"), "pageviews"));
        AppDriver.save(details, new File("target/travel"), "report-details");
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyList() {
        Activity sojourn = AppDriver.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), SojournActivity.class)
                .putExtra("index", 1).putExtra("status", ""));
        RecyclerView list = sojourn.findViewById(R.id.rv_travel_report);
        AppDriver.until(() -> !titles(list).isEmpty());
        AppDriver.type(sojourn, R.id.et_search, "北极");
        AppDriver.click(sojourn, R.id.tv_search);
        // No match leaves the adapter empty and puts the empty view tv_content inside the list.
        AppDriver.until(() -> titles(list).isEmpty() && list.findViewById(R.id.tv_content) != null);
    }

    @Test
    public void aFailedPageIsAskedForAgain() {
        // Eight more reports make enough rows for a second page. i from 0 to 7 gives days 1 to 8,
        // so the literal zero keeps each day two digits.
        for (int i = 0; i < 8; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("title", "旅居日记" + i);
            row.addProperty("update_time", "2023-01-0" + (i + 1) + " 10:00:00");
            backend.store.insert("travel_reports", row);
        }
        // The flag is a one-element array so the handler lambda can change it. The handler clears
        // it on use, so only the next request fails with 500.
        boolean[] down = {false};
        backend.route(Url.TRAVEL_REPORT, call -> {
            if (down[0]) {
                down[0] = false;
                throw new Backend.Fail(500, "服务繁忙");
            }
            return call.page(backend.store.table("travel_reports"));
        });
        Activity sojourn = AppDriver.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), SojournActivity.class)
                .putExtra("index", 1).putExtra("status", ""));
        RecyclerView list = sojourn.findViewById(R.id.rv_travel_report);
        // The first page shows ten rows and the refused load adds none. Only the second
        // autoLoadMore, after 1000 ms, brings the list to twelve.
        AppDriver.until(() -> titles(list).split(",").length == 10);
        SmartRefreshLayout pages = sojourn.findViewById(R.id.srl_travel_report);
        down[0] = true;
        pages.autoLoadMore();
        AppDriver.until(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.pass(1000);
        pages.autoLoadMore();
        AppDriver.until(() -> titles(list).split(",").length == 12);
    }

    /**
     * An empty list gives an empty string, but split on that still returns one element. That is
     * why the empty checks use isEmpty rather than a count.
     */
    private static String titles(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (CampaignEntity item : ((CampaignAdapter) list.getAdapter()).getData()) {
            out.append(out.length() > 0 ? "," : "").append(item.getTitle());
        }
        return out.toString();
    }

    @Test
    public void missingReportShowsTheServerMessage() {
        Activity details = AppDriver.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), CampaignDetailsActivity.class)
                .putExtra("id", "gone").putExtra("type", 3));
        AppDriver.until(() -> "该报道不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
