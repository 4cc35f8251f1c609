/*
 * Shows a dashboard of current-month customer, sales, service and solution statistics, with three
 * combined bar-and-line charts, one grouped bar chart and several summary text fields. initData
 * reads the shop, waiter and permission extras from the launching intent and fires the chart and
 * amount requests through the presenter, each stamped with DateTimeUtils.getCurrentMonth(). Public
 * *Success callbacks take each result and fill the matching chart or text views, and the two
 * failure callbacks show a toast. The customer amount request is not made in initData; it is
 * issued only from getTypeIdSuccess, after the channel list is stored, so that its callback can
 * turn the returned channel code into a name. Tapping a detail row opens
 * StatisticalDetailsActivity with a section number and the same three extras.
 */
package com.jalrator.yjstar.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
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
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.bean.CampaignTypeBean;
import com.jalrator.yjstar.main.bean.StatisticsAmountBean;
import com.jalrator.yjstar.main.bean.StatisticsChartBean;
import com.jalrator.yjstar.main.present.StatisticalAnalysisPresent;
import com.jalrator.yjstar.main.widget.SalePopupWindow;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 统计分析Activity
 * */
public class StatisticalAnalysisActivity extends BaseActivity<StatisticalAnalysisPresent> implements View.OnClickListener{

    private ImageView                       ivBack;                                //返回
    private TextView                        tvTitle;

    private CombinedChart                   combinedChartOne;                      //客户统计
    private BarChart                        barChartTwo;                           //销售统计
    private CombinedChart                   combinedChartThree;                    //服务统计
    private CombinedChart                   combinedChartFour;                     //方案统计

    private RelativeLayout                  rlDetailOne;
    private RelativeLayout                  rlDetailTwo;
    private RelativeLayout                  rlDetailThree;
    private RelativeLayout                  rlDetailFour;

    private TextView                        tvCustomerOne;
    private TextView                        tvCustomerTwo;
    private TextView                        tvCustomerThree;
    private TextView                        tvCustomerFour;
    private TextView                        tvSaleOne;
    private TextView                        tvSaleTwo;
    private TextView                        tvSaleThree;
    private TextView                        tvSaleFour;
    private TextView                        tvServiceOne;
    private TextView                        tvServiceTwo;
    private TextView                        tvServiceThree;
    private TextView                        tvServiceFour;
    private TextView                        tvCustomerChannel;
    private TextView                        tvSolutionOne;
    private TextView                        tvSolutionTwo;
    private TextView                        tvSolutionThree;
    private TextView                        tvSaleChart;

    /**
     * Read from the "loginPermission" extra (default 0) and only forwarded to the detail screen,
     * never used here.
     */
    private int                             loginPermission;
    /**
     * The empty default is overwritten in initData; getStringExtra returns null when the extra is
     * absent, so this may end up null.
     */
    private String                          shopId = "";
    private String                          waiterId = "";          //员工ID
    /**
     * Stays null until getTypeIdSuccess stores it; customerStatisticsAmountSuccess uses it to look
     * up a channel code and find its display name.
     */
    private List<CampaignTypeBean.Data>     mTypeList;              //客户渠道集合

    private View                            viewStatusBarBg;

    @Override
    public void bindUI(View rootView) {
        //状态栏占位的View
        viewStatusBarBg = (View) findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("统计分析");

        //初始化客户统计折线柱状图
        combinedChartOne = (CombinedChart) findViewById(R.id.combined_chart_one);

        //初始化销售统计柱状图
        barChartTwo = (BarChart) findViewById(R.id.bar_chart_two);

        //初始化服务统计折线柱状图
        combinedChartThree = (CombinedChart) findViewById(R.id.combined_chart_three);

        //初始化方案统计折线柱状图
        combinedChartFour = (CombinedChart) findViewById(R.id.combined_chart_four);

        rlDetailOne = (RelativeLayout) findViewById(R.id.rl_detail_one);
        rlDetailTwo = (RelativeLayout) findViewById(R.id.rl_detail_two);
        rlDetailThree = (RelativeLayout) findViewById(R.id.rl_detail_three);
        rlDetailFour = (RelativeLayout) findViewById(R.id.rl_detail_four);

        tvCustomerOne = (TextView) findViewById(R.id.tv_customer_one);
        tvCustomerTwo = (TextView) findViewById(R.id.tv_customer_two);
        tvCustomerThree = (TextView) findViewById(R.id.tv_customer_three);
        tvCustomerFour = (TextView) findViewById(R.id.tv_customer_four);

        tvSaleOne = (TextView) findViewById(R.id.tv_sale_one);
        tvSaleTwo = (TextView) findViewById(R.id.tv_sale_two);
        tvSaleThree = (TextView) findViewById(R.id.tv_sale_three);
        tvSaleFour = (TextView) findViewById(R.id.tv_sale_four);

        tvServiceOne = (TextView) findViewById(R.id.tv_service_one);
        tvServiceTwo = (TextView) findViewById(R.id.tv_service_two);
        tvServiceThree = (TextView) findViewById(R.id.tv_service_three);
        tvServiceFour = (TextView) findViewById(R.id.tv_service_four);

        tvCustomerChannel = (TextView) findViewById(R.id.tv_customer_channel);

        tvSolutionOne = (TextView) findViewById(R.id.tv_solution_one);
        tvSolutionTwo = (TextView) findViewById(R.id.tv_solution_two);
        tvSolutionThree = (TextView) findViewById(R.id.tv_solution_three);

        tvSaleChart = (TextView) findViewById(R.id.tv_sale_chart);
    }

    /**
     * 初始化沉浸式
     */
    @Override
    protected void initImmersionBar() {
        // White status and navigation bars with dark status-bar font keep the system icons
        // readable on the white background.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Collects the intent extras first, because every request below passes shopId and waiterId.
     * Solution requests send only the shop, and the customer amount request waits until the
     * channel types arrive.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // The keys "shopfrontId", "waiterId" and "loginPermission" must match those written in
        // goToActivity, which hands the same values on to the detail screen.
        shopId = getIntent().getStringExtra("shopfrontId");
        waiterId = getIntent().getStringExtra("waiterId");
        loginPermission = getIntent().getIntExtra("loginPermission",0);

        //渠道
        getP().getTypeId("FWLYQD");

        //客户统计折线*柱状图
        getP().customerStatisticsChart(DateTimeUtils.getCurrentMonth(), shopId, waiterId);

        //销售统计柱状图
        getP().saleStatisticsChart(DateTimeUtils.getCurrentMonth(), shopId, waiterId);

        //销售统计分析
        getP().saleStatisticsAmount(DateTimeUtils.getCurrentMonth(), shopId, waiterId);

        //服务统计折线*柱状图
        getP().serviceStatisticsChart(DateTimeUtils.getCurrentMonth(), shopId, waiterId);

        //服务统计分析
        getP().serviceStatisticsAmount(DateTimeUtils.getCurrentMonth(), shopId, waiterId);

        //方案统计折线*柱状图
        getP().solutionStatisticsChart(DateTimeUtils.getCurrentMonth(), shopId);

        //方案统计分析
        getP().solutionStatisticsAmount(DateTimeUtils.getCurrentMonth(), shopId);
    }

    @Override
    public void setListener() {
        // All five views share this activity as listener; onClick tells them apart by view id.
        ivBack.setOnClickListener(this);
        rlDetailOne.setOnClickListener(this);
        rlDetailTwo.setOnClickListener(this);
        rlDetailThree.setOnClickListener(this);
        rlDetailFour.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_statistical_analysis;
    }

    @Override
    public StatisticalAnalysisPresent newP() {
        return new StatisticalAnalysisPresent(this);
    }

    /**
     * 初始化销售统计柱状图
     */
    private void initBarChart(StatisticsChartBean.Data data){

        // Builds the grouped sales bar chart: one green and one blue bar per x value. Touch stays
        // on so a tapped bar can open the popup, while drag and scale are off so the chart stays
        // fixed.
        barChartTwo.getDescription().setEnabled(false);//是否显示右下角文字
        barChartTwo.setTouchEnabled(true);// 是否可以触摸  
        barChartTwo.setDragEnabled(false);//是否可以拖拽  
        barChartTwo.setScaleEnabled(false);//是否可以缩放

        barChartTwo.setPinchZoom(true);  //设置x轴和y轴能否同时缩放。默认是否  

        //y轴
        YAxis yAxisLeft = barChartTwo.getAxisLeft();
        yAxisLeft.setEnabled(true);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setGridColor(context.getColor(R.color.color_DCDCDC));
        yAxisLeft.setGridLineWidth(0.5f);
        yAxisLeft.setTextColor(context.getColor(R.color.color_999999));
        yAxisLeft.setTextSize(10f);
        yAxisLeft.setDrawZeroLine(true);
        yAxisLeft.setZeroLineColor(context.getColor(R.color.color_DCDCDC));
        yAxisLeft.setZeroLineWidth(0.5f);
        // Pins the left axis at zero so bar heights are measured from a common baseline.
        yAxisLeft.setAxisMinimum(0f);

        barChartTwo.getAxisRight().setEnabled(false); //不显示y轴

        Legend lineChartOneLegend = barChartTwo.getLegend();    //设置比例图标示
        lineChartOneLegend.setEnabled(false);

        //x轴
        final XAxis xAxis = barChartTwo.getXAxis();
        xAxis.setDrawGridLines(false);//不显示网格
        xAxis.setTextColor(context.getColor(R.color.color_999999));  //设置字体颜色
        xAxis.setTextSize(10f);      //设置字体大小
        // Centered labels with granularity 1 and minimum 0 line up with groupBars below, which
        // puts group i in the unit from i to i+1, so each label sits under the middle of its pair
        // of bars.
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0f);
        // One label slot per x value; the formatter below blanks half of them.
        xAxis.setLabelCount(data.getX().length);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X轴设置显示位置在底部

        List<String> labels = new ArrayList<>();
        for(int i = 0; i < data.getX().length; i++){
            // Only even indices keep their text, so with x values for days 1 to 30, labels show
            // x[0], x[2], x[4] and so on and odd slots stay empty to avoid crowding.
            labels.add((i % 2 == 0) ? data.getX()[i]:"");
        }
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));

        //数据来源
        List<BarEntry> barEntriesOne = new ArrayList<>();
        List<BarEntry> barEntriesTwo = new ArrayList<>();

        for(int i = 0; i < data.getY2().length; i++){
            // Float.parseFloat throws on a null or non-numeric element, so every Y2 and Y string
            // must be numeric; Y2 feeds the first (blue) set and Y the second (green).
            barEntriesOne.add(new BarEntry(i, Float.parseFloat(data.getY2()[i])));
        }

        for(int i = 0; i < data.getY().length; i++){
            barEntriesTwo.add(new BarEntry(i, Float.parseFloat(data.getY()[i])));
        }

        BarData barData;

        List<IBarDataSet> dataSets = new ArrayList<>();

        BarDataSet barDataSetOne = new BarDataSet(barEntriesOne, "barDataOne");
        barDataSetOne.setColor(context.getColor(R.color.color_397FE8));
        barDataSetOne.setHighlightEnabled(true);
        barDataSetOne.setDrawValues(false);

        BarDataSet barDataSetTwo = new BarDataSet(barEntriesTwo, "barDataTwo");
        barDataSetTwo.setColor(context.getColor(R.color.color_1CBD60));
        barDataSetTwo.setHighlightEnabled(true);
        barDataSetTwo.setDrawValues(false);

        dataSets.add(barDataSetOne);
        dataSets.add(barDataSetTwo);

        barData = new BarData(dataSets);

        // With two bars of 0.35, no bar space and a group space of 0.3, each group is
        // (0.35+0)*2+0.3 = 1.0 wide. That matches the one-unit granularity, so groups neither
        // overlap nor leave gaps.
        barData.setBarWidth(0.7f/2);            //设置柱子宽度

        barChartTwo.setData(barData);       //设置数据

        // Must follow setData, since it moves the entries of the data already set. Each bar is
        // shifted inside its group, so both bars of group 3 end up with x between 3 and 4.
        barChartTwo.groupBars(0f, 0.3f, 0f);       //柱子分组,间隙

        barChartTwo.invalidate();

        //设置点击事件
        barChartTwo.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            // Only bars with a value above zero open the popup, so tapping an empty day does
            // nothing.
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if(e.getY()>0){
                    // Because grouping moved the bars into the unit from i to i+1, flooring the
                    // tapped x recovers the original index; for example 3.325 or 3.675 both give
                    // 3. The X, Y2 and Y arrays are read at the same index, so they must be the
                    // same length.
                    int index = (int) Math.floor(e.getX());
                    String dayOne = data.getX()[index];
                    String salesOne = data.getY2()[index];
                    String salesTwo = data.getY()[index];

                    SalePopupWindow salePopupWindow = new SalePopupWindow(StatisticalAnalysisActivity.this,
                            dayOne,
                            salesOne,
                            salesTwo);
                    // The popup is anchored to the sales chart's heading view.
                    salePopupWindow.showPopup(tvSaleChart);
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });

    }

    /*
    * 初始化图表
    * */
    private void initChart(CombinedChart combinedChart, StatisticsChartBean.Data data, int type){

        // Shared setup for the three combined charts. Bars and a smoothed line are drawn from the
        // same Y series, and type only changes how the line's value labels are printed.
        combinedChart.getDescription().setEnabled(false);//是否显示右下角文字
        combinedChart.setTouchEnabled(true);// 是否可以触摸  
        combinedChart.setDragEnabled(false);//是否可以拖拽  
        combinedChart.setScaleEnabled(false);//是否可以缩放

        combinedChart.setPinchZoom(true);  //设置x轴和y轴能否同时缩放。默认是否  

        //y轴
        YAxis yAxisLeft = combinedChart.getAxisLeft();
        yAxisLeft.setEnabled(true);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setGridColor(context.getColor(R.color.color_DCDCDC));
        yAxisLeft.setGridLineWidth(0.5f);
        yAxisLeft.setTextColor(context.getColor(R.color.color_999999));
        yAxisLeft.setTextSize(10f);
        yAxisLeft.setDrawZeroLine(true);
        yAxisLeft.setZeroLineColor(context.getColor(R.color.color_DCDCDC));
        yAxisLeft.setZeroLineWidth(0.5f);
        yAxisLeft.setAxisMinimum(0f);

        combinedChart.getAxisRight().setEnabled(false); //不显示y轴

        Legend lineChartOneLegend = combinedChart.getLegend();    //设置比例图标示
        lineChartOneLegend.setEnabled(false);

        //x轴
        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setDrawGridLines(false);//不显示网格
        // A half-unit margin on each side keeps the first and last bars, centered on 0 and n-1,
        // fully inside the chart; with 31 points the axis runs from -0.5 to 30.5.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum(data.getX().length-0.5f);
        xAxis.setTextColor(context.getColor(R.color.color_999999));  //设置字体颜色
        xAxis.setTextSize(10f);      //设置字体大小
        // Asks for about half as many labels as points, for example 15 for 30 points, matching the
        // formatter that shows only even positions.
        xAxis.setLabelCount(data.getX().length / 2);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X轴设置显示位置在底部
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Only positions that are exact even numbers get text: 4.0 maps to x[4], while 3.0
                // or 2.5 returns an empty string. The cast to int indexes X, so the shown values
                // must stay within its range.
                return (value % 2 == 0) ? data.getX()[(int) value] : "";
            }
        });

        CombinedData combinedData = new CombinedData();

        // The bar data is set before the line data; both come from the same Y array, so the line
        // runs across the tops of the bars.
        combinedData.setData(generateBarData(data));
        combinedData.setData(generateLineData(data, type));

        combinedChart.setData(combinedData);

        combinedChart.invalidate();
    }

    /*
    * 设置CombinedChart显示曲线
    * */
    private LineData generateLineData(StatisticsChartBean.Data data, int type){

        List<Entry> entries = new ArrayList<>();

        for(int i =0; i < data.getY().length; i++){
            entries.add(new Entry(i, Float.parseFloat(data.getY()[i])));
        }

        LineDataSet lineDataSet = new LineDataSet(entries, "lineData");

        lineDataSet.setColor(context.getColor(R.color.color_1CBD60));
        lineDataSet.setCircleColor(context.getColor(R.color.color_1CBD60));
        lineDataSet.setCircleHoleColor(context.getColor(R.color.color_1CBD60));
        lineDataSet.setValueTextColor(context.getColor(R.color.color_666666));
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // For type 2 the float is printed as is (12.5 gives "12.5"). Any other type
                // truncates to an integer, so 12.5 gives "12" and 7.0 gives "7".
                return type == 2 ? ""+value : String.valueOf((int)value);
            }
        });

        // Cubic Bezier mode draws a smoothed curve through the points instead of straight
        // segments.
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        lineDataSet.setLineWidth(2f);

        // Highlighting is off for the line here and for the bars in generateBarData, so taps on
        // the combined charts select nothing.
        lineDataSet.setHighlightEnabled(false);

        LineData lineData = new LineData();
        lineData.addDataSet(lineDataSet);
        return lineData;

    }

    /*
    * 设置CombinedChart显示柱形图
    * */
    private BarData generateBarData(StatisticsChartBean.Data data){
        // Builds one blue bar per Y value with values hidden, leaving the numbers to the line
        // labels.
        List<BarEntry> barEntries = new ArrayList<>();

        for(int i = 0; i < data.getY().length; i++){
            barEntries.add(new BarEntry(i, Float.parseFloat(data.getY()[i])));
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, "barData");
        barDataSet.setColor(context.getColor(R.color.color_397FE8));
        barDataSet.setHighlightEnabled(false);
        barDataSet.setDrawValues(false);

        BarData barData = new BarData();
        barData.addDataSet(barDataSet);

        return barData;
    }

    @Override
    public void onClick(View v) {
        // When the check returns false the click is dropped before any navigation happens.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())){
            return;
        }
        switch (v.getId()){
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.rl_detail_one:
                //客户分析
                goToActivity(1);
                break;
            case R.id.rl_detail_two:
                //销售金额
                goToActivity(2);
                break;
            case R.id.rl_detail_three:
                //服务分析
                goToActivity(3);
                break;
            case R.id.rl_detail_four:
                //方案分析
                goToActivity(4);
                break;
        }
    }

    /**
     * Sends the section number 1 to 4 along with the same shop, waiter and permission values this
     * screen received, under the same extra keys.
     */
    private void goToActivity(int type){
        Intent intent = new Intent(this, StatisticalDetailsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("shopfrontId", shopId);
        intent.putExtra("waiterId", waiterId);
        intent.putExtra("loginPermission",loginPermission);
        startActivity(intent);
    }

    /*
    * 客户统计折线*柱状图网络请求成功
    * */
    public void customerStatisticsChartSuccess(StatisticsChartBean.Data dataOne) {
        // Drawing is skipped when the payload or either array is null; empty arrays still pass and
        // produce an empty chart.
        if(dataOne != null && dataOne.getX() != null && dataOne.getY() != null){
            initChart(combinedChartOne, dataOne, 1);
        }
    }

    /*
    * 销售统计柱状图网络请求成功
    * */
    public void saleStatisticsChartSuccess(StatisticsChartBean.Data dataTwo) {
        // The sales chart also needs Y2, since it builds the first bar set and fills the popup's
        // first sales value.
        if(dataTwo != null && dataTwo.getX() != null && dataTwo.getY() != null && dataTwo.getY2() != null){
            initBarChart(dataTwo);
        }
    }

    /*
    * 服务统计折线*柱状图网络请求成功
    * */
    public void serviceStatisticsChartSuccess(StatisticsChartBean.Data dataThree) {
        if(dataThree != null && dataThree.getX() != null && dataThree.getY() != null){
            initChart(combinedChartThree, dataThree, 3);
        }
    }

    /*
    * 方案统计折线*柱状图网络请求成功
    * */
    public void solutionStatisticsChartSuccess(StatisticsChartBean.Data dataFour) {
        if(dataFour != null && dataFour.getX() != null && dataFour.getY() != null){
            initChart(combinedChartFour, dataFour, 4);
        }
    }

    /*
    * 客户统计分析网络请求成功
    * */
    public void customerStatisticsAmountSuccess(StatisticsAmountBean.Data amountOne) {
        if(amountOne != null){
            tvCustomerOne.setText(amountOne.getTotal());
            tvCustomerTwo.setText(amountOne.getThis_month_count());
            tvCustomerThree.setText(amountOne.getChannel_count());
            tvCustomerFour.setText(amountOne.getLast_month_count());

            // The channel label changes only when the type list is loaded and a code equals the
            // returned channel; the first match wins, and with no match the old label stays.
            if(mTypeList != null){
                for(CampaignTypeBean.Data data : mTypeList){
                    if(data.getCode().equals(amountOne.getChannel())){
                        tvCustomerChannel.setText(data.getName() + "客户(人)");
                        break;
                    }
                }
            }

        }
    }

    /*
    * 销售统计分析网络请求成功
    * */
    public void saleStatisticsAmountSuccess(StatisticsAmountBean.Data amountTwo) {
        // Fills the four sales fields: customer count, order count, receivable amount and total
        // amount for this month.
        if(amountTwo != null){
            tvSaleOne.setText(amountTwo.getCustomer_count());
            tvSaleTwo.setText(amountTwo.getOrder_count());
            tvSaleThree.setText(amountTwo.getThis_month_amount_receivable());
            tvSaleFour.setText(amountTwo.getThis_month_total_amount());
        }
    }

    /*
    * 服务统计分析网络请求成功
    * */
    public void serviceStatisticsAmountSuccess(StatisticsAmountBean.Data amountThree) {
        // Fills the four service fields: total, customer count, and this month's and last month's
        // totals.
        if(amountThree != null){
            tvServiceOne.setText(amountThree.getTotal());
            tvServiceTwo.setText(amountThree.getCustomer_count());
            tvServiceThree.setText(amountThree.getThis_month_total_count());
            tvServiceFour.setText(amountThree.getLast_month_total_count());
        }
    }

    /*
    * 方案统计分析网络请求成功
    * */
    public void solutionStatisticsAmountSuccess(StatisticsAmountBean.Data amountFour) {
        // Fills the three solution fields: total, this month's count and last month's count.
        if(amountFour != null){
            tvSolutionOne.setText(amountFour.getTotal());
            tvSolutionTwo.setText(amountFour.getThis_month_count());
            tvSolutionThree.setText(amountFour.getLast_month_count());
        }
    }

    /**
     * 默认客户来源
     */
    public void getTypeIdSuccess(List<CampaignTypeBean.Data> campaignTypeList){
        // The list is stored before the request so the customer amount callback can resolve the
        // channel name. If the type request never succeeds, the customer amount fields are never
        // requested.
        mTypeList = campaignTypeList;
        //客户统计分析
        getP().customerStatisticsAmount(DateTimeUtils.getCurrentMonth(), shopId, waiterId);
    }

    /*
    * 网络请求失败
    * */

    public void statisticalAnalysisFail(String msg) {
        // Shows the message passed in as a short toast.
        ToastUtils.showShort(this, msg);
    }

    /*
    * 网络请求异常
    * */
    public void showNetworkError() {
        // A fixed short toast asking the user to try again later.
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
