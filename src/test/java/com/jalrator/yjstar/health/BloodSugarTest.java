/*
 * Checks the blood glucose trend screen and its records against readings seeded in the fake
 * backend, where an empty meal_flag means untagged. The trend test compares the figures for today
 * and for 2025-03-10 and reads a chart popup. It then tags today's untagged reading as fasting
 * from the records list, and confirms that the tag is stored and survives reopening the list.
 * Other tests cover a day with no readings and a tagging request that the server refuses.
 */
package com.jalrator.yjstar.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BloodSugarTest extends HealthTest {

    /** Glucose chart and shares, an untagged reading tagged fasting in the records, which the list then keeps. */
    @Test
    public void bloodSugarTrendAndMealTag() throws Exception {
        JsonObject card = userWithCard("13800000030");
        // The row is kept because the store changes this same object when the backend edits it, as
        // the later check on meal_flag shows.
        JsonObject today = reading("blood_glucose", card, LocalDate.now() + " 07:00:00", "gluc", "5.2", "meal_flag", "");
        reading("blood_glucose", card, "2025-03-10 07:00:00", "gluc", "5.5", "meal_flag", "1");
        reading("blood_glucose", card, "2025-03-10 12:30:00", "gluc", "9.1", "meal_flag", "2");

        Activity screen = vitals(card, 1);
        assertEquals("血糖", AppDriver.text(screen, R.id.tv_title));
        // Today's untagged 5.2 reading is counted under none, and the average splits into 5 and
        // .2.
        assertEquals("1次", AppDriver.text(screen, R.id.tv_none_status));
        assertEquals("5", AppDriver.text(screen, R.id.tv_average_integer));
        assertEquals(".2", AppDriver.text(screen, R.id.tv_average_decimal));

        AppDriver.click(screen, R.id.ll_date);
        pickDate(2025, 3, 10);
        assertEquals("50.00", AppDriver.text(screen, R.id.tv_high_proportion));
        assertEquals("0次", AppDriver.text(screen, R.id.tv_none_status));
        // For 03-10, (5.5+9.1)/2 = 7.3, split into 7 and .3. The after-meal 9.1 is the one high
        // reading out of two, which gives 50.00.
        assertEquals("7", AppDriver.text(screen, R.id.tv_average_integer));
        assertEquals(".3", AppDriver.text(screen, R.id.tv_average_decimal));
        tap(screen.findViewById(R.id.line_chart), 0.9f);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("餐后:9.1", ((TextView) popup.getContentView().findViewById(R.id.tv_value)).getText().toString());
        popup.dismiss();

        AppDriver.click(screen, R.id.ll_more);
        Activity records = AppDriver.next(screen);
        // An untagged row shows 随机 followed by the two tag choices.
        assertTrue(rows(records, R.id.rv_blood_sugar).contains("5.2 随机 空腹 餐后"));
        clickRow(records.findViewById(R.id.rv_blood_sugar), 0, R.id.ll_fasting);
        // Tapping ll_fasting sends meal_flag 1, and the stored row changes with it.
        assertEquals("1", backend.last(Url.EDIT_BLOOD_SUGAR).str("meal_flag"));
        assertEquals("1", today.get("meal_flag").getAsString());
        assertTrue(rows(records, R.id.rv_blood_sugar).contains("5.2 正常"));
        AppDriver.save(records, SHOTS, "blood_sugar_records");

        // Reopening the records loads the list again, so the tag shown must come from the backend
        // rather than the old list.
        records.finish();
        AppDriver.click(screen, R.id.ll_more);
        assertTrue(rows(AppDriver.next(screen), R.id.rv_blood_sugar).contains("5.2 正常"));
    }

    /** A day without readings: zero counts and shares, an empty chart that opens no value. */
    @Test
    public void emptyDayShowsNothing() {
        JsonObject card = userWithCard("13800000031");
        reading("blood_glucose", card, "2025-03-10 07:00:00", "gluc", "5.5", "meal_flag", "1");
        // The only reading is on 2025-03-10, so today's view has no data, and every count and
        // share is zero.
        Activity screen = vitals(card, 1);
        assertEquals("0次", AppDriver.text(screen, R.id.tv_normal_status));
        assertEquals("0.00", AppDriver.text(screen, R.id.tv_normal_proportion));
        tap(screen.findViewById(R.id.line_chart), 0.5f);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** Tagging a reading the user does not own is refused: the server's message shows and the row stays untagged. */
    @Test
    public void taggingAnotherCustomersReadingFails() {
        JsonObject card = userWithCard("13800000032");
        JsonObject mine = reading("blood_glucose", card, LocalDate.now() + " 07:00:00", "gluc", "5.2", "meal_flag", "");
        Activity records = AppDriver.next(clickMore(vitals(card, 1)));
        // Changing the owner after the list has loaded makes the server refuse the edit.
        mine.addProperty("customer_id", "someone-else");
        clickRow(records.findViewById(R.id.rv_blood_sugar), 0, R.id.ll_after_meal);
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(records, R.id.rv_blood_sugar).contains("5.2 随机"));
    }

    /**
     * Returns the same activity so the click can be chained into AppDriver.next.
     */
    private static Activity clickMore(Activity screen) {
        AppDriver.click(screen, R.id.ll_more);
        return screen;
    }
}
