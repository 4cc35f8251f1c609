/*
 * Shows a bottom form for adding a traveller, or for editing one when a PersonEntity is passed in,
 * with name, age, sex, phone and certificate number. In edit mode the fields are prefilled from
 * the entity, and the sex code "1" or "2" becomes the label 男 or 女 along with a picker index. Save
 * checks the fields in order and stops at the first problem. It then posts JSON with type 2 to the
 * edit endpoint (sending the entity id) or to the add endpoint. On code 200 the dialog closes and
 * the listener is told.
 */
package com.jalrator.yjstar.warning.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseBottomDialog;
import com.jalrator.yjstar.device.bean.PersonEntity;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.utils.Url;

import java.util.ArrayList;
import java.util.List;

import rxhttp.RxHttp;

public class AddPeopleDialog extends BaseBottomDialog {
    private ImageView ivClose;
    private TextView tvTitle;
    private EditText etName;
    private EditText etAge;
    private TextView tvSex;
    private LinearLayout llSex;
    private EditText etPhone;
    private EditText etCertificate;
    private TextView tvSave;
    /**
     * Index into the picker list [男, 女]. It is 0 by default and 1 when an edited entity has sex
     * "2". It sets the picker's starting row and is updated by the picker callback.
     */
    private int mSexPosition = 0;
    /**
     * Called after a successful add or edit. It may stay null, so it is checked before use.
     */
    private AddPeopleListener addPeopleListener;

    private AppCompatActivity mActivity;
    /**
     * Null means add mode. Non-null means edit mode, and its id is sent to the edit endpoint.
     */
    private PersonEntity mPersonEntity;

    public AddPeopleDialog(AppCompatActivity activity, PersonEntity personEntity) {
        super(activity);
        mActivity = activity;
        mPersonEntity = personEntity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_add_people;
    }

    @Override
    protected void initView() {
        ivClose = findViewById(R.id.iv_close);
        etName = findViewById(R.id.et_name);
        etAge = findViewById(R.id.et_age);
        tvSex = findViewById(R.id.tv_sex);
        llSex = findViewById(R.id.ll_sex);
        etPhone = findViewById(R.id.et_phone);
        etCertificate = findViewById(R.id.et_certificate);
        tvSave = findViewById(R.id.tv_save);
        tvTitle=findViewById(R.id.tv_title);
    }

    @Override
    protected void initEventAndData() {
        // Only non-empty values are copied, so empty fields keep their layout hints.
        if (mPersonEntity != null) {
            if (!TextUtils.isEmpty(mPersonEntity.getName())) {
                etName.setText(mPersonEntity.getName());
                // Puts the cursor after the prefilled name so typing appends to it.
                etName.setSelection(mPersonEntity.getName().length());
            }
            String sex=mPersonEntity.getSex();
            if (!TextUtils.isEmpty(sex)) {
                // Only the codes "1" and "2" are mapped. Any other value leaves the sex label as
                // in the layout and the index at 0, so Save will ask for a sex.
                if (sex.equals("1")){
                    tvSex.setText("男");
                    tvSex.setTextColor(mActivity.getColor(R.color.color_222222));
                }else if (sex.equals("2")){
                    tvSex.setText("女");
                    tvSex.setTextColor(mActivity.getColor(R.color.color_222222));
                    mSexPosition = 1;
                }
            }
            if (!TextUtils.isEmpty(mPersonEntity.getAge())) {
                etAge.setText(mPersonEntity.getAge());
            }
            if (!TextUtils.isEmpty(mPersonEntity.getPhone())) {
                etPhone.setText(mPersonEntity.getPhone());
            }
            if (!TextUtils.isEmpty(mPersonEntity.getCard_number())) {
                etCertificate.setText(mPersonEntity.getCard_number());
            }
        }

        // The title follows the same null check that later chooses between edit and add.
        tvTitle.setText(mPersonEntity!= null ? "编辑出行人信息" : "添加出行人信息");

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        llSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so that two pickers cannot open at once.
                if (NoDoubleClickUtils.isFastDoubleClick())
                    return;
                showSexDialog();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check shows a toast and returns on failure, so no request is sent until
                // every field passes. Age is only checked for being non-empty.
                String name=etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(mActivity,"请输入姓名");
                    return;
                }

                String age=etAge.getText().toString().trim();
                if (TextUtils.isEmpty(age)) {
                    ToastUtils.showShort(mActivity,"请输入年龄");
                    return;
                }

                // The sex code comes from the shown label, not from mSexPosition. For example,
                // picking row 1 sets the label to 女, which gives "2". An unpicked label gives "",
                // which fails the next check.
                String sexText=tvSex.getText().toString();
                String sex="";
                if (sexText.equals("男")) {
                    sex="1";
                }else if (sexText.equals("女")){
                    sex="2";
                }
                if (TextUtils.isEmpty(sex)) {
                    ToastUtils.showShort(mActivity,"请选择性别");
                    return;
                }

                String phone=etPhone.getText().toString().trim();
                // The phone is checked by MatchesUtils.isCheckPhone rather than by an emptiness
                // test.
                if (!MatchesUtils.isCheckPhone(phone)) {
                    ToastUtils.showShort(mActivity,"请输入正确的手机号");
                    return;
                }

                String card_number=etCertificate.getText().toString().trim();
                if (TextUtils.isEmpty(card_number)) {
                    ToastUtils.showShort(mActivity,"请输入证件号");
                    return;
                }

                // Both paths send type 2. The add path sends is_default 0, and the edit path sends
                // the existing entity's id.
                if (mPersonEntity != null) {
                    editTravelers(name,sex,age,phone,card_number,2,mPersonEntity.getId());
                }else {
                    addTravelers(name,sex,age,phone,card_number,2,0);
                }
            }
        });
    }

    /**
     * Rebuilt on each showSexDialog call. The callback reads it by the chosen position.
     */
    private List<String> sexList;
    /**
     * 显示性别对话框
     */
    private void showSexDialog() {
        sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");
        // Opens with the current mSexPosition preselected, so an edited 女 starts on row 1.
        SinglePickerDialog singlePickerDialog=new SinglePickerDialog(mActivity,sexList,mSexPosition);
        singlePickerDialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int position) {
                // Saves the index so the next picker opens on it, and shows the label that Save
                // turns back into a code.
                mSexPosition=position;
                tvSex.setText(sexList.get(mSexPosition));
                tvSex.setTextColor(mActivity.getColor(R.color.color_222222));
            }
        });
        singlePickerDialog.show();
    }

    /**
     * 添加出行人信息接口
     */
    private void addTravelers(String name, String sex, String age, String phone,
                              String card_number, int type, int is_default) {
        // Sends the form as a JSON body. RxLife.asOnMain delivers results on the main thread,
        // bound to the activity's lifecycle.
        RxHttp.postJson(Url.ADD_COMMON_INFO)
                .add("name", name)
                .add("sex", sex)
                .add("age", age)
                .add("phone", phone)
                .add("card_number", card_number)
                .add("type", type)
                .add("is_default", is_default)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mActivity))
                .subscribe(bean -> {
                    // Only code 200 counts as success. Any other code shows the server message and
                    // leaves the dialog open so the user can edit and retry.
                    if (bean.getCode() == 200) {
                        dismiss();
                        if (addPeopleListener != null)
                            addPeopleListener.addPeople();
                    } else {
                        ToastUtils.showShort(mActivity, bean.getMsg());
                    }
                }, throwable -> {
                    // Transport or parsing errors give a generic toast and keep the dialog open.
                    ToastUtils.showShort(mActivity, "网络请求失败，请稍后再试");
                });
    }

    /**
     * 编辑出行人信息接口
     */
    private void editTravelers(String name, String sex, String age, String phone,
                               String card_number, int type, String id) {
        // Sends the same fields as addTravelers, but with the record id in place of is_default.
        RxHttp.postJson(Url.EDIT_COMMON_INFO)
                .add("name", name)
                .add("sex", sex)
                .add("age", age)
                .add("phone", phone)
                .add("card_number", card_number)
                .add("type", type)
                .add("id", id)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mActivity))
                .subscribe(bean -> {
                    // Success handling matches the add path, so listeners cannot tell an edit from
                    // an add.
                    if (bean.getCode() == 200) {
                        dismiss();
                        if (addPeopleListener != null)
                            addPeopleListener.addPeople();
                    } else {
                        ToastUtils.showShort(mActivity, bean.getMsg());
                    }
                }, throwable -> {
                    ToastUtils.showShort(mActivity, "网络请求失败，请稍后再试");
                });
    }

    public void setAddPeopleListener(AddPeopleListener addPeopleListener) {
        this.addPeopleListener = addPeopleListener;
    }

    /**
     * A single callback with no arguments, fired after a successful add or edit so the owner can
     * reload its data.
     */
    public interface AddPeopleListener {
        void addPeople();
    }
}
