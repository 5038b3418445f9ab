/*
 * Runs the screen where a shop owner upgrades a personal shop to a studio or business shop.
 * initData takes the shop from the intent, and initView binds the views before showShopInfo
 * decides which upgrade options are clickable, from the shop type and its check status. A studio
 * upgrade is sent at once. A business upgrade is sent directly when the stored real-name type is
 * "company"; otherwise it opens a form of four text fields and three photos that onR2BtnClick
 * checks and submits. Server replies return through onRequestSuccess by request code. shopState
 * records whether the display or the edit layout is shown, and onBackPressed uses it.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.AlbumGridActivity;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.HeadPopWindow;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.util.OpenCamera;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.device.RomHelper;
import com.norreza.weikeparttime.android.model.ShopInfo2;
import com.norreza.weikeparttime.android.model.RealNameAuthInfo;
import com.norreza.weikeparttime.android.parse.UserInfoParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.List;

import org.json.JSONObject;

/**
 *
 * 商铺升级
 *
 */
public class StoreUpActivity extends BaseAsyncActivity implements View.OnClickListener {
	
	/**
	 * Supplies the header icon and the real-name type; the type is compared against "company" to
	 * choose between an immediate business upgrade and the review form.
	 */
	private SharedManager sharedManager;
	//认证店铺
	private ShopInfo2 authShop;
	
	/**
	 * Display-mode container; every switch of shopState also shows this or storeEditLayout and
	 * hides the other.
	 */
	private LinearLayout storeShowLayout;
	private ImageView shopPersonalIv, shopStudioIv, shopBusinessIv, shopTypeTextIv;
	private ImageView shopLogoIv;
	private TextView shopNameTv;
	private LinearLayout upStudioLayout;
	private ImageView upStudioIv;
	private TextView upStudioTv;
	private LinearLayout upBusinessLayout;
	private ImageView upBusinessIv;
	private TextView upBusinessTv;
	private TextView upVipTv;
	
	private LinearLayout storeEditLayout;
	/**
	 * Length caps are enforced while typing by the watchers below, but minimum lengths are checked
	 * only on submit in onR2BtnClick.
	 */
	private EditText nameEt, numberEt, legalPersonEt, idcardEt;
	//营业执照、身份证正面、身份证背面
	private ImageView saleIv, idcardFrontIv, idcardBackIv;
	//营业执照、身份证正面、身份证背面
	private String saleImagePath, idcardFrontPath, idcardBackPath;

	/**
	 * Shown when a business submission is awaiting review; it is hidden again only when a blank
	 * form is opened from onClick.
	 */
	private LinearLayout waitCheckLayout;
	
	//0-展示 1-编辑
	private int shopState;
	//2-工作室 3-企业
	private int uploadType;
	//0-营业执照照片 1-身份证正面照片 2-身份证反面照片
	private int photoTarget;

	@Override
	protected int setContentView() {
		return R.layout.activity_store_up;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
        sharedManager = SharedManager.getInstance(this);
        // The extra may be absent, in which case authShop stays null and showShopInfo leaves every
        // layout in its XML default.
        authShop = (ShopInfo2) getIntent().getParcelableExtra("authShop");
	}

	@Override
	protected void initView() {
		setTitleText("商铺升级");
		// 0 is passed here and whenever edit mode ends, while R.drawable.btn_tick is set only when
		// the blank business form opens, so the submit button exists only in that state.
		setR2BtnImage(0);
		bindViews();
		// Must follow bindViews, since showShopInfo writes to the view fields that bindViews
		// fills.
		showShopInfo();
	}

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}

	private void bindViews() {
		storeShowLayout = (LinearLayout)findViewById(R.id.store_show_layout);
		shopPersonalIv = (ImageView)findViewById(R.id.shop_personal_iv);
		shopStudioIv = (ImageView)findViewById(R.id.shop_studio_iv);
		shopBusinessIv = (ImageView)findViewById(R.id.shop_business_iv);
		shopTypeTextIv = (ImageView)findViewById(R.id.shop_type_text_iv);
		shopLogoIv = (ImageView)findViewById(R.id.shop_logo_iv);
		shopNameTv = (TextView)findViewById(R.id.shop_name_tv);
		upStudioLayout = (LinearLayout)findViewById(R.id.up_studio_layout);
		upStudioIv = (ImageView)findViewById(R.id.up_studio_iv);
		upStudioTv = (TextView)findViewById(R.id.up_studio_tv);
		upBusinessLayout = (LinearLayout)findViewById(R.id.up_business_layout);
		upBusinessIv = (ImageView)findViewById(R.id.up_business_iv);
		upBusinessTv = (TextView)findViewById(R.id.up_business_tv);
		upVipTv = (TextView)findViewById(R.id.up_vip_tv);
		// The upgrade rows get their listeners later in showShopInfo, because whether they are
		// clickable depends on the shop.
		upVipTv.setOnClickListener(this);
		
		storeEditLayout = (LinearLayout)findViewById(R.id.store_edit_layout);
		nameEt = (EditText)findViewById(R.id.name_et);
		nameEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					String temp = s.toString();
					// Editing the Editable inside afterTextChanged calls this watcher again, so
					// pasting 25 characters trims one per pass, with a toast each time, until 20
					// remain; the character removed is always the last one, not necessarily the
					// one just typed.
					if (temp.length() > 20) {
						WKToast.show(StoreUpActivity.this, "企业名称为2-20个字");
						s.delete(temp.length() - 1, temp.length());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
		
		numberEt = (EditText)findViewById(R.id.number_et);
		numberEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					String temp = s.toString();
					// Same trimming as the name field with a 21-character cap; the 13-character
					// minimum waits for submit.
					if (temp.length() > 21) {
						WKToast.show(StoreUpActivity.this, "营业执照编号为13-21个字");
						s.delete(temp.length() - 1, temp.length());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		legalPersonEt = (EditText)findViewById(R.id.legal_person_et);
		legalPersonEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					String temp = s.toString();
					// Caps the legal-person name at 10 characters; the 2-character minimum is
					// checked on submit.
					if (temp.length() > 10) {
						WKToast.show(StoreUpActivity.this, "法人名称为2-10个字");
						s.delete(temp.length() - 1, temp.length());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
		
		idcardEt = (EditText)findViewById(R.id.idcard_et);
		idcardEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					String temp = s.toString();
					// Caps input at 18 characters; only lengths 15 and 18 pass the later check, so
					// 16 or 17 are accepted here but rejected on submit.
					if (temp.length() > 18) {
						WKToast.show(StoreUpActivity.this, "法人身份证号为15或18个字");
						s.delete(temp.length() - 1, temp.length());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
		
		// Each of the three photo slots opens the album/camera chooser through onClick, which
		// records which slot was tapped.
		saleIv = (ImageView)findViewById(R.id.sale_iv);
		saleIv.setOnClickListener(this);
		idcardFrontIv = (ImageView)findViewById(R.id.idcard_front_iv);
		idcardFrontIv.setOnClickListener(this);
		idcardBackIv = (ImageView)findViewById(R.id.idcard_back_iv);
		idcardBackIv.setOnClickListener(this);
		
		waitCheckLayout = (LinearLayout)findViewById(R.id.wait_check_layout);
	}
	
	private void showShopInfo() {
		if (authShop != null) {
	    	// The logo comes from the stored user icon, not from the shop object.
	    	GlideImageLoad.loadInHead(this, sharedManager.getUser_Icon(), shopLogoIv);
	    	shopNameTv.setText(authShop.getShopName());
	    	// Type "1" is personal, "2" studio and "3" business; any other value leaves the
	    	// upgrade rows untouched.
	    	if ("1".equals(authShop.getShopType())) {
	    		shopState = 0;
	    		storeShowLayout.setVisibility(View.VISIBLE);
	    		storeEditLayout.setVisibility(View.GONE);
	    		shopPersonalIv.setVisibility(View.VISIBLE);
				shopStudioIv.setVisibility(View.GONE);
				shopBusinessIv.setVisibility(View.GONE);
				shopTypeTextIv.setImageResource(R.mipmap.store_personal_text_icon);
				// A check status of 0 is what onRequestSuccess stores after a business submission
				// goes to review, so while it holds the studio option is greyed and cannot be
				// tapped.
				if (authShop.getCheckStatus() == 0) {
					upStudioLayout.setOnClickListener(null);
					upStudioIv.setImageResource(R.mipmap.up_studio_nor);
					upStudioTv.setTextColor(Color.parseColor("#cacaca"));
				} else {
					upStudioLayout.setOnClickListener(this);
					upStudioIv.setImageResource(R.mipmap.up_studio_pre);
					upStudioTv.setTextColor(Color.parseColor("#000000"));
				}
				upBusinessLayout.setOnClickListener(this);
				upBusinessIv.setImageResource(R.mipmap.up_business_pre);
				upBusinessTv.setTextColor(Color.parseColor("#000000"));
			} else if ("2".equals(authShop.getShopType())) {
				shopState = 0;
				storeShowLayout.setVisibility(View.VISIBLE);
				storeEditLayout.setVisibility(View.GONE);
				shopPersonalIv.setVisibility(View.GONE);
				shopStudioIv.setVisibility(View.VISIBLE);
				shopBusinessIv.setVisibility(View.GONE);
				shopTypeTextIv.setImageResource(R.mipmap.store_studio_text_icon);
				// A studio shop can only move up to business, so the studio row is disabled.
				upStudioLayout.setOnClickListener(null);
				upStudioIv.setImageResource(R.mipmap.up_studio_nor);
				upStudioTv.setTextColor(Color.parseColor("#cacaca"));
				upBusinessLayout.setOnClickListener(this);
				upBusinessIv.setImageResource(R.mipmap.up_business_pre);
				upBusinessTv.setTextColor(Color.parseColor("#000000"));
			} else if ("3".equals(authShop.getShopType())) {
				shopState = 0;
				storeShowLayout.setVisibility(View.VISIBLE);
				storeEditLayout.setVisibility(View.GONE);
				shopPersonalIv.setVisibility(View.GONE);
				shopStudioIv.setVisibility(View.GONE);
				shopBusinessIv.setVisibility(View.VISIBLE);
				shopTypeTextIv.setImageResource(R.mipmap.store_business_text_icon);
				upStudioLayout.setOnClickListener(null);
				upStudioIv.setImageResource(R.mipmap.up_studio_nor);
				upStudioTv.setTextColor(Color.parseColor("#cacaca"));
				// A business shop is already at the top level, so both rows are greyed and
				// unclickable.
				upBusinessLayout.setOnClickListener(null);
				upBusinessIv.setImageResource(R.mipmap.up_business_nor);
				upBusinessTv.setTextColor(Color.parseColor("#cacaca"));
			}
	    	
	    	// While under review the form is locked and filled from the nested auth info; the
	    	// photo slots show a placeholder image, but the three path fields are left unset here.
	    	if (authShop.getCheckStatus() == 0) {
	    		setInputsEnabled(false);
	    		ShopInfo2 shop = authShop.getAuthInfo();
				if (shop != null) {
					nameEt.setText(shop.getCompanyName());
					numberEt.setText(shop.getLicenseNumber());
					legalPersonEt.setText(shop.getLegalPerson());
					idcardEt.setText(shop.getIdCardNumber());
					saleIv.setImageResource(R.mipmap.yincang1);
					idcardFrontIv.setImageResource(R.mipmap.yincang1);
					idcardBackIv.setImageResource(R.mipmap.yincang1);
				}
			} else {
				setInputsEnabled(true);
			}
		}
	}
	
	/**
	 * Locks or unlocks all four text fields and all three photo slots together, so the form is
	 * always entirely editable or entirely read-only.
	 */
	private void setInputsEnabled(boolean enable) {
		nameEt.setEnabled(enable);
		numberEt.setEnabled(enable);
		legalPersonEt.setEnabled(enable);
		idcardEt.setEnabled(enable);
		saleIv.setEnabled(enable);
		idcardFrontIv.setEnabled(enable);
		idcardBackIv.setEnabled(enable);
	}

	@Override
	public void onRequestSuccess(int code, String json, String message, HttpResult.HttpResultLoadState loadState, String obj) {
		// Every request shows the loading dialog first, so both callbacks dismiss it before
		// handling the result.
		dissprogressDialog();
        int status = JsonUtil.getSatus(json);
        String msg = JsonUtil.getMsg(json);
        // The code is the first argument given to ServerApi.updateShopSpace; every call here uses
        // 1, and 2 is routed to parseShopInfo.
        switch (code) {
		case 1:
			if (status == 1) {
				// uploadType 2 is the studio upgrade, which needs no review, so the screen closes
				// on success.
				if (uploadType == 2) {
					WKToast.show(StoreUpActivity.this, "升级成功");
					finish();
				} else {
					// A "company" real-name account is upgraded immediately, so the display
					// switches to the business level with both upgrade rows disabled.
					if ("company".equals(sharedManager.getRealnameType())) {
						WKToast.show(StoreUpActivity.this, "升级成功");
						setInputsEnabled(false);
						setR2BtnImage(0);
						
						shopState = 0;
			    		storeShowLayout.setVisibility(View.VISIBLE);
			    		storeEditLayout.setVisibility(View.GONE);
			    		
			    		shopPersonalIv.setVisibility(View.GONE);
			    		shopStudioIv.setVisibility(View.GONE);
			    		shopBusinessIv.setVisibility(View.VISIBLE);
			    		shopTypeTextIv.setImageResource(R.mipmap.store_business_text_icon);
			    		
						upStudioLayout.setOnClickListener(null);
						upStudioIv.setImageResource(R.mipmap.up_studio_nor);
						upStudioTv.setTextColor(Color.parseColor("#cacaca"));
						upBusinessLayout.setOnClickListener(null);
						upBusinessIv.setImageResource(R.mipmap.up_business_nor);
						upBusinessTv.setTextColor(Color.parseColor("#cacaca"));
					} else {
						// Otherwise the submission awaits review; check status 0 is mirrored into
						// authShop so a later tap on the business row opens the read-only pending
						// view instead of a new form.
						WKToast.show(StoreUpActivity.this, "提交成功");
						setInputsEnabled(false);
						setR2BtnImage(0);
						waitCheckLayout.setVisibility(View.VISIBLE);
						if (authShop != null) {
							authShop.setCheckStatus(0);
						}
						upStudioLayout.setOnClickListener(null);
						upStudioIv.setImageResource(R.mipmap.up_studio_nor);
						upStudioTv.setTextColor(Color.parseColor("#cacaca"));
					}
				}
			} else {
				// A non-1 status shows the server message and leaves the form as it was, so the
				// user can correct it and resubmit.
				WKToast.show(StoreUpActivity.this, msg);
			}
			break;
		case 2:
	    	parseShopInfo(json);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFail(int code, HttpResult.HttpResultStatus loadStatus, HttpResult.HttpResultLoadState loadState, String message) {
		dissprogressDialog();
		// Transport failures show the library-supplied message; no state is changed, so the user
		// can retry.
		WKToast.show(StoreUpActivity.this, message);
	}
	
	//解析店铺信息
    private void parseShopInfo(String json) {
    	try {
			// Reads the status and data keys itself rather than through JsonUtil; any parse error
			// is caught and printed, leaving the screen unchanged.
			JSONObject jsonObj = new JSONObject(json);
            int status2 = jsonObj.getInt("status");
            if (status2 == 1) {
            	JSONObject dataObj = jsonObj.getJSONObject("data");
            	RealNameAuthInfo realNameAuthInfo = UserInfoParser.parseRealnameAuth(dataObj);
    			if (realNameAuthInfo != null) {
    				nameEt.setText(realNameAuthInfo.getRealname());
    				numberEt.setText(realNameAuthInfo.getIdCard());
    				legalPersonEt.setText(realNameAuthInfo.getLeader());
    				idcardEt.setText(realNameAuthInfo.getLeaderCard());
    				
    				// The same marker string that onClick sends for the company shortcut fills the
    				// three path fields, so the photo checks in onR2BtnClick pass without a local
    				// file.
    				saleImagePath = "yincang";
    				idcardFrontPath = "yincang";
    				idcardBackPath = "yincang";
    				saleIv.setImageResource(R.mipmap.yincang1);
    				idcardFrontIv.setImageResource(R.mipmap.yincang1);
    				idcardBackIv.setImageResource(R.mipmap.yincang1);
    				
    				setInputsEnabled(false);
    				
    				// Opens the edit layout read-only with the prefilled real-name details.
    				shopState = 1;
    				storeShowLayout.setVisibility(View.GONE);
    				storeEditLayout.setVisibility(View.VISIBLE);
    			}
			} else {
				WKToast.show(StoreUpActivity.this, jsonObj.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
	protected void onR2BtnClick() {
		// Checks fields in a fixed order and stops at the first failure. For example, a
		// 5-character name and a 12-character licence number show only the licence-number toast.
		// The three photo paths are then checked in the order licence, front, back.
		String name = nameEt.getText().toString();
		if (!TextUtil.isEmpty(name) && name.length() >= 2 && name.length() <= 20) {
			String number = numberEt.getText().toString();
			if (!TextUtil.isEmpty(number) && number.length() >= 13 && number.length() <= 21) {
				String legalPerson = legalPersonEt.getText().toString();
				if (!TextUtil.isEmpty(legalPerson) && legalPerson.length() >= 2 && legalPerson.length() <= 10) {
					String idcard = idcardEt.getText().toString();
					if (!TextUtil.isEmpty(idcard) && (idcard.length() == 15 || idcard.length() == 18)) {
						if (TextUtil.isEmpty(saleImagePath)) {
							WKToast.show(StoreUpActivity.this, "请上传营业执照照片");
						} else if (TextUtil.isEmpty(idcardFrontPath)) {
							WKToast.show(StoreUpActivity.this, "请上传身份证正面照片");
				        } else if (TextUtil.isEmpty(idcardBackPath)) {
				        	WKToast.show(StoreUpActivity.this, "请上传身份证反面照片");
			            } else {
			            	// The dialog is shown before the request so that onRequestSuccess or
			            	// onRequestFail can dismiss it.
			            	showLoadingProgressDialog();
							// uploadType is whatever the last row tap set, which is 3 after the
							// business form was opened from onClick.
							ServerApi.updateShopSpace(1, hashCode(), uploadType, name, number, legalPerson, idcard, saleImagePath, idcardFrontPath, idcardBackPath);
			            }
					} else {
						WKToast.show(StoreUpActivity.this, "请输入正确的法人身份证");
					}
				} else {
					WKToast.show(StoreUpActivity.this, "法人名称为2-10个字");
				}
			} else {
				WKToast.show(StoreUpActivity.this, "请输入正确的营业执照编号");
			}
		} else {
			WKToast.show(StoreUpActivity.this, "企业名称为2-20个字");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.up_studio_layout:
			// A studio upgrade sends only the type, with all seven text arguments empty.
			uploadType = 2;
			showLoadingProgressDialog();
			ServerApi.updateShopSpace(1, hashCode(), uploadType, "", "", "", "", "", "", "");
			break;
		case R.id.up_business_layout:
			uploadType = 3;
			// A shop already in review gets the form in its locked state with the waiting banner
			// and no submit button.
			if (authShop != null && authShop.getCheckStatus() == 0) {
				shopState = 1;
				storeShowLayout.setVisibility(View.GONE);
				storeEditLayout.setVisibility(View.VISIBLE);
				setR2BtnImage(0);
				waitCheckLayout.setVisibility(View.VISIBLE);
			} else {
				if ("company".equals(sharedManager.getRealnameType())) {
					showLoadingProgressDialog();
					// The company shortcut submits without the form, putting the marker string in
					// the licence-image argument and leaving the other fields empty.
					ServerApi.updateShopSpace(1, hashCode(), uploadType, "", "", "", "", "yincang", "", "");
				} else {
					// Otherwise the blank form opens editable, with the tick button as its submit
					// action.
					shopState = 1;
					storeShowLayout.setVisibility(View.GONE);
					storeEditLayout.setVisibility(View.VISIBLE);
					setR2BtnImage(R.drawable.btn_tick);
					waitCheckLayout.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.up_vip_tv:
			Intent upVipiIntent = new Intent(StoreUpActivity.this, RestrictionActivity.class);
			// Passes a title, a page URL and an "isHtml" flag of "1" to RestrictionActivity.
			upVipiIntent.putExtra("title", getString(R.string.vip));
			upVipiIntent.putExtra("url", "http://m.shopvip.example/vip/index/?source=android");
			upVipiIntent.putExtra("isHtml", String.valueOf(1));
			startActivity(upVipiIntent);
			break;
		case R.id.sale_iv:
			// photoTarget must be set before the chooser opens, because onActivityResult uses it
			// to decide which path field and image view receive the chosen picture.
			photoTarget = 0;
			new HeadPopWindow().initPopuWindow(v, this, new HeadPopWindow.HeadPopCallBack() {

				@Override
				public void album() {
					Intent intent = new Intent(StoreUpActivity.this, AlbumGridActivity.class);
					// Asks the album for a single picture; onActivityResult reads only index 0 of
					// the returned list.
					intent.putExtra("size", 1);
					startActivityForResult(intent, 100);
				}

				@Override
				public void camera() {
					OpenCamera.getInstance().openCamera(StoreUpActivity.this);
				}
			});
			break;
		case R.id.idcard_front_iv:
			photoTarget = 1;
			new HeadPopWindow().initPopuWindow(v, this, new HeadPopWindow.HeadPopCallBack() {

				@Override
				public void album() {
					Intent intent = new Intent(StoreUpActivity.this, AlbumGridActivity.class);
					intent.putExtra("size", 1);
					startActivityForResult(intent, 100);
				}

				@Override
				public void camera() {
					OpenCamera.getInstance().openCamera(StoreUpActivity.this);
				}
			});
			break;
		case R.id.idcard_back_iv:
			photoTarget = 2;
			new HeadPopWindow().initPopuWindow(v, this, new HeadPopWindow.HeadPopCallBack() {

				@Override
				public void album() {
					Intent intent = new Intent(StoreUpActivity.this, AlbumGridActivity.class);
					intent.putExtra("size", 1);
					startActivityForResult(intent, 100);
				}

				@Override
				public void camera() {
					OpenCamera.getInstance().openCamera(StoreUpActivity.this);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Album results arrive as request code 100 and count as success only with result code 1, while
	 * camera results need TAKE_PHOTO with RESULT_OK. Any other combination, including a cancelled
	 * pick, keeps the previous path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 100:
			switch (resultCode) {
			case 1:
				// Assumes the album returned an intent whose "photo" extra holds at least one
				// path.
				List<String> photos = (List<String>) data.getSerializableExtra("photo");
				switch (photoTarget) {
				case 0:
					// The returned path is normalised by RomHelper before it is stored and
					// previewed, so the stored path is the normalised one.
					saleImagePath = RomHelper.prepareImagePath(photos.get(0));
					GlideImageLoad.loadDefault(StoreUpActivity.this, saleImagePath, saleIv);
					break;
				case 1:
					idcardFrontPath = RomHelper.prepareImagePath(photos.get(0));
					GlideImageLoad.loadDefault(StoreUpActivity.this, idcardFrontPath, idcardFrontIv);
					break;
				case 2:
					idcardBackPath = RomHelper.prepareImagePath(photos.get(0));
					GlideImageLoad.loadDefault(StoreUpActivity.this, idcardBackPath, idcardBackIv);
					break;
				default:
					break;
				}
				break;	
			default:
				break;
			}
			break;
		case OpenCamera.TAKE_PHOTO:
			switch (resultCode) {
			case RESULT_OK:
				switch (photoTarget) {
				case 0:
					// savePhoto turns the camera result into a file path, which is normalised the
					// same way as album picks.
					saleImagePath = RomHelper.prepareImagePath(OpenCamera.getInstance().savePhoto(StoreUpActivity.this, resultCode, data));
					GlideImageLoad.loadDefault(StoreUpActivity.this, saleImagePath, saleIv);
					break;
				case 1:
					idcardFrontPath = RomHelper.prepareImagePath(OpenCamera.getInstance().savePhoto(StoreUpActivity.this, resultCode, data));
					GlideImageLoad.loadDefault(StoreUpActivity.this, idcardFrontPath, idcardFrontIv);
					break;
				case 2:
					idcardBackPath = RomHelper.prepareImagePath(OpenCamera.getInstance().savePhoto(StoreUpActivity.this, resultCode, data));
					GlideImageLoad.loadDefault(StoreUpActivity.this, idcardBackPath, idcardBackIv);
					break;
				default:
					break;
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
	
    @Override
    public void onBackPressed() {
		// Only 0 and 1 are ever assigned. From edit mode, back returns to the display layout and
		// removes the submit button without closing the screen; the typed values and
		// waitCheckLayout are left as they are.
		if (shopState == 0) {
			finish();
		} else if (shopState == 1) {
			shopState = 0;
			setR2BtnImage(0);
			storeShowLayout.setVisibility(View.VISIBLE);
			storeEditLayout.setVisibility(View.GONE);
		}
	}
    
}
