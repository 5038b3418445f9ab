/*
 * Backend stand-in: the actions of the home area (ads, home and task lists, news ticker, floating
 * menu, enterprise services, user centre, daily sign-in, message counts). Also holds the list
 * helpers the other areas can share: rows() filters a table, pageReply() answers one page the way
 * the app pages ("page" is an item offset, "pagesize" a count, msg the total).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import static backend.BackendServer.ok;
import static backend.BackendServer.reply;
import static backend.BackendServer.str;

class HomeActions {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static void register(BackendServer s) {
        // Seed tasks carry their times as days relative to the start (pub_days ago, end_days
        // ahead); they become Unix seconds here, so the lists never run out of open tasks.
        long now = now();
        for (JsonObject t : rows(s.table("tasks"), t -> t.has("end_days"))) {
            t.addProperty("pub_time", now - t.remove("pub_days").getAsLong() * 86400);
            t.addProperty("end_time", now + t.remove("end_days").getAsLong() * 86400);
        }

        // 首页轮播广告
        s.on("ad/android", r -> {
            JsonArray ads = new JsonArray();
            for (JsonObject a : rows(s.table("ads"), a -> str(a, "position").equals("android"))) {
                JsonObject o = new JsonObject();
                o.addProperty("ad_id", a.get("ad_id").getAsInt());
                o.addProperty("ad_name", str(a, "ad_name"));
                o.addProperty("ad_file", url(s, str(a, "ad_file")));
                o.addProperty("status", a.get("status").getAsInt());
                // A web ad (status 4) links to a page, the others to a task or shop id.
                o.addProperty("send_id", a.get("status").getAsInt() == 4 ? url(s, str(a, "send_id")) : str(a, "send_id"));
                ads.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("is_gzb", url(s, str(config(s), "is_gzb")));
            data.add("ad", ads);
            return ok(data);
        });
        // 开屏广告: flag 0 when there is none
        s.on("ad/witkey", r -> {
            List<JsonObject> ads = rows(s.table("ads"), a -> str(a, "position").equals("witkey"));
            JsonObject data = new JsonObject();
            data.addProperty("flag", ads.isEmpty() ? 0 : 1);
            if (!ads.isEmpty()) {
                JsonObject a = ads.get(0);
                data.addProperty("ad_name", str(a, "ad_name"));
                data.addProperty("ad_link", str(a, "send_id"));
                data.addProperty("ad_url", url(s, str(a, "ad_file")));
                data.addProperty("status", a.get("status").getAsInt());
            }
            return ok(data);
        });

        // 为我推荐: open tasks of the given industries, else of the user's, newest first
        s.on("task_list/task_recommend", r -> {
            String indus = r.param("indus_id");
            if (indus.isEmpty() && r.user() != null) indus = str(r.user(), "indus_id");
            return pageReply(r, recommend(s, indus), t -> taskRow(s, t));
        });
        // 任务大厅: filters, sort and paging
        s.on("task_list/index", r -> pageReply(r, taskList(s, r), t -> taskRow(s, t)));

        // 首页动态: who won which task, newest first
        s.on("talent/bid_case", r -> {
            JsonArray news = new JsonArray();
            List<JsonObject> wins = rows(s.table("works"), w -> w.get("is_win").getAsInt() == 1);
            wins.sort(Comparator.comparingLong((JsonObject w) -> w.get("work_id").getAsLong()).reversed());
            for (JsonObject w : wins.subList(0, Math.min(10, wins.size()))) {
                JsonObject t = find(s.table("tasks"), "task_id", str(w, "task_id"));
                JsonObject u = find(s.table("users"), "uid", str(w, "uid"));
                if (t == null || u == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("username", str(u, "username"));
                o.addProperty("task_title", str(t, "task_title"));
                o.addProperty("task_cash", str(t, "task_cash"));
                // 1: 中标 (tender and hire tasks), 2: 获得赏金 (reward tasks)
                o.addProperty("type", str(t, "model_id").equals("2") ? 2 : 1);
                news.add(o);
            }
            return ok(news);
        });
        // 首页悬浮菜单
        s.on("tes/float", r -> {
            JsonObject menu = s.state().getAsJsonObject("float_menu");
            JsonArray items = new JsonArray();
            for (JsonElement e : menu.getAsJsonArray("data")) {
                JsonObject m = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("title", str(m, "title"));
                o.addProperty("link_url", url(s, str(m, "link_url")));
                o.addProperty("img", url(s, str(m, "img")));
                items.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("is_show", menu.get("is_show").getAsInt());
            data.add("data", items);
            return ok(data);
        });
        // 企业服务: picture items and text labels
        s.on("helper/index", r -> {
            JsonObject service = new JsonObject();
            for (String group : new String[]{"img_txt", "txt"}) {
                JsonArray items = new JsonArray();
                for (JsonObject e : rows(s.table("enterprise_services"), e -> str(e, "group").equals(group))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("img", url(s, str(e, "img")));
                    o.addProperty("link_url", url(s, str(e, "link_url")));
                    o.addProperty("title", str(e, "title"));
                    o.addProperty("enterprise_id", e.get("enterprise_id").getAsInt());
                    items.add(o);
                }
                service.add(group, items);
            }
            JsonObject data = new JsonObject();
            data.add("enterprise_service", service);
            return ok(data);
        });
        // 投稿限制说明, shown in a web view
        s.on("limit_explain", r -> str(s.state().getAsJsonObject("pages"), "limit_explain"));

        // 用户中心
        s.on("user/info", r -> {
            JsonObject u = r.user();
            return u == null ? AccountActions.needLogin() : ok(AccountActions.userDetail(s, u));
        });
        s.on("user/update_cash", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject data = new JsonObject();
            data.addProperty("balance", AccountActions.field(s, u, "balance"));
            return ok(data);
        });
        s.on("realauth/authinfo", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject data = AccountActions.pick(s, u, "identity", "id_pic", "realname", "id_card", "id_pic_back", "leader",
                    "end_time", "leader_pic", "leader_pic_back", "leader_card", "realname_new_review", "is_long", "auth_new", "zone");
            data.addProperty("auth_status", AccountActions.field(s, u, "auth_realname"));
            return ok(data);
        });
        s.on("realauth/realbankinfo", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject data = AccountActions.pick(s, u, "id_pic", "realname", "id_card", "id_pic_back", "end_time", "realname_new_review");
            data.addProperty("bank_num", AccountActions.field(s, u, "bank_account"));
            // the combined record: rejected when either part failed, approved when the real name is
            // verified and its card (if one is bound) too, otherwise under review
            String name = AccountActions.field(s, u, "auth_realname");
            int bank = AccountActions.field(s, u, "bank_account").isEmpty() ? 1 : ProfileActions.bankStatus(s, u);
            data.addProperty("auth_status", name.equals("2") || bank == 7 ? 0 : name.equals("1") && bank == 1 ? 1 : 2);
            return ok(data);
        });
        // 开店状态: only a real-name verified user gets one
        s.on("shopspace/check_info", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            if (!AccountActions.field(s, u, "auth_realname").equals("1")) return reply(0, "请先完成实名认证", null);
            return ok(AccountActions.pick(s, u, "up_status", "id_pic", "realname", "id_card", "id_pic_back", "leader", "end_time",
                    "zone", "identity", "shop_name", "shop_desc", "shop_type", "tab_order", "background", "shop_info"));
        });

        // 签到: records today once and adds the sign-in credit; with calendar=1 it answers the
        // month's calendar (blank cells before day 1, signed days) even when already signed.
        s.on("credit/sign", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String uid = str(u, "uid");
            LocalDate today = LocalDate.now();
            boolean signed = find(rows(s.table("signs"), g -> str(g, "uid").equals(uid)), "date", today.toString()) != null;
            String msg = "今日已签到";
            if (!signed) {
                int credit = config(s).get("sign_credit").getAsInt();
                JsonObject sign = new JsonObject();
                sign.addProperty("uid", u.get("uid").getAsInt());
                sign.addProperty("date", today.toString());
                s.table("signs").add(sign);
                CreditActions.award(s, u, credit, "sign", "每日签到");
                msg = String.valueOf(credit);
            }
            if (!r.param("calendar").equals("1")) return reply(signed ? 0 : 1, msg, null);
            List<String> days = new ArrayList<>();
            for (JsonObject g : rows(s.table("signs"), g -> str(g, "uid").equals(uid) && str(g, "date").startsWith(today.toString().substring(0, 8)))) {
                days.add(String.valueOf(LocalDate.parse(str(g, "date")).getDayOfMonth()));
            }
            JsonObject data = new JsonObject();
            data.addProperty("days", String.valueOf(today.lengthOfMonth()));
            data.addProperty("week", String.valueOf(today.withDayOfMonth(1).getDayOfWeek().getValue() % 7));
            data.addProperty("sign_list", String.join(",", days));
            return reply(1, msg, data);
        });

        // 消息首页: latest message and unread count of the task, person and system messages
        s.on("msg/index", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject data = new JsonObject();
            for (String type : new String[]{"task", "person", "system"}) {
                List<JsonObject> mine = rows(s.table("messages"), m -> str(m, "msg_type").equals(type) && str(m, "to_uid").equals(str(u, "uid")));
                mine.sort(Comparator.comparing((JsonObject m) -> str(m, "on_time")).reversed());
                JsonObject c = new JsonObject();
                c.addProperty("title", mine.isEmpty() ? "" : str(mine.get(0), "title"));
                c.addProperty("content", mine.isEmpty() ? "" : str(mine.get(0), "content"));
                c.addProperty("time", mine.isEmpty() ? "" : str(mine.get(0), "on_time"));
                c.addProperty("count", mine.stream().filter(m -> str(m, "view_status").equals("0")).count());
                c.addProperty("count_all", mine.size());
                data.add("msg_" + type + "_data", c);
            }
            return ok(data);
        });
    }

    // ---- shared helpers ----

    /** The rows of a table that pass keep, in table order. */
    static List<JsonObject> rows(JsonArray table, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    /** The first row whose key equals value (compared as text), or null. */
    static JsonObject find(Iterable<? extends JsonElement> table, String key, String value) {
        for (JsonElement e : table) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** One page of rows: "page" is the item offset the app sends, "pagesize" the count; msg is the total. */
    static JsonObject pageReply(BackendServer.Request r, List<JsonObject> rows, Function<JsonObject, JsonElement> view) {
        int from = Math.max(0, r.intParam("page", 0));
        int to = Math.min(rows.size(), from + r.intParam("pagesize", 10));
        JsonArray data = new JsonArray();
        for (int i = from; i < to; i++) data.add(view.apply(rows.get(i)));
        return reply(1, String.valueOf(rows.size()), data);
    }

    /** A path of the stand-in made absolute on its own root; full URLs and "" stay as they are. */
    static String url(BackendServer s, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : "http://127.0.0.1:" + s.port() + "/" + path;
    }

    static JsonObject config(BackendServer s) {
        return s.state().getAsJsonObject("config");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- tasks ----

    private static boolean open(JsonObject t) {
        return t.get("end_time").getAsLong() > now();
    }

    private static double cash(JsonObject t) {
        return Double.parseDouble(str(t, "task_cash"));
    }

    private static long works(BackendServer s, JsonObject t) {
        return rows(s.table("works"), w -> str(w, "task_id").equals(str(t, "task_id"))).size();
    }

    private static Set<String> ids(String list) {
        Set<String> set = new HashSet<>(Arrays.asList(list.split(",")));
        set.remove("");
        return set;
    }

    /** A task is of the industries when its sub-industry, its class or its group is in the list ("" = all). */
    private static boolean inIndustries(BackendServer s, JsonObject t, Set<String> indus) {
        JsonObject in = indus.isEmpty() ? null : ShopActions.industry(s, str(t, "indus_id"));
        return indus.isEmpty() || indus.contains(str(t, "indus_id")) || indus.contains(str(t, "g_id")) || in != null && indus.contains(str(in, "indus_pid"));
    }

    /** The open tasks recommended for the industries (comma list, "" = all), newest first. */
    static List<JsonObject> recommend(BackendServer s, String indus) {
        Set<String> set = ids(indus);
        List<JsonObject> tasks = rows(s.table("tasks"), t -> open(t) && inIndustries(s, t, set));
        tasks.sort(Comparator.comparingLong((JsonObject t) -> t.get("pub_time").getAsLong()).reversed());
        return tasks;
    }

    /**
     * The open tasks that pass the list filters: model_id (comma list; "", "0" and the chip
     * "不限" = 1 mean all), indus_id, search_key in the title, contribute=1 (tasks that have
     * works), cash_status (the reward flow) and, with cash_section -1, min_cash/max_cash. order:
     * cash_status (reward, highest first), time (ending soonest), num (most works), "lng,lat"
     * (nearest), otherwise newest first.
     */
    private static List<JsonObject> taskList(BackendServer s, BackendServer.Request r) {
        Set<String> models = ids(r.param("model_id"));
        if (models.contains("0") || models.contains("1")) models.clear();
        Set<String> indus = ids(r.param("indus_id"));
        String key = r.param("search_key"), flow = r.param("cash_status");
        boolean range = r.param("cash_section").equals("-1");
        double min = range && !r.param("min_cash").isEmpty() ? Double.parseDouble(r.param("min_cash")) : 0;
        double max = range && !r.param("max_cash").isEmpty() ? Double.parseDouble(r.param("max_cash")) : Double.MAX_VALUE;
        List<JsonObject> tasks = rows(s.table("tasks"), t -> open(t)
                && (models.isEmpty() || models.contains(str(t, "model_id")))
                && inIndustries(s, t, indus)
                && str(t, "task_title").contains(key)
                && (!r.param("contribute").equals("1") || works(s, t) > 0)
                && (flow.isEmpty() || flow.equals(str(t, "cash_status")))
                && cash(t) >= min && cash(t) <= max);
        String order = r.param("order");
        Comparator<JsonObject> by;
        if (order.equals("cash_status")) {
            by = Comparator.comparingDouble(HomeActions::cash).reversed();
        } else if (order.equals("time")) {
            by = Comparator.comparingLong(t -> t.get("end_time").getAsLong());
        } else if (order.equals("num")) {
            by = Comparator.comparingLong((JsonObject t) -> works(s, t)).reversed();
        } else if (order.matches("-?[0-9.]+,-?[0-9.]+")) {
            String[] at = order.split(",");
            by = Comparator.comparingDouble(t -> distance(Double.parseDouble(at[1]), Double.parseDouble(at[0]),
                    t.get("lat").getAsDouble(), t.get("lng").getAsDouble()));
        } else {
            by = Comparator.comparingLong((JsonObject t) -> t.get("pub_time").getAsLong()).reversed();
        }
        tasks.sort(by);
        return tasks;
    }

    /** Kilometres between two points. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** A task as the list parser reads it. */
    static JsonObject taskRow(BackendServer s, JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("task_id", str(t, "task_id"));
        o.addProperty("task_title", str(t, "task_title"));
        o.addProperty("money_cover", "¥" + str(t, "task_cash"));
        o.addProperty("work_num", works(s, t) + "人参与");
        long left = t.get("end_time").getAsLong() - now();
        o.addProperty("time_desc", left <= 0 ? "已结束" : left > 86400 ? "剩余" + (left + 86399) / 86400 + "天" : "剩余" + (left + 3599) / 3600 + "小时");
        o.addProperty("task_type", t.get("model_id").getAsInt());
        o.addProperty("model_name", str(s.state().getAsJsonObject("models"), str(t, "model_id")));
        JsonArray ico = new JsonArray();
        for (JsonElement i : t.getAsJsonArray("ico")) {
            JsonObject item = new JsonObject();
            item.addProperty("item_id", i.getAsInt());
            ico.add(item);
        }
        o.add("ico", ico);
        return o;
    }
}
