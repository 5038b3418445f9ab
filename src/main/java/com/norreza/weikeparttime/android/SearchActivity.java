/*
 * Searches tasks by keyword and shows the results in a paged list. search resets paging and sends
 * a first load, onLoadMore asks for the next page, and onRequestSuccess replaces or appends items
 * and advances page. Opening a task starts its detail screen, whose result updates the clicked
 * row. The loaded list is saved with the instance state and restored in initData.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norreza.epwk_lib.BaseSearchActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.weikeparttime.android.adapter.TaskListAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.TaskItem;
import com.norreza.weikeparttime.android.parse.TaskParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;

public class SearchActivity extends BaseSearchActivity implements AdapterView.OnItemClickListener, WkListView.OnWkListViewListener{
    /**
     * Count of pages already loaded; loadData turns it into an offset of page * 10.
     */
    private int page = 0;
    private String keyword = "";
    private String sortId = "0";
    private String categoryId = "";
    private String filterType = "all";
    private TaskListAdapter adapter;
    /**
     * The adapter index of the last opened task, used when the detail screen returns.
     */
    private int clickedPosition;
    @Override
    public void initSearchData() {
        adapter = new TaskListAdapter(this, true);
        setAdapter(adapter);
        setOnWkListViewListener(this);
        setOnItemClickListener(this);
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    public void search(final String keyword) {
        this.keyword = keyword;
        page = 0;
        loadData(HttpResult.HttpResultLoadState.FISTLOAD);
    }

    @Override
    public void chooseType(View view) {

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty list is saved, so an empty result is not restored.
        if (adapter != null && adapter.getCount() > 0) {
            outState.putParcelableArrayList("dataList", adapter.getItems());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            ArrayList<TaskItem> list = savedInstanceState.getParcelableArrayList("dataList");
            // The list is restored only if the adapter already exists at this point.
            if (adapter != null && list != null) {
                if(list.size() > 0){
                    adapter.setItems(list);
                }
            }
        }
    }
    private void loadData(HttpResult.HttpResultLoadState loadState) {
        // For example, after two loaded pages page is 2 and the request starts at item 20.
        ServerApi.taskList(page * 10, sortId,categoryId, keyword, "0", filterType,loadState, 1, hashCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 100:
                // Only result code 150 updates the row, with the returned number (0 if missing);
                // any error from the adapter is ignored.
                if (resultCode == 150 ){
                    int number = data.getIntExtra("number",0);
                    try{
                        adapter.setReturnHint(clickedPosition,number);
                    }catch (Exception ex){
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(int tag, String data, String currentUrl, HttpResult.HttpResultLoadState loadState, String exdata) {
        super.onRequestSuccess(tag, data, currentUrl, loadState, exdata);
        int status = JsonUtil.getSatus(data);
        String info = JsonUtil.getMsg(data);
        if (status == 1) {
            int total;
            try {
                // The message field holds the total match count; if it is not a number, total
                // becomes -1.
                total = Integer.valueOf(info);
            } catch (NumberFormatException e) {
                total = -1;
                e.printStackTrace();
            }
            ArrayList<TaskItem> list = TaskParser.parseTaskList(data);
            // A missing list resets paging; on a first load it shows the empty view, otherwise
            // only a network error toast.
            if (list == null) {
                page = 0;
                if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                    showNodataView(keyword);
                } else {
                    WKToast.show(this,getString(R.string.lib_net_errors));
                }
            } else if (list.size() <= 0) {
                showNodataView(keyword);
            } else {
                // First load and refresh replace the items, load-more appends, and each non-empty
                // page increments page before loadEnd compares the item count with total.
                if (loadState == HttpResult.HttpResultLoadState.FISTLOAD || loadState == HttpResult.HttpResultLoadState.REFRESH) {
                    adapter.setItems(list);
                } else {
                    adapter.addItems(list);
                }
                page++;
                loadEnd(adapter.getCount(), total);
            }
        } else {
            showNodataView(keyword);
        }
    }
    @Override
    public void onLoadMore() {
        loadData(HttpResult.HttpResultLoadState.LOADMORE);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter indices, so position 1 opens item 0.
        int _position = position - 1;
        TaskItem item = adapter.getItemAt(_position);
        clickedPosition = _position;
        Intent intent = new Intent(this, TaskDetailActivity.class);
        intent.putExtra("taskid", item.getTaskId());
        intent.putExtra("flag",5);
        startActivityForResult(intent,100);
    }
}
