/*
 * Appeal form screen where the user types a problem description, with a live character counter,
 * and an optional phone number. setListener wires the back and submit clicks and the counter
 * watcher. It also adds the keyboard listener that hides submit while the keyboard is up. Submit
 * checks that the text is non-empty and, only when a phone is entered, that it passes the phone
 * check, then shows a success toast and closes. No presenter is created.
 */
package com.jalrator.yjstar.mine.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

public class AppealAgainstActivity extends BaseActivity implements View.OnClickListener {
    private View viewStatusBarBg;
    private EditText etAppeal;
    private TextView tvNum;
    private EditText etPhone;
    private TextView tvSubmit;
    private ImageView ivBack;
    private TextView tvTitle;

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        etAppeal = findViewById(R.id.et_appeal);
        tvNum = findViewById(R.id.tv_num);
        etPhone = findViewById(R.id.et_phone);
        tvSubmit = findViewById(R.id.tv_submit);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("我要申诉");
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

    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        keyboardListener();

        etAppeal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 500, so 37 characters give "37/500".
                // The watcher only displays the count and does not cut the text.
                tvNum.setText(etAppeal.getText().length() + "/500");
            }
        });
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The click is dropped when the double-click check for this view id returns false.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                String appeal = etAppeal.getText().toString().trim();
                if (TextUtils.isEmpty(appeal)) {
                    ToastUtils.showShort(this, "请填写您的问题");
                    return;
                }
                String phone = etPhone.getText().toString().trim();
                // Phone is optional: an empty field skips the format check.
                if (!TextUtils.isEmpty(phone)) {
                    if (!MatchesUtils.isCheckPhone(phone)) {
                        ToastUtils.showShort(this, "请填写正确的手机号");
                        return;
                    }
                }
                // After validation the screen reports success and closes, without passing the text
                // or phone anywhere in this class.
                ToastUtils.showShort(this, "提交成功");
                finish();
                break;
        }
    }

    /**
     * Submit goes GONE when more than 15% of the root height lies below the visible frame, and
     * becomes VISIBLE again otherwise. The is flag makes it act only on transitions, starting from
     * false.
     */
    private void keyboardListener() {
        View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_appeal_against;
    }
}
