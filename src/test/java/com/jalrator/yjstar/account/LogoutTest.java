/*
 * Tests logging out from the account settings through a confirmation dialog. A confirmed logout
 * must end the backend session, clear both saved tokens and RxHttpManager's header, drop a socket
 * connection, and show the login link on the Mine tab again. Cancelling sends nothing, and a
 * session the backend no longer knows keeps the local token.
 */
package com.jalrator.yjstar.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;

/** Logging out from the account settings. */
public class LogoutTest extends AccountTest {

    @Test
    public void logoutEndsTheSessionEverywhere() {
        signedIn("13500000001");
        String token = pref("token");
        Activity accountSet = openAccountSet();
        // Waits for the app to open its socket before counting, so the later drop is measured
        // against a real count.
        AppDriver.until(() -> backend.socketCount() > 0);
        int sockets = backend.socketCount();
        assertEquals(View.GONE, main.findViewById(R.id.tv_login_register).getVisibility());
        AppDriver.click(accountSet, R.id.tv_exit_login);
        clickDialog(R.id.tv_confirm);

        toast("退出登录成功");
        assertTrue(finished(accountSet));
        assertNull(backend.store.userByToken(token));
        assertEquals("", pref("token"));
        assertEquals("", pref("accessToken"));
        assertEquals("", RxHttpManager.mAccessToken);
        AppDriver.until(() -> backend.socketCount() < sockets);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login_register).getVisibility());
    }

    @Test
    public void cancellingTheDialogOrAnExpiredSessionKeepsTheLocalState() {
        signedIn("13500000002");
        Activity accountSet = openAccountSet();
        AppDriver.click(accountSet, R.id.tv_exit_login);
        clickDialog(R.id.tv_cancel);
        assertNull(backend.last(Url.LOGIN_OUT));

        // Emptying the users table leaves the saved token unknown to the backend, which answers
        // the logout as an expired session.
        backend.store.table("users").clear();
        clickAgain(accountSet, R.id.tv_exit_login);
        clickDialog(R.id.tv_confirm);
        toast("登录已过期，请重新登录");
        assertTrue(!pref("token").isEmpty());
    }
}
