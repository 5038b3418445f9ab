/*
 * Shows the user's favorited tasks in a paged list whose swipe menu offers a remove action and a
 * calendar-reminder toggle. List loads go out through ServerApi with request code 100 and removals
 * with code 101, and both answers come back through onRequestSuccess or onRequestFail, which
 * branch on that code. menuPosition and tId are set when a row or menu item is tapped and are read
 * later by the result handlers and onActivityResult, so they must be set before the matching
 * request or detail screen returns. Changing the filter tab or pressing retry restarts the list
 * from page 0 as a first load.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.SwipeMenuCreatorUtile;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.RadioGroupLinear;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenu;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenuCreator;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenuListView;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenuView;
import com.norreza.weikeparttime.android.adapter.MyFavoriteAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.device.ActivityUtil;
import com.norreza.weikeparttime.android.device.CalendarUtil;
import com.norreza.weikeparttime.android.device.RomHelper;
import com.norreza.weikeparttime.android.model.FavoriteTaskItem;
import com.norreza.weikeparttime.android.parse.TaskJsonParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;

public class MyFavoriteActivity extends BaseAsyncActivity implements AdapterView.OnItemClickListener, RadioGroupLinear.OnItemClickListener, WkListView.OnWkListViewListener, WkRelativeLayout.OnReTryListener, SwipeMenuListView.OnMenuItemChangeClickListener {
    private WkRelativeLayout loadView;
    private RadioGroupLinear favoriteGroup;
    private SwipeMenuListView favoriteList;
    /**
     * Index of the last page merged into the adapter. A successful first load resets it to 0, and
     * only a successful load-more raises it, so a failed load-more asks for the same page again.
     */
    private int pageIndex = 0;
    /**
     * Filter sent with every list request. It holds the last tapped tab position as text and
     * starts at "0".
     */
    private String filterType = "0";
    private MyFavoriteAdapter adapter;

    /**
     * Adapter index of the row last acted on. It is set to -1 after a removal completes, and the
     * removal and detail-result handlers read it to find the row to change.
     */
    private int menuPosition;//弹出菜单item

    /**
     * Title and start time (in seconds) of the reminder being created. Both are copied from the
     * tapped row just before the calendar call.
     */
    private String eventTitle;
    private long remindTime;

    /**
     * Id read from the adapter for the row whose menu was used. It is sent in the unfavor request
     * and used again to delete that task's calendar event once the request succeeds.
     */
    private String tId;
    @Override
    protected void singleLogin() {
        // Hook called by BaseAsyncActivity; it restarts push setup with an empty second argument.
        PushStarter.initPush(this,"");
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_myfavorite;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new MyFavoriteAdapter(this);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.favorite_title));
        loadView = (WkRelativeLayout) findViewById(R.id.loadview);
        favoriteGroup = (RadioGroupLinear) findViewById(R.id.myfavorite_group);
        favoriteList = (SwipeMenuListView) findViewById(R.id.myfavorite_list);

        loadView.setOnReTryListener(this);

        // The tabs stay hidden until a first non-empty list arrives in onRequestSuccess.
        favoriteGroup.setVisibility(View.GONE);
        favoriteGroup.setTextArray(getResources().getStringArray(R.array.favorite_change), 0);
        favoriteGroup.setOnItemClickListener(this);
        // The two arrays pair by index. Menu button 0 (remove) gets title_color and button 1
        // (reminder) gets favorite_remind_color. The second label is rewritten each time a menu
        // opens.
        int[] colors = new int[]{R.color.title_color, R.color.favorite_remind_color};
        int[] strs = new int[]{R.string.favorite_out, R.string.favorite_cancel_remind};
        SwipeMenuCreator creator = SwipeMenuCreatorUtile.swipeDifferentStringMenu(this, colors, strs, R.color.white, 94, 16);
        favoriteList.setMenuCreator(creator);
        favoriteList.setOnMenuItemChangeClickListener(this);
        favoriteList.setOnWkListViewListener(this);
        favoriteList.setOnItemClickListener(this);
        favoriteList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeOpen(int position) {

            }

            @Override
            public void onSwipeOpenEx(int position) {
                // The menu view's second child is taken as the reminder button's layout and that
                // layout's first child as its label. Any cast or index error is caught and only
                // printed.
                try {
                    SwipeMenuView swipeMenuView = favoriteList.getSwipeMenuLayout().getMenuView();
                    if (swipeMenuView != null) {
                        LinearLayout leftLayout = (LinearLayout) swipeMenuView.getChildAt(1);
                        TextView remindText = (TextView) leftLayout.getChildAt(0);
                        // The list has a header row, so the swipe position is one ahead of the
                        // adapter index. This sets the label to "cancel" when the reminder is on
                        // (reminderSet 1) and to "open" otherwise.
                        if (adapter.getFavorites().get(position - 1).getReminderSet() == 1) {
                            remindText.setText(getString(R.string.favorite_cancel_remind));
                        } else {
                            remindText.setText(getString(R.string.favorite_open_remind));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onSwipeClose(int position) {

            }
        });
        // The adapter is attached before the first request, so the first response has a list to
        // fill.
        favoriteList.setAdapter(adapter);
        loadFavorites(0, HttpResult.HttpResultLoadState.FISTLOAD);
    }


    private void loadFavorites(int pageIndex, HttpResult.HttpResultLoadState loadState) {
        // Only a first load switches the screen to its loading state. A load-more keeps the
        // current rows visible.
        if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
            loadView.loadState();
        }
        // 100 is the request code the result callbacks match on, and hashCode() tags the request
        // with this activity.
        ServerApi.favoriteList(pageIndex, filterType, loadState, 100, hashCode());
    }

    private void removeFavorite(String taskId) {
        // The dialog opened here is closed in both the success and the failure branch for code
        // 101.
        showLoadingProgressDialog();
        ServerApi.unfavorTask(taskId, "task", 101, hashCode());
    }

    @Override
    public void onRequestSuccess(int requestCode, String result, String url, HttpResult.HttpResultLoadState loadState, String hashCode) {
        String msg;
        switch (requestCode){
            case 100://收藏列表
                // status comes from the JSON. When rows are present, msg is read as the page
                // count.
                int state = JsonUtil.getSatus(result);
                msg = JsonUtil.getMsg(result);
                ArrayList<FavoriteTaskItem> favorites = TaskJsonParser.parseTaskList(this, result);
                if (state == 1 && favorites != null && favorites.size() > 0) {
                    setR3BtnText(getString(R.string.tixingshezhi));
                    favoriteGroup.setVisibility(View.VISIBLE);
                    // A msg that is not a number leaves pageCount at -1, and that value is still
                    // passed to canLoadMore.
                    int pageCount = -1;
                    try{
                        pageCount = Integer.valueOf(msg);
                    }catch (NumberFormatException e){
                       e.printStackTrace();
                    }
                    // A first load replaces the rows and scrolls to the top; a load-more appends.
                    // Example: the first load stores pageIndex 0, onLoadMore asks for page 1, and
                    // its success raises pageIndex to 1, so the next load-more asks for page 2.
                    if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                        pageIndex = 0;
                        loadView.loadSuccess();
                        adapter.replaceFavorites(favorites);
                        favoriteList.setSelection(0);
                    } else {
                        adapter.addFavorites(favorites);
                        pageIndex++;
                    }
                    favoriteList.stopLoadMore();
                    // Whether another page may be requested is decided from the number of rows now
                    // held and the parsed page count.
                    favoriteList.setLoadEnable(WKStringUtil.canLoadMore(adapter.getCount(), pageCount));
                } else {
                    // An empty or failed first load shows the no-data view. An empty or failed
                    // load-more keeps the rows and shows the server msg when status is not 1, or
                    // the lib_net_errors text when status was 1 but no rows came back.
                    if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                        loadView.loadNoData();
                    } else {
                        favoriteList.stopLoadMore();
                        if(state != 1){
                            WKToast.show(this,msg);
                        }else{
                            WKToast.show(this,getString(R.string.lib_net_errors));
                        }
                    }
                }
                break;
            case 101:
                dissprogressDialog();
                msg = JsonUtil.getMsg(result);
                WKToast.show(this, msg);
                state = JsonUtil.getSatus(result);
                if (state == 1) {
                    // The row at menuPosition is removed only after the server confirms. The
                    // calendar event for tId is then deleted with true as the third argument, and
                    // an exception there is printed without restoring the row.
                    adapter.removeFavorite(menuPosition);
                    menuPosition = -1;
                    try{
                        CalendarUtil.removeFavoriteEvent(MyFavoriteActivity.this, tId, true);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus resultCode, HttpResult.HttpResultLoadState loadState, String hashCode) {
        switch (requestCode){
            case 100:
                // A first-load failure shows the network error view. A load-more failure keeps the
                // rows and shows the hashCode argument as the toast text.
                if(loadState == HttpResult.HttpResultLoadState.FISTLOAD){
                    loadView.loadNetError();
                }else {
                    favoriteList.stopLoadMore();
                    WKToast.show(this,hashCode);
                }
                break;
            case 101:
                dissprogressDialog();
                // The hashCode argument is shown as the toast text here as well.
                WKToast.show(this,hashCode);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 here is the task detail screen started from onItemClick, not the list
        // request. Result 101 drops the row at menuPosition; result 150 stores the "number" extra
        // on that row.
        switch (requestCode) {
            case 100:
                if (resultCode == 101) {
                    adapter.removeFavorite(menuPosition);
                    menuPosition = -1;
                } else if (resultCode == 150) {
                    int returnNote = data.getIntExtra("number", 0);
                    adapter.setReturnNote(menuPosition, returnNote);
                }
                break;
        }
    }
    @Override
    protected void onR3BtnClick() {
        super.onR3BtnClick();
        // The R3 button gets its text only after a non-empty list load, and it opens the reminder
        // setting screen.
        ActivityUtil.startActivity(this, new Intent(this, MyFavoriteSettingActivity.class));
    }

    @Override
    public void onItemClick(int position) {
        // The tab position becomes the filter, and the list reloads from page 0 as a first load.
        filterType = String.valueOf(position);
        loadFavorites(0, HttpResult.HttpResultLoadState.FISTLOAD);
    }

    @Override
    public boolean onMenuItemClick(SwipeMenuView view, int position, SwipeMenu menu, int index) {
        // Unlike onItemClick, this handler uses the menu position directly as the adapter index,
        // with no shift for the header.
        menuPosition = position;
        tId = adapter.getReturnNote(position);
        // Index 0 removes the favorite; index 1 toggles its calendar reminder.
        switch (index) {
            case 0://删除
                removeFavorite(tId);
                break;
            case 1://提醒
                // If WRITE_CALENDAR is not granted, a dialog is shown and neither the row nor the
                // calendar changes.
                int permission = this.getPackageManager()
                        .checkPermission("android.permission.WRITE_CALENDAR", this.getPackageName());
                if( permission != PackageManager.PERMISSION_GRANTED){
                    RomHelper.showPermissionDialog(this, getString(R.string.kaiqitixinggongneng)
                            ,getString(R.string.xitongtixinggongnengweikaiqiqukaiqiriliquanxianba),getString(R.string.shezhi),getString(R.string.quxiao));
                    return false;
                }
                try {
                    ArrayList<FavoriteTaskItem> favorites = adapter.getFavorites();
                    // A reminder that is on is deleted from the calendar. The row is marked off
                    // only if the deletion reports success.
                    if (favorites.get(position).getReminderSet() == 1){  //取消提醒
                        boolean isDel = CalendarUtil.removeFavoriteEvent(this, tId, false);
                        if( isDel ){
                           favorites.get(position).setReminderSet(0);
                            adapter.notifyDataSetChanged();
                            WKToast.show(this, getString(R.string.xiugaichenggong));
                        }else{
                            WKToast.show(this, getString(R.string.setting_aler_failure));
                        }
                    }else{
                        eventTitle = favorites.get(position).getTaskTitle();
                        remindTime = favorites.get(position).getSubTime();
                        long currentTime = System.currentTimeMillis();
                        // subTime is in seconds, so it is multiplied by 1000 to get
                        // milliseconds. A reminder is added only when the task is more than one
                        // hour and less than 30 days away. The 30-day bound uses 1000L because
                        // 1000*60*60*24*30 = 2,592,000,000, which overflows int (max
                        // 2,147,483,647).
                        if ((remindTime * 1000 - currentTime > 1000 * 60 * 60) && (remindTime * 1000 - currentTime < 1000L * 60 * 60 * 24 * 30)) {//判断提醒时间
                            // Start and end are passed as the same millisecond time. Example: a
                            // subTime two hours ahead gives a gap of 7,200,000 ms, which is above
                            // 3,600,000, so the event is created and the row is marked on.
                            boolean isCreater = CalendarUtil.addEventToCalendar(this, tId, eventTitle, eventTitle, remindTime * 1000, remindTime * 1000);
                            if(isCreater){
                                favorites.get(position).setReminderSet(1);
                                adapter.notifyDataSetChanged();
                                WKToast.show(this, getString(R.string.xiugaichenggong));
                            }else{
                                WKToast.show(this, getString(R.string.setting_aler_failure));
                            }
                        } else {
                            // Outside that window no calendar event is created and no toast is
                            // shown. reminderSet and canRemind are both reset to 0.
                            favorites.get(position).setReminderSet(0);
                            favorites.get(position).setCanRemind(0);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }catch (Exception ex){
                    // Any exception in the reminder steps is caught and printed.
                    ex.printStackTrace();
                }
                break;
        }
        // false is returned on every path through this method.
        return false;
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one merged; pageIndex itself changes only when that
        // page arrives.
        loadFavorites(pageIndex + 1, HttpResult.HttpResultLoadState.LOADMORE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's header row shifts clicks by one, so position 1 maps to adapter index 0. The
        // detail screen's result comes back to onActivityResult under code 100.
        menuPosition = position - 1;
        FavoriteTaskItem favorite = adapter.getFavorite(menuPosition);
        Intent intent = new Intent(this, TaskDetailActivity.class);
        intent.putExtra("taskid", favorite.getTaskId());
        intent.putExtra("flag", 6);
        startActivityForResult(intent, 100);

    }

    @Override
    public void onReTryClick() {
        // Retry repeats the first load with the current filter.
        loadFavorites(0, HttpResult.HttpResultLoadState.FISTLOAD);
    }

}
