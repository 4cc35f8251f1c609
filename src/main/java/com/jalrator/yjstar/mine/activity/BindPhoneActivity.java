/*
 * Changes the phone number bound to the account in two steps on one screen. First the user proves
 * ownership of the current number with an SMS code sent to it (phoneType 0), then enters a new
 * number and a code sent to that one (phoneType 1). The label on tvBind decides which step the
 * button performs: checkPhoneSuccess swaps the visible rows and relabels it. Each successful send
 * stores the server's hash and temp values, which the next check or modify call passes back.
 * Success posts an event and returns the app to MainActivity so the user logs in again.
 */
package com.jalrator.yjstar.mine.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.SendCodeBean;
import com.jalrator.yjstar.main.event.ShowEvent;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.mine.present.BindPhonePresent;
import com.jalrator.yjstar.utils.ActionUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends BaseActivity<BindPhonePresent> implements View.OnClickListener {

    /**
     * phoneNumber is the current bound number from the loaded profile. Both buttons that act on it
     * do nothing until it arrives. hash and temp are overwritten on every code send, so
     * modifyPhone uses the values from the latest send, normally the new-number code.
     */
    private String phoneNumber, hash = "", temp = "";

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle, tvBind, tvPhone, tvCode, tvNewCode;
    private LinearLayout llPhone, llCode, llNewPhone;
    private EditText etPhone, etCode, etNewCode;

    /**
     * One timer per code button: countDownTimer for the original number and newCodeTimer for the
     * new one. onDestroy cancels both.
     */
    private CountDownTimer countDownTimer;
    private CountDownTimer newCodeTimer;

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvBind = findViewById(R.id.tv_bind);
        llPhone = findViewById(R.id.ll_phone);
        llCode = findViewById(R.id.ll_code);
        llNewPhone = findViewById(R.id.ll_new_phone);
        etNewCode = findViewById(R.id.et_new_code);
        tvPhone = findViewById(R.id.tv_phone);
        tvCode = findViewById(R.id.tv_code);
        etCode = findViewById(R.id.et_code);
        etPhone = findViewById(R.id.et_phone);
        tvNewCode = findViewById(R.id.tv_new_code);

        tvTitle.setText("绑定手机");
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
        getP().userInfo();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        tvBind.setOnClickListener(this);
        tvNewCode.setOnClickListener(this);

        keyboardListener();
    }

    @Override
    public BindPhonePresent newP() {
        return new BindPhonePresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void onClick(View view) {
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId())) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_back: // 点击返回按钮
                finish();
                break;

            case R.id.tv_code: // 获取原手机号码验证码
                // Silently ignored until the profile has loaded the current number.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    getP().sendCode(phoneNumber, 0);
                }
                break;

            case R.id.tv_new_code: // 获取新手机号码验证码
                String phone = etPhone.getText().toString().trim();
                if (!MatchesUtils.isCheckPhone(phone)) {
                    ToastUtils.showShort(this, "请输入正确的手机号");
                    return;
                }
                // The number is sent as typed, after trimming. Editing the field after the code is
                // sent is not detected here; the bind step re-reads the field.
                getP().sendCode(phone, 1);
                break;

            case R.id.tv_bind: // 下一步
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // Branches on the button label. "下一步" means the first step; checkPhoneSuccess
                    // changes it to "提交", which switches this branch to the rebind path.
                    if (tvBind.getText().toString().equals("下一步")) { // 验证原手机号
                        String code = etCode.getText().toString().trim();
                        if (TextUtils.isEmpty(code)) {
                            ToastUtils.showShort(this, "请输入验证码");
                            return;
                        }
                        getP().checkPhone(phoneNumber, code, hash, temp);
                    } else { // 重新绑定新手机号
                        String newPhone = etPhone.getText().toString().trim();
                        if (!MatchesUtils.isCheckPhone(newPhone)) {
                            ToastUtils.showShort(this, "请输入正确的手机号");
                            return;
                        }
                        String code = etNewCode.getText().toString().trim();
                        if (TextUtils.isEmpty(code)) {
                            ToastUtils.showShort(this, "请输入验证码");
                            return;
                        }
                        // The new number is passed in two argument positions.
                        getP().modifyPhone(phoneNumber, newPhone, code, hash, temp, newPhone);
                    }
                }
                break;
        }
    }

    // 软键盘隐藏显示监听
    private void keyboardListener() {
        View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean is = false;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();// 屏幕高度
                if (screenHeight - r.bottom > screenHeight * 0.15) {
                    if (is) {
                        is = false;
                        tvBind.setVisibility(View.GONE);
                    }
                } else {
                    if (!is) {
                        is = true;
                        tvBind.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 获取验证码成功
     *
     * @param temp      验证码发送结果
     * @param phoneType 0/1 原手机号/新手机号
     */
    public void getCodeSuccess(SendCodeBean.Result temp, int phoneType) {
        // A null result leaves the stored hash and temp unchanged and starts no countdown.
        if (temp != null) {
            hash = temp.getHash();
            this.temp = temp.getTemp();
            // The countdown runs on the button that requested the code, so each number's button
            // counts down on its own.
            startCountDownTimer(phoneType == 1 ? tvNewCode : tvCode);
            ToastUtils.showShort(this, "验证码已发送");
        }
    }

    // 验证码倒计时
    private void startCountDownTimer(TextView tvSend) {
        tvSend.setEnabled(false);
        tvSend.setBackgroundResource(R.drawable.shape_btn_not_start);
        CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSend.setText(millisUntilFinished / 1000 + "s重新获取");
            }

            @Override
            public void onFinish() {
                tvSend.setEnabled(true);
                tvSend.setText("重新获取");
                tvSend.setBackgroundResource(R.drawable.shape_sign_up);
                cancel();
            }
        };
        // The timer is kept in the field for its button so onDestroy can cancel it.
        if (tvSend == tvNewCode) {
            newCodeTimer = timer;
        } else {
            countDownTimer = timer;
        }
        timer.start();
    }

    /**
     * 用户信息请求成功
     *
     * @param data 用户信息
     */
    public void userInfoSuccess(UserInfoBean.Data data) {
        if (data != null) {
            phoneNumber = data.getPhone_number();
            // Only a masked form of the number is displayed, while the full number is kept for
            // requests.
            tvPhone.setText(MatchesUtils.hidePhoneNumber(data.getPhone_number()));
        }
    }

    /**
     * 验证手机成功
     */
    public void checkPhoneSuccess() {
        // Hides the current-number and code rows and shows the new-number rows. The "提交" label is
        // what onClick checks to choose the second step.
        llPhone.setVisibility(View.GONE);
        llCode.setVisibility(View.GONE);
        llNewPhone.setVisibility(View.VISIBLE);
        etNewCode.setVisibility(View.VISIBLE);
        tvBind.setText("提交");
        tvTitle.setText("绑定新手机");
    }

    /**
     * 重新绑定手机成功
     */
    public void modifyPhoneSuccess() {
        ToastUtils.showShort(this, "提交成功，请重新登录");
        // Posts ShowEvent(0) and then calls noFinishActivity with "MainActivity", which the inline
        // note ties to logging in again. The screen itself is not finished here.
        EventBus.getDefault().post(new ShowEvent(0));
        ActionUtils.getInstance().noFinishActivity("MainActivity"); // 重新登录
    }

    /**
     * 绑定手机失败
     */
    public void bindPhoneFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    /**
     * 网络连接失败
     */
    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels running countdowns so their callbacks stop touching views after the screen
        // closes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (newCodeTimer != null) {
            newCodeTimer.cancel();
        }
    }
}
