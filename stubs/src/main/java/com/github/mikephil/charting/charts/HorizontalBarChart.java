// Stand-in for the MPAndroidChart library (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;

/** A bar chart whose bars run left to right; entry x runs up from the bottom. */
public class HorizontalBarChart extends BarChart {

    private HorizontalBarChartRenderer mRenderer = new HorizontalBarChartRenderer(this, mAnimator, mViewPortHandler);

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(HorizontalBarChartRenderer renderer) {
        mRenderer = renderer;
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }

    @Override
    protected void drawData(Canvas c) {
        mRenderer.drawData(c);
    }
}
