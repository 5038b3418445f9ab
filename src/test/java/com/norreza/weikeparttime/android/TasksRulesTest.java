/*
 * Robolectric tests drive the task screens end to end against the backend the base class provides.
 * Each test signs a user in, opens an activity with intent extras and clicks its views. It then
 * checks both what the screen shows and the backend rows left behind. Private helpers open a task
 * detail and wait for its button label, walk view trees to find or click a text, hold the record
 * button, and pick filter options by position. A nested content provider answers calendar calls so
 * the reminder test runs without a real calendar.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norreza.epwk_lib.util.SDCardPaths;
import com.norreza.weikeparttime.android.adapter.CommentsAdapter;
import com.norreza.weikeparttime.android.device.CalendarUtil;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Robolectric runner supplies the framework and its shadows. Through them the tests idle the
 * main looper, read started intents and results, and reach the latest dialog or popup.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksRulesTest extends TasksTestBase {

    /**
     * Flag 5 is passed as-is. The method returns only once the main button reads the expected
     * label, so the call both waits for the load and checks the button state. The last test uses
     * it purely as that check.
     */
    private TaskDetailActivity detail(String taskId, String button) {
        TaskDetailActivity a = open(TaskDetailActivity.class, new Intent().putExtra("taskid", taskId).putExtra("flag", 5));
        waitFor(() -> text(a, R.id.taskdetail_taskBtn).equals(button));
        return a;
    }

    /** wangwu (skills in group 3) at the delivery screen of slogan task 12, opened from its page. */
    private TaskDeliveryActivity wangwuHandsInTo12() throws Exception {
        signInWangwu();
        // Skills are set before the detail opens, because the button's click checks the user's
        // groups against the task.
        setSkills("wangwu", "3");
        TaskDetailActivity detail = detail("12", "我要投稿");
        detail.findViewById(R.id.taskdetail_taskBtn).performClick();
        return follow(detail, TaskDeliveryActivity.class);
    }

    /** Holds the record button of the open RecordDialog for two seconds. */
    private static void recordVoice() {
        // Takes the most recent dialog, so the voice button must have opened the record dialog
        // just before this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(R.id.yunyin_btn);
        // Robolectric does not tell a dialog's views that its window shows; the chronometer
        // ticks only once it knows
        dialog.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Both touch events share this down time, so they form one gesture. Idling 2.5 seconds
        // between them moves the clock past the two-second hold.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void voiceNoteOfAHandInIsRecordedWhereTheUploadReadsIt() throws Exception {
        // Groups 1 and 3 are set before sign-in; group 3 is the one the wangwu helper also needs
        // for task 12.
        setSkills("zhangsan", "1", "3");
        signIn("tk-zhangsan");
        TaskDetailActivity detail = detail("12", "我要投稿");
        detail.findViewById(R.id.taskdetail_taskBtn).performClick();
        TaskDeliveryActivity a = follow(detail, TaskDeliveryActivity.class);
        // Opens the record dialog that recordVoice then finds as the latest dialog.
        a.findViewById(R.id.btn_voice).performClick();
        recordVoice();
        ((EditText) a.findViewById(R.id.task_delivery_edit)).setText("三条脚本的分镜与旁白");
        a.findViewById(R.id.task_delivery_upload).performClick();
        // The activity finishes after the upload returns, so waiting for it makes the new works
        // row readable.
        waitFor(a::isFinishing);
        // Task 12's first works row is this hand-in, and its first file is the voice note.
        JsonObject file = rows("works", "task_id", "12").get(0).getAsJsonArray("files").get(0).getAsJsonObject();
        assertTrue(file.get("file_name").getAsString().endsWith(".mp3"));
        assertEquals(2, file.get("file_ext").getAsInt());
        // The file must exist and be non-empty where the upload reads it. A name that no recording
        // produced fails here even when the row looks right.
        assertTrue(new File(SDCardPaths.FILEPATH, file.get("file_name").getAsString()).length() > 0);
    }

    @Test
    public void hideServiceBoughtFromTheBalanceHidesTheHandIn() throws Exception {
        // The row is held by reference, so the balance read later shows what the purchase wrote.
        JsonObject wangwu = user("wangwu");
        wangwu.addProperty("balance", "100.00");
        // A payment password sends the purchase through the password dialog and the balance.
        // Without one, the scan-pay test shows the other path.
        setPayPassword("wangwu", "654321");
        TaskDeliveryActivity a = wangwuHandsInTo12();
        // wangwu holds no hide service: ticking it puts its price to pay, from the balance
        ((CheckBox) a.findViewById(R.id.task_hideserviceCB)).setChecked(true);
        assertTrue(shown(a, R.id.layout_pay_view));
        a.findViewById(R.id.task_delivery_upload).performClick();
        // The upload click with the box ticked opens the password prompt first, not the send.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.dialog_edit)).setText("654321");
        password.findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> !shown(a, R.id.layout_pay_view));
        // 100.00 less the 2.00 hide price leaves 98.00, the same price the scan-pay test is
        // charged.
        assertEquals("98.00", wangwu.get("balance").getAsString());
        // uid 3 is wangwu's row in user_tools; times 1 means one bought use is held.
        assertEquals(1, rows("user_tools", "uid", "3").get(0).get("times").getAsInt());
        // now the box uses what was bought
        ((EditText) a.findViewById(R.id.task_delivery_edit)).setText("悬念开场的三条脚本");
        a.findViewById(R.id.task_delivery_upload).performClick();
        waitFor(a::isFinishing);
        JsonObject work = rows("works", "task_id", "12").get(0);
        assertEquals("1", work.get("hide_work").getAsString());
        // The hand-in spent the use, so times falls from 1 to 0.
        assertEquals(0, rows("user_tools", "uid", "3").get(0).get("times").getAsInt());
        // others see that the work is hidden, not what it says
        JsonObject row = post("task_info", "view", "work_list", "task_id", "12", "page", "0", "pagesize", "10")
                .getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1, row.get("hide_work").getAsInt());
        assertEquals("", row.get("work_desc").getAsString());
    }

    @Test
    public void joiningFollowsSkillsRealNameAndOneWorkATask() throws Exception {
        signInWangwu();
        setSkills("wangwu", "3");
        // a tender outside wangwu's skills: the button only explains
        TaskDetailActivity a = detail("10", "我要投标");
        a.findViewById(R.id.taskdetail_taskBtn).performClick();
        // no_join is formatted with the task's category name. The toast is the only outcome, and
        // no activity starts.
        waitToast(app.getString(R.string.no_join, "微信小程序"));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // within his skills, but a tender needs a verified real name: a dialog says so
        setSkills("wangwu", "3", "2");
        TaskDetailActivity b = detail("10", "我要投标");
        b.findViewById(R.id.taskdetail_taskBtn).performClick();
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "未完成实名认证的用户不能参与招标任务"));
        assertEquals(null, shadowOf(b).getNextStartedActivity());
        // The API enforces the same rule: work_hide_privilege answers the unverified token with
        // the identical message.
        JsonObject reply = post("task_info", "view", "work_hide_privilege", "task_id", "10", "access_token", "tk-wangwu");
        assertEquals("未完成实名认证的用户不能参与招标任务", reply.get("msg").getAsString());
        // zhangsan, verified and skilled in 开发, may bid
        signIn("tk-zhangsan");
        TaskDetailActivity c = detail("10", "我要投标");
        c.findViewById(R.id.taskdetail_taskBtn).performClick();
        Intent bid = next(c);
        assertEquals(TaskBidActivity.class.getName(), bid.getComponent().getClassName());
        // A default of -1 makes a missing extra fail, instead of reading as 0.
        assertEquals(0, bid.getIntExtra("task_mark", -1));
        // a reward task takes one work a user: zhangsan's second hand-in is refused
        reply = post("task_info", "view", "execute", "op", "work_hand", "task_id", "1", "work_desc", "第二稿", "hide_work", "0",
                "access_token", "tk-zhangsan");
        assertEquals("同一任务每位用户只能投稿一次", reply.get("msg").getAsString());
        assertEquals(2, rows("works", "task_id", "1").size());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnythingIsSent() throws Exception {
        signIn("tk-zhangsan");
        // Task 8 already holds zhangsan's bid, work 4 quoted at 2800, so the button edits it.
        TaskDetailActivity detail = detail("8", "修改投标");
        detail.findViewById(R.id.taskdetail_taskBtn).performClick();
        TaskBidActivity bid = follow(detail, TaskBidActivity.class);
        ((EditText) bid.findViewById(R.id.task_bid_quote)).setText("");
        bid.findViewById(R.id.task_bid_submit).performClick();
        waitToast(app.getString(R.string.appmisc_bid_quote_empty));
        assertFalse(bid.isFinishing());
        // The stored quote is unchanged, which shows the empty check ran before any request.
        assertEquals("2800", work("4").get("quote").getAsString());
        CommentsActivity comments = open(CommentsActivity.class, new Intent().putExtra("taskId", "1").putExtra("type", 0));
        comments.findViewById(R.id.comments_send_btn).performClick();
        waitToast(app.getString(R.string.content_null));
        // The three seeded comments of task 1 stay three after the empty send.
        assertEquals(3, backend.table("task_comments").size());
    }

    @Test
    public void commentingNeedsAVerifiedPhone() throws Exception {
        signInWangwu();
        // the stand-in knows better than the app's cached flag
        user("wangwu").addProperty("auth_mobile", 0);
        CommentsActivity a = open(CommentsActivity.class, new Intent().putExtra("taskId", "1").putExtra("type", 0));
        ((EditText) a.findViewById(R.id.commentsTV)).setText("能否延期两天？");
        a.findViewById(R.id.comments_send_btn).performClick();
        Intent next = next(a);
        assertEquals(PhoneAuthenticationActivity.class.getName(), next.getComponent().getClassName());
        // The cached flag has been refreshed to the backend's 0.
        assertEquals(0, shared.get_Auth_mobile());
        assertEquals(3, backend.table("task_comments").size());
    }

    @Test
    public void repliesJoinTheirThreadAndOnlyTheAuthorDeletes() throws Exception {
        signIn("tk-zhangsan");
        CommentsActivity a = open(CommentsActivity.class, new Intent().putExtra("taskId", "1").putExtra("type", 0));
        AbsListView list = a.findViewById(R.id.commentsListview);
        // Task 1 shows one top-level thread.
        waitFor(() -> count(a, R.id.commentsListview) == 1);
        CommentsAdapter rows = (CommentsAdapter) rowsOf(list);
        // zhangsan replies to lisi's reply (comment 2) in wangwu's thread
        a.onReplyClick(0, 0, rows.getCommentAt(0).getReplies().get(0));
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lib_commentdel_del).performClick();
        ((EditText) a.findViewById(R.id.commentsTV)).setText("两套够了吗？");
        a.findViewById(R.id.comments_send_btn).performClick();
        // The new reply joins the same thread, which grows from one reply to two.
        waitFor(() -> rows.getCommentAt(0).getReplies().size() == 2);
        JsonObject reply = post("public_ajax", "view", "comment_task_list", "task_id", "1", "page", "0", "pagesize", "10")
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("comments").get(1).getAsJsonObject();
        assertEquals("两套够了吗？", reply.get("content").getAsString());
        // pusername is the replied-to author, so replying to a reply keeps that inner reply as the
        // target.
        assertEquals("李四", reply.get("pusername").getAsString());
        // wangwu's comment is not zhangsan's to delete
        JsonObject del = post("public_ajax", "view", "comment_del", "task_id", "1", "comm_id", "1", "comm_type", "task", "access_token", "tk-zhangsan");
        assertEquals("只能删除自己的评论", del.get("msg").getAsString());
        // wangwu deletes it, and its replies go with it
        user("wangwu").addProperty("token", "tk-wangwu");
        del = post("public_ajax", "view", "comment_del", "task_id", "1", "comm_id", "1", "comm_type", "task", "access_token", "tk-wangwu");
        assertEquals(1, del.get("status").getAsInt());
        // Worked count: 3 seeded plus 1 new reply is 4. Deleting comment 1 with its two replies
        // removes 3, leaving 1.
        assertEquals(1, backend.table("task_comments").size());
    }

    @Test
    public void favouriteOnTheTaskDetailTogglesAndNeverOwnTasks() throws Exception {
        signIn("tk-zhangsan");
        // The label reads 已投稿 because zhangsan already has a work on task 1.
        TaskDetailActivity a = detail("1", "已投稿");
        a.findViewById(R.id.nav_right2).performClick();
        waitToast("收藏成功");
        // uid 1 is zhangsan's id in the favourites row.
        JsonObject favorite = rows("task_favorites", "obj_id", "1").get(0);
        assertEquals(1, favorite.get("uid").getAsInt());
        // A second click on the same button removes the favourite.
        a.findViewById(R.id.nav_right2).performClick();
        waitToast("已取消收藏");
        assertTrue(rows("task_favorites", "obj_id", "1").isEmpty());
        signIn("tk-lisi");
        // lisi owns task 1, so the helper's label wait doesn't fit. Waiting for the title marks
        // the load instead.
        TaskDetailActivity own = open(TaskDetailActivity.class, new Intent().putExtra("taskid", "1").putExtra("flag", 5));
        waitFor(() -> text(own, R.id.nav_title_detail).equals("悬赏"));
        own.findViewById(R.id.nav_right2).performClick();
        waitToast("不能收藏自己发布的任务");
        assertTrue(rows("task_favorites", "obj_id", "1").isEmpty());
    }

    @Test
    public void directHireRunsFromAcceptanceToEvaluation() throws Exception {
        signIn("tk-zhangsan");
        TaskDetailActivity a = detail("6", "接受任务");
        // a direct hire: the second button refuses it
        assertEquals("拒绝任务", text(a, R.id.taskdetail_liuyanBtn));
        a.findViewById(R.id.taskdetail_taskBtn).performClick();
        // Accepting moves the button to completion and hides the refuse button.
        waitFor(() -> text(a, R.id.taskdetail_taskBtn).equals("确认完成"));
        assertFalse(shown(a, R.id.taskdetail_liuyanBtn));
        a.findViewById(R.id.taskdetail_taskBtn).performClick();
        waitFor(() -> text(a, R.id.taskdetail_taskBtn).equals("评价雇主"));
        JsonObject work = rows("works", "task_id", "6").get(0);
        assertEquals("done", work.get("state").getAsString());
        // the employer's contact is shown to the hired worker
        JsonObject info = post("task_info", "task_id", "6", "access_token", "tk-zhangsan").getAsJsonObject("data");
        // A flag of 1 together with a filled mobile shows the employer's contact is opened to the
        // hired worker.
        assertEquals(1, info.get("is_show_contact").getAsInt());
        assertEquals("13800000002", info.get("user_mobile").getAsString());
        assertEquals(8, info.get("task_status").getAsInt());
        // nobody else may take it, and a second completion is refused
        JsonObject again = post("task_info", "view", "execute", "op", "work_complate", "task_id", "6", "access_token", "tk-zhangsan");
        assertEquals("任务当前不能确认完成", again.get("msg").getAsString());
        // After completion the same button opens the evaluation screen.
        a.findViewById(R.id.taskdetail_taskBtn).performClick();
        assertEquals(EvaluateActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void aHiddenWorksCommentsShowToItsAuthorOnly() throws Exception {
        // The row is held by reference, so marking it hidden here changes what the manuscript
        // screen loads.
        JsonObject work = work("1");
        work.addProperty("hide_work", "1");
        // Both openings use these extras; each gets its own copy through new Intent(open).
        Intent open = new Intent().putExtra("task_id", "1").putExtra("work_id", "1").putExtra("modelId", 2).putExtra("task_type", 1)
                .putExtra("task_uid", "2").putExtra("task_staus", 2).putExtra("task_title", "企业LOGO设计").putExtra("task_money", "800")
                .putExtra("reg_time_tip", "").putExtra("indus_id", "101").putExtra("g_id", "1").putExtra("indus_pid", "11");
        signIn("tk-zhangsan");
        ManuscriptActivity own = open(ManuscriptActivity.class, new Intent(open));
        // The author sees the work's one comment.
        waitFor(() -> count(own, R.id.lv_manu) == 1);
        signInWangwu();
        ManuscriptActivity other = open(ManuscriptActivity.class, new Intent(open));
        waitFor(() -> text(other, R.id.manuscript_name).equals("张三"));
        waitFor(() -> shown(other, R.id.manuscript_nosee));
        // the comments have come (the loading view, the state layout's last child, is gone) and were dropped
        android.view.ViewGroup state = other.findViewById(R.id.wkrl_manu);
        // The loading child going GONE means the comment request has finished. A zero count then
        // means the comments were dropped, not still pending.
        waitFor(() -> state.getChildAt(state.getChildCount() - 1).getVisibility() == View.GONE);
        assertEquals(0, count(other, R.id.lv_manu));
    }

    @Test
    public void aWorkThatIsNotHiddenSaysNothingOfHiding() throws Exception {
        // Precondition: the work is not hidden.
        assertEquals("0", work("1").get("hide_work").getAsString());
        signIn("tk-lisi");
        TaskDetailActivity detail = open(TaskDetailActivity.class, new Intent().putExtra("taskid", "1").putExtra("flag", 5));
        waitFor(() -> count(detail, R.id.taskdetail_list) == 2);
        // positions 0 to 2 are header rows
        ((AbsListView) detail.findViewById(R.id.taskdetail_list)).performItemClick(null, 3, 0);
        ManuscriptActivity a = follow(detail, ManuscriptActivity.class);
        waitFor(() -> text(a, R.id.manuscript_name).equals("张三"));
        // The hide text is filled but not shown, so nothing about hiding is visible.
        assertEquals(app.getString(R.string.cunnar_no), text(a, R.id.hide_layout_text));
        assertFalse(a.findViewById(R.id.hide_layout_text).isShown());
    }

    /** A parent (then a child) option of the joined-task filter, by position. */
    private static void choose(android.widget.PopupWindow popup, int column, int index) {
        // The column picks an option column: 0 is kind and 1 is phase, as the test uses them. Its
        // first child holds the options, and the index picks one by layout order.
        android.view.ViewGroup choice = popup.getContentView().findViewById(R.id.task_choiceView);
        android.view.ViewGroup group = (android.view.ViewGroup) ((android.view.ViewGroup) choice.getChildAt(column)).getChildAt(0);
        group.getChildAt(index).performClick();
    }

    @Test
    public void joinedTasksFilterByKindAndPhaseAndSayWhatToDoWhenNone() throws Exception {
        signIn("tk-zhangsan");
        MyJoinTaskActivity a = open(MyJoinTaskActivity.class, new Intent());
        // zhangsan has six joined tasks before any filter.
        waitFor(() -> count(a, R.id.myjointask_list) == 6);
        a.findViewById(R.id.nav_right2).performClick();
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // 招标, then 工作中: only the tender zhangsan won
        choose(popup, 0, 2);
        choose(popup, 1, 2);
        waitFor(() -> count(a, R.id.myjointask_list) == 1);
        // Only task 2 passes both filters.
        assertEquals("2", ((com.norreza.weikeparttime.android.adapter.MyJoinTaskAdapter) rowsOf(
                (AbsListView) a.findViewById(R.id.myjointask_list))).getTask(0).getId());
        // 雇佣, then 已完成: none, and the button leads back to the task list
        a.findViewById(R.id.nav_right2).performClick();
        choose(popup, 0, 3);
        choose(popup, 1, 3);
        waitFor(() -> shown(a, R.id.nodata));
        assertEquals(app.getString(R.string.go_tasklist), text(a, R.id.go_btn));
        a.findViewById(R.id.go_btn).performClick();
        // The go button ends with result code 1002 instead of starting an activity.
        assertEquals(1002, shadowOf(a).getResultCode());
        // lisi has joined nothing and has no skill: the button leads to the skill settings
        signIn("tk-lisi");
        MyJoinTaskActivity none = open(MyJoinTaskActivity.class, new Intent());
        waitFor(() -> shown(none, R.id.nodata));
        // With no joined tasks and no skill, the empty view offers the skill settings instead of
        // the task list.
        assertEquals(app.getString(R.string.go_jnsetting), text(none, R.id.go_btn));
        none.findViewById(R.id.go_btn).performClick();
        assertEquals(SkillLabelActivity.class.getName(), next(none).getComponent().getClassName());
    }

    /** Clicks the view under root that shows the text. */
    private static boolean clickText(View root, String text) {
        // The search is depth-first in child order. The first TextView whose text matches is
        // clicked. The `|| true` counts it as found even when performClick returns false for lack
        // of a listener.
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().equals(text)) {
            return root.performClick() || true;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        // No match clicks nothing, and the caller asserts on the false.
        return false;
    }

    @Test
    public void theWorkListFiltersToWinners() throws Exception {
        signIn("tk-zhangsan");
        TaskDetailActivity a = detail("13", "评价雇主");
        waitFor(() -> count(a, R.id.taskdetail_list) == 2);
        // Switches to the manuscript tab before the filter head is used.
        a.findViewById(R.id.nav_title_manuscript).performClick();
        // the filter head's first button (筛选)
        a.findViewById(R.id.taskdetail_head).findViewById(R.id.head_layout1).performClick();
        assertTrue(clickText(shadowOf(app).getLatestPopupWindow().getContentView(), "中标"));
        waitFor(() -> count(a, R.id.taskdetail_list) == 1);
        // Work 5 is the only work left once the filter is applied.
        assertEquals("5", ((com.norreza.epwk_lib.adapter.TaskDetailAdapter) rowsOf(
                (AbsListView) a.findViewById(R.id.taskdetail_list))).getData(0).getWork_id());
    }

    @Test
    public void aScanPaidHideServiceCountsOnceTheStandInHasBeenPaid() throws Exception {
        TaskDeliveryActivity a = wangwuHandsInTo12();
        // without a payment password the purchase goes to Alipay's scan-pay
        ((CheckBox) a.findViewById(R.id.task_hideserviceCB)).setChecked(true);
        a.findViewById(R.id.task_delivery_upload).performClick();
        Intent pay = next(a);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // Opening the pay screen created the charge, priced at the 2.00 hide fee.
        JsonObject charge = backend.table("charges").get(0).getAsJsonObject();
        assertEquals("2.00", charge.get("cash").getAsString());
        // back from the pay page unpaid: the stand-in says so and nothing is bought
        shadowOf(a).receiveResult(pay, android.app.Activity.RESULT_OK, null);
        waitToast("订单尚未支付");
        assertTrue(shown(a, R.id.layout_pay_view));
        // paid (the billing service's notice), then back again: the hide service is held
        paid(charge.get("charge_id").getAsString());
        shadowOf(a).receiveResult(pay, android.app.Activity.RESULT_OK, null);
        waitFor(() -> !shown(a, R.id.layout_pay_view));
        assertEquals(1, rows("user_tools", "uid", "3").get(0).get("times").getAsInt());
    }

    @Test
    public void aRefusedHireEndsForTheHiredUser() throws Exception {
        signIn("tk-zhangsan");
        MyJoinTaskActivity a = open(MyJoinTaskActivity.class, new Intent());
        AbsListView list = a.findViewById(R.id.myjointask_list);
        waitFor(() -> count(a, R.id.myjointask_list) == 6);
        com.norreza.weikeparttime.android.adapter.MyJoinTaskAdapter rows =
                (com.norreza.weikeparttime.android.adapter.MyJoinTaskAdapter) rowsOf(list);
        int found = -1;
        // Scans every row and keeps the last match for task 6.
        for (int i = 0; i < rows.getCount(); i++) if (rows.getTask(i).getId().equals("6")) found = i;
        // An effectively final copy, so the lambda below can capture it.
        int hire = found;
        // Builds the row straight from the adapter, so its button can be clicked without laying
        // out the list.
        View row = rows.getView(hire, null, list);
        assertEquals("拒绝任务", ((android.widget.Button) row.findViewById(R.id.myjointask_cancl_btn)).getText().toString());
        row.findViewById(R.id.myjointask_cancl_btn).performClick();
        // The wait ends once the row's action has cancel id 12 and no ok text, so the row has left
        // its accept and refuse state.
        waitFor(() -> rows.getTask(hire).getAction().getCancelId() == 12);
        assertEquals("", rows.getTask(hire).getAction().getOkText());
        assertEquals("refused", rows("task_hires", "task_id", "6").get(0).get("status").getAsString());
        // The refusal leaves the hire marked refused and creates no work.
        assertTrue(rows("works", "task_id", "6").isEmpty());
        detail("6", "已拒绝");
    }

    /**
     * The same depth-first walk as clickText, but it only reports a match.
     */
    private static boolean hasText(View root, String text) {
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().equals(text)) return true;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The device's calendar as its provider answers: one calendar, and each insert a new row. */
    public static class Calendars extends ContentProvider {
        /**
         * Starts at 0 and is pre-incremented, so inserts return ids 1, 2, 3 and so on, each new.
         */
        private int rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores every argument and returns one row with _ID 1, so any calendar lookup finds
            // calendar 1.
            MatrixCursor c = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            c.addRow(new Object[]{"1"});
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, ++rows);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete reports one row and update reports none, whatever the arguments.
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** A reminder added once calendar access is gone is not added, and keeps no earlier event's id. */
    @Test
    public void aReminderWithoutCalendarAccessTakesNoEarlierEventId() {
        // Registers the provider under the com.android.calendar authority, which the
        // CalendarContract URIs use.
        Robolectric.setupContentProvider(Calendars.class, "com.android.calendar");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts one day ahead; 86400000 ms is 24 hours.
        long start = System.currentTimeMillis() + 86400000L;
        // With access granted, the first reminder is added.
        assertTrue(CalendarUtil.addEventToCalendar(host, "7", "标语征集", "标语征集", start, start));
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // With access denied, the second add returns false.
        assertFalse(CalendarUtil.addEventToCalendar(host, "8", "海报设计", "海报设计", start, start));
        String saved = shared.get_favorite_remain_taskid_eventid_string();
        // The saved string must hold "7" and not "8". It serves as the failure message, so a wrong
        // value shows in the report.
        assertTrue(saved, saved.contains("\"7\"") && !saved.contains("\"8\""));
    }
}
