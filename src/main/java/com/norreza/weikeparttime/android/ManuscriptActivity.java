/*
 * Shows one submitted work for a task (or its evaluation) with a header view, a paged comment list
 * and action buttons. initData reads the arguments and initView builds the views. initView then
 * ends with loadManuscript, whose detail reply (cmd 100) binds the header and buttons and then
 * requests the first comment page (cmd 200). Each server call passes a numeric command id that
 * onRequestSuccess and onRequestFail switch on, so a new request id needs a branch in both.
 * Posting and deleting comments update the list locally and keep loadSize, commentCount and the
 * reply-index map in step so later page offsets stay aligned.
 */
package com.norreza.weikeparttime.android;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.listener.OnDelListener;
import com.norreza.epwk_lib.net.HttpResult.HttpResultLoadState;
import com.norreza.epwk_lib.net.HttpResult.HttpResultStatus;
import com.norreza.epwk_lib.popup.CommentDelPopupWindow;
import com.norreza.epwk_lib.popup.ShareView;
import com.norreza.epwk_lib.popup.ShareView.OnShareViewListener;
import com.norreza.epwk_lib.popup.SinaShareView;
import com.norreza.epwk_lib.popup.SinaShareView.OnSinaShareListener;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.util.KeyBoardUtil;
import com.norreza.epwk_lib.util.MediaPlayUtil;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.EpDialog.CommonDialogListener;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkListView.OnWkListViewListener;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.epwk_lib.widget.WkRelativeLayout.OnReTryListener;
import com.norreza.weikeparttime.android.adapter.CommentsAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.BidTaskData;
import com.norreza.weikeparttime.android.model.Comment;
import com.norreza.weikeparttime.android.model.ManuscriptData;
import com.norreza.weikeparttime.android.model.TaskData;
import com.norreza.weikeparttime.android.parse.CommentParser;
import com.norreza.weikeparttime.android.parse.CunnarParser;
import com.norreza.weikeparttime.android.parse.WorkDetailParser;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.norreza.weikeparttime.android.widget.ManuscriptHeadView;
import com.norreza.weikeparttime.android.widget.ManuscriptHeadView.ManuHeadClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 稿件或者评价展示
 */
public class ManuscriptActivity extends BaseAsyncActivity implements
		OnClickListener, OnItemClickListener, OnShareViewListener,
		OnSinaShareListener, OnWkListViewListener, OnReTryListener,
		ManuHeadClickListener {

	/**
	 * 分享图标view
	 */
	private ShareView shareView;

	/**
	 * 分享到新浪view
	 */
	private SinaShareView sinaShareView;
	/**
	 * 任务id
	 */
	private String taskId;
	/**
	 * 作品id
	 */
	private String workId;

	/**
	 * Passed on to the header view in initView and saved with the instance state; not read
	 * anywhere else here.
	 */
	private String taskUid;

	/**
	 * 任务详情对象
	 */
	ManuscriptData detail;
	/**
	 * Shows the loading, success, no-data or network-error state; its retry action calls
	 * onReTryClick.
	 */
	private WkRelativeLayout stateLayout;
	/**
	 * 自定义分享icon
	 */
	private String shareIcon, shareUrl;
	private CommentsAdapter commentsAdapter;
	private WkListView listView;
	private RelativeLayout hideLayout;
	private Button mainButton;
	private Button otherButton;
	private LinearLayout bottomLayout;
	private LinearLayout inputLayout;
	private EditText commentEdit;
	/**
	 * Task type from the intent; type 3 hides the share button in initView.
	 */
	private int taskType;
	/**
	 * A value below 4 selects work-detail mode (viewType 0) and any other value selects evaluation
	 * mode; it is also forwarded to the delivery screen.
	 */
	private int modelId;

	private ManuscriptHeadView headView;
	private int taskStatus;
	private String taskTitle, taskMoney, regTimeTip, buttonName;
	/**
	 * Index of the last comment page received. It is reset to 0 on a first load or refresh and
	 * advanced only when a load-more page arrives, so a failed load-more asks for the same page
	 * again.
	 */
	private int pageIndex = 0;
	/**
	 * Set on the first successful detail reply and never cleared here; onReTryClick uses it to
	 * choose between reloading the detail and reloading comments.
	 */
	private boolean isDetailLoaded = false;
	/**
	 * 用于刷新列表，防止之前的数据全部丢掉
	 */
	private int loadSize = 0;
	/**
	 * 回复模式下记录点击的item位置
	 */
	private int replyPosition = -1;

	/**
	 * Id of the last tapped comment. The cached delete popup's listener reads it at click time, so
	 * that one popup always deletes the currently selected comment.
	 */
	private String commentId;

	/**
	 * Forwarded to the delivery screen; after cmd 123 their values choose between AdCaseActivity
	 * and TaskDeliveryActivity.
	 */
	private String industryId, industryPid, groupId;
	/**
	 * Shift that remapReplyIndices applies to every replyIndexMap key: +1 after a comment is
	 * prepended, -1 after one is removed, then reset to 0.
	 */
	private int indexOffset = 0;// 偏移量用于记录item发生的变化
	/**
	 * Built lazily and reused: window serves the user's own comments (delete/copy), window2 serves
	 * other users' comments (reply/copy).
	 */
	private CommentDelPopupWindow window, window2;
	/**
	 * Reply target sent with a new comment; empty strings send a top-level comment. Cleared after
	 * a successful post and when the input overlay is dismissed.
	 */
	private String replyToUserId = "";
	private String replyToName = "";

	private Comment selectedComment;// 记录点击的item实体
	/**
	 * Also copied into replyPosition when the user replies, and reset to -1 once a delete reply
	 * has been applied.
	 */
	private int pendingDeletePosition = -1;// 记录点击的item位置
	private HashMap<Integer, String> replyIndexMap;// 记录所有回复过的item在list中的位置
	/**
	 * Total shown in the header; replaced by the server total on each page and adjusted by one on
	 * each local post or delete.
	 */
	private int commentCount;
	/**
	 * Action code from the detail that chooses what the main button does (2, 5, 6, 8, 9 and 11
	 * have branches). Code 0 shows a grey button, and onClick ignores taps on it.
	 */
	private int actionState;
	private String commentText, loginTip;
	/**
	 * 当前查看详情的角色标识
	 * <p>
	 * 0稿件详情1评价详情
	 */
	private int viewType = -1;
	private int extraState;
	private SharedManager sharedManager;
	/**
	 * Once the first comment page has loaded, later comment requests stop switching the whole
	 * screen to the loading state.
	 */
	private boolean isLoadFistComplete = false;
	/**
	 * Set when a task action succeeds or a child screen reports a change; onBackPressed turns it
	 * into result code 151.
	 */
	private boolean changed = false;

	@Override
	protected int setContentView() {
		return R.layout.layout_manu;
	}

	/**
	 * Reads the arguments from the saved state when the activity is recreated, otherwise from the
	 * launching intent, using the keys onSaveInstanceState writes. On restore, missing modelId and
	 * taskStatus read as 0 rather than the intent default of -1.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			modelId = getIntent().getIntExtra("modelId", -1);
			taskType = getIntent().getIntExtra("task_type", -1);
			taskId = getIntent().getStringExtra("task_id");
			workId = getIntent().getStringExtra("work_id");
			taskUid = getIntent().getStringExtra("task_uid");
			taskStatus = getIntent().getIntExtra("task_staus", -1);
			taskTitle = getIntent().getStringExtra("task_title");
			taskMoney = getIntent().getStringExtra("task_money");
			regTimeTip = getIntent().getStringExtra("reg_time_tip");
			industryId = getIntent().getStringExtra("indus_id");
			industryPid = getIntent().getStringExtra("indus_pid");
			groupId = getIntent().getStringExtra("g_id");
		} else {
			modelId = savedInstanceState.getInt("modelId");
			taskType = savedInstanceState.getInt("task_type", -1);
			taskId = savedInstanceState.getString("task_id");
			workId = savedInstanceState.getString("work_id");
			taskUid = savedInstanceState.getString("task_uid");
			taskStatus = savedInstanceState.getInt("task_staus");
			taskTitle = savedInstanceState.getString("task_title");
			taskMoney = savedInstanceState.getString("task_money");
			regTimeTip = savedInstanceState.getString("reg_time_tip");
			industryId = savedInstanceState.getString("indus_id");
			industryPid = savedInstanceState.getString("indus_pid");
			groupId = savedInstanceState.getString("g_id");
		}
		// Example: modelId 3 gives viewType 0 and modelId 4 gives 1; a missing intent extra reads
		// as -1 and so gives 0.
		if (modelId < 4) {
			// 稿件详情
			viewType = 0;
		} else {
			// 评价详情
			viewType = 1;
		}
		commentsAdapter = new CommentsAdapter(ManuscriptActivity.this);
		sharedManager = SharedManager.getInstance(this);
		replyIndexMap = new HashMap<Integer, String>();
	}

	/**
	 * Writes exactly the keys initData reads back, so a recreated activity reloads the same work.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("modelId", modelId);
		outState.putInt("task_type", taskType);
		outState.putString("task_id", taskId);
		outState.putString("work_id", workId);
		outState.putString("task_uid", taskUid);
		outState.putInt("task_staus", taskStatus);
		outState.putString("task_title", taskTitle);
		outState.putString("task_money", taskMoney);
		outState.putString("reg_time_tip", regTimeTip);
		outState.putString("indus_id", industryId);
		outState.putString("indus_pid", industryPid);
		outState.putString("g_id", groupId);
	}

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}

	/**
	 * Wires views and listeners, puts the header view above the comments, and finally requests the
	 * work detail. The header gets its type, model, task and status values before that first reply
	 * binds data into it.
	 */
	@Override
	protected void initView() {
		hideLayout = (RelativeLayout) findViewById(R.id.rel_hide);
		hideLayout.setOnClickListener(this);
		commentEdit = (EditText) this.findViewById(R.id.comments_edit);
		commentEdit.setHint(getString(R.string.comments_send_hint_null));
		// Focus on the comment box shows the full-screen overlay and the keyboard; tapping the
		// overlay goes through onClick, which clears the reply state and hides both.
		commentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hideLayout.setVisibility(View.VISIBLE);
					KeyBoardUtil.openKeyBoard(ManuscriptActivity.this);
				} else {
					hideLayout.setVisibility(View.GONE);
					KeyBoardUtil.closeKeyBoard(ManuscriptActivity.this);
				}
			}
		});
		this.findViewById(R.id.comments_send_btn).setOnClickListener(this);
		mainButton = (Button) findViewById(R.id.manuscript_btn);
		otherButton = (Button) findViewById(R.id.manuscript_other);
		mainButton.setOnClickListener(this);
		otherButton.setOnClickListener(this);
		stateLayout = (WkRelativeLayout) this.findViewById(R.id.wkrl_manu);
		headView = new ManuscriptHeadView(this);
		headView.setOnManuClickListener(this);
		headView.setType(viewType);
		headView.setModelId(modelId);
		headView.setTaskId(taskId);
		headView.setTask_staus(taskStatus);
		headView.setTaskUid(taskUid);
		listView = (WkListView) this.findViewById(R.id.lv_manu);
		listView.addHeaderView(headView);
		listView.setAdapter(commentsAdapter);
		// Paging stays off until a comment page reports that more items exist.
		listView.stopLoadMore();
		listView.setLoadEnable(false);

		stateLayout.setOnReTryListener(this);
		listView.setOnWkListViewListener(this);
		listView.setOnItemClickListener(this);

		bottomLayout = (LinearLayout) findViewById(R.id.ll_btn);
		inputLayout = (LinearLayout) findViewById(R.id.ll_input_manu);
		// The button bar and input stay hidden until bindDetail or a header tap shows them.
		bottomLayout.setVisibility(View.GONE);
		inputLayout.setVisibility(View.GONE);

		if (taskType == 3) {
			setR1BtnVisibility(View.GONE);
		}
		headView.setTaskType(taskType);

		// viewType is only ever 0 or 1 after initData, so one of the two titles is always chosen.
		String titleText = "";
		switch (viewType) {
		case 0:
			titleText = getString(R.string.manuscript_gj_title);
			break;
		case 1:
			titleText = getString(R.string.manuscript_pj_title);
			break;
		}
		setTitleText(titleText);
		loadManuscript();
	}

	/**
	 * Posts the box text as a comment, or as a reply when the reply popup has set replyToUserId
	 * and replyToName; the answer arrives as cmd 201. The type sent is the header's type plus one,
	 * the same value used for listing and deleting.
	 */
	private void sendComment() {

		commentText = commentEdit.getText().toString();
		// Only an exactly empty string is rejected; whitespace-only text is sent.
		if (commentText.equals("")) {
			WKToast.show(this, getString(R.string.content_null));
		} else {
			showLoadingProgressDialog();
			ServerApi
					.postComment(taskId, workId, commentText, replyToUserId,
							replyToName, headView.getType() + 1,
							201, hashCode());
		}
	}

	/**
	 * Shifts every replyIndexMap key by indexOffset and resets the offset so stored positions
	 * follow the adapter after a prepend or removal. Example: keys {2, 5} become {3, 6} with
	 * offset 1 and {1, 4} with offset -1. Building a second map first avoids overwriting keys that
	 * have not been moved yet.
	 */
	private void remapReplyIndices() {
		int index;
		String userName;
		HashMap<Integer, String> needChangeMap = new HashMap<Integer, String>();
		for (Map.Entry<Integer, String> entry : replyIndexMap.entrySet()) {
			index = entry.getKey();
			userName = entry.getValue();
			needChangeMap.put(index + indexOffset, userName);
		}
		indexOffset = 0;
		replyIndexMap.clear();
		replyIndexMap.putAll(needChangeMap);
		needChangeMap.clear();
	}

	/**
	 * Requests 10 comments starting at pageIndex*10 + loadSize; cmd 200 returns them with loadMore
	 * passed through so the handler knows whether to replace or append.
	 */
	private void loadComments(int pageIndex, HttpResultLoadState loadMore) {
		if (!isLoadFistComplete) {
			stateLayout.loadState();
		}
		ServerApi.commentList(headView.getType() + 1, taskId, workId,
				pageIndex * 10 + loadSize, loadMore,
				200, hashCode());
	}

	/**
	 * Stops audio from the previous work before requesting the detail for the current taskId and
	 * workId (cmd 100).
	 */
	private void loadManuscript() {
		MediaPlayUtil.getInstance(ManuscriptActivity.this).playStop();
		stateLayout.loadState();
		ServerApi.workDetail(taskId, workId, 100,
				hashCode());
	}

	/**
	 * Dispatches server replies by command id. JSON status 1 means success; most other statuses
	 * show the server message as a toast.
	 */
	@Override
	public void onRequestSuccess(int cmdId, String json, String tag,
			HttpResultLoadState loadMore, String meg) {

		BidTaskData data;
		int satus = JsonUtil.getSatus(json);
		String msg = JsonUtil.getMsg(json);
		dissprogressDialog();
		Intent it;
		switch (cmdId) {
		case 100:// 加载作品详情
			dissprogressDialog();
			if (satus == 1) {
				// A detail that fails to parse is shown as a network error, so retry reloads the
				// detail.
				detail = WorkDetailParser.parseWorkDetail(json);
				if (detail == null) {
					stateLayout.loadNetError();
					return;
				}
				headView.setData(detail);
				isDetailLoaded = true;
				// Comments are requested only after a detail succeeds, so the comment handler can
				// read detail for the hidden-work check.
				bindDetail(detail, 0);
				loadComments(0, HttpResultLoadState.FISTLOAD);
			} else {
				stateLayout.loadNoData();
			}
			break;
		// Accept (124), complete (125) and refuse (126) replies all mark the screen changed and
		// reload the detail so the buttons reflect the new action state.
		case 124:// 接受任务
			if (satus == 1) {
				changed = true;
				loadManuscript();
			} else {
				WKToast.show(this, msg);
			}
			break;
		case 201:// 发表评论
			dissprogressDialog();
			if (satus == 1) {
				try {
					stateLayout.loadSuccess();
					WKToast.show(this, msg);
					// Prepending pushes every server item down one place, so loadSize grows to
					// keep later page offsets from returning an item twice.
					loadSize++;
					commentCount++;
					// If reading the data field throws, control jumps to the empty catch and skips
					// the remaining steps, including clearing the reply state and hiding the
					// input.
					Comment comment = CommentParser.parseComment(new JSONObject(json).getString("data"));
					commentsAdapter.prependComment(comment);

					// Drops the entry for the replied row, then shifts the remaining keys by one
					// for the new top item.
					replyIndexMap.remove(replyPosition);
					replyPosition = -1;
					indexOffset = 1;
					replyToUserId = "";
					replyToName = "";
					commentEdit.setHint(getString(R.string.comments_send_hint_null));
					commentEdit.setText("");
					headView.setCommentCount(R.string.manuscript_pl_1,
							commentCount);
					hideLayout.setVisibility(View.GONE);
					inputLayout.setVisibility(View.GONE);
					KeyBoardUtil.closeKeyBoard(this);
					remapReplyIndices();
				} catch (Exception e) {
				}
			} else if (satus == -1) {
				// Status -1 resets the cached phone-verification flag and opens
				// PhoneAuthenticationActivity, so later send taps also go there until the flag is
				// 1 again.
				sharedManager.set_Auth_mobile(0);
				WKToast.show(this, getString(R.string.comments_phone_acc));
				Intent intent = new Intent(this, PhoneAuthenticationActivity.class);
				startActivity(intent);
			} else {
				WKToast.show(this, msg);
			}
			break;
		case 200:// 获取评论列表
			if (satus == 1) {
				// The server total arrives in the message field; a non-numeric value leaves size
				// at -1.
				int size = -1;
				try {
					size = Integer.valueOf(msg);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				ArrayList<Comment> comments = CommentParser.parseComments(json);
				listView.stopLoadMore();

				commentCount = size;

				// A first load replaces the list and scrolls to the top, and a refresh replaces it
				// without scrolling. Any other load is a load-more page, which is appended and
				// advances pageIndex.
				if (loadMore == HttpResultLoadState.FISTLOAD) {
					isLoadFistComplete = true;
					pageIndex = 0;
					stateLayout.loadSuccess();
					commentsAdapter.setComments(comments);
					listView.setSelection(0);
				} else if (loadMore == HttpResultLoadState.REFRESH) {
					pageIndex = 0;
					commentsAdapter.setComments(comments);
				} else {
					pageIndex++;
					commentsAdapter.addComments(comments);
				}
				// WKStringUtil.canLoadMore decides from the adapter count and the server total
				// whether paging stays on.
				listView.setLoadEnable(WKStringUtil.canLoadMore(
						commentsAdapter.getCount(), size));
				// When the work is hidden and the viewer is not its owner, the loaded page is
				// dropped and paging is turned off. commentCount still holds the server total.
				if (!detail.getUid().equals(sharedManager.getUser_Id()) && detail.getHideWork() == 1) {
					commentsAdapter.clearComments();
					listView.stopLoadMore();
					listView.setLoadEnable(false);

				}
				// Buttons are rebound from the header's stored detail after every page.
				bindDetail(headView.getData(),
						commentsAdapter.getCount());
			} else {
				// A non-success reply on the first load shows the no-data state and a failed
				// load-more shows a toast; a failed refresh shows nothing.
				if (loadMore == HttpResultLoadState.FISTLOAD) {
					stateLayout.loadNoData();
				} else {
					if (loadMore == HttpResultLoadState.REFRESH) {

					} else {
						WKToast.show(this,
								getString(R.string.lib_load_no_data));
					}

				}
			}
			break;
		case 202:// 删除评论
			// The server message is shown whether or not the delete succeeded.
			WKToast.show(this, msg);
			if (satus == 1) {
				// pendingDeletePosition is the adapter index saved in onItemClick; resetting it to
				// -1 means a second 202 reply without a new tap removes nothing.
				if (pendingDeletePosition != -1) {
					commentsAdapter.removeComment(pendingDeletePosition);
					pendingDeletePosition = -1;
					indexOffset = -1;
					// Removing pulls later server items up one place. Example: page 1 after one
					// delete and no posts requests offset 10 - 1 = 9.
					loadSize--;
					commentCount--;
					remapReplyIndices();
				}
				headView.setCommentCount(R.string.manuscript_pl_1, commentCount);
			}
			break;
		// A work-status reply opens TaskBidActivity with task_mark 1, and cmd 122 opens it with
		// task_mark 2; both results come back under request 131.
		case 121://稿件状态
			dissprogressDialog();
			if (satus == 1) {
				data = WorkDetailParser.parseBidWorkDetail(json);
				it = new Intent();
				it.putExtra("task_id", taskId);
				it.putExtra("task_money", taskMoney);
				it.putExtra("task_mark", 1);
				it.putExtra("task_datas", data);
				it.setClass(this, TaskBidActivity.class);
				startActivityForResult(it, 131);
			} else {
				WKToast.show(this, msg);
			}
			break;
		case 122://修改稿件状态
			dissprogressDialog();
			if (satus == 1) {
				data = WorkDetailParser.parseBidWorkDetail(json);
				it = new Intent();
				it.putExtra("task_id", taskId);
				it.putExtra("task_money", taskMoney);
				it.putExtra("task_mark", 2);
				it.putExtra("task_datas", data);
				it.setClass(this, TaskBidActivity.class);
				startActivityForResult(it, 131);
			} else {
				WKToast.show(this, msg);
			}
			break;
		// Reply to workHidePrivilege from action 2. On success the parsed price data opens
		// AdCaseActivity or TaskDeliveryActivity depending on the industry ids, with the result
		// under request 141.
		case 123:
			dissprogressDialog();
			//识别是否是广告任务
			if(satus == 1){
				TaskData taskData = CunnarParser.parseWorkPrice(json);
				it = new Intent();
				it.putExtra("task_id", taskId);
				it.putExtra("task_datas", taskData);
				it.putExtra("buttonname", buttonName);
				it.putExtra("indus_id", industryId);
				it.putExtra("g_id", groupId);
				it.putExtra("indus_pid", industryPid);
				it.putExtra("indus_pid", industryPid);
				it.putExtra("model_id", modelId);
				if (industryId.equals("1124") || industryPid.equals("61")) {
					it.setClass(this, AdCaseActivity.class);
				}else{
					it.setClass(this, TaskDeliveryActivity.class);
				}
				startActivityForResult(it, 141);
			}else{
				WKToast.show(this, msg);
			}
			break;
		case 125:// 完成任务
			if (satus == 1) {
				changed = true;
				loadManuscript();
			} else {
				WKToast.show(this, msg);
			}
			break;
		case 126:
			if (satus == 1) {
				changed = true;
				loadManuscript();
			} else {
				WKToast.show(this, msg);
			}
			break;
		}
	}

	/**
	 * A failed detail load shows the retry state. A failed first comment page does too and resets
	 * pageIndex; other commands only show the library message.
	 */
	@Override
	public void onRequestFail(int cmdId, HttpResultStatus requestStatus,
			HttpResultLoadState loadMore, String meg) {
		dissprogressDialog();
		switch (cmdId) {
		case 100:// 加载作品详情
			stateLayout.loadNetError();
			break;
		case 201:// 发表评论
			WKToast.show(this, meg);
			break;
		case 200:// 获取评论列表
			listView.stopLoadMore();
			if (loadMore == HttpResultLoadState.FISTLOAD) {
				stateLayout.loadNetError();
				pageIndex = 0;
			} else if (loadMore == HttpResultLoadState.REFRESH) {
			}
			break;
		case 202:
			WKToast.show(this, meg);
			break;
		case 121://稿件状态
			dissprogressDialog();
			WKToast.show(this, meg);
			break;
		case 122://修改状态
			dissprogressDialog();
			WKToast.show(this, meg);
			break;
		case 123:
			dissprogressDialog();
			WKToast.show(this, meg);
			break;
		case 124:// 接受任务
		case 125:// 完成任务
		case 126:
			dissprogressDialog();
			WKToast.show(this, meg);
			break;
		}
	}

	/**
	 * Retries the stage that failed: the detail if it has never loaded, otherwise comments at the
	 * current pageIndex as a first load, which replaces the list.
	 */
	@Override
	public void onReTryClick() {
		if (!isDetailLoaded) {
			loadManuscript();
		} else {
			loadComments(pageIndex, HttpResultLoadState.FISTLOAD);
		}
	}

	/**
	 * Builds the share popup once from the share icon, url and task title, then reuses it on later
	 * taps.
	 */
	@Override
	protected void onR1BtnClick() {
		if (shareView == null) {
			shareView = new ShareView(this, shareIcon, shareUrl, taskTitle,
					getString(R.string.manuscript_share), this);
		}
		shareView.showAtLocation(stateLayout);
	}

	/**
	 * Clears the share popup's progress dialog when this screen comes back to the foreground.
	 */
	@Override
	protected void onResume() {
		if (shareView != null) {
			shareView.dismissProgressDialog();
		}
		super.onResume();
	}

	/**
	 * Stops the header audio when the screen leaves the foreground; onDestroy also calls stopAudio
	 * on the header.
	 */
	@Override
	protected void onPause() {
		headView.stopPlayback();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		headView.stopAudio();
		super.onDestroy();
	}

	/**
	 * Result 198 marks the work as reported whatever the request code, so the report entry then
	 * shows the already-reported toast. Other matching results set changed, and the bid (131) and
	 * evaluation (10001) results also reload the detail.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 198) {//举报成功更新界面
			detail.setIsReport(1);
		}
		switch (requestCode) {
		case 141:
			switch (resultCode) {
			case 141:
				changed = true;
				break;
			}
			break;
		case 131:
			switch (resultCode) {
			case 131:
				changed = true;
				showLoadingProgressDialog();
				loadManuscript();
				break;
			}
			break;
		case 10001://评价
			switch (resultCode) {
			case 100:
				changed = true;
				showLoadingProgressDialog();
				loadManuscript();
				break;
			}
			break;
		// Login started from the report dialog: if a token now exists, the screen clears comments
		// and paging, hides the controls and reloads everything.
		case 199://举报重新登录
			if(!sharedManager.getUser_Access_Token().equals("")){
				commentsAdapter.clearComments();
				pageIndex = 0;
				loadSize = 0;
				mainButton.setVisibility(View.GONE);
				inputLayout.setVisibility(View.GONE);
				loadManuscript();
			}
			break;
		}
	}

	/**
	 * Handles taps on the header view's controls. The main-button branch mirrors onClick, except
	 * that action 0 only skips the login check instead of returning early.
	 */
	@Override
	public void manuHeadClick(View v) {
		Intent it;
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Zero bottom margin, applied on up/next so the list fills the space of the hidden button
		// bar until bindDetail sets 90dp again.
		params.setMargins(0, 0, 0, DensityUtil.dp2px(this, 0));
		switch (v.getId()) {
		case R.id.manuscript_btn:
			if (actionState != 0 && SharedManager.getInstance(this).getUser_Access_Token().equals("")) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			switch (actionState) {
			case 2:
				if (regTimeTip.equals("")) {
					showLoadingProgressDialog();
					ServerApi.workHidePrivilege(taskId, 123, hashCode());
				} else {
					WKToast.show(this, regTimeTip);
				}
				break;
			case 5://解密稿件
				showLoadingProgressDialog();
				ServerApi.workHandInfo(taskId, 121, hashCode());
				break;
			case 6://修改加密稿件
				showLoadingProgressDialog();
				ServerApi.workHandInfo(taskId, 122, hashCode());
				break;
			case 8:
				it = new Intent();
				it.putExtra("task_id", taskId);
				it.setClass(this, EvaluateActivity.class);
				startActivityForResult(it, 10001);
				break;
			case 9:// 接受任务
				showLoadingProgressDialog();
				ServerApi.acceptTask(taskId, 124, hashCode());
				break;
			case 11://完成任务
				showLoadingProgressDialog();
				ServerApi.workComplete(taskId, 125, hashCode());
				break;
			}
			break;
		case R.id.manuscript_ly:
			commentEdit.setFocusable(true);
			commentEdit.setFocusableInTouchMode(true);
			commentEdit.requestFocus();
			hideLayout.setVisibility(View.VISIBLE);
			inputLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.manuscript_icon:
		case R.id.manuscript_name:
			if (headView.getShopId().equals("")) {
				WKToast.show(this, getString(R.string.manuscript_no_shop));
				return;
			}
			it = new Intent();
			it.setClass(this, ShopDetailActivity.class);
			it.putExtra("shop_id", headView.getShopId());
			startActivity(it);
			break;
		case R.id.ll_report_manu://举报
			// Logged-out users are offered a login under request 199, whose result reloads the
			// screen. Logged-in users either get the already-reported toast or open
			// ReportActivity.
			if(SharedManager.getInstance(this).getUser_Access_Token().equals("")){
				EpDialog dialog = new EpDialog(this, getString(R.string.report_login), new EpDialog.CommonDialogListener() {

					@Override
					public void ok() {
						Intent intent = new Intent(ManuscriptActivity.this, LoginActivity.class);
						startActivityForResult(intent, 199);
					}

					@Override
					public void cancel(EpDialog dialog) {

					}
				});
				dialog.show();
				return;
			}
			if (detail.getIsReport() == 1) {
				WKToast.show(this, getString(R.string.reported));
				return;
			} else {
				it = new Intent();
				it.putExtra("taskid", taskId);
				it.putExtra("workid", workId);
				it.setClass(this, ReportActivity.class);
				startActivityForResult(it, 198);
			}
			break;
		case R.id.manuscript_up:// 上一个
			// Switching works clears the comments and resets pageIndex and loadSize before
			// loading, because both describe the previous work's list.
			if (!headView.getUpWork_id().equals("")) {
				commentsAdapter.clearComments();
				pageIndex = 0;
				loadSize = 0;
				bottomLayout.setVisibility(View.GONE);
				listView.setLayoutParams(params);
				workId = headView.getUpWork_id();
				loadManuscript();
			}
			break;
		case R.id.manuscript_next:// 下一个
			if (!headView.getNextWork_id().equals("")) {
				commentsAdapter.clearComments();
				pageIndex = 0;
				loadSize = 0;
				bottomLayout.setVisibility(View.GONE);
				listView.setLayoutParams(params);
				workId = headView.getNextWork_id();
				loadManuscript();
			}
			break;
		case R.id.manuscript_mp3:// 播放录音
			headView.toggleAudio();
			break;
		}

	}

	/**
	 * The first call builds the Sina share view with this text; later calls only show that same
	 * view again and do not pass the new text.
	 */
	@Override
	public void sinaShare(String text, String pic) {
		if (sinaShareView == null) {
			sinaShareView = new SinaShareView(this, stateLayout, text,
					getString(R.string.manuscript_share), this);
		} else {
			sinaShareView.showAtLocation(stateLayout);
		}
	}

	/**
	 * Passes the text entered in the Sina view on to the share popup built in onR1BtnClick.
	 */
	@Override
	public void onShareSpeak(String msg) {
		shareView.sinaShare(msg);
	}

	/**
	 * Returns result 151 to the caller only when something changed; otherwise the activity
	 * finishes with the default result.
	 */
	@Override
	public void onBackPressed() {
		if(changed){
			setResult(151);
		}
		finish();
	}

	/**
	 * Shows the main and extra buttons from the detail's names; a shown button gives the list a
	 * 90dp bottom margin so the bar does not cover comments. The extra-button block runs last, so
	 * an empty extra name hides the whole bar even when the main button was just shown.
	 */
	private void bindDetail(ManuscriptData details, int model) {
		actionState = details.getActionState();
		if (details.getActionName().equals("")) {
			mainButton.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			buttonName = details.getActionName();
			mainButton.setVisibility(View.VISIBLE);
			mainButton.setText(details.getActionName());
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.setMargins(0, 0, 0, DensityUtil.dp2px(this, 90));
			listView.setLayoutParams(params);
			// Action state 0 gets the grey background, matching onClick, which ignores taps in
			// that state.
			if(actionState == 0){
				mainButton.setBackgroundResource(R.drawable.button_gray_normal);
			}else{
				mainButton.setBackgroundResource(R.drawable.btn_red);
			}
		}

		try {
			extraState = details.getExtraState();
			if (details.getExtraName().equals("")) {
				otherButton.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			}else{
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				params.setMargins(0, 0, 0, DensityUtil.dp2px(this, 90));
				listView.setLayoutParams(params);
				bottomLayout.setVisibility(View.VISIBLE);
				otherButton.setVisibility(View.VISIBLE);
				otherButton.setText(details.getExtraName());
				
			}
		} catch (Exception e) {
			// An exception while reading the extra fields hides only the extra button.
			otherButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles the send button, the input overlay, and the bar's main and extra buttons.
	 */
	@Override
	public void onClick(View arg0) {
		Intent it = new Intent();
		switch (arg0.getId()) {
		case R.id.comments_send_btn:
			// Sending needs both a login token and a phone-verification flag of 1; when either is
			// missing the user is sent to that screen instead of posting.
			if (SharedManager.getInstance(this).getUser_Access_Token()
					.equals("")) {
				if(viewType == 0){
					loginTip = getString(R.string.comments_login_show);
				}else{
					loginTip = getString(R.string.comments_login_show);
				}
				
				EpDialog dialog = new EpDialog(this, loginTip,
						new CommonDialogListener() {

							@Override
							public void ok() {
								Intent intent = new Intent(
										ManuscriptActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}

							@Override
							public void cancel(EpDialog dialog) {

							}
						});
				dialog.show();

			} else {
				if (SharedManager.getInstance(this).get_Auth_mobile() != 1) {
					WKToast.show(this, getString(R.string.comments_phone_acc));
					Intent intent = new Intent();
					intent.setClass(this, PhoneAuthenticationActivity.class);
					startActivity(intent);
				} else {
					sendComment();
				}
			}
			break;
		// Tapping the overlay cancels a pending reply: it clears the target and text and hides the
		// input.
		case R.id.rel_hide:
			replyToUserId = "";
			replyToName = "";
			commentEdit.setHint(getString(R.string.comments_send_hint_null));
			commentEdit.setText("");
			hideLayout.setVisibility(View.GONE);
			KeyBoardUtil.closeKeyBoard(ManuscriptActivity.this);
			inputLayout.setVisibility(View.GONE);
			break;
		case R.id.manuscript_btn:
			if(actionState == 0){
				return;
			}else{
				if(SharedManager.getInstance(ManuscriptActivity.this).getUser_Access_Token().equals("")){
					Intent intent = new Intent(ManuscriptActivity.this, LoginActivity.class);
					startActivity(intent);
					return;
				}
			}
			switch (actionState) {
			case 2:
				if (regTimeTip.equals("")) {
					showLoadingProgressDialog();
					ServerApi.workHidePrivilege(taskId, 123,
							hashCode());
				} else {
					WKToast.show(this, regTimeTip);
				}
				break;
			case 5://解密稿件
				showLoadingProgressDialog();
				ServerApi.workHandInfo(taskId, 121,
						hashCode());
				break;
			case 6://修改加密稿件
				showLoadingProgressDialog();
				ServerApi.workHandInfo(taskId, 122,
						hashCode());
				break;
			case 8:
				it.putExtra("task_id", taskId);
				it.setClass(this, EvaluateActivity.class);
				startActivityForResult(it, 10001);
				break;
			case 9:// 接受任务
				showLoadingProgressDialog();
				ServerApi.acceptTask(taskId,
						124,
						hashCode());
				break;
			case 11://完成任务
				showLoadingProgressDialog();
				ServerApi.workComplete(taskId, 125,
						hashCode());
				break;
			}
			break;
		// The extra button always sends refuseTask; its reply reloads the detail in the same way
		// as accept and complete.
		case R.id.manuscript_other:
			showLoadingProgressDialog();
			ServerApi.refuseTask(taskId, 126,
					hashCode());
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for the page after the last one received; pageIndex itself advances only when that page
	 * arrives.
	 */
	@Override
	public void onLoadMore() {
		loadComments(pageIndex + 1, HttpResultLoadState.LOADMORE);
	}

	/**
	 * Maps the list row to an adapter index by subtracting two, so rows 0 and 1 are ignored.
	 * Example: arg2 2 gives index 0. Own comments open the delete/copy popup and other users'
	 * comments open the reply/copy popup.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int arg2, long arg3) {
		int position = arg2 - 1;
		if (position < 1) {
			return;
		}
		selectedComment = commentsAdapter.getCommentAt(position - 1);
		pendingDeletePosition = position - 1;
		commentId = selectedComment.getId();
		if (selectedComment.getUid().equals(sharedManager.getUser_Id())) {
			if (window == null) {
				window = new CommentDelPopupWindow(
						ManuscriptActivity.this,
						getString(R.string.lib_del),
						getString(R.string.lib_copy), new OnDelListener() {
							@Override
							public void onDelClick() {
								showLoadingProgressDialog();
								ServerApi
										.deleteComment(
												taskId,
												commentId,
												workId,
												headView.getType() + 1,
												202,
												hashCode());
							}

							@Override
							public void onCopyClick() {
								copyComment();
							}
						});
			}
			window.show();
		} else {
			if (window2 == null) {
				window2 = new CommentDelPopupWindow(
						ManuscriptActivity.this,
						getString(R.string.lib_reply),
						getString(R.string.lib_copy), new OnDelListener() {

							@Override
							public void onDelClick() {
								// Reply state is kept in fields that sendComment reads;
								// replyPosition records which row was replied to.
								replyToUserId = selectedComment.getId();
								replyToName = selectedComment.getUserName();
								replyPosition = pendingDeletePosition;
								commentEdit
										.setHint(getString(
												R.string.comments_send_hint,
												selectedComment.getUserName()));
								hideLayout.setVisibility(View.VISIBLE);
								inputLayout.setVisibility(View.VISIBLE);
								commentEdit.setFocusable(true);
								commentEdit.setFocusableInTouchMode(true);
								commentEdit.requestFocus();

							}

							@Override
							public void onCopyClick() {
								copyComment();
							}

						});

			}
			window2.show();
		}
	}

	/**
	 * Copies the text of the comment last tapped in onItemClick, which sets selectedComment before
	 * either popup is shown.
	 */
	public void copyComment() {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(selectedComment.getContent());
		WKToast.show(ManuscriptActivity.this,
				getString(R.string.lib_copy_success));
	}
}
