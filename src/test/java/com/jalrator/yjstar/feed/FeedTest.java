/*
 * Seeds campaigns into the in-memory backend, posts registrations over HTTP the way the
 * registration form does, and drives screens under Robolectric. The usual order in a test is
 * campaign, then register (which needs a signed-in access token in shared preferences), then open
 * or openApp. After that, tap, row and rows work the lists, and dialog, toast, nextOf and
 * nothingStarted read back what the app showed or started. Every tap first waits out the app's
 * double-tap guard in real time, so each tap costs about half a second of wall-clock time.
 */
package com.jalrator.yjstar.feed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.Url;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Helpers shared by the feed, campaign and registration tests. */
abstract class FeedTest extends AppTest {

    /** A campaign as the back office publishes it (a row of "campaigns" in the shape of CampaignEntity). */
    JsonObject campaign(String title, int status, String cost) {
        JsonObject c = new JsonObject();
        c.addProperty("title", title);
        c.addProperty("subtitle", title + "，欢迎报名");
        c.addProperty("status", status);
        c.addProperty("activity_cost", cost);
        // The registration type stays a string, as in the rows the app reads; the form's type
        // label is derived from it.
        c.addProperty("registration_type", "2");
        c.addProperty("description", "<p>" + title + "</p>");
        // The sign-up window spans the present and the event starts after it ends, so the form
        // accepts a submission; a test that wants a closed sign-up overwrites signup_end_time
        // afterwards.
        c.addProperty("signup_start_time", "2026-01-01 00:00:00");
        c.addProperty("signup_end_time", "2099-12-31 23:59:59");
        c.addProperty("start_time", "2100-01-02 09:00:00");
        c.addProperty("end_time", "2100-01-03 18:00:00");
        // The count starts at "0", so a free registration can be checked to raise it to "1".
        c.addProperty("current_count", "0");
        // The stored row comes back with the "id" the store gave it, which register and the
        // screens' extras read.
        return backend.store.insert("campaigns", c);
    }

    /** Registers the signed-in user for a campaign as the registration form sends it; returns {masterId, orderNo}. */
    JsonObject register(JsonObject campaign, String person) throws Exception {
        String cost = campaign.get("activity_cost").getAsString();
        JsonObject body = new JsonObject();
        body.addProperty("payWay", "0");
        body.addProperty("totalNum", 1);
        body.addProperty("totalAmt", cost);
        body.addProperty("payAmt", cost);
        // itemList is a JSON array sent as a string value, not as a nested array, with the
        // campaign's id and its cost as the unit price for one item.
        body.addProperty("itemList", "[{\"activityId\":\"" + campaign.get("id").getAsString() + "\",\"num\":1,\"itemNowPrice\":\"" + cost + "\"}]");
        JsonObject info = new JsonObject();
        info.addProperty("activity_id", campaign.get("id").getAsString());
        info.addProperty("activity_name", campaign.get("title").getAsString());
        info.addProperty("register_type", "0");
        info.addProperty("person_name", person);
        info.addProperty("person_sex", "2");
        info.addProperty("person_age", "28");
        info.addProperty("person_phone", "13900000000");
        info.addProperty("person_address", "湖北省武汉市武昌区中南路1号");
        // Copies the campaign's four time fields as they are, so registerInfo carries the same
        // sign-up and event window the form would send.
        for (String key : new String[]{"signup_start_time", "signup_end_time", "start_time", "end_time"}) {
            info.add(key, campaign.get(key));
        }
        body.add("registerInfo", info);
        // A positive cost picks the paid endpoint and anything else the free one: "88" gives
        // SAVE_ORDER and "0" gives FREE_ACTIVITY_ORDER. A cost that is not a number throws
        // NumberFormatException here.
        String path = Double.parseDouble(cost) > 0 ? Url.SAVE_ORDER : Url.FREE_ACTIVITY_ORDER;
        // The token is the one signedIn left in shared preferences; with nobody signed in the
        // header is the default "".
        String token = (String) SharedPreferencesUtils.getValue(RuntimeEnvironment.getApplication(), "accessToken", "");
        Request request = new Request.Builder().url(Url.update + path).header("Authorization", token)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        // try-with-resources closes the response and its body once the reply has been read.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            // Returns only the reply's "data" object, which tests read masterId and orderNo from.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /**
     * Extras come as alternating key/value pairs, e.g. open(X, "id", "n3", "type", 2) puts a
     * String id and an int type. An odd count throws ArrayIndexOutOfBoundsException, and a value
     * that is neither Integer nor String throws ClassCastException.
     */
    static Activity open(Class<? extends Activity> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else {
                intent.putExtra((String) extras[i], (String) value);
            }
        }
        return AppDriver.start(intent);
    }

    /** A tap as a user makes it: after the app's guard against double taps (500 ms of real time) has passed. */
    static void tap(View view) {
        try {
            // 520 ms of real sleep clears the 500 ms guard with a margin; a shorter wait would let
            // the app drop the tap as a double tap.
            Thread.sleep(520);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and still performs the tap.
            Thread.currentThread().interrupt();
        }
        AppDriver.click(view);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The row a list shows at a position, scrolled into view and laid out. */
    static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // Scrolls up to 20 times, letting 50 ms pass each time, until the holder for the position
        // is bound. If it never appears, the next line fails with a NullPointerException.
        for (int i = 0; i < 20 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            list.scrollToPosition(position);
            AppDriver.pass(50);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View row(Activity activity, int listId, int position) {
        return row(activity.getWindow().getDecorView(), listId, position);
    }

    static int rows(View root, int listId) {
        // Counts the adapter's items, not the laid-out rows, so off-screen items are included.
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The WebView of a details screen reports its page loaded, as Android's does (Robolectric's never loads one). */
    static void pageLoaded(Activity details) {
        android.webkit.WebView web = details.findViewById(com.jalrator.yjstar.R.id.web_view);
        // Calls the registered WebViewClient's onPageFinished directly, then settles so the
        // screen's reaction to the load is applied before assertions.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        AppDriver.settle();
    }

    static Dialog dialog() {
        // This is the most recent dialog shown in the test, which may be an older one if the last
        // action opened none.
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Activity nextOf(Activity from) {
        return AppDriver.next(from);
    }

    static boolean nothingStarted(Activity from) {
        // Only peeks, so a later nextOf can still take the started activity.
        return shadowOf(from).peekNextStartedActivity() == null;
    }
}
