/*
 * Runs the login screen, either from a typed account and password or through a Wechat or Sina
 * Weibo authorization via ShareSDK. Both paths first fetch the server time with
 * WkApplication.loadServiceTime and encode the credentials with UCenter using that time before
 * calling ServerApi. Replies come back to onRequestSuccess or onRequestFail, keyed by request
 * type: 1 for account login, 103 for third-party login and 109 for the sign-credit call made after
 * any successful login. The shared mark flag decides whether the credit reply or thirdLogin closes
 * the screen, and isRequest holds off a second authorization while one is pending.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.OtherManager;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.lib_interface.OnLoadServiceTimeListener;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.uc.UCenter;
import com.norreza.epwk_lib.util.Md5Util;
import com.norreza.epwk_lib.util.MediaPlayUtil;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.parse.UserInfoParser;
import com.norreza.weikeparttime.android.myapplication.WkApplication;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.mob.tools.utils.l;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseAsyncActivity implements Handler.Callback, View.OnClickListener,PlatformActionListener{
	/**
	 * Both flags start true and are kept current by the two text watchers; the login button turns
	 * red only once both are false.
	 */
	public boolean	usernameEmpty	= true;
	public boolean	pwdEmpty		= true;
	private CheckBox rememberCheck;//记住密码
	private TextView forgetPwdText;//忘记密码
	private EditText userNameEdit;//用户名编辑框
	private EditText pwdEdit;//密码编辑框
	private Button loginButton;//登录按钮
	private CheckBox wechatCheck;
	private CheckBox weiboCheck;
	/**
	 * Set in handleMessage to the platform that just authorized; thirdLogin reads its user id
	 * later, so it must be set before a type 103 reply arrives.
	 */
	private Platform p;
	private ServerApi userRequest;
	
	private View rememberPwd;
	private ImageButton usernameClearButton;
	private ImageButton pwdClearButton;
	/**
	 * Captured when the login button passes validation; userLogin stores it only if
	 * remember-password is checked.
	 */
	private String pwd;
	/**
	 * 1 means Wechat and 2 means Weibo; it becomes the Message.what in onComplete and the "type"
	 * extra sent to ThirdPartyLoginActivity.
	 */
	private int loginType = 0;
	/**
	 * Platform label ("weixin" or "weibo") passed to ServerApi.oauthLogin as its type argument.
	 */
	private String thP;
	/**
	 * True after a third-party login and false after an account login; while true, the credit
	 * reply does not finish the activity, so thirdLogin's own navigation stands.
	 */
	private boolean mark = false;
	/**
	 * Set when an authorization starts; cleared only by an error or cancel message or by onPause.
	 */
	private boolean isRequest = false;

	@Override
	protected int setContentView() {
		return R.layout.layout_login_f;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		userRequest = new ServerApi();
	}

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}
	@Override
	protected void initView(){
        setTitleText(getString(R.string.login));
        setR3BtnText(getString(R.string.regist));
        setBackBtnImage(R.mipmap.x);

       //微信登录
        wechatCheck = (CheckBox)findViewById(R.id.cb_weixin_login);
        //微博登录
        weiboCheck = (CheckBox)findViewById(R.id.cb_weibo_login);
        // Two guards apply here: the debounced listener drops taps within 3 seconds of the last
        // accepted one, and isRequest blocks any tap while an authorization is still pending.
        wechatCheck.setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View v) {
                super.onDebouncedClick(v);
                if(!isRequest) {
                    showLoadingProgressDialog();
                    isRequest = true;
                    loginType = 1;
                    thP = "weixin";
                    Wechat weixin = new Wechat();
                    weixin.SSOSetting(false);
                    weixin.setPlatformActionListener(LoginActivity.this);
                    weixin.authorize();
                }
            }
        });
        weiboCheck.setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View v) {
                super.onDebouncedClick(v);
                if(!isRequest) {
                    showLoadingProgressDialog();
                    isRequest = true;
                    loginType = 2;
                    thP = "weibo";
                    SinaWeibo sina = new SinaWeibo();
                    sina.SSOSetting(false);
                    sina.setPlatformActionListener(LoginActivity.this);
                    sina.authorize();
                    sina.removeAccount(true);
                }
            }
        });

        userNameEdit = (EditText) findViewById(R.id.login_name);
        userNameEdit.addTextChangedListener(new UserNameTextWatcher());
        findViewById(R.id.login_dongtai).setOnClickListener(this);

		pwdEdit = (EditText) findViewById(R.id.login_pwd);
		pwdEdit.addTextChangedListener(new PwdTextWatcher());
		
		//忘记密码
		forgetPwdText = (TextView) findViewById(R.id.tv_forget_pwd);
		forgetPwdText.setOnClickListener(this);
		//记住密码
		rememberPwd = findViewById(R.id.remember_pwd_linear);
		rememberCheck = (CheckBox)findViewById(R.id.remember_pwd);
		//登录按钮
		loginButton = (Button) findViewById(R.id.btn_login);
		pwdClearButton = (ImageButton) findViewById(R.id.pwd_clear_bt);
		usernameClearButton = 	(ImageButton) findViewById(R.id.username_clear_bt);
		usernameClearButton.setOnClickListener(this);
		pwdClearButton.setOnClickListener(this);
		// The account name is always restored, the password only when the remember flag was saved;
		// setText fires the text watchers, so the clear buttons and login button color match the
		// restored text.
		boolean rem = SharedManager.getInstance(this).getRemember();
		userNameEdit.setText(SharedManager.getInstance(this).getUser_Account());
		if(rem){
			pwdEdit.setText(SharedManager.getInstance(this).getUser_PWD());
			rememberCheck.setChecked(true);
		}
		initListener();
	}

	@Override protected void onPause() {
		super.onPause();
		// Leaving for the Wechat or Weibo app pauses this screen, so the flag and dialog are reset
		// here even if no callback ever arrives.
		isRequest = false;
		dissprogressDialog();
	}

	private void initListener(){
        rememberPwd.setOnClickListener(this);
        loginButton.setOnClickListener(this);
	}


    @Override protected void onR3BtnClick() {
        // Request code 100; onActivityResult finishes this screen with result 100 when
        // registration returns 100.
        startActivityForResult(new Intent(this, RegisterActivity.class),100);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_none);
    }

    /**
     * Third-party (103) and credit (109) replies are read from t, while every other type,
     * including account login (1), is parsed from t0.
     */
    @Override public void onRequestSuccess(int type, final String t, String t0, HttpResult.HttpResultLoadState httpResultLoadState, String url) {
        dissprogressDialog();
        if(type == 103){
            thirdLogin(t);
        }else if(type == 109){
            loginCredit(t);
        }else{
            userLogin(t0);
        }
    }

    /**
     * A failed credit call still leaves the user logged in, so the screen closes with result 100
     * just as on success, unless mark was set by a third-party login.
     */
    @Override public void onRequestFail(int type, HttpResult.HttpResultStatus httpResultStatus, HttpResult.HttpResultLoadState httpResultLoadState, String msg) {
        dissprogressDialog();
        if(type == 103){
            WKToast.show(this,msg);
        }else if(type == 109){
            if(!mark) {
                setResult(100, null);
                finish();
                overridePendingTransition(R.anim.activity_none, R.anim.activity_out);
            }
        }else{
            WKToast.show(this, getString(R.string.lib_net_error));
        }
    }

    /**
     * The what codes set in these three callbacks (loginType, 105, 106) are the cases
     * handleMessage switches on.
     */
    @Override public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Message msg = Message.obtain();
        msg.what = loginType;
        l.a(msg, this);
    }

    @Override public void onError(Platform platform, int i, Throwable throwable) {
        Message msg = Message.obtain();
        msg.what = 105;
        l.a(msg, this);
    }

    @Override public void onCancel(Platform platform, int i) {
        Message msg = Message.obtain();
        msg.what = 106;
        l.a(msg, this);
    }

    /**
     * For Wechat or Weibo it reads the user id and token from the platform's stored data, starts
     * the type 103 login tagged with this activity's hashCode, and saves the token in
     * SharedManager.
     */
    @Override public boolean handleMessage(Message message) {
        switch(message.what){
            case 1: //微信
                p = ShareSDK.getPlatform(Wechat.NAME);
                loginThirdParty(p.getDb().getUserId(), p.getDb().getToken(), thP, 103, hashCode());
                SharedManager.getInstance(this).setUser_Access_Token(p.getDb().getToken());
                break;
            case 2: //微博
                p = ShareSDK.getPlatform(SinaWeibo.NAME);
                loginThirdParty(p.getDb().getUserId(), p.getDb().getToken(), thP, 103, hashCode());
                SharedManager.getInstance(this).setUser_Access_Token(p.getDb().getToken());
                break;
            case 105: //失败
                dissprogressDialog();
                isRequest = false;
                WKToast.show(this, getString(R.string.call_back_error));
                break;
            case 106: //取消
                dissprogressDialog();
                isRequest = false;
                WKToast.show(this, "授权取消");
                break;
        }
        return false;
    }

    @Override public void onBackPressed() {
        // Result 1 tells the caller the user backed out, unlike 100, which every successful path
        // returns.
        setResult(1);
        finish();
        overridePendingTransition(R.anim.activity_none, R.anim.activity_out);
    }

    /**
     * Status 1 means points were granted: the server msg is put into the get_integral string and a
     * sound plays. The activity closes the same way for any status and even on bad JSON, so a
     * credit reply can never hold up a finished login.
     */
    private void loginCredit(String t){
        try{
            JSONObject object = new JSONObject(t);
            int status = object.optInt("status");
            if(status == 1){
                WKToast.show(LoginActivity.this, getString(R.string.get_integral,object.optString("msg")));
                MediaPlayUtil.getInstance(LoginActivity.this).playAssetsMedia("epwk.mp3");
            }
            if(!mark){
                setResult(100, null);
                finish();
                overridePendingTransition(R.anim.activity_none, R.anim.activity_out);
            }
        }catch(JSONException e){
            if(!mark){
                setResult(100, null);
                finish();
                overridePendingTransition(R.anim.activity_none, R.anim.activity_out);
            }
        }
    }
    /**
     * On status 1 it saves the password (or an empty string when not remembered) and the user
     * data, clears mark, and asks for sign credit; the screen closes later in loginCredit or
     * onRequestFail. Any other status, or a reply missing status, clears the remember flag.
     */
    private void userLogin(String result){
        try{
            JSONObject jobect = new JSONObject(result);
            int status = jobect.getInt("status");
            if(status == 1){
                SharedManager.getInstance(this).setUser_PWD(rememberCheck.isChecked() ? pwd : "");
                UserInfoParser.saveUserInfo(this, jobect.getJSONObject("data"));
                mark = false;
                ServerApi.signCredit(109, hashCode());
                if(rememberCheck.isChecked()){
                    SharedManager.getInstance(this).setRemember(true);
                }else{
                    SharedManager.getInstance(this).setRemember(false);
                }
            }else{
                SharedManager.getInstance(this).setRemember(false);
                WKToast.show(this, jobect.getString("msg"));
            }
        }catch(JSONException e){
            SharedManager.getInstance(this).setRemember(false);
            e.printStackTrace();
        }
    }

    @Override public void onClick(View v) {
        switch(v.getId()){
            //清除密码
            case R.id.pwd_clear_bt:
                if (!TextUtils.isEmpty(pwdEdit.getText().toString())) {
                    pwdEdit.setText("");
                }
                break;
            //清除用户名
            case R.id.username_clear_bt:
                if (!TextUtils.isEmpty(userNameEdit.getText().toString())) {
                    userNameEdit.setText("");
                }
                break;
            // Tapping the surrounding row only flips the checkbox; the stored remember flag is
            // written later by userLogin.
            case R.id.remember_pwd_linear:
                if(rememberCheck.isChecked()){
                    rememberCheck.setChecked(false);
                }else{
                    rememberCheck.setChecked(true);
                }
                break;
            case R.id.remember_pwd:
                if(rememberCheck.isChecked()){
                    rememberCheck.setChecked(false);
                    SharedManager.getInstance(this).setRemember(false);
                }else{
                    rememberCheck.setChecked(true);
                    SharedManager.getInstance(this).setRemember(true);
                }
                break;
            case R.id.tv_forget_pwd:
                startActivityForResult(new Intent(this, ForgetPwdActivity.class), 101);
                break;
            case R.id.btn_login:
                String user = userNameEdit.getText().toString();
                pwd = pwdEdit.getText().toString();
                if (user != null && !user.isEmpty()) {
                    // Names shorter than 2 are rejected here, so the later name branch only ever
                    // rejects lengths above 16; a 10-digit number also lands in that branch and
                    // passes it.
                    if (user.length() < 2) {
                        WKToast.show(this, getString(R.string.login_input_name_l));
                        return;
                    }
                    String first = user.substring(0, 1);
                    // Applied to the single first character, so it matches only when the account
                    // starts with a digit.
                    Pattern p = Pattern.compile("[0-9]*");
                    Matcher m = p.matcher(first);
                    if (m.matches() && user.length() == 11 && !user.contains("@")) {
                        if (!WKStringUtil.checkPhone(user)) {
                            WKToast.show(this, getString(R.string.phone_error));
                            return;
                        }
                    } else if (user.contains("@") && user.contains(".")) {
                        if (!WKStringUtil.checkEmail(user)) {
                            WKToast.show(this, getString(R.string.email_error));
                            return;
                        }
                    } else if ((user.length() < 2 || user.length() > 16)) {
                        WKToast.show(this, getString(R.string.name_error));
                        return;
                    }
                    if (pwd == null || pwd.isEmpty()) {
                        WKToast.show(this, getString(R.string.login_pwd));
                        return;
                    }
                    if (pwd.length() < 6) {
                        WKToast.show(this, getString(R.string.pwd_lenth));
                        return;
                    }
                    loginUser(user, pwd);
                    return;
                }
                // Reached only when the account field is empty.
                WKToast.show(this, getString(R.string.login_input_name));
                break;
            case R.id.login_dongtai:
                // Dynamic-password login uses request code 102; its results are handled in
                // onActivityResult.
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, DynamicPassWordActivity.class);
                startActivityForResult(intent, 102);
                break;
            case R.id.cb_weibo_login://微博
                if (!isRequest)
                {
                    isRequest = true;
                    loginType = 2;
                    thP = "weibo";
                    Platform sina = new SinaWeibo();
                    sina.SSOSetting(false);
                    sina.setPlatformActionListener(this);
                    sina.authorize();
                    sina.removeAccount(true);

                }
                break;
            case R.id.cb_weixin_login://微信
                if  (!isRequest)
                {
                    isRequest = true;
                    loginType = 1;
                    thP = "weixin";
                    Platform wechat = new Wechat();
                    wechat.SSOSetting(false);
                    wechat.setPlatformActionListener(this);
                    wechat.authorize();
                }
                break;

		}
	}


	/* 自定义点击事件，防止重复请求 */
	private static abstract class DebouncedClickListener implements View.OnClickListener {
		/**
		 * Each listener instance has its own timestamp, so the Wechat and Weibo buttons are
		 * debounced separately; starting at 0 lets the first tap through.
		 */
		private long lastClickTime = 0L;

		@Override public void onClick(View v) {
			long nowTime = Calendar.getInstance().getTimeInMillis();
			// Strictly greater than 3000 ms: taps at t and t+2500 fire once, a tap at t+3001 fires
			// again, and one at exactly t+3000 is dropped.
			if(nowTime - lastClickTime > 3000) {
				lastClickTime = nowTime;
				onDebouncedClick(v);
			}
		}

		/**
		 * Subclasses override this, so their super call does nothing.
		 */
		public void onDebouncedClick(View v){}
	}

    /**
     * Shows the clear button while the name field has text; an empty name greys the login button,
     * and a non-empty one turns it red only if the password is also non-empty.
     */
    class UserNameTextWatcher implements TextWatcher{

        @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (TextUtils.isEmpty(charSequence)) {
                usernameClearButton.setVisibility(View.GONE);
                usernameEmpty = true;
                loginButton.setBackgroundResource(R.color.list_line_color);
            } else {
                usernameEmpty = false;
                if (!usernameEmpty && !pwdEmpty) {
                    loginButton.setBackgroundResource(R.drawable.btn_red);
                }
                usernameClearButton.setVisibility(View.VISIBLE);
            }
        }

        @Override public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Same rule as the name watcher, applied from the password side, so the button color depends
     * on whichever field changed last together with the other flag.
     */
    class PwdTextWatcher implements TextWatcher{

        @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (TextUtils.isEmpty(charSequence)) {
                pwdEmpty = true;
                loginButton.setBackgroundResource(R.color.list_line_color);
                pwdClearButton.setVisibility(View.GONE);
            } else {
                pwdEmpty = false;
                if (!usernameEmpty && !pwdEmpty) {
                    loginButton.setBackgroundResource(R.drawable.btn_red);
                }
                pwdClearButton.setVisibility(View.VISIBLE);
            }
        }

        @Override public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * The dialog stays up until onRequestSuccess or onRequestFail, or until fetching the server
     * time fails.
     */
    private void loginUser(final String userName, final String password) {
        showLoadingProgressDialog();

        WkApplication.loadServiceTime(new OnLoadServiceTimeListener() {

            @Override
            public void onSuccess(long time) {
                HashMap<String, String> apps = new HashMap<>();
                apps.put("txt_account", userName);
                // The password is MD5-hashed first, then encoded by UCenter with 60 and the server
                // time, so the account login and the third-party login use the same encoding.
                String md5Pwd = Md5Util.MD5(password);
                try {
                    md5Pwd = UCenter.getInstance(LoginActivity.this).encode(md5Pwd, 60, time);
                    apps.put("pwd_password",md5Pwd);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                // Request type 1 routes the reply to userLogin; the hashCode tags the request with
                // this activity.
                ServerApi.login(LoginActivity.this, apps, 1, LoginActivity.this.hashCode());
            }

            @Override
            public void onFaile() {
                dissprogressDialog();
                WKToast.show(LoginActivity.this, getString(R.string.lib_net_conn_error));
            }
        });

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Register (100) and forget-password (101) close this screen with 100 only if they return
		// their own code; dynamic login (102) closes it on 100, clearing the remember flag, or
		// opens registration on 102; phone binding (104) closes it with 100 for any result.
		switch (requestCode) {
		case 100:
			switch (resultCode) {
			case 100:
				setResult(100);
				finish();
				break;
			}
			break;
		case 101:
			switch (resultCode) {
			case 101:
				setResult(100);
				finish();
				break;
			}
			break;
		case 102://动态密码登陆
			if (resultCode == 100) {
				setResult(100 , null);
				finish();
				SharedManager.getInstance(LoginActivity.this).setRemember(false);
				overridePendingTransition(R.anim.activity_none, R.anim.activity_out);
			}else if(resultCode == 102){
				startActivityForResult(new Intent(this,RegisterActivity.class), 100);
		        overridePendingTransition(R.anim.activity_in, R.anim.activity_none);
			}			
			break;
		case 104:
			setResult(100);
			finish();
			break;

		}

	}
	@Override
	protected void onDestroy() {
		// Clears the registration phone kept by OtherManager whenever this screen is destroyed.
		OtherManager.getInstance(this).saveRegistPhone("");
		super.onDestroy();
	}
	/**
	 * Builds a JSON object with usid and accessToken, encodes its text with UCenter using the
	 * server time, and sends it with the platform label; requestCode 103 routes the reply to
	 * thirdLogin.
	 */
	private void loginThirdParty(final String uid, final String atoken, final String type, final int requestCode, final int hashcode){
		showLoadingProgressDialog();
		WkApplication.loadServiceTime(new OnLoadServiceTimeListener() {
			@Override
			public void onSuccess(long time) {
				try {
					JSONObject jObject = new JSONObject();
					jObject.put("usid", uid);
					jObject.put("accessToken", atoken);
					String t = jObject.toString();
					t = UCenter.getInstance(LoginActivity.this).encode(t, 60, time);
					ServerApi.oauthLogin(t, type, requestCode, hashcode);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFaile() {
				// Only the dialog is dismissed here; no message is shown for this failure.
				dissprogressDialog();
			}
		});
	}
	/**
	 * On status 1 it saves the user data, sets mark so the credit reply will not close the screen,
	 * and requests credit. If get_Auth_mobile() returns 0, ThirdPartyLoginActivity opens with the
	 * platform type and user id under request 104, whose result then closes this screen; otherwise
	 * the screen closes at once with 100.
	 */
	private void thirdLogin(String result){
		try{
			JSONObject jobect = new JSONObject(result);
			int status = jobect.getInt("status");
			if(status == 1){
				UserInfoParser.saveUserInfo(this, jobect.getJSONObject("data"));
				mark = true;
				ServerApi.signCredit(109, hashCode());
				if(SharedManager.getInstance(this).get_Auth_mobile() == 0){
					Intent intent = new Intent(this, ThirdPartyLoginActivity.class);
					intent.putExtra("type", loginType);
					intent.putExtra("uid", p.getDb().getUserId());
					startActivityForResult(intent, 104);
					
				}else{
					setResult(100);
					finish();
				}
			}else{
				WKToast.show(this, jobect.getString("msg"));
			}
		}catch(JSONException e){
			SharedManager.getInstance(this).setRemember(false);
			e.printStackTrace();
		}
	}
}
