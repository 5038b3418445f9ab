/*
 * Checks the rules and failure paths of the home area under Robolectric: a failed banner request
 * is retried, sign-in counts once a day, a logged-out user is sent to login, the recommend banner
 * closes in place, only a newer version is offered, the task list's reward and distance filters
 * work, long titles are masked in the win news, and the start ad leads to the right page. Each
 * test reshapes the backend before opening HomeActivity, by swapping a route's handler, adding
 * rows or changing stored settings. It then waits with waitFor for the request count, list size or
 * view state that the rule predicts.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norreza.epwk_lib.cache.OtherManager;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.weikeparttime.android.home.HomeFragment;
import com.norreza.weikeparttime.android.home.MessageFragment;
import com.norreza.weikeparttime.android.home.TaskListFragment;
import com.norreza.weikeparttime.android.home.UserCenterFragment;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The rules and error paths of the home area's jobs. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest extends HomeTestBase {

    @Test
    public void bannersThatFailedAtTheStartAreAskedForAgainWhenHomeIsShownAgain() {
        // The counter records every request to the banner route, because the handler below answers
        // each one with a failure.
        AtomicInteger asked = new AtomicInteger();
        backend.on("ad/android", r -> {
            asked.incrementAndGet();
            return BackendServer.fail("广告维护中");
        });
        HomeActivity a = home();
        waitFor(() -> asked.get() == 1);
        // Leaving tab 1 and coming back shows home again, which must send a second banner request
        // after the first one failed.
        tab(a, R.id.home_check_tab2);
        tab(a, R.id.home_check_tab1);
        waitFor(() -> asked.get() == 2);
    }

    @Test
    public void signInCountsOnceADay() {
        HomeActivity a = home();
        // the home screen's own sign-in answers with a toast
        waitFor(() -> backend.table("signs").size() == 1 && ShadowToast.getLatestToast() != null);
        // reset clears the first toast, so the later assertNull shows that the calendar sign-in
        // raised no toast of its own.
        ShadowToast.reset();
        // the calendar page signs again: the day stays signed once, with no credit and no toast
        SigninActivity s = open(SigninActivity.class, new Intent().putExtra("credit", "125"));
        waitFor(() -> ((android.support.v7.widget.RecyclerView) s.findViewById(R.id.calendars_recyclerView)).getAdapter() != null);
        assertEquals(1, backend.table("signs").size());
        // Credit stays at 125, so the second sign-in that day earned nothing.
        assertEquals(125, backend.table("users").get(0).getAsJsonObject().get("credit").getAsInt());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void loggedOutHomeNeitherSignsInNorOpensMessagesAndItsEntriesAskForLogin() {
        // An empty login means no user is logged in.
        login("");
        HomeActivity a = home();
        tab(a, R.id.home_check_tab3);
        Intent login = next(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Tab 3 sends the user to LoginActivity, and MessageFragment is never created.
        assertNull(fragment(a, MessageFragment.class));
        tab(a, R.id.home_check_tab4);
        UserCenterFragment f = fragment(a, UserCenterFragment.class);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.uc_unlogin).getVisibility());
        // The logged-out user center shows its unlogged view with a zero withdrawal amount.
        assertEquals("0", text(f, R.id.take_money_tv));
        f.getView().findViewById(R.id.btn_canyu).performClick();
        // The participation entry needs a login, while About opens without one.
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        f.getView().findViewById(R.id.btn_about).performClick();
        assertEquals(AboutActivity.class.getName(), next(a).getComponent().getClassName());
        idle();
        // idle lets any pending work run, so zero signs proves that no sign-in was sent while
        // logged out.
        assertEquals(0, backend.table("signs").size());
    }

    @Test
    public void theRecommendBannerClosesByItsCancelWithoutLeavingTheTab() {
        HomeActivity a = home();
        tab(a, R.id.home_check_tab4);
        UserCenterFragment f = fragment(a, UserCenterFragment.class);
        View banner = f.getView().findViewById(R.id.float_recommend_layout);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // The cancel area hides the banner, and tab 4 stays checked, unlike a click on the banner
        // itself, which switches to the task hall.
        f.getView().findViewById(R.id.today_recommend_cancel_layout).performClick();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(((CheckBox) a.findViewById(R.id.home_text_tab4)).isChecked());
    }

    @Test
    public void onlyANewerVersionIsOffered() {
        // The flag starts set; with the backend's default version home clears it and shows no
        // dialog.
        SharedManager.getInstance(app).setIs_Update(true);
        home();
        waitFor(() -> !SharedManager.getInstance(app).getIs_Update());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rewardRangeIsOrderedAndCombinesWithTheTaskType() {
        HomeActivity a = home();
        TaskListFragment f = taskTab(a);
        AbsListView list = f.getView().findViewById(R.id.rwdt_f_listview);
        f.getView().findViewById(R.id.head_layout2).performClick();
        // the bounds typed the wrong way round, and only reward tasks (悬赏, the second type)
        ((EditText) f.getView().findViewById(R.id.choice4_edit1)).setText("5000");
        ((EditText) f.getView().findViewById(R.id.choice4_edit2)).setText("100");
        AbsListView types = f.getView().findViewById(R.id.lib_task_choice4_grid2);
        // Position 1 picks the second task type, which the loop below expects as type 2.
        types.performItemClick(null, 1, 1);
        f.getView().findViewById(R.id.lib_task_choice2_ok).performClick();
        // The reversed bounds 5000 and 100 still act as the range 100 to 5000, and seven reward
        // tasks fall inside it.
        waitFor(() -> rows(list) == 7);
        for (int i = 0; i < 7; i++) {
            // substring(1) drops the leading "¥" before parsing the amount.
            double cash = Double.parseDouble(task(list, i).getMoney().substring(1));
            assertTrue(cash >= 100 && cash <= 5000);
            assertEquals(2, (int) task(list, i).getType());
        }
    }

    @Test
    public void aRewardBoundTooLongForAnIntStillFilters() {
        HomeActivity a = home();
        TaskListFragment f = taskTab(a);
        AbsListView list = f.getView().findViewById(R.id.rwdt_f_listview);
        f.getView().findViewById(R.id.head_layout2).performClick();
        ((EditText) f.getView().findViewById(R.id.choice4_edit1)).setText("3000");
        ((EditText) f.getView().findViewById(R.id.choice4_edit2)).setText("99999999999");
        f.getView().findViewById(R.id.lib_task_choice2_ok).performClick();
        // 电商网站开发, 小程序开发, 办公室装修设计 and APP界面设计
        waitFor(() -> rows(list) == 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(Double.parseDouble(task(list, i).getMoney().substring(1)) >= 3000);
        }
    }

    @Test
    public void nearestFirstNeedsTheLocationPermission() {
        HomeActivity a = home();
        TaskListFragment f = taskTab(a);
        AbsListView list = f.getView().findViewById(R.id.rwdt_f_listview);
        // With the permission denied, the nearest-first choice shows the permission toast and
        // leaves the list order unchanged.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        f.getView().findViewById(R.id.head_layout3).performClick();
        f.getView().findViewById(R.id.radio5).performClick();
        idle();
        assertEquals(a.getString(R.string.permission_err, "地理位置"), ShadowToast.getTextOfLatestToast());
        assertEquals("宠物上门喂养", task(list, 0).getTitle());
        // granted: the tasks nearest to the located position (the LOGO task's own spot) come first
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        f.getView().findViewById(R.id.head_layout3).performClick();
        idle();
        // The filter header is opened again and idled before radio5 is chosen, so the permission
        // is checked again now that it is granted.
        f.getView().findViewById(R.id.radio5).performClick();
        waitFor(() -> task(list, 0).getTitle().equals("企业LOGO设计"));
        assertEquals("品牌VI设计", task(list, 1).getTitle());
    }

    @Test
    public void newsTitlesLongerThanSixCharactersAreMasked() {
        // A win row by user 3 on task 9 is added so that it becomes the newest entry in the win
        // news.
        JsonObject win = new JsonObject();
        win.addProperty("work_id", 20);
        win.addProperty("task_id", 9);
        win.addProperty("uid", 3);
        win.addProperty("is_win", 1);
        backend.table("works").add(win);
        HomeActivity a = home();
        HomeFragment f = fragment(a, HomeFragment.class);
        // the newest win comes first; a reward task (type 2) shows what was earned
        waitFor(() -> text(f, R.id.news_one).length() > 0);
        // The expected line holds the masked title, followed by the earned-money text and the ¥400
        // reward.
        assertEquals("wangwu参与年会主持***撰写" + a.getString(R.string.getmoney) + "¥400", text(f, R.id.news_one));
        assertTrue(text(f, R.id.news_two).startsWith("zhangsan参与电商网站开发"));
    }

    @Test
    public void theStartAdOpensThePageOfItsKind() {
        OtherManager ad = OtherManager.getInstance(app);
        // The ad link "2" is read as a task id while the status is 1.
        ad.setAdLink("2");
        ad.setAdStatus(1);
        HomeActivity a = open(HomeActivity.class, new Intent().putExtra("show_ad", 1));
        Intent task = next(a);
        assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("2", task.getStringExtra("taskid"));
        // Status 2 routes the same link to a shop instead, passed as "shop_id".
        ad.setAdStatus(2);
        assertEquals("2", next(open(HomeActivity.class, new Intent().putExtra("show_ad", 1))).getStringExtra("shop_id"));
        // on a first start the guide opens the ad as a web page
        ad.setAdLink(url("m.php?do=limit_explain"));
        // The status is still 2, yet the guide opens the link as a web page in
        // RestrictionActivity.
        GuideActivity g = open(GuideActivity.class, new Intent().putExtra("show_ad", 1));
        Intent web = next(g);
        assertEquals(RestrictionActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ad.getAdLink(), web.getStringExtra("url"));
    }
}
