/*
 * Starts the app on a fresh install and on a signed-in session, and checks each tab against rows
 * held by the test backend. The first test accepts the first-run dialog and checks that the choice
 * lands in shared preferences. It then visits the tabs in turn, waiting for text that only that
 * tab's seeded content has, and reopens the app to prove no further dialog appears. The second
 * test seeds a customer, two readings and a membership for the signed-in user; the third deletes
 * every user row so the session matches no one.
 */
package com.jalrator.yjstar.start;

import static com.jalrator.yjstar.AppDriver.click;
import static com.jalrator.yjstar.AppDriver.screenText;
import static com.jalrator.yjstar.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.widget.DescribeDialog;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** The start, the privacy dialog on first run, the five tabs with what the server holds. */
public class StartTest extends AppTest {

    @Test
    public void firstRunAsksForPrivacyOnceAndTabsShowServerContent() {
        // The privacy dialog has to be the newest dialog right after start, because the next line
        // takes only the latest one.
        Activity main = openApp();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof DescribeDialog && privacy.isShowing());
        click(privacy.findViewById(R.id.tv_confirm));
        assertFalse(privacy.isShowing());
        // The value is read with a default of false, so only a stored true passes.
        assertEquals(true, SharedPreferencesUtils.getValue(main, "isPrivacyPolicy", false));

        // The full screen text is read only after one seeded headline shows, so the checks below
        // see the loaded list and not an empty one.
        until(() -> screenText(main).contains("东湖绿道健步走"));
        String home = screenText(main);
        assertTrue(home, home.contains("睡前十分钟放松操") && home.contains("冬季老人睡眠指南") && !home.contains("草稿"));
        // The backend records each request; the last one on NEWS_LIST must carry status "1".
        assertEquals("1", backend.last(Url.NEWS_LIST).str("status"));

        // Each tab click is followed by a wait on text that only that tab's content contains, so a
        // slow load fails at the right tab.
        click(main, R.id.rl_report);
        until(() -> screenText(main).contains("助眠香薰灯"));
        assertTrue(screenText(main).contains("健康监测"));
        click(main, R.id.rl_warning);
        until(() -> screenText(main).contains("恩施康养七日游"));
        click(main, R.id.tv_entertainment);
        until(() -> screenText(main).contains("冬季养生讲座"));
        click(main, R.id.rl_mine);
        until(() -> screenText(main).contains("V4.3"));
        click(main, R.id.rl_device);
        // With nobody signed in, the device tab holds the placeholder "--" rather than a reading.
        assertTrue(screenText(main).contains("--"));

        // Counts shown dialogs before and after a second start; equal counts mean the stored
        // consent keeps the privacy dialog from showing again.
        int shown = ShadowDialog.getShownDialogs().size();
        openApp();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Builds a row from alternating key and value strings, so pairs must have even length or
     * pairs[i + 1] runs past the end. Every value is stored as a JSON string, and the returned row
     * carries the id used to link other rows.
     */
    private JsonObject row(String table, String... pairs) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            row.addProperty(pairs[i], pairs[i + 1]);
        }
        return backend.store.insert(table, row);
    }

    @Test
    public void signedInTabsShowTheUsersOwnRecords() {
        JsonObject user = signedIn("13800000001");
        String customer = Store.text(row("customers", "name", "张三", "phone", "13800000001", "age", "66",
                "customer_height", "170", "user_id", Store.text(user, "id")), "id");
        // Two blood pressure readings for the same customer, 150/95 and 118/76; the device tab
        // must show 118/76, the one with the later push_time.
        row("health_readings", "customer_id", customer, "kind", "blood_pressure", "push_time", "2026-12-01 08:00:00",
                "systolic_blood_pressure", "150", "diastolic_blood_pressure", "95", "blood_pressure_status", "3");
        row("health_readings", "customer_id", customer, "kind", "blood_pressure", "push_time", "2026-12-14 08:00:00",
                "systolic_blood_pressure", "118", "diastolic_blood_pressure", "76", "blood_pressure_status", "2");
        row("memberships", "customer_id", customer, "membership_level", "2", "membership_amount", "300.00");
        // A second customer with no user_id link to the signed-in user.
        row("customers", "name", "李四", "phone", "13900000002");

        Activity main = openApp();
        click(main, R.id.rl_device);
        until(() -> screenText(main).contains("118/76"));
        assertTrue(screenText(main).contains("正常"));
        click(main, R.id.rl_mine);
        // Waits on the member icon, which depends on the membership row, before reading the tab's
        // text.
        until(() -> main.findViewById(R.id.iv_member).getVisibility() == View.VISIBLE);
        String mine = screenText(main);
        assertTrue(mine, mine.contains("用户0001") && mine.contains("张三") && mine.contains("170cm"));
        // The member info request must be sent with the linked customer's id, not the user's id.
        assertEquals(customer, backend.last(Url.MEMBER_INFO).str("customer_id"));
        assertEquals(View.GONE, main.findViewById(R.id.ll_sign_in).getVisibility());
    }

    @Test
    public void anUnknownSessionGetsNoUserData() {
        signedIn("13800000001");
        // Deletes every users row while the app keeps its stored session, so the backend can no
        // longer match that session.
        backend.store.remove("users", user -> true);
        Activity main = openApp();
        click(main, R.id.rl_mine);
        until(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The user label that the signed-in test expects must be absent once the session is
        // refused.
        assertFalse(screenText(main).contains("用户0001"));
    }
}
