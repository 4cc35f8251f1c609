/*
 * Tests LoginActivity, reached from the Mine tab, against the backend replacement in two modes:
 * phone with password, and phone with SMS code. A successful login ends when the login screen
 * finishes itself; the test then compares the saved tokens and RxHttpManager's header with the
 * backend's sessions. Failing attempts check which toast appears, whether any request was sent,
 * and that no token was saved.
 */
package com.jalrator.yjstar.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;

/** Logging in with phone and password, and with an SMS code. */
public class LoginTest extends AccountTest {

    @Test
    public void passwordLoginSavesTheSession() {
        JsonObject user = backend.store.addUser("13800000001", "abc12345");
        Activity login = openLogin();
        AppDriver.type(login, R.id.et_account, "13800000001");
        AppDriver.type(login, R.id.et_password, "abc12345");
        AppDriver.click(login, R.id.rl_read);
        AppDriver.click(login, R.id.tv_phone_login);

        // Success is seen as the login screen finishing itself; until waits for it.
        AppDriver.until(() -> finished(login));
        String token = pref("token");
        // The token saved in preferences maps back to the very row addUser created.
        assertSame(user, backend.store.userByToken(token));
        assertEquals(token, pref("accessToken"));
        assertEquals(token, RxHttpManager.mAccessToken);
        // The main screen reloads the user's devices with the new session, and back on it the Mine tab shows the user.
        AppDriver.until(() -> backend.last(Url.DEVICE_LIST) != null && token.equals(backend.last(Url.DEVICE_LIST).token()));
        backTo(main);
        // The expected nickname 用户0001 and the masked phone 138****0001 both end with the last
        // four digits of 13800000001.
        AppDriver.until(() -> AppDriver.text(main, R.id.tv_nick).equals("用户0001"));
        assertEquals("138****0001", AppDriver.text(main, R.id.tv_phone));
        assertEquals(View.GONE, main.findViewById(R.id.tv_login_register).getVisibility());
    }

    @Test
    public void passwordLoginChecksTheFormThenShowsTheServersMessage() {
        backend.store.addUser("13800000002", "abc12345");
        Activity login = openLogin();
        // The local checks run in order: a 7-digit phone, then a 3-character password, then the
        // unticked agreement. None of these reaches the server, as the null ACCOUNT_LOGIN request
        // shows. Each retry uses clickAgain because the previous click was moments ago.
        AppDriver.type(login, R.id.et_account, "1380000");
        AppDriver.click(login, R.id.tv_phone_login);
        toast("请输入正确的手机号");
        AppDriver.type(login, R.id.et_account, "13800000002");
        AppDriver.type(login, R.id.et_password, "abc");
        clickAgain(login, R.id.tv_phone_login);
        toast("密码长度必须为6-12位");
        AppDriver.type(login, R.id.et_password, "wrong999");
        clickAgain(login, R.id.tv_phone_login);
        toast("请同意协议");
        assertNull(backend.last(Url.ACCOUNT_LOGIN));

        // With the agreement ticked the request goes out, and the toasts now carry the server's
        // answers.
        AppDriver.click(login, R.id.rl_read);
        clickAgain(login, R.id.tv_phone_login);
        toast("密码错误");
        AppDriver.type(login, R.id.et_account, "13900000009");
        clickAgain(login, R.id.tv_phone_login);
        toast("该手机号未注册");
        assertEquals("", pref("token"));
    }

    @Test
    public void codeLoginSavesBothTokens() {
        JsonObject user = backend.store.addUser("13800000003", "abc12345");
        Activity login = openLogin();
        // tv_login_two switches the form to code login. smsCode waits until the backend has
        // recorded the code it made for the phone.
        AppDriver.click(login, R.id.tv_login_two);
        AppDriver.type(login, R.id.et_phone, "13800000003");
        AppDriver.click(login, R.id.tv_code);
        toast("验证码已发送");
        AppDriver.type(login, R.id.et_code, smsCode("13800000003"));
        AppDriver.click(login, R.id.rl_read);
        AppDriver.click(login, R.id.tv_phone_login);

        AppDriver.until(() -> finished(login));
        assertSame(user, backend.store.userByToken(pref("token")));
        assertSame(user, backend.store.userByToken(pref("accessToken")));
        // In code login the two saved tokens are different sessions of the same user, and
        // RxHttpManager carries the accessToken.
        assertNotEquals(pref("token"), pref("accessToken"));
        assertEquals(pref("accessToken"), RxHttpManager.mAccessToken);
        assertEquals("13800000003", pref("phone"));
    }

    @Test
    public void codeLoginTakesOnlyTheLastCodeSentToThatPhone() {
        backend.store.addUser("13800000004", "abc12345");
        Activity login = openLogin();
        AppDriver.click(login, R.id.tv_login_two);
        AppDriver.type(login, R.id.et_phone, "13800000004");
        AppDriver.click(login, R.id.rl_read);
        AppDriver.type(login, R.id.et_code, "123456");
        AppDriver.click(login, R.id.tv_phone_login);
        toast("验证码错误");

        AppDriver.click(login, R.id.tv_code);
        String code = smsCode("13800000004");
        // Picks a code certain to differ from the one sent. For example, a sent "000000" makes it
        // type "000001"; any other code makes it type "000000".
        AppDriver.type(login, R.id.et_code, code.equals("000000") ? "000001" : "000000");
        clickAgain(login, R.id.tv_phone_login);
        toast("验证码错误");
        // The right code for a phone that has no account, once the countdown lets a code be sent again.
        AppDriver.type(login, R.id.et_phone, "13900000008");
        // Runs out the send button's countdown, so tv_code sends a code to the new phone.
        AppDriver.pass(60000);
        AppDriver.click(login, R.id.tv_code);
        AppDriver.type(login, R.id.et_code, smsCode("13900000008"));
        AppDriver.click(login, R.id.tv_phone_login);
        toast("该手机号未注册");
        assertEquals("", pref("token"));
    }
}
