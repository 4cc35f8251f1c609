/*
 * Shows the "mine" screen, which has a logged-in view (nickname, masked phone, avatar) and a
 * logged-out view (login/register prompt), and routes taps to web pages, login, account and
 * registration screens. Whether the user counts as logged in is read from the stored "token" at
 * each check, never cached. onResume asks the MinePresent from newP for user info when a token
 * exists, and the public methods near the end display those results. A ShowEvent of type 0 over
 * EventBus switches the screen to logged-out. The EventBus registration in bindUI is paired with
 * the unregistration in onDestroy.
 */
package com.jalrator.yjstar.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.main.activity.LoginActivity;
import com.jalrator.yjstar.main.bean.UpdateBean;
import com.jalrator.yjstar.main.event.ShowEvent;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.mine.activity.AccountSetActivity;
import com.jalrator.yjstar.mine.activity.AppealAgainstActivity;
import com.jalrator.yjstar.mine.activity.MyRegistrationActivity;
import com.jalrator.yjstar.mine.activity.SystemVersionActivity;
import com.jalrator.yjstar.mine.activity.WebActivity;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.mine.present.MinePresent;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single click listener serves every clickable view, and onClick tells them apart by view id.
 */
public class MineFragment extends BaseFragment<MinePresent> implements View.OnClickListener {

    private LinearLayout llPrivacyPolicy, // 隐私政策
            llUserAgreement, // 用户协议
            llAboutUs; // 关于我们

    private TextView tvNick; // 昵称
    private CircleImageView imgUser; // 头像
    private TextView tvPhone; // 手机号
    private TextView tvSignIn;
    private TextView tvExitLogin; // 退出登录
    private LinearLayout llVersion; //系统版本
    private TextView tvVersion; // 版本号
    private LinearLayout llAccountSet; // 账号设置
    private LinearLayout llAppealAgainst; // 申述（反馈）
    private LinearLayout llMyRegistration; // 我的挂号
    private LinearLayout llNick, llPhone;
    private TextView tvLoginRegister; // 登录注册
    /**
     * Null until user info first arrives, the server id after userInfoSuccess, and "" after a
     * type-0 ShowEvent; it is passed unchecked to MyRegistrationActivity.
     */
    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void bindUI(View rootView) {
        // 注册EventBus
        EventBus.getDefault().register(this);

        // Every view used by setListener, onResume and the callbacks is looked up here, so a
        // missing id in fragment_mine gives a null view and a crash later.
        llPrivacyPolicy = rootView.findViewById(R.id.ll_privacy_policy);
        llUserAgreement = rootView.findViewById(R.id.ll_user_agreement);
        llAboutUs = rootView.findViewById(R.id.ll_about_us);
        tvNick = rootView.findViewById(R.id.tv_nick);
        imgUser = rootView.findViewById(R.id.img_user);
        tvPhone = rootView.findViewById(R.id.tv_phone);
        tvSignIn = rootView.findViewById(R.id.tv_sign_in);
        tvExitLogin = rootView.findViewById(R.id.tv_exit_login);
        llVersion = rootView.findViewById(R.id.ll_version);
        tvVersion = rootView.findViewById(R.id.tv_version);
        llAccountSet = rootView.findViewById(R.id.ll_account_set);
        llAppealAgainst = rootView.findViewById(R.id.ll_appeal_against);
        llMyRegistration = rootView.findViewById(R.id.ll_my_registration);
        llNick = rootView.findViewById(R.id.ll_nick);
        llPhone = rootView.findViewById(R.id.ll_phone);
        tvLoginRegister = rootView.findViewById(R.id.tv_login_register);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String versionName = MatchesUtils.getVersionName(context);
        tvVersion.setText("当前版本V"+versionName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing or empty token both count as logged out.
        if(!TextUtils.isEmpty((String)SharedPreferencesUtils.getValue(context,"token",""))){
            // 获取个人信息
            getP().userInfo();
        }else{
            // Same reset as a type-0 ShowEvent, except that userId keeps its old value.
            llNick.setVisibility(View.GONE);
            llPhone.setVisibility(View.GONE);
            tvLoginRegister.setVisibility(View.VISIBLE);
            // tvExitLogin doubles as the login button; its click handler checks the token again
            // instead of trusting this label.
            tvExitLogin.setText("登录/注册");
            imgUser.setImageResource(R.mipmap.icon_user_img_default);
            // Drops the white ring that userInfoSuccess adds around a real avatar.
            imgUser.setBorderWidth(0);
        }
    }

    @Override
    public void setListener() {
        llPrivacyPolicy.setOnClickListener(this);
        llUserAgreement.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);
        tvExitLogin.setOnClickListener(this);
        llVersion.setOnClickListener(this);
        llAccountSet.setOnClickListener(this);
        llAppealAgainst.setOnClickListener(this);
        llMyRegistration.setOnClickListener(this);
        tvLoginRegister.setOnClickListener(this);
    }

    @Override
    public MinePresent newP() {
        return new MinePresent(context);
    }

    @Override
    public void onClick(View v) {
        // A tap that NoDoubleClickUtils rejects for this view id is dropped before any navigation.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_privacy_policy:
                // 隐私政策界面
                Intent pIntent = new Intent(context, WebActivity.class);
                // WebActivity picks its page from webType; the three web entries here pass 4, 3
                // and 2.
                pIntent.putExtra("webType", 4);
                startActivity(pIntent);
                break;
            case R.id.ll_user_agreement:
                // 用户协议
                Intent uIntent = new Intent(context, WebActivity.class);
                uIntent.putExtra("webType", 3);
                startActivity(uIntent);
                break;
            case R.id.ll_about_us:
                // 关于我们
                Intent aIntent = new Intent(context, WebActivity.class);
                aIntent.putExtra("webType", 2);
                startActivity(aIntent);
                break;
            case R.id.tv_exit_login:
                // The branch depends on the token at tap time, so a stale label still leads to the
                // right action.
                if(TextUtils.isEmpty((String)SharedPreferencesUtils.getValue(context,"token",""))){
                    Intent lrIntent = new Intent(context, LoginActivity.class);
                    startActivity(lrIntent);
                }else{
                    ConfirmDialog confirmDialog = new ConfirmDialog(context, "是否确定退出登录？");
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // 退出登录
                            getP().loginOut();
                        }
                    });
                    confirmDialog.show();
                }
                break;
            case R.id.ll_version:
                // The reply is handled in newVersionSuccess.
                getP().newVersion();
                break;
            case R.id.ll_account_set:
                // 账号设置
                if(TextUtils.isEmpty((String)SharedPreferencesUtils.getValue(context,"token",""))){
                    Intent accountIntent = new Intent(context, LoginActivity.class);
                    startActivity(accountIntent);
                }else{
                    Intent accountIntent = new Intent(context, AccountSetActivity.class);
                    startActivity(accountIntent);
                }
                break;
            case R.id.ll_appeal_against:
                // 申述，反馈
                if(TextUtils.isEmpty((String)SharedPreferencesUtils.getValue(context,"token",""))){
                    Intent lrIntent = new Intent(context, LoginActivity.class);
                    startActivity(lrIntent);
                }else{
                    Intent appealIntent = new Intent(context, AppealAgainstActivity.class);
                    startActivity(appealIntent);
                }
                break;
            case R.id.ll_my_registration:
                // 我的挂号
                if(TextUtils.isEmpty((String)SharedPreferencesUtils.getValue(context,"token",""))){
                    Intent lrIntent = new Intent(context, LoginActivity.class);
                    startActivity(lrIntent);
                }else{
                    Intent registrationIntent = new Intent(context, MyRegistrationActivity.class);
                    // May be null if user info has not loaded yet, or "" after a logout event.
                    registrationIntent.putExtra("userId",userId);
                    startActivity(registrationIntent);
                }
                break;
            case R.id.tv_login_register:
                // 登录注册
                Intent lrIntent = new Intent(context, LoginActivity.class);
                startActivity(lrIntent);
                break;
        }
    }

    /**
     * 接收EventBus发送的广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showEvent(ShowEvent event) {
        // Only type 0 (logged out) is handled; other types are ignored. Delivery on the main
        // thread lets it touch views directly.
        if(event.getType() == 0){
            llNick.setVisibility(View.GONE);
            llPhone.setVisibility(View.GONE);
            tvLoginRegister.setVisibility(View.VISIBLE);
            tvExitLogin.setText("登录/注册");
            imgUser.setImageResource(R.mipmap.icon_user_img_default);
            imgUser.setBorderWidth(0);
            userId = "";
        }
    }

    public void newVersionSuccess(UpdateBean.Data data) {
        String versionName = MatchesUtils.getVersionName(context);
        // Both versions are compared dot-separated part by part as whole numbers: 2.1 beats 2.0,
        // 1.10 beats 1.9, and 1.2.3 beats 1.2.
        if(MatchesUtils.compareVersion(data.getApp_version(), versionName) > 0){
            Intent versionIntent = new Intent(context, SystemVersionActivity.class);
            versionIntent.putExtra("version",data.getApp_version());
            versionIntent.putExtra("content",data.getContent());
            versionIntent.putExtra("url",data.getDownload_url());
            versionIntent.putExtra("size",data.getApp_size());
            context.startActivity(versionIntent);
        }else{
            ToastUtils.showShort(context,"当前已是最新版本");
        }
    }

    public void userInfoSuccess(UserInfoBean.Data data) {
        // Null data leaves the screen in whatever state it was.
        if(data != null){
            userId = data.getId();
            tvNick.setText(data.getNick_name());
            // The number is masked by MatchesUtils before display.
            tvPhone.setText(MatchesUtils.hidePhoneNumber(data.getPhone_number()));
            if(!TextUtils.isEmpty(data.getHead_img())){
                // A 1dp white border is added only when an avatar URL exists, so the default icon
                // shows without a ring.
                imgUser.setBorderWidth(DimensUtils.dpToPxInt(context,1.0f));
                imgUser.setBorderColor(context.getColor(R.color.white));
            }else{
                imgUser.setBorderWidth(0);
            }
            // If the load fails, Glide shows the default user icon instead.
            Glide.with(context).load(data.getHead_img()).error(R.mipmap.icon_user_img_default).into(imgUser);
            // The logged-in view is shown only after the fields above are filled.
            llNick.setVisibility(View.VISIBLE);
            llPhone.setVisibility(View.VISIBLE);
            tvLoginRegister.setVisibility(View.GONE);
            tvExitLogin.setText("退出登录");
        }
    }

    public void loginOutSuccess() {
        ToastUtils.showShort(context,"退出登录成功");

        // 发送EventBus
        EventBus.getDefault().post(new ShowEvent(0));
    }

    public void getUserFail(String msg) {
        // The failure message from the presenter is shown as is.
        ToastUtils.showShort(context,msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(context,"网络请求失败，请稍后再试");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 解绑EventBus
        EventBus.getDefault().unregister(this);
    }
}
