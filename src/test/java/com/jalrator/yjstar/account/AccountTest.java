package com.jalrator.yjstar.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;

import org.junit.Before;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the account tests. */
abstract class AccountTest extends AppTest {
    /** The request headers RxHttpManager sets are static and outlive a test: start each test as a fresh process. */
    @Before
    public void freshHeaders() {
        RxHttpManager.init(RuntimeEnvironment.getApplication(), "", "");
    }

    /** The main screen, once a test has opened the app. */
    Activity main;

    /** From the launcher: the Mine tab of the signed-in user opens the account settings. */
    Activity openAccountSet() {
        main = openApp();
        AppDriver.click(main, R.id.rl_mine);
        AppDriver.until(() -> main.findViewById(R.id.ll_account_set).getVisibility() == View.VISIBLE);
        AppDriver.click(main, R.id.ll_account_set);
        return AppDriver.next(main);
    }

    /** From the launcher: the Mine tab's "log in / register" opens LoginActivity. */
    Activity openLogin() {
        main = openApp();
        AppDriver.click(main, R.id.rl_mine);
        AppDriver.click(main, R.id.tv_login_register);
        return AppDriver.next(main);
    }

    /** Clicks a view again after the app's double-click guard (half a second on the real clock) has let go. */
    static void clickAgain(Activity activity, int id) {
        guardLetsGo();
        AppDriver.click(activity, id);
    }

    static void guardLetsGo() {
        try {
            Thread.sleep(520);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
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
        ReflectionHelpers.callInstanceMethod(activity, "onPostResume");
        AppDriver.settle();
    }

    static boolean finished(Activity activity) {
        return activity.isFinishing();
    }
}
