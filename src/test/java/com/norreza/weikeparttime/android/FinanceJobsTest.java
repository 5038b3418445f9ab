/*
 * Drives each finance screen through one successful job. Each screen is built with the intent the
 * app would send, and the test waits for the asynchronous reply from the backend the base class
 * runs. It then checks the shown values, clicks through and checks the intent of the next screen.
 * The balance checks are asserted against the backend's own tables and all trace back to
 * zhangsan's 1280.50 available balance. Pay passwords and changes to user rows are made before
 * signIn, and the hand-built requests in the helpers send the same access token as the screens.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.webkit.WebView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.headerlsitview.listheaders.StickyListHeadersListView;
import com.norreza.weikeparttime.android.model.BillItem;
import com.norreza.weikeparttime.android.model.FinanceDetail;
import com.norreza.weikeparttime.android.model.ToolItem;
import com.norreza.weikeparttime.android.parse.TaskJsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One test a finance job: each screen opened as the app opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FinanceJobsTest extends FinanceTestBase {

    @Test
    public void myFinanceShowsTheBalancesAndOpensTheWithdrawal() throws Exception {
        signIn("tk-zhangsan");
        MyFinanceActivity a = Robolectric.buildActivity(MyFinanceActivity.class, new Intent()).setup().get();
        // The balances fill in only after the finance reply arrives, so waiting on the available
        // field keeps the asserts from reading empty text.
        waitFor(() -> text(a, R.id.available_balance).length() > 0);
        // the pending withdrawal of 200 is frozen
        assertEquals("1280.50", text(a, R.id.available_balance));
        assertEquals("200.00", text(a, R.id.no_available_balance));
        // The total is available plus frozen: 1280.50 + 200.00 = 1480.50.
        assertEquals("1480.50", text(a, R.id.balance));
        a.findViewById(R.id.btn_tixian).performClick();
        // zhangsan has phone and real name verified, so the withdrawal button goes straight to the
        // security-code screen; lisi, in FinanceRulesTest, is sent to a verification screen
        // instead.
        assertEquals(WithdrawMoneySafeActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void financeListShowsTheRecordsNewestFirst() throws Exception {
        signIn("tk-zhangsan");
        FinanceActivity a = Robolectric.buildActivity(FinanceActivity.class, new Intent()).setup().get();
        StickyListHeadersListView list = a.findViewById(R.id.stickyList);
        // The adapter is set only once the first page arrives, hence the null check before
        // counting rows.
        waitFor(() -> list.getAdapter() != null && rowsOf(list).getCount() > 0);
        assertEquals(6, rowsOf(list).getCount());
        // Row 0 is the newest record, the pending 200.00 withdrawal, which has an expense and an
        // empty income.
        BillItem first = (BillItem) list.getItemAtPosition(0);
        assertEquals("提现", first.getServiceName());
        assertEquals("-200.00", first.getExpense());
        assertEquals("", first.getIncome());
        // one page holds all six: the stand-in says so, and the footer shows it
        assertEquals("已显示全部记录", text(a, R.id.wk_footer_tip));
        // Clicking row 0 passes type "detail" and the record id, and FinanceDetailActivity then
        // loads the record by that id.
        list.performItemClick(null, 0, 0);
        Intent detail = next(a);
        assertEquals(FinanceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("detail", detail.getStringExtra("type"));
        assertEquals(first.getId(), detail.getStringExtra("id"));
    }

    @Test
    public void financeDetailShowsTheRecordAndItsTask() throws Exception {
        signIn("tk-zhangsan");
        // Record 4 is a task income of 1000.00 tied to task 13; the screen shows it as +1000.00
        // and the task as #id(title).
        Intent intent = new Intent().putExtra("type", "detail").putExtra("id", "4");
        FinanceDetailActivity a = Robolectric.buildActivity(FinanceDetailActivity.class, intent).setup().get();
        waitFor(() -> text(a, R.id.money).length() > 0);
        assertEquals("+1000.00", text(a, R.id.money));
        assertEquals("任务收入", text(a, R.id.desc));
        assertEquals("#13(产品包装设计)", text(a, R.id.task));
        // The about layout is visible for this record because it is tied to a task; clicking the
        // task line opens that task by its id.
        assertEquals(View.VISIBLE, a.findViewById(R.id.about_layout).getVisibility());
        a.findViewById(R.id.task).performClick();
        Intent task = next(a);
        assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("13", task.getStringExtra("taskid"));
    }

    @Test
    public void withdrawSafeChecksTheSecurityCodeThenOpensTheForm() throws Exception {
        setPayPassword("zhangsan", "135790");
        signIn("tk-zhangsan");
        WithdrawMoneySafeActivity a = Robolectric.buildActivity(WithdrawMoneySafeActivity.class, new Intent()).setup().get();
        // The have_safecode layout is visible because a pay password was set for zhangsan just
        // above.
        assertEquals(View.VISIBLE, a.findViewById(R.id.have_safecode).getVisibility());
        ((EditText) a.findViewById(R.id.safety_code)).setText("135790");
        a.findViewById(R.id.next).performClick();
        assertEquals(WithdrawMoneyActivity.class.getName(), next(a).getComponent().getClassName());
        // A correct code forwards to the form and closes this screen, so going back does not
        // return to the code prompt.
        assertTrue(a.isFinishing());
    }

    @Test
    public void withdrawTakesTheAmountFromTheBalance() throws Exception {
        // The bank name is added to the user row so the withdrawal description can be checked for
        // it.
        user("zhangsan").addProperty("bank_name", "中国工商银行");
        signIn("tk-zhangsan");
        WithdrawMoneyActivity a = Robolectric.buildActivity(WithdrawMoneyActivity.class, new Intent()).setup().get();
        assertEquals("张三", text(a, R.id.name));
        a.findViewById(R.id.btn_code_withdraw).performClick();
        // Clicking send makes the backend write a row to the codes table; the test reads the code
        // back from that row instead of knowing it, and checks that it went to zhangsan's phone.
        waitFor(() -> backend.table("codes").size() > 0);
        JsonObject code = backend.table("codes").get(0).getAsJsonObject();
        assertEquals("13800000001", code.get("target").getAsString());
        ((EditText) a.findViewById(R.id.edit_money_withdraw)).setText("100");
        ((EditText) a.findViewById(R.id.edit_code_withdraw)).setText(code.get("code").getAsString());
        // Next is enabled here because both the amount and the code are filled in and 100 is
        // within the balance.
        assertTrue(a.findViewById(R.id.btn_next).isEnabled());
        a.findViewById(R.id.btn_next).performClick();
        Intent detail = next(a);
        assertEquals(FinanceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("money", detail.getStringExtra("type"));
        FinanceDetail finance = detail.getParcelableExtra("finance");
        assertEquals("-100", finance.getMoney());
        assertTrue(finance.getDescription().contains("中国工商银行"));
        // 1280.50 - 100 = 1180.50: the amount leaves the balance at once, even though the record
        // below is still in progress.
        assertEquals(1180.50, balance("zhangsan"), 0.001);
        // the withdrawal is a record in progress
        JsonObject last = backend.table("finance_logs").get(backend.table("finance_logs").size() - 1).getAsJsonObject();
        assertEquals("100.00", last.get("cash").getAsString());
        // Status 0 marks the record as not yet settled.
        assertEquals(0, last.get("status").getAsInt());
        // the pending record shows at once, without a request
        FinanceDetailActivity shown = Robolectric.buildActivity(FinanceDetailActivity.class, detail).setup().get();
        // The detail intent is reused, and its parcelable finance already holds the record, so the
        // screen fills without a request; "-100" is shown as -100.00.
        assertEquals("-100.00", text(shown, R.id.money));
        assertEquals(shown.getString(R.string.statusing), text(shown, R.id.status_tx));
    }

    @Test
    public void depositByScanPayOpensThePayPageOfANewCharge() throws Exception {
        signIn("tk-zhangsan");
        DepositAcitvity a = Robolectric.buildActivity(DepositAcitvity.class, new Intent()).setup().get();
        ((EditText) a.findViewById(R.id.money_ed)).setText("50");
        a.findViewById(R.id.btn_chongzhi).performClick();
        Intent pay = next(a);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // This click made the first row of the charges table, with status 0 until it is paid.
        JsonObject charge = backend.table("charges").get(0).getAsJsonObject();
        assertEquals("50.00", charge.get("cash").getAsString());
        assertEquals(0, charge.get("status").getAsInt());
        // The pay page URL ends with the new charge's id, which ties the page to that row.
        assertTrue(pay.getStringExtra("url").endsWith("charge_id=" + charge.get("charge_id").getAsString()));
        // nothing is paid until the payer pays
        assertEquals(1280.50, balance("zhangsan"), 0.001);
    }

    @Test
    public void payPageShowsTheQrCodeOfTheChargeWhichThePayerPays() throws Exception {
        signIn("tk-zhangsan");
        // The scanpay pay action answers with the pay URL in data and the charge id in msg, as the
        // asserts below use them.
        JsonObject order = post("scanpay", "view", "pay", "pay_mode", "scanpay", "charge_cash", "50.0", "access_token", "tk-zhangsan");
        String url = order.get("data").getAsString();
        Intent intent = new Intent().putExtra("url", url).putExtra("title", "充值").putExtra("urlBack", "aaaa");
        PayActivity a = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        assertEquals("充值", text(a, R.id.nav_title));
        // The title extra becomes the nav title, and the URL extra is loaded into the web view
        // unchanged.
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        String link = scanQrCode(url);
        assertTrue(link.contains("charge_id=" + order.get("msg").getAsString()));
        // Fetching the link held in the QR code is the payer paying: 1280.50 + 50 = 1330.50, and
        // money_recharge grows by the same 50 to 350.00.
        fetch(link);
        assertEquals(1330.50, balance("zhangsan"), 0.001);
        assertEquals("350.00", user("zhangsan").get("money_recharge").getAsString());
    }

    @Test
    public void toolManagerListsTheToolsWithWhatTheUserHolds() throws Exception {
        signIn("tk-zhangsan");
        ToolManagerActivity a = Robolectric.buildActivity(ToolManagerActivity.class, new Intent()).setup().get();
        WkListView list = a.findViewById(R.id.listview);
        waitFor(() -> rowsOf(list).getCount() > 0);
        assertEquals(4, rowsOf(list).getCount());
        View hide = rowsOf(list).getView(0, null, list);
        assertEquals("稿件隐藏", ((TextView) hide.findViewById(R.id.title_tv)).getText().toString());
        // Row 0 is the hide tool, of which zhangsan holds 3 uses; only the prefix is checked, not
        // the expiry date that follows it.
        assertTrue(((TextView) hide.findViewById(R.id.desc_tv)).getText().toString().startsWith("剩余3次，有效期至"));
        hide.findViewById(R.id.buy_tv).performClick();
        Intent buy = next(a);
        assertEquals(ToolManagerBuyActivity.class.getName(), buy.getComponent().getClassName());
        // Row 0's tool type is 1, the same number the order helper below gives to workhide.
        assertEquals(1, ((ToolItem) buy.getParcelableExtra("toolManagerDataBo")).getToolType());
        // the integrity guard opens its own screen
        rowsOf(list).getView(3, null, list).findViewById(R.id.buy_tv).performClick();
        // Row 3 is the integrity guard: its buy link opens OpenHonestyActivity with from set to 1,
        // not the buy screen.
        Intent honesty = next(a);
        assertEquals(OpenHonestyActivity.class.getName(), honesty.getComponent().getClassName());
        assertEquals(1, honesty.getIntExtra("from", 0));
    }

    /** The tool as ToolManagerAdapter hands it over. */
    private ToolItem tool(int type) throws Exception {
        return TaskJsonParser.parseServices(post("tools", "view", "index", "access_token", "tk-zhangsan").toString()).get(type - 1);
    }

    @Test
    public void toolBuyPricesTheCardsAndCreatesTheOrder() throws Exception {
        signIn("tk-zhangsan");
        Intent intent = new Intent().putExtra("toolManagerDataBo", tool(2));
        ToolManagerBuyActivity a = Robolectric.buildActivity(ToolManagerBuyActivity.class, intent).setup().get();
        waitFor(() -> text(a, R.id.price_tv).length() > 0);
        // copyright guard, times card: at least 10 times at 3
        assertEquals("10", text(a, R.id.num_tv));
        // Ten times at 3 each makes 30; one click on add gives 11 × 3 = 33.
        assertEquals("￥30", text(a, R.id.price_tv));
        a.findViewById(R.id.add_tv).performClick();
        assertEquals("￥33", text(a, R.id.price_tv));
        a.findViewById(R.id.buy_tv).performClick();
        Intent detail = next(a);
        assertEquals(ToolManagerBuyDetailActivity.class.getName(), detail.getComponent().getClassName());
        JsonObject order = backend.table("payitem_orders").get(0).getAsJsonObject();
        // The order row keeps the count and the total the screen showed, and its id is handed to
        // the detail screen as the order number.
        assertEquals(33, order.get("order_cash").getAsInt());
        assertEquals(11, order.get("num").getAsInt());
        assertEquals("times", order.get("item_standard").getAsString());
        ToolItem item = detail.getParcelableExtra("toolManagerDataBo");
        assertEquals(order.get("order_id").getAsString(), item.getOrderNo());
        assertEquals(2, item.getToolType());
    }

    /** The order as ToolManagerBuyActivity hands it over. */
    private ToolItem order(String type, String standard, int num, String cash) throws Exception {
        // Creates the order directly with the same fields the buy screen sends, so the detail
        // screen can be opened without going through the buy screen.
        JsonObject reply = post("tools", "view", "creat_payitem_order", "payitem_type", type, "item_standard", standard,
                "num", String.valueOf(num), "item_cash", cash, "access_token", "tk-zhangsan");
        ToolItem item = TaskJsonParser.parseOrder(reply.toString());
        // Maps the pay item type back to a tool type: workhide gives 1, work_cunnar gives 2 and
        // any other type gives 3.
        item.setToolType(type.equals("workhide") ? 1 : type.equals("work_cunnar") ? 2 : 3);
        return item;
    }

    @Test
    public void toolOrderIsPaidFromTheBalanceAfterThePassword() throws Exception {
        setPayPassword("zhangsan", "135790");
        signIn("tk-zhangsan");
        ToolItem order = order("work_cunnar", "times", 11, "33");
        Intent intent = new Intent().putExtra("toolManagerDataBo", order).putExtra("typeName", "次");
        ToolManagerBuyDetailActivity a = Robolectric.buildActivity(ToolManagerBuyDetailActivity.class, intent).setup().get();
        assertEquals("33", text(a, R.id.price_tv));
        assertEquals(order.getOrderNo(), text(a, R.id.order_no_tv));
        assertEquals("zhangsan", text(a, R.id.buyer_tv));
        a.findViewById(R.id.comfirm_pay_tv).performClick();
        // Answers the password prompt that the confirm click opened.
        payWithPassword("135790");
        waitFor(a::isFinishing);
        // The screen finishes with result code 1111 once the balance payment goes through.
        assertEquals(1111, shadowOf(a).getResultCode());
        // 1280.50 - 33 = 1247.50.
        assertEquals(1247.50, balance("zhangsan"), 0.001);
        for (JsonElement t : backend.table("user_tools")) {
            if (t.getAsJsonObject().get("payitem_type").getAsString().equals("work_cunnar")) {
                assertEquals(23, t.getAsJsonObject().get("times").getAsInt());
            }
        }
    }

    @Test
    public void usedRecordsListAndFilterByTab() throws Exception {
        signIn("tk-zhangsan");
        ToolManagerUsedRecordActivity a = Robolectric.buildActivity(ToolManagerUsedRecordActivity.class, new Intent()).setup().get();
        StickyListHeadersListView list = a.findViewById(R.id.listview);
        waitFor(() -> rowsOf(list).getCount() > 0);
        // The first tab lists all four of zhangsan's used records.
        assertEquals(4, rowsOf(list).getCount());
        View first = rowsOf(list).getView(0, null, list);
        assertEquals("企业LOGO设计", ((TextView) first.findViewById(R.id.title_tv)).getText().toString());
        // 已过期
        ((RadioButton) a.findViewById(R.id.radiogroup).findViewById(3)).performClick();
        // The radio button with id 3 is the expired tab; after the reload, only the record of the
        // packaging-design task is left.
        waitFor(() -> rowsOf(list).getCount() == 1);
        View row = rowsOf(list).getView(0, null, list);
        assertEquals("产品包装设计", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void openHonestyShowsTheLevelsAndUpgradesFromTheBalance() throws Exception {
        setPayPassword("zhangsan", "135790");
        signIn("tk-zhangsan");
        OpenHonestyActivity a = Robolectric.buildActivity(OpenHonestyActivity.class, new Intent().putExtra("from", 1)).setup().get();
        waitFor(() -> text(a, R.id.finish_status_tv).length() > 0);
        assertEquals("铜币版", text(a, R.id.finish_status_tv));
        assertEquals("未开通", text(a, R.id.origin_status_tv));
        assertEquals("保证完成", text(a, R.id.classify_tv));
        // the next level up, at the difference to the bronze level held
        assertEquals("银币版", text(a, R.id.level_tv));
        // Silver lists at 1000, but with bronze (500) already held, the buyer pays only the
        // difference: 1000 - 500 = 500.
        assertEquals("￥1000", text(a, R.id.price_tv));
        assertEquals("￥500", text(a, R.id.all_price_tv));
        a.findViewById(R.id.buy_tv).performClick();
        payWithPassword("135790");
        waitFor(a::isFinishing);
        // 1280.50 - 500 = 780.50, and the integrity row now holds level 2.
        assertEquals(780.50, balance("zhangsan"), 0.001);
        JsonObject held = backend.table("integrity").get(0).getAsJsonObject();
        assertEquals(2, held.get("level_id").getAsInt());
    }
}
