/* Stand-in for ShareSDK's WeChat utils (not served by any registry): a message WeChat hands to the app. */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public interface IMediaObject {
        int type();
    }

    public String title;
    public IMediaObject mediaObject;

    public int getType() {
        return mediaObject == null ? 0 : mediaObject.type();
    }
}
