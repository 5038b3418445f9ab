/*
 * Recharges the account balance through UnionPay or a web payment page. Typing an amount enables
 * the recharge button. The button asks the server for a UnionPay order (type 2) or a scan-pay URL
 * (type 3), based on payType. onRequestSuccess sends each response to the matching pay method.
 * Type 1 results go to AlipayUtil, whose callbacks end the flow. UnionPay results return through
 * onActivityResult.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.net.HttpResult.HttpResultLoadState;
import com.norreza.epwk_lib.net.HttpResult.HttpResultStatus;
import com.norreza.epwk_lib.util.AlipayUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

public class DepositAcitvity extends BaseAsyncActivity implements TextWatcher, View.OnClickListener, AlipayUtil.OnAlipayListener {

    private EditText moneyInput;
    /**
     * Last valid amount parsed from the input; 0.00 while it is empty. It is sent as text, so 12.5
     * becomes "12.5" and 12 becomes "12.0".
     */
    private Double amount;
    private Button btnRecharge;
    private RelativeLayout alipayBtn, unpayBtn;
    private ImageView unionpayChose, alipayChose, alipayImage;
    //充值方式 1银联 2支付宝
    private int payType = 0;
    private AlipayUtil alipayUtil;

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_deposit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // AlipayUtil reports back through this activity's paySuccess, payWait and payFaile
        // callbacks.
        alipayUtil = new AlipayUtil(this);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.chongzhi));
        btnRecharge = (Button) findViewById(R.id.btn_chongzhi);
        // Disabled until onTextChanged sees a non-empty, non-zero amount.
        btnRecharge.setEnabled(false);
        btnRecharge.setOnClickListener(this);
        moneyInput = (EditText) findViewById(R.id.money_ed);
        moneyInput.addTextChangedListener(this);

        unpayBtn = (RelativeLayout) findViewById(R.id.unpay_btn);
        unpayBtn.setOnClickListener(this);
        alipayChose = (ImageView) findViewById(R.id.zhifubao_chose);
        unionpayChose = (ImageView) findViewById(R.id.yinlian_chose);
        alipayBtn = (RelativeLayout) findViewById(R.id.alipay_btn);
        alipayBtn.setOnClickListener(this);
        alipayImage = (ImageView) findViewById(R.id.alipay_img);
        // Alipay starts selected, matching the icons set just below.
        payType = 2;
        unionpayChose.setBackgroundResource(R.mipmap.pay_weixuan);
        alipayChose.setBackgroundResource(R.mipmap.pay_xuanzhong);
        // The Alipay icon URL comes from SharedManager, with the bundled drawable used as
        // placeholder and error image.
        GlideImageLoad.loadDefault(this, SharedManager.getInstance(this).get_alipay_img(), alipayImage, R.drawable.zhifubao, R.drawable.zhifubao);
    }

    @Override
    public void onRequestSuccess(int type, String result, String totalPage, HttpResultLoadState loadType, String tag) {
        dissprogressDialog();
        switch (type) {
            // The type values match the request types passed to ServerApi in onClick.
            case 1:
                payByAlipay(result);
                break;
            case 2:
                payByUnionPay(result);
                break;
            case 3:
                payByWeb(result);
                break;
        }
    }

    @Override
    public void onRequestFail(int type, HttpResultStatus status, HttpResultLoadState loadType, String tag) {
        dissprogressDialog();
        WKToast.show(this, tag);
    }

    /**
     * before
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    /**
     * on changing
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field disables the button and resets amount, so an empty field cannot be
        // submitted.
        if (TextUtils.isEmpty(s)) {
            btnRecharge.setBackgroundResource(R.color.list_line_color);
            amount = 0.00;
            btnRecharge.setEnabled(false);
        } else {
            // The "." check comes first, so a lone dot never reaches Double.valueOf. A lone "0"
            // parses to 0.0 and is rejected the same way.
            if (s.length() == 1 && (s.toString().equals(".") || Double.valueOf(s.toString()) == 0.00)) {
                // Clearing the text fires onTextChanged again with an empty value, which disables
                // the button and sets amount to 0.00.
                moneyInput.setText("");
            } else {
                btnRecharge.setBackgroundResource(R.drawable.btn_red);
                btnRecharge.setEnabled(true);
                amount = Double.valueOf(s.toString());
            }
        }

    }

    /**
     * alipay
     *
     * @param result json
     */
    private void payByAlipay(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // Each pay method expects status 1 and a data field; any other status shows the
            // server's msg instead.
            if (object.getInt("status") != 1) {
                WKToast.show(this, object.getString("msg"));
            } else {
                // The data string is handed to AlipayUtil as is; its outcome arrives in
                // paySuccess, payWait or payFaile.
                alipayUtil.pay(this, object.getString("data"));
            }
        } catch (Exception e) {
            dissprogressDialog();
            e.printStackTrace();
        }
    }

    /**
     * web pay
     *
     * @param result json
     */
    private void payByWeb(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (object.getInt("status") != 1) {
                WKToast.show(this, object.getString("msg"));
            } else {
                Intent intent = new Intent();
                // PayActivity opens the data URL with the title and back marker below, under
                // request code 3.
                intent.putExtra("url", object.getString("data"));
                intent.putExtra("title", "充值");
                intent.putExtra("urlBack", "aaaa");
                intent.setClass(this, PayActivity.class);
                startActivityForResult(intent, 3);
            }
        } catch (Exception e) {
            dissprogressDialog();
            WKToast.show(this, getString(R.string.pay_error));
            e.printStackTrace();
        }
    }

    /**
     * UnionPay
     *
     * @param result json
     */
    private void payByUnionPay(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (object.getInt("status") != 1) {
                WKToast.show(this, object.getString("msg"));
            } else {
                String url = object.getString("data");
                // Nothing starts when data holds the text "null", which org.json's getString
                // returns for a JSON null.
                if (url != null && !url.equals("null")) {
                    UPPayAssistEx.startPay(this, null, null, url, "00");
                }
            }
        } catch (Exception e) {
            dissprogressDialog();
            WKToast.show(this, getString(R.string.pay_error));
            e.printStackTrace();
        }
    }

    /**
     * on changed
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void paySuccess() {
        dissprogressDialog();
        WKToast.show(this, getString(R.string.pay_success));
        finish();
    }

    @Override
    public void payWait() {
        dissprogressDialog();
    }

    @Override
    public void payFaile() {
        dissprogressDialog();
        WKToast.show(this, getString(R.string.pay_error));
    }

    @Override
    public void check(boolean isWei) {

    }

    /**
     * on click
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unpay_btn:
                // Selecting a method only updates payType and swaps the two selection icons;
                // nothing is sent until the recharge button is pressed.
                payType = 1;
                alipayChose.setBackgroundResource(R.mipmap.pay_weixuan);
                unionpayChose.setBackgroundResource(R.mipmap.pay_xuanzhong);
                break;
            case R.id.alipay_btn:
                payType = 2;
                unionpayChose.setBackgroundResource(R.mipmap.pay_weixuan);
                alipayChose.setBackgroundResource(R.mipmap.pay_xuanzhong);
                break;
            case R.id.btn_chongzhi:
                // The dialog is dismissed by onRequestSuccess or onRequestFail, or right away when
                // no method is chosen.
                showLoadingProgressDialog();
                //银联
                if (payType == 1) {
                    ServerApi.unionPay(String.valueOf(amount), 2, hashCode());
                } else if (payType == 2) {
                    ServerApi.scanPay(String.valueOf(amount), 3, hashCode());
                } else {
                    dissprogressDialog();
                    WKToast.show(this, "请选择支付方式");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the UnionPay payment result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10 is handled; the pay_result extra is then read as success, fail or
        // cancel, ignoring case.
        if (requestCode == 10) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String str = bundle.getString("pay_result");

                // Success toasts and closes the screen whether or not result_data is present.
                if (str.equalsIgnoreCase("success")) {
                    if (data.hasExtra("result_data")) {
                        WKToast.show(this, getString(R.string.pay_success));
                        finish();
                    } else {
                        WKToast.show(this, getString(R.string.pay_success));
                        finish();
                    }
                } else if (str.equalsIgnoreCase("fail")) {
                    WKToast.show(this, getString(R.string.pay_error));
                } else if (str.equalsIgnoreCase("cancel")) {
                    WKToast.show(this, "");
                }
            }
        }
    }

}
