/*
 * Runs one user-facing job of the messages and push area per test: listing notices and talks,
 * reading and sending, viewing and deleting a notice, showing a push, and routing pushes and
 * broadcasts. Each test opens an activity against the backend and waits for its asynchronous load
 * to fill a list or a text. It then clicks or pushes and checks the started intent, the posted
 * notification or window, or the backend's messages table. Reading the table directly confirms
 * side effects such as read marks, new rows and deletions.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.weikeparttime.android.model.SiteMessage;
import com.norreza.weikeparttime.android.receiver.ActionReceiver;
import com.norreza.weikeparttime.android.service.PushFilterService;
import com.norreza.weikeparttime.android.service.PushStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** One test a job of the messages and push area. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest extends MessagesTestBase {

    /**
     * Finds a stored message by its msg_id, passed as a string. The result is null once that
     * message has been deleted.
     */
    JsonObject message(int id) {
        return row("messages", "msg_id", String.valueOf(id));
    }

    @Test
    public void messageListShowsTheTaskNoticesAndOpensOne() {
        // type 0 selects the task notices, shown under the msg_task title.
        MessageListActivity a = open(MessageListActivity.class, new Intent().putExtra("type", 0));
        ListView list = a.findViewById(R.id.message_List);
        waitFor(() -> rows(list) == 2);
        assertEquals(a.getString(R.string.msg_task), text(a, R.id.title));
        // Position and id 1 both go to performItemClick. The detail opened is notice 1, marked not
        // pinned.
        list.performItemClick(null, 1, 1);
        Intent detail = next(a);
        assertEquals(MessageTaskSystemActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("msg_id"));
        assertEquals("0", detail.getStringExtra("is_top"));
    }

    @Test
    public void messageInsideListShowsTheConversationsAndOpensOne() {
        MessageInsideListActivity a = open(MessageInsideListActivity.class, new Intent());
        ListView list = a.findViewById(R.id.message_List);
        waitFor(() -> rows(list) == 1);
        list.performItemClick(null, 1, 1);
        Intent talk = next(a);
        assertEquals(MessageSiteActivity.class.getName(), talk.getComponent().getClassName());
        // The talk's other party goes over whole as a parcelable SiteMessage, here uid 2.
        SiteMessage with = talk.getParcelableExtra("siteMsg");
        assertEquals(2, with.getUid());
        assertEquals("lisi", with.getUsername());
    }

    @Test
    public void messageSiteShowsTheTalkAndSends() {
        MessageSiteActivity a = open(MessageSiteActivity.class, new Intent().putExtra("siteMsg", lisi()));
        ListView list = a.findViewById(R.id.lv_detail_msg_site);
        waitFor(() -> rows(list) == 1);
        assertEquals("lisi", text(a, R.id.nav_title));
        // what lisi sent is read now
        assertEquals("1", message(5).get("view_status").getAsString());
        ((EditText) a.findViewById(R.id.edit_content_msg_site)).setText("今天下午交稿");
        a.findViewById(R.id.btn_send_msg_site).performClick();
        // Sending stores a seventh row in the messages table, and the list grows from one row to
        // two.
        waitFor(() -> backend.table("messages").size() == 7);
        JsonObject sent = backend.table("messages").get(6).getAsJsonObject();
        assertEquals("今天下午交稿", sent.get("content").getAsString());
        assertEquals(2, sent.get("to_uid").getAsInt());
        // A sent row is typed "person" and addressed to the partner, uid 2.
        assertEquals("person", sent.get("msg_type").getAsString());
        assertEquals(2, rows(list));
    }

    @Test
    public void messageTaskSystemShowsANoticeAndDeletesIt() {
        MessageTaskSystemActivity a = open(MessageTaskSystemActivity.class, new Intent().putExtra("msg_id", "4")
                .putExtra("is_top", "0").putExtra("title", app.getString(R.string.msg_system)));
        // Opening notice 4 marks it read in the table, with view_status "1".
        waitFor(() -> text(a, R.id.tv_title_msg_task).equals("签到提醒"));
        assertEquals("1", message(4).get("view_status").getAsString());
        // the newest system notice: nothing before it, the older one after it
        assertFalse(a.findViewById(R.id.btn_up_msg_task).isEnabled());
        assertTrue(a.findViewById(R.id.btn_next_msg_task).isEnabled());
        // nav_right1 deletes the shown notice. The page then moves to the older notice, and row 4
        // is gone.
        a.findViewById(R.id.nav_right1).performClick();
        waitFor(() -> text(a, R.id.tv_title_msg_task).equals("实名认证通过"));
        assertNull(message(4));
    }

    @Test
    public void showPushInfoShowsThePushAndCloses() {
        ShowPushInfoActivity a = open(ShowPushInfoActivity.class, new Intent().putExtra("push", 1)
                .putExtra("title", "系统维护").putExtra("content", "今晚<b>22点</b>维护"));
        assertEquals("系统维护", text(a, R.id.tv_title_new));
        // The content is rendered as HTML, so the visible text has its tags removed.
        assertEquals("今晚22点维护", text(a, R.id.tv_content_new));
        a.findViewById(R.id.btn_know_new).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pushReceiverNotifiesAPushAndOpensAnOpenedOne() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A received custom message, carrying extras built by extra, becomes a local notification
        // that opens ShowPushInfoActivity with the content. The jpush mark in SharedManager
        // becomes 1.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "新活动", extra(0, 14, 2, "活动通知", "报名已开始"));
        assertEquals(1, SharedManager.getInstance(app).getJpush());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent show = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ShowPushInfoActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("报名已开始", show.getStringExtra("content"));
        // an opened notification goes straight to its page
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "新任务", extra(0, 12, 2, "新任务", "5"));
        // An opened notification starts TaskDetailActivity directly, carrying the task id from its
        // extras.
        Intent task = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("5", task.getStringExtra("taskid"));
        // Still one notification, so opening posts no new one.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void pushStarterSetsTheAliasAndStartsTheFilterService() {
        PushStarter.initPush(app, "1");
        // Lets the queued work finish, so the alias is stored under jpush_client and
        // PushFilterService has been started.
        idle();
        assertEquals("1", app.getSharedPreferences("jpush_client", Context.MODE_PRIVATE).getString("alias", null));
        assertEquals(PushFilterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pushFilterServiceAsksForTheSwitchesAndStops() {
        ServiceController<PushFilterService> c = Robolectric.buildService(PushFilterService.class).create().startCommand(0, 1);
        // the switches come as an object, not the number the service reads: it stops without a mark
        waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
        assertEquals(0, SharedManager.getInstance(app).getJpush());
    }

    @Test
    public void actionReceiverTakesHomeToTheTaskHall() {
        HomeActivity a = home();
        // The broadcast makes home check its second tab, home_text_tab2.
        app.sendBroadcast(new Intent(ActionReceiver.toRwdtAction));
        idle();
        assertTrue(((CheckBox) a.findViewById(R.id.home_text_tab2)).isChecked());
    }

    @Test
    public void siteMessagePushOnHomeShowsTheNewMessageBar() {
        HomeActivity a = home();
        // A site-message push on home adds a bar window through the window manager, found as the
        // newest window's dialog_root.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "新消息", extra(0, 0, 2, "站内信", "您好"));
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View bar = wm.getViews().get(wm.getViews().size() - 1).findViewById(R.id.dialog_root);
        assertEquals("您有一条新的站内信，点击查看", ((TextView) ((ViewGroup) bar).getChildAt(0)).getText().toString());
        bar.performClick();
        Intent tap = shadowOf(a).getNextStartedActivity();
        // The bar's tap fires the epwk.messageview action and removes the bar, so no remaining
        // window holds dialog_root.
        assertEquals("epwk.messageview", tap.getAction());
        assertTrue(wm.getViews().isEmpty() || wm.getViews().get(wm.getViews().size() - 1).findViewById(R.id.dialog_root) == null);
        // the tap opens the site messages, where lisi's talk is
        assertEquals(MessageInsideListActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        // The same intent, opened directly, shows the talk list with one row.
        ListView list = open(MessageInsideListActivity.class, tap).findViewById(R.id.message_List);
        waitFor(() -> rows(list) == 1);
        assertEquals("lisi", ((SiteMessage) list.getItemAtPosition(1)).getUsername());
    }
}
