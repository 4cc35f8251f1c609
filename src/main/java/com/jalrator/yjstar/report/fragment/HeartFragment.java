/*
 * Shows one heart-rate report: the minimum, heart-rate and maximum strings as text, two time
 * values passed through DateTimeUtils.dateToTime, and a line chart of the integer sample list. All
 * six values travel in the arguments Bundle. newInstance fills it and initData reads it back under
 * the same keys, so the fragment must be built through newInstance. bindUI finds the views and
 * draws a rounded shadow behind the statistics row. initData needs those views, so it must run
 * after bindUI. The chart is built only when the list holds at least one value.
 */
package com.jalrator.yjstar.report.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xselector.XSelector;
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
import com.jalrator.yjstar.utils.DimensUtils;

import java.util.ArrayList;
import java.util.List;

public class HeartFragment extends BaseFragment {
    private LineChart heartLineChart;
    private LinearLayout llHeartStatistics;
    private TextView tvMinHeartRate;
    private TextView tvHeartRate;
    private TextView tvMaxHeartRate;
    private TextView tvBedHeart;
    private TextView tvSoberHeart;

    /**
     * The key strings here must match the ones read in initData. A renamed key on either side
     * would make that field come back null.
     */
    public static HeartFragment newInstance(ArrayList<Integer> heartData,String minHeartRate,
              String heartRate, String maxHeartRate,String bedHeart,String soberHeart) {
        HeartFragment heartFragment = new HeartFragment();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("heartData",heartData);
        bundle.putString("minHeartRate",minHeartRate);
        bundle.putString("heartRate",heartRate);
        bundle.putString("maxHeartRate",maxHeartRate);
        bundle.putString("bedHeart",bedHeart);
        bundle.putString("soberHeart",soberHeart);
        heartFragment.setArguments(bundle);
        return heartFragment;

    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_heart;
    }

    @Override
    public void bindUI(View rootView) {
        heartLineChart = (LineChart) rootView.findViewById(R.id.heart_line_chart);
        llHeartStatistics = (LinearLayout) rootView.findViewById(R.id.ll_heart_statistics);
        tvMinHeartRate = (TextView) rootView.findViewById(R.id.tv_min_heart_rate);
        tvHeartRate = (TextView) rootView.findViewById(R.id.tv_heart_rate);
        tvMaxHeartRate = (TextView) rootView.findViewById(R.id.tv_max_heart_rate);
        tvBedHeart = (TextView) rootView.findViewById(R.id.tv_bed_heart);
        tvSoberHeart = (TextView) rootView.findViewById(R.id.tv_sober_heart);
        // 统计栏阴影
        initShadow();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments() is null if the fragment was created with the bare constructor, and the
        // next line would then throw.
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
        tvBedHeart.setText(DateTimeUtils.dateToTime(bedHeart));
        tvSoberHeart.setText(DateTimeUtils.dateToTime(soberHeart));
        // With a null or empty list, initLineChart is never called and the chart is left without
        // data.
        if (heartData != null && heartData.size() > 0) {
            initLineChart(heartLineChart, heartData, "heartStatistics");
        }
    }

    /**
     * The radii are given as 24 and 6 and passed through DimensUtils.dpToPxInt with the context.
     * The background and shadow colours come from colour resources.
     */
    private void initShadow() {
        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 24))
                .setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_80308693))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llHeartStatistics);
    }

    /**
     * Sets the chart up as a fixed line that cannot be dragged or scaled. It has no description,
     * legend, x axis or right axis, and it plots chartValues with each list index as the x value.
     * desc becomes the data set label, which is not shown because the legend is off.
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
        lyAxis.setGridColor(context.getColor(R.color.color_DCDCDC));//设置网格线颜色
        lyAxis.setGridLineWidth(0.5f);//设置网格线宽度
        lyAxis.setTextColor(context.getColor(R.color.color_999999));//设置Y轴字体颜色
        lyAxis.setTextSize(12f);//设置Y轴字体大小
        lyAxis.setDrawZeroLine(true);//是否绘制0所在的网格线
        lyAxis.setZeroLineColor(context.getColor(R.color.color_DCDCDC));//设置0网格线颜色
        lyAxis.setZeroLineWidth(0.5f);//设置0网格线宽度
        // The y range is fixed at 0 to 150 rather than fitted to the data, so every report uses
        // the same scale. A value above 150 lies past the top of the axis.
        lyAxis.setAxisMaximum(150);
        lyAxis.setAxisMinimum(0);

        YAxis ryAxis = chart.getAxisRight();
        ryAxis.setEnabled(false);
        //legend
        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        List<Entry> entries = new ArrayList<>();
        // Each sample's list index is its x position: [72, 75, 80] gives the points (0,72), (1,75)
        // and (2,80), evenly spaced.
        for (int i = 0; i < chartValues.size(); i++) {
            entries.add(new Entry(i, chartValues.get(i)));
        }
        LineDataSet dataSet = new LineDataSet(entries, desc);
        // Only the line is drawn, with no point circles and no value labels over the samples.
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setLineWidth(1f);
        dataSet.setColor(context.getColor(R.color.color_A3DED0));

        LineData lineData = new LineData(dataSet);
        chart.setData(lineData);
        // Requests a redraw so the newly set data appears.
        chart.invalidate();
    }

}
