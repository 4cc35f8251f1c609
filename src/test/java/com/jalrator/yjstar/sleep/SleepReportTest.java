/*
 * Checks the sleep report list, the single night report and its PDF download, all built from
 * nights that setup reports through the test backend. Setup binds a radar and a light and reports
 * three nights: GOOD for the radar last night, POOR for the radar the night before, and POOR for
 * the light last night. The list therefore holds three rows, scored 100, 57 and 57. GOOD and POOR
 * have package access, and LiveMonitorTest reuses them.
 */
package com.jalrator.yjstar.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.activity.ReportActivity;
import com.jalrator.yjstar.device.activity.ReportListActivity;
import com.jalrator.yjstar.report.fragment.SnoreFragment;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.Url;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The list of sleep reports, a night's report by device and date, and its PDF, from what devices reported. */
public class SleepReportTest extends SleepTestBase {
    /** 7 h 30 min asleep, no waking, 31% deep: 100 points. */
    static final String[] GOOD = {"awake 10", "light 60", "deep 100", "rem 90", "light 100", "deep 40", "rem 60", "awake 5"};
    /** 45 min to fall asleep, 5 h 10 min asleep, woken three times, no deep sleep: 57 points. */
    static final String[] POOR = {"awake 45", "light 120", "awake 20", "light 100", "awake 15", "light 60", "awake 10", "rem 30"};
    private JsonObject user;
    private JsonObject radar;
    private JsonObject light;
    /**
     * Kept as getPrevDay returns them; screens are compared through timeToDayStr or timeToDateStr,
     * while the PDF file name uses lastNight as it is.
     */
    private String lastNight;
    private String nightBefore;

    @Before
    public void devicesThatReportedTwoNights() {
        user = signedIn("13800000035");
        radar = bind(user, 11, "RD11000301", "卧室雷达", "王五");
        light = bind(user, 33, "YJ33000301", "客厅睡眠灯", "赵六");
        lastNight = DateTimeUtils.getPrevDay(DateTimeUtils.getCurrentDate());
        nightBefore = DateTimeUtils.getPrevDay(lastNight);
        // The list shows the radar's last night first, then the light's, then the radar's older
        // night.
        report("RD11000301", night(DateTimeUtils.timeToDayStr(lastNight) + " 23:00:00", GOOD));
        report("RD11000301", night(DateTimeUtils.timeToDayStr(nightBefore) + " 22:00:00", POOR));
        report("YJ33000301", night(DateTimeUtils.timeToDayStr(lastNight) + " 22:30:00", POOR));
    }

    /**
     * Opens the app from the launcher and follows the device tab to the report list, returning the
     * activity that starts.
     */
    private Activity reportList() {
        Activity main = openApp();
        AppDriver.click(main, R.id.rl_device);
        AppDriver.click(main, R.id.ll_sleep_report);
        return AppDriver.next(main);
    }

    private static View row(Activity list, int position) {
        RecyclerView rows = list.findViewById(R.id.rv_report_list);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(Activity list) {
        return AppDriver.rows(list.findViewById(R.id.rv_report_list));
    }

    @Test
    public void browseReportsAndOpenOne() {
        Activity list = reportList();
        assertEquals(3, rows(list));
        assertEquals("卧室雷达", text(row(list, 0), R.id.tv_device));
        assertEquals("(王五)", text(row(list, 0), R.id.tv_name));
        assertEquals(DateTimeUtils.timeToDayStr(lastNight), text(row(list, 0), R.id.tv_date));
        assertEquals("100", text(row(list, 0), R.id.tv_quality));
        assertEquals("客厅睡眠灯", text(row(list, 1), R.id.tv_device));
        assertEquals("57", text(row(list, 1), R.id.tv_quality));
        assertEquals("57", text(row(list, 2), R.id.tv_quality));

        AppDriver.click(row(list, 0));
        Activity report = AppDriver.next(list);
        assertEquals(ReportActivity.class, report.getClass());
        assertEquals("卧室雷达", AppDriver.text(report, R.id.tv_device_name));
        assertEquals("100", AppDriver.text(report, R.id.tv_quality));
        assertEquals("优", AppDriver.text(report, R.id.tv_level));
        // From GOOD: 450 minutes asleep is 7 h 30 min, and the first 10 minutes awake are the
        // latency. No awake stage falls between sleep stages, so there are 0 wakings, and sleep
        // starting 10 minutes after 23:00 shows as 23:10.
        assertEquals("7", AppDriver.text(report, R.id.tv_hour));
        assertEquals("30", AppDriver.text(report, R.id.tv_minute));
        assertEquals("10", AppDriver.text(report, R.id.tv_latent_duration));
        assertEquals("0", AppDriver.text(report, R.id.tv_sober_num));
        assertEquals("23:10", AppDriver.text(report, R.id.tv_rs));
        // A radar's report has no get-up time: the dash shows, as for the screen's other empty values.
        assertEquals("--", ((TextView) report.findViewById(R.id.tv_sober)).getHint().toString());
    }

    @Test
    public void reportListFiltersByDateAndKeyword() {
        Activity list = reportList();
        // Picking nightBefore keeps only the radar's older night; the delete icon clears the date
        // filter, and all three rows come back.
        AppDriver.click(list, R.id.ll_date);
        pickDate(nightBefore);
        assertEquals(1, rows(list));
        assertEquals(DateTimeUtils.timeToDayStr(nightBefore), text(row(list, 0), R.id.tv_date));
        AppDriver.click(list, R.id.iv_delete);
        assertEquals(3, rows(list));
        // The keyword matches the bracketed name on the light's row, leaving one row; a word that
        // no row holds leaves none and shows the empty text.
        AppDriver.type(list, R.id.et_search, "赵六");
        AppDriver.click(list, R.id.tv_search);
        assertEquals(1, rows(list));
        assertEquals("客厅睡眠灯", text(row(list, 0), R.id.tv_device));
        AppDriver.type(list, R.id.et_search, "书房");
        AppDriver.pass(600);
        AppDriver.click(list, R.id.tv_search);
        assertEquals(0, rows(list));
        assertTrue(AppDriver.screenText(list).contains("暂无睡眠报告"));
    }

    @Test
    public void readANightSwitchingDateAndDevice() {
        // Started directly with the store id and type 11, the report opens on last night with two
        // pages, as a radar's report has.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("devId", radar.get("id").getAsString()).putExtra("devType", 11);
        Activity report = AppDriver.start(intent);
        assertEquals(DateTimeUtils.timeToDateStr(lastNight), AppDriver.text(report, R.id.tv_date));
        assertEquals("100", AppDriver.text(report, R.id.tv_quality));
        assertEquals(2, ((ViewPager) report.findViewById(R.id.report_view_pager)).getAdapter().getCount());

        // One day back is the POOR night: 57, the poor level, three wakings and 45 minutes to fall
        // asleep. One more day back has no report, and two steps forward return to last night.
        AppDriver.click(report, R.id.rl_date_before);
        assertEquals("57", AppDriver.text(report, R.id.tv_quality));
        assertEquals("差", AppDriver.text(report, R.id.tv_level));
        assertEquals("3", AppDriver.text(report, R.id.tv_sober_num));
        assertEquals("45", AppDriver.text(report, R.id.tv_latent_duration));
        AppDriver.pass(600);
        AppDriver.click(report, R.id.rl_date_before);
        assertTrue(shown(report, R.id.ll_no_report));
        AppDriver.click(report, R.id.rl_date_after);
        AppDriver.pass(600);
        AppDriver.click(report, R.id.rl_date_after);
        assertEquals("100", AppDriver.text(report, R.id.tv_quality));

        // Switching to the light keeps the date and requests the light's report by its serial and
        // day string; that report has four pages, an environment section and a snore page.
        AppDriver.click(report, R.id.ll_device);
        pick(1);
        assertEquals("客厅睡眠灯", AppDriver.text(report, R.id.tv_device_name));
        assertEquals("57", AppDriver.text(report, R.id.tv_quality));
        assertEquals("差", AppDriver.text(report, R.id.tv_level));
        assertEquals(4, ((ViewPager) report.findViewById(R.id.report_view_pager)).getAdapter().getCount());
        assertTrue(shown(report, R.id.ll_environment));
        View snore = page(report, SnoreFragment.class);
        assertEquals("3", text(snore, R.id.tv_sno_count));
        assertEquals("280", text(snore, R.id.tv_sno_time));
        Backend.Call asked = backend.last(Backend.UPDATE_PREFIX + Url.LIGHT_SLEEP_REPORT);
        assertEquals("YJ33000301", asked.params.get("equipmentId"));
        assertEquals(DateTimeUtils.timeToDayStr(lastNight), asked.params.get("date"));
    }

    @Test
    public void downloadAReportPdf() throws Exception {
        // Marks external storage as mounted so the download has somewhere to write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity list = reportList();
        AppDriver.click(row(list, 0));
        Activity report = AppDriver.next(list);
        assertTrue(shown(report, R.id.iv_download));
        AppDriver.click(report, R.id.iv_download);
        AppDriver.until(() -> "已下载至手机文档".equals(toast()));
        // The file lands in the public Downloads folder under the app's package directory, named
        // by store id, an underscore and lastNight.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "com.jalrator.yjstar/" + radar.get("id").getAsString() + "_" + lastNight + ".pdf");
        // ISO-8859-1 maps each byte to one char, so the PDF header and the plain text lines can be
        // matched as strings.
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF-"));
        assertTrue(content.contains("Device: RD11000301"));
        assertTrue(content.contains("Score: 100"));

        // Two days back has no report, so download shows the nothing-to-download toast and the
        // icon stays enabled.
        AppDriver.click(report, R.id.rl_date_before);
        AppDriver.pass(600);
        AppDriver.click(report, R.id.rl_date_before);
        AppDriver.pass(600);
        AppDriver.click(report, R.id.iv_download);
        assertEquals("暂无睡眠报告可下载", toast());
        assertTrue(report.findViewById(R.id.iv_download).isEnabled());
    }

    @Test
    public void downloadAsksForStorageFirstAndSharersSeeNoDownload() {
        // Makes the app see API level 32 (S_V2); on that level the download first shows a dialog
        // that asks for storage permission, and no download request is sent.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        Activity list = reportList();
        AppDriver.click(row(list, 0));
        Activity report = AppDriver.next(list);
        AppDriver.click(report, R.id.iv_download);
        assertEquals("下载睡眠报告需要申请存储权限", text(openDialog().getWindow().getDecorView(), R.id.tv_content));
        assertTrue(backend.received.stream().noneMatch(c -> c.path.endsWith(Url.DOWNLOAD_URL)));

        // A report opened with a phoneNumber extra hides the download icon.
        Intent shared = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("devId", radar.get("id").getAsString()).putExtra("devType", 11)
                .putExtra("phoneNumber", "13900000000");
        assertFalse(shown(AppDriver.start(shared), R.id.iv_download));
    }
}
