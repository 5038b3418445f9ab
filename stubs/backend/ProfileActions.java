/*
 * Backend stand-in: the actions of profile, settings and verification (profile fields, nickname,
 * password, payment safety code, phone change, real-name and bank-card verification, skills, push
 * settings, hot cities). Everything a user holds lives on the user row, as the other areas read
 * it: the safety code is "pay_password" (MD5 hex, FinanceActions checks the same field), the bank
 * card is bank_account/bank_id/bank_name/... with its review state in "bank_status" (0 waiting for
 * the test deposit to be confirmed, 1 verified, 7 failed) and auth_bank 1 once verified; the
 * real-name record is the fields HomeActions' realauth/authinfo and realauth/realbankinfo answer.
 * SMS codes go through AccountActions.sendCode/checkCode. Skills name the industries of the
 * "industries" table (TaskActions' seed: group g_id, class indus_pid, sub-industry indus_id).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static backend.BackendServer.ok;
import static backend.BackendServer.reply;
import static backend.BackendServer.str;
import static backend.HomeActions.find;
import static backend.HomeActions.now;
import static backend.HomeActions.rows;

class ProfileActions {
    private static final Random RANDOM = new Random();
    /** The push switches of user/push_filter; "1" on, "2" off. is_all_w is the master switch. */
    private static final String[] PUSH_KEYS = {"is_all_w", "is_sys_w", "is_task", "is_person_w", "is_active"};
    /** Wrong deposit amounts allowed before a card's verification fails. */
    private static final int DEPOSIT_TRIES = 3;
    /** Seconds a passed user/sec_code check allows a card to be removed. */
    private static final int SEC_CHECK_SECONDS = 300;

    static void register(BackendServer s) throws IOException {
        s.seed("seed-profile.json");

        // ---- profile ----

        // 修改资料: type 1 phone, 2 QQ, 3 e-mail, 4 region (and address), 5 avatar (file "logo"),
        // 6 WeChat, 7 user name; the privacy switches of 1/2/3/6 come along (1 hidden, 2 shown)
        s.on("modify", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            switch (r.param("type")) {
                case "1": {
                    String phone = r.param("phone");
                    if (AccountActions.field(s, u, "auth_mobile").equals("1") && !phone.equals(str(u, "phone"))) {
                        return reply(0, "手机号已认证，请通过手机认证修改", null);
                    }
                    if (!phone.matches("1[3-9][0-9]{9}")) return reply(0, "手机号格式不正确", null);
                    if (takenBy(s, "phone", phone, u)) return reply(0, "该手机号已被使用", null);
                    u.addProperty("phone", phone);
                    return privacy(r, u, "mobile");
                }
                case "2":
                    if (!r.param("qq").matches("([1-9][0-9]{4,10})?")) return reply(0, "QQ号格式不正确", null);
                    u.addProperty("qq", r.param("qq"));
                    return privacy(r, u, "qq");
                case "3": {
                    String email = r.param("email");
                    if (AccountActions.field(s, u, "auth_email").equals("1") && !email.equals(str(u, "email"))) {
                        return reply(0, "邮箱已认证，不能修改", null);
                    }
                    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return reply(0, "邮箱格式不正确", null);
                    if (takenBy(s, "email", email, u)) return reply(0, "该邮箱已被使用", null);
                    u.addProperty("email", email);
                    return privacy(r, u, "email");
                }
                case "4":
                    if (r.param("province").isEmpty() || r.param("city").isEmpty()) return reply(0, "请选择所在地区", null);
                    for (String key : new String[]{"province", "city", "area"}) u.addProperty(key, r.param(key));
                    if (r.params.containsKey("address")) {
                        if (r.param("address").trim().isEmpty()) return reply(0, "请输入详细地址", null);
                        u.addProperty("address", r.param("address"));
                        u.addProperty("location", r.param("location"));
                    }
                    return reply(1, "所在地修改成功", null);
                case "5": {
                    if (r.param("logo").isEmpty()) return reply(0, "请选择头像", null);
                    String pic = "data/avatar/" + str(u, "uid") + "/" + r.param("logo");
                    u.addProperty("head_pic", pic);
                    JsonObject data = new JsonObject();
                    data.addProperty("pic", HomeActions.url(s, pic));
                    return reply(1, "头像上传成功", data);
                }
                case "6":
                    if (!r.param("weixin").matches("[A-Za-z0-9_-]{0,20}")) return reply(0, "微信号格式不正确", null);
                    u.addProperty("weixin", r.param("weixin"));
                    return privacy(r, u, "weixin");
                case "7": {
                    String name = r.param("user_name");
                    if (!AccountActions.field(s, u, "username_edit").equals("1")) return reply(0, "用户名只能修改一次", null);
                    if (!name.matches("[A-Za-z_\\u4e00-\\u9fa5][A-Za-z0-9_\\u4e00-\\u9fa5]{3,15}")) return reply(0, "用户名为4-16个字符，不能以数字开头", null);
                    if (takenBy(s, "username", name, u)) return reply(0, "该用户名已被使用", null);
                    u.addProperty("username", name);
                    u.addProperty("username_edit", 0);
                    return reply(1, "用户名修改成功", null);
                }
                default:
                    return reply(0, "未知的修改类型", null);
            }
        });
        s.on("user/nickname_edit", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String nickname = r.param("nickname");
            if (!nickname.matches("[A-Za-z0-9\\u4e00-\\u9fa5]{2,20}")) return reply(0, "昵称为2-20个字，只能含数字、字母和汉字", null);
            u.addProperty("nickname", nickname);
            return reply(1, "昵称修改成功", null);
        });

        // ---- password and safety code ----

        // 修改密码: both passwords encoded with UCenter
        s.on("password/change", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String old = AccountActions.ucDecode(r.param("old_password")), pwd = AccountActions.ucDecode(r.param("new_password"));
            if (old.isEmpty() || pwd.isEmpty()) return reply(0, "请求超时，请重试", null);
            if (!AccountActions.md5(old).equals(str(u, "pwd"))) return reply(0, "当前密码错误", null);
            if (pwd.length() < 6 || pwd.length() > 20) return reply(0, "新密码为6-20位", null);
            u.addProperty("pwd", AccountActions.md5(pwd));
            return reply(1, "密码修改成功", null);
        });
        // 设置密码: only for an account that has none (third-party sign-in)
        s.on("password/set", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            if (!str(u, "pwd").isEmpty()) return reply(0, "已设置过密码", null);
            String pwd = AccountActions.ucDecode(r.param("new_password"));
            if (pwd.isEmpty()) return reply(0, "请求超时，请重试", null);
            if (pwd.length() < 6 || pwd.length() > 20) return reply(0, "密码为6-20位", null);
            u.addProperty("pwd", AccountActions.md5(pwd));
            return reply(1, "密码设置成功", null);
        });
        // 安全码: a code to the bound phone, checked (check_txt_code keeps it for the next step)
        // and used by set_securitycode
        s.on("forget/securitycode", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String wrong = boundPhone(s, u, r.param("phone"));
            return wrong != null ? reply(0, wrong, null) : AccountActions.sendCode(s, r.param("phone"), "securitycode");
        });
        s.on("forget/check_txt_code", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String wrong = boundPhone(s, u, r.param("phone"));
            if (wrong != null) return reply(0, wrong, null);
            if (!codeIssued(s, r.param("phone"), "securitycode", r.param("phone_code"))) return reply(0, "验证码错误或已失效", null);
            return reply(1, "验证成功", null);
        });
        s.on("forget/set_securitycode", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String code = r.param("password");
            if (!code.matches("[0-9]{6}")) return reply(0, "安全码为6位数字", null);
            if (!AccountActions.checkCode(s, str(u, "phone"), "securitycode", r.param("phone_code"))) return reply(0, "验证码错误或已失效", null);
            u.addProperty("pay_password", AccountActions.md5(code));
            u.addProperty("is_security_code", 1);
            return reply(1, "安全码设置成功", null);
        });
        // 修改安全码: the current and the new code come as MD5 hex
        s.on("forget/update_securitycode", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            if (str(u, "pay_password").isEmpty()) return reply(0, "请先设置安全码", null);
            if (!r.param("old_sepwd").equalsIgnoreCase(str(u, "pay_password"))) return reply(0, "当前安全码错误", null);
            if (!r.param("new_sepwd").matches("[0-9a-fA-F]{32}")) return reply(0, "新安全码格式不正确", null);
            u.addProperty("pay_password", r.param("new_sepwd").toLowerCase());
            return reply(1, "安全码修改成功", null);
        });
        // 验证安全码: its MD5 encoded with UCenter; a pass allows removing the bank card for a while
        s.on("user/sec_code", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            if (str(u, "pay_password").isEmpty()) return reply(0, "请先设置安全码", null);
            String md5 = AccountActions.ucDecode(r.param("sec_code"));
            if (md5.isEmpty() || !md5.equalsIgnoreCase(str(u, "pay_password"))) return reply(0, "安全码错误", null);
            u.addProperty("sec_checked", now());
            return reply(1, "验证成功", null);
        });

        // ---- phone change: a code to the bound phone, then one to the new phone ----

        if (!s.serves("phone/reauth_code")) {
            s.on("phone/reauth_code", r -> {
                JsonObject u = r.user();
                if (u == null) return AccountActions.needLogin();
                String phone = r.param("phone");
                if (r.param("code_type").equals("old")) {
                    String wrong = boundPhone(s, u, phone);
                    return wrong != null ? reply(0, wrong, null) : AccountActions.sendCode(s, phone, "reauth_old");
                }
                if (!phone.matches("1[3-9][0-9]{9}")) return reply(0, "手机号格式不正确", null);
                if (find(s.table("users"), "phone", phone) != null) return reply(0, "该手机号已被绑定", null);
                return AccountActions.sendCode(s, phone, "reauth_new");
            });
        }
        if (!s.serves("phone/verify_reauth_code")) {
            s.on("phone/verify_reauth_code", r -> {
                JsonObject u = r.user();
                if (u == null) return AccountActions.needLogin();
                String wrong = boundPhone(s, u, r.param("phone"));
                if (wrong != null) return reply(0, wrong, null);
                if (!codeIssued(s, r.param("phone"), "reauth_old", r.param("phone_code"))) return reply(0, "验证码错误或已失效", null);
                return reply(1, "验证成功", null);
            });
        }
        if (!s.serves("phone/verify_change")) {
            s.on("phone/verify_change", r -> {
                JsonObject u = r.user();
                if (u == null) return AccountActions.needLogin();
                String wrong = boundPhone(s, u, r.param("old_phone"));
                if (wrong != null) return reply(0, wrong, null);
                String phone = r.param("new_phone");
                if (!codeIssued(s, r.param("old_phone"), "reauth_old", r.param("old_code"))) return reply(0, "原手机验证已失效，请重新验证", null);
                if (!codeIssued(s, phone, "reauth_new", r.param("new_code"))) return reply(0, "验证码错误或已失效", null);
                if (find(s.table("users"), "phone", phone) != null) return reply(0, "该手机号已被绑定", null);
                AccountActions.checkCode(s, r.param("old_phone"), "reauth_old", r.param("old_code"));
                AccountActions.checkCode(s, phone, "reauth_new", r.param("new_code"));
                u.addProperty("phone", phone);
                u.addProperty("auth_mobile", 1);
                return reply(1, "手机号修改成功", null);
            });
        }

        // ---- real name ----

        // 实名认证: a personal or company record with its pictures, then waits for review (status 0);
        // a failed record (2) may be sent again with resubmit=2
        s.on("realauth/submit", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String status = AccountActions.field(s, u, "auth_realname");
            if (status.equals("1")) return reply(0, "您已通过实名认证", null);
            if (status.equals("0") && !AccountActions.field(s, u, "realname").isEmpty()) return reply(0, "实名认证正在审核中", null);
            if (status.equals("2") && !r.param("resubmit").equals("2")) return reply(0, "请重新提交认证资料", null);
            boolean company = r.param("identity").equals("company");
            if (!company && !r.param("identity").equals("personal")) return reply(0, "请选择认证身份", null);
            String zone = r.param("zone");
            if (!zone.matches("[1-4]")) return reply(0, "请选择所在地区", null);
            String name = r.param("realname").trim();
            if (name.length() < 2 || name.length() > (company ? 20 : 10)) return reply(0, company ? "企业名称为2-20个字" : "真实姓名为2-10个字", null);
            String card = company ? r.param("leader_card") : r.param("id_card");
            if (!idCardValid(zone, card)) return reply(0, "身份证号码有误", null);
            if (company) {
                if (r.param("leader").trim().length() < 2 || r.param("leader").trim().length() > 10) return reply(0, "法人姓名为2-10个字", null);
                if (!r.param("id_card").matches("[0-9A-Za-z]{13,21}")) return reply(0, "营业执照编号有误", null);
            }
            for (String pic : company ? new String[]{"id_pic", "leader_pic", "leader_pic_back"} : new String[]{"id_pic", "id_pic_back"}) {
                if (r.param(pic).isEmpty()) return reply(0, "请上传证件照片", null);
            }
            boolean always = r.param("is_long").equals("1");
            if (!always && !(r.intParam("end_time", 0) > now())) return reply(0, "证件已过有效期", null);
            u.addProperty("identity", company ? "company" : "personal");
            u.addProperty("zone", zone);
            u.addProperty("realname", name);
            u.addProperty("id_card", r.param("id_card"));
            u.addProperty("is_long", always ? 1 : 0);
            u.addProperty("end_time", always ? "" : r.param("end_time"));
            for (String key : new String[]{"id_pic", "id_pic_back", "leader_pic", "leader_pic_back"}) {
                u.addProperty(key, r.param(key).isEmpty() ? "" : "data/realname/" + str(u, "uid") + "/" + r.param(key));
            }
            u.addProperty("leader", company ? r.param("leader") : "");
            u.addProperty("leader_card", company ? r.param("leader_card") : "");
            u.addProperty("company_name", company ? name : "");
            u.addProperty("auth_realname", 0);
            u.addProperty("auth_new", 0);
            return reply(1, "提交成功，请等待审核", null);
        });
        // 实名与银行卡认证: name, ID number and card checked at once (the card number must pass the
        // Luhn check); a pass verifies both, a failure answers the rejected record (status 0)
        s.on("realauth/realbank", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String name = r.param("realname").trim(), card = r.param("id_card"), bank = r.param("bank_num");
            if (name.length() < 2 || name.length() > 10) return reply(0, "真实姓名为2-10个字", null);
            if (r.param("id_pic").isEmpty() || r.param("id_pic_back").isEmpty()) return reply(0, "请上传身份证正反面照片", null);
            if (!bank.matches("[0-9]{12,25}")) return reply(0, "银行卡号为12-25位数字", null);
            String reason = null;
            if (!idCardValid("1", card)) {
                reason = "身份证号码有误";
            } else if (!luhn(bank)) {
                reason = "银行卡号有误";
            } else if (AccountActions.field(s, u, "auth_realname").equals("1")
                    && !(name.equals(str(u, "realname")) && card.equalsIgnoreCase(str(u, "id_card")))) {
                reason = "与已认证的实名信息不一致";
            }
            String front = "data/realname/" + str(u, "uid") + "/" + r.param("id_pic");
            String back = "data/realname/" + str(u, "uid") + "/" + r.param("id_pic_back");
            JsonObject data = new JsonObject();
            data.addProperty("id_pic", HomeActions.url(s, front));
            data.addProperty("id_pic_back", HomeActions.url(s, back));
            data.addProperty("realname", name);
            data.addProperty("id_card", card);
            data.addProperty("bank_num", bank);
            data.addProperty("end_time", "");
            data.addProperty("realname_new_review", "0");
            if (reason != null) {
                data.addProperty("auth_status", "0");
                return reply(1, "认证未通过：" + reason, data);
            }
            u.addProperty("identity", "personal");
            u.addProperty("zone", "1");
            u.addProperty("realname", name);
            u.addProperty("id_card", card);
            u.addProperty("id_pic", front);
            u.addProperty("id_pic_back", back);
            u.addProperty("realname_new_review", "0");
            u.addProperty("auth_realname", 1);
            u.addProperty("auth_new", 1);
            u.addProperty("bank_account", bank);
            u.addProperty("bank_id", Integer.parseInt(s.newId()));
            u.addProperty("bank_status", 1);
            u.addProperty("auth_bank", 1);
            data.addProperty("auth_status", "1");
            return reply(1, "认证成功", data);
        });
        // 实名信息复核: new ID pictures for a verified record, reviewed again (realname_new_review 1)
        s.on("realauth/review", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            if (AccountActions.field(s, u, "realname").isEmpty()) return reply(0, "请先完成实名认证", null);
            if (AccountActions.field(s, u, "realname_new_review").equals("1")) return reply(0, "复核资料正在审核中", null);
            if (r.param("id_pic").isEmpty() || r.param("id_pic_back").isEmpty()) return reply(0, "请上传身份证正反面照片", null);
            u.addProperty("id_pic", "data/realname/" + str(u, "uid") + "/" + r.param("id_pic"));
            u.addProperty("id_pic_back", "data/realname/" + str(u, "uid") + "/" + r.param("id_pic_back"));
            u.addProperty("realname_new_review", "1");
            return reply(1, "提交成功，请等待复核", null);
        });

        // ---- bank card ----

        // 银行卡信息: no auth_status while the user has no card; pay_status 1 while the deposit
        // waits to be confirmed
        s.on("bank/authbankinfo", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject data = AccountActions.pick(s, u, "bank_name", "bank_sub_name", "area_pname", "area_cname", "area_aname");
            data.addProperty("realname", str(u, "bank_realname").isEmpty() ? AccountActions.field(s, u, "realname") : str(u, "bank_realname"));
            if (!AccountActions.field(s, u, "bank_account").isEmpty()) {
                data.addProperty("bank_a_id", AccountActions.field(s, u, "bank_id"));
                data.addProperty("card_num", AccountActions.field(s, u, "bank_account"));
                data.addProperty("auth_status", bankStatus(s, u));
            }
            data.addProperty("pay_status", u.has("pay_status") ? u.get("pay_status").getAsInt() : 0);
            return ok(data);
        });
        // 绑定银行卡: in the verified name; the platform then pays a small deposit to the card
        // (pay_cash), which the user confirms with bank/confirm_pay
        s.on("bank/submit", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            if (!AccountActions.field(s, u, "auth_realname").equals("1")) return reply(0, "请先完成实名认证", null);
            int status = AccountActions.field(s, u, "bank_account").isEmpty() ? -1 : bankStatus(s, u);
            if (status == 1) return reply(0, "已绑定银行卡，请先解绑", null);
            if (status == 0) return reply(0, "银行卡正在验证中", null);
            if (status == 7 && !r.param("resubmit").equals("2")) return reply(0, "请重新提交银行卡信息", null);
            String name = r.param("realname");
            if (!(name.equals(str(u, "realname")) || name.equals(str(u, "leader")) && !name.isEmpty())) {
                return reply(0, "开户名须与实名认证信息一致", null);
            }
            if (!r.param("card_num").matches("[0-9]{12,25}")) return reply(0, "银行卡号为12-25位数字", null);
            for (String key : new String[]{"bank_name", "area_pname", "area_cname", "bank_sub_name"}) {
                if (r.param(key).isEmpty()) return reply(0, "请填写完整的银行卡信息", null);
            }
            for (String key : new String[]{"bank_name", "bank_name_sort", "bank_sub_name", "area_pname", "area_cname", "area_aname"}) {
                u.addProperty(key, r.param(key));
            }
            u.addProperty("bank_realname", name);
            u.addProperty("bank_account", r.param("card_num"));
            u.addProperty("bank_id", Integer.parseInt(s.newId()));
            u.addProperty("bank_status", 0);
            u.addProperty("auth_bank", 0);
            u.addProperty("pay_status", 1);
            u.addProperty("pay_cash", String.format("0.%02d", 1 + RANDOM.nextInt(99)));
            u.addProperty("pay_tries", DEPOSIT_TRIES);
            return reply(1, "提交成功，平台将向该卡转入一笔小额款项，请填写到账金额完成验证", null);
        });
        // 确认打款金额: the right amount verifies the card; the last wrong try fails it (status 2)
        s.on("bank/confirm_pay", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            if (AccountActions.field(s, u, "bank_account").isEmpty() || bankStatus(s, u) != 0
                    || !r.param("bank_a_id").equals(AccountActions.field(s, u, "bank_id"))) {
                return reply(0, "该银行卡无需确认金额", null);
            }
            BigDecimal cash;
            try {
                cash = new BigDecimal(r.param("user_get_cash").trim());
            } catch (NumberFormatException e) {
                return reply(0, "请输入正确的金额", null);
            }
            if (cash.compareTo(new BigDecimal(str(u, "pay_cash"))) == 0) {
                u.addProperty("bank_status", 1);
                u.addProperty("auth_bank", 1);
                u.addProperty("pay_status", 2);
                u.remove("pay_cash");
                u.remove("pay_tries");
                return reply(1, "银行卡认证成功", null);
            }
            int left = u.get("pay_tries").getAsInt() - 1;
            u.addProperty("pay_tries", left);
            if (left > 0) return reply(0, "金额不正确，还可尝试" + left + "次", null);
            u.addProperty("bank_status", 7);
            u.addProperty("pay_status", 0);
            return reply(2, "金额多次不正确，银行卡认证失败", null);
        });
        // 解绑银行卡: after a passed safety-code check
        s.on("bank/bankcard_delete", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            if (AccountActions.field(s, u, "bank_account").isEmpty()) return reply(0, "您还没有绑定银行卡", null);
            if (!u.has("sec_checked") || now() - u.get("sec_checked").getAsLong() > SEC_CHECK_SECONDS) return reply(0, "请先验证安全码", null);
            u.remove("sec_checked");
            for (String key : new String[]{"bank_name", "bank_name_sort", "bank_sub_name", "area_pname", "area_cname", "area_aname",
                    "bank_realname", "bank_status", "pay_status", "pay_cash", "pay_tries"}) {
                u.remove(key);
            }
            u.addProperty("bank_account", "");
            u.addProperty("bank_id", 0);
            u.addProperty("auth_bank", 0);
            return reply(1, "银行卡已解绑", null);
        });

        // ---- skills ----

        // 技能标签: the user's industries (skill_select) and skills with the limits
        s.on("skill/skill_list", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject mine = find(s.table("skill_labels"), "uid", str(u, "uid"));
            JsonArray select = new JsonArray(), skills = new JsonArray();
            if (mine != null) {
                for (JsonElement g : mine.getAsJsonArray("skill_select")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("g_id", g.getAsString());
                    o.addProperty("g_name", str(find(s.table("industries"), "g_id", g.getAsString()), "g_name"));
                    select.add(o);
                }
                for (JsonElement e : mine.getAsJsonArray("skill")) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("indus_name", str(industry(s, o), "indus_name"));
                    skills.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("max", s.state().getAsJsonObject("skill_limits").deepCopy());
            data.add("skill_select", select);
            data.add("skill", skills);
            return ok(data);
        });
        // 保存技能: skill_select [{g_id}] and skill [{g_id, indus_pid, indus_id, flag}] as JSON; the
        // skill flagged "1" becomes the user's main industry
        s.on("skill/skill_add", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject max = s.state().getAsJsonObject("skill_limits");
            JsonArray groups, skills;
            try {
                groups = JsonParser.parseString(r.param("skill_select")).getAsJsonArray();
                skills = JsonParser.parseString(r.param("skill")).getAsJsonArray();
            } catch (RuntimeException e) {
                return reply(0, "参数错误", null);
            }
            Set<String> chosen = new HashSet<>();
            for (JsonElement g : groups) {
                String id = str(g.getAsJsonObject(), "g_id");
                if (find(s.table("industries"), "g_id", id) == null) return reply(0, "行业不存在", null);
                chosen.add(id);
            }
            if (chosen.isEmpty()) return reply(0, "请选择行业", null);
            if (chosen.size() > max.get("select").getAsInt()) return reply(0, "最多选择" + max.get("select").getAsInt() + "个行业", null);
            if (skills.size() == 0) return reply(0, "请选择技能", null);
            if (skills.size() > max.get("skill").getAsInt()) return reply(0, "最多选择" + max.get("skill").getAsInt() + "个技能", null);
            JsonArray saved = new JsonArray();
            JsonObject main = null;
            for (JsonElement e : skills) {
                JsonObject k = e.getAsJsonObject();
                JsonObject indus = industry(s, k);
                if (indus == null) return reply(0, "技能不存在", null);
                if (!chosen.contains(str(k, "g_id"))) return reply(0, "技能须属于所选行业", null);
                if (str(k, "flag").equals("1")) {
                    if (main != null) return reply(0, "只能设置一个主技能", null);
                    main = indus;
                }
                JsonObject o = new JsonObject();
                for (String key : new String[]{"g_id", "indus_pid", "indus_id", "flag"}) o.addProperty(key, str(k, key));
                saved.add(o);
            }
            if (main == null) return reply(0, "请设置主技能", null);
            JsonObject mine = find(s.table("skill_labels"), "uid", str(u, "uid"));
            if (mine == null) {
                mine = new JsonObject();
                mine.addProperty("uid", u.get("uid").getAsInt());
                s.table("skill_labels").add(mine);
            }
            JsonArray groupIds = new JsonArray();
            chosen.forEach(groupIds::add);
            mine.add("skill_select", groupIds);
            mine.add("skill", saved);
            u.addProperty("indus_id", str(main, "indus_id"));
            u.addProperty("indus_id_name", str(main, "indus_name"));
            return reply(1, "技能保存成功", null);
        });

        // ---- push settings ----

        s.on("user/get_push_filter", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject filter = pushFilter(s, u), data = new JsonObject();
            for (String key : PUSH_KEYS) data.addProperty(key, str(filter, key));
            return ok(data);
        });
        // One switch a request; the master switch sets them all, the others only while it is on
        s.on("user/push_filter", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject filter = pushFilter(s, u);
            for (String key : PUSH_KEYS) {
                if (!r.params.containsKey(key)) continue;
                String value = r.param(key);
                if (!value.equals("1") && !value.equals("2")) return reply(0, "参数错误", null);
                if (key.equals("is_all_w")) {
                    for (String k : PUSH_KEYS) filter.addProperty(k, value);
                } else {
                    if (str(filter, "is_all_w").equals("2")) return reply(0, "请先打开推送总开关", null);
                    filter.addProperty(key, value);
                }
                return reply(1, "设置成功", null);
            }
            return reply(0, "参数错误", null);
        });

        // ---- hot cities ----

        // 热门城市: the cities with the most open tasks (each task counts for its nearest city)
        s.on("task_list/hotcity", r -> {
            Map<JsonObject, Integer> count = new HashMap<>();
            for (JsonObject t : rows(s.table("tasks"), t -> t.has("end_time") && t.get("end_time").getAsLong() > now() && t.has("lat"))) {
                JsonObject best = null;
                double bestDistance = Double.MAX_VALUE;
                for (JsonObject c : rows(s.table("cities"), c -> true)) {
                    double d = Math.pow(c.get("lat").getAsDouble() - t.get("lat").getAsDouble(), 2)
                            + Math.pow(c.get("lng").getAsDouble() - t.get("lng").getAsDouble(), 2);
                    if (d < bestDistance) {
                        best = c;
                        bestDistance = d;
                    }
                }
                if (best != null) count.merge(best, 1, Integer::sum);
            }
            List<JsonObject> hot = rows(s.table("cities"), count::containsKey);
            hot.sort(Comparator.comparing((JsonObject c) -> count.get(c)).reversed().thenComparing(c -> c.get("city_id").getAsInt()));
            JsonArray list = new JsonArray();
            for (JsonObject c : hot.subList(0, Math.min(hot.size(), r.intParam("limit", 9)))) {
                JsonObject o = new JsonObject();
                o.addProperty("city_id", c.get("city_id").getAsInt());
                o.addProperty("city_name", str(c, "city_name"));
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("data", list);
            return ok(data);
        });
    }

    // ---- helpers ----

    /** The privacy switches of a contact field (1 hidden, 2 shown), for tasks and for the shop. */
    private static JsonObject privacy(BackendServer.Request r, JsonObject u, String field) {
        for (String key : new String[]{"is_hide_" + field, "shop_hide_" + field}) {
            if (r.param(key).matches("[12]")) u.addProperty(key, Integer.parseInt(r.param(key)));
        }
        return reply(1, "修改成功", null);
    }

    /** True when another user holds the value. */
    private static boolean takenBy(BackendServer s, String key, String value, JsonObject u) {
        JsonObject owner = find(s.table("users"), key, value);
        return owner != null && owner != u;
    }

    /** Why the phone is not the user's verified phone, or null when it is. */
    private static String boundPhone(BackendServer s, JsonObject u, String phone) {
        if (!AccountActions.field(s, u, "auth_mobile").equals("1")) return "请先完成手机认证";
        return phone.equals(str(u, "phone")) ? null : "手机号与绑定的手机号不一致";
    }

    /** True when the code was issued for target and purpose; unlike checkCode it stays usable. */
    private static boolean codeIssued(BackendServer s, String target, String type, String code) {
        return !code.isEmpty() && !rows(s.table("codes"),
                c -> str(c, "target").equals(target) && str(c, "type").equals(type) && str(c, "code").equals(code)).isEmpty();
    }

    /** The card's review state: bank_status, or auth_bank for a card bound before it existed. */
    static int bankStatus(BackendServer s, JsonObject u) {
        return u.has("bank_status") ? u.get("bank_status").getAsInt() : AccountActions.intField(s, u, "auth_bank");
    }

    /**
     * Zone 1 (mainland): 15 digits, or 17 digits and the ISO 7064 check character; 2 and 3 (Hong
     * Kong, Macao): at least 8 characters; 4 (Taiwan): any.
     */
    static boolean idCardValid(String zone, String card) {
        switch (zone) {
            case "1":
                if (card.matches("[0-9]{15}")) return true;
                if (!card.matches("[0-9]{17}[0-9Xx]")) return false;
                int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                int sum = 0;
                for (int i = 0; i < 17; i++) sum += (card.charAt(i) - '0') * weights[i];
                return "10X98765432".charAt(sum % 11) == Character.toUpperCase(card.charAt(17));
            case "2":
            case "3":
                return card.length() >= 8;
            default:
                return !card.isEmpty();
        }
    }

    /** The Luhn check of card numbers. */
    static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * The sub-industry that the skill names (its indus_id under its class indus_pid and group
     * g_id), or null when there is none.
     */
    private static JsonObject industry(BackendServer s, JsonObject skill) {
        JsonObject group = find(s.table("industries"), "g_id", str(skill, "g_id"));
        JsonObject cls = group == null ? null : find(group.getAsJsonArray("class"), "indus_id", str(skill, "indus_pid"));
        return cls == null ? null : find(cls.getAsJsonArray("data"), "indus_id", str(skill, "indus_id"));
    }

    /** The user's push switches, all on until changed. */
    private static JsonObject pushFilter(BackendServer s, JsonObject u) {
        JsonObject filter = find(s.table("push_filters"), "uid", str(u, "uid"));
        if (filter == null) {
            filter = new JsonObject();
            filter.addProperty("uid", u.get("uid").getAsInt());
            for (String key : PUSH_KEYS) filter.addProperty(key, "1");
            s.table("push_filters").add(filter);
        }
        return filter;
    }
}
