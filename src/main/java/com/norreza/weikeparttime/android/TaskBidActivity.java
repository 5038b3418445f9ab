package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.SDCardPaths;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.BidTaskData;
import com.norreza.weikeparttime.android.model.TaskData;
import com.norreza.weikeparttime.android.popup.RecordDialog;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投标 / 接稿：填写报价、工期、说明（可附一段语音）和所在地区，通过 ServerApi.executeWork 提交。
 * Extras: task_id, task_money, task_mark and task_datas. task_mark 0 and 3 start a new bid
 * (投标 / 接稿) and come with a TaskData; 1 and 2 change the user's existing bid (投标 / 接稿) and
 * come with the BidTaskData that fills the form. Every caller opens this screen with request 131
 * and reloads on result 131, which a successful submit returns.
 */
public class TaskBidActivity extends BaseAsyncActivity implements View.OnClickListener {

    private static final String VOICE_NAME = "task_description";
    /**
     * 语音说明文件。RecordDialog writes <name>.mp3 into norreza_document on external storage; the
     * delivery screens remove this file after their own submit.
     */
    public static String taskDescriptionPath = SDCardPaths.FILEPATH + "/" + VOICE_NAME + ".mp3";

    private static final int REQUEST_SUBMIT = 1;
    private static final int REQUEST_CITY = 100;

    private TextView moneyText;
    private EditText quoteEdit;
    private EditText cycleEdit;
    private EditText descEdit;
    private TextView areaText;
    private CheckBox hideCheckBox;
    private TextView hideDescText;
    private Button voiceButton;
    private TextView voiceStateText;
    private Button submitButton;

    private String taskId;
    private String taskMoney;
    private int taskMark;
    /** Set for task_mark 1 and 2 only. */
    private BidTaskData bidData;
    /** Set for task_mark 0 and 3 only. */
    private TaskData taskData;

    private String area;
    private String areaId;
    private boolean voiceRecorded = false;

    @Override
    protected int setContentView() {
        return R.layout.layout_task_bid;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        taskId = getIntent().getStringExtra("task_id");
        taskMoney = getIntent().getStringExtra("task_money");
        taskMark = getIntent().getIntExtra("task_mark", 0);
        // task_datas may travel as Parcelable or Serializable; Bundle.get returns either.
        Object datas = getIntent().getExtras().get("task_datas");
        if (taskMark == 1 || taskMark == 2) {
            bidData = (BidTaskData) datas;
        } else {
            taskData = (TaskData) datas;
        }
        // A leftover recording from an earlier visit is not sent with this bid.
        deleteVoiceFile();
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        if (taskMark == 0 || taskMark == 1) {
            setTitleText(getString(R.string.appmisc_bid_title));
        } else {
            setTitleText(getString(R.string.appmisc_bid_accept_title));
        }
        moneyText = (TextView) findViewById(R.id.task_bid_money);
        quoteEdit = (EditText) findViewById(R.id.task_bid_quote);
        cycleEdit = (EditText) findViewById(R.id.task_bid_cycle);
        descEdit = (EditText) findViewById(R.id.task_bid_desc);
        areaText = (TextView) findViewById(R.id.task_bid_area);
        hideCheckBox = (CheckBox) findViewById(R.id.task_bid_hide);
        hideDescText = (TextView) findViewById(R.id.task_bid_hide_desc);
        voiceButton = (Button) findViewById(R.id.task_bid_voice);
        voiceStateText = (TextView) findViewById(R.id.task_bid_voice_state);
        submitButton = (Button) findViewById(R.id.task_bid_submit);
        areaText.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        if (taskMoney != null) {
            moneyText.setText(getString(R.string.appmisc_bid_money, taskMoney));
        }

        // g_hide "true": the task hides every work already; show_desc: what the user holds of
        // the hide service ("" when nothing), as TaskDeliveryActivity reads them.
        String hideEnabled;
        String showDesc;
        if (bidData != null) {
            // 修改：表单填入已提交的内容
            quoteEdit.setText(bidData.getQuote());
            cycleEdit.setText(bidData.getCycle());
            descEdit.setText(bidData.getWorkDesc());
            area = bidData.getWorkCity();
            areaId = String.valueOf(bidData.getWorkCityId());
            hideCheckBox.setChecked("1".equals(bidData.getHideWork()));
            hideEnabled = bidData.getGHide();
            showDesc = bidData.getShowDesc();
        } else {
            // 新投标：地区默认取用户资料里的城市
            SharedManager sharedManager = SharedManager.getInstance(this);
            area = sharedManager.get_city();
            areaId = sharedManager.get_city_id();
            // TaskData names the same two values as TaskDeliveryActivity reads them.
            hideEnabled = taskData.getGHide();
            showDesc = taskData.getShowDesc();
        }
        areaText.setText(area);

        // The hide option is offered to a holder of the hide service (this screen sells none), or
        // kept for a bid hidden before, on a task that does not hide every work already.
        if (!"true".equals(hideEnabled) && (!TextUtils.isEmpty(showDesc) || hideCheckBox.isChecked())) {
            hideCheckBox.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(showDesc)) {
                hideDescText.setText(Html.fromHtml(showDesc));
                hideDescText.setVisibility(View.VISIBLE);
            } else {
                hideDescText.setVisibility(View.GONE);
            }
        } else {
            hideCheckBox.setChecked(false);
            hideCheckBox.setVisibility(View.GONE);
            hideDescText.setVisibility(View.GONE);
        }
        updateVoiceState();
    }

    private void updateVoiceState() {
        if (voiceRecorded) {
            voiceStateText.setText(getString(R.string.appmisc_bid_voice_recorded));
            voiceStateText.setVisibility(View.VISIBLE);
        } else {
            voiceStateText.setVisibility(View.GONE);
        }
    }

    private void deleteVoiceFile() {
        File file = new File(taskDescriptionPath);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task_bid_area:
                Intent intent = new Intent(this, SelectCtiyActivity.class);
                intent.putExtra("gps", area);
                startActivityForResult(intent, REQUEST_CITY);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_none);
                break;
            case R.id.task_bid_voice:
                // A new recording replaces the earlier one, since both use the same file.
                new RecordDialog().show(v, this, VOICE_NAME, new RecordDialog.RecordListener() {
                    @Override
                    public void onRecordComplete() {
                        voiceRecorded = new File(taskDescriptionPath).exists();
                        updateVoiceState();
                    }

                    @Override
                    public void onRecordTimeout() {
                        WKToast.show(TaskBidActivity.this, getString(R.string.yuyin_long));
                        voiceRecorded = new File(taskDescriptionPath).exists();
                        updateVoiceState();
                    }
                });
                break;
            case R.id.task_bid_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String quote = quoteEdit.getText().toString().trim();
        String cycle = cycleEdit.getText().toString().trim();
        String desc = descEdit.getText().toString().trim();
        // Checks stop at the first failure, so only one toast shows.
        if (quote.isEmpty()) {
            WKToast.show(this, getString(R.string.appmisc_bid_quote_empty));
            return;
        }
        if (cycle.isEmpty()) {
            WKToast.show(this, getString(R.string.appmisc_bid_cycle_empty));
            return;
        }
        if (desc.isEmpty() && !voiceRecorded) {
            WKToast.show(this, getString(R.string.appmisc_bid_desc_empty));
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("task_id", taskId);
        if (bidData != null) {
            // Changing a bid names it and keeps its earlier attachments.
            params.put("work_id", String.valueOf(bidData.getWorkId()));
            ArrayList<PhotoWallModel> files = bidData.getWorkFiles();
            if (files != null && files.size() > 0) {
                StringBuilder fileIds = new StringBuilder();
                for (int i = 0; i < files.size(); i++) {
                    if (i > 0) {
                        fileIds.append(",");
                    }
                    fileIds.append(files.get(i).getPhotoId());
                }
                params.put("file_id", fileIds.toString());
            }
        }
        params.put("work_desc", desc);
        params.put("hide_work", hideCheckBox.isChecked() ? "1" : "0");
        params.put("area", area);
        params.put("area_id", areaId);
        params.put("quote", quote);
        params.put("cycle", cycle);
        if (voiceRecorded) {
            params.put("voice", taskDescriptionPath);
        }
        showLoadingProgressDialog();
        ServerApi.executeWork(params, REQUEST_SUBMIT, hashCode());
    }

    @Override
    public void onRequestSuccess(int id, String result, String tag, HttpResult.HttpResultLoadState loadState, String extra) {
        dissprogressDialog();
        switch (id) {
            case REQUEST_SUBMIT:
                try {
                    JSONObject json = new JSONObject(result);
                    WKToast.show(this, json.optString("msg"));
                    if (json.optInt("status") == 1) {
                        deleteVoiceFile();
                        // 131 makes the caller reload the task or manuscript.
                        setResult(131);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int id, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadState, String msg) {
        dissprogressDialog();
        WKToast.show(this, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectCtiyActivity returns 101 with city_name and city_id when a city was chosen.
        if (requestCode == REQUEST_CITY && resultCode == 101 && data != null) {
            area = data.getStringExtra("city_name");
            areaId = String.valueOf(data.getIntExtra("city_id", 0));
            areaText.setText(area);
        }
    }
}
