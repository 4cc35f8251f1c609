/*
 * Drives the store workspace screens end to end against the test backend. Each test signs in the
 * seeded staff member with a login_permission, seeds rows and walks through tiles, lists and entry
 * forms, then checks both the stored rows and the screens. Helpers share one pattern: row inserts
 * string-valued rows, tile clicks and returns the started screen, and confirm accepts the latest
 * dialog with its preselected entry. Photo helpers grant the media permission, answer the form's
 * picker result and wait for the upload to add a files row. Many tests save a picture of the final
 * screen under target/store.
 */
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The store workspace of a signed-in staff member (waiter 13900001201 of store 501 in the seed). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest extends AppTest {
    /**
     * Used both for the sign-in and as the phoneNumber extra; one test deletes the waiters row
     * with this phone.
     */
    static final String WAITER = "13900001201";
    /**
     * Directory that AppDriver.save writes screen pictures into.
     */
    static final File SHOTS = new File("target/store");

    /** A signed-in staff member with the given login_permission. */
    JsonObject staff(int permission) {
        // The permission is set on the object that signedIn returns; the tests use 1 (refused the
        // warehouse tile), 2 (allowed it) and 9 (all stores).
        JsonObject user = signedIn(WAITER);
        user.addProperty("login_permission", permission);
        return user;
    }

    /** The workspace as Home's sign-in tile opens it. */
    Activity workspace(int permission) {
        // The same permission goes to the user row and to the loginPermission extra, so the screen
        // and the backend see one value.
        staff(permission);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StoreManageActivity.class);
        intent.putExtra("phoneNumber", WAITER);
        intent.putExtra("loginPermission", permission);
        return AppDriver.start(intent);
    }

    /**
     * Same shape as in the start tests: keys and values alternate, an odd count overruns pairs[i +
     * 1], and each value is stored as a string.
     */
    JsonObject row(String table, String... pairs) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            row.addProperty(pairs[i], pairs[i + 1]);
        }
        return backend.store.insert(table, row);
    }


    /** Confirms the picker (or other dialog) shown last with its preselected or given row. */
    static void confirm() {
        // Only the latest dialog is clicked, so each call has to follow the click that opened the
        // picker it means.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        AppDriver.click(dialog.findViewById(R.id.tv_confirm));
    }

    /** A store customer of store 501 served by waiter 601. */
    JsonObject customer(String name, String phone) {
        // Every customer made here shares store 501, waiter 601 and a join_time of today, so they
        // count in the waiter's own lists and in today's figures.
        return row("customers", "name", name, "phone", phone, "sex", "1", "age", "60", "channel", "0",
                "fwshopfront_id", "501", "fwshopfront_name", "东湖健康驿站", "waiter_id", "601", "waiter_name", "王芳",
                "join_time", today());
    }

    /** Picks the customer found by a keyword in the entry form's search box. */
    static void pickCustomer(Activity entry, String keyword) {
        // The keyword can be a name or a phone, since both are used below; the search result
        // picker is then accepted with its first entry.
        AppDriver.type(entry, R.id.et_search, keyword);
        AppDriver.click(entry, R.id.tv_search);
        confirm();
    }

    /** Clicks a workspace tile (or a list's add button) and returns the screen it starts. */
    static Activity tile(Activity from, int id) {
        // AppDriver.next(from) yields the screen started by from, so the clicked tile must start
        // exactly one screen.
        AppDriver.click(from, id);
        return AppDriver.next(from);
    }

    /** Clicks a row of a list (laid out first when its window has not been). */
    static void clickRow(androidx.recyclerview.widget.RecyclerView rv, int position) {
        // getChildAt indexes laid-out child views, so position must lie within the rows laidOut
        // produced.
        AppDriver.click(laidOut(rv).getChildAt(position));
    }

    /** Lays a list out (with the lists in its rows) when its window has not. */
    static androidx.recyclerview.widget.RecyclerView laidOut(androidx.recyclerview.widget.RecyclerView rv) {
        // Layout runs only when fewer children exist than adapter items, at a fixed 720 by 1280
        // pixel size. For example, an adapter with 4 items and 0 children is measured and laid
        // out, while one whose 4 rows are already children is left alone.
        if (rv.getChildCount() < rv.getAdapter().getItemCount()) {
            rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 720, 1280);
        }
        return rv;
    }

    /** Taps the entry form's add tile and answers the picker with the given files. */
    static void answerPicker(Activity entry, File... files) {
        // The media permission is granted before the add tile is tapped.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        androidx.recyclerview.widget.RecyclerView photos = entry.findViewById(R.id.rv_photo);
        // The last row of the photo list is the add tile, so its index is itemCount - 1.
        clickRow(photos, photos.getAdapter().getItemCount() - 1);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker =
                org.robolectric.Shadows.shadowOf(entry).getNextStartedActivityForResult();
        // The first file seeds the ClipData and the rest are added as items, so at least one file
        // is required or files[0] throws.
        android.content.ClipData picked = android.content.ClipData.newRawUri("", android.net.Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            picked.addItem(new android.content.ClipData.Item(android.net.Uri.fromFile(files[i])));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        // The result is delivered as RESULT_OK against the very intent the form started, which is
        // how the form gets the picked files.
        org.robolectric.Shadows.shadowOf(entry).receiveResult(picker.intent, Activity.RESULT_OK, result);
    }

    /** A small photo in the entry form's cache. */
    static File photo(Activity entry) throws Exception {
        // A 40 by 30 RGB PNG written with ImageIO into the form's cache directory, named photo.png
        // so uploads can be recognised by name.
        File photo = new File(entry.getCacheDir(), "photo.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        return photo;
    }

    /** Answers the entry form's picker with a small photo; waits for its upload. */
    void pickPhoto(Activity entry) throws Exception {
        // Counts files rows first and then waits for exactly one more, so one picked photo must
        // produce one upload.
        int uploads = backend.store.table("files").size();
        answerPicker(entry, photo(entry));
        AppDriver.until(() -> backend.store.table("files").size() == uploads + 1);
        AppDriver.pass(300);
    }

    /** Fills the new-customer part of an entry form: name, age, phone, sex and channel. */
    static void fillCustomer(Activity entry, String name, String age, String phone) {
        // The sex and channel pickers are accepted with their preselected entries; the
        // add-customer test shows the stored channel_name coming from that default.
        AppDriver.type(entry, R.id.et_name, name);
        AppDriver.type(entry, R.id.et_age, age);
        AppDriver.type(entry, R.id.et_phone, phone);
        AppDriver.click(entry, R.id.ll_sex);
        confirm();
        AppDriver.click(entry, R.id.ll_source_channel);
        confirm();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String today() {
        // Today's date as DateTimeUtils formats it, so seeded join_time and sale_date values fall
        // on the day the screens count.
        return DateTimeUtils.timeToDayStr(DateTimeUtils.getCurrentDate());
    }

    @Test
    public void signInTileOpensWorkspaceWithKpis() throws Exception {
        // Permission 2 here, then the workspace is reached through the main screen's sign-in tile
        // rather than a direct start.
        staff(2);
        // Three customers: two of store 501 (one joined today, one long ago) and one of store 502.
        // The expected figures are 2 in total for store 501 and 1 for today.
        row("customers", "name", "张三", "phone", "13700000001", "fwshopfront_id", "501", "join_time", today());
        row("customers", "name", "李四", "phone", "13700000002", "fwshopfront_id", "501", "join_time", "2020-01-02");
        row("customers", "name", "他店", "phone", "13700000003", "fwshopfront_id", "502", "join_time", today());
        row("sale_orders", "shopfront_id", "501", "sale_date", today(), "total_amount_receivable", "300", "total_amount_actually", "280");
        // Two recharges of store 501 today: consume_type "1" for 500 feeds the recharge figure and
        // consume_type "2" for 230 the consume figure.
        row("recharges", "shopfront_id", "501", "consume_type", "1", "amount", "500", "create_time", today() + " 09:00:00");
        row("recharges", "shopfront_id", "501", "consume_type", "2", "amount", "230", "create_time", today() + " 10:00:00");
        Activity main = openApp();
        AppDriver.click(main, R.id.ll_sign_in);
        Activity store = AppDriver.next(main);
        // Waiting on the total first means the other figures below are read after the statistics
        // have arrived.
        AppDriver.until(() -> AppDriver.text(store, R.id.tv_customer_total).equals("2"));
        assertEquals("东湖健康驿站", AppDriver.text(store, R.id.tv_store));
        assertEquals("1", AppDriver.text(store, R.id.tv_customer_count));
        assertEquals("300", AppDriver.text(store, R.id.tv_amount_receivable));
        assertEquals("280", AppDriver.text(store, R.id.tv_amount_actually));
        assertEquals("500", AppDriver.text(store, R.id.tv_recharge_amount));
        assertEquals("230", AppDriver.text(store, R.id.tv_consume_amount));
        AppDriver.click(store, R.id.ll_yesterday);
        // Yesterday has no new customer, so the count drops from 1 to 0.
        AppDriver.until(() -> AppDriver.text(store, R.id.tv_customer_count).equals("0"));
        // Yesterday still asks for date_type "day"; the month tile asks for "month".
        assertEquals("day", backend.last(com.jalrator.yjstar.utils.Url.STATISTICS_DATA).str("date_type"));
        AppDriver.click(store, R.id.ll_this_month);
        AppDriver.until(() -> backend.last(com.jalrator.yjstar.utils.Url.STATISTICS_DATA).str("date_type").equals("month"));
        AppDriver.save(store, SHOTS, "63-workspace");
    }

    @Test
    public void addCustomerThenSamePhoneRefused() throws Exception {
        // With permission 1 the list is the waiter's own: of the three seeded customers only the
        // one served by waiter 601 may appear.
        Activity store = workspace(1);
        customer("张三", "13700000001");
        row("customers", "name", "同店他人", "phone", "13700000011", "fwshopfront_id", "501", "waiter_id", "602", "join_time", today());
        row("customers", "name", "他店客户", "phone", "13700000012", "fwshopfront_id", "502", "waiter_id", "603", "join_time", today());
        Activity list = tile(store, R.id.ll_user);
        AppDriver.until(() -> AppDriver.screenText(list).contains("张三"));
        assertTrue(!AppDriver.screenText(list).contains("同店他人") && !AppDriver.screenText(list).contains("他店客户"));
        Activity entry = tile(list, R.id.ll_add);
        fillCustomer(entry, "赵六", "58", "13700000009");
        pickPhoto(entry);
        AppDriver.click(entry, R.id.tv_submit);
        AppDriver.until(() -> backend.last(com.jalrator.yjstar.utils.Url.INSERT_CUSTOMER) != null);
        // The stored row must take store 501 and waiter 601 from the staff record, the channel
        // from the picker default, and cover_url from the uploaded photo.
        JsonObject added = backend.store.first("customers", r -> "13700000009".equals(r.get("phone").getAsString()));
        assertEquals("赵六", added.get("name").getAsString());
        assertEquals("501", added.get("fwshopfront_id").getAsString());
        assertEquals("601", added.get("waiter_id").getAsString());
        assertEquals("门店到访", added.get("channel_name").getAsString());
        assertTrue(added.get("cover_url").getAsString().matches("http://.*photo\\.png"));
        AppDriver.save(entry, SHOTS, "66-customer");

        Activity again = tile(list, R.id.ll_add);
        // A second form with the same phone and no photo must be refused, leaving one row with
        // that phone.
        fillCustomer(again, "赵六", "58", "13700000009");
        AppDriver.click(again, R.id.tv_submit);
        AppDriver.until(() -> "客户已存在".equals(toast()));
        assertEquals(1, backend.store.where("customers", r -> "13700000009".equals(r.get("phone").getAsString())).size());
    }

    @Test
    public void recordSaleThenListAndMonthTotals() throws Exception {
        Activity store = workspace(1);
        customer("张三", "13700000001");
        Activity list = tile(store, R.id.ll_sale);
        Activity entry = tile(list, R.id.ll_add);
        // The sale form needs a customer before goods are chosen.
        pickCustomer(entry, "张三");
        AppDriver.click(entry, R.id.ll_goods);
        android.app.Dialog goods = ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView rv = goods.findViewById(R.id.rv_goods);
        // Waits for at least three goods before taking the first one.
        AppDriver.until(() -> rv.getAdapter().getItemCount() >= 3);
        clickRow(rv, 0);
        AppDriver.click(goods.findViewById(R.id.tv_confirm));
        // The typed 280 becomes the actually paid amount stored on the order.
        AppDriver.type(entry, R.id.et_discount_amount, "280");
        AppDriver.settle();
        AppDriver.click(entry, R.id.tv_submit);
        AppDriver.until(() -> backend.store.table("sale_orders").size() == 1);
        JsonObject order = backend.store.table("sale_orders").get(0);
        assertEquals("张三", order.get("customer_name").getAsString());
        assertEquals("280", order.get("total_amount_actually").getAsString());
        JsonObject sold = backend.store.table("item_sales").get(0);
        // The sold item starts with a residual_value of 10, the count that a service visit later
        // takes from.
        assertEquals("10", sold.get("residual_value").getAsString());
        AppDriver.save(entry, SHOTS, "68-sale");
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.rv_record_list);
        // The sale list opened before the sale refreshes to show one row.
        AppDriver.until(() -> AppDriver.rows(rows) == 1);
        Activity again = tile(store, R.id.ll_sale);
        // The sale tile opened afresh shows the month totals: one sale, 280 paid.
        AppDriver.until(() -> "280".equals(AppDriver.text(again, R.id.tv_value_three)));
        assertEquals("1", AppDriver.text(again, R.id.tv_value_one));
    }

    @Test
    public void goodsPickedAgainKeepOnlyTheChosenOnes() throws Exception {
        // An extra item for store 501, which raises the goods list to four.
        row("store_items", "id", "7011", "query_project", "1", "shopfront_id", "501", "item_name", "艾灸理疗20次卡",
                "product_name", "艾灸理疗", "billing_type", "1", "package_value", "20", "costs", "500");
        Activity store = workspace(1);
        customer("张三", "13700000001");
        Activity entry = tile(tile(store, R.id.ll_sale), R.id.ll_add);
        pickCustomer(entry, "张三");
        AppDriver.click(entry, R.id.ll_goods);
        android.app.Dialog goods = ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView rv = goods.findViewById(R.id.rv_goods);
        AppDriver.until(() -> rv.getAdapter().getItemCount() == 4);
        // Picks only the fourth row; reopening the goods dialog must then show a count of 1, so
        // the first choice is kept without being doubled.
        clickRow(rv, 3);
        AppDriver.click(goods.findViewById(R.id.tv_confirm));
        AppDriver.click(entry, R.id.ll_goods);
        android.app.Dialog again = ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView list = again.findViewById(R.id.rv_goods);
        AppDriver.until(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("1", ((android.widget.TextView) again.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void serviceVisitUsesEntitlementAndRecordsVitals() throws Exception {
        Activity store = workspace(1);
        String id = customer("张三", "13700000001").get("id").getAsString();
        // An item sale with a residual_value of 10 that the visit consumes.
        row("item_sales", "customer_id", id, "item_id", "701", "product_name", "艾灸理疗", "billing_type", "1",
                "residual_value", "10", "sale_date", today());
        Activity list = tile(store, R.id.ll_service);
        Activity entry = tile(list, R.id.ll_add);
        // The customer is found by phone here rather than by name.
        pickCustomer(entry, "13700000001");
        AppDriver.click(entry, R.id.ll_experience_project);
        confirm();
        assertEquals("艾灸理疗", AppDriver.text(entry, R.id.tv_experience_project));
        AppDriver.type(entry, R.id.et_service_time, "40");
        // The before-pressure 150/95 is typed but the stored reading must carry the after value
        // 132, so the visit stores the after values as readings.
        AppDriver.type(entry, R.id.et_before_systolic_pressure, "150");
        AppDriver.type(entry, R.id.et_before_diastolic_pressure, "95");
        AppDriver.type(entry, R.id.et_after_systolic_pressure, "132");
        AppDriver.type(entry, R.id.et_after_diastolic_pressure, "85");
        AppDriver.type(entry, R.id.et_after_blood_sugar, "6.1");
        AppDriver.type(entry, R.id.et_after_pulse, "72");
        AppDriver.click(entry, R.id.tv_submit);
        AppDriver.until(() -> backend.store.table("service_records").size() == 1);
        JsonObject visit = backend.store.table("service_records").get(0);
        assertEquals("王芳", visit.get("waiter_name").getAsString());
        assertEquals("40", visit.get("service_time").getAsString());
        // One visit uses one unit: 10 becomes 9.
        assertEquals("9", backend.store.table("item_sales").get(0).get("residual_value").getAsString());
        JsonObject bp = backend.store.first("health_readings", r -> "blood_pressure".equals(r.get("kind").getAsString()));
        assertEquals("132", bp.get("systolic_blood_pressure").getAsString());
        assertEquals(id, bp.get("customer_id").getAsString());
        // The after blood sugar becomes exactly one blood_glucose reading.
        assertEquals(1, backend.store.where("health_readings", r -> "blood_glucose".equals(r.get("kind").getAsString())).size());
        AppDriver.save(entry, SHOTS, "69-service");
    }

    /** The values that the app sent under a key on a path, one per request. */
    java.util.List<String> sent(String path, String key) {
        // Collects the value under key from every recorded request on path, in the order received,
        // so the list size counts those requests.
        java.util.List<String> lists = new java.util.ArrayList<>();
        backend.received.stream().filter(c -> c.path.equals(path)).forEach(c -> lists.add(c.str(key)));
        return lists;
    }

    /**
     * Submits a form whose first request on a path fails with 服务繁忙, submits it again, and checks that both
     * requests carried the one uploaded photo under key.
     */
    void retryAfterBusySendsThePhoto(Activity form, String path, String key) throws Exception {
        // A one-element array lets the route lambda switch the flag off after the first call.
        boolean[] busy = {true};
        // The first request on path fails with status 500; later ones return null from the route.
        backend.route(path, call -> {
            if (busy[0]) {
                busy[0] = false;
                throw new backend.Backend.Fail(500, "服务繁忙");
            }
            return null;
        });
        AppDriver.click(form, R.id.tv_submit);
        AppDriver.until(() -> "服务繁忙".equals(toast()));
        // A real half-second pause before the second tap.
        Thread.sleep(500);
        AppDriver.click(form, R.id.tv_submit);
        AppDriver.until(() -> sent(path, key).size() == 2);
        // Both requests must carry one URL ending in photo.png with no comma, so the photo
        // uploaded once is sent again and not a second copy.
        assertTrue(sent(path, key).stream().allMatch(u -> u.matches("http://[^,]*photo\\.png")));
    }

    @Test
    public void retriedSubmitsSendTheSamePhotos() throws Exception {
        Activity store = workspace(1);
        Activity entry = tile(tile(store, R.id.ll_user), R.id.ll_add);
        fillCustomer(entry, "赵六", "58", "13700000009");
        pickPhoto(entry);
        // The customer form is retried first; the service form below repeats the same check with
        // its own key.
        retryAfterBusySendsThePhoto(entry, com.jalrator.yjstar.utils.Url.INSERT_CUSTOMER, "cover_url");

        String id = customer("张三", "13700000001").get("id").getAsString();
        row("item_sales", "customer_id", id, "item_id", "701", "product_name", "艾灸理疗", "billing_type", "1",
                "residual_value", "10", "sale_date", today());
        Activity visit = tile(tile(store, R.id.ll_service), R.id.ll_add);
        pickCustomer(visit, "张三");
        AppDriver.click(visit, R.id.ll_experience_project);
        confirm();
        AppDriver.type(visit, R.id.et_service_time, "40");
        pickPhoto(visit);
        retryAfterBusySendsThePhoto(visit, com.jalrator.yjstar.utils.Url.SERVICE_RECORD, "img_url");
    }

    @Test
    public void photosPickedAfterAFailedUploadAreUploaded() throws Exception {
        Activity entry = tile(tile(workspace(1), R.id.ll_user), R.id.ll_add);
        // An empty file, created so the picked pair holds one real photo and one empty one.
        File empty = new File(entry.getCacheDir(), "empty.png");
        empty.createNewFile();
        answerPicker(entry, photo(entry), empty);
        // The empty file makes the upload fail with a toast.
        AppDriver.until(() -> "请选择文件".equals(toast()));
        pickPhoto(entry);
        // Two photo.png uploads are expected after the failed batch and the later pick.
        assertEquals(2, backend.store.where("files", f -> f.get("name").getAsString().endsWith("photo.png")).size());
    }

    @Test
    public void photoPreviewComesBackAfterRecreation() throws Exception {
        Activity list = tile(workspace(1), R.id.ll_user);
        AppDriver.click(list, R.id.ll_add);
        // Built with its own controller from the intent the list started, so the form can be
        // recreated below.
        org.robolectric.android.controller.ActivityController<com.jalrator.yjstar.main.activity.RecordEntryActivity> controller =
                org.robolectric.Robolectric.buildActivity(com.jalrator.yjstar.main.activity.RecordEntryActivity.class,
                        org.robolectric.Shadows.shadowOf(list).getNextStartedActivity()).setup();
        AppDriver.settle();
        pickPhoto(controller.get());
        // Clicking the first photo opens its preview, which must survive recreation.
        clickRow(controller.get().findViewById(R.id.rv_photo), 0);
        controller.recreate();
        AppDriver.settle();
        androidx.fragment.app.DialogFragment preview = (androidx.fragment.app.DialogFragment)
                controller.get().getSupportFragmentManager().findFragmentByTag("imagePreview");
        assertTrue(((android.widget.ImageView) preview.getDialog().findViewById(R.id.photo_view)).getDrawable() != null);
    }

    @Test
    public void anotherCustomerDropsTheServicePickedBefore() throws Exception {
        Activity store = workspace(1);
        String id = customer("张三", "13700000001").get("id").getAsString();
        customer("李四", "13700000002");
        row("item_sales", "customer_id", id, "item_id", "701", "product_name", "艾灸理疗", "billing_type", "1",
                "residual_value", "10", "sale_date", today());
        Activity entry = tile(tile(store, R.id.ll_service), R.id.ll_add);
        pickCustomer(entry, "张三");
        AppDriver.click(entry, R.id.ll_experience_project);
        // A service is chosen for the first customer; picking another customer must clear it.
        confirm();
        pickCustomer(entry, "李四");
        AppDriver.type(entry, R.id.et_service_time, "40");
        AppDriver.click(entry, R.id.tv_submit);
        // Checked without waiting, so the refusal happens on the tap itself, and no request with
        // sale_id may be sent.
        assertEquals("请选择服务项目", toast());
        assertEquals(0, sent(com.jalrator.yjstar.utils.Url.SERVICE_RECORD, "sale_id").size());
    }

    @Test
    public void topUpRaisesBalance() throws Exception {
        Activity store = workspace(1);
        String id = customer("张三", "13700000001").get("id").getAsString();
        Activity entry = tile(store, R.id.ll_top_up);
        pickCustomer(entry, "张三");
        AppDriver.type(entry, R.id.et_discount_amount, "500");
        AppDriver.click(entry, R.id.tv_submit);
        AppDriver.until(() -> "请选择充值类型".equals(toast()));
        // After the refusal the type field still shows its prompt text.
        assertEquals("请选择充值类型", AppDriver.text(entry, R.id.tv_recharge_type));
        AppDriver.click(entry, R.id.ll_recharge_type);
        confirm();
        AppDriver.pass(600);
        AppDriver.click(entry, R.id.tv_submit);
        // The customer had no membership; the stored balance must become the 500 recharged, with
        // consume_type "1".
        AppDriver.until(() -> backend.store.table("recharges").size() == 1);
        JsonObject card = backend.store.first("memberships", r -> id.equals(r.get("customer_id").getAsString()));
        assertEquals("500", card.get("membership_amount").getAsString());
        assertEquals("1", backend.store.table("recharges").get(0).get("consume_type").getAsString());
        AppDriver.save(entry, SHOTS, "72-topup");
    }

    @Test
    public void settlementRefusedBeyondBalanceThenTakenOff() throws Exception {
        Activity store = workspace(1);
        String id = customer("张三", "13700000001").get("id").getAsString();
        // A balance of 200 for the customer.
        row("memberships", "customer_id", id, "membership_level", "1", "membership_amount", "200");
        Activity entry = tile(store, R.id.ll_write_off);
        pickCustomer(entry, "张三");
        AppDriver.click(entry, R.id.ll_goods);
        android.app.Dialog goods = ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView rv = goods.findViewById(R.id.rv_goods);
        AppDriver.until(() -> rv.getAdapter().getItemCount() == 2);
        clickRow(rv, 0);
        AppDriver.click(goods.findViewById(R.id.tv_confirm));
        AppDriver.type(entry, R.id.et_discount_amount, "500");
        // Typing 500 leaves 270.00 in the field, so the amount is held at 270.
        assertEquals("270.00", AppDriver.text(entry, R.id.et_discount_amount));
        AppDriver.click(entry, R.id.tv_submit);
        // 270 exceeds the balance of 200, so the settlement is refused and no sale order is
        // stored.
        AppDriver.until(() -> "会员余额不足".equals(toast()));
        assertTrue(backend.store.table("sale_orders").isEmpty());
        JsonObject card = backend.store.first("memberships", r -> id.equals(r.get("customer_id").getAsString()));
        // Raises the balance on the stored row itself, which the later assertion on the same
        // object also relies on.
        card.addProperty("membership_amount", "500");
        AppDriver.pass(600);
        AppDriver.click(entry, R.id.tv_submit);
        AppDriver.until(() -> backend.store.table("sale_orders").size() == 1);
        // 500 minus the settled 270 leaves 230.00, and the recharge row records the outflow with
        // consume_type "2".
        assertEquals("230.00", card.get("membership_amount").getAsString());
        assertEquals("2", backend.store.table("recharges").get(0).get("consume_type").getAsString());
        AppDriver.save(entry, SHOTS, "73-settle");
    }

    @Test
    public void customerListTotalsAndPurchases() throws Exception {
        // With permission 2 both customers of the store are listed.
        Activity store = workspace(2);
        String id = customer("张三", "13700000001").get("id").getAsString();
        customer("李四", "13700000002");
        row("item_sales", "customer_id", id, "item_id", "701", "product_name", "艾灸理疗", "billing_type", "1",
                "residual_value", "8", "sale_date", today());
        Activity list = tile(store, R.id.ll_user);
        AppDriver.until(() -> AppDriver.screenText(list).contains("李四"));
        // Both header figures are 2 for the two customers.
        assertEquals("2", AppDriver.text(list, R.id.tv_value_one));
        assertEquals("2", AppDriver.text(list, R.id.tv_value_two));
        AppDriver.type(list, R.id.et_search, "张三");
        AppDriver.click(list, R.id.tv_search);
        // The search must drop the other customer before the first row is clicked.
        AppDriver.until(() -> !AppDriver.screenText(list).contains("李四"));
        clickRow(list.findViewById(R.id.rv_record_list), 0);
        Activity detail = AppDriver.next(list);
        AppDriver.until(() -> AppDriver.screenText(detail).contains("艾灸理疗"));
        // The detail screen asks for services by the clicked customer's id.
        assertEquals(id, backend.last(com.jalrator.yjstar.utils.Url.SERVICE_LIST).str("customer_id"));
        AppDriver.save(detail, SHOTS, "65-customer");
    }

    @Test
    public void logCommunicationThenListed() throws Exception {
        Activity store = workspace(1);
        customer("张三", "13700000001");
        Activity list = tile(store, R.id.ll_communication);
        Activity entry = tile(list, R.id.ll_add);
        pickCustomer(entry, "张三");
        AppDriver.click(entry, R.id.ll_communicate_type);
        confirm();
        AppDriver.click(entry, R.id.ll_communicate_method);
        confirm();
        AppDriver.click(entry, R.id.tv_submit);
        // Type and method come from picker defaults, but content is required and refused when
        // empty.
        AppDriver.until(() -> "请输入沟通内容".equals(toast()));
        AppDriver.type(entry, R.id.et_communicate_content, "电话回访，血压平稳");
        AppDriver.pass(600);
        AppDriver.click(entry, R.id.tv_submit);
        AppDriver.until(() -> backend.store.table("chats").size() == 1);
        JsonObject chat = backend.store.table("chats").get(0);
        // The stored names are the defaults the two pickers preselect.
        assertEquals("回访", chat.get("type_name").getAsString());
        assertEquals("电话", chat.get("channel_name").getAsString());
        androidx.recyclerview.widget.RecyclerView rv = list.findViewById(R.id.rv_record_list);
        AppDriver.until(() -> AppDriver.rows(rv) == 1);
        AppDriver.save(entry, SHOTS, "70-chat");
        clickRow(rv, 0);
        Activity detail = AppDriver.next(list);
        // The detail screen shows the customer's phone and the chosen method.
        assertEquals("13700000001", AppDriver.text(detail, R.id.et_phone));
        assertEquals("电话", AppDriver.text(detail, R.id.tv_communicate_method));
        AppDriver.save(detail, SHOTS, "70-chat-detail");
    }

    @Test
    public void warehousesForManagersOnly() throws Exception {
        Activity store = workspace(2);
        Activity list = tile(store, R.id.ll_warehouse);
        AppDriver.until(() -> AppDriver.screenText(list).contains("东湖主仓"));
        // One seeded warehouse must appear and the other must not.
        assertTrue(!AppDriver.screenText(list).contains("光谷仓"));
        clickRow(list.findViewById(R.id.rv_record_list), 0);
        Activity detail = AppDriver.next(list);
        AppDriver.until(() -> AppDriver.screenText(detail).contains("CK001"));
        AppDriver.save(detail, SHOTS, "74-warehouse");
    }

    @Test
    public void waiterRefusedWarehouse() {
        Activity store = workspace(1);
        AppDriver.click(store, R.id.ll_warehouse);
        // Permission 1 is refused the warehouse tile with a toast.
        AppDriver.until(() -> "没有权限，请联系系统管理员".equals(toast()));
    }

    @Test
    public void staffWithoutAStaffRecordIsRefused() {
        // Removes the waiters row for the signed-in phone, so the staff member has no staff
        // record.
        backend.store.remove("waiters", row -> WAITER.equals(row.get("phone").getAsString()));
        Activity store = workspace(1);
        AppDriver.click(store, R.id.ll_statistics);
        AppDriver.until(() -> "没有权限，请联系系统管理员".equals(toast()));
        // Clearing the toast makes the second wait pass only on a new refusal.
        ShadowToast.reset();
        AppDriver.click(store, R.id.ll_sale);
        AppDriver.until(() -> "没有权限，请联系系统管理员".equals(toast()));
    }

    @Test
    public void paymentQrOpens() throws Exception {
        Activity store = workspace(1);
        Activity pay = tile(store, R.id.ll_scan_payment);
        assertEquals("com.jalrator.yjstar.main.activity.ScanPaymentActivity", pay.getClass().getName());
        java.util.ArrayList<android.view.View> code = new java.util.ArrayList<>();
        // The payment code image is found by its content description, not by id.
        pay.getWindow().getDecorView().findViewsWithText(code, "收款码", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(((android.widget.ImageView) code.get(0)).getDrawable() != null && code.get(0).isShown());
        AppDriver.save(pay, SHOTS, "76-payment");
    }

    @Test
    public void statisticsFromStoredRecords() throws Exception {
        Activity store = workspace(2);
        String id = customer("张三", "13700000001").get("id").getAsString();
        customer("李四", "13700000002");
        // One order of store 501 (300 due, 270 paid) and one of store 502; only the first may
        // count, giving one sale of 300 and 270.
        row("sale_orders", "customer_id", id, "shopfront_id", "501", "waiter_id", "601", "sale_date", today(),
                "total_amount_receivable", "300", "total_amount_actually", "270");
        row("sale_orders", "customer_id", id, "shopfront_id", "502", "waiter_id", "603", "sale_date", today(),
                "total_amount_receivable", "90", "total_amount_actually", "90");
        Activity stats = tile(store, R.id.ll_statistics);
        AppDriver.until(() -> "270".equals(AppDriver.text(stats, R.id.tv_sale_four)));
        assertEquals("2", AppDriver.text(stats, R.id.tv_customer_one));
        // The channel label is awaited separately from the figures.
        AppDriver.until(() -> "门店到访客户(人)".equals(AppDriver.text(stats, R.id.tv_customer_channel)));
        assertEquals("2", AppDriver.text(stats, R.id.tv_customer_three));
        assertEquals("1", AppDriver.text(stats, R.id.tv_sale_two));
        assertEquals("300", AppDriver.text(stats, R.id.tv_sale_three));
        AppDriver.save(stats, SHOTS, "75-statistics");
        Activity detail = tile(stats, R.id.rl_detail_two);
        AppDriver.until(() -> backend.last(com.jalrator.yjstar.utils.Url.SALE_STATISTICS_TOP) != null);
        // The sales detail asks for the staff member's store 501.
        assertEquals("501", backend.last(com.jalrator.yjstar.utils.Url.SALE_STATISTICS_TOP).str("shopfront_id"));
        AppDriver.save(detail, SHOTS, "75-sales");
    }

    @Test
    public void salesDetailsFollowStoreAndMonthAndABarShowsItsMonth() throws Exception {
        // Permission 9 starts on all stores.
        Activity store = workspace(9);
        String month = DateTimeUtils.getCurrentMonth();
        // The previous month in the same yyyy-MM form as month.
        String before = java.time.YearMonth.parse(month).minusMonths(1).toString();
        row("sale_orders", "shopfront_id", "501", "waiter_id", "601", "sale_date", today(),
                "total_amount_receivable", "300", "total_amount_actually", "270");
        row("sale_orders", "shopfront_id", "502", "waiter_id", "603", "sale_date", today(),
                "total_amount_receivable", "90", "total_amount_actually", "90");
        row("sale_orders", "shopfront_id", "502", "waiter_id", "603", "sale_date", before + "-01",
                "total_amount_receivable", "200", "total_amount_actually", "180");
        Activity detail = tile(tile(store, R.id.ll_statistics), R.id.rl_detail_two);
        // All stores this month: 300 + 90 = 390 due and 270 + 90 = 360 paid; the earlier month's
        // 200 is shown as well.
        AppDriver.until(() -> "390".equals(AppDriver.text(detail, R.id.tv_value_three)));
        assertEquals("360", AppDriver.text(detail, R.id.tv_value_four));
        assertEquals("200", AppDriver.text(detail, R.id.tv_value_five));

        com.github.mikephil.charting.charts.BarChart bars = detail.findViewById(R.id.bar_chart);
        AppDriver.until(() -> bars.getData() != null);
        // Draws the chart onto a bitmap of its size, so it has pixel dimensions for the
        // value-to-pixel transform and touch.
        bars.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(bars.getWidth(), bars.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        float[] bar = {11.3f, 100f};
        // Turns a chart value point into screen pixels on the left axis, and the tap below lands
        // there.
        bars.getTransformer(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT).pointValuesToPixel(bar);
        long now = android.os.SystemClock.uptimeMillis();
        bars.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, bar[0], bar[1], 0));
        bars.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, bar[0], bar[1], 0));
        android.view.View popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup for the tapped bar shows the current month with 390 and 360.
        assertEquals(month, ((android.widget.TextView) popup.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("应收：390", ((android.widget.TextView) popup.findViewById(R.id.tv_receivable)).getText().toString());
        assertEquals("实收：360", ((android.widget.TextView) popup.findViewById(R.id.tv_received)).getText().toString());

        AppDriver.click(detail, R.id.ll_service_store);
        AppDriver.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog shops = ShadowDialog.getLatestDialog();
        com.github.gzuliyujiang.wheelview.widget.WheelView wheel =
                AppDriver.find(shops.getWindow().getDecorView(), com.github.gzuliyujiang.wheelview.widget.WheelView.class, 0);
        AppDriver.turn(wheel, 2, 40 * detail.getResources().getDisplayMetrics().density);
        confirm();
        // Store 502 alone this month has 90 due.
        AppDriver.until(() -> "90".equals(AppDriver.text(detail, R.id.tv_value_three)));
        assertEquals("光谷养生馆", AppDriver.text(detail, R.id.tv_service_store));
        assertEquals("502", backend.last(com.jalrator.yjstar.utils.Url.SALE_STATISTICS_TOP).str("shopfront_id"));

        AppDriver.click(detail, R.id.ll_service_date);
        android.view.View months = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The year is the first four characters and the month the part after the dash, so a month
        // of "03" parses to 3.
        AppDriver.turnWheel(AppDriver.find(months, com.github.gzuliyujiang.wheelview.widget.WheelView.class, 0),
                Integer.parseInt(before.substring(0, 4)));
        AppDriver.turnWheel(AppDriver.find(months, com.github.gzuliyujiang.wheelview.widget.WheelView.class, 1),
                Integer.parseInt(before.substring(5)));
        confirm();
        // Store 502 in the earlier month shows 200 due and 180 paid.
        AppDriver.until(() -> "200".equals(AppDriver.text(detail, R.id.tv_value_three)));
        assertEquals("180", AppDriver.text(detail, R.id.tv_value_four));
        assertEquals(before, AppDriver.text(detail, R.id.tv_service_date));
        AppDriver.save(detail, SHOTS, "75-sales-month");
    }

    @Test
    public void trialVisitWithQuestionnaire() throws Exception {
        Activity store = workspace(1);
        Activity list = tile(store, R.id.ll_experience);
        Activity entry = tile(list, R.id.ll_add);
        // A new customer typed in the form, with the default project.
        fillCustomer(entry, "孙七", "66", "13700000007");
        AppDriver.click(entry, R.id.ll_experience_project);
        confirm();
        assertEquals("艾灸理疗", AppDriver.text(entry, R.id.tv_experience_project));
        AppDriver.click(entry, R.id.tv_submit);
        Activity questions = AppDriver.next(entry);
        // The questionnaire opens after the submit and is awaited by its first question.
        AppDriver.until(() -> AppDriver.text(questions, R.id.tv_question_title).contains("手术"));
        clickRow(questions.findViewById(R.id.rv_answer), 1);
        AppDriver.click(questions, R.id.tv_answer_questions);
        // Answers the first question with row 1 and the second with row 0; the second submit
        // stores the visit.
        AppDriver.pass(600);
        clickRow(questions.findViewById(R.id.rv_answer), 0);
        AppDriver.click(questions, R.id.tv_answer_questions);
        AppDriver.until(() -> backend.store.table("communications").size() == 1);
        JsonObject visit = backend.store.table("communications").get(0);
        assertEquals("孙七", visit.get("customer_name").getAsString());
        assertEquals("711", visit.get("item_id").getAsString());
        assertTrue(visit.get("questionnaire_answers").getAsString().length() > 0);
        // The visit must create the customer once.
        assertEquals(1, backend.store.where("customers", r -> "13700000007".equals(r.get("phone").getAsString())).size());
        AppDriver.save(questions, SHOTS, "67-questions");
    }

    @Test
    public void solutionCreatedFromPhotoAndIndicatorsThenOpened() throws Exception {
        Activity store = workspace(2);
        String id = customer("张三", "13700000001").get("id").getAsString();
        Activity list = tile(store, R.id.ll_solution);
        Activity entry = tile(list, R.id.ll_add);
        pickCustomer(entry, "张三");
        AppDriver.click(entry, R.id.ll_solution_type);
        confirm();
        AppDriver.type(entry, R.id.et_communicate_content, "晨起血压偏高");
        AppDriver.click(entry, R.id.tv_submit);
        // The first step refuses to go on without a photo.
        AppDriver.until(() -> "请上传图片".equals(toast()));
        pickPhoto(entry);
        AppDriver.click(entry, R.id.tv_submit);

        Activity two = AppDriver.next(entry);
        androidx.recyclerview.widget.RecyclerView indicators = two.findViewById(R.id.rv_indicator);
        // The second step lists three indicators; the first is picked.
        AppDriver.until(() -> indicators.getAdapter().getItemCount() == 3);
        AppDriver.pass(300);
        clickRow(indicators, 0);
        // The project row and its value rows are laid out first, then filled by setText.
        android.view.View project = laidOut(two.findViewById(R.id.rv_project)).getChildAt(0);
        ((android.widget.EditText) project.findViewById(R.id.et_definition)).setText("血压控制");
        androidx.recyclerview.widget.RecyclerView values = laidOut(project.findViewById(R.id.rv_category));
        ((android.widget.EditText) values.getChildAt(0).findViewById(R.id.et_value)).setText("150");
        ((android.widget.EditText) values.getChildAt(1).findViewById(R.id.et_value)).setText("95");
        AppDriver.click(two, R.id.tv_next);

        Activity three = AppDriver.next(two);
        AppDriver.type(three, R.id.et_one, "每周艾灸两次");
        AppDriver.type(three, R.id.et_two, "温补");
        AppDriver.type(three, R.id.et_three, "早睡");
        AppDriver.click(three, R.id.tv_submit);
        AppDriver.until(() -> backend.store.table("solutions").size() == 1);
        JsonObject saved = backend.store.table("solutions").get(0);
        assertEquals(id, saved.get("customer_id").getAsString());
        assertEquals("高血压调理", saved.get("type_name").getAsString());
        // The stored solution carries the text and values typed in steps two and three and the
        // uploaded photo URL.
        assertEquals("1", saved.get("line_tag").getAsString());
        assertEquals("血压控制", saved.get("normal_desc").getAsString());
        assertEquals("150", saved.get("ssy").getAsString());
        assertEquals("95", saved.get("szy").getAsString());
        assertTrue(saved.get("poster_url").getAsString().matches("http://[^,]*photo\\.png"));
        AppDriver.until(() -> "提交成功".equals(toast()));
        // Submitting finishes all three steps at once.
        assertTrue(entry.isFinishing() && two.isFinishing() && three.isFinishing());

        androidx.recyclerview.widget.RecyclerView rv = list.findViewById(R.id.rv_record_list);
        AppDriver.until(() -> AppDriver.rows(rv) == 1);
        clickRow(rv, 0);
        Activity form = AppDriver.next(list);
        AppDriver.until(() -> AppDriver.screenText(form).contains("每周艾灸两次"));
        // Opening the listed row asks for details by the stored solution's id.
        assertEquals(saved.get("id").getAsString(), backend.last(com.jalrator.yjstar.utils.Url.SOLUTION_DETAILS).str("id"));
        assertEquals("东湖健康驿站", AppDriver.text(form, R.id.tv_shopfront));
        AppDriver.save(form, SHOTS, "71-solution");
    }

    @Test
    public void adminSwitchesStoreAndKpisFollow() throws Exception {
        row("customers", "name", "张三", "phone", "13700000001", "fwshopfront_id", "501", "join_time", today());
        row("customers", "name", "王五", "phone", "13700000005", "fwshopfront_id", "502", "join_time", today());
        Activity store = workspace(9);
        // All stores count both customers.
        AppDriver.until(() -> "2".equals(AppDriver.text(store, R.id.tv_customer_total)));
        assertEquals("全部门店", AppDriver.text(store, R.id.tv_store));
        AppDriver.click(store, R.id.blur_view);
        Intent intent = org.robolectric.Shadows.shadowOf(store).getNextStartedActivity();
        // The store strip opens the store picker with type 1.
        assertEquals(1, intent.getIntExtra("type", 0));
        // Started with its controller kept, so that leaving it runs onDestroy as Android would.
        org.robolectric.android.controller.ActivityController<?> picker = org.robolectric.Robolectric
                .buildActivity(com.jalrator.yjstar.mine.activity.QueryStoreActivity.class, intent).setup();
        Activity shops = picker.get();
        androidx.recyclerview.widget.RecyclerView rv = shops.findViewById(R.id.rv_query_store);
        // The picker lists three rows; row 1 selects store 502.
        AppDriver.until(() -> AppDriver.rows(rv) == 3);
        clickRow(rv, 1);
        AppDriver.click(shops, R.id.iv_back);
        picker.pause().stop().destroy();
        // Back on the workspace the total follows store 502 alone, 1 customer, and the request
        // names 502.
        AppDriver.until(() -> "1".equals(AppDriver.text(store, R.id.tv_customer_total)));
        assertEquals("光谷养生馆", AppDriver.text(store, R.id.tv_store));
        assertEquals("502", backend.last(com.jalrator.yjstar.utils.Url.TOTAL_STATISTICS_DATA).str("shopfront_id"));
    }
}
