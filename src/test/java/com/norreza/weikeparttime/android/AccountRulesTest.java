package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import cn.sharesdk.framework.Platform;

import com.jungly.gridpasswordview.GridPasswordView;
import com.norreza.epwk_lib.util.Md5Util;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths the account screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AccountTestBase {

    /** The seconds a countdown button shows, or -1 while it shows something else. */
    private static int secondsLeft(Activity a, int id, int format) {
        String shown = text(a, id);
        String[] around = a.getString(format, "\u0000").split("\u0000", -1);
        if (!shown.startsWith(around[0]) || !shown.endsWith(around[1])) {
            return -1;
        }
        try {
            return Integer.parseInt(shown.substring(around[0].length(), shown.length() - around[1].length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Logs out from the about screen. */
    private static void logOut() {
        AboutActivity about = open(AboutActivity.class);
        about.findViewById(R.id.btn_logout).performClick();
        waitFor(about::isFinishing);
    }

    private LoginActivity login(String account, String pwd) {
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.login_name, account);
        type(a, R.id.login_pwd, pwd);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void loginChecksTheFormBeforeSending() {
        Object[][] cases = {{"", "123456", R.string.login_input_name}, {"z", "123456", R.string.login_input_name_l},
                {"12000000000", "123456", R.string.phone_error}, {"zhangsan", "", R.string.login_pwd},
                {"zhangsan", "12345", R.string.pwd_lenth}};
        for (Object[] c : cases) {
            LoginActivity a = login((String) c[0], (String) c[1]);
            assertEquals(app.getString((Integer) c[2]), toast());
            assertFalse(a.isFinishing());
        }
        assertEquals("", shared.getUser_Access_Token());
        assertFalse(user("username", "zhangsan").has("device_token"));
    }

    @Test
    public void loginRefusalsKeepTheScreenAndPhoneLoginWorks() {
        LoginActivity a = login("zhangsan", "654321");
        waitToast("用户名或密码错误");
        assertFalse(a.isFinishing());
        assertEquals("", shared.getUser_Access_Token());
        // without the phone-state permission nothing is sent
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        a = login("zhangsan", "123456");
        waitToast(app.getString(R.string.permission_err, "手机状态"));
        assertFalse(a.isFinishing());
        // the account may be the phone number
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity b = login("13800000002", "lisi888");
        waitFor(b::isFinishing);
        assertEquals("tk-lisi", shared.getUser_Access_Token());
    }

    @Test
    public void rememberedPasswordOutlivesLogout() {
        LoginActivity a = open(LoginActivity.class);
        a.findViewById(R.id.remember_pwd_linear).performClick();
        type(a, R.id.login_name, "zhangsan");
        type(a, R.id.login_pwd, "123456");
        a.findViewById(R.id.btn_login).performClick();
        waitFor(a::isFinishing);
        logOut();
        LoginActivity again = open(LoginActivity.class);
        assertEquals("zhangsan", text(again, R.id.login_name));
        assertEquals("123456", text(again, R.id.login_pwd));
        // not remembered: only the account stays
        again.findViewById(R.id.remember_pwd_linear).performClick();
        type(again, R.id.login_name, "lisi");
        type(again, R.id.login_pwd, "lisi888");
        again.findViewById(R.id.btn_login).performClick();
        waitFor(again::isFinishing);
        logOut();
        LoginActivity third = open(LoginActivity.class);
        assertEquals("lisi", text(third, R.id.login_name));
        assertEquals("", text(third, R.id.login_pwd));
    }

    @Test
    public void aPasswordNotRememberedIsNotStored() {
        LoginActivity a = login("zhangsan", "123456");
        waitFor(a::isFinishing);
        assertEquals("", shared.getUser_PWD());
    }

    @Test
    public void thirdPartySignInReportsCancel() {
        int users = backend.table("users").size();
        LoginActivity a = open(LoginActivity.class);
        for (int id : new int[]{R.id.cb_weixin_login, R.id.cb_weibo_login}) {
            ShadowToast.reset();
            Platform.cancelNext(); // the user leaves the platform's sign-in page
            a.findViewById(id).performClick();
            waitToast("授权取消");
        }
        assertFalse(a.isFinishing());
        assertEquals("", shared.getUser_Access_Token());
        assertEquals(users, backend.table("users").size());
    }

    @Test
    public void registerReusesTheCodeForTheSameNumberAndRefusesKnownOnes() {
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity a = c.get();
        type(a, R.id.edit_regist_phone, "13900000031");
        a.findViewById(R.id.btn_regist_next).performClick();
        next(a);
        // back from the check page: the number comes back and the same code is used
        c.pause().resume();
        assertEquals("13900000031", text(a, R.id.edit_regist_phone));
        a.findViewById(R.id.btn_regist_next).performClick();
        long left = Long.parseLong(shadowOf(a).getNextStartedActivity().getStringExtra("spacetime"));
        assertTrue(left > 50000 && left <= 60000);
        assertEquals(1, backend.table("codes").size());
        // a number that is not a phone cannot go on; a registered one is refused
        type(a, R.id.edit_regist_phone, "12345678901");
        assertFalse(a.findViewById(R.id.btn_regist_next).isEnabled());
        type(a, R.id.edit_regist_phone, "13800000001");
        a.findViewById(R.id.btn_regist_next).performClick();
        waitToast("该手机号已注册");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void messageCheckRefusesBadInput() {
        MessageCheckActivity a = open(MessageCheckActivity.class, sendRegisterCode("13900000032"));
        String right = code("13900000032", "register_mobile");
        String[][] cases = {{"", "abc12345", app.getString(R.string.appmisc_check_code_empty)},
                {right, "abc", app.getString(R.string.pwd_lenth)}, {right, "abc 12345", app.getString(R.string.regist_pwd_not_null)}};
        for (String[] c : cases) {
            type(a, R.id.msg_check_code, c[0]);
            type(a, R.id.msg_check_pwd, c[1]);
            a.findViewById(R.id.msg_check_register).performClick();
            assertEquals(c[2], toast());
        }
        type(a, R.id.msg_check_code, (right.charAt(0) == '1' ? "2" : "1") + right.substring(1));
        type(a, R.id.msg_check_pwd, "abc12345");
        a.findViewById(R.id.msg_check_register).performClick();
        waitToast("验证码错误或已失效");
        assertNull(user("phone", "13900000032"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void finishedRegistrationClosesTheRegisterScreens() {
        MessageCheckActivity check = open(MessageCheckActivity.class, new Intent().putExtra("phone", "13900000033").putExtra("spacetime", "0"));
        check.onActivityResult(100, 100, null);
        assertEquals(100, shadowOf(check).getResultCode());
        RegisterActivity register = open(RegisterActivity.class);
        register.onActivityResult(100, 100, null);
        assertEquals(100, shadowOf(register).getResultCode());
        EmailRegisterActivity email = open(EmailRegisterActivity.class);
        email.onActivityResult(100, 100, null);
        assertEquals(3333, shadowOf(email).getResultCode());
        RegisterActivity byEmail = open(RegisterActivity.class);
        byEmail.onActivityResult(2222, 3333, null);
        assertEquals(100, shadowOf(byEmail).getResultCode());
        LoginActivity login = open(LoginActivity.class);
        login.onActivityResult(100, 100, null);
        assertEquals(100, shadowOf(login).getResultCode());
        assertTrue(check.isFinishing() && register.isFinishing() && email.isFinishing() && byEmail.isFinishing() && login.isFinishing());
        // 注册 on the code log-in page opens registration from the log-in page
        LoginActivity login2 = open(LoginActivity.class);
        login2.onActivityResult(102, 102, null);
        assertEquals(RegisterActivity.class.getName(), shadowOf(login2).getNextStartedActivity().getComponent().getClassName());
    }

    /** The stand-in gives spacetime in seconds; every resend countdown must last that long. */
    @Test
    public void codeCountdownsLastTheServersIntervalInSeconds() {
        ForgetPwdActivity forget = open(ForgetPwdActivity.class);
        type(forget, R.id.et_phone_or_email, "13800000002");
        forget.findViewById(R.id.btn_forget_code).performClick();
        waitFor(() -> secondsLeft(forget, R.id.btn_forget_code, R.string.regist_code) >= 0);
        assertTrue(secondsLeft(forget, R.id.btn_forget_code, R.string.regist_code) > 50);
        // reopened, the screen goes on counting and sends nothing
        ForgetPwdActivity reopened = open(ForgetPwdActivity.class);
        assertTrue(secondsLeft(reopened, R.id.btn_forget_code, R.string.regist_code) > 50);
        type(reopened, R.id.et_phone_or_email, "13800000002");
        int dialogs = ShadowDialog.getShownDialogs().size();
        reopened.findViewById(R.id.btn_forget_code).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(app.getString(R.string.regist_getcode), text(forget, R.id.btn_forget_code));

        DynamicPassWordActivity dynamic = open(DynamicPassWordActivity.class);
        type(dynamic, R.id.phone_ed, "13800000001");
        dynamic.findViewById(R.id.btn_getpwd).performClick();
        waitFor(() -> dynamic.findViewById(R.id.login_two).getVisibility() == View.VISIBLE);
        waitFor(() -> secondsLeft(dynamic, R.id.get_validate, R.string.phone_sec) >= 0);
        assertTrue(secondsLeft(dynamic, R.id.get_validate, R.string.phone_sec) > 50);

        user("username", "wangwu").addProperty("token", "tk-wangwu");
        shared.setUser_Access_Token("tk-wangwu");
        ThirdPartyLoginActivity third = open(ThirdPartyLoginActivity.class, new Intent().putExtra("type", 2));
        type(third, R.id.edit_phone_login, "13900000034");
        third.findViewById(R.id.btn_code_login).performClick();
        waitFor(() -> secondsLeft(third, R.id.btn_code_login, R.string.phone_sec) >= 0);
        assertTrue(secondsLeft(third, R.id.btn_code_login, R.string.phone_sec) > 50);
    }

    @Test
    public void forgetPwdRules() {
        ForgetPwdActivity a = open(ForgetPwdActivity.class);
        type(a, R.id.et_phone_or_email, "13900000099");
        a.findViewById(R.id.btn_forget_code).performClick();
        waitToast("该账号未注册");
        assertEquals(0, backend.table("codes").size());
        // an e-mail account gets its code by mail
        type(a, R.id.et_phone_or_email, "wangwu@example.com");
        a.findViewById(R.id.btn_forget_code).performClick();
        waitToast("验证码已发送");
        String right = code("wangwu@example.com", "forget");
        type(a, R.id.et_forget_code, right);
        type(a, R.id.et_forget_pwd_first, "abc12345");
        type(a, R.id.et_forget_pwd_second, "abc12346");
        a.findViewById(R.id.btn_forget_reset).performClick();
        assertEquals(app.getString(R.string.check_pwd_unlike), toast());
        assertEquals("", text(a, R.id.et_forget_pwd_first) + text(a, R.id.et_forget_pwd_second));
        assertFalse(a.findViewById(R.id.btn_forget_reset).isEnabled());
        type(a, R.id.et_forget_pwd_first, "123456");
        type(a, R.id.et_forget_pwd_second, "123456");
        a.findViewById(R.id.btn_forget_reset).performClick();
        assertEquals(app.getString(R.string.safe_code_rule), toast());
        type(a, R.id.et_forget_code, (right.charAt(0) == '1' ? "2" : "1") + right.substring(1));
        type(a, R.id.et_forget_pwd_first, "wang5678");
        type(a, R.id.et_forget_pwd_second, "wang5678");
        a.findViewById(R.id.btn_forget_reset).performClick();
        waitToast("验证码错误或已失效");
        assertFalse(a.isFinishing());
        assertEquals(Md5Util.MD5("wangwu123"), user("username", "wangwu").get("pwd").getAsString());
    }

    @Test
    public void dynamicPasswordRules() {
        DynamicPassWordActivity a = open(DynamicPassWordActivity.class);
        type(a, R.id.phone_ed, "13900000098");
        a.findViewById(R.id.btn_getpwd).performClick();
        waitToast("该手机号未注册");
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_one).getVisibility());
        type(a, R.id.phone_ed, "13800000001");
        a.findViewById(R.id.btn_getpwd).performClick();
        waitFor(() -> a.findViewById(R.id.login_two).getVisibility() == View.VISIBLE);
        String right = code("13800000001", "login_mobile");
        GridPasswordView cells = a.findViewById(R.id.yanzhengma);
        cells.setPassword((right.charAt(0) == '1' ? "2" : "1") + right.substring(1));
        waitToast("验证码错误或已失效");
        // the first cell is empty again
        assertEquals("", ((TextView) ((ViewGroup) cells.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals("", shared.getUser_Access_Token());
        // back from the code step goes to the number step; 注册 hands over to registration
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_one).getVisibility());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.nav_right3).performClick();
        assertEquals(102, shadowOf(a).getResultCode());
    }

    @Test
    public void thirdPartyBindRules() {
        user("username", "wangwu").addProperty("token", "tk-wangwu");
        shared.setUser_Access_Token("tk-wangwu");
        ThirdPartyLoginActivity a = open(ThirdPartyLoginActivity.class, new Intent().putExtra("type", 2));
        a.findViewById(R.id.btn_code_login).performClick();
        assertEquals(app.getString(R.string.phone_bind_login), toast());
        type(a, R.id.edit_phone_login, "13800000001");
        a.findViewById(R.id.btn_code_login).performClick();
        waitToast("该手机号已被绑定");
        a.findViewById(R.id.btn_submit_login).performClick();
        assertEquals(app.getString(R.string.validate_null), toast());
        type(a, R.id.edit_code_login, "123456");
        a.findViewById(R.id.btn_submit_login).performClick();
        waitToast("验证码错误或已失效");
        assertFalse(user("username", "wangwu").has("phone"));
        a.findViewById(R.id.tv_no_bind).performClick();
        assertEquals(222, shadowOf(a).getResultCode());
        // the log-in screen closes whatever the binding screen answers
        LoginActivity login = open(LoginActivity.class);
        login.onActivityResult(104, 222, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aboutChecksForUpdatesCleansAndLogsOutWithoutTheServer() throws Exception {
        AboutActivity a = open(AboutActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.btn_logout).getVisibility());
        a.findViewById(R.id.btn_about_update).performClick();
        waitToast(app.getString(R.string.best));
        assertFalse(shared.getIs_Update());
        backend.state().getAsJsonObject("version").addProperty("version", "1.1");
        a.findViewById(R.id.btn_about_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shared.getIs_Update());
        assertEquals(app.getString(R.string.need_update), text(open(AboutActivity.class), R.id.my_version));
        a.findViewById(R.id.btn_about_clean).performClick();
        waitToast(app.getString(R.string.clean_success));
        // logging out still ends the session here when the server cannot be reached
        shared.setUser_Access_Token("tk-zhangsan");
        AboutActivity b = open(AboutActivity.class);
        backend.stop();
        b.findViewById(R.id.btn_logout).performClick();
        waitFor(b::isFinishing);
        assertEquals(123, shadowOf(b).getResultCode());
        assertEquals("", shared.getUser_Access_Token());
        backend = BackendServer.start(PORT);
    }

    @Test
    public void emailFormsRefuseBadInputAndOpenTheMailbox() {
        EmailRegisterActivity email = open(EmailRegisterActivity.class);
        type(email, R.id.email_register_name, "zl!");
        assertEquals("zl", text(email, R.id.email_register_name));
        type(email, R.id.email_register_email, "wangwu@example");
        type(email, R.id.email_register_pwd, "zl123456");
        email.findViewById(R.id.btn_email_regist).performClick();
        assertEquals(app.getString(R.string.email_register_err4), toast());
        type(email, R.id.email_register_email, "wangwu@example.com");
        email.findViewById(R.id.btn_email_regist).performClick();
        waitToast("该邮箱已注册");
        assertNull(shadowOf(email).getNextStartedActivity());

        // the activation page opens the mailbox of the address's provider
        EmailActivationActivity activation = open(EmailActivationActivity.class,
                new Intent().putExtra("email", "zl@qq.com").putExtra("uid", "9"));
        activation.findViewById(R.id.load_email).performClick();
        Intent mail = shadowOf(activation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals(Uri.parse("http://mail.qq.com"), mail.getData());
        activation.findViewById(R.id.email_change).performClick();
        assertTrue(activation.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activation).getResultCode());
    }
}
