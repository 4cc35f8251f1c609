/*
 * Tests RegisterActivity, reached from the login screen. fill sets the phone, both password fields
 * and the name; each test adds the code and the agreement tick itself. A successful registration
 * is checked column by column in the stored user row, then by logging in with the new phone and
 * password on the login screen still underneath. The failing cases cover mismatched passwords, a
 * code that was never sent and a phone that is already registered.
 */
package com.jalrator.yjstar.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;

import backend.Backend;
import backend.Store;

/** Registering an account, which then logs in with phone and password. */
public class RegisterTest extends AccountTest {

    private void fill(Activity register, String phone, String password, String confirm) {
        AppDriver.type(register, R.id.et_phone, phone);
        AppDriver.type(register, R.id.et_password, password);
        AppDriver.type(register, R.id.et_password_confirm, confirm);
        AppDriver.type(register, R.id.et_name, "小明");
    }

    @Test
    public void registeredPhoneAndPasswordLogIn() {
        Activity login = openLogin();
        AppDriver.click(login, R.id.tv_register);
        Activity register = AppDriver.next(login);
        fill(register, "13700000001", "pass1234", "pass1234");
        AppDriver.click(register, R.id.ll_sex);
        // Confirming the sex picker without moving it stores "1".
        clickDialog(R.id.tv_confirm);
        AppDriver.type(register, R.id.et_email, "xm@example.com");
        AppDriver.type(register, R.id.et_certificate, "420100199001011234");
        AppDriver.type(register, R.id.et_address, "武汉市洪山区");
        AppDriver.click(register, R.id.tv_code);
        AppDriver.type(register, R.id.et_code, smsCode("13700000001"));
        AppDriver.click(register, R.id.rl_read);
        AppDriver.click(register, R.id.tv_register);
        toast("注册成功");
        assertTrue(finished(register));

        // The new row is found by its phone_number column, and each form field is checked against
        // its own column.
        JsonObject user = backend.store.first("users", row -> "13700000001".equals(Store.text(row, "phone_number")));
        assertEquals("pass1234", Store.text(user, "password"));
        assertEquals("小明", Store.text(user, "nick_name"));
        assertEquals("1", Store.text(user, "sex"));
        assertEquals("xm@example.com", Store.text(user, "email"));
        assertEquals("420100199001011234", Store.text(user, "card_number"));
        assertEquals("武汉市洪山区", Store.text(user, "contact_address"));

        // The register screen has finished, and the login screen below it is still open for the
        // login that follows.
        AppDriver.type(login, R.id.et_account, "13700000001");
        AppDriver.type(login, R.id.et_password, "pass1234");
        AppDriver.click(login, R.id.rl_read);
        AppDriver.click(login, R.id.tv_phone_login);
        AppDriver.until(() -> finished(login));
        assertSame(user, backend.store.userByToken(pref("token")));
    }

    @Test
    public void registrationChecksTheFormTheCodeAndThatThePhoneIsFree() {
        // The existing user is given a phone_number, the column a registered row carries, so the
        // registration's check for a free phone can find it.
        backend.store.addUser("13700000002", "abc12345").addProperty("phone_number", "13700000002");
        Activity login = openLogin();
        AppDriver.click(login, R.id.tv_register);
        Activity register = AppDriver.next(login);
        fill(register, "13700000003", "pass1234", "pass9999");
        AppDriver.type(register, R.id.et_code, "111111");
        AppDriver.click(register, R.id.rl_read);
        AppDriver.click(register, R.id.tv_register);
        toast("两次输入的密码不一致");
        // Mismatched passwords are refused locally: no registration request reaches the backend.
        assertNull(backend.last(Backend.UPDATE_PREFIX + Url.REGISTER_USER));

        AppDriver.type(register, R.id.et_password_confirm, "pass1234");
        clickAgain(register, R.id.tv_register);
        // No code was ever sent to 13700000003, so "111111" cannot match.
        toast("验证码错误");

        fill(register, "13700000002", "pass1234", "pass1234");
        AppDriver.click(register, R.id.tv_code);
        AppDriver.type(register, R.id.et_code, smsCode("13700000002"));
        AppDriver.click(register, R.id.tv_register);
        toast("该手机号已注册");
        // After the server's refusal the register button is enabled again, and the store still
        // holds only the existing user.
        assertTrue(register.findViewById(R.id.tv_register).isEnabled());
        assertEquals(1, backend.store.table("users").size());
    }
}
