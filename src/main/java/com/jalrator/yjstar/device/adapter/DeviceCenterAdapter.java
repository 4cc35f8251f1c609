/*
 * Binds each DeviceEntity into an item_device_center row. The code and person name are set with
 * fixed prefixes. The device type then sets the name, icon, network label, and whether the setting
 * entry and status badge are visible. Types 11, 22 and 33 use the item's own name, a WIFI label
 * and an online/offline badge. Types 44 to 77 use a fixed name and a 4G label, and hide both the
 * setting entry and the badge. The setting and unbind views are registered as child clicks.
 */
package com.jalrator.yjstar.device.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.DeviceEntity;

public class DeviceCenterAdapter extends BaseQuickAdapter<DeviceEntity, BaseViewHolder> {

    private Context mContext;

    public DeviceCenterAdapter(Context context) {
        super(R.layout.item_device_center);
        mContext = context;
    }

    /**
     * If the type matches no branch, the name, icon, network label and visibility keep whatever
     * the recycled row last showed.
     */
    @Override
    protected void convert(BaseViewHolder helper, DeviceEntity item) {
        //设备编码
        helper.setText(R.id.tv_device_code, "编码：" + item.getCode());
        //人员名称
        helper.setText(R.id.tv_user_name, "用户：" + item.getPerson_name());
        //按设备类型设置名称、图标、网络和状态
        if (item.getType() == 11) {
            //设备名称
            helper.setText(R.id.tv_device_name, item.getName());
            //设备图标
            helper.setImageResource(R.id.iv_device, R.mipmap.icon_vital_signs_monitor);
            //设备网络
            helper.setText(R.id.tv_device_network, "网络：WIFI");
            //设置显示
            helper.setGone(R.id.ll_setting, true);
            //设置设备状态，0 离线 1 在线
            helper.setGone(R.id.ll_device_status, true);
            // Only online == 1 gives the online look. Any other value, not just 0, gives the
            // offline shape, grey text and "离线". Context.getColor(int) is available from API level
            // 23.
            helper.setBackgroundRes(R.id.ll_device_status, item.getOnline() == 1 ? R.drawable.shape_device_online : R.drawable.shape_device_offline);
            helper.setBackgroundRes(R.id.view_device_status, item.getOnline() == 1 ? R.drawable.shape_proportion_normal : R.drawable.shape_view_offline);
            helper.setText(R.id.tv_device_status, item.getOnline() == 1 ? "在线" : "离线");
            helper.setTextColor(R.id.tv_device_status, item.getOnline() == 1 ? mContext.getColor(R.color.color_14BD48) : mContext.getColor(R.color.color_9C9C9C));
        } else if (item.getType() == 22) {
            //设备名称
            helper.setText(R.id.tv_device_name, item.getName());
            //设备图标
            helper.setImageResource(R.id.iv_device, R.mipmap.icon_anti_fall_radar);
            //设备网络
            helper.setText(R.id.tv_device_network, "网络：WIFI");
            //设置显示
            helper.setGone(R.id.ll_setting, true);
            //设置设备状态，0 离线 1 在线
            helper.setGone(R.id.ll_device_status, true);
            // Same online/offline mapping as type 11. Only the icon differs.
            helper.setBackgroundRes(R.id.ll_device_status, item.getOnline() == 1 ? R.drawable.shape_device_online : R.drawable.shape_device_offline);
            helper.setBackgroundRes(R.id.view_device_status, item.getOnline() == 1 ? R.drawable.shape_proportion_normal : R.drawable.shape_view_offline);
            helper.setText(R.id.tv_device_status, item.getOnline() == 1 ? "在线" : "离线");
            helper.setTextColor(R.id.tv_device_status, item.getOnline() == 1 ? mContext.getColor(R.color.color_14BD48) : mContext.getColor(R.color.color_9C9C9C));
        } else if (item.getType() == 33) {
            //设备名称
            helper.setText(R.id.tv_device_name, item.getName());
            //设备图标
            helper.setImageResource(R.id.iv_device, R.mipmap.icon_intelligent_sleep_light);
            //设备网络
            helper.setText(R.id.tv_device_network, "网络：WIFI");
            //设置显示
            helper.setGone(R.id.ll_setting, true);
            //设置设备状态，0 离线 1 在线
            helper.setGone(R.id.ll_device_status, true);
            // Same online/offline mapping again, this time for type 33.
            helper.setBackgroundRes(R.id.ll_device_status, item.getOnline() == 1 ? R.drawable.shape_device_online : R.drawable.shape_device_offline);
            helper.setBackgroundRes(R.id.view_device_status, item.getOnline() == 1 ? R.drawable.shape_proportion_normal : R.drawable.shape_view_offline);
            helper.setText(R.id.tv_device_status, item.getOnline() == 1 ? "在线" : "离线");
            helper.setTextColor(R.id.tv_device_status, item.getOnline() == 1 ? mContext.getColor(R.color.color_14BD48) : mContext.getColor(R.color.color_9C9C9C));
        } else if (item.getType() == 44) {
            //设备名称
            helper.setText(R.id.tv_device_name, "4G体脂秤");
            //设备图标
            helper.setImageResource(R.id.iv_device, R.mipmap.icon_body_fat_scale);
            //设备网络
            helper.setText(R.id.tv_device_network, "网络：4G");
            //设置隐藏
            helper.setGone(R.id.ll_setting, false);
            //隐藏设备状态
            helper.setGone(R.id.ll_device_status, false);
        } else if (item.getType() == 55) {
            //设备名称
            helper.setText(R.id.tv_device_name, "4G糖酸脂三合一分析仪");
            //设备图标
            helper.setImageResource(R.id.iv_device, R.mipmap.icon_analyzer);
            //设备网络
            helper.setText(R.id.tv_device_network, "网络：4G");
            //设置隐藏
            helper.setGone(R.id.ll_setting, false);
            //隐藏设备状态
            helper.setGone(R.id.ll_device_status, false);
        } else if (item.getType() == 66) {
            //设备名称
            helper.setText(R.id.tv_device_name, "4G臂式血压计");
            //设备图标
            helper.setImageResource(R.id.iv_device, R.mipmap.icon_arm_style);
            //设备网络
            helper.setText(R.id.tv_device_network, "网络：4G");
            //设置隐藏
            helper.setGone(R.id.ll_setting, false);
            //隐藏设备状态
            helper.setGone(R.id.ll_device_status, false);
        } else if (item.getType() == 77) {
            //设备名称
            helper.setText(R.id.tv_device_name, "4G血压血糖一体机");
            //设备图标
            helper.setImageResource(R.id.iv_device, R.mipmap.icon_all_in_one);
            //设备网络
            helper.setText(R.id.tv_device_network, "网络：4G");
            //设置隐藏
            helper.setGone(R.id.ll_setting, false);
            //隐藏设备状态
            helper.setGone(R.id.ll_device_status, false);
        }
        //添加点击事件
        helper.addOnClickListener(R.id.ll_setting);
        // Unbind is registered for every type, including the 4G devices. The setting click is
        // registered even when ll_setting is hidden.
        helper.addOnClickListener(R.id.ll_unbind);
    }
}
