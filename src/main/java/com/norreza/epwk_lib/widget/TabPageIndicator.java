/*
 * Shows a horizontally scrolling row of tabs that stays in step with a ViewPager. setViewPager
 * makes this view the pager's page-change listener and calls notifyDataSetChanged, which builds
 * one tab per adapter page: the caller's view from setTableView when one exists at that position,
 * otherwise a built-in text tab. Clicking a tab moves the pager, and the pager's onPageSelected
 * calls setCurrentItem, which marks the selected child and posts a runnable that scrolls it to the
 * centre. The style setters are read only when tabs are built, so call them before setViewPager.
 * onMeasure reports the first positive total tab width to a width listener.
 */
package com.norreza.epwk_lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.DensityUtil;

import java.util.ArrayList;

/**
 * 标签栏--
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Pending scroll runnable; kept so a newer selection can cancel it, detaching can remove it,
     * and attaching can post it again.
     */
    private Runnable mTabSelector;
    /**
     * Secondary listener that gets every page-change callback after this view has handled it.
     */
    private ViewPager.OnPageChangeListener mListener;
    private OnHorizontalScrollViewWidthListener widthListener;

    /**
     * 从左到右显示 的可以左右滑动的table --
     */
    private final IcsLinearLayout mTabLayout;
    /**
     * 用于 与布局ViewPager关联 --
     */
    private ViewPager mViewPager;

    /**
     * 选择的那个标签页的索引位置--
     */
    private int mSelectedTabIndex;

    /**
     * Tab text size passed to TextView.setTextSize, so it is in scaled pixels; read when each
     * TabView is constructed.
     */
    private float textSize = 18;

    private int BackgroundResource = R.drawable.vpi__tab_indicator;

    /**
     * Starts as 0, which can't be resolved as a resource, so TabView falls back to the default
     * selector until a positive id is set.
     */
    private int TextColorResource;
    /**
     * Tab height in dp for built-in tabs, converted through DensityUtil.dp2px in addTab.
     */
    private int tabHeight = 50;
    private OnTabReselectedListener mTabReselectedListener;//Tab的状态不同监听

    /**
     * Tab views by position: supplied by setTableView for custom tabs, or filled by addTab with
     * built-in tabs; changeTableText indexes into it and onMeasure measures its first entry.
     */
    private ArrayList<View> views;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    @SuppressLint("NewApi")
    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The scroll view's only child; every tab is added to this row.
        mTabLayout = new IcsLinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置Tab重新选择监听器--
     *
     */
    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    /**
     * 第一次得到特性的宽度
     */
    public static interface OnHorizontalScrollViewWidthListener {
        void HorizontalScrollViewWidth(int width);
    }

    public void setOnHorizontalScrollViewWidthListener(OnHorizontalScrollViewWidthListener widthListener) {
        this.widthListener = widthListener;
    }

    public void setOnTablViewClickListener(OnTablViewClickListener tablViewClickListener) {
        this.tablViewClickListener = tablViewClickListener;
    }

    /**
     * Tab的动态布局点击监听器
     */
    public interface OnTablViewClickListener {
        void tablViewClick(int position);
    }

    /**
     * Tab的动态布局
     */
    public interface OnNewTablViewListener {
        void tablView(View view, int position, CharSequence typeText);

    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // An EXACTLY width means the parent fixed the width, so fillViewport stretches the tab
            // row to at least that width and the weight-1 tabs share the spare space.
            final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
            setFillViewport(lockedExpanded);

            final int oldWidth = getMeasuredWidth();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            final int newWidth = getMeasuredWidth();

            if (lockedExpanded && oldWidth != newWidth) {
                // Recenter the tab display if we're at a new (scrollable) size.
                setCurrentItem(mSelectedTabIndex);
            }
            // Computed once as first tab width times tab count, e.g. 120px and 5 tabs give 600. It
            // stays 0 until the first tab has been laid out, so later measures retry. The
            // surrounding catch also swallows failures here, such as views still being null.
            if (width <= 0) {
                width = views.get(0).getWidth() * mTabLayout.getChildCount();

                if (null != this.widthListener) {
                    if (width > 0) {
                        this.widthListener.HorizontalScrollViewWidth(this.width);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cached total tab width; 0 means not yet known.
     */
    private int width = 0;

    /**
     * 平滑滚动到指定位置的标签
     */
    private void animateToTab(final int position) {
        // The runnable is posted so it runs after layout, when the tab's left and width are valid.
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                // Centres the tab: left 400, width 100 and view width 300 give 400 - 100 = 300, so
                // the tab sits at 100..200 inside the viewport.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Cleared after running so onAttachedToWindow doesn't repost a finished scroll.
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow removed it from the queue but kept the reference.
        if (mTabSelector != null) {
            // Re-post the selector we saved
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }


    /**
     * Fallback text tab; it records its index for mTabClickListener and joins views so
     * changeTableText can reach it. Weight 1 lets it grow when the row is stretched.
     */
    private void addTab(int index, CharSequence text, int iconResId) {
        final TabView tabView = new TabView(getContext());
        if (null == views) {
            views = new ArrayList<View>();
        }

        views.add(tabView);
        tabView.tabIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setText(text);
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(getContext(), tabHeight), 1));
    }

    /**
     * The index goes into the tag for newTabClickListener, and the listener fills in the view
     * before it is added. Width 0 with weight 1 splits the row equally.
     */
    private void addNewTab(View tabView, int index, CharSequence text) {
        tabView.setTag(index);
        tabView.setClickable(true);
        tabView.setOnClickListener(newTabClickListener);
        if (null != newTablViewListener) {
            newTablViewListener.tablView(tabView, index, text);
        }
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private OnTablViewClickListener tablViewClickListener;

    /**
     * The click listener runs before the pager moves, so TabPageSlideIndicator sets its click flag
     * before the scroll callbacks arrive. The reselect callback fires when the tapped tab is
     * already the current page.
     */
    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            final int oldSelected = mViewPager.getCurrentItem();
            final int newSelected = tabView.getTabIndex();
            if (null != tablViewClickListener) {
                tablViewClickListener.tablViewClick(newSelected);
            }
            mViewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    private final View.OnClickListener newTabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            final int oldSelected = mViewPager.getCurrentItem();
            // Unboxes the Integer that addNewTab stored as the tag.
            int newSelected = (int) view.getTag();
            if (null != tablViewClickListener) {
                tablViewClickListener.tablViewClick(newSelected);
            }
            mViewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    /**
     * Binding the same pager again does nothing. The old pager's listener is cleared, and a pager
     * without an adapter throws before any state changes.
     */
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    //添加设置TableView方法
    public void setTableView(ArrayList<View> views, OnNewTablViewListener newTablViewListener) {
        this.views = views;
        this.newTablViewListener = newTablViewListener;
    }

    private OnNewTablViewListener newTablViewListener;

    /**
     * Null page titles are replaced, so every tab receives some text.
     */
    private static final CharSequence EMPTY_TITLE = "";

    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            // The caller's view is used when views has an entry at i; any exception, such as a
            // null or short list, falls back to a built-in tab.
            try {
                addNewTab(views.get(i), i, title);
            } catch (Exception e) {
                addTab(i, title, 0);
            }

        }
        // Keeps the selection inside the new page count, e.g. index 5 with 3 pages becomes 2; 0
        // pages gives -1, which marks no tab.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Applied after the rebuild, so it overrides the clamped selection.
        setCurrentItem(initialPosition);
    }


    /**
     * Needs a bound pager. The selected flag drives the tabs' selector drawables and colours; an
     * out-of-range item leaves no tab selected and no scroll posted.
     */
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(item);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void onPageScrollStateChanged(int arg0) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(arg0);
        }
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (mListener != null) {
            mListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    public void onPageSelected(int arg0) {
        // Keeps the tab row in step with swipes before passing the event on.
        setCurrentItem(arg0);
        if (mListener != null) {
            mListener.onPageSelected(arg0);
        }
    }

    /**
     * Only built-in TabView entries change; custom views are left as they are. index must be
     * within views.
     */
    public void changeTableText(int index, String text) {
        View view = views.get(index);
        if (view instanceof TabView) {
            TabView tabView = (TabView) view;
            tabView.setText(text);
        }
    }

    /**
     * Reads the outer style fields at construction, so later setter calls don't restyle existing
     * tabs.
     */
    private class TabView extends TextView {
        private int tabIndex;

        public TabView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            try {
                // A missing background is ignored and the tab keeps no background.
                setBackgroundResource(BackgroundResource);
            } catch (Exception e) {
            }
            int P_L_R = DensityUtil.dp2px(context, 5);
            int P_T_B = DensityUtil.dp2px(context, 2);
            setPadding(P_L_R, P_T_B, P_L_R, P_T_B);
            setSingleLine(true);
            setTextSize(textSize);

            ColorStateList cl;
            try {
                cl = context.getResources().getColorStateList(TextColorResource);
            } catch (Resources.NotFoundException exception) {
                cl = context.getResources().getColorStateList(R.color.selector_indicator_tabtext);
            }

            setTextColor(cl);
        }


        public int getTabIndex() {
            return tabIndex;
        }
    }

    /**
     * Non-positive sizes are ignored and the current value is kept; the same applies to the
     * setters below.
     */
    public void setDefaultTablTextSize(float size) {
        if (size <= 0) {
            return;
        }
        textSize = size;
    }

    public void setDefaultTablTextColor(int color) {
        if (color > 0) {
            TextColorResource = color;
        }

    }

    public void setDefaultTbalBackgroundResource(int color) {
        if (color > 0) {
            BackgroundResource = color;
        }

    }

    public void setDefaultTabHeight(int height) {
        if (height > 0) {
            tabHeight = height;
        }
    }
}
