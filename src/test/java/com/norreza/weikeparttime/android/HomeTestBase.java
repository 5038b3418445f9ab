package com.norreza.weikeparttime.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.norreza.weikeparttime.android.adapter.TaskListAdapter;
import com.norreza.weikeparttime.android.home.TaskListFragment;
import com.norreza.weikeparttime.android.model.TaskItem;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Home and messages tests: zhangsan logged in, screens opened with their first replies in. */
public abstract class HomeTestBase extends BackendTestBase {

    @Before
    public void setUpHome() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login("tk-zhangsan");
        shared.reSetJpush();
    }

    /** Logs in as the seeded user whose token this is ("" logs out), as LoginActivity stores it. */
    void login(String token) {
        shared.setUser_Access_Token(token);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        idle();
        return a;
    }

    /** Lets the requests sent so far come back. */
    static void idle() {
        for (int i = 0; i < 5; i++) {
            waitFor(() -> true);
        }
    }

    static HomeActivity home() {
        return open(HomeActivity.class, new Intent().putExtra("show_ad", 0));
    }

    /** The task tab of the home screen, once its first page (ten tasks) is in. */
    static TaskListFragment taskTab(HomeActivity a) {
        tab(a, R.id.home_check_tab2);
        TaskListFragment f = fragment(a, TaskListFragment.class);
        AbsListView list = f.getView().findViewById(R.id.rwdt_f_listview);
        waitFor(() -> rows(list) == 10);
        return f;
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static void tab(HomeActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Rows of a list less its header and footer views. */
    static int rows(AbsListView list) {
        return list.getAdapter().getCount() - ((android.widget.ListView) list).getHeaderViewsCount()
                - ((android.widget.ListView) list).getFooterViewsCount();
    }

    static TaskItem task(AbsListView list, int i) {
        return ((TaskListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItemAt(i);
    }
}
