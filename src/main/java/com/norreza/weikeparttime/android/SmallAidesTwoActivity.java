/*
 * Offers a checklist of setup steps (profile info, phone, real name, bank card, skills and shop),
 * each with a go button. refreshGoButtons hides steps already done, using the login token and
 * flags stored in SharedManager. A click while logged out opens LoginActivity for a result, and
 * onActivityResult re-runs refreshGoButtons. When logged in, some buttons open their screen
 * directly and others send a ServerApi request tagged with a code (2 shop, 3 bank, 4 real name, 7
 * real name and bank) plus this activity's hashCode. onRequestSuccess routes each reply by that
 * code to a handler that parses the JSON, opens the next screen and finishes this one.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.model.BankInfo;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.RealNameBankInfo;
import com.norreza.weikeparttime.android.model.ShopInfo2;
import com.norreza.weikeparttime.android.model.RealNameAuthInfo;
import com.norreza.weikeparttime.android.parse.BankInfoParser;
import com.norreza.weikeparttime.android.parse.UserInfoParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SmallAidesTwoActivity extends BaseAsyncActivity {

    /**
     * refreshGoButtons and the response handlers read through this field, so they depend on
     * initData having assigned it.
     */
    private SharedManager sharedManager;

    @Override
    protected void singleLogin() {

    }

    @Override
    protected int setContentView() {
        return R.layout.layout_small_aides_two;
    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        sharedManager = SharedManager.getInstance(this);
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        setTitleText(getString(R.string.xzs_title));
        // Sets the starting state; it runs again after every returning activity result.
        refreshGoButtons();
    }

    /**
     * When logged out, only one_go_btn is shown. When logged in, each button is hidden once its
     * step is done: an auth flag above 0, a shop flag other than "0", or all contact fields
     * filled. The logged-in branch first shows the buttons the logged-out branch hides.
     */
    private void refreshGoButtons() {
        // A token that TextUtil.isEmpty reports as empty is treated as logged out.
        if (TextUtil.isEmpty(sharedManager.getUser_Access_Token())) {
            findViewById(R.id.two_realname_go_btn).setVisibility(View.GONE);
            findViewById(R.id.two_phone_go_btn).setVisibility(View.GONE);
            findViewById(R.id.two_bank_go_btn).setVisibility(View.GONE);
            findViewById(R.id.four_go_btn).setVisibility(View.GONE);
            findViewById(R.id.three_go_btn).setVisibility(View.GONE);
            findViewById(R.id.one_go_btn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.two_realname_go_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.two_phone_go_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.two_bank_go_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.four_go_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.three_go_btn).setVisibility(View.VISIBLE);
            if (SharedManager.getInstance(this).get_Auth_realname() > 0) {
                findViewById(R.id.two_realname_go_btn).setVisibility(View.GONE);
            }

            if (SharedManager.getInstance(SmallAidesTwoActivity.this).get_Auth_mobile() > 0) {
                findViewById(R.id.two_phone_go_btn).setVisibility(View.GONE);
            }

            if (SharedManager.getInstance(SmallAidesTwoActivity.this).get_Auth_bank() > 0) {
                findViewById(R.id.two_bank_go_btn).setVisibility(View.GONE);
            }

            // A shop id of "0" means no shop has been opened, so the open-shop step stays visible.
            if (!SharedManager.getInstance(SmallAidesTwoActivity.this).getShopId().equals("0")) {
                findViewById(R.id.four_go_btn).setVisibility(View.GONE);
            }

            // Example: if qq is "" the inner OR is true, its negation is false, and one_go_btn
            // stays visible; it is hidden only when all four fields are non-empty.
            if (!(SharedManager.getInstance(this).get_residency().equals("") ||
                    SharedManager.getInstance(this).get_phone().equals("") ||
                    SharedManager.getInstance(this).get_qq().equals("") ||
                    SharedManager.getInstance(this).get_email().equals(""))) {
                findViewById(R.id.one_go_btn).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestSuccess(int i, String s, String s1, HttpResult.HttpResultLoadState httpResultLoadState, String s2) {
        // The dialog is dismissed before routing, so a handler that starts a new request must show
        // its own dialog again. Codes other than these four are ignored.
        dissprogressDialog();
        switch (i) {
            case 2:
                handleShopResponse(s);
                break;
            case 3:
                handleBankResponse(s);
                break;
            case 4:
                handleRealNameResponse(s);
                break;
            case 7:
                dissprogressDialog();
                handleRealNameAndBankResponse(s);
                break;
        }
    }

    @Override
    public void onRequestFail(int i, HttpResult.HttpResultStatus httpResultStatus, HttpResult.HttpResultLoadState httpResultLoadState, String s1) {
        // A failed request only closes the dialog; no message is shown and no screen opens.
        dissprogressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    private boolean isLoggedIn() {
        // Logged in means the stored access token is non-empty.
        return !SharedManager.getInstance(this).getUser_Access_Token().isEmpty();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code and result, including a cancelled login, so the buttons
        // always match the current stored state.
        refreshGoButtons();
    }

    /**
     * Request code 100 is not checked in onActivityResult, which refreshes for any result.
     */
    public void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_none);
    }

    @OnClick({R.id.one_go_btn, R.id.two_phone_go_btn, R.id.two_realname_go_btn, R.id.two_bank_go_btn, R.id.three_go_btn, R.id.four_go_btn})
    public void onClick(View view) {
        // Used only by the branches that open a screen directly; the request-based branches leave
        // it unused.
        Intent intent = new Intent();
        // While logged out, every button leads to login instead of its own step.
        if (!isLoggedIn()) {
            try {
                gotoLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            switch (view.getId()) {
                case R.id.one_go_btn:
                    intent.setClass(this, ModifInfomationActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                // 实名认证
                case R.id.two_realname_go_btn:
                    requestRealNameInfo();
                    break;
                // 手机认证
                case R.id.two_phone_go_btn:
                    intent.setClass(this, PhoneAuthenticationActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                // 绑定银行卡
                case R.id.two_bank_go_btn:
                    // 判断是否实名认证，没有的话先跳转到实名认证界面
                    if (SharedManager.getInstance(this).get_Auth_realname() == 0) {
                        WKToast.show(this, getString(R.string.realname_null));
                        requestRealNameInfo();
                    } else {
                        requestBankInfo();
                    }
                    break;
                // 技能专长
                case R.id.three_go_btn:
                    intent.setClass(this, SkillLabelActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                // 开通店铺
                case R.id.four_go_btn:
                    gotoShopManager();
                    break;
            }
        }
    }

    // 进入店铺管理
    private void gotoShopManager() {
        // Example: shop id "12" with status "1" skips the server and opens ShopManagerActivity
        // directly. A shop id or status of "0" first asks the server for the shop state.
        if (SharedManager.getInstance(this).getShopId().equals("0") ||
                SharedManager.getInstance(this).getShop_status().equals("0")) {
            showLoadingProgressDialog();
            // Code 2 routes the reply to handleShopResponse.
            ServerApi.shopCheckInfo(2, hashCode());
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ShopManagerActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void requestBankInfo() {
        showLoadingProgressDialog();
        // Code 3 routes the reply to handleBankResponse.
        ServerApi.authBankInfo(3, hashCode());
    }

    /**
     * No dialog is shown here. This is reached from handleRealNameResponse, and the reply under
     * code 7 goes to handleRealNameAndBankResponse.
     */
    public void requestRealNameAndBank() {
        ServerApi.realBankInfo(7, hashCode());
    }

    /**
     * If parsing the data fails, realNameAuthInfo stays null and the stored new-auth value is left
     * unchanged. When that value is 0, RealNameActivity opens. It gets the record only if the
     * real name is non-empty; otherwise the stored real name and auth flag are reset.
     */
    private void handleRealNameResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only status 1 goes on to parse the data; any other status shows the server's msg.
            if (jsonObject.getInt("status") == 1) {
                RealNameAuthInfo realNameAuthInfo = null;
                try {
                    realNameAuthInfo = UserInfoParser.parseRealnameAuth(jsonObject.getJSONObject("data"));
                    // A JSONException from parsing skips this store, so the check below uses
                    // whatever was stored before.
                    sharedManager.set_Is_new_auth(realNameAuthInfo.getAuthNew());
                } catch (JSONException e) {
                    // ignore
                }
                if (sharedManager.get_Is_new_auth() == 0) {
                    dissprogressDialog();
                    Intent intent = new Intent();
                    intent.setClass(this, RealNameActivity.class);
                    if (realNameAuthInfo != null && realNameAuthInfo.getRealname() != null && !realNameAuthInfo.getRealname().isEmpty()) {
                        intent.putExtra("real", realNameAuthInfo);
                    } else {
                        SharedManager.getInstance(this).set_Realname("");
                        SharedManager.getInstance(this).set_Auth_realname(0);
                    }
                    startActivity(intent);
                    finish();
                } else {
                    // A stored new-auth value other than 0 skips RealNameActivity and continues
                    // with the combined real-name and bank lookup.
                    requestRealNameAndBank();
                }
            } else {
                dissprogressDialog();
                // 显示返回的信息
                WKToast.show(this, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            // Reached when the body is not JSON or has no status; the user stays on this screen.
            dissprogressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Status 1 stores up_status, then opens ShopManagerActivity for 0 or 1 and ShopOpenActivity
     * for any other value; for example, up_status 2 opens ShopOpenActivity. Status -10086 only
     * closes the dialog. Any other status shows a message and starts the real-name lookup.
     */
    private void handleShopResponse(String response) {
        try {
            Intent intent = new Intent();
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");
            if (status == -10086) {
                dissprogressDialog();
            } else if (status == 1) {
                int upStatus = jsonObject.getJSONObject("data").getInt("up_status");
                // Stored as a string so gotoShopManager can compare it with "0" next time and,
                // when it differs and a shop id is set, skip this lookup.
                SharedManager.getInstance(this).setShop_status(String.valueOf(upStatus));
                if (upStatus == 0 || upStatus == 1) {
                    dissprogressDialog();
                    intent.setClass(this, ShopManagerActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ShopInfo2 shopInfo2 = null;
                    try {
                        // If parsing fails, the stored real name and type stay unchanged, and
                        // ShopOpenActivity opens without the shop extra.
                        shopInfo2 = UserInfoParser.parseShopAuth(jsonObject.getJSONObject("data"));
                        SharedManager.getInstance(this).set_Realname(shopInfo2.getRealname());
                        SharedManager.getInstance(this).set_Realname_Type(shopInfo2.getRealnameType());
                    } catch (JSONException e) {
                        // ignore
                    }
                    dissprogressDialog();
                    intent.setClass(this, ShopOpenActivity.class);
                    if (shopInfo2 != null) {
                        intent.putExtra("shop", shopInfo2);
                    }
                    startActivity(intent);
                    finish();
                }
            } else {
                // onRequestSuccess already dismissed the dialog, and requestRealNameInfo shows a
                // new one for the code 4 request.
                WKToast.show(this, getString(R.string.bbb));
                requestRealNameInfo();
            }
        } catch (JSONException e) {
            // The dialog was already closed in onRequestSuccess, so a parse failure just leaves
            // this screen as it is.
            e.printStackTrace();
        }
    }

    private void requestRealNameInfo() {
        showLoadingProgressDialog();
        ServerApi.realAuthInfo(4, hashCode());
    }

    private void handleBankResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("status") == 1) {
                // A JSONException from data or the parser jumps to the catch below, and
                // BankAuthenticationActivity is not opened.
                BankInfo bankInfo = BankInfoParser.parseBankInfo(jsonObject.getJSONObject("data"));
                Intent intent = new Intent();
                intent.setClass(this, BankAuthenticationActivity.class);
                intent.putExtra("bankinfo", bankInfo);
                startActivity(intent);
                finish();
            } else {
                // 显示返回的信息
                WKToast.show(this, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleRealNameAndBankResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("status") == 1) {
                RealNameBankInfo realNameBankInfo = null;
                try {
                    // This catch takes any Exception, not only JSONException, so any parse failure
                    // just leaves realNameBankInfo null.
                    realNameBankInfo = UserInfoParser.parseBankAuth(jsonObject.getJSONObject("data"));
                } catch (Exception e) {
                    // ignore
                }
                Intent intent = new Intent();
                intent.setClass(this, RealNameAndBankAuthActivity.class);
                if (realNameBankInfo != null && realNameBankInfo.getRealname() != null && !realNameBankInfo.getRealname().isEmpty()) {
                    intent.putExtra("realandbank", realNameBankInfo);
                } else {
                    // Clearing these stored values makes refreshGoButtons show the real-name and
                    // bank steps again. RealNameAndBankAuthActivity still opens, just without the
                    // extra.
                    sharedManager.set_Realname("");
                    sharedManager.set_Auth_realname(0);
                    sharedManager.set_Auth_bank(0);
                    sharedManager.set_Bank("");
                }
                startActivity(intent);
                finish();
            } else {
                WKToast.show(this, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
