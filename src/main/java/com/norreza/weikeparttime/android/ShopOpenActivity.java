/*
 * Collects and submits an application to open a shop, with either a personal identity (real name,
 * ID number, front and back ID photos) or a company identity (company name, legal person,
 * registration number, license photo), plus area, shop type, shop name and description. initData
 * loads the option arrays and an optional ShopInfo2 record, and initView then prefills and locks
 * fields from that record. The photo slot chosen in onClick is kept in photoIndex until
 * onActivityResult stores, crops and shows the picture. The tick button validates the form and
 * calls ServerApi.openShop, and handleSubmitResponse handles the reply.
 */
package com.norreza.weikeparttime.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.AlbumGridActivity;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.HeadPopWindow;
import com.norreza.epwk_lib.popup.PublicPopWindows;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.util.OpenCamera;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.ShopInfo2;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopOpenActivity extends BaseAsyncActivity implements View.OnClickListener {

    private View statusLayout;//状态栏
    private View areaButton;//所在地区点击
    private ImageView statusImage;//状态图片
    private TextView statusText;//状态文本
    private View personalLayout;//个人布局
    private View companyLayout;//公司布局
    private View picLayout;//照片布局
    private View statusLine;
    private View typeArrow;
    private View areaArrow;
    private ImageButton idFrontButton;//身份证照片
    private ImageButton idBackButton;//身份证背面
    private ImageButton licenseButton;//营业执照
    private View shopTypeButton;//认证类型点击
    private HeadPopWindow headPopWindow;
    /**
     * The three *Source fields hold the uncropped path from the camera or album. The matching
     * *Photo fields hold the path returned by OpenCamera.cropPhoto, which is what gets submitted
     * and shown.
     */
    private String idFrontSource;//身份证正面照片保存路径
    private String idBackSource;//身份证背面照片保存路径
    private String licenseSource;//营业执照照片保存路径
    /**
     * Must be non-null and non-empty before a personal submission. It is also one of the paths
     * passed to OpenCamera.delete in onDestroy.
     */
    private String idFrontPhoto;
    private String idBackPhoto;
    /**
     * 0 is the ID front, 1 the ID back and 2 the license. It is set in onClick before the picker
     * opens and read later in onActivityResult. The slot must not change while a capture, album
     * pick or crop is pending, or the result lands in the wrong slot.
     */
    private int photoIndex;//选中的是哪个position
    private String[] areaNames;//所在地区
    private String selectedArea;//选中的地区
    private TextView areaText;//所在的地区文本
    /**
     * Sent as the "zone" parameter. It stays "1" unless an area is picked, and then it becomes
     * that item's list position as text; for example, picking the third area gives "2".
     */
    private String zoneId = String.valueOf(1);//请求参数地区
    private String[] shopTypeNames;//认证类型
    private String selectedShopType;//选中的认证类型
    /**
     * 0 and 1 take the personal path in onR2BtnClick, and 2 or more takes the company path. It
     * defaults to 0, so a user who never picks a type is validated as personal.
     */
    private int shopTypeIndex;//选中的认证类型索引
    private TextView shopTypeText;//认证类型文本
    private ShopInfo2 shopInfo;
    private PublicPopWindows popWindow;
    private EditText realNameEdit;//真实姓名
    private EditText idCardEdit;//身份证卡号
    private EditText companyNameEdit;//公司名称
    private EditText companyCardEdit;//工商注册号
    private EditText companyLeaderEdit;//法人姓名
    private EditText shopNameEdit;//店铺名称
    private EditText shopInfoEdit;//店铺简介
    private String companyCardNo;
    private String companyLeaderName;
    private String realName;
    private String idCardNo;
    private String companyName;
    private String shopName;//店铺名称
    private String shopDesc;//店铺简介
    /**
     * Set to 1 after a camera capture and to 0 after an album pick.
     */
    private int fromCamera = 0;
    /**
     * Required and non-empty for a company submission, and deleted in onDestroy like the ID
     * photos.
     */
    private String licensePhoto;

    /**
     * Gives the base activity the layout to inflate.
     */
    @Override
    protected int setContentView() {
        return R.layout.layout_shopopen;
    }

    /**
     * showExistingInfo, which runs from initView, indexes areaNames and shopTypeNames and reads
     * shopInfo. These must therefore be loaded first. A null shopInfo means a fresh application,
     * and a non-null one means an existing record that is shown or resubmitted.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        headPopWindow = new HeadPopWindow();
        areaNames = getResources().getStringArray(R.array.real_area);
        shopTypeNames = getResources().getStringArray(R.array.shop_type);
        shopInfo = this.getIntent().getParcelableExtra("shop");

    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    /**
     * Every view field must be looked up before bindClickListeners and showExistingInfo, because
     * both dereference these fields without null checks.
     */
    @Override
    protected void initView() {
        setTitleText(this.getString(R.string.open_shop));
        setR2BtnImage(R.drawable.btn_tick);
        statusLayout = findViewById(R.id.lin_status);
        typeArrow = findViewById(R.id.img_type);
        areaArrow = findViewById(R.id.img_area);
        statusLine = findViewById(R.id.line_status);
        personalLayout = findViewById(R.id.lin_geren);
        companyLayout = findViewById(R.id.lin_qiye);
        picLayout = findViewById(R.id.lin_pic);
        statusImage = (ImageView) findViewById(R.id.status_img);
        statusText = (TextView) findViewById(R.id.status_tx);
        idFrontButton = (ImageButton) findViewById(R.id.img_one);
        idBackButton = (ImageButton) findViewById(R.id.img_two);
        licenseButton = (ImageButton) findViewById(R.id.img_three);
        areaButton = findViewById(R.id.btn_diqu);
        shopTypeButton = findViewById(R.id.btn_shop_type);
        areaText = (TextView) findViewById(R.id.diqu);
        shopTypeText = (TextView) findViewById(R.id.shop_type);
        realNameEdit = (EditText) findViewById(R.id.realname);
        idCardEdit = (EditText) findViewById(R.id.idcard_edit);
        shopNameEdit = (EditText) findViewById(R.id.shop_name_edit);
        shopInfoEdit = (EditText) findViewById(R.id.shop_info_edit);
        companyNameEdit = (EditText) findViewById(R.id.company_name);
        companyLeaderEdit = (EditText) findViewById(R.id.company_leader);
        companyCardEdit = (EditText) findViewById(R.id.company_card);
        // Gives the personal name field focus by default. The type listener later moves focus to
        // whichever form is shown.
        realNameEdit.requestFocus();

        bindClickListeners();
        showExistingInfo();
    }

    /**
     * Routes the row containers, the three photo buttons and the two selector rows to onClick. The
     * edit texts themselves get no listener here.
     */
    private void bindClickListeners() {
        findViewById(R.id.btn_realname).setOnClickListener(this);
        findViewById(R.id.btn_idcard).setOnClickListener(this);
        findViewById(R.id.btn_company_name).setOnClickListener(this);
        findViewById(R.id.btn_company_leader).setOnClickListener(this);
        findViewById(R.id.btn_company_card).setOnClickListener(this);
        findViewById(R.id.shop_open_name).setOnClickListener(this);
        idFrontButton.setOnClickListener(this);
        idBackButton.setOnClickListener(this);
        licenseButton.setOnClickListener(this);
        areaButton.setOnClickListener(this);
        shopTypeButton.setOnClickListener(this);
    }

    /**
     * A tap on a text row focuses the matching edit, puts the caret at the end of its text and
     * opens the soft keyboard. Whether a row responds depends on shopInfo, so fields locked by
     * showExistingInfo cannot be reopened this way. Photo and selector taps close the keyboard
     * first so the popup is not hidden behind it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_realname:
                // The personal rows respond only when there is no existing record at all, because
                // any record prefills them with masked values.
                if (shopInfo == null) {
                    realNameEdit.requestFocus();
                    realNameEdit.setSelection(realNameEdit.getText().length());
                    InputMethodManager imm = (InputMethodManager) realNameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(realNameEdit, 0);
                }
                break;
            case R.id.btn_idcard:
                if (shopInfo == null) {
                    idCardEdit.requestFocus();
                    idCardEdit.setSelection(idCardEdit.getText().length());
                    InputMethodManager imm = (InputMethodManager) idCardEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(idCardEdit, 0);
                }
                break;
            case R.id.btn_company_name:
                // The company rows respond with no record, or with a personal record whose status
                // is not 0. For example, a personal record with status 1 can still fill in company
                // details, while any company record keeps these rows closed.
                if (shopInfo == null || shopInfo.getIdentity().equals("personal")) {
                    if (!(shopInfo != null && shopInfo.getStatus() == 0)) {
                        companyNameEdit.requestFocus();
                        companyNameEdit.setSelection(companyNameEdit.getText().length());
                        InputMethodManager imm2 = (InputMethodManager) companyNameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.showSoftInput(companyNameEdit, 0);
                    }
                }
                break;
            case R.id.btn_company_card:
                if (shopInfo == null || shopInfo.getIdentity().equals("personal")) {
                    if (!(shopInfo != null && shopInfo.getStatus() == 0)) {
                        companyCardEdit.requestFocus();
                        companyCardEdit.setSelection(companyCardEdit.getText().length());
                        InputMethodManager imm2 = (InputMethodManager) companyCardEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.showSoftInput(companyCardEdit, 0);
                    }
                }
                break;
            case R.id.btn_company_leader:
                if (shopInfo == null || shopInfo.getIdentity().equals("personal")) {
                    if (!(shopInfo != null && shopInfo.getStatus() == 0)) {
                        companyLeaderEdit.requestFocus();
                        companyLeaderEdit.setSelection(companyLeaderEdit.getText().length());
                        InputMethodManager imm2 = (InputMethodManager) companyLeaderEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.showSoftInput(companyLeaderEdit, 0);
                    }
                }
                break;
            case R.id.shop_open_name:
                // The shop name stays editable for any record except one with status 0.
                if (!(shopInfo != null && shopInfo.getStatus() == 0)) {
                    shopNameEdit.requestFocus();
                    shopNameEdit.setSelection(shopNameEdit.getText().length());
                    InputMethodManager imm2 = (InputMethodManager) shopNameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm2.showSoftInput(shopNameEdit, 0);
                }
                break;
            case R.id.img_one:
                DeviceUtil.closeKeyBoard(ShopOpenActivity.this);
                // photoIndex is recorded before the picker opens because the later activity
                // results carry no slot information of their own.
                photoIndex = 0;
                openPhotoPicker(v);
                break;
            case R.id.img_two:
                DeviceUtil.closeKeyBoard(ShopOpenActivity.this);
                photoIndex = 1;
                openPhotoPicker(v);
                break;
            case R.id.img_three:
                DeviceUtil.closeKeyBoard(ShopOpenActivity.this);
                photoIndex = 2;
                openPhotoPicker(v);
                break;
            case R.id.btn_diqu:
                DeviceUtil.closeKeyBoard(ShopOpenActivity.this);
                // A new popup is created on each tap and stored in popWindow. The item listeners
                // dismiss whatever popWindow holds, which is the most recently opened one.
                popWindow = new PublicPopWindows();
                popWindow.initPopuWindow(v, this, areaNames, new AreaClickListener());
                break;
            case R.id.btn_shop_type:
                DeviceUtil.closeKeyBoard(ShopOpenActivity.this);
                popWindow = new PublicPopWindows();
                popWindow.initPopuWindow(v, this, shopTypeNames, new ShopTypeClickListener());
                break;
        }
    }

    /**
     * Does nothing for a record with status 0. Otherwise it fills params from the identity branch
     * chosen by shopTypeIndex, then adds the shop fields. The first failed check shows a toast and
     * returns before the loading dialog appears. An identity block is skipped when the existing
     * record already has that identity, so only the shop fields and "resubmit" are sent for it.
     */
    @Override
    protected void onR2BtnClick() {
        if (!(shopInfo != null && shopInfo.getStatus() == 0)) {
            DeviceUtil.closeKeyBoard(ShopOpenActivity.this);
            HashMap<String, String> params = new HashMap<>();
            if (shopTypeIndex < 2) {
                // Runs with no record, or with a company record that was switched back to a
                // personal type. A personal record skips it because its masked, disabled values
                // must not be sent back.
                if (shopInfo == null || !shopInfo.getIdentity().equals("personal")) {
                    realName = realNameEdit.getText().toString().trim();
                    idCardNo = idCardEdit.getText().toString().trim();
                    // The name is trimmed before its length is checked, so it must be 2 to 10
                    // characters without surrounding spaces. The ID number must be exactly 15 or
                    // 18 characters, and both ID photos must have come through the crop step.
                    if (realName.length() < 2 || realName.length() > 10) {
                        WKToast.show(ShopOpenActivity.this, this.getString(R.string.realname_lenth));
                        return;
                    }
                    if (idCardNo.length() != 15 && idCardNo.length() != 18) {
                        WKToast.show(ShopOpenActivity.this, this.getString(R.string.idcard_lenth));
                        return;
                    }
                    if (idFrontPhoto == null || idFrontPhoto.isEmpty()) {
                        WKToast.show(ShopOpenActivity.this, this.getString(R.string.photo_z_person));
                        return;
                    }
                    if (idBackPhoto == null || idBackPhoto.isEmpty()) {
                        WKToast.show(ShopOpenActivity.this, this.getString(R.string.photo_f_person));
                        return;
                    }
                    params.put("identity", "personal");
                    params.put("zone", zoneId);
                    params.put("realname", realName);
                    params.put("id_card", idCardNo);
                    params.put("id_pic", idFrontPhoto);
                    params.put("id_pic_back", idBackPhoto);
                }
            } else {
                // Skipped for an existing company record. A personal record moving to a company
                // type does run it.
                if (shopInfo == null || !shopInfo.getIdentity().equals("company")) {
                    companyName = companyNameEdit.getText().toString().trim();
                    companyLeaderName = companyLeaderEdit.getText().toString().trim();
                    companyCardNo = companyCardEdit.getText().toString().trim();
                    // The company name and legal person must each be 2 to 10 trimmed characters,
                    // the registration number 13 to 21, and the license photo must be present. The
                    // company name travels as "realname" and the registration number as "id_card",
                    // the same keys the personal branch uses.
                    if (companyName.length() < 2 || companyName.length() > 10) {
                        WKToast.show(ShopOpenActivity.this, this.getString(R.string.company_name_lenth));
                        return;
                    }
                    if (companyLeaderName.length() < 2 || companyLeaderName.length() > 10) {
                        WKToast.show(ShopOpenActivity.this, this.getString(R.string.company_leader_lenth));
                        return;
                    }
                    if (companyCardNo.length() < 13 || companyCardNo.length() > 21) {
                        WKToast.show(ShopOpenActivity.this, this.getString(R.string.company_card_lenth));
                        return;
                    }
                    if (licensePhoto == null || licensePhoto.isEmpty()) {
                        WKToast.show(ShopOpenActivity.this, this.getString(R.string.photo_company));
                        return;
                    }
                    params.put("identity", "company");
                    params.put("zone", zoneId);
                    params.put("realname", companyName);
                    params.put("id_card", companyCardNo);
                    params.put("leader", companyLeaderName);
                    params.put("id_pic", licensePhoto);
                }
            }
            // These two fields are not trimmed, so spaces count toward the limits. For example, a
            // description of 18 letters plus 2 spaces reaches the 20 minimum, and the name must be
            // 2 to 20 characters long.
            shopName = shopNameEdit.getText().toString();
            shopDesc = shopInfoEdit.getText().toString();
            if (shopName.length() < 2 || shopName.length() > 20) {
                WKToast.show(ShopOpenActivity.this, this.getString(R.string.shop_name_lenth));
                return;
            }
            if (shopDesc.length() < 20 || shopDesc.length() > 150) {
                WKToast.show(ShopOpenActivity.this, this.getString(R.string.shop_info_note_toast));
                return;
            }

            params.put("shop_name", shopName);
            params.put("shop_desc", shopDesc);
            // The type goes out one-based, so the company index 2 is sent as "3".
            params.put("shop_type", String.valueOf(shopTypeIndex + 1));
            // The dialog is shown only after every check has passed. Both request callbacks
            // dismiss it.
            this.showLoadingProgressDialog();
            if (shopInfo != null) {
                // Any existing record, personal or company, marks the submission as a resubmission
                // with the value "2".
                params.put("resubmit", String.valueOf(2));
            }
            // Passes request index 1 and this activity's hash code. The reply comes back through
            // onRequestSuccess or onRequestFail.
            ServerApi.openShop(params, 1, this.hashCode());
        }
    }

    /**
     * Both choices finish in onActivityResult. The camera result comes back under
     * OpenCamera.TAKE_PHOTO and the album result under request code 1000, with "size" 1 asking the
     * album for a single image.
     */
    private void openPhotoPicker(View v) {
        headPopWindow.initPopuWindow(v, ShopOpenActivity.this, new HeadPopWindow.HeadPopCallBack() {

            @Override
            public void camera() {
                OpenCamera.getInstance().openCamera(ShopOpenActivity.this);
            }

            @Override
            public void album() {
                Intent intent = new Intent();
                intent.setClass(ShopOpenActivity.this, AlbumGridActivity.class);
                intent.putExtra("size", 1);
                startActivityForResult(intent, 1000);
            }
        });

    }

    /**
     * Closes the dialog before parsing, so it also closes when the reply cannot be parsed.
     */
    @Override
    public void onRequestSuccess(int index, String data, String tag, HttpResult.HttpResultLoadState state, String method) {
        this.dissprogressDialog();
        handleSubmitResponse(data);
    }

    @Override
    public void onRequestFail(int index, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState state, String error) {
        // Shows the error string from the request layer as-is.
        this.dissprogressDialog();
        WKToast.show(ShopOpenActivity.this, error);
    }

    /**
     * Routes by request code: camera capture, album pick, crop result and the return from the shop
     * detail screen. Each photo case switches on photoIndex to fill the right slot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case OpenCamera.TAKE_PHOTO:
                // -1 is Activity.RESULT_OK. A cancelled capture leaves the slot as it was.
                if (resultCode == -1) {
                    fromCamera = 1;
                    switch (photoIndex) {
                        case 0:
                            idFrontSource = OpenCamera.getInstance().savePhoto(ShopOpenActivity.this, resultCode, data);
                            // The returned path is stored as the slot's photo. The CROP_PHOTO
                            // branch passes it back to cropPhoto and only then shows it on the
                            // button.
                            idFrontPhoto = OpenCamera.getInstance().cropPhoto(idFrontSource, this, OpenCamera.CARD);
                            break;
                        case 1:
                            idBackSource = OpenCamera.getInstance().savePhoto(ShopOpenActivity.this, resultCode, data);
                            idBackPhoto = OpenCamera.getInstance().cropPhoto(idBackSource, this, OpenCamera.CARD);
                            break;
                        case 2:
                            licenseSource = OpenCamera.getInstance().savePhoto(ShopOpenActivity.this, resultCode, data);
                            licensePhoto = OpenCamera.getInstance().cropPhoto(licenseSource, this, OpenCamera.CARD);
                            break;
                    }
                }
                break;
            case 1000:
                // Only result code 1 from the album is handled, so a cancel or any other code
                // changes nothing. In that case data carries a "photo" list, and only its first
                // entry is used, matching the single image requested.
                switch (resultCode) {
                    case 1:
                        fromCamera = 0;
                        List<String> imageList = (List<String>) data.getSerializableExtra("photo");
                        switch (photoIndex) {
                            case 0:
                                idFrontSource = imageList.get(0);
                                idFrontPhoto = OpenCamera.getInstance().cropPhoto(idFrontSource, this, OpenCamera.CARD);
                                break;
                            case 1:
                                idBackSource = imageList.get(0);
                                idBackPhoto = OpenCamera.getInstance().cropPhoto(idBackSource, this, OpenCamera.CARD);
                                break;
                            case 2:
                                licenseSource = imageList.get(0);
                                licensePhoto = OpenCamera.getInstance().cropPhoto(licenseSource, this, OpenCamera.CARD);
                                break;
                        }
                        break;
                }
                break;
            case OpenCamera.CROP_PHOTO:
                if (resultCode == -1) {
                    switch (photoIndex) {
                        case 0:
                            idFrontPhoto = OpenCamera.getInstance().cropPhoto(idFrontPhoto);
                            GlideImageLoad.loadDefault(this, "file://" + idFrontPhoto, idFrontButton);
                            break;
                        case 1:
                            idBackPhoto = OpenCamera.getInstance().cropPhoto(idBackPhoto);
                            GlideImageLoad.loadDefault(this, "file://" + idBackPhoto, idBackButton);
                            break;
                        case 2:
                            licensePhoto = OpenCamera.getInstance().cropPhoto(licensePhoto);
                            GlideImageLoad.loadDefault(this, "file://" + licensePhoto, licenseButton);
                            break;
                    }
                }
                break;
            // The shop detail screen was opened after a successful submission. Whatever it
            // returns, this activity reports result 1 to its caller and closes.
            case 10001:
                setResult(1);
                finish();
                break;
        }
    }

    /**
     * Removes the cropped files of all three slots. Any exception from delete, for a slot that was
     * never filled or otherwise, is swallowed so that super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            OpenCamera.getInstance().delete(idFrontPhoto);
            OpenCamera.getInstance().delete(idBackPhoto);
            OpenCamera.getInstance().delete(licensePhoto);
        } catch (Exception e) {
        }
        super.onDestroy();

    }

    /**
     * Shows the chosen area name and stores its zero-based list position as the zone.
     */
    class AreaClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedArea = areaNames[position];
            zoneId = String.valueOf(position);
            areaText.setText(selectedArea);
            popWindow.dismiss();
        }
    }

    /**
     * Index 2 switches to the company form and license button, and any other index switches to the
     * personal form and ID buttons. When the existing record already has the identity now shown,
     * that side is refilled with masked values and locked again. The refill is needed because the
     * record's values are otherwise only written once, in showExistingInfo.
     */
    class ShopTypeClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedShopType = shopTypeNames[position];
            shopTypeIndex = position;

            shopTypeText.setText(selectedShopType);
            if (shopTypeIndex == 2) {
                personalLayout.setVisibility(View.GONE);
                companyLayout.setVisibility(View.VISIBLE);
                licenseButton.setVisibility(View.VISIBLE);
                idBackButton.setVisibility(View.GONE);
                idFrontButton.setVisibility(View.GONE);
                companyNameEdit.requestFocus();
                // For example, a company record with type 2 picked shows its unmasked company
                // name, masked registration number and masked legal person, and disables the
                // license button.
                if (shopInfo != null && shopInfo.getIdentity().equals("company")) {
                    companyNameEdit.setText(shopInfo.getRealName());
                    companyCardEdit.setText(WKStringUtil.encryptIdCARD(shopInfo.getIdCard()));
                    companyLeaderEdit.setText(WKStringUtil.encryptReanName(shopInfo.getLeader()));
                    licenseButton.setImageResource(R.mipmap.yincang1);
                    idBackButton.setVisibility(View.GONE);
                    idFrontButton.setVisibility(View.GONE);
                    licenseButton.setVisibility(View.VISIBLE);
                    licenseButton.setEnabled(false);
                }
            } else {
                personalLayout.setVisibility(View.VISIBLE);
                companyLayout.setVisibility(View.GONE);
                idFrontButton.setVisibility(View.VISIBLE);
                idBackButton.setVisibility(View.VISIBLE);
                licenseButton.setVisibility(View.GONE);
                realNameEdit.requestFocus();
                // Any record that is not a company record counts here. A personal record switched
                // to a company type and back therefore gets its masked name and ID restored and
                // locked.
                if (shopInfo != null && !shopInfo.getIdentity().equals("company")) {
                    realNameEdit.setText(WKStringUtil.encryptReanName(shopInfo.getRealName()));
                    idCardEdit.setText(WKStringUtil.encryptIdCARD(shopInfo.getIdCard()));
                    idBackButton.setVisibility(View.VISIBLE);
                    idFrontButton.setVisibility(View.VISIBLE);
                    licenseButton.setVisibility(View.GONE);
                    idCardEdit.setEnabled(false);
                    realNameEdit.setEnabled(false);
                    idFrontButton.setEnabled(false);
                    idBackButton.setEnabled(false);
                }

            }
            popWindow.dismiss();
        }
    }

    /**
     * Does nothing for a fresh application. For a personal record it forces type 0, fills masked
     * values and locks the identity fields and ID buttons, but leaves the type selector usable.
     * For a company record it forces type 2 and also locks the type selector. Status 0 then locks
     * every remaining input and shows the status row.
     */
    private void showExistingInfo() {
        if (shopInfo != null) {
            areaButton.setEnabled(false);
            // The stored zone is one-based and must be a numeric string from 1 to the number of
            // areas; for example, zone "3" shows areaNames[2].
            areaText.setText(areaNames[Integer.valueOf(shopInfo.getZone()) - 1]);
            if (shopInfo.getIdentity().equals("personal")) {
                typeArrow.setVisibility(View.VISIBLE);
                areaArrow.setVisibility(View.INVISIBLE);
                shopTypeIndex = 0;
                companyLayout.setVisibility(View.GONE);
                personalLayout.setVisibility(View.VISIBLE);
                shopTypeText.setText(shopTypeNames[0]);
                realNameEdit.setText(WKStringUtil.encryptReanName(shopInfo.getRealName()));
                idCardEdit.setText(WKStringUtil.encryptIdCARD(shopInfo.getIdCard()));
                // The ID buttons get a placeholder image because the record's photos are not
                // loaded here, and idFrontPhoto and idBackPhoto stay null.
                idFrontButton.setImageResource(R.mipmap.yincang1);
                idBackButton.setImageResource(R.mipmap.yincang1);
                realNameEdit.setText(WKStringUtil.encryptReanName(shopInfo.getRealName()));
                idCardEdit.setText(WKStringUtil.encryptIdCARD(shopInfo.getIdCard()));
                idBackButton.setVisibility(View.VISIBLE);
                idFrontButton.setVisibility(View.VISIBLE);
                licenseButton.setVisibility(View.GONE);
                idCardEdit.setEnabled(false);
                realNameEdit.setEnabled(false);
                idFrontButton.setEnabled(false);
                idBackButton.setEnabled(false);
            } else {
                shopTypeIndex = 2;
                typeArrow.setVisibility(View.INVISIBLE);
                areaArrow.setVisibility(View.INVISIBLE);
                shopTypeButton.setEnabled(false);
                companyLayout.setVisibility(View.VISIBLE);
                personalLayout.setVisibility(View.GONE);
                shopTypeText.setText(shopTypeNames[2]);
                companyNameEdit.setText(shopInfo.getRealName());
                companyCardEdit.setText(WKStringUtil.encryptIdCARD(shopInfo.getIdCard()));
                companyLeaderEdit.setText(WKStringUtil.encryptReanName(shopInfo.getLeader()));
                licenseButton.setImageResource(R.mipmap.yincang1);
                idBackButton.setVisibility(View.GONE);
                idFrontButton.setVisibility(View.GONE);
                licenseButton.setVisibility(View.VISIBLE);
                companyNameEdit.setEnabled(false);
                companyCardEdit.setEnabled(false);
                companyLeaderEdit.setEnabled(false);
                idFrontButton.setEnabled(false);
            }
            // With status 0, onR2BtnClick and the edit rows in onClick also refuse to act, so this
            // form is read-only. setR2BtnImage is given 0 in place of the tick drawable.
            if (shopInfo.getStatus() == 0) {
                setR2BtnImage(0);
                companyNameEdit.setEnabled(false);
                companyCardEdit.setEnabled(false);
                companyLeaderEdit.setEnabled(false);
                idCardEdit.setEnabled(false);
                realNameEdit.setEnabled(false);
                idFrontButton.setEnabled(false);
                idBackButton.setEnabled(false);
                shopTypeButton.setEnabled(false);
                areaButton.setEnabled(false);
                shopNameEdit.setText(shopInfo.getShopName());
                shopNameEdit.setEnabled(false);
                shopInfoEdit.setText(shopInfo.getShopDesc());
                shopInfoEdit.setEnabled(false);
                statusLayout.setVisibility(View.VISIBLE);
                statusLine.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.mipmap.status_ing);
                statusText.setText(this.getString(R.string.statusing));
            }
        }
    }

    /**
     * A reply with status 1 must carry data.shop_id. The shop name and id are saved to
     * SharedManager before any branch is taken.
     */
    private void handleSubmitResponse(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.getInt("status") == 1) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                String shop_id = dataObject.getString("shop_id");
                // This saves the untrimmed name that was validated and submitted in onR2BtnClick.
                SharedManager.getInstance(ShopOpenActivity.this).set_Shopname(shopName);
                SharedManager.getInstance(ShopOpenActivity.this).setShopId(shop_id);
                // The company type was submitted while the stored realname type is "personal". The
                // shop status is saved as "0" and the form is locked in place with the status row
                // shown, without moving to another screen.
                if (shopTypeIndex == 2 && SharedManager.getInstance(ShopOpenActivity.this).getRealnameType().equals("personal")) {
                    //个人实名变企业实名
                    SharedManager.getInstance(ShopOpenActivity.this).setShop_status(String.valueOf(0));
                    statusLayout.setVisibility(View.VISIBLE);
                    statusLine.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.mipmap.status_ing);
                    statusText.setText(this.getString(R.string.statusing));
                    companyNameEdit.setEnabled(false);
                    companyCardEdit.setEnabled(false);
                    companyLeaderEdit.setEnabled(false);
                    shopInfoEdit.setEnabled(false);
                    shopNameEdit.setEnabled(false);
                    areaButton.setEnabled(false);
                    shopTypeButton.setEnabled(false);
                    licenseButton.setEnabled(false);
                } else {
                    WKToast.show(ShopOpenActivity.this, jsonObject.getString("msg"));
                    Intent intent = new Intent();
                    SharedManager.getInstance(ShopOpenActivity.this).setShop_status(String.valueOf(1));
                    intent.putExtra("shop_id", shop_id);
                    intent.setClass(this, ShopDetailActivity.class);
                    startActivityForResult(intent, 10001);
                }
            } else {
                // The message is shown before data is read, so it still appears if "data" or
                // "is_repeat" is missing. A missing key then throws a JSONException, which is only
                // printed. With is_repeat equal to 1 the activity closes.
                WKToast.show(ShopOpenActivity.this, jsonObject.getString("msg"));
                JSONObject jb = jsonObject.getJSONObject("data");
                int is_repeat = jb.getInt("is_repeat");
                if (is_repeat == 1) {
                    this.finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
