/*
 * Checks the tablet screens that start at HomePageActivity. It tests that the launcher opens
 * MainActivity instead, that a tablet with the Android ID set in setup gets a token without a
 * login, and that the lamp, live signs and sleep report screens work from there. roomWithALight
 * creates a user with a password, binds a light to it and writes the Android ID the app will read.
 * aPadOfNoKnownRoomGetsNoToken overwrites that ID before starting. bedsideScreens reports a night
 * for the light first, so the live and report screens have data.
 */
package com.jalrator.yjstar.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.activity.ControlLightActivity;
import com.jalrator.yjstar.device.activity.RealTimeSignActivity;
import com.jalrator.yjstar.main.activity.HomePageActivity;
import com.jalrator.yjstar.main.activity.MainActivity;
import com.jalrator.yjstar.report.activity.SleepReportActivity;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;

import backend.Store;

/** The bedside (tablet) screens, reached by their host through the manifest, never from the launcher. */
public class BedsideTest extends SleepTestBase {
    /**
     * Android ID written to the secure settings in setup; the token the home screen obtains
     * belongs to the user created next to it.
     */
    private static final String PAD = "5a1c0f3e9b7d2468";
    private static final String LIGHT = "YJ33000801";
    private JsonObject hotel;

    @Before
    public void roomWithALight() {
        hotel = backend.store.addUser("13800000086", "abc123456");
        bind(hotel, 33, LIGHT, "1208床头灯", "住客");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, PAD);
    }

    /** The night before the app's today, as the report screen opens on it. */
    private static String lastNight() {
        // getPrevDay of the current date, formatted as a day, with 22:30 appended; the live test
        // adds 14 hours to this, which gives 12:30 on the following day.
        String day = DateTimeUtils.timeToDayStr(DateTimeUtils.getPrevDay(DateTimeUtils.getCurrentDate()));
        return day + " 22:30:00";
    }

    @Test
    public void launcherNeverOpensTheBedsideScreens() {
        // openApp starts from the launcher and must land on MainActivity, not HomePageActivity.
        assertEquals(MainActivity.class, openApp().getClass());
    }

    @Test
    public void bedsideScreens() {
        // The stages add up to 450 minutes. The opening 20 awake is the latency shown, the 410
        // minutes asleep are 6 h 50 min, deep 90 + 60 is 2 h 30 min, and the one awake stage
        // between sleep stages counts as one waking, while the final one does not.
        report(LIGHT, night(lastNight(), "awake 20", "light 60", "deep 90", "rem 40", "light 60", "deep 60",
                "awake 10", "rem 60", "light 40", "awake 10"));
        Activity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        // Home stores the token under both token and accessToken and sets it on RxHttpManager;
        // userByToken confirms that it belongs to the user from setup.
        String token = (String) SharedPreferencesUtils.getValue(home, "token", "");
        assertEquals(Store.text(hotel, "id"), Store.text(backend.store.userByToken(token), "id"));
        assertEquals(token, SharedPreferencesUtils.getValue(home, "accessToken", ""));
        assertEquals(token, RxHttpManager.mAccessToken);

        AppDriver.click(home, R.id.rl_lamp_home);
        Activity lamp = AppDriver.next(home);
        assertEquals(ControlLightActivity.class, lamp.getClass());
        // Power on, then the sleep light mode, then play: the store shows power 1, modeId 0 and
        // plst 1.
        AppDriver.click(lamp, R.id.iv_power);
        AppDriver.click(lamp, R.id.rl_sleep_light);
        AppDriver.click(lamp, R.id.iv_play);
        AppDriver.pass(1100);
        assertEquals("海浪", AppDriver.text(lamp, R.id.tv_music));
        JsonObject state = backend.store.first("lights", l -> LIGHT.equals(Store.text(l, "deviceId")));
        assertEquals(1, state.get("power").getAsInt());
        assertEquals(0, state.get("modeId").getAsInt());
        assertEquals(1, state.get("plst").getAsInt());

        AppDriver.pass(600);
        AppDriver.click(home, R.id.rl_sleep_home);
        Activity live = AppDriver.next(home);
        assertEquals(RealTimeSignActivity.class, live.getClass());
        assertEquals("62", AppDriver.text(live, R.id.tv_heart_num));
        // The heart chart starts with 30 points.
        assertEquals(30, ((LineChart) live.findViewById(R.id.heart_line_chart)).getData().getDataSetByIndex(0).getEntryCount());
        // A one-minute deep stage reported 14 hours after last night's start; the test waits until
        // the heart value on screen becomes 54.
        report(LIGHT, night(LocalDateTime.parse(lastNight(), TIME).plusHours(14).format(TIME), "deep 1"));
        AppDriver.until(() -> "54".equals(AppDriver.text(live, R.id.tv_heart_num)));
        assertEquals("13", AppDriver.text(live, R.id.tv_breathe_num));
        assertEquals("静息", AppDriver.text(live, R.id.tv_status));
        AppDriver.click(live, R.id.ll_sleep_report);
        Activity report = AppDriver.next(live);
        assertEquals(SleepReportActivity.class, report.getClass());
        // The room number comes from a separate request, so the test waits for that request before
        // reading tv_room.
        waitFor(com.jalrator.yjstar.utils.Url.GET_HOTEL_ROOM);
        assertEquals("1208", AppDriver.text(report, R.id.tv_room));
        assertEquals("6", AppDriver.text(report, R.id.tv_hour));
        assertEquals("50", AppDriver.text(report, R.id.tv_minute));
        assertEquals("20", AppDriver.text(report, R.id.tv_latent_duration));
        assertEquals("2小时30分钟", AppDriver.text(report, R.id.tv_deep_sleep));
        assertEquals("1", AppDriver.text(report, R.id.tv_sober_num));
        // A light's report has four pages.
        assertEquals(4, ((ViewPager) report.findViewById(R.id.report_view_pager)).getAdapter().getCount());

        // Stepping back a day shows the no-report view, and choosing yesterday in the date picker
        // brings the report back.
        AppDriver.click(report, R.id.rl_date_before);
        assertTrue(shown(report, R.id.rl_no_report));
        AppDriver.click(report, R.id.tv_date);
        pickDate(DateTimeUtils.getPrevDay(DateTimeUtils.getCurrentDate()));
        assertTrue(shown(report, R.id.ll_sleep_efficiency));
        assertEquals("6", AppDriver.text(report, R.id.tv_hour));
    }

    @Test
    public void aPadOfNoKnownRoomGetsNoToken() {
        // An Android ID other than the one from setup: no token is stored, and the token endpoint
        // is never called.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "0000000000000000");
        Activity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        assertEquals("", SharedPreferencesUtils.getValue(home, "token", ""));
        assertTrue(backend.received.stream().noneMatch(c -> c.path.endsWith(com.jalrator.yjstar.utils.Url.GET_TOKEN)));
    }
}
