/* Stand-in for ShareSDK's WeChat utils (not served by any registry): app data carried in a WXMediaMessage. */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    private static final int TYPE_APPDATA = 7;

    @Override
    public int type() {
        return TYPE_APPDATA;
    }
}
