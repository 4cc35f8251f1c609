/*
 * Tests the basic profile screen reached from the account settings. openBasicInfo signs a user in,
 * sets sex and birthday directly on the store row, opens the screen and waits until the nickname
 * field is filled, which shows the profile has loaded. The tests change fields, pick an avatar
 * file or break the session. They then check the stored user row, the uploaded file, the Mine tab
 * avatar and the screen's contents when it is opened again.
 */
package com.jalrator.yjstar.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import backend.Store;
import de.hdodenhof.circleimageview.CircleImageView;

/** Editing the basic profile and the avatar. */
public class ProfileTest extends AccountTest {
    private Activity accountSet;

    private Activity openBasicInfo(String phone) {
        JsonObject user = signedIn(phone);
        // Sets values on the row the backend serves, so the screen shows "2" as 女 and the birthday
        // exactly as stored.
        user.addProperty("sex", "2");
        user.addProperty("birthday", "1990-05-06");
        accountSet = openAccountSet();
        AppDriver.click(accountSet, R.id.ll_basic_info);
        Activity basic = AppDriver.next(accountSet);
        // The fields are filled only after the profile request answers, so the nickname field
        // turns non-empty once loading is done.
        AppDriver.until(() -> !AppDriver.text(basic, R.id.et_nick).isEmpty());
        return basic;
    }

    @Test
    public void profileChangesAreStoredAndShownAgain() {
        Activity basic = openBasicInfo("13300000001");
        assertEquals("用户0001", AppDriver.text(basic, R.id.et_nick));
        assertEquals("女", AppDriver.text(basic, R.id.tv_sex));
        assertEquals("1990-05-06", AppDriver.text(basic, R.id.tv_birthday));
        AppDriver.type(basic, R.id.et_nick, "晨跑的猫");
        AppDriver.click(basic, R.id.ll_address);
        AppDriver.pass(500);
        // Confirms the address picker's default choice, which this screen stores as 湖北省武汉市,
        // without a district.
        clickDialog(R.id.tv_confirm);
        AppDriver.click(basic, R.id.tv_submit);
        toast("提交成功");
        assertTrue(finished(basic));

        // The only user in the store is the signed-in one.
        JsonObject user = backend.store.first("users", u -> true);
        assertEquals("晨跑的猫", Store.text(user, "nick_name"));
        // Sex was not touched on the form and stays "2" after the submit.
        assertEquals("2", Store.text(user, "sex"));
        assertEquals("湖北省武汉市", Store.text(user, "contact_address"));
        Activity again = openBasicInfoAgain();
        assertEquals("晨跑的猫", AppDriver.text(again, R.id.et_nick));
        assertEquals("湖北省武汉市", AppDriver.text(again, R.id.tv_address));
    }

    private Activity openBasicInfoAgain() {
        // Waits out the double-click guard before clicking the settings row that opened the first
        // profile screen.
        guardLetsGo();
        AppDriver.click(accountSet, R.id.ll_basic_info);
        Activity basic = AppDriver.next(accountSet);
        AppDriver.until(() -> !AppDriver.text(basic, R.id.et_nick).isEmpty());
        return basic;
    }

    @Test
    public void pickedAvatarIsUploadedAndSavedWithTheProfile() throws Exception {
        // The permission is granted first; the test then expects the change-avatar click to start
        // a GET_CONTENT picker for a result.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity basic = openBasicInfo("13300000002");
        AppDriver.click(basic, R.id.tv_change_avatar);
        ShadowActivity.IntentForResult picker = shadowOf(basic).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 40 by 30 solid-colour PNG in the cache directory is the file the picker hands back.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(basic).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Delivering the result makes the app upload the file. The test waits for the upload
        // request, then lets its answer arrive before submitting.
        AppDriver.until(() -> backend.last(Url.UPLOAD_FILE) != null);
        AppDriver.pass(300);
        AppDriver.click(basic, R.id.tv_submit);
        toast("提交成功");

        String url = Store.text(backend.store.first("users", u -> true), "head_img");
        // The stored avatar URL points at the backend. The newest file row has type "1", and
        // downloading the URL returns exactly the bytes that were picked.
        assertTrue(url, url.startsWith(Url.BASE_URL));
        List<JsonObject> files = backend.store.table("files");
        assertEquals("1", Store.text(files.get(files.size() - 1), "type"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
        // Back on the Mine tab the profile carries the avatar (drawn with a border only when there is one).
        backTo(main);
        CircleImageView avatar = main.findViewById(R.id.img_user);
        AppDriver.until(() -> avatar.getBorderWidth() > 0);
    }

    @Test
    public void nicknameIsRequiredAndChangesNeedALiveSession() {
        Activity basic = openBasicInfo("13300000003");
        // A nickname of a single space is refused like an empty one, and no profile request is
        // sent.
        AppDriver.type(basic, R.id.et_nick, " ");
        AppDriver.click(basic, R.id.tv_submit);
        toast("请输入昵称");
        assertEquals(null, backend.last(Url.MODIFY_BASIC_INFO));

        // With the users table emptied the session is gone: the submit is answered as expired and
        // the screen stays open.
        backend.store.table("users").clear();
        AppDriver.type(basic, R.id.et_nick, "新昵称");
        clickAgain(basic, R.id.tv_submit);
        toast("登录已过期，请重新登录");
        assertTrue(!finished(basic));
    }
}
