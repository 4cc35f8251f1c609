/*
 * Checks the weight entry on the Device tab, the body fat details screen and the monthly body fat
 * records against weighings seeded in the fake backend. weighed builds each weighing from its
 * weight and BMI plus the fixed scale values, so every figure other than weight and BMI is the
 * same across readings. The results test opens the details from the Device tab, then the records,
 * steps back to 2025 and expands a row in March. The second test covers a user without a health
 * card and a user with a card but no weighing.
 */
package com.jalrator.yjstar.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.activity.BodyFatDetailsActivity;
import com.jalrator.yjstar.device.activity.BodyFatRecordActivity;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BodyFatTest extends HealthTest {
    /**
     * Keys and values alternate: 22 strings, or 11 fields, passed on unchanged to reading.
     */
    private static final String[] SCALE = {"bm", "2.6", "bmr", "1450", "rom", "38.5", "vwc", "55.2", "vwc_weight", "36.05",
            "bfr", "20.1", "bfr_weight", "13.13", "sfr", "18.2", "pp", "17.5", "pp_weight", "11.43", "uvi", "7"};

    private JsonObject weighed(JsonObject card, String time, String weight, String bmi) {
        // The weight and bmi pairs take the first 4 slots, then come the 22 scale strings, 26 in
        // total.
        String[] fields = new String[SCALE.length + 4];
        System.arraycopy(new String[]{"weight", weight, "bmi", bmi}, 0, fields, 0, 4);
        System.arraycopy(SCALE, 0, fields, 4, SCALE.length);
        return reading("body_fat", card, time, fields);
    }

    private Activity deviceTab() {
        Activity main = openApp();
        AppDriver.click(main, R.id.rl_device);
        return main;
    }

    /** Device tab ▸ weight: the latest results and the change since the one before; the records by month. */
    @Test
    public void bodyFatResultsAndRecords() throws Exception {
        JsonObject card = userWithCard("13800000035");
        weighed(card, "2025-03-01 07:00:00", "66.0", "22.8");
        weighed(card, LocalDate.now() + " 07:00:00", "65.3", "22.6");
        Activity main = deviceTab();
        AppDriver.click(main, R.id.ll_know_weight);
        // Opening the entry requests the first page of records with pageSize 3.
        assertEquals("3", backend.last(Url.BODY_FAT_RECORD).str("pageSize"));
        Activity details = AppDriver.next(main);
        assertTrue(details instanceof BodyFatDetailsActivity);
        assertEquals("65", AppDriver.text(details, R.id.tv_weight_integer));
        assertEquals(".3", AppDriver.text(details, R.id.tv_weight_decimal));
        assertEquals("正常", AppDriver.text(details, R.id.tv_status));
        // The change runs from the earlier 66.0 to today's 65.3, which is 0.7.
        assertEquals("0.7", AppDriver.text(details, R.id.tv_change));
        assertEquals("1450kcal", AppDriver.text(details, R.id.tv_bmr));
        assertEquals("13.13", AppDriver.text(details, R.id.tv_bfr_weight));
        AppDriver.save(details, SHOTS, "body_fat_details");

        AppDriver.click(details, R.id.ll_more);
        Activity records = AppDriver.next(details);
        assertTrue(records instanceof BodyFatRecordActivity);
        // The row text joins the integer part, the decimal part and the unit views, hence "65.
        // 3kg".
        assertTrue(rows(records, R.id.rv_body_fat).contains("65. 3kg 正常"));
        while (!AppDriver.text(records, R.id.tv_year).equals("2025年")) {
            AppDriver.click(records, R.id.iv_reduce);
        }
        RecyclerView list = records.findViewById(R.id.rv_body_fat);
        // Index 2 in the month list is March, where the 66.0 weighing lies.
        clickRow(records.findViewById(R.id.rv_month), 2, 0);
        assertTrue(rows(records, R.id.rv_body_fat).contains("66. 0kg 正常"));
        // The metrics part of a row stays collapsed until the row is tapped.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_data_metrics).getVisibility());
        clickRow(list, 0, R.id.ll_body_fat);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ll_data_metrics).getVisibility());
        assertTrue(rows(records, R.id.rv_body_fat).contains("BMI 22.8 体脂率 20.1%"));
        AppDriver.save(records, SHOTS, "body_fat_records");
    }

    /** Without a health card the entry asks for one; with a card but no weighing it says there is no record. */
    @Test
    public void noCardOrNoRecords() {
        signedIn("13800000036");
        Activity main = deviceTab();
        AppDriver.click(main, R.id.ll_know_weight);
        assertEquals("请先完善健康档案信息", ShadowToast.getTextOfLatestToast());
        // Without a card, no records request is sent.
        assertNull(backend.last(Url.BODY_FAT_RECORD));

        // A second phone, this one with a card, is used for the next start of the app.
        userWithCard("13800000037");
        main = deviceTab();
        AppDriver.click(main, R.id.ll_know_weight);
        assertEquals("暂无体脂记录", ShadowToast.getTextOfLatestToast());
        // With no weighing, no screen is opened.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
