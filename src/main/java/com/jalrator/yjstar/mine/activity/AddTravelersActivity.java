/*
 * One form screen adds or edits a contact, a traveler or an address, chosen by the integer "type"
 * extra (1, 2 or 3). An optional serialized PersonEntity extra switches it into edit mode and
 * prefills the fields. initData shows only the rows for that type and setListener wires the
 * clicks. onClick validates the shown fields and hands them to the presenter's add or edit call,
 * or asks for confirmation before a delete. Results come back through the public success, fail and
 * network-error methods, which close the screen or re-enable the submit button that onClick
 * disabled, while a layout listener hides submit whenever the soft keyboard is open.
 */
package com.jalrator.yjstar.mine.activity;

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
import com.jalrator.yjstar.device.bean.PersonEntity;
import com.jalrator.yjstar.main.event.AddAddressEvent;
import com.jalrator.yjstar.main.event.EditAddressEvent;
import com.jalrator.yjstar.main.widget.AddressPickerDialog;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.mine.present.AddTravelersPresent;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddTravelersActivity extends BaseActivity<AddTravelersPresent> implements View.OnClickListener {
    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etName;
    private LinearLayout llSex;
    private TextView tvSex;
    private LinearLayout llAge;
    private EditText etAge;
    private EditText etPhone;
    private LinearLayout llCertificate;
    private EditText etCertificate;
    private TextView tvSubmit;
    private TextView tvDelete;
    private LinearLayout llWechat;
    private EditText etWechat;
    private LinearLayout llAddress;
    private TextView tvAddress;
    private EditText etAddress;
    private LinearLayout llDefault;
    private ImageView ivDefault;

    /**
     * Index into the two-item sex list built in showSexDialog (0 男, 1 女). It sets the picker's
     * starting row and is updated on each pick, and also when an edited entity has sex "2".
     */
    private int mSexPosition = 0;//性别 //男性下标
    /**
     * Sent as the default flag on submit. It starts at 1, is forced to 0 for travelers, is loaded
     * from the entity when editing types 1 and 3, and is flipped between 1 and 0 by the switch
     * icon.
     */
    private int isDefault = 1;//是否默认
    /**
     * Province, city and district set the address picker's starting selection and are replaced by
     * each pick. Edit mode does not load them from the entity, so the picker still opens on these
     * initial values.
     */
    private String mProvince = "湖北省";//省份
    private String mCity = "武汉市";//城市
    private String mDistrict = "武昌区";//区县

    /**
     * Any other value, including 0 when the extra is absent, shows none of the type-specific rows
     * and submits only name and phone plus empty strings.
     */
    private int mType;//1联系人 2出行人 3地址管理
    /**
     * Null means add mode. Non-null means edit mode, which shows the delete button and supplies
     * the id for the edit call, the delete call and the edit event.
     */
    private PersonEntity personEntity;//修改

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        etName = findViewById(R.id.et_name);
        llSex = findViewById(R.id.ll_sex);
        tvSex = findViewById(R.id.tv_sex);
        llAge = findViewById(R.id.ll_age);
        etAge = findViewById(R.id.et_age);
        etPhone = findViewById(R.id.et_phone);
        llCertificate = findViewById(R.id.ll_certificate);
        etCertificate = findViewById(R.id.et_certificate);
        tvSubmit = findViewById(R.id.tv_submit);
        tvDelete = findViewById(R.id.tv_delete);
        llWechat = findViewById(R.id.ll_wechat);
        etWechat = findViewById(R.id.et_wechat);
        llAddress = findViewById(R.id.ll_address);
        tvAddress = findViewById(R.id.tv_address);
        etAddress = findViewById(R.id.et_address);
        llDefault = findViewById(R.id.ll_default);
        ivDefault = findViewById(R.id.iv_default);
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
        mType = getIntent().getIntExtra("type", 0);
        personEntity = (PersonEntity) getIntent().getSerializableExtra("personEntity");

        // Each branch reveals its own rows and, in edit mode, copies only non-empty entity values,
        // so the layout's placeholders remain for missing ones.
        if (mType == 1) {//联系人
            llWechat.setVisibility(View.VISIBLE);
            llDefault.setVisibility(View.VISIBLE);
            tvTitle.setText(personEntity != null ? "编辑联系人" : "添加联系人");
            if (personEntity != null) {//修改
                if (!TextUtils.isEmpty(personEntity.getName())) {
                    etName.setText(personEntity.getName());
                    // Puts the cursor after the prefilled name.
                    etName.setSelection(personEntity.getName().length());
                }
                if (!TextUtils.isEmpty(personEntity.getPhone())) {
                    etPhone.setText(personEntity.getPhone());
                }
                if (!TextUtils.isEmpty(personEntity.getWechat())) {
                    etWechat.setText(personEntity.getWechat());
                }

                // The field and the switch icon both come from the entity, so a submit that never
                // touches the switch keeps the stored value.
                isDefault = personEntity.getIs_default();
                ivDefault.setImageResource(personEntity.getIs_default() == 1 ? R.mipmap.icon_switch_on : R.mipmap.icon_switch_off);

                tvDelete.setVisibility(View.VISIBLE);
            }
        } else if (mType == 2) {//出行人
            llSex.setVisibility(View.VISIBLE);
            llAge.setVisibility(View.VISIBLE);
            llCertificate.setVisibility(View.VISIBLE);
            tvTitle.setText(personEntity != null ? "编辑出行人" : "添加出行人");

            // Travelers have no default switch, so they are always submitted with 0.
            isDefault = 0;

            if (personEntity != null) {
                if (!TextUtils.isEmpty(personEntity.getName())) {
                    etName.setText(personEntity.getName());
                    etName.setSelection(personEntity.getName().length());
                }
                String sex = personEntity.getSex();
                if (!TextUtils.isEmpty(sex)) {
                    // Maps the stored code to the picker label and index: "1" keeps index 0, "2"
                    // sets index 1, and any other code leaves the placeholder.
                    if (sex.equals("1")) {
                        tvSex.setText("男");
                        // The darker color marks a chosen value, as the pickers also do.
                        tvSex.setTextColor(getColor(R.color.color_222222));
                    } else if (sex.equals("2")) {
                        tvSex.setText("女");
                        tvSex.setTextColor(getColor(R.color.color_222222));
                        mSexPosition = 1;
                    }
                }
                if (!TextUtils.isEmpty(personEntity.getAge())) {
                    etAge.setText(personEntity.getAge());
                }
                if (!TextUtils.isEmpty(personEntity.getPhone())) {
                    etPhone.setText(personEntity.getPhone());
                }
                if (!TextUtils.isEmpty(personEntity.getCard_number())) {
                    etCertificate.setText(personEntity.getCard_number());
                }
                tvDelete.setVisibility(View.VISIBLE);
            }
        } else if (mType == 3) {//地址管理
            llAddress.setVisibility(View.VISIBLE);
            etAddress.setVisibility(View.VISIBLE);
            llDefault.setVisibility(View.VISIBLE);
            tvTitle.setText(personEntity != null ? "编辑地址" : "添加地址");
            if (personEntity != null) {//修改
                if (!TextUtils.isEmpty(personEntity.getName())) {
                    etName.setText(personEntity.getName());
                    etName.setSelection(personEntity.getName().length());
                }
                if (!TextUtils.isEmpty(personEntity.getPhone())) {
                    etPhone.setText(personEntity.getPhone());
                }
                if (!TextUtils.isEmpty(personEntity.getAddress())) {
                    tvAddress.setText(personEntity.getAddress());
                    tvAddress.setTextColor(getColor(R.color.color_222222));
                }
                if (!TextUtils.isEmpty(personEntity.getAddress_detail())) {
                    etAddress.setText(personEntity.getAddress_detail());
                }

                isDefault = personEntity.getIs_default();
                ivDefault.setImageResource(personEntity.getIs_default() == 1 ? R.mipmap.icon_switch_on : R.mipmap.icon_switch_off);

                tvDelete.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        llSex.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        // The switch toggles between 1 and 0 directly and skips the double-click check used by the
        // other views.
        ivDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDefault = isDefault == 1 ? 0 : 1;
                ivDefault.setImageResource(isDefault == 1 ? R.mipmap.icon_switch_on : R.mipmap.icon_switch_off);
            }
        });

        keyboardListener();
    }

    @Override
    public AddTravelersPresent newP() {
        return new AddTravelersPresent(this);
    }

    /**
     * Hides the submit button while the keyboard appears open, judged by how much of the root
     * view's height lies below the visible frame. Example: with a 2000 px root and a visible frame
     * ending at 1200, 800 exceeds 2000 × 0.15 = 300, so submit goes GONE. When the frame returns
     * near 2000, submit becomes VISIBLE again.
     */
    private void keyboardListener() {
        View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Records whether submit was last made visible, so visibility changes only on a
            // transition rather than on every layout pass. Starting false makes the first
            // keyboard-closed layout set it visible.
            private boolean is = false;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                int keyHeight = screenHeight - r.bottom;
                if (keyHeight > screenHeight * 0.15) {
                    if (is) {
                        is = false;
                        tvSubmit.setVisibility(View.GONE);
                    }
                } else {
                    if (!is) {
                        is = true;
                        tvSubmit.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
    }

    /**
     * 删除成功
     */
    public void deleteTravelersSuccess() {
        ToastUtils.showShort(this, "删除成功");
        finish();
    }

    /**
     * 创建成功
     */
    public void addTravelersSuccess() {
        // In edit mode the event carries the entity id. Otherwise a plain add event is posted,
        // whatever the type, before the screen closes.
        if (personEntity != null) {
            EventBus.getDefault().post(new EditAddressEvent(personEntity.getId()));
        } else {
            EventBus.getDefault().post(new AddAddressEvent());
        }
        ToastUtils.showShort(this, "提交成功");
        finish();
    }

    /**
     * 创建失败
     */
    public void addTravelersFail(String msg) {
        // onClick disabled submit before the request, so it is enabled again here to allow a
        // retry. The success paths close the screen instead.
        tvSubmit.setEnabled(true);
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        // Same re-enable as on a failed submit.
        tvSubmit.setEnabled(true);
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    public void onClick(View v) {
        // The click is dropped when the check for this view id returns false.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_sex:
                showSexDialog();
                break;
            case R.id.ll_address:
                showAddressPickerDialog();
                break;
            case R.id.tv_delete:
                String str = "";
                if (mType == 1) {
                    str = "是否确认删除此联系人？";
                } else if (mType == 2) {
                    str = "是否确认删除此出行人？";
                } else if (mType == 3) {
                    str = "是否确认删除此地址？";
                }
                ConfirmDialog confirmDialog = new ConfirmDialog(this, str);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The delete button is made visible only when personEntity is non-null, so
                        // its id is available here.
                        getP().deleteTravelers(personEntity.getId());
                    }
                });
                confirmDialog.show();
                break;
            case R.id.tv_submit:
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(this, "请输入姓名");
                    return;
                }
                String phone = etPhone.getText().toString().trim();
                // Phone is required for every type. Name and phone are checked first, then the
                // type-specific fields.
                if (!MatchesUtils.isCheckPhone(phone)) {
                    ToastUtils.showShort(this, "请输入正确的手机号");
                    return;
                }

                // Fields that do not apply to the current type are sent as empty strings, because
                // add and edit take every field.
                String sex = "";
                String age = "";
                String certificate = "";//身份证
                String wechat = "";//微信
                String address = "";//地址
                String addressDetail = "";//详细地址
                if (mType == 1) {
                    wechat = etWechat.getText().toString().trim();
                } else if (mType == 2) {
                    certificate = etCertificate.getText().toString().trim();
                    if (TextUtils.isEmpty(certificate)) {
                        ToastUtils.showShort(this, "请输入身份证号");
                        return;
                    }
                    String sexStr = tvSex.getText().toString();
                    // Reads sex back from the label: "男" gives "1", "女" gives "2", and the
                    // unchanged placeholder gives "". Sex is therefore optional, while the ID
                    // number is required.
                    sex = sexStr.equals("男") ? "1" : sexStr.equals("女") ? "2" : "";
                    age = etAge.getText().toString().trim();
                } else if (mType == 3) {
                    address = tvAddress.getText().toString();
                    // An address counts as unpicked while the text view holds exactly this string.
                    if (address.equals("请选择地址")) {
                        ToastUtils.showShort(this, "请选择地址");
                        return;
                    }
                    addressDetail = etAddress.getText().toString().trim();
                    if (TextUtils.isEmpty(addressDetail)) {
                        ToastUtils.showShort(this, "请输入详细地址");
                        return;
                    }
                }
                // Stays disabled until the presenter reports a failure or a network error, or
                // until the screen closes on success.
                tvSubmit.setEnabled(false);

                // Edit takes the same arguments as add, plus the entity id as the last one.
                if (personEntity != null) {//修改
                    getP().editTravelers(name, sex, age, phone, certificate, mType, isDefault, wechat, address, addressDetail, personEntity.getId());
                } else {
                    getP().addTravelers(name, sex, age, phone, certificate, mType, isDefault, wechat, address, addressDetail);
                }
                break;
        }
    }

    /**
     * 性别
     */
    private void showSexDialog() {
        // The list order fixes what mSexPosition means: 0 is 男, 1 is 女.
        List<String> sexList = new ArrayList<String>();
        sexList.add("男");
        sexList.add("女");
        SinglePickerDialog sexPickerDialog = new SinglePickerDialog(this, sexList, mSexPosition);
        sexPickerDialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int position) {
                mSexPosition = position;
                tvSex.setText(sexList.get(position));
                tvSex.setTextColor(getColor(R.color.color_222222));
            }
        });
        sexPickerDialog.show();
    }

    /**
     * 选择地址
     */
    private void showAddressPickerDialog() {
        // Opens on the last picked province, city and district, or on the initial ones.
        AddressPickerDialog addressPickerDialog = new AddressPickerDialog(this, mProvince, mCity, mDistrict);
        addressPickerDialog.setOnAddressPickedListener(new AddressPickerDialog.OnAddressPickedListener() {
            @Override
            public void onAddressPicked(ProvinceEntity province, CityEntity city, CountyEntity county) {
                mProvince = province.getName();
                mCity = city.getName();
                mDistrict = county.getName();
                // The three names are joined with no separator, and this text is what submit sends
                // as the address.
                tvAddress.setText(mProvince + mCity + mDistrict);
                tvAddress.setTextColor(getColor(R.color.color_222222));
            }
        });
        addressPickerDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_travelers;
    }
}
