/*
 * Stand-in for the RecyclerViewPager library (com.lsjwzh.widget.recyclerviewpager), which is only
 * published for the old support RecyclerView. Here: an androidx RecyclerView that snaps one page at a
 * time (PagerSnapHelper) and reports the adapter position of the page shown, as the pager activities
 * use it.
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewPager extends RecyclerView {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    // position asked for by scrollToPosition/smoothScrollToPosition, until a layout or scroll shows it
    private int pendingPosition = NO_POSITION;
    private int lastPosition = 0;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position); // may stop a scroll first: set the position after it
        pendingPosition = position;
        lastPosition = position;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position); // may stop a scroll first: set the position after it
        pendingPosition = position;
        lastPosition = position;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) pendingPosition = NO_POSITION;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // once the pages move (drag, fling, settle, smooth scroll), the shown child tells the page
        pendingPosition = NO_POSITION;
    }

    /** Adapter position of the page now shown (the snapped child). */
    public int getCurrentPosition() {
        if (pendingPosition != NO_POSITION) return pendingPosition;
        LayoutManager lm = getLayoutManager();
        if (lm != null) {
            View snap = snapHelper.findSnapView(lm);
            if (snap != null) {
                int position = getChildAdapterPosition(snap);
                if (position != NO_POSITION) lastPosition = position;
            }
        }
        return lastPosition;
    }
}
