/*
 * Shows a breathing report page. newInstance stores the samples and rate strings as arguments,
 * bindUI looks up the views and adds a shadow to the statistics card, and initData fills the texts
 * and plots the samples as a line over a fixed 0 to 40 scale. initData uses views assigned in
 * bindUI, so bindUI must run first.
 */
package com.jalrator.yjstar.report.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xselector.XSelector;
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
import com.jalrator.yjstar.utils.DimensUtils;

import java.util.ArrayList;
import java.util.List;

public class BreathFragment extends BaseFragment {
    /**
     * Keys and types here must match the reads in initData, or those reads return null. A null
     * breatheData is tolerated later.
     */
    public static BreathFragment newInstance(ArrayList<Integer> breatheData, String minRespRate, String respRate,
                                             String maxRespRate, String bedResp, String soberResp) {
        BreathFragment breathFragment = new BreathFragment();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("breatheData", breatheData);
        bundle.putString("minRespRate", minRespRate);
        bundle.putString("respRate", respRate);
        bundle.putString("maxRespRate", maxRespRate);
        bundle.putString("bedResp", bedResp);
        bundle.putString("soberResp", soberResp);
        breathFragment.setArguments(bundle);
        return breathFragment;
    }

    private LineChart breatheLineChart;
    /**
     * Statistics card that initShadow draws a rounded, shadowed background into.
     */
    private LinearLayout llBreatheStatistics;
    private TextView tvMinRespRate;
    private TextView tvRespRate;
    private TextView tvMaxRespRate;
    private TextView tvBedResp;
    private TextView tvSoberResp;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_breath;
    }

    @Override
    public void bindUI(View rootView) {
        // A missing id leaves the field null, and initData then throws when it sets text on it.
        breatheLineChart = rootView.findViewById(R.id.breathe_line_chart);
        llBreatheStatistics = rootView.findViewById(R.id.ll_breathe_statistics);
        tvMinRespRate = rootView.findViewById(R.id.tv_min_resp_rate);
        tvRespRate = rootView.findViewById(R.id.tv_resp_rate);
        tvMaxRespRate = rootView.findViewById(R.id.tv_max_resp_rate);
        tvBedResp = rootView.findViewById(R.id.tv_bed_resp);
        tvSoberResp = rootView.findViewById(R.id.tv_sober_resp);
        // Called after llBreatheStatistics is assigned, because it draws into that view.
        initShadow();
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Needs the bundle from newInstance; otherwise getArguments() is null and these reads
        // throw.
        Bundle bundle = getArguments();
        ArrayList<Integer> breatheData = bundle.getIntegerArrayList("breatheData");
        String minRespRate = bundle.getString("minRespRate");
        String respRate = bundle.getString("respRate");
        String maxRespRate = bundle.getString("maxRespRate");
        String bedResp = bundle.getString("bedResp");
        String soberResp = bundle.getString("soberResp");

        // The three rate strings are displayed exactly as passed in, with no parsing or
        // formatting.
        tvMinRespRate.setText(minRespRate);
        tvRespRate.setText(respRate);
        tvMaxRespRate.setText(maxRespRate);
        // The bed and wake times are shown as returned by DateTimeUtils.dateToTime.
        tvBedResp.setText(DateTimeUtils.dateToTime(bedResp));
        tvSoberResp.setText(DateTimeUtils.dateToTime(soberResp));

        // Skips the chart for a null or empty sample list, leaving the chart with no data.
        if (breatheData != null && breatheData.size()>0){
            initLineChart(breatheLineChart, breatheData, "breatheStatistics");
        }
    }

    /**
     * 初始化卡片阴影
     */
    private void initShadow() {
        // Converts the 24 dp corner radius and the 6 dp shadow radius to pixels before they are
        // applied to the card.
        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 24))
                .setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_80308693))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llBreatheStatistics);
    }

    /**
     * 初始化折线图
     *
     * @param lineChart  lineChart
     * @param chartData  chartData
     * @param chartLabel chartLabel
     */
    private void initLineChart(LineChart lineChart, ArrayList<Integer> chartData, String chartLabel) {
        lineChart.getDescription().setEnabled(false);
        // Touch and pinch zoom are on, but drag and scale are off.
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(true);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.setDrawGridLines(false);

        YAxis yAxisLeft = lineChart.getAxisLeft();
        yAxisLeft.setEnabled(true);
        yAxisLeft.setDrawAxisLine(false);//不显示轴线
        yAxisLeft.setGridColor(context.getColor(R.color.color_DCDCDC));//网格线颜色
        yAxisLeft.setGridLineWidth(0.5f);//网格线宽度
        yAxisLeft.setTextColor(context.getColor(R.color.color_999999));//轴标签颜色
        yAxisLeft.setTextSize(12f);//轴标签大小
        yAxisLeft.setDrawZeroLine(true);//在y轴的0坐标绘制一条线
        yAxisLeft.setZeroLineColor(context.getColor(R.color.color_DCDCDC));//0坐标的线颜色
        yAxisLeft.setZeroLineWidth(0.5f);//0坐标的线宽
        // Pins the left axis to 0 through 40 instead of fitting it to the data.
        yAxisLeft.setAxisMaximum(40f);
        yAxisLeft.setAxisMinimum(0f);

        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setEnabled(false);

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        List<Entry> data = new ArrayList<>();
        // Every sample, including zero, becomes a point whose x is its index, so 30 samples span x
        // 0 to 29.
        for (int i = 0; i < chartData.size(); i++) {
            data.add(new Entry(i, chartData.get(i)));
        }
        LineDataSet lineDataSet = new LineDataSet(data, chartLabel);
        // Draws a bare 1-pixel-wide line with no point circles or value labels.
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setColor(context.getColor(R.color.color_A3DED0));

        LineData lineData = new LineData(lineDataSet);
        lineChart.setData(lineData);
        // Redraws the chart so the new data shows.
        lineChart.invalidate();
    }
}
