/*
 * Lists the users promoted by the current user. The list is fetched with request code 10086 when
 * the screen starts, on each pull-to-refresh and whenever any started screen returns a result. A
 * successful response fills PromoAdapter or shows an empty view, and any failure puts loadView in
 * its failed state.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.epwk_lib.widget.WkSwipeRefreshLayout;
import com.norreza.weikeparttime.android.adapter.PromoAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.VerificationStatus;

import java.util.ArrayList;
import java.util.List;

public class MyPromoActivity extends BaseAsyncActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    /**
     * Parameters named requestCode hide this field in onRequestSuccess and onActivityResult. That
     * is why onActivityResult reads this.requestCode.
     */
    private final int requestCode=10086;
    private WkSwipeRefreshLayout refreshLayout;
    private WkListView listView;
    private RelativeLayout inviteLayout;
    private WkRelativeLayout loadView;
    private PromoAdapter adapter;
    private View emptyView;

    @Override
    protected int setContentView() {
        return R.layout.activity_my_promo;
    }

    @Override
    protected void singleLogin() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ServerApi.promote(requestCode,hashCode());
    }

    @Override
    protected void initView() {
        setTitleText("我推广的用户");
        loadView = (WkRelativeLayout) findViewById(R.id.loadView);
        loadView.loadState();
        refreshLayout = (WkSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshLayout.setOnRefreshListener(this);
        listView = (WkListView) findViewById(R.id.commentsListview);
        emptyView=findViewById(R.id.empty_view);
        findViewById(R.id.btn_empty).setOnClickListener(this);
        findViewById(R.id.btn_invite1).setOnClickListener(this);
        // Load-more stays off because one request returns the whole list.
        listView.setLoadEnable(false);
        adapter=new PromoAdapter(this);
        listView.setAdapter(adapter);
        loadView.loadState();
        inviteLayout=(RelativeLayout)findViewById(R.id.btn_invite);
        inviteLayout.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        ServerApi.promote(requestCode,hashCode());
    }

    @Override
    public void onRequestSuccess(int requestCode, String status, String data, HttpResult.HttpResultLoadState state, String url) {
        switch (requestCode){
            case 10086:
                // A response that cannot be parsed and one with a non-1 status both end in the
                // failed state. The first shows a fixed text and the second the server message.
                VerificationStatus response=VerificationStatus.fromJson(status);
                refreshLayout.setRefreshing(false);
                if (response==null){
                    WKToast.show(this,"解析异常");
                    loadView.loadFail();
                }else if (response.getStatus()!=1){
                    WKToast.show(this,response.getMessage());
                    loadView.loadFail();
                }else {
                    showPromoList(response.getItems());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // All three registered views (btn_empty, btn_invite1 and btn_invite) simply close the
        // screen.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request or result code and ignores the returned data.
        ServerApi.promote(this.requestCode,hashCode());
    }

    private void showPromoList(List<VerificationStatus> items){
        loadView.loadSuccess();
        // A null or empty list shows the empty view and clears the adapter, so rows from an
        // earlier load do not stay visible.
        if (items!=null && items.size()>0){
            emptyView.setVisibility(View.GONE);
            adapter.replaceItems(items);
        }else {
            emptyView.setVisibility(View.VISIBLE);
            adapter.replaceItems(new ArrayList<VerificationStatus>());
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState type, String result) {
        // Any failure, whatever the code, stops the refresh indicator and shows the failed state.
        refreshLayout.setRefreshing(false);
        loadView.loadFail();
    }
}
