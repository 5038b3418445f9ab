/*
 * Lets a worker rate an employer for a task. Two EvaluateLinear rows give separate scores, a radio
 * group chooses an overall grade, and an optional text shows a countdown of characters left. The
 * submit button is enabled once both scores are above zero. Clicking it sends all values, with the
 * task id from the launching Intent, through ServerApi.markWork. A reply with status 1 ends the
 * screen with result 100, while any other parsed reply only toasts its message.
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.widget.EvaluateLinear;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.service.SingleLoginHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends BaseAsyncActivity implements TextWatcher, View.OnClickListener {

    private TextView countText;
    private RadioGroup modeGroup;
    private EditText contactEdit;
    private Button submitBtn;
    private EvaluateLinear evaluateOne, evaluateTwo;
    /**
     * This is used only to compute the remaining count shown in countText.
     */
    private int maxLength = 100;
    private int markStatus = 1;// 1, 2 or 3 by the checked rating button
    private String taskId;
    /**
     * These hold the positions reported by the two rating rows. Each is 0 until its row is tapped,
     * and a 0 in either disables submit once a row has been tapped.
     */
    private int oneScore, twoScore;

    @Override
    protected int setContentView() {
        return R.layout.layout_evaluate;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        taskId = getIntent().getStringExtra("task_id");
    }

    @Override
    protected void singleLogin() {
        SingleLoginHelper.handleSingleLogin(this, "");
    }

    @Override
    protected void initView() {
        setTitleText("评价雇主");
        countText = (TextView) findViewById(R.id.text);
        contactEdit = (EditText) findViewById(R.id.contact_Text);
        // The activity itself is the TextWatcher, so only afterTextChanged below does any work.
        contactEdit.addTextChangedListener(this);
        submitBtn = (Button) findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);
        modeGroup = (RadioGroup) findViewById(R.id.zhpj);

        evaluateOne = (EvaluateLinear) findViewById(R.id.evaluate_one);
        evaluateTwo = (EvaluateLinear) findViewById(R.id.evaluate_two);
        evaluateOne.setData(5, getString(R.string.fk_jishixing));
        evaluateTwo.setData(5, getString(R.string.hezuo));
        evaluateOne.setOnItemClickListener(new EvaluateLinear.OnEvaluateClickListener() {
            @Override
            public void OnEvaluateClickListener(View view, int position) {
                // Each listener stores its own score and then checks both, so the button reflects
                // the pair whichever row changed last.
                oneScore = position;
                if (oneScore > 0 && twoScore > 0) {
                    submitBtn.setBackgroundResource(R.drawable.btn_red);
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setBackgroundResource(R.color.list_line_color);
                    submitBtn.setEnabled(false);
                }
            }
        });
        evaluateTwo.setOnItemClickListener(new EvaluateLinear.OnEvaluateClickListener() {
            @Override
            public void OnEvaluateClickListener(View view, int position) {
                twoScore = position;
                if (oneScore > 0 && twoScore > 0) {
                    submitBtn.setBackgroundResource(R.drawable.btn_red);
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setBackgroundResource(R.color.list_line_color);
                    submitBtn.setEnabled(false);
                }
            }
        });
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                markStatus = checkedId;
                switch (checkedId) {
                    case R.id.hp:
                        markStatus = 1;
                        break;
                    case R.id.zp:
                        markStatus = 2;
                        break;
                    case R.id.cp:
                        markStatus = 3;
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                HashMap<String, String> map = new HashMap<>();
                map.put("task_id", taskId);
                map.put("aid", "4,5");
                map.put("content", contactEdit.getText().toString());
                map.put("mark_status", String.valueOf(markStatus));
                // Scores are sent as one comma-separated string with a ".0" suffix on each. For
                // example, scores 4 and 3 give "4.0,3.0".
                map.put("aid_star", oneScore + ".0," + twoScore + ".0");
                showLoadingProgressDialog();
                // Request id 1 is not checked on return, so every success is handled as this
                // submission.
                ServerApi.markWork(map, 1, hashCode());
                break;
        }
    }

    @Override
    public void onRequestSuccess(int id, String requestJson, String tag, HttpResult.HttpResultLoadState loadState, String extra) {
        dissprogressDialog();
        handleSubmitResult(requestJson);
    }

    @Override
    public void onRequestFail(int id, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadState, String msg) {
        // A failure only closes the dialog; no message is shown, and the form stays as it was.
        dissprogressDialog();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable s) {
        // Shows how many characters remain; for example, 37 typed characters display 63.
        countText.setText(String.valueOf(maxLength - s.toString().length()));
    }

    /**
     * Parses the raw reply here rather than through JsonUtil. If the status or msg key is missing,
     * the code throws into the catch, so the screen neither toasts nor closes.
     */
    private void handleSubmitResult(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int status = jsonObject.getInt("status");
            WKToast.show(this, jsonObject.getString("msg"));
            if (status == 1) {
                // Result 100 tells the launching activity that the server reported status 1 for
                // the evaluation.
                setResult(100);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
