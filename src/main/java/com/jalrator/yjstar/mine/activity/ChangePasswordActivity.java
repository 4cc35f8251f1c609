/*
 * Runs the login-password change screen: it loads the user's phone number, sends a verification
 * code, checks the new password twice, and submits the change. userInfoSuccess supplies the phone
 * number, and getCodeSuccess supplies the hash and temp values that modifyPassword sends along
 * with the code. Two eye icons switch each password field between masked and plain text. The
 * modify button hides while the soft keyboard is open, and the code button is disabled during a
 * 60-second countdown.
 */
package com.jalrator.yjstar.mine.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.SendCodeBean;
import com.jalrator.yjstar.main.event.ShowEvent;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.mine.present.ChangePasswordPresent;
import com.jalrator.yjstar.utils.ActionUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ChangePasswordActivity extends BaseActivity<ChangePasswordPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle, tvModify, tvPhone, tvCode;
    private EditText etCode, etPassword, etPasswordConfirm;
    private ImageView ivEyes, ivEyesConfirm;

    /**
     * hash and temp change only in getCodeSuccess. phoneNumber stays null until userInfoSuccess
     * receives non-null data, and the code and modify buttons do nothing until then.
     */
    private String hash = "", temp = "", phoneNumber;
    private CountDownTimer countDownTimer;
    /**
     * Each flag tracks whether its password field is shown as plain text. Both start false,
     * matching masked input.
     */
    private boolean isOpenEyes = false, isOpenEyesConfirm = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvModify = findViewById(R.id.tv_modify);
        tvPhone = findViewById(R.id.tv_phone);
        tvCode = findViewById(R.id.tv_code);
        etCode = findViewById(R.id.et_code);
        etPassword = findViewById(R.id.et_password);
        etPasswordConfirm = findViewById(R.id.et_password_confirm);
        ivEyes = findViewById(R.id.iv_eyes);
        ivEyesConfirm = findViewById(R.id.iv_eyes_confirm);

        tvTitle.setText("登录密码");
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Requests user info at startup. The result arrives through userInfoSuccess, which sets
        // phoneNumber.
        getP().userInfo();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        tvModify.setOnClickListener(this);
        ivEyes.setOnClickListener(this);
        ivEyesConfirm.setOnClickListener(this);

        // The keyboard listener is attached after bindUI has found tvModify, which the listener
        // toggles.
        keyboardListener();
    }

    @Override
    public ChangePasswordPresent newP() {
        return new ChangePasswordPresent(this);
    }

    @Override
    public void onClick(View v) {
        // Returns early when NoDoubleClickUtils.checkDoubleClick rejects a quick repeat click on
        // the same view id. This also applies to the eye icons.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) return;

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_code:
                if (!TextUtils.isEmpty(phoneNumber)) {
                    getP().sendCode(phoneNumber);
                }
                break;
            case R.id.tv_modify:
                // Checks run in a fixed order and the first failure shows one toast and returns:
                // code present, new password present, length 6 to 12, confirmation present, then
                // the two passwords equal. Every value is trimmed first, so spaces around a
                // password are dropped before it is checked or sent.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    String code = etCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showShort(this, "请输入验证码");
                        return;
                    }
                    String password = etPassword.getText().toString().trim();
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.showShort(this, "请输入新密码");
                        return;
                    }
                    // The length is measured after trimming. For example, "abc12" has 5 characters
                    // and is rejected, and "abc123" has 6 and passes on to the confirmation check.
                    if (password.length() < 6 || password.length() > 12) {
                        ToastUtils.showShort(this, "密码长度必须为6-12位");
                        return;
                    }
                    String passwordConfirm = etPasswordConfirm.getText().toString().trim();
                    if (TextUtils.isEmpty(passwordConfirm)) {
                        ToastUtils.showShort(this, "请再次输入新密码");
                        return;
                    }
                    if (!password.equals(passwordConfirm)) {
                        ToastUtils.showShort(this, "两次输入的密码不一致");
                        return;
                    }

                    // Reaches this call only when every check above passed. It sends the phone
                    // number twice, together with the code, the new password, and the hash and
                    // temp saved by getCodeSuccess.
                    getP().modifyPassword(phoneNumber, code, password, hash, temp, phoneNumber);
                }
                break;
            case R.id.iv_eyes:
                // Toggles the flag first, then picks the icon and the transformation from the new
                // value. A null transformation shows plain text, and a new
                // PasswordTransformationMethod masks it again.
                isOpenEyes = !isOpenEyes;
                ivEyes.setImageResource(isOpenEyes ? R.mipmap.icon_open_eyes : R.mipmap.icon_close_eyes);
                if (isOpenEyes) {
                    etPassword.setTransformationMethod(null);
                } else {
                    etPassword.setTransformationMethod(new PasswordTransformationMethod());
                }
                // Moves the cursor to the end of the text after the transformation changes, so the
                // user keeps typing where they left off.
                etPassword.setSelection(etPassword.getText().length());
                break;
            case R.id.iv_eyes_confirm:
                // Same toggle as the first eye icon, applied to the confirmation field and its own
                // flag, so the two fields switch independently.
                isOpenEyesConfirm = !isOpenEyesConfirm;
                ivEyesConfirm.setImageResource(isOpenEyesConfirm ? R.mipmap.icon_open_eyes : R.mipmap.icon_close_eyes);
                if (isOpenEyesConfirm) {
                    etPasswordConfirm.setTransformationMethod(null);
                } else {
                    etPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());
                }
                etPasswordConfirm.setSelection(etPasswordConfirm.getText().length());
                break;
        }
    }

    /**
     * 软键盘的监听
     */
    private void keyboardListener() {
        // On every global layout pass, compares the root view's height with the bottom of the
        // visible window frame. tvModify is hidden while the keyboard is judged open and shown
        // otherwise. The flag `is` records that the button is visible, so setVisibility is called
        // only when the state flips. Because the flag starts false, the first pass without a
        // keyboard shows the button.
        final View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean is = false;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int height = rootView.getRootView().getHeight();
                int heightDiff = height - rect.bottom;
                // The threshold is 15% of the root height. For example, with height 1600 and a
                // frame bottom of 1550, heightDiff is 50, which is not above 240, so the keyboard
                // counts as closed and the button is shown.
                if (heightDiff > height * 0.15) {
                    if (is) {
                        is = false;
                        tvModify.setVisibility(View.GONE);
                    }
                } else {
                    if (!is) {
                        is = true;
                        tvModify.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 倒计时
     */
    private void startCountDownTimer() {
        // Disables the code button and swaps its background for 60 seconds, ticking every second.
        // onFinish restores the button so a new code can be requested.
        tvCode.setEnabled(false);
        tvCode.setBackgroundResource(R.drawable.shape_btn_not_start);
        countDownTimer  = new CountDownTimer(60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left. Integer division turns 12,400 ms into 12.
                tvCode.setText(millisUntilFinished / 1000 + "s重新获取");
            }

            public void onFinish() {
                tvCode.setEnabled(true);
                tvCode.setText("重新获取");
                tvCode.setBackgroundResource(R.drawable.shape_sign_up);
                countDownTimer.cancel();
            }

        }.start();
    }

    /**
     * 获取用户信息成功
     */
    public void userInfoSuccess(UserInfoBean.Data data) {
        if (data != null) {
            phoneNumber = data.getPhone_number();
            // phoneNumber keeps the full value for the requests, while the label shows the form
            // returned by MatchesUtils.hidePhoneNumber.
            tvPhone.setText(MatchesUtils.hidePhoneNumber(data.getPhone_number()));
        }
    }

    /**
     * 获取验证码成功
     */
    public void getCodeSuccess(SendCodeBean.Result result) {
        // Ignores a null result, so the button stays enabled and the hash and temp keep their
        // previous values.
        if (result != null) {
            hash = result.getHash();
            temp = result.getTemp();

            startCountDownTimer();

            ToastUtils.showShort(this, "验证码已发送");
        }
    }

    /**
     * 修改密码成功
     */
    public void modifyPasswordSuccess() {
        ToastUtils.showShort(this, "修改成功，请重新登录");
        // After the toast, posts ShowEvent(0) on the default EventBus and then calls ActionUtils
        // with "MainActivity".
        EventBus.getDefault().post(new ShowEvent(0));
        ActionUtils.getInstance().noFinishActivity("MainActivity");
    }

    /**
     * 修改密码失败
     */
    public void changePasswordFail(String msg) {
        ToastUtils.showShort(this, msg);
    }


    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown that may still be running so it no longer updates tvCode after
        // destruction. The timer is null if no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
