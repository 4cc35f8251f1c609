/*
 * Publishes a version row with its file in the test backend and checks how the start-up version
 * check reacts. publish writes both rows, linked by the file name. updateDialog searches every
 * dialog shown so far and yields null when none is an update dialog. The download test follows the
 * update button through download progress, the unknown-sources settings request and the installer
 * intent. The other tests cover a version that is current or was already offered once, and a
 * version with three parts.
 */
package com.jalrator.yjstar.start;

import static com.jalrator.yjstar.AppDriver.click;
import static com.jalrator.yjstar.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.widget.UpdateDialog;
import com.jalrator.yjstar.utils.InstallUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** A newer version on the server is offered, downloaded with progress and handed to the installer. */
public class UpdateTest extends AppTest {

    /**
     * Both rows share the name yjStar-<version>.apk, and size is the byte count the download test
     * expects in the saved file: publishing 200_000 gives an apk of length 200_000.
     */
    private void publish(String version, int size) {
        JsonObject row = new JsonObject();
        row.addProperty("platform_type", "1");
        row.addProperty("app_type", "1");
        row.addProperty("app_version", version);
        row.addProperty("content", "新增血糖趋势");
        row.addProperty("file", "yjStar-" + version + ".apk");
        backend.store.insert("app_versions", row);
        JsonObject file = new JsonObject();
        file.addProperty("name", "yjStar-" + version + ".apk");
        file.addProperty("size", size);
        backend.store.insert("files", file);
    }

    /**
     * Searches all shown dialogs rather than only the latest, so a dialog shown after the update
     * dialog does not hide it.
     */
    private static UpdateDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog) {
                return (UpdateDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void newerVersionDownloadsAndGoesToThePackageInstaller() {
        publish("4.4", 200_000);
        Activity main = openApp();
        UpdateDialog dialog = updateDialog();
        assertEquals("新增血糖趋势", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The offered version is stored under versionName as soon as it is offered.
        assertEquals("4.4", SharedPreferencesUtils.getValue(main, "versionName", ""));
        // The version check has to send platform_type "1", matching the published row.
        assertEquals("1", backend.last(Url.NEW_VERSION).str("platform_type"));

        click(dialog.findViewById(R.id.tv_update));
        // The splash's start of this screen is still on record: wait for the unknown-sources request itself.
        until(() -> shadowOf(main).peekNextStartedActivityForResult() != null
                && shadowOf(main).peekNextStartedActivityForResult().requestCode == InstallUtils.UNKNOWN_CODE);
        // The download is saved in the external cache as yjStar.apk with exactly the published
        // size, and the button text reads 100% once it is done.
        File apk = new File(main.getExternalCacheDir(), "yjStar.apk");
        assertEquals(200_000, apk.length());
        assertEquals("正在更新中...100%", ((TextView) dialog.findViewById(R.id.tv_update)).getText().toString());
        // The download request names the file that publish linked to the version row.
        assertEquals("yjStar-4.4.apk", backend.last("/files/download").str("name"));

        // No permission yet to install unknown apps: its settings page opens; coming back granted installs.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(InstallUtils.UNKNOWN_CODE, asked.requestCode);
        Intent settings = asked.intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The permission is granted before the result is delivered, so the return path sees that
        // the app may now install.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at the downloaded yjStar.apk.
        assertTrue(install.getData().toString().endsWith("/yjStar.apk"));
    }

    @Test
    public void sameOrOnceOfferedVersionIsNotOfferedAgain() {
        Activity main = openApp();
        // With no newer row the dialog stays away, yet the version request is still sent.
        assertEquals(null, updateDialog());
        assertTrue(backend.last(Url.NEW_VERSION) != null);
        // Finishes the first screen before the next start.
        main.finish();

        publish("4.4", 10);
        openApp();
        assertTrue(updateDialog() != null);
        // Clearing the recorded dialogs means the next lookup can only find a dialog from the
        // third start, which must not offer the same 4.4 again.
        ShadowDialog.reset();
        openApp();
        assertEquals(null, updateDialog());
    }

    @Test
    public void versionWithThreePartsIsOffered() {
        // A version string with a third part must still be compared and offered.
        publish("4.3.1", 10);
        Activity main = openApp();
        assertTrue(updateDialog() != null);
        assertEquals("4.3.1", SharedPreferencesUtils.getValue(main, "versionName", ""));
    }
}
