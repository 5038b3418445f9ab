/*
 * Collects an email, an optional user name and a password for email registration, and filters name
 * and password input as it is typed. The register button stays enabled only while email and
 * password are both filled. On click the fields are checked in order and sent with
 * ServerApi.registerEmail. A reply with status 1 opens EmailActivationActivity for result, passing
 * the email, the name and the returned uid. When that screen answers with result code 100, this
 * one finishes with 3333; the login button in the title bar finishes it with 1111, so the caller
 * can tell the two exits apart.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.service.SingleLoginHelper;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailRegisterActivity extends BaseAsyncActivity implements View.OnClickListener {
    private EditText emailEdit, nameEdit, pwdEdit;
    private ImageButton pwdToggleBtn;
    private Button registerBtn;
    /**
     * Starts false, matching a masked password field, and onClick flips it after each toggle.
     */
    private boolean pwdVisible = false;
    private String email, pwd, userName;

    @Override
    protected void singleLogin() {
        SingleLoginHelper.handleSingleLogin(this, "");
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_email_register;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.email_register));
        setR3BtnText(getString(R.string.login));
        pwdToggleBtn = (ImageButton) findViewById(R.id.email_register_pwd_shows);
        pwdToggleBtn.setOnClickListener(this);
        registerBtn = (Button) findViewById(R.id.btn_email_regist);
        registerBtn.setOnClickListener(this);

        emailEdit = (EditText) findViewById(R.id.email_register_email);
        nameEdit = (EditText) findViewById(R.id.email_register_name);
        pwdEdit = (EditText) findViewById(R.id.email_register_pwd);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    updateRegisterButton();
                    String editable = s.toString();
                    // Only the last character is tested, so each character typed at the end is
                    // screened as it arrives. For example, typing "ab!" leaves "ab", since "!" is
                    // not an underscore, a digit, an ASCII letter or a CJK ideograph. Clearing the
                    // field makes the start index -1, so the substring throws and the catch
                    // swallows it; the button state was already updated before that.
                    String str = editable.substring(editable.length() - 1, editable.length());
                    // Each pattern is matched against a single character, so "[0-9]*" accepts one
                    // digit just as the letter class accepts one letter.
                    if (!str.equals("_") && !Pattern.compile("[0-9]*").matcher(str).matches()
                            && !Pattern.compile("[a-zA-Z]").matcher(str).matches()
                            && !Pattern.compile("[\u4E00-\u9FA5]").matcher(str).matches()) {
                        s.delete(editable.length() - 1, editable.length());
                        // Deleting changes the text, so the button state is worked out again for
                        // the shortened value.
                        updateRegisterButton();
                    }
                } catch (Exception ignored) {

                }
            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
                String editable = s.toString();
                // Above 20 characters, the last character is dropped with a warning, so a 21st
                // character is removed and 20 remain. The deletion runs this watcher again, but at
                // 20 characters nothing more is removed.
                if (editable.length() > 20) {
                    WKToast.show(EmailRegisterActivity.this, getString(R.string.denglumimazuichangershiwei));
                    s.delete(editable.length() - 1, editable.length());
                }
            }
        });
    }

    /**
     * The button is enabled only when email and password are both non-empty. The user name is not
     * required, and format and length rules are left to the click handler.
     */
    public void updateRegisterButton() {
        if (!TextUtil.isEmpty(emailEdit.getText().toString()) &&
                !TextUtil.isEmpty(pwdEdit.getText().toString())) {
            registerBtn.setEnabled(true);
            registerBtn.setBackgroundResource(R.drawable.btn_red);
        } else {
            registerBtn.setEnabled(false);
            registerBtn.setBackgroundResource(R.color.list_line_color);
        }
    }

    @Override
    protected void onR3BtnClick() {
        // Result code 1111 marks this exit apart from the 3333 returned after activation.
        setResult(1111);
        finish();
    }

    @Override
    public void onRequestSuccess(int id, String requestJson, String tag, HttpResult.HttpResultLoadState loadState, String
            extra) {
        dissprogressDialog();
        int status = JsonUtil.getSatus(requestJson);
        String msg = JsonUtil.getMsg(requestJson);
        JSONObject jsonObject;
        Intent intent;
        // Id 1 is the request id passed to registerEmail in onClick, which is the only request
        // this screen sends.
        switch (id) {
            case 1:
                if (status == 1) {
                    try {
                        // The uid is read from the reply's data object and passed on with the
                        // email and name from the form. A missing field lands in the catch, and no
                        // screen opens.
                        jsonObject = new JSONObject(requestJson).getJSONObject("data");
                        intent = new Intent();
                        intent.setClass(this, EmailActivationActivity.class);
                        intent.putExtra("email", email);
                        intent.putExtra("name", userName);
                        intent.putExtra("uid", jsonObject.getString("uid"));
                        startActivityForResult(intent, 100);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    WKToast.show(this, msg);
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int id, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState
            loadState, String msg) {
        dissprogressDialog();
        WKToast.show(this, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This form closes only when a child launched with request code 100 returns result 100,
        // and it then passes 3333 upward. Any other result leaves the user here.
        if (requestCode == 100 && resultCode == 100) {
            setResult(3333);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.email_register_pwd_shows:
                if (pwdVisible) {
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdToggleBtn.setImageResource(R.mipmap.pwd_invisible);
                } else { //设置密码显示
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    pwdToggleBtn.setImageResource(R.mipmap.pwd_visible);
                }
                pwdVisible = !pwdVisible;
                pwdEdit.postInvalidate();
                CharSequence charSequence = pwdEdit.getText();
                if (charSequence instanceof Spannable) {//设置光标定位到文字最后
                    Spannable spannable = (Spannable) charSequence;
                    Selection.setSelection(spannable, charSequence.length());
                }
                break;
            case R.id.btn_email_regist:
                // Checks run in this order, and the first failure toasts its message and stops:
                // empty email, empty password, email format, a space in the password, then a
                // length outside 6 to 20. For example, "ab c" fails on the space before its length
                // is checked.
                email = emailEdit.getText().toString();
                userName = nameEdit.getText().toString();
                pwd = pwdEdit.getText().toString();
                if (TextUtil.isEmpty(email)) {
                    WKToast.show(this, getString(R.string.email_register_err1));
                    break;
                }
                if (TextUtil.isEmpty(pwd)) {
                    WKToast.show(this, getString(R.string.email_register_err3));
                    break;
                }
                if (!WKStringUtil.checkEmail(email)) {
                    WKToast.show(this, getString(R.string.email_register_err4));
                    break;
                }
                if (pwd.contains(" ")) {
                    WKToast.show(this, getString(R.string.regist_pwd_not_null));
                    break;
                }
                if (pwd.length() < 6 || pwd.length() > 20) {
                    WKToast.show(this, getString(R.string.pwd_lenth));
                    break;
                }
                showLoadingProgressDialog();
                // The form values are kept in fields so that the success handler can pass the
                // email and name to the activation screen.
                ServerApi.registerEmail(email, userName, pwd, 1, hashCode());
                break;
        }
    }
}
