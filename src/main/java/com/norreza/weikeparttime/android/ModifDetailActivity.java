/*
 * Edits a single account setting chosen by the integer "type" intent extra. initView shows the
 * matching panel and attaches validating text watchers, onR2BtnClick checks the input and sends it
 * through ServerApi, and handleResponse saves the accepted values in SharedManager before
 * finishing with result code 987. Password requests first fetch the server time and encode each
 * password with UCenter, while security codes are sent as MD5 hashes. For the region panel, a
 * background thread loads province/city/area lists from CityDB and cityHandler installs them in an
 * OptionsPopupWindow; picker choices, GPS fixes and applySelectedArea keep the names, indexes and
 * ids in step. The requesting flag blocks a second submit until a response or failure arrives.
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.database.CityDB;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.lib_interface.OnLoadServiceTimeListener;
import com.norreza.epwk_lib.location.GpsInfoListener;
import com.norreza.epwk_lib.location.GpsManager;
import com.norreza.epwk_lib.model.database.City;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.uc.UCenter;
import com.norreza.epwk_lib.util.Md5Util;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.pickerview.OptionsPopupWindow;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.myapplication.WkApplication;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GpsInfoListener so onPositionChanged receives fixes; it is registered in initData and
 * removed in onDestroy.
 */
public class ModifDetailActivity extends BaseAsyncActivity implements OnClickListener, GpsInfoListener {
    /**
     * Panel selector taken from the intent: 1 phone, 2 qq, 3 email, 4 region, 6 weixin, 7
     * username, 8 change password, 9 security code, 10 set password. The same number is passed as
     * the request id, so handleResponse can pick which fields to save.
     */
    private int type;
    private TextView locationText;
    /**
     * Initial text for types 1, 2, 3, 6 and 7; initView calls value.length() for those types, so
     * the extra must be present for them.
     */
    private String value;
    private EditText valueEdit;
    private ImageView valueClearButton;
    private String qq;
    private String phone;
    private String email;
    /**
     * Region names currently shown; area becomes "" when the picked city has no area at the chosen
     * position, and the label then has two parts.
     */
    private String province;
    private String city;
    private String area;
    private View pwdButton;
    private View valueButton;
    private View areaButton;
    private View safeButton;
    private EditText nowPwdEdit;
    private EditText newPwdEdit;
    private EditText newPwdConfirmEdit;
    private EditText nowSafeCodeEdit;
    private EditText newSafeCodeEdit;
    private String nowPwd;
    private String newPwd;
    private String nowSafeCode;
    private String newSafeCode;
    private ImageView newPwdShowButton;
    private ImageView newSafeCodeShowButton;
    /**
     * 0 means masked and 1 means visible; the set_pwd_show, new_pwd_shows and new_safecode_shows
     * toggles all read and flip this one flag.
     */
    private int passwordVisible = 0;
    /**
     * Visibility flag for the confirmation field of the set-password panel only, with the same 0/1
     * meaning.
     */
    private int confirmPasswordVisible = 0;
    /**
     * 1 means the contact field is hidden (yinchang_no icon) and 2 means shown (show_yes icon); it
     * is sent as "1" or "2" and saved on success.
     */
    private int hideState = 2;
    /**
     * Same 1/2 codes for the store toggle, plus -1, which hides the store row and leaves the
     * shop_hide_* key out of the request.
     */
    private int storeHideState = 2;
    private WkApplication app;
    private String weixin;
    private CityDB cityDB;
    /**
     * Parallel nested lists: cities.get(p) holds the cities of provinces.get(p), and
     * areas.get(p).get(c) holds the areas of that city, so picker positions index all three
     * directly.
     */
    private ArrayList<City> provinces;
    private ArrayList<ArrayList<City>> cities;
    private ArrayList<ArrayList<ArrayList<City>>> areas;
    private OptionsPopupWindow optionsPopup;
    /**
     * Ids of the matched City entries, set by applySelectedArea and saved as strings after a
     * successful region update.
     */
    private int provinceId;
    private int cityId;
    private int areaId;

    /**
     * Positions of the current province, city and area in the nested lists, used to preselect the
     * picker.
     */
    private int provinceIndex;
    private int cityIndex;
    private int areaIndex;

    private String userName;
    private String setPwd;
    private String setPwdConfirm;
    private EditText setPwdEdit;
    private EditText setPwdConfirmEdit;
    private ImageView setPwdShowButton;
    private ImageView setPwdConfirmShowButton;
    private View setPwdButton;

    private RelativeLayout postTaskShowLayout;
    private ImageButton postTaskShowButton;
    private RelativeLayout storeShowLayout;
    private ImageButton storeShowButton;
    private View lineView;
    private TextView phoneNotifText;
    private LinearLayout usernameNotifLayout;

    private SharedManager sharedManager;
    /**
     * Request parameters for modifyInfo; each submit builds a new map.
     */
    private HashMap<String, String> params;
    /**
     * True from submit until onRequestSuccess or onRequestFail (or the time-fetch failure in
     * submitChangePwd), so repeated tick presses send nothing.
     */
    private boolean requesting;

    /**
     * Start offset of the latest edit in the username field, recorded in onTextChanged and used by
     * afterTextChanged to find the inserted character.
     */
    private int cursorPosition;

    @Override
    protected int setContentView() {
        return R.layout.layout_modifdetail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers for location callbacks; onDestroy removes this observer.
        GpsManager.getInstance(this).addObserver(this);
        sharedManager = SharedManager.getInstance(this);
        app = WkApplication.getWkApp();
        cityDB = app.getCityDB();
        // A missing extra gives 0, which matches no case in initView, so no panel is shown.
        type = getIntent().getIntExtra("type", 0);
        value = getIntent().getStringExtra("value");
        // City data and the picker are prepared only for the region panel, so optionsPopup stays
        // null for every other type.
        if (type == 4) {
            optionsPopup = new OptionsPopupWindow(this);
            // The progress dialog stays up until cityHandler receives the loaded lists.
            showLoadingProgressDialog();
            loadCityThread.start();
            // These reads run on the main thread before cityHandler's message can be handled
            // there, so applySelectedArea already sees the incoming region on its first run.
            // initView calls area.isEmpty(), so the "area" extra must be present for type 4.
            province = getIntent().getStringExtra("province");
            city = getIntent().getStringExtra("city");
            area = getIntent().getStringExtra("area");
        }
    }

    @Override
    protected void onDestroy() {
        GpsManager.getInstance(this).removeObserver(this);
        super.onDestroy();
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        // The tick button in the title bar triggers onR2BtnClick.
        setR2BtnImage(R.drawable.btn_tick);
        pwdButton = findViewById(R.id.btn_modif_pwd);
        valueButton = findViewById(R.id.btn_modif_value);
        areaButton = findViewById(R.id.btn_modif_area);
        safeButton = findViewById(R.id.btn_modif_safe);
        // Starts GPS; the result arrives in onPositionChanged.
        findViewById(R.id.getnowlocation).setOnClickListener(this);
        locationText = (TextView) findViewById(R.id.nowlocation);
        nowPwdEdit = (EditText) findViewById(R.id.now_pwd);
        newPwdEdit = (EditText) findViewById(R.id.new_pwd);
        newPwdConfirmEdit = (EditText) findViewById(R.id.new_pwd1);
        nowSafeCodeEdit = (EditText) findViewById(R.id.now_safecode);
        newSafeCodeEdit = (EditText) findViewById(R.id.new_safecode);
        setPwdButton = findViewById(R.id.btn_set_pwd);
        setPwdEdit = (EditText) findViewById(R.id.set_pwd);
        setPwdConfirmEdit = (EditText) findViewById(R.id.set_pwd_qr);
        setPwdShowButton = (ImageView) findViewById(R.id.set_pwd_show);
        setPwdConfirmShowButton = (ImageView) findViewById(R.id.set_pwd_qr_show);
        setPwdShowButton.setOnClickListener(this);
        setPwdConfirmShowButton.setOnClickListener(this);
        // Caps the new security code at six characters. Example: typing a seventh digit into
        // "123456" shows the toast, resets the text to "123456" and moves the cursor to the end.
        // The setText call runs this watcher again with length 6, which passes.
        newSafeCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 6) {
                    WKToast.showCenter(ModifDetailActivity.this, getString(R.string.new_safe_code_lenth));
                    String editable = s.subSequence(0, 6).toString();
                    newSafeCodeEdit.setText(editable);
                    newSafeCodeEdit.setSelection(editable.length());
                }
            }
        });
        newPwdShowButton = (ImageView) findViewById(R.id.new_pwd_shows);
        newSafeCodeShowButton = (ImageView) findViewById(R.id.new_safecode_shows);
        valueEdit = (EditText) findViewById(R.id.value_ed);
        valueClearButton = (ImageView) findViewById(R.id.value_clear_bt);
        // Tapping the location label opens the picker, which exists only after initData has built
        // it for type 4.
        locationText.setOnClickListener(this);
        newPwdShowButton.setOnClickListener(this);
        newSafeCodeShowButton.setOnClickListener(this);
        valueClearButton.setOnClickListener(this);

        postTaskShowLayout = (RelativeLayout) findViewById(R.id.post_task_isshow_layout);
        postTaskShowButton = (ImageButton) findViewById(R.id.post_task_isshow_iv);
        postTaskShowButton.setOnClickListener(this);

        storeShowLayout = (RelativeLayout) findViewById(R.id.store_isshow_layout);
        storeShowButton = (ImageButton) findViewById(R.id.store_isshow_iv);
        storeShowButton.setOnClickListener(this);

        lineView = findViewById(R.id.line_v);
        phoneNotifText = (TextView) findViewById(R.id.phone_notif_text);
        usernameNotifLayout = (LinearLayout) findViewById(R.id.username_notif_layout);

        // Each case makes one panel visible and sets its title; type 5 or any other value shows
        // none.
        switch (type) {
            case 1://修改手机号
                setTitleText(getString(R.string.shoujihaoma));
                valueButton.setVisibility(View.VISIBLE);
                valueEdit.setText(value);
                valueEdit.setHint(R.string.shoujihaoma);
                valueEdit.addTextChangedListener(new ClearButtonWatcher());
                // The clear button starts visible, and the cursor starts at the end, only when
                // there is existing text.
                if (value.length() > 0) {
                    valueClearButton.setVisibility(View.VISIBLE);
                    valueEdit.setSelection(value.length());
                }
                // Once the phone is authenticated (flag 1), the field is disabled, the clear
                // button is hidden and the note explains why it can't be edited.
                if (sharedManager.get_Auth_mobile() == 1) {
                    valueEdit.setEnabled(false);
                    valueEdit.addTextChangedListener(null);
                    valueClearButton.setVisibility(View.GONE);
                    phoneNotifText.setText(getString(R.string.phone_auth_modif));
                }
                // The contact panels (1, 2, 3, 6) show the post-task visibility row;
                // updateShowIcons loads its saved state.
                lineView.setVisibility(View.VISIBLE);
                postTaskShowLayout.setVisibility(View.VISIBLE);
                updateShowIcons();
                break;
            case 2://修改qq
                setTitleText(getString(R.string.modif_qq));
                valueButton.setVisibility(View.VISIBLE);
                valueEdit.setText(value);
                valueEdit.setHint(R.string.modif_qq);
                // Restricts the keyboard to digits.
                valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                valueEdit.addTextChangedListener(new ClearButtonWatcher());
                if (value.length() > 0) {
                    valueClearButton.setVisibility(View.VISIBLE);
                    valueEdit.setSelection(value.length());
                }
                lineView.setVisibility(View.VISIBLE);
                postTaskShowLayout.setVisibility(View.VISIBLE);
                updateShowIcons();
                break;
            case 3://修改email
                setTitleText(getString(R.string.modif_email));
                valueButton.setVisibility(View.VISIBLE);
                valueEdit.setText(value);
                valueEdit.setHint(R.string.modif_email);
                valueEdit.addTextChangedListener(new ClearButtonWatcher());
                if (value.length() > 0) {
                    valueClearButton.setVisibility(View.VISIBLE);
                    valueEdit.setSelection(value.length());
                }
                // Same lock as for the phone, keyed on the email authentication flag.
                if (sharedManager.get_Auth_email() == 1) {
                    valueEdit.setEnabled(false);
                    valueEdit.addTextChangedListener(null);
                    valueClearButton.setVisibility(View.GONE);
                    phoneNotifText.setText(getString(R.string.mail_auth_modif));
                }
                lineView.setVisibility(View.VISIBLE);
                postTaskShowLayout.setVisibility(View.VISIBLE);
                updateShowIcons();
                break;
            case 4://修改所在地区
                setTitleText(getString(R.string.modif_area));
                areaButton.setVisibility(View.VISIBLE);
                // A region with no area shows "province-city"; otherwise all three parts are
                // joined with "-".
                if (!area.isEmpty()) {
                    locationText.setText(province + "-" + city + "-" + area);
                } else {
                    locationText.setText(province + "-" + city);
                }
                break;
            case 6://修改微信号
                setTitleText(getString(R.string.weixinhao));
                valueButton.setVisibility(View.VISIBLE);
                valueEdit.setText(value);
                valueEdit.setHint(R.string.weixinhao);
                // The LengthFilter stops input at 20 characters; onR2BtnClick repeats the
                // 20-character check before sending.
                valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                valueEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // This watcher replaces ClearButtonWatcher for this panel, so it updates
                        // the clear button itself.
                        if (TextUtils.isEmpty(s)) {
                            valueClearButton.setVisibility(View.GONE);
                        } else {
                            valueClearButton.setVisibility(View.VISIBLE);
                        }

                        // only digits, letters, '_' and '-' are allowed; drop any other last character
                        try {
                            String editable = s.toString();
                            int len = editable.length();
                            String str = editable.substring(len - 1, len);
                            // Applied to a one-character string, "[0-9]*" works as a single-digit
                            // test.
                            Pattern p = Pattern.compile("[0-9]*");
                            Matcher m = p.matcher(str);
                            Pattern pl = Pattern.compile("[a-zA-Z]");
                            Matcher ml = pl.matcher(str);
                            if (!m.matches() && !ml.matches() && !str.equals("_") && !str.equals("-")) {
                                s.delete(len - 1, len);
                                return;
                            } else {
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }
                    }
                });
                if (value.length() > 0) {
                    valueClearButton.setVisibility(View.VISIBLE);
                    valueEdit.setSelection(value.length());
                }

                lineView.setVisibility(View.VISIBLE);
                postTaskShowLayout.setVisibility(View.VISIBLE);
                updateShowIcons();
                break;
            case 7://修改用户名
                setTitleText(getString(R.string.xiugaiyonghuming));
                valueButton.setVisibility(View.VISIBLE);
                valueEdit.setText(value);
                valueEdit.setHint(R.string.yonghuming);
                // Allows underscores, digits, ASCII letters and CJK ideographs, up to 16
                // characters, by checking the character at the edit's start offset after each
                // change.
                valueEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // For an insertion, start is where the new text begins.
                        cursorPosition = start;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            String txt = s.toString();
                            // Over 16 characters, the character at the insertion point is removed.
                            // Example: typing a 17th character at the end gives start 16, so
                            // delete(16, 17) drops it.
                            if (txt.length() > 16) {
                                WKToast.show(ModifDetailActivity.this, getString(R.string.yonghumingxianzhisidaoshiliugezifu));
                                s.delete(cursorPosition, cursorPosition + 1);
                            } else {
                                // Example: typing "@" after "ab" gives start 2; "@" matches none
                                // of the patterns and is deleted. On a backspace at the end, start
                                // equals the new length, so substring throws and the catch leaves
                                // the text alone. For a multi-character insert, only the first
                                // inserted character is checked.
                                String str = txt.substring(cursorPosition, cursorPosition + 1);
                                if (str.equals("_") || Pattern.compile("[0-9]*").matcher(str).matches() || Pattern.compile("[a-zA-Z]").matcher(str).matches() || Pattern.compile("[\u4e00-\u9fa5]").matcher(str).matches()) {
                                    return;
                                } else {
                                    s.delete(cursorPosition, cursorPosition + 1);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                if (value.length() > 0) {
                    valueClearButton.setVisibility(View.VISIBLE);
                    valueEdit.setSelection(value.length());
                }

                lineView.setVisibility(View.VISIBLE);
                // Replaces the phone note with the username rules note.
                phoneNotifText.setVisibility(View.GONE);
                usernameNotifLayout.setVisibility(View.VISIBLE);

                break;
            case 8://修改密码
                setTitleText(getString(R.string.modif_pwd));
                // The password panels have no shared value field; their inputs are read directly
                // in onR2BtnClick.
                pwdButton.setVisibility(View.VISIBLE);
                break;
            case 9://修改安全码
                setTitleText(getString(R.string.modif_safecode));
                safeButton.setVisibility(View.VISIBLE);
                break;
            case 10://设置密码

                setTitleText(getString(R.string.set_pwd));
                setPwdButton.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Loads the saved hide states for the current contact type. It maps them to icons and also
     * sets whether the store row is shown.
     */
    private void updateShowIcons() {
        switch (type) {
            case 1:
                hideState = sharedManager.getIs_hide_phone();
                storeHideState = sharedManager.getIs_store_hide_phone();
                break;
            case 2:
                hideState = sharedManager.getIs_hide_qq();
                storeHideState = sharedManager.getIs_store_hide_qq();
                break;
            case 3:
                hideState = sharedManager.getIs_hide_email();
                storeHideState = sharedManager.getIs_store_hide_email();
                break;
            case 6:
                hideState = sharedManager.getIs_hide_weixin();
                storeHideState = sharedManager.getIs_store_hide_weixin();
                break;
        }
        // Any saved value other than 1 or 2 is treated as shown and reset to 2, so the request
        // always carries 1 or 2.
        if (hideState == 1) {
            postTaskShowButton.setImageResource(R.mipmap.yinchang_no);
        } else if (hideState == 2) {
            postTaskShowButton.setImageResource(R.mipmap.show_yes);
        } else {
            hideState = 2;
            postTaskShowButton.setImageResource(R.mipmap.show_yes);
        }
        // -1 hides the store row, and onR2BtnClick then leaves the shop_hide_* parameter out.
        // Values other than -1, 1 and 2 show the row without changing its icon.
        if (storeHideState == -1) {
            storeShowLayout.setVisibility(View.GONE);
        } else {
            storeShowLayout.setVisibility(View.VISIBLE);
            if (storeHideState == 1) {
                storeShowButton.setImageResource(R.mipmap.yinchang_no);
            } else if (storeHideState == 2) {
                storeShowButton.setImageResource(R.mipmap.show_yes);
            }
        }
    }

    /**
     * Runs the CityDB queries off the main thread. It fills the three list fields and then sends
     * message 1 to cityHandler, after all three assignments, so the handler reads complete lists.
     */
    Thread loadCityThread = new Thread(new Runnable() {
        @Override
        public void run() {
            cityDB.getProvince(0);
            provinces = cityDB.getAllprovince();
            cities = cityDB.getAllcity();
            areas = cityDB.getAllarea();
            Message message = new Message();
            message.what = 1;
            cityHandler.sendMessage(message);
        }
    });

    /**
     * Created during field initialisation while the activity is built on the main thread, so
     * handleMessage runs there and can touch views.
     */
    public Handler cityHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    dissprogressDialog();
                    // Installs the three nested lists in the picker, then preselects the region
                    // already in the fields.
                    optionsPopup.setPicker(provinces, cities, areas, true);
                    applySelectedArea();
                    // Picker positions index the nested lists directly: position1 picks the
                    // province, position2 the city within it, position3 the area within that city.
                    optionsPopup.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int position1, int position2,
                                                    int position3) {
                            province = provinces.get(position1).getName();
                            city = cities.get(position1).get(position2).getName();
                            // When the chosen city has no area at position3, the get throws; area
                            // becomes "" and the label shows two parts.
                            try {
                                area = areas.get(position1).get(position2).get(position3).getName();
                                locationText.setText(province + "-" + city + "-" + area);
                            } catch (Exception e) {
                                area = "";
                                locationText.setText(province + "-" + city);
                            }
                            // Recomputes indexes and ids so the saved ids match the new names.
                            applySelectedArea();
                        }
                    });
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // looks up indexes and ids of the current province/city/area and selects them in the picker
    private void applySelectedArea() {
        // A province name not in the list leaves provinceIndex and provinceId at their previous
        // values (0 at first). Example: if the name equals provinces.get(3), the index becomes 3.
        if (province != null) {
            for (int i = 0; i < provinces.size(); i++) {
                if (province.equals(provinces.get(i).getName())) {
                    provinceIndex = i;
                    provinceId = provinces.get(i).getId();
                    break;
                }
            }
        }
        // The city is looked up only among the cities of the province found above.
        if (city != null) {
            for (int i = 0; i < cities.get(provinceIndex).size(); i++) {
                if (city.equals(cities.get(provinceIndex).get(i).getName())) {
                    cityIndex = i;
                    cityId = cities.get(provinceIndex).get(i).getId();
                    break;
                }
            }
        }
        // Index and id reset to 0 before the search, and the loop does not break, so the last
        // matching entry wins. An empty area matches nothing and gives index 0 and id 0.
        if (area != null) {
            areaIndex = 0;
            areaId = 0;
            for (int i = 0; i < areas.get(provinceIndex).get(cityIndex).size(); i++) {
                if (area.equals(areas.get(provinceIndex).get(cityIndex).get(i).getName())) {
                    areaIndex = i;
                    areaId = areas.get(provinceIndex).get(cityIndex).get(i).getId();
                }
            }
        }
        // Errors while setting the picker's selection are ignored, so the picker may keep its old
        // selection.
        try {
            optionsPopup.setSelectOptions(provinceIndex, cityIndex, areaIndex);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onR2BtnClick() {
        // Ignores presses while a request is still pending.
        if (requesting) {
            return;
        }
        switch (type) {
            case 1://提交修改
                phone = valueEdit.getText().toString();
                if (phone == null || phone.isEmpty()) {
                    WKToast.show(this, getString(R.string.phone_null));
                    return;
                }
                // The number must pass WKStringUtil.checkPhone; both failures return before the
                // dialog or flag is set.
                if (!WKStringUtil.checkPhone(phone)) {
                    WKToast.show(this, getString(R.string.phone_error));
                    return;
                }
                showLoadingProgressDialog();
                params = new HashMap<String, String>();
                params.put("type", String.valueOf(1));
                params.put("phone", phone);
                // Visibility states are sent as their numbers in text; the shop key is added only
                // when the store row exists.
                params.put("is_hide_mobile", hideState + "");
                if (storeHideState != -1) {
                    params.put("shop_hide_mobile", storeHideState + "");
                }
                requesting = true;
                // The request id equals the type, so handleResponse saves the phone fields on
                // success.
                ServerApi.modifyInfo(params, 1, hashCode());
                break;
            case 2://提交修改
                // The qq value is sent without format checks, so an empty value can be sent.
                qq = valueEdit.getText().toString();
                showLoadingProgressDialog();
                params = new HashMap<String, String>();
                params.put("type", String.valueOf(2));
                params.put("qq", qq);
                params.put("is_hide_qq", hideState + "");
                if (storeHideState != -1) {
                    params.put("shop_hide_qq", storeHideState + "");
                }
                requesting = true;
                ServerApi.modifyInfo(params, 2, hashCode());
                break;
            case 3://提交修改
                email = valueEdit.getText().toString();
                if (email == null || email.isEmpty()) {
                    WKToast.show(this, getString(R.string.email_null));
                    return;
                }
                if (!WKStringUtil.checkEmail(email)) {
                    WKToast.show(this, getString(R.string.email_error));
                    return;
                }
                showLoadingProgressDialog();
                params = new HashMap<String, String>();
                params.put("type", String.valueOf(3));
                params.put("email", email);
                params.put("is_hide_email", hideState + "");
                if (storeHideState != -1) {
                    params.put("shop_hide_email", storeHideState + "");
                }
                requesting = true;
                ServerApi.modifyInfo(params, 3, hashCode());
                break;
            case 4://提交修改
                showLoadingProgressDialog();
                params = new HashMap<String, String>();
                params.put("type", String.valueOf(4));
                // The area is sent as "" when the picker found no area for the chosen city.
                params.put("province", province);
                params.put("city", city);
                params.put("area", area);
                requesting = true;
                ServerApi.modifyInfo(params, 4, hashCode());
                break;
            case 6://提交修改
                weixin = valueEdit.getText().toString();
                // Repeats the 20-character cap from the input filter.
                if (weixin.length() > 20) {
                    WKToast.show(this, getString(R.string.weixin_error));
                    return;
                }
                showLoadingProgressDialog();
                params = new HashMap<String, String>();
                params.put("type", String.valueOf(6));
                params.put("weixin", weixin);
                params.put("is_hide_weixin", hideState + "");
                if (storeHideState != -1) {
                    params.put("shop_hide_weixin", storeHideState + "");
                }
                requesting = true;
                ServerApi.modifyInfo(params, 6, hashCode());
                break;
            case 7://修改用户名
                userName = valueEdit.getText().toString();
                if (TextUtil.isEmpty(userName)) {
                    WKToast.show(this, getString(R.string.qingtianxieyonghuming));
                    return;
                }
                // Example: "abc" (3 characters) or a 17-character name is rejected with the 4–16
                // message.
                if (userName.length() > 16 || userName.length() < 4) {
                    WKToast.show(this, getString(R.string.yonghumingzhizhichisidaoshiliugezi));
                    return;
                }
                // A leading digit is rejected. Example: "9abc" shows email_register_err6, while
                // "a9bc" is sent.
                String str = userName.substring(0, 1);
                if (!Pattern.compile("[0-9]*").matcher(str).matches()) {
                    showLoadingProgressDialog();
                    params = new HashMap<String, String>();
                    params.put("type", String.valueOf(7));
                    params.put("user_name", userName);
                    requesting = true;
                    ServerApi.modifyInfo(params, 7, hashCode());
                } else {
                    WKToast.show(this, getString(R.string.email_register_err6));
                    return;
                }
                break;
            case 8://提交修改
                nowPwd = nowPwdEdit.getText().toString();
                // Reads whichever of the two new-password fields is currently visible.
                newPwd = getNewPwdText();

                if (nowPwd == null || nowPwd.isEmpty()) {
                    WKToast.show(this, getString(R.string.pwd_now_null));
                    return;
                }
                if (newPwd == null || newPwd.isEmpty()) {
                    WKToast.show(this, getString(R.string.pwd_new_null));
                    return;
                }
                // Both passwords must be 6–20 characters.
                if (nowPwd.length() < 6 || nowPwd.length() > 20) {
                    WKToast.show(this, getString(R.string.pwd_lenth));
                    return;
                }
                if (newPwd.length() < 6 || newPwd.length() > 20) {
                    WKToast.show(this, getString(R.string.pwd_new_rule));
                    return;
                }
                // A space, or a new password equal to the current one, clears both new-password
                // fields.
                if (newPwd.contains(" ")) {
                    WKToast.show(this, getString(R.string.pwd_new_space_rule));
                    newPwdEdit.setText("");
                    newPwdConfirmEdit.setText("");
                    return;
                }
                if (nowPwd.equals(newPwd)) {
                    WKToast.show(this, getString(R.string.pwd_new_not_the_same));
                    newPwdEdit.setText("");
                    newPwdConfirmEdit.setText("");
                    return;
                }
                // The new password must also pass WKStringUtil.checkSafeCode.
                if (!WKStringUtil.checkSafeCode(newPwd)) {
                    WKToast.show(this, getString(R.string.safe_code_rule));
                    return;
                }
                // The flag is set before the server-time fetch in submitChangePwd, so a second tap
                // is ignored during that fetch too.
                requesting = true;
                submitChangePwd(nowPwd, newPwd);
                break;
            case 9://提交安全码
                nowSafeCode = nowSafeCodeEdit.getText().toString();
                newSafeCode = newSafeCodeEdit.getText().toString();
                if (nowSafeCode == null || nowSafeCode.isEmpty()) {
                    WKToast.show(this, getString(R.string.now_safe_code_null));
                    return;
                }
                // The current code must be 6–20 characters. The new code must be at least 6, and
                // the watcher caps it at 6, so in practice it must be exactly 6.
                if (nowSafeCode.length() < 6 || nowSafeCode.length() > 20) {
                    WKToast.show(this, getString(R.string.now_safe_code_lenth));
                    return;
                }
                if (newSafeCode == null || newSafeCode.isEmpty()) {
                    WKToast.show(this, getString(R.string.new_safe_code_null));
                    return;
                }
                if (newSafeCode.length() < 6) {
                    WKToast.show(this, getString(R.string.new_safe_code_lenth));
                    return;
                }

                if (!WKStringUtil.checkSafeCode(newSafeCode)) {
                    WKToast.show(this, getString(R.string.safe_code_rule));
                    return;
                }
                showLoadingProgressDialog();
                HashMap<String, String> safecodeParams = new HashMap<String, String>();
                // Both codes are sent as MD5 hashes, not as typed.
                String nowMD5Code = Md5Util.MD5(nowSafeCode);
                String newMD5Code = Md5Util.MD5(newSafeCode);
                safecodeParams.put("now_scode", nowMD5Code);
                safecodeParams.put("new_scode", newMD5Code);
                requesting = true;
                ServerApi.updateSecurityCode(safecodeParams, 9, hashCode());
                break;
            // Both fields must be filled, 6–20 characters long, equal and accepted by
            // checkSafeCode. A mismatch clears both fields.
            case 10:
                setPwd = setPwdEdit.getText().toString();
                setPwdConfirm = setPwdConfirmEdit.getText().toString();
                if (setPwd.isEmpty()) {
                    WKToast.show(this, getString(R.string.set_pwd_one));
                    return;
                }
                if (setPwdConfirm.isEmpty()) {
                    WKToast.show(this, getString(R.string.set_pwd_two));
                    return;
                }
                if (setPwd.length() < 6 || setPwd.length() > 20) {
                    WKToast.show(this, getString(R.string.pwd_new_rule));
                    return;
                }
                if (setPwdConfirm.length() < 6 || setPwdConfirm.length() > 20) {
                    WKToast.show(this, getString(R.string.pwd_new_rule));
                    return;
                }
                if (!setPwd.equals(setPwdConfirm)) {
                    WKToast.show(this, getString(R.string.set_pwd_false));
                    setPwdEdit.setText("");
                    setPwdConfirmEdit.setText("");
                    return;
                }
                if (!WKStringUtil.checkSafeCode(setPwd) || !WKStringUtil.checkSafeCode(setPwdConfirm)) {
                    WKToast.show(this, getString(R.string.safe_code_rule));
                    return;
                }
                submitSetPwd(setPwd);
                break;
        }
    }

    @Override
    public void onRequestSuccess(int requestId, String rawData, String sendData, HttpResult.HttpResultLoadState loadType, String requesUrl) {
        // Clears the progress dialog and the requesting flag for every response, whether its
        // status is success or error.
        dissprogressDialog();
        handleResponse(rawData, requestId);
        requesting = false;
    }

    /**
     * Shows the failure message passed in and re-enables submitting.
     */
    @Override
    public void onRequestFail(int requestId, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadType, String msg) {
        dissprogressDialog();
        WKToast.show(this, msg);
        requesting = false;
    }

    /**
     * Status 1 means success. It then saves the values captured at submit time under the matching
     * request id and closes with result 987. Any other status shows the server's "msg".
     */
    private void handleResponse(String rawData, int requestId) {
        try {
            JSONObject result = new JSONObject(rawData);
            int status = result.getInt("status");
            if (status == 1) {
                String msg = JsonUtil.getMsg(rawData);
                WKToast.show(this, msg);
                switch (requestId) {
                    case 1://修改手机号
                        sharedManager.set_phone(phone);
                        sharedManager.setIs_hide_phone(hideState);
                        sharedManager.setIs_store_hide_phone(storeHideState);
                        break;
                    case 2://修改qq
                        sharedManager.set_qq(qq);
                        sharedManager.setIs_hide_qq(hideState);
                        sharedManager.setIs_store_hide_qq(storeHideState);
                        break;
                    case 3://修改邮箱
                        sharedManager.set_email(email);
                        sharedManager.setIs_hide_email(hideState);
                        sharedManager.setIs_store_hide_email(storeHideState);
                        break;
                    case 4://修改所在地
                        sharedManager.set_area(area);
                        sharedManager.set_city(city);
                        sharedManager.set_province(province);
                        sharedManager.set_province_id(String.valueOf(provinceId));
                        sharedManager.set_city_id(String.valueOf(cityId));
                        sharedManager.set_area_id(String.valueOf(areaId));
                        break;
                    case 6://修改微信号
                        sharedManager.set_weixin(weixin);
                        sharedManager.setIs_hide_weixin(hideState);
                        sharedManager.setIs_store_hide_weixin(storeHideState);
                        break;
                    case 7://修改用户名
                        sharedManager.setUser_Account(userName);
                        sharedManager.setIs_username_edit(0);
                        break;
                    case 8://修改密码
                        // The new password is stored only when "remember" is on; otherwise an
                        // empty string replaces the stored password.
                        sharedManager.setUser_PWD(sharedManager.getRemember() ? newPwd : "");
                        break;
                    case 9://修改安全码
                        break;
                    case 10:
                        sharedManager.setUser_PWD(sharedManager.getRemember() ? setPwd : "");
                        // Also sets the password flag to "1" after a password has been set.
                        sharedManager.setPassWord("1");
                        break;
                }
                // The activity closes only on success; on error it stays open so the user can
                // retry.
                setResult(987);
                finish();
            } else {
                // On a rejected password or code change, only the current-value field is cleared,
                // so the user retypes just that.
                if (requestId == 8) {
                    nowPwdEdit.setText("");
                }
                if (requestId == 9) {
                    nowSafeCodeEdit.setText("");
                }
                WKToast.show(this, result.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the clear button visible only while the field has text; used by the phone, qq and
     * email panels.
     */
    class ClearButtonWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                valueClearButton.setVisibility(View.GONE);
            } else {
                valueClearButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Swaps which of the two new-password fields is visible and copies the text across, so
     * getNewPwdText reads the current text either way. Example: with "secret12" typed and isShow
     * true, newPwdConfirmEdit receives "secret12" and becomes visible.
     */
    private void toggleNewPwdField(boolean isShow) {
        String pwdText;
        int selectionIndex;

        if (isShow) {
            newPwdEdit.setVisibility(View.GONE);
            newPwdConfirmEdit.setVisibility(View.VISIBLE);
            newPwdConfirmEdit.requestFocus();
            pwdText = newPwdEdit.getText().toString();
            newPwdConfirmEdit.setText(pwdText);
        } else {
            newPwdEdit.setVisibility(View.VISIBLE);
            newPwdConfirmEdit.setVisibility(View.GONE);
            newPwdEdit.requestFocus();
            pwdText = newPwdConfirmEdit.getText().toString();
            newPwdEdit.setText(pwdText);
        }
        // Puts the cursor at the end of both fields so the one that is visible next starts at the
        // end.
        selectionIndex = pwdText.length();
        newPwdConfirmEdit.setSelection(selectionIndex);
        newPwdEdit.setSelection(selectionIndex);
    }

    /**
     * newPwdConfirmEdit serves here as the other view of the same new password, not as a second
     * entry; case 8 never compares the two.
     */
    private String getNewPwdText() {
        if (newPwdEdit.getVisibility() == View.VISIBLE) {
            return newPwdEdit.getText().toString();
        }
        return newPwdConfirmEdit.getText().toString();
    }

    /**
     * Handles every click listener set in initView, switched on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_pwd_show:
                // Switches between plain and masked display and flips passwordVisible.
                if (passwordVisible == 0) {//密码可见
                    passwordVisible = 1;
                    setPwdShowButton.setImageResource(R.mipmap.pwd_visible);
                    setPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordVisible = 0;
                    setPwdShowButton.setImageResource(R.mipmap.pwd_invisible);
                    setPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end after the display change.
                setPwdEdit.setSelection(setPwdEdit.length());
                break;
            case R.id.set_pwd_qr_show:
                if (confirmPasswordVisible == 0) {//密码可见
                    confirmPasswordVisible = 1;
                    setPwdConfirmShowButton.setImageResource(R.mipmap.pwd_visible);
                    setPwdConfirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    confirmPasswordVisible = 0;
                    setPwdConfirmShowButton.setImageResource(R.mipmap.pwd_invisible);
                    setPwdConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                setPwdConfirmEdit.setSelection(setPwdConfirmEdit.length());
                break;
            case R.id.new_pwd_shows:
                if (passwordVisible == 0) {//密码可见
                    passwordVisible = 1;
                    newPwdShowButton.setImageResource(R.mipmap.pwd_visible);
                    toggleNewPwdField(true);
                } else {
                    passwordVisible = 0;
                    newPwdShowButton.setImageResource(R.mipmap.pwd_invisible);
                    toggleNewPwdField(false);
                }
                break;
            case R.id.new_safecode_shows:
                // Text captured before the input-type change so the cursor can be put back at its
                // end.
                String code = newSafeCodeEdit.getText().toString();
                if (passwordVisible == 0) {//密码可见
                    passwordVisible = 1;
                    // Visible uses a plain number input type; masked adds the number-password
                    // variation.
                    newSafeCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    newSafeCodeShowButton.setImageResource(R.mipmap.pwd_visible);
                } else {
                    passwordVisible = 0;
                    newSafeCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    newSafeCodeShowButton.setImageResource(R.mipmap.pwd_invisible);
                }
                newSafeCodeEdit.setSelection(code.length());
                break;
            case R.id.getnowlocation:
                // The fix is handled in onPositionChanged, which stops GPS afterwards.
                GpsManager.getInstance(this).start();
                break;
            case R.id.nowlocation:
                // Shows the region picker at the bottom.
                optionsPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.value_clear_bt:
                valueEdit.setText("");
                break;
            case R.id.post_task_isshow_iv:
                // Flips between 2 (shown) and 1 (hidden); the state is sent only when the tick is
                // pressed.
                if (hideState == 2) {
                    hideState = 1;
                    postTaskShowButton.setImageResource(R.mipmap.yinchang_no);
                } else {
                    hideState = 2;
                    postTaskShowButton.setImageResource(R.mipmap.show_yes);
                }
                break;
            case R.id.store_isshow_iv:
                // Same flip for the store row; -1 never appears here because the row is hidden in
                // that case.
                if (storeHideState == 2) {
                    storeHideState = 1;
                    storeShowButton.setImageResource(R.mipmap.yinchang_no);
                } else {
                    storeHideState = 2;
                    storeShowButton.setImageResource(R.mipmap.show_yes);
                }
                break;
        }

    }

    @Override
    public void onPositionChanged(BDLocation location) {
        if (location != null && !TextUtil.isEmpty(location.getCity())) {
            city = location.getCity();
            province = location.getProvince();
            area = location.getDistrict();
            locationText.setText(province + "-" + city + "-" + area);
            applySelectedArea();
            // Stops GPS after the first usable fix, so later fixes don't overwrite a region the
            // user then picks by hand.
            GpsManager.getInstance(this).stop();
        }
    }


    /**
     * Fetches the server time, then encodes both passwords with UCenter using 60 and that time. It
     * sends them as now_pwd and new_pwd with request id 8. If the time fetch fails, the dialog and
     * flag are cleared and a connection error is shown.
     */
    private void submitChangePwd(final String nowPwd, final String newPwd) {
        showLoadingProgressDialog();
        WkApplication.loadServiceTime(new OnLoadServiceTimeListener() {
            @Override
            public void onSuccess(long time) {
                HashMap<String, String> pwdParams = new HashMap<String, String>();
                try {
                    String passWord = UCenter.getInstance(ModifDetailActivity.this).encode(nowPwd, 60, time);
                    String newPassWord = UCenter.getInstance(ModifDetailActivity.this).encode(newPwd, 60, time);
                    if (type == 8) {//修改密码
                        pwdParams.put("now_pwd", passWord);
                        pwdParams.put("new_pwd", newPassWord);
                        ServerApi.changePasswordByOld(pwdParams, 8, ModifDetailActivity.this.hashCode());
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile() {
                dissprogressDialog();
                requesting = false;
                WKToast.show(ModifDetailActivity.this, getString(R.string.lib_net_conn_error));
            }
        });
    }

    /**
     * Same time-then-encode sequence for a single new password, sent through changePassword with
     * request id 10. On time-fetch failure, only the dialog is closed and the error shown.
     */
    private void submitSetPwd(final String pwd) {
        showLoadingProgressDialog();
        WkApplication.loadServiceTime(new OnLoadServiceTimeListener() {
            @Override
            public void onSuccess(long time) {
                try {
                    String password = UCenter.getInstance(ModifDetailActivity.this).encode(pwd, 60, time);
                    if (type == 10) {//设置密码
                        ServerApi.changePassword(password, 10, ModifDetailActivity.this.hashCode());
                    }
                } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile() {
                dissprogressDialog();
                WKToast.show(ModifDetailActivity.this, getString(R.string.lib_net_conn_error));
            }
        });
    }
}
