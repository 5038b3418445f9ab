/*
 * Shows one paged list of messages, either task or system messages as chosen by the "type" intent
 * extra, and lets the user delete them. Every server call goes through ServerApi with a task id:
 * 100 for loading a page and 101 for deleting. The answers come back to onRequestSuccess and
 * onRequestFail, which branch on that id. Single rows are deleted by swiping, and several rows by
 * an edit mode with checkboxes. Both paths put ids into selectedIds, and deleteAllMode tells
 * onDeleteResult which path started the request.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.SwipeMenuCreatorUtile;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.epwk_lib.widget.WkSwipeRefreshLayout;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenu;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenuListView;
import com.norreza.weikeparttime.android.adapter.MessageAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.MessageItem;
import com.norreza.weikeparttime.android.parse.MessageParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
消息列表
 */
public class MessageListActivity extends BaseAsyncActivity implements View.OnClickListener, WkRelativeLayout.OnReTryListener{
    private MessageAdapter adapter;
    private SwipeMenuListView messageList;//消息列表
    private WkRelativeLayout stateLayout;
    private ImageView backButton;//返回按钮
    private ImageView deleteButton;
    private Button leftButton;//编辑状态下的左标题按钮(取消)
    private Button editButton;
    private TextView titleView;//标题
    /**
     * Read once in initData; any value other than 1 is handled like 0 when building the detail
     * intent.
     */
    private int msgType;//消息类型 0任务 1系统
    /**
     * Set when a swipe delete is confirmed and read back in onDeleteResult to remove that single
     * row.
     */
    private int deletePosition;//侧滑删除的position
    /**
     * Null until edit mode is entered or a swipe delete is confirmed; each of those creates a
     * fresh list, so ids from an earlier session do not carry over.
     */
    private List<String> selectedIds;
    private WkSwipeRefreshLayout refreshLayout;
    private boolean editMode = false;//默认非编辑模式
    /**
     * Zero-based index of the last page shown; reset to 0 by a first load or refresh and only
     * increased after a load-more succeeds.
     */
    private int pageIndex = 0;//默认页数
    /**
     * Integer copies of selectedIds taken when a bulk delete is confirmed, because the adapter
     * removes rows by integer id.
     */
    private List<Integer> deleteIds = new ArrayList<>();
    /**
     * True only between confirming a bulk delete and its result or failure.
     */
    private boolean deleteAllMode = false;
    @Override
    protected int setContentView() {
        return R.layout.layout_message_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //获取消息类型默认0任务消息
        msgType = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(MessageListActivity.this, "");
    }

    @Override
    protected void initView() {
        backButton = (ImageView)findViewById(R.id.back);
        deleteButton = (ImageView)findViewById(R.id.right2);
        leftButton = (Button)findViewById(R.id.left);
        editButton = (Button)findViewById(R.id.right3);
        titleView = (TextView)findViewById(R.id.title);
        backButton.setOnClickListener(this);//返回
        deleteButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        stateLayout = (WkRelativeLayout)findViewById(R.id.messageListRelativeLayout);
        stateLayout.setOnReTryListener(this);
        //列表
        messageList = (SwipeMenuListView)findViewById(R.id.message_List);
        // The adapter gets msgType as well, so rows can be drawn according to the message type.
        adapter = new MessageAdapter(this, msgType);
        messageList.setAdapter(adapter);
        //create and set menu creator
        messageList.setMenuCreator(SwipeMenuCreatorUtile.swipeMenu(
                this, new int[]{R.color.title_color},
                new int[]{R.mipmap.del_icon},  86));
        //listener
        messageList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int pos, SwipeMenu menu, int index) {
                switch (index) {
                    case 0://删除
                        //判断是否是置顶
                        if(adapter.getMessage(pos).getIsTop().equals("1")) {
                            new EpDialog(MessageListActivity.this, getString(R.string.msg_list_zhiding)
                                    , getString(R.string.manuscript_task_tishi_ok), 0, new EpDialog.CommonOneImageDialogListener() {
                                @Override
                                public void ok() {

                                }

                                @Override
                                public void mark_click() {

                                }
                            }).show();
                        }else {
                            new EpDialog(MessageListActivity.this, getString(R.string.msg_delete_confirm)
                                    , getString(R.string.msg_list_delete), getString(R.string.sm_confirm), new EpDialog.CommonDialogListener() {
                                @Override
                                public void ok() {
                                    // A new one-element list is built so the request holds only
                                    // this row's id; deleteAllMode stays false, so the result
                                    // takes the single-row path.
                                    selectedIds = new ArrayList<>();
                                    deletePosition = pos;
                                    showLoadingProgressDialog();
                                    selectedIds.add(String.valueOf(adapter.getMessage(pos).getMsgId()));
                                    ServerApi.deleteMessages(selectedIds, 0, 101, MessageListActivity.this.hashCode());
                                }

                                @Override
                                public void cancel(EpDialog dialog) {

                                }
                            }).show();
                        }
                        break;
                }
                return false;
            }
        });

        //item click事件
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions one higher than adapter indices: a tap at position 3
                // is adapter item 2.
                int index = position - 1;
                // In edit mode a tap toggles the check mark, and selectedIds is kept in step by
                // adding or removing the same id string.
                if(editMode) {//编辑模式下 对勾未勾选 或对勾勾选状态下点击
                    if (adapter.getMessage(index).getIsTop().equals("1")) {
                        return;//置顶消息不可选择删除
                    } else if (!adapter.getMessage(index).isChecked) {
                        adapter.selectItem(index);
                        selectedIds.add(String.valueOf(adapter.getMessage(index).getMsgId()));
                    } else {
                        adapter.deselectItem(index);
                        selectedIds.remove(String.valueOf(adapter.getMessage(index).getMsgId()));
                    }
                }else {
                    Intent intent = new Intent(MessageListActivity.this, MessageTaskSystemActivity.class);
                    intent.putExtra("msg_id", "" + adapter.getMessage(index).getMsgId());
                    intent.putExtra("is_top", "" + adapter.getMessage(index).getIsTop());
                    if (msgType == 0) {
                        intent.putExtra("title", getString(R.string.msg_task));
                    } else {
                        intent.putExtra("title", getString(R.string.msg_system));
                    }
                    // Request code 102 lets onActivityResult reload the list when the detail
                    // screen returns result 150.
                    startActivityForResult(intent, 102);
                }
            }
        });
        //loadmore
        messageList.setOnWkListViewListener(new WkListView.OnWkListViewListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after pageIndex; because pageIndex only advances on success, a
                // failed load-more asks for the same page again.
                loadMessages(msgType, pageIndex + 1, HttpResult.HttpResultLoadState.LOADMORE);
            }
        });
        //滑动刷新
        refreshLayout = (WkSwipeRefreshLayout)findViewById(R.id.msg_refresh);
        // Pull-to-refresh always asks for page 0; pageIndex is reset when the answer arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMessages(msgType, 0, HttpResult.HttpResultLoadState.REFRESH);
            }
        });
        //update title
        updateTitle();
        //load first page data
        loadMessages(msgType, pageIndex, HttpResult.HttpResultLoadState.FISTLOAD);
        //滑动中禁止刷新
        messageList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                refreshLayout.setFocusable(false);
                refreshLayout.setEnabled(false);
            }

            @Override
            public void onSwipeOpen(int position) {
                refreshLayout.setFocusable(false);
                refreshLayout.setEnabled(false);
            }

            @Override
            public void onSwipeOpenEx(int position) {

            }

            @Override
            public void onSwipeClose(int position) {
                refreshLayout.setFocusable(true);
                refreshLayout.setEnabled(true);
            }
        });
    }

    /**
     * For types other than 0 and 1 the title is left as set by the layout.
     */
    private void updateTitle() {
        switch (msgType) {
            case 0:
                titleView.setText(getString(R.string.msg_task));
                break;
            case 1:
                titleView.setText(getString(R.string.msg_system));
                break;
        }
    }

    /**
     * Only a first load switches stateLayout to its loading view; refresh and load-more rely on
     * their own indicators.
     */
    private void loadMessages(int type, int page, HttpResult.HttpResultLoadState state) {
        if(state == HttpResult.HttpResultLoadState.FISTLOAD) {
            stateLayout.loadState();
        }
        ServerApi.messageList(type, page, state, 100, hashCode());
    }
    @Override
    public void onRequestSuccess(int taskId, String result, String url, HttpResult.HttpResultLoadState taskState, String message) {
        switch (taskId) {
            case 100:
                // The response status and msg are read before the list is parsed; on success msg
                // is read as the total count further down.
                int state = JsonUtil.getSatus(result);
                String msg = JsonUtil.getMsg(result);
                List<MessageItem> messages = MessageParser.parseNoticeList(result);
                // A failed status and an empty list are treated alike. On a first load the no-data
                // view is shown; otherwise the indicators stop and a toast appears. The toast
                // carries the server's msg when status is not 1, and the generic network-error
                // text when status is 1 but the list is empty.
                if(state != 1 || messages ==null || messages.size() <= 0) {
                    if(taskState == HttpResult.HttpResultLoadState.FISTLOAD) {
                        stateLayout.loadNoData();
                    }else {
                        messageList.stopLoadMore();
                        refreshLayout.setRefreshing(false);
                        if(state != 1) {
                            WKToast.show(this, msg);
                        }else {
                            WKToast.show(this, getString(R.string.lib_net_errors));
                        }
                    }
                    break;
                }
                // If msg is not a number, totalCount stays -1 and is passed on as is.
                int totalCount = -1;
                try {
                    totalCount = Integer.valueOf(msg);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // A first load clears the edit and check flags on every item, replaces the list
                // and shows the edit button.
                if(taskState == HttpResult.HttpResultLoadState.FISTLOAD) {
                    pageIndex = 0;
                    stateLayout.loadSuccess();
                    for(int i=0;i<messages.size();i++) {//设置默认未编辑状态
                        messages.get(i).isEditMode = false;
                        messages.get(i).isChecked = false;
                    }
                    adapter.replaceItems(messages);
                    editButton.setVisibility(View.VISIBLE);
                } else if(taskState == HttpResult.HttpResultLoadState.REFRESH) {
                    pageIndex = 0;
                    exitEditMode();
                    refreshLayout.setRefreshing(false);
                    adapter.replaceItems(messages);
                }else {
                    // New items get the current mode's flags so appended rows match those already
                    // shown, always unchecked.
                    if(editMode) {
                        for(int i=0;i<messages.size();i++) {//默认编辑模式 未勾选状态
                            messages.get(i).isEditMode = true;
                            messages.get(i).isChecked = false;
                        }
                    }else {
                        for(int i=0;i<messages.size();i++) {//默认非编辑模式 未勾选状态
                            messages.get(i).isEditMode = false;
                            messages.get(i).isChecked = false;
                        }
                    }
                    adapter.addItems(messages);
                    pageIndex += 1;
                }
                messageList.stopLoadMore();
                // Load-more stays enabled depending on how many rows the adapter now holds against
                // totalCount, for example 20 loaded of 45.
                messageList.setLoadEnable(WKStringUtil.canLoadMore(adapter.getCount(), totalCount));
                break;
            case 101:
                onDeleteResult(result);
                break;
        }
    }

    @Override
    public void onRequestFail(int taskId, HttpResult.HttpResultStatus taskStatus, HttpResult.HttpResultLoadState taskState, String result) {
        switch (taskId) {
            case 100:
                // A failed page load stops both indicators; only a first load also shows the fail
                // view, whose retry calls onReTryClick.
                refreshLayout.setRefreshing(false);
                messageList.stopLoadMore();
                if(taskState == HttpResult.HttpResultLoadState.FISTLOAD) {
                    stateLayout.loadFail();
                }
                break;
            case 101:
                // A failed delete clears the pending selection and the bulk flag, so the next
                // delete starts clean.
                dissprogressDialog();
                selectedIds.clear();
                deleteAllMode = false;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                switch (resultCode) {
                    // Result 150 from the detail screen hides the edit button and reloads from
                    // page 0 as a first load, which shows the button again on success.
                    case 150:
                        editButton.setVisibility(View.GONE);
                        loadMessages(msgType, 0, HttpResult.HttpResultLoadState.FISTLOAD);
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 100 is set before super so the caller receives it; the back arrow below sets
        // the same code.
        setResult(100);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                setResult(100);
                finish();
                break;
            case R.id.left://取消
                selectedIds.clear();
                exitEditMode();
                break;
            case R.id.right2://删除
                // With a selection, confirming copies the ids as integers into deleteIds before
                // the request, so the rows can be removed once the server agrees.
                if(selectedIds.size()>0) {
                    new EpDialog(MessageListActivity.this, getString(R.string.msg_delete_confirm)
                            , getString(R.string.msg_list_delete), getString(R.string.sm_confirm), new EpDialog.CommonDialogListener() {
                        @Override
                        public void ok() {
                            deleteAllMode = true;
                            deleteIds.clear();
                            for(String ids: selectedIds) {
                                deleteIds.add(Integer.valueOf(ids));
                            }
                            showLoadingProgressDialog();
                            ServerApi.deleteMessages(selectedIds, 0, 101, MessageListActivity.this.hashCode());
                        }

                        @Override
                        public void cancel(EpDialog dialog) {

                        }
                    }).show();
                }else {//无任何选择退出编辑模式
                    // Tapping delete with nothing selected just leaves edit mode.
                    selectedIds.clear();
                    exitEditMode();
                }
                break;
            case R.id.right3:
                // Swipe menus are turned off while in edit mode, so a single-row delete cannot
                // start during a multi-select. The toolbar swaps back and edit buttons for cancel
                // and delete.
                editMode = true;//编辑模式状态
                selectedIds = new ArrayList<String>();
                adapter.enterSelectMode();
                messageList.menuEnable(false);
                editButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setImageResource(R.drawable.delete_message);
                backButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Undoes the toolbar and adapter changes of entering edit mode; selectedIds is left alone, so
     * callers clear it themselves.
     */
    private void exitEditMode() {
        editMode = false;
        adapter.exitSelectMode();
        messageList.menuEnable(true);
        editButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.GONE);
    }
    /**
     * The progress dialog is closed first, so it closes even when parsing fails. If status is 1, a
     * bulk delete removes the rows by id and leaves edit mode, while a swipe delete removes the
     * row at deletePosition. Any other status resets the bulk flag and shows the server's msg; a
     * JSON error is only printed.
     */
    private void onDeleteResult(String result){
        dissprogressDialog();
        try {
            JSONObject object = new JSONObject(result);
            int status = object.optInt("status");
            if (status == 1) {
                selectedIds.clear();
                if(deleteAllMode) {
                    deleteAllMode = false;
                    adapter.removeItemsByIds(deleteIds);
                    exitEditMode();
                }else {//侧滑单条删除
                    adapter.removeItem(deletePosition);
                }
            }else {
                deleteAllMode = false;
                WKToast.show(this, object.optString("msg"));
            }
        }catch (JSONException e) {
            e.printStackTrace();}
    }

    /**
     * Retry always restarts from page 0 as a first load, which also sets the loading view.
     */
    @Override
    public void onReTryClick() {
        stateLayout.loadState();
        loadMessages(msgType, 0, HttpResult.HttpResultLoadState.FISTLOAD);
    }
}
