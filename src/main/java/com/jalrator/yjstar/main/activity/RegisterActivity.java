/*
 * Registration screen that collects a phone number, verification code, password pair, nickname and
 * optional profile fields, then hands them to RegisterPresent. Tapping the code button checks the
 * phone number and asks the presenter to send a code. getCodeSuccess stores the returned hash and
 * temp values and starts a 60-second resend countdown, and both values are later sent with the
 * registration request. The register button validates input in a fixed order, disables itself and
 * calls registerUser. registerSuccess closes the screen, while registerFail and showNetworkError
 * re-enable the button. A layout listener hides the agreement row and register button while the
 * soft keyboard takes up the screen.
 */
package com.jalrator.yjstar.main.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.SendCodeBean;
import com.jalrator.yjstar.main.present.RegisterPresent;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.mine.activity.WebActivity;
import com.jalrator.yjstar.report.widget.DatePickerDialog;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity<RegisterPresent> implements View.OnClickListener {

    private ImageView ivBack;
    private EditText etPhone;
    private EditText etPassword;
    private ImageView ivEyes;
    private EditText etPasswordConfirm;
    private ImageView ivEyesConfirm;
    private EditText etName;
    private LinearLayout llSex;
    private TextView tvSex;
    private LinearLayout llBirthday;
    private TextView tvBirthday;
    private EditText etEmail;
    private EditText etCertificate;
    private EditText etAddress;
    private LinearLayout llRead;
    private RelativeLayout rlRead;
    private ImageView ivRead;
    private TextView tvUserAgreement;
    private TextView tvPrivacyPolicy;
    private EditText etCode;
    private TextView tvCode;
    private TextView tvRegister;
    /**
     * Both start false and flip on each tap of their eye icon, deciding whether the matching field
     * is shown plainly or masked.
     */
    private boolean isOpenEyes;
    private boolean isOpenEyesConfirm;
    /**
     * Starts false, so registration is refused until the agreement row has been tapped an odd
     * number of times.
     */
    private boolean isRead;//是否同意协议

    //性别
    private int mSexPosition = 0;//性别位置

    /**
     * Seeded with today in initData and replaced by each date picked, so the birthday dialog
     * reopens on the last choice.
     */
    private String sleepDate;//出生年月日

    /**
     * Kept in a field so onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer countDownTimer;//计时器

    /**
     * Stay empty until getCodeSuccess receives a non-null result, and are passed unchanged to
     * registerUser.
     */
    private String hash = "";
    private String temp = "";

    private View viewStatusBarBg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this,
                viewStatusBarBg = findViewById(R.id.view_status_bar_bg));

        ivBack = findViewById(R.id.iv_back);
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        ivEyes = findViewById(R.id.iv_eyes);
        etPasswordConfirm = findViewById(R.id.et_password_confirm);
        ivEyesConfirm = findViewById(R.id.iv_eyes_confirm);
        etName = findViewById(R.id.et_name);
        llSex = findViewById(R.id.ll_sex);
        tvSex = findViewById(R.id.tv_sex);
        llBirthday = findViewById(R.id.ll_birthday);
        tvBirthday = findViewById(R.id.tv_birthday);
        etEmail = findViewById(R.id.et_email);
        etCertificate = findViewById(R.id.et_certificate);
        etAddress = findViewById(R.id.et_address);
        llRead = findViewById(R.id.ll_read);
        rlRead = findViewById(R.id.rl_read);
        ivRead = findViewById(R.id.iv_read);
        tvUserAgreement = findViewById(R.id.tv_user_agreement);
        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        etCode = findViewById(R.id.et_code);
        tvCode = findViewById(R.id.tv_code);
        tvRegister = findViewById(R.id.tv_register);
    }

    /**
     * Gives the first birthday dialog today's date as its starting point.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // 设置当前时间
        sleepDate = DateTimeUtils.getCurrentDate();

    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        ivEyes.setOnClickListener(this);
        ivEyesConfirm.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llBirthday.setOnClickListener(this);
        rlRead.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvCode.setOnClickListener(this);

        // Installed after the views are bound, because the listener reads llRead and tvRegister.
        keyboardListener();
    }

    @Override
    public RegisterPresent newP() {
        return new RegisterPresent(this);
    }

    @Override
    public void onClick(View view) {
        // A click is dropped when checkDoubleClick returns false for this view id, which also
        // keeps a quick double tap from sending two requests.
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId()))
            return;
        switch (view.getId()) {
            case R.id.iv_back:
                // 返回
                finish();
                break;
            case R.id.iv_eyes:
                // 显示隐藏密码
                isOpenEyes = !isOpenEyes;
                ivEyes.setImageResource(isOpenEyes ? R.mipmap.icon_open_eyes : R.mipmap.icon_close_eyes);
                if (isOpenEyes) {
                    // A null transformation shows the text plainly, and a new
                    // PasswordTransformationMethod masks it again.
                    etPassword.setTransformationMethod(null);
                } else {
                    etPassword.setTransformationMethod(new PasswordTransformationMethod());
                }
                // Puts the cursor back at the end of the text after the transformation changes.
                etPassword.setSelection(etPassword.getText().length());
                break;
            case R.id.iv_eyes_confirm:
                // 显示隐藏确认密码
                isOpenEyesConfirm = !isOpenEyesConfirm;
                ivEyesConfirm.setImageResource(isOpenEyesConfirm ? R.mipmap.icon_open_eyes : R.mipmap.icon_close_eyes);
                if (isOpenEyesConfirm) {
                    etPasswordConfirm.setTransformationMethod(null);
                } else {
                    etPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());
                }
                etPasswordConfirm.setSelection(etPasswordConfirm.getText().length());
                break;
            case R.id.ll_sex:
                // 弹出性别选择框
                showSexDialog();
                break;
            case R.id.ll_birthday:
                // 弹出选择生日
                showDateDialog();
                break;
            case R.id.rl_read:
                // 是否同意协议
                isRead = !isRead;
                ivRead.setImageResource(isRead ? R.mipmap.icon_read_selected : R.mipmap.icon_read_not_selected);
                break;
            case R.id.tv_code:
                // 获取验证码
                // 获取输入的手机号
                String phone = etPhone.getText().toString().trim();
                // The code is requested only for a trimmed phone number that passes isCheckPhone.
                if (!MatchesUtils.isCheckPhone(phone)) {
                    ToastUtils.showShort(this, "请输入正确的手机号");
                    return;
                }
                getP().sendCode(phone);
                break;
            case R.id.tv_user_agreement:
                // 用户协议
                Intent agreementIntent = new Intent(this, WebActivity.class);
                // WebActivity is told which page to show through webType: 3 here for the user
                // agreement, 4 below for the privacy policy.
                agreementIntent.putExtra("webType", 3);
                startActivity(agreementIntent);
                break;
            case R.id.tv_privacy_policy:
                // 隐私政策
                Intent privacyIntent = new Intent(this, WebActivity.class);
                privacyIntent.putExtra("webType", 4);
                startActivity(privacyIntent);
                break;
            case R.id.tv_register:
                // 注册
                // 获取输入的手机号
                String phoneNumber = etPhone.getText().toString().trim();
                // Checks run in this order and stop at the first failure with its own toast:
                // phone, code, password present, password length, confirmation present, passwords
                // equal, nickname, agreement.
                if (!MatchesUtils.isCheckPhone(phoneNumber)) {
                    ToastUtils.showShort(this, "请输入正确的手机号");
                    return;
                }
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort(this, "请输入验证码");
                    return;
                }
                String password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort(this, "请输入密码");
                    return;
                }
                // Length is measured after trimming, so a 5-character password is rejected and
                // anything from 6 through 12 characters passes.
                if (password.length() < 6 || password.length() > 12) {
                    ToastUtils.showShort(this, "密码长度必须为6-12位");
                    return;
                }
                String passwordConfirm = etPasswordConfirm.getText().toString().trim();
                if (TextUtils.isEmpty(passwordConfirm)) {
                    ToastUtils.showShort(this, "请输入确认密码");
                    return;
                }
                if (!password.equals(passwordConfirm)) {
                    ToastUtils.showShort(this, "两次输入的密码不一致");
                    return;
                }
                // 用户名
                String userName = etName.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showShort(this, "请输入昵称");
                    return;
                }
                if (!isRead) {
                    ToastUtils.showShort(this, "请同意协议");
                    return;
                }

                // 性别
                String sex = tvSex.getText().toString();
                // Sex is optional: the label text 男 maps to 1 and 女 to 2, and any other text, such
                // as the unselected placeholder, sends an empty id.
                String sexID = "";
                if (sex.equals("男")) {
                    sexID = "1";
                } else if (sex.equals("女")) {
                    sexID = "2";
                }
                String birthday = tvBirthday.getText().toString();
                // The placeholder label means no birthday was picked, so an empty string is sent
                // instead.
                if (birthday.equals("请选择生日")) birthday = "";
                String email = etEmail.getText().toString().trim();
                String certificate = etCertificate.getText().toString().trim();
                String address = etAddress.getText().toString().trim();

                // Disabled before the request so it cannot be sent twice; registerFail and
                // showNetworkError enable it again, and registerSuccess closes the screen.
                tvRegister.setEnabled(false);
                // The phone number is passed as both the first and the last argument.
                getP().registerUser(phoneNumber, password, userName, sexID, birthday, email, certificate, address, code, hash, temp, phoneNumber);
                break;
        }
    }

    // 弹出性别选择框
    private void showSexDialog() {
        List<String> sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");

        // mSexPosition preselects the last chosen entry when the dialog is opened again.
        SinglePickerDialog singlePickerDialog = new SinglePickerDialog(this, sexList, mSexPosition);
        singlePickerDialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int index) {
                // index points into sexList, so 0 shows 男 and 1 shows 女. The darker text colour
                // marks the field as filled.
                mSexPosition = index;
                tvSex.setText(sexList.get(index));
                tvSex.setTextColor(getColor(R.color.color_333333));
            }
        });
        singlePickerDialog.show();
    }

    // 选择生日
    private void showDateDialog() {
        // Opens on sleepDate, which is today at first and the last picked date afterwards.
        DatePickerDialog dateDialog = new DatePickerDialog(this, sleepDate);
        dateDialog.setOnDateListener(new DatePickerDialog.OnDateListener() {
            @Override
            public void onDate(String date) {
                sleepDate = date;

                // The label shows the date reformatted by timeToDayStr, while sleepDate keeps the
                // picker's own string for the next dialog.
                tvBirthday.setText(DateTimeUtils.timeToDayStr(date));
                tvBirthday.setTextColor(getColor(R.color.color_333333));
            }
        });
        dateDialog.show();
    }

    //键盘监听，键盘弹出时隐藏底部控件，收起后再显示
    private void keyboardListener() {
        final View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Records whether the hideable views are shown, so their visibility changes only when
            // the keyboard state flips and not on every layout pass. Because it starts false, the
            // first pass with no keyboard shows them.
            private boolean is = false;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // Height hidden below the visible frame. For example, a 2000-pixel root whose
                // visible frame ends at 1200 gives 800, above the 300-pixel limit, so the keyboard
                // counts as open.
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference > screenHeight * 0.15d) {
                    //大于15%屏幕
                    if (is) {
                        is = false;
                        llRead.setVisibility(View.GONE);
                        tvRegister.setVisibility(View.GONE);
                    }
                } else {
                    //收起键盘
                    if (!is) {
                        is = true;
                        llRead.setVisibility(View.VISIBLE);
                        tvRegister.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    // 获取验证码回调
    public void getCodeSuccess(SendCodeBean.Result result) {
        // A null result leaves hash, temp and the button untouched and shows no toast.
        if (result != null) {
            hash = result.getHash();
            temp = result.getTemp();

            // 开启验证码 60s 倒计时
            startCountDownTimer();

            ToastUtils.showShort(this, "验证码已发送");
        }
    }

    // 开启验证码 60s 倒计时
    private void startCountDownTimer() {
        //倒计时不能点击，倒计时结束才能点击
        tvCode.setEnabled(false);
        //计时器
        countDownTimer = new CountDownTimer(60000, 1000) {
            // The timer runs for 60000 ms with a tick every 1000 ms, and the code button stays
            // disabled for the whole run.
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division; for example, 45300 ms remaining
                // shows 45s.
                tvCode.setText((millisUntilFinished / 1000) + "s重新获取");
            }

            @Override
            public void onFinish() {
                //倒计时结束删除定时器
                tvCode.setEnabled(true);
                // Once the countdown ends the button can be clicked again, and its label offers a
                // new request.
                tvCode.setText("重新获取");
                countDownTimer.cancel();

            }
        }.start();
    }

    // 注册成功
    public void registerSuccess() {
        ToastUtils.showShort(this, "注册成功");
        finish();
    }

    // 注册失败
    public void registerFail(String msg) {
        // Re-enables the button that was disabled before registerUser, so the user can correct the
        // input and retry.
        tvRegister.setEnabled(true);
        ToastUtils.showShort(this, msg);

    }

    // 网络请求错误
    public void showNetworkError() {
        // Same re-enable as in registerFail, so a failed request does not leave registration
        // blocked.
        tvRegister.setEnabled(true);
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown that is still running, so its callbacks do not update views of a
        // destroyed screen.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

}
