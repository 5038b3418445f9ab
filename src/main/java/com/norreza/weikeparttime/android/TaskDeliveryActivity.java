/*
 * Runs a screen where the user writes a delivery text for a task, attaches up to three items
 * (camera photos, album photos and one voice recording) and submits them, optionally first buying
 * a hide service and a cunnar option. initData reads the intent extras. initView and
 * initHideServiceViews build the views, then updateLayoutVisibility, applyCunnarDefault and
 * bindHideServiceListeners decide which boxes show, which are locked and how each one changes
 * totalPayMoney. While an unbought hide service or an unpaid cunnar box is checked, the upload
 * button pays instead of submitting. Depending on payType, payment goes through UnionPay, an
 * Alipay web page or the stored balance, and each path ends in onRequestSuccess or
 * onActivityResult, which marks the items bought and rebuilds the layout. Only when nothing unpaid
 * is selected does the button check the text and upload it with the attachment paths.
 */
package com.norreza.weikeparttime.android;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norreza.epwk_lib.AlbumGridActivity;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.PayChangePopupWindow;
import com.norreza.epwk_lib.popup.PhotoWallPopWindow;
import com.norreza.epwk_lib.popup.PopDeleteWindow;
import com.norreza.epwk_lib.util.AlipayUtil;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.KeyBoardUtil;
import com.norreza.epwk_lib.util.MediaPlayUtil;
import com.norreza.epwk_lib.util.OpenCamera;
import com.norreza.epwk_lib.util.PayPasswordCheckUtil;
import com.norreza.epwk_lib.util.SDCardPaths;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.Mp3AndImgView;
import com.norreza.epwk_lib.widget.PhotoWallLayout;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.popup.RecordDialog;
import com.norreza.weikeparttime.android.model.CunnarInfo;
import com.norreza.weikeparttime.android.model.TaskData;
import com.norreza.weikeparttime.android.parse.PriceParser;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.norreza.weikeparttime.android.widget.HideServiceGroupCheckView;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own click listener, pay-type popup listener, Alipay result listener and photo-wall
 * listener, so all the callbacks below share the fields declared here.
 */
public class TaskDeliveryActivity extends BaseAsyncActivity implements View.OnClickListener, PayChangePopupWindow.OnPayChangeListener, AlipayUtil.OnAlipayListener, PhotoWallLayout.OnPhotoWallListener {
    private Button photoButton;
    private Button cameraButton;
    private Button uploadButton;
    private Button voiceButton;
    /**
     * Runs parallel to imagePaths: entry i is the display name of the attachment at imagePaths
     * index i. Both lists must change together, and when a voice recording exists it sits at index
     * 0 of each.
     */
    private ArrayList<String> fileNames;
    /**
     * Attachment paths in upload order, including the voice file when one is recorded.
     * maxImageCount limits the size of this list, so the recording takes up one of the slots.
     */
    private ArrayList<String> imagePaths;
    private Mp3AndImgView mediaImgView;
    private ImageView currentImageView;
    /**
     * Holds photos only, without the voice file, which is why photo-wall positions are shifted by
     * one against imagePaths while voiceRecorded is true.
     */
    private ArrayList<PhotoWallModel> photoWallModels;
    private CunnarInfo cunnarInfo;

    /**
     * Index saved by the long-click handler, so the delete popup's check_ok callback, which runs
     * later, knows which attachment to remove.
     */
    private int currentPosition;
    private String buttonName;
    private LinearLayout hideServiceRoot;
    private CheckBox hideServiceCheckBox;
    private CheckBox cunnarCheckBox;
    private TextView hideServiceText;
    private TextView cunnarText;
    /**
     * Empty while the hide service can still be bought. Any non-empty value, whether the server's
     * description or the fixed marker set after a purchase, turns the hide checkbox into the free
     * toggle bound in bindHideServiceListeners.
     */
    private String hideServiceState;
    private String allowWorkHide;
    /**
     * Task flag compared with the literal strings "true" and "false"; "true" hides the
     * hide-service row and sets hideServiceEnabled.
     */
    private String hideServiceFlag;
    private String groupId;
    /**
     * Price added to totalPayMoney when the hide service is checked; it stays 0 if priceJson
     * cannot be parsed.
     */
    private int hideServicePrice;
    /**
     * These three flags are derived in updateLayoutVisibility from hideServiceFlag, the cunnar
     * status and getAllowWorkCunnar. They pick the layout, and hasGuVip also blocks submitting
     * without cunnar.
     */
    private boolean hideServiceEnabled;
    private boolean cunnarPaid;
    private boolean hasGuVip;
    private RelativeLayout guVipLayout;
    private TextView cunnarNoteText;
    private TextView ycNoteText;
    private TextView ycNoteView;
    private TextView cunnarNoteView;
    /**
     * Sent as hide_work on submit: "0" when the hide box is unchecked, otherwise the type chosen
     * in hideServiceCheckView.
     */
    private String hideWorkText = "0";
    /**
     * Sent as cunnar on submit: "1" when the cunnar box is checked, else "0".
     */
    private String cunnarValueText = "0";
    /**
     * Locked on together with cunnar in applyCunnarDefault. Once cunnar is paid, this box is shown
     * only while the cunnar box is checked.
     */
    private CheckBox pureCheckBox;
    private String[] sfycOptions;
    private String[] addFileOptions;
    private LinearLayout cunnarLayout;
    /**
     * Supplies the hide type sent as hide_work; it is visible only while the hide box is checked
     * and the service is already available.
     */
    private HideServiceGroupCheckView hideServiceCheckView;
    private TextView stepTwoText;
    /**
     * Base file name of the voice recording, an eight-digit yyyyMMdd string. The same name is used
     * to record, attach and play the file, so it must be set before RecordDialog is shown.
     */
    private String recordDate;

    private ScrollView scrollView;

    private String taskId;
    private String contentText;
    private EditText deliveryEdit;
    private TextView taskEditNumText;
    /**
     * Upper text limit, lowered to 100 for group "1"; both the remaining-character counter and
     * submit validation read it.
     */
    private int maxDescLength = 500;
    /**
     * Price JSON of the task, parsed in initHideServiceViews to get hideServicePrice and the hide
     * note text.
     */
    private String priceJson;
    /**
     * Created once in initView; updatePayState sets its default type so that it matches payType.
     */
    private PayChangePopupWindow payChangePopup;
    /**
     * Token from a successful pay-password check, passed to buyWorkHide. It is cleared at the
     * start of each payment attempt, so a token from an earlier attempt is not sent again.
     */
    private String payPasswordToken = "";
    /**
     * Sum of the prices of selected items that still need paying. Checkbox listeners add to it and
     * subtract from it, and every successful payment path resets it to 0; a value above 0 shows
     * the pay layout.
     */
    private int totalPayMoney;
    private View payChangeLayout;
    private TextView payModeText;
    private CheckBox chunZhengCheckBox;
    private TextView payMoneyText;
    private TextView balanceText;
    private View payLayout;
    // 端口参数。0：银联 1：支付宝 2：余额
    private int payType = 2;
    /**
     * One limit shared by camera photos, album picks and the voice recording.
     */
    int maxImageCount = 3;
    /**
     * Voice playback state: 0 idle, 1 playing, 2 paused, as stepped by toggleVoicePlay.
     */
    private int playState;
    private MediaPlayUtil mp;

    private int hideServiceCount = 2;
    private PhotoWallPopWindow photoWallPopup;
    /**
     * Cunnar price read from cunnarInfo. requestDelivery sets it to 0 when cunnar is not being
     * bought, so code that needs the price reads it again first.
     */
    private int cunnarValue;

    /**
     * 1 when the stored user flag says a security code is set; the balance pay type requires it.
     */
    private int securityCodeState = 0;
    /**
     * Whether the pay-type selector may open; updatePayState turns it off when both items are
     * bought together.
     */
    private boolean payEnabled = false;

    /**
     * Lets applyCunnarDefault run its body only once, even though updateLayoutVisibility calls it
     * after every successful payment.
     */
    private boolean cunnarInitialized = true;
    /**
     * Set by the first bindHideServiceListeners call. Before that, updateLayoutVisibility may
     * uncheck the cunnar box without any listener changing totalPayMoney.
     */
    private boolean hideServiceListenersBound = false;
    /**
     * Message from the Alipay order response. It is kept until PayActivity returns, so that
     * chargeIdCheck can verify that order.
     */
    private String orderMessage;
    /**
     * Directory of the recorded voice file; the record callbacks build the attachment path from it
     * and recordDate.
     */
    public final static String documentPath = SDCardPaths.root + "norreza_document/";
    /**
     * True while a voice recording sits at index 0 of imagePaths and fileNames. It blocks a second
     * recording and drives the index shifts in the photo-wall handlers.
     */
    private boolean voiceRecorded = false;
    /**
     * Values below 4 show the cunnar layout and other values hide it, both in initView and after
     * each relayout.
     */
    private int modelId;

    @Override
    protected int setContentView() {
        return R.layout.layout_task_delivery;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Parsed as an integer, so the stored value must be numeric.
        securityCodeState = Integer.valueOf(SharedManager.getInstance(this).getIs_security_code());
        imagePaths = new ArrayList<String>();
        fileNames = new ArrayList<>();
        photoWallModels = new ArrayList<>();
        taskId = getIntent().getStringExtra("task_id");
        groupId = getIntent().getStringExtra("g_id");
        // taskData must be present, because its getters are called without a null check just
        // below.
        TaskData taskData = getIntent().getParcelableExtra("task_datas");
        // May be null; initHideServiceViews then shows an error toast and closes the screen.
        cunnarInfo = getIntent().getParcelableExtra("cunnar");
        buttonName = getIntent().getStringExtra("buttonname");
        hideServiceFlag = taskData.getGHide();
        allowWorkHide = taskData.getAllowWorkHide();
        sfycOptions = getResources().getStringArray(R.array.task_sfyc);
        addFileOptions = getResources().getStringArray(R.array.task_add_file);
        hideServiceState = taskData.getShowDesc();
        priceJson = taskData.getPriceJson();
        modelId = getIntent().getIntExtra("model_id", 0);
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.manuscript_task_jgtile));
        findViewById(R.id.il_task_edit).setOnClickListener(this);
        cunnarLayout = (LinearLayout) findViewById(R.id.task_cunnar_layout);
        if (payChangePopup == null) {
            payChangePopup = new PayChangePopupWindow(this, this);
        }
        // updateLayoutVisibility repeats this check after every relayout, so the cunnar layout
        // keeps the same visibility.
        if(modelId < 4){
            cunnarLayout.setVisibility(View.VISIBLE);
        }else{
            cunnarLayout.setVisibility(View.GONE);
        }

        stepTwoText = (TextView) findViewById(R.id.step_two);
        payChangeLayout = findViewById(R.id.lay_delivery_payChangeBtn);
        payModeText = (TextView) findViewById(R.id.tv_delivery_payMode);
        payChangeLayout.setOnClickListener(this);
        taskEditNumText = (TextView) findViewById(R.id.task_edit_num);
        pureCheckBox = (CheckBox) findViewById(R.id.chunzheng_cb);
        payLayout = findViewById(R.id.layout_pay_view);
        payMoneyText = (TextView) findViewById(R.id.tv_delivery_money);
        balanceText = (TextView) findViewById(R.id.tv_dekive_balance);
        // Starts hidden; updatePayState shows it once totalPayMoney rises above 0.
        payLayout.setVisibility(View.GONE);
        deliveryEdit = (EditText) findViewById(R.id.task_delivery_edit);
        ycNoteView = (TextView) findViewById(R.id.tv_yc_note_View);
        mediaImgView = (Mp3AndImgView) findViewById(R.id.delivery_imgmp3);
        voiceButton = (Button) findViewById(R.id.btn_voice);
        // Group "1" gets a 100-character limit, enforced by both the input filter and the counter,
        // and loses the voice button.
        if (groupId.equals("1")) {
            maxDescLength = 100;
            taskEditNumText.setText("" + maxDescLength);
            deliveryEdit.setHint(getString(R.string.linian));
            deliveryEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            voiceButton.setVisibility(View.GONE);
        }
        uploadButton = (Button) findViewById(R.id.task_delivery_upload);
        uploadButton.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.task_scroll);
        cameraButton = (Button) findViewById(R.id.btn_camera);
        photoButton = (Button) findViewById(R.id.btn_photo);
        cameraButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        // Starts empty. Later calls pass imagePaths, and also fileNames when a voice file has been
        // added or removed.
        mediaImgView.setData(new ArrayList<String>());
        mediaImgView.setLinstener(new Mp3AndImgView.OnImageViewClick() {
            @Override
            public void onImageViewClick(View view, int type, final int position) {
                DeviceUtil.closeKeyBoard(TaskDeliveryActivity.this);
                ImageView imageView = (ImageView) view;

                // Type 101 is the voice item, where a click plays or pauses; any other type opens
                // the photo wall.
                switch (type) {
                    case 101:
                        toggleVoicePlay(imageView);
                        break;
                    default:
                        // The popup is created once and then reused, with its data replaced on
                        // each click.
                        if (photoWallPopup == null) {
                            photoWallPopup = new PhotoWallPopWindow(TaskDeliveryActivity.this, 0, 0);
                            photoWallPopup.setOnPhotoWallListener(TaskDeliveryActivity.this);
                        }
                        // photoWallModels holds photos only, so with a voice file at index 0 the
                        // clicked position is one ahead. For example, the first photo arrives as
                        // position 1 and is shown as model 0.
                        if (voiceRecorded) {
                            photoWallPopup.setDatas(photoWallModels, position - 1);
                        } else {
                            photoWallPopup.setDatas(photoWallModels, position);
                        }
                        break;
                }
            }

            @Override
            public void onImageViewLongClick(View view, int type, int position) {
                ImageView imageView = (ImageView) view;
                currentPosition = position;
                // Only the voice item offers deletion on long click; photos are deleted through
                // the photo wall's onDelClick.
                switch (type) {
                    case 101:
                        new PopDeleteWindow(imageView, TaskDeliveryActivity.this, new PopDeleteWindow.HeadPopCallBack() {
                            @Override
                            public void check_ok() {
                                // Removes the same index from both lists so imagePaths and
                                // fileNames stay aligned.
                                imagePaths.remove(imagePaths.get(currentPosition));
                                fileNames.remove(currentPosition);
                                // The limit notice shows only when the list holds exactly
                                // maxImageCount items, e.g. three.
                                if (imagePaths.size() == maxImageCount) {
                                    findViewById(R.id.longtime_text).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.longtime_text).setVisibility(View.GONE);
                                }
                                mediaImgView.setData(imagePaths, fileNames);
                                // Clearing the flag allows a new recording and stops the index
                                // shift in the photo-wall handlers.
                                voiceRecorded = false;
                                if (playState == 1) {
                                    mp.playStop();
                                }
                                addFileOptions = getResources().getStringArray(R.array.task_add_file);
                            }
                        });

                        break;
                    default:
                        break;
                }
            }
        }, DeviceUtil.getWindowWidth(this));
        deliveryEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting touches while the finger is on the text
                // field, so long text scrolls inside the field instead of moving the ScrollView.
                // The block is lifted on ACTION_UP.
                if (v.getId() == R.id.task_delivery_edit) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                        default:
                            break;
                    }
                }
                // Returning false keeps the normal EditText handling of focus, cursor and
                // selection.
                return false;
            }
        });
        deliveryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters left, e.g. a limit of 500 with 120 typed gives 380.
                int bidNum = maxDescLength;
                String textContent = deliveryEdit.getText().toString();
                bidNum = bidNum - textContent.length();
                taskEditNumText.setText("" + bidNum);
            }
        });
        // Must run after the views above exist, because it sets uploadButton's text and reads the
        // checkbox state.
        initHideServiceViews();
    }

    private void initHideServiceViews() {
        // Without cunnar data the options cannot be laid out, so the screen closes. finish only
        // schedules the close, which is why the rest of the setup sits in the else branch.
        if (cunnarInfo == null) {
            WKToast.show(this, "数据异常，请重试");
            finish();
        } else {
            cunnarNoteText = (TextView) findViewById(R.id.tv_cunnar_note);
            ycNoteText = (TextView) findViewById(R.id.tv_yc_note);
            cunnarNoteView = (TextView) findViewById(R.id.tv_cunnar_note_View);
            hideServiceRoot = (LinearLayout) findViewById(R.id.task_hideserviceRoot);
            hideServiceCheckBox = (CheckBox) findViewById(R.id.task_hideserviceCB);
            hideServiceText = (TextView) findViewById(R.id.hideserviceTV);
            hideServiceCheckView = (HideServiceGroupCheckView) findViewById(R.id.task_checkView);
            guVipLayout = (RelativeLayout) findViewById(R.id.task_guVip);
            cunnarCheckBox = (CheckBox) findViewById(R.id.task_cunnarCB);
            cunnarText = (TextView) findViewById(R.id.cunnarTV);
            // An empty note falls back to a fixed string; otherwise the note is rendered as HTML.
            if (cunnarInfo.getNote().isEmpty()) {
                cunnarText.setText(getString(R.string.cunnar_first_note));
            } else {
                cunnarText.setText(Html.fromHtml(cunnarInfo.getNote()));
            }
            // A free cunnar is treated as already paid, so its price is never added to
            // totalPayMoney.
            if (cunnarInfo.isFree()) {
                cunnarInfo.setCunnarStatus(1);
            }

            try {
                // On a parse failure hideServicePrice stays 0 and the note text is not set; the
                // exception is only printed.
                JSONObject json = new JSONObject(priceJson);
                hideServicePrice = (int) PriceParser.parsePriceObject(json).getTimesPrice();//隐藏服务价格
                ycNoteView.setText(Html.fromHtml(getString(R.string.hideservice_note, WKStringUtil.decodePriceP2(String.valueOf(PriceParser.parsePriceObject(json).getTimesPrice())))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            uploadButton.setText(buttonName);
            // Only the exact string "true" hides the row; any other value leaves it visible.
            if (hideServiceFlag.equals("true")) {//隐藏功能是否是启用状态
                hideServiceRoot.setVisibility(View.GONE);
            }
            if (hideServiceFlag.equals("false") && allowWorkHide.equals("0")) {
                hideWorkText = "0";
            }
            // Order matters: updateLayoutVisibility may check or uncheck boxes before any listener
            // exists, so those changes leave totalPayMoney alone, and applyCunnarDefault adds the
            // cunnar price itself. bindHideServiceListeners then attaches the listeners.
            updateLayoutVisibility();
            // Read as an integer from the price; both the cunnar listener and requestDelivery use
            // it.
            cunnarValue = Integer.valueOf(cunnarInfo.getPrice().getTimesPrice());
            bindHideServiceListeners();
        }
    }

    /**
     * 根据状态更新样式
     */
    private void updateLayoutVisibility() {
        // Derives three flags and applies one of six layouts. The two combinations where
        // hideServiceEnabled and hasGuVip are both false touch none of these views. Every
        // combination with hasGuVip true calls applyCunnarDefault, which acts only once.
        if (hideServiceFlag.equals("true")) {
            hideServiceEnabled = true;    //隐藏功能启用
        } else {
            hideServiceEnabled = false;
        }
        if (cunnarInfo.getCunnarStatus() > 0) {
            cunnarPaid = true;   //存稿功能是否支付过
        } else {
            cunnarPaid = false;
        }
        if (cunnarInfo.getAllowWorkCunnar() > 0) {
            hasGuVip = true;     //是否是顾主vip
        } else {
            hasGuVip = false;   //不是顾主vip
        }
        // hasGuVip with the hide service off and cunnar paid: the VIP layout is hidden, but cunnar
        // is still defaulted on.
        if (!hideServiceEnabled && cunnarPaid && hasGuVip) {
            guVipLayout.setVisibility(View.GONE);
            applyCunnarDefault();
        }
        // Hide enabled and cunnar already paid: step one is hidden and step two shows the hide
        // prompt.
        if (hideServiceEnabled && cunnarPaid && hasGuVip) {
            guVipLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.step_one).setVisibility(View.GONE);
            stepTwoText.setText(getString(R.string.manuscript_task_yc_tishi));
            stepTwoText.setVisibility(View.VISIBLE);
            applyCunnarDefault();
        }
        // Hide enabled with cunnar unpaid shows step one, and applyCunnarDefault then adds the
        // cunnar price.
        if (hideServiceEnabled && !cunnarPaid && hasGuVip) {
            guVipLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.step_one).setVisibility(View.VISIBLE);
            applyCunnarDefault();
        }
        // Hide service off and cunnar unpaid: step two shows the cunnar prompt instead of the hide
        // prompt.
        if (!hideServiceEnabled && !cunnarPaid && hasGuVip) {
            guVipLayout.setVisibility(View.VISIBLE);
            stepTwoText.setText(getString(R.string.manuscript_task_cunnar_tishi));
            stepTwoText.setVisibility(View.VISIBLE);
            findViewById(R.id.step_one).setVisibility(View.GONE);
            applyCunnarDefault();
        }
        // Without VIP, cunnar is not forced and its box is cleared on the first layout.
        if (hideServiceEnabled && !cunnarPaid && !hasGuVip) {
            guVipLayout.setVisibility(View.VISIBLE);
            stepTwoText.setText(getString(R.string.manuscript_task_yc_tishi));
            stepTwoText.setVisibility(View.VISIBLE);
            // After binding, setChecked(false) would fire the cunnar listener, change
            // totalPayMoney and clear a choice the user made, so it is done only before that
            // point.
            if (!hideServiceListenersBound) {
                cunnarCheckBox.setChecked(false);
            }
            findViewById(R.id.step_one).setVisibility(View.GONE);
        }
        if (hideServiceEnabled && cunnarPaid && !hasGuVip) {
            guVipLayout.setVisibility(View.VISIBLE);
            stepTwoText.setText(getString(R.string.manuscript_task_yc_tishi));
            stepTwoText.setVisibility(View.VISIBLE);
            findViewById(R.id.step_one).setVisibility(View.GONE);
            if (!hideServiceListenersBound) {
                cunnarCheckBox.setChecked(false);
            }
        }
        if(modelId < 4){
            cunnarLayout.setVisibility(View.VISIBLE);
        }else{
            cunnarLayout.setVisibility(View.GONE);
        }
    }

    private void applyCunnarDefault() {
        // Checks and locks the cunnar and pure boxes. If this runs before
        // bindHideServiceListeners, setChecked fires no listener, so the unpaid price is added
        // here directly.
        if (cunnarInitialized) {
            cunnarInitialized = false;
            cunnarNoteView.setVisibility(View.VISIBLE);
            cunnarCheckBox.setChecked(true);
            cunnarCheckBox.setEnabled(false);
            pureCheckBox.setChecked(true);
            pureCheckBox.setEnabled(false);
            // A free cunnar costs nothing, so the total and the pay layout are left alone.
            if (!cunnarInfo.isFree()) {
                cunnarValue = Integer.valueOf(cunnarInfo.getPrice().getTimesPrice());
                if (cunnarCheckBox.isChecked()) {
                    // Only an unpaid cunnar adds its price. For example, status 0 with a price of
                    // 300 raises a total of 0 to 300, and updatePayState then shows the pay
                    // layout.
                    if (cunnarInfo.getCunnarStatus() < 1) {
                        totalPayMoney = totalPayMoney + cunnarValue;
                    }
                    cunnarNoteView.setVisibility(View.VISIBLE);
                } else {
                    cunnarNoteView.setVisibility(View.GONE);
                }
                if (cunnarInfo.getCunnarStatus() == 0) {
                    updatePayState();
                }
            }
        }
    }

    private void bindHideServiceListeners() {
        // Called again after each successful payment. Each setOnCheckedChangeListener call
        // replaces the earlier listener instead of adding one, so the box rules follow the current
        // purchase state.
        hideServiceListenersBound = true;
        hideServiceCheckView.setVisibility(View.GONE);
        //隐藏功能
        if (hideServiceState.equals("")) {
            // The button keeps its submit caption unless a payment is pending and visible.
            if(totalPayMoney <= 0 || payLayout.getVisibility() != View.VISIBLE){
                uploadButton.setText(buttonName);
            }
            hideServiceCheckBox.setText(getString(R.string.hideservice_title));
            hideServiceText.setText("(" + getString(R.string.hideservice_only) + ")");
            if (hideServiceCheckBox.isChecked()) {
                ycNoteView.setVisibility(View.VISIBLE);
            }
            hideServiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // For example, a price of 500 with cunnar already counted at 300 gives
                        // 800, and unchecking brings it back to 300.
                        totalPayMoney = totalPayMoney + hideServicePrice;
                        ycNoteView.setVisibility(View.VISIBLE);
                    } else {
                        totalPayMoney = totalPayMoney - hideServicePrice;
                        ycNoteView.setVisibility(View.GONE);
                    }
                    updatePayState();
                }
            });


        } else {
            // The service is already bought or described by the server: the box costs nothing and
            // only reveals hideServiceCheckView, whose type is sent as hide_work.
            ycNoteView.setVisibility(View.GONE);
            if(totalPayMoney <= 0 || payLayout.getVisibility() != View.VISIBLE){
                uploadButton.setText(buttonName);
            }
            hideServiceCheckBox.setText(getString(R.string.hideservice_use));
            // The fixed marker set after a purchase is skipped, so the text shown before the
            // purchase stays.
            if (!hideServiceState.equals("ddddddddddddddddddddd")) {
                hideServiceText.setText(Html.fromHtml(hideServiceState));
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
        // Unpaid cunnar: the box adds or subtracts the price, read fresh from cunnarInfo because
        // requestDelivery may have zeroed cunnarValue.
        if (cunnarInfo.getCunnarStatus() < 1) {
            cunnarNoteView.setText(Html.fromHtml(getString(R.string.cunnar_note, WKStringUtil.decodePriceP2(cunnarInfo.getPrice().getTimesPrice()))));
            cunnarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    cunnarValue = Integer.valueOf(cunnarInfo.getPrice().getTimesPrice());
                    if (isChecked) {
                        totalPayMoney = totalPayMoney + cunnarValue;
                        cunnarNoteView.setVisibility(View.VISIBLE);
                    } else {
                        totalPayMoney = totalPayMoney - cunnarValue;
                        cunnarNoteView.setVisibility(View.GONE);
                    }
                    updatePayState();
                }
            });
        } else {
            // Paid cunnar costs nothing; its box only shows or hides the pure box.
            cunnarNoteView.setVisibility(View.GONE);
            if (cunnarCheckBox.isChecked()) {
                pureCheckBox.setVisibility(View.VISIBLE);
            }
            cunnarCheckBox.setText(R.string.user_cunnar);
            cunnarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        pureCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        pureCheckBox.setVisibility(View.GONE);
                    }
                }
            });
            // When the note contains the R.string.guzhu text, both boxes are forced on and locked.
            if (cunnarInfo.getNote().contains(getString(R.string.guzhu))) {
                cunnarCheckBox.setChecked(true);
                cunnarCheckBox.setEnabled(false);
                pureCheckBox.setChecked(true);
                pureCheckBox.setEnabled(false);
            }
        }

    }

    /**
     * 根据支付金额更改付款样式
     */
    private void updatePayState() {
        // A positive total shows the pay layout and the pay caption. Balance is chosen only when a
        // security code exists and isBalanceEnough passes; otherwise Alipay (type 1) is used.
        if (totalPayMoney > 0) {
            payLayout.setVisibility(View.VISIBLE);
            uploadButton.setText(getString(R.string.pay));
            if (securityCodeState == 1 && isBalanceEnough()) {
                payType = 2;
                payChangePopup.setDefauleType(2);
                payModeText.setText(R.string.pay_ye);
                payLayout.setVisibility(View.VISIBLE);
            } else {
                payType = 1;
                payChangePopup.setDefauleType(1);
                payModeText.setText(R.string.pay_zfb);
            }
            balanceText.setText(Html.fromHtml(getString(R.string.hideservice_leaveover, WKStringUtil.decodePriceP2(SharedManager.getInstance(this).getBalance()))));
            payMoneyText.setText(Html.fromHtml("¥" + WKStringUtil.decodePriceP2(String.valueOf(totalPayMoney))));
        } else {
            uploadButton.setText(buttonName);
            payLayout.setVisibility(View.GONE);
        }

        if (cunnarCheckBox.isChecked() && cunnarInfo.getCunnarStatus() < 1) {
            int zhandc = cunnarValue;
        }
        if (hideServiceState.isEmpty() && hideServiceCheckBox.isChecked()) {
            int yincf = hideServicePrice;
        }

        // Buying both unpaid items at once forces the balance type and locks the selector, by
        // disabling its layout and hiding its arrow.
        if (cunnarCheckBox.isChecked() && cunnarInfo.getCunnarStatus() < 1 && (hideServiceState.isEmpty() && hideServiceCheckBox.isChecked())) {
            if (cunnarInfo.getCunnarStatus() < 1) {
                payType = 2;
                payChangePopup.setDefauleType(2);
                payModeText.setText(R.string.pay_ye);
                payChangeLayout.setEnabled(false);
                payEnabled = false;
                findViewById(R.id.pay_jt).setVisibility(View.INVISIBLE);
            } else {
                payEnabled = true;
            }
        } else {
            // Otherwise the selector is unlocked. Without a security code the balance cannot be
            // used, so the type falls back to Alipay.
            if (securityCodeState == 0) {
                payType = 1;
                payChangePopup.setDefauleType(1);
                payModeText.setText(R.string.pay_zfb);
            }
            payChangeLayout.setEnabled(true);
            payEnabled = true;
            findViewById(R.id.pay_jt).setVisibility(View.VISIBLE);
        }

    }

    /**
     * 语音播放
     */
    private void toggleVoicePlay(ImageView imgView) {
        // Steps playState 0 to 1 to start, 1 to 2 to pause and 2 to 1 to resume, and shows the
        // stop icon while playing. The completion listener is registered once, when the player is
        // first obtained, and resets the state to 0.
        currentImageView = imgView;
        switch (playState) {
            case 0:
                playState = 1;
                currentImageView.setImageResource(R.mipmap.stop_btn);
                if (mp == null) {
                    mp = MediaPlayUtil.getInstance(this);
                    mp.setOnPlayOverListener(new MediaPlayUtil.onPlayOverListener() {
                        @Override
                        public void playOver(MediaPlayer mp) {
                            playState = 0;
                            // currentImageView is reassigned on each click, so the reset icon
                            // applies to the voice item clicked last.
                            currentImageView.setImageResource(R.mipmap.playing);
                        }
                    });
                }
                // Plays recordDate.mp3 from the norreza_document directory on external storage. A
                // false return shows an error toast.
                boolean isPlay = mp.playMedia(new File(Environment.getExternalStorageDirectory() + "/norreza_document", recordDate + ".mp3").getAbsolutePath());
                if (!isPlay) {
                    WKToast.show(TaskDeliveryActivity.this, getString(R.string.view_rcord_error));
                }
                break;
            case 1:
                playState = 2;
                mp.pause();
                currentImageView.setImageResource(R.mipmap.playing);
                break;
            case 2:
                playState = 1;
                mp.reStart();
                currentImageView.setImageResource(R.mipmap.stop_btn);
                break;
        }
    }

    private void startPayActivity(String result) {
        // Expects JSON with status and data. Status 1 opens PayActivity on the URL in data with
        // request code 102, and its return triggers the charge check in onActivityResult; any
        // other status shows msg.
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("status") != 1) {
                WKToast.show(this, json.getString("msg"));
            } else {
                Intent payIntent = new Intent();
                payIntent.putExtra("url", json.getString("data"));
                payIntent.putExtra("title", "任务支付");
                payIntent.putExtra("urlBack", "aaaa");
                payIntent.setClass(this, PayActivity.class);
                startActivityForResult(payIntent, 102);
            }
        } catch (Exception e) {
            // A malformed response only dismisses the progress dialog.
            dissprogressDialog();
            e.printStackTrace();
        }
    }

    private void startUnionPay(String result) {
        // On status 1, data holds the value handed to UPPayAssistEx.startPay. A missing value or
        // the literal "null" dismisses the dialog and stops.
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("status") != 1) {
                WKToast.show(this, json.getString("msg"));
            } else {
                String payUrl = json.getString("data");
                if (payUrl == null || payUrl.equals("null")) {
                    dissprogressDialog();
                    return;
                }
                UPPayAssistEx.startPay(this, null, null, payUrl, "00");
            }
        } catch (Exception e) {
            dissprogressDialog();
            e.printStackTrace();
        }
    }

    /**
     * 请求交稿
     */
    private void requestDelivery(int requstId) {
        // Builds the purchase request for whatever is being bought. The id passed in (2 for
        // balance, 102 for Alipay, 103 for UnionPay) selects the matching case in
        // onRequestSuccess.
        String hideType = "";
        String protect_days = "";
        // A hide-service purchase is sent as type times with one protection day; otherwise these
        // stay empty.
        if (hideServiceState.equals("") && hideServiceCheckBox.isChecked()) {
            hideType = "times";
            protect_days = String.valueOf(1);
        }
        String payMode = "1";
        // Maps payType to the server's code: 0 to "3", 1 to "2", 2 to "1"; an unknown type keeps
        // "1".
        switch (payType) {
            case 0:
                payMode = "3";
                break;
            case 1:
                payMode = "2";
                break;
            case 2:
                payMode = "1";
                break;
            default:
                break;
        }
        String protect_price = "0";
        if (hideServiceState.equals("") && hideServiceCheckBox.isChecked()) {
            protect_price = String.valueOf(hideServicePrice);
        }
        // Only a checked, unpaid cunnar is charged, and 0 is sent otherwise. This overwrites the
        // field, which is why the cunnar listener reads the price again.
        if (cunnarInfo.getCunnarStatus() != 0 || !cunnarCheckBox.isChecked()) {
            cunnarValue = 0;
        }
        ServerApi.buyWorkHide(cunnarValue, hideType, payMode, protect_days, protect_price, payPasswordToken, requstId, hashCode());
    }

    @Override
    protected void onDestroy() {
        if (playState == 1) {
            mp.playStop();
        }
        // Removes the file at TaskBidActivity.taskDescriptionPath, the same file the
        // successful-submit branch deletes, so leaving the screen does not keep it.
        File fileDelete = new File(TaskBidActivity.taskDescriptionPath);
        if (fileDelete.exists()) {
            fileDelete.delete();
        }
        super.onDestroy();
    }

    /**
     * 验证余额是否足够
     */
    private boolean isBalanceEnough() {
        // Compares the stored balance with totalPayMoney digit by digit instead of as floating
        // point. Both are formatted by decodePriceP2 and split at the dot, and each fraction gets
        // a leading 1 so zeros survive parsing; e.g. "12.05" becomes 12 and 105. A larger integer
        // part wins, and an empty balance returns false.
        boolean isFull = false;
        if (!SharedManager.getInstance(this).getBalance().isEmpty()) {
            String balance = WKStringUtil.decodePriceP2(SharedManager.getInstance(TaskDeliveryActivity.this).getBalance());
            String payBalance = WKStringUtil.decodePriceP2(String.valueOf(totalPayMoney));
            String[] balances = balance.split("\\.");
            String[] payBalances = payBalance.split("\\.");
            int balanceInt = Integer.parseInt(balances[0]);
            int balanceFloat = Integer.parseInt("1" + balances[1]);
            int payBalanceInt = Integer.parseInt(payBalances[0]);
            int payBalanceFloat = Integer.parseInt("1" + payBalances[1]);
            if (balanceInt > payBalanceInt) {
                isFull = true;
            } else if (balanceInt == payBalanceInt) {
                // Equal integer parts move on to the fractions. Fractions of equal length compare
                // directly: e.g. a balance of "12.50" (150) against "12.05" (105) is enough.
                int balanceLength = String.valueOf(balanceFloat).length();
                int payBalanceLength = String.valueOf(payBalanceFloat).length();
                if (balanceLength == payBalanceLength) {
                    if (balanceFloat >= payBalanceFloat) {
                        isFull = true;
                    }
                } else if (balanceLength > payBalanceLength) {
                    // A longer balance fraction is cut to the payment's length. A larger prefix
                    // wins, and an equal one needs the remaining digits above 0; e.g. "3.051"
                    // (1051, cut to 105 with 1 left) against "3.05" (105) is enough.
                    int newbalanceInt = Integer.parseInt(String.valueOf(balanceFloat).substring(0, payBalanceLength));
                    int newpayBalanceInt = Integer.parseInt(String.valueOf(balanceFloat).substring(payBalanceLength, balanceLength));
                    if (newbalanceInt > payBalanceFloat) {
                        isFull = true;
                    } else if (newbalanceInt == payBalanceFloat && newpayBalanceInt > 0) {
                        isFull = true;
                    }
                } else {
                    // A longer payment fraction is cut to the balance's length. The balance wins
                    // when it is above that prefix, or equal with only zeros left; e.g. a balance
                    // of "3.05" (105) against "3.050" (1050, cut to 105 with 0 left) is enough.
                    int newbalanceInt = Integer.parseInt(String.valueOf(payBalanceFloat).substring(0, balanceLength));
                    int newpayBalanceInt = Integer.parseInt(String.valueOf(payBalanceFloat).substring(balanceLength, payBalanceLength));
                    if (balanceFloat > newbalanceInt) {
                        isFull = true;
                    } else if (newbalanceInt == balanceFloat && newpayBalanceInt == 0) {
                        isFull = true;
                    }
                }
            }

        }
        return isFull;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (groupId.equals("1")) {
            maxImageCount = 3;
        }
        switch (v.getId()) {
            case R.id.task_delivery_upload:
                // The button pays first whenever an unbought hide service or an unpaid cunnar is
                // checked; submission happens only once neither applies.
                if ((hideServiceState.equals("") && hideServiceCheckBox.isChecked()) || (cunnarCheckBox.isChecked() && cunnarInfo.getCunnarStatus() == 0)) {
                    showLoadingProgressDialog();
                    payPasswordToken = "";
                    switch (payType) {
                        case 0:
                            requestDelivery(103);
                            break;
                        case 1:
                            requestDelivery(102);
                            break;
                        case 2:
                            // Balance payment needs a security code; without one the user is told
                            // to set it and the dialog is closed.
                            if (securityCodeState < 1) {
                                WKToast.show(this, getString(R.string.settingpwd));
                                dissprogressDialog();
                            } else {
                                String tip = "";
                                // The prompt names what is being bought: both items, the hide
                                // service alone, or else cunnar.
                                if (hideServiceState.equals("") && hideServiceCheckBox.isChecked() && cunnarCheckBox.isChecked() && cunnarInfo.getCunnarStatus() == 0) {
                                    tip = getString(R.string.buy_all_title);
                                } else if (hideServiceState.equals("") && hideServiceCheckBox.isChecked()) {
                                    tip = getString(R.string.buy_hideservice_title);
                                } else {
                                    tip = getString(R.string.buy_cunnar_title);
                                }

                                PayPasswordCheckUtil.payPasswordCheck(TaskDeliveryActivity.this, String.valueOf(totalPayMoney), tip, new PayPasswordCheckUtil.OnPayPasswordCheckListener() {
                                    //校验成功
                                    @Override
                                    public void passwordTrue(String password, String token) {
                                        // The token is kept for buyWorkHide and the password is
                                        // checked by the server under code 109; a success there
                                        // calls requestDelivery(2).
                                        payPasswordToken = token;
                                        ServerApi.secCodeUser(password, 109, TaskDeliveryActivity.this.hashCode());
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
                        default:
                            break;
                    }
                } else {
                    // With hasGuVip true, the cunnar box must be checked before submitting.
                    if (hasGuVip && !cunnarCheckBox.isChecked()) {
                        WKToast.show(TaskDeliveryActivity.this, getString(R.string.manuscript_task_cunnar_tishi));
                    } else {
                        if (!hideServiceCheckBox.isChecked()) {
                            hideWorkText = "0";
                        } else {
                            hideWorkText = String.valueOf(hideServiceCheckView.getHideType());
                        }
                        if (cunnarCheckBox.isChecked()) {
                            cunnarValueText = "1";
                        } else {
                            cunnarValueText = "0";
                        }
                        DeviceUtil.closeKeyBoard(TaskDeliveryActivity.this);
                        if (playState == 1) {
                            mp.playStop();
                        }
                        contentText = deliveryEdit.getText().toString();
                        if (contentText.isEmpty() || contentText == null) {
                            WKToast.show(this, getString(R.string.manuscript_gj_null));
                            return;
                        } else {

                            // Text length must lie between 5 and maxDescLength, or between 1 and
                            // 100 for group "1". For example, a 3-character text outside group "1"
                            // fails with the range "5-500" in the message.
                            int guJ = 5;
                            if (groupId.equals("1")) {
                                guJ = 1;
                            }
                            String massage = guJ + "-" + maxDescLength;
                            if (contentText.length() < guJ || contentText.length() > maxDescLength) {
                                WKToast.show(this, getString(R.string.manuscript_gj_error, massage));
                                return;
                            }
                        }
                        showLoadingProgressDialog();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("task_id", taskId);
                        params.put("work_desc", contentText);
                        params.put("hide_work", hideWorkText);
                        params.put("cunnar", cunnarValueText);
                        // Attachments go as images0, images1, and so on in list order, so a voice
                        // file at index 0 becomes images0, and the count is passed alongside.
                        // Group "1" must attach at least one item.
                        if (!imagePaths.isEmpty() && !imagePaths.equals("")) {
                            int size = imagePaths.size();
                            for (int i = 0; i < size; i++) {
                                params.put("images" + i, imagePaths.get(i));
                            }
                            ServerApi.workHandUpload(params, 10, size, hashCode());
                        } else {
                            if (groupId.equals("1")) {
                                WKToast.show(this, getString(R.string.no_pic));
                                dissprogressDialog();
                                return;
                            }
                            ServerApi.workHandUpload(params, 10, 0, hashCode());
                        }
                    }
                }
                break;
            case R.id.il_task_edit:
                // Focuses the text field with the cursor at the end and asks the input method to
                // show the keyboard.
                deliveryEdit.requestFocus();
                deliveryEdit.setSelection(deliveryEdit.getText().length());
                InputMethodManager iMM = (InputMethodManager) deliveryEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                iMM.showSoftInput(deliveryEdit, 0);
                break;
            case R.id.lay_delivery_payChangeBtn:
                // The selector opens only while payEnabled is true. The popup mode is 0 when a
                // security code exists and the balance covers the total, 1 without a security
                // code, and 2 when a code exists but the balance is short.
                if (payEnabled) {
                    if (securityCodeState == 1 && isBalanceEnough()) {
                        payChangePopup.showPopupWindow(0);
                    } else if (securityCodeState != 1) {
                        payChangePopup.showPopupWindow(1);
                    } else {
                        payChangePopup.showPopupWindow(2);
                    }
                }
                break;
            case R.id.btn_camera:
                // Camera, album and voice all count against imagePaths, so any of them can fill
                // the limit.
                if (imagePaths.size() < maxImageCount) {
                    OpenCamera.getInstance().openCamera(this);
                } else {
                    WKToast.show(TaskDeliveryActivity.this, getString(R.string.fujian_three));
                }
                break;
            case R.id.btn_photo:
                if (imagePaths.size() < maxImageCount) {
                    intent.setClass(this, AlbumGridActivity.class);
                    // Tells the album how many more picks fit, e.g. 3 minus 1 gives 2 when one
                    // item is attached.
                    intent.putExtra("size", (maxImageCount - imagePaths.size()));
                    startActivityForResult(intent, 15);
                } else {
                    WKToast.show(TaskDeliveryActivity.this, getString(R.string.fujian_three));
                }
                break;
            case R.id.btn_voice:
                if (imagePaths.size() < maxImageCount) {
                    if (voiceRecorded) {
                        WKToast.show(TaskDeliveryActivity.this, getString(R.string.fujian_voice));
                    } else {
                        // The name is fixed before the dialog opens, so recording, attaching and
                        // playback use the same file.
                        recordDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
                        RecordDialog mRDialog = new RecordDialog();
                        mRDialog.show(v, TaskDeliveryActivity.this, recordDate, new RecordDialog.RecordListener() {

                            @Override
                            public void onRecordComplete() {
                                // Builds new lists with the recording first and the existing
                                // attachments after, then swaps them in. The voice item must be at
                                // index 0 for the photo-wall index shifts to hold.
                                ArrayList<String> pathList = new ArrayList<>();
                                ArrayList<String> fileList = new ArrayList<>();
                                String audio = documentPath + recordDate + ".mp3";
                                String filename = recordDate + ".mp3";
                                pathList.add(audio);
                                fileList.add(filename);
                                for (String path : imagePaths) {
                                    pathList.add(path);
                                }

                                for (String name : fileNames) {
                                    fileList.add(name);
                                }

                                imagePaths.clear();
                                fileNames.clear();
                                fileNames = fileList;
                                imagePaths = pathList;

                                voiceRecorded = true;
                                if (imagePaths.size() == maxImageCount) {
                                    findViewById(R.id.longtime_text).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.longtime_text).setVisibility(View.GONE);
                                }
                                mediaImgView.setData(imagePaths, fileNames);
                                // Reset so that the first click on the new voice item starts
                                // playback.
                                playState = 0;
                            }

                            @Override
                            public void onRecordTimeout() {

                                WKToast.show(TaskDeliveryActivity.this, getString(R.string.yuyin_long));
                                // Same as onRecordComplete, after a notice that the maximum length
                                // was reached. The recording is still attached.
                                ArrayList<String> pathList = new ArrayList<>();
                                ArrayList<String> fileList = new ArrayList<>();
                                String audio = documentPath + recordDate + ".mp3";
                                String filename = recordDate + ".mp3";
                                pathList.add(audio);
                                fileList.add(filename);
                                for (String path : imagePaths) {
                                    pathList.add(path);
                                }

                                for (String name : fileNames) {
                                    fileList.add(name);
                                }

                                imagePaths.clear();
                                imagePaths = pathList;
                                fileNames.clear();
                                fileNames = fileList;

                                voiceRecorded = true;
                                if (imagePaths.size() == maxImageCount) {
                                    findViewById(R.id.longtime_text).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.longtime_text).setVisibility(View.GONE);
                                }
                                mediaImgView.setData(imagePaths, fileNames);
                                playState = 0;
                            }

                        });
                    }


                } else {
                    if (voiceRecorded) {
                        WKToast.show(TaskDeliveryActivity.this, getString(R.string.fujian_voice));
                    } else {
                        WKToast.show(TaskDeliveryActivity.this, getString(R.string.fujian_three));
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result carrying a pay_result extra decides success, failure or cancel, and null
            // data only dismisses the dialog. On success only one item is marked bought, cunnar
            // when its box is checked and unpaid, otherwise the hide service via the fixed marker.
            // The total is then reset and the layout and listeners are rebuilt.
            case 10:
                dissprogressDialog();
                if (data != null) {
                    Bundle extrs = data.getExtras();
                    String payResult = extrs.getString("pay_result");
                    if (payResult.equalsIgnoreCase("success")) {
                        if (data.hasExtra("result_data")) {
                            totalPayMoney = 0;
                            String result = extrs.getString("result_data");
                            if (cunnarCheckBox.isChecked() && cunnarInfo.getCunnarStatus() < 1) {
                                cunnarInfo.setCunnarStatus(1);
                            } else {
                                hideServiceState = "ddddddddddddddddddddd";
                            }
                            payLayout.setVisibility(View.GONE);
                            updateLayoutVisibility();
                            bindHideServiceListeners();
                        } else {
                            if (cunnarCheckBox.isChecked() && cunnarInfo.getCunnarStatus() < 1) {
                                cunnarInfo.setCunnarStatus(1);
                            } else {
                                hideServiceState = "ddddddddddddddddddddd";
                            }
                            totalPayMoney = 0;
                            payLayout.setVisibility(View.GONE);
                            updateLayoutVisibility();
                            bindHideServiceListeners();
                        }
                    } else if (payResult.equalsIgnoreCase("fail")) {
                        WKToast.show(this, getString(R.string.pay_error));
                    } else if (payResult.equalsIgnoreCase("cancel")) {
                        WKToast.show(this, "用户取消了支付");
                    }
                }
                break;
            case OpenCamera.TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    String savedPhotoPath = OpenCamera.getInstance().savePhoto(this, resultCode, data);
                    String photoPath = savedPhotoPath != null ? "file://" + savedPhotoPath : null;
                    if (photoPath != null) {
                        imagePaths.add(photoPath);
                        addPhotoModel(photoPath);
                        String[] ss = photoPath.split("/");
                        if (ss != null) {
                            fileNames.add(ss[ss.length - 1]);
                        }
                        if (imagePaths.size() == maxImageCount) {
                            findViewById(R.id.longtime_text).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.longtime_text).setVisibility(View.GONE);
                        }
                        mediaImgView.setData(imagePaths);
                    }
                }
                break;
            case 15:
                switch (resultCode) {
                    // The album returns result code 1 with the chosen paths in the photo extra,
                    // and each path is appended to all three lists in order.
                    case 1:
                        List<String> albumPhotoPathList = (List<String>) data.getSerializableExtra("photo");
                        if (albumPhotoPathList != null) {
                            int size = albumPhotoPathList.size();
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    String photoPath = albumPhotoPathList.get(i);
                                    String[] ss = photoPath.split("/");
                                    if (ss != null) {
                                        fileNames.add(ss[ss.length - 1]);
                                    }
                                    imagePaths.add(photoPath);
                                    addPhotoModel(photoPath);
                                }
                                if (imagePaths.size() == maxImageCount) {
                                    findViewById(R.id.longtime_text).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.longtime_text).setVisibility(View.GONE);
                                }
                                mediaImgView.setData(imagePaths);
                            }
                        }
                        break;
                }
                break;
            case 102:
                // 向服务器校验支付结果
                showLoadingProgressDialog();
                // PayActivity's return is not inspected here; instead, the order kept in
                // orderMessage is checked on the server under code 105.
                ServerApi.chargeIdCheck(orderMessage, 105, hashCode());
                break;
        }
    }

    /**
     * A local photo gets type 1, an empty id and name, and its path as the URL. One model per
     * photo keeps photoWallModels in step with the photo entries of imagePaths.
     */
    private void addPhotoModel(String photoPath) {
        PhotoWallModel photoWallModel = new PhotoWallModel();
        photoWallModel.setPhotoId("");
        photoWallModel.setType(1);
        photoWallModel.setPhotoUrl(photoPath);
        photoWallModel.setPhotoName("");
        photoWallModels.add(photoWallModel);
    }

    @Override
    public void onRequestSuccess(int code, String result, String flag, HttpResult.HttpResultLoadState status, String cacheTime) {
        // Status and msg are read from every response up front; each case uses them or parses the
        // JSON again.
        int st = JsonUtil.getSatus(result);
        String msg = JsonUtil.getMsg(result);
        switch (code) {
            // Balance purchase from requestDelivery(2). On success each checked, unbought item is
            // marked bought and the total is subtracted from the stored balance locally, e.g. 50.0
            // minus 8 stores "42.0"; msg is shown either way.
            case 2:
                dissprogressDialog();
                if (st == 1) {
                    //判断是存稿支付还是隐藏支付
                    payLayout.setVisibility(View.GONE);
                    if (hideServiceCheckBox.isChecked() && hideServiceState.isEmpty()) {
                        hideServiceState = "ddddddddddddddddddddd";
                        hideServiceText.setVisibility(View.GONE);
                    }
                    if (cunnarCheckBox.isChecked() && cunnarInfo.getCunnarStatus() == 0) {
                        cunnarText.setVisibility(View.GONE);
                        cunnarInfo.setCunnarStatus(1);
                    }
                    double balnceDouble = Double.valueOf(SharedManager.getInstance(this).getBalance()) - totalPayMoney;
                    SharedManager.getInstance(TaskDeliveryActivity.this).set_Balance(String.valueOf(balnceDouble));
                    balanceText.setText(Html.fromHtml(getString(R.string.hideservice_leaveover, WKStringUtil.decodePriceP2(SharedManager.getInstance(this).getBalance()))));
                    payLayout.setVisibility(View.GONE);
                    totalPayMoney = 0;
                    updateLayoutVisibility();
                    bindHideServiceListeners();
                }
                WKToast.show(this, msg);
                break;
            // A successful submission deletes the task description file, sets result 141 for the
            // caller and closes the screen. Any parse error is ignored.
            case 10://任务交稿
                dissprogressDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    int status1 = json.getInt("status");
                    String msg1 = json.getString("msg");
                    if (status1 == 1) {
                        WKToast.show(TaskDeliveryActivity.this, msg1);
                        File fileDelete = new File(TaskBidActivity.taskDescriptionPath);
                        if (fileDelete.exists()) {
                            fileDelete.delete();
                        }
                        setResult(141);
                        finish();
                    } else {
                        WKToast.show(this, msg1);
                    }
                } catch (Exception ignored) {
                }
                break;
            // The order response's msg is kept as orderMessage before PayActivity returns, because
            // the check under code 105 needs it. The layout is rebuilt whether or not the order
            // succeeded.
            case 102://Android支付宝任务支付
                if (st == 1) {
                    startPayActivity(result);
                    orderMessage = msg;
                } else {
                    dissprogressDialog();
                    WKToast.show(this, msg);
                }
                updateLayoutVisibility();
                bindHideServiceListeners();
                break;
            case 103:
                if (st == 1) {
                    //银联支付。
                    startUnionPay(result);
                } else {
                    dissprogressDialog();
                    WKToast.show(this, msg);
                }
                break;
            // The server confirms the Alipay charge: each checked, unbought item is marked bought
            // and the total is reset. A failure only shows msg.
            case 105:
                dissprogressDialog();
                if (st == 1) {
                    totalPayMoney = 0;
                    if (cunnarInfo.getCunnarStatus() < 1 && cunnarCheckBox.isChecked()) {
                        cunnarInfo.setCunnarStatus(1);
                    }
                    if (hideServiceState.isEmpty() && hideServiceCheckBox.isChecked()) {
                        hideServiceState = "ddddddddddddddddddddd";
                    }
                    payLayout.setVisibility(View.GONE);
                    updateLayoutVisibility();
                    bindHideServiceListeners();
                } else {
                    WKToast.show(this, msg);
                }
                break;
            // Password accepted: the balance purchase is sent under code 2 while the progress
            // dialog stays up.
            case 109:
                if (st == 1) {
                    showLoadingProgressDialog();
                    requestDelivery(2);
                } else {
                    dissprogressDialog();
                    WKToast.show(this, msg);
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int code, HttpResult.HttpResultStatus res, HttpResult.HttpResultLoadState status, String cacheTime) {
        dissprogressDialog();
        // Every failure dismisses the dialog. When cacheTime holds that exact server-error text
        // and attachments are present, the R.string.img toast is also shown.
        if (cacheTime.equals("服务器异常") && imagePaths.size() > 0) {
            WKToast.show(this, getString(R.string.img));
        }
    }


    @Override
    public void paySuccess() {
        // An Alipay listener success marks only the hide service bought and rebinds the listeners;
        // totalPayMoney and the cunnar status are left as they are.
        dissprogressDialog();
        hideServiceState = "ddddddddddddddddddddd";
        bindHideServiceListeners();
    }

    @Override
    public void payWait() {
        dissprogressDialog();
    }


    @Override
    public void payFaile() {
        dissprogressDialog();
    }

    @Override
    public void check(boolean flag) {
        dissprogressDialog();
    }

    @Override
    public void onDownClick(View view, int position) {

    }

    @Override
    public void onDelClick(View view, int position) {
        // Photo-wall positions skip the voice item. With a recording at index 0, photo n is at n +
        // 1 in imagePaths and fileNames, while photoWallModels uses n directly.
        if (voiceRecorded) {
            imagePaths.remove(position + 1);
            fileNames.remove(position + 1);
        } else {
            imagePaths.remove(position);
            fileNames.remove(position);
        }
        photoWallModels.remove(position);
        if (imagePaths.size() == maxImageCount) {
            findViewById(R.id.longtime_text).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.longtime_text).setVisibility(View.GONE);
        }
        mediaImgView.setData(imagePaths);
    }

    @Override
    public void onOkClick(View view, ArrayList<PhotoWallModel> photos) {

    }

    @Override
    public void onBackPressed() {
        KeyBoardUtil.closeKeyBoard(TaskDeliveryActivity.this);
        super.onBackPressed();
    }

    @Override
    public void onPayChange(int type) {
        // Stores the popup's choice. requestDelivery maps it to a pay mode, and onClick uses it to
        // pick the payment path.
        payType = type;
        switch (type) {
            case 0:
                //0：银联
                payModeText.setText(R.string.pay_uppay);
                break;
            case 1:
                //1：支付宝
                payModeText.setText(R.string.pay_zfb);
                break;
            case 2:
                //2：余额
                payModeText.setText(R.string.pay_ye);
                break;
        }
    }
}
