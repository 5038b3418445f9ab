/*
 * Runs the combined real-name and bank-card verification screen. initData reads a "realandbank"
 * record and the stored review status. initView binds the views, picks authType 4 (full form) or 5
 * (ID photos only), and calls updateAuthView, which shows either a blank form or a locked status
 * panel. The title-bar R3 button either reopens the form for editing or validates the input and
 * sends it through ServerApi with request code 3 or 5. onRequestSuccess routes each reply by
 * request code; codes 1 and 2 come from the other-auth buttons and open other screens. ID photos
 * come from the album or camera, chosen through photoIndex.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.AlbumGridActivity;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.model.BankInfo;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.HeadPopWindow;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.BitMapUtil;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.util.OpenCamera;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.parse.UserInfoParser;
import com.norreza.weikeparttime.android.parse.BankInfoParser;
import com.norreza.weikeparttime.android.model.RealNameAuthInfo;
import com.norreza.weikeparttime.android.model.RealNameBankInfo;
import com.norreza.weikeparttime.android.service.LogoutHelper;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证和银行卡认证
 */

public class RealNameAndBankAuthActivity extends BaseAsyncActivity implements View.OnClickListener {

    private EditText realNameEdit, idCardEdit, bankNumberEdit;
    private ImageButton idCardFrontBtn, idCardBackBtn;
    private TextView realNameGatBtn, bankGatBtn, realNameBtn, bankBtn, resultMsgText;
    /**
     * Set in onClick before the photo popup opens: 0 for the front side, 1 for the back.
     * onActivityResult reads it later to pick which path and which button to fill; any other value
     * fills neither.
     */
    private int photoIndex;

    /**
     * 1 when btn_gat_realname was tapped, 2 for btn_realname, otherwise 0; passed as the "flag"
     * extra to RealNameActivity.
     */
    private int nextFlag = 0;   //进入下一流程类别的标志
    /**
     * Processed local paths sent to the server. Submission is refused while either is null or
     * empty, and both are cleared to "" when the form reopens for a new attempt.
     */
    private String frontPhotoPath, backPhotoPath;  //实名认证前后面图片地址
    /**
     * Paths as returned by the album or camera, before prepareImagePath strips and copies them.
     */
    private String frontRawPath, backRawPath;
    /**
     * Sent as the status argument of realBankAuth. It becomes "2" whenever authInfo is shown, when
     * the form reopens, when the flag extra is 1, and when the server rejects a submission.
     */
    private String authStatusText = "0"; //认证状态
    private RealNameBankInfo authInfo;   //实名和银行卡认证图片等相关信息
    /**
     * Read from SharedManager in initData. When authInfo's status is 1, this value picks the
     * passed, reviewing or rejected display.
     */
    private int realNameReviewStatus; //实名认证里面状态码 1：审核中；2：审核不通过； 0：审核通过
    /**
     * The "flag" intent extra, 0 if absent. A value of 1 forces authStatusText to "2", and the
     * value is forwarded to reviewRealAuth.
     */
    private int authDescFlag = 0;   //提交认证的来源
    private HeadPopWindow headPopWindow;
    private LinearLayout rootLayout;
    private LinearLayout authDescLayout, otherPersonalLayout, otherCompanyLayout;    //说明， 各种认证按钮
    private LinearLayout statusLayout;
    private TextView statusAuthText, statusErrorDescText, statusErrorPhoneText;  //状态文本
    private ImageView statusImage;
    /**
     * 4 validates name, bank number and ID number and calls realBankAuth. 5 skips those checks and
     * sends only the two photos via reviewRealAuth.
     */
    private int authType;   //认证类别
    /**
     * True only after updateAuthView renders status 0. While true, the next R3 click unlocks the
     * form instead of submitting it.
     */
    private boolean nextAllowed = false;   //控制重新提交

    /**
     * Trimmed copies of the three inputs, captured on each submit attempt.
     */
    private String realName, idCard, bankNum;


    @Override
    protected void singleLogin() {
        LogoutHelper.logout(this, "");
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_realname_and_bank_auth;
    }

    @Override
    protected void initData(Bundle bundle) {

        headPopWindow = new HeadPopWindow();

        try {
            // If reading the extra throws, authInfo falls back to null and the review status line
            // is skipped, leaving it at 0, so the screen opens as a blank form.
            authInfo = getIntent().getParcelableExtra("realandbank");
            realNameReviewStatus = SharedManager.getInstance(this).get_realname_review();
        } catch (Exception e) {
            authInfo = null;
        }

        authDescFlag = getIntent().getIntExtra("flag", 0);

    }

    @Override
    protected void initView() {

        setTitleText(getString(R.string.realname_bank_auth_title));  //设置标题

        realNameEdit = (EditText) findViewById(R.id.edit_realname);     //真实姓名

        bankNumberEdit = (EditText) findViewById(R.id.edit_bank);   //银行卡账号
        // Attached before updateAuthView runs. The number (masked or not) that updateAuthView
        // later fills in therefore also passes through the grouping watcher.
        bankNumberEdit.addTextChangedListener(new BankCardTextWatcher());

        idCardEdit = (EditText) findViewById(R.id.edit_cards);  //身份证号码

        idCardFrontBtn = (ImageButton) findViewById(R.id.img_one);  //身份证正面
        idCardBackBtn = (ImageButton) findViewById(R.id.img_two);  //身份证反面

        realNameGatBtn = (TextView) findViewById(R.id.btn_gat_realname);
        bankGatBtn = (TextView) findViewById(R.id.btn_gat_bank);

        resultMsgText = (TextView) findViewById(R.id.tv_result_msg);

        realNameBtn = (TextView) findViewById(R.id.btn_realname);   //实名认证
        bankBtn = (TextView) findViewById(R.id.btn_bank);           //银行卡认证

        rootLayout = (LinearLayout) findViewById(R.id.layout);
        authDescLayout = (LinearLayout) findViewById(R.id.auth_desc_lin);   //认证说明
        otherPersonalLayout = (LinearLayout) findViewById(R.id.other_personal_auth);
        otherCompanyLayout = (LinearLayout) findViewById(R.id.other_company_auth);

        statusLayout = (LinearLayout) findViewById(R.id.status_lin);  //状态

        statusAuthText = (TextView) findViewById(R.id.status_auth);

        statusImage = (ImageView) findViewById(R.id.status_img);
        statusErrorDescText = (TextView) findViewById(R.id.status_error_desc);
        statusErrorPhoneText = (TextView) findViewById(R.id.status_error_phone);
        statusErrorPhoneText.setOnClickListener(this);

        realNameGatBtn.setOnClickListener(this);
        bankGatBtn.setOnClickListener(this);
        realNameBtn.setOnClickListener(this);
        bankBtn.setOnClickListener(this);
        idCardFrontBtn.setOnClickListener(this);
        idCardBackBtn.setOnClickListener(this);

        // authType depends only on whether a record exists and on the stored review status, not on
        // the record's own auth status. For example, a record with review status 1 or 2 gives 5;
        // no record, or review status 0, gives 4.
        if (authInfo != null && realNameReviewStatus != 0) {
            authType = 5;
        } else {
            authType = 4;
        }

        updateAuthView();

    }


    //获得是否是实名和组合后状态，  置位每个状态的图片和说明
    public void updateAuthView() {

        if (authInfo != null) {
            authStatusText = "2";
            rootLayout.setBackgroundResource(R.color.uc_bg);
            authDescLayout.setVisibility(View.GONE);
            otherPersonalLayout.setVisibility(View.GONE);
            otherCompanyLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);

            realNameEdit.setEnabled(false);
            bankNumberEdit.setEnabled(false);
            idCardEdit.setEnabled(false);

            idCardFrontBtn.setEnabled(false);
            idCardBackBtn.setEnabled(false);
            // Reset here so that only the status 0 branch below can re-enable reopening.
            nextAllowed = false;


            // A status other than 0, 1 or 2 matches no case, so the inputs stay locked and nothing
            // is filled in.
            switch (authInfo.getAuthStatus()) {
                case 0:
                    //重新认证
                    GlideImageLoad.loadDefault(this, authInfo.getFrontImage(), idCardFrontBtn);
                    GlideImageLoad.loadDefault(this, authInfo.getBackImage(), idCardBackBtn);

                    realNameEdit.setText(authInfo.getRealName());
                    bankNumberEdit.setText(authInfo.getBankNum());
                    idCardEdit.setText(authInfo.getIdCard());

                    ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    statusLayout.setLayoutParams(lp);
                    statusImage.setImageResource(R.mipmap.status_error);
                    statusAuthText.setText(getString(R.string.status_error));
                    statusErrorDescText.setVisibility(View.VISIBLE);
                    statusErrorPhoneText.setVisibility(View.VISIBLE);
                    // Together with nextAllowed, this lets the next R3 click reopen the form with
                    // these prefilled values.
                    setR3BtnText(getString(R.string.reacc));
                    nextAllowed = true;

                    break;
                case 1:
                    // Status 1 shows masked values from WKStringUtil rather than the raw name,
                    // bank number and ID.
                    realNameEdit.setText(WKStringUtil.encryptReanName(authInfo.getRealName()));
                    bankNumberEdit.setText(WKStringUtil.encryptBankNum(authInfo.getBankNum()));
                    idCardEdit.setText(WKStringUtil.encryptIdCARD(authInfo.getIdCard()));

                    if (realNameReviewStatus == 0) {
                        //审核通过
                        GlideImageLoad.loadDefault(this, authInfo.getFrontImage(), idCardFrontBtn);
                        GlideImageLoad.loadDefault(this, authInfo.getBackImage(), idCardBackBtn);
                        setR3BtnText("");
                        // The passed state gives the status panel a fixed height of 114dp,
                        // converted to pixels.
                        ViewGroup.LayoutParams ok_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 114));
                        statusLayout.setLayoutParams(ok_lp);
                        statusImage.setImageResource(R.mipmap.status_ok);
                        statusAuthText.setText(getString(R.string.status_ok));
                        statusErrorDescText.setVisibility(View.GONE);
                        statusErrorPhoneText.setVisibility(View.GONE);
                    } else if (realNameReviewStatus == 1) {
                        //审核中
                        GlideImageLoad.loadDefault(this, authInfo.getFrontImage(), idCardFrontBtn);
                        GlideImageLoad.loadDefault(this, authInfo.getBackImage(), idCardBackBtn);

                        setR3BtnText("");
                        ViewGroup.LayoutParams reviewing_llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        statusLayout.setLayoutParams(reviewing_llp);
                        statusImage.setImageResource(R.mipmap.status_reviewing);
                        statusAuthText.setText(getString(R.string.status_reviewing));
                        resultMsgText.setVisibility(View.VISIBLE);
                        resultMsgText.setText(getString(R.string.status_reviewing_msg));

                    } else {
                        //审核未通过
                        idCardFrontBtn.setEnabled(true);
                        idCardBackBtn.setEnabled(true);
                        setR3BtnText("提交复核");
                        resultMsgText.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams review_llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        statusLayout.setLayoutParams(review_llp);
                        resultMsgText.setText(getString(R.string.status_review_msg));
                        statusImage.setImageResource(R.mipmap.status_review);
                        statusAuthText.setText(getString(R.string.status_review));

                    }

                    break;
                case 2:
                    //审核中
                    GlideImageLoad.loadDefault(this, authInfo.getFrontImage(), idCardFrontBtn);
                    GlideImageLoad.loadDefault(this, authInfo.getBackImage(), idCardBackBtn);

                    realNameEdit.setText(authInfo.getRealName());
                    bankNumberEdit.setText(authInfo.getBankNum());
                    idCardEdit.setText(authInfo.getIdCard());

                    setR3BtnText("");
                    // The under-review panel uses a fixed 132dp height.
                    LinearLayout.LayoutParams review_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 132));
                    statusLayout.setLayoutParams(review_lp);
                    statusImage.setImageResource(R.mipmap.status_ing);
                    statusAuthText.setText(getString(R.string.statusing));
                    statusErrorDescText.setVisibility(View.VISIBLE);
                    statusErrorPhoneText.setVisibility(View.VISIBLE);
                    break;
            }

        } else {
            setR3BtnText(getString(R.string.submit));
            realNameEdit.requestFocus();
        }

    }


    @Override
    protected void onR3BtnClick() {

        // nextAllowed is cleared at the end of this branch, so a second click falls through to
        // submission instead of re-entering here.
        if (authInfo != null && authInfo.getAuthStatus() == 0 && nextAllowed) {
            // Old photos are dropped so the checks below demand newly chosen images; the buttons
            // revert to placeholder drawables.
            frontPhotoPath = "";
            backPhotoPath = "";
            idCardFrontBtn.setImageResource(R.mipmap.id_cardz);
            idCardBackBtn.setImageResource(R.mipmap.id_cardf);
            rootLayout.setBackgroundResource(R.color.white);
            authDescLayout.setVisibility(View.VISIBLE);
            otherPersonalLayout.setVisibility(View.VISIBLE);
            otherCompanyLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);

            realNameEdit.setEnabled(true);
            bankNumberEdit.setEnabled(true);
            idCardEdit.setEnabled(true);

            idCardFrontBtn.setEnabled(true);
            idCardBackBtn.setEnabled(true);

            realNameEdit.requestFocus();
            // Moves the cursor to the end of the prefilled name.
            Editable realNa = realNameEdit.getText();  //光标移到末尾
            realNameEdit.setSelection(realNa.toString().length());

            setR3BtnText(getString(R.string.submit));
            nextAllowed = false;

            authStatusText = "2";
        } else {
            realName = realNameEdit.getText().toString().trim();
            idCard = idCardEdit.getText().toString().trim();
            bankNum = bankNumberEdit.getText().toString().trim();

            // Text fields are only checked for a full submission; a photo-only review skips them.
            if (authType == 4) {

                //验证输入框真实姓名
                if ((realName.length() < 2) || (realName.length() > 10)) {
                    WKToast.show(this, getString(R.string.realname_lenth));
                    return;
                }
                //验证输入框银行卡账号
                if(bankNum == null || bankNum.isEmpty()){
                    WKToast.show(this, getString(R.string.bank_num_null));
                    return;
                }
                // Spaces inserted by the watcher are removed before counting. For example, "6222
                // 0000 0000 0000" is 19 characters but 16 digits, which is inside 12–25.
                if (bankNum.replace(" ", "").length() < 12 || bankNum.replace(" ", "").length() > 25) {
                    WKToast.show(this, getString(R.string.bank_num_lenth));
                    return;
                }


                //验证输入框身份证号码
                if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
                    WKToast.show(this, getString(R.string.idcard_lenth));
                    return;
                }
            }

            //验证实名身份证正面
            if (frontPhotoPath == null || frontPhotoPath.isEmpty()) {
                WKToast.show(this, getString(R.string.photo_z_person));
                return;
            }
            //验证实名身份证反面
            if (backPhotoPath == null || backPhotoPath.isEmpty()) {
                WKToast.show(this, getString(R.string.photo_f_person));
                return;
            }

            if (authDescFlag == 1) {
                authStatusText = "2";   //实名和银行卡认证状态
            }

            // The dialog is dismissed in onRequestSuccess or onRequestFail.
            showLoadingProgressDialog();

            // Request code 3 is answered in handleAuthInfoResponse and code 5 in
            // handleReviewResponse. Like every ServerApi call here, the activity's hashCode is
            // passed last.
            if (authType == 4) {
                ServerApi.realBankAuth(this.realName, this.bankNum, this.idCard, this.frontPhotoPath, this.backPhotoPath, this.authStatusText, 3, hashCode());
            } else {
                ServerApi.reviewRealAuth(this.frontPhotoPath, this.backPhotoPath, this.authDescFlag, 5, hashCode());

            }

        }


    }


    /***************************************************** 网络请求返回 *******************************************************/

    @Override
    public void onRequestSuccess(int requestCode, String response, String info, HttpResult.HttpResultLoadState state, String status) {
        // Dismisses the dialog before dispatching on the request code. Codes other than 1, 2, 3
        // and 5 are ignored.
        dissprogressDialog();
        switch (requestCode) {
            case 1:
                //银行卡认证信息
                handleBankResponse(response);
                break;
            case 2:
                //实名认证信息
                handleRealNameResponse(response);
                break;
            case 3:
                handleAuthInfoResponse(response);
                break;

            case 5:
                handleReviewResponse(response);
                break;

        }
    }

    /**
     * The server's msg is shown whatever the status. On status 1, the stored review status becomes
     * 1 and the panel switches to the reviewing state in place. Otherwise authStatusText returns
     * to "2". Parse errors are only printed.
     */
    private void handleReviewResponse(String response) {
        try{
            JSONObject obj = new JSONObject(response);

            int status = obj.getInt("status");
            WKToast.show(this, obj.getString("msg"));
            if(status == 1){
                setR3BtnText("");

                SharedManager.getInstance(this).set_realname_review(1);

                ViewGroup.LayoutParams reviewing_llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                statusLayout.setLayoutParams(reviewing_llp);

                statusImage.setImageResource(R.mipmap.status_reviewing);
                statusAuthText.setText(getString(R.string.status_reviewing));
                resultMsgText.setVisibility(View.VISIBLE);
                resultMsgText.setText(getString(R.string.status_reviewing_msg));
            } else {

                authStatusText = "2";   //实名和银行卡认证状态
            }


        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus errCode, HttpResult.HttpResultLoadState requestType, String msg) {
        // Used for every request code: the dialog is closed and the failure message toasted.
        dissprogressDialog();
        WKToast.show(this, msg);

    }


    /**
     * The msg toast shows before the status check. On success, the returned data replaces authInfo
     * and marks a new auth in SharedManager. A status of 1 also stores the auth flags, name and
     * bank number. updateAuthView then redraws the locked status view, and onR3BtnClick's
     * behaviour follows the new status.
     */
    private void handleAuthInfoResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);

            int status = obj.getInt("status");
            WKToast.show(this, obj.getString("msg"));
            if (status == 1) {

                authInfo = UserInfoParser.parseBankAuth(obj.getJSONObject("data"));

                SharedManager.getInstance(this).set_Is_new_auth(1);

                if (authInfo.getAuthStatus() == 1) {
                    SharedManager.getInstance(this).set_Auth_realname_bank(1);
                    SharedManager.getInstance(this).set_Auth_realname(1);
                    SharedManager.getInstance(this).set_Realname(authInfo.getRealName());
                    SharedManager.getInstance(this).set_Auth_bank(1);
                    SharedManager.getInstance(this).set_Bank(authInfo.getBankNum());
                }

                updateAuthView();

            } else {

                authStatusText = "2";   //实名和银行卡认证状态
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * On success, the data is parsed in its own try, so a parse failure becomes null instead of
     * aborting. A null record or empty name clears the stored name and auth flag; otherwise the
     * record is passed as "real". nextFlag is always forwarded, and this screen finishes after
     * RealNameActivity starts. On failure, the msg is toasted.
     */
    private void handleRealNameResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int status = obj.getInt("status");

            if (status == 1) {
                RealNameAuthInfo realAuth = null;
                try {
                    realAuth = UserInfoParser.parseRealnameAuth(obj.getJSONObject("data"));
                } catch (Exception e) {
                    realAuth = null;
                }

                Intent intent = new Intent();
                intent.setClass(this, RealNameActivity.class);
                if (realAuth == null || realAuth.getRealname() == null || realAuth.getRealname().isEmpty()) {
                    SharedManager.getInstance(RealNameAndBankAuthActivity.this).set_Realname("");
                    SharedManager.getInstance(RealNameAndBankAuthActivity.this).set_Auth_realname(0);
                } else {
                    intent.putExtra("real", realAuth);
                }

                intent.putExtra("flag", nextFlag);   //下一跳流程
                startActivity(intent);
                finish();

            } else {
                WKToast.show(this, obj.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * On success, the parsed bank info goes to BankAuthenticationActivity as "bankinfo" and this
     * screen finishes; otherwise the server msg is shown.
     */
    private void handleBankResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int status = obj.getInt("status");
            if (status == 1) {
                BankInfo bankinfo = BankInfoParser.parseBankInfo(obj.getJSONObject("data"));

                Intent intent = new Intent();
                intent.setClass(this, BankAuthenticationActivity.class);
                intent.putExtra("bankinfo", bankinfo);
                startActivity(intent);

                finish();

            } else {
                WKToast.show(this, obj.getString("msg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //开始网络请求最新的银行卡账号
    private void requestBankInfo() {
        // Request code 1 routes the reply to handleBankResponse.
        showLoadingProgressDialog();
        ServerApi.authBankInfo(1, hashCode());
    }


    //开始网络请求最新的实名认证
    private void requestRealNameInfo() {
        // Request code 2 routes the reply to handleRealNameResponse; nextFlag must be set before
        // this call.
        showLoadingProgressDialog();
        ServerApi.realAuthInfo(2, hashCode());
    }


    @Override
    public void onClick(View v) {

        // Photo buttons close the keyboard and record the side before opening the popup anchored
        // at the tapped button. The two real-name buttons differ only in the nextFlag they set,
        // and the two bank buttons issue the same request.
        switch (v.getId()) {

            case R.id.img_one:  //添加身份证正面照片
                DeviceUtil.closeKeyBoard(this);
                photoIndex = 0;
                showPhotoPopup(v);

                break;

            case R.id.img_two:  //添加身份证反面照片
                DeviceUtil.closeKeyBoard(this);
                photoIndex = 1;
                showPhotoPopup(v);

                break;


            case R.id.btn_gat_realname:  //网络请求实名认证，才能展示
                nextFlag = 1;
                requestRealNameInfo();
                break;

            case R.id.btn_gat_bank:  //网络请求银行卡认证
                requestBankInfo();
                break;

            case R.id.btn_realname:  //网络请求实名认证，才能展示
                nextFlag = 2;
                requestRealNameInfo();
                break;

            case R.id.btn_bank:  //网络请求银行卡认证，才能展示
                requestBankInfo();
                break;

            case R.id.status_error_phone:
                // Dials the service number held in the string resources.
                DeviceUtil.callphone(this, null, getString(R.string.service_phone_num));
                break;

            default:
                break;
        }
    }

    private void showPhotoPopup(View v) {

        // The album choice asks AlbumGridActivity for one image under request code 1000. The
        // camera choice hands off to OpenCamera, whose result returns as OpenCamera.TAKE_PHOTO.
        headPopWindow.initPopuWindow(v, this, new HeadPopWindow.HeadPopCallBack() {
            @Override
            public void album() {
                Intent intent = new Intent();
                intent.setClass(RealNameAndBankAuthActivity.this, AlbumGridActivity.class);
                intent.putExtra("size", 1);
                startActivityForResult(intent, 1000);

            }

            @Override
            public void camera() {
                OpenCamera.getInstance().openCamera(RealNameAndBankAuthActivity.this);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are matched to the side recorded in photoIndex at tap time. The album reports
        // success with resultCode 1, while the camera and crop use RESULT_OK.
        switch (requestCode) {
            case 1000:
                if (resultCode == 1) {     //1代表图片从相册获取
                    // Only the first entry is used, matching the size of 1 requested from the
                    // album.
                    List<String> photoList = (List<String>) data.getSerializableExtra("photo");
                    if (photoList != null && photoList.size() > 0) {
                        switch (photoIndex) {
                            case 0:
                                frontRawPath = photoList.get(0);
                                // prepareImagePath may return null for a missing file. That side
                                // then fails the photo check on submit.
                                frontPhotoPath = prepareImagePath(frontRawPath);
                                GlideImageLoad.loadDefault(RealNameAndBankAuthActivity.this, frontPhotoPath, idCardFrontBtn);
                                break;
                            case 1:
                                backRawPath = photoList.get(0);
                                backPhotoPath = prepareImagePath(backRawPath);
                                GlideImageLoad.loadDefault(RealNameAndBankAuthActivity.this, backPhotoPath, idCardBackBtn);
                                break;
                        }

                    }

                }
                break;
            case OpenCamera.TAKE_PHOTO:
                if (resultCode == RESULT_OK) {

                    switch (photoIndex) {

                        case 0:
                            frontRawPath = OpenCamera.getInstance().savePhoto(this, resultCode, data);
                            frontPhotoPath = prepareImagePath(frontRawPath);
                            GlideImageLoad.loadDefault(RealNameAndBankAuthActivity.this, frontPhotoPath, idCardFrontBtn);
                            break;
                        case 1:
                            backRawPath = OpenCamera.getInstance().savePhoto(this, resultCode, data);
                            backPhotoPath = prepareImagePath(backRawPath);
                            GlideImageLoad.loadDefault(RealNameAndBankAuthActivity.this, backPhotoPath, idCardBackBtn);
                            break;
                    }

                }
                break;

            case OpenCamera.CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    switch (photoIndex) {
                        case 0:
                            frontPhotoPath = OpenCamera.getInstance().cropPhoto(frontPhotoPath);
                            GlideImageLoad.loadDefault(this, "file://" + frontPhotoPath, idCardFrontBtn);
                            break;
                        case 1:
                            backPhotoPath = OpenCamera.getInstance().cropPhoto(backPhotoPath);
                            GlideImageLoad.loadDefault(this, "file://" + backPhotoPath, idCardBackBtn);
                            break;
                    }

                }
                break;
        }

    }

    private String prepareImagePath(String photoPath) {
        String destPath = null;
        if (TextUtil.isEmpty(photoPath)) {
            return destPath;
        }
        destPath = photoPath.replace("file://", "");
        File imageFile = new File(destPath);
        if (!imageFile.exists()) {
            return null;
        }
        //压缩图片
        BitMapUtil.getBitmapCompressFromFile(destPath);
        BitmapFactory.decodeFile(destPath);
        //将图片复制到拍照文件夹内
        if (!imageFile.getParent().equals(OpenCamera.getInstance().fileFolder.getAbsolutePath())) {
            int result = OpenCamera.getInstance().copySdcardFile(destPath, OpenCamera.getInstance().copyPathFor(imageFile));
            if (result == 0) {
                destPath = OpenCamera.getInstance().copyPathFor(imageFile);
            }
        }
        return destPath;
    }


    /**
     * Regroups the bank number into blocks of four separated by spaces, keeping the cursor after
     * the typed digit. beforeTextChanged records the old length and space count, onTextChanged
     * snapshots the new text and decides whether to format, and afterTextChanged rewrites the
     * field.
     */
    class BankCardTextWatcher implements TextWatcher {

        private char[] charBuffer;
        int lastLength = 0;
        int currentLength = 0;
        boolean isFormatting = false;
        int cursorPos = 0;
        private StringBuffer textBuffer = new StringBuffer();
        int spaceCount = 0; //原字符串中空格的个数

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Also clears the buffer and counts the old spaces, which afterTextChanged compares to
            // decide how far to move the cursor.
            lastLength = s.length();

            if (textBuffer.length() > 0) {
                textBuffer.delete(0, textBuffer.length());
            }

            spaceCount = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    spaceCount++;
                }
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentLength = s.length();
            textBuffer.append(s.toString());
            // Formatting runs only when the length changed and exceeds 3. The setText inside
            // afterTextChanged re-enters this method while isFormatting is still true, so the else
            // branch clears it and the nested pass does nothing, which stops endless recursion.
            if (currentLength != lastLength && currentLength > 3 && !isFormatting) {
                isFormatting = true;
            } else {
                isFormatting = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isFormatting) {
                cursorPos = bankNumberEdit.getSelectionEnd();//用户输入后光标默认在字符串尾部
                int addSpace = 0;
                int index = 0;
                // Every space is removed first. The index does not advance after a deletion, so
                // consecutive spaces are all caught.
                while (index < textBuffer.length()) {
                    if (textBuffer.charAt(index) == ' ') {
                        textBuffer.deleteCharAt(index);
                        continue;
                    }
                    index++;
                }

                // Indices 4, 9, 14, 19 and 24 account for spaces already inserted, giving blocks
                // of four. For example, "1234567890" becomes "1234 5678 90". The loop bound is the
                // current length, so no trailing space is added: "12345678" becomes "1234 5678".
                // Digits past the sixth block stay unsplit.
                for (int i = 0; i < textBuffer.length(); i++) {
                    if (i == 4 || i == 9 || i == 14 || i == 19 || i == 24) {
                        textBuffer.insert(i, ' ');
                        addSpace++;
                    }
                }

                // Moves the cursor past newly added spaces. For example, typing a fifth digit into
                // "1234" gives 1 added versus 0 old spaces, so the cursor goes from 5 to 6, after
                // the "5". Deletions leave it unchanged.
                if (addSpace > spaceCount) {
                    cursorPos = addSpace - spaceCount + cursorPos;
                }

                charBuffer = new char[textBuffer.length()];
                textBuffer.getChars(0, textBuffer.length(), charBuffer, 0);

                String str = textBuffer.toString();
                // Keeps the cursor within 0 and the new length.
                if (cursorPos > str.length()) {
                    cursorPos = str.length();
                } else if (cursorPos < 0) {
                    cursorPos = 0;
                }
                bankNumberEdit.setText(str);
                Editable e = bankNumberEdit.getText();

                try {
                    // If placing the cursor throws, it retries one position earlier.
                    Selection.setSelection(e, cursorPos);
                } catch (Exception e2) {
                    Selection.setSelection(e, cursorPos - 1);
                }

                isFormatting = false;
            }
        }
    }

}
