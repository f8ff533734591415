/*
 * Snaps a RecyclerView to the child nearest the middle of its layout, biased toward the last
 * scroll direction, and reports each chosen adapter position to an OnSnapListener.
 * attachToRecyclerView picks a vertical or horizontal OrientationHelper from the layout manager
 * and registers scrollListener, whose onScrolled keeps the shared forwardDirection field in step
 * with the sign of each nonzero scroll delta. findSnapView and findTargetSnapPosition both go
 * through findCenterView, which reads that field to decide which edge of each child it measures.
 * The find methods use orientationHelper, so they need a prior attach with a non-null view.
 */
package ru.pelraro.mrgservice.gc.recycler;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 *
 * SnapHelper that snaps to a center child view. Can be used with
 * LinearLayoutManager for snapping items in a ViewPager like manner
 */
public class GCItemsPagerSnapHelper extends PagerSnapHelper {

    private Context context;
    /**
     * Set in attachToRecyclerView: vertical when the layout manager can scroll vertically,
     * otherwise horizontal; null until a non-null view is attached.
     */
    private OrientationHelper orientationHelper;
    private Scroller scroller;


    @SuppressWarnings("unused")
    private int maxScrollDistance = 0;
    /**
     * Written only by scrollListener: true after a scroll toward higher coordinates, false after
     * one toward lower; starts true.
     */
    private boolean forwardDirection = true;
    /**
     * Receives every position findTargetSnapPosition finds, but not its early NO_POSITION returns.
     */
    final private GCItemSnapHelper.OnSnapListener listener;
    /**
     * The list that holds scrollListener, so a new attach can take it off again.
     */
    private RecyclerView attachedView;


    public GCItemsPagerSnapHelper(GCItemSnapHelper.OnSnapListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // Take the listener off the previous view first, so after a re-attach or a detach with
        // null no old view keeps updating forwardDirection.
        if (attachedView != null) {
            attachedView.removeOnScrollListener(scrollListener);
        }
        attachedView = recyclerView;
        if (recyclerView != null) {
            // The layout manager is used without a null check, so a non-null view must already
            // have one.
            if (recyclerView.getLayoutManager().canScrollVertically()) {
                orientationHelper = OrientationHelper.createVerticalHelper(recyclerView.getLayoutManager());
            } else {
                orientationHelper = OrientationHelper.createHorizontalHelper(recyclerView.getLayoutManager());
            }

            context = recyclerView.getContext();
            scroller = new Scroller(context, new DecelerateInterpolator());
            recyclerView.addOnScrollListener(scrollListener);
        }

        // Runs last because the base class may look up the current snap view while attaching, and
        // findSnapView needs orientationHelper already set.
        super.attachToRecyclerView(recyclerView);
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return findCenterView(layoutManager, orientationHelper);
    }

    /**
     * Returns NO_POSITION when the adapter is empty, no child is laid out, or the center child has
     * no adapter position; otherwise the center child's position, one less for a forward fling in
     * a reversed layout.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int position = RecyclerView.NO_POSITION;
        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return position; // NO_POSITION
        }

        final View centerView = findCenterView(layoutManager, orientationHelper);
        if (centerView == null) {
            return position; // NO_POSITION
        }

        final int currentPosition = layoutManager.getPosition(centerView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return position; // NO_POSITION
        }

        // Local value from the fling velocity sign, separate from the field; it only drives the
        // reverse-layout step, while findCenterView still uses the field set by scrolling.
        final boolean forwardDirection;
        // Check if horizontal or vertical scrolling and swiping left/right or up/down accordingly
        if (layoutManager.canScrollHorizontally()) {
            forwardDirection = velocityX > 0;
        } else {
            forwardDirection = velocityY > 0;
        }

        boolean reverseLayout = false;
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                    (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
            PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd != null) {
                // A negative vector toward the last item means higher positions lie toward the
                // start edge.
                reverseLayout = vectorForEnd.x < 0 || vectorForEnd.y < 0;
            }
        }

        position = currentPosition;
        // Example: center child at 5 in a reversed layout with velocityX 1200 gives 4; in a normal
        // layout, or with velocityX -1200, it stays 5.
        if (reverseLayout && forwardDirection) {
            position--;
        }
        // The listener gets the position the list snaps to, after the reverse-layout adjustment
        // above.
        listener.onSnapToPosition(position);

        return position;

    }

    @Nullable
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        int center;
        // With clipping, the middle of the padded area, e.g. start padding 20 and total space 1000
        // give 520; without it, half the end coordinate.
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            center = helper.getEnd() / 2;
        }

        int absClosest = Integer.MAX_VALUE;

        // shift the center slightly against the last scroll direction
        center = forwardDirection ? center - 1 : center + 1;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            int childEnd = helper.getDecoratedEnd(child);

            // Leading edge in the scroll direction: the start when moving forward, the end when
            // moving backward.
            childStart = forwardDirection ? childStart : childEnd;

            int childSize;
            // Child size along the scrolling axis
            if (layoutManager.canScrollHorizontally()) {
                childSize = child.getWidth();
            } else {
                childSize = child.getHeight();
            }

            // child cut off at the start edge
            if (forwardDirection && childStart <= 0) {
                childStart = childEnd - childSize;
            }

            // child cut off at the end edge
            if (!forwardDirection && childEnd >= helper.getEnd()) {
                childStart = helper.getDecoratedStart(child) + childSize;
            }

            // Example moving forward with center 520, shifted to 519: a child spanning 0 to 400
            // with width 400 gives delta 519, one starting at 400 gives 119, so the second wins.
            int delta = Math.abs(childStart - center);
            if (delta < absClosest) {
                absClosest = delta;
                closestChild = child;
            }
        }

        return closestChild;
    }

    @Nullable
    @SuppressWarnings("unused")
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        int largestStart = Integer.MIN_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            int childEnd = helper.getDecoratedEnd(child);

            int childSize;
            // Child size along the scrolling axis
            if (layoutManager.canScrollHorizontally()) {
                childSize = child.getWidth();
            } else {
                childSize = child.getHeight();
            }

            // child cut off at the start edge
            if (childStart <= 0) {
                childStart = childEnd - childSize;
            }

            if (childStart > largestStart) {
                closestChild = child;
                largestStart = childStart;
            }
        }

        return closestChild;
    }

    /**
     * Zero-delta callbacks leave the last direction in place, so forwardDirection always reflects
     * the latest real movement.
     */
    final private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        boolean mScrolled = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                mScrolled = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                mScrolled = true;
                if (recyclerView.getLayoutManager().canScrollHorizontally()) {
                    GCItemsPagerSnapHelper.this.forwardDirection = (dx > 0);
                } else {
                    GCItemsPagerSnapHelper.this.forwardDirection = (dy > 0);
                }
            }
        }
    };
}
