// Stand-in for the MPAndroidChart library (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Charts with an x axis and y axes. The value range comes from the axis minimum/maximum where
 * set, else from the data. Lines are drawn as straight segments, bars as rectangles, the x labels
 * through the x axis formatter. A tap selects the nearest value of a set with highlighting on and
 * reports it to the OnChartValueSelectedListener.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat("0.0");

    protected XAxis mXAxis = new XAxis();
    protected YAxis mAxisLeft = new YAxis();
    protected YAxis mAxisRight = new YAxis();
    protected Transformer mTransformer = new Transformer(mViewPortHandler);
    protected boolean mDragEnabled = true;
    protected boolean mScaleEnabled = true;
    protected boolean mPinchZoom = false;
    protected boolean mDrawBorders = false;
    protected int mBorderColor = Color.BLACK;
    protected float mBorderWidth = 1f;
    protected Entry mHighlighted;
    protected float mXMin, mXMax, mYMin, mYMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    /** In dp. */
    public void setBorderWidth(float width) {
        mBorderWidth = width;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency axis) {
        // Both axes share one transformer here, so sets on the right axis map with the left-axis
        // range. The library keeps a separate transformer per axis.
        return mTransformer;
    }

    public boolean isInverted(YAxis.AxisDependency axis) {
        // Always false in this stub, whereas the library returns whether that axis was set
        // inverted.
        return false;
    }

    /** True when x runs up the chart and y across it. */
    protected boolean isHorizontal() {
        return false;
    }

    protected float getBarWidth() {
        if (mData instanceof BarData) {
            return ((BarData) mData).getBarWidth();
        }
        if (mData instanceof CombinedData && ((CombinedData) mData).getBarData() != null) {
            return ((CombinedData) mData).getBarData().getBarWidth();
        }
        return 0f;
    }

    private void calcRange() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        boolean bars = false;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            bars |= set instanceof IBarDataSet;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0f;
        }
        if (bars) {
            yMin = Math.min(yMin, 0f);
            yMax = Math.max(yMax, 0f);
        }
        float half = getBarWidth() / 2f;
        float space = (yMax - yMin) * 0.1f;
        // Here bar data always gets half a bar width of margin on each side. The library adds that
        // margin only after setFitBars(true).
        mXMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : xMin - half;
        mXMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : xMax + half;
        // Only the left axis limits are read here, so a custom minimum or maximum on the right
        // axis has no effect, unlike in the library.
        mYMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : (bars && yMin == 0f ? 0f : yMin - space);
        mYMax = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : yMax + space;
        if (mXMax <= mXMin) {
            mXMax = mXMin + 1f;
        }
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
    }

    /** Value pair to pixels, for either orientation. */
    protected float[] toPixel(float x, float y) {
        float[] pts = isHorizontal() ? new float[]{y, x} : new float[]{x, y};
        mTransformer.pointValuesToPixel(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the stub draws nothing, whereas the library draws its no-data text.
        if (mData == null) {
            return;
        }
        calcRange();
        boolean horizontal = isHorizontal();

        // x labels at whole x values, empty ones left out
        List<Float> labelPos = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        float labelSpace = 0f;
        if (mXAxis.isEnabled()) {
            ValueFormatter formatter = mXAxis.getValueFormatter();
            float step = Math.max(1f, (float) Math.ceil((mXMax - mXMin) / 500f));
            for (float x = (float) Math.ceil(mXMin); x <= mXMax; x += step) {
                // The formatter's getFormattedValue is called directly. The library's x-axis
                // renderer goes through getAxisLabel, so an app overriding only getAxisLabel gets
                // default text here.
                String text = formatter != null ? formatter.getFormattedValue(x) : DEFAULT_FORMAT.format(x);
                if (text != null && !text.isEmpty()) {
                    labelPos.add(x);
                    labels.add(text);
                    labelSpace = Math.max(labelSpace, horizontal ? mTextPaint.measureText(text) : mTextPaint.getTextSize());
                }
            }
            labelSpace += dp(6);
        }
        // Only x labels are placed. This stub draws no y-axis labels, grid lines or axis lines,
        // which the library draws by default.
        float pad = dp(8);
        mViewPortHandler.restrainViewPort(pad + (horizontal ? labelSpace : 0f), pad,
                pad + dp(mExtraRightOffset), pad + dp(mExtraBottomOffset) + (horizontal ? 0f : labelSpace));
        if (horizontal) {
            mTransformer.prepareMatrixValuePx(mYMin, mYMax - mYMin, mXMax - mXMin, mXMin);
        } else {
            mTransformer.prepareMatrixValuePx(mXMin, mXMax - mXMin, mYMax - mYMin, mYMin);
        }
        float left = mViewPortHandler.contentLeft();
        float top = mViewPortHandler.contentTop();
        float right = mViewPortHandler.contentRight();
        float bottom = mViewPortHandler.contentBottom();

        if (mDrawBorders) {
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(dp(mBorderWidth));
            mRenderPaint.setColor(mBorderColor);
            canvas.drawRect(left, top, right, bottom, mRenderPaint);
        }

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        drawData(canvas);
        canvas.restore();
        drawValues(canvas);

        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(horizontal ? Paint.Align.RIGHT : Paint.Align.CENTER);
        float lastEdge = -Float.MAX_VALUE;
        for (int i = 0; i < labels.size(); i++) {
            float[] p = toPixel(labelPos.get(i), mYMin);
            if (horizontal) {
                canvas.drawText(labels.get(i), left - dp(4), p[1] + mTextPaint.getTextSize() / 3f, mTextPaint);
            } else {
                float half = mTextPaint.measureText(labels.get(i)) / 2f;
                if (p[0] - half < lastEdge) {
                    continue;
                }
                lastEdge = p[0] + half + dp(2);
                canvas.drawText(labels.get(i), p[0], bottom + dp(4) + mTextPaint.getTextSize(), mTextPaint);
            }
        }
    }

    protected void drawData(Canvas c) {
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set instanceof IBarDataSet) {
                drawBars(c, (IBarDataSet) set);
            } else if (set instanceof ILineDataSet) {
                drawLine(c, (ILineDataSet) set);
            }
        }
    }

    private void drawBars(Canvas c, IBarDataSet set) {
        BarBuffer buffer = new BarBuffer(set.getEntryCount() * 4);
        buffer.setBarWidth(getBarWidth());
        buffer.feed(set);
        mTransformer.pointValuesToPixel(buffer.buffer);
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < buffer.size(); j += 4) {
            mRenderPaint.setColor(set.getColor(j / 4));
            c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mRenderPaint);
        }
    }

    private void drawLine(Canvas c, ILineDataSet set) {
        int n = set.getEntryCount();
        if (n == 0) {
            return;
        }
        float[] pts = new float[n * 2];
        for (int i = 0; i < n; i++) {
            pts[i * 2] = set.getEntryForIndex(i).getX();
            pts[i * 2 + 1] = set.getEntryForIndex(i).getY();
        }
        mTransformer.pointValuesToPixel(pts);
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 1; i < n; i++) {
            path.lineTo(pts[i * 2], pts[i * 2 + 1]);
        }
        // The drawable fills whenever it is set, with no check of a draw-filled flag, and the area
        // always reaches the content bottom. The library fills only after setDrawFilled(true), and
        // by default it stops at zero for sets that cross zero.
        Drawable fill = set.getFillDrawable();
        if (fill != null) {
            Path area = new Path(path);
            area.lineTo(pts[n * 2 - 2], mViewPortHandler.contentBottom());
            area.lineTo(pts[0], mViewPortHandler.contentBottom());
            area.close();
            c.save();
            c.clipPath(area);
            fill.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                    (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
            fill.draw(c);
            c.restore();
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dp(set.getLineWidth()));
        mRenderPaint.setColor(set.getColor());
        c.drawPath(path, mRenderPaint);
        // Only line sets draw a highlight, and only as a vertical line. The library also marks
        // highlighted bars and draws a horizontal indicator line.
        if (mHighlighted != null && set.isHighlightEnabled() && set.isVerticalHighlightIndicatorEnabled()) {
            float x = toPixel(mHighlighted.getX(), 0f)[0];
            mRenderPaint.setStrokeWidth(dp(1f));
            mRenderPaint.setColor(set.getHighLightColor());
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mRenderPaint);
        }
        if (set.isDrawCirclesEnabled()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < n; i++) {
                mRenderPaint.setColor(set.getCircleColor());
                c.drawCircle(pts[i * 2], pts[i * 2 + 1], dp(set.getCircleRadius()), mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mRenderPaint.setColor(set.getCircleHoleColor());
                    c.drawCircle(pts[i * 2], pts[i * 2 + 1], dp(set.getCircleHoleRadius()), mRenderPaint);
                }
            }
        }
    }

    private void drawValues(Canvas c) {
        boolean horizontal = isHorizontal();
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            ValueFormatter formatter = set.getValueFormatter();
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextAlign(horizontal ? Paint.Align.LEFT : Paint.Align.CENTER);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                String text = formatter != null ? formatter.getFormattedValue(e.getY()) : DEFAULT_FORMAT.format(e.getY());
                float[] p = toPixel(e.getX(), e.getY());
                if (horizontal) {
                    c.drawText(text, p[0] + dp(4), p[1] + mTextPaint.getTextSize() / 3f, mTextPaint);
                } else {
                    c.drawText(text, p[0], p[1] - dp(4), mTextPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectNearest(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    private void selectNearest(float touchX, float touchY) {
        Entry best = null;
        int bestSet = -1;
        float bestDist = Float.MAX_VALUE;
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IDataSet<? extends Entry> set = sets.get(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = toPixel(e.getX(), e.getY());
                float along = isHorizontal() ? Math.abs(p[1] - touchY) : Math.abs(p[0] - touchX);
                float across = isHorizontal() ? Math.abs(p[0] - touchX) : Math.abs(p[1] - touchY);
                // Any tap picks the nearest value, however far away, and a second tap on it keeps
                // it selected. The library selects nothing beyond its maximum highlight distance
                // and clears the highlight when the same value is tapped again.
                float dist = along + across * 0.01f;
                if (dist < bestDist) {
                    bestDist = dist;
                    best = e;
                    bestSet = s;
                }
            }
        }
        mHighlighted = best;
        invalidate();
        if (mSelectionListener == null) {
            return;
        }
        if (best == null) {
            mSelectionListener.onNothingSelected();
        } else {
            mSelectionListener.onValueSelected(best, new Highlight(best.getX(), best.getY(), bestSet));
        }
    }
}
