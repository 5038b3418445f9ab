/*
 * Sends user feedback from a text box with a remaining-character counter and an optional contact
 * field. The send button posts the text through ServerApi.submitReview, together with the device
 * brand, model and OS release. The reply is parsed here: its message is toasted, and a status of 1
 * closes the screen. A transport failure toasts the failure text and keeps the form.
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.service.SingleLoginHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedBackActivity extends BaseAsyncActivity implements View.OnClickListener {
    private EditText feedbackEdit, contactEdit;
    private TextView sizeText;
    /**
     * This is used only for the countdown shown in sizeText.
     */
    private int maxLength = 150;

    @Override
    protected int setContentView() {
        return R.layout.layout_feedback;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void singleLogin() {
        SingleLoginHelper.handleSingleLogin(this, "");
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.about_feedback));
        findViewById(R.id.btn_send).setOnClickListener(this);
        feedbackEdit = (EditText) findViewById(R.id.ed_back);
        contactEdit = (EditText) findViewById(R.id.contacted);
        sizeText = (TextView) findViewById(R.id.size);
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts down from 150 by the current length; for example, 40 characters show 110.
                sizeText.setText(String.valueOf(maxLength - s.length()));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                String feedBack = feedbackEdit.getText().toString();
                String contacted = contactEdit.getText().toString();
                HashMap<String, String> hashMap = new HashMap<>();
                // Empty feedback stops here with a toast and sends no request. The contact field
                // may be empty, and its text is still sent as phone.
                if (null == feedBack || feedBack.isEmpty()) {
                    WKToast.show(this, getString(R.string.about_feedback_null));
                    return;
                } else {
                    showLoadingProgressDialog();
                    hashMap.put("content", feedBack);
                    if (null != contacted) {
                        hashMap.put("phone", contacted);
                    }
                    // Brand and model are joined with no separator, and app_ver is filled from the
                    // OS build release string.
                    hashMap.put("phone_type", DeviceUtil.getDeviceBrand() + DeviceUtil.getDeviceModel());
                    hashMap.put("app_ver", DeviceUtil.getOsBuildVersionRelease());
                    // Request id 1 is passed here but is not checked in onRequestSuccess.
                    ServerApi.submitReview(hashMap, 1, hashCode());
                }
                break;
        }
    }


    @Override
    public void onRequestSuccess(int id, String requestJson, String tag, HttpResult.HttpResultLoadState loadState, String
            extra) {
        dissprogressDialog();
        handleFeedbackResult(requestJson);
    }

    @Override
    public void onRequestFail(int i, HttpResult.HttpResultStatus httpResultStatus, HttpResult.HttpResultLoadState httpResultLoadState, String s) {

        dissprogressDialog();
        WKToast.show(this, s);
    }

    private void handleFeedbackResult(String requestJson) {
        try {
            JSONObject jsonObject = new JSONObject(requestJson);
            int status = jsonObject.getInt("status");
            WKToast.show(this, jsonObject.getString("msg"));
            // Only status 1 finishes the screen. Any other status leaves the text in place so the
            // user can send again.
            switch (status) {
                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
