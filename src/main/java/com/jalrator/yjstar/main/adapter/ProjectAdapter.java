/*
 * Binds indicator groups: each row shows a group name, an editable definition field and a nested
 * vertical list of indicators rendered by IndicatorListAdapter. Edits to the definition, and
 * values reported by the nested adapter, are forwarded to the listeners set on this adapter. Each
 * is tagged with the row's current layout position and, for values, the child position.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;

public class ProjectAdapter extends BaseQuickAdapter<NewsCategoryBean.Data, BaseViewHolder> {

    private Context mContext;
    private OnDefinitionListener onDefinitionListener;
    private OnValueListener onValueListener;

    public ProjectAdapter(Context context) {
        super(R.layout.item_project);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsCategoryBean.Data item) {
        helper.setText(R.id.tv_type, item.getName());
        RecyclerView rvCategory = helper.getView(R.id.rv_category);
        // A new nested adapter is created on every bind, so the value listener attached below
        // always belongs to this row's data.
        IndicatorListAdapter indicatorListAdapter = new IndicatorListAdapter(mContext);
        indicatorListAdapter.setNewData(item.getList());
        rvCategory.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvCategory.setAdapter(indicatorListAdapter);

        EditText etDefinition = helper.getView(R.id.et_definition);
        // The watcher from the previous binding is kept in the view's tag and removed first;
        // otherwise a recycled EditText would carry watchers from earlier rows and report edits
        // under their positions too.
        Object oldWatcher = etDefinition.getTag(R.id.et_definition);
        if (oldWatcher instanceof TextWatcher) {
            etDefinition.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The text is set before the new watcher is attached, so filling in the stored value does
        // not fire onDefinition.
        etDefinition.setText(item.getType());
        TextWatcher definitionWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onDefinitionListener != null) {
                    // The position is read when the text changes rather than captured at bind
                    // time, so it stays correct after rows move.
                    onDefinitionListener.onDefinition(helper.getLayoutPosition(), etDefinition.getText().toString().trim());
                }
            }
        };
        etDefinition.addTextChangedListener(definitionWatcher);
        etDefinition.setTag(R.id.et_definition, definitionWatcher);

        indicatorListAdapter.setValueListener(new IndicatorListAdapter.OnValueListener() {
            @Override
            public void onValue(int position, String value) {
                if (onValueListener != null) {
                    onValueListener.onValue(helper.getLayoutPosition(), position, value);
                }
            }
        });
    }

    public void setDefinitionListener(OnDefinitionListener onDefinitionListener) {
        this.onDefinitionListener = onDefinitionListener;
    }

    public void setOnValueListener(OnValueListener onValueListener) {
        this.onValueListener = onValueListener;
    }

    public interface OnDefinitionListener {
        void onDefinition(int normId, String definition);
    }

    public interface OnValueListener {
        void onValue(int normId, int childId, String value);
    }
}
