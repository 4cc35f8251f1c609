package com.jalrator.yjstar.account;

import android.app.Activity;
import android.app.Dialog;

import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the account job tests. */
abstract class AccountTest extends AppTest {

    /** From the launcher: the Mine tab's "log in / register" opens LoginActivity. */
    Activity openLogin() {
        Activity main = openApp();
        AppDriver.click(main, R.id.rl_mine);
        AppDriver.click(main, R.id.tv_login_register);
        return AppDriver.next(main);
    }

    /** Clicks a view again after the app's double-click guard has let go. */
    static void clickAgain(Activity activity, int id) {
        AppDriver.pass(600);
        AppDriver.click(activity, id);
    }

    /** Waits for a toast with this text. */
    static void toast(String text) {
        AppDriver.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the SMS code the backend made for a phone. */
    String smsCode(String phone) {
        AppDriver.until(() -> backend.store.smsCodes.containsKey(phone));
        return backend.store.smsCodes.get(phone);
    }

    static String pref(String key) {
        return (String) SharedPreferencesUtils.getValue(RuntimeEnvironment.getApplication(), key, "");
    }

    /** Clicks a view of the dialog shown last. */
    static void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppDriver.click(dialog.findViewById(id));
    }

    /** What Android does when the screen above closes: this one pauses and resumes again. */
    static void backTo(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        AppDriver.settle();
    }

    static boolean finished(Activity activity) {
        return activity.isFinishing();
    }
}
