/*
 * Shows a body-movement sleep report card. newInstance packs the figures into the fragment
 * arguments. bindUI looks up the views and gives the card a shadow. initData reads the arguments
 * back, fills the text views, highlights one of four bands by moveAhi and, when samples exist,
 * draws them as a bar chart. initData uses fields that only bindUI assigns, so bindUI has to run
 * first.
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

public class BodyMoveFragment extends BaseFragment {
    /**
     * Stores each value under a string key that initData reads back with the same key and type.
     * Renaming a key or changing a type on only one side leaves initData with null, or with the
     * default 0 for numbers. A null moveData or moveInterpret is tolerated, because initData
     * checks both before using them.
     */
    public static BodyMoveFragment newInstance(ArrayList<Integer> moveData, int moveTime, int moveCount, float moveAhi,
                                               String toSleep, String fellSleep, String outSleep, String upSleep, String[] moveInterpret) {
        BodyMoveFragment bodyMoveFragment = new BodyMoveFragment();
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
        bodyMoveFragment.setArguments(bundle);
        return bodyMoveFragment;
    }

    /**
     * Card container whose background initShadow replaces with a rounded, shadowed shape.
     */
    private LinearLayout llBodyMove;
    private TextView tvMoveTime;
    private TextView tvMoveCount;
    private TextView tvMoveAhi;
    private TextView tvToSleep;
    private TextView tvFellSleep;
    private TextView tvOutSleep;
    private TextView tvUpSleep;
    /**
     * Labels for the four moveAhi bands; initData recolours at most one of them.
     */
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private TextView tvFour;
    /**
     * Markers paired one to one with tvOne to tvFour; the chosen band's marker gets the
     * shape_move_ahi background.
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
        return R.layout.fragment_body_move;
    }

    @Override
    public void bindUI(View rootView) {
        llBodyMove = rootView.findViewById(R.id.ll_body_move);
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
        // Runs last because it draws into llBodyMove, which must already be assigned.
        initShadow();
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Expects the bundle built by newInstance; without it getArguments() returns null and the
        // first read below throws NullPointerException.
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

        // Integer division drops the remainder: a moveTime of 125 shows as "2", and anything under
        // 60 shows "0".
        tvMoveTime.setText(moveTime / 60 + "");
        tvMoveCount.setText(moveCount + "");
        // Concatenating a float always keeps a decimal part, so 3 appears as "3.0".
        tvMoveAhi.setText(moveAhi + "");
        tvToSleep.setText(DateTimeUtils.dateToTime(toSleep));
        tvFellSleep.setText(DateTimeUtils.dateToTime(fellSleep));
        tvOutSleep.setText(DateTimeUtils.dateToTime(outSleep));
        tvUpSleep.setText(DateTimeUtils.dateToTime(upSleep));
        // Only the third entry is shown; if the array is null or has fewer than three entries, the
        // view keeps its layout text.
        if (moveInterpret != null && moveInterpret.length > 2) {
            tvMoveInterpret.setText(moveInterpret[2]);
        }

        // The bands are below 5, 5 to 25 inclusive, above 25 up to 50 inclusive, and above 50. For
        // example, 25.0 lands in the second band and 25.5 in the third. NaN matches no branch, so
        // nothing is highlighted.
        if (moveAhi < 5) {
            tvOne.setTextColor(context.getColor(R.color.color_75C6AB));
            viewOne.setBackground(context.getDrawable(R.drawable.shape_move_ahi));
        } else if (moveAhi >= 5 && moveAhi <= 25) {
            tvTwo.setTextColor(context.getColor(R.color.color_75C6AB));
            viewTwo.setBackground(context.getDrawable(R.drawable.shape_move_ahi));
        } else if (moveAhi > 25 && moveAhi <= 50) {
            tvThree.setTextColor(context.getColor(R.color.color_75C6AB));
            viewThree.setBackground(context.getDrawable(R.drawable.shape_move_ahi));
        } else if (moveAhi > 50) {
            tvFour.setTextColor(context.getColor(R.color.color_75C6AB));
            viewFour.setBackground(context.getDrawable(R.drawable.shape_move_ahi));
        }

        // Guards initBarChart, because Collections.max throws NoSuchElementException on an empty
        // list.
        if (moveData != null && moveData.size()>0){
            initBarChart(moveData);
        }
    }

    /**
     * 初始化卡片阴影
     */
    private void initShadow() {
        // Converts the 24 dp corner radius and the 6 dp shadow radius to pixels for the current
        // screen before the helper draws the shape into llBodyMove.
        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 24))
                .setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_80308693))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llBodyMove);
    }

    /**
     * Builds a static bar chart with the description, touch, axes and legend all turned off, so
     * only the bars show. Each positive sample becomes one bar whose x is its list index.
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
        // actMax/2 is integer division before floor, so an odd maximum rounds down: actMax 7 gives
        // 3, and value becomes 3.0.
        float value = (float) Math.floor(actMax/2);

        // Passes actMax and "60" as strings to MatchesUtils.division and shows its returned string
        // unchanged.
        String division = MatchesUtils.division(actMax + "", "60");
        tvActMax.setText(division);

        List<BarEntry> barData = new ArrayList<>();
        for (int i = 0; i < moveData.size(); i++) {
            // Samples of 0 or less get no entry and leave a gap at that index. Positive samples
            // are lifted by value, so with actMax 7 a sample of 2 is drawn at height 5 and the
            // tallest sample at 10.
            if (moveData.get(i) > 0) {
                barData.add(new BarEntry(i, moveData.get(i) + value));
            }
        }
        BarDataSet barDataSet = new BarDataSet(barData, "bodyMoveBarChart");
        barDataSet.setColor(context.getColor(R.color.color_9E4DFF));
        barDataSet.setBarBorderWidth(0f);
        BarData data = new BarData(barDataSet);
        // A width of 1 equals the spacing between consecutive indexes, so neighbouring bars touch.
        data.setBarWidth(1f);
        data.setDrawValues(false);
        bodyMoveBarChart.setData(data);
        // Forces a redraw so the newly set data appears.
        bodyMoveBarChart.invalidate();
    }
}
