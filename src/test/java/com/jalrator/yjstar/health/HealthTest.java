package com.jalrator.yjstar.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.gzuliyujiang.wheelview.widget.WheelView;
import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.activity.BloodPressureActivity;

import org.robolectric.RuntimeEnvironment;

import backend.HealthRoutes;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** What the health-record tests share: a user with a health card, readings in the store, and the gestures on pickers and charts. */
abstract class HealthTest extends AppTest {
    static final File SHOTS = new File("target/health");

    /** A signed-in user with a health card; returns the card (its id is the customer id of the readings). */
    JsonObject userWithCard(String phone) {
        JsonObject user = signedIn(phone);
        JsonObject card = new JsonObject();
        card.addProperty("user_id", user.get("id").getAsString());
        card.addProperty("name", "张三");
        card.addProperty("customer_height", "170");
        return backend.store.insert("customers", card);
    }

    /** A reading coming in for the card's customer, as a meter or a service record sends it: kind, time, field/value pairs. */
    JsonObject reading(String kind, JsonObject card, String time, String... fields) {
        return HealthRoutes.measure(backend.store, card.get("id").getAsString(), kind, time, fields);
    }

    /** BloodPressureActivity as the Device tab opens it for the card's customer and a type (0-3). */
    Activity vitals(JsonObject card, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BloodPressureActivity.class);
        intent.putExtra("customerId", card.get("id").getAsString());
        intent.putExtra("type", type);
        return AppDriver.start(intent);
    }

    /** In the open date picker (day wheel shown) or year-month picker, turns the wheels to a date and confirms. */
    static void pickDate(int year, int month, int day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup wheels = dialog.findViewById(R.id.date_wheel_layout);
        spin((WheelView) wheels.getChildAt(0), year);
        spin((WheelView) wheels.getChildAt(2), month);
        if (wheels.getChildAt(4).getVisibility() == View.VISIBLE) {
            spin((WheelView) wheels.getChildAt(4), day);
        }
        AppDriver.click(dialog.findViewById(R.id.tv_confirm));
    }

    /** Drags a number wheel until it shows the value. */
    static void spin(WheelView wheel, int value) {
        spinBy(wheel, value - (Integer) wheel.getCurrentItem());
    }

    /** Drags a wheel by a number of rows (40dp each), down the list for a positive count. */
    static void spinBy(WheelView wheel, int steps) {
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        float y = wheel.getHeight() / 2f;
        touch(wheel, MotionEvent.ACTION_DOWN, 10, y);
        touch(wheel, MotionEvent.ACTION_MOVE, 10, y - steps * row);
        touch(wheel, MotionEvent.ACTION_UP, 10, y - steps * row);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A tap at a fraction of a view's width, halfway down. */
    static void tap(View view, float fraction) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * fraction, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() * fraction, view.getHeight() / 2f);
        AppDriver.settle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Scrolls a list to a row and clicks it (or one of its child views). */
    static void clickRow(RecyclerView list, int position, int childId) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        AppDriver.click(childId == 0 ? row : row.findViewById(childId));
    }

    /** The texts of a list's rows, as shown. */
    static String rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(texts(list.getChildAt(i))).append('\n');
        }
        return out.toString();
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
