/*
 * Runs the real-name verification screen, where a user submits either personal or company identity
 * details and photos, or reviews a record that was already submitted. Setup reads the optional
 * existing record and a preselect flag from the Intent, then applyExistingAuth decides whether the
 * form is locked, editable again after a failed review, or blank. Clicks, the pickers and the
 * photo results fill shared fields such as identityType, zoneCode and the five prepared photo
 * paths. onR2BtnClick reads those fields, validates them and sends request 1; the
 * bank-verification link sends request 133. onRequestSuccess routes each reply by that code to its
 * handler.
 */
package com.norreza.weikeparttime.android;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.AlbumGridActivity;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.HeadPopWindow;
import com.norreza.epwk_lib.popup.PublicPopWindows;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.BitMapUtil;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.util.OpenCamera;
import com.norreza.epwk_lib.util.TimeStampConversionUtil;
import com.norreza.epwk_lib.util.TimeUtil;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.util.WebTextFormat;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.RealNameBankInfo;
import com.norreza.weikeparttime.android.model.RealNameAuthInfo;
import com.norreza.weikeparttime.android.parse.UserInfoParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener: bindClickListeners registers every tappable row, photo
 * slot and selector with it, and onClick dispatches on the view id.
 */
public class RealNameActivity extends BaseAsyncActivity implements View.OnClickListener {

	/**
	 * Personal-mode inputs; they are read only when identityType is 0.
	 */
	private EditText realNameEdit, idCardEdit;
	/**
	 * Company-mode inputs; they are read only when identityType is not 0.
	 */
	private EditText companyLeaderEdit, companyLeaderCardEdit, companyCardEdit, companyNameEdit;
	private View personalLayout, companyLayout, statusLine;
	private View areaButton, typeButton;
	/**
	 * Holds whichever selector popup was opened last, for both area and identity, so each item
	 * listener's dismiss() closes the current one.
	 */
	private PublicPopWindows areaPopWindow;

	/**
	 * Array position p maps to zone code p + 1, both when reading a stored zone and when the user
	 * picks an area.
	 */
	private String[] areaNames;
	private String[] typeNames;

	private String selectedArea, selectedType;
	//地区编码
	private String zoneCode = String.valueOf(1);

	private TextView idcardTimeText, companyIdcardTimeText;
	private ImageView statusImage;
	private TextView statusText;

	private View statusLayout;
	/**
	 * Null means a first submission. Non-null means an existing record, which locks or prefills
	 * the form and adds resubmit=2 to the request.
	 */
	private RealNameAuthInfo realNameInfo;

	private String realName;
	private String idCard;
	private String companyName;
	private String companyLeader;
	private String companyCard;
	private String companyLeaderCard;
	/**
	 * 0 selects the personal branch of validation and submission; any other value selects the
	 * company branch. It is set from the identity popup position, the preselect flag or the stored
	 * identity.
	 */
	private int identityType;

	private ImageButton photoButtonOne, photoButtonTwo, photoButtonThree, photoButtonFour, photoButtonFive;
	/**
	 * Raw paths as returned by the camera or album, before preparePhotoPath normalises them.
	 */
	private String photoPathOne, photoPathTwo, photoPathThree, photoPathFour, photoPathFive;

	// 0:personal identification photo; 1: back; 2: company photo; 3: leader front; 4: leader back
	private int photoIndex;
	/**
	 * Copied from the date label at submit time; it holds either the lifetime text or a "y-M-d"
	 * string built by a date picker.
	 */
	private String endTime;

	/**
	 * Prepared photo paths that go into the request. Each stays null until its slot gets a photo,
	 * and a null or empty value makes onR2BtnClick stop with a toast.
	 */
	private String idPicFront, idPicBack;
	private String companyPicPath, leaderPicFront, leaderPicBack;

	private HeadPopWindow headPopWindow;

	private ImageView areaImage, typeImage;

	private int flag = 0;// 1：预选第二个地区；2：预选企业类型

	private TextView toNewAuthText, statusErrorDescText, companyIdcardEffTimeLongText, statusErrorPhoneText, typeText, areaText;
	/**
	 * Cached preferences where the verification and bank flags are written.
	 */
	private SharedManager sm;

	@Override
	protected int setContentView() {
		return R.layout.layout_realname;
	}

	@Override
	protected void initData(Bundle bundle) {
		sm = SharedManager.getInstance(this);
		headPopWindow = new HeadPopWindow();
		// Both arrays are indexed directly by popup position and by the stored zone, so their
		// order must match the server's zone and identity codes.
		areaNames = getResources().getStringArray(R.array.real_area);
		typeNames = getResources().getStringArray(R.array.real_type);
		// Absent when the caller passes no record, which leaves realNameInfo null and selects the
		// new-submission path.
		realNameInfo = getIntent().getParcelableExtra("real");
		try {
			// Any exception while reading the extra is only printed, and flag keeps its default of
			// 0, meaning no preselection.
			flag = getIntent().getIntExtra("flag", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}

	@Override
	protected void initView() {
		setTitleText(getString(R.string.real));

		// Every view must be looked up here before bindClickListeners and applyExistingAuth run,
		// because both dereference these fields.
		areaImage = (ImageView) findViewById(R.id.shop_area_img);
		typeImage = (ImageView) findViewById(R.id.shop_type_img);
		statusLayout = findViewById(R.id.lin_status);
		personalLayout = findViewById(R.id.lin_geren);
		idcardTimeText = (TextView) findViewById(R.id.idcard_time);
		companyIdcardTimeText = (TextView) findViewById(R.id.company_idcard_time);
		companyLayout = findViewById(R.id.lin_qiye);
		statusLine = findViewById(R.id.line_status);
		statusImage = (ImageView) findViewById(R.id.status_img);
		statusText = (TextView) findViewById(R.id.status_tx);
		photoButtonOne = (ImageButton) findViewById(R.id.img_one);
		photoButtonTwo = (ImageButton) findViewById(R.id.img_two);
		photoButtonThree = (ImageButton) findViewById(R.id.img_three);
		photoButtonFour = (ImageButton) findViewById(R.id.img_four);
		photoButtonFive = (ImageButton) findViewById(R.id.img_five);
		areaButton = findViewById(R.id.btn_diqu);
		typeButton = findViewById(R.id.btn_shop_type);
		areaText = (TextView) findViewById(R.id.diqu);
		companyIdcardEffTimeLongText = (TextView) findViewById(R.id.btn_company_idcard_eff_time_long);

		typeText = (TextView) findViewById(R.id.shop_type);
		toNewAuthText = (TextView) findViewById(R.id.to_new_auth);
		statusErrorDescText = (TextView) findViewById(R.id.status_error_desc);
		statusErrorPhoneText = (TextView) findViewById(R.id.status_error_phone);
		statusErrorPhoneText.setOnClickListener(this);

		realNameEdit = (EditText) findViewById(R.id.realname);
		idCardEdit = (EditText) findViewById(R.id.idcard_edit);
		companyNameEdit = (EditText) findViewById(R.id.company_name);
		companyLeaderEdit = (EditText) findViewById(R.id.company_leader);
		companyLeaderCardEdit = (EditText) findViewById(R.id.company_leader_card);
		companyCardEdit = (EditText) findViewById(R.id.company_card);

		// The personal name field gets initial focus. Company preselection moves focus to the
		// company name later.
		realNameEdit.requestFocus();

		bindClickListeners();

		addCompanyTextWatchers();

		applyExistingAuth();
	}

	private void addCompanyTextWatchers() {
		// These watchers only warn; the hard length limits are checked again in onR2BtnClick at
		// submit time.
		companyNameEdit.addTextChangedListener(new TextLengthWatcher(20, "企业名称为2-20个字"));
		companyLeaderEdit.addTextChangedListener(new TextLengthWatcher(10, "法人名称为2-10个字"));
		companyCardEdit.addTextChangedListener(new TextLengthWatcher(21, "营业执照编号最多21位"));
	}

	private void applyExistingAuth() {
		// An existing record shows a read-only summary unless its review failed (status 2), in
		// which case the fields stay editable and are prefilled for resubmission.
		if (realNameInfo != null) {

			toNewAuthText.setVisibility(View.GONE);

			identityType = 0;
			// Area and identity cannot change for an existing record; only the status 2 branch
			// below turns these buttons back on.
			areaButton.setEnabled(false);
			typeButton.setEnabled(false);

			findViewById(R.id.nav_right2).setVisibility(View.GONE);
			// Stored zone codes start at 1, so zone "3" shows areaNames[2]. A zone that is not
			// numeric or is out of range throws here.
			areaText.setText(areaNames[Integer.valueOf(realNameInfo.getZone()) - 1]);

			zoneCode = realNameInfo.getZone();

			// Any identity other than "personal" is shown as a company record.
			if (realNameInfo.getIdentity().equals("personal")) {
				companyLayout.setVisibility(View.GONE);
				personalLayout.setVisibility(View.VISIBLE);
				typeText.setText(typeNames[0]);
				// In the locked view, the name and ID are shown after passing through
				// WKStringUtil, and both photo slots show a placeholder image instead of the real
				// pictures.
				realNameEdit.setText(WKStringUtil.encryptReanName(realNameInfo.getRealname()));
				idCardEdit.setText(WKStringUtil.encryptIdCARD(realNameInfo.getIdCard()));
				photoButtonOne.setImageResource(R.mipmap.yincang1);
				photoButtonTwo.setImageResource(R.mipmap.yincang1);

				// Any status except 2 (failed) disables editing, hides the lifetime button and
				// shows the stored expiry instead of asking for one.
				if (realNameInfo.getAuthStatus() != 2) {
					findViewById(R.id.image_person_id).setVisibility(View.INVISIBLE);
					findViewById(R.id.btn_idcard_eff_time_long).setVisibility(View.GONE);
					idCardEdit.setEnabled(false);
					realNameEdit.setEnabled(false);
					findViewById(R.id.btn_idcard_eff_time).setEnabled(false);
					photoButtonOne.setEnabled(false);
					photoButtonTwo.setEnabled(false);

					// An isLong value of 1 is the lifetime-validity marker for this record.
					if (realNameInfo.getIsLong() == 1) {//终身有效
						idcardTimeText.setText("终身有效");
					} else {
						// The stored end time is multiplied by 1000 before formatting as
						// yyyy-MM-dd; onR2BtnClick divides by 1000 when sending, so the two scales
						// match.
						idcardTimeText.setText(TimeStampConversionUtil.getData(Long.valueOf(realNameInfo.getEndTime()) * 1000, "yyyy-MM-dd"));
					}
				} else {//如果是认证失败的界面
					// A failed review replaces the values written just above with the raw stored
					// name and ID, so the user can correct them.
					realNameEdit.setText(realNameInfo.getRealname());
					idCardEdit.setText(realNameInfo.getIdCard());
				}
			} else {
				// Company records switch to the company layout and show only photo slots three to
				// five, which match photoIndex 2 to 4.
				identityType = 1;
				companyLayout.setVisibility(View.VISIBLE);
				personalLayout.setVisibility(View.GONE);
				typeText.setText(typeNames[1]);
				companyCardEdit.setText(WKStringUtil.encryptIdCARD(realNameInfo.getIdCard()));
				companyLeaderEdit.setText(WKStringUtil.encryptReanName(realNameInfo.getLeader()));
				companyLeaderCardEdit.setText(WKStringUtil.encryptIdCARD(realNameInfo.getLeaderCard()));
				photoButtonThree.setImageResource(R.mipmap.yincang1);
				photoButtonFour.setImageResource(R.mipmap.yincang1);
				photoButtonFive.setImageResource(R.mipmap.yincang1);
				photoButtonOne.setVisibility(View.GONE);
				photoButtonTwo.setVisibility(View.GONE);
				photoButtonThree.setVisibility(View.VISIBLE);
				photoButtonFour.setVisibility(View.VISIBLE);
				photoButtonFive.setVisibility(View.VISIBLE);

				if (realNameInfo.getAuthStatus() != 2) {
					// When locked, the company name is shown in a separate TextView and its edit
					// field is hidden. onR2BtnClick then takes the name from the record instead.
					findViewById(R.id.sc_company_name).setVisibility(View.VISIBLE);
					findViewById(R.id.image_id_time).setVisibility(View.INVISIBLE);
					findViewById(R.id.btn_company_idcard_eff_time_long).setVisibility(View.GONE);
					companyNameEdit.setVisibility(View.GONE);
					TextView txtCompanyName = (TextView) findViewById(R.id.tx_company_name);
					txtCompanyName.setVisibility(View.VISIBLE);
					txtCompanyName.setText(realNameInfo.getRealname());
					companyNameEdit.setEnabled(false);
					findViewById(R.id.btn_company_idcard_eff_time).setEnabled(false);
					companyCardEdit.setEnabled(false);
					companyLeaderEdit.setEnabled(false);
					companyLeaderCardEdit.setEnabled(false);
					photoButtonOne.setEnabled(false);
					photoButtonTwo.setEnabled(false);
					photoButtonThree.setEnabled(false);
					photoButtonFour.setEnabled(false);
					photoButtonFive.setEnabled(false);

					if (realNameInfo.getIsLong() == 1) {//终身有效
						companyIdcardTimeText.setText("终身有效");
					} else {
						companyIdcardTimeText.setText(TimeStampConversionUtil.getData(Long.valueOf(realNameInfo.getEndTime()) * 1000, "yyyy-MM-dd"));
					}
				} else {//如果是认证失败的界面
					// A failed company review hides the read-only name row and prefills the
					// editable fields with raw stored values.
					findViewById(R.id.sc_company_name).setVisibility(View.GONE);
					companyNameEdit.setVisibility(View.VISIBLE);
					companyNameEdit.setText(realNameInfo.getRealname());

					companyCardEdit.setText(realNameInfo.getIdCard());
					companyLeaderEdit.setText(realNameInfo.getLeader());
					companyLeaderCardEdit.setText(realNameInfo.getLeaderCard());
				}
			}
			// Caches the raw status first. Each case below then writes its own cached values, so
			// for status 2 the cached status ends up as 0.
			SharedManager.getInstance(this).set_Auth_realname(realNameInfo.getAuthStatus());
			switch (realNameInfo.getAuthStatus()) {
				// Status 0 (under review) shows the pending banner and clears the cached name and
				// type, because nothing is verified yet.
				case 0://审核中
					statusLayout.setVisibility(View.VISIBLE);
					statusLine.setVisibility(View.VISIBLE);
					statusImage.setImageResource(R.mipmap.status_ing);
					statusText.setText(getString(R.string.statusing));

					//将标准存入本地
					SharedManager.getInstance(this).set_Auth_realname(0);
					SharedManager.getInstance(this).set_Realname("");
					SharedManager.getInstance(this).set_Realname_Type("");

					break;
				case 1://审核通过

					// Status 1 (approved) caches the verified name and identity and hides the
					// selector arrows, because the selectors stay disabled.
					statusLayout.setVisibility(View.VISIBLE);
					statusLine.setVisibility(View.VISIBLE);
					statusImage.setImageResource(R.mipmap.status_ok);
					statusText.setText(getString(R.string.status_ok));
					areaImage.setVisibility(View.INVISIBLE);
					typeImage.setVisibility(View.INVISIBLE);
					//将标准存入本地
					SharedManager.getInstance(this).set_Auth_realname(1);
					SharedManager.getInstance(this).set_Realname(realNameInfo.getRealname());
					SharedManager.getInstance(this).set_Realname_Type(realNameInfo.getIdentity());
					companyIdcardEffTimeLongText.setVisibility(View.GONE);
					break;
				case 2://审核失败
					// The failed banner is enlarged to 110dp so it can hold the error description
					// and the service phone row shown below.
					LinearLayout.LayoutParams statusParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							DensityUtil.dp2px(this,110));
					statusLayout.setLayoutParams(statusParams);

					showBankAuthTip();
					// The right-hand button gets a resubmit label; tapping it reaches
					// onR3BtnClick, which runs the same submit path.
					setR3BtnText(getString(R.string.reacc));

					statusLayout.setVisibility(View.VISIBLE);
					statusLine.setVisibility(View.VISIBLE);
					statusErrorDescText.setVisibility(View.VISIBLE);
					statusErrorPhoneText.setVisibility(View.VISIBLE);
					statusImage.setImageResource(R.mipmap.status_error);
					statusText.setText(getString(R.string.status_error_sh));
					findViewById(R.id.nav_right2).setVisibility(View.VISIBLE);
					// Real photos are never loaded for an existing record, so every slot goes back
					// to its sample image, and a resubmission needs all photos picked again.
					photoButtonOne.setImageResource(R.mipmap.id_cardz);
					photoButtonTwo.setImageResource(R.mipmap.id_cardf);
					photoButtonThree.setImageResource(R.mipmap.yyzz);
					photoButtonFour.setImageResource(R.mipmap.leader_cardz);
					photoButtonFive.setImageResource(R.mipmap.leader_cardf);

					// Re-enabled so a failed record can be resubmitted under a different area or
					// identity.
					areaButton.setEnabled(true);
					typeButton.setEnabled(true);

					// A failed review counts as unverified in the cache, so the status, name and
					// type are reset.
					SharedManager.getInstance(this).set_Auth_realname(0);
					SharedManager.getInstance(this).set_Realname("");
					SharedManager.getInstance(this).set_Realname_Type("");
					break;
				default:
					break;
			}

		} else {

			// New submissions get a tick button on the right, which triggers onR2BtnClick.
			setR2BtnImage(R.drawable.btn_tick);
			showBankAuthTip();

			// flag 1 preselects the second area, using the same position + 1 rule as
			// AreaClickListener (index 1 gives zone "2"). flag 2 preselects the company identity,
			// with the same view changes as ShopTypeClickListener.
			if (flag == 1) {
				selectedArea = areaNames[1];
				zoneCode = String.valueOf(2);
				areaText.setText(selectedArea);
			} else if (flag == 2) {
				selectedType = typeNames[1];
				identityType = 1;
				typeText.setText(selectedType);
				personalLayout.setVisibility(View.GONE);
				companyLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.sc_company_name).setVisibility(View.GONE);
				photoButtonThree.setVisibility(View.VISIBLE);
				photoButtonFour.setVisibility(View.VISIBLE);
				photoButtonFive.setVisibility(View.VISIBLE);
				companyNameEdit.setVisibility(View.VISIBLE);
				photoButtonTwo.setVisibility(View.GONE);
				photoButtonOne.setVisibility(View.GONE);
				companyNameEdit.requestFocus();
			}
		}
	}

	public void requestBankAuthCheck() {
		showLoadingProgressDialog();
		// Request code 133 sends the reply to handleBankAuthResult. The loading dialog is
		// dismissed in both onRequestSuccess and onRequestFail.
		ServerApi.realBankInfo(133, hashCode());
	}

	public void showBankAuthTip() {
		toNewAuthText.setVisibility(View.VISIBLE);
		// Wraps the link label in an HTML anchor inside the prompt text, so WebTextFormat can
		// render it as a tappable link in toNewAuthText.
		WebTextFormat.getInstance().setWebText(this, getString(R.string.to_realname_bank_auth, "<a href=\"" + "http://www.company.example/realname_bank" + "\">" +
				getString(R.string.realname_bank_auth) + "</a>"), toNewAuthText);

		// A tap on the link checks the bank verification state first, rather than opening a page
		// directly.
		WebTextFormat.getInstance().setOnToActivityListener(new WebTextFormat.OnToActivityListener() {
			@Override
			public void toActivity() {
				requestBankAuthCheck();
			}
		});
	}

	/**
	 * 更换按钮响应的事件
	 */
	@Override
	protected void onR3BtnClick() {
		// Resubmitting a failed record uses exactly the same validation and request as a first
		// submission; resubmit=2 is added because realNameInfo is non-null.
		onR2BtnClick();
	}

	@Override
	protected void onR2BtnClick() {
		// Each failed check shows one toast and returns before anything is sent, so only the first
		// problem found is reported.
		DeviceUtil.closeKeyBoard(this);
		HashMap<String, String> params = new HashMap<String, String>();

		// Field values are re-read on every tap; nothing is validated until this point.
		if (identityType == 0) {
			realName = realNameEdit.getText().toString().trim();
			idCard = idCardEdit.getText().toString().trim();
			endTime = idcardTimeText.getText().toString().trim();

			// Names must be 2 to 10 characters after trimming; a 1-character or 11-character name
			// is rejected.
			if (realName.length() < 2 || realName.length() > 10) {
				WKToast.show(this, getString(R.string.realname_lenth));
				return;
			}
			// The ID length rule depends on the zone: zone "1" accepts exactly 15 or 18
			// characters, zones "2" and "3" need at least 8, and zone "4" needs at least 1. Any
			// other zone code skips the check. For example, a 17-character ID in zone "1" is
			// rejected, but it passes in zone "2".
			if (zoneCode.equals("1")) {
				if (!(idCard.length() == 15 || idCard.length() == 18)) {
					WKToast.show(this, getString(R.string.idcard_lenth));
					return;
				}
			} else if (zoneCode.equals("2") || zoneCode.equals("3")) {
				if (!(idCard.length() >= 8)) {
					WKToast.show(this, getString(R.string.idcard_lenth));
					return;
				}
			} else if (zoneCode.equals("4")) {
				if (!(idCard.length() >= 1)) {
					WKToast.show(this, getString(R.string.idcard_lenth));
					return;
				}
			}
			// These paths come from preparePhotoPath, which returns null for a file that no longer
			// exists, so a stale pick fails here.
			if (idPicFront == null || idPicFront.isEmpty()) {
				WKToast.show(this, getString(R.string.photo_z_person));
				return;
			} else if (idPicBack == null || idPicBack.isEmpty()) {
				WKToast.show(this, getString(R.string.photo_f_person));
				return;
			}
			// The expiry label starts empty, so the user must either pick a date or tap the
			// lifetime button.
			if (TextUtil.isEmpty(endTime)) {
				WKToast.show(this, getString(R.string.real_idcard_eff_time_warn));
				return;
			}


			params.put("identity", "personal");
			params.put("zone", zoneCode);
			params.put("realname", realName);
			params.put("id_card", idCard);
			params.put("id_pic", idPicFront);
			params.put("id_pic_back", idPicBack);
			// The lifetime text maps to is_long=1 and no end_time. A picked date such as
			// "2030-1-5" is converted with TimeStampConversionUtil and divided by 1000 before
			// being sent as end_time.
			if (endTime.equals("终身有效")) {
				params.put("is_long", "1");
			} else {
				params.put("is_long", "0");
				long ltime = TimeStampConversionUtil.getLong(endTime) / 1000;
				params.put("end_time", "" + ltime);
			}

		} else {

			// The company branch mirrors the personal one, except that the leader's card takes the
			// zone-based ID rule and the licence number is checked separately.
			companyName = companyNameEdit.getText().toString().trim();
			companyLeader = companyLeaderEdit.getText().toString().trim();
			companyLeaderCard = companyLeaderCardEdit.getText().toString().trim();
			companyCard = companyCardEdit.getText().toString().trim();
			endTime = companyIdcardTimeText.getText().toString().trim();
			// When a locked existing record is present, its stored company name replaces whatever is
			// in the edit field. In the locked state that field is hidden, and the name is shown in a
			// TextView instead.
			if (realNameInfo != null && realNameInfo.getAuthStatus() != 2) {
				if (realNameInfo.getRealname() != null) {
					companyName = realNameInfo.getRealname();
				}
			}
			// Company names must be 2 to 20 characters, and leader names 2 to 10.
			if (companyName.length() < 2 || companyName.length() > 20) {
				WKToast.show(this, getString(R.string.company_name_lenth));
				return;
			}
			if (companyLeader.length() < 2 || companyLeader.length() > 10) {
				WKToast.show(this, getString(R.string.company_leader_lenth));
				return;
			}
			if (zoneCode.equals("1")) {
				if (!(companyLeaderCard.length() == 15 || companyLeaderCard.length() == 18)) {
					WKToast.show(this, getString(R.string.idcard_lenth));
					return;
				}
			} else if (zoneCode.equals("2") || zoneCode.equals("3")) {
				if (!(companyLeaderCard.length() >= 8)) {
					WKToast.show(this, getString(R.string.idcard_lenth));
					return;
				}
			} else if (zoneCode.equals("4")) {
				if (!(companyLeaderCard.length() >= 1)) {
					WKToast.show(this, getString(R.string.idcard_lenth));
					return;
				}
			}

			// The licence number must be 13 to 21 characters; for example, a 12-character number
			// is rejected.
			if (companyCard.length() < 13 || companyCard.length() > 21) {
				WKToast.show(this, getString(R.string.company_card_lenth));
				return;
			}
			if (companyPicPath == null || companyPicPath.isEmpty()) {
				WKToast.show(this, getString(R.string.photo_company));
				return;
			}
			if (leaderPicFront == null || leaderPicFront.isEmpty()) {
				WKToast.show(this, getString(R.string.company_leader_z_card));
				return;
			}
			if (leaderPicBack == null || leaderPicBack.isEmpty()) {
				WKToast.show(this, getString(R.string.company_leader_f_card));
				return;
			}
			if (TextUtil.isEmpty(endTime)) {
				WKToast.show(this, getString(R.string.real_idcard_eff_time_warn));
				return;
			}


			params.put("identity", "company");
			params.put("zone", zoneCode);
			params.put("realname", companyName);
			params.put("id_card", companyCard);
			params.put("leader", companyLeader);
			params.put("id_pic", companyPicPath);
			params.put("leader_pic", leaderPicFront);
			params.put("leader_pic_back", leaderPicBack);
			params.put("leader_card", companyLeaderCard);
			if (endTime.equals("终身有效")) {
				params.put("is_long", "1");
			} else {
				params.put("is_long", "0");
				long ltime = TimeStampConversionUtil.getLong(endTime) / 1000;
				params.put("end_time", "" + ltime);
			}
		}
		// The loading dialog is shown only after every check has passed, so an early return never
		// leaves it open.
		showLoadingProgressDialog();
		if (realNameInfo != null) {
			params.put("resubmit", String.valueOf(2));
		}
		// Request code 1 sends the reply to handleSubmitResult.
		ServerApi.submitRealAuth(params, 1, hashCode());

	}

	private void bindClickListeners() {
		//绑定点击事件
		findViewById(R.id.btn_realname).setOnClickListener(this);
		findViewById(R.id.btn_idcard).setOnClickListener(this);

		findViewById(R.id.btn_company_name).setOnClickListener(this);
		findViewById(R.id.btn_company_leader).setOnClickListener(this);
		findViewById(R.id.btn_company_leader_card).setOnClickListener(this);
		findViewById(R.id.btn_company_card).setOnClickListener(this);
		findViewById(R.id.btn_idcard_eff_time).setOnClickListener(this);
		findViewById(R.id.btn_idcard_eff_time_long).setOnClickListener(this);
		findViewById(R.id.btn_company_idcard_eff_time).setOnClickListener(this);
		findViewById(R.id.btn_company_idcard_eff_time_long).setOnClickListener(this);
		photoButtonOne.setOnClickListener(this);
		photoButtonTwo.setOnClickListener(this);
		photoButtonThree.setOnClickListener(this);
		photoButtonFour.setOnClickListener(this);
		photoButtonFive.setOnClickListener(this);
		areaButton.setOnClickListener(this);
		typeButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 地区选择
			case R.id.btn_diqu:
				DeviceUtil.closeKeyBoard(this);
				// Each tap creates a fresh popup and stores it in areaPopWindow, so the item
				// listener dismisses the popup it belongs to.
				areaPopWindow = new PublicPopWindows();
				areaPopWindow.initPopuWindow(v, this, areaNames, new AreaClickListener());
				break;
			// 身份选择
			case R.id.btn_shop_type:
				DeviceUtil.closeKeyBoard(this);
				areaPopWindow = new PublicPopWindows();
				areaPopWindow.initPopuWindow(v, this, typeNames, new ShopTypeClickListener());
				break;
			case R.id.btn_realname:
				// The label rows only focus their field, move the caret to the end and show the
				// keyboard while no record is loaded.
				if (realNameInfo == null) {
					realNameEdit.requestFocus();
					realNameEdit.setSelection(realNameEdit.getText().length());
					InputMethodManager imm = (InputMethodManager) realNameEdit.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(realNameEdit, 0);
				}
				break;
			case R.id.btn_idcard:
				if (realNameInfo == null) {
					idCardEdit.requestFocus();
					idCardEdit.setSelection(idCardEdit.getText().length());
					InputMethodManager imm = (InputMethodManager) idCardEdit.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(idCardEdit, 0);
				}
				break;
			case R.id.btn_idcard_eff_time:
				DeviceUtil.closeKeyBoard(this);
				// The dialog opens on today's date from TimeUtil.
				int curryear = TimeUtil.getCurYear();
				int currmonth = TimeUtil.getCurMonth();
				int currday = TimeUtil.getCurDay();
				DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker arg0, int y, int m,
					                      int d) {
						// DatePicker months start at 0, so +1 is needed: picking 5 January 2030
						// writes "2030-1-5".
						idcardTimeText.setText(y + "-" + (m + 1) + "-" + d);
					}
				}, curryear, currmonth, currday);
				dialog.show();
				break;
			case R.id.btn_idcard_eff_time_long:
				// Writes the exact text that onR2BtnClick compares against to send is_long=1.
				idcardTimeText.setText("终身有效");
				break;
			case R.id.btn_company_name:
				if (realNameInfo == null) {
					companyNameEdit.requestFocus();
					companyNameEdit.setSelection(companyNameEdit.getText().length());
					InputMethodManager imm = (InputMethodManager) companyNameEdit.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(companyNameEdit, 0);
				}
				break;
			case R.id.btn_company_leader:
				if (realNameInfo == null) {
					companyLeaderEdit.requestFocus();
					companyLeaderEdit.setSelection(companyLeaderEdit.getText().length());
					InputMethodManager imm = (InputMethodManager) companyLeaderEdit.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(companyLeaderEdit, 0);
				}
				break;
			case R.id.btn_company_leader_card:
				if (realNameInfo == null) {
					companyLeaderCardEdit.requestFocus();
					companyLeaderCardEdit.setSelection(companyLeaderCardEdit.getText().length());
					InputMethodManager imm = (InputMethodManager) companyLeaderCardEdit.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(companyLeaderCardEdit, 0);
				}
				break;
			case R.id.btn_company_idcard_eff_time:
				int companyCurryear = TimeUtil.getCurYear();
				int companyCurrmonth = TimeUtil.getCurMonth();
				int companyCurrday = TimeUtil.getCurDay();
				// Same date flow as the personal expiry, writing to the company label instead.
				DatePickerDialog compDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {
						companyIdcardTimeText.setText(year + "-" + (month + 1) + "-" + day);
					}
				}, companyCurryear, companyCurrmonth, companyCurrday);
				compDialog.show();
				break;
			case R.id.btn_company_idcard_eff_time_long:
				companyIdcardTimeText.setText("终身有效");
				break;
			case R.id.btn_company_card:
				if (realNameInfo == null) {
					companyCardEdit.requestFocus();
					companyCardEdit.setSelection(companyCardEdit.getText().length());
					InputMethodManager imm = (InputMethodManager) companyCardEdit.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(companyCardEdit, 0);
				}
				break;

			// 个人身份证正面
			case R.id.img_one:
				DeviceUtil.closeKeyBoard(this);
				// photoIndex records which slot started the picker, so onActivityResult can store
				// the photo in the right field. It must be set before the popup opens.
				photoIndex = 0;
				showPhotoPicker(v);
				break;
			// 个人身份证反面
			case R.id.img_two:
				DeviceUtil.closeKeyBoard(this);
				photoIndex = 1;
				showPhotoPicker(v);
				break;
			// 第三张图
			case R.id.img_three:
				DeviceUtil.closeKeyBoard(this);
				photoIndex = 2;
				showPhotoPicker(v);
				break;
			// 第四张图
			case R.id.img_four:
				DeviceUtil.closeKeyBoard(this);
				photoIndex = 3;
				showPhotoPicker(v);
				break;
			// 第五张图
			case R.id.img_five:
				DeviceUtil.closeKeyBoard(this);
				photoIndex = 4;
				showPhotoPicker(v);
				break;
			case R.id.status_error_phone:
				DeviceUtil.callphone(this, null, getString(R.string.service_phone_num));
				break;
			default:
				break;
		}
	}

	private void showPhotoPicker(View view){
		// Both choices return through onActivityResult: the album with request code 1000, and the
		// camera with OpenCamera's request codes.
		headPopWindow.initPopuWindow(view, this, new HeadPopWindow.HeadPopCallBack() {

			@Override
			public void album() {
				Intent intent = new Intent();
				intent.setClass(RealNameActivity.this, AlbumGridActivity.class);
				// Asks the album screen for a single photo; only the first path of its result is
				// used.
				intent.putExtra("size", 1);
				startActivityForResult(intent, 1000);
			}

			@Override
			public void camera() {
				OpenCamera.getInstance().openCamera(RealNameActivity.this);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Result TAKE_PHOTO takes the newly saved camera photo for whichever slot photoIndex
			// names, copies it into the app folder, and previews it.
			case OpenCamera.TAKE_PHOTO:
				// Only a successful capture is stored; a cancelled capture leaves the previous
				// path and preview as they were.
				if(resultCode == RESULT_OK){
					switch (photoIndex){
						case 0:
							photoPathOne = OpenCamera.getInstance().savePhoto(this, resultCode, data);
							idPicFront = preparePhotoPath(photoPathOne);
							GlideImageLoad.loadDefault(this, idPicFront, photoButtonOne);
							break;
						case 1:
							photoPathTwo = OpenCamera.getInstance().savePhoto(this, resultCode, data);
							idPicBack = preparePhotoPath(photoPathTwo);
							GlideImageLoad.loadDefault(this, photoPathTwo, photoButtonTwo);
							break;
						case 2:
							photoPathThree = OpenCamera.getInstance().savePhoto(this, resultCode, data);
							companyPicPath = preparePhotoPath(photoPathThree);
							GlideImageLoad.loadDefault(this, companyPicPath, photoButtonThree);
							break;
						case 3:
							photoPathFour = OpenCamera.getInstance().savePhoto(this, resultCode, data);
							leaderPicFront = preparePhotoPath(photoPathFour);
							GlideImageLoad.loadDefault(this, leaderPicFront, photoButtonFour);
							break;
						case 4:
							photoPathFive = OpenCamera.getInstance().savePhoto(this, resultCode, data);
							leaderPicBack = preparePhotoPath(photoPathFive);
							GlideImageLoad.loadDefault(this, leaderPicBack, photoButtonFive);
							break;
					}
				}

				break;
			case OpenCamera.CROP_PHOTO:
				if(resultCode == RESULT_OK){
					switch (photoIndex){
						case 0:
							idPicFront  = OpenCamera.getInstance().cropPhoto(idPicFront);
							GlideImageLoad.loadDefault(this, "file://" + idPicFront, photoButtonOne);
							break;
						case 1:
							idPicBack  = OpenCamera.getInstance().cropPhoto(idPicBack);
							GlideImageLoad.loadDefault(this, "file://" + idPicBack, photoButtonTwo);
							break;
						case 2:
							companyPicPath  = OpenCamera.getInstance().cropPhoto(companyPicPath);
							GlideImageLoad.loadDefault(this, "file://" + companyPicPath, photoButtonThree);
							break;
						case 3:
							leaderPicFront  = OpenCamera.getInstance().cropPhoto(leaderPicFront);
							GlideImageLoad.loadDefault(this, "file://" + leaderPicFront, photoButtonFour);
							break;
						case 4:
							leaderPicBack  = OpenCamera.getInstance().cropPhoto(leaderPicBack);
							GlideImageLoad.loadDefault(this, "file://" + leaderPicBack, photoButtonFive);
							break;
					}
				}
				break;
			case 1000:
				switch (resultCode) {
					// The album screen reports success with result code 1 rather than RESULT_OK;
					// any other code is ignored.
					case 1:
						@SuppressWarnings("unchecked")
						List<String> pathList = (List<String>) data.getSerializableExtra("photo");
						switch (photoIndex) {
							case 0:
								photoPathOne = pathList.get(0);
								idPicFront = preparePhotoPath(photoPathOne);

								GlideImageLoad.loadDefault(this, idPicFront, photoButtonOne);
								break;
							case 1:
								photoPathTwo = pathList.get(0);
								idPicBack = preparePhotoPath(photoPathTwo);
								GlideImageLoad.loadDefault(this, idPicBack, photoButtonTwo);
								break;
							case 2:
								photoPathThree = pathList.get(0);
								companyPicPath = preparePhotoPath(photoPathThree);
								GlideImageLoad.loadDefault(this, companyPicPath, photoButtonThree);
								break;
							case 3:
								photoPathFour = pathList.get(0);
								leaderPicFront = preparePhotoPath(photoPathFour);
								GlideImageLoad.loadDefault(this, leaderPicFront, photoButtonFour);
								break;
							case 4:
								photoPathFive = pathList.get(0);
								leaderPicBack = preparePhotoPath(photoPathFive);
								GlideImageLoad.loadDefault(this, leaderPicBack, photoButtonFive);
								break;
							default:
								break;
						}
						break;

					default:
						break;
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestSuccess(int requestCode, String result, String msg,
	                             HttpResult.HttpResultLoadState loadState, String extAion) {
		// Dismissed before dispatching, so the dialog closes even if parsing the reply fails.
		dissprogressDialog();
		switch (requestCode) {
			case 1: //提交信息
				handleSubmitResult(result);
				break;
			case 133://请求银行卡是否认证的地址
				handleBankAuthResult(result);
				break;
			default:
				break;
		}

	}

	@Override
	public void onRequestFail(int requestCode, HttpResult.HttpResultStatus resultStatus,
	                          HttpResult.HttpResultLoadState loadState, String msg) {
		dissprogressDialog();
		WKToast.show(this, msg);
	}


	private void handleSubmitResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// On status 1 the new-verification marker is cleared and the screen closes. Any other
			// status only shows the server's message and keeps the form open for correction.
			if (jsonObject.getInt("status") == 1) {
				WKToast.show(this, jsonObject.getString("msg"));
				SharedManager.getInstance(this).set_Is_new_auth(0);
				finish();
			} else {
				WKToast.show(this, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleBankAuthResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// On status 1 this screen is always replaced by RealNameAndBankAuthActivity, with or
			// without a parsed record.
			if (jsonObject.getInt("status") == 1) {
				RealNameBankInfo realNameBankInfo = null;

				try {
					// Any parsing error is swallowed and leaves the record null, which is handled
					// the same way as an empty real name below.
					realNameBankInfo = UserInfoParser.parseBankAuth(jsonObject.getJSONObject("data"));
				} catch (Exception e) {}

				Intent intent = new Intent();
				intent.setClass(RealNameActivity.this, RealNameAndBankAuthActivity.class);

				// Without a usable real name, the cached name, verification status and bank flags
				// are all reset, and the next screen gets no "realandbank" extra.
				if (realNameBankInfo == null || realNameBankInfo.getRealName() == null || realNameBankInfo.getRealName().isEmpty()) {
					sm.set_Realname("");
					sm.set_Auth_realname(0);
					sm.set_Auth_bank(0);
					sm.set_Bank("");
				} else {
					intent.putExtra("realandbank", realNameBankInfo);
				}

				// flag 1 is always passed to the next screen, whichever of the two branches above
				// ran.
				intent.putExtra("flag", 1);
				startActivity(intent);
				finish();
			} else {
				WKToast.show(this, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class ShopTypeClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
		                        long arg3) {
			// The popup position becomes identityType directly, so the order of typeNames decides
			// which position means personal (0).
			selectedType = typeNames[arg2];
			identityType = arg2;
			typeText.setText(selectedType);
			if (identityType == 0) {
				personalLayout.setVisibility(View.VISIBLE);
				companyLayout.setVisibility(View.GONE);
				photoButtonOne.setVisibility(View.VISIBLE);
				photoButtonTwo.setVisibility(View.VISIBLE);
				photoButtonThree.setVisibility(View.GONE);
				photoButtonFour.setVisibility(View.GONE);
				photoButtonFive.setVisibility(View.GONE);
				realNameEdit.requestFocus();
			} else {
				personalLayout.setVisibility(View.GONE);
				companyLayout.setVisibility(View.VISIBLE);
				// Entering company mode hides the read-only company name row, so the editable name
				// field is the one shown.
				findViewById(R.id.sc_company_name).setVisibility(View.GONE);
				photoButtonThree.setVisibility(View.VISIBLE);
				photoButtonFour.setVisibility(View.VISIBLE);
				photoButtonFive.setVisibility(View.VISIBLE);
				companyNameEdit.setVisibility(View.VISIBLE);
				photoButtonTwo.setVisibility(View.GONE);
				photoButtonOne.setVisibility(View.GONE);
				companyNameEdit.requestFocus();
			}
			// areaPopWindow holds the popup opened by the identity button, because onClick stores
			// each new popup in that field.
			areaPopWindow.dismiss();
		}

	}

	class AreaClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int positon,
		                        long arg3) {
			selectedArea = areaNames[positon];
			// Position 0 becomes zone "1", so picking the third entry sets zone "3", and personal
			// IDs then need at least 8 characters.
			zoneCode = String.valueOf(positon + 1);
			areaText.setText(selectedArea);
			areaPopWindow.dismiss();
		}
	}

	class TextLengthWatcher implements TextWatcher {
		private int maxLength;
		private String message;

		public TextLengthWatcher(int maxLength, String message) {
			this.maxLength = maxLength;
			this.message = message;
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Fires on every change while the length is at or above the limit, so each further
			// keystroke repeats the toast. Nothing is truncated.
			if (s.length() >= maxLength) {
				WKToast.show(RealNameActivity.this, message);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * 提交身份证，营业执照等前判断本地路径的处理,必要时复制到APP私有目录
	 */
	private String preparePhotoPath(String usePath) {
		String useCameraPath = null;
		// An empty input and a file that no longer exists both give null, which onR2BtnClick
		// treats as a missing photo.
		if (!TextUtil.isEmpty(usePath)) {
			useCameraPath = usePath.replace("file://", "");
			File uploadFile = new File(useCameraPath);
			if (!uploadFile.exists()) {
				useCameraPath = null;
			}else {
				BitMapUtil.getBitmapCompressFromFile(useCameraPath);
				BitmapFactory.decodeFile(useCameraPath);
				// Files outside the app's photo folder are copied into it under a name made from
				// the full source path, so same-named files from different folders do not overwrite
				// each other. A return value of 0 is treated as success, and only then is the path
				// switched to the copy; otherwise the original path is kept.
				if (!uploadFile.getParent().equals(OpenCamera.getInstance().fileFolder.getAbsolutePath())) {
					int flag1 = OpenCamera.getInstance().copySdcardFile(useCameraPath,OpenCamera.getInstance().copyPathFor(uploadFile));
					if (flag1 == 0) {
						useCameraPath = OpenCamera.getInstance().copyPathFor(uploadFile);
					}
				}
			}
		}

		// Returns the copied path, the original stripped path, or null.
		return useCameraPath;
	}
}
