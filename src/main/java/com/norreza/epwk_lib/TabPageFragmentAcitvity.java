/*
 * In onCreate, inflates the subclass's header into titleView and sizes and styles the tab strip.
 * initData then asks the subclass for fragments and titles, builds a FragmentPagerAdapter for the
 * ViewPager and binds the indicator to it. Later page changes reach pageSelected through
 * onPageSelected, and the first page through a posted call. content_scroll slides the header by
 * animating its top margin. onCreate must have run before initData or content_scroll, which use
 * the views it looks up.
 */
package com.norreza.epwk_lib;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norreza.epwk_lib.fragment.BaseNotifyFragment;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.widget.TabPageIndicator;

import java.util.ArrayList;

/**
 * 带标签页的页面：上面是子类给的头部布局，下面是标签栏和 ViewPager。
 * 片段和标题由子类提供，initData() 时才建标签页，所以可以等数据回来后再调用。
 */
public abstract class TabPageFragmentAcitvity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	private FrameLayout titleView;
	private TabPageIndicator indicator;
	private ViewPager pager;
	private String[] titles;
	/**
	 * The running header animation, kept so that the next call can cancel it.
	 */
	private ValueAnimator scrollAnimator;
	/** 每次 initData 加一，让新片段不被 FragmentManager 里同位置的旧片段顶替 */
	private int generation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_new_tabpage);
		findViewById(R.id.title_content_fragment).setBackgroundResource(setBackgroundResource());
		titleView = (FrameLayout) findViewById(R.id.titleView);
		if (setTitleView() != 0) {
			// The layout is attached to titleView directly; with 0 the frame stays empty.
			LayoutInflater.from(this).inflate(setTitleView(), titleView, true);
		}
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		// 标签栏高度（dp），0 或以下为自适应
		if (setTableHeight() > 0) {
			indicator.getLayoutParams().height = DensityUtil.dp2px(this, setTableHeight());
		}
		indicator.setDefaultTablTextSize(setDefaultTablTextSize());
		indicator.setDefaultTablTextColor(setDefaultTablTextColor());
		indicator.setDefaultTabHeight(setDefaultTabHeight());
	}

	/**
	 * 用 setFragments/setfragmentTitles 建立标签页，并选中第一页
	 */
	public void initData() {
		final ArrayList<BaseNotifyFragment> fragments = setFragments();
		titles = setfragmentTitles();
		// Each call gets a new number, which the adapter's getItemId reads below.
		final int gen = ++generation;
		TabPageIndicator.OnNewTablViewListener tableViewListener = setTableViewListener();
		if (tableViewListener != null) {
			// 每个标签一个空容器，由监听方往里填内容
			ArrayList<View> views = new ArrayList<>();
			for (int i = 0; i < fragments.size(); i++) {
				views.add(new LinearLayout(this));
			}
			indicator.setTableView(views, tableViewListener);
		}
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public long getItemId(int position) {
				// FragmentPagerAdapter names its stored fragments by this id, so a new generation
				// gives new names; for example, generation 2 and page 1 give 201. Ids stay
				// distinct only while there are fewer than 100 pages.
				return gen * 100L + position;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getTableText(position);
			}
		});
		// Keeps every page alive, so leaving a tab doesn't destroy its fragment's view.
		pager.setOffscreenPageLimit(fragments.size());
		indicator.setViewPager(pager);
		// 同一个 ViewPager 再次绑定时 setViewPager 不会重建标签
		indicator.notifyDataSetChanged();
		indicator.setOnPageChangeListener(this);
		// ViewPager 不会为初始页回调 onPageSelected；等片段的视图建好后补一次
		pager.post(new Runnable() {
			@Override
			public void run() {
				pageSelected(pager.getCurrentItem());
			}
		});
	}

	/**
	 * 标签 position 的标题
	 */
	public String getTableText(int position) {
		// A missing titles array or an out-of-range position gives "" rather than throwing, so
		// having fewer titles than fragments is tolerated.
		if (titles == null || position < 0 || position >= titles.length) {
			return "";
		}
		return titles[position];
	}

	/**
	 * true：头部向上收起（最多收起 setTitleViewHeight() dp），标签栏和内容上移；false：头部展开
	 */
	public void content_scroll(boolean scroll) {
		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
		// A negative top margin pulls the header up, capped at the header's real height; for
		// example, a 300 px header with setTitleViewHeight 50 dp at density 3 gives a target of
		// -150.
		int target = scroll ? -Math.min(titleView.getHeight(), DensityUtil.dp2px(this, setTitleViewHeight())) : 0;
		// Cancelling first keeps two animators from writing the same margin; the new one starts
		// from wherever the old one stopped.
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
		scrollAnimator = ValueAnimator.ofInt(lp.topMargin, target);
		scrollAnimator.setDuration(200);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// lp is the same params object on every frame; setLayoutParams makes the layout
				// pick up the new margin.
				lp.topMargin = (Integer) animation.getAnimatedValue();
				titleView.setLayoutParams(lp);
			}
		});
		scrollAnimator.start();
	}

	/**
	 * 切换到第 position 页时调用
	 */
	public void pageSelected(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// initData also calls pageSelected once for the first page, so subclasses see every
		// selection, including the first.
		pageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** 各页的片段 */
	public abstract ArrayList<BaseNotifyFragment> setFragments();

	/** 各页的标题，与 setFragments 一一对应 */
	public abstract String[] setfragmentTitles();

	/** 头部布局，0 为没有头部 */
	public abstract int setTitleView();

	/** 头部最多能收起的高度（dp） */
	public abstract float setTitleViewHeight();

	/** 页面背景 */
	public abstract int setBackgroundResource();

	/** 标签栏高度（dp），0 为自适应 */
	public abstract float setTableHeight();

	/** 标签文字大小（sp） */
	public abstract float setDefaultTablTextSize();

	/** 标签文字颜色（ColorStateList 资源） */
	public abstract int setDefaultTablTextColor();

	/** 单个标签的高度（dp） */
	public abstract int setDefaultTabHeight();

	/** 自定义标签视图的监听，null 为普通文字标签 */
	public abstract TabPageIndicator.OnNewTablViewListener setTableViewListener();
}
