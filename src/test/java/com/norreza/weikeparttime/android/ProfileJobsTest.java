/*
 * Robolectric tests that each drive one profile screen the way a user would and then check what
 * the screen changed. Each test opens an activity with the Intent the app would send and works its
 * views through the inherited helpers. It then checks the toast, whether the activity finishes,
 * its result code and result Intent, the backend's tables and user rows, and the shared settings
 * object. Screens that need an account call login first, and the area and industry pickers run
 * without one. A test that chains screens takes the Intent one screen starts and opens the next
 * screen with it, or feeds a built result Intent back through the shadow.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norreza.epwk_lib.model.BankInfo;
import com.norreza.epwk_lib.widget.plistview.PinnedHeaderListView;
import com.norreza.weikeparttime.android.model.GeoPoint;
import com.norreza.weikeparttime.android.model.IndustryItem;
import com.norreza.weikeparttime.android.model.IndustryNode;
import com.norreza.weikeparttime.android.model.RealNameBankInfo;
import com.norreza.weikeparttime.android.model.RealNameAuthInfo;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One test a job of the profile area: each screen opened as the app opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends ProfileTestBase {

    @Test
    public void accountManageOpensTheVerificationOfItsRow() throws Exception {
        // The account row and the masked phone depend on the logged-in account's backend record,
        // so login must come before open.
        login("zhangsan");
        AccountManageActivity a = open(AccountManageActivity.class, new Intent());
        // An eleven-digit phone is shown as its first four digits, four stars and its last three
        // digits.
        assertEquals("1380****001", text(a, R.id.am_phone));
        // zhangsan verified name and card together: the combined row opens with the stored record
        assertTrue(shown(a, R.id.btn_bank_and_realname));
        click(a, R.id.btn_bank_and_realname);
        Intent next = next(a);
        assertEquals(RealNameAndBankAuthActivity.class.getName(), next.getComponent().getClassName());
        // The combined verification screen gets the stored record as a parcelable under the
        // "realandbank" key, so it opens prefilled.
        RealNameBankInfo info = next.getParcelableExtra("realandbank");
        assertEquals("张三", info.getRealName());
        assertEquals("6222021234561234", info.getBankNum());
    }

    @Test
    public void paymentPasswordIsSetWithTheSmsCode() throws Exception {
        login("lisi");
        PayMentPassWordActivity a = open(PayMentPassWordActivity.class, new Intent());
        assertEquals("1380****002", text(a, R.id.phone));
        click(a, R.id.btn_submit);
        // Submitting before any code is entered is refused with the empty-code toast and sends
        // nothing.
        assertEquals(a.getString(R.string.validate_null), toast());
        click(a, R.id.get_validate);
        // The SMS request runs asynchronously, so the test waits until the backend has recorded a
        // code before it reads it back for this phone and purpose.
        until(() -> backend.table("codes").size() > 0);
        type(a, R.id.validate_ed, smsCode("13800000002", "securitycode"));
        type(a, R.id.safe_ed, "135790");
        type(a, R.id.new_safe_code_ed, "135790");
        click(a, R.id.btn_submit);
        until(a::isFinishing);
        // A successful save marks locally that a security code now exists, and the backend keeps
        // only the MD5 hex of the new code.
        assertEquals("1", shared.getIs_security_code());
        assertEquals(md5("135790"), user("lisi").get("pay_password").getAsString());
    }

    @Test
    public void findSafetyCodeChecksThePhoneThenSetsANewCode() throws Exception {
        login("zhangsan");
        // The type extra of 1 selects the recover-by-phone layout, which starts on the phone check
        // step.
        FindSafetyCodeActivity a = open(FindSafetyCodeActivity.class, new Intent().putExtra("type", 1));
        assertTrue(shown(a, R.id.layout_find_safecode));
        click(a, R.id.get_validate);
        until(() -> backend.table("codes").size() > 0);
        type(a, R.id.validate_ed, smsCode("13800000001", "securitycode"));
        // After the code is accepted, the screen swaps the check layout for the set-code layout
        // rather than finishing.
        tick(a);
        until(() -> shown(a, R.id.layout_setsafecode));
        assertFalse(shown(a, R.id.layout_find_safecode));
        type(a, R.id.safe_ed, "246802");
        type(a, R.id.new_safe_code_ed, "246802");
        // The second tick on the same button now submits the new code, because the visible step
        // has changed.
        tick(a);
        until(a::isFinishing);
        assertEquals(md5("246802"), user("zhangsan").get("pay_password").getAsString());
    }

    @Test
    public void phoneAuthenticationBindsAPhoneWithTheLoginPassword() throws Exception {
        login("wangwu");
        // An account without a bound phone opens on the binding layout and not on the
        // already-verified one.
        PhoneAuthenticationActivity a = open(PhoneAuthenticationActivity.class, new Intent());
        assertTrue(shown(a, R.id.layout_phone_acc));
        type(a, R.id.password, "wangwu123");
        type(a, R.id.phone_num_ed, "13900000003");
        click(a, R.id.get_validate);
        // The code field is filled only after the request goes out, and the screen disables the
        // password field once the code is sent.
        until(() -> !a.findViewById(R.id.password).isEnabled());
        type(a, R.id.validate_ed, smsCode("13900000003", "rephone"));
        tick(a);
        until(a::isFinishing);
        // Binding writes the phone to the backend user row and sets the local mobile-verified flag
        // to 1.
        assertEquals("13900000003", user("wangwu").get("phone").getAsString());
        assertEquals(1, shared.get_Auth_mobile());
    }

    @Test
    public void phoneAuthModifyMovesTheAccountToANewPhone() throws Exception {
        login("zhangsan");
        PhoneAuthenticationActivity check = open(PhoneAuthenticationActivity.class, new Intent());
        // An account whose phone is already verified opens on the verified layout, which offers
        // the change-phone flow.
        assertTrue(shown(check, R.id.layout_phone_acced));
        click(check, R.id.btn_code_modify);
        until(() -> backend.table("codes").size() > 0);
        // The old phone's code is sent under its own purpose key, which is separate from the one
        // later used for the new phone.
        type(check, R.id.edit_code_modify, smsCode("13800000001", "reauth_old"));
        click(check, R.id.btn_phone_modify);
        Intent next = next(check);
        assertEquals(PhoneAuthModifyActivity.class.getName(), next.getComponent().getClassName());

        PhoneAuthModifyActivity a = open(PhoneAuthModifyActivity.class, next);
        // both screens count down the same resend wait: the code to the old phone just went out
        type(a, R.id.edit_phone, "13912345678");
        click(a, R.id.btn_code);
        // The table still holds one code: the tap during the resend wait sent nothing.
        assertEquals(1, backend.table("codes").size());
        // After the clock moves on 61 seconds the wait is over, so the next tap sends a code to
        // the new number.
        later(61);
        click(a, R.id.btn_code);
        until(() -> !a.findViewById(R.id.edit_phone).isEnabled());
        type(a, R.id.edit_code, smsCode("13912345678", "reauth_new"));
        click(a, R.id.btn_submit);
        until(a::isFinishing);
        // The change screen finishes with result code 4, and both the backend row and the local
        // phone now hold the new number.
        assertEquals(4, shadowOf(a).getResultCode());
        assertEquals("13912345678", user("zhangsan").get("phone").getAsString());
        assertEquals("13912345678", shared.get_phone());
    }

    @Test
    public void realNameIsSubmittedAndThenShownAsUnderReview() throws Exception {
        login("lisi");
        RealNameActivity a = open(RealNameActivity.class, new Intent());
        // Submitting the empty form is refused with the name-length toast before any other field
        // is checked.
        tick(a);
        assertEquals(a.getString(R.string.realname_lenth), toast());
        type(a, R.id.realname, "李四");
        type(a, R.id.idcard_edit, "11010519491231002X");
        album(a, R.id.img_one, photo("front.jpg"));
        album(a, R.id.img_two, photo("back.jpg"));
        // This button sets the ID card as valid for the long term, so no end date has to be
        // chosen.
        click(a, R.id.btn_idcard_eff_time_long);
        tick(a);
        until(a::isFinishing);
        JsonObject u = user("lisi");
        assertEquals("李四", u.get("realname").getAsString());
        assertEquals("personal", u.get("identity").getAsString());
        // The submission is stored as personal identity with auth_realname still 0, meaning it
        // waits for review and is not yet approved.
        assertEquals(0, u.get("auth_realname").getAsInt());
        // Only the front picture's name is checked, which shows the album choice for the first
        // image view was uploaded as id_pic.
        assertTrue(u.get("id_pic").getAsString().endsWith("front.jpg"));

        // the account screen now opens the record, which shows the review
        AccountManageActivity m = open(AccountManageActivity.class, new Intent());
        assertTrue(shown(m, R.id.btn_realname_passed));
        click(m, R.id.btn_realname_passed);
        Intent next = next(m);
        RealNameAuthInfo record = next.getParcelableExtra("real");
        assertEquals("李四", record.getRealname());
        RealNameActivity shown = open(RealNameActivity.class, next);
        assertEquals(a.getString(R.string.statusing), text(shown, R.id.status_tx));
        // When the record is passed in, the screen shows the under-review status and locks the
        // name field against edits.
        assertFalse(shown.findViewById(R.id.realname).isEnabled());
    }

    @Test
    public void bankCardIsVerifiedByTheDepositAmount() throws Exception {
        // user returns the backend's live row for the account, so these edits come before login
        // and are what the app reads. Later reads of the same object also see the app's writes.
        JsonObject u = user("lisi");
        u.addProperty("realname", "李四");
        u.addProperty("identity", "personal");
        u.addProperty("auth_realname", 1);
        u.addProperty("auth_new", 0);
        login("lisi");
        // The local identity type is set to match the record, since the bank screen reads it from
        // the shared settings.
        shared.set_Realname_Type("personal");
        AccountManageActivity m = open(AccountManageActivity.class, new Intent());
        click(m, R.id.btn_bank_passed);
        Intent next = next(m);
        // Before any card is submitted, the bank info handed on carries auth status -1.
        assertEquals(-1, ((BankInfo) next.getParcelableExtra("bankinfo")).getAuth_status());

        BankAuthenticationActivity a = open(BankAuthenticationActivity.class, next);
        // The verified name is shown masked: its first character is kept and the rest is starred.
        assertEquals("李*", text(a, R.id.am_realname));
        type(a, R.id.banknum_edit, "6217001234005670");
        // The card field regroups the digits as they are typed, so sixteen digits come back as
        // four groups of four separated by spaces.
        assertEquals("6217 0012 3400 5670", text(a, R.id.banknum_edit));
        type(a, R.id.bank_name_edit, "中国工商银行");
        type(a, R.id.open_bank_name_edit, "厦门分行");
        chooseArea(a, R.id.btn_diqu);
        // chooseArea confirms the area picker with its first entries, and the row shows province,
        // city and district joined by dashes.
        assertEquals("北京市-北京市-东城区", text(a, R.id.diqu));
        tick(a);
        until(a::isFinishing);
        assertEquals(0, u.get("bank_status").getAsInt());
        // A submitted card gets bank_status 0, and the typed bank name is also stored as its short
        // code.
        assertEquals("ICBC", u.get("bank_name_sort").getAsString());

        // reopened, the card waits for the amount the platform paid into it
        m = open(AccountManageActivity.class, new Intent());
        click(m, R.id.btn_bank_passed);
        BankAuthenticationActivity b = open(BankAuthenticationActivity.class, next(m));
        // With a card pending, the reopened screen shows the amount-check layout instead of the
        // card form.
        assertTrue(shown(b, R.id.title));
        // The amount typed is the one the backend recorded as paid into the card, which is what
        // makes the check pass.
        type(b, R.id.acc_money, u.get("pay_cash").getAsString());
        tick(b);
        until(b::isFinishing);
        assertEquals(1, u.get("auth_bank").getAsInt());
        // A matching amount sets auth_bank to 1 on the backend and the bank-verified flag locally.
        assertEquals(1, shared.get_Auth_bank());
    }

    @Test
    public void realNameAndBankAreVerifiedTogether() throws Exception {
        login("wangwu");
        RealNameAndBankAuthActivity a = open(RealNameAndBankAuthActivity.class, new Intent());
        type(a, R.id.edit_realname, "王五");
        type(a, R.id.edit_bank, "6222021234567894");
        type(a, R.id.edit_cards, "350203198808085614");
        r3(a);
        // With name, card and ID number filled but no ID photos, the screen refuses with the photo
        // toast.
        assertEquals(a.getString(R.string.photo_z_person), toast());
        album(a, R.id.img_one, photo("w-front.jpg"));
        album(a, R.id.img_two, photo("w-back.jpg"));
        r3(a);
        // The result arrives asynchronously, so the test waits for the status text to be filled
        // before it checks the status block.
        until(() -> !text(a, R.id.status_auth).isEmpty());
        assertTrue(shown(a, R.id.status_lin));
        assertEquals(a.getString(R.string.status_ok), text(a, R.id.status_auth));
        JsonObject u = user("wangwu");
        assertEquals(1, u.get("auth_realname").getAsInt());
        assertEquals(1, u.get("auth_bank").getAsInt());
        assertEquals("6222021234567894", u.get("bank_account").getAsString());
        // One combined submission marks both real name and bank as verified, stores the card
        // number and sets the combined local flag.
        assertEquals(1, shared.get_Auth_realname_bank());
    }

    @Test
    public void modifInfomationUploadsTheCroppedAvatar() throws Exception {
        login("zhangsan");
        ModifInfomationActivity a = open(ModifInfomationActivity.class, new Intent());
        assertEquals("张三", text(a, R.id.nick_name));
        assertEquals("10001", text(a, R.id.modif_qq));
        album(a, R.id.btn_logo_modif, photo("head.jpg"));
        // the system cropper writes the square picture where the screen asked it to
        Intent crop = shadowOf(a).getNextStartedActivity();
        // Picking an album photo for the avatar does not upload it directly; it first starts the
        // system crop action.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Robolectric runs no cropper, so the test writes the picture itself to the output Uri the
        // screen asked for.
        copy(photo("head.jpg"), out.getPath());
        // Handing RESULT_OK back to the screen is what triggers the upload of the file now at that
        // path.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        until(() -> shared.getUser_Icon().endsWith("headcrop.jpg"));
        assertTrue(user("zhangsan").get("head_pic").getAsString().endsWith("headcrop.jpg"));
        assertEquals(123, shadowOf(a).getResultCode());
        // After the upload the screen deletes its temporary crop file.
        assertFalse(new File(out.getPath()).exists());
    }

    @Test
    public void nicknameIsChecked() throws Exception {
        login("zhangsan");
        ModifiedNicknameActivity a = open(ModifiedNicknameActivity.class, new Intent());
        assertEquals("张三", text(a, R.id.nick_edit));
        type(a, R.id.nick_edit, "张");
        click(a, R.id.btn_ok);
        // A one-character nickname is rejected with the nickname-error toast, and the screen stays
        // open.
        assertEquals(a.getString(R.string.nick_name_error), toast());
        type(a, R.id.nick_edit, "设计师张三");
        click(a, R.id.btn_ok);
        until(a::isFinishing);
        // A valid nickname finishes the screen with result code 100 after both the backend and the
        // local nickname are updated.
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals("设计师张三", user("zhangsan").get("nickname").getAsString());
        assertEquals("设计师张三", shared.getNick_name());
    }

    @Test
    public void modifyAreaListsThePlacesNearTheFix() throws Exception {
        // No login is needed, because the place list depends only on the location fix and the
        // nearby search.
        ModifyAreaActivity a = open(ModifyAreaActivity.class, new Intent());
        ListView list = a.findViewById(R.id.area_listview);
        // the fix, selected, then the places within 2 km of it, nearest first
        until(() -> list.getAdapter().getCount() == 4);
        GeoPoint here = (GeoPoint) list.getAdapter().getItem(0);
        assertTrue(here.isSelected());
        assertEquals("中国福建省厦门市思明区", here.getAddress());
        GeoPoint nearest = (GeoPoint) list.getAdapter().getItem(1);
        assertFalse(nearest.isSelected());
        assertEquals("筼筜湖", nearest.getName());
        r3(a);
        // The screen answers result code 2, with province, city and district split out and the
        // location given as latitude and longitude joined by a comma.
        assertEquals(2, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("福建省", result.getStringExtra("province"));
        assertEquals("厦门市", result.getStringExtra("city"));
        assertEquals("思明区", result.getStringExtra("area"));
        assertEquals("中国福建省厦门市思明区", result.getStringExtra("address"));
        // The location string is built from the selected row's own coordinates, so it matches the
        // first row exactly.
        assertEquals(here.getLatitude() + "," + here.getLongitude(), result.getStringExtra("location"));
    }

    @Test
    public void modifAreaDetailSavesThePickedAddress() throws Exception {
        login("zhangsan");
        ModifAreaDetailActivity a = open(ModifAreaDetailActivity.class, new Intent());
        // The current region comes from the logged-in account and is shown as short province and
        // city names followed by the district.
        assertEquals("福建 厦门 思明区", text(a, R.id.modif_area_tv));
        click(a, R.id.modif_area_detail_iv);
        Intent pick = next(a);
        assertEquals(ModifyAreaActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's answer is fed back with code 2, the result code the area list answers with.
        shadowOf(a).receiveResult(pick, 2, new Intent().putExtra("province", "福建省").putExtra("city", "厦门市")
                .putExtra("area", "湖里区").putExtra("address", "仙岳路4666号").putExtra("location", "24.504,118.186"));
        // Only the street address goes into the detail field, while the region row takes province,
        // city and district.
        assertEquals("仙岳路4666号", text(a, R.id.modif_area_detail_et));
        tick(a);
        until(a::isFinishing);
        JsonObject u = user("zhangsan");
        assertEquals("湖里区", u.get("area").getAsString());
        assertEquals("仙岳路4666号", u.get("address").getAsString());
        assertEquals("24.504,118.186", u.get("location").getAsString());
        // Saving writes district, address and location to the backend row, and the address also
        // becomes the local residency.
        assertEquals("仙岳路4666号", shared.get_residency());
    }

    @Test
    public void modifAreaDetailDropsTheFixWhenAnotherRegionIsPicked() throws Exception {
        login("zhangsan");
        ModifAreaDetailActivity a = open(ModifAreaDetailActivity.class, new Intent());
        click(a, R.id.modif_area_detail_iv);
        shadowOf(a).receiveResult(next(a), 2, new Intent().putExtra("province", "福建省").putExtra("city", "厦门市")
                .putExtra("area", "湖里区").putExtra("address", "仙岳路4666号").putExtra("location", "24.504,118.186"));
        // Opening the region picker and confirming its default choice replaces the region taken
        // from the fix.
        click(a, R.id.modif_area_layout);
        until(() -> shadowOf(app).getLatestPopupWindow() != null);
        // The popup's confirm button lives in the library's layout, so its id comes from the
        // library's R class.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.norreza.epwk_lib.R.id.btnSubmit).performClick();
        type(a, R.id.modif_area_detail_et, "东城路1号");
        tick(a);
        until(a::isFinishing);
        JsonObject u = user("zhangsan");
        assertEquals("东城路1号", u.get("address").getAsString());
        // the fix was for the address in Xiamen, not for the region picked after it
        assertEquals("", u.get("location").getAsString());
    }

    @Test
    public void modifAreaDetailTakesASecondTapWhileTheCitiesLoad() throws Exception {
        login("zhangsan");
        ModifAreaDetailActivity a = open(ModifAreaDetailActivity.class, new Intent());
        // the row is tapped again before the city list has loaded
        a.findViewById(R.id.modif_area_layout).performClick();
        a.findViewById(R.id.modif_area_layout).performClick();
        // The check passes once a popup exists and is showing, which means the load finished and
        // the picker opened despite the double tap.
        until(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void modifAreaSearchPicksAPlaceForModifyArea() throws Exception {
        ModifyAreaActivity m = open(ModifyAreaActivity.class, new Intent());
        click(m, R.id.search_btn);
        Intent search = next(m);
        // The search screen is given the city of the current fix, so results are limited to that
        // city.
        assertEquals("厦门市", search.getStringExtra("city"));
        ModifAreaSearchActivity a = open(ModifAreaSearchActivity.class, search);
        EditText edit = a.findViewById(R.id.search_edit);
        edit.setText("中山路");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = a.findViewById(R.id.area_listview);
        // the Xiamen places whose name or street holds the keyword (not Quanzhou's 中山路骑楼街区)
        until(() -> found.getAdapter().getCount() == found.getHeaderViewsCount() + found.getFooterViewsCount() + 2);
        // Position 1 is the first place, because position 0 belongs to the header view.
        GeoPoint first = (GeoPoint) found.getAdapter().getItem(1);
        assertEquals("中山路步行街", first.getName());
        assertEquals("中山路", first.getAddress());
        assertEquals("局口街", ((GeoPoint) found.getAdapter().getItem(2)).getName());
        // Tapping a result finishes the search with code 100, and the test then hands that result
        // to the area screen as if the search had returned.
        found.performItemClick(null, 1, 0);
        assertEquals(100, shadowOf(a).getResultCode());
        shadowOf(m).receiveResult(search, 100, shadowOf(a).getResultIntent());
        // the picked place is now the current one, followed by the places near it
        ListView list = m.findViewById(R.id.area_listview);
        until(() -> list.getAdapter().getCount() > 1 && "中山路".equals(((GeoPoint) list.getAdapter().getItem(0)).getAddress()));
        // After a pick, the first row is relabelled with the current-address string while it keeps
        // the picked place's address.
        assertEquals(m.getString(R.string.now_address), ((GeoPoint) list.getAdapter().getItem(0)).getName());
        r3(m);
        Intent result = shadowOf(m).getResultIntent();
        assertEquals("中山路", result.getStringExtra("address"));
        assertEquals("思明区", result.getStringExtra("area"));
        // The answer carries the picked place's district and coordinates, not those of the
        // original fix.
        assertEquals(first.getLatitude() + "," + first.getLongitude(), result.getStringExtra("location"));
    }

    @Test
    public void modifAreaSearchListsNothingWhenNoPlaceIsFound() {
        ModifAreaSearchActivity a = open(ModifAreaSearchActivity.class, new Intent().putExtra("city", "厦门市"));
        EditText search = a.findViewById(R.id.search_edit);
        search.setText("万象城");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View loading = a.findViewById(R.id.wkload_loading);
        // The loading cover shows as soon as the search is sent.
        assertTrue(loading.isShown());
        // the search answers no result: the loading cover goes, the list stays empty
        until(() -> !loading.isShown());
        ListView list = a.findViewById(R.id.area_listview);
        // An empty result leaves only header and footer views in the adapter, and the screen stays
        // open.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        assertFalse(a.isFinishing());
    }

    @Test
    public void modifDetailChangesThePassword() throws Exception {
        login("zhangsan");
        // The type extra of 8 selects the change-password layout of this screen.
        ModifDetailActivity a = open(ModifDetailActivity.class, new Intent().putExtra("type", 8));
        assertTrue(shown(a, R.id.btn_modif_pwd));
        type(a, R.id.now_pwd, "123456");
        type(a, R.id.new_pwd, "123456");
        tick(a);
        // A new password equal to the current one is refused before any request is made.
        assertEquals(a.getString(R.string.pwd_new_not_the_same), toast());
        type(a, R.id.new_pwd, "ab1357");
        tick(a);
        until(a::isFinishing);
        // A successful change finishes with result code 987, and the backend keeps the MD5 hex of
        // the new password.
        assertEquals(987, shadowOf(a).getResultCode());
        assertEquals(md5("ab1357"), user("zhangsan").get("pwd").getAsString());
    }

    @Test
    public void skillLabelsKeepTheMainSkillAndSaveTheNewList() throws Exception {
        login("zhangsan");
        SkillLabelActivity a = open(SkillLabelActivity.class, new Intent());
        // The screen loads the saved labels asynchronously, so the test waits for the count text
        // before using the add button.
        until(() -> text(a, R.id.label_first_set_num_text).endsWith("3"));
        click(a, R.id.label_three_add);
        Intent choose = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseIndustryThirdActivity.class.getName(), choose.getComponent().getClassName());
        // The chooser is allowed five picks and is given the two industries the account's skills
        // belong to.
        assertEquals(5, choose.getIntExtra("select_num", 0));
        ArrayList<IndustryItem> industries = choose.getParcelableArrayListExtra("skill_select");
        assertEquals(2, industries.size());
        // the chooser answers the new list; the main skill (101) keeps its mark
        ArrayList<IndustryNode> skills = new ArrayList<>();
        // The answer lists the skills in a different order from the saved ones, and the saved list
        // keeps the order received.
        skills.add(node("1", "12", "102"));
        skills.add(node("1", "11", "101"));
        shadowOf(a).receiveResult(choose, 101, new Intent().putParcelableArrayListExtra("arrayList", skills));
        tick(a);
        until(a::isFinishing);
        assertEquals(122, shadowOf(a).getResultCode());
        // The skill that was the main one before editing stays main, so it is saved with flag "1"
        // and the other with "0".
        assertEquals("101", shared.getIndusId());
        JsonObject saved = backend.table("skill_labels").get(0).getAsJsonObject();
        assertEquals("[{\"g_id\":\"1\",\"indus_pid\":\"12\",\"indus_id\":\"102\",\"flag\":\"0\"},"
                + "{\"g_id\":\"1\",\"indus_pid\":\"11\",\"indus_id\":\"101\",\"flag\":\"1\"}]", saved.get("skill").toString());
    }

    @Test
    public void selectCityListsTheCitiesAndRemembersTheChoice() throws Exception {
        // The "gps" extra is the located city, which the screen offers as a one-tap choice.
        SelectCtiyActivity a = open(SelectCtiyActivity.class, new Intent().putExtra("gps", "厦门"));
        PinnedHeaderListView list = a.findViewById(R.id.citys_list);
        until(() -> list.getAdapter() != null && shown(a, R.id.lin_hot_city));
        // the cities of the provinces and the municipalities themselves, by pinyin
        assertEquals(9 + list.getHeaderViewsCount(), list.getAdapter().getCount());
        // The first visit shows no history, because no city has been picked yet.
        assertFalse(shown(a, R.id.lin_history_city));
        click(a, R.id.gps_city_tx);
        // Choosing the located city finishes with code 101 and returns its name under "city_name".
        assertEquals(101, shadowOf(a).getResultCode());
        assertEquals("厦门", shadowOf(a).getResultIntent().getStringExtra("city_name"));

        SelectCtiyActivity again = open(SelectCtiyActivity.class, new Intent().putExtra("gps", "厦门"));
        // A second screen shows the history block, so the earlier choice was kept beyond the first
        // activity.
        assertTrue(shown(again, R.id.lin_history_city));
    }

    @Test
    public void chooseIndustryFirstKeepsToTheLimit() {
        ArrayList<IndustryItem> chosen = new ArrayList<>();
        IndustryItem design = new IndustryItem();
        design.setId("1");
        chosen.add(design);
        ChooseIndustryFirstActivity a = open(ChooseIndustryFirstActivity.class,
                new Intent().putExtra("select_num", 1).putParcelableArrayListExtra("skill_select", chosen));
        GridView grid = a.findViewById(R.id.industry_first_grid);
        // The grid lists seven industries.
        assertEquals(7, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        // With a limit of 1 and one industry already chosen, tapping another industry is refused
        // with the limit toast.
        assertEquals(a.getString(R.string.industry_error1), toast());
        tick(a);
        assertEquals(101, shadowOf(a).getResultCode());
        ArrayList<IndustryItem> result = shadowOf(a).getResultIntent().getParcelableArrayListExtra("arrayList");
        assertEquals(1, result.size());
        // The preset item carried only an id, and it comes back as the grid's matching entry with
        // its name filled in.
        assertEquals("设计", result.get(0).getName());
    }

    @Test
    public void chooseIndustryThirdAddsASkillOfTheChosenIndustry() {
        ArrayList<IndustryItem> chosen = new ArrayList<>();
        IndustryItem design = new IndustryItem();
        design.setId("1");
        chosen.add(design);
        ArrayList<IndustryNode> skills = new ArrayList<>();
        IndustryNode logo = node("1", "11", "101");
        skills.add(logo);
        ChooseIndustryThirdActivity a = open(ChooseIndustryThirdActivity.class, new Intent().putExtra("select_num", 5)
                .putParcelableArrayListExtra("skill_select", chosen).putParcelableArrayListExtra("skill", skills));
        ExpandableListView list = a.findViewById(R.id.expandableListView);
        // Only the chosen industry's two second-level groups are listed.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Picking child 1 of group 0 adds a skill whose parent id is that group's; the existing
        // skill keeps its place first and the new one is appended.
        a.onChildClick(list, null, 0, 1, 0);
        tick(a);
        ArrayList<IndustryNode> result = shadowOf(a).getResultIntent().getParcelableArrayListExtra("arrayList");
        assertEquals(2, result.size());
        assertEquals("101", result.get(0).getIndusId());
        assertEquals("103", result.get(1).getIndusId());
        assertEquals("11", result.get(1).getIndusPid());
    }

    @Test
    public void pushSettingTurnsOffTaskPushes() throws Exception {
        login("zhangsan");
        PushSettingActivity a = open(PushSettingActivity.class, new Intent());
        // The screen fetches the account's filters first, and idle lets the views settle before
        // the toggle is tapped.
        until(() -> backend.table("push_filters").size() > 0);
        idle();
        click(a, R.id.click_two);
        // Turning task pushes off saves is_task as the string "2".
        until(() -> backend.table("push_filters").get(0).getAsJsonObject().get("is_task").getAsString().equals("2"));
        PushSettingActivity again = open(PushSettingActivity.class, new Intent());
        ImageView two = (ImageView) again.findViewById(R.id.two_img);
        // A fresh screen reads the saved filter and shows the task toggle with the off icon while
        // the first toggle stays on.
        until(() -> two.getDrawable() != null && shadowOf(two.getDrawable()).getCreatedFromResId() == R.mipmap.off);
        assertEquals(R.mipmap.on, shadowOf(((ImageView) again.findViewById(R.id.one_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void smallAidesShowsOneTaskTypeAtATime() {
        SmallAidesActivity a = open(SmallAidesActivity.class, new Intent());
        click(a, R.id.btn_reward);
        // Checking the reward type shows the task description.
        assertTrue(shown(a, R.id.task_desc));
        assertTrue(((CheckBox) a.findViewById(R.id.btn_reward)).isChecked());
        click(a, R.id.btn_tender);
        // The two type boxes exclude each other: checking tender unchecks reward.
        assertFalse(((CheckBox) a.findViewById(R.id.btn_reward)).isChecked());
        click(a, R.id.btn_tender);
        // A second tap on the checked type unchecks it, and with no type checked the description
        // is hidden.
        assertFalse(shown(a, R.id.task_desc));
        click(a, R.id.go_todo);
        assertEquals(SmallAidesTwoActivity.class.getName(), next(a).getComponent().getClassName());
        // Going on starts the second helper screen and closes this one.
        assertTrue(a.isFinishing());
    }

    @Test
    public void smallAidesTwoLeadsToTheOpenSteps() throws Exception {
        // An empty access token leaves the app logged out.
        shared.setUser_Access_Token("");
        SmallAidesTwoActivity out = open(SmallAidesTwoActivity.class, new Intent());
        // Logged out, the real-name step is hidden and the first step leads to login.
        assertFalse(shown(out, R.id.two_realname_go_btn));
        click(out, R.id.one_go_btn);
        assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());

        login("lisi");
        SmallAidesTwoActivity a = open(SmallAidesTwoActivity.class, new Intent());
        // The phone step is hidden for an account whose phone is already verified.
        assertFalse(shown(a, R.id.two_phone_go_btn));
        click(a, R.id.two_realname_go_btn);
        // lisi is on the new verification (auth_new 1): name and card together
        Intent next = next(a);
        assertEquals(RealNameAndBankAuthActivity.class.getName(), next.getComponent().getClassName());
        // Since nothing is verified yet, the combined screen opens empty, with no stored record
        // passed along.
        assertFalse(next.hasExtra("realandbank"));
    }

    /**
     * Builds a skill node from its group, parent industry and skill ids, the three fields the
     * chooser and the saved list use.
     */
    private static IndustryNode node(String group, String parent, String id) {
        IndustryNode n = new IndustryNode();
        n.setGroupId(group);
        n.setIndusPid(parent);
        n.setIndusId(id);
        return n;
    }

    /**
     * Overwrites any existing file at the target, so the test can write to a path the screen may
     * already have created.
     */
    private static void copy(String from, String to) throws Exception {
        java.nio.file.Files.copy(new File(from).toPath(), new File(to).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex digits, the form the backend stores
     * passwords in. Masking with 0xff turns each byte into a value from 0 to 255 so it prints as
     * exactly two digits: byte -1 gives "ff" and byte 10 gives "0a".
     */
    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
