/*
 * Sells a hide-service package: it loads price data from the server, lets the user pick a mode and
 * a payment method in HideServiceBodyView, and places the order along one of three payment paths.
 * Every server reply arrives in onRequestSuccess or onRequestFail, keyed by request code. Code 1
 * loads prices, 102 and 103 return Alipay and UnionPay payment data, and 109 checks the balance
 * pay password before the order goes out as code 2. The post button opens a loading progress
 * dialog, which is closed when a path ends in an error, a payment callback or the balance order
 * reply. Without an access token, login runs first and the price load waits for its result.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.broadcastreceiver.WkReLoginReceiver;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.AlipayUtil;
import com.norreza.epwk_lib.util.PayPasswordCheckUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.HideServiceData;
import com.norreza.weikeparttime.android.myapplication.WkApplication;
import com.norreza.weikeparttime.android.parse.PriceParser;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.norreza.weikeparttime.android.widget.HideServiceBodyView;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

public class BuyHideServiceActivity extends BaseAsyncActivity implements View.OnClickListener, AlipayUtil.OnAlipayListener, WkRelativeLayout.OnReTryListener {
    private WkRelativeLayout loadLayout;
    private HideServiceBodyView bodyView;
    private Button postButton;
    private HideServiceData hideServiceInfo;
    private AlipayUtil alipayUtil;
    /**
     * Pay code from the balance password dialog. It is reset to empty on each post-button click,
     * so only the balance path sends a non-empty token with buyWorkHide.
     */
    private String payToken = "";

    @Override
    protected int setContentView() {
        return R.layout.layout_hideservice;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.hideservice_title));
        loadLayout = (WkRelativeLayout) findViewById(R.id.loadView);
        bodyView = (HideServiceBodyView) findViewById(R.id.hideservice_body);
        postButton = (Button) findViewById(R.id.hideservice_postBtn);
        postButton.setOnClickListener(this);

        // An empty access token means no logged-in user. The page stays in its loading state and
        // LoginActivity opens with request code 1003, whose result in onActivityResult either
        // loads the data or closes this screen.
        if (SharedManager.getInstance(this).getUser_Access_Token().equals("")) {
            loadLayout.loadState();
            WKToast.show(this, getString(R.string.login_now));
            startActivityForResult(new Intent(this, LoginActivity.class), 1003);
        } else {
            requestInfo();
        }

    }

    private void requestInfo() {
        loadLayout.loadState();
        // Request code 1 routes the reply to the price-loading branch of onRequestSuccess and
        // onRequestFail.
        ServerApi.workHideItem(1, this.hashCode());
    }

    /**
     * Maps view choices to server values. Mode 0, 1, 2 become "times", "month", "year", and pay
     * choice 0, 1, 2 (UnionPay, Alipay, balance) become "3", "2", "1", as ServerApi.buyWorkHide
     * routes them. An unmatched mode sends an empty payType, and an
     * unmatched pay choice falls back to "2". requestCode picks which branch handles the reply.
     */
    private void submitOrder(int requestCode) {
        String payType = "";
        String payChange = "2";
        switch (bodyView.getModeValue()) {
            case 0:
                payType = "times";
                break;
            case 1:
                payType = "month";
                break;
            case 2:
                payType = "year";
                break;
        }
        switch (bodyView.getPayChange()) {
            case 0:
                payChange = "3";
                break;
            case 1:
                payChange = "2";
                break;
            case 2:
                payChange = "1";
                break;
        }
        // payToken is empty for card payments and holds the password dialog's pay code for balance
        // payments; the times count and the amount come straight from the view.
        ServerApi.buyWorkHide(0, payType, payChange, String.valueOf(bodyView.getTimes()), bodyView.getPayMoney(), payToken, requestCode, this.hashCode());
    }

    @Override
    public void onRequestSuccess(int requestCode, String result, String other, HttpResult.HttpResultLoadState state, String url) {
        int status = JsonUtil.getSatus(result);
        String msg = JsonUtil.getMsg(result);
        switch (requestCode) {
            case 1:
                if (status == 1) {
                    // A null parse result despite status 1 is shown as a network error, so the
                    // retry layout stays on screen.
                    hideServiceInfo = PriceParser.parsePrice(result);
                    if (hideServiceInfo == null) {
                        loadLayout.loadFail(getString(R.string.lib_net_error));
                        break;
                    }
                    bodyView.setData(hideServiceInfo);
                    loadLayout.loadSuccess();
                    // VIP state 1 disables ordering by detaching the click listener, shows a
                    // notice and closes the screen after 4000 ms.
                    if (hideServiceInfo.getVipState() == 1) {
                        postButton.setOnClickListener(null);
                        WKToast.show(this, getString(R.string.hideservice_vip));
                        loadLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 4000);
                    }
                } else if (status == -10084) {
                    // For status -10084 the server message is shown, and after 4000 ms the app
                    // returns to the home activity and broadcasts the relogin action.
                    WKToast.show(this, msg);
                    loadLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WkApplication.getWkApp().goToHomeActivity();
                            Intent i = new Intent();
                            i.setAction(WkReLoginReceiver.reLoginAction);
                            sendBroadcast(i);
                        }
                    }, 4000);
                } else {
                    loadLayout.loadFail(msg);
                }
                break;
            case 2:
                // Reply to the order placed after a successful balance password check. Success
                // closes the screen, and the server message is shown either way.
                dissprogressDialog();
                if (status == 1) {
                    finish();
                }
                WKToast.show(this, msg);
                break;
            case 102:
                if (status == 1) {
                    // The order reply carries Alipay payment data; payWithAlipay hands its data
                    // field to AlipayUtil, whose callbacks at the end of the class close the
                    // dialog.
                    payWithAlipay(result);
                } else {
                    dissprogressDialog();
                    WKToast.show(this, msg);
                }

                break;
            case 103:
                if (status == 1) {
                    payWithUnionPay(result);
                } else {
                    dissprogressDialog();
                    WKToast.show(this, msg);
                }
                break;
            case 109:
                if (status == 1) {
                    // Password accepted: the order goes out with request code 2, and the progress
                    // dialog stays open until that reply.
                    submitOrder(2);

                } else {
                    dissprogressDialog();
                    WKToast.show(this, msg);
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int
                                      requestCode, HttpResult.HttpResultStatus resultStatus, HttpResult.HttpResultLoadState loadState, String reason) {
        // Codes 2, 102, 103 and 109 close the progress dialog and toast the reason, while the
        // price load shows the reason in the retry layout instead.
        switch (requestCode) {
            case 1:
                loadLayout.loadFail(reason);
                break;
            case 2:
                dissprogressDialog();
                WKToast.show(this, reason);
                break;
            case 102:
                dissprogressDialog();
                WKToast.show(this, reason);
                break;
            case 103:
                dissprogressDialog();
                WKToast.show(this, reason);
                break;
            case 109:
                dissprogressDialog();
                WKToast.show(this, reason);
                break;
        }
    }

    private void payWithAlipay(String result) {
        if (alipayUtil == null) {
            alipayUtil = new AlipayUtil(this);
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            // The status is read again from the raw JSON. A parse error or a missing key lands in
            // the catch, which closes the dialog.
            if (jsonObject.getInt("status") != 1) {
                WKToast.show(this, jsonObject.getString("msg"));
            } else {
                alipayUtil.pay(this, jsonObject.getString("data"));
            }
        } catch (Exception e) {
            dissprogressDialog();
            e.printStackTrace();
        }

    }

    private void payWithUnionPay(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("status") != 1) {
                WKToast.show(this, jsonObject.getString("msg"));
            } else {
                String tn = jsonObject.getString("data");
                // A JSON null in the data field reads back through getString as the text "null",
                // so both that text and a real null are treated as no transaction number.
                if (tn != null && !tn.equals("null")) {
                    // The UnionPay SDK reports its outcome through onActivityResult.
                    UPPayAssistEx.startPay(this, null, null, tn, "00");
                } else {
                    dissprogressDialog();
                    WKToast.show(this, getString(R.string.pay_error));
                }
            }
        } catch (Exception e) {
            dissprogressDialog();
            e.printStackTrace();
        }
    }

    @Override
    public void onReTryClick() {
        requestInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hideservice_postBtn:
                showLoadingProgressDialog();
                // Cleared so that a pay code left from an earlier balance attempt is not sent with
                // a card payment.
                payToken = "";
                // Each choice uses its own request code, so onRequestSuccess knows which payment
                // step follows the order reply. The balance choice orders only after the password
                // check succeeds.
                switch (bodyView.getPayChange()) {
                    case 1:
                        submitOrder(102);
                        break;
                    case 0:
                        submitOrder(103);
                        break;
                    case 2:
                        PayPasswordCheckUtil.payPasswordCheck(this, bodyView.getPayMoney(),
                                getString(R.string.buy_hideservice_title), new PayPasswordCheckUtil.OnPayPasswordCheckListener() {
                                    @Override
                                    public void passwordTrue(String password, String payCode) {
                                        payToken = payCode;
                                        // Request code 109 verifies the password on the server,
                                        // and its success branch calls submitOrder(2).
                                        ServerApi.secCodeUser(password, 109, BuyHideServiceActivity.this.hashCode());
                                    }

                                    @Override
                                    public void passwordFalse() {
                                        // A wrong password or a cancel ends the flow without
                                        // ordering, so only the dialog needs closing.
                                        dissprogressDialog();
                                    }

                                    @Override
                                    public void cancel() {
                                        dissprogressDialog();
                                    }
                                });
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003) {
            // The user may leave login without signing in; if there is still no token, the screen
            // closes instead of loading.
            if (SharedManager.getInstance(this).getUser_Access_Token().equals("")) {
                finish();
            } else {
                requestInfo();
            }
        }

        // UnionPay payment result
        if (requestCode == 10) {
            dissprogressDialog();
            // With no result intent the dialog is already closed and nothing is shown.
            if (data == null) {
                return;
            }
            String msg = "";
            msg = data.getExtras().getString("pay_result");
            // Success closes the screen whether or not result_data is present. Fail and cancel
            // show a message and leave the screen open for another try, and any other pay_result
            // value only closes the dialog.
            if (msg.equalsIgnoreCase("success")) {
                if (data.hasExtra("result_data")) {
                    String result = data.getExtras().getString("result_data");
                    WKToast.show(this, getString(R.string.pay_success));
                    finish();
                } else {
                    WKToast.show(this, getString(R.string.pay_success));
                    finish();
                }
            } else if (msg.equalsIgnoreCase("fail")) {
                WKToast.show(this, getString(R.string.pay_error));
            } else if (msg.equalsIgnoreCase("cancel")) {
                WKToast.show(this, "用户取消了支付");
            }

        }

    }

    /**
     * Alipay callbacks: success closes the screen, while wait, failure and check results only
     * close the progress dialog.
     */
    @Override
    public void paySuccess() {
        dissprogressDialog();
        finish();
    }

    @Override
    public void payWait() {
        dissprogressDialog();
    }

    @Override
    public void payFaile() {
        dissprogressDialog();
    }

    @Override
    public void check(boolean result) {
        dissprogressDialog();
    }

}
