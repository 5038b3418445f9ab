/*
 * Screen for editing a shop's logo, name and description. initData takes the shop passed in the
 * intent, and initView fills the form from it. The header's right button checks the text fields
 * and sends an edit request tagged 1 less than nothing else: type 2. Tapping the logo area offers
 * album or camera; the chosen image is cropped, uploaded as request type 1 and previewed at once.
 * Server replies come back through onRequestSuccess and onRequestFail by those type numbers, and
 * picPath carries the cropped file from the crop result to the upload reply and to onDestroy
 * cleanup.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norreza.epwk_lib.AlbumGridActivity;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.HeadPopWindow;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.util.OpenCamera;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.device.MoneyUtil;
import com.norreza.weikeparttime.android.model.ShopInfo;
import com.norreza.weikeparttime.android.parse.UserInfoParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.List;

import org.json.JSONObject;

public class StoreInfoActivity extends BaseAsyncActivity implements View.OnClickListener {


    private RelativeLayout modifyLogoLayout;
    private ImageView shopLogoView;
    private EditText storeNameEdit;
    private EditText storeDescEdit;

    private SharedManager sharedManager;

    private ShopInfo shopInfo;

    private String selectPath;
    private String picPath;

    @Override
    protected int setContentView() {
        return R.layout.activity_store_info;
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        setTitleText("商铺信息");
        setR2BtnImage(R.drawable.btn_tick);

        modifyLogoLayout = (RelativeLayout) findViewById(R.id.modify_logo_layout);
        modifyLogoLayout.setOnClickListener(this);

        shopLogoView = (ImageView) findViewById(R.id.shop_logo_iv);

        storeNameEdit = (EditText) findViewById(R.id.store_name_et);
        storeNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String ed = s.toString();
                    // Only the last character is removed per pass, but changing the Editable
                    // inside afterTextChanged calls the watcher again. Pasting 45 characters
                    // therefore trims 45, 44 and so on down to 40, showing the toast each time.
                    if (ed.length() > 40) {
                        WKToast.show(StoreInfoActivity.this, "商铺名称限制4-40个字");
                        s.delete(ed.length() - 1, ed.length());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        storeDescEdit = (EditText) findViewById(R.id.store_desc_et);
        storeDescEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String ed = s.toString();
                    // Same trimming as the name field with a 500 limit. The 20 minimum is only
                    // enforced on save, in onR2BtnClick.
                    if (ed.length() > 500) {
                        WKToast.show(StoreInfoActivity.this, "商铺简介限制20-500个字");
                        s.delete(ed.length() - 1, ed.length());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Fills nothing when shopInfo is null, so it depends on initData having already read the
        // intent extra.
        fillShopInfo();
    }

    private void fillShopInfo() {
        if (shopInfo != null) {
            // The current-time query string gives every load a distinct URL, so a cache keyed on
            // the URL cannot return an older logo.
            GlideImageLoad.loadInHead(this, shopInfo.getShopLogo() + "?t=" + System.currentTimeMillis(), shopLogoView);
            storeNameEdit.setText(shopInfo.getShopName());
            // Puts the cursor after the pre-filled name instead of at its start.
            storeNameEdit.setSelection(storeNameEdit.length());
            storeDescEdit.setText(shopInfo.getShopDesc());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // picPath is still null if no image was cropped, and any exception from the delete is
            // caught so closing the screen never fails.
            OpenCamera.getInstance().delete(picPath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(int type, String data, String info, HttpResult.HttpResultLoadState loadState, String other) {
        dissprogressDialog();
        // Status and message are parsed once up front and shared by both request types.
        int status = JsonUtil.getSatus(data);
        String msg = JsonUtil.getMsg(data);
        switch (type) {
            case 1://上传图片
                // The upload reply is handled only when picPath names a cropped file. The
                // temporary file is deleted and then handleSaveResult stores the returned data.
                if (picPath.contains("crop.")) {
                    WKToast.show(this, msg);
                    OpenCamera.getInstance().delete(picPath);
                    handleSaveResult(data);
                }
                break;
            case 2://保存
                // Status 1 means the edit was accepted, and the screen closes. Any other status
                // shows the server's message and keeps the form open for changes.
                if (status == 1) {
                    WKToast.show(this, "修改成功");
                    finish();
                } else {
                    WKToast.show(this, msg);
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int type, HttpResult.HttpResultStatus s, HttpResult.HttpResultLoadState loadState, String info) {
        // Failures of either request type are handled the same way: close the progress dialog and
        // show the info text.
        dissprogressDialog();
        WKToast.show(this, info);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sharedManager = SharedManager.getInstance(this);
        // Null if the caller sent no "shop_info" extra, which leaves the form empty.
        shopInfo = getIntent().getParcelableExtra("shop_info");
    }

    private void handleSaveResult(String data) {
        try {
            // Parses the reply a second time for its data object. Any JSON error is printed and
            // swallowed, so nothing is saved in that case.
            JSONObject object = new JSONObject(data);
            int status = object.getInt("status");
            if (status == 1) {
                UserInfoParser.saveUserIcon(this, object.getJSONObject("data"));
            } else {
                WKToast.show(this, object.getString("msg"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onR2BtnClick() {
        // Checks run in order and stop at the first failure. A 3-character name such as "abc"
        // fails the length check before the content check runs.
        final String storeName = storeNameEdit.getText().toString();
        //商铺名称
        if (TextUtil.isEmpty(storeName) || storeName.length() < 4 || storeName.length() > 40) {
            WKToast.show(this, "商铺名称限制4-40个字");
            return;
        }
        // Even a name of valid length is rejected when MoneyUtil.isAllowedText refuses it.
        if (!MoneyUtil.isAllowedText(storeName)) {
            WKToast.show(this, "商铺名称违规，请修改商铺名称");
            return;
        }
        //商铺简介
        String storeDesc = storeDescEdit.getText().toString();
        if (TextUtil.isEmpty(storeDesc) || storeDesc.length() < 20 || storeDesc.length() > 500) {
            WKToast.show(this, "商铺简介限制20-500个字");
            return;
        }
        showLoadingProgressDialog();
        // Type 2 routes the reply to the save branch of onRequestSuccess.
        ServerApi.editShop(2, hashCode(), storeName, storeDesc);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_logo_layout:
                final HeadPopWindow popWindow = new HeadPopWindow();
                popWindow.initPopuWindow(v, this, new HeadPopWindow.HeadPopCallBack() {
                    @Override
                    public void album() {
                        Intent intent = new Intent(StoreInfoActivity.this, AlbumGridActivity.class);
                        intent.putExtra("size", 1);
                        // Request code 100 matches the album branch of onActivityResult, and size
                        // 1 is passed to the album screen.
                        startActivityForResult(intent, 100);
                    }

                    @Override
                    public void camera() {
                        // The photo comes back through onActivityResult under
                        // OpenCamera.TAKE_PHOTO.
                        OpenCamera.getInstance().openCamera(StoreInfoActivity.this);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case OpenCamera.TAKE_PHOTO://相机拍照
                // savePhoto can return null, and then no crop is started.
                selectPath = OpenCamera.getInstance().savePhoto(this, resultCode, data);
                if (selectPath != null) {
                    // picPath holds the path returned by cropPhoto, which the CROP_PHOTO branch
                    // reads later.
                    picPath = OpenCamera.getInstance().cropPhoto(selectPath, this, OpenCamera.HEAD);
                }
                break;
            case 100://相册选择相片
                switch (resultCode) {
                    // Only result code 1 is handled here, and only the first path in the returned
                    // "photo" list is used.
                    case 1:
                        @SuppressWarnings("unchecked")
                        List<String> paths = (List<String>) data.getSerializableExtra("photo");
                        selectPath = paths.get(0);
                        picPath = OpenCamera.getInstance().cropPhoto(paths.get(0), this, OpenCamera.HEAD);
                        break;
                }
                break;
            case OpenCamera.CROP_PHOTO://裁剪图片
                switch (resultCode) {
                    // -1 is Activity.RESULT_OK. A cancelled crop falls through, which leaves
                    // picPath unchanged and uploads nothing.
                    case -1:
                        // The one-argument cropPhoto turns picPath into the path that is uploaded,
                        // previewed and later deleted.
                        picPath = OpenCamera.getInstance().cropPhoto(picPath);
                        showLoadingProgressDialog();
                        // Type 1 sends the reply to the upload branch of onRequestSuccess.
                        ServerApi.uploadShopLogo(sharedManager.getUser_Access_Token(), picPath, 1, hashCode());
                        // Shows the cropped local file right away, without waiting for the upload
                        // reply.
                        GlideImageLoad.loadInHead(this, "file://" + picPath, shopLogoView);
                        break;
                }
                break;
        }
    }
}
