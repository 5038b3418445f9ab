/*
 * Shows one service's detail page for the service_id passed in the intent, with editing for its
 * owner and sharing for anyone. loadServiceDetail sends the detail request (type 1). A good answer
 * binds the views, marks the service read and starts the share-data request (type 5), and only
 * that second answer moves the loading layout to success. The buy button either explains that
 * editing is not allowed or sends an edit request (type 2), whose answer opens
 * ReleaseServiceActivity, and a return from there with code 100 reloads the page. Sharing uses the
 * type-5 data, and a finished share is reported with request type 6 when the user has an access
 * token.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.database.MyServiceReadTable;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.jsonencode.ServiceDetailDataJson;
import com.norreza.epwk_lib.model.ImageData;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.model.ServiceDetailData;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.PhotoWallPopWindow;
import com.norreza.epwk_lib.popup.ShareView;
import com.norreza.epwk_lib.popup.SinaShareView;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.WebTextFormat;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.PointSlideView;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.ShareContent;
import com.norreza.weikeparttime.android.parse.ShareParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;

public class ServiceDetailActivity extends BaseAsyncActivity implements
		View.OnClickListener, ShareView.OnShareViewListener,
		ShareView.OnSharedListener, SinaShareView.OnSinaShareListener,
		PointSlideView.PointSlideViewClickListener, WkRelativeLayout.OnReTryListener {
	/**
	 * Page-level load state view. It is also the anchor for the share popups and the source of
	 * retry clicks.
	 */
	private WkRelativeLayout loadLayout;
	private String serviceId;   //传过来的ID
	private PointSlideView pointSlideView;   //点滑动的图片
	private LinearLayout.LayoutParams slideLayoutParams;   //控制图片大小的
	/**
	 * Set from each type-1 answer. The click handlers and bindServiceDetail read it, so they need
	 * a loaded detail.
	 */
	private ServiceDetailData serviceDetail;  //整个服务的数据
	private TextView sdScoreText;  //速度
	private TextView zlScoreText;  //质量
	private TextView tdScoreText;  //态度
	private TextView sdNameText;
	private TextView zlNameText;
	private TextView tdNameText;
	private TextView titleText;  //标题
	private TextView priceText;   //价格
	private TextView unitPriceText; //单价
	private TextView originalPriceText;  //原价
	private TextView originalUnitPriceText;  //原价单位
	private TextView saleNumText;  //판매된 양
	private TextView contentText;  //내용
	private TextView shopNameText;  //店铺的名字
	private LinearLayout shopButtonLayout;   //进店的按钮
	private LinearLayout phoneLine;  //移动端价格
	private LinearLayout originalPriceLine;   // 원래 가격 线
	private View priceLine;  //  캐릭터 중간에 가로
	//for bottom button
	private LinearLayout buttonContainer;  // 편집 레이아웃
	private Button callButton;		//联系他
	private Button buyButton;		//서비스 편집
	private ShareView shareView;
	private SinaShareView sinaShareView;   //新浪分享
	//share
	private ShareContent shareInfo;
	/**
	 * Image URLs for the full-screen photo wall, filled in the same order as the slide images, so
	 * a slide position maps to the same photo.
	 */
	private ArrayList<PhotoWallModel> photoWallList;
	private PhotoWallPopWindow photoWallPopWindow;

	@Override
	protected int setContentView() {
		return R.layout.layout_service_detail;  //서비스상세 页面
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		serviceId = getIntent().getStringExtra("service_id");   //传过来的ID
	}

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this,"");
	}

	@Override
	protected void initView() {
		setTitleText(getString(R.string.service_detail_title));   //标题
		loadLayout = (WkRelativeLayout) findViewById(R.id.wkload);
		loadLayout.setOnReTryListener(this);
		pointSlideView = (PointSlideView) findViewById(R.id.pointslideview);
		pointSlideView.setOnPointSlideViewClickListener(this);
		slideLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, calcSlideHeight());     //图片的高
		pointSlideView.setLayoutParams(slideLayoutParams);
		sdScoreText = (TextView) findViewById(R.id.service_pj_sd);
		zlScoreText = (TextView) findViewById(R.id.service_pj_zl);
		tdScoreText = (TextView) findViewById(R.id.service_pj_td);
		sdNameText = (TextView) findViewById(R.id.service_pj_sd_name);
		zlNameText = (TextView) findViewById(R.id.service_pj_zl_name);
		tdNameText = (TextView) findViewById(R.id.service_pj_td_name);
		titleText = (TextView) findViewById(R.id.service_title);
		priceText = (TextView) findViewById(R.id.service_price);
		unitPriceText = (TextView) findViewById(R.id.service_un_price);
		originalPriceText = (TextView) findViewById(R.id.service_originel_price);
		originalUnitPriceText = (TextView) findViewById(R.id.service_originel_un_price);
		saleNumText = (TextView) findViewById(R.id.service_num);
		contentText = (TextView) findViewById(R.id.service_content);
		shopNameText = (TextView) findViewById(R.id.service_shopname);
		phoneLine = (LinearLayout) findViewById(R.id.line_phone_zx);
		shopButtonLayout = (LinearLayout) findViewById(R.id.service_shopbtn);
		originalPriceLine = (LinearLayout) findViewById(R.id.service_originel_line);
		priceLine = findViewById(R.id.price_line);
		//bottom button
		callButton = (Button) findViewById(R.id.service_callhe);
		buyButton = (Button) findViewById(R.id.service_goumai);
		buttonContainer = (LinearLayout) findViewById(R.id.service_btn_lin);

		buyButton.setOnClickListener(this);
		shopButtonLayout.setOnClickListener(this);

		// The click listeners are set above before any data arrives, and the first request starts
		// here.
		loadServiceDetail();
	}

	private void loadServiceDetail() {
		loadLayout.loadState();
		ServerApi.serviceDetail(serviceId, 1, hashCode());   //获取数据
	}

	/**
	 * A window wider than 1080 px gets five ninths of its width, otherwise six ninths: 1440 gives
	 * 800 and 1080 gives 720. Multiplying before dividing keeps integer precision.
	 */
	private int calcSlideHeight() {
		return DeviceUtil.getWindowWidth(this) > 1080 ? DeviceUtil
				.getWindowWidth(this) * 5 / 9 : DeviceUtil.getWindowWidth(this)
				* 6 / 9;
	}

	@Override
	public void onRequestSuccess(int requestType, String result,
								 String requestCode, HttpResult.HttpResultLoadState httpResultLoadState,
								 String call_back) {
		// Status and msg are read once before dispatch and used by each request type below.
		int satus = JsonUtil.getSatus(result);
		String msg = JsonUtil.getMsg(result);
		switch (requestType) {

			case 1:
				// The detail is parsed before the status check, so a failed answer also replaces
				// the previous value.
				serviceDetail = ServiceDetailDataJson.serviceDetailData(result);
				if (satus == 1) {
					if (serviceDetail == null || serviceDetail.equals("")) {
						loadLayout.loadNoData();
					} else {
						// The loading layout stays in its loading state until the share answer
						// arrives, since only the type-5 branch calls loadSuccess.
						ServerApi.serviceShare(serviceId, 5, hashCode());   //分享的数据
						bindServiceDetail();
						MyServiceReadTable.getInstance(this).insertData(serviceId);      //记录已读
					}
				} else {
					loadLayout.loadNoData();
				}
				break;
			case 5:
				if (satus == 1) {
					loadLayout.loadSuccess();
					shareInfo = ShareParser.parseTitleShare(result);     //分享
				} else {
					loadLayout.loadNoData();
				}
				break;
			case 2:
				dissprogressDialog();
				WKToast.show(this, msg);
				if (satus == 1) {
					// The edit data goes to ReleaseServiceActivity under request code 66, and
					// onActivityResult reloads the page when it returns 100.
					ServiceDetailData sDetailData = ServiceDetailDataJson.editServiceDetailData(result);
					if (sDetailData != null) {
						Intent intent = new Intent();
						intent.putExtra("is_change", 1);
						intent.putExtra("serviceDetailData", sDetailData);
						intent.putExtra("service_id", serviceId);
						intent.setClass(ServiceDetailActivity.this,
								ReleaseServiceActivity.class);
						startActivityForResult(intent, 66);
					}
				}
				break;
			case 6:
				// Answer to the report sent by shareSuccess, which also opened the dialog closed
				// here.
				dissprogressDialog();
				if (satus == 1) {
					WKToast.show(this, msg);
				} else {
					WKToast.show(this, getString(R.string.share_succeed));
				}
				break;
		}
	}

	@Override
	public void onRequestFail(int reCode, HttpResult.HttpResultStatus httpResultStatus,
							  HttpResult.HttpResultLoadState loadState, String message) {
		dissprogressDialog();
		WKToast.show(this, message);
		// Only the detail (1) and share-data (5) requests switch the page to the network error
		// view with retry. Other failures only show a toast.
		switch (reCode) {
			case 1:
				loadLayout.loadNetError();
				break;
			case 5:
				loadLayout.loadNetError();
				break;
		}
	}

	private void bindServiceDetail() {
		//按钮的展示和隐藏, 图片设置, 数据绑定
		if (serviceDetail.getUid().equals(  //编辑按钮
				SharedManager.getInstance(this).getUser_Id())) {
			buttonContainer.setVisibility(View.VISIBLE);
			callButton.setVisibility(View.GONE);
			buyButton.setText(this.getString(R.string.casedetail_edit));
		}
		if (serviceDetail.getImageDatas() != null
				&& serviceDetail.getImageDatas().size() > 0) {   //图片添加
			pointSlideView.setDatas(serviceDetail.getImageDatas());
			// Starts the slide show. photoWallList is rebuilt on each bind so it matches the
			// current images.
			pointSlideView.play();
			int size = serviceDetail.getImageDatas().size();
			photoWallList = new ArrayList<PhotoWallModel>();
			for (int i = 0; i < size; i++) {
				addPhoto(serviceDetail.getImageDatas().get(i).getImgUrl());
			}
		} else {
			// Without images, one entry with an empty URL is given so the slide view still has a
			// slide. photoWallList stays as it was, so slide clicks open nothing on a first load.
			ArrayList<ImageData> imageDataList = new ArrayList<ImageData>();
			ImageData data = new ImageData();
			data.setImgUrl("");
			imageDataList.add(data);
			pointSlideView.setDatas(imageDataList);
		}
		shopNameText.setText(serviceDetail.getShop_name());   //服务商  名字
		saleNumText.setText(getString(R.string.service_detail_num,      //销量
				serviceDetail.getSale_num()));
		sdScoreText.setText(serviceDetail.getWorksd());
		zlScoreText.setText(serviceDetail.getWorkzl());
		tdScoreText.setText(serviceDetail.getWorktd());
		sdNameText                                                    //分数
				.setText(getString(R.string.service_detail_maohao,
						serviceDetail.getWorksd_name()));
		zlNameText
				.setText(getString(R.string.service_detail_maohao,
						serviceDetail.getWorkzl_name()));
		tdNameText
				.setText(getString(R.string.service_detail_maohao,
						serviceDetail.getWorktd_name()));
		titleText.setText(serviceDetail.getTitle());  //标题
		WebTextFormat.getInstance().setWebText(this,    //HTML 网页  的格式
				serviceDetail.getContent(), contentText);  //內容
		//判断样式
		if (serviceDetail.getIs_phone_price() == 0) {
			originalPriceText.setText(serviceDetail.getPrice());
			// A price equal to the mianyi text is shown without a unit. The same rule is applied
			// to the mobile price below.
			if (serviceDetail.getPrice().equals(getString(R.string.mianyi))) {  //是否免费
				originalUnitPriceText.setVisibility(View.GONE);
			} else {
				originalUnitPriceText.setText(getString(
						R.string.service_detail_un_price,
						serviceDetail.getUnite_price()));    //원가 单位 的数据获得
			}
		} else if (serviceDetail.getIs_phone_price() == 1) {        //有移动端价格
			phoneLine.setVisibility(View.VISIBLE);
			priceLine.setVisibility(View.VISIBLE);
			originalPriceText.setTextColor(getResources().getColor(R.color.gray));
			originalUnitPriceText.setTextColor(getResources().getColor(R.color.gray));
			priceText.setText(serviceDetail.getMobile_price());  //移动端价格
			originalPriceText.setText(serviceDetail.getPrice());
			if (serviceDetail.getPrice().equals(getString(R.string.mianyi))) {
				originalUnitPriceText.setVisibility(View.GONE);
			} else {
				originalUnitPriceText.setText(getString(
						R.string.service_detail_un_price,
						serviceDetail.getUnite_price()));
			}

			if (serviceDetail.getMobile_price().equals(getString(R.string.mianyi))) {
				unitPriceText.setVisibility(View.GONE);
			} else {
				unitPriceText.setText(getString(R.string.service_detail_un_price,
						serviceDetail.getMobile_price_unit()));
			}
			// The width is known only after layout, so this listener sizes the line to
			// originalPriceLine's measured width, 1 dp tall and vertically centred. It removes
			// itself after the first layout pass.
			ViewTreeObserver vto = originalPriceLine.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					originalPriceLine.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					//原价划线与原价一行同宽
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(originalPriceLine.getMeasuredWidth(), DensityUtil.dp2px(ServiceDetailActivity.this, 1));
					layoutParams.gravity = Gravity.CENTER_VERTICAL;
					priceLine.setBackgroundColor(getResources().getColor(R.color.gray));
					priceLine.setLayoutParams(layoutParams);
				}
			});
		}
	}

	/**
	 * photoWallList must already exist. The id and name stay empty and the type is 1 for every
	 * entry.
	 */
	private void addPhoto(String url) {
		PhotoWallModel model = new PhotoWallModel();
		model.setPhotoId("");
		model.setType(1);
		model.setPhotoUrl(url);
		model.setPhotoName("");
		photoWallList.add(model);
	}

	@Override
	protected void onR1BtnClick() {
		// The ShareView is created on the first click after share info loads and reused. Its title
		// is the content cut to 20 characters, so a 35-character text keeps its first 20.
		if (shareInfo == null) {
			return;
		}
		if (shareView == null) {
			String title = shareInfo.getContent();
			if (title != null && title.length() > 20) {
				title = title.substring(0, 20);
			}
			shareView = new ShareView(this, shareInfo.getUrl(),   //分享
					shareInfo.getPicUrl(), shareInfo.getTitleIndex(), title, this,
					this);
		}

		shareView.showAtLocation(loadLayout);
	}

	@Override
	public void sinaShare(String type, String content) {  //新浪分享
		// The first call only constructs the view. Later calls show the existing one, which keeps
		// the type and content from that first call.
		if (sinaShareView == null) {
			sinaShareView = new SinaShareView(this, loadLayout, type,
					content, this);
		} else {
			sinaShareView.showAtLocation(loadLayout);
		}
	}

	@Override
	public void onShareSpeak(String content) {
		// Relies on the shareView built in onR1BtnClick, which is the view that raised this
		// callback.
		shareView.sinaShare(content);  //内容
	}

	@Override
	public void onReTryClick() {
		loadServiceDetail();    //重连
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
			case R.id.service_goumai:
				// An edit_flag of 0 only shows an explanatory dialog. Any other value opens the
				// loading dialog that the type-2 answer closes.
				if (serviceDetail.getEdit_flag() == 0) {
					EpDialog epDialog = new EpDialog(this, this.getString(R.string.myserver_noedit_title), this.getString(R.string.myserver_noedit_content), this.getString(R.string.know));
					epDialog.show();
				} else {
					showLoadingProgressDialog();
					ServerApi.editServiceDetail(serviceId, 2, hashCode()); //에디트 数据请求
				}
				break;
			case R.id.service_shopbtn:
				// The shop id comes from the loaded detail, so the shop page opens for the shop
				// that owns this service.
				intent.setClass(this, ShopDetailActivity.class);
				intent.putExtra("shop_id", serviceDetail.getShop_id());
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from an external share app closes the progress dialog that the share view left
		// open.
		if (null != shareView) {
			shareView.dismissProgressDialog();  //关闭分享的进度框
		}
	}

	@Override
	public void slideViewClick(int position) {
		// Slide clicks are ignored when no real images were loaded. The popup is made once and
		// reused, each time with the tapped position.
		if (photoWallList != null && photoWallList.size() > 0) {
			if (photoWallPopWindow == null) {
				photoWallPopWindow = new PhotoWallPopWindow(this);
			}
			photoWallPopWindow.setDatas(photoWallList, position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 66:
				// Only result code 100 from the edit screen triggers a reload. Any other result
				// keeps the shown data.
				if (resultCode == 100) {
					loadServiceDetail();
				}
				break;
		}

	}


	@Override
	public void shareSuccess(String type) {
		WKToast.show(this, this.getString(R.string.lib_share_success));
		// The share is reported to the server only when the access token is non-empty. The dialog
		// opened here is closed in the type-6 answer or on failure.
		if (!TextUtil.isEmpty(
				SharedManager.getInstance(this).getUser_Access_Token())) {
			showLoadingProgressDialog();
			ServerApi.shareService(6, hashCode());
		}
	}

	@Override
	public void shareError() {
		dissprogressDialog();
		WKToast.show(this, this.getString(R.string.lib_share_false));
	}

}
