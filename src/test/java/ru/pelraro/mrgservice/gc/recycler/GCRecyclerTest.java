/*
 * Robolectric tests of GCAvatarListLayoutManager, GCItemSnapHelper and GCItemsPagerSnapHelper on a
 * RecyclerView that is the content of a resumed activity. Each test sets itemWidth first, and then
 * show() attaches a layout manager and the 100-item adapter and runs the main looper until layout
 * is done. settle() runs the looper again after every scroll or fling, so animations and snaps
 * finish before anything is read. The snap helpers append every position they report to snappedTo,
 * and centred() checks each reported position against the child whose middle really is at the
 * list's middle.
 */
package ru.pelraro.mrgservice.gc.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A list 300 px wide of 100 items 100 px wide (or as itemWidth says), in an activity's window.
 */
@RunWith(RobolectricTestRunner.class)
public class GCRecyclerTest {
    private Activity activity;
    private RecyclerView list;
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list and
     * with itemWidth back at 100.
     */
    private final List<Integer> snappedTo = new ArrayList<Integer>();
    /**
     * Read only when onCreateViewHolder makes a view, so a test has to change it before show().
     */
    private int itemWidth = 100;

    private class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = new View(parent.getContext());
            // Fixed pixel sizes make positions exact: with a 300 px list and 100 px items exactly
            // three fit, item i spanning 100i to 100i+100 before any scroll.
            item.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, 100));
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 100;
        }
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it has a window that
        // setContentView can fill.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
    }

    private void show(RecyclerView.LayoutManager layoutManager) {
        list.setLayoutManager(layoutManager);
        list.setAdapter(new Items());
        // 300 x 100 px is the viewport that every expected position and scale in these tests is
        // worked out against.
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 100));
        settle();
    }

    private static void settle() {
        // Runs every main-looper task due within 3 s of virtual time, which covers the layout
        // passes and the smooth-scroll animations of a snap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * The adapter position of the child whose middle is the list's middle; -1 when none is.
     */
    private int centred() {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // left + right is twice the child's centre, and the list's centre is 150, so the sum
            // must be 300; for example, a 100 px child at 100..200 gives 300.
            if (child.getLeft() + child.getRight() == 300) {
                return list.getChildAdapterPosition(child);
            }
        }
        return -1;
    }

    /**
     * Each visible child is written as position:scaleX/alpha in child order, such as "1:1.0/1.0",
     * so one string assertion checks them all.
     */
    private String scales() {
        StringBuilder scales = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            scales.append(list.getChildAdapterPosition(child)).append(':').append(child.getScaleX()).append('/').append(child.getAlpha()).append(' ');
        }
        return scales.toString().trim();
    }

    @Test
    public void theAvatarNearestTheCentreIsFullSize() {
        GCAvatarListLayoutManager avatars = new GCAvatarListLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        show(avatars);
        assertEquals("0:0.8/0.7 1:1.0/1.0 2:0.8/0.7", scales());

        avatars.setScrolling(true);
        // 130 px moves item 2 from 200..300 to 70..170 (centre 120, the nearest to 150), item 0
        // leaves the viewport at -130..-30, and item 4 enters at 270..370.
        list.scrollBy(130, 0);

        assertEquals("1:0.8/0.7 2:1.0/1.0 3:0.8/0.7 4:0.8/0.7", scales());
    }

    /**
     * Five items of 60 px in view; forward, then back: after the backward snap the list stays on
     * the child it reported.
     */
    @Test
    public void theItemSnapHelperSnapsTheCentreChild() {
        // 60 px items put five in view, with item 2 at 120..180 centred before any fling.
        itemWidth = 60;
        GCAvatarListLayoutManager avatars = new GCAvatarListLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        show(avatars);
        avatars.setScrolling(true);
        new GCItemSnapHelper(snappedTo::add).attachToRecyclerView(list);

        // One fling has to end in exactly one reported snap, on the child that is then centred.
        list.fling(2000, 0);
        settle();

        assertEquals(1, snappedTo.size());
        assertEquals((int) snappedTo.get(0), centred());

        // A slower fling back must report a second, lower position and leave that child centred.
        list.fling(-1000, 0);
        settle();

        assertEquals(2, snappedTo.size());
        assertTrue(snappedTo.get(1) < snappedTo.get(0));
        assertEquals((int) snappedTo.get(1), centred());
    }

    private void flingThePager(boolean reverseLayout, int scrolledBy) {
        show(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, reverseLayout));
        new GCItemsPagerSnapHelper(snappedTo::add).attachToRecyclerView(list);
        // The helper is attached before this offset, so the later 4000 px/s fling starts from a
        // list that is not lined up on a page.
        list.scrollBy(scrolledBy, 0);
        settle();

        list.fling(4000, 0);
        settle();
    }

    @Test
    public void thePagerSnapHelperSnapsTheChildItReports() {
        // 430 px in, item 5 spans 70..170 and item 6 170..270, so no child is centred until the
        // helper snaps.
        flingThePager(false, 430);

        assertEquals(1, snappedTo.size());
        assertEquals((int) snappedTo.get(0), centred());
    }

    /**
     * 400 px in, item 5 is in the middle; a forward fling in a reverse layout goes on to item 4,
     * and the listener hears 4.
     */
    @Test
    public void inAReverseLayoutThePagerPagesForward() {
        // Negative because a reverse layout puts item 0 at the right, at 200..300, and item 5 at
        // -300..-200; moving 400 px right brings item 5 to 100..200.
        flingThePager(true, -400);

        assertEquals(1, snappedTo.size());
        assertEquals(4, (int) snappedTo.get(0));
        assertEquals(4, centred());
    }
}
