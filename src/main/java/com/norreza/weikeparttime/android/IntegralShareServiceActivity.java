/*
 * A screen whose share button opens the user's service list, but only when stored preferences show
 * an open shop. Its right button just closes it. It sends no requests, so both request callbacks
 * are empty.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.service.PushStarter;

public class IntegralShareServiceActivity extends BaseAsyncActivity implements View.OnClickListener{
    private SharedManager sharedManager;
    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_integral_share_service;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sharedManager = SharedManager.getInstance(this);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.integral_share_text2));
        findViewById(R.id.share_btn).setOnClickListener(this);
        setR2BtnImage(R.mipmap.share_app);
    }

    @Override
    protected void onR2BtnClick() {
        // Returns to the caller, such as IntegralShareAppActivity.
        finish();
    }

    @Override
    public void onRequestSuccess(int id, String respose, String rawData, HttpResult.HttpResultLoadState loadstate, String msg) {

    }

    @Override
    public void onRequestFail(int id, HttpResult.HttpResultStatus httpStatus, HttpResult.HttpResultLoadState loadState, String msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.share_btn:
                // A shop id of "0" or a shop status other than 1 shows the open-a-shop hint.
                // Integer.valueOf throws NumberFormatException if the stored status is not
                // numeric.
                if(sharedManager.getShopId().equals("0") || Integer.valueOf(sharedManager.getShop_status())!=1){
                    WKToast.show(this, getString(R.string.sm_openshop));
                }else{
                    startActivity(new Intent(this, MyServiceListActivity.class));
                }
                break;
        }
    }
}
