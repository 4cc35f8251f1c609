/*
 * Drives the my-registrations screen over orders created through FeedTest.register, with some
 * orders then changed directly in the backend store to stand for payment or cancellation. The
 * tests check the order and status of rows, the state tabs and keyword filter, cancelling an
 * unpaid order through its confirm dialog, the order details screen, paying from a row, and
 * registering again from a cancelled row. The assertions read both the screen and the stored order
 * rows, so the store is the check on what the app sent.
 */
package com.jalrator.yjstar.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.mine.activity.MyRegistrationActivity;
import com.jalrator.yjstar.mine.activity.OrderDetailsActivity;

import com.jalrator.yjstar.main.activity.PayMethodActivity;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;

import backend.Backend;

/** My registrations: the list by state and keyword, details and cancel. */
public class MyRegistrationTest extends FeedTest {

    static String status(View row) {
        return ((TextView) row.findViewById(R.id.tv_status)).getText().toString();
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void listFiltersByStateAndKeywordAndCancelsAnUnpaidOne() throws Exception {
        // Registers three campaigns in turn: paid, free, then paid again. The free one goes
        // through FREE_ACTIVITY_ORDER.
        JsonObject user = signedIn("13800000021");
        JsonObject camping = register(campaign("东湖亲子露营", 2, "88"), "张三");
        register(campaign("社区健康讲座", 2, "0"), "张三");
        register(campaign("城市定向赛", 2, "20"), "张三");

        Activity main = openApp();
        tap(main, R.id.rl_mine);
        tap(main, R.id.ll_my_registration);
        Activity list = nextOf(main);
        assertEquals(user.get("id").getAsString(), list.getIntent().getStringExtra("userId"));
        // The list shows the latest registration first: row 0 is the last one registered and row 2
        // the first, still unpaid.
        assertEquals(3, rows(list.getWindow().getDecorView(), R.id.rv_my_registration));
        assertEquals("城市定向赛", title(row(list, R.id.rv_my_registration, 0)));
        assertEquals("报名成功", status(row(list, R.id.rv_my_registration, 1)));
        assertEquals("待支付", status(row(list, R.id.rv_my_registration, 2)));

        // The second state tab narrows the three to two.
        tap(list, R.id.tv_two);
        assertEquals(2, rows(list.getWindow().getDecorView(), R.id.rv_my_registration));
        AppDriver.type(list, R.id.et_search, "露营");
        tap(list, R.id.tv_search);
        // The row is captured before cancelling so the assertions below can check that the same
        // view updates in place.
        View row = row(list, R.id.rv_my_registration, 0);
        assertEquals(1, rows(list.getWindow().getDecorView(), R.id.rv_my_registration));
        assertEquals("东湖亲子露营", title(row));

        // Cancelling asks for confirmation in a dialog first.
        tap(row.findViewById(R.id.tv_cancel));
        assertEquals("是否确认取消支付？", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
        tap(dialog().findViewById(R.id.tv_confirm));
        assertEquals("已取消", status(row));
        // A cancelled row offers registering again.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_registration).getVisibility());
        // The stored order's state becomes 2 after the cancel.
        assertEquals(2, backend.store.byId("orders", camping.get("masterId").getAsString()).get("orderState").getAsInt());

        // The fourth tab lists the cancelled registration.
        tap(list, R.id.tv_four);
        row = row(list, R.id.rv_my_registration, 0);
        assertEquals("已取消", status(row));
        tap(row);
        Activity details = nextOf(list);
        assertTrue(details instanceof OrderDetailsActivity);
        assertEquals(camping.get("orderNo").getAsString(), AppDriver.text(details, R.id.tv_order_no));
        assertEquals("张三", AppDriver.text(details, R.id.tv_name));
        // For a cancelled order the details show the cancel-time label.
        assertEquals("取消时间", AppDriver.text(details, R.id.tv_time_type));
    }

    @Test
    public void aPaidRegistrationOffersNoRefund() throws Exception {
        JsonObject user = signedIn("13800000022");
        JsonObject camping = register(campaign("东湖亲子露营", 2, "88"), "李四");
        // WeChat's pay service reports the payment to the server (what the pay notification does).
        JsonObject paid = backend.store.byId("orders", camping.get("masterId").getAsString());
        paid.addProperty("orderState", 1);
        paid.addProperty("payTime", paid.get("createTime").getAsString());

        Activity list = open(MyRegistrationActivity.class, "userId", user.get("id").getAsString());
        View row = row(list, R.id.rv_my_registration, 0);
        assertEquals("报名成功", status(row));
        // A paid registration shows no refund button.
        assertEquals(View.GONE, row.findViewById(R.id.tv_refund).getVisibility());
        tap(row);
        assertEquals(camping.get("orderNo").getAsString(), AppDriver.text(nextOf(list), R.id.tv_order_no));
    }

    @Test
    public void noRegistrationsShowsTheEmptyNotice() {
        JsonObject user = signedIn("13800000023");
        Activity list = open(MyRegistrationActivity.class, "userId", user.get("id").getAsString());
        // A user with no orders sees the empty notice.
        assertTrue(AppDriver.screenText(list).contains("暂无报名信息"));
    }

    @Test
    public void payFromTheListUpdatesTheRowAndACancelledOneCanBeRegisteredAgain() throws Exception {
        JsonObject user = signedIn("13800000024");
        JsonObject walk = register(campaign("徒步大会", 2, "30"), "王五");
        JsonObject run = register(campaign("夜跑", 2, "40"), "王五");
        // Cancels the first registration in the store, leaving the later one unpaid.
        backend.store.byId("orders", walk.get("masterId").getAsString()).addProperty("orderState", 2);

        Activity list = open(MyRegistrationActivity.class, "userId", user.get("id").getAsString());
        // Row 0 is the later, unpaid registration, whose pay button opens payment for its amount
        // of 40.
        tap(row(list, R.id.rv_my_registration, 0).findViewById(R.id.tv_pay));
        Activity pay = nextOf(list);
        assertEquals("40", AppDriver.text(pay, R.id.tv_pay_amount));
        tap(pay, R.id.tv_pay);
        // The pay request carries that order's orderNo.
        assertEquals(run.get("orderNo").getAsString(), backend.last(Backend.UPDATE_PREFIX + Url.GET_PAY_INFO).str("orderPayNo"));
        // A successful WeChat result updates row 0 to the success status.
        PaymentTest.weChatAnswers(0);
        assertEquals("报名成功", status(row(list, R.id.rv_my_registration, 0)));

        View cancelled = row(list, R.id.rv_my_registration, 1);
        assertEquals("已取消", status(cancelled));
        // Registering again from the cancelled row opens a form filled with the earlier name and
        // sex; person_sex "2" from register shows as female.
        tap(cancelled.findViewById(R.id.tv_registration));
        Activity form = nextOf(list);
        assertEquals("徒步大会", AppDriver.text(form, R.id.tv_campaign_title));
        assertEquals("王五", AppDriver.text(form, R.id.et_name));
        assertEquals("女", AppDriver.text(form, R.id.tv_sex));
        // Only the address picker and street need entering again before submitting.
        tap(form, R.id.ll_address);
        AppDriver.settle();
        tap(dialog().findViewById(R.id.tv_confirm));
        AppDriver.type(form, R.id.et_address, "中南路1号");
        tap(form, R.id.tv_submit);
        assertTrue(nextOf(form) instanceof PayMethodActivity);
        // Two earlier orders plus the new one.
        assertEquals(3, backend.store.table("orders").size());
    }
}
