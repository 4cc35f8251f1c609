/*
 * Seeds a product label and a product class, then browses the mall tab. It checks the labelled
 * lamp in the hot list and a category chip and a keyword search that scroll to their goods. It
 * also covers the sign-in that opening goods needs, and quick-buy from a grouped row into order
 * confirmation.
 */
package com.jalrator.yjstar.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.activity.LoginActivity;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.activity.ConfirmOrderActivity;
import com.jalrator.yjstar.warning.activity.GoodsDetailsActivity;
import com.jalrator.yjstar.warning.bean.GoodsEntity;
import com.jalrator.yjstar.warning.fragment.MallFragment;

import org.junit.Test;
import org.robolectric.Shadows;

/** The mall tab's hot and grouped goods, a category chip and a search scrolling to their goods. */
public class MallBrowseTest extends MallTest {

    @Test
    public void mallShowsLabelledGoodsScrollsToThemAndOpensThemOnceSignedIn() {
        JsonObject label = new JsonObject();
        label.addProperty("type_id", "PRODUCT_LABEL");
        label.addProperty("code", "m1");
        label.addProperty("name", "限时特惠");
        // Label code m1 has the name 限时特惠; the lamp below carries the code, and the mall shows the
        // name.
        backend.store.insert("dict_items", label);
        JsonObject cls = new JsonObject();
        cls.addProperty("cls_name", "居家好物");
        cls.addProperty("sort", 99);
        backend.store.insert("product_classes", cls);
        JsonObject lamp = lamp(5, 5);
        lamp.addProperty("product_label", "m1");
        // The scale is put in the new class, which the category chip and the group rows below find
        // by its name.
        scale(2).addProperty("cls_id", cls.get("id").getAsString());

        Activity main = openApp();
        // A dialog may open on launch; it is confirmed so that the tab click reaches the main
        // screen.
        if (dialog() != null) {
            click(dialog(), R.id.tv_confirm);
        }
        AppDriver.click(main, R.id.rl_report);
        // Waits for the mall content to load, seen as the scale's name on screen.
        AppDriver.until(() -> AppDriver.screenText(main).contains("轻盈体重秤"));
        assertTrue(backend.last(Url.HOME_PICTURE) != null);
        // The mall's views are reached through its fragment, found by type among the activity's
        // fragments.
        View mall = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MallFragment).findFirst().get().getView();
        RecyclerView hot = mall.findViewById(R.id.rv_hot_goods);
        assertTrue(withText(row(hot, "星空香薰灯"), "限时特惠 ") != null);

        NestedScrollView scroll = mall.findViewById(R.id.nested_scroll_view);
        AppDriver.click(row(mall.findViewById(R.id.rv_category), "居家好物"));
        int atCategory = scroll.getScrollY();
        assertTrue(atCategory > 0);
        // Scrolling back to the top first lets the search's position be compared with the
        // category's.
        scroll.scrollTo(0, 0);
        ((TextView) mall.findViewById(R.id.et_search)).setText("体重");
        AppDriver.click(mall.findViewById(R.id.tv_search));
        // The search for the scale's word lands further down than the category chip did.
        assertTrue(scroll.getScrollY() > atCategory);

        AppDriver.click(row(hot, "星空香薰灯"));
        // Before sign-in, tapping a product starts the login screen instead of the details.
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        signedIn("13900000057");
        guardLetsGo();
        AppDriver.click(row(hot, "星空香薰灯"));
        Intent details = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(lamp.get("id").getAsString(), details.getStringExtra("id"));
        // The label name, with its trailing space, is passed on as productTag.
        assertEquals("限时特惠 ", details.getStringExtra("productTag"));

        guardLetsGo();
        RecyclerView groups = mall.findViewById(R.id.rv_goods_classification);
        AppDriver.click(row(groups, "轻盈体重秤").findViewById(R.id.ll_pay_now));
        Activity confirm = AppDriver.next(main);
        assertTrue(confirm instanceof ConfirmOrderActivity);
        assertEquals("轻盈体重秤", ((GoodsEntity) confirm.getIntent().getSerializableExtra("goodsEntity")).getProduct_name());
        assertEquals("轻盈体重秤", AppDriver.text(confirm, R.id.tv_goods_name));
    }
}
