/*
 * Builds and submits a report on the task and work given by the "taskid" and "workid" extras. The
 * user picks a report type from ReportPopup, writes an explanation, and adds images from the album
 * or the camera. Each image is compressed on a background thread into the SD card cache directory
 * and posted to messageHandler, which appends it to imageList, imageUrls and photoModels in the
 * same position. Submitting sends only the local file paths to ServerApi.submitWorkReport. A
 * response status of 1 shows a toast, sets result 198 and finishes.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.AlbumGridActivity;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.HeadPopWindow;
import com.norreza.epwk_lib.popup.PhotoWallPopWindow;
import com.norreza.epwk_lib.util.BitMapUtil;
import com.norreza.epwk_lib.util.L;
import com.norreza.epwk_lib.util.OpenCamera;
import com.norreza.epwk_lib.util.SDCardPaths;
import com.norreza.epwk_lib.widget.PhotoWallLayout;
import com.norreza.epwk_lib.widget.SquareWidthImageView;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkImageViewList;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.popup.ReportPopup;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportActivity extends BaseAsyncActivity implements View.OnClickListener,
		PhotoWallLayout.OnPhotoWallListener, WkImageViewList.OnWkImageViewListListener {
	private TextView typeText;
	private TextView commentText;
	private EditText explainEdit;
	private WkImageViewList imageList;
	private Button submitButton;
	
	/**
	 * Kept index-aligned with imageUrls and the imageList entries; onDelClick removes the same
	 * position from all three, so each add must append to all three together.
	 */
	private ArrayList<PhotoWallModel> photoModels;
	private ArrayList<String> imageUrls;
	private PhotoWallPopWindow photoWallPopWindow;
	private HeadPopWindow headPopWindow;
	private LinearLayout rootLayout;
	
	private String taskId;
	private String workId;
	/**
	 * Used as sent unless a ReportPopup selection replaces it with that item's "type".
	 */
	private String reportType = "1";//举报类型
	/**
	 * Captured, trimmed, only when submit is pressed; an empty explanation is still submitted.
	 */
	private String explain;

	/**
	 * One MiB, the divisor in compressImage's size loop.
	 */
	private long maxImageSize = (1024 * 1024);
	/**
	 * Passed unchanged to the album picker as the imgMaxSize extra.
	 */
	private int imgMaxSize = 0;
	
	private View titleView;
	@Override
	protected int setContentView() {
		return R.layout.layout_report;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		imageUrls = new ArrayList<String>();
		photoModels = new ArrayList<PhotoWallModel>();
		taskId = getIntent().getStringExtra("taskid");
		workId = getIntent().getStringExtra("workid");
	}

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}   

	@Override
	protected void initView() {
		setTitleText(getString(R.string.report_submit));
		
		typeText = (TextView) findViewById(R.id.tv_type_report);
		commentText = (TextView) findViewById(R.id.tv_comment_report);
		titleView = findViewById(R.id.title);
		imageList = (WkImageViewList) findViewById(R.id.img_list_report); 
		typeText.setOnClickListener(this);
		imageList.setOnWkImageViewListListener(this);
		explainEdit = (EditText) findViewById(R.id.edit_explain_report);
		explainEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires whenever a change leaves exactly 100 characters, including deleting down
				// to 100.
				if(s.length() == 100) {
					WKToast.show(ReportActivity.this, getString(R.string.reported_max_length));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		submitButton = (Button) findViewById(R.id.btn_report_submit);
		submitButton.setOnClickListener(this);
		
		rootLayout = (LinearLayout) findViewById(R.id.layout_root_report);
		
		// Copies the URLs of any photoModels into imageUrls and gives that list to imageList.
		loadImageUrls();
	}
	
	/**
	 * 加载图片地址
	 */
	private void loadImageUrls(){
		for(int i=0, size = photoModels.size(); i < size; i++){
			PhotoWallModel photoModel = photoModels.get(i);
			String imgPath = photoModel.getPhotoUrl();
			imageUrls.add(imgPath);
		}
		imageList.setImgUrls(imageUrls);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tv_type_report:
				ReportPopup reportPopup = new ReportPopup(new ReportPopup.ReportListener() {
					
					@Override
					public void onReportSelected(Map<String, String> item) {
						typeText.setText(item.get("title"));
						commentText.setText(item.get("content"));
						reportType = item.get("type");
					}
				});
				reportPopup.setup(this);
				reportPopup.showAt(rootLayout);
				break;
			case R.id.btn_report_submit:
				explain = explainEdit.getText().toString().trim();
				submitReport();
				break;
		}
	}
	
	/**
	 * 提交举报信息
	 */
	private void submitReport() {
		showLoadingProgressDialog();
		ArrayList<String> imgStrings = new ArrayList<String>();
		for(int i=0, size= imageUrls.size(); i < size; i++) {
			String path = imageUrls.get(i);
			L.i("test","put_path="+path);
			if(path.startsWith("file://")){
				path = path.replace("file://", "");
				imgStrings.add(path);
			}
		}
		// The success and fail callbacks do not check the request id 100, since this is the only
		// request this activity sends.
		ServerApi.submitWorkReport(taskId, workId, explain, reportType, imgStrings, 100, hashCode());
	}

	/**
	 * 添加图片
	 * @param url
	 */
	private void addPhotoModel(String url) {
		PhotoWallModel photoModel = new PhotoWallModel();
		photoModel.setPhotoId("");
		photoModel.setType(1);
		photoModel.setPhotoUrl(url);
		photoModel.setPhotoName("");
		photoModels.add(photoModel);
	}
	
	/**
	 * 初始化选择照片窗口
	 * @param v
	 */
	private void showHeadPopup(View v) {
		headPopWindow.initPopuWindow(v, ReportActivity.this, new HeadPopWindow.HeadPopCallBack() {
			
			@Override
			public void camera() {
				OpenCamera.getInstance().openCamera(ReportActivity.this);
			}
			
			@Override
			public void album() {
				Intent intent = new Intent();
				intent.setClass(ReportActivity.this, AlbumGridActivity.class);//跳转相册
				// Caps the album selection at five images in total, for example 2 already added
				// allows 3 more.
				intent.putExtra("size", 5 - imageList.getCount());//限制可选的图片张数
				intent.putExtra("imgMaxSize", imgMaxSize);
				// Request code 1000 with result code 1 is the branch in onActivityResult that
				// reads the "photo" list.
				startActivityForResult(intent, 1000); //选择照片之后刷新界面
			}
			
		});  
	}  

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case 1000:   //从相册中选
				switch(resultCode) {
					case 1:   //从相册中选
						showLoadingProgressDialog(getString(R.string.reported_compressed_image));
						@SuppressWarnings("unchecked")
						final List<String> photos =  (List<String>) data.getSerializableExtra("photo");
						final int count = photos.size();
						// Compression runs off the UI thread. Each image is posted as what 0, and
						// one final what 2 dismisses the progress dialog after all of them.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								for(int i = 0; i < count; i++){
									String path = photos.get(i);
									String compressedPath = compressImage(path.replace("file://", ""));
									Message message = new Message();
									if (compressedPath != null){
										path = "file://" + compressedPath;
									}
									message.obj = path;
									message.what = 0;
									messageHandler.sendMessage(message);
								}
								Message message = new Message();
								message.what = 2;
								messageHandler.sendMessage(message);
							}
						}).start();
						
						break;  
				}
				break;
			case OpenCamera.TAKE_PHOTO:  //照相
				// -1 is Activity.RESULT_OK; any other camera result adds nothing.
				if(resultCode == -1){
					showLoadingProgressDialog(getString(R.string.reported_compressed_image));
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							String imgPath = OpenCamera.getInstance().savePhoto(ReportActivity.this, resultCode, data);
							imgPath = compressImage(imgPath);
							imgPath = "file://" + imgPath;
							Message message = new Message();
							message.obj = imgPath;
							// what 1 both adds the single photo and dismisses the dialog, because
							// no closing message follows.
							message.what = 1;
							messageHandler.sendMessage(message);
						}
					}).start();
				}
				break;
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch the views and lists the worker threads must not.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String imgPath = (String) msg.obj;
			switch (msg.what) {
			case 0: // 从相册
				imageList.addImgUrl(imgPath);
				imageUrls.add(imgPath);
				addPhotoModel(imgPath);
				break;
			case 1: // 拍照
				dissprogressDialog();
				imageList.addImgUrl(imgPath);
				imageUrls.add(imgPath);
				addPhotoModel(imgPath);
				break;
			case 2:
				dissprogressDialog();
				break;
			}
		}
	};
	
	/**
	 * 压缩用户选取的图片
	 * @param path:图片路径
	 * @return 压缩后图片路径
	 */
	private String compressImage(String path) {
		// Starts at full JPEG quality and steps down by 10 per pass.
		int quality = 100;
		Bitmap bitmap = BitMapUtil.getBitmapCompressFromFile(path);
		// An undecodable file makes the method return null.
		if(bitmap == null) {
			path = null;
		}else{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
	        //压缩质量满足要求
	        while (baos.toByteArray().length / maxImageSize > 0.55) {    //计算图片大小  
	                baos.reset();    //重置baos,即清空baos 
	                quality -= 10;  //每次都减少10  
		            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//将压缩后的图片保存到baos中  
	        }
	        File file = new File(path);
	        // The name comes from the full source path, so sources with the same name in
	        // different folders write different cache files.
	        File newfile = new File(SDCardPaths.CACHE, "cache_" + Integer.toHexString(file.getAbsolutePath().hashCode()) + "_" + file.getName());
	        // If the write fails, path still holds the source file path, so the caller uses the
	        // uncompressed original.
	        try {
				FileOutputStream fos = new FileOutputStream(newfile);
				 baos.writeTo(fos);
				 fos.close();
				 path = newfile.getAbsolutePath();
	        } catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		return path;
	}

	@Override
	public void onDownClick(View v, int position) {

	}

	/**
	 * 删除图片整理资源
	 */
	@Override
	public void onDelClick(View v, int position) {
		// The same position is removed from the view and both lists to keep them aligned.
		imageList.removePic(position);
		imageUrls.remove(position);
		photoModels.remove(position);
	}

	@Override
	public void onOkClick(View v, ArrayList<PhotoWallModel> photoModels) {

	}

	@Override
	public void addImage() {
		if(headPopWindow == null){
			// Created once and reused for later add-image taps.
			headPopWindow = new HeadPopWindow();
		}
		showHeadPopup(imageList);
	}

	/**
	 * 打开图库
	 */
	@Override
	public void imageClick(SquareWidthImageView v, int position) {
		if(photoWallPopWindow == null){
			// Created on first tap only, with this activity as its listener; later taps reuse it.
			photoWallPopWindow = new PhotoWallPopWindow(this, 0, 8);
			photoWallPopWindow.setOnPhotoWallListener(this);
		}
		// Receives the live photoModels list and the tapped position each time, so deletions made
		// since the last tap are included.
		photoWallPopWindow.setDatas(photoModels, position); 
	}

	@Override
	public void delImageClick(View v, String deleteUrl, int position) {

	}

	@Override
	public void onRequestSuccess(int id, String callbackInfo, String tag,
			HttpResult.HttpResultLoadState loadState, String result) {
		dissprogressDialog();
		// Only status 1 counts as success; any other status shows the server's message and leaves
		// the form as it is for another try.
		if(JsonUtil.getSatus(callbackInfo) == 1) {
			WKToast.show(this, getString(R.string.report_success));
			setResult(198);
			finish();
		} else {
			WKToast.show(this, JsonUtil.getMsg(callbackInfo));
		}
	}

	@Override
	public void onRequestFail(int id, HttpResult.HttpResultStatus status,
			HttpResult.HttpResultLoadState loadState, String failInfo) {
		dissprogressDialog();
		// A failed request only shows a toast; the entered data stays, so the user can submit
		// again.
		WKToast.show(this, failInfo);
	}
}
