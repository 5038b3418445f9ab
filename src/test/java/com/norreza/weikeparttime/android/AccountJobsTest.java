/*
 * Drives each account screen through Robolectric on its success path, opening it with the intent
 * its caller would build. Each test then checks three places: the screen's result code or next
 * started intent, the backend tables and user records, and the values saved in shared. Server
 * replies arrive later, so each click that reaches the server is followed by waitFor on a
 * condition before anything is asserted, such as the screen finishing or a code row appearing.
 * Some tests feed one screen's output into the next, as the register-code intent opens the message
 * check and the bind intent opens the third-party screen.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.sharesdk.wechat.utils.WXMediaMessage;

import com.google.gson.JsonObject;
import com.jungly.gridpasswordview.GridPasswordView;
import com.norreza.epwk_lib.cache.OtherManager;
import com.norreza.epwk_lib.util.Md5Util;
import com.norreza.weikeparttime.android.myapplication.WkApplication;
import com.norreza.weikeparttime.android.wxapi.WXEntryActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the account area, each screen opened the way its caller opens it. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountTestBase {

    @Test
    public void loginKeepsTheTokenAndSignsIn() {
        // The device id set here is expected to come back below as zhangsan's device_token, so the
        // log-in request must send it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.login_name, "zhangsan");
        type(a, R.id.login_pwd, "123456");
        a.findViewById(R.id.btn_login).performClick();
        // The log-in reply comes back later, so the test waits for the screen to close before
        // reading its result and the saved values.
        waitFor(a::isFinishing);
        assertEquals(100, shadowOf(a).getResultCode());
        // A successful log-in saves both the returned token and the typed account name.
        assertEquals("tk-zhangsan", shared.getUser_Access_Token());
        assertEquals("zhangsan", shared.getUser_Account());
        JsonObject zhangsan = user("uid", "1");
        assertEquals("860000000000001", zhangsan.get("device_token").getAsString());
        // the daily sign-in that follows a log-in
        JsonObject sign = backend.table("signs").get(0).getAsJsonObject();
        // The sign-in row has to belong to zhangsan, uid 1, and carry today's date in the
        // yyyy-MM-dd form that LocalDate.toString gives.
        assertEquals(1, sign.get("uid").getAsInt());
        assertEquals(LocalDate.now().toString(), sign.get("date").getAsString());
    }

    @Test
    public void registerSendsACodeAndOpensTheCheck() {
        // The intent returned here is the one the register screen starts, so the check screen's
        // extras can be read without opening it.
        Intent check = sendRegisterCode("13900000011");
        assertEquals(MessageCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("13900000011", check.getStringExtra("phone"));
        // The resend interval travels as the string 60000, not as a number extra.
        assertEquals("60000", check.getStringExtra("spacetime"));
        assertNotNull(code("13900000011", "register_mobile"));
        // Besides the code row on the server, the number is also kept locally through
        // OtherManager.
        assertEquals("13900000011", OtherManager.getInstance(app).getRegistPhone());
    }

    @Test
    public void messageCheckRegistersTheNewUser() {
        MessageCheckActivity a = open(MessageCheckActivity.class, sendRegisterCode("13900000012"));
        // The phone is masked by keeping its first four and last three digits, so 13900000012
        // becomes 1390****012. Resend starts disabled while the countdown runs.
        assertEquals(app.getString(R.string.yifasong) + "1390****012", text(a, R.id.msg_check_phone));
        assertFalse(a.findViewById(R.id.msg_check_resend).isEnabled());
        // The code is read from the backend by number and purpose, register_mobile, so the test
        // types exactly what was sent.
        type(a, R.id.msg_check_code, code("13900000012", "register_mobile"));
        type(a, R.id.msg_check_pwd, "abc12345");
        a.findViewById(R.id.msg_check_register).performClick();
        Intent success = next(a);
        assertEquals(RegisterSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("13900000012", success.getStringExtra("phone"));
        JsonObject u = user("phone", "13900000012");
        // The server stores the MD5 of the password rather than its text, and the token it gave
        // the new user must be the one the app saved.
        assertEquals(Md5Util.MD5("abc12345"), u.get("pwd").getAsString());
        assertEquals(u.get("token").getAsString(), shared.getUser_Access_Token());
        assertEquals("13900000012", shared.get_phone());
    }

    @Test
    public void registerSuccessShowsThePhoneAndReportsDone() {
        RegisterSuccessActivity a = open(RegisterSuccessActivity.class,
                new Intent(app, RegisterSuccessActivity.class).putExtra("phone", "13900000013"));
        // The same masking rule is applied here, without the yifasong prefix.
        assertEquals("1390****013", text(a, R.id.register_success));
        a.findViewById(R.id.skill_tv).performClick();
        assertEquals(HomeActivity.class.getName(), next(a).getComponent().getClassName());
        // Clicking skill_tv opens HomeActivity and leaves these two static pending indexes behind
        // for it, here 0 and 2.
        assertEquals(0, WkApplication.pendingTabIndex);
        assertEquals(2, WkApplication.pendingPageIndex);
        // Back finishes with 100, the same result code the log-in screen gives on success.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(100, shadowOf(a).getResultCode());
    }

    @Test
    public void forgetPwdResetsThePassword() {
        ForgetPwdActivity a = open(ForgetPwdActivity.class);
        type(a, R.id.et_phone_or_email, "13800000002");
        a.findViewById(R.id.btn_forget_code).performClick();
        // The code row exists only once the request has been served, so the test waits for it
        // before typing it in.
        waitFor(() -> code("13800000002", "forget") != null);
        type(a, R.id.et_forget_code, code("13800000002", "forget"));
        type(a, R.id.et_forget_pwd_first, "newpass88");
        type(a, R.id.et_forget_pwd_second, "newpass88");
        a.findViewById(R.id.btn_forget_reset).performClick();
        waitFor(a::isFinishing);
        assertEquals(app.getString(R.string.forget_modify_succeed), ShadowToast.getTextOfLatestToast());
        // lisi's account is found by the phone 13800000002, and the new password must be stored
        // hashed.
        assertEquals(Md5Util.MD5("newpass88"), user("username", "lisi").get("pwd").getAsString());
    }

    @Test
    public void emailRegisterOpensTheActivation() {
        EmailRegisterActivity a = open(EmailRegisterActivity.class);
        type(a, R.id.email_register_email, "zhaoliu@example.com");
        type(a, R.id.email_register_pwd, "zl123456");
        a.findViewById(R.id.btn_email_regist).performClick();
        // Email registration creates the user and records an activation mail. The next screen
        // receives the new uid as a string, along with the address.
        Intent activation = next(a);
        assertEquals(EmailActivationActivity.class.getName(), activation.getComponent().getClassName());
        JsonObject u = user("email", "zhaoliu@example.com");
        assertEquals(u.get("uid").getAsString(), activation.getStringExtra("uid"));
        assertEquals("zhaoliu@example.com", activation.getStringExtra("email"));
        assertEquals("zhaoliu@example.com", backend.table("mails").get(0).getAsJsonObject().get("email").getAsString());
    }

    @Test
    public void emailActivationShowsTheAddressAndResends() {
        Intent intent = new Intent(app, EmailActivationActivity.class).putExtra("email", "wangwu@example.com")
                .putExtra("uid", "3");
        EmailActivationActivity a = open(EmailActivationActivity.class, intent);
        // The address is masked to the first and last letters of its local part, so wangwu becomes
        // w****u.
        assertTrue(text(a, R.id.email_txt).contains("w****u@example.com"));
        a.findViewById(R.id.email_retsend).performClick();
        // The toast names the full, unmasked address. The mail row must carry uid 3, which the
        // intent passed as the string "3".
        waitToast("激活邮件已发送至wangwu@example.com");
        assertEquals(3, backend.table("mails").get(0).getAsJsonObject().get("uid").getAsInt());
    }

    @Test
    public void thirdPartyLoginBindsThePhone() {
        // a user who came in by a third-party account and has no phone yet
        user("username", "wangwu").addProperty("token", "tk-wangwu");
        // The token is placed on wangwu's record and also saved locally, and the mobile flag is
        // cleared. The screen therefore acts for a signed-in user with no phone.
        shared.setUser_Access_Token("tk-wangwu");
        shared.set_Auth_mobile(0);
        // The type 1 extra is what the icon check below ties to the weixin_login drawable.
        Intent intent = new Intent(app, ThirdPartyLoginActivity.class).putExtra("type", 1).putExtra("uid", "wx-openid");
        ThirdPartyLoginActivity a = open(ThirdPartyLoginActivity.class, intent);
        ImageView icon = a.findViewById(R.id.iv_icon_type);
        assertEquals(R.mipmap.weixin_login, shadowOf(icon.getDrawable()).getCreatedFromResId());
        type(a, R.id.edit_phone_login, "13900000022");
        a.findViewById(R.id.btn_code_login).performClick();
        // The bind code uses purpose rephone. After submit, the phone must appear on wangwu's
        // record and in local storage, and the mobile flag must turn to 1.
        waitFor(() -> code("13900000022", "rephone") != null);
        type(a, R.id.edit_code_login, code("13900000022", "rephone"));
        a.findViewById(R.id.btn_submit_login).performClick();
        waitFor(a::isFinishing);
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals("13900000022", user("username", "wangwu").get("phone").getAsString());
        assertEquals("13900000022", shared.get_phone());
        assertEquals(1, shared.get_Auth_mobile());
    }

    @Test
    public void wechatSignInOfANewAccountBindsAPhoneAndLogsIn() {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm"; // the WeChat client is on the phone
        // Installing a package with this name lets the app see the client as present before the
        // WeChat button is clicked.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        LoginActivity a = open(LoginActivity.class);
        a.findViewById(R.id.cb_weixin_login).performClick();
        // the WeChat account is new to the server: a user without a phone, who is asked to bind one
        Intent bind = next(a);
        assertEquals(ThirdPartyLoginActivity.class.getName(), bind.getComponent().getClassName());
        // The platform id wechat-user-1 is passed on to the bind screen. The server's new user is
        // named weixin_ plus that id, and its token is already saved before any binding happens.
        assertEquals("wechat-user-1", bind.getStringExtra("uid"));
        JsonObject u = user("username", "weixin_wechat-user-1");
        assertEquals(u.get("token").getAsString(), shared.getUser_Access_Token());
        ThirdPartyLoginActivity t = open(ThirdPartyLoginActivity.class, bind);
        type(t, R.id.edit_phone_login, "13900000023");
        t.findViewById(R.id.btn_code_login).performClick();
        waitFor(() -> code("13900000023", "rephone") != null);
        type(t, R.id.edit_code_login, code("13900000023", "rephone"));
        t.findViewById(R.id.btn_submit_login).performClick();
        waitFor(t::isFinishing);
        // The bind screen was opened on its own rather than started by the log-in screen, so its
        // result code is handed back by hand. The log-in screen then finishes with 100.
        shadowOf(a).receiveResult(bind, shadowOf(t).getResultCode(), null);
        assertTrue(a.isFinishing());
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals("13900000023", u.get("phone").getAsString());
        assertEquals(1, shared.get_Auth_mobile());
    }

    @Test
    public void dynamicPasswordLogsInByCode() {
        DynamicPassWordActivity a = open(DynamicPassWordActivity.class);
        // The screen has two steps: login_one for the number and login_two for the code, which
        // stays hidden until a code is sent.
        assertEquals(View.GONE, a.findViewById(R.id.login_two).getVisibility());
        type(a, R.id.phone_ed, "13800000002");
        a.findViewById(R.id.btn_getpwd).performClick();
        waitFor(() -> a.findViewById(R.id.login_two).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.login_one).getVisibility());
        // With the same masking rule, 13800000002 is shown as 1380****002.
        assertEquals(app.getString(R.string.yifasong) + "1380****002", text(a, R.id.phone_num_tx));
        // a full code logs in at once
        ((GridPasswordView) a.findViewById(R.id.yanzhengma)).setPassword(code("13800000002", "login_mobile"));
        waitFor(a::isFinishing);
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals("tk-lisi", shared.getUser_Access_Token());
    }

    @Test
    public void wxEntryClosesAndBringsTheAppForward() {
        // The entry screen finishes as soon as it is created. A message handed to it afterwards
        // still starts SplashActivity.
        WXEntryActivity a = open(WXEntryActivity.class);
        assertTrue(a.isFinishing());
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = "share";
        a.onGetMessageFromWXReq(msg);
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndLogsOut() {
        // With a token saved, the log-out button shows. Log-out finishes with 123, empties the
        // token to "" and removes the token from zhangsan's record.
        shared.setUser_Access_Token("tk-zhangsan");
        AboutActivity a = open(AboutActivity.class);
        // The version line is the app name, a space and 1.0.
        assertEquals(app.getString(R.string.app_name) + " 1.0", text(a, R.id.version));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_logout).getVisibility());
        a.findViewById(R.id.btn_logout).performClick();
        waitFor(a::isFinishing);
        assertEquals(123, shadowOf(a).getResultCode());
        assertEquals("", shared.getUser_Access_Token());
        assertFalse(user("username", "zhangsan").has("token"));
    }

    @Test
    public void aboutAppShowsTheBundledPage() {
        AboutAppActivity a = open(AboutAppActivity.class);
        WebView web = a.findViewById(R.id.webview);
        // The page is loaded from data with a base URL rather than fetched from a URL, and its
        // HTML must contain the app name.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(app.getString(R.string.app_name)));
    }

    @Test
    public void feedBackIsStored() {
        shared.setUser_Access_Token("tk-lisi");
        FeedBackActivity a = open(FeedBackActivity.class);
        // Sending with an empty text only shows the about_feedback_null toast and does not close
        // the screen.
        a.findViewById(R.id.btn_send).performClick();
        assertEquals(app.getString(R.string.about_feedback_null), ShadowToast.getTextOfLatestToast());
        type(a, R.id.ed_back, "任务列表加载有点慢");
        // The counter shows characters left: the typed text is 9 characters and 141 remain, which
        // gives a 150-character limit.
        assertEquals("141", text(a, R.id.size));
        type(a, R.id.contacted, "13800000002");
        a.findViewById(R.id.btn_send).performClick();
        waitFor(a::isFinishing);
        JsonObject f = backend.table("feedbacks").get(0).getAsJsonObject();
        // The row must carry uid 2, matching the lisi token set above, together with the text and
        // the contact number.
        assertEquals(2, f.get("uid").getAsInt());
        assertEquals("任务列表加载有点慢", f.get("content").getAsString());
        assertEquals("13800000002", f.get("phone").getAsString());
    }
}
