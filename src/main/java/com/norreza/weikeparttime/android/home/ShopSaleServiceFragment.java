/*
 * Lists the services a shop has on sale as a paged list with load-more. notifyData and retry
 * request page 0 as a first load, onLoadMore requests the page after pageIndex, and replies arrive
 * in onRequestSuccess under request code 1. A first load that comes back empty or fails replaces
 * the list with one placeholder row, whose id marks it as no-data (1) or failed (2). onItemClick
 * reads that id to ignore the tap, re-request, or open the service detail. The shop comes from
 * setShopInfo or from the bundle saved in onSaveInstanceState.
 */
package com.norreza.weikeparttime.android.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norreza.epwk_lib.fragment.BaseNotifyFragment;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.ServiceDetailActivity;
import com.norreza.weikeparttime.android.ShopDetailActivity;
import com.norreza.weikeparttime.android.adapter.ShopSaleServiceListAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.ShopServiceItem;
import com.norreza.weikeparttime.android.model.ShopInfo;
import com.norreza.weikeparttime.android.parse.ServiceParser;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.norreza.weikeparttime.android.widget.ScrollDirectionDetector;

import java.util.ArrayList;

/**
 * 商铺详情（在售服务）
 */
public class ShopSaleServiceFragment extends BaseNotifyFragment implements AdapterView.OnItemClickListener, WkListView.OnWkListViewListener, WkRelativeLayout.OnReTryListener {
    private static String TAG = "ShopSaleServiceFragment";
    private ShopInfo shopInfo;
    private WkListView listView;
    private WkRelativeLayout loadLayout;

    private ShopSaleServiceListAdapter serviceAdapter;
    private ArrayList<ShopServiceItem> saleServices;

    /**
     * Index of the last page added. A successful first load resets it to 0, and it rises by one
     * only after a non-empty load-more, so a failed load-more asks for the same page again.
     * Example: after the first load it is 0, load-more asks for 1, and success moves it to 1.
     */
    private int pageIndex = 0;
    /**
     * Set when the first load comes back empty; until a later first load returns services, every item tap is ignored.
     */
    private boolean noMoreData = false;
    /**
     * Static reference set in createView. onDestroyView clears it only while it still points to
     * this fragment, so an older instance's teardown does not unset a newer one.
     */
    private static ShopSaleServiceFragment instance;
    private ShopDetailActivity shopActivity;

    @Override
    protected void singleLogin() {
        PushStarter.initPush(getActivity(), "");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        instance = this;
        return inflater.inflate(R.layout.layout_shopsaleservice_fragment, container,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        if (bundle != null) {
            shopInfo = bundle.getParcelable("shop_info");
        }
    }

    /**
     * 横竖屏切换时，保存部分数据
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("shop_info", shopInfo);
    }

    @Override
    protected void initView(View parent) {
        serviceAdapter = new ShopSaleServiceListAdapter(getActivity(), true);
        loadLayout = (WkRelativeLayout) parent.findViewById(R.id.load_layout);
        // The loading view shows until the first request answers; nothing is requested here, so
        // the first load waits for notifyData or retry.
        loadLayout.loadState();
        listView = (WkListView) parent.findViewById(R.id.listview);
        listView.setAdapter(serviceAdapter);
        listView.setOnWkListViewListener(this);
        listView.setOnItemClickListener(this);
        loadLayout.setOnReTryListener(this);
        shopActivity = ShopDetailActivity.getInstance();
        new ScrollDirectionDetector().attachTo(shopActivity, listView);
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    /**
     * 获取服务货在售服务
     */
    private void requestServices(String shopId, int pageIndexTemp, HttpResult.HttpResultLoadState loadState) {
        // Only a first load shows the full loading view; load-more relies on the list's own
        // load-more state, which stopLoadMore ends.
        if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
            loadLayout.loadState();
        }
        ServerApi.shopServiceList(shopId, pageIndexTemp, 1, loadState, this.hashCode());
    }

    @Override
    public void onRequestSuccess(int requestCode, String responseStr, String msg, HttpResult.HttpResultLoadState loadState, String url) {
        // Status and msg both come from the same body; on success msg carries the page count
        // parsed below.
        int status = JsonUtil.getSatus(responseStr);
        String message = JsonUtil.getMsg(responseStr);
        switch (requestCode) {
            case 1:
                saleServices = ServiceParser.parseServiceList(responseStr);
                // A first load with a bad status or no items shows the no-data row and turns
                // load-more off; a failed load-more keeps the loaded rows and only toasts.
                if (status != 1 || saleServices == null || saleServices.size() <= 0) {
                    if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                        listView.setLoadEnable(false);
                        noMoreData = true;
                        saleServices = new ArrayList<>();
                        ShopServiceItem placeholder = new ShopServiceItem();
                        placeholder.setId(1);//noData
                        saleServices.add(placeholder);
                        serviceAdapter.setItems(saleServices);
                        loadLayout.loadSuccess();
                    } else {
                        listView.stopLoadMore();
                        if (status != 1) {
                            WKToast.show(getActivity(), message);
                        } else {
                            // Status 1 with an empty list on load-more gets the generic network
                            // error text.
                            WKToast.show(getActivity(), getString(R.string.lib_net_errors));
                        }
                    }
                } else {
                    // pageCount stays -1 when msg is not a number, and that value is still passed
                    // to canLoadMore.
                    int pageCount = -1;
                    try {
                        pageCount = Integer.valueOf(message);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                        pageIndex = 0;
                        noMoreData = false;
                        loadLayout.loadSuccess();
                        // setItems replaces all rows, including any placeholder, and the list
                        // scrolls back to the top.
                        serviceAdapter.setItems(saleServices);
                        listView.setSelection(0);
                    } else {
                        serviceAdapter.addItems(saleServices);
                        pageIndex = pageIndex + 1;
                    }
                    listView.stopLoadMore();
                    // Whether load-more stays on is decided by canLoadMore from the adapter's
                    // total row count and pageCount.
                    listView.setLoadEnable(WKStringUtil.canLoadMore(serviceAdapter.getCount(), pageCount));
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadState, String msg) {
        WKToast.show(getActivity(), msg);
        listView.stopLoadMore();
        // Any failure turns load-more off. On a first load the list becomes the failed row with id
        // 2, which re-requests when tapped.
        listView.setLoadEnable(false);
        if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
            saleServices = new ArrayList<>();
            ShopServiceItem placeholder = new ShopServiceItem();
            placeholder.setId(2);
            saleServices.add(placeholder);
            serviceAdapter.setItems(saleServices);
            loadLayout.loadSuccess();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter indices: tapping position 1 reads adapter item
        // 0.
        int index = position - 1;
        if (noMoreData) {
            return;
        }
        // Placeholder ids are checked before the real-item path, so the no-data and failed rows
        // never open a detail screen.
        if (serviceAdapter.getItemAt(index).getId() == 2) {
            //失败,重新请求
            if (shopInfo != null) {
                requestServices(shopInfo.getShopId(), 0, HttpResult.HttpResultLoadState.FISTLOAD);
            }
            return;
        }
        if (serviceAdapter.getItemAt(index).getId() == 1) {
            //无数据
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), ServiceDetailActivity.class);
        intent.putExtra("service_id", serviceAdapter.getItemAt(index).getServiceId());
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        if (shopInfo != null) {
            // Asks for the page after the last one added; pageIndex moves only when that reply
            // succeeds.
            requestServices(shopInfo.getShopId(), pageIndex + 1, HttpResult.HttpResultLoadState.LOADMORE);
        }
    }

    @Override
    public void onReTryClick() {
        if (shopInfo != null) {
            requestServices(shopInfo.getShopId(), 0, HttpResult.HttpResultLoadState.FISTLOAD);
        }
    }

    @Override
    public void notifyData() {
        // Ignored until initView has created the adapter and a shop is set; after that the list
        // reloads from page 0.
        if (serviceAdapter == null || shopInfo == null) {
            return;
        }
        serviceAdapter.notifyDataSetChanged();
        requestServices(shopInfo.getShopId(), 0, HttpResult.HttpResultLoadState.FISTLOAD);
    }
}
