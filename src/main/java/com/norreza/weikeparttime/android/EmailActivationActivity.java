/*
 * Shows the email activation screen that follows registration. It receives the email, name and uid
 * as Intent extras and displays a masked form of the address. The user can go back to change the
 * address, resend the activation mail, call the service number or open a webmail page in the
 * browser. The resend request goes through ServerApi, and its reply or failure arrives in
 * onRequestSuccess or onRequestFail. Each of these closes the progress dialog and toasts a
 * message.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.service.SingleLoginHelper;

public class EmailActivationActivity extends BaseAsyncActivity implements View.OnClickListener {

    private TextView emailText, changeText, resendText;
    private String email;
    private String userName;
    private String uid;

    @Override
    protected void singleLogin() {
        SingleLoginHelper.handleSingleLogin(this, "");
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_email_activation;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initView formats the email, so these extras are expected to be present.
        // EmailRegisterActivity puts all three, and the uid comes from its registration reply.
        email = getIntent().getStringExtra("email");
        userName = getIntent().getStringExtra("name");
        uid = getIntent().getStringExtra("uid");
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.email_activation));
        changeText = (TextView) findViewById(R.id.email_change);
        changeText.setOnClickListener(this);
        resendText = (TextView) findViewById(R.id.email_retsend);
        resendText.setOnClickListener(this);
        findViewById(R.id.email_kf_phone).setOnClickListener(this);
        findViewById(R.id.load_email).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.nav_back)).setImageResource(R.mipmap.x);
        emailText = (TextView) findViewById(R.id.email_txt);
        // The masked address is wrapped in a red font tag and inserted into the
        // email_activation_show template, and Html.fromHtml turns the tag into colored text.
        emailText.setText(Html.fromHtml(getString(R.string.email_activation_show,
                "<font color=\"#f84e4e\">" + WKStringUtil.encryptEmail(email) + "</font>")));
    }


    @Override
    public void onRequestSuccess(int id, String requestJson, String tag, HttpResult.HttpResultLoadState loadState, String
            extra) {
        dissprogressDialog();
        JsonUtil.getSatus(requestJson);
        // The server message is toasted whatever the status, so success and rejection look alike
        // to the user.
        WKToast.show(this, JsonUtil.getMsg(requestJson));
    }

    @Override
    public void onRequestFail(int id, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadState, String msg) {
        dissprogressDialog();
        WKToast.show(this, msg);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_change:
                // Changing the address just closes this screen, which returns the user to the form
                // that launched it.
                finish();
                break;
            case R.id.email_retsend:
                showLoadingProgressDialog();
                // Resend reuses the email, name and uid stored from the extras, and request id 1
                // comes back in onRequestSuccess.
                ServerApi.bindEmail(email, userName, uid, 1, hashCode());
                break;
            case R.id.email_kf_phone:
                DeviceUtil.callphone(this, null, getString(R.string.service_phone_num));
                break;
            case R.id.load_email:
                Uri uri;
                Intent intent;
                String typeEmail = email.substring(email.indexOf("@"), email.length());
                if (typeEmail.equals("@qq.com")) {
                    uri = Uri.parse("http://mail.qq.com");
                } else if (typeEmail.equals("@163.com")) {
                    uri = Uri.parse("http://mail.163.com");
                } else if (typeEmail.equals("@126.com")) {
                    uri = Uri.parse("http://mail.126.com");
                } else if (typeEmail.equals("@263.com")) {
                    uri = Uri.parse("http://mail.263.com");
                } else if (typeEmail.equals("@sina.com") || typeEmail.equals("@sina.cn")) {
                    uri = Uri.parse("http://mail.sina.com.cn");
                } else if (typeEmail.equals("@sohu.com")) {
                    uri = Uri.parse("http://mail.sohu.com");
                } else {
                    uri = Uri.parse("http://www.baidu.com");
                }
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
