/*
 * Binds each DeviceEntity into a device card from item_device_list. When the mode is 1 the card is
 * full width; for any other mode it is a half-screen grid cell. The device type decides which
 * panels show. Heart and breath readings appear for types other than 22 and 44, the radar panel
 * for 22, and the body-fat-scale panel for 44. The online flag drives the connectivity icon, the
 * reading colours and the panel backgrounds. initRadar reduces the enable, online, help, presence,
 * fall and static fields to one radar icon and label.
 */
package com.jalrator.yjstar.device.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.utils.DimensUtils;

public class DeviceListAdapter extends BaseQuickAdapter<DeviceEntity, BaseViewHolder> {

    private Context mContext;
    /**
     * A value of 1 gives the full-width card with the delete switch and setting button. Any other
     * value gives the half-width cell with no delete switch.
     */
    private int mType;

    public DeviceListAdapter(Context context, int type) {
        super(R.layout.item_device_list);
        mContext = context;
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceEntity item) {
        //设置心跳、呼吸显示隐藏
        helper.setGone(R.id.rl_heart, item.getType() != 22 && item.getType() != 44);
        helper.setGone(R.id.rl_breath, item.getType() != 22 && item.getType() != 44);
        //设置防跌倒显示隐藏
        helper.setGone(R.id.rl_radar, item.getType() == 22);
        //设置体脂秤显示隐藏
        helper.setGone(R.id.rl_body_fat_scale, item.getType() == 44);
        //设置设备删除显示隐藏
        helper.setGone(R.id.rl_delete_switch, mType == 1);
        //设置设备设置按钮显示隐藏
        helper.setGone(R.id.iv_setting, mType == 1 && item.getType() != 44);
        //设置网络信息是否显示 0 离线 1 在线
        helper.setGone(R.id.rl_network, item.getOnline() == 0 && item.getType() == 11);
        //设置列表项背景和尺寸
        RelativeLayout rlDeviceList = (RelativeLayout) helper.getView(R.id.rl_device_list);
        // The outer RelativeLayout is sized below, while this inner layout only gets the
        // background for the current mode.
        LinearLayout llDeviceList = (LinearLayout) helper.getView(R.id.ll_device_list);
        llDeviceList.setBackground(mType == 1 ? mContext.getDrawable(R.drawable.shape_empty_device_list) : mContext.getDrawable(R.drawable.shape_device_frame));
        // The width is the screen width minus 62dp, halved, which fits two cells per row. For
        // example, on a 1080px screen where 62dp converts to 186px, (1080 - 186) / 2 = 447px.
        int width = (DimensUtils.getScreenWidth(mContext) - DimensUtils.dpToPxInt(mContext, 62)) / 2;
        if (mType == 1) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Full-width cards are 212dp tall and grid cells 186dp.
        int height = mType == 1 ? DimensUtils.dpToPxInt(mContext, 212) : DimensUtils.dpToPxInt(mContext, 186);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        if (mType == 1) {
            // The full-width card gets 8dp on every side. A grid cell gets only a 10dp right
            // margin, which spaces the two columns.
            params.topMargin = DimensUtils.dpToPxInt(mContext, 8);
            params.bottomMargin = DimensUtils.dpToPxInt(mContext, 8);
            params.leftMargin = DimensUtils.dpToPxInt(mContext, 8);
            params.rightMargin = DimensUtils.dpToPxInt(mContext, 8);
        } else {
            params.rightMargin = DimensUtils.dpToPxInt(mContext,10);
        }
        // New params are set on every bind, so they replace the size and margins the layout XML
        // gives rl_device_list.
        rlDeviceList.setLayoutParams(params);
        //设置断网情况下离在线标志
        // 设备类型：11雷达 22跌倒定位雷达 33睡眠灯 44智能体脂仪
        if (item.getType() == 11) {
            // For types 11, 22 and 33, an online value of 1 picks the online icon. A type outside
            // 11 to 44 leaves iv_wifi as the recycled row last had it.
            helper.setImageResource(R.id.iv_wifi, item.getOnline() == 1 ? R.mipmap.icon_equ_online : R.mipmap.icon_equ_offline);
        } else if (item.getType() == 22) {
            helper.setImageResource(R.id.iv_wifi, item.getOnline() == 1 ? R.mipmap.icon_radar_online : R.mipmap.icon_radar_offline);
        } else if (item.getType() == 33) {
            helper.setImageResource(R.id.iv_wifi, item.getOnline() == 1 ? R.mipmap.icon_light_online : R.mipmap.icon_light_offline);
        } else if (item.getType() == 44) {
            // The body fat scale always shows the 4G icon, whatever its online value.
            helper.setImageResource(R.id.iv_wifi, R.mipmap.icon_fourth_generation);
        }
        //跌倒状态
        initRadar(helper,item);
        //人员姓名
        helper.setText(R.id.tv_name, item.getType() == 44 ? "智能4G体脂秤" : item.getPerson_name());
        //心跳值
        helper.setText(R.id.tv_heart_value, item.getHeart_rate() + "");
        //呼吸值
        helper.setText(R.id.tv_breathe_value, item.getResp_rate() + "");
        //设置关注开关，1 开
        helper.setImageResource(R.id.iv_switch, item.getIs_attention() == 1 ? R.mipmap.icon_switch_on : R.mipmap.icon_switch_off);

        //设置心跳呼吸状态颜色
        helper.setTextColor(R.id.tv_heart_value, item.getOnline() == 1 ? mContext.getColor(R.color.color_333333) : mContext.getColor(R.color.color_ADB2B0));
        // These colours are set for every type, including 22 and 44, whose heart and breath panels
        // are hidden.
        helper.setTextColor(R.id.tv_breathe_value, item.getOnline() == 1 ? mContext.getColor(R.color.color_333333) : mContext.getColor(R.color.color_ADB2B0));
        helper.setTextColor(R.id.tv_heart, item.getOnline() == 1 ? mContext.getColor(R.color.color_4EAF8F) : mContext.getColor(R.color.color_C0CAC6));
        helper.setTextColor(R.id.tv_breathe, item.getOnline() == 1 ? mContext.getColor(R.color.color_4EAF8F) : mContext.getColor(R.color.color_C0CAC6));

        //设置心跳呼吸状态背景
        helper.setBackgroundRes(R.id.rl_heart, item.getOnline() == 1 ? R.mipmap.icon_heart_online : R.mipmap.icon_heart_offline);
        // Background choice follows online == 1, in the same way as the reading colours above.
        helper.setBackgroundRes(R.id.rl_breath, item.getOnline() == 1 ? R.mipmap.icon_breath_online : R.mipmap.icon_breath_offline);

        //添加点击事件
        helper.addOnClickListener(R.id.iv_switch);
        // All four child clicks are registered whatever their visibility, so the host's listener
        // has to check the mode and type itself.
        helper.addOnClickListener(R.id.rl_delete);
        helper.addOnClickListener(R.id.ll_network);
        helper.addOnClickListener(R.id.iv_setting);
    }

    /**
     * 跌倒状态
     * @param helper
     * @param healthEntity
     */
    private void initRadar(BaseViewHolder helper, DeviceEntity healthEntity) {
        // The branch order decides which state shows. A help report on an enabled, online device
        // wins first, then disabled (enable 2), then offline. The rest need enable 1 and online 1.
        // If nothing matches, for example enable 0 while online, the icon and text are cleared.
        ImageView mIvRadar = (ImageView) helper.getView(R.id.iv_radar);
        TextView mTvRadar = (TextView) helper.getView(R.id.tv_radar);
        // help_report is a string compared with "1".equals, so a null value counts as no help
        // request.
        if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && "1".equals(healthEntity.getHelp_report())) {//求助
            mIvRadar.setImageResource(R.mipmap.icon_fall_six);
            mTvRadar.setText("求助");
        } else if (healthEntity.getEnable() == 2) {//停用
            mIvRadar.setImageResource(R.mipmap.icon_fall_seven);
            mTvRadar.setText("停用");
        } else if (healthEntity.getOnline() == 0) {//离线
            mIvRadar.setImageResource(R.mipmap.icon_fall_seven);
            mTvRadar.setText("离线");
        } else if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && healthEntity.getPeopleStatus() == 0 && !"1".equals(healthEntity.getHelp_report())) {//无人
            mIvRadar.setImageResource(R.mipmap.icon_fall_four);
            mTvRadar.setText("无人");
        } else if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && healthEntity.getPeopleStatus() == 1 && healthEntity.getFallStatus() != 1 && !"1".equals(healthEntity.getHelp_report()) && healthEntity.getIsStatic() != 1) {//静止
            mIvRadar.setImageResource(R.mipmap.icon_fall_one);
            mTvRadar.setText("静止");
        } else if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && healthEntity.getPeopleStatus() == 2 && healthEntity.getFallStatus() != 1 && !"1".equals(healthEntity.getHelp_report())) {//活动
            mIvRadar.setImageResource(R.mipmap.icon_fall_two);
            mTvRadar.setText("活动");
        } else if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && healthEntity.getPeopleStatus() != 0 && healthEntity.getFallStatus() == 1 && !"1".equals(healthEntity.getHelp_report())) {//疑似跌倒
            mIvRadar.setImageResource(R.mipmap.icon_fall_five);
            mTvRadar.setText("疑似跌倒");
        } else if (healthEntity.getEnable() == 1 && healthEntity.getOnline() == 1 && healthEntity.getPeopleStatus() != 0 && healthEntity.getIsStatic() == 1 && healthEntity.getFallStatus() != 1 && !"1".equals(healthEntity.getHelp_report())) {//静止驻留
            mIvRadar.setImageResource(R.mipmap.icon_fall_three);
            mTvRadar.setText("静止驻留");
        } else {
            // Clearing both views keeps a recycled card from showing the previous device's radar
            // state. This happens, for example, when presence is 3 while static and fall are both
            // 0.
            mIvRadar.setImageDrawable(null);
            mTvRadar.setText("");
        }
    }

}
