/*
 * Backend stand-in: the actions of tasks: task detail and its works, bids and hand-ins (with the
 * hide-work and copyright-guard purchases), direct hires, completion and evaluation, comments,
 * reports, favourites, the joined-task list, the map and the industry tree.
 *
 * A task's phase (task_status) follows from its time and works: 2 open for works or bids, 3 ended
 * without a winner, 4 a tender or hire task whose winner is at work, 8 finished (its winner marked
 * the work done, or a reward task ended with winners). A task with a row in "task_hires" is a
 * direct hire (task_type 3) that only the hired user may accept or refuse. Reward tasks (model 2)
 * take works (稿件), tender (3) and hire (4) tasks take bids with a quote and a cycle. Works carry
 * their text, files, hide_work and work_cunnar, and the winner's work state "done" once completed.
 * The hide service and the copyright guard are the finance area's tools ("user_tools" workhide
 * and work_cunnar): a hidden or guarded hand-in uses one of them up.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static backend.BackendServer.ok;
import static backend.BackendServer.reply;
import static backend.BackendServer.str;
import static backend.HomeActions.find;
import static backend.HomeActions.now;
import static backend.HomeActions.rows;
import static backend.HomeActions.url;

class TaskActions {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** The join button of each model: 2 投稿 (reward), 3 投标 (tender), 4 接稿 (hire). */
    private static final String[] JOIN_NAMES = {"", "", "我要投稿", "我要投标", "我要接稿"};

    static void register(BackendServer s) throws IOException {
        s.seed("seed-tasks.json");
        // Seed times are days before the start.
        long now = now();
        for (String table : new String[]{"task_marks", "task_comments", "task_favorites"}) {
            for (JsonObject o : rows(s.table(table), o -> o.has("days_ago"))) {
                o.addProperty("time", now - o.remove("days_ago").getAsLong() * 86400 - 3600);
            }
        }
        // The shared task and work rows get the fields this area keeps on them.
        for (JsonObject t : rows(s.table("tasks"), t -> true)) {
            JsonObject text = find(s.table("task_texts"), "task_id", str(t, "task_id"));
            t.addProperty("task_desc", text == null ? "" : str(text, "task_desc"));
        }
        for (JsonObject w : rows(s.table("works"), w -> true)) {
            JsonObject d = find(s.table("work_details"), "work_id", str(w, "work_id"));
            w.addProperty("work_desc", d == null ? "" : str(d, "work_desc"));
            w.addProperty("quote", d == null ? "" : str(d, "quote"));
            w.addProperty("cycle", d == null ? "" : str(d, "cycle"));
            w.addProperty("work_time", now - (d == null ? 0 : d.get("days_ago").getAsLong()) * 86400 - 7200);
            w.addProperty("hide_work", "0");
            w.addProperty("work_cunnar", 0);
            w.add("files", new JsonArray());
            w.addProperty("view_status", 0);
            w.addProperty("state", "");
        }

        // 行业分类: group, class (indus_pid) and sub-industry (indus_id) with recommended prices
        s.on("get_indus", r -> {
            JsonArray groups = new JsonArray();
            for (JsonElement g : s.table("industries")) {
                JsonObject group = g.getAsJsonObject(), og = new JsonObject();
                og.addProperty("g_id", str(group, "g_id"));
                og.addProperty("g_name", str(group, "g_name"));
                JsonArray classes = new JsonArray();
                for (JsonElement c : group.getAsJsonArray("class")) {
                    JsonObject cls = c.getAsJsonObject(), oc = new JsonObject();
                    oc.addProperty("indus_id", str(cls, "indus_id"));
                    oc.addProperty("indus_pid", str(group, "g_id"));
                    oc.addProperty("g_id", str(group, "g_id"));
                    oc.addProperty("indus_name", str(cls, "indus_name"));
                    oc.addProperty("recommended_price", str(cls, "recommended_price"));
                    JsonArray children = new JsonArray();
                    for (JsonElement k : cls.getAsJsonArray("data")) {
                        JsonObject child = k.getAsJsonObject(), ok = new JsonObject();
                        ok.addProperty("indus_id", str(child, "indus_id"));
                        ok.addProperty("indus_pid", str(cls, "indus_id"));
                        ok.addProperty("g_id", str(group, "g_id"));
                        ok.addProperty("indus_name", str(child, "indus_name"));
                        JsonArray p = child.getAsJsonArray("price");
                        JsonObject price = new JsonObject();
                        String[] keys = {"direct_hire", "hire", "tender", "preward", "mreward", "sreward"};
                        for (int i = 0; i < keys.length; i++) price.addProperty(keys[i], p.get(i).getAsString());
                        ok.add("recommended_price", price);
                        children.add(ok);
                    }
                    oc.add("data", children);
                    classes.add(oc);
                }
                og.add("class", classes);
                groups.add(og);
            }
            return ok(groups);
        });

        // 任务详情: what the viewer may do comes with it; a logged-in user's first look earns credit
        s.on("task_info", r -> {
            JsonObject t = task(s, r.param("task_id"));
            if (t == null) return reply(0, "任务不存在", null);
            JsonObject u = r.user();
            boolean firstView = false;
            if (u != null && !publisher(t, u)) {
                String uid = str(u, "uid");
                if (rows(s.table("task_views"), v -> str(v, "uid").equals(uid) && str(v, "task_id").equals(str(t, "task_id"))).isEmpty()) {
                    JsonObject v = new JsonObject();
                    v.addProperty("uid", u.get("uid").getAsInt());
                    v.addProperty("task_id", t.get("task_id").getAsInt());
                    s.table("task_views").add(v);
                    CreditActions.award(s, u, 1, "view", "浏览任务");
                    firstView = true;
                }
            }
            JsonObject data = detail(s, t, u);
            data.addProperty("task_view", firstView ? 1 : 0);
            return ok(data);
        });

        // 稿件/投标列表: filter (term) all, win or my; order (ord) all (winners first) or time
        s.on("task_info/work_list", r -> {
            JsonObject t = task(s, r.param("task_id"));
            if (t == null) return reply(0, "任务不存在", null);
            JsonObject u = r.user();
            String filter = r.param("work_list_status");
            if (filter.equals("my") && u == null) return AccountActions.needLogin();
            List<JsonObject> list = ordered(s, t, r.param("ord"));
            list.removeIf(w -> filter.equals("win") && !win(w) || filter.equals("my") && !str(w, "uid").equals(str(u, "uid")));
            JsonObject page = HomeActions.pageReply(r, list, w -> workRow(s, t, w, u));
            JsonObject data = new JsonObject();
            data.add("term", options("all", "全部", "win", "中标", "my", "我的"));
            data.add("ord", options("all", "默认排序", "time", "最新投稿"));
            data.add("data", page.get("data"));
            return reply(1, str(page, "msg"), data);
        });

        // 稿件详情: the employer's look marks the work as seen
        s.on("task_info/work", r -> {
            JsonObject t = task(s, r.param("task_id"));
            JsonObject w = t == null ? null : find(works(s, t), "work_id", r.param("work_id"));
            if (w == null) return reply(0, "稿件不存在", null);
            JsonObject u = r.user();
            if (u != null && publisher(t, u)) w.addProperty("view_status", 1);
            return ok(workDetail(s, t, w, u));
        });

        // 我的投标: the user's own bid on the task, to change it
        s.on("task_info/work_hand_info", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject t = task(s, r.param("task_id"));
            JsonObject w = t == null ? null : mine(s, t, u);
            if (w == null) return reply(0, "您还没有参与该任务", null);
            JsonObject data = privilege(s, t, u);
            data.addProperty("quote", str(w, "quote"));
            data.addProperty("work_id", w.get("work_id").getAsInt());
            data.addProperty("cycle", str(w, "cycle"));
            data.addProperty("task_id", t.get("task_id").getAsInt());
            data.addProperty("work_desc", str(w, "work_desc"));
            data.addProperty("hide_work", str(w, "hide_work"));
            for (String level : new String[]{"province", "city", "area"}) {
                data.addProperty("work_" + level, str(w, "work_" + level));
                data.addProperty("work_" + level + "_id", w.has("work_" + level + "_id") ? w.get("work_" + level + "_id").getAsInt() : 0);
            }
            data.add("work_file", files(w));
            return ok(data);
        });

        // 参与前: whether the user may join, with the hide service and copyright guard offers
        s.on("task_info/work_hide_privilege", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject t = task(s, r.param("task_id"));
            if (t == null) return reply(0, "任务不存在", null);
            String wrong = joinError(s, t, u);
            return wrong != null ? reply(0, wrong, null) : ok(privilege(s, t, u));
        });

        // 任务操作: hand in / bid (op work_hand), accept or refuse a hire, complete, evaluate
        s.on("task_info/execute", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject t = task(s, r.param("task_id"));
            if (t == null) return reply(0, "任务不存在", null);
            switch (r.param("op")) {
                case "work_hand":
                    return workHand(s, r, t, u);
                case "accept_task": {
                    JsonObject h = hire(s, t);
                    if (h == null || !str(h, "uid").equals(str(u, "uid")) || !str(h, "status").equals("wait")) return reply(0, "没有待接受的雇佣", null);
                    h.addProperty("status", "accepted");
                    JsonObject w = newWork(s, t, u);
                    w.addProperty("is_win", 1);
                    w.addProperty("quote", str(t, "task_cash"));
                    return reply(1, "已接受任务", null);
                }
                case "refuse_task": {
                    JsonObject h = hire(s, t);
                    if (h == null || !str(h, "uid").equals(str(u, "uid")) || !str(h, "status").equals("wait")) return reply(0, "没有待接受的雇佣", null);
                    h.addProperty("status", "refused");
                    return reply(1, "已拒绝任务", null);
                }
                case "work_complate": {
                    JsonObject w = mine(s, t, u);
                    if (w == null || !win(w) || status(s, t) != 4) return reply(0, "任务当前不能确认完成", null);
                    w.addProperty("state", "done");
                    w.addProperty("done_time", now());
                    return reply(1, "已确认完成", null);
                }
                case "mark":
                    return mark(s, r, t, u);
                default:
                    return reply(0, "未知操作", null);
            }
        });

        // 评论: a reply (pid) joins its comment's thread; posting needs a verified phone
        s.on("task_info/comment", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject t = task(s, r.param("task_id"));
            boolean onWork = r.param("obj_type").equals("work");
            if (t == null || onWork && find(works(s, t), "work_id", r.param("work_id")) == null) return reply(0, "评论对象不存在", null);
            if (!AccountActions.field(s, u, "auth_mobile").equals("1")) return reply(-1, "请先完成手机认证", null);
            String content = r.param("content").trim();
            if (content.isEmpty()) return reply(0, "评论内容不能为空", null);
            JsonObject parent = null;
            if (!r.param("pid").isEmpty() && !r.param("pid").equals("0")) {
                parent = find(s.table("task_comments"), "comment_id", r.param("pid"));
                if (parent == null) return reply(0, "回复的评论不存在", null);
            }
            JsonObject c = new JsonObject();
            c.addProperty("comment_id", Integer.parseInt(s.newId()));
            c.addProperty("obj_type", onWork ? "work" : "task");
            c.addProperty("task_id", t.get("task_id").getAsInt());
            c.addProperty("work_id", onWork ? r.intParam("work_id", 0) : 0);
            c.addProperty("uid", u.get("uid").getAsInt());
            c.addProperty("pid", parent == null ? 0 : parent.get("comment_id").getAsInt());
            c.addProperty("content", content);
            c.addProperty("time", now());
            s.table("task_comments").add(c);
            return reply(1, parent == null ? "评论成功" : "回复成功", commentRow(s, t, c, false));
        });
        s.on("public_ajax/comment_task_list", r -> comments(s, r, "task"));
        s.on("public_ajax/comment_work_list", r -> comments(s, r, "work"));
        // 删除评论: only its author; a comment goes with its replies
        s.on("public_ajax/comment_del", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject c = find(s.table("task_comments"), "comment_id", r.param("comm_id"));
            if (c == null || !str(c, "task_id").equals(r.param("task_id"))) return reply(0, "评论不存在", null);
            if (!str(c, "uid").equals(str(u, "uid"))) return reply(0, "只能删除自己的评论", null);
            for (JsonObject reply : thread(s, c)) s.table("task_comments").remove(reply);
            s.table("task_comments").remove(c);
            return reply(1, "删除成功", null);
        });

        // 举报稿件: once per user and work, never one's own
        s.on("task_info/work_report", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject t = task(s, r.param("task_id"));
            JsonObject w = t == null ? null : find(works(s, t), "work_id", r.param("work_id"));
            if (w == null) return reply(0, "稿件不存在", null);
            if (str(w, "uid").equals(str(u, "uid"))) return reply(0, "不能举报自己的稿件", null);
            if (reported(s, w, u)) return reply(0, "您已举报过该稿件", null);
            JsonObject p = new JsonObject();
            p.addProperty("uid", u.get("uid").getAsInt());
            p.addProperty("task_id", t.get("task_id").getAsInt());
            p.addProperty("work_id", w.get("work_id").getAsInt());
            p.addProperty("report_cate", r.param("report_cate"));
            p.addProperty("report_desc", r.param("report_desc"));
            JsonArray images = new JsonArray();
            for (int i = 0; r.params.containsKey(String.valueOf(i)); i++) images.add(r.param(String.valueOf(i)));
            p.add("images", images);
            p.addProperty("time", now());
            s.table("task_reports").add(p);
            return reply(1, "举报成功", null);
        });

        // 收藏: a task once per user; sub_time (its deadline) is when a reminder would fire
        s.on("public_ajax/favor", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject t = task(s, r.param("obj_id"));
            if (t == null) return reply(0, "任务不存在", favorType(0, 0));
            if (publisher(t, u)) return reply(0, "不能收藏自己发布的任务", favorType(0, 0));
            long sub = t.get("end_time").getAsLong();
            if (favorite(s, u, str(t, "task_id")) != null) return reply(0, "您已收藏过该任务", favorType(1, sub));
            JsonObject f = new JsonObject();
            f.addProperty("uid", u.get("uid").getAsInt());
            f.addProperty("obj_id", t.get("task_id").getAsInt());
            f.addProperty("keep_type", r.param("keep_type").isEmpty() ? "task" : r.param("keep_type"));
            f.addProperty("time", now());
            s.table("task_favorites").add(f);
            return reply(1, "收藏成功", favorType(1, sub));
        });
        s.on("public_ajax/check_favor", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            return ok(favorType(favorite(s, u, r.param("obj_id")) != null ? 1 : 0, 0));
        });
        s.on("public_ajax/unfavor", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject f = favorite(s, u, r.param("obj_id"));
            if (f == null) return reply(0, "您没有收藏该任务", null);
            s.table("task_favorites").remove(f);
            return reply(1, "已取消收藏", null);
        });
        // 我的收藏: show_type 0 tasks, 1 services, 2 shops (the shop area keeps those), newest
        // first, each in the row shape of a task
        s.on("my/favorite", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String[] kinds = {"task", "service", "shop"};
            int type = r.intParam("show_type", 0);
            String kind = type >= 0 && type < kinds.length ? kinds[type] : "";
            List<JsonObject> list = new ArrayList<>();
            List<JsonObject> favorites = rows(s.table("task_favorites"), f -> str(f, "uid").equals(str(u, "uid")) && str(f, "keep_type").equals(kind));
            favorites.sort(Comparator.comparingLong((JsonObject f) -> f.get("time").getAsLong()).reversed());
            for (JsonObject f : favorites) {
                JsonObject row = favoriteRow(s, kind, str(f, "obj_id"));
                if (row != null) list.add(row);
            }
            return HomeActions.pageReply(r, list, o -> o);
        });

        // 分享任务
        s.on("public_ajax/task_share", r -> {
            JsonObject t = task(s, r.param("task_id"));
            if (t == null) return reply(0, "任务不存在", null);
            JsonObject data = new JsonObject();
            data.addProperty("task_title", str(t, "task_title"));
            data.addProperty("task_title_index", "¥" + str(t, "task_cash") + " " + str(t, "task_title"));
            data.addProperty("task_desc", str(t, "task_desc"));
            data.addProperty("picurl", url(s, "static/share/task.png"));
            data.addProperty("url", url(s, "task/" + str(t, "task_id")));
            return ok(data);
        });

        // 我参与的任务: tasks the user has works on or was hired for; model_id and task_status
        // filter, is_one answers one of them; msg is the total, or -1 when there are none for want
        // of a skill
        s.on("my/bid", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            List<JsonObject> joined = rows(s.table("tasks"), t -> mine(s, t, u) != null || hired(s, t, u));
            joined.sort(Comparator.comparingLong((JsonObject t) -> t.get("pub_time").getAsLong()).reversed());
            if (r.param("is_one").equals("1")) {
                JsonObject t = find(joined, "task_id", r.param("task_id"));
                return t == null ? reply(0, "任务不存在", null) : ok(joinedRow(s, t, u));
            }
            if (joined.isEmpty()) return reply(1, skills(s, u).isEmpty() ? "-1" : "0", new JsonArray());
            String model = r.param("model_id"), phase = r.param("task_status");
            joined.removeIf(t -> !model.isEmpty() && !model.equals(str(t, "model_id")) || !phase.isEmpty() && !phase.equals(String.valueOf(status(s, t))));
            int from = Math.max(0, r.intParam("page", 0)), to = Math.min(joined.size(), from + r.intParam("page_size", 10));
            JsonArray data = new JsonArray();
            for (int i = from; i < to; i++) data.add(joinedRow(s, joined.get(i), u));
            return reply(1, String.valueOf(joined.size()), data);
        });

        // 地图找任务: open tasks within the distance from the map centre to its edge, nearest first
        s.on("task_list/maptask", r -> {
            double[] centre = point(r.param("coordinates")), edge = point(r.param("otherpoint"));
            double radius = km(centre, edge);
            List<JsonObject> near = rows(s.table("tasks"), t -> status(s, t) == 2 && hire(s, t) == null && km(centre, at(t)) <= radius);
            near.sort(Comparator.comparingDouble(t -> km(centre, at(t))));
            JsonArray data = new JsonArray();
            for (JsonObject t : near) {
                JsonObject o = HomeActions.taskRow(s, t);
                double km = km(centre, at(t));
                o.addProperty("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km));
                o.addProperty("lat", str(t, "lat"));
                o.addProperty("lng", str(t, "lng"));
                o.addProperty("task_desc", str(t, "task_desc"));
                data.add(o);
            }
            return reply(1, String.valueOf(near.size()), data);
        });

        // 店铺评价: the evaluations the shop's owner received; type -1 all, 1 good, 2 general, 3 bad
        s.on("talent/works", r -> {
            JsonObject owner = find(s.table("users"), "shop_id", r.param("shop_id"));
            if (owner == null || r.param("shop_id").equals("0")) return reply(0, "店铺不存在", null);
            List<JsonObject> marks = rows(s.table("task_marks"), m -> str(m, "uid").equals(str(owner, "uid")));
            marks.sort(Comparator.comparingLong((JsonObject m) -> m.get("time").getAsLong()).reversed());
            JsonObject tab = new JsonObject();
            String[][] kinds = {{"good", "1", "好评"}, {"general", "2", "中评"}, {"neg", "3", "差评"}};
            for (String[] k : kinds) {
                JsonObject o = new JsonObject();
                o.addProperty("name", k[2]);
                o.addProperty("total", String.valueOf(marks.stream().filter(m -> str(m, "mark_status").equals(k[1])).count()));
                tab.add(k[0], o);
            }
            JsonArray scores = scores(s, marks);
            String type = r.param("type");
            if (!type.isEmpty() && !type.equals("-1")) marks.removeIf(m -> !str(m, "mark_status").equals(type));
            JsonObject page = HomeActions.pageReply(r, marks, m -> markRow(s, m));
            JsonObject data = new JsonObject();
            data.add("data", page.get("data"));
            data.add("tab", tab);
            data.add("every_sorce", scores);
            return reply(1, str(page, "msg"), data);
        });

        // 支付密码校验 (UCenter-encoded MD5 of the password)
        if (!s.serves("user/sec_code")) {
            s.on("user/sec_code", r -> {
                JsonObject u = r.user();
                if (u == null) return AccountActions.needLogin();
                if (str(u, "pay_password").isEmpty()) return reply(0, "请先设置安全码", null);
                String pwd = AccountActions.ucDecode(r.param("sec_code"));
                return !pwd.isEmpty() && pwd.equals(str(u, "pay_password")) ? reply(1, "验证成功", null) : reply(0, "安全码错误", null);
            });
        }

        // 购买稿件隐藏/版权卫士 when handing in: from the balance (after the payment password), or
        // as a scan-pay / UnionPay charge of one tool order that the finance area settles
        s.on("pay/buy_work_hide", r -> buyByBalance(s, r));
        for (String mode : new String[]{"scanpay", "unionpay"}) {
            s.on(mode + "/buy_work_hide", r -> buyByCharge(s, r, mode, "workhide"));
            s.on(mode + "/buy_work_cunnar", r -> buyByCharge(s, r, mode, "work_cunnar"));
        }
    }

    // ---- tasks ----

    private static JsonObject task(BackendServer s, String id) {
        return id.isEmpty() ? null : find(s.table("tasks"), "task_id", id);
    }

    private static boolean publisher(JsonObject t, JsonObject u) {
        return u != null && str(t, "uid").equals(str(u, "uid"));
    }

    private static int model(JsonObject t) {
        return t.get("model_id").getAsInt();
    }

    private static boolean open(JsonObject t) {
        return t.get("end_time").getAsLong() > now();
    }

    private static List<JsonObject> works(BackendServer s, JsonObject t) {
        return rows(s.table("works"), w -> str(w, "task_id").equals(str(t, "task_id")));
    }

    private static boolean win(JsonObject w) {
        return w.get("is_win").getAsInt() == 1;
    }

    /** The user's work on the task, or null. */
    private static JsonObject mine(BackendServer s, JsonObject t, JsonObject u) {
        return u == null ? null : find(works(s, t), "uid", str(u, "uid"));
    }

    private static JsonObject hire(BackendServer s, JsonObject t) {
        return find(s.table("task_hires"), "task_id", str(t, "task_id"));
    }

    private static boolean hired(BackendServer s, JsonObject t, JsonObject u) {
        JsonObject h = hire(s, t);
        return h != null && str(h, "uid").equals(str(u, "uid"));
    }

    /** 2 open, 3 ended without a winner (or the hire refused), 4 winner at work, 8 finished. */
    static int status(BackendServer s, JsonObject t) {
        List<JsonObject> winners = rows(s.table("works"), w -> str(w, "task_id").equals(str(t, "task_id")) && win(w));
        if (model(t) != 2 && !winners.isEmpty()) return str(winners.get(0), "state").equals("done") ? 8 : 4;
        JsonObject h = hire(s, t);
        if (h != null && str(h, "status").equals("refused")) return 3;
        if (open(t)) return 2;
        return winners.isEmpty() ? 3 : 8;
    }

    /**
     * The user's skills: the groups and sub-industries of the profile area's "skill_labels" row,
     * and the main industry on the user row.
     */
    private static List<String> skills(BackendServer s, JsonObject u) {
        List<String> out = new ArrayList<>();
        JsonObject labels = find(s.table("skill_labels"), "uid", str(u, "uid"));
        if (labels != null) {
            for (JsonElement g : labels.getAsJsonArray("skill_select")) out.add(g.getAsString());
            for (JsonElement k : labels.getAsJsonArray("skill")) out.add(str(k.getAsJsonObject(), "indus_id"));
        }
        String main = AccountActions.field(s, u, "indus_id");
        if (!main.isEmpty()) out.add(main);
        return out;
    }

    /** "0" the user's skills cover the task (or nobody is logged in), "1" they do not, "2" none set. */
    private static String skillStatus(BackendServer s, JsonObject t, JsonObject u) {
        if (u == null) return "0";
        List<String> list = skills(s, u);
        if (list.isEmpty()) return "2";
        return list.contains(str(t, "g_id")) || list.contains(str(t, "indus_id")) ? "0" : "1";
    }

    /** Why the user may not join the task (a new work or bid), or null. */
    private static String joinError(BackendServer s, JsonObject t, JsonObject u) {
        if (publisher(t, u)) return "不能参与自己发布的任务";
        if (hire(s, t) != null) return "该任务为定向雇佣任务";
        if (status(s, t) != 2) return "任务已结束，不能再参与";
        String skill = skillStatus(s, t, u);
        if (skill.equals("2")) return "请先设置技能标签";
        if (skill.equals("1")) return "您的技能与任务行业不符";
        if (!AccountActions.field(s, u, "auth_mobile").equals("1")) return "请先完成手机认证";
        if (model(t) == 3 && !AccountActions.field(s, u, "auth_realname").equals("1")) return "未完成实名认证的用户不能参与招标任务";
        if (mine(s, t, u) != null) return model(t) == 2 ? "同一任务每位用户只能投稿一次" : "您已参与该任务";
        return null;
    }

    /** The viewer's button on a task: value, name, second value, second name (see TaskDetailActivity). */
    private static Object[] action(BackendServer s, JsonObject t, JsonObject u) {
        int status = status(s, t);
        JsonObject h = hire(s, t);
        if (publisher(t, u)) return act(0, "", 1, "");
        if (h != null && u != null && str(h, "uid").equals(str(u, "uid")) && str(h, "status").equals("wait")) {
            return act(9, "接受任务", 0, "拒绝任务");
        }
        JsonObject w = mine(s, t, u);
        if (w != null && win(w)) {
            if (status == 4) return act(11, "确认完成", 1, "");
            if (status == 8) return marked(s, t, u) ? act(0, "已评价", 1, "") : act(8, "评价雇主", 1, "");
            return act(0, "已中标", 1, "");
        }
        if (h != null) return act(0, str(h, "status").equals("refused") && hired(s, t, u) ? "已拒绝" : "", 1, "");
        if (w != null) {
            if (status != 2) return act(0, "未中标", 0, "");
            if (model(t) == 3) return act(5, "修改投标", 0, "");
            if (model(t) == 4) return act(6, "修改接稿", 0, "");
            return act(0, "已投稿", 0, "");
        }
        if (status != 2) return act(0, "任务已结束", 0, "");
        return act(skillStatus(s, t, u).equals("0") ? model(t) : 0, JOIN_NAMES[model(t)], 0, "");
    }

    private static Object[] act(int value, String name, int value2, String name2) {
        return new Object[]{value, name, value2, name2};
    }

    private static JsonObject detail(BackendServer s, JsonObject t, JsonObject u) {
        JsonObject owner = find(s.table("users"), "uid", str(t, "uid"));
        JsonObject[] industry = industry(s, str(t, "indus_id"));
        int status = status(s, t);
        JsonObject mine = mine(s, t, u);
        boolean contact = mine != null && win(mine);
        String model = str(s.state().getAsJsonObject("models"), str(t, "model_id"));
        Object[] act = action(s, t, u);
        JsonObject o = new JsonObject();
        o.addProperty("task_id", str(t, "task_id"));
        o.addProperty("model_id", str(t, "model_id"));
        o.addProperty("task_type", hire(s, t) != null ? 3 : 1);
        o.addProperty("task_status", status);
        o.addProperty("task_cash", str(t, "task_cash"));
        o.addProperty("show_pay_price", str(t, "task_cash") + "元");
        o.addProperty("pay_item", "");
        o.addProperty("part_cash", "");
        o.addProperty("task_title", str(t, "task_title"));
        o.addProperty("task_desc", str(t, "task_desc"));
        o.addProperty("uid", str(t, "uid"));
        o.addProperty("username", str(owner, "username"));
        o.addProperty("shop_name", AccountActions.field(s, owner, "shop_name"));
        o.addProperty("start_time", time(t.get("pub_time").getAsLong()));
        o.addProperty("ext_desc", model + " · " + works(s, t).size() + "人参与");
        o.addProperty("cash_explain", "");
        o.addProperty("cash_desc", str(t, "cash_status").equals("1") ? "赏金已托管" : "赏金待托管");
        o.addProperty("task_type_name", model);
        o.addProperty("time_desc", timeLeft(t));
        o.addProperty("task_condition_msg", model(t) == 3 ? "参与需完成实名认证" : "");
        o.addProperty("tender_num_remain_desc", u != null && model(t) == 3 && !AccountActions.field(s, u, "auth_realname").equals("1")
                ? "未完成实名认证的用户不能参与招标任务" : "");
        o.addProperty("reg_time_tip", "");
        o.addProperty("skill_status", skillStatus(s, t, u));
        o.addProperty("indus_id_name", str(industry[2], "indus_name"));
        if (u != null) o.addProperty("main_skill", AccountActions.field(s, u, "indus_id"));
        // the contact popup (shown to all but the publisher): the publisher's ways for the hired
        // worker, "-1" (shown as not visible) for anyone else, "" where the publisher has none (the
        // row left out); task_contact_way would be a contact text of the publisher's in their place
        for (String[] way : new String[][]{{"user_mobile", "phone"}, {"user_email", "email"}, {"user_qq", "qq"}, {"user_weixin", "weixin"}}) {
            String v = AccountActions.field(s, owner, way[1]);
            o.addProperty(way[0], contact || v.isEmpty() ? v : "-1");
        }
        o.addProperty("task_contact_way", "");
        o.addProperty("buttonvalue", (int) act[0]);
        o.addProperty("buttonname", (String) act[1]);
        o.addProperty("buttonvalue_two", (int) act[2]);
        o.addProperty("buttonname_two", (String) act[3]);
        o.addProperty("indus_id", str(t, "indus_id"));
        o.addProperty("my_task_status_name", mine == null ? "" : win(mine) ? "已中标" : "已参与");
        o.addProperty("indus_pid", str(industry[1], "indus_id"));
        o.addProperty("indus_pid_name", str(industry[1], "indus_name"));
        o.addProperty("g_id", str(t, "g_id"));
        o.addProperty("indus_gid_name", str(industry[0], "g_name"));
        o.addProperty("is_show_contact", publisher(t, u) ? 0 : 1);
        o.addProperty("satisfaction", "");
        JsonArray restrict = new JsonArray();
        if (model(t) == 3) {
            // types 1-3 are the guarantee badges (原创, 按时, 售后); the real-name condition shows as a plain named one
            JsonObject c = new JsonObject();
            c.addProperty("type", 4);
            c.addProperty("state", u != null && AccountActions.field(s, u, "auth_realname").equals("1") ? 1 : 0);
            c.addProperty("name", "实名认证");
            c.addProperty("province_nick", "");
            restrict.add(c);
        }
        o.add("restrict", restrict);
        // the task's attachments are the library's files of the task
        JsonArray attachments = new JsonArray();
        for (JsonObject f : rows(s.table("files"), f -> str(f, "task_id").equals(str(t, "task_id")))) {
            JsonObject a = file(s, str(f, "name"));
            a.addProperty("file_id", str(f, "path"));
            a.addProperty("save_name", url(s, str(f, "path")));
            attachments.add(a);
        }
        o.add("task_file", attachments);
        JsonArray winners = new JsonArray();
        for (JsonObject w : works(s, t)) {
            if (!win(w)) continue;
            JsonObject author = find(s.table("users"), "uid", str(w, "uid"));
            JsonObject e = new JsonObject();
            e.addProperty("work_status", String.valueOf(prize(t, w)));
            e.addProperty("shop_name", name(s, author));
            e.addProperty("work_id", str(w, "work_id"));
            e.addProperty("w_level_txt", "Lv" + AccountActions.field(s, author, "w_level"));
            winners.add(e);
        }
        o.add("works_list", winners);
        // tender and hire tasks show their progress: published, choosing, at work, finished
        o.addProperty("task_progress_button", model(t) == 2 ? 0 : 1);
        if (model(t) != 2) {
            JsonObject progress = new JsonObject();
            progress.addProperty("now_status", status == 2 || status == 3 ? 1 : status == 4 ? 2 : 3);
            JsonArray steps = new JsonArray();
            String[] names = {"发布任务", model(t) == 3 ? "选标" : "接稿", "工作中", "完成"};
            JsonObject winner = find(rows(s.table("works"), w -> str(w, "task_id").equals(str(t, "task_id")) && win(w)), "state", "done");
            for (int i = 0; i < names.length; i++) {
                JsonObject step = new JsonObject();
                step.addProperty("name", names[i]);
                step.addProperty("time", i == 0 ? time(t.get("pub_time").getAsLong()) : i == 3 && winner != null ? time(winner.get("done_time").getAsLong()) : "");
                steps.add(step);
            }
            progress.add("progress", steps);
            o.add("task_progress", progress);
        }
        return o;
    }

    /** The joined-task row: the list fields, the row's two buttons and the prize fields. */
    private static JsonObject joinedRow(BackendServer s, JsonObject t, JsonObject u) {
        JsonObject o = HomeActions.taskRow(s, t);
        JsonObject w = mine(s, t, u);
        JsonObject[] industry = industry(s, str(t, "indus_id"));
        Object[] act = action(s, t, u);
        int value = (int) act[0];
        boolean button = value == 5 || value == 6 || value == 8 || value == 9 || value == 11;
        o.addProperty("work_id", w == null ? "" : str(w, "work_id"));
        o.addProperty("g_id", str(t, "g_id"));
        o.addProperty("indus_id", str(t, "indus_id"));
        o.addProperty("indus_pid", str(industry[1], "indus_id"));
        o.addProperty("model_id", model(t));
        o.addProperty("work_status", w == null ? 0 : prize(t, w));
        o.addProperty("task_action_value", button ? value : 0);
        o.addProperty("task_action_name", button ? (String) act[1] : "");
        o.addProperty("task_action_value_two", value == 9 ? 10 : 12);
        o.addProperty("task_action_name_two", value == 9 ? (String) act[3] : "查看详情");
        o.addProperty("uid", str(t, "uid"));
        o.addProperty("task_status", status(s, t));
        return o;
    }

    /** The group, class and sub-industry rows of a sub-industry id (empty objects when unknown). */
    private static JsonObject[] industry(BackendServer s, String indusId) {
        for (JsonElement g : s.table("industries")) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("class")) {
                JsonObject child = find(c.getAsJsonObject().getAsJsonArray("data"), "indus_id", indusId);
                if (child != null) return new JsonObject[]{g.getAsJsonObject(), c.getAsJsonObject(), child};
            }
        }
        return new JsonObject[]{new JsonObject(), new JsonObject(), new JsonObject()};
    }

    private static String timeLeft(JsonObject t) {
        long left = t.get("end_time").getAsLong() - now();
        if (left <= 0) return "已结束";
        return "剩余" + left / 86400 + "天" + left % 86400 / 3600 + "小时";
    }

    private static String time(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).format(HomeActions.TIME);
    }

    private static String name(BackendServer s, JsonObject u) {
        if (u == null) return "";
        String nick = AccountActions.field(s, u, "nickname");
        return nick.isEmpty() ? str(u, "username") : nick;
    }

    // ---- works ----

    /** The task's works: "time" newest first, otherwise winners first, then in hand-in order. */
    private static List<JsonObject> ordered(BackendServer s, JsonObject t, String ord) {
        List<JsonObject> list = works(s, t);
        if (ord.equals("time")) {
            list.sort(Comparator.comparingLong((JsonObject w) -> w.get("work_time").getAsLong()).reversed());
        } else {
            list.sort(Comparator.comparingInt((JsonObject w) -> win(w) ? 0 : 1).thenComparingLong(w -> w.get("work_time").getAsLong()));
        }
        return list;
    }

    /** The prize badge of a work (PrizeUtil): a reward's winner 1, a tender's or hire's 11. */
    private static int prize(JsonObject t, JsonObject w) {
        return !win(w) ? 0 : model(t) == 2 ? 1 : 11;
    }

    /** A hidden or guarded work is shown only to its author and the task's publisher. */
    private static boolean concealed(JsonObject t, JsonObject w, JsonObject u) {
        boolean own = u != null && (str(w, "uid").equals(str(u, "uid")) || publisher(t, u));
        return !own && (!str(w, "hide_work").equals("0") || w.get("work_cunnar").getAsInt() == 1);
    }

    private static JsonArray files(JsonObject w) {
        JsonArray out = new JsonArray();
        for (JsonElement e : w.getAsJsonArray("files")) out.add(e.deepCopy());
        return out;
    }

    private static JsonObject workRow(BackendServer s, JsonObject t, JsonObject w, JsonObject u) {
        JsonObject author = find(s.table("users"), "uid", str(w, "uid"));
        boolean hidden = concealed(t, w, u);
        JsonObject o = new JsonObject();
        o.addProperty("work_id", str(w, "work_id"));
        o.addProperty("uid", str(w, "uid"));
        o.addProperty("quote", str(w, "quote").isEmpty() ? "" : "¥" + str(w, "quote"));
        o.addProperty("cycle", str(w, "cycle").isEmpty() ? "" : str(w, "cycle") + "天");
        o.addProperty("work_address", str(w, "work_city"));
        o.addProperty("work_status", prize(t, w));
        o.addProperty("work_desc", hidden ? "" : str(w, "work_desc"));
        o.addProperty("work_time", time(w.get("work_time").getAsLong()));
        o.addProperty("hide_work", hidden ? 1 : 0);
        o.addProperty("work_compositor", 0);
        o.addProperty("new_username", name(s, author));
        o.addProperty("shop_id", AccountActions.field(s, author, "shop_id"));
        o.addProperty("view_status", w.get("view_status").getAsInt());
        o.addProperty("flag", "0");
        o.add("work_file", hidden ? new JsonArray() : files(w));
        return o;
    }

    private static JsonObject workDetail(BackendServer s, JsonObject t, JsonObject w, JsonObject u) {
        JsonObject author = find(s.table("users"), "uid", str(w, "uid"));
        boolean hidden = concealed(t, w, u);
        List<JsonObject> list = ordered(s, t, "all");
        int at = list.indexOf(w);
        String uid = str(author, "uid");
        List<JsonObject> received = rows(s.table("task_marks"), m -> str(m, "uid").equals(uid));
        long good = received.stream().filter(m -> str(m, "mark_status").equals("1")).count();
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        // the viewer cannot see a concealed work; a hidden work says so to everyone
        o.addProperty("work_cunnar_status", hidden ? "1" : "0");
        o.addProperty("back_work", at > 0 ? str(list.get(at - 1), "work_id") : "");
        o.addProperty("next_work", at < list.size() - 1 ? str(list.get(at + 1), "work_id") : "");
        o.addProperty("pic", url(s, AccountActions.field(s, author, "head_pic")));
        o.addProperty("username", name(s, author));
        o.addProperty("integrity", rows(s.table("integrity"), h -> str(h, "uid").equals(uid) && str(h, "status").equals("1")).isEmpty() ? 0 : 1);
        o.addProperty("chief_designer", 0);
        o.addProperty("shop_level_txt", "");
        o.addProperty("w_level_txt", "Lv" + AccountActions.field(s, author, "w_level"));
        o.addProperty("zuanshi", 0);
        o.addProperty("huangguan", 0);
        o.addProperty("wanguan", 0);
        o.addProperty("credit_score", AccountActions.field(s, author, "credit"));
        o.addProperty("w_good_rate", received.isEmpty() ? "100%" : good * 100 / received.size() + "%");
        o.addProperty("quote", str(w, "quote").isEmpty() ? "" : "¥" + str(w, "quote"));
        o.addProperty("cycle", str(w, "cycle"));
        o.addProperty("work_address", str(w, "work_city"));
        o.addProperty("work_desc", hidden ? "" : str(w, "work_desc"));
        o.addProperty("work_time", time(w.get("work_time").getAsLong()));
        o.addProperty("comment_count", String.valueOf(rows(s.table("task_comments"), c -> str(c, "work_id").equals(str(w, "work_id"))).size()));
        // the author sees the task's own action; anyone else only the way to join
        Object[] act = action(s, t, u);
        boolean own = u != null && str(w, "uid").equals(str(u, "uid"));
        boolean shown = own || (int) act[0] == 2;
        o.addProperty("buttonvalue", shown ? (int) act[0] : 0);
        o.addProperty("buttonname", shown ? (String) act[1] : "");
        boolean extra = own && (int) act[2] == 0 && !((String) act[3]).isEmpty();
        o.addProperty("buttonvalue_two", extra ? 10 : 0);
        o.addProperty("buttonname_two", extra ? (String) act[3] : "");
        o.addProperty("view_status", w.get("view_status").getAsInt());
        o.addProperty("is_report", u != null && reported(s, w, u) ? 1 : 0);
        // a bid is due cycle days after it was made
        long due = str(w, "cycle").matches("\\d+") ? w.get("work_time").getAsLong() + Long.parseLong(str(w, "cycle")) * 86400 : 0;
        o.addProperty("work_title", due == 0 ? "" : "到期 " + Instant.ofEpochSecond(due).atZone(ZoneId.systemDefault()).format(DAY));
        o.addProperty("work_status", prize(t, w));
        o.addProperty("shop_id", AccountActions.field(s, author, "shop_id"));
        o.addProperty("work_compositor", due != 0 && due < now() ? 1 : 0);
        o.addProperty("hide_work", str(w, "hide_work").equals("0") ? 0 : 1);
        o.addProperty("url", url(s, "task/" + str(t, "task_id") + "/work/" + str(w, "work_id")));
        o.addProperty("flag", "0");
        JsonArray files = hidden ? new JsonArray() : files(w);
        o.add("work_file", files);
        o.addProperty("picurl", "");
        return o;
    }

    private static JsonObject newWork(BackendServer s, JsonObject t, JsonObject u) {
        JsonObject w = new JsonObject();
        w.addProperty("work_id", Integer.parseInt(s.newId()));
        w.addProperty("task_id", t.get("task_id").getAsInt());
        w.addProperty("uid", u.get("uid").getAsInt());
        w.addProperty("is_win", 0);
        w.addProperty("work_desc", "");
        w.addProperty("quote", "");
        w.addProperty("cycle", "");
        w.addProperty("work_time", now());
        w.addProperty("hide_work", "0");
        w.addProperty("work_cunnar", 0);
        w.add("files", new JsonArray());
        w.addProperty("view_status", 0);
        w.addProperty("state", "");
        s.table("works").add(w);
        return w;
    }

    /**
     * 投稿 (workHandUpload: work_desc, hide_work, work_cunnar, images0..) on reward tasks and 投标 /
     * 接稿 (executeWork: quote, cycle, area, voice, and work_id with the kept file_id when changing
     * a bid) on tender and hire tasks.
     */
    private static JsonObject workHand(BackendServer s, BackendServer.Request r, JsonObject t, JsonObject u) {
        boolean bid = model(t) != 2;
        JsonObject w = null;
        if (!r.param("work_id").isEmpty()) {
            w = find(works(s, t), "work_id", r.param("work_id"));
            if (w == null || !str(w, "uid").equals(str(u, "uid"))) return reply(0, "稿件不存在", null);
            if (win(w) || status(s, t) != 2) return reply(0, "当前不能修改", null);
        } else {
            String wrong = joinError(s, t, u);
            if (wrong != null) return reply(0, wrong, null);
        }
        JsonArray files = new JsonArray();
        if (w != null) {
            List<String> kept = Arrays.asList(r.param("file_id").split(","));
            for (JsonElement f : w.getAsJsonArray("files")) {
                if (kept.contains(str(f.getAsJsonObject(), "file_id"))) files.add(f);
            }
        }
        List<String> parts = new ArrayList<>();
        if (r.params.containsKey("voice")) parts.add(r.param("voice"));
        for (int i = 0; r.params.containsKey("images" + i); i++) parts.add(r.param("images" + i));
        for (String part : parts) files.add(file(s, part));
        String desc = r.param("work_desc").trim();
        if (desc.isEmpty() && files.size() == 0) return reply(0, bid ? "请填写投标说明" : "请填写稿件说明", null);
        if (bid && !(number(r.param("quote")) > 0)) return reply(0, "请填写正确的报价", null);
        if (bid && !r.param("cycle").matches("[1-9]\\d*")) return reply(0, "请填写正确的工期", null);
        String hideWork = r.param("hide_work").isEmpty() ? "0" : r.param("hide_work");
        boolean newHide = !hideWork.equals("0") && (w == null || str(w, "hide_work").equals("0"));
        boolean cunnar = r.param("work_cunnar").equals("1");
        if (newHide && !holds(s, u, "workhide")) return reply(0, "您还没有购买稿件隐藏服务", null);
        if (cunnar && !holds(s, u, "work_cunnar")) return reply(0, "您还没有购买云帆版权卫士", null);
        boolean created = w == null;
        if (created) w = newWork(s, t, u);
        w.addProperty("work_desc", desc);
        w.addProperty("hide_work", hideWork);
        w.add("files", files);
        if (cunnar) w.addProperty("work_cunnar", 1);
        if (bid) {
            w.addProperty("quote", r.param("quote"));
            w.addProperty("cycle", r.param("cycle"));
            w.addProperty("work_province", AccountActions.field(s, u, "province"));
            w.addProperty("work_province_id", AccountActions.intField(s, u, "province_id"));
            w.addProperty("work_city", r.param("area"));
            w.addProperty("work_city_id", r.intParam("area_id", 0));
        }
        if (newHide) use(s, u, "workhide", t, w);
        if (cunnar) use(s, u, "work_cunnar", t, w);
        if (!created) return reply(1, "修改成功", null);
        // 每日交稿: the credit index only asks whether there was a hand-in today; no amount is set
        CreditActions.award(s, u, 0, "hand", "任务交稿");
        return reply(1, model(t) == 2 ? "投稿成功" : model(t) == 3 ? "投标成功" : "接稿成功", null);
    }

    /** An uploaded part (named as the phone sent it, without the stand-in's id): a voice note (mp3) plays first,
     * pictures show as images, others are files. */
    private static JsonObject file(BackendServer s, String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        JsonObject f = new JsonObject();
        f.addProperty("file_id", s.newId());
        f.addProperty("file_name", name.replaceFirst("^\\d+-", ""));
        f.addProperty("save_name", url(s, "data/uploads/" + name));
        f.addProperty("file_ext", lower.endsWith(".mp3") ? 2 : lower.matches(".*\\.(jpg|jpeg|png|gif|bmp)") ? 1 : 3);
        return f;
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static boolean reported(BackendServer s, JsonObject w, JsonObject u) {
        return !rows(s.table("task_reports"), p -> str(p, "work_id").equals(str(w, "work_id")) && str(p, "uid").equals(str(u, "uid"))).isEmpty();
    }

    // ---- evaluations ----

    private static boolean marked(BackendServer s, JsonObject t, JsonObject u) {
        return !rows(s.table("task_marks"), m -> str(m, "task_id").equals(str(t, "task_id")) && str(m, "by_uid").equals(str(u, "uid"))).isEmpty();
    }

    /** 评价雇主: the winner of a finished task, once; one to five stars for each item (aid). */
    private static JsonObject mark(BackendServer s, BackendServer.Request r, JsonObject t, JsonObject u) {
        JsonObject w = mine(s, t, u);
        if (w == null || !win(w) || status(s, t) != 8) return reply(0, "任务完成后才能评价", null);
        if (marked(s, t, u)) return reply(0, "您已评价过该任务", null);
        String markStatus = r.param("mark_status");
        if (!markStatus.matches("[123]")) return reply(0, "请选择评价等级", null);
        String[] aids = r.param("aid").split(","), stars = r.param("aid_star").split(",");
        if (aids.length != stars.length) return reply(0, "请为每一项打分", null);
        for (String star : stars) {
            if (!(number(star) >= 1 && number(star) <= 5)) return reply(0, "请为每一项打分", null);
        }
        JsonObject m = new JsonObject();
        m.addProperty("mark_id", Integer.parseInt(s.newId()));
        m.addProperty("task_id", t.get("task_id").getAsInt());
        m.addProperty("by_uid", u.get("uid").getAsInt());
        m.addProperty("uid", t.get("uid").getAsInt());
        m.addProperty("mark_status", Integer.parseInt(markStatus));
        m.addProperty("mark_content", r.param("content").trim());
        m.addProperty("aid", r.param("aid"));
        m.addProperty("aid_star", r.param("aid_star"));
        m.addProperty("time", now());
        s.table("task_marks").add(m);
        return reply(1, "评价成功", null);
    }

    private static JsonObject markRow(BackendServer s, JsonObject m) {
        JsonObject t = task(s, str(m, "task_id"));
        JsonObject by = find(s.table("users"), "uid", str(m, "by_uid"));
        JsonObject o = new JsonObject();
        o.addProperty("mark_content", str(m, "mark_content"));
        o.addProperty("task_title", t == null ? "" : str(t, "task_title"));
        o.addProperty("money", t == null ? "" : "¥" + str(t, "task_cash"));
        o.addProperty("mark_time", m.get("time").getAsLong());
        o.addProperty("mark_status", m.get("mark_status").getAsInt());
        o.addProperty("task_id", m.get("task_id").getAsInt());
        o.addProperty("task_type", t != null && hire(s, t) != null ? 3 : 1);
        o.addProperty("shop_name", name(s, by));
        o.addProperty("user_pic", url(s, AccountActions.field(s, by, "head_pic")));
        o.addProperty("w_level_txt", "Lv" + AccountActions.field(s, by, "e_level"));
        o.addProperty("by_uid", str(m, "by_uid"));
        o.addProperty("by_username", str(by, "username"));
        return o;
    }

    /** The average stars of each item over the marks. */
    static JsonArray scores(BackendServer s, List<JsonObject> marks) {
        JsonObject names = s.state().getAsJsonObject("task_mark_aids");
        JsonArray out = new JsonArray();
        for (String aid : names.keySet()) {
            double sum = 0;
            int count = 0;
            for (JsonObject m : marks) {
                List<String> aids = Arrays.asList(str(m, "aid").split(","));
                int i = aids.indexOf(aid);
                if (i < 0) continue;
                sum += Double.parseDouble(str(m, "aid_star").split(",")[i]);
                count++;
            }
            if (count == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("aid_name", str(names, aid));
            o.addProperty("star", Math.round(sum / count * 10) / 10.0);
            o.addProperty("count", count);
            o.addProperty("avg", String.format(Locale.ROOT, "%.1f", sum / count));
            out.add(o);
        }
        return out;
    }

    // ---- comments ----

    /** Top-level comments of the task or work, newest first, each with its replies (msg the total). */
    private static JsonObject comments(BackendServer s, BackendServer.Request r, String type) {
        JsonObject t = task(s, r.param("task_id"));
        if (t == null) return reply(0, "任务不存在", null);
        String workId = r.param("work_id");
        List<JsonObject> top = rows(s.table("task_comments"), c -> str(c, "obj_type").equals(type) && str(c, "task_id").equals(str(t, "task_id"))
                && (type.equals("task") || str(c, "work_id").equals(workId)) && str(c, "pid").equals("0"));
        top.sort(Comparator.comparingLong((JsonObject c) -> c.get("time").getAsLong()).reversed()
                .thenComparing(c -> c.get("comment_id").getAsInt(), Comparator.reverseOrder()));
        return HomeActions.pageReply(r, top, c -> commentRow(s, t, c, true));
    }

    private static JsonObject commentRow(BackendServer s, JsonObject t, JsonObject c, boolean withReplies) {
        JsonObject author = find(s.table("users"), "uid", str(c, "uid"));
        JsonObject parent = str(c, "pid").equals("0") ? null : find(s.table("task_comments"), "comment_id", str(c, "pid"));
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", str(c, "comment_id"));
        o.addProperty("uid", str(c, "uid"));
        o.addProperty("username", name(s, author));
        o.addProperty("content", str(c, "content"));
        o.addProperty("pic", url(s, AccountActions.field(s, author, "head_pic")));
        o.addProperty("time_desc", time(c.get("time").getAsLong()));
        o.addProperty("pusername", parent == null ? "" : name(s, find(s.table("users"), "uid", str(parent, "uid"))));
        o.addProperty("employer", str(c, "uid").equals(str(t, "uid")) ? "(雇主)" : "");
        if (withReplies) {
            JsonArray replies = new JsonArray();
            for (JsonObject reply : thread(s, c)) replies.add(commentRow(s, t, reply, false));
            o.add("comments", replies);
        }
        return o;
    }

    /** The replies under a comment, replies to replies included, oldest first. */
    private static List<JsonObject> thread(BackendServer s, JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject reply : rows(s.table("task_comments"), x -> str(x, "pid").equals(str(c, "comment_id")))) {
            out.add(reply);
            out.addAll(thread(s, reply));
        }
        out.sort(Comparator.comparingLong((JsonObject x) -> x.get("time").getAsLong()).thenComparing(x -> x.get("comment_id").getAsInt()));
        return out;
    }

    // ---- favourites ----

    private static JsonObject favorite(BackendServer s, JsonObject u, String taskId) {
        return find(rows(s.table("task_favorites"), f -> str(f, "uid").equals(str(u, "uid")) && str(f, "keep_type").equals("task")), "obj_id", taskId);
    }

    /** A favourite as the favourite list reads it: a task, or a service or shop named in its place. */
    private static JsonObject favoriteRow(BackendServer s, String kind, String id) {
        if (kind.equals("task")) {
            JsonObject t = task(s, id);
            if (t == null) return null;
            JsonObject o = HomeActions.taskRow(s, t);
            o.addProperty("sub_time", str(t, "end_time"));
            o.addProperty("task_status", status(s, t));
            return o;
        }
        JsonObject item = kind.equals("service") ? find(s.table("services"), "service_id", id) : find(s.table("users"), "uid", id);
        if (item == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("task_id", id);
        o.addProperty("task_title", kind.equals("service") ? str(item, "title") : AccountActions.field(s, item, "shop_name"));
        o.addProperty("money_cover", kind.equals("service") ? "¥" + str(item, "price") : "");
        o.addProperty("work_num", "");
        o.addProperty("time_desc", "");
        o.addProperty("task_type", 0);
        o.addProperty("model_name", kind.equals("service") ? "服务" : "店铺");
        o.add("ico", new JsonArray());
        o.addProperty("sub_time", "0");
        o.addProperty("task_status", 0);
        return o;
    }

    private static JsonObject favorType(int type, long subTime) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("sub_time", subTime);
        return o;
    }

    // ---- map ----

    /** "lng,lat" as {lat, lng}. */
    private static double[] point(String lngLat) {
        String[] p = lngLat.split(",");
        return new double[]{Double.parseDouble(p[1]), Double.parseDouble(p[0])};
    }

    private static double[] at(JsonObject t) {
        return new double[]{t.get("lat").getAsDouble(), t.get("lng").getAsDouble()};
    }

    private static double km(double[] a, double[] b) {
        return HomeActions.distance(a[0], a[1], b[0], b[1]);
    }

    // ---- hide service and copyright guard (the finance area's tools) ----

    /** Holds the tool: uses left, or a period still running. */
    private static boolean holds(BackendServer s, JsonObject u, String type) {
        JsonObject x = FinanceActions.userTool(s, u, type);
        return x != null && (x.get("times").getAsInt() > 0 || x.get("expire").getAsLong() > now());
    }

    /** What the user holds of the tool, as the tool screens show it ("" when nothing). */
    private static String holding(BackendServer s, JsonObject u, String type) {
        JsonObject x = FinanceActions.userTool(s, u, type);
        StringBuilder desc = new StringBuilder();
        if (x != null && x.get("times").getAsInt() > 0) desc.append("剩余").append(x.get("times").getAsInt()).append("次");
        if (x != null && x.get("expire").getAsLong() > now()) {
            desc.append(desc.length() == 0 ? "" : "，").append("有效期至")
                    .append(Instant.ofEpochSecond(x.get("expire").getAsLong()).atZone(ZoneId.systemDefault()).format(DAY));
        }
        return desc.toString();
    }

    /** Uses the tool on a work: a running period costs nothing, otherwise one use goes. */
    private static void use(BackendServer s, JsonObject u, String type, JsonObject t, JsonObject w) {
        JsonObject x = FinanceActions.userTool(s, u, type);
        if (x.get("expire").getAsLong() <= now()) x.addProperty("times", x.get("times").getAsInt() - 1);
        JsonObject p = new JsonObject();
        p.addProperty("uid", u.get("uid").getAsInt());
        p.addProperty("payitem_type", type);
        p.addProperty("task_id", t.get("task_id").getAsInt());
        p.addProperty("obj_id", w.get("work_id").getAsInt());
        p.addProperty("time", now());
        p.addProperty("status", "used");
        s.table("payitem_records").add(p);
    }

    /** The price of one unit of a tool's standard (times, month, ...): a VIP's where the tool has one. */
    private static int unitPrice(BackendServer s, JsonObject u, String type, String standard) {
        JsonObject prices = s.state().getAsJsonObject("tool_prices").getAsJsonObject(type);
        int vipPrice = prices.has(standard + "_vip") ? prices.get(standard + "_vip").getAsInt() : 0;
        return AccountActions.field(s, u, "isvip").equals("1") && vipPrice > 0 ? vipPrice : prices.get(standard).getAsInt();
    }

    /** What TaskDeliveryActivity and TaskBidActivity read before a hand-in (CunnarParser, PriceParser). */
    private static JsonObject privilege(BackendServer s, JsonObject t, JsonObject u) {
        JsonObject owner = find(s.table("users"), "uid", str(t, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("g_hide", "false");
        o.addProperty("allow_work_hide", "1");
        o.addProperty("show_desc", holding(s, u, "workhide"));
        JsonObject price = new JsonObject();
        price.addProperty("phone_price", 0);
        price.addProperty("times_price", unitPrice(s, u, "workhide", "times"));
        price.addProperty("month_price", unitPrice(s, u, "workhide", "month"));
        price.addProperty("year_price", unitPrice(s, u, "workhide", "year"));
        price.addProperty("balance", AccountActions.field(s, u, "balance"));
        price.addProperty("is_security_code", AccountActions.intField(s, u, "is_security_code"));
        price.addProperty("vip", AccountActions.intField(s, u, "isvip"));
        price.addProperty("phone_hide_num", 0);
        o.add("price", price);
        JsonObject cunnar = new JsonObject();
        // an employer who is a VIP asks every hand-in to be guarded
        cunnar.addProperty("allow_work_cunnar", AccountActions.intField(s, owner, "isvip"));
        cunnar.addProperty("cunnar_status", holds(s, u, "work_cunnar") ? "1" : "0");
        cunnar.addProperty("work_cunnar_desc", holding(s, u, "work_cunnar"));
        cunnar.addProperty("g_cunnar", false);
        JsonObject cp = new JsonObject();
        cp.addProperty("blance", AccountActions.field(s, u, "balance"));
        cp.addProperty("times_price", String.valueOf(unitPrice(s, u, "work_cunnar", "times")));
        cp.addProperty("month_price", String.valueOf(unitPrice(s, u, "work_cunnar", "month")));
        cp.addProperty("year_price", String.valueOf(unitPrice(s, u, "work_cunnar", "year")));
        cp.addProperty("phone_hide_num", "0");
        cunnar.add("cunnar_price", cp);
        o.add("cunnar", cunnar);
        return o;
    }

    /**
     * Why the hand-in's purchase cannot be made, or null: num units of the hide service's
     * item_standard at item_cash, and cunnar uses of the copyright guard at cunnar_cash each.
     */
    private static String purchaseError(BackendServer s, BackendServer.Request r, JsonObject u, int hide, int cunnar) {
        String standard = r.param("item_standard");
        if (hide > 0 && !s.state().getAsJsonObject("tool_prices").getAsJsonObject("workhide").has(standard)) return "暂不支持该规格";
        if (hide > 0 && unitPrice(s, u, "workhide", standard) * hide != (int) number(r.param("item_cash"))) return "订单金额有误，请刷新后重试";
        if (cunnar > 0 && unitPrice(s, u, "work_cunnar", "times") != (int) number(r.param("cunnar_cash"))) return "订单金额有误，请刷新后重试";
        if (hide <= 0 && cunnar <= 0) return "请选择要购买的服务";
        return null;
    }

    private static JsonObject buyByBalance(BackendServer s, BackendServer.Request r) {
        JsonObject u = r.user();
        if (u == null) return AccountActions.needLogin();
        if (str(u, "pay_password").isEmpty()) return reply(0, "请先设置安全码", null);
        if (!r.param("sec_code").equals(str(u, "pay_password"))) return reply(0, "安全码错误", null);
        int hide = r.intParam("num", 0), cunnar = r.intParam("cunnar_num", 0);
        String wrong = purchaseError(s, r, u, hide, cunnar);
        if (wrong != null) return reply(0, wrong, null);
        String standard = r.param("item_standard");
        int hideCash = hide > 0 ? unitPrice(s, u, "workhide", standard) * hide : 0;
        int cunnarCash = cunnar > 0 ? unitPrice(s, u, "work_cunnar", "times") * cunnar : 0;
        if (hideCash + cunnarCash > FinanceActions.balance(s, u)) return reply(0, "余额不足", null);
        if (hide > 0) give(s, u, "workhide", standard, hide, hideCash);
        if (cunnar > 0) give(s, u, "work_cunnar", "times", cunnar, cunnarCash);
        return reply(1, "购买成功", null);
    }

    /** Pays num units of a tool's standard from the balance: uses, or a longer running period. */
    private static void give(BackendServer s, JsonObject u, String type, String standard, int num, int cash) {
        String name = str(s.state().getAsJsonObject("tool_names"), type);
        JsonArray unit = s.state().getAsJsonObject("tool_standards").getAsJsonArray(standard);
        FinanceActions.log(s, u, "out", 2, cash, "购买" + name, name + " " + unit.get(0).getAsString() + "×" + num);
        FinanceActions.grant(s, u, type, standard, num);
    }

    /**
     * One tool order paid by a charge: msg the charge id, data the scan-pay page or the UnionPay
     * number; the finance area pays the order once the charge is paid (and answers charge_id_check).
     */
    private static JsonObject buyByCharge(BackendServer s, BackendServer.Request r, String mode, String type) {
        JsonObject u = r.user();
        if (u == null) return AccountActions.needLogin();
        boolean hide = type.equals("workhide");
        int num = r.intParam(hide ? "num" : "cunnar_num", 0);
        String wrong = purchaseError(s, r, u, hide ? num : 0, hide ? 0 : num);
        if (wrong != null) return reply(0, wrong, null);
        String standard = hide ? r.param("item_standard") : "times";
        int cash = unitPrice(s, u, type, standard) * num;
        JsonObject o = FinanceActions.newOrder(s, u, type, standard, num, cash);
        JsonObject c = new JsonObject();
        c.addProperty("charge_id", "C" + s.newId());
        c.addProperty("uid", u.get("uid").getAsInt());
        c.addProperty("mode", mode);
        c.addProperty("purpose", "payitem");
        c.addProperty("cash", FinanceActions.money(cash));
        c.addProperty("status", 0);
        c.addProperty("time", now());
        c.addProperty("order_id", str(o, "order_id"));
        s.table("charges").add(c);
        String id = str(c, "charge_id");
        return reply(1, id, mode.equals("scanpay") ? url(s, "pay/qrcode?charge_id=" + id) : id);
    }

    private static JsonArray options(String... pairs) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < pairs.length; i += 2) {
            JsonObject o = new JsonObject();
            o.addProperty("type", pairs[i]);
            o.addProperty("name", pairs[i + 1]);
            out.add(o);
        }
        return out;
    }
}
