package com.norreza.weikeparttime.android;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.norreza.weikeparttime.android.model.SiteMessage;

/** Messages tests: the home area's start, and pushes as JPush delivers them. */
public abstract class MessagesTestBase extends HomeTestBase {

    /** The conversation with lisi as MessageInsideListActivity hands it on. */
    static SiteMessage lisi() {
        SiteMessage m = new SiteMessage();
        m.setHeUid(2);
        m.setHeUsername("lisi");
        m.setIcon("");
        return m;
    }

    /** A push as JPush broadcasts it to the app's receiver. */
    void push(String action, String title, String extra) {
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        idle();
    }

    static String extra(int msgId, int type, int uid, String title, String content) {
        return "{\"msg_id\":\"" + msgId + "\",\"type\":" + type + ",\"uid\":" + uid + ",\"username\":\"lisi\",\"icon\":\"\","
                + "\"creat_time\":1716280000,\"title\":\"" + title + "\",\"msg_content\":\"" + content + "\"}";
    }
}
