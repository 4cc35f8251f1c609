/*
 * Shows a bottom sheet listing a product's rights-protection labels. The list given to the
 * constructor is kept and handed whole to a vertical RecyclerView adapter in initView. The close
 * icon wired in initEventAndData dismisses the sheet.
 */
package com.jalrator.yjstar.warning.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseBottomDialog;
import com.jalrator.yjstar.warning.adapter.RightsProtectionAdapter;
import com.jalrator.yjstar.warning.bean.ProductLabelBean;

import java.util.List;

public class RightsProtectionDialog extends BaseBottomDialog {

    private AppCompatActivity mActivity;

    /**
     * Shown as given; nothing here filters or reorders the labels.
     */
    private List<ProductLabelBean.Data> mLabelList;

    private ImageView ivClose;
    private RecyclerView rvRightsProtection;

    private RightsProtectionAdapter rightsProtectionAdapter;

    public RightsProtectionDialog(AppCompatActivity activity, List<ProductLabelBean.Data> labelList) {
        super(activity);
        mActivity = activity;
        mLabelList = labelList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rights_protection;
    }

    @Override
    protected void initView() {
        ivClose = findViewById(R.id.iv_close);

        rvRightsProtection = findViewById(R.id.rv_rights_protection);
        rightsProtectionAdapter = new RightsProtectionAdapter(mActivity);
        rvRightsProtection.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        rvRightsProtection.setAdapter(rightsProtectionAdapter);

        // The data is set once while the views are built; nothing in this dialog refreshes it
        // afterwards.
        rightsProtectionAdapter.setNewData(mLabelList);
    }

    @Override
    protected void initEventAndData() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
