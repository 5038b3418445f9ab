/*
 * Robolectric tests of the shop screens. Each test opens a screen with the intent its caller
 * sends, either built by hand or taken from the caller with next() or
 * getNextStartedActivityForResult(). It drives the screen and checks its views, its result code
 * and the rows the backend stores. waitFor awaits asynchronous replies. album fills picture slots,
 * crop finishes a cropping step and dialogOk confirms the latest dialog, with or without typed
 * text. Where a screen returns a result, the test passes it back to the caller with receiveResult
 * so the caller's refresh can be checked too.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norreza.epwk_lib.fragment.BaseNotifyFragment;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenuListView;
import com.norreza.weikeparttime.android.home.CaseFragment;
import com.norreza.weikeparttime.android.home.ShopEvaluationFragment;
import com.norreza.weikeparttime.android.home.ShopIntroductionFragment;
import com.norreza.weikeparttime.android.home.ShopSaleServiceFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** One test a job of the shop area, each screen opened the way its caller opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends ShopTestBase {
    @Test
    public void shopDetailShowsTheShopWithItsFourTabs() {
        login("lisi");
        ShopDetailActivity a = open(ShopDetailActivity.class, new Intent(app, ShopDetailActivity.class).putExtra("shop_id", "1"));
        // Views are read from the decor view, and the wait lasts until the shop's reply has filled
        // in the name.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.shopname).equals("张三设计工作室"));
        assertEquals("工作室", text(a.getWindow().getDecorView(), R.id.shop_type_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_linear).getVisibility());
        // setFragments returns the four tab fragments in pager order: introduction, services,
        // cases and evaluation.
        List<BaseNotifyFragment> tabs = a.setFragments();
        assertEquals(a.getString(R.string.introduction), a.getTableText(0));
        assertEquals("评价信用", a.getTableText(3));

        // the first tab loads when the page opens, each other one when it is selected
        ShopIntroductionFragment intro = (ShopIntroductionFragment) tabs.get(0);
        // The first tab loads by itself when the page opens, and the tag header counts the shop's
        // two skill tags.
        waitFor(() -> intro.getView() != null && text(intro.getView(), R.id.tag_tv).equals("技能标签\u20222"));
        assertEquals(View.GONE, intro.getView().findViewById(R.id.all_tv).getVisibility());
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // Selecting the page starts the services tab's load. Before this the tab's list has no
        // rows.
        pager.setCurrentItem(1);
        ShopSaleServiceFragment services = (ShopSaleServiceFragment) tabs.get(1);
        ListView serviceList = (ListView) services.getView().findViewById(R.id.listview);
        waitFor(() -> rows(serviceList).getCount() == 3);
        pager.setCurrentItem(2);
        CaseFragment cases = (CaseFragment) tabs.get(2);
        ListView caseList = (ListView) cases.getView().findViewById(R.id.case_listview);
        waitFor(() -> rows(caseList).getCount() == 3);
        pager.setCurrentItem(3);
        ShopEvaluationFragment marks = (ShopEvaluationFragment) tabs.get(3);
        // The evaluation tab shows the work-speed label together with its score of 4.0.
        waitFor(() -> text(marks.getView(), R.id.work_sudu_tx).equals("工作速度"));
        assertEquals("4.0", text(marks.getView(), R.id.work_sudu_value_tx));
        // the shop opened in its third year and bought the copper "on time" guarantee
        waitFor(() -> text(marks.getView(), R.id.shop_join_years).equals("诚信卫士 ( 第3年 )"));
        assertTrue(text(marks.getView(), R.id.wan_text).startsWith("已缴纳按时完成保证金"));
        assertTrue(text(marks.getView(), R.id.yuan_text).startsWith("暂未缴纳"));
        // a visit by someone else counts
        assertEquals("357", backend.table("users").get(0).getAsJsonObject().get("shop_visit").getAsString());
    }

    @Test
    public void shopManagerOpensEachToolWithWhatItNeeds() {
        login("zhangsan");
        ShopManagerActivity m = open(ShopManagerActivity.class, new Intent(app, ShopManagerActivity.class));
        // The manager starts each tool without waiting, so next(m) picks up the intent that each
        // click just started.
        m.findViewById(R.id.my_store_iv).performClick();
        Intent shop = next(m);
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shop_id"));
        m.findViewById(R.id.store_info_iv).performClick();
        Intent info = next(m);
        assertEquals(StoreInfoActivity.class.getName(), info.getComponent().getClassName());
        // The info screen receives the shop's ShopInfo as a parcel, so it opens with the current
        // name.
        assertEquals("张三设计工作室", ((com.norreza.weikeparttime.android.model.ShopInfo) info.getParcelableExtra("shop_info")).getShopName());
        m.findViewById(R.id.store_up_iv).performClick();
        Intent up = next(m);
        assertEquals(StoreUpActivity.class.getName(), up.getComponent().getClassName());
        // The upgrade screen receives the shop-check record, whose type is "2" for this seeded
        // shop.
        assertEquals("2", ((com.norreza.weikeparttime.android.model.ShopInfo2) up.getParcelableExtra("authShop")).getShopType());
        m.findViewById(R.id.store_decoration_iv).performClick();
        assertEquals(StoreDecorationActivity.class.getName(), next(m).getComponent().getClassName());
        m.findViewById(R.id.case_management_iv).performClick();
        assertEquals(CateListActivity.class.getName(), next(m).getComponent().getClassName());
    }

    @Test
    public void storeInfoSavesTheLogoTheShopNameAndIntroduction() throws IOException {
        login("zhangsan");
        // Opens the screen with the intent the manager sends from its store-info button.
        StoreInfoActivity a = open(StoreInfoActivity.class, fromShopManager(R.id.store_info_iv));
        assertEquals("张三设计工作室", ((EditText) a.findViewById(R.id.store_name_et)).getText().toString());
        // a new logo is cropped, then uploaded
        album(a, R.id.modify_logo_layout, picture("logo.jpg"));
        crop(a);
        waitFor(() -> shared.getUser_Icon().endsWith("logocrop.jpg"));
        assertTrue(row("users", "uid", 1).get("head_pic").getAsString().endsWith("logocrop.jpg"));
        type(a, R.id.store_name_et, "张三品牌设计");
        type(a, R.id.store_desc_et, "太短了");
        // No idle is needed here because the length check runs on the device. The three-character
        // text falls below the 20 minimum the toast names.
        a.findViewById(R.id.nav_right2).performClick();
        assertEquals("商铺简介限制20-500个字", toast());
        // This text lies within the 20–500 range, so the save request goes out and the screen
        // closes.
        type(a, R.id.store_desc_et, "品牌设计十年，专注LOGO、VI与包装设计，服务过上百家企业客户。");
        a.findViewById(R.id.nav_right2).performClick();
        waitFor(a::isFinishing);
        assertEquals("张三品牌设计", row("users", "uid", 1).get("shop_name").getAsString());
        assertTrue(row("users", "uid", 1).get("shop_desc").getAsString().startsWith("品牌设计十年"));
    }

    @Test
    public void storeUpSendsTheCompanyPapersForReview() throws IOException {
        login("zhangsan");
        // The saved identity type matches the seeded user's personal real-name check.
        shared.set_Realname_Type("personal");
        StoreUpActivity a = open(StoreUpActivity.class, fromShopManager(R.id.store_up_iv));
        // a studio can only become a company shop
        assertEquals(View.VISIBLE, a.findViewById(R.id.shop_studio_iv).getVisibility());
        assertTrue(!a.findViewById(R.id.up_studio_layout).hasOnClickListeners());
        // Choosing company opens the form for the company's details.
        a.findViewById(R.id.up_business_layout).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.store_edit_layout).getVisibility());
        type(a, R.id.name_et, "张三设计有限公司");
        type(a, R.id.number_et, "91350200MA1234567X");
        type(a, R.id.legal_person_et, "张三");
        type(a, R.id.idcard_et, "350203199001011234");
        album(a, R.id.sale_iv, picture("licence.jpg"));
        album(a, R.id.idcard_front_iv, picture("front.jpg"));
        album(a, R.id.idcard_back_iv, picture("back.jpg"));
        a.findViewById(R.id.nav_right2).performClick();
        // After the submit the screen swaps to its waiting-for-review panel, and up_status "0"
        // marks the request as pending.
        waitFor(() -> a.findViewById(R.id.wait_check_layout).getVisibility() == View.VISIBLE);
        JsonObject u = row("users", "uid", 1);
        assertEquals("0", u.get("up_status").getAsString());
        assertEquals("张三设计有限公司", u.getAsJsonObject("shop_info").get("name").getAsString());
        // Uploads are stored under static/upload/ with a numeric prefix before the picked file's
        // name.
        assertTrue(u.getAsJsonObject("shop_info").get("company_card_pic").getAsString().matches("static/upload/\\d+-licence.jpg"));
    }

    @Test
    public void storeDecorationSavesTheModuleOrderAndBackground() throws IOException {
        login("zhangsan");
        StoreDecorationActivity a = open(StoreDecorationActivity.class, fromShopManager(R.id.store_decoration_iv));
        album(a, R.id.change_tv, picture("bg.jpg"));
        // Moving the first module swaps it with the second, so the saved order starts 2,1.
        a.moveItem(0);
        a.findViewById(R.id.nav_right2).performClick();
        waitFor(a::isFinishing);
        assertEquals("2,1,3,4", row("users", "uid", 1).get("tab_order").getAsString());
        assertTrue(row("users", "uid", 1).get("background").getAsString().matches("static/upload/\\d+-bg.jpg"));
    }

    @Test
    public void shopOpenOpensTheShopOfAVerifiedUser() throws Exception {
        // The seeded user gets a passed personal real-name check with a name and ID number, which
        // the shop check then returns.
        JsonObject lisi = row("users", "uid", 2);
        lisi.addProperty("auth_realname", 1);
        lisi.addProperty("identity", "personal");
        lisi.addProperty("zone", "1");
        lisi.addProperty("realname", "李四");
        lisi.addProperty("id_card", "110101199002021234");
        login("lisi");
        // the user centre opens it with the shop check's answer
        String check = send("shopspace", "view", "check_info", "access_token", "tk-lisi");
        com.norreza.weikeparttime.android.model.ShopInfo2 shop;
        try {
            // The shop-check reply is parsed the way the user centre parses it, then passed to the
            // screen as its "shop" extra.
            shop = com.norreza.weikeparttime.android.parse.UserInfoParser.parseShopAuth(new org.json.JSONObject(check).getJSONObject("data"));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        ShopOpenActivity a = open(ShopOpenActivity.class, new Intent(app, ShopOpenActivity.class).putExtra("shop", shop));
        // The real name comes from the check and cannot be edited.
        assertTrue(!a.findViewById(R.id.realname).isEnabled());
        type(a, R.id.shop_name_edit, "李四文案");
        type(a, R.id.shop_info_edit, "专业文案写作，产品介绍、品牌故事、公众号推文均可。");
        a.findViewById(R.id.nav_right2).performClick();
        // A successful open goes straight to the new shop's detail, whose id "2" matches the
        // user's uid.
        Intent detail = next(a);
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("shop_id"));
        // The new shop is open (up_status "1") as a personal shop (type "1"), and its id is saved
        // in the shared preferences.
        assertEquals("1", lisi.get("up_status").getAsString());
        assertEquals("1", lisi.get("shop_type").getAsString());
        assertEquals("2", shared.getShopId());
    }

    @Test
    public void shopVideoRecordsWithTheCameraAndShowsTheFile() {
        // No login is needed, because the screen only hands recording to the camera.
        ShopVideoActivity a = open(ShopVideoActivity.class, new Intent(app, ShopVideoActivity.class));
        a.findViewById(R.id.recorded).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // The capture request limits recording to 60 seconds.
        assertEquals(60, capture.intent.getIntExtra(android.provider.MediaStore.EXTRA_DURATION_LIMIT, 0));
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/video/1")));
        // The screen shows the content URI the camera returned.
        assertTrue(text(a.getWindow().getDecorView(), R.id.text).startsWith("Video saved to:\ncontent://media/video/1"));
    }

    @Test
    public void shopVideoShowsTheFileWhenTheCameraReturnsNoIntent() {
        // a camera app that wrote the output file it was given answers with no result intent
        ShopVideoActivity a = open(ShopVideoActivity.class, new Intent(app, ShopVideoActivity.class));
        a.findViewById(R.id.recorded).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        // With no result intent the screen falls back to the output file it passed to the camera,
        // so the text shows a file URI.
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(text(a.getWindow().getDecorView(), R.id.text).startsWith("Video saved to:\nfile:"));
    }

    @Test
    public void serviceDetailShowsTheServiceAndOpensItsEditor() {
        login("zhangsan");
        ServiceDetailActivity a = open(ServiceDetailActivity.class, new Intent(app, ServiceDetailActivity.class).putExtra("service_id", "1"));
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.service_title).equals("企业LOGO设计 三款初稿任选"));
        assertEquals("张三设计工作室", text(a.getWindow().getDecorView(), R.id.service_shopname));
        // The owner sees the edit label in place of buy, and the label opens the release screen in
        // change mode.
        assertEquals(a.getString(R.string.casedetail_edit), text(a.getWindow().getDecorView(), R.id.service_goumai));
        a.findViewById(R.id.service_goumai).performClick();
        Intent edit = next(a);
        assertEquals(ReleaseServiceActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("is_change", 0));
        // The editor receives the full service detail, price included.
        assertEquals("800", ((com.norreza.epwk_lib.model.ServiceDetailData) edit.getParcelableExtra("serviceDetailData")).getPrice());
    }

    @Test
    public void serviceDetailShowsTheMobilePrice() {
        // the strike line over the old price is re-sized on every layout pass: frames a vsync apart
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        login("lisi");
        ServiceDetailActivity a = open(ServiceDetailActivity.class, new Intent(app, ServiceDetailActivity.class).putExtra("service_id", "2"));
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.service_title).equals("APP界面设计"));
        // This service has a separate mobile price, shown with a struck-through original price and
        // a unit.
        assertEquals(View.VISIBLE, a.findViewById(R.id.line_phone_zx).getVisibility());
        assertEquals("2600", text(a.getWindow().getDecorView(), R.id.service_price));
        assertEquals("3000", text(a.getWindow().getDecorView(), R.id.service_originel_price));
        assertEquals("元/件", text(a.getWindow().getDecorView(), R.id.service_un_price));
    }

    @Test
    public void releaseServicePublishesANewService() throws IOException {
        login("zhangsan");
        shared.set_phone("13800000001");
        // is_change 0 means a new service, so every field starts empty.
        ReleaseServiceActivity a = open(ReleaseServiceActivity.class, new Intent(app, ReleaseServiceActivity.class).putExtra("is_change", 0));
        type(a, R.id.service_title_edit, "海报设计");
        type(a, R.id.service_content_edit, "活动海报、节日海报设计");
        type(a, R.id.service_price_edit, "300");
        a.findViewById(R.id.service_upload).performClick();
        // The picture check runs first on the device, so the title, content and price alone cannot
        // be published.
        assertEquals(a.getString(R.string.service_noimg_ts), toast());
        album(a, R.id.iv_add_img_service, picture("poster.jpg"));
        a.findViewById(R.id.service_choose_classify).performClick();
        Intent sort = shadowOf(a).getNextStartedActivityForResult().intent;
        // The classification screen answers with result 100 and the chosen industry in its extras.
        shadowOf(a).receiveResult(sort, 100, new Intent().putExtra("g_id", "1").putExtra("indus_pid", "1")
                .putExtra("indus_id", "103").putExtra("indus_name", "海报设计"));
        a.findViewById(R.id.service_price_unit).performClick();
        ListView units = (ListView) ShadowDialog.getLatestDialog().findViewById(com.norreza.epwk_lib.R.id.list);
        // The fourth unit (position 3) is stored as unite_price "4".
        units.performItemClick(null, 3, 0);
        a.findViewById(R.id.service_upload).performClick();
        waitFor(a::isFinishing);
        // Publishing finishes with result 100 so the caller can refresh.
        assertEquals(100, shadowOf(a).getResultCode());
        JsonObject service = row("services", "title", "海报设计");
        assertEquals("103", service.get("indus_id").getAsString());
        assertEquals("11", service.get("indus_pid").getAsString());
        assertEquals("4", service.get("unite_price").getAsString());
        assertTrue(service.getAsJsonArray("pics").get(0).getAsJsonObject().get("url").getAsString().matches("static/upload/\\d+-poster.jpg"));
    }

    @Test
    public void myServiceListListsAndDeletesServices() {
        login("zhangsan");
        MyServiceListActivity a = open(MyServiceListActivity.class, new Intent(app, MyServiceListActivity.class));
        ListView list = (ListView) a.findViewById(R.id.myservice_list);
        waitFor(() -> rows(list).getCount() == 3);
        java.util.List<String> titles = new java.util.ArrayList<>();
        // The three titles are collected so that a failing check prints them all.
        for (int i = 0; i < 3; i++) titles.add(text(rows(list).getView(i, null, list), R.id.service_list_title));
        assertTrue(titles.toString(), titles.contains("企业LOGO设计 三款初稿任选"));
        // Opens the delete menu item for the row at position 2. The confirm dialog then removes
        // service 1, leaving two of the owner's services.
        a.onMenuItemClick(2, null, 0);
        dialogOk(null);
        waitFor(() -> rows(list).getCount() == 2);
        assertEquals(null, row("services", "service_id", 1));
        assertEquals(2, count("services", "uid", 1));
    }

    @Test
    public void cateListAddsACategory() {
        login("zhangsan");
        CateListActivity a = open(CateListActivity.class, new Intent(app, CateListActivity.class));
        ListView list = (ListView) a.findViewById(R.id.swipe_listview_cate);
        waitFor(() -> rows(list).getCount() == 3);
        // The title bar's button asks for a name in a dialog, and dialogOk fills it and confirms.
        a.findViewById(R.id.nav_right2).performClick();
        dialogOk("UI设计");
        waitFor(() -> rows(list).getCount() == 4);
        // The new category is listed first.
        assertEquals("UI设计", ((com.norreza.weikeparttime.android.model.Category) rows(list).getItem(0)).getName());
        assertEquals(4, count("case_cates", "uid", 1));
    }

    @Test
    public void caseListListsAndDeletesTheCasesOfACategory() {
        login("zhangsan");
        // logoCases() opens the LOGO category, which holds two cases.
        CaseListActivity a = open(CaseListActivity.class, logoCases());
        ListView list = (ListView) a.findViewById(R.id.swipe_listview);
        waitFor(() -> rows(list).getCount() == 2);
        // The swipe list keeps its menu listener in a private field, so the field is read by
        // reflection to press row 0's delete item.
        SwipeMenuListView.OnMenuItemClickListener menu = ReflectionHelpers.getField(list, "mOnMenuItemClickListener");
        menu.onMenuItemClick(0, null, 0);
        dialogOk(null);
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals(null, row("cases", "case_id", 2));
        a.onBackPressed();
        // Going back returns the number of cases left, 1, so the category list can update its
        // count.
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("length", -1));
    }

    @Test
    public void caseDetailShowsTheCaseAndOpensItsEditor() {
        login("zhangsan");
        CaseListActivity list = open(CaseListActivity.class, logoCases());
        ListView rows = (ListView) list.findViewById(R.id.swipe_listview);
        waitFor(() -> rows(rows).getCount() == 2);
        rows.performItemClick(null, 2, 0);
        // The detail is opened with the very intent the list started.
        CaseDetailActivity a = open(CaseDetailActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.casedetail_title).equals("咖啡品牌LOGO"));
        assertTrue(text(a.getWindow().getDecorView(), R.id.casedetail_context).contains("主色取自烘焙咖啡豆"));
        // The owner sees the edit button, which passes the case's two images to the editor.
        assertEquals(View.VISIBLE, a.findViewById(R.id.nav_right2).getVisibility());
        a.findViewById(R.id.nav_right2).performClick();
        Intent edit = next(a);
        assertEquals(CaseEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getParcelableArrayListExtra("imgDatas").size());
    }

    @Test
    public void caseAddedWithAlbumPicturesShowsThemFromTheBackend() throws IOException {
        login("zhangsan");
        CaseListActivity list = open(CaseListActivity.class, logoCases());
        ListView rows = (ListView) list.findViewById(R.id.swipe_listview);
        waitFor(() -> rows(rows).getCount() == 2);
        list.findViewById(R.id.nav_right1).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        CaseEditActivity a = open(CaseEditActivity.class, add);
        type(a, R.id.case_caseName, "茶饮品牌LOGO");
        type(a, R.id.case_caseContent, "清新的绿色茶叶标志");
        String green = colour("tea-green.png", Color.GREEN);
        // Two one-colour PNGs are picked in a single album answer as file URIs, with green first.
        album(a, com.norreza.epwk_lib.R.id.imageviewlist, "file://" + green, "file://" + colour("tea-red.png", Color.RED));
        a.findViewById(R.id.nav_right1).performClick();
        waitFor(a::isFinishing);
        // The editor's result is passed back to the list, which then reloads to three rows.
        shadowOf(list).receiveResult(add, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        waitFor(() -> rows(rows).getCount() == 3);
        // The new case sits at position 1.
        rows.performItemClick(null, 1, 0);
        CaseDetailActivity detail = open(CaseDetailActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        ViewGroup images = detail.findViewById(R.id.casedetail_imgLS);
        waitFor(() -> images.getChildCount() == 2);
        // The wait lasts until Glide has shown a real picture, rather than a placeholder, in the
        // first image view.
        waitFor(() -> loaded((ImageView) images.getChildAt(0)));
        // the address the detail loaded the first picture from serves it as uploaded (the app's JPEG copy of the green one)
        String first = row("cases", "case_name", "茶饮品牌LOGO").getAsJsonArray("files").get(0).getAsJsonObject().get("save_name").getAsString();
        // The app uploaded a JPEG copy of the PNG, and the server still returns it green.
        assertEquals("image/jpeg", new URL(url(first)).openConnection().getContentType());
        assertTrue(servedIs(first, Color.GREEN));
    }

    /** A PNG of one colour on the device's storage. */
    static String colour(String name, int colour) throws IOException {
        // The file goes in the app's cache directory. At 8×8 pixels it is small, and PNG is
        // lossless, so the quality value of 100 has no effect.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** Whether the image view shows a picture that Glide loaded (not its placeholder or error picture). */
    static boolean loaded(ImageView v) {
        Drawable d = v.getDrawable();
        // During Glide's crossfade the loaded picture is layer 1 of the transition. getCurrent
        // unwraps state drawables before the class check.
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
        return d != null && d.getCurrent() instanceof GlideBitmapDrawable;
    }

    @Test
    public void caseEditSavesTheChangedCase() {
        login("zhangsan");
        // Opens the detail directly with case 1's extras, as the case list would send them.
        CaseDetailActivity detail = open(CaseDetailActivity.class, new Intent(app, CaseDetailActivity.class)
                .putExtra("cate_id", "1").putExtra("case_id", "1").putExtra("cate_name", "LOGO设计").putExtra("positionDetail", 1));
        // The edit button appears only after the case has loaded.
        waitFor(() -> detail.findViewById(R.id.nav_right2).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.nav_right2).performClick();
        CaseEditActivity a = open(CaseEditActivity.class, next(detail));
        assertEquals("咖啡品牌LOGO", ((EditText) a.findViewById(R.id.case_caseName)).getText().toString());
        // An empty name is refused on the device, before any request is made.
        type(a, R.id.case_caseName, "");
        a.findViewById(R.id.nav_right1).performClick();
        assertEquals(a.getString(R.string.case_edit_name_null), toast());
        type(a, R.id.case_caseName, "咖啡连锁品牌LOGO");
        a.findViewById(R.id.nav_right1).performClick();
        waitFor(a::isFinishing);
        assertEquals(100, shadowOf(a).getResultCode());
        JsonObject k = row("cases", "case_id", 1);
        assertEquals("咖啡连锁品牌LOGO", k.get("case_name").getAsString());
        // Renaming keeps both of the case's files.
        assertEquals(2, k.getAsJsonArray("files").size());
    }

    @Test
    public void tagManagerListsAndDeletesSkillTags() {
        login("zhangsan");
        TagManagerActivity a = open(TagManagerActivity.class, new Intent(app, TagManagerActivity.class));
        ListView list = (ListView) a.findViewById(R.id.tagmanager_list);
        // The user has two skill tags. Clicking row 1 asks to delete it, and the dialog confirms.
        waitFor(() -> rows(list).getCount() == 2);
        list.performItemClick(null, 1, 0);
        dialogOk(null);
        waitFor(() -> rows(list).getCount() == 1);
        JsonArray skills = row("skill_labels", "uid", 1).getAsJsonArray("skill");
        assertEquals(1, skills.size());
        // The tag that remains is industry 201.
        assertEquals("201", skills.get(0).getAsJsonObject().get("indus_id").getAsString());
    }

    @Test
    public void tagAddManagerSavesTheChosenTags() {
        login("zhangsan");
        TagManagerActivity manager = open(TagManagerActivity.class, new Intent(app, TagManagerActivity.class));
        // The add button appears once the tags have loaded, and it is started for a result.
        waitFor(() -> manager.findViewById(R.id.nav_right1).getVisibility() == View.VISIBLE);
        manager.findViewById(R.id.nav_right1).performClick();
        Intent add = shadowOf(manager).getNextStartedActivityForResult().intent;
        TagAddManagerActivity a = open(TagAddManagerActivity.class, add);
        ListView groups = (ListView) a.findViewById(R.id.listview);
        waitFor(() -> rows(groups).getCount() == 7);
        a.findViewById(R.id.nav_right1).performClick();
        // Saving with nothing chosen is refused on the device.
        assertEquals(a.getString(R.string.tag_nochange), toast());
        // the writing group: add 视频脚本
        groups.performItemClick(null, 3, 0);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView tags = (ListView) popup.getContentView().findViewById(com.norreza.epwk_lib.R.id.tagadd_list);
        // Ticks the second tag (position 1) of the popup's list, then confirms the popup.
        tags.getAdapter().getView(1, null, tags).findViewById(com.norreza.epwk_lib.R.id.tagadd_popup_rb).performClick();
        popup.getContentView().findViewById(com.norreza.epwk_lib.R.id.tagadd_ok).performClick();
        a.findViewById(R.id.nav_right1).performClick();
        waitFor(a::isFinishing);
        assertEquals(101, shadowOf(a).getResultCode());
        JsonArray skills = row("skill_labels", "uid", 1).getAsJsonArray("skill");
        // The new tag, industry 302, is appended as the third.
        assertEquals(3, skills.size());
        assertEquals("302", skills.get(2).getAsJsonObject().get("indus_id").getAsString());
        // Passing result 101 back makes the manager list show the three tags.
        shadowOf(manager).receiveResult(add, 101, shadowOf(a).getResultIntent());
        assertEquals(3, rows((ListView) manager.findViewById(R.id.tagmanager_list)).getCount());
    }

    @Test
    public void tagAddManagerClosesOnBackWhenNoTagsCame() {
        login("zhangsan");
        // a server with no industries answers an empty tag list
        while (backend.table("industries").size() > 0) backend.table("industries").remove(0);
        TagAddManagerActivity a = open(TagAddManagerActivity.class, new Intent(app, TagAddManagerActivity.class));
        waitFor(() -> text(a.getWindow().getDecorView(), com.norreza.epwk_lib.R.id.wkload_text).equals(a.getString(com.norreza.epwk_lib.R.string.lib_load_no_data)));
        // With nothing loaded, back still closes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void buyHideServicePaysFromTheBalance() {
        login("zhangsan");
        // The safety-code flag makes the balance payment ask for the code, which dialogOk
        // supplies.
        shared.setIs_security_code("1");
        // The backend compares the code against its MD5 digest.
        row("users", "uid", 1).addProperty("pay_password", com.norreza.epwk_lib.util.Md5Util.MD5("135790"));
        BuyHideServiceActivity a = open(BuyHideServiceActivity.class, new Intent(app, BuyHideServiceActivity.class));
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.hideservice_money).equals("¥2.00"));
        // The balance is the default payment method.
        assertEquals(a.getString(R.string.pay_ye), text(a.getWindow().getDecorView(), R.id.hideservice_payModeTV));
        a.findViewById(R.id.hideservice_postBtn).performClick();
        dialogOk("135790");
        waitFor(a::isFinishing);
        // The 2.00 price is taken from the balance, and the user's workhide uses rise to at least
        // one.
        assertEquals("1278.50", row("users", "uid", 1).get("balance").getAsString());
        JsonObject tools = null;
        for (JsonElement t : backend.table("user_tools")) {
            JsonObject o = t.getAsJsonObject();
            if (o.get("uid").getAsInt() == 1 && o.get("payitem_type").getAsString().equals("workhide")) tools = o;
        }
        assertTrue(tools.get("times").getAsInt() >= 1);
    }

    @Test
    public void buyHideServiceWithAlipayLeavesTheUsesUnpaid() {
        login("zhangsan");
        JsonObject tools = row("user_tools", "payitem_type", "workhide");
        // A snapshot of the uses row taken before paying, used to prove that an unpaid order
        // leaves it unchanged.
        String uses = tools.toString();
        BuyHideServiceActivity a = open(BuyHideServiceActivity.class, new Intent(app, BuyHideServiceActivity.class));
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.hideservice_money).equals("¥2.00"));
        a.findViewById(R.id.hideservice_payChangeBtn).performClick();
        // Switches the payment method to Alipay in the popup.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.paychangepopup_alipayBtn).performClick();
        assertEquals(a.getString(R.string.pay_zfb), text(a.getWindow().getDecorView(), R.id.hideservice_payModeTV));
        int orders = backend.table("payitem_orders").size();
        a.findViewById(R.id.hideservice_postBtn).performClick();
        // the order waits for its charge; Alipay (the billing stand-in) answers unpaid
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(orders + 1, backend.table("payitem_orders").size());
        // A new order is added with status 0 (unpaid), and the screen stays open.
        assertEquals(0, backend.table("payitem_orders").get(orders).getAsJsonObject().get("status").getAsInt());
        assertEquals(uses, tools.toString());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void adCaseDeliversTheSlogans() throws Exception {
        login("zhangsan");
        // zhangsan holds hide-service uses, so nothing is to be paid
        AdCaseActivity a = open(AdCaseActivity.class, adCase("11", "tk-zhangsan"));
        a.findViewById(R.id.task_delivery_upload).performClick();
        // An empty slogan is refused on the device.
        assertEquals("请输入广告语", toast());
        type(a, R.id.tv_original, "让设计更有温度");
        type(a, R.id.tv_annotate, "突出品牌的人文关怀");
        a.findViewById(R.id.task_delivery_upload).performClick();
        waitFor(a::isFinishing);
        // Delivery finishes with result 141, and the stored work's description contains the
        // slogan.
        assertEquals(141, shadowOf(a).getResultCode());
        JsonObject work = null;
        for (JsonElement e : backend.table("works")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("task_id").getAsInt() == 11 && w.get("uid").getAsInt() == 1) work = w;
        }
        assertTrue(work.get("work_desc").getAsString().contains("让设计更有温度"));
    }
}
