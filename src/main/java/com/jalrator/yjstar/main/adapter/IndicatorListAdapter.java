/*
 * Binds editable indicator rows: name, unit, an allowed range and an input box seeded with the
 * item's value. Each edit is reported through OnValueListener with the row's current position and
 * trimmed text; the adapter itself never writes the value back to the item.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.IndicatorEntity;

public class IndicatorListAdapter extends BaseQuickAdapter<IndicatorEntity, BaseViewHolder> {

    private Context mContext;
    private OnValueListener onValueListener;
    
    public IndicatorListAdapter(Context context) {
        super(R.layout.item_indicator_list);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, IndicatorEntity item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_unit, item.getUnit());
        // For pulse, szy and ssy the limits are parsed and cast to int, which truncates: "60.5"
        // shows as 60. Here the limits must be numeric strings or parseFloat throws.
        if ("pulse".equals(item.getCode()) || "szy".equals(item.getCode()) || "ssy".equals(item.getCode())) {
            helper.setText(R.id.tv_limit, ((int)Float.parseFloat(item.getLower_limit())) + "-" + ((int)Float.parseFloat(item.getUpper_limit())));
        } else {
            helper.setText(R.id.tv_limit, item.getLower_limit() + "-" + item.getUpper_limit());
        }
        EditText etValue = (EditText) helper.getView(R.id.et_value);
        // The tag keyed by R.id.et_value holds the watcher from this view's last bind; removing it
        // before setText keeps the new text from firing a watcher made for another item.
        Object oldWatcher = etValue.getTag(R.id.et_value);
        if (oldWatcher instanceof TextWatcher) {
            etValue.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        etValue.setText(item.getValue());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onValueListener != null){
                    // The position is read when the edit happens rather than at bind time, so it
                    // follows the row if it moves.
                    onValueListener.onValue(helper.getLayoutPosition(), etValue.getText().toString().trim());
                }
            }
        };
        etValue.addTextChangedListener(watcher);
        etValue.setTag(R.id.et_value, watcher);
    }

    public void setValueListener(OnValueListener onValueListener) {
        this.onValueListener = onValueListener;
    }

    public interface OnValueListener{
        void onValue(int position, String value);
    }
}
