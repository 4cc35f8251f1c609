/*
 * Bottom-sheet dialog that edits one ProductEntity: it fills the fields from the entity and shows
 * extra inputs depending on the billing type. It keeps a computed end date in step with the
 * inputs, and on save writes the checked values back into the same entity and hands it to
 * EditGoodsListener. Billing type 1 shows only the interests field. Type 2 also shows start and
 * end dates, where the end date is the start date plus interests × count days. The entity is
 * shared mutable state: the date picker changes its effective date at once, and the text watchers
 * read that date back.
 */
package com.jalrator.yjstar.main.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseBottomDialog;
import com.jalrator.yjstar.main.bean.ProductEntity;
import com.jalrator.yjstar.report.widget.DatePickerDialog;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.ToastUtils;

public class EditGoodsDialog extends BaseBottomDialog {

    private AppCompatActivity mActivity;
    /**
     * The entity passed in is edited in place rather than copied, and the listener receives this
     * same instance.
     */
    private ProductEntity mServiceEntity;

    private ImageView ivClose;
    private EditText etName;
    private EditText etInterests;
    private EditText etNum;
    private LinearLayout llStartDate;
    private TextView tvStartDate;
    private LinearLayout llEndDate;
    private TextView tvEndDate;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvInterests;
    private TextView tvSave;

    public EditGoodsDialog(AppCompatActivity activity, ProductEntity serviceEntity) {
        super(activity);
        mActivity = activity;
        mServiceEntity = serviceEntity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_edit_goods;
    }


    @Override
    protected void initView() {
        ivClose = findViewById(R.id.iv_close);
        etName = findViewById(R.id.et_name);
        etInterests = findViewById(R.id.et_interests);
        etNum = findViewById(R.id.et_num);
        llStartDate = findViewById(R.id.ll_start_date);
        tvStartDate = findViewById(R.id.tv_start_date);
        llEndDate = findViewById(R.id.ll_end_date);
        tvEndDate = findViewById(R.id.tv_end_date);

        tvStart = findViewById(R.id.tv_start);
        tvEnd = findViewById(R.id.tv_end);
        tvInterests = findViewById(R.id.tv_interests);
        tvSave = findViewById(R.id.tv_save);
    }


    @Override
    protected void initEventAndData() {

        // Billing type picks which rows are shown; any value other than 1 or 2 leaves the
        // interests and date rows as the layout defines them, and only name and count are filled.
        int billingType = mServiceEntity.getBilling_type();
        if (billingType == 1) {
            tvInterests.setVisibility(View.VISIBLE);
            etInterests.setVisibility(View.VISIBLE);
            etInterests.setText(mServiceEntity.getPackage_value());
        } else if (billingType == 2) {
            tvInterests.setVisibility(View.VISIBLE);
            etInterests.setVisibility(View.VISIBLE);

            tvStart.setVisibility(View.VISIBLE);
            llStartDate.setVisibility(View.VISIBLE);
            tvEnd.setVisibility(View.VISIBLE);
            llEndDate.setVisibility(View.VISIBLE);

            etInterests.setText(mServiceEntity.getPackage_value());
            // The start date shows the entity's effective date string as is; the end date is
            // filled only when both interests and count are non-empty.
            tvStartDate.setText(mServiceEntity.getEffective_date());
            tvStartDate.setTextColor(mActivity.getColor(R.color.color_222222));

            //自动对不为空的染色
            if (!TextUtils.isEmpty(mServiceEntity.getPackage_value()) && !TextUtils.isEmpty(mServiceEntity.getCommodity_count())) {
                // Both strings must parse as long, or parseLong throws. End date = effective date
                // + packageDays × count days; for example 30 × 3 puts it 90 days after the
                // effective date.
                long packageDays = Long.parseLong(mServiceEntity.getPackage_value());
                long days = Long.parseLong(mServiceEntity.getCommodity_count());
                long sumDays = packageDays * days;
                String endDate = DateTimeUtils.dateAddDay(mServiceEntity.getEffective_date(), sumDays);
                tvEndDate.setText(endDate);
                tvEndDate.setTextColor(mActivity.getColor(R.color.color_222222));
            }

        }

        etName.setText(mServiceEntity.getProduct_name());
        // The count is set before the text watchers are attached below, so filling the fields here
        // does not trigger an end-date recalculation.
        etNum.setText(mServiceEntity.getCommodity_count());


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Opening the picker requires both inputs, because picking a date immediately recomputes
        // the end date from them.
        llStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String interests = etInterests.getText().toString().trim();
                if (TextUtils.isEmpty(interests)) {
                    ToastUtils.showShort(mActivity, "请输入权益");
                    return;
                }

                String num = etNum.getText().toString().trim();
                if (TextUtils.isEmpty(num)) {
                    ToastUtils.showShort(mActivity, "请输入数量");
                    return;
                }
                // The picker opens at the entity's current effective date, converted from its day
                // string.
                DatePickerDialog dialog = new DatePickerDialog(mActivity, DateTimeUtils.dayStrToDate(mServiceEntity.getEffective_date()));

                dialog.setOnDateListener(new DatePickerDialog.OnDateListener() {
                    @Override
                    public void onDate(String date) {
                        // The chosen date is written into the entity right away, before any save,
                        // so the text watchers below compute from it.
                        mServiceEntity.setEffective_date(DateTimeUtils.timeToDayStr(date));
                        tvStartDate.setText(DateTimeUtils.timeToDayStr(date));
                        tvStartDate.setTextColor(mActivity.getColor(R.color.color_222222));

                        // Uses the interests and count read when the row was tapped; for example
                        // 30 and 2 give an end date 60 days after the chosen day.
                        long sumDays = Long.parseLong(interests) * Long.parseLong(num);
                        String endDate = DateTimeUtils.dateAddDay(DateTimeUtils.timeToDayStr(date), sumDays);
                        tvEndDate.setText(endDate);
                        tvEndDate.setTextColor(mActivity.getColor(R.color.color_222222));
                    }
                });
                dialog.show();
            }
        });


        //实现权益天数输入框文字改变监听
        etInterests.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Recomputes only for billing type 2 and only when both fields are non-empty, so
            // clearing either field leaves the previous end date showing; the start date comes
            // from the entity, which the picker keeps current.
            @Override
            public void afterTextChanged(Editable s) {
                //手动输入后结束日期变黑
                if (mServiceEntity.getBilling_type() == 2) {
                    String interests = etInterests.getText().toString().trim();
                    String num = etNum.getText().toString().trim();
                    if (!TextUtils.isEmpty(interests) && !TextUtils.isEmpty(num)) {
                        long sumDays = Long.parseLong(interests) * Long.parseLong(num);
                        String endDate = DateTimeUtils.dateAddDay(mServiceEntity.getEffective_date(), sumDays);
                        tvEndDate.setText(endDate);
                        tvEndDate.setTextColor(mActivity.getColor(R.color.color_222222));
                    }
                }
            }
        });

        //实现数量输入框文字改变监听
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Same calculation as the interests watcher, so a change in either field yields the
            // same end date; for example interests 7 and count 4 give 28 days after the effective
            // date.
            @Override
            public void afterTextChanged(Editable s) {
                //手动输入后结束日期变黑
                if (mServiceEntity.getBilling_type() == 2) {
                    String interests = etInterests.getText().toString().trim();
                    String num = etNum.getText().toString().trim();
                    if (!TextUtils.isEmpty(interests) && !TextUtils.isEmpty(num)) {
                        long sumDays = Long.parseLong(interests) * Long.parseLong(num);
                        String endDate = DateTimeUtils.dateAddDay(mServiceEntity.getEffective_date(), sumDays);
                        tvEndDate.setText(endDate);
                        tvEndDate.setTextColor(mActivity.getColor(R.color.color_222222));
                    }
                }
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: interests first (billing types 1 and 2 only), then count;
                // the first failure shows a toast and keeps the dialog open.
                String interests = etInterests.getText().toString().trim();
                if (mServiceEntity.getBilling_type() == 1 || mServiceEntity.getBilling_type() == 2) {
                    if (TextUtils.isEmpty(interests)) {
                        ToastUtils.showShort(mActivity, "请输入权益");
                        return;
                    }
                    // Rejects any value starting with 0, so "0" and "05" both fail while "50"
                    // passes.
                    if (interests.startsWith("0")) {
                        ToastUtils.showShort(mActivity, "请输入正确的权益数");
                        return;
                    }
                }

                String num = etNum.getText().toString().trim();
                if (TextUtils.isEmpty(num)) {
                    ToastUtils.showShort(mActivity, "请输入数量");
                    return;
                }

                if (num.startsWith("0")) {
                    ToastUtils.showShort(mActivity, "请输入正确的数量");
                    return;
                }

                // The dialog closes before the write-back; with no listener set, the typed values
                // are not written into the entity.
                dismiss();
                if (editGoodsListener != null) {
                    if (mServiceEntity.getBilling_type() == 1) {
                        mServiceEntity.setPackage_value(interests);
                    } else if (mServiceEntity.getBilling_type() == 2) {
                        mServiceEntity.setPackage_value(interests);
                        // For type 2 the dates are taken from the displayed labels, so whatever
                        // they show at save time becomes the entity's effective and deadline
                        // dates.
                        mServiceEntity.setEffective_date(tvStartDate.getText().toString());
                        mServiceEntity.setDeadline_date(tvEndDate.getText().toString());
                    }
                    mServiceEntity.setCommodity_count(num);
                    editGoodsListener.editGoods(mServiceEntity);
                }
            }
        });
    }


    /**
     * Optional callback; save writes back and notifies only when it is set.
     */
    private EditGoodsListener editGoodsListener;

    public void setEditGoodsListener(EditGoodsListener editGoodsListener) {
        this.editGoodsListener = editGoodsListener;
    }


    /**
     * Receives the edited entity after the save checks pass; it is the same object given to the
     * constructor.
     */
    public interface EditGoodsListener {

        void editGoods(ProductEntity serviceEntity);
    }

}
