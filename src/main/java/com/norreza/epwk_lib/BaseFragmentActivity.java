/*
 * Base activity for tab-page screens that sets up a shared title bar, network result handling,
 * analytics and a loading dialog. onCreate registers the activity with BaseApplication under its
 * own hash code, runs the subclass's initData, then finds the title views, hides the right buttons
 * and colours the bar by the app's employer mode. loadResult checks each network result for two
 * status codes that open a login dialog and call singleLogin. onDestroy unregisters the listener
 * and stops the requests filed under that hash code. Touch dispatch can drop repeated taps using a
 * timestamp shared by all instances.
 */
package com.norreza.epwk_lib;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.epwk_lib.net.AsyncHttpClient;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.net.SyncHttpClient;
import com.norreza.epwk_lib.util.L;
import com.norreza.epwk_lib.util.OneLoginUtil;
import com.norreza.epwk_lib.util.StatisticsUtile;
import com.norreza.epwk_lib.widget.Progress_Dialog;
import com.norreza.epwk_lib.widget.TabPageIndicator;

/**
 * 页面基类,应用初始化代码
 */
public abstract class BaseFragmentActivity extends TabPageFragmentAcitvity implements
        AsyncHttpClient.OnLoadResultListener {
    private ImageButton backBtn;
    private ImageButton r1Btn;
    private ImageButton r2Btn;
    private Button r3Btn;
    private TextView titleText;
    /**
     * Captured once in onCreate and used as the key for both the listener registration and this
     * activity's requests, so stopClient and onDestroy must use this same value.
     */
    private int hashCode;
    private String title;
    /**
     * Created on the first show and reused by every later show and dismiss.
     */
    private Progress_Dialog progressDialog;
    //是否拦截短时间内的重复点击
    private boolean flag=false;
    /**
     * Static, so every activity shares one timestamp; it starts at 0, so the first tap always
     * passes.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only gaps of 0 to 1000 ms count as repeats, and the stamp is not moved then. With a last
        // accepted tap at 5000 ms, taps at 5600 and 5900 are both repeats, while a tap at 6100 is
        // accepted and becomes the new stamp. A negative gap, from the clock going back, is
        // accepted.
        if ( 0 <= timeD && timeD <= 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    /**
     * 页面初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before registering so that onDestroy passes the same key to stopInHashcodeClient.
        hashCode = hashCode();
        BaseApplication.addOnLoadResultListener(this, hashCode);//注册网络请求回调
        // Subclass data runs before the title views are looked up, so titleText and the buttons
        // are still null while initData runs.
        data(savedInstanceState);//init data
        view();//init view
    }

    /**
     * 页面数据初始化
     *
     * @param bundle
     */
    private void data(Bundle bundle) {
        initData(bundle);
    }

    /**
     * 页面view初始化
     */
    private void view() {
        titleText = (TextView) findViewById(R.id.nav_title);
        initTitleBtn();//init title button
        setEmployerNav();  //设置雇主版上面导航栏背景颜色
    }

    /**
     * 初始化标题按钮
     */
    private void initTitleBtn() {
        backBtn = (ImageButton) findViewById(R.id.nav_back);
        r1Btn = (ImageButton) findViewById(R.id.nav_right1);
        r2Btn = (ImageButton) findViewById(R.id.nav_right2);
        r3Btn = (Button) findViewById(R.id.nav_right3);

        // Each button is optional in the layout; a missing one is skipped.
        if (backBtn != null) {
            backBtn = (ImageButton) findViewById(R.id.nav_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onBackPressed();
                }
            });
        }
        if (r1Btn != null) {
            // Right buttons start hidden and appear only when a setter such as setR1BtnImage or
            // setR3BtnText is called.
            r1Btn.setVisibility(View.GONE);
            r1Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onR1BtnClick();
                }
            });
        }
        if (r2Btn != null) {
            r2Btn.setVisibility(View.GONE);
            r2Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onR2BtnClick();
                }
            });
        }
        if (r3Btn != null) {
            r3Btn.setVisibility(View.GONE);
            r3Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onR3BtnClick();
                }
            });
        }
    }

    private void setEmployerNav() {
        // Employer mode gets the coloured bar, its back selector and the bottom line; otherwise
        // the bar is transparent with a white back icon. Any exception, for instance from a view
        // missing in the layout, is swallowed, and the rest of that branch is skipped.
        if (BaseApplication.getInstance().isEmployer()) {
            try {
                backBtn.setImageResource(R.drawable.nav_back_e_selector);
                findViewById(R.id.layout_top).setBackgroundResource(R.color.emplory_title_color);
                findViewById(R.id.nav_b_line).setVisibility(View.VISIBLE);
                titleText.setTextColor(getResources().getColorStateList(R.color.album_list_text_color));
            } catch (Exception e) {
            }
        } else {
            try {
                backBtn.setImageResource(R.mipmap.back_white_icon);
                findViewById(R.id.layout_top).setBackgroundResource(R.color.transparent);
                titleText.setTextColor(getResources().getColorStateList(R.color.album_list_text_color));
            } catch (Exception e) {
            }
        }
    }

    /**
     * right button click
     */
    protected void onR1BtnClick() {

    }

    /**
     * right button click
     */
    protected void onR2BtnClick() {

    }

    /**
     * right button click
     */
    protected void onR3BtnClick() {

    }

    /**
     * set title text
     *
     * @param text
     */
    protected void setTitleText(String text) {
        // Also kept for the analytics page names built in onResume and onPause.
        title = text;
        titleText.setText(text);
    }

    protected void setR3BtnText(String text) {
        r3Btn.setVisibility(View.VISIBLE);
        r3Btn.setText(text);
    }

    protected void setR3BtnTextAndColor(String text, ColorStateList textColor) {
        r3Btn.setVisibility(View.VISIBLE);
        r3Btn.setText(text);
        r3Btn.setTextColor(textColor);
    }

    /**
     * set R2 Image
     *
     * @param ResId
     */
    protected void setR2BtnImage(int ResId) {
        try {
            // A resource id of 0 hides the button instead of setting an image. Failures are
            // ignored, so a layout without this button is tolerated.
            if (ResId == 0)
                r2Btn.setVisibility(View.GONE);
            else {
                r2Btn.setVisibility(View.VISIBLE);

                r2Btn.setImageResource(ResId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * set R1 Right
     *
     * @param ResId
     */
    protected void setR1BtnImage(int ResId) {
        try {
            if (ResId == 0)
                r1Btn.setVisibility(View.GONE);
            else {
                r1Btn.setVisibility(View.VISIBLE);
                r1Btn.setImageResource(ResId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    protected abstract void initData(Bundle savedInstanceState);

    protected abstract int setContentView();

    protected abstract void initView();

    /**
     * 是不是在别处登录
     */
    protected abstract void singleLogin();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and stopping by the stored hash code keeps results from reaching this
        // activity once it is gone.
        BaseApplication.removeLoadResultListener(this);
        BaseApplication.stopInHashcodeClient(hashCode);
    }

    @Override
    public void loadResult(HttpResult result) {
        // The status is read from the decoded response body. Both codes show the login dialog and
        // call singleLogin; only the message differs, with login_longtime used for the second. Any
        // other status is ignored here.
        if (JsonUtil.getSatus(result.getUnCoderData()) == -10086) {
            OneLoginUtil.getInstance().showLoginDilog(this);
            singleLogin();
        } else if (JsonUtil.getSatus(result.getUnCoderData()) == -10085) {
            OneLoginUtil.getInstance().showLoginDilog(this, R.string.login_longtime);
            singleLogin();
        }
    }

    protected void stopClient(int requestID) {
        // Negative ids are logged and ignored, and nothing is stopped.
        if (requestID < 0) {
            L.e("requestID", "requestID小于0");
            return;
        }
        // The id must match the key used when the request was registered.
        BaseApplication.stopClient(SyncHttpClient.requestTag(requestID, hashCode));
    }

    @Override
    protected void onResume() {
        super.onResume();
        String tempTitle;
        try {
            // Page name for analytics: class OrderActivity with title Pay gives
            // OrderActivity(Pay). When no title was set, the concatenation yields
            // OrderActivity(null).
            tempTitle = getClass().getSimpleName() + "(" + title + ")";
        } catch (Exception e) {
            tempTitle = getClass().getSimpleName();
        }
        StatisticsUtile.onResume(this, tempTitle);

    }

    @Override
    protected void onPause() {
        super.onPause();
        String tempTitle;
        try {
            tempTitle = getClass().getSimpleName() + "(" + title + ")";
        } catch (Exception e) {
            tempTitle = getClass().getSimpleName();
        }
        // Builds the same name as onResume, so each pause matches its resume.
        StatisticsUtile.onPause(this, tempTitle);
    }

    @Override
    public int setBackgroundResource() {
        return R.color.window_bg;
    }

    @Override
    public float setTableHeight() {
        // Defaults for the tab strip that subclasses can override: height 0, text size 18 and no
        // custom tab view listener.
        return 0;
    }

    @Override
    public float setDefaultTablTextSize() {

        return 18;
    }

    @Override
    public TabPageIndicator.OnNewTablViewListener setTableViewListener() {

        return null;
    }

    @Override
    public void pageSelected(int arg0) {
        super.pageSelected(arg0);
        // Tab switches are tracked as ClassName->tab text, for example OrderActivity->Paid.
        StatisticsUtile.pageTrackCustomKVEvent(this, getClass().getSimpleName() + "->" + getTableText(arg0));
    }

    public void showLoadingProgressDialog() {
        showProgressDialog(null);
    }

    public void showLoadingProgressDialog(String msg) {
        showProgressDialog(msg);
    }

    public void showLoadingProgressDialog(int msg) {
        showProgressDialog(msg);
    }

    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new Progress_Dialog(this);
        }
        // A null message falls back to the loading_value string; the int overload uses 0 for the
        // same fallback.
        if (msg == null) {
            progressDialog.setMessage(getString(R.string.loading_value));
        } else {
            progressDialog.setMessage(msg);
        }
        progressDialog.show();
    }

    public void showProgressDialog(int msg) {
        if (progressDialog == null) {
            progressDialog = new Progress_Dialog(this);
        }
        if (msg == 0) {
            progressDialog.setMessage(getString(R.string.loading_value));
        } else {
            progressDialog.setMessage(getString(msg));
        }
        progressDialog.show();
    }

    public void dissprogressDialog() {
        try {
            // Dismisses only when the dialog is showing; any error, for instance once the window
            // is gone, is ignored.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only down events are filtered, and only while flag is set. A repeat inside the window
        // returns true, so that down event never reaches the views.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (flag) {
                if (isFastDoubleClick()) {//若在规定时间内多次点击按钮  则只执行一次点击事件
                    return true;
                }
                return super.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }
    //是不是开启多次点击处理
    public void setFlag(boolean flag) {
        // Turns the repeat-tap filter in dispatchTouchEvent on or off; it starts off.
        this.flag = flag;
    }
}
