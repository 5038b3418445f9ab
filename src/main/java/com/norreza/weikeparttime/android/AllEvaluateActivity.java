/*
 * Paged list of evaluations for the shop passed in as the "shop_info" extra, filterable by rating
 * tab. requestEvaluations sends task id 1 with a page number and the current evalType;
 * onRequestSuccess parses the list and the per-tab counts under data.tab. It replaces the adapter
 * contents on a first load or appends on load-more, then enables load-more from the total count.
 * Tab clicks reset all tabs, highlight one, set evalType and reload from page 0, while page and
 * hasLoaded track paging and whether anything has been shown. Item clicks open task details when
 * the shop type and task visibility allow.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.adapter.AllEvaluationAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.parse.ShopDataParser;
import com.norreza.weikeparttime.android.model.CountSummary;
import com.norreza.weikeparttime.android.model.Evaluation;
import com.norreza.weikeparttime.android.model.ShopInfo;
import com.norreza.weikeparttime.android.model.SiteMessage;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllEvaluateActivity extends BaseAsyncActivity implements View.OnClickListener, AdapterView.OnItemClickListener, WkListView.OnWkListViewListener, WkRelativeLayout.OnReTryListener {

    private WkRelativeLayout loadLayout;
    private WkListView listView;
    private AllEvaluationAdapter adapter;
    private View headView;
    private TextView allCountText, goodCountText, generalCountText, negCountText;
    private LinearLayout goodTab, generalTab, negTab, tabButtonLayout;
    private ImageView goodImg, generalImg, negImg;
    private Button callButton, buyButton;
    private ShopInfo shopInfo;
    /**
     * Set true after the first load that returns items; once true, failures no longer replace the
     * list with the network-error layout.
     */
    private boolean hasLoaded = false;
    /**
     * Filter sent to the server: "-1" for all, and "1", "2" and "3" for the good, general and
     * negative tabs set in onClick.
     */
    private String evalType = "-1";
    /**
     * Index of the last page added to the adapter; load-more asks for page + 1 and the value
     * advances only on a successful non-empty load-more, so a failed one retries the same page.
     */
    private int page = 0;
    private ArrayList<Evaluation> evaluations;

    @Override
    protected int setContentView() {
        return R.layout.layout_allevaluate;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new AllEvaluationAdapter(this);
        // Every request reads shopInfo.getShopId(), so the screen depends on this extra being
        // present.
        shopInfo = (ShopInfo) getIntent().getParcelableExtra("shop_info");
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.allevaluate_title));
        headView = findViewById(R.id.allevaluta_head);
        // The header with the tab counts stays hidden until a first load returns items.
        headView.setVisibility(View.GONE);

        allCountText = (TextView) findViewById(R.id.allevaluta_all);
        goodCountText = (TextView) findViewById(R.id.allevaluta_hao_num);
        generalCountText = (TextView) findViewById(R.id.allevaluta_zhong_num);
        negCountText = (TextView) findViewById(R.id.allevaluta_cha_num);

        goodImg = (ImageView) findViewById(R.id.allevaluta_hao_img);
        generalImg = (ImageView) findViewById(R.id.allevaluta_zhong_img);
        negImg = (ImageView) findViewById(R.id.allevaluta_cha_img);

        goodTab = (LinearLayout) findViewById(R.id.allevaluta_hao);
        generalTab = (LinearLayout) findViewById(R.id.allevaluta_zhong);
        negTab = (LinearLayout) findViewById(R.id.allevaluta_cha);

        tabButtonLayout = (LinearLayout) findViewById(R.id.alleva_btn_lin);

        callButton = (Button) findViewById(R.id.alleva_callhe);
        buyButton = (Button) findViewById(R.id.alleva_goumai);

        callButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        allCountText.setOnClickListener(this);
        goodTab.setOnClickListener(this);
        generalTab.setOnClickListener(this);
        negTab.setOnClickListener(this);

        loadLayout = (WkRelativeLayout) findViewById(R.id.load_layout);
        listView = (WkListView) findViewById(R.id.all_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnWkListViewListener(this);
        // Load-more stays off until a response shows that more items remain.
        listView.setLoadEnable(false);

        loadLayout.setOnReTryListener(this);
        // Shows the loading state and immediately fetches page 0 of all evaluations.
        loadLayout.loadState();
        requestEvaluations(0, HttpResult.HttpResultLoadState.FISTLOAD);
    }

    private void requestEvaluations(int pageNum, HttpResult.HttpResultLoadState loadState) {
        // Every call uses task id 1, which both callbacks switch on; evalType is read at call
        // time, so the tab handlers set it before calling.
        ServerApi.worksList(1, shopInfo.getShopId(), pageNum, evalType, 1, hashCode(), loadState);
    }

    @Override
    public void onRequestSuccess(int taskId, String result, String message, HttpResult.HttpResultLoadState loadState, String tag) {
        // Any status other than 1 stops load-more, shows the message and, if nothing has loaded
        // yet, shows the network error layout before returning.
        int status = JsonUtil.getSatus(result);
        String msg = JsonUtil.getMsg(result);

        if (status != 1) {
            listView.stopLoadMore();
            if (loadState == HttpResult.HttpResultLoadState.FISTLOAD && !hasLoaded)
                loadLayout.loadNetError();
            WKToast.show(this, msg);
            return;
        }

        switch (taskId) {
            case 1:
                listView.stopLoadMore();
                // Reset so that a failed parse leaves null and the response is treated as empty.
                evaluations = null;
                try {
                    JSONObject json = new JSONObject(result);
                    evaluations = ShopDataParser.parseMarkList(json.getJSONObject("data"));
                    // Tab counts are read even when the list is empty, so they update on every
                    // successful reply; a missing key stops the remaining counts and logs the
                    // exception, but a list already parsed is kept.
                    JSONObject tabJson = json.getJSONObject("data").getJSONObject("tab");

                    JSONObject goodJson = tabJson.getJSONObject("good");
                    JSONObject generalJson = tabJson.getJSONObject("general");
                    JSONObject negJson = tabJson.getJSONObject("neg");

                    CountSummary countSummary = ShopDataParser.parseCountSummary(goodJson);
                    goodCountText.setText(countSummary.getCount());

                    countSummary = ShopDataParser.parseCountSummary(generalJson);
                    generalCountText.setText(countSummary.getCount());

                    countSummary = ShopDataParser.parseCountSummary(negJson);
                    negCountText.setText(countSummary.getCount());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (status == 1 && evaluations != null && evaluations.size() > 0) {

                    int count;
                    try {
                        // On success the msg field carries the total number of evaluations; a
                        // non-numeric msg gives -1 as the count.
                        count = Integer.valueOf(msg);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        count = -1;
                    }

                    // A first load replaces the list, resets page to 0 and scrolls to the top;
                    // load-more advances page and appends. Example: after page 0, the next
                    // load-more asks for page 1 and on success page becomes 1.
                    if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                        loadLayout.loadSuccess();
                        tabButtonLayout.setVisibility(View.GONE);
                        headView.setVisibility(View.VISIBLE);
                        hasLoaded = true;
                        page = 0;

                        adapter.setEvaluations(evaluations);
                        listView.setSelection(0);

                    } else if (loadState == HttpResult.HttpResultLoadState.LOADMORE) {

                        page++;
                        adapter.addEvaluations(evaluations);
                    }

                    // Recomputed after every non-empty load from the adapter's item count and the
                    // total, e.g. 10 items held against a total of 25 parsed from msg.
                    listView.setLoadEnable(WKStringUtil.canLoadMore(adapter.getCount(), count));

                    return;

                } else if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                    // An empty first load shows the no-data layout; an empty load-more falls
                    // through to the generic network-error toast below.
                    loadLayout.loadNoData();
                    return;

                } else if (status != 1) {
                    WKToast.show(this, msg);
                    return;
                } else {
                    WKToast.show(this, getString(R.string.lib_net_errors));
                    return;
                }
        }
    }

    @Override
    public void onRequestFail(int requestId, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadState, String message) {
        WKToast.show(this, message);
        switch (requestId) {
            case 1:
                // The full-screen network error appears only if nothing has loaded yet. Once data
                // is shown, a failed refresh or load-more keeps the list and shows the toast.
                listView.stopLoadMore();
                if (loadState == HttpResult.HttpResultLoadState.FISTLOAD && !hasLoaded)
                    loadLayout.loadNetError();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带有头部，位置需减一
        --position;
        // An empty shop type counts as 0, and only type 0 opens task details.
        if (Integer.valueOf(shopInfo.getShopType().equals("") ? "0" : shopInfo.getShopType()) == 0) {

            // Task type 3 opens only for the shop owner or the user who wrote the evaluation,
            // compared with the stored user id; other task types open for anyone.
            if (adapter.getEvaluation(position).getTaskType() != 3 || shopInfo.getUid().equals(SharedManager.getInstance(this).getUser_Id()) || adapter.getEvaluation(position).getUid().equals(SharedManager.getInstance(this).getUser_Id())) {
                Intent intent = new Intent();
                intent.setClass(this, TaskDetailActivity.class);
                intent.putExtra("taskid", String.valueOf(adapter.getEvaluation(position).getTaskId()));
                intent.putExtra("task_type", adapter.getEvaluation(position).getTaskType());
                startActivity(intent);

            } else {
                WKToast.show(this, getString(R.string.task_can_not_see));
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one loaded, keeping the current filter.
        requestEvaluations(page + 1, HttpResult.HttpResultLoadState.LOADMORE);
    }

    @Override
    public void onReTryClick() {
        // Retry restarts from page 0 as a first load, so a later success replaces the list.
        loadLayout.loadState();
        requestEvaluations(0, HttpResult.HttpResultLoadState.FISTLOAD);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alleva_callhe:
                // Login is judged by a non-empty stored access token.
                if (isLoggedIn()) {
                    SiteMessage sitemessage = new SiteMessage();
                    // The shop's uid string is parsed into an int for the message target.
                    sitemessage.setUid(Integer.valueOf(shopInfo.getUid()));
                    sitemessage.setUserName(shopInfo.getUserName());
                    sitemessage.setAvatar(shopInfo.getAvatar());
                    Intent intent = new Intent(this, MessageSiteActivity.class);
                    intent.putExtra("siteMsg", sitemessage);
                    startActivity(intent);

                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            case R.id.alleva_goumai:
                Intent intent = new Intent();
                // Opens login when no access token is stored.
                if (SharedManager.getInstance(this).getUser_Access_Token().equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            case R.id.allevaluta_all:
                // The all tab reloads without a count check, unlike the rating tabs.
                resetTabs();
                evalType = "-1";
                allCountText.setBackgroundResource(R.mipmap.allevaluate_red);
                allCountText.setTextColor(getResources().getColor(R.color.white));
                requestEvaluations(0, HttpResult.HttpResultLoadState.FISTLOAD);
                break;

            case R.id.allevaluta_hao: {
                // The count shown on screen from the last response decides whether switching is
                // allowed; a zero count keeps the current filter and shows the no-data toast.
                int num = Integer.valueOf(goodCountText.getText().toString());
                if (num > 0) {
                    resetTabs();
                    evalType = "1";
                    goodTab.setBackgroundResource(R.mipmap.allevaluate_red);
                    goodCountText.setTextColor(getResources().getColor(R.color.white));
                    goodImg.setImageResource(R.mipmap.eva_hao_check);
                    requestEvaluations(0, HttpResult.HttpResultLoadState.FISTLOAD);
                } else {
                    WKToast.show(this, getString(R.string.lib_load_no_data));
                }
                break;
            }

            case R.id.allevaluta_zhong: {
                int num = Integer.valueOf(generalCountText.getText().toString());
                if (num > 0) {
                    resetTabs();
                    evalType = "2";
                    generalTab.setBackgroundResource(R.mipmap.allevaluate_red);
                    generalCountText.setTextColor(getResources().getColor(R.color.white));
                    generalImg.setImageResource(R.mipmap.eva_zhong_check);
                    requestEvaluations(0, HttpResult.HttpResultLoadState.FISTLOAD);

                } else {
                    WKToast.show(this, getString(R.string.lib_load_no_data));
                }
                break;
            }

            case R.id.allevaluta_cha: {
                int num = Integer.valueOf(negCountText.getText().toString());
                if (num > 0) {
                    resetTabs();
                    evalType = "3";
                    negTab.setBackgroundResource(R.mipmap.allevaluate_red);
                    negCountText.setTextColor(getResources().getColor(R.color.white));
                    negImg.setImageResource(R.mipmap.eva_cha_check);
                    requestEvaluations(0, HttpResult.HttpResultLoadState.FISTLOAD);

                } else {
                    WKToast.show(this, getString(R.string.lib_load_no_data));
                }
                break;
            }

            default:
                break;
        }
    }

    private boolean isLoggedIn() {
        return !SharedManager.getInstance(this).getUser_Access_Token().isEmpty();
    }

    /**
     * Returns every tab to the white background, gray text and normal icons, so each tab handler
     * only has to highlight its own tab afterwards.
     */
    public void resetTabs() {
        allCountText.setBackgroundResource(R.mipmap.allevaluate_white);
        generalTab.setBackgroundResource(R.mipmap.allevaluate_white);
        negTab.setBackgroundResource(R.mipmap.allevaluate_white);
        goodTab.setBackgroundResource(R.mipmap.allevaluate_white);
        allCountText.setTextColor(getResources().getColor(R.color.gray));
        goodCountText.setTextColor(getResources().getColor(R.color.gray));
        generalCountText.setTextColor(getResources().getColor(R.color.gray));
        negCountText.setTextColor(getResources().getColor(R.color.gray));
        goodImg.setImageResource(R.mipmap.eva_hao_normal);
        generalImg.setImageResource(R.mipmap.eva_zhong_normal);
        negImg.setImageResource(R.mipmap.eva_cha_normal);
    }
}
