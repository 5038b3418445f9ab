/*
 * Lists downloaded files and saved images found on external storage in two tabs, switched by a
 * radio group, and lets the user delete them one at a time or in batches. initData starts a
 * background thread that walks two folders with scanFiles, filling fileItems, imageItems and
 * photoModels. It then posts message 1 to handler, which on the main thread hands the lists to the
 * adapters or shows the empty view. The right action button toggles edit mode: the first press
 * builds an all-false selection map for the visible tab, and the second counts checked rows and,
 * after a confirming dialog, deletes those files and rebuilds the lists. Selection maps are keyed
 * by a row's index in the current list, so every removal rebuilds them with shifted keys, and
 * resetEditState clears selection and restores the title bar.
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.listener.AlbumCheckListener;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.model.database.DownFileModel;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.SDCardPaths;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.RadioGroupLinear;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.adapter.DownFileAdapter;
import com.norreza.weikeparttime.android.adapter.AlbumGridAdapter;
import com.norreza.weikeparttime.android.model.AlbumItem;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DownloadManagerActivity extends BaseAsyncActivity implements View.OnClickListener, AlbumCheckListener, RadioGroupLinear.OnItemClickListener {
	private RadioGroupLinear filterGroup;
	private ListView fileList;
	private GridView imageGrid;
	private DownFileAdapter fileAdapter;
	private AlbumGridAdapter imageAdapter;
	private List<String> stringList;
	/**
	 * Downloaded files whose name matched a DownFileModel database row; a row's position in this
	 * list is its key in fileChecked.
	 */
	private ArrayList<AlbumItem> fileItems;
	/**
	 * Non-mp3 files under the image folder; index i here matches index i of photoModels and key i
	 * of imageChecked, because both lists are filled and rebuilt together.
	 */
	private ArrayList<AlbumItem> imageItems;
	/**
	 * Maps a row index to its checked flag for the file list; entering edit mode on the file tab
	 * sets every row to false.
	 */
	private HashMap<Integer,Boolean> fileChecked;
	private HashMap<Integer,Boolean> imageChecked;
	/**
	 * True from the first action-button press until resetEditState; list taps only toggle
	 * selection while it is set.
	 */
	private boolean editMode;
	private ImageView backButton;
	private ImageView actionButton;
	private Button cancelButton;
	private TextView titleText;
	private ArrayList<PhotoWallModel> photoModels;
	private View emptyView;
	
	@Override
	protected int setContentView() {
		return R.layout.layout_down;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The dialog stays up until handler receives message 1 after both folders are scanned.
		showLoadingProgressDialog();
		imageItems=new ArrayList<>();
		stringList=new ArrayList<>();
		fileItems=new ArrayList<>();
		fileAdapter=new DownFileAdapter(this);
		photoModels=new ArrayList<>();
		imageAdapter=new AlbumGridAdapter(this,this);
		// imageChecked is left null here; it is built when edit mode starts on the image tab.
		fileChecked=new HashMap<Integer,Boolean>();
		// Scanning runs off the main thread, and its results reach the views only through handler.
		loadThread.start();
	}

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this,"");
	}

	@Override
	protected void initView() {
		backButton = (ImageView) findViewById(R.id.back);
		actionButton=(ImageView) findViewById(R.id.right2);
		actionButton.setImageResource(R.drawable.tianxie_selector);
		emptyView = findViewById(R.id.empty);

		cancelButton=(Button) findViewById(R.id.left);
		titleText=(TextView) findViewById(R.id.title);
		titleText.setText(getString(R.string.down_manager));
		backButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		filterGroup=(RadioGroupLinear) findViewById(R.id.down_group);
		// onItemClick below treats index 0 of this array as the file tab and any other index as
		// the image tab.
		filterGroup.setTextArray(getResources().getStringArray(R.array.down_change), 0);
		filterGroup.setOnItemClickListener(this);
		fileList = (ListView) findViewById(R.id.down_list);
		imageGrid = (GridView) findViewById(R.id.down_img_grid);
		imageGrid.setAdapter(imageAdapter);
		fileList.setAdapter(fileAdapter);

		setupListeners();
	}

	private void setupListeners() {
		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Outside edit mode a tap does nothing. Entering edit mode on this tab gave every
				// row a key in fileChecked, so the flag read here is the row's current state.
				if(editMode){
					if(fileChecked.get(position)){
						fileChecked.put(position,false);
					}else{
						fileChecked.put(position,true);
					}
					fileAdapter.setSelection(fileChecked);
				}
			}
		});
		
		fileList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Deletes a single file after confirmation, whether or not edit mode is on.
				new EpDialog(DownloadManagerActivity.this, getString(R.string.delete_file), getString(R.string.lib_del), new EpDialog.CommonDialogListener() {
					
					@Override
					public void ok() {
						File file=new File(fileItems.get(position).getPath());
						// The database rows are matched by name, so every DownFileModel with this
						// file name is removed, not only this item's row.
						DataSupport.deleteAll(DownFileModel.class, "name = ?", fileItems.get(position).getName());
						file.delete();
						ArrayList<AlbumItem> items=new ArrayList<>();
						HashMap<Integer,Boolean> checked=new HashMap<Integer,Boolean>();
						// Rebuilds the list and selection map without the removed row, shifting
						// later keys down by one. For example, removing position 1 from rows 0, 1
						// and 2 moves row 2's flag to key 1.
						for(int i=0;i<fileItems.size();i++){
							if(i!=position){
								if(fileChecked.containsKey(i)){
									checked.put(items.size(), fileChecked.get(i));
								}
								items.add(fileItems.get(i));
							}
						}
						fileItems=items;
						fileChecked=checked;
						fileAdapter.setFiles(fileItems);
						if(editMode){
							fileAdapter.setSelection(fileChecked);
						}
					}
					
					@Override
					public void cancel(EpDialog dialog) {
						
					}
				}).show();
				return false;
			}
		});
		imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int index, long id) {
				
				return false;
			}
		});
	}
	
	@Override
	public void onItemClick(int index) {
		// Every tab switch leaves edit mode, so a selection never carries over to the other list.
		resetEditState();
		// With no items on the chosen tab, both lists are hidden and only the empty view shows.
		if(index==0){
			if(fileItems.size()>0){
				fileList.setVisibility(View.VISIBLE);
				imageGrid.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
			}else{
				fileList.setVisibility(View.GONE);
				imageGrid.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
			
		}else{
			if(imageItems.size()>0){
				fileList.setVisibility(View.GONE);
				imageGrid.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}else{
				fileList.setVisibility(View.GONE);
				imageGrid.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onRequestSuccess(int what, String data, String message, HttpResult.HttpResultLoadState loadState, String url) {
		
	}

	@Override
	public void onRequestFail(int what, HttpResult.HttpResultStatus statu,
			HttpResult.HttpResultLoadState loadState, String message) {
		
	}

	private void scanFiles(File dir, int type){
		File[] files=dir.listFiles();
		
		// listFiles returns null when dir is missing or is not a directory, so such a folder adds
		// nothing.
		if(files!=null){
			for (File file2 : files) {
				AlbumItem item = new AlbumItem();
				if(file2.isDirectory()){
					scanFiles(file2,type);
				}else{
					if(type==1){
						if(!file2.getName().endsWith("mp3")){
							item.setName(file2.getName());
							item.setSize(file2.length());
							item.setTime(file2.lastModified());
							item.setPath(file2.getAbsolutePath());
							imageItems.add(item);
							
							PhotoWallModel model=new PhotoWallModel();
							model.setPhotoUrl("file://"+file2.getAbsolutePath());
							model.setType(1);
							photoModels.add(model);
						}
					}else{
						if(!file2.getName().endsWith("mp3")){
							List<DownFileModel> fileModels=DataSupport.where("name=?",file2.getName()).find(DownFileModel.class);
							if(fileModels!=null&&fileModels.size()>0){
								item.setName(fileModels.get(0).getName());
								item.setSize(file2.length());
								item.setTime(fileModels.get(0).getTime());
								item.setTaskId(fileModels.get(0).getTask_id());
								item.setPath(file2.getAbsolutePath());
								item.setId(fileModels.get(0).getId());
								fileItems.add(item);
							}
						}
					}
				}
			}
			
		}
		
	}
	/**
	 * Scans the image folder first and the download folder second, then posts message 1 so the
	 * adapters are updated on the main thread.
	 */
	Thread loadThread=new Thread(new Runnable() {
		
		@Override
		public void run() {
			scanFiles(new File(SDCardPaths.FOLDERNAME),1);
			scanFiles(new File(SDCardPaths.FILEPATH),2);
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	});

	/**
	 * Built with the no-argument constructor while the activity is being created, so it is bound
	 * to the main thread's looper and handleMessage runs there.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dissprogressDialog();
				if(fileItems.size()>0){
					fileAdapter.setFiles(fileItems);
				}else{
					// The empty view replaces the list only if the list was the visible widget;
					// the image check below works the same way.
					if(fileList.getVisibility()==View.VISIBLE){
						fileList.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}
				if(fileList.getVisibility()==View.VISIBLE){
					fileAdapter.setFiles(fileItems);
				}
				if(imageItems.size()>0){
					imageAdapter.setData(imageItems,photoModels);
				}else{
					if(imageGrid.getVisibility()==View.VISIBLE){
						imageGrid.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.left:
			resetEditState();
			break;
		case R.id.right2:
			// First press: a fresh all-false selection for the visible tab. The back button is
			// then swapped for cancel and the icon becomes delete.
			if(!editMode){
				if(fileList.getVisibility()==View.VISIBLE){
					fileChecked=new HashMap<Integer,Boolean>();
					for(int i=0;i<fileItems.size();i++){
						fileChecked.put(i, false);
					}
					fileAdapter.setSelection(fileChecked);
				}else{
					imageChecked=new HashMap<Integer,Boolean>();
					for(int i=0;i<imageItems.size();i++){
						imageChecked.put(i, false);
					}
					imageAdapter.setSelectedMap(imageChecked);
				}
				actionButton.setImageResource(R.drawable.delete_message);
				cancelButton.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.GONE);
				editMode=true;
			}else{
				// Second press: counts checked rows. The image map is read back from the adapter,
				// because grid taps are recorded there rather than in this activity.
				String name="";
				int num=0;
				if(fileList.getVisibility()==View.VISIBLE){
					name=getString(R.string.delete_file);
					// Keys run from 0 to size-1, so indexing by i visits every row.
					for(int i=0;i<fileChecked.size();i++){
						if(fileChecked.get(i)){
							num++;
						}
					}
				}else{
					name=getString(R.string.delete_img);
					imageChecked=imageAdapter.getSelectedMap();
					for(int i=0;i<imageChecked.size();i++){
						if(imageChecked.get(i)){
							num++;
						}
					}
				}
				if(num>0){
					new EpDialog(this, name, getString(R.string.lib_del), new EpDialog.CommonDialogListener() {
						
						@Override
						public void ok() {
							// Checked rows have their file deleted from disk, and unchecked rows
							// are copied in order into items.
							ArrayList<AlbumItem> items=new ArrayList<AlbumItem>();
							if(fileList.getVisibility()==View.VISIBLE){
								for(int i=0;i<fileChecked.size();i++){
									if(fileChecked.get(i)){
										new File(fileItems.get(i).getPath()).delete();
									}else{
										items.add(fileItems.get(i));
									}
								}
								fileItems=items;
								if(fileItems.size()>0){
									fileAdapter.setFiles(fileItems);
								}else{
									fileList.setVisibility(View.GONE);
									emptyView.setVisibility(View.VISIBLE);
								}
							}else{
								// photoModels is rebuilt in step with the kept images, so both
								// lists keep sharing indices.
								photoModels=new ArrayList<PhotoWallModel>();
								for(int i=0;i<imageChecked.size();i++){
									if(imageChecked.get(i)){
										new File(imageItems.get(i).getPath()).delete();
									}else{
										items.add(imageItems.get(i));
										PhotoWallModel model=new PhotoWallModel();
										model.setPhotoUrl(imageItems.get(i).getPath());
										model.setType(1);
										photoModels.add(model);
									}
								}
								imageItems=items;
								if(imageItems.size()>0){
									imageAdapter.setData(imageItems,photoModels);
								}else{
									imageGrid.setVisibility(View.GONE);
									emptyView.setVisibility(View.VISIBLE);
								}
							}
							// Runs after either branch, so the title bar always returns to normal
							// after a batch delete.
							resetEditState();
						}
						
						@Override
						public void cancel(EpDialog dialog) {
							
						}
					}).show();
				}else{
					WKToast.show(this, getString(R.string.msg_no_choose));
				}
			}
			break;

		default:
			break;
		}
	}


	/**
	 * 清除所有列表状态
	 */
	private void resetEditState(){
		// Called by the cancel button, after a batch delete and on every tab switch.
		fileAdapter.setSelection(null);
		imageAdapter.setSelectedMap(null);
		editMode=false;
		backButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.GONE);
		actionButton.setImageResource(R.drawable.tianxie_selector);
	}

	@Override
	public void onPhotoSelected(String url, int index, boolean isPreview, int current) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
