/*
 * Shows a heart-rate report with the same data flow as HeartFragment. newInstance stores the int
 * list and five strings in the arguments Bundle. initData reads them back under the same keys,
 * fills the text views, and draws the line chart when the list is non-empty. There is no
 * statistics row and no shadow, and the chart uses its own grid, text and line colours. initData
 * uses the views found in bindUI, so it must run after bindUI.
 */
package com.jalrator.yjstar.report.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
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

public class HeartTwoFragment extends BaseFragment {
    private LineChart heartLineChart;
    private TextView tvMinHeartRate;
    private TextView tvHeartRate;
    private TextView tvMaxHeartRate;
    private TextView tvBedHeart;
    private TextView tvSoberHeart;

    /**
     * The six keys written here are the ones initData reads, so both sides must change together.
     */
    public static HeartTwoFragment newInstance(ArrayList<Integer> heartData,String minHeartRate,
                                             String heartRate, String maxHeartRate,String bedHeart,String soberHeart) {
        HeartTwoFragment heartTwoFragment = new HeartTwoFragment();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("heartData",heartData);
        bundle.putString("minHeartRate",minHeartRate);
        bundle.putString("heartRate",heartRate);
        bundle.putString("maxHeartRate",maxHeartRate);
        bundle.putString("bedHeart",bedHeart);
        bundle.putString("soberHeart",soberHeart);
        heartTwoFragment.setArguments(bundle);
        return heartTwoFragment;

    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_heart_two;
    }

    @Override
    public void bindUI(View rootView) {
        heartLineChart = (LineChart) rootView.findViewById(R.id.heart_line_chart);
        tvMinHeartRate = (TextView) rootView.findViewById(R.id.tv_min_heart_rate);
        tvHeartRate = (TextView) rootView.findViewById(R.id.tv_heart_rate);
        tvMaxHeartRate = (TextView) rootView.findViewById(R.id.tv_max_heart_rate);
        tvBedHeart = (TextView) rootView.findViewById(R.id.tv_bed_heart);
        tvSoberHeart = (TextView) rootView.findViewById(R.id.tv_sober_heart);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Null when the fragment was not made through newInstance, in which case the next line
        // throws.
        Bundle bundle = getArguments();
        ArrayList<Integer> heartData = bundle.getIntegerArrayList("heartData");
        String minHeartRate = bundle.getString("minHeartRate");
        String heartRate = bundle.getString("heartRate");
        String maxHeartRate = bundle.getString("maxHeartRate");
        String bedHeart = bundle.getString("bedHeart");
        String soberHeart = bundle.getString("soberHeart");
        tvMinHeartRate.setText(minHeartRate);
        tvHeartRate.setText(heartRate);
        tvMaxHeartRate.setText(maxHeartRate);
        // Both time strings go through DateTimeUtils.dateToTime before display. The other three
        // strings are shown as given.
        tvBedHeart.setText(DateTimeUtils.dateToTime(bedHeart));
        tvSoberHeart.setText(DateTimeUtils.dateToTime(soberHeart));
        // A null or empty list skips chart setup, so the chart stays without data.
        if (heartData != null && heartData.size() > 0) {
            initLineChart(heartLineChart, heartData, "heartStatistics");
        }
    }

    /**
     * Hides the description, legend, x axis and right axis, and blocks dragging and scaling. It
     * then plots chartValues as one line over a fixed 0 to 150 y axis.
     */
    private void initLineChart(LineChart chart, ArrayList<Integer> chartValues, String desc) {
        //description
        Description description = chart.getDescription();
        description.setEnabled(false);
        //isTouch
        chart.setTouchEnabled(true);
        //dragEnabled
        chart.setDragEnabled(false);
        //scale
        chart.setScaleEnabled(false);
        chart.setPinchZoom(true);
        //x轴
        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.setDrawGridLines(false);
        //y轴
        YAxis lyAxis = chart.getAxisLeft();
        lyAxis.setEnabled(true);//是否显示Y轴数值
        lyAxis.setDrawAxisLine(false);//是否绘制Y轴线
        lyAxis.setGridColor(context.getColor(R.color.color_284060));//设置网格线颜色
        lyAxis.setGridLineWidth(0.5f);//设置网格线宽度
        lyAxis.setTextColor(context.getColor(R.color.color_87A4C5));//设置Y轴字体颜色
        lyAxis.setTextSize(12f);//设置Y轴字体大小
        lyAxis.setDrawZeroLine(true);//是否绘制0所在的网格线
        lyAxis.setZeroLineColor(context.getColor(R.color.color_284060));//设置0网格线颜色
        lyAxis.setZeroLineWidth(0.5f);//设置0网格线宽度
        // Fixed bounds keep the scale the same between reports. Readings over 150 are not brought
        // into view by the axis.
        lyAxis.setAxisMaximum(150);
        lyAxis.setAxisMinimum(0);

        YAxis ryAxis = chart.getAxisRight();
        ryAxis.setEnabled(false);
        //legend
        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        List<Entry> entries = new ArrayList<>();
        // x is the list index, so [60, 64] plots (0,60) and (1,64).
        for (int i = 0; i < chartValues.size(); i++) {
            entries.add(new Entry(i, chartValues.get(i)));
        }
        // The desc label is not visible because the legend is disabled.
        LineDataSet dataSet = new LineDataSet(entries, desc);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setLineWidth(1f);
        dataSet.setColor(context.getColor(R.color.color_397FE8));

        LineData lineData = new LineData(dataSet);
        chart.setData(lineData);
        chart.invalidate();
    }
}
