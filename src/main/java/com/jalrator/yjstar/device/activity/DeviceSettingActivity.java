/*
 * Shows a device's settings screen: its name, a type label and icon, and entries for editing,
 * sharing with users and re-running network setup. initData reads the DeviceEntity passed as
 * "deviceInfo" and starts a two-step presenter chain. userInfo returns the current user's phone
 * number, which userInfoSuccess keeps before requesting the device's user list.
 * userDeviceListSuccess then marks the user as host when a primary entry carries that phone, and
 * host status gates editing and network setup. An EventBus subscription, registered in bindUI and
 * removed in onDestroy, keeps the shown name and the held entity in step with edits.
 */
package com.jalrator.yjstar.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.bean.ShareUserEntity;
import com.jalrator.yjstar.device.present.DeviceSettingPresent;
import com.jalrator.yjstar.main.event.EditEvent;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceSettingActivity extends BaseActivity<DeviceSettingPresent> implements View.OnClickListener {
    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout llEdit;
    private TextView tvName;
    private TextView tvType;
    private ImageView ivType;
    private LinearLayout llUser;
    private ImageView ivEdit;
    private TextView tvDistributionNetwork;
    /**
     * Read from the "deviceInfo" extra in initData and updated by editEvent, so later screens
     * opened from onClick receive the edited name and person info.
     */
    private DeviceEntity deviceEntity;
    /**
     * For type 33 this comes from the person info's dev_id instead of the entity id; it is used
     * for the user-list request and passed to ShareUserActivity.
     */
    private String deviceId;
    /**
     * Filled by userInfoSuccess; stays null until that callback delivers data.
     */
    private String phoneNumber;
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * False until userDeviceListSuccess finds a matching primary user, so edit taps before then do
     * nothing.
     */
    private boolean isHost = false;

    @Override
    public void bindUI(View rootView) {
        // Registered before any edit screen can post, so editEvent receives updates; unregistered
        // in onDestroy.
        EventBus.getDefault().register(this);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        llEdit = findViewById(R.id.ll_edit);
        tvName = findViewById(R.id.tv_name);
        tvType = findViewById(R.id.tv_type);
        ivType = findViewById(R.id.iv_type);
        llUser = findViewById(R.id.ll_user);
        ivEdit = findViewById(R.id.iv_edit);
        tvDistributionNetwork = findViewById(R.id.tv_distribution_network);
        tvTitle.setText("设置");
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
    public void initData(Bundle saveInstanceState) {
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("deviceInfo");
        // For example, types 11 and 22 use getId(), while type 33 uses person info's dev_id.
        deviceId = deviceEntity.getType() == 33 ? deviceEntity.getPerson_info().getDev_id() : deviceEntity.getId();
        tvName.setText(deviceEntity.getName());
        // Types other than 11, 22 and 33 leave the label and icon as defined in the layout.
        if (deviceEntity.getType() == 11){
            tvType.setText("体征雷达监测仪");
            ivType.setImageResource(R.mipmap.icon_vital_signs_monitor);
        } else if (deviceEntity.getType() == 22){
            tvType.setText("防跌倒雷达");
            ivType.setImageResource(R.mipmap.icon_anti_fall_radar);
        } else if (deviceEntity.getType() == 33){
            tvType.setText("智能睡眠灯");
            ivType.setImageResource(R.mipmap.icon_intelligent_sleep_light);
        }
        // Starts the chain userInfo, then userDeviceList, then the host check.
        getP().userInfo();
    }


    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        llEdit.setOnClickListener(this);
        llUser.setOnClickListener(this);
        tvDistributionNetwork.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_setting;
    }

    @Override
    public DeviceSettingPresent newP() {
        return new DeviceSettingPresent(this);
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_edit:
                // Non-hosts can tap the row, but nothing opens.
                if (isHost){
                    Intent intent = new Intent(this, DeviceEditActivity.class);
                    // The edit screen receives both the entity id and code rather than the derived
                    // deviceId.
                    intent.putExtra("devId",deviceEntity.getId());
                    intent.putExtra("code",deviceEntity.getCode());
                    intent.putExtra("name",deviceEntity.getName());
                    intent.putExtra("devType",deviceEntity.getType());
                    intent.putExtra("personInfo",deviceEntity.getPerson_info());
                    startActivity(intent);
                }
                break;
            case R.id.ll_user:
                Intent intent = new Intent(this, ShareUserActivity.class);
                // Uses the derived deviceId, the same identifier sent in the user-list request
                // here.
                intent.putExtra("devId",deviceId);
                intent.putExtra("phoneNumber",phoneNumber);
                intent.putExtra("name",deviceEntity.getName());
                intent.putExtra("devType",deviceEntity.getType());
                startActivity(intent);
                break;
            case R.id.tv_distribution_network:
                Intent addDevice = new Intent(this, AddDeviceActivity.class);
                addDevice.putExtra("deviceData",deviceEntity);
                startActivity(addDevice);
                break;
        }
    }

    /**
     * Delivered on the main thread so the TextView can be updated directly; the entity is changed
     * too, so later intents from onClick carry the new values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editEvent(EditEvent editEvent){
        tvName.setText(editEvent.getDeviceName());
        deviceEntity.setName(editEvent.getDeviceName());
        deviceEntity.setPerson_info(editEvent.getPersonEntity());
    }

    //用户信息成功
    public void userInfoSuccess(UserInfoBean.Data data){
        // Null data leaves phoneNumber unset and skips the user-list request, so isHost stays
        // false.
        if (data != null){
            phoneNumber = data.getPhone_number();
            getP().userDeviceList(deviceId,pageNum,pageSize);
        }
    }

    //设备用户列表成功
    public void userDeviceListSuccess(List<ShareUserEntity> shareUserEntityList){
        for (ShareUserEntity shareUserEntity : shareUserEntityList){
            // Requires both a primary flag of 1 and the current user's phone; the first match ends
            // the scan.
            if (shareUserEntity.getIs_primary() == 1 && shareUserEntity.getPhone().equals(phoneNumber)){
                isHost = true;
                break;
            }
        }
        // Both host-only controls are hidden for every other user.
        ivEdit.setVisibility(isHost ? View.VISIBLE : View.GONE);
        tvDistributionNetwork.setVisibility(isHost ? View.VISIBLE : View.GONE);
    }

    public void deviceSettingFail(String msg){
        ToastUtils.showShort(DeviceSettingActivity.this,msg);
    }

    public void showNetworkError(){
        ToastUtils.showShort(DeviceSettingActivity.this,"网络请求失败，请稍后再试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
