/*
 * Shows a user's bank card verification record and lets them submit a card, confirm an amount,
 * resubmit after a failure, or remove a verified card. initData reads the BankInfo passed in the
 * intent and starts a background thread that loads the province, city and district lists and the
 * bank names; uiHandler then builds the area picker. initView decides which fields are editable
 * from the record's auth status. The right-hand title buttons drive submitBankInfo, the pay
 * confirmation and the deletion dialog. Each server call carries a request code (1 submit, 2
 * confirm pay, 3 security code check, 4 delete) that onRequestSuccess switches on.
 */
package com.norreza.weikeparttime.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.adapter.Searche_Select_Dialog_Adapter;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.database.CityDB;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.lib_interface.OnLoadServiceTimeListener;
import com.norreza.epwk_lib.model.Bank;
import com.norreza.epwk_lib.model.BankInfo;
import com.norreza.epwk_lib.model.database.City;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.PublicPopWindows;
import com.norreza.epwk_lib.popup.TaskBankPopWindow;
import com.norreza.epwk_lib.uc.UCenter;
import com.norreza.epwk_lib.util.ArrayDataUtil;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.KeyBoardUtil;
import com.norreza.epwk_lib.util.Md5Util;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.pickerview.OptionsPopupWindow;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.myapplication.WkApplication;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 银行卡认证
 */
public class BankAuthenticationActivity extends BaseAsyncActivity implements View.OnClickListener {

	private TextView realNameText;
	private TextView areaText;
	private ImageButton helpButton;
	private TextView statusText;
	private PublicPopWindows publicPopWindow;
	private EditText bankNumEdit;// 银行卡号
	private EditText bankNameEdit; // 银行名称
	private EditText openBankNameEdit; // 银行卡开户行
	/**
	 * safetyCode holds the raw code typed in the delete dialog and md5SafetyCode its MD5 digest.
	 * realName is the name sent with the card; initView sets it and the name picker can change it.
	 */
	private String safetyCode, md5SafetyCode, realName;
	private ImageView statusImage;
	private SharedManager sharedManager;
	private EditText moneyEdit; // 金额

	/**
	 * Three levels indexed in parallel: cities.get(p) lists the cities of provinces.get(p), and
	 * areas.get(p).get(c) the districts of that city. loadThread fills them and the picker
	 * listener reads them.
	 */
	private ArrayList<City> provinces; // 省级城市
	private ArrayList<ArrayList<City>> cities; // 市级城市
	private ArrayList<ArrayList<ArrayList<City>>> areas; // 区级城市
	private OptionsPopupWindow areaPicker;
	/**
	 * Sent with the card on submit. Only provinceName is checked before submitting, so cityName
	 * and areaName may still be null or empty.
	 */
	private String provinceName, cityName, areaName; // 选定的省、市、区名字

	private View areaButton, nameLayout, areaLayout, waitingView, statusLayout, bankNameButton, dialogView;
	private View titleView;
	private BankInfo bankInfo;
	/**
	 * loadThread fills bankNames, which backs the bank list dialog. realNameOptions is set only
	 * for non-personal accounts and holds the leader and company names offered in the name picker.
	 */
	private String[] bankDataStrs = null, realNameOptions = null, bankNames = null;
	private Dialog bankDialog;
	private CityDB cityDB;

	private WkApplication app;

	@Override
	protected int setContentView() {
		return R.layout.layout_bankauthentication;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		sharedManager = SharedManager.getInstance(this);
		bankDataStrs = ArrayDataUtil.getBankDataStr(this);
		// initView dereferences bankInfo with no null check, so the caller must pass this extra.
		bankInfo = getIntent().getParcelableExtra("bankinfo");
		app = WkApplication.getWkApp();
		cityDB = app.getCityDB();
		// The loading dialog stays up until uiHandler receives message 1 from loadThread, and
		// areaPicker is created at that point.
		showLoadingProgressDialog();
		loadThread.start();
	}

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}

	@Override
	protected void initView() {
		setTitleText(getString(R.string.am_bank_passed));
		helpButton = (ImageButton) findViewById(R.id.exclamation_mark);
		helpButton.setOnClickListener(this);
		titleView = findViewById(R.id.title);
		moneyEdit = (EditText) findViewById(R.id.acc_money);
		bankNameButton = findViewById(R.id.btn_bankname);
		waitingView = findViewById(R.id.state_waiting);
		bankNameButton.setOnClickListener(this);
		statusLayout = findViewById(R.id.lin_status);
		areaLayout = findViewById(R.id.img_area);
		nameLayout = findViewById(R.id.nameimg);
		statusImage = (ImageView) findViewById(R.id.status_img);
		statusText = (TextView) findViewById(R.id.status_tx);
		realNameText = (TextView) findViewById(R.id.am_realname);
		openBankNameEdit = (EditText) findViewById(R.id.open_bank_name_edit);
		bankNameEdit = (EditText) findViewById(R.id.bank_name_edit);
		bankNumEdit = (EditText) findViewById(R.id.banknum_edit);
		areaText = (TextView) findViewById(R.id.diqu);
		areaButton = findViewById(R.id.btn_diqu);
		areaButton.setOnClickListener(this);
		// Personal accounts use the stored real name, shown masked, and get the help popup. Other
		// accounts default to the leader name and can switch between the leader and company names.
		// The name text and help button start disabled and are enabled only by the default status
		// branch or by the resubmit reset in onR3BtnClick.
		if (SharedManager.getInstance(this).getRealnameType().equals("personal")) {
			realNameText.setText(WKStringUtil.encryptReanName(sharedManager.getRealname()));
			realName = sharedManager.getRealname();
			helpButton.setImageResource(R.drawable.exclamation_selector);
			helpButton.setEnabled(true);
		} else {
			realNameText.setText(sharedManager.getLeader());
			realName = sharedManager.getLeader();
			helpButton.setImageResource(R.mipmap.album_list_jt);
			realNameOptions = new String[] { sharedManager.getLeader(), sharedManager.getCompanyName() };
			realNameText.setOnClickListener(this);
			realNameText.setEnabled(false);
			helpButton.setEnabled(false);
		}
		// Attached before the setText calls below, so those calls also pass through
		// BankCardNumWatcher.
		bankNumEdit.addTextChangedListener(new BankCardNumWatcher());
		// A saved record is recognised by a non-empty province name. Its area strings seed
		// provinceName, cityName and areaName, so a resubmit without reopening the picker still
		// passes the province check. An empty district gives text like Province-City; otherwise
		// the text is Province-City-District.
		if (!(bankInfo.getArea_pname() == null || bankInfo.getArea_pname().isEmpty())) {
			bankNameEdit.setText(bankInfo.getBank_name());
			bankNumEdit.setText(WKStringUtil.encryptBankNum(bankInfo.getCard_num()));
			openBankNameEdit.setText(bankInfo.getBank_sub_name());
			provinceName = bankInfo.getArea_pname();
			cityName = bankInfo.getArea_cname();
			areaName = bankInfo.getArea_aname();
			if (bankInfo.getArea_aname().isEmpty())
				areaText.setText(bankInfo.getArea_pname() + "-" + bankInfo.getArea_cname());
			else
				areaText.setText(
						bankInfo.getArea_pname() + "-" + bankInfo.getArea_cname() + "-" + bankInfo.getArea_aname());
		}
		// Each listed status locks every input field; only the default branch leaves them editable
		// and sets the tick button that submits. Statuses 2 and 7 also put back the unmasked card
		// number and give R3 the label whose click unlocks the form in onR3BtnClick.
		switch (bankInfo.getAuth_status()) {
		case 0:// 审核中
			helpButton.setVisibility(View.INVISIBLE);
			areaButton.setEnabled(false);
			bankNumEdit.setEnabled(false);
			bankNameEdit.setEnabled(false);
			openBankNameEdit.setEnabled(false);
			bankNameButton.setEnabled(false);
			areaLayout.setVisibility(View.INVISIBLE);
			nameLayout.setVisibility(View.INVISIBLE);
			statusLayout.setVisibility(View.VISIBLE);
			statusImage.setImageResource(R.mipmap.status_ing);
			statusText.setText(getString(R.string.statusing));
			// With pay_status 1, the tick button and title view replace the status block, so R2
			// takes the pay confirmation branch of onR2BtnClick.
			if (bankInfo.getPay_status() == 1) {
				setR2BtnVisibility(View.VISIBLE);
				titleView.setVisibility(View.VISIBLE);
				setR2BtnImage(R.drawable.btn_tick);
				statusLayout.setVisibility(View.GONE);
			}
			realNameText.setText(bankInfo.getRealname());
			waitingView.setVisibility(View.VISIBLE);
			break;
		case 1:// 审核通过
			areaButton.setEnabled(false);
			helpButton.setVisibility(View.INVISIBLE);
			bankNumEdit.setEnabled(false);
			bankNameEdit.setEnabled(false);
			openBankNameEdit.setEnabled(false);
			bankNameButton.setEnabled(false);
			areaLayout.setVisibility(View.INVISIBLE);
			nameLayout.setVisibility(View.INVISIBLE);
			statusLayout.setVisibility(View.VISIBLE);
			statusImage.setImageResource(R.mipmap.status_ok);
			// Copies the verified card into SharedManager. onR3BtnClick later reads the card
			// number from there for the delete dialog.
			sharedManager.set_Auth_bank(1);
			sharedManager.set_Bank(bankInfo.getCard_num());
			statusText.setText(getString(R.string.status_ok));
			setR3BtnText(getString(R.string.cancel_bank));
			realNameText.setText(bankInfo.getRealname());
			break;
		case 2:// 审核失败
			setR3BtnText(getString(R.string.reacc));
			areaButton.setEnabled(false);
			bankNumEdit.setEnabled(false);
			bankNameButton.setEnabled(false);
			bankNameEdit.setEnabled(false);
			openBankNameEdit.setEnabled(false);
			areaLayout.setVisibility(View.INVISIBLE);
			nameLayout.setVisibility(View.INVISIBLE);
			statusLayout.setVisibility(View.VISIBLE);
			helpButton.setVisibility(View.VISIBLE);
			bankNumEdit.setText(bankInfo.getCard_num());
			statusImage.setImageResource(R.mipmap.status_error);
			statusText.setText(getString(R.string.status_error_sh));
			realNameText.setText(bankInfo.getRealname());
			break;
		case 7:// 审核失败
			setR3BtnText(getString(R.string.reacc));
			areaButton.setEnabled(false);
			bankNumEdit.setEnabled(false);
			bankNameButton.setEnabled(false);
			bankNameEdit.setEnabled(false);
			openBankNameEdit.setEnabled(false);
			areaLayout.setVisibility(View.INVISIBLE);
			nameLayout.setVisibility(View.INVISIBLE);
			statusLayout.setVisibility(View.VISIBLE);
			helpButton.setVisibility(View.VISIBLE);
			bankNumEdit.setText(bankInfo.getCard_num());
			statusImage.setImageResource(R.mipmap.status_error);
			statusText.setText(getString(R.string.status_error));
			realNameText.setText(bankInfo.getRealname());
			break;
		// Same locked layout as status 0, including the pay confirmation when pay_status is 1. It
		// does not call setR2BtnVisibility or show waitingView.
		case 3:
			areaButton.setEnabled(false);
			bankNumEdit.setEnabled(false);
			bankNameButton.setEnabled(false);
			bankNameEdit.setEnabled(false);
			openBankNameEdit.setEnabled(false);
			areaLayout.setVisibility(View.INVISIBLE);
			nameLayout.setVisibility(View.INVISIBLE);
			helpButton.setVisibility(View.INVISIBLE);
			statusLayout.setVisibility(View.VISIBLE);
			if (bankInfo.getPay_status() == 1) {
				titleView.setVisibility(View.VISIBLE);
				setR2BtnImage(R.drawable.btn_tick);
				statusLayout.setVisibility(View.GONE);
			}

			statusImage.setImageResource(R.mipmap.status_ing);
			statusText.setText(getString(R.string.statusing));
			realNameText.setText(bankInfo.getRealname());
			break;
		default:
			setR2BtnImage(R.drawable.btn_tick);
			realNameText.setEnabled(true);
			helpButton.setEnabled(true);
			break;
		}

	}

	@Override
	protected void onR3BtnClick() {
		// R3 deletes the card when it is verified (status 1) and resets the form for resubmission
		// for any other status.
		if (bankInfo.getAuth_status() == 1) {
			// A stored flag of "0" sends the user to set a payment password instead of opening the
			// delete dialog.
			if (sharedManager.getIs_security_code().equals("0")) {
				WKToast.show(this, getString(R.string.pay_notpwd));
				startActivity(new Intent(this, PayMentPassWordActivity.class));
			} else {
				String cardNum = sharedManager.getBank();
				// Only the last four characters appear in the prompt. The stored card number must
				// have at least four characters, or substring throws.
				int startIndex = cardNum.length();
				final EpDialog epDialog = new EpDialog(BankAuthenticationActivity.this,
						getString(R.string.delete_bank, cardNum.substring(startIndex - 4, startIndex)), false, //
						new EpDialog.CommonEditThreeDialogListener() {
							@Override
							public void ok(final EpDialog epDialog, String safetyCode) {
								BankAuthenticationActivity.this.safetyCode = safetyCode;
								// Codes shorter than six characters are rejected locally before
								// any network call, and the dialog stays open so the user can
								// retry.
								if (BankAuthenticationActivity.this.safetyCode.equals("")
										|| BankAuthenticationActivity.this.safetyCode.length() < 6) {
									WKToast.show(BankAuthenticationActivity.this,
											getString(R.string.safetycode_lenth_error));
									return;
								}
								// The server time is fetched first because UCenter.encode takes it
								// as input, together with the MD5 of the code and the value 60.
								WkApplication.loadServiceTime(new OnLoadServiceTimeListener() {
									@Override
									public void onSuccess(long serviceTimeStamp) {
										String secValue = null;
										md5SafetyCode = Md5Util.MD5(BankAuthenticationActivity.this.safetyCode);
										try {
											secValue = UCenter.getInstance(
													BankAuthenticationActivity.this).encode(md5SafetyCode, 60,
													serviceTimeStamp);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										} catch (NoSuchAlgorithmException e) {
											e.printStackTrace();
										}
										epDialog.dismiss();
										showLoadingProgressDialog();
										// Request code 3. On success, onRequestSuccess chains
										// straight into deleteBankCard with code 4 while the
										// progress dialog stays up.
										ServerApi.secCodeUser(secValue, 3, BankAuthenticationActivity.this.hashCode());
									}

									@Override
									public void onFaile() {
										dissprogressDialog();
										WKToast.show(BankAuthenticationActivity.this,
												getString(R.string.lib_net_conn_error));
									}
								});
							}

							@Override
							public void cancel(EpDialog epDialog) {

							}

							@Override
							public void toForget(EpDialog epDialog) {
								Intent intent = new Intent();
								intent.setClass(BankAuthenticationActivity.this, FindSafetyCodeActivity.class);
								intent.putExtra("type", 1);
								startActivity(intent);
							}
						});
				epDialog.show();
				// The keyboard closes when the dialog is dismissed and opens 100 ms after it is
				// shown, except on the device model named in the check.
				epDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						KeyBoardUtil.closeKeyBoard(BankAuthenticationActivity.this);
					}
				});
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!Build.MODEL.equals("X9077")) {
							KeyBoardUtil.openKeyBoard(BankAuthenticationActivity.this);
						}
					}
				}, 100);
			}
		} else {
			// Resubmit reset: the form is unlocked, and auth_status becomes 7 and pay_status 0.
			// The next tick press then goes to submitBankInfo, and that submission carries
			// resubmit=2.
			setR3BtnText("");
			setR2BtnImage(R.drawable.btn_tick);
			areaButton.setEnabled(true);
			bankNumEdit.setEnabled(true);
			bankNameEdit.setEnabled(true);
			openBankNameEdit.setEnabled(true);
			bankNameButton.setEnabled(true);
			areaLayout.setVisibility(View.VISIBLE);
			nameLayout.setVisibility(View.VISIBLE);
			statusLayout.setVisibility(View.GONE);
			helpButton.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			bankInfo.setAuth_status(7);
			bankInfo.setPay_status(0);
			realNameText.setEnabled(true);
			helpButton.setEnabled(true);

		}
	}

	@Override
	protected void onR2BtnClick() {
		// pay_status 0 means the card details are being submitted. Any other value sends the
		// amount typed in moneyEdit for confirmation under request code 2, and an empty amount is
		// ignored without a message.
		if (bankInfo.getPay_status() == 0) {
			submitBankInfo();
		} else {
			String money = moneyEdit.getText().toString();
			if (money == null || money.isEmpty()) {
				return;
			}
			showLoadingProgressDialog();
			HashMap<String, String> mHashMap = new HashMap<>();
			mHashMap.put("bank_a_id", bankInfo.getBank_a_id() + "");
			mHashMap.put("user_get_cash", money);
			ServerApi.confirmPay(mHashMap, 2, hashCode());
		}
	}

	/* 提交银行卡信息 */
	private void submitBankInfo() {
		// Checks run in this order and stop at the first failure with a toast: card number
		// present; 12 to 25 characters once spaces are removed; bank name; province; branch name.
		// For example, "6222 0212 3456" has 12 characters without spaces and passes.
		String bankname = bankNameEdit.getText().toString();
		String banknum = bankNumEdit.getText().toString();
		String openname = openBankNameEdit.getText().toString();
		if (banknum == null || banknum.isEmpty()) {
			WKToast.show(this, getString(R.string.bank_num_null));
			return;
		}
		if (banknum.replace(" ", "").length() < 12 || banknum.replace(" ", "").length() > 25) {
			WKToast.show(this, getString(R.string.bank_num_lenth));
			return;
		}
		if (bankname == null || bankname.isEmpty()) {
			WKToast.show(this, getString(R.string.bank_name_null));
			return;
		}
		if (provinceName == null || provinceName.isEmpty()) {
			WKToast.show(this, getString(R.string.bank_area_null));
			return;
		}
		if (openname == null || openname.isEmpty()) {
			WKToast.show(this, getString(R.string.bank_open_name_null));
			return;
		}
		// The typed bank name is matched exactly against the bundled bank list to get its id. A
		// name not in the list is sent with bank_name_sort "other".
		List<Bank> banks = ArrayDataUtil.getBankData(this);// 获取银行卡等信息
		String bank_name_sort = null;
		int index = -1;
		for (int i = 0; i < banks.size(); i++) {
			Bank banksInfo = banks.get(i);
			if (bankname.equals(banksInfo.getName())) {
				bank_name_sort = banksInfo.getId();
				index = i;
				break;
			}
		}
		if (index == -1) {
			bank_name_sort = "other";
		}
		showLoadingProgressDialog();
		HashMap<String, String> mHashMap = new HashMap<>();
		// Spaces are stripped from the card number and the names, so the grouping added by
		// BankCardNumWatcher is never sent.
		mHashMap.put("bank_name", bankname.replace(" ", ""));
		mHashMap.put("bank_name_sort", bank_name_sort);
		mHashMap.put("card_num", banknum.replace(" ", ""));
		mHashMap.put("area_pname", provinceName);
		mHashMap.put("area_cname", cityName);
		mHashMap.put("area_aname", areaName);
		mHashMap.put("bank_sub_name", openname.replace(" ", ""));
		if (bankInfo.getAuth_status() == 2 || bankInfo.getAuth_status() == 7) {
			mHashMap.put("resubmit", 2 + "");
		}
		mHashMap.put("realname", realName);
		ServerApi.submitBank(mHashMap, 1, hashCode());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.am_realname:
			// Opens the leader/company picker only for non-personal accounts that have options,
			// after closing the keyboard.
			if (!SharedManager.getInstance(this).getRealnameType().equals("personal") && realNameOptions != null) {
				DeviceUtil.closeKeyBoard(this);
				publicPopWindow = new PublicPopWindows();
				publicPopWindow.initPopuWindow(v, this, realNameOptions, new BankNameItemClickListener());
			}

			break;
		// For personal accounts the help icon shows an explanatory popup; for other accounts it
		// opens the same name picker as the name text.
		case R.id.exclamation_mark:
			if (SharedManager.getInstance(this).getRealnameType().equals("personal"))
				new TaskBankPopWindow().initPopuWindow(v, BankAuthenticationActivity.this,
						getString(R.string.bank_title), getString(R.string.bank_note), getString(R.string.know));
			else if (realNameOptions != null) {
				DeviceUtil.closeKeyBoard(this);
				publicPopWindow = new PublicPopWindows();
				publicPopWindow.initPopuWindow(v, this, realNameOptions, new BankNameItemClickListener());
			}
			break;
		case R.id.btn_bankname:
			showBankNameDialog();
			break;
		// areaPicker is created by uiHandler once the background load finishes.
		case R.id.btn_diqu:
			KeyBoardUtil.closeKeyBoard(this);
			areaPicker.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	@Override
	public void onRequestSuccess(int statusCode, String responseString, String requestUrl,
			HttpResult.HttpResultLoadState loadState, String paramString2) {
		// status and msg are read up front for codes 3 and 4; codes 1 and 2 parse the JSON again
		// themselves.
		int status = JsonUtil.getSatus(responseString);
		String msg = JsonUtil.getMsg(responseString);
		switch (statusCode) {
		case 1: // 提交银行卡信息
			dissprogressDialog();
			try {
				JSONObject object = new JSONObject(responseString);
				int state = object.getInt("status");
				// Status 1 shows the message and closes the screen. Status 0 only shows the server
				// message, and other values show nothing. A parse failure shows the generic
				// network error.
				if (state == 1) {
					WKToast.show(this, object.getString("msg"));
					finish();
				} else if (state == 0) {
					WKToast.show(this, object.getString("msg"));
				}
			} catch (Exception e) {
				WKToast.show(this, getString(R.string.lib_net_conn_error));
			}
			break;
		case 2:
			dissprogressDialog();
			handleSubmitResult(responseString);
			break;
		case 3:
			// Security code accepted, so the delete request goes out without dismissing the
			// progress dialog; code 4 dismisses it.
			if (status == 1) {
				ServerApi.deleteBankCard(4, hashCode());
			} else {
				dissprogressDialog();
				WKToast.show(BankAuthenticationActivity.this, msg);
			}
			break;
		case 4:
			dissprogressDialog();
			WKToast.show(BankAuthenticationActivity.this, msg);
			// A successful deletion clears the bank flags in SharedManager, so later reads there
			// see no verified card.
			if (status == 1) {
				sharedManager.set_Auth_bank(0);
				sharedManager.set_Bank("");
				finish();
			}
			break;
		}
	}

	@Override
	public void onRequestFail(int paramInt, HttpResult.HttpResultStatus paramHttpResultStatus,
			HttpResult.HttpResultLoadState paramHttpResultLoadState, String responseString) {
		// Shared by all four request codes: the dialog is dismissed and the failure string is
		// shown as it is.
		dissprogressDialog();
		WKToast.show(this, responseString);
	}

	/**
	 * Handles the pay confirmation response (code 2). Status 1 records the card as verified and
	 * finishes, and status 0 shows the message. Any other status switches to the failed layout
	 * with auth_status 7, so R3 then offers the resubmit reset.
	 */
	private void handleSubmitResult(String message) {
		try {
			JSONObject object = new JSONObject(message);
			int state = object.getInt("status");
			if (state == 1) {
				WKToast.show(this, object.getString("msg"));
				sharedManager.set_Auth_bank(1);
				sharedManager.set_Bank(bankInfo.getCard_num());
				finish();
			} else if (state == 0) {
				WKToast.show(this, object.getString("msg"));
			} else {
				setR3BtnText(getString(R.string.reacc));
				setR2BtnImage(0);
				areaButton.setEnabled(false);
				bankNumEdit.setEnabled(false);
				bankNameButton.setEnabled(false);
				bankNameEdit.setEnabled(false);
				openBankNameEdit.setEnabled(false);
				areaLayout.setVisibility(View.INVISIBLE);
				nameLayout.setVisibility(View.INVISIBLE);
				statusLayout.setVisibility(View.VISIBLE);
				helpButton.setVisibility(View.INVISIBLE);
				titleView.setVisibility(View.GONE);
				bankInfo.setAuth_status(7);
				bankNumEdit.setText(bankInfo.getCard_num());
				statusImage.setImageResource(R.mipmap.status_error);
				statusText.setText(getString(R.string.status_error));
			}
		} catch (Exception e) {
			WKToast.show(this, getString(R.string.lib_net_conn_error));
		}
	}

	/* 银行列表弹出切换 */
	private void showBankNameDialog() {

		// Builds a new dialog on each call, listing bankNames. Picking an entry fills the bank
		// name field, which submitBankInfo later matches against the bank list.
		dialogView = View.inflate(this, R.layout.layout_publicdialog, null);

		bankDialog = new Dialog(this, R.style.dialog);
		bankDialog.setContentView(dialogView);
		bankDialog.show();

		ListView listView = (ListView) dialogView.findViewById(R.id.dialog_list);
		RelativeLayout cancel = (RelativeLayout) dialogView.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		TextView titleText = (TextView) dialogView.findViewById(R.id.dialog_title);

		titleText.setText(getString(R.string.select_bank));

		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bankDialog.dismiss();
			}
		});

		listView.setAdapter(new Searche_Select_Dialog_Adapter(this, bankNames));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				bankNameEdit.setText(bankNames[arg2]);
				bankDialog.dismiss();
			}
		});
		bankDialog.show();
	}

	/**
	 * Regroups the card number into blocks of four separated by spaces as the user types.
	 * beforeTextChanged clears digitBuffer and counts the old spaces. onTextChanged copies the new
	 * text into digitBuffer and decides whether to format, and afterTextChanged rewrites the field
	 * and moves the cursor.
	 */
	class BankCardNumWatcher implements TextWatcher {

		int prevLength = 0;
		int curLength = 0;
		boolean formatting = false;
		int cursorPos = 0;
		private char[] digitChars;
		private StringBuffer digitBuffer = new StringBuffer();
		int spaceCount = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			curLength = s.length();
			digitBuffer.append(s.toString());
			// Formatting starts only when the length changed, the text is longer than three
			// characters and no format pass is running. The setText in afterTextChanged re-enters
			// here while formatting is true, which flips it to false, so the nested
			// afterTextChanged does nothing and the rewrite does not loop.
			if (curLength != prevLength && curLength > 3 && !formatting) {
				formatting = true;
			} else {
				formatting = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			prevLength = s.length();
			if (digitBuffer.length() > 0) {
				digitBuffer.delete(0, digitBuffer.length());
			}
			spaceCount = 0;
			for (int i = 0; i < s.length(); ++i) {
				if (s.charAt(i) == ' ') {
					spaceCount += 1;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (formatting) {
				cursorPos = bankNumEdit.getSelectionEnd();
				// All spaces are removed first. i and N step back after each delete, so the
				// character shifted into position i is checked too.
				int N = digitBuffer.length();
				// 去空格
				for (int i = 0; i < N; ++i) {
					if (digitBuffer.charAt(i) == ' ') {
						digitBuffer.deleteCharAt(i);
						i -= 1;
						N -= 1;
					}
				}

				// 重新添加空格
				int spaceCountNew = 0;
				// Inserting while scanning the growing buffer puts a space at indexes 4, 9, 14, 19
				// and 24, which is after every four digits: "12345678" becomes "1234 5678".
				for (int i = 0; i < digitBuffer.length(); ++i) {
					if (i == 4 || i == 9 || i == 14 || i == 19 || i == 24) {
						digitBuffer.insert(i, ' ');
						spaceCountNew += 1;
					}
				}
				// The cursor moves right by the number of spaces gained. Typing a fifth digit
				// after "1234" gives "1234 5": spaceCount is 0 and spaceCountNew is 1, so cursor 5
				// becomes 6. Losing spaces does not move it back.
				if (spaceCountNew > spaceCount) {
					cursorPos = cursorPos + (spaceCountNew - spaceCount);
				}

				digitChars = new char[digitBuffer.length()];
				digitBuffer.getChars(0, digitBuffer.length(), digitChars, 0);
				StringBuffer sbTxtResult = new StringBuffer();
				sbTxtResult.append(digitChars);
				String txtResult = sbTxtResult.toString();

				// Clamped to the new text length so setSelection gets a valid index; if it still
				// throws, the position one earlier is used.
				if (cursorPos > txtResult.length()) {
					cursorPos = txtResult.length();
				} else if (cursorPos < 0) {
					cursorPos = 0;
				}
				bankNumEdit.setText(txtResult);
				Editable newable = bankNumEdit.getText();
				try {
					Selection.setSelection(newable, cursorPos);
				} catch (Exception ex) {
					Selection.setSelection(newable, cursorPos - 1);
				}
				formatting = false;
			}
		}
	}

	/**
	 * Applies the chosen entry of realNameOptions as both the shown name and the submitted name.
	 */
	class BankNameItemClickListener implements AdapterView.OnItemClickListener {

		public BankNameItemClickListener() {
			super();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			realNameText.setText(realNameOptions[position]);
			realName = realNameOptions[position];
			publicPopWindow.dismiss();
		}

	}

	/**
	 * Started once, from initData, off the main thread. The database reads fill the three area
	 * lists and bankNames, then message 1 hands control to uiHandler.
	 */
	Thread loadThread = new Thread(new Runnable() {

		@Override
		public void run() {
			cityDB.getProvince(1);
			provinces = cityDB.getAllprovince();
			cities = cityDB.getAllcity();
			areas = cityDB.getAllarea();
			bankNames = getResources().getStringArray(R.array.bank_name);
			Message msg = new Message();
			msg.what = 1;
			uiHandler.sendMessage(msg);

		}
	});

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch views and build the picker.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dissprogressDialog();
				areaPicker = new OptionsPopupWindow(BankAuthenticationActivity.this);
				areaPicker.setPicker(provinces, cities, areas, true);
				areaPicker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2, int options3) {
						provinceName = provinces.get(options1).getName();
						cityName = cities.get(options1).get(option2).getName();
						try {
							areaName = areas.get(options1).get(option2).get(options3).getName();
							areaText.setText(provinceName + "-" + cityName + "-" + areaName);
						} catch (Exception e) {
							areaName = "";
							areaText.setText(provinceName + "-" + cityName);
						}
					}
				});
				break;
			}
			super.handleMessage(msg);
		}
	};

}
