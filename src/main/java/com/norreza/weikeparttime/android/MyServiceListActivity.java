/*
 * Shows the user's own services in a swipe list, loaded page by page through
 * ServerApi.serviceList, with delete, edit and open-detail actions on each row. Every server reply
 * comes back through onRequestSuccess or onRequestFail, told apart by request code: 1 for a list
 * page, 2 for a delete, 3 for fetching editable details. The list loads first in initView, grows
 * on load more, and reloads from page 0 when ReleaseServiceActivity returns result 100 for request
 * 66. deletePosition and editPosition remember which row a pending request is about, so its reply
 * can act on that row.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.jsonencode.ServiceDetailDataJson;
import com.norreza.epwk_lib.model.ServiceDetailData;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.SwipeMenuCreatorUtile;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenu;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenuListView;
import com.norreza.weikeparttime.android.adapter.MyServiceListAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.ShopServiceItem;
import com.norreza.weikeparttime.android.parse.ServiceParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;

/**
 * 我的服务
 */
public class MyServiceListActivity extends BaseAsyncActivity implements AdapterView.OnItemClickListener,
        WkListView.OnWkListViewListener, SwipeMenuListView.OnMenuItemClickListener,
        WkRelativeLayout.OnReTryListener {
    /**
     * Holds only the most recently parsed page; the adapter keeps the full list that is on screen.
     */
    private ArrayList<ShopServiceItem> items;

    private SwipeMenuListView listView;
    private WkRelativeLayout loadView;
    private MyServiceListAdapter adapter;

    /**
     * Index of the last page that loaded successfully: a first load resets it to 0 and each
     * successful load more adds one.
     */
    private int pageIndex = 0;
    /**
     * Set when Delete is chosen and read again when the delete reply arrives; cancelling the
     * dialog sets it to -1.
     */
    private int deletePosition;
    /**
     * Set when Edit is sent and read in the code-3 reply to get the service id passed to the edit
     * screen.
     */
    private int editPosition;

    @Override
    protected int setContentView() {
        return R.layout.layout_myservicelist;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new MyServiceListAdapter(this, true);
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.myserver_title));
        setR2BtnImage(R.drawable.service_add);
        loadView = (WkRelativeLayout) findViewById(R.id.loadview);
        loadView.setOnReTryListener(this);
        listView = (SwipeMenuListView) findViewById(R.id.myservice_list);
        listView.setAdapter(adapter);
        // Builds two swipe buttons, delete at index 0 and edit at index 1; onMenuItemClick
        // switches on that index.
        listView.setMenuCreator(SwipeMenuCreatorUtile.swipeStringMenu(this, new int[]{R
                .color.list_line_color, R.color.title_color}, new int[]{R.string.myserver_del, R
                .string.myserver_edit}, R.color.white, 87, 15));
        listView.setOnMenuItemClickListener(this);
        listView.setOnWkListViewListener(this);
        listView.setOnItemClickListener(this);
        loadList(0, HttpResult.HttpResultLoadState.FISTLOAD);
    }

    /**
     * 拉取数据
     *
     * @param pageIndex 下标
     * @param type      加载类型
     */
    private void loadList(int pageIndex, HttpResult.HttpResultLoadState type) {
        // Only a first load puts loadView into its loading state; load-more requests leave
        // loadView as it is.
        if (type == HttpResult.HttpResultLoadState.FISTLOAD) {
            loadView.loadState();
        }
        // Request code 1 routes the reply to the list branch of onRequestSuccess and
        // onRequestFail.
        ServerApi.serviceList(pageIndex, 1, type, hashCode());
    }

    @Override
    public void onRequestSuccess(int what, String data, String url, HttpResult.HttpResultLoadState
            httpResultLoadState, String message) {
        int status     = JsonUtil.getSatus(data);
        String msg     = JsonUtil.getMsg(data);
        // Stays -1 when msg is not a number, and is passed to canLoadMore with that value.
        int totalCount = -1;
        switch (what) {
            case 1:
                items = ServiceParser.parseServiceList(data);
                if (status == 1 && items != null && items.size() > 0) {
                    try {
                        // For a list reply the server puts the total number of services in the msg
                        // field.
                        totalCount = Integer.valueOf(msg);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // A first load replaces the adapter contents and scrolls to the top; load more
                    // appends and advances pageIndex. For example, after page 0 loads, load more
                    // asks for page 1 and success sets pageIndex to 1, so the next one asks for
                    // page 2; a failed load more leaves pageIndex unchanged, so the same page is
                    // asked for again.
                    if (httpResultLoadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                        pageIndex = 0;
                        loadView.loadSuccess();
                        adapter.replaceServices(items);
                        listView.setSelection(0);
                    } else {
                        adapter.addServices(items);
                        pageIndex++;
                    }
                    listView.stopLoadMore();
                    // Turns load more on or off by comparing the rows now in the adapter with
                    // totalCount.
                    listView.setLoadEnable(WKStringUtil.canLoadMore(adapter.getCount(),
                            totalCount));
                } else {
                    // Reached on a status other than 1, an unparsable page or an empty page. On a
                    // first load any of these shows the no-data view. On load more the server
                    // message is shown for a failed status, and a generic network error for status
                    // 1 with no items.
                    if (httpResultLoadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                        loadView.loadNoData();
                    } else {
                        listView.stopLoadMore();
                        if (status != 1) {
                            WKToast.show(this, msg);
                        } else {
                            WKToast.show(this, getString(R.string.lib_net_errors));
                        }
                    }
                }
                break;
            case 2:
                dissprogressDialog();
                WKToast.show(MyServiceListActivity.this, msg);
                if (status == 1) {
                    // The row is removed only on status 1, using the position stored when Delete
                    // was chosen; the server message is shown either way.
                    adapter.removeService(deletePosition);
                }
                break;
            case 3:
                dissprogressDialog();
                WKToast.show(MyServiceListActivity.this, msg);
                if (status == 1) {
                    ServiceDetailData serviceDetailData = ServiceDetailDataJson
                            .editServiceDetailData(data);
                    // If the details cannot be parsed, only the toast appears and no edit screen
                    // opens.
                    if (serviceDetailData != null) {
                        Intent intent1 = new Intent();
                        // is_change is 1 here and 0 from the add button. Both launches use request
                        // 66, so either screen returning result 100 reloads the list.
                        intent1.putExtra("is_change", 1);
                        intent1.putExtra("serviceDetailData", serviceDetailData);
                        // getServiceId() is sent as service_id here, as in the delete and detail
                        // requests.
                        intent1.putExtra("service_id", adapter.getService(editPosition).getServiceId
                                ());
                        intent1.setClass(MyServiceListActivity.this,
                                ReleaseServiceActivity.class);
                        startActivityForResult(intent1, 66);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int what, HttpResult.HttpResultStatus httpResultStatus,
                              HttpResult.HttpResultLoadState httpResultLoadState, String
                                      errorData) {
        switch (what) {
            case 1:
                // A failed first load shows the retry view; a failed load more only stops the
                // footer and shows the error text.
                if (httpResultLoadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                    loadView.loadNetError();
                } else {
                    listView.stopLoadMore();
                    WKToast.show(this, errorData);
                }
                break;
            case 2:
                dissprogressDialog();
                WKToast.show(MyServiceListActivity.this, errorData);
                break;
            case 3:
                dissprogressDialog();
                WKToast.show(MyServiceListActivity.this, errorData);
                break;
        }
    }

    @Override
    protected void onR2BtnClick() {
        Intent intent = new Intent();
        intent.setClass(MyServiceListActivity.this, ReleaseServiceActivity.class);
        intent.putExtra("is_change", 0);
        startActivityForResult(intent, 66);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 66:
                switch (resultCode) {
                    case 100:
                        // Any other request or result code is ignored, so the list stays as it
                        // was.
                        loadList(0, HttpResult.HttpResultLoadState.FISTLOAD);
                        break;
                }
                break;
        }

    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                // Stored before the dialog opens because the ok callback runs later and reads the
                // row from this field.
                deletePosition = position;
                new EpDialog(this, getString(R.string.service_del), getString(R.string.lib_ok), new
                        EpDialog.CommonDialogListener() {
                            @Override
                            public void ok() {
                                showLoadingProgressDialog();
                                // Request code 2 routes the reply to the delete branch.
                                ServerApi.deleteService(adapter.getService(deletePosition)
                                        .getServiceId(), 2, MyServiceListActivity.this.hashCode());
                            }

                            @Override
                            public void cancel(EpDialog dialog) {
                                deletePosition = -1;
                            }
                        }).show();
                break;
            case 1:
                // Services with editFlag 0 cannot be edited. A dialog explains this and no
                // request is sent.
                if (adapter.getService(position).getEditFlag() == 0) {
                    new EpDialog(MyServiceListActivity.this, getString(R.string
                            .myserver_noedit_title), getString(R.string.myserver_noedit_content),
                            getString(R.string.know)).show();
                } else {
                    editPosition = position;
                    showLoadingProgressDialog();
                    // Request code 3 fetches the editable details; the reply opens
                    // ReleaseServiceActivity.
                    ServerApi.editServiceDetail(adapter.getService(editPosition).getServiceId(), 3,
                            hashCode());
                }
                break;
        }
        return false;
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one loaded; pageIndex itself changes only when the
        // reply succeeds.
        loadList(pageIndex + 1, HttpResult.HttpResultLoadState.LOADMORE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ServiceDetailActivity.class);
        // The clicked position is shifted down by one to get the adapter index, so a click at
        // position 3 opens the service at index 2.
        intent.putExtra("service_id", adapter.getService(position - 1).getServiceId());
        startActivity(intent);
    }

    @Override
    public void onReTryClick() {
        loadList(0, HttpResult.HttpResultLoadState.FISTLOAD);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows each time the screen returns to the foreground.
        adapter.notifyDataSetChanged();
    }
}
