/*
 * Shows one breathing report page. newInstance packs a list of integer samples and five strings
 * into the fragment's argument bundle. bindUI looks up the chart and text views, and initData
 * reads the same keys back, fills the text views and plots the samples as a line chart. The key
 * strings in newInstance and initData must match exactly, and initData relies on the views bindUI
 * has already assigned. No presenter is used, so newP returns null.
 */
package com.jalrator.yjstar.report.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class BreathTwoFragment extends BaseFragment {

    /**
     * All display data travels in the arguments Bundle rather than in fields, so initData reads it
     * back from there; breatheData may be null or empty, in which case no chart is drawn.
     */
    public static BreathTwoFragment newInstance(ArrayList<Integer> breatheData, String minRespRate, String respRate, String maxRespRate, String bedResp, String soberResp) {
        BreathTwoFragment breathTwoFragment = new BreathTwoFragment();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("breatheData", breatheData);
        bundle.putString("minRespRate", minRespRate);
        bundle.putString("respRate", respRate);
        bundle.putString("maxRespRate", maxRespRate);
        bundle.putString("bedResp", bedResp);
        bundle.putString("soberResp", soberResp);
        breathTwoFragment.setArguments(bundle);
        return breathTwoFragment;
    }

    private LineChart breatheLineChart;
    private TextView tvMinRespRate;
    private TextView tvRespRate;
    private TextView tvMaxRespRate;
    private TextView tvBedResp;
    private TextView tvSoberResp;

    @Override
    public void bindUI(View rootView) {
        breatheLineChart = rootView.findViewById(R.id.breathe_line_chart);
        tvMinRespRate = rootView.findViewById(R.id.tv_min_resp_rate);
        tvRespRate = rootView.findViewById(R.id.tv_resp_rate);
        tvMaxRespRate = rootView.findViewById(R.id.tv_max_resp_rate);
        tvBedResp = rootView.findViewById(R.id.tv_bed_resp);
        tvSoberResp = rootView.findViewById(R.id.tv_sober_resp);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A null or empty list skips initLineChart entirely, leaving the LineChart with no data
        // set.
        ArrayList<Integer> breatheData = bundle.getIntegerArrayList("breatheData");
        String minRespRate = bundle.getString("minRespRate");
        String respRate = bundle.getString("respRate");
        String maxRespRate = bundle.getString("maxRespRate");
        String bedResp = bundle.getString("bedResp");
        String soberResp = bundle.getString("soberResp");

        tvMinRespRate.setText(minRespRate);
        tvRespRate.setText(respRate);
        tvMaxRespRate.setText(maxRespRate);
        // Only the two time strings pass through DateTimeUtils.dateToTime; the three rate strings
        // are shown exactly as given.
        tvBedResp.setText(DateTimeUtils.dateToTime(bedResp));
        tvSoberResp.setText(DateTimeUtils.dateToTime(soberResp));

        if(null != breatheData && breatheData.size() > 0){
            initLineChart(breatheLineChart, breatheData, "breatheStatistics");//呼吸统计
        }
    }

    /**
     * Styles the chart, then plots chartData using each sample's list index as its x value, so
     * points are evenly spaced whatever their timing; chartLabel only names the data set, since
     * the description and legend are hidden.
     */
    private void initLineChart(LineChart lineChart, ArrayList<Integer> chartData, String chartLabel) {
        // 禁用描述文本
        lineChart.getDescription().setEnabled(false);

        // 启用触摸，禁用拖动和缩放
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(true);

        // 控制X轴
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(false); // 隐藏X轴
        xAxis.setDrawGridLines(false); // 禁用网格线

        // 控制左侧Y轴
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setEnabled(true); // 显示左侧Y轴
        leftAxis.setDrawAxisLine(false); // 隐藏左侧Y轴线
        leftAxis.setGridColor(context.getColor(R.color.color_284060)); // 设置左侧Y轴网格线颜色
        leftAxis.setGridLineWidth(0.5f); // 设置左侧Y轴网格线宽度
        leftAxis.setTextColor(context.getColor(R.color.color_87A4C5)); // 设置左侧Y轴标签颜色
        leftAxis.setTextSize(12f); // 设置左侧Y轴标签文字大小
        leftAxis.setDrawZeroLine(true); // 启用零线
        leftAxis.setZeroLineColor(context.getColor(R.color.color_284060)); // 设置零线颜色
        leftAxis.setZeroLineWidth(0.5f); // 设置零线宽度
        // The left axis is fixed to 0..40, so values above 40 or below 0 fall outside the visible
        // range instead of rescaling the axis.
        leftAxis.setAxisMaximum(40f);//设置最大值
        leftAxis.setAxisMinimum(0f);//设置最小值

        // 隐藏右侧Y轴
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false); // 隐藏右侧Y轴

        // 隐藏图例
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        // 创建数据集
        List<Entry> originalEntries = new ArrayList<>();
        // Example: samples [12, 15, 14] become entries (0,12), (1,15), (2,14).
        for (int i = 0; i < chartData.size(); i++) {
            originalEntries.add(new Entry(i, chartData.get(i)));
        }

        LineDataSet originalDataSet = new LineDataSet(originalEntries, chartLabel);
        originalDataSet.setDrawCircles(false); // 隐藏圆点
        originalDataSet.setDrawValues(false); // 隐藏数据点值
        originalDataSet.setLineWidth(1f); // 设置线条宽度
        originalDataSet.setColor(context.getColor(R.color.color_397FE8)); // 设置线条颜色

        LineData data = new LineData(originalDataSet);
        // setData alone does not redraw; the invalidate call that follows makes the chart render
        // the new data.
        lineChart.setData(data);

        // 刷新图表
        lineChart.invalidate();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_breath_two;
    }

    /**
     * No presenter is created, because this page takes everything it shows from its arguments.
     */
    @Override
    public Object newP() {
        return null;
    }
}
