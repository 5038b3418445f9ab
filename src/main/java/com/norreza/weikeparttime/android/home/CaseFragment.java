/*
 * Shows one shop's case list inside the shop detail screen. shopInfo comes from setShopInfo or is
 * restored from saved state. Loading starts only through notifyData, a retry tap or a tap on the
 * failed-load item. Each of these requests the list tagged with this fragment's hash code, and the
 * response is parsed into caseItems, the list shared with the adapter. An empty or failed result
 * replaces the list with a single placeholder item, and that item's status decides what a tap
 * does.
 */
package com.norreza.weikeparttime.android.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norreza.epwk_lib.fragment.BaseNotifyFragment;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.CaseDetailActivity;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.ShopDetailActivity;
import com.norreza.weikeparttime.android.adapter.CaseListAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.CaseItem;
import com.norreza.weikeparttime.android.model.ShopInfo;
import com.norreza.weikeparttime.android.parse.ShopDataParser;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.norreza.weikeparttime.android.widget.ScrollDirectionDetector;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseFragment extends BaseNotifyFragment{

    private ShopInfo shopInfo;
    private WkListView listView;
    private WkRelativeLayout loadView;
    private ArrayList<CaseItem> caseItems = new ArrayList<>();
    private CaseListAdapter adapter;

    private ShopDetailActivity shopActivity;


    @Override
    protected void singleLogin() {
        PushStarter.initPush(getActivity(),"");
    }

    /**
     * Set in createView. Its hash code tags the case-list request.
     */
    private CaseFragment instance;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        instance = this;
        return inflater.inflate(R.layout.layout_case,container,false);
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the value that onSaveInstanceState stores under the same key.
            shopInfo = savedInstanceState.getParcelable("shop_info");
        }
    }

    private void loadCases() {
        // While shopInfo is null no request is sent, so the load view stays in its loading state.
        if (shopInfo!=null){
            ServerApi.shopCaseList(shopInfo.getId(),0,2,instance.hashCode());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("shop_info",shopInfo);
    }

    @Override
    protected void initView(View v) {
        listView = (WkListView) v.findViewById(R.id.case_listview);
        listView.setLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from caseItems, so a tap at position 1 reads
                // caseItems.get(0).
                if (caseItems.get(position-1).getStatus() == 2) {
                    loadView.loadState();
                    loadCases();
                } else if (caseItems.get(position-1).getStatus() == 1) {//暂无案例
                    return;
                } else {
                    // An item that is not a placeholder opens its detail screen, passing the case
                    // id.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CaseDetailActivity.class);
                    intent.putExtra("case_id", caseItems.get(position-1).getCaseId());
                    startActivity(intent);
                }
            }
        });
        adapter = new CaseListAdapter(getActivity(),this, caseItems);
        listView.setAdapter(adapter);
        loadView = (WkRelativeLayout) v.findViewById(R.id.loadview);
        loadView.setOnReTryListener(new WkRelativeLayout.OnReTryListener() {
            @Override
            public void onReTryClick() {
                loadView.loadState();
                loadCases();
            }
        });
        // The loading state lasts until a response or a placeholder calls loadSuccess.
        loadView.loadState();

        // The detector is attached to the activity returned by the static getInstance, not through
        // getActivity().
        shopActivity = ShopDetailActivity.getInstance();
        new ScrollDirectionDetector().attachTo(shopActivity, listView);
    }

    @Override
    public void onRequestSuccess(int taskType, String result, String result1, HttpResult.HttpResultLoadState loadState, String msg) {
        switch (taskType) {
            // Only task type 2 is handled; results of any other type are ignored.
            case 2:
                handleResponse(result);
                break;
        }
    }

    @Override
    public void onRequestFail(int taskType, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadState, String msg) {
        // Every failure shows the message and the status-2 placeholder, so tapping that item
        // retries.
        WKToast.show(getActivity(), msg);
        showPlaceholder(2);
    }

    /**
     * Replaces the list with a single placeholder item: status 1 means no cases and ignores taps,
     * status 2 means a failed load and retries on a tap.
     */
    private void showPlaceholder(int status) {
        CaseItem item = new CaseItem();
        item.setStatus(status);
        caseItems.clear();
        caseItems.add(item);
        adapter.notifyDataSetChanged();
        loadView.loadSuccess();
    }

    private void handleResponse(String s) {
        try {
            // The dialog is dismissed before parsing, so it closes even when the JSON is invalid.
            dissprogressDialog();
            JSONObject object = new JSONObject(s);
            // Only status 1 is treated as success. Any other status shows the server's msg and the
            // "no cases" placeholder.
            if (object.getInt("status") == 1) {
                ArrayList<CaseItem> items = ShopDataParser.parseCaseList(object);
                if (items == null || items.size() <= 0) {
                    showPlaceholder(1);
                } else {
                    loadView.loadSuccess();
                    caseItems.clear();
                    caseItems.addAll(items);
                    adapter.notifyDataSetChanged();
                }
            } else {
                WKToast.show(getActivity(), object.getString("msg"));
                showPlaceholder(1);
            }
        } catch ( JSONException e) {
            // On a JSON error the list shows the status-2 item, so tapping it triggers a retry.
            e.printStackTrace();
            showPlaceholder(2);
        }

    }

    @Override
    public void notifyData() {
        // The adapter exists only after initView has run, so a call made before the view is built
        // does nothing.
        if (adapter!=null){
            adapter.notifyDataSetChanged();
            loadCases();
        }
    }
}
