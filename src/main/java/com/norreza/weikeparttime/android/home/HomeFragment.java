/*
 * Builds the home screen: a pull-to-refresh, load-more list of recommended tasks with two header
 * views, a banner slider and an inflated header. That header holds a category grid, recent
 * task-type shortcuts, two enterprise-service grids and a two-line news ticker. Every server call
 * goes through ServerApi with a numeric request code and the fragment's hashCode. Replies arrive
 * in onRequestSuccess or onRequestFail, which switch on that code to parse banners (1), append a
 * page (100), replace the list (103), set up the floating menu (111), fill the ticker (112) or
 * fill the service grids (109, 113). initData creates the adapters and starts location updates
 * before initView binds them to views and fires the first requests. The ticker Runnable built in
 * onStart is first posted only when a ticker reply arrives, and results from scan, task detail and
 * task list screens come back through onActivityResult.
 */
package com.norreza.weikeparttime.android.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.permission.request.PermissionRequester;
import com.norreza.epwk_lib.ScanActivity;
import com.norreza.epwk_lib.cache.OtherManager;
import com.norreza.epwk_lib.fragment.BaseAsyncFragment;
import com.norreza.epwk_lib.jsonencode.JsonFormat;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.location.GpsInfoListener;
import com.norreza.epwk_lib.location.GpsManager;
import com.norreza.epwk_lib.model.AdData;
import com.norreza.epwk_lib.model.ImageData;
import com.norreza.epwk_lib.model.database.TaskTypeSearch;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.service.UpdateService;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.MoveMenu;
import com.norreza.epwk_lib.widget.PointSlideView;
import com.norreza.epwk_lib.widget.RKXListViewAnim;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.BuyHideServiceActivity;
import com.norreza.weikeparttime.android.MapActivity;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.RestrictionActivity;
import com.norreza.weikeparttime.android.SearchActivity;
import com.norreza.weikeparttime.android.ServiceDetailActivity;
import com.norreza.weikeparttime.android.ShopDetailActivity;
import com.norreza.weikeparttime.android.TaskDetailActivity;
import com.norreza.weikeparttime.android.TaskListActivity;
import com.norreza.weikeparttime.android.adapter.ServiceAdapter;
import com.norreza.weikeparttime.android.adapter.TaskListAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.callback.OnIndexSelectedListener;
import com.norreza.weikeparttime.android.model.EnterpriseServiceItem;
import com.norreza.weikeparttime.android.model.NewsItem;
import com.norreza.weikeparttime.android.model.TaskItem;
import com.norreza.weikeparttime.android.parse.AdParser;
import com.norreza.weikeparttime.android.parse.TaskParser;
import com.norreza.weikeparttime.android.permission.DefaultCallback;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.norreza.weikeparttime.android.widget.ExpandGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * The fragment is itself the listener for clicks, list item taps, location updates, floating-menu
 * taps, banner taps, list refresh and load-more callbacks, and the retry button.
 */
public class HomeFragment extends BaseAsyncFragment implements View.OnClickListener,AdapterView.OnItemClickListener,GpsInfoListener, MoveMenu.OnMenuClickListener,
        PointSlideView.PointSlideViewClickListener
        ,RKXListViewAnim.RKXListViewListener,WkListView.OnWkListViewListener,WkRelativeLayout.OnReTryListener{
    private View topLayout;
    /**
     * Data index of the task last opened from the list, with header rows already subtracted;
     * onActivityResult uses it to put the returned count on that row.
     */
    private int clickedPosition;
    private ImageButton locateButton;
    private ImageButton scanButton;
    private RKXListViewAnim listView;
    private TaskListAdapter taskAdapter;
    private LinearLayout specialLayout;
    private GridView specialGrid;
    private View headerView;
    private GridView categoryGrid;
    /**
     * Loaded from the home_chose string array and indexed in step with iconIds by buildGridItems
     * and by the category grid's click handler, so it needs at least as many entries as iconIds
     * has (eight).
     */
    private String[] gridTitles;
    private List<Map<String, Object>> gridItems;
    private SimpleAdapter categoryAdapter;
    private ServiceAdapter specialAdapter;
    private ServiceAdapter labelAdapter;
    ExpandGridView labelGrid;
    private final int pageSize = 5;
    private ArrayList<AdData> adList;
    private AbsListView.LayoutParams listLayoutParams;
    private PointSlideView bannerSlide;
    private MoveMenu moveMenu;
    private RelativeLayout menuContainer;
    private ArrayList<EnterpriseServiceItem> specialItems;
    private LinearLayout refreshButton;
    private ArrayList<EnterpriseServiceItem> selectedItems;
    private ProgressBar progressBar;
    /**
     * Starts true, and parseSpecialService sets it to false after a reply with status 1; while it
     * stays true, each load-more also requests the enterprise services again.
     */
    boolean specialLoaded = true;
    /**
     * Zero-based page of recommended tasks last requested; onLoadMore increments it before
     * requesting and onRefresh resets it to 0.
     */
    private int page = 0;
    public View historyView;
    /**
     * Industry filter sent with each task request; read from OtherManager in initData and again on
     * each pull-to-refresh.
     */
    private String industry = "";
    /**
     * Optional callback; when set, a tap on the last category cell asks it to select index 1
     * instead of opening a task list.
     */
    private OnIndexSelectedListener tabSwitchListener;
    List<TaskTypeSearch> taskTypes;
    private LinearLayout newsLayout;
    private TextView newsOne;
    private TextView newsTwo;
    /**
     * Singleton obtained in initData; it supplies the industry filter and receives the latitude
     * and longitude from location updates.
     */
    private OtherManager otherManager;
    private int lastIndex = -1;

    /**
     * slideOutAnimator moves the visible ticker layout from 0 to -150 pixels of translationY, and
     * slideInAnimator brings the other layout from 150 to 0. Only slideInAnimator carries the
     * listener that schedules the next ticker run.
     */
    private ObjectAnimator slideOutAnimator, slideInAnimator;
    /**
     * Entry shown in the first ticker line. -1 means the next run starts again at entry 0, and
     * newsList.size() is a short-lived marker inside the runnable for wrapping to the last entry.
     */
    private int newsOneIndex;
    /**
     * Ticker entries built from the 112 reply; cleared and refilled on every non-empty reply.
     */
    private ArrayList<NewsItem> newsList;
    /**
     * Created with the looper of the thread that constructs the fragment; it runs scrollRunnable,
     * and onDestroy and each ticker reply remove all of its pending work.
     */
    private Handler handler = new Handler();

    /**
     * Second copy of the ticker lines. The runnable writes the same text into both layouts, so
     * whichever layout slides in shows the new entries.
     */
    private LinearLayout newsLayout2;
    private TextView newsOne2;
    private TextView newsTwo2;
    /**
     * Entry shown in the second ticker line; normally newsOneIndex + 1, and -1 after it has
     * wrapped to entry 0.
     */
    private int newsTwoIndex;
    private int menuShow;
    /**
     * Title, link and image of the first entry in the float-menu reply; onMenuClick opens
     * menuTitle and menuUrl.
     */
    private String menuTitle;
    private String menuUrl;
    private String menuImgUrl;
    private int[] iconResIds = {
            R.mipmap.home_sbzc, R.mipmap.home_bqdj, R.mipmap.home_yqw,
            R.mipmap.home_zjdh, R.mipmap.home_epds, R.mipmap.home_epjy,
            R.mipmap.home_epcs, R.mipmap.home_epdk,R.mipmap.home_sbzc};
    /**
     * Icons of the eight category cells, paired by index with gridTitles; the eighth cell
     * (position 7) switches tabs instead of opening a task list.
     */
    private int[] iconIds = {R.mipmap.sheji, R.mipmap.kaifa, R.mipmap.wenan,
            R.mipmap.zhuangxiu, R.mipmap.yingxiao, R.mipmap.shangwu,
            R.mipmap.shenghuo, R.mipmap.quanbu};

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // The container is passed only for layout parameters; with attachToRoot false, adding the
        // view to the container is left to the fragment machinery.
        return inflater.inflate(R.layout.layout_rwtj_f, container, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Lists and adapters are created here because initView hands them to the list and grids,
        // and the request callbacks write into them.
        newsList = new ArrayList<NewsItem>();
        selectedItems = new ArrayList<EnterpriseServiceItem>();
        // The observer is registered before updates start, so the first fix reaches
        // onPositionChanged, which stores it and stops the manager.
        GpsManager.getInstance(getActivity()).addObserver(this);
        taskAdapter = new TaskListAdapter(getActivity(), true);
        otherManager = OtherManager.getInstance(getActivity());
        industry= otherManager.getIndus();

        gridTitles = getResources().getStringArray(R.array.home_chose);
        gridItems = new ArrayList<Map<String, Object>>();
        // buildGridItems needs gridTitles loaded and gridItems allocated, which the two lines
        // above do.
        buildGridItems();
        // Each map's "image" and "text" values are bound, in array order, to the R.id.image and
        // R.id.text views of layout_gridview_item.
        String[] keys = new String[]{"image", "text"};
        int[] ids = new int[]{R.id.image, R.id.text};

        categoryAdapter = new SimpleAdapter(getActivity(), gridItems, R.layout.layout_gridview_item, keys, ids);
        specialAdapter = new ServiceAdapter(getActivity().getApplicationContext());
        labelAdapter = new ServiceAdapter(getActivity().getApplicationContext());
        GpsManager.getInstance(getActivity()).start();
    }

    public void setTabSwitchListener(OnIndexSelectedListener tabSwitchListener) {
        this.tabSwitchListener = tabSwitchListener;
    }

    @Override
    protected void initView(View view) {
        // The menu gets this fragment as its click listener here, but it is attached to
        // menuContainer only later, when a float-menu reply has is_show 1.
        moveMenu = new MoveMenu(getActivity(), this);
        menuContainer = (RelativeLayout) view.findViewById(R.id.layout);
        setupMoveMenu(view);
        topLayout = view.findViewById(R.id.layout_top);
        final View aaaView = view.findViewById(R.id.aaa);
        // mutate gives these views their own drawable state, so alpha changes here and in the
        // scroll listener leave other users of the same background resource unchanged. Alpha 0
        // starts the top bar transparent over the banner.
        topLayout.getBackground().mutate().setAlpha(0);
        aaaView.getBackground().mutate().setAlpha(0);
        view.findViewById(R.id.nav_back).setVisibility(View.GONE);

        bannerSlide = new PointSlideView(getActivity());
        bannerSlide.setOnPointSlideViewClickListener(this);

        // Full width and the height from getBannerHeight; the banner is a list header, so it needs
        // AbsListView layout params.
        listLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getBannerHeight());
        bannerSlide.setLayoutParams(listLayoutParams);

        // The nav_back view hidden above is fetched again, given the location icon and shown; its
        // clicks arrive in onClick under R.id.nav_back.
        locateButton = (ImageButton) view.findViewById(R.id.nav_back);
        locateButton.setImageResource(R.mipmap.dingwei_p);
        locateButton.setVisibility(View.VISIBLE);
        scanButton = (ImageButton) view.findViewById(R.id.nav_right1);
        scanButton.setVisibility(View.VISIBLE);

        view.findViewById(R.id.nav_search).setOnClickListener(this);

        locateButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);

        listView = (RKXListViewAnim) view.findViewById(R.id.rwtj_f_listview);
        listView.setOnRXScrollListener(new RKXListViewAnim.RKXListViewScrollListener() {
            @Override
            public void onUpScroll(float f) {
                // Alpha follows the scroll value f through (f - 1000) / 1000 * 255. For example f
                // = 1000 gives 0, f = 1500 gives 127 (the cast drops .5) and f = 2000 gives 255.
                // Upward and downward scrolls use the same formula.
                topLayout.getBackground().mutate().setAlpha((int) (((f - 1000) / 1000) * 255));
                aaaView.getBackground().mutate().setAlpha((int) (((f - 1000) / 1000) * 255));
            }

            @Override
            public void onDownScroll(float f) {
                topLayout.getBackground().mutate().setAlpha((int) (((f - 1000) / 1000) * 255));
                aaaView.getBackground().mutate().setAlpha((int) (((f - 1000) / 1000) * 255));
            }

            @Override
            public void onHeaderDragDown() {
                // The top bar is hidden while the list header is dragged down and shown again when
                // the drag ends; onRequestSuccess and onRequestFail also make it visible.
                topLayout.setVisibility(View.GONE);
            }

            @Override
            public void onHeaderDragFinsh() {

                topLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTop() {
                // Reaching the top pins both backgrounds to fully transparent; onFinish below pins
                // them to fully opaque.
                topLayout.getBackground().mutate().setAlpha(0);
                aaaView.getBackground().mutate().setAlpha(0);
            }

            @Override
            public void onFinish() {
                topLayout.getBackground().mutate().setAlpha(255);
                aaaView.getBackground().mutate().setAlpha(255);
            }
        });
        listView.setAdapter(taskAdapter);
        listView.setOnItemClickListener(this);
        // Both gestures start enabled; handleListResult later turns load-more off when canLoadMore
        // says no more items are expected.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        listView.setRKXListViewListener(this);
        // Inflated without a parent, then added as the second list header below the banner.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.layout_homepage_head, null);

        specialLayout = (LinearLayout)headerView.findViewById(R.id.ll_special_service);
        categoryGrid = (GridView) headerView.findViewById(R.id.grid);
        newsOne = (TextView) headerView.findViewById(R.id.news_one);
        newsTwo = (TextView) headerView.findViewById(R.id.news_two);
        newsLayout = (LinearLayout) headerView.findViewById(R.id.news_layout);

        newsOne2 = (TextView) headerView.findViewById(R.id.news_one2);
        newsTwo2 = (TextView) headerView.findViewById(R.id.news_two2);
        newsLayout2 = (LinearLayout) headerView.findViewById(R.id.news_layout2);


        specialGrid = (GridView) headerView.findViewById(R.id.grid_special_service);
        labelGrid = (ExpandGridView) headerView.findViewById(R.id.grid_lable);

        specialGrid.setAdapter(specialAdapter);

        labelGrid.setAdapter(labelAdapter);

        specialItems = new ArrayList<EnterpriseServiceItem>();

        // Requested as soon as both grids have adapters; the reply (code 113) fills them.
        requestEnterpriseService();

        specialGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped cell opens its link in RestrictionActivity with isHtml "1"; a cell
                // with an empty link does nothing.
                EnterpriseServiceItem info= specialAdapter.getItemAt(position);
                if(!TextUtil.isEmpty(info.getLinkUrl())){
                    Intent intent=new Intent(getActivity(),RestrictionActivity.class);
                    intent.putExtra("url",info.getLinkUrl());
                    intent.putExtra("title",info.getTitle());
                    intent.putExtra("isHtml","1");
                    startActivity(intent);
                }
            }
        });

        labelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same handling as the picture grid, but reading the item from labelAdapter.
                EnterpriseServiceItem info= labelAdapter.getItemAt(position);
                if(!TextUtil.isEmpty(info.getLinkUrl())){
                    Intent intent=new Intent(getActivity(),RestrictionActivity.class);
                    intent.putExtra("url",info.getLinkUrl());
                    intent.putExtra("title",info.getTitle());
                    intent.putExtra("isHtml","1");
                    startActivity(intent);
                }
            }
        });

        historyView = headerView.findViewById(R.id.history_view);
        // Shows up to two recent task-type shortcuts; this runs again when a task list opened with
        // request code 10001 returns.
        bindTaskShortcuts(historyView);
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Cells 0 to 6 open a task list whose gid and indus_id are the position plus one
                // (position 2 sends "3"), titled with the matching gridTitles entry. Cell 7
                // switches tab through tabSwitchListener, and does nothing when no listener is
                // set.
                if (position < 7) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TaskListActivity.class);
                    intent.putExtra("gid", "" + (position + 1));
                    intent.putExtra("indus_id", "" + (position + 1));
                    intent.putExtra("title", gridTitles[position]);
                    startActivityForResult(intent, 10001);
                } else if (tabSwitchListener != null) {
                    tabSwitchListener.onIndexSelected(1);
                }
            }
        });

        refreshButton = (LinearLayout) headerView.findViewById(R.id.success_ref_btn);
        progressBar = (ProgressBar) headerView.findViewById(R.id.success_refres_pro);

        refreshButton.setOnClickListener(this);


        bannerSlide.setVisibility(View.VISIBLE);
        // Header order follows the addHeaderView calls, banner first and header layout second;
        // onItemClick subtracts getHeaderViewsCount, so these rows never map to tasks.
        listView.addHeaderView(bannerSlide);

        listView.addHeaderView(headerView);

        requestBanners();

        // page is still 0, so the first request sends 0 and its code-100 reply is appended to the
        // empty adapter.
        loadPage(page);
        // Float-menu and ticker data; the replies come back as codes 111 and 112.
        ServerApi.requestFloatMenu(111, hashCode());
        ServerApi.bidCase(112, hashCode());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Advances the two-line news ticker and animates the swap every five seconds
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Each run shifts the pair of ticker entries by one. With four entries the lines
                // show (0,1), (1,2), (2,3), (3,0) and then (0,1) again. An index of -1 restarts at
                // entry 0, a match at index i moves the lines to i+1 and i+2, and newsOneIndex
                // equal to size - 2 triggers both wraps below. With two or fewer entries the loop
                // never runs, the texts stay as they are, and the runnable only reposts itself.
                try {
                    for (int i = 0; i < newsList.size() - 2; i++) {
                        // The loop only looks for i equal to the current index; the branch that
                        // sets new texts ends it with break, so normally only one step happens per
                        // run.
                        if (newsOneIndex == i) {

                            newsOneIndex = i + 1;
                            newsTwoIndex = i + 2;
            // Html.fromHtml turns the font tags into colored spans around the username and title.
            // Type 1 entries end with the renwuzhongbiao string; any other type ends with the
            // getmoney string and the cash text, which the 112 parser prefixed with ¥.
            if (newsList.get(newsOneIndex).getType() == 1) {
                newsOne.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsOneIndex).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsOneIndex).getTitle() + "</font>" + getString(R.string.renwuzhongbiao)));
                newsOne2.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsOneIndex).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsOneIndex).getTitle() + "</font>" + getString(R.string.renwuzhongbiao)));

            } else {
                newsOne.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsOneIndex).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsOneIndex).getTitle() + "</font>" + getString(R.string.getmoney) + newsList.get(newsOneIndex).getCash()));
                newsOne2.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsOneIndex).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsOneIndex).getTitle() + "</font>" + getString(R.string.getmoney) + newsList.get(newsOneIndex).getCash()));
            }
                            if (newsList.get(newsTwoIndex).getType() == 1) {
                                newsTwo.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsTwoIndex).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsTwoIndex).getTitle() + "</font>" + getString(R.string.renwuzhongbiao)));
                                newsTwo2.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsTwoIndex).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsTwoIndex).getTitle() + "</font>" + getString(R.string.renwuzhongbiao)));

                            } else {
                                newsTwo.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsTwoIndex).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsTwoIndex).getTitle() + "</font>" + getString(R.string.getmoney) + newsList.get(newsTwoIndex).getCash()));
                                newsTwo2.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsTwoIndex).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsTwoIndex).getTitle() + "</font>" + getString(R.string.getmoney) + newsList.get(newsTwoIndex).getCash()));
                            }
                            break;
                        } else if (newsOneIndex == -1) {
                            // -1 is set by each ticker reply and by the wrap below, so the next
                            // run starts the pair again at entries 0 and 1.
                            newsOneIndex = 0;
                            newsTwoIndex = 1;
                            if (newsList.get(newsOneIndex).getType() == 1) {
                                newsOne.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsOneIndex).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsOneIndex).getTitle() + "</font>" + getString(R.string.renwuzhongbiao)));
                                newsOne2.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsOneIndex).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsOneIndex).getTitle() + "</font>" + getString(R.string.renwuzhongbiao)));

                            } else {
                                newsOne.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsOneIndex).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsOneIndex).getTitle() + "</font>" + getString(R.string.getmoney) + newsList.get(newsOneIndex).getCash()));
                                newsOne2.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsOneIndex).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsOneIndex).getTitle() + "</font>" + getString(R.string.getmoney) + newsList.get(newsOneIndex).getCash()));
                            }
                            if (newsList.get(newsTwoIndex).getType() == 1) {
                                newsTwo.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsTwoIndex).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsTwoIndex).getTitle() + "</font>" + getString(R.string.renwuzhongbiao)));
                                newsTwo2.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsTwoIndex).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsTwoIndex).getTitle() + "</font>" + getString(R.string.renwuzhongbiao)));

                            } else {
                                newsTwo.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsTwoIndex).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsTwoIndex).getTitle() + "</font>" + getString(R.string.getmoney) + newsList.get(newsTwoIndex).getCash()));
                                newsTwo2.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsTwoIndex).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsTwoIndex).getTitle() + "</font>" + getString(R.string.getmoney) + newsList.get(newsTwoIndex).getCash()));
                            }
                            break;
                        } else if (newsOneIndex == newsList.size() - 2) {
                            // The first line was on the second-last entry. size is used as a
                            // marker that the first line must now wrap to the last entry.
                            newsOneIndex = newsList.size();
                        }
                        if (newsOneIndex == newsList.size()) {
                            // Wrap: the last entry goes into the first line and newsOneIndex goes
                            // back to the -1 marker.
                            if (newsList.get(newsList.size() - 1).getType() == 1) {
                                newsOne.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsList.size() - 1).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsList.size() - 1).getTitle() + "</font>" + getString(R.string.renwuzhongbiao)));
                                newsOne2.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsList.size() - 1).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsList.size() - 1).getTitle() + "</font>" + getString(R.string.renwuzhongbiao)));

                            } else {
                                newsOne.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsList.size() - 1).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsList.size() - 1).getTitle() + "</font>" + getString(R.string.getmoney) + newsList.get(newsList.size() - 1).getCash()));
                                newsOne2.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(newsList.size() - 1).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(newsList.size() - 1).getTitle() + "</font>" + getString(R.string.getmoney) + newsList.get(newsList.size() - 1).getCash()));
                            }

                            newsOneIndex = -1;
                        }
                        // With the first line at size - 2, the second line was on the last entry,
                        // so it is marked to wrap to entry 0.
                        if (newsTwoIndex == newsList.size() - 1) {
                            newsTwoIndex = newsList.size();
                        }
                        // Wrap for the second line: entry 0 follows the last entry and newsTwoIndex
                        // returns to -1.
                        if (newsTwoIndex == newsList.size()) {
                            if (newsList.get(0).getType() == 1) {
                                newsTwo.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(0).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(0).getTitle() + "</font>" + getString(R.string.renwuzhongbiao)));
                                newsTwo2.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(0).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(0).getTitle() + "</font>" + getString(R.string.renwuzhongbiao)));

                            } else {
                                newsTwo.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(0).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(0).getTitle() + "</font>" + getString(R.string.getmoney) + newsList.get(0).getCash()));
                                newsTwo2.setText(Html.fromHtml("<font color=\"#f74d4d\">" + newsList.get(0).getUsername() + "</font>参与<font color=\"#f74d4d\">" + newsList.get(0).getTitle() + "</font>" + getString(R.string.getmoney) + newsList.get(0).getCash()));
                            }
                            newsTwoIndex = -1;
                            break;
                        }

                    }

                    // A slide runs only when the first line moved to a positive index. After a
                    // wrap (newsOneIndex -1) or a restart at 0, the texts change in place and the
                    // next run is simply posted five seconds later.
                    if (newsOneIndex > 0) {


                        // slideToggle true means newsLayout is the visible one: it slides up and
                        // out while newsLayout2 slides in from below. The flag is flipped here, so
                        // the next animated step moves the other way.
                        if (slideToggle) {
                            slideToggle = false;
                            newsLayout2.setVisibility(View.VISIBLE);
                            slideOutAnimator = ObjectAnimator.ofFloat(newsLayout, "translationY", 0, -150).setDuration(600);
                        } else {
                            slideToggle = true;
                            newsLayout2.setVisibility(View.VISIBLE);
                            slideOutAnimator = ObjectAnimator.ofFloat(newsLayout2, "translationY", 0, -150).setDuration(600);
                        }
                        slideOutAnimator.start();

                        // The flag is read after the flip, so the layout that slides in is always
                        // the one that did not slide out.
                        if (!slideToggle) {
                            newsLayout2.setVisibility(View.VISIBLE);
                            slideInAnimator = ObjectAnimator.ofFloat(newsLayout2, "translationY", 150, 0).setDuration(600);
                        } else {
                            newsLayout.setVisibility(View.VISIBLE);
                            slideInAnimator = ObjectAnimator.ofFloat(newsLayout, "translationY", 150, 0).setDuration(600);
                        }
                        slideInAnimator.start();
                        // The listener is added after start, but the end callback comes on a later
                        // frame, so it still fires. Because this end schedules the next run,
                        // animated steps are spaced by the 600 ms slide plus five seconds.
                        slideInAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                newsLayout.clearAnimation();
                                // Removing first keeps at most one run pending, even if a ticker
                                // reply posted one in the meantime.
                                handler.removeCallbacks(scrollRunnable);
                                handler.postDelayed(scrollRunnable, 5000);
                                // Hides the layout that slid out, leaving only the incoming one
                                // visible.
                                if (!slideToggle) {
                                    newsLayout.setVisibility(View.GONE);
                                } else {

                                    newsLayout2.setVisibility(View.GONE);
                                }

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    } else {
                        // Steps without a slide reschedule here directly.
                        handler.postDelayed(scrollRunnable, 5000);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * The reply arrives as request code 113 and is parsed by parseServiceList.
     */
    private void requestEnterpriseService() {
        ServerApi.helperIndex(113, hashCode());
    }

    /**
     * Configures the draggable floating menu before it is shown; its bottom edge is 75 dp
     * converted to pixels (225 px at density 3). The two text labels each get one of the inner
     * click listeners, and both open the same RestrictionActivity page.
     */
    public void setupMoveMenu(View view) {
        moveMenu.setMoveType(3);
        moveMenu.setStopShowScale(0);
        moveMenu.setMenuLayoutPosition(2);
        moveMenu.setMoveEdge(0, 0, 0, DensityUtil.dp2px(getActivity(), 75));
        moveMenu.setText("商标注册", "版权登记", new TrademarkClickListener(), new CopyrightClickListener());
        moveMenu.setInitPosition(21);
        moveMenu.setTopMargin(255);
    }

    /**
     * Three fifths of the window width: a 1080-pixel-wide window gives 648.
     */
    private int getBannerHeight() {

        return DeviceUtil.getWindowWidth(getActivity()) * 3 / 5;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return, for example after onActivityResult changed one with
        // setReturnHint.
        taskAdapter.notifyDataSetChanged();
    }

    /**
     * The second argument is the page index times ten (page 2 sends 20). Code 100 sends the reply
     * to the load-more branch, which appends the tasks.
     */
    private void loadPage(int indexPage) {
        ServerApi.taskRecommend(industry, indexPage * 10, 100, hashCode());
    }

    /**
     * Same request as loadPage but with code 103, whose reply replaces the adapter contents and
     * stops the refresh header.
     */
    private void refreshPage(int indexPage) {
        ServerApi.taskRecommend(industry, indexPage * 10, 103, hashCode());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps on header rows are ignored. For task rows the header count is subtracted, so with
        // two headers position 5 is task 3.
        if (position < listView.getHeaderViewsCount()) {
            return;
        }
        int datePos = position - listView.getHeaderViewsCount();
        TaskItem taskItem = taskAdapter.getItemAt(datePos);
        Intent intent;
        clickedPosition = datePos;
        intent = new Intent(getActivity(), TaskDetailActivity.class);
        intent.putExtra("taskid", taskItem.getTaskId());
        intent.putExtra("flag", 5);
        // Request code 1002 lets onActivityResult read the "number" extra back for
        // clickedPosition.
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onRequestSuccess(int requestCode, String result, String head, HttpResult.HttpResultLoadState loadState, String tag) {
        // Restores the top bar that onHeaderDragDown may have hidden.
        topLayout.setVisibility(View.VISIBLE);
        // state is the status as JsonUtil reads it, used by cases 111 and 112; the other parsers
        // read "status" themselves, and the message read on the next line is not kept.
        int state = JsonUtil.getSatus(result);
        JsonUtil.getMsg(result);
        switch (requestCode) {
            case 1:
                parseBanners(result);

                break;
            case 100:
                // The load-more footer is stopped before parsing, so it ends even when parsing
                // fails.
                listView.stopLoadMore();
                handleListResult(requestCode, result);
                break;

            case 103:
                listView.stopRefresh();
                handleListResult(requestCode, result);
                break;
            case 109:
                parseSpecialService(result);
                break;
            case 111:
                // Only the first element of the inner data array is used. Its title, link and
                // image are kept, the image is fetched to a file and applied to the menu when the
                // download ends, and the loop breaks.
                if (state == 1) {
                    try {
                        JSONObject json=new JSONObject(result);
                        JSONObject jsonObject = json.getJSONObject("data");
                        menuShow = jsonObject.getInt("is_show");
                        if (menuShow == 1) {
                            moveMenu.setVisibility(View.VISIBLE);
                            moveMenu.showInView(menuContainer);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (i == 0) {
                                    JSONObject dataJson = jsonArray.getJSONObject(i);
                                    menuTitle = dataJson.getString("title");
                                    menuUrl = dataJson.getString("link_url");
                                    menuImgUrl = dataJson.getString("img");
                                    // The menu is already visible before the image arrives; a null
                                    // file leaves it without the new image.
                                    GlideImageLoad.getSDcardPath(getActivity(), menuImgUrl, new GlideImageLoad.OnImageDownListener() {
                                        @Override
                                        public void onDownEnd(File file) {
                                            if (file != null) {
                                                try {
                                                    moveMenu.setImg(file.getAbsolutePath());
                                                    moveMenu.setVisibility(View.VISIBLE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                    });
                                    break;
                                }
                            }
                        } else {
                            moveMenu.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 112:
                if (state == 1) {
                    try {
                        JSONObject dataObject = new JSONObject(result);
                        JSONArray jsonArray = dataObject.getJSONArray("data");
                        // An empty array leaves the previous ticker entries and schedule as they
                        // were.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            newsList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                NewsItem model = new NewsItem();
                                // Cash is stored as "¥" followed by the task_cash text; the ticker
                                // shows it after the getmoney string.
                                model.setCash("¥" + JsonFormat.getJSONString(json, "task_cash"));
                                String taskTitle = JsonFormat.getJSONString(json, "task_title");
                                // Titles longer than six characters keep their first four and last
                                // two around "***", so "ABCDEFGHIJ" becomes "ABCD***IJ". Shorter
                                // titles are stored whole.
                                if (taskTitle.length() > 6) {
                                    model.setTitle(taskTitle.substring(0, 4)
                                            + "***"
                                            + taskTitle.substring(taskTitle.length() - 2, taskTitle.length()));
                                } else {
                                    model.setTitle(JsonFormat.getJSONString(json, "task_title"));
                                }
                                model.setType(JsonFormat.getJSONInt(json, "type"));
                                model.setUsername(JsonFormat.getJSONString(json, "username"));

                                // Entries are appended to newsList, which is emptied before
                                // each batch, so a refresh replaces the earlier entries.
                                newsList.add(model);
                            }
                            // Both indexes go back to the start marker, any pending run is
                            // dropped and a ticker run is posted at once.
                            newsTwoIndex = -1;
                            newsOneIndex = -1;
                            // removeCallbacksAndMessages(null) clears every pending message on
                            // this handler, not only ticker runs.
                            handler.removeCallbacksAndMessages(null);
                            handler.post(scrollRunnable);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 113:
                parseServiceList(result);
                break;
        }
    }

    /**
     * Builds the picture grid from img_txt (type 1) and the label grid from txt (type 2) under
     * data.enterprise_service. A status other than 1 changes nothing, and a JSONException from a
     * missing key stops parsing at that point.
     */
    private void parseServiceList(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            int status = obj.getInt("status");
            if (status == 1) {
                JSONObject data = obj.optJSONObject("data");
                JSONObject pictures = data.optJSONObject("enterprise_service");
                JSONArray grids = pictures.optJSONArray("img_txt");
                JSONArray labels = pictures.optJSONArray("txt");
                // specialItems serves as a scratch list. Picture items (type 1) are passed as a
                // copy to setItems, then the list is cleared and refilled with text labels (type 2),
                // which are passed to setItems. The labels remain in specialItems afterwards.
                specialItems.clear();
                for (int i = 0; i < grids.length(); i++) {
                    EnterpriseServiceItem info = new EnterpriseServiceItem();
                    info.setType(1);
                    info.setImg(grids.getJSONObject(i).getString("img"));
                    info.setLinkUrl(grids.getJSONObject(i).getString("link_url"));
                    info.setTitle(grids.getJSONObject(i).getString("title"));
                    info.setEnterpriseId(JsonFormat.getJSONInt(grids.getJSONObject(i), "enterprise_id"));
                    specialItems.add(info);

                }
                // Picture items and labels both go through setItems. Enterprise
                // services are requested on every refresh, and on each load-more while
                // specialLoaded is true.
                specialAdapter.setItems(new ArrayList<EnterpriseServiceItem>(specialItems));
                specialItems.clear();
                for (int i = 0; i < labels.length(); i++) {
                    EnterpriseServiceItem info = new EnterpriseServiceItem();
                    info.setType(2);
                    info.setImg(labels.getJSONObject(i).getString("img"));
                    info.setLinkUrl(labels.getJSONObject(i).getString("link_url"));
                    info.setTitle(labels.getJSONObject(i).getString("title"));
                    info.setEnterpriseId(JsonFormat.getJSONInt(labels.getJSONObject(i), "enterprise_id"));
                    specialItems.add(info);
                }
                labelAdapter.setItems(specialItems);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends picture entries from data.files to specialItems and gives the whole list to
     * specialAdapter; the list is not cleared first, so a second reply adds after the first. The
     * section is hidden when status is not 1, data is missing, is_show is not 1, or the JSON fails
     * to parse. An empty files array keeps it visible with the adapter unchanged.
     */
    private void parseSpecialService(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            int status = obj.optInt("status");
            if (status == 1) {
                specialLoaded = false;
                JSONObject jsonObject = obj.optJSONObject("data");
                if(jsonObject!=null){
                    if(jsonObject.optInt("is_show")==1){
                        specialLayout.setVisibility(View.VISIBLE);
                        JSONArray pictures = jsonObject.optJSONArray("files");
                        if(pictures!=null && pictures.length()>0){
                            for (int i = 0; i < pictures.length(); i++) {
                                EnterpriseServiceItem info = new EnterpriseServiceItem();
                                info.setImg(pictures.getJSONObject(i).getString("img_url"));
                                info.setLinkUrl(pictures.getJSONObject(i).getString("link_url"));
                                info.setTitle(pictures.getJSONObject(i).getString("title"));

                                specialItems.add(info);

                            }
                            specialAdapter.setItems(specialItems);
                        }
                    }else{
                        specialLayout.setVisibility(View.GONE);
                    }
                }else{
                    specialLayout.setVisibility(View.GONE);
                }
            }else{
                specialLayout.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            specialLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The msg field is read as an integer and passed with the adapter's new item count to
     * canLoadMore to decide whether load-more stays enabled; a non-numeric msg leaves the value at
     * -1.
     */
    private void handleListResult(int requestCode, String result) {
        try {
            JSONObject obj = new JSONObject(result);
            int status = obj.optInt("status");
            String msg = JsonUtil.getMsg(result);
            int allPage = -1;
            try {
                allPage = Integer.valueOf(msg);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (status == 1) {
                ArrayList<TaskItem> taskList = TaskParser.parseTaskList(result);
                // Code 100 appends and code 103 replaces; with a status other than 1, both the
                // list and the load-more state stay as they were.
                if (requestCode == 100) {
                    taskAdapter.addItems(taskList);
                    listView.setPullLoadEnable(WKStringUtil.canLoadMore(taskAdapter.getCount(), allPage));
                } else if (requestCode == 103) {
                    taskAdapter.setItems(taskList);
                    listView.setPullLoadEnable(WKStringUtil.canLoadMore(taskAdapter.getCount(), allPage));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Declared final so the permission callback below can fill it in and start it.
        final Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.nav_back:
                // The map opens only after the fine-location permission is granted; a refusal
                // shows the permission error toast.
                new PermissionRequester(getActivity())
                        .permissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                        .request(new DefaultCallback<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                if(aBoolean){
                                    intent.setClass(getActivity(), MapActivity.class);
                                    startActivity(intent);
                                }else{
                                    WKToast.show(getContext(),getString(R.string.permission_err, "地理位置"));
                                }
                            }
                        });
                break;
            // The tags come from bindTaskShortcuts: tag_first is the indus_id, tag_second the type
            // sent as the title, tag_three the gid.
            case R.id.one:
                intent.setClass(getActivity(), TaskListActivity.class);
                intent.putExtra("indus_id", (String) v.getTag(R.id.tag_first));
                intent.putExtra("title", (String) v.getTag(R.id.tag_second));
                intent.putExtra("gid", (String) v.getTag(R.id.tag_three));
                startActivityForResult(intent, 10001);
                break;
            case R.id.two:
                intent.setClass(getActivity(), TaskListActivity.class);
                intent.putExtra("indus_id", (String) v.getTag(R.id.tag_first));
                intent.putExtra("title", (String) v.getTag(R.id.tag_second));
                intent.putExtra("gid", (String) v.getTag(R.id.tag_three));
                startActivityForResult(intent, 10001);
                break;
            // Rotates the picture grid through groups of three from specialItems, using
            // specialAdapter's getFirstItemId value: 0 shows entries 3 to 5, 3 shows 6 to 8, and 6
            // shows 0 to 2. Any other value hands the adapter an empty list. specialItems must
            // hold at least nine entries for these cases, or get throws IndexOutOfBoundsException.
            // The progress bar is shown and hidden within this same call.
            case R.id.success_ref_btn:
                progressBar.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                selectedItems = new ArrayList<EnterpriseServiceItem>();
                int size = specialAdapter.getFirstItemId();
                switch (size) {
                    case 0:

                        selectedItems.add(specialItems.get(3));
                        selectedItems.add(specialItems.get(4));
                        selectedItems.add(specialItems.get(5));
                        break;
                    case 3:
                        selectedItems.add(specialItems.get(6));
                        selectedItems.add(specialItems.get(7));
                        selectedItems.add(specialItems.get(8));
                        break;
                    case 6:
                        selectedItems.add(specialItems.get(0));
                        selectedItems.add(specialItems.get(1));
                        selectedItems.add(specialItems.get(2));
                        break;
                    default:
                        break;
                }
                specialAdapter.setItems(selectedItems);
                progressBar.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
                break;
            case R.id.nav_right1:
                // The scanner opens only after camera permission is granted; its result returns as
                // request code 110.
                new PermissionRequester(getActivity()).permissions(new String[]{Manifest.permission.CAMERA}).request(new DefaultCallback<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            startActivityForResult(new Intent(getActivity(), ScanActivity.class), 110);
                        } else {
                            WKToast.show(getContext(), getString(R.string.permission_err, "摄像头"));
                        }
                    }
                });


                break;
            case R.id.nav_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadState, String tag) {
        // Every failure toasts the network error and restores the top bar. A failed banner request
        // shows one placeholder with an empty image URL, and a failed page request stops its
        // footer or header.
        topLayout.setVisibility(View.VISIBLE);
        WKToast.show(getActivity(), getString(R.string.net_error));
        switch (requestCode) {
            case 1:
                ArrayList<ImageData> date = new ArrayList<ImageData>();
                ImageData imageData = new ImageData();
                imageData.setImgUrl("");
                date.add(imageData);
                bannerSlide.setDatas(date);
                break;
            case 100:
                listView.stopLoadMore();
                break;

            case 103:
                listView.stopRefresh();
                break;
            case 109:
                specialLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Loads page 0 with code 100, so the reply is appended to whatever the adapter already holds;
     * page itself is not reset.
     */
    @Override
    public void onReTryClick() {
        System.out.print("onReTryClick");
        loadPage(0);
    }

    @Override
    public void onRefresh() {
        // Industry is re-read so a changed preference applies to the refreshed list. page is
        // reset here, so the next load-more continues after the refreshed first page.
        industry=otherManager.getIndus();
        page = 0;
        refreshPage(0);
        ServerApi.requestFloatMenu(111, hashCode());
        ServerApi.bidCase(112, hashCode());
        requestEnterpriseService();

    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the first load-more asks for page 1, which sends 10.
        page++;
        System.out.print("onLoadMore");
        loadPage(page);
        if (specialLoaded) {
            requestEnterpriseService();
        }

    }


    private void requestBanners() {
        ServerApi.adList(1, hashCode());
    }


    /**
     * position indexes adList directly; the banner shows ads in list order from index 0, so
     * positions line up. Ads with an empty desc_id are ignored. Type 1 opens a task, type 2 a
     * shop, type 4 opens desc_id as a web URL, type 5 opens BuyHideServiceActivity, and any other
     * type does nothing.
     */
    @Override
    public void slideViewClick(int position) {
        if (adList == null || adList.size() == 0) {
            return;
        }
        AdData adData = adList.get(position);
        if (adData.getDesc_id() == null || adData.getDesc_id().equals("")) {
            return;
        }
        switch (adData.getType()) {
            case 1:
                Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                intent.putExtra("taskid", adData.getDesc_id());
                startActivity(intent);
                break;
            case 2:
                Intent shopIntent = new Intent(getActivity(), ShopDetailActivity.class);
                shopIntent.putExtra("shop_id", adData.getDesc_id());
                startActivity(shopIntent);
                break;
            case 4:
                Intent webIntent = new Intent(getActivity(), RestrictionActivity.class);
                webIntent.putExtra("url", adData.getDesc_id());
                webIntent.putExtra("isHtml", String.valueOf(1));
                webIntent.putExtra("title", adData.getAd_name());
                webIntent.putExtra("share_data_flag", "sharescratch");
                startActivity(webIntent);
                break;
            case 5:
                startActivity(new Intent(getActivity(), BuyHideServiceActivity.class));
                break;

        }
    }

    /**
     * A non-1 status, an empty ad list or any exception shows one placeholder with an empty image
     * URL and no autoplay. Otherwise each ad's file becomes one banner image.
     */
    private void parseBanners(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            int status = obj.getInt("status");
            if (status == 1) {
                adList = AdParser.parseAdList(getActivity(), result);
                if (adList.size() == 0) {
                    ArrayList<ImageData> date = new ArrayList<ImageData>();
                    ImageData imageData = new ImageData();
                    imageData.setImgUrl("");
                    date.add(imageData);
                    bannerSlide.setDatas(date);
                } else {

                    ArrayList<ImageData> imageDates = new ArrayList<ImageData>();
                    for (int i = 0; i < adList.size(); i++) {
                        ImageData imageData = new ImageData();
                        imageData.setImgUrl(adList.get(i).getAd_file());
                        imageDates.add(imageData);
                    }
                    // Six or more images are cut to the first five, so seven ads show five; five
                    // or fewer are kept.
                    if (imageDates.size() >= 6) {
                        imageDates = new ArrayList<ImageData>(imageDates.subList(0, 5));
                    }
                    bannerSlide.setDatas(imageDates);
                    bannerSlide.play();
                }
            } else {
                ArrayList<ImageData> date = new ArrayList<ImageData>();
                ImageData imageData = new ImageData();
                imageData.setImgUrl("");
                date.add(imageData);
                bannerSlide.setDatas(date);
            }


        } catch (Exception e) {
            ArrayList<ImageData> date = new ArrayList<ImageData>();
            ImageData imageData = new ImageData();
            imageData.setImgUrl("");
            date.add(imageData);
            bannerSlide.setDatas(date);
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // When task detail returns result 150, its "number" extra (0 if absent) is put on the
            // row at clickedPosition.
            case 1002:
                switch (resultCode) {
                    case 150:
                        int count = data.getIntExtra("number", 0);
                        taskAdapter.setReturnHint(clickedPosition, count);
                        break;

                }
                break;
            case 110:
                // The scanner result must be 1, and the "result" extra must be a non-empty URL.
                if (resultCode != 1) {
                    return;
                }
                String result = data.getStringExtra("result");
                if (TextUtil.isEmpty(result) || !TextUtil.isUrl(result)) {
                    return;
                }

                // Links on the three site hosts: task links open task detail, and any other path
                // is treated as a service link.
                if (result.startsWith(getString(R.string.epwk_url_net))
                        || result.startsWith(getString(R.string.epwk_url_com))
                        || result.startsWith(getString(R.string.epwk_url_us))) {
                    if (result.contains("/task/")) {
                        Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                        // The id is what remains after removing each host plus "/task/" and then
                        // every "/": a host followed by "/task/123/" gives "123".
                        intent.putExtra("taskid", result.replace(getString(R.string.epwk_url_com) + "/task/", "")
                                .replace(getString(R.string.epwk_url_net) + "/task/", "")
                                .replace(getString(R.string.epwk_url_us) + "/task/", "")
                                .replace("/", ""));
                        intent.putExtra("flag", 0);
                        startActivity(intent);
                    } else {
                        result = result.replace(getString(R.string.epwk_url_com), "").replace(getString(R.string.epwk_url_net), "").replace(getString(R.string.epwk_url_us), "");
                        // After the host prefix is removed, a remainder such as
                        // "/a/b/idea_678.html" splits into ["", "a", "b", "idea_678.html"], so
                        // arr[3] yields "678". Fewer than four segments are ignored.
                        String[] arr = result.split("/");
                        if (arr.length < 4) {
                            return;
                        }
                        String id = arr[3].replace("idea_", "").replace(".html", "");
                        Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
                        intent.putExtra("service_id", id);
                        startActivity(intent);
                    }
                } else if (result.equals(getString(R.string.zhuanxiang))) {//专享服务
                    // A result equal to the zhuanxiang string ends handling with no action.
                    return;
                } else if (result != null
                        && result.startsWith(getString(R.string.gz_down))
                        && result.contains("employer")) {

                    // Links under gz_down that contain "employer" are downloaded by UpdateService
                    // with "&source=sm" appended. This check comes before the qr/weike one, so a
                    // link matching both is downloaded.
                    String url = result + "&source=sm";
                    WKToast.show(getActivity(), this.getString(R.string.gz_toast));
                    Intent it = new Intent(getActivity(),
                            UpdateService.class);
                    it.putExtra("appurl", url);
                    it.putExtra("logo", R.mipmap.gz_logo);
                    it.putExtra("appname", this.getString(R.string.about_gzb));
                    it.putExtra("dirname", "gzApp");
                    it.putExtra("force_update", 0);
                    getActivity().startService(it);
                } else if (result != null
                        && result.startsWith(getString(R.string.gz_down))
                        && (result.endsWith("qr") || result.endsWith("weike"))) {
                    // Both dialog callbacks are empty, so the dialog only informs.
                    new EpDialog(getActivity(), this
                            .getString(R.string.jiedan), this
                            .getString(R.string.manuscript_task_tishi_ok), 5,
                            new EpDialog.CommonOneImageDialogListener() {
                                @Override
                                public void ok() {

                                }

                                @Override
                                public void mark_click() {

                                }
                            }).show();
                } else {
                    // Any other URL containing an entry of epwk_url_scan opens in
                    // RestrictionActivity, and the first matching entry wins; if none matches, the
                    // "out" dialog is shown.
                    String[] code = getResources().getStringArray(
                            R.array.epwk_url_scan);
                    boolean b = false;
                    for (String aCode : code) {
                        if (result.contains(aCode)) {
                            Intent intent = new Intent(getActivity(),
                                    RestrictionActivity.class);
                            intent.putExtra("url", result);
                            intent.putExtra("title",
                                    getString(R.string.title_html));
                            intent.putExtra("isHtml", "1");
                            startActivity(intent);
                            b = true;
                            break;

                        }

                    }

                    if (!b) {
                        new EpDialog(getActivity(), this
                                .getString(R.string.out), this
                                .getString(R.string.manuscript_task_tishi_ok),
                                5, new EpDialog.CommonOneImageDialogListener() {
                            @Override
                            public void ok() {

                            }

                            @Override
                            public void mark_click() {

                            }
                        }).show();
                    }

                }
                break;
            case 10001:
                // Returning from a task list re-reads the newest task-type records into the
                // shortcut row.
                bindTaskShortcuts(historyView);
                break;
        }

    }

    /**
     * Appends one map per icon to gridItems and returns that same list; it runs once in initData,
     * and a second call would add the cells again.
     */
    public List<Map<String, Object>> buildGridItems() {
        for (int i = 0; i < iconIds.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", iconIds[i]);
            map.put("text", gridTitles[i]);
            gridItems.add(map);
        }
        return gridItems;
    }

    private boolean hasTaskTypes() {
        try {
            // Reads the two newest TaskTypeSearch rows by descending id. If the query throws,
            // taskTypes keeps its previous value, so the check below may use older rows.
            taskTypes = DataSupport.limit(2).order("id desc").find(TaskTypeSearch.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskTypes != null && taskTypes.size() > 0;
    }

    /**
     * The history row is shown only when at least one row exists; the first row fills TextView one
     * and the second fills TextView two. With a single row, two keeps its earlier text, tags and
     * visibility. Both views are looked up in headerView, not in the historyView argument.
     */
    public void bindTaskShortcuts(View historyView) {
        if (hasTaskTypes()) {
            historyView.setVisibility(View.VISIBLE);
            TextView one = (TextView) headerView.findViewById(R.id.one);
            TextView two = (TextView) headerView.findViewById(R.id.two);
            one.setOnClickListener(this);
            two.setOnClickListener(this);
            for (int i = 0; i < taskTypes.size(); i++) {
                switch (i) {
                    case 0:
                        one.setText(taskTypes.get(i).getName());
                        one.setTag(R.id.tag_first, taskTypes.get(i).getIndus_id());
                        one.setTag(R.id.tag_second, taskTypes.get(i).getType());
                        one.setTag(R.id.tag_three, taskTypes.get(i).getGid());
                        one.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        two.setText(taskTypes.get(i).getName());
                        two.setTag(R.id.tag_first, taskTypes.get(i).getIndus_id());
                        two.setTag(R.id.tag_second, taskTypes.get(i).getType());
                        two.setTag(R.id.tag_three, taskTypes.get(i).getGid());
                        two.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        } else {
            historyView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests banners only if none have been parsed yet, then refreshes with the current page:
     * page 2 sends 20 with code 103, and the reply replaces the list.
     */
    public void reload() {

        if (adList == null) {
            listView.removeAllViewsInLayout();
            requestBanners();
        }
        refreshPage(page);

    }

    @Override
    public void onPositionChanged(BDLocation bdLocation) {
        // The first non-null fix is stored as string coordinates in OtherManager and location
        // updates stop; null updates are ignored.
        if (bdLocation != null) {
            otherManager.setLongitude(String.valueOf(bdLocation.getLongitude()));
            otherManager.setLatitude(String.valueOf(bdLocation.getLatitude()));
            GpsManager.getInstance(getActivity()).stop();
        }
    }

    @Override
    public void onDestroy() {
        GpsManager.getInstance(getActivity()).removeObserver(this);
        // Listeners are removed before cancel because cancel also reports the animation's end,
        // which would otherwise post another ticker run.
        if (slideInAnimator != null) {
            slideInAnimator.removeAllListeners();
            slideInAnimator.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void singleLogin() {
        // Hands push setup to PushStarter, with an empty string as the second argument.
        PushStarter.initPush(getActivity(), "");
    }


    class TrademarkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), RestrictionActivity.class);
            intent.putExtra("title", getString(R.string.manuscript_task_restriction));
            intent.putExtra("url", "m.php?do=limit_explain");
            intent.putExtra("isHtml", String.valueOf(0));
            startActivity(intent);
        }
    }

    class CopyrightClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), RestrictionActivity.class);
            intent.putExtra("title", getString(R.string.manuscript_task_restriction));
            intent.putExtra("url", "m.php?do=limit_explain");
            intent.putExtra("isHtml", String.valueOf(0));
            startActivity(intent);
        }
    }
    /**
     * Created in onStart; it is first posted by a ticker reply, and after that by itself or by the
     * slide-in end callback.
     */
    private Runnable scrollRunnable;
    /**
     * True while newsLayout is the ticker layout that will slide out on the next animated step.
     */
    private boolean slideToggle = true;

    @Override
    public void onMenuClick() {
        // Opens the title and link of the first float-menu entry; both stay null until a 111 reply
        // with is_show 1 has been parsed.
        Intent intent = new Intent(getActivity(), RestrictionActivity.class);
        intent.putExtra("title", menuTitle);
        intent.putExtra("url", menuUrl);
        intent.putExtra("isHtml", String.valueOf(1));
        intent.putExtra("share_data_flag", "sharescratch");
        startActivity(intent);
    }
}
