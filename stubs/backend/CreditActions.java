/*
 * Backend stand-in: the actions of credits, integrity and promotion (credit index and history,
 * rewards to exchange, the shake lottery, share, registration and verification rewards, the
 * promotion link and the promoted users). A user's credit is the "credit" field of the user row;
 * every change goes through award(), which also writes the "credit_logs" row that the history
 * lists (HomeActions' daily sign-in writes the same rows). Amounts are in "credit_config".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import static backend.BackendServer.ok;
import static backend.BackendServer.reply;
import static backend.BackendServer.str;
import static backend.HomeActions.find;
import static backend.HomeActions.rows;
import static backend.HomeActions.url;

class CreditActions {
    private static final Random RANDOM = new Random();

    static void register(BackendServer s) throws IOException {
        s.seed("seed-credit.json");

        // 积分首页: which rewards are done, and the credit held
        s.on("credit/index", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject data = new JsonObject();
            data.addProperty("set", flag(!AccountActions.field(s, u, "city").isEmpty())); // 所在地 set (ProfileActions "modify" type 4)
            data.addProperty("reg", flag(!logs(s, u, "reg").isEmpty()));
            data.addProperty("auth_mobile", flag(!logs(s, u, "auth_mobile").isEmpty()));
            data.addProperty("auth_realname", flag(!logs(s, u, "auth_realname").isEmpty()));
            data.addProperty("reward_credit", AccountActions.intField(s, u, "credit"));
            data.addProperty("task_view", flag(today(s, u, "view"))); // TaskActions logs a first look at a task as "view"
            data.addProperty("share", flag(today(s, u, "share")));
            data.addProperty("hand", flag(today(s, u, "hand")));
            return ok(data);
        });

        // 积分明细: newest first; is_used=1 keeps only what was spent. ls is the offset, le the
        // count, msg the total.
        s.on("credit/credit_list", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            boolean used = r.param("is_used").equals("1");
            List<JsonObject> list = rows(s.table("credit_logs"), l -> str(l, "uid").equals(str(u, "uid"))
                    && (!used || str(l, "credit").startsWith("-")));
            Collections.reverse(list);
            int from = Math.max(0, r.intParam("ls", 0)), to = Math.min(list.size(), from + r.intParam("le", 10));
            JsonArray data = new JsonArray();
            for (JsonObject l : list.subList(Math.min(from, to), to)) {
                JsonObject o = new JsonObject();
                o.addProperty("credit", str(l, "credit"));
                o.addProperty("left_credit", str(l, "left_credit"));
                o.addProperty("ontime", str(l, "ontime"));
                o.addProperty("remark", str(l, "remark"));
                o.addProperty("type", str(l, "credit").startsWith("-") ? "out" : "in");
                data.add(o);
            }
            return reply(1, String.valueOf(list.size()), data);
        });

        // 积分商城: the rewards to exchange
        s.on("tes/point_check", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject w : rows(s.table("credit_rewards"), w -> true)) {
                JsonObject o = w.deepCopy();
                o.addProperty("imgurl", url(s, str(w, "imgurl")));
                data.add(o);
            }
            return ok(data);
        });
        // 兑换: takes the reward's points and records the exchange
        s.on("credit/exchage", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject w = find(s.table("credit_rewards"), "type", r.param("type"));
            if (w == null) return reply(0, "该奖品不存在", null);
            int point = Integer.parseInt(str(w, "point"));
            if (AccountActions.intField(s, u, "credit") < point) return reply(0, "积分不足，无法兑换", null);
            award(s, u, -point, "exchange", "兑换" + str(w, "title"));
            JsonObject e = new JsonObject();
            e.addProperty("uid", u.get("uid").getAsInt());
            e.addProperty("type", str(w, "type"));
            e.addProperty("point", point);
            e.addProperty("ontime", ZonedDateTime.now().format(HomeActions.TIME));
            s.table("credit_exchanges").add(e);
            return reply(1, "兑换成功，消耗" + point + "积分", null);
        });

        // 摇一摇: each draw costs lottery_cost; it wins lottery_prize at lottery_rate
        s.on("credit/lottery", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject c = config(s);
            int cost = c.get("lottery_cost").getAsInt(), prize = c.get("lottery_prize").getAsInt();
            if (AccountActions.intField(s, u, "credit") < cost) return reply(0, "积分不足，无法抽奖", null);
            award(s, u, -cost, "lottery", "摇一摇抽奖");
            boolean win = RANDOM.nextDouble() < c.get("lottery_rate").getAsDouble();
            if (win) award(s, u, prize, "lottery_win", "摇一摇中奖");
            JsonObject data = new JsonObject();
            data.addProperty("is_win", win ? 1 : 0);
            data.addProperty("credit", AccountActions.intField(s, u, "credit"));
            return reply(1, win ? "恭喜您中奖了<br/>获得" + prize + "积分" : "很遗憾，没有中奖<br/>消耗" + cost + "积分，再接再厉", data);
        });

        // 完善信息奖励: once, for a user with a nickname, an industry and a QQ number
        s.on("credit/reg", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            if (!logs(s, u, "reg").isEmpty()) return reply(0, "您已领取过该奖励", null);
            for (String key : new String[]{"nickname", "indus_id", "qq"}) {
                if (AccountActions.field(s, u, key).isEmpty()) return reply(0, "请先完善个人信息", null);
            }
            int credit = config(s).get("reg").getAsInt();
            award(s, u, credit, "reg", "完善信息奖励");
            return reply(1, "领取成功，获得" + credit + "积分", null);
        });
        // 认证奖励: type auth_mobile, auth_realname or all (both); each verified step pays once
        s.on("credit/auth", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String type = r.param("type");
            List<String> steps = new ArrayList<>();
            if (type.equals("auth_mobile") || type.equals("all")) steps.add("auth_mobile");
            if (type.equals("auth_realname") || type.equals("all")) steps.add("auth_realname");
            if (steps.isEmpty()) return reply(0, "认证类型错误", null);
            for (String step : steps) {
                if (!AccountActions.field(s, u, step).equals("1")) {
                    return reply(0, step.equals("auth_mobile") ? "请先完成手机认证" : "请先完成实名认证", null);
                }
            }
            steps.removeIf(step -> !logs(s, u, step).isEmpty());
            if (steps.isEmpty()) return reply(0, "您已领取过该奖励", null);
            int credit = config(s).get("auth").getAsInt();
            for (String step : steps) award(s, u, credit, step, step.equals("auth_mobile") ? "手机认证奖励" : "实名认证奖励");
            return reply(1, "领取成功，获得" + credit * steps.size() + "积分", null);
        });

        // 分享内容: the app's invite link carries the sharer's uid
        s.on("public_ajax/credit_share", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            return ok(share(s, "邀请你一起来威客兼职接任务", "威客兼职 · 邀请好友",
                    "海量兼职任务，动动手指就能赚钱，快来和" + AccountActions.field(s, u, "nickname") + "一起加入吧！",
                    "invite?uid=" + str(u, "uid")));
        });
        s.on("public_ajax/scratch_share", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            return ok(share(s, "威客兼职刮刮乐，天天有惊喜", "刮刮乐",
                    "分享刮刮乐，多一次刮奖机会", "scratch?uid=" + str(u, "uid")));
        });
        // 推广: the promotion link (its QR code) and the users who registered through it
        s.on("public_ajax/promote_share", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            return ok(share(s, "威客兼职 · 邀请好友", "",
                    AccountActions.field(s, u, "nickname") + "邀请你注册威客兼职，完成认证后你们都能获得奖励", "invite?uid=" + str(u, "uid")));
        });
        s.on("public/promote", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonArray data = new JsonArray();
            for (JsonObject p : rows(s.table("promotions"), p -> str(p, "promoter_uid").equals(str(u, "uid")))) {
                JsonObject who = find(s.table("users"), "uid", str(p, "uid"));
                if (who == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("username", str(who, "username"));
                o.addProperty("on_time", str(p, "on_time"));
                // 推广生效: the promoted user has verified a phone number
                o.addProperty("relation_status", AccountActions.intField(s, who, "auth_mobile") == 1 ? 1 : 0);
                for (String key : new String[]{"auth_realname", "auth_mobile", "auth_email", "auth_bank"}) {
                    o.addProperty(key, AccountActions.intField(s, who, key));
                }
                data.add(o);
            }
            return ok(data);
        });
        // The pages the shared links open
        s.on("page:/invite", r -> {
            JsonObject who = find(s.table("users"), "uid", r.param("uid"));
            String name = who == null ? "" : AccountActions.field(s, who, "nickname");
            return page("邀请注册", name + "邀请你加入威客兼职", "注册并完成手机认证后，邀请关系生效。");
        });
        s.on("page:/scratch", r -> page("刮刮乐", "威客兼职刮刮乐", "每天分享一次，可多得一次刮奖机会。"));

        // 分享奖励: sharing the app (or, with type share_service, a service) pays once a day
        s.on("credit/share", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String type = r.param("type").equals("share_service") ? "share_service" : "share";
            if (today(s, u, type)) return reply(0, "今日分享奖励已领取", null);
            int credit = config(s).get(type).getAsInt();
            award(s, u, credit, type, type.equals("share") ? "分享应用" : "分享服务");
            return reply(1, "分享成功，获得" + credit + "积分", null);
        });
        // 刮刮乐分享: one more scratch chance a day, whichever platform (cmd) it went to
        s.on("credit/share_scratch", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String day = LocalDate.now().toString();
            if (!rows(s.table("scratch_shares"), g -> str(g, "uid").equals(str(u, "uid")) && str(g, "date").equals(day)).isEmpty()) {
                return reply(0, "今日已分享过", null);
            }
            JsonObject g = new JsonObject();
            g.addProperty("uid", u.get("uid").getAsInt());
            g.addProperty("cmd", r.param("cmd"));
            g.addProperty("date", day);
            s.table("scratch_shares").add(g);
            u.addProperty("scratch_chances", (u.has("scratch_chances") ? u.get("scratch_chances").getAsInt() : 0) + 1);
            return reply(1, "分享成功，获得一次刮奖机会", null);
        });
    }

    /** Adds credit (negative to take) to the user and writes the history row. */
    static JsonObject award(BackendServer s, JsonObject u, int credit, String type, String remark) {
        int left = AccountActions.intField(s, u, "credit") + credit;
        u.addProperty("credit", left);
        JsonObject log = new JsonObject();
        log.addProperty("uid", u.get("uid").getAsInt());
        log.addProperty("credit", (credit < 0 ? "" : "+") + credit);
        log.addProperty("left_credit", String.valueOf(left));
        log.addProperty("ontime", ZonedDateTime.now().format(HomeActions.TIME));
        log.addProperty("remark", remark);
        log.addProperty("type", type);
        s.table("credit_logs").add(log);
        return log;
    }

    private static JsonObject config(BackendServer s) {
        return s.state().getAsJsonObject("credit_config");
    }

    private static List<JsonObject> logs(BackendServer s, JsonObject u, String type) {
        return rows(s.table("credit_logs"), l -> str(l, "uid").equals(str(u, "uid")) && str(l, "type").equals(type));
    }

    private static boolean today(BackendServer s, JsonObject u, String type) {
        String day = LocalDate.now().toString();
        return logs(s, u, type).stream().anyMatch(l -> str(l, "ontime").startsWith(day));
    }

    private static String flag(boolean done) {
        return done ? "1" : "0";
    }

    /** Share content as ShareParser reads it: url is the link, picurl the picture. */
    private static JsonObject share(BackendServer s, String title, String titleIndex, String desc, String link) {
        JsonObject o = new JsonObject();
        o.addProperty("task_title", title);
        o.addProperty("task_title_index", titleIndex);
        o.addProperty("task_desc", desc);
        o.addProperty("picurl", url(s, "static/share/logo.png"));
        o.addProperty("url", url(s, link));
        return o;
    }

    private static String page(String title, String head, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + head + "</h3><p>" + text + "</p></body></html>";
    }
}
