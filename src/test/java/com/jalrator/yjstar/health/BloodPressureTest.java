/*
 * Checks the blood pressure trend screen and its record list against readings seeded in the fake
 * backend. The trend test seeds one reading for today and four in March 2025, then moves through
 * the day, week and month views. It compares averages, status counts and shares with values worked
 * out from those readings, and opens the chart popup for one point. It then opens the records
 * activity, steps back to 2025 and picks March. The second test makes one page load fail by
 * pointing Url.BASE_URL at an address where requests fail, and checks that the next load still
 * brings every record.
 */
package com.jalrator.yjstar.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.activity.BloodPressureRecordActivity;
import com.jalrator.yjstar.utils.Url;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BloodPressureTest extends HealthTest {

    /** Day, week and month charts and shares, moving and picking the date, a chart value, the records by month. */
    @Test
    public void bloodPressureTrendAndRecords() throws Exception {
        JsonObject card = userWithCard("13800000029");
        // The screen opens on today, so at first only this 118/76 reading counts: the average is
        // 118 and one reading is normal.
        reading("blood_pressure", card, LocalDate.now() + " 08:00:00", "systolic_blood_pressure", "118", "diastolic_blood_pressure", "76", "heart_rate", "72");
        reading("blood_pressure", card, "2025-03-10 08:30:00", "systolic_blood_pressure", "120", "diastolic_blood_pressure", "80", "heart_rate", "70");
        reading("blood_pressure", card, "2025-03-10 20:00:00", "systolic_blood_pressure", "150", "diastolic_blood_pressure", "95", "heart_rate", "105");
        reading("blood_pressure", card, "2025-03-12 07:00:00", "systolic_blood_pressure", "85", "diastolic_blood_pressure", "55", "heart_rate", "58");
        reading("blood_pressure", card, "2025-03-20 09:00:00", "systolic_blood_pressure", "130", "diastolic_blood_pressure", "85", "heart_rate", "75");

        Activity screen = vitals(card, 0);
        assertEquals("血压", AppDriver.text(screen, R.id.tv_title));
        assertEquals("118", AppDriver.text(screen, R.id.tv_systolic_average));
        assertEquals("1次", AppDriver.text(screen, R.id.tv_normal_status));
        String latest = rows(screen, R.id.rv_blood_pressure);
        // The oldest reading, 120/80 on 03-10, must not be in the list the trend screen shows.
        assertTrue(latest, latest.contains("118/76") && latest.contains("130/85") && latest.contains("85/55") && !latest.contains("120/80"));

        AppDriver.click(screen, R.id.ll_date);
        pickDate(2025, 3, 10);
        assertEquals("2025年03月10日 周一", AppDriver.text(screen, R.id.tv_date));
        // 03-10 holds 120/80 and 150/95. Systolic is (120+150)/2 = 135, diastolic is (80+95)/2 =
        // 87.5, shown as 88, and one high reading out of two gives 50.00.
        assertEquals("135", AppDriver.text(screen, R.id.tv_systolic_average));
        assertEquals("88", AppDriver.text(screen, R.id.tv_diastolic_average));
        assertEquals("1次", AppDriver.text(screen, R.id.tv_high_status));
        assertEquals("50.00", AppDriver.text(screen, R.id.tv_high_proportion));
        assertEquals("2025-03-10", backend.last(com.jalrator.yjstar.utils.Url.BLOOD_PRESSURE_PROPORTION).str("statistics_time"));

        // The tap near the chart's right end must select the later point of the day, at 20:00.
        tap(screen.findViewById(R.id.line_chart), 0.95f);
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("20:00", ((TextView) popup.getContentView().findViewById(R.id.tv_key)).getText().toString());
        assertEquals("血压:150/95", ((TextView) popup.getContentView().findViewById(R.id.tv_value)).getText().toString());
        AppDriver.save(screen, SHOTS, "blood_pressure_day");
        popup.dismiss();

        AppDriver.click(screen, R.id.tv_week);
        AppDriver.click(screen, R.id.ll_date);
        pickDate(2025, 3, 12);
        // Picking 03-12 in week mode selects its Monday-to-Sunday week. Its three readings include
        // one low 85/55, so 1/3 shows as 33.33.
        assertEquals("2025年03月10日-2025年03月16日", AppDriver.text(screen, R.id.tv_date));
        assertEquals("33.33", AppDriver.text(screen, R.id.tv_low_proportion));
        AppDriver.click(screen, R.id.iv_add);
        // iv_add moves one week forward, where the only reading, 130/85, is normal, giving 100.00.
        assertEquals("2025年03月17日-2025年03月23日", AppDriver.text(screen, R.id.tv_date));
        assertEquals("100.00", AppDriver.text(screen, R.id.tv_normal_proportion));

        AppDriver.click(screen, R.id.tv_month);
        AppDriver.click(screen, R.id.ll_date);
        pickDate(2025, 3, 1);
        assertEquals("2025年03月", AppDriver.text(screen, R.id.tv_date));
        assertEquals("2次", AppDriver.text(screen, R.id.tv_normal_status));
        // March has four readings: (120+150+85+130)/4 = 121.25, shown as 121. Two of them, 120/80
        // and 130/85, are normal.
        assertEquals("121", AppDriver.text(screen, R.id.tv_systolic_average));
        AppDriver.save(screen, SHOTS, "blood_pressure_month");

        AppDriver.click(screen, R.id.ll_more);
        Activity records = AppDriver.next(screen);
        assertTrue(records instanceof BloodPressureRecordActivity);
        // substring(12) drops the "MM-dd HH:mm " prefix, which is 12 characters long, so only the
        // value and status columns of today's reading are compared.
        assertEquals("118/76 72 正常 正常 ", rows(records, R.id.rv_blood_pressure).split("\n")[0].substring(12));
        // The records open on the current year, and iv_reduce steps back one year at a time until
        // 2025.
        while (!AppDriver.text(records, R.id.tv_year).equals("2025年")) {
            AppDriver.click(records, R.id.iv_reduce);
        }
        // Index 2 in the month list is March.
        clickRow(records.findViewById(R.id.rv_month), 2, 0);
        String march = rows(records, R.id.rv_blood_pressure);
        assertTrue(march, march.startsWith("03-20 09:00 130/85 75 正常 正常 \n03-12 07:00 85/55 58 偏低 偏低 \n03-10 20:00 150/95 105 偏高 偏高"));
        AppDriver.save(records, SHOTS, "blood_pressure_records");
    }

    /** A page of records that failed to load (the network dropped) comes with the next load. */
    @Test
    public void aPageOfRecordsThatFailedComesWithTheNextLoad() {
        JsonObject card = userWithCard("13800000030");
        for (int i = 0; i < 12; i++) {
            // Twelve readings, at 08:10 through 08:21 on the first of the current month, so all of
            // them fall in the month the records open on.
            reading("blood_pressure", card, LocalDate.now().withDayOfMonth(1) + " 08:" + (10 + i) + ":00",
                    "systolic_blood_pressure", "120", "diastolic_blood_pressure", "80", "heart_rate", "70");
        }
        Activity records = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BloodPressureRecordActivity.class));
        SmartRefreshLayout refresh = records.findViewById(R.id.srl_blood_pressure);
        String server = Url.BASE_URL;
        // BASE_URL is a static field used for requests, so the next load fails. It is restored
        // before the second load so that later requests reach the backend again.
        Url.BASE_URL = "http://127.0.0.1:1";
        refresh.autoLoadMore();
        AppDriver.pass(2000);
        Url.BASE_URL = server;
        refresh.autoLoadMore();
        AppDriver.pass(1000);
        // All twelve rows must show, so the page that failed was not skipped.
        assertEquals(12, AppDriver.rows(records.findViewById(R.id.rv_blood_pressure)));
    }
}
