/*
 * Stand-in for ShareSDK (not served by any registry): a share / sign-in platform; no sign-in
 * service is rebuilt. authorize signs in the one account of the platform, whose id, token, name
 * and icon are system properties wk.oauth.<platform name>.id / .token / .name / .icon (defaults:
 * id "<name in lower case>-user-1", token "token-" + id, name the id, no icon): the platform's
 * account (getDb, the same for every instance of a platform) holds the id and token, and
 * onComplete gets the id, name and icon. share hands the content on to the platform's client app
 * (an ACTION_SEND text of title, text and link to its package, when one is installed) and calls onComplete. Answers come
 * on the main thread. Only a test may make the next authorize or share report that the user
 * cancelled (cancelNext); nothing in the app calls it. isClientValid tells whether the platform's
 * client app is installed.
 */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.mob.a_2;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_SHARE = 9;

    /** each platform's account, by platform name */
    private static final HashMap<String, PlatformDb> accounts = new HashMap<>();
    private static boolean cancelNext = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private boolean ssoDisabled = false;

    public abstract String getName();

    /** package name of the platform's client app */
    protected abstract String getClientPackage();

    public boolean isClientValid() {
        try {
            a_2.getContext().getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public void authorize() {
        answer(ACTION_AUTHORIZING, new Action() {
            @Override
            public HashMap<String, Object> run() {
                String key = "wk.oauth." + getName() + ".";
                String id = System.getProperty(key + "id", getName().toLowerCase() + "-user-1");
                getDb().signIn(id, System.getProperty(key + "token", "token-" + id));
                HashMap<String, Object> user = new HashMap<>();
                user.put("id", id);
                user.put("nickname", System.getProperty(key + "name", id));
                user.put("icon", System.getProperty(key + "icon", ""));
                return user;
            }
        });
    }

    public void share(final ShareParams params) {
        answer(ACTION_SHARE, new Action() {
            @Override
            public HashMap<String, Object> run() {
                if (isClientValid()) {
                    String url = params.url != null ? params.url : params.titleUrl;
                    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(getClientPackage())
                            .putExtra(Intent.EXTRA_SUBJECT, params.title)
                            .putExtra(Intent.EXTRA_TEXT, url != null ? params.text + " " + url : params.text)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        a_2.getContext().startActivity(send);
                    } catch (ActivityNotFoundException e) {
                        // a client without a share screen: the content goes no further
                    }
                }
                return new HashMap<>();
            }
        });
    }

    public void removeAccount(boolean removeCookie) {
        getDb().removeAccount();
    }

    public PlatformDb getDb() {
        synchronized (accounts) {
            PlatformDb db = accounts.get(getName());
            if (db == null) {
                db = new PlatformDb();
                accounts.put(getName(), db);
            }
            return db;
        }
    }

    /** Tests only: the next authorize or share reports that the user cancelled. */
    public static synchronized void cancelNext() {
        cancelNext = true;
    }

    private static synchronized boolean takeCancel() {
        boolean cancel = cancelNext;
        cancelNext = false;
        return cancel;
    }

    private interface Action {
        /** does the action; answers what onComplete gets */
        HashMap<String, Object> run();
    }

    /** Later on the main thread: onCancel when a test asked for it, else the action and onComplete. */
    private void answer(final int action, final Action done) {
        final boolean cancel = takeCancel();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    if (listener != null) {
                        listener.onCancel(Platform.this, action);
                    }
                    return;
                }
                HashMap<String, Object> res = done.run();
                if (listener != null) {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String titleUrl;
        private String imageUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
