/*
 * Shows an invite screen that fetches share content once at start-up, draws its link as a QR code
 * inside a popup, and shares title, text, link and picture to WeChat friends, WeChat Moments or QQ
 * through ShareSDK. Every tab is refused with a toast until the fetch succeeds, because onClick
 * checks shareInfo first. ShareSDK reports each outcome through the PlatformActionListener
 * callbacks, which only show toasts. The progress dialog opened for a share is closed in onPause.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.L;
import com.norreza.epwk_lib.util.PopupWindowUtil;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.parse.ShareParser;
import com.norreza.weikeparttime.android.model.ShareContent;
import com.google.zxing.WriterException;

import java.util.HashMap;

public class PromotActivity extends BaseAsyncActivity implements View.OnClickListener, PlatformActionListener {

    /**
     * Null until onRequestSuccess parses a reply; onClick relies on this to block sharing before
     * the data arrives.
     */
    private ShareContent shareInfo;
    private PopupWindow sharePopup;
    private ImageView qrCodeView;

    @Override
    protected int setContentView() {
        return R.layout.activity_promot;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The only request this activity sends, tagged 10086; onRequestSuccess does not check the
        // tag.
        ServerApi.promoteShare(10086, hashCode());
    }

    @Override
    protected void initView() {
        setTitleText("邀请好友");
        setR3BtnText("推广名单");
        findViewById(R.id.tab_wx_friend).setOnClickListener(this);
        findViewById(R.id.tab_wx_pyq).setOnClickListener(this);
        findViewById(R.id.tab_wx_qq).setOnClickListener(this);
        findViewById(R.id.tab_wx_mdm).setOnClickListener(this);
        // The popup is built now but shown only by the face-to-face tab; its image stays empty
        // until the QR code is drawn.
        showQrCodePopup();
    }

    private void showQrCodePopup() {
        View qrCodeLayout = getLayoutInflater().inflate(R.layout.qrcode, null);
        sharePopup = PopupWindowUtil.getPopupWindow(this, qrCodeLayout);
        qrCodeView = (ImageView) qrCodeLayout.findViewById(R.id.image_qrcode);
        // Both the close button and a tap on the popup's root view dismiss it.
        qrCodeLayout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        qrCodeLayout.findViewById(R.id.com_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
    }

    @Override
    protected void onR3BtnClick() {
        super.onR3BtnClick();
        // The title-bar text button opens the promotion list in MyPromoActivity.
        startActivity(new Intent(this, MyPromoActivity.class));
    }

    @Override
    protected void singleLogin() {

    }

    @Override
    public void onRequestSuccess(int what, String response, String method, HttpResult.HttpResultLoadState loadState, String url) {
        // A null result leaves every share button answering with the error toast. The link (getUrl)
        // is both the QR content and the share URL.
        shareInfo = ShareParser.parseTaskShort(response);
        if (shareInfo != null) {
            // 显示二维码
            try {
                // A WriterException from QR encoding is only logged, leaving the popup image empty
                // while sharing by link still works.
                Bitmap bitmap = WKStringUtil.createCode(this, shareInfo.getUrl());
                qrCodeView.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestFail(int what, HttpResult.HttpResultStatus resultStatus, HttpResult.HttpResultLoadState resultLoadState, String response) {
        // Shows the server's failure text; no progress dialog was opened for this request, so none
        // needs closing.
        WKToast.show(this, response);
    }

    @Override
    public void onClick(View v) {
        if (shareInfo == null) {
            WKToast.show(this, "分享数据异常，请稍候再试");
            return;
        }
        switch (v.getId()) {
            case R.id.tab_wx_friend:// 分享到微信
                // Each platform checks with isClientValid that its client app is present before
                // any share parameters are built.
                if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                    WKToast.show(this, "请安装微信客户端");
                    return;
                }
                Platform.ShareParams wxShareParams = new Platform.ShareParams();
                wxShareParams.setTitle(shareInfo.getTitle());
                wxShareParams.setText(shareInfo.getContent());
                wxShareParams.setUrl(shareInfo.getUrl());
                // The WeChat targets take the link through setUrl, while the QQ case below passes
                // the same link through setTitleUrl.
                wxShareParams.setShareType(Platform.SHARE_WEBPAGE);
                wxShareParams.setImageUrl(shareInfo.getPicUrl());
                shareTo(wxShareParams, Wechat.NAME);
                break;
            case R.id.tab_wx_pyq:// 分享到朋友圈
                if (!ShareSDK.getPlatform(WechatMoments.NAME).isClientValid()) {
                    WKToast.show(this, "请安装微信客户端");
                    return;
                }
                Platform.ShareParams wxShareParams1 = new Platform.ShareParams();
                wxShareParams1.setTitle(shareInfo.getTitle());
                wxShareParams1.setText(shareInfo.getContent());
                wxShareParams1.setUrl(shareInfo.getUrl());

                wxShareParams1.setImageUrl(shareInfo.getPicUrl());
                wxShareParams1.setShareType(Platform.SHARE_WEBPAGE);
                shareTo(wxShareParams1, WechatMoments.NAME);
                break;
            case R.id.tab_wx_qq:// 分享到QQ
                if (!ShareSDK.getPlatform(QQ.NAME).isClientValid()) {
                    WKToast.show(this, "请安装QQ客户端");
                    return;
                }
                Platform.ShareParams wxShareParams2 = new Platform.ShareParams();
                wxShareParams2.setTitle(shareInfo.getTitle());
                wxShareParams2.setText(shareInfo.getContent());
                wxShareParams2.setTitleUrl(shareInfo.getUrl());

                wxShareParams2.setImageUrl(shareInfo.getPicUrl());
                wxShareParams2.setShareType(Platform.SHARE_WEBPAGE);
                shareTo(wxShareParams2, QQ.NAME);
                break;
            case R.id.tab_wx_mdm:// 面对面
                // Needs no platform client; it only shows the QR popup centred over the window.
                sharePopup.showAtLocation(v, Gravity.CENTER, 0, 0);

                break;
        }
    }

    private void shareTo(Platform.ShareParams shareParams, String platName) {
        Platform platform = ShareSDK.getPlatform(platName);
        // The listener is set before share so the result callbacks reach this activity; the
        // progress dialog is shown after the request is handed to the platform.
        platform.setPlatformActionListener(this);
        platform.share(shareParams);
        showLoadingProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the dialog opened in shareTo whenever the activity is paused, for example when
        // another app comes to the front; none of the share callbacks closes it.
        dissprogressDialog();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // i is the action code ShareSDK passes back; it is only logged.
        L.e("code = " + i);
        WKToast.show(this, "分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        L.e("i = " + i + "   meg = " + throwable.getMessage());
        WKToast.show(this, "分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        WKToast.show(this, "分享取消");
    }
}
