/*
 * Tests the health card: the Device tab's prompt to fill it in, the form that creates and edits
 * it, and what the tab shows once a card and readings exist. The form tests fill views through
 * AppDriver and confirm the phone with the code the fake backend kept in smsCodes. They then read
 * the saved card from the customers table by user id. Requests are looked up afterwards with
 * backend.last, so a null result shows that a request was never sent. Closing the prompt is
 * remembered in SharedPreferences under currentDate, which keeps it hidden on a fresh start the
 * same day.
 */
package com.jalrator.yjstar.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.github.gzuliyujiang.wheelview.widget.WheelView;
import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.activity.BloodPressureActivity;
import com.jalrator.yjstar.mine.activity.HealthRecordCardActivity;
import com.jalrator.yjstar.mine.fragment.MineNewFragment;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

import backend.Backend;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HealthCardTest extends HealthTest {
    private static final String PHONE = "13800000027";
    /**
     * This is the key under which backend.last finds the request that checks the phone code.
     */
    private static final String CHECK_PHONE = Backend.UPDATE_PREFIX + Url.CHECK_PHONE;

    /** The Device tab of a freshly started app. */
    private Activity deviceTab() {
        // Each call starts the app again, so the views reflect the backend and the preferences as
        // they are at that moment.
        Activity main = openApp();
        AppDriver.click(main, R.id.rl_device);
        return main;
    }

    private JsonObject storedCard(JsonObject user) {
        // Returns null while the user has no card, which the failed-save test relies on.
        return backend.store.first("customers", row -> row.get("user_id").getAsString().equals(user.get("id").getAsString()));
    }

    /** Asks for a code for the phone in the form and types the one the server sent. */
    private void verifyPhone(Activity form) {
        AppDriver.click(form, R.id.tv_code);
        // The code is read back from the store for whichever phone the form holds, so et_phone
        // must be filled first.
        AppDriver.type(form, R.id.et_code, backend.store.smsCodes.get(AppDriver.text(form, R.id.et_phone)));
    }

    /** The Device tab's prompt opens an empty card; saved, the prompt is gone; Mine edits the same card. */
    @Test
    public void createAndEditHealthCard() throws Exception {
        JsonObject user = signedIn(PHONE);
        Activity main = deviceTab();
        // A signed-in user without a card sees the prompt.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_health_card).getVisibility());
        AppDriver.click(main, R.id.tv_complete_information);
        Activity form = AppDriver.next(main);
        assertTrue(form instanceof HealthRecordCardActivity);
        AppDriver.type(form, R.id.et_name, "李四");
        AppDriver.click(form, R.id.ll_sex);
        ViewGroup options = ShadowDialog.getLatestDialog().findViewById(R.id.option_wheel_layout);
        // Spinning the sex wheel one step picks the option that is saved as sex 2 and shown later
        // as 女.
        spinBy((WheelView) options.getChildAt(0), 1);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        AppDriver.click(form, R.id.ll_birthday);
        pickDate(1990, 5, 12);
        assertEquals("1990.05.12", AppDriver.text(form, R.id.tv_birthday));
        AppDriver.type(form, R.id.et_height, "165");
        AppDriver.type(form, R.id.et_weight, "60.5");
        AppDriver.type(form, R.id.et_phone, PHONE);
        AppDriver.type(form, R.id.et_history, "高血压");
        verifyPhone(form);
        AppDriver.save(form, SHOTS, "health_card_form");
        // Saving checks the phone code and then stores the card. A successful save shows 保存成功 and
        // closes the form.
        AppDriver.click(form, R.id.tv_save);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        JsonObject card = storedCard(user);
        assertEquals("李四", card.get("name").getAsString());
        assertEquals("2", card.get("sex").getAsString());
        assertEquals("高血压", card.get("past_medical_history").getAsString());
        // Age is derived from the birthday, so the expected value is the number of whole years
        // from 1990-05-12 to today.
        assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 5, 12), LocalDate.now()).getYears()), card.get("age").getAsString());

        main = deviceTab();
        // Once the card exists, the prompt is gone.
        assertEquals(View.GONE, main.findViewById(R.id.rl_health_card).getVisibility());
        AppDriver.click(main, R.id.ll_know_blood_pressure);
        // The vitals screen receives the card's id as customerId.
        assertEquals(card.get("id").getAsString(), AppDriver.next(main).getIntent().getStringExtra("customerId"));

        AppDriver.click(main, R.id.rl_mine);
        View mine = ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineNewFragment).findFirst().get().getView();
        assertEquals("李四", ((android.widget.TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        AppDriver.click(main, R.id.ll_health_card);
        form = AppDriver.next(main);
        assertEquals("女", AppDriver.text(form, R.id.tv_sex));
        // The form opened from Mine is filled in from the saved card.
        assertEquals("60.5", AppDriver.text(form, R.id.et_weight));
        AppDriver.type(form, R.id.et_weight, "58");
        // Each save needs a fresh phone check.
        verifyPhone(form);
        AppDriver.click(form, R.id.tv_save);
        assertEquals("58", storedCard(user).get("customer_weight").getAsString());
        // Fields that were not retyped keep their stored values.
        assertEquals("李四", storedCard(user).get("name").getAsString());
    }

    /** Closing the prompt hides it for the day, also on the next start. */
    @Test
    public void closedPromptStaysHiddenToday() {
        signedIn(PHONE);
        Activity main = deviceTab();
        AppDriver.click(main, R.id.iv_card_close);
        assertEquals(View.GONE, main.findViewById(R.id.rl_health_card).getVisibility());
        // Closing the prompt stores today's date under currentDate.
        assertEquals(DateTimeUtils.getCurrentDate(), SharedPreferencesUtils.getValue(RuntimeEnvironment.getApplication(), "currentDate", ""));
        // A new start on the same day reads that date and keeps the prompt hidden.
        assertEquals(View.GONE, deviceTab().findViewById(R.id.rl_health_card).getVisibility());
    }

    /** The form's checks stop a save before any request; a wrong code is refused by the server and nothing is saved. */
    @Test
    public void formChecksAndWrongCode() {
        JsonObject user = signedIn(PHONE);
        Activity main = deviceTab();
        AppDriver.click(main, R.id.tv_complete_information);
        Activity form = AppDriver.next(main);
        AppDriver.click(form, R.id.tv_save);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        AppDriver.type(form, R.id.et_name, "李四");
        AppDriver.pass(600);
        AppDriver.click(form, R.id.tv_save);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        // The local checks fail before any phone check is sent.
        assertNull(backend.last(CHECK_PHONE));

        AppDriver.click(form, R.id.ll_sex);
        // Confirming without spinning keeps the wheel's current option.
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        AppDriver.click(form, R.id.ll_birthday);
        pickDate(1990, 5, 12);
        // A height that ends in a dot fails the format check.
        AppDriver.type(form, R.id.et_height, "170.");
        AppDriver.type(form, R.id.et_weight, "60");
        AppDriver.click(form, R.id.tv_save);
        assertEquals("输入的身高格式不正确", ShadowToast.getTextOfLatestToast());
        AppDriver.type(form, R.id.et_height, "170");
        AppDriver.type(form, R.id.et_phone, PHONE);
        AppDriver.click(form, R.id.tv_code);
        // Types whichever of the two codes differs from the one the server stored, so the code
        // never matches.
        AppDriver.type(form, R.id.et_code, "000000".equals(backend.store.smsCodes.get(PHONE)) ? "111111" : "000000");
        AppDriver.pass(600);
        AppDriver.click(form, R.id.tv_save);
        assertTrue(backend.last(CHECK_PHONE) != null);
        // The phone check is sent and fails, so the card is never saved.
        assertNull(backend.last(Url.EDIT_HEALTH_RECORD));
        assertNull(storedCard(user));
        // The save button is enabled again, and the form stays open for another try.
        assertTrue(form.findViewById(R.id.tv_save).isEnabled());
        assertTrue(!form.isFinishing());
    }

    /** The Device tab shows the latest blood pressure, glucose and weight with their badges. */
    @Test
    public void latestVitalsAtAGlance() throws Exception {
        JsonObject card = userWithCard(PHONE);
        // Of the two blood pressure readings, the later one, 150/95, must be the one shown.
        reading("blood_pressure", card, "2025-03-10 08:30:00", "systolic_blood_pressure", "118", "diastolic_blood_pressure", "76", "heart_rate", "70");
        reading("blood_pressure", card, "2025-03-11 08:30:00", "systolic_blood_pressure", "150", "diastolic_blood_pressure", "95", "heart_rate", "80");
        reading("blood_glucose", card, "2025-03-11 07:00:00", "gluc", "3.2", "meal_flag", "1");
        reading("body_fat", card, "2025-03-11 07:05:00", "weight", "65.3", "bmi", "24.0");
        Activity main = deviceTab();
        // With a stored card the prompt stays hidden, and each vital shows its latest reading with
        // a badge.
        assertEquals(View.GONE, main.findViewById(R.id.rl_health_card).getVisibility());
        assertEquals("150/95", AppDriver.text(main, R.id.tv_blood_pressure_value));
        assertEquals("偏高", AppDriver.text(main, R.id.tv_blood_pressure_status));
        assertEquals("3.2", AppDriver.text(main, R.id.tv_blood_sugar_value));
        assertEquals("偏低", AppDriver.text(main, R.id.tv_blood_sugar_status));
        assertEquals("65.3", AppDriver.text(main, R.id.tv_weight_value));
        assertEquals("偏高", AppDriver.text(main, R.id.tv_weight_status));
        // The unit view is shown next to the weight value.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_weight_unit).getVisibility());
        AppDriver.save(main, SHOTS, "device_tab_vitals");
        AppDriver.click(main, R.id.ll_uric_acid);
        Activity trend = AppDriver.next(main);
        assertTrue(trend instanceof BloodPressureActivity);
        // ll_uric_acid opens the blood pressure trend activity with type 2.
        assertEquals(2, trend.getIntent().getIntExtra("type", -1));
    }
}
