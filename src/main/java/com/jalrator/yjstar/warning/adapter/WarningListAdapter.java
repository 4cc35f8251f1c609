/*
 * Binds alert records into item_warning_list rows whose fields depend on a mode stored by setType.
 * Mode 33 shows pubTime and maps the status code to an alert label. Mode 22 shows time, type_name
 * and an unread badge. Any other mode shows time and type_name with no badge.
 */
package com.jalrator.yjstar.warning.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.warning.bean.WarningListEntity;

/**
 * 告警信息适配器
 */
public class WarningListAdapter extends BaseQuickAdapter<WarningListEntity, BaseViewHolder> {

    private Context mContext;

    /**
     * This is 0 until setType is called. setType only stores the value, so rows already bound keep
     * their old fields until the list is bound again.
     */
    private int mType;

    public WarningListAdapter(Context mContext) {
        super(R.layout.item_warning_list);
        this.mContext = mContext;
    }

    /**
     * In mode 22 a null status still shows the badge, because "2".equals(null) is false.
     */
    @Override
    protected void convert(BaseViewHolder helper, WarningListEntity item) {
        // 类型33时取pubTime字段
        helper.setText(R.id.tv_warning_time, mType == 33 ? item.getPubTime() : item.getTime());
        // 类型22且状态不为2时显示未读标记
        helper.setGone(R.id.tv_new, mType == 22 && !"2".equals(item.getStatus()));
        // 内容字段不同
        if (mType == 33) {
            // In mode 33 the status holds an alert code. A null or empty status, or any code not
            // listed, leaves the label blank, e.g. "12" shows 驻留 while "5" shows nothing.
            if (!TextUtils.isEmpty(item.getStatus())) {
                if (item.getStatus().equals("1")) {
                    helper.setText(R.id.tv_warning_type, "生命体征异常");
                } else if (item.getStatus().equals("2")) {
                    helper.setText(R.id.tv_warning_type, "跌倒");
                } else if (item.getStatus().equals("3")) {
                    helper.setText(R.id.tv_warning_type, "疑似跌倒");
                } else if (item.getStatus().equals("4")) {
                    helper.setText(R.id.tv_warning_type, "解除疑似跌倒");
                } else if (item.getStatus().equals("10")) {
                    helper.setText(R.id.tv_warning_type, "在床");
                } else if (item.getStatus().equals("11")) {
                    helper.setText(R.id.tv_warning_type, "离床");
                } else if (item.getStatus().equals("12")) {
                    helper.setText(R.id.tv_warning_type, "驻留");
                } else if (item.getStatus().equals("20")) {
                    helper.setText(R.id.tv_warning_type, "呼吸率过高");
                } else if (item.getStatus().equals("21")) {
                    helper.setText(R.id.tv_warning_type, "呼吸率过低");
                } else if (item.getStatus().equals("31")) {
                    helper.setText(R.id.tv_warning_type, "语言求助");
                } else {
                    helper.setText(R.id.tv_warning_type, "");
                }
            } else {
                helper.setText(R.id.tv_warning_type, "");
            }
        } else {
            helper.setText(R.id.tv_warning_type, item.getType_name());
        }
    }

    public void setType(int type) {
        this.mType = type;
    }
}
