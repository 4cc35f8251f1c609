// Stand-in for the XSelector library (not served by any registry here): only the members this app calls.
package com.android.xselector;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Builds a rounded background with a soft shadow around it and sets it on a view. The shape is
 * inset by the shadow radius so the shadow stays inside the view's bounds.
 */
public final class ShadowHelper {

    private int shapeRadius;
    private int bgColor = 0xFFFFFFFF;
    private int shadowColor = 0x33000000;
    private int shadowRadius;

    ShadowHelper() {
    }

    public ShadowHelper setShapeRadius(int shapeRadius) {
        this.shapeRadius = shapeRadius;
        return this;
    }

    public ShadowHelper setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public ShadowHelper setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowHelper setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public void into(View view) {
        // Before API 28 a shadow layer on a shape is drawn only by the software pipeline.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        view.setBackground(new ShadowDrawable(shapeRadius, bgColor, shadowColor, shadowRadius));
    }

    private static final class ShadowDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final float radius;
        private final float inset;

        ShadowDrawable(int radius, int color, int shadowColor, int shadowRadius) {
            this.radius = radius;
            this.inset = shadowRadius;
            paint.setColor(color);
            if (shadowRadius > 0) {
                paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            rect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
