/*
 * Shows a paged task list from the server that the user can narrow through three filter panels
 * opened from a header: industry, reward/type/manuscript, and sort order. initData builds the
 * reward and type option lists and fills industryMap from IndusTable data, or from an asset file
 * when the table returns an empty string. initView binds the views, replays any choice stored by
 * applyIndustryChoice, and makes the first request. Applying a filter stores its value in the
 * filter fields and calls requestTasks, which sends all of them at once; onRequestSuccess and
 * onRequestFail then update the list, the loading layout and the paging state. openPanel and
 * closePanel show and hide the panel container and notify the PanelListener, and GPS fixes fill
 * latitude and longitude for the distance sort.
 */
package com.norreza.weikeparttime.android.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norreza.epwk_lib.adapter.TaskChoiceOptionAdapter;
import com.norreza.epwk_lib.database.IndusTable;
import com.norreza.epwk_lib.fragment.BaseAsyncFragment;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.location.GpsInfoListener;
import com.norreza.epwk_lib.location.GpsManager;
import com.norreza.epwk_lib.model.TaskChoiceOption;
import com.norreza.epwk_lib.model.TaskMenu;
import com.norreza.epwk_lib.net.HttpResult.HttpResultLoadState;
import com.norreza.epwk_lib.net.HttpResult.HttpResultStatus;
import com.norreza.epwk_lib.util.AssetManagerUtil;
import com.norreza.epwk_lib.util.KeyBoardUtil;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.ChoiceHeadView;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.epwk_lib.widget.WkSwipeRefreshLayout;
import com.norreza.weikeparttime.android.MapActivity;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.SearchActivity;
import com.norreza.weikeparttime.android.SmallAidesActivity;
import com.norreza.weikeparttime.android.TaskDetailActivity;
import com.norreza.weikeparttime.android.adapter.TaskListAdapter;
import com.norreza.weikeparttime.android.adapter.TaskChoiceAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.permission.DefaultCallback;
import com.norreza.weikeparttime.android.parse.TaskParser;
import com.norreza.weikeparttime.android.model.TaskItem;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is the single listener for its views, the header, the list, the retry layout, the
 * industry adapter and GPS updates, so all of them read and write the same filter fields below.
 */
public class TaskListFragment extends BaseAsyncFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        View.OnTouchListener,
        AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener,
        GpsInfoListener,
        ChoiceHeadView.OnChoiceChangeListener,
        WkListView.OnWkListViewListener,
        WkRelativeLayout.OnReTryListener,
        TaskChoiceAdapter.OnChildClickListener,
        TaskChoiceAdapter.OnGroupClickListener {

    /**
     * Passed to ServerApi.searchTaskList and matched again in onRequestSuccess and onRequestFail;
     * responses with any other code are ignored there.
     */
    private static final int REQUEST_LIST = 100;
    /**
     * Used with startActivityForResult for the detail screen and matched in onActivityResult.
     */
    private static final int REQUEST_DETAIL = 160;

    /**
     * May stay null; openPanel and closePanel check it before calling it.
     */
    private PanelListener panelListener;

    private WkListView listView;
    private WkRelativeLayout loadLayout;
    private WkSwipeRefreshLayout refreshLayout;
    private ChoiceHeadView choiceHead;

    private LinearLayout panelContainer;
    private LinearLayout choiceHeadContainer;
    private TextView titleView;
    private ImageButton locateButton;
    private ImageButton searchButton;

    private ExpandableListView industryExpandList;
    private RadioGroup industryChoiceGroup;
    private View industryChoiceProject;
    private CheckBox industryChoiceCheck;

    private View rewardChoiceProject;
    private GridView rewardGrid;
    private GridView typeGrid;
    private CheckBox rewardTgCheck;
    private CheckBox rewardJjCheck;
    private EditText rewardMinText;
    private EditText rewardMaxText;
    private LinearLayout manuscriptLayout;
    private CheckBox manuscriptCheck;
    private View sortingChoiceProject;
    private View assistantLayout;

    /**
     * Both adapters are built in initView over rewardOptions and typeOptions, so an option's
     * position in a grid is its index in those lists.
     */
    private TaskChoiceOptionAdapter rewardOptionAdapter;
    private TaskChoiceOptionAdapter typeOptionAdapter;

    private TaskListAdapter taskAdapter;
    /**
     * Top-level industry menus for the group chosen last, each with its child menus; cleared and
     * rebuilt by loadIndustryMenus and emptied when the first industry radio is chosen.
     */
    private ArrayList<TaskMenu> industryMenus;
    private TaskChoiceAdapter industryChoiceAdapter;

    /**
     * Set when applyIndustryChoice arrives before the views are built.
     */
    private boolean pendingApply;

    /**
     * Filled in initView in radio order, so the integer value of industryId selects a radio by
     * index in applyIndustryChoice and in the replay inside initView.
     */
    private List<RadioButton> industryRadios;
    private List<TaskChoiceOption> rewardOptions;
    private List<TaskChoiceOption> typeOptions;
    private String[] rewardOptionArray;
    private String[] typeOptionArray;

    /**
     * Zero-based positions of the type options checked at the last collectFilters; null until the
     * first apply. Reopening the reward panel re-checks these positions.
     */
    private List<Integer> checkedTypePositions;
    /**
     * Maps each g_id from the industry JSON to the JSON text of its "class" array;
     * loadIndustryMenus parses that text on demand.
     */
    private HashMap<String, String> industryMap;

    /**
     * Once the close image is clicked this stays true, so later successful loads no longer show
     * the assistant bar.
     */
    private boolean tipsClosed = false;

    /**
     * Last page loaded. First load and refresh reset it to 0 and each successful load-more adds
     * one, so onLoadMore asks for pageIndex + 1: after two pages it requests page 2, offset 20.
     */
    private int pageIndex = 0;
    /**
     * These are the filter values sent with every list request. sortOrder is the sort key, minCash
     * and maxCash are the reward bounds, contributed is "1" or "0" for the manuscript option, and
     * industryLabel is the label shown for the industry choice.
     */
    private String taskTypeIds = "",
            industryId = "",
            sortOrder = "all",
            minCash = "",
            maxCash = "",
            industryLabel = "",
            contributed = "0";

    /**
     * Set true in collectFilters when a reward preset is checked and set false when the reward
     * panel is rebuilt; rewardPresetIndex falls back to -1 only while it is false.
     */
    private boolean checked = false;
    /**
     * Index of the reward preset applied last, or -1 for none; used to re-check that preset when
     * the panel opens again.
     */
    private int rewardPresetIndex = -1;
    /**
     * Coordinates stay empty strings until the first GPS fix. industryGroupId "0" stands for the
     * all-industries choice. cashStatus stays null until a reward-flow button is used, and that
     * null is sent as it is.
     */
    private String latitude = "", longitude = "", industryGroupId = "0", cashStatus;
    /**
     * Raw list position of the last clicked task, header rows included; onActivityResult passes it
     * back to the adapter.
     */
    private int clickPosition;

    /**
     * Position of the expanded industry group, or -1 when none is expanded; kept so that only one
     * group is open at a time.
     */
    private int currentGroup = -1;

    /**
     * The label kept by applyIndustryChoice so that initView can replay it.
     */
    private String pendingIndustryLabel = "";

    /**
     * Inflates the layout that initView later searches for every view it binds.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_rwdt_f, container, false);
    }

    /**
     * Told true when openPanel shows the filter container and false on every closePanel.
     */
    public interface PanelListener {
        void onPanelToggled(boolean open);
    }

    public void setPanelListener(PanelListener listener) {
        this.panelListener = listener;
    }

    /**
     * Runs before initView, so the option lists, the industry map and the adapters exist by the
     * time the views are bound to them.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers for location updates; onDestroy removes the observer again.
        GpsManager.getInstance(getActivity()).addObserver(this);
        taskAdapter = new TaskListAdapter(getActivity(), true);
        // The default header label for the industry filter, replaced by a chosen child name or by
        // applyIndustryChoice.
        industryLabel = this.getString(R.string.lib_choice1_allclass);
        industryRadios = new ArrayList<>();
        rewardOptions = new ArrayList<>();
        typeOptions = new ArrayList<>();

        // Each string of the two arrays becomes one unchecked option, in array order;
        // collectFilters later turns type positions into 1-based ids.
        rewardOptionArray = getActivity().getResources().getStringArray(R.array.task_money);
        typeOptionArray = getActivity().getResources().getStringArray(R.array.task_type);
        for (int i = 0; i < rewardOptionArray.length; i++) {
            TaskChoiceOption option = new TaskChoiceOption();
            option.setContent(rewardOptionArray[i]);
            option.isCheck = false;
            rewardOptions.add(option);
        }

        for (int i = 0; i < typeOptionArray.length; i++) {
            TaskChoiceOption option = new TaskChoiceOption();
            option.setContent(typeOptionArray[i]);
            option.isCheck = false;
            typeOptions.add(option);
        }

        // Built with industryGroupId, which is still "0" here, before any group has been chosen.
        industryChoiceAdapter = new TaskChoiceAdapter(getActivity(), industryGroupId);
        //查询数据库所有行业分类
        String jsonStr = new IndusTable(getActivity()).selectData();
        industryMap = new HashMap<>();
        industryMenus = new ArrayList<>();
        // industryMap is filled from the table data, or from the asset file when the table is
        // empty.
        if (jsonStr.equals("")) {//数据库中无数据从assess中读取
            AssetManagerUtil assetUtil = AssetManagerUtil.getInstance(getActivity());
            jsonStr = assetUtil.openFile("requirement.txt");
        }
            // Each array element needs "g_id" and "class". getString on the nested class array
            // returns its JSON text, which is what loadIndustryMenus parses again. A malformed
            // element stops the loop, but entries read before it stay in industryMap.
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                int length = jsonArray.length();
                //存入map集合
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    industryMap.put(jsonObject.getString("g_id"), jsonObject.getString("class"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    //加载行业分类数据
    private void loadIndustryMenus(String groupId) {
        industryGroupId = groupId;
        industryMenus.clear();
        //如果有展开的组，先关闭
        if (currentGroup >= 0) {
            industryExpandList.collapseGroup(currentGroup);
            currentGroup = -1;
        }
        //如果数据库中有指定的数据，就加载到界面
        if (industryMap.containsKey(groupId)) {
            try {
                JSONArray menuArray = new JSONArray(industryMap.get(groupId));
                int menuLength = menuArray.length();
                for (int j = 0; j < menuLength; j++) {
                    JSONObject menuObject = menuArray.getJSONObject(j);
                    TaskMenu taskMenu = new TaskMenu();
                    taskMenu.setId(menuObject.getString("indus_id"));
                    taskMenu.setName(menuObject.getString("indus_name"));
                    JSONArray liststArray = menuObject.getJSONArray("data");
                    //添加一级分类，全部
                    JSONObject allObject = new JSONObject();
                    allObject.put("indus_id", menuObject.getString("indus_id"));
                    allObject.put("indus_name", getString(R.string.all));
                    liststArray.put(0, allObject);

                    int listlength = liststArray.length();
                    ArrayList<TaskMenu> subMenus = new ArrayList<>();
                    for (int k = 0; k < listlength; k++) {
                        JSONObject listObject = liststArray.getJSONObject(k);
                        TaskMenu listMenu = new TaskMenu();
                        listMenu.setId(listObject.getString("indus_id"));
                        listMenu.setName(listObject.getString("indus_name"));
                        subMenus.add(listMenu);
                    }
                    taskMenu.setLists(subMenus);
                    industryMenus.add(taskMenu);
                }
                // Reached only if every menu entry parsed; a parse error leaves the partly filled
                // industryMenus without a setMenus call.
                industryChoiceAdapter.setMenus(industryMenus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Binds every view and listener used by the rest of the fragment, then makes the first
     * request. Most other methods touch these views, so they can run only after this.
     */
    @Override
    protected void initView(View rootView) {
        industryChoiceProject = rootView.findViewById(R.id.choice1);
        rewardChoiceProject = rootView.findViewById(R.id.choice2);
        sortingChoiceProject = rootView.findViewById(R.id.choice3);
        // Touching this area only closes the soft keyboard, because onTouch returns false and the
        // touch goes on to the view.
        View choice4 = rootView.findViewById(R.id.lib_choice4);
        choice4.setOnTouchListener(this);

        choiceHeadContainer = (LinearLayout) rootView.findViewById(R.id.choose_head);

        //第一条筛选条件初始化
        industryChoiceGroup = (RadioGroup) rootView.findViewById(R.id.lib_choice1_group);
        // This order fixes the index that applyIndustryChoice derives from industryId: index 0
        // is choice1_radio1.
        if (industryRadios != null) {
            industryRadios.clear();

            industryRadios.add((RadioButton) rootView.findViewById(R.id.choice1_radio1));
            industryRadios.add((RadioButton) rootView.findViewById(R.id.choice1_radio2));
            industryRadios.add((RadioButton) rootView.findViewById(R.id.choice1_radio3));
            industryRadios.add((RadioButton) rootView.findViewById(R.id.choice1_radio4));
            industryRadios.add((RadioButton) rootView.findViewById(R.id.choice1_radio5));
            industryRadios.add((RadioButton) rootView.findViewById(R.id.choice1_radio6));
            industryRadios.add((RadioButton) rootView.findViewById(R.id.choice1_radio7));
            industryRadios.add((RadioButton) rootView.findViewById(R.id.choice1_radio8));

        }
        industryExpandList = (ExpandableListView) rootView.findViewById(R.id.lib_task_choice1_expandL);
        industryChoiceCheck = (CheckBox) rootView.findViewById(R.id.check1);

        //赏金等筛选页面
        panelContainer = (LinearLayout) rootView.findViewById(R.id.layoutvie);

        rootView.findViewById(R.id.head_layout1).setOnClickListener(this);
        rootView.findViewById(R.id.head_layout2).setOnClickListener(this);
        rootView.findViewById(R.id.head_layout3).setOnClickListener(this);
        rootView.findViewById(R.id.task_choice1_bg).setOnClickListener(this);
        rootView.findViewById(R.id.task_choice4_bg).setOnClickListener(this);
        rootView.findViewById(R.id.task_choice3_bg).setOnClickListener(this);

        // None of the three panels shows until a header item or a ChoiceHeadView callback picks
        // one.
        hideChoicePanels();

        //任务赏金筛选初始化
        rewardGrid = (GridView) rootView.findViewById(R.id.lib_task_choice4_grid1);
        typeGrid = (GridView) rootView.findViewById(R.id.lib_task_choice4_grid2);
        rewardTgCheck = (CheckBox) rootView.findViewById(R.id.rb_tg);
        (rootView.findViewById(R.id.btn_tg)).setOnClickListener(this);
        (rootView.findViewById(R.id.btn_jj)).setOnClickListener(this);
        rewardJjCheck = (CheckBox) rootView.findViewById(R.id.rb_jj);
        rewardMinText = (EditText) rootView.findViewById(R.id.choice4_edit1);
        rewardMaxText = (EditText) rootView.findViewById(R.id.choice4_edit2);
        manuscriptLayout = (LinearLayout) rootView.findViewById(R.id.ll_manuscript);
        manuscriptLayout.setOnClickListener(this);
        manuscriptCheck = (CheckBox) rootView.findViewById(R.id.cb_manuscript);
        // The reward grid allows only one checked preset, through checkOnly in its click listener,
        // while the type grid toggles each option on its own.
        rewardOptionAdapter = new TaskChoiceOptionAdapter(1, getActivity());
        typeOptionAdapter = new TaskChoiceOptionAdapter(2, getActivity());
        rewardGrid.setAdapter(rewardOptionAdapter);
        typeGrid.setAdapter(typeOptionAdapter);
        rewardOptionAdapter.setDatas(rewardOptions);
        typeOptionAdapter.setDatas(typeOptions);
        rootView.findViewById(R.id.lib_task_choice2_ok).setOnClickListener(this);

        //任务筛选条件初始化完成

        //行业分类view设置adapter
        industryExpandList.setAdapter(industryChoiceAdapter);
        // Because the group listener is set before the pending replay further down, checking a
        // radio there runs onCheckedChanged.
        industryChoiceGroup.setOnCheckedChangeListener(this);
        industryChoiceAdapter.setChildClickListener(this);
        industryChoiceAdapter.setGroupClickListener(this);
        // The bottom strips of the industry and sort panels both reach the lib_task_choice_bottom
        // case in onClick, which closes the panel.
        industryChoiceProject.findViewById(R.id.lib_task_choice_bottom).setOnClickListener(this);

        sortingChoiceProject.findViewById(R.id.lib_task_choice_bottom).setOnClickListener(this);

        // Six sort radios, each handled in onClick by setting sortOrder and reloading from the
        // first page.
        rootView.findViewById(R.id.radio1).setOnClickListener(this);
        rootView.findViewById(R.id.radio2).setOnClickListener(this);
        rootView.findViewById(R.id.radio3).setOnClickListener(this);
        rootView.findViewById(R.id.radio4).setOnClickListener(this);
        rootView.findViewById(R.id.radio5).setOnClickListener(this);
        rootView.findViewById(R.id.radio6).setOnClickListener(this);

        rootView.findViewById(R.id.close_img).setOnClickListener(this);

        //小秘书
        assistantLayout = rootView.findViewById(R.id.layout_assisant);
        assistantLayout.setOnClickListener(this);

        //数据列表view初始化
        refreshLayout = (WkSwipeRefreshLayout) rootView.findViewById(R.id.rwdt_f_refresh);
        loadLayout = (WkRelativeLayout) rootView.findViewById(R.id.wkRelativeLayout);
        choiceHead = (ChoiceHeadView) rootView.findViewById(R.id.rwdt_f_choice);
        titleView = (TextView) rootView.findViewById(R.id.nav_title);
        listView = (WkListView) rootView.findViewById(R.id.rwdt_f_listview);

        rootView.findViewById(R.id.nav_back).setVisibility(View.GONE);
        choiceHead.setTwoText(getString(R.string.shaixuan));
        choiceHead.setThreadText(getString(R.string.sork));
        choiceHead.setOnChoiceChangeListener(this);
        listView.setOnWkListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(taskAdapter);
        titleView.setText(R.string.join_case);
        refreshLayout.setOnRefreshListener(this);
        loadLayout.setOnReTryListener(this);
        // The nav_back view hidden above is reused as the locate button; its click goes to the
        // nav_back case in onClick, which opens MapActivity.
        locateButton = (ImageButton) rootView.findViewById(R.id.nav_back);
        locateButton.setImageResource(R.mipmap.dingwei_p);
        locateButton.setVisibility(View.VISIBLE);
        searchButton = (ImageButton) rootView.findViewById(R.id.nav_right1);
        searchButton.setImageResource(R.drawable.search_selector);
        searchButton.setVisibility(View.VISIBLE);
        locateButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        rootView.findViewById(R.id.nav_right2).setVisibility(View.GONE);
        rootView.findViewById(R.id.nav_right3).setVisibility(View.GONE);

        bindFilterListeners();
        // applyIndustryChoice ran before the views existed, so the stored choice is replayed
        // here. No request is made here because the first load below uses the restored industryId.
        if (pendingApply) {
            pendingApply = false;
            // A non-numeric industryId, such as the empty string, leaves which at 0 and checks the
            // first radio; industryId "3" checks the fourth.
            int which = 0;
            try {
                which = Integer.valueOf(industryId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (industryRadios != null && which < industryRadios.size()) {
                industryRadios.get(which).setChecked(true);
            }
            closePanel();
            industryLabel = pendingIndustryLabel;
            industryChoiceCheck.setText(industryLabel);
        }
        // A first load: requestTasks hides the header container and shows the loading state until
        // a response arrives.
        requestTasks(0, HttpResultLoadState.FISTLOAD);
    }

    /**
     * Keeps the reward preset checks in line with the typed bounds: typing anything that is not a
     * preset bound clears all presets.
     */
    private void bindFilterListeners() {
        rewardMinText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // "1", "1000" and "10000" are the lower bounds of the three presets and keep the
                // checks. Going from preset 2 to preset 1 sets min to "1000" while max is still
                // "50000", a pair that matches no preset, so preset 2 is unchecked. Any other
                // text, such as "10" while typing "100", clears every preset.
                if (s.toString().equals("1") || s.toString().equals("1000")
                        || s.toString().equals("10000")) {
                    if (s.toString().equals("1000") && (rewardMaxText.getText().toString().equals("50000"))) {
                        rewardOptionAdapter.uncheck(2);
                    }
                } else {
                    rewardOptionAdapter.uncheckAll();
                }

            }
        });

        rewardMaxText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only the preset upper bounds "999", "9999" and "50000" keep the checks; any
                // other max text clears them.
                if (s.toString().equals("999") || s.toString().equals("9999")
                        || s.toString().equals("50000")) {
                } else {
                    rewardOptionAdapter.uncheckAll();
                }

            }
        });

        // Positions 0 to 2 are the three presets. Choosing an unchecked one checks only it and
        // writes its pair of bounds, min first and then max, which is the order the min watcher
        // above depends on. Choosing the checked one unchecks it and clears both texts, and the
        // watchers then clear all checks.
        rewardGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                KeyBoardUtil.closeKeyBoard(getActivity());
                if (rewardOptionAdapter.getData(position).isCheck == false) {
                    rewardOptionAdapter.checkOnly(position);

                    switch (position) {
                        case 0:
                            rewardMinText.setText("1");
                            rewardMaxText.setText("999");
                            break;
                        case 1:
                            rewardMinText.setText("1000");
                            rewardMaxText.setText("9999");
                            break;
                        case 2:
                            rewardMinText.setText("10000");
                            rewardMaxText.setText("50000");
                            break;

                        default:
                            break;
                    }
                } else {
                    rewardOptionAdapter.uncheck(position);
                    rewardMinText.setText("");
                    rewardMaxText.setText("");
                }

            }
        });

        // Type options are toggled one by one, so any number can be checked; they take effect only
        // through collectFilters.
        typeGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                typeOptionAdapter.toggle(position);

            }
        });
    }

    /**
     * Hides only the three panels, not their container; closePanel hides the container.
     */
    public void hideChoicePanels() {
        industryChoiceProject.setVisibility(View.GONE);
        rewardChoiceProject.setVisibility(View.GONE);
        sortingChoiceProject.setVisibility(View.GONE);
    }

    /**
     * Sends every filter field with offset page * 10, so page 3 asks from item 30. Only a first
     * load hides the header container and shows the loading state; refresh and load-more keep the
     * list on screen.
     */
    private void requestTasks(int page, HttpResultLoadState state) {
        if (state == HttpResultLoadState.FISTLOAD) {
            choiceHeadContainer.setVisibility(View.GONE);
            loadLayout.loadState();
        }
        ServerApi.searchTaskList(page * 10, taskTypeIds, industryId, "", minCash, maxCash, sortOrder, contributed, cashStatus, state, REQUEST_LIST, hashCode());

    }

    /**
     * The adapter index leaves out header rows, while clickPosition keeps the raw position for
     * onActivityResult.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        TaskItem taskItem = taskAdapter.getItemAt(position - listView.getHeaderViewsCount());
        clickPosition = position;
        Intent intent2 = new Intent(getActivity(), TaskDetailActivity.class);
        intent2.putExtra("taskid", taskItem.getTaskId());
        intent2.putExtra("flag", 5);
        startActivityForResult(intent2, REQUEST_DETAIL);
    }

    /**
     * Only result code 150 from the detail screen is handled; its "number" extra, 0 if missing,
     * goes to the adapter as a hint for the row clicked last.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_DETAIL:
                switch (resultCode) {
                    case 150:
                        int number = data.getIntExtra("number", 0);
                        taskAdapter.setReturnHint(clickPosition, number);
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reloads page 0; onRequestSuccess replaces the items and stops the refresh indicator.
     */
    @Override
    public void onRefresh() {
        requestTasks(0, HttpResultLoadState.REFRESH);
    }

    /**
     * Asks for the page after the last one loaded; pageIndex is raised only when that page
     * arrives.
     */
    @Override
    public void onLoadMore() {
        requestTasks(pageIndex + 1, HttpResultLoadState.LOADMORE);
    }

    /**
     * Shows the loading state again and repeats the first load with the current filters.
     */
    @Override
    public void onReTryClick() {
        loadLayout.loadState();
        requestTasks(0, HttpResultLoadState.FISTLOAD);
    }

    /**
     * Every success shows the header container, and the assistant bar too unless it was closed.
     * With status 1 the msg field is read as the total task count; a non-numeric msg leaves
     * taskCount at -1.
     */
    @Override
    public void onRequestSuccess(int requestCode, String result,
                                 String url, HttpResultLoadState loadState, String extra) {
        choiceHeadContainer.setVisibility(View.VISIBLE);
        if (!tipsClosed) {
            assistantLayout.setVisibility(View.VISIBLE);
        }
        int status = JsonUtil.getSatus(result);
        String msg = JsonUtil.getMsg(result);
        switch (requestCode) {
            case REQUEST_LIST:
                ArrayList<TaskItem> taskItems = TaskParser.parseTaskList(result);
                if (status == 1 && taskItems != null && taskItems.size() > 0) {
                    int taskCount = -1;
                    try {
                        taskCount = Integer.valueOf(msg);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // A first load and a refresh replace the items and reset pageIndex, while a
                    // load-more appends and moves pageIndex on. Only the first load scrolls back
                    // to the top.
                    if (loadState == HttpResultLoadState.FISTLOAD) {
                        pageIndex = 0;
                        loadLayout.loadSuccess();
                        taskAdapter.setItems(taskItems);
                        listView.setSelection(0);
                    } else if (loadState == HttpResultLoadState.REFRESH) {
                        pageIndex = 0;
                        refreshLayout.setRefreshing(false);
                        taskAdapter.setItems(taskItems);
                    } else {
                        taskAdapter.addItems(taskItems);
                        pageIndex++;
                    }
                    listView.stopLoadMore();
                    // Load-more stays enabled only while WKStringUtil.canLoadMore, given the item
                    // count and the total from msg, allows it.
                    listView.setLoadEnable(WKStringUtil.canLoadMore(taskAdapter.getCount(), taskCount));
                } else {
                    // An empty list or a non-1 status on a first load shows the no-data state.
                    // Otherwise the indicators stop and a toast shows the server message, or a
                    // network error text when status is 1 but no items were parsed.
                    if (loadState == HttpResultLoadState.FISTLOAD) {
                        loadLayout.loadNoData();
                    } else {
                        listView.stopLoadMore();
                        refreshLayout.setRefreshing(false);
                        if (status != 1) {
                            WKToast.show(getActivity(), msg);
                        } else {
                            WKToast.show(getActivity(), getString(R.string.lib_net_errors));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Stops both indicators for every failure. A first load shows the header and the network-error
     * state with its retry; refresh and load-more keep the list and only show the error text.
     */
    @Override
    public void onRequestFail(int requestCode, HttpResultStatus status,
                              HttpResultLoadState loadState, String errormsg) {
        switch (requestCode) {
            case REQUEST_LIST:
                refreshLayout.setRefreshing(false);
                listView.stopLoadMore();
                if (loadState == HttpResultLoadState.FISTLOAD) {
                    choiceHeadContainer.setVisibility(View.VISIBLE);
                    loadLayout.loadNetError();
                } else {
                    WKToast.show(getActivity(), errormsg);
                }
                break;
        }

    }

    /**
     * Called by ChoiceHeadView: true shows only the industry panel and false closes the container.
     * Unlike the header click, it does not call openPanel.
     */
    @Override
    public void changeOne(boolean isChange) {
        KeyBoardUtil.closeKeyBoard(getActivity());
        if (isChange) {
            hideChoicePanels();
            industryChoiceProject.setVisibility(View.VISIBLE);
        } else {
            closePanel();
        }
    }

    /**
     * Rebuilds the reward panel from the values applied last, so edits that were never confirmed
     * with the OK button are dropped when the panel opens again.
     */
    @Override
    public void chanegTwo(boolean isChange) {
        KeyBoardUtil.closeKeyBoard(getActivity());
        if (isChange) {
            hideChoicePanels();
            checked = false;
            rewardMinText.setText(minCash);
            rewardMaxText.setText(maxCash);
            if (rewardPresetIndex != -1) {
                rewardOptionAdapter.checkOnly(rewardPresetIndex);
            } else {
                rewardOptionAdapter.uncheckAll();
            }
            if (checkedTypePositions != null && checkedTypePositions.size() > 0) {
                typeOptionAdapter.checkPositions(checkedTypePositions);
            } else {
                typeOptionAdapter.uncheckAll();
            }
            if (contributed.equals("0")) {
                manuscriptCheck.setChecked(false);
            } else {
                manuscriptCheck.setChecked(true);
            }
            rewardChoiceProject.setVisibility(View.VISIBLE);
        } else {
            closePanel();
        }
    }

    /**
     * Shows only the sort panel when true and closes the container when false.
     */
    @Override
    public void chanegThread(boolean isChange) {
        KeyBoardUtil.closeKeyBoard(getActivity());
        if (isChange) {
            hideChoicePanels();
            sortingChoiceProject.setVisibility(View.VISIBLE);
        } else {
            closePanel();
        }
    }

    /**
     * One dispatcher for every clickable view, chosen by view id. The shared Intent is used only
     * by the cases that set its class.
     */
    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.nav_back:
                closePanel();
                i.setClass(getActivity(), MapActivity.class);
                startActivity(i);
                break;
            case R.id.close_img:
                tipsClosed = true;
                assistantLayout.setVisibility(View.GONE);
                break;
            case R.id.head_layout1:
                openPanel();
                industryChoiceProject.setVisibility(View.VISIBLE);
                choiceHead.setWhatCheck(1);
                break;
            // Same rebuild as chanegTwo: the panel shows the last applied minCash, maxCash, preset,
            // types and manuscript flag.
            case R.id.head_layout2:
                openPanel();
                rewardChoiceProject.setVisibility(View.VISIBLE);
                choiceHead.setWhatCheck(2);
                checked = false;
                rewardMinText.setText(minCash);
                rewardMaxText.setText(maxCash);
                if (rewardPresetIndex != -1) {
                    rewardOptionAdapter.checkOnly(rewardPresetIndex);
                } else {
                    rewardOptionAdapter.uncheckAll();
                }
                if (checkedTypePositions != null && checkedTypePositions.size() > 0) {
                    typeOptionAdapter.checkPositions(checkedTypePositions);
                } else {
                    typeOptionAdapter.uncheckAll();
                }

                if (contributed.equals("0")) {
                    manuscriptCheck.setChecked(false);
                } else {
                    manuscriptCheck.setChecked(true);
                }
                break;
            case R.id.head_layout3:
                openPanel();
                sortingChoiceProject.setVisibility(View.VISIBLE);
                choiceHead.setWhatCheck(3);
                break;
            case R.id.task_choice1_bg:
                closePanel();
                break;
            case R.id.lib_task_choice_bottom:
                closePanel();
                break;
            // Each sort choice sets sortOrder, closes the panel and reloads from the first page;
            // the other filters stay as they are.
            case R.id.radio1:
                this.sortOrder = "all";
                closePanel();
                requestTasks(0, HttpResultLoadState.FISTLOAD);
                break;
            case R.id.radio2:
                this.sortOrder = "cash_status";
                closePanel();
                requestTasks(0, HttpResultLoadState.FISTLOAD);
                break;
            case R.id.radio3:
                this.sortOrder = "time";
                closePanel();
                requestTasks(0, HttpResultLoadState.FISTLOAD);
                break;
            case R.id.radio4:
                this.sortOrder = "num";
                closePanel();
                requestTasks(0, HttpResultLoadState.FISTLOAD);
                break;
            case R.id.radio5:
                // The callback's onNext gets a Boolean. On true, sortOrder becomes longitude and
                // latitude joined by a comma, and it is just "," while no GPS fix has arrived. On
                // false, a toast is shown and the sort stays as it was.
                new com.c.a.b_2(getActivity()).b(new String[]{"android.permission.ACCESS_FINE_LOCATION"})
                        .a(new DefaultCallback<Boolean>() {
                    @Override
                    public void onNext(Boolean isGranted) {
                        if (isGranted) {
                            TaskListFragment.this.sortOrder = TaskListFragment.this.longitude + "," + TaskListFragment.this.latitude;
                            closePanel();
                            requestTasks(0, HttpResultLoadState.FISTLOAD);
                        } else {
                            WKToast.show(getActivity(), getString(R.string.permission_err, "地理位置"));
                        }
                    }
                });
                break;
            case R.id.radio6:
                this.sortOrder = "pub_time";
                closePanel();
                requestTasks(0, HttpResultLoadState.FISTLOAD);
                break;
            case R.id.task_choice4_bg:
                closePanel();
                break;
            // Copies the panel state into the request fields before closing and reloading, so
            // requestTasks sends the new values.
            case R.id.lib_task_choice2_ok:
                collectFilters();
                closePanel();
                requestTasks(0, HttpResultLoadState.FISTLOAD);
                break;
            // The two reward-flow buttons exclude each other. cashStatus is "1" for the first, "3"
            // for the second, and "" when neither is checked.
            case R.id.btn_tg:
                rewardTgCheck.setChecked(!rewardTgCheck.isChecked());
                if (rewardTgCheck.isChecked()) {
                    rewardJjCheck.setChecked(false);
                }
                cashStatus = rewardTgCheck.isChecked() ? "1" : "";
                break;
            case R.id.btn_jj:
                rewardJjCheck.setChecked(!rewardJjCheck.isChecked());
                if (rewardJjCheck.isChecked()) {
                    rewardTgCheck.setChecked(false);
                }
                cashStatus = rewardJjCheck.isChecked() ? "3" : "";
                break;
            // Only the checkbox changes here. contributed is updated from it when the filter is
            // applied.
            case R.id.ll_manuscript:
                if (manuscriptCheck.isChecked()) {
                    manuscriptCheck.setChecked(false);
                } else {
                    manuscriptCheck.setChecked(true);
                }
                break;
            // Closes any open panel before moving to the search screen.
            case R.id.nav_right1:
                closePanel();
                Intent intent = new Intent(getActivity(),
                        SearchActivity.class);
                startActivity(intent);
                break;
            // Opens the assistant screen; closing the bar instead goes through close_img.
            case R.id.layout_assisant:
                i.setClass(getActivity(), SmallAidesActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * Shows the container with all three panels hidden, so the caller then shows one. It also
     * starts GPS, which onPositionChanged stops again after the next fix, so the distance sort
     * gets fresh coordinates.
     */
    private void openPanel() {
        hideChoicePanels();
        GpsManager.getInstance(getActivity()).start();
        industryChoiceAdapter.refresh();
        KeyBoardUtil.closeKeyBoard(getActivity());
        if (panelListener != null) {
            panelListener.onPanelToggled(true);
        }
        panelContainer.setVisibility(View.VISIBLE);
        choiceHead.setOneText(industryLabel);
    }

    /**
     * Turns the reward panel's state into the request fields. It runs only from the OK button, so
     * the panel can be changed and closed without touching the current filter.
     */
    public void collectFilters() {
        checkedTypePositions = new ArrayList<>();
        // If either bound is empty, both are kept as typed. Otherwise minCash gets the smaller
        // value: min 5000 and max 100 give minCash "100" and maxCash "5000".
        if (rewardMinText.getText().toString().equals("") || rewardMaxText.getText().toString().equals("")) {
            minCash = rewardMinText.getText().toString();
            maxCash = rewardMaxText.getText().toString();
        } else if (new BigInteger(rewardMinText.getText().toString()).compareTo(new BigInteger(rewardMaxText.getText().toString())) < 0) {
            minCash = rewardMinText.getText().toString();
            maxCash = rewardMaxText.getText().toString();
        } else {
            minCash = rewardMaxText.getText().toString();
            maxCash = rewardMinText.getText().toString();
        }

        // With more than one preset checked, the last checked index wins. checked is never reset
        // here, so it carries over from an earlier apply until the panel is rebuilt.
        for (int i = 0; i < rewardOptions.size(); i++) {
            if (rewardOptionAdapter.getData(i).isCheck) {
                checked = true;
                rewardPresetIndex = i;
            }
        }
        if (!checked) {
            rewardPresetIndex = -1;
        }

        for (int i = 0; i < typeOptions.size(); i++) {
            if (typeOptionAdapter.getData(i).isCheck) {
                checkedTypePositions.add(i);
            }
        }

        // Positions become 1-based ids joined by commas: checked positions 0 and 2 give "1,3", and
        // none gives "".
        if (checkedTypePositions == null || checkedTypePositions.size() == 0) {
            taskTypeIds = "";
        } else {
            for (int i = 0; i < checkedTypePositions.size(); i++) {
                if (i == 0) {
                    taskTypeIds = String.valueOf(checkedTypePositions.get(0) + 1);
                } else {
                    taskTypeIds = taskTypeIds + "," + String.valueOf(checkedTypePositions.get(i) + 1);
                }
            }
        }

        if (manuscriptCheck.isChecked()) {
            contributed = "1";
        } else {
            contributed = "0";
        }
    }

    /**
     * Exceptions from the listener or the views are caught and printed, so callers go on to their
     * request even if this step fails.
     */
    public void closePanel() {
        try {
            if (panelListener != null) {
                panelListener.onPanelToggled(false);
            }
            panelContainer.setVisibility(View.GONE);
            choiceHead.setDefault();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null location is ignored. The first real fix stops GPS and stores the coordinates as
     * decimal strings for the distance sort.
     */
    @Override
    public void onPositionChanged(BDLocation location) {
        if (location != null) {
            GpsManager.getInstance(getActivity()).stop();
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }
    }

    /**
     * The rg_sj branch sets cashStatus like the reward-flow buttons. Every other group is handled
     * as the industry group, where the first radio clears the menus and reloads all industries at
     * once, while the rest only load the menus of a group id; no request is made until a child is
     * chosen.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.rg_sj) {//选择赏金流程
            if (checkedId == R.id.rb_tg) {
                cashStatus = "1";
            } else if (checkedId == R.id.rb_jj) {
                cashStatus = "3";
            }
        } else {//选择类别
            if (checkedId == R.id.choice1_radio1) {
                industryMenus.clear();
                industryChoiceAdapter.setMenus(industryMenus);
                industryGroupId = "0";
                closePanel();
                industryLabel = getString(R.string.lib_choice1_allclass);
                industryChoiceCheck.setText(industryLabel);
                industryId = "";
                requestTasks(0, HttpResultLoadState.FISTLOAD);
            } else if (checkedId == R.id.choice1_radio2) {
                loadIndustryMenus("1");

            } else if (checkedId == R.id.choice1_radio3) {
                loadIndustryMenus("2");

            } else if (checkedId == R.id.choice1_radio4) {
                loadIndustryMenus("3");

            } else if (checkedId == R.id.choice1_radio5) {
                // The fifth radio loads group "5" and the sixth loads "4", so radio order and
                // group id are not the same sequence.
                loadIndustryMenus("5");

            } else if (checkedId == R.id.choice1_radio6) {
                loadIndustryMenus("4");

            } else if (checkedId == R.id.choice1_radio7) {
                loadIndustryMenus("6");

            } else if (checkedId == R.id.choice1_radio8) {
                loadIndustryMenus("7");

            }

        }
    }

    /**
     * Returns false so the touched view still gets the event after the keyboard closes.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        KeyBoardUtil.closeKeyBoard(getActivity());
        return false;
    }

    /**
     * Applies the chosen industry child; for the extra entry at index 0 the id is the parent's, so
     * the whole category is requested.
     */
    @Override
    public void onChildClick(String name, String id) {
        closePanel();
        industryLabel = name;
        industryId = id;
        industryChoiceCheck.setText(industryLabel);
        requestTasks(0, HttpResultLoadState.FISTLOAD);
    }

    /**
     * Keeps at most one group open: clicking the open group collapses it, and clicking another
     * collapses the current one, expands the new one and scrolls to it.
     */
    @Override
    public void onGroupClick(int groupPosition) {
        if (currentGroup == groupPosition) {//如果点击当前展开的组，关闭
            currentGroup = -1;
            industryExpandList.collapseGroup(groupPosition);
        } else {//否则展开
            industryExpandList.collapseGroup(currentGroup);
            industryExpandList.expandGroup(groupPosition);
            industryExpandList.setSelectedGroup(groupPosition);
            currentGroup = groupPosition;
        }
    }

    /**
     * Unregisters from the GPS manager before the base class runs its own teardown.
     */
    @Override
    public void onDestroy() {
        GpsManager.getInstance(getActivity()).removeObserver(this);
        super.onDestroy();
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(getActivity(), "");
    }

    /**
     * Can be called by other code before initView. industryChoiceCheck being null marks that case:
     * the label and id are stored and pendingApply makes initView replay them without a second
     * request. Otherwise the radio at the integer index of industryId is checked, for example id
     * "2" checks the third one, and the list reloads.
     */
    public void applyIndustryChoice(String label, String industryId) {
        pendingIndustryLabel = label;
        this.industryId = industryId;
        if (industryChoiceCheck != null) {
            industryLabel = label;
            int which = 0;
            try {
                which = Integer.valueOf(industryId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (industryRadios != null && which < industryRadios.size()) {
                industryRadios.get(which).setChecked(true);
            }
            closePanel();
            industryChoiceCheck.setText(industryLabel);
            requestTasks(0, HttpResultLoadState.FISTLOAD);
        } else {
            pendingApply = true;
        }
    }

}
