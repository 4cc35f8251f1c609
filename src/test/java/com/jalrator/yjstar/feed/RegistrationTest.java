/*
 * Walks through the campaign registration form from the details screen or from a CampaignEntity
 * extra, then checks what reaches the backend store. fill enters every field, confirming each
 * picker's preselected choice. Paid orders must open the payment screen and leave an unpaid order,
 * while free orders confirm at once and raise the campaign's count. The form's field checks, its
 * notice dialog, the closed sign-up window and duplicate registrations are each checked for their
 * toast and for no extra order being stored.
 */
package com.jalrator.yjstar.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.activity.PayMethodActivity;
import com.jalrator.yjstar.main.activity.PayOrderActivity;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.report.activity.CampaignRegistrationActivity;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Registering for a campaign: the form, its checks, paid and free orders. */
public class RegistrationTest extends FeedTest {

    /** Fills the form as a user does: name, age, sex and address from the pickers, phone, street. */
    static void fill(Activity form, String name, String phone) {
        AppDriver.type(form, R.id.et_name, name);
        AppDriver.type(form, R.id.et_age, "30");
        // Confirms the sex picker without changing it, which leaves the first choice and is sent
        // as person_sex "1".
        tap(form, R.id.ll_sex);
        tap(dialog().findViewById(R.id.tv_confirm));
        AppDriver.type(form, R.id.et_phone, phone);
        tap(form, R.id.ll_address);
        // Captures the picker before settling, then settles so it has loaded its choices before
        // confirm is tapped.
        Dialog picker = dialog();
        AppDriver.settle();
        tap(picker.findViewById(R.id.tv_confirm));
        AppDriver.type(form, R.id.et_address, "中南路1号");
    }

    @Test
    public void paidRegistrationSavesAnUnpaidOrderAndOpensPayment() {
        signedIn("13800000001");
        JsonObject camp = campaign("东湖亲子露营", 2, "88");
        Activity details = open(CampaignDetailsActivity.class, "id", id(camp), "type", 0);
        // The details bottom bar shows the price with the sign-up label.
        assertEquals("¥88 立即报名", AppDriver.text(details, R.id.tv_bottom));
        tap(details, R.id.tv_bottom);
        Activity form = nextOf(details);
        assertEquals("东湖亲子露营", AppDriver.text(form, R.id.tv_campaign_title));
        assertEquals("个人报名", AppDriver.text(form, R.id.tv_type));
        fill(form, "张三", "13800000001");
        assertEquals("男", AppDriver.text(form, R.id.tv_sex));
        tap(form, R.id.tv_submit);

        Activity pay = nextOf(form);
        assertTrue(pay instanceof PayMethodActivity);
        assertEquals("88", AppDriver.text(pay, R.id.tv_pay_amount));
        // The single stored order is unpaid (state 0) for the full cost, and its registerInfo
        // carries the form's fields.
        JsonObject order = backend.store.table("orders").get(0);
        assertEquals(0, order.get("orderState").getAsInt());
        assertEquals("88", order.get("payAmt").getAsString());
        JsonObject info = order.getAsJsonArray("detailList").get(0).getAsJsonObject().getAsJsonObject("registerInfo");
        assertEquals("张三", info.get("person_name").getAsString());
        assertEquals("1", info.get("person_sex").getAsString());
        assertTrue(info.get("person_address").getAsString().endsWith("中南路1号"));
        // The form stores the new masterId in shared preferences for the payment screen, and then
        // finishes.
        assertEquals(order.get("masterId").getAsString(),
                SharedPreferencesUtils.getValue(RuntimeEnvironment.getApplication(), "masterId", ""));
        assertTrue(form.isFinishing());
    }

    private static String id(JsonObject row) {
        return row.get("id").getAsString();
    }

    @Test
    public void freeRegistrationIsConfirmedAtOnce() {
        signedIn("13800000002");
        JsonObject camp = campaign("社区健康讲座", 2, "0");
        // Opens the form directly with the campaign as a CampaignEntity extra, as a list or
        // details screen would.
        Activity form = AppDriver.start(new android.content.Intent(RuntimeEnvironment.getApplication(),
                CampaignRegistrationActivity.class).putExtra("campaignData", entity(camp)));
        fill(form, "李四", "13800000002");
        tap(form, R.id.tv_submit);

        Activity done = nextOf(form);
        assertTrue(done instanceof PayOrderActivity);
        assertEquals("报名成功", AppDriver.text(done, R.id.tv_pay));
        assertNotNull(backend.last(Backend.UPDATE_PREFIX + Url.FREE_ACTIVITY_ORDER));
        JsonObject order = backend.store.table("orders").get(0);
        // A free order is stored already confirmed (state 1) and the campaign's current_count
        // rises from "0" to "1".
        assertEquals(1, order.get("orderState").getAsInt());
        assertEquals("1", backend.store.byId("campaigns", id(camp)).get("current_count").getAsString());
    }

    @Test
    public void formChecksEachFieldBeforeSending() {
        signedIn("13800000003");
        JsonObject camp = campaign("城市定向赛", 2, "20");
        // Notes added before building the entity make the form open with the notice dialog.
        camp.addProperty("event_notes", "<p>请携带身份证</p>");
        Activity form = AppDriver.start(new android.content.Intent(RuntimeEnvironment.getApplication(),
                CampaignRegistrationActivity.class).putExtra("campaignData", entity(camp)));
        Dialog notice = dialog();
        // The notice's button stays disabled until 10 seconds of app time pass, after which it
        // shows its acknowledge label and dismisses the dialog.
        assertFalse(notice.findViewById(R.id.tv_know).isEnabled());
        AppDriver.pass(10_000);
        assertEquals("我已知晓", ((android.widget.TextView) notice.findViewById(R.id.tv_know)).getText().toString());
        tap(notice.findViewById(R.id.tv_know));
        assertFalse(notice.isShowing());
        tap(form, R.id.tv_submit);
        // Submitting empty stops at the name check; a seven-digit phone then fails the phone
        // check, and no order is stored.
        assertEquals("请输入姓名", toast());
        fill(form, "王五", "1380000");
        tap(form, R.id.tv_submit);
        assertEquals("请输入正确的手机号", toast());
        assertTrue(backend.store.table("orders").isEmpty());
    }

    @Test
    public void closedSignUpAndSecondRegistrationAreRefused() {
        signedIn("13800000004");
        JsonObject closed = campaign("已截止的活动", 2, "20");
        // A sign-up end in the past makes submit stop with the time-passed toast.
        closed.addProperty("signup_end_time", "2020-01-01 00:00:00");
        Activity form = AppDriver.start(new android.content.Intent(RuntimeEnvironment.getApplication(),
                CampaignRegistrationActivity.class).putExtra("campaignData", entity(closed)));
        tap(form, R.id.tv_submit);
        assertEquals("报名时间已过", toast());

        JsonObject camp = campaign("徒步大会", 2, "0");
        // Submits the same free campaign twice; the second is refused with the duplicate toast.
        for (int i = 0; i < 2; i++) {
            form = AppDriver.start(new android.content.Intent(RuntimeEnvironment.getApplication(),
                    CampaignRegistrationActivity.class).putExtra("campaignData", entity(camp)));
            fill(form, "赵六", "13800000004");
            tap(form, R.id.tv_submit);
        }
        assertEquals("您已报名该活动，请勿重复报名", toast());
        // After the refusal the submit button is enabled again and the form stays open, with only
        // the first order stored.
        assertTrue(form.findViewById(R.id.tv_submit).isEnabled());
        assertFalse(form.isFinishing());
        assertEquals(1, backend.store.table("orders").size());
    }

    /** The campaign as its list or details screen hands it on (CampaignEntity from the row). */
    static com.jalrator.yjstar.main.bean.CampaignEntity entity(JsonObject row) {
        // Gson maps the stored row's fields onto CampaignEntity, so fields added to the row
        // afterwards, such as event_notes, are only carried over if set before this call.
        return new com.google.gson.Gson().fromJson(row, com.jalrator.yjstar.main.bean.CampaignEntity.class);
    }
}
