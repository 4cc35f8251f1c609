/*
 * Shows a store-management menu of fourteen buttons, each of which runs a two-step check before
 * opening a screen. initData first asks for the user's store with type -1, only to label tvName. A
 * button sends its type code to userInfo. userInfoSuccess stops on permission 0; otherwise it
 * records loginPermission and calls getStore with the same type. getStoreSuccess then routes on
 * that type, using loginPermission and the returned ServiceEntity to pick
 * StatisticalAnalysisActivity, RecordListActivity or RecordEntryActivity and the extras to send.
 * loginPermission is shared state set by the first callback and read by the second, so the two
 * must arrive in that order.
 */
package com.jalrator.yjstar.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.ServiceEntity;
import com.jalrator.yjstar.main.present.InfoInputPresent;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

/**
 * 类描述：信息录入页
 */
public class InfoInputActivity extends BaseActivity<InfoInputPresent> implements View.OnClickListener {
    private View viewStatusBarBg;
    private ImageView ivBack;          // 返回键
    private TextView tvTitle;
    /**
     * Shown in tvName ahead of the store name; read once from the launching intent.
     */
    private String nickName;
    private TextView tvInputOne, tvInputTwo, tvInputThree, tvInputFour, tvInputFive, tvInputSix, tvInputSeven,
            tvInputEight, tvInputNine, tvInputTen, tvInputEleven, tvInputTwelve, tvInputThirteen, tvInputFourteen;
    private TextView tvName;
    /**
     * Stays 0 until a userInfoSuccess call with a nonzero permission. A later reply of 0 only
     * shows a toast and leaves the stored value in place. Values 1, 2 and 9 select which extras
     * getStoreSuccess sends.
     */
    private int loginPermission;
    /**
     * The empty default is replaced in initData by the intent extra, which is null if the launcher
     * did not set it. The same number is used for every getStore request.
     */
    private String phoneNumber = "";

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = (View) findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvInputOne = (TextView) findViewById(R.id.tv_input_one);
        tvInputTwo = (TextView) findViewById(R.id.tv_input_two);
        tvInputThree = (TextView) findViewById(R.id.tv_input_three);
        tvInputFour = (TextView) findViewById(R.id.tv_input_four);
        tvInputFive = (TextView) findViewById(R.id.tv_input_five);
        tvInputSix = (TextView) findViewById(R.id.tv_input_six);
        tvInputSeven = (TextView) findViewById(R.id.tv_input_seven);
        tvInputEight = (TextView) findViewById(R.id.tv_input_eight);
        tvInputNine = (TextView) findViewById(R.id.tv_input_nine);
        tvInputTen = (TextView) findViewById(R.id.tv_input_ten);
        tvInputEleven = (TextView) findViewById(R.id.tv_input_eleven);
        tvInputTwelve = (TextView) findViewById(R.id.tv_input_twelve);
        tvInputThirteen = (TextView) findViewById(R.id.tv_input_thirteen);
        tvInputFourteen = (TextView) findViewById(R.id.tv_input_fourteen);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTitle.setText("门店管理");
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
    public void initData(Bundle savedInstanceState) {
        nickName = getIntent().getStringExtra("nickName");
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        // The result comes back through getStoreSuccess, whose -1 branch only writes the label and
        // opens nothing.
        getP().getStore(phoneNumber, -1);// -1：只获取门店名称
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvInputOne.setOnClickListener(this);
        tvInputTwo.setOnClickListener(this);
        tvInputThree.setOnClickListener(this);
        tvInputFour.setOnClickListener(this);
        tvInputFive.setOnClickListener(this);
        tvInputSix.setOnClickListener(this);
        tvInputSeven.setOnClickListener(this);
        tvInputEight.setOnClickListener(this);
        tvInputNine.setOnClickListener(this);
        tvInputTen.setOnClickListener(this);
        tvInputEleven.setOnClickListener(this);
        tvInputTwelve.setOnClickListener(this);
        tvInputThirteen.setOnClickListener(this);
        tvInputFourteen.setOnClickListener(this);
    }

    @Override
    public InfoInputPresent newP() {
        return new InfoInputPresent(this);
    }

    /**
     * Each button maps to a fixed type code, and the code, not the button order, decides where
     * getStoreSuccess goes. For example, tv_input_three sends 0 and lands in the
     * RecordEntryActivity branch, while tv_input_eleven sends 10 and opens
     * StatisticalAnalysisActivity.
     */
    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_input_one:         //微信素材
                getP().userInfo(4);
                break;
            case R.id.tv_input_two://销售到家
                getP().userInfo(5);
                break;
            case R.id.tv_input_three://订单信息
                getP().userInfo(0);
                break;
            case R.id.tv_input_four:    // 库存登记
                getP().userInfo(6);
                break;
            case R.id.tv_input_five:    // 光影视频
                getP().userInfo(1);
                break;
            case R.id.tv_input_six:    // 收货录入
                getP().userInfo(7);
                break;
            case R.id.tv_input_seven:    // 出货登记
                getP().userInfo(2);
                break;
            case R.id.tv_input_eight:    // 线上线下
                getP().userInfo(8);
                break;
            case R.id.tv_input_nine:    //投放录入
                getP().userInfo(3);
                break;
            case R.id.tv_input_ten:    //数据统计
                getP().userInfo(9);
                break;
            case R.id.tv_input_eleven:    //日常轨迹
                getP().userInfo(10);
                break;
            case R.id.tv_input_twelve:    //门店信息
                getP().userInfo(11);
                break;
            case R.id.tv_input_thirteen:    //工作任务
                getP().userInfo(12);
                break;
            case R.id.tv_input_fourteen:    //仓库管理
                getP().userInfo(13);
                break;
        }
    }

    /**
     * First callback of a button press. Null data ends silently, and permission 0 only shows a
     * toast. Any other value is stored before the second request, so getStoreSuccess sees the
     * current permission. The type is carried through unchanged.
     */
    public void userInfoSuccess(UserInfoBean.Data data, int type) {
        if (data != null) {
            if (data.getLogin_permission() == 0) {
                ToastUtils.showShort(InfoInputActivity.this, "没有权限，请联系系统管理员");
            } else {
                loginPermission = data.getLogin_permission();
                Log.d("ccc", "loginPermission:" + loginPermission);
                getP().getStore(phoneNumber, type);
            }
        }
    }

    /**
     * Handles both the name-only request (-1) and the button types. Every branch tests
     * serviceEntity for null before reading it.
     */
    public void getStoreSuccess(ServiceEntity serviceEntity, int type) {
        // Label request: with no store record, only the nickname is shown.
        if (type == -1) {//门店名称
            if (serviceEntity != null) {
                tvName.setText(nickName + " " + serviceEntity.getFwshopfront_name());
            } else {
                tvName.setText(nickName);
            }
        } else {
            // Permissions 1 and 2 need a store record, and the guard returns before any read when
            // it is missing. Permission 1 sends the store id and the record's own id as waiterId,
            // 2 sends the store id with a blank waiterId, and 9 blanks both. Any other nonzero
            // permission adds neither extra but still opens the screen.
            if (type == 10) {//日常轨迹
                if ((loginPermission == 1 || loginPermission == 2) && serviceEntity == null) {
                    ToastUtils.showShort(InfoInputActivity.this, "没有权限，请联系系统管理员");
                    return;
                }
                Intent intent = new Intent(InfoInputActivity.this, StatisticalAnalysisActivity.class);
                if (loginPermission == 1) {
                    intent.putExtra("shopfrontId", serviceEntity.getFwshopfront_id());
                    intent.putExtra("waiterId", serviceEntity.getId());
                } else if (loginPermission == 2) {
                    intent.putExtra("shopfrontId", serviceEntity.getFwshopfront_id());
                    intent.putExtra("waiterId", "");
                } else if (loginPermission == 9) {
                    intent.putExtra("shopfrontId", "");
                    intent.putExtra("waiterId", "");
                }
                // Sent for all permissions here, unlike the 5–9 branch below, which omits it.
                intent.putExtra("loginPermission", loginPermission);
                startActivity(intent);
            } else if (type == 11) {//门店信息
                if (loginPermission == 2) {
                    if (serviceEntity != null && !TextUtils.isEmpty(serviceEntity.getFwshopfront_id())) {
                        Intent intent = new Intent(InfoInputActivity.this, RecordListActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("shopfrontId", serviceEntity.getFwshopfront_id());
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort(this, "没有权限，请联系系统管理员");
                    }
                } else if (loginPermission == 9) {
                    Intent intent = new Intent(InfoInputActivity.this, RecordListActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("shopfrontId", "");
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(InfoInputActivity.this, "没有权限，请联系系统管理员");
                }
            } else if (type == 13) {//仓库管理
                Intent intent = new Intent(InfoInputActivity.this, RecordListActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("shopfrontId", serviceEntity != null ? serviceEntity.getFwshopfront_id() : "");
                intent.putExtra("loginPermission", loginPermission);
                intent.putExtra("phoneNumber", phoneNumber);
                startActivity(intent);
            } else if (type == 5 || type == 6 || type == 7 || type == 8 || type == 9) { // 销售到家、库存登记、收货录入、线上线下、数据统计
                if ((loginPermission == 1 || loginPermission == 2) && serviceEntity == null) {
                    ToastUtils.showShort(InfoInputActivity.this, "没有权限，请联系系统管理员");
                    return;
                }
                Intent intent = new Intent(InfoInputActivity.this, RecordListActivity.class);
                if (loginPermission == 1) {
                    intent.putExtra("shopfrontId", serviceEntity.getFwshopfront_id());
                    intent.putExtra("waiterId", serviceEntity.getId());
                } else if (loginPermission == 2) {
                    intent.putExtra("shopfrontId", serviceEntity.getFwshopfront_id());
                    intent.putExtra("waiterId", "");
                } else if (loginPermission == 9) {
                    intent.putExtra("shopfrontId", "");
                    intent.putExtra("waiterId", "");
                }
                intent.putExtra("type", type);
                startActivity(intent);
            } else {//其余录入类型
                if (serviceEntity != null) {
                    Intent intent = new Intent(InfoInputActivity.this, RecordEntryActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("phoneNumber", phoneNumber);
                    intent.putExtra("recordData", serviceEntity);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(InfoInputActivity.this, "没有权限，请联系系统管理员");
                }
            }
        }
    }

    /**
     * Error text from the presenter is shown unchanged.
     */
    public void infoInputFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    /**
     * Fixed message for network failures reported by the presenter.
     */
    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_info_input;
    }
}
