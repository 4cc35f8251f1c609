/*
 * Shows a body-movement sleep report page without a shadowed card. newInstance packs the figures
 * into the arguments, bindUI looks up the views, and initData reads the arguments back, fills the
 * text, marks one of four moveAhi bands and, when samples exist, draws a bar chart. initData uses
 * fields that bindUI assigns, so bindUI must run first.
 */
package com.jalrator.yjstar.report.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.jalrator.yjstar.utils.MatchesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BodyMoveTwoFragment extends BaseFragment {
    /**
     * Each key and type here must match the reads in initData; a mismatch yields null, or 0 for
     * numbers. initData tolerates a null moveData or moveInterpret.
     */
    public static BodyMoveTwoFragment newInstance(ArrayList<Integer> moveData, int moveTime, int moveCount, float moveAhi,
                                               String toSleep, String fellSleep, String outSleep, String upSleep, String[] moveInterpret) {
        BodyMoveTwoFragment bodyMoveTwoFragment = new BodyMoveTwoFragment();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("moveData", moveData);
        bundle.putInt("moveTime", moveTime);
        bundle.putInt("moveCount", moveCount);
        bundle.putFloat("moveAhi", moveAhi);
        bundle.putString("toSleep", toSleep);
        bundle.putString("fellSleep", fellSleep);
        bundle.putString("outSleep", outSleep);
        bundle.putString("upSleep", upSleep);
        bundle.putStringArray("moveInterpret", moveInterpret);
        bodyMoveTwoFragment.setArguments(bundle);
        return bodyMoveTwoFragment;
    }

    private TextView tvMoveTime;
    private TextView tvMoveCount;
    private TextView tvMoveAhi;
    private TextView tvToSleep;
    private TextView tvFellSleep;
    private TextView tvOutSleep;
    private TextView tvUpSleep;
    /**
     * Band labels; initData recolours at most one of them with color_4EAF8F.
     */
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private TextView tvFour;
    /**
     * Band markers paired with tvOne to tvFour; the chosen one gets the shape_move_ahi_two
     * background.
     */
    private View viewOne;
    private View viewTwo;
    private View viewThree;
    private View viewFour;
    private TextView tvMoveInterpret;
    private BarChart bodyMoveBarChart;
    /**
     * Shows the text derived from the largest sample in initBarChart.
     */
    private TextView tvActMax;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_body_move_two;
    }

    @Override
    public void bindUI(View rootView) {
        // Every id must exist in fragment_body_move_two, or the field stays null and initData
        // throws when it sets text on it.
        tvMoveTime = rootView.findViewById(R.id.tv_move_time);
        tvMoveCount = rootView.findViewById(R.id.tv_move_count);
        tvMoveAhi = rootView.findViewById(R.id.tv_move_ahi);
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
        tvMoveInterpret = rootView.findViewById(R.id.tv_move_interpret);
        bodyMoveBarChart = rootView.findViewById(R.id.body_move_bar_chart);
        tvActMax = rootView.findViewById(R.id.tv_act_max);
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Relies on the bundle from newInstance; without it getArguments() returns null and the
        // reads throw.
        Bundle bundle = getArguments();
        ArrayList<Integer> moveData = bundle.getIntegerArrayList("moveData");
        int moveTime = bundle.getInt("moveTime");
        int moveCount = bundle.getInt("moveCount");
        float moveAhi = bundle.getFloat("moveAhi");
        String toSleep = bundle.getString("toSleep");
        String fellSleep = bundle.getString("fellSleep");
        String outSleep = bundle.getString("outSleep");
        String upSleep = bundle.getString("upSleep");
        String[] moveInterpret = bundle.getStringArray("moveInterpret");

        // Integer division: a moveTime of 125 shows "2", and values under 60 show "0".
        tvMoveTime.setText(moveTime / 60 + "");
        tvMoveCount.setText(moveCount + "");
        // Concatenating a float keeps the decimal, so 3 shows as "3.0".
        tvMoveAhi.setText(moveAhi + "");
        tvToSleep.setText(DateTimeUtils.dateToTime(toSleep));
        tvFellSleep.setText(DateTimeUtils.dateToTime(fellSleep));
        tvOutSleep.setText(DateTimeUtils.dateToTime(outSleep));
        tvUpSleep.setText(DateTimeUtils.dateToTime(upSleep));
        // Shows only the third entry; a null or shorter array leaves the layout text in place.
        if (moveInterpret != null && moveInterpret.length > 2) {
            tvMoveInterpret.setText(moveInterpret[2]);
        }

        // The bands are below 5, 5 to 25 inclusive, above 25 to 50 inclusive, and above 50. A
        // value of 25.0 falls in the second band and 25.5 in the third; NaN highlights nothing.
        if (moveAhi < 5) {
            tvOne.setTextColor(context.getColor(R.color.color_4EAF8F));
            viewOne.setBackground(context.getDrawable(R.drawable.shape_move_ahi_two));
        } else if (moveAhi >= 5 && moveAhi <= 25) {
            tvTwo.setTextColor(context.getColor(R.color.color_4EAF8F));
            viewTwo.setBackground(context.getDrawable(R.drawable.shape_move_ahi_two));
        } else if (moveAhi > 25 && moveAhi <= 50) {
            tvThree.setTextColor(context.getColor(R.color.color_4EAF8F));
            viewThree.setBackground(context.getDrawable(R.drawable.shape_move_ahi_two));
        } else if (moveAhi > 50) {
            tvFour.setTextColor(context.getColor(R.color.color_4EAF8F));
            viewFour.setBackground(context.getDrawable(R.drawable.shape_move_ahi_two));
        }

        // Prevents Collections.max in initBarChart from throwing on an empty list.
        if (moveData != null && moveData.size()>0){
            initBarChart(moveData);
        }
    }

    /**
     * Draws a non-interactive bar chart with the axes, legend and description hidden. Each
     * positive sample becomes one bar at its list index.
     */
    private void initBarChart(ArrayList<Integer> moveData) {
        bodyMoveBarChart.getDescription().setEnabled(false);
        bodyMoveBarChart.setTouchEnabled(false);
        bodyMoveBarChart.setDragEnabled(false);
        bodyMoveBarChart.setScaleEnabled(false);
        bodyMoveBarChart.setPinchZoom(false);

        XAxis xAxis = bodyMoveBarChart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.setDrawGridLines(false);

        YAxis yAxisLeft = bodyMoveBarChart.getAxisLeft();
        yAxisLeft.setEnabled(false);
        YAxis yAxisRight = bodyMoveBarChart.getAxisRight();
        yAxisRight.setEnabled(false);

        Legend legend = bodyMoveBarChart.getLegend();
        legend.setEnabled(false);

        int actMax = Collections.max(moveData);
        // Integer division happens before floor: actMax 9 gives 4, so value is 4.0.
        float value = (float) Math.floor(actMax/2);

        // Passes actMax and "60" as strings to MatchesUtils.division and displays its result as
        // is.
        String division = MatchesUtils.division(actMax + "", "60");
        tvActMax.setText(division);

        List<BarEntry> barData = new ArrayList<>();
        for (int i = 0; i < moveData.size(); i++) {
            // Non-positive samples are skipped, leaving a gap at their index. Positive samples are
            // raised by value, so with actMax 9 a sample of 1 is drawn at 5 and the maximum at 13.
            if (moveData.get(i) > 0) {
                barData.add(new BarEntry(i, moveData.get(i) + value));
            }
        }
        BarDataSet barDataSet = new BarDataSet(barData, "bodyMoveBarChart");
        barDataSet.setColor(context.getColor(R.color.color_9E4DFF));
        barDataSet.setBarBorderWidth(0f);
        BarData data = new BarData(barDataSet);
        // A bar width of 1 matches the unit step between indexes, so bars sit edge to edge.
        data.setBarWidth(1f);
        data.setDrawValues(false);
        bodyMoveBarChart.setData(data);
        // Triggers a redraw with the new data.
        bodyMoveBarChart.invalidate();
    }
}
