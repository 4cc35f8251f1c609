/*
 * Drives the account security screens through the app as a signed-in user and checks both the
 * on-screen feedback and what the backend stores. Each test starts from open, which signs a user
 * in, opens one entry of the account settings and waits for the masked phone number, so the
 * screen's user data has loaded before anything is typed. A code is requested with tv_code before
 * smsCode reads it for that number. logsIn then replays the Mine-tab login to show which phone and
 * password pairs the backend now accepts.
 */
package com.jalrator.yjstar.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

/** Changing the password and the bound phone, and cancelling the account, each SMS-verified. */
public class SecurityTest extends AccountTest {

    /** The main screen of a signed-in user, then one entry of the account settings. */
    private Activity open(String phone, int entry) {
        signedIn(phone);
        Activity accountSet = openAccountSet();
        AppDriver.click(accountSet, entry);
        Activity screen = AppDriver.next(accountSet);
        // Waiting for "****" means the user's phone has been fetched and shown; the caller then
        // asserts the masked form, for example 13400000001 shown as 134****0001.
        AppDriver.until(() -> AppDriver.text(screen, R.id.tv_phone).contains("****"));
        return screen;
    }

    /** Logs in from the Mine tab with phone and password; true when the login screen closed. */
    private boolean logsIn(String phone, String password) {
        AppDriver.click(main, R.id.rl_mine);
        AppDriver.click(main, R.id.tv_login_register);
        Activity login = AppDriver.next(main);
        // The toast count is taken before submitting, so the wait below ends on a new toast such
        // as a wrong-password message, not on one shown earlier.
        int toasts = ShadowToast.shownToastCount();
        AppDriver.type(login, R.id.et_account, phone);
        AppDriver.type(login, R.id.et_password, password);
        AppDriver.click(login, R.id.rl_read);
        AppDriver.click(login, R.id.tv_phone_login);
        // Stops waiting at whichever outcome comes first: success closes the login screen, failure
        // shows a fresh toast.
        AppDriver.until(() -> finished(login) || ShadowToast.shownToastCount() > toasts);
        guardLetsGo();
        // A login screen still open after a failure toast yields false.
        return finished(login);
    }

    @Test
    public void newPasswordLogsInAndTheOldOneNoLonger() {
        Activity screen = open("13400000001", R.id.ll_password);
        assertEquals("134****0001", AppDriver.text(screen, R.id.tv_phone));
        // Requesting the code first gives smsCode a sent code to read for this phone.
        AppDriver.click(screen, R.id.tv_code);
        AppDriver.type(screen, R.id.et_code, smsCode("13400000001"));
        AppDriver.type(screen, R.id.et_password, "newpass1");
        AppDriver.type(screen, R.id.et_password_confirm, "newpass1");
        AppDriver.click(screen, R.id.tv_modify);
        toast("修改成功，请重新登录");
        assertTrue(finished(screen));
        // A successful change clears the stored token, which is why the user must log in again
        // below.
        assertEquals("", pref("token"));

        // The seeded password abc123456 is now refused with 密码错误 (wrong password), and only the
        // new one succeeds.
        assertEquals(false, logsIn("13400000001", "abc123456"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(logsIn("13400000001", "newpass1"));
    }

    @Test
    public void passwordChangeNeedsMatchingPasswordsAndTheCodeSent() {
        Activity screen = open("13400000002", R.id.ll_password);
        // 123456 was never sent, because tv_code is not pressed; it is only judged once the
        // password mismatch has been corrected.
        AppDriver.type(screen, R.id.et_code, "123456");
        AppDriver.type(screen, R.id.et_password, "newpass1");
        AppDriver.type(screen, R.id.et_password_confirm, "newpass2");
        AppDriver.click(screen, R.id.tv_modify);
        toast("两次输入的密码不一致");
        // No update reached the backend, so the mismatch of newpass1 and newpass2 is rejected on
        // the device before any request.
        assertNull(backend.last(Backend.UPDATE_PREFIX + Url.MODIFY_USER_INFO));
        AppDriver.type(screen, R.id.et_password_confirm, "newpass1");
        // Each repeated press of a button in this class goes through clickAgain.
        clickAgain(screen, R.id.tv_modify);
        toast("验证码错误");
        // The stored password is still the seeded one, so the wrong code changed nothing; the
        // predicate u -> true takes the first users row.
        assertEquals("abc123456", Store.text(backend.store.first("users", u -> true), "password"));
    }

    @Test
    public void boundPhoneMovesToTheNewNumber() {
        Activity screen = open("13400000003", R.id.ll_bind_phone);
        AppDriver.click(screen, R.id.tv_code);
        AppDriver.type(screen, R.id.et_code, smsCode("13400000003"));
        AppDriver.click(screen, R.id.tv_bind);
        // The button text switching to 提交 (submit) marks the move from verifying the old number to
        // entering the new one.
        AppDriver.until(() -> AppDriver.text(screen, R.id.tv_bind).equals("提交"));
        assertEquals("绑定新手机", AppDriver.text(screen, R.id.tv_title));
        AppDriver.type(screen, R.id.et_phone, "13400000033");
        AppDriver.click(screen, R.id.tv_new_code);
        AppDriver.type(screen, R.id.et_new_code, smsCode("13400000033"));
        clickAgain(screen, R.id.tv_bind);
        toast("提交成功，请重新登录");
        // The token is cleared here as well, and afterwards only the new number logs in, with the
        // unchanged password.
        assertEquals("", pref("token"));

        assertEquals(false, logsIn("13400000003", "abc123456"));
        assertTrue(logsIn("13400000033", "abc123456"));
    }

    @Test
    public void phoneChangeNeedsTheOldNumbersCodeAndAFreeNewNumber() {
        // Another user already owns 13400000044, so moving to that number must be refused at the
        // last step.
        backend.store.addUser("13400000044", "abc12345");
        Activity screen = open("13400000004", R.id.ll_bind_phone);
        // Typing 000000 without requesting a code is rejected, and the button still reads 下一步
        // (next), so the flow stays on its first step.
        AppDriver.type(screen, R.id.et_code, "000000");
        AppDriver.click(screen, R.id.tv_bind);
        toast("验证码错误");
        assertEquals("下一步", AppDriver.text(screen, R.id.tv_bind));

        AppDriver.click(screen, R.id.tv_code);
        AppDriver.type(screen, R.id.et_code, smsCode("13400000004"));
        clickAgain(screen, R.id.tv_bind);
        AppDriver.until(() -> AppDriver.text(screen, R.id.tv_bind).equals("提交"));
        AppDriver.type(screen, R.id.et_phone, "13400000044");
        AppDriver.click(screen, R.id.tv_new_code);
        AppDriver.type(screen, R.id.et_new_code, smsCode("13400000044"));
        clickAgain(screen, R.id.tv_bind);
        toast("该手机号已被绑定");
        // After this refusal the token is still set, unlike after a successful change.
        assertTrue(!pref("token").isEmpty());
    }

    @Test
    public void cancelledAccountCanNoLongerLogIn() {
        Activity screen = open("13400000005", R.id.ll_cancel_account);
        // Held before cancelling so the inactive flag can be read from this same row afterwards.
        JsonObject user = backend.store.first("users", u -> true);
        // Pressing with no code entered asks for one (请输入验证码) before any dialog opens.
        AppDriver.click(screen, R.id.tv_log_off);
        toast("请输入验证码");
        AppDriver.click(screen, R.id.tv_code);
        AppDriver.type(screen, R.id.et_code, smsCode("13400000005"));
        clickAgain(screen, R.id.tv_log_off);
        // Dismissing the confirmation with tv_cancel sends nothing to the logout endpoint.
        clickDialog(R.id.tv_cancel);
        assertNull(backend.last(Backend.UPDATE_PREFIX + Url.LOGOUT_USER));

        clickAgain(screen, R.id.tv_log_off);
        clickDialog(R.id.tv_confirm);
        toast("账号注销成功");
        // Cancelling marks the user inactive and clears both token and phone; a later login
        // reports the number as unregistered.
        assertEquals("true", Store.text(user, "inactive"));
        assertEquals("", pref("token"));
        assertEquals("", pref("phone"));
        assertEquals(false, logsIn("13400000005", "abc123456"));
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
    }
}
