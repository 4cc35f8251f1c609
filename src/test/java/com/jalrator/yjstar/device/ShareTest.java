/*
 * Exercises the share flows end to end. bound and shared from DeviceTest build the state that
 * earlier binds and shares would leave; then the share-users screen and the share-message tab are
 * driven, and both the screen and the backend store are checked. shareUsers walks from the Device
 * tab through the device center and device settings to the share-users list, while shareMessages
 * opens the share tab of the message center. text picks its list by whether the activity contains
 * rv_share_user, so one helper serves both screens.
 */
package com.jalrator.yjstar.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a device with another registered phone, removing a sharer, accepting a share. */
public class ShareTest extends DeviceTest {

    @Test
    public void sharesWithAPhoneAndRemovesASharer() throws Exception {
        JsonObject owner = signedIn("13800000031");
        JsonObject sharer = backend.store.addUser("13900000031", "abc123456");
        JsonObject friend = backend.store.addUser("13900000032", "abc123456");
        shared(owner, bound(owner, "R1100001", "卧室雷达", "张三"), sharer);
        Activity users = shareUsers();
        // One owner and one sharer give four adapter rows; the owner is at position 1 and the
        // sharer at position 3.
        assertEquals(4, rows(users));
        assertEquals("13800000031", text(users, 1, R.id.tv_phone));
        // The owner's own row has no delete button.
        assertEquals(View.GONE, row(users, R.id.rv_share_user, 1, R.id.tv_delete).getVisibility());
        assertEquals("13900000031", text(users, 3, R.id.tv_phone));

        AppDriver.click(users, R.id.tv_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.et_phone)).setText("13900000032");
        AppDriver.click(dialog.findViewById(R.id.tv_confirm));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        JsonObject share = backend.store.first("device_shares", r -> friend.get("id").equals(r.get("to_user_id")));
        assertEquals("卧室雷达", share.get("device_name").getAsString());
        assertEquals(0, share.get("status").getAsInt());

        // Deleting the sharer's row removes one adapter row and the sharer's device_users link.
        AppDriver.click(row(users, R.id.rv_share_user, 3, R.id.tv_delete));
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals(3, rows(users));
        assertNull(backend.store.first("device_users", r -> sharer.get("id").equals(r.get("user_id"))));
    }

    @Test
    public void shareRules() throws Exception {
        JsonObject owner = signedIn("13800000033");
        bound(owner, "R1100001", "卧室雷达", "张三");
        Activity users = shareUsers();
        AppDriver.click(users, R.id.tv_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.EditText phone = dialog.findViewById(R.id.et_phone);
        // The owner's own phone is refused first, then an unregistered phone; each attempt ends in
        // a toast.
        phone.setText("13800000033");
        AppDriver.click(dialog.findViewById(R.id.tv_confirm));
        assertEquals("设备不能分享给自己", ShadowToast.getTextOfLatestToast());
        phone.setText("13700000000");
        AppDriver.click(dialog.findViewById(R.id.tv_confirm));
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may leave a share record.
        assertTrue(backend.store.where("device_shares", r -> true).isEmpty());
    }

    @Test
    public void acceptsASharedDeviceWhichThenListsUnderMyDevices() throws Exception {
        // The owner is created directly in the store; the signed-in user is the receiver of the
        // share.
        JsonObject owner = backend.store.addUser("13900000034", "abc123456");
        JsonObject device = bound(owner, "R2200001", "客厅雷达", "张三");
        JsonObject me = signedIn("13800000034");
        // dev_id is a literal here; the later check that the new link's dev_id equals the bound
        // device's id only holds if the store gave R2200001 this id.
        send(com.jalrator.yjstar.utils.Url.SHARE_DEVICE, json("dev_id", "9021", "dev_name", "客厅雷达",
                "phone_number", "13800000034"), backend.store.newToken(owner));
        Activity main = deviceTab();
        Activity messages = shareMessages(main);
        assertEquals("客厅雷达", text(messages, 0, R.id.tv_dev_name));
        assertEquals("用户0034 13900000034", text(messages, 0, R.id.tv_share_user));
        // Accepting asks for confirmation in a dialog before the call is made.
        AppDriver.click(row(messages, R.id.rv_message_list, 0, R.id.tv_accept));
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals("接受成功", ShadowToast.getTextOfLatestToast());
        // After acceptance the accept button is hidden on that row.
        assertEquals(View.GONE, row(messages, R.id.rv_message_list, 0, R.id.tv_accept).getVisibility());

        // The accepted device now shows in the receiver's own device center.
        AppDriver.click(main, R.id.ll_my_device);
        Activity center = AppDriver.next(main);
        assertEquals("客厅雷达", ((android.widget.TextView) row(center, R.id.rv_device_center, 0, R.id.tv_device_name)).getText().toString());
        JsonObject mine = backend.store.first("device_users", r -> me.get("id").equals(r.get("user_id")));
        assertEquals(device.get("id"), mine.get("dev_id"));
        // A device taken through a share is linked with is_primary 0.
        assertEquals(0, mine.get("is_primary").getAsInt());
    }

    @Test
    public void anExpiredShareCannotBeAccepted() throws Exception {
        JsonObject owner = backend.store.addUser("13900000035", "abc123456");
        bound(owner, "R2200001", "客厅雷达", "张三");
        signedIn("13800000035");
        send(com.jalrator.yjstar.utils.Url.SHARE_DEVICE, json("dev_id", "9021", "dev_name", "客厅雷达",
                "phone_number", "13800000035"), backend.store.newToken(owner));
        // Backdating share_time on the only share record makes the backend refuse the accept as
        // expired.
        backend.store.first("device_shares", r -> true).addProperty("share_time", "2020-01-01 08:00:00");
        Activity messages = shareMessages(deviceTab());
        AppDriver.click(row(messages, R.id.rv_message_list, 0, R.id.tv_accept));
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals("分享已失效，请联系分享人重新分享", ShadowToast.getTextOfLatestToast());
        // A refused share also hides the accept button and creates no device_users row.
        assertEquals(View.GONE, row(messages, R.id.rv_message_list, 0, R.id.tv_accept).getVisibility());
        assertTrue(backend.store.where("device_users", r -> true).isEmpty());
    }

    /**
     * Manages the device in the first row of the device center.
     */
    private Activity shareUsers() {
        Activity main = deviceTab();
        AppDriver.click(main, R.id.ll_my_device);
        Activity center = AppDriver.next(main);
        AppDriver.click(row(center, R.id.rv_device_center, 0, R.id.ll_setting));
        Activity setting = AppDriver.next(center);
        AppDriver.click(setting, R.id.ll_user);
        return AppDriver.next(setting);
    }

    private static Activity shareMessages(Activity main) {
        AppDriver.click(main, R.id.ll_message_center);
        Activity messages = AppDriver.next(main);
        AppDriver.click(messages, R.id.ll_share_message);
        return messages;
    }

    /**
     * Counts adapter items, including rows not laid out.
     */
    private static int rows(Activity users) {
        return ((RecyclerView) users.findViewById(R.id.rv_share_user)).getAdapter().getItemCount();
    }

    private static String text(Activity activity, int position, int id) {
        // rv_share_user exists only on the share-users screen; every other activity is read
        // through rv_message_list.
        int list = activity.findViewById(R.id.rv_share_user) != null ? R.id.rv_share_user : R.id.rv_message_list;
        return ((android.widget.TextView) row(activity, list, position, id)).getText().toString();
    }
}
