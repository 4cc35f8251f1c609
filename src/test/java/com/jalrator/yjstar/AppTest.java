package com.jalrator.yjstar;

import android.app.Activity;

import com.google.gson.JsonObject;
import androidx.test.platform.app.InstrumentationRegistry;

import com.jalrator.yjstar.utils.ActionUtils;
import com.jalrator.yjstar.utils.JWSClient;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Backend;

/** Base of the app's tests: a fresh backend replacement for each test, with Url pointed at it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        // The double-click guard keeps the last click in statics, on the real clock: a click from the test before
        // must not swallow this test's first click on the same view.
        for (String field : new String[] {"lastClickTime", "lastViewClickTime"}) {
            java.lang.reflect.Field f = com.jalrator.yjstar.utils.NoDoubleClickUtils.class.getDeclaredField(field);
            f.setAccessible(true);
            f.setLong(null, 0L);
        }
        // The socket client and the request headers are process-wide: a new test starts logged out with its own.
        JWSClient.setInstance();
        RxHttpManager.init(RuntimeEnvironment.getApplication(), "", "");
    }

    /** Closes the screens a test left open, so none keeps polling or hears the next test's events; stops the backend. */
    @After
    public void stopBackend() throws Exception {
        ActionUtils screens = ActionUtils.getInstance();
        for (Activity screen = screens.last(); screen != null; screen = screens.last()) {
            screens.removeActivity(screen);
            if (!screen.isDestroyed()) {
                try {
                    InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
                } catch (RuntimeException ignored) {
                    // A screen that fails to close is left to the garbage collector.
                }
            }
        }
        backend.stop();
    }

    /** Starts the app from the launcher and passes the splash: returns the screen it lands on (MainActivity). */
    protected Activity openApp() {
        Activity splash = AppDriver.launch();
        AppDriver.pass(2000);
        return AppDriver.next(splash);
    }

    /**
     * A registered user whose session is saved as LoginActivity saves it after a login (token, accessToken,
     * RxHttpManager), for the tests that start logged in. Returns the user's row in the backend's store.
     */
    protected JsonObject signedIn(String phone) {
        JsonObject user = backend.store.addUser(phone, "abc123456");
        String token = backend.store.newToken(user);
        android.content.Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.setValue(app, "token", token);
        SharedPreferencesUtils.setValue(app, "accessToken", token);
        RxHttpManager.init(app, token, token);
        return user;
    }
}
