/*
 * Shows one of four health indicators, chosen by the "type" intent extra, as a line chart, a ring
 * of low, normal and high counts with their proportions, and a list of recent records. The
 * activity keeps the kind of period in dateType and the anchor date in statisticsTime. Tab, arrow
 * and picker actions update these two fields and then ask the presenter from getP() for the line
 * chart and the proportion of the new period. Results come back through the public success
 * methods, which draw the charts and fill in the labels. The week boundaries startDay and endDay
 * are learned only from a week line-chart response, and the week arrows then step from them. Dates
 * are bounded below by 19500101 or 1950-01 and above by the current day or month, and an arrow
 * icon turns grey at its bound.
 */
package com.jalrator.yjstar.device.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.HistoryRecordAdapter;
import com.jalrator.yjstar.device.bean.BloodPressureLineChartBean;
import com.jalrator.yjstar.device.bean.BloodPressureProportionBean;
import com.jalrator.yjstar.device.bean.BloodPressureRecordBean;
import com.jalrator.yjstar.device.present.BloodPressurePresent;
import com.jalrator.yjstar.device.widget.HealthPopupWindow;
import com.jalrator.yjstar.main.widget.YearMonthDialog;
import com.jalrator.yjstar.report.widget.DatePickerDialog;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:     血压页面
 */
public class BloodPressureActivity extends BaseActivity<BloodPressurePresent> implements View.OnClickListener {

    /**
     * These views are looked up in bindUI. Many of them are shown or hidden per indicator in
     * initData, so the layout holds the widgets for all four indicators at once.
     */
    private View viewStatusBarBg;
    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvDay;
    private TextView tvWeek;
    private TextView tvMonth;
    private ImageView ivReduce;
    private LinearLayout llDate;
    private TextView tvDate;
    private ImageView ivAdd;
    private LinearLayout llMore;
    private LinearLayout llKnow;
    private TextView tvSystolicAverage;
    private TextView tvDiastolicAverage;
    private TextView tvHeartRateAverage;
    private LineChart lineChart;
    private PieChart pieChart;
    private TextView tvLowStatus;
    private TextView tvLowProportion;
    private TextView tvNormalStatus;
    private TextView tvNormalProportion;
    private TextView tvHighStatus;
    private TextView tvHighProportion;
    private LinearLayout llNone;
    private TextView tvNoneStatus;
    private TextView tvNoneProportion;
    private TextView tvAverage;
    private LinearLayout llAverage;
    private TextView tvAverageInteger;
    private TextView tvAverageDecimal;
    private TextView tvUnit;
    private LinearLayout llHighPressure;
    private LinearLayout llLowPressure;
    private LinearLayout llIndicator;
    private TextView tvIndicator;
    private TextView tvBloodPressure;
    private TextView tvHeartRate;
    private LinearLayout llSystolic;
    private LinearLayout llHeartRate;
    private TextView tvTip;
    private TextView tvKnow;
    private LinearLayout llLineChart;
    private RecyclerView rvBloodPressure;

    /**
     * The period kind is "day", "week" or "month". It selects the x-axis range and labels in
     * initLineChart, the date label format, and which arrow bounds apply in onClick. It starts as
     * "day" to match the first requests made in initData.
     */
    private String dateType = "day";
    /**
     * Anchor of the shown period. In day and week mode it holds a day string that is compared with
     * "19500101" and with DateTimeUtils.getCurrentDate(). In month mode it holds a month string
     * that is compared with "1950-01" and gets "-01" appended before each request, so its format
     * changes with dateType.
     */
    private String statisticsTime;

    /**
     * Created once in bindUI and refilled by bloodPressureRecordSuccess.
     */
    private HistoryRecordAdapter historyRecordAdapter;

    /**
     * First and last day of the week last returned, taken from the two ends of the x-axis list in
     * bloodPressureLineChartSuccess while in week mode. They stay null until such a response
     * arrives, which is why the week arrows return early when they are empty. They are parsed with
     * Integer.parseInt, so they must consist of digits.
     */
    private String startDay;
    private String endDay;
    /**
     * Indicator read from the intent in bindUI before the adapter is built. initData, the chart
     * code and the click branches all switch on it.
     */
    private int type;
    /**
     * Read from the intent in initData and passed unchanged with every chart and proportion
     * request.
     */
    private String customerId;

    /**
     * Looks up every view and sets up the record list. initData reads type and the bound views, so
     * it depends on this method having run first.
     */
    @Override
    public void bindUI(View rootView) {
        // Hands the status-bar placeholder view to ImmersionBar and keeps it in viewStatusBarBg in
        // the same expression.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        llBack = findViewById(R.id.ll_back);
        tvTitle = findViewById(R.id.tv_title);
        tvDay = findViewById(R.id.tv_day);
        tvWeek = findViewById(R.id.tv_week);
        tvMonth = findViewById(R.id.tv_month);
        ivReduce = findViewById(R.id.iv_reduce);
        llDate = findViewById(R.id.ll_date);
        tvDate = findViewById(R.id.tv_date);
        ivAdd = findViewById(R.id.iv_add);
        llMore = findViewById(R.id.ll_more);
        llKnow = findViewById(R.id.ll_know);
        tvSystolicAverage = findViewById(R.id.tv_systolic_average);
        tvDiastolicAverage = findViewById(R.id.tv_diastolic_average);
        tvHeartRateAverage = findViewById(R.id.tv_heart_rate_average);
        lineChart = findViewById(R.id.line_chart);
        pieChart = findViewById(R.id.pie_chart);
        tvLowStatus = findViewById(R.id.tv_low_status);
        tvLowProportion = findViewById(R.id.tv_low_proportion);
        tvNormalStatus = findViewById(R.id.tv_normal_status);
        tvNormalProportion = findViewById(R.id.tv_normal_proportion);
        tvHighStatus = findViewById(R.id.tv_high_status);
        tvHighProportion = findViewById(R.id.tv_high_proportion);
        llNone = findViewById(R.id.ll_none);
        tvNoneStatus = findViewById(R.id.tv_none_status);
        tvNoneProportion = findViewById(R.id.tv_none_proportion);
        tvAverage = findViewById(R.id.tv_average);
        llAverage = findViewById(R.id.ll_average);
        tvAverageInteger = findViewById(R.id.tv_average_integer);
        tvAverageDecimal = findViewById(R.id.tv_average_decimal);
        tvUnit = findViewById(R.id.tv_unit);
        llHighPressure = findViewById(R.id.ll_high_pressure);
        llLowPressure = findViewById(R.id.ll_low_pressure);
        llIndicator = findViewById(R.id.ll_indicator);
        tvIndicator = findViewById(R.id.tv_indicator);
        tvBloodPressure = findViewById(R.id.tv_blood_pressure);
        tvHeartRate = findViewById(R.id.tv_heart_rate);
        llSystolic = findViewById(R.id.ll_systolic);
        llHeartRate = findViewById(R.id.ll_heart_rate);
        tvTip = findViewById(R.id.tv_tip);
        tvKnow = findViewById(R.id.tv_know);
        llLineChart = findViewById(R.id.ll_line_chart);
        rvBloodPressure = findViewById(R.id.rv_blood_pressure);

        // The layout is vertical and not reversed, so records appear top to bottom in adapter
        // order.
        rvBloodPressure.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));

        // getIntExtra returns 0 when the extra is absent, so a missing extra falls back to the
        // blood pressure layout.
        type = getIntent().getIntExtra("type", 0);  //指标类型（0：血压 1：血糖 2：尿酸 3：总胆固醇）
        // The adapter is built only here, with this type value, so the list keeps the indicator it
        // was created for.
        historyRecordAdapter = new HistoryRecordAdapter(this, type, 0);
        rvBloodPressure.setAdapter(historyRecordAdapter);
    }

    /**
     * Makes the status bar transparent with dark icons and the navigation bar white.
     * keyboardEnable lets ImmersionBar adjust the layout for the soft keyboard.
     */
    @Override
    protected void initImmersionBar() {
        // 全屏沉浸式
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Starts on today in day mode, shows the views that belong to the indicator, and fires three
     * requests: line chart, proportion and record list.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // May be null when the extra is missing; it is forwarded as is to every request.
        customerId = getIntent().getStringExtra("customerId");

        Log.d("ccc", "customerId:" + customerId);

        // The day label is the formatted date followed by its weekday; the day tab resets to this
        // same state later.
        statisticsTime = DateTimeUtils.getCurrentDate();
        tvDate.setText(DateTimeUtils.timeToDateStr(statisticsTime) + " " + DateTimeUtils.dateToWeek(statisticsTime));

        // Each branch makes visible only the views of its indicator, and views not named here keep
        // their layout visibility. Blood pressure uses systolic, diastolic and heart-rate rows,
        // while the other indicators share the single average block and its unit label.
        if (type == 0) {//血压
            tvTitle.setText("血压");
            tvBloodPressure.setVisibility(View.VISIBLE);
            tvHeartRate.setVisibility(View.VISIBLE);
            llSystolic.setVisibility(View.VISIBLE);
            llHeartRate.setVisibility(View.VISIBLE);
            llHighPressure.setVisibility(View.VISIBLE);
            llLowPressure.setVisibility(View.VISIBLE);
            llLineChart.setVisibility(View.VISIBLE);
            tvKnow.setText("了解血压");

            // Day and week requests pass the date through timeToDayStr, whereas month requests
            // append "-01" to the month string instead.
            getP().bloodPressureLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
            getP().bloodPressureProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
            // Records are requested only here and never on a date change, so moving between
            // periods leaves the list as it was first loaded.
            getP().bloodPressureRecord();
        } else if (type == 1) {//血糖
            tvTitle.setText("血糖");
            tvAverage.setVisibility(View.VISIBLE);
            tvAverage.setText("血糖平均值");
            llAverage.setVisibility(View.VISIBLE);
            llIndicator.setVisibility(View.VISIBLE);
            tvIndicator.setText("血糖");
            tvTip.setVisibility(View.VISIBLE);
            // Only blood sugar has the fourth "none" status row, which matches the fourth pie
            // slice that initPieChart adds for type 1.
            llNone.setVisibility(View.VISIBLE);
            tvKnow.setText("了解血糖");
            // The leading space keeps the unit apart from the number shown before it.
            tvUnit.setText(" mmol/L");

            getP().bloodSugarLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
            getP().bloodSugarProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
            getP().bloodSugarRecord();
        } else if (type == 2) {//尿酸
            tvTitle.setText("尿酸");
            tvAverage.setVisibility(View.VISIBLE);
            tvAverage.setText("尿酸平均值");
            llAverage.setVisibility(View.VISIBLE);
            llIndicator.setVisibility(View.VISIBLE);
            tvIndicator.setText("尿酸");
            tvKnow.setText("了解尿酸");
            tvUnit.setText(" μmol/L");

            getP().uricAcidLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
            getP().uricAcidProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
            getP().uricAcidRecord();
        } else if (type == 3) {//总胆固醇
            tvTitle.setText("总胆固醇");
            tvAverage.setVisibility(View.VISIBLE);
            tvAverage.setText("总胆固醇平均值");
            llAverage.setVisibility(View.VISIBLE);
            llIndicator.setVisibility(View.VISIBLE);
            tvIndicator.setText("总胆固醇");
            tvKnow.setText("了解胆固醇");
            tvUnit.setText(" mmol/L");

            getP().totalCholesterolLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
            getP().totalCholesterolProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
            getP().totalCholesterolRecord();
        }
    }

    /**
     * All clickable views share onClick, which dispatches on the view id.
     */
    @Override
    public void setListener() {
        llBack.setOnClickListener(this);
        tvDay.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
        ivReduce.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        llDate.setOnClickListener(this);
        llMore.setOnClickListener(this);
        llKnow.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_blood_pressure;
    }

    /**
     * Creates the presenter with this activity; every request below goes through getP().
     */
    @Override
    public BloodPressurePresent newP() {
        return new BloodPressurePresent(this);
    }

    /**
     * 初始化饼图
     */
    private void initPieChart(int low_status, int normal_status, int high_status, int none_status) {
        pieChart.getLegend().setEnabled(false); //禁用图列
        pieChart.getDescription().setEnabled(false); //禁用描述
        pieChart.setTouchEnabled(false);
        pieChart.setRotationEnabled(false);
        pieChart.setDrawHoleEnabled(true);  //在饼图中间添加圆环
        pieChart.setDrawRoundedSlices(true);    //圆角
        pieChart.setCenterText("占比");
        pieChart.setCenterTextColor(getColor(R.color.color_74727F));
        pieChart.setCenterTextSize(14);
        // Hole radius is given as a percent of the chart radius, so 70 leaves a ring 30 percent
        // thick.
        pieChart.setHoleRadius(70);  //圆环半径
        pieChart.setHoleColor(getColor(R.color.color_F8F8F8));

        List<Integer> colorList = new ArrayList<>();
        List<PieEntry> yValues = new ArrayList<>();
        // When every count is zero the pie has nothing to draw, so a single grey slice of weight 1
        // fills the whole ring.
        if (low_status == 0 && normal_status == 0 && high_status == 0 && none_status == 0) {//没有数据
            colorList.add(getColor(R.color.color_818794));
            yValues.add(new PieEntry(1, ""));
        } else {
            // Colours apply to the entries in list order: low is blue, normal is green and high is
            // orange. A zero count still gets an entry, but that entry takes no angle.
            colorList.add(getColor(R.color.color_1677FF));
            colorList.add(getColor(R.color.color_14BD48));
            colorList.add(getColor(R.color.color_FF8316));
            yValues.add(new PieEntry(low_status, ""));
            yValues.add(new PieEntry(normal_status, ""));
            yValues.add(new PieEntry(high_status, ""));
            // Only blood sugar gets the fourth "none" slice, drawn in purple.
            if (type == 1) {
                colorList.add(getColor(R.color.color_904DDE));
                yValues.add(new PieEntry(none_status, ""));
            }
        }

        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setColors(colorList);
        // Values are hidden on the slices because the counts are already shown in the text views
        // beside the ring.
        pieDataSet.setDrawValues(false);    //不显示值
        PieData pieData = new PieData(pieDataSet);
        pieChart.setData(pieData);
        pieChart.invalidate();
    }

    /**
     * 初始化折线图
     */
    private void initLineChart(BloodPressureLineChartBean.Data lineChartData) {
        lineChart.getDescription().setEnabled(false);
        // Touch stays on so that values can be selected, while dragging and scaling are off, so
        // the axes stay at the fixed ranges set below.
        lineChart.setTouchEnabled(true); // 设置是否可以触摸
        lineChart.setDragEnabled(false); // 是否可以拖拽
        lineChart.setScaleEnabled(false);// 是否可以缩放 x和y轴, 默认是true
        lineChart.setPinchZoom(true);
        lineChart.setDrawBorders(true);
        lineChart.setBorderColor(getColor(R.color.color_EEEEEE));
        lineChart.setBorderWidth(0.5f);
        lineChart.setExtraBottomOffset(2);

        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Only a point with a positive reading opens the popup; tapping a point at or
                // below zero does nothing.
                if (e.getY() > 0) {
                    ((LineDataSet) lineChart.getLineData().getDataSetByIndex(0)).setDrawVerticalHighlightIndicator(true);
                    if (type == 0) {
                        ((LineDataSet) lineChart.getLineData().getDataSetByIndex(1)).setDrawVerticalHighlightIndicator(true);
                    }
                    lineChart.invalidate();

                    // The popup receives the whole response, the period kind, the indicator and
                    // the tapped entry. That entry's data field holds the list index stored when
                    // the points were built.
                    HealthPopupWindow healthPopupWindow = new HealthPopupWindow(BloodPressureActivity.this, lineChartData, dateType, type, e);
                    // Dismissing the popup turns the highlight lines off again and redraws, so the
                    // line disappears together with the popup.
                    healthPopupWindow.setDismissListener(new HealthPopupWindow.DismissListener() {
                        @Override
                        public void dismiss() {
                            ((LineDataSet) lineChart.getLineData().getDataSetByIndex(0)).setDrawVerticalHighlightIndicator(false);
                            if (type == 0) {
                                ((LineDataSet) lineChart.getLineData().getDataSetByIndex(1)).setDrawVerticalHighlightIndicator(false);
                            }
                            lineChart.invalidate();
                        }
                    });
                    healthPopupWindow.showPopup(lineChart);
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });

        //获取设置X轴
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(true);
        // Grid lines are dashes of 10 px with gaps of 10 px and no phase offset.
        xAxis.enableGridDashedLine(10f, 10f, 0f);   //虚线
        xAxis.setGridColor(getColor(R.color.color_EEEEEE));
        xAxis.setGridLineWidth(0.5f);
        xAxis.setTextColor(getColor(R.color.color_74727F));
        xAxis.setTextSize(12f);
        xAxis.setCenterAxisLabels(false); //true表示当X轴为连续的标签时，坐标点位子在中间，没有的话会居中显示，默认为false
        // A granularity of 1 keeps labels on whole steps, so hours, weekdays and days of the month
        // are never split into fractions.
        xAxis.setGranularity(1);    //x轴刻度之间最小间隔
        xAxis.setYOffset(8);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Axis bounds per period: 0 to 24 hours for a day, 0 to 6 for Monday to Sunday, and 0 to
        // 30 for up to 31 days of a month.
        if (dateType.equals("day")) {
            xAxis.setAxisMinimum(0);
            xAxis.setAxisMaximum(24);
        } else if (dateType.equals("week")) {
            xAxis.setAxisMinimum(0);
            xAxis.setAxisMaximum(6);
        } else if (dateType.equals("month")) {
            xAxis.setAxisMinimum(0);
            xAxis.setAxisMaximum(30);
        }
        // Weekday names indexed by x from 0 to 6; the week axis maximum of 6 keeps the lookup
        // inside this array.
        String[] xValues = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Turns an axis value into its label. For a day, 13 becomes "13:00"; for a week, 0
                // becomes 周一; for a month, 0 becomes "1号", because x counts days from zero.
                if (dateType.equals("day")) {
                    return (int) value + ":00";
                } else if (dateType.equals("week")) {
                    return xValues[(int) value];
                } else if (dateType.equals("month")) {
                    return (int) (value + 1) + "号";
                }
                return "";
            }
        });

        //设置左侧Y轴
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawAxisLine(false);//不显示轴线
        leftAxis.setGridColor(getColor(R.color.color_EEEEEE));
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setTextColor(getColor(R.color.color_74727F));
        leftAxis.setTextSize(12f);
        leftAxis.setDrawZeroLine(false);    //是否绘制0所在的网格线
        leftAxis.setXOffset(8);
        // Chooses the axis range and the main series per indicator: blood pressure runs from 30 to
        // 180 with diastolic as the first line, blood sugar from 0 to 24, uric acid from 0 to 1000
        // and cholesterol from 0 to 10, each using its own response list.
        List<String> yAxisList = null;
        if (type == 0) {
            leftAxis.setAxisMaximum(180);
            leftAxis.setAxisMinimum(30);
            yAxisList = lineChartData.getY_diastolic();
        } else if (type == 1) {
            leftAxis.setAxisMaximum(24);
            leftAxis.setAxisMinimum(0);
            yAxisList = lineChartData.getY_gluc();
        } else if (type == 2) {
            leftAxis.setAxisMaximum(1000);
            leftAxis.setAxisMinimum(0);
            yAxisList = lineChartData.getY_ua();
        } else if (type == 3) {
            leftAxis.setAxisMaximum(10);
            leftAxis.setAxisMinimum(0);
            yAxisList = lineChartData.getY_chol();
        }

        //设置右侧Y轴
        YAxis rightAxis = lineChart.getAxisRight();
        // Only the left axis shows values, and both blood pressure lines share its scale.
        rightAxis.setEnabled(false);

        //图例
        Legend mLegend = lineChart.getLegend();
        mLegend.setEnabled(false);//不启用图例

        // Holds one data set for most indicators and two for blood pressure. The highlight code
        // relies on index 0 being the main series and index 1 being the systolic series.
        List<ILineDataSet> setList = new ArrayList<>();
        List<Entry> values = new ArrayList<>();
        // x is the list index, except in day mode, where it is the hour of the matching x-axis
        // time: a time that reads "08:30" gives 8. Empty readings are skipped, so the line leaves
        // a gap while later points keep their own x. The list index is stored as the entry data.
        for (int i = 0; i < yAxisList.size(); i++) {
            int num = i;
            if (dateType.equals("day")) {
                String time = DateTimeUtils.dateToTime(lineChartData.getX_axis().get(i));
                num = Integer.parseInt(time.split(":")[0]);
            }
            if (!TextUtils.isEmpty(yAxisList.get(i))) {
                values.add(new Entry(num, Float.parseFloat(yAxisList.get(i)), i));
            }
        }

        // Main series, which is diastolic for blood pressure and otherwise the only reading, drawn
        // in blue with white-centred dots.
        LineDataSet d1 = new LineDataSet(values, "lineDataOne");
        d1.setDrawCircleHole(true);  //是否在点上绘制原点
        d1.setDrawCircles(true); //是否绘制显示数据点
        d1.setDrawValues(false);  //禁用点击点显示数值
        d1.setCircleRadius(4);//设置数据点大小
        d1.setCircleHoleRadius(2);
        d1.setCircleColor(getColor(R.color.color_1677FF));
        d1.setCircleHoleColor(getColor(R.color.white));
        d1.setLineWidth(2.0f);	//折线线条的宽度
        d1.setColor(getColor(R.color.color_1677FF));	//折线的颜色
        // Highlight lines stay off until a value is selected; their colour is set now for when
        // onValueSelected turns them on.
        d1.setDrawHighlightIndicators(false);
        d1.setHighLightColor(getColor(R.color.color_1677FF));
        setList.add(d1);

        // Blood pressure adds the systolic series in orange, built the same way from y_systolic
        // with the same x mapping. The other indicators instead fill the area under their single
        // line.
        if (type == 0) {
            List<Entry> values2 = new ArrayList<>();
            for (int i = 0; i < lineChartData.getY_systolic().size(); i++) {
                int num = i;
                if (dateType.equals("day")) {
                    // The systolic index also indexes x_axis, so both series read their hours from
                    // the same time list.
                    String time = DateTimeUtils.dateToTime(lineChartData.getX_axis().get(i));
                    num = Integer.parseInt(time.split(":")[0]);
                }
                if (!TextUtils.isEmpty(lineChartData.getY_systolic().get(i))) {
                    values2.add(new Entry(num, Float.parseFloat(lineChartData.getY_systolic().get(i)), i));
                }
            }

            LineDataSet d2 = new LineDataSet(values2, "lineDataTwo");
            d2.setDrawCircleHole(true);  //是否在点上绘制原点
            d2.setDrawCircles(true); //是否绘制显示数据点
            d2.setDrawValues(false);  //禁用点击点显示数值
            d2.setCircleRadius(4);//设置数据点大小
            d2.setCircleHoleRadius(2);
            d2.setCircleColor(getColor(R.color.color_FF8316));
            d2.setCircleHoleColor(getColor(R.color.white));
            d2.setLineWidth(2.0f);	//折线线条的宽度
            d2.setColor(getColor(R.color.color_FF8316));	//折线的颜色
            d2.setDrawHighlightIndicators(false);
            d2.setHighLightColor(getColor(R.color.color_1677FF));
            setList.add(d2);
        } else {
            d1.setDrawFilled(true);
            d1.setFillDrawable(getDrawable(R.drawable.shape_diastolic_blood_pressure));
        }

        // Setting new data replaces any earlier series, and invalidate redraws the chart with it.
        LineData lineData = new LineData(setList);
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    //血压-折线图
    public void bloodPressureLineChartSuccess(BloodPressureLineChartBean.Data bloodPressureLineChartData) {
        initLineChart(bloodPressureLineChartData);
        if (dateType.equals("week")) {
            // The first and last x-axis entries are converted to day strings, so the list must
            // hold at least one entry here.
            startDay = DateTimeUtils.dayStrToDate(bloodPressureLineChartData.getX_axis().get(0));
            endDay = DateTimeUtils.dayStrToDate(bloodPressureLineChartData.getX_axis().get(bloodPressureLineChartData.getX_axis().size() - 1));
            tvDate.setText(DateTimeUtils.timeToDateStr(startDay) + "-" + DateTimeUtils.timeToDateStr(endDay));
            // Sets the week arrow icons: the left arrow is grey when the range starts at or before
            // 19500101, the right arrow is grey when the range reaches today, and both are black
            // otherwise. If both conditions hold, only the left arrow is shown grey.
            if (Integer.parseInt(startDay) <= Integer.parseInt("19500101")) {
                ivReduce.setImageResource(R.mipmap.icon_left_arrow_grey);
                ivAdd.setImageResource(R.mipmap.icon_right_arrow_black);
            } else if (Integer.parseInt(endDay) >= Integer.parseInt(DateTimeUtils.getCurrentDate())) {
                ivReduce.setImageResource(R.mipmap.icon_left_arrow_black);
                ivAdd.setImageResource(R.mipmap.icon_right_arrow_grey);
            } else {
                ivReduce.setImageResource(R.mipmap.icon_left_arrow_black);
                ivAdd.setImageResource(R.mipmap.icon_right_arrow_black);
            }
        }
    }

    //血压-测量记录
    public void bloodPressureRecordSuccess(List<BloodPressureRecordBean.Data.Record> bloodPressureRecordList) {
        // Replaces the whole list with the response.
        historyRecordAdapter.setNewData(bloodPressureRecordList);
    }

    //血压-占比
    public void bloodPressureProportionSuccess(BloodPressureProportionBean.Data proportionData) {
        if (type == 0) {
            // Concatenating with "" turns each average into a string; an int passed directly to
            // setText would be read as a string resource id.
            tvSystolicAverage.setText("" + proportionData.getAvg_systolic());
            tvDiastolicAverage.setText("" + proportionData.getAvg_diastolic());
            tvHeartRateAverage.setText("" + proportionData.getAvg_heart());
        } else if (type == 1) {
            tvNoneStatus.setText(proportionData.getNone_status() + "次");
            tvNoneProportion.setText(proportionData.getNone_proportion());
            // Splits the average at the decimal point: "5.6" gives "5" and ".6". A value without a
            // point is shown whole in the integer view, and the decimal view is cleared.
            if (!TextUtils.isEmpty(proportionData.getAvg_gluc()) && proportionData.getAvg_gluc().contains(".")) {
                // String.split takes a regex, so the point must be escaped; an unescaped "." would
                // match every character.
                String[] avgGluc = proportionData.getAvg_gluc().split("\\.");
                tvAverageInteger.setText(avgGluc[0]);
                tvAverageDecimal.setText("." + avgGluc[1]);
            } else {
                tvAverageInteger.setText(proportionData.getAvg_gluc());
                tvAverageDecimal.setText("");
            }
        } else if (type == 2) {
            // The uric acid average is shown whole in the integer view, and this branch leaves the
            // decimal view untouched.
            tvAverageInteger.setText(proportionData.getAvg_ua());
        } else if (type == 3) {
            // Uses the same split as blood sugar: "4.25" gives "4" and ".25".
            if (!TextUtils.isEmpty(proportionData.getAvg_chol()) && proportionData.getAvg_chol().contains(".")) {
                String[] avgChol = proportionData.getAvg_chol().split("\\.");
                tvAverageInteger.setText(avgChol[0]);
                tvAverageDecimal.setText("." + avgChol[1]);
            } else {
                tvAverageInteger.setText(proportionData.getAvg_chol());
                tvAverageDecimal.setText("");
            }
        }

        tvLowStatus.setText(proportionData.getLow_status() + "次");
        tvLowProportion.setText(proportionData.getLow_proportion());
        tvNormalStatus.setText(proportionData.getNormal_status() + "次");
        tvNormalProportion.setText(proportionData.getNormal_proportion());
        tvHighStatus.setText(proportionData.getHigh_status() + "次");
        tvHighProportion.setText(proportionData.getHigh_proportion());

        // none_status is passed for every type, but initPieChart draws it as a slice only for
        // blood sugar.
        initPieChart(proportionData.getLow_status(), proportionData.getNormal_status(), proportionData.getHigh_status(), proportionData.getNone_status());
    }

    /**
     * Shows the failure message as a short toast; the charts and labels keep their last content.
     */
    public void bloodPressureFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    /**
     * Shows a fixed message on network failure; nothing on screen is reset.
     */
    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    /**
     * Dispatches each click by view id. Tabs reset the period to the current day, week or month.
     * Arrows step one day, week or month, staying between the lower bound and the present. The
     * date label opens a picker. Each change of period requests the line chart and the proportion
     * again.
     */
    @Override
    public void onClick(View v) {
        // A click that the double-click check rejects is dropped before any state changes.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }

        // Only the "more" and "know" cases assign this variable.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            //日
            case R.id.tv_day:
                // The chosen tab gets dark medium-weight text and the tab background, while the
                // other two return to grey normal text with no background; the week and month
                // cases repeat this pattern.
                tvDay.setTextColor(getColor(R.color.color_10171F));
                tvDay.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tvDay.setBackgroundResource(R.drawable.shape_mall_tab);

                tvWeek.setTextColor(getColor(R.color.color_999999));
                tvWeek.setTypeface(null, Typeface.NORMAL);
                tvWeek.setBackground(null);

                tvMonth.setTextColor(getColor(R.color.color_999999));
                tvMonth.setTypeface(null, Typeface.NORMAL);
                tvMonth.setBackground(null);

                dateType = "day";
                // Switching to day resets the anchor to today, which is the upper bound, so the
                // right arrow is greyed and the left arrow is enabled.
                statisticsTime = DateTimeUtils.getCurrentDate();
                ivReduce.setImageResource(R.mipmap.icon_left_arrow_black);
                ivAdd.setImageResource(R.mipmap.icon_right_arrow_grey);
                tvDate.setText(DateTimeUtils.timeToDateStr(statisticsTime) + " " + DateTimeUtils.dateToWeek(statisticsTime));

                if (type == 0) {
                    getP().bloodPressureLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    getP().bloodPressureProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                } else if (type == 1) {
                    getP().bloodSugarLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    getP().bloodSugarProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                } else if (type == 2) {
                    getP().uricAcidLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    getP().uricAcidProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                } else if (type == 3) {
                    getP().totalCholesterolLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    getP().totalCholesterolProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                }
                break;
            //周
            case R.id.tv_week:
                tvWeek.setTextColor(getColor(R.color.color_10171F));
                tvWeek.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tvWeek.setBackgroundResource(R.drawable.shape_mall_tab);

                tvDay.setTextColor(getColor(R.color.color_999999));
                tvDay.setTypeface(null, Typeface.NORMAL);
                tvDay.setBackground(null);

                tvMonth.setTextColor(getColor(R.color.color_999999));
                tvMonth.setTypeface(null, Typeface.NORMAL);
                tvMonth.setBackground(null);

                dateType = "week";
                // Week mode anchors on today but leaves the label and arrows alone;
                // bloodPressureLineChartSuccess sets both from the returned range.
                statisticsTime = DateTimeUtils.getCurrentDate();

                if (type == 0) {
                    getP().bloodPressureLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    getP().bloodPressureProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                } else if (type == 1) {
                    getP().bloodSugarLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    getP().bloodSugarProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                } else if (type == 2) {
                    getP().uricAcidLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    getP().uricAcidProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                } else if (type == 3) {
                    getP().totalCholesterolLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    getP().totalCholesterolProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                }
                break;
            //月
            case R.id.tv_month:
                tvMonth.setTextColor(getColor(R.color.color_10171F));
                tvMonth.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tvMonth.setBackgroundResource(R.drawable.shape_mall_tab);

                tvDay.setTextColor(getColor(R.color.color_999999));
                tvDay.setTypeface(null, Typeface.NORMAL);
                tvDay.setBackground(null);

                tvWeek.setTextColor(getColor(R.color.color_999999));
                tvWeek.setTypeface(null, Typeface.NORMAL);
                tvWeek.setBackground(null);

                dateType = "month";
                // Month mode works on a month string, and requests append "-01" to it. For
                // example, "1950-01" becomes "1950-01-01", so the first day stands for the whole
                // month.
                statisticsTime = DateTimeUtils.getCurrentMonth();
                ivReduce.setImageResource(R.mipmap.icon_left_arrow_black);
                ivAdd.setImageResource(R.mipmap.icon_right_arrow_grey);
                tvDate.setText(DateTimeUtils.monthToMonthStr(statisticsTime));

                if (type == 0) {
                    getP().bloodPressureLineChart(dateType, statisticsTime + "-01", customerId);
                    getP().bloodPressureProportion(dateType, statisticsTime + "-01", customerId);
                } else if (type == 1) {
                    getP().bloodSugarLineChart(dateType, statisticsTime + "-01", customerId);
                    getP().bloodSugarProportion(dateType, statisticsTime + "-01", customerId);
                } else if (type == 2) {
                    getP().uricAcidLineChart(dateType, statisticsTime + "-01", customerId);
                    getP().uricAcidProportion(dateType, statisticsTime + "-01", customerId);
                } else if (type == 3) {
                    getP().totalCholesterolLineChart(dateType, statisticsTime + "-01", customerId);
                    getP().totalCholesterolProportion(dateType, statisticsTime + "-01", customerId);
                }
                break;
            //右箭头
            case R.id.iv_add:
                if (dateType.equals("day")) {
                    // Already on today, there is no later day to move to, so the click is ignored.
                    if (statisticsTime.equals(DateTimeUtils.getCurrentDate())) {
                        return;
                    }
                    statisticsTime = DateTimeUtils.getNextDay(statisticsTime);
                    tvDate.setText(DateTimeUtils.timeToDateStr(statisticsTime) + " " + DateTimeUtils.dateToWeek(statisticsTime));
                    // Reaching today greys the right arrow. Otherwise the left arrow is set black,
                    // because a forward step always moves away from 19500101.
                    if (statisticsTime.equals(DateTimeUtils.getCurrentDate())) {
                        ivAdd.setImageResource(R.mipmap.icon_right_arrow_grey);
                    } else {
                        ivReduce.setImageResource(R.mipmap.icon_left_arrow_black);
                    }

                    if (type == 0) {
                        getP().bloodPressureLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                        getP().bloodPressureProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    } else if (type == 1) {
                        getP().bloodSugarLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                        getP().bloodSugarProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    } else if (type == 2) {
                        getP().uricAcidLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                        getP().uricAcidProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    } else if (type == 3) {
                        getP().totalCholesterolLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                        getP().totalCholesterolProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    }
                } else if (dateType.equals("week")) {
                    // Week stepping needs the range from an earlier week response. It stops when
                    // endDay is unset or already at or after today.
                    if (TextUtils.isEmpty(endDay)) {
                        return;
                    } else if (Integer.parseInt(endDay) >= Integer.parseInt(DateTimeUtils.getCurrentDate())) {
                        return;
                    }

                    // The next week is requested by the day after the current range ends; the new
                    // label comes with that response.
                    statisticsTime = DateTimeUtils.getNextDay(endDay);
                    if (type == 0) {
                        getP().bloodPressureLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                        getP().bloodPressureProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    } else if (type == 1) {
                        getP().bloodSugarLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                        getP().bloodSugarProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    } else if (type == 2) {
                        getP().uricAcidLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                        getP().uricAcidProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    } else if (type == 3) {
                        getP().totalCholesterolLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                        getP().totalCholesterolProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    }
                } else if (dateType.equals("month")) {
                    // The current month is the upper bound, so the click is ignored there.
                    if (statisticsTime.equals(DateTimeUtils.getCurrentMonth())) {
                        return;
                    }
                    statisticsTime = DateTimeUtils.getNextMonth(statisticsTime);
                    tvDate.setText(DateTimeUtils.monthToMonthStr(statisticsTime));
                    // Reaching the current month greys the right arrow; otherwise the left arrow
                    // is set black after the forward step.
                    if (statisticsTime.equals(DateTimeUtils.getCurrentMonth())) {
                        ivAdd.setImageResource(R.mipmap.icon_right_arrow_grey);
                    } else {
                        ivReduce.setImageResource(R.mipmap.icon_left_arrow_black);
                    }

                    if (type == 0) {
                        getP().bloodPressureLineChart(dateType, statisticsTime + "-01", customerId);
                        getP().bloodPressureProportion(dateType, statisticsTime + "-01", customerId);
                    } else if (type == 1) {
                        getP().bloodSugarLineChart(dateType, statisticsTime + "-01", customerId);
                        getP().bloodSugarProportion(dateType, statisticsTime + "-01", customerId);
                    } else if (type == 2) {
                        getP().uricAcidLineChart(dateType, statisticsTime + "-01", customerId);
                        getP().uricAcidProportion(dateType, statisticsTime + "-01", customerId);
                    } else if (type == 3) {
                        getP().totalCholesterolLineChart(dateType, statisticsTime + "-01", customerId);
                        getP().totalCholesterolProportion(dateType, statisticsTime + "-01", customerId);
                    }
                }
                break;
            //左箭头
            case R.id.iv_reduce:
                if (dateType.equals("day")) {
                    // 19500101 is the lower bound, so the day before it is never requested.
                    if (statisticsTime.equals("19500101")) {
                        return;
                    }
                    statisticsTime = DateTimeUtils.getPrevDay(statisticsTime);
                    tvDate.setText(DateTimeUtils.timeToDateStr(statisticsTime) + " " + DateTimeUtils.dateToWeek(statisticsTime));
                    // At the bound the left arrow goes grey. Otherwise the right arrow is set
                    // black, because a backward step always moves away from today.
                    if (statisticsTime.equals("19500101")) {
                        ivReduce.setImageResource(R.mipmap.icon_left_arrow_grey);
                    } else {
                        ivAdd.setImageResource(R.mipmap.icon_right_arrow_black);
                    }

                    if (type == 0) {
                        getP().bloodPressureLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                        getP().bloodPressureProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    } else if (type == 1) {
                        getP().bloodSugarLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                        getP().bloodSugarProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    } else if (type == 2) {
                        getP().uricAcidLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                        getP().uricAcidProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    } else if (type == 3) {
                        getP().totalCholesterolLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                        getP().totalCholesterolProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    }
                } else if (dateType.equals("week")) {
                    // This mirrors the forward case: the previous week is requested by the day
                    // before startDay, and only once a week response has set it.
                    if (TextUtils.isEmpty(startDay)) {
                        return;
                    } else if (Integer.parseInt(startDay) <= Integer.parseInt("19500101")) {
                        return;
                    }

                    statisticsTime = DateTimeUtils.getPrevDay(startDay);
                    if (type == 0) {
                        getP().bloodPressureLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                        getP().bloodPressureProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    } else if (type == 1) {
                        getP().bloodSugarLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                        getP().bloodSugarProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    } else if (type == 2) {
                        getP().uricAcidLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                        getP().uricAcidProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    } else if (type == 3) {
                        getP().totalCholesterolLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                        getP().totalCholesterolProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                    }
                } else if (dateType.equals("month")) {
                    // "1950-01" is the lower bound for months, matched as an exact string.
                    if (statisticsTime.equals("1950-01")) {
                        return;
                    }
                    statisticsTime = DateTimeUtils.getPrevMonth(statisticsTime);
                    tvDate.setText(DateTimeUtils.monthToMonthStr(statisticsTime));
                    if (statisticsTime.equals("1950-01")) {
                        ivReduce.setImageResource(R.mipmap.icon_left_arrow_grey);
                    } else {
                        ivAdd.setImageResource(R.mipmap.icon_right_arrow_black);
                    }

                    if (type == 0) {
                        getP().bloodPressureLineChart(dateType, statisticsTime + "-01", customerId);
                        getP().bloodPressureProportion(dateType, statisticsTime + "-01", customerId);
                    } else if (type == 1) {
                        getP().bloodSugarLineChart(dateType, statisticsTime + "-01", customerId);
                        getP().bloodSugarProportion(dateType, statisticsTime + "-01", customerId);
                    } else if (type == 2) {
                        getP().uricAcidLineChart(dateType, statisticsTime + "-01", customerId);
                        getP().uricAcidProportion(dateType, statisticsTime + "-01", customerId);
                    } else if (type == 3) {
                        getP().totalCholesterolLineChart(dateType, statisticsTime + "-01", customerId);
                        getP().totalCholesterolProportion(dateType, statisticsTime + "-01", customerId);
                    }
                }
                break;
            case R.id.ll_date:
                // Each period kind opens a picker seeded with statisticsTime; the chosen date
                // replaces statisticsTime and the data is requested again.
                if (dateType.equals("day")) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, statisticsTime);
                    datePickerDialog.setOnDateListener(new DatePickerDialog.OnDateListener() {
                        @Override
                        public void onDate(String date) {
                            statisticsTime = date;
                            tvDate.setText(DateTimeUtils.timeToDateStr(statisticsTime) + " " + DateTimeUtils.dateToWeek(statisticsTime));
                            // Arrow icons follow where the picked day sits: at 19500101 the left
                            // arrow is grey, at today the right arrow is grey, and otherwise both
                            // are black.
                            if (statisticsTime.equals("19500101")) {//起始时间
                                ivReduce.setImageResource(R.mipmap.icon_left_arrow_grey);
                                ivAdd.setImageResource(R.mipmap.icon_right_arrow_black);
                            } else if (statisticsTime.equals(DateTimeUtils.getCurrentDate())) {//当前时间
                                ivReduce.setImageResource(R.mipmap.icon_left_arrow_black);
                                ivAdd.setImageResource(R.mipmap.icon_right_arrow_grey);
                            } else {
                                ivReduce.setImageResource(R.mipmap.icon_left_arrow_black);
                                ivAdd.setImageResource(R.mipmap.icon_right_arrow_black);
                            }

                            if (type == 0) {
                                getP().bloodPressureLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                                getP().bloodPressureProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                            } else if (type == 1) {
                                getP().bloodSugarLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                                getP().bloodSugarProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                            } else if (type == 2) {
                                getP().uricAcidLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                                getP().uricAcidProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                            } else if (type == 3) {
                                getP().totalCholesterolLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                                getP().totalCholesterolProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                            }
                        }
                    });
                    datePickerDialog.show();
                } else if (dateType.equals("week")) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, statisticsTime);
                    datePickerDialog.setOnDateListener(new DatePickerDialog.OnDateListener() {
                        @Override
                        public void onDate(String date) {
                            // The week picker leaves the label and arrows to the line-chart
                            // response, as the week tab does.
                            statisticsTime = date;
                            if (type == 0) {
                                getP().bloodPressureLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                                getP().bloodPressureProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                            } else if (type == 1) {
                                getP().bloodSugarLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                                getP().bloodSugarProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                            } else if (type == 2) {
                                getP().uricAcidLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                                getP().uricAcidProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                            } else if (type == 3) {
                                getP().totalCholesterolLineChart(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                                getP().totalCholesterolProportion(dateType, DateTimeUtils.timeToDayStr(statisticsTime), customerId);
                            }
                        }
                    });
                    datePickerDialog.show();
                } else if (dateType.equals("month")) {
                    // Months use YearMonthDialog, whose returned date is a month string in the
                    // same form as "1950-01", which is compared below.
                    YearMonthDialog datePickerDialog = new YearMonthDialog(this, statisticsTime);
                    datePickerDialog.setOnDateListener(new YearMonthDialog.OnDateListener() {
                        @Override
                        public void onDate(String date) {
                            statisticsTime = date;
                            tvDate.setText(DateTimeUtils.monthToMonthStr(statisticsTime));
                            // Arrow icons follow the picked month in the same way as for days,
                            // using "1950-01" and the current month as the bounds.
                            if (statisticsTime.equals("1950-01")) {//起始时间
                                ivReduce.setImageResource(R.mipmap.icon_left_arrow_grey);
                                ivAdd.setImageResource(R.mipmap.icon_right_arrow_black);
                            } else if (statisticsTime.equals(DateTimeUtils.getCurrentMonth())) {//当前时间
                                ivReduce.setImageResource(R.mipmap.icon_left_arrow_black);
                                ivAdd.setImageResource(R.mipmap.icon_right_arrow_grey);
                            } else {
                                ivReduce.setImageResource(R.mipmap.icon_left_arrow_black);
                                ivAdd.setImageResource(R.mipmap.icon_right_arrow_black);
                            }

                            if (type == 0) {
                                getP().bloodPressureLineChart(dateType, statisticsTime + "-01", customerId);
                                getP().bloodPressureProportion(dateType, statisticsTime + "-01", customerId);
                            } else if (type == 1) {
                                getP().bloodSugarLineChart(dateType, statisticsTime + "-01", customerId);
                                getP().bloodSugarProportion(dateType, statisticsTime + "-01", customerId);
                            } else if (type == 2) {
                                getP().uricAcidLineChart(dateType, statisticsTime + "-01", customerId);
                                getP().uricAcidProportion(dateType, statisticsTime + "-01", customerId);
                            } else if (type == 3) {
                                getP().totalCholesterolLineChart(dateType, statisticsTime + "-01", customerId);
                                getP().totalCholesterolProportion(dateType, statisticsTime + "-01", customerId);
                            }
                        }
                    });
                    datePickerDialog.show();
                }
                break;
            //查看更多
            case R.id.ll_more:
                // Blood pressure and blood sugar have their own record screens. Uric acid and
                // cholesterol share HistoryRecordActivity, which is given the type as an extra.
                if (type == 0) {//血压
                    intent = new Intent(this, BloodPressureRecordActivity.class);
                } else if (type == 1) {//血糖
                    intent = new Intent(this, BloodSugarRecordActivity.class);
                } else {//其他指标
                    intent = new Intent(this, HistoryRecordActivity.class);
                    intent.putExtra("type", type);
                }
                startActivity(intent);
                break;
            //了解指标
            case R.id.ll_know:
                // Each of the four indicators opens its own explanation screen.
                if (type == 0) {//血压
                    intent = new Intent(this, KnowBloodPressureActivity.class);
                } else if (type == 1) {//血糖
                    intent = new Intent(this, KnowBloodSugarActivity.class);
                } else if (type == 2) {//尿酸
                    intent = new Intent(this, KnowUricAcidActivity.class);
                } else if (type == 3) {//总胆固醇
                    intent = new Intent(this, KnowCholesterolActivity.class);
                }
                startActivity(intent);
                break;
        }
    }
}
