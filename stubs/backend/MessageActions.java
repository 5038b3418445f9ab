/*
 * Backend stand-in: the actions of messages and push. They work on the "messages" table (seed.json):
 * msg_type "task" and "system" are notices to to_uid, "person" rows are the site messages between
 * two users. Lists page like the other lists (HomeActions.pageReply: "page" an item offset, msg the
 * total); notices list pinned ones (is_top "1") first, then newest first. Opening a notice or a
 * conversation marks what the user received there as read (view_status "1").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.ok;
import static backend.BackendServer.reply;
import static backend.BackendServer.str;
import static backend.HomeActions.find;
import static backend.HomeActions.rows;

class MessageActions {
    /** Notices as msg_list orders them: pinned first, then newest first. */
    private static final Comparator<JsonObject> NOTICE_ORDER = Comparator
            .comparing((JsonObject m) -> str(m, "is_top")).reversed()
            .thenComparing(Comparator.comparing((JsonObject m) -> str(m, "on_time")).reversed())
            .thenComparing(Comparator.comparingLong((JsonObject m) -> m.get("msg_id").getAsLong()).reversed());

    static void register(BackendServer s) throws IOException {
        // 任务消息 / 系统消息列表
        s.on("msg/msg_list", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            return HomeActions.pageReply(r, notices(s, u, r.param("msg_type")), m -> noticeRow(s, m));
        });
        // 通知详情: marks it read; right_id is the notice before it in the list, left_id the one after
        s.on("msg/msg_info", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            JsonObject m = find(rows(s.table("messages"), x -> !str(x, "msg_type").equals("person") && mine(x, u)), "msg_id", r.param("msg_id"));
            if (m == null) return reply(0, "消息不存在或已删除", null);
            m.addProperty("view_status", "1");
            List<JsonObject> list = notices(s, u, str(m, "msg_type"));
            int i = list.indexOf(m);
            JsonObject data = new JsonObject();
            data.addProperty("msg_id", m.get("msg_id").getAsInt());
            data.addProperty("title", str(m, "title"));
            data.addProperty("content", str(m, "content"));
            data.addProperty("on_time", seconds(str(m, "on_time")));
            data.addProperty("is_top", str(m, "is_top"));
            data.addProperty("right_id", i > 0 ? list.get(i - 1).get("msg_id").getAsInt() : 0);
            data.addProperty("left_id", i + 1 < list.size() ? list.get(i + 1).get("msg_id").getAsInt() : 0);
            return ok(data);
        });
        // 删除消息 by msg_id (comma list): notices to the user (pinned ones stay), or with
        // is_talk=1 site messages the user sent or received
        s.on("msg/del_system", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            boolean talk = r.param("is_talk").equals("1");
            List<String> ids = Arrays.asList(r.param("msg_id").split(","));
            List<JsonObject> found = rows(s.table("messages"), m -> ids.contains(str(m, "msg_id"))
                    && str(m, "msg_type").equals("person") == talk && (talk ? between(m, u) : mine(m, u)));
            if (found.isEmpty()) return reply(0, "消息不存在或已删除", null);
            for (JsonObject m : found) {
                if (str(m, "is_top").equals("1")) return reply(0, "置顶消息不能删除", null);
            }
            found.forEach(s.table("messages")::remove);
            return reply(1, "删除成功", null);
        });

        // 站内信会话列表: one row per other user, with the latest message between the two
        s.on("msg/person_list", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            Map<String, List<JsonObject>> talks = new LinkedHashMap<>();
            for (JsonObject m : newestFirst(rows(s.table("messages"), m -> str(m, "msg_type").equals("person") && between(m, u)))) {
                talks.computeIfAbsent(other(m, u), k -> new ArrayList<>()).add(m);
            }
            List<JsonObject> latest = new ArrayList<>();
            for (List<JsonObject> talk : talks.values()) latest.add(talk.get(0));
            return HomeActions.pageReply(r, latest, m -> talkRow(s, u, m, talks.get(other(m, u))));
        });
        // 会话内容: the page counts back from the newest message and reads oldest first; what the
        // user received is read afterwards
        s.on("msg/msg_talk", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            if (find(s.table("users"), "uid", r.param("he_uid")) == null) return reply(0, "用户不存在", null);
            List<JsonObject> talk = newestFirst(rows(s.table("messages"), m -> str(m, "msg_type").equals("person")
                    && between(m, u) && other(m, u).equals(r.param("he_uid"))));
            JsonObject page = HomeActions.pageReply(r, talk, m -> chatRow(s, m));
            List<JsonElement> chat = new ArrayList<>();
            page.getAsJsonArray("data").forEach(chat::add);
            Collections.reverse(chat);
            JsonArray data = new JsonArray();
            chat.forEach(data::add);
            page.add("data", data);
            for (JsonObject m : talk) {
                if (str(m, "to_uid").equals(str(u, "uid"))) m.addProperty("view_status", "1");
            }
            return page;
        });
        // 发送站内信: answers the new message's id
        s.on("msg/send", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            String content = r.param("msg_content");
            if (content.trim().isEmpty()) return reply(0, "消息内容不能为空", null);
            JsonObject to = find(s.table("users"), "uid", r.param("to_uid"));
            if (to == null) return reply(0, "收信人不存在", null);
            if (to == u) return reply(0, "不能给自己发站内信", null);
            JsonObject m = new JsonObject();
            m.addProperty("msg_id", Integer.parseInt(s.newId()));
            m.addProperty("msg_type", "person");
            m.addProperty("uid", u.get("uid").getAsInt());
            m.addProperty("username", str(u, "username"));
            m.addProperty("to_uid", to.get("uid").getAsInt());
            m.addProperty("to_username", str(to, "username"));
            m.addProperty("title", AccountActions.field(s, u, "nickname"));
            m.addProperty("content", content);
            m.addProperty("on_time", ZonedDateTime.now().format(HomeActions.TIME));
            m.addProperty("view_status", "0");
            m.addProperty("is_top", "0");
            m.addProperty("icon", "");
            s.table("messages").add(m);
            return ok(m.get("msg_id").getAsInt());
        });
        // 删除会话 with the users in he_uid (comma list)
        s.on("msg/del_talk", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountActions.needLogin();
            List<String> others = Arrays.asList(r.param("he_uid").split(","));
            List<JsonObject> found = rows(s.table("messages"), m -> str(m, "msg_type").equals("person")
                    && between(m, u) && others.contains(other(m, u)));
            if (found.isEmpty()) return reply(0, "会话不存在或已删除", null);
            found.forEach(s.table("messages")::remove);
            return reply(1, "删除成功", null);
        });

        // 推送开关 (PushFilterService and the push settings read it), unless the profile area serves it
        if (!s.serves("user/get_push_filter")) {
            s.on("user/get_push_filter", r -> {
                JsonObject u = r.user();
                if (u == null) return AccountActions.needLogin();
                JsonObject data = new JsonObject();
                JsonObject set = u.has("push_filter") ? u.getAsJsonObject("push_filter") : new JsonObject();
                for (String key : new String[]{"is_all_w", "is_sys_w", "is_task", "is_person_w", "is_active"}) {
                    data.addProperty(key, set.has(key) ? str(set, key) : "1");
                }
                return ok(data);
            });
        }
    }

    /** A notice or message the user received. */
    private static boolean mine(JsonObject m, JsonObject u) {
        return str(m, "to_uid").equals(str(u, "uid"));
    }

    /** A message the user sent or received. */
    private static boolean between(JsonObject m, JsonObject u) {
        return mine(m, u) || str(m, "uid").equals(str(u, "uid"));
    }

    /** The uid of the other user of a site message. */
    private static String other(JsonObject m, JsonObject u) {
        return mine(m, u) ? str(m, "uid") : str(m, "to_uid");
    }

    private static List<JsonObject> notices(BackendServer s, JsonObject u, String type) {
        List<JsonObject> list = rows(s.table("messages"), m -> str(m, "msg_type").equals(type) && mine(m, u));
        list.sort(NOTICE_ORDER);
        return list;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort(Comparator.comparing((JsonObject m) -> str(m, "on_time"))
                .thenComparingLong(m -> m.get("msg_id").getAsLong()).reversed());
        return list;
    }

    /** "yyyy-MM-dd HH:mm" in this machine's zone as Unix seconds. */
    private static long seconds(String time) {
        return LocalDateTime.parse(time, HomeActions.TIME).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** A notice as MessageParser.parseNoticeList reads it. */
    private static JsonObject noticeRow(BackendServer s, JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("msg_id", m.get("msg_id").getAsInt());
        for (String key : new String[]{"title", "content", "on_time", "view_status", "is_top", "to_username", "username"}) {
            o.addProperty(key, str(m, key));
        }
        o.addProperty("icon", HomeActions.url(s, str(m, "icon")));
        o.addProperty("to_uid", m.get("to_uid").getAsInt());
        o.addProperty("uid", m.get("uid").getAsInt());
        return o;
    }

    /**
     * A conversation as MessageParser.parseChatMessages reads it: the latest message, he_* the
     * other user, icon the other user's picture, view_status "0" while the user has unread
     * messages from them.
     */
    private static JsonObject talkRow(BackendServer s, JsonObject u, JsonObject latest, List<JsonObject> talk) {
        JsonObject he = find(s.table("users"), "uid", other(latest, u));
        JsonObject o = noticeRow(s, latest);
        boolean unread = talk.stream().anyMatch(m -> mine(m, u) && str(m, "view_status").equals("0"));
        o.addProperty("view_status", unread ? "0" : "1");
        o.addProperty("icon", HomeActions.url(s, AccountActions.field(s, he, "head_pic")));
        o.addProperty("he_uid", he.get("uid").getAsInt());
        o.addProperty("he_username", str(he, "username"));
        return o;
    }

    /** A chat line as MessageParser.parseChatList reads it; shop_id is the sender's shop. */
    private static JsonObject chatRow(BackendServer s, JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("msg_id", m.get("msg_id").getAsInt());
        o.addProperty("uid", m.get("uid").getAsInt());
        o.addProperty("to_uid", m.get("to_uid").getAsInt());
        o.addProperty("title", str(m, "title"));
        o.addProperty("content", str(m, "content"));
        o.addProperty("on_time", str(m, "on_time"));
        JsonObject sender = find(s.table("users"), "uid", str(m, "uid"));
        o.addProperty("shop_id", sender == null ? "0" : AccountActions.field(s, sender, "shop_id"));
        return o;
    }
}
