/*
 * Runs a trip sign-up screen: it shows the campaign passed in the intent, fills the contact fields
 * from the user's saved travelers, and lets the user pick travelers, showing their count times the
 * per-person cost as the total. Submitting checks the sign-up deadline, the name, the phone and
 * that a total exists. It then builds a JSON list of travelers and an order line, and sends a paid
 * or free order through the presenter depending on the cost. The presenter answers through the
 * public callbacks: an order success saves or updates the contact, and a traveler success opens
 * the payment or result screen and closes this one. The submit button is disabled while a request
 * runs, and the two failure callbacks enable it again.
 */
package com.jalrator.yjstar.warning.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.bean.PersonEntity;
import com.jalrator.yjstar.main.activity.PayMethodActivity;
import com.jalrator.yjstar.main.activity.PayOrderActivity;
import com.jalrator.yjstar.main.bean.ActiveOrderBean;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.main.bean.RegistrationEntity;
import com.jalrator.yjstar.main.widget.EventNoticeDialog;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.warning.adapter.PeopleAdapter;
import com.jalrator.yjstar.warning.present.TravelRegistrationPresent;
import com.jalrator.yjstar.warning.widget.SelectPeopleDialog;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelRegistrationActivity extends BaseActivity<TravelRegistrationPresent> implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout rlSubmit;
    private View viewLine;
    private TextView tvSubmit, tvNo, tvCost, tvTotal;
    private LinearLayout llTotal;
    private TextView tvCampaignTitle, tvRegistrationTime, tvCampaignTime;
    private EditText etName, etPhone, etWechat;
    private RelativeLayout rlAddPeople;
    private RecyclerView rvPeople;
    private PeopleAdapter peopleAdapter;
    private View viewStatusBarBg;
    // 活动信息
    private CampaignEntity campaignEntity;
    /**
     * Set by userInfoSuccess and sent with the order; it stays null until that reply arrives.
     */
    private String userId;
    /**
     * The saved traveler used to fill the contact fields; saveTravelOrderSuccess compares the
     * typed name and phone against it to decide between editing and adding.
     */
    private PersonEntity mPersonEntity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_travel_registration;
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
    public void bindUI(View rootView) {
        // 状态栏占位
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);

        rlSubmit = findViewById(R.id.rl_submit);
        tvSubmit = findViewById(R.id.tv_submit);
        tvNo = findViewById(R.id.tv_no);
        tvCost = findViewById(R.id.tv_cost);
        tvTotal = findViewById(R.id.tv_total);
        llTotal = findViewById(R.id.ll_total);
        tvCampaignTitle = findViewById(R.id.tv_campaign_title);
        tvRegistrationTime = findViewById(R.id.tv_registration_time);
        tvCampaignTime = findViewById(R.id.tv_campaign_time);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etWechat = findViewById(R.id.et_wechat);
        rlAddPeople = findViewById(R.id.rl_add_people);
        viewLine = findViewById(R.id.view_line);

        rvPeople = findViewById(R.id.rv_people);
        peopleAdapter = new PeopleAdapter(TravelRegistrationActivity.this, 0);
        rvPeople.setLayoutManager(new LinearLayoutManager(TravelRegistrationActivity.this, LinearLayoutManager.VERTICAL, false));
        rvPeople.setAdapter(peopleAdapter);

        tvTitle.setText("立即报名");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Every later handler reads campaignEntity, so the intent must carry a CampaignEntity
        // under this key.
        campaignEntity = (CampaignEntity) getIntent().getSerializableExtra("campaignData");
        tvCampaignTitle.setText(campaignEntity.getTitle());
        // The range joins the start date formatted by timeToDay and the end formatted by
        // timeToMonthDayTwo with "-"; the campaign time below is built the same way.
        tvRegistrationTime.setText(DateTimeUtils.timeToDay(campaignEntity.getSignup_start_time()) + "-" + DateTimeUtils.timeToMonthDayTwo(campaignEntity.getSignup_end_time()));
        tvCampaignTime.setText(DateTimeUtils.timeToDay(campaignEntity.getStart_time()) + "-" + DateTimeUtils.timeToMonthDayTwo(campaignEntity.getEnd_time()));
        tvCost.setText("¥" + campaignEntity.getTravel_cost() + "/人");
        // The notice dialog opens only when the campaign has non-empty event notes.
        if (!TextUtils.isEmpty(campaignEntity.getEvent_notes())) {
            EventNoticeDialog eventNoticeDialog = new EventNoticeDialog(TravelRegistrationActivity.this, campaignEntity.getEvent_notes());
            eventNoticeDialog.show();
        }
        // 获取用户信息
        getP().userInfo();
        // 用户出行人列表
        getP().travelersList(1);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(TravelRegistrationActivity.this);
        tvSubmit.setOnClickListener(TravelRegistrationActivity.this);
        rlAddPeople.setOnClickListener(TravelRegistrationActivity.this);

        peopleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // isSelected holds the value before the toggle, so the icon below is chosen from
                // the old state: a row that was selected gets the not-selected icon.
                boolean isSelected = peopleAdapter.getData().get(position).isSelect();
                peopleAdapter.getData().get(position).setSelect(!isSelected);
                // Only a row that currently has a view holder gets its icon changed here;
                // findViewHolderForAdapterPosition gives null for other rows.
                RecyclerView.ViewHolder holder = rvPeople.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    ImageView ivPeople = holder.itemView.findViewById(R.id.iv_people);
                    ivPeople.setImageResource(isSelected ? R.mipmap.icon_people_not_selected : R.mipmap.icon_pay_selected);
                }

                // When the per-person cost is empty, the total, the hint and the button keep
                // whatever state they had.
                if (!TextUtils.isEmpty(campaignEntity.getTravel_cost())) {
                    int count = 0;
                    for (PersonEntity entity : peopleAdapter.getData()) {
                        if (entity.isSelect()) {
                            count++;
                        }
                    }
                    // For example, with cost "100" and two rows flagged, "100" and "2" go to
                    // MatchesUtils.multiply, its result is shown and submit is enabled. With zero
                    // flagged, tvTotal is cleared, which the submit check reads as no travelers
                    // chosen.
                    if (count > 0) {
                        String cost = MatchesUtils.multiply(campaignEntity.getTravel_cost(), "" + count);
                        tvTotal.setText(cost);
                        llTotal.setVisibility(View.VISIBLE);
                        tvNo.setVisibility(View.GONE);
                        tvSubmit.setBackgroundResource(R.drawable.shape_btn_search);
                        tvSubmit.setEnabled(true);
                    } else {
                        tvTotal.setText("");
                        llTotal.setVisibility(View.GONE);
                        tvNo.setVisibility(View.VISIBLE);
                        tvSubmit.setBackgroundResource(R.drawable.shape_btn_not_start);
                        tvSubmit.setEnabled(false);
                    }
                }
            }
        });
        // The keyboard listener is registered once, here, together with the click listeners.
        keyboardListener();
    }

    @Override
    public TravelRegistrationPresent newP() {
        return new TravelRegistrationPresent(TravelRegistrationActivity.this);
    }

    @Override
    public void onClick(View v) {
        // Taps that NoDoubleClickUtils rejects for this view id are dropped before any branch
        // runs.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_add_people:
                // The ids of flagged travelers are joined, each followed by a comma, so ids 3 and
                // 7 give "3,7,". The dialog receives this string as the current choice.
                StringBuilder peopleSB = new StringBuilder();
                for (PersonEntity entity : peopleAdapter.getData()) {
                    if (entity.isSelect()) {
                        peopleSB.append(entity.getId());
                        peopleSB.append(",");
                    }
                }
                SelectPeopleDialog selectPeopleDialog = new SelectPeopleDialog(TravelRegistrationActivity.this, peopleSB.toString());
                selectPeopleDialog.setSelectPeopleListener(new SelectPeopleDialog.SelectPeopleListener() {
                    @Override
                    public void selectPeople(List<PersonEntity> list) {
                        // The returned list replaces the adapter data, and the total uses
                        // list.size() as the count. Submit, by contrast, counts only rows whose
                        // select flag is set.
                        peopleAdapter.setNewData(list);
                        rvPeople.setVisibility(View.VISIBLE);
                        llTotal.setVisibility(View.VISIBLE);
                        tvNo.setVisibility(View.GONE);
                        tvSubmit.setBackgroundResource(R.drawable.shape_btn_search);
                        tvSubmit.setEnabled(true);
                        if (!TextUtils.isEmpty(campaignEntity.getTravel_cost())) {
                            String cost = MatchesUtils.multiply(campaignEntity.getTravel_cost(), "" + list.size());
                            tvTotal.setText(cost);
                        }
                    }
                });
                selectPeopleDialog.show();
                break;
            case R.id.tv_submit:
                // If the deadline cannot be parsed, the tap ends silently; the button has not been
                // disabled yet, so it stays usable.
                Date date = DateTimeUtils.dateStrToDate(campaignEntity.getSignup_end_time());
                if (date == null) {
                    return;
                }
                long end = date.getTime();
                long currentTime = System.currentTimeMillis();
                // A deadline earlier than the current epoch milliseconds blocks submission with a
                // toast.
                if (currentTime > end) {
                    ToastUtils.showShort(TravelRegistrationActivity.this, "报名时间已过");
                    return;
                }
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(TravelRegistrationActivity.this, "请输入姓名");
                    return;
                }
                String phone = etPhone.getText().toString().trim();
                if (!MatchesUtils.isCheckPhone(phone)) {
                    ToastUtils.showShort(TravelRegistrationActivity.this, "请输入正确的手机号");
                    return;
                }
                // The total text also serves as the traveler check; it stays empty until a
                // selection sets it.
                String cost = tvTotal.getText().toString();
                if (TextUtils.isEmpty(cost)) {
                    ToastUtils.showShort(TravelRegistrationActivity.this, "请选择出行人");
                    return;
                }
                String wechat = etWechat.getText().toString().trim();
                RegistrationEntity registrationEntity = new RegistrationEntity();
                registrationEntity.setActivity_id(campaignEntity.getId());
                registrationEntity.setActivity_name(campaignEntity.getTitle());
                registrationEntity.setSignup_start_time(campaignEntity.getSignup_start_time());
                registrationEntity.setSignup_end_time(campaignEntity.getSignup_end_time());
                registrationEntity.setStart_time(campaignEntity.getStart_time());
                registrationEntity.setEnd_time(campaignEntity.getEnd_time());
                registrationEntity.setPerson_name(name);
                registrationEntity.setPerson_phone(phone);
                registrationEntity.setPerson_wechat(wechat);
                JSONArray jsonArray = new JSONArray();
                int count = 0;
                // Each flagged traveler becomes one object with name, age, sex, phone and card
                // number, and the running count becomes the order's num.
                for (int i = 0; i < peopleAdapter.getData().size(); i++) {
                    if (peopleAdapter.getData().get(i).isSelect()) {
                        count++;
                        JSONObject item = new JSONObject();
                        try {
                            item.put("person_name", peopleAdapter.getData().get(i).getName());
                            item.put("person_age", peopleAdapter.getData().get(i).getAge());
                            item.put("person_sex", peopleAdapter.getData().get(i).getSex());
                            item.put("person_phone", peopleAdapter.getData().get(i).getPhone());
                            item.put("person_id", peopleAdapter.getData().get(i).getCard_number());
                            jsonArray.put(item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                registrationEntity.setRequest_info(jsonArray.toString());

                // The order line is a one-element array; for example, two travelers at "100" give
                // num 2 and itemNowPrice "100".
                JSONArray array = new JSONArray();
                JSONObject json = new JSONObject();
                try {
                    json.put("activityId", campaignEntity.getId());
                    json.put("num", count);
                    json.put("itemNowPrice", campaignEntity.getTravel_cost());
                    array.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Disabling before the request keeps a second tap from sending another order;
                // travelRegistrationFail or showNetworkError enables it again.
                tvSubmit.setEnabled(false);
                // A per-person cost above zero goes to saveTravelOrder, and otherwise to
                // freeTravelOrder; the displayed total is passed for both amount arguments in
                // either case.
                if (Double.valueOf(campaignEntity.getTravel_cost()) > 0) {
                    getP().saveTravelOrder("0", count, cost, cost, userId, array.toString(), registrationEntity);
                } else {
                    getP().freeTravelOrder("0", count, cost, cost, userId, array.toString(), registrationEntity);
                }

                break;
        }
    }

    /**
     * Hides the submit bar and its divider while the soft keyboard is open and shows them when it
     * closes, judging the keyboard by how much of the root view the visible frame leaves out.
     */
    private void keyboardListener() {
        View activityRootView = getWindow().getDecorView().getRootView();
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                activityRootView.getWindowVisibleDisplayFrame(r);
                // For example, a root 2000 px high with a visible frame ending at 1200 gives 800,
                // which is above the 300 threshold, so the bar is hidden.
                int heightDiff = activityRootView.getRootView().getHeight() - r.bottom;
                if (heightDiff > activityRootView.getRootView().getHeight() * 0.15) { // if more than 15% of the screen, its probably a keyboard...
                    // The flag starts false, so the first layout without a keyboard sets it true
                    // and shows the views. After that, visibility changes only when the state
                    // flips, not on every layout pass.
                    if (is) {
                        is = false;
                        rlSubmit.setVisibility(View.GONE);
                        viewLine.setVisibility(View.GONE);
                    }
                } else {
                    if (!is) {
                        is = true;
                        rlSubmit.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.VISIBLE);
                    }
                }
            }

            // This flag belongs to this listener instance and records whether the bar is currently
            // shown.
            private boolean is = false;
        });
    }

    /**
     * Saves the contact typed on the form as a traveler and forwards the order data with that
     * call.
     */
    public void saveTravelOrderSuccess(ActiveOrderBean.Data data) {
        String travelName = etName.getText().toString().trim();
        String travelPhone = etPhone.getText().toString().trim();
        String travelWeChat = etWechat.getText().toString().trim();
        if (mPersonEntity != null) {
            // When both name and phone match the stored traveler, that record is edited and keeps
            // its is_default value. Otherwise a new traveler is added, with 0 in the slot where
            // the edit call passes is_default.
            if (travelName.equals(mPersonEntity.getName()) && travelPhone.equals(mPersonEntity.getPhone())) {
                // 不需要新增，修改
                getP().editTravelers(travelName, travelPhone, travelWeChat, 1, mPersonEntity.getIs_default(), mPersonEntity.getId(), data);
            } else {
                // 新增
                getP().addTravelers(travelName, travelPhone, travelWeChat, 1, 0, data);
            }
        } else {
            // 新增
            getP().addTravelers(travelName, travelPhone, travelWeChat, 1, 0, data);
        }
    }

    public void addTravelersSuccess(ActiveOrderBean.Data data) {
        // A paid order stores masterId in shared preferences and opens PayMethodActivity with the
        // shown total, the order number and item type "6". A free order opens PayOrderActivity
        // with type 2.
        if (Double.valueOf(campaignEntity.getTravel_cost()) > 0) {
            SharedPreferencesUtils.setValue(TravelRegistrationActivity.this, "masterId", data.getMasterId());
            Intent intent = new Intent(TravelRegistrationActivity.this, PayMethodActivity.class);
            intent.putExtra("cost", tvTotal.getText().toString());
            intent.putExtra("orderNo", data.getOrderNo());
            intent.putExtra("itemType", "6");
            startActivity(intent);
        } else {
            Intent intent = new Intent(TravelRegistrationActivity.this, PayOrderActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        }
        // The screen closes in both branches, so going back does not return to the submitted form.
        finish();
    }

    public void userInfoSuccess(UserInfoBean.Data data) {
        if (data != null) {
            userId = data.getId();
        }
    }

    /**
     * Fills the contact fields from the first traveler whose is_default is 1, or from the first
     * entry when none is default, and keeps that traveler in mPersonEntity; an empty or null list
     * changes nothing.
     */
    public void travelersListSuccess(List<PersonEntity> list) {
        if (list != null && list.size() > 0) {
            boolean is = false;
            for (PersonEntity entity : list) {
                if (entity.getIs_default() == 1) {
                    mPersonEntity = entity;
                    is = true;
                    if (!TextUtils.isEmpty(entity.getName())) {
                        etName.setText(entity.getName());
                        // This moves the cursor to the end of the filled name.
                        etName.setSelection(entity.getName().length());
                    }
                    if (!TextUtils.isEmpty(entity.getPhone())) {
                        etPhone.setText(entity.getPhone());
                    }
                    if (!TextUtils.isEmpty(entity.getWechat())) {
                        etWechat.setText(entity.getWechat());
                    }
                    // The loop stops at the first default traveler, so later defaults are ignored.
                    break;
                }
            }
            if (!is) {
                mPersonEntity = list.get(0);
                if (!TextUtils.isEmpty(list.get(0).getName())) {
                    etName.setText(list.get(0).getName());
                    etName.setSelection(list.get(0).getName().length());
                }
                if (!TextUtils.isEmpty(list.get(0).getPhone())) {
                    etPhone.setText(list.get(0).getPhone());
                }
                if (!TextUtils.isEmpty(list.get(0).getWechat())) {
                    etWechat.setText(list.get(0).getWechat());
                }
            }
        }
    }

    /**
     * Enables submit again so the user can retry after the presenter reports a failure message.
     */
    public void travelRegistrationFail(String msg) {
        tvSubmit.setEnabled(true);
        ToastUtils.showShort(TravelRegistrationActivity.this, msg);
    }

    /**
     * Same recovery as travelRegistrationFail, but with a fixed network error text.
     */
    public void showNetworkError() {
        tvSubmit.setEnabled(true);
        ToastUtils.showShort(TravelRegistrationActivity.this, "网络请求失败，请稍后再试");
    }
}
