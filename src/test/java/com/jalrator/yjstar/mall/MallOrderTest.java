/*
 * Lists a user's mall orders from the store and works through them: the state tabs, search by
 * order number or product word, a shipped order's details, and paying or cancelling an unpaid one.
 * Further tests cover paging after a failed load, a row that changes state and must hide its
 * payment area, and orders whose lines lack a spec name. Orders are edited in place after being
 * stored, and the screens reflect those edits, so the stored rows are these objects.
 */
package com.jalrator.yjstar.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.mine.activity.MallOrderActivity;
import com.jalrator.yjstar.mine.activity.MallOrderDetailsActivity;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.activity.ConfirmOrderActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The mall orders by state and keyword; an unpaid one opens to pay or cancel, the others show their details. */
public class MallOrderTest extends MallTest {

    @Test
    public void ordersByStateAndKeywordOpenAsPendingOrDetails() throws Exception {
        JsonObject user = signedIn("13900000061");
        JsonObject home = address(user, "张三", "文三路1号", 1);
        JsonObject lamp = lamp(5, 5);
        // The unpaid order is two lamps with a remark; it keeps the state order() gives it, which
        // lists as 待付款.
        JsonObject unpaid = order(lamp, "w", 2, home, "请尽快发货");
        JsonObject shipped = order(lamp, "g", 1, home, "");
        // State 4 lists as 已发货, and state 2, set on the scale order, lists as 已取消.
        shipped.addProperty("orderState", 4);
        shipped.addProperty("payTime", "2026-12-01 10:00:00");
        shipped.getAsJsonArray("detailList").get(0).getAsJsonObject().addProperty("courierName", "顺丰");
        shipped.getAsJsonArray("detailList").get(0).getAsJsonObject().addProperty("courierNumber", "SF123");
        order(scale(3), "one", 1, home, "").addProperty("orderState", 2);

        Activity orders = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MallOrderActivity.class)
                .putExtra("userId", user.get("id").getAsString()));
        RecyclerView list = orders.findViewById(R.id.rv_mall_order);
        // All three orders show at first, with the scale's above the two lamp orders.
        assertEquals(3, list.getAdapter().getItemCount());
        String screen = AppDriver.screenText(orders);
        assertTrue(screen, screen.indexOf("轻盈体重秤") < screen.indexOf("星空香薰灯"));
        assertTrue(screen, screen.contains("已取消") && screen.contains("已发货") && screen.contains("待付款"));

        AppDriver.click(orders, R.id.tv_two);
        assertEquals(1, list.getAdapter().getItemCount());
        // The second tab shows one order and sends type 1 with the list request.
        assertEquals("1", backend.last(Backend.UPDATE_PREFIX + Url.SHOP_ORDER_LIST).str("type"));
        AppDriver.click(orders, R.id.tv_six);
        assertTrue(AppDriver.screenText(orders).contains("轻盈体重秤"));
        AppDriver.click(orders, R.id.tv_one);
        // Back on the first tab, searching the unpaid order's number matches just that order,
        // while the word 香薰 matches both lamp orders.
        AppDriver.type(orders, R.id.et_search, unpaid.get("orderNo").getAsString());
        AppDriver.click(orders, R.id.tv_search);
        assertEquals(1, list.getAdapter().getItemCount());
        AppDriver.type(orders, R.id.et_search, "香薰");
        guardLetsGo();
        AppDriver.click(orders, R.id.tv_search);
        assertEquals(2, list.getAdapter().getItemCount());

        AppDriver.click(row(list, "已发货"));
        Activity details = AppDriver.next(orders);
        assertTrue(details instanceof MallOrderDetailsActivity);
        assertEquals("已发货", AppDriver.text(details, R.id.tv_order_status));
        // Courier name and number are joined with a space; the phone is masked to its first three
        // and last four digits.
        assertEquals("顺丰 SF123", AppDriver.text(details, R.id.tv_logistics_info));
        // The shipped line has the gray, standard spec and one item at 139.00.
        assertEquals("颜色：灰色，尺寸：标准", AppDriver.text(details, R.id.tv_specs));
        assertEquals("¥ 139.00", AppDriver.text(details, R.id.tv_goods_amount));
        assertEquals("张三 138****8000", AppDriver.text(details, R.id.tv_name_phone));

        guardLetsGo();
        AppDriver.click(row(list, "待付款"));
        Activity pending = AppDriver.next(orders);
        assertTrue(pending instanceof ConfirmOrderActivity);
        assertEquals("待支付订单", AppDriver.text(pending, R.id.tv_title));
        assertEquals(unpaid.get("orderNo").getAsString(), AppDriver.text(pending, R.id.tv_order_no));
        // 258.00 is the unpaid order's two lamps at 129.00 each; its remark and address are shown
        // as stored.
        assertEquals("¥ 258.00", AppDriver.text(pending, R.id.tv_price));
        assertEquals("请尽快发货", AppDriver.text(pending, R.id.et_remark));
        assertEquals("浙江省杭州市西湖区文三路1号", AppDriver.text(pending, R.id.tv_address));
        // Paying asks for payment info under this order number, then finds no payment client and
        // closes the screen.
        AppDriver.click(pending, R.id.tv_to_pay);
        assertEquals("您还未安装微信客户端", toast());
        assertTrue(pending.isFinishing());
        assertEquals(unpaid.get("orderNo").getAsString(), backend.last(Backend.UPDATE_PREFIX + Url.GET_PAY_INFO).str("orderPayNo"));

        guardLetsGo();
        AppDriver.click(row(list, "待付款"));
        pending = AppDriver.next(orders);
        // Cancelling goes through a confirm; the stored order then has state 2, and the refreshed
        // list shows it as cancelled.
        AppDriver.click(pending, R.id.tv_cancel_pay);
        click(dialog(), R.id.tv_confirm);
        assertEquals("取消支付成功", toast());
        assertEquals(2, unpaid.get("orderState").getAsInt());
        assertTrue(withText(list, "待付款") == null && withText(list, "已取消") != null);
    }

    private Activity orders(JsonObject user) {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MallOrderActivity.class)
                .putExtra("userId", user.get("id").getAsString()));
    }

    @Test
    public void aPageThatFailedToLoadComesWithTheNextLoadMore() throws Exception {
        JsonObject user = signedIn("13900000062");
        JsonObject home = address(user, "张三", "文三路1号", 1);
        JsonObject lamp = lamp(20, 0);
        for (int i = 0; i < 12; i++) {
            order(lamp, "w", 1, home, "");
        }
        Activity orders = orders(user);
        RecyclerView list = orders.findViewById(R.id.rv_mall_order);
        SmartRefreshLayout refresh = orders.findViewById(R.id.srl_mall_order);
        // Twelve orders load ten to a page.
        assertEquals(10, list.getAdapter().getItemCount());
        // Removing the user makes the next load fail with the login-expired toast; once the user
        // is back and time has passed, another load-more must still bring in the last two orders,
        // so the failed page is not lost.
        backend.store.table("users").remove(user);
        refresh.autoLoadMore();
        AppDriver.until(() -> toasted("登录已过期，请重新登录"));
        backend.store.table("users").add(user);
        AppDriver.pass(1000);
        refresh.autoLoadMore();
        AppDriver.until(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aCancelledOrderShowsNoPaymentLeftFromTheRowBefore() throws Exception {
        JsonObject user = signedIn("13900000063");
        JsonObject shipped = order(lamp(5, 5), "w", 1, address(user, "张三", "文三路1号", 1), "");
        shipped.addProperty("orderState", 4);
        Activity orders = orders(user);
        RecyclerView list = orders.findViewById(R.id.rv_mall_order);
        // The shipped row shows its payment area; once the state is changed to 2 and the list
        // reloaded, the cancelled row must hide it.
        assertEquals(View.VISIBLE, row(list, "已发货").findViewById(R.id.ll_pay).getVisibility());
        shipped.addProperty("orderState", 2);
        AppDriver.click(orders, R.id.tv_one);
        AppDriver.until(() -> withText(list, "已取消") != null);
        assertEquals(View.GONE, row(list, "已取消").findViewById(R.id.ll_pay).getVisibility());
    }

    @Test
    public void anOrderOfGoodsWithoutSpecsIsListedAndOpens() throws Exception {
        JsonObject user = signedIn("13900000064");
        JsonObject order = order(lamp(5, 5), "w", 1, address(user, "张三", "文三路1号", 1), "");
        order.addProperty("orderState", 4);
        // Removing specName leaves the detail screen with an empty spec line and the price of one
        // lamp.
        order.getAsJsonArray("detailList").get(0).getAsJsonObject().remove("specName");
        Activity orders = orders(user);
        RecyclerView list = orders.findViewById(R.id.rv_mall_order);
        AppDriver.click(row(list, "已发货"));
        Activity details = AppDriver.next(orders);
        assertEquals("", AppDriver.text(details, R.id.tv_specs));
        assertEquals("¥ 129.00", AppDriver.text(details, R.id.tv_goods_amount));
    }

    @Test
    public void anUnpaidOrderOfGoodsWithoutSpecsOpensToPay() throws Exception {
        JsonObject user = signedIn("13900000065");
        JsonObject order = order(lamp(5, 5), "w", 1, address(user, "张三", "文三路1号", 1), "");
        // With no specName, the unpaid order still opens to pay, at 129.00 for one.
        order.getAsJsonArray("detailList").get(0).getAsJsonObject().remove("specName");
        Activity orders = orders(user);
        AppDriver.click(row(orders.findViewById(R.id.rv_mall_order), "待付款"));
        Activity pending = AppDriver.next(orders);
        assertEquals("待支付订单", AppDriver.text(pending, R.id.tv_title));
        assertEquals("¥ 129.00", AppDriver.text(pending, R.id.tv_price));
    }
}
