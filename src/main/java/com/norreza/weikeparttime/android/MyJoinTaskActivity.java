/*
 * Shows the tasks the user has joined as a paged list, with pull-to-refresh, load-more and a
 * two-level filter popup. Every server call passes a request code, and the result comes back
 * through onRequestSuccess or onRequestFail, which branch on that code: 100 for the list, 101, 102
 * and 115 for task actions, 103 and 104 for hand-in data, 112 for delivery data and 117 to reload
 * one task. Before an action starts, the code stores selectedTaskId and, where needed, taskId,
 * taskMoney and the industry ids; the response handlers and refreshAfterResult read them later.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.ChoiceDataJson;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.model.ChoiceData;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.AssetManagerUtil;
import com.norreza.epwk_lib.util.PopupWindowUtil;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.TaskChoiceView;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.epwk_lib.widget.WkSwipeRefreshLayout;
import com.norreza.weikeparttime.android.adapter.MyJoinTaskAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.parse.CunnarParser;
import com.norreza.weikeparttime.android.parse.TaskParser;
import com.norreza.weikeparttime.android.parse.WorkDetailParser;
import com.norreza.weikeparttime.android.model.BidTaskData;
import com.norreza.weikeparttime.android.model.CunnarInfo;
import com.norreza.weikeparttime.android.model.TaskData;
import com.norreza.weikeparttime.android.model.TaskItem;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;

public class MyJoinTaskActivity extends BaseAsyncActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener,
        WkListView.OnWkListViewListener, WkRelativeLayout.OnReTryListener,
        MyJoinTaskAdapter.JoinTaskListener {
    private LayoutInflater inflater;
    private String taskId,gId;
    private String indusId,indusPid;
    /**
     * pageIndex is the last page loaded. onLoadMore asks for pageIndex + 1, and pageIndex only
     * moves after a successful response. goState is set to 1 or 2 by the list response and read by
     * the go button.
     */
    private int pageIndex = 0,goState;
    private View popupView,noDataView,topView;
    private PopupWindow popupWindow;
    private TaskChoiceView choiceView;
    private ArrayList<ChoiceData> choiceDataList;//筛选数据
    /**
     * choiceIndex is the parent position highlighted in the popup but not yet confirmed.
     * savedChoiceIndex is the confirmed one, and savedChildIndex is the last child position
     * picked.
     */
    private int choiceIndex = 0;
    private int savedChoiceIndex = 0;
    private int savedChildIndex = 0;
    //就是记录筛选框取消时父项选择没有，默认选择第一项
    private boolean choiceConfirmed = false;
    //加载请求时的筛选条件
    private String selectedChoice = "";
    /**
     * Unlike the parent choice, the child choice is written here at once in childChoice rather
     * than staged.
     */
    private String selectedChildChoice = "";
    //筛选框中尚未确认的父项
    private String stagedChoice = "";
    //任务列表适配器
    private MyJoinTaskAdapter adapter;
    //上一次选择的筛选条件
    private String lastChoice = "";
    /**
     * Holds the pair used by the last filtered load, so confirming the same filter again does not
     * send a new request.
     */
    private String lastChildChoice = "";
    //进入详情界面后操作的taskId
    private String selectedTaskId;
    private WkSwipeRefreshLayout refreshLayout;
    private WkListView listView;
    private WkRelativeLayout loadView;
    private Button goButton;
    /**
     * The task's money with any "元" removed, as sent to TaskBidActivity for hand-in.
     */
    private String taskMoney;

    @Override
    protected int setContentView() {
        return R.layout.layout_myjointask;
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new MyJoinTaskAdapter(this,this);
        // The filter popup is inflated from this later, in buildFilterPopup.
        inflater = LayoutInflater.from(this);
    }
    @Override
    protected void singleLogin() {
        PushStarter.initPush(this,"");
    }
    @Override
    protected void initView() {
        setTitleText(getString(R.string.jointask_title));
        setR2BtnImage(R.mipmap.jointask_choice_btn);
        noDataView = findViewById(R.id.nodata);
        goButton = (Button) findViewById(R.id.go_btn);
        goButton.setOnClickListener(this);
        topView = findViewById(R.id.join_top);
        //下拉刷新
        refreshLayout = (WkSwipeRefreshLayout)findViewById(R.id.myjoin_f_refresh);
        loadView = (WkRelativeLayout) findViewById(R.id.loadview);
        //任务列表
        listView = (WkListView) findViewById(R.id.myjointask_list);
        loadView.setOnReTryListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnWkListViewListener(this);
        listView.setOnItemClickListener(this);
        // The first load asks for page 0 with the empty starting filter strings.
        loadTasks(pageIndex, HttpResult.HttpResultLoadState.FISTLOAD, selectedChoice, selectedChildChoice);
        listView.setAdapter(adapter);
    }
    /**
     * Builds the filter popup on the first tap of the filter button. Parent taps are staged, and
     * only a child click commits them and may reload the list. Closing the popup any other way
     * rolls the staged parent back.
     */
    public void buildFilterPopup(){
        popupView = inflater.inflate(R.layout.layout_pop_joinchoice,null);
        popupWindow = PopupWindowUtil.getPopupWindow(this,popupView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Runs on every dismiss, including the one in childClick. There, savedChoiceIndex and
            // selectedChoice were already updated, so this restores the committed state rather
            // than undoing it. If nothing was ever confirmed, the first parent is highlighted
            // again and its children are shown with no child picked.
            @Override public void onDismiss() {
                choiceIndex = savedChoiceIndex;
                stagedChoice = selectedChoice;
                if (!choiceConfirmed) {
                    choiceView.setTrue(0);
                    choiceView.setChildView(choiceDataList.get(0).getChildChoiceData(), true, -1);
                } else {
                    choiceView.setTrue(savedChoiceIndex);
                    choiceView.setChildView(choiceDataList.get(savedChoiceIndex).getChildChoiceData(), false, savedChildIndex);
                }
            }
        });
        choiceView = (TaskChoiceView) popupView.findViewById(R.id.task_choiceView);
        AssetManagerUtil am = AssetManagerUtil.getInstance(this);
        String jsonStr=am.openFile("jointaskchoice.txt");
        // Filter options come from a bundled asset file instead of the server.
        choiceDataList = ChoiceDataJson.myJoinTaskChoiceData(jsonStr);
        if (null != choiceDataList) {
            choiceView.setData(choiceDataList, choiceDataList.get(0).getChildChoiceData());
        }
        //筛选中的接口
        choiceView.setOnChoiceListener(new TaskChoiceView.OnChoiceListener() {
            // Highlights a parent and shows its children with none picked (-1), without changing
            // the filter used for requests.
            @Override public void faterChoice(String text, int position) {
                choiceIndex = position;
                stagedChoice = text;
                choiceView.setChildView(choiceDataList.get(position).getChildChoiceData(), false, -1);
            }
            @Override public void childChoice(String text, int position) {
                savedChildIndex = position;
                selectedChildChoice = text;
            }

            // Commits the staged parent and reloads from page 0 as a first load, but only if the
            // parent or child text differs from the last load. For example, picking the same
            // parent and child twice sends one request.
            @Override public void childClick(int position) {
                choiceConfirmed = true;
                savedChoiceIndex = choiceIndex;
                selectedChoice = stagedChoice;
                popupWindow.dismiss();
                if (!lastChoice.equals(selectedChoice) || !lastChildChoice.equals(selectedChildChoice)) {
                    lastChoice = selectedChoice;
                    lastChildChoice = selectedChildChoice;
                    loadTasks(0, HttpResult.HttpResultLoadState.FISTLOAD, selectedChoice, selectedChildChoice);
                }
            }
        });
        //点击筛选背景关闭弹窗
        popupView.findViewById(R.id.jointask_choice_bg).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                popupWindow.dismiss();
            }});
        //点击筛选底部关闭弹窗
        popupView.findViewById(R.id.jointask_choice_bottom).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                popupWindow.dismiss();
            }});
    }

    //请求接口加载任务列表
    private void loadTasks(int pageIndex, HttpResult.HttpResultLoadState loadstate, String selectedRemain, String selectedState) {
        // Only a first load puts loadView in its loading state; refresh and load-more show their
        // own indicators.
        if (loadstate == HttpResult.HttpResultLoadState.FISTLOAD) {
            loadView.loadState();
        }
        // Every request hides the no-data screen and shows loadView again, undoing the switch made
        // for the "-1" and "0" responses.
        noDataView.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        // Request code 100 is handled by case 100 of onRequestSuccess and onRequestFail.
        ServerApi.bidList(pageIndex, selectedRemain, selectedState,loadstate, 100, hashCode());
    }
    //打开任务详情
    private void openTaskDetail(int position) {
        // Records the task so that a result of 200 from the detail screen (request 116) reloads
        // just this row.
        TaskItem item = adapter.getTask(position);
        selectedTaskId = item.getId();
        Intent intent = new Intent(this, TaskDetailActivity.class);
        intent.putExtra("taskid",item.getId());
        intent.putExtra("flag",1);
        startActivityForResult(intent,116);
    }
    /**
     * 请求成功时回调
     */
    @Override
    public void onRequestSuccess(int requestCode, String status, String data, HttpResult.HttpResultLoadState state, String url) {
        // i is the response status and msg its message. For the list, msg also carries the total
        // count.
        int i = JsonUtil.getSatus(status);
        String msg = JsonUtil.getMsg(status);
        ArrayList<TaskItem> tasks;
        switch (requestCode) {
            case 100:
                tasks = TaskParser.parseTaskListWithWork(status);
                if (i == 1 && tasks != null && tasks.size() > 0) {
                    // count stays -1 when msg is not a number, and it is then passed as-is to
                    // canLoadMore.
                    int count = -1;
                    try {
                        count = Integer.valueOf(msg);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // First load and refresh replace the rows and reset pageIndex to 0. Load-more
                    // appends and increments it. A failed load-more leaves pageIndex unchanged, so
                    // the next attempt asks for the same page.
                    if (state == HttpResult.HttpResultLoadState.FISTLOAD) {
                        pageIndex = 0;
                        loadView.loadSuccess();
                        adapter.setTasks(tasks);
                        listView.setSelection(0);
                    } else if (state == HttpResult.HttpResultLoadState.REFRESH) {
                        pageIndex = 0;
                        refreshLayout.setRefreshing(false);
                        adapter.setTasks(tasks);
                    } else if (state == HttpResult.HttpResultLoadState.LOADMORE) {
                        adapter.addTasks(tasks);
                        pageIndex++;
                    }
                    listView.stopLoadMore();
                    // Load-more is enabled from the rows now shown against the total from msg.
                    listView.setLoadEnable(WKStringUtil.canLoadMore(adapter.getCount(), count));
                } else {
                    //设置显示
                    if (state == HttpResult.HttpResultLoadState.FISTLOAD) {
                        loadView.loadNoData();
                    } else {
                        listView.stopLoadMore();
                        refreshLayout.setRefreshing(false);
                        if (i != 1) {
                            WKToast.show(this, msg);
                        } else {
                            WKToast.show(this, getString(R.string.lib_net_errors));
                        }
                    }
                    // Checked for every load state. "-1" shows the no-data screen with a button to
                    // SkillLabelActivity (goState 2). "0" shows it with a button that returns
                    // result 1002 (goState 1).
                    if(msg.equals("-1")){
                        loadView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        goState = 2;
                        goButton.setText(getString(R.string.go_jnsetting));
                    }else if(msg.equals("0")){
                        loadView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        goState  = 1;
                        goButton.setText(getString(R.string.go_tasklist));
                    }
                }
                break;
            case 101:
                //拒绝任务成功后
                dissprogressDialog();
                if (i == 1) {
                    // On success, refreshes just the row in selectedTaskId, not the whole list.
                    refreshAfterResult();
                } else {
                    WKToast.show(this, msg);
                }

                break;
            case 102:
                //接受任务成功后
                dissprogressDialog();
                if(i == 1){
                    refreshAfterResult();
                }else{
                    WKToast.show(this, msg);
                }
                break;
            case 103:
                //点击交任务按钮的
                dissprogressDialog();
                if (i == 1) {
                    // Uses the taskId and taskMoney stored by onOkClick case 5. task_mark 1 marks
                    // a first hand-in, against 2 in case 104. A result of 131 from TaskBidActivity
                    // triggers a row reload.
                    BidTaskData updatedBid = WorkDetailParser.parseBidWorkDetail(status);
                    Intent intent = new Intent();
                    intent.putExtra("task_id", taskId);
                    intent.putExtra("task_money", taskMoney);
                    intent.putExtra("task_mark", 1);
                    intent.putExtra("task_datas", updatedBid);
                    intent.setClass(this, TaskBidActivity.class);
                    startActivityForResult(intent, 131);
                } else {
                    WKToast.show(this, msg);
                }
                break;
            case 104:
                //续交
                dissprogressDialog();
                if (i == 1) {
                    BidTaskData updatedBid = WorkDetailParser.parseBidWorkDetail(status);
                    Intent intent = new Intent();
                    intent.putExtra("task_id", taskId);
                    intent.putExtra("task_money", taskMoney);
                    intent.putExtra("task_mark", 2);
                    intent.putExtra("task_datas", updatedBid);
                    intent.setClass(this, TaskBidActivity.class);
                    startActivityForResult(intent, 131);
                } else {
                    WKToast.show(this, msg);
                }
                break;
            case 112:
                //稿件投放
                dissprogressDialog();
                if (i == 1) {
                    // Builds the delivery screen from the fields stored in onOkClick case 2.
                    TaskData taskData = CunnarParser.parseWorkPrice(status);
                    CunnarInfo cunnarInfo = CunnarParser.parseCunnar(status);
                    Intent intent = new Intent();
                    intent.putExtra("task_id", taskId);
                    intent.putExtra("task_datas", taskData);
                    intent.putExtra("buttonname", getString(R.string.manuscript_task_jg_restart));
                    intent.putExtra("cunnar", cunnarInfo);
                    intent.putExtra("indus_id", indusId);
                    intent.putExtra("model_id", "1");
                    intent.putExtra("g_id",gId);
                    intent.putExtra("indus_pid", indusPid);
                    // Tasks with indusId "1124" or indusPid "61" go to AdCaseActivity; all others
                    // go to TaskDeliveryActivity. A result of 141 reloads the row.
                    if (indusId.equals("1124") || indusPid.equals("61")) {
                        intent.setClass(this, AdCaseActivity.class);
                    } else {
                        intent.setClass(this, TaskDeliveryActivity.class);
                    }
                    startActivityForResult(intent, 141);
                } else {
                    WKToast.show(this, msg);
                }
                break;
            case 115:
                //点击确认投放按钮回调
                dissprogressDialog();
                if (i == 1) {
                    refreshAfterResult();
                } else {
                    WKToast.show(this, msg);
                }
                break;
            case 117:
                //加载后刷新
                if (i == 1) {
                    // Swaps in the freshly parsed item for the row with selectedTaskId. A non-1
                    // status or a failed request is ignored without any message.
                    TaskItem updatedItem = TaskParser.parseTask(status);
                    adapter.updateTask(selectedTaskId, updatedItem);
                }
                break;
            default:
                break;
        }

    }
    //请求失败回调超函数
    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus status,
                              HttpResult.HttpResultLoadState type, String result) {
        // The progress dialog is closed for every failed request before branching on the code.
        dissprogressDialog();
        switch (requestCode) {
            case 100:
                listView.stopLoadMore();
                refreshLayout.setRefreshing(false);
                // Only a failed first load shows loadView's network error, whose retry calls
                // onReTryClick. Refresh and load-more failures only show a toast.
                if (type == HttpResult.HttpResultLoadState.FISTLOAD) {
                    loadView.loadNetError();
                } else {
                    WKToast.show(this, result);
                }
                break;
            case 103:
                //交任务失败回调
                dissprogressDialog();
                WKToast.show(this, result);
                break;
            case 104:
                //续交失败回调
                dissprogressDialog();
                WKToast.show(this, result);
                break;
            case 112:
                //投放失败回调
                dissprogressDialog();
                WKToast.show(this, result);
                break;
            default:
                break;
        }
    }
    //右上角筛选按钮
    @Override
    protected void onR2BtnClick() {
        // The popup and its filter data are created only on the first tap.
        if (popupWindow == null) {
            buildFilterPopup();
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(topView);
        }
    }
    //加载失败时重试回调函数
    @Override
    public void onReTryClick() {
        // Restarts from page 0 with the committed filter.
        loadTasks(0, HttpResult.HttpResultLoadState.FISTLOAD, selectedChoice, selectedChildChoice);
    }
    //加载更多回调
    @Override
    public void onLoadMore() {
        loadTasks(pageIndex + 1, HttpResult.HttpResultLoadState.LOADMORE, selectedChoice,
                selectedChildChoice);
    }
    //有回调时刷新接口
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each screen started for a result has its own success code that reloads the row for
        // selectedTaskId: 116 with 200, 131 with 131, 141 with 141 and 10001 with 100. Any other
        // result is ignored.
        switch (requestCode) {
            case 116:
                switch (resultCode) {
                    case 200:
                        refreshAfterResult();
                        break;
                    default:
                        break;
                }
                break;
            case 131:
                switch (resultCode) {
                    case 131:
                        refreshAfterResult();
                        break;
                    default:
                        break;
                }
                break;
            case 141:
                switch (resultCode) {
                    case 141:
                        refreshAfterResult();
                        break;
                    default:
                        break;
                }
                break;
            case 10001:
                switch (resultCode) {
                    case 100:
                        refreshAfterResult();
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
     * Request 117 reloads one task. This relies on selectedTaskId being set before the screen or
     * action that leads here, which openTaskDetail, onCancelClick and onOkClick all do.
     */
    private void refreshAfterResult() {//加载后刷新
        ServerApi.bidOne(selectedTaskId, 117, hashCode());
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list click position is shifted down by one before indexing the adapter, while
        // adapter button callbacks pass adapter positions directly.
        openTaskDetail(position - 1);
    }
    @Override
    public void onCancelClick(int position, int buttonAction) {
        // Set before the action so that a later reload through request 117 targets this row.
        selectedTaskId = adapter.getTask(position).getId();
        switch (buttonAction) {
            case 10:
                //拒绝任务
                showLoadingProgressDialog();
                ServerApi.refuseTask(adapter.getTask(position).getId(), 101, hashCode());
                break;
            case 12:
                //查看详情
                openTaskDetail(position);
                break;
        }
    }
    @Override
    public void onOkClick(int position, int buttonAction) {
        selectedTaskId = adapter.getTask(position).getId();
        switch (buttonAction) {
            case 2://稿件任务隐藏权限
                showLoadingProgressDialog();
                // The 112 response reads taskId, indusId, indusPid and gId, all stored here with
                // the request.
                ServerApi.workHidePrivilege(adapter.getTask(position).getId(), 112, hashCode());
                taskId = adapter.getTask(position).getId();
                indusId = adapter.getTask(position).getIndusId();
                indusPid = adapter.getTask(position).getIndusPid();
                gId = adapter.getTask(position).getGId();
                break;
            case 5://交任务接口
                showLoadingProgressDialog();
                taskId = adapter.getTask(position).getId();
                taskMoney = adapter.getTask(position).getMoney();
                // Removes the currency character, so "50元" is passed on as "50".
                if(taskMoney.contains("元")){
                    taskMoney = taskMoney.replace("元","");
                }
                ServerApi.workHandInfo(taskId, 103, hashCode());
                break;
            case 6: //续交
                showLoadingProgressDialog();
                taskId = adapter.getTask(position).getId();
                taskMoney = adapter.getTask(position).getMoney();
                if(taskMoney.contains("元")){
                    taskMoney = taskMoney.replace("元","");
                }
                ServerApi.workHandInfo(taskId, 104, hashCode());
                break;
            // Opens the evaluation screen directly without a request; a result of 100 from request
            // 10001 reloads the row.
            case 8://评价接口
                Intent intent=new Intent();
                intent.putExtra("task_id", adapter.getTask(position).getId());
                intent.setClass(this, EvaluateActivity.class);
                startActivityForResult(intent, 10001);
                break;
            case 9://接受任务
                showLoadingProgressDialog();
                ServerApi.acceptTask(adapter.getTask(position).getId(), 102, hashCode());
                break;
            case 11://点击确认投放按钮接口
                showLoadingProgressDialog();
                ServerApi.workComplete(adapter.getTask(position).getId(), 115, hashCode());
                break;
        }
    }

    @Override
    public void onRefresh(){
        // Reloads page 0 with the committed filter; a success then resets pageIndex.
        loadTasks(0, HttpResult.HttpResultLoadState.REFRESH, selectedChoice, selectedChildChoice);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.go_btn:
                // goState is only set by the "-1" and "0" list responses. Before either, it is 0
                // and the button does nothing.
                switch (goState){
                    case 1:
                        setResult(1002);
                        finish();
                        break;
                    case 2:
                        startActivity(new Intent(this,SkillLabelActivity.class));
                        finish();
                        break;
                }
                break;
        }
    }
}
