/*
 * Screen where a worker submits slogan or name entries for a task and can first pay for the hide
 * service and the cunnar option. initData reads the intent extras; initView builds the views and
 * calls initPayViews and initHideServiceViews, which fix the starting checkbox states. Ticking an
 * item that is not yet bought adds its price to payTotal, and refreshPayState then shows the pay
 * panel and picks a pay type. The upload button either starts a payment chain or checks and sends
 * the entries. Each chain passes through submitOrder, onRequestSuccess and onActivityResult by
 * request code, then resets payTotal and re-runs both refresh methods.
 */
package com.norreza.weikeparttime.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.PayChangePopupWindow;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.PayPasswordCheckUtil;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.callback.OnPositionChangedListener;
import com.norreza.weikeparttime.android.model.CunnarInfo;
import com.norreza.weikeparttime.android.model.SloganEntry;
import com.norreza.weikeparttime.android.model.TaskData;
import com.norreza.weikeparttime.android.parse.PriceParser;
import com.norreza.weikeparttime.android.widget.HideServiceGroupCheckView;
import com.norreza.weikeparttime.android.widget.LinearAdCaseView;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AdCaseActivity extends BaseAsyncActivity implements View.OnClickListener, PayChangePopupWindow.OnPayChangeListener, OnPositionChangedListener {
    /**
     * Value sent as hide_work on upload: "0" when the hide checkbox is unticked, else the type
     * chosen in hideServiceCheckView.
     */
    private String hideType = "0";
    /**
     * Sent as the cunnar parameter on upload: "1" when the cunnar checkbox is ticked, "0"
     * otherwise.
     */
    private String cunnarFlag = "0";
    /**
     * Cleared before each payment and filled by the pay password check; submitOrder passes it to
     * buyWorkHide.
     */
    private String payToken = "";
    ArrayList<SloganEntry> caseList = new ArrayList<SloganEntry>();
    private CunnarInfo cunnarInfo;
    private LinearLayout cunnarLayout;
    private View payLayout;
    private TextView deliveryMoneyTv;
    private TextView balanceTv, ycNoteTv;
    private TextView payModeTv;
    private View payChangeBtn;
    private PayChangePopupWindow payChangePopup;
    /**
     * payType 0, 1 and 2 match the pay_uppay, pay_zfb and pay_ye labels in onPayChange;
     * submitOrder sends them to the server as "3", "2" and "1".
     */
    private int payType = 2, defaultPayType = 2, modelId;
    /**
     * The pay-change button opens the popup only while this is true.
     */
    private boolean payChangeEnabled = false;
    /**
     * Running sum of the prices of ticked items that are not yet bought. Listeners add or subtract
     * a price on each tick change, and every successful purchase sets it back to 0.
     */
    private int payTotal;
    /**
     * Read from SharedManager in initPayViews; 1 allows the pay_ye path and its pay password
     * check, 0 forces pay type 1.
     */
    private int securityCodeState;
    private int cunnarPrice;
    private CheckBox guZhuCheckBox;
    private TextView stepTwoTv;
    private String payMsg;
    EditText annotateEdit, originalEdit;
    private LinearLayout addCaseLayout;
    private TextView numTv;
    private LinearAdCaseView caseView;
    private String[] sfycArray;
    private String[] addFileArray;
    /**
     * cunnarFirstCheck makes applyCunnarChecked act only on its first call, so the cunnar price is
     * added to payTotal once.
     */
    private boolean isYcEnabled, isCunnarBought, isHideServiceBought, cunnarFirstCheck = true;
    private TextView cunnarNoteTv, hideServiceNoteTv, cunnarNoteViewTv;
    private CheckBox hideServiceCheckBox, cunnarCheckBox;
    private TextView hideServiceTv, cunnarTv;
    private HideServiceGroupCheckView hideServiceCheckView;
    private String taskId;
    private LinearLayout hideServiceRoot;
    private int hideServicePrice;
    private Button uploadButton;
    private String hideServiceFlag, allowWorkHide, buttonName;
    private RelativeLayout guVipLayout;
    private EditText taskEdit;
    /**
     * hideServiceUsed empty means the hide service is still to be bought. After a purchase it is
     * set to a fixed marker string, which moves refreshHideServiceState into its bought branch.
     */
    private String workDesc, hideServiceUsed, priceJson;
    private String indusId, indusPid;

    @Override
    protected int setContentView() {
        return R.layout.layout_adcaseactivity;
    }

    @Override
    protected void singleLogin() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // taskData must be present in the intent, since its getters are called without a null
        // check.
        taskId = getIntent().getStringExtra("task_id");
        TaskData taskData = getIntent().getParcelableExtra("task_datas");
        buttonName = getIntent().getStringExtra("buttonname");
        hideServiceFlag = taskData.getGHide();
        allowWorkHide = taskData.getAllowWorkHide();
        sfycArray = getResources().getStringArray(R.array.task_sfyc);
        addFileArray = getResources().getStringArray(R.array.task_add_file);
        hideServiceUsed = taskData.getShowDesc();
        indusId = getIntent().getStringExtra("indus_id");
        indusPid = getIntent().getStringExtra("indus_pid");
        priceJson = taskData.getPriceJson();
    }

    /**
     * initPayViews must run before initHideServiceViews, because it sets cunnarInfo and the pay
     * views that the later refresh calls use.
     */
    private void initPayViews() {
        securityCodeState = Integer.valueOf(SharedManager.getInstance(this).getIs_security_code());
        cunnarInfo = getIntent().getParcelableExtra("cunnar");
        modelId = getIntent().getIntExtra("model_id", 0);
        cunnarLayout = (LinearLayout) findViewById(R.id.task_cunnar_layout);
        if (payChangePopup == null)
            payChangePopup = new PayChangePopupWindow(this, this);
        // Model ids below 4 show the cunnar section; higher ids hide it.
        if (modelId < 4) {
            cunnarLayout.setVisibility(View.VISIBLE);
        } else {
            cunnarLayout.setVisibility(View.GONE);
        }
        guZhuCheckBox = (CheckBox) findViewById(R.id.chunzheng_cb);
        payLayout = findViewById(R.id.layout_pay_view);
        deliveryMoneyTv = (TextView) findViewById(R.id.tv_delivery_money);
        balanceTv = (TextView) findViewById(R.id.tv_dekive_balance);
        payLayout.setVisibility(View.GONE);
        hideServiceNoteTv = (TextView) findViewById(R.id.tv_yc_note_View);
        if (payChangePopup == null)
            payChangePopup = new PayChangePopupWindow(this, this);
        payChangeBtn = findViewById(R.id.lay_delivery_payChangeBtn);
        payModeTv = (TextView) findViewById(R.id.tv_delivery_payMode);
        payChangeBtn.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        initPayViews();
        stepTwoTv = (TextView) findViewById(R.id.step_two);
        ((TextView) findViewById(R.id.nav_title)).setText(R.string.manuscript_task_jgtile);
        annotateEdit = (EditText) findViewById(R.id.tv_annotate);
        originalEdit = (EditText) findViewById(R.id.tv_original);
        numTv = (TextView) findViewById(R.id.num);
        // Both checks run in order, so if indusId is "1124" and indusPid is "61", the name hints
        // set second win.
        if (indusId.equals("1124")) {
            originalEdit.setHint(getString(R.string.case_ad_name));
            annotateEdit.setHint(getString(R.string.case_ad_note));
        }
        if (indusPid.equals("61")) {
            originalEdit.setHint(getString(R.string.case_name_name));
            annotateEdit.setHint(getString(R.string.case_name_note));
        }
        annotateEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 100 characters are left, e.g. 30 typed gives 70. Past 100
                // characters the counter keeps its last value.
                if (s.length() <= 100) {
                    numTv.setText(String.valueOf(100 - s.length()));
                }
            }
        });
        addCaseLayout = (LinearLayout) findViewById(R.id.add_ad_case);
        addCaseLayout.setOnClickListener(this);
        caseView = (LinearAdCaseView) findViewById(R.id.caseview);
        caseView.setConfig(this, indusId, indusPid);
        uploadButton = (Button) findViewById(R.id.task_delivery_upload);
        uploadButton.setOnClickListener(this);
        if (hideServiceFlag.equals("true")) {
        }
        if (hideServiceFlag.equals("false") && allowWorkHide.equals("0")) {
            hideType = "0";
        }
        uploadButton.setText(buttonName);
        // initHideServiceViews reads uploadButton and the pay fields, so it must run after they
        // are looked up.
        initHideServiceViews();
        caseView.setData(this,caseList);
    }

    ;

    private void initHideServiceViews() {
        cunnarNoteTv = (TextView) findViewById(R.id.tv_cunnar_note);
        ycNoteTv = (TextView) findViewById(R.id.tv_yc_note);
        cunnarNoteViewTv = (TextView) findViewById(R.id.tv_cunnar_note_View);
        hideServiceRoot = (LinearLayout) findViewById(R.id.task_hideserviceRoot);
        hideServiceCheckBox = (CheckBox) findViewById(R.id.task_hideserviceCB);
        hideServiceTv = (TextView) findViewById(R.id.hideserviceTV);
        hideServiceCheckView = (HideServiceGroupCheckView) findViewById(R.id.task_checkView);
        guVipLayout = (RelativeLayout) findViewById(R.id.task_guVip);
        cunnarCheckBox = (CheckBox) findViewById(R.id.task_cunnarCB);
        cunnarTv = (TextView) findViewById(R.id.cunnarTV);

        // With no note from the server the cunnar text falls back to a fixed string; a non-empty
        // note is rendered as HTML.
        if (cunnarInfo != null) {
            if (cunnarInfo.getNote().isEmpty()) {
                cunnarTv.setText(getString(R.string.cunnar_first_note));
            } else {
                cunnarTv.setText(Html.fromHtml(cunnarInfo.getNote()));
            }
        }

        if (hideServiceFlag.equals("false") && allowWorkHide.equals("0")) {
            hideType = "0";
        }
        // If priceJson fails to parse, the catch leaves hideServicePrice at 0 and the note text
        // unchanged.
        try {
            JSONObject object = new JSONObject(priceJson);
            hideServicePrice = (int) PriceParser.parsePriceObject(object).getTimesPrice();
            hideServiceNoteTv.setText(Html.fromHtml(getString(R.string.hideservice_note, WKStringUtil.decodePriceP2(String.valueOf(PriceParser.parsePriceObject(object).getTimesPrice())))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        uploadButton.setText(buttonName);
        if (hideServiceFlag.equals("true")) {
            hideServiceRoot.setVisibility(View.GONE);
        }
        if (hideServiceFlag.equals("false") && allowWorkHide.equals("0")) {
            hideType = "0";
        }
        // refreshCunnarState runs before refreshHideServiceState attaches the checkbox listeners.
        // The first setChecked in applyCunnarChecked therefore fires no listener, and the price is
        // added by hand there.
        refreshCunnarState();
        // Loads cunnarPrice for later totals, even when applyCunnarChecked has not already set it.
        cunnarPrice = Integer.valueOf(cunnarInfo.getPrice().getTimesPrice());
        refreshHideServiceState();
    }

    /**
     * Turns three flags into one of six layouts. isYcEnabled comes from hideServiceFlag,
     * isCunnarBought from cunnarStatus > 0, and isHideServiceBought from allowWorkCunnar > 0. With
     * neither isYcEnabled nor isHideServiceBought, no block matches and the views stay as they
     * are.
     */
    private void refreshCunnarState() {
        if (hideServiceFlag.equals("true")) {
            isYcEnabled = true;
        } else {
            isYcEnabled = false;
        }
        if (cunnarInfo.getCunnarStatus() > 0) {
            isCunnarBought = true;
        } else {
            isCunnarBought = false;
        }
        if (cunnarInfo.getAllowWorkCunnar() > 0) {
            isHideServiceBought = true;
        } else {
            isHideServiceBought = false;
        }
        // Case 1: no yc, both bought. The guVip block is hidden and the cunnar box is locked
        // ticked.
        if (!isYcEnabled && isCunnarBought && isHideServiceBought) {  //1
            guVipLayout.setVisibility(View.GONE);
            applyCunnarChecked();
        }
        // Case 2: yc enabled and both bought. The guVip block shows with the yc prompt, and the
        // cunnar box is locked ticked.
        if (isYcEnabled && isCunnarBought && isHideServiceBought) {  //2
            guVipLayout.setVisibility(View.VISIBLE);
            stepTwoTv.setText(getString(R.string.manuscript_task_yc_tishi));
            stepTwoTv.setVisibility(View.VISIBLE);
            applyCunnarChecked();
        }
        // Case 3: yc enabled, cunnar not bought. Step one is shown and the cunnar box is locked
        // ticked.
        if (isYcEnabled && !isCunnarBought && isHideServiceBought) { //3
            guVipLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.step_one).setVisibility(View.VISIBLE);
            applyCunnarChecked();
        }
        // Case 4: only isHideServiceBought is set. The cunnar prompt shows and the box is locked
        // ticked. The upload branch gives the same prompt if the box is ever unticked.
        if (!isYcEnabled && !isCunnarBought && isHideServiceBought) { //4
            guVipLayout.setVisibility(View.VISIBLE);
            stepTwoTv.setText(getString(R.string.manuscript_task_cunnar_tishi));
            stepTwoTv.setVisibility(View.VISIBLE);
            applyCunnarChecked();
        }
        // Cases 5 and 6: isHideServiceBought unset. The cunnar box is unticked but left enabled,
        // so the user may choose it.
        if (isYcEnabled && !isCunnarBought && !isHideServiceBought) {  //5
            guVipLayout.setVisibility(View.VISIBLE);
            stepTwoTv.setText(getString(R.string.manuscript_task_yc_tishi));
            cunnarCheckBox.setChecked(false);
            stepTwoTv.setVisibility(View.VISIBLE);
        }
        if (isYcEnabled && isCunnarBought && !isHideServiceBought) {  //6
            guVipLayout.setVisibility(View.VISIBLE);
            stepTwoTv.setText(getString(R.string.manuscript_task_yc_tishi));
            cunnarCheckBox.setChecked(false);
            stepTwoTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ticks and locks the cunnar checkbox once. When the option is not free, it also adds
     * cunnarPrice to payTotal and refreshes the pay panel.
     */
    private void applyCunnarChecked() {
        // Later refreshes after a purchase skip this block, so the price is not added a second
        // time.
        if (cunnarFirstCheck) {
            cunnarFirstCheck = false;
            cunnarNoteViewTv.setVisibility(View.VISIBLE);
            cunnarCheckBox.setChecked(true);
            cunnarCheckBox.setEnabled(false);
            // A free cunnar option adds nothing to payTotal, so the pay panel stays as it was.
            if (cunnarInfo.isFree() == false) {
                cunnarPrice = Integer.valueOf(cunnarInfo.getPrice().getTimesPrice());
                if (cunnarCheckBox.isChecked()) {
                    payTotal += cunnarPrice;
                    cunnarNoteViewTv.setVisibility(View.VISIBLE);
                } else {
                    payTotal -= cunnarPrice;
                    cunnarNoteViewTv.setVisibility(View.GONE);
                }
                refreshPayState();
            }


        }

    }

    /**
     * Rebuilds the hide-service and cunnar rows, and replaces their checkbox listeners on each
     * call. Unbought items get listeners that change payTotal; bought items get listeners that
     * only show or hide the extra views.
     */
    private void refreshHideServiceState() {
        hideServiceCheckView.setVisibility(View.GONE);
        // Not yet bought: ticking the box adds hideServicePrice to payTotal, and unticking
        // subtracts it.
        if (hideServiceUsed.equals("")) {
            hideServiceCheckBox.setText(getString(R.string.hideservice_title));
            // The button keeps its original label unless there is something to pay and the pay
            // panel is visible.
            if (payTotal <= 0 || payLayout.getVisibility() != View.VISIBLE) {
                uploadButton.setText(buttonName);
            }
            hideServiceTv.setText("(" + getString(R.string.hideservice_only) + ")");
            if (hideServiceCheckBox.isChecked()) {
                hideServiceNoteTv.setVisibility(View.VISIBLE);
            }
            hideServiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        payTotal += hideServicePrice;
                        hideServiceNoteTv.setVisibility(View.VISIBLE);
                    } else {
                        payTotal -= hideServicePrice;
                        hideServiceNoteTv.setVisibility(View.GONE);
                    }
                    refreshPayState();
                }
            });
        } else {
            // Bought: the box only shows or hides the group view where the hide type is chosen,
            // and no price is involved.
            hideServiceNoteTv.setVisibility(View.GONE);
            if (payTotal <= 0 || payLayout.getVisibility() != View.VISIBLE) {
                uploadButton.setText(buttonName);
            }
            hideServiceCheckBox.setText(getString(R.string.hideservice_use));
            // The marker string means the purchase happened on this screen, so the server-supplied
            // description is not shown.
            if (!hideServiceUsed.equals("ddddddddddddddddddddd")) {
                hideServiceTv.setText(Html.fromHtml(hideServiceUsed));
            }
            if (hideServiceCheckBox.isChecked()) {
                hideServiceCheckView.setVisibility(View.VISIBLE);
            }
            hideServiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        hideServiceCheckView.setVisibility(View.VISIBLE);
                    } else {
                        hideServiceCheckView.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Cunnar not yet bought: the note shows its price, and the listener re-reads the price
        // before each add or subtract. For example, a price of 500 ticked then unticked leaves
        // payTotal unchanged.
        if (cunnarInfo.getCunnarStatus() < 1) {
            cunnarNoteViewTv.setText(Html.fromHtml(getString(R.string.cunnar_note, WKStringUtil.decodePriceP2(cunnarInfo.getPrice().getTimesPrice()))));
            cunnarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    cunnarPrice = Integer.valueOf(cunnarInfo.getPrice().getTimesPrice());
                    if (isChecked) {
                        payTotal += cunnarPrice;
                        cunnarNoteViewTv.setVisibility(View.VISIBLE);
                    } else {
                        payTotal -= cunnarPrice;
                        cunnarNoteViewTv.setVisibility(View.GONE);
                    }
                    refreshPayState();
                }
            });
        } else {
            // Cunnar owned: the guZhu checkbox appears only while the cunnar box is ticked.
            cunnarNoteViewTv.setVisibility(View.GONE);
            if (cunnarCheckBox.isChecked()) {
                guZhuCheckBox.setVisibility(View.VISIBLE);
            }
            cunnarCheckBox.setText(R.string.user_cunnar);
            cunnarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        guZhuCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        guZhuCheckBox.setVisibility(View.GONE);
                    }
                }
            });
            // When the note contains the guzhu string, both boxes are locked in the ticked state.
            if (cunnarInfo.getNote().contains(getString(R.string.guzhu))) {
                cunnarCheckBox.setChecked(true);
                cunnarCheckBox.setEnabled(false);
                guZhuCheckBox.setChecked(true);
                guZhuCheckBox.setEnabled(false);
            }
        }
    }

    ;

    @Override
    public void onRequestSuccess(int requestCode, String result, String info, HttpResult.HttpResultLoadState state, String data) {
        // Each case below handles one request code from ServerApi. Status 1 means success; any
        // other status closes the progress dialog and shows the message.
        int status = JsonUtil.getSatus(result);
        String msg = JsonUtil.getMsg(result);
        switch (requestCode) {
            // 102 is the order for pay type 1. The message is kept as payMsg so the charge can be
            // checked after PayActivity returns.
            case 102:
                if (status == 1) {
                    startTaskPayPage(result);
                    payMsg = msg;
                } else {
                    dissprogressDialog();
                    WKToast.show(this, msg);
                }
                break;
            // 105 is the charge check after PayActivity. On success, the items that were being
            // bought are marked as owned and both rows are rebuilt.
            case 105:
                dissprogressDialog();
                if (status == 1) {
                    payTotal = 0;
                    // The cunnar status is set to 1 only if it was being bought; an owned option
                    // is left unchanged.
                    if (cunnarInfo.getCunnarStatus() < 1 && cunnarCheckBox.isChecked()) {
                        cunnarInfo.setCunnarStatus(1);
                    }
                    if (hideServiceUsed.isEmpty() && hideServiceCheckBox.isChecked()) {
                        hideServiceUsed = "ddddddddddddddddddddd";
                    }
                    payLayout.setVisibility(View.GONE);
                    refreshCunnarState();
                    refreshHideServiceState();
                } else {
                    WKToast.show(this, msg);
                }
                break;
            // 103 is the order for pay type 0. Its data field is the transaction number passed to
            // UPPayAssistEx.
            case 103:
                if (status == 1) {
                    startUnionPay(result);
                } else {
                    dissprogressDialog();
                    WKToast.show(this, msg);
                }
                break;
            // 109 means the pay password was accepted on the server, so the balance order is sent
            // with request code 2.
            case 109:
                if (status == 1) {
                    submitOrder(2);
                } else {
                    dissprogressDialog();
                    WKToast.show(this, msg);
                }
                break;
            // 2 is the balance-paid order. On success, payTotal is subtracted from the cached
            // balance before payTotal is reset, and the message shows either way.
            case 2:
                dissprogressDialog();
                if (status == 1) {
                    payLayout.setVisibility(View.GONE);
                    if (hideServiceCheckBox.isChecked() && hideServiceUsed.isEmpty()) {
                        hideServiceUsed = "ddddddddddddddddddddd";
                        hideServiceTv.setVisibility(View.GONE);
                    }
                    if (cunnarCheckBox.isChecked() && cunnarInfo.getCunnarStatus() == 0) {
                        cunnarTv.setVisibility(View.GONE);
                        cunnarInfo.setCunnarStatus(1);
                    }
                    // The balance is parsed as a Double from the cached string and written back as
                    // a string.
                    SharedManager.getInstance(this).set_Balance(String.valueOf(Double.valueOf(SharedManager.getInstance(this).getBalance()) - payTotal));
                    balanceTv.setText(Html.fromHtml(getString(R.string.hideservice_leaveover, WKStringUtil.decodePriceP2(SharedManager.getInstance(this).getBalance()))));
                    payLayout.setVisibility(View.GONE);
                    payTotal = 0;
                    refreshCunnarState();
                    refreshHideServiceState();
                }
                WKToast.show(this, msg);
                break;
            // 10 is the entry upload. On success, the cached task description file is deleted,
            // result 141 is set and the screen closes. JSON errors are silently ignored.
            case 10:
                dissprogressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        WKToast.show(this, object.getString("msg"));
                        // The file path is a static field of TaskBidActivity, so that screen's
                        // stored draft is removed here.
                        File file = new File(TaskBidActivity.taskDescriptionPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        setResult(141);
                        finish();
                    } else {
                        WKToast.show(this, object.getString("msg"));
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState state, String info) {

    }

    /**
     * Syncs the pay panel with payTotal and chooses the default pay type. The second half can
     * override that choice based on which items are being bought.
     */
    private void refreshPayState() {
        // Balance payment is the default only when a security code is set and the balance covers
        // payTotal; otherwise type 1 is used.
        if (payTotal > 0) {
            payLayout.setVisibility(View.VISIBLE);
            uploadButton.setText(getString(R.string.pay));
            if (securityCodeState == 1 && isBalanceEnough()) {
                payType = 2;
                payChangePopup.setDefauleType(2);
                payModeTv.setText(R.string.pay_ye);
                payLayout.setVisibility(View.VISIBLE);
            } else {
                payType = 1;
                payChangePopup.setDefauleType(1);
                payModeTv.setText(R.string.pay_zfb);
            }
            balanceTv.setText(Html.fromHtml(getString(R.string.hideservice_leaveover, WKStringUtil.decodePriceP2(SharedManager.getInstance(this).getBalance()))));
            deliveryMoneyTv.setText(Html.fromHtml("¥" + WKStringUtil.decodePriceP2(String.valueOf(payTotal))));
        } else {
            payLayout.setVisibility(View.GONE);
        }

        int cunnarAmount = 0;
        if (cunnarCheckBox.isChecked() && cunnarInfo.getCunnarStatus() < 1) {
            cunnarAmount = cunnarPrice;
        }
        int hideServiceAmount = 0;
        if (hideServiceUsed.isEmpty() && hideServiceCheckBox.isChecked()) {
            hideServiceAmount = hideServicePrice;
        }
        // Buying both unbought items at once forces balance payment and disables the change
        // button. In every other case the button is enabled again.
        if (cunnarCheckBox.isChecked() && cunnarInfo.getCunnarStatus() < 1 && hideServiceUsed.isEmpty() && hideServiceCheckBox.isChecked()) {
            payType = 2;
            payChangePopup.setDefauleType(2);
            payModeTv.setText(R.string.pay_ye);
            payChangeBtn.setEnabled(false);
        } else {
            // Without a security code, balance payment is not allowed, so type 1 is forced.
            if (securityCodeState == 0) {
                payType = 1;
                payChangePopup.setDefauleType(1);
                payModeTv.setText(R.string.pay_zfb);
            }
            payChangeBtn.setEnabled(true);
        }
    }

    /**
     * Compares the cached balance with payTotal, both formatted by decodePriceP2, by splitting
     * each on the dot into whole and fraction parts. Both strings must contain a dot, because
     * index 1 is read.
     */
    private boolean isBalanceEnough() {
        boolean enough = false;
        // An empty cached balance counts as not enough.
        if (!SharedManager.getInstance(this).getBalance().isEmpty()) {
            String[] balance = WKStringUtil.decodePriceP2(SharedManager.getInstance(this).getBalance()).split("\\.");
            String[] payTotalTemp = WKStringUtil.decodePriceP2(String.valueOf(payTotal)).split("\\.");
            int oneOfBalance = Integer.parseInt(balance[0]);
            // A leading 1 is added to each fraction so leading zeros survive parsing: "05" becomes
            // 105, not 5.
            int twoOfBalance = Integer.parseInt("1" + balance[1]);
            int oneOfPayTotal = Integer.parseInt(payTotalTemp[0]);
            int twoOfPayTotal = Integer.parseInt("1" + payTotalTemp[1]);
            // A larger whole part decides at once; for example 15 against 12 is enough.
            if (oneOfBalance > oneOfPayTotal) {
                enough = true;
            } else if (oneOfBalance == oneOfPayTotal) {
                int twoOfBalanceLength = String.valueOf(twoOfBalance).length();
                int twoOfPayTotalLength = String.valueOf(twoOfPayTotal).length();
                if (twoOfBalanceLength == twoOfPayTotalLength) {
                    if (twoOfBalance >= twoOfPayTotal) {
                        enough = true;
                    }
                } else if (twoOfBalanceLength > twoOfPayTotalLength) {
                    int tempNum = Integer.parseInt(String.valueOf(twoOfBalance).substring(0, twoOfPayTotalLength));
                    int tempNum2 = Integer.parseInt(String.valueOf(twoOfBalance).substring(twoOfPayTotalLength, twoOfBalanceLength));
                    if (tempNum > twoOfPayTotal) {
                        enough = true;
                    } else if (tempNum == twoOfPayTotal && tempNum2 > 0) {
                        enough = true;
                    }
                } else {
                    int tempNum = Integer.parseInt(String.valueOf(twoOfPayTotal).substring(0, twoOfBalanceLength));
                    int tempNum2 = Integer.parseInt(String.valueOf(twoOfPayTotal).substring(twoOfBalanceLength, twoOfPayTotalLength));
                    if (tempNum > twoOfBalance) {
                        enough = true;
                    } else if (tempNum == twoOfBalance && tempNum2 > 0) {
                        enough = true;
                    }
                }
            }
        }

        return enough;
    }

    /**
     * Handles the edit field, the upload or pay button, adding a slogan entry, and opening the
     * pay-type popup.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.il_task_edit:
                // 编辑task描述
                taskEdit.requestFocus();
                CharSequence text2 = taskEdit.getText();
                taskEdit.setSelection(text2.length());
                InputMethodManager imm = (InputMethodManager) taskEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(taskEdit, 0);
                break;
            // When the user has ticked an unbought item, the button pays for it; once nothing is
            // left to pay, the same button checks and uploads the entries.
            case R.id.task_delivery_upload:
                /**
                 * 点击确认，如果需要支付，在此处处理支付问题
                 */
                if ((hideServiceUsed.equals("") && hideServiceCheckBox.isChecked())
                        || (cunnarCheckBox.isChecked() && cunnarInfo.getCunnarStatus() == 0)) {
                    showLoadingProgressDialog();
                    payToken = "";
                    // Type 0 orders under 103 for the union pay flow, type 1 orders under 102 for
                    // the PayActivity page, and type 2 goes through the pay password check.
                    switch (payType) {
                        case 0:
                            submitOrder(103);
                            break;
                        case 1:
                            submitOrder(102);
                            break;
                        case 2:
                            // Balance payment needs a security code; without one, the user is
                            // asked to set it and the dialog closes.
                            if (securityCodeState < 1) {
                                WKToast.show(AdCaseActivity.this, getString(R.string.settingpwd));
                                dissprogressDialog();
                            } else {
                                String title;
                                if (hideServiceUsed.equals("") && hideServiceCheckBox.isChecked() && cunnarCheckBox.isChecked() && cunnarInfo.getCunnarStatus() == 0) {
                                    title = getString(R.string.buy_all_title);
                                } else if (hideServiceUsed.equals("") && hideServiceCheckBox.isChecked()) {
                                    title = getString(R.string.buy_hideservice_title);
                                } else {
                                    title = getString(R.string.buy_cunnar_title);
                                }
                                // The dialog title says whether both items, only the hide service,
                                // or only cunnar are being bought.
                                PayPasswordCheckUtil.payPasswordCheck(this, String.valueOf(payTotal), title, new PayPasswordCheckUtil.OnPayPasswordCheckListener() {

                                    @Override
                                    public void passwordTrue(String pass, String payToken) {
                                        AdCaseActivity.this.payToken = payToken;
                                        // Verifies the password with the server under request code
                                        // 109; onRequestSuccess then sends the order.
                                        ServerApi.secCodeUser(pass, 109, AdCaseActivity.this.hashCode());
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
                            break;
                    }

                } else {
                    // If isHideServiceBought is set, cunnar must be ticked before uploading.
                    if (isHideServiceBought && !cunnarCheckBox.isChecked()) {
                        WKToast.show(AdCaseActivity.this, getString(R.string.manuscript_task_cunnar_tishi));
                    } else {
                        // hideType is re-read here at upload time, so the latest group selection
                        // is sent.
                        if (!hideServiceCheckBox.isChecked()) {
                            hideType = String.valueOf("0");
                        } else {
                            hideType = String.valueOf(hideServiceCheckView.getHideType());
                        }
                        if (cunnarCheckBox.isChecked()) {
                            cunnarFlag = "1";
                        } else {
                            cunnarFlag = "0";
                        }
                        // Both main fields must be filled. The missing-field message depends on
                        // indusPid "61", then indusId "1124", then the default.
                        String originalText = originalEdit.getText().toString();
                        if (originalText.isEmpty()) {
                            if (indusPid.equals("61")) {
                                WKToast.show(this, "请输入名字");
                            } else if (indusId.equals("1124")) {
                                WKToast.show(this, "请输入广告语");
                            } else {
                                WKToast.show(this, "请输入稿件内容");
                            }
                        } else {
                            String annotateText = annotateEdit.getText().toString();
                            if (annotateText.isEmpty()) {
                                if (indusPid.equals("61")) {
                                    WKToast.show(this, "请输入释义");
                                } else if (indusId.equals("1124")) {
                                    WKToast.show(this, "请输入补充说明");
                                } else {
                                    WKToast.show(this, "请输入稿件说明");
                                }
                            } else {
                                DeviceUtil.closeKeyBoard(this);
                                // The work_desc entry put first is replaced below by the
                                // hand-built JSON string.
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("task_id", taskId);
                                params.put("work_desc", workDesc);
                                params.put("hide_work", hideType);
                                params.put("cunnar", cunnarFlag);
                                caseList = caseView.getData();
                                // Builds the JSON by hand, with double quotes in user text turned
                                // into single quotes so they cannot end a string. Example:
                                // annotate "A", original "O" and one entry named "N" with note "M"
                                // give {"annotate_text":["A","M"],"original_text":["O","N"]}.
                                String work_desc_jg = "{\"annotate_text\":[\"" + annotateText.replace("\"", "'") + "\"";
                                String work_desc_sy = "\"original_text\":[\"" + originalText.replace("\"", "'") + "\"";
                                // Each extra entry must have a name and a note; the first empty
                                // field stops the upload with a message.
                                for (int i = 0; i < caseList.size(); i++) {
                                    if (caseList.get(i).getName().isEmpty()) {
                                        if (indusPid.equals("61")) {
                                            WKToast.show(this, "请输入名字");
                                        } else if (indusId.equals("1124")) {
                                            WKToast.show(this, "请输入广告语");
                                        } else {
                                            WKToast.show(this, "请输入稿件内容");
                                        }
                                        return;
                                    }
                                    if (caseList.get(i).getNote().isEmpty()) {
                                        if (indusPid.equals("61")) {
                                            WKToast.show(this, "请输入释义");
                                        } else if (indusId.equals("1124")) {
                                            WKToast.show(this, "请输入补充说明");
                                        } else {
                                            WKToast.show(this, "请输入稿件说明");
                                        }
                                        return;
                                    }
                                    // Entry notes go into the annotate_text array and entry names
                                    // into original_text, so the two arrays stay index-aligned.
                                    String name = "," + "\"" + caseList.get(i).getNote().replace("\"", "'") + "\"";
                                    work_desc_jg += name;
                                    String key = "," + "\"" + caseList.get(i).getName().replace("\"", "'") + "\"";
                                    work_desc_sy += key;
                                    // The last entry closes both arrays, and the first array's
                                    // trailing comma joins it to the second.
                                    if (i == caseList.size() - 1) {
                                        work_desc_jg += "],";
                                        work_desc_sy += "]}";
                                    }
                                }
                                // With no extra entries the loop never closes the arrays, so they
                                // are closed here.
                                if (caseList.size() == 0) {
                                    work_desc_jg += "],";
                                    work_desc_sy += "]}";
                                }
                                work_desc_jg += work_desc_sy;
                                params.put("work_desc", work_desc_jg);
                                showLoadingProgressDialog();
                                // Sent under request code 10; the matching branch in
                                // onRequestSuccess finishes the screen.
                                ServerApi.workHandUpload(params, 10, 0, AdCaseActivity.this.hashCode());
                            }
                        }

                    }
                }
                break;
            case R.id.add_ad_case:
                // Adds an empty entry only while fewer than 4 child views are present.
                if (caseView.getChildCount() < 4) {
                    SloganEntry r = new SloganEntry();
                    r.setNote("");
                    r.setName("");
                    caseView.addItem(this, r);
                }
                break;
            case R.id.lay_delivery_payChangeBtn:// 切换支付点击事件
                // The popup mode depends on the same rule as the default pay type: 0 when balance
                // payment is possible, 1 without a security code, and 2 when there is a code but
                // not enough balance.
                if (payChangeEnabled) {
                    if (securityCodeState == 1 && isBalanceEnough()) {
                        payChangePopup.showPopupWindow(0);
                    } else if (securityCodeState != 1) {
                        payChangePopup.showPopupWindow(1);
                    } else {
                        payChangePopup.showPopupWindow(2);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens PayActivity with the URL from the order reply. Its return is handled under request
     * code 102 in onActivityResult.
     */
    private void startTaskPayPage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.getInt("status") != 1) {
                WKToast.show(AdCaseActivity.this, object.getString("msg"));
            } else {
                Intent intent = new Intent();
                intent.putExtra("url", object.getString("data"));
                intent.putExtra("title", "任务支付");
                intent.putExtra("urlBack", "aaaa");
                intent.setClass(AdCaseActivity.this, PayActivity.class);
                startActivityForResult(intent, 102);
            }
        } catch (Exception e) {
            dissprogressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Starts the union pay flow with the transaction number from data. A missing number, or the
     * text "null", only closes the dialog.
     */
    private void startUnionPay(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.getInt("status") != 1) {
                WKToast.show(AdCaseActivity.this, object.getString("msg"));
            } else {
                String tn = object.getString("data");
                if (tn != null && !tn.equals("null")) {
                    UPPayAssistEx.startPay(this, null, null, tn, "00");
                } else {
                    dissprogressDialog();
                }
            }
        } catch (Exception e) {
            dissprogressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Sends the purchase order with request code 102, 103 or 2, depending on the pay type.
     */
    private void submitOrder(int requestCode) {
        String unitKey = "";
        String unitValue = "";
        if (hideServiceUsed.equals("") && hideServiceCheckBox.isChecked()) {
            unitKey = "times";
            unitValue = String.valueOf(1);
        }
        String payTypeS = "1";
        // Translates the screen's pay type into the server's code: 0 becomes "3", 1 becomes "2"
        // and 2 becomes "1".
        switch (payType) {
            case 0:
                payTypeS = "3";
                break;
            case 1:
                payTypeS = "2";
                break;
            case 2:
                payTypeS = "1";
                break;
        }
        //隐藏任务续费计价(只有当不使用套餐时，且选中隐藏时，才传值)
        String hideNum = "0";
        // Hide-service unit and price are sent only when it is ticked and not yet bought;
        // otherwise hideNum stays "0".
        if (hideServiceUsed.equals("") && hideServiceCheckBox.isChecked()) {
            hideNum = String.valueOf(hideServicePrice);
        }
        // 藏娜支付金额
        if (cunnarInfo.getCunnarStatus() != 0 || !cunnarCheckBox.isChecked()) {
            // Sets the cunnarPrice field to 0 when cunnar is not being bought. The cunnar check
            // listener reloads it from cunnarInfo before it is used in a total again.
            cunnarPrice = 0;
        }
        ServerApi.buyWorkHide(cunnarPrice, unitKey, payTypeS, unitValue, hideNum, payToken, requestCode, AdCaseActivity.this.hashCode());
    }

    @Override
    public void onPositionChanged(int pos) {
        // Shows the add button only while the entry count reported by caseView is below 4.
        if (pos < 4) {
            addCaseLayout.setVisibility(View.VISIBLE);
        } else {
            addCaseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles returns from PayActivity and from the union pay flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Runs whatever resultCode PayActivity returns, checking the charge on the server with
            // the saved payMsg under request code 105.
            case 102:
                showLoadingProgressDialog();
                ServerApi.chargeIdCheck(payMsg, 105, AdCaseActivity.this.hashCode());
                break;
            // Results under code 10 carry a pay_result extra of success, fail or cancel; a null
            // intent only closes the dialog.
            case 10:
                dissprogressDialog();
                if (data == null) {
                    break;
                }
                String payResult = data.getExtras().getString("pay_result");
                // Both success branches do the same work whether or not result_data is present.
                if (payResult.equalsIgnoreCase("success")) {
                    if (data.hasExtra("result_data")) {
                        payTotal = 0;
                        String result = data.getExtras().getString("result_data");
                        // If cunnar was ticked and unbought it is marked as bought; otherwise the
                        // hide service is marked as used.
                        if (cunnarCheckBox.isChecked() && cunnarInfo.getCunnarStatus() < 1) {
                            cunnarInfo.setCunnarStatus(1);
                        } else {
                            hideServiceUsed = "ddddddddddddddddddddd";
                        }
                        payLayout.setVisibility(View.GONE);
                        refreshCunnarState();
                        refreshHideServiceState();

                    } else {
                        if (cunnarCheckBox.isChecked() && cunnarInfo.getCunnarStatus() < 1) {
                            cunnarInfo.setCunnarStatus(1);
                        } else {
                            hideServiceUsed = "ddddddddddddddddddddd";
                        }
                        payLayout.setVisibility(View.GONE);
                        refreshCunnarState();
                        refreshHideServiceState();

                    }
                } else if (payResult.equalsIgnoreCase("fail")) {
                    WKToast.show(this, getString(R.string.pay_error));
                } else if (payResult.equalsIgnoreCase("cancel")) {
                    WKToast.show(this, "用户取消了支付");
                }
                break;
        }
    }

    /**
     * Popup callback: stores the chosen pay type and updates the label; any other value leaves the
     * label unchanged.
     */
    @Override
    public void onPayChange(int payType) {
        this.payType = payType;
        switch (payType) {
            case 0:
                payModeTv.setText(R.string.pay_uppay);
                break;
            case 1:
                payModeTv.setText(R.string.pay_zfb);
                break;
            case 2:
                payModeTv.setText(R.string.pay_ye);
                break;
        }
    }

}
