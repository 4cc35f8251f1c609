/*
 * Shows the details of one scheme record, chosen by the "id" extra. Loading runs as a chain of
 * presenter requests. initData asks for the dictionary types under "FWZBLX". getTypeIdSuccess
 * stores them and asks for the indicator dictionary. indicatorListSuccess stores that and asks for
 * the details, and solutionDetailsSuccess fills the views. The two stored dictionaries are merged
 * with the detail record to build the special-indicator and description lists. Optional sections
 * are made visible only when the record carries their data, and poster and execution images open
 * in a preview dialog.
 */
package com.jalrator.yjstar.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.adapter.DescAdapter;
import com.jalrator.yjstar.main.adapter.ExecuteListAdapter;
import com.jalrator.yjstar.main.adapter.PostListAdapter;
import com.jalrator.yjstar.main.adapter.SpecialAdapter;
import com.jalrator.yjstar.main.bean.IndicatorEntity;
import com.jalrator.yjstar.main.bean.NewsCategoryBean;
import com.jalrator.yjstar.main.bean.ServiceEntity;
import com.jalrator.yjstar.main.present.FormModePresent;
import com.jalrator.yjstar.main.widget.ImagePreviewDialog;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  方案详情类
 */
public class FormModeActivity extends BaseActivity<FormModePresent> implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle, tvName, tvPhone, tvNo, tvSex, tvAge;
    private LinearLayout llForm, llRemark;
    private TextView tvRemark, tvWaiter, tvShopfront, tvSpecial, tvDesc;
    private TextView tvScheme, tvPhysique, tvBehavior, tvResult;
    private LinearLayout llResult, llPostTitle, llPost;
    private View viewRemark, viewPost, viewStatusBarBg;
    private RecyclerView rvExecute, rvPost, rvSpecial, rvDesc;
    //效果执行
    private ExecuteListAdapter executeListAdapter;
    //海报
    private PostListAdapter postListAdapter;
    //专项指标
    private SpecialAdapter specialAdapter;
    //描述
    private DescAdapter descAdapter;

    /**
     * Dictionary types from getTypeIdSuccess. This stays null until that callback runs, and
     * solutionDetailsSuccess skips the special-indicator section while it is null. Its entries are
     * changed in place by setType and setList, so a second detail load reuses the same objects.
     */
    private List<NewsCategoryBean.Data> mTypeList;

    /**
     * Indicator dictionary from indicatorListSuccess. It is also null until loaded, and its
     * entries get their values written in place from the detail record.
     */
    private List<IndicatorEntity> mIndicatorList;

    /**
     * Record id. It is read in initData but only sent in the third request, after both
     * dictionaries have arrived.
     */
    private String id;

    @Override
    public void bindUI(View rootView) {
        // Assigns the status-bar placeholder view and hands it to ImmersionBar in the same step.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvWaiter = (TextView) findViewById(R.id.tv_waiter);
        tvShopfront = (TextView) findViewById(R.id.tv_shopfront);
        //备注
        viewRemark = findViewById(R.id.view_remark);
        llRemark = (LinearLayout) findViewById(R.id.ll_remark);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvScheme = (TextView) findViewById(R.id.tv_scheme);
        tvPhysique = (TextView) findViewById(R.id.tv_physique);
        tvBehavior = (TextView) findViewById(R.id.tv_behavior);
        tvResult = (TextView) findViewById(R.id.tv_result);
        llResult = (LinearLayout) findViewById(R.id.ll_result);
        llPostTitle = (LinearLayout) findViewById(R.id.ll_post_title);
        viewPost = findViewById(R.id.view_post);
        llPost = (LinearLayout) findViewById(R.id.ll_post);
        tvNo = (TextView) findViewById(R.id.tv_no);
        tvSpecial = (TextView) findViewById(R.id.tv_special);
        llForm = (LinearLayout) findViewById(R.id.ll_form);
        rvExecute = (RecyclerView) findViewById(R.id.rv_execute);
        // The execution, special and description lists scroll vertically. The poster list below is
        // horizontal.
        executeListAdapter = new ExecuteListAdapter(this);
        rvExecute.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        rvExecute.setAdapter(executeListAdapter);
        rvPost = (RecyclerView) findViewById(R.id.rv_post);
        postListAdapter = new PostListAdapter(this);
        rvPost.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL,false));
        rvPost.setAdapter(postListAdapter);
        rvSpecial = (RecyclerView) findViewById(R.id.rv_special);
        specialAdapter = new SpecialAdapter(this);
        rvSpecial.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        rvSpecial.setAdapter(specialAdapter);
        rvDesc = (RecyclerView) findViewById(R.id.rv_desc);
        descAdapter = new DescAdapter(this);
        rvDesc.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        rvDesc.setAdapter(descAdapter);
        // The title comes straight from the "typeName" extra; if that extra is missing, the title
        // text is null.
        tvTitle.setText(getIntent().getStringExtra("typeName"));
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)  //解决软键盘与底部输入框冲突问题
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)    //设置状态栏图标颜色（黑色文字）
                .init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts the request chain. The id must be read first because indicatorListSuccess uses it
        // at the end of the chain.
        id = getIntent().getStringExtra("id");
        //获取字典值类型id
        getP().getTypeId("FWZBLX");
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        //点击查看海报
        executeListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Drops fast repeated taps so that a second preview dialog is not stacked on the
                // first.
                if(NoDoubleClickUtils.isFastDoubleClick()){
                    return;
                }
                if (view.getId() == R.id.iv_execute) {
                    // The position comes from the adapter, so it indexes the execution list's
                    // current data; the dialog shows that item's poster URL.
                    ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(FormModeActivity.this,
                            executeListAdapter.getData().get(position).getPoster_url(), 1);
                    imagePreviewDialog.show(getSupportFragmentManager(), "executePreview");
                }
            }
        });
        //点击查看美化效果
        postListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(NoDoubleClickUtils.isFastDoubleClick()){
                    return;
                }
                if (view.getId() == R.id.iv_post) {
                    // The poster adapter holds the plain URL strings split from poster_url, so the
                    // item itself is the image address.
                    ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(FormModeActivity.this,
                            postListAdapter.getData().get(position), 1);
                    imagePreviewDialog.show(getSupportFragmentManager(), "postPreview");
                }
            }
        });
    }

    @Override
    public FormModePresent newP() {
        return new FormModePresent(this);
    }

    /**
     * 查询方案详情成功
     * */
    public void solutionDetailsSuccess(ServiceEntity data) {
        // The form container is only made visible once details have arrived.
        llForm.setVisibility(View.VISIBLE);
        // The full name is shown only when isAllowed is true; otherwise MatchesUtils.hideName
        // masks it.
        tvName.setText(data.isAllowed() ? data.getCustomer_name() : MatchesUtils.hideName(data.getCustomer_name()));
        tvPhone.setText(data.getCustomer_phone());
        tvNo.setText(data.getName());
        // Only the code "1" shows 男. Any other value, including null, shows 女, and putting the
        // literal first keeps a null code from throwing.
        tvSex.setText("1".equals(data.getCustomer_sex()) ? "男" : "女");
        tvAge.setText(data.getCustomer_age());
        tvWaiter.setText(data.getWaiter_name());
        tvShopfront.setText(data.getShopfront_name());
        //备注
        if (!TextUtils.isEmpty(data.getRemark())) {
            // The remark block is shown only for a non-empty remark, and nothing here hides it
            // again.
            viewRemark.setVisibility(View.VISIBLE);
            llRemark.setVisibility(View.VISIBLE);
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(data.getRemark());
        }
        //推荐方案
        tvScheme.setText(data.getScheme());
        //体质
        tvPhysique.setText(data.getPhysique());
        //行为自评
        tvBehavior.setText(data.getBehavior());
        if (!TextUtils.isEmpty(data.getPoster_url())) {
            // poster_url is a comma-separated list, so "a.jpg,b.jpg" gives two poster items.
            // String.split drops trailing empty parts, so "a.jpg," gives just one.
            String[] posterUrl = data.getPoster_url().split(",");
            List<String> urlList = new ArrayList<>();
            for (int i = 0; i < posterUrl.length; i++) {
                urlList.add(posterUrl[i]);
            }
            //海报
            postListAdapter.setNewData(urlList);
            llPostTitle.setVisibility(View.VISIBLE);
            viewPost.setVisibility(View.VISIBLE);
            llPost.setVisibility(View.VISIBLE);
        }
        // The execution section needs a non-null, non-empty performList.
        if (data.getPerformList() != null && data.getPerformList().size() > 0) {
            //效果执行
            tvResult.setVisibility(View.VISIBLE);
            llResult.setVisibility(View.VISIBLE);
            rvExecute.setVisibility(View.VISIBLE);
            executeListAdapter.setNewData(data.getPerformList());
        }
        String lineTag = data.getLine_tag();
        //专项指标
        if (!TextUtils.isEmpty(lineTag) && mTypeList != null && mIndicatorList != null) {
            // Tags are walked in line_tag order, and each dictionary type whose code matches is
            // appended. For example, "1,3" yields the type with code 1 and then the type with code
            // 3. A repeated tag such as "1,1" appends the same type object twice.
            String[] lineTagArray = lineTag.split(",");
            List<NewsCategoryBean.Data> list = new ArrayList<>();
            for (int i = 0; i < lineTagArray.length; i++) {
                for (int m = 0; m < mTypeList.size(); m++) {
                    if (lineTagArray[i].equals(mTypeList.get(m).getCode())) {
                        // Only codes 1, 2, 3 and 9 take a description from the record. Any other
                        // matched code keeps whatever type value it already had.
                        if (mTypeList.get(m).getCode().equals("1")) {
                            mTypeList.get(m).setType(data.getNormal_desc());
                        } else if (mTypeList.get(m).getCode().equals("2")) {
                            mTypeList.get(m).setType(data.getDm_desc());
                        } else if (mTypeList.get(m).getCode().equals("3")) {
                            mTypeList.get(m).setType(data.getBloodlipid_desc());
                        } else if (mTypeList.get(m).getCode().equals("9")) {
                            mTypeList.get(m).setType(data.getOther_desc());
                        }
                        // A fresh list is built for each matched type. It collects every indicator
                        // whose category equals the current tag.
                        List<IndicatorEntity> indicatorEntityList = new ArrayList<>();
                        for (int n = 0; n < mIndicatorList.size(); n++) {
                            if (lineTagArray[i].equals(mIndicatorList.get(n).getCategory())) {
                                //赋值操作
                                if (mIndicatorList.get(n).getCode().equals("bmi")) {
                                    mIndicatorList.get(n).setValue(data.getBmi());
                                } else if (mIndicatorList.get(n).getCode().equals("pulse")) {
                                    mIndicatorList.get(n).setValue(data.getPulse());
                                } else if (mIndicatorList.get(n).getCode().equals("ssy")) {
                                    mIndicatorList.get(n).setValue(data.getSsy());
                                } else if (mIndicatorList.get(n).getCode().equals("szy")) {
                                    mIndicatorList.get(n).setValue(data.getSzy());
                                } else if (mIndicatorList.get(n).getCode().equals("kfxt")) {
                                    mIndicatorList.get(n).setValue(data.getKfxt());
                                } else if (mIndicatorList.get(n).getCode().equals("chxt")) {
                                    mIndicatorList.get(n).setValue(data.getChxt());
                                } else if (mIndicatorList.get(n).getCode().equals("zdgc")) {
                                    mIndicatorList.get(n).setValue(data.getZdgc());
                                } else if (mIndicatorList.get(n).getCode().equals("gysz")) {
                                    mIndicatorList.get(n).setValue(data.getGysz());
                                } else if (mIndicatorList.get(n).getCode().equals("thxhdb")) {
                                    mIndicatorList.get(n).setValue(data.getThxhdb());
                                } else if (mIndicatorList.get(n).getCode().equals("ctz")) {
                                    mIndicatorList.get(n).setValue(data.getCtz());
                                }
                                indicatorEntityList.add(mIndicatorList.get(n));
                            }
                        }
                        // This replaces any earlier list on the shared dictionary entry.
                        mTypeList.get(m).setList(indicatorEntityList);
                        list.add(mTypeList.get(m));
                    }
                }
            }
            // The same merged list feeds both the special-indicator adapter and the description
            // adapter.
            specialAdapter.setNewData(list);
            tvSpecial.setVisibility(View.VISIBLE);
            rvSpecial.setVisibility(View.VISIBLE);
            //状态描述、异常指标设置
            descAdapter.setNewData(list);
            tvDesc.setVisibility(View.VISIBLE);
            rvDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取字典值类型id成功
     * */
    public void getTypeIdSuccess(List<NewsCategoryBean.Data> data) {
        // Stores the types before the next request is sent, so the order is always types, then
        // indicators, then details.
        mTypeList = data;
        //获取指标字典型列表
        getP().indicatorList();
    }

    /**
     * 获取指标字典总表成功
     * */
    public void indicatorListSuccess(List<IndicatorEntity> data) {
        // The detail request is sent only after both dictionaries are stored, so the merge in
        // solutionDetailsSuccess can use them.
        mIndicatorList = data;
        //查询方案详情
        getP().solutionDetails(id);
    }

    /**
     * 请求失败
     * */
    public void formModeFail(String msg) {
        // Each next request is sent only from a success callback, so a failure here ends the chain
        // and the later sections stay unfilled.
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    public void onClick(View view) {
        // The click is ignored when checkDoubleClick returns false for this view id.
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId())) {
            return;
        }

        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_form_mode;
    }
}
