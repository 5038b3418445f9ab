/*
 * Shows one conversation with another user, identified by siteMsg's uid, as a list of chat rows
 * that can be loaded, extended with older pages, sent to, resent and deleted. Each server call
 * carries one of the TYPE_ codes, and onRequestSuccess or onRequestFail switches on that code to
 * reach the matching result handler. A new or resent message is tracked in outgoingMsg or replyMsg
 * until its result gives it a server id or marks it failed. The delete button toggles an edit mode
 * for multi-select removal. A "msg_notify" broadcast and a delayed timer at the bottom of the list
 * each reload page 0.
 */
package com.norreza.weikeparttime.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.MessageDeleteView;
import com.norreza.epwk_lib.util.KeyBoardUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.RKXListView;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.adapter.MessageSiteAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.MessageSiteManager;
import com.norreza.weikeparttime.android.model.SiteMessage;
import com.norreza.weikeparttime.android.model.ChatMessage;
import com.norreza.weikeparttime.android.parse.MessageParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSiteActivity extends BaseAsyncActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RKXListView.RKXListViewListener {
    private RKXListView listView;
    private ImageButton deleteButton, backButton;
    private Button sendButton, cancelButton;
    private EditText contentEdit;
    private MessageSiteAdapter adapter;
    /**
     * The conversation partner. Its uid addresses every list and send request, and its username is
     * the screen title.
     */
    private SiteMessage siteMsg;
    private String contentText;
    /**
     * The rows whose send results are still pending: outgoingMsg is the last new message, replyMsg
     * the last resend.
     */
    private ChatMessage outgoingMsg, replyMsg;
    /**
     * True while rows are being picked for deletion. In this mode a long-press does not open the
     * delete popup, and item clicks toggle selection instead.
     */
    private boolean editMode = false;

    /**
     * Request codes passed with each call and handed back as 'where' to route the answer to the
     * right handler.
     */
    private final int TYPE_LOAD = 1, TYPE_LOAD_MORE = 6, TYPE_SEND = 2,
            TYPE_REPLY = 5, TYPE_DELETE_ALL = 3, TYPE_DELETE_ONE = 4;

    /**
     * Set by a pull-down so the next successful load is prepended as older history instead of
     * replacing the list.
     */
    private boolean refreshing = false;
    /**
     * pageIndex is the last page asked for and is reset to 0 by a full reload. deletePos is the
     * row a long-press delete acts on, read again when the server confirms. sendCount starts at 1
     * so that only the first send gets a time label.
     */
    private int pageIndex, deletePos, sendCount = 1;
    private SharedManager sharedManager;
    /**
     * The pending delayed reload set up in onScroll, kept so that a later scroll event can cancel
     * it.
     */
    private Runnable scrollRunnable;
    private Handler handler = new Handler();

    @Override
    protected int setContentView() {
        return R.layout.layout_message_site;
    }

    /**
     * Reads the partner again from MessageSiteManager rather than from the new intent, points the
     * stored chat uid at it and reloads page 0. The receiver is unregistered before being
     * registered again, so it never stays registered twice.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        siteMsg = MessageSiteManager.getInstance();
        setTitleText(siteMsg.getUsername());
        sharedManager = SharedManager.getInstance(this);
        sharedManager.setChatUid(siteMsg.getUid());
        unregisterReceiver(notifyReceiver);
        registerReceiver(notifyReceiver, new IntentFilter("msg_notify"));
        requestList(siteMsg.getUid(), 0);
    }

    /**
     * Takes the partner from the "siteMsg" extra, falls back to MessageSiteManager, and records
     * its uid as the current chat uid. initView reads siteMsg, so a null partner at that point
     * ends in initView's catch, which closes the screen.
     */
    @Override
    protected void initData(Bundle state) {
        siteMsg = getIntent().getParcelableExtra("siteMsg");
        if (siteMsg == null) {
            siteMsg = MessageSiteManager.getInstance();
        }
        sharedManager = SharedManager.getInstance(this);
        sharedManager.setChatUid(siteMsg.getUid());
        registerReceiver(notifyReceiver, new IntentFilter("msg_notify"));
    }

    /**
     * SharedManager's message state is 1 while this screen is in the foreground. onPause and
     * onDestroy set it back to 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sharedManager.setMsgState(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sharedManager.setMsgState(0);
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        // Any exception while wiring the views or starting the first load shows an error toast and
        // closes the screen.
        try {
            setTitleText(siteMsg.getUsername());
            setR1BtnImage(R.mipmap.del_case);
            listView = (RKXListView) findViewById(R.id.lv_detail_msg_site);
            sendButton = (Button) findViewById(R.id.btn_send_msg_site);
            cancelButton = (Button) findViewById(R.id.btn_cancel_msg_site);
            contentEdit = (EditText) findViewById(R.id.edit_content_msg_site);
            deleteButton = (ImageButton) findViewById(R.id.ib_delete_msg_site);
            backButton = (ImageButton) findViewById(R.id.ib_back_msg_site);
            // Only pull-down refresh is on; it reaches onRefresh, which asks for older pages.
            // Loading from the bottom stays off.
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(false);
            listView.setRKXListViewListener(this);
            sendButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            listView.setOnScrollListener(this);
            adapter = new MessageSiteAdapter(this);
            listView.setAdapter(adapter);
            adapter.setResendListener(new MessageSiteAdapter.ResendListener() {
                @Override
                public void onResend(int arg0) {
                    // Resends the row at the given adapter position as a TYPE_REPLY request and
                    // keeps it in replyMsg for the result.
                    replyMsg = adapter.getMessage(arg0);
                    // Outgoing rows keep their text in the content field (set in onClick), so a
                    // resend reads it back from there.
                    sendMessage(replyMsg.getContent(), siteMsg.getUid(), siteMsg.getUsername(), TYPE_REPLY);
                }
            });
            adapter.setChooseListener(new MessageSiteAdapter.ChooseListener() {
                @Override
                public void onChoose(int arg0) {
                    Intent intent2 = new Intent(MessageSiteActivity.this, ShopDetailActivity.class);
                    // The row is cast to ChatMessage to read its shop id, so the adapter's items
                    // must be ChatMessage.
                    intent2.putExtra("shop_id", ((ChatMessage) adapter.getItem(arg0)).getShopId());
                    startActivity(intent2);
                }
            });
            adapter.setLongClickListener(new MessageSiteAdapter.LongClickListener() {
                @Override
                public void onMessageLongClick(int arg0, View view) {
                    // Kept in a field because both the confirm callback and onDeleteItemResult
                    // read the position later.
                    deletePos = arg0;
                    if (!editMode) {
                        new MessageDeleteView(view, R.layout.layout_delete_msg, MessageSiteActivity.this, new MessageDeleteView.HeadPopCallBack() {
                            @Override
                            public void check_ok() {
                                List<Integer> ids = new ArrayList<Integer>();
                                ids.add(adapter.getMessageId(deletePos));
                                // A row with a server id above 0 is deleted through the server and
                                // removed only when the server confirms. A row whose id is 0 or
                                // less is removed locally at once.
                                if (adapter.getMessageId(deletePos) > 0) {
                                    requestDelete(ids, TYPE_DELETE_ONE, MessageSiteActivity.this.hashCode());
                                } else {
                                    adapter.removeMessage(deletePos);
                                }
                            }
                        });
                    }
                }
            });
            listView.setOnItemClickListener(this);
            requestList(siteMsg.getUid(), pageIndex);
        } catch (Exception e) {
            WKToast.show(this, "数据异常，请重试");
            finish();
        }
    }

    @Override
    public void onRequestSuccess(int where, String result, String url, HttpResult.HttpResultLoadState hrls, String msg) {
        switch (where) {
            // Every finished load, whether started by the user, the broadcast or the scroll timer,
            // also leaves edit mode and clears any selection. setAllSelected(2) is the normal-mode
            // value; entering edit mode uses 0.
            case TYPE_LOAD:
                onListLoaded(result);
                refreshing = false;
                editMode = false;
                backButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                adapter.clearSelected();
                adapter.setAllSelected(2);
                break;
            case TYPE_SEND:
                onSendResult(result);
                break;
            case TYPE_DELETE_ALL:
                onDeleteAllResult(result);
                break;
            case TYPE_DELETE_ONE:
                onDeleteItemResult(result);
                break;
            case TYPE_REPLY:
                onReplyResult(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFail(int where, HttpResult.HttpResultStatus hrs, HttpResult.HttpResultLoadState hrls, String msg) {
        switch (where) {
            case TYPE_LOAD:
                // Ends any pull-down spinner and restores the same normal-mode state that a
                // successful load sets.
                listView.stopRefresh();
                refreshing = false;
                WKToast.show(this, msg);
                editMode = false;
                backButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                adapter.clearSelected();
                adapter.setAllSelected(2);
                break;
            case TYPE_SEND:
                // The pending outgoing row is the one last sent, wherever it now stands.
                outgoingMsg.setSendState(0);
                adapter.notifyDataSetChanged();
                break;
            case TYPE_REPLY:
                // Marks the resent row as failed again and redraws it.
                replyMsg.setSendState(0);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onR1BtnClick() {

    }

    /**
     * Clears the chat uid and state flag, and drops any pending scroll reload so it cannot run
     * after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        sharedManager.setMsgState(0);
        sharedManager.setChatUid(0);
        unregisterReceiver(notifyReceiver);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_msg_site:
                // Result code 150 is returned on both exit paths: this button and onBackPressed.
                setResult(150);
                finish();
                break;
            case R.id.btn_cancel_msg_site:
                cancelButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                editMode = false;
                adapter.clearSelected();
                adapter.setAllSelected(2);
                break;
            case R.id.ib_delete_msg_site:
                KeyBoardUtil.closeKeyBoard(this);
                // The first press enters edit mode with every row at selection state 0. A second
                // press either asks to delete the selected rows or, when none are selected,
                // returns to normal mode.
                if (!editMode) {
                    editMode = true;
                    backButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    adapter.setAllSelected(0);
                } else {
                    // editMode is already false while the dialog is open, so item clicks no longer
                    // toggle selection then.
                    editMode = false;
                    List<Integer> ids = adapter.getSelectedIds();
                    if (ids.size() > 0) {
                        new EpDialog(this, getString(R.string.msg_delete_confirm), getString(R.string.msg_list_delete),
                                getString(R.string.sm_confirm), new EpDialog.CommonDialogListener() {
                            @Override
                            public void ok() {
                                // The selected ids are read again when the user confirms, and the
                                // answer goes to onDeleteAllResult.
                                requestDelete(adapter.getSelectedIds(), TYPE_DELETE_ALL, MessageSiteActivity.this.hashCode());
                            }

                            @Override
                            public void cancel(EpDialog dialog) {
                                backButton.setVisibility(View.VISIBLE);
                                cancelButton.setVisibility(View.GONE);
                                adapter.clearSelected();
                                adapter.setAllSelected(2);
                            }
                        }).show();
                    } else {
                        backButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                        adapter.setAllSelected(2);
                    }
                }
                break;
            case R.id.btn_send_msg_site:
                // getText().toString() never returns null. Only an empty field is rejected; text
                // made only of spaces passes TextUtils.isEmpty and is sent.
                contentText = contentEdit.getText().toString();
                if (null == contentText || TextUtils.isEmpty(contentText)) {
                    WKToast.show(this, getString(R.string.msg_not_null));
                } else {
                    // The outgoing row carries the typed text, the user's own icon and the time
                    // label.
                    outgoingMsg = new ChatMessage();
                    outgoingMsg.setSelectState(2);
                    outgoingMsg.setIsMine(1);
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                    String str = sdf.format(new Date());
                    // Only the first message sent since this screen opened gets the current time
                    // as "MM-dd HH:mm". Later ones get an empty label because sendCount has moved
                    // past 1.
                    if (sendCount == 1) {
                        outgoingMsg.setTimeText(str);
                    } else {
                        outgoingMsg.setTimeText("");
                    }
                    sendCount++;
                    outgoingMsg.setContent(contentText);
                    // Send state 1 is set before sending, and the same value marks a successful
                    // resend; 0 marks a failure.
                    outgoingMsg.setSendState(1);
                    outgoingMsg.setAvatarUrl(SharedManager.getInstance(this).getUser_Icon());
                    adapter.addMessage(outgoingMsg);
                    listView.setSelection(adapter.getCount() + 1);
                    contentEdit.setText("");
                    // The row is added before sending, and the send result addresses it as
                    // outgoingMsg.
                    sendMessage(contentText, siteMsg.getUid(), siteMsg.getUsername(), TYPE_SEND);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each pull-down asks for the next page, so pageIndex goes 0, 1, 2 on successive pulls, and
     * each result is prepended.
     */
    @Override
    public void onRefresh() {
        refreshing = true;
        pageIndex++;
        requestList(siteMsg.getUid(), pageIndex);
    }

    @Override
    public void onLoadMore() {
        WKToast.show(this, "下载");
    }

    @Override
    public void onBackPressed() {
        setResult(150);
        finish();
    }

    /**
     * Page 0 replaces the whole list. Higher pages, which come from onRefresh, are added at the
     * top.
     */
    private void requestList(int uid, int page) {
        ServerApi.msgTalk(uid, page, TYPE_LOAD, hashCode());
    }

    /**
     * Rows are parsed only when status is 1, with the partner's uid and icon passed to the parser.
     * Any other status, or JSON that fails to parse, leaves the list unchanged.
     */
    private void onListLoaded(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int status = json.optInt("status");
            if (status == 1) {
                List<ChatMessage> chatMessages = MessageParser.parseChatList(result, siteMsg.getUid(),
                        siteMsg.getIcon(), this);
                if (refreshing) {
                    refreshing = false;
                    adapter.addMessagesFirst(chatMessages);
                    listView.stopRefresh();
                    // A page shorter than 10 rows is taken as the start of the history, and a
                    // toast says so. For example, 7 rows from page 3 show the toast.
                    if (chatMessages.size() < 10) {
                        WKToast.show(this, getString(R.string.msg_all_get));
                    }
                } else {
                    // With no pull in progress the list is replaced and pageIndex is reset, so the
                    // next pull asks for page 1 again.
                    adapter.replaceMessages(chatMessages);
                    pageIndex = 0;
                    // The target adds the header count to the last adapter index. For example, 20
                    // rows and 1 header scroll to list position 20.
                    listView.smoothScrollToPosition(adapter.getCount() - 1
                            + listView.getHeaderViewsCount());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * title carries the partner's username. type only decides which result handler receives the
     * answer.
     */
    private void sendMessage(String content, int uid, String title, int type) {
        ServerApi.sendMessage(content, uid, title, type, hashCode());
    }

    private void onSendResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int status = json.optInt("status");
            if (status == 1) {
                // "data" carries the server id now given to the sent row. Rows with an id above 0
                // are deleted through the server. A reload in between has replaced that row, so
                // no other row takes the id.
                outgoingMsg.setMsgId(json.optInt("data"));
            } else {
                // A status other than 1 marks the row as failed. A JSON error leaves it in send
                // state 1.
                outgoingMsg.setSendState(0);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
        }
    }

    /**
     * A resend success sets both the server id and send state 1, while a new send's success sets
     * only the id. The list is redrawn in every parsed case.
     */
    private void onReplyResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int status = json.optInt("status");
            if (status == 1) {
                replyMsg.setMsgId(json.optInt("data"));
                replyMsg.setSendState(1);
            } else {
                replyMsg.setSendState(0);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {

        }
    }

    /**
     * Single and bulk deletes use the same call. type decides whether onDeleteItemResult or
     * onDeleteAllResult handles the answer, and hash is this activity's hashCode.
     */
    private void requestDelete(List<Integer> ids, int type, int hash) {
        ServerApi.deleteSystemMsgs(ids, type, hash);
    }

    /**
     * Selected rows leave the adapter only after the server confirms, and removeSelected runs
     * before clearSelected. On failure every row stays, normal mode returns and the server's
     * message is shown.
     */
    private void onDeleteAllResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int status = json.optInt("status");
            if (status == 1) {
                backButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                adapter.setAllSelected(2);
                adapter.removeSelected();
                adapter.clearSelected();
            } else {
                backButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                adapter.clearSelected();
                adapter.setAllSelected(2);
                WKToast.show(this, json.optString("msg"));
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Removes the row at deletePos as it stands when the answer arrives, so the list must not
     * shift between the request and the reply.
     */
    private void onDeleteItemResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int status = json.optInt("status");
            if (status == 1) {
                adapter.removeMessage(deletePos);
            } else {
                WKToast.show(this, json.optString("msg"));
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Any change of scroll state hides the keyboard.
     */
    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
        KeyBoardUtil.closeKeyBoard(this);
    }

    @Override
    public void onScroll(AbsListView arg0, int firstVisible,
                         int visibleCount, int totalCount) {
        // lastVisible is one past the last visible row. With 30 rows, first 22 and 8 visible, it
        // reaches 30, so a page-0 reload is set for 10 s later, and each further event at the
        // bottom pushes it back. Ending at 24 is below 25 (30 - 5) and cancels it; ending between
        // 25 and 29 leaves it pending.
        int lastVisible = firstVisible + visibleCount;
        if (lastVisible >= totalCount) {
            if (scrollRunnable != null)
                handler.removeCallbacks(scrollRunnable);
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    requestList(siteMsg.getUid(), 0);
                }
            };
            // The reload runs only once; scrolling to the bottom again sets up the next one.
            handler.postDelayed(scrollRunnable, 10000);
        } else if (lastVisible < totalCount - 5) {
            if (scrollRunnable != null) {
                handler.removeCallbacks(scrollRunnable);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        KeyBoardUtil.closeKeyBoard(this);
        if (editMode) {
            // The list position is shifted by 2 to get the adapter index, so list position 2
            // toggles the first message.
            adapter.toggleSelect(arg2 - 2);
        }
    }

    /**
     * Any "msg_notify" broadcast replaces siteMsg with the partner held by MessageSiteManager and
     * reloads page 0. It is registered in initData and onNewIntent and unregistered in onDestroy.
     */
    private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            siteMsg = MessageSiteManager.getInstance();
            requestList(siteMsg.getUid(), 0);
        }
    };
}
