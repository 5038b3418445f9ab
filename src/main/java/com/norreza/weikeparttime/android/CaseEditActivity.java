/*
 * Lets the user create a new case or edit an existing one: a category, a name, a description of at
 * most 300 characters and a set of photos. Intent extras, or the saved Bundle after recreation,
 * seed the fields and photoModels, and initView copies them into the widgets and into imageUrls.
 * Camera and album results append to imageUrls, imageList and photoModels together, and photo-wall
 * deletions remove the same index from all three, so the three lists must stay index-aligned. The
 * tick button validates the input, joins the existing photo ids and uploads the local files
 * through ServerApi. The server's reply arrives in onRequestSuccess or onRequestFail.
 */
package com.norreza.weikeparttime.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norreza.epwk_lib.AlbumGridActivity;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.net.HttpResult.HttpResultLoadState;
import com.norreza.epwk_lib.net.HttpResult.HttpResultStatus;
import com.norreza.epwk_lib.popup.HeadPopWindow;
import com.norreza.epwk_lib.popup.HeadPopWindow.HeadPopCallBack;
import com.norreza.epwk_lib.popup.PhotoWallPopWindow;
import com.norreza.epwk_lib.util.KeyBoardUtil;
import com.norreza.epwk_lib.util.OpenCamera;
import com.norreza.epwk_lib.util.WebTextFormat;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.EpDialog.CommonDialogListener;
import com.norreza.epwk_lib.widget.PhotoWallLayout.OnPhotoWallListener;
import com.norreza.epwk_lib.widget.SquareWidthImageView;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkImageViewList;
import com.norreza.epwk_lib.widget.WkImageViewList.OnWkImageViewListListener;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;
import java.util.List;

public class CaseEditActivity extends BaseAsyncActivity implements OnPhotoWallListener, OnWkImageViewListListener{

	/**
	 * Hold the values passed in or restored. caseName and caseDesc are overwritten with the
	 * trimmed field text when the tick is pressed, and a null or empty caseId marks a new case.
	 */
	private String cateId,caseId,cateName,caseName,caseDesc;
	/**
	 * Comma-joined ids of photos already on the server, rebuilt by buildPhotoIds just before each
	 * submit.
	 */
	private String photoIds = "";
	
	private TextView typeView;
	private TextView contentCountView;
	private EditText nameEdit,contentEdit;
	private WkImageViewList imageList;
	
	private ArrayList<String> imageUrls;
	/**
	 * Photo records kept at the same indexes as imageUrls. Photos added on this screen get an
	 * empty id.
	 */
	private ArrayList<PhotoWallModel> photoModels;
	private HeadPopWindow headPopWindow;
	private PhotoWallPopWindow photoWallPopWindow;
	
	/**
	 * Number of photos the case started with. onBackPressed compares it with the current count to
	 * detect added or removed photos.
	 */
	private int defaultSize;
	
	@Override
	protected int setContentView() {
		return R.layout.layout_case_edit;
	}
	
	@Override
	protected void initData(Bundle outState) {
		imageUrls = new ArrayList<String>();
		photoModels = new ArrayList<>();
		// A null Bundle means a fresh start, so values come from the launching intent. Otherwise
		// the values written by onSaveInstanceState are read back.
		if(outState == null){
			cateId = getIntent().getStringExtra("cate_id");
			cateName = getIntent().getStringExtra("cate_name");
			caseId = getIntent().getStringExtra("case_id");
			caseName = getIntent().getStringExtra("case_name");
			caseDesc = getIntent().getStringExtra("case_desc");
			ArrayList<PhotoWallModel> arrayList = getIntent().getParcelableArrayListExtra("imgDatas");
			if(arrayList!=null){
				defaultSize = arrayList.size();
				photoModels.addAll(arrayList);
			}
		}else{
			cateId = outState.getString("cate_id");
			cateName = outState.getString("cate_name");
			caseId = outState.getString("case_id");
			caseName = outState.getString("case_name");
			caseDesc = outState.getString("case_desc");
			// Assigns the restored list to the field, replacing the empty list created above.
			photoModels = outState.getParcelableArrayList("imgDatas");
			defaultSize = outState.getInt("defaultSize");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cate_id", cateId);
		outState.putString("cate_name", cateName);
		outState.putString("case_id", caseId);
		outState.putString("case_name", caseName);
		outState.putString("case_desc", caseDesc);
		outState.putParcelableArrayList("imgDatas", photoModels);
		outState.putInt("defaultSize", defaultSize);
		
	}
	
	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}
	
	@Override
	protected void initView() {
		// A non-empty id means an existing case is being edited, which selects the edit title
		// instead of the create title.
		if(caseId!=null && !caseId.equals("")){
			setTitleText(getString(R.string.case_edit_edti));
		}else{
			setTitleText(getString(R.string.case_edit_title));
		}
		
		setR1BtnImage(R.drawable.btn_tick);
		
		typeView = (TextView) findViewById(R.id.case_type);
		contentCountView = (TextView) findViewById(R.id.case_caseContentNum);
		nameEdit = (EditText) findViewById(R.id.case_caseName);
		contentEdit = (EditText) findViewById(R.id.case_caseContent);
		imageList = (WkImageViewList) findViewById(R.id.case_imgLIV);
		
		nameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows a length warning once the name reaches 20 characters; this watcher does
				// not shorten the text.
				if(s.length()>=20){
					WKToast.show(CaseEditActivity.this, getString(R.string.case_edit_name_xz));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		contentCountView.setText("300");
		
		contentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int len = s.length();
				// Shows how many of the 300 characters are left, so 280 typed shows 20. A paste of
				// 310 shows -10 for a moment, until afterTextChanged trims the text and this runs
				// again showing 0.
				contentCountView.setText(String.valueOf(300-len));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Text over 300 characters is cut back to its first 300, the cursor is moved to
				// the end and a toast is shown. The setText call fires this watcher again, but the
				// new length no longer passes the check, so it does not loop.
				if (s.length() > 300) {
					String compile = s.subSequence(0, 300).toString();
                    contentEdit.setText(compile);
                    contentEdit.setSelection(compile.length());
                    WKToast.show(CaseEditActivity.this, getString(R.string.case_edit_content_length));
                }
			}
		});
		
		imageList.setOnWkImageViewListListener(this);
		
		typeView.setText(cateName);
		nameEdit.setText(caseName);
		nameEdit.setSelection(nameEdit.length());
		
		WebTextFormat.getInstance().setWebText(this, caseDesc, contentEdit);
		
		// Must run after initData has filled photoModels, since it mirrors their URLs into
		// imageUrls and imageList.
		loadImageUrls();
	}
	
	private void loadImageUrls(){
		int size = photoModels.size();
		for(int i =0;i<size;i++){
			PhotoWallModel model = photoModels.get(i);
			String url = model.getPhotoUrl();
			imageUrls.add(url);
		}
		imageList.setImgUrls(imageUrls);
	}
	
	/**
	 * Joins only the non-empty ids, so photos added here are skipped: ids 12, empty and 15 give
	 * "12,15". Every model needs a non-null id, because equals is called on each one.
	 */
	private void buildPhotoIds(){
		photoIds = "";
		int size = photoModels.size();
		for(int i = 0;i<size;i++){
			PhotoWallModel model = photoModels.get(i);
			String photoId = model.getPhotoId();
			if(!photoId.equals("")){
				if(photoIds.equals("")){
					photoIds = photoId;
				}else{
					photoIds += ","+photoId;
				}
			}
		}
		
	}
	
	private void submitCase(){
		showLoadingProgressDialog();
		ArrayList<String> upImags = new ArrayList<String>();
		int count = imageUrls.size();
		for(int i=0;i<count;i++){
			String url = imageUrls.get(i);
			if(url.startsWith("file://")){
				upImags.add(url.replace("file://", ""));
			}
		}
		ServerApi.editCase(cateId, caseName, caseDesc, caseId, photoIds, upImags, 100,hashCode());
	}

	
	@Override
	protected void onR1BtnClick() {
		caseName = nameEdit.getText().toString().trim();
		caseDesc = contentEdit.getText().toString().trim();
		if(imageUrls.size() == 0){
			WKToast.show(this, getString(R.string.service_noimg_ts));
		}else if(caseName.equals("")){
			WKToast.show(this, getString(R.string.case_edit_name_null));
		}else if(caseName.length()<2){
			WKToast.show(this, getString(R.string.case_edit_name_xz));
		}else if(caseDesc.equals("")){
			WKToast.show(this, getString(R.string.case_edit_content_null));
		}else if(caseDesc.length()<2){
			WKToast.show(this, getString(R.string.case_edit_content_xz));
		}else{
			buildPhotoIds();
			submitCase();
		}
	}
	
	@Override
	public void onBackPressed() {
		KeyBoardUtil.closeKeyBoard(this);
		// For a new case the screen closes at once. For an edit, a change in photo count, a photo
		// with an empty id, or field text that differs from caseName or caseDesc opens the
		// unsaved-changes dialog instead.
		if(caseId!=null && !caseId.equals("")){//案例编辑的情况
			// For example, a case opened with 3 photos that now has 2 counts as changed.
			if(defaultSize != photoModels.size()){
				showExitDialog();
				return;
			}
			//是否有新增的图片
			boolean hasImgNew = false;
			if(photoModels.size() > 0){
				for (PhotoWallModel model : photoModels) {
					if(model.getPhotoId().equals("")){//新增的图片
						hasImgNew = true;
						break;
					}
				}
				if(hasImgNew){
					showExitDialog();
					return;
				}
			}
			// Compares against the values loaded at start, or the last values read by
			// onR1BtnClick.
			if(!caseName.equals(nameEdit.getText().toString().trim()) || !caseDesc.equals(contentEdit.getText().toString().trim())){
				showExitDialog();
			}else{
				super.onBackPressed();
			}
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * The ok button runs the same validation and submit as the tick button; cancel drops the edits
	 * and closes the screen.
	 */
	private void showExitDialog(){
		new EpDialog(getString(R.string.case_edit_nosave), getString(R.string.case_edit_no), getString(R.string.case_edit_yes), CaseEditActivity.this,
				new CommonDialogListener() {
			
			@Override
			public void ok() {
				onR1BtnClick();
			}
			
			@Override
			public void cancel(EpDialog dialog) {
				finish();
			}
		}).show();
	}
	
	@Override
	public void onRequestSuccess(int id, String strResult, String url, HttpResultLoadState loadState, String backData) {
		dissprogressDialog();
		// A status of 1 closes the screen with result code 100 so the caller can react. Any other
		// status only shows the server message and leaves the form open.
		int status = JsonUtil.getSatus(strResult);
		String msg = JsonUtil.getMsg(strResult);
		WKToast.show(this, msg);
		if(status == 1){
			setResult(100);
			finish();
		}		
	}
	
	@Override
	public void onRequestFail(int id, HttpResultStatus httpResultStatus, HttpResultLoadState loadState, String strResult) {
		dissprogressDialog();
		WKToast.show(this, strResult);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case OpenCamera.TAKE_PHOTO:
			if(resultCode == Activity.RESULT_OK){
				String path = OpenCamera.getInstance().savePhoto(this, resultCode, data);
				path = "file://"+path;
				imageUrls.add(path);
				imageList.addImgUrl(path);
				addPhotoModel(path);
			}
			break;
		// Album picker result: result code 1 carries the chosen image strings under photo, and
		// each is added to the three lists the same way as a camera photo.
		case 1000:
			switch (resultCode) {
			case 1:
				@SuppressWarnings("unchecked")
				List<String> list = (List<String>) data.getSerializableExtra("photo");
				int size = list.size();
				for(int i =0;i<size;i++){
					String imgurl = list.get(i);
					imageUrls.add(imgurl);
					imageList.addImgUrl(imgurl);
					addPhotoModel(imgurl);
				}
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
	 * New records get an empty id, which buildPhotoIds and onBackPressed both read as a photo not
	 * yet on the server.
	 */
	private void addPhotoModel(String path){
		PhotoWallModel model = new PhotoWallModel();
		model.setPhotoId("");
		model.setType(1);
		model.setPhotoUrl(path);
		model.setPhotoName("");
		photoModels.add(model);
	}
	
	private void showHeadPopWindow(View anchor){
		headPopWindow.initPopuWindow(anchor, this, new HeadPopCallBack() {
			
			@Override
			public void camera() {
				OpenCamera.getInstance().openCamera(CaseEditActivity.this);
			}
			
			@Override
			public void album() {
				Intent intent = new Intent();
				intent.setClass(CaseEditActivity.this, AlbumGridActivity.class);
				// Asks the album picker for at most the remaining slots out of 5, so with 2 images
				// shown it allows 3.
				intent.putExtra("size", 5-imageList.getCount());
				startActivityForResult(intent, 1000);
				
			}
		});
	}
	
	@Override
	public void addImage() {
		// Created on first use and reused after that.
		if(headPopWindow == null){
			headPopWindow = new HeadPopWindow();
		}
		showHeadPopWindow(imageList);
	}

	@Override
	public void imageClick(SquareWidthImageView image, int position) {
		if(photoWallPopWindow == null){
			// Created once with this activity as its listener, then reused for later taps.
			photoWallPopWindow = new PhotoWallPopWindow(this, 0, 8);
			photoWallPopWindow.setOnPhotoWallListener(this);
		}
		// Opens on the tapped photo; position indexes photoModels the same way it indexes
		// imageList.
		photoWallPopWindow.setDatas(photoModels, position);
	}

	@Override
	public void delImageClick(View view, String value, int position) {
		
	}

	@Override
	public void onDownClick(View view, int position) {
		
	}

	@Override
	public void onDelClick(View view, int position) {
		// Removes the same index from the widget and from both backing lists, so they stay
		// aligned.
		imageList.removePic(position);
		imageUrls.remove(position);
		photoModels.remove(position);
	}

	@Override
	public void onOkClick(View view, ArrayList<PhotoWallModel> datas) {
		
	}

}
