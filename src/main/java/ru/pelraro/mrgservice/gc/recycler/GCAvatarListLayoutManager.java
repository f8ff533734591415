/*
 * A LinearLayoutManager that highlights the item nearest the list center. After each scroll step
 * and each completed layout it shrinks every visible child to 0.8 scale and 0.7 alpha, then
 * restores full size and opacity to the one child whose center lies closest to the list center. A
 * scrolling flag gates the canScroll methods: it is set to true before children are laid out and
 * cleared once layout completes, so outside layout both methods report false until
 * setScrolling(true) is called.
 */
package ru.pelraro.mrgservice.gc.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GCAvatarListLayoutManager extends LinearLayoutManager {

    private final float  scale = 0.8f;
    private final float  alpha = 0.7f;

    /**
     * Read by both canScroll overrides. When it is false, the base class treats the list as unable
     * to scroll in either direction.
     */
    private boolean scrolling = true;

    private final OrientationHelper horizontalHelper;
    private final OrientationHelper verticalHelper;

    public GCAvatarListLayoutManager(Context context, int orientation,  boolean reverseLayout) {
        super(context, orientation, reverseLayout);

        horizontalHelper = OrientationHelper.createHorizontalHelper(this);
        verticalHelper = OrientationHelper.createVerticalHelper(this);
    }


    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren(true, horizontalHelper);
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren(false, verticalHelper);
        return scrolled;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The orientation is read before setScrolling(false), while the flag is still true from
        // onLayoutChildren, so the correct helper is chosen.
        scaleChildren(canScrollHorizontally(), canScrollHorizontally() ? horizontalHelper : verticalHelper);

        setScrolling(false);
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrolling && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrolling && super.canScrollVertically();
    }

    /**
     * Each visible child is scaled down first, so that exactly one child ends up at full size.
     * With strict less-than, the first child wins any tie.
     */
    private void scaleChildren(boolean isHorizontal, OrientationHelper orientationHelper) {

        int count = getChildCount();

        if (count == 0) {
            return;
        }

        View closestView = null;
        int listCenter;
        if (getClipToPadding()) {
            // For example, 20 px of start padding and 400 px of usable space put the center at
            // 220.
            listCenter = orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace() / 2;
        } else {
            listCenter = orientationHelper.getEnd() / 2;
        }

        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(alpha);

            // calculate distance
            int childStart = orientationHelper.getDecoratedStart(child);
            int childEnd = orientationHelper.getDecoratedEnd(child);

            int childSize = isHorizontal ? child.getWidth() : child.getHeight();

            // A child at or past the start edge has its start derived from its end minus its own
            // size; an end of 50 with a width of 100 gives a start of -50 and a center of 0.
            if (childStart <= 0) {
                childStart = childEnd - childSize;
            }
            int childCenter = childStart + childSize / 2;
            int delta = Math.abs(childCenter - listCenter);

            if (delta < absClosest) {
                absClosest = delta;
                closestView = child;
            }
        }

        if (closestView != null) {
            closestView.setScaleX(1f);
            closestView.setScaleY(1f);
            closestView.setAlpha(1f);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        setScrolling(true);
        super.onLayoutChildren(recycler, state);
    }
}
