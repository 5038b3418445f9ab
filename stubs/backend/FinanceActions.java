/*
 * Backend stand-in: the actions of finance, payment and paid tools. A user's money is the user
 * row's "balance" (text with two decimals); every move of it is a row of "finance_logs" (dir
 * in/out, type_id of finance_types, status 0 in progress / 1 done / 2 failed). A pending
 * withdrawal has left the balance and is shown as frozen.
 *
 * Online payments (Alipay scan-pay, UnionPay) are "charges": the order reply carries the charge
 * id (msg) and the pay page or the UnionPay transaction number (data). The scan-pay page shows a
 * QR code (zxing) of the charge's pay link; only a call of that link (/pay/paid, the billing
 * service's notice, which a test makes as a payer would) pays the charge: its cash goes to the
 * balance, and the purchase it was made for is then paid from there.
 *
 * The payment password is the user row's "pay_password": the MD5 hex of the password, as the app
 * hashes it (withdraw/secode sends it plain, purchases send its MD5 encoded with UCenter).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static backend.BackendServer.ok;
import static backend.BackendServer.reply;
import static backend.BackendServer.str;
import static backend.HomeActions.find;
import static backend.HomeActions.now;
import static backend.HomeActions.rows;

class FinanceActions {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    static void register(BackendServer s) throws IOException {
        s.seed("seed-finance.json");
        // Seed times are days before the start, seed expiries days after it.
        long now = now();
        for (String table : new String[]{"finance_logs", "payitem_records"}) {
            for (JsonObject o : rows(s.table(table), o -> o.has("days_ago"))) {
                o.addProperty("time", now - o.remove("days_ago").getAsLong() * 86400 - 3600);
            }
        }
        for (JsonObject t : rows(s.table("user_tools"), t -> t.has("expire_days"))) {
            long days = t.remove("expire_days").getAsLong();
            t.addProperty("expire", days == 0 ? 0 : now + days * 86400);
        }

        // 我的资金: available balance, frozen (pending withdrawals) and their total
        s.on("user/my_finance", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            double freeze = 0;
            for (JsonObject f : logs(s, u)) {
                if (str(f, "dir").equals("out") && f.get("type_id").getAsInt() == 1 && f.get("status").getAsInt() == 0) {
                    freeze += cash(f);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", money(balance(s, u) + freeze));
            data.addProperty("balance", money(balance(s, u)));
            data.addProperty("freeze", money(freeze));
            return ok(data);
        });

        // 收支明细: the types of each side, then the records, newest first
        s.on("finance/in_list", r -> ok(s.state().getAsJsonObject("finance_types").get("in")));
        s.on("finance/out_list", r -> ok(s.state().getAsJsonObject("finance_types").get("out")));
        // status 1 a page, 2 the last page, 3 nothing (more); msg of 2 and 3 is the footer text
        s.on("finance/index", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String in = r.param("type_in"), out = r.param("type_out");
            List<JsonObject> all = logs(s, u);
            List<JsonObject> list = all.stream().filter(f -> in.isEmpty() && out.isEmpty()
                    || !in.isEmpty() && str(f, "dir").equals("in") && str(f, "type_id").equals(in)
                    || !out.isEmpty() && str(f, "dir").equals("out") && str(f, "type_id").equals(out)).collect(Collectors.toList());
            int from = Math.max(0, r.intParam("page", 0)), to = Math.min(list.size(), from + r.intParam("pagesize", 20));
            if (from >= list.size()) return reply(3, list.isEmpty() ? "暂无收支记录" : "没有更多记录了", new JsonArray());
            JsonArray data = new JsonArray();
            for (JsonObject f : list.subList(from, to)) data.add(logRow(s, f, all));
            return to == list.size() ? reply(2, "已显示全部记录", data) : reply(1, "ok", data);
        });
        s.on("finance/detail", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject f = find(logs(s, u), "fina_id", r.param("fina_id"));
            if (f == null) return reply(0, "记录不存在", null);
            JsonObject data = new JsonObject();
            data.addProperty("money", signed(f));
            data.addProperty("status", f.get("status").getAsInt());
            data.addProperty("payitem_name", str(f, "payitem_name"));
            data.addProperty("task_id", str(f, "task_id"));
            data.addProperty("title", taskTitle(s, f));
            data.addProperty("task_name", taskTitle(s, f));
            data.addProperty("time", f.get("time").getAsLong());
            data.addProperty("type", str(f, "dir"));
            data.addProperty("summary", f.has("summary") ? str(f, "summary") : str(f, "desc"));
            return ok(data);
        });

        // 银行卡认证信息 (the card fields live on the user row)
        if (!s.serves("bank/authbankinfo")) {
            s.on("bank/authbankinfo", r -> {
                JsonObject u = r.user();
                if (u == null) return AccountActions.needLogin();
                JsonObject data = AccountActions.pick(s, u, "bank_name", "bank_sub_name", "area_pname", "area_cname", "area_aname",
                        "pay_status", "realname");
                data.addProperty("bank_a_id", AccountActions.field(s, u, "bank_id"));
                data.addProperty("card_num", AccountActions.field(s, u, "bank_account"));
                data.addProperty("auth_status", AccountActions.intField(s, u, "auth_bank"));
                return ok(data);
            });
        }

        // 提现: the security code first, then the amount with an SMS code to the bound phone
        s.on("withdraw/secode", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            if (str(u, "pay_password").isEmpty()) return reply(0, "请先设置安全码", null);
            if (!AccountActions.md5(r.param("sec_code")).equalsIgnoreCase(str(u, "pay_password"))) return reply(0, "安全码错误", null);
            return reply(1, "验证成功", null);
        });
        s.on("withdraw/sub", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            double cash = parse(r.param("withdraw_cash"));
            if (!(cash >= 10)) return reply(0, "提现金额不能少于10元", null);
            if (cash > balance(s, u)) return reply(0, "可提现余额不足", null);
            if (!AccountActions.field(s, u, "auth_bank").equals("1") || !r.param("bank_id").equals(AccountActions.field(s, u, "bank_id"))) {
                return reply(0, "请先完成银行卡认证", null);
            }
            if (!r.param("mobile").equals(AccountActions.field(s, u, "phone"))) return reply(0, "请使用绑定的手机号", null);
            if (!AccountActions.checkCode(s, r.param("mobile"), "auth_mobile_sendcode", r.param("code"))) return reply(0, "验证码错误或已失效", null);
            String bank = AccountActions.field(s, u, "bank_name"), card = AccountActions.field(s, u, "bank_account");
            String to = "提现到" + bank + "(尾号" + card.substring(Math.max(0, card.length() - 4)) + ")";
            JsonObject f = log(s, u, "out", 1, cash, "提现", to);
            f.addProperty("status", 0);
            f.addProperty("summary", AccountActions.field(s, u, "realname") + "<br>" + to + "<br>1-3个工作日到账");
            JsonObject data = new JsonObject();
            data.addProperty("bank_name", bank);
            data.addProperty("bank_sub_time", f.get("time").getAsLong());
            return reply(1, "提现申请已提交", data);
        });

        // 充值 and online payments: a charge each, paid only by the billing service's notice
        s.on("scanpay/pay", r -> deposit(s, r, "scanpay"));
        s.on("unionpay/pay", r -> deposit(s, r, "unionpay"));
        s.on("scanpay/payitem_order_clear", r -> orderCharge(s, r, "scanpay", r.param("charge_cash")));
        s.on("unionpay/payitem_order_clear", r -> orderCharge(s, r, "unionpay", r.param("order_cash")));
        s.on("scanpay/buy_integrity", r -> integrityCharge(s, r, "scanpay"));
        s.on("unionpay/buy_integrity", r -> integrityCharge(s, r, "unionpay"));
        if (!s.serves("scanpay/charge_id_check")) {
            s.on("scanpay/charge_id_check", r -> {
                JsonObject u = r.user();
                if (u == null) return AccountActions.needLogin();
                JsonObject c = find(s.table("charges"), "charge_id", r.param("charge_id"));
                if (c == null || !str(c, "uid").equals(str(u, "uid"))) return reply(0, "订单不存在", null);
                return c.get("status").getAsInt() == 1 ? reply(1, "支付成功", null) : reply(0, "订单尚未支付", null);
            });
        }
        // the scan-pay page: the charge's QR code
        s.on("page:/pay/qrcode", r -> {
            JsonObject c = find(s.table("charges"), "charge_id", r.param("charge_id"));
            if (c == null) return "<html><body>订单不存在</body></html>";
            String link = HomeActions.url(s, "pay/paid?charge_id=" + str(c, "charge_id"));
            return "<html><head><meta charset=\"utf-8\"><title>扫码支付</title></head><body style=\"text-align:center\">"
                    + "<h3>请使用支付宝扫码支付</h3><p>订单号 " + str(c, "charge_id") + "，金额 ¥" + str(c, "cash") + "</p>"
                    + "<img alt=\"qrcode\" src=\"data:image/png;base64," + qrPng(link) + "\"/></body></html>";
        });
        // the billing service's notice that the payer paid a charge
        s.on("page:/pay/paid", r -> {
            JsonObject c = find(s.table("charges"), "charge_id", r.param("charge_id"));
            if (c == null) return "<html><body>订单不存在</body></html>";
            if (c.get("status").getAsInt() == 1) return "<html><body>订单已支付</body></html>";
            settle(s, c);
            return "<html><body>支付成功</body></html>";
        });

        // 工具管理: the four tools with what the user holds of each
        s.on("tools/index", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject data = new JsonObject();
            data.add("work_hide", showDesc(s, u, "workhide"));
            data.add("work_cunnar", showDesc(s, u, "work_cunnar"));
            data.add("work_msgNotification", showDesc(s, u, "msg"));
            JsonObject integrity = new JsonObject();
            StringBuilder open = new StringBuilder();
            for (JsonObject h : rows(s.table("integrity"), h -> str(h, "uid").equals(str(u, "uid")) && h.get("status").getAsInt() == 1)) {
                open.append(open.length() == 0 ? "已开通" : "、").append(str(names(s, "integrity_names"), str(h, "integ_type")))
                        .append(str(level(s, str(h, "integ_type"), h.get("level_id").getAsInt()), "level_name"));
            }
            integrity.addProperty("show_desc", open.toString());
            data.add("work_integrity", integrity);
            return reply(1, "4", data);
        });
        s.on("tools/buy_work_hide", r -> toolPrices(s, r, "workhide"));
        s.on("tools/buy_work_cunnar", r -> toolPrices(s, r, "work_cunnar"));
        s.on("tools/buy_msg", r -> toolPrices(s, r, "msg"));
        s.on("tools/creat_payitem_order", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String type = r.param("payitem_type"), standard = r.param("item_standard");
            JsonObject prices = s.state().getAsJsonObject("tool_prices").getAsJsonObject(type);
            if (prices == null || !prices.has(standard)) return reply(0, "暂不支持该规格", null);
            int num = r.intParam("num", 0);
            int min = s.state().getAsJsonObject("tool_minimum").has(type + "/" + standard)
                    ? s.state().getAsJsonObject("tool_minimum").get(type + "/" + standard).getAsInt() : 1;
            if (num < min) return reply(0, "单次最少购买 " + min + " 份", null);
            double total = unitPrice(s, u, prices, standard) * num;
            if ((int) total != (int) parse(r.param("item_cash"))) return reply(0, "订单金额有误，请刷新后重试", null);
            JsonObject o = newOrder(s, u, type, standard, num, (int) total);
            JsonObject data = new JsonObject();
            data.addProperty("order_id", str(o, "order_id"));
            data.addProperty("order_cash", str(o, "order_cash"));
            data.addProperty("order_name", str(o, "order_name"));
            data.addProperty("username", str(u, "username"));
            data.addProperty("buy_num", String.valueOf(num));
            return reply(1, "订单已创建", data);
        });
        // 余额支付 of a tool order, after the payment password
        s.on("pay/payitem_order_clear", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject o = order(s, u, r.param("order_id"));
            if (o == null) return reply(0, "订单不存在", null);
            if (o.get("status").getAsInt() == 1) return reply(0, "订单已支付", null);
            if (o.get("order_cash").getAsInt() != (int) parse(r.param("order_cash"))) return reply(0, "订单金额有误", null);
            String wrong = payPassword(s, u, r.param("sec_code"));
            if (wrong != null) return reply(0, wrong, null);
            String failed = payOrder(s, u, o);
            return failed == null ? reply(1, "购买成功", null) : reply(0, failed, null);
        });
        s.on("tools/payitem_record_list", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String type = r.param("type");
            List<JsonObject> list = rows(s.table("payitem_records"), p -> str(p, "uid").equals(str(u, "uid"))
                    && (type.equals("2") ? str(p, "status").equals("used") : !type.equals("3") || str(p, "status").equals("expired")));
            list.sort(Comparator.comparingLong((JsonObject p) -> p.get("time").getAsLong()).reversed());
            return HomeActions.pageReply(r, list, p -> {
                JsonObject o = new JsonObject();
                JsonObject t = find(s.table("tasks"), "task_id", str(p, "task_id"));
                o.addProperty("task_title", t == null ? "" : str(t, "task_title"));
                o.addProperty("obj_id", str(p, "obj_id"));
                o.addProperty("on_time", str(p, "time"));
                o.addProperty("month_time", String.valueOf(month(p.get("time").getAsLong())));
                return o;
            });
        });

        // 诚信卫士: the three guarantees with their levels, and buying one from the balance
        s.on("tools/integrity", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject data = new JsonObject();
            for (String type : new String[]{"carry_out", "original", "aftermarket"}) {
                JsonObject h = holding(s, u, type);
                JsonArray levels = new JsonArray();
                for (JsonObject l : rows(s.table("integrity_levels"), l -> str(l, "integ_type").equals(type))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("level_id", str(l, "level_id"));
                    o.addProperty("integ_type", type);
                    o.addProperty("level_name", str(l, "level_name"));
                    o.addProperty("price", str(l, "price"));
                    o.addProperty("is_open", h != null && str(h, "level_id").equals(str(l, "level_id")) ? str(h, "status") : "0");
                    levels.add(o);
                }
                data.add(type, levels);
            }
            return ok(data);
        });
        s.on("tools/buy_integrity", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String wrong = integrityCheck(s, u, r);
            if (wrong == null) wrong = payPassword(s, u, r.param("sec_code"));
            if (wrong != null) return reply(0, wrong, null);
            String failed = buyIntegrity(s, u, r.param("integ_type"), r.intParam("level_id", 0));
            return failed == null ? reply(1, "开通成功", null) : reply(0, failed, null);
        });
    }

    // ---- money ----

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static double parse(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static double balance(BackendServer s, JsonObject u) {
        return Double.parseDouble(AccountActions.field(s, u, "balance"));
    }

    private static double cash(JsonObject f) {
        return Double.parseDouble(str(f, "cash"));
    }

    /** Moves cash into (in) or out of the balance and records it. */
    static JsonObject log(BackendServer s, JsonObject u, String dir, int typeId, double cash, String name, String desc) {
        u.addProperty("balance", money(balance(s, u) + (dir.equals("in") ? cash : -cash)));
        JsonObject f = new JsonObject();
        f.addProperty("fina_id", Integer.parseInt(s.newId()));
        f.addProperty("uid", u.get("uid").getAsInt());
        f.addProperty("dir", dir);
        f.addProperty("type_id", typeId);
        f.addProperty("cash", money(cash));
        f.addProperty("time", now());
        f.addProperty("task_id", 0);
        f.addProperty("status", 1);
        f.addProperty("payitem_name", name);
        f.addProperty("desc", desc);
        s.table("finance_logs").add(f);
        return f;
    }

    /** The user's records, newest first. */
    private static List<JsonObject> logs(BackendServer s, JsonObject u) {
        List<JsonObject> list = rows(s.table("finance_logs"), f -> str(f, "uid").equals(str(u, "uid")));
        list.sort(Comparator.comparingLong((JsonObject f) -> f.get("time").getAsLong()).reversed()
                .thenComparing((JsonObject f) -> f.get("fina_id").getAsInt(), Comparator.reverseOrder()));
        return list;
    }

    private static String signed(JsonObject f) {
        return (str(f, "dir").equals("in") ? "+" : "-") + str(f, "cash");
    }

    private static String taskTitle(BackendServer s, JsonObject f) {
        JsonObject t = find(s.table("tasks"), "task_id", str(f, "task_id"));
        return t == null ? "" : str(t, "task_title");
    }

    /** The first second of the time's month, in the local zone. */
    static long month(long time) {
        return Instant.ofEpochSecond(time).atZone(ZoneId.systemDefault()).withDayOfMonth(1).toLocalDate()
                .atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** A record as the list reads it, with the totals of its month. */
    private static JsonObject logRow(BackendServer s, JsonObject f, List<JsonObject> all) {
        long month = month(f.get("time").getAsLong());
        double in = 0, out = 0;
        for (JsonObject g : all) {
            if (month(g.get("time").getAsLong()) != month) continue;
            if (str(g, "dir").equals("in")) in += cash(g);
            else out += cash(g);
        }
        boolean income = str(f, "dir").equals("in");
        JsonObject o = new JsonObject();
        o.addProperty("fina_id", str(f, "fina_id"));
        o.addProperty("fina_time", str(f, "time"));
        o.addProperty("fina_time_fomat", String.valueOf(month));
        o.addProperty("desc", str(f, "desc"));
        o.addProperty("type", str(f, "type_id"));
        o.addProperty("task_id", str(f, "task_id"));
        o.addProperty("task_title", taskTitle(s, f));
        o.addProperty("payitem_name", str(f, "payitem_name"));
        o.addProperty("in", income ? signed(f) : "");
        o.addProperty("out", income ? "" : signed(f));
        o.addProperty("in_month", money(in));
        o.addProperty("out_month", money(out));
        o.addProperty("show_payitem", str(f, "task_id").equals("0") && !str(f, "desc").isEmpty() ? "1" : "0");
        return o;
    }

    /** null when the encoded payment password is the user's, else why not. */
    private static String payPassword(BackendServer s, JsonObject u, String encoded) {
        if (str(u, "pay_password").isEmpty()) return "请先设置安全码";
        String pwd = AccountActions.ucDecode(encoded);
        return !pwd.isEmpty() && pwd.equalsIgnoreCase(str(u, "pay_password")) ? null : "安全码错误";
    }

    // ---- charges ----

    private static JsonObject charge(BackendServer s, JsonObject u, String mode, String purpose, double cash) {
        JsonObject c = new JsonObject();
        c.addProperty("charge_id", "C" + s.newId());
        c.addProperty("uid", u.get("uid").getAsInt());
        c.addProperty("mode", mode);
        c.addProperty("purpose", purpose);
        c.addProperty("cash", money(cash));
        c.addProperty("status", 0);
        c.addProperty("time", now());
        s.table("charges").add(c);
        return c;
    }

    /** The order reply of a charge: msg its id, data the scan-pay page or the UnionPay number. */
    private static JsonObject chargeReply(BackendServer s, JsonObject c) {
        String id = str(c, "charge_id");
        return reply(1, id, str(c, "mode").equals("scanpay") ? HomeActions.url(s, "pay/qrcode?charge_id=" + id) : id);
    }

    private static JsonObject deposit(BackendServer s, BackendServer.Request r, String mode) {
        JsonObject u = r.user();
        if (u == null) return AccountActions.needLogin();
        double cash = parse(r.param("charge_cash"));
        if (!(cash > 0)) return reply(0, "请输入正确的充值金额", null);
        return chargeReply(s, charge(s, u, mode, "charge", cash));
    }

    private static JsonObject orderCharge(BackendServer s, BackendServer.Request r, String mode, String cash) {
        JsonObject u = r.user();
        if (u == null) return AccountActions.needLogin();
        JsonObject o = order(s, u, r.param("order_id"));
        if (o == null) return reply(0, "订单不存在", null);
        if (o.get("status").getAsInt() == 1) return reply(0, "订单已支付", null);
        if (o.get("order_cash").getAsInt() != (int) parse(cash)) return reply(0, "订单金额有误", null);
        JsonObject c = charge(s, u, mode, "payitem", o.get("order_cash").getAsDouble());
        c.addProperty("order_id", str(o, "order_id"));
        return chargeReply(s, c);
    }

    private static JsonObject integrityCharge(BackendServer s, BackendServer.Request r, String mode) {
        JsonObject u = r.user();
        if (u == null) return AccountActions.needLogin();
        String wrong = integrityCheck(s, u, r);
        if (wrong != null) return reply(0, wrong, null);
        JsonObject c = charge(s, u, mode, "integrity", parse(r.param("pay_cash")));
        c.addProperty("integ_type", r.param("integ_type"));
        c.addProperty("level_id", r.intParam("level_id", 0));
        return chargeReply(s, c);
    }

    /** A paid charge: its cash comes into the balance, then pays what it was made for. */
    private static void settle(BackendServer s, JsonObject c) {
        JsonObject u = find(s.table("users"), "uid", str(c, "uid"));
        c.addProperty("status", 1);
        log(s, u, "in", 1, Double.parseDouble(str(c, "cash")), "充值", str(c, "mode").equals("scanpay") ? "支付宝扫码充值" : "银联充值");
        u.addProperty("money_recharge", money(Double.parseDouble(AccountActions.field(s, u, "money_recharge")) + Double.parseDouble(str(c, "cash"))));
        if (str(c, "purpose").equals("payitem")) {
            payOrder(s, u, order(s, u, str(c, "order_id")));
        } else if (str(c, "purpose").equals("integrity")) {
            buyIntegrity(s, u, str(c, "integ_type"), c.get("level_id").getAsInt());
        }
    }

    private static String qrPng(String text) throws WriterException, IOException {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    // ---- tools ----

    private static JsonObject names(BackendServer s, String table) {
        return s.state().getAsJsonObject(table);
    }

    static JsonObject userTool(BackendServer s, JsonObject u, String type) {
        List<JsonObject> list = rows(s.table("user_tools"), t -> str(t, "uid").equals(str(u, "uid")) && str(t, "payitem_type").equals(type));
        return list.isEmpty() ? null : list.get(0);
    }

    /** What the user holds of a tool: times left and the end of a running period. */
    private static JsonObject showDesc(BackendServer s, JsonObject u, String type) {
        JsonObject t = userTool(s, u, type), o = new JsonObject();
        StringBuilder desc = new StringBuilder();
        if (t != null && t.get("times").getAsInt() > 0) desc.append("剩余").append(t.get("times").getAsInt()).append("次");
        if (t != null && t.get("expire").getAsLong() > now()) {
            desc.append(desc.length() == 0 ? "" : "，").append("有效期至")
                    .append(Instant.ofEpochSecond(t.get("expire").getAsLong()).atZone(ZoneId.systemDefault()).format(DAY));
        }
        o.addProperty("show_desc", desc.toString());
        return o;
    }

    private static boolean vip(BackendServer s, JsonObject u) {
        return AccountActions.field(s, u, "isvip").equals("1");
    }

    /** A VIP's price where the tool has one (0 means none), else the regular price. */
    private static double unitPrice(BackendServer s, JsonObject u, JsonObject prices, String standard) {
        double vipPrice = prices.has(standard + "_vip") ? prices.get(standard + "_vip").getAsDouble() : 0;
        return vip(s, u) && vipPrice > 0 ? vipPrice : prices.get(standard).getAsDouble();
    }

    private static JsonObject toolPrices(BackendServer s, BackendServer.Request r, String type) {
        JsonObject u = r.user();
        if (u == null) return AccountActions.needLogin();
        JsonObject prices = s.state().getAsJsonObject("tool_prices").getAsJsonObject(type);
        JsonObject data = showDesc(s, u, type), price = new JsonObject();
        for (String key : prices.keySet()) {
            if (key.endsWith("_desc")) data.addProperty(key, str(prices, key));
            else price.addProperty(key.replace("_vip", "") + "_price" + (key.endsWith("_vip") ? "_vip" : ""), str(prices, key));
        }
        if (type.equals("work_cunnar")) data.addProperty("is_vip", vip(s, u) ? 1 : 0);
        data.add("price", price);
        return ok(data);
    }

    private static JsonObject order(BackendServer s, JsonObject u, String id) {
        JsonObject o = find(s.table("payitem_orders"), "order_id", id);
        return o != null && str(o, "uid").equals(str(u, "uid")) ? o : null;
    }

    /** A new, unpaid tool order of num units of the standard. */
    static JsonObject newOrder(BackendServer s, JsonObject u, String type, String standard, int num, int cash) {
        JsonObject o = new JsonObject();
        o.addProperty("order_id", "P" + s.newId());
        o.addProperty("uid", u.get("uid").getAsInt());
        o.addProperty("payitem_type", type);
        o.addProperty("item_standard", standard);
        o.addProperty("num", num);
        o.addProperty("order_cash", cash);
        o.addProperty("order_name", str(names(s, "tool_names"), type) + " "
                + s.state().getAsJsonObject("tool_standards").getAsJsonArray(standard).get(0).getAsString() + "×" + num);
        o.addProperty("status", 0);
        o.addProperty("time", now());
        s.table("payitem_orders").add(o);
        return o;
    }

    /** Pays a tool order from the balance and gives the user what it bought; null when done. */
    private static String payOrder(BackendServer s, JsonObject u, JsonObject o) {
        if (o.get("status").getAsInt() == 1) return "订单已支付";
        double cash = o.get("order_cash").getAsDouble();
        if (cash > balance(s, u)) return "余额不足";
        String type = str(o, "payitem_type"), standard = str(o, "item_standard");
        log(s, u, "out", 2, cash, "购买" + str(names(s, "tool_names"), type), str(o, "order_name"));
        o.addProperty("status", 1);
        grant(s, u, type, standard, o.get("num").getAsInt());
        return null;
    }

    /** Gives the user num units of a tool's standard: uses, or a longer running period. */
    static void grant(BackendServer s, JsonObject u, String type, String standard, int num) {
        JsonObject t = userTool(s, u, type);
        if (t == null) {
            t = new JsonObject();
            t.addProperty("uid", u.get("uid").getAsInt());
            t.addProperty("payitem_type", type);
            t.addProperty("times", 0);
            t.addProperty("expire", 0);
            s.table("user_tools").add(t);
        }
        long days = s.state().getAsJsonObject("tool_standards").getAsJsonArray(standard).get(1).getAsLong();
        if (days == 0) {
            t.addProperty("times", t.get("times").getAsInt() + num);
        } else {
            t.addProperty("expire", Math.max(now(), t.get("expire").getAsLong()) + days * 86400 * num);
        }
    }

    // ---- integrity ----

    private static JsonObject level(BackendServer s, String type, int level) {
        return find(rows(s.table("integrity_levels"), l -> str(l, "integ_type").equals(type)), "level_id", String.valueOf(level));
    }

    private static JsonObject holding(BackendServer s, JsonObject u, String type) {
        List<JsonObject> list = rows(s.table("integrity"), h -> str(h, "uid").equals(str(u, "uid")) && str(h, "integ_type").equals(type));
        return list.isEmpty() ? null : list.get(0);
    }

    private static int owned(BackendServer s, JsonObject u, String type) {
        JsonObject h = holding(s, u, type);
        return h == null || h.get("status").getAsInt() != 1 ? 0 : h.get("level_id").getAsInt();
    }

    /** An upgrade costs the level's price less the price of the level held. */
    private static double integrityPrice(BackendServer s, JsonObject u, String type, int level) {
        int owned = owned(s, u, type);
        double price = level(s, type, level).get("price").getAsDouble();
        return owned == 0 ? price : price - level(s, type, owned).get("price").getAsDouble();
    }

    /** null when the user may buy the level at the price sent, else why not. */
    private static String integrityCheck(BackendServer s, JsonObject u, BackendServer.Request r) {
        String type = r.param("integ_type");
        int level = r.intParam("level_id", 0);
        if (level(s, type, level) == null) return "请选择要开通的档位";
        JsonObject h = holding(s, u, type);
        if (h != null && h.get("status").getAsInt() == -1) return "退款审核中，暂不能开通";
        if (level <= owned(s, u, type)) return "您已开通该档位";
        if (!type.equals("carry_out") && owned(s, u, "carry_out") == 0) return "您必须购买保证完成才可以购买保证售后、保证原创";
        if ((int) integrityPrice(s, u, type, level) != (int) parse(r.param("pay_cash"))) return "支付金额有误，请刷新后重试";
        return null;
    }

    /** Pays a level from the balance and opens it; null when done. */
    private static String buyIntegrity(BackendServer s, JsonObject u, String type, int level) {
        double price = integrityPrice(s, u, type, level);
        if (price > balance(s, u)) return "余额不足";
        String name = str(names(s, "integrity_names"), type) + str(level(s, type, level), "level_name");
        log(s, u, "out", 3, price, "开通诚信卫士", name);
        JsonObject h = holding(s, u, type);
        if (h == null) {
            h = new JsonObject();
            h.addProperty("uid", u.get("uid").getAsInt());
            h.addProperty("integ_type", type);
            s.table("integrity").add(h);
        }
        h.addProperty("level_id", level);
        h.addProperty("status", 1);
        return null;
    }
}
