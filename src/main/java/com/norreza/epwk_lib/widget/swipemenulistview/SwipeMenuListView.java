/*
 * Turns a list into one whose rows can be dragged sideways to reveal a menu for each row.
 * setAdapter wraps the caller's adapter so each row becomes a SwipeMenuLayout whose menu is built
 * by the SwipeMenuCreator. onTouchEvent classifies each gesture as horizontal or vertical,
 * forwards horizontal drags to the touched row, and cancels the list's own scroll and click
 * handling. mTouchView and mTouchPosition track the row being dragged or left open, and
 * smoothOpenMenu updates them too, so one tracked row is held open at a time. Listeners hear about
 * swipe start, open and close, and about menu item clicks.
 */
package com.norreza.epwk_lib.widget.swipemenulistview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;

import com.norreza.epwk_lib.util.L;
import com.norreza.epwk_lib.widget.WkListView;

public class SwipeMenuListView extends WkListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnMenuItemChangeClickListener mOnMenuItemChangeClickListener;
    private OnSwipeListener mOnSwipeListener;

    /**
     * Row being dragged or left open; while it is null, any event other than ACTION_DOWN goes
     * straight to the list.
     */
    private SwipeMenuLayout mTouchView;
    /**
     * Adapter position of that row, compared on the next ACTION_DOWN to decide whether the touch
     * continues the open row; set to -1 once a drag ends with the row closed.
     */
    private int mTouchPosition;

    private Interpolator mCloseInterpolator;
    private Interpolator mOpenInterpolator;
    /**
     * Position from the latest ACTION_DOWN, reported to OnSwipeListener on release.
     */
    private int position;

    private float mDownX;
    private float mDownY;
    private int mTouchState;
    /**
     * Thresholds are in dp until init converts them to pixels; with a density of 2.0, MAX_Y
     * becomes 10 px and MAX_X becomes 6 px.
     */
    private int MAX_Y = 5;
    private int MAX_X = 3;
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;
    /**
     * When false, onTouchEvent hands every event to the list, so no row can be swiped.
     */
    private boolean canOpenMenu = true;

    /**
     * Flipped on each horizontal release while an OnSwipeListener is set, and cleared when a DOWN
     * closes an open row; it follows those events, not the row's actual state.
     */
    private boolean isOpenMenu = false;

    public interface OnSwipeListener {
        void onSwipeClose(int position);

        void onSwipeOpen(int position);

        void onSwipeStart(int position);

        void onSwipeOpenEx(int position);
    }

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Each constructor calls init exactly once, so the dp values are converted to pixels only
        // once.
        MAX_X = dp2px(MAX_X);
        MAX_Y = dp2px(MAX_Y);
        mTouchState = TOUCH_STATE_NONE;
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        // A null adapter is passed through unwrapped, clearing the list; otherwise rows are built
        // by SwipeMenuAdapter using the hooks below.
        super.setAdapter(listAdapter == null ? null : new SwipeMenuAdapter(getContext(), listAdapter) {
            @Override
            public void createMenu(SwipeMenu menu) {
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
            }

            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                // The row closes only if no listener returns true; when both listeners are set,
                // the change listener's return value is the one that counts.
                boolean flag = false;
                if (mOnMenuItemClickListener != null) {
                    flag = mOnMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
                }
                if (mOnMenuItemChangeClickListener != null) {    //点击子项关闭回调
                    flag =
                            mOnMenuItemChangeClickListener.onMenuItemClick(view, view.getPosition(), menu, index);
                }
                if (mTouchView != null && !flag) {
                    mTouchView.smoothCloseMenu();
                }
            }
        });
    }

    public void menuEnable(boolean enableFlag) {
        canOpenMenu = enableFlag;
    }

    public boolean isOpenMenu() {
        return isOpenMenu;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        mCloseInterpolator = interpolator;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        mOpenInterpolator = interpolator;
    }

    public Interpolator getOpenInterpolator() {
        return mOpenInterpolator;
    }

    public Interpolator getCloseInterpolator() {
        return mCloseInterpolator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canOpenMenu) {
            return super.onTouchEvent(ev);
        }

        // Without an ACTION_DOWN that found a swipeable row there is nothing to drag, so later
        // events get plain list behavior.
        if (ev.getAction() != MotionEvent.ACTION_DOWN && mTouchView == null)
            return super.onTouchEvent(ev);
        MotionEventCompat.getActionMasked(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int oldPos = mTouchPosition;
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_STATE_NONE;

                mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                position = mTouchPosition;
                // A DOWN on the same row that is already open keeps dragging it horizontally
                // instead of starting a new gesture.
                if (mTouchPosition == oldPos && mTouchView != null
                        && mTouchView.isOpen()) {
                    mTouchState = TOUCH_STATE_X;
                    mTouchView.onSwipe(ev);
                    return true;
                }

                // pointToPosition gives -1 over empty space, which makes the child index out of
                // range; getChildAt then returns null, which fails the instanceof test below and
                // leaves no touched row.
                View view = getChildAt(mTouchPosition - getFirstVisiblePosition());

                // A touch elsewhere while another row is open only closes that row. The synthetic
                // ACTION_CANCEL reaches super.onTouchEvent through the null-mTouchView check, so
                // the list drops this gesture instead of scrolling or clicking.
                if (mTouchView != null && mTouchView.isOpen()) {
                    mTouchView.smoothCloseMenu();
                    mTouchView = null;
                    isOpenMenu = false;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeClose(oldPos);
                    }
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    return true;


                }
                if (view instanceof SwipeMenuLayout) {
                    mTouchView = (SwipeMenuLayout) view;
                } else {
                    mTouchView = null;
                }
                if (mTouchView != null) {
                    mTouchView.onSwipe(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the DOWN point, not from the previous move, so the
                // thresholds apply to the whole drift of the finger.
                float dy = Math.abs((ev.getY() - mDownY));
                float dx = Math.abs((ev.getX() - mDownX));
                if (mTouchState == TOUCH_STATE_X) {
                    if (mTouchView != null) {
                        mTouchView.onSwipe(ev);
                    }
                    // Once the gesture is horizontal, the list gets a cancelled copy of each move,
                    // so it neither scrolls nor keeps a row pressed, and the selector's pressed
                    // highlight is cleared.
                    getSelector().setState(new int[]{0});
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                } else if (mTouchState == TOUCH_STATE_NONE) {
                    // Vertical is tested first, so a diagonal drag past both thresholds becomes a
                    // scroll and the row never moves; at density 2.0, a drag 12 px down and 20 px
                    // across is one example.
                    if (Math.abs(dy) > MAX_Y) {
                        mTouchState = TOUCH_STATE_Y;
                    } else if (dx > MAX_X) {
                        mTouchState = TOUCH_STATE_X;
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onSwipeStart(mTouchPosition);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchState == TOUCH_STATE_X) {
                    if (mTouchView != null) {
                        mTouchView.onSwipe(ev);
                        // A row that settled closed releases mTouchView, so later non-DOWN events
                        // go straight to the list.
                        if (!mTouchView.isOpen()) {
                            mTouchPosition = -1;
                            mTouchView = null;
                        } else {
                            if (mOnSwipeListener != null) {
                                mOnSwipeListener.onSwipeOpenEx(position);
                            }
                        }
                    }
                    // The open and close callbacks alternate with each horizontal release
                    // according to isOpenMenu, whether or not the row actually opened.
                    if (mOnSwipeListener != null) {
                        if (isOpenMenu) {
                            L.e("test", "关闭");
                            mOnSwipeListener.onSwipeClose(position);
                            isOpenMenu = false;
                        } else {
                            L.e("test", "打开");
                            mOnSwipeListener.onSwipeOpen(position);
                            isOpenMenu = true;
                        }
                    }
                    // The release reaches the list as a cancel, so a sideways drag never triggers
                    // an item click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
        }
        // Vertical gestures, taps and ACTION_CANCEL fall through to normal list handling.
        return super.onTouchEvent(ev);
    }

    public void smoothOpenMenu(int position) {
        // Positions outside the visible range have no child view, so the call does nothing for
        // them.
        if (position >= getFirstVisiblePosition() && position <= getLastVisiblePosition()) {
            View view = getChildAt(position - getFirstVisiblePosition());
            if (view instanceof SwipeMenuLayout) {
                mTouchPosition = position;
                // Closes the previously tracked row if it is open, then tracks the requested row;
                // setting mTouchPosition lets a following DOWN on this row drag it.
                if (mTouchView != null && mTouchView.isOpen()) {
                    mTouchView.smoothCloseMenu();
                }
                mTouchView = (SwipeMenuLayout) view;
                mTouchView.smoothOpenMenu();
            }
        }
    }

    public SwipeMenuLayout getSwipeMenuLayout() {
        return mTouchView;
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources()
                .getDisplayMetrics());
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(
            OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnMenuItemChangeClickListener(
            OnMenuItemChangeClickListener onMenuItemClickListener) {
        this.mOnMenuItemChangeClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.mOnSwipeListener = onSwipeListener;
    }

    public static interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public static interface OnMenuItemChangeClickListener {
        boolean onMenuItemClick(SwipeMenuView view, int position, SwipeMenu menu, int index);
    }

}
