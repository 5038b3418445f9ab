/*
 * Account management screen that reads the user's stored authentication flags from SharedManager
 * to label the password, phone, safe-code, real-name and bank rows, and routes each row click to
 * the matching screen. Real-name, bank and combined real-name-plus-bank clicks first query the
 * server with task ids 1, 3 and 4. onRequestSuccess dispatches on that id to a handler that parses
 * the reply, may clear stale local flags, and opens the auth screen. Safe-code rows need a
 * verified phone and send the user to phone authentication otherwise. onResume re-reads the flags
 * so labels reflect whatever the child screens saved.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.model.BankInfo;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.parse.BankInfoParser;
import com.norreza.weikeparttime.android.parse.UserInfoParser;
import com.norreza.weikeparttime.android.model.RealNameBankInfo;
import com.norreza.weikeparttime.android.model.RealNameAuthInfo;
import com.norreza.weikeparttime.android.service.PushStarter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户管理
 */

public class AccountManageActivity extends BaseAsyncActivity implements View.OnClickListener {

    //修改密码,安全码的显示布局
    private View pwdEditBtn, safeCodeSetBtn, findSafeCodeBtn;
    //帐号管理的各种认证提示
    private View phonePassedView, realNamePassedView, setSafeCodeView, bankPassedView, bankAndRealNameView;
    //根据后台的数据显示 手机号码，银行卡，实名认证等
    private TextView phoneText, realNameText, bankText, realNameBankText;

    /**
     * safeIsNullView is shown when no safe code is set and safeNotNullView otherwise; initView
     * makes exactly one of them visible.
     */
    private View safeIsNullView, safeNotNullView;
    private SharedManager sharedManager;
    private ImageView nameImg, bankImg;

    private TextView pwdEditText;
    /**
     * Chooses the result code sent back on back press: 1 gives 123, any other value gives 101.
     */
    private int flowState = 0;

    @Override
    protected int setContentView() {
        return R.layout.layout_account_manage;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sharedManager = SharedManager.getInstance(this);
    }

    @Override
    protected void singleLogin() {
        // Hook from BaseAsyncActivity; here it only re-initialises push, with an empty string as
        // the second argument.
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.user_guanli));

        pwdEditBtn = findViewById(R.id.btn_pwd_edit);
        safeCodeSetBtn = findViewById(R.id.btn_safecode_set);
        findSafeCodeBtn = findViewById(R.id.btn_find_safecode);
        phonePassedView = findViewById(R.id.btn_phone_passed);
        realNamePassedView = findViewById(R.id.btn_realname_passed);
        setSafeCodeView = findViewById(R.id.set_safe_code);
        bankPassedView = findViewById(R.id.btn_bank_passed);
        bankAndRealNameView = findViewById(R.id.btn_bank_and_realname);

        phoneText = (TextView) findViewById(R.id.am_phone);
        realNameBankText = (TextView) findViewById(R.id.real_name_bank_new);
        realNameText = (TextView) findViewById(R.id.am_realname);
        bankText = (TextView) findViewById(R.id.am_bank);

        safeIsNullView = findViewById(R.id.safe_is_null);
        safeNotNullView = findViewById(R.id.safe_not_null);

        nameImg = (ImageView) findViewById(R.id.name_img);
        bankImg = (ImageView) findViewById(R.id.bank_img);

        pwdEditText = (TextView) findViewById(R.id.pwd_edit_text);

        // A stored password of "0" means none has been set, so the row offers first-time setup
        // instead of the layout's default label.
        if (SharedManager.getInstance(this).getPassWord().equals("0")) {
            pwdEditText.setText(getString(R.string.set_pwd));
        }
        //当银行卡已认证显示银行卡信息
        if (SharedManager.getInstance(this).get_Auth_bank() == 1) {
            // Flag 1 means the card is verified, so the number from WKStringUtil.encryptBankNum
            // replaces bankImg; with any other flag initView leaves the row as the layout defines
            // it.
            bankText.setText(WKStringUtil.encryptBankNum(sharedManager.getBank()));
            bankImg.setVisibility(View.GONE);
        }
        //手机号已认证显示手机号
        if (SharedManager.getInstance(this).get_Auth_mobile() == 1) {
            phoneText.setText(WKStringUtil.encryptPhoneNum(sharedManager.get_phone()));
        }
        //根据是否已设置安全码切换显示
        if (sharedManager.getIs_security_code().equals("0")) {
            // Only "0" counts as no safe code; any other stored value is treated as set.
            safeIsNullView.setVisibility(View.VISIBLE);
            safeNotNullView.setVisibility(View.GONE);
        } else {
            safeIsNullView.setVisibility(View.GONE);
            safeNotNullView.setVisibility(View.VISIBLE);
        }
        //新修改时的认证布局
        if (sharedManager.get_Is_new_auth() == 0) {
            //显示实名认证和银行卡认证
            realNamePassedView.setVisibility(View.VISIBLE);
            // With get_Is_new_auth 0 the separate real-name and bank rows show; any other value
            // hides both and shows one combined row, whose text is filled only when the combined
            // flag is 1. onResume repeats the same choice.
            bankPassedView.setVisibility(View.VISIBLE);
            bankAndRealNameView.setVisibility(View.GONE);
        } else {
            //显示实名银行卡一同认证的布局
            realNamePassedView.setVisibility(View.GONE);
            bankPassedView.setVisibility(View.GONE);
            bankAndRealNameView.setVisibility(View.VISIBLE);
            if (sharedManager.get_Auth_realname_bank() == 1) {
                realNameBankText.setText(WKStringUtil.encryptReanName(sharedManager.getRealname()));
            }
        }
        // Called after the views are found because it writes into realNameText and nameImg.
        refreshRealNameView();
        // Listeners are bound last, once every view field has been assigned.
        bindClickListeners();
    }

    // 统一绑定点击事件
    private void bindClickListeners() {
        pwdEditBtn.setOnClickListener(this);
        safeCodeSetBtn.setOnClickListener(this);
        findSafeCodeBtn.setOnClickListener(this);
        phonePassedView.setOnClickListener(this);
        realNamePassedView.setOnClickListener(this);
        bankPassedView.setOnClickListener(this);
        setSafeCodeView.setOnClickListener(this);
        bankAndRealNameView.setOnClickListener(this);
    }

    // ============== 点击事件处理 ==============

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_pwd_edit: // 修改密码
                // The request code follows the mode: first-time setup uses 10 with type extra 10,
                // changing an existing password uses 8 with type extra 8. onActivityResult's case
                // 10 rereads the stored password to relabel the row.
                int requestCode = 10;
                // 如果密码没有设置，首次设置密码
                if (SharedManager.getInstance(this).getPassWord().equals("0")) {
                    intent.setClass(AccountManageActivity.this, ModifDetailActivity.class);
                    intent.putExtra("type", 10);
                } else {
                    intent.setClass(AccountManageActivity.this, ModifDetailActivity.class);
                    intent.putExtra("type", 8);
                    requestCode = 8;
                }
                startActivityForResult(intent, requestCode);
                break;
            case R.id.btn_safecode_set: // 修改安全码
                // Changing, recovering and setting the safe code each require a verified phone
                // (flag 1); otherwise a toast explains why and phone authentication opens with
                // request code 10000, whose result updates the phone row.
                if (sharedManager.get_Auth_mobile() == 1) {
                    intent.setClass(AccountManageActivity.this, ModifDetailActivity.class);
                    intent.putExtra("type", 9);
                    startActivity(intent);
                } else {
                    WKToast.show(this, getString(R.string.safecode_phone_null));
                    intent.setClass(AccountManageActivity.this, PhoneAuthenticationActivity.class);
                    startActivityForResult(intent, 10000);
                }
                break;
            case R.id.btn_find_safecode: // 找回安全码
                if (sharedManager.get_Auth_mobile() == 1) {
                    intent.setClass(AccountManageActivity.this, FindSafetyCodeActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    WKToast.show(this, getString(R.string.safecode_phone_null));
                    intent.setClass(AccountManageActivity.this, PhoneAuthenticationActivity.class);
                    startActivityForResult(intent, 10000);
                }
                break;
            case R.id.set_safe_code: // 设置安全码
                if (sharedManager.get_Auth_mobile() == 1) {
                    intent.setClass(AccountManageActivity.this, PayMentPassWordActivity.class);
                    startActivity(intent);
                } else {
                    WKToast.show(this, getString(R.string.safecode_phone_null));
                    intent.setClass(AccountManageActivity.this, PhoneAuthenticationActivity.class);
                    startActivityForResult(intent, 10000);
                }
                break;
            case R.id.btn_phone_passed: // 手机认证
                intent.setClass(AccountManageActivity.this, PhoneAuthenticationActivity.class);
                startActivityForResult(intent, 10000);
                break;
            case R.id.btn_realname_passed: // 实名认证
                startRealNameAuth();
                break;
            case R.id.btn_bank_passed: // 银行卡认证
                // Bank authentication requires a completed real-name check; with flag 0 the user
                // is told and the real-name flow starts instead.
                if (sharedManager.get_Auth_realname() == 0) {
                    WKToast.show(this, getString(R.string.realname_null));
                    startRealNameAuth();
                } else {
                    startBankAuth();
                }
                break;
            case R.id.btn_bank_and_realname:
                //实名与银行卡同时认证
                startBankAndRealNameAuth();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a loading dialog and asks the server for real-name data under task id 1, passing
     * hashCode() as the last argument; the reply arrives in onRequestSuccess, which hides the
     * dialog and calls handleRealNameResponse.
     */
    private void startRealNameAuth() {
        showLoadingProgressDialog();
        ServerApi.realAuthInfo(1, hashCode());
    }

    /**
     * Same pattern as startRealNameAuth with task id 3, handled by handleBankResponse.
     */
    private void startBankAuth() {
        showLoadingProgressDialog();
        ServerApi.authBankInfo(3, hashCode());
    }

    /**
     * Same pattern with task id 4, handled by handleRealNameAndBankResponse.
     */
    public void startBankAndRealNameAuth() { //实名与银行卡同时认证
        showLoadingProgressDialog();
        ServerApi.realBankInfo(4, hashCode());
    }

    // ============== 返回处理 ==============
    @Override
    public void onBackPressed() {
        // The result code is set before finish() so the caller receives it.
        if (flowState == 1) {
            setResult(123);
        } else {
            setResult(101);
        }
        finish();
    }

    /**
     * Fills the row only when real name is authenticated: for type "personal" the name goes
     * through encryptReanName, for any other type it is shown as stored. When the flag is not 1
     * nothing is changed, so text already in the row stays.
     */
    private void refreshRealNameView() {
        if (SharedManager.getInstance(this).get_Auth_realname() == 1) {
            nameImg.setVisibility(View.GONE);
            // 根据实名类型显示
            if (SharedManager.getInstance(this).getRealnameType().equals("personal")) {
                realNameText.setText(WKStringUtil.encryptReanName(sharedManager.getRealname()));
            } else {
                realNameText.setText(sharedManager.getRealname());
            }
        }
    }

    // ============== 网络回调处理 ==============

    @Override
    public void onRequestSuccess(int taskId, String result, String message, HttpResult.HttpResultLoadState loadState, String tag) {
        // The dialog is dismissed before dispatching, for every task id including unknown ones.
        dissprogressDialog();
        switch (taskId) {
            case 1:
                handleRealNameResponse(result);
                break;
            case 3:
                handleBankResponse(result);
                break;
            case 4:
                handleRealNameAndBankResponse(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFail(int taskId, HttpResult.HttpResultStatus failStatus, HttpResult.HttpResultLoadState loadState, String message) {
        // Any failure hides the dialog and shows the server's message; no screen is opened.
        dissprogressDialog();
        WKToast.show(this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Request code 10 is first-time password setup and 10000 is phone authentication; each
        // case rereads SharedManager to refresh its row label.
        switch (requestCode) {
            case 10: // 修改密码或设置密码
                if (SharedManager.getInstance(this).getPassWord().equals("0")) {
                    pwdEditText.setText(getString(R.string.set_pwd));
                } else {
                    pwdEditText.setText(getString(R.string.modif_pwd));
                }
                break;
            case 10000: // 手机认证返回
                if (SharedManager.getInstance(this).get_Auth_mobile() == 1) {
                    phoneText.setText(WKStringUtil.encryptPhoneNum(sharedManager.get_phone()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so unlike initView it also resets labels: an
        // unverified bank clears bankText and shows bankImg again, and an unset combined flag
        // clears realNameBankText.
        super.onResume();
        //新修改时的认证布局
        if (sharedManager.get_Is_new_auth() == 0) {
            //显示实名认证和银行卡认证
            realNamePassedView.setVisibility(View.VISIBLE);
            bankPassedView.setVisibility(View.VISIBLE);
            bankAndRealNameView.setVisibility(View.GONE);
            refreshRealNameView();
            if (SharedManager.getInstance(this).get_Auth_bank() == 1) {
                bankText.setText(WKStringUtil.encryptBankNum(sharedManager.getBank()));
                bankImg.setVisibility(View.GONE);
            } else {
                bankText.setText("");
                bankImg.setVisibility(View.VISIBLE);
            }
        } else {
            if (sharedManager.get_Auth_realname_bank() == 1) {
                realNameBankText.setText(WKStringUtil.encryptReanName(sharedManager.getRealname()));
            } else {
                realNameBankText.setText("");
            }
            //显示实名银行卡一同认证的布局
            realNamePassedView.setVisibility(View.GONE);
            bankPassedView.setVisibility(View.GONE);
            bankAndRealNameView.setVisibility(View.VISIBLE);
        }
    }

    // ============== 数据解析与跳转 ==============

    private void handleRealNameResponse(String result) {
        // The outer try covers the envelope; a malformed body or a missing status, msg or data
        // only prints the stack trace, with the dialog already dismissed and no screen opened.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("status") == 1) {
                RealNameAuthInfo realnameModel = null;
                // A parse failure inside data is swallowed and leaves realnameModel null, which is
                // then handled as not yet authenticated.
                try {
                    realnameModel = UserInfoParser.parseRealnameAuth(jsonObject.getJSONObject("data"));
                } catch (JSONException e) {
                }
                Intent intent = new Intent();
                intent.setClass(AccountManageActivity.this, RealNameActivity.class);
                // With a non-empty name the model goes as extra "real" so RealNameActivity can
                // show it; with a null model or empty name the local name and flag are cleared and
                // the screen opens without it. onResume refreshes the row when the user comes
                // back.
                if (realnameModel != null) { //判断有认证信息体有数据表进来的话 就跳转到对应界面
                    //空则表示没有认证
                    if (realnameModel.getRealname() == null || realnameModel.getRealname().isEmpty()) {
                        //第一次进来。清空实名认证本地显示
                        SharedManager.getInstance(AccountManageActivity.this).set_Realname("");
                        SharedManager.getInstance(AccountManageActivity.this).set_Auth_realname(0);
                    } else {
                        intent.putExtra("real", realnameModel);
                    }
                } else {
                    //第一次进来。清空实名认证本地显示
                    SharedManager.getInstance(AccountManageActivity.this).set_Realname("");
                    SharedManager.getInstance(AccountManageActivity.this).set_Auth_realname(0);
                }
                AccountManageActivity.this.startActivityForResult(intent, 1);
            } else {
                WKToast.show(this, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no inner try here, so a missing data object falls to the outer catch and no screen
     * opens.
     */
    private void handleBankResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("status") == 1) {
                BankInfo bankInfo = BankInfoParser.parseBankInfo(jsonObject.getJSONObject("data"));
                Intent intent = new Intent();
                intent.setClass(AccountManageActivity.this, BankAuthenticationActivity.class);
                intent.putExtra("bankinfo", bankInfo);
                // On return the bank row is refreshed by onResume.
                AccountManageActivity.this.startActivityForResult(intent, 10001);
            } else {
                WKToast.show(this, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleRealNameAndBankResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("status") == 1) {
                RealNameBankInfo realandbank = null;
                // Any exception from parsing, not only JSONException, leaves realandbank null.
                try {
                    realandbank = UserInfoParser.parseBankAuth(jsonObject.getJSONObject("data"));
                } catch (Exception e) {
                }
                Intent intent = new Intent();
                intent.setClass(AccountManageActivity.this, RealNameAndBankAuthActivity.class);
                // A missing model or empty name means no earlier combined authentication, so the
                // locally stored real name, real-name flag, bank flag and bank number are all
                // reset before RealNameAndBankAuthActivity opens without extras; otherwise the
                // parsed info goes as "realandbank".
                if (realandbank != null) { //判断有认证信息体有数据表进来的话 就跳转到对应界面
                    //空则表示没有认证
                    if (realandbank.getRealname() == null || realandbank.getRealname().isEmpty()) {
                        //第一次进来。清空实名认证本地显示
                        sharedManager.set_Realname("");
                        sharedManager.set_Auth_realname(0);
                        //第一次认证 之前没有认证过银行卡 也清空
                        sharedManager.set_Auth_bank(0);
                        sharedManager.set_Bank("");
                    } else {
                        intent.putExtra("realandbank", realandbank);
                    }
                } else { //第一次进来。清空实名认证本地显示
                    sharedManager.set_Realname("");
                    sharedManager.set_Auth_realname(0);
                    //第一次认证 之前没有认证过银行卡 也清空
                    sharedManager.set_Auth_bank(0);
                    sharedManager.set_Bank("");
                }
                // Started without a result request; the combined row updates through onResume when
                // the user comes back.
                AccountManageActivity.this.startActivity(intent);
            } else {
                WKToast.show(this, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
