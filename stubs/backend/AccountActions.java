/*
 * Backend stand-in: the account actions (log in by password, by SMS code or by a third-party
 * account, register by phone or e-mail, verification codes, password reset, phone binding, log
 * out, feedback). A user row holds only what sets it apart; every other field comes from the
 * seed's "user_template". Private fields: "pwd" (MD5 hex of the password, as the app hashes it),
 * "token" (the access token, issued at log-in, dropped at log-out) and "device_token" (the device
 * id the last log-in came from, dropped at log-out). Codes that "sendcode"
 * and the other senders issue are kept in the "codes" table until used.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.ZonedDateTime;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Stream;

import static backend.BackendServer.reply;
import static backend.BackendServer.str;
import static backend.HomeActions.find;
import static backend.HomeActions.now;

class AccountActions {
    /** The key the app's UCenter encodes with (epwk_lib/uc/UCenter.java). */
    private static final String UC_KEY = "epwk-lib-uc-2f6b1c9e";
    private static final Random RANDOM = new Random();

    /** Fields of both user replies; the log-in reply and the detail reply add their own. */
    private static final String[] USER_FIELDS = {"email", "phone", "qq", "balance", "head_pic", "shop_id", "bank_account",
            "bank_id", "realname", "city", "area", "province", "city_id", "area_id", "province_id", "isvip", "auth_realname",
            "auth_email", "auth_mobile", "auth_bank", "is_security_code", "vipname", "w_level", "e_level", "shop_name",
            "identity", "leader", "auth_new", "company_name", "weixin", "is_hide_qq", "is_hide_mobile", "is_hide_weixin",
            "is_hide_email", "shop_hide_mobile", "shop_hide_qq", "shop_hide_email", "shop_hide_weixin", "username_edit", "address"};
    private static final String[] LOGIN_FIELDS = {"up_status", "alipay_img", "alipay_title", "alipay_desc", "indus_id", "indus_id_name", "nickname"};
    private static final String[] DETAIL_FIELDS = {"money_earn", "money_withdraw", "money_recharge", "service_number", "shop_visit"};

    static void register(BackendServer s) {
        // 登录: by account and password, or (action=login_mobile) by phone and SMS code
        s.on("login", r -> {
            JsonObject u;
            if (r.param("action").equals("login_mobile")) {
                if (!checkCode(s, r.param("mobile"), "login_mobile", r.param("phone_code"))) return reply(0, "验证码错误或已失效", null);
                u = find(s.table("users"), "phone", r.param("mobile"));
                if (u == null) return reply(0, "该手机号未注册", null);
            } else {
                String pwd = ucDecode(r.param("pwd_password"));
                if (pwd.isEmpty()) return reply(0, "登录超时，请重新登录", null);
                u = account(s, r.param("txt_account"));
                if (u == null || !pwd.equals(str(u, "pwd"))) return reply(0, "用户名或密码错误", null);
            }
            u.addProperty("device_token", r.param("device_token"));
            return reply(1, "登录成功", userLogin(s, u));
        });
        // 第三方登录: json_info is {"usid","accessToken"} encoded like a password; an unknown
        // account gets a new user without a phone
        s.on("oauth", r -> {
            String info = ucDecode(r.param("json_info"));
            if (info.isEmpty()) return reply(0, "授权超时，请重新登录", null);
            String usid = str(JsonParser.parseString(info).getAsJsonObject(), "usid"), type = r.param("type");
            List<JsonObject> binds = HomeActions.rows(s.table("oauth_binds"), b -> str(b, "type").equals(type) && str(b, "usid").equals(usid));
            JsonObject u = binds.isEmpty() ? null : find(s.table("users"), "uid", str(binds.get(0), "uid"));
            if (u == null) {
                u = newUser(s, type + "_" + usid);
                JsonObject bind = new JsonObject();
                bind.addProperty("type", type);
                bind.addProperty("usid", usid);
                bind.addProperty("uid", u.get("uid").getAsInt());
                s.table("oauth_binds").add(bind);
            }
            return reply(1, "登录成功", userLogin(s, u));
        });
        s.on("logout", r -> {
            JsonObject u = r.user();
            if (u != null) {
                u.remove("token");
                u.remove("device_token");
            }
            return reply(1, "退出成功", null);
        });

        // 短信验证码: a registration code only for a new number, a log-in code only for a known one
        s.on("sendcode", r -> {
            String mobile = r.param("mobile"), type = r.param("auth_type");
            JsonObject owner = find(s.table("users"), "phone", mobile);
            if (type.equals("register_mobile") && owner != null) return reply(0, "该手机号已注册", null);
            if (type.equals("login_mobile") && owner == null) return reply(0, "该手机号未注册", null);
            return sendCode(s, mobile, type);
        });
        // 注册: by phone (mobile, password, code) answers the new user logged in; by e-mail
        // (email, password) answers its uid; e-mail and uid alone send the activation mail again
        s.on("register", r -> {
            String mobile = r.param("mobile"), email = r.param("email");
            if (!mobile.isEmpty()) {
                if (find(s.table("users"), "phone", mobile) != null) return reply(0, "该手机号已注册", null);
                if (!checkCode(s, mobile, "register_mobile", r.param("code"))) return reply(0, "验证码错误或已失效", null);
                JsonObject u = newUser(s, mobile);
                u.addProperty("phone", mobile);
                u.addProperty("auth_mobile", 1);
                u.addProperty("pwd", md5(r.param("password")));
                return reply(1, "注册成功", userLogin(s, u));
            }
            if (!r.param("uid").isEmpty()) {
                JsonObject u = find(s.table("users"), "uid", r.param("uid"));
                if (u == null || !str(u, "email").equals(email)) return reply(0, "账号不存在", null);
                return mail(s, u);
            }
            if (find(s.table("users"), "email", email) != null) return reply(0, "该邮箱已注册", null);
            String name = email.substring(0, email.indexOf('@'));
            JsonObject u = newUser(s, account(s, name) == null ? name : name + "_" + s.newId());
            u.addProperty("email", email);
            u.addProperty("pwd", md5(r.param("password")));
            mail(s, u);
            JsonObject data = new JsonObject();
            data.addProperty("uid", str(u, "uid"));
            return reply(1, "注册成功，请激活邮箱", data);
        });

        // 找回密码: accout_type 1 e-mail, 2 phone; the account (and the new password) come encoded
        s.on("forget/password", r -> {
            String account = ucDecode(r.param("text_str"));
            if (account.isEmpty()) return reply(0, "请求超时，请重试", null);
            if (find(s.table("users"), r.param("accout_type").equals("1") ? "email" : "phone", account) == null) return reply(0, "该账号未注册", null);
            return sendCode(s, account, "forget");
        });
        s.on("forget/updatepassword", r -> {
            String account = ucDecode(r.param("text_str")), pwd = ucDecode(r.param("new_password"));
            if (account.isEmpty() || pwd.isEmpty()) return reply(0, "请求超时，请重试", null);
            JsonObject u = find(s.table("users"), r.param("accout_type").equals("1") ? "email" : "phone", account);
            if (u == null) return reply(0, "该账号未注册", null);
            if (!checkCode(s, account, "forget", r.param("txt_code"))) return reply(0, "验证码错误或已失效", null);
            u.addProperty("pwd", md5(pwd));
            return reply(1, "密码修改成功", null);
        });

        // 绑定手机: a code to a number no other user holds, then the code binds it
        s.on("phone/rephone", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            JsonObject owner = find(s.table("users"), "phone", r.param("phone"));
            if (owner != null && owner != u) return reply(0, "该手机号已被绑定", null);
            if (!passwordOk(u, r)) return reply(0, "登录密码错误", null);
            return sendCode(s, r.param("phone"), "rephone");
        });
        s.on("phone/verify", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            if (!passwordOk(u, r)) return reply(0, "登录密码错误", null);
            if (!checkCode(s, r.param("phone"), "rephone", r.param("phone_code"))) return reply(0, "验证码错误或已失效", null);
            u.addProperty("phone", r.param("phone"));
            u.addProperty("auth_mobile", 1);
            return reply(1, "绑定成功", null);
        });

        // 意见反馈
        s.on("review", r -> {
            if (r.param("content").trim().isEmpty()) return reply(0, "反馈内容不能为空", null);
            JsonObject f = new JsonObject();
            JsonObject u = r.user();
            f.addProperty("uid", u == null ? 0 : u.get("uid").getAsInt());
            for (String key : new String[]{"content", "phone", "phone_type", "app_ver"}) f.addProperty(key, r.param(key));
            f.addProperty("on_time", ZonedDateTime.now().format(HomeActions.TIME));
            s.table("feedbacks").add(f);
            return reply(1, "提交成功，感谢您的反馈", null);
        });
    }

    // ---- users ----

    /** The login password the profile screens send (plain; MD5 hex is kept), when they send one. */
    private static boolean passwordOk(JsonObject u, BackendServer.Request r) {
        return r.param("password").isEmpty() || md5(r.param("password")).equals(str(u, "pwd"));
    }

    static JsonObject needLogin() {
        return reply(-10086, "请先登录", null);
    }

    /** A user field, or the template's when the row has none, as text. */
    static String field(BackendServer s, JsonObject u, String key) {
        return str(u.has(key) ? u : s.state().getAsJsonObject("user_template"), key);
    }

    static int intField(BackendServer s, JsonObject u, String key) {
        return Integer.parseInt(field(s, u, key));
    }

    /** The named fields of a user (template values where the row has none), types kept. */
    static JsonObject pick(BackendServer s, JsonObject u, String... keys) {
        JsonObject template = s.state().getAsJsonObject("user_template"), o = new JsonObject();
        for (String key : keys) {
            JsonElement v = u.has(key) ? u.get(key) : template.get(key);
            if (v != null) o.add(key, v.deepCopy());
        }
        return o;
    }

    /** The user whose name, phone or e-mail is the account, or null. */
    private static JsonObject account(BackendServer s, String account) {
        for (String key : new String[]{"username", "phone", "email"}) {
            JsonObject u = find(s.table("users"), key, account);
            if (u != null) return u;
        }
        return null;
    }

    private static JsonObject newUser(BackendServer s, String username) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", Integer.parseInt(s.newId()));
        u.addProperty("username", username);
        u.addProperty("nickname", username);
        u.addProperty("reg_time", now());
        s.table("users").add(u);
        return u;
    }

    /** The log-in reply (UserInfoParser.saveUserInfo); issues a token when the user has none. */
    static JsonObject userLogin(BackendServer s, JsonObject u) {
        if (str(u, "token").isEmpty()) u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject o = pick(s, u, Stream.concat(Stream.of(USER_FIELDS), Stream.of(LOGIN_FIELDS)).toArray(String[]::new));
        o.addProperty("head_pic", HomeActions.url(s, field(s, u, "head_pic")));
        o.addProperty("user_id", str(u, "uid"));
        o.addProperty("user_name", str(u, "username"));
        o.addProperty("access_token", str(u, "token"));
        o.addProperty("password", str(u, "pwd").isEmpty() ? 0 : 1);
        return o;
    }

    /** The user centre reply (UserInfoParser.saveUserDetail, and the row's fields saveUserInfo reads, such as
     * up_status) with the task counts worked out. */
    static JsonObject userDetail(BackendServer s, JsonObject u) {
        String uid = str(u, "uid"), indus = field(s, u, "indus_id");
        JsonObject o = pick(s, u, Stream.of(USER_FIELDS, LOGIN_FIELDS, DETAIL_FIELDS).flatMap(Stream::of).toArray(String[]::new));
        o.addProperty("head_pic", HomeActions.url(s, field(s, u, "head_pic")));
        o.addProperty("uid", uid);
        o.addProperty("username", str(u, "username"));
        o.addProperty("task_number", String.valueOf(HomeActions.rows(s.table("works"), w -> str(w, "uid").equals(uid)).size()));
        o.addProperty("task_num", String.valueOf(HomeActions.rows(s.table("works"), w -> str(w, "uid").equals(uid) && w.get("is_win").getAsInt() == 1).size()));
        o.addProperty("task_recommend", String.valueOf(indus.isEmpty() ? 0 : HomeActions.recommend(s, indus).size()));
        return o;
    }

    /** Records an activation mail to the user's address. */
    private static JsonObject mail(BackendServer s, JsonObject u) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", u.get("uid").getAsInt());
        m.addProperty("email", str(u, "email"));
        m.addProperty("time", now());
        s.table("mails").add(m);
        return reply(1, "激活邮件已发送至" + str(u, "email"), null);
    }

    // ---- codes ----

    /** Issues a 6-digit code for target and purpose, at most one per code_interval seconds. */
    static JsonObject sendCode(BackendServer s, String target, String type) {
        int interval = HomeActions.config(s).get("code_interval").getAsInt();
        for (JsonObject old : HomeActions.rows(s.table("codes"), c -> str(c, "target").equals(target) && str(c, "type").equals(type))) {
            if (now() - old.get("time").getAsLong() < interval) return reply(0, "验证码已发送，请稍后再试", null);
            s.table("codes").remove(old);
        }
        JsonObject c = new JsonObject();
        c.addProperty("target", target);
        c.addProperty("type", type);
        c.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        c.addProperty("time", now());
        s.table("codes").add(c);
        JsonObject data = new JsonObject();
        data.addProperty("spacetime", interval);
        return reply(1, "验证码已发送", data);
    }

    /** True when the code was issued for target and purpose; a matching code is used up. */
    static boolean checkCode(BackendServer s, String target, String type, String code) {
        for (JsonObject c : HomeActions.rows(s.table("codes"), c -> str(c, "target").equals(target) && str(c, "type").equals(type))) {
            if (str(c, "code").equals(code)) return s.table("codes").remove(c);
        }
        return false;
    }

    // ---- UCenter ----

    /**
     * Reads a value the app encoded with UCenter.encode: 4 salt characters, then Base64 of
     * (10-digit expiry + first 16 of md5hex(text + key) + text) XOR md5hex(key + salt). "" when
     * the check fails or the expiry (not 0) has passed.
     */
    static String ucDecode(String value) {
        try {
            byte[] data = Base64.getDecoder().decode(value.substring(4));
            byte[] key = md5(UC_KEY + value.substring(0, 4)).getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < data.length; i++) data[i] ^= key[i % key.length];
            String plain = new String(data, StandardCharsets.UTF_8), text = plain.substring(26);
            long expiry = Long.parseLong(plain.substring(0, 10));
            if (!plain.substring(10, 26).equals(md5(text + UC_KEY).substring(0, 16))) return "";
            return expiry != 0 && expiry < now() ? "" : text;
        } catch (RuntimeException e) {
            return "";
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
