/*
 * Drives the task-side screens one by one: the task list, category picker, contact popup, hand-in,
 * bid, manuscript, joined tasks, search, map, report, evaluation, comments, favourites and the
 * download manager. Each test opens its screen with the extras its caller in the app would pass,
 * signing in first by access token where the screen needs a user. The tests poll until
 * asynchronous loads fill the lists or change the texts, then act on the views. They check the
 * results in two places: on the screen and its result code, and in the backend tables the requests
 * changed. Asserted values such as uids, counts and prices follow the backend's seeded records.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.norreza.epwk_lib.model.database.DownFileModel;
import com.norreza.epwk_lib.util.SDCardPaths;
import com.norreza.epwk_lib.util.SDCardUtil;
import com.norreza.epwk_lib.widget.EvaluateLinear;
import com.norreza.weikeparttime.android.adapter.CommentsAdapter;
import com.norreza.weikeparttime.android.adapter.MyJoinTaskAdapter;
import com.norreza.weikeparttime.android.adapter.TaskListAdapter;
import com.norreza.weikeparttime.android.model.ShopInfo;
import com.norreza.weikeparttime.android.model.TaskData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksJobsTest extends TasksTestBase {

    @Test
    public void taskListShowsTheGroupsTasksThatHaveWorks() {
        // as the home screen's category grid opens it: 设计 is group 1
        TaskListActivity a = open(TaskListActivity.class, new Intent().putExtra("gid", "1").putExtra("indus_id", "1").putExtra("title", "设计"));
        // The list fills only after its request returns, so the test waits for rows before reading
        // the adapter.
        waitFor(() -> count(a, R.id.rwtj_f_listview) > 0);
        TaskListAdapter rows = (TaskListAdapter) rowsOf((AbsListView) a.findViewById(R.id.rwtj_f_listview));
        assertEquals(2, rows.getCount());
        assertEquals("企业LOGO设计", rows.getItemAt(0).getTitle());
        assertEquals("APP界面设计", rows.getItemAt(1).getTitle());
    }

    @Test
    public void taskSortRestoresTheChoiceAndReturnsAnother() {
        // as the service form opens it, with the sub-industry chosen before
        TaskSortActivity a = open(TaskSortActivity.class, new Intent().putExtra("g_id", "1").putExtra("indus_pid", "11").putExtra("indus_id", "103"));
        ExpandableListView classes = a.findViewById(R.id.elistview);
        waitFor(() -> classes.getVisibility() == View.VISIBLE);
        // Group 0 comes back already expanded because indus_pid 11 with indus_id 103 names a
        // sub-industry under it.
        assertTrue(classes.isGroupExpanded(0));
        // flat position 1: the first sub-industry of 平面设计
        classes.performItemClick(null, 1, 0);
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        // Result code 100 carries the picked sub-industry's id, name and recommended price range
        // back to the caller.
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals("101", result.getStringExtra("indus_id"));
        assertEquals("LOGO设计", result.getStringExtra("indus_name"));
        assertEquals("300-3000", result.getStringExtra("recommended_price"));
    }

    @Test
    public void contactPopupShowsThePublishersPhoneToTheHiredWorkerOnly() throws Exception {
        signIn("tk-zhangsan"); // hired on task 2
        View popup = contactPopup("2");
        assertEquals("13800000002", ((android.widget.TextView) popup.findViewById(R.id.lib_contact_phone_btn)).getText().toString());
        // For the hired worker the phone shows as a button, and the "not public" label is hidden.
        assertEquals(View.GONE, popup.findViewById(R.id.lib_contact_phone_t_n).getVisibility());
        // anyone else sees the publisher's phone as not visible
        signInWangwu();
        popup = contactPopup("2");
        assertEquals(View.VISIBLE, popup.findViewById(R.id.lib_contact_phone_t_n).getVisibility());
        assertEquals("未公开", ((android.widget.TextView) popup.findViewById(R.id.lib_contact_phone_t_n)).getText().toString());
        assertEquals(View.GONE, popup.findViewById(R.id.lib_contact_phone_btn).getVisibility());
    }

    /** The contact popup of a task's page, opened from its contact row. */
    private View contactPopup(String taskId) {
        TaskDetailActivity a = open(TaskDetailActivity.class, new Intent().putExtra("taskid", taskId).putExtra("flag", 5));
        // A non-empty title shows the task details have loaded, which the contact row needs before
        // it can open the popup.
        waitFor(() -> text(a, R.id.lib_detail_title).length() > 0);
        a.findViewById(R.id.lib_detail_contact).performClick();
        // The popup must already be showing when the row is clicked, or the content view below
        // would come from a stale window.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void taskDetailOpensTheHandInOfARewardTask() throws Exception {
        signIn("tk-zhangsan");
        TaskDetailActivity a = open(TaskDetailActivity.class, new Intent().putExtra("taskid", "11").putExtra("flag", 5));
        // The button gets its hand-in label only once the task and the user's rights have loaded,
        // so waiting on the label also waits for both.
        waitFor(() -> text(a, R.id.taskdetail_taskBtn).equals("我要投稿"));
        a.findViewById(R.id.taskdetail_taskBtn).performClick();
        Intent delivery = next(a);
        assertEquals(TaskDeliveryActivity.class.getName(), delivery.getComponent().getClassName());
        assertEquals("11", delivery.getStringExtra("task_id"));
        TaskData data = delivery.getParcelableExtra("task_datas");
        // zhangsan holds the hide service, so the hand-in offers to use it
        assertTrue(data.getShowDesc().startsWith("剩余3次"));
    }

    @Test
    public void taskDeliveryHandsInAWork() throws Exception {
        signIn("tk-zhangsan");
        TaskDetailActivity detail = open(TaskDetailActivity.class, new Intent().putExtra("taskid", "11").putExtra("flag", 5));
        waitFor(() -> text(detail, R.id.taskdetail_taskBtn).equals("我要投稿"));
        detail.findViewById(R.id.taskdetail_taskBtn).performClick();
        TaskDeliveryActivity a = follow(detail, TaskDeliveryActivity.class);
        ((EditText) a.findViewById(R.id.task_delivery_edit)).setText("红蓝双色的品牌VI方案");
        // a design task takes no hand-in without a picture
        a.findViewById(R.id.task_delivery_upload).performClick();
        // The first upload, with text but no picture, is refused with the no_pic toast and nothing
        // is sent.
        waitToast(app.getString(R.string.no_pic));
        a.findViewById(R.id.btn_photo).performClick();
        Intent album = next(a);
        // The album is asked for at most three pictures.
        assertEquals(3, album.getIntExtra("size", 0));
        // The album's answer has the same shape as ShopTestBase.pickPhotos: result code 1 and the
        // chosen paths as a list under "photo".
        shadowOf(a).receiveResult(album, 1, new Intent().putExtra("photo", new ArrayList<>(Arrays.asList(picture("vi.png")))));
        a.findViewById(R.id.task_delivery_upload).performClick();
        waitFor(a::isFinishing);
        // The screen ends with result code 141 once the work is stored.
        assertEquals(141, shadowOf(a).getResultCode());
        List<JsonObject> works = rows("works", "task_id", "11");
        assertEquals(1, works.size());
        assertEquals("红蓝双色的品牌VI方案", works.get(0).get("work_desc").getAsString());
        // uid 1 is the signed-in tk-zhangsan user, as the task_marks by_uid check below also
        // relies on.
        assertEquals(1, works.get(0).get("uid").getAsInt());
        assertEquals("vi.png", works.get(0).getAsJsonArray("files").get(0).getAsJsonObject().get("file_name").getAsString());
        // today's hand-in is logged for the credit page's daily hand-in flag
        assertEquals("hand", backend.table("credit_logs").get(backend.table("credit_logs").size() - 1).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void manuscriptShowsAWorkAndTheEmployerHasSeenIt() throws Exception {
        signIn("tk-lisi");
        TaskDetailActivity detail = open(TaskDetailActivity.class, new Intent().putExtra("taskid", "1").putExtra("flag", 5));
        AbsListView works = detail.findViewById(R.id.taskdetail_list);
        // The list reports two works once loaded.
        waitFor(() -> count(detail, R.id.taskdetail_list) == 2);
        // positions 0 to 2 are header rows
        works.performItemClick(null, 3, 0);
        ManuscriptActivity a = follow(detail, ManuscriptActivity.class);
        waitFor(() -> text(a, R.id.manuscript_name).equals("张三"));
        assertEquals("以字母S为主体的几何图形LOGO，蓝色渐变体现科技感。", text(a, R.id.manuscript_content1));
        // lisi's comment on it
        waitFor(() -> count(a, R.id.lv_manu) == 1);
        // Opening the manuscript as the employer sets view_status to 1 on work 1 in the backend.
        assertEquals(1, work("1").get("view_status").getAsInt());
    }

    @Test
    public void myJoinTaskListsJoinedTasksAndAcceptsAHire() throws Exception {
        signIn("tk-zhangsan");
        MyJoinTaskActivity a = open(MyJoinTaskActivity.class, new Intent());
        AbsListView list = a.findViewById(R.id.myjointask_list);
        waitFor(() -> count(a, R.id.myjointask_list) > 0);
        MyJoinTaskAdapter rows = (MyJoinTaskAdapter) rowsOf(list);
        assertEquals(6, rows.getCount());
        int found = -1;
        // The loop keeps the last row whose task id is "6". If no row matches, found stays -1 and
        // getView below fails.
        for (int i = 0; i < rows.getCount(); i++) if (rows.getTask(i).getId().equals("6")) found = i;
        // found is reassigned in the loop, so the lambdas below capture this effectively final
        // copy instead.
        int hire = found;
        View row = rows.getView(hire, null, list);
        assertEquals("接受任务", ((android.widget.Button) row.findViewById(R.id.myjointask_ok_btn)).getText().toString());
        row.findViewById(R.id.myjointask_ok_btn).performClick();
        // the row is asked for again and now offers to complete the work
        waitFor(() -> rows.getTask(hire).getAction().getOkId() == 11);
        assertEquals("accepted", rows("task_hires", "task_id", "6").get(0).get("status").getAsString());
        // Accepting the hire also marks the worker's work on task 6 as winning.
        assertEquals(1, rows("works", "task_id", "6").get(0).get("is_win").getAsInt());
    }

    @Test
    public void anAcceptedHireShowsItsNewJoinCountAndTimeLeft() throws Exception {
        signIn("tk-zhangsan");
        MyJoinTaskActivity a = open(MyJoinTaskActivity.class, new Intent());
        AbsListView list = a.findViewById(R.id.myjointask_list);
        // Waiting for all six rows keeps the row index found below stable against a later reload.
        waitFor(() -> count(a, R.id.myjointask_list) == 6);
        MyJoinTaskAdapter rows = (MyJoinTaskAdapter) rowsOf(list);
        int found = -1;
        for (int i = 0; i < rows.getCount(); i++) if (rows.getTask(i).getId().equals("6")) found = i;
        int hire = found;
        rows.getView(hire, null, list).findViewById(R.id.myjointask_ok_btn).performClick();
        // the refreshed row: zhangsan now takes part, and the time left stays the time left
        waitFor(() -> rows.getTask(hire).getAction().getOkId() == 11);
        View row = rows.getView(hire, null, list);
        // After acceptance the refreshed row counts one participant.
        assertEquals("1人参与", ((android.widget.TextView) row.findViewById(R.id.task_item_join)).getText().toString());
        assertTrue(((android.widget.TextView) row.findViewById(R.id.task_item_time)).getText().toString().startsWith("剩余"));
    }

    @Test
    public void searchFindsOpenTasksByKeyword() {
        SearchActivity a = open(SearchActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.nav_search_edit)).setText("设计");
        a.findViewById(R.id.nav_search_ok).performClick();
        TaskListAdapter rows = (TaskListAdapter) rowsOf((AbsListView) a.findViewById(R.id.lib_search_list));
        // Waiting for exactly four results, rather than any, guards against checking the keyword
        // on a partial list.
        waitFor(() -> rows.getCount() == 4);
        for (int i = 0; i < rows.getCount(); i++) assertTrue(rows.getItemAt(i).getTitle().contains("设计"));
    }

    @Test
    public void mapShowsTheTasksAroundTheDevice() {
        MapActivity a = open(MapActivity.class, new Intent());
        // the device is in Xiamen (the location stand-in's default); around it at zoom 14 lie
        // 电商网站开发 (12000, a big task) and 企业LOGO设计 (800)
        waitFor(() -> text(a, R.id.big_task).equals(app.getString(R.string.big_task, 1)));
        assertEquals(app.getString(R.string.simpletask, 1), text(a, R.id.small_task));
        // the centre pin asks the geocoder for the address, shown above the pin on the map
        a.findViewById(R.id.img).performClick();
        android.view.ViewGroup map = a.findViewById(R.id.bmapView);
        // The address label is added to the map view as its last child, so the test polls that
        // child until it is a TextView with the geocoded address.
        waitFor(() -> map.getChildCount() > 0 && map.getChildAt(map.getChildCount() - 1) instanceof android.widget.TextView
                && "福建省厦门市思明区湖滨北路".equals(((android.widget.TextView) map.getChildAt(map.getChildCount() - 1)).getText().toString()));
    }

    @Test
    public void reportSendsTheChosenTypeOncePerWork() throws Exception {
        signIn("tk-zhangsan");
        ReportActivity a = open(ReportActivity.class, new Intent().putExtra("taskid", "1").putExtra("workid", "2"));
        a.findViewById(R.id.tv_type_report).performClick();
        ((android.widget.ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list)).performItemClick(null, 1, 0);
        assertEquals("虚假信息", text(a, R.id.tv_type_report));
        ((EditText) a.findViewById(R.id.edit_explain_report)).setText("与其他稿件雷同");
        a.findViewById(R.id.btn_report_submit).performClick();
        waitFor(a::isFinishing);
        // Result code 198 follows a stored report.
        assertEquals(198, shadowOf(a).getResultCode());
        JsonObject report = backend.table("task_reports").get(0).getAsJsonObject();
        assertEquals(2, report.get("work_id").getAsInt());
        assertEquals("2", report.get("report_cate").getAsString());
        assertEquals("与其他稿件雷同", report.get("report_desc").getAsString());
        // the work now says it was reported by zhangsan, and a second report is refused
        JsonObject work = post("task_info", "view", "work", "task_id", "1", "work_id", "2", "access_token", "tk-zhangsan").getAsJsonObject("data");
        assertEquals(1, work.get("is_report").getAsInt());
        assertEquals("您已举报过该稿件", post("task_info", "view", "work_report", "task_id", "1", "work_id", "2", "report_cate", "1",
                "access_token", "tk-zhangsan").get("msg").getAsString());
    }

    @Test
    public void evaluateRatesTheEmployerOfAFinishedTask() throws Exception {
        signIn("tk-zhangsan");
        EvaluateActivity a = open(EvaluateActivity.class, new Intent().putExtra("task_id", "13"));
        EvaluateLinear one = a.findViewById(R.id.evaluate_one), two = a.findViewById(R.id.evaluate_two);
        // Submit stays disabled until the ratings are given.
        assertFalse(a.findViewById(R.id.btn_submit).isEnabled());
        // The star buttons are found by their numeric tags. Tag 4 on the first row and tag 5 on
        // the second are stored together as aid_star "4.0,5.0".
        one.findViewWithTag(4).performClick();
        two.findViewWithTag(5).performClick();
        a.findViewById(R.id.zp).performClick();
        ((EditText) a.findViewById(R.id.contact_Text)).setText("付款及时");
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals(100, shadowOf(a).getResultCode());
        // The mark is written by uid 1 about uid 2, the employer of task 13.
        JsonObject mark = rows("task_marks", "by_uid", "1").get(0);
        assertEquals(2, mark.get("uid").getAsInt());
        assertEquals(2, mark.get("mark_status").getAsInt());
        assertEquals("4.0,5.0", mark.get("aid_star").getAsString());
    }

    @Test
    public void allEvaluateListsTheShopsEvaluationsByKind() {
        ShopInfo shop = new ShopInfo();
        shop.setShopId("1");
        shop.setUid("1");
        // Only the shop id, uid and user type are set, since these are the fields the screen's
        // requests read from the passed shop.
        shop.setUserType("0");
        AllEvaluateActivity a = open(AllEvaluateActivity.class, new Intent().putExtra("shop_info", shop));
        waitFor(() -> count(a, R.id.all_listview) > 0);
        assertEquals(2, count(a, R.id.all_listview));
        assertEquals("1", text(a, R.id.allevaluta_hao_num));
        assertEquals("1", text(a, R.id.allevaluta_zhong_num));
        assertEquals("0", text(a, R.id.allevaluta_cha_num));
        a.findViewById(R.id.allevaluta_hao).performClick();
        // Tapping the good-rating tab narrows the list to the single good evaluation counted
        // above.
        waitFor(() -> count(a, R.id.all_listview) == 1);
    }

    @Test
    public void commentsListAndPostOnATask() throws Exception {
        signIn("tk-zhangsan");
        CommentsActivity a = open(CommentsActivity.class, new Intent().putExtra("taskId", "1").putExtra("type", 0));
        waitFor(() -> count(a, R.id.commentsListview) > 0);
        CommentsAdapter rows = (CommentsAdapter) rowsOf((AbsListView) a.findViewById(R.id.commentsListview));
        assertEquals(1, rows.getCount());
        // The one seeded comment carries one reply in the adapter.
        assertEquals(1, rows.getCommentAt(0).getReplies().size());
        ((EditText) a.findViewById(R.id.commentsTV)).setText("需要提供矢量图吗？");
        a.findViewById(R.id.comments_send_btn).performClick();
        waitFor(() -> rows.getCount() == 2);
        // The new comment is inserted at index 0, ahead of the older one.
        assertEquals("需要提供矢量图吗？", rows.getCommentAt(0).getContent());
        // Only the posted comment belongs to uid 1, so the seeded comment must come from another
        // user.
        assertEquals(1, rows("task_comments", "uid", "1").size());
    }

    @Test
    public void myFavoriteListsAndRemovesAFavorite() throws Exception {
        signIn("tk-zhangsan");
        MyFavoriteActivity a = open(MyFavoriteActivity.class, new Intent());
        waitFor(() -> count(a, R.id.myfavorite_list) > 0);
        assertEquals(1, count(a, R.id.myfavorite_list));
        // the swipe menu's first button: remove
        a.onMenuItemClick(null, 0, null, 0);
        waitFor(() -> count(a, R.id.myfavorite_list) == 0);
        // The removal reaches the backend, not only the list.
        assertEquals(0, backend.table("task_favorites").size());
    }

    @Test
    public void myFavoriteSettingSwitchesTheReminder() {
        // The setting is forced to 0 first, so each click below flips it from a known start: 0 to
        // 1, then back to 0.
        shared.set_favorite_remain_setting(0);
        MyFavoriteSettingActivity a = open(MyFavoriteSettingActivity.class, new Intent());
        a.findViewById(R.id.remind_switch_iv).performClick();
        assertEquals(1, shared.get_favorite_remain_setting());
        a.findViewById(R.id.remind_switch_iv).performClick();
        assertEquals(0, shared.get_favorite_remain_setting());
    }

    @Test
    public void downloadManagerListsDownloadedFilesAndSavedImages() throws Exception {
        // Earlier downloads kept in the database are removed so the list shows only this file.
        DataSupport.deleteAll(DownFileModel.class);
        File file = new File(SDCardPaths.FILEPATH, "brief.pdf");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        DownFileModel model = new DownFileModel();
        model.setName("brief.pdf");
        model.setTask_id("1");
        model.setPath(file.getAbsolutePath());
        DataSupport.saveAll(Arrays.asList(model));
        File image = new File(SDCardPaths.FOLDERNAME, "saved.jpg");
        image.getParentFile().mkdirs();
        // The image folder is emptied before the single image is written, so the grid count below
        // is exactly 1.
        for (File old : image.getParentFile().listFiles()) {
            old.delete();
        }
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[512]);
        }
        DownloadManagerActivity a = open(DownloadManagerActivity.class, new Intent());
        waitFor(() -> count(a, R.id.down_list) == 1);
        assertEquals(1, rowsOf((AbsListView) a.findViewById(R.id.down_img_grid)).getCount());
    }

    @Test
    public void downloadManagerKeepsSavedImagesWhenNothingWasDownloaded() throws Exception {
        // The downloads directory is emptied and then removed, so the screen finds no downloaded
        // files at all.
        File downloads = new File(SDCardPaths.FILEPATH);
        SDCardUtil.deleteFilesByDirectory(downloads);
        downloads.delete();
        File image = new File(SDCardPaths.FOLDERNAME, "saved.jpg");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[512]);
        }
        DownloadManagerActivity a = open(DownloadManagerActivity.class, new Intent());
        waitFor(() -> rowsOf((AbsListView) a.findViewById(R.id.down_img_grid)).getCount() > 0);
        // Loading the screen with no downloads must leave the saved image on disk.
        assertTrue(image.exists());
    }

    @Test
    public void taskBidChangesTheUsersBid() throws Exception {
        signIn("tk-zhangsan");
        TaskDetailActivity detail = open(TaskDetailActivity.class, new Intent().putExtra("taskid", "8").putExtra("flag", 5));
        // The button offers to change the bid because the user already bid on task 8, and that bid
        // shows as 2800 below.
        waitFor(() -> text(detail, R.id.taskdetail_taskBtn).equals("修改投标"));
        detail.findViewById(R.id.taskdetail_taskBtn).performClick();
        TaskBidActivity a = follow(detail, TaskBidActivity.class);
        assertEquals("2800", ((EditText) a.findViewById(R.id.task_bid_quote)).getText().toString());
        ((EditText) a.findViewById(R.id.task_bid_quote)).setText("2600");
        a.findViewById(R.id.task_bid_submit).performClick();
        waitFor(a::isFinishing);
        // Result code 131 follows a saved bid.
        assertEquals(131, shadowOf(a).getResultCode());
        assertEquals("2600", work("4").get("quote").getAsString());
        // The change updates the existing work's quote instead of adding a second work to task 8.
        assertEquals(1, rows("works", "task_id", "8").size());
    }
}
