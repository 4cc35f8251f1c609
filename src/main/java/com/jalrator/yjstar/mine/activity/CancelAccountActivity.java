/*
 * Runs the account-cancellation screen: it loads the user's phone number, sends a verification
 * code to it, and cancels the account once the code is entered and confirmed in a dialog. The
 * phone number comes in through userInfoSuccess, and the hash and temp values come in through
 * getCodeSuccess. Both are kept in fields and later passed to logoutUser. The code button counts
 * down while disabled, and the log-off button hides while the soft keyboard is open.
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
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.SendCodeBean;
import com.jalrator.yjstar.main.event.ShowEvent;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.mine.present.CancelAccountPresent;
import com.jalrator.yjstar.mine.widget.LogoutDialog;
import com.jalrator.yjstar.utils.ActionUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class CancelAccountActivity extends BaseActivity<CancelAccountPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle, tvLogOff, tvPhone, tvCode;
    private EditText etCode;

    /**
     * hash and temp start as empty strings and are replaced only by getCodeSuccess. phoneNumber
     * stays null until userInfoSuccess gets non-null data, and while it is null or empty the code
     * and log-off buttons do nothing.
     */
    private String hash = "", temp = "", phoneNumber;
    private CountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancel_account;
    }

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvLogOff = findViewById(R.id.tv_log_off);
        tvPhone = findViewById(R.id.tv_phone);
        tvCode = findViewById(R.id.tv_code);
        etCode = findViewById(R.id.et_code);

        tvTitle.setText("注销账号");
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
        // Requests the user's info when the screen starts. phoneNumber is filled only when
        // userInfoSuccess later receives non-null data.
        getP().userInfo();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        tvLogOff.setOnClickListener(this);

        // The keyboard listener is attached here, after the views are bound, because it toggles
        // tvLogOff.
        keyboardListener();
    }

    @Override
    public CancelAccountPresent newP() {
        return new CancelAccountPresent(this);
    }

    @Override
    public void onClick(View v) {
        // Returns early when NoDoubleClickUtils.checkDoubleClick rejects a repeat click on the
        // same view id, so a quick double tap cannot send two code requests or open two dialogs.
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
            case R.id.tv_log_off:
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // The code is read and trimmed when the button is clicked, not when the dialog
                    // is confirmed. Input of only spaces therefore counts as empty and gets the
                    // prompt toast.
                    String code = etCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showShort(this, "请输入验证码");
                    } else {
                        LogoutDialog logoutDialog = new LogoutDialog(CancelAccountActivity.this);
                        logoutDialog.setOnConfirmListener(new LogoutDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Sends the phone number twice, along with the code and the hash
                                // and temp values saved by getCodeSuccess. If no code was
                                // requested on this screen, hash and temp still hold their initial
                                // values.
                                getP().logoutUser(phoneNumber, code, hash, temp, phoneNumber);
                            }
                        });
                        logoutDialog.show();
                    }
                }
                break;
        }
    }

    /**
     * 软键盘的监听
     */
    private void keyboardListener() {
        // Listens to every global layout pass of the window's root view, hiding tvLogOff while the
        // keyboard is judged open and showing it otherwise. The flag `is` is true while the button
        // is visible, so visibility changes only when the state flips. Because the flag starts
        // false, the first pass without a keyboard sets the button visible.
        final View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean is = false;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int height = rootView.getRootView().getHeight();
                int heightDiff = height - rect.bottom;
                // The keyboard counts as open when the covered part exceeds 15% of the root
                // height. For example, with height 2000 and a visible frame bottom of 1200,
                // heightDiff is 800, which is more than 300, so the button is hidden.
                if (heightDiff > height * 0.15) {
                    if (is) {
                        is = false;
                        tvLogOff.setVisibility(View.GONE);
                    }
                } else {
                    if (!is) {
                        is = true;
                        tvLogOff.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 获取验证码成功
     */
    public void getCodeSuccess(SendCodeBean.Result result) {
        // A null result is ignored, so no countdown or toast happens. Otherwise the hash and temp
        // from the result are stored for the later logoutUser call.
        if (result != null) {
            hash = result.getHash();
            temp = result.getTemp();

            startCountDownTimer();

            ToastUtils.showShort(this, "验证码已发送");
        }
    }

    /**
     * 倒计时
     */
    private void startCountDownTimer() {
        // Disables tvCode for 60 seconds, ticking once a second, so another code cannot be
        // requested during the countdown. onFinish re-enables it and restores its background.
        tvCode.setEnabled(false);
        tvCode.setBackgroundResource(R.drawable.shape_btn_not_start);
        countDownTimer  = new CountDownTimer(60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining milliseconds. For example, 45,700 ms
                // shows as 45.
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
            // The full number is kept for requests, while tvPhone shows the form returned by
            // MatchesUtils.hidePhoneNumber.
            phoneNumber = data.getPhone_number();
            tvPhone.setText(MatchesUtils.hidePhoneNumber(data.getPhone_number()));
        }
    }

    /**
     * 注销成功
     */
    public void logoutUserSuccess() {
        ToastUtils.showShort(this, "账号注销成功");
        // Clears the stored "phone" preference, posts ShowEvent(0) on the default EventBus, and
        // then calls ActionUtils with "MainActivity".
        SharedPreferencesUtils.setValue(this, "phone", "");
        EventBus.getDefault().post(new ShowEvent(0));
        ActionUtils.getInstance().noFinishActivity("MainActivity");
    }

    /**
     * 注销失败
     */
    public void cancelAccountFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its ticks do not keep updating tvCode after the activity
        // is destroyed. The check is needed because the timer exists only after a code was sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
