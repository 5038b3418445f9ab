/*
 * Shows a shop's evaluation summary inside the shop detail screen: a header with up to three named
 * scores, a one-item evaluation preview, and a footer with certification labels, service-guarantee
 * badges and an integrity line. On the success path, loading is a chain: notifyData or a retry
 * requests the evaluation list, a successful parse of that list requests the shop's credit data,
 * and the credit response ends the loading state. Both requests carry this fragment's hashCode(),
 * and their responses come back through onRequestSuccess and onRequestFail. The lists, the shop
 * info and the credit object are saved to the instance-state bundle and restored in initData, so
 * initView can redraw without a network call. setShopInfo must supply shopInfo before a load,
 * because loadEvaluations does nothing while it is null.
 */
package com.norreza.weikeparttime.android.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.fragment.BaseNotifyFragment;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.AllEvaluateActivity;
import com.norreza.weikeparttime.android.IntegrityIntroduceActivity;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.ShopDetailActivity;
import com.norreza.weikeparttime.android.TaskDetailActivity;
import com.norreza.weikeparttime.android.adapter.EvaluationAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.Evaluation;
import com.norreza.weikeparttime.android.model.GuaranteeInfo;
import com.norreza.weikeparttime.android.model.Guarantee;
import com.norreza.weikeparttime.android.model.ScoreRecord;
import com.norreza.weikeparttime.android.model.ShopInfo;
import com.norreza.weikeparttime.android.parse.ShopDataParser;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.norreza.weikeparttime.android.widget.ScrollDirectionDetector;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list, refresh, click and retry callbacks itself. onReTryClick and onLoadMore are
 * left empty because retry is handled by an anonymous listener in initView and load-more is
 * switched off.
 */
public class ShopEvaluationFragment extends BaseNotifyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener,
        WkListView.OnWkListViewListener, WkRelativeLayout.OnReTryListener{
    /**
     * Set in createView and cleared in onDestroy only while it still refers to this object, so
     * destroying an older fragment does not clear a newer one's reference.
     */
    private static ShopEvaluationFragment instance;

    private WkRelativeLayout loadLayout;
    private WkListView listView;
    private View headTopView;
    private View noEvaluationView;
    private View moreEvaluationView;
    private ImageView shouLogo, yuanLogo, wanLogo;
    private TextView shouText, yuanText, wanText, joinYearsText;
    private LinearLayout shouLayout, yuanLayout, wanLayout;

    //认证视图
    private TextView realNameText, bankText, emailText, phoneText;
    //评分视图
    private TextView speedText, qualityText, attitudeText;
    private TextView speedValueText, qualityValueText, attitudeValueText;

    /**
     * Supplies the uid for both requests and the auth flags shown in the footer. It is restored
     * from the bundle under "shop_info" when the fragment is recreated.
     */
    private ShopInfo shopInfo;
    public void setShopInfo(ShopInfo shopInfo) { this.shopInfo = shopInfo; }
    /**
     * Filled by parseCredit. updateCertificationViews reads both this and shopInfo, so both must
     * be non-null before it runs.
     */
    private GuaranteeInfo shopCredit;
    private EvaluationAdapter adapter;
    private ShopDetailActivity shopActivity;

    /**
     * Holds the full parsed list. Only the first pageSize entries go to the adapter, and
     * onItemClick indexes into this list.
     */
    private ArrayList<Evaluation> evaluations;
    private ArrayList<ScoreRecord> scores;

    /**
     * Passed as the filter tag on every evaluation request, and never changed in this class.
     */
    private String filter = "-1";
    /**
     * Total count taken from the msg field of the evaluation response. -1 means unknown or
     * unparsable, and it hides the "more" view because -1 is never greater than pageSize.
     */
    private int totalEvaluations = -1;
    /**
     * Number of evaluations previewed in the list. With 1, subList(0, 1) shows only the first, and
     * the "more" view appears when the total is above 1, e.g. a total of 5.
     */
    private int pageSize = 1;
    private static String TAG = "ShopEvaluationFragment";
    @Override
    protected void singleLogin() {
        // Base-class hook; here it only initialises push through PushStarter, passing an empty
        // string.
        PushStarter.initPush(getActivity(), "");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // The static field holds the most recently created instance; requests are tagged with this
        // object's own hash.
        instance = this;
        return inflater.inflate(R.layout.layout_evluation_f, container, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Null on first creation. Otherwise it restores the four values saved in
        // onSaveInstanceState under the same keys, letting initView redraw without waiting on the
        // network.
        if (savedInstanceState != null) {
            evaluations = savedInstanceState.getParcelableArrayList("mList");
            scores = savedInstanceState.getParcelableArrayList("shop_every_sorces");
            shopInfo = savedInstanceState.getParcelable("shop_info");
            shopCredit = savedInstanceState.getParcelable("shop_cred");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match those read in initData. totalEvaluations and filter are not saved.
        outState.putParcelableArrayList("mList", evaluations);
        outState.putParcelableArrayList("shop_every_sorces", scores);
        outState.putParcelable("shop_info", shopInfo);
        outState.putParcelable("shop_cred", shopCredit);
    }

    @Override
    protected void initView(View view) {
        // Created first because setAdapter below needs it, and notifyData takes a non-null adapter
        // as its sign that the views exist.
        adapter = new EvaluationAdapter(getActivity());
        loadLayout = (WkRelativeLayout) view.findViewById(R.id.load_layout);
        loadLayout.setOnReTryListener(new WkRelativeLayout.OnReTryListener() {
            @Override
            public void onReTryClick() {
                // Returns the layout to its loading state, then reissues the first-load request,
                // which restarts the evaluation-then-credit chain.
                loadLayout.loadState();
                loadEvaluations(0, filter, HttpResult.HttpResultLoadState.FISTLOAD);
            }
        });
        // The loading state stays until a response arrives or restored data calls loadSuccess
        // below.
        loadLayout.loadState();
        listView = (WkListView) view.findViewById(R.id.rwtj_f_listview);
        listView.setOnWkListViewListener(this);
        // Load-more is off, which is why onLoadMore is empty. Only a pageSize preview is listed
        // here; the full list opens in AllEvaluateActivity.
        listView.setLoadEnable(false);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        // The header holds headTopView and the three score name/value pairs that updateScoreViews
        // fills. Adding it shifts the list positions that onItemClick receives.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_evaluation_head, null);
        listView.addHeaderView(headView);
        headTopView = headView.findViewById(R.id.head_top_view);
        speedText = (TextView) headView.findViewById(R.id.work_sudu_tx);
        speedValueText = (TextView) headView.findViewById(R.id.work_sudu_value_tx);
        qualityText = (TextView) headView.findViewById(R.id.work_zhiliang_tx);
        qualityValueText = (TextView) headView.findViewById(R.id.work_zhiliang_value_tx);
        attitudeText = (TextView) headView.findViewById(R.id.work_taidu_tx);
        attitudeValueText = (TextView) headView.findViewById(R.id.work_taidu_value_tx);

        // The footer carries the "more" link, the no-evaluation view, four certification labels,
        // three guarantee badges and the join-years line.
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_new_honesty, null);
        listView.addFooterView(footView);
        moreEvaluationView = footView.findViewById(R.id.shopeval_moreeva);
        moreEvaluationView.setOnClickListener(this);
        noEvaluationView = footView.findViewById(R.id.shopeval_noda);
        //认证视图
        realNameText = (TextView) footView.findViewById(R.id.shop_realname_tx);
        bankText = (TextView) footView.findViewById(R.id.shop_bank_tx);
        emailText = (TextView) footView.findViewById(R.id.shop_email_tx);
        phoneText = (TextView) footView.findViewById(R.id.shop_phone_tx);
        //个人服务保证
        wanText = (TextView) footView.findViewById(R.id.wan_text);
        yuanText = (TextView) footView.findViewById(R.id.yuan_text);
        shouText = (TextView) footView.findViewById(R.id.shou_text);
        shouLogo = (ImageView) footView.findViewById(R.id.shou_logo);
        yuanLogo = (ImageView) footView.findViewById(R.id.yuan_logo);
        wanLogo = (ImageView) footView.findViewById(R.id.wan_logo);
        //加入时间
        joinYearsText = (TextView) footView.findViewById(R.id.shop_join_years);
        //服务承诺点击事件
        yuanLayout = (LinearLayout) footView.findViewById(R.id.yuan_layout);
        yuanLayout.setOnClickListener(this);
        shouLayout = (LinearLayout) footView.findViewById(R.id.shou_layout);
        shouLayout.setOnClickListener(this);
        wanLayout = (LinearLayout) footView.findViewById(R.id.wan_layout);
        wanLayout.setOnClickListener(this);

        // The shop activity comes from its static getInstance, so the detector can tie this list's
        // scrolling to that activity.
        shopActivity = ShopDetailActivity.getInstance();

        ScrollDirectionDetector detector = new ScrollDirectionDetector();
        detector.attachTo(shopActivity, listView);

        // Becomes true if any restored piece is present, in which case the loading state is
        // cleared without making a request.
        boolean hasData = false;
        //判断有数据,即横屏后
        if (scores != null) {
            hasData = true;
            updateScoreViews();
        }
        if (evaluations != null) {
            hasData = true;
            if (evaluations.size() > 0) {
                // Follows the same display rules as parseEvaluations. A non-empty list previews
                // its first pageSize items. An empty list shows the no-evaluation view and hides
                // both the header top and the "more" link.
                adapter.setEvaluations(evaluations.subList(0, pageSize));
                headTopView.setVisibility(View.VISIBLE);
                noEvaluationView.setVisibility(View.GONE);
                if (totalEvaluations > pageSize) {
                    moreEvaluationView.setVisibility(View.VISIBLE);
                } else {
                    moreEvaluationView.setVisibility(View.GONE);
                }
            } else {
                evaluations = new ArrayList<>();
                adapter.setEvaluations(evaluations);
                headTopView.setVisibility(View.GONE);
                noEvaluationView.setVisibility(View.VISIBLE);
                moreEvaluationView.setVisibility(View.GONE);
            }
        }

        // Certification views read both objects, so they are drawn only when both were restored.
        if (shopInfo != null && shopCredit != null) {
            hasData = true;
            updateCertificationViews();
        }
        if (hasData) {
            loadLayout.loadSuccess();
        }
    }

    @Override
    public void onRequestSuccess(int i, String s, String s1, HttpResult.HttpResultLoadState httpResultLoadState, String s2) {
        // i is the request code: 1 marks the evaluation list and 2 the credit data, matching the
        // values passed in loadEvaluations and loadShopCredit. Status and msg are read from the
        // raw body s before dispatching.
        int status = JsonUtil.getSatus(s);
        String text = JsonUtil.getMsg(s);
        switch (i) {
            case 1:
                // A non-success status ends loading and shows the server message. Any exception
                // from the toast is printed rather than thrown.
                if (status != 1) {
                    loadLayout.loadSuccess();
                    try {
                        WKToast.show(getActivity(), text);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                try {
                    // On success the msg field carries the total evaluation count, e.g. "12" gives
                    // 12. Text that is not an integer leaves -1, which hides the "more" link.
                    totalEvaluations = Integer.valueOf(text);
                } catch (NumberFormatException e) {
                    totalEvaluations = -1;
                    e.printStackTrace();
                }
                // parseEvaluations parses the same body again with JSONObject and, on success,
                // starts the credit request.
                parseEvaluations(s);
                break;
            case 2:
                parseCredit(s);
                break;
        }
    }

    @Override
    public void onRequestFail(int i, HttpResult.HttpResultStatus httpResultStatus,
                              HttpResult.HttpResultLoadState httpResultLoadState, String s) {
        // A failure of either request shows its message and switches the load layout to the failed
        // state. From there, the retry listener in initView restarts the chain.
        WKToast.show(getActivity(), s);
        loadLayout.loadFail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shopeval_moreeva://查看全部的时候传递店铺数据过去
                Intent shop = new  Intent(getActivity(),AllEvaluateActivity.class);
                shop.putExtra("shop_info",shopInfo);
                startActivity(shop);
                break;
            //服务承诺品牌
            case R.id.wan_layout:
            case R.id.shou_layout:
            case R.id.yuan_layout:
                startActivity(new Intent(getActivity(),IntegrityIntroduceActivity.class));
                break;
        }
    }

    @Override
    public void onReTryClick() {
    }

    @Override
    public void onRefresh() {
        // Reissues the evaluation request with the REFRESH state. A successful parse then reloads
        // the credit data as well.
        loadEvaluations(0, filter, HttpResult.HttpResultLoadState.REFRESH);
    }

    @Override
    public void onLoadMore() {
    }
    //店铺的评价列表
    private void loadEvaluations(int type, String filterTag, HttpResult.HttpResultLoadState loadState) {
        // Without shopInfo no request is sent and no callback follows, so a preceding loadState
        // stays visible.
        if (shopInfo != null) {
            // The request code 1 here, and the 2 in loadShopCredit, match the cases in
            // onRequestSuccess that parse evaluations and credit. hashCode() tags the request with
            // this fragment.
            ServerApi.worksList(0, shopInfo.getUid(), type, filterTag, 1, hashCode(), loadState);
        }
    }
    //店铺的信用信息
    private void loadShopCredit(String uid) {
        // Called only from parseEvaluations after a successful evaluation parse, so credit is
        // always fetched second.
        ServerApi.talentCred(uid, 2, hashCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 按任务id查看单个任务详情页面
     * **/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Position 0 and positions above 2 are ignored. The rest are shifted down by 2 to
            // index evaluations, so position 2 opens the first evaluation. Any exception in this
            // block, such as a null shopInfo, is printed by the catch below.
            if (position != 0) {
                if (position > 2) {
                    return;
                }
                // A task is opened only when the shop's isClose value is 0.
                if(this.shopInfo.getIsClose() ==0){
                    position = position-2;
                    if (evaluations.size() > 0) {
                        // The task id is sent as the string extra "taskid", together with the int
                        // extra "task_type".
                        String applyStatus = String.valueOf(evaluations.get(position).getTaskId());
                        int task_type = evaluations.get(position).getTaskType();
                        // Task type 3 is restricted. The detail opens only when the logged-in user
                        // id from SharedManager equals the shop's owner uid or the uid on that
                        // evaluation; anyone else gets a toast.
                        if (task_type == 3) {
                            //雇主自己或者获得该任务的人
                            if (this.shopInfo.getOwnerUid().equals(SharedManager.getInstance(getActivity()).getUser_Id()) || evaluations.get(position).getUid().equals(SharedManager.getInstance(getActivity()).getUser_Id())) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(),TaskDetailActivity.class);
                                intent.putExtra("taskid",applyStatus);
                                intent.putExtra("task_type",task_type);
                                startActivity(intent);
                            } else {
                                WKToast.show(getActivity(), getString(R.string.task_can_not_see));
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),TaskDetailActivity.class);
                            intent.putExtra("taskid",applyStatus);
                            intent.putExtra("task_type",task_type);
                            startActivity(intent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //服务评论数据
    private void parseEvaluations(String jsonString) {
        try {
            // A JSONException, e.g. a missing data object, is printed. No credit request follows,
            // so loadSuccess is never called and the loading state remains.
            JSONObject jo = new JSONObject(jsonString);
            int status = jo.getInt("status");
            if (status == 1) {
                //解析评价列表
                evaluations = ShopDataParser.parseMarkListWithUsername(jo.getJSONObject("data"));
                //解析任务分数
                scores = ShopDataParser.parseScoreList(jo.getJSONObject("data"));
                // A null or empty list is replaced by an empty one, so onItemClick's size check
                // and the saved state always see a non-null list.
                if (evaluations != null && evaluations.size() > 0) {
                    if (totalEvaluations > pageSize) {
                        moreEvaluationView.setVisibility(View.VISIBLE);
                    } else {
                        moreEvaluationView.setVisibility(View.GONE);
                    }
                    // subList(0, pageSize) is a view onto evaluations. With pageSize 1 and a list
                    // of at least one item it stays in range.
                    adapter.setEvaluations(evaluations.subList(0, pageSize));
                    headTopView.setVisibility(View.VISIBLE);
                    noEvaluationView.setVisibility(View.GONE);
                } else {
                    evaluations = new ArrayList<>();
                    adapter.setEvaluations(evaluations);
                    headTopView.setVisibility(View.GONE);
                    noEvaluationView.setVisibility(View.VISIBLE);
                    moreEvaluationView.setVisibility(View.GONE);
                }
                // Scores update even when the evaluation list is empty.
                if (scores != null) { updateScoreViews(); }
                // Chains the credit request. loadSuccess is not called here, so loading lasts
                // until parseCredit runs.
                loadShopCredit(this.shopInfo.getUid());
            } else {
                loadLayout.loadSuccess();
                WKToast.show(getActivity(), jo.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //店铺的诚意度信息数据
    private void parseCredit(String jsonString) {
        try {
            JSONObject jo = new JSONObject(jsonString);
            int status = jo.getInt("status");
            if (status == 1) {
                // Loading ends before the guarantee data is parsed, so the layout is shown even if
                // that data turns out null.
                loadLayout.loadSuccess();
                // A null result leaves the footer as drawn before and shows the server message
                // instead.
                shopCredit = ShopDataParser.parseGuarantee(jo.getJSONObject("data"));
                if (shopCredit != null) {
                    updateCertificationViews();
                } else {
                    WKToast.show(getActivity(), jo.getString("msg"));
                }
            } else {
                loadLayout.loadSuccess();
                WKToast.show(getActivity(), jo.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateScoreViews() {
        // Maps scores by position: index 0 to speed, 1 to quality and 2 to attitude. Entries after
        // the third are ignored, and with fewer than three the remaining views keep their earlier
        // text.
        for (int i = 0; i < scores.size(); i++) {
            switch (i) {
                case 0:
                    speedText.setText(scores.get(i).getName());
                    // Concatenating with "" turns the score into text for setText.
                    speedValueText.setText(scores.get(i).getScore() + "");
                    break;
                case 1:
                    qualityText.setText(scores.get(i).getName());
                    qualityValueText.setText(scores.get(i).getScore() + "");
                    break;
                case 2:
                    attitudeText.setText(scores.get(i).getName());
                    attitudeValueText.setText(scores.get(i).getScore() + "");
                    break;
            }
        }
    }
    //店铺的信用视图信息
    private void updateCertificationViews() {
        //店铺的认证信息
        realNameText.setText(shopInfo.getAuthType() == 0 ? "个人认证" : "企业认证");
        // Each auth flag is a string. Any value other than "0" draws the label in red (#f94a45)
        // with the matching border, and "0" draws it grey (#cacaca). The same rule repeats for
        // bank, email and phone. The line above labels the auth as personal when getAuthType() is
        // 0 and as enterprise otherwise.
        if (!shopInfo.getRealnameAuth().equals("0")) {
            realNameText.setBackgroundResource(R.drawable.shape_f94a45_stroke_ffffff_5radius_bg);
            realNameText.setTextColor(Color.parseColor("#f94a45"));
        } else {
            realNameText.setBackgroundResource(R.drawable.shape_cacaca_stroke_ffffff_5radius_bg);
            realNameText.setTextColor(Color.parseColor("#cacaca"));
        }
        if (!shopInfo.getBankAuth().equals("0")) {
            bankText.setBackgroundResource(R.drawable.shape_f94a45_stroke_ffffff_5radius_bg);
            bankText.setTextColor(Color.parseColor("#f94a45"));
        } else {
            bankText.setBackgroundResource(R.drawable.shape_cacaca_stroke_ffffff_5radius_bg);
            bankText.setTextColor(Color.parseColor("#cacaca"));
        }
        if (!shopInfo.getEmailAuth().equals("0")) {
            emailText.setBackgroundResource(R.drawable.shape_f94a45_stroke_ffffff_5radius_bg);
            emailText.setTextColor(Color.parseColor("#f94a45"));
        } else {
            emailText.setBackgroundResource(R.drawable.shape_cacaca_stroke_ffffff_5radius_bg);
            emailText.setTextColor(Color.parseColor("#cacaca"));
        }
        if (!shopInfo.getMobileAuth().equals("0")) {
            phoneText.setBackgroundResource(R.drawable.shape_f94a45_stroke_ffffff_5radius_bg);
            phoneText.setTextColor(Color.parseColor("#f94a45"));
        } else {
            phoneText.setBackgroundResource(R.drawable.shape_cacaca_stroke_ffffff_5radius_bg);
            phoneText.setTextColor(Color.parseColor("#cacaca"));
        }

        //店铺个人服务保证
        if (!shopInfo.getIntegrityStatus().equals("0")) {
            // Any integrity status other than "0" shows the year count from shopCredit, e.g. 3
            // gives 第3年. A status of "0" shows the not-joined text.
            joinYearsText.setText("诚信卫士 ( 第"+shopCredit.getYears()+"年 )");
        } else {
            joinYearsText.setText("诚信卫士 ( 暂未加入 )");
        }
        //服务承诺
        Guarantee[] guarantees = shopCredit.getGuarantees();
        // Guarantee badges are drawn last, from the credit object's array.
        updateServiceRatings(guarantees);

    }

    private void updateServiceRatings(Guarantee[] guarantees) {
        // Each guarantee is matched to a badge by comparing its title with three string resources.
        // Titles that match none are skipped, and a later guarantee with the same title overwrites
        // an earlier one.
        for (Guarantee g : guarantees) {
            String title = g.getTitle();
            //售后
            if (getString(R.string.weishi_shouhou).equals(title)) {
                // The level is parsed as an integer. 20, 30 and 40 pick the shou_tong, shou_yin
                // and shou_jin images, and any other number picks shou_huise. A non-numeric level
                // throws NumberFormatException, which this method does not catch. The other two
                // badges follow the same mapping.
                switch (Integer.valueOf(g.getLevel())) {
                    case 20://铜牌
                        shouLogo.setBackgroundResource(R.mipmap.shou_tong);
                        break;
                    case 30:
                        shouLogo.setBackgroundResource(R.mipmap.shou_yin);
                        break;
                    case 40:
                        shouLogo.setBackgroundResource(R.mipmap.shou_jin);
                        break;
                    default:
                        shouLogo.setBackgroundResource(R.mipmap.shou_huise);
                        break;
                }
                // The guarantee content is rendered as HTML into the badge's text view.
                shouText.setText(Html.fromHtml(g.getContent()));
            } else if (getString(R.string.weishi_wancheng).equals(title)) {
                switch (Integer.valueOf(g.getLevel())) {
                    case 20://铜牌
                        wanLogo.setBackgroundResource(R.mipmap.wan_tong);
                        break;
                    case 30:
                        wanLogo.setBackgroundResource(R.mipmap.wan_yin);
                        break;
                    case 40:
                        wanLogo.setBackgroundResource(R.mipmap.wan_jin);
                        break;
                    default:
                        wanLogo.setBackgroundResource(R.mipmap.wan_huise);
                }
                wanText.setText(Html.fromHtml(g.getContent()));
            } else if (getString(R.string.weishi_yuanchuang).equals(title)) {
                switch (Integer.valueOf(g.getLevel())) {
                    case 20://铜牌
                        yuanLogo.setBackgroundResource(R.mipmap.yuan_tong);
                        break;
                    case 30:
                        yuanLogo.setBackgroundResource(R.mipmap.yuan_yin);
                        break;
                    case 40:
                        yuanLogo.setBackgroundResource(R.mipmap.yuan_jin);
                        break;
                    default:
                        yuanLogo.setBackgroundResource(R.mipmap.yuan_huise);
                        break;
                }
                yuanText.setText(Html.fromHtml(g.getContent()));
            }
        }
    }

    @Override
    public void notifyData() {
        // A null adapter means initView has not run yet, so no request is made. Otherwise the
        // adapter is refreshed and the first-load chain starts again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            loadEvaluations(0, filter, HttpResult.HttpResultLoadState.FISTLOAD);
        }
    }
}
