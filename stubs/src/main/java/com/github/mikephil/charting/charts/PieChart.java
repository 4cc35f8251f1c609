// Stand-in for the MPAndroidChart library (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/** A pie chart view: slices from the top clockwise, an optional hole and centre text. */
public class PieChart extends Chart<PieData> {

    private boolean mRotationEnabled = true;
    private boolean mDrawHole = true;
    private float mHoleRadiusPercent = 50f;
    private int mHoleColor = Color.WHITE;
    private boolean mDrawRoundedSlices = false;
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;
    private float mCenterTextSize = 12f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is stored but onDraw never reads it, so a touch never spins this pie, unlike
     * MPAndroidChart, where it lets the user rotate the chart by dragging.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** In percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /**
     * The flag is stored but onDraw never reads it, unlike MPAndroidChart, which draws rounded
     * slice ends when it is set.
     */
    public void setDrawRoundedSlices(boolean enabled) {
        mDrawRoundedSlices = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    /** In sp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - dp(4);
        if (mData != null && mData.getDataSetCount() > 0 && radius > 0) {
            PieDataSet set = mData.getDataSetByIndex(0);
            float total = 0f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                total += Math.abs(set.getEntryForIndex(i).getY());
            }
            // With a hole the slices are drawn as a ring, so the hole colour is not laid over them.
            float ring = mDrawHole ? radius * (1f - mHoleRadiusPercent / 100f) : 0f;
            float r = radius - ring / 2f;
            RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
            mRenderPaint.setStyle(mDrawHole ? Paint.Style.STROKE : Paint.Style.FILL);
            mRenderPaint.setStrokeWidth(ring);
            float angle = 270f;
            for (int i = 0; total > 0 && i < set.getEntryCount(); i++) {
                float sweep = Math.abs(set.getEntryForIndex(i).getY()) / total * 360f;
                mRenderPaint.setColor(set.getColor(i));
                // Only the first data set's slices are drawn, with no entry labels or value texts,
                // while MPAndroidChart draws both by default.
                canvas.drawArc(oval, angle, sweep, !mDrawHole, mRenderPaint);
                angle += sweep;
            }
        }
        if (mDrawHole && radius > 0) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, radius * mHoleRadiusPercent / 100f, mRenderPaint);
        }
        if (mCenterText.length() > 0) {
            mTextPaint.setColor(mCenterTextColor);
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mCenterTextSize,
                    getResources().getDisplayMetrics()));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mCenterText.toString(), cx, cy + mTextPaint.getTextSize() / 3f, mTextPaint);
        }
    }
}
