/*
 * Robolectric tests drive the shop screens against the in-memory backend tables that the base
 * class exposes, and read those tables and JSON rows back after each action. Each test usually
 * logs a user in, changes a row, opens an activity and polls with waitFor until the asynchronous
 * answer shows in the views or the tables. Two helpers support them: shop opens the shop page and
 * waits until it has built its fragments or is closing, and favorites counts a user's shop
 * favourites. User uid 1 logs in as zhangsan and uid 2 as lisi.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norreza.epwk_lib.util.Md5Util;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenuListView;
import com.norreza.weikeparttime.android.home.ShopEvaluationFragment;
import com.norreza.weikeparttime.android.home.ShopIntroductionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The rules, branches and error paths the shop area's screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest extends ShopTestBase {

    /**
     * Intents are built with the shop_id extra. The isFinishing arm is what lets the wait end for
     * a page that closes itself, such as an unknown shop, which never builds its fragments.
     */
    private ShopDetailActivity shop(String id) {
        ShopDetailActivity a = open(ShopDetailActivity.class, new Intent(app, ShopDetailActivity.class).putExtra("shop_id", id));
        waitFor(() -> a.setFragments() != null || a.isFinishing());
        return a;
    }

    /**
     * Counts the rows in task_favorites that belong to uid and have keep_type "shop". Each
     * matching row adds one through the conditional, so favourites of other kinds or other users
     * leave the count alone.
     */
    private int favorites(int uid) {
        int n = 0;
        for (JsonElement e : backend.table("task_favorites")) {
            JsonObject f = e.getAsJsonObject();
            n += f.get("uid").getAsInt() == uid && f.get("keep_type").getAsString().equals("shop") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aVisitorFavouritesAShopTheOwnerCannot() {
        // logged out, the favourite button asks for a log-in first
        ShopDetailActivity visitor = shop("1");
        // The first click comes before any login, so it must start the login screen for a result
        // rather than write a favourite.
        visitor.findViewById(R.id.nav_right2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(visitor).getNextStartedActivityForResult().intent.getComponent().getClassName());

        login("lisi");
        ShopDetailActivity a = shop("1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.nav_right2).getVisibility());
        a.findViewById(R.id.nav_right2).performClick();
        // The second call is made with 2, which is lisi's uid. The count must go 0, then 1, then
        // 0, so the same button both adds and removes the favourite.
        waitFor(() -> favorites(2) == 1 && "收藏成功".equals(toast()));
        a.findViewById(R.id.nav_right2).performClick();
        waitFor(() -> favorites(2) == 0 && "已取消收藏".equals(toast()));

        // the owner sees neither the favourite button nor the contact bar
        login("zhangsan");
        ShopDetailActivity own = shop("1");
        assertEquals(View.GONE, own.findViewById(R.id.nav_right2).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.bottom_linear).getVisibility());
    }

    @Test
    public void sameNamedUploadsOfTwoUsersEachServeTheirOwnBytes() throws Exception {
        // Lisi is given a shop and the fields the shop manager needs, so that both users can reach
        // store decoration.
        JsonObject lisi = row("users", "uid", 2);
        lisi.addProperty("shop_id", 2);
        lisi.addProperty("up_status", 1);
        lisi.addProperty("auth_realname", 1);
        lisi.addProperty("tab_order", "1,2,3,4");
        int[] colours = {android.graphics.Color.GREEN, android.graphics.Color.RED};
        String[] users = {"zhangsan", "lisi"};
        for (int i = 0; i < 2; i++) {
            // Without this clear, the activity started by the previous round could be taken as
            // this round's next started activity.
            shadowOf(app).clearNextStartedActivities(); // the first round's album screen
            login(users[i]);
            StoreDecorationActivity a = open(StoreDecorationActivity.class, fromShopManager(R.id.store_decoration_iv));
            // Both users upload a file named bg.png, each with its own colour.
            album(a, R.id.change_tv, ShopJobsTest.colour("bg.png", colours[i]));
            a.findViewById(R.id.nav_right2).performClick();
            waitFor(a::isFinishing);
        }
        String his = row("users", "uid", 1).get("background").getAsString();
        // The two stored background paths must differ, and each path must serve the colour its
        // user uploaded, so an upload under the same name does not overwrite the other user's
        // file.
        assertTrue(!his.equals(lisi.get("background").getAsString()));
        assertTrue(servedIs(his, colours[0]));
        assertTrue(servedIs(lisi.get("background").getAsString(), colours[1]));
    }

    @Test
    public void theModuleOrderAndTheClosedFlagShapeTheShopPage() {
        login("lisi");
        // Module order "4,1,2,3" puts the evaluations first and the introduction second, which the
        // tab texts below confirm.
        row("users", "uid", 1).addProperty("tab_order", "4,1,2,3");
        row("shops", "shop_id", 1).addProperty("is_close", 1);
        ShopDetailActivity a = shop("1");
        assertTrue(ShadowToast.showedToast("该店铺已关闭"));
        assertEquals("评价信用", a.getTableText(0));
        assertEquals(a.getString(R.string.introduction), a.getTableText(1));
        // A closed shop shows the zhezhao view and hides the contact bar.
        assertEquals(View.VISIBLE, a.findViewById(R.id.zhezhao).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bottom_linear).getVisibility());
        // the first tab, now the evaluations, loads on its own
        ShopEvaluationFragment marks = (ShopEvaluationFragment) a.setFragments().get(0);
        waitFor(() -> marks.getView() != null && text(marks.getView(), R.id.work_zhiliang_value_tx).equals("4.5"));
        // more than the one evaluation shown opens the full list with the shop
        View more = marks.getView().findViewById(R.id.shopeval_moreeva);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(AllEvaluateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // a shop that is not there closes the page
        ShopDetailActivity none = shop("99");
        assertTrue(none.isFinishing());
        assertEquals("店铺不存在", toast());
    }

    @Test
    public void theIntroductionShowsSixTagsUntilExpanded() {
        JsonArray skills = new JsonArray();
        // Eight labels are added, and only 102 gets flag "1". The header must then read the bullet
        // followed by the count, 8.
        for (String id : new String[]{"101", "103", "102", "201", "202", "301", "302", "401"}) {
            JsonObject k = new JsonObject();
            k.addProperty("indus_id", id);
            k.addProperty("flag", id.equals("102") ? "1" : "0");
            skills.add(k);
        }
        row("skill_labels", "uid", 1).add("skill", skills);
        ShopDetailActivity a = shop("1");
        ShopIntroductionFragment intro = (ShopIntroductionFragment) a.setFragments().get(0);
        waitFor(() -> intro.getView() != null && text(intro.getView(), R.id.tag_tv).equals("技能标签\u20228"));
        View all = intro.getView().findViewById(R.id.all_tv);
        com.norreza.epwk_lib.widget.LinearGrid grid = (com.norreza.epwk_lib.widget.LinearGrid) intro.getView().findViewById(R.id.shops_tag_lineargrid);
        assertEquals(View.VISIBLE, all.getVisibility());
        // three tags a row: six tags fill two rows, eight three
        assertEquals(2, grid.getChildCount());
        all.performClick();
        assertEquals(3, grid.getChildCount());
        assertEquals("收起 >>", text(intro.getView(), R.id.all_tv));
        all.performClick();
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void aServiceThatComesAfterAnEmptyListOpens() {
        JsonArray services = backend.table("services");
        JsonObject service = row("services", "service_id", 2);
        // Rows are removed by index walking backwards. A forward walk would skip the element that
        // slides into each removed slot.
        for (int i = services.size() - 1; i >= 0; i--) {
            if (services.get(i).getAsJsonObject().get("uid").getAsInt() == 1) services.remove(i);
        }
        // The activity is built through a controller rather than open, so that pause and resume
        // can be driven later in the test.
        org.robolectric.android.controller.ActivityController<ShopDetailActivity> c = org.robolectric.Robolectric.buildActivity(
                ShopDetailActivity.class, new Intent(app, ShopDetailActivity.class).putExtra("shop_id", "1")).setup();
        ShopDetailActivity a = c.get();
        waitFor(() -> a.setFragments() != null);
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        ListView list = (ListView) a.setFragments().get(1).getView().findViewById(R.id.listview);
        com.norreza.weikeparttime.android.adapter.ShopSaleServiceListAdapter rows =
                (com.norreza.weikeparttime.android.adapter.ShopSaleServiceListAdapter) rows(list);
        // none on sale: the no-data row (id 1)
        waitFor(() -> rows.getCount() == 1 && rows.getItemAt(0).getId() == 1);
        // one put on sale meanwhile shows when the page comes back, and its tap opens it
        services.add(service);
        // Pause then resume is what makes the list fetch again. The service added to the table
        // only shows after the page comes back.
        c.pause().resume();
        waitFor(() -> rows.getCount() == 1 && "2".equals(rows.getItemAt(0).getServiceId()));
        // The started intent must carry service_id "2", the one added.
        list.performItemClick(null, 1, 0);
        Intent detail = next(a);
        assertEquals(ServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("service_id"));
    }

    @Test
    public void servicesThatMayNotBeEditedAreExplainedNotRequested() {
        login("zhangsan");
        // Service 3 is zhangsan's own but may not be edited. Its button must open the explaining
        // dialog and start no activity.
        ServiceDetailActivity detail = open(ServiceDetailActivity.class, new Intent(app, ServiceDetailActivity.class).putExtra("service_id", "3"));
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.service_title).equals("活动海报设计"));
        detail.findViewById(R.id.service_goumai).performClick();
        assertEquals(detail.getString(R.string.myserver_noedit_title), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.norreza.epwk_lib.R.id.dialog_title));
        assertNull(shadowOf(detail).getNextStartedActivity());
        // someone else's service has no edit button; a removed one shows no data
        login("lisi");
        ServiceDetailActivity other = open(ServiceDetailActivity.class, new Intent(app, ServiceDetailActivity.class).putExtra("service_id", "1"));
        waitFor(() -> text(other.getWindow().getDecorView(), R.id.service_title).length() > 0);
        assertEquals(View.VISIBLE, other.findViewById(R.id.service_callhe).getVisibility());
        // For lisi, service 1 belongs to someone else, so the contact button shows and the button
        // text is not the edit label.
        assertTrue(!text(other.getWindow().getDecorView(), R.id.service_goumai).equals(other.getString(R.string.casedetail_edit)));
    }

    @Test
    public void myServicesPageByTen() {
        login("zhangsan");
        JsonObject template = row("services", "service_id", 1);
        // Nine copies of service 1, with ids 100 to 108, join the user's existing services. The
        // total of 12 means three were there before.
        for (int i = 0; i < 9; i++) {
            JsonObject v = template.deepCopy();
            v.addProperty("service_id", 100 + i);
            v.addProperty("title", "服务" + i);
            backend.table("services").add(v);
        }
        MyServiceListActivity a = open(MyServiceListActivity.class, new Intent(app, MyServiceListActivity.class));
        ListView list = (ListView) a.findViewById(R.id.myservice_list);
        // ten a page: the list asks for the rest when scrolled to its end
        waitFor(() -> rows(list).getCount() >= 10);
        // Loading more is only triggered by hand when exactly ten arrived, one full page. The
        // second page must then add the remaining two.
        if (rows(list).getCount() == 10) a.onLoadMore();
        waitFor(() -> rows(list).getCount() == 12);
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (int i = 0; i < 12; i++) ids.add(((com.norreza.weikeparttime.android.adapter.MyServiceListAdapter) rows(list)).getService(i).getServiceId());
        // Twelve distinct ids show that the second page repeats no row from the first.
        assertEquals(12, ids.size());
        // a row whose service may not be edited explains why instead of asking for its data
        int locked = -1;
        for (int i = 0; i < 12; i++) {
            if (((com.norreza.weikeparttime.android.adapter.MyServiceListAdapter) rows(list)).getService(i).getServiceId().equals("3")) locked = i;
        }
        a.onMenuItemClick(locked, null, 1);
        assertEquals(a.getString(R.string.myserver_noedit_title), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.norreza.epwk_lib.R.id.dialog_title));
    }

    @Test
    public void categoryNamesAndDeletesFollowTheRules() {
        login("zhangsan");
        CateListActivity a = open(CateListActivity.class, new Intent(app, CateListActivity.class));
        ListView list = (ListView) a.findViewById(R.id.swipe_listview_cate);
        waitFor(() -> rows(list).getCount() == 3);
        // too short a name stays in the dialog; one the user has is refused by the stand-in
        a.findViewById(R.id.nav_right2).performClick();
        // "L" is one character. The hint toast shows, and the dialog is dismissed by hand before
        // the next try.
        dialogOk("L");
        assertEquals(a.getString(R.string.sm_case_hint), toast());
        ShadowDialog.getLatestDialog().dismiss();
        a.findViewById(R.id.nav_right2).performClick();
        dialogOk("包装设计");
        waitFor(() -> "该分类已存在".equals(toast()));
        // The refused duplicate name leaves the user's count of categories at three.
        assertEquals(3, count("case_cates", "uid", 1));
        // The listener is read from a private field because the test calls it directly, without a
        // swipe.
        SwipeMenuListView.OnMenuItemClickListener menu = ReflectionHelpers.getField(list, "mOnMenuItemClickListener");
        // rows are newest first: 海报设计 (no cases), 包装设计, LOGO设计 (two cases)
        menu.onMenuItemClick(2, null, 1);
        dialogOk(null);
        waitFor(() -> "请先删除该分类下的案例".equals(toast()));
        assertNotNull(row("case_cates", "cate_id", 1));
        menu.onMenuItemClick(1, null, 0);
        dialogOk("礼盒包装");
        waitFor(() -> "礼盒包装".equals(row("case_cates", "cate_id", 2).get("cate_name").getAsString()));
        // Cate 3 has no cases, so deleting it drops the list to two rows and removes it from the
        // table.
        menu.onMenuItemClick(0, null, 1);
        dialogOk(null);
        waitFor(() -> rows(list).getCount() == 2);
        assertNull(row("case_cates", "cate_id", 3));
    }

    @Test
    public void shopOpeningChecksTheFormAndRefusesASecondShop() throws Exception {
        login("zhangsan");
        ShopOpenActivity a = open(ShopOpenActivity.class, new Intent(app, ShopOpenActivity.class));
        type(a, R.id.realname, "张三");
        // The checks run in order. Missing photos are reported before the introduction is looked
        // at, so the first click only reaches the photo toast.
        type(a, R.id.idcard_edit, "350203199001011234");
        a.findViewById(R.id.nav_right2).performClick();
        assertEquals(a.getString(R.string.photo_z_person), toast());
        album(a, R.id.img_one, picture("front.jpg"));
        crop(a);
        album(a, R.id.img_two, picture("back.jpg"));
        crop(a);
        type(a, R.id.shop_name_edit, "张三二店");
        // A two-character introduction fails the length check. The next text is long enough to
        // pass.
        type(a, R.id.shop_info_edit, "太短");
        a.findViewById(R.id.nav_right2).performClick();
        assertEquals(a.getString(R.string.shop_info_note_toast), toast());
        // the form is right, but the user has a shop already
        type(a, R.id.shop_info_edit, "第二家店铺的简介，字数要在二十到一百五十之间。");
        a.findViewById(R.id.nav_right2).performClick();
        waitFor(a::isFinishing);
        assertEquals("您已开通店铺", toast());
        // The refusal leaves the shop name the user already had.
        assertEquals("张三设计工作室", row("users", "uid", 1).get("shop_name").getAsString());
    }

    @Test
    public void aPersonalShopBecomesAStudioAndACompanyOwnerUpgradesAtOnce() {
        login("zhangsan");
        JsonObject u = row("users", "uid", 1);
        // Shop type 1 is upgraded by the studio option to 2.
        u.addProperty("shop_type", "1");
        StoreUpActivity a = open(StoreUpActivity.class, fromShopManager(R.id.store_up_iv));
        a.findViewById(R.id.up_studio_layout).performClick();
        waitFor(a::isFinishing);
        assertEquals("2", u.get("shop_type").getAsString());
        // a studio cannot become a studio again; a company-verified owner becomes a company shop
        u.addProperty("identity", "company");
        // Company status is set both on the user row and in shared preferences before the second
        // screen opens. The upgrade to 3 is shown by shop_business_iv becoming visible, not by the
        // page closing.
        shared.set_Realname_Type("company");
        StoreUpActivity b = open(StoreUpActivity.class, fromShopManager(R.id.store_up_iv));
        b.findViewById(R.id.up_business_layout).performClick();
        waitFor(() -> b.findViewById(R.id.shop_business_iv).getVisibility() == View.VISIBLE);
        assertEquals("3", u.get("shop_type").getAsString());
    }

    @Test
    public void hideServicePaymentsNeedTheRightPasswordAndUnionPayLeavesThemUnpaid() {
        login("zhangsan");
        shared.setIs_security_code("1");
        JsonObject u = row("users", "uid", 1);
        // The stored pay password is the MD5 of 135790, so the 000000 entered below is refused and
        // the balance stays 1280.50.
        u.addProperty("pay_password", Md5Util.MD5("135790"));
        BuyHideServiceActivity a = open(BuyHideServiceActivity.class, new Intent(app, BuyHideServiceActivity.class));
        // The price starts at ¥2.00. One step up on the second counter gives ¥30.00, and one step
        // down on the first brings it back to ¥2.00.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.hideservice_money).equals("¥2.00"));
        a.findViewById(R.id.hideservice_addBtn2).performClick();
        assertEquals("¥30.00", text(a.getWindow().getDecorView(), R.id.hideservice_money));
        a.findViewById(R.id.hideservice_subtractBtn1).performClick();
        assertEquals("¥2.00", text(a.getWindow().getDecorView(), R.id.hideservice_money));
        a.findViewById(R.id.hideservice_postBtn).performClick();
        dialogOk("000000");
        waitFor(() -> "安全码错误".equals(toast()));
        assertEquals("1280.50", u.get("balance").getAsString());

        // UnionPay: the order waits for its charge, and the plugin stand-in answers cancelled
        ((com.norreza.weikeparttime.android.widget.HideServiceBodyView) a.findViewById(R.id.hideservice_body)).onPayChange(0);
        int orders = backend.table("payitem_orders").size();
        a.findViewById(R.id.hideservice_postBtn).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent plugin = shadowOf(a).getNextStartedActivityForResult().intent;
        com.unionpay.uppay.PayActivity pay = open(com.unionpay.uppay.PayActivity.class, plugin);
        // The result of the pay activity is fed back to the buying screen as its activity result.
        shadowOf(a).receiveResult(plugin, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("用户取消了支付", toast());
        // A cancelled charge still leaves one new order, with status 0 and the balance unchanged,
        // and the screen stays open.
        assertEquals(orders + 1, backend.table("payitem_orders").size());
        assertEquals(0, backend.table("payitem_orders").get(orders).getAsJsonObject().get("status").getAsInt());
        assertEquals("1280.50", u.get("balance").getAsString());
        assertTrue(!a.isFinishing());

        // a VIP needs none and is sent back
        u.addProperty("isvip", 1);
        BuyHideServiceActivity vip = open(BuyHideServiceActivity.class, new Intent(app, BuyHideServiceActivity.class));
        waitFor(() -> vip.getString(R.string.hideservice_vip).equals(toast()));
        waitFor(vip::isFinishing);
    }

    @Test
    public void adCaseBuysTheHiddenServiceFromTheBalanceBeforeDelivering() throws Exception {
        login("zhangsan");
        shared.setIs_security_code("1");
        shared.set_Balance("1280.50");
        JsonObject u = row("users", "uid", 1);
        u.addProperty("pay_password", Md5Util.MD5("135790"));
        // without hide-service uses left, hiding the work costs one
        backend.table("user_tools").remove(row("user_tools", "payitem_type", "workhide"));
        AdCaseActivity a = open(AdCaseActivity.class, adCase("11", "tk-zhangsan"));
        ((android.widget.CheckBox) a.findViewById(R.id.task_hideserviceCB)).setChecked(true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_pay_view).getVisibility());
        assertEquals(a.getString(R.string.pay), ((android.widget.Button) a.findViewById(R.id.task_delivery_upload)).getText().toString());
        a.findViewById(R.id.task_delivery_upload).performClick();
        dialogOk("135790");
        waitFor(() -> a.findViewById(R.id.layout_pay_view).getVisibility() == View.GONE);
        // After the correct password the pay view hides and the balance drops from 1280.50 to
        // 1278.50, exactly the ¥2.00 price.
        assertEquals("1278.50", u.get("balance").getAsString());
        // now the hand-in goes through, hidden
        type(a, R.id.tv_original, "让设计更有温度");
        type(a, R.id.tv_annotate, "突出品牌的人文关怀");
        a.findViewById(R.id.task_delivery_upload).performClick();
        waitFor(a::isFinishing);
        JsonObject work = null;
        // Keeps the last work of task 11 by uid 1. It is null if none was saved, and then the
        // assertion below throws.
        for (JsonElement e : backend.table("works")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("task_id").getAsInt() == 11 && w.get("uid").getAsInt() == 1) work = w;
        }
        assertEquals("1", work.get("hide_work").getAsString());
    }

    @Test
    public void editingAServiceDropsTheRemovedPictures() {
        login("zhangsan");
        ServiceDetailActivity detail = open(ServiceDetailActivity.class, new Intent(app, ServiceDetailActivity.class).putExtra("service_id", "1"));
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.service_title).length() > 0);
        // On one's own service this button opens the edit screen, whose intent next takes.
        detail.findViewById(R.id.service_goumai).performClick();
        ReleaseServiceActivity a = open(ReleaseServiceActivity.class, next(detail));
        assertEquals("企业LOGO设计 三款初稿任选", ((android.widget.EditText) a.findViewById(R.id.service_title_edit)).getText().toString());
        // the slide shown first goes
        a.findViewById(R.id.iv_delete_service).performClick();
        type(a, R.id.service_title_edit, "企业LOGO设计");
        a.findViewById(R.id.service_upload).performClick();
        waitFor(a::isFinishing);
        JsonObject v = row("services", "service_id", 1);
        assertEquals("企业LOGO设计", v.get("title").getAsString());
        assertEquals(1, v.getAsJsonArray("pics").size());
        assertEquals("2", v.getAsJsonArray("pics").get(0).getAsJsonObject().get("id").getAsString());
    }
}
