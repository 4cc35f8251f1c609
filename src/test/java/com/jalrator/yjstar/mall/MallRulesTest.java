/*
 * Covers the mall's refusal paths. Each test seeds the shared backend store through the inherited
 * helpers and opens a screen with intent(). It drives the screen with AppDriver, then checks the
 * latest toast, whether the pay button is still enabled, and what the store's tables hold. Screens
 * that place or list orders run after signedIn() has set up a session.
 */
package com.jalrator.yjstar.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.mine.activity.MallOrderActivity;
import com.jalrator.yjstar.mine.activity.MallOrderDetailsActivity;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.warning.activity.ConfirmOrderActivity;
import com.jalrator.yjstar.warning.activity.GoodsDetailsActivity;
import com.jalrator.yjstar.warning.bean.GoodsEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the mall rests on: stock and address checks on ordering, unknown ids, empty and refused lists. */
public class MallRulesTest extends MallTest {

    /**
     * Builds an explicit intent against the Robolectric application, so any activity class can be
     * started directly without going through the app's navigation.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void anOrderIsRefusedWhenTheStockRanOutOrNoAddressIsChosen() {
        JsonObject user = signedIn("13900000070");
        address(user, "张三", "文三路1号", 1);
        JsonObject scale = scale(1);
        Activity page = AppDriver.start(intent(GoodsDetailsActivity.class).putExtra("id", scale.get("id").getAsString()));
        // The stock is set to zero only after the details page has opened. The refusal under test
        // is therefore the one at the pay step, which should toast the stock message and leave the
        // pay button enabled for another try.
        scale.getAsJsonObject("singleSpec").addProperty("product_inventory", 0);
        AppDriver.click(page, R.id.tv_buy_now);
        Dialog pay = dialog();
        click(pay, R.id.rl_pay_now);
        assertEquals("库存不足", toast());
        assertTrue(pay.findViewById(R.id.rl_pay_now).isEnabled());

        // The predicate matches every row, so all common_info rows are dropped, including the
        // address stored above, and the confirm screen has no address to preselect.
        backend.store.remove("common_info", row -> true);
        // Stock is back to one so that, on this screen, only the missing address can cause the
        // refusal.
        scale.getAsJsonObject("singleSpec").addProperty("product_inventory", 1);
        Activity confirm = AppDriver.start(intent(ConfirmOrderActivity.class)
                .putExtra("goodsEntity", new Gson().fromJson(scale, GoodsEntity.class)));
        assertEquals("请选择地址", AppDriver.text(confirm, R.id.tv_address));
        AppDriver.click(confirm, R.id.rl_pay_now);
        assertEquals("请选择收货地址", toast());
        assertTrue(confirm.findViewById(R.id.rl_pay_now).isEnabled());
        // The refused payment must leave no order row behind and the single unit of stock
        // untouched.
        assertEquals(0, backend.store.table("orders").size());
        assertEquals(1, stock(scale, 0));
    }

    @Test
    public void aProductWithEverySpecSoldOutStillShowsAndOrdersNothing() {
        JsonObject user = signedIn("13900000074");
        address(user, "张三", "文三路1号", 1);
        // Both specs have zero stock, yet the page must still show the white spec's price and the
        // spec summary.
        JsonObject lamp = lamp(0, 0);
        Activity page = AppDriver.start(intent(GoodsDetailsActivity.class).putExtra("id", lamp.get("id").getAsString()));
        assertEquals("129", AppDriver.text(page, R.id.tv_price_integer));
        assertEquals("颜色：白色，尺寸：标准", AppDriver.text(page, R.id.tv_specs));

        Activity confirm = AppDriver.start(intent(ConfirmOrderActivity.class)
                .putExtra("goodsEntity", new Gson().fromJson(lamp, GoodsEntity.class)));
        // After one add and one reduce the quantity reads 1, and paying still stores no order.
        AppDriver.click(confirm, R.id.iv_add);
        AppDriver.click(confirm, R.id.iv_reduce);
        AppDriver.click(confirm, R.id.rl_pay_now);
        assertEquals("1", AppDriver.text(confirm, R.id.tv_num));
        assertEquals(0, backend.store.table("orders").size());
    }

    @Test
    public void anUnknownProductOrSomeoneElsesOrderIsNotShown() throws Exception {
        JsonObject other = signedIn("13900000071");
        JsonObject order = order(scale(2), "one", 1, address(other, "李四", "西溪路2号", 1), "");
        // Signing in a second user makes the order placed above belong to someone else.
        signedIn("13900000072");
        // "none" matches no product id, so the details screen should toast that the product is
        // missing.
        AppDriver.start(intent(GoodsDetailsActivity.class).putExtra("id", "none"));
        assertTrue(toasted("商品不存在或已下架"));
        Activity details = AppDriver.start(intent(MallOrderDetailsActivity.class)
                .putExtra("masterId", order.get("masterId").getAsString()));
        assertEquals("订单不存在", toast());
        // The details screen leaves the address empty instead of showing the other user's address.
        assertTrue(AppDriver.text(details, R.id.tv_address).isEmpty());
    }

    @Test
    public void theOrderListIsEmptyWithoutOrdersAndRefusedWithoutASession() {
        signedIn("13900000073");
        Activity orders = AppDriver.start(intent(MallOrderActivity.class));
        assertTrue(AppDriver.screenText(orders).contains("暂无订单信息"));

        // Replaces the static session token with a value the backend rejects. The tab click that
        // follows should then end in the session-expired toast.
        RxHttpManager.mAccessToken = "expired";
        AppDriver.click(orders, R.id.tv_two);
        assertEquals("登录已过期，请重新登录", toast());
    }
}
