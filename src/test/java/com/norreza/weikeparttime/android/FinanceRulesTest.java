/*
 * Covers what the finance screens refuse or branch on, and the checks the backend makes on its
 * own. These include paging and type filters on the record list, the gates before a withdrawal,
 * code and amount limits, and UnionPay results. They also cover scan-pay purchases checked on
 * return, balance-payment preconditions, tool pricing and integrity upgrades. Tests change user
 * rows or tables first, then sign in and build the screen, so the screen reads the changed data
 * when it loads. Several tests also call the backend directly with post, which shows that a rule
 * holds even when the screen is bypassed.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.norreza.epwk_lib.widget.headerlsitview.listheaders.StickyListHeadersListView;
import com.norreza.weikeparttime.android.model.BillItem;
import com.norreza.weikeparttime.android.model.ToolItem;
import com.norreza.weikeparttime.android.parse.TaskJsonParser;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules, branches and error paths the finance screens and their stand-in actions rest on. */
@RunWith(RobolectricTestRunner.class)
public class FinanceRulesTest extends FinanceTestBase {

    @Test
    public void financeListPagesByOffsetAndFiltersByType() throws Exception {
        // Adds twenty income records of type 3, each one minute older than the last, to the user's
        // six: a page of 20 is then full and a second page is needed.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 20; i++) {
            JsonObject f = new JsonObject();
            f.addProperty("fina_id", 100 + i);
            f.addProperty("uid", 1);
            f.addProperty("dir", "in");
            f.addProperty("type_id", 3);
            f.addProperty("cash", "1.00");
            f.addProperty("time", now - i * 60);
            f.addProperty("task_id", 0);
            f.addProperty("status", 1);
            f.addProperty("payitem_name", "退款");
            f.addProperty("desc", "退款" + i);
            backend.table("finance_logs").add(f);
        }
        signIn("tk-zhangsan");
        FinanceActivity a = Robolectric.buildActivity(FinanceActivity.class, new Intent()).setup().get();
        StickyListHeadersListView list = a.findViewById(R.id.stickyList);
        waitFor(() -> list.getAdapter() != null && rowsOf(list).getCount() > 0);
        assertEquals(20, rowsOf(list).getCount());
        // the next page starts at offset 20 and is the last
        a.OnLoadingMore();
        // Loading more asks for the records after the first 20 and gets the remaining 6, so 20 + 6
        // = 26 and the footer switches to its all-shown tip.
        waitFor(() -> rowsOf(list).getCount() > 20);
        assertEquals(26, rowsOf(list).getCount());
        assertEquals("已显示全部记录", text(a, R.id.wk_footer_tip));

        // 收入 → 任务收入 (the types load beside the list; the tab stays shut until they have)
        waitFor(() -> {
            // The click is repeated inside the wait because the tab opens no popup until the
            // record types have loaded.
            a.findViewById(R.id.head_layout2).performClick();
            PopupWindow p = shadowOf(app).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        // The popup items carry integer tags; tag 1 is task income, which leaves the two
        // task-income records.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewWithTag(1).performClick();
        waitFor(() -> rowsOf(list).getCount() == 2);
        assertEquals("任务收入", ((BillItem) list.getItemAtPosition(0)).getServiceName());
        assertEquals("+1000.00", ((BillItem) list.getItemAtPosition(0)).getIncome());
        // The row keeps task id 13, which the detail screen needs for its link to the task.
        assertEquals("13", ((BillItem) list.getItemAtPosition(0)).getTaskId());
    }

    @Test
    public void withdrawalGateSendsEachMissingStepToItsScreen() throws Exception {
        // lisi has no real-name verification: the combined verification screen opens
        signIn("tk-lisi");
        // The first gate is real-name verification: lisi is sent to the combined verification
        // screen before any balance check.
        MyFinanceActivity a = Robolectric.buildActivity(MyFinanceActivity.class, new Intent()).setup().get();
        waitFor(() -> text(a, R.id.available_balance).length() > 0);
        a.findViewById(R.id.btn_tixian).performClick();
        assertEquals(RealNameAndBankAuthActivity.class.getName(), next(a).getComponent().getClassName());

        // zhangsan with less than 10 available may not withdraw
        user("zhangsan").addProperty("balance", "9.99");
        // 9.99 is below the minimum of 10, so the click only shows tixian_errr and starts no
        // screen.
        signIn("tk-zhangsan");
        MyFinanceActivity b = Robolectric.buildActivity(MyFinanceActivity.class, new Intent()).setup().get();
        // Waiting for exactly 9.99, not just any text, makes sure the changed balance has loaded
        // before the click.
        waitFor(() -> text(b, R.id.available_balance).equals("9.99"));
        b.findViewById(R.id.btn_tixian).performClick();
        waitFor(() -> b.getString(R.string.tixian_errr).equals(toast()));
        assertEquals(null, shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void withdrawalRefusesShortOrWrongCodesAndOverdrafts() throws Exception {
        setPayPassword("zhangsan", "135790");
        user("zhangsan").addProperty("bank_name", "中国工商银行");
        signIn("tk-zhangsan");
        WithdrawMoneySafeActivity safe = Robolectric.buildActivity(WithdrawMoneySafeActivity.class, new Intent()).setup().get();
        EditText code = safe.findViewById(R.id.safety_code);
        // too short: refused on the screen, nothing is sent
        code.setText("13579");
        // Five digits are too few: the screen refuses at once and sends nothing.
        safe.findViewById(R.id.next).performClick();
        assertEquals(safe.getString(R.string.safetycode_lenth_error), toast());
        code.setText("000000");
        safe.findViewById(R.id.next).performClick();
        // 000000 has the right length, so it goes to the backend, whose error is shown while the
        // screen stays open.
        waitFor(() -> "安全码错误".equals(toast()));
        assertFalse(safe.isFinishing());

        WithdrawMoneyActivity a = Robolectric.buildActivity(WithdrawMoneyActivity.class, new Intent()).setup().get();
        EditText money = a.findViewById(R.id.edit_money_withdraw);
        ((EditText) a.findViewById(R.id.edit_code_withdraw)).setText("123456");
        // The code is already set, so only the amount decides whether next is enabled.
        money.setText("2000");
        // 2000 is over the 1280.50 available: the screen warns as the text changes and keeps next
        // disabled.
        assertEquals(a.getString(R.string.tixian_money_overrun), toast());
        assertFalse(a.findViewById(R.id.btn_next).isEnabled());
        money.setText("05");
        // A leading zero is rejected as it is typed, leaving the field empty.
        assertEquals("", money.getText().toString());
        // a code the stand-in never sent
        money.setText("100");
        // 123456 was never sent as a code, so the backend refuses it below and the balance stays
        // at 1280.50.
        assertTrue(a.findViewById(R.id.btn_next).isEnabled());
        a.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "验证码错误或已失效".equals(toast()));
        assertEquals(1280.50, balance("zhangsan"), 0.001);
        // and one below the minimum
        money.setText("9");
        // 9 is under the minimum of 10; the toast is checked without waiting, since the screen
        // refuses it at the click.
        a.findViewById(R.id.btn_next).performClick();
        assertEquals(a.getString(R.string.tixian_money_size), toast());
    }

    @Test
    public void unionPayAnswersCancelledUntilATestSaysPaid() throws Exception {
        signIn("tk-zhangsan");
        DepositAcitvity a = Robolectric.buildActivity(DepositAcitvity.class, new Intent()).setup().get();
        // Selects UnionPay as the deposit method.
        a.findViewById(R.id.unpay_btn).performClick();
        ((EditText) a.findViewById(R.id.money_ed)).setText("20");
        a.findViewById(R.id.btn_chongzhi).performClick();
        // With no result set, the plugin answers cancelled, and the deposit screen stays open.
        payInPlugin(a);
        assertFalse(a.isFinishing());

        // setNextResult makes the next plugin screen answer success; the deposit screen then
        // finishes and shows pay_success.
        UPPayAssistEx.setNextResult("success");
        a.findViewById(R.id.btn_chongzhi).performClick();
        payInPlugin(a);
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.pay_success), toast());
        // the stand-in credits a charge only on the billing service's notice
        assertEquals(2, backend.table("charges").size());
        // Each click made a charge, so there are two, but neither moved the balance; only paid on
        // the second one credits it: 1280.50 + 20 = 1300.50.
        assertEquals(1280.50, balance("zhangsan"), 0.001);
        paid(backend.table("charges").get(1).getAsJsonObject().get("charge_id").getAsString());
        assertEquals(1300.50, balance("zhangsan"), 0.001);
    }

    /** The UnionPay plugin screen the app started answers; its result goes back to the app. */
    private static void payInPlugin(Activity a) {
        // The started plugin intent is built into its own activity, and that activity's result
        // code and intent are fed back through receiveResult, as on a return from it.
        Intent plugin = next(a);
        Activity screen = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, plugin).setup().get();
        shadowOf(a).receiveResult(plugin, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Unlike the helper in FinanceJobsTest, this one takes the tool type from the caller.
     */
    private ToolItem order(String type, String standard, int num, String cash, int toolType) throws Exception {
        JsonObject reply = post("tools", "view", "creat_payitem_order", "payitem_type", type, "item_standard", standard,
                "num", String.valueOf(num), "item_cash", cash, "access_token", "tk-zhangsan");
        ToolItem item = TaskJsonParser.parseOrder(reply.toString());
        item.setToolType(toolType);
        return item;
    }

    @Test
    public void scanPayPurchaseIsCheckedWhenThePayPageReturns() throws Exception {
        setPayPassword("zhangsan", "135790");
        signIn("tk-zhangsan");
        ToolItem order = order("workhide", "month", 2, "30", 1);
        Intent intent = new Intent().putExtra("toolManagerDataBo", order).putExtra("typeName", "月");
        ToolManagerBuyDetailActivity a = Robolectric.buildActivity(ToolManagerBuyDetailActivity.class, intent).setup().get();
        // zhifubao_layout picks the scan-pay path, so confirm opens PayActivity instead of the
        // password prompt.
        a.findViewById(R.id.zhifubao_layout).performClick();
        a.findViewById(R.id.comfirm_pay_tv).performClick();
        Intent pay = next(a);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // back from the pay page unpaid
        shadowOf(a).receiveResult(pay, Activity.RESULT_CANCELED, null);
        // Both returns carry RESULT_CANCELED; what differs is whether the order is paid, which the
        // screen asks the backend on return.
        waitFor(() -> "订单尚未支付".equals(toast()));
        assertFalse(a.isFinishing());
        // paid by scanning, then back again
        fetch(scanQrCode(pay.getStringExtra("url")));
        // Fetching the scanned link pays the charge, so this return finds the order paid and the
        // screen finishes.
        shadowOf(a).receiveResult(pay, Activity.RESULT_CANCELED, null);
        waitFor(a::isFinishing);
        assertEquals(1111, shadowOf(a).getResultCode());
        // the charge came in and paid the order: the balance is where it was, with two records
        assertEquals(1280.50, balance("zhangsan"), 0.001);
        // A 30 charge came in and paid the 30 order, so 1280.50 + 30 - 30 leaves the balance
        // unchanged, and the order status is 1.
        assertEquals(1, backend.table("payitem_orders").get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(9, backend.table("finance_logs").size());
    }

    @Test
    public void balancePaymentNeedsASecurityCodeEnoughMoneyAndTheRightPassword() throws Exception {
        // no security code: balance cannot be chosen
        signIn("tk-zhangsan");
        // With the security-code flag at "0", the balance option shows the pay_notpwd tip.
        shared.setIs_security_code("0");
        ToolItem order = order("workhide", "times", 3, "6", 1);
        Intent intent = new Intent().putExtra("toolManagerDataBo", order).putExtra("typeName", "次");
        ToolManagerBuyDetailActivity a = Robolectric.buildActivity(ToolManagerBuyDetailActivity.class, intent).setup().get();
        assertEquals(a.getString(R.string.pay_notpwd), text(a, R.id.yue_tip_tv));

        // not enough money
        setPayPassword("zhangsan", "135790");
        // 5.00 is under the 6 that the three hide uses cost, so the tip turns to pay_notmoney.
        user("zhangsan").addProperty("balance", "5.00");
        signIn("tk-zhangsan");
        // The screen is built again after signIn because it reads the balance and code state only
        // when it loads.
        a = Robolectric.buildActivity(ToolManagerBuyDetailActivity.class, intent).setup().get();
        assertEquals(a.getString(R.string.pay_notmoney), text(a, R.id.yue_tip_tv));

        // a wrong password is refused by the stand-in, a short one on the screen
        user("zhangsan").addProperty("balance", "100.00");
        signIn("tk-zhangsan");
        ToolManagerBuyDetailActivity b = Robolectric.buildActivity(ToolManagerBuyDetailActivity.class, intent).setup().get();
        // With 100.00 and a code set, no tip is shown and the balance payment goes on to the
        // password prompt.
        assertEquals(View.GONE, b.findViewById(R.id.yue_tip_tv).getVisibility());
        b.findViewById(R.id.comfirm_pay_tv).performClick();
        // Five digits are refused on the screen; the six-digit wrong password below reaches the
        // backend and is refused there, so both the balance and the order status stay as they
        // were.
        payWithPassword("12345");
        assertEquals(b.getString(R.string.safetycode_lenth_error), toast());
        payWithPassword("246801");
        waitFor(() -> "安全码错误".equals(toast()));
        assertFalse(b.isFinishing());
        assertEquals(100.00, balance("zhangsan"), 0.001);
        assertEquals(0, backend.table("payitem_orders").get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void toolPricesFollowTheCardVipAndMinimum() throws Exception {
        // isvip is set before signIn so that the buy screen loads the VIP prices.
        user("zhangsan").addProperty("isvip", 1);
        signIn("tk-zhangsan");
        ToolItem cunnar = TaskJsonParser.parseServices(post("tools", "view", "index", "access_token", "tk-zhangsan").toString()).get(1);
        ToolManagerBuyActivity a = Robolectric.buildActivity(ToolManagerBuyActivity.class,
                new Intent().putExtra("toolManagerDataBo", cunnar)).setup().get();
        waitFor(() -> text(a, R.id.price_tv).length() > 0);
        // a VIP pays 2 a time instead of 3, at least 10 times
        assertEquals("￥20", text(a, R.id.price_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.old_price_tv).getVisibility());
        assertTrue(text(a, R.id.old_price_tv).endsWith("￥30"));
        // Minus at the minimum of 10 leaves the count at 10.
        a.findViewById(R.id.jian_tv).performClick();
        assertEquals("10", text(a, R.id.num_tv));
        // the season card has no VIP price: the regular 80
        GridView cards = a.findViewById(R.id.card_gridview);
        // Card 2 is the season card: the count resets to 1 and the price is the card's own 80,
        // with no VIP rate.
        cards.getAdapter().getView(2, null, cards).findViewById(R.id.name_tv).performClick();
        assertEquals("1", text(a, R.id.num_tv));
        assertEquals("￥80", text(a, R.id.price_tv));

        // the message push tool starts on its quarter card and ignores the count
        ToolItem msg = TaskJsonParser.parseServices(post("tools", "view", "index", "access_token", "tk-zhangsan").toString()).get(2);
        ToolManagerBuyActivity b = Robolectric.buildActivity(ToolManagerBuyActivity.class,
                new Intent().putExtra("toolManagerDataBo", msg)).setup().get();
        waitFor(() -> text(b, R.id.price_tv).length() > 0);
        // The message push tool opens on a quarter card at 25; its first card costs 10, whatever
        // the count.
        assertEquals("￥25", text(b, R.id.price_tv));
        GridView msgCards = b.findViewById(R.id.card_gridview);
        msgCards.getAdapter().getView(0, null, msgCards).findViewById(R.id.name_tv).performClick();
        assertEquals("￥10", text(b, R.id.price_tv));

        // the stand-in prices an order itself: a changed amount or a count under the minimum fails
        assertEquals("订单金额有误，请刷新后重试", post("tools", "view", "creat_payitem_order", "payitem_type", "work_cunnar",
                "item_standard", "times", "num", "10", "item_cash", "1", "access_token", "tk-zhangsan").get("msg").getAsString());
        // The backend works out the total itself. Ten times at the VIP rate of 2 is 20, so a cash
        // of 1 is refused. In the second call, 5 × 2 = 10 matches the cash, so only the count
        // under 10 makes it fail. Neither call leaves an order row.
        assertEquals(0, post("tools", "view", "creat_payitem_order", "payitem_type", "work_cunnar",
                "item_standard", "times", "num", "5", "item_cash", "10", "access_token", "tk-zhangsan").get("status").getAsInt());
        assertEquals(0, backend.table("payitem_orders").size());
    }

    @Test
    public void integrityNeedsTheCompletionGuardFirstAndUpgradesAtTheDifference() throws Exception {
        // lisi holds no guarantee: after-sale is refused on the screen and by the stand-in
        setPayPassword("lisi", "135790");
        // lisi gets a pay password so that the refusals below come from the missing guarantee, not
        // from the payment step.
        signIn("tk-lisi");
        OpenHonestyActivity a = Robolectric.buildActivity(OpenHonestyActivity.class, new Intent().putExtra("from", 1)).setup().get();
        waitFor(() -> text(a, R.id.classify_tv).length() > 0);
        // Holding nothing, lisi starts at bronze, whose completion guard costs 500 in full.
        assertEquals("铜币版", text(a, R.id.level_tv));
        assertEquals("￥500", text(a, R.id.all_price_tv));
        a.findViewById(R.id.classify_layout).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 1, 1);
        // Item 1 of the type dialog is after-sale, which costs 200 at bronze.
        assertEquals("保证售后", text(a, R.id.classify_tv));
        assertEquals("￥200", text(a, R.id.all_price_tv));
        a.findViewById(R.id.buy_tv).performClick();
        // After-sale needs the completion guard first: the screen refuses at the click, and a
        // direct buy_integrity call also returns status 0.
        assertEquals("您必须购买保证完成才可以购买保证售后、保证原创", toast());
        assertEquals(0, post("tools", "view", "buy_integrity", "integ_type", "aftermarket", "level_id", "1", "pay_cash", "200",
                "access_token", "tk-lisi").get("status").getAsInt());

        // zhangsan holds bronze: gold costs 2000 - 500
        signIn("tk-zhangsan");
        // zhangsan holds bronze, so the level list offers only higher levels.
        OpenHonestyActivity b = Robolectric.buildActivity(OpenHonestyActivity.class, new Intent().putExtra("from", 1)).setup().get();
        waitFor(() -> text(b, R.id.level_tv).length() > 0);
        b.findViewById(R.id.level_layout).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 1, 1);
        assertEquals("金币版", text(b, R.id.level_tv));
        assertEquals("￥2000", text(b, R.id.price_tv));
        // Item 1 of the level dialog is gold here, listed at 2000; with bronze's 500 already held,
        // the buyer owes 2000 - 500 = 1500, and the backend refuses a payment of the full 2000.
        assertEquals("￥1500", text(b, R.id.all_price_tv));
        // an amount that is not the difference is refused
        assertEquals("支付金额有误，请刷新后重试", post("scanpay", "view", "buy_integrity", "integ_type", "carry_out", "level_id", "3",
                "pay_cash", "2000", "access_token", "tk-zhangsan").get("msg").getAsString());
    }
}
