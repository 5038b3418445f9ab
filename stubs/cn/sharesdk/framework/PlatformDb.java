/* Stand-in for ShareSDK (not served by any registry): the account a platform signed in with; nobody signs in here, so it stays empty. */
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    void removeAccount() {
        userId = null;
        token = null;
    }
}
