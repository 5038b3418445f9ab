/*
 * Shows a paged list of tools fetched from the server, with a load view for the first page and
 * load-more for later ones. requestTools issues request 1 with a load state. On a first load,
 * onRequestSuccess replaces the adapter's items and resets pageIndex; on load-more it appends them
 * and advances pageIndex. Either way, WKStringUtil.canLoadMore then decides whether more pages may
 * be requested. Opening the screen, retrying from the load view, or getting result 1111 for
 * request code 11 all start again with a first load.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult.HttpResultLoadState;
import com.norreza.epwk_lib.net.HttpResult.HttpResultStatus;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.adapter.ToolManagerAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.device.ActivityUtil;
import com.norreza.weikeparttime.android.device.RomHelper;
import com.norreza.weikeparttime.android.model.ToolItem;
import com.norreza.weikeparttime.android.parse.TaskJsonParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;

public class ToolManagerActivity extends BaseAsyncActivity{
    private WkRelativeLayout loadView;
    private WkListView listView;
    private ToolManagerAdapter toolAdapter;
    private ArrayList<ToolItem> tools;
    /**
     * Index of the last page loaded. It advances only when a load-more succeeds.
     */
    private int pageIndex = 0;
    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_tool_manager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolAdapter = new ToolManagerAdapter(this);

    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.gongjuguanli));
        setR2BtnImage(R.drawable.selector_used_history);
        loadView = (WkRelativeLayout)findViewById(R.id.loadview);
        loadView.setOnReTryListener(new WkRelativeLayout.OnReTryListener() {
            @Override
            public void onReTryClick() {
                loadView.loadState();
                requestTools(0, HttpResultLoadState.FISTLOAD);
            }
        });
        listView = (WkListView)findViewById(R.id.listview);
        listView.setOnWkListViewListener(new WkListView.OnWkListViewListener() {
            @Override
            public void onLoadMore() {
                requestTools(pageIndex+1,HttpResultLoadState.LOADMORE);
            }
        });
        // A header whose inner view is sized to 10 dp, giving a gap above the first row.
        View headerView = LayoutInflater.from(this).inflate(R.layout.list_zero_dp_header, null);
        View dpView = headerView.findViewById(R.id.header_v);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerParams.height = RomHelper.dpToPx(this,10.0F);
        dpView.setLayoutParams(headerParams);
        listView.addHeaderView(headerView);
        listView.setAdapter(toolAdapter);
        requestTools(0,HttpResultLoadState.FISTLOAD);

    }

    private void requestTools(int page,HttpResultLoadState loadState){
        // Only a first load shows the full-screen loading state; load-more leaves the current rows
        // visible.
        if(loadState == HttpResultLoadState.FISTLOAD){
            loadView.loadState();
        }
        ServerApi.toolsIndex(1,loadState,hashCode());
    }

    @Override
    public void onRequestSuccess(int requestCode, String data, String msg, HttpResultLoadState loadState, String resultOb) {
        int status = JsonUtil.getSatus(data);
        // On success the msg field carries the total item count; otherwise it carries the error
        // text.
        String totalCount = JsonUtil.getMsg(data);
        switch (requestCode){
            case 1:
                // Parsed before the status is checked; a null or empty result falls to the no-data
                // branch.
                tools = TaskJsonParser.parseServices(data);
                if(status==1&&tools!=null&&tools.size()>0){
                    int intTotalCount = -1;
                    try{
                        // A msg that is not a number, such as "ok", leaves the total at -1, while
                        // "25" gives 25.
                        intTotalCount = Integer.valueOf(totalCount);

                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    if(loadState == HttpResultLoadState.FISTLOAD){
                        // A first load resets paging and scrolls back to the top after replacing
                        // the items.
                        pageIndex = 0;
                        loadView.loadSuccess();
                        toolAdapter.replaceItems(tools);
                        listView.setSelection(0);
                    }else{
                        toolAdapter.addItems(tools);
                        pageIndex++;
                    }
                    listView.stopLoadMore();
                    // The adapter's item count and the parsed total decide whether load-more stays
                    // enabled.
                    listView.setLoadEnable(WKStringUtil.canLoadMore(toolAdapter.getCount(),intTotalCount));
                }else{
                    // An empty or failed first page shows the no-data view. A failed later page
                    // keeps the loaded items and shows the server text, or a network error string
                    // when the status was 1 but the page was empty.
                    if (loadState == HttpResultLoadState.FISTLOAD) {
                        loadView.loadNoData();
                    }else{
                        listView.stopLoadMore();
                        if (status != 1) {
                            WKToast.show(this, totalCount);
                        } else {
                            WKToast.show(this, getString(R.string.lib_net_errors));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResultStatus status, HttpResultLoadState loadState, String msg) {
        switch (requestCode){
            case 1:
                // On a network failure, a first load switches to the error view, whose retry
                // restarts loading; a load-more just stops and shows the message.
                if(loadState == HttpResultLoadState.FISTLOAD){
                    loadView.loadNetError();
                }else{
                    listView.stopLoadMore();
                    WKToast.show(this,msg);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the current rows each time the screen returns to the foreground, without
        // fetching again.
        toolAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onR2BtnClick() {
        Intent intent = new Intent(this,ToolManagerUsedRecordActivity.class);
        ActivityUtil.startActivity(this,intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 11 and result code 1111 reloads the list from the first page.
        if(requestCode == 11 && resultCode == 1111){
            requestTools(0,HttpResultLoadState.FISTLOAD);
        }
    }
}
