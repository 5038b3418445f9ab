/*
 * Shows the signed-in user's profile fields as read from SharedManager and lets the user change
 * each one through another activity started for a result. Detail fields and the area use request
 * 987 and the nickname uses 3333; after either, the screen re-reads SharedManager, so it only
 * shows changes already saved there. The avatar goes album (100) or camera, then crop, then
 * upload; the cropped image is shown at once and the cached icon is restored if the upload fails.
 * cropPhotoPath carries the crop file across onActivityResult, the upload callback and onDestroy.
 * Result 123 tells the caller the profile changed.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.permission.request.PermissionRequester;
import com.norreza.epwk_lib.AlbumGridActivity;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.HeadPopWindow;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.util.OpenCamera;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.CircularImage;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.parse.UserInfoParser;
import com.norreza.weikeparttime.android.permission.DefaultCallback;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifInfomationActivity extends BaseAsyncActivity implements View.OnClickListener {
    private View usernameImg;
    private View logoButton;
    private View phoneImg;
    private TextView usernameText;
    private TextView areaText;
    private TextView qqText;
    private TextView phoneText;
    private TextView emailText;
    private TextView nickNameText;
    private View emailImg;

    /**
     * Re-created at the start of every click. The album callback reads this field only when it
     * runs after the permission grant, so it uses whatever intent the field holds at that moment.
     */
    private Intent intent;
    private CircularImage headImage;

    private String province, city, area;
    private String residency;
    private RelativeLayout usernameButton;
    private SharedManager sharedManager;

    private String selectedPhotoPath; // 选择或拍摄的照片文件

    /**
     * Set when a crop is started, replaced by the one-argument cropPhoto result on RESULT_OK, and
     * deleted after a handled upload response and in onDestroy.
     */
    private String cropPhotoPath; // 裁剪照片后的文件

    private RelativeLayout wechatButton;

    private TextView wechatText;


    @Override protected int setContentView() {
        return R.layout.layout_modifinfomation;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        sharedManager = SharedManager.getInstance(this);
        province = sharedManager.get_province();
        city = sharedManager.get_city();
        area = sharedManager.get_area();
    }

    /**
     * Needs sharedManager, which initData sets, and calls refreshUserInfo last because that method
     * writes into the TextViews found here.
     */
    @Override protected void initView() {
        setTitleText(getString(R.string.my_modif_title));

        headImage = (CircularImage) findViewById(R.id.sm_shop_logo);
        GlideImageLoad.loadDefault(this,sharedManager.getUser_Icon(),headImage);
        usernameImg = findViewById(R.id.username_img);
        phoneImg = findViewById(R.id.phone_img);
        emailImg = findViewById(R.id.email_img);
        findViewById(R.id.btn_area_modif).setOnClickListener(this);
        logoButton = findViewById(R.id.btn_logo_modif);
        logoButton.setOnClickListener(this);
        findViewById(R.id.btn_qq_modif).setOnClickListener(this);
        findViewById(R.id.btn_phone_modif).setOnClickListener(this);
        findViewById(R.id.btn_email_modif).setOnClickListener(this);
        findViewById(R.id.btn_nick_name).setOnClickListener(this);
        areaText = (TextView) findViewById(R.id.modif_area);
        qqText = (TextView) findViewById(R.id.modif_qq);
        phoneText = (TextView) findViewById(R.id.modif_phone);
        emailText = (TextView) findViewById(R.id.modif_email);
        usernameText = (TextView) findViewById(R.id.username);
        nickNameText = (TextView) findViewById(R.id.nick_name);
        wechatButton = (RelativeLayout) findViewById(R.id.btn_wechat_modif);
        wechatButton.setOnClickListener(this);
        wechatText = (TextView) findViewById(R.id.modif_wechat);
        usernameButton = (RelativeLayout) findViewById(R.id.btn_username);
        usernameButton.setOnClickListener(this);
        refreshUserInfo();

    }

    /**
     * Fills every text field from the cached user data; it runs at start and after each 987
     * result, whatever the result code.
     */
    private void refreshUserInfo() {
        residency = sharedManager.get_residency();
        areaText.setText(residency);
        wechatText.setText(sharedManager.get_weixin());

        qqText.setText(sharedManager.get_qq());

        // When the email is not verified (0), an address ending with the epwkemail string is not
        // written at all, so the view keeps its current text. A 25-character address goes through
        // encryptEmail4Point, and an 18-character one is shown as is. When the email is verified,
        // encryptEmail is always applied.
        if (sharedManager.get_Auth_email() == 0) {
            if (!sharedManager.get_email().endsWith(getString(R.string.epwkemail))) {
                if (sharedManager.get_email().length() > 20) {
                    emailText.setText(WKStringUtil.encryptEmail4Point(sharedManager.get_email()));
                } else {
                    emailText.setText(sharedManager.get_email());
                }
            }
        } else {
            emailText.setText(WKStringUtil.encryptEmail(sharedManager.get_email()));
        }
        // A mobile auth flag of 0 shows the number unchanged; any other value passes it through
        // encryptPhoneNum.
        if (sharedManager.get_Auth_mobile() == 0) {
            phoneText.setText(sharedManager.get_phone());
        } else {
            phoneText.setText(WKStringUtil.encryptPhoneNum(sharedManager.get_phone()));
        }

        // The shop name replaces the account name only when the shop id is not "0" and the status
        // string parses to 1. getShop_status must hold an integer string, or Integer.valueOf
        // throws.
        if (!sharedManager.getShopId().equals("0") && Integer.valueOf(sharedManager.getShop_status()) == 1) {
            usernameText.setText(sharedManager.getShopname());
        } else {
            usernameText.setText(sharedManager.getUser_Account());
        }

        // Hides the edit marker when the username cannot be edited; onClick applies the same flag
        // before opening the username editor.
        if (sharedManager.getIs_username_edit() == 0) {
            usernameImg.setVisibility(View.INVISIBLE);
        }

        String nickName = sharedManager.getNick_name();
        // A name longer than 14 characters keeps its first 14 plus "...", so a 20-character name
        // is shown as 17 characters. The 3333 result branch uses the same rule.
        if (nickName.length() > 14) {
            nickName = nickName.substring(0, 14) + "...";
        }
        nickNameText.setText(nickName);

    }

    @Override public void onClick(final View view) {
        intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_logo_modif:
                // The avatar popup needs camera and both storage permissions. If they are refused,
                // onNext gets false and only a toast asks the user to enable them in settings.
                new PermissionRequester(this).request("android.permission.CAMERA",
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .subscribe(new DefaultCallback<Boolean>() {
                            @Override public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    new HeadPopWindow().initPopuWindow(view, ModifInfomationActivity.this,
                                            new HeadPopWindow.HeadPopCallBack() {
                                                @Override public void album() {
                                                    intent.setClass(ModifInfomationActivity.this,
                                                            AlbumGridActivity.class);
                                                    // Asks the album picker for a single photo; its
                                                    // result returns under request 100 with result code
                                                    // 1.
                                                    intent.putExtra("size", 1);
                                                    startActivityForResult(intent, 100);
                                                }

                                                @Override public void camera() {
                                                    // The camera's result comes back to onActivityResult
                                                    // under OpenCamera.TAKE_PHOTO.
                                                    OpenCamera.getInstance().openCamera(ModifInfomationActivity.this);

                                                }
                                            });
                                } else {
                                    WKToast.show(ModifInfomationActivity.this, "您取消了照相机权限，请前往设置");
                                }
                            }
                        });
                break;
            case R.id.btn_area_modif:
                intent = new Intent();
                intent.setClass(this, ModifAreaDetailActivity.class);
                startActivityForResult(intent, 987);
                break;
            case R.id.btn_username:
                // While username editing is disabled, the click does nothing.
                if (sharedManager.getIs_username_edit() != 0) {
                    intent = new Intent();
                    intent.setClass(this, ModifDetailActivity.class);
                    // Type codes sent to ModifDetailActivity: 7 username, 2 QQ, 6 WeChat, 1 phone,
                    // 3 email, each with the current cached value.
                    intent.putExtra("type", 7);
                    intent.putExtra("value", sharedManager.getUser_Account());
                    startActivityForResult(intent, 987);
                }
                break;
            case R.id.btn_nick_name:
                startActivityForResult(new Intent(this, ModifiedNicknameActivity.class), 3333);
                break;
            case R.id.btn_qq_modif:
                intent = new Intent();
                intent.setClass(this, ModifDetailActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("value", sharedManager.get_qq());
                startActivityForResult(intent, 987);
                break;
            case R.id.btn_wechat_modif:
                intent = new Intent();
                intent.setClass(this, ModifDetailActivity.class);
                intent.putExtra("type", 6);
                intent.putExtra("value", sharedManager.get_weixin());
                startActivityForResult(intent, 987);
                break;
            case R.id.btn_phone_modif:
                intent = new Intent();
                intent.setClass(this, ModifDetailActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("value", sharedManager.get_phone());
                startActivityForResult(intent, 987);
                break;
            case R.id.btn_email_modif:
                intent = new Intent();
                intent.setClass(this, ModifDetailActivity.class);
                intent.putExtra("type", 3);
                // An address ending with the epwkemail string is sent as "" so the editor starts
                // empty, in line with refreshUserInfo not showing such addresses.
                if (!sharedManager.get_email().endsWith(getString(R.string.epwkemail))) {
                    intent.putExtra("value", sharedManager.get_email());
                } else {
                    intent.putExtra("value", "");
                }
                startActivityForResult(intent, 987);
                break;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Any exception from deleting the crop file is ignored so teardown continues.
        try {
            OpenCamera.getInstance().delete(cropPhotoPath);
        } catch (Exception e) {}
    }

    @Override protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    public void onRequestSuccess(int code, String msg, String url, HttpResult.HttpResultLoadState httpLoadState,
        String cookie) {
        dissprogressDialog();
        switch (code) {
            case 1:
                // Request code 1 is the one given to updateShopLogo during the crop result.
                if (TextUtil.isEmpty(cropPhotoPath)) return;
                // The response is handled only for a crop file. The temporary file is deleted
                // before the new icon is stored, and once the server accepts it result 123 tells
                // the caller the profile changed.
                if (cropPhotoPath.contains("crop.")) {
                    WKToast.show(this, JsonUtil.getMsg(msg));
                    OpenCamera.getInstance().delete(cropPhotoPath);
                    handleAvatarResult(msg);
                }
                break;
            default:
                break;
        }
    }

    @Override public void onBackPressed() {
        finish();
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus httpResultStatus,
        HttpResult.HttpResultLoadState httpLoadState, String msg) {
        dissprogressDialog();
        // Undoes the local crop preview by reloading the cached icon.
        GlideImageLoad.loadDefault(this,sharedManager.getUser_Icon(),headImage);
        WKToast.show(this, msg);
    }

    /**
     * Stores the new icon only when status is 1. Otherwise the server's msg is shown and the
     * stored icon is put back, and malformed JSON is only logged.
     */
    private void handleAvatarResult(String msg) {
        try {
            JSONObject object = new JSONObject(msg);
            int status = object.getInt("status");
            if (status == 1) {
                object = object.getJSONObject("data");
                // saveUserIcon receives the response's "data" object; setResult(123) follows only
                // on this success path.
                UserInfoParser.saveUserIcon(this, object);
                setResult(123);
            } else {
                GlideImageLoad.loadDefault(this,sharedManager.getUser_Icon(),headImage);
                WKToast.show(this, object.getString("msg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TAKE_PHOTO is the camera result, CROP_PHOTO the crop result, 100 the album result, 987 the
     * detail editors and 3333 the nickname editor.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> photoList;
        switch (requestCode) {
            case OpenCamera.TAKE_PHOTO:
                // savePhoto returns null when no photo was saved, and then no crop is started.
                selectedPhotoPath =
                        OpenCamera.getInstance().savePhoto(ModifInfomationActivity.this, resultCode, data);
                if (selectedPhotoPath != null) {
                    // cropPhotoPath must be set here because the CROP_PHOTO branch reads it.
                    cropPhotoPath = OpenCamera.getInstance().cropPhoto(selectedPhotoPath, ModifInfomationActivity.this, OpenCamera.HEAD);
                }
                break;
            case OpenCamera.CROP_PHOTO:
                switch (resultCode) {
                    case RESULT_OK:
                        // The one-argument cropPhoto gives the final file path, which replaces the
                        // field before the upload and before the later delete.
                        cropPhotoPath = OpenCamera.getInstance().cropPhoto(cropPhotoPath);
                        showLoadingProgressDialog();
                        ServerApi.updateShopLogo(cropPhotoPath, 1, hashCode());
                        GlideImageLoad.loadDefault(this,"file://"+cropPhotoPath,headImage);
                        break;
                }
                break;
            case 100:
                switch (resultCode) {
                    case 1:
                        // Assumes data is non-null and holds a List<String> under "photo"; only
                        // the first entry is cropped.
                        photoList = (List<String>) data.getSerializableExtra("photo");
                        selectedPhotoPath = photoList.get(0);
                        cropPhotoPath = OpenCamera.getInstance().cropPhoto(photoList.get(0),
                                ModifInfomationActivity.this, OpenCamera.HEAD);
                        break;
                }
                break;
            case 987:
                refreshUserInfo();
                break;
            case 3333:
                // ModifiedNicknameActivity returns 100 only after the server accepts the name and
                // it is stored in SharedManager, so the new name is read from there.
                if (resultCode == 100) {
                    String nickName = sharedManager.getNick_name();
                    if (nickName.length() > 14) {
                        nickName = nickName.substring(0, 14) + "...";
                    }
                    nickNameText.setText(nickName);
                    setResult(123);
                }
                break;

        }
    }
}
