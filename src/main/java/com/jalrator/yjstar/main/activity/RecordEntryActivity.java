/*
 * Runs one shared form layout for many record kinds, chosen by the integer type extra. The entry
 * screens cover experience registration, sales, write-off, service, communication, customer,
 * solution and recharge; the read-only detail screens are filled from the ServiceEntity in the
 * intent. initData shows, hides and relabels rows for each type. Pickers and lookups are requested
 * through getP(), and the public Success and Fail methods receive the results, either opening a
 * SinglePickerDialog or writing shared fields such as customerId, shopId, waiterId, serviceId and
 * imageUrl. Submitting runs userInfo, then getStore, then submitForm, whose per-type checks choose
 * the final request.
 */
package com.jalrator.yjstar.main.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.adapter.GoodsAdapter;
import com.jalrator.yjstar.main.adapter.InterestsAdapter;
import com.jalrator.yjstar.main.adapter.PhotoAdapter;
import com.jalrator.yjstar.main.bean.BannerBean;
import com.jalrator.yjstar.main.bean.CampaignTypeBean;
import com.jalrator.yjstar.main.bean.ProductEntity;
import com.jalrator.yjstar.main.bean.ServiceEntity;
import com.jalrator.yjstar.main.event.AddSuccessEvent;
import com.jalrator.yjstar.main.present.RecordEntryPresent;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.main.widget.DateTimePickerDialog;
import com.jalrator.yjstar.main.widget.EditGoodsDialog;
import com.jalrator.yjstar.main.widget.ImagePreviewDialog;
import com.jalrator.yjstar.main.widget.SelectGoodsDialog;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.mine.bean.MemberInfoBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.report.widget.DatePickerDialog;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as the click listener for every tappable row and also owns the form state. Each public
 * callback below reads the type field to decide what its result means for the screen currently
 * shown.
 */
public class RecordEntryActivity extends BaseActivity<RecordEntryPresent> implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions in checkReadPermission and matched in
     * onRequestPermissionsResult; only this code leads on to selectPhoto or to the settings toast.
     */
    private static final int REQUEST_CODE_READ = 114;
    /**
     * Request code for the Matisse picker; onActivityResult ignores any result that does not carry
     * this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_CHOOSE = 115;

    /**
     * Starts empty rather than null because pageShopFrontSuccess calls equals on it. The type 0
     * and 4 defaults, setCustomerInfo and the store picker overwrite it.
     */
    private String shopId = "";    // 服务门店ID
    /**
     * Compared with equals in pageWaiterSuccess, so it must stay non-null. Picking a new store in
     * pageShopFrontSuccess resets it to empty together with the technician label.
     */
    private String waiterId = "";    // 理疗师ID
    /**
     * Holds a product id from queryAllSuccess for type 0, but the item_id of a sale row from
     * saleListSuccess for type 2. Both pickers preselect by comparing against it, so it must not
     * be null.
     */
    private String serviceId = "";    // 体验项目ID
    /**
     * Empty means no customer has been chosen. submitForm (except for types 0 and 4), the project
     * row and the goods row all refuse to proceed while it is empty, and matchService clears it
     * when the typed phone stops matching.
     */
    private String customerId = "";    // 客户ID
    /**
     * Date string that is handed to the date pickers as their start value and written back by
     * them. initData seeds it with the current date for entry types; it is shown through
     * DateTimeUtils.timeToDayStr and passed to SelectGoodsDialog.
     */
    private String sleepDate;
    /**
     * Only set for type 2, whose date row shows sleepDate, a space and this time;
     * showDateTimeDialog edits both together.
     */
    private String mTime;   // 服务时间
    /**
     * Taken from the intent, not from the phone field. It is sent to getStore during submit and
     * forwarded to QuestionContentActivity and SolutionTwoActivity.
     */
    private String phoneNumber;    // 手机号
    /**
     * Comma-terminated list of uploaded URLs grown by uploadFileSuccess; for example, two uploads
     * give "u1,u2,". Types 2 and 4 strip the final comma when submitting, while types 0 and 12
     * forward it as it is.
     */
    private String imageUrl = "";
    /**
     * Set by the project pickers for types 0 and 2. It is sent to QuestionContentActivity and to
     * addServiceRecord.
     */
    private String productName;
    /**
     * Id of the sale row chosen in the type 2 service picker. It is set back to null when a
     * different customer is picked.
     */
    private String saleId;
    /**
     * The param1 of the membership-level entry that matches the chosen member, set in
     * memberInfoSuccess. Type 15 will not open the goods dialog while it is empty, and VIP item
     * costs are multiplied by it.
     */
    private String memberDiscount;

    /**
     * Picker row for sex: row 0 is the first choice and row 1 the second, matching the sex codes
     * "1" and "2" read in setCustomerInfo.
     */
    private int mSexPosition = 0;
    /**
     * Holds the parsed code of the chosen source channel, which is sent to insertCustomer. It is
     * also handed to the FWLYQD picker as its initial row.
     */
    private int mSourcePosition = 0;
    /**
     * This field and the next hold the parsed codes of the chosen communication type and method;
     * they are sent to insertCustomerChat and also serve as initial picker rows.
     */
    private int mCommunicateType = 0;
    private int mCommunicateMethod = 0;
    /**
     * Position in imgPath of the image currently being uploaded; uploadFileSuccess advances it.
     */
    private int imgIndex = 0;
    /**
     * Billing type of the project picked in queryAllSuccess or saleListSuccess; it is sent to
     * addServiceRecord.
     */
    private int billingType;
    /**
     * Solution type code, starting at 1. The FWFALX picker preselects row mSolutionType - 1, so
     * the default preselects the first row.
     */
    private int mSolutionType = 1;
    /**
     * Parsed code of the chosen recharge type, sent to memberRecharge. The picker row is kept
     * separately in mRechargePosition because the code "2" entry is removed from the list shown,
     * so rows and codes need not line up.
     */
    private int mRechargeType;

    /**
     * Customer list cached for types 0 and 4 by pageCustomerSuccess. matchService searches it by
     * phone and does nothing while it is null or empty.
     */
    private List<ServiceEntity> mCustomerList;
    /**
     * Entries from the last getTypeId call with category 1: source channels for type 0, membership
     * levels for type 15 and project types for type 8. setCustomerInfo and memberInfoSuccess look
     * codes up in it.
     */
    private List<CampaignTypeBean.Data> mTypeList;
    private PhotoAdapter photoAdapter;
    private GoodsAdapter goodsAdapter;
    private InterestsAdapter interestsAdapter;
    /**
     * Local paths of the latest Matisse pick. Each pick replaces the list, and the upload chain
     * walks through it.
     */
    private List<String> imgPath;
    /**
     * Entity from the recordData extra. Types 0 and 4 read the default store and technician from
     * it, and the detail types read the whole record from it. Every type that reads it in initData
     * (0, 4, 5 to 9 and 11) needs the extra to be present.
     */
    private ServiceEntity mServiceEntity;
    /**
     * Picker row of the chosen recharge type, used only to preselect that row when the recharge
     * picker opens again.
     */
    private int mRechargePosition;
    /**
     * True while the soft keyboard is judged hidden. keyboardListener flips it only when the state
     * changes, so visibility is set once per transition. The search button hides the keyboard only
     * while this is false.
     */
    private boolean isHide = false;

    // 参数
    private int type;

    // 控件
    private View viewStatusBarBg, viewEdit, viewNum;
    private LinearLayout llContainer, llName, llSex, llAge, llServiceDate, llExperienceProject, llSourceChannel, llServiceStore,
            llServiceTechnician, llQuestionContent, llSearch, llContactPeople, llContactPhone, llCommunicateType, llCommunicateMethod, llSolutionType, llRechargeType,
            llInterestsTitle, llInterests, llGoodsTitle, llGoods, llSaleProject, llIsVip, llCardBalance, llTotalAmount, llDiscountAmount, llTotalAmountReceived, llServiceTime,
            llBeforePressure, llAfterPressure, llBeforeBloodSugar, llAfterBloodSugar, llBeforePulse, llAfterPulse, llWarehouseNo, llWarehouseName, llChargePerson, llOperatorName,
            llProjectType, llPayMethod;
    private ImageView ivBack, ivChannel, ivTechnician, ivDate, ivSex, ivGoods, ivStore;
    private ImageView ivProject, ivCommunicateType, ivCommunicateMethod;
    private RecyclerView rvPhoto, rvGoods, rvInterests;
    private TextView tvTitle, tvProject, tvSubmit, tvSex, tvStore, tvTechnician, tvDate, tvGoods, tvGoodsTwo, tvSearch;
    private TextView tvServiceDate, tvExperienceProject, tvSourceChannel, tvServiceStore, tvServiceTechnician, tvGoodsThree;
    private TextView tvQuestionContent, tvCommunicateType, tvCommunicateMethod, tvInterests, tvIsVip, tvCardBalance, tvTotalAmount, tvDiscountAmount, tvTotalAmountReceived;
    private TextView tvCopy, tvWarehouseNo, tvWarehouseName, tvChargePerson, tvOperatorName, tvSolutionType, tvRechargeType, tvProjectType, tvPayMethod;
    private EditText etName, etPhone, etAge, etSearch, etServiceTime, etBeforeSystolicPressure, etBeforeDiastolicPressure, etAfterSystolicPressure, etAfterDiastolicPressure, etBeforePulse, etAfterPulse;
    private EditText etCommunicateContent, etContactPeople, etContactPhone, etBeforeBloodSugar, etAfterBloodSugar, etDiscountAmount;

    /**
     * Binds every row and control once. initData and the callbacks use these fields, so any view a
     * new type needs must also be bound here.
     */
    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        // Sizes the spacer view to the status bar height so the content starts below the bar.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        // 头部
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // 内容
        llName = (LinearLayout) findViewById(R.id.ll_name);
        etName = (EditText) findViewById(R.id.et_name);
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        ivSex = (ImageView) findViewById(R.id.iv_sex);
        llAge = (LinearLayout) findViewById(R.id.ll_age);
        etAge = (EditText) findViewById(R.id.et_age);
        etPhone = (EditText) findViewById(R.id.et_phone);
        llServiceDate = (LinearLayout) findViewById(R.id.ll_service_date);
        tvServiceDate = (TextView) findViewById(R.id.tv_service_date);
        llExperienceProject = (LinearLayout) findViewById(R.id.ll_experience_project);
        tvExperienceProject = (TextView) findViewById(R.id.tv_experience_project);
        llSourceChannel = (LinearLayout) findViewById(R.id.ll_source_channel);
        tvSourceChannel = (TextView) findViewById(R.id.tv_source_channel);
        llServiceStore = (LinearLayout) findViewById(R.id.ll_service_store);
        tvServiceStore = (TextView) findViewById(R.id.tv_service_store);
        llServiceTechnician = (LinearLayout) findViewById(R.id.ll_service_technician);
        tvServiceTechnician = (TextView) findViewById(R.id.tv_service_technician);
        llQuestionContent = (LinearLayout) findViewById(R.id.ll_question_content);
        tvQuestionContent = (TextView) findViewById(R.id.tv_question_content);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvTechnician = (TextView) findViewById(R.id.tv_technician);
        tvStore = (TextView) findViewById(R.id.tv_store);
        llCommunicateType = (LinearLayout) findViewById(R.id.ll_communicate_type);
        tvCommunicateType = (TextView) findViewById(R.id.tv_communicate_type);
        llCommunicateMethod = (LinearLayout) findViewById(R.id.ll_communicate_method);
        tvCommunicateMethod = (TextView) findViewById(R.id.tv_communicate_method);
        etCommunicateContent = (EditText) findViewById(R.id.et_communicate_content);
        llServiceTime = (LinearLayout) findViewById(R.id.ll_service_time);
        etServiceTime = (EditText) findViewById(R.id.et_service_time);
        llBeforePressure = (LinearLayout) findViewById(R.id.ll_before_pressure);
        llAfterPressure = (LinearLayout) findViewById(R.id.ll_after_pressure);
        etBeforeSystolicPressure = (EditText) findViewById(R.id.et_before_systolic_pressure);
        etBeforeDiastolicPressure = (EditText) findViewById(R.id.et_before_diastolic_pressure);
        etAfterSystolicPressure = (EditText) findViewById(R.id.et_after_systolic_pressure);
        etAfterDiastolicPressure = (EditText) findViewById(R.id.et_after_diastolic_pressure);
        llBeforeBloodSugar = (LinearLayout) findViewById(R.id.ll_before_blood_sugar);
        etBeforeBloodSugar = (EditText) findViewById(R.id.et_before_blood_sugar);
        llAfterBloodSugar = (LinearLayout) findViewById(R.id.ll_after_blood_sugar);
        etAfterBloodSugar = (EditText) findViewById(R.id.et_after_blood_sugar);
        llContactPeople = (LinearLayout) findViewById(R.id.ll_contact_people);
        llContactPhone = (LinearLayout) findViewById(R.id.ll_contact_phone);
        etContactPeople = (EditText) findViewById(R.id.et_contact_people);
        etContactPhone = (EditText) findViewById(R.id.et_contact_phone);
        llProjectType = (LinearLayout) findViewById(R.id.ll_project_type);
        tvProjectType = (TextView) findViewById(R.id.tv_project_type);
        ivChannel = (ImageView) findViewById(R.id.iv_channel);
        ivStore = (ImageView) findViewById(R.id.iv_store);
        ivTechnician = (ImageView) findViewById(R.id.iv_technician);
        ivDate = (ImageView) findViewById(R.id.iv_date);
        ivProject = (ImageView) findViewById(R.id.iv_project);
        ivGoods = (ImageView) findViewById(R.id.iv_goods);
        ivCommunicateType = (ImageView) findViewById(R.id.iv_communicate_type);
        ivCommunicateMethod = (ImageView) findViewById(R.id.iv_communicate_method);
        rvPhoto = (RecyclerView) findViewById(R.id.rv_photo);
        // Shows photos three per row. Adapter items are BannerBean rows in which viewType 0 is the
        // add tile and 1 is an image.
        photoAdapter = new PhotoAdapter(this);
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        rvPhoto.setAdapter(photoAdapter);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvProject = (TextView) findViewById(R.id.tv_project);
        llSaleProject = (LinearLayout) findViewById(R.id.ll_sale_project);
        llGoods = (LinearLayout) findViewById(R.id.ll_goods);
        llGoodsTitle = (LinearLayout) findViewById(R.id.ll_goods_title);
        viewEdit = (View) findViewById(R.id.view_edit);
        viewNum = (View) findViewById(R.id.view_num);
        llGoodsTitle = (LinearLayout) findViewById(R.id.ll_goods_title);
        llTotalAmount = (LinearLayout) findViewById(R.id.ll_total_amount);
        tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        llDiscountAmount = (LinearLayout) findViewById(R.id.ll_discount_amount);
        etDiscountAmount = (EditText) findViewById(R.id.et_discount_amount);
        tvDiscountAmount = (TextView) findViewById(R.id.tv_discount_amount);
        llTotalAmountReceived = (LinearLayout) findViewById(R.id.ll_total_amount_received);
        tvTotalAmountReceived = (TextView) findViewById(R.id.tv_total_amount_received);
        llBeforePulse = (LinearLayout) findViewById(R.id.ll_before_pulse);
        etBeforePulse = (EditText) findViewById(R.id.et_before_pulse);
        llAfterPulse = (LinearLayout) findViewById(R.id.ll_after_pulse);
        etAfterPulse = (EditText) findViewById(R.id.et_after_pulse);
        tvCopy = (TextView) findViewById(R.id.tv_copy);
        tvGoods = (TextView) findViewById(R.id.tv_goods);
        tvGoodsTwo = (TextView) findViewById(R.id.tv_goods_two);
        tvGoodsThree = (TextView) findViewById(R.id.tv_goods_three);
        llWarehouseNo = (LinearLayout) findViewById(R.id.ll_warehouse_no);
        tvWarehouseNo = (TextView) findViewById(R.id.tv_warehouse_no);
        llWarehouseName = (LinearLayout) findViewById(R.id.ll_warehouse_name);
        tvWarehouseName = (TextView) findViewById(R.id.tv_warehouse_name);
        llChargePerson = (LinearLayout) findViewById(R.id.ll_charge_person);
        tvChargePerson = (TextView) findViewById(R.id.tv_charge_person);
        llOperatorName = (LinearLayout) findViewById(R.id.ll_operator_name);
        tvOperatorName = (TextView) findViewById(R.id.tv_operator_name);
        llSolutionType = (LinearLayout) findViewById(R.id.ll_solution_type);
        tvSolutionType = (TextView) findViewById(R.id.tv_solution_type);
        llRechargeType = (LinearLayout) findViewById(R.id.ll_recharge_type);
        tvRechargeType = (TextView) findViewById(R.id.tv_recharge_type);
        llIsVip = (LinearLayout) findViewById(R.id.ll_is_vip);
        tvIsVip = (TextView) findViewById(R.id.tv_is_vip);
        llCardBalance = (LinearLayout) findViewById(R.id.ll_card_balance);
        tvCardBalance = (TextView) findViewById(R.id.tv_card_balance);
        llPayMethod = (LinearLayout) findViewById(R.id.ll_pay_method);
        tvPayMethod = (TextView) findViewById(R.id.tv_pay_method);
        rvGoods = (RecyclerView) findViewById(R.id.rv_goods);
        // Goods list in mode 0. The sale detail and warehouse screens switch it to modes 2 and 3
        // through setType.
        goodsAdapter = new GoodsAdapter(this, 0);
        rvGoods.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvGoods.setAdapter(goodsAdapter);
        llInterestsTitle = (LinearLayout) findViewById(R.id.ll_interests_title);
        tvInterests = (TextView) findViewById(R.id.tv_interests);
        llInterests = (LinearLayout) findViewById(R.id.ll_interests);
        rvInterests = (RecyclerView) findViewById(R.id.rv_interests);
        // Only type 5 fills this list, through saleListSuccess.
        interestsAdapter = new InterestsAdapter(this);
        rvInterests.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvInterests.setAdapter(interestsAdapter);
        // 底部
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void initImmersionBar() {
        // White status and navigation bars with dark status icons; keyboardEnable lets the bar
        // library react to the soft keyboard, whose state keyboardListener also watches.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Reads the extras and configures the shared layout for each type. A type not handled here,
     * such as 10 or 13, leaves the layout as it was inflated.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mServiceEntity = (ServiceEntity) getIntent().getSerializableExtra("recordData");
        type = getIntent().getIntExtra("type", 0);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        // Type 0: the person fields are editable, the store and technician default to those in
        // mServiceEntity, and both the customer list and the source channel dictionary are loaded.
        if (type == 0) {
            // 体验登记录入
            sleepDate = DateTimeUtils.getCurrentDate();
            tvServiceDate.setText(DateTimeUtils.timeToDayStr(sleepDate));
            tvServiceDate.setTextColor(getColor(R.color.color_222222));
            tvTitle.setText("体验登记录入");
            llSearch.setVisibility(View.GONE);
            llSourceChannel.setVisibility(View.VISIBLE);
            tvSubmit.setText("下一步");
            etName.setEnabled(true);
            etName.setHint("请输入姓名");
            tvSex.setText("请选择性别");
            etAge.setEnabled(true);
            etAge.setHint("请输入年龄");
            etPhone.setEnabled(true);
            etPhone.setHint("请输入手机号码");
            ivSex.setVisibility(View.VISIBLE);
            // 默认选登录人所属门店
            if (!TextUtils.isEmpty(mServiceEntity.getFwshopfront_name())) {
                shopId = mServiceEntity.getFwshopfront_id();
                tvServiceStore.setText(mServiceEntity.getFwshopfront_name());
                tvServiceStore.setTextColor(getColor(R.color.color_222222));
                ivStore.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mServiceEntity.getName())) {
                waiterId = mServiceEntity.getId();
                tvServiceTechnician.setText(mServiceEntity.getName());
                tvServiceTechnician.setTextColor(getColor(R.color.color_222222));
                ivTechnician.setVisibility(View.GONE);
            }
            rvPhoto.setVisibility(View.VISIBLE);
            List<BannerBean> addList = new ArrayList<>();
            // A single add tile: an empty BannerBean with viewType 0, which the item click
            // listener turns into a permission check and a photo pick.
            addList.add(new BannerBean("", 0, ""));
            photoAdapter.setNewData(addList);
            // Loads all customers so matchService can recognise an existing phone while it is
            // typed; the list arrives in pageCustomerSuccess.
            getP().allCustomer();
            // Category 1 caches the channel list in mTypeList instead of opening a picker, so
            // setCustomerInfo can turn a channel code into its name.
            getP().getTypeId("FWLYQD", 1);
        } else if (type == 1 || type == 15) {
            // 销售记录录入或核销
            sleepDate = DateTimeUtils.getCurrentDate();
            tvServiceDate.setText(DateTimeUtils.timeToDayStr(sleepDate));
            tvServiceDate.setTextColor(getColor(R.color.color_222222));
            // Types 1 and 15 share this layout. They differ in title, date label, customer filter
            // and submit path.
            tvTitle.setText(type == 1 ? "销售记录录入" : "核销");
            llExperienceProject.setVisibility(View.GONE);
            llSaleProject.setVisibility(View.VISIBLE);
            llTotalAmount.setVisibility(View.VISIBLE);
            llDiscountAmount.setVisibility(View.VISIBLE);
            llTotalAmountReceived.setVisibility(View.VISIBLE);
            tvDate.setText(type == 1 ? "销售日期" : "核销日期");
            tvServiceStore.setText("");
            ivStore.setVisibility(View.GONE);
            tvServiceTechnician.setText("");
            ivTechnician.setVisibility(View.GONE);
            // 会员等级
            if (type == 15) {
                // Loads membership levels into mTypeList so memberInfoSuccess can find the
                // member's discount.
                getP().getTypeId("MEMBERSHIP_LEVEL", 1);
            }
        } else if (type == 2) {
            // 服务记录录入
            sleepDate = DateTimeUtils.getCurrentDate();
            // Type 2 is the only type that records a time as well as a date, so its date row shows
            // both.
            mTime = DateTimeUtils.getCurrentTime();
            tvServiceDate.setText(DateTimeUtils.timeToDayStr(sleepDate) + " " + mTime);
            tvServiceDate.setTextColor(getColor(R.color.color_222222));
            tvTitle.setText("服务记录录入");
            tvProject.setText("服务项目");
            tvExperienceProject.setText("请选择服务项目");
            llServiceTime.setVisibility(View.VISIBLE);
            llBeforePressure.setVisibility(View.VISIBLE);
            llAfterPressure.setVisibility(View.VISIBLE);
            llBeforeBloodSugar.setVisibility(View.VISIBLE);
            llAfterBloodSugar.setVisibility(View.VISIBLE);
            llBeforePulse.setVisibility(View.VISIBLE);
            llAfterPulse.setVisibility(View.VISIBLE);
            tvServiceStore.setText("");
            ivStore.setVisibility(View.GONE);
            tvServiceTechnician.setText("");
            ivTechnician.setVisibility(View.GONE);
            rvPhoto.setVisibility(View.VISIBLE);
            List<BannerBean> addList = new ArrayList<>();
            addList.add(new BannerBean("", 0, ""));
            photoAdapter.setNewData(addList);
        } else if (type == 3) {
            // 沟通记录录入
            sleepDate = DateTimeUtils.getCurrentDate();
            tvServiceDate.setText(DateTimeUtils.timeToDayStr(sleepDate));
            tvServiceDate.setTextColor(getColor(R.color.color_222222));
            tvTitle.setText("沟通记录录入");
            llExperienceProject.setVisibility(View.GONE);
            // Type 3 replaces the project row with communication type and method rows, both of
            // which submitForm requires.
            llCommunicateType.setVisibility(View.VISIBLE);
            llCommunicateMethod.setVisibility(View.VISIBLE);
            etCommunicateContent.setHint("请输入沟通内容");
            tvTechnician.setText("沟通人员");
            tvServiceTechnician.setText("请选择沟通人员");
            tvDate.setText("沟通日期");
            tvServiceStore.setText("");
            ivStore.setVisibility(View.GONE);
            tvServiceTechnician.setText("");
            ivTechnician.setVisibility(View.GONE);
        } else if (type == 4) {
            // 客户信息录入
            sleepDate = DateTimeUtils.getCurrentDate();
            tvServiceDate.setText(DateTimeUtils.timeToDayStr(sleepDate));
            tvServiceDate.setTextColor(getColor(R.color.color_222222));
            tvTitle.setText("客户信息录入");
            llSearch.setVisibility(View.GONE);
            llSourceChannel.setVisibility(View.VISIBLE);
            llExperienceProject.setVisibility(View.GONE);
            // Type 4 adds the emergency contact fields, which isCustomerExistSuccess validates and
            // sends.
            llContactPeople.setVisibility(View.VISIBLE);
            llContactPhone.setVisibility(View.VISIBLE);
            // 默认选登录人所属门店
            if (!TextUtils.isEmpty(mServiceEntity.getFwshopfront_name())) {
                shopId = mServiceEntity.getFwshopfront_id();
                tvServiceStore.setText(mServiceEntity.getFwshopfront_name());
                tvServiceStore.setTextColor(getColor(R.color.color_222222));
                ivStore.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mServiceEntity.getName())) {
                waiterId = mServiceEntity.getId();
                tvServiceTechnician.setText(mServiceEntity.getName());
                tvServiceTechnician.setTextColor(getColor(R.color.color_222222));
                ivTechnician.setVisibility(View.GONE);
            }
            tvDate.setText("创建日期");
            etName.setEnabled(true);
            etName.setHint("请输入姓名");
            tvSex.setText("请选择性别");
            etAge.setEnabled(true);
            etAge.setHint("请输入年龄");
            etPhone.setEnabled(true);
            etPhone.setHint("请输入手机号码");
            ivSex.setVisibility(View.VISIBLE);
            rvPhoto.setVisibility(View.VISIBLE);
            List<BannerBean> addList = new ArrayList<>();
            addList.add(new BannerBean("", 0, ""));
            photoAdapter.setNewData(addList);
            // Caches the customers for type 4; pageCustomerSuccess only stores the list for this
            // type.
            getP().allCustomer();
        } else if (type == 5) {
            // 客户信息详情
            tvTitle.setText("客户信息详情");
            // Type 5 is read-only: the edit arrows and submit are hidden. An is_vip value of 1
            // also reveals the card balance row.
            tvStore.setText("所属门店");
            tvTechnician.setText("所属理疗师");
            ivChannel.setVisibility(View.GONE);
            ivStore.setVisibility(View.GONE);
            ivTechnician.setVisibility(View.GONE);
            ivDate.setVisibility(View.GONE);
            llSearch.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            llExperienceProject.setVisibility(View.GONE);
            llSourceChannel.setVisibility(View.VISIBLE);
            llIsVip.setVisibility(View.VISIBLE);
            if (mServiceEntity.getIs_vip() == 1) {
                tvIsVip.setText("是");
                tvIsVip.setTextColor(getColor(R.color.color_FF5B5B));
                llCardBalance.setVisibility(View.VISIBLE);
                tvCardBalance.setText(mServiceEntity.getMembership_amount());
            } else {
                tvIsVip.setText("否");
                tvIsVip.setTextColor(getColor(R.color.color_222222));
            }
            // Shrinks the phone field to wrap its text before the copy control is shown.
            ViewGroup.LayoutParams layoutParams = etPhone.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            etPhone.setLayoutParams(layoutParams);
            tvCopy.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mServiceEntity.getContact())) {
                llContactPeople.setVisibility(View.VISIBLE);
                etContactPeople.setText(mServiceEntity.getContact());
                etContactPeople.setEnabled(false);
            }
            if (!TextUtils.isEmpty(mServiceEntity.getContact_phone())) {
                llContactPhone.setVisibility(View.VISIBLE);
                etContactPhone.setText(mServiceEntity.getContact_phone());
                etContactPhone.setEnabled(false);
            }
            tvDate.setText("创建日期");
            tvServiceDate.setText(mServiceEntity.getJoin_time());
            tvServiceDate.setTextColor(getColor(R.color.color_222222));
            if (!TextUtils.isEmpty(mServiceEntity.getRemark())) {
                etCommunicateContent.setText(mServiceEntity.getRemark());
                // The remark stays visible but cannot take focus, so tapping it does not bring up
                // the keyboard. With no remark, the box is hidden entirely.
                etCommunicateContent.setFocusable(false);
                etCommunicateContent.setFocusableInTouchMode(false);
            } else {
                etCommunicateContent.setVisibility(View.GONE);
            }
            tvSourceChannel.setText(mServiceEntity.getChannel_name());
            if (!TextUtils.isEmpty(mServiceEntity.getCover_url())) {
                // Cover URLs arrive as one comma-separated string, and each piece becomes a
                // viewType 1 tile; for example, "a,b" gives two tiles and no add tile. Adapter
                // type 1 is also passed to the preview dialog.
                String[] urlArr = mServiceEntity.getCover_url().split(",");
                List<BannerBean> urlList = new ArrayList<>();
                for (int i = 0; i < urlArr.length; i++) {
                    urlList.add(new BannerBean("", 1, urlArr[i]));
                }
                photoAdapter.setType(1);
                photoAdapter.setNewData(urlList);
                rvPhoto.setVisibility(View.VISIBLE);
            }
            // Fills the name, phone, store, technician, sex, age and channel from the same entity
            // and sets customerId.
            setCustomerInfo(mServiceEntity);
            // Fetches the customer's sold items; saleListSuccess shows them as the interests list
            // for this type.
            getP().saleList(mServiceEntity.getId());
        } else if (type == 6) {
            // 体验登记录详情
            tvTitle.setText("体验登记详情");
            ivChannel.setVisibility(View.GONE);
            ivStore.setVisibility(View.GONE);
            ivTechnician.setVisibility(View.GONE);
            ivDate.setVisibility(View.GONE);
            ivProject.setVisibility(View.GONE);
            llSearch.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            llSourceChannel.setVisibility(View.VISIBLE);
            llQuestionContent.setVisibility(View.VISIBLE);
            tvQuestionContent.setText("查看结果");
            tvQuestionContent.setTextColor(getColor(R.color.color_222222));
            tvDate.setText("服务日期");
            tvServiceDate.setText(mServiceEntity.getService_date());
            tvServiceDate.setTextColor(getColor(R.color.color_222222));
            if (!TextUtils.isEmpty(mServiceEntity.getRemark())) {
                etCommunicateContent.setText(mServiceEntity.getRemark());
                etCommunicateContent.setFocusable(false);
                etCommunicateContent.setFocusableInTouchMode(false);
            } else {
                etCommunicateContent.setVisibility(View.GONE);
            }
            tvSourceChannel.setText(mServiceEntity.getChannel_name());
            tvExperienceProject.setText(mServiceEntity.getProduct_name());
            tvExperienceProject.setTextColor(getColor(R.color.color_222222));
            if (!TextUtils.isEmpty(mServiceEntity.getImg_url())) {
                String[] urlArr = mServiceEntity.getImg_url().split(",");
                List<BannerBean> urlList = new ArrayList<>();
                for (int i = 0; i < urlArr.length; i++) {
                    urlList.add(new BannerBean("", 1, urlArr[i]));
                }
                photoAdapter.setType(1);
                photoAdapter.setNewData(urlList);
                rvPhoto.setVisibility(View.VISIBLE);
            }
            setCustomerInfo(mServiceEntity);
        } else if (type == 7) {
            // 销售记录详情
            tvTitle.setText("销售记录详情");
            ivGoods.setVisibility(View.GONE);
            ivStore.setVisibility(View.GONE);
            ivTechnician.setVisibility(View.GONE);
            ivDate.setVisibility(View.GONE);
            llSearch.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            llExperienceProject.setVisibility(View.GONE);
            llTotalAmount.setVisibility(View.VISIBLE);
            tvTotalAmount.setText(mServiceEntity.getTotal_amount_receivable());
            tvTotalAmount.setTextColor(getColor(R.color.color_222222));
            llDiscountAmount.setVisibility(View.VISIBLE);
            etDiscountAmount.setText(mServiceEntity.getTotal_amount_actually());
            etDiscountAmount.setEnabled(false);
            llTotalAmountReceived.setVisibility(View.VISIBLE);
            tvTotalAmountReceived.setText(mServiceEntity.getDiscount_amount());
            tvTotalAmountReceived.setTextColor(getColor(R.color.color_222222));
            tvDate.setText("销售日期");
            tvServiceDate.setText(mServiceEntity.getSale_date());
            tvServiceDate.setTextColor(getColor(R.color.color_222222));
            llPayMethod.setVisibility(View.VISIBLE);
            // An is_vip_sale value of 1 shows the stored-value card as the payment method; any
            // other value shows pay on the spot.
            tvPayMethod.setText(mServiceEntity.getIs_vip_sale() == 1 ? "储值卡" : "现付");
            if (!TextUtils.isEmpty(mServiceEntity.getRemark())) {
                etCommunicateContent.setText(mServiceEntity.getRemark());
                etCommunicateContent.setFocusable(false);
                etCommunicateContent.setFocusableInTouchMode(false);
            } else {
                etCommunicateContent.setVisibility(View.GONE);
            }
            if (mServiceEntity.getSelectedItemList() != null && mServiceEntity.getSelectedItemList().size() > 0) {
                llSaleProject.setVisibility(View.VISIBLE);
                llGoodsTitle.setVisibility(View.VISIBLE);
                // Hides the edit and count column headers to match goods adapter mode 2.
                viewEdit.setVisibility(View.GONE);
                viewNum.setVisibility(View.GONE);
                rvGoods.setVisibility(View.VISIBLE);
                goodsAdapter.setType(2);
                goodsAdapter.setNewData(mServiceEntity.getSelectedItemList());
            }
            setCustomerInfo(mServiceEntity);
        } else if (type == 8) {
            // 服务记录详情
            tvTitle.setText("服务记录详情");
            tvDate.setText("服务日期");
            tvProject.setText("服务项目");
            ivProject.setVisibility(View.GONE);
            ivStore.setVisibility(View.GONE);
            ivTechnician.setVisibility(View.GONE);
            ivDate.setVisibility(View.GONE);
            llSearch.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            tvServiceDate.setText(mServiceEntity.getService_date());
            tvServiceDate.setTextColor(getColor(R.color.color_222222));
            if (!TextUtils.isEmpty(mServiceEntity.getRemark())) {
                etCommunicateContent.setText(mServiceEntity.getRemark());
                etCommunicateContent.setFocusable(false);
                etCommunicateContent.setFocusableInTouchMode(false);
            } else {
                etCommunicateContent.setVisibility(View.GONE);
            }
            tvExperienceProject.setText(mServiceEntity.getProduct_name());
            tvExperienceProject.setTextColor(getColor(R.color.color_222222));
            if (!TextUtils.isEmpty(mServiceEntity.getService_time())) {
                llServiceTime.setVisibility(View.VISIBLE);
                etServiceTime.setText(mServiceEntity.getService_time());
                etServiceTime.setEnabled(false);
            } else {
                llServiceTime.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mServiceEntity.getBefore_diastolic_pressure()) && !TextUtils.isEmpty(mServiceEntity.getBefore_systolic_pressure())) {
                llBeforePressure.setVisibility(View.VISIBLE);
                // Pressure values may include a decimal part, and only the text before the first
                // dot is shown, so "120.00" appears as 120. Both readings must be present for the
                // row to appear.
                String numOne = mServiceEntity.getBefore_diastolic_pressure().split("\\.")[0];
                etBeforeDiastolicPressure.setText(numOne);
                String num = mServiceEntity.getBefore_systolic_pressure().split("\\.")[0];
                etBeforeSystolicPressure.setText(num);
                etBeforeDiastolicPressure.setEnabled(false);
                etBeforeSystolicPressure.setEnabled(false);
            } else {
                llBeforePressure.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mServiceEntity.getAfter_diastolic_pressure()) && !TextUtils.isEmpty(mServiceEntity.getAfter_systolic_pressure())) {
                llAfterPressure.setVisibility(View.VISIBLE);
                String numOne = mServiceEntity.getAfter_diastolic_pressure().split("\\.")[0];
                etAfterDiastolicPressure.setText(numOne);
                String num = mServiceEntity.getAfter_systolic_pressure().split("\\.")[0];
                etAfterSystolicPressure.setText(num);
                etAfterDiastolicPressure.setEnabled(false);
                etAfterSystolicPressure.setEnabled(false);
            } else {
                llAfterPressure.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mServiceEntity.getBefore_blood_sugar())) {
                llBeforeBloodSugar.setVisibility(View.VISIBLE);
                etBeforeBloodSugar.setText(mServiceEntity.getBefore_blood_sugar());
                etBeforeBloodSugar.setEnabled(false);
            } else {
                llBeforeBloodSugar.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mServiceEntity.getAfter_blood_sugar())) {
                llAfterBloodSugar.setVisibility(View.VISIBLE);
                etAfterBloodSugar.setText(mServiceEntity.getAfter_blood_sugar());
                etAfterBloodSugar.setEnabled(false);
            } else {
                llAfterBloodSugar.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mServiceEntity.getBefore_pulse())) {
                llBeforePulse.setVisibility(View.VISIBLE);
                etBeforePulse.setText(mServiceEntity.getBefore_pulse());
                etBeforePulse.setEnabled(false);
            } else {
                llBeforePulse.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mServiceEntity.getAfter_pulse())) {
                llAfterPulse.setVisibility(View.VISIBLE);
                etAfterPulse.setText(mServiceEntity.getAfter_pulse());
                etAfterPulse.setEnabled(false);
            } else {
                llAfterPulse.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mServiceEntity.getImg_url())) {
                String[] urlArr = mServiceEntity.getImg_url().split(",");
                List<BannerBean> urlList = new ArrayList<>();
                for (int i = 0; i < urlArr.length; i++) {
                    urlList.add(new BannerBean("", 1, urlArr[i]));
                }
                photoAdapter.setType(1);
                photoAdapter.setNewData(urlList);
                rvPhoto.setVisibility(View.VISIBLE);
            }
            setCustomerInfo(mServiceEntity);
            // Loads project types with category 1. getTypeIdSuccess then shows the project type
            // row only if a code equals the record's project_type.
            getP().getTypeId("PROJECT_TYPE", 1);
        } else if (type == 9) {
            // 沟通记录详情
            tvTitle.setText("沟通记录详情");
            ivCommunicateType.setVisibility(View.GONE);
            ivCommunicateMethod.setVisibility(View.GONE);
            ivStore.setVisibility(View.GONE);
            ivTechnician.setVisibility(View.GONE);
            ivDate.setVisibility(View.GONE);
            llSearch.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            llExperienceProject.setVisibility(View.GONE);
            llCommunicateType.setVisibility(View.VISIBLE);
            llCommunicateMethod.setVisibility(View.VISIBLE);
            etCommunicateContent.setHint("请输入沟通内容");
            tvTechnician.setText("沟通人员");
            tvServiceTechnician.setText("请选择沟通人员");
            tvDate.setText("沟通日期");
            tvServiceDate.setText(mServiceEntity.getChat_time());
            tvServiceDate.setTextColor(getColor(R.color.color_222222));
            if (!TextUtils.isEmpty(mServiceEntity.getContent())) {
                etCommunicateContent.setText(mServiceEntity.getContent());
                etCommunicateContent.setFocusable(false);
                etCommunicateContent.setFocusableInTouchMode(false);
            } else {
                etCommunicateContent.setVisibility(View.GONE);
            }
            tvCommunicateMethod.setText(mServiceEntity.getChannel_name());
            tvCommunicateMethod.setTextColor(getColor(R.color.color_222222));
            tvCommunicateType.setText(mServiceEntity.getType_name());
            tvCommunicateType.setTextColor(getColor(R.color.color_222222));
            setCustomerInfo(mServiceEntity);
        } else if (type == 11) {
            // 仓库详情
            tvTitle.setText("仓库信息详情");
            llContainer.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            // The content stays hidden until warehouseDetailSuccess fills it and makes it visible.
            getP().warehouseDetail(mServiceEntity.getId());
        } else if (type == 12) {
            // 调理方案录入
            tvTitle.setText("调理方案录入");
            // Type 12 has no date row and no project row. Submit moves on to SolutionTwoActivity
            // instead of saving here.
            tvStore.setText("所属门店");
            tvTechnician.setText("慢病调理师");
            llExperienceProject.setVisibility(View.GONE);
            llServiceDate.setVisibility(View.GONE);
            llSolutionType.setVisibility(View.VISIBLE);
            etCommunicateContent.setHint("请输入适应性描述");
            tvSubmit.setText("下一步");
            tvServiceStore.setText("");
            ivStore.setVisibility(View.GONE);
            tvServiceTechnician.setText("");
            ivTechnician.setVisibility(View.GONE);
            rvPhoto.setVisibility(View.VISIBLE);
            List<BannerBean> addList = new ArrayList<>();
            addList.add(new BannerBean("", 0, ""));
            photoAdapter.setNewData(addList);
        } else if (type == 14) {
            // 充值
            tvTitle.setText("充值");
            // Type 14 reuses the discount-amount field as the recharge amount. Its TextWatcher
            // still fires, but calculateAmount runs only when the goods list is non-empty, and
            // type 14 never fills that list.
            llRechargeType.setVisibility(View.VISIBLE);
            llExperienceProject.setVisibility(View.GONE);
            llDiscountAmount.setVisibility(View.VISIBLE);
            tvServiceStore.setText("");
            ivStore.setVisibility(View.GONE);
            tvServiceTechnician.setText("");
            ivTechnician.setVisibility(View.GONE);
            llServiceDate.setVisibility(View.GONE);
            tvDiscountAmount.setText("充值金额");
            etDiscountAmount.setHint("请输入充值金额");
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llServiceDate.setOnClickListener(this);
        llExperienceProject.setOnClickListener(this);
        llSourceChannel.setOnClickListener(this);
        llServiceStore.setOnClickListener(this);
        llServiceTechnician.setOnClickListener(this);
        llQuestionContent.setOnClickListener(this);
        llCommunicateType.setOnClickListener(this);
        llCommunicateMethod.setOnClickListener(this);
        llSolutionType.setOnClickListener(this);
        llRechargeType.setOnClickListener(this);
        llGoods.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        // Registers the layout listener that shows or hides submit as the keyboard appears and
        // disappears.
        keyboardListener();
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only type 0 matches customers while the phone is typed; type 4 checks for an
                // existing customer on submit instead.
                if (type == 0) {
                    matchService();
                }
            }
        });
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // viewType 0 is the add tile, which only entry screens create; any other tile
                // opens a preview.
                if (photoAdapter.getData().get(position).getViewType() == 0) {
                    checkReadPermission();
                } else {
                    ImagePreviewDialog dialog = new ImagePreviewDialog(RecordEntryActivity.this, photoAdapter.getData().get(position).getImgUrl(), photoAdapter.getType());
                    dialog.show(getSupportFragmentManager(), "imagePreview");
                }
            }
        });
        goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Goods rows can be edited only on the sale entry screens; the detail modes ignore
                // taps.
                if (type == 1 || type == 15) {
                    EditGoodsDialog dialog = new EditGoodsDialog(RecordEntryActivity.this, (ProductEntity) goodsAdapter.getData().get(position));
                    dialog.setEditGoodsListener(new EditGoodsDialog.EditGoodsListener() {
                        @Override
                        public void editGoods(ProductEntity entity) {
                            ProductEntity productEntity = goodsAdapter.getData().get(position);
                            // Copies only the fields the billing type uses: the package value for
                            // type 1, and the package value plus the start and end dates for type
                            // 2. The count is copied in every case, and then the totals are
                            // recomputed.
                            if (productEntity.getBilling_type() == 1) {
                                productEntity.setPackage_value(entity.getPackage_value());
                            } else if (productEntity.getBilling_type() == 2) {
                                productEntity.setPackage_value(entity.getPackage_value());
                                productEntity.setEffective_date(entity.getEffective_date());
                                productEntity.setDeadline_date(entity.getDeadline_date());
                            }
                            productEntity.setCommodity_count(entity.getCommodity_count());
                            goodsAdapter.notifyDataSetChanged();
                            calculateAmount();
                        }
                    });
                    dialog.show();
                }
            }
        });
        // 折扣金额输入监听
        etDiscountAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while the list is empty, so clearing the field when switching customers,
                // or typing a recharge amount, does not compute totals.
                if (goodsAdapter.getData().size() > 0) {
                    calculateAmount();
                }
            }
        });
        // 描述内容输入框内滚动
        etCommunicateContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // During a move, the parent is kept from taking the gesture only while the
                        // text can still scroll up or down; otherwise the page scrolls. Returning
                        // false leaves the normal EditText handling in place.
                        if (view.canScrollVertically(-1) || view.canScrollVertically(1)) {
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Allow ScrollView to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public RecordEntryPresent newP() {
        return new RecordEntryPresent(this);
    }

    /**
     * Infers the keyboard state from the visible window frame on every global layout pass.
     */
    private void keyboardListener() {
        final View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // The height hidden below the visible frame; more than 15% of the root height
                // counts as a keyboard. For a 2000 px root, a visible bottom of 1100 leaves 900,
                // which is above 300, so the keyboard is up; a bottom of 1900 leaves 100, so it is
                // down.
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) {
                    // 键盘弹出
                    if (isHide) {
                        isHide = false;
                        tvSubmit.setVisibility(View.GONE);
                    }
                } else {
                    // 键盘收起
                    if ((type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 12 || type == 14 || type == 15) && !isHide) {
                        // Only entry types bring the submit button back. Detail types keep it
                        // hidden as initData left it, and their isHide stays false.
                        isHide = true;
                        tvSubmit.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_entry;
    }

    /**
     * Explains the need in a ConfirmDialog before asking for the permission. The grant or refusal
     * comes back in onRequestPermissionsResult.
     */
    private void checkReadPermission() {
        if (ContextCompat.checkSelfPermission(this, storagePermission())
                != PackageManager.PERMISSION_GRANTED) {
            // 如果没有读取图片权限
            ConfirmDialog dialog = new ConfirmDialog(this, "选择图片上传需要申请读取存储权限");
            dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    ActivityCompat.requestPermissions(context, new String[]{storagePermission()}, REQUEST_CODE_READ);
                }
            });
            dialog.show();
        } else {
            selectPhoto();
        }
    }

    /**
     * From API 33, images are covered by READ_MEDIA_IMAGES; older releases need
     * READ_EXTERNAL_STORAGE.
     */
    private String storagePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private void selectPhoto() {
        // The selection limit counts the add tile, so at most five photos fit. With only the tile
        // (size 1), up to 5 can be picked; with three photos plus the tile (size 4), up to 2.
        Matisse.from(this)
                .choose(MimeType.ofImage())          // 选择 mime 的类型
                .countable(true)
                .capture(false)
                .maxSelectable(6 - photoAdapter.getData().size())    // 图片选择的最多数量
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each pick replaces imgPath; tiles already shown and URLs already uploaded stay.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            imgPath = Matisse.obtainPathResult(data);
            if (imgPath != null && imgPath.size() > 0) {
                List<BannerBean> addList = new ArrayList<>();
                for (int i = 0; i < imgPath.size(); i++) {
                    addList.add(new BannerBean("", 1, imgPath.get(i)));
                }
                // New images go in front so the add tile stays last.
                photoAdapter.addData(0, addList);
                // Six entries means five photos plus the add tile at index 5. The tile is removed
                // so no more photos can be added.
                if (photoAdapter.getData().size() == 6) {
                    photoAdapter.getData().remove(5);
                }
                photoAdapter.notifyDataSetChanged();
                // Uploads run one at a time. This call starts the new pick at its first path, and
                // uploadFileSuccess chains the rest, resetting imgIndex to 0 after the last.
                imgIndex = 0;
                uploadFile(imgPath.get(imgIndex));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_READ) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPhoto();
            } else {
                ToastUtils.showShort(this, "请在设置中开启存储权限");
            }
        }
    }

    /**
     * 匹配客户
     */
    private void matchService() {
        String phone = etPhone.getText().toString().trim();
        // Only a phone of 11 or more characters is looked up; shorter input clears customerId.
        if (phone.length() > 10) {
            if (mCustomerList != null && mCustomerList.size() > 0) {
                boolean isAdd = false;
                for (ServiceEntity entity : mCustomerList) {
                    if (phone.equals(entity.getPhone())) {
                        isAdd = true;
                        // setCustomerInfo leaves the phone field alone for type 0, so filling the
                        // form here does not fire this watcher again.
                        setCustomerInfo(entity);
                        break;
                    }
                }
                // When no cached customer matches, the id is also cleared, so a previously matched
                // customer is dropped once the number changes.
                if (!isAdd) {
                    customerId = "";
                }
            }
        } else {
            customerId = "";
        }
    }

    /**
     * 给页面赋值
     *
     * @param entity 客户信息
     */
    private void setCustomerInfo(ServiceEntity entity) {
        // Used both for a picked or matched customer and for filling the detail screens from
        // mServiceEntity.
        customerId = entity.getId();
        // 手机号
        if (type != 0) {
            // Not reached for type 0, where the phone field holds what the user typed and
            // rewriting it would re-enter matchService through the TextWatcher.
            etPhone.setText(entity.getPhone());
        }
        // 姓名
        etName.setText((type == 6 || type == 7 || type == 8) ? entity.getCustomer_name() : entity.getName());
        // 门店
        String shopName = (type == 6 || type == 7 || type == 8) ? entity.getShopfront_name() : entity.getFwshopfront_name();
        // Detail types 6, 7 and 8 read the customer from customer_name and the shopfront fields;
        // other types use name and the fwshopfront fields. An empty store name leaves shopId and
        // the store label unchanged.
        if (!TextUtils.isEmpty(shopName)) {
            shopId = (type == 6 || type == 7 || type == 8) ? entity.getShopfront_id() : entity.getFwshopfront_id();
            tvServiceStore.setText(shopName);
            tvServiceStore.setTextColor(getColor(R.color.color_222222));
        }
        // 理疗师
        if (!TextUtils.isEmpty(entity.getWaiter_name())) {
            waiterId = entity.getWaiter_id();
            tvServiceTechnician.setText(entity.getWaiter_name());
            tvServiceTechnician.setTextColor(getColor(R.color.color_222222));
        }
        // 性别
        String sex = entity.getSex();
        // Sex codes "1" and "2" map to picker rows 0 and 1; any other code leaves the sex label
        // and row unchanged.
        if ("1".equals(sex)) {
            mSexPosition = 0;
            tvSex.setText("男");
            tvSex.setTextColor(getColor(R.color.color_222222));
        } else if ("2".equals(sex)) {
            mSexPosition = 1;
            tvSex.setText("女");
            tvSex.setTextColor(getColor(R.color.color_222222));
        }
        // 年龄
        etAge.setText(entity.getAge());
        // 渠道
        mSourcePosition = entity.getChannel();
        if (mTypeList != null) {
            for (CampaignTypeBean.Data data : mTypeList) {
                if (data.getCode().equals(entity.getChannel() + "")) {
                    tvSourceChannel.setText(data.getName());
                }
            }
        }
        tvSourceChannel.setTextColor(getColor(R.color.color_222222));
    }

    /**
     * 客户列表弹窗
     */
    private void showCustomerDialog(List<ServiceEntity> customerList) {
        // Each label is the name followed directly by the phone. The row whose id equals
        // customerId is preselected, or the first row if none does.
        List<String> nameList = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < customerList.size(); i++) {
            nameList.add(customerList.get(i).getName() + customerList.get(i).getPhone());
            if (customerId.equals(customerList.get(i).getId())) {
                index = i;
            }
        }
        SinglePickerDialog dialog = new SinglePickerDialog(this, nameList, index);
        dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int i) {
                // 设置客户信息
                setCustomerInfo(customerList.get(i));
                // Goods chosen for the previous customer are dropped along with all three totals.
                // Clearing the discount field fires its watcher, which skips the calculation on
                // the now-empty list.
                if (type == 1 || type == 15) {
                    // 清空商品信息
                    goodsAdapter.getData().clear();
                    llGoodsTitle.setVisibility(View.GONE);
                    rvGoods.setVisibility(View.GONE);
                    tvTotalAmount.setText("");
                    tvTotalAmountReceived.setText("");
                    etDiscountAmount.setText("");
                    // The write-off screen needs the member's level to price VIP items;
                    // memberInfoSuccess turns that level into memberDiscount.
                    if (type == 15) {
                        // 获取会员信息
                        getP().memberInfo(customerList.get(i).getId());
                    }
                } else if (type == 2) {
                    // The service and its sold row belong to the previous customer
                    serviceId = "";
                    saleId = null;
                    tvExperienceProject.setText("请选择服务项目");
                }
            }
        });
        dialog.show();
    }

    /**
     * 添加成功
     */
    public void insertCustomerSuccess() {
        // Re-enables submit because insertCustomer was sent with it disabled. Type 0 must continue
        // to the questionnaire with the new customer's id, so it reloads all customers, and
        // pageCustomerSuccess finds the id by phone. Other types post AddSuccessEvent and close.
        tvSubmit.setEnabled(true);
        if (type == 0) {
            getP().allCustomer();
        } else {
            EventBus.getDefault().post(new AddSuccessEvent());
            ToastUtils.showShort(this, "提交成功");
            finish();
        }
    }

    /**
     * 类型字典查询成功
     */
    public void getTypeIdSuccess(List<CampaignTypeBean.Data> campaignTypeList, String typeId, int category) {
        // Category 1 only caches the list; any other category opens a picker for the dictionary
        // named by typeId.
        if (category == 1) {
            mTypeList = campaignTypeList;
            // For service details, the project type row is shown only when a code matches; if none
            // matches, it stays hidden.
            if (type == 8) {
                for (CampaignTypeBean.Data data : campaignTypeList) {
                    if (data.getCode().equals(mServiceEntity.getProject_type())) {
                        llProjectType.setVisibility(View.VISIBLE);
                        tvProjectType.setText(data.getName());
                        tvProjectType.setTextColor(getColor(R.color.color_222222));
                        break;
                    }
                }
            }
        } else {
            // The code "2" entry is removed from the recharge choices before the names are built,
            // so the names and the list keep the same length and index i still addresses the list
            // in the callback.
            if (typeId.equals("CONSUME_TYPE")) {
                for (int i = 0; i < campaignTypeList.size(); i++) {
                    if ("2".equals(campaignTypeList.get(i).getCode())) {
                        // 移除编码为2的充值类型
                        campaignTypeList.remove(i);
                        break;
                    }
                }
            }
            List<String> nameList = new ArrayList<>();
            for (CampaignTypeBean.Data data : campaignTypeList) {
                nameList.add(data.getName());
            }
            int index = 0;
            if (typeId.equals("FWLYQD")) {
                index = mSourcePosition;
            } else if (typeId.equals("FWGTLX")) {
                index = mCommunicateType;
            } else if (typeId.equals("FWGTFS")) {
                index = mCommunicateMethod;
            } else if (typeId.equals("FWFALX")) {
                // mSolutionType starts at 1, so the first opening preselects row 0.
                index = mSolutionType - 1;
            } else if (typeId.equals("CONSUME_TYPE")) {
                index = mRechargePosition;
            }
            SinglePickerDialog dialog = new SinglePickerDialog(this, nameList, index);
            dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                @Override
                public void onName(int i) {
                    if (typeId.equals("FWLYQD")) {
                        // Codes are parsed with Integer.parseInt, so every code in these
                        // dictionaries must be numeric text.
                        mSourcePosition = Integer.parseInt(campaignTypeList.get(i).getCode());
                        tvSourceChannel.setText(campaignTypeList.get(i).getName());
                        tvSourceChannel.setTextColor(getColor(R.color.color_222222));
                    } else if (typeId.equals("FWGTLX")) {
                        mCommunicateType = Integer.parseInt(campaignTypeList.get(i).getCode());
                        tvCommunicateType.setText(campaignTypeList.get(i).getName());
                        tvCommunicateType.setTextColor(getColor(R.color.color_222222));
                    } else if (typeId.equals("FWGTFS")) {
                        mCommunicateMethod = Integer.parseInt(campaignTypeList.get(i).getCode());
                        tvCommunicateMethod.setText(campaignTypeList.get(i).getName());
                        tvCommunicateMethod.setTextColor(getColor(R.color.color_222222));
                    } else if (typeId.equals("FWFALX")) {
                        mSolutionType = Integer.parseInt(campaignTypeList.get(i).getCode());
                        tvSolutionType.setText(campaignTypeList.get(i).getName());
                        tvSolutionType.setTextColor(getColor(R.color.color_222222));
                    } else if (typeId.equals("CONSUME_TYPE")) {
                        // Keeps the row for preselection and the code for submission.
                        mRechargePosition = i;
                        mRechargeType = Integer.parseInt(campaignTypeList.get(i).getCode());
                        tvRechargeType.setText(campaignTypeList.get(i).getName());
                        tvRechargeType.setTextColor(getColor(R.color.color_222222));
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 门店列表查询成功
     */
    public void pageShopFrontSuccess(List<ServiceEntity> serviceEntityList) {
        // A null or empty list shows nothing. Picking a store resets the technician to the prompt
        // text, the communication prompt for type 3 and the technician prompt otherwise, in the
        // grey placeholder colour.
        if (serviceEntityList != null && serviceEntityList.size() > 0) {
            List<String> nameList = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < serviceEntityList.size(); i++) {
                nameList.add(serviceEntityList.get(i).getName());
                if (shopId.equals(serviceEntityList.get(i).getId())) {
                    index = i;
                }
            }
            SinglePickerDialog dialog = new SinglePickerDialog(this, nameList, index);
            dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                @Override
                public void onName(int i) {
                    shopId = serviceEntityList.get(i).getId();
                    tvServiceStore.setText(nameList.get(i));
                    tvServiceStore.setTextColor(getColor(R.color.color_222222));
                    // 清空理疗师
                    waiterId = "";
                    tvServiceTechnician.setText(type == 3 ? "请选择沟通人员" : "请选择理疗师");
                    tvServiceTechnician.setTextColor(getColor(R.color.color_C9C9C9));
                }
            });
            dialog.show();
        }
    }

    /**
     * 理疗师列表查询成功
     */
    public void pageWaiterSuccess(List<ServiceEntity> serviceEntityList) {
        // Same picker pattern as the store list: preselects the current waiterId, or the first row
        // if it is not found.
        if (serviceEntityList != null && serviceEntityList.size() > 0) {
            List<String> nameList = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < serviceEntityList.size(); i++) {
                nameList.add(serviceEntityList.get(i).getName());
                if (waiterId.equals(serviceEntityList.get(i).getId())) {
                    index = i;
                }
            }
            SinglePickerDialog dialog = new SinglePickerDialog(this, nameList, index);
            dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                @Override
                public void onName(int i) {
                    waiterId = serviceEntityList.get(i).getId();
                    tvServiceTechnician.setText(nameList.get(i));
                    tvServiceTechnician.setTextColor(getColor(R.color.color_222222));
                }
            });
            dialog.show();
        }
    }

    /**
     * 客户列表查询成功
     */
    public void pageCustomerSuccess(List<ServiceEntity> serviceEntityList) {
        // One callback serves three uses depending on type: type 0 caches the list and may go on
        // to the questionnaire, type 4 only caches it, and all other types filter it for a picker.
        if (type == 0) {
            mCustomerList = serviceEntityList;
            // 判断客户是否已存在
            String phone = etPhone.getText().toString().trim();
            // Looks the typed phone up in the fresh list; after insertCustomerSuccess, this finds
            // the customer just created. The screen moves on only when customerId is non-empty.
            for (ServiceEntity entity : serviceEntityList) {
                if (phone.equals(entity.getPhone())) {
                    customerId = entity.getId();
                    break;
                }
            }
            if (!TextUtils.isEmpty(customerId)) {
                Intent intent = new Intent(this, QuestionContentActivity.class);
                intent.putExtra("serviceId", serviceId);
                intent.putExtra("customerId", customerId);
                intent.putExtra("shopId", shopId);
                intent.putExtra("waiterId", waiterId);
                intent.putExtra("serviceDate", tvServiceDate.getText().toString());
                intent.putExtra("experienceProject", tvExperienceProject.getText().toString());
                intent.putExtra("productName", productName);
                intent.putExtra("communicateContent", etCommunicateContent.getText().toString().trim());
                intent.putExtra("imageUrl", imageUrl);
                intent.putExtra("phoneNumber", phoneNumber);
                startActivity(intent);
            }
        } else if (type == 4) {
            mCustomerList = serviceEntityList;
        } else {
            List<ServiceEntity> customerList = new ArrayList<>();
            for (ServiceEntity entity : serviceEntityList) {
                // Sales entry (type 1) lists only customers with is_vip 0, and write-off (type 15)
                // only those with is_vip 1; every other type lists everyone.
                if (type == 1) {
                    // 非会员
                    if (entity.getIs_vip() == 0) {
                        customerList.add(entity);
                    }
                } else if (type == 15) {
                    // 会员
                    if (entity.getIs_vip() == 1) {
                        customerList.add(entity);
                    }
                } else {
                    customerList.add(entity);
                }
            }
            if (customerList.size() > 0) {
                showCustomerDialog(customerList);
            } else {
                ToastUtils.showShort(this, "暂无匹配客户");
            }
        }
    }

    /**
     * 服务项目列表查询成功
     */
    public void queryAllSuccess(List<ProductEntity> serviceList) {
        // Project picker for type 0. Here serviceId stores the product's own id, not an item id as
        // in type 2.
        if (serviceList != null && serviceList.size() > 0) {
            List<String> serviceNameList = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < serviceList.size(); i++) {
                serviceNameList.add(serviceList.get(i).getProduct_name());
                if (serviceId.equals(serviceList.get(i).getId())) {
                    index = i;
                }
            }
            SinglePickerDialog dialog = new SinglePickerDialog(this, serviceNameList, index);
            dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                @Override
                public void onName(int i) {
                    productName = serviceList.get(i).getProduct_name();
                    billingType = serviceList.get(i).getBilling_type();
                    serviceId = serviceList.get(i).getId();
                    tvExperienceProject.setText(serviceNameList.get(i));
                    tvExperienceProject.setTextColor(getColor(R.color.color_222222));
                }
            });
            dialog.show();
        } else {
            ToastUtils.showShort(this, "暂无体验项目");
        }
    }

    /**
     * 销售项目列表查询成功
     */
    public void saleListSuccess(List<ProductEntity> serviceList) {
        if (serviceList != null && serviceList.size() > 0) {
            // Type 2 picks from the customer's purchased items; any other type shows the items as
            // an interests list.
            if (type == 2) {
                List<String> serviceNameList = new ArrayList<>();
                int index = 0;
                for (int i = 0; i < serviceList.size(); i++) {
                    String text = "";
                    // The suffix shows the remaining quantity: billing type 1 as a number of times
                    // and type 2 as a number of days; other billing types get no suffix. For
                    // example, a remaining value of 3 under type 1 is shown as the name followed
                    // by "，剩余：3次".
                    if (serviceList.get(i).getBilling_type() == 1) {
                        text = "，剩余：" + serviceList.get(i).getResidual_value() + "次";
                    } else if (serviceList.get(i).getBilling_type() == 2) {
                        text = "，剩余：" + serviceList.get(i).getResidual_value() + "天";
                    }
                    serviceNameList.add(serviceList.get(i).getProduct_name() + text);
                    if (serviceId.equals(serviceList.get(i).getItem_id())) {
                        index = i;
                    }
                }
                SinglePickerDialog dialog = new SinglePickerDialog(this, serviceNameList, index);
                dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                    @Override
                    public void onName(int i) {
                        // A row whose remaining value is "0" or empty is refused, and the previous
                        // choice stays in place.
                        if ("0".equals(serviceList.get(i).getResidual_value()) || TextUtils.isEmpty(serviceList.get(i).getResidual_value())) {
                            ToastUtils.showShort(RecordEntryActivity.this, "剩余权益不足");
                        } else {
                            productName = serviceList.get(i).getProduct_name();
                            billingType = serviceList.get(i).getBilling_type();
                            // serviceId takes the item id and saleId takes the sale row id; both
                            // are sent to addServiceRecord.
                            serviceId = serviceList.get(i).getItem_id();
                            saleId = serviceList.get(i).getId();
                            tvExperienceProject.setText(productName);
                            tvExperienceProject.setTextColor(getColor(R.color.color_222222));
                        }
                    }
                });
                dialog.show();
            } else {
                // Reached by type 5, which requests this list in initData; the customer's items
                // fill the interests list.
                llInterests.setVisibility(View.VISIBLE);
                llInterestsTitle.setVisibility(View.VISIBLE);
                rvInterests.setVisibility(View.VISIBLE);
                interestsAdapter.setNewData(serviceList);
            }
        } else {
            if (type == 2) {
                ToastUtils.showShort(this, "该客户暂无可服务项目");
            } else {
                llInterests.setVisibility(View.VISIBLE);
                // With no items, the interests block shows its tvInterests text instead of the
                // list.
                tvInterests.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 金额校验成功
     */
    public void judgeShipAmountSuccess() {
        // Second step of the type 15 submit. After judgeShipAmount, it rereads the totals, the
        // store and technician labels, the date and the remark from the screen and passes them
        // with the goods list to memberSettlement. Submit stays disabled from submitForm until a
        // callback re-enables it.
        String totalAmountReceived = tvTotalAmountReceived.getText().toString();
        String totalAmount = tvTotalAmount.getText().toString();
        String store = tvServiceStore.getText().toString();
        String technician = tvServiceTechnician.getText().toString();
        String discountAmount = etDiscountAmount.getText().toString().trim();
        String communicateDate = tvServiceDate.getText().toString();
        String saleRemark = etCommunicateContent.getText().toString().trim();
        getP().memberSettlement(customerId, shopId, store, waiterId, technician, discountAmount, totalAmountReceived, totalAmount,
                waiterId, communicateDate, saleRemark, goodsAdapter.getData());
    }

    /**
     * 添加沟通记录成功
     */
    public void addCommunicationSuccess() {
        // Posts AddSuccessEvent on the default EventBus, shows a toast and closes the screen.
        EventBus.getDefault().post(new AddSuccessEvent());
        ToastUtils.showShort(this, "提交成功");
        finish();
    }

    /**
     * 上传图片成功
     */
    public void uploadFileSuccess(String url) {
        // Appends the returned URL followed by a comma, then uploads the next path; after the last
        // one, imgIndex returns to 0. For example, three paths lead to three calls, and imageUrl
        // gains three comma-terminated entries.
        imageUrl += url + ",";
        imgIndex += 1;
        if (imgIndex < imgPath.size()) {
            uploadFile(imgPath.get(imgIndex));
        } else {
            imgIndex = 0;
        }
    }

    /**
     * 点击下一步，判断当前填写的信息对应的客户是否已存在
     */
    public void isCustomerExistSuccess(String isExist, String phone, String name, String sex, String age,
                                       String communicateDate, String communicateContent, String experienceProject) {
        // An isExist value of "0" means the person was not found.
        if (type == 0) {
            if ("0".equals(isExist)) {
                // 不存在则立即创建客户
                tvSubmit.setEnabled(false);
                // A new type 0 customer is created with empty contact, remark and image fields;
                // insertCustomerSuccess then carries on to the questionnaire.
                getP().insertCustomer(name, sex, age, phone, mSourcePosition, communicateDate, shopId, waiterId, "", "", "", "");
            } else {
                // 存在则进入问诊
                if (!TextUtils.isEmpty(customerId)) {
                    // Reached only when the phone was also matched locally. If the server knows
                    // the person but the cached list had no match, nothing happens.
                    Intent intent = new Intent(this, QuestionContentActivity.class);
                    intent.putExtra("serviceId", serviceId);
                    intent.putExtra("customerId", customerId);
                    intent.putExtra("shopId", shopId);
                    intent.putExtra("waiterId", waiterId);
                    intent.putExtra("serviceDate", communicateDate);
                    intent.putExtra("experienceProject", experienceProject);
                    intent.putExtra("productName", productName);
                    intent.putExtra("communicateContent", communicateContent);
                    intent.putExtra("imageUrl", imageUrl);
                    intent.putExtra("phoneNumber", phoneNumber);
                    startActivity(intent);
                }
            }
        } else {
            if ("0".equals(isExist)) {
                String contactPeople = etContactPeople.getText().toString().trim();
                String contactPhone = etContactPhone.getText().toString().trim();
                // The emergency phone is optional, but if given it must pass
                // MatchesUtils.isCheckPhone. Submit has not been disabled yet at this point, so
                // returning leaves it usable.
                if (!TextUtils.isEmpty(contactPhone) && !MatchesUtils.isCheckPhone(contactPhone)) {
                    ToastUtils.showShort(this, "请输入正确的紧急联系电话");
                    return;
                }
                // 不存在，去掉图片地址末尾的逗号后创建客户; imageUrl keeps it, so a retry sends the same list
                String images = imageUrl;
                if (!TextUtils.isEmpty(images)) {
                    images = images.substring(0, images.length() - 1);
                }
                tvSubmit.setEnabled(false);
                getP().insertCustomer(name, sex, age, phone, mSourcePosition, communicateDate, shopId, waiterId, contactPeople, contactPhone,
                        communicateContent, images);
            } else {
                ToastUtils.showShort(this, "客户已存在");
            }
        }
    }

    /**
     * 仓库详情查询成功
     *
     * @param serviceEntity 仓库信息
     */
    public void warehouseDetailSuccess(ServiceEntity serviceEntity) {
        // Reuses the customer layout: hides the person fields and arrows, shows the warehouse
        // rows, and relabels the goods header columns for adapter mode 3.
        llContainer.setVisibility(View.VISIBLE);
        ivGoods.setVisibility(View.GONE);
        ivStore.setVisibility(View.GONE);
        ivTechnician.setVisibility(View.GONE);
        ivDate.setVisibility(View.GONE);
        llSearch.setVisibility(View.GONE);
        llExperienceProject.setVisibility(View.GONE);
        llName.setVisibility(View.GONE);
        llSex.setVisibility(View.GONE);
        llAge.setVisibility(View.GONE);
        llServiceTechnician.setVisibility(View.GONE);
        llWarehouseNo.setVisibility(View.VISIBLE);
        tvWarehouseNo.setText(serviceEntity.getWarehouse_no());
        llWarehouseName.setVisibility(View.VISIBLE);
        tvWarehouseName.setText(serviceEntity.getWarehouse_name());
        llChargePerson.setVisibility(View.VISIBLE);
        tvChargePerson.setText(serviceEntity.getCharge_person_name());
        etPhone.setText(serviceEntity.getPhone());
        tvStore.setText("所属门店");
        tvServiceStore.setText(serviceEntity.getShopfront_name());
        tvServiceStore.setTextColor(getColor(R.color.color_222222));
        llOperatorName.setVisibility(View.VISIBLE);
        tvOperatorName.setText(serviceEntity.getOperator_name());
        tvDate.setText("创建日期");
        tvServiceDate.setText(DateTimeUtils.timeStrToDateStr(serviceEntity.getCreate_time()));
        tvServiceDate.setTextColor(getColor(R.color.color_222222));
        // 描述内容
        if (!TextUtils.isEmpty(serviceEntity.getRemark())) {
            etCommunicateContent.setText(serviceEntity.getRemark());
            etCommunicateContent.setFocusable(false);
            etCommunicateContent.setFocusableInTouchMode(false);
        } else {
            etCommunicateContent.setVisibility(View.GONE);
        }
        if (serviceEntity.getSelectedItemList() != null && serviceEntity.getSelectedItemList().size() > 0) {
            llSaleProject.setVisibility(View.VISIBLE);
            llGoodsTitle.setVisibility(View.VISIBLE);
            viewEdit.setVisibility(View.GONE);
            viewNum.setVisibility(View.GONE);
            rvGoods.setVisibility(View.VISIBLE);
            tvGoods.setText("库存明细");
            tvGoodsTwo.setText("规格");
            tvGoodsThree.setText("类型");
            goodsAdapter.setType(3);
            goodsAdapter.setNewData(serviceEntity.getSelectedItemList());
        }
    }

    /**
     * 用户信息查询成功，校验权限后查询门店
     */
    public void userInfoSuccess(UserInfoBean.Data data) {
        // First gate of submit. A login_permission of 0 stops with a toast; any other value asks
        // for the store by the intent phone number. Null data ends silently.
        if (data != null) {
            if (data.getLogin_permission() == 0) {
                ToastUtils.showShort(this, "没有权限，请联系系统管理员");
            } else {
                getP().getStore(phoneNumber);
            }
        }
    }

    /**
     * 门店查询成功
     */
    public void getStoreSuccess(ServiceEntity data) {
        // Second gate: only a non-null store lets submitForm validate and send.
        if (data != null) {
            submitForm();
        } else {
            ToastUtils.showShort(this, "没有权限，请联系系统管理员");
        }
    }

    /**
     * 会员信息查询成功
     */
    public void memberInfoSuccess(MemberInfoBean.Data data) {
        // 会员等级
        if (data != null) {
            // Matches the member's level code against the levels cached in mTypeList for type 15.
            // If no level matches, memberDiscount keeps its previous value.
            if (mTypeList != null) {
                for (CampaignTypeBean.Data data2 : mTypeList) {
                    if (data2.getCode().equals(data.getMembership_level())) {
                        // 会员折扣
                        memberDiscount = data2.getParam1();
                    }
                }
            }
        }
    }

    /**
     * 提交失败
     */
    public void recordEntryFail(String message) {
        // Re-enables submit, which each sending branch disables before its request, so the user
        // can retry.
        tvSubmit.setEnabled(true);
        ToastUtils.showShort(this, message);
    }

    public void showNetworkError() {
        // Same recovery as recordEntryFail, with a fixed network message.
        tvSubmit.setEnabled(true);
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    public void onClick(View v) {
        // 双击判断
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            // A click that NoDoubleClickUtils rejects for this view id is dropped.
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                // 返回
                finish();
                break;
            // Sex can only be changed on the new-customer screens, types 0 and 4.
            case R.id.ll_sex:
                // 性别
                if (type == 0 || type == 4) {
                    showSexDialog();
                }
                break;
            // Type 2 edits the date and time together; types 0, 1, 3, 4 and 15 edit only the date;
            // other types ignore the tap.
            case R.id.ll_service_date:
                // 服务日期
                if (type == 2) {
                    showDateTimeDialog();
                } else if (type == 0 || type == 1 || type == 3 || type == 4 || type == 15) {
                    showDateDialog();
                }
                break;
            // Type 0 may pick a project before any customer exists. Type 2 needs a customer
            // because it lists that customer's purchased items. Other types do nothing here.
            case R.id.ll_experience_project:
                // 体验项目
                if (TextUtils.isEmpty(customerId) && type != 0) {
                    ToastUtils.showShort(this, "请先录入客户");
                } else {
                    // 查询体验项目
                    if (type == 0) {
                        getP().projectAll(customerId);
                    } else if (type == 2) {
                        // 查询客户可服务项目
                        getP().saleList(customerId);
                    }
                }
                break;
            case R.id.ll_source_channel:
                // 来源渠道
                if (type == 0 || type == 4) {
                    // Category 0 opens the channel picker; the channel is fixed on every other
                    // type.
                    getP().getTypeId("FWLYQD", 0);
                }
                break;
            case R.id.ll_question_content:
                // 问诊内容
                Intent intent = new Intent(this, QuestionResultActivity.class);
                // Passes the record's questionnaire answers; this row is shown only for type 6.
                intent.putExtra("questionnaire_answers", mServiceEntity.getQuestionnaire_answers());
                startActivity(intent);
                break;
            case R.id.tv_copy:
                // 复制
                MatchesUtils.copyText(this, etPhone.getText().toString().trim());
                ToastUtils.showShort(this, "复制成功");
                break;
            case R.id.ll_communicate_type:
                // 沟通类型
                if (type == 3) {
                    getP().getTypeId("FWGTLX", 0);
                }
                break;
            case R.id.ll_communicate_method:
                // 沟通方式
                if (type == 3) {
                    getP().getTypeId("FWGTFS", 0);
                }
                break;
            // No type check is needed because this row is only made visible for type 12.
            case R.id.ll_solution_type:
                // 方案类型
                getP().getTypeId("FWFALX", 0);
                break;
            case R.id.tv_search:
                // 搜索
                String name = etSearch.getText().toString().trim();
                getP().pageCustomer(name);
                // A false isHide means the keyboard is up, or on detail types was never tracked,
                // so the keyboard is dismissed after searching.
                if (!isHide) {
                    MatchesUtils.hideKeyboard(this);
                }
                break;
            case R.id.ll_goods:
                // 销售明细
                if (type == 1 || type == 15) {
                    // Goods need a customer first. Type 15 also needs memberDiscount from
                    // memberInfoSuccess, since VIP item prices are derived from it.
                    if (TextUtils.isEmpty(customerId)) {
                        ToastUtils.showShort(this, "请先录入客户");
                    } else {
                        if (type == 15 && TextUtils.isEmpty(memberDiscount)) {
                            ToastUtils.showShort(this, "数据异常，请退出页面重新进入");
                        } else {
                            showGoodsDialog();
                        }
                    }
                }
                break;
            // Starts the chain userInfo, userInfoSuccess, getStore, getStoreSuccess, submitForm;
            // nothing is validated before it.
            case R.id.tv_submit:
                // 提交
                getP().userInfo();
                break;
            case R.id.ll_recharge_type:
                // 充值类型
                getP().getTypeId("CONSUME_TYPE", 0);
                break;
        }
    }

    /**
     * 提交表单
     */
    private void submitForm() {
        String phone = etPhone.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String sex = tvSex.getText().toString();
        String age = etAge.getText().toString().trim();
        // The new-customer screens validate the typed person; every other type only needs a chosen
        // customer.
        if (type == 0 || type == 4) {
            if (!MatchesUtils.isCheckPhone(phone)) {
                ToastUtils.showShort(this, "请输入正确的手机号");
                return;
            }
            if (name.length() < 2) {
                ToastUtils.showShort(this, "请输入至少两位数姓名");
                return;
            }
            // Turns the sex label back into a code: the first label gives "1", the second gives
            // "2", and the placeholder gives "", which is rejected.
            if (sex.equals("男")) {
                sex = "1";
            } else if (sex.equals("女")) {
                sex = "2";
            } else {
                sex = "";
            }
            if (TextUtils.isEmpty(sex)) {
                ToastUtils.showShort(this, "请选择性别");
                return;
            }
            if (TextUtils.isEmpty(age)) {
                ToastUtils.showShort(this, "请输入年龄");
                return;
            }
            // An unselected picker is detected by its placeholder text still being shown; the
            // project, communication, solution and recharge rows below use the same test.
            if (tvSourceChannel.getText().toString().equals("请选择来源渠道")) {
                ToastUtils.showShort(this, "请选择来源渠道");
                return;
            }
        } else {
            if (TextUtils.isEmpty(customerId)) {
                ToastUtils.showShort(this, "请先录入客户");
                return;
            }
        }
        String remark = etCommunicateContent.getText().toString().trim();
        String selectProject = tvExperienceProject.getText().toString();
        if (type == 0) {
            if (selectProject.equals("请选择体验项目")) {
                ToastUtils.showShort(this, "请选择体验项目");
                return;
            }
        } else if (type == 1 || type == 15) {
            if (goodsAdapter.getData().size() == 0) {
                ToastUtils.showShort(this, "请选择销售项目");
                return;
            }
        } else if (type == 2) {
            if (selectProject.equals("请选择服务项目")) {
                ToastUtils.showShort(this, "请选择服务项目");
                return;
            }
        } else if (type == 3) {
            if (tvCommunicateType.getText().toString().equals("请选择沟通类型")) {
                ToastUtils.showShort(this, "请选择沟通类型");
                return;
            }
            if (tvCommunicateMethod.getText().toString().equals("请选择沟通方式")) {
                ToastUtils.showShort(this, "请选择沟通方式");
                return;
            }
            if (TextUtils.isEmpty(remark)) {
                ToastUtils.showShort(this, "请输入沟通内容");
                return;
            }
        } else if (type == 12) {
            if (tvSolutionType.getText().toString().equals("请选择方案类型")) {
                ToastUtils.showShort(this, "请选择方案类型");
                return;
            }
            if (TextUtils.isEmpty(remark)) {
                ToastUtils.showShort(this, "请输入适应性描述");
                return;
            }
            // Type 12 requires at least one finished upload. It hands the accumulated imageUrl,
            // trailing comma included, to SolutionTwoActivity instead of saving here.
            if (TextUtils.isEmpty(imageUrl)) {
                ToastUtils.showShort(this, "请上传图片");
            } else {
                Intent intent = new Intent(this, SolutionTwoActivity.class);
                intent.putExtra("customerId", customerId);
                intent.putExtra("shopId", shopId);
                intent.putExtra("waiterId", waiterId);
                intent.putExtra("remark", remark);
                intent.putExtra("imageUrl", imageUrl);
                intent.putExtra("solutionType", mSolutionType);
                intent.putExtra("phoneNumber", phoneNumber);
                startActivity(intent);
            }
            return;
        } else if (type == 14) {
            // 充值
            String rechargeAmount = etDiscountAmount.getText().toString().trim();
            if (TextUtils.isEmpty(rechargeAmount)) {
                ToastUtils.showShort(this, "请输入充值金额");
                return;
            }
            // Rejects a dot with nothing after it or nothing before it: "12." splits into one part
            // and ".5" has an empty first part, while "12.5" passes.
            if (rechargeAmount.contains(".")) {
                String nums[] = rechargeAmount.split("\\.");
                if (nums.length < 2 || (nums.length == 2 && TextUtils.isEmpty(nums[0]))) {
                    ToastUtils.showShort(this, "输入的充值金额格式不正确");
                    return;
                }
            }
            if (tvRechargeType.getText().toString().equals("请选择充值类型")) {
                ToastUtils.showShort(this, "请选择充值类型");
                return;
            }
            // The store and technician names are read from their labels, which setCustomerInfo
            // filled when the customer was chosen.
            String shopName = tvServiceStore.getText().toString();
            String waiterName = tvServiceTechnician.getText().toString();
            // Disabled until recordEntryFail, showNetworkError or a success callback runs.
            tvSubmit.setEnabled(false);
            getP().memberRecharge(customerId, shopId, waiterId, name, shopName, phone, waiterName, rechargeAmount, remark, mRechargeType);
            return;
        }
        String serviceDate = tvServiceDate.getText().toString();
        // Types 0 and 4 both ask whether the person exists; isCustomerExistSuccess branches on the
        // type.
        if (type == 0) {
            getP().isCustomerExist(phone, name, sex, age, serviceDate, remark, selectProject);
        } else if (type == 1 || type == 15) {
            String discountAmount = etDiscountAmount.getText().toString().trim();
            if (TextUtils.isEmpty(discountAmount)) {
                ToastUtils.showShort(this, "请输入实收总金额");
                return;
            }
            if (discountAmount.contains(".")) {
                String nums[] = discountAmount.split("\\.");
                if (nums.length < 2 || (nums.length == 2 && TextUtils.isEmpty(nums[0]))) {
                    ToastUtils.showShort(this, "输入的实收总金额格式不正确");
                    return;
                }
            }
            // Type 1 saves at once. Type 15 first calls judgeShipAmount with the received amount
            // and finishes in judgeShipAmountSuccess.
            tvSubmit.setEnabled(false);
            if (type == 1) {
                String totalAmountReceived = tvTotalAmountReceived.getText().toString();
                String totalAmount = tvTotalAmount.getText().toString();
                String store = tvServiceStore.getText().toString();
                String technician = tvServiceTechnician.getText().toString();
                getP().addItemSale(customerId, shopId, store, waiterId, technician, discountAmount, totalAmountReceived, totalAmount,
                        waiterId, serviceDate, remark, goodsAdapter.getData());
            } else {
                getP().judgeShipAmount(customerId, discountAmount);
            }
        } else if (type == 2) {
            String serviceTime = etServiceTime.getText().toString().trim();
            if (TextUtils.isEmpty(serviceTime)) {
                ToastUtils.showShort(this, "请输入服务时长");
                return;
            }
            String beforeSystolicPressure = etBeforeSystolicPressure.getText().toString().trim();
            String beforeDiastolicPressure = etBeforeDiastolicPressure.getText().toString().trim();
            String afterSystolicPressure = etAfterSystolicPressure.getText().toString().trim();
            String afterDiastolicPressure = etAfterDiastolicPressure.getText().toString().trim();
            String beforeBloodSugar = etBeforeBloodSugar.getText().toString().trim();
            String afterBloodSugar = etAfterBloodSugar.getText().toString().trim();
            // Blood sugar values follow the same dot rule as the amounts; pressure and pulse are
            // sent as typed.
            if (beforeBloodSugar.contains(".")) {
                String nums[] = beforeBloodSugar.split("\\.");
                if (nums.length < 2 || (nums.length == 2 && TextUtils.isEmpty(nums[0]))) {
                    ToastUtils.showShort(this, "输入的理疗前血糖格式不正确");
                    return;
                }
            }
            if (afterBloodSugar.contains(".")) {
                String nums[] = afterBloodSugar.split("\\.");
                if (nums.length < 2 || (nums.length == 2 && TextUtils.isEmpty(nums[0]))) {
                    ToastUtils.showShort(this, "输入的理疗后血糖格式不正确");
                    return;
                }
            }
            String beforePulse = etBeforePulse.getText().toString().trim();
            String afterPulse = etAfterPulse.getText().toString().trim();
            // Drops the trailing comma left by uploadFileSuccess, so "a,b," is sent as "a,b". imageUrl
            // keeps it, so a retry sends the same list.
            String images = imageUrl;
            if (!TextUtils.isEmpty(images)) {
                images = images.substring(0, images.length() - 1);
            }
            tvSubmit.setEnabled(false);
            getP().addServiceRecord(customerId, shopId, waiterId, serviceId, selectProject, serviceDate, serviceTime,
                    beforeSystolicPressure, beforeDiastolicPressure, afterSystolicPressure, afterDiastolicPressure,
                    beforeBloodSugar, afterBloodSugar, images, billingType, productName, remark, saleId, beforePulse,
                    afterPulse);
        } else if (type == 3) {
            // Type, method and content were already required above, so only the request remains.
            tvSubmit.setEnabled(false);
            getP().insertCustomerChat(customerId, shopId, waiterId, serviceDate, mCommunicateType, mCommunicateMethod, remark);
        } else if (type == 4) {
            getP().isCustomerExist(phone, name, sex, age, serviceDate, remark, selectProject);
        }
    }

    /**
     * Row order must match the codes used in submitForm and setCustomerInfo: row 0 is code "1" and
     * row 1 is code "2".
     */
    private void showSexDialog() {
        List<String> sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");
        SinglePickerDialog dialog = new SinglePickerDialog(this, sexList, mSexPosition);
        dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int i) {
                mSexPosition = i;
                tvSex.setText(sexList.get(i));
                tvSex.setTextColor(getColor(R.color.color_222222));
            }
        });
        dialog.show();
    }

    // 选择日期
    private void showDateDialog() {
        // Opens at sleepDate and writes the chosen date back to it, so the next opening starts
        // from the last choice.
        DatePickerDialog dialog = new DatePickerDialog(this, sleepDate);
        dialog.setOnDateListener(new DatePickerDialog.OnDateListener() {
            @Override
            public void onDate(String date) {
                sleepDate = date;
                tvServiceDate.setText(DateTimeUtils.timeToDayStr(sleepDate));
                tvServiceDate.setTextColor(getColor(R.color.color_222222));
            }
        });
        dialog.show();
    }

    // 选择日期和时间
    private void showDateTimeDialog() {
        // Opens at the stored date and time and updates both, redrawing the row as the date, a
        // space and the time.
        DateTimePickerDialog dialog = new DateTimePickerDialog(this, sleepDate, mTime);
        dialog.setOnDateTimeListener(new DateTimePickerDialog.OnDateTimeListener() {
            @Override
            public void onDateTime(String date, String time) {
                sleepDate = date;
                mTime = time;
                tvServiceDate.setText(DateTimeUtils.timeToDayStr(sleepDate) + " " + mTime);
                tvServiceDate.setTextColor(getColor(R.color.color_222222));
            }
        });
        dialog.show();
    }

    private void showGoodsDialog() {
        // The ids of rows flagged as selected, each followed by a comma, tell the dialog what is
        // already chosen. This local variable hides the serviceId field inside the method.
        StringBuilder serviceId = new StringBuilder();
        for (ProductEntity entity : goodsAdapter.getData()) {
            if (entity.isSelect()) {
                serviceId.append(entity.getId()).append(",");
            }
        }
        SelectGoodsDialog dialog = new SelectGoodsDialog(this, serviceId.toString(), customerId, sleepDate,
                shopId, type, memberDiscount);
        dialog.setSelectGoodsListener(new SelectGoodsDialog.SelectGoodsListener() {
            @Override
            public void selectGoods(List<ProductEntity> entityList) {
                boolean hasGoods = false;
                for (ProductEntity entity : entityList) {
                    // An item type of "3" marks a goods entry; if any is present, every other
                    // entry's costs and VIP costs are set to "0" before pricing.
                    if ("3".equals(entity.getItem_type())) {
                        hasGoods = true;
                        break;
                    }
                }
                for (int i = 0; i < entityList.size(); i++) {
                    if (hasGoods) {
                        // 含商品时，将非商品项目的费用设置为0
                        if (!"3".equals(entityList.get(i).getItem_type())) {
                            entityList.get(i).setCosts("0");
                            entityList.get(i).setVip_item_costs("0");
                        }
                    }
                    // Rows already on screen keep their edited package value, dates and count when
                    // the dialog returns them again, matched by id. The copy follows the same
                    // billing-type rule as the edit dialog.
                    for (int j = 0; j < goodsAdapter.getData().size(); j++) {
                        ProductEntity entity = goodsAdapter.getData().get(j);
                        if (entity.getId().equals(entityList.get(i).getId())) {
                            if (entityList.get(i).getBilling_type() == 1) {
                                entityList.get(i).setPackage_value(entity.getPackage_value());
                            } else if (entityList.get(i).getBilling_type() == 2) {
                                entityList.get(i).setPackage_value(entity.getPackage_value());
                                entityList.get(i).setEffective_date(entity.getEffective_date());
                                entityList.get(i).setDeadline_date(entity.getDeadline_date());
                            }
                            entityList.get(i).setCommodity_count(entity.getCommodity_count());
                        }
                    }
                    // For type 15, VIP items have their costs replaced by MatchesUtils.multiply of
                    // the costs and memberDiscount. This runs after any zeroing, so a zeroed item
                    // is multiplied starting from "0".
                    if (type == 15) {
                        if (entityList.get(i).getIs_vip_item() == 1) {
                            String vipPrice = MatchesUtils.multiply(entityList.get(i).getCosts(), memberDiscount);
                            entityList.get(i).setCosts(vipPrice);
                        }
                    }
                }
                // The adapter receives the type and the discount, and then the list replaces the
                // old rows.
                goodsAdapter.setVip(type);
                goodsAdapter.setDiscount(memberDiscount);
                goodsAdapter.setNewData(entityList);
                llGoodsTitle.setVisibility(View.VISIBLE);
                rvGoods.setVisibility(View.VISIBLE);
                calculateAmount();
            }
        });
        dialog.show();
    }

    /**
     * 计算金额
     */
    private void calculateAmount() {
        // Recomputes the total from the adapter rows, then the received amount from the total and
        // the discount field.
        double totalAmount = 0;
        for (ProductEntity entity : goodsAdapter.getData()) {
            // Each row adds MatchesUtils.multiply of its costs and commodity_count, parsed back
            // into a double.
            double costs = Double.valueOf(MatchesUtils.multiply(entity.getCosts(), entity.getCommodity_count()));
            totalAmount += costs;
        }
        String totalAmountStr = MatchesUtils.multiply(String.valueOf(totalAmount), "1");
        tvTotalAmount.setText(totalAmountStr);
        tvTotalAmount.setTextColor(getColor(R.color.color_222222));
        // 折扣金额
        String discountAmount = etDiscountAmount.getText().toString().trim();
        // Empty input, or input with a dangling dot, counts as 0.00 for the arithmetic only; the
        // field itself keeps what was typed.
        if (TextUtils.isEmpty(discountAmount)) {
            discountAmount = "0.00";
        }
        if (discountAmount.contains(".")) {
            String nums[] = discountAmount.split("\\.");
            if (nums.length < 2) {
                discountAmount = "0.00";
            }
        }
        // A discount above the total is capped; for example, with rows totalling 250 and 300
        // typed, the field is rewritten to the total string. That rewrite fires the TextWatcher,
        // so this method runs again with the capped value.
        if (Double.valueOf(discountAmount) > totalAmount) {
            discountAmount = totalAmountStr;
            etDiscountAmount.setText(totalAmountStr);
            etDiscountAmount.setSelection(etDiscountAmount.length());
        }
        // The received amount is shown only when the field has text; an empty field leaves the
        // previous received value.
        if (!TextUtils.isEmpty(etDiscountAmount.getText().toString().trim())) {
            String totalAmountReceived = MatchesUtils.subtract(String.valueOf(totalAmount), discountAmount);
            tvTotalAmountReceived.setText(totalAmountReceived);
            tvTotalAmountReceived.setTextColor(getColor(R.color.color_222222));
        }
    }

    /**
     * 上传图片
     *
     * @param path 图片路径
     */
    private void uploadFile(String path) {
        // Compresses the image with Luban into the external cache before upload. Files of 100 KB
        // or less, GIFs and empty paths are passed through without compression.
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(getExternalCacheDir().getAbsolutePath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Uploads the resulting file with its name and the constant 1.
                        getP().uploadFile(file.getName(), 1, file);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();
    }
}
