/*
 * Robolectric tests that drive account dialogs through SdkTestBase helpers and a local account
 * server object. They assert on view text, toasts, login state and callback results. Each test
 * calls initSdk and creates a fresh user with newUser, whose array is used as name, password and
 * phone number in that order. Async flows are awaited with waitFor or idle before checking.
 */
package com.pritatix.sdk;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pritatix.sdk.channel.pritatix.PritatixUserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Account center, password change and recovery, phone and real-name binding, help and agreement dialogs. */
public class AccountCenterTest extends SdkTestBase {

    /** The dialog on top that is still shown (a request's progress tip comes and goes over it). */
    @Override
    protected Dialog dialog() {
        // Scans shown dialogs from newest to oldest and returns the first one still showing with a
        // visible decor view; if none qualifies, the base class choice is used.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                return d;
            }
        }
        return super.dialog();
    }

    /**
     * Throws ClassCastException if the named view is not a TextView.
     */
    private String text(View parent, String name) {
        return ((TextView) view(parent, name)).getText().toString();
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private void openAccountCenterAs(String name, String password) {
        loginAs(name, password);
        PritatixSDK.getInstance().accountCenter(callback);
        idle();
    }

    /** Asks for an SMS code from the dialog on top and types the one the stand-in sent. */
    private void typeCode(String phone) {
        // Remembering the previous code lets the wait require a newly sent one, not a code left
        // from an earlier request for the same phone. It also waits for item_code to be found
        // again before typing.
        String before = server.lastCode(phone);
        tap(view(view("item_code"), "code_btn"));
        waitFor(() -> !Objects.equals(server.lastCode(phone), before) && view("item_code") != null);
        type("item_code", server.lastCode(phone));
    }

    private void submit() {
        tap(view("lt_common_submit"));
    }

    private void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** An 18-digit ID number with its ISO 7064 check digit. */
    private static String idCard(String first17) {
        // Same weights and check string as PreCheck.isIdCard, so the result passes that check: a
        // weighted sum of 174 gives 174 % 11 = 9 and appends '3'.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * w[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }

    @Test
    public void accountCenterShowsNameAndRowsElseLogsOutAndOpensLogin() {
        initSdk();
        String[] u = newUser();
        openAccountCenterAs(u[0], u[1]);
        assertEquals("当前账号：" + u[0], text("tv_username"));
        assertEquals("修改密码", text(view("item_alter_pwd"), "tv_desc"));
        assertEquals("切换账号", text(view("item_switch_account"), "tv_desc"));
        assertEquals("绑定手机", text(view("item_bind_phone"), "tv_desc"));
        assertEquals("实名认证", text(view("item_bind_id_card"), "tv_desc"));

        // Switching account logs the user out at once; the later accountCenter call then reports
        // logout and shows the login row instead.
        tap(view("item_switch_account"));
        assertFalse(PritatixUserManager.getInstance().isUserLogin());
        // Clearing results makes lastResult see only what the second accountCenter call produced.
        results.clear();
        PritatixSDK.getInstance().accountCenter(callback);
        idle();
        assertNotNull(lastResult("logout"));
        assertEquals(View.VISIBLE, view("item_login").getVisibility());
    }

    @Test
    public void changePasswordResetsItDropsHistoryAndLogsOut() {
        initSdk();
        String[] u = newUser();
        openAccountCenterAs(u[0], u[1]);
        // The account is in login history before the change and must be gone from it afterwards.
        assertTrue(PritatixUserManager.getInstance().getUserHistoryList(activity).contains(u[0]));
        tap(view("item_alter_pwd"));
        type("item_phone_num", u[2]);
        typeCode(u[2]);
        submit();
        // Mismatched passwords are refused with a toast; the second field is then corrected and
        // submitted.
        type("item_password", "newpass1");
        type("item_password2", "newpass2");
        submit();
        assertEquals("两次输入的密码不同", toast());
        type("item_password2", "newpass1");
        submit();
        waitFor(() -> lastResult("logout") != null);
        assertEquals("修改密码成功，请重新登录", toast());
        assertFalse(PritatixUserManager.getInstance().isUserLogin());
        assertFalse(PritatixUserManager.getInstance().getUserHistoryList(activity).contains(u[0]));

        // The old password must now fail; retyping only the password field with the new one then
        // logs in.
        submitLogin(u[0], u[1]);
        waitForToast("账号或密码错误");
        assertFalse(PritatixUserManager.getInstance().isUserLogin());
        type("item_password", "newpass1");
        tap(view("btn_login"));
        waitFor(() -> PritatixUserManager.getInstance().isUserLogin());
    }

    @Test
    public void recoverPasswordChecksLengthAndAccountThenResets() {
        initSdk();
        String[] u = newUser();
        PritatixSDK.getInstance().login(callback);
        idle();
        tap(view("item_login"));
        tap(view("tv_forget_pwd"));
        // abcde has 5 characters, one below the minimum of 6.
        type("item_username", "abcde");
        submit();
        assertEquals("请输入长度为6到32位的账号", toast());
        // This name has 33 characters, one above the maximum of 32.
        type("item_username", "a23456789012345678901234567890123");
        submit();
        assertEquals("请输入长度为6到32位的账号", toast());
        // nanoTime gives a name that no created account uses, so the lookup reports the account as
        // missing.
        type("item_username", "nobody" + System.nanoTime());
        submit();
        waitForToast("账号不存在");

        type("item_username", u[0]);
        submit();
        waitFor(() -> view("item_code") != null);
        type("item_phone_num", u[2]);
        typeCode(u[2]);
        submit();
        type("item_password", "found123");
        type("item_password2", "found123");
        submit();
        waitForToast("完成密码找回");

        // back on the login dialog, the new password logs in
        type("item_username", u[0]);
        type("item_password", "found123");
        tap(view("btn_login"));
        waitFor(() -> PritatixUserManager.getInstance().isUserLogin());
    }

    @Test
    public void bindPhoneBindsOnServerThenReportsAlreadyBound() {
        initSdk();
        String[] u = newUser();
        // The np suffix gives a second account registered with a null phone, so it starts with no
        // bound phone.
        String name = u[0] + "np";
        server.addUser(name, u[1], null);
        openAccountCenterAs(name, u[1]);
        tap(view("item_bind_phone"));
        waitFor(() -> view("item_phone_num") != null);
        // Replaces the first three digits with 138 to get the phone number for this binding.
        String phone = "138" + u[2].substring(3);
        // Five digits is not a valid phone number, so asking for a code is refused with a toast.
        type("item_phone_num", "12345");
        tap(view(view("item_code"), "code_btn"));
        assertEquals("请输入正确的手机号码", toast());
        type("item_phone_num", phone);
        typeCode(phone);
        submit();
        waitForToast("绑定成功");

        // A second attempt on the same account is stopped with the already-bound toast.
        tap(view("item_bind_phone"));
        waitForToast("账号已绑定手机");
    }

    @Test
    public void realNameShowsMaskedPhoneChecksInputsBindsAndLogsInAgain() {
        initSdk();
        String[] u = newUser();
        openAccountCenterAs(u[0], u[1]);
        assertEquals("0", PritatixUserManager.getInstance().getLoginUser().getRealNameAuth());
        tap(view("item_bind_id_card"));
        waitFor(() -> view("bind_phone_num") != null);
        // The bound phone is masked after its first three digits, e.g. 13812345678 shows as
        // 138****5678.
        assertEquals(u[2].substring(0, 3) + "****" + u[2].substring(7), text("bind_phone_num"));
        // With a phone already bound, the phone input row is hidden and the code goes to the bound
        // number.
        assertEquals(View.GONE, view("item_phone_num").getVisibility());
        typeCode(u[2]);
        String id = idCard("11010119900307123");
        // Latin letters are refused with the name-format toast.
        type("item_reaName", "Zhang");
        type("item_idCard", id);
        submit();
        assertEquals("未填写真实姓名或格式不合法", toast());
        type("item_reaName", "张三");
        // Swaps the check digit for a different one, 1 if it was 0 and 0 otherwise, so only the
        // checksum is wrong.
        type("item_idCard", id.substring(0, 17) + (id.charAt(17) == '0' ? '1' : '0'));
        submit();
        assertEquals("请输入正确的身份证号码", toast());
        // Counting results first makes the wait need a new login result, not the one from opening
        // the center.
        int logins = results.size();
        type("item_idCard", id);
        submit();
        waitFor(() -> results.size() > logins && lastResult("login") != null);
        // showedToast looks at every toast shown, so it still passes if a later toast replaced
        // this one.
        assertTrue(ShadowToast.showedToast("绑定身份证成功"));
        assertEquals("1", PritatixUserManager.getInstance().getLoginUser().getRealNameAuth());

        PritatixSDK.getInstance().accountCenter(callback);
        idle();
        tap(view("item_bind_id_card"));
        waitForToast("账号已绑定过身份证");
    }

    @Test
    public void realNameWithoutBoundPhoneTakesTypedPhone() {
        initSdk();
        String[] u = newUser();
        String name = u[0] + "np";
        server.addUser(name, u[1], null);
        openAccountCenterAs(name, u[1]);
        tap(view("item_bind_id_card"));
        waitFor(() -> view("item_idCard") != null);
        // Without a bound phone the phone input row stays visible and the code is sent to the
        // typed number.
        assertEquals(View.VISIBLE, view("item_phone_num").getVisibility());
        type("item_phone_num", u[2]);
        typeCode(u[2]);
        type("item_reaName", "李四");
        type("item_idCard", idCard("31010420100101456"));
        submit();
        // The login user is null-checked since it may be absent while waiting.
        waitFor(() -> "1".equals(PritatixUserManager.getInstance().getLoginUser() == null ? null
                : PritatixUserManager.getInstance().getLoginUser().getRealNameAuth()));
    }

    @Test
    public void helpPageShowsGmPhoneSetting() {
        initSdk();
        // The configured gmPhoneNum setting is expected verbatim in tel_num_text.
        channelSetting("gmPhoneNum", "400-123-4567");
        PritatixSDK.getInstance().showHelpPage();
        idle();
        assertEquals("联系客服", text("lt_common_title"));
        assertEquals("400-123-4567", text("tel_num_text"));
    }

    @Test
    public void agreementTextShowsAgreementFromAssets() throws Exception {
        initSdk();
        property("visitorRemind", "1");
        // A fast-registered account is logged in first. btn_bind then asks for a name and
        // password, and submitting them leads to a view containing item_agreement.
        PritatixSDK.getInstance().fastRegister(callback);
        waitFor(() -> PritatixUserManager.getInstance().isUserLogin());
        String[] u = newUser();
        PritatixSDK.getInstance().accountCenter(callback);
        idle();
        tap(view("btn_bind"));
        type("item_username", u[0]);
        type("item_password", u[1]);
        submit();
        waitFor(() -> view("item_agreement") != null);
        tap(view(view("item_agreement"), "agreement_text"));
        String asset;
        // The asset is HTML, so it is rendered with Html.fromHtml and compared as plain text with
        // what protocol_txt shows.
        try (InputStream in = activity.getAssets().open("leitingagreement.txt")) {
            asset = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(Html.fromHtml(asset).toString(), text("protocol_txt"));
        assertTrue(text("protocol_txt").startsWith("星辰通行证服务条款"));
    }
}
