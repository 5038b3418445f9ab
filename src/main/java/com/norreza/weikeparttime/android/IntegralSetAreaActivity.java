/*
 * Reflects the done flag passed in by the caller in a single image. A tap on the link opens the
 * area editor with request code 111, and onActivityResult updates the image and the result this
 * screen returns. It sends no network requests, so both request callbacks are empty.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.weikeparttime.android.service.PushStarter;

/**
 * Shows whether the area step is done and opens ModifAreaDetailActivity to complete it.
 */
public class IntegralSetAreaActivity extends BaseAsyncActivity implements View.OnClickListener {
    private TextView toSetAreaView;
    private ImageView finishImg;
    private String isFinish;
    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_integral_setarea;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must be present, because initView calls equals on it. Only the exact string "1" counts
        // as done.
        isFinish = getIntent().getStringExtra("is_finish");

    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.integral_set_area));
        toSetAreaView = (TextView) findViewById(R.id.to_set_area);
        toSetAreaView.setOnClickListener(this);

        finishImg = (ImageView) findViewById(R.id.finish_img);
        // Any value other than "1" shows the waiting image.
        finishImg.setImageResource(isFinish.equals("1") ? R.mipmap.finish : R.mipmap.wait_finish);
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
            case R.id.to_set_area:
                Intent it = new Intent();
                it.setClass(this, ModifAreaDetailActivity.class);
                // Code 111 is matched in onActivityResult below.
                startActivityForResult(it, 111);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 111://修改地区
                // ModifAreaDetailActivity reports a saved area with result code 100. This screen then
                // marks itself done and passes 100 on. IntegralManagementActivity reloads on
                // return whatever the code.
                if (resultCode == 100) {
                    finishImg.setImageResource(R.mipmap.finish);
                    setResult(100);
                }
                break;
        }
    }
}
