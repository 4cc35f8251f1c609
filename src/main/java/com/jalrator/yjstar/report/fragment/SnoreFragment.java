/*
 * Shows a snoring report: time and count figures, an AHI value with its range highlighted, four
 * sleep times, an interpretation label and a bar chart built from the snoreData list. All inputs
 * travel through the arguments Bundle that newInstance builds, and initData reads them back under
 * the same keys, so the keys in both places must stay in step. bindUI must run before initData,
 * because initData writes into the views that bindUI looks up. bindUI also draws the shadowed card
 * around llSnore. The chart is built only when the snore list is non-empty.
 */
package com.jalrator.yjstar.report.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xselector.XSelector;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.MatchesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SnoreFragment extends BaseFragment {

    private LinearLayout llSnore;
    private TextView tvSnoTime;
    private TextView tvSnoCount;
    private TextView tvSnoreAhi;
    private TextView tvToSleep;
    private TextView tvFellSleep;
    private TextView tvOutSleep;
    private TextView tvUpSleep;
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private TextView tvFour;
    private View viewOne;
    private View viewTwo;
    private View viewThree;
    private View viewFour;
    private TextView tvSnoreInterpret;
    private BarChart snoreBarChart;
    private TextView tvSnoMax;

    /**
     * Use this factory rather than the constructor, so the values are kept in the fragment's
     * arguments and survive recreation. snoInterpret may be null or hold fewer than three entries.
     */
    public static SnoreFragment newInstance(ArrayList<Integer> snoreData, int snoTime, int snoCount, float ahi,
                                            String toSleep, String fellSleep, String outSleep, String upSleep, String[] snoInterpret) {
        SnoreFragment fragment = new SnoreFragment();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("snoreData", snoreData);
        bundle.putInt("snoTime", snoTime);
        bundle.putInt("snoCount", snoCount);
        bundle.putFloat("ahi", ahi);
        bundle.putString("toSleep", toSleep);
        bundle.putString("fellSleep", fellSleep);
        bundle.putString("outSleep", outSleep);
        bundle.putString("upSleep", upSleep);
        bundle.putStringArray("snoInterpret", snoInterpret);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_snore;
    }

    @Override
    public Object newP() {
        // No presenter is needed, because everything shown comes from the arguments.
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        llSnore = rootView.findViewById(R.id.ll_snore);
        tvSnoTime = rootView.findViewById(R.id.tv_sno_time);
        tvSnoCount = rootView.findViewById(R.id.tv_sno_count);
        tvSnoreAhi = rootView.findViewById(R.id.tv_snore_ahi);
        tvToSleep = rootView.findViewById(R.id.tv_to_sleep);
        tvFellSleep = rootView.findViewById(R.id.tv_fell_sleep);
        tvOutSleep = rootView.findViewById(R.id.tv_out_sleep);
        tvUpSleep = rootView.findViewById(R.id.tv_up_sleep);
        tvOne = rootView.findViewById(R.id.tv_one);
        tvTwo = rootView.findViewById(R.id.tv_two);
        tvThree = rootView.findViewById(R.id.tv_three);
        tvFour = rootView.findViewById(R.id.tv_four);
        viewOne = rootView.findViewById(R.id.view_one);
        viewTwo = rootView.findViewById(R.id.view_two);
        viewThree = rootView.findViewById(R.id.view_three);
        viewFour = rootView.findViewById(R.id.view_four);
        tvSnoreInterpret = rootView.findViewById(R.id.tv_snore_interpret);
        snoreBarChart = rootView.findViewById(R.id.snore_bar_chart);
        tvSnoMax = rootView.findViewById(R.id.tv_sno_max);

        initShadow();
    }

    @Override
    public void initData(Bundle bundle) {
        // Reads the values that newInstance stored; the keys must match the ones used there.
        Bundle bundle1 = getArguments();
        ArrayList<Integer> snoreData = bundle1.getIntegerArrayList("snoreData");
        int snoTime = bundle1.getInt("snoTime");
        int snoCount = bundle1.getInt("snoCount");
        float ahi = bundle1.getFloat("ahi");
        String toSleep = bundle1.getString("toSleep");
        String fellSleep = bundle1.getString("fellSleep");
        String outSleep = bundle1.getString("outSleep");
        String upSleep = bundle1.getString("upSleep");
        String[] snoInterpret = bundle1.getStringArray("snoInterpret");

        // Integer division truncates: snoTime 150 shows as 2 and 59 shows as 0.
        tvSnoTime.setText(snoTime / 60 + "");
        tvSnoCount.setText(snoCount + "");
        tvSnoreAhi.setText(ahi + "");
        // Each of the four time strings is passed through DateTimeUtils.dateToTime before it is
        // shown.
        tvToSleep.setText(DateTimeUtils.dateToTime(toSleep));
        tvFellSleep.setText(DateTimeUtils.dateToTime(fellSleep));
        tvOutSleep.setText(DateTimeUtils.dateToTime(outSleep));
        tvUpSleep.setText(DateTimeUtils.dateToTime(upSleep));
        // Only the third element is shown. A null array or one with fewer than three entries
        // leaves the label unchanged.
        if (snoInterpret != null && snoInterpret.length > 2) {
            tvSnoreInterpret.setText(snoInterpret[2]);
        }

        // highlight the AHI range: <5, 5-15, 15-30, >30
        if (ahi < 5) {
            tvOne.setTextColor(context.getColor(R.color.color_ADC675));
            viewOne.setBackground(context.getDrawable(R.drawable.shape_snore_ahi));
        } else if (ahi >= 5 && ahi <= 15) {
            tvTwo.setTextColor(context.getColor(R.color.color_ADC675));
            viewTwo.setBackground(context.getDrawable(R.drawable.shape_snore_ahi));
        } else if (ahi > 15 && ahi <= 30) {
            tvThree.setTextColor(context.getColor(R.color.color_ADC675));
            viewThree.setBackground(context.getDrawable(R.drawable.shape_snore_ahi));
        } else if (ahi > 30) {
            tvFour.setTextColor(context.getColor(R.color.color_ADC675));
            viewFour.setBackground(context.getDrawable(R.drawable.shape_snore_ahi));
        }

        // Collections.max in initBarChart needs a non-empty list, so an empty or missing list
        // leaves the chart without data.
        if (snoreData != null && snoreData.size() > 0) {
            initBarChart(snoreData);
        }
    }

    private void initShadow() {
        // Gives the llSnore card a 24dp corner radius, a translucent fill and a 6dp coloured
        // shadow.
        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 24))
                .setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_80308693))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llSnore);
    }

    private void initBarChart(ArrayList<Integer> snoreData) {
        // The chart is display-only: touch, drag and zoom are off, and the axes, legend and
        // description are hidden so that only the bars remain.
        snoreBarChart.getDescription().setEnabled(false);
        snoreBarChart.setTouchEnabled(false);
        snoreBarChart.setDragEnabled(false);
        snoreBarChart.setScaleEnabled(false);
        snoreBarChart.setPinchZoom(false);

        XAxis xAxis = snoreBarChart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.setDrawGridLines(false);
        YAxis leftAxis = snoreBarChart.getAxisLeft();
        leftAxis.setEnabled(false);
        YAxis rightAxis = snoreBarChart.getAxisRight();
        rightAxis.setEnabled(false);
        Legend legend = snoreBarChart.getLegend();
        legend.setEnabled(false);

        // values below 55 are lowered by 25
        List<Integer> collect = new ArrayList<>();
        for (int i = 0; i < snoreData.size(); i++) {
            // For snoreData [40, 60, 80] this gives [15, 60, 80]. An input of 25 becomes 0 and an
            // input of 20 becomes -5, and neither gets a bar later.
            collect.add(snoreData.get(i) < 55 ? snoreData.get(i) - 25 : snoreData.get(i));
        }
        // Taken over the adjusted values, so the lowering above already applies to it.
        int max = Collections.max(collect);
        // Half the adjusted maximum, rounded down, is added to every bar as a common lift: a max
        // of 80 gives 40, and a max of 81 also gives 40.
        float num = (float) Math.floor((max) / 2);

        // The adjusted maximum and "100" are passed to MatchesUtils.division as strings, and its
        // result is shown in tvSnoMax.
        String maxSnoreText = MatchesUtils.division(max + "", "100");
        tvSnoMax.setText(maxSnoreText);

        List<BarEntry> entryList = new ArrayList<>();
        List<Integer> color = new ArrayList<>();
        for (int i = 0; i < collect.size(); i++) {
            // Values of zero or below get no bar, but x keeps the list index, so skipped samples
            // leave gaps. A colour is added only when an entry is added, which keeps the two lists
            // aligned.
            if (collect.get(i) > 0) {
                // With [15, 60, 80] and num 40, the bars are (0, 55), (1, 100) and (2, 120).
                entryList.add(new BarEntry(i, collect.get(i) + num));
                // The threshold tests the adjusted value before the lift: 15 gets color_9E4DFF,
                // while 60 and 80 get color_FF8342.
                color.add(collect.get(i) > 50 ? context.getColor(R.color.color_FF8342) : context.getColor(R.color.color_9E4DFF));
            }
        }
        BarDataSet barDataSet = new BarDataSet(entryList, "snoreBarChart");
        barDataSet.setColors(color);
        barDataSet.setBarBorderWidth(0f);
        BarData barData = new BarData(barDataSet);
        // A width of 1 with x values one apart makes neighbouring bars touch.
        barData.setBarWidth(1f);
        barData.setDrawValues(false);

        snoreBarChart.setData(barData);
        snoreBarChart.invalidate();
    }
}
