package com.jalrator.yjstar.device;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.Url;

import org.junit.After;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Base of the device tests: the radar hotspot address points at the backend; helpers for lists and devices. */
public abstract class DeviceTest extends AppTest {

    /** No light stays in range for the next test. */
    @After
    public void closeScreens() {
        BleManager.setPeripheral(null);
    }

    /** Starts the app and opens the Device tab; returns MainActivity. */
    protected Activity deviceTab() {
        Activity main = openApp();
        AppDriver.click(main, R.id.rl_device);
        return main;
    }

    /** The view of a list row (laid out first), or the child view of that row with the given id. */
    protected static View row(Activity activity, int listId, int position, int childId) {
        AppDriver.pass(100);
        RecyclerView list = activity.findViewById(listId);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return childId == 0 ? item : item.findViewById(childId);
    }

    /** A bound device as an earlier bind would leave it: the user's row in "devices". */
    protected JsonObject bound(JsonObject user, String code, String name, String person) throws Exception {
        JsonObject serial = backend.store.first("device_serials", r -> code.equals(r.get("code").getAsString()));
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("dev_name", name);
        body.addProperty("name", person);
        body.addProperty("age", "70");
        body.addProperty("phone", user.get("phone").getAsString());
        body.addProperty("sex", "1");
        String token = backend.store.newToken(user);
        send(Url.ENTER_INFO, body, token);
        return backend.store.byId("devices", serial.get("id").getAsString());
    }

    /**
     * The owner shares the device with the target's phone and the target accepts, as ShareUserActivity and
     * ShareMessageActivity do.
     */
    protected void shared(JsonObject owner, JsonObject device, JsonObject target) throws Exception {
        JsonObject share = json("dev_id", device.get("id").getAsString(), "dev_name", device.get("name").getAsString(),
                "phone_number", target.get("phone").getAsString());
        send(Url.SHARE_DEVICE, share, backend.store.newToken(owner));
        JsonObject record = backend.store.first("device_shares", r -> target.get("id").equals(r.get("to_user_id")));
        send(Url.ACCEPT_DEVICE, json("id", record.get("id").getAsString()), backend.store.newToken(target));
    }

    /** What a device sends to the server by itself (path is one of the device-side paths), or what a user's call sends. */
    protected String send(String path, JsonObject body, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(Url.BASE_URL + path)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json")));
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    protected static JsonObject json(String... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.addProperty(pairs[i], pairs[i + 1]);
        }
        return json;
    }
}
