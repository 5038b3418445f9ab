/*
 * WeChat callback activity built on ShareSDK's WechatHandlerActivity. A get-message request
 * reopens this app through its launch intent, and both request handlers log the message title and
 * type.
 */
package com.norreza.weikeparttime.android.wxapi;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.norreza.epwk_lib.util.L;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // The intent comes from the package manager for this app's own package, not from the
        // message.
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        L.e("onGetMessageFromWXReq=" + msg.title + ";" + msg.getType());
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
        }
        L.e("WXEntryActivity=" + msg.title + ";" + msg.getType());
    }
}
