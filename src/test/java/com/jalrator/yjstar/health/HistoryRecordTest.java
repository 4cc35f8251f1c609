/*
 * Drives the uric acid and cholesterol trend screens and their history pages from readings placed
 * in the store, then opens each type's explanation page. Each kind gets one reading dated today
 * and one dated March 2025, so the trend average counts only today's value while the older, high
 * one still shows in the recent list and in that month's history.
 */
package com.jalrator.yjstar.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.activity.KnowBloodPressureActivity;
import com.jalrator.yjstar.device.activity.KnowBloodSugarActivity;
import com.jalrator.yjstar.device.activity.KnowCholesterolActivity;
import com.jalrator.yjstar.device.activity.KnowUricAcidActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryRecordTest extends HealthTest {

    /** Uric acid and total cholesterol trends, and their history by month. */
    @Test
    public void uricAcidAndCholesterolHistory() throws Exception {
        JsonObject card = userWithCard("13800000033");
        String today = LocalDate.now() + " 07:30:00";
        reading("uric_acid", card, today, "ua", "350");
        reading("uric_acid", card, "2025-03-05 07:30:00", "ua", "480");
        reading("cholesterol", card, today, "chol", "4.52");
        reading("cholesterol", card, "2025-03-05 07:30:00", "chol", "2.1");

        // Type 2 opens the uric acid screen; with only the 350 reading counted, the average is 350
        // and the normal share is 100.00.
        Activity uric = vitals(card, 2);
        assertEquals("尿酸", AppDriver.text(uric, R.id.tv_title));
        assertEquals("350", AppDriver.text(uric, R.id.tv_average_integer));
        assertEquals("100.00", AppDriver.text(uric, R.id.tv_normal_proportion));
        String latest = rows(uric, R.id.rv_blood_pressure);
        assertTrue(latest, latest.contains("480  μmol/L 偏高"));
        AppDriver.click(uric, R.id.ll_more);
        Activity history = AppDriver.next(uric);
        assertEquals("尿酸历史记录", AppDriver.text(history, R.id.tv_title));
        // History opens on the current month, so its one row is today's; substring(6) drops the
        // leading month-day and space, which change with the run date.
        assertEquals("07:30 350  μmol/L 正常 \n", rows(history, R.id.rv_history_record).substring(6));
        // Steps back a year per click until the header reads 2025, however many years the run date
        // is past it.
        while (!AppDriver.text(history, R.id.tv_year).equals("2025年")) {
            AppDriver.click(history, R.id.iv_reduce);
        }
        // Row 2 of the month list is March, as the 03-05 row that follows shows.
        clickRow(history.findViewById(R.id.rv_month), 2, 0);
        assertEquals("03-05 07:30 480  μmol/L 偏高 \n", rows(history, R.id.rv_history_record));

        Activity cholesterol = vitals(card, 3);
        // The 4.52 average is split into an integer part and a decimal part that keeps its point;
        // the 2.1 March 2025 reading is left out, since with it the mean would be 3.31.
        assertEquals("4", AppDriver.text(cholesterol, R.id.tv_average_integer));
        assertEquals(".52", AppDriver.text(cholesterol, R.id.tv_average_decimal));
        AppDriver.save(cholesterol, SHOTS, "cholesterol");
        AppDriver.click(cholesterol, R.id.ll_more);
        history = AppDriver.next(cholesterol);
        assertEquals("总胆固醇历史记录", AppDriver.text(history, R.id.tv_title));
        assertTrue(rows(history, R.id.rv_history_record).contains("4.52  mmol/L 正常"));
        AppDriver.save(history, SHOTS, "cholesterol_history");
    }

    /** Each trend screen's "know your ..." page. */
    @Test
    public void knowPagesOpen() {
        JsonObject card = userWithCard("13800000034");
        Class<?>[] pages = {KnowBloodPressureActivity.class, KnowBloodSugarActivity.class, KnowUricAcidActivity.class,
                KnowCholesterolActivity.class};
        String[] words = {"血压", "血糖", "尿酸", "胆固醇"};
        for (int type = 0; type < 4; type++) {
            Activity screen = vitals(card, type);
            // Types 0 to 3 open blood pressure, blood sugar, uric acid and cholesterol in that
            // order; the cholesterol page's own text says total cholesterol instead.
            assertEquals("了解" + words[type], AppDriver.text(screen, R.id.tv_know));
            AppDriver.click(screen, R.id.ll_know);
            Activity page = AppDriver.next(screen);
            assertEquals(pages[type], page.getClass());
            assertTrue(AppDriver.screenText(page).contains("了解" + (type == 3 ? "总胆固醇" : words[type])));
            AppDriver.click(page, R.id.iv_back);
            assertTrue(page.isFinishing());
        }
    }
}
