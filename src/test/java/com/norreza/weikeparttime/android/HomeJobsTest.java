/*
 * Drives each job of the home area under Robolectric: the guide pager, HomeActivity's daily
 * sign-in, update offer and tab switching, the contents of the four tab fragments, and the sign-in
 * calendar. Each test opens an activity through the inherited helpers and then polls with waitFor
 * until the expected view state or backend table change appears, because the requests finish later
 * than the calls that start them. Navigation is checked on the intent that next returns, compared
 * by component class name. Backend state and tables are read and edited directly, so a test can
 * make a newer version available or count file downloads.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.weikeparttime.android.home.HomeFragment;
import com.norreza.weikeparttime.android.home.MessageFragment;
import com.norreza.weikeparttime.android.home.TaskListFragment;
import com.norreza.weikeparttime.android.home.UserCenterFragment;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the home area: guide, the main screen and its four tabs, daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends HomeTestBase {

    @Test
    public void guideSwipedPastItsLastPageOpensHome() {
        GuideActivity g = open(GuideActivity.class, new Intent().putExtra("show_ad", 0));
        ViewPager pager = g.findViewById(R.id.guide_pager);
        // The guide has four pages, so index 3 is the last one.
        assertEquals(4, pager.getAdapter().getCount());
        // Passing false makes the jump immediate, so the pager already sits on the last page when
        // the scroll states are fed in by hand below.
        pager.setCurrentItem(3, false);
        // a drag on the last page that comes to rest without settling
        g.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        g.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        // Only the drag followed by idle on the last page, with no settling step between them,
        // must lead to HomeActivity.
        assertEquals(HomeActivity.class.getName(), next(g).getComponent().getClassName());
        // isFinishing confirms that the guide closes itself after starting home.
        assertTrue(g.isFinishing());
    }

    @Test
    public void guideFragmentShowsTheButtonHomeOnTheLastPageOnly() {
        GuideActivity g = open(GuideActivity.class, new Intent());
        ViewPager pager = g.findViewById(R.id.guide_pager);
        pager.setCurrentItem(3, false);
        // idle lets the pager build the page fragments before their views are searched.
        idle();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // The third page, index 2, keeps its button hidden.
        assertEquals(View.GONE, pages.getItem(2).getView().findViewById(R.id.btn_next).getVisibility());
        Fragment last = pages.getItem(3);
        View button = last.getView().findViewById(R.id.btn_next);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(HomeActivity.class.getName(), next(g).getComponent().getClassName());
        assertTrue(g.isFinishing());
    }

    @Test
    public void homeSignsInOnceShowsTheUnreadDotAndSwitchesTabs() {
        HomeActivity a = home();
        // the daily sign-in goes out four seconds after the start
        waitFor(() -> backend.table("signs").size() == 1);
        // The sign-in raises user 1's credit to 125, and the toast's integral field shows the
        // matching "+5".
        assertEquals(125, user(1).get("credit").getAsInt());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("+5", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_integral)).getText().toString());
        // zhangsan has unread messages
        waitFor(() -> a.findViewById(R.id.home_v).getVisibility() == View.VISIBLE);
        // Tab 1 starts checked; switching to tab 2 hides HomeFragment and shows TaskListFragment,
        // and switching back reverses both, so the fragments stay attached and are only hidden.
        assertTrue(((CheckBox) a.findViewById(R.id.home_text_tab1)).isChecked());
        tab(a, R.id.home_check_tab2);
        assertTrue(((CheckBox) a.findViewById(R.id.home_text_tab2)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.home_text_tab1)).isChecked());
        assertTrue(fragment(a, HomeFragment.class).isHidden());
        assertTrue(fragment(a, TaskListFragment.class).isVisible());
        tab(a, R.id.home_check_tab1);
        assertTrue(fragment(a, TaskListFragment.class).isHidden());
        assertTrue(fragment(a, HomeFragment.class).isVisible());
    }

    @Test
    public void homeOffersANewerVersionAndDownloadsIt() {
        // Raising the backend's version with its own update notes makes home offer an update in a
        // dialog that shows those notes.
        backend.state().getAsJsonObject("version").addProperty("version", "1.2");
        backend.state().getAsJsonObject("version").addProperty("update_content", "修复若干问题");
        home();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.tv_content_new)).getText().toString());
        // The update flag is stored as set while the dialog is showing.
        assertTrue(SharedManager.getInstance(app).getIs_Update());
        ((Button) dialog.findViewById(R.id.btn_confirm_new)).performClick();
        // The downloads counter of the app.apk file row proves that confirming started a real
        // fetch of the file.
        JsonObject apk = row("files", "path", "app.apk");
        waitFor(() -> apk.get("downloads").getAsInt() == 1);
    }

    @Test
    public void homeFragmentShowsRecommendedTasksBannersNewsAndServices() {
        HomeActivity a = home();
        HomeFragment f = fragment(a, HomeFragment.class);
        AbsListView list = f.getView().findViewById(R.id.rwtj_f_listview);
        // zhangsan's industry (group 1) has three open tasks: newest first
        waitFor(() -> rows(list) == 3);
        // Newest first puts the oldest of the three tasks at index 2.
        assertEquals("品牌VI设计", task(list, 2).getTitle());
        // Three special services and four labels are expected in the two grids.
        assertEquals(3, ((AbsListView) f.getView().findViewById(R.id.grid_special_service)).getAdapter().getCount());
        assertEquals(4, ((AbsListView) f.getView().findViewById(R.id.grid_lable)).getAdapter().getCount());
        assertTrue(text(f, R.id.news_one).startsWith("zhangsan参与电商网站开发"));
        // the third banner is a web page
        f.slideViewClick(2);
        Intent web = next(a);
        assertEquals(RestrictionActivity.class.getName(), web.getComponent().getClassName());
        // url resolves the page against the backend, and the banner's address travels in the "url"
        // extra.
        assertEquals(url("m.php?do=limit_explain"), web.getStringExtra("url"));
    }

    @Test
    public void taskListFragmentListsOpenTasksAndSortsByReward() {
        HomeActivity a = home();
        // twelve open tasks, ten a page
        TaskListFragment f = taskTab(a);
        AbsListView list = f.getView().findViewById(R.id.rwdt_f_listview);
        // radio2 orders by reward, so the ¥12000 task must rise to the top.
        f.getView().findViewById(R.id.radio2).performClick();
        waitFor(() -> task(list, 0).getTitle().equals("电商网站开发"));
        assertEquals("¥12000", task(list, 0).getMoney());
    }

    @Test
    public void messageFragmentShowsTheCategoriesAndOpensTheirLists() {
        HomeActivity a = home();
        tab(a, R.id.home_check_tab3);
        MessageFragment f = fragment(a, MessageFragment.class);
        // Waiting for the site message text makes sure the message summary has arrived before the
        // other fields are checked.
        waitFor(() -> text(f, R.id.msg_f_site_content).equals("您好，LOGO设计能否今天交稿？"));
        assertEquals("1", text(f, R.id.msg_f_task_count));
        assertEquals("2024-05-21 08:00", text(f, R.id.msg_f_system_time));
        // The system category opens MessageListActivity with type 1.
        f.getView().findViewById(R.id.msg_f_system_layout).performClick();
        Intent list = next(a);
        assertEquals(MessageListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("type", -1));
    }

    @Test
    public void userCenterFragmentShowsTheAccountAndOpensItsEntries() {
        HomeActivity a = home();
        tab(a, R.id.home_check_tab4);
        UserCenterFragment f = fragment(a, UserCenterFragment.class);
        // Waiting on the joined-task count ensures the account data loaded before the other
        // counters are compared.
        waitFor(() -> text(f, R.id.join_task_tv).equals("5"));
        assertEquals("2", text(f, R.id.win_the_bidding_tv));
        assertEquals("356", text(f, R.id.store_visit_tv));
        assertEquals("这里有3个适合您的任务", text(f, R.id.today_recommend_tv));
        f.getView().findViewById(R.id.btn_shoucang).performClick();
        assertEquals(MyFavoriteActivity.class.getName(), next(a).getComponent().getClassName());
        // the banner leads to the task hall with all categories
        f.getView().findViewById(R.id.float_recommend_layout).performClick();
        // The banner click switches tabs, and idle lets that switch run before tab 2's checkbox is
        // read.
        idle();
        assertTrue(((CheckBox) a.findViewById(R.id.home_text_tab2)).isChecked());
    }

    @Test
    public void signinShowsTheMonthWithTodaySigned() {
        // The "credit" extra is what the page shows in my_credit.
        SigninActivity s = open(SigninActivity.class, new Intent().putExtra("credit", "120"));
        RecyclerView days = s.findViewById(R.id.calendars_recyclerView);
        waitFor(() -> days.getAdapter() != null);
        LocalDate today = LocalDate.now();
        // The calendar starts on Sunday: getValue runs from Monday = 1 to Sunday = 7, so % 7 gives
        // the blank cells before day 1, e.g. a month starting on a Wednesday has 3 blanks. The
        // item count adds 7 header cells and the month's days, so a 31-day month gives 7 + 3 + 31
        // = 41.
        int blanks = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        assertEquals(7 + blanks + today.lengthOfMonth(), days.getAdapter().getItemCount());
        // today is marked: white on the red circle
        TextView cell = days.findViewHolderForAdapterPosition(6 + blanks + today.getDayOfMonth()).itemView.findViewById(R.id.tv_day);
        assertEquals(String.valueOf(today.getDayOfMonth()), cell.getText().toString());
        assertEquals(app.getColor(R.color.white), cell.getCurrentTextColor());
        // Opening the calendar sends one sign-in, and its toast shows the 5 points earned.
        assertEquals(1, backend.table("signs").size());
        assertEquals(app.getString(R.string.get_integral, "5"), ShadowToast.getTextOfLatestToast());
        assertTrue(text(s, R.id.my_credit).contains("120"));
    }
}
