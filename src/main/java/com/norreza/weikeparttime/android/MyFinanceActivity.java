/*
 * Shows the account balance and drives the withdraw flow, which checks each required verification
 * in turn before opening the withdraw screen. Every server call carries a request code that
 * onRequestSuccess routes to one handler: 6 for balance, 1 for user info, 2 for real name, 5 for
 * bank, 3 for mobile, 4 for pay password, and 7 for combined real-name and bank status. The first
 * withdraw tap refreshes user info, and handleUserInfo then calls startWithdraw; later taps call
 * startWithdraw directly. availableAmount is filled by parseBalance and gates the last withdraw
 * step.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.model.BankInfo;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.RealNameBankInfo;
import com.norreza.weikeparttime.android.model.RealNameAuthInfo;
import com.norreza.weikeparttime.android.parse.BankInfoParser;
import com.norreza.weikeparttime.android.parse.UserInfoParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFinanceActivity extends BaseAsyncActivity implements View.OnClickListener,WkRelativeLayout.OnReTryListener {
	private SharedManager sharedManager;
	private WkRelativeLayout loadView;
	@Override
	protected void singleLogin() {
		PushStarter.initPush(this,"");
	}

	@Override
	protected int setContentView() {
		return R.layout.layout_myfinace;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		sharedManager = SharedManager.getInstance(this);
	}

	@Override
	protected void initView() {
		setTitleText(getString(R.string.my_finance));
		loadView = (WkRelativeLayout) findViewById(R.id.loadview);
		loadView.setOnReTryListener(this);
		// The loading view stays up until parseBalance or onRequestFail replaces it.
		loadView.loadState();
		balanceText = (TextView) findViewById(R.id.balance);
		availableBalanceText = (TextView) findViewById(R.id.available_balance);
		noAvailableBalanceText = (TextView) findViewById(R.id.no_available_balance);
		findViewById(R.id.btn_vip).setOnClickListener(this);
		findViewById(R.id.btn_tixian).setOnClickListener(this);
		requestBalance();
	}

	private TextView balanceText;
	private TextView availableBalanceText;
	private TextView noAvailableBalanceText;


	public void requestBalance(){
		// 6 is the request code that routes the answer to parseBalance.
		ServerApi.myFinance(6,hashCode());
	}

	@Override
	public void onRequestSuccess(int requestCode, String result, String url, HttpResult.HttpResultLoadState loadState, String hashCode) {
		switch (requestCode) {
			case 1:
				dissprogressDialog();
				handleUserInfo(result);
				break;
			// Case 2 leaves the dialog to handleRealNameAuth, which closes it only on the branches
			// that do not go on to request 7.
			case 2:
				handleRealNameAuth(result);

				break;
			case 3:
				dissprogressDialog();
				handleMobileAuth(result);
				break;
			case 4:
				dissprogressDialog();
				handlePayPassword(result);
				break;
			case 5:
				dissprogressDialog();
				handleBankInfo(result);
				break;

			case 6:
				dissprogressDialog();
				parseBalance(result);
				break;
			case 7://实名认证 银行卡认证
				dissprogressDialog();
				handleRealNameBankAuth(result);
				break;
		}
	}

	@Override
	public void onRequestFail(int requestCode, HttpResult.HttpResultStatus resultCode, HttpResult.HttpResultLoadState loadState, String hashCode) {
		// Every failure closes the dialog and shows the hashCode argument as the toast text. Only
		// the balance request (6) also switches the page to its error view.
		dissprogressDialog();
		WKToast.show(this, hashCode);
		if (requestCode == 6) {
			loadView.loadNetError();
		}
	}

	@Override
	protected void onR2BtnClick() {
		// The R2 button gets its image only after a balance loads successfully.
		startActivity(new Intent(this, FinanceActivity.class));
	}

	public void requestUserInfo() {
		showLoadingProgressDialog();
		ServerApi.userInfo(1, hashCode());
	}

	public void requestAuthStatus() {
		ServerApi.realBankInfo(7, hashCode());
	}

	/**
	 * This is -1 until the first withdraw tap. It is set to 0 then and never changed back, so user
	 * info is fetched only on that first tap.
	 */
	private int withdrawState = -1;
	/**
	 * Withdrawable balance parsed from the balance response. It stays 0 until a balance loads, so
	 * a withdrawal is refused with the tixian_errr toast before then.
	 */
	private Double availableAmount = 0d;

	/**
	 * The checks run in a fixed order and stop at the first unmet one: real name, bank card,
	 * mobile, pay security code, then an amount below 10. Each unmet verification sends its own
	 * request, and the handler for that code chooses the next screen.
	 */
	private void startWithdraw() {
		Intent intent = new Intent();
		if (sharedManager.get_Auth_realname() == 0) {
			ServerApi.realAuthInfo( 2, hashCode());
		} else if (sharedManager.get_Auth_bank() == 0) {
			ServerApi.authBankInfo(5, hashCode());
		} else if (sharedManager.get_Auth_mobile() == 0) {
			ServerApi.userInfo(3, hashCode());
		} else if (sharedManager.getIs_security_code().equals("0")) {
			ServerApi.userInfo(4, hashCode());
		} else if (availableAmount < 10) {
			WKToast.show(this, getString(R.string.tixian_errr));
		} else {
			intent.setClass(this, WithdrawMoneySafeActivity.class);
			startActivity(intent);
		}
	}

	private void parseBalance(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getInt("status") == 1) {
				loadView.loadSuccess();
				setR2BtnImage(R.mipmap.finance_mingxi);
				balanceText.setText(jsonObject.getJSONObject("data").getString("total"));
				availableBalanceText.setText(jsonObject.getJSONObject("data").getString("balance"));
				noAvailableBalanceText.setText(jsonObject.getJSONObject("data").getString("freeze"));
				// Example: a balance of "¥12.50" becomes "12.50" and parses to 12.5, which passes
				// the minimum of 10.
				String balance = jsonObject.getJSONObject("data").getString("balance");
				if (balance.contains("¥")) {
					balance = balance.replace("¥", "");
				}
				availableAmount = Double.parseDouble(balance);
			} else {
				// A status other than 1, or malformed JSON, shows the error view and leaves
				// availableAmount unchanged.
				loadView.loadNetError();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			loadView.loadNetError();
		}
	}

	private void handleUserInfo(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int status = jsonObject.getInt("status");
			// A status of -10086 only closes the dialog and stops the flow. Any other status saves
			// the user detail when status is 1 and, after the first tap, continues into
			// startWithdraw.
			if (status == -10086) {
				dissprogressDialog();
			} else {
				if (status == 1) {
					UserInfoParser.saveUserDetail(this, jsonObject.getJSONObject("data"));
				}
				if (withdrawState == 0) {
					startWithdraw();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleBankInfo(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// A status of 1 opens the bank screen with the parsed info; any other status shows the
			// server msg.
			if (obj.getInt("status") == 1) {
				BankInfo bankInfo = BankInfoParser.parseBankInfo(obj.getJSONObject("data"));
				Intent intent = new Intent();
				intent.setClass(this, BankAuthenticationActivity.class);
				intent.putExtra("bankinfo", bankInfo);
				WKToast.show(this, getString(R.string.bank_null));
				startActivity(intent);
			} else {
				WKToast.show(this, obj.getString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handlePayPassword(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			Intent intent = new Intent();
			// A status other than 1 does nothing, and the user stays on this screen.
			if (jsonObject.getInt("status") == 1) {
				UserInfoParser.saveUserDetail(this, jsonObject.getJSONObject("data"));
				intent.setClass(this, PayMentPassWordActivity.class);
				startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleMobileAuth(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			Intent intent = new Intent();
			if (jsonObject.getInt("status") == 1) {
				UserInfoParser.saveUserDetail(this, jsonObject.getJSONObject("data"));
				// The mobile flag is read again after saveUserDetail, so the fresh server data
				// decides between withdrawing and mobile verification.
				if (sharedManager.get_Auth_mobile() == 1) {
					if (availableAmount < 10) {
						WKToast.show(this, getString(R.string.tixian_errr));
					} else {
						intent.setClass(this, WithdrawMoneySafeActivity.class);
						startActivity(intent);
					}
				} else {
					WKToast.show(this, getString(R.string.comments_phone_acc));
					intent.setClass(this, PhoneAuthenticationActivity.class);
					startActivity(intent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleRealNameAuth(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getInt("status") == 1) {
				RealNameAuthInfo profile = null;
				// A parse failure is ignored. profile stays null and the new-auth flag keeps its
				// stored value.
				try {
					profile = UserInfoParser.parseRealnameAuth(jsonObject.getJSONObject("data"));
					// The parsed authNew value is stored as the new-auth flag. 0 opens the real-name
					// screen; any other value requests the combined status (code 7).
					sharedManager.set_Is_new_auth(profile.getAuthNew());//获取新版实名认证
				} catch (JSONException e) {
				}
				Intent intent = new Intent();
				if (sharedManager.get_Is_new_auth() == 0) {
					dissprogressDialog();
					intent.setClass(this, RealNameActivity.class);
					// The profile is passed only when realname is non-empty. Otherwise the stored
					// real-name state is cleared.
					if (null != profile && null != profile.getRealname() && !profile.getRealname().isEmpty()) {
						intent.putExtra("real", profile);
					} else {
						SharedManager.getInstance(this).set_Realname("");
						SharedManager.getInstance(this).set_Auth_realname(0);
					}
					startActivity(intent);
				} else {
					requestAuthStatus();
				}
				// This toast is shown on both branches of the status-1 case.
				WKToast.show(this, getString(R.string.realname_null));
			} else {
				dissprogressDialog();
				WKToast.show(this, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			dissprogressDialog();
			e.printStackTrace();
		}
	}

	private void handleRealNameBankAuth(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getInt("status") == 1) {
				RealNameBankInfo rb = null;
				// A parse error is ignored. rb stays null, so the four stored real-name and bank
				// fields are cleared before the screen opens.
				try {
					rb = UserInfoParser.parseBankAuth(jsonObject.getJSONObject("data"));

				} catch (Exception e) {
				}
				Intent intent = new Intent();
				intent.setClass(this, RealNameAndBankAuthActivity.class);
				if (null != rb && null != rb.getRealName() && !rb.getRealName().isEmpty()) {
					intent.putExtra("realandbank", rb);
				} else {
					sharedManager.set_Realname("");
					sharedManager.set_Auth_realname(0);
					sharedManager.set_Auth_bank(0);
					sharedManager.set_Bank("");
				}
				startActivity(intent);
			} else {
				WKToast.show(this, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_vip:
				Intent intent = new Intent();
				intent.putExtra("title", getString(R.string.vip));
				intent.putExtra("url", "http://m.partner.example/vip/index/?source=android");
				// isHtml is passed as the text "1", not as an int.
				intent.putExtra("isHtml", String.valueOf(1));
				intent.setClass(this, RestrictionActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_tixian:
				// The first tap fetches user info, whose handler then runs startWithdraw. Later
				// taps skip that fetch.
				if (withdrawState == -1) {
					withdrawState = 0;
					requestUserInfo();
				} else {
					startWithdraw();
				}
				break;

		}
	}

	@Override
	public void onReTryClick() {
		// Retry repeats only the balance request.
		requestBalance();
	}
}
