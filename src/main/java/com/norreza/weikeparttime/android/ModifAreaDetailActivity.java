/*
 * Lets the user set a province, city and district plus a detailed address, then sends them to the
 * server. Starting values come from SharedManager and are drawn by updateDisplay. The region can
 * be picked in a popup built from the city database, which a background thread loads on the first
 * tap. It can also come back from ModifyAreaActivity, which opens only when location permission is
 * held. Tapping the tick button sends the fields with task id 2. A success reply (status 1) writes
 * them back to SharedManager, sets result 100 and closes the screen.
 */
package com.norreza.weikeparttime.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.database.CityDB;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.model.database.City;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.KeyBoardUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.pickerview.OptionsPopupWindow;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.device.PermissionUtil;
import com.norreza.weikeparttime.android.myapplication.WkApplication;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;
import java.util.HashMap;

public class ModifAreaDetailActivity extends BaseAsyncActivity implements View.OnClickListener, PermissionUtil.PermissionCallback {
    private RelativeLayout areaLayout;//选择地区
    private TextView areaText;
    private EditText detailEdit;
    private TextView detailText;
    private ImageView detailIcon;
    private CityDB cityDb;
    /**
     * All address fields start as "" rather than null; they are read from the cache, then
     * overwritten by the picker or by the ModifyAreaActivity result.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    private String residency = "";
    /**
     * Only a ModifyAreaActivity result fills location; each picker choice resets it to "".
     */
    private String location = "";
    private SharedManager sharedManager;
    /**
     * Stays null until the city lists finish loading; after that the same popup is reshown on each
     * tap.
     */
    private OptionsPopupWindow pickerWindow;
    /**
     * These three lists run in parallel by picker position: cities.get(i) holds the cities of
     * provinces.get(i), and areas.get(i).get(j) holds the districts of that city.
     */
    private ArrayList<City> provinces;// 省份
    private ArrayList<ArrayList<City>> cities;// 城市
    private ArrayList<ArrayList<ArrayList<City>>> areas;// 县
    

    @Override
    protected int setContentView() {
        return R.layout.layout_modif_area_detail;
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(ModifAreaDetailActivity.this, "");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The cached values seed the fields that updateDisplay shows and that the tick button
        // later submits unchanged if the user edits nothing.
        sharedManager = SharedManager.getInstance(ModifAreaDetailActivity.this);
        province = sharedManager.get_province();
        city = sharedManager.get_city();
        area = sharedManager.get_area();
        residency = sharedManager.get_residency();
    }

    @Override
    protected void initView() {
        setTitleText("地区");
        setR2BtnImage(R.drawable.btn_tick);
        areaLayout = (RelativeLayout) findViewById(R.id.modif_area_layout);
        areaLayout.setOnClickListener(this);
        areaText = (TextView) findViewById(R.id.modif_area_tv);
        detailEdit = (EditText) findViewById(R.id.modif_area_detail_et);
        detailEdit.setOnClickListener(this);
        detailText = (TextView) findViewById(R.id.modif_area_detail_tv);
        detailIcon = (ImageView) findViewById(R.id.modif_area_detail_iv);
        detailIcon.setOnClickListener(this);
        updateDisplay();
    }

    /**
     * 更新显示内容
     */
    private void updateDisplay(){
        // Nothing is written while province is empty. A missing area drops the last part: province
        // "A", city "B", area "" shows "A B".
        if(!TextUtil.isEmpty(province)){
            if(!TextUtil.isEmpty(area)){
                areaText.setText(province+" "+city+" "+area);
            }else {
                areaText.setText(province+" "+city);
            }
        }
        // An empty residency leaves both views as they are, which is why the picker clears them
        // itself after calling this.
        if(!TextUtil.isEmpty(residency)){
            detailText.setText(residency);
            detailEdit.setText(residency);
            // Puts the cursor after the existing text.
            detailEdit.setSelection(detailEdit.length());
        }
    }

    private int[] permissionCodes = {
            3,
            5
    };

    @Override
    public void onRequestSuccess(int taskId, String result, String msg, HttpResult.HttpResultLoadState HttpResultLoadState, String extra) {
        dissprogressDialog();
        // Status and message are parsed from the raw result body, not taken from the msg argument.
        int status = JsonUtil.getSatus(result);
        String msg1 = JsonUtil.getMsg(result);
        switch (taskId) {
            // Matches the task id passed to ServerApi.modifyAddress in onR2BtnClick.
            case 2:
                WKToast.show(this, msg1);
                // The cache is updated only after the server accepts; any other status only shows
                // the message and keeps the screen open for another try.
                if (status == 1) {
                    setResult(100);
                    sharedManager.set_province(province);
                    sharedManager.set_city(city);
                    sharedManager.set_area(area);
                    sharedManager.set_residency(residency);
                    this.finish();
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int taskId, HttpResult.HttpResultStatus httpResultStatus, HttpResult.HttpResultLoadState HttpResultLoadState, String msg) {
        // A failed request leaves every field as it was, so the user can simply tap the tick
        // again.
        dissprogressDialog();
        WKToast.show(ModifAreaDetailActivity.this, msg);
    }

    @Override
    protected void onR2BtnClick() {
        // Checks the region first, then the detail text. Residency is re-read from the edit box
        // here, so typed text overrides any address returned by ModifyAreaActivity. Location stays
        // empty unless that screen returned one after the last picker choice.
        if(TextUtil.isEmpty(province)){
            WKToast.show(ModifAreaDetailActivity.this, "请选择所在地区");
        }else {
            residency = detailEdit.getText().toString();
            if(TextUtil.isEmpty(residency)){
                WKToast.show(ModifAreaDetailActivity.this, "请输入详细地址");
            }else {
                showLoadingProgressDialog();
                HashMap<String, String> params = new HashMap<>();
                params.put("province", province);
                params.put("city", city);
                params.put("area", area);
                params.put("address", residency);
                params.put("location", location);
                ServerApi.modifyAddress(params, 2, hashCode());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The first tap starts the loader. A Thread can be started only once, so later taps
            // made while it is still running find it no longer NEW and pickerWindow still null,
            // and do nothing.
            case R.id.modif_area_layout:
                KeyBoardUtil.closeKeyBoard(this);
                if(pickerWindow != null){
                    pickerWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }else if(loadThread.getState() == Thread.State.NEW){
                    showLoadingProgressDialog();
                    loadThread.start();
                }
                break;
            case R.id.modif_area_detail_iv:
                // From API 23 the runtime request goes through PermissionUtil and its answer
                // arrives in onGranted or onDenied; older systems only check the granted state and
                // need both fine and coarse location.
                if(Build.VERSION.SDK_INT>=23){
                    PermissionUtil.requestPermissions(this, permissionCodes, this,
                            false);
                }else {
                    try {
                        PackageManager pm = getPackageManager();
                        int v1 = pm.checkPermission(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                getPackageName());
                        int v2 = pm.checkPermission(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                getPackageName());
                        if (v1 != PackageManager.PERMISSION_GRANTED ||
                                v2 != PackageManager.PERMISSION_GRANTED) {
                            WKToast.show(ModifAreaDetailActivity.this, "无法使用，未开启定位功能");
                            return;
                        }
                    } catch (Exception e) {
                        // If the check itself throws, the error is only printed and the screen
                        // below still opens.
                        e.printStackTrace();
                    }
                    // Request code 1 is the case handled in onActivityResult.
                    startActivityForResult(new Intent(ModifAreaDetailActivity.this, ModifyAreaActivity.class), 1);
                }
                break;
            case R.id.modif_area_detail_et:
                // Hides the read-only address text once the edit box is tapped.
                detailText.setVisibility(View.GONE);
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                // Only result code 2 with data is taken; it replaces all five fields, including
                // residency and location, before redrawing.
                if(resultCode == 2 && data != null){
                    province = data.getStringExtra("province");
                    city = data.getStringExtra("city");
                    area = data.getStringExtra("area");
                    residency = data.getStringExtra("address");
                    location = data.getStringExtra("location");
                    updateDisplay();
                }
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
        // Only the cancel callback finishes the activity; ok is empty, and the default back
        // handling is never called.
        new EpDialog("是否放弃编辑修改", "放弃", "继续编辑", ModifAreaDetailActivity.this, new EpDialog.CommonDialogListener() {
            @Override
            public void ok() {

            }
            @Override
            public void cancel(EpDialog alert_Dialog) {
                ModifAreaDetailActivity.this.finish();
            }
        }).show();
    }
    
    /**
     * Runs once, off the main thread, and fills the three picker lists before passing message 1 to
     * the handler. The result of getProvince(1) is not kept.
     */
    Thread loadThread = new Thread(new Runnable() {
        
        @Override
        public void run() {
            cityDb = WkApplication.getWkApp().getCityDB();
            cityDb.getProvince(1);
            provinces = cityDb.getAllprovince();
            cities = cityDb.getAllcity();
            areas = cityDb.getAllarea();
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    });
    /**
     * Created with the activity, so it handles messages on the thread that built the screen, where
     * views may be touched.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Builds the popup once and shows it at once, since the tap that started
                    // loading is still waiting for it.
                    pickerWindow = new OptionsPopupWindow(ModifAreaDetailActivity.this);
                    // 选项选择器
                    pickerWindow.setPicker(provinces, cities, areas, true);
                    pickerWindow.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            // Picks map straight onto the parallel lists; for example (0, 1, 2)
                            // gives provinces[0], cities[0][1] and areas[0][1][2].
                            province = provinces.get(options1).getName();
                            city = cities.get(options1).get(option2).getName();
                            location = "";
                            try {
                                // A city with no district level makes this lookup throw; area then
                                // becomes "" and the display drops it.
                                area = areas.get(options1).get(option2).get(options3).getName();
                            } catch (Exception e) {
                                area = "";
                            }
                            updateDisplay();
                            // updateDisplay has just restored the old residency, so the detail
                            // views are cleared after it; the tick button then reads the empty box
                            // and asks for a new address.
                            detailText.setText("");
                            detailEdit.setText("");
                        }
                    });
                    pickerWindow.showAtLocation(areaLayout, Gravity.BOTTOM, 0, 0);
                    dissprogressDialog();
                    break;
                }

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Errors from PermissionUtil are printed, and the superclass handler runs in either
            // case.
            PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onGranted(int requestCode) {
        // Uses the same request code 1 as the pre-API-23 path, so both routes return through
        // onActivityResult.
        startActivityForResult(new Intent(ModifAreaDetailActivity.this, ModifyAreaActivity.class), 1);
    }

    @Override
    public void onDenied(int requestCode) {
        WKToast.show(ModifAreaDetailActivity.this, "无法使用，未开启定位功能");
    }
}
