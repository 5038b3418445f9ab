/*
 * Lists tool usage records in pages, filtered by the selected tab. Tab clicks, retry and the first
 * load ask for page 0 as FISTLOAD. Scrolling to the end asks for page pageIndex + 1 as LOADMORE.
 * The replies, request code 1, replace or extend the adapter's items. loadingMore and
 * staleLoadMore are shared between the listeners and the reply handlers. Together they allow at
 * most one load-more in flight and drop its reply if the tab changed meanwhile.
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.widget.RadioGroupLinear;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.epwk_lib.widget.headerlsitview.listheaders.StickyListHeadersListView;
import com.norreza.weikeparttime.android.adapter.ToolManagerUsedRecordAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.TaskRecord;
import com.norreza.weikeparttime.android.parse.TaskJsonParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;

public class ToolManagerUsedRecordActivity extends BaseAsyncActivity {
    private WkRelativeLayout loadView;//页面加载状态控件
    private RadioGroupLinear typeGroup;
    private StickyListHeadersListView listView;
    private ToolManagerUsedRecordAdapter adapter;
    /**
     * Index of the last page shown. It resets to 0 on a first-load success and grows by one only
     * when a load-more brings items.
     */
    private int pageIndex = 0;
    private String typeId = "1";

    /**
     * True from sending a load-more until any request-code-1 reply or failure arrives.
     */
    private boolean loadingMore = false;

    /**
     * Set when the tab changes while a load-more request is pending, so that its reply, which
     * belongs to the previous tab, is dropped.
     */
    private boolean staleLoadMore = false;

    private RelativeLayout footerView;
    private View footerProgress;
    private TextView footerTip;
    private ArrayList<TaskRecord> recordList;

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_tool_manager_used_record;
    }

    @Override
    protected void initData(Bundle bundle) {
        adapter = new ToolManagerUsedRecordAdapter(this);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.gongjushiyongjilu));
        typeGroup = (RadioGroupLinear) findViewById(R.id.radiogroup);
        typeGroup.setTextArray(getResources().getStringArray(R.array.tool_used_record_group), 0, R.color.tool_used_record_color, 13.0F);
        typeGroup.setOnItemClickListener(new RadioGroupLinear.OnItemClickListener() {
            @Override
            public void onItemClick(int item) {
                // A pending load-more would append the previous tab's rows, so it is marked to be
                // dropped.
                if (loadingMore) {
                    staleLoadMore = true;
                }
                // Tabs are zero-based and type ids one-based: the first tab, item 0, sends "1".
                typeId = String.valueOf(item + 1);
                loadData(0, HttpResult.HttpResultLoadState.FISTLOAD);
            }
        });
        loadView = (WkRelativeLayout) findViewById(R.id.loadview);
        loadView.setOnReTryListener(new WkRelativeLayout.OnReTryListener() {
            @Override
            public void onReTryClick() {
                loadView.loadState();
                loadData(0, HttpResult.HttpResultLoadState.FISTLOAD);

            }
        });

        listView = (StickyListHeadersListView) findViewById(R.id.listview);

        listView.setLoadingMoreListener(new StickyListHeadersListView.OnLoadingMoreLinstener() {
            @Override
            public void OnLoadingMore() {
                // The footer is shown on every call, even when a load is already pending and no
                // new request is sent.
                footerProgress.setVisibility(View.VISIBLE);
                footerTip.setVisibility(View.VISIBLE);
                if (!loadingMore) {
                    loadingMore = true;
                    loadData(pageIndex + 1, HttpResult.HttpResultLoadState.LOADMORE);
                }
            }
        });
        listView.setLoadable(true);
        footerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_wklistview_footer, null);
        footerProgress = footerView.findViewById(R.id.wk_footer_progress);
        footerTip = (TextView) footerView.findViewById(R.id.wk_footer_tip);
        footerTip.setText(getString(R.string.lib_loading));
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        loadData(0, HttpResult.HttpResultLoadState.FISTLOAD);
    }

    /**
     * Only a first load switches the page to its loading state. Load-more keeps the list visible
     * under the footer.
     */
    private void loadData(int page, HttpResult.HttpResultLoadState loadState) {
        if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
            loadView.loadState();
        }
        ServerApi.payItemRecordList(page, typeId, 1, loadState, hashCode());
    }

    @Override
    public void onRequestSuccess(int requestCode, String result, String msg, HttpResult.HttpResultLoadState loadState, String unique) {
        // The footer is hidden on every reply and shown again below only when there is no more
        // data.
        footerProgress.setVisibility(View.GONE);
        footerTip.setVisibility(View.GONE);
        int status = JsonUtil.getSatus(result);
        JsonUtil.getMsg(result);
        switch (requestCode) {
            case 1:
                loadingMore = false;
                // If the tab changed while a load-more was pending, its reply is dropped. A
                // first-load reply is always handled, since it belongs to the current tab.
                if (loadState != HttpResult.HttpResultLoadState.FISTLOAD && staleLoadMore) {
                    staleLoadMore = false;
                    break;
                }
                recordList = TaskJsonParser.parseTasks(result);
                // The reply must have status 1 and at least one record. An empty page means no
                // data on a first load, and the end of the list on a load-more.
                if (status == 1 && (recordList != null && recordList.size() > 0)) {
                    footerTip.setText(getString(R.string.lib_loading));
                    // Re-enables paging, which a previous tab may have turned off at its last
                    // page.
                    listView.setLoadable(true);
                    if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                        pageIndex = 0;
                        loadView.loadSuccess();
                        adapter.replaceItems(recordList);
                        listView.setSelection(0);
                    } else {
                        adapter.addItems(recordList);
                        // Advanced only after the items are added, so a failed load-more retries
                        // the same page.
                        pageIndex += 1;
                    }

                } else {
                    if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                        loadView.loadNoData();
                    } else {
                        // Paging stops until the next successful load turns it back on.
                        listView.setLoadable(false);
                        footerTip.setVisibility(View.VISIBLE);
                        footerTip.setText(R.string.zanwugengduoshuju);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadState, String unique) {
        switch (requestCode) {
            case 1:
                loadingMore = false;
                // A first-load failure shows the error view with retry. A dropped stale load-more
                // is silent, and any other load-more failure shows a toast.
                if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                    loadView.loadNetError();
                } else if (staleLoadMore) {
                    staleLoadMore = false;
                } else {
                    WKToast.show(this, unique);
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows with the current items each time the screen returns to the foreground.
        adapter.notifyDataSetChanged();
    }
}
