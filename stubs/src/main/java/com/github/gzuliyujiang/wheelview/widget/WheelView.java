// Stand-in for the AndroidPicker library (not served by any registry here): only the members this app calls.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items with the selected one in the middle row. Dragging moves the
 * selection one item per row height; tapping a row selects it. Items show as String.valueOf.
 */
public class WheelView extends View {

    /**
     * Fixed at five rows in this stub. The library's wheel takes the visible count from
     * setVisibleItemCount.
     */
    private static final int VISIBLE_COUNT = 5;

    private final List<Object> mItems = new ArrayList<>();
    private int mCurrentPosition = 0;
    private int mCurtainCorner = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    private final int mTouchSlop;
    private float mDownY;
    private int mDownPosition;
    private float mScrollOffset = 0f;
    private boolean mMoved;
    private OnWheelChangedListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setData(List<?> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mCurrentPosition = clamp(mCurrentPosition);
        requestLayout();
        invalidate();
    }

    public void setDefaultPosition(int position) {
        mCurrentPosition = clamp(position);
        invalidate();
    }

    /** Selects the item equal to the value, if there is one. */
    public void setDefaultValue(Object value) {
        int index = mItems.indexOf(value);
        if (index >= 0) {
            setDefaultPosition(index);
        }
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /** The selected item, or null when the wheel is empty. */
    @SuppressWarnings("unchecked")
    public <T> T getCurrentItem() {
        if (mItems.isEmpty()) {
            return null;
        }
        return (T) mItems.get(mCurrentPosition);
    }

    /** Kept only; the stand-in draws no curtain. */
    public void setCurtainCorner(int curtainCorner) {
        mCurtainCorner = curtainCorner;
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        mListener = listener;
    }

    protected String formatItem(Object item) {
        return String.valueOf(item);
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, mItems.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = mPaint.measureText("0000");
        for (Object item : mItems) {
            textWidth = Math.max(textWidth, mPaint.measureText(formatItem(item)));
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight() + (int) (mItemHeight / 2);
        int height = (int) (mItemHeight * VISIBLE_COUNT) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int position = mCurrentPosition + i;
            if (position < 0 || position >= mItems.size()) {
                continue;
            }
            float y = centerY + i * mItemHeight + mScrollOffset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (mItemHeight * half));
            mPaint.setColor(i == 0 && mScrollOffset == 0f ? Color.BLACK : Color.GRAY);
            mPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            canvas.drawText(formatItem(mItems.get(position)), centerX, y + mPaint.getTextSize() / 3f, mPaint);
        }
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mItems.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownPosition = mCurrentPosition;
                mMoved = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    mMoved = true;
                }
                if (mMoved) {
                    // The selection follows the finger row by row and stops where the finger
                    // lifts. The library's wheel also flings on with the release velocity and
                    // settles by animation, which this stub never does.
                    mCurrentPosition = clamp(mDownPosition + Math.round(-dy / mItemHeight));
                    mScrollOffset = dy + (mCurrentPosition - mDownPosition) * mItemHeight;
                    mScrollOffset = Math.max(-mItemHeight / 2f, Math.min(mItemHeight / 2f, mScrollOffset));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    int row = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    mCurrentPosition = clamp(mCurrentPosition + row);
                    performClick();
                }
                finishTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishTouch();
                return true;
            default:
                return true;
        }
    }

    private void finishTouch() {
        mScrollOffset = 0f;
        invalidate();
        if (mCurrentPosition != mDownPosition && mListener != null) {
            // Only onWheelSelected is ever called, once per gesture that changed the position. The
            // library also reports scrolling and scroll-state changes to this listener.
            mListener.onWheelSelected(this, mCurrentPosition);
        }
    }
}
