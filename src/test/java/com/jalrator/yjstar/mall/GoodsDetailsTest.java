/*
 * Walks a product's detail page with a signed-in user who has two saved addresses. It checks the
 * shown title, price, spec, sales, freight and labels, the labels dialog, and a spec that cannot
 * be bought. It then chooses, edits and deletes the shipping address through the address dialog. A
 * second test checks customer service and the cart reached from the same page.
 */
package com.jalrator.yjstar.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.mine.activity.AddTravelersActivity;
import com.jalrator.yjstar.warning.activity.GoodsDetailsActivity;
import com.jalrator.yjstar.warning.activity.ShoppingCartActivity;
import com.jalrator.yjstar.warning.widget.PayNowDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A product's page (details, labels, specs, the address to ship to), customer service and the cart. */
public class GoodsDetailsTest extends MallTest {

    /**
     * Opens the detail page for a product row, passing a productTag label text.
     */
    private Activity open(JsonObject product) {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
                .putExtra("id", product.get("id").getAsString()).putExtra("productTag", "新品 "));
    }

    @Test
    public void productPageShowsDetailsLabelsAndPicksEditsDeletesAddresses() {
        JsonObject user = signedIn("13900000058");
        address(user, "张三", "文三路1号", 1);
        address(user, "李四", "西溪路2号", 0);
        // This lamp's page starts on gray and standard at 139, and choosing white below only
        // brings the 暂不支持选购 toast.
        Activity page = open(lamp(0, 4));

        assertEquals("柔光助眠香薰灯", AppDriver.text(page, R.id.tv_title));
        assertEquals("139", AppDriver.text(page, R.id.tv_price_integer));
        assertEquals("颜色：灰色，尺寸：标准", AppDriver.text(page, R.id.tv_specs));
        assertEquals("已售200+", AppDriver.text(page, R.id.tv_sale));
        assertEquals("快递：免运费", AppDriver.text(page, R.id.tv_cost));
        assertEquals("正品保障 · 极速发货", ((TextView) page.findViewById(R.id.ll_label).findViewById(R.id.tv_label)).getText().toString());
        // The page ships to the address added with 1 as its last argument, shown as province,
        // city, district and street.
        assertEquals("配送至：浙江省杭州市西湖区文三路1号", AppDriver.text(page, R.id.tv_address));

        AppDriver.click(page, R.id.ll_label);
        Dialog labels = dialog();
        // The labels dialog lists two entries, one of them the 48-hour shipping promise.
        assertEquals(2, ((RecyclerView) labels.findViewById(R.id.rv_rights_protection)).getAdapter().getItemCount());
        assertTrue(withText(labels.getWindow().getDecorView(), "付款后48小时内发货") != null);
        click(labels, R.id.iv_close);

        AppDriver.click(page, R.id.ll_specs);
        Dialog specs = dialog();
        AppDriver.click(withText(specs.getWindow().getDecorView(), "白色"));
        AppDriver.click(withText(specs.getWindow().getDecorView(), "标准"));
        assertEquals("暂不支持选购", toast());
        click(specs, R.id.iv_close);

        AppDriver.click(page, R.id.ll_address);
        Dialog addresses = dialog();
        // Rows are found by their text; picking the second address and confirming changes the
        // page's ship-to line.
        AppDriver.click(row(addresses.findViewById(R.id.rv_common_address), "浙江省杭州市西湖区西溪路2号"));
        click(addresses, R.id.tv_confirm);
        assertEquals("配送至：浙江省杭州市西湖区西溪路2号", AppDriver.text(page, R.id.tv_address));

        guardLetsGo();
        AppDriver.click(page, R.id.ll_address);
        addresses = dialog();
        AppDriver.click(row(addresses.findViewById(R.id.rv_common_address), "李四").findViewById(R.id.tv_modify));
        // Modify opens the address editor, and after submitting, the page shows the edited street.
        Activity edit = AppDriver.next(page);
        assertTrue(edit instanceof AddTravelersActivity);
        AppDriver.type(edit, R.id.et_address, "西溪路8号");
        AppDriver.click(edit, R.id.tv_submit);
        assertEquals("配送至：浙江省杭州市西湖区西溪路8号", AppDriver.text(page, R.id.tv_address));

        guardLetsGo();
        AppDriver.click(page, R.id.ll_address);
        addresses = dialog();
        RecyclerView list = addresses.findViewById(R.id.rv_common_address);
        // Deleting the chosen address goes through a confirm dialog; afterwards one address is
        // left in both the list and the common_info table, and the page has no address.
        AppDriver.click(row(list, "李四").findViewById(R.id.tv_delete));
        click(dialog(), R.id.tv_confirm);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, backend.store.table("common_info").size());
        assertEquals("请选择地址", AppDriver.text(page, R.id.tv_address));
        // Buying with no address gives the choose-an-address toast and no payment dialog.
        AppDriver.click(page, R.id.tv_buy_now);
        assertEquals("请选择地址", toast());
        assertFalse(dialog() instanceof PayNowDialog);
    }

    @Test
    public void customerServiceNeedsWeChatAndTheCartShowsItsGoods() {
        signedIn("13900000062");
        Activity page = open(scale(3));
        AppDriver.click(page, R.id.ll_customer_support);
        assertEquals("您还未安装微信客户端", toast());

        AppDriver.click(page, R.id.ll_go_to_cart);
        Activity cart = AppDriver.next(page);
        assertTrue(cart instanceof ShoppingCartActivity);
        assertEquals("购物车", AppDriver.text(cart, R.id.tv_title));
        // The cart is expected to hold four rows for this user.
        assertEquals(4, ((RecyclerView) cart.findViewById(R.id.rv_shopping_cart)).getAdapter().getItemCount());
    }
}
