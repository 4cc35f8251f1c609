/*
 * Final step of entering a conditioning plan: three text fields are filled in here, while
 * customer, shop and waiter ids, remark, images and the project list arrive as intent extras.
 * Submitting validates the three fields and then runs a chain of presenter calls: userInfo, then
 * getStore from userInfoSuccess, then addSolution from getStoreSuccess. The entered text is kept
 * in fields between those callbacks, and getStoreSuccess turns projectList into a comma-separated
 * id string plus a JSON object of indicator values. addSolutionSuccess posts AddSuccessEvent and
 * closes this screen and two others by name; the failure callbacks re-enable the submit button.
 */
package com.jalrator.yjstar.main.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.IndicatorEntity;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;
import com.jalrator.yjstar.main.bean.ServiceEntity;
import com.jalrator.yjstar.main.event.AddSuccessEvent;
import com.jalrator.yjstar.main.present.SolutionThreePresent;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.ActionUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 调理方案录入
 */
public class SolutionThreeActivity extends BaseActivity<SolutionThreePresent> implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etOne;
    private EditText etTwo;
    private EditText etThree;
    private TextView tvSubmit;

    private View viewStatusBarBg;

    private String customerId;//顾客id
    private String shopId;//店铺Id
    private String waiterId;//调理师id
    private String remark;//备注
    /**
     * getStoreSuccess drops the last character before sending, so a.jpg,b.jpg, goes out as
     * a.jpg,b.jpg.
     */
    private String imageUrl;//图片连接使用，隔开

    private int solutionType;//调理方案类型
    private String phoneNumber;//电话
    /**
     * Each entry's getList items are cast to IndicatorEntity when the request body is built.
     */
    private List<NewsCategoryBean.Data> projectList;//项目列表

    /**
     * Validated text saved at submit time and read later in getStoreSuccess, after the userInfo
     * and getStore round trips.
     */
    private String oneStr;
    private String twoStr;
    private String threeStr;

    @Override
    public int getLayoutId() {
        return R.layout.activity_solution_three;
    }

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this,
                viewStatusBarBg = findViewById(R.id.view_status_bar_bg));

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        etOne = findViewById(R.id.et_one);
        etTwo = findViewById(R.id.et_two);
        etThree = findViewById(R.id.et_three);
        tvSubmit = findViewById(R.id.tv_submit);
        tvTitle.setText("调理方案录入");
    }

    @Override
    protected void initImmersionBar() {
        // keyboardEnable lets ImmersionBar adjust the layout for the soft keyboard; both bars are
        // white and the status bar uses dark text.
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
        // Expects the launching intent to carry an extras bundle. A missing string key comes back
        // null, and a missing solutionType reads as 0.
        customerId = getIntent().getExtras().getString("customerId");
        shopId = getIntent().getExtras().getString("shopId");
        waiterId = getIntent().getExtras().getString("waiterId");
        remark = getIntent().getExtras().getString("remark");
        imageUrl = getIntent().getExtras().getString("imageUrl");

        solutionType = getIntent().getExtras().getInt("solutionType");
        phoneNumber = getIntent().getExtras().getString("phoneNumber");
        // Unchecked cast of the serialized list extra; its element type is trusted as given.
        projectList = (List<NewsCategoryBean.Data>) getIntent().getExtras().getSerializable("projectList");
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        keyboardListener();
    }

    @Override
    public SolutionThreePresent newP() {
        return new SolutionThreePresent(this);
    }

    @Override
    public void onClick(View view) {
        // A tap is ignored when checkDoubleClick returns false for the view id.
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId()))
            return;
        switch (view.getId()) {
            case R.id.iv_back:
                // 返回
                finish();
                break;
            case R.id.tv_submit:
                // 提交

                oneStr = etOne.getText().toString().trim();
                // Fields are checked in order and the first empty one stops the submit with its
                // own message. When all three are filled, submission starts with the user-info
                // check rather than with the save itself.
                if (TextUtils.isEmpty(oneStr)) {
                    ToastUtils.showShort(this, "请输入调理方案");
                    return;
                }
                twoStr = etTwo.getText().toString().trim();
                if (TextUtils.isEmpty(twoStr)) {
                    ToastUtils.showShort(this, "请输入体质调理");
                    return;
                }
                threeStr = etThree.getText().toString().trim();
                if (TextUtils.isEmpty(threeStr)) {
                    ToastUtils.showShort(this, "请输入行为方案");
                    return;
                }

                // 先判断用户信息
                getP().userInfo();
                break;
        }
    }

    //键盘监听，键盘弹出时隐藏提交按钮，收起后再显示
    private void keyboardListener() {
        final View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Same flag-guarded toggle as the 15% keyboard test below, but only the submit button
            // is hidden while the keyboard is open.
            private boolean is = false;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // For example, a root of 1800 with the visible frame ending at 1000 gives 800,
                // above 270, so the submit button is hidden.
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference > screenHeight * 0.15d) {
                    //大于15%屏幕
                    if (is) {
                        is = false;
                        tvSubmit.setVisibility(View.GONE);
                    }
                } else {
                    //收起键盘
                    if (!is) {
                        is = true;
                        tvSubmit.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    // 用户信息回调
    public void userInfoSuccess(UserInfoBean.Data data) {
        if (data != null) {
            // A login_permission of 0 stops the flow with a no-permission toast. Any other value
            // moves on to the store lookup with the phoneNumber extra, and null data does nothing.
            int loginPermission = data.getLogin_permission();
            if (loginPermission == 0) {
                ToastUtils.showShort(this, "没有权限，请联系系统管理员");
                return;
            }
            getP().getStore(phoneNumber);
        }
    }

    // 获取门店回调
    public void getStoreSuccess(ServiceEntity serviceEntity) {
        if (serviceEntity != null) {
            JsonObject jsonObject = new JsonObject();
            String indicatorIds = "";
            // Example: projects with codes 1 and 3 build the string 1,3, and the trailing comma is
            // cut afterwards to give 1,3.
            for (int i = 0; i < projectList.size(); i++) {
                indicatorIds = indicatorIds + projectList.get(i).getCode() + ",";
                for (int j = 0; j < projectList.get(i).getList().size(); j++) {
                    // Each indicator adds its code with its value to the JSON object. If a code
                    // appears twice, the later value wins, because addProperty replaces an
                    // existing member.
                    jsonObject.addProperty(((IndicatorEntity) projectList.get(i).getList().get(j)).getCode(),
                            ((IndicatorEntity) projectList.get(i).getList().get(j)).getValue());
                }

                // Codes 1, 2, 3 and 9 also store the project's type text under their own desc key;
                // any other code adds only its indicators.
                if (projectList.get(i).getCode().equals("1")) {
                    jsonObject.addProperty("normal_desc", projectList.get(i).getType());
                } else if (projectList.get(i).getCode().equals("2")) {
                    jsonObject.addProperty("dm_desc", projectList.get(i).getType());
                } else if (projectList.get(i).getCode().equals("3")) {
                    jsonObject.addProperty("bloodlipid_desc", projectList.get(i).getType());
                } else if (projectList.get(i).getCode().equals("9")) {
                    jsonObject.addProperty("other_desc", projectList.get(i).getType());
                }
            }
            // Removes the comma left after the last id, which relies on projectList holding at
            // least one entry.
            indicatorIds = indicatorIds.substring(0, indicatorIds.length() - 1);

            // Disabled before addSolution; solutionThreeFail and showNetworkError enable it again.
            tvSubmit.setEnabled(false);
            //调用添加方案
            getP().addSolution(customerId,
                    shopId,
                    waiterId,
                    remark,
                    imageUrl.substring(0, imageUrl.length() - 1),
                    solutionType,
                    oneStr,
                    twoStr,
                    threeStr,
                    indicatorIds,
                    jsonObject);

        } else {
            // A null store result is reported with the same no-permission message.
            ToastUtils.showShort(this, "没有权限，请联系系统管理员");
        }
    }

    // 提交方案回调
    public void addSolutionSuccess() {
        // Posts AddSuccessEvent for any subscribers, then closes RecordEntryActivity and
        // SolutionTwoActivity by name before finishing this screen.
        EventBus.getDefault().post(new AddSuccessEvent());
        ToastUtils.showShort(this, "提交成功");
        ActionUtils.getInstance().finishActivity("RecordEntryActivity");
        ActionUtils.getInstance().finishActivity("SolutionTwoActivity");
        finish();
    }

    // 提交方案失败
    public void solutionThreeFail(String msg) {
        // Re-enables submit so the plan can be sent again after a failed save.
        tvSubmit.setEnabled(true);
        ToastUtils.showShort(this, msg);
    }

    // 网络请求错误
    public void showNetworkError() {
        tvSubmit.setEnabled(true);
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
