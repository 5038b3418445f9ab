/*
 * Binds task submission records to list rows in one of two layouts chosen by model_id. A work row
 * shows text or an ad/name sub-grid, a file grid and an image/audio grid; a bid row shows quote,
 * cycle and address. Items arrive through setDatas or addDatas and are changed in place by
 * setWorkStatus and updateItemLooked. Taps go outward: a file tap opens a confirm dialog that
 * starts FileDownloadServer, an image tap opens PhotoWallPopWindow, and audio, name and image-view
 * events go to the registered listeners. Playback highlighting uses playPosition and
 * mediaResource, which setMediaResource and resetPlayPosition push into the bound row's image
 * adapter through mediaMap.
 */
package com.norreza.epwk_lib.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.listener.OnMediaListener;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.model.TaskDetailAdData;
import com.norreza.epwk_lib.model.TaskDetailFile;
import com.norreza.epwk_lib.model.TaskDetalItemData;
import com.norreza.epwk_lib.popup.PhotoWallPopWindow;
import com.norreza.epwk_lib.service.FileDownloadServer;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.util.MediaPlayUtil;
import com.norreza.epwk_lib.util.PrizeUtil;
import com.norreza.epwk_lib.util.SDCardUtil;
import com.norreza.epwk_lib.util.WebTextFormat;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.LinearGrid;
import com.norreza.epwk_lib.widget.WKToast;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskDetailAdapter extends BaseAdapter {
	private ArrayList<TaskDetalItemData> datas;
	private Activity activity;
	private LayoutInflater inflater;
	private OnTaskDetailShopClickListener listener;
	private PopupWindow.OnDismissListener dismissListener;
	private OnMediaListener mediaListener;
	private PhotoWallPopWindow popWindow;
	/**
	 * Passed with model_id, task_status and each item's work status to PrizeUtil.getPrize, which
	 * picks the row's badge image.
	 */
	private String taskUid;

	private int model_id;
	private int task_status;
	private ArrayList<PhotoWallModel> newImgs;//前三个
	private MediaPlayUtil media;
	/**
	 * Hold the name and URL of the last tapped file; the dialog's ok callback reads these fields
	 * when the download is confirmed.
	 */
	private String fileName = "";
	private String url = "";
	private LookedRecordListener lookedRecordListener;
	/**
	 * When true, every row shows its clickV overlay; show and hide change it and rebind all rows.
	 */
	private boolean isShow = false;
	/**
	 * Maps a list position to the image grid adapter last bound there. This lets the play icon
	 * change without rebinding the row. An adapter's old entry is removed when it is bound at
	 * another position.
	 */
	private HashMap<Integer, ImgAdpter> mediaMap;
	/**
	 * -1 means no row is playing, and no list position equals -1, so no row gets the playing icon.
	 */
	private int playPosition = -1;
	/**
	 * Icon for the audio thumbnail of the row at playPosition; every other row gets the default
	 * taskdetail_yuyin.
	 */
	private int mediaResource = R.mipmap.taskdetail_yuyin;
	private String taskid;
	public TaskDetailAdapter(Activity activity, String taskUid, int model_id, int task_status, String taskid) {
		this.activity = activity;
		this.taskUid = taskUid;
		inflater = LayoutInflater.from(activity);
		datas = new ArrayList<TaskDetalItemData>();
		this.model_id = model_id;
		this.task_status = task_status;
		newImgs = new ArrayList<PhotoWallModel>();
		mediaMap = new HashMap<Integer, ImgAdpter>();
		this.taskid = taskid;
	}
	/**
	 * Clears the items and then lets addDatas append and refresh, so one notifyDataSetChanged
	 * covers both steps.
	 */
	public void setDatas(ArrayList<TaskDetalItemData> datas){
		this.datas.clear();
		addDatas(datas);
	}
	public void addDatas(ArrayList<TaskDetalItemData> datas){
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}
	/**
	 * Each item whose work_id matches gets the new status and is marked looked (1). No rebind
	 * happens here, so rows show the change at the next notifyDataSetChanged.
	 */
	public void setWorkStatus(String work_id, int work_status){
		for(int i = 0; i < datas.size(); i++){
			if(datas.get(i).getWork_id().equals(work_id)){
				datas.get(i).setWork_status(work_status);
				datas.get(i).setLooked(1);
			}
		}
	}
	public TaskDetalItemData getData(int potition){
		return datas.get(potition);
	}
	/**
	 * Sets the emp flag at positon, marks that item looked, then rebinds all rows.
	 */
	public void updateItemLooked(boolean emp, int positon){
		datas.get(positon).setEmp(emp);
		datas.get(positon).setLooked(1);
		notifyDataSetChanged();
	}
	public void show(){
		isShow = true;
		notifyDataSetChanged();
	}
	public void hide(){
		isShow = false;
		notifyDataSetChanged();
	}
	public void clear(){
		datas.clear();
		notifyDataSetChanged();
	}
	/**
	 * Puts the default icon back on the adapter mapped to the playing position, if that row is
	 * still bound, then sets playPosition to -1 so later binds use the default as well.
	 */
	public void resetPlayPosition(){
		mediaResource = R.mipmap.taskdetail_yuyin;
		if(mediaMap.containsKey(playPosition)){
			mediaMap.get(playPosition).setRedioImageResource(mediaResource);
		}
		playPosition = -1;
	}
	/**
	 * Records the playing row and its icon, and updates that row at once when mediaMap holds it;
	 * rows bound later pick the icon up in getView.
	 */
	public void setMediaResource(int playPosition, int resource){
		this.mediaResource = resource;
		this.playPosition = playPosition;
		if(mediaMap.containsKey(this.playPosition)){
			mediaMap.get(this.playPosition).setRedioImageResource(mediaResource);
		}
	}
	@Override
	public int getItemViewType(int position) {
		// Fixed by model_id at construction. Below 4 gives the work layout item2 (type 0),
		// otherwise the bid layout item1 (type 1).
		if(model_id < 4){
			return 0;
		}else{
			return 1;
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * Returns the position itself, not the item; getData returns the item.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TaskDetalItemData data = datas.get(position);
		int hide_work = data.getHide_work();//是否隐藏稿件
		switch (getItemViewType(position)) {
		case 0:
			WorkViewHold workHold = null;
			// The WorkViewHold constructor stores itself as the view tag, which is what lets getTag
			// below work for new and recycled views alike.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.layout_taskdetail_employ_item2, null);
				workHold = new WorkViewHold(convertView);
			}
			workHold = (WorkViewHold) convertView.getTag();
			// hide_work 1 replaces the content block with the notSeeLin panel. Both branches set
			// visibility because the view may be a recycled one.
			if (hide_work == 1){
				workHold.notSeeLin.setVisibility(View.VISIBLE);
				workHold.lib_employ_lin.setVisibility(View.GONE);
			} else {
				workHold.notSeeLin.setVisibility(View.GONE);
				workHold.lib_employ_lin.setVisibility(View.VISIBLE);
			}
			workHold.img.setImageResource(PrizeUtil.getPrize(activity, taskUid, model_id, task_status, data.getWork_status()));
			
			if(data.getWork_flag().equals("1") || data.getWork_flag().equals("2")){//广告or姓名
				workHold.contextTV.setVisibility(View.GONE);
				ArrayList<TaskDetailAdData> list = data.getDetailAdDatas();
				// The sub-grid shows only when the ad/name list has entries; a null or empty list
				// leaves it hidden and unbound.
				workHold.contentLG.setVisibility(list != null && list.size() > 0 ? View.VISIBLE : View.GONE);
				if(list != null && list.size() > 0){
					// The grid's tag caches its adapter across recycles: the first bind creates
					// and attaches a TaskDetailAdListAdapter, and later binds reuse it and only
					// replace flag and items.
					if(workHold.contentLG.getTag() == null){
						TaskDetailAdListAdapter adapter1 = new TaskDetailAdListAdapter(activity, workHold.contentLG);
						// Flag and where are set before setDatas because setDatas triggers the
						// grid rebuild whose getView reads them.
						adapter1.setFlag(data.getWork_flag());
						adapter1.setFromWhere(0);
						adapter1.setDatas(list);
						workHold.contentLG.setLine(1);
						workHold.contentLG.setAdapter(adapter1, 0);
						workHold.contentLG.setTag(adapter1);
					}else{
						TaskDetailAdListAdapter adapter1 = (TaskDetailAdListAdapter) workHold.contentLG.getTag();
						adapter1.setFlag(data.getWork_flag());
						adapter1.setFromWhere(0);
						adapter1.setDatas(data.getDetailAdDatas());
					}
				}
			}else{
				workHold.contextTV.setVisibility(View.VISIBLE);
				workHold.contentLG.setVisibility(View.GONE);
				// work_flag 3 shows plain text with newlines turned into HTML breaks, capped at 2
				// lines; any other flag goes through WebTextFormat with up to 10 lines.
				if(data.getWork_flag().equals("3")){
					workHold.contextTV.setMaxLines(2);
					//换行转为<br/>
					String js = data.getWork_desc().replaceAll("\n", "<br/>");
					workHold.contextTV.setText(Html.fromHtml(js));
				}else{
					workHold.contextTV.setMaxLines(10);
					WebTextFormat.getInstance().setWebText(activity, data.getWork_desc(), workHold.contextTV);
				}
				workHold.contextTV.setEllipsize(TextUtils.TruncateAt.END);
			}

			
			
			//加工文件FileAdapter
			final ArrayList<TaskDetailFile> files = data.getFileArray();
			// Same tag caching as the sub-grid: one FileAdapter is created per row view and gets
			// new files on each bind.
			if(workHold.fileLG.getTag() == null){
				FileAdapter fileAdapter = new FileAdapter(activity, workHold.fileLG);
				fileAdapter.setDatas(files);
				workHold.fileLG.setLine(2);
				workHold.fileLG.setDividerWidth(DensityUtil.dp2px(activity, 10));
				workHold.fileLG.setDividerHeight(DensityUtil.dp2px(activity, 5));
				workHold.fileLG.setAdapter(fileAdapter, 0);
				workHold.fileLG.setTag(fileAdapter);
			}else{
				FileAdapter fileAdapter = (FileAdapter) workHold.fileLG.getTag();
				fileAdapter.setDatas(files);
			}
			
			// getFileArray is used without a null check, so each item is expected to carry a list,
			// possibly empty.
			int fileTot = files.size();
			if(fileTot > 0){
				workHold.fileTV.setVisibility(View.VISIBLE);
				// The count is passed as a string argument to the file_num format; 2 files give
				// "2".
				workHold.fileTV.setText(activity.getString(R.string.file_num,fileTot+""));
			}else{
				workHold.fileTV.setVisibility(View.GONE);
			}
			
			// A new listener replaces the old one on each bind, so taps on a recycled view use
			// this row's files.
			workHold.fileLG.setOnLinearGridItemClickListener(new LinearGrid.OnLinearGridItemClickListener_L() {
				@Override
				public void onLinearGridClickListener(View v, int positons) {
					fileName= files.get(positons).getName();
					url= files.get(positons).getFileUrl();
					EpDialog dialog = new EpDialog(
							activity,activity.getString(R.string.lib_file_content_value,fileName),
							new EpDialog.CommonDialogListener() {

								@Override
								public void ok() {
									Intent intent = new Intent(activity, FileDownloadServer.class);
									intent.putExtra("url", url);
									intent.putExtra("name", fileName);
									intent.putExtra("id", taskid);
									// The service gets the URL, file name, task id and a target
									// directory that SDCardUtil creates from the package name.
									intent.putExtra("paths", SDCardUtil.createSDDir(activity.getPackageName()).getPath());
									activity.startService(intent);
								}
								@Override
								public void cancel(EpDialog dialog) {
								}
							});
					dialog.show();
				}
			});
			
			// newImgs keeps the first three media items at most; five items give items 0, 1 and 2.
			// It is cleared and refilled on every bind.
			final ArrayList<PhotoWallModel> models = data.getImgArray();
			newImgs.clear();
			if(models.size() > 3){
				for(int i = 0; i < 3; i++){
					newImgs.add(models.get(i));
				}
			}else{
				newImgs.addAll(models);
			}
			ImgAdpter imgAdapter = null;
			if(workHold.ImgLG.getTag()==null){
				imgAdapter = new ImgAdpter(activity, workHold.ImgLG);
				imgAdapter.setDatas(newImgs);
				workHold.ImgLG.setLine(3);
				workHold.ImgLG.setDividerWidth(DensityUtil.dp2px(activity, 3));
				workHold.ImgLG.setDividerHeight(DensityUtil.dp2px(activity, 3));
				workHold.ImgLG.setAdapter(imgAdapter, 0);
				workHold.ImgLG.setTag(imgAdapter);
			}else{
				imgAdapter = (ImgAdpter) workHold.ImgLG.getTag();
				imgAdapter.setDatas(newImgs);
			}
			mediaMap.values().remove(imgAdapter);
			mediaMap.put(position, imgAdapter);
			// Each bind sets the icon again: the playing row gets mediaResource and any other row
			// the default, which also clears a highlight left on a recycled view.
			if(position == playPosition){
				imgAdapter.setRedioImageResource(mediaResource);
			}else{
				imgAdapter.setRedioImageResource(R.mipmap.taskdetail_yuyin);
			}
			//加工图片or音频
			if(newImgs.size()<=0){
				workHold.ImgLG.setVisibility(View.GONE);
			}else{
				workHold.ImgLG.setVisibility(View.VISIBLE);
			}
			workHold.ImgLG.setOnLinearGridItemClickListener(new LinearGrid.OnLinearGridItemClickListener_L() {
				
				@Override
				public void onLinearGridClickListener(View v, int positons) {
					// Reads the full getImgArray, not the trimmed newImgs; the grid shows the
					// first three items in the same order, so tap positions index both alike.
					ArrayList<PhotoWallModel> list = data.getImgArray();
					PhotoWallModel model = list.get(positons);
					switch (model.getType()) {
					case 1: //图片 
						if(lookedRecordListener != null){
							lookedRecordListener.record(position, data.getWork_id());
						}
						// The viewer gets only images, so the start index is reduced by j, the
						// number of non-image items before the tapped one. For example, [audio, image,
						// image] tapped at 2 gives j=1 and the viewer opens at 1.
						int len = list.size();
						ArrayList<PhotoWallModel> list2 = new ArrayList<PhotoWallModel>();
						int j = 0;
						for(int i = 0; i < len; i++){
							model = list.get(i);
							if(model.getType() == 1){//图片
								list2.add(model);
							}else if(i < positons){
								j++;
							}
						}
						// The popup is created on the first image tap and reused for later taps.
						if(popWindow == null){
							popWindow = new PhotoWallPopWindow(activity);
						}
						popWindow.setDatas(list2, positons-j);
						break;
					// An audio tap reports 1, the row position and the item's URL to
					// mediaListener.
					case 2://音频
						if(mediaListener != null){
							mediaListener.onPlay(1, position, model.getPhotoUrl());
						}
						break;
					}
				}
			});
			
			workHold.nameTV.setText(data.getNew_username());
			workHold.timeTV.setText(data.getWork_time());
			// A name tap passes shop_id on only when it is non-empty and shows a no-shop toast
			// otherwise; nothing happens without a listener.
			workHold.nameTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null){
						if(!data.getShop_id().equals("")){
							listener.shopClick(data.getShop_id());
						}else{
							WKToast.show(activity, activity.getString(R.string.lib_no_shop));
						}
					}
				}
			});
			if(isShow){
				workHold.clickV.setVisibility(View.VISIBLE);
			}else{
				workHold.clickV.setVisibility(View.GONE);
			}
			// Release or cancel on the overlay hides the overlays on all rows and notifies
			// dismissListener; returning false leaves the touch unconsumed.
			workHold.clickV.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int e = event.getAction();
			        switch (e) {
			            case MotionEvent.ACTION_CANCEL:
			            case MotionEvent.ACTION_UP:
			            	if(isShow){
			            		hide();
			            		if(dismissListener != null){
			            			dismissListener.onDismiss();
			            		}
			            	}
			            	break;
			        }
					return false;
				}
			});
			workHold.lookedTV.setText(data.getLooked());
			break;
		case 1:
			BidViewHold bidHold = null;
			// The BidViewHold constructor sets the tag, as WorkViewHold does.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.layout_taskdetail_employ_item1, null);
				bidHold = new BidViewHold(convertView);
			}
			bidHold = (BidViewHold) convertView.getTag();
			if (hide_work == 1){
				bidHold.notSeeLin.setVisibility(View.VISIBLE);
				bidHold.lib_employ_lin.setVisibility(View.GONE);
			} else {
				bidHold.notSeeLin.setVisibility(View.GONE);
				bidHold.lib_employ_lin.setVisibility(View.VISIBLE);
			}
			bidHold.img.setImageResource(PrizeUtil.getPrize(activity, taskUid, model_id, task_status, data.getWork_status()));
			bidHold.quoteTV.setText(data.getQuote());
			bidHold.cycleTV.setText(data.getCycle());
			bidHold.addressTV.setText(data.getWork_address());
			// work_compositor 1 colors the address 0xffcc3300; any other value uses 0xff323232,
			// which also resets a recycled view.
			if(data.getWork_compositor() == 1){
				bidHold.addressTV.setTextColor(0xffcc3300);
			}else{
				bidHold.addressTV.setTextColor(0xff323232);
			}
			// Bid content always goes through WebTextFormat, with no line cap set here.
			WebTextFormat.getInstance().setWebText(activity, data.getWork_desc(), bidHold.contextTV);
			bidHold.nameTV.setText(data.getNew_username());
			bidHold.timeTV.setText(data.getWork_time());
			bidHold.nameTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null){
						if(!data.getShop_id().equals("")){
							listener.shopClick(data.getShop_id());
						}else{
							WKToast.show(activity, activity.getString(R.string.lib_no_shop));
						}
					}
				}
			});
			if(isShow){
				bidHold.clickV.setVisibility(View.VISIBLE);
			}else{
				bidHold.clickV.setVisibility(View.GONE);
			}
			bidHold.clickV.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int e = event.getAction();
			        switch (e) {
			            case MotionEvent.ACTION_CANCEL:
			            case MotionEvent.ACTION_UP:
			            	if(isShow){
			            		hide();
			            		if(dismissListener != null){
			            			dismissListener.onDismiss();
			            		}
			            	}
			            	break;
			        }
					return false;
				}
			});
			bidHold.lookedTV.setText(data.getLooked());
			break;
		}
		return convertView;
	}
	public void setOnTaskDetailShopClickListener(OnTaskDetailShopClickListener l){
		this.listener = l;
	}
	public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener){
		this.dismissListener = dismissListener;
	}
	public void setOnMediaListener(OnMediaListener mediaListener){
		this.mediaListener = mediaListener;
	}
	public void setOnRecordListener(LookedRecordListener l){
		this.lookedRecordListener = l;
	}
	/**
	 * Finds the bid row's views once and stores itself as the view's tag, which getView reads back
	 * for new and recycled views alike.
	 */
	public class BidViewHold{
		LinearLayout lib_employ_lin;
		LinearLayout notSeeLin;
		
		TextView quoteTV;//任务报价
		TextView cycleTV;//任务周期
		TextView addressTV;//地址
		TextView contextTV;//投稿内容
		
		TextView lookedTV;
		TextView nameTV;
		TextView timeTV;
		ImageView img;
		View clickV;
		public BidViewHold(View view) {
			lib_employ_lin = (LinearLayout) view.findViewById(R.id.lib_employ_item1_lin);
			notSeeLin = (LinearLayout) view.findViewById(R.id.lib_employ_item1_nosee);
			quoteTV = (TextView) view.findViewById(R.id.lib_employ_item1_mony);
			cycleTV = (TextView) view.findViewById(R.id.lib_employ_item1_zq);
			addressTV = (TextView) view.findViewById(R.id.lib_employ_item1_dq);
			contextTV = (TextView) view.findViewById(R.id.lib_employ_item1_content);
			lookedTV = (TextView) view.findViewById(R.id.lib_employ_item1_looked);
			nameTV = (TextView) view.findViewById(R.id.lib_employ_item1_name);
			timeTV = (TextView) view.findViewById(R.id.lib_employ_item1_time);
			img = (ImageView)view.findViewById(R.id.lib_employ_item1_img);
			clickV = view.findViewById(R.id.lib_employ_item1_view);
			view.setTag(this);
		}
	}
	
	/**
	 * Finds the work row's views; its three LinearGrids in turn keep their adapters in their own
	 * tags.
	 */
	public class WorkViewHold{
		LinearLayout lib_employ_lin;
		LinearLayout notSeeLin;
		
		TextView contextTV;//文字or加工源件
		TextView lookedTV;
		
		TextView fileTV;//fileLG中没有数据，隐藏
		LinearGrid fileLG;
		
		LinearGrid contentLG;//work_flag=1||2
		
		LinearGrid ImgLG;//最多显示前3个图片或音频
		TextView nameTV;
		TextView timeTV;
		ImageView img;
		View clickV;
		public WorkViewHold(View view) {
			lib_employ_lin = (LinearLayout) view.findViewById(R.id.lib_employ_item2_lin);
			notSeeLin = (LinearLayout) view.findViewById(R.id.lib_employ_item2_nosee);
			contextTV = (TextView) view.findViewById(R.id.lib_employ_item2_content);
			lookedTV = (TextView) view.findViewById(R.id.lib_employ_item2_looked);
			fileTV = (TextView) view.findViewById(R.id.employ_item2_fileT);
			fileLG = (LinearGrid) view.findViewById(R.id.lib_employ_file_LG);
			contentLG = (LinearGrid) view.findViewById(R.id.lib_employ_content_LG);
			ImgLG = (LinearGrid) view.findViewById(R.id.lib_employ_img_LG);
			nameTV = (TextView) view.findViewById(R.id.lib_employ_item2_name);
			timeTV = (TextView) view.findViewById(R.id.lib_employ_item2_time);
			img = (ImageView)view.findViewById(R.id.lib_employ_item2_img);
			clickV = view.findViewById(R.id.lib_employ_item2_view);
			view.setTag(this);
		}
	}
	/**
	 * Receives the non-empty shop id of a tapped name.
	 */
	public interface OnTaskDetailShopClickListener{
		void shopClick(String shop_id);
	}
	
	/**
	 * Called on an image tap with the row position and the item's work id, before the viewer
	 * opens.
	 */
	public interface LookedRecordListener{
		void record(int position, String work_id);
	}
}
