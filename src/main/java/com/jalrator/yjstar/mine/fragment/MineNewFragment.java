/*
 * Shows the signed-in user's profile screen, and handles logout and app version checks for it. On
 * each resume, a non-empty stored "token" triggers presenter requests for user info and the health
 * record. Otherwise the header switches to its logged-out state. userInfoSuccess saves the phone
 * number and then requests all customers. pageCustomerSuccess matches a customer by that phone and
 * requests member info, and memberInfoSuccess then picks the badge. A ShowEvent of type 0 from
 * EventBus clears all cached ids and labels. Row clicks either open a screen or send the user to
 * login when no token is stored.
 */
package com.jalrator.yjstar.mine.fragment;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.main.activity.LoginActivity;
import com.jalrator.yjstar.main.bean.ServiceEntity;
import com.jalrator.yjstar.main.bean.UpdateBean;
import com.jalrator.yjstar.main.event.ShowEvent;
import com.jalrator.yjstar.mine.activity.AccountSetActivity;
import com.jalrator.yjstar.mine.activity.AppealAgainstActivity;
import com.jalrator.yjstar.mine.activity.HealthRecordCardActivity;
import com.jalrator.yjstar.mine.activity.MallOrderActivity;
import com.jalrator.yjstar.mine.activity.MemberCenterActivity;
import com.jalrator.yjstar.mine.activity.MyRegistrationActivity;
import com.jalrator.yjstar.mine.activity.MyServiceActivity;
import com.jalrator.yjstar.mine.activity.QueryStoreActivity;
import com.jalrator.yjstar.mine.activity.ServiceBenefitsActivity;
import com.jalrator.yjstar.mine.activity.StoreCardActivity;
import com.jalrator.yjstar.mine.activity.SystemVersionActivity;
import com.jalrator.yjstar.mine.activity.WebActivity;
import com.jalrator.yjstar.mine.bean.MemberInfoBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.mine.present.MineNewPresent;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the one click listener for every view registered in setListener, and all taps go through
 * onClick.
 */
public class MineNewFragment extends BaseFragment<MineNewPresent> implements View.OnClickListener {


    private TextView tvHealth;
    private TextView tvMemberCenter;
    private TextView tvNick;
    private TextView tvPhone;
    private TextView tvVersionNew;
    private TextView tvVersionNo;
    private LinearLayout llAccountSet;
    private LinearLayout llAboutUs;
    private LinearLayout llCustomerService;
    private LinearLayout llMyRegistration;
    private LinearLayout llMyService;
    private LinearLayout llPrivacyPolicy;
    private LinearLayout llServiceBenefits;
    private LinearLayout llStoreCard;
    private LinearLayout llStoreLocator;
    private LinearLayout llSystemVersion;
    private LinearLayout llUserAgreement;
    private LinearLayout llMallOrder;
    private LinearLayout llHealthCard;
    private LinearLayout llNick;
    private RelativeLayout rlMemberCenter;
    private ImageView ivMember;
    private TextView tvLoginRegister;
    private CircleImageView imgUser;
    /**
     * Set from the user-info result and sent to the registration and mall-order screens; it is
     * null until userInfoSuccess runs, and the logout event sets it to "".
     */
    private String userId;
    /**
     * Raw, unmasked phone number from the user-info result; pageCustomerSuccess compares each
     * customer's phone against it.
     */
    private String phoneNumber;
    /**
     * Id of the customer whose phone equals phoneNumber; it stays null or empty when none matched,
     * and is sent to the service, benefits and store-card screens.
     */
    private String customerId;
    /**
     * Latest health-record result, handed whole to HealthRecordCardActivity; null when the record
     * came back null or after logout.
     */
    private UserInfoBean.Data mUserInfo;
    private TextView tvName;
    private TextView tvAge;
    private TextView tvHeight;
    private TextView tvWeight;
    private TextView tvCardId;

    /**
     * The blur is set up once in bindUI against blurTarget, which is the view whose drawn content
     * gets blurred.
     */
    private BlurView blurView;
    private BlurTarget blurTarget;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_new;
    }

    @Override
    public MineNewPresent newP() {
        return new MineNewPresent(context);
    }

    @Override
    public void bindUI(View rootView) {
        // Pairs with the unregister in onDestroy so showEvent receives events only while the
        // fragment lives; EventBus throws if the same object registers twice.
        EventBus.getDefault().register(this);
        blurView = rootView.findViewById(R.id.blur_view);
        blurTarget = rootView.findViewById(R.id.blur_target);
        tvHealth = rootView.findViewById(R.id.tv_health);
        tvMemberCenter = rootView.findViewById(R.id.tv_member_center);
        tvNick = rootView.findViewById(R.id.tv_nick);
        imgUser = rootView.findViewById(R.id.img_user);
        tvPhone = rootView.findViewById(R.id.tv_phone);
        llAboutUs = rootView.findViewById(R.id.ll_about_us);
        llCustomerService = rootView.findViewById(R.id.ll_customer_service);
        llPrivacyPolicy = rootView.findViewById(R.id.ll_privacy_policy);
        llUserAgreement = rootView.findViewById(R.id.ll_user_agreement);
        llSystemVersion = rootView.findViewById(R.id.ll_system_version);
        tvVersionNew = rootView.findViewById(R.id.tv_version_new);
        tvVersionNo = rootView.findViewById(R.id.tv_version_no);
        llAccountSet = rootView.findViewById(R.id.ll_account_set);
        llMyRegistration = rootView.findViewById(R.id.ll_my_registration);
        llMyService = rootView.findViewById(R.id.ll_my_service);
        llServiceBenefits = rootView.findViewById(R.id.ll_service_benefits);
        llStoreCard = rootView.findViewById(R.id.ll_store_card);
        llStoreLocator = rootView.findViewById(R.id.ll_store_locator);
        rlMemberCenter = rootView.findViewById(R.id.rl_member_center);
        llNick = rootView.findViewById(R.id.ll_nick);
        ivMember = rootView.findViewById(R.id.iv_member);
        tvLoginRegister = rootView.findViewById(R.id.tv_login_register);
        llMallOrder = rootView.findViewById(R.id.ll_mall_order);
        llHealthCard = rootView.findViewById(R.id.ll_health_card);
        tvName = rootView.findViewById(R.id.tv_name);
        tvAge = rootView.findViewById(R.id.tv_age);
        tvHeight = rootView.findViewById(R.id.tv_height);
        tvWeight = rootView.findViewById(R.id.tv_weight);
        tvCardId = rootView.findViewById(R.id.tv_card_id);

        // The custom font from assets is applied only to the two heading labels.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/my_font.TTF");
        tvHealth.setTypeface(typeface);
        tvMemberCenter.setTypeface(typeface);
        // 定义渐变色
        // 水平渐变
        int[] colors = {context.getColor(R.color.color_EACC97), context.getColor(R.color.color_FFEDCD), context.getColor(R.color.color_EACC97)};

        // Gradient width is estimated as text size times character count, computed once from the
        // text present now; for example, size 48px with 4 characters spans 0 to 192px, and CLAMP
        // repeats the edge colour past that.
        LinearGradient linearGradient = new LinearGradient(
                0, 0,
                tvMemberCenter.getTextSize() * tvMemberCenter.getText().length(), 0,
                colors,
                null,
                Shader.TileMode.CLAMP);
        // Putting the shader on the text paint makes the glyphs draw with the gradient instead of
        // the plain text colour.
        tvMemberCenter.getPaint().setShader(linearGradient);

        // 裁剪方式
        blurView.setClipToOutline(true);

        // 背景消除
        Drawable windowDecorView = context.getWindow().getDecorView().getBackground();
        // Here context is used as an Activity, since getWindow is called on it. The window
        // background is drawn first in each blurred frame, so transparent parts of the target show
        // that background under a blur radius of 5.
        blurView.setupWith(blurTarget)
                .setFrameClearDrawable(windowDecorView)
                .setBlurRadius(5f);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Type 0 makes the result only refresh the version labels, so first load never opens the
        // update screen.
        getP().newVersion(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume so that coming back from login or account screens refetches
        // data. Unlike the logout event, the else branch leaves the member badge, the cached ids
        // and the health labels as they are.
        if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
            getP().userInfo();
            getP().getHealthRecord();
        } else {
            llAccountSet.setVisibility(View.GONE);
            llNick.setVisibility(View.GONE);
            tvPhone.setVisibility(View.GONE);
            tvLoginRegister.setVisibility(View.VISIBLE);
            imgUser.setImageResource(R.mipmap.icon_user_img_default);
            imgUser.setBorderWidth(0);
        }
    }

    @Override
    public void setListener() {
        // Every view registered here needs a case in onClick; ids without a case do nothing.
        llPrivacyPolicy.setOnClickListener(this);
        llUserAgreement.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);
        llSystemVersion.setOnClickListener(this);
        llAccountSet.setOnClickListener(this);
        llCustomerService.setOnClickListener(this);
        llMyRegistration.setOnClickListener(this);
        tvLoginRegister.setOnClickListener(this);
        llMyService.setOnClickListener(this);
        llServiceBenefits.setOnClickListener(this);
        llStoreCard.setOnClickListener(this);
        llStoreLocator.setOnClickListener(this);
        rlMemberCenter.setOnClickListener(this);
        llMallOrder.setOnClickListener(this);
        llHealthCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When checkDoubleClick returns false the tap is dropped; the decision is made per view id
        // in that helper.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            // Rows guarded by the token check open LoginActivity when no token is stored, and only
            // otherwise open their own screen. About us, privacy policy, user agreement, version,
            // store locator, member center and login/register skip this check.
            case R.id.ll_account_set:
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    startActivity(new Intent(context, AccountSetActivity.class));
                }
                break;
            case R.id.ll_about_us:
                // The webType extra picks the page WebActivity shows: 2 for this row, 3 for user
                // agreement, 4 for privacy policy.
                Intent aboutIntent = new Intent(context, WebActivity.class);
                aboutIntent.putExtra("webType", 2);
                startActivity(aboutIntent);
                break;
            case R.id.ll_customer_service:
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    startActivity(new Intent(context, AppealAgainstActivity.class));
                }
                break;
            case R.id.ll_privacy_policy:
                Intent privacyIntent = new Intent(context, WebActivity.class);
                privacyIntent.putExtra("webType", 4);
                startActivity(privacyIntent);
                break;
            case R.id.ll_system_version:
                // Type 1 lets the result open the update screen when the server version is newer.
                getP().newVersion(1);
                break;
            case R.id.ll_user_agreement:
                Intent userIntent = new Intent(context, WebActivity.class);
                userIntent.putExtra("webType", 3);
                startActivity(userIntent);
                break;
            case R.id.ll_my_registration:
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    Intent intent = new Intent(context, MyRegistrationActivity.class);
                    // Passes whatever userInfoSuccess stored, so a tap before that result arrives
                    // sends null.
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                }
                break;
            case R.id.ll_my_service:
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    Intent intent = new Intent(context, MyServiceActivity.class);
                    // customerId is null or empty here when no customer's phone matched the user's
                    // phone.
                    intent.putExtra("customerId", customerId);
                    startActivity(intent);
                }
                break;
            case R.id.ll_service_benefits:
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    Intent intent = new Intent(context, ServiceBenefitsActivity.class);
                    intent.putExtra("customerId", customerId);
                    startActivity(intent);
                }
                break;
            case R.id.ll_store_card:
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    Intent intent = new Intent(context, StoreCardActivity.class);
                    intent.putExtra("customerId", customerId);
                    startActivity(intent);
                }
                break;
            case R.id.ll_store_locator:
                startActivity(new Intent(context, QueryStoreActivity.class));
                break;
            case R.id.rl_member_center:
                // Opens without the token check, unlike most account rows.
                startActivity(new Intent(context, MemberCenterActivity.class));
                break;
            case R.id.ll_mall_order:
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    Intent intent = new Intent(context, MallOrderActivity.class);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                }
                break;
            case R.id.ll_health_card:
                if (TextUtils.isEmpty((String) SharedPreferencesUtils.getValue(context, "token", ""))) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    Intent intent = new Intent(context, HealthRecordCardActivity.class);
                    // May be null if the health record has not arrived or came back empty.
                    intent.putExtra("userInfo", mUserInfo);
                    startActivity(intent);
                }
                break;
            case R.id.tv_login_register:
                startActivity(new Intent(context, LoginActivity.class));
                break;
        }
    }

    /**
     * Delivered on the main thread because it changes views; only type 0 acts, other types are
     * ignored. Ids are reset to "" rather than null, and the TextUtils.isEmpty checks treat both
     * the same.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showEvent(ShowEvent showEvent) {
        if (showEvent.getType() == 0) {
            llAccountSet.setVisibility(View.GONE);
            llNick.setVisibility(View.GONE);
            tvPhone.setVisibility(View.GONE);
            tvLoginRegister.setVisibility(View.VISIBLE);
            imgUser.setImageResource(R.mipmap.icon_user_img_default);
            imgUser.setBorderWidth(0);
            ivMember.setVisibility(View.GONE);
            mUserInfo = null;
            userId = "";
            phoneNumber = "";
            customerId = "";
            tvCardId.setText("");
            tvName.setText("--");
            tvAge.setText("--");
            tvHeight.setText("--");
            tvWeight.setText("--");
        }
    }

    /**
     * Type 1 comes from tapping the version row and opens the update screen only when the server
     * version is higher; otherwise nothing happens. Any other type only switches the version
     * labels. Versions are compared part by part on their dot-separated numbers. For example,
     * server "1.10" against local "1.9" counts as newer.
     */
    public void newVersionSuccess(UpdateBean.Data data, int type) {
        // Local app version name, compared against the server's version and shown in the label
        // when no update exists.
        String version = MatchesUtils.getVersionName(context);
        if (type == 1) {
            if (MatchesUtils.compareVersion(data.getApp_version(), version) > 0) {
                Intent intent = new Intent(context, SystemVersionActivity.class);
                intent.putExtra("version", data.getApp_version());
                intent.putExtra("content", data.getContent());
                intent.putExtra("url", data.getDownload_url());
                intent.putExtra("size", data.getApp_size());
                context.startActivity(intent);
            }
        } else {
            if (MatchesUtils.compareVersion(data.getApp_version(), version) > 0) {
                tvVersionNew.setVisibility(View.VISIBLE);
                tvVersionNo.setVisibility(View.GONE);
            } else {
                tvVersionNew.setVisibility(View.GONE);
                tvVersionNo.setVisibility(View.VISIBLE);
                // For example, local version 1.2.0 shows as "V1.2.0".
                tvVersionNo.setText("V" + version);
            }
        }
    }

    /**
     * A null result changes nothing and stops the chain, so no customer or member request follows.
     */
    public void userInfoSuccess(UserInfoBean.Data data) {
        if (data != null) {
            userId = data.getId();
            tvNick.setText(data.getNick_name());
            tvPhone.setText(MatchesUtils.hidePhoneNumber(data.getPhone_number()));
            // The 1dp white border is only drawn when a head image URL exists. Glide loads the URL
            // either way and shows the default icon if the load fails.
            if (!TextUtils.isEmpty(data.getHead_img())) {
                imgUser.setBorderWidth(DimensUtils.dpToPxInt(context, 1));
                imgUser.setBorderColor(context.getColor(R.color.white));
            } else {
                imgUser.setBorderWidth(0);
            }
            Glide.with(context).load(data.getHead_img())
                    .error(R.mipmap.icon_user_img_default).into(imgUser);
            llAccountSet.setVisibility(View.VISIBLE);
            llNick.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.VISIBLE);
            tvLoginRegister.setVisibility(View.GONE);
            // Stored before the allCustomer request so pageCustomerSuccess has the phone to match
            // against.
            phoneNumber = data.getPhone_number();
            getP().allCustomer();
        }
    }

    /**
     * Linear scan that stops at the first customer whose phone equals phoneNumber exactly, and
     * requests member info only for that one. customerId is not cleared first, so with no match
     * the value left from before decides whether the badge hides. An empty list sends no request.
     */
    public void pageCustomerSuccess(List<ServiceEntity> serviceEntityList) {
        for (ServiceEntity serviceEntity : serviceEntityList) {
            if (serviceEntity.getPhone().equals(phoneNumber)) {
                customerId = serviceEntity.getId();
                getP().memberInfo(customerId);
                break;
            }
        }
        if (TextUtils.isEmpty(customerId)) {
            ivMember.setVisibility(View.GONE);
        }
    }

    /**
     * Levels "1" to "4" map to the four VIP icons. Any other level leaves the badge visible with
     * whatever image it had, and null data hides it.
     */
    public void memberInfoSuccess(MemberInfoBean.Data data) {
        if (data != null) {
            ivMember.setVisibility(View.VISIBLE);
            if ("1".equals(data.getMembership_level())) {
                ivMember.setImageResource(R.mipmap.icon_vip_one);
            } else if ("2".equals(data.getMembership_level())) {
                ivMember.setImageResource(R.mipmap.icon_vip_two);
            } else if ("3".equals(data.getMembership_level())) {
                ivMember.setImageResource(R.mipmap.icon_vip_three);
            } else if ("4".equals(data.getMembership_level())) {
                ivMember.setImageResource(R.mipmap.icon_vip_four);
            }
        } else {
            ivMember.setVisibility(View.GONE);
        }
    }

    public void getHealthRecordSuccess(UserInfoBean.Data data) {
        // Assigned before the null check so a null record also clears the cached value passed to
        // the health card screen.
        mUserInfo = data;
        if (data != null) {
            // Empty fields show "--", and the card id shows nothing. For example, height "170"
            // becomes "170cm", weight "65" becomes "65kg" and card id "A1" becomes "ID:A1".
            tvName.setText(!TextUtils.isEmpty(data.getName()) ? data.getName() : "--");
            tvAge.setText(!TextUtils.isEmpty(data.getAge()) ? data.getAge() : "--");
            tvHeight.setText(!TextUtils.isEmpty(data.getCustomer_height()) ? data.getCustomer_height() + "cm" : "--");
            tvWeight.setText(!TextUtils.isEmpty(data.getCustomer_weight()) ? data.getCustomer_weight() + "kg" : "--");
            tvCardId.setText(!TextUtils.isEmpty(data.getCard_id()) ? "ID:" + data.getCard_id() : "");
        } else {
            tvName.setText("--");
            tvAge.setText("--");
            tvHeight.setText("--");
            tvWeight.setText("--");
            tvCardId.setText("");
        }
    }

    public void mineFail(String message) {
        // Shows the failure text from the request as a short toast.
        ToastUtils.showShort(context, message);
    }

    public void showNetworkError() {
        ToastUtils.showShort(context, "网络请求失败，请稍后再试");
    }

    @Override
    public void onDestroy() {
        // Stops ShowEvent delivery after destruction, so EventBus no longer holds this fragment or
        // touches its views.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
