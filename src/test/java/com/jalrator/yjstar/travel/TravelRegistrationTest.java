/*
 * Robolectric tests that drive sign-up for a travel route, starting from CampaignDetailsActivity
 * opened with type 4. They go through the registration form and its traveller dialogs, ending at
 * PayMethodActivity for a paid route or PayOrderActivity for a free one. Each test first seeds
 * backend.store through route and person, then reaches the form through form or the same clicks,
 * so the route and people must be in the store before the details screen loads them. Checks read
 * both the screens and the store, and backend.last shows whether the app called an endpoint at
 * all.
 */
package com.jalrator.yjstar.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.activity.PayMethodActivity;
import com.jalrator.yjstar.main.activity.PayOrderActivity;
import com.jalrator.yjstar.mine.activity.MyRegistrationActivity;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.activity.TravelRegistrationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.Backend;
import backend.Store;

/** Registering for a route with travellers, from the route's details (type 4) to payment. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TravelRegistrationTest extends AppTest {

    @Test
    public void registerForAPaidRouteWithTravellers() throws Exception {
        JsonObject user = signedIn("13800000001");
        route("t1", "1299.00", "<p>请携带身份证</p>");
        // Seeds a default contact (type 1, is_default 1) that the form prefills, plus one fellow
        // traveller (type 2). The traveller dialog lists only type 2 rows, so it starts with one
        // entry.
        JsonObject contact = person(user, 1, "张三", "13900000000", 1);
        person(user, 2, "李四", "13700000000", 0);

        // The wait on the exact bottom text makes sure the route and its cost have loaded before
        // the click opens the form.
        Activity details = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CampaignDetailsActivity.class)
                .putExtra("id", "t1").putExtra("type", 4));
        AppDriver.until(() -> AppDriver.text(details, R.id.tv_bottom).equals("¥1299.00 立即报名"));
        AppDriver.click(details, R.id.tv_bottom);
        Activity form = AppDriver.next(details);

        // The form opens the notice dialog itself. Ten seconds are let pass before its button is
        // read, and by then the test expects the button to show its final label.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        AppDriver.pass(10_000);
        assertEquals("我已知晓", ((TextView) notice.findViewById(R.id.tv_know)).getText().toString());
        AppDriver.click(notice.findViewById(R.id.tv_know));
        // Closing the notice leaves the form prefilled from the default type 1 row seeded above,
        // both name and phone.
        AppDriver.until(() -> AppDriver.text(form, R.id.et_name).equals("张三"));
        assertEquals("13900000000", AppDriver.text(form, R.id.et_phone));

        AppDriver.click(form, R.id.rl_add_people);
        Dialog select = ShadowDialog.getLatestDialog();
        RecyclerView people = select.findViewById(R.id.rv_people);
        // Only 李四 is listed, because 张三 is a type 1 contact and the dialog shows type 2 rows, one
        // of them here.
        AppDriver.until(() -> adapterSize(people) == 1);
        AppDriver.pass(600);
        // With people already listed, the add button is rl_add; in the empty dialog of
        // travellerDialogRules it is rl_add_people instead.
        AppDriver.click(select.findViewById(R.id.rl_add));
        Dialog add = ShadowDialog.getLatestDialog();
        fill(add, "王五", "66", "13600000000", "420100195801010011");
        AppDriver.pass(600);
        // Tapping the sex row opens a picker dialog. Confirming it unchanged leads to the sex
        // stored as 1 below.
        AppDriver.click(add.findViewById(R.id.ll_sex));
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        AppDriver.click(add.findViewById(R.id.tv_save));
        AppDriver.until(() -> adapterSize(people) == 2);
        // The new person is saved as a fellow traveller, type 2 in common_info, not type 1 like
        // the contact.
        JsonObject added = backend.store.first("common_info", row -> "王五".equals(Store.text(row, "name")));
        assertEquals("1", Store.text(added, "sex"));
        assertEquals("2", Store.text(added, "type"));

        AppDriver.pass(600);
        // Child 0 is still the seeded 李四. The edit dialog has its own title, and the store is
        // polled until the new age reaches the row.
        AppDriver.click(people.getChildAt(0).findViewById(R.id.iv_edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("编辑出行人信息", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        ((TextView) edit.findViewById(R.id.et_age)).setText("70");
        ((TextView) edit.findViewById(R.id.et_certificate)).setText("420100195401010022");
        AppDriver.click(edit.findViewById(R.id.tv_save));
        AppDriver.until(() -> !edit.isShowing());
        AppDriver.until(() -> "70".equals(Store.text(backend.store.first("common_info", row -> "李四".equals(Store.text(row, "name"))), "age")));

        // Tapping both rows selects them, and the count label reads 2.
        AppDriver.click(people.getChildAt(0));
        AppDriver.click(people.getChildAt(1));
        assertEquals("2", ((TextView) select.findViewById(R.id.tv_num)).getText().toString());
        AppDriver.click(select.findViewById(R.id.tv_confirm));
        // The total is cost times travellers: 1299.00 × 2 = 2598.00.
        assertEquals("2598.00", AppDriver.text(form, R.id.tv_total));

        // The WeChat id is typed onto the prefilled contact, so it can only land on that existing
        // row.
        AppDriver.type(form, R.id.et_wechat, "zhangsan01");
        AppDriver.save(form, new File("target/travel"), "registration-form");
        AppDriver.click(form, R.id.tv_submit);
        Activity pay = AppDriver.next(form);
        // A cost above zero leads to the payment method screen, with the order stored unpaid
        // (orderState 0) for the same amount.
        assertTrue(pay instanceof PayMethodActivity);
        assertEquals("2598.00", AppDriver.text(pay, R.id.tv_pay_amount));
        JsonObject order = backend.store.first("orders", row -> Store.text(user, "id").equals(Store.text(row, "userId")));
        assertEquals(0, order.get("orderState").getAsInt());
        assertEquals("2598.00", Store.text(order, "payAmt"));
        // The order's masterId reaches the payment screen through SharedPreferences under the key
        // masterId.
        assertEquals(Store.text(order, "masterId"), SharedPreferencesUtils.getValue(pay, "masterId", ""));
        JsonObject item = order.getAsJsonArray("detailList").get(0).getAsJsonObject();
        assertEquals(6, item.get("itemType").getAsInt());
        JsonObject info = item.getAsJsonObject("registerInfo");
        assertEquals("张三", Store.text(info, "person_name"));
        // request_info is a JSON string rather than an array, so it is parsed again. Travellers
        // come in the order chosen: the edited 李四 first, carrying the certificate typed in the
        // edit dialog, then 王五.
        JsonArray travellers = JsonParser.parseString(Store.text(info, "request_info")).getAsJsonArray();
        assertEquals("李四", Store.text(travellers.get(0).getAsJsonObject(), "person_name"));
        assertEquals("420100195401010022", Store.text(travellers.get(0).getAsJsonObject(), "person_id"));
        assertEquals("王五", Store.text(travellers.get(1).getAsJsonObject(), "person_name"));
        // the contact was the prefilled one: edited in place, now with the WeChat id typed
        assertEquals(contact.get("id").getAsString(), backend.last(Url.EDIT_COMMON_INFO).str("id"));
        // contact is the object that store.insert returned, so this check relies on that object
        // being the stored row the edit changed.
        assertEquals("zhangsan01", Store.text(contact, "wechat"));
        // Still a single type 1 row: submitting edited the prefilled contact and added no second
        // one.
        assertEquals(1, backend.store.where("common_info", row -> "1".equals(Store.text(row, "type"))).size());
        AppDriver.save(pay, new File("target/travel"), "pay-method");
    }

    @Test
    public void freeRouteRegistersAndSavesANewContact() {
        // A cost of 0 makes the route free. No contact is seeded, so name and phone are typed, and
        // the one traveller is picked.
        JsonObject user = signedIn("13800000002");
        route("t2", "0", "");
        person(user, 2, "李四", "13700000000", 0);
        Activity form = form("t2");
        AppDriver.type(form, R.id.et_name, "赵六");
        AppDriver.type(form, R.id.et_phone, "13500000000");
        pickAllTravellers(form, 1);
        AppDriver.click(form, R.id.tv_submit);
        Activity done = AppDriver.next(form);
        // A free route skips payment and goes straight to PayOrderActivity. The free order call is
        // recorded under UPDATE_PREFIX, and the order is stored with orderState 1 rather than 0.
        assertTrue(done instanceof PayOrderActivity);
        AppDriver.until(() -> AppDriver.screenText(done).contains("报名成功"));
        assertTrue(backend.last(Backend.UPDATE_PREFIX + Url.FREE_TRAVEL_ORDER) != null);
        JsonObject order = backend.store.first("orders", row -> Store.text(user, "id").equals(Store.text(row, "userId")));
        assertEquals(1, order.get("orderState").getAsInt());
        // The typed contact is saved as a new type 1 row that is not default.
        JsonObject saved = backend.store.first("common_info", row -> "赵六".equals(Store.text(row, "name")));
        assertEquals("1", Store.text(saved, "type"));
        assertEquals("0", Store.text(saved, "is_default"));

        // The right-hand action leads to the user's registrations, which must list this route's
        // title and its state.
        AppDriver.click(done, R.id.tv_right);
        Activity mine = AppDriver.next(done);
        assertTrue(mine instanceof MyRegistrationActivity);
        AppDriver.until(() -> AppDriver.screenText(mine).contains("恩施康养七日游"));
        assertTrue(AppDriver.screenText(mine).contains("报名成功"));
    }

    @Test
    public void formChecksComeBeforeTheOrder() {
        signedIn("13800000003");
        // signup_end_time in the past closes sign-up. With every field still empty the time toast
        // shows, so that check comes before the field checks.
        route("t0", "100", "").addProperty("signup_end_time", "2020-01-01 00:00:00");
        AppDriver.click(form("t0"), R.id.tv_submit);
        assertEquals("报名时间已过", ShadowToast.getTextOfLatestToast());
        // A fresh open route then shows the field checks in order: name, then a seven-digit phone
        // refused, then no traveller chosen.
        route("t3", "100", "");
        Activity form = form("t3");
        AppDriver.click(form, R.id.tv_submit);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        AppDriver.type(form, R.id.et_name, "张三");
        AppDriver.type(form, R.id.et_phone, "1390000");
        AppDriver.pass(600);
        AppDriver.click(form, R.id.tv_submit);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        AppDriver.type(form, R.id.et_phone, "13900000000");
        AppDriver.pass(600);
        AppDriver.click(form, R.id.tv_submit);
        assertEquals("请选择出行人", ShadowToast.getTextOfLatestToast());
        // None of these refusals reached the server, since no save order call was recorded.
        assertEquals(null, backend.last(Backend.UPDATE_PREFIX + Url.SAVE_TRAVEL_ORDER));
    }

    @Test
    public void travellerDialogRules() {
        signedIn("13800000004");
        route("t4", "100", "");
        Activity form = form("t4");
        AppDriver.click(form, R.id.rl_add_people);
        Dialog select = ShadowDialog.getLatestDialog();
        // This user has no travellers, so once loaded the dialog shows its empty text, hides
        // confirm and offers rl_add_people.
        AppDriver.until(() -> select.findViewById(R.id.rl_add_people).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) select.findViewById(R.id.tv_content)).getText().toString().equals("暂无出行人"));
        assertEquals(View.GONE, select.findViewById(R.id.tv_confirm).getVisibility());
        AppDriver.pass(600);
        AppDriver.click(select.findViewById(R.id.rl_add_people));
        Dialog add = ShadowDialog.getLatestDialog();
        // Age is left empty to hit the first check. Sex is never picked, which the second save
        // reports, and neither save sends an add call.
        fill(add, "王五", "", "13600000000", "420100195801010011");
        AppDriver.click(add.findViewById(R.id.tv_save));
        assertEquals("请输入年龄", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.et_age)).setText("66");
        AppDriver.click(add.findViewById(R.id.tv_save));
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        assertEquals(null, backend.last(Url.ADD_COMMON_INFO));
    }

    @Test
    public void serverRefusalReenablesSubmit() {
        JsonObject user = signedIn("13800000005");
        // route returns the stored row. Setting status 9 after the form is open changes what the
        // server sees at submit, while the form still holds the route as open.
        JsonObject route = route("t5", "100", "");
        person(user, 2, "李四", "13700000000", 0);
        Activity form = form("t5");
        AppDriver.type(form, R.id.et_name, "张三");
        AppDriver.type(form, R.id.et_phone, "13900000000");
        pickAllTravellers(form, 1);
        route.addProperty("status", 9);
        AppDriver.click(form, R.id.tv_submit);
        AppDriver.until(() -> "该路线不在报名中".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, submit is enabled again and no order exists.
        assertTrue(form.findViewById(R.id.tv_submit).isEnabled());
        assertTrue(backend.store.table("orders").isEmpty());
    }

    @Test
    public void reopeningTheTravellersKeepsOnlyThoseChosen() {
        JsonObject user = signedIn("13800000006");
        route("t6", "100", "");
        // The ids are set by hand so that one ("7") is contained in the other ("17"). Choosing
        // only the second row must still count one chosen when the dialog opens again.
        person(user, 2, "李四", "13700000000", 0).addProperty("id", "7");
        person(user, 2, "王五", "13600000000", 0).addProperty("id", "17");
        Activity form = form("t6");
        AppDriver.click(form, R.id.rl_add_people);
        Dialog select = ShadowDialog.getLatestDialog();
        RecyclerView people = select.findViewById(R.id.rv_people);
        AppDriver.until(() -> adapterSize(people) == 2);
        AppDriver.click(people.getChildAt(1));
        AppDriver.click(select.findViewById(R.id.tv_confirm));
        // One traveller at cost 100 gives 100.00.
        assertEquals("100.00", AppDriver.text(form, R.id.tv_total));

        AppDriver.click(form, R.id.rl_add_people);
        Dialog again = ShadowDialog.getLatestDialog();
        AppDriver.until(() -> adapterSize(again.findViewById(R.id.rv_people)) == 2);
        // Reopening marks just the earlier pick, and confirming again leaves the total at 100.00.
        assertEquals("1", ((TextView) again.findViewById(R.id.tv_num)).getText().toString());
        AppDriver.click(again.findViewById(R.id.tv_confirm));
        assertEquals("100.00", AppDriver.text(form, R.id.tv_total));
    }

    /** A route open for sign-up (status 2) until tomorrow, as the back office creates it. */
    private JsonObject route(String id, String cost, String notes) {
        // Uses the same pattern as the signup_end_time that formChecksComeBeforeTheOrder sets by
        // hand.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // One day is 24 × 3,600,000 = 86,400,000 ms. Sign-up runs from one day ago to one day
        // ahead, and the trip from day 5 to day 12.
        long day = 24 * 3600_000L;
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("title", "恩施康养七日游");
        row.addProperty("status", 2);
        row.addProperty("line_type", "1");
        row.addProperty("travel_cost", cost);
        row.addProperty("event_notes", notes);
        row.addProperty("description", "<p>行程七天六晚。</p>");
        row.addProperty("signup_start_time", format.format(new Date(System.currentTimeMillis() - day)));
        row.addProperty("signup_end_time", format.format(new Date(System.currentTimeMillis() + day)));
        row.addProperty("start_time", format.format(new Date(System.currentTimeMillis() + 5 * day)));
        row.addProperty("end_time", format.format(new Date(System.currentTimeMillis() + 12 * day)));
        return backend.store.insert("routes", row);
    }

    /** A contact (type 1) or fellow traveller (type 2) of the user, as AddTravelersActivity stores it. */
    private JsonObject person(JsonObject user, int type, String name, String phone, int isDefault) {
        // Every person gets the same sex, age and card number; only type, name, phone and
        // is_default vary. type is stored as a number, yet the first test matches it by the text 1
        // through Store.text.
        JsonObject row = new JsonObject();
        row.addProperty("user_id", Store.text(user, "id"));
        row.addProperty("type", type);
        row.addProperty("name", name);
        row.addProperty("phone", phone);
        row.addProperty("sex", "2");
        row.addProperty("age", "62");
        row.addProperty("card_number", "420100196201010033");
        row.addProperty("wechat", "");
        row.addProperty("is_default", isDefault);
        return backend.store.insert("common_info", row);
    }

    /** The registration form as the route's details open it, with the route as loaded there. */
    private Activity form(String id) {
        Activity details = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CampaignDetailsActivity.class)
                .putExtra("id", id).putExtra("type", 4));
        // Waiting only for the currency sign lets this helper serve any cost, including the 0 of
        // the free route.
        AppDriver.until(() -> AppDriver.text(details, R.id.tv_bottom).startsWith("¥"));
        AppDriver.click(details, R.id.tv_bottom);
        return AppDriver.next(details);
    }

    /**
     * Waits for exactly count rows and taps each, so every listed traveller is chosen. A count
     * that differs from the listed number keeps the wait from being met.
     */
    private void pickAllTravellers(Activity form, int count) {
        AppDriver.click(form, R.id.rl_add_people);
        Dialog select = ShadowDialog.getLatestDialog();
        RecyclerView people = select.findViewById(R.id.rv_people);
        AppDriver.until(() -> adapterSize(people) == count);
        for (int i = 0; i < count; i++) {
            AppDriver.click(people.getChildAt(i));
        }
        AppDriver.click(select.findViewById(R.id.tv_confirm));
    }

    /**
     * Sets the four text fields directly. Sex is not set here and must be picked through its own
     * dialog.
     */
    private static void fill(Dialog dialog, String name, String age, String phone, String card) {
        ((TextView) dialog.findViewById(R.id.et_name)).setText(name);
        ((TextView) dialog.findViewById(R.id.et_age)).setText(age);
        ((TextView) dialog.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) dialog.findViewById(R.id.et_certificate)).setText(card);
    }

    /**
     * The adapter is cast to BaseQuickAdapter, and its data is counted rather than RecyclerView
     * children, so rows count whether or not they are laid out.
     */
    private static int adapterSize(RecyclerView list) {
        List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        return data.size();
    }
}
