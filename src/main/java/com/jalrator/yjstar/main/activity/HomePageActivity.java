/*
 * Home screen with two tiles. One opens light control and the other opens sleep signs, and each
 * passes the current device code as "devId". On start it looks up the device by Android ID, then
 * trades the device code for a token. The token is saved under "token" and "accessToken" and used
 * to re-initialise RxHttpManager. The back key needs two presses within 2000 ms before it runs the
 * silent sign-out.
 */
package com.jalrator.yjstar.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.activity.ControlLightActivity;
import com.jalrator.yjstar.device.activity.RealTimeSignActivity;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.main.bean.TokenBean;
import com.jalrator.yjstar.main.present.HomePagePresent;
import com.jalrator.yjstar.utils.ActionUtils;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;

/**
 *  主界面
 */
public class HomePageActivity extends BaseActivity<HomePagePresent> implements View.OnClickListener {

    private RelativeLayout rlLampHome, rlSleepHome;
    private ImageView ivHome;
    //上次按返回键的时间
    private long exitTime = 0;
    private String androidId = "";
    /**
     * Empty until getDeviceIdSuccess runs, so a tile tapped before then passes "" as devId.
     */
    private String devId = "";

    @Override
    public void bindUI(View rootView) {
        rlLampHome = (RelativeLayout) findViewById(R.id.rl_lamp_home);
        rlSleepHome = (RelativeLayout) findViewById(R.id.rl_sleep_home);
        // Tile height is (screen width − 66 dp) / 2 in integer pixels. For example, 1080 px wide
        // at density 2 gives (1080 − 132) / 2 = 474 px.
        int itemHeight = (DimensUtils.getScreenWidth(this) - DimensUtils.dpToPxInt(this, 66)) / 2;
        ViewGroup.LayoutParams layoutParams = rlLampHome.getLayoutParams();
        layoutParams.height = itemHeight;
        rlLampHome.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = rlSleepHome.getLayoutParams();
        layoutParams1.height = itemHeight;
        rlSleepHome.setLayoutParams(layoutParams1);
        ivHome = (ImageView) findViewById(R.id.iv_home);
        ViewGroup.LayoutParams layoutParams2 = ivHome.getLayoutParams();
        // The image height is 1.06 times the screen width, rounded. For example, 1080 px gives
        // 1144.8, which rounds to 1145.
        layoutParams2.height = (int) Math.round(DimensUtils.getScreenWidth(this) * 1.06);
        ivHome.setLayoutParams(layoutParams2);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.color_021124)
                .transparentStatusBar()
                .statusBarDarkFont(false)    //设置状态栏图标颜色（白色文字）
                .init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        androidId = MatchesUtils.getAndroidId(this);
        //查询设备信息
        getP().getDeviceId(androidId);
    }

    @Override
    public void setListener() {
        rlLampHome.setOnClickListener(this);
        rlSleepHome.setOnClickListener(this);
        // A long press on the sleep tile shows the Android ID. Returning true consumes the event,
        // so the normal click does not also open the sleep screen.
        rlSleepHome.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ToastUtils.showLong(HomePageActivity.this, androidId);
                return true;
            }
        });
    }

    @Override
    public HomePagePresent newP() {
        return new HomePagePresent(this);
    }

    @Override
    public void onClick(View view) {
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId())) {
            return;
        }
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rl_lamp_home://灯光
                intent = new Intent(this, ControlLightActivity.class);
                intent.putExtra("devId", devId);
                startActivity(intent);
                break;
            case R.id.rl_sleep_home://睡眠
                intent = new Intent(this, RealTimeSignActivity.class);
                intent.putExtra("devId", devId);
                startActivity(intent);
                break;
        }
    }

    /**
     * 根据androidId获取设备详情成功
     * */
    public void getDeviceIdSuccess(DeviceEntity data) {
        // A null result leaves devId empty, and no token request is made.
        if (data != null) {
            devId = data.getCode();
            //换取token
            getP().getToken(devId);
        }
    }

    /**
     * 换取token成功
     * */
    public void getTokenSuccess(TokenBean.Data data) {
        if (data != null) {
            // The same padtoken is stored under both keys and passed as both RxHttpManager
            // arguments.
            SharedPreferencesUtils.setValue(this, "token", data.getPadtoken());
            //更新token
            SharedPreferencesUtils.setValue(this, "accessToken", data.getPadtoken());
            RxHttpManager.init(this, data.getPadtoken(), data.getPadtoken());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听到返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A press more than 2000 ms after the last prompt shows the prompt again and restarts
            // the timer. A press within 2000 ms signs out.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showShort(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                //静默退出登录
                ActionUtils.getInstance().OutSign();
            }
            // Consuming the back key stops the default behaviour, so this screen never finishes
            // from back alone.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_page;
    }
}
