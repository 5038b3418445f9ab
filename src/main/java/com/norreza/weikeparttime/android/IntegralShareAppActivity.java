/*
 * Loads shareable content with request 1 and lets the user share it through ShareView once it has
 * arrived. A reported successful share sends request 2, whose reply is only shown as a toast. The
 * sinaShare path opens SinaShareView, and the text entered there comes back through onShareSpeak
 * to ShareView. Retry resends request 1 after a failed load.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.ShareView;
import com.norreza.epwk_lib.popup.SinaShareView;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.ShareContent;
import com.norreza.weikeparttime.android.parse.ShareParser;
import com.norreza.weikeparttime.android.service.PushStarter;

public class IntegralShareAppActivity extends BaseAsyncActivity implements View.OnClickListener, ShareView.OnShareViewListener, ShareView.OnSharedListener, SinaShareView.OnSinaShareListener, WkRelativeLayout.OnReTryListener {
    private WkRelativeLayout loadView;
    /**
     * Null until request 1 succeeds, so the share button does nothing until then.
     */
    private ShareContent shareInfo;
    private ShareView shareView;
    private SinaShareView sinaShareView;

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_integral_share;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        findViewById(R.id.share_btn).setOnClickListener(this);
        setTitleText(getString(R.string.integral_share_text1));
        setR2BtnImage(R.mipmap.share_service);
        loadView = (WkRelativeLayout) findViewById(R.id.load_view);
        loadView.loadState();
        loadView.setOnReTryListener(this);
        ServerApi.creditShare(1, hashCode());
    }

    @Override
    protected void onR2BtnClick() {
        // Opens the service-sharing screen, whose right button simply finishes it and returns
        // here.
        startActivityForResult(new Intent(this, IntegralShareServiceActivity.class), 11);
    }

    @Override
    public void onRequestSuccess(int id, String respose, String rawData, HttpResult.HttpResultLoadState loadstate, String msg) {
        dissprogressDialog();
        int status = JsonUtil.getSatus(respose);
        String info = JsonUtil.getMsg(respose);
        switch (id) {
            case 1:
                if (status == 1) {
                    loadView.loadSuccess();
                    shareInfo = ShareParser.parseTaskShare(respose);
                } else {
                    loadView.loadNoData();
                }
                break;
            case 2:
                // Both branches show a toast. A status of 1 shows the server message, and any
                // other status shows the local share-succeeded text.
                if (status == 1) {
                    WKToast.show(this, info);
                } else {
                    WKToast.show(this, getString(R.string.share_succeed));
                }
                break;
        }

    }

    @Override
    public void onRequestFail(int id, HttpResult.HttpResultStatus httpStatus, HttpResult.HttpResultLoadState loadState, String msg) {
        dissprogressDialog();
        WKToast.show(this, msg);
        // Only a failed content load switches the page to the network-error view.
        if (id == 1) {
            loadView.loadNetError();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn:
                showShareView();
                break;
        }
    }

    private void showShareView() {
        if (shareInfo == null) {
            return;
        }
        // Built once with the content from the first successful load and reused on later taps, so
        // a later reload does not change what is shared.
        if (shareView == null) {
            shareView = new ShareView(this,
                    shareInfo.getUrl(),
                    shareInfo.getPicUrl(),
                    shareInfo.getTitle(),
                    shareInfo.getContent(), this, this);
        }
        shareView.setNumber(3);
        shareView.showAtLocation(loadView);
    }

    @Override
    public void sinaShare(String title, String url) {
        // The first call only constructs the view with this title and link. Later calls show the
        // existing view again, which keeps its first title and link.
        if (sinaShareView == null) {
            sinaShareView = new SinaShareView(this, loadView, title, url, this);
        } else {
            sinaShareView.showAtLocation(loadView);
        }
    }

    @Override
    public void onShareSpeak(String speak) {
        // Relies on shareView already existing, which holds because showShareView created it
        // before any share could start.
        shareView.sinaShare(speak);
    }

    @Override
    public void shareSuccess(String shareType) {
        // Reports the share with request 2, whose reply is handled as case 2 in onRequestSuccess.
        ServerApi.shareCredit(2, hashCode());

    }

    @Override
    public void shareError() {
        WKToast.show(this, getString(R.string.lib_share_false));
    }

    @Override
    public void onReTryClick() {
        loadView.loadState();
        ServerApi.creditShare(1, hashCode());
    }
}
