/*
 * Shows one user's blood sugar records for a chosen year and month, in a paged, pull-to-refresh
 * list. initData builds the twelve-month strip, selects the current month and requests page 1.
 * Tapping a month, stepping the year or pulling to refresh rebuilds queryDate or resets pageNum,
 * then calls the presenter's bloodSugarRecord. The presenter calls back bloodSugarRecordSuccess,
 * bloodSugarRecordFail or showNetworkError, which replace or append rows and adjust paging.
 * Tapping a row's fasting or after-meal area stores its index in position, so
 * editBloodSugarSuccess can update that row when the edit reply arrives.
 */
package com.jalrator.yjstar.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.BloodSugarRecordAdapter;
import com.jalrator.yjstar.device.adapter.BodyFatMonthAdapter;
import com.jalrator.yjstar.device.bean.AnswerEntity;
import com.jalrator.yjstar.device.bean.BloodPressureRecordBean;
import com.jalrator.yjstar.device.present.BloodSugarRecordPresent;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖记录
 */
public class BloodSugarRecordActivity extends BaseActivity<BloodSugarRecordPresent> implements View.OnClickListener {

    //标题栏占位
    private View viewStatusBarBg;
    //返回
    private ImageView ivBack;
    //年份
    private TextView tvYear;
    //年份减
    private ImageView ivReduce;
    //年份加
    private ImageView ivAdd;
    //记录
    private SmartRefreshLayout srlBloodSugar;
    private RecyclerView rvBloodSugar;
    private BloodSugarRecordAdapter bloodSugarRecordAdapter;
    //月份
    private RecyclerView rvMonth;
    private BodyFatMonthAdapter bodyFatMonthAdapter;

    /**
     * currentYear is the year being browsed and moves with the arrows. currentMonth keeps the
     * split current-date string, so currentMonth[0] stays the fixed upper bound.
     */
    private int currentYear;
    private String[] currentMonth;
    private String queryMonth;
    /**
     * pageNum is 1-based. It is reset to 1 on every filter change and refresh, raised on
     * load-more, and stepped back when a load-more fails.
     */
    private int pageNum=1;
    private int pageSize=10;
    /**
     * queryDate is the year-month string every bloodSugarRecord request sends; refresh and
     * load-more reuse it unchanged.
     */
    private String queryDate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_blood_sugar_record;
    }

    @Override
    public BloodSugarRecordPresent newP() {
        return new BloodSugarRecordPresent(BloodSugarRecordActivity.this);
    }

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg=this.findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this,viewStatusBarBg);
        ivBack=this.findViewById(R.id.iv_back);

        tvYear=this.findViewById(R.id.tv_year);
        ivReduce=this.findViewById(R.id.iv_reduce);
        ivAdd=this.findViewById(R.id.iv_add);

        srlBloodSugar=this.findViewById(R.id.srl_blood_sugar);
        rvBloodSugar=this.findViewById(R.id.rv_blood_sugar);
        rvBloodSugar.setLayoutManager(new LinearLayoutManager(BloodSugarRecordActivity.this, RecyclerView.VERTICAL,false));
        bloodSugarRecordAdapter=new BloodSugarRecordAdapter(BloodSugarRecordActivity.this);
        rvBloodSugar.setAdapter(bloodSugarRecordAdapter);

        rvMonth=this.findViewById(R.id.rv_month);
        rvMonth.setLayoutManager(new LinearLayoutManager(BloodSugarRecordActivity.this, RecyclerView.HORIZONTAL, false));
        bodyFatMonthAdapter=new BodyFatMonthAdapter(BloodSugarRecordActivity.this);
        rvMonth.setAdapter(bodyFatMonthAdapter);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(true).navigationBarEnable(true)
                .transparentStatusBar().statusBarDarkFont(true).init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The string is split on "-": the first part is parsed as the year and the second is kept
        // as the month string exactly as given.
        currentMonth=DateTimeUtils.getCurrentMonth().split("-");
        currentYear=Integer.parseInt(currentMonth[0]);
        queryMonth=currentMonth[1];
        tvYear.setText(currentYear+"年");

        List<AnswerEntity> list=new ArrayList<>();
        // Builds twelve entries labelled "1" to "12"; only the one numerically equal to queryMonth
        // starts selected.
        for (int i = 1; i < 13; i++) {
            AnswerEntity answerEntity=new AnswerEntity();
            answerEntity.setAnswer(i+"");
            if (i==Integer.parseInt(queryMonth)){
                answerEntity.setSelect(true);
            }
            list.add(answerEntity);
        }
        bodyFatMonthAdapter.setNewData(list);
        // List positions are zero-based, so month m sits at index m-1; month 5, for example, is at
        // index 4.
        rvMonth.scrollToPosition(Integer.parseInt(queryMonth) - 1);
        queryDate=currentYear+"-"+queryMonth;
        getP().bloodSugarRecord(pageNum,pageSize,queryDate);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        ivReduce.setOnClickListener(this);
        ivAdd.setOnClickListener(this);

        //选择月份
        bodyFatMonthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Selection is exclusive: the tapped entry is set, every other entry is cleared,
                // then the whole strip is redrawn.
                bodyFatMonthAdapter.getData().get(i).setSelect(true);
                for (int j = 0; j < bodyFatMonthAdapter.getData().size(); j++) {
                    if (j!=i){
                        bodyFatMonthAdapter.getData().get(j).setSelect(false);
                    }
                }
                bodyFatMonthAdapter.notifyDataSetChanged();
                pageNum=1;
                queryMonth=bodyFatMonthAdapter.getData().get(i).getAnswer();
                // Labels are unpadded, so months below 10 get a leading zero, e.g. "3" becomes
                // "03". This gives queryDate a two-digit month.
                if (Integer.parseInt(queryMonth)<10){
                    queryMonth="0"+queryMonth;
                }
                queryDate=currentYear+"-"+queryMonth;
                getP().bloodSugarRecord(pageNum,pageSize,queryDate);
            }
        });
        //编辑
        bloodSugarRecordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (NoDoubleClickUtils.isFastDoubleClick()){
                    return;
                }
                // Remembers the row for editBloodSugarSuccess; a second tap before the reply
                // arrives overwrites it.
                position=i;
                // The fasting area sends "1" and the after-meal area sends "2"; other child views
                // do nothing.
                if (view.getId()==R.id.ll_fasting){
                    getP().editBloodSugar(bloodSugarRecordAdapter.getData().get(i).getId(),"1");
                }else if (view.getId()==R.id.ll_after_meal){
                    getP().editBloodSugar(bloodSugarRecordAdapter.getData().get(i).getId(),"2");
                }
            }
        });
        //下拉刷新
        srlBloodSugar.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum=1;
                getP().bloodSugarRecord(pageNum,pageSize,queryDate);
            }
        });
        //上拉加载
        srlBloodSugar.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request; the failure handlers undo it.
                pageNum++;
                getP().bloodSugarRecord(pageNum,pageSize,queryDate);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId()))return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            //年份减
            case R.id.iv_reduce:
                // 1950 is the lowest year; a tap at that bound is ignored and no request is made.
                if (currentYear==1950){
                    return;
                }
                --currentYear;
                tvYear.setText(currentYear+"年");
                // After the step, reaching 1950 greys the left arrow. Any other result means the
                // year is now below the current year, so the right arrow turns black again.
                if (currentYear==1950){
                    ivReduce.setImageResource(R.mipmap.icon_left_arrow_grey);
                }else{
                    ivAdd.setImageResource(R.mipmap.icon_right_arrow_black);
                }
                pageNum=1;
                // Only the year changes; the selected month is kept, and paging restarts at 1.
                queryDate=currentYear+"-"+queryMonth;
                getP().bloodSugarRecord(pageNum,pageSize,queryDate);
                break;
            //年份加
            case R.id.iv_add:
                // The upper bound is the year taken from the current date, so browsing never goes
                // past it.
                if (currentYear==Integer.parseInt(currentMonth[0])){
                    return;
                }
                ++currentYear;
                tvYear.setText(currentYear+"年");
                if (currentYear==Integer.parseInt(currentMonth[0])){
                    ivAdd.setImageResource(R.mipmap.icon_right_arrow_grey);
                }else{
                    ivReduce.setImageResource(R.mipmap.icon_left_arrow_black);
                }
                pageNum=1;
                queryDate=currentYear+"-"+queryMonth;
                getP().bloodSugarRecord(pageNum,pageSize,queryDate);
                break;
        }
    }

    /**
     * 编辑成功
     */
    private int position;
    public void editBloodSugarSuccess(String id,String mealFlag){
        // The id is parsed as an int and stored as the glucose status, the meal flag is copied as
        // given, and only that row is redrawn.
        bloodSugarRecordAdapter.getData().get(position).setBlood_glucose_status(Integer.parseInt(id));
        bloodSugarRecordAdapter.getData().get(position).setMeal_flag(mealFlag);
        bloodSugarRecordAdapter.notifyItemChanged(position);
    }

    /**
     * 获取血糖记录                成功
     */
    public void bloodSugarRecordSuccess(List<BloodPressureRecordBean.Data.Record> bloodSugarRecordList){
        // Both indicators are stopped, because this reply can answer either a refresh or a
        // load-more.
        srlBloodSugar.finishRefresh();
        srlBloodSugar.finishLoadMore();
        // Page 1 replaces the list, which covers the first load, refresh and filter changes; later
        // pages are appended.
        if (pageNum==1){
            bloodSugarRecordAdapter.setNewData(bloodSugarRecordList);
        }else{
            bloodSugarRecordAdapter.addData(bloodSugarRecordList);
        }
        // A short page means nothing follows. With pageSize 10, a reply of 7 rows disables
        // load-more, while exactly 10 leaves it on even if the next page comes back empty.
        if (bloodSugarRecordList.size()<pageSize){
            srlBloodSugar.setEnableLoadMore(false);
        }else{
            srlBloodSugar.setEnableLoadMore(true);
        }
    }

    /**
     * 获取血糖记录                失败
     */
    public void bloodSugarRecordFail(String msg){
        // The page is rolled back only for a failed load-more past page 1. For example, a
        // load-more raises 2 to 3 and fails, this resets it to 2, and the next pull asks for page
        // 3 again.
        if (srlBloodSugar.isLoading() && pageNum>1){
            pageNum--;
        }
        srlBloodSugar.finishRefresh();
        srlBloodSugar.finishLoadMore();
        ToastUtils.showShort(BloodSugarRecordActivity.this,msg);
    }

    /**
     * 网络请求失败
     */
    public void showNetworkError(){
        // Same rollback as bloodSugarRecordFail, but with a fixed network-failure message instead
        // of the server's.
        if (srlBloodSugar.isLoading() && pageNum>1){
            pageNum--;
        }
        srlBloodSugar.finishRefresh();
        srlBloodSugar.finishLoadMore();
        ToastUtils.showShort(BloodSugarRecordActivity.this,"网络请求失败，请稍后再试");
    }

}
