/*
 * Opens the sleep devices screen for a user with a radar and a light, and checks its night report
 * page and its live signs page while samples are pushed through the test backend. Setup resets the
 * app's socket client, binds both devices, and reports last night for each with SleepReportTest's
 * GOOD and POOR nights. It then reports two stages for the radar starting at 13:00 today. The
 * radar's live sample is pushed only after the backend counts a socket, and the light's values
 * change with a later report while the screen stays open. Removing the radar's device row makes
 * its history request fail.
 */
package com.jalrator.yjstar.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.activity.SleepDeviceActivity;
import com.jalrator.yjstar.device.fragment.RealTimeSignFragment;
import com.jalrator.yjstar.report.fragment.ReportFragment;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.JWSClient;
import com.jalrator.yjstar.utils.Url;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;

import backend.Backend;

/** The sleep devices screen, the night's report page inside it, and its live values. */
public class LiveMonitorTest extends SleepTestBase {
    private JsonObject radar;
    private JsonObject light;
    /**
     * 13:00 on the day after last night, computed from last night rather than from the clock.
     */
    private LocalDateTime today;

    @Before
    public void devicesReporting() {
        // The app's socket is a static singleton: a client left by an earlier test points at its stopped server.
        JWSClient.setInstance();
        JsonObject user = signedIn("13800000038");
        radar = bind(user, 11, "RD11000401", "主卧雷达", "王五");
        light = bind(user, 33, "YJ33000401", "次卧睡眠灯", "赵六");
        String lastNight = DateTimeUtils.timeToDayStr(DateTimeUtils.getPrevDay(DateTimeUtils.getCurrentDate()));
        report("RD11000401", night(lastNight + " 23:00:00", SleepReportTest.GOOD));
        report("YJ33000401", night(lastNight + " 22:30:00", SleepReportTest.POOR));
        // Live samples come after the night's report window (noon to noon), whatever the hour.
        today = LocalDateTime.parse(lastNight + " 13:00:00", TIME).plusDays(1);
        // Twenty minutes of deep sleep and fifteen of rem give the live page its starting values.
        report("RD11000401", night(today.format(TIME), "deep 20", "rem 15"));
    }

    @Test
    public void monitorLiveAndSwitchDevice() {
        Activity main = openApp();
        AppDriver.click(main, R.id.rl_device);
        AppDriver.click(main, R.id.ll_sleep_device);
        Activity screen = AppDriver.next(main);
        assertEquals(SleepDeviceActivity.class, screen.getClass());
        assertEquals("主卧雷达", AppDriver.text(screen, R.id.tv_name));
        // page finds the view of the given fragment inside the screen; the report page shows the
        // radar's score of 100 from the GOOD night.
        View report = page(screen, ReportFragment.class);
        assertEquals("100", text(report, R.id.tv_quality));
        // The download icon is checked only after the device list request has been answered.
        waitFor(Url.USER_DEVICE_LIST);
        assertEquals(View.VISIBLE, report.findViewById(R.id.iv_download).getVisibility());

        View live = page(screen, RealTimeSignFragment.class);
        // Clicks the second tab in the tab strip, which is the live page. The history request
        // names the radar by its store id, not its serial.
        AppDriver.click(((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(1));
        assertEquals(radar.get("id").getAsString(), backend.last(Url.HEALTH_RECORD).str("dev_id"));
        LineChart hearts = live.findViewById(R.id.heart_line_chart);
        assertEquals(30, hearts.getData().getDataSetByIndex(0).getEntryCount());
        // The keep-device request also carries the radar's store id.
        waitFor(Url.KEEP_DEVICE);
        assertEquals(radar.get("id").getAsString(), backend.last(Url.KEEP_DEVICE).str("dev_id"));

        AppDriver.until(() -> backend.socketCount() > 0);
        JsonObject sample = new JsonObject();
        // A single sample one hour after today's 13:00, with heart 72 and breath 25; the breath
        // status then reads high, and the heart chart still holds 30 points.
        sample.addProperty("time", today.plusHours(1).format(TIME));
        sample.addProperty("in_bed", 1);
        sample.addProperty("move", 0);
        sample.addProperty("heart", 72);
        sample.addProperty("breath", 25);
        JsonArray samples = new JsonArray();
        samples.add(sample);
        report("RD11000401", samples);
        AppDriver.until(() -> "72".equals(text(live, R.id.tv_heart_num)));
        assertEquals("25", text(live, R.id.tv_breathe_num));
        assertEquals("偏高", text(live, R.id.tv_breathe_status));
        assertEquals("静息", text(live, R.id.tv_status));
        assertEquals(30, ((LineChart) live.findViewById(R.id.heart_line_chart)).getData().getDataSetByIndex(0).getEntryCount());

        // Choosing the second device switches both the header and the report page to the light,
        // whose POOR night scores 57.
        AppDriver.click(screen, R.id.ll_name);
        pick(1);
        assertEquals("次卧睡眠灯", AppDriver.text(screen, R.id.tv_name));
        assertEquals("次卧睡眠灯", text(report, R.id.tv_device_name));
        assertEquals("57", text(report, R.id.tv_quality));
        // Selecting a light sends its serial to the light-ids endpoint as a JSON array with count
        // 1; the test waits for that call before reading it.
        AppDriver.until(() -> backend.last(Backend.UPDATE_PREFIX + Url.LIGHT_IDS) != null);
        assertEquals("[\"YJ33000401\"]", backend.last(Backend.UPDATE_PREFIX + Url.LIGHT_IDS).str("ids"));
        assertEquals(1, backend.last(Backend.UPDATE_PREFIX + Url.LIGHT_IDS).num("count", 0));
    }

    @Test
    public void aDeviceNoLongerSharedShowsNoHistory() {
        // The radar is removed from the store's devices but still passed to the screen, so its
        // history request brings the not-found toast and the live page shows its offline view.
        backend.store.remove("devices", d -> d == radar);
        Activity screen = AppDriver.start(withDevices(SleepDeviceActivity.class, radar, light));
        AppDriver.until(() -> backend.last(Url.HEALTH_RECORD) != null);
        AppDriver.settle();
        assertTrue(ShadowToast.showedToast("设备不存在"));
        assertTrue(page(screen, RealTimeSignFragment.class).findViewById(R.id.ll_offline).isShown());
    }

    @Test
    public void aLightsLiveValuesArePolled() {
        // With the light listed first, the light-ids request is sent at start and the live page
        // shows the light's values.
        Activity screen = AppDriver.start(withDevices(SleepDeviceActivity.class, light, radar));
        View live = page(screen, RealTimeSignFragment.class);
        assertEquals("[\"YJ33000401\"]", backend.last(Backend.UPDATE_PREFIX + Url.LIGHT_IDS).str("ids"));
        assertEquals("66", text(live, R.id.tv_heart_num));
        assertEquals("静息", text(live, R.id.tv_status));
        // A new one-minute light stage an hour after 13:00; the heart value changes to 62 and the
        // status changes with it.
        report("YJ33000401", night(today.plusHours(1).format(TIME), "light 1"));
        AppDriver.until(() -> "62".equals(text(live, R.id.tv_heart_num)));
        assertEquals("安静", text(live, R.id.tv_status));
        assertEquals(30, ((LineChart) live.findViewById(R.id.heart_line_chart)).getData().getDataSetByIndex(0).getEntryCount());
    }
}
