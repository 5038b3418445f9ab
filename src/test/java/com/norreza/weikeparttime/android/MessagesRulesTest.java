/*
 * Covers the rules and failure paths of the messages screens and push handling. These include
 * edit-mode deletion, pinned notices, task links in notice content, paging back through a talk and
 * refusing empty sends. They also include pushes for the open talk, send results that arrive after
 * a reload, and pushes with no title. Tests seed extra rows with add, open a screen and wait for
 * its asynchronous load before acting. Row counts in the backend's messages table show whether
 * deletions and sends reached it.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.norreza.weikeparttime.android.adapter.MessageSiteAdapter;
import com.norreza.weikeparttime.android.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths of the messages and push jobs. */
@RunWith(RobolectricTestRunner.class)
public class MessagesRulesTest extends MessagesTestBase {

    /**
     * Appends an unread message row to the backend table. The sender's name follows from uid 3, 2
     * or 1, with any other uid taken as the system. The receiver is the uid-1 user for to = 1 and
     * the uid-2 user otherwise. Title and content carry the id, so message 40 is titled "消息40".
     */
    void add(int id, String type, int from, int to, String time, String top) {
        JsonObject m = new JsonObject();
        m.addProperty("msg_id", id);
        m.addProperty("msg_type", type);
        m.addProperty("uid", from);
        m.addProperty("username", from == 3 ? "wangwu" : from == 2 ? "lisi" : from == 1 ? "zhangsan" : "系统");
        m.addProperty("to_uid", to);
        m.addProperty("to_username", to == 1 ? "zhangsan" : "lisi");
        m.addProperty("title", "消息" + id);
        m.addProperty("content", "内容" + id);
        m.addProperty("on_time", time);
        m.addProperty("view_status", "0");
        m.addProperty("is_top", top);
        m.addProperty("icon", "");
        backend.table("messages").add(m);
    }

    static void click(ListView list, int row) {
        // performItemClick takes the list position, which counts headers, plus the plain row index
        // as the id.
        list.performItemClick(null, row + list.getHeaderViewsCount(), row);
    }

    /** In edit mode: the first row chosen and unchosen again, the second chosen, and those deleted. */
    static void deleteInEditMode(Activity a, ListView list) {
        // right3 enters edit mode, and right2 deletes the chosen rows.
        a.findViewById(R.id.right3).performClick();
        click(list, 0);
        // A second click on row 0 toggles it back to unchosen, so only row 1 is deleted.
        click(list, 0);
        click(list, 1);
        a.findViewById(R.id.right2).performClick();
        // Delete asks for confirmation in a dialog, and dialog_ok confirms it.
        confirm();
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void noticesChosenInEditModeAreDeletedAndOnlyThose() {
        // type 1 lists the system notices. The assertions below show row 0 is notice 4 and row 1
        // is notice 3.
        MessageListActivity a = open(MessageListActivity.class, new Intent().putExtra("type", 1));
        ListView list = a.findViewById(R.id.message_List);
        waitFor(() -> rows(list) == 2);
        // edit mode: the first notice chosen and unchosen again, the second chosen, then deleted
        deleteInEditMode(a, list);
        waitFor(() -> rows(list) == 1);
        assertNull(row("messages", "msg_id", "3"));
        assertNotNull(row("messages", "msg_id", "4"));
        // After the delete, edit mode ends and the edit button is visible again.
        assertEquals(View.VISIBLE, a.findViewById(R.id.right3).getVisibility());
    }

    @Test
    public void conversationsChosenInEditModeAreDeletedAndOnlyThose() {
        // Adds a newer talk from uid 3 to the current user, so the list holds two talks with that
        // one first.
        add(30, "person", 3, 1, "2024-05-22 09:00", "0");
        MessageInsideListActivity a = open(MessageInsideListActivity.class, new Intent());
        ListView list = a.findViewById(R.id.message_List);
        waitFor(() -> rows(list) == 2);
        // edit mode: wangwu's talk (newest) chosen and unchosen, lisi's chosen, then deleted
        deleteInEditMode(a, list);
        waitFor(() -> rows(list) == 1);
        // Message 5 held the uid-2 talk and is gone, while message 30 stays.
        assertNull(row("messages", "msg_id", "5"));
        assertNotNull(row("messages", "msg_id", "30"));
    }

    @Test
    public void pinnedNoticesComeFirstAndCannotBeDeleted() {
        // A pinned notice (is_top "1") is listed first even though it is dated older, so row 0 is
        // this one.
        add(40, "system", 0, 1, "2024-01-01 08:00", "1");
        MessageListActivity a = open(MessageListActivity.class, new Intent().putExtra("type", 1));
        ListView list = a.findViewById(R.id.message_List);
        waitFor(() -> rows(list) == 3);
        a.findViewById(R.id.right3).performClick();
        // The pinned row cannot be chosen, so the following delete has nothing to remove.
        click(list, 0);
        // nothing was chosen: delete only leaves edit mode
        a.findViewById(R.id.right2).performClick();
        // No confirmation dialog opens, and all 7 rows remain.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(7, backend.table("messages").size());
        MessageTaskSystemActivity d = open(MessageTaskSystemActivity.class, new Intent().putExtra("msg_id", "40").putExtra("is_top", "1"));
        waitFor(() -> text(d, R.id.tv_title_msg_task).equals("消息40"));
        // A pinned notice's detail page hides the delete button.
        assertEquals(View.GONE, d.findViewById(R.id.nav_right1).getVisibility());
    }

    @Test
    public void aTaskLinkWithNothingAfterItsIdOpensThatTask() {
        add(41, "system", 0, 1, "2024-05-22 08:00", "0");
        // Puts an HTML anchor in the content whose path ends in the task id, so the text view
        // carries a URLSpan.
        row("messages", "msg_id", 41).addProperty("content", "请查看<a href=\"http://m.acme.example/task/7\">任务</a>");
        MessageTaskSystemActivity d = open(MessageTaskSystemActivity.class, new Intent().putExtra("msg_id", "41").putExtra("is_top", "0"));
        waitFor(() -> text(d, R.id.tv_title_msg_task).equals("消息41"));
        TextView content = d.findViewById(R.id.tv_content_msg_task);
        ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class)[0].onClick(content);
        // Clicking the span starts TaskDetailActivity with the id taken from the end of the path,
        // 7.
        Intent task = next(d);
        assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("7", task.getStringExtra("taskid"));
    }

    @Test
    public void talkPagesBackToOlderMessagesAndRefusesAnEmptyOne() {
        for (int i = 0; i < 12; i++) {
            // Twelve messages alternate direction, with even i from uid 2 to uid 1 and odd i the
            // reverse. They are one minute apart, so message 111 is the newest.
            add(100 + i, "person", i % 2 == 0 ? 2 : 1, i % 2 == 0 ? 1 : 2, String.format("2024-06-01 10:%02d", i), "0");
        }
        MessageSiteActivity a = open(MessageSiteActivity.class, new Intent().putExtra("siteMsg", lisi()));
        ListView list = a.findViewById(R.id.lv_detail_msg_site);
        // The first page holds 10 rows, and its last row is the newest, message 111.
        waitFor(() -> rows(list) == 10);
        assertEquals("内容111", ((com.norreza.weikeparttime.android.model.ChatMessage) list.getAdapter().getItem(list.getHeaderViewsCount() + 9)).getContent());
        // Pulling for older messages brings the rest: the 12 added plus the one existing row make
        // 13. A toast then reports that everything has been fetched.
        a.onRefresh();
        waitFor(() -> rows(list) == 13);
        assertEquals(app.getString(R.string.msg_all_get), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edit_content_msg_site)).setText("");
        // An empty send is refused with a toast. The table stays at 18 rows, the 6 it started with
        // plus the 12 added.
        a.findViewById(R.id.btn_send_msg_site).performClick();
        assertEquals(app.getString(R.string.msg_not_null), ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(18, backend.table("messages").size());
    }

    @Test
    public void aPushFromTheOpenTalkReloadsItAndASystemPushOpensItsNotice() {
        MessageSiteActivity a = open(MessageSiteActivity.class, new Intent().putExtra("siteMsg", lisi()));
        ListView list = a.findViewById(R.id.lv_detail_msg_site);
        waitFor(() -> rows(list) == 1);
        add(50, "person", 2, 1, "2024-05-21 16:30", "0");
        // A push for the open talk's partner reloads the list to take in message 50, and posts no
        // notification.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "李四", extra(50, 0, 2, "李四", "在吗"));
        waitFor(() -> rows(list) == 2);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // a system notice: its notification opens the notice alone, without paging
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "系统消息", extra(3, 1, 0, "系统消息", ""));
        // The system notice's notification opens notice 3 alone, so the next button is hidden.
        Intent notice = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Activity d = open(MessageTaskSystemActivity.class, notice);
        waitFor(() -> text(d, R.id.tv_title_msg_task).equals("实名认证通过"));
        assertEquals(View.GONE, d.findViewById(R.id.btn_next_msg_task).getVisibility());
    }

    /** A send's or resend's result reaches the row it sent, even when a reload has replaced the rows meanwhile. */
    @Test
    public void aSendOrResendResultAfterAReloadTouchesNoOtherRow() throws Exception {
        MessageSiteActivity a = open(MessageSiteActivity.class, new Intent().putExtra("siteMsg", lisi()));
        ListView list = a.findViewById(R.id.lv_detail_msg_site);
        waitFor(() -> rows(list) == 1);
        // A header-wrapping adapter is unwrapped to reach the talk's own message list.
        MessageSiteAdapter adapter = (MessageSiteAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        ChatMessage received = adapter.getMessage(0);
        int receivedId = received.getMsgId();
        ((EditText) a.findViewById(R.id.edit_content_msg_site)).setText("收到");
        a.findViewById(R.id.btn_send_msg_site).performClick();
        // The new message is appended at index 1 at once, before the backend has stored it.
        ChatMessage sending = adapter.getMessage(1);
        // Waits until the backend has stored the send, so its result is still on the way when the
        // rows are replaced.
        while (backend.table("messages").size() < 7) {
            Thread.sleep(20);
        }
        // a reload answered before the message was stored, taken in before the send's result
        adapter.replaceMessages(new ArrayList<>(List.of(received)));
        // Ends as soon as either the sending row gets its id or the id lands on the received row.
        waitFor(() -> sending.getMsgId() != 0 || received.getMsgId() != receivedId);
        assertEquals(receivedId, received.getMsgId());
        assertEquals(backend.table("messages").get(6).getAsJsonObject().get("msg_id").getAsInt(), sending.getMsgId());

        // the same for a failed row sent again
        backend.stop();
        ((EditText) a.findViewById(R.id.edit_content_msg_site)).setText("再发一次");
        a.findViewById(R.id.btn_send_msg_site).performClick();
        ChatMessage failed = adapter.getMessage(1);
        // With the backend down the send fails, and sendState 0 marks the failed row.
        waitFor(() -> failed.getSendState() == 0);
        backend = BackendServer.start(PORT);
        // Tapping the fail icon on row 1 sends that message again, and the loop below waits for
        // its seventh row.
        adapter.getView(1, null, list).findViewById(R.id.iv_msg_send_fail).performClick();
        while (backend.table("messages").size() < 7) {
            Thread.sleep(20);
        }
        adapter.replaceMessages(new ArrayList<>(List.of(received)));
        // sendState 1 marks the resent row as sent.
        waitFor(() -> failed.getSendState() == 1 || received.getMsgId() != receivedId);
        assertEquals(receivedId, received.getMsgId());
        assertEquals(backend.table("messages").get(6).getAsJsonObject().get("msg_id").getAsInt(), failed.getMsgId());
    }

    /** A push without a title is still notified, and a site message's notification carries its time. */
    @Test
    public void aPushWithoutATitleIsNotifiedAndASiteMessageCarriesItsTime() {
        // The keyguard shadow reports restricted input mode, as on a locked screen.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A push with a null title still posts a notification.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, null, extra(3, 1, 0, "系统消息", ""));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "李四", extra(50, 0, 2, "李四", "在吗"));
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            if (open.getComponent().getClassName().equals(MessageSiteActivity.class.getName())) {
                // The site message's notification intent carries message_time as a long, equal to
                // the value this push leads to.
                assertEquals(1716280000, open.getLongExtra("message_time", 0));
            }
        }
    }
}
