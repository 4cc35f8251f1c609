/*
 * Shows a sleep-report tab and a real-time-signs tab for one device picked from a list passed in
 * the intent, and lets the user switch to another device. initData takes the entry at mIndex,
 * which is 0 at first, works out devType and devId from it, and builds both fragments with those
 * values. Picking another name updates mIndex, devType, devId and the title, then posts a
 * DeviceEvent on EventBus. The fragments are not recreated here, so they see the new device only
 * through that event. The message-center button always passes the currently selected device.
 */
package com.jalrator.yjstar.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.CommonFragmentPageAdapter;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.fragment.RealTimeSignFragment;
import com.jalrator.yjstar.main.event.DeviceEvent;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.report.fragment.ReportFragment;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe：设备睡眠报告界面
 */
public class SleepDeviceActivity extends BaseActivity implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivWarning, ivBack;
    private LinearLayout llName;
    private TextView tvName;
    private XTabLayout xTabLayout;
    private ViewPager viewPager;

    /**
     * The fragment order matches mTitles: index 0 is the report and index 1 is real-time signs.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"睡眠报告", "实时体征"};
    private CommonFragmentPageAdapter pageAdapter;
    private List<DeviceEntity> deviceList;
    /**
     * mIndex is the position of the selected device in deviceList.
     */
    private int mIndex, devType;
    private String devId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sleep_device;
    }

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(SleepDeviceActivity.this,
                viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivWarning = findViewById(R.id.iv_warning);
        ivBack = findViewById(R.id.iv_back);
        llName = findViewById(R.id.ll_name);
        tvName = findViewById(R.id.tv_name);
        xTabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // deviceList must have at least one entry, because entry mIndex (0) is read straight away.
        deviceList = (List<DeviceEntity>) getIntent().getExtras().getSerializable("deviceList");
        devType = deviceList.get(mIndex).getType();
        //类型33的设备以编码作为设备标识
        devId = devType == 33 ? deviceList.get(mIndex).getCode() : deviceList.get(mIndex).getId();
        tvName.setText(deviceList.get(mIndex).getName());
        String phoneNumber = getIntent().getExtras().getString("phoneNumber");
        mFragments.add(ReportFragment.newInstance(devId, devType, phoneNumber));
        // The online flag and code are passed separately from devId, since for type 33 devId
        // already is the code.
        mFragments.add(RealTimeSignFragment.newInstance(deviceList.get(mIndex).getOnline(), devId, devType,
                phoneNumber, deviceList.get(mIndex).getCode()));
        pageAdapter = new CommonFragmentPageAdapter(getSupportFragmentManager(), mFragments, mTitles);
        viewPager.setAdapter(pageAdapter);
        // A limit equal to the fragment count, 2, keeps both tabs alive while swiping between
        // them.
        viewPager.setOffscreenPageLimit(mFragments.size());
        xTabLayout.setupWithViewPager(viewPager);
    }

    /**
     * This screen uses no presenter.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        ivWarning.setOnClickListener(this);
        llName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.iv_warning:
                //消息
                Intent intent = new Intent(context, MessageCenterActivity.class);
                // Sends the current devId and devType, so after switching devices the message
                // center follows the new selection.
                intent.putExtra("devId", devId);
                intent.putExtra("devType", devType);
                startActivity(intent);
                break;
            case R.id.ll_name:
                //设备名称
                List<String> list = new ArrayList<>();
                for (DeviceEntity entity : deviceList) {
                    list.add(entity.getName());
                }
                // The picker lists every device name and opens on the current index.
                SinglePickerDialog dialog = new SinglePickerDialog(this, list,mIndex);
                dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                    @Override
                    public void onName(int position) {
                        mIndex = position;
                        devType = deviceList.get(position).getType();
                        // Uses the same rule as initData: type 33 is identified by its code, every
                        // other type by its id.
                        devId = devType == 33 ?
                                deviceList.get(position).getCode() : deviceList.get(position).getId();
                        tvName.setText(deviceList.get(position).getName());
                        // Posts the new type and id so that subscribers can reload for the
                        // selected device.
                        EventBus.getDefault().post(new DeviceEvent(devType, devId));
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

}
