/*
 * Edits a device's name and the profile of the person using it. initData fills the form from
 * Intent extras. A TextWatcher on the four required fields enables submit only while all of them
 * are non-empty, and onClick validates the form and sends the update through the presenter. Sex is
 * held both as the picker index mSexPosition and as the label in tvSex, and the label is mapped
 * back to "1" or "2" on submit. On success entryInfoSuccess posts an EditEvent with code,
 * deviceName and the updated personEntity, then closes the screen.
 */
package com.jalrator.yjstar.device.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xselector.XSelector;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.bean.AddDeviceBean;
import com.jalrator.yjstar.device.bean.PersonEntity;
import com.jalrator.yjstar.device.present.DeviceEditPresent;
import com.jalrator.yjstar.main.event.EditEvent;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceEditActivity extends BaseActivity<DeviceEditPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout llDeviceEdit;
    private EditText etDeviceName;
    private TextView tvSex;
    private EditText etNickName;
    private EditText etAge;
    private EditText etPhoneOne, etPhoneTwo, etPhoneThree;
    private TextView tvSubmit;
    /**
     * Index into the picker list where 0 is 男 and 1 is 女; it also preselects that entry when the
     * dialog opens.
     */
    private int mSexPosition = 0;
    private String name;
    private String code;
    private int devType;
    private String devId;
    private PersonEntity personEntity;
    /**
     * Set on submit and read again in entryInfoSuccess, so the event carries the name that was
     * actually sent.
     */
    private String deviceName;
    private String nickName;


    @Override
    public int getLayoutId() {
        return R.layout.activity_device_edit;
    }

    @Override
    public void bindUI(View view) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        llDeviceEdit = findViewById(R.id.ll_device_edit);
        etDeviceName = findViewById(R.id.et_device_name);
        tvSex = findViewById(R.id.tv_sex);
        etNickName = findViewById(R.id.et_nick_name);
        etAge = findViewById(R.id.et_age);
        etPhoneOne = findViewById(R.id.et_phone_one);
        etPhoneTwo = findViewById(R.id.et_phone_two);
        etPhoneThree = findViewById(R.id.et_phone_three);
        tvSubmit = findViewById(R.id.tv_submit);

        tvTitle.setText("编辑");
        // Must follow the findViewById calls because it draws into llDeviceEdit.
        initShadow();
    }

    @Override
    protected void initImmersionBar() {
        // keyboardEnable lets the layout adjust when the soft keyboard covers the form.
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
        devType = getIntent().getIntExtra("devType", 0);
        devId = getIntent().getStringExtra("devId");
        code = getIntent().getStringExtra("code");

        name = getIntent().getStringExtra("name");
        // An empty or missing name leaves the field blank; otherwise the cursor is placed after
        // the last character.
        if (!TextUtils.isEmpty(name)) {
            etDeviceName.setText(name);
            etDeviceName.setSelection(name.length());
        }

        personEntity = (PersonEntity) getIntent().getSerializableExtra("personInfo");
        if (personEntity != null) {
            if (!TextUtils.isEmpty(personEntity.getName())) {
                etNickName.setText(personEntity.getName());
                etNickName.setSelection(personEntity.getName().length());
            }
            if (!TextUtils.isEmpty(personEntity.getAge())) {
                etAge.setText(personEntity.getAge());
                etAge.setSelection(personEntity.getAge().length());
            }
            // Example: sex "2" gives index 1 and label 女; any value other than "1" or "2" keeps
            // the layout text and index 0.
            if (!TextUtils.isEmpty(personEntity.getSex())) {
                if (personEntity.getSex().equals("1")) {
                    mSexPosition = 0;
                    tvSex.setText("男");
                    tvSex.setTextColor(getColor(R.color.color_333333));
                } else if (personEntity.getSex().equals("2")) {
                    mSexPosition = 1;
                    tvSex.setText("女");
                    tvSex.setTextColor(getColor(R.color.color_333333));
                }
            }

            // Unlike phone2 and phone3, the first phone is written without an empty check.
            etPhoneOne.setText(personEntity.getPhone());

            if (!TextUtils.isEmpty(personEntity.getPhone2())) {
                etPhoneTwo.setText(personEntity.getPhone2());
            }

            if (!TextUtils.isEmpty(personEntity.getPhone3())) {
                etPhoneThree.setText(personEntity.getPhone3());
            }
        }

    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvSex.setOnClickListener(this);

        // Only the four required fields are watched; the optional second and third phones never
        // change the button state.
        setTextChangedListener(etDeviceName);
        setTextChangedListener(etNickName);
        setTextChangedListener(etAge);
        setTextChangedListener(etPhoneOne);
    }

    @Override
    public DeviceEditPresent newP() {
        return new DeviceEditPresent(this);
    }

    private void initShadow() {
        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 8.0F))
                .setBgColor(context.getColor(R.color.white))
                .setShadowColor(context.getColor(R.color.color_0F308693))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 6.0F))
                .into(llDeviceEdit);
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) return;

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sex:
                showSexDialog();
                break;
            case R.id.tv_submit:
                // Checks run in form order and stop at the first failure with its own toast, so
                // only one message shows per tap.
                deviceName = etDeviceName.getText().toString().trim();
                if (TextUtils.isEmpty(deviceName)) {
                    ToastUtils.showShort(this, "请输入设备名称");
                    return;
                }

                nickName = etNickName.getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.showShort(this, "请输入使用人姓名");
                    return;
                }

                String age = etAge.getText().toString().trim();
                if (TextUtils.isEmpty(age)) {
                    ToastUtils.showShort(this, "请输入年龄");
                    return;
                }

                String phoneOne = etPhoneOne.getText().toString().trim();
                // The first phone must pass MatchesUtils.isCheckPhone, a stricter check than the
                // non-empty test the watcher uses.
                if (!MatchesUtils.isCheckPhone(phoneOne)) {
                    ToastUtils.showShort(this, "请输入正确的手机号");
                    return;
                }

                // The displayed label is mapped back to the code used in initData; if neither
                // label is shown, an empty string is sent.
                String sex = "";
                if (tvSex.getText().toString().equals("男")) {
                    sex = "1";
                } else if (tvSex.getText().toString().equals("女")) {
                    sex = "2";
                }

                String phoneTwo = etPhoneTwo.getText().toString().trim();
                String phoneThree = etPhoneThree.getText().toString().trim();

                // Without a personEntity nothing is sent and no message appears. The entity is
                // updated in place before the request so the later EditEvent carries the new
                // values.
                if (personEntity != null) {
                    personEntity.setName(nickName);
                    personEntity.setAge(age);
                    personEntity.setSex(sex);
                    personEntity.setPhone(phoneOne);
                    personEntity.setPhone2(phoneTwo);
                    personEntity.setPhone3(phoneThree);
                    // The reply arrives through entryInfoSuccess, deviceEditFail or
                    // showNetworkError.
                    getP().entryPersonInfo(personEntity.getId(), deviceName, nickName, code, age, phoneOne, sex, phoneTwo, phoneThree);
                }
                break;
        }
    }

    private void setTextChangedListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads all four fields rather than s, so every watcher reaches the same verdict.
                // Example: clearing age disables submit even while the other three are filled.
                String deviceName = etDeviceName.getText().toString().trim();
                String nickName = etNickName.getText().toString().trim();
                String age = etAge.getText().toString().trim();
                String phoneOne = etPhoneOne.getText().toString().trim();

                if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(nickName) || TextUtils.isEmpty(age) || TextUtils.isEmpty(phoneOne)) {
                    tvSubmit.setBackground(getDrawable(R.drawable.shape_not_read));
                    tvSubmit.setEnabled(false);
                } else {
                    tvSubmit.setBackground(getDrawable(R.drawable.shape_btn_login));
                    tvSubmit.setEnabled(true);
                }
            }
        });
    }

    private void showSexDialog() {
        List<String> stringList = new ArrayList<>();
        stringList.add("男");
        stringList.add("女");

        // Passing mSexPosition opens the picker on the current choice.
        SinglePickerDialog widget = new SinglePickerDialog(this, stringList, mSexPosition);
        widget.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int position) {
                // Storing the position keeps the next dialog on the entry just picked.
                mSexPosition = position;
                tvSex.setText(stringList.get(position));
                tvSex.setTextColor(getColor(R.color.color_333333));
            }
        });
        widget.show();
    }

    public void entryInfoSuccess(AddDeviceBean.Data info) {
        // Type 1 means success; any other type shows the server's info text and keeps the screen
        // open for another try.
        if (info.getType() == 1) {
            ToastUtils.showShort(this, "修改成功");
            // DeviceDetailsActivity.editEvent receives this and updates its title from
            // personEntity's name.
            EventBus.getDefault().post(new EditEvent(code, deviceName, personEntity));
            finish();
        } else {
            ToastUtils.showShort(this, info.getInfo());
        }
    }

    public void deviceEditFail(String error) {
        ToastUtils.showShort(this, error);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
