/*
 * Checks the rules behind the credit screens: rewards are refused until their condition holds and
 * are paid once, and credit is spent only when enough remains. It also covers empty and failed
 * loads, when the integral page reloads, and that page bridges act only for pages of their own
 * host. Each test drives screens through Robolectric and then counts rows in the backend's tables,
 * mostly credit_logs through logs. A reward paid twice would therefore show as a count above one.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norreza.weikeparttime.android.adapter.IntegralDetailAdapter;
import com.norreza.weikeparttime.android.model.IntegralItem;
import com.norreza.weikeparttime.android.model.RealNameBankInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules, branches and error paths the credit screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CreditRulesTest extends CreditTestBase {

    /**
     * Counts credit_logs rows with this uid and exactly this type. A reward paid twice would give
     * 2, so a result of 1 shows a step was paid once.
     */
    private int logs(int uid, String type) {
        int n = 0;
        for (JsonElement e : backend.table("credit_logs")) {
            JsonObject l = e.getAsJsonObject();
            n += l.get("uid").getAsInt() == uid && l.get("type").getAsString().equals(type) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns the text of the load cover inside a screen's load view. Tests compare it with the
     * library's no-data and net-error strings.
     */
    private static String cover(Activity a, int loadView) {
        return ((TextView) a.findViewById(loadView).findViewById(com.norreza.epwk_lib.R.id.wkload_text)).getText().toString();
    }

    /**
     * Reads the screen's own item list rather than the adapter, so there is no header offset:
     * index 5 is list position 6.
     */
    @SuppressWarnings("unchecked")
    private static IntegralItem item(IntegralManagementActivity a, int index) {
        return ((ArrayList<IntegralItem>) get(a, "integralList")).get(index);
    }

    @Test
    public void profileRewardNeedsACompleteProfileAndIsClaimedOnce() {
        logIn("tk-lisi", 1, 0); // lisi has no industry and no QQ
        IntegralManagementActivity a = management();
        ListView list = (ListView) a.findViewById(R.id.integral_listview);
        list.performItemClick(null, 6, 0);
        // Refused: the toast asks for a complete profile, credit stays at 30 and no reg log is
        // written.
        waitFor(() -> "请先完善个人信息".equals(toast()));
        assertEquals("30", text(a, R.id.integral_num));
        assertEquals(0, logs(2, "reg"));

        logIn("tk-zhangsan", 1, 1);
        IntegralManagementActivity b = management();
        ListView list2 = (ListView) b.findViewById(R.id.integral_listview);
        list2.performItemClick(null, 6, 0);
        // Item 5 is list position 6. Its state turns to 1 once the reward reply arrives.
        waitFor(() -> "1".equals(item(b, 5).getState()));
        // a new index shows it done
        IntegralManagementActivity c = management();
        // A freshly built screen reads state 1 and 170 from the reload, not from the earlier
        // screen.
        assertEquals("1", item(c, 5).getState());
        assertEquals("170", text(c, R.id.integral_num));
        // Exactly one reg log was written: 120 + 50 = 170.
        assertEquals(1, logs(1, "reg"));
    }

    @Test
    public void verificationRewardNeedsTheServerCheckAndPaysEachStepOnce() {
        // both checks passed on this device and neither paid: the row claims both at once
        IntegralManagementActivity a = management();
        ((ListView) a.findViewById(R.id.integral_listview)).performItemClick(null, 4, 0);
        // Both steps are claimed at once: 120 + 100 = 220, with one log each for auth_mobile and
        // auth_realname.
        waitFor(() -> text(a, R.id.integral_num).equals("220"));
        assertEquals("1", item(a, 3).getState());
        assertEquals(1, logs(1, "auth_mobile"));
        assertEquals(1, logs(1, "auth_realname"));

        // a device that believes lisi is verified by name: the server refuses
        logIn("tk-lisi", 0, 1);
        // Both statuses go in as 0. The server's check still refuses, the load cover shows no data
        // and lisi keeps 30.
        IntegralAuthenActivity b = Robolectric.buildActivity(IntegralAuthenActivity.class, new Intent(app, IntegralAuthenActivity.class)
                .putExtra("mobile_status", "0").putExtra("real_status", "0")).setup().get();
        waitFor(() -> "请先完成实名认证".equals(toast()));
        assertEquals(app.getString(com.norreza.epwk_lib.R.string.lib_load_no_data), cover(b, R.id.load_view));
        assertEquals(30, user(2).get("credit").getAsInt());
    }

    @Test
    public void realNameRowOpensTheCombinedVerificationWithWhatTheServerHolds() {
        logIn("tk-zhangsan", 1, 0);
        // The same intent is reused for lisi below, so only the logged-in user differs between the
        // two halves.
        Intent it = new Intent(app, IntegralAuthenActivity.class).putExtra("mobile_status", "1").putExtra("real_status", "0");
        IntegralAuthenActivity a = Robolectric.buildActivity(IntegralAuthenActivity.class, it).setup().get();
        a.findViewById(R.id.to_set_realname).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RealNameAndBankAuthActivity.class.getName(), next.getComponent().getClassName());
        // The real name arrives parceled in the realandbank extra, filled from what the server
        // holds.
        assertEquals("张三", ((RealNameBankInfo) next.getParcelableExtra("realandbank")).getRealName());

        // lisi has nothing on file: the screen opens blank and the device forgets its flags
        logIn("tk-lisi", 1, 1);
        // The bank flag is raised first, so that seeing it at 0 afterwards shows the screen
        // cleared the device's flags.
        shared.set_Auth_bank(1);
        IntegralAuthenActivity b = Robolectric.buildActivity(IntegralAuthenActivity.class, it).setup().get();
        b.findViewById(R.id.to_set_realname).performClick();
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        assertTrue(!shadowOf(b).getNextStartedActivity().hasExtra("realandbank"));
        assertEquals(0, shared.get_Auth_realname());
        assertEquals(0, shared.get_Auth_bank());
    }

    @Test
    public void lotteryCostsCreditAndRefusesWhenShort() {
        // With the rate at 0.0 the draw is expected to lose.
        backend.state().getAsJsonObject("credit_config").addProperty("lottery_rate", 0.0);
        IntegralShakeActivity a = shakeScreen();
        shake(a);
        waitFor(() -> a.findViewById(R.id.lin_result).getVisibility() == View.VISIBLE);
        assertEquals("很遗憾，没有中奖", text(a, R.id.result_text));
        assertEquals("消耗10积分，再接再厉", text(a, R.id.result_text1));
        assertEquals(R.mipmap.no_winning, shadowOf(((ImageView) a.findViewById(R.id.result_img)).getDrawable()).getCreatedFromResId());
        // A losing draw still costs 10: 120 - 10 = 110.
        assertEquals(110, user(1).get("credit").getAsInt());

        // The backend row is set below the 10 a draw costs, to reach the refusing branch.
        user(1).addProperty("credit", 5);
        shake(a);
        waitFor(() -> "积分不足，无法抽奖".equals(toast()));
        // When refused, neither the running animation nor a result is shown, and no credit is
        // taken.
        assertEquals(View.GONE, a.findViewById(R.id.shake_running).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lin_result).getVisibility());
        assertEquals(5, user(1).get("credit").getAsInt());
        assertEquals(3, logs(1, "lottery")); // the two seeded draws and today's one
    }

    @Test
    public void exchangeNeedsEnoughCreditAndShowsInTheSpentHistory() {
        IntegralUseActivity a = Robolectric.buildActivity(IntegralUseActivity.class,
                new Intent(app, IntegralUseActivity.class).putExtra("credit", "120")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.integral_use_listview);
        waitFor(() -> list.getAdapter().getCount() == 4);
        a.onUseClick(1); // 3天VIP体验, 300
        // 300 is more than 120, so the exchange is refused and the label stays at 120.
        waitFor(() -> "积分不足，无法兑换".equals(toast()));
        assertEquals("120", text(a, R.id.my_integral));
        a.onUseClick(0); // 任务置顶卡, 100
        waitFor(() -> text(a, R.id.my_integral).equals("20"));

        // the use screen's history lists only what was spent, newest first
        a.findViewById(R.id.nav_right2).performClick();
        // Opened from the use screen, the history lists only the three spending rows, newest
        // first, under the spending-history title.
        Intent it = shadowOf(a).getNextStartedActivity();
        IntegralDetailActivity d = Robolectric.buildActivity(IntegralDetailActivity.class, it).setup().get();
        IntegralDetailAdapter adapter = (IntegralDetailAdapter) get(d, "adapter");
        waitFor(() -> adapter.getCount() == 3);
        View newest = adapter.getView(0, null, null);
        assertEquals("兑换任务置顶卡", ((TextView) newest.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("-100", ((TextView) newest.findViewById(R.id.detail_use)).getText().toString());
        assertEquals(app.getString(R.string.integralshake_history), text(d, R.id.nav_title));
    }

    @Test
    public void sharesArePaidOnceADay() {
        IntegralShareAppActivity a = Robolectric.buildActivity(IntegralShareAppActivity.class).setup().get();
        waitFor(() -> get(a, "shareInfo") != null);
        // shareSuccess is called directly with the platform name, skipping the share panel. QQ
        // earns 10; the second share that day only shows the success text, so the total is 130.
        a.shareSuccess("QQ");
        waitFor(() -> "分享成功，获得10积分".equals(toast()));
        a.shareSuccess("Wechat");
        waitFor(() -> app.getString(R.string.share_succeed).equals(toast()));
        assertEquals(130, user(1).get("credit").getAsInt());

        // the scratch card page, as the home screen's web ads open it
        RestrictionActivity r = Robolectric.buildActivity(RestrictionActivity.class, new Intent(app, RestrictionActivity.class)
                .putExtra("url", url("scratch")).putExtra("title", "刮刮乐")
                .putExtra("isHtml", "1").putExtra("share_data_flag", "sharescratch")).setup().get();
        waitFor(() -> get(r, "shareInfo") != null);
        String page = shadowOf((WebView) r.findViewById(R.id.webview)).getLastLoadedUrl();
        // The scratch page URL gets the source segment and the token added to the given url.
        assertTrue(page, page.startsWith(url("scratch?source=android,")) && page.endsWith("&access_token=tk-zhangsan"));
        r.new JsBridge(r, r.handler).showShareViewThreeJs(); // the page's share button
        // The bridge call posts to the main looper. Idling it lets the share view be set up before
        // shareSuccess runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        r.shareSuccess("QQ");
        // A scratch share gives one chance and records its cmd. The second share is not recorded,
        // so the table keeps one row.
        waitFor(() -> "分享成功，获得一次刮奖机会".equals(toast()));
        assertEquals("QQ", backend.table("scratch_shares").get(0).getAsJsonObject().get("cmd").getAsString());
        assertEquals(1, user(1).get("scratch_chances").getAsInt());
        r.shareSuccess("QQ");
        waitFor(() -> app.getString(R.string.share_succeed).equals(toast()));
        assertEquals(1, backend.table("scratch_shares").size());
    }

    @Test
    public void emptyAndFailedListsShowTheirState() {
        // wangwu's row is given a token so that logIn can use it.
        user(3).addProperty("token", "tk-wangwu"); // wangwu has no credit history
        logIn("tk-wangwu", 0, 0);
        IntegralDetailActivity d = Robolectric.buildActivity(IntegralDetailActivity.class).setup().get();
        waitFor(() -> app.getString(com.norreza.epwk_lib.R.string.lib_load_no_data).equals(cover(d, R.id.load_view)));

        logIn("tk-lisi", 1, 0); // lisi has promoted nobody
        MyPromoActivity p = Robolectric.buildActivity(MyPromoActivity.class).setup().get();
        waitFor(() -> p.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        // Once the backend is stopped, the promo list shows the net-error text. The promot screen
        // has no share data, so its share tab only shows a toast.
        backend.stop();
        MyPromoActivity q = Robolectric.buildActivity(MyPromoActivity.class).setup().get();
        waitFor(() -> app.getString(com.norreza.epwk_lib.R.string.lib_net_error).equals(cover(q, R.id.loadView)));
        PromotActivity s = Robolectric.buildActivity(PromotActivity.class).setup().get();
        s.findViewById(R.id.tab_wx_mdm).performClick();
        assertEquals("分享数据异常，请稍候再试", toast());
    }

    @Test
    public void integralPageReloadsAfterAShakeOrAPage() {
        IntegralActivity a = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        WebView web = (WebView) a.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // enter_rock_wap starts the shake screen. The result code it returns decides whether the
        // page reloads.
        a.new JsBridge(a, a.handler).enter_rock_wap();
        Intent shake = shadowOf(a).getNextStartedActivity();
        assertEquals(IntegralShakeActivity.class.getName(), shake.getComponent().getClassName());
        shadowOf(a).receiveResult(shake, Activity.RESULT_CANCELED, null);
        assertEquals(url, shadowOf(web).getLastLoadedUrl()); // nothing drawn, nothing reloaded
        shadowOf(a).receiveResult(shake, 100, null);
        // Result 100 reloads the same URL with &type=2 appended.
        assertEquals(url + "&type=2", shadowOf(web).getLastLoadedUrl());

        // A page opened through toRestrictionActivity is tagged sharedata. RESULT_OK from it
        // leaves the integral page as it was.
        a.new JsBridge(a, a.handler).toRestrictionActivity(url("invite"), "邀请", "");
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals("sharedata", page.getStringExtra("share_data_flag"));
        shadowOf(a).receiveResult(page, Activity.RESULT_OK, null);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** The page bridges answer pages of the host their screen opened, and not a page of another host. */
    @Test
    public void pageBridgesAnswerOnlyPagesOfTheirOwnHost() {
        RestrictionActivity r = Robolectric.buildActivity(RestrictionActivity.class, new Intent(app, RestrictionActivity.class)
                .putExtra("url", url("scratch")).putExtra("title", "刮刮乐").putExtra("isHtml", "1")).setup().get();
        WebView web = (WebView) r.findViewById(R.id.webview);
        // onPageStarted records the current page. While another host's page is current, close is
        // ignored.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/page", null);
        r.new JsBridge(r, r.handler).close();
        assertFalse(r.isFinishing());
        // Back on the backend's own host, the same call finishes the screen.
        shadowOf(web).getWebViewClient().onPageStarted(web, url("scratch?step=2"), null);
        r.new JsBridge(r, r.handler).close();
        assertTrue(r.isFinishing());

        IntegralActivity a = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        WebView integral = (WebView) a.findViewById(R.id.webview);
        // IntegralActivity's close_wap follows the same host rule.
        shadowOf(integral).getWebViewClient().onPageStarted(integral, "http://elsewhere.example/page", null);
        a.new JsBridge(a, a.handler).close_wap();
        assertFalse(a.isFinishing());
    }
}
