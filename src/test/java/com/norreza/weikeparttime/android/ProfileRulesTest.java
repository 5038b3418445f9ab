/*
 * Robolectric tests of the profile screens' rules. Each test seeds or logs in a user, opens a
 * screen with open(), and drives it with type, click, tick (the title bar's right 2 button) and r3
 * (its right 3 button). It then checks toasts, view state, the shared preferences and the
 * backend's tables. until() polls for replies that arrive asynchronously and reports the last
 * toast when it times out. The tests read user(...) objects before the screens act and assert on
 * the same objects afterwards, so the backend's changes must land on those objects.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules, branches and error paths the profile screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest extends ProfileTestBase {

    @Test
    public void safetyCodeIsCheckedOnTheDeviceThenAgainstTheSmsCode() throws Exception {
        login("lisi");
        PayMentPassWordActivity a = open(PayMentPassWordActivity.class, new Intent());
        // No SMS code is ever issued to this user, so any submit that reaches the server has to
        // fail there.
        type(a, R.id.validate_ed, "000000");
        type(a, R.id.safe_ed, "1357902");
        // Seven digits are typed but six remain, so the field is capped at six characters and
        // drops the extra one.
        assertEquals("135790", text(a, R.id.safe_ed));
        type(a, R.id.new_safe_code_ed, "135791");
        click(a, R.id.btn_submit);
        // 135790 and 135791 differ, so the check on the device refuses before any request is made.
        assertEquals(a.getString(R.string.safecode_budengyu), toast());
        // all digits rising, falling or alike are refused
        type(a, R.id.safe_ed, "654321");
        type(a, R.id.new_safe_code_ed, "654321");
        click(a, R.id.btn_submit);
        assertEquals(a.getString(R.string.safe_code_rule), toast());
        // Neither refusal sent a request, so the codes table is still empty.
        assertTrue(backend.table("codes").size() == 0);
        // a well-formed code with an SMS code the stand-in never sent
        type(a, R.id.safe_ed, "135790");
        type(a, R.id.new_safe_code_ed, "135790");
        // Both device checks now pass and the request goes out. The backend rejects the SMS code
        // it never issued, so the screen stays open and no pay_password is stored.
        click(a, R.id.btn_submit);
        until(() -> "验证码错误或已失效".equals(toast()));
        assertFalse(a.isFinishing());
        assertFalse(user("lisi").has("pay_password"));
    }

    @Test
    public void depositAmountHasThreeTriesThenTheCardIsSentAgain() throws Exception {
        // The seeded user gets a passed real-name check and a bound card that awaits its deposit
        // check (bank_status 0, pay_status 1), with three tries left. The expected amount 0.42
        // differs from every amount entered below.
        JsonObject u = user("lisi");
        u.addProperty("realname", "李四");
        u.addProperty("identity", "personal");
        u.addProperty("auth_realname", 1);
        u.addProperty("auth_new", 0);
        for (String[] kv : new String[][]{{"bank_name", "中国银行"}, {"bank_sub_name", "思明支行"}, {"area_pname", "福建省"},
                {"area_cname", "厦门市"}, {"area_aname", "思明区"}, {"bank_account", "6217001234005670"}, {"pay_cash", "0.42"}}) {
            u.addProperty(kv[0], kv[1]);
        }
        u.addProperty("bank_id", 77);
        u.addProperty("bank_status", 0);
        u.addProperty("pay_status", 1);
        u.addProperty("pay_tries", 3);
        login("lisi");
        shared.set_Realname_Type("personal");
        AccountManageActivity m = open(AccountManageActivity.class, new Intent());
        click(m, R.id.btn_bank_passed);
        BankAuthenticationActivity a = open(BankAuthenticationActivity.class, next(m));
        // The area line joins area_pname, area_cname and area_aname with hyphens.
        assertEquals("福建省-厦门市-思明区", text(a, R.id.diqu));
        // The tries count down from 3. The first wrong amount leaves 2 and the second leaves 1,
        // and each toast names the number left.
        for (int left = 2; left >= 1; left--) {
            type(a, R.id.acc_money, "0.10");
            tick(a);
            String expected = "金额不正确，还可尝试" + left + "次";
            until(() -> expected.equals(toast()));
        }
        // 0.24 is a third wrong amount (the digits of 0.42 reversed), so it uses up the last try.
        // The status shows the error text and the right button offers to resend the card.
        type(a, R.id.acc_money, "0.24");
        tick(a);
        until(() -> a.getString(R.string.status_error).equals(text(a, R.id.status_tx)));
        assertEquals(a.getString(R.string.reacc), text(a, R.id.nav_right3));
        // bank_status 7 is what the backend stores once the tries run out, and auth_bank is never
        // set.
        assertEquals(7, u.get("bank_status").getAsInt());
        assertFalse(u.has("auth_bank"));

        // sent again, the form is open and the new card waits for a new deposit
        r3(a);
        // After r3 the card number is editable again.
        assertTrue(a.findViewById(R.id.banknum_edit).isEnabled());
        type(a, R.id.banknum_edit, "6222021234567894");
        tick(a);
        // Submitting the new number closes the screen. The backend stores the number, resets
        // bank_status to 0 and restores three tries.
        until(a::isFinishing);
        assertEquals("6222021234567894", u.get("bank_account").getAsString());
        assertEquals(0, u.get("bank_status").getAsInt());
        assertEquals(3, u.get("pay_tries").getAsInt());
    }

    @Test
    public void removingTheCardNeedsTheSafetyCode() throws Exception {
        JsonObject u = user("zhangsan");
        // The safety code is stored as its MD5 digest, and removeWith later enters it in plain
        // form.
        u.addProperty("pay_password", ProfileJobsTest.md5("135790"));
        u.addProperty("auth_new", 0);
        login("zhangsan");
        shared.set_Realname_Type("personal");
        // the stand-in itself refuses without a passed check
        assertTrue(send("bank", "view", "bankcard_delete", "access_token", "tk-zhangsan").contains("请先验证安全码"));

        AccountManageActivity m = open(AccountManageActivity.class, new Intent());
        click(m, R.id.btn_bank_passed);
        BankAuthenticationActivity a = open(BankAuthenticationActivity.class, next(m));
        // With a bound card the right button reads as the cancel-card action.
        assertEquals(a.getString(R.string.cancel_bank), text(a, R.id.nav_right3));
        removeWith(a, "000000");
        until(() -> "安全码错误".equals(toast()));
        // A wrong safety code leaves the card in place.
        assertEquals("6222021234561234", u.get("bank_account").getAsString());
        removeWith(a, "135790");
        until(a::isFinishing);
        // A correct code clears the account number and sets auth_bank to 0 both in the backend and
        // in the shared preferences.
        assertEquals("", u.get("bank_account").getAsString());
        assertEquals(0, u.get("auth_bank").getAsInt());
        assertEquals(0, shared.get_Auth_bank());
    }

    /**
     * Opens the cancel dialog with the right title button, types the code into the library's
     * dialog field, confirms and drains the looper. The dialog is found as the latest one shown,
     * so r3 must be what opens it.
     */
    private static void removeWith(BankAuthenticationActivity a, String code) {
        r3(a);
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, com.norreza.epwk_lib.R.id.dialog_edit, code);
        d.findViewById(com.norreza.epwk_lib.R.id.dialog_ok).performClick();
        idle();
    }

    @Test
    public void combinedVerificationRejectsACardNumberThatFailsItsCheck() throws Exception {
        login("wangwu");
        RealNameAndBankAuthActivity a = open(RealNameAndBankAuthActivity.class, new Intent());
        type(a, R.id.edit_realname, "王五");
        // A card number whose check the backend refuses, while the other fields and both pictures
        // are valid.
        type(a, R.id.edit_bank, "6222021234567890");
        type(a, R.id.edit_cards, "350203198808085614");
        album(a, R.id.img_one, photo("r-front.jpg"));
        album(a, R.id.img_two, photo("r-back.jpg"));
        r3(a);
        // The verification fails as a whole: the status shows the error text and the toast gives
        // the reason. auth_bank stays unset and the form is locked.
        until(() -> a.getString(R.string.status_error).equals(text(a, R.id.status_auth)));
        assertEquals("认证未通过：银行卡号有误", toast());
        assertFalse(user("wangwu").has("auth_bank"));
        assertFalse(a.findViewById(R.id.edit_bank).isEnabled());
        // "re-verify" opens the form again, the pictures must be chosen anew
        r3(a);
        assertTrue(a.findViewById(R.id.edit_bank).isEnabled());
        // Submitting again without new pictures is refused on the device with the front-photo
        // prompt.
        r3(a);
        assertEquals(a.getString(R.string.photo_z_person), toast());
    }

    @Test
    public void masterPushSwitchSetsAllTheOthers() throws Exception {
        login("zhangsan");
        PushSettingActivity a = open(PushSettingActivity.class, new Intent());
        // The screen's first load creates the user's filter row, and the test waits until that row
        // exists.
        until(() -> backend.table("push_filters").size() > 0);
        idle();
        // Turning the master switch off also turns off the third switch's image and locks that
        // switch.
        click(a, R.id.click_zero);
        JsonObject filter = backend.table("push_filters").get(0).getAsJsonObject();
        ImageView three = a.findViewById(R.id.three_img);
        until(() -> shadowOf(three.getDrawable()).getCreatedFromResId() == R.mipmap.off);
        // Each listed key is stored as "2", the value the backend keeps for off.
        for (String key : new String[]{"is_all_w", "is_sys_w", "is_person_w", "is_active"}) {
            assertEquals("2", filter.get(key).getAsString());
        }
        assertFalse(a.findViewById(R.id.click_three).isClickable());
        // with the master switch off the stand-in keeps a single switch off too
        assertTrue(send("user", "view", "push_filter", "is_task", "1", "access_token", "tk-zhangsan").contains("请先打开推送总开关"));
        // Turning the master switch back on unlocks the single switches and sets is_task to "1",
        // even though the direct request above was refused.
        click(a, R.id.click_zero);
        until(() -> a.findViewById(R.id.click_three).isClickable());
        assertEquals("1", filter.get("is_task").getAsString());
    }

    @Test
    public void realNameIdLengthFollowsTheZoneAndTheStandInChecksTheNumber() throws Exception {
        login("lisi");
        RealNameActivity a = open(RealNameActivity.class, new Intent());
        type(a, R.id.realname, "李四");
        // Eight digits fail the length check for the default mainland zone.
        type(a, R.id.idcard_edit, "12345678");
        tick(a);
        assertEquals(a.getString(R.string.idcard_lenth), toast());
        // Hong Kong numbers need 8 characters; the next check is the pictures
        click(a, R.id.btn_diqu);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(com.norreza.epwk_lib.R.id.list)).performItemClick(null, 1, 1);
        assertEquals("香港", text(a, R.id.diqu));
        tick(a);
        // The photo prompt is the next check, so eight characters passed the length rule for this
        // zone.
        assertEquals(a.getString(R.string.photo_z_person), toast());
        // a mainland number whose check digit is wrong is refused by the stand-in
        click(a, R.id.btn_diqu);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(com.norreza.epwk_lib.R.id.list)).performItemClick(null, 0, 0);
        type(a, R.id.idcard_edit, "110105194912310021");
        album(a, R.id.img_one, photo("l-front.jpg"));
        album(a, R.id.img_two, photo("l-back.jpg"));
        // Marks the ID card as valid long-term, so no expiry date is needed to submit.
        click(a, R.id.btn_idcard_eff_time_long);
        tick(a);
        // Every device check passes, and the backend refuses the number's check digit, so nothing
        // is saved.
        until(() -> "身份证号码有误".equals(toast()));
        assertFalse(a.isFinishing());
        assertFalse(user("lisi").has("realname"));
    }

    @Test
    public void selectCityFindsCitiesByPinyinAbbreviation() {
        // No user is logged in, and the current-city row stays hidden.
        SelectCtiyActivity a = open(SelectCtiyActivity.class, new Intent());
        assertFalse(shown(a, R.id.lin_now_city));
        until(() -> ((ListView) a.findViewById(R.id.citys_list)).getAdapter() != null);
        // "xm" is a pinyin abbreviation, and it matches exactly one city.
        type(a, R.id.search_bar_et, "xm");
        assertTrue(shown(a, R.id.search_content_container));
        ListView found = a.findViewById(R.id.search_list);
        until(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        // Picking a result finishes with code 101 and passes back the city's name and id.
        assertEquals(101, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("city_name").startsWith("厦门"));
        assertEquals(350200, shadowOf(a).getResultIntent().getIntExtra("city_id", 0));
    }

    @Test
    public void phoneChangeNeedsAFreeNumberAndTheOldPhonesCode() throws Exception {
        login("zhangsan");
        // The "code" extra stands for the old phone's check. The backend does not accept it, which
        // is why the final submit fails.
        PhoneAuthModifyActivity a = open(PhoneAuthModifyActivity.class, new Intent().putExtra("code", "000000"));
        type(a, R.id.edit_phone, "13800000002");
        click(a, R.id.btn_code);
        // This number already belongs to another user, so no code is sent and the field stays
        // editable.
        until(() -> "该手机号已被绑定".equals(toast()));
        assertTrue(a.findViewById(R.id.edit_phone).isEnabled());
        type(a, R.id.edit_phone, "13912345678");
        click(a, R.id.btn_code);
        // A free number is accepted, and the field locks while the resend timer runs.
        until(() -> !a.findViewById(R.id.edit_phone).isEnabled());
        // The real code the backend issued to the new number for the "reauth_new" purpose.
        type(a, R.id.edit_code, smsCode("13912345678", "reauth_new"));
        click(a, R.id.btn_submit);
        // The new number's code is correct but the old phone's check is not, so the phone stays
        // unchanged.
        until(() -> "原手机验证已失效，请重新验证".equals(toast()));
        assertEquals("13800000001", user("zhangsan").get("phone").getAsString());
    }

    @Test
    public void contactChangesAreCheckedForFormatAndOwner() throws Exception {
        login("wangwu");
        // Type 1 edits the phone number, starting from an empty value.
        ModifDetailActivity a = open(ModifDetailActivity.class, new Intent().putExtra("type", 1).putExtra("value", ""));
        // Ten digits fail the format check on the device.
        type(a, R.id.value_ed, "1380000000");
        tick(a);
        assertEquals(a.getString(R.string.phone_error), toast());
        type(a, R.id.value_ed, "13800000001");
        tick(a);
        // This number is already used by another user.
        until(() -> "该手机号已被使用".equals(toast()));
        // hidden from employers, then saved
        click(a, R.id.post_task_isshow_iv);
        type(a, R.id.value_ed, "13700000003");
        tick(a);
        until(a::isFinishing);
        JsonObject u = user("wangwu");
        assertEquals("13700000003", u.get("phone").getAsString());
        assertEquals(1, u.get("is_hide_mobile").getAsInt());
        assertEquals(1, shared.getIs_hide_phone());
    }

    /**
     * The dialog counterpart of type. It sets the text directly, and the caller confirms and idles
     * afterwards.
     */
    private static void type(Dialog d, int id, String s) {
        ((android.widget.TextView) d.findViewById(id)).setText(s);
    }
}
