/*
 * Shows a paged list of site messages that can be refreshed, extended page by page, opened one by
 * one, and deleted by swipe or by a multi-select edit mode. Every list fetch goes through loadData
 * with request code 100, and every deletion goes through ServerApi.deleteMessages with code 101.
 * Both results come back through onRequestSuccess or onRequestFail, which switch on that code. The
 * fields arr, ids, position and isAll carry the pending deletion from the confirm dialog to the
 * response handler. Because of that, a delete request must be sent before its 101 result is read.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.SwipeMenuCreatorUtile;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.epwk_lib.widget.WkSwipeRefreshLayout;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenu;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenuListView;
import com.norreza.weikeparttime.android.adapter.MessageInsideListAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.SiteMessage;
import com.norreza.weikeparttime.android.parse.MessageParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInsideListActivity extends BaseAsyncActivity implements View.OnClickListener, WkRelativeLayout.OnReTryListener {

    private ImageView backBtn;
    private ImageView deleteBtn;
    private Button cancelBtn;
    private Button editBtn;
    private TextView title;
    private SwipeMenuListView listView;
    private MessageInsideListAdapter adapter;
    private WkRelativeLayout wkRelativeLayout;
    private WkSwipeRefreshLayout refreshLayout;
    /**
     * Zero-based page index of the last page merged into the adapter. First load and refresh reset
     * it to 0, and each successful load-more increments it.
     */
    private int pageIndex = 0;
    /**
     * Adapter index of the row deleted by swipe. The 101 success handler reads it to remove that
     * one row.
     */
    private int position;
    /**
     * Uid strings sent with the next delete request. The swipe path replaces it with a one-item
     * list, and the edit button replaces it with an empty one that row taps then fill.
     */
    private List<String> arr;
    private boolean isEdit = false;
    /**
     * Integer copy of arr, built when a bulk delete is confirmed, and handed to
     * adapter.removeItems when that delete succeeds.
     */
    private List<Integer> ids = new ArrayList<>();
    /**
     * True while a bulk edit-mode delete is pending, so the 101 handlers can tell it apart from a
     * single swipe delete.
     */
    private boolean isAll = false;

    @Override
    protected int setContentView() {
        return R.layout.layout_message_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        
    }
    /**
     * Only a first load switches the container into its loading state. Refresh and load-more keep
     * the current rows on screen while the request runs. The result returns to onRequestSuccess
     * with request code 100, tagged with this activity's hashCode().
     */
    private void loadData(int type, int page, HttpResult.HttpResultLoadState loadState){
        if(loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
            wkRelativeLayout.loadState();
        }
        ServerApi.messageList(type, page, loadState, 100, hashCode());
    }
    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        backBtn = (ImageView) findViewById(R.id.back);
        deleteBtn = (ImageView)findViewById(R.id.right2);
        cancelBtn = (Button)findViewById(R.id.left);
        editBtn = (Button)findViewById(R.id.right3);
        title = (TextView)findViewById(R.id.title);
        backBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        wkRelativeLayout = (WkRelativeLayout)findViewById(R.id.messageListRelativeLayout);
        wkRelativeLayout.setOnReTryListener(this);
        listView = (SwipeMenuListView) findViewById(R.id.message_List);
        adapter = new MessageInsideListAdapter(this);
        listView.setAdapter(adapter);
        //listview添加创建者
        listView.setMenuCreator(SwipeMenuCreatorUtile.swipeMenu(this, new int[]{R.color.title_color},new int[]{R.mipmap.del_icon},86));
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index){
                    case 0:
                        // On confirm, the row's position is saved and a fresh one-element arr is
                        // built from its uid before the delete is sent, with isAll left false, so
                        // a success removes just this row.
                        EpDialog.CommonDialogListener dialogListener = new EpDialog.CommonDialogListener() {
                            @Override
                            public void ok() {
                                arr = new ArrayList<>();
                                MessageInsideListActivity.this.position = position;
                                showLoadingProgressDialog();
                                arr.add(String.valueOf(adapter.getMessageAt(position).getUid()));
                                ServerApi.deleteMessages(arr, 1, 101, MessageInsideListActivity.this.hashCode());

                            }

                            @Override
                            public void cancel(EpDialog dialog) {

                            }
                        };

                        final EpDialog dialog = new EpDialog(MessageInsideListActivity.this, getString(R.string.msg_delete_confirm), getString(R.string.msg_list_delete), getString(R.string.sm_confirm), dialogListener);
                        dialog.show();
                        break;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // click positions are one ahead of the adapter index
                position = position - 1;
                // In edit mode a tap toggles the row's check, and arr follows it by adding or
                // removing the same uid string. Outside edit mode the tap opens the message detail
                // with request code 102.
                if(isEdit){
                    if(!adapter.getMessageAt(position).checked){
                        adapter.setItemSelected(position);
                        arr.add(String.valueOf(adapter.getMessageAt(position).getUid()));
                    }else {
                        adapter.clearItemSelected(position);
                        arr.remove(String.valueOf(adapter.getMessageAt(position).getUid()));
                    }

                }else {
                    Intent intent = new Intent(MessageInsideListActivity.this,MessageSiteActivity.class);
                    intent.putExtra("siteMsg",adapter.getMessageAt(position));
                    startActivityForResult(intent, 102);
                }
            }
        });
        listView.setOnWkListViewListener(new WkListView.OnWkListViewListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last merged one. pageIndex itself only advances once
                // that page arrives.
                loadData(2,pageIndex+1, HttpResult.HttpResultLoadState.LOADMORE);
            }
        });
        refreshLayout = (WkSwipeRefreshLayout) findViewById(R.id.msg_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for page 0 and replaces the adapter's contents when it
                // succeeds.
                loadData(2,0, HttpResult.HttpResultLoadState.REFRESH);
            }
        });
        title.setText(getString(R.string.msg_site));
        // All list requests here pass type 2.
        loadData(2,pageIndex, HttpResult.HttpResultLoadState.FISTLOAD);
        // Pull-to-refresh is disabled while a row is being swiped or is open, so a vertical drag
        // during a swipe cannot start a refresh. Closing the row enables it again.
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int i) {
                refreshLayout.setFocusable(false);
                refreshLayout.setEnabled(false);
                
            }

            @Override
            public void onSwipeOpen(int i) {
                refreshLayout.setFocusable(false);
                refreshLayout.setEnabled(false);
            }

            @Override
            public void onSwipeOpenEx(int i) {

            }

            @Override
            public void onSwipeClose(int i) {
                refreshLayout.setFocusable(true);
                refreshLayout.setEnabled(true);
            }
        });
    }

    @Override
    public void onRequestSuccess(int requestCode, String responseData, String msgData, HttpResult.HttpResultLoadState loadState, String msy) {
        switch (requestCode){
            case 100:
                // The status, the message and the parsed rows all come from the same response
                // body. For a list response, the msg field is read as the total count used for
                // paging.
                int status = JsonUtil.getSatus(responseData);
                String msg = JsonUtil.getMsg(responseData);
                List<SiteMessage> list = MessageParser.parseChatMessages(responseData);
                if(status == 1 && list != null && list.size() > 0){
                    // If msg is not a number, allpage stays -1 and is still passed on to
                    // WKStringUtil.canLoadMore.
                    int allpage = -1;
                    try {
                        allpage = Integer.valueOf(msg);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    // A first load sets showCheck and checked to false on every row and reveals
                    // the edit button. A refresh leaves edit mode through cancleEdit and stops the
                    // spinner.
                    if(loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                        pageIndex = 0;
                        wkRelativeLayout.loadSuccess();
                        for(int i = 0; i < list.size(); i++){
                            list.get(i).showCheck = false;
                            list.get(i).checked = false;
                        }
                        adapter.setMessages(list);
                        editBtn.setVisibility(View.VISIBLE);
                    }else if(loadState == HttpResult.HttpResultLoadState.REFRESH){
                        pageIndex = 0;
                        cancleEdit();
                        refreshLayout.setRefreshing(false);
                        adapter.setMessages(list);
                    }else {
                        if(isEdit){
                            for(int i = 0; i < list.size(); i++){
                                list.get(i).showCheck = true;
                                list.get(i).checked = false;
                            }
                        }else {
                            for(int i = 0; i < list.size(); i++){
                                list.get(i).showCheck = false;
                                list.get(i).checked = false;
                            }
                        }
                        adapter.addMessages(list);
                        pageIndex++;
                    }
                    listView.stopLoadMore();
                    // Load-more stays enabled only while canLoadMore accepts the adapter's new row
                    // count against allpage. For example, with 20 rows shown, the check runs with
                    // 20 and the parsed total.
                    listView.setLoadEnable(WKStringUtil.canLoadMore(adapter.getCount(),allpage));
                    
                }else {
                    // The else branch also covers status 1 with an empty or unparsable list. A
                    // first load then shows the no-data state. Otherwise the toast shows the
                    // server's msg when status is not 1, and a generic network-error string when
                    // it is.
                    if(loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                        wkRelativeLayout.loadNoData();
                    }else {
                        listView.stopLoadMore();
                        refreshLayout.setRefreshing(false);
                        if (status != 1) {
                            WKToast.show(this, msg);
                        } else {
                            WKToast.show(this, getString(R.string.lib_net_errors));
                        }
                    }
                }
                break;
            case 101:
                // The progress dialog is closed before the body is parsed, so a JSONException
                // still leaves the screen usable.
                dissprogressDialog();
                try {
                    JSONObject job = new JSONObject(responseData);
                    // On success, arr is cleared and the rows are removed locally instead of
                    // reloading. A bulk delete removes every id in ids and leaves edit mode. A
                    // swipe delete removes the row at the saved position.
                    if(job.optInt("status") == 1){
                        arr.clear();
                        if(isAll){
                            isAll = false;
                            adapter.removeItems(ids);
                            cancleEdit();
                        }else {
                            adapter.removeItem(position);
                        }
                    }else {
                        isAll = false;
                        WKToast.show(this, job.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 102:
                switch (resultCode){
                    // Result code 150 from the detail screen triggers a full first load of page 0.
                    // The edit button is hidden until that load succeeds and shows it again.
                    case 150:
                        editBtn.setVisibility(View.GONE);
                        loadData(2,0, HttpResult.HttpResultLoadState.FISTLOAD);
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus httpResultStatus, HttpResult.HttpResultLoadState loadState, String RequestResult) {
        switch (requestCode) {
            case 100:
                // Failures clear the refresh spinner and the load-more footer in every mode, but
                // only a first load switches the container to its failure state.
                refreshLayout.setRefreshing(false);
                listView.stopLoadMore();
                if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                    wkRelativeLayout.loadFail();
                }
                break;
            case 101:
                // A failed delete drops the bulk flag and a swipe delete's pending id. The rows
                // and any edit-mode selection stay.
                dissprogressDialog();
                if(!isAll) {
                    arr.clear();
                }
                isAll = false;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 100 is set before the back navigation completes, so the caller gets the same
        // result here as from the back button in onClick.
        setResult(100);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                setResult(100);
                finish();
                break;
            case R.id.left:
                // Cancel empties the selection before leaving edit mode, so a later bulk delete
                // cannot send uids left over from this round.
                arr.clear();
                cancleEdit();
                break;
            case R.id.right2:
                // With nothing selected, the delete button simply leaves edit mode. With a
                // selection, it asks for confirmation and then sends every selected uid in one
                // request.
                if(arr.size() > 0) {
                    EpDialog.CommonDialogListener dialogListener = new EpDialog.CommonDialogListener() {
                        @Override
                        public void ok() {
                            // isAll is set before the request goes out, so the 101 result handler
                            // takes the bulk-removal branch.
                            isAll = true;
                            ids.clear();
                            // Each id string was built from getUid() with String.valueOf, so
                            // Integer.valueOf parses it back.
                            for(String id : arr) {
                                ids.add(Integer.valueOf(id));
                            }
                            showLoadingProgressDialog();
                            ServerApi.deleteMessages(arr, 1, 101, MessageInsideListActivity.this.hashCode());
                        }

                        @Override
                        public void cancel(EpDialog dialog) {

                        }
                    };

                    final EpDialog dialog = new EpDialog(MessageInsideListActivity.this, getString(R.string.msg_delete_confirm), getString(R.string.msg_list_delete), getString(R.string.sm_confirm), dialogListener);
                    dialog.show();
                }else {
                    arr.clear();
                    cancleEdit();
                }
                break;
            case R.id.right3:
                // Entering edit mode starts a new empty selection, calls adapter.selectAll(),
                // turns off the swipe menus, and swaps the edit and back buttons for delete and
                // cancel.
                isEdit = true;
                arr = new ArrayList<>();
                adapter.selectAll();
                listView.menuEnable(false);
                editBtn.setVisibility(View.GONE);
                deleteBtn.setVisibility(View.VISIBLE);
                deleteBtn.setImageResource(R.drawable.delete_message);
                backBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
                break;
        }
        
    }

    /**
     * Reverses the edit-mode setup: it calls adapter.deselectAll(), turns swipe menus back on, and
     * restores the edit and back buttons. arr is left unchanged, so callers clear it themselves
     * where needed.
     */
    private void cancleEdit(){
        isEdit = false;
        adapter.deselectAll();
        listView.menuEnable(true);
        editBtn.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.GONE);
    }

    @Override
    public void onReTryClick() {
        // loadData sets this same loading state again for a FISTLOAD, so the retry is shown as
        // loading in either case, and it always restarts from page 0.
        wkRelativeLayout.loadState();
        loadData(2,0, HttpResult.HttpResultLoadState.FISTLOAD);
    }
}
