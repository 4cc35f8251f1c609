/*
 * Shows the details screen for one device. It reads the device and person data from the launching
 * Intent and asks the presenter for the signed-in user's info, then for the device's shared-user
 * list, and only then builds its tabs. userInfoSuccess triggers the list request, and
 * userDeviceListSuccess decides from that list whether the user is the primary user. That decision
 * controls the extra tab for device type 33 and the share button. Edits from the edit screen
 * arrive as an EditEvent over EventBus and update the title, name and person used later by
 * settings and share.
 */
package com.jalrator.yjstar.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.CommonFragmentPageAdapter;
import com.jalrator.yjstar.device.bean.PersonEntity;
import com.jalrator.yjstar.device.bean.ShareUserEntity;
import com.jalrator.yjstar.device.fragment.RealTimeSignFragment;
import com.jalrator.yjstar.device.fragment.SleepLightFragment;
import com.jalrator.yjstar.device.present.DeviceDetailsPresent;
import com.jalrator.yjstar.device.widget.ShareDialog;
import com.jalrator.yjstar.main.event.EditEvent;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceDetailsActivity extends BaseActivity<DeviceDetailsPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivSharing;
    private ImageView ivSetting;
    private ImageView ivBack;
    private TextView tvTitle;
    private XTabLayout xTabLayout;
    private ViewPager viewPager;
    private String name, personName;
    private String code;
    private int devType;
    private String devId;
    private int online;
    private CommonFragmentPageAdapter pageAdapter;
    /**
     * Filled only in userDeviceListSuccess, which appends without clearing, so the page setup
     * assumes that callback runs once per screen.
     */
    List<Fragment> mFragments = new ArrayList<>();
    private PersonEntity personEntity;
    /**
     * Id sent with the share and user-list requests; it differs from devId when devType is 33.
     */
    private String deviceId;
    // 用户手机号
    private String phoneNumber;
    /**
     * Fixed paging means only the first page of shared users, at most 10, is checked for the
     * primary user.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_details;
    }

    @Override
    public void bindUI(View view) {
        // Registration here is paired with the unregister in onDestroy; editEvent is the
        // subscriber it enables.
        EventBus.getDefault().register(this);

        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);

        ivSharing = findViewById(R.id.iv_sharing);
        ivSetting = findViewById(R.id.iv_setting);
        ivSetting.setVisibility(View.VISIBLE);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);

        xTabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        code = getIntent().getStringExtra("code");
        name = getIntent().getStringExtra("name");
        personName = getIntent().getStringExtra("personName");
        devId = getIntent().getStringExtra("devId");
        devType = getIntent().getIntExtra("devType", 0);
        online = getIntent().getIntExtra("online", 0);

        personEntity = (PersonEntity) getIntent().getSerializableExtra("personInfo");
        tvTitle.setText(personName);

        // Example: with devType 33 the id comes from personEntity.getDev_id(), so the personInfo
        // extra must be present for that type; any other type reuses the devId extra.
        deviceId = devType == 33 ? personEntity.getDev_id() : devId;
        // Starts the chain userInfo, userInfoSuccess, userDeviceList, userDeviceListSuccess; the
        // pager has no adapter until the last step runs.
        getP().userInfo();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivSharing.setOnClickListener(this);
    }

    @Override
    public DeviceDetailsPresent newP() {
        return new DeviceDetailsPresent(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same view id are dropped as NoDoubleClickUtils decides, so settings
        // or the share dialog open once per tap burst.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) return;

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // 跳转设备设置
            case R.id.iv_setting:
                Intent settingIntent = new Intent(this, DeviceSettingActivity.class);
                settingIntent.putExtra("code", code);
                settingIntent.putExtra("devId", devId);
                settingIntent.putExtra("name", name);
                settingIntent.putExtra("devType", devType);
                settingIntent.putExtra("personInfo", personEntity);
                startActivity(settingIntent);
                break;
            // 分享弹窗
            case R.id.iv_sharing:
                // phoneNumber stays null until userInfoSuccess has run.
                ShareDialog shareDialog = new ShareDialog(this, phoneNumber);
                shareDialog.setOnConfirmListener(new ShareDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String phone) {
                        // Uses deviceId rather than devId, and the current name, which editEvent
                        // may already have replaced.
                        getP().shareDevice(deviceId, devType, name, phone);
                    }
                });
                shareDialog.show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editEvent(EditEvent editEvent) {
        // Runs on the main thread; keeping name and personEntity here means a later settings or
        // share action sends the edited values.
        tvTitle.setText(editEvent.getPersonEntity().getName());
        name = editEvent.getDeviceName();
        personEntity = editEvent.getPersonEntity();
    }

    public void userInfoSuccess(UserInfoBean.Data data) {
        // On null data the list request is never made, so no tabs are built and the share button
        // keeps its layout visibility.
        if (data != null) {
            phoneNumber = data.getPhone_number();
            getP().userDeviceList(deviceId, pageNum, pageSize);
        }
    }

    public void shareDeviceSuccess() {
        ToastUtils.showShort(this, "分享成功");
    }

    public void userDeviceListSuccess(List<ShareUserEntity> userInfoBean) {
        // 管理员
        boolean isManager = false;
        // 遍历判断是否是管理员
        for (ShareUserEntity user : userInfoBean) {
            // Manager means an entry marked primary (is_primary 1) whose phone equals the
            // signed-in user's phone.
            if (user.getIs_primary() == 1 && user.getPhone().equals(phoneNumber)) {
                isManager = true;
                break;
            }
        }

        String[] mTitles;
        // 设备类型为33且是管理员时显示照明助眠页
        if (devType == 33 && isManager) {
            mTitles = new String[]{"照明助眠", "实时体征"};
            mFragments.add(SleepLightFragment.newInstance(devId));
            xTabLayout.setVisibility(View.VISIBLE);
        } else {
            mTitles = new String[]{"实时体征"};
            xTabLayout.setVisibility(View.GONE);
        }
        // The real-time page is always added last, so with two pages index 0 is the lighting page
        // and index 1 matches the second title.
        mFragments.add(RealTimeSignFragment.newInstance(online, devId, devType, phoneNumber, code));
        //设置Fragment
        pageAdapter = new CommonFragmentPageAdapter(getSupportFragmentManager(), mFragments, mTitles);
        //viewpager加载adapter
        viewPager.setAdapter(pageAdapter);
        // The limit equals the page count, 2 or 1, so every page stays alive while switching tabs.
        viewPager.setOffscreenPageLimit(mFragments.size());
        xTabLayout.setupWithViewPager(viewPager);

        // Sharing is offered only to the primary user found above.
        ivSharing.setVisibility(isManager ? View.VISIBLE : View.GONE);
    }

    public void deviceDetailsFail(String mErr) {
        ToastUtils.showShort(this, mErr);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

}
