package com.jalrator.yjstar.main.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that pages like a ViewPager, one full-screen item per page, and reports
 * the pages to an OnRecyclerViewListener.
 */
public class RecyclerViewLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private OnRecyclerViewListener mOnRecyclerViewListener;
    /**
     * Distance of the last scroll step; 0 or more means moving towards the next page.
     */
    private int mDrift;

    private final RecyclerView.OnChildAttachStateChangeListener mChildAttachStateChangeListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // A lone attached child means a page was laid out from scratch (first layout or
                    // a jump with scrollToPosition), not dragged into view.
                    if (mOnRecyclerViewListener != null && getChildCount() == 1) {
                        mOnRecyclerViewListener.onInitComplete();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    if (mOnRecyclerViewListener != null) {
                        mOnRecyclerViewListener.onPageRelease(mDrift >= 0, getPosition(view));
                    }
                }
            };

    public RecyclerViewLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mPagerSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || mOnRecyclerViewListener == null) {
            return;
        }
        View snapView = mPagerSnapHelper.findSnapView(this);
        // Reported once the pager has settled on a single page.
        if (snapView != null && getChildCount() == 1) {
            int position = getPosition(snapView);
            mOnRecyclerViewListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public void setOnViewPagerListener(OnRecyclerViewListener listener) {
        this.mOnRecyclerViewListener = listener;
    }

    public interface OnRecyclerViewListener {

        /**
         * The first page (or the page jumped to) has been laid out.
         */
        void onInitComplete();

        /**
         * The page at position left the screen; isNext is true when paging forwards.
         */
        void onPageRelease(boolean isNext, int position);

        /**
         * The pager settled on position; isBottom is true on the last item.
         */
        void onPageSelected(int position, boolean isBottom);
    }
}
