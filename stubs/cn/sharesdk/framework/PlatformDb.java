/* Stand-in for ShareSDK (not served by any registry): the account a platform signed in with (Platform.authorize), until removeAccount. */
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

    void signIn(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    void removeAccount() {
        userId = null;
        token = null;
    }
}
