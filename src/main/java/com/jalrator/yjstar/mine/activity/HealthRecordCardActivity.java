/*
 * Shows a health record form, pre-filled from a profile passed in the intent, and saves it only
 * after the phone number passes SMS code verification. Tapping "get code" asks the presenter to
 * send a code; getCodeSuccess keeps the returned hash and temp and starts a 60-second resend
 * countdown. Tapping save checks each field in turn and stores the values in fields, then passes
 * phone, code, hash and temp to the presenter's checkPhone. checkPhoneSuccess then reads those
 * stored values plus the optional fields and submits them through editHealthRecord. Either failure
 * callback turns the save button back on, and editHealthRecordSuccess closes the screen.
 */
package com.jalrator.yjstar.mine.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.SendCodeBean;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.mine.present.HealthRecordCardPresent;
import com.jalrator.yjstar.report.widget.DatePickerDialog;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordCardActivity extends BaseActivity<HealthRecordCardPresent> implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvCancel;
    private EditText etName;
    private LinearLayout llSex;
    private TextView tvSex;
    private LinearLayout llBirthday;
    private TextView tvBirthday;
    private EditText etHeight;
    private EditText etWeight;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvCode;
    private EditText etCertificate;
    private EditText etAddress;
    private EditText etPhoneTwo;
    private EditText etHistory;
    private TextView tvSave;

    /**
     * Index into the two-entry sex picker list (0 for 男, 1 for 女); it starts at 0 and is only
     * changed by the picker, never by the loaded profile.
     */
    private int mSexPosition;
    /**
     * Birthday with its dots removed, used as the date picker's initial value; it stays null when
     * no profile birthday with at least three parts was loaded and nothing has been picked yet.
     */
    private String sleepDate;
    //默认空
    private String hash = "";
    /**
     * Values from the send-code response that go to checkPhone with the typed code; both stay
     * empty until getCodeSuccess runs.
     */
    private String temp = "";
    private CountDownTimer countDownTimer;
    private UserInfoBean.Data mUserInfo;

    /**
     * These hold the validated form values between the save click and the asynchronous
     * checkPhoneSuccess callback, which reads them instead of reading the widgets again.
     */
    private String name;
    private String sex;
    private String birthday;
    private String height;
    private String weight;
    private String phone;
    private View viewStatusBarBg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_health_record_card;
    }

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg =
                findViewById(R.id.view_status_bar_bg));
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        etName = (EditText) findViewById(R.id.et_name);
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        llBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        etHeight = (EditText) findViewById(R.id.et_height);
        etWeight = (EditText) findViewById(R.id.et_weight);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        tvCode = (TextView) findViewById(R.id.tv_code);
        etCertificate = (EditText) findViewById(R.id.et_certificate);
        etAddress = (EditText) findViewById(R.id.et_address);
        etPhoneTwo = (EditText) findViewById(R.id.et_phone_two);
        etHistory = (EditText) findViewById(R.id.et_history);
        tvSave = (TextView) findViewById(R.id.tv_save);

        // The cancel text is a second way to close the screen, handled like the back icon.
        tvCancel.setVisibility(View.VISIBLE);
        tvTitle.setText("健康档案卡");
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
        // A null extra means there is no existing record, so the form starts blank with the name
        // field focused.
        mUserInfo = (UserInfoBean.Data) getIntent().getSerializableExtra("userInfo");
        if (mUserInfo != null) {

            if (!TextUtils.isEmpty(mUserInfo.getName())) {
                etName.setText(mUserInfo.getName());
                // Puts the cursor after the pre-filled text; every pre-filled EditText below does
                // the same.
                etName.setSelection(mUserInfo.getName().length());
            }
            if (!TextUtils.isEmpty(mUserInfo.getSex())) {
                // Stored code "1" shows 男 and any other non-empty code shows 女. Saving maps these
                // back to "1" and "2".
                tvSex.setText(mUserInfo.getSex().equals("1") ? "男" : "女");
                tvSex.setTextColor(getColor(R.color.black));
            }
            if (!TextUtils.isEmpty(mUserInfo.getBirthday())) {

                // For example, "1990.05.12" splits into three parts, so sleepDate becomes
                // "19900512". A value with fewer than three parts is still displayed but leaves
                // sleepDate unchanged.
                String[] split = mUserInfo.getBirthday().split("\\.");
                if (split.length > 2) {
                    String year = split[0]; //年
                    String month = split[1]; //月
                    String day = split[2];//日
                    sleepDate = year + month + day;
                }

                tvBirthday.setText(mUserInfo.getBirthday());
                tvBirthday.setTextColor(getColor(R.color.black));
            }
            if (!TextUtils.isEmpty(mUserInfo.getCustomer_height())) {
                etHeight.setText(mUserInfo.getCustomer_height());
                etHeight.setSelection(mUserInfo.getCustomer_height().length());
            }
            if (!TextUtils.isEmpty(mUserInfo.getCustomer_weight())) {
                etWeight.setText(mUserInfo.getCustomer_weight());
                etWeight.setSelection(mUserInfo.getCustomer_weight().length());
            }
            if (!TextUtils.isEmpty(mUserInfo.getPhone())) {
                etPhone.setText(mUserInfo.getPhone());
                etPhone.setSelection(mUserInfo.getPhone().length());
            }
            if (!TextUtils.isEmpty(mUserInfo.getCard_number())) {
                etCertificate.setText(mUserInfo.getCard_number());
                etCertificate.setSelection(mUserInfo.getCard_number().length());
            }
            if (!TextUtils.isEmpty(mUserInfo.getAddress())) {
                etAddress.setText(mUserInfo.getAddress());
                etAddress.setSelection(mUserInfo.getAddress().length());
            }
            if (!TextUtils.isEmpty(mUserInfo.getContact_phone())) {
                etPhoneTwo.setText(mUserInfo.getContact_phone());
                etPhoneTwo.setSelection(mUserInfo.getContact_phone().length());
            }
            if (!TextUtils.isEmpty(mUserInfo.getPast_medical_history())) {
                etHistory.setText(mUserInfo.getPast_medical_history());
                etHistory.setSelection(mUserInfo.getPast_medical_history().length());
            }
        } else {
            etName.requestFocus();
            etName.setFocusable(true);
            etName.setFocusableInTouchMode(true);
        }
    }

    @Override
    public void setListener() {
        tvSave.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llBirthday.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        keyboardListener();

        //解决EditText在ScrollView中滑动冲突
        etHistory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lets the multi-line history field scroll its own text inside the scrolling
                // parent.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // On touch down the parent is told not to intercept, so it cannot take the
                        // gesture before the field sees any movement.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // While the field can still scroll, it keeps the gesture; otherwise the
                        // parent may take over and scroll the page.
                        if (v.canScrollVertically(-1) || v.canScrollVertically(0)) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves normal EditText handling such as focus, cursor and
                // scrolling in place.
                return false;
            }
        });
    }

    @Override
    public HealthRecordCardPresent newP() {
        return new HealthRecordCardPresent(this);
    }

    @Override
    public void onClick(View v) {

        // When the helper returns false for this view id, the click is dropped before any branch
        // runs.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }

        switch (v.getId()) {

            case R.id.iv_back:
            case R.id.tv_cancel:
                finish();
                break;

            case R.id.tv_save:
                // Fields are checked in screen order, and the first failure shows a toast and
                // returns without calling the presenter.
                name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(this, "请输入姓名");
                    return;
                }

                sex = tvSex.getText().toString();
                // An unchosen sex or birthday is detected by comparing the label with its
                // placeholder text, so these strings must match the layout's default text.
                if (sex.equals("请选择性别")) {
                    ToastUtils.showShort(this, "请选择性别");
                    return;
                }
                if (sex.equals("男")) {
                    sex = "1";
                } else if (sex.equals("女")) {
                    sex = "2";
                } else {
                    sex = "";
                }

                birthday = tvBirthday.getText().toString();
                if (birthday.equals("请选择生日")) {
                    ToastUtils.showShort(this, "请选择生日");
                    return;
                }

                height = etHeight.getText().toString().trim();
                if (TextUtils.isEmpty(height)) {
                    ToastUtils.showShort(this, "请输入身高");
                    return;
                }
                // Height and weight are only checked for decimal shape: "12." splits into one part
                // and ".5" has an empty integer part, so both are rejected, while "170" or "170.5"
                // pass.
                if (height.contains(".")) {
                    String[] split = height.split("\\.");
                    if (split.length < 2 || (split.length == 2 && TextUtils.isEmpty(split[0]))) {
                        ToastUtils.showShort(this, "输入的身高格式不正确");
                        return;
                    }
                }

                weight = etWeight.getText().toString().trim();
                if (TextUtils.isEmpty(weight)) {
                    ToastUtils.showShort(this, "请输入体重");
                    return;
                }
                if (weight.contains(".")) {
                    String[] split = weight.split("\\.");
                    if (split.length < 2 || (split.length == 2 && TextUtils.isEmpty(split[0]))) {
                        ToastUtils.showShort(this, "输入的体重格式不正确");
                        return;
                    }
                }

                phone = etPhone.getText().toString().trim();
                // The same phone check is used before sending a code, so a code can only be
                // requested for a number that would also pass here.
                if (!MatchesUtils.isCheckPhone(phone)) {
                    ToastUtils.showShort(this, "请输入正确的电话号码");
                    return;
                }

                String codeNum = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(codeNum)) {
                    ToastUtils.showShort(this, "请输入验证码");
                    return;
                }
                //输入验证码校验
                getP().checkPhone(phone, codeNum, hash, temp);
                break;
            case R.id.tv_code:
                //获取验证码
                if (MatchesUtils.isCheckPhone(etPhone.getText().toString().trim())) {
                    // The presenter's reply arrives through getCodeSuccess, which starts the
                    // countdown; the button stays enabled until then.
                    getP().sendCode(etPhone.getText().toString().trim());
                } else {
                    ToastUtils.showShort(this, "请输入正确的电话号码");
                }
                break;
            case R.id.ll_sex:
                showSexDialog();
                break;
            case R.id.ll_birthday:
                showDateDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the save button while the soft keyboard is open and shows it again when the keyboard
     * closes, judged from the window's visible frame on each layout pass.
     */
    private void keyboardListener() {
        final View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // True once a pass has seen the keyboard closed; visibility changes only when this
            // flips, not on every layout pass.
            private boolean is = false;

            @Override
            public void onGlobalLayout() {
                Rect visibleRect = new Rect();
                rootView.getWindowVisibleDisplayFrame(visibleRect);
                int rootHeight = rootView.getRootView().getHeight();
                int usableBottom = visibleRect.bottom;

                // A gap of more than 15% counts as the keyboard being open: with a 2000-pixel root
                // and a visible bottom of 1200, the 800-pixel gap exceeds 300.
                if (rootHeight - usableBottom > rootHeight * 0.15) {
                    // 软键盘弹起
                    if (is) {
                        is = false;
                        tvSave.setVisibility(View.GONE);
                    }
                } else {
                    //软键盘回收
                    if (!is) {
                        is = true;
                        tvSave.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void showSexDialog() {
        List<String> sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");
        // The picker opens on the last chosen entry, and the callback copies the chosen label into
        // tvSex, the text that save reads.
        SinglePickerDialog dialog = new SinglePickerDialog(this, sexList, mSexPosition);
        dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int position) {
                mSexPosition = position;
                tvSex.setText(sexList.get(position));
                tvSex.setTextColor(getColor(R.color.black));
            }
        });
        dialog.show();
    }

    private void showDateDialog() {
        // The picker gets the raw date string and returns one; the raw value is kept for the next
        // opening, and the label shows it converted by DateTimeUtils.
        DatePickerDialog dialog = new DatePickerDialog(this, sleepDate);
        dialog.setOnDateListener(new DatePickerDialog.OnDateListener() {
            @Override
            public void onDate(String date) {
                sleepDate = date;
                tvBirthday.setText(DateTimeUtils.dateToDayStr(date));
                tvBirthday.setTextColor(getColor(R.color.black));
            }
        });
        dialog.show();
    }

    /**
     * A null result is ignored, so no countdown starts and the button stays enabled for another
     * try.
     */
    public void getCodeSuccess(SendCodeBean.Result result) {
        if (result != null) {
            hash = result.getHash();
            temp = result.getTemp();
            startCountDownTimer();
            ToastUtils.showShort(this, "验证码已发送");
        }
    }

    private void startCountDownTimer() {
        tvCode.setEnabled(false);
        tvCode.setBackgroundResource(R.drawable.shape_btn_not_start);
        // Runs for 60 seconds with 1-second ticks; the first tick shows about "59s重新获取", and
        // onFinish turns the button back on.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCode.setText(millisUntilFinished / 1000 + "s重新获取");
            }

            @Override
            public void onFinish() {
                tvCode.setEnabled(true);
                tvCode.setText("重新获取");
                tvCode.setBackgroundResource(R.drawable.shape_address_confirm);
                countDownTimer.cancel();
            }
        }.start();
    }

    public void editHealthRecordSuccess() {
        ToastUtils.showShort(this, "保存成功");
        finish();
    }

    /**
     * Called after the code check succeeds; it sends the values stored at save time together with
     * the optional certificate, address, second phone and history, which may be empty.
     */
    public void checkPhoneSuccess() {
        // Disabled so save cannot be pressed again while the edit request is pending; the two
        // failure callbacks turn it back on.
        tvSave.setEnabled(false);
        String certificate = etCertificate.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        String phoneTwo = etPhoneTwo.getText().toString().trim();
        String history = etHistory.getText().toString().trim();
        getP().editHealthRecord(name, sex, birthday, height, weight, phone,
                certificate, address, phoneTwo, history);
    }

    /**
     * Shows the message supplied by the caller and turns save back on so the user can correct the
     * form and retry.
     */
    public void healthRecordCardFail(String msg) {
        tvSave.setEnabled(true);
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        tvSave.setEnabled(true);
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so its ticks do not update tvCode after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
