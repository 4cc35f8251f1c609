/*
 * Runs a login screen with two modes: account plus password, and phone plus SMS code, switched by
 * two tabs that swap the visible panel and set loginType. Every tap goes through onClick, which
 * checks the input and passes network work to LoginPresent. The presenter reports back through
 * loginSuccess, accountLoginSuccess, getCodeSuccess, getLoginFail and showNetworkError. The
 * send-code reply supplies hash and temp, which the code-login request sends back along with the
 * typed code. On success the tokens are saved to SharedPreferences, RxHttpManager is initialised,
 * a ShowEvent carrying the launch "type" extra is posted on EventBus, and the screen closes.
 */
package com.jalrator.yjstar.main.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.SendCodeBean;
import com.jalrator.yjstar.main.event.ShowEvent;
import com.jalrator.yjstar.main.present.LoginPresent;
import com.jalrator.yjstar.mine.activity.WebActivity;
import com.jalrator.yjstar.utils.JWSClient;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the view that LoginPresent receives in newP(), and as the single click listener for
 * every tappable view bound in bindUI.
 */
public class LoginActivity extends BaseActivity<LoginPresent> implements View.OnClickListener {


    private TextView tvPhoneLogin, tvCode, tvUserAgreement, tvPrivacyPolicy;
    private LinearLayout llCode;
    private TextView tvLoginOne, tvLoginTwo;
    private View viewLoginOne, viewLoginTwo;
    private ImageView ivClose, ivRead, ivEyes;
    private RelativeLayout rlRead;
    private LinearLayout llAccount;
    private EditText etPhone, etCode, etAccount, etPassword;
    private TextView tvRegister;


    /**
     * Last phone number read from the "phone" preference; whenever the phone field text contains
     * "****", this value is used instead of the text.
     */
    private String mPhone;
    private CountDownTimer countDownTimer;
    private int loginType = 0;//0是账号登录，1是验证码登录
    /**
     * The "type" intent extra, or -1 when absent; it is passed unchanged in the ShowEvent posted
     * after either kind of login succeeds.
     */
    private int mType;

    /**
     * Agreement checkbox state, toggled by rl_read; both login paths stop with a toast while it is
     * false.
     */
    private boolean isRead = false;
    /**
     * Filled from the send-code response in getCodeSuccess and forwarded to codeLogin; both stay
     * empty strings until a code has been sent successfully.
     */
    private String hash = "";
    private String temp = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void bindUI(View rootView) {

        llCode = findViewById(R.id.ll_code);
        tvPhoneLogin = findViewById(R.id.tv_phone_login);
        ivRead = findViewById(R.id.iv_read);
        rlRead = findViewById(R.id.rl_read);
        tvCode = findViewById(R.id.tv_code);
        etCode = findViewById(R.id.et_code);
        etPhone = findViewById(R.id.et_phone);
        tvUserAgreement = findViewById(R.id.tv_user_agreement);
        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        tvLoginOne = findViewById(R.id.tv_login_one);
        viewLoginOne = findViewById(R.id.view_login_one);
        tvLoginTwo = findViewById(R.id.tv_login_two);
        viewLoginTwo = findViewById(R.id.view_login_two);

        llAccount = findViewById(R.id.ll_account);
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        ivEyes = findViewById(R.id.iv_eyes);
        tvRegister = findViewById(R.id.tv_register);

        ivClose = findViewById(R.id.iv_close);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        JWSClient.setInstance();

        // The default "" means no saved number, in which case the phone field is left blank.
        mPhone = (String) SharedPreferencesUtils.getValue(this, "phone", "");
        if (!TextUtils.isEmpty(mPhone)) {
            etPhone.setText(MatchesUtils.hidePhoneNumber(mPhone));

            etPhone.setSelection(mPhone.length());
        }
        mType = getIntent().getIntExtra("type", -1);
    }

    @Override
    public void setListener() {
        ivClose.setOnClickListener(this);
        rlRead.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        tvPhoneLogin.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        tvLoginOne.setOnClickListener(this);
        tvLoginTwo.setOnClickListener(this);
        ivEyes.setOnClickListener(this);
        tvRegister.setOnClickListener(this);

        // The saved number is shown through MatchesUtils.hidePhoneNumber, so on focus the full
        // mPhone is put back into the field to let the user edit the real digits.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String phone = etPhone.getText().toString().trim();
                if (b && phone.contains("****")){
                    etPhone.setText(mPhone);
                    etPhone.setSelection(mPhone.length());
                }
            }
        });
    }

    @Override
    public LoginPresent newP() {
        return new LoginPresent((this));
    }

    @Override
    public void onClick(View view) {
        // Clicks that NoDoubleClickUtils.checkDoubleClick rejects are dropped before any branch
        // runs.
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId())) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.rl_read:
                isRead = !isRead;
                ivRead.setImageResource(isRead ? R.mipmap.icon_read_selected : R.mipmap.icon_read_not_selected);
                break;
            case R.id.tv_user_agreement:
                Intent intent0 = new Intent(LoginActivity.this, WebActivity.class);
                // The agreement and privacy links open the same WebActivity and differ only in the
                // webType extra (3 or 4).
                intent0.putExtra("webType", 3);
                startActivity(intent0);
                break;
            case R.id.tv_privacy_policy:
                Intent intent1 = new Intent(LoginActivity.this, WebActivity.class);
                intent1.putExtra("webType", 4);
                startActivity(intent1);
                break;
            case R.id.tv_code:
                String phone = "";
                // A field still showing the masked form cannot be validated, so the stored full
                // number is used instead.
                if (etPhone.getText().toString().trim().contains("****")) {
                    phone = mPhone;
                } else{
                    phone = etPhone.getText().toString().trim();
                }
                if (!MatchesUtils.isCheckPhone(phone)) {
                    ToastUtils.showShort(this, "请输入正确的手机号");
                    return;
                }
                // The number is saved before the request, so the next launch prefills it even if
                // sending fails.
                SharedPreferencesUtils.setValue(this, "phone", phone);
                // The countdown is not started here but in getCodeSuccess, so a failed request
                // leaves the button enabled.
                getP().sendCode(phone);
                break;
            case R.id.tv_login_one://账号登录
                loginType = 0;
                // Each tab bolds and darkens its own title, shows its underline and hides the
                // other tab's, and shows only its own input panel; the panel uses GONE so the
                // hidden one takes no space.
                tvLoginOne.setTextColor(getColor(R.color.color_222222));
                tvLoginOne.setTypeface(null, Typeface.BOLD);
                viewLoginOne.setVisibility(View.VISIBLE);

                tvLoginTwo.setTextColor(getColor(R.color.color_444444));
                tvLoginTwo.setTypeface(null, Typeface.NORMAL);
                viewLoginTwo.setVisibility(View.INVISIBLE);

                llAccount.setVisibility(View.VISIBLE);
                llCode.setVisibility(View.GONE);
                break;
            case R.id.tv_login_two://验证码登录
                loginType = 1;
                tvLoginTwo.setTextColor(getColor(R.color.color_222222));
                tvLoginTwo.setTypeface(null, Typeface.BOLD);
                viewLoginTwo.setVisibility(View.VISIBLE);

                tvLoginOne.setTextColor(getColor(R.color.color_444444));
                tvLoginOne.setTypeface(null, Typeface.NORMAL);
                viewLoginOne.setVisibility(View.INVISIBLE);

                llAccount.setVisibility(View.GONE);
                llCode.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_eyes:
                // isOpenEyes is declared near the end of the class and starts false.
                isOpenEyes = !isOpenEyes;
                ivEyes.setImageResource(isOpenEyes ? R.mipmap.icon_open_eyes : R.mipmap.icon_close_eyes);
                if (isOpenEyes) {
                    //输入框变成明文显示
                    etPassword.setTransformationMethod(null);
                } else {
                    //输入框密码显示
                    etPassword.setTransformationMethod(new PasswordTransformationMethod());
                }
                // 设置光标位置在最后
                etPassword.setSelection(etPassword.getText().length());
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_phone_login:

                // Account mode validates in this order: phone format, non-empty password, length,
                // then agreement, and the first failure shows its toast and returns.
                if (loginType == 0) {
                    String account = etAccount.getText().toString().trim();
                    if (!MatchesUtils.isCheckPhone(account)) {
                        ToastUtils.showShort(this, "请输入正确的手机号");
                        return;
                    }

                    String password = etPassword.getText().toString().trim();
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.showShort(this, "请输入密码");
                        return;
                    }

                    // The length is counted after trimming, so " abc12 " counts 5 characters and
                    // is rejected, while 6 to 12 characters pass.
                    if (password.length() < 6 || password.length() > 12) {
                        ToastUtils.showShort(this, "密码长度必须为6-12位");
                        return;
                    }

                    if (!isRead) {
                        ToastUtils.showShort(this, "请同意协议");
                        return;
                    }

                    getP().accountLogin(account, password);
                } else {
                    // Code mode resolves the phone the same way as the send-code button, so a
                    // masked field logs in with mPhone.
                    String phones = "";
                    if (etPhone.getText().toString().trim().contains("****")) {
                        phones = mPhone;
                    } else {
                        phones = etPhone.getText().toString().trim();
                    }
                    if (!MatchesUtils.isCheckPhone(phones)) {
                        ToastUtils.showShort(this, "请输入正确的手机号");
                        return;
                    }
                    // The phone is saved before the code and agreement checks, so it is stored
                    // even when those checks fail.
                    SharedPreferencesUtils.setValue(this, "phone", phones);

                    String code = etCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showShort(this, "请输入验证码");
                        return;
                    }

                    if (!isRead) {
                        ToastUtils.showShort(this, "请同意协议");
                        return;
                    }

                    // If no code was sent in this session, hash and temp are still "" when they
                    // are passed here.
                    getP().codeLogin(code, hash, phones, temp);
                }
                break;
        }
    }

    private void startCountDownTimer() {
        tvCode.setEnabled(false);
        // Runs for 60 s, ticking every 1 s, with the resend button disabled for the whole period.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the seconds, e.g. 59400 ms left shows "59s重新获取".
                tvCode.setText(millisUntilFinished / 1000 + "s重新获取");
            }

            @Override
            public void onFinish() {
                // The button is re-enabled and relabelled so the user can request another code.
                tvCode.setEnabled(true);
                tvCode.setText("重新获取");
                countDownTimer.cancel();
            }
        };
        // 开始倒计时
        countDownTimer.start();
    }


    /**
     * Saves both tokens, re-initialises RxHttpManager with them so later requests carry them,
     * tells listeners via ShowEvent(mType), then closes the screen.
     */
    public void loginSuccess(String token, String accessToken) {
        SharedPreferencesUtils.setValue(LoginActivity.this, "token", token);
        SharedPreferencesUtils.setValue(LoginActivity.this, "accessToken", accessToken);
        RxHttpManager.init(this, token, accessToken);

        EventBus.getDefault().post(new ShowEvent(mType));
        finish();
    }

    /**
     * A null result is ignored: no countdown, no toast, and hash and temp keep their old values.
     */
    public void getCodeSuccess(SendCodeBean.Result data) {
        if (data != null) {
            hash = data.getHash();
            temp = data.getTemp();
            startCountDownTimer();
            ToastUtils.showShort(LoginActivity.this, "验证码已发送");
        }
    }

    /**
     * Account login returns one string, which is stored under both "token" and "accessToken" and
     * passed twice to RxHttpManager.init.
     */
    public void accountLoginSuccess(String data) {
        SharedPreferencesUtils.setValue(LoginActivity.this, "token", data);
        SharedPreferencesUtils.setValue(LoginActivity.this, "accessToken", data);
        RxHttpManager.init(this, data, data);

        EventBus.getDefault().post(new ShowEvent(mType));
        finish();
    }

    /**
     * Shows the failure text exactly as the presenter supplies it.
     */
    public void getLoginFail(String string) {
        ToastUtils.showShort(this, string);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    /**
     * True shows the password as plain text (transformation removed); false masks it with
     * PasswordTransformationMethod.
     */
    private boolean isOpenEyes = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks no longer update tvCode once the activity is
        // destroyed; the null check covers the case where no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
