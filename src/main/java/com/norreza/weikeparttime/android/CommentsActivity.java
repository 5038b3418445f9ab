/*
 * Shows the comment list for one task or manuscript and lets the user post, reply to, delete and
 * copy comments. Paging, posting and deleting all go through ServerApi calls tagged 100, 101 and
 * 102; onRequestSuccess and onRequestFail branch on that tag. Taps on list rows or adapter
 * callbacks store the target in shared fields: selectedComment, commentId, selectedPosition,
 * parentPosition, replyPosition, replyToId and clickMode. The two lazily built popups and the
 * later server result read those fields. loadedCount, positionOffset and positionMap keep the list
 * offsets and stored positions in step as comments are added and removed locally. On back, the
 * running comment total is returned to the caller.
 */
package com.norreza.weikeparttime.android;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.listener.OnDelListener;
import com.norreza.epwk_lib.net.HttpResult.HttpResultLoadState;
import com.norreza.epwk_lib.net.HttpResult.HttpResultStatus;
import com.norreza.epwk_lib.popup.CommentDelPopupWindow;
import com.norreza.epwk_lib.util.KeyBoardUtil;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.epwk_lib.widget.WkSwipeRefreshLayout;
import com.norreza.weikeparttime.android.adapter.CommentsAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.Comment;
import com.norreza.weikeparttime.android.parse.CommentParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentsActivity extends BaseAsyncActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        WkListView.OnWkListViewListener,
        WkRelativeLayout.OnReTryListener,
        CommentsAdapter.CommentListener {

    private WkRelativeLayout loadView;
    private WkSwipeRefreshLayout refreshView;
    private WkListView listView;
    private RelativeLayout replyPanel;
    private LinearLayout sendPanel;
    private EditText inputEdit;
    private Button sendBtn;

    /**
     * Chosen in initView from commentType; it stays null for any type other than 0, 1 or 2.
     */
    private String delTitle;

    private CommentsAdapter adapter;
    /**
     * Parsed from the msg field of a list response, or -1 when that text is not a number. Raised
     * on each post and lowered on each top-level delete.
     */
    private int totalCount;//总评论数

    private CommentDelPopupWindow replyPopup;
    private CommentDelPopupWindow delPopup;
    private SharedManager sharedManager;

    /**
     * Index of the last page that loaded successfully. It is reset to 0 by a first load or refresh
     * and raised only by a successful load-more, so a failed load-more asks for the same page
     * again.
     */
    private int pageIndex = 0;
    /**
     * Selects the titles in initView and is sent with every request. It comes from the "type"
     * extra, default 0, or from the saved state.
     */
    private int commentType = -1;
    private String content;

    private String taskId, manuscriptId;
    private Comment selectedComment;
    /**
     * -1 means no top-level comment is selected; set by onItemClick and onCommentClick.
     */
    private int selectedPosition = -1;
    /**
     * Index of the top-level comment whose replies are targeted by addReply or removeReply.
     */
    private int parentPosition = -1;
    private int replyPosition = -1;
    /**
     * Position removed from positionMap after a post succeeds; -1 when no reply is pending.
     */
    private int pendingPosition = -1;

    private String commentId;
    /**
     * An empty replyToId marks the next post as a top-level comment rather than a reply.
     */
    private String replyToId = "", replyToName = "";
    /**
     * Number of comments prepended locally since the last refresh. It is added to the list offset
     * so later pages do not repeat them.
     */
    private int loadedCount = 0;
    private String loginTip;//登陆提示


    /**
     * 1 means the last delete target is a top-level comment at selectedPosition; 2 means a reply
     * at parentPosition/replyPosition.
     */
    private int clickMode;

    private HashMap<Integer, String> positionMap;
    /**
     * +1 after a post or -1 after a delete; remapPositions applies it once and resets it to 0.
     */
    private int positionOffset = 0;

    @Override
    protected int setContentView() {
        return R.layout.layout_comments;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A recreated activity restores the same three values that onSaveInstanceState writes, so
        // the request parameters survive rotation or process death.
        if (savedInstanceState == null) {
            commentType = getIntent().getIntExtra("type", 0);
            taskId = getIntent().getStringExtra("taskId");
            manuscriptId = getIntent().getStringExtra("manuscriptId");
        } else {
            commentType = savedInstanceState.getInt("type");
            taskId = savedInstanceState.getString("taskId");
            manuscriptId = savedInstanceState.getString("manuscriptId");
        }
        // The adapter exists before initView runs, because initView binds it to the list and
        // starts the first load.
        adapter = new CommentsAdapter(this);
        adapter.setListener(this);
        sharedManager = SharedManager.getInstance(this);
        positionMap = new HashMap<>();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", commentType);
        outState.putString("taskId", taskId);
        outState.putString("manuscriptId", manuscriptId);
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        String title = "";
        // Type 0 uses the task titles. Types 1 and 2 share the same delete title and differ only
        // in the screen title.
        switch (commentType) {
            case 0:
                title = getString(R.string.comments_task_title);
                delTitle = getString(R.string.comments_del_ly_title);
                break;
            case 1:
                title = getString(R.string.comments_gj_title);
                delTitle = getString(R.string.comments_del_gj_title);
                break;
            case 2:
                title = getString(R.string.comments_pj_title);
                delTitle = getString(R.string.comments_del_gj_title);
                break;
        }
        setTitleText(title);
        loadView = (WkRelativeLayout) findViewById(R.id.loadView);
        replyPanel = (RelativeLayout) findViewById(R.id.rl_hide_comment);
        replyPanel.setOnClickListener(this);
        refreshView = (WkSwipeRefreshLayout) findViewById(R.id.refreshView);
        listView = (WkListView) findViewById(R.id.commentsListview);
        sendPanel = (LinearLayout) findViewById(R.id.comments_sentLin);
        inputEdit = (EditText) findViewById(R.id.commentsTV);
        inputEdit.setOnClickListener(this);
        // The reply panel is shown exactly while the input has focus, so tapping the panel
        // (rl_hide_comment) can clear the reply target.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {//获得焦点
                    replyPanel.setVisibility(View.VISIBLE);
                } else {
                    replyPanel.setVisibility(View.GONE);
                }
            }
        });
        sendBtn = (Button) findViewById(R.id.comments_send_btn);
        sendBtn.setOnClickListener(this);
        listView.setAdapter(adapter);
        // Load-more stays off until the first page returns and canLoadMore decides.
        listView.stopLoadMore();
        listView.setLoadEnable(false);
        loadView.setOnReTryListener(this);
        listView.setOnWkListViewListener(this);
        listView.setOnItemClickListener(this);
        refreshView.setOnRefreshListener(this);
        // The send panel stays hidden until the first load returns with data or an empty result; a
        // failed first load keeps it hidden.
        sendPanel.setVisibility(View.GONE);
        loadComments(pageIndex, HttpResultLoadState.FISTLOAD);
        inputEdit.setHint(getString(R.string.comments_send_hint_null));
    }

    private void loadComments(int page, HttpResultLoadState loadState) {
        // Only a first load shows the full-screen loading state; refresh and load-more use their
        // own indicators.
        if (loadState == HttpResultLoadState.FISTLOAD) {
            loadView.loadState();
        }
        // The offset passed is loadedCount plus ten per page: with 2 local posts and page 3 it is
        // 2 + 30 = 32. The result arrives back under type 100.
        ServerApi.commentList(commentType, taskId, manuscriptId, loadedCount + page * 10, loadState, 100, hashCode());
    }

    private void sendComment() {

        content = inputEdit.getText().toString();
        // An empty input only shows a toast and sends nothing; the text is kept in content for the
        // request.
        if (content.equals("")) {
            WKToast.show(this, getString(R.string.content_null));
        } else {
            showLoadingProgressDialog();
            // Sends the current replyToId/replyToName, so a reply target chosen earlier is still
            // in effect here.
            ServerApi.postComment(taskId, manuscriptId, content, replyToId, replyToName, commentType, 101, hashCode());
        }
    }

    // After a post: no reply target, an empty input and the plain hint
    private void clearReplyTarget() {
        pendingPosition = -1;
        replyToId = "";
        replyToName = "";
        replyPosition = -1;
        parentPosition = -1;
        inputEdit.setHint(getString(R.string.comments_send_hint_null));
        inputEdit.setText("");
    }

    // Shifts the stored positions by positionOffset after an item was added or removed
    private void remapPositions() {
        // Each key is moved by positionOffset, for example {3:"a", 5:"b"} with offset 1 becomes
        // {4:"a", 6:"b"}. A fresh map avoids overwriting keys while iterating.
        HashMap<Integer, String> tMap = new HashMap<>();
        for (Map.Entry<Integer, String> entry : positionMap.entrySet()) {
            int oldKey = entry.getKey();
            String value = entry.getValue();
            int newKey = oldKey + positionOffset;
            tMap.put(newKey, value);
        }
        // The offset is consumed once, so a later remap with no new add or delete leaves keys
        // unchanged.
        positionOffset = 0;
        positionMap.clear();
        positionMap.putAll(tMap);
        tMap.clear();
    }

    @Override
    public void onRequestSuccess(int type, String result, String totalPage, HttpResultLoadState loadType, String tag) {
        // status 1 means success. The msg text is reused below as the total count for lists and as
        // the toast text for posts and deletes.
        int status = JsonUtil.getSatus(result);
        String statusStr = JsonUtil.getMsg(result);
        // The progress dialog is dismissed first for every request type, including list loads that
        // never showed one.
        dissprogressDialog();
        int loadPageSize;
        int totalCount;
        switch (type) {
            case 100:
                ArrayList<Comment> mDatas = CommentParser.parseComments(result);
                // A successful status with an empty or unparsable list goes to the no-data branch
                // below.
                if (status == 1 && mDatas != null && mDatas.size() > 0) {
                    try {
                        // For lists, the msg field carries the total count; "25" gives 25, and
                        // non-numeric text gives -1.
                        totalCount = Integer.valueOf(statusStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        totalCount = -1;
                    }
                    this.totalCount = totalCount;
                    // A first load or refresh replaces the list and restarts paging at 0;
                    // load-more appends and advances pageIndex.
                    if (loadType == HttpResultLoadState.FISTLOAD) {
                        sendPanel.setVisibility(View.VISIBLE);
                        adapter.setComments(mDatas);
                        loadView.loadSuccess();
                        pageIndex = 0;
                    } else if (loadType == HttpResultLoadState.REFRESH) {
                        refreshView.setRefreshing(false);
                        adapter.setComments(mDatas);
                        pageIndex = 0;
                    } else {
                        adapter.addComments(mDatas);
                        pageIndex++;
                    }
                    listView.stopLoadMore();
                    loadPageSize = adapter.getCount();
                    // Further loading depends on how many rows the adapter now holds compared with
                    // the server total.
                    listView.setLoadEnable(WKStringUtil.canLoadMore(loadPageSize, totalCount));

                } else {
                    // A first load with no rows shows the empty state and still opens the send
                    // panel, so the first comment can be posted.
                    if (loadType == HttpResultLoadState.FISTLOAD) {
                        sendPanel.setVisibility(View.VISIBLE);
                        loadView.loadNoData(getString(R.string.manuscript_nodata));
                    } else {
                        listView.stopLoadMore();
                        refreshView.setRefreshing(false);
                        // A failed status shows the server message; a success with no rows shows a
                        // generic network error.
                        if (status != 1) {
                            WKToast.show(this, statusStr);
                        } else {
                            WKToast.show(this, getString(R.string.lib_net_errors));
                        }
                    }
                }
                break;
            case 101:
                if (status == 1) {
                    try {
                        loadView.loadSuccess();
                        WKToast.show(this, statusStr);
                        // loadedCount, raised below for a top-level comment, pushes the next page
                        // offset past it. totalCount is the number handed back to the caller on back.
                        this.totalCount++;
                        // The new comment is parsed from the data field. A JSON error lands in the
                        // catch below after the toast and the count increase have already
                        // happened.
                        Comment comment = CommentParser.parseComment(new JSONObject(result).getString("data"));
                        // replyToId stays empty unless a reply was chosen. A post with no reply
                        // target is prepended as a top-level comment; otherwise it is appended to
                        // the replies of parentPosition.
                        if (replyToId.equals("")) {
                            adapter.prependComment(comment);
                            loadedCount++;
                        } else {
                            adapter.addReply(parentPosition, comment);
                        }
                        // Uses pendingPosition before clearReplyTarget resets it to -1, and sets
                        // positionOffset before the remap that consumes it.
                        positionMap.remove(pendingPosition);
                        positionOffset = 1;
                        clearReplyTarget();
                        remapPositions();

                    } catch (Exception e) {
                        e.printStackTrace();
                        WKToast.show(this, getString(R.string.lib_net_errors));
                        clearReplyTarget();
                    }
                } else if (status == -1) {
                    sharedManager.set_Auth_mobile(0);
                    WKToast.show(this, getString(R.string.comments_phone_acc));
                    startActivity(new Intent(this, PhoneAuthenticationActivity.class));
                } else {
                    WKToast.show(this, statusStr);
                }
                break;
            case 102:
                WKToast.show(this, statusStr);
                if (status == 1) {
                    // onCommentClick sets clickMode 1 for a top-level comment, and the reply
                    // handlers set 2. onItemClick sets 1.
                    if (clickMode == 1) {
                        // The removed row shifts later positions down by one, and the offset of
                        // the next page shrinks by one to match.
                        if (selectedPosition != -1) {
                            adapter.removeComment(selectedPosition);
                            selectedPosition = -1;
                            positionOffset = -1;
                            loadedCount--;
                            this.totalCount--;
                            remapPositions();
                            // Deleting the last visible comment switches to the empty state.
                            if (adapter.getCount() == 0) {
                                loadView.loadNoData(getString(R.string.manuscript_nodata));
                            }
                        }
                    } else {
                        // Reply deletes leave the counts and offsets alone; only the reply inside
                        // its parent is removed.
                        adapter.removeReply(parentPosition, replyPosition);
                        parentPosition = -1;
                        replyPosition = -1;
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int type, HttpResultStatus status, HttpResultLoadState loadType, String tag) {
        dissprogressDialog();
        switch (type) {
            case 100:
                // Only a failed first load replaces the screen with the retry view; later failures
                // toast the text passed in tag.
                if (loadType == HttpResultLoadState.FISTLOAD) {
                    sendPanel.setVisibility(View.GONE);
                    loadView.loadNetError();
                    pageIndex = 0;
                } else {
                    listView.stopLoadMore();
                    refreshView.setRefreshing(false);
                    WKToast.show(this, tag);
                }
                break;
            case 101:
                WKToast.show(this, tag);
                break;
            case 102:
                WKToast.show(this, tag);
                break;
        }
    }

    //点击返回键
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Result code 10 carries the current total under "num"; -1 is returned if the count was
        // never parsed.
        intent.putExtra("num", totalCount);
        setResult(10, intent);
        super.onBackPressed();
    }

    @Override
    public void onReTryClick() {
        // Retries as a first load. pageIndex is 0 after a failed first load, so the offset is
        // loadedCount.
        loadComments(pageIndex, HttpResultLoadState.FISTLOAD);
    }

    @Override
    public void onRefresh() {
        // A refresh reloads from offset 0, so the local counters and stored positions start over.
        positionMap.clear();
        loadedCount = 0;
        loadComments(0, HttpResultLoadState.REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one that loaded successfully.
        loadComments(pageIndex + 1, HttpResultLoadState.LOADMORE);
    }

    //点击评论
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list position includes header rows; subtracting them gives the adapter index.
        selectedComment = adapter.getCommentAt(i - listView.getHeaderViewsCount());
        selectedPosition = i - listView.getHeaderViewsCount();
        clickMode = 1;
        commentId = selectedComment.getCommentId();
        // The user's own comments get the delete/copy popup; other users' comments get the
        // reply/copy popup.
        if (selectedComment.getUserId().equals(sharedManager.getUser_Id())) {
            // Built once and reused; its listener reads commentId and the other fields when
            // tapped, so the values set just before show() are the ones used.
            if (delPopup == null) {
                delPopup = new CommentDelPopupWindow(this, getString(R.string.lib_del), getString(R.string.lib_copy), new OnDelListener() {
                    @Override
                    public void onDelClick() {
                        showLoadingProgressDialog();
                        ServerApi.deleteComment(taskId, commentId, manuscriptId, commentType, 102, CommentsActivity.this.hashCode());
                    }

                    @Override
                    public void onCopyClick() {
                        copyComment();
                    }
                });
            }
            delPopup.show();
        } else {
            // Recorded so a reply posted from here is added under this comment.
            parentPosition = selectedPosition;
            if (replyPopup == null) {
                replyPopup = new CommentDelPopupWindow(this, getString(R.string.lib_reply), getString(R.string.lib_copy), new OnDelListener() {
                    @Override
                    public void onDelClick() {
                        // Arms a reply: the next sendComment carries this id and name, and the
                        // hint shows whose comment is being answered.
                        replyToId = selectedComment.getCommentId();
                        replyToName = selectedComment.getUserName();
                        pendingPosition = selectedPosition;
                        inputEdit.setFocusable(true);
                        inputEdit.setFocusableInTouchMode(true);
                        inputEdit.requestFocus();
                        KeyBoardUtil.openKeyBoard(CommentsActivity.this);
                        replyPanel.setVisibility(View.VISIBLE);
                        inputEdit.setHint(getString(R.string.comments_send_hint, selectedComment.getUserName()));
                    }

                    @Override
                    public void onCopyClick() {
                        copyComment();
                    }
                });
            }
            replyPopup.show();
        }
    }

    //复制评论
    public void copyComment() {
        // Copies the content of whichever comment was last stored in selectedComment.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(selectedComment.getContent());
        WKToast.show(this, getString(R.string.lib_copy_success));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点击发送评论按钮
            case R.id.comments_send_btn:
                //隐藏回复框
                replyPanel.setVisibility(View.GONE);
                KeyBoardUtil.closeKeyBoard(CommentsActivity.this);
                Intent intent = new Intent();
                //判断是否登陆
                if (SharedManager.getInstance(this).getUser_Access_Token().equals("")) {
                    //判断评论类型
                    if (commentType == 0) {
                        loginTip = getString(R.string.comments_login_before);
                    } else {
                        loginTip = getString(R.string.comments_jgdp_show);
                    }
                    new EpDialog(this, loginTip, new EpDialog.CommonDialogListener() {
                        @Override
                        public void ok() {
                            startActivity(new Intent(CommentsActivity.this, LoginActivity.class));//去登陆
                        }

                        @Override
                        public void cancel(EpDialog epDialog) {

                        }
                    }).show();
                } else if (!(SharedManager.getInstance(this).get_Auth_mobile() == 1)) {
                    WKToast.show(this, getString(R.string.comments_phone_acc));
                    intent.setClass(this, PhoneAuthenticationActivity.class);
                    startActivity(intent);
                } else {//发送评论
                    sendComment();
                }
                break;
            case R.id.commentsTV:
                replyPanel.setVisibility(View.VISIBLE);
                break;
            //点击空白处
            case R.id.rl_hide_comment:
                // Tapping outside the input drops the text and the reply target, so the next post
                // is top-level again.
                inputEdit.setText("");
                inputEdit.setHint(getString(R.string.comments_send_hint_null));
                replyToId = "";
                replyToName = "";
                replyPanel.setVisibility(View.GONE);
                KeyBoardUtil.closeKeyBoard(CommentsActivity.this);
                break;
            default:
                break;
        }
    }


    @Override
    //单击评论
    public void onCommentClick(int position, final Comment comment) {
        // Adapter callback for a top-level comment: it marks the comment for deletion at this
        // position and always offers the delete/copy popup.
        clickMode = 1;
        selectedPosition = position;
        selectedComment = comment;
        commentId = comment.getCommentId();
        if (delPopup == null) {
            delPopup = new CommentDelPopupWindow(this, getString(R.string.lib_del), getString(R.string.lib_copy), new OnDelListener() {
                @Override
                public void onDelClick() {
                    showLoadingProgressDialog();
                    ServerApi.deleteComment(taskId, commentId, manuscriptId, commentType, 102, CommentsActivity.this.hashCode());
                }

                @Override
                public void onCopyClick() {
                    copyComment();
                }
            });
        }
        delPopup.show();
    }

    @Override
    public void onReplyClick(int comPosition, int replyPosition, Comment comment) {
        clickMode = 2;
        selectedComment = comment;
        parentPosition = comPosition;
        this.replyPosition = replyPosition;
        if (replyPopup == null) {
            replyPopup = new CommentDelPopupWindow(this, getString(R.string.lib_reply), getString(R.string.lib_copy), new OnDelListener() {
                @Override
                public void onDelClick() {
                    replyToId = selectedComment.getCommentId();
                    replyToName = selectedComment.getUserName();
                    pendingPosition = selectedPosition;
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    KeyBoardUtil.openKeyBoard(CommentsActivity.this);
                    replyPanel.setVisibility(View.VISIBLE);
                    inputEdit.setHint(getString(R.string.comments_send_hint, selectedComment.getUserName()));
                }

                @Override
                public void onCopyClick() {
                    copyComment();
                }
            });
        }
        replyPopup.show();
    }

    @Override
    public void onReplyLongClick(int parent, int reply, Comment comment) {
        // A long press on a reply marks it for deletion; commentId is read by the shared delete
        // popup listener.
        clickMode = 2;
        parentPosition = parent;
        replyPosition = reply;
        commentId = comment.getCommentId();
        selectedComment = comment;
        if (delPopup == null) {
            delPopup = new CommentDelPopupWindow(this, getString(R.string.lib_del), getString(R.string.lib_copy), new OnDelListener() {
                @Override
                public void onDelClick() {
                    showLoadingProgressDialog();
                    ServerApi.deleteComment(taskId, commentId, manuscriptId, commentType, 102, CommentsActivity.this.hashCode());
                }

                @Override
                public void onCopyClick() {
                    copyComment();
                }
            });
        }
        delPopup.show();
    }
}
