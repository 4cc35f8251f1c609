/*
 * Runs the second step of entering a care plan. It receives the customer, shop, staff, remark,
 * image and plan-type values from the calling Intent and asks the presenter for the indicator
 * categories and the full indicator list. Tapping a category in the horizontal row toggles it and
 * adds or removes one project entry in the vertical list. Each project entry holds the indicators
 * of that category. The definition and value callbacks write user input into those entries, and
 * the next button checks them before passing everything on to SolutionThreeActivity.
 */
package com.jalrator.yjstar.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.adapter.IndicatorAdapter;
import com.jalrator.yjstar.main.adapter.ProjectAdapter;
import com.jalrator.yjstar.main.bean.IndicatorEntity;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;
import com.jalrator.yjstar.main.bean.NewsCategoryBean.Data;
import com.jalrator.yjstar.main.present.SolutionTwoPresent;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class SolutionTwoActivity extends BaseActivity<SolutionTwoPresent> implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle, tvNext;
    private RecyclerView rvIndicator, rvProject;
    private IndicatorAdapter indicatorAdapter;
    private ProjectAdapter projectAdapter;
    /**
     * Every indicator from the presenter, kept so a newly selected category can pick its own
     * indicators from it. It stays null until indicatorListSuccess runs.
     */
    private List<IndicatorEntity> mIndicatorList;
    private View viewStatusBarBg;

    //上一个页面传过来的数据
    private String phoneNumber;

    private String customerId;

    private String shopId;

    private String waiterId;

    private String remark; //备注信息

    private String imageUrl; //图片路径

    private int solutionType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_solution_two;
    }

    @Override
    public SolutionTwoPresent newP() {
        return new SolutionTwoPresent(this);
    }

    //系统状态栏
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)//状态栏颜色，不写默认透明色
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .init();
    }

    @Override
    public void bindUI(View rootView) {
        // The status bar placeholder view is stored in a field and registered with ImmersionBar in
        // one expression.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNext = (TextView) findViewById(R.id.tv_next);
        rvIndicator = (RecyclerView) findViewById(R.id.rv_indicator);

        //初始化指标列表
        indicatorAdapter = new IndicatorAdapter(this);
        rvIndicator.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvIndicator.setAdapter(indicatorAdapter);

        rvProject = (RecyclerView) findViewById(R.id.rv_project);
        projectAdapter = new ProjectAdapter(this);
        rvProject.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvProject.setAdapter(projectAdapter);

        tvTitle.setText("调理方案录入");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        customerId = getIntent().getStringExtra("customerId");
        shopId = getIntent().getStringExtra("shopId");
        waiterId = getIntent().getStringExtra("waiterId");
        remark = getIntent().getStringExtra("remark");
        imageUrl = getIntent().getStringExtra("imageUrl");
        solutionType = getIntent().getIntExtra("solutionType", 0);
        // Two separate requests are made. Their results arrive through getTypeIdSuccess, which
        // fills the category row, and indicatorListSuccess, which fills mIndicatorList.
        getP().getTypeId("FWZBLX");
        getP().indicatorList();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        keyboardListener();

        // The selection state is read before it is flipped, so the old value decides the branch.
        // If it was selected, the matching project is removed; if not, a project is added.
        indicatorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //get selected
                boolean selected = indicatorAdapter.getData().get(position).isSelected();

                //toggle selected
                indicatorAdapter.getData().get(position).setSelected(!selected);
                // Only the tapped row is redrawn to show its new selected state.
                indicatorAdapter.notifyItemChanged(position);

                //if selected true cancel
                if (selected) {
                    // The loop removes the first project whose code equals the category code, then
                    // stops. Removing it while indexing by i is safe only because of the break.
                    for (int i = 0; i < projectAdapter.getData().size(); i++) {
                        if (projectAdapter.getData().get(i).getCode().equals(indicatorAdapter.getData().get(position).getCode())) {
                            projectAdapter.getData().remove(i);
                            projectAdapter.notifyItemRemoved(i);
                            break;
                        }
                    }

                    //if not selected add
                } else {

                    List<IndicatorEntity> indicatorEntityList = new ArrayList<>();

                    // Category matching: an indicator joins this project when its category equals
                    // the tapped item's code. For example, tapping code A gathers every entry in
                    // mIndicatorList whose category is A. If the list has not arrived yet, the
                    // project gets an empty list.
                    if (mIndicatorList != null) {
                        for (IndicatorEntity indicatorEntity : mIndicatorList) {
                            if (indicatorEntity.getCategory().equals(indicatorAdapter.getData().get(position).getCode())) {
                                indicatorEntityList.add(indicatorEntity);
                            }
                        }
                    }

                    //添加到项目列表
                    Data projectEntity = new NewsCategoryBean().new Data();
                    // The new project copies the category's code and name, so a later deselect can
                    // find it again by code.
                    projectEntity.setCode(indicatorAdapter.getData().get(position).getCode());
                    projectEntity.setName(indicatorAdapter.getData().get(position).getName());
                    projectEntity.setList(indicatorEntityList);

                    projectAdapter.addData(projectEntity);
                }
            }
        });

        projectAdapter.setDefinitionListener(new ProjectAdapter.OnDefinitionListener() {
            @Override
            public void onDefinition(int position, String definition) {
                // The definition is stored as the project's type. The next button reads this field
                // to decide whether every definition is filled in.
                projectAdapter.getData().get(position).setType(definition);
            }
        });

        projectAdapter.setOnValueListener(new ProjectAdapter.OnValueListener() {
            @Override
            public void onValue(int position, int pPosition, String value) {
                // position selects the project, and pPosition selects the indicator inside that
                // project's list.
                projectAdapter.getData().get(position).getList().get(pPosition).setValue(value);
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // When the check returns false, the click is dropped before the switch runs.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_next:

                // The next button requires at least one selected category.
                if (projectAdapter.getData().size() == 0) {
                    ToastUtils.showShort(this, "请选择指标类型");
                    break;
                }

                boolean aBoolean = true; //是否都已填写释义

                // The loop stops at the first project with an empty or null type, and the button
                // then shows a toast instead of moving on.
                for (Data data : projectAdapter.getData()) {
                    if (TextUtils.isEmpty(data.getType())) {
                        aBoolean = false;
                        break;
                    }
                }

                if (aBoolean) {
                    Intent intent = new Intent(this, SolutionThreeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("customerId", customerId);
                    bundle.putString("shopId", shopId);
                    bundle.putString("waiterId", waiterId);
                    bundle.putString("remark", remark);
                    bundle.putString("imageUrl", imageUrl);
                    bundle.putInt("solutionType", solutionType);
                    bundle.putString("phoneNumber", phoneNumber);
                    // The project list is sent as one extra, together with the values received
                    // from the previous step. The cast succeeds only if the list returned by
                    // getData implements Serializable at runtime.
                    bundle.putSerializable("projectList", (Serializable) projectAdapter.getData());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(this, "请输入指标释义");
                }
                break;
        }
    }

    //解决键盘遮挡问题
    private void keyboardListener() {
        View rootView = getWindow().getDecorView().getRootView();
        // The next button is hidden while the soft keyboard takes up the screen and shown again
        // when it closes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Tracks whether tvNext was last made visible, so setVisibility runs only when the
            // state changes. It starts false, so the first layout without a keyboard shows the
            // button.
            private boolean is = false;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                // The keyboard counts as open when the hidden area is more than 15% of the root
                // height. For example, height 2000 and visible bottom 1200 give a difference of
                // 800, which is above 300, so the button is hidden.
                if (heightDifference > (screenHeight * 0.15)) {
                    //键盘弹出的时候
                    if (is) {
                        is = false;
                        tvNext.setVisibility(View.GONE);
                    }
                } else {
                    if (!is) {
                        is = true;
                        tvNext.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void getTypeIdSuccess(List<Data> list) {
        // Replacing the adapter data does not clear projects that are already in the project list.
        indicatorAdapter.setNewData(list);
    }

    public void indicatorListSuccess(List<IndicatorEntity> list) {
        // Stored only. The list is read the next time a category is selected.
        mIndicatorList = list;
    }

    public void solutionTwoFail(String message) {
        ToastUtils.showShort(this, message);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
