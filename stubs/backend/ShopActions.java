/*
 * Backend stand-in: the actions of shop, services and cases. A shop lives on its owner's user row
 * (shop_id, shop_name, shop_desc, shop_type, tab_order, background, up_status, shop_info, as the
 * shop check and the log-in read them); its id is the owner's uid, so the screens that send the
 * owner's uid as "shop_id" name the same shop. "shops" holds what only a shop has (open time,
 * closed flag, badges); services, cases and case categories have their own tables. Shared with the
 * other areas: evaluations ("task_marks", rated items "task_mark_aids"), favourites
 * ("task_favorites", keep_type "shop"), the industry tree ("industries"), the user's skills
 * ("skill_labels"), bought guarantees ("integrity" and its "integrity_levels") and tool prices
 * ("tool_prices").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.AccountActions.field;
import static backend.AccountActions.needLogin;
import static backend.BackendServer.ok;
import static backend.BackendServer.reply;
import static backend.BackendServer.str;
import static backend.HomeActions.find;
import static backend.HomeActions.now;
import static backend.HomeActions.pageReply;
import static backend.HomeActions.rows;
import static backend.HomeActions.url;

class ShopActions {
    /** The shop page's four modules: introduction, services, cases, evaluations. */
    private static final Set<String> MODULES = new HashSet<>(Arrays.asList("1", "2", "3", "4"));

    static void register(BackendServer s) throws IOException {
        seed(s);
        shops(s);
        services(s);
        cases(s);
        tags(s);
        payments(s);
    }

    /**
     * Loads seed-shop.json without dropping another area's rows of the same table (rows are
     * joined; another area's settings are kept), turns "days ago" into times and puts the seed
     * shops' own fields on their owners.
     */
    private static void seed(BackendServer s) throws IOException {
        Map<String, JsonElement> earlier = new HashMap<>();
        s.state().entrySet().forEach(e -> earlier.put(e.getKey(), e.getValue()));
        s.seed("seed-shop.json");
        earlier.forEach((key, old) -> {
            JsonElement mine = s.state().get(key);
            if (mine == old) return;
            if (old.isJsonArray() && mine.isJsonArray()) old.getAsJsonArray().addAll(mine.getAsJsonArray());
            s.state().add(key, old);
        });
        long now = now();
        for (String table : new String[]{"services", "cases"}) {
            for (JsonObject o : rows(s.table(table), o -> o.has("days_ago"))) {
                o.addProperty("on_time", now - o.remove("days_ago").getAsLong() * 86400);
            }
        }
        for (JsonObject shop : rows(s.table("shops"), o -> o.has("open_days"))) {
            shop.addProperty("open_time", now - shop.remove("open_days").getAsLong() * 86400);
            JsonObject owner = user(s, str(shop, "uid"));
            JsonObject fields = shop.remove("owner").getAsJsonObject();
            if (owner != null) fields.entrySet().forEach(e -> {
                if (!owner.has(e.getKey())) owner.add(e.getKey(), e.getValue());
            });
        }
    }

    /** Registers an action unless another area serves it already. */
    private static void on(BackendServer s, String action, BackendServer.Action handler) {
        if (!s.serves(action)) s.on(action, handler);
    }

    // ---- shops ----

    private static void shops(BackendServer s) {
        // 店铺详情: a visit by anyone but the owner counts
        on(s, "shop/shop_info", r -> {
            JsonObject owner = shopOwner(s, r.param("shop_id"));
            if (owner == null) return reply(0, "店铺不存在", null);
            JsonObject viewer = r.user();
            if (viewer != owner) owner.addProperty("shop_visit", String.valueOf(AccountActions.intField(s, owner, "shop_visit") + 1));
            JsonObject extra = extras(s, owner);
            return reply(1, extra.get("is_close").getAsInt() == 1 ? "该店铺已关闭" : "ok", shopInfo(s, owner, viewer));
        });
        on(s, "shop/shop_share", r -> {
            JsonObject owner = shopOwner(s, r.param("shop_id"));
            if (owner == null) return reply(0, "店铺不存在", null);
            JsonObject data = new JsonObject();
            data.addProperty("shop_name_index", shareTitle(s, owner));
            data.addProperty("shop_name", field(s, owner, "shop_name"));
            data.addProperty("picurl", url(s, field(s, owner, "head_pic")));
            data.addProperty("url", url(s, "shop/" + str(owner, "uid")));
            return ok(data);
        });
        // 收藏店铺 / 取消收藏: data.type tells whether the shop is a favourite afterwards
        on(s, "talent/store", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            JsonObject owner = shopOwner(s, r.param("shop_id"));
            if (owner == null) return reply(0, "店铺不存在", null);
            if (owner == u) return reply(0, "不能收藏自己的店铺", favoriteType(0));
            if (favorite(s, u, owner) != null) return reply(0, "您已收藏过该店铺", favoriteType(1));
            JsonObject f = new JsonObject();
            f.addProperty("uid", u.get("uid").getAsInt());
            f.addProperty("obj_id", owner.get("uid").getAsInt());
            f.addProperty("keep_type", "shop");
            f.addProperty("time", now());
            s.table("task_favorites").add(f);
            return reply(1, "收藏成功", favoriteType(1));
        });
        on(s, "talent/unstore", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            JsonObject owner = shopOwner(s, r.param("shop_id"));
            if (owner == null) return reply(0, "店铺不存在", null);
            JsonObject f = favorite(s, u, owner);
            if (f == null) return reply(0, "您还未收藏该店铺", favoriteType(0));
            s.table("task_favorites").remove(f);
            return reply(1, "已取消收藏", favoriteType(0));
        });

        // 技能标签 of a shop's owner; flag 1 marks the main one
        on(s, "talent/skill", r -> {
            JsonObject u = user(s, r.param("current_uid"));
            if (u == null) return reply(0, "用户不存在", null);
            JsonArray data = new JsonArray();
            for (JsonElement e : skills(s, u)) {
                JsonObject k = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("indus_id", str(k, "indus_id"));
                o.addProperty("indus_name", indusName(s, str(k, "indus_id")));
                o.addProperty("flag", str(k, "flag"));
                data.add(o);
            }
            return ok(data);
        });
        // 诚信: years since the shop opened and the three guarantees ("guarantee_names" by the
        // finance area's integrity types) with the levels bought
        on(s, "talent/cred", r -> {
            JsonObject owner = shopOwner(s, r.param("shop_id"));
            if (owner == null) return reply(0, "店铺不存在", null);
            JsonObject names = s.state().getAsJsonObject("guarantee_names");
            JsonArray guarantees = new JsonArray();
            for (Map.Entry<String, JsonElement> e : names.entrySet()) {
                JsonObject bought = integrity(s, owner, e.getKey());
                JsonObject g = new JsonObject();
                g.addProperty("name", e.getValue().getAsString());
                int level = bought == null ? 0 : bought.get("level_id").getAsInt();
                g.addProperty("level", String.valueOf(level == 0 ? 10 : 10 + level * 10));
                g.addProperty("content", level == 0 ? "暂未缴纳" + e.getValue().getAsString() + "保证金"
                        : "已缴纳" + e.getValue().getAsString() + "保证金，<font color='#f94a45'>" + levelName(s, e.getKey(), level) + "</font>");
                guarantees.add(g);
            }
            JsonObject data = new JsonObject();
            data.addProperty("tishi", "诚信卫士是平台为守信店铺提供的服务保障");
            data.addProperty("year", String.valueOf(years(s, owner)));
            data.add("guarantee", guarantees);
            return ok(data);
        });

        // 商铺信息 / 商铺装修
        on(s, "shop/edit", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            if (!hasShop(s, u)) return reply(0, "您还未开通店铺", null);
            String name = r.param("shop_name").trim(), desc = r.param("shop_desc").trim();
            if (name.length() < 4 || name.length() > 40) return reply(0, "商铺名称限制4-40个字", null);
            if (desc.length() < 20 || desc.length() > 500) return reply(0, "商铺简介限制20-500个字", null);
            if (nameTaken(s, u, name)) return reply(0, "该商铺名称已被使用", null);
            u.addProperty("shop_name", name);
            u.addProperty("shop_desc", desc);
            return reply(1, "修改成功", null);
        });
        on(s, "shop/decoration", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            if (!hasShop(s, u)) return reply(0, "您还未开通店铺", null);
            List<String> order = Arrays.asList(r.param("tab_order").split(","));
            if (order.size() != MODULES.size() || !new HashSet<>(order).equals(MODULES)) return reply(0, "模块顺序有误", null);
            u.addProperty("tab_order", r.param("tab_order"));
            if (!r.param("background").isEmpty()) u.addProperty("background", upload(r.param("background")));
            return reply(1, "保存成功", null);
        });

        // 开店: a real-name verified user (or one sending the verification along) opens a shop;
        // a company shop for a personally verified user waits for review (up_status 0)
        on(s, "shopspace/open", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            boolean resubmit = r.param("resubmit").equals("2");
            if (hasShop(s, u) && !(resubmit && field(s, u, "up_status").equals("0"))) return reply(0, "您已开通店铺", repeat(1));
            String name = r.param("shop_name"), desc = r.param("shop_desc"), type = r.param("shop_type");
            if (name.length() < 2 || name.length() > 20) return reply(0, "店铺名称为2-20个字", repeat(0));
            if (desc.length() < 20 || desc.length() > 150) return reply(0, "店铺简介为20-150个字", repeat(0));
            if (!type.matches("[123]")) return reply(0, "请选择店铺类型", repeat(0));
            if (nameTaken(s, u, name)) return reply(0, "该店铺名称已被使用", repeat(0));
            String identity = r.param("identity");
            if (identity.isEmpty() && !field(s, u, "auth_realname").equals("1")) return reply(0, "请先完成实名认证", repeat(0));
            if (!identity.isEmpty() && (r.param("realname").isEmpty() || r.param("id_card").isEmpty() || r.param("id_pic").isEmpty())) {
                return reply(0, "请填写完整的认证资料", repeat(0));
            }
            // a company shop for an owner not verified as a company waits for its papers' review
            boolean review = type.equals("3") && !field(s, u, "identity").equals("company");
            if (review) {
                if (!identity.equals("company")) return reply(0, "请填写企业资料", repeat(0));
                JsonObject info = new JsonObject();
                info.addProperty("name", r.param("realname"));
                info.addProperty("leader", r.param("leader"));
                info.addProperty("card_id", r.param("id_card"));
                info.addProperty("company_card_pic", upload(r.param("id_pic")));
                info.addProperty("leader_card", "");
                info.addProperty("leader_pic", "");
                info.addProperty("leader_pic_back", "");
                u.add("shop_info", info);
            } else if (!identity.isEmpty()) {
                u.addProperty("identity", identity);
                u.addProperty("zone", r.param("zone"));
                u.addProperty("realname", r.param("realname"));
                u.addProperty("id_card", r.param("id_card"));
                u.addProperty("leader", r.param("leader"));
                u.addProperty("id_pic", upload(r.param("id_pic")));
                u.addProperty("id_pic_back", upload(r.param("id_pic_back")));
                u.addProperty("auth_realname", 1);
            }
            u.addProperty("shop_id", u.get("uid").getAsInt());
            u.addProperty("shop_name", name);
            u.addProperty("shop_desc", desc);
            u.addProperty("shop_type", type);
            u.addProperty("up_status", review ? 0 : 1);
            extras(s, u);
            JsonObject data = new JsonObject();
            data.addProperty("shop_id", str(u, "uid"));
            return reply(1, review ? "提交成功，请等待审核" : "开店成功", data);
        });
        // 商铺升级: type 2 makes a personal shop a studio; type 3 makes it a company shop at once
        // for a company-verified owner, else its papers wait for review (up_status 0)
        on(s, "shopspace/update", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            if (!hasShop(s, u)) return reply(0, "您还未开通店铺", null);
            String type = field(s, u, "shop_type");
            if (field(s, u, "up_status").equals("0")) return reply(0, "升级资料审核中，请耐心等待", null);
            if (r.param("type").equals("2")) {
                if (!type.equals("1")) return reply(0, "当前店铺不能升级为工作室", null);
                u.addProperty("shop_type", "2");
                return reply(1, "升级成功", null);
            }
            if (!r.param("type").equals("3")) return reply(0, "升级类型有误", null);
            if (type.equals("3")) return reply(0, "已是企业店铺", null);
            if (field(s, u, "identity").equals("company")) {
                u.addProperty("shop_type", "3");
                return reply(1, "升级成功", null);
            }
            String name = r.param("name"), card = r.param("id_card"), leader = r.param("leader"), leaderCard = r.param("leader_card");
            if (name.isEmpty() || card.isEmpty() || leader.isEmpty() || leaderCard.isEmpty()) return reply(0, "请填写完整的企业资料", null);
            if (r.param("id_card_pic").isEmpty() || r.param("leader_pic").isEmpty() || r.param("leader_pic_back").isEmpty()) {
                return reply(0, "请上传营业执照及法人身份证照片", null);
            }
            JsonObject info = new JsonObject();
            info.addProperty("name", name);
            info.addProperty("leader", leader);
            info.addProperty("card_id", card);
            info.addProperty("company_card_pic", upload(r.param("id_card_pic")));
            info.addProperty("leader_card", leaderCard);
            info.addProperty("leader_pic", upload(r.param("leader_pic")));
            info.addProperty("leader_pic_back", upload(r.param("leader_pic_back")));
            u.add("shop_info", info);
            u.addProperty("up_status", 0);
            return reply(1, "提交成功，请等待审核", null);
        });
    }

    /** The shop page's reply (ShopDataParser.parseShopInfo). */
    private static JsonObject shopInfo(BackendServer s, JsonObject owner, JsonObject viewer) {
        JsonObject extra = extras(s, owner);
        List<JsonObject> marks = marks(s, owner);
        int good = 0, bad = 0;
        for (JsonObject m : marks) {
            good += str(m, "mark_status").equals("1") ? 1 : 0;
            bad += str(m, "mark_status").equals("3") ? 1 : 0;
        }
        int credit = Math.max(0, good - bad);
        String uid = str(owner, "uid");
        JsonObject o = new JsonObject();
        o.addProperty("shop_id", uid);
        o.addProperty("shop_name", field(s, owner, "shop_name"));
        o.addProperty("pic", url(s, field(s, owner, "head_pic")));
        o.addProperty("credit_score", String.valueOf(credit));
        o.addProperty("haoping", marks.isEmpty() ? "0%" : Math.round(good * 100.0 / marks.size()) + "%");
        o.addProperty("moneytotal", field(s, owner, "money_earn"));
        o.addProperty("shop_level_txt", field(s, owner, "vipname"));
        o.addProperty("w_level_txt", "W" + field(s, owner, "w_level"));
        for (String key : new String[]{"auth_bank", "auth_email", "auth_mobile", "auth_realname"}) o.addProperty(key, field(s, owner, key));
        o.addProperty("integrity", rows(s.table("integrity"), i -> str(i, "uid").equals(uid) && str(i, "status").equals("1")).isEmpty() ? "0" : "1");
        o.addProperty("chief_designer", str(extra, "chief_designer"));
        o.addProperty("user_type", field(s, owner, "shop_type"));
        o.addProperty("perfect_degree", perfectDegree(s, owner) + "%");
        o.addProperty("mobile_hidden", field(s, owner, "shop_hide_mobile"));
        o.addProperty("shop_desc", field(s, owner, "shop_desc"));
        o.addProperty("refund_rate", "0%");
        o.addProperty("dispute_rate", "0%");
        o.addProperty("take_num", String.valueOf(rows(s.table("works"), w -> str(w, "uid").equals(uid) && w.get("is_win").getAsInt() == 1).size()));
        o.addProperty("uid", uid);
        o.addProperty("username", str(owner, "username"));
        // a company shop shows its business licence
        String licence = field(s, owner, "shop_type").equals("3") && owner.has("shop_info") ? str(owner.getAsJsonObject("shop_info"), "company_card_pic") : "";
        o.addProperty("id_pic", url(s, licence));
        o.addProperty("id_pic_big", url(s, licence));
        o.addProperty("zuanshi", credit % 25 / 5);
        o.addProperty("huangguan", credit % 125 / 25);
        o.addProperty("wanguan", credit / 125);
        o.addProperty("is_close", str(extra, "is_close"));
        o.addProperty("is_favorite", viewer != null && favorite(s, viewer, owner) != null ? 1 : 0);
        o.addProperty("shijia", str(extra, "shijia"));
        o.addProperty("province", field(s, owner, "province"));
        o.addProperty("city", field(s, owner, "city"));
        o.addProperty("tab_order", field(s, owner, "tab_order"));
        o.addProperty("shop_background", url(s, field(s, owner, "background")));
        o.addProperty("shop_name_index", shareTitle(s, owner));
        o.addProperty("picurl", url(s, field(s, owner, "head_pic")));
        o.addProperty("url", url(s, "shop/" + uid));
        return o;
    }

    /** Per cent of the shop profile filled in. */
    private static int perfectDegree(BackendServer s, JsonObject owner) {
        String[] keys = {"shop_name", "shop_desc", "head_pic", "phone", "qq", "province", "background"};
        int filled = 0;
        for (String key : keys) filled += field(s, owner, key).isEmpty() ? 0 : 1;
        return filled * 100 / keys.length;
    }

    private static String shareTitle(BackendServer s, JsonObject owner) {
        return field(s, owner, "shop_name") + "的店铺";
    }

    static JsonObject user(BackendServer s, String uid) {
        return uid.isEmpty() ? null : find(s.table("users"), "uid", uid);
    }

    static boolean hasShop(BackendServer s, JsonObject u) {
        String id = field(s, u, "shop_id");
        return !id.isEmpty() && !id.equals("0");
    }

    /** The owner of the shop (its id is the owner's uid), or null. */
    static JsonObject shopOwner(BackendServer s, String shopId) {
        JsonObject u = user(s, shopId);
        return u != null && hasShop(s, u) ? u : null;
    }

    /** The shop's own row, made when a shop has none yet. */
    private static JsonObject extras(BackendServer s, JsonObject owner) {
        JsonObject shop = find(s.table("shops"), "uid", str(owner, "uid"));
        if (shop == null) {
            shop = new JsonObject();
            shop.addProperty("shop_id", owner.get("uid").getAsInt());
            shop.addProperty("uid", owner.get("uid").getAsInt());
            shop.addProperty("open_time", now());
            shop.addProperty("is_close", 0);
            shop.addProperty("chief_designer", "0");
            shop.addProperty("shijia", "0");
            s.table("shops").add(shop);
        }
        return shop;
    }

    private static long years(BackendServer s, JsonObject owner) {
        return (now() - extras(s, owner).get("open_time").getAsLong()) / (365L * 86400) + 1;
    }

    private static boolean nameTaken(BackendServer s, JsonObject u, String name) {
        for (JsonObject other : rows(s.table("users"), o -> o != u && hasShop(s, o))) {
            if (field(s, other, "shop_name").equals(name)) return true;
        }
        return false;
    }

    private static JsonObject favorite(BackendServer s, JsonObject u, JsonObject owner) {
        for (JsonObject f : rows(s.table("task_favorites"), f -> str(f, "keep_type").equals("shop") && str(f, "uid").equals(str(u, "uid")))) {
            if (str(f, "obj_id").equals(str(owner, "uid"))) return f;
        }
        return null;
    }

    private static JsonObject favoriteType(int type) {
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        return data;
    }

    private static JsonObject repeat(int repeat) {
        JsonObject data = new JsonObject();
        data.addProperty("is_repeat", repeat);
        return data;
    }

    /** The guarantee of the type the user bought (finance's "integrity" rows), or null. */
    private static JsonObject integrity(BackendServer s, JsonObject u, String type) {
        for (JsonObject i : rows(s.table("integrity"), i -> str(i, "uid").equals(str(u, "uid")) && str(i, "status").equals("1"))) {
            if (str(i, "integ_type").equals(type)) return i;
        }
        return null;
    }

    private static String levelName(BackendServer s, String type, int level) {
        for (JsonObject l : rows(s.table("integrity_levels"), l -> str(l, "integ_type").equals(type))) {
            if (l.get("level_id").getAsInt() == level) return str(l, "level_name");
        }
        return "第" + level + "级";
    }

    // ---- evaluations ----

    /** The evaluations the user received. */
    private static List<JsonObject> marks(BackendServer s, JsonObject u) {
        return rows(s.table("task_marks"), m -> str(m, "uid").equals(str(u, "uid")));
    }

    // ---- services ----

    private static void services(BackendServer s) {
        on(s, "shop/service", r -> {
            JsonObject owner = shopOwner(s, r.param("shop_id"));
            if (owner == null) return reply(0, "店铺不存在", null);
            return pageReply(r, servicesOf(s, owner), v -> serviceRow(s, v));
        });
        on(s, "my/service", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            return pageReply(r, servicesOf(s, u), v -> serviceRow(s, v));
        });
        on(s, "service/detail", r -> {
            JsonObject v = find(s.table("services"), "service_id", r.param("service_id"));
            if (v == null) return reply(0, "该服务不存在或已下架", null);
            JsonObject owner = user(s, str(v, "uid"));
            JsonObject shop = shopInfo(s, owner, r.user());
            JsonObject o = new JsonObject();
            o.addProperty("uid", str(v, "uid"));
            o.addProperty("username", str(owner, "username"));
            o.addProperty("price", str(v, "price"));
            o.addProperty("unite_price", unitName(s, str(v, "unite_price")).replace("元/", ""));
            o.addProperty("content", str(v, "content"));
            o.addProperty("shop_name", field(s, owner, "shop_name"));
            o.addProperty("w_level_txt", str(shop, "w_level_txt"));
            o.addProperty("shop_level_txt", str(shop, "shop_level_txt"));
            o.addProperty("w_good_rate", str(shop, "haoping"));
            o.addProperty("integrity", str(shop, "integrity"));
            o.addProperty("chief_designer", str(shop, "chief_designer"));
            o.addProperty("s_pic", str(shop, "pic"));
            o.addProperty("title", str(v, "title"));
            o.addProperty("favorite", str(v, "focus_num"));
            o.addProperty("shop_id", str(shop, "shop_id"));
            o.addProperty("sale_num", str(v, "sale_num"));
            o.addProperty("show_name", field(s, owner, "shop_name"));
            for (String key : new String[]{"zuanshi", "huangguan", "wanguan"}) o.add(key, shop.get(key));
            o.addProperty("is_phone_price", v.get("is_phone_price").getAsInt());
            o.addProperty("mobile_price", str(v, "mobile_price"));
            o.addProperty("mobile_price_unit", unitName(s, str(v, "mobile_price_unit")).replace("元/", ""));
            for (String key : new String[]{"g_id", "indus_pid", "indus_id", "indus_name"}) o.addProperty(key, str(v, key));
            o.addProperty("min_cash", v.get("is_phone_price").getAsInt() == 1 ? str(v, "mobile_price") : str(v, "price"));
            o.addProperty("edit_flag", v.get("edit_flag").getAsInt());
            JsonArray imgs = new JsonArray();
            for (JsonElement p : v.getAsJsonArray("pics")) imgs.add(url(s, str(p.getAsJsonObject(), "url")));
            o.add("content_img", imgs);
            o.add("every_sorce", TaskActions.scores(s, marks(s, owner)));
            return ok(o);
        });
        on(s, "service/service_share", r -> {
            JsonObject v = find(s.table("services"), "service_id", r.param("service_id"));
            if (v == null) return reply(0, "该服务不存在或已下架", null);
            JsonObject o = new JsonObject();
            o.addProperty("title", str(v, "title"));
            o.addProperty("title_index", str(v, "title") + " - " + field(s, user(s, str(v, "uid")), "shop_name"));
            o.addProperty("content", str(v, "content"));
            JsonArray pics = v.getAsJsonArray("pics");
            o.addProperty("picurl", pics.size() == 0 ? "" : url(s, str(pics.get(0).getAsJsonObject(), "url")));
            o.addProperty("url", url(s, "service/" + str(v, "service_id")));
            return ok(o);
        });
        // 编辑服务 form data, only for the owner of a service that may be edited
        on(s, "service/edit_detail", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            JsonObject v = ownService(s, u, r.param("service_id"));
            if (v == null) return reply(0, "该服务不存在", null);
            if (v.get("edit_flag").getAsInt() == 0) return reply(0, "该服务暂不能编辑", null);
            JsonObject o = new JsonObject();
            for (String key : new String[]{"price", "unite_price", "content", "title", "mobile_price", "mobile_price_unit", "g_id", "indus_pid", "indus_id", "phone", "qq", "indus_name"}) {
                o.addProperty(key, str(v, key));
            }
            o.addProperty("is_phone_price", v.get("is_phone_price").getAsInt());
            o.addProperty("unite_price_name", unitName(s, str(v, "unite_price")));
            o.addProperty("mobile_price_unit_name", unitName(s, str(v, "mobile_price_unit")));
            o.addProperty("service_province", str(v, "province"));
            o.addProperty("service_city", str(v, "city"));
            JsonArray imgs = new JsonArray();
            for (JsonElement p : v.getAsJsonArray("pics")) {
                JsonObject img = new JsonObject();
                img.addProperty("id", str(p.getAsJsonObject(), "id"));
                img.addProperty("url", url(s, str(p.getAsJsonObject(), "url")));
                imgs.add(img);
            }
            o.add("content_img", imgs);
            return reply(1, "获取成功", o);
        });
        // 发布 / 编辑服务: images0.. are new pictures; on an edit file_ids are the pictures dropped
        on(s, "service/sell", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            if (!hasShop(s, u) || !field(s, u, "up_status").equals("1")) return reply(0, "请先开通店铺", null);
            boolean edit = !r.param("service_id").isEmpty();
            JsonObject v = edit ? ownService(s, u, r.param("service_id")) : new JsonObject();
            if (v == null) return reply(0, "该服务不存在", null);
            if (edit && v.get("edit_flag").getAsInt() == 0) return reply(0, "该服务暂不能编辑", null);
            String title = r.param("title").trim();
            if (title.length() < 2 || title.length() > 50) return reply(0, "服务标题为2-50个字", null);
            if (r.param("content").trim().isEmpty()) return reply(0, "请填写服务内容", null);
            JsonObject industry = industry(s, r.param("indus_id"));
            if (industry == null) return reply(0, "请选择服务分类", null);
            boolean phonePrice = edit && v.get("is_phone_price").getAsInt() == 1;
            if (!phonePrice && !r.param("price").matches("\\d+(\\.\\d{1,2})?")) return reply(0, "请输入正确的价格", null);
            if (!phonePrice && unitName(s, r.param("unite_price")).isEmpty()) return reply(0, "请选择价格单位", null);
            if (r.param("phone").isEmpty() && r.param("qq").isEmpty()) return reply(0, "请填写联系电话或QQ", null);
            JsonArray pics = edit ? v.getAsJsonArray("pics").deepCopy() : new JsonArray();
            Set<String> dropped = new HashSet<>(Arrays.asList(r.param("file_ids").split(",")));
            JsonArray kept = new JsonArray();
            for (JsonElement p : pics) if (!dropped.contains(str(p.getAsJsonObject(), "id"))) kept.add(p);
            for (int i = 0; i < 10; i++) {
                if (!r.param("images" + i).isEmpty()) {
                    JsonObject p = new JsonObject();
                    p.addProperty("id", s.newId());
                    p.addProperty("url", upload(r.param("images" + i)));
                    kept.add(p);
                }
            }
            if (kept.size() == 0) return reply(0, "请上传服务图片", null);
            if (kept.size() > 5) return reply(0, "服务图片最多5张", null);
            if (!edit) {
                v.addProperty("service_id", Integer.parseInt(s.newId()));
                v.addProperty("uid", u.get("uid").getAsInt());
                v.addProperty("is_phone_price", 0);
                v.addProperty("mobile_price", "");
                v.addProperty("mobile_price_unit", "");
                v.addProperty("sale_num", 0);
                v.addProperty("focus_num", 0);
                v.addProperty("edit_flag", 1);
                v.addProperty("on_time", now());
                s.table("services").add(v);
            }
            v.addProperty("title", title);
            v.addProperty("content", r.param("content").trim().replace("\n", "<br/>"));
            if (!phonePrice) {
                v.addProperty("price", r.param("price"));
                v.addProperty("unite_price", r.param("unite_price"));
            }
            for (String key : new String[]{"g_id", "indus_pid", "indus_id", "indus_name"}) v.addProperty(key, str(industry, key));
            for (String key : new String[]{"phone", "qq", "province", "city"}) v.addProperty(key, r.param(key));
            v.add("pics", kept);
            JsonObject data = new JsonObject();
            data.addProperty("service_id", str(v, "service_id"));
            return reply(1, edit ? "修改成功" : "发布成功", data);
        });
        on(s, "service/del", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            JsonObject v = ownService(s, u, r.param("service_id"));
            if (v == null) return reply(0, "该服务不存在", null);
            s.table("services").remove(v);
            return reply(1, "删除成功", null);
        });
    }

    /** The user's services, newest first. */
    private static List<JsonObject> servicesOf(BackendServer s, JsonObject u) {
        List<JsonObject> list = rows(s.table("services"), v -> str(v, "uid").equals(str(u, "uid")));
        list.sort(Comparator.comparingLong((JsonObject v) -> v.get("on_time").getAsLong()).reversed());
        return list;
    }

    private static JsonObject ownService(BackendServer s, JsonObject u, String id) {
        JsonObject v = find(s.table("services"), "service_id", id);
        return v != null && str(v, "uid").equals(str(u, "uid")) ? v : null;
    }

    /** A service as the lists read it (ServiceParser). */
    private static JsonObject serviceRow(BackendServer s, JsonObject v) {
        JsonObject owner = user(s, str(v, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("is_phone_price", v.get("is_phone_price").getAsInt());
        o.addProperty("indus_name", str(v, "indus_name"));
        o.addProperty("service_id", str(v, "service_id"));
        o.addProperty("price", v.get("is_phone_price").getAsInt() == 1 ? str(v, "mobile_price") : str(v, "price"));
        o.addProperty("title", str(v, "title"));
        o.addProperty("sale_num", str(v, "sale_num"));
        o.addProperty("focus_num", str(v, "focus_num"));
        o.addProperty("edit_flag", v.get("edit_flag").getAsInt());
        o.addProperty("service_city", str(v, "city"));
        for (String type : new String[]{"carry_out", "aftermarket", "original"}) o.addProperty(type, owner != null && integrity(s, owner, type) != null ? "1" : "0");
        JsonArray pics = v.getAsJsonArray("pics");
        o.addProperty("pic", pics.size() == 0 ? "" : url(s, str(pics.get(0).getAsJsonObject(), "url")));
        return o;
    }

    /** The name of a price unit id (1-based, the order the app lists them in), or "". */
    private static String unitName(BackendServer s, String id) {
        String[] units = {"元/次", "元/小时", "元/天", "元/件"};
        return id.matches("[1-4]") ? units[Integer.parseInt(id) - 1] : "";
    }

    /** The industry of a sub-industry id: its group (g_id), class (indus_pid) and name; null when none. */
    static JsonObject industry(BackendServer s, String id) {
        for (JsonElement g : s.table("industries")) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("class")) {
                JsonObject child = find(c.getAsJsonObject().getAsJsonArray("data"), "indus_id", id);
                if (child == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("g_id", str(g.getAsJsonObject(), "g_id"));
                o.addProperty("indus_pid", str(c.getAsJsonObject(), "indus_id"));
                o.addProperty("indus_id", id);
                o.addProperty("indus_name", str(child, "indus_name"));
                return o;
            }
        }
        return null;
    }

    private static String indusName(BackendServer s, String id) {
        JsonObject industry = industry(s, id);
        return industry == null ? "" : str(industry, "indus_name");
    }

    // ---- cases ----

    private static void cases(BackendServer s) {
        on(s, "cate/get_cate", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            List<JsonObject> cates = rows(s.table("case_cates"), c -> str(c, "uid").equals(str(u, "uid")));
            cates.sort(Comparator.comparingLong((JsonObject c) -> c.get("cate_id").getAsLong()).reversed());
            return pageReply(r, cates, c -> {
                JsonObject o = new JsonObject();
                o.addProperty("cate_id", c.get("cate_id").getAsInt());
                o.addProperty("cate_name", str(c, "cate_name"));
                o.addProperty("count_case", casesIn(s, c).size());
                return o;
            });
        });
        on(s, "cate/add_cate", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            String name = r.param("cate_name").trim();
            String bad = cateNameError(s, u, name, null);
            if (bad != null) return reply(0, bad, null);
            JsonObject c = new JsonObject();
            c.addProperty("cate_id", Integer.parseInt(s.newId()));
            c.addProperty("uid", u.get("uid").getAsInt());
            c.addProperty("cate_name", name);
            s.table("case_cates").add(c);
            JsonObject data = new JsonObject();
            data.addProperty("cate_id", c.get("cate_id").getAsInt());
            return reply(1, "添加成功", data);
        });
        on(s, "cate/edit_cate", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            JsonObject c = ownCate(s, u, r.param("cate_id"));
            if (c == null) return reply(0, "该分类不存在", null);
            String name = r.param("cate_name").trim();
            String bad = cateNameError(s, u, name, c);
            if (bad != null) return reply(0, bad, null);
            c.addProperty("cate_name", name);
            return reply(1, "修改成功", null);
        });
        on(s, "cate/del_cate", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            JsonObject c = ownCate(s, u, r.param("cate_id"));
            if (c == null) return reply(0, "该分类不存在", null);
            if (!casesIn(s, c).isEmpty()) return reply(0, "请先删除该分类下的案例", null);
            s.table("case_cates").remove(c);
            return reply(1, "删除成功", null);
        });
        on(s, "case/list", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            JsonObject c = ownCate(s, u, r.param("cate_id"));
            if (c == null) return reply(0, "该分类不存在", null);
            return pageReply(r, casesIn(s, c), k -> {
                JsonObject o = new JsonObject();
                o.addProperty("case_id", k.get("case_id").getAsInt());
                o.addProperty("case_name", str(k, "case_name"));
                o.addProperty("case_pic", casePic(s, k));
                o.addProperty("cate_name", str(c, "cate_name"));
                o.addProperty("on_time", k.get("on_time").getAsLong());
                return o;
            });
        });
        // 店铺的案例展示
        on(s, "shop/case_list", r -> {
            JsonObject owner = shopOwner(s, r.param("shop_id"));
            if (owner == null) return reply(0, "店铺不存在", null);
            List<JsonObject> list = rows(s.table("cases"), k -> str(k, "uid").equals(str(owner, "uid")));
            list.sort(Comparator.comparingLong((JsonObject k) -> k.get("on_time").getAsLong()).reversed());
            return pageReply(r, list, k -> {
                JsonObject o = new JsonObject();
                o.addProperty("case_id", str(k, "case_id"));
                o.addProperty("case_name", str(k, "case_name"));
                o.addProperty("case_pic", casePic(s, k));
                o.addProperty("case_pic_small", casePic(s, k));
                return o;
            });
        });
        // 案例详情: only its owner may edit it
        on(s, "case/case_info", r -> {
            JsonObject k = find(s.table("cases"), "case_id", r.param("case_id"));
            if (k == null) return reply(0, "该案例不存在", null);
            JsonObject u = r.user(), owner = user(s, str(k, "uid"));
            JsonObject o = new JsonObject();
            o.addProperty("cate_id", str(k, "cate_id"));
            o.addProperty("case_name", str(k, "case_name"));
            o.addProperty("case_name_index", str(k, "case_name") + " - " + field(s, owner, "shop_name"));
            o.addProperty("url", url(s, "case/" + str(k, "case_id")));
            o.addProperty("picurl", casePic(s, k));
            o.addProperty("case_desc", str(k, "case_desc"));
            o.addProperty("edit_flag", u != null && str(u, "uid").equals(str(k, "uid")) ? 1 : 0);
            JsonArray files = new JsonArray();
            for (JsonElement e : k.getAsJsonArray("files")) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                f.addProperty("save_name", url(s, str(f, "save_name")));
                files.add(f);
            }
            o.add("file", files);
            return ok(o);
        });
        // 新建 / 编辑案例: files "0", "1".. are new pictures; file_id_str the pictures kept
        on(s, "case/edit", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            JsonObject c = ownCate(s, u, r.param("cate_id"));
            if (c == null) return reply(0, "该分类不存在", null);
            boolean edit = !r.param("case_id").isEmpty();
            JsonObject k = edit ? find(s.table("cases"), "case_id", r.param("case_id")) : new JsonObject();
            if (k == null || edit && !str(k, "uid").equals(str(u, "uid"))) return reply(0, "该案例不存在", null);
            String name = r.param("case_name").trim(), desc = r.param("case_desc").trim();
            if (name.length() < 2 || name.length() > 20) return reply(0, "案例名称为2-20个字", null);
            if (desc.length() < 2 || desc.length() > 300) return reply(0, "案例描述为2-300个字", null);
            Set<String> keep = new HashSet<>(Arrays.asList(r.param("file_id_str").split(",")));
            JsonArray files = new JsonArray();
            if (edit) for (JsonElement f : k.getAsJsonArray("files")) if (keep.contains(str(f.getAsJsonObject(), "file_id"))) files.add(f);
            for (int i = 0; r.params.containsKey(String.valueOf(i)); i++) {
                JsonObject f = new JsonObject();
                f.addProperty("file_id", Integer.parseInt(s.newId()));
                f.addProperty("save_name", upload(r.param(String.valueOf(i))));
                f.addProperty("width", 800);
                f.addProperty("height", 600);
                files.add(f);
            }
            if (files.size() == 0) return reply(0, "请上传案例图片", null);
            if (files.size() > 5) return reply(0, "案例图片最多5张", null);
            if (!edit) {
                k.addProperty("case_id", Integer.parseInt(s.newId()));
                k.addProperty("uid", u.get("uid").getAsInt());
                s.table("cases").add(k);
            }
            k.addProperty("cate_id", c.get("cate_id").getAsInt());
            k.addProperty("case_name", name);
            k.addProperty("case_desc", desc.replace("\n", "<br/>"));
            k.addProperty("on_time", now());
            k.add("files", files);
            return reply(1, edit ? "案例修改成功" : "案例添加成功", null);
        });
        on(s, "case/del_case", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            JsonObject k = find(s.table("cases"), "case_id", r.param("case_id"));
            JsonObject c = ownCate(s, u, r.param("cate_id"));
            if (k == null || c == null || !str(k, "uid").equals(str(u, "uid")) || !str(k, "cate_id").equals(str(c, "cate_id"))) {
                return reply(0, "该案例不存在", null);
            }
            s.table("cases").remove(k);
            JsonObject data = new JsonObject();
            data.addProperty("count_case", casesIn(s, c).size());
            return reply(1, "删除成功", data);
        });
    }

    private static JsonObject ownCate(BackendServer s, JsonObject u, String id) {
        JsonObject c = find(s.table("case_cates"), "cate_id", id);
        return c != null && str(c, "uid").equals(str(u, "uid")) ? c : null;
    }

    private static String cateNameError(BackendServer s, JsonObject u, String name, JsonObject self) {
        if (name.length() < 2 || name.length() > 20) return "分类名称为2-20个字";
        for (JsonObject c : rows(s.table("case_cates"), c -> c != self && str(c, "uid").equals(str(u, "uid")))) {
            if (str(c, "cate_name").equals(name)) return "该分类已存在";
        }
        return null;
    }

    /** The cases of a category, newest first. */
    private static List<JsonObject> casesIn(BackendServer s, JsonObject c) {
        List<JsonObject> list = rows(s.table("cases"), k -> str(k, "cate_id").equals(str(c, "cate_id")));
        list.sort(Comparator.comparingLong((JsonObject k) -> k.get("on_time").getAsLong()).reversed());
        return list;
    }

    private static String casePic(BackendServer s, JsonObject k) {
        JsonArray files = k.getAsJsonArray("files");
        return files.size() == 0 ? "" : url(s, str(files.get(0).getAsJsonObject(), "save_name"));
    }

    // ---- skill tags ----

    private static void tags(BackendServer s) {
        on(s, "tag/mytag", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            JsonArray data = new JsonArray();
            for (JsonElement e : skills(s, u)) {
                JsonObject o = new JsonObject();
                o.addProperty("indus_id", str(e.getAsJsonObject(), "indus_id"));
                o.addProperty("indus_name", indusName(s, str(e.getAsJsonObject(), "indus_id")));
                data.add(o);
            }
            return ok(data);
        });
        // every sub-industry by industry group; show 1 marks the user's
        on(s, "tag/taglist", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            Set<String> mine = new HashSet<>();
            for (JsonElement e : skills(s, u)) mine.add(str(e.getAsJsonObject(), "indus_id"));
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("industries")) {
                JsonObject g = e.getAsJsonObject(), group = new JsonObject();
                JsonArray body = new JsonArray();
                for (JsonElement c : g.getAsJsonArray("class")) {
                    for (JsonElement k : c.getAsJsonObject().getAsJsonArray("data")) {
                        JsonObject tag = new JsonObject();
                        tag.addProperty("indus_id", str(k.getAsJsonObject(), "indus_id"));
                        tag.addProperty("indus_name", str(k.getAsJsonObject(), "indus_name"));
                        tag.addProperty("show", mine.contains(str(tag, "indus_id")) ? 1 : 0);
                        body.add(tag);
                    }
                }
                group.addProperty("indus_id", str(g, "g_id"));
                group.addProperty("indus_name", str(g, "g_name"));
                group.add("body", body);
                data.add(group);
            }
            return ok(data);
        });
        // replaces the user's skills with str (ids joined by commas, -1 for none), at most 10;
        // a kept skill keeps its main flag, and the groups chosen follow the skills
        on(s, "tag/uptag", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            Set<String> ids = new LinkedHashSet<>(Arrays.asList(r.param("str").split(",")));
            ids.remove("");
            if (ids.equals(new HashSet<>(Arrays.asList("-1")))) ids.clear();
            if (ids.size() > 10) return reply(0, "技能标签最多10个", null);
            JsonArray skills = new JsonArray(), groups = new JsonArray();
            for (String id : ids) {
                JsonObject industry = industry(s, id);
                if (industry == null) return reply(0, "技能标签不存在", null);
                JsonObject old = find(skills(s, u), "indus_id", id), k = new JsonObject();
                for (String key : new String[]{"g_id", "indus_pid", "indus_id"}) k.addProperty(key, str(industry, key));
                k.addProperty("flag", old == null ? "0" : str(old, "flag"));
                skills.add(k);
                if (!groups.contains(k.get("g_id"))) groups.add(k.get("g_id"));
            }
            JsonObject labels = find(s.table("skill_labels"), "uid", str(u, "uid"));
            if (labels == null) {
                labels = new JsonObject();
                labels.addProperty("uid", u.get("uid").getAsInt());
                s.table("skill_labels").add(labels);
            }
            labels.add("skill_select", groups);
            labels.add("skill", skills);
            return reply(1, "保存成功", null);
        });
    }

    /** The user's skills ("skill_labels": g_id, indus_pid, indus_id, flag). */
    private static JsonArray skills(BackendServer s, JsonObject u) {
        JsonObject labels = find(s.table("skill_labels"), "uid", str(u, "uid"));
        return labels == null ? new JsonArray() : labels.getAsJsonArray("skill");
    }

    // ---- hidden services ----

    private static void payments(BackendServer s) {
        // 稿件隐藏的价格 (the finance area's "tool_prices"); no phone discount (phone_price -1)
        on(s, "service/item_workhide", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            JsonObject prices = s.state().getAsJsonObject("tool_prices").getAsJsonObject("workhide");
            JsonObject data = new JsonObject();
            data.addProperty("phone_price", -1);
            data.addProperty("phone_hide_num", 0);
            data.addProperty("times_price", Double.parseDouble(str(prices, "times")));
            data.addProperty("month_price", Double.parseDouble(str(prices, "month")));
            data.addProperty("year_price", Double.parseDouble(str(prices, "year")));
            data.addProperty("balance", field(s, u, "balance"));
            data.addProperty("is_security_code", AccountActions.intField(s, u, "is_security_code"));
            data.addProperty("vip", AccountActions.intField(s, u, "isvip"));
            return ok(data);
        });
    }

    private static String upload(String fileName) {
        return fileName.isEmpty() ? "" : "static/upload/" + fileName;
    }

}
