/*
 * Drives the library's list widgets and load-state cover inside a Robolectric activity, using
 * synthetic touch events, direct onScroll calls and view clicks, and checks the visible state each
 * one leaves behind. Helpers build string-row adapters, force a fixed 480x800 layout and replay
 * down-move-up drags across a row. The shared events list records listener callbacks in call
 * order, so each test can assert both which callbacks fired and in what sequence. JUnit makes a
 * new instance for each test method, so events starts empty in every test.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norreza.epwk_lib.model.ChoiceData;
import com.norreza.epwk_lib.util.SwipeMenuCreatorUtile;
import com.norreza.epwk_lib.widget.RKXListView;
import com.norreza.epwk_lib.widget.TaskChoiceView;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenuLayout;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenuListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The branches of the library's list widgets and of its load-state cover. */
@RunWith(RobolectricTestRunner.class)
public class LibraryWidgetsTest {
    /**
     * Host for every widget under test. setUp rebuilds it before each test, so no content view
     * carries over from one test to the next.
     */
    private Activity activity;
    /**
     * Callbacks are appended as short tags, or as parent/child lines for the choice view. Tests
     * compare this list in order, so a callback fired twice or in a different order fails the
     * assertion.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so setContentView and
        // window-bound touch dispatch behave as they would on a running screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Adapter of n one-line text rows using the platform item layout. For n = 3 the rows are
     * labelled with indices 0 to 2.
     */
    private ArrayAdapter<String> rows(int n) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < n; i++) items.add("第" + i + "条");
        return new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items);
    }

    private static void layout(View v) {
        // EXACTLY specs pin the list at 480x800 px whatever the window reports. This lets ListView
        // create and position its visible children, which getChildAt and getTop depend on.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Events returned by obtain come from a shared pool, so each one is recycled once it has
        // been dispatched.
        e.recycle();
        // Lays the view out again after each event, so any size or position change the touch
        // requested is applied before the next event or assertion reads the children.
        layout(v);
    }

    /** The last row of a list with a footer: the footer view itself. */
    private static View footer(ListView list) {
        ListAdapter a = list.getAdapter();
        // With a footer attached, getAdapter returns the wrapping adapter. Its last position
        // returns the footer view itself, so clicks and findViewById act on the real footer.
        return a.getView(a.getCount() - 1, null, list);
    }

    private SwipeMenuListView swipeList(int n) {
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setAdapter(rows(n));
        // Builds a single menu item from one colour and one icon. The tests tap it as child 0 of
        // the menu view.
        list.setMenuCreator(SwipeMenuCreatorUtile.swipeMenu(activity, new int[]{R.color.title_color}, new int[]{R.mipmap.del_icon}, 86));
        // Only start, onSwipeOpenEx and close are recorded. onSwipeOpen adds nothing, so every
        // "open" in events comes from onSwipeOpenEx.
        list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            public void onSwipeClose(int position) {
                events.add("close");
            }

            public void onSwipeOpen(int position) {
            }

            public void onSwipeStart(int position) {
                events.add("start");
            }

            public void onSwipeOpenEx(int position) {
                events.add("open");
            }
        });
        // The list must be the activity's content so that rows are created and touches pass
        // through a window.
        activity.setContentView(list);
        layout(list);
        return list;
    }

    private void swipe(ListView list, int row, float dx, float dy) {
        // getChildAt counts header views, so the adapter row is offset by the header count. This
        // holds only while the list is at the top, where the child index equals the position.
        View r = list.getChildAt(row + list.getHeaderViewsCount());
        // The gesture starts at x = 300, at the row's vertical middle. With dx = 200 it ends at x
        // = 100, a leftward drag.
        float x = 300, y = r.getTop() + r.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // A first 10 px step in the travel direction lets the list classify the gesture before the
        // full move. signum keeps that step at 10 px whatever the distance, and it is horizontal
        // only when dy is 0.
        touch(list, MotionEvent.ACTION_MOVE, x - Math.signum(dx) * 10, y + Math.signum(dy) * 10);
        touch(list, MotionEvent.ACTION_MOVE, x - dx, y + dy);
        touch(list, MotionEvent.ACTION_UP, x - dx, y + dy);
    }

    private static SwipeMenuLayout row(ListView list, int row) {
        // The cast relies on each visible row being a SwipeMenuLayout wrapper.
        return (SwipeMenuLayout) list.getChildAt(row + list.getHeaderViewsCount());
    }

    /**
     * A row opens only when dragged past half its menu; a menu tap reaches the listener with the
     * row's adapter position and closes the menu unless the listener keeps it; a touch on another
     * row closes an open one; vertical moves and a disabled menu open nothing.
     */
    @Test
    public void swipeMenuOpensPastHalfAndMenuTapsReachTheListener() {
        SwipeMenuListView list = swipeList(5);
        // A 30 px drag stays under half the menu width, so the row springs back closed, yet the
        // swipe still reports its start.
        swipe(list, 1, 30, 0);
        assertFalse(row(list, 1).isOpen());
        assertEquals(List.of("start"), events);

        swipe(list, 1, 200, 0);
        assertTrue(row(list, 1).isOpen());
        // subList(0, 3) checks only the first three entries: start from the short swipe, then
        // start and open from the long one.
        assertEquals(List.of("start", "start", "open"), events.subList(0, 3));
        List<String> taps = new ArrayList<>();
        // A one-element array lets the lambda read a value the test flips between taps. Returning
        // true keeps the menu open after the tap.
        boolean[] keep = {true};
        list.setOnMenuItemClickListener((position, menu, index) -> {
            taps.add(position + ":" + index);
            return keep[0];
        });
        row(list, 1).getMenuView().getChildAt(0).performClick();
        assertTrue(row(list, 1).isOpen());
        keep[0] = false;
        row(list, 1).getMenuView().getChildAt(0).performClick();
        assertFalse(row(list, 1).isOpen());
        // Each entry is "position:index". Both taps report adapter row 1 and menu item 0.
        assertEquals(List.of("1:0", "1:0"), taps);
        // a closed menu does not take taps
        row(list, 1).getMenuView().getChildAt(0).performClick();
        assertEquals(2, taps.size());

        swipe(list, 2, 200, 0);
        assertTrue(row(list, 2).isOpen());
        events.clear();
        // Row 4 is away from the open row 2, so the down event lands on a different row.
        View other = list.getChildAt(4 + list.getHeaderViewsCount());
        touch(list, MotionEvent.ACTION_DOWN, 300, other.getTop() + 5);
        touch(list, MotionEvent.ACTION_UP, 300, other.getTop() + 5);
        assertFalse(row(list, 2).isOpen());
        // Only "close" is recorded, since a plain down and up on another row starts no swipe.
        assertEquals(List.of("close"), events);

        events.clear();
        // dy = 40 adds vertical travel to the drag, which must not open the row.
        swipe(list, 3, 200, 40);
        assertFalse(row(list, 3).isOpen());
        list.menuEnable(false);
        swipe(list, 3, 200, 0);
        assertFalse(row(list, 3).isOpen());
        // Empty events proves that neither the slanted drag nor the drag with the menu disabled
        // reported a start.
        assertTrue(events.isEmpty());
    }

    /**
     * WkListView loads the next page once near the end (or on a footer tap) until stopLoadMore;
     * with loading off the footer collapses and nothing loads; with the Wi-Fi rule on, scrolling
     * loads only on Wi-Fi while a tap still loads.
     */
    @Test
    public void wkListViewPagesFromItsFooter() {
        WkListView list = new WkListView(activity);
        list.setAdapter(rows(20));
        list.setOnWkListViewListener(() -> events.add("more"));
        View footer = footer(list);
        TextView tip = footer.findViewById(R.id.wk_footer_tip);

        // The arguments are first visible, visible count and total: 22 items in all. With first 0
        // the last visible index is 7, far from the end, so nothing loads.
        list.onScroll(list, 0, 8, 22);
        assertTrue(events.isEmpty());
        // First 12 and 13 with 8 visible put the last visible index at 19 and 20. Together the two
        // calls yield a single "more", because a load in progress blocks another.
        list.onScroll(list, 12, 8, 22);
        list.onScroll(list, 13, 8, 22);
        assertEquals(List.of("more"), events);
        assertEquals("正在加载...", tip.getText().toString());
        // Ending the load returns the footer to idle, so the tap below can start the next page.
        list.stopLoadMore();
        assertEquals("查看更多", tip.getText().toString());
        footer.performClick();
        assertEquals(2, events.size());

        // Loading is switched off, then stopLoadMore resets the footer. After that neither
        // scrolling nor a tap may load.
        list.setLoadEnable(false);
        list.stopLoadMore();
        list.onScroll(list, 13, 8, 22);
        // performClick returns false when no click listener was called, so the footer has no
        // active listener.
        assertFalse(footer.performClick());
        assertEquals(2, events.size());
        // The collapse shows as a zero height on the footer's first child.
        assertEquals(0, ((ViewGroup) footer).getChildAt(0).getLayoutParams().height);

        list.setLoadEnable(true);
        // With the Wi-Fi rule on, a scroll near the end loads only while WifiManager reports Wi-Fi
        // as enabled, which the shadow takes from setWifiEnabled.
        list.openWifiLoadMore();
        ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        list.onScroll(list, 13, 8, 22);
        assertEquals(2, events.size());
        footer.performClick();
        // A footer tap loads regardless of Wi-Fi.
        assertEquals(3, events.size());
        // Ends the tap's load so that the following scroll is not blocked by it.
        list.stopLoadMore();
        ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        list.onScroll(list, 13, 8, 22);
        assertEquals(4, events.size());
    }

    /**
     * RKXListView refreshes when pulled down past its header and loads more from its footer once
     * until stopLoadMore; with load-more off the footer collapses and a tap does nothing.
     */
    @Test
    public void rkxListViewPullsToRefreshAndLoadsFromItsFooter() {
        RKXListView list = new RKXListView(activity, null);
        list.setAdapter(rows(3));
        list.setRKXListViewListener(new RKXListView.RKXListViewListener() {
            public void onRefresh() {
                events.add("refresh");
            }

            public void onLoadMore() {
                events.add("more");
            }
        });
        activity.setContentView(list);
        layout(list);

        // a short pull springs back, a long one refreshes once until stopRefresh
        touch(list, MotionEvent.ACTION_DOWN, 200, 100);
        // A 10 px pull stays short of the refresh point, so UP springs the header back without a
        // refresh.
        touch(list, MotionEvent.ACTION_MOVE, 200, 110);
        touch(list, MotionEvent.ACTION_UP, 200, 110);
        assertTrue(events.isEmpty());
        // Two pulls of 400 px each. The first refreshes, and the second comes while refreshing, so
        // it must not add another entry.
        for (int i = 0; i < 2; i++) {
            touch(list, MotionEvent.ACTION_DOWN, 200, 100);
            touch(list, MotionEvent.ACTION_MOVE, 200, 300);
            touch(list, MotionEvent.ACTION_MOVE, 200, 500);
            touch(list, MotionEvent.ACTION_UP, 200, 500);
        }
        assertEquals(List.of("refresh"), events);
        TextView state = list.findViewById(R.id.tv_header_tip);
        assertEquals("正在刷新", state.getText().toString());
        list.stopRefresh();
        assertEquals("下拉刷新", state.getText().toString());

        events.clear();
        View footer = footer(list);
        TextView tip = footer.findViewById(R.id.tv_footer_tip);
        // Load-more starts off, so the footer has no click listener until setPullLoadEnable(true).
        assertFalse(footer.performClick());
        list.setPullLoadEnable(true);
        assertEquals("查看更多", tip.getText().toString());
        footer.performClick();
        // The second tap arrives while the first load runs and is ignored.
        footer.performClick();
        assertEquals(List.of("more"), events);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.pb_footer_progress).getVisibility());
        list.stopLoadMore();
        // After stopLoadMore the footer loads again, making two entries.
        footer.performClick();
        assertEquals(2, events.size());
        // setFootDetail(true) changes the idle footer text that stopLoadMore restores.
        list.setFootDetail(true);
        list.stopLoadMore();
        assertEquals("上拉查看稿件", tip.getText().toString());
        list.setPullLoadEnable(false);
        assertEquals(0, ((ViewGroup) footer).getChildAt(0).getLayoutParams().height);
    }

    /** The cover starts loading; failures offer a retry that reaches the listener, no-data does not; success uncovers the page. */
    @Test
    public void wkRelativeLayoutShowsEachLoadState() {
        View page = LayoutInflater.from(activity).inflate(R.layout.layout_case, null);
        // Searched depth-first, so the first WkRelativeLayout in the inflated tree is used
        // wherever it sits.
        WkRelativeLayout load = findLoad(page);
        // The cover is taken as the last child, which draws above the page content.
        View cover = load.getChildAt(load.getChildCount() - 1);
        TextView text = cover.findViewById(R.id.wkload_text);
        View retry = cover.findViewById(R.id.wkload_reload);
        load.setOnReTryListener(() -> events.add("retry"));

        // Initial state before any load call: spinner visible, loading text shown, retry hidden.
        assertEquals(View.VISIBLE, cover.findViewById(R.id.wkload_loading).getVisibility());
        assertEquals(activity.getString(R.string.lib_loading), text.getText().toString());
        assertEquals(View.GONE, retry.getVisibility());

        load.loadFail("服务器繁忙");
        assertEquals("服务器繁忙", text.getText().toString());
        assertEquals(View.GONE, cover.findViewById(R.id.wkload_loading).getVisibility());
        // Both failure states expose retry, and each click reaches the listener once, giving two
        // entries.
        retry.performClick();
        load.loadNetError();
        assertEquals(activity.getString(R.string.lib_net_conn_error), text.getText().toString());
        retry.performClick();
        assertEquals(List.of("retry", "retry"), events);

        load.loadNoData();
        assertEquals(activity.getString(R.string.lib_load_no_data), text.getText().toString());
        // No-data hides retry, so the list of events does not grow.
        assertEquals(View.GONE, retry.getVisibility());
        load.loadSuccess();
        assertEquals(View.GONE, cover.getVisibility());
        // loadState puts the cover back after a success.
        load.loadState();
        assertEquals(View.VISIBLE, cover.getVisibility());
    }

    /**
     * Returns the root if it is a WkRelativeLayout, otherwise the first match found depth-first
     * among the children, or null when the tree has none.
     */
    private static WkRelativeLayout findLoad(View v) {
        if (v instanceof WkRelativeLayout) return (WkRelativeLayout) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WkRelativeLayout found = findLoad(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Each entry uses the same string as type and name, so the ids the listener reports equal the
     * strings passed in.
     */
    private static ArrayList<ChoiceData> choices(String... types) {
        ArrayList<ChoiceData> list = new ArrayList<>();
        for (String type : types) {
            ChoiceData d = new ChoiceData();
            d.setType(type);
            d.setName(type);
            list.add(d);
        }
        return list;
    }

    /** A listener set before the data hears of the first parent and child, each checked as it is added. */
    @Test
    public void taskChoiceViewReportsTheFirstChoicesToAListenerSetBeforeItsData() {
        TaskChoiceView view = new TaskChoiceView(activity);
        activity.setContentView(view);
        view.setOnChoiceListener(new TaskChoiceView.OnChoiceListener() {
            public void childClick(int id) {
            }

            public void faterChoice(String fatherId, int position) {
                events.add("parent " + fatherId + " " + position);
            }

            public void childChoice(String childId, int position) {
                events.add("child " + childId + " " + position);
            }
        });
        // The listener is set before setData, and it must hear the first parent and the first
        // child with index 0.
        view.setData(choices("all", "open"), choices("any", "today"));
        // Runs main-looper tasks due within 20 ms, so any posted reports arrive before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(List.of("parent all 0", "child any 0"), events);
    }
}
