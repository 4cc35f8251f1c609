package com.jalrator.yjstar.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.activity.StoreManageActivity;
import com.jalrator.yjstar.utils.DateTimeUtils;

import org.junit.Test;

import java.io.File;

/** Jobs #63-#76: the store workspace of a signed-in staff member (waiter 13900001201 of store 501 in the seed). */
public class StoreTest extends AppTest {
    static final String WAITER = "13900001201";
    static final File SHOTS = new File("target/store");

    /** A signed-in staff member with the given login_permission. */
    JsonObject staff(int permission) {
        JsonObject user = signedIn(WAITER);
        user.addProperty("login_permission", permission);
        return user;
    }

    /** The workspace as Home's sign-in tile opens it. */
    Activity workspace(int permission) {
        staff(permission);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StoreManageActivity.class);
        intent.putExtra("phoneNumber", WAITER);
        intent.putExtra("loginPermission", permission);
        return AppDriver.start(intent);
    }

    JsonObject row(String table, String... pairs) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            row.addProperty(pairs[i], pairs[i + 1]);
        }
        return backend.store.insert(table, row);
    }

    static String today() {
        return DateTimeUtils.timeToDayStr(DateTimeUtils.getCurrentDate());
    }

    @Test
    public void job63_signInTileOpensWorkspaceWithKpis() throws Exception {
        staff(2);
        row("customers", "name", "张三", "phone", "13700000001", "fwshopfront_id", "501", "join_time", today());
        row("customers", "name", "李四", "phone", "13700000002", "fwshopfront_id", "501", "join_time", "2020-01-02");
        row("customers", "name", "他店", "phone", "13700000003", "fwshopfront_id", "502", "join_time", today());
        row("sale_orders", "shopfront_id", "501", "sale_date", today(), "total_amount_receivable", "300", "total_amount_actually", "280");
        Activity main = openApp();
        AppDriver.click(main, R.id.ll_sign_in);
        Activity store = AppDriver.next(main);
        AppDriver.until(() -> AppDriver.text(store, R.id.tv_customer_total).equals("2"));
        assertEquals("东湖健康驿站", AppDriver.text(store, R.id.tv_store));
        assertEquals("1", AppDriver.text(store, R.id.tv_customer_count));
        assertEquals("300", AppDriver.text(store, R.id.tv_amount_receivable));
        assertEquals("280", AppDriver.text(store, R.id.tv_amount_actually));
        AppDriver.click(store, R.id.ll_yesterday);
        AppDriver.until(() -> AppDriver.text(store, R.id.tv_customer_count).equals("0"));
        assertEquals("day", backend.last(com.jalrator.yjstar.utils.Url.STATISTICS_DATA).str("date_type"));
        AppDriver.click(store, R.id.ll_this_month);
        AppDriver.until(() -> backend.last(com.jalrator.yjstar.utils.Url.STATISTICS_DATA).str("date_type").equals("month"));
        AppDriver.save(store, SHOTS, "63-workspace");
    }
}
