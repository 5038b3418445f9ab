/*
 * Lets the user buy or upgrade the finish, after-sale and origin guarantees, each sold in three
 * tiers, and pay for it from the account balance, through a payment web page, or through UnionPay.
 * initView sends the index request. Its reply fills honestyInfo, from which showHonestyStatus
 * works out the owned tier of each category, labels the three categories, and builds the category
 * popup and then the tier popup. Choosing a category or a tier recomputes the full price, the
 * amount to charge and the codes sent with a purchase, and refreshPayInfo then decides whether
 * balance payment is allowed. The buy button sends one of three purchase requests. Replies arrive
 * in onRequestSuccess or onRequestFail, which switch on the id passed with each request, and the
 * web-page path ends with a verification request once PayActivity returns.
 */
package com.norreza.weikeparttime.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.adapter.PopAdapter;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.PublicPopWindows;
import com.norreza.epwk_lib.util.PayPasswordCheckUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.device.ActivityUtil;
import com.norreza.weikeparttime.android.model.OptionItem;
import com.norreza.weikeparttime.android.model.HonestyLevel;
import com.norreza.weikeparttime.android.parse.TaskJsonParser;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.norreza.weikeparttime.android.widget.TextViewScrollView;
import com.norreza.weikeparttime.android.widget.ToolManagerPayDialog;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 开启诚信卫士
 */
public class OpenHonestyActivity extends BaseAsyncActivity implements View.OnClickListener{
    /**
     * Read from the "from" extra in initData and checked before each finish() that follows a
     * successful purchase.
     */
    private int fromType;

    /**
     * Shows the loading, success, no-data or failure state of the index request, and its retry
     * resends that request; it is also passed to each popup's initPopuWindow.
     */
    private WkRelativeLayout loadView;
    private ScrollView contentScroll;
    private TextView originStatusTv, afterSaleStatusTv, finishStatusTv;

    private RelativeLayout classifyLayout;
    private TextView classifyTv;
    /**
     * Check state of the category popup, keyed by row position; only row 0 starts checked, which
     * matches the label written to classifyTv.
     */
    private HashMap<Integer, Boolean> classifyChecked;
    private PopAdapter classifyAdapter;
    /**
     * Holds the same labels as the category popup's tags, in the same order, so a clicked position
     * maps straight to its label.
     */
    private ArrayList<OptionItem> classifyItems;
    private PublicPopWindows classifyPopup;

    private RelativeLayout levelLayout;
    private TextView levelTv;
    /**
     * Check state of the tier popup, keyed by row position; row 0 starts checked to match the
     * preselected tier in levelTv.
     */
    private HashMap<Integer, Boolean> levelChecked;
    private PopAdapter levelAdapter;
    /**
     * Holds the tier labels in popup order, so a clicked position maps straight to its label.
     */
    private ArrayList<OptionItem> levelItems;
    private PublicPopWindows levelPopup;
    private TextViewScrollView descScroll;
    private TextView descTv;

    /**
     * Shown in place of contentScroll and the bottom bar once all three categories are at tier 3.
     */
    private ScrollView fullContentScroll;

    private TextView priceTv;
    private RelativeLayout balanceLayout;
    private TextView balanceTv, balanceTipTv;
    private ImageView balanceCheckIv;
    private RelativeLayout zhifubaoLayout;
    private ImageView zhifubaoCheckIv;
    private RelativeLayout yinhangkaLayout;
    private ImageView yinhangkaCheckIv;
    /**
     * Selected payment method: 1 is the balance row, 2 is the zhifubao row (buyIntegrityScan,
     * request id 4) and 3 is the yinhangka row (buyIntegrityUnion, request id 3). It starts at 1
     * and refreshPayInfo(true) sets it back to 1.
     */
    private int payType = 1;

    private LinearLayout bottomLayout;
    private TextView totalPriceTv, buyTv;

    /**
     * Assigned only in initData; any value other than 1 blocks balance payment and shows the
     * pay_notpwd tip.
     */
    private int securityCodeState;
    private SharedManager sharedManager;

    /**
     * Parsed index reply. Its finish, after-sale and origin lists each hold the three tiers in
     * order at indexes 0 to 2, and a list is only used when it has exactly three entries.
     */
    private HonestyLevel honestyInfo;

    /**
     * Highest owned tier per category: 0 means none, and 1 to 3 mean the entries at index 0 to 2.
     * Used as an index into the tier list, the same value names the next tier to buy.
     */
    private int finishLevel;
    private int originLevel;
    private int afterSaleLevel;
    /**
     * Set to 2 when any tier of that category has isOpen "-1", and left at 0 otherwise.
     */
    private int finishRefundState;
    private int originRefundState;
    private int afterSaleRefundState;
    /**
     * price is the full price of the chosen tier. totalPrice is the amount charged, which is that
     * price minus the price of the tier already owned in the category.
     */
    private double price, totalPrice;
    /**
     * The levelId and integType of the chosen tier entry, sent with every purchase request.
     */
    private String levelCode, categoryCode;

    /**
     * Taken from the msg of the zhifubao order reply and sent back in chargeIdCheck when
     * PayActivity returns.
     */
    private String orderId;
    /**
     * Balance-payment password dialog, kept so that a success or failure reply can dismiss it.
     */
    private ToolManagerPayDialog payDialog;

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_open_honesty;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sharedManager = SharedManager.getInstance(this);
        fromType = getIntent().getIntExtra("from", 0);
        // Integer.valueOf needs the stored value to be a whole-number string; anything else throws
        // here.
        securityCodeState = Integer.valueOf(sharedManager.getIs_security_code());
    }

    @Override
    protected void initView() {
        setTitleText("开通诚信卫士");
        loadView = (WkRelativeLayout) findViewById(R.id.loadview);
        // Retry puts the view back into its loading state before resending the index request, the
        // same two steps that end initView.
        loadView.setOnReTryListener(new WkRelativeLayout.OnReTryListener() {
            @Override
            public void onReTryClick() {
                loadView.loadState();
                loadData();
            }
        });

        contentScroll = (ScrollView) findViewById(R.id.content_sv);

        originStatusTv = (TextView) findViewById(R.id.origin_status_tv);
        afterSaleStatusTv = (TextView) findViewById(R.id.shouhou_status_tv);
        finishStatusTv = (TextView) findViewById(R.id.finish_status_tv);

        classifyLayout = (RelativeLayout) findViewById(R.id.classify_layout);
        classifyLayout.setOnClickListener(this);
        classifyTv = (TextView) findViewById(R.id.classify_tv);

        levelLayout = (RelativeLayout) findViewById(R.id.level_layout);
        levelLayout.setOnClickListener(this);
        levelTv = (TextView) findViewById(R.id.level_tv);

        descScroll = (TextViewScrollView) findViewById(R.id.textview_sv);
        descTv = (TextView) findViewById(R.id.desc_tv);
        descScroll.bind(contentScroll,descTv);

        priceTv = (TextView) findViewById(R.id.price_tv);

        balanceLayout = (RelativeLayout) findViewById(R.id.yue_layout);
        balanceLayout.setOnClickListener(this);
        balanceTv = (TextView) findViewById(R.id.yue_tv);
        balanceTipTv = (TextView) findViewById(R.id.yue_tip_tv);
        balanceCheckIv = (ImageView) findViewById(R.id.yue_sel_iv);

        zhifubaoLayout = (RelativeLayout) findViewById(R.id.zhifubao_layout);
        zhifubaoLayout.setOnClickListener(this);
        zhifubaoCheckIv = (ImageView) findViewById(R.id.zhifubao_sel_iv);

        yinhangkaLayout = (RelativeLayout) findViewById(R.id.yinhangka_layout);
        yinhangkaLayout.setOnClickListener(this);
        yinhangkaCheckIv = (ImageView) findViewById(R.id.yinhangka_sel_iv);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        totalPriceTv = (TextView) findViewById(R.id.all_price_tv);
        buyTv = (TextView) findViewById(R.id.buy_tv);
        buyTv.setOnClickListener(this);

        fullContentScroll = (ScrollView) findViewById(R.id.full_content_sv);

        // Loading starts only after every view has been found, because the index reply writes to
        // these views.
        loadView.loadState();
        loadData();
    }

    private void loadData() {
        // The 1 is the request id, so the reply is handled in case 1 of onRequestSuccess or of
        // onRequestFail.
        ServerApi.integrityIndex(1,hashCode());
    }

    @Override
    public void onRequestSuccess(int updateId, String jsonString, String VarString, HttpResult.HttpResultLoadState loadstate, String data) {
        dissprogressDialog();
        int status = JsonUtil.getSatus(jsonString);
        String msg = JsonUtil.getMsg(jsonString);
        switch (updateId){
            case 1:
                //诚信卫士首页
                if (status == 1) {
                    // A null parse result is shown as no data, and the status labels keep their
                    // layout defaults.
                    honestyInfo = TaskJsonParser.parseLevels(jsonString);
                    if(honestyInfo != null){
                        loadView.loadSuccess();
                        showHonestyStatus();
                    }else{
                        loadView.loadNoData();
                    }
                }else{
                    loadView.loadNoData();
                    WKToast.show(this, msg);
                }
                break;
            case 2:
                //余额支付
                if (status == 1) {
                    // On success the screen closes. The password dialog is dismissed on either
                    // outcome, so it does not stay over a finished or failed purchase.
                    WKToast.show(this,"开通成功");
                    if(fromType == 1){
                        finish();
                    }else{
                        finish();
                    }
                }else{
                    WKToast.show(this, msg);
                }
                if(payDialog != null){
                    payDialog.dismiss();
                }
                break;
            case 3:
                //银联
                if(status == 1){
                    // startUnionPay reads the order string from the data field of the same reply.
                    startUnionPay(jsonString);
                }else{
                    WKToast.show(this, msg);
                }
                break;
            case 4:
                //支付宝
                if(status == 1){
                    // The reply's data is the page URL, and its msg is kept as orderId. orderId is
                    // read only after PayActivity returns, so setting it just after the launch is
                    // still in time.
                    startAliPayPage(jsonString);
                    orderId = msg;
                }else{
                    WKToast.show(this, msg);
                }
                break;
            case 5:
                //支付宝验证
                if (status == 1) {
                    // Reply to the chargeIdCheck sent after returning from PayActivity.
                    WKToast.show(this,"开通成功");
                    if(fromType == 1){
                        finish();
                    }else{
                        finish();
                    }
                }else{
                    WKToast.show(this, msg);
                }
                break;

        }
    }

    @Override
    public void onRequestFail(int updateId, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadstate, String jsonString) {
        dissprogressDialog();
        switch (updateId){
            case 1:
                //诚信卫士首页
                loadView.loadFail();
                WKToast.show(this, jsonString);
                break;
            default:
                WKToast.show(this, jsonString);
                break;
        }
        if(payDialog != null){
            payDialog.dismiss();
        }
    }

    /**
     * Works out the owned tier and refund state of each category from honestyInfo. It then shows
     * either the everything-owned view or the per-category labels and the two popups.
     */
    private void showHonestyStatus() {
        try {
            // A list that is null or does not have exactly three entries is skipped, which leaves
            // that level at 0 and its label at 未开通.
            if (honestyInfo.getFinishList() != null && honestyInfo.getFinishList().size() == 3) {
                for (int i = 0; i < honestyInfo.getFinishList().size(); i++) {
                    HonestyLevel tier = honestyInfo.getFinishList().get(i);
                    // isOpen "1" at index i means tier i+1 is owned. A later index overwrites an
                    // earlier one, so the highest owned tier wins: owned at 0 and 1 gives level 2.
                    if ("1".equals(tier.getIsOpen())) {
                        if (i == 0) {
                            finishLevel = 1;
                        } else if (i == 1) {
                            finishLevel = 2;
                        } else {
                            finishLevel = 3;
                        }
                    }
                    // isOpen "-1" on any entry marks a pending refund. The label below then
                    // replaces the level text, while the level itself stays as computed.
                    if ("-1".equals(tier.getIsOpen())) {
                        finishRefundState = 2;
                    }
                }
            }
            // Follows the same rules as the finish list. For example, isOpen values "1","1","0"
            // give afterSaleLevel 2, and a "-1" at any index sets afterSaleRefundState to 2.
            if (honestyInfo.getAfterSaleList() != null && honestyInfo.getAfterSaleList().size() == 3) {
                for (int i = 0; i < honestyInfo.getAfterSaleList().size(); i++) {
                    HonestyLevel tier = honestyInfo.getAfterSaleList().get(i);
                    if ("1".equals(tier.getIsOpen())) {
                        if (i == 0) {
                            afterSaleLevel = 1;
                        } else if (i == 1) {
                            afterSaleLevel = 2;
                        } else {
                            afterSaleLevel = 3;
                        }
                    }
                    if ("-1".equals(tier.getIsOpen())) {
                        afterSaleRefundState = 2;
                    }
                }
            }
            // Origin tiers follow the same rules. For example, "0","0","0" leaves originLevel at
            // 0, so its label reads 未开通.
            if (honestyInfo.getOriginList() != null && honestyInfo.getOriginList().size() == 3) {
                for (int i = 0; i < honestyInfo.getOriginList().size(); i++) {
                    HonestyLevel tier = honestyInfo.getOriginList().get(i);
                    if ("1".equals(tier.getIsOpen())) {
                        if (i == 0) {
                            originLevel = 1;
                        } else if (i == 1) {
                            originLevel = 2;
                        } else {
                            originLevel = 3;
                        }
                    }
                    if ("-1".equals(tier.getIsOpen())) {
                        originRefundState = 2;
                    }
                }
            }
            // When every category is at tier 3 there is nothing left to buy, so the purchase views
            // are hidden and neither popup is built.
            if (finishLevel == 3 && afterSaleLevel == 3 && originLevel == 3) {
                contentScroll.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                fullContentScroll.setVisibility(View.VISIBLE);
            } else {
                contentScroll.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                fullContentScroll.setVisibility(View.GONE);

                // Owned tiers are shown in the gold-brown colour; level 0 falls to the default
                // case and shows the grey not-opened label.
                switch (finishLevel) {
                    case 1:
                        finishStatusTv.setTextColor(Color.parseColor("#b6955e"));
                        finishStatusTv.setText("铜币版");
                        break;
                    case 2:
                        finishStatusTv.setTextColor(Color.parseColor("#b6955e"));
                        finishStatusTv.setText("银币版");
                        break;
                    case 3:
                        finishStatusTv.setTextColor(Color.parseColor("#b6955e"));
                        finishStatusTv.setText("金币版");
                        break;
                    default:
                        finishStatusTv.setTextColor(Color.parseColor("#888888"));
                        finishStatusTv.setText("未开通");
                        break;
                }
                // This check comes after the switch, so a pending refund label replaces whatever
                // tier label was just set.
                if (finishRefundState == 2) {
                    finishStatusTv.setTextColor(Color.parseColor("#888888"));
                    finishStatusTv.setText("退款待审核");
                }

                switch (afterSaleLevel) {
                    case 1:
                        afterSaleStatusTv.setTextColor(Color.parseColor("#b6955e"));
                        afterSaleStatusTv.setText("铜币版");
                        break;
                    case 2:
                        afterSaleStatusTv.setTextColor(Color.parseColor("#b6955e"));
                        afterSaleStatusTv.setText("银币版");
                        break;
                    case 3:
                        afterSaleStatusTv.setTextColor(Color.parseColor("#b6955e"));
                        afterSaleStatusTv.setText("金币版");
                        break;
                    default:
                        afterSaleStatusTv.setTextColor(Color.parseColor("#888888"));
                        afterSaleStatusTv.setText("未开通");
                        break;
                }
                if (afterSaleRefundState == 2) {
                    afterSaleStatusTv.setTextColor(Color.parseColor("#888888"));
                    afterSaleStatusTv.setText("退款待审核");
                }

                switch (originLevel) {
                    case 1:
                        originStatusTv.setTextColor(Color.parseColor("#b6955e"));
                        originStatusTv.setText("铜币版");
                        break;
                    case 2:
                        originStatusTv.setTextColor(Color.parseColor("#b6955e"));
                        originStatusTv.setText("银币版");
                        break;
                    case 3:
                        originStatusTv.setTextColor(Color.parseColor("#b6955e"));
                        originStatusTv.setText("金币版");
                        break;
                    default:
                        originStatusTv.setTextColor(Color.parseColor("#888888"));
                        originStatusTv.setText("未开通");
                        break;
                }
                if (originRefundState == 2) {
                    originStatusTv.setTextColor(Color.parseColor("#888888"));
                    originStatusTv.setText("退款待审核");
                }

                // initClassifyPopup must run first because it writes the preselected category into
                // classifyTv, and initLevelPopup reads that text to choose which tier list to use.
                // Passing true resets the payment method to balance before it is checked.
                initClassifyPopup();
                initLevelPopup(true);
                // Built from the balance cached in SharedManager, not from the index reply.
                balanceTv.setText(getString(R.string.yue) + "  " + sharedManager.getBalance() + getString(R.string.yuan));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Offers only the categories not yet at tier 3, in the order finish, after-sale, origin, and
     * preselects the first of them. For example, finishLevel 3, afterSaleLevel 1 and originLevel 0
     * give 保证售后 and 保证原创, with 保证售后 shown. The seven branches cover every combination except all
     * three at 3, which showHonestyStatus never passes here, so tags is always set when this runs
     * from there.
     */
    private void initClassifyPopup(){
        classifyChecked = new HashMap<>();
        classifyChecked.put(0, true);
        String[] tags = null;
        if (finishLevel == 3 && afterSaleLevel != 3 && originLevel !=3) {
            tags = new String[]{"保证售后", "保证原创"};
            classifyChecked.put(1, false);
            classifyTv.setText("保证售后");
        } else if (finishLevel == 3 && afterSaleLevel == 3 && originLevel != 3) {
            tags = new String[]{"保证原创"};
            classifyTv.setText("保证原创");
        } else if (finishLevel == 3 && afterSaleLevel != 3 && originLevel ==3) {
            tags = new String[]{"保证售后"};
            classifyTv.setText("保证售后");
        } else if (finishLevel != 3 && afterSaleLevel != 3 && originLevel !=3) {
            tags = new String[]{"保证完成", "保证售后", "保证原创"};
            classifyChecked.put(1, false);
            classifyChecked.put(2, false);
            classifyTv.setText("保证完成");
        } else if (finishLevel != 3 && afterSaleLevel == 3 && originLevel != 3) {
            tags = new String[]{"保证完成", "保证原创"};
            classifyChecked.put(1, false);
            classifyTv.setText("保证完成");
        } else if (finishLevel != 3 && afterSaleLevel != 3 && originLevel == 3) {
            tags = new String[]{"保证完成", "保证售后"};
            classifyChecked.put(1, false);
            classifyTv.setText("保证完成");
        } else if (finishLevel != 3 && afterSaleLevel == 3 && originLevel == 3) {
            tags = new String[]{"保证完成"};
            classifyTv.setText("保证完成");
        }

        classifyAdapter = new PopAdapter(OpenHonestyActivity.this);
        classifyAdapter.setTextRed();
        classifyPopup = new PublicPopWindows();
        classifyPopup.setbShow(false);
        // The handler reads classifyItems, which is filled just below, before any row can be
        // clicked.
        classifyPopup.initPopuWindow(loadView, OpenHonestyActivity.this, tags, classifyChecked, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                classifyTv.setText(classifyItems.get(i).getValue());
                // The description text follows the chosen label. The scroll is posted so that it
                // runs after the new text is laid out and the description starts at its top.
                if ("保证完成".equals(classifyItems.get(i).getValue())) {
                    descTv.setText(getString(R.string.finish_desc));
                } else if ("保证售后".equals(classifyItems.get(i).getValue())) {
                    descTv.setText(getString(R.string.shouhou_desc));
                } else if ("保证原创".equals(classifyItems.get(i).getValue())) {
                    descTv.setText(getString(R.string.origin_desc));
                }
                descScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        descScroll.fullScroll(View.FOCUS_UP);
                    }
                });
                // Only the clicked row stays checked, so reopening the popup shows the current
                // choice.
                classifyAdapter.cleanCheck();
                classifyAdapter.setChecke(i);
                classifyPopup.dismiss();

                // Changing the category rebuilds the tier popup for it and resets price,
                // totalPrice and the codes to that category's next tier. false keeps the user's
                // payment choice unless balance is no longer allowed.
                initLevelPopup(false);
            }
        }, classifyAdapter, null);
        classifyItems = new ArrayList<>();
        for (int i = 0; i < tags.length; i++) {
            OptionItem item = new OptionItem();
            item.setValue(tags[i]);
            classifyItems.add(item);
        }
    }

    /**
     * Builds the tier popup for the category shown in classifyTv. It offers only the tiers above
     * the owned one, preselects the next tier, and sets price, totalPrice and the codes for it.
     * Example with prices 100, 200 and 500 and finishLevel 1: index 1 gives price 200 and
     * totalPrice 200 - 100 = 100.
     */
    private void initLevelPopup(boolean initialize){
        levelChecked = new HashMap<>();
        levelChecked.put(0, true);
        String[] tags = null;
        if ("保证完成".equals(classifyTv.getText().toString())) {
            switch (finishLevel) {
                case 1:
                    tags = new String[]{"银币版", "金币版"};
                    levelChecked.put(1, false);
                    levelTv.setText("银币版");
                    break;
                case 2:
                    tags = new String[]{"金币版"};
                    levelTv.setText("金币版");
                    break;
                // Level 0 lands here. A category at tier 3 never appears in classifyTv, so the
                // get(level) calls below stay within indexes 0 to 2.
                default:
                    tags = new String[]{"铜币版", "银币版", "金币版"};
                    levelChecked.put(1, false);
                    levelChecked.put(2, false);
                    levelTv.setText("铜币版");
                    break;
            }

            if (honestyInfo != null && honestyInfo.getFinishList() != null && honestyInfo.getFinishList().size() == 3) {
                price = honestyInfo.getFinishList().get(finishLevel).getPrice();
                // An upgrade charges only the difference from the owned tier, and with nothing
                // owned the full price is charged.
                if (finishLevel > 0) {
                    totalPrice = honestyInfo.getFinishList().get(finishLevel).getPrice() - honestyInfo.getFinishList().get(finishLevel - 1).getPrice();
                } else {
                    totalPrice = honestyInfo.getFinishList().get(finishLevel).getPrice();
                }
                levelCode = honestyInfo.getFinishList().get(finishLevel).getLevelId();
                categoryCode = honestyInfo.getFinishList().get(finishLevel).getIntegType();
            }
        } else if ("保证售后".equals(classifyTv.getText().toString())) {
            switch (afterSaleLevel) {
                case 1:
                    tags = new String[]{"银币版", "金币版"};
                    levelChecked.put(1, false);
                    levelTv.setText("银币版");
                    break;
                case 2:
                    tags = new String[]{"金币版"};
                    levelTv.setText("金币版");
                    break;
                default:
                    tags = new String[]{"铜币版", "银币版", "金币版"};
                    levelChecked.put(1, false);
                    levelChecked.put(2, false);
                    levelTv.setText("铜币版");
                    break;
            }

            // After-sale prices are derived the same way: with afterSaleLevel 2, totalPrice is the
            // gold price minus the silver price.
            if (honestyInfo != null && honestyInfo.getAfterSaleList() != null && honestyInfo.getAfterSaleList().size() == 3) {
                price = honestyInfo.getAfterSaleList().get(afterSaleLevel).getPrice();
                if (afterSaleLevel > 0) {
                    totalPrice = honestyInfo.getAfterSaleList().get(afterSaleLevel).getPrice() - honestyInfo.getAfterSaleList().get(afterSaleLevel - 1).getPrice();
                } else {
                    totalPrice = honestyInfo.getAfterSaleList().get(afterSaleLevel).getPrice();
                }
                levelCode = honestyInfo.getAfterSaleList().get(afterSaleLevel).getLevelId();
                categoryCode = honestyInfo.getAfterSaleList().get(afterSaleLevel).getIntegType();
            }
        }else if ("保证原创".equals(classifyTv.getText().toString())) {
            switch (originLevel) {
                case 1:
                    tags = new String[]{"银币版", "金币版"};
                    levelChecked.put(1, false);
                    levelTv.setText("银币版");
                    break;
                case 2:
                    tags = new String[]{"金币版"};
                    levelTv.setText("金币版");
                    break;
                default:
                    tags = new String[]{"铜币版", "银币版", "金币版"};
                    levelChecked.put(1, false);
                    levelChecked.put(2, false);
                    levelTv.setText("铜币版");
                    break;
            }

            // Origin prices are derived the same way; with originLevel 0, price and totalPrice are
            // both the bronze price.
            if (honestyInfo != null && honestyInfo.getOriginList() != null && honestyInfo.getOriginList().size() == 3) {
                price = honestyInfo.getOriginList().get(originLevel).getPrice();
                if (originLevel > 0) {
                    totalPrice = honestyInfo.getOriginList().get(originLevel).getPrice() - honestyInfo.getOriginList().get(originLevel - 1).getPrice();
                } else {
                    totalPrice = honestyInfo.getOriginList().get(originLevel).getPrice();
                }
                levelCode = honestyInfo.getOriginList().get(originLevel).getLevelId();
                categoryCode = honestyInfo.getOriginList().get(originLevel).getIntegType();
            }
        }

        levelAdapter = new PopAdapter(OpenHonestyActivity.this);
        levelAdapter.setTextRed();
        levelPopup = new PublicPopWindows();
        levelPopup.setbShow(false);
        // The popup receives the freshly built tags and the check map, in which row 0 is the
        // preselected tier.
        levelPopup.initPopuWindow(loadView, OpenHonestyActivity.this, tags, levelChecked, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tier is recomputed from the chosen label rather than from the owned level,
                // because several tiers may be on offer.
                levelTv.setText(levelItems.get(i).getValue());
                levelAdapter.cleanCheck();
                levelAdapter.setChecke(i);
                levelPopup.dismiss();

                if ("保证完成".equals(classifyTv.getText().toString())) {
                    if (honestyInfo != null && honestyInfo.getFinishList() != null && honestyInfo.getFinishList().size() == 3) {
                        // 铜币版 is only offered when nothing is owned, so its full price is charged.
                        if ("铜币版".equals(levelTv.getText().toString())) {
                            price = honestyInfo.getFinishList().get(0).getPrice();
                            totalPrice = honestyInfo.getFinishList().get(0).getPrice();
                            levelCode = honestyInfo.getFinishList().get(0).getLevelId();
                            categoryCode = honestyInfo.getFinishList().get(0).getIntegType();
                        } else if ("银币版".equals(levelTv.getText().toString())) {
                            price = honestyInfo.getFinishList().get(1).getPrice();
                            // Silver subtracts bronze only when bronze is the owned tier.
                            // Otherwise nothing is owned and the full price applies.
                            if (finishLevel == 1) {
                                totalPrice = honestyInfo.getFinishList().get(1).getPrice() - honestyInfo.getFinishList().get(0).getPrice();
                            } else {
                                totalPrice = honestyInfo.getFinishList().get(1).getPrice();
                            }
                            levelCode = honestyInfo.getFinishList().get(1).getLevelId();
                            categoryCode = honestyInfo.getFinishList().get(1).getIntegType();
                        } else if ("金币版".equals(levelTv.getText().toString())) {
                            price = honestyInfo.getFinishList().get(2).getPrice();
                            // Gold subtracts the price of the owned tier. With prices 100, 200 and
                            // 500, finishLevel 1 charges 500 - 100 = 400 and finishLevel 2 charges
                            // 500 - 200 = 300.
                            if (finishLevel == 1) {
                                totalPrice = honestyInfo.getFinishList().get(2).getPrice() - honestyInfo.getFinishList().get(0).getPrice();
                            } else if (finishLevel == 2) {
                                totalPrice = honestyInfo.getFinishList().get(2).getPrice() - honestyInfo.getFinishList().get(1).getPrice();
                            } else {
                                totalPrice = honestyInfo.getFinishList().get(2).getPrice();
                            }
                            levelCode = honestyInfo.getFinishList().get(2).getLevelId();
                            categoryCode = honestyInfo.getFinishList().get(2).getIntegType();
                        }
                    }
                } else if ("保证售后".equals(classifyTv.getText().toString())) {
                    // After-sale tiers are priced by the same label rules. For example, owning
                    // tier 1 and choosing gold charges gold minus bronze.
                    if (honestyInfo != null && honestyInfo.getAfterSaleList() != null && honestyInfo.getAfterSaleList().size() == 3) {
                        if ("铜币版".equals(levelTv.getText().toString())) {
                            price = honestyInfo.getAfterSaleList().get(0).getPrice();
                            totalPrice = honestyInfo.getAfterSaleList().get(0).getPrice();
                            levelCode = honestyInfo.getAfterSaleList().get(0).getLevelId();
                            categoryCode = honestyInfo.getAfterSaleList().get(0).getIntegType();
                        } else if ("银币版".equals(levelTv.getText().toString())) {
                            price = honestyInfo.getAfterSaleList().get(1).getPrice();
                            if (afterSaleLevel == 1) {
                                totalPrice = honestyInfo.getAfterSaleList().get(1).getPrice() - honestyInfo.getAfterSaleList().get(0).getPrice();
                            } else {
                                totalPrice = honestyInfo.getAfterSaleList().get(1).getPrice();
                            }
                            levelCode = honestyInfo.getAfterSaleList().get(1).getLevelId();
                            categoryCode = honestyInfo.getAfterSaleList().get(1).getIntegType();
                        } else if ("金币版".equals(levelTv.getText().toString())) {
                            price = honestyInfo.getAfterSaleList().get(2).getPrice();
                            if (afterSaleLevel == 1) {
                                totalPrice = honestyInfo.getAfterSaleList().get(2).getPrice() - honestyInfo.getAfterSaleList().get(0).getPrice();
                            } else if (afterSaleLevel == 2) {
                                totalPrice = honestyInfo.getAfterSaleList().get(2).getPrice() - honestyInfo.getAfterSaleList().get(1).getPrice();
                            } else {
                                totalPrice = honestyInfo.getAfterSaleList().get(2).getPrice();
                            }
                            levelCode = honestyInfo.getAfterSaleList().get(2).getLevelId();
                            categoryCode = honestyInfo.getAfterSaleList().get(2).getIntegType();
                        }
                    }
                } else if ("保证原创".equals(classifyTv.getText().toString())) {
                    // Origin tiers are priced by the same label rules. For example, owning tier 2
                    // and choosing gold charges gold minus silver.
                    if (honestyInfo != null && honestyInfo.getOriginList() != null && honestyInfo.getOriginList().size() == 3) {
                        if ("铜币版".equals(levelTv.getText().toString())) {
                            price = honestyInfo.getOriginList().get(0).getPrice();
                            totalPrice = honestyInfo.getOriginList().get(0).getPrice();
                            levelCode = honestyInfo.getOriginList().get(0).getLevelId();
                            categoryCode = honestyInfo.getOriginList().get(0).getIntegType();
                        } else if ("银币版".equals(levelTv.getText().toString())) {
                            price = honestyInfo.getOriginList().get(1).getPrice();
                            if (originLevel == 1) {
                                totalPrice = honestyInfo.getOriginList().get(1).getPrice() - honestyInfo.getOriginList().get(0).getPrice();
                            } else {
                                totalPrice = honestyInfo.getOriginList().get(1).getPrice();
                            }
                            levelCode = honestyInfo.getOriginList().get(1).getLevelId();
                            categoryCode = honestyInfo.getOriginList().get(1).getIntegType();
                        } else if ("金币版".equals(levelTv.getText().toString())) {
                            price = honestyInfo.getOriginList().get(2).getPrice();
                            if (originLevel == 1) {
                                totalPrice = honestyInfo.getOriginList().get(2).getPrice() - honestyInfo.getOriginList().get(0).getPrice();
                            } else if (originLevel == 2) {
                                totalPrice = honestyInfo.getOriginList().get(2).getPrice() - honestyInfo.getOriginList().get(1).getPrice();
                            } else {
                                totalPrice = honestyInfo.getOriginList().get(2).getPrice();
                            }
                            levelCode = honestyInfo.getOriginList().get(2).getLevelId();
                            categoryCode = honestyInfo.getOriginList().get(2).getIntegType();
                        }
                    }
                }
                // false keeps the user's payment choice unless the new amount rules out balance,
                // in which case balance moves to 2.
                refreshPayInfo(false);
            }
        }, levelAdapter, null);
        // Filled after the popup is built but before any click can reach the handler that reads
        // it.
        levelItems = new ArrayList<>();
        for (int i = 0; i < tags.length; i++) {
            OptionItem item = new OptionItem();
            item.setValue(tags[i]);
            levelItems.add(item);
        }
        // true, from showHonestyStatus, resets the payment method to balance; false, from a
        // category change, keeps it.
        refreshPayInfo(initialize);
    }

    /**
     * Reads status from the reply again. On status 1 it opens PayActivity with the data field as
     * the page URL and request code 4, and that return triggers chargeIdCheck in onActivityResult.
     * A JSON error closes the loading dialog and is only printed.
     */
    private void startAliPayPage(final String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.getInt("status") != 1) {
                WKToast.show(OpenHonestyActivity.this, jsonObject.getString("msg"));
            } else {
                Intent intent = new Intent();
                intent.putExtra("url", jsonObject.getString("data"));
                intent.putExtra("title", "订单支付");
                intent.putExtra("urlBack", "aaaa");
                intent.setClass(OpenHonestyActivity.this, PayActivity.class);
                OpenHonestyActivity.this.startActivityForResult(intent, 4);
            }
        } catch (Exception e) {
            dissprogressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Passes the reply's data string to UPPayAssistEx.startPay. Android's getString turns a JSON
     * null into the text "null", so that text is skipped as well; a missing field throws and is
     * caught below.
     */
    private void startUnionPay(final String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.getInt("status") != 1) {
                WKToast.show(this, jsonObject.getString("msg"));
            } else {
                String unionStr = jsonObject.getString("data");
                if (unionStr != null && !unionStr.equals("null")) {
                    UPPayAssistEx.startPay(this, null, null, unionStr, "00");
                }
            }
        } catch (Exception e) {
            dissprogressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Decides whether balance payment is allowed and writes both amounts. Balance is refused when
     * securityCodeState is not 1 or when totalPrice exceeds the cached balance. A balance choice,
     * or any choice when initialize is true, then moves to 2 and the matching tip is shown.
     * Example: totalPrice 400 with a balance of "250" moves 1 to 2 and shows pay_notmoney, while a
     * choice of 3 is kept.
     */
    private void refreshPayInfo(boolean initialize) {
        if (initialize) {
            payType = 1;
        }
        // The tip is hidden first, so it only appears when one of the checks below fails.
        balanceTipTv.setVisibility(View.GONE);
        if (securityCodeState != 1) {
            if (initialize || payType == 1) {
                payType = 2;
            }
            balanceTipTv.setVisibility(View.VISIBLE);
            balanceTipTv.setText(R.string.pay_notpwd);
        } else if (totalPrice > Double.valueOf(sharedManager.getBalance())) {
            if (initialize || payType == 1) {
                payType = 2;
            }
            balanceTipTv.setVisibility(View.VISIBLE);
            balanceTipTv.setText(R.string.pay_notmoney);
        }
        updatePayTypeIcons();
        // Both amounts are truncated, not rounded, so 199.9 shows as ￥199.
        priceTv.setText("￥" + (int) price);
        totalPriceTv.setText("￥" + (int) totalPrice);
    }

    /**
     * Marks one of the three rows as selected according to payType; values outside 1 to 3 leave
     * the icons unchanged.
     */
    private void updatePayTypeIcons(){
        if (payType == 1) {
            balanceCheckIv.setBackgroundResource(R.mipmap.check_icon_pre);
            zhifubaoCheckIv.setBackgroundResource(R.mipmap.check_icon_nor);
            yinhangkaCheckIv.setBackgroundResource(R.mipmap.check_icon_nor);
        } else if (payType == 2) {
            zhifubaoCheckIv.setBackgroundResource(R.mipmap.check_icon_pre);
            balanceCheckIv.setBackgroundResource(R.mipmap.check_icon_nor);
            yinhangkaCheckIv.setBackgroundResource(R.mipmap.check_icon_nor);
        } else if(payType == 3){
            yinhangkaCheckIv.setBackgroundResource(R.mipmap.check_icon_pre);
            balanceCheckIv.setBackgroundResource(R.mipmap.check_icon_nor);
            zhifubaoCheckIv.setBackgroundResource(R.mipmap.check_icon_nor);
        }
    }

    @Override
    public void onClick(View view) {
        // The classify and level popups exist only after showHonestyStatus has built them for a
        // user who does not yet own every category at tier 3.
        switch (view.getId()){
            case R.id.classify_layout:
                classifyPopup.show();
                break;
            case R.id.level_layout:
                levelPopup.show();
                break;
            case R.id.yue_layout:
                // Balance can be selected only when securityCodeState is 1 and totalPrice fits the
                // balance. Otherwise the click does nothing, and the tip set by refreshPayInfo
                // explains why.
                if (payType != 1) {
                    if (securityCodeState != 1) {

                    } else {
                        if (totalPrice > Double.valueOf(sharedManager.getBalance())) {

                        } else {
                            payType = 1;
                            updatePayTypeIcons();
                        }
                    }
                }
                break;
            case R.id.zhifubao_layout:
                if (payType != 2) {
                    payType = 2;
                    updatePayTypeIcons();
                }
                break;
            case R.id.yinhangka_layout:
                if (payType != 3) {
                    payType = 3;
                    updatePayTypeIcons();
                }
                break;
            case R.id.buy_tv:
                // Buying after-sale or origin requires at least one finish tier; with finishLevel
                // 0 a toast is shown and no request is sent.
                if("保证完成".equals(classifyTv.getText().toString())){

                }else if("保证售后".equals(classifyTv.getText().toString())){
                    if(finishLevel == 0){
                        WKToast.show(this, "您必须购买保证完成才可以购买保证售后、保证原创");
                        return;
                    }
                }else if("保证原创".equals(classifyTv.getText().toString())){
                    if(finishLevel == 0){
                        WKToast.show(this, "您必须购买保证完成才可以购买保证售后、保证原创");
                        return;
                    }
                }
                // Balance path: the confirm button asks for the payment password, and only a
                // correct password sends buyIntegrityCash with request id 2. A wrong password or a
                // cancel only closes the loading dialog.
                if(payType == 1){
                    final ToolManagerPayDialog.Builder builder = new ToolManagerPayDialog.Builder(OpenHonestyActivity.this);
                    builder.setPrice("" + (int) totalPrice)
                            .setDesc(getString(R.string.goumai) + classifyTv.getText().toString() + levelTv.getText().toString())
                            .setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    builder.checkPassword(OpenHonestyActivity.this, new PayPasswordCheckUtil.OnPayPasswordCheckListener() {
                                        @Override
                                        public void passwordTrue(String psd, String code) {
                                            showLoadingProgressDialog();
                                            // The amount is sent as whole units taken from the
                                            // same truncation used on screen, so a totalPrice of
                                            // 99.5 is sent as "99".
                                            ServerApi.buyIntegrityCash(categoryCode,levelCode,"" + (int) totalPrice,psd,2,OpenHonestyActivity.this.hashCode());
                                        }

                                        @Override
                                        public void passwordFalse() {
                                            dissprogressDialog();
                                        }

                                        @Override
                                        public void cancel() {
                                            dissprogressDialog();
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setForgetListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The forgotten-password link opens FindSafetyCodeActivity
                                    // with type 1 and leaves the pay dialog in place.
                                    Intent intent = new Intent(OpenHonestyActivity.this, FindSafetyCodeActivity.class);
                                    intent.putExtra("type", 1);
                                    ActivityUtil.startActivity(OpenHonestyActivity.this, intent);
                                }
                            });
                    payDialog = null;
                    payDialog = builder.create();
                    payDialog.show();
                }else if(payType == 2){
                    // zhifubao path: request id 4 returns the page URL and order msg, which case 4
                    // passes on to startAliPayPage.
                    showLoadingProgressDialog();
                    ServerApi.buyIntegrityScan(categoryCode,levelCode,"" + (int) totalPrice,4,hashCode());
                }else if(payType == 3){
                    // yinhangka path: request id 3 returns the order string that case 3 hands to
                    // startUnionPay.
                    showLoadingProgressDialog();
                    ServerApi.buyIntegrityUnion(categoryCode,levelCode,"" + (int) totalPrice,3,hashCode());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            // Without data nothing happens, and pay_result values other than success, fail or
            // cancel show nothing either.
            if (data != null) {
                String str = data.getExtras().getString("pay_result");
                if (str.equalsIgnoreCase("success")) {
                    // A success closes the screen whether or not result_data is present.
                    if(data.hasExtra("result_data")){
                        WKToast.show(this, "开通成功");
                        if(fromType == 1){
                            finish();
                        }else{
                            finish();
                        }
                    }else{
                        WKToast.show(this, "开通成功");
                        if(fromType == 1){
                            finish();
                        }else{
                            finish();
                        }
                    }
                } else if (str.equalsIgnoreCase("fail")) {
                    WKToast.show(this, "支付失败");
                } else if (str.equalsIgnoreCase("cancel")) {
                    WKToast.show(this, "支付取消");
                }
            }
        } else if (requestCode == 4) {
            // The PayActivity result code is not checked here. The server is asked to confirm
            // orderId with request id 5, and the outcome is handled in case 5.
            showLoadingProgressDialog();
            ServerApi.chargeIdCheck(orderId, 5, hashCode());
        }
    }
}
