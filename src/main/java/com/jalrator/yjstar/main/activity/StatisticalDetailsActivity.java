/*
 * Shows one of four statistics screens, chosen by the integer intent extra "type", filtered by
 * month, store and technician. initData reads the extras and issues the first requests through
 * getP(). Each filter change, in onClick or in a picker callback, updates mMonth, shopId or
 * waiterId and re-issues that type's set of requests. Results come back through the public
 * *Success methods, which fill the summary tiles and build MPAndroidChart charts: a combined
 * bar-and-line trend, a grouped bar chart, a horizontal top-ten bar chart and a pie with a legend
 * list. For types 1 and 4 the code list in mTypeList must be loaded first, because pie slice names
 * and one tile label are looked up in it.
 */
package com.jalrator.yjstar.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.adapter.PieListAdapter;
import com.jalrator.yjstar.main.bean.CampaignTypeBean;
import com.jalrator.yjstar.main.bean.CustomerChannelBean;
import com.jalrator.yjstar.main.bean.ServiceEntity;
import com.jalrator.yjstar.main.bean.StatisticsAmountBean;
import com.jalrator.yjstar.main.bean.StatisticsChartBean;
import com.jalrator.yjstar.main.bean.StatisticsTopBean;
import com.jalrator.yjstar.main.present.StatisticalDetailsPresent;
import com.jalrator.yjstar.main.widget.RoundBarChartRenderer;
import com.jalrator.yjstar.main.widget.SalePopupWindow;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.main.widget.YearMonthDialog;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Single screen for all four statistics types; it is its own click listener for the back button
 * and the three filter rows registered in setListener.
 */
public class StatisticalDetailsActivity extends BaseActivity<StatisticalDetailsPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private HorizontalBarChart horizontalChart;
    private PieChart pieChart;
    private CombinedChart combinedChart;
    private BarChart barChart;
    private LinearLayout llServiceDate;
    private TextView tvServiceDate;
    private LinearLayout llServiceStore;
    private TextView tvServiceStore;
    private LinearLayout llServiceTechnician;
    private TextView tvServiceTechnician;
    /**
     * An empty id stands for the "全部" (all) choice, the same id given to the entry prepended in
     * pageShopFrontSuccess and pageWaiterSuccess.
     */
    private String shopId = ""; // 门店id
    private String waiterId = ""; // 美容师id

    /**
     * Six value/label tile pairs filled in statisticsAmountSuccess; the fifth and sixth tiles are
     * made visible only in the type 2 branch.
     */
    private TextView tvValueOne;
    private TextView tvAmountOne;
    private TextView tvValueTwo;
    private TextView tvAmountTwo;
    private TextView tvValueThree;
    private TextView tvAmountThree;
    private TextView tvValueFour;
    private TextView tvAmountFour;
    private TextView tvValueFive;
    private TextView tvAmountFive;
    private TextView tvValueSix;
    private TextView tvAmountSix;

    /**
     * Besides the titles, this selects which requests are sent and which callbacks build charts;
     * it is 0 when the extra is absent, and then no branch in initData runs.
     */
    private int type; // 1客户 2销售 3服务 4方案
    private View viewChart;
    /**
     * Month string shown in tvServiceDate and sent with every statistics request; it starts at
     * DateTimeUtils.getCurrentMonth() and is replaced by the YearMonthDialog choice.
     */
    private String mMonth;
    private TextView tvChartOne;
    private TextView tvChartTwo;
    private TextView tvNoData;
    /**
     * Code-to-name list from getTypeIdSuccess; stays null until that arrives, and while it is null
     * customerChannelSuccess ignores its input.
     */
    private List<CampaignTypeBean.Data> mTypeList;
    private LinearLayout llAmountTwo;
    private RelativeLayout rlAmountFive;
    private RelativeLayout rlAmountSix;
    private RecyclerView rvPie;
    private LinearLayout llPie;
    /**
     * Legend list beside the pie chart; attached once in bindUI, and initPieChart only hands it
     * new type, total and data.
     */
    private PieListAdapter pieListAdapter;

    /**
     * With the default 0 (extra missing) the store picker stays closed but the technician picker
     * is allowed, since only 9 opens the first and only 1 blocks the second.
     */
    private int loginPermission; // 1没有权限 9有权限

    @Override
    public int getLayoutId() {
        return R.layout.activity_statistical_details;
    }

    @Override
    public void bindUI(View rootView) {
        //设置共同沉浸式样式
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        horizontalChart = (HorizontalBarChart) findViewById(R.id.horizontal_chart);
        pieChart = (PieChart) findViewById(R.id.pie_chart);
        combinedChart = (CombinedChart) findViewById(R.id.combined_chart);
        barChart = (BarChart) findViewById(R.id.bar_chart);
        llServiceDate = (LinearLayout) findViewById(R.id.ll_service_date);
        tvServiceDate = (TextView) findViewById(R.id.tv_service_date);
        llServiceStore = (LinearLayout) findViewById(R.id.ll_service_store);
        tvServiceStore = (TextView) findViewById(R.id.tv_service_store);
        llServiceTechnician = (LinearLayout) findViewById(R.id.ll_service_technician);
        tvServiceTechnician = (TextView) findViewById(R.id.tv_service_technician);

        tvValueOne = (TextView) findViewById(R.id.tv_value_one);
        tvAmountOne = (TextView) findViewById(R.id.tv_amount_one);
        tvValueTwo = (TextView) findViewById(R.id.tv_value_two);
        tvAmountTwo = (TextView) findViewById(R.id.tv_amount_two);
        tvValueThree = (TextView) findViewById(R.id.tv_value_three);
        tvAmountThree = (TextView) findViewById(R.id.tv_amount_three);
        tvValueFour = (TextView) findViewById(R.id.tv_value_four);
        tvAmountFour = (TextView) findViewById(R.id.tv_amount_four);
        tvChartOne = (TextView) findViewById(R.id.tv_chart_one);
        tvChartTwo = (TextView) findViewById(R.id.tv_chart_two);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        llAmountTwo = (LinearLayout) findViewById(R.id.ll_amount_two);
        rlAmountFive = (RelativeLayout) findViewById(R.id.rl_amount_five);
        tvValueFive = (TextView) findViewById(R.id.tv_value_five);
        tvAmountFive = (TextView) findViewById(R.id.tv_amount_five);
        rlAmountSix = (RelativeLayout) findViewById(R.id.rl_amount_six);
        tvValueSix = (TextView) findViewById(R.id.tv_value_six);
        tvAmountSix = (TextView) findViewById(R.id.tv_amount_six);
        viewChart = (View) findViewById(R.id.view_chart);
        llPie = (LinearLayout) findViewById(R.id.ll_pie);
        rvPie = (RecyclerView) findViewById(R.id.rv_pie);
        pieListAdapter = new PieListAdapter(this);
        rvPie.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvPie.setAdapter(pieListAdapter);
    }

    @Override
    protected void initImmersionBar() {
        //设置共同沉浸式样式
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
        //默认当前月份
        mMonth = DateTimeUtils.getCurrentMonth();
        tvServiceDate.setText(mMonth);
        tvServiceDate.setTextColor(getColor(R.color.color_222222));

        type = getIntent().getIntExtra("type", 0);
        shopId = getIntent().getStringExtra("shopfrontId");
        waiterId = getIntent().getStringExtra("waiterId");
        loginPermission = getIntent().getIntExtra("loginPermission", 0);
        // Category 0 makes pageShopFrontSuccess and pageWaiterSuccess only set the label of the
        // current choice; 1 would also open a picker.
        getP().pageShopFront(0);
        getP().pageWaiter(shopId, 0);
        if (type == 1) {
            tvTitle.setText("客户统计");
            tvChartOne.setText("新增客户来源渠道占比图");
            tvChartTwo.setText("近12个月新增客户（数量）趋势图");
            getP().customerStatisticsChart(mMonth, shopId, waiterId); // 图表
            // For type 1 the summary and channel requests are not sent here but in
            // getTypeIdSuccess, so the code list is loaded before the third tile label and pie
            // names are resolved.
            getP().getTypeId("FWLYQD");
        } else if (type == 2) {
            tvTitle.setText("销售统计");
            tvChartOne.setText("人员销售额（实收）TOP10");
            tvChartTwo.setText("近12个月销售额（实收）趋势图");
            getP().saleStatisticsChart(mMonth, shopId, waiterId); // 图表
            getP().saleStatisticsAmount(mMonth, shopId, waiterId); // 汇总数据
            getP().saleStatisticsTop(mMonth, shopId, waiterId); // top排行榜
        } else if (type == 3) {
            tvTitle.setText("服务统计");
            tvChartOne.setText("人员服务单量（单数）TOP10");
            tvChartTwo.setText("近12个月服务单量趋势图");
            getP().serviceStatisticsChart(mMonth, shopId, waiterId); // 图表
            getP().serviceStatisticsAmount(mMonth, shopId, waiterId); // 汇总数据
            getP().serviceStatisticsTop(mMonth, shopId, waiterId); // top排行榜
        } else if (type == 4) {
            tvTitle.setText("方案统计");
            tvChartOne.setText("方案类型占比");
            tvChartTwo.setText("近12个月新增方案（数量）趋势图");
            // Type 4 has no technician filter and drops the second tile; its requests take only
            // month and store.
            llServiceTechnician.setVisibility(View.GONE);
            llAmountTwo.setVisibility(View.GONE);
            getP().solutionStatisticsChart(mMonth, shopId); // 图表
            getP().solutionStatisticsAmount(mMonth, shopId); // 汇总数据
            // Here only the pie request waits for getTypeIdSuccess; the summary does not need the
            // code list for type 4.
            getP().getTypeId("FWFALX");
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        llServiceDate.setOnClickListener(this);
        llServiceStore.setOnClickListener(this);
        llServiceTechnician.setOnClickListener(this);
    }

    @Override
    public StatisticalDetailsPresent newP() {
        // Builds the presenter bound to this activity; its callbacks land on the public methods
        // further down.
        return new StatisticalDetailsPresent(this);
    }

    /**
     * Grouped two-series bar chart for the sales trend: blue bars from Y2 and green bars from Y,
     * one group per X entry; a tap on a bar with a positive value opens a SalePopupWindow anchored
     * on viewChart.
     */
    private void initBarChart(StatisticsChartBean.Data data) {
        barChart.getDescription().setEnabled(false);
        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setPinchZoom(true);
        // 设置Y轴的值
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGridColor(context.getColor(R.color.color_DCDCDC));
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setTextColor(context.getColor(R.color.color_999999));
        leftAxis.setTextSize(10f);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(context.getColor(R.color.color_DCDCDC));
        leftAxis.setZeroLineWidth(0.5f);
        // Pins the value axis at zero so bars grow from the baseline rather than from an
        // automatically chosen minimum.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        //去掉顶部的图例指示
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(context.getColor(R.color.color_999999));
        xAxis.setTextSize(10f);
        // Centered labels with granularity 1 place one label in the middle of each one-unit-wide
        // group laid out by groupBars below.
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularity(1);
        xAxis.setAxisMinimum(0);
        xAxis.setLabelCount(data.getX().length);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置X轴的位置
        ArrayList<String> xValueList = new ArrayList<>();
        // Only even indices keep their text and odd ones become "", so with 12 months labels
        // appear for indices 0, 2, 4, 6, 8 and 10.
        for (int i = 0; i < data.getX().length; i++) {
            xValueList.add(i % 2 == 0 ? data.getX()[i] : "");
        }
        // 设置X轴标签
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xValueList));

        List<BarEntry> entries1 = new ArrayList<>();
        List<BarEntry> entries2 = new ArrayList<>();

        // Both series use the array index as x and parse each string with Float.parseFloat, which
        // throws NumberFormatException on a non-numeric value.
        for (int i = 0; i < data.getY2().length; i++) {
            entries1.add(new BarEntry(i, Float.parseFloat(data.getY2()[i])));
        }
        for (int i = 0; i < data.getY().length; i++) {
            entries2.add(new BarEntry(i, Float.parseFloat(data.getY()[i])));
        }

        List<IBarDataSet> barDataSetList = new ArrayList<>();
        BarDataSet set1 = new BarDataSet(entries1, "barDataOne");
        set1.setColor(context.getColor(R.color.color_397FE8));
        set1.setHighlightEnabled(true);// 允许单击
        set1.setDrawValues(false);
        BarDataSet set2 = new BarDataSet(entries2, "barDataTwo");
        set2.setColor(context.getColor(R.color.color_1CBD60));
        set2.setHighlightEnabled(true);// 允许单击
        set2.setDrawValues(false);
        barDataSetList.add(set1);
        barDataSetList.add(set2);
        BarData barData = new BarData(barDataSetList);
        barData.setBarWidth((float) 0.7 / 2);
        barChart.setData(barData);
        // Group width = 2 × 0.35 (bar width) + 0 (bar space) + 0.3 (group space) = 1.0, so group i
        // covers x from i to i + 1 and lines up with the integer label steps.
        barChart.groupBars(0f, 0.3f, 0f);// 设置两组组合柱状图的显示距离
        barChart.invalidate();

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // e表示选中点 ,Highlight 一个对象，包含有XIndex,DataSetIndex 以及Y轴的值
                if (e.getY() > 0) {
                    // groupBars moves each entry off its index: in group i the Y2 bar sits at i +
                    // 0.325 and the Y bar at i + 0.675, so floor gives back i, e.g. 3.675 → 3, for
                    // indexing X, Y2 and Y.
                    int xIndex = (int) Math.floor(e.getX());
                    String month = data.getX()[xIndex];
                    String order = data.getY2()[xIndex];
                    String amount = data.getY()[xIndex];
                    new SalePopupWindow(StatisticalDetailsActivity.this, month, order, amount)
                            .showPopup(viewChart);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Top-ten ranking bar chart for types 2 and 3, built from the waiter name list and the
     * matching value list.
     */
    private void initHorizontalBarChart(StatisticsTopBean.TopData topData) {
        horizontalChart.setRenderer(new RoundBarChartRenderer(horizontalChart, horizontalChart.getAnimator(),
                horizontalChart.getViewPortHandler()));
        horizontalChart.setDrawBarShadow(false);
        horizontalChart.setDrawValueAboveBar(true);
        horizontalChart.getDescription().setEnabled(false);
        horizontalChart.setTouchEnabled(false);
        horizontalChart.setDragEnabled(false);
        horizontalChart.setScaleEnabled(false);
        horizontalChart.setPinchZoom(false);
        YAxis rightAxis = horizontalChart.getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setGridColor(context.getColor(R.color.color_DCDCDC));
        rightAxis.setGridLineWidth(0.5f);
        rightAxis.setTextColor(context.getColor(R.color.color_999999));
        rightAxis.setTextSize(10f);
        rightAxis.setDrawZeroLine(true);
        rightAxis.setZeroLineColor(context.getColor(R.color.color_DCDCDC));
        rightAxis.setZeroLineWidth(0.5f);
        rightAxis.setAxisMinimum(0f);

        YAxis leftAxis = horizontalChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setEnabled(false);
        //去掉顶部的图例指示
        Legend legend = horizontalChart.getLegend();
        legend.setEnabled(false);

        XAxis horizontalXAxis = horizontalChart.getXAxis();
        horizontalXAxis.setDrawGridLines(false);
        horizontalXAxis.setTextColor(context.getColor(R.color.color_999999));
        horizontalXAxis.setTextSize(10f);
        horizontalXAxis.setLabelCount(topData.getWaiterNameList().size());
        // Names are reversed, so list element 0 gets the highest x index; values are reversed the
        // same way below, so each bar keeps its own name.
        List<String> waiterList = new ArrayList<>();
        for (int i = 0; i < topData.getWaiterNameList().size(); i++) {
            waiterList.add(topData.getWaiterNameList().get(topData.getWaiterNameList().size() - 1 - i));
        }
        horizontalXAxis.setValueFormatter(new IndexAxisValueFormatter(waiterList)); // 设置X轴标签
        // With one name, only the tick at exactly 0 shows it and any other tick the axis places
        // stays blank.
        if (waiterList.size() == 1) {
            horizontalXAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return value == 0 ? waiterList.get(0) : "";
                }
            });
        }
        horizontalXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置X轴的位置

        //添加数据 实收金额  服务单数
        List<BarEntry> barEntryList = new ArrayList<>();
        List<Integer> colorValueList = new ArrayList<>();

        // Type 2 ranks by the actual-received amount list and type 3 by the service order count
        // list.
        List<String> serviceAmountList = null;
        if (type == 2) {
            serviceAmountList = topData.getTotalAmountActuallyList(); // 实收金额
        } else if (type == 3) {
            serviceAmountList = topData.getServiceRecordCountList(); // 服务单数
        }
        // Leaves room on the right for the value text drawn past the bar end, 5 per character of
        // list element 0, e.g. "12345.6" (7 chars) → 35.
        horizontalChart.setExtraRightOffset(serviceAmountList.get(0).length() * 5);
        for (int i = 0; i < serviceAmountList.size(); i++) {
            barEntryList.add(new BarEntry(i, Float.parseFloat(serviceAmountList.get(serviceAmountList.size() - 1 - i))));
            // Because of the reversal, index size-1 is list element 0. With 5 entries, i = 4, 3, 2
            // get the first three colors and i = 0, 1 the default; with 2 entries i = 1 is first,
            // i = 0 second, and the third color is never used.
            if (i == serviceAmountList.size() - 1) {
                colorValueList.add(getColor(R.color.color_FA6A57)); // 冠军
            } else if (i == serviceAmountList.size() - 2) {
                colorValueList.add(getColor(R.color.color_FF8C4E)); // 亚军
            } else if (i == serviceAmountList.size() - 3) {
                colorValueList.add(getColor(R.color.color_75C6AB)); // 季军
            } else {
                colorValueList.add(getColor(R.color.color_4595EA)); // 默认颜色
            }
        }
        BarDataSet barDataSet = new BarDataSet(barEntryList, "");
        barDataSet.setColors(colorValueList); // 设置颜色
        barDataSet.setValueTextSize(10);
        barDataSet.setValueTextColor(getColor(R.color.color_666666));
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Type 2 shows the float as is (1200 → "1200.0"), other types cut it to an int
                // (17.0 → "17").
                return type == 2 ? value + "" : (int) value + "";
            }
        });
        BarData barData = new BarData(barDataSet);
        // The bar width grows with the number of names: the count and "10" are passed as strings
        // to MatchesUtils.division, and the returned string must parse as a float.
        barData.setBarWidth(Float.parseFloat(MatchesUtils.division(topData.getWaiterNameList().size() + "", "10")));
        horizontalChart.setData(barData);
        horizontalChart.invalidate();
    }

    /**
     * 设置饼状图
     */
    private void initPieChart(List<CustomerChannelBean.CustomerChannel> data) {
        pieChart.getLegend().setEnabled(false); // 隐藏Legend
        //描述信息
        pieChart.getDescription().setEnabled(false);
        // 设置触摸手势
        pieChart.setTouchEnabled(false);
        // 设置圆盘是否可以旋转
        pieChart.setRotationEnabled(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(70);
        pieChart.setHoleColor(context.getColor(R.color.color_66FFFFFF));
        List<PieEntry> entryList = new ArrayList<>();
        List<Integer> sliceColors = new ArrayList<>();
        //设置显示颜色值
        int colorValue[] = new int[]{
                R.color.color_397FE8,
                R.color.color_9E4DFF,
                R.color.color_FF4242,
                R.color.color_FF8E00,
                R.color.color_1CBD60,
                R.color.color_FED89A,
        };
        int total = 0;
        for (CustomerChannelBean.CustomerChannel source : data) {
            // Slices get empty labels; the names set in customerChannelSuccess appear in the
            // legend list instead.
            entryList.add(new PieEntry(source.getValue(), ""));
            // The channel or type code is used as an index into colorValue, so codes must lie in
            // 0–5 or the array access throws ArrayIndexOutOfBoundsException.
            sliceColors.add(getColor(colorValue[type == 1 ? source.getChannel() : source.getType()]));
            total += source.getValue();
        }

        PieDataSet pieDataSet = new PieDataSet(entryList, "");
        pieDataSet.setColors(sliceColors);
        pieDataSet.setDrawValues(false); // 是否显示数值
        PieData pieData = new PieData(pieDataSet);
        pieChart.setData(pieData);
        pieChart.invalidate();

        pieListAdapter.setType(type);
        // The total is the sum of all slice values, handed to the adapter together with the type
        // and the list.
        pieListAdapter.setTotal(total);
        pieListAdapter.setNewData(data);
    }

    /**
     * Twelve-month trend, drawn as bars and a line over the same Y values; statisticsChartSuccess
     * uses it for every type.
     */
    private void initChart(CombinedChart combinedChart,StatisticsChartBean.Data data) {
        combinedChart.getDescription().setEnabled(false);
        combinedChart.setTouchEnabled(true);
        combinedChart.setDragEnabled(false);
        combinedChart.setScaleEnabled(false);
        combinedChart.setPinchZoom(true);
        // 设置Y轴的值
        YAxis leftAxis = combinedChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGridColor(context.getColor(R.color.color_DCDCDC));
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setTextColor(context.getColor(R.color.color_999999));
        leftAxis.setTextSize(10f);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(context.getColor(R.color.color_DCDCDC));
        leftAxis.setZeroLineWidth(0.5f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = combinedChart.getAxisRight();
        rightAxis.setEnabled(false);
        //去掉顶部的图例指示
        Legend legend = combinedChart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setDrawGridLines(false);
        // Half a unit of padding on each side keeps the first and last bars, centered on 0 and
        // n-1, fully inside the chart, e.g. 12 months → -0.5 to 11.5.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum(data.getX().length - 0.5f);
        xAxis.setTextColor(context.getColor(R.color.color_999999));
        xAxis.setTextSize(10f);
        // Asks for about half as many labels as months (12 → 6); the formatter below writes text
        // only at even whole values, e.g. 0, 2, 4, and "" at every other value, fractional ones
        // included.
        xAxis.setLabelCount(data.getX().length / 2);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置X轴的位置
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return value % 2 == 0 ? data.getX()[(int) value] : "";
            }
        });
        // Bars are added before the line; CombinedChart's default draw order still paints the line
        // over the bars.
        CombinedData combineData = new CombinedData();
        combineData.setData(generateBarData(data));
        combineData.setData(generateLineData(data));
        combinedChart.setData(combineData);
        combinedChart.invalidate();
    }

    /**
     * Line series over the same Y values as the bars, so it runs through the bar tops; it carries
     * the chart's only value labels.
     */
    private LineData generateLineData(StatisticsChartBean.Data data) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < data.getY().length; i++) {
            entries.add(new Entry(i, Float.parseFloat(data.getY()[i])));
        }
        LineDataSet set = new LineDataSet(entries, "lineData");
        set.setColor(context.getColor(R.color.color_1CBD60));
        set.setCircleColor(context.getColor(R.color.color_1CBD60));
        set.setCircleHoleColor(context.getColor(R.color.color_1CBD60));
        set.setValueTextColor(context.getColor(R.color.color_666666));
        set.setValueTextSize(10f);
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return type == 2 ? value + "" : (int) value + "";
            }
        });
        // Cubic Bezier mode smooths the line between monthly points; highlighting is off, so taps
        // on this chart select nothing.
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setLineWidth(2f); //设置线宽
        set.setHighlightEnabled(false);

        LineData lineData = new LineData();
        lineData.addDataSet(set);
        return lineData;
    }

    /**
     * Bar layer of the trend chart: one blue bar per Y value, with no value text and no highlight.
     */
    private BarData generateBarData(StatisticsChartBean.Data data) {
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < data.getY().length; i++) {
            entries.add(new BarEntry(i, Float.parseFloat(data.getY()[i])));
        }
        BarDataSet set = new BarDataSet(entries, "barData");
        set.setColor(context.getColor(R.color.color_397FE8));
        set.setHighlightEnabled(false);// 禁止单击
        set.setDrawValues(false);
        BarData barData = new BarData();
        barData.addDataSet(set);
        return barData;
    }

    @Override
    public void onClick(View v) {
        // A false result from NoDoubleClickUtils.checkDoubleClick for this view id drops the click
        // before any branch runs.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_service_date:
                // The dialog opens on the current mMonth; a picked month is stored and that type's
                // full set of requests is re-sent with the current store and technician.
                YearMonthDialog yearMonthDialog = new YearMonthDialog(this, mMonth);
                yearMonthDialog.setOnDateListener(new YearMonthDialog.OnDateListener() {
                    @Override
                    public void onDate(String month) {
                        mMonth = month;
                        tvServiceDate.setText(mMonth);
                        tvServiceDate.setTextColor(getColor(R.color.color_222222));
                        // Unlike initData, type 1 here asks for the summary and channels directly,
                        // relying on mTypeList having been loaded when the screen opened.
                        if (type == 1) {
                            getP().customerStatisticsChart(mMonth, shopId, waiterId); // 图表
                            getP().customerStatisticsAmount(mMonth, shopId, waiterId); // 汇总数据
                            getP().customerChannel(mMonth, shopId, waiterId); // 饼图
                        } else if (type == 2) {
                            getP().saleStatisticsChart(mMonth, shopId, waiterId); // 图表
                            getP().saleStatisticsAmount(mMonth, shopId, waiterId); // 汇总数据
                            getP().saleStatisticsTop(mMonth, shopId, waiterId); // top排行榜
                        } else if (type == 3) {
                            getP().serviceStatisticsChart(mMonth, shopId, waiterId); // 图表
                            getP().serviceStatisticsAmount(mMonth, shopId, waiterId); // 汇总数据
                            getP().serviceStatisticsTop(mMonth, shopId, waiterId); // top排行榜
                        } else if (type == 4) {
                            getP().solutionStatisticsChart(mMonth, shopId); // 图表
                            getP().solutionStatisticsAmount(mMonth, shopId); // 汇总数据
                            getP().solutionType(mMonth, shopId); // 饼图
                        }
                    }
                });
                yearMonthDialog.show();
                break;
            case R.id.ll_service_store:
                // Only permission 9 loads the stores with category 1, which makes
                // pageShopFrontSuccess open the picker.
                if (loginPermission == 9) {
                    getP().pageShopFront(1);
                }
                break;
            case R.id.ll_service_technician:
                // Permission 1 ignores the tap. Otherwise a store must be chosen first, because
                // the technician list is requested per shopId; the "全部" store (empty id) only
                // shows a toast.
                if (loginPermission == 1) {
                    return;
                }
                if (TextUtils.isEmpty(shopId)) {
                    ToastUtils.showShort(this, "请选择服务门店");
                } else {
                    getP().pageWaiter(shopId, 1);
                }

                break;
        }
    }

    /**
     * Needs both X and Y; Y2 is not used by the combined chart. If the check fails, the chart's
     * visibility and contents stay as they were.
     */
    public void statisticsChartSuccess(StatisticsChartBean.Data data) {
        if (data != null && data.getX() != null && data.getY() != null) {
            combinedChart.setVisibility(View.VISIBLE);
            initChart(combinedChart, data);
        }
    }

    /**
     * Also needs Y2 for the second bar series; viewChart is shown as well because the tap popup is
     * anchored on it.
     */
    public void saleStatisticsChartSuccess(StatisticsChartBean.Data data) {
        if (data != null && data.getX() != null && data.getY() != null && data.getY2() != null) {
            viewChart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.VISIBLE);
            initBarChart(data);
        }
    }

    /**
     * Prepends a "全部" entry with id "" to the list it receives, so records and name share indices
     * and picker index i maps to records.get(i).
     */
    public void pageShopFrontSuccess(List<ServiceEntity> records, int category) {
        if (records != null && records.size() > 0) {
            ServiceEntity serviceEntity = new ServiceEntity();
            serviceEntity.setId("");
            serviceEntity.setName("全部");
            records.add(0, serviceEntity);
            List<String> name = new ArrayList<>();
            int indexDefault = 0;
            // The entry whose id equals shopId sets the label and the picker's start index; if
            // none matches, the index stays 0 ("全部") and the label is left as it was.
            for (int i = 0; i < records.size(); i++) {
                name.add(records.get(i).getName());
                if (shopId.equals(records.get(i).getId())) {
                    tvServiceStore.setText(records.get(i).getName());
                    tvServiceStore.setTextColor(getColor(R.color.color_222222));
                    indexDefault = i;
                }
            }
            // Category 0 (the initial load) stops here; only category 1 opens the picker.
            if (category == 1) {
                SinglePickerDialog singlePickerDialog = new SinglePickerDialog(this, name, indexDefault);
                singlePickerDialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                    @Override
                    public void onName(int i) {
                        shopId = records.get(i).getId();
                        tvServiceStore.setText(name.get(i));
                        tvServiceStore.setTextColor(getColor(R.color.color_222222));
                        // A new store resets the technician to "全部" with an empty id, so later
                        // requests do not carry a technician picked under the previous store.
                        waiterId = "";
                        tvServiceTechnician.setText("全部");
                        tvServiceTechnician.setTextColor(getColor(R.color.color_222222));
                        // StatisticalDetailsActivity.this.type names the field explicitly from
                        // inside the anonymous listener.
                        if (StatisticalDetailsActivity.this.type == 1) {
                            getP().customerStatisticsChart(mMonth, shopId, waiterId); // 图表
                            getP().customerStatisticsAmount(mMonth, shopId, waiterId); // 汇总数据
                            getP().customerChannel(mMonth, shopId, waiterId); // 饼图
                        } else if (StatisticalDetailsActivity.this.type == 2) {
                            getP().saleStatisticsChart(mMonth, shopId, waiterId); // 图表
                            getP().saleStatisticsAmount(mMonth, shopId, waiterId); // 汇总数据
                            getP().saleStatisticsTop(mMonth, shopId, waiterId); // top排行榜
                        } else if (StatisticalDetailsActivity.this.type == 3) {
                            getP().serviceStatisticsChart(mMonth, shopId, waiterId); // 图表
                            getP().serviceStatisticsAmount(mMonth, shopId, waiterId); // 汇总数据
                            getP().serviceStatisticsTop(mMonth, shopId, waiterId); // top排行榜
                        } else if (StatisticalDetailsActivity.this.type == 4) {
                            getP().solutionStatisticsChart(mMonth, shopId); // 图表
                            getP().solutionStatisticsAmount(mMonth, shopId); // 汇总数据
                            getP().solutionType(mMonth, shopId); // 饼图
                        }
                    }
                });
                singlePickerDialog.show();
            }
        }
    }

    /**
     * Same flow as pageShopFrontSuccess, for technicians matched against waiterId.
     */
    public void pageWaiterSuccess(List<ServiceEntity> records, int category) {
        if (records != null && records.size() > 0) {
            ServiceEntity serviceEntity = new ServiceEntity();
            serviceEntity.setId("");
            serviceEntity.setName("全部");
            records.add(0, serviceEntity);
            List<String> name = new ArrayList<>();
            int indexDefault = 0;
            for (int i = 0; i < records.size(); i++) {
                name.add(records.get(i).getName());
                if (waiterId.equals(records.get(i).getId())) {
                    tvServiceTechnician.setText(records.get(i).getName());
                    tvServiceTechnician.setTextColor(getColor(R.color.color_222222));
                    indexDefault = i;
                }
            }
            if (category == 1) {
                SinglePickerDialog singlePickerDialog = new SinglePickerDialog(this, name, indexDefault);
                singlePickerDialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                    @Override
                    public void onName(int i) {
                        waiterId = records.get(i).getId();
                        tvServiceTechnician.setText(name.get(i));
                        tvServiceTechnician.setTextColor(getColor(R.color.color_222222));
                        // Only types 1–3 re-request here; type 4 hides the technician row in
                        // initData.
                        if (StatisticalDetailsActivity.this.type == 1) {
                            getP().customerStatisticsChart(mMonth, shopId, waiterId); // 图表
                            getP().customerStatisticsAmount(mMonth, shopId, waiterId); // 汇总数据
                            getP().customerChannel(mMonth, shopId, waiterId); // 饼图
                        } else if (StatisticalDetailsActivity.this.type == 2) {
                            getP().saleStatisticsChart(mMonth, shopId, waiterId); // 图表
                            getP().saleStatisticsAmount(mMonth, shopId, waiterId); // 汇总数据
                            getP().saleStatisticsTop(mMonth, shopId, waiterId); // top排行榜
                        } else if (StatisticalDetailsActivity.this.type == 3) {
                            getP().serviceStatisticsChart(mMonth, shopId, waiterId); // 图表
                            getP().serviceStatisticsAmount(mMonth, shopId, waiterId); // 汇总数据
                            getP().serviceStatisticsTop(mMonth, shopId, waiterId); // top排行榜
                        }
                    }
                });
                singlePickerDialog.show();
            }
        }
    }

    /**
     * Fills the summary tiles; each type sets its own labels here, and the values are the server
     * strings shown as received.
     */
    public void statisticsAmountSuccess(StatisticsAmountBean.Data data) {
        if (data != null) {
            if (type == 1) {
                tvAmountOne.setText("累计客户总量(人)");
                tvAmountTwo.setText("当月新增客户(人)");
                tvAmountFour.setText("上月新增客户(人)");
                tvValueOne.setText(data.getTotal());
                tvValueTwo.setText(data.getThis_month_count());
                tvValueThree.setText(data.getChannel_count());
                tvValueFour.setText(data.getLast_month_count());
                if (mTypeList != null) {
                    // Inside this loop, "type" is the loop element and hides the int field of the
                    // same name.
                    for (CampaignTypeBean.Data type : mTypeList) {
                        // Codes are compared as strings, so channel 2 matches code "2"; if no code
                        // matches, or the list is still null, the third label keeps its previous
                        // text.
                        if (type.getCode().equals(data.getChannel() + "")) {
                            tvAmountThree.setText(type.getName() + "客户(人)");
                            break;
                        }
                    }
                }
            } else if (type == 2) {
                rlAmountFive.setVisibility(View.VISIBLE);
                rlAmountSix.setVisibility(View.VISIBLE);
                tvAmountOne.setText("当月成交客户(人)");
                tvAmountTwo.setText("当月销售单数(单)");
                tvAmountThree.setText("当月应收总额(元)");
                tvAmountFour.setText("当月实收总额(元)");
                tvAmountFive.setText("上月应收总额(元)");
                tvAmountSix.setText("上月实收总额(元)");
                // Type 2 recolors values one and four.
                tvValueOne.setTextColor(getColor(R.color.color_199EA8));
                tvValueFour.setTextColor(getColor(R.color.color_199EA8));
                tvValueOne.setText(data.getCustomer_count());
                tvValueTwo.setText(data.getOrder_count());
                tvValueThree.setText(data.getThis_month_amount_receivable());
                tvValueFour.setText(data.getThis_month_total_amount());
                tvValueFive.setText(data.getLast_month_amount_receivable());
                tvValueSix.setText(data.getLast_month_total_amount());
            } else if (type == 3) { // 服务
                tvAmountOne.setText("累计服务总量(单)");
                tvAmountTwo.setText("当月服务客户(人)");
                tvAmountThree.setText("当月服务单数(单)");
                tvAmountFour.setText("上月服务单数(单)");
                tvValueOne.setText(data.getTotal());
                tvValueTwo.setText(data.getCustomer_count());
                tvValueThree.setText(data.getThis_month_total_count());
                tvValueFour.setText(data.getLast_month_total_count());
            } else if (type == 4) {
                tvAmountOne.setText("累计方案总量(份)");
                tvAmountTwo.setText("本月新增(份)");
                tvAmountThree.setText("对比上月新增(份)");
                tvValueOne.setText(data.getTotal());
                tvValueTwo.setText(data.getThis_month_count());
                tvValueThree.setText(data.getLast_month_count());
                // Type 4 fills three tiles; the third value gets its own color.
                tvValueThree.setTextColor(getColor(R.color.color_FF8C4E));
            }
        }
    }

    /**
     * Stores the code list and then sends the requests that need it: summary and channels for type
     * 1, the solution type pie for any other type.
     */
    public void getTypeIdSuccess(List<CampaignTypeBean.Data> dataList) {
        mTypeList = dataList;
        if (type == 1) {
            getP().customerStatisticsAmount(mMonth, shopId, waiterId); // 汇总数据
            getP().customerChannel(mMonth, shopId, waiterId); // 饼图
        } else {
            getP().solutionType(mMonth, shopId); // 饼图
        }
    }

    /**
     * Handles both pie sources, customer channels for type 1 and solution types otherwise, and
     * names each item after the code list entry with the same code.
     */
    public void customerChannelSuccess(List<CustomerChannelBean.CustomerChannel> source) {
        if (mTypeList != null) {
            if (source != null && source.size() > 0) {
                for (int i = 0; i < source.size(); i++) {
                    for (int j = 0; j < mTypeList.size(); j++) {
                        // The code comes from the channel for type 1 and from the type otherwise;
                        // the inner loop stops at the first matching code.
                        int channel = type == 1 ? source.get(i).getChannel() : source.get(i).getType();
                        if (mTypeList.get(j).getCode().equals(channel + "")) {
                            source.get(i).setName(mTypeList.get(j).getName());
                            break;
                        }
                    }
                }
                // A non-empty list hides the no-data text and draws the pie; an empty or null list
                // shows the no-data text and hides the pie section.
                tvNoData.setVisibility(View.GONE);
                llPie.setVisibility(View.VISIBLE);
                initPieChart(source);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
                llPie.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the ranking chart when the name list is non-empty, otherwise the no-data text;
     * tvNoData is shared with the pie section, which belongs to other types.
     */
    public void statisticsTopSuccess(StatisticsTopBean.TopData top) {
        if (top.getWaiterNameList().size() > 0) {
            tvNoData.setVisibility(View.GONE);
            horizontalChart.setVisibility(View.VISIBLE);
            initHorizontalBarChart(top);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            horizontalChart.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the failure message passed in as a short toast.
     */
    public void statisticalAnalysisFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    /**
     * Fixed short toast for a failed network request.
     */
    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

}
