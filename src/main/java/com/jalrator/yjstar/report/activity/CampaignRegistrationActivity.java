/*
 * Lets the user fill in a registration form for a campaign passed in through the intent and submit
 * it as a one-item order. initData fills the header and form from the "campaignData" extra and the
 * optional "registerInfo" extra. It shows any event notes and asks the presenter for user info,
 * whose id is later sent with the order. The submit click checks the fields in order, builds a
 * RegistrationEntity and a JSON items array, disables the button, and calls the presenter's paid
 * or free order method depending on cost. The public callbacks at the end finish the screen on
 * success, or re-enable submit on failure.
 */
package com.jalrator.yjstar.report.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.activity.PayMethodActivity;
import com.jalrator.yjstar.main.activity.PayOrderActivity;
import com.jalrator.yjstar.main.bean.ActiveOrderBean;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.main.bean.RegistrationEntity;
import com.jalrator.yjstar.main.widget.AddressPickerDialog;
import com.jalrator.yjstar.main.widget.EventNoticeDialog;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.report.present.CampaignRegistrationPresent;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动立即报名
 */
public class CampaignRegistrationActivity extends BaseActivity<CampaignRegistrationPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout llSubmit;
    private TextView tvSubmit;
    private TextView tvCost;
    private TextView tvTotal;
    private TextView tvCampaignTitle;
    private TextView tvType;
    private TextView tvRegistrationTime;
    private TextView tvCampaignTime;
    private EditText etTeam;
    private EditText etWorks;
    private EditText etNum;
    private EditText etName;
    private EditText etAge;
    private LinearLayout llSex;
    private TextView tvSex;
    private EditText etPhone;
    private LinearLayout llAddress;
    private TextView tvAddress;
    private EditText etAddress;
    private LinearLayout llTeam;
    private EditText etCertificate;
    private View viewLine;

    /**
     * Read from the "campaignData" extra in initData and dereferenced without a null check there
     * and in every later step, so that extra must be present.
     */
    private CampaignEntity campaignEntity;
    /**
     * Optional prefill from the "registerInfo" extra; when null the form stays as laid out. The
     * submit branch declares a local of the same name, so the entity sent is always newly built.
     */
    private RegistrationEntity registrationEntity;

    /**
     * Index into the sex picker list, where 0 is 男 and 1 is 女; it seeds the picker's initial
     * selection and is updated by prefill or by a pick.
     */
    private int mSexPosition = 0;
    /**
     * These three only seed the address picker's initial selection and are replaced by the last
     * pick; tvAddress text changes only when a pick is made.
     */
    private String mProvince = "湖北省";
    private String mCity = "武汉市";
    private String mDistrict = "武昌区";

    /**
     * Set by userInfoSuccess and null until that runs; it is passed unchanged to both order calls.
     */
    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_campaign_registration;
    }

    /**
     * Caches every view reference the other methods use; the status-bar placeholder is assigned
     * inline while being handed to ImmersionBar.
     */
    @Override
    public void bindUI(View rootView) {
        //设置View为状态栏的占位视图
        ImmersionBar.setStatusBarView(CampaignRegistrationActivity.this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        llSubmit = findViewById(R.id.ll_submit);
        tvSubmit = findViewById(R.id.tv_submit);
        tvCost = findViewById(R.id.tv_cost);
        tvTotal = findViewById(R.id.tv_total);
        tvCampaignTitle = findViewById(R.id.tv_campaign_title);
        tvType = findViewById(R.id.tv_type);
        tvRegistrationTime = findViewById(R.id.tv_registration_time);
        tvCampaignTime = findViewById(R.id.tv_campaign_time);
        etTeam = findViewById(R.id.et_team);
        etWorks = findViewById(R.id.et_works);
        etNum = findViewById(R.id.et_num);
        etName = findViewById(R.id.et_name);
        etAge = findViewById(R.id.et_age);
        llSex = findViewById(R.id.ll_sex);
        tvSex = findViewById(R.id.tv_sex);
        etPhone = findViewById(R.id.et_phone);
        llAddress = findViewById(R.id.ll_address);
        tvAddress = findViewById(R.id.tv_address);
        etAddress = findViewById(R.id.et_address);
        llTeam = findViewById(R.id.ll_team);
        viewLine = findViewById(R.id.view_line);
        etCertificate = findViewById(R.id.et_certificate);

        tvTitle.setText("立即报名");
    }

    /**
     * White status and navigation bars with dark status-bar text; keyboardEnable is on so
     * ImmersionBar accounts for the soft keyboard alongside keyboardListener.
     */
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
        registrationEntity = (RegistrationEntity) getIntent().getSerializableExtra("registerInfo");
        campaignEntity = (CampaignEntity) getIntent().getSerializableExtra("campaignData");
        tvCampaignTitle.setText(campaignEntity.getTitle());
        // Registration type "2" means individual; any other value, including null, shows the team
        // label here and the team section below.
        tvType.setText("2".equals(campaignEntity.getRegistration_type()) ? "个人报名" : "团队报名");
        // The start date uses timeToDay and the end date uses timeToMonthDayTwo, joined by "-";
        // the campaign period below is built the same way.
        tvRegistrationTime.setText(DateTimeUtils.timeToDay(campaignEntity.getSignup_start_time()) + "-" + DateTimeUtils.timeToMonthDayTwo(campaignEntity.getSignup_end_time()));
        tvCampaignTime.setText(DateTimeUtils.timeToDay(campaignEntity.getStart_time()) + "-" + DateTimeUtils.timeToMonthDayTwo(campaignEntity.getEnd_time()));
        // The cost string is shown raw, so "50" displays as ¥50/人; the total repeats it because
        // the order always counts one person.
        tvCost.setText("¥" + campaignEntity.getActivity_cost() + "/人");
        tvTotal.setText(campaignEntity.getActivity_cost());
        llTeam.setVisibility("2".equals(campaignEntity.getRegistration_type()) ? View.GONE : View.VISIBLE);
        if (registrationEntity != null) {
            etTeam.setText(registrationEntity.getTeam_name());
            etWorks.setText(registrationEntity.getTeam_entry());
            etNum.setText(registrationEntity.getTeam_headcount());
            // The name is set only when non-empty, and setSelection at its length puts the cursor
            // after the text.
            if (!TextUtils.isEmpty(registrationEntity.getPerson_name())) {
                etName.setText(registrationEntity.getPerson_name());
                etName.setSelection(registrationEntity.getPerson_name().length());
            }
            etAge.setText(registrationEntity.getPerson_age());
            // "1" maps to position 0 (男) and "2" to position 1 (女); any other value leaves the sex
            // label and mSexPosition 0 untouched.
            if (!TextUtils.isEmpty(registrationEntity.getPerson_sex())) {
                if (registrationEntity.getPerson_sex().equals("1")) {
                    mSexPosition = 0;
                    tvSex.setText("男");
                    tvSex.setTextColor(getColor(R.color.color_222222));
                } else if (registrationEntity.getPerson_sex().equals("2")) {
                    mSexPosition = 1;
                    tvSex.setText("女");
                    tvSex.setTextColor(getColor(R.color.color_222222));
                }
            }
            etPhone.setText(registrationEntity.getPerson_phone());
        }
        // The notes dialog opens right away whenever the campaign carries notes.
        if (!TextUtils.isEmpty(campaignEntity.getEvent_notes())) {
            EventNoticeDialog eventNoticeDialog = new EventNoticeDialog(CampaignRegistrationActivity.this, campaignEntity.getEvent_notes());
            eventNoticeDialog.show();
        }
        // The user id from this request is needed when submitting; until its callback runs, userId
        // stays null.
        getP().userInfo();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        // Registered once here, so the submit bar follows keyboard visibility for the whole life
        // of the screen.
        keyboardListener();
    }

    @Override
    public CampaignRegistrationPresent newP() {
        return new CampaignRegistrationPresent(this);
    }

    @Override
    public void onClick(View v) {
        // When checkDoubleClick returns false the click is dropped, which also covers a second
        // fast tap on submit.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_address:
                showAddressPickerDialog();
                break;
            case R.id.ll_sex:
                showSexDialog();
                break;
            case R.id.tv_submit:
                // An unparseable sign-up end time gives null, and the submit is silently abandoned
                // with no toast.
                Date endDate = DateTimeUtils.dateStrToDate(campaignEntity.getSignup_end_time());
                if (endDate == null) {
                    return;
                }
                // Current time in milliseconds against the end time; submitting exactly at the end
                // instant still passes.
                if (System.currentTimeMillis() > endDate.getTime()) {
                    ToastUtils.showShort(CampaignRegistrationActivity.this, "报名时间已过");
                    return;
                }
                String teamName = etTeam.getText().toString().trim();
                // The team name is required only when the type is exactly "1"; other non-"2" types
                // show the team section but accept an empty name.
                if ("1".equals(campaignEntity.getRegistration_type()) && TextUtils.isEmpty(teamName)) {
                    ToastUtils.showShort(CampaignRegistrationActivity.this, "请输入团队名称");
                    return;
                }
                // Entry and headcount are not validated and may be sent empty.
                String teamWorks = etWorks.getText().toString().trim();
                String teamNum = etNum.getText().toString().trim();
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(CampaignRegistrationActivity.this, "请输入姓名");
                    return;
                }
                String age = etAge.getText().toString().trim();
                if (TextUtils.isEmpty(age)) {
                    ToastUtils.showShort(CampaignRegistrationActivity.this, "请输入年龄");
                    return;
                }
                // Sex is taken from the displayed label, not mSexPosition, so any label other than
                // 男 or 女 gives an empty code and the toast below.
                String sex = tvSex.getText().toString();
                String sexStr = "";
                if (sex.equals("男")) {
                    sexStr = "1";
                } else if (sex.equals("女")) {
                    sexStr = "2";
                }
                if (TextUtils.isEmpty(sexStr)) {
                    ToastUtils.showShort(CampaignRegistrationActivity.this, "请选择性别");
                    return;
                }
                String phone = etPhone.getText().toString().trim();
                // Phone format is decided entirely by MatchesUtils.isCheckPhone.
                if (!MatchesUtils.isCheckPhone(phone)) {
                    ToastUtils.showShort(CampaignRegistrationActivity.this, "请输入正确的手机号");
                    return;
                }
                String address = tvAddress.getText().toString();
                // The region counts as unset while the label still reads the placeholder text 省市区.
                if (address.equals("省市区")) {
                    ToastUtils.showShort(CampaignRegistrationActivity.this, "请选择省市区");
                    return;
                }
                String addressInfo = etAddress.getText().toString().trim();
                if (TextUtils.isEmpty(addressInfo)) {
                    ToastUtils.showShort(CampaignRegistrationActivity.this, "请输入详细地址");
                    return;
                }
                // The certificate is optional and is stored as person_id.
                String certificate = etCertificate.getText().toString().trim();
                RegistrationEntity registrationEntity = new RegistrationEntity();
                registrationEntity.setActivity_id(campaignEntity.getId());
                registrationEntity.setActivity_name(campaignEntity.getTitle());
                // Individual campaigns (type "2") are sent as register type "0", and every other
                // type as "1".
                registrationEntity.setRegister_type("2".equals(campaignEntity.getRegistration_type()) ? "0" : "1");
                registrationEntity.setSignup_start_time(campaignEntity.getSignup_start_time());
                registrationEntity.setSignup_end_time(campaignEntity.getSignup_end_time());
                registrationEntity.setStart_time(campaignEntity.getStart_time());
                registrationEntity.setEnd_time(campaignEntity.getEnd_time());
                registrationEntity.setPerson_name(name);
                registrationEntity.setPerson_age(age);
                registrationEntity.setPerson_sex(sexStr);
                registrationEntity.setPerson_phone(phone);
                // Region and detail are joined with no separator, e.g. 湖北省武汉市武昌区 followed by the
                // street text.
                registrationEntity.setPerson_address(address + addressInfo);
                registrationEntity.setPerson_id(certificate);
                registrationEntity.setTeam_name(teamName);
                registrationEntity.setTeam_entry(teamWorks);
                registrationEntity.setTeam_headcount(teamNum);

                // Builds [{"activityId":id,"num":1,"itemNowPrice":cost}]; on JSONException it only
                // logs, and the array may then be sent empty.
                JSONArray jsonArray = new JSONArray();
                JSONObject data = new JSONObject();
                try {
                    data.put("activityId", campaignEntity.getId());
                    data.put("num", 1);
                    data.put("itemNowPrice", campaignEntity.getActivity_cost());
                    jsonArray.put(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Disabled before the request so further taps cannot place a second order;
                // campaignRegistrationFail and showNetworkError turn it back on.
                tvSubmit.setEnabled(false);
                // The cost must parse as a number; Double.valueOf throws on anything else. For
                // example "0" or "0.00" gives 0, so the free path is taken.
                if (Double.valueOf(campaignEntity.getActivity_cost()) > 0) {
                    // The same cost string is passed as both amount arguments, with a count of 1,
                    // the user id, the items JSON and the new entity.
                    getP().saveActivityOrder("0", 1, campaignEntity.getActivity_cost(), campaignEntity.getActivity_cost(), userId, jsonArray.toString(), registrationEntity);
                } else {
                    getP().freeActivityOrder("0", 1, campaignEntity.getActivity_cost(), campaignEntity.getActivity_cost(), userId, jsonArray.toString(), registrationEntity);
                }
                break;
        }
    }

    /**
     * 选择性别
     */
    private void showSexDialog() {
        // The order here must match the 男/女 ⇄ 0/1 mapping used by prefill and by the label check
        // on submit.
        List<String> sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");
        SinglePickerDialog singlePickerDialog = new SinglePickerDialog(this, sexList, mSexPosition);
        singlePickerDialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int position) {
                // Saving the position makes the next opening preselect the same entry.
                mSexPosition = position;
                tvSex.setText(sexList.get(position));
                tvSex.setTextColor(getColor(R.color.color_222222));
            }
        });
        singlePickerDialog.show();
    }

    /**
     * 选择地址
     */
    private void showAddressPickerDialog() {
        // Seeded with the last picked region, or the defaults on first use.
        AddressPickerDialog addressPickerDialog = new AddressPickerDialog(this, mProvince, mCity, mDistrict);
        addressPickerDialog.setOnAddressPickedListener(new AddressPickerDialog.OnAddressPickedListener() {
            @Override
            public void onAddressPicked(ProvinceEntity provinceEntity, CityEntity cityEntity, CountyEntity districtEntity) {
                // Picked names replace the seeds, and the label shows them joined, e.g. 湖北省武汉市武昌区.
                mProvince = provinceEntity.getName();
                mCity = cityEntity.getName();
                mDistrict = districtEntity.getName();
                tvAddress.setText(mProvince + mCity + mDistrict);
                tvAddress.setTextColor(getColor(R.color.color_222222));
            }
        });
        addressPickerDialog.show();
    }

    /**
     * Detects the soft keyboard from layout changes and hides the submit bar and its divider while
     * it is open.
     */
    private void keyboardListener() {
        final View rootView = getWindow().getDecorView().getRootView();
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Tracks whether the bar is shown; starting false means the first layout without a
            // keyboard makes it visible.
            private boolean is = false;
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = rootView.getRootView().getHeight();
                // Height hidden below the visible frame; e.g. screen 2000, frame bottom 1200 gives
                // 800, above 300 (15%), so the keyboard counts as open.
                int heightDifference = screenHeight - rect.bottom;
                if (heightDifference > screenHeight * 0.15) {
                    // Visibility is changed only on a state change, not on every layout pass.
                    if (is) {
                        is = false;
                        llSubmit.setVisibility(View.GONE);
                        viewLine.setVisibility(View.GONE);
                    }
                } else {
                    if (!is) {
                        is = true;
                        llSubmit.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Paid orders store masterId and open PayMethodActivity with cost, order number and item type
     * "5"; free ones open PayOrderActivity with type 2. Cost is parsed again the same way as on
     * submit. The screen finishes in both cases, so submit is not re-enabled.
     */
    public void saveActivityOrderSuccess(ActiveOrderBean.Data data) {
        if (Double.valueOf(campaignEntity.getActivity_cost()) > 0) {
            SharedPreferencesUtils.setValue(CampaignRegistrationActivity.this, "masterId", data.getMasterId());
            Intent intent = new Intent(CampaignRegistrationActivity.this, PayMethodActivity.class);
            intent.putExtra("cost", campaignEntity.getActivity_cost());
            intent.putExtra("orderNo", data.getOrderNo());
            intent.putExtra("itemType", "5");
            startActivity(intent);
        } else {
            Intent intent = new Intent(CampaignRegistrationActivity.this, PayOrderActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        }
        finish();
    }

    /**
     * A null result leaves userId as it was, so an order may still be sent with a null id.
     */
    public void userInfoSuccess(UserInfoBean.Data data) {
        if (data != null) {
            userId = data.getId();
        }
    }

    /**
     * Shows the given message and turns submit back on so the user can retry.
     */
    public void campaignRegistrationFail(String message) {
        tvSubmit.setEnabled(true);
        ToastUtils.showShort(CampaignRegistrationActivity.this, message);
    }

    /**
     * Same recovery as a failed order, with a fixed retry-later message.
     */
    public void showNetworkError() {
        tvSubmit.setEnabled(true);
        ToastUtils.showShort(CampaignRegistrationActivity.this, "网络请求失败，请稍后再试");
    }
}
