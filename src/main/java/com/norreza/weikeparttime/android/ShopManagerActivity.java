/*
 * Shows the shop management menu of five tiles for the logged-in user's shop. Two tiles open
 * screens directly. The other three first send a request tagged with this page's hashCode, and
 * onRequestSuccess opens the next screen with the parsed reply. The store-up and decoration tiles
 * share one check-info request, so selectedType is set before sending and read when the reply
 * arrives to choose the screen.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.ShopAuth;
import com.norreza.weikeparttime.android.model.ShopInfo;
import com.norreza.weikeparttime.android.parse.ShopDataParser;
import com.norreza.weikeparttime.android.parse.UserInfoParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import org.json.JSONObject;

public class ShopManagerActivity extends BaseAsyncActivity implements View.OnClickListener {
    private static final int GETSHOPINFO = 0x01;
    private static final int GETCHECKINFO = 0x02;

    private SharedManager sharedManager;

    private ImageView myStoreIv;
    private ImageView storeInfoIv;
    private ImageView storeUpIv;
    private ImageView storeDecorationIv;
    private ImageView caseManagementIv;

    /**
     * 0 for store-up, 1 for decoration; set in onClick before the shared GETCHECKINFO request and
     * read in its reply.
     */
    private int selectedType;

    @Override
    protected int setContentView() {
        return R.layout.layout_shopmanager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sharedManager = SharedManager.getInstance(this);
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.shopmanager));

        myStoreIv = (ImageView) findViewById(R.id.my_store_iv);
        myStoreIv.setOnClickListener(this);
        storeInfoIv = (ImageView) findViewById(R.id.store_info_iv);
        storeInfoIv.setOnClickListener(this);
        storeUpIv = (ImageView) findViewById(R.id.store_up_iv);
        storeUpIv.setOnClickListener(this);
        storeDecorationIv = (ImageView) findViewById(R.id.store_decoration_iv);
        storeDecorationIv.setOnClickListener(this);
        caseManagementIv = (ImageView) findViewById(R.id.case_management_iv);
        caseManagementIv.setOnClickListener(this);
    }

    @Override
    public void onRequestSuccess(int requestCode, String data, String paserName, HttpResult.HttpResultLoadState loadState, String msgTag) {
        // The dialog is closed for every reply before the status is checked.
        dissprogressDialog();
        int status = JsonUtil.getSatus(data);
        String msg = JsonUtil.getMsg(data);
        Intent intent = null;
        switch (requestCode) {
            case GETSHOPINFO:
                if (status == 1) {
                    ShopInfo shopInfo = null;
                    // A parse failure is only logged, and StoreInfoActivity is still opened, with
                    // a null shop_info extra.
                    try {
                        shopInfo = ShopDataParser.parseShopInfo(new JSONObject(data).getJSONObject("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent = new Intent(this, StoreInfoActivity.class);
                    intent.putExtra("shop_info", shopInfo);
                    startActivity(intent);
                } else {
                    WKToast.show(this, msg);
                }
                break;
            case GETCHECKINFO:
                if (status == 1) {
                    ShopAuth shopAuth = null;
                    // As with shop info, a failed parse passes a null authShop extra to the chosen
                    // screen.
                    try {
                        shopAuth = UserInfoParser.parseShopAuth(new JSONObject(data).getJSONObject("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only types 0 and 1 set an intent, and onClick never sets any other value.
                    if (selectedType == 0) {
                        intent = new Intent(this, StoreUpActivity.class);
                    } else if (selectedType == 1) {
                        intent = new Intent(this, StoreDecorationActivity.class);
                    }

                    intent.putExtra("authShop", shopAuth);
                    startActivity(intent);
                } else {
                    WKToast.show(this, msg);
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus loadState, HttpResult.HttpResultLoadState loadType, String msg) {
        // Failures close the dialog and show the message; no screen opens.
        dissprogressDialog();
        WKToast.show(ShopManagerActivity.this, msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_store_iv:
                Intent intent = new Intent(this, ShopDetailActivity.class);
                // The shop id comes from the shared store, the same id that the store-info request
                // sends.
                intent.putExtra("shop_id", sharedManager.getShopId());
                startActivity(intent);
                break;
            case R.id.store_info_iv:
                showLoadingProgressDialog();
                ServerApi.shopInfo(sharedManager.getShopId(), GETSHOPINFO, hashCode());
                break;
            case R.id.store_up_iv:
                selectedType = 0;
                showLoadingProgressDialog();
                ServerApi.shopCheckInfo(GETCHECKINFO, hashCode());
                break;
            case R.id.store_decoration_iv:
                selectedType = 1;
                showLoadingProgressDialog();
                ServerApi.shopCheckInfo(GETCHECKINFO, hashCode());
                break;
            case R.id.case_management_iv:
                Intent intent2 = new Intent(this, CateListActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
