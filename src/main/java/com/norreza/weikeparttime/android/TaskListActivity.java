/*
 * Shows a paged list of tasks, filtered by an industry category within the group given by the
 * intent's "gid". loadRequirements reads the group's categories from the asset requirement.txt.
 * The first three become title-bar tabs, and all of them appear in the "more" popup. A pick from
 * either place updates selectedIndusId, saves a search record through LitePal, resets to page 0
 * and reloads. Each request asks for 10 tasks from offset page×10, and the reply's msg holds the
 * total count that decides whether more can load. Tapping a task opens TaskDetailActivity, whose
 * result 150 updates that row's hint.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.model.database.TaskTypeSearch;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.TaskTypePop;
import com.norreza.epwk_lib.util.AssetManagerUtil;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.TaskTypeTitleView;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.epwk_lib.widget.WkSwipeRefreshLayout;
import com.norreza.weikeparttime.android.adapter.TaskListAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.parse.TaskParser;
import com.norreza.weikeparttime.android.model.TaskItem;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 任务列表
 */
public class TaskListActivity extends BaseAsyncActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, WkListView.OnWkListViewListener, WkRelativeLayout.OnReTryListener {
    private WkRelativeLayout loadLayout;
    private WkSwipeRefreshLayout refreshLayout;
    private WkListView listView;
    private TaskListAdapter adapter;
    /**
     * Index of the last page shown. It only advances after a load-more reply succeeds, so a failed
     * load-more asks for the same page again.
     */
    private int currentPage = 0;
    private String selectedIndusId = "";
    private TaskTypePop taskTypePop = new TaskTypePop();
    /**
     * Start empty so the title bar and popup still get arrays when no category matches the gid.
     */
    private String[] indusNames = new String[0];
    private String[] indusIds = new String[0];
    /**
     * Hold at most the first three categories, shown as title-bar tabs. The popup always gets the
     * full arrays.
     */
    private String[] titleNames;
    private String[] titleIds;
    private HashMap<String, String> requirementMap;
    private String gid;
    /**
     * Adapter index of the last tapped task, used when the detail screen returns its result.
     */
    private int selectedPosition;
    /**
     * Set once the user closes the assistant banner. After that, success replies no longer show it
     * again.
     */
    private boolean closed;
    private View assistantLayout;//小助手布局
    private TaskTypeTitleView titleView;

    @Override
    protected int setContentView() {
        return R.layout.layout_task;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new TaskListAdapter(this, true);
        selectedIndusId = getIntent().getStringExtra("indus_id");
        gid = getIntent().getStringExtra("gid");
        // Must run before initPopuWindow, which receives indusNames and indusIds.
        loadRequirements();
        taskTypePop.initPopuWindow(this, 0, indusNames, indusIds, getIntent().getStringExtra("title"), gid, new TaskTypeTitleView.OnTextClick() {
            @Override
            public void onTextClick(View v, String indusId, String name, String type, String gid) {
                boolean isOften = false;
                selectedIndusId = indusId;
                currentPage = 0;
                saveSearchHistory(indusId, name, type, gid);
                loadTasks(currentPage, HttpResult.HttpResultLoadState.FISTLOAD);
                for (String titleId : titleIds) {
                    if (titleId.equals(indusId)) {
                        isOften = true;
                        titleView.setClick(indusId);
                    }
                }
                if (!isOften) {
                    titleView.cleanAll();
                }
                taskTypePop.dismiss();
            }
        }, this);
    }

    /**
     * Deletes any earlier record with the same name before saving, so this method leaves at most
     * one record per name.
     */
    private void saveSearchHistory(String id, String name, String type, String gid) {
        DataSupport.deleteAll(TaskTypeSearch.class, "name = ?", name);
        TaskTypeSearch search = new TaskTypeSearch();
        search.setIndus_id(id);
        search.setName(name);
        search.setType(type);
        search.setGid(gid);
        List<TaskTypeSearch> datas = new ArrayList<>();
        datas.add(search);
        DataSupport.saveAll(datas);
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        findViewById(R.id.close_img).setOnClickListener(this);
        loadLayout = (WkRelativeLayout) findViewById(R.id.wkRelativeLayout);
        refreshLayout = (WkSwipeRefreshLayout) findViewById(R.id.rwtj_f_refresh);
        listView = (WkListView) findViewById(R.id.rwtj_f_listview);
        listView.setAdapter(adapter);
        titleView = (TaskTypeTitleView) findViewById(R.id.titlebar);
        findViewById(R.id.button).setOnClickListener(this);
        setTitleText(getIntent().getStringExtra("title"));// 获得初始标题
        loadLayout.setOnReTryListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnWkListViewListener(this);
        listView.setOnItemClickListener(this);//设置点击事件
        assistantLayout = findViewById(R.id.layout_assisant);
        findViewById(R.id.close_img).setOnClickListener(this);
        assistantLayout.setOnClickListener(this);
        //最多3个
        if (indusNames.length > 3) {
            titleNames = new String[]{indusNames[0], indusNames[1], indusNames[2]};
            titleIds = new String[]{indusIds[0], indusIds[1], indusIds[2]};
        } else {
            titleNames = indusNames;
            titleIds = indusIds;
        }
        // Four or more categories give 0, and fewer give 1.
        int isCorner = indusNames.length >= 4 ? 0 : 1;

        titleView.setData(titleNames, titleIds, getIntent().getStringExtra("title"), gid,
                DeviceUtil.getWindowWidth(this), false, isCorner);
        // Highlights the intent's initial category in the title bar when it is one of the tabs,
        // and in the popup when it is anywhere in the list. Any exception here is only logged.
        try {
            //循环检查选择的类型是不是在常用列表里面
            for (int i = 0; i < titleIds.length; i++) {
                if (selectedIndusId.equals(titleIds[i])) {
                    //在选择对应类型
                    titleView.setClick(selectedIndusId);
                }
            }
            //循环检查选择的类型是不是在更多的列表里面
            for (int j = 0; j < indusNames.length; j++) {
                if (selectedIndusId.equals(indusIds[j])) {
                    //在选择对应类型
                    taskTypePop.click(selectedIndusId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Title-bar picks update the popup's highlight and then reload from page 0.
        titleView.setLinstener(new TaskTypeTitleView.OnTextClick() {
            @Override
            public void onTextClick(View v, String indusId, String name, String type, String gid) {
                //在TitleBar点击后刷新类型菜单选择
                taskTypePop.click(indusId);
                //刷新当前选择的类型id
                selectedIndusId = indusId;
                saveSearchHistory(indusId, name, type, gid);
                currentPage = 0;
                loadTasks(currentPage, HttpResult.HttpResultLoadState.FISTLOAD);
            }
        });
        loadTasks(currentPage, HttpResult.HttpResultLoadState.FISTLOAD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows every time the screen comes back into view.
        adapter.notifyDataSetChanged();
    }

    /**
     * 发起任务列表接口请求
     */
    private void loadTasks(int pageIndex, HttpResult.HttpResultLoadState loadState) {
        if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
            loadLayout.loadState();
        }
        // The offset is pageIndex × 10, so page 2 asks from offset 20. Only a first load swaps in
        // the loading view, while refresh and load-more keep the rows visible.
        ServerApi.contributedTaskList(pageIndex * 10, "", selectedIndusId, "", "", "", loadState, 100, hashCode());
    }

    @Override
    public void onClick(View viewO) {
        Intent intent = new Intent();
        switch (viewO.getId()) {
            case R.id.gray_bg:
                taskTypePop.dismiss();
                break;
            case R.id.layout_assisant:            //小助手
                intent.setClass(this, SmallAidesActivity.class);
                startActivity(intent);
                break;
            case R.id.close_img:                //小助手关闭按钮
                closed = true;
                assistantLayout.setVisibility(View.GONE);
                break;
            case R.id.lin_jd:                   //小助手区域
                intent.setClass(this, SmallAidesActivity.class);
                startActivity(intent);
                break;
            case R.id.button:
                //更多
                taskTypePop.show(findViewById(R.id.nav_title));
                break;
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, String result, String url, HttpResult.HttpResultLoadState loadState, String pullType) {
        // The assistant banner appears after every reply until the user closes it.
        if (!closed) {
            //小助手可见
            assistantLayout.setVisibility(View.VISIBLE);
        }
        int status = JsonUtil.getSatus(result);
        String msg = JsonUtil.getMsg(result);
        ArrayList<TaskItem> tasks = TaskParser.parseTaskList(result);
        if (status == 1 && tasks != null && tasks.size() > 0) {
            //返回的总条数，用来判断加载是否全部完成
            int total = -1;
            try {
                total = Integer.valueOf(msg);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // A first load or refresh replaces the rows and resets to page 0. A load-more appends
            // the rows and advances currentPage.
            if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                currentPage = 0;
                loadLayout.loadSuccess();
                adapter.setItems(tasks);
            } else if (loadState == HttpResult.HttpResultLoadState.REFRESH) {
                currentPage = 0;
                refreshLayout.setRefreshing(false);
                adapter.setItems(tasks);
            } else {
                adapter.addItems(tasks);
                currentPage += 1;
            }
            //停止加载更多
            listView.stopLoadMore();
            //重新设置能否加载更多
            listView.setLoadEnable(WKStringUtil.canLoadMore(adapter.getCount(), total));
        } else {
            //请求失败，判断是不是第一次加载不是的话就停止刷新界面弹框
            if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                listView.stopLoadMore();
                loadLayout.loadNoData();
            } else {
                listView.stopLoadMore();
                refreshLayout.setRefreshing(false);
                if (status != 1) {
                    WKToast.show(this, msg);
                } else {
                    WKToast.show(this, getString(R.string.lib_net_errors));
                }
            }
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadState, String msg) {
        WKToast.show(this, msg);
        //停止刷新框
        refreshLayout.setRefreshing(false);
        //停止加载更多控件
        listView.stopLoadMore();
        // Only a first load switches to the failure view. A refresh or load-more keeps the rows
        // already shown.
        if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
            loadLayout.loadFail();
        }
    }

    @Override
    public void onReTryClick() {
        if (loadLayout != null) {
            loadTasks(0, HttpResult.HttpResultLoadState.FISTLOAD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100://任务详情返回
                // Result 150 from the detail screen carries "number", defaulting to 0, and it is
                // applied to the row at selectedPosition.
                if (resultCode == 150 && data != null) {
                    int tNumber = data.getIntExtra("number", 0);
                    adapter.setReturnHint(selectedPosition, tNumber);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadTasks(0, HttpResult.HttpResultLoadState.REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after currentPage. currentPage moves forward only when that reply
        // succeeds.
        loadTasks(currentPage + 1, HttpResult.HttpResultLoadState.LOADMORE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of adapter indices, so one is subtracted before reading the
        // task.
        int realPosition = position - 1;
        TaskItem t = adapter.getItemAt(realPosition);
        selectedPosition = realPosition;
        Intent intent = new Intent(this, TaskDetailActivity.class);
        intent.putExtra("taskid", t.getTaskId());
        intent.putExtra("flag", 5);
        this.startActivityForResult(intent, 100);
    }

    /**
     * 读取requirement.txt中当前gid对应的行业分类
     */
    public void loadRequirements() {
        String json = AssetManagerUtil.getInstance(this).openFile("requirement.txt");
        requirementMap = new HashMap<String, String>();
        try {
            JSONArray requirementArray = new JSONArray(json);
            int len = requirementArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject requirement = requirementArray.getJSONObject(i);
                if (requirement.getString("g_id").equals(gid)) {
                    requirementMap.put(requirement.getString("g_id"), requirement.getString("class"));
                    // Stops at the first match, so a duplicate g_id later in the file is ignored.
                    break;
                }
            }
            if (requirementMap.containsKey(gid)) {
                // The matched "class" value is parsed a second time as a JSON array, and its names
                // and ids fill the two parallel arrays index by index.
                JSONArray indusArray = new JSONArray(requirementMap.get(gid));
                int len_ = indusArray.length();
                indusNames = new String[len_];
                indusIds = new String[len_];
                for (int i = 0; i < len_; i++) {
                    JSONObject jsonBean = indusArray.getJSONObject(i);
                    indusNames[i] = jsonBean.getString("indus_name");
                    indusIds[i] = jsonBean.getString("indus_id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
