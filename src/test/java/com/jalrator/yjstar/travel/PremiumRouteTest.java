/*
 * Tests the premium-route screens by seeding the fake back office's route and line-type tables
 * before each test, then driving the app the way a user would. Each test opens the app, taps into
 * a route list, waits until the adapter's titles match the routes expected from the seeded status,
 * line type or keyword, and checks which query parameters the list request sent. The helpers
 * `titles`, `near` and `pick` read the list, find views on the same tab page, and tap a picker
 * wheel row. The other tests cover the home card, the "more" entry, sign-up needing login, and a
 * server error.
 */
package com.jalrator.yjstar.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.gzuliyujiang.wheelview.widget.WheelView;
import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.activity.LoginActivity;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.activity.TravelRegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;
import backend.Store;

/** Premium routes in the Fun tab, by status, line type and keyword; a route opens details type 4. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PremiumRouteTest extends AppTest {

    /** The routes and line types the back office holds for these tests (replacing the seed's). */
    @Before
    public void routes() {
        // Emptying the routes table and dropping only the XLFL dictionary rows leaves other
        // dictionary types in place, so each test sees exactly the three routes and two line types
        // below.
        backend.store.table("routes").clear();
        backend.store.remove("dict_items", row -> "XLFL".equals(Store.text(row, "type_id")));
        lineType("1", "康养旅居", 1);
        lineType("2", "研学之旅", 2);
        // The start times order the unfiltered list as c, a, b (2027-02-01, 2027-01-15,
        // 2026-12-14), which is the title order the tests expect.
        route("a", "恩施康养七日游", 2, "1", "2027-01-15 08:00:00");
        route("b", "荆州古城研学", 3, "2", "2026-12-14 08:00:00");
        route("c", "三亚海岛康养", 2, "1", "2027-02-01 08:00:00");
    }

    @Test
    public void browseRoutesByStatusLineTypeAndKeyword() throws Exception {
        Activity main = openApp();
        AppDriver.click(main, R.id.rl_warning);
        RecyclerView list = main.findViewById(R.id.rv_premium_route);
        // The full list holds all three seeded routes, latest start first.
        AppDriver.until(() -> titles(list).equals("三亚海岛康养,恩施康养七日游,荆州古城研学"));

        AppDriver.click(near(list, R.id.tv_registration));
        // The registration tab keeps the two status-2 routes, a and c, and sends status_arr "2".
        AppDriver.until(() -> titles(list).equals("三亚海岛康养,恩施康养七日游"));
        assertEquals("2", backend.last(Url.TRAVEL_LIST).str("status_arr"));

        AppDriver.click(near(list, R.id.rl_classify));
        Dialog picker = ShadowDialog.getLatestDialog();
        pick(picker.findViewById(R.id.option_wheel_layout), 2);
        AppDriver.click(picker.findViewById(R.id.tv_confirm));
        assertEquals("研学之旅", ((TextView) near(list, R.id.tv_classify)).getText().toString());
        // Line type 2 combined with the still-active status 2 matches no route, so the test waits
        // for an empty adapter and for the tv_content view to appear in the list.
        AppDriver.until(() -> titles(list).isEmpty() && list.findViewById(R.id.tv_content) != null);
        assertEquals("2", backend.last(Url.TRAVEL_LIST).str("line_type"));

        AppDriver.pass(600);
        AppDriver.click(near(list, R.id.tv_campaign));
        // Switching to the campaign tab keeps line type 2 and sends status_arr "3,4", which
        // matches route b (status 3) only.
        AppDriver.until(() -> titles(list).equals("荆州古城研学"));
        assertEquals("3,4", backend.last(Url.TRAVEL_LIST).str("status_arr"));
        AppDriver.save(main, new File("target/travel"), "routes");

        AppDriver.click(list.getChildAt(0));
        Activity details = AppDriver.next(main);
        assertTrue(details instanceof CampaignDetailsActivity);
        AppDriver.until(() -> AppDriver.text(details, R.id.tv_title).equals("荆州古城研学"));
        // Opening b should make the details request with that route's id.
        assertEquals("b", backend.last(Url.TRAVEL_DETAILS).str("id"));
    }

    @Test
    public void searchFindsRoutesByTitle() {
        Activity main = openApp();
        AppDriver.click(main, R.id.rl_warning);
        RecyclerView list = main.findViewById(R.id.rv_premium_route);
        // The 3-item check relies on the list having loaded: an empty adapter gives "", which
        // splits to length 1.
        AppDriver.until(() -> titles(list).split(",").length == 3);
        ((TextView) near(list, R.id.et_search)).setText("康养");
        AppDriver.click(near(list, R.id.tv_search));
        AppDriver.until(() -> titles(list).equals("三亚海岛康养,恩施康养七日游"));
        assertEquals("康养", backend.last(Url.TRAVEL_LIST).str("searchKeyword"));
    }

    @Test
    public void homeCardOpensTheFirstRoute() {
        Activity main = openApp();
        AppDriver.until(() -> main.findViewById(R.id.rl_travel).getVisibility() == View.VISIBLE);
        AppDriver.click(main, R.id.ll_travel);
        Activity details = AppDriver.next(main);
        // The home card shows the first route, c, and its seeded cost of 1299.00 appears in the
        // bottom button text.
        AppDriver.until(() -> AppDriver.text(details, R.id.tv_title).equals("三亚海岛康养"));
        assertEquals("¥1299.00 立即报名", AppDriver.text(details, R.id.tv_bottom));
    }

    @Test
    public void moreRoutesFromHomeStartWithoutAStatusFilter() {
        Activity main = openApp();
        AppDriver.click(main, R.id.ll_more_travel);
        Activity sojourn = AppDriver.next(main);
        RecyclerView list = sojourn.findViewById(R.id.rv_premium_route);
        AppDriver.until(() -> titles(list).split(",").length == 3);
        AppDriver.click(sojourn, R.id.tv_registration);
        // The registration tab then narrows the list as on the Fun tab. Before the tap, all three
        // routes are listed, so no status filter was applied first.
        AppDriver.until(() -> titles(list).equals("三亚海岛康养,恩施康养七日游"));
    }

    @Test
    public void signUpFromTheListAsksForLoginFirst() {
        Activity main = openApp();
        AppDriver.click(main, R.id.rl_warning);
        RecyclerView list = main.findViewById(R.id.rv_premium_route);
        AppDriver.until(() -> titles(list).split(",").length == 3);
        // While signed out, tapping sign-up on the first row opens the login screen instead of the
        // form.
        AppDriver.click(list.getChildAt(0).findViewById(R.id.ll_sign_up));
        assertTrue(AppDriver.next(main) instanceof LoginActivity);

        signedIn("13800000010");
        AppDriver.pass(600);
        // Once signed in, the same tap opens the registration form for c, with its cost shown per
        // person.
        AppDriver.click(list.getChildAt(0).findViewById(R.id.ll_sign_up));
        Activity form = AppDriver.next(main);
        assertTrue(form instanceof TravelRegistrationActivity);
        assertEquals("三亚海岛康养", AppDriver.text(form, R.id.tv_campaign_title));
        assertEquals("¥1299.00/人", AppDriver.text(form, R.id.tv_cost));
    }

    @Test
    public void serverErrorShowsItsMessage() {
        backend.route(Url.TRAVEL_LIST, call -> {
            // Every list request fails with status 500, and the test expects the failure message
            // to appear as the latest toast.
            throw new Backend.Fail(500, "线路服务维护中");
        });
        Activity main = openApp();
        AppDriver.click(main, R.id.rl_warning);
        AppDriver.until(() -> "线路服务维护中".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Every route gets the same cost, signup window and description (its title in a paragraph),
     * and its end time equals its start time, so only id, title, status, line type and start
     * differ.
     */
    private void route(String id, String title, int status, String lineType, String start) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("title", title);
        row.addProperty("status", status);
        row.addProperty("line_type", lineType);
        row.addProperty("travel_cost", "1299.00");
        row.addProperty("description", "<p>" + title + "</p>");
        row.addProperty("signup_start_time", "2026-12-01 00:00:00");
        row.addProperty("signup_end_time", "2027-01-10 23:59:59");
        row.addProperty("start_time", start);
        row.addProperty("end_time", start);
        backend.store.insert("routes", row);
    }

    /**
     * Adds one XLFL dictionary row, whose code is the value the list request sends as line_type.
     */
    private void lineType(String code, String name, int sort) {
        JsonObject row = new JsonObject();
        row.addProperty("type_id", "XLFL");
        row.addProperty("code", code);
        row.addProperty("name", name);
        row.addProperty("sort", sort);
        backend.store.insert("dict_items", row);
    }

    /**
     * Joins the adapter's data titles with commas in adapter order. It returns "" for an empty
     * adapter and assumes every item is a CampaignEntity.
     */
    private static String titles(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            out.append(out.length() > 0 ? "," : "").append(((CampaignEntity) item).getTitle());
        }
        return out.toString();
    }

    /** The view with this id in the same page as the given view (ids repeat across the tabs' pages). */
    private static View near(View from, int id) {
        View parent = from;
        // Climbs one ancestor at a time and searches its whole subtree, so the nearest enclosing
        // page that has the id wins. Reaching the root without a match fails the test.
        while (parent.getParent() instanceof View) {
            parent = (View) parent.getParent();
            View found = parent.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view " + id);
    }

    /** Taps the picker's wheel on the row of the given position (the wheel starts at 0, in the middle row). */
    private static void pick(View wheelLayout, int position) {
        WheelView wheel = (WheelView) ((android.view.ViewGroup) wheelLayout).getChildAt(0);
        // Each row takes a fifth of the wheel's height, below its centre. With a height of 500 and
        // position 2, y = 250 + 2·100 = 450, the row two below the middle, which the test expects
        // to be 研学之旅.
        float y = wheel.getHeight() / 2f + position * wheel.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at the same point and time act as a tap. The x value of 10
        // just keeps the touch inside the wheel.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
