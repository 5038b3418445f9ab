package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class ModifiedNicknameActivity extends BaseAsyncActivity implements View.OnClickListener {

    private EditText nickEdit;
    private SharedManager sharedManager;
    private String nickName = "";
    /**
     * Start index of the latest edit, recorded by onTextChanged; afterTextChanged checks and
     * removes the character at this index.
     */
    private int cursorPosition;

    @Override protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override protected int setContentView() {
        return R.layout.layout_modefied_nickname;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        sharedManager =
                SharedManager.getInstance(this);
    }

    @Override protected void initView() {
        setTitleText(getString(R.string.nick_name_title));
        nickEdit = (EditText) findViewById(R.id.nick_edit);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        nickEdit.setText(sharedManager.getNick_name());
        // Puts the cursor after the prefilled name so typing appends.
        nickEdit.setSelection(nickEdit.length());
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                cursorPosition = start;
            }

            @Override public void afterTextChanged(Editable s) {
                try {
                    String temp = s.toString();
                    // Typing a 21st character at index 20 deletes it again, bringing the text back
                    // to 20. Deleting from the Editable fires the watcher once more with the
                    // shorter text.
                    if (temp.length() > 20) {
                        WKToast.show(ModifiedNicknameActivity.this, getString(R.string.nick_name_error));
                        s.delete(cursorPosition, cursorPosition + 1);
                    } else {
                        // 只允许输入数字、字母和汉字
                        String text = temp.substring(cursorPosition,cursorPosition+1);
                    // The checked text is one character, so each pattern in turn tests for a
                    // single digit, a Latin letter or a CJK ideograph; only a character matching
                    // none of them is removed.
                    if (!Pattern.compile("[0-9]*").matcher(text).matches()) {
                        if (!Pattern.compile("[a-zA-Z]").matcher(text).matches()) {
                            if (!Pattern.compile("[\u4e00-\u9fa5]").matcher(text).matches()) {
                                s.delete(cursorPosition, cursorPosition + 1);
                            }
                        }
                    }
                }} catch (Exception e) {
                }
            }
        });
    }

    @Override public void onRequestSuccess(int code, String msg, String url, HttpResult.HttpResultLoadState httpLoadState,
        String cookie) {
        dissprogressDialog();
        handleNicknameResult(url);
    }

    /**
     * The server's msg is always shown. Only status 1 stores the name captured at submit time and
     * closes the screen, and a parse error is just logged, leaving the screen open.
     */
    private void handleNicknameResult(String msg) {
        try {
            JSONObject object = new JSONObject(msg);
            int status = object.getInt("status");
            WKToast.show(this, object.getString("msg"));
            if (status == 1) {
                sharedManager.setNick_name(nickName);
                setResult(100);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onRequestFail(int requestCode, HttpResult.HttpResultStatus httpResultStatus,
        HttpResult.HttpResultLoadState httpLoadState, String msg) {
        dissprogressDialog();
        WKToast.show(this, msg);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Kept in the field because handleNicknameResult stores this exact text once the
                // server accepts it.
                nickName = nickEdit.getText().toString();
                if (TextUtil.isEmpty(nickName)) {
                    WKToast.show(this, getString(R.string.nick_name_null));
                } else if (nickName.length() < 2 || nickName.length() > 20) {
                    WKToast.show(this, getString(R.string.nick_name_error));
                } else {
                    showLoadingProgressDialog();
                    ServerApi.editNickname(nickName, 1, hashCode());
                }
                break;
        }
    }

}
