/*
 * Shows one paged, searchable record list whose kind is set by the integer "type" intent extra (5,
 * 6, 7, 8, 9, 11 or 13). Every request goes through RecordListPresent, which answers through the
 * public statisticsAmountSuccess, getTypeIdSuccess, recordListSuccess, recordListFail and
 * showNetworkError callbacks. Kinds 7, 8 and 11 request their list straight from initData. Kinds
 * 5, 6, 9 and 13 first load code-to-name tables and request the list only from getTypeIdSuccess.
 * pageNum, searchKeyword and mType are shared by refresh, load-more, search, the type picker and
 * the AddSuccessEvent handler, and recordListSuccess reads pageNum to decide whether to replace or
 * append rows.
 */
package com.jalrator.yjstar.main.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalrator.yjstar.main.adapter.RecordListAdapter;
import com.jalrator.yjstar.main.bean.CampaignTypeBean;
import com.jalrator.yjstar.main.bean.ServiceEntity;
import com.jalrator.yjstar.main.bean.StatisticsAmountBean;
import com.jalrator.yjstar.main.event.AddSuccessEvent;
import com.jalrator.yjstar.main.present.RecordListPresent;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @method 服务记录列表、销售记录列表、体验登记列表、沟通记录列表、客户信息列表
 */
public class RecordListActivity extends BaseActivity<RecordListPresent> implements View.OnClickListener{

    /**
     * Placeholder that ImmersionBar sizes to the status bar height, so the content starts below
     * the status bar.
     */
    private View viewStatusBarBg;

    //返回按钮、标题、搜索、添加、类型选择、金额
    private ImageView ivBack;
    private TextView tvTitle,tvSearch,tvType;
    private LinearLayout llAdd,llType,llAmount;
    private EditText etSearch;
    //金额对应的金额和数值
    private TextView tvValueOne,tvAmountOne;
    private TextView tvValueTwo,tvAmountTwo;
    private TextView tvValueThree,tvAmountThree;

    //列表的下拉刷新和加载更多控件、列表控件、空布局
    private SmartRefreshLayout srlRecordList;
    private RecyclerView rvRecordList;
    private View emptyView;
    private TextView tvContent;

    //页码、每页几条
    private int pageNum = 1;
    /**
     * pageNum, just above, is the 1-based page last requested. Refresh, search, the picker and
     * AddSuccessEvent reset it to 1, load-more raises it before its request, and the failure
     * callbacks lower it again. pageSize goes with every list request, and a reply shorter than
     * pageSize turns load-more off.
     */
    private int pageSize = 10;

    private RecordListAdapter recordListAdapter;
    /**
     * Read from the "recordData" extra. The add button opens the entry screen only when this is
     * non-null, and passes it on unchanged.
     */
    private ServiceEntity mServiceEntity;//用户信息

    //当前列表的类型
    private int type;
    /**
     * phoneNumber is forwarded to the add screen. shopfrontId and waiterId scope the statistics
     * requests, and shopfrontId also scopes the warehouse and plan lists.
     */
    private String phoneNumber,shopfrontId,waiterId;

    /**
     * Channel code-to-name table, filled by getTypeId with flag 0 and applied to each row in
     * recordListSuccess.
     */
    private List<CampaignTypeBean.Data> mTypeList;
    /**
     * Type code-to-name table, filled by getTypeId with flag 1. For type 13 it also feeds the
     * picker and starts with an inserted "all" entry.
     */
    private List<CampaignTypeBean.Data> mCommunicateTypeList;
    /**
     * Index in mCommunicateTypeList that the picker opens on; for type 13, index 0 is the "all"
     * entry.
     */
    private int mPosition = 0;
    /**
     * Keyword from the last search button press. Refresh and load-more reuse it even if the text
     * box has changed since.
     */
    private String searchKeyword = "";
    /**
     * Type code filter passed to solutionList; the "all" entry carries the empty code.
     */
    private String mType = "";

    @Override
    public void bindUI(View rootView) {
        // Registers for AddSuccessEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        { //状态栏设置
            viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
            ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        }

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        llAdd = findViewById(R.id.ll_add);
        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);
        llType = findViewById(R.id.ll_type);
        tvType = findViewById(R.id.tv_type);
        llAmount = findViewById(R.id.ll_amount);
        tvValueOne = findViewById(R.id.tv_value_one);
        tvAmountOne = findViewById(R.id.tv_amount_one);
        tvValueTwo = findViewById(R.id.tv_value_two);
        tvAmountTwo = findViewById(R.id.tv_amount_two);
        tvValueThree = findViewById(R.id.tv_value_three);
        tvAmountThree = findViewById(R.id.tv_amount_three);
        srlRecordList = findViewById(R.id.srl_record_list);
        rvRecordList = findViewById(R.id.rv_record_list);
        // type must be read before the adapter is built, because the adapter receives it and
        // initData and every listener branch on it.
        type = getIntent().getIntExtra("type", 0);
        recordListAdapter = new RecordListAdapter(this, type);
        rvRecordList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Inflated without a parent. The adapter shows it while its data is empty, and initData
        // sets its text for each list kind.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_campaign, null);
        tvContent = emptyView.findViewById(R.id.tv_content);
        recordListAdapter.setEmptyView(emptyView);
        rvRecordList.setAdapter(recordListAdapter);
        // Warehouse lists (type 11) get no add button.
        llAdd.setVisibility(type == 11?View.GONE:View.VISIBLE);
    }

    @Override
    protected void initImmersionBar() {
        // White status and navigation bars with dark status icons; keyboardEnable turns on
        // ImmersionBar's soft keyboard handling.
        ImmersionBar.with(this).keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Reads type and the views found in bindUI, so bindUI must have run first.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mServiceEntity = (ServiceEntity) getIntent().getSerializableExtra("recordData");
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        shopfrontId = getIntent().getStringExtra("shopfrontId");
        waiterId = getIntent().getStringExtra("waiterId");

        // The customer list first loads channel names (flag 0); getTypeIdSuccess then requests the
        // first page.
        if (type == 5) { //客户信息列表
            tvContent.setText("暂无客户信息");
            tvTitle.setText("客户信息查询");
            //获取字段类型id
            getP().getTypeId("FWLYQD",0);
            // Current-month statistics are requested alongside the list. The reply is shown only
            // for types 5, 7 and 8.
            getP().customerStatisticsAmount(DateTimeUtils.getCurrentMonth(),shopfrontId,waiterId);

        } else if (type == 6) { //体验登记
            tvContent.setText("暂无体验登记");
            tvTitle.setText("体验登记查询");
            //获取字段类型id
            getP().getTypeId("FWLYQD",0);
        } else if (type == 7) { //销售记录
            // Sales and service lists need no code tables, so page 1 is requested at once and
            // recordListSuccess leaves row names unchanged.
            tvContent.setText("暂无销售记录");
            tvTitle.setText("销售记录查询");
            //下发查询
            getP().saleOrderList(pageNum,pageSize,searchKeyword);
            getP().saleStatisticsAmount(DateTimeUtils.getCurrentMonth(),shopfrontId,waiterId);

        } else if (type == 8) { //服务记录
            tvContent.setText("暂无服务记录");
            tvTitle.setText("服务记录查询");
            //下发查询
            getP().serviceRecordList(pageNum,pageSize,searchKeyword);
            getP().serviceStatisticsAmount(DateTimeUtils.getCurrentMonth(),shopfrontId,waiterId);

        } else if (type == 9) { //沟通记录
            // Communication records need two tables. Channel codes come first (flag 0), then
            // getTypeIdSuccess asks for communication types (flag 1), and only after that is the
            // list loaded.
            tvContent.setText("暂无沟通记录");
            tvTitle.setText("沟通记录查询");
            //获取字段类型id
            getP().getTypeId("FWGTFS",0);

        }else if (type == 11) { //仓库
            tvContent.setText("暂无仓库信息");
            tvTitle.setText("仓库信息查询");
            etSearch.setHint("请输入仓库编号或仓库名称");
            // Warehouses need no code tables and load straight away, scoped to shopfrontId.
            getP().warehouseList(pageNum,pageSize,searchKeyword,shopfrontId);

        }
        else if (type == 13) { //调理方案
            // Only plans show the type picker. The list request waits for the plan types (flag 1),
            // which getTypeIdSuccess prefixes with an "all" entry.
            llType.setVisibility(View.VISIBLE);
            tvType.setText("全部");
            tvType.setTextColor(getColor(R.color.color_222222));
            tvContent.setText("暂无方案信息");
            tvTitle.setText("调理方案查询");
            etSearch.setHint("请输入关键字");
            getP().getTypeId("FWFALX",1);
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        llType.setOnClickListener(this);
        llAdd.setOnClickListener(this);
        keyboardListener();

        // Pull-to-refresh restarts at page 1 with the last submitted keyword, so recordListSuccess
        // replaces the rows.
        srlRecordList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                if (type == 5) { //客户信息列表
                    getP().pageCustomer(pageNum,pageSize,searchKeyword);

                } else if (type == 6) { //体验登记
                    getP().communicationList(pageNum,pageSize,searchKeyword);

                } else if (type == 7) { //销售记录
                    getP().saleOrderList(pageNum,pageSize,searchKeyword);

                } else if (type == 8) { //服务记录
                    getP().serviceRecordList(pageNum,pageSize,searchKeyword);

                } else if (type == 9) { //沟通记录
                    getP().customerChatList(pageNum,pageSize,searchKeyword);
                }else if (type == 11) { //仓库
                    getP().warehouseList(pageNum,pageSize,searchKeyword,shopfrontId);
                }else if (type == 13) { //调理方案
                    getP().solutionList(pageNum,pageSize,searchKeyword,mType,shopfrontId);
                }
            }
        });
        // pageNum is raised before the request so recordListSuccess appends. On failure the
        // callbacks step it back: for example, 2 becomes 3 and returns to 2, so the next pull asks
        // for page 3 again.
        srlRecordList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                if (type == 5) { //客户信息列表
                    getP().pageCustomer(pageNum,pageSize,searchKeyword);

                } else if (type == 6) { //体验登记
                    getP().communicationList(pageNum,pageSize,searchKeyword);

                } else if (type == 7) { //销售记录
                    getP().saleOrderList(pageNum,pageSize,searchKeyword);

                } else if (type == 8) { //服务记录
                    getP().serviceRecordList(pageNum,pageSize,searchKeyword);

                } else if (type == 9) { //沟通记录
                    getP().customerChatList(pageNum,pageSize,searchKeyword);

                }else if (type == 11) { //仓库
                    getP().warehouseList(pageNum,pageSize,searchKeyword,shopfrontId);
                }else if (type == 13) { //调理方案
                    getP().solutionList(pageNum,pageSize,searchKeyword,mType,shopfrontId);
                }
            }
        });

        recordListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps repeated within NoDoubleClickUtils' window are dropped.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    //视图重叠、快速点击
                } else {
                    Intent intent;
                    // Plans open FormModeActivity with the item's id and type name, which
                    // recordListSuccess resolved from mCommunicateTypeList. Other kinds open
                    // RecordEntryActivity with the list's own type and the tapped item.
                    if(type == 13){
                        intent = new Intent(RecordListActivity.this, FormModeActivity.class);
                        intent.putExtra("id", ((ServiceEntity)recordListAdapter.getData().get(position)).getId());
                        intent.putExtra("typeName", ((ServiceEntity)recordListAdapter.getData().get(position)).getType_name());
                    }else{
                        intent = new Intent(RecordListActivity.this, RecordEntryActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("recordData", (Serializable)recordListAdapter.getData().get(position));
                    }
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public RecordListPresent newP() {
        return new RecordListPresent(this);
    }

    @Override
    public void onClick(View view) {
        // Returns early when checkDoubleClick rejects the click for this view id, so a double tap
        // does not open two screens or send two searches.
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_add: //跳转新增界面
                // A missing "recordData" extra is treated as lacking permission and only shows a
                // toast.
                if(mServiceEntity != null){
                    Intent intent = new Intent(RecordListActivity.this, RecordEntryActivity.class);
                    // Maps list kind to entry kind: 5→4, 6→0, 7→1, 8→2, 9→3, 13→12. Any other kind
                    // keeps 0, but type 11 never gets here because its add button is hidden.
                    int entryType = 0;
                    if (type == 5) { //客户信息列表
                        entryType = 4;
                    } else if (type == 6) { //体验登记
                        entryType = 0;
                    } else if (type == 7) { //销售记录
                        entryType = 1;
                    } else if (type == 8) { //服务记录
                        entryType = 2;
                    } else if (type == 9) { //新增沟通记录
                        entryType = 3;
                    }else if (type == 13) { //新增调理方案
                        entryType = 12;
                    }
                    intent.putExtra("type", entryType);
                    intent.putExtra("phoneNumber", phoneNumber);
                    intent.putExtra("recordData", mServiceEntity);
                    startActivity(intent);
                }else{
                    ToastUtils.showShort(this, "没有权限，请联系系统管理员");
                }
                break;
            case R.id.ll_type: //选择类型
                // Does nothing until the type table has arrived through getTypeIdSuccess with flag
                // 1.
                if(mCommunicateTypeList != null){
                    List<String> cList = new ArrayList<>();
                    for(CampaignTypeBean.Data data : mCommunicateTypeList){
                        cList.add(data.getName());
                    }
                    SinglePickerDialog singlePickerDialog = new SinglePickerDialog(this,cList,mPosition);
                    singlePickerDialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                        @Override
                        public void onName(int position) {
                            // Stores the pick so the dialog reopens on it, then resets to page 1
                            // so the reply replaces the rows. For example, picking index 0 for
                            // type 13 sets mType to "" and lists every plan.
                            mPosition = position;
                            mType = mCommunicateTypeList.get(position).getCode();
                            tvType.setText(mCommunicateTypeList.get(position).getName());
                            tvType.setTextColor(getColor(R.color.color_222222));
                            //重新请求
                            pageNum = 1;
                            getP().solutionList(pageNum,pageSize,searchKeyword,mType,shopfrontId);
                        }
                    });
                    singlePickerDialog.show();
                }
                break;
            case R.id.tv_search: //搜索
                // This is the only place searchKeyword is read from the text box. Trimming means "
                // abc " searches for "abc", and blank input sends an empty keyword.
                searchKeyword = etSearch.getText().toString().trim();
                pageNum = 1;
                if (type == 5) { //客户信息列表
                    getP().pageCustomer(pageNum,pageSize,searchKeyword);

                } else if (type == 6) { //体验登记
                    getP().communicationList(pageNum,pageSize,searchKeyword);

                } else if (type == 7) { //销售记录
                    getP().saleOrderList(pageNum,pageSize,searchKeyword);

                } else if (type == 8) { //服务记录
                    getP().serviceRecordList(pageNum,pageSize,searchKeyword);

                } else if (type == 9) { //沟通记录
                    getP().customerChatList(pageNum,pageSize,searchKeyword);

                }else if (type == 11) { //仓库
                    getP().warehouseList(pageNum,pageSize,searchKeyword,shopfrontId);
                }else if (type == 13) { //调理方案
                    getP().solutionList(pageNum,pageSize,searchKeyword,mType,shopfrontId);
                }
                // isHide is false when keyboardListener last saw the keyboard open, so the
                // keyboard is hidden after a search.
                if (!isHide) {
                    MatchesUtils.hideKeyboard(this);
                }
                break;
        }
    }

    /**
     * Runs on the main thread, so it may touch views. It clears the type filter, picker position
     * and keyword, then reloads page 1 so the new record appears under the default filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addSuccessEvent(AddSuccessEvent addSuccessEvent) {
        mType = "";
        mPosition = 0;
        if (type == 13) {
            tvType.setText("全部");
        }
        searchKeyword = "";
        etSearch.setText("");
        pageNum = 1;
        if (type == 5) { //客户信息列表
            getP().pageCustomer(pageNum,pageSize,searchKeyword);

        } else if (type == 6) { //体验登记
            getP().communicationList(pageNum,pageSize,searchKeyword);

        } else if (type == 7) { //销售记录
            getP().saleOrderList(pageNum,pageSize,searchKeyword);

        } else if (type == 8) { //服务记录
            getP().serviceRecordList(pageNum,pageSize,searchKeyword);

        } else if (type == 9) { //沟通记录
            getP().customerChatList(pageNum,pageSize,searchKeyword);

        }else if (type == 11) { //仓库
            getP().warehouseList(pageNum,pageSize,searchKeyword,shopfrontId);
        }else if (type == 13) { //调理方案
            getP().solutionList(pageNum,pageSize,searchKeyword,mType,shopfrontId);
        }
    }

    /**
     * 获取统计数据
     * @param data
     */
    public void statisticsAmountSuccess(StatisticsAmountBean.Data data) {
        // A null reply leaves the statistics row as it was. Only types 5, 7 and 8 request
        // statistics, and each fills the three label/value pairs from its own fields.
        if(data != null){
            llAmount.setVisibility(View.VISIBLE);
            if (type == 5) { //客户信息列表
                tvAmountOne.setText("累计客户总量(人)");
                tvAmountTwo.setText("当月新增客户(人)");
                tvAmountThree.setText("上月新增客户(人)");
                tvValueOne.setText(data.getTotal());
                tvValueTwo.setText(data.getThis_month_count());
                tvValueThree.setText(data.getLast_month_count());
                tvValueThree.setTextColor(getColor(R.color.color_FF8C4E));
            } else if (type == 7) { //销售记录
                tvAmountOne.setText("当月销售单数(单)");
                tvAmountTwo.setText("当月应收总额(元)");
                tvAmountThree.setText("当月实收总额(元)");
                tvValueOne.setText(data.getOrder_count());
                tvValueTwo.setText(data.getThis_month_amount_receivable());
                tvValueThree.setText(data.getThis_month_total_amount());
                tvValueOne.setTextColor(getColor(R.color.color_199EA8));
            } else if (type == 8) { //服务记录
                tvAmountOne.setText("累计服务总量(单)");
                tvAmountTwo.setText("当月服务客户(人)");
                tvAmountThree.setText("当月服务单数(单)");
                tvValueOne.setText(data.getTotal());
                tvValueTwo.setText(data.getCustomer_count());
                tvValueThree.setText(data.getThis_month_total_count());
            }
        }
    }

    /**
     * 获取分类
     * @param data
     * @param typeId
     */
    public void getTypeIdSuccess(List<CampaignTypeBean.Data> data, int typeId) {
        // Flag 1 stores the type table and any other flag stores the channel table. The list is
        // kept as given, and for plans an "all" entry with an empty code is put in front, which
        // shifts every picker position by one.
        if(typeId == 1){
            mCommunicateTypeList = data;
            if(type == 13){
                CampaignTypeBean campaignTypeBean = new CampaignTypeBean();
                CampaignTypeBean.Data all = campaignTypeBean.new Data();
                all.setCode("");
                all.setName("全部");
                mCommunicateTypeList.add(0,all);
            }
        }else{
            mTypeList = data;
        }

        // Each kind chains to its next step. Types 5, 6 and 13 load the list now. Type 9 asks for
        // communication types when the channel table (flag 0) arrives, and loads the list only
        // once both tables are in.
        if (type == 5) { //客户信息列表
            getP().pageCustomer(pageNum,pageSize,searchKeyword);
        } else if (type == 6) { //体验登记
            getP().communicationList(pageNum,pageSize,searchKeyword);
        } else if (type == 9) { //沟通记录
            if(typeId == 1){//刷新列表
                getP().customerChatList(pageNum,pageSize,searchKeyword);
            }else{//获取沟通类型
                getP().getTypeId("FWGTLX",1);
            }
        }  else if (type == 13) { //调理方案
            getP().solutionList(pageNum,pageSize,searchKeyword,mType,shopfrontId);
        }
    }

    /**
     * 获取列表数据
     * @param data
     */
    public void recordListSuccess(List<ServiceEntity> data) {
        // Both indicators are finished, whichever action started the request.
        srlRecordList.finishRefresh();
        srlRecordList.finishLoadMore();
        //渠道转换
        for(int i = 0;i < data.size();i++){
            // Resolves codes to names by turning each row's channel and type into strings and
            // comparing them with each code; for example, channel 2 matches code "2". Rows with no
            // match keep their existing names.
            if(mTypeList != null){
                for(CampaignTypeBean.Data dataC:mTypeList){
                    if(dataC.getCode().equals(data.get(i).getChannel() + "")){
                        data.get(i).setChannel_name(dataC.getName());
                    }
                }
            }
            if(mCommunicateTypeList != null){
                for(CampaignTypeBean.Data dataData:mCommunicateTypeList){
                    if(dataData.getCode().equals(data.get(i).getType() + "")){
                        data.get(i).setType_name(dataData.getName());
                    }
                }
            }
        }
        // Page 1 (from first load, refresh, search, picker or event) replaces the rows; higher
        // pages are appended.
        if (pageNum == 1) {
            recordListAdapter.setNewData(data);
        } else {
            recordListAdapter.addData(data);
        }
        // A full page may mean more rows exist. With pageSize 10, a reply of 10 rows keeps
        // load-more on, and a reply of 7 turns it off.
        if (data.size() >= pageSize) {
            srlRecordList.setEnableLoadMore(true);
        } else {
            srlRecordList.setEnableLoadMore(false);
        }
    }

    /**
     * 获取列表数据失败
     * @param message
     */
    public void recordListFail(String message) {
        srlRecordList.finishRefresh();
        srlRecordList.finishLoadMore();
        // Undoes load-more's increment so a retry asks for the same page; page 1 stays as it is.
        if (pageNum > 1) {
            pageNum--;
        }
        ToastUtils.showShort(this, message);
    }

    /**
     * 网络请求失败
     */
    public void showNetworkError(){
        srlRecordList.finishRefresh();
        srlRecordList.finishLoadMore();
        // Same rollback as recordListFail, but with a fixed network error message.
        if (pageNum > 1) {
            pageNum--;
        }
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    /**
     * True while keyboardListener judges the soft keyboard hidden; the search button reads it to
     * decide whether to hide the keyboard.
     */
    private boolean isHide = false;
    //监听是否键盘弹出
    private void keyboardListener() {
        final View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                // heightDiff is the part of the window below the visible frame. For example, a
                // root of 2000 px with a visible bottom of 1200 gives 800, which exceeds 15%
                // (300), so the keyboard counts as shown and isHide becomes false; a gap of 100
                // would set it true.
                int heightDiff = rootView.getRootView().getHeight() - r.bottom;
                // 若 heightDiff 大于当前屏幕高度的15%，可认为键盘弹出
                if (heightDiff > rootView.getRootView().getHeight() * 0.15) {
                    if (isHide) {
                        isHide = false;
                    }
                }else{
                    if (isHide) {
                    }else{
                        isHide = true;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters here so no AddSuccessEvent reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_list;
    }
}
