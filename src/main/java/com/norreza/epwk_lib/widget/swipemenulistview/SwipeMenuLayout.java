/*
 * Keeps offset, the distance the row is shifted left, between 0 and the menu width, and lays out
 * both children from it. onSwipe turns drags into offset changes, and on release it starts one of
 * two Scrollers. computeScroll copies the running scroller's value into offset each frame until
 * the scroller finishes. closeMenu snaps the offset to 0 with no animation.
 */
package com.norreza.epwk_lib.widget.swipemenulistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * One row of a SwipeMenuListView: the adapter's row view with the menu laid just past its right
 * edge. Dragging left slides both, so the menu comes in from the right.
 */
public class SwipeMenuLayout extends FrameLayout {
    private static final int STATE_CLOSE = 0;
    private static final int STATE_OPEN = 1;
    /**
     * Milliseconds for an open or close animation.
     */
    private static final int ANIM_DURATION = 350;

    private View mContentView;
    private SwipeMenuView mMenuView;
    private int state = STATE_CLOSE;
    private int offset;// 当前左移距离
    private float mDownX;
    private int mDownOffset;
    private Scroller mOpenScroller;
    private Scroller mCloseScroller;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView,
                           Interpolator closeInterpolator, Interpolator openInterpolator) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = menuView;
        // Gives the menu view a reference to this layout, so it can ignore taps unless the menu is
        // open.
        mMenuView.setLayout(this);
        mOpenScroller = new Scroller(getContext(), openInterpolator);
        mCloseScroller = new Scroller(getContext(), closeInterpolator);
        addView(mContentView);
        // With wrap-content width, the menu is as wide as its buttons' widths added together.
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    View getContentView() {
        return mContentView;
    }

    public SwipeMenuView getMenuView() {
        return mMenuView;
    }

    void setPosition(int position) {
        mMenuView.setPosition(position);
    }

    public boolean isOpen() {
        return state == STATE_OPEN;
    }

    /**
     * Follows a touch sequence handed over by the list. Returns false when the release left the
     * menu closed.
     */
    public boolean onSwipe(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownOffset = offset;
                break;
            case MotionEvent.ACTION_MOVE:
                // Offset grows as the finger moves left from where it went down: down at x = 500
                // with offset 0, then x = 380, gives 120.
                swipe((int) (mDownX - event.getX()) + mDownOffset);
                break;
            case MotionEvent.ACTION_UP:
                // Past half the menu width it opens, otherwise it closes.
                if (offset > mMenuView.getWidth() / 2) {
                    smoothOpenMenu();
                } else {
                    smoothCloseMenu();
                    return false;
                }
                break;
        }
        return true;
    }

    private void swipe(int dis) {
        // Clamped to 0..menu width; before the first layout the menu width is 0, so the row cannot
        // move.
        offset = Math.max(0, Math.min(dis, mMenuView.getWidth()));
        requestLayout();
    }

    public void smoothOpenMenu() {
        // State is set first because computeScroll picks the scroller by it; the opposite
        // animation is stopped.
        state = STATE_OPEN;
        mCloseScroller.forceFinished(true);
        // Animates from the current offset to the full menu width, e.g. from 120 to 200 in 350 ms.
        mOpenScroller.startScroll(offset, 0, mMenuView.getWidth() - offset, 0, ANIM_DURATION);
        postInvalidate();
    }

    public void smoothCloseMenu() {
        state = STATE_CLOSE;
        mOpenScroller.forceFinished(true);
        mCloseScroller.startScroll(offset, 0, -offset, 0, ANIM_DURATION);
        postInvalidate();
    }

    // 复用时直接关闭
    void closeMenu() {
        state = STATE_CLOSE;
        mOpenScroller.forceFinished(true);
        mCloseScroller.forceFinished(true);
        swipe(0);
    }

    @Override
    public void computeScroll() {
        // The scroller's x is used as the new offset, not as a view scroll; posting another
        // invalidate keeps frames coming until the scroller is done.
        Scroller scroller = state == STATE_OPEN ? mOpenScroller : mCloseScroller;
        if (scroller.computeScrollOffset()) {
            swipe(scroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // e.g. width 720, menu 200, offset 200: the content spans -200..520 and the menu 520..720,
        // exactly filling the gap.
        mContentView.layout(-offset, 0, width - offset, height);
        mMenuView.layout(width - offset, 0, width - offset + mMenuView.getMeasuredWidth(), height);
    }
}
