package com.jalrator.yjstar.sleep;

import static com.jalrator.yjstar.AppDriver.find;
import static com.jalrator.yjstar.AppDriver.turn;
import static com.jalrator.yjstar.AppDriver.turnWheel;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.gzuliyujiang.wheelview.widget.WheelView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.DeviceEntity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Helpers of the sleep tests: devices bound to the signed-in user, the nights they report, pickers. */
abstract class SleepTestBase extends AppTest {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A device bound to the user, as binding it in AddDeviceActivity stores it (DeviceEntity + user_id). */
    JsonObject bind(JsonObject user, int type, String code, String name, String person) {
        JsonObject device = new JsonObject();
        device.addProperty("code", code);
        device.addProperty("name", name);
        device.addProperty("type", type);
        device.addProperty("online", 1);
        device.addProperty("user_id", user.get("id").getAsString());
        backend.store.insert("devices", device);
        JsonObject info = new JsonObject();
        info.addProperty("dev_id", device.get("id").getAsString());
        info.addProperty("name", person);
        device.add("person_info", info);
        return device;
    }

    static DeviceEntity entity(JsonObject device) {
        return new Gson().fromJson(device, DeviceEntity.class);
    }

    /** An intent for a screen with the deviceList extra its caller in the Device tab gives it. */
    static Intent withDevices(Class<? extends Activity> screen, JsonObject... devices) {
        List<DeviceEntity> list = new ArrayList<>();
        for (JsonObject device : devices) {
            list.add(entity(device));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("deviceList", (Serializable) list);
        return intent;
    }

    /**
     * One night as a device reports it, a sample a minute from the start time: each stretch is "kind minutes" where
     * kind is awake (moving a lot), light (moving a little), deep (still, slow heart), rem (still, faster heart) or out
     * (out of bed). Light samples snore.
     */
    static JsonArray night(String start, String... stretches) {
        JsonArray samples = new JsonArray();
        LocalDateTime time = LocalDateTime.parse(start, TIME);
        for (String stretch : stretches) {
            String kind = stretch.split(" ")[0];
            int minutes = Integer.parseInt(stretch.split(" ")[1]);
            for (int i = 0; i < minutes; i++, time = time.plusMinutes(1)) {
                JsonObject sample = new JsonObject();
                sample.addProperty("time", time.format(TIME));
                sample.addProperty("in_bed", kind.equals("out") ? 0 : 1);
                sample.addProperty("move", kind.equals("awake") ? 40 : kind.equals("light") ? 5 : 0);
                sample.addProperty("heart", kind.equals("deep") ? 54 : kind.equals("rem") ? 66 : 62);
                sample.addProperty("breath", kind.equals("deep") ? 13 : 16);
                sample.addProperty("snore", kind.equals("light") ? 58 : 0);
                sample.addProperty("tem", 245 + i % 10);
                sample.addProperty("hum", 500 + i % 20);
                samples.add(sample);
            }
        }
        return samples;
    }

    /** What a radar or a light sends to the server (the device side, not the app). */
    void report(String code, JsonArray samples) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.add("samples", samples);
        String url = com.jalrator.yjstar.utils.Url.BASE_URL + "/device/sample";
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new AssertionError("device report refused: " + response.code());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks an item in the open bottom picker dialog by turning its wheel, then confirms. */
    static void pick(int position) {
        Dialog dialog = openDialog();
        WheelView wheel = find(dialog.getWindow().getDecorView(), WheelView.class, 0);
        float row = 40 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        turn(wheel, position - wheel.getCurrentPosition(), row);
        AppDriver.click(dialog.findViewById(R.id.tv_confirm));
    }

    private static Dialog handled;

    /** The dialog that opened last, once it has opened (a picker may wait for a reply); each is handled once. */
    static Dialog openDialog() {
        AppDriver.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() != handled);
        handled = ShadowDialog.getLatestDialog();
        return handled;
    }

    /** Turns the wheels of the open time picker to an hour and minute, then confirms. */
    static void pickTime(int hour, int minute) {
        Dialog dialog = openDialog();
        turnWheel(find(dialog.getWindow().getDecorView(), WheelView.class, 0), hour);
        turnWheel(find(dialog.getWindow().getDecorView(), WheelView.class, 1), minute);
        AppDriver.click(dialog.findViewById(R.id.tv_confirm));
    }

    /** Turns the wheels of the open date picker to a day (yyyyMMdd), then confirms. */
    static void pickDate(String date) {
        Dialog dialog = openDialog();
        View root = dialog.getWindow().getDecorView();
        turnWheel(find(root, WheelView.class, 0), Integer.parseInt(date.substring(0, 4)));
        turnWheel(find(root, WheelView.class, 1), Integer.parseInt(date.substring(4, 6)));
        turnWheel(find(root, WheelView.class, 2), Integer.parseInt(date.substring(6)));
        AppDriver.click(dialog.findViewById(R.id.tv_confirm));
    }

    /** The view of the screen's page (fragment) of a type. */
    static View page(Activity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Moves a seek bar to a value as a finger does: a tap at that point of its laid-out track. */
    static void slide(SeekBar bar, int progress) {
        AppDriver.pass(100);
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + track * (progress - bar.getMin()) / (bar.getMax() - bar.getMin());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        AppDriver.settle();
    }

    /** Clicks the confirm button of the open centre dialog (ConfirmDialog). */
    static void confirm() {
        AppDriver.click(openDialog().findViewById(R.id.tv_confirm));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    void waitFor(String path) {
        AppDriver.until(() -> backend.last(path) != null);
        AppDriver.settle();
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
