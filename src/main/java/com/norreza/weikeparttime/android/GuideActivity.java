/*
 * Shows a four-page swipeable guide built from GuideFragment pages and opens HomeActivity once the
 * user swipes on past the last page. The four fragments are created up front in a map keyed by
 * position. GuideAdapter serves them to the ViewPager, and a CirclePageIndicator mirrors the
 * pager's position. The scroll-state listener uses scrolledToEnd to tell a further drag on the
 * last page from a swipe that merely lands on it. When the intent carries show_ad 1, an ad page
 * opens on top at start-up.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.norreza.epwk_lib.BaseActivity;
import com.norreza.epwk_lib.cache.OtherManager;
import com.norreza.epwk_lib.util.SBXmBottom;
import com.norreza.epwk_lib.widget.CirclePageIndicator;
import com.norreza.weikeparttime.android.home.GuideFragment;
import com.norreza.weikeparttime.android.widget.FadeOutTransformer;

import java.util.HashMap;

/**
 * Description: guide
 * 引导页
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Page order; getCount uses this array's length, so it must match the four fragments put in
     * the map.
     */
    private static int[] guideImages = {R.mipmap.guide_1_new, R.mipmap.guide_2_new, R.mipmap.guide_3_new, R.mipmap.guide_4_new};

    private ViewPager pager;
    private CirclePageIndicator indicator;
    private GuideAdapter adapter;

    private HashMap<Integer, GuideFragment> fragments;

    @Override
    protected int setContentView() {
        return R.layout.layout_guide;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        SBXmBottom.sb(this);

        setContentView(R.layout.layout_guide);

        pager = (ViewPager) findViewById(R.id.guide_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.guide_circle);

        // Each page is keyed by its position, which getItem looks up directly.
        fragments = new HashMap<>();

        fragments.put(0, GuideFragment.newInstance(guideImages[0], 0));
        fragments.put(1, GuideFragment.newInstance(guideImages[1], 1));
        fragments.put(2, GuideFragment.newInstance(guideImages[2], 2));
        fragments.put(3, GuideFragment.newInstance(guideImages[3], 3));

        adapter = new GuideAdapter(getSupportFragmentManager(), guideImages, fragments);

        pager.setAdapter(adapter);
        // The first argument asks for reverse drawing order, and FadeOutTransformer animates the
        // pages during swipes.
        pager.setPageTransformer(true, new FadeOutTransformer());
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(this);

        // show_ad 1 opens RestrictionActivity with the ad link and name from OtherManager; the
        // guide stays underneath it.
        int showAd = getIntent().getIntExtra("show_ad", 0);
        if (showAd == 1) {
            Intent intent = new Intent(this, RestrictionActivity.class);
            intent.putExtra("url", OtherManager.getInstance(this).getAdLink());
            intent.putExtra("title", OtherManager.getInstance(this).getAdName());
            intent.putExtra("isHtml", "1");
            intent.putExtra("share_data_flag", "sharescratch");
            startActivity(intent);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Cleared when a drag starts and set after settling or idle; read by onPageScrollStateChanged.
     */
    boolean scrolledToEnd = false;


    @Override
    public void onPageScrollStateChanged(int state) {
        // Home opens only when the pager goes idle on the last page right after a drag, with no
        // settling step in between. Example: swiping from page 3 to page 4 passes DRAGGING,
        // SETTLING and IDLE, so the flag is true at idle and nothing happens. A later drag on page
        // 4 that reaches IDLE without SETTLING opens HomeActivity and finishes the guide.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:// 空闲状态
                if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1 && !scrolledToEnd) {

                    Intent intent = new Intent(this, HomeActivity.class);
                    startActivity(intent);

                    finish();
                }
                // Set after every idle state, so a repeated idle does not open the home screen
                // again.
                scrolledToEnd = true;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:// 滑动状态
                scrolledToEnd = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:// 滑动后自然沉降的那一段时间
                scrolledToEnd = true;
                break;
        }
    }



    //pager适配器
    public class GuideAdapter extends FragmentPagerAdapter {

        private int[] images;
        private HashMap<Integer, GuideFragment> fragments;

        public GuideAdapter(FragmentManager fm, int[] images, HashMap<Integer, GuideFragment> fragments) {
            super(fm);
            this.images = images;
            this.fragments = fragments;

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment for the position; getCount limits positions to 0 to 3,
            // which are exactly the map's keys.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return images.length;
        }
    }
}
