package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norreza.epwk_lib.BaseActivity;
import com.norreza.epwk_lib.broadcastreceiver.WkReLoginReceiver;
import com.norreza.epwk_lib.cache.OtherManager;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.cache.SplashManager;
import com.norreza.epwk_lib.listener.OnReLoginListener;
import com.norreza.epwk_lib.model.UpdateModel;
import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.epwk_lib.net.AsyncHttpClient;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.PopupNew;
import com.norreza.epwk_lib.service.CheckVersionService;
import com.norreza.epwk_lib.util.AppUtil;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.MediaPlayUtil;
import com.norreza.epwk_lib.util.SBXmBottom;
import com.norreza.epwk_lib.util.UpdateUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.device.ActivityUtil;
import com.norreza.weikeparttime.android.device.MeizuStatusBarUtil;
import com.norreza.weikeparttime.android.device.PageJumper;
import com.norreza.weikeparttime.android.home.HomeFragment;
import com.norreza.weikeparttime.android.home.MessageFragment;
import com.norreza.weikeparttime.android.home.TaskListFragment;
import com.norreza.weikeparttime.android.home.UserCenterFragment;
import com.norreza.weikeparttime.android.callback.OnIndexSelectedListener;
import com.norreza.weikeparttime.android.model.MessageCategory;
import com.norreza.weikeparttime.android.parse.MessageParser;
import com.norreza.weikeparttime.android.parse.UpdateParser;
import com.norreza.weikeparttime.android.receiver.ActionReceiver;
import com.norreza.weikeparttime.android.myapplication.WkApplication;
import com.tencent.stat.StatService;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener, OnReLoginListener, AsyncHttpClient.OnLoadResultListener, ActionReceiver.ActionListener,
        TaskListFragment.PanelListener, OnIndexSelectedListener {

    private static final int[] taskTabIcons = new int[]{R.mipmap.rwdt_d, R.mipmap.rwdt_p};
    private static final int[] taskRecommendIcons = new int[]{R.mipmap.rwtj_d, R.mipmap.rwtj_p};
    private static final int[] messageTabIcons = new int[]{R.mipmap.msg_d, R.mipmap.msg_p};
    private static final int[] mineTabIcons = new int[]{R.mipmap.my_d, R.mipmap.my_p};
    private WkReLoginReceiver reLoginReceiver;
    private ImageView tabImage1;
    private ImageView tabImage2;
    private ImageView tabImage3;
    private ImageView tabImage4;
    private CheckBox tabCheckBox1;
    private CheckBox tabCheckBox2;
    private CheckBox tabCheckBox3;
    private CheckBox tabCheckBox4;
    private HomeFragment recommendFragment;
    private TaskListFragment taskDetailFragment;
    private MessageFragment messageFragment;
    private UserCenterFragment mineFragment;
    private ImageView guideImage;
    private View maskView;
    private LinearLayout contentLayout;
    private FrameLayout adLayout;
    private ImageView adImage;
    private TextView adCountdownText;
    private LinearLayout adLinearLayout;
    private RelativeLayout checkTab1Layout;
    private RelativeLayout checkTab2Layout;
    private RelativeLayout checkTab3Layout;
    private RelativeLayout checkTab4Layout;
    //当前是哪一个fragment
    private int currentPosition = 0;

    //保存一下Fragment
    private FragmentManager fragmentManager;

    //是否强制更新
    private int forceUpdate = 0;

    private SharedManager sharedManager;
    private SplashManager splashManager;
    private OtherManager ot;

    private boolean loggedIn = false;
    private ActionReceiver pushReceiver;

    private Handler adHandler = new Handler();
    private Handler delayHandler = new Handler();

    private boolean needRefresh = false;
    private View jpushDot;
    private HomeActivity homeActivity;
    private final int homeRequestCode = 100;
    private Runnable runnable = new Runnable() {
        int num = 4;

        @Override
        public void run() {

            adCountdownText.setText(getString(R.string.ad_time, num--));
            if (num >= 0) {
                adHandler.postDelayed(this, 1000);
            } else {
                adLayout.setVisibility(View.GONE);
                adHandler.removeCallbacks(this);
                ServerApi.checkVersion(HomeActivity.this, 10, HomeActivity.this.hashCode());
            }
        }
    };
    private boolean showingAd = false;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (recommendFragment != null) {
            fragmentManager.putFragment(outState, "rwtj", recommendFragment);
        }
        if (taskDetailFragment != null) {
            fragmentManager.putFragment(outState, "rwdt", taskDetailFragment);
        }
        if (messageFragment != null) {
            fragmentManager.putFragment(outState, "msg", messageFragment);
        }
        if (mineFragment != null) {
            fragmentManager.putFragment(outState, "user", mineFragment);
        }
        outState.putInt("nowPosition", currentPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            recommendFragment.onResume();
            taskDetailFragment.onResume();

        } catch (Exception e) {
        }
        updateJpushDot();

        if (recommendFragment != null)
            recommendFragment.bindTaskShortcuts(recommendFragment.historyView);
        sharedManager.registerOnSharedPreferenceChangeListener(prefChangeListener);

        //腾讯数据分析
        StatService.trackBeginPage(this, "HomeActivity");
        //判断是否登录
        if (!sharedManager.getUser_Access_Token().equals("")) {
            requestUnreadCount();
        }

        if (showingAd) {
            ServerApi.checkVersion(HomeActivity.this, 10, hashCode());
        }
        int index = WkApplication.pendingTabIndex;
        if (index >= 0 && index <= 3) {
            selectTabPosition(index);
            WkApplication.pendingTabIndex = -1;
            int type = WkApplication.pendingPageIndex;
            if (type >= 0) {
                int stype = WkApplication.pendingTaskId;
                PageJumper.jumpToPage(this, type, stype);
                WkApplication.pendingPageIndex = -1;
                WkApplication.pendingTaskId = -1;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        adLayout.setVisibility(View.GONE);
        adHandler.removeCallbacks(runnable);
        sharedManager.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        //腾讯数据分析
        StatService.trackEndPage(this, "HomeActivity");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ot = OtherManager.getInstance(this);
        sharedManager = SharedManager.getInstance(this);
        splashManager = SplashManager.getInstance(this);
        if (sharedManager.getUser_Access_Token().equals("")) {
            loggedIn = false;
        } else {
            loggedIn = true;
        }

        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("nowPosition");

            recommendFragment = (HomeFragment) fragmentManager.getFragment(savedInstanceState, "rwtj");
            taskDetailFragment = (TaskListFragment) fragmentManager.getFragment(savedInstanceState, "rwdt");
            messageFragment = (MessageFragment) fragmentManager.getFragment(savedInstanceState, "msg");
            mineFragment = (UserCenterFragment) fragmentManager.getFragment(savedInstanceState, "user");


        }
        AsyncHttpClient.getInstance(this).addOnLoadResultListener(this, hashCode());
        if (isLoggedIn())
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ServerApi.signCredit(109, HomeActivity.this.hashCode());  //签到
                }
            }, 4 * 1000);

        ServerApi.witkeyAd(this, homeRequestCode, hashCode());
        checkOverlayPermission();
    }

    public final int overlayRequestCode = 1234;

    public void checkOverlayPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            if (!Settings.canDrawOverlays(this)) {
                new EpDialog(this)
                        .setRootView(R.layout.layout_epdialog)
                        .setText(R.id.dialog_title, "应用需要开启悬浮窗权限，是否前往设置？")
                        .setOnClickListener(R.id.dialog_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, overlayRequestCode);
                            }
                        });
            }
        }
    }


    private void updateJpushDot() {
        if (sharedManager.getJpush() > 0) {
            jpushDot.setVisibility(View.VISIBLE);
        } else {
            jpushDot.setVisibility(View.GONE);
        }
    }

    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("JPUSH")) {
                updateJpushDot();
            }
        }
    };

    @Override
    protected void onResumeFragments() {
        if (mineFragment != null && isLoggedIn()) {
            mineFragment.refreshUserProfile();
            mineFragment.onResume();
        }
    }

    @Override
    public void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //解决不同系统状态栏黑色图标
            String brand = DeviceUtil.getDeviceBrand();
            if (brand.contains("Meizu")) {//魅族
                MeizuStatusBarUtil.setDarkMode(this, true);
            } else if (brand.contains("Xiaomi")) {//小米
                ActivityUtil.setStatusBarDarkMode(true, this);
            }
        }
        homeActivity = this;
        SBXmBottom.sb(this);
        reLoginReceiver = new WkReLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WkReLoginReceiver.quitAction);
        filter.addAction(WkReLoginReceiver.reLoginAction);
        reLoginReceiver.setOnReLoginListener(this);
        registerReceiver(reLoginReceiver, filter);

        pushReceiver = new ActionReceiver();
        IntentFilter pushFilter = new IntentFilter();
        pushFilter.addAction(ActionReceiver.toRwdtAction);
        pushReceiver.setListener(this);
        registerReceiver(pushReceiver, pushFilter);
        if (getIntent().getIntExtra("show_ad", 0) == 1) {
            showingAd = true;
            Intent i = new Intent();
            OtherManager otherManager = OtherManager.getInstance(this);
            int status = otherManager.getAdStatus();
            switch (status) {
                case 1://任务
                    i.setClass(this, TaskDetailActivity.class);
                    i.putExtra("taskid", otherManager.getAdLink());
                    break;
                case 2:
                    i.setClass(this, ShopDetailActivity.class);
                    i.putExtra("shop_id", otherManager.getAdLink());
                    break;
                case 3://网页
                case 4:
                    i.setClass(this, RestrictionActivity.class);
                    i.putExtra("url", otherManager.getAdLink());
                    i.putExtra("title", otherManager.getAdName());
                    i.putExtra("isHtml", "1");
                    break;
            }
            i.putExtra("share_data_flag", "sharescratch");
            if (status == 0) {
                return;
            }
            startActivityForResult(i, 133);
        }
        showingAd = true;
        contentLayout = (LinearLayout) findViewById(R.id.ll_content_home);
        adImage = (ImageView) findViewById(R.id.img_ad_home);
        adImage.setOnClickListener(this);
        adCountdownText = (TextView) findViewById(R.id.tv_ad_home);
        adCountdownText.setOnClickListener(this);
        adLayout = (FrameLayout) findViewById(R.id.fl_ad_home);
        adLayout.setOnClickListener(this);
        adLinearLayout = (LinearLayout) findViewById(R.id.ll_ad_home);
        adLinearLayout.setOnClickListener(this);

        tabImage1 = (ImageView) findViewById(R.id.home_img_tab1);
        tabImage2 = (ImageView) findViewById(R.id.home_img_tab2);
        tabImage3 = (ImageView) findViewById(R.id.home_img_tab3);
        tabImage4 = (ImageView) findViewById(R.id.home_img_tab4);
        guideImage = (ImageView) findViewById(R.id.image_guid);
        guideImage.setOnClickListener(this);
        maskView = findViewById(R.id.home_bg);
        maskView.setOnClickListener(this);
        tabImage1.setImageResource(taskTabIcons[0]);
        tabImage2.setImageResource(taskRecommendIcons[0]);
        tabImage3.setImageResource(messageTabIcons[0]);
        tabImage4.setImageResource(mineTabIcons[0]);
        tabCheckBox1 = (CheckBox) findViewById(R.id.home_text_tab1);
        tabCheckBox2 = (CheckBox) findViewById(R.id.home_text_tab2);
        tabCheckBox3 = (CheckBox) findViewById(R.id.home_text_tab3);
        tabCheckBox4 = (CheckBox) findViewById(R.id.home_text_tab4);

        jpushDot = findViewById(R.id.home_v);

        checkTab1Layout = (RelativeLayout) findViewById(R.id.home_check_tab1);
        checkTab1Layout.setOnClickListener(this);
        checkTab2Layout = (RelativeLayout) findViewById(R.id.home_check_tab2);
        checkTab2Layout.setOnClickListener(this);
        checkTab3Layout = (RelativeLayout) findViewById(R.id.home_check_tab3);
        checkTab3Layout.setOnClickListener(this);
        checkTab4Layout = (RelativeLayout) findViewById(R.id.home_check_tab4);
        checkTab4Layout.setOnClickListener(this);

        selectTab(currentPosition);
    }

    private void selectTab(int position) {
        switch (position) {
            case 0://任务查看
                showRecommendTab();
                break;
            case 1://任务大厅
                showTaskListTab();
                break;
            case 2: //消息
                showMessageTab();
                break;
            case 3://个人
                showMineTab();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == guideImage) {
            guideImage.setVisibility(View.GONE);
            switch (currentPosition) {
                case 0:
                    sharedManager.setGuidMain(0);
                    break;
                case 1:
                    sharedManager.setGuidTaskList(0);
                    break;
                case 2:
                    sharedManager.setGuidMessage(0);
                    break;
                case 3:
                    sharedManager.setGuidMine(0);
                    break;

            }

            return;
        }
        // 先将所有的Fragment隐藏了
        hideFragments();
        switch (v.getId()) {
            case R.id.home_check_tab1:
                currentPosition = 0;
                break;
            case R.id.home_check_tab2:
                currentPosition = 1;
                break;
            case R.id.home_check_tab3:
                if (!isLoggedIn()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    this.startActivityForResult(intent, 250);
                    break;
                }
                currentPosition = 2;
                break;
            case R.id.home_check_tab4:
                currentPosition = 3;
                break;
            case R.id.ll_ad_home:
            case R.id.tv_ad_home:
                adLayout.setVisibility(View.GONE);
                adHandler.removeCallbacks(runnable);
                showingAd = false;
                ServerApi.checkVersion(HomeActivity.this, 10, hashCode());
                break;
            case R.id.home_bg:
                if (taskDetailFragment != null) {
                    maskView.setVisibility(View.GONE);
                    taskDetailFragment.closePanel();
                    checkTab1Layout.setEnabled(true);
                    checkTab2Layout.setEnabled(true);
                    checkTab3Layout.setEnabled(true);
                    checkTab4Layout.setEnabled(true);
                }
                break;

        }
        selectTab(currentPosition);
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (taskDetailFragment != null) {
            transaction.hide(taskDetailFragment);
        }
        if (recommendFragment != null) {
            transaction.hide(recommendFragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        transaction.commit();
    }

    /**
     * 任务列表
     */
    private void showTaskListTab() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (taskDetailFragment == null) {
            taskDetailFragment = new TaskListFragment();
            transaction.add(R.id.home_fragment, taskDetailFragment);
        }
        transaction.show(taskDetailFragment);
        taskDetailFragment.setPanelListener(this);
        highlightTab(tabImage2, tabCheckBox2, taskRecommendIcons[1]);
        transaction.commit();
        if (sharedManager.getGuidTaskList() == 1) {
            guideImage.setVisibility(View.VISIBLE);
            guideImage.setImageResource(R.mipmap.guid_task_list);
        }
    }

    private void showRecommendTab() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (recommendFragment == null) {
            recommendFragment = new HomeFragment();
            recommendFragment.setTabSwitchListener(this);
            transaction.add(R.id.home_fragment, recommendFragment);
        }
        transaction.show(recommendFragment);
        highlightTab(tabImage1, tabCheckBox1, taskTabIcons[1]);
        transaction.commit();
        if (!loggedIn) {
            if (!sharedManager.getUser_Access_Token().equals("")) {
                loggedIn = true;
                recommendFragment.onReTryClick();
            }
        } else {
            if (sharedManager.getUser_Access_Token().equals("")) {
                loggedIn = false;
                recommendFragment.onReTryClick();
            }
        }
        try {
            recommendFragment.reload();
        } catch (Exception e) {

        }

        if (sharedManager.getGuidMain() == 1) {
            guideImage.setVisibility(View.VISIBLE);
            guideImage.setImageResource(R.mipmap.guid_main);
        }
    }

    /**
     * 消息
     */
    private void showMessageTab() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
            transaction.add(R.id.home_fragment, messageFragment);
        }
        requestUnreadCount();
        //即时更新数据
        messageFragment.loadData();

        transaction.show(messageFragment);
        highlightTab(tabImage3, tabCheckBox3, messageTabIcons[1]);
        transaction.commit();
        if (sharedManager.getGuidMessage() == 1) {
            guideImage.setVisibility(View.VISIBLE);
            guideImage.setImageResource(R.mipmap.guid_messages);
        }
    }

    /**
     * 我的
     */
    private void showMineTab() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mineFragment == null) {
            mineFragment = new UserCenterFragment();
            transaction.add(R.id.home_fragment, mineFragment);
        }
        transaction.show(mineFragment);
        transaction.commit();
        highlightTab(tabImage4, tabCheckBox4, mineTabIcons[1]);
        try {
            mineFragment.refreshLoginState();
        } catch (Exception e) {
        }

        if (sharedManager.getGuidMine() == 1) {
            guideImage.setVisibility(View.VISIBLE);
            guideImage.setImageResource(R.mipmap.guid_mine);
        }
    }

    private void highlightTab(ImageView imageView, CheckBox textView, int imageId) {
        // 首先把所有tab置为默认状态
        tabImage1.setImageResource(taskTabIcons[0]);
        tabCheckBox1.setChecked(false);
        tabImage2.setImageResource(taskRecommendIcons[0]);
        tabCheckBox2.setChecked(false);
        tabImage3.setImageResource(messageTabIcons[0]);
        tabCheckBox3.setChecked(false);
        tabImage4.setImageResource(mineTabIcons[0]);
        tabCheckBox4.setChecked(false);
        // 高亮指定tab
        imageView.setImageResource(imageId);
        textView.setChecked(true);
    }

    @Override
    public void onBackPressed() {
        if (taskDetailFragment != null) {
            taskDetailFragment.closePanel();
        }

        if (System.currentTimeMillis() - lastBackPressTime < 2500) {
            unregisterReceiver(reLoginReceiver);
            unregisterReceiver(pushReceiver);
            finish();
            System.exit(0);
        } else {
            lastBackPressTime = System.currentTimeMillis();
            WKToast.show(this, getString(R.string.quit));
        }
    }

    long lastBackPressTime = 0;

    /**
     * 请求未读数量
     *
     */
    public void requestUnreadCount() {
        ServerApi.msgIndex(1001, hashCode());
    }

    private void handleUpdateResponse(String results) {
        try {
            JSONObject json = new JSONObject(results);
            int status = json.getInt("status");
            if (status == 1) {
                JSONObject data = json.getJSONObject("data");
                final UpdateModel item = UpdateParser.parseUpdate(data);
                forceUpdate = item.getForce_update();
                if (CheckVersionService.compareVersion(data.getString("version"), AppUtil.getVersionName(this)) > 0) {
                    showUpdateDialog(item.getUrl(), getString(R.string.about_update), item.getUpdate_content());
                    sharedManager.setIs_Update(true);
                } else {
                    sharedManager.setIs_Update(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void loadResult(HttpResult res) {
    }

    @Override
    public void onRequestSuccess(int code, String result, String url, HttpResult.HttpResultLoadState loadState, String tag) {
        switch (code) {
            case 1001:
                List<MessageCategory> categories = MessageParser.parseMessageCategories(result);
                int unread = 0;
                for (MessageCategory category : categories) {
                    unread += category.getUnreadCount();
                }
                if (unread > 0) {
                    SharedManager.getInstance(this).setJpush();
                } else {
                    SharedManager.getInstance(this).reSetJpush();
                }
                break;
            case 100:
                handleAdResponse(result);
                break;
            case 109:
                showIntegralToast(result);
                break;
            case 10:
                showingAd = false;
                handleUpdateResponse(result);
                break;
        }
    }

    private void handleAdResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (object.optInt("status") == 1) {
                JSONObject data = object.optJSONObject("data");
                int flag = data.optInt("flag");
                if (flag == 1) {
                    ot.setAdName(data.optString("ad_name"));
                    ot.setAdLink(data.optString("ad_link"));
                    String imgUrl = data.optString("ad_url");
                    ot.setAdStatus(data.optInt("status"));
                    // 下载广告图片到本地
                    ((com.a.a.j.c_2) com.a.a.a_2.a(imgUrl).a(this)).a(new com.a.a.c.d() {
                        @Override
                        public void onSuccess(Object o, Call call, Response response) {
                            onFileDownloaded((File) o, call, response);
                        }

                        public void onFileDownloaded(File file, Call call, Response response) {
                            if (file != null && file.getAbsolutePath().length() > 0)
                                ot.setAdUrl(file.getAbsolutePath());
                            else
                                ot.setAdUrl("");
                        }

                        @Override
                        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ot.setAdUrl("");
                            ot.setAdStatus(0);
                        }
                    });
                } else {
                    ot.setAdUrl("");
                }
            } else {
                ot.setAdUrl("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestFail(int code, HttpResult.HttpResultStatus resultStatus, HttpResult.HttpResultLoadState loadState, String message) {
        WKToast.show(this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                switch (resultCode) {
                    case 1002:
                        needRefresh = true;
                        currentPosition = 1;
                        hideFragments();
                        selectTab(currentPosition);
                        break;
                }
                break;

            case 250:
                switch (resultCode) {
                    case 1:// 登录
                        fragmentManager = getSupportFragmentManager();
                        hideFragments();
                        selectTab(currentPosition);
                        break;
                    case 100:
                        currentPosition = 2;
                        fragmentManager = getSupportFragmentManager();
                        hideFragments();
                        selectTab(currentPosition);
                        break;
                }
                break;
            case 133:
                adLayout.setVisibility(View.GONE);
                adHandler.removeCallbacks(runnable);
                showingAd = true;
                break;
            case overlayRequestCode:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        // SYSTEM_ALERT_WINDOW permission not granted...
                        Toast.makeText(this, "Permission Denieddd by user.Please Check it in Settings", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_home;
    }

    private void showIntegralToast(String results) {
        try {
            JSONObject json = new JSONObject(results);
            int status = json.optInt("status");
            if (status == 1) {
                Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                View view = LayoutInflater.from(this).inflate(R.layout.layout_integral_toast, null);
                ((TextView) view.findViewById(R.id.tv_integral)).setText("+" + json.optString("msg"));
                toast.setView(view);
                toast.show();
                MediaPlayUtil.getInstance(this).playAssetsMedia("epwk.mp3");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 版本更新
    private void showUpdateDialog(final String url, final String title, final String content) {
        forceUpdate = 0;
        PopupNew popup = new PopupNew(this, forceUpdate, getString(R.string.about_update), content, "update", new PopupNew.PopupOnclickListener() {
            @Override
            public void confirmClick() {
                if (forceUpdate == 0)
                    WKToast.show(HomeActivity.this, getString(R.string.down_toast));
                UpdateUtil update = new UpdateUtil();
                update.update(HomeActivity.this, url, R.string.weike_apk, forceUpdate, R.string.app_name, R.mipmap.logo, android.R.attr.id);
            }

            @Override
            public void cancelClick() {
                if (forceUpdate > 0) {
                    BaseApplication.getInstance().KillApp();
                    System.exit(0);
                }

            }
        });
        popup.show();

    }

    @Override
    public void onIndexSelected(int i) {
        if (i == 1) {
            hideFragments();
            currentPosition = 1;
            selectTab(currentPosition);
        }
    }

    private boolean isLoggedIn() {
        return !sharedManager.getUser_Access_Token().isEmpty();
    }

    @Override
    public void onQuit() {
        clearUserData();

        selectTab(0);
        if (taskDetailFragment != null) {
            taskDetailFragment.closePanel();
        }
    }

    @Override
    public void onReLogin() {
        clearUserData();
        selectTab(3);
        if (taskDetailFragment != null) {
            taskDetailFragment.closePanel();
        }
        if (mineFragment != null) {
            try {
                mineFragment.openLoginActivity();
            } catch (Exception e) {
                e.printStackTrace();

                tabImage1.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            mineFragment.openLoginActivity();
                        } catch (Exception ex) {

                        }
                    }
                }, 60);
            }
        }
    }

    private void clearUserData() {
        hideFragments();
        sharedManager.clean();
    }

    @Override
    public void onPanelToggled(boolean visible) {
        if (visible) {
            maskView.setVisibility(View.VISIBLE);
            checkTab1Layout.setEnabled(false);
            checkTab2Layout.setEnabled(false);
            checkTab3Layout.setEnabled(false);
            checkTab4Layout.setEnabled(false);
        } else {
            maskView.setVisibility(View.GONE);
            checkTab1Layout.setEnabled(true);
            checkTab2Layout.setEnabled(true);
            checkTab3Layout.setEnabled(true);
            checkTab4Layout.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pushReceiver != null) {
            unregisterReceiver(pushReceiver);
        }
        if (reLoginReceiver != null) {
            unregisterReceiver(reLoginReceiver);
        }
    }

    @Override
    public void onAction() {
        BaseApplication.getInstance().goToHomeActivity();
        needRefresh = true;
        currentPosition = 1;
        hideFragments();
        selectTab(currentPosition);
    }

    public void selectTabPosition(int index) {
        hideFragments();
        currentPosition = index;
        selectTab(currentPosition);
    }

    public void showTaskWithArgs(String label, String industryId) {
        hideFragments();
        currentPosition = 1;
        selectTab(currentPosition);
        taskDetailFragment.applyIndustryChoice(label, industryId);
    }
}
