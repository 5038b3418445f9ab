/*
 * Shows one system message fetched by id, lets the user step to neighbouring messages, and sends a
 * delete for the shown message from the nav bar's right button. initData reads the id and options
 * from the intent, and initView starts the first loadMessage. onMessageLoaded fills the views and
 * stores the neighbour ids that the up and next buttons use. A successful delete moves on to the
 * next id, or closes the screen with result 150 when there is none.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.util.WebTextFormat;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.service.PushStarter;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageTaskSystemActivity extends BaseAsyncActivity implements View.OnClickListener {
    /**
     * Request codes handed back as 'where'. TYPE_MARK_READ is the code for the deleteSystemMsg
     * call in markRead.
     */
    private final int TYPE_MARK_READ = 1, TYPE_LOAD_DETAIL = 2;
    private TextView titleView, contentView, dateView;
    private Button upButton, nextButton;
    /**
     * upId and nextId are the neighbour ids from the last loaded detail, with 0 meaning none.
     * isTop is sent with every load and hides the delete button when it is 1. A flag above 0 hides
     * the navigation.
     */
    private int msgId, isTop, upId, nextId, flag;
    private String title;
    private ImageButton rightButton;
    private SharedManager sharedManager;
    /**
     * Blocks a second delete request until the first one succeeds or fails.
     */
    private boolean canLoad = true;

    @Override
    protected int setContentView() {
        return R.layout.layout_message_task;
    }

    @Override
    protected void initData(Bundle state) {
        sharedManager = SharedManager.getInstance(this);
        // msg_id arrives as a string. nextId starts equal to it, so a delete that succeeds before
        // the first detail arrives reloads the same id.
        msgId = Integer.valueOf(getIntent().getStringExtra("msg_id"));
        nextId = msgId;
        try {
            // is_top is optional: a missing or non-numeric value leaves isTop at 0.
            isTop = Integer.valueOf(getIntent().getStringExtra("is_top"));
        } catch (NumberFormatException e) {
        }
        title = getIntent().getStringExtra("title");
        // flag defaults to 0, which keeps the navigation buttons visible.
        flag = getIntent().getIntExtra("flag", 0);

    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        setTitleText(title);
        titleView = (TextView) findViewById(R.id.tv_title_msg_task);
        contentView = (TextView) findViewById(R.id.tv_content_msg_task);
        dateView = (TextView) findViewById(R.id.tv_date_msg_task);
        upButton = (Button) findViewById(R.id.btn_up_msg_task);
        nextButton = (Button) findViewById(R.id.btn_next_msg_task);
        rightButton = (ImageButton) findViewById(R.id.nav_right1);
        rightButton.setVisibility(View.GONE);
        // Any nonzero id enables a button, so both start enabled until the first detail supplies
        // the real neighbour ids.
        updateNavButtons(1, 1);
        if (flag > 0) {
            upButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        } else {
            upButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
        loadMessage(msgId, isTop);
        upButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        setResult(150);
        finish();
    }

    @Override
    public void onRequestSuccess(int where, String result, String msg, HttpResult.HttpResultLoadState hrls,  String url) {
        switch (where) {
            case TYPE_MARK_READ:
                // canLoad is reset on any answer to a delete request, before its status is
                // checked.
                canLoad = true;
                onMarkReadResult(result);
                break;
            case TYPE_LOAD_DETAIL:
                onMessageLoaded(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFail(int where, HttpResult.HttpResultStatus hrs, HttpResult.HttpResultLoadState hrls, String msg) {
        // The progress dialog is dismissed on every failure. A failed detail load shows no toast.
        dissprogressDialog();
        switch (where) {
            case TYPE_MARK_READ:
                canLoad = true;
                WKToast.show(this, msg);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onR1BtnClick() {
        // The right button sends the delete request for the message on screen.
        markRead(msgId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_up_msg_task:
                msgId = upId;
                loadMessage(msgId, isTop);
                break;
            case R.id.btn_next_msg_task:
                msgId = nextId;
                loadMessage(msgId, isTop);
                break;
            default:
                break;
        }
    }

    /**
     * A zero id disables the matching button and greys it out. Any other value enables it again
     * with the text_red_btn colour and white background.
     */
    private void updateNavButtons(int upId, int nextId) {
        if (upId == 0) {
            upButton.setEnabled(false);
            upButton.setTextColor(getResources().getColorStateList(R.color.uc_line));
            upButton.setBackgroundResource(R.drawable.button_gray_solid_pressed);
        } else {
            upButton.setEnabled(true);
            upButton.setTextColor(getResources().getColorStateList(R.color.text_red_btn));
            upButton.setBackgroundResource(R.drawable.btn_white);
        }
        if (nextId == 0) {
            nextButton.setEnabled(false);
            nextButton.setTextColor(getResources().getColorStateList(R.color.uc_line));
            nextButton.setBackgroundResource(R.drawable.button_gray_solid_pressed);
        } else {
            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColorStateList(R.color.text_red_btn));
            nextButton.setBackgroundResource(R.drawable.btn_white);
        }
    }

    /**
     * The canLoad flag drops taps made while a request is in flight.
     */
    private void markRead(int id) {
        if (canLoad) {
            canLoad = false;
            ServerApi.deleteSystemMsg(id, TYPE_MARK_READ, hashCode());
        }
    }

    private void onMarkReadResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int status = json.optInt("status");
            if (status == 1) {
                // On success the screen advances to nextId. When nextId is 0 there is nothing
                // further, so the screen returns result 150 and closes.
                msgId = nextId;
                if (nextId > 0) {
                    loadMessage(nextId, isTop);
                } else {
                    setResult(150);
                    finish();
                }


            } else {
                WKToast.show(this, json.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadMessage(int id, int isTop) {
        // Shows a progress dialog, which onMessageLoaded or onRequestFail dismisses.
        showLoadingProgressDialog();
        ServerApi.msgInfo(id, isTop, TYPE_LOAD_DETAIL, hashCode());
    }

    private void onMessageLoaded(String result) {
        dissprogressDialog();
        try {
            JSONObject json = new JSONObject(result);
            int status = json.optInt("status");
            if (status == 1) {
                // The delete button's visibility is decided on every successful load by isTop
                // alone: 1 hides it, and any other value shows it with the delete icon.
                if (isTop == 1) {
                    rightButton.setVisibility(View.GONE);
                } else {
                    setR1BtnImage(R.mipmap.del_case);
                    rightButton.setVisibility(View.VISIBLE);
                }
                titleView.setText(json.optJSONObject("data").optString("title"));
                // Content is rendered through the WebTextFormat singleton, and its two link
                // listeners are set again on every load so that taps open this screen's targets.
                WebTextFormat.getInstance().setWebText(this,json.optJSONObject("data").optString("content"),contentView);
                //用户名修改连接跳转
                WebTextFormat.getInstance().setOnToActivityListener(new WebTextFormat.OnToActivityListener() {
                    @Override
                    public void toActivity() {
                        // The username-edit link opens ModifDetailActivity with type 7 and the
                        // current account only when getIs_username_edit is nonzero; otherwise a
                        // toast is shown.
                        if (sharedManager.getIs_username_edit()!= 0) {
                            Intent intent = new Intent();
                            intent.setClass(MessageTaskSystemActivity.this, ModifDetailActivity.class);
                            intent.putExtra("type", 7);
                            intent.putExtra("value", sharedManager.getUser_Account());
                            startActivity(intent);
                        } else {
                            WKToast.show(MessageTaskSystemActivity.this, "您修改用户名机会已用完或过期");
                        }
                    }
                });
                //点击连接跳转任务详情
                WebTextFormat.getInstance().setOnTaskUrlClickListener(new WebTextFormat.OnTaskUrlClickListener() {
                    @Override
                    public void onUrlClick(String task_id) {
                        Intent intent = new Intent(MessageTaskSystemActivity.this, TaskDetailActivity.class);
                        intent.putExtra("taskid", task_id);
                        intent.putExtra("flag", 0);
                        startActivity(intent);
                    }
                });
                // on_time is in seconds and is multiplied by 1000 before formatting. For example,
                // 1,000 s becomes 1,000,000 ms.
                dateView.setText(WKStringUtil.timeFormat(json.optJSONObject("data").optLong("on_time")* 1000));
                // The up button takes right_id and the next button takes left_id. Either may be 0,
                // which disables its button.
                upId = json.optJSONObject("data").optInt("right_id");
                nextId = json.optJSONObject("data").optInt("left_id");
                updateNavButtons(upId, nextId);
            } else {
                WKToast.show(this, json.optString("msg"));
                rightButton.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
