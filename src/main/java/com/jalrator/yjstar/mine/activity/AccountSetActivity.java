/*
 * Works as the account settings hub: each row opens a sub-screen, and the exit-login row asks for
 * confirmation before calling the presenter's loginOut. The contacts, travelers and address rows
 * all open CommonTravelersActivity and differ only in the "type" extra. initData is empty, so
 * nothing loads here. loginOutSuccess posts ShowEvent(0) and closes the screen, while
 * accountSetFail and showNetworkError only show a toast.
 */
package com.jalrator.yjstar.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.event.ShowEvent;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.mine.present.AccountSetPresent;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号设置
 */

public class AccountSetActivity extends BaseActivity<AccountSetPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout llBasicInfo;
    private LinearLayout llContacts;
    private LinearLayout llTravelers;
    private LinearLayout llAddress;
    private LinearLayout llPassword;
    private LinearLayout llBindPhone;
    private LinearLayout llCancelAccount;
    private TextView tvExitLogin;

    @Override
    public void bindUI(View rootView) {
        // Registers the placeholder view with ImmersionBar as the status-bar area, as on the
        // account info screen.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = (View) findViewById(R.id.view_status_bar_bg));
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llBasicInfo = (LinearLayout) findViewById(R.id.ll_basic_info);
        llContacts = (LinearLayout) findViewById(R.id.ll_contacts);
        llTravelers = (LinearLayout) findViewById(R.id.ll_travelers);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        llPassword = (LinearLayout) findViewById(R.id.ll_password);
        llBindPhone = (LinearLayout) findViewById(R.id.ll_bind_phone);
        llCancelAccount = (LinearLayout) findViewById(R.id.ll_cancel_account);
        tvExitLogin = (TextView) findViewById(R.id.tv_exit_login);
        // The shared title view gets its text in code.
        tvTitle.setText("账号设置");
    }

    @Override
    protected void initImmersionBar() {
        // White status bar with dark icons, matching this page's white header.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)     //状态栏颜色，不写默认透明色
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_set;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        llBasicInfo.setOnClickListener(this);
        llContacts.setOnClickListener(this);
        llTravelers.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llPassword.setOnClickListener(this);
        llBindPhone.setOnClickListener(this);
        llCancelAccount.setOnClickListener(this);
        tvExitLogin.setOnClickListener(this);
    }

    @Override
    public AccountSetPresent newP() {
        return new AccountSetPresent(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by the repeat-click guard return before any navigation, so a quick
        // double tap starts at most one screen.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        // One Intent variable serves every branch, and each branch builds a fresh Intent before
        // starting it.
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_basic_info:
                intent = new Intent(this, BasicInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_contacts:
                intent = new Intent(this, CommonTravelersActivity.class);
                // The three rows reuse one screen, and only the "type" extra tells them apart: 1
                // for contacts, 2 for travelers, 3 for addresses.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.ll_travelers:
                intent = new Intent(this, CommonTravelersActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.ll_address:
                intent = new Intent(this, CommonTravelersActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.ll_password:
                intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_bind_phone:
                intent = new Intent(this, BindPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_cancel_account:
                intent = new Intent(this, CancelAccountActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_exit_login:
                // loginOut runs only from the dialog's confirm callback.
                ConfirmDialog dialog = new ConfirmDialog(this, "是否确定退出登录？");
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //退出登录
                        getP().loginOut();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录成功
     */
    public void loginOutSuccess() {
        // Posts the same ShowEvent(0) as account cancellation, but then finishes only this screen,
        // while cancellation keeps only "MainActivity".
        ToastUtils.showShort(this, "退出登录成功");
        //展示提示
        EventBus.getDefault().post(new ShowEvent(0));
        finish();
    }

    /**
     * 操作失败
     *
     * @param msg
     */
    public void accountSetFail(String msg) {
        // Shows the presenter's message unchanged and leaves the screen open, so the user can
        // retry.
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        // Network failures show one fixed message and keep the screen open.
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
