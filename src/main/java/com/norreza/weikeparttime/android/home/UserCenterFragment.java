/*
 * Drives the user-center screen: it shows the signed-in user's avatar, nickname, rank, VIP name,
 * money totals and task and shop counters, all read from SharedManager preferences, and sends taps
 * on its menu entries to other screens. Every entry except About needs a login. Some entries first
 * send a ServerApi request under a numeric code and wait until onRequestSuccess passes that code
 * to a response handler, which stores fresh data and then opens the screen. pendingAction and
 * pendingShopAction carry the target screen across that round trip, so they are set before the
 * request goes out. Results from the login, profile and shop screens come back through
 * onActivityResult and redraw the view from stored preferences.
 */
package com.norreza.weikeparttime.android.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.cache.OtherManager;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.fragment.BaseAsyncFragment;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.AboutActivity;
import com.norreza.weikeparttime.android.AccountManageActivity;
import com.norreza.weikeparttime.android.DepositAcitvity;
import com.norreza.weikeparttime.android.HomeActivity;
import com.norreza.weikeparttime.android.IntegralManagementActivity;
import com.norreza.weikeparttime.android.LoginActivity;
import com.norreza.weikeparttime.android.ModifDetailActivity;
import com.norreza.weikeparttime.android.ModifInfomationActivity;
import com.norreza.weikeparttime.android.MyFavoriteActivity;
import com.norreza.weikeparttime.android.MyFinanceActivity;
import com.norreza.weikeparttime.android.MyJoinTaskActivity;
import com.norreza.weikeparttime.android.MyServiceListActivity;
import com.norreza.weikeparttime.android.PayMentPassWordActivity;
import com.norreza.weikeparttime.android.PhoneAuthenticationActivity;
import com.norreza.weikeparttime.android.PromotActivity;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.RealNameActivity;
import com.norreza.weikeparttime.android.RealNameAndBankAuthActivity;
import com.norreza.weikeparttime.android.RestrictionActivity;
import com.norreza.weikeparttime.android.ShopManagerActivity;
import com.norreza.weikeparttime.android.ShopOpenActivity;
import com.norreza.weikeparttime.android.SkillLabelActivity;
import com.norreza.weikeparttime.android.ToolManagerActivity;
import com.norreza.weikeparttime.android.WithdrawMoneySafeActivity;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.device.ActivityUtil;
import com.norreza.weikeparttime.android.device.AnimationHelper;
import com.norreza.weikeparttime.android.device.MoneyUtil;
import com.norreza.weikeparttime.android.model.RealNameBankInfo;
import com.norreza.weikeparttime.android.model.ShopAuthInfo;
import com.norreza.weikeparttime.android.model.RealNameAuthInfo;
import com.norreza.weikeparttime.android.parse.UserInfoParser;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.norreza.weikeparttime.android.widget.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request codes passed to ServerApi (2, 3, 4, 5, 6, 12, 14) match the cases in
 * onRequestSuccess. Screen request codes 100, 300 and 500 match the cases in onActivityResult.
 */
public class UserCenterFragment extends BaseAsyncFragment implements View.OnClickListener {

    /**
     * Set only when the attached context is a HomeActivity and otherwise left null, which is why
     * the floating-banner click checks it before use.
     */
    private HomeActivity homeActivity;

    private ImageView headImage;

    private TextView usernameText;

    private TextView rankText;

    private TextView vipNameText;

    private TextView unloginText;

    /**
     * Holds the stored login token, user details, money and counter strings. Every redraw in this
     * class reads from here, never from the network response directly.
     */
    private SharedManager sharedManager;

    private View loggedInView;

    private RelativeLayout floatRecommendLayout;

    private TextView todayRecommendText;

    private LinearLayout todayRecommendCancelLayout;

    /**
     * Keeps the recommended-task banner to one appearance per login. updateMoneyViews sets it, and
     * only a successful login result (request 100, result 100) clears it, so repeated onResume
     * refreshes do not show the banner again.
     */
    private boolean recommendShown;

    /**
     * Names the screen to open once the code-5 user-info reload returns: -1 none, 0 account
     * management, 1 deposit. It is reset to -1 whenever refreshLoginState finds a login.
     */
    private int pendingAction = -1;
    /**
     * When 1, the code-2 shop check was started from the My Service entry, so a shop with
     * up_status 0 or 1 opens the service list. Any other value opens shop management instead. The
     * value is not cleared after use; only the shop-manager entry resets it to -1.
     */
    private int pendingShopAction = -1;

    /**
     * Gesture state for the swipe-up dismissal of the floating banner, written and read only by
     * its touch listener.
     */
    private float touchStartY;
    private boolean isDraggedUp;

    /**
     * The seven counter text views are set to "0" when logged out and filled by updateMoneyViews
     * after each code-6 user-info response.
     */
    private LinearLayout takeMoneyLayout;
    private TextView takeMoneyText;

    private LinearLayout getMoneyLayout;
    private TextView getMoneyText;

    private LinearLayout rechargeMoneyLayout;
    private TextView rechargeMoneyText;

    private LinearLayout joinTaskLayout;
    private TextView joinTaskText;

    private LinearLayout serviceSallLayout;
    private TextView serviceSallText;

    private LinearLayout storeVisitLayout;
    private TextView storeVisitText;

    private LinearLayout winTheBiddingLayout;
    private TextView winTheBiddingText;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false: the container only supplies layout parameters, and the returned
        // view is handed back to the base class.
        return inflater.inflate(R.layout.layout_usercenter_f, container, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initView calls refreshLoginState, which reads sharedManager, so this must have run
        // before initView.
        sharedManager = SharedManager.getInstance(getActivity());
    }

    @Override
    protected void initView(View view) {
        headImage = (ImageView) view.findViewById(R.id.uc_head_img);
        // A head tap is routed through request 14, which reloads user info before the profile
        // editor opens.
        headImage.setOnClickListener(this);
        usernameText = (TextView) view.findViewById(R.id.uc_username);
        rankText = (TextView) view.findViewById(R.id.uc_rank);
        vipNameText = (TextView) view.findViewById(R.id.uc_vipname);
        loggedInView = view.findViewById(R.id.uc_islogin);
        unloginText = (TextView) view.findViewById(R.id.uc_unlogin);
        unloginText.setOnClickListener(this);
        view.findViewById(R.id.btn_shopmanager).setOnClickListener(this);
        view.findViewById(R.id.btn_canyu).setOnClickListener(this);
        view.findViewById(R.id.btn_shoucang).setOnClickListener(this);
        view.findViewById(R.id.btn_chengzhang).setOnClickListener(this);
        view.findViewById(R.id.btn_chongzhi).setOnClickListener(this);//充值
        view.findViewById(R.id.btn_mingxi).setOnClickListener(this);//明细
        view.findViewById(R.id.btn_anquan).setOnClickListener(this);
        view.findViewById(R.id.btn_about).setOnClickListener(this);
        view.findViewById(R.id.btn_jngl).setOnClickListener(this);
        view.findViewById(R.id.user_myservice).setOnClickListener(this);
        floatRecommendLayout = (RelativeLayout) view.findViewById(R.id.float_recommend_layout);
        // Lets an upward swipe dismiss the banner while a plain tap still reaches the click
        // listener.
        floatRecommendLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDraggedUp = false;
                        // Each new press clears the flag and records the start position that later
                        // moves are compared with.
                        touchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move is compared with the press position, not the previous move, so
                        // only the net direction counts. For example, a press at y=300 and a move
                        // to 250 sets the flag; a later move back to 320 clears it again.
                        if (touchStartY > event.getY()) {
                            isDraggedUp = true;
                        } else {
                            isDraggedUp = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Returning true on an upward release consumes the event, so the click
                        // that would open the task list does not fire. Returning false lets an
                        // ordinary tap reach onClick.
                        if (isDraggedUp) {
                            floatRecommendLayout.setVisibility(View.GONE);
                            floatRecommendLayout.setAnimation(AnimationHelper.hideAnimation());
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
        floatRecommendLayout.setOnClickListener(this);
        todayRecommendText = (TextView) view.findViewById(R.id.today_recommend_tv);
        todayRecommendCancelLayout = (LinearLayout) view.findViewById(R.id.today_recommend_cancel_layout);
        todayRecommendCancelLayout.setOnClickListener(this);
        view.findViewById(R.id.btn_tool).setOnClickListener(this);
        view.findViewById(R.id.btn_vip).setOnClickListener(this);
        view.findViewById(R.id.btn_spread).setOnClickListener(this);

        takeMoneyLayout = (LinearLayout) view.findViewById(R.id.take_money_layout);
        takeMoneyText = (TextView) view.findViewById(R.id.take_money_tv);

        getMoneyLayout = (LinearLayout) view.findViewById(R.id.get_money_layout);
        getMoneyText = (TextView) view.findViewById(R.id.get_money_tv);

        rechargeMoneyLayout = (LinearLayout) view.findViewById(R.id.chongzhi_money_layout);
        rechargeMoneyText = (TextView) view.findViewById(R.id.chongzhi_money_tv);

        joinTaskLayout = (LinearLayout) view.findViewById(R.id.join_task_layout);
        joinTaskText = (TextView) view.findViewById(R.id.join_task_tv);

        serviceSallLayout = (LinearLayout) view.findViewById(R.id.service_sall_layout);
        serviceSallText = (TextView) view.findViewById(R.id.service_sall_tv);

        storeVisitLayout = (LinearLayout) view.findViewById(R.id.store_visit_layout);
        storeVisitText = (TextView) view.findViewById(R.id.store_visit_tv);

        winTheBiddingLayout = (LinearLayout) view.findViewById(R.id.win_the_bidding_layout);
        winTheBiddingText = (TextView) view.findViewById(R.id.win_the_bidding_tv);

        // Draws immediately from stored preferences, then request 6 fetches fresh user info in the
        // background without a progress dialog.
        refreshLoginState();

        if (isLoggedIn()) {
            ServerApi.userInfo(6, hashCode());
        }
    }

    @Override
    public void onResume() {
        // Re-fetches user info on every resume, so the counters update after returning from any
        // other screen.
        if (isLoggedIn()) {
            ServerApi.userInfo(6, hashCode());
        }
        super.onResume();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Clears the stored registration phone by saving an empty string each time the fragment
        // attaches.
        OtherManager.getInstance(getActivity()).saveRegistPhone("");
        if (activity instanceof HomeActivity) {
            homeActivity = (HomeActivity) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void singleLogin() {
        // Base-class hook that restarts push setup through PushStarter with an empty string
        // argument.
        PushStarter.initPush(getActivity(), "");
    }

    /**
     * A non-empty access token counts as logged in. The logged-out branch hides the banner and the
     * signed-in block, shows the login prompt, restores the default avatar and zeroes all seven
     * counters. The logged-in branch draws the rank and avatar, then refreshUserProfile redraws
     * name and VIP and sends request 3 for the balance.
     */
    public void refreshLoginState() {
        if (sharedManager.getUser_Access_Token().isEmpty()) {
            floatRecommendLayout.setVisibility(View.GONE);
            loggedInView.setVisibility(View.GONE);
            unloginText.setVisibility(View.VISIBLE);
            headImage.setImageResource(R.mipmap.default_touxiang);
            takeMoneyText.setText("0");
            getMoneyText.setText("0");
            rechargeMoneyText.setText("0");
            joinTaskText.setText("0");
            serviceSallText.setText("0");
            storeVisitText.setText("0");
            winTheBiddingText.setText("0");
        } else {
            loggedInView.setVisibility(View.VISIBLE);
            rankText.setText(sharedManager.getWkRank());
            loadHeadImage();
            unloginText.setVisibility(View.GONE);
            refreshUserProfile();
            pendingAction = -1;
        }
    }

    private boolean isLoggedIn() {
        return !sharedManager.getUser_Access_Token().isEmpty();
    }

    /**
     * Started under request 100; onActivityResult treats result 100 from this screen as a
     * successful login.
     */
    public void openLoginActivity() {
        Intent gotoLogin = new Intent();
        gotoLogin.setClass(getActivity(), LoginActivity.class);
        startActivityForResult(gotoLogin, 100);
        getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_none);
    }

    @Override
    public void onClick(View v) {

        // One intent is shared by most branches below; each branch sets its own target class.
        Intent intent = new Intent();

        // About is the only entry reachable without a login. Its result is handled under request
        // 500, where result 123 triggers a full login-state redraw.
        if (v.getId() == R.id.btn_about) {
            intent.setClass(getActivity(), AboutActivity.class);
            startActivityForResult(intent, 500);
            return;
        }

        // Any other tap while logged out only opens the login screen. An exception from starting
        // it is printed and swallowed, and the tap ends there in either case.
        if (!isLoggedIn()) {
            try {
                openLoginActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        switch (v.getId()) {
            case R.id.btn_chongzhi:
                // A stored phone-verified flag of 1 opens the deposit screen directly. Otherwise
                // the user info is reloaded under code 5 with pendingAction 1, and
                // openPendingScreen checks the refreshed flag before choosing deposit or phone
                // verification.
                if (sharedManager.get_Auth_mobile() == 1) {
                    intent.setClass(getActivity(), DepositAcitvity.class);
                    startActivity(intent);
                } else {
                    pendingAction = 1;
                    requestWithProgress(5);
                }
                break;
            case R.id.btn_vip:
                // Opens RestrictionActivity with a title, a fixed web address and an isHtml extra
                // of "1".
                Intent gotoSpread = new Intent();
                gotoSpread.putExtra("title", getString(R.string.vip));
                gotoSpread.putExtra("url", "http://m.market.example/vip/index/?source=android");
                gotoSpread.putExtra("isHtml", String.valueOf(1));
                gotoSpread.setClass(getActivity(), RestrictionActivity.class);
                startActivity(gotoSpread);
                break;
            case R.id.uc_head_img:
                requestWithProgress(14);
                break;
            case R.id.btn_canyu:
                intent.setClass(getActivity(), MyJoinTaskActivity.class);
                // Started on the host activity rather than the fragment, so the 102 result goes to
                // the activity's onActivityResult and never reaches this fragment.
                getActivity().startActivityForResult(intent, 102);
                break;
            case R.id.btn_shoucang:
                intent.setClass(getActivity(), MyFavoriteActivity.class);
                startActivity(intent);
                break;
            case R.id.user_myservice:
                // A real-name flag of 0 sends request 4 first and stops; the service list is not
                // opened on this tap.
                if (SharedManager.getInstance(getActivity()).get_Auth_realname() == 0) {
                    requestRealNameCheck();
                    return;
                }
                // A shop counts as open only when neither the shop id nor the shop status is "0".
                // Otherwise request 2 checks the shop state, and pendingShopAction 1 tells its
                // handler to open the service list.
                if (!SharedManager.getInstance(getActivity()).getShopId().equals("0") &&
                        !SharedManager.getInstance(getActivity()).getShop_status().equals("0")) {
                    intent.setClass(getActivity(), MyServiceListActivity.class);
                    startActivity(intent);

                } else {
                    showLoadingProgressDialog();
                    pendingShopAction = 1;
                    ServerApi.shopCheckInfo(2, hashCode());//检测用户开店状态接口
                }

                break;
            case R.id.btn_anquan:
                // Account security always reloads user info first (code 5); openPendingScreen then
                // opens account management under request 200.
                pendingAction = 0;
                requestWithProgress(5);
                break;
            case R.id.btn_shopmanager:
                // Resetting to -1 makes a following shop-check response open shop management
                // rather than the service list.
                pendingShopAction = -1;
                openShopManager();
                break;
            case R.id.btn_jngl:
                intent.setClass(getActivity(), SkillLabelActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_chengzhang:
                intent.setClass(getActivity(), IntegralManagementActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_tool:
                Intent toolI = new Intent(getActivity(), ToolManagerActivity.class);
                ActivityUtil.startActivity(getActivity(), toolI);
                break;
            case R.id.btn_mingxi:
                intent.setClass(getActivity(), MyFinanceActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_spread:
                intent.setClass(getActivity(), PromotActivity.class);
                startActivity(intent);
                break;
            // Tapping the banner hides it and asks HomeActivity, when attached, to show the task
            // list with a fixed category label and "0".
            case R.id.float_recommend_layout:
                floatRecommendLayout.setVisibility(View.GONE);
                if (homeActivity != null) {
                    homeActivity.showTaskWithArgs("所有分类", "0");
                }
                break;
            case R.id.today_recommend_cancel_layout:
                // The close button hides the banner with the hide animation.
                floatRecommendLayout.setVisibility(View.GONE);
                floatRecommendLayout.setAnimation(AnimationHelper.hideAnimation());
                break;
        }

    }

    private void requestRealNameCheck() {
        // Answered under code 4 by onRealNameResponse.
        ServerApi.realAuthInfo(4, hashCode());//用户实名认证信息接口
    }

    // Shows the loading dialog and reloads the user info under the given request code.
    public void requestWithProgress(int type) {
        // The dialog shown here is dismissed in onRequestSuccess for codes 5 and 14, or in
        // onRequestFail.
        showLoadingProgressDialog();
        ServerApi.userInfo(type, hashCode());
    }

    public void requestRealNameInfo() {
        // Answered under code 12 by onRealNameBankResponse, which opens the combined real-name and
        // bank screen.
        ServerApi.realBankInfo(12, hashCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, before the request-code switch. When the show count is 0 and the
        // stored password is "0", setShowCount is called before the dialog appears, so later
        // results skip this prompt as long as getShowCount no longer returns 0. The positive
        // button opens ModifDetailActivity with type 10.
        if (SharedManager.getInstance(getActivity()).getShowCount() == 0) {
            if (SharedManager.getInstance(getActivity()).getPassWord().equals("0")) {
                SharedManager.getInstance(getActivity()).setShowCount();
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.gz_tishi))
                        .setMessage(getString(R.string.fabu_note2))
                        .setPositiveButton(R.string.set_pwd, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), ModifDetailActivity.class);
                                intent.putExtra("type", 10);
                                startActivity(intent);
                            }
                        }).setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            }
        }
        switch (requestCode) {
            // A successful login clears recommendShown so the banner can appear again for the new
            // account, then redraws the view. If the phone is not verified, a dialog offers the
            // phone-verification screen.
            case 100:
                switch (resultCode) {
                    case 100:
                        recommendShown = false;
                        refreshLoginState();
                        if (sharedManager.get_Auth_mobile() == 0) {
                            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
                            builder.setTitle(getString(R.string.gz_tishi))
                                    .setMessage(getString(R.string.phone_notif))
                                    .setPositiveButton(R.string.phone_auth, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), PhoneAuthenticationActivity.class);
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.create().show();
                        }
                        break;
                }
                break;
            case 300:
                // Returning from shop management with any result redraws only the name and VIP
                // label, because the shop status may have changed.
                updateUserNameAndVip();
                break;
            case 500:
                switch (resultCode) {
                    // Request 500 comes from both About and the profile editor; only result 123
                    // redraws everything.
                    case 123:
                        refreshLoginState();
                        break;
                }
                break;
        }
    }

    /**
     * Uses the same open-shop test as the My Service entry. An open shop goes straight to shop
     * management under request 300; otherwise request 2 is sent, and its handler chooses the
     * screen.
     */
    private void openShopManager() {
        if (!SharedManager.getInstance(getActivity()).getShopId().equals("0") &&
                !SharedManager.getInstance(getActivity()).getShop_status().equals("0")) {

            Intent gotomanger = new Intent();
            gotomanger.setClass(getActivity(), ShopManagerActivity.class);
            startActivityForResult(gotomanger, 300);

        } else {
            showLoadingProgressDialog();
            ServerApi.shopCheckInfo(2, hashCode());//检测用户开店状态接口
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, String responseString, String statusAction, HttpResult.HttpResultLoadState loadType, String type) {
        switch (requestCode) {
            case 2:
                onShopStatusResponse(responseString);//检测用户开店状态接口
                break;
            case 3:
                dissprogressDialog();
                onBalanceResponse(responseString);//用户账户收支金额接口
                break;
            case 4:
                onRealNameResponse(responseString);//用户实名认证信息接口
                break;
            case 5:
                dissprogressDialog();
                onPendingActionResponse(responseString);
                break;
            case 6:
                saveUserInfo(responseString);//重新获取用户的基本信息接口
                // Every code-6 response also redraws the counters, and through refreshUserProfile
                // sends another request 3.
                updateMoneyViews();
                break;
            case 10:
                dissprogressDialog();
                onWithdrawResponse(responseString);
                break;
            case 11:
                dissprogressDialog();
                onPaymentPasswordResponse(responseString);
                break;
            case 12:
                dissprogressDialog();
                onRealNameBankResponse(responseString);
                break;
            case 14:
                dissprogressDialog();
                // The profile editor opens under request 500 even when the response has a non-1
                // status or fails to parse, in which case the previously stored details stay in
                // place.
                saveUserInfo(responseString);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ModifInfomationActivity.class);
                startActivityForResult(intent, 500);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus resultStatus, HttpResult.HttpResultLoadState loadType, String resultMsg) {
        // Every failed request, including the background code-6 refresh, dismisses the dialog and
        // shows the server message.
        dissprogressDialog();
        WKToast.show(getActivity(), resultMsg);
    }

    private void onPendingActionResponse(String responseString) {
        try {
            JSONObject object = new JSONObject(responseString);
            int status = object.getInt("status");
            // Status -10086 stops here with no screen opened. Status 1 stores the new details. Any
            // other status, or a body that fails to parse, still opens the pending screen using
            // the details already stored.
            if (status == -10086) {
                dissprogressDialog();
            } else {
                if (status == 1) {
                    JSONObject data = object.getJSONObject("data");
                    UserInfoParser.saveUserDetail(getActivity(), data);
                }

                openPendingScreen();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            openPendingScreen();
        }
    }

    /**
     * Opens the screen that pendingAction names: 0 account management, 1 deposit (or phone
     * verification first, when the phone is not verified).
     */
    private void openPendingScreen() {
        // A pendingAction of -1 or any value other than 0 or 1 opens nothing. Request 200 has no
        // case in onActivityResult.
        Intent intent = new Intent();
        if (pendingAction == 0) {
            intent.setClass(getActivity(), AccountManageActivity.class);
            startActivityForResult(intent, 200);
        } else if (pendingAction == 1) {
            // Reads the phone flag just refreshed by the code-5 response, so a user verified
            // elsewhere goes straight to deposit.
            if (sharedManager.get_Auth_mobile() == 1) {
                intent.setClass(getActivity(), DepositAcitvity.class);
                startActivity(intent);
            } else {
                WKToast.show(getActivity(), getString(R.string.chongzhi_phone));
                intent.setClass(getActivity(), PhoneAuthenticationActivity.class);
                startActivity(intent);
            }
        }
    }

    private void saveUserInfo(String responseString) {
        try {
            JSONObject object = new JSONObject(responseString);
            int status = object.getInt("status");
            // Details are stored only on status 1. A parse error is printed and the stored values
            // stay unchanged.
            if (status == 1) {
                JSONObject data = object.getJSONObject("data");
                UserInfoParser.saveUserDetail(getActivity(), data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateMoneyViews() {
        // The three money values are stored strings parsed with Double.valueOf and formatted by
        // MoneyUtil. The four counters are shown exactly as stored.
        takeMoneyText.setText(MoneyUtil.formatMoney(Double.valueOf(sharedManager.get_money_earn())));
        getMoneyText.setText(MoneyUtil.formatMoney(Double.valueOf(sharedManager.get_money_withdraw())));
        rechargeMoneyText.setText(MoneyUtil.formatMoney(Double.valueOf(sharedManager.get_money_recharge())));
        joinTaskText.setText(sharedManager.get_task_number());
        serviceSallText.setText(sharedManager.get_service_number());
        storeVisitText.setText(sharedManager.get_shop_visit());
        winTheBiddingText.setText(sharedManager.get_task_num());

        int recommendTaskCount = 0;
        try {
            // Any parse failure leaves the count at 0, so a missing or non-numeric value keeps the
            // banner hidden.
            recommendTaskCount = Integer.valueOf(sharedManager.get_task_recommend_num());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For a count of 3 on the first response after login, the text shows "3个" in red inside
        // the message, the banner slides in, and the flag blocks further appearances until the
        // next login.
        if (!recommendShown && recommendTaskCount > 0) {
            recommendShown = true;
            todayRecommendText.setText(Html.fromHtml("这里有" + "<font color=\"#f84e4e\">" + recommendTaskCount + "个" + "</font>" + "适合您的任务"));
            floatRecommendLayout.setVisibility(View.VISIBLE);
            floatRecommendLayout.setAnimation(AnimationHelper.showAnimation());
        }
        refreshUserProfile();
    }

    private void onWithdrawResponse(String responseString) {
        Intent intent = new Intent();
        try {
            JSONObject json = new JSONObject(responseString);
            // Only status 1 does anything: details are stored, then a verified phone opens the
            // withdraw screen, and an unverified one shows a toast and opens phone verification.
            if (json.getInt("status") == 1) {
                JSONObject object = json.getJSONObject("data");
                UserInfoParser.saveUserDetail(getActivity(), object);

                if (sharedManager.get_Auth_mobile() == 1) {
                    intent.setClass(getActivity(), WithdrawMoneySafeActivity.class);
                    startActivity(intent);
                } else {
                    WKToast.show(getActivity(), getString(R.string.comments_phone_acc));
                    intent.setClass(getActivity(), PhoneAuthenticationActivity.class);
                    startActivity(intent);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    private void onPaymentPasswordResponse(String responseString) {
        Intent intent = new Intent();
        try {
            JSONObject json = new JSONObject(responseString);
            // On status 1 the details are stored and the payment-password screen opens; any other
            // status or a parse error opens nothing.
            if (json.getInt("status") == 1) {
                JSONObject object = json.getJSONObject("data");
                UserInfoParser.saveUserDetail(getActivity(), object);
                intent.setClass(getActivity(), PayMentPassWordActivity.class);
                startActivity(intent);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void onShopStatusResponse(String responseString) {
        try {
            Intent intent = new Intent();
            JSONObject json = new JSONObject(responseString);
            int status = json.getInt("status");
            // Status -10086 only dismisses the dialog. A status other than -10086 or 1 falls back
            // to the code-4 real-name request, leaving the dialog up for that handler.
            if (status == -10086) {
                dissprogressDialog();
            } else if (status == 1) {
                JSONObject data = json.getJSONObject("data");
                int up_status = data.getInt("up_status");
                // The stored shop status becomes the returned up_status. Because up_status 0 is
                // stored as "0", the next tap still fails the open-shop test and checks again.
                sharedManager.setShop_status(String.valueOf(up_status));
                // up_status 0 or 1 opens either the service list or shop management, depending on
                // pendingShopAction. Any other value treats the shop as not yet open and opens
                // ShopOpenActivity under request 400.
                if (up_status == 0 || up_status == 1) {
                    if (pendingShopAction == 1) {
                        dissprogressDialog();
                        intent.setClass(getActivity(), MyServiceListActivity.class);
                        startActivity(intent);
                    } else {
                        dissprogressDialog();
                        intent.setClass(getActivity(), ShopManagerActivity.class);
                        startActivityForResult(intent, 300);
                    }
                } else {
                    ShopAuthInfo shopInfo = null;
                    try {
                        shopInfo = UserInfoParser.parseShopAuth(json.getJSONObject("data"));
                        sharedManager.set_Realname(shopInfo.getRealname());
                        sharedManager.set_Realname_Type(shopInfo.getRealnameType());
                    } catch (JSONException e) {

                    }
                    dissprogressDialog();
                    // The shop-open screen still opens when real-name verification is missing; the
                    // toast only warns about it.
                    if (sharedManager.get_Auth_realname() != 1) {
                        WKToast.show(getActivity(), getString(R.string.sm_openshop));
                    }
                    intent.setClass(getActivity(), ShopOpenActivity.class);
                    if (shopInfo != null) {
                        intent.putExtra("shop", shopInfo);
                    }
                    startActivityForResult(intent, 400);
                }
            } else {
                requestRealNameCheck();
            }

        } catch (JSONException e) {
            dissprogressDialog();
            e.printStackTrace();
        }
    }

    private void onBalanceResponse(String responseString) {
        try {
            JSONObject json = new JSONObject(responseString);
            // Only the stored balance string is updated; none of this fragment's views show it.
            if (json.getInt("status") == 1) {
                JSONObject object = json.getJSONObject("data");
                sharedManager.set_Balance(object.getString("balance"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void refreshUserProfile() {
        // Redraws name and VIP from stored values right away, then sends request 3 to refresh the
        // balance.
        updateUserNameAndVip();
        ServerApi.updateCash(3, hashCode());
    }

    public void updateUserNameAndVip() {
        // The VIP label shows only when the shop id is not "0", the shop status parses to exactly
        // 1, and a VIP name is stored; any other combination hides it.
        if (!sharedManager.getShopId().equals("0") && Integer.valueOf(sharedManager.getShop_status()) == 1) {
            if (!sharedManager.getVipName().isEmpty()) {
                vipNameText.setVisibility(View.VISIBLE);
                vipNameText.setText(sharedManager.getVipName());
            } else {
                vipNameText.setVisibility(View.GONE);
            }
        } else {
            vipNameText.setVisibility(View.GONE);
        }
        // Nicknames longer than 20 characters are cut to the first 20 plus "...". For example, a
        // 25-character name shows as 23 characters.
        usernameText.setText(sharedManager.getNick_name().length() > 20 ? sharedManager.getNick_name().substring(0, 20) + "..." : sharedManager.getNick_name());
    }

    private void onRealNameResponse(String responseString) {
        try {
            JSONObject object = new JSONObject(responseString);
            int status = object.getInt("status");
            // On status 1 the parsed info sets the stored new-auth flag. Flag 0 opens
            // RealNameActivity; any other value chains to request 12, with the dialog still
            // showing until that response. The realname_null toast appears on both paths.
            if (status == 1) {
                RealNameAuthInfo profileInfo = null;
                try {
                    profileInfo = UserInfoParser.parseRealnameAuth(object.getJSONObject("data"));
                    sharedManager.set_Is_new_auth(profileInfo.getAuthNew());//系统是否更新   0为老版本  1为新版本
                } catch (JSONException e1) {

                }
                Intent intent = new Intent();
                if (sharedManager.get_Is_new_auth() == 0) {
                    dissprogressDialog();
                    intent.setClass(getActivity(), RealNameActivity.class);

                    // The parsed info is passed on only when it carries a non-empty real name;
                    // otherwise the stored real name and real-name flag are reset before the
                    // screen opens.
                    if (profileInfo != null && profileInfo.getRealname() != null && profileInfo.getRealname().length() > 0) {
                        intent.putExtra("real", profileInfo);
                    } else {
                        SharedManager.getInstance(getActivity()).set_Realname("");
                        SharedManager.getInstance(getActivity()).set_Auth_realname(0);
                    }
                    startActivity(intent);
                } else {
                    requestRealNameInfo();
                }
                WKToast.show(getActivity(), getString(R.string.realname_null));


            } else {
                dissprogressDialog();
                // A non-1 status shows the server's msg field instead of opening any screen.
                WKToast.show(getActivity(), object.getString("msg"));
            }
        } catch (JSONException e) {
            dissprogressDialog();
            e.printStackTrace();
        }
    }

    private void onRealNameBankResponse(String responseString) {
        try {
            JSONObject object = new JSONObject(responseString);
            int status = object.getInt("status");
            // On status 1 the combined real-name and bank screen always opens. Any exception while
            // parsing is swallowed and leaves result null.
            if (status == 1) {
                RealNameBankInfo result = null;
                try {
                    result = UserInfoParser.parseBankAuth(object.getJSONObject("data"));
                } catch (Exception e) {

                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), RealNameAndBankAuthActivity.class);
                // Without a non-empty real name in the parsed data, the stored real name, both
                // verification flags and the bank value are cleared before the screen opens.
                if (result != null && result.getRealname() != null && result.getRealname().length() > 0) {
                    intent.putExtra("realandbank", result);
                } else {
                    sharedManager.set_Realname("");
                    sharedManager.set_Auth_realname(0);
                    sharedManager.set_Auth_bank(0);
                    sharedManager.set_Bank("");
                }
                startActivity(intent);
            } else {
                WKToast.show(getActivity(), object.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadHeadImage() {
        // Loads the stored icon into the head view through GlideImageLoad.
        GlideImageLoad.loadInHead(getActivity(), sharedManager.getUser_Icon(), headImage);
    }
}
