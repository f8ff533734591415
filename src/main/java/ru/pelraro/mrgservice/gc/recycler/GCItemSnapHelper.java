/*
 * A LinearSnapHelper that chooses the snap view nearest the list center, nudged by the direction
 * of the last scroll, and reports a fling's target adapter position to a listener.
 * attachToRecyclerView must run first: it creates the orientation helper and stores the context
 * that snapping and the smooth scroller use, and it installs a scroll listener that keeps
 * forwardDirection current. Fling scrolls use a smooth scroller tuned to 100 ms per inch, with
 * each snap animation clamped to between 1 and 1000 ms.
 */
package ru.pelraro.mrgservice.gc.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class GCItemSnapHelper extends LinearSnapHelper {

    public interface OnSnapListener {
        void onSnapToPosition(int adapterPosition);
    }

    /**
     * The time to scroll one inch of screen, converted to a per-pixel speed using the display
     * density.
     */
    private final float MILLISECONDS_PER_INCH = 100f;
    private final int   MAX_SCROLL_ON_FLING_DURATION_MS = 1000;

    private final OnSnapListener listener;
    private int maxScrollDistance = 0;

    private OrientationHelper orientationHelper;
    private Context context;
    private Scroller scroller;

    /**
     * Updated by the scroll listener: true after a positive dx or dy, false after a negative one.
     */
    private boolean forwardDirection = true;
    /**
     * The list that holds scrollListener, so a new attach can take it off again.
     */
    private RecyclerView attachedView;


    public GCItemSnapHelper(@NonNull OnSnapListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // Detaches the listener from the previously attached view, so moving the helper never
        // leaves it installed twice.
        if (attachedView != null) {
            attachedView.removeOnScrollListener(scrollListener);
        }
        attachedView = recyclerView;
        if (recyclerView != null) {
            // The RecyclerView must already have a layout manager; otherwise this call throws a
            // NullPointerException.
            if (recyclerView.getLayoutManager().canScrollVertically()) {
                orientationHelper = OrientationHelper.createVerticalHelper(recyclerView.getLayoutManager());
            } else {
                orientationHelper = OrientationHelper.createHorizontalHelper(recyclerView.getLayoutManager());
            }

            context = recyclerView.getContext();
            scroller = new Scroller(context, new DecelerateInterpolator());

            recyclerView.addOnScrollListener(scrollListener);
        }
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * The listener hears the chosen position as soon as a fling picks it, before the scroll
     * animation has run.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (targetPosition != RecyclerView.NO_POSITION) {
            listener.onSnapToPosition(targetPosition);
        }
        return targetPosition;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return findCenterView(layoutManager, orientationHelper);
    }

    @Nullable
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestView = null;
        int listCenter;

        if (layoutManager.getClipToPadding()) {
            listCenter = orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace() / 2;
        } else {
            listCenter = orientationHelper.getEnd() / 2;
        }

        int absClosest = Integer.MAX_VALUE;

        // shift the center slightly against the last scroll direction
        listCenter = forwardDirection ? listCenter - 1 : listCenter + 1;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childStart   = orientationHelper.getDecoratedStart(child);
            int childEnd     = orientationHelper.getDecoratedEnd(child);
            if (!forwardDirection) {
                childStart = childEnd;
            }

            int childSize = layoutManager.canScrollHorizontally() ? child.getWidth() : child.getHeight();
            // A child at or past the start edge has its start taken as its end minus its size,
            // which replaces the end edge chosen for backward scrolling.
            if (orientationHelper.getDecoratedStart(child) <= 0) {
                childStart = childEnd - childSize;
            }

            int delta       = Math.abs(childStart - listCenter);

            if (delta < absClosest) {
                absClosest = delta;
                closestView = child;
            }
        }
        return closestView;
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Set on any movement and cleared once scrolling goes idle; nothing else in the listener
        // reads it.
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
                    forwardDirection = dx > 0;
                } else {
                    forwardDirection = dy > 0;
                }
            }
        }
    };

    @Override
    @Nullable
    protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        // Layout managers that cannot supply a scroll vector get the default scroller from the
        // base class.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return super.createScroller(layoutManager);
        }
        return new LinearSmoothScroller(context) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                int[] snapDistances = calculateDistanceToFinalSnap(layoutManager, targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                // The straight-line length of the remaining snap, used to compute the deceleration
                // time.
                final int distance = (int) Math.sqrt(dx * dx + dy * dy);
                final int time = calculateTimeForDeceleration(Math.abs(distance));
                // The duration is clamped to the range 1 to 1000 ms, so very long snaps never
                // animate for more than a second.
                action.update(dx, dy, Math.max(1, Math.min(MAX_SCROLL_ON_FLING_DURATION_MS, time)), mDecelerateInterpolator);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // For example, at 160 dpi this gives 0.625 ms per pixel; at 400 dpi it gives 0.25
                // ms per pixel.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
    }
}
