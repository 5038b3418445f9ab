/*
 * Shows one task's details and its paged list of submissions, switching between a detail tab
 * (headList holding only the head view) and a submissions tab (taskList). Loading is chained:
 * loadTaskDetail sends request 103, and its success fills the head view and then starts
 * loadTaskList, whose 104 responses bind the adapter, replace or append rows and track pageIndex
 * and totalCount. Every server call passes a request code and hashCode(), and onRequestSuccess and
 * onRequestFail dispatch on that code. After a state-changing action the page resets paging and
 * reloads from the detail request, and onBackPressed reports changes to the caller according to
 * sourceFlag.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.adapter.TaskDetailAdapter;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.database.PostGJTable;
import com.norreza.epwk_lib.database.TaskDetailTable;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.jsonencode.TaskDetailItemJson;
import com.norreza.epwk_lib.jsonencode.TaskDetailJson;
import com.norreza.epwk_lib.lib_interface.OnLoginListener;
import com.norreza.epwk_lib.listener.OnEmployItemClickListener;
import com.norreza.epwk_lib.listener.OnMediaListener;
import com.norreza.epwk_lib.listener.OnSendMsgListener;
import com.norreza.epwk_lib.model.EmployChangeData;
import com.norreza.epwk_lib.model.TaskDetailData;
import com.norreza.epwk_lib.model.TaskDetalItemData;
import com.norreza.epwk_lib.model.TaskDetalItemModel;
import com.norreza.epwk_lib.model.database.TaskTypeSearch;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.EmployChangePopupWindow;
import com.norreza.epwk_lib.popup.ShareView;
import com.norreza.epwk_lib.popup.SinaShareView;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.util.MediaPlayUtil;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.ChoiceHeadView;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.NodataView;
import com.norreza.epwk_lib.widget.RKXListView;
import com.norreza.epwk_lib.widget.TaskDetialHeadView;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.device.CalendarUtil;
import com.norreza.weikeparttime.android.model.BidTaskData;
import com.norreza.weikeparttime.android.model.CunnarInfo;
import com.norreza.weikeparttime.android.model.ShareContent;
import com.norreza.weikeparttime.android.model.SiteMessage;
import com.norreza.weikeparttime.android.model.TaskData;
import com.norreza.weikeparttime.android.parse.CunnarParser;
import com.norreza.weikeparttime.android.parse.ShareParser;
import com.norreza.weikeparttime.android.parse.WorkDetailParser;
import com.norreza.weikeparttime.android.receiver.ActionReceiver;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Implements every listener interface itself, so callbacks from the tabs, both lists, the popup,
 * the share views, login, media and retry all land in this activity's methods.
 */
public class TaskDetailActivity extends BaseAsyncActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, RadioGroup.OnCheckedChangeListener, OnLoginListener, OnMediaListener, ShareView.OnShareViewListener, SinaShareView.OnSinaShareListener, ChoiceHeadView.OnChoiceChangeListener, RKXListView.RKXListViewListener, TaskDetialHeadView.ToSettingOnclickListener, WkRelativeLayout.OnReTryListener {
    /**
     * Parsed result of the last successful detail request (103); null until then, and the adapter,
     * the bottom buttons and most outgoing intents read it.
     */
    private TaskDetailData taskDetail;
    private String taskId;
    /**
     * Read from the "flag" extra; onBackPressed uses it to choose which result, if any, to hand
     * back to the caller.
     */
    private int sourceFlag = 0; // 0,1,5,6
    private MediaPlayUtil mediaUtil;
    /**
     * List row whose clip is active, -1 when none; row 0 stands for the head view, as
     * updateMediaIcon shows.
     */
    private int playingPosition = -1;
    /**
     * Which clip within that row is active, so a second tap on the same clip pauses or resumes
     * instead of restarting it.
     */
    private int playingIndex = -1;
    private LinearLayout bottomBar;
    private ChoiceHeadView choiceHead;
    private ArrayList<EmployChangeData> choiceList;    //筛选数组
    private ArrayList<EmployChangeData> sortList;      //排序数组
    private EmployChangePopupWindow employPopup;
    private TaskDetailAdapter taskAdapter;
    private RadioGroup tabGroup;
    private RadioButton detailRadio;
    private RadioButton manuscriptRadio;
    private TextView titleText;
    private TaskDetialHeadView headView;
    private RKXListView taskList;
    private RKXListView headList;
    private Button messageButton;
    private Button taskButton;
    private WkRelativeLayout contentLayout;
    /**
     * Filter and sort keys sent with every list request; "all" is the default and changes arrive
     * from the popup through employItemListener.
     */
    private String filterKey = "all";
    private String sortKey = "all";
    /**
     * Zero-based page of the last loaded batch; pages hold 10 rows, so page 2 asks the server for
     * rows starting at 20.
     */
    private int pageIndex;
    /**
     * Parsed from the list response's msg text, -1 if that text is not a number; feeds the tab
     * label and the load-more check.
     */
    private int totalCount;// 小标显示
    private boolean filterChanged;// 是否处于筛选状态
    /**
     * Last total seen while no filter was active, so a filtered count can be swapped back for the
     * full count when returning to a caller with flag 5.
     */
    private int savedTotal;
    //是否更新页面
    private boolean needRefresh;
    /**
     * Visible window height from onWindowFocusChanged; it stays 0 until focus arrives, which keeps
     * the head-stretching listener from acting.
     */
    private int windowHeight;
    private int headHeight;
    private View gotopView;//回到顶部
    private SharedManager sharedManager;
    private String taskTitle;
    /**
     * Set false only by a successful unfavorite; with sourceFlag 6 a false value makes
     * onBackPressed return 101. It starts true, so an untouched page never reports a removal.
     */
    private boolean favorite = true;
    /**
     * True after the user touches the manuscript tab while it is unchecked. It decides whether
     * go-top scrolls the list or returns to the detail tab, and showDetailTab clears it.
     */
    private boolean manuscriptTouched;
    /**
     * While false, loadTaskList shows the full loading state and showManuscriptTab keeps the
     * filter head and go-top button hidden.
     */
    private boolean listRequested;//列表是否已经请求过
    private boolean listLoaded;//列表是否已经请求成功过
    private NodataView nodataView;
    private boolean detailLoaded;//详情是否已经请求成功过
    /**
     * Action code from the detail response; onClick on the task button branches on it, and any
     * nonzero value requires login first.
     */
    private int buttonValue;
    private int modelId;
    private ImageView guidImage;
    /**
     * Time from the favorite response, multiplied by 1000 before it is compared with
     * System.currentTimeMillis().
     */
    private long favoriteTime;
    /**
     * Set before a favor or unfavor request and cleared on both success and failure of codes 100
     * and 102, so repeated taps send one request at a time.
     */
    private boolean favoriteBusy;//是否在请求收藏
    /**
     * Starts at 0, so the first onResume after creation always finds more than ten minutes
     * elapsed.
     */
    private long lastPauseTime = 0;
    private int favoriteState;//0:未收藏，1：已收藏
    /**
     * Fetched by request 106 on the first share tap; later taps reuse it.
     */
    private ShareContent shareData;
    private ShareView shareView;
    private SinaShareView sinaShareView;

    @Override
    protected int setContentView() {
        return R.layout.layout_taskdetail;
    }

    /**
     * Reads the task id and caller flag, and creates the head view and the no-data view that
     * initView attaches.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // On recreation the saved task id wins over the intent extra; onSaveInstanceState stores
        // it under the same "taskid" key.
        if (savedInstanceState == null) {
            taskId = getIntent().getStringExtra("taskid");
        } else {
            taskId = savedInstanceState.getString("taskid");
        }

        // Any exception reading the extra falls back to flag 0, for which onBackPressed sets no
        // result.
        try {
            sourceFlag = getIntent().getIntExtra("flag", 0);
        } catch (Exception e) {
            sourceFlag = 0;
        }

        sharedManager = SharedManager.getInstance(this);
        headView = new TaskDetialHeadView(this);
        headView.setOnLoginListener(this);
        nodataView = new NodataView(this, true);
        if (sharedManager.getGuidTaskDetail() == 1) {
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("taskid", taskId);
    }

    @Override
    protected void onPause() {
        // Recorded so onResume can tell how long the page was in the background.
        lastPauseTime = System.currentTimeMillis();
        // Stops any clip and resets the play icons. taskAdapter stays null until the first list
        // load binds it, and the empty catch lets a pause before then go through.
        try {
            headView.setMediaResource(R.mipmap.taskdetail_yuyin);
            taskAdapter.resetPlayPosition();
            playingPosition = -1;
            mediaUtil.playStop();
        } catch (Exception e) {

        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mediaUtil.playStop();
        // Deletes the PostGJTable rows kept for this task id when the page is destroyed.
        PostGJTable.getInstance(this).delByTaskId(taskId);
        super.onDestroy();
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        // Picks the favorite button icon from favoriteState; the favor, check and unfavor
        // responses (100, 101, 102) switch the same icon later.
        if (favoriteState == 1) {
            // 已经收藏
            this.setR2BtnImage(R.mipmap.favorite_y);
        } else {
            // 未收藏
            this.setR2BtnImage(R.drawable.favorite_selector);
        }

        detailRadio = (RadioButton) findViewById(R.id.nav_title_detail);
        guidImage = (ImageView) findViewById(R.id.image_guid);
        guidImage.setOnClickListener(this);
        // The guide overlay appears only while the stored guide flag is 1; tapping it sets the
        // flag to 0 in onClick, so it is not shown again.
        if (sharedManager.getGuidTaskDetail() == 1) {
            guidImage.setVisibility(View.VISIBLE);
        }
        manuscriptRadio = (RadioButton) findViewById(R.id.nav_title_manuscript);
        tabGroup = (RadioGroup) findViewById(R.id.detail_radiogroup);
        tabGroup.setOnCheckedChangeListener(this);
        // Marks that the manuscript tab was touched while not yet checked; returning false leaves
        // the radio button to handle the touch and check itself.
        manuscriptRadio.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!manuscriptRadio.isChecked()) {
                    manuscriptTouched = true;
                }
                return false;
            }
        });
        titleText = (TextView) findViewById(R.id.nav_title_text);

        contentLayout = (WkRelativeLayout) findViewById(R.id.wkload);
        contentLayout.setOnReTryListener(this);
        // taskList is the submissions list; pulling down returns to the detail tab in onRefresh,
        // and pulling up loads the next page in onLoadMore.
        taskList = (RKXListView) findViewById(R.id.taskdetail_list);
        taskList.setIsTaskDetail(true);
        taskList.setPullLoadEnable(true);
        taskList.setPullRefreshEnable(true);
        taskList.setRKXListViewListener(this);

        // headList shows only the detail head view; pulling up at its end serves as the gesture
        // that opens the submissions tab.
        headList = (RKXListView) findViewById(R.id.head_listview);
        headList.setFootDetail(true);
        headList.setPullRefreshEnable(false);
        headList.setPullLoadEnable(true);
        headList.setRKXListViewListener(new RKXListView.RKXListViewListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Checking the manuscript tab fires onCheckedChanged, which swaps the lists. The
                // tab group is then hidden behind the title text until onBackPressed or
                // showDetailTab brings it back.
                manuscriptRadio.setChecked(true);

                tabGroup.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                headList.stopLoadMore();
            }
        });

        // The detail tab is what the page shows first.
        headList.setVisibility(View.VISIBLE);
        taskList.setVisibility(View.GONE);
        headList.addHeaderView(headView.getView());
        // An adapter with zero rows, so headList carries no data rows besides its header view.
        headList.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int arg0, View arg1, ViewGroup arg2) {
                return null;
            }

            @Override
            public long getItemId(int arg0) {
                return 0;
            }

            @Override
            public Object getItem(int arg0) {
                return null;
            }

            @Override
            public int getCount() {
                return 0;
            }
        });
        // Runs on every layout pass of the head view to measure it and, if it is shorter than the
        // space below the title bar, stretch it to fill that space.
        headView.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                headHeight = headView.getView().getMeasuredHeight();
                // Space left for the head: the window minus 119 dp while the bottom bar shows,
                // otherwise minus 54 dp. With windowHeight 1920 and a density of 3, the bar case
                // gives 1920 - 357 = 1563 px.
                int listHeight = 0;
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    listHeight = windowHeight - DensityUtil.dp2px(TaskDetailActivity.this, 119);
                } else {
                    listHeight = windowHeight - DensityUtil.dp2px(TaskDetailActivity.this, 54);
                }
                // Only a shorter head is stretched, so a short detail still fills the visible
                // area. Once stretched, its measured height equals listHeight and later passes
                // leave it alone. While windowHeight is 0, listHeight is negative and nothing
                // changes.
                if (headHeight > 0 && listHeight > headHeight) {
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, listHeight);
                    headView.getView().setLayoutParams(params);
                }
            }
        });

        // Filter head with two buttons; their check changes arrive in changeOne and chanegTwo,
        // which open or close the popup.
        choiceHead = (ChoiceHeadView) findViewById(R.id.taskdetail_head);
        choiceHead.setBackgroundResource(R.color.white);
        choiceHead.setChoiceButtonNumber(2);
        choiceHead.setOneText(getString(R.string.employing_choice));
        choiceHead.setTwoText(getString(R.string.employing_sort));
        gotopView = findViewById(R.id.taskdetail_gotop);
        gotopView.setOnClickListener(this);
        bottomBar = (LinearLayout) findViewById(R.id.taskdetail_lybar);
        messageButton = (Button) findViewById(R.id.taskdetail_liuyanBtn);
        taskButton = (Button) findViewById(R.id.taskdetail_taskBtn);
        messageButton.setOnClickListener(this);
        taskButton.setOnClickListener(this);
        choiceHead.setOnChoiceChangeListener(this);

        // Starts the detail request now; the list request follows only when that request succeeds.
        loadTaskDetail();

        // nodataView is a header row of taskList, so it is shown or hidden in place; it is one of
        // the rows ahead of the adapter data that onItemClick skips.
        taskList.addHeaderView(nodataView);
        taskList.setOnItemClickListener(this);

        // Opens site messaging to the task owner; taskDetail must be loaded by then, since its uid
        // and user name are read directly.
        headView.setOnSendMsgListener(new OnSendMsgListener() {

            @Override
            public void onSendMsg() {

                SiteMessage siteMsg = new SiteMessage();
                siteMsg.setUid(Integer.valueOf(taskDetail.getUid()));
                siteMsg.setUserName(taskDetail.getUserName());
                Intent intent = new Intent(TaskDetailActivity.this, MessageSiteActivity.class);
                intent.putExtra("siteMsg", siteMsg);
                startActivity(intent);
            }
        });
        headView.setOnMediaListener(this);
        headView.setToSettingOnclickListener(this);
        // The media player is set up last, after the head view's media listener has been set.
        initMediaPlayer();
    }

    /**
     * Reads the visible display frame, which leaves out the status bar, so windowHeight is the
     * usable height that the layout listener subtracts from.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            windowHeight = frame.height();
        }
    }

    /**
     * Created once. The play-over callback restores the head icon, calls resetPlayPosition on the
     * adapter and clears playingPosition when a clip ends.
     */
    private void initMediaPlayer() {
        if (mediaUtil == null) {
            mediaUtil = MediaPlayUtil.getInstance(this);
            mediaUtil.setOnPlayOverListener(new MediaPlayUtil.onPlayOverListener() {

                @Override
                public void playOver(MediaPlayer arg0) {
                    headView.setMediaResource(R.mipmap.taskdetail_yuyin);
                    taskAdapter.resetPlayPosition();
                    playingPosition = -1;
                }
            });
        }
    }

    /**
     * Shows the loading state. Success of code 103 goes on to loadTaskList, and failure shows the
     * network error view.
     */
    private void loadTaskDetail() {
        contentLayout.loadState();
        ServerApi.taskInfo(taskId, 103, hashCode());
    }

    private void loadTaskList(int page, HttpResult.HttpResultLoadState tag) {
        // The full loading state is shown only until the list has been requested once; later pages
        // and refreshes keep the current content visible.
        if (!listRequested) {
            contentLayout.loadState();
        }
        // Ten rows per page: page 0 starts at 0 and page 3 at 30.
        int start = page * 10;
        ServerApi.workList(start, taskId, filterKey, sortKey, 104, hashCode(), tag);
    }

    private void bindTaskAdapter() {
        // The adapter is built only once, from the first detail, so its owner id, model id, status
        // and task id keep those first values even when later reloads replace taskDetail.
        if (taskAdapter == null) {
            modelId = taskDetail.getModel_id();
            taskAdapter = new TaskDetailAdapter(this, taskDetail.getUid(), modelId, taskDetail.getTask_status(), taskDetail.getTaskID());
            taskList.setAdapter(taskAdapter);
            taskAdapter.setOnTaskDetailShopClickListener(new TaskDetailAdapter.OnTaskDetailShopClickListener() {

                @Override
                public void shopClick(String shopId) {
                    Intent intent = new Intent(TaskDetailActivity.this, ShopDetailActivity.class);
                    intent.putExtra("shop_id", shopId);
                    startActivity(intent);
                }
            });
            taskAdapter.setOnMediaListener(this);
        }

        contentLayout.loadSuccess();
        // Task type 3 hides the go-top button.
        if (taskDetail.getTask_type() == 3) {
            findViewById(R.id.taskdetail_gotop).setVisibility(View.GONE);
        }
        // The filter head is hidden here, and the FISTLOAD branch of the list response decides
        // right afterwards whether to show it.
        choiceHead.setVisibility(View.GONE);

        // An empty button name means there is no action button: the message button takes the freed
        // space in red. Otherwise buttonValue 0 gets a gray look but stays clickable, and onClick
        // then shows toasts based on the skill status.
        String buttonName = taskDetail.getButtonname();
        if (buttonName.equals("")) {
            taskButton.setVisibility(View.GONE);
            messageButton.setBackgroundResource(R.drawable.btn_red);
            messageButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            buttonValue = taskDetail.getButtonvalue();
            taskButton.setText(buttonName);
            if (buttonValue == 0) {
                taskButton.setBackgroundResource(R.drawable.button_gray_normal);
            }
        }
        updateCountText();
    }

    /**
     * Chooses labels by modelId: below 4 uses employ_3 and head text 1, otherwise employ_4 and
     * head text 2, with totalCount filled in. The no-data text is set only when the count is 0.
     * The radio tab and the title text both get the label because either may be showing.
     */
    private void updateCountText() {
        String tab;
        String head;
        if (modelId < 4) {
            tab = getString(R.string.employ_3, totalCount);
            if (totalCount == 0) {
                nodataView.setText(R.string.task_detail_list_nodata1);
            }
            head = getString(R.string.taik_head_text1);
        } else {
            tab = getString(R.string.employ_4, totalCount);
            head = getString(R.string.taik_head_text2);
            if (totalCount == 0) {
                nodataView.setText(R.string.task_detail_list_nodata2);
            }
        }
        manuscriptRadio.setText(tab);
        titleText.setText(tab);
        headView.setNumText(head);
    }

    /**
     * Disables the head view, the list and both bottom buttons while the filter popup is open;
     * dismissEmployPopup enables them again.
     */
    private void setClickEnabled(boolean enable) {
        this.headView.setClickEnable(enable);
        this.taskList.setEnabled(enable);
        this.taskList.setFocusable(enable);
        this.messageButton.setClickable(enable);
        this.messageButton.setFocusable(enable);
        this.taskButton.setClickable(enable);
        this.taskButton.setFocusable(enable);
    }

    /**
     * Receives a pick from the popup: tag 1 sets the filter key and tag 2 the sort key, then
     * filterChanged is updated and page 0 reloads as a REFRESH.
     */
    private OnEmployItemClickListener employItemListener = new OnEmployItemClickListener() {

        @Override
        public void onEmployItemClick(int tag, String key) {
            nodataView.hide();
            switch (tag) {
                case 1:
                    filterKey = key;
                    // The "my" filter needs a logged-in user. Without a token it opens login and
                    // returns before reloading, with filterKey already set to "my".
                    if (filterKey.equals("my")) {
                        if (sharedManager.getUser_Access_Token().equals("")) {
                            OnLogin();
                            return;
                        }
                    }
                    break;

                case 2:
                    sortKey = key;
                    break;

                default:
                    break;
            }
            // filterChanged follows only the filter key.
            if (filterKey.equals("all")) {
                filterChanged = false;
            } else {
                filterChanged = true;
            }

            // Rows are cleared and the loading state shown before the request; a successful
            // REFRESH response replaces the rows and resets pageIndex to 0.
            taskAdapter.clear();
            contentLayout.loadState();
            loadTaskList(0, HttpResult.HttpResultLoadState.REFRESH);
        }
    };

    /**
     * Builds the popup from the filter and sort arrays of the first list response, with this
     * activity as its dismiss listener. It is not opened here; changeOne and chanegTwo show it
     * with index 1 or 2.
     */
    private void showEmployPopup() {
        employPopup = new EmployChangePopupWindow(TaskDetailActivity.this, choiceList, sortList);
        employPopup.setOnDismissListener(TaskDetailActivity.this);
        employPopup.setOnEmployItemClickListener(employItemListener);
        employPopup.setWindowHeight();
        if (manuscriptRadio.isChecked()) {
            choiceHead.setVisibility(View.VISIBLE);
            gotopView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first share tap fetches share data with code 106 behind a progress dialog, and that
     * response opens the dialog; later taps open it directly.
     */
    @Override
    protected void onR1BtnClick() {
        if (shareData == null) {
            showLoadingProgressDialog();
            ServerApi.taskShare(taskId, 106, hashCode());
        } else {
            showShareDialog();
        }
    }

    private void showShareDialog() {

        // The ShareView is built once from the share data, with its description cut to the first
        // 20 characters: a 35-character text keeps characters 0 to 19.
        if (shareView == null) {
            String desc = shareData.getContent();
            if (desc != null && desc.length() > 20) {
                desc = desc.substring(0, 20);
            }
            shareView = new ShareView(this, shareData.getUrl(), shareData.getPicUrl(), shareData.getTitleIndex(), desc, this);
        }
        shareView.showAtLocation(contentLayout);
    }

    /**
     * Favorite toggling works only once taskTitle is non-empty, which the detail response (103)
     * sets. Without a token it opens login, and favoriteBusy drops taps while a request is
     * pending.
     */
    @Override
    protected void onR2BtnClick() {
        if (!TextUtil.isEmpty(taskTitle)) {
            if (sharedManager.getUser_Access_Token().equals("")) {
                OnLogin();
            } else {
                if (!favoriteBusy) {
                    favoriteBusy = true;
                    if (favoriteState == 1) {
                        // 取消收藏
                        ServerApi.unfavorTask(taskId, "task", 102, hashCode());
                    } else {
                        // 收藏
                        ServerApi.favorTask(taskId, 100, hashCode());
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a token, the favorite state is checked again on every resume via code 101, whose
        // handler only ever sets the favorited look.
        if (!sharedManager.getUser_Access_Token().equals("")) {
            ServerApi.checkFavor(taskId, 101, hashCode());
        }
        // Clears the share view's progress dialog when the page comes back to the front.
        if (shareView != null) {
            shareView.dismissProgressDialog();
        }
        // More than 600,000 ms, ten minutes, since the last pause forces a full reload from page
        // 0; since lastPauseTime starts at 0, the first resume after creation also takes this
        // branch.
        if (System.currentTimeMillis() - lastPauseTime > 10 * 60 * 1000) {
            detailLoaded = false;
            listRequested = false;
            pageIndex = 0;
            onReTryClick();
        }
    }

    /**
     * Handles every successful response, with requestCode telling which request it answers.
     */
    @Override
    public void onRequestSuccess(int requestCode, String result, String url, HttpResult.HttpResultLoadState loadState, String messageTwo) {
        // Status and msg are read once for every code; for the list request, msg carries the total
        // count.
        int status = JsonUtil.getSatus(result);
        String msg = JsonUtil.getMsg(result);
        switch (requestCode) {
            // Favorite added: the response's favorite flag, not its status, decides the new state.
            case 100:
                // 收藏
                favoriteBusy = false;
                WKToast.show(this, msg);
                if (JsonUtil.getIsfavorite(result) == 1) {
                    // 已收藏
                    favoriteTime = JsonUtil.getFavoriteSubTime(result);
                    this.setR2BtnImage(R.mipmap.favorite_y);
                    favoriteState = 1;
                    favorite = true;
                    try {
                        // With the reminder setting at 1, a calendar event is added only if the
                        // favorite time lies more than one hour and less than 30 days ahead.
                        // Example: two hours ahead gives 7,200,000 ms, inside 3,600,000 to
                        // 2,592,000,000, so an event starting and ending at that moment is added.
                        if (sharedManager.get_favorite_remain_setting() == 1) {

                            long now = System.currentTimeMillis();
                            if ((favoriteTime * 1000 - now) > 3600000 && (favoriteTime * 1000 - now) < 30L * 24 * 3600000) {
                                CalendarUtil.addEventToCalendar(this, taskId, taskTitle, taskTitle,
                                        favoriteTime * 1000,
                                        favoriteTime * 1000);
                            }
                        }
                    } catch (Exception e) {
                        // Calendar failures only print a stack trace; the favorite state above is
                        // already set.
                        e.printStackTrace();
                    }
                }
                break;
            case 101:
                // 检查收藏状态
                if (JsonUtil.getIsfavorite(result) == 1) {
                    this.setR2BtnImage(R.mipmap.favorite_y);
                    favoriteState = 1;
                    favorite = true;
                }
                break;
            case 102:
                // 取消收藏
                favoriteBusy = false;
                WKToast.show(this, msg);
                // Only status 1 restores the unfavorited icon, sets favorite false for the flag-6
                // result and removes this task's calendar event.
                if (status == 1) {
                    this.setR2BtnImage(R.drawable.favorite_selector);
                    favoriteState = 0;
                    favorite = false;
                    try {
                        CalendarUtil.removeFavoriteEvent(this, taskId, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 103:
                // 任务详情
                if (status == 1) {
                    // A null parse is shown as a network error, not as no data.
                    taskDetail = TaskDetailJson.taskDetailJson(result);
                    if (taskDetail == null) {
                        contentLayout.loadNetError();
                        break;
                    }
                    taskTitle = taskDetail.getTitle();
                    String desc = taskDetail.getRewardContent();
                    // Non-empty reward content is wrapped in an html body before the head view
                    // receives it.
                    if (desc != null && (!desc.equals(""))) {
                        desc = "<html><body>" + taskDetail.getRewardContent() + "</body></html>";
                        taskDetail.setRewardContent(desc);
                    }
                    detailRadio.setText(taskDetail.getTaskTypeName());

                    headView.setData(taskDetail);

                    this.saveTaskTypeSearch(taskDetail.getIndus_pid(), taskDetail.getIndus_pid_name(), taskDetail.getIndus_gid_name(), taskDetail.getG_id());
                    detailLoaded = true;
                    // For task type 3 the message button takes the second label, and onClick then
                    // sends request 116 from it instead of opening comments.
                    if (taskDetail.getTask_type() == 3) {
                        messageButton.setText(taskDetail.getButtonname_two());
                    }
                    // When the second button value is 1, the message button is left out: with no
                    // main button the whole bar hides, otherwise only the message button does.
                    if (taskDetail.getButtonvalue_two() == 1) {
                        if (taskDetail.getButtonname().equals("")) {
                            bottomBar.setVisibility(View.GONE);
                        } else {
                            messageButton.setVisibility(View.GONE);
                        }
                    }
                    // The list request follows every successful detail load, at the current
                    // pageIndex, which the reload paths set to 0 first.
                    this.loadTaskList(pageIndex, HttpResult.HttpResultLoadState.FISTLOAD);
                    TaskDetailTable.getInstance(this).insertData(taskId, 1);
                } else {
                    // A status other than 1 shows the no-data view and the server message.
                    contentLayout.loadNoData();
                    WKToast.show(this, msg);
                }

                break;
            // nodataView is hidden first and shown again below only if the adapter ends up empty
            // or a refresh fails.
            case 104:
                // 任务列表
                nodataView.hide();
                if (status == 1) {
                    try {
                        // While no filter is active, the count is also kept in savedTotal. A msg
                        // of "25" gives 25; text that is not a number gives totalCount -1 and
                        // leaves savedTotal unchanged.
                        if (!filterChanged) {
                            savedTotal = Integer.valueOf(msg);
                        }
                        totalCount = Integer.valueOf(msg);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        totalCount = -1;
                    }

                    TaskDetalItemModel listData = TaskDetailItemJson.json(result);
                    // choiceList is null only before the first successful list response, so the
                    // popup arrays come from that response alone.
                    if (choiceList == null) {
                        choiceList = listData.getChoiceArray();
                        sortList = listData.getSortArray();
                        showEmployPopup();
                    }
                    ArrayList<TaskDetalItemData> list = listData.getItemDatas();
                    taskList.stopLoadMore();
                    // FISTLOAD binds the adapter and replaces the rows, REFRESH replaces them, and
                    // any other state appends a page and advances pageIndex, so pageIndex moves
                    // forward only when a load-more succeeds.
                    if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                        if (!sharedManager.getUser_Access_Token().equals("")) {
                            // 浏览任务任务加分
                            if (taskDetail.getTask_view() == 1) {
                                WKToast.show(this, getString(R.string.taskdetail_integral));
                            }
                        }
                        pageIndex = 0;
                        listRequested = true;
                        this.bindTaskAdapter();
                        taskAdapter.setDatas(list);
                        // On a first load, the filter head shows if the manuscript tab was touched
                        // or the detail tab is no longer checked.
                        if (manuscriptTouched || !detailRadio.isChecked()) {
                            choiceHead.setVisibility(View.VISIBLE);
                        } else {
                            choiceHead.setVisibility(View.GONE);
                        }

                        taskList.setSelection(0);
                    } else if (loadState == HttpResult.HttpResultLoadState.REFRESH) {
                        contentLayout.loadSuccess();
                        pageIndex = 0;
                        taskAdapter.setDatas(list);
                    } else {
                        ++pageIndex;
                        taskAdapter.addDatas(list);
                    }
                    // Load-more is enabled or disabled from WKStringUtil.canLoadMore, given the
                    // rows held and totalCount.
                    if (!WKStringUtil.canLoadMore(taskAdapter.getCount(), totalCount)) {
                        taskList.setPullLoadEnable(false);
                    } else {
                        taskList.setPullLoadEnable(true);
                    }
                    if (taskAdapter.getCount() <= 0) {
                        nodataView.show();
                    }
                    listLoaded = true;
                } else {
                    // With a status other than 1, a first load shows the page-level no-data view,
                    // a refresh shows the in-list nodataView, and a load-more only shows a toast.
                    if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                        contentLayout.loadNoData();
                    } else if (loadState == HttpResult.HttpResultLoadState.REFRESH) {
                        nodataView.show();
                    } else {
                        WKToast.show(this, getString(R.string.lib_load_no_data));
                    }
                }
                break;
            case 106:
                // 分享
                this.dissprogressDialog();
                if (status == 1) {
                    shareData = ShareParser.parseTaskShare(result);
                    showShareDialog();
                }
                break;
            // Codes 110 and 111 both open TaskBidActivity with the parsed hand-in data and differ
            // only in task_mark, 1 or 2; the result comes back under 131.
            case 110:
                this.dissprogressDialog();
                if (status == 1) {
                    BidTaskData bidTaskData = WorkDetailParser.parseBidWorkDetail(result);
                    Intent intent = new Intent();
                    intent.putExtra("task_id", taskId);
                    intent.putExtra("task_money", taskDetail.getMoney());
                    intent.putExtra("task_mark", 1);
                    intent.putExtra("task_datas", bidTaskData);
                    intent.setClass(TaskDetailActivity.this, TaskBidActivity.class);
                    startActivityForResult(intent, 131);
                } else {
                    WKToast.show(this, msg);
                }
                break;
            case 111:
                // 接稿
                this.dissprogressDialog();
                if (status == 1) {
                    BidTaskData bidTaskData = WorkDetailParser.parseBidWorkDetail(result);
                    Intent intent = new Intent();
                    intent.putExtra("task_id", taskId);
                    intent.putExtra("task_money", taskDetail.getMoney());
                    intent.putExtra("task_mark", 2);
                    intent.putExtra("task_datas", bidTaskData);
                    intent.setClass(TaskDetailActivity.this, TaskBidActivity.class);
                    startActivityForResult(intent, 131);
                } else {
                    WKToast.show(this, msg);
                }
                break;
            case 112:
                // 投稿
                this.dissprogressDialog();
                // Opens the delivery page with the parsed price and extra data. Tasks with
                // industry id "1124" or parent id "61" go to AdCaseActivity instead, and both
                // return under 141.
                if (status == 1) {
                    TaskData taskdata = CunnarParser.parseWorkPrice(result);
                    CunnarInfo Cunnar = CunnarParser.parseCunnar(result);
                    Intent intent = new Intent();
                    intent.putExtra("task_id", taskId);
                    intent.putExtra("task_datas", taskdata);
                    intent.putExtra("cunnar", Cunnar);
                    intent.putExtra("buttonname", taskDetail.getButtonname());
                    intent.putExtra("indus_id", taskDetail.getIndus_id());
                    intent.putExtra("g_id", taskDetail.getG_id());
                    intent.putExtra("indus_pid", taskDetail.getIndus_pid());
                    intent.putExtra("model_id", taskDetail.getModel_id());
                    if (taskDetail.getIndus_id().equals("1124") || taskDetail.getIndus_pid().equals("61")) {
                        intent.setClass(TaskDetailActivity.this, AdCaseActivity.class);
                    } else {
                        intent.setClass(TaskDetailActivity.this, TaskDeliveryActivity.class);
                    }
                    startActivityForResult(intent, 141);
                } else {
                    WKToast.show(this, msg);
                }
                break;
            case 113:
                // 投标
                this.dissprogressDialog();
                // Codes 113 and 114 open TaskBidActivity with the price data and task_mark 0 or 3
                // respectively.
                if (status == 1) {
                    TaskData taskdata = CunnarParser.parseWorkPrice(result);
                    Intent intent = new Intent();
                    intent.putExtra("task_id", taskId);
                    intent.putExtra("task_money", taskDetail.getMoney());
                    intent.putExtra("task_mark", 0);
                    intent.putExtra("task_datas", taskdata);
                    intent.setClass(TaskDetailActivity.this, TaskBidActivity.class);
                    startActivityForResult(intent, 131);
                } else {
                    WKToast.show(this, msg);
                }
                break;
            case 114:
                // 接稿
                this.dissprogressDialog();
                if (status == 1) {
                    TaskData taskdata = CunnarParser.parseWorkPrice(result);
                    Intent intent = new Intent();
                    intent.putExtra("task_id", taskId);
                    intent.putExtra("task_money", taskDetail.getMoney());
                    intent.putExtra("task_mark", 3);
                    intent.putExtra("task_datas", taskdata);
                    intent.setClass(TaskDetailActivity.this, TaskBidActivity.class);
                    startActivityForResult(intent, 131);
                } else {
                    WKToast.show(this, msg);
                }
                break;
            // Codes 115, 116 and 1117 end alike whatever the status: paging and load flags reset,
            // needRefresh is set for the flag-1 result, and the detail reloads, which reloads the
            // list.
            case 115:
                // 完成
                this.dissprogressDialog();
                pageIndex = 0;
                needRefresh = true;

                listRequested = false;
                detailLoaded = false;
                loadTaskDetail();
                break;
            case 116:
                this.dissprogressDialog();
                pageIndex = 0;
                needRefresh = true;

                listRequested = false;
                detailLoaded = false;
                loadTaskDetail();
                break;
            case 1117:
                // 取消关闭
                this.dissprogressDialog();
                pageIndex = 0;
                needRefresh = true;

                listRequested = false;
                detailLoaded = false;
                loadTaskDetail();
                break;

            default:
                break;
        }
    }

    /**
     * Handles request failures, dispatching on the same request codes as onRequestSuccess.
     */
    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus resultStatus, HttpResult.HttpResultLoadState loadState, String message) {
        // The failure message is shown for any non-null load state except FISTLOAD; first loads
        // show an error view instead.
        if (loadState != null) {
            if (!(loadState == HttpResult.HttpResultLoadState.FISTLOAD) || loadState == HttpResult.HttpResultLoadState.REFRESH) {
                WKToast.show(this, message);
            }
        }
        switch (requestCode) {
            // Favor and unfavor failures clear favoriteBusy so the button responds again.
            case 100:
                favoriteBusy = false;
                break;
            case 102:
                // 取消收藏
                favoriteBusy = false;
                break;
            case 103:
                // 任务详情
                contentLayout.loadNetError();
                break;
            case 104:
                // 任务列表
                taskList.stopLoadMore();

                // A failed first list load replaces the page with the network error view, from
                // which onReTryClick retries; other failures keep the rows already shown.
                if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                    contentLayout.loadNetError();
                } else if (loadState == HttpResult.HttpResultLoadState.REFRESH) {
                }
                break;
            case 106:
                // 分享
                this.dissprogressDialog();
                break;
            case 110:
                // 我要投稿投标
                this.dissprogressDialog();
                WKToast.show(this, message);
                break;
            case 111:
                // 我要投稿投标
                this.dissprogressDialog();
                WKToast.show(this, message);
                break;
            case 112:
                // 我要投稿投标
                this.dissprogressDialog();
                WKToast.show(this, message);
                break;
            case 113:
                // 我要投稿投标
                this.dissprogressDialog();
                WKToast.show(this, message);
                break;
            case 114:
                // 我要投稿投标
                this.dissprogressDialog();
                WKToast.show(this, message);
                break;

            default:
                break;
        }
    }

    /**
     * Each page that returns with a change code goes through the same reset and reload used after
     * server actions.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The evaluation page returning 100 triggers a full reload.
            case 10001:
                // 评价
                switch (resultCode) {
                    case 100:
                        pageIndex = 0;
                        needRefresh = true;

                        listRequested = false;
                        detailLoaded = false;
                        loadTaskDetail();
                        break;

                    default:
                        break;
                }
                break;
            // Login (105) reloads only if a token now exists, and it leaves needRefresh alone. The
            // comments and manuscript pages opened while logged out also return here.
            case 105:
                //登录
                if (!sharedManager.getUser_Access_Token().equals("")) {
                    pageIndex = 0;
                    listRequested = false;
                    detailLoaded = false;
                    loadTaskDetail();
                }
                break;
            case 107:
                // 稿件详情返回
                switch (resultCode) {
                    case 151:
                        pageIndex = 0;
                        needRefresh = true;

                        listRequested = false;
                        detailLoaded = false;
                        loadTaskDetail();
                        break;

                    default:
                        break;
                }
                break;
            case 131:
                // 投稿页返回
                switch (resultCode) {
                    case 131:
                        pageIndex = 0;
                        needRefresh = true;

                        listRequested = false;
                        detailLoaded = false;
                        loadTaskDetail();
                        break;

                    default:
                        break;
                }
                break;
            case 141:
                // 投稿页返回
                switch (resultCode) {
                    case 141:
                        pageIndex = 0;
                        needRefresh = true;

                        listRequested = false;
                        detailLoaded = false;
                        loadTaskDetail();
                        break;

                    default:
                        break;
                }
                break;
            // Skill settings returning 122 reload the detail without resetting pageIndex or the
            // loaded flags.
            case 444:
                //技能返回
                switch (resultCode) {
                    case 122:
                        loadTaskDetail();
                        break;
                    default:
                        break;

                }
                break;

            default:
                break;
        }
    }

    /**
     * Deletes every stored row with the same name, then saves one new row, so each name has one
     * row and the latest values win.
     */
    private void saveTaskTypeSearch(String indus_id, String name, String type, String g_id) {
        DataSupport.deleteAll(TaskTypeSearch.class, "name = ?", name);
        TaskTypeSearch typeSearch = new TaskTypeSearch();
        typeSearch.setIndus_id(indus_id);
        typeSearch.setName(name);
        typeSearch.setType(type);
        typeSearch.setGid(g_id);
        List<TaskTypeSearch> type_list = new ArrayList<>();
        type_list.add(typeSearch);
        DataSupport.saveAll(type_list);

    }

    /**
     * The first call builds the SinaShareView from this content and picture; later calls show that
     * stored view again and ignore the new arguments.
     */
    @Override
    public void sinaShare(String content, String bmiddle_pic) {
        if (sinaShareView == null) {
            sinaShareView = new SinaShareView(TaskDetailActivity.this, contentLayout, content, bmiddle_pic, this);
        } else {
            sinaShareView.showAtLocation(contentLayout);
        }
    }

    @Override
    public void onShareSpeak(String sinaShare) {
        shareView.sinaShare(sinaShare);
    }

    /**
     * The login result comes back under request code 105 in onActivityResult.
     */
    @Override
    public void OnLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 105);
    }

    /**
     * Closes the popup, resets the filter head's buttons and enables clicks again; any exception
     * is only printed.
     */
    private void dismissEmployPopup() {
        try {
            if (employPopup != null) {
                employPopup.dismiss();
                choiceHead.setDefault();
                setClickEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs whenever the popup closes; the go-top button comes back only on the submissions tab.
     */
    @Override
    public void onDismiss() {
        dismissEmployPopup();
        if (manuscriptRadio.isChecked()) {
            gotopView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checking the filter button disables other clicks and shows the popup with index 1 below the
     * head; unchecking closes it. employPopup exists once the first list response has arrived.
     */
    @Override
    public void changeOne(boolean checked) {
        if (checked) {
            setClickEnabled(false);
            employPopup.show(choiceHead, 1);
            gotopView.setVisibility(View.GONE);
        } else {
            employPopup.dismiss();
            gotopView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as changeOne for the sort button, showing the popup with index 2.
     */
    @Override
    public void chanegTwo(boolean checked) {
        if (checked) {
            setClickEnabled(false);
            employPopup.show(choiceHead, 2);
            gotopView.setVisibility(View.GONE);
        } else {
            employPopup.dismiss();
            gotopView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void chanegThread(boolean checked) {
    }

    /**
     * Hides the filter head, then reloads: without a loaded detail it sends the detail request,
     * which chains the list; otherwise only a first-load list request at pageIndex. Reached from
     * the error view's retry and from onResume after a long pause.
     */
    @Override
    public void onReTryClick() {

        choiceHead.setVisibility(View.GONE);
        if (!detailLoaded) {
            loadTaskDetail();
        } else {
            loadTaskList(pageIndex, HttpResult.HttpResultLoadState.FISTLOAD);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is created up front and filled by whichever branch needs it.
        Intent intent = new Intent();
        int id = v.getId();
        switch (id) {
            case R.id.image_guid:
                //任务详情向导
                guidImage.setVisibility(View.GONE);
                sharedManager.setGuidTaskDetail(0);
                break;
            // After the manuscript tab was touched, go-top scrolls the list to its first row;
            // otherwise it switches to the detail tab.
            case R.id.taskdetail_gotop:
                if (manuscriptTouched) {
                    taskList.setSelection(0);
                } else {
                    detailRadio.setChecked(true);
                }
                break;
            // Task type 3 turns this button into a refuse request (116). Otherwise it opens
            // comments, which returns under 105 when the user is logged out so that a login
            // triggers a reload.
            case R.id.taskdetail_liuyanBtn:
                // 留言
                if (taskDetail.getTask_type() == 3) {
                    showLoadingProgressDialog();
                    ServerApi.refuseTask(taskId, 116, hashCode());
                } else {
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("type", 0);
                    intent.setClass(TaskDetailActivity.this, CommentsActivity.class);
                    if (sharedManager.getUser_Access_Token().equals("")) {
                        startActivityForResult(intent, 105);
                    } else {
                        startActivity(intent);
                    }
                }
                break;
            case R.id.taskdetail_taskBtn:
                // 接任务
                if (buttonValue != 0) {
                    // Every action value except 0 needs a logged-in user.
                    if (sharedManager.getUser_Access_Token().equals("")) {
                        OnLogin();
                        return;
                    }
                }
                switch (buttonValue) {
                    case 0:
                        // Value 0 offers no action; skill status "1" and "2" each get their own
                        // toast, and other statuses do nothing.
                        if (taskDetail.getSkill_status().equals("1")) {
                            WKToast.show(TaskDetailActivity.this, getString(R.string.no_join, taskDetail.getIndus_id_name()));
                            return;
                        } else if (taskDetail.getSkill_status().equals("2")) {
                            WKToast.show(TaskDetailActivity.this, getString(R.string.skill_no_set));
                            return;
                        }
                        break;
                    // Value 2 requires mobile authentication equal to 1, otherwise it opens
                    // PhoneAuthenticationActivity. An empty registration time tip then allows
                    // request 112; a non-empty tip is only shown in a dialog whose callbacks do
                    // nothing.
                    case 2:
                        //投稿
                        if (sharedManager.get_Auth_mobile() != 1) {
                            WKToast.show(TaskDetailActivity.this, getString(R.string.manuscript_task_phone_rz));
                            intent.setClass(TaskDetailActivity.this, PhoneAuthenticationActivity.class);
                            intent.putExtra("from", "TaskDetailActivity");
                            startActivity(intent);
                        } else {
                            if (taskDetail.getReg_time_tip().equals("")) {
                                showLoadingProgressDialog();
                                ServerApi.workHidePrivilege(taskId, 112, hashCode());
                            } else {
                                EpDialog epHitTwoDialog = new EpDialog(TaskDetailActivity.this, taskDetail.getReg_time_tip(), getString(R.string.manuscript_task_tishi_ok), 0, new EpDialog.CommonOneImageDialogListener() {

                                    @Override
                                    public void ok() {
                                    }

                                    @Override
                                    public void mark_click() {
                                    }
                                });
                                epHitTwoDialog.show();
                            }

                        }
                        break;
                    // Value 3 follows the same pattern with the remaining-tender text: empty
                    // allows request 113, otherwise a dialog whose link opens RestrictionActivity
                    // with the limit explanation page.
                    case 3:
                        // 投标
                        if (sharedManager.get_Auth_mobile() != 1) {
                            WKToast.show(TaskDetailActivity.this, getString(R.string.manuscript_task_phone_rz_bj));
                            intent.setClass(TaskDetailActivity.this, PhoneAuthenticationActivity.class);
                            startActivity(intent);
                        } else {
                            if (taskDetail.getTender_num_remain_desc().equals("")) {
                                //投标限制
                                showLoadingProgressDialog();
                                ServerApi.workHidePrivilege(taskId, 113, hashCode());
                            } else {
                                EpDialog epHitTwoDialog = new EpDialog(TaskDetailActivity.this, taskDetail.getTender_num_remain_desc(), getString(R.string.manuscript_task_tishi_ok), 1, new EpDialog.CommonOneImageDialogListener() {

                                    @Override
                                    public void ok() {
                                    }

                                    @Override
                                    public void mark_click() {
                                        Intent intent = new Intent();
                                        intent.putExtra("title", getString(R.string.manuscript_task_restriction));
                                        intent.putExtra("url", "m.php?do=limit_explain");
                                        intent.putExtra("isHtml", String.valueOf(0));
                                        intent.setClass(TaskDetailActivity.this, RestrictionActivity.class);
                                        TaskDetailActivity.this.startActivity(intent);
                                    }
                                });
                                epHitTwoDialog.show();
                            }
                        }
                        break;
                    // Value 4 is the same as value 3 but sends request 114.
                    case 4:
                        //接稿
                        if (sharedManager.get_Auth_mobile() != 1) {
                            WKToast.show(TaskDetailActivity.this, getString(R.string.manuscript_task_phone_rz_bj));

                            intent.setClass(TaskDetailActivity.this, PhoneAuthenticationActivity.class);
                            startActivity(intent);
                        } else {
                            if (taskDetail.getTender_num_remain_desc().equals("")) {
                                showLoadingProgressDialog();
                                ServerApi.workHidePrivilege(taskId, 114, hashCode());
                            } else {
                                EpDialog epHitTwoDialog = new EpDialog(TaskDetailActivity.this, taskDetail.getTender_num_remain_desc(), getString(R.string.manuscript_task_tishi_ok), 1, new EpDialog.CommonOneImageDialogListener() {

                                    @Override
                                    public void ok() {
                                    }

                                    @Override
                                    public void mark_click() {
                                        Intent intent = new Intent();
                                        intent.putExtra("title", getString(R.string.manuscript_task_restriction));
                                        intent.putExtra("url", "m.php?do=limit_explain");
                                        intent.putExtra("isHtml", String.valueOf(0));
                                        intent.setClass(TaskDetailActivity.this, RestrictionActivity.class);
                                        TaskDetailActivity.this.startActivity(intent);
                                    }
                                });
                                epHitTwoDialog.show();

                            }
                        }
                        break;
                    // Values 5 and 6 fetch hand-in info under 110 and 111, whose responses open
                    // TaskBidActivity.
                    case 5:
                        // 我要投标
                        showLoadingProgressDialog();
                        ServerApi.workHandInfo(taskId, 110, hashCode());
                        break;
                    case 6:
                        // 我要接稿
                        showLoadingProgressDialog();
                        ServerApi.workHandInfo(taskId, 111, hashCode());
                        break;
                    // Value 8 opens evaluation under 10001, where result 100 reloads the page.
                    case 8:
                        // 评价
                        intent.putExtra("task_id", taskId);
                        intent.setClass(TaskDetailActivity.this, EvaluateActivity.class);
                        startActivityForResult(intent, 10001);
                        break;
                    // Value 9 sends request 1117, and value 11 below sends 115; both reload the
                    // page on response.
                    case 9:
                        // 取消关闭
                        showLoadingProgressDialog();
                        ServerApi.acceptTask(taskId, 1117, hashCode());
                        break;
                    case 11:
                        // 完成
                        showLoadingProgressDialog();
                        ServerApi.workComplete(taskId, 115, hashCode());
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Pulling down on the submissions list goes back to the detail tab instead of reloading, then
     * ends the refresh animation.
     */
    @Override
    public void onRefresh() {
        detailRadio.setChecked(true);
        taskList.stopRefresh();
    }

    /**
     * Asks for the page after the last loaded one; pageIndex advances only when that response
     * succeeds, so a failed load-more asks for the same page again.
     */
    @Override
    public void onLoadMore() {
        this.loadTaskList(pageIndex + 1, HttpResult.HttpResultLoadState.LOADMORE);
    }

    /**
     * Positions below 3 are rows ahead of the adapter data and are ignored; position 3 maps to
     * adapter index 0. Any exception while building the intent is swallowed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 3) {
            try {
                TaskDetalItemData data = taskAdapter.getData(position - 3);
                Intent intent = new Intent(this, ManuscriptActivity.class);
                intent.putExtra("task_id", taskId);
                intent.putExtra("task_type", taskDetail.getTask_type());
                intent.putExtra("task_uid", taskDetail.getUid());
                intent.putExtra("modelId", modelId);
                intent.putExtra("work_id", data.getWork_id());
                intent.putExtra("task_staus", taskDetail.getTask_status());
                intent.putExtra("task_title", taskDetail.getTitle());
                intent.putExtra("task_money", taskDetail.getMoney());
                intent.putExtra("reg_time_tip", taskDetail.getReg_time_tip());
                intent.putExtra("indus_id", taskDetail.getIndus_id());
                intent.putExtra("g_id", taskDetail.getG_id());
                intent.putExtra("indus_pid", taskDetail.getIndus_pid());
                // Logged out, the result returns as 105 so a login reloads the page; logged in, it
                // returns as 107, where result 151 reloads.
                if (sharedManager.getUser_Access_Token().equals("")) {
                    startActivityForResult(intent, 105);
                } else {
                    startActivityForResult(intent, 107);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Back first returns from the submissions tab to the detail tab; only on the detail tab does
     * it set a result by sourceFlag and finish.
     */
    @Override
    public void onBackPressed() {
        if (tabGroup.getVisibility() == View.GONE) {
            detailRadio.setChecked(true);
        } else {
            if (manuscriptRadio.isChecked()) {
                detailRadio.setChecked(true);
            } else {
                // Flag 1 returns 200 once after an action changed the task.
                if (sourceFlag == 1) {
                    if (needRefresh) {
                        setResult(200);
                        needRefresh = false;
                    }
                } else if (sourceFlag == 5) {
                    // Flag 5 returns the count after a list load, using the unfiltered count if a
                    // filter is active: savedTotal 25 with a filtered count of 3 sends 25.
                    if (listLoaded) {
                        Intent intent = new Intent();
                        if (filterChanged) {
                            totalCount = savedTotal;
                        }
                        intent.putExtra("number", totalCount);
                        setResult(150, intent);
                    }
                } else if (sourceFlag == 6) {
                    // Flag 6 returns 101 after an unfavorite; otherwise, once the list has loaded,
                    // it returns the count as flag 5 does but without swapping in savedTotal.
                    if (!favorite) {
                        setResult(101);
                    } else if (listLoaded) {
                        Intent intent = new Intent();
                        intent.putExtra("number", totalCount);
                        setResult(150, intent);
                    }
                }
                finish();
            }
        }
    }

    /**
     * Nothing playing: start the clip. Same row: toggleMedia pauses, resumes or switches clips.
     * Another row: reset all icons, then start. Position and index are recorded afterwards in each
     * case.
     */
    @Override
    public void onPlay(int listIndex, int mediaIndex, String path) {
        if (playingPosition == -1) {
            playMedia(listIndex, mediaIndex, path);
        } else if (playingPosition == listIndex) {
            toggleMedia(listIndex, mediaIndex, path);
        } else if (playingPosition != listIndex) {
            headView.setMediaResource(R.mipmap.taskdetail_yuyin);
            taskAdapter.resetPlayPosition();
            playMedia(listIndex, mediaIndex, path);
        }
        playingPosition = listIndex;
        playingIndex = mediaIndex;
    }

    /**
     * The icon becomes the stop image while playing; if MediaPlayUtil reports failure, a toast
     * shows and the idle icon stays.
     */
    private void playMedia(int listIndex, int mediaIndex, String path) {
        int drawId = R.mipmap.taskdetail_yuyin;
        if (!mediaUtil.playMedia(path)) {
            WKToast.show(this, getString(R.string.view_rcord_error));
        } else {
            drawId = R.mipmap.stop_btn;
        }
        updateMediaIcon(listIndex, mediaIndex, drawId);
    }

    /**
     * The same clip toggles between the stop image while playing and the playing image while
     * paused; if the player is neither paused nor playing, the idle icon is set. A different clip
     * in the row resets the icons and starts the new clip.
     */
    private void toggleMedia(int listIndex, int mediaIndex, String path) {
        int drawId = R.mipmap.taskdetail_yuyin;
        if (playingIndex == mediaIndex) {
            if (mediaUtil.isPause()) {
                mediaUtil.reStart();
                drawId = R.mipmap.stop_btn;
            } else if (mediaUtil.isPlaying()) {
                mediaUtil.pause();
                drawId = R.mipmap.playing;
            }
            updateMediaIcon(listIndex, mediaIndex, drawId);
        } else {
            headView.setMediaResource(R.mipmap.taskdetail_yuyin);
            taskAdapter.resetPlayPosition();
            playMedia(listIndex, mediaIndex, path);
        }
    }

    /**
     * Row 0 is the head view; any other row's icon is set on the adapter by media index.
     */
    private void updateMediaIcon(int listIndex, int mediaIndex, int drawId) {
        if (listIndex == 0) {
            headView.setMediaResource(drawId);
        } else {
            taskAdapter.setMediaResource(mediaIndex, drawId);
        }
    }

    /**
     * Skill settings return under 444, where result 122 reloads the detail.
     */
    @Override
    public void toSetting() {
        Intent intent = new Intent();
        intent.setClass(TaskDetailActivity.this, SkillLabelActivity.class);
        startActivityForResult(intent, 444);
    }

    /**
     * Sends a broadcast with ActionReceiver.toRwdtAction rather than opening a page here.
     */
    @Override
    public void toRwdt() {
        Intent intent = new Intent();
        intent.setAction(ActionReceiver.toRwdtAction);
        sendBroadcast(intent);
    }

    /**
     * Tab changes from taps and from setChecked calls in code all land here.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.nav_title_detail:
                showDetailTab();
                break;
            case R.id.nav_title_manuscript:
                showManuscriptTab();
                break;
            default:
                break;
        }
    }

    /**
     * The filter head and go-top button appear only once the list has been requested; the two
     * lists swap visibility.
     */
    public void showManuscriptTab() {
        if (listRequested) {
            choiceHead.setVisibility(View.VISIBLE);
            gotopView.setVisibility(View.VISIBLE);
        }
        headList.setVisibility(View.GONE);
        taskList.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the tab group, closes any popup and hides the list-only controls. The detail
     * scrolls to the top only if the manuscript tab was not touched, and then the flag is cleared.
     */
    public void showDetailTab() {
        tabGroup.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        dismissEmployPopup();
        gotopView.setVisibility(View.GONE);
        choiceHead.setVisibility(View.GONE);
        headList.setVisibility(View.VISIBLE);
        taskList.setVisibility(View.GONE);
        if (!manuscriptTouched)
            headList.setSelection(0);

        manuscriptTouched = false;
    }

}
