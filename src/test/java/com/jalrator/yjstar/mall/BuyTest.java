/*
 * Buys a lamp from its product page and a scale from the quick-buy order screen, checking the
 * prices shown, the order the backend stores and the stock it takes. Each flow ends with the
 * payment client missing, yet the order is already saved unpaid and the screen closes. The first
 * test then reports a payment result and reopens the page to see the emptied spec.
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
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.activity.ConfirmOrderActivity;
import com.jalrator.yjstar.warning.activity.GoodsDetailsActivity;
import com.jalrator.yjstar.warning.activity.PayResultActivity;
import com.jalrator.yjstar.warning.bean.GoodsEntity;
import com.jalrator.yjstar.warning.widget.PayNowDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Buying now from the product page and quick-buying from the mall list: orders stored unpaid, stock taken. */
public class BuyTest extends MallTest {

    @Test
    public void buyNowTakesTheChosenSpecsStockAndLeavesTheOrderToWeChat() {
        JsonObject user = signedIn("13900000059");
        address(user, "张三", "文三路1号", 1);
        JsonObject lamp = lamp(5, 3);
        Activity page = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
                .putExtra("id", lamp.get("id").getAsString()));
        // 129 is the price the page starts on; picking gray and standard below changes it to 139.
        assertEquals("129", AppDriver.text(page, R.id.tv_price_integer));

        AppDriver.click(page, R.id.ll_specs);
        Dialog specs = dialog();
        AppDriver.click(withText(specs.getWindow().getDecorView(), "灰色"));
        AppDriver.click(withText(specs.getWindow().getDecorView(), "标准"));
        assertEquals("颜色：灰色，尺寸：标准", AppDriver.text(page, R.id.tv_specs));
        assertEquals("139", AppDriver.text(page, R.id.tv_price_integer));
        click(specs, R.id.tv_buy_now);

        Dialog pay = dialog();
        assertTrue(pay instanceof PayNowDialog);
        assertEquals("张三 浙江省杭州市西湖区文三路1号", text(pay, R.id.tv_name_address));
        for (int i = 0; i < 3; i++) {
            click(pay, R.id.iv_add);
        }
        assertEquals("3", text(pay, R.id.tv_num));
        // The total 417.00 is 3 × 139 with no freight added.
        assertEquals("¥ 417.00", text(pay, R.id.tv_price));
        ((android.widget.EditText) pay.findViewById(R.id.et_remark)).setText("周末送");
        click(pay, R.id.rl_pay_now);

        assertEquals("您还未安装微信客户端", toast());
        assertTrue(page.isFinishing());
        // The stored order has state 0, unpaid, the 417.00 total and the remark; stock at spec
        // index 1, gray and standard, is down to 0 after the three bought.
        JsonObject order = backend.store.table("orders").get(0);
        assertEquals(0, order.get("orderState").getAsInt());
        assertEquals("417.00", order.get("payAmt").getAsString());
        assertEquals("周末送", order.get("memo").getAsString());
        assertEquals(0, stock(lamp, 1));
        assertEquals(user.get("id").getAsString(), backend.last(Backend.UPDATE_PREFIX + Url.SAVE_SHOP_ORDER).str("userId"));
        // The payment request names the order by its orderNo.
        assertEquals(order.get("orderNo").getAsString(), backend.last(Backend.UPDATE_PREFIX + Url.GET_PAY_INFO).str("orderPayNo"));

        // The payment callback from wechatPays(0) opens the result screen, which reads 支付成功.
        Activity result = AppDriver.next(wechatPays(0));
        assertTrue(result instanceof PayResultActivity);
        assertEquals("支付成功", AppDriver.text(result, R.id.tv_pay_result));

        page = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
                .putExtra("id", lamp.get("id").getAsString()));
        // With that spec sold out, the page now starts on white and standard, and choosing gray
        // and standard again only toasts 暂不支持选购.
        assertEquals("颜色：白色，尺寸：标准", AppDriver.text(page, R.id.tv_specs));
        AppDriver.click(page, R.id.ll_specs);
        specs = dialog();
        AppDriver.click(withText(specs.getWindow().getDecorView(), "灰色"));
        AppDriver.click(withText(specs.getWindow().getDecorView(), "标准"));
        assertEquals("暂不支持选购", toast());
    }

    @Test
    public void quickBuySendsTheUserAndTotalsQuantityWithFreight() {
        JsonObject user = signedIn("13900000060");
        address(user, "张三", "文三路1号", 1);
        JsonObject scale = scale(3);
        Activity confirm = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("goodsEntity", new Gson().fromJson(scale, GoodsEntity.class)));
        assertEquals("确认订单", AppDriver.text(confirm, R.id.tv_title));
        assertEquals("浙江省杭州市西湖区文三路1号", AppDriver.text(confirm, R.id.tv_address));
        // This quick-buy screen's quantity field shows the return-policy line rather than a count.
        assertEquals("七天无理由退货", AppDriver.text(confirm, R.id.tv_goods_num));

        AppDriver.click(confirm, R.id.iv_add);
        // One press makes two scales: 398.00 is 2 × 199, and the 408 to pay adds the 10.00 freight
        // stored on the order.
        assertEquals("¥ 398.00", AppDriver.text(confirm, R.id.tv_price));
        assertEquals("408", AppDriver.text(confirm, R.id.tv_price_integer_pay));
        AppDriver.click(confirm, R.id.rl_pay_now);

        assertEquals("您还未安装微信客户端", toast());
        assertTrue(confirm.isFinishing());
        assertEquals(user.get("id").getAsString(), backend.last(Backend.UPDATE_PREFIX + Url.SAVE_SHOP_ORDER).str("userId"));
        JsonObject order = backend.store.table("orders").get(0);
        assertEquals("408.00", order.get("payAmt").getAsString());
        assertEquals("10.00", order.get("totalFreight").getAsString());
        assertEquals("张三", order.get("receiveMan").getAsString());
        // Stock at index 0 is 1 after the two bought.
        assertEquals(1, stock(scale, 0));
    }
}
