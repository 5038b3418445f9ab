/*
 * Drives a screen that creates a new service listing or edits an existing one, then submits it
 * with ServerApi.publishSell using request code 2. initData reads the "is_change" flag and, in
 * edit mode, the service detail parcel. initView binds the views and then calls initFormData,
 * which prefills the form from the user's SharedManager profile or from that detail. The album,
 * camera and delete handlers add to or remove from imagePaths (the list that is uploaded) and the
 * slideshow. Categories come back from TaskSortActivity (request 2) and album picks from
 * AlbumGridActivity (request 1), while the city list loads once on a background thread that hands
 * off to handler to build the picker.
 */
package com.norreza.weikeparttime.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.AlbumGridActivity;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.database.CityDB;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.model.ImageData;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.model.ServiceDetailData;
import com.norreza.epwk_lib.model.database.City;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.HeadPopWindow;
import com.norreza.epwk_lib.popup.PublicPopWindows;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.util.KeyBoardUtil;
import com.norreza.epwk_lib.util.OpenCamera;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.PhotoWallLayout;
import com.norreza.epwk_lib.widget.PointSlideView;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.pickerview.OptionsPopupWindow;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.myapplication.WkApplication;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseServiceActivity extends BaseAsyncActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, PhotoWallLayout.OnPhotoWallListener {
	/**
	 * These start empty and are sent to publishSell as they are; they are filled from the service
	 * detail in edit mode or from the TaskSortActivity result.
	 */
	private String groupId = "",indusPid = "",indusId = "";//定义一级id，二级id，字符串类型
	private LinearLayout classifyLayout,priceUnitLayout,phoneZxLayout,locationLayout;//一级分类，价格单位，咨询电话，所在地布局
	private RelativeLayout priceLayout;//价格布局
	private TextView classifyText,priceUnitText,mobilePriceText,oldPriceText,priceUnitGoneText,locationText;//分类，价格单位，手机价格，原价，所在地
	private Button uploadButton;//上传按钮
	private ImageView addServiceImage, addMoreImage, deleteImage,priceUnitArrow;//添加图片，添加更多图片，删除图片，价格单位下拉箭头
	private PointSlideView pointSlideView;//幻灯片
	private RelativeLayout addImgLayout, addMoreImgLayout;//添加图片布局，添加更多图片布局
	private EditText titleEdit, contentEdit, priceEdit,phoneEdit,qqEdit;//标题，内容，价格，手机，qq编辑框
	private View mobilePriceLine;//原价上的横线
	private RadioButton phoneRadio, qqRadio;//电话，qq选项
	/**
	 * Decides which contact field the upload check validates; set by initFormData and by
	 * onCheckedChanged.
	 */
	private boolean qqMode = false;//默认电话模式
	private PublicPopWindows publicPopWindows;//公共弹窗
	private String[] priceUnits;//价格单位数组
	private HeadPopWindow headPopWindow;//头像弹窗
	/**
	 * Read from the "is_change" extra, with 0 when absent. It chooses the prefill source in
	 * initFormData and the edit flag and extra arguments passed to publishSell.
	 */
	private int changeMode = 0;//更改标识  0为不是更改，1为更改
	/**
	 * Holds only the most recent batch handed to the slideshow; it is cleared before each album or
	 * camera result, so it is not the full image list.
	 */
	private ArrayList<ImageData> imageDatas = new ArrayList<>();//幻灯片数据List
	/**
	 * The full list of image paths or URLs sent on upload; its size enforces the limit of five
	 * images and the allowance passed to the album picker.
	 */
	private ArrayList<String> imagePaths;//图片路径List
	private ArrayList<PhotoWallModel> photoWallModels;//photoWall图片List
	/**
	 * True when the main add button opened the picker, so the slideshow is replaced and restarted.
	 * False for the add-more button, so the new batch is appended.
	 */
	private boolean replaceImages = true;//是否替换图片标识
	private String[] addFileItems;//添加图片数据源
	private ServiceDetailData serviceDetail;//实体类
	private String serviceId;//服务ID
	/**
	 * Either the 1-based index chosen in PriceUnitClickListener or, in edit mode, the unit id from
	 * the service detail.
	 */
	private String priceUnitId;//价格单位ID
	private SharedManager sharedManager;//共享
	/**
	 * Stays null until the first location tap finishes loading cities; after that it is reused.
	 */
	private OptionsPopupWindow cityPickerView;
	private CityDB mCityDB;
	private ArrayList<City> provinces;
	/**
	 * Parallel to provinces: cities.get(i) is the city list of provinces.get(i), which the
	 * picker's selection callback relies on.
	 */
	private ArrayList<ArrayList<City>> cities;
	/**
	 * Sent with publishSell; left null if neither the service nor the profile gives a location in
	 * edit mode.
	 */
	private String province,city;//所在地数据

	@Override
	protected int setContentView() {
		return R.layout.layout_release_service;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		sharedManager = SharedManager.getInstance(this);//获取共享实例
		changeMode = getIntent().getIntExtra("is_change", 0);//获取是否是更改标识
		if (changeMode == 1) {
			// serviceDetail is set only in edit mode, and the code reads it only on paths guarded
			// by changeMode == 1.
			serviceDetail = getIntent().getParcelableExtra("serviceDetailData");//获取关联实体类
			serviceId = getIntent().getStringExtra("service_id");//获取服务ID
		}
		imagePaths = new ArrayList<>();//初始化图片路径
		photoWallModels = new ArrayList<>();//初始化图片wall
		addFileItems = getResources().getStringArray(R.array.service_add_file);//获去添加图片文件源
		priceUnits = getResources().getStringArray(R.array.service_price_unit);//获取价格单位数据源
		mCityDB = WkApplication.getInstance().getCityDB();//获取数据库
	}

	@Override
	protected void initView() {
		setTitleText(getString(R.string.releserver_title));//设置标题
		pointSlideView = (PointSlideView) findViewById(R.id.pointslideview);//加载幻灯片
		addServiceImage = (ImageView) findViewById(R.id.iv_add_img_service);//获取添加服务图片
		addMoreImage = (ImageView) findViewById(R.id.iv_add_img_more);//获取添加更多图片
		deleteImage = (ImageView) findViewById(R.id.iv_delete_service);//获取删除图片按钮
		addImgLayout = (RelativeLayout) findViewById(R.id.rl_add_img);//加载添加图片布局
		addMoreImgLayout = (RelativeLayout) findViewById(R.id.rl_add_img_more);
		addImgLayout.setVisibility(View.VISIBLE);//显示添加图片
		addMoreImgLayout.setVisibility(View.GONE);//隐藏添加更多
		addServiceImage.setOnClickListener(this);
		addMoreImage.setOnClickListener(this);
		deleteImage.setOnClickListener(this);
		pointSlideView.play();
		mobilePriceLine = findViewById(R.id.mobile_price_line);//原价上的横线
		priceUnitArrow = (ImageView) findViewById(R.id.service_price_choose_unit_img);//价格单位下拉标识
		priceLayout = (RelativeLayout) findViewById(R.id.service_price_re);//价格布局
		classifyLayout = (LinearLayout) findViewById(R.id.service_choose_classify);//一级分类布局
		priceUnitLayout = (LinearLayout) findViewById(R.id.service_price_unit);//价格单位布局
		phoneZxLayout = (LinearLayout) findViewById(R.id.is_phone_zx);//电话咨询布局
		titleEdit = (EditText) findViewById(R.id.service_title_edit);//标题编辑框
		// Asking the parent not to intercept keeps scroll gestures inside the title field from
		// being taken by an enclosing scroll container. Returning false lets the EditText still
		// handle the touch itself.
		titleEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		contentEdit = (EditText) findViewById(R.id.service_content_edit);//内容编辑框
		priceEdit = (EditText) findViewById(R.id.service_price_edit);//价格编辑框
		phoneEdit = (EditText) findViewById(R.id.phone_ed);//电话
		qqEdit = (EditText) findViewById(R.id.qq_ed);//qq
		classifyText = (TextView) findViewById(R.id.service_classify_tx);//分类
		priceUnitText = (TextView) findViewById(R.id.service_price_choose_unit);//价格单位
		priceUnitGoneText = (TextView) findViewById(R.id.service_price_choose_unit_gone);
		mobilePriceText = (TextView) findViewById(R.id.service_mobile_price);
		oldPriceText = (TextView) findViewById(R.id.service_old_price);
		uploadButton = (Button) findViewById(R.id.service_upload);//上传按钮
		phoneRadio = (RadioButton) findViewById(R.id.phone_radio);//电话咨询radio
		qqRadio = (RadioButton) findViewById(R.id.qq_radio);//qq咨询radio
		titleEdit.addTextChangedListener(new TitleWatcher());//添加标题监听器
		contentEdit.addTextChangedListener(new ContentWatcher());
		phoneRadio.setOnCheckedChangeListener(this);
		qqRadio.setOnCheckedChangeListener(this);
		priceLayout.setOnClickListener(this);
		classifyLayout.setOnClickListener(this);
		priceUnitLayout.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		locationLayout = (LinearLayout) findViewById(R.id.location_choose_classify);//所在地布局
		locationLayout.setOnClickListener(this);
		locationText = (TextView) findViewById(R.id.location_tx);//所在地
		// Must run after every view above is bound, because it writes into them.
		initFormData();//初始化表单数据
	}

	private void initFormData() {
		if (changeMode == 0) {//判断是否是更改
			// The QQ radio is checked only when the profile phone is empty and the QQ is not;
			// otherwise the radios keep their layout defaults. Both fields are filled either way.
			if (sharedManager.get_phone().equals("")) {
				if (!sharedManager.get_qq().equals("")) {//电话为空且qq不为空时显示qq模式
					phoneRadio.setChecked(false);
					qqRadio.setChecked(true);
					qqMode = true;
				}
			}
			phoneEdit.setText(sharedManager.get_phone()); // 填入个人资料里的手机号
			qqEdit.setText(sharedManager.get_qq()); // 填入个人资料里的QQ号
			province = sharedManager.get_province();//所在地
			city = sharedManager.get_city();//所在地
			locationText.setText(sharedManager.get_province()+"-"+sharedManager.get_city());
			addImgLayout.setVisibility(View.VISIBLE);//显示添加图片
			addMoreImgLayout.setVisibility(View.GONE);//隐藏添加更多图片
		} else {
			titleEdit.setText(serviceDetail.getTitle()); // 填入标题
			contentEdit.setText(serviceDetail.getContent());// 填入内容
			// Each existing image URL goes into imageDatas, imagePaths and the photo models. On
			// upload these URLs are compared with the originals to find which image ids were
			// removed.
			if (serviceDetail.getImageDatas() != null && serviceDetail.getImageDatas().size() > 0) {//imagepath添加图片路径
				int ps = serviceDetail.getImageDatas().size();
				for (int i = 0; i < ps; ++i) {
					ImageData imageData = new ImageData();
					imageData.setImgUrl(serviceDetail.getImageDatas().get(i).getImgUrl());
					imageDatas.add(imageData);
					imagePaths.add(serviceDetail.getImageDatas().get(i).getImgUrl());
					addPhotoModel(serviceDetail.getImageDatas().get(i).getImgUrl());
				}
				pointSlideView.setDatas(imageDatas);
				addImgLayout.setVisibility(View.GONE);
				addMoreImgLayout.setVisibility(View.VISIBLE);
			} // 填入已上传的图片列表
			
			groupId = serviceDetail.getG_id();//获取一级ID
			indusPid = serviceDetail.getIndus_pid();//分类ID
			indusId = serviceDetail.getIndus_id();//二级ID
			classifyText.setText(serviceDetail.getIndus_name());//设置二级分类名称
			// A value of 1 shows the mobile price read-only: the price editor is hidden and the
			// unit selector is disabled, so upload takes the price and unit name from the detail.
			// A value of 0 fills the normal editable price. Any other value matches neither branch
			// and leaves priceUnitId null.
			if (serviceDetail.getIs_phone_price() == 1) {//1代表选择手机价格
				priceUnitId = serviceDetail.getMobile_price_unit();//获取手机价格单位ID
				priceEdit.setVisibility(View.GONE);
				phoneZxLayout.setVisibility(View.VISIBLE);//显示手机价格
				priceUnitArrow.setVisibility(View.GONE);//隐藏下拉箭头
				priceUnitText.setVisibility(View.GONE);//隐藏价格单位
				priceUnitGoneText.setVisibility(View.VISIBLE);//显示手机价格单位
				priceUnitLayout.setEnabled(false);
				mobilePriceText.setText(serviceDetail.getMobile_price());
				oldPriceText.setText(serviceDetail.getPrice());
				priceUnitGoneText.setText(serviceDetail.getMobile_price_unit_name());
				// The listener runs after layout has measured oldPriceText. It sizes the strike
				// line to that width, 1dp tall and vertically centred, and does this again on each
				// layout pass.
				oldPriceText.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
										oldPriceText.getMeasuredWidth(), DensityUtil.dp2px(ReleaseServiceActivity.this,
												1));
								layoutParams.gravity = Gravity.CENTER_VERTICAL;
								mobilePriceLine.setLayoutParams(layoutParams);
							}
						});
			} else if (serviceDetail.getIs_phone_price() == 0) {//0代表是普通价格
				priceUnitId = serviceDetail.getUnite_price();//获取价格单位ID
				priceEdit.setText(serviceDetail.getPrice());//获取价格
				priceUnitText.setText(serviceDetail.getUnit_price_name());//获取价格单位名称
			}
			// Same contact-mode rule as new mode, but applied to the service's own phone and QQ.
			if (serviceDetail.getPhone().equals("")) {//判断手机号码是否为空，如果为空且qq不为空则选择qq模式
				if (!serviceDetail.getQq().equals("")) {
					phoneRadio.setChecked(false);
					qqRadio.setChecked(true);
					qqMode = true;
				}
			}
			phoneEdit.setText(serviceDetail.getPhone()); // 填入服务的手机号
			qqEdit.setText(serviceDetail.getQq()); // 填入服务的QQ号
			// Location preference is the service's own province or city if either is set, then the
			// profile location if residency is non-empty, and otherwise an empty label with
			// province and city left unset.
			if(!TextUtil.isEmpty(serviceDetail.getService_province())||!TextUtil.isEmpty(serviceDetail.getService_city())){
				province = serviceDetail.getService_province();//所在地
				city = serviceDetail.getService_city();//所在地
				locationText.setText(serviceDetail.getService_province()+"-"+serviceDetail.getService_city());
			}else{
				if(!TextUtil.isEmpty(sharedManager.get_residency())){
					province = sharedManager.get_province();//所在地
					city = sharedManager.get_city();//所在地
					locationText.setText(sharedManager.get_province()+"-"+sharedManager.get_city());
				}else{
					locationText.setText("");
				}
			}
		}
	}

	@Override
	public void onRequestSuccess(int whichRequest, String responseJson, String url, HttpResult.HttpResultLoadState loadState, String reason) {
		// Status and message are parsed before the switch, for every request code.
		int Satus = JsonUtil.getSatus(responseJson);
		String message = JsonUtil.getMsg(responseJson);
		switch (whichRequest) {
		// Code 2 is the publish request. The server message is toasted whatever the status. Only
		// status 1 reads the new service_id, sets result 100 and finishes; a JSON error there is
		// only printed, and the activity still finishes.
		case 2:
			dissprogressDialog();
			WKToast.show(this, message);
			if (Satus == 1) {
				try {
					JSONObject jsonObject = new JSONObject(responseJson);
					JSONObject dataObject = jsonObject.getJSONObject("data");
					serviceId = dataObject.getString("service_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				this.setResult(100);
				finish();
			}
			break;
		}
	}

	@Override
	public void onRequestFail(int whichRequest, HttpResult.HttpResultStatus statusCode, HttpResult.HttpResultLoadState loadState, String reason) {
		switch (whichRequest) {
		case 2:
			// A failed publish only toasts the reason.
			WKToast.show(this, reason);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_img_service:
			// An exact count of 5 blocks further picks; below that the picker is offered with an
			// allowance of 5 minus the current count.
			if (imagePaths.size() == 5) {
				WKToast.show(this, getString(R.string.service_add_img_max));
			} else {
				replaceImages = true;
				openPhotoPicker();
			}
			break;
		case R.id.iv_add_img_more:
			if (imagePaths.size() == 5) {
				WKToast.show(this, getString(R.string.service_add_img_max));
			} else {
				replaceImages = false;
				openPhotoPicker();
			}
			break;
		case R.id.iv_delete_service:
			// Removes the path at the slideshow's current position together with that slide, which
			// relies on slide order matching imagePaths. Once the list is empty the single add
			// button returns and the slideshow stops.
			if (imagePaths.size() >= 1) {
				imagePaths.remove(pointSlideView.getPosition());
				pointSlideView.remove();
			}
			if (imagePaths.size() == 0) {
				addImgLayout.setVisibility(View.VISIBLE);
				addMoreImgLayout.setVisibility(View.GONE);
				pointSlideView.stop();
			}
			break;
		case R.id.service_choose_classify:
			// Passes the current ids to TaskSortActivity; its reply arrives in onActivityResult
			// under request code 2.
			Intent intent = new Intent(this, TaskSortActivity.class);
			intent.putExtra("g_id", groupId);
			intent.putExtra("indus_pid", indusPid);
			intent.putExtra("indus_id", indusId);
			startActivityForResult(intent, 2);
			break;
		case R.id.service_price_re:
			// Only in new mode does tapping the price row focus the editor, move the cursor to the
			// end and show the keyboard. In edit mode the tap does nothing.
			if (changeMode == 0) {
				priceEdit.requestFocus();
				priceEdit.setSelection(priceEdit.getText().length());
				InputMethodManager imm = (InputMethodManager) priceEdit.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(priceEdit, 0);
			}
			break;
		case R.id.service_price_unit:
			KeyBoardUtil.closeKeyBoard(this);
			// A new popup is built on each tap. PriceUnitClickListener dismisses this instance and
			// records the choice.
			publicPopWindows = new PublicPopWindows();
			publicPopWindows.initPopuWindow(v, this, priceUnits, new PriceUnitClickListener());
			break;
		case R.id.location_choose_classify:

			// On the first tap this shows a loading dialog and starts loadCityThread only while it
			// is still NEW. A Thread can be started once, so repeated taps during loading do
			// nothing more. After handler builds the picker, taps show it directly.
			if(cityPickerView==null){
				showLoadingProgressDialog();
				if (loadCityThread.getState() == Thread.State.NEW) {
					loadCityThread.start();
				}
			}else{
				cityPickerView.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}

			break;
		case R.id.service_upload:
			String titleString = titleEdit.getText().toString();
			String contentString = contentEdit.getText().toString();
			String priceString = priceEdit.getText().toString();
			String classifyString = classifyText.getText().toString();
			String priceUnitString = priceUnitText.getText().toString();
			String qqString = qqEdit.getText().toString();
			String phoneString = phoneEdit.getText().toString();
			// Checks run in this order: images, title of at least 2 characters after trimming,
			// category, price (new mode), unit, contact format, at least one contact, then
			// content. The first failure toasts and stops.
			if (imagePaths.size() == 0) {
				WKToast.show(this, getString(R.string.service_noimg_ts));
			} else if (titleString.trim().equals("") || titleString.trim().length() < 2) {
				WKToast.show(this, getString(R.string.service_title_ts));
			} else if (classifyString.equals("")) {
				WKToast.show(this, getString(R.string.service_inclus_ts));
			} else {
				if (changeMode != 1) {
					if (priceString.equals("") || titleString.length() < 1) {
						WKToast.show(this, getString(R.string.service_price_ts));
						return;
					}
				} else {
					// In edit mode with a mobile price the editor is hidden, so the price and unit
					// name come from the service detail instead.
					if (serviceDetail.getIs_phone_price() == 1) {
						priceString = serviceDetail.getMobile_price();
						priceUnitString = serviceDetail.getMobile_price_unit_name();
					}
				}
				if (priceUnitString.equals("")) {
					WKToast.show(this, getString(R.string.service_nounit_ts));
					return;
				} else if (qqMode) {
					if (!qqString.equals("")) {
						if (qqString.length() < 5 || qqString.length() > 11) {
							WKToast.show(this, getString(R.string.qq_error));
							return;
						}
					}
				} else if (phoneString.length() > 0 && !WKStringUtil.checkPhone(phoneString)){
					WKToast.show(this, getString(R.string.phone_error));
					return;
				}
				 // Either contact is enough, but both empty stops the upload.
				 if (qqString.isEmpty() && phoneString.isEmpty()) {
					 WKToast.show(this, getString(R.string.phone_qq));
					 return;
				 }
				 if(contentString.trim().equals("")||contentString.trim().length()<1){
					 WKToast.show(this, getString(R.string.service_content_ts));
					 return;
				 }
					 
				// The dialog is dismissed in onRequestSuccess for code 2.
				showLoadingProgressDialog();
				if (changeMode == 0) {
					// New listing: edit flag 0 with an empty deleted-image list and an empty
					// service id.
					ServerApi.publishSell(groupId, indusPid, indusId, titleString, contentString, priceString,
							priceUnitId, phoneString, qqString, imagePaths, 0, "", "",province,city,2, hashCode());
				} else if (changeMode == 1) {
					// DID is a comma-joined list of the ids of original images whose URL is no
					// longer in imagePaths. For example, originals with ids 7, 8 and 9 where 7 and
					// 9 were deleted give "7,9"; if nothing was deleted it stays "".
					String DID;
					if (serviceDetail.getImageDatas() != null && serviceDetail.getImageDatas().size() > 0) {
						int p = serviceDetail.getImageDatas().size();
						DID = "";
						for (int i = 0; i < p; ++i) {
							if (!imagePaths.contains(serviceDetail.getImageDatas().get(i).getImgUrl())) {
								if (DID.equals(""))
									DID = serviceDetail.getImageDatas().get(i).getImgId();
								else
									DID = DID + "," + serviceDetail.getImageDatas().get(i).getImgId();
							}
						}
					} else
						DID = "";
					// Edit: flag 1, the deleted ids, and the service id taken from the launching
					// intent.
					ServerApi.publishSell(groupId, indusPid, indusId, titleString, contentString, priceString,
							priceUnitId, phoneString, qqString, imagePaths, 1, DID, serviceId,province,city, 2,
							hashCode());
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Album results use request 1. Only result code 1 is handled; it reads the "photo" list,
		// and other result codes are ignored.
		case 1:
			switch (resultCode) {
			case 1:
				List<String> listString = (List<String>) data.getSerializableExtra("photo");
				if (listString != null) {
					int ps = listString.size();
					if (ps > 0) {
						addImgLayout.setVisibility(View.GONE);
						addMoreImgLayout.setVisibility(View.VISIBLE);
						// imageDatas is reset to just this batch, while imagePaths and the photo
						// models grow. The batch then either replaces and restarts the slideshow
						// or is appended to it.
						imageDatas.clear();
						for (int i = 0; i < ps; ++i) {
							String string = listString.get(i);
							imagePaths.add(string);
							addPhotoModel(string);
							ImageData imageData = new ImageData();
							imageData.setImgUrl(string);
							imageDatas.add(imageData);
						}
						if (replaceImages) {
							pointSlideView.setDatas(imageDatas);
							pointSlideView.stop();
							pointSlideView.play();
						} else {
							pointSlideView.addDatas(imageDatas);
						}
					}
				}
				break;
			}
			break;
		case 2:
			// A null intent, such as when the picker is left without choosing, keeps the current
			// category.
			if(data!=null){
				groupId = data.getStringExtra("g_id");//一级id
				indusPid = data.getStringExtra("indus_pid");//二级pid
				indusId = data.getStringExtra("indus_id");//二级id
				classifyText.setText(data.getStringExtra("indus_name"));//分类文字
			}
			break;
		case OpenCamera.TAKE_PHOTO://拍照返回
			if(resultCode==RESULT_OK){
				String path =OpenCamera.getInstance().savePhoto(this,resultCode,data);
				String uripath="file://"+path;
				imagePaths.add(uripath);
				addPhotoModel(uripath);
				ImageData imageData = new ImageData();
				imageData.setImgUrl(uripath);
				imageDatas.clear();
				imageDatas.add(imageData);
				addImgLayout.setVisibility(View.GONE);
				addMoreImgLayout.setVisibility(View.VISIBLE);
				if (replaceImages) {
					pointSlideView.setDatas(imageDatas);
					pointSlideView.stop();
					pointSlideView.play();
				} else {
					pointSlideView.addDatas(imageDatas);
				}
			}

		}
	}

	/**
	 * Photo models always get type 1 with an empty id and name; this is the only place the list
	 * grows.
	 */
	private void addPhotoModel(String string) {
		PhotoWallModel photoWallModel = new PhotoWallModel();
		photoWallModel.setPhotoId("");
		photoWallModel.setType(1);
		photoWallModel.setPhotoUrl(string);
		photoWallModel.setPhotoName("");
		photoWallModels.add(photoWallModel);
	}

	@Override
	public void onDownClick(View itemView, int position) {

	}

	@Override
	public void onDelClick(View itemView, int position) {
		// Removes the same index from both lists, which relies on them having been appended in the
		// same order.
		imagePaths.remove(position);
		photoWallModels.remove(position);
	}

	@Override
	public void onOkClick(View v, ArrayList<PhotoWallModel> datas) {}

	/**
	 * Only the checked event acts. Unchecking one radio is ignored because the other radio's
	 * checked event switches qqMode and the visible field.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.phone_radio:
			if (isChecked) {
				qqMode = false;
				phoneEdit.setVisibility(View.VISIBLE);
				qqEdit.setVisibility(View.GONE);
			}
			break;
		case R.id.qq_radio:
			if (isChecked) {
				qqMode = true;
				phoneEdit.setVisibility(View.GONE);
				qqEdit.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	class TitleWatcher implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * Text longer than 50 characters is cut to the first 50, the cursor moves to the end, and
		 * a toast is shown. setText re-enters this watcher, but at length 50 the check fails, so
		 * it does not loop.
		 */
		public void afterTextChanged(Editable s) {
			if (s.length() > 50) {
				String result = s.subSequence(0, 50).toString();
				titleEdit.setText(result);
				titleEdit.setSelection(result.length());
				WKToast.showCenter(ReleaseServiceActivity.this, getString(R.string.service_title_ts));
			}
		}
	}

	class ContentWatcher implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().isEmpty()) {
			}
		}

		public void afterTextChanged(Editable s) {
			// Same truncation rule as the title, with a limit of 1500 characters.
			if (s.length() > 1500) {
				String result = s.subSequence(0, 1500).toString();
				contentEdit.setText(result);
				contentEdit.setSelection(result.length());
				WKToast.showCenter(ReleaseServiceActivity.this, getString(R.string.service_content_ts));
			}
		}
	}

	/**
	 * 监听服务单位
	 */
	class PriceUnitClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			publicPopWindows.dismiss();
			// The id is the 1-based index into priceUnits, so the first item gives "1".
			priceUnitId = String.valueOf(position + 1);
			priceUnitText.setText(priceUnits[position]);
		}
	}

	/**
	 * Requires headPopWindow to be non-null, which openPhotoPicker ensures. Album picks use
	 * request 1 with the remaining allowance; for example, 2 current images allow 3 more. A camera
	 * result returns under OpenCamera.TAKE_PHOTO.
	 */
	private void showHeadPopWindow(View parentView) {
		headPopWindow.initPopuWindow(parentView, this, new HeadPopWindow.HeadPopCallBack() {
			@Override
			public void album() {
				Intent intent = new Intent();
				intent.setClass(ReleaseServiceActivity.this, AlbumGridActivity.class);
				intent.putExtra("size", 5 - imagePaths.size());
				ReleaseServiceActivity.this.startActivityForResult(intent, 1);
			}

			@Override
			public void camera() {
				OpenCamera.getInstance().openCamera(ReleaseServiceActivity.this);
			}
		});
	}

	public void openPhotoPicker() {
		if (headPopWindow == null) {
			headPopWindow = new HeadPopWindow();
		}
		// The popup is anchored to addServiceImage even when the add-more button opened it.
		showHeadPopWindow(addServiceImage);
	}
	

	/**
	 * Reads all provinces and their city lists from CityDB off the main thread, then posts what =
	 * 1 to handler so the picker is built on the thread that created handler.
	 */
	Thread  loadCityThread = new Thread(new Runnable() {  
        @Override  
        public void run() {  
            mCityDB.getProvince(1);
            provinces=mCityDB.getAllprovince();
            cities = mCityDB.getAllcity();
            Message msg = new Message();  
            msg.what = 1;  
            handler.sendMessage(msg);  
        }  
    });  
	
	 /**
	  * On message 1 it dismisses the loading dialog, builds the picker once from the parallel
	  * lists and shows it at the bottom. A selection's first index picks the province and its
	  * second index picks the city within that province's list; the third index is ignored.
	  */
	 public Handler handler = new Handler(){  
		 
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case 1:  
                dissprogressDialog();
                cityPickerView=new OptionsPopupWindow(ReleaseServiceActivity.this);
                cityPickerView.setPicker(provinces, cities,true);
		        cityPickerView.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
		            @Override
		            public void onOptionsSelect(int options1, int option2, int options3) {
		                province= provinces.get(options1).getName();
		                city = cities.get(options1).get(option2).getName();
		                locationText.setText(province+"-"+city);
		            }
		        });
		        cityPickerView.showAtLocation(locationText, Gravity.BOTTOM, 0, 0);
                break;
            }  
         super.handleMessage(msg);  
        }  
          
    };  
    

    @Override
    protected void singleLogin() {
       // Base-class hook; here it only re-initialises push for this activity with an empty string.
       PushStarter.initPush(this,"");
    }

    /**
     * Back does not call the default behaviour, so only the dialog's cancel callback closes the
     * screen, with no result set. The ok callback leaves the form open.
     */
    @Override
	public void onBackPressed() {
		EpDialog epDialog =new EpDialog(this,getString(R.string.service_modify_or_not),getString(R.string.service_modify_quit),getString(R.string.service_modify_go_on),true,new EpDialog.CommonDialogListener() {
			@Override
			public void cancel(EpDialog dialog) {
				finish();
			}

			@Override
			public void ok() {

			}
		});
		epDialog.show();

	}

}
