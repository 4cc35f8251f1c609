/*
 * Draws a horizontal bar chart whose bars have rounded right-hand corners, on top of the drawing
 * state inherited from HorizontalBarChartRenderer (chart, animator, viewport handler, paints and
 * per-set bar buffers). For each data set it first paints optional shadow bands that span the full
 * content width. It then feeds the set into its BarBuffer, converts the buffer to pixels and draws
 * every visible bar as a path rather than a rectangle.
 */
package com.jalrator.yjstar.main.widget;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RoundBarChartRenderer extends HorizontalBarChartRenderer {
    public RoundBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Reused for every shadow band: top and bottom come from the entry's x value, and after pixel
     * conversion left and right are overwritten with the content edges.
     */
    private RectF mBarShadowRectBuffer = new RectF();

    //圆角大小
    private float TOP_RIGHT_RADIUS = 20f;//右上角圆角大小
    /**
     * Pixel radii applied after the value-to-pixel conversion, so chart zoom does not scale them.
     */
    private float BOTTOM_RIGHT_RADIUS = 20f;//右下角圆角大小

    /**
     * 绘制右侧带圆角的水平柱状图
     */
    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {

        // 获取矩阵变换 即data转换px计算的参考点
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        // 是否绘制边框
        final boolean drawBorder = dataSet.getBarBorderWidth() > 0.f;

        // Animation phases run from 0 to 1; phaseX limits how many entries are shaded and fed.
        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        if (mChart.isDrawBarShadowEnabled()) {

            // 设置阴影颜色
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            // 设置阴影宽度以及对应的绘制的位置
            final float barWidth = mChart.getBarData().getBarWidth();
            final float barWidthHalf = barWidth / 2.0f;
            float x;

            // Shades min(ceil(count * phaseX), count) entries, e.g. 10 entries at phaseX 0.35
            // gives ceil(3.5) = 4 bands.
            for (int i = 0, count = Math.min((int) Math.ceil((float) (dataSet.getEntryCount()) * phaseX), dataSet.getEntryCount()); i < count; i++) {

                BarEntry e = dataSet.getEntryForIndex(i);

                x = e.getX();

                // In a horizontal chart the x value lies on the vertical axis, so the bar width
                // spans top to bottom.
                mBarShadowRectBuffer.top = x - barWidthHalf;
                mBarShadowRectBuffer.bottom = x + barWidthHalf;

                trans.rectValueToPixel(mBarShadowRectBuffer);

                // Bands lying wholly above the viewport are skipped, and the loop stops at the
                // first band whose top lies below it.
                if (!mViewPortHandler.isInBoundsTop(mBarShadowRectBuffer.bottom)) {
                    continue;
                }

                if (!mViewPortHandler.isInBoundsBottom(mBarShadowRectBuffer.top)) {
                    break;
                }

                mBarShadowRectBuffer.left = mViewPortHandler.contentLeft();
                mBarShadowRectBuffer.right = mViewPortHandler.contentRight();

                c.drawRect(mBarShadowRectBuffer, mShadowPaint);

            }
        }

        // 初始化buffer
        BarBuffer buffer = mBarBuffers[index];
        // feed reads the phases, data set index, inversion and bar width, so all of them must be
        // set before it runs.
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());

        buffer.feed(dataSet);

        // The buffer holds four floats per bar (left, top, right, bottom), converted in place from
        // values to pixels.
        trans.pointValuesToPixel(buffer.buffer);

        final boolean isSingleColor = dataSet.getColors().size() == 1;

        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }

        for (int j = 0; j < buffer.size(); j += 4) {

            if (!mViewPortHandler.isInBoundsTop(buffer.buffer[j + 3])) {
                break;
            }

            if (!mViewPortHandler.isInBoundsBottom(buffer.buffer[j + 1])) {
                continue;
            }

            // j / 4 is the bar index, so j = 8 takes the third colour.
            if (!isSingleColor) {
                // Set the color for the currently drawn value. If the index
                // is out of bounds, reuse colors.
                mRenderPaint.setColor(dataSet.getColor(j / 4));
            }

            // 以带圆角的路径代替矩形绘制柱子
            RectF rect = new RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3]);


            // The radii array gives x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the two right corners are rounded.
            Path path = new Path();
            path.addRoundRect(rect, new float[]{0, 0, TOP_RIGHT_RADIUS, TOP_RIGHT_RADIUS, BOTTOM_RIGHT_RADIUS, BOTTOM_RIGHT_RADIUS, 0, 0}, Path.Direction.CCW);
            c.drawPath(path, mRenderPaint);

            if (drawBorder) {
                // The border is a plain rectangle, so its corners stay square over the rounded
                // fill.
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mBarBorderPaint);
            }
        }

    }
}
