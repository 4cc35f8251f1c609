// Stand-in for the MPAndroidChart library (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Maps value pairs (h, v) to pixels: h runs left to right and v bottom to top over the content
 * area. Vertical charts pass (x, y); horizontal bar charts pass (y, x).
 */
public class Transformer {

    protected final ViewPortHandler mViewPortHandler;
    protected final Matrix mMatrix = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float hMin, float deltaH, float deltaV, float vMin) {
        float width = mViewPortHandler.contentRight() - mViewPortHandler.contentLeft();
        float height = mViewPortHandler.contentBottom() - mViewPortHandler.contentTop();
        mMatrix.setTranslate(-hMin, -vMin);
        mMatrix.postScale(deltaH == 0 ? 1f : width / deltaH, deltaV == 0 ? -1f : -height / deltaV);
        mMatrix.postTranslate(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
    }

    public void pointValuesToPixel(float[] pts) {
        mMatrix.mapPoints(pts);
    }

    public void rectValueToPixel(RectF r) {
        mMatrix.mapRect(r);
    }
}
