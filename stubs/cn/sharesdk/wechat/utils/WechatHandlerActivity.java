/*
 * Stand-in for ShareSDK's WeChat utils (not served by any registry): the activity WeChat opens to
 * hand a request to the app, which it passes to onGetMessageFromWXReq / onShowMessageFromWXReq.
 * There is no WeChat client here to send one, so it closes at once.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
