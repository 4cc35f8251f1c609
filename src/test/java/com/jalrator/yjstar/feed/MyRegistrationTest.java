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

import org.junit.Test;

/** Job #53 (my registrations): the list by state and keyword, details, cancel and refund. */
public class MyRegistrationTest extends FeedTest {

    static String status(View row) {
        return ((TextView) row.findViewById(R.id.tv_status)).getText().toString();
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void listFiltersByStateAndKeywordAndCancelsAnUnpaidOne() throws Exception {
        JsonObject user = signedIn("13800000021");
        JsonObject camping = register(campaign("东湖亲子露营", 2, "88"), "张三");
        register(campaign("社区健康讲座", 2, "0"), "张三");
        register(campaign("城市定向赛", 2, "20"), "张三");

        Activity list = open(MyRegistrationActivity.class, "userId", user.get("id").getAsString());
        assertEquals(3, rows(list.getWindow().getDecorView(), R.id.rv_my_registration));
        assertEquals("城市定向赛", title(row(list, R.id.rv_my_registration, 0)));
        assertEquals("报名成功", status(row(list, R.id.rv_my_registration, 1)));
        assertEquals("待支付", status(row(list, R.id.rv_my_registration, 2)));

        tap(list, R.id.tv_two);
        assertEquals(2, rows(list.getWindow().getDecorView(), R.id.rv_my_registration));
        AppDriver.type(list, R.id.et_search, "露营");
        tap(list, R.id.tv_search);
        View row = row(list, R.id.rv_my_registration, 0);
        assertEquals(1, rows(list.getWindow().getDecorView(), R.id.rv_my_registration));
        assertEquals("东湖亲子露营", title(row));

        tap(row.findViewById(R.id.tv_cancel));
        assertEquals("是否确认取消支付？", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
        tap(dialog().findViewById(R.id.tv_confirm));
        assertEquals("已取消", status(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_registration).getVisibility());
        assertEquals(2, backend.store.byId("orders", camping.get("masterId").getAsString()).get("orderState").getAsInt());

        tap(list, R.id.tv_four);
        row = row(list, R.id.rv_my_registration, 0);
        assertEquals("已取消", status(row));
        tap(row);
        Activity details = nextOf(list);
        assertTrue(details instanceof OrderDetailsActivity);
        assertEquals(camping.get("orderNo").getAsString(), AppDriver.text(details, R.id.tv_order_no));
        assertEquals("张三", AppDriver.text(details, R.id.tv_name));
        assertEquals("取消时间", AppDriver.text(details, R.id.tv_time_type));
    }

    @Test
    public void refundIsAcceptedOnlyForAPaidOrder() throws Exception {
        JsonObject user = signedIn("13800000022");
        JsonObject free = register(campaign("社区健康讲座", 2, "0"), "李四");
        JsonObject camping = register(campaign("东湖亲子露营", 2, "88"), "李四");
        // WeChat's pay service reports the payment to the server (what the pay notification does).
        JsonObject paid = backend.store.byId("orders", camping.get("masterId").getAsString());
        paid.addProperty("orderState", 1);
        paid.addProperty("payTime", paid.get("createTime").getAsString());

        Activity list = open(MyRegistrationActivity.class, "userId", user.get("id").getAsString());
        // The list hides 申请退款 in every state; its handler is reached through the row's own view.
        tap(row(list, R.id.rv_my_registration, 1).findViewById(R.id.tv_refund));
        tap(dialog().findViewById(R.id.tv_confirm));
        assertEquals("该订单无可退款金额", toast());
        assertEquals(1, backend.store.byId("orders", free.get("masterId").getAsString()).get("orderState").getAsInt());

        tap(row(list, R.id.rv_my_registration, 0).findViewById(R.id.tv_refund));
        assertEquals("是否确认申请退款？", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
        tap(dialog().findViewById(R.id.tv_confirm));
        assertEquals("申请成功", toast());
        assertEquals(3, paid.get("orderState").getAsInt());
        tap(list, R.id.tv_four);
        assertEquals(1, rows(list.getWindow().getDecorView(), R.id.rv_my_registration));
        assertEquals("东湖亲子露营", title(row(list, R.id.rv_my_registration, 0)));
    }

    @Test
    public void noRegistrationsShowsTheEmptyNotice() {
        JsonObject user = signedIn("13800000023");
        Activity list = open(MyRegistrationActivity.class, "userId", user.get("id").getAsString());
        assertTrue(AppDriver.screenText(list).contains("暂无报名信息"));
    }
}
