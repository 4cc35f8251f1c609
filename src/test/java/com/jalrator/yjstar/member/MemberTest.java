/*
 * Tests the Mine tab and each screen it opens, against the shared backend store. customer() signs
 * in a fixed phone and stores a linked customer and membership, and row() adds rows tied to a
 * customer id. mineTab() opens the app on the Mine tab, and mine() reads text from that tab's own
 * fragment. Tests seed rows first, open screens, wait with AppDriver.until for the asynchronous
 * loads, and then check the text shown, the intents started and the last request the backend saw.
 * AppDriver.pass(600) is placed between repeated clicks on the same screen.
 */
package com.jalrator.yjstar.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.mine.activity.AppealAgainstActivity;
import com.jalrator.yjstar.mine.activity.MemberCenterActivity;
import com.jalrator.yjstar.mine.activity.MyServiceActivity;
import com.jalrator.yjstar.mine.activity.QueryStoreActivity;
import com.jalrator.yjstar.mine.activity.ServiceBenefitsActivity;
import com.jalrator.yjstar.mine.activity.StoreCardActivity;
import com.jalrator.yjstar.mine.activity.SystemVersionActivity;
import com.jalrator.yjstar.mine.activity.WebActivity;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab's card, services, benefits, store card, member centre, stores, appeal, version, texts. */
public class MemberTest extends AppTest {
    /**
     * Serves as both the login phone and the customer's phone. The expected nick "用户1111" uses its
     * last four digits, and the masked form "138****1111" hides the middle four.
     */
    private static final String PHONE = "13800001111";

    /** A signed-in user who is also a store customer at the given member level; returns the customer's id. */
    private String customer(String level) {
        JsonObject user = signedIn(PHONE);
        JsonObject customer = new JsonObject();
        customer.addProperty("name", "王芳");
        customer.addProperty("phone", PHONE);
        customer.addProperty("age", "36");
        customer.addProperty("customer_height", "165");
        customer.addProperty("customer_weight", "55");
        customer.addProperty("card_id", "C0001");
        // The user_id links the customer to the signed-in account, which is how the tab finds this
        // customer's card.
        customer.addProperty("user_id", user.get("id").getAsString());
        String id = backend.store.insert("customers", customer).get("id").getAsString();
        JsonObject membership = new JsonObject();
        membership.addProperty("customer_id", id);
        membership.addProperty("membership_level", level);
        // The store-card test expects this amount, 1280.00, as the balance once it is unmasked.
        membership.addProperty("membership_amount", "1280.00");
        backend.store.insert("memberships", membership);
        return id;
    }

    /**
     * The arguments alternate between key and value: ("product_name", "推拿") adds one property. An
     * odd count makes pairs[i + 1] go out of bounds on the last key.
     */
    private void row(String table, String customerId, String... pairs) {
        JsonObject row = new JsonObject();
        row.addProperty("customer_id", customerId);
        for (int i = 0; i < pairs.length; i += 2) {
            row.addProperty(pairs[i], pairs[i + 1]);
        }
        backend.store.insert(table, row);
    }

    /** The Mine tab, opened from the bottom bar. */
    private Activity mineTab() {
        Activity main = openApp();
        AppDriver.click(main, R.id.rl_mine);
        // The nickname view exists only once the Mine fragment has been inflated, so tests wait
        // for it before reading the tab.
        AppDriver.until(() -> main.findViewById(R.id.tv_nick) != null);
        return main;
    }

    /** The Mine tab's own view: the other tabs' fragments hold views with the same ids. */
    private static String mine(Activity main, int id) {
        // Returns text from the first MineNewFragment's view, and fails the test when the activity
        // holds no such fragment.
        for (androidx.fragment.app.Fragment fragment
                : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.jalrator.yjstar.mine.fragment.MineNewFragment) {
                return ((android.widget.TextView) fragment.getView().findViewById(id)).getText().toString();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    private static int rows(Activity activity, int list) {
        RecyclerView view = activity.findViewById(list);
        // A list without an adapter counts as zero rows, so until() can poll before the screen has
        // attached its adapter.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    @Test
    public void profileCardShowsUserHealthRecordAndMemberLevel() {
        String id = customer("2");
        Activity main = mineTab();
        // The member badge shows only after the member info has loaded, so the card text is read
        // after it appears.
        AppDriver.until(() -> main.findViewById(R.id.iv_member).getVisibility() == View.VISIBLE);
        assertEquals("用户1111", mine(main, R.id.tv_nick));
        assertEquals("138****1111", mine(main, R.id.tv_phone));
        assertEquals("王芳", mine(main, R.id.tv_name));
        assertEquals("165cm", mine(main, R.id.tv_height));
        assertEquals("ID:C0001", mine(main, R.id.tv_card_id));
        // The member-info request must carry the id that customer() stored, not the user's id.
        assertEquals(id, backend.last(Url.MEMBER_INFO).str("customer_id"));
    }

    @Test
    public void loggingOutClearsTheCardOfThePreviousUser() {
        customer("2");
        Activity main = mineTab();
        AppDriver.until(() -> main.findViewById(R.id.iv_member).getVisibility() == View.VISIBLE);
        // Logs out through account settings and the confirm dialog. The Mine tab already open in
        // main must then fall back to "--", an empty card id and a hidden badge.
        AppDriver.click(main, R.id.ll_account_set);
        Activity accountSet = AppDriver.next(main);
        AppDriver.click(accountSet, R.id.tv_exit_login);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        AppDriver.until(() -> "退出登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("--", mine(main, R.id.tv_name));
        assertEquals("", mine(main, R.id.tv_card_id));
        assertEquals(View.GONE, main.findViewById(R.id.iv_member).getVisibility());
    }

    @Test
    public void loggedOutTabOffersLoginAndNoMemberBadge() {
        Activity main = mineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login_register).getVisibility());
        // With no session, no user-info request is made at all.
        assertNull(backend.last(Url.USER_INFO));
        AppDriver.click(main, R.id.ll_my_service);
        // A service entry tapped while logged out starts the login screen instead.
        assertEquals("com.jalrator.yjstar.main.activity.LoginActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myServiceRecordsListTheCustomersRecords() {
        String id = customer("1");
        row("service_records", id, "service_date", "2026-12-01", "product_name", "艾灸理疗", "waiter_name", "李师傅",
                "shopfront_name", "东湖健康驿站", "service_time", "45");
        // This row belongs to another customer id, so a list of exactly one row shows the records
        // are filtered by customer.
        row("service_records", "other", "service_date", "2026-12-02", "product_name", "推拿");
        Activity main = mineTab();
        AppDriver.until(() -> main.findViewById(R.id.iv_member).getVisibility() == View.VISIBLE);
        AppDriver.click(main, R.id.ll_my_service);
        Activity records = AppDriver.next(main);
        assertTrue(records instanceof MyServiceActivity);
        AppDriver.until(() -> rows(records, R.id.rv_my_service) == 1);
        assertTrue(AppDriver.screenText(records).contains("理疗师：李师傅"));
    }

    @Test
    public void serviceBenefitsShowWhatRemainsByBillingType() {
        String id = customer("1");
        // Billing type 1 is expected to show the remaining count, as "剩余：7次". Type 2 is expected
        // to show its validity range from the effective date to the deadline.
        row("item_sales", id, "product_name", "足疗十次卡", "sale_date", "2026-11-20", "billing_type", "1",
                "residual_value", "7");
        row("item_sales", id, "product_name", "月度理疗", "sale_date", "2026-11-25", "billing_type", "2",
                "residual_value", "20", "effective_date", "2026-11-25", "deadline_date", "2026-12-25");
        Activity main = mineTab();
        AppDriver.until(() -> main.findViewById(R.id.iv_member).getVisibility() == View.VISIBLE);
        AppDriver.click(main, R.id.ll_service_benefits);
        Activity benefits = AppDriver.next(main);
        assertTrue(benefits instanceof ServiceBenefitsActivity);
        AppDriver.until(() -> AppDriver.screenText(benefits).contains("剩余：7次"));
        assertTrue(AppDriver.screenText(benefits).contains("有效期：2026-11-25至2026-12-25"));
        // The last service-list request asked for billing type "1".
        assertEquals("1", backend.last(Url.SERVICE_LIST).str("query_billing"));
    }

    @Test
    public void storeCardMasksTheBalanceUntilTheEyeOpens() {
        String id = customer("3");
        // Consume type 1 is expected to show as "+500.00" and type 2 as "-120.00".
        row("recharges", id, "consume_type", "1", "amount", "500.00", "create_time", "2026-11-02 10:00:00", "is_vip_sale", "1");
        row("recharges", id, "consume_type", "2", "amount", "120.00", "create_time", "2026-12-03 15:30:00", "is_vip_sale", "1");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StoreCardActivity.class);
        intent.putExtra("customerId", id);
        Activity card = AppDriver.start(intent);
        AppDriver.until(() -> AppDriver.screenText(card).contains("-120.00"));
        assertTrue(AppDriver.screenText(card).contains("+500.00"));
        // The balance starts masked as "****", and the eye toggle reveals the membership amount.
        assertEquals("****", AppDriver.text(card, R.id.tv_balance));
        AppDriver.click(card, R.id.ll_eyes);
        assertEquals("1280.00", AppDriver.text(card, R.id.tv_balance));
    }

    @Test
    public void memberCentreOpensWithoutLogin() {
        // No customer() call here, so the member centre must open with no session.
        Activity main = mineTab();
        AppDriver.click(main, R.id.rl_member_center);
        assertTrue(AppDriver.next(main) instanceof MemberCenterActivity);
    }

    @Test
    public void findAStoreByKeywordAndDialIt() {
        Activity main = mineTab();
        AppDriver.click(main, R.id.ll_store_locator);
        Activity stores = AppDriver.next(main);
        assertTrue(stores instanceof QueryStoreActivity);
        // The unfiltered list holds three stores, and the keyword narrows it to one.
        AppDriver.until(() -> rows(stores, R.id.rv_query_store) == 3);
        AppDriver.type(stores, R.id.et_search, "光谷");
        AppDriver.click(stores, R.id.tv_search);
        AppDriver.until(() -> rows(stores, R.id.rv_query_store) == 1);
        RecyclerView list = stores.findViewById(R.id.rv_query_store);
        // The phone icon on that row must start a dial intent for the store's number.
        AppDriver.click(list.getChildAt(0).findViewById(R.id.iv_call_phone));
        Intent dial = shadowOf(stores).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02788880002", dial.getDataString());
    }

    @Test
    public void appealChecksTheTextAndPhoneThenCloses() {
        customer("1");
        Activity main = mineTab();
        AppDriver.click(main, R.id.ll_customer_service);
        Activity appeal = AppDriver.next(main);
        assertTrue(appeal instanceof AppealAgainstActivity);
        // Submitting is checked three times. Empty text gives the text toast, the three-digit
        // phone gives the phone toast, and a full eleven-digit number succeeds and closes the
        // screen.
        AppDriver.click(appeal, R.id.tv_submit);
        assertEquals("请填写您的问题", ShadowToast.getTextOfLatestToast());
        AppDriver.type(appeal, R.id.et_appeal, "设备离线");
        AppDriver.type(appeal, R.id.et_phone, "123");
        AppDriver.pass(600);
        AppDriver.click(appeal, R.id.tv_submit);
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        AppDriver.type(appeal, R.id.et_phone, "13900002222");
        AppDriver.pass(600);
        AppDriver.click(appeal, R.id.tv_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(appeal.isFinishing());
    }

    @Test
    public void versionRowOpensTheUpdateScreenOnlyWhenNewer() {
        Activity main = mineTab();
        AppDriver.until(() -> main.findViewById(R.id.tv_version_no).getVisibility() == View.VISIBLE);
        // With nothing newer stored, the row shows V4.3 and a click starts no screen.
        assertEquals("V4.3", mine(main, R.id.tv_version_no));
        AppDriver.click(main, R.id.ll_system_version);
        assertNull(shadowOf(main).getNextStartedActivity());

        JsonObject newer = new JsonObject();
        newer.addProperty("app_version", "4.5");
        newer.addProperty("content", "修复问题");
        newer.addProperty("app_size", "12M");
        newer.addProperty("platform_type", "1");
        newer.addProperty("app_type", "1");
        newer.addProperty("file", "yjStar.apk");
        // A stored 4.5 release is newer, so the next click opens the update screen and passes it
        // "4.5" as the version extra.
        backend.store.insert("app_versions", newer);
        AppDriver.pass(600);
        AppDriver.click(main, R.id.ll_system_version);
        Activity update = AppDriver.next(main);
        assertTrue(update instanceof SystemVersionActivity);
        assertEquals("4.5", update.getIntent().getStringExtra("version"));
    }

    @Test
    public void aboutUsAndAgreementRenderTheServerTextAndPrivacyLoadsItsPage() {
        Activity main = mineTab();
        AppDriver.click(main, R.id.ll_user_agreement);
        Activity agreement = AppDriver.next(main);
        assertTrue(agreement instanceof WebActivity);
        AppDriver.until(() -> backend.last(Url.QUERY_AGREEMENT) != null);
        // The agreement screen asks the server for text type "3" and renders the reply as data in
        // its WebView.
        assertEquals("3", backend.last(Url.QUERY_AGREEMENT).str("type"));
        WebView text = findWebView(agreement.getWindow().getDecorView());
        AppDriver.until(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("用户使用协议"));
        AppDriver.pass(600);
        AppDriver.click(main, R.id.ll_privacy_policy);
        Activity privacy = AppDriver.next(main);
        WebView web = findWebView(privacy.getWindow().getDecorView());
        // Unlike the agreement, the privacy screen loads a fixed page address instead of server
        // text.
        assertEquals("https://www.app-site.example/h5/privacyPolicy", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search over the view tree. It returns the first WebView found, or null when none
     * exists.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
