/*
 * Tests the payment screen and the handling of WeChat's pay result for registered orders.
 * payScreen opens PayMethodActivity the way the form does after a paid order, and weChatAnswers
 * delivers a PayResp to WXPayEntryActivity. The tests cover the countdown, the pay-parameter
 * request, the success, failure and cancel screens, and the refusal of expired orders and orders
 * whose state has changed. Orders are edited directly in the backend store to set up those cases.
 */
package com.jalrator.yjstar.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.activity.PayMethodActivity;
import com.jalrator.yjstar.main.activity.PayOrderActivity;
import com.jalrator.yjstar.mine.activity.MyRegistrationActivity;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Paying a registration: the countdown, the pay parameters, the WeChat result paths. */
public class PaymentTest extends FeedTest {

    /** The payment screen as the registration form opens it after a paid order. */
    Activity payScreen(JsonObject saved, String cost) {
        // The pay screen reads masterId from shared preferences rather than from an extra, so it
        // must be stored before opening.
        SharedPreferencesUtils.setValue(RuntimeEnvironment.getApplication(), "masterId", saved.get("masterId").getAsString());
        // itemType "5" is passed on and comes back as orderItemType in the pay-parameter request.
        return open(PayMethodActivity.class, "cost", cost, "orderNo", saved.get("orderNo").getAsString(), "itemType", "5");
    }

    /** WeChat hands the app its pay result (only a test's own call does this here). */
    static Activity weChatAnswers(int errCode) {
        // Starts the entry activity with an empty intent and calls onResp directly. In the WeChat
        // SDK, errCode 0 means success, -1 a general failure and -2 a user cancel.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        // Settles so any activity the result starts, or the entry's finishing, can be observed.
        AppDriver.settle();
        return entry;
    }

    @Test
    public void payAsksForPayParametersAndShowsTheOrderWhenWeChatSucceeds() throws Exception {
        JsonObject user = signedIn("13800000011");
        JsonObject saved = register(campaign("东湖亲子露营", 2, "88"), "张三");
        Activity pay = payScreen(saved, "88");
        assertEquals("88", AppDriver.text(pay, R.id.tv_pay_amount));
        // The countdown label starts with the remaining-time prefix followed by a 1.
        assertTrue(AppDriver.text(pay, R.id.tv_pay_time).startsWith("交易剩余时间1"));
        tap(pay, R.id.tv_pay);

        Backend.Call sent = backend.last(Backend.UPDATE_PREFIX + Url.GET_PAY_INFO);
        assertEquals(saved.get("orderNo").getAsString(), sent.str("orderPayNo"));
        assertEquals("5", sent.str("orderItemType"));
        // With no WeChat client under Robolectric, the app shows the not-installed toast, but the
        // backend has already stored a prepayId and the order stays unpaid (state 0).
        assertEquals("您还未安装微信客户端", toast());
        JsonObject order = backend.store.byId("orders", saved.get("masterId").getAsString());
        assertFalse(order.get("prepayId").getAsString().isEmpty());
        assertEquals(0, order.get("orderState").getAsInt());

        Activity entry = weChatAnswers(0);
        // Success opens the result screen and the entry activity finishes.
        Activity result = nextOf(entry);
        assertTrue(result instanceof PayOrderActivity);
        assertTrue(entry.isFinishing());
        assertEquals("支付成功", AppDriver.text(result, R.id.tv_pay));
        assertEquals(saved.get("orderNo").getAsString(), AppDriver.text(result, R.id.tv_order_no));
        assertEquals("微信支付", AppDriver.text(result, R.id.tv_pay_method));
        assertEquals("¥88", AppDriver.text(result, R.id.tv_pay_amount));
        // The result screen's right button opens my registrations for the signed-in user, with
        // this campaign on top.
        tap(result, R.id.tv_right);
        Activity mine = nextOf(result);
        assertEquals(user.get("id").getAsString(), mine.getIntent().getStringExtra("userId"));
        assertEquals("东湖亲子露营", MyRegistrationTest.title(row(mine, R.id.rv_my_registration, 0)));
    }

    @Test
    public void failedPayOffersARetryAndCancelledPayOnlySaysSo() throws Exception {
        signedIn("13800000012");
        JsonObject saved = register(campaign("城市定向赛", 2, "20"), "李四");
        payScreen(saved, "20");

        // Failure opens the result screen with the retry text.
        Activity failed = nextOf(weChatAnswers(-1));
        assertEquals("支付失败，请重新支付", AppDriver.text(failed, R.id.tv_pay));
        // Retry requests pay parameters again for the same orderNo and item type.
        tap(failed, R.id.tv_right);
        Backend.Call retry = backend.last(Backend.UPDATE_PREFIX + Url.GET_PAY_INFO);
        assertEquals(saved.get("orderNo").getAsString(), retry.str("orderPayNo"));
        assertEquals("5", retry.str("orderItemType"));

        // Cancel only shows a toast and finishes, starting no activity.
        Activity cancelled = weChatAnswers(-2);
        assertEquals("取消支付", toast());
        assertTrue(cancelled.isFinishing());
        assertTrue(nothingStarted(cancelled));
    }

    @Test
    public void anExpiredOrCancelledOrderCannotBePaid() throws Exception {
        JsonObject user = signedIn("13800000013");
        JsonObject saved = register(campaign("徒步大会", 2, "30"), "王五");
        JsonObject order = backend.store.byId("orders", saved.get("masterId").getAsString());
        // Sets createTime to 16 minutes before now in the backend's date format, old enough for
        // the app to treat the order as expired.
        order.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
                .format(new java.util.Date(System.currentTimeMillis() - 16 * 60 * 1000L)));
        Activity list = open(MyRegistrationActivity.class, "userId", user.get("id").getAsString());
        tap(row(list, R.id.rv_my_registration, 0).findViewById(R.id.tv_pay));
        Activity pay = nextOf(list);
        assertTrue(pay instanceof PayMethodActivity);
        // Opening payment from the list shows the expired toast and finishes at once.
        assertEquals("交易已过期，请重新提交订单", toast());
        assertTrue(pay.isFinishing());

        pay = payScreen(saved, "30");
        // Clears earlier toasts so the assertion below proves the tap itself shows the expired
        // toast again.
        org.robolectric.shadows.ShadowToast.reset();
        tap(pay, R.id.tv_pay);
        assertEquals("交易已过期，请重新提交订单", toast());

        // Copies the createTime of a freshly registered order, so this order is no longer expired,
        // then marks it state 2 so the pay tap is refused for the changed state instead.
        order.add("createTime", backend.store.byId("orders", register(campaign("夜跑", 2, "30"), "王五")
                .get("masterId").getAsString()).get("createTime"));
        order.addProperty("orderState", 2);
        pay = payScreen(saved, "30");
        tap(pay, R.id.tv_pay);
        assertEquals("订单状态已变更，无法支付", toast());
    }
}
