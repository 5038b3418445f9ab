/*
 * Shows one manuscript entry as a header block: it inflates a fixed layout, fills it from a
 * ManuscriptData in setData, and passes clicks on the avatar, name, content area, report row,
 * previous/next buttons and audio button to a ManuHeadClickListener. setData reads viewType,
 * taskType, taskUid, modelId and taskStatus, so the setters for these must run before it. viewType
 * 0 shows an image grid, text or an ad list, and a file grid; viewType 1 shows money, cycle,
 * deadline and a single audio button. Audio goes through a MediaPlayUtil obtained from
 * getInstance, started from the grid's audio item or from toggleAudio. A play-over listener
 * holding only a weak reference to this view resets the play icon. File taps ask for confirmation
 * in an EpDialog and then start FileDownloadServer.
 */
package com.norreza.weikeparttime.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.adapter.FileAdapter;
import com.norreza.epwk_lib.adapter.ImgAdpter;
import com.norreza.epwk_lib.adapter.TaskDetailAdListAdapter;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.popup.PhotoWallPopWindow;
import com.norreza.epwk_lib.service.FileDownloadServer;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.util.MediaPlayUtil;
import com.norreza.epwk_lib.util.PrizeUtil;
import com.norreza.epwk_lib.util.SDCardUtil;
import com.norreza.epwk_lib.util.WebTextFormat;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.LinearGrid;
import com.norreza.epwk_lib.widget.PinRankLinear;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.ManuscriptData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ManuscriptHeadView extends LinearLayout implements View.OnClickListener {

	/**
	 * Receives every click this view listens for; the View argument is the tapped child, so the
	 * listener can tell the avatar, name, content, report row and buttons apart by id.
	 */
	public interface ManuHeadClickListener {
		public void manuHeadClick(View v);
	}

	public ManuscriptHeadView(Context context) {
		this(context, null);
	}

	public ManuscriptHeadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other constructors chain here, so initView runs exactly once for any constructor used.
	 */
	public ManuscriptHeadView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private Context context;
	/**
	 * Starts at -1, which matches neither case in setData's switches, so until setType is called
	 * only the shared header fields are filled.
	 */
	private int viewType = -1;
	private int taskType;
	private int modelId;
	private String taskUid;
	private int taskStatus;
	/**
	 * An empty string means there is no neighbouring work; setData greys the matching button, and
	 * the getters hand these ids back to the caller.
	 */
	private String upWorkId, nextWorkId;
	private String shopId;
	private ManuscriptData manuscriptData;

	private View rootView, gjView, pjView;
	private TextView nameText, contentText1, contentText2, moneyText, zqText,
			timeText, dqText, numText, lookText, reportText, xyText ,hpText;
	private LinearLayout layoutContent, layoutNoSee, layoutReport;;
	private LinearGrid imgGrid, fileGrid, contentGrid;
	private ImageView icon, image, ivCertified, ivStar;
	private Button btnUp, btnNext;
	private ImageButton btnAudio;
	private PinRankLinear pinRank;

	private String audioUrl;
	private PhotoWallPopWindow photoWallPopWindow;
	private MediaPlayUtil playUtil;

	private ImgAdpter imgAdapter;
	private FileAdapter fileAdapter;
	private TaskDetailAdListAdapter adListAdapter;

	private ManuHeadClickListener clickListener;

	/**
	 * The layout is inflated without a parent and then added as the only child, so lookups on this
	 * view and on rootView find the same children.
	 */
	private void initView(Context context) {
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(
				R.layout.layout_manuscript_head_view, null, false);
		this.setOrientation(VERTICAL);
		this.addView(rootView);
		findViews();
		initMediaPlayer();
	}

	/**
	 * Also configures the three grids: images use setLine(3) with 3dp dividers, files use
	 * setLine(2) with a 20dp divider width, and the content list uses setLine(1). Each grid gets
	 * its adapter once here; setData later only swaps the adapters' data.
	 */
	private void findViews() {
		TextView cunmer = (TextView) findViewById(R.id.hide_layout_text);
		// The string resource holds HTML markup, so it is parsed with Html.fromHtml rather than
		// set as plain text.
		cunmer.setText(Html.fromHtml(context
				.getString(R.string.cunnar_no)));
		reportText = (TextView) this.findViewById(R.id.tv_report_manu);
		layoutReport = (LinearLayout) this.findViewById(R.id.ll_report_manu);
		layoutReport.setOnClickListener(this);
		nameText = (TextView) rootView
				.findViewById(R.id.manuscript_name);
		lookText = (TextView) rootView.findViewById(R.id.tv_look);
		xyText = (TextView) rootView.findViewById(R.id.manuscript_xy);
		hpText = (TextView) rootView.findViewById(R.id.manuscript_hp);
		pinRank = (PinRankLinear) rootView.findViewById(R.id.manuscript_pin);
		icon = (ImageView) rootView.findViewById(R.id.manuscript_icon);
		ivCertified = (ImageView) rootView.findViewById(R.id.manuscript_c);
		ivStar = (ImageView) rootView.findViewById(R.id.manuscript_s);

		gjView = rootView.findViewById(R.id.manuscript_gj_f);
		imgGrid = (LinearGrid) rootView.findViewById(R.id.manuscript_img_LG);
		fileGrid = (LinearGrid) rootView.findViewById(R.id.manuscript_file_LG);
		contentText1 = (TextView) rootView.findViewById(R.id.manuscript_content1);

		contentGrid = (LinearGrid) rootView.findViewById(R.id.manuscript_content_LG);

		pjView = rootView.findViewById(R.id.manuscript_pj_f);

		contentText2 = (TextView) rootView.findViewById(R.id.manuscript_content2);

		btnAudio = (ImageButton) rootView.findViewById(R.id.manuscript_mp3);
		moneyText = (TextView) rootView.findViewById(R.id.manuscript_mony);
		zqText = (TextView) rootView.findViewById(R.id.manuscript_zq);
		dqText = (TextView) rootView.findViewById(R.id.manuscript_dq);
		timeText = (TextView) rootView.findViewById(R.id.manuscript_time);
		numText = (TextView) rootView.findViewById(R.id.manuscript_num);
		layoutNoSee = (LinearLayout) rootView
				.findViewById(R.id.manuscript_nosee);
		image = (ImageView) rootView.findViewById(R.id.manuscript_img);
		btnUp = (Button) rootView.findViewById(R.id.manuscript_up);
		btnNext = (Button) rootView.findViewById(R.id.manuscript_next);
		layoutContent = (LinearLayout) rootView.findViewById(R.id.manuscript_ly);
		icon.setOnClickListener(this);
		btnUp.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		layoutContent.setOnClickListener(this);
		nameText.setOnClickListener(this);
		btnAudio.setOnClickListener(this);

		imgGrid.setLine(3);
		imgGrid.setDividerWidth(DensityUtil.dp2px(context, 3.0f));
		imgGrid.setDividerHeight(DensityUtil.dp2px(context, 3.0f));
		imgAdapter = new ImgAdpter(context, imgGrid);
		imgGrid.setAdapter(imgAdapter, 0);
		imgGrid.setOnLinearGridItemClickListener(imgItemListener);

		fileGrid.setLine(2);
		fileGrid.setDividerWidth(DensityUtil.dp2px(context, 20.0f));
		fileAdapter = new FileAdapter(context, fileGrid);
		fileGrid.setAdapter(fileAdapter, 0);
		fileGrid.setOnLinearGridItemClickListener(fileItemListener);

		contentGrid.setLine(1);
		adListAdapter = new TaskDetailAdListAdapter(context, contentGrid);
		contentGrid.setAdapter(adListAdapter, 0);

	}

	/**
	 * Every registered child ends up here, so setOnManuClickListener has to be called before the
	 * first click, because the listener is used directly.
	 */
	@Override
	public void onClick(View v) {
		clickListener.manuHeadClick(v);
	}

	/**
	 * Runs in three stages: shared header fields, then the first viewType switch for type-specific
	 * content, then visibility for the hidden-content case followed by the second viewType switch.
	 * It can be called again with new data; each branch sets visibility both ways, so nothing
	 * stale stays shown.
	 */
	public void setData(ManuscriptData md) {
		this.manuscriptData = md;
		// hideWork equal to 1 is the only value that shows the hide notice; any other value hides
		// it.
		if (md.getHideWork() == 1) {
			this.findViewById(R.id.hide_layout).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.hide_layout).setVisibility(View.GONE);
		}
		shopId = md.getShopId();
		GlideImageLoad.loadDefault(context, md.getAvatar(), icon);
		nameText.setText(md.getUserName());

		if (md.getCertified() == 1) {
			ivCertified.setVisibility(View.VISIBLE);
		} else {
			ivCertified.setVisibility(View.GONE);
		}

		// Only the value 2 shows the star icon, unlike the other flags here, which test for 1.
		if (md.getChiefDesigner() == 2) {
			ivStar.setVisibility(View.VISIBLE);
		} else {
			ivStar.setVisibility(View.GONE);
		}
		pinRank.setData(md.getPinRankValue(), md.getPinRankLevel());
		xyText.setText(Html.fromHtml(md.getCredit()));
		hpText.setText(md.getGoodRate());
		timeText.setText(md.getTime());
		if (md.getLooked() == 1) {
			lookText.setText(context.getString(R.string.manuscript_looked));
		} else {
			lookText.setText(context
					.getString(R.string.manuscript_not_looked));
		}

		upWorkId = md.getUpWorkId();
		nextWorkId = md.getNextWorkId();
		// These ids are compared with equals, so setData needs them to be non-null strings. An
		// empty id gives the grey pressed background and the uc_line colour; any other id gives
		// the white background with red text.
		if (upWorkId.equals("")) {
			btnUp.setBackgroundResource(R.drawable.button_gray_solid_pressed);
			btnUp.setTextColor(getResources().getColorStateList(
					R.color.uc_line));
		} else {
			btnUp.setBackgroundResource(R.drawable.btn_white);
			btnUp.setTextColor(getResources().getColorStateList(
					R.color.text_red_btn));
		}
		if (nextWorkId.equals("")) {
			btnNext.setBackgroundResource(R.drawable.button_gray_solid_pressed);
			btnNext.setTextColor(getResources().getColorStateList(
					R.color.uc_line));
		} else {
			btnNext.setBackgroundResource(R.drawable.btn_white);
			btnNext.setTextColor(getResources().getColorStateList(
					R.color.text_red_btn));
		}

		// Hides the report row when the manuscript's uid equals the user id stored by
		// SharedManager, meaning the viewer's own entry. For viewType 1, taskType 3 can hide it
		// again further down.
		if (md.getUid().equals(
				SharedManager.getInstance(context)
						.getUser_Id())) {
			layoutReport.setVisibility(View.GONE);
		} else {
			layoutReport.setVisibility(View.VISIBLE);
		}

		switch (viewType) {
		case 0:
			// The image adapter gets the list even when it is empty, so a reused view drops the
			// previous entry's images.
			if (md.getPhotoList().size() > 0) {
				imgGrid.setVisibility(View.VISIBLE);
			} else {
				imgGrid.setVisibility(View.GONE);
			}
			imgAdapter.setDatas(md.getPhotoList());

			// A flag of "1" or "2" replaces the plain content text with the ad list grid, and the
			// flag is passed to the adapter. Any other flag renders getContent() as web text in
			// contentText1.
			if (md.getFlag().equals("1") || md.getFlag().equals("2")) {
				contentText1.setVisibility(View.GONE);
				contentGrid.setVisibility(View.VISIBLE);
				adListAdapter.setFlag(md.getFlag());
				adListAdapter.setFromWhere(1);
				adListAdapter.setDatas(md.getAdList());
			} else {
				contentGrid.setVisibility(View.GONE);
				contentText1.setVisibility(View.VISIBLE);
				// The context is cast to Activity here and in the popup below, so this view must
				// be created with an Activity context.
				WebTextFormat.getInstance().setWebText((Activity)context,md.getContent(),contentText1);
			}

			if (md.getFileList().size() > 0) {
				fileGrid.setVisibility(View.VISIBLE);
			} else {
				fileGrid.setVisibility(View.GONE);
			}
			fileAdapter.setDatas(md.getFileList());
			numText.setText(context.getString(R.string.manuscript_pl_1,md.getCommentNum()));
			reportText.setText(R.string.manuscript_report);
			break;
		case 1:
			WebTextFormat.getInstance().setWebText((Activity)context,md.getContent(),contentText2);
			moneyText.setText(md.getMoney());
			zqText.setText(context.getString(R.string.manuscript_day,md.getCycle()));
			dqText.setText(md.getDeadline());
			numText.setText(context.getString(R.string.manuscript_pl_2,md.getCommentNum()));

			if (md.getOverdue() == 1) {
				dqText.setTextColor(0xffcc3300);
			} else {
				dqText.setTextColor(0xff323232);
			}

			// In type 1 the first photo-list entry's URL is kept as audioUrl for toggleAudio, and
			// the audio button is shown only when such an entry exists.
			if (md.getPhotoList().size() > 0) {
				audioUrl = md.getPhotoList().get(0).getPhotoUrl();
				btnAudio.setVisibility(View.VISIBLE);
			} else {
				btnAudio.setVisibility(View.GONE);
			}
			reportText.setText(R.string.bid_report);
			// This runs after the own-manuscript check above, so for taskType 3 the report row is
			// hidden even for other users' entries.
			if (taskType == 3)
				layoutReport.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// A noSeeStatus of 1 hides the content area and both sections. Otherwise both sections are
		// shown first, and the switch that follows hides the one this viewType does not use. That
		// switch has to come after this block, or the else branch would show both again. Example:
		// viewType 1 with noSeeStatus 0 leaves pjView visible and gjView gone.
		if (md.getNoSeeStatus() == 1) {
			layoutNoSee.setVisibility(View.VISIBLE);
			gjView.setVisibility(View.GONE);
			pjView.setVisibility(View.GONE);
			layoutContent.setVisibility(View.GONE);
		} else {
			layoutNoSee.setVisibility(View.GONE);
			gjView.setVisibility(View.VISIBLE);
			pjView.setVisibility(View.VISIBLE);
			layoutContent.setVisibility(View.VISIBLE);
		}

		switch (viewType) {
		case 0:
			pjView.setVisibility(View.GONE);
			break;
		case 1:
			gjView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The prize icon depends on the task fields set through the setters, together with the
		// manuscript's own prize value.
		image.setImageResource(PrizeUtil.getPrize(context, taskUid, modelId, taskStatus, md.getPrize()));
	}

	/**
	 *  初始化音频播放对象
	 **/
	private void initMediaPlayer() {
		// The null check keeps a second call from replacing the listener already registered.
		if (playUtil == null) {
			playUtil = MediaPlayUtil.getInstance(context);
			playUtil.setOnPlayOverListener(newPlayOverListener(new WeakReference<ManuscriptHeadView>(this)));
		}
	}

	/**
	 * Static, and holding only a WeakReference, so the listener stored in playUtil keeps no strong
	 * reference to this view. If the view has already been collected, the callback does nothing.
	 */
	private static MediaPlayUtil.onPlayOverListener newPlayOverListener(final WeakReference<ManuscriptHeadView> ref) {
		return new MediaPlayUtil.onPlayOverListener() {
			@Override
			public void playOver(MediaPlayer mp) {
				ManuscriptHeadView view = ref.get();
				if (view == null) {
					return;
				}
				// Picks which icon to reset: the standalone button when it is visible (type 1 with
				// audio), otherwise the audio item in the image grid.
				if (view.btnAudio.getVisibility() == View.VISIBLE) {
					view.btnAudio.setImageResource(R.mipmap.taskdetail_yuyin);
				} else {
					view.imgAdapter.setRedioImageResource(R.mipmap.taskdetail_yuyin);
				}
			}
		};
	}
	
	/**
	 * Stops playback and resets both play icons. stopAudio below only stops, leaving the icons as
	 * they were.
	 */
	public void stopPlayback() {
		playUtil.playStop();
		imgAdapter.setRedioImageResource(R.mipmap.taskdetail_yuyin);
		btnAudio.setImageResource(R.mipmap.taskdetail_yuyin);
	}

	public void stopAudio() {
		playUtil.playStop();
	}
	
	/**
	 * 设置评价总数
	 **/
	public void setCommentCount(int strID, int commentNum) {
		numText.setText(context.getString(strID, commentNum));
	}

	/**
	 * Handles taps in the image grid. Type 1 entries open the photo wall showing only image
	 * entries; type 2 entries are audio and toggle playback; other types are ignored.
	 */
	public LinearGrid.OnLinearGridItemClickListener_L imgItemListener = new LinearGrid.OnLinearGridItemClickListener_L() {

		@Override
		public void onLinearGridClickListener(View v, int position) {
			ArrayList<PhotoWallModel> datas = imgAdapter.getDatas();
			PhotoWallModel model = datas.get(position);
			switch (model.getType()) {
			case 1:
				int size = datas.size();
				ArrayList<PhotoWallModel> list = new ArrayList<PhotoWallModel>();
				int otherCount = 0;
				// Collects every type 1 entry in grid order and counts the non-image entries that
				// come before the tapped position.
				for (int i = 0; i < size; i++) {
					PhotoWallModel pw = datas.get(i);
					if (pw.getType() == 1) {
						list.add(pw);
					} else if (i < position) {
						otherCount++;
					}
				}
				// The popup is created on the first image tap and reused afterwards.
				if (photoWallPopWindow == null) {
					photoWallPopWindow = new PhotoWallPopWindow((Activity)context);
				}
				// Converts a grid position to an image-only index by subtracting every earlier non-image
				// entry. For example, [audio, img, img] tapped at 2 gives 2 - 1 = 1.
				photoWallPopWindow.setDatas(list, position - otherCount);

				break;
			case 2:
				// Works in three states: paused resumes and shows the stop icon, playing pauses
				// and shows the playing icon, and idle starts this entry's URL. If playMedia
				// returns false, a toast is shown and the icon goes back to the default voice
				// image.
				if (playUtil.isPause()) {
					playUtil.reStart();
					imgAdapter.setRedioImageResource(R.mipmap.stop_btn);
				} else if (playUtil.isPlaying()) {
					playUtil.pause();
					imgAdapter.setRedioImageResource(R.mipmap.playing);
				} else {
					if(!playUtil.playMedia(model.getPhotoUrl())) {
						WKToast.show(context, context.getString(R.string.view_rcord_error));
						imgAdapter.setRedioImageResource(R.mipmap.taskdetail_yuyin);
					} else {
						imgAdapter.setRedioImageResource(R.mipmap.stop_btn);
					}

				}
				break;
			default:
				break;
			}
		}
	};

	public LinearGrid.OnLinearGridItemClickListener_L fileItemListener = new LinearGrid.OnLinearGridItemClickListener_L() {

		@Override
		public void onLinearGridClickListener(View v, int position) {
			// Name and URL are stored in fields because the dialog's ok callback reads them later;
			// a second tap before confirming overwrites them.
			fileName = fileAdapter.getFileName(position);
			fileUrl = fileAdapter.getFileUrl(position);
			new EpDialog(context,context.getString(R.string.lib_file_content_value,fileName),
					new EpDialog.CommonDialogListener() {

						@Override
						public void ok() {
							// The download service receives the URL, the file name, a logo
							// resource, the task id, and a target directory made by SDCardUtil
							// from the package name.
							Intent service = new Intent(context, FileDownloadServer.class);
							service.putExtra("url", fileUrl);
							service.putExtra("name", fileName);
							service.putExtra("logo", R.mipmap.logo);
							service.putExtra("id", taskId);
							service.putExtra("paths", SDCardUtil.createSDDir(context.getPackageName()).getPath());
							context.startService(service);
						}

						@Override
						public void cancel(EpDialog dialog) {
						}
					}).show();

		}
	};

	private String fileUrl, fileName;

	/**
	 * Set by setTaskId and used only as the id extra of the download intent.
	 */
	private String taskId;

	/**
	 * 0 and 1 select the branches in setData; any other value leaves the type-specific views as
	 * they were.
	 */
	public void setType(int type) {
		this.viewType = type;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public void setTask_staus(int task_staus) {
		this.taskStatus = task_staus;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setTaskUid(String taskUid) {
		this.taskUid = taskUid;
	}

	public void setOnManuClickListener(ManuHeadClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public String getUpWork_id() {
		return upWorkId;
	}

	public String getNextWork_id() {
		return nextWorkId;
	}

	public String getShopId() {
		return shopId;
	}

	public int getType() {
		return viewType;
	}

	public ManuscriptData getData() {
		return manuscriptData;
	}

	/**
	 * Follows the same three-state logic as the grid's audio item, but for btnAudio and audioUrl.
	 * audioUrl is set only by setData for viewType 1 when the photo list has at least one entry.
	 */
	public void toggleAudio() {
		if (playUtil.isPause()) {
			playUtil.reStart();
			btnAudio.setImageResource(R.mipmap.stop_btn);
		} else if (playUtil.isPlaying()) {
			playUtil.pause();
			btnAudio.setImageResource(R.mipmap.playing);
		} else {
			if(!playUtil.playMedia(audioUrl)) {
				WKToast.show(context, context.getString(R.string.view_rcord_error));
				btnAudio.setImageResource(R.mipmap.taskdetail_yuyin);
			} else {
				btnAudio.setImageResource(R.mipmap.stop_btn);
			}
		}
	}
}
