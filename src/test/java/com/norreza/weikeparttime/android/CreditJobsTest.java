/*
 * Drives each screen of the credit area through Robolectric against the running backend. Each test
 * checks both what the screen shows and what the backend's tables hold afterwards. Screens are
 * built either directly or from the intent an earlier screen started, so extras travel the way the
 * app passes them. Replies come back asynchronously and are awaited with waitFor before anything
 * is read. Credit starts at 120 for user 1, and the tests check the arithmetic of one earning or
 * spending path each.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.norreza.epwk_lib.cache.SplashManager;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.weikeparttime.android.adapter.IntegralDetailAdapter;
import com.norreza.weikeparttime.android.model.IntegralItem;

import java.time.LocalDate;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the credit area, each opened the way the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class CreditJobsTest extends CreditTestBase {

    /**
     * Returns the resource id the ImageView's drawable was created from, so state icons are
     * compared as R.mipmap ids rather than as pixels.
     */
    private static int imageRes(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** What the management screen starts for a click on the row at position (1 = first). */
    private Intent fromManagement(int position) {
        // Position 0 is the list header, so 1 is the first way to earn. The item click starts the
        // next screen synchronously, which is why the intent is read at once without waitFor.
        IntegralManagementActivity a = management();
        ListView list = (ListView) a.findViewById(R.id.integral_listview);
        list.performItemClick(null, position, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void managementShowsTheCreditAndClaimsTheProfileReward() {
        IntegralManagementActivity a = management();
        ListView list = (ListView) a.findViewById(R.id.integral_listview);
        assertEquals("120", text(a, R.id.integral_num));
        assertEquals(8, list.getAdapter().getCount()); // the header and the seven ways to earn
        list.performItemClick(null, 6, 0); // 完善信息
        // The profile reward adds 50 to 120, giving 170. Waiting on the label ensures the reply
        // reached the main thread before the backend row is read.
        waitFor(() -> text(a, R.id.integral_num).equals("170"));
        assertEquals(170, user(1).get("credit").getAsInt());
        assertEquals("领取成功，获得50积分", ShadowToast.getTextOfLatestToast());
        // the spending tab lists the one prize
        a.findViewById(R.id.integral_group_btn2).performClick();
        // The header plus the one prize gives 2 rows.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void detailListsTheHistoryNewestFirstAndLoadsMore() {
        // Built directly with type 0 in the extras rather than from another screen's intent.
        IntegralDetailActivity a = Robolectric.buildActivity(IntegralDetailActivity.class,
                new Intent(app, IntegralDetailActivity.class).putExtra("type", 0)).setup().get();
        // The adapter is taken from the screen itself, so rows are counted without laying out or
        // scrolling the list.
        IntegralDetailAdapter adapter = (IntegralDetailAdapter) get(a, "adapter");
        waitFor(() -> adapter.getCount() > 0);
        // The first page holds 10 rows. Loading more adds the remaining 2, for 12, and the page
        // counter then reads 1.
        assertEquals(10, adapter.getCount());
        View newest = adapter.getView(0, null, null);
        assertEquals("任务交稿", ((TextView) newest.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("+40", ((TextView) newest.findViewById(R.id.detail_use)).getText().toString());
        a.onLoadMore(); // scrolled to the end
        waitFor(() -> adapter.getCount() == 12);
        assertEquals(1, get(a, "page"));
    }

    @Test
    public void useExchangesAPrize() {
        // The credit extra gives the header its 120 before any reply arrives, which matches user
        // 1's row in the backend.
        IntegralUseActivity a = Robolectric.buildActivity(IntegralUseActivity.class,
                new Intent(app, IntegralUseActivity.class).putExtra("credit", "120")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.integral_use_listview);
        waitFor(() -> list.getAdapter().getCount() == 4); // the credit header and three prizes
        a.onUseClick(0); // 任务置顶卡, 100
        // 120 - 100 = 20. The same value is checked on the label and in the backend row, and the
        // exchange row records the prize's type.
        waitFor(() -> text(a, R.id.my_integral).equals("20"));
        assertEquals(20, user(1).get("credit").getAsInt());
        assertEquals("task_top", backend.table("credit_exchanges").get(0).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void shakeDrawsAndReportsTheWin() {
        // With the backend's lottery rate at 1.0 the test expects a win; CreditRulesTest sets 0.0
        // for the losing path.
        backend.state().getAsJsonObject("credit_config").addProperty("lottery_rate", 1.0);
        IntegralShakeActivity a = shakeScreen();
        shake(a);
        waitFor(() -> a.findViewById(R.id.lin_result).getVisibility() == View.VISIBLE);
        assertEquals("恭喜您中奖了", text(a, R.id.result_text));
        assertEquals("获得50积分", text(a, R.id.result_text1));
        assertEquals(R.mipmap.winning, imageRes(a, R.id.result_img));
        // 120 less the 10 a draw costs, plus the 50 won, gives 160.
        assertEquals(160, user(1).get("credit").getAsInt());
        a.onBackPressed();
        // Result code 100 tells the opener that a draw happened. CreditRulesTest shows
        // IntegralActivity reloading its page only for this code.
        assertEquals(100, shadowOf(a).getResultCode());
    }

    @Test
    public void shareAppSharesToWechatAndClaimsTheRewardOnceADay() {
        // An entry under this package name is installed in the shadow package manager, so the
        // share path finds that client present.
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm"; // the WeChat client is on the phone
        shadowOf(app.getPackageManager()).installPackage(weChat);
        IntegralShareAppActivity a = Robolectric.buildActivity(IntegralShareAppActivity.class).setup().get();
        waitFor(() -> get(a, "shareInfo") != null);
        // The loop shares twice. The first share earns 10 and shows the reward toast; the second
        // shows only the plain success text. So 120 + 10 = 130 shows the reward is paid once that
        // day.
        for (String toast : new String[]{"分享成功，获得10积分", app.getString(R.string.share_succeed)}) {
            a.findViewById(R.id.share_btn).performClick();
            // The share choices open in a popup window. Its wx_btn is reached through the latest
            // popup the shadow application recorded.
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.norreza.epwk_lib.R.id.wx_btn).performClick();
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getPackage()); // handed to WeChat
        }
        assertEquals(130, user(1).get("credit").getAsInt());
    }

    @Test
    public void shopOwnerReachesHisServicesFromShareServiceAfterTheUserCentreRefresh() {
        // Granted before the real login flow, which this test drives through the login and home
        // screens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the token makes the login screen perform the sign-in itself.
        shared.setUser_Access_Token("");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_name, "zhangsan");
        type(login, R.id.login_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes once the reply has been handled, which marks the token as
        // stored.
        waitFor(login::isFinishing);
        // the user centre refreshes what the app keeps of the user from the user-info reply
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("show_ad", 0)).setup().get();
        // Tab 4 triggers the user centre refresh. The stored earnings reaching 5600.00 is the sign
        // that the refresh finished before the share screens read the shop state.
        home.findViewById(R.id.home_check_tab4).performClick();
        waitFor(() -> "5600.00".equals(shared.get_money_earn()));
        IntegralShareAppActivity share = Robolectric.buildActivity(IntegralShareAppActivity.class).setup().get();
        // nav_right2 on the app share screen starts the service share screen. That started intent
        // is used to build it.
        share.findViewById(R.id.nav_right2).performClick();
        IntegralShareServiceActivity a = Robolectric.buildActivity(IntegralShareServiceActivity.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.share_btn).performClick();
        // The owner lands on his services list instead of the open-shop toast, which shows the
        // refresh stored an open shop.
        assertEquals(MyServiceListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareServiceNeedsAnOpenShop() {
        // With shop id 1 and status 1, the click leads to the services list. Changing the id alone
        // to 0 turns the same click into the open-shop toast.
        shared.setShopId("1");
        shared.setShop_status("1");
        IntegralShareServiceActivity a = Robolectric.buildActivity(IntegralShareServiceActivity.class).setup().get();
        a.findViewById(R.id.share_btn).performClick();
        assertEquals(MyServiceListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shared.setShopId("0");
        a.findViewById(R.id.share_btn).performClick();
        assertEquals(app.getString(R.string.sm_openshop), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authenReportsTheVerifiedPhone() {
        logIn("tk-zhangsan", 1, 0); // only the phone verified on this device
        // Position 4 is the verification row.
        Intent it = fromManagement(4);
        assertEquals(IntegralAuthenActivity.class.getName(), it.getComponent().getClassName());
        IntegralAuthenActivity a = Robolectric.buildActivity(IntegralAuthenActivity.class, it).setup().get();
        waitFor(() -> text(a, R.id.to_set_mobile).equals(app.getString(R.string.integral_auth_success)));
        // The phone step adds 50: 120 + 50 = 170. The real-name link still offers to verify.
        assertEquals(170, user(1).get("credit").getAsInt());
        assertEquals(app.getString(R.string.integral_to_auth), text(a, R.id.to_set_realname));
    }

    @Test
    public void deliveryShowsTodaysHandIn() {
        // A hand-type log with today's date at 08:00 is what the delivery screen is expected to
        // read as today's hand-in done.
        JsonObject log = new JsonObject();
        log.addProperty("uid", 1);
        log.addProperty("credit", "+10");
        log.addProperty("ontime", LocalDate.now() + " 08:00");
        log.addProperty("type", "hand");
        backend.table("credit_logs").add(log);
        // Position 5 is the delivery row.
        Intent it = fromManagement(5);
        IntegralDeliveryActivity a = Robolectric.buildActivity(IntegralDeliveryActivity.class, it).setup().get();
        assertEquals(R.mipmap.today_finish, imageRes(a, R.id.finish_img));
    }

    @Test
    public void lookTaskShowsTheCreditAndTodaysState() {
        // Position 2 is the task-viewing row. Its screen shows the 120 credit and the wait image
        // because nothing was seeded for today.
        Intent it = fromManagement(2);
        IntegralLookTaskActivity a = Robolectric.buildActivity(IntegralLookTaskActivity.class, it).setup().get();
        assertEquals("120", text(a, R.id.my_integral));
        assertEquals(R.mipmap.wait_finish, imageRes(a, R.id.finish_img));
    }

    @Test
    public void setAreaSavesTheCityAndTheRowTurnsDone() {
        logIn("tk-lisi", 1, 0); // lisi has no area yet
        IntegralManagementActivity m = management();
        ListView list = (ListView) m.findViewById(R.id.integral_listview);
        // Position 7 is the area row. Its is_finish extra is 0 because lisi has no area.
        list.performItemClick(null, 7, 0);
        Intent it = shadowOf(m).getNextStartedActivity();
        assertEquals("0", it.getStringExtra("is_finish"));
        IntegralSetAreaActivity a = Robolectric.buildActivity(IntegralSetAreaActivity.class, it).setup().get();
        assertEquals(R.mipmap.wait_finish, imageRes(a, R.id.finish_img));
        a.findViewById(R.id.to_set_area).performClick();
        Intent area = shadowOf(a).getNextStartedActivity();
        // The editor is built from the intent the set-area screen started, so receiveResult below
        // can be paired with that same intent.
        ModifAreaDetailActivity d = Robolectric.buildActivity(ModifAreaDetailActivity.class, area).setup().get();
        // the area picker, confirmed at its first province, city and district
        d.findViewById(R.id.modif_area_layout).performClick();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        // btnSubmit confirms the picker at its first province, city and district.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.norreza.epwk_lib.R.id.btnSubmit).performClick();
        type(d, R.id.modif_area_detail_et, "长安街1号");
        d.findViewById(R.id.nav_right2).performClick();
        waitFor(d::isFinishing);
        // Activities built separately are not linked by Robolectric, so the editor's result code
        // is handed back to the set-area screen by hand.
        shadowOf(a).receiveResult(area, shadowOf(d).getResultCode(), null);
        assertEquals(R.mipmap.finish, imageRes(a, R.id.finish_img));
        assertEquals(100, shadowOf(a).getResultCode());
        // The city the app stored must equal the city saved on user 2's row. The next line
        // requires it to be non-empty, so the equality cannot hold between two blanks.
        assertEquals(shared.get_city(), user(2).get("city").getAsString());
        assertTrue(!shared.get_city().isEmpty());
        // Result 100 passed back to the management screen makes its row at position 7 turn to
        // state 1 once the reload's reply arrives.
        shadowOf(m).receiveResult(it, shadowOf(a).getResultCode(), null);
        waitFor(() -> "1".equals(((IntegralItem) list.getItemAtPosition(7)).getState()));
    }

    @Test
    public void integralPageCarriesTheTokenAndOpensTheHistory() {
        IntegralActivity a = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        // Only the prefix up to the source segment and the suffix with the token are fixed; the
        // part between them is not checked.
        String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://m.partner.example/point/?source=android,") && url.endsWith(",w&access_token=tk-zhangsan"));
        a.findViewById(R.id.nav_right2).performClick();
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(RestrictionActivity.class.getName(), history.getComponent().getClassName());
        // The history opens with isHtml 1 and a full page.
        // restrictionLoadsTheLimitPageFromTheRootUrl opens with 0 and a path that gets the root
        // URL put in front.
        assertEquals("1", history.getStringExtra("isHtml"));
    }

    @Test
    public void integrityIntroduceOpensTheChosenTab() {
        IntegrityIntroduceActivity a = Robolectric.buildActivity(IntegrityIntroduceActivity.class,
                new Intent(app, IntegrityIntroduceActivity.class).putExtra("tab_index", 1)).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.shouxi_sv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.chengxin_sv).getVisibility());
        // With the token cleared, the open button sends the user to the login screen instead.
        shared.setUser_Access_Token("");
        a.findViewById(R.id.open_iv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promotShowsTheInviteLinkAsQrCode() throws Exception {
        PromotActivity a = Robolectric.buildActivity(PromotActivity.class).setup().get();
        // the view shows its placeholder until the code is made
        waitFor(() -> qrText(a) != null);
        String link = qrText(a);
        // The code holds the backend's invite link for uid 1. Fetching that link returns a page
        // naming the inviter.
        assertEquals(url("invite?uid=1"), link);
        assertTrue(fetch(link).contains("张三邀请你加入威客兼职"));
        a.findViewById(R.id.nav_right3).performClick();
        assertEquals(MyPromoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static String qrText(PromotActivity a) {
        // Reads the QR code back from the screen's bitmap. It returns null while the view holds a
        // non-bitmap placeholder or while no code can be read, so waitFor keeps polling.
        ImageView v = (ImageView) get(a, "qrCodeView");
        if (!(v.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, with a stride of the width; a 200 by
        // 200 bitmap gives 40000 entries.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        try {
            // the bitmap is the bare code: read it as such (the finder search misreads some codes)
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    @Test
    public void myPromoListsThePromotedUsers() {
        MyPromoActivity a = Robolectric.buildActivity(MyPromoActivity.class).setup().get();
        WkListView list = (WkListView) a.findViewById(R.id.commentsListview);
        // Header and footer rows are subtracted, so 2 means exactly two promoted users.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // The first real row sits at position getHeaderViewsCount().
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("lisi", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("已生效", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void restrictionLoadsTheLimitPageFromTheRootUrl() throws Exception {
        // With isHtml 0 and a relative url, the screen is expected to put the root URL in front
        // and append a ver parameter and the token.
        Intent it = new Intent(app, RestrictionActivity.class)
                .putExtra("title", "投稿限制")
                .putExtra("url", "m.php?do=limit_explain")
                .putExtra("isHtml", "0");
        RestrictionActivity a = Robolectric.buildActivity(RestrictionActivity.class, it).setup().get();
        String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(SplashManager.getInstance(app).loadRootUrl() + "m.php?do=limit_explain&ver="));
        assertTrue(url, url.endsWith("&access_token=tk-zhangsan"));
        // Fetching the built URL shows it reaches the backend's limit page.
        assertTrue(fetch(url).contains("投稿限制说明"));
    }
}
