package com.jalrator.yjstar.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.mine.activity.AccountSetActivity;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job #11: logging out from the account settings. */
public class LogoutTest extends AccountTest {

    @Test
    public void logoutEndsTheSessionEverywhere() {
        signedIn("13500000001");
        String token = pref("token");
        Activity main = openApp();
        AppDriver.until(() -> backend.socketCount() == 1);
        AppDriver.click(main, R.id.rl_mine);
        Activity accountSet = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AccountSetActivity.class));
        AppDriver.click(accountSet, R.id.tv_exit_login);
        clickDialog(R.id.tv_confirm);

        toast("退出登录成功");
        assertTrue(finished(accountSet));
        assertNull(backend.store.userByToken(token));
        assertEquals("", pref("token"));
        assertEquals("", pref("accessToken"));
        assertEquals("", RxHttpManager.mAccessToken);
        AppDriver.until(() -> backend.socketCount() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login_register).getVisibility());
    }

    @Test
    public void cancellingTheDialogOrAnExpiredSessionKeepsTheLocalState() {
        signedIn("13500000002");
        Activity accountSet = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AccountSetActivity.class));
        AppDriver.click(accountSet, R.id.tv_exit_login);
        clickDialog(R.id.tv_cancel);
        assertNull(backend.last(Url.LOGIN_OUT));

        backend.store.table("users").clear();
        clickAgain(accountSet, R.id.tv_exit_login);
        clickDialog(R.id.tv_confirm);
        toast("登录已过期，请重新登录");
        assertTrue(!pref("token").isEmpty());
    }
}
