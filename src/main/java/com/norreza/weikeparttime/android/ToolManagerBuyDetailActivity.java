/*
 * Shows one order's details and lets the user pay for it by balance, by a web payment page, or
 * through the UnionPay SDK. initData reads the order, login settings and type name from the intent
 * and SharedManager. initView builds the screen and refreshView picks a default method. onClick
 * starts the chosen payment. Results come back through onRequestSuccess, keyed by the request code
 * passed to ServerApi, and through onActivityResult. Each successful path sets result 1111 and
 * finishes.
 */
package com.norreza.weikeparttime.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.PayPasswordCheckUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.device.ActivityUtil;
import com.norreza.weikeparttime.android.model.ToolItem;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.norreza.weikeparttime.android.widget.ToolManagerPayDialog;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

import java.math.BigDecimal;

public class ToolManagerBuyDetailActivity extends BaseAsyncActivity implements View.OnClickListener {
    private ToolItem toolManagerData;
    private SharedManager sharedManager;
    private WkRelativeLayout loadView;
    private TextView priceText, buyerText, orderDetailText, orderNoText, yueText, yueTipText, confirmPayText;
    private RelativeLayout yueLayout, zhifubaoLayout, yinhangkaLayout;
    private ImageView yueSelIcon, zhifubaoSelIcon, yinhangkaSelIcon;
    private int payType = 1;//1:余额支付，2：支付宝支付，3银行卡支付
    private ToolManagerPayDialog payDialog;
    private String typeName;
    /**
     * Holds the msg field of the successful request-3 reply. It is sent back with request 4 once
     * PayActivity returns, to check whether the charge went through.
     */
    private String payInfo;
    /**
     * Only the value 1 allows balance payment. It is read once in initData, so a change made while
     * this screen is open is not seen.
     */
    private int isSecurityCode;

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_tool_manager_buy_detail;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Integer.valueOf throws NumberFormatException if the stored string is not a whole number.
        isSecurityCode = Integer.valueOf(SharedManager.getInstance(this).getIs_security_code());
        // May be null if the extra is absent. initView then shows the no-data state, and onClick
        // ignores every tap.
        toolManagerData = getIntent().getParcelableExtra("toolManagerDataBo");
        typeName = getIntent().getStringExtra("typeName");
        sharedManager = SharedManager.getInstance(this);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.dingdanxinxi));
        loadView = (WkRelativeLayout) findViewById(R.id.loadview);
        loadView.setOnReTryListener(new WkRelativeLayout.OnReTryListener() {
            @Override
            public void onReTryClick() {
                loadView.loadState();

            }
        });
        loadView.loadState();
        priceText = (TextView) findViewById(R.id.price_tv);
        buyerText = (TextView) findViewById(R.id.buyer_tv);
        orderDetailText = (TextView) findViewById(R.id.order_detail_tv);
        orderNoText = (TextView) findViewById(R.id.order_no_tv);
        yueLayout = (RelativeLayout) findViewById(R.id.yue_layout);
        yueLayout.setOnClickListener(this);
        yueText = (TextView) findViewById(R.id.yue_tv);
        yueTipText = (TextView) findViewById(R.id.yue_tip_tv);
        yueSelIcon = (ImageView) findViewById(R.id.yue_sel_iv);
        zhifubaoLayout = (RelativeLayout) findViewById(R.id.zhifubao_layout);
        zhifubaoLayout.setOnClickListener(this);
        zhifubaoSelIcon = (ImageView) findViewById(R.id.zhifubao_sel_iv);
        yinhangkaLayout = (RelativeLayout) findViewById(R.id.yinhangka_layout);
        yinhangkaLayout.setOnClickListener(this);
        yinhangkaSelIcon = (ImageView) findViewById(R.id.yinhangka_sel_iv);
        confirmPayText = (TextView) findViewById(R.id.comfirm_pay_tv);
        confirmPayText.setOnClickListener(this);
        // refreshView dereferences toolManagerData, so it may run only when the order is present.
        if (toolManagerData != null) {
            refreshView();
            loadView.loadSuccess();
        } else {
            loadView.loadNoData();
        }
    }

    /**
     * Selects balance first, then falls back to method 2 when no security code is set or the
     * balance is too small. It also shows the matching tip under the balance row.
     */
    private void refreshView() {
        payType = 1;//默认勾选余额支付
        updatePayTypeSelection();
        yueTipText.setVisibility(View.GONE);
        if (isSecurityCode != 1) {
            yueTipText.setVisibility(View.VISIBLE);
            yueTipText.setText(R.string.pay_notpwd);
            payType = 2;
            updatePayTypeSelection();//不是已设置安全码 :取消勾选余额支付
        } else {
            // For example, an order cash of 50 against a stored balance of "30.00" gives 50 >
            // 30.0, so payment falls back to method 2.
            if (toolManagerData.getOrderCash() > Double.valueOf(sharedManager.getBalance())) {
                payType = 2;
                updatePayTypeSelection();//余额不足:取消勾选余额支付
                yueTipText.setVisibility(View.VISIBLE);
                yueTipText.setText(R.string.pay_notmoney);
            }

        }
        // The cast drops fractions, so a price of 12.9 shows as "12". Payment requests send the
        // full price.
        priceText.setText("" + (int) toolManagerData.getOrderCash());
        buyerText.setText(toolManagerData.getBuyer());
        orderDetailText.setText(toolManagerData.getOrderDetail());
        orderNoText.setText(toolManagerData.getOrderNo());
        // The balance is shown as the raw stored string, with no rounding.
        yueText.setText(getString(R.string.yue) + "  " + sharedManager.getBalance() + getString(R.string.yuan));
    }

    /**
     * Formats the price sent to the server and shown in the dialog. 12.50 becomes "12.5", and 10.0
     * becomes "10": stripTrailingZeros alone would give 1E+1, which toPlainString writes out in
     * full.
     */
    private String getPriceText() {
        return new BigDecimal("" + toolManagerData.getOrderCash()).stripTrailingZeros().toPlainString();
    }

    @Override
    public void onRequestSuccess(int requestCode, String result, String msg, HttpResult.HttpResultLoadState loadState, String unique) {
        dissprogressDialog();
        int status = JsonUtil.getSatus(result);
        String msg1 = JsonUtil.getMsg(result);
        switch (requestCode) {
            case 1://余额支付
                if (status == 1) {
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }
                    WKToast.show(this, "购买成功");
                    // The caller gets result code 1111 on every successful purchase path: here, in
                    // case 4 and in onActivityResult.
                    setResult(1111);
                    this.finish();

                } else {
                    WKToast.show(this, msg1);
                }
                break;
            case 2: //银联支付
                if (status == 1) {
                    startUnionPay(result);
                } else {
                    WKToast.show(this, msg1);
                }
                break;
            case 3://支付宝支付
                if (status == 1) {
                    startPayActivity(result);
                    // Android delivers onActivityResult later on the main thread, so payInfo is
                    // set before the check in onActivityResult reads it.
                    payInfo = msg1;
                } else {
                    WKToast.show(this, msg1);
                }
                break;
            case 4://检查支付结果
                if (status == 1) {
                    WKToast.show(this, "购买成功");
                    setResult(1111);
                    this.finish();
                } else {
                    WKToast.show(this, msg1);
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadState, String unique) {
        dissprogressDialog();
        WKToast.show(this, unique);
    }

    /**
     * Parses the raw reply again and opens PayActivity with its data field as the URL, under
     * request code 3. A JSON parse error only dismisses the progress dialog and is logged.
     */
    private void startPayActivity(String result) {
        try {
            JSONObject re = new JSONObject(result);
            int status = re.getInt("status");
            if (status != 1) {
                WKToast.show(this, re.getString("msg"));
            } else {
                Intent intent = new Intent();
                intent.putExtra("url", re.getString("data"));
                intent.putExtra("title", "订单支付");
                intent.putExtra("urlBack", "aaaa");
                intent.setClass(this, PayActivity.class);
                startActivityForResult(intent, 3);
            }
        } catch (Exception e) {
            dissprogressDialog();
            e.printStackTrace();
        }
    }

    private void startUnionPay(String result) {
        try {
            JSONObject re = new JSONObject(result);
            int status = re.getInt("status");
            if (status != 1) {
                WKToast.show(this, re.getString("msg"));
            } else {
                String tn = re.getString("data");
                // org.json getString returns the text "null" for a JSON null, so that text is
                // treated as no transaction number.
                if (tn != null && !tn.equals("null")) {
                    UPPayAssistEx.startPay(ToolManagerBuyDetailActivity.this, null, null, tn, "00");
                }
            }
        } catch (Exception e) {
            dissprogressDialog();
            e.printStackTrace();
        }

    }

    /**
     * Taps on the three method rows change payType and its check icons. The confirm button starts
     * the payment for the current payType.
     */
    @Override
    public void onClick(View v) {
        if (toolManagerData != null) {
            switch (v.getId()) {
                case R.id.yue_layout://余额
                    // Uses the same two checks as refreshView. Balance cannot be picked when no
                    // security code is set or the price exceeds the balance, and the tap is then
                    // silently ignored.
                    if (payType != 1) {
                        if (isSecurityCode != 1) {//没设置支付安全码
                            return;
                        }
                        if (toolManagerData.getOrderCash() > Double.valueOf(sharedManager.getBalance())) {
                            return;
                        }
                        payType = 1;
                        updatePayTypeSelection();
                    }
                    break;
                case R.id.zhifubao_layout:
                    if (payType != 2) {
                        payType = 2;
                        updatePayTypeSelection();
                    }
                    break;
                case R.id.yinhangka_layout:
                    if (payType != 3) {
                        payType = 3;
                        updatePayTypeSelection();
                    }
                    break;
                case R.id.comfirm_pay_tv:
                    if (payType == 1) {//余额支付
                        final ToolManagerPayDialog.Builder payBuilder = new ToolManagerPayDialog.Builder(this);
                        String desc;
                        // Type 3 orders describe themselves by name. Other types use one of two
                        // fixed labels, chosen by whether the type is 1, followed by the buy
                        // count.
                        if (toolManagerData.getType() == 3) {
                            desc = getString(R.string.goumai) + toolManagerData.getName() + typeName;
                        } else {
                            desc = getString(R.string.goumai) + (toolManagerData.getType() == 1 ? getString(R.string.gaojianyincang) : getString(R.string.yipinbanquanweishi))
                                    + toolManagerData.getBuyNum() + typeName;
                        }
                        payBuilder.setPrice(getPriceText())
                                .setDesc(desc)
                                .setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The server request is sent only after the password check
                                        // reports success. A wrong password or a cancel just
                                        // dismisses the progress dialog.
                                        payBuilder.checkPassword(ToolManagerBuyDetailActivity.this, new PayPasswordCheckUtil.OnPayPasswordCheckListener() {
                                            @Override
                                            public void passwordTrue(String securityCode, String userData) {
                                                showLoadingProgressDialog();
                                                // Request code 1 routes the reply to case 1, which
                                                // closes payDialog and finishes on success.
                                                ServerApi.clearPayItemOrder(toolManagerData.getOrderNo(), getPriceText(), securityCode, 1, ToolManagerBuyDetailActivity.this.hashCode());
                                            }

                                            @Override
                                            public void passwordFalse() {
                                                dissprogressDialog();
                                            }

                                            @Override
                                            public void cancel() {
                                                dissprogressDialog();
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .setForgetListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(ToolManagerBuyDetailActivity.this, FindSafetyCodeActivity.class);
                                        intent.putExtra("type", 1);
                                        ActivityUtil.startActivity(ToolManagerBuyDetailActivity.this, intent);
                                    }
                                });
                        // Kept in a field so case 1 of onRequestSuccess can dismiss it after the
                        // server confirms payment.
                        payDialog = null;
                        payDialog = payBuilder.create();
                        payDialog.show();
                    } else if (payType == 2) {//支付宝支付
                        showLoadingProgressDialog();
                        // Request code 3: on success, case 3 opens PayActivity.
                        ServerApi.clearPayItemScan(toolManagerData.getOrderNo(), getPriceText(), 3, hashCode());
                    } else if (payType == 3) {//银行卡
                        showLoadingProgressDialog();
                        // Request code 2: on success, case 2 hands the returned transaction number
                        // to UPPayAssistEx.
                        ServerApi.clearPayItemUnion(toolManagerData.getOrderNo(), getPriceText(), 2, hashCode());
                    }
                    break;
            }
        }

    }

    /**
     * Marks exactly one of the three icons as selected. Any payType outside 1 to 3 leaves the
     * icons unchanged.
     */
    private void updatePayTypeSelection() {
        if (payType == 1) {
            yueSelIcon.setBackgroundResource(R.mipmap.check_icon_pre);
            zhifubaoSelIcon.setBackgroundResource(R.mipmap.check_icon_nor);
            yinhangkaSelIcon.setBackgroundResource(R.mipmap.check_icon_nor);
        } else if (payType == 2) {
            zhifubaoSelIcon.setBackgroundResource(R.mipmap.check_icon_pre);
            yueSelIcon.setBackgroundResource(R.mipmap.check_icon_nor);
            yinhangkaSelIcon.setBackgroundResource(R.mipmap.check_icon_nor);
        } else if (payType == 3) {
            yinhangkaSelIcon.setBackgroundResource(R.mipmap.check_icon_pre);
            yueSelIcon.setBackgroundResource(R.mipmap.check_icon_nor);
            zhifubaoSelIcon.setBackgroundResource(R.mipmap.check_icon_nor);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 10 reads a pay_result extra. "success" finishes with 1111 whether or not
        // result_data is present, while "fail" and "cancel" only show a toast.
        if (requestCode == 10) {
            if (data != null) {
                String str = data.getExtras().getString("pay_result");
                if (str.equalsIgnoreCase("success")) {
                    if (data.hasExtra("result_data")) {
                        WKToast.show(this, "购买成功");
                        setResult(1111);
                        this.finish();

                    } else {
                        WKToast.show(this, "购买成功");
                        setResult(1111);
                        this.finish();
                    }

                } else if (str.equalsIgnoreCase("fail"))
                    WKToast.show(this, "支付失败");
                else if (str.equalsIgnoreCase("cancel")) {
                    WKToast.show(this, "支付取消");
                }
            }
        } else if (requestCode == 3) {
            // Code 3 is the return from PayActivity. The server is asked, as request 4, whether
            // the charge identified by payInfo was paid, whatever resultCode PayActivity set.
            showLoadingProgressDialog();
            ServerApi.chargeIdCheck(payInfo, 4, hashCode());
        }
    }
}
