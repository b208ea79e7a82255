/*
 * Covers account creation and guest accounts: guest registration through fastRegister and the
 * Geetest captcha, and the two stored copies of guest data (GUEST_FILE in the app's files dir and
 * data.txt through FileUtil). It also covers phone registration with a code, the input checks, the
 * visitor account center, upgrading a guest to a phone account and binding a guest to an existing
 * account. Helpers act on the dialog on top through SdkTestBase's view, type and tap. requestCode
 * must come before submitCode, since the code is read from the server after it was sent.
 */
package com.pritatix.sdk;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.geetest.sdk.GT3ConfigBean;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.FileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends SdkTestBase {

    /**
     * The guest copy kept in the app's files dir; the second copy is data.txt through FileUtil.
     */
    private static final String GUEST_FILE = ".pritatix.data";

    private static String newPhone() {
        // Eleven digits from the clock: nanoTime/1000 = 123456789012 gives 56789012 after the
        // modulo, so "13756789012", likely new on each call.
        return String.format("137%08d", (System.nanoTime() / 1000) % 100000000);
    }

    private boolean loggedIn() {
        return PritatixUserManager.getInstance().isUserLogin();
    }

    /** Guest login through the SDK with the reminder turned off; returns the guest's name. */
    private String guestLogin() {
        // Set before fastRegister, so the guest logs in without the prompt the first test answers.
        property("visitorRemind", "1");
        PritatixSDK.getInstance().fastRegister(callback);
        waitFor(this::loggedIn);
        return PritatixUserManager.getInstance().getLoginUser().getUsername();
    }

    /** In the phone-and-code dialog: types the phone and asks for a code (through Geetest). */
    private void requestCode(String phone) {
        // Waits for the dialog with the code row, which opens after the previous tap.
        waitFor(() -> dialog() != null && view("item_code") != null);
        type("item_phone_num", phone);
        // The send-code button lives inside the item_code row, so it is looked up within that row.
        tap(view(view("item_code"), "code_btn"));
        // The toast shows the code was sent, so server.lastCode holds it for submitCode.
        waitFor(() -> "验证码已发送".equals(toast()));
    }

    /** Types the code sent to the phone, ticks the agreement and goes on. */
    private void submitCode(String phone) {
        // The code the server last sent to this phone.
        type("item_code", server.lastCode(phone));
        tap(view("agreement_btn"));
        tap(view("lt_common_submit"));
    }

    private void setPassword(String pwd) {
        type("item_password", pwd);
        // Both boxes get the same text, since a mismatch is refused with a toast.
        type("item_password2", pwd);
    }

    @Test
    public void guestFirstLoginRegistersThroughGeetestKeepsBothCopiesAndRemindsBeforeLogin() throws Exception {
        initSdk();
        // No visitorRemind here, so the reminder alert waits before any login callback.
        PritatixSDK.getInstance().fastRegister(callback);
        // the progress tip is an AlertDialog too
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // mPlugs caches plugs by name; a filled api1Json shows the captcha step ran during guest
        // registration.
        Object geetest = ((Map<?, ?>) get(PlugManager.getInstance(), "mPlugs")).get("Geetest");
        assertNotNull(((GT3ConfigBean) get(geetest, "gt3ConfigBean")).getApi1Json());
        String guest = PritatixUserManager.getInstance().getGuestUserName();
        // Guest names begin with "G".
        assertTrue(guest.startsWith("G"));
        String stored = FileUtil.loadData(PritatixSDK.getEnv("FilesDir"), GUEST_FILE);
        assertNotNull(stored);
        // Both copies hold the same data.
        assertEquals(stored, FileUtil.loadPritatixData("data.txt"));
        assertNull(lastResult("login"));

        // The negative button of the reminder goes on to log in as the guest.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        JSONObject login = lastJson("login");
        assertEquals(guest, login.getString("userName"));
        // isGuest is reported as "1" for a guest.
        assertEquals("1", login.getString("isGuest"));
    }

    @Test
    public void failedGeetestRegistersNoGuestAndGeetestTypeZeroSkipsIt() throws Exception {
        initSdk();
        property("visitorRemind", "1");
        // Nothing listens on port 1 of the local host, so the captcha fails and no guest is
        // created.
        SdkConfigManager.getInstanse().getPlugConfig("geetest").put("captchaURL", "http://127.0.0.1:1/captcha");
        PritatixSDK.getInstance().fastRegister(callback);
        waitFor(() -> "游客注册失败".equals(toast()));
        assertNull(FileUtil.loadPritatixData("data.txt"));
        assertFalse(loggedIn());

        // geetestType "0" makes the same call succeed without any captcha.
        channelSetting("geetestType", "0");
        PritatixSDK.getInstance().fastRegister(callback);
        waitFor(this::loggedIn);
        assertEquals("1", lastJson("login").getString("isGuest"));
        assertNotNull(FileUtil.loadPritatixData("data.txt"));
    }

    @Test
    public void storedGuestLogsInAgainAndALostCopyIsWrittenBack() throws Exception {
        initSdk();
        String guest = guestLogin();
        String sid = lastJson("login").getString("userId");
        PritatixSDK.getInstance().logout(callback);
        idle();
        String filesDir = PritatixSDK.getEnv("FilesDir");
        String stored = FileUtil.loadData(filesDir, GUEST_FILE);

        // next start of the game: the copy in the app's files is gone
        FileUtil.deleteFile(filesDir, GUEST_FILE);
        // setUpGame resets the SDK singletons, as a new start of the game would.
        setUpGame();
        initSdk();
        // The guest comes back from the remaining copy with the same name and userId.
        assertEquals(guest, guestLogin());
        assertEquals(sid, lastJson("login").getString("userId"));
        assertEquals("1", lastJson("login").getString("isGuest"));
        // The lost copy in the files dir is written back with the same content.
        assertEquals(stored, FileUtil.loadData(filesDir, GUEST_FILE));

        // and the copy on external storage is gone
        FileUtil.deletePritatixFile("data.txt");
        // Another restart; this time initSdk alone, without a login, restores the external copy.
        setUpGame();
        initSdk();
        assertEquals(stored, FileUtil.loadPritatixData("data.txt"));
        assertEquals(guest, PritatixUserManager.getInstance().getGuestUserName());
    }

    @Test
    public void phoneRegistrationWithRealNameLogsInWithTheNewAccount() throws Exception {
        initSdk();
        // Forcing real name adds the name and ID rows to the password step.
        channelSetting("isForceRealName", true);
        PritatixSDK.getInstance().login(callback);
        idle();
        tap(view("item_register"));
        String phone = newPhone();
        requestCode(phone);
        Button codeBtn = (Button) view(view("item_code"), "code_btn");
        // After sending, the button is disabled and shows a countdown.
        assertFalse(codeBtn.isEnabled());
        assertTrue(codeBtn.getText().toString().endsWith("秒重新发送"));
        submitCode(phone);

        // The ID row is visible because real name is forced.
        assertEquals(View.VISIBLE, view("item_idCard").getVisibility());
        setPassword("abc12345");
        type("item_reaName", "张三");
        type("item_idCard", "11010519491231002X");
        tap(view("lt_common_submit"));
        waitFor(this::loggedIn);
        JSONObject login = lastJson("login");
        assertEquals(phone, login.getString("userName"));
        assertEquals("0", login.getString("isGuest"));
        // Login reports a phone account (isGuest "0") and adult "1".
        assertEquals("1", login.getString("adult"));
    }

    @Test
    public void registrationInputChecksSendNothingAndServerRefusalIsShown() {
        initSdk();
        PritatixSDK.getInstance().login(callback);
        idle();
        tap(view("item_register"));
        waitFor(() -> view("item_code") != null);
        // A ten-digit number is refused on the spot and no code is sent.
        type("item_phone_num", "1380013800");
        tap(view(view("item_code"), "code_btn"));
        assertEquals("请输入正确的手机号码", toast());
        assertNull(server.lastCode("1380013800"));

        String phone = newPhone();
        type("item_phone_num", phone);
        // Each later submit stops at the first missing input, shown as a toast.
        tap(view("lt_common_submit"));
        assertEquals("请输入验证码", toast());
        type("item_code", "123456");
        tap(view("lt_common_submit"));
        assertEquals("请确认已阅读并同意星辰通行证条款", toast());
        // Without the agreement ticked, the password step never opens.
        assertNull(view("item_password"));

        tap(view("agreement_btn"));
        // Ticking the agreement moves on to the password step.
        tap(view("lt_common_submit"));
        type("item_password", "abc12345");
        // The two passwords differ in the last digit.
        type("item_password2", "abc12346");
        tap(view("lt_common_submit"));
        assertEquals("两次输入的密码不同", toast());

        type("item_password2", "abc12345");
        tap(view("lt_common_submit"));
        // No code was ever requested for this phone, so the server refuses "123456".
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(loggedIn());
        // Nothing reaches the game's login callback.
        assertNull(lastResult("login"));
    }

    @Test
    public void visitorAccountCenterShowsGuestAndSwitchLogsOut() {
        initSdk();
        String guest = guestLogin();
        PritatixSDK.getInstance().accountCenter(callback);
        idle();
        assertEquals("当前账号：" + guest, ((TextView) view("tv_username")).getText().toString());
        // Switching account logs out and reports it to the game.
        tap(view("item_switch_account"));
        assertNotNull(lastResult("logout"));
        assertFalse(loggedIn());
    }

    @Test
    public void guestUpgradeTurnsGuestIntoPhoneAccount() throws Exception {
        initSdk();
        guestLogin();
        // The sid is kept to prove the upgraded account is the same user.
        String sid = PritatixUserManager.getInstance().getLoginUser().getSid();
        PritatixSDK.getInstance().accountCenter(callback);
        idle();
        // The account center's upgrade button leads into the phone-and-code dialog.
        tap(view("btn_register_bind"));
        String phone = newPhone();
        requestCode(phone);
        submitCode(phone);
        setPassword("abc12345");
        tap(view("lt_common_submit"));
        // A successful upgrade logs the player out.
        waitFor(() -> lastResult("logout") != null);
        assertEquals("升级成功，请重新登录！", toast());
        assertFalse(loggedIn());

        loginAs(phone, "abc12345");
        assertEquals(phone, lastJson("login").getString("userName"));
        // The phone account keeps the guest's userId.
        assertEquals(sid, lastJson("login").getString("userId"));
    }

    @Test
    public void guestBindingChecksPasswordThenBindsWithCodeAndLogsOut() {
        // Only the server needs the account, so it may be made before initSdk.
        String[] account = newUser();
        initSdk();
        guestLogin();
        PritatixSDK.getInstance().accountCenter(callback);
        idle();
        tap(view("btn_bind"));
        // Kept because a progress dialog becomes the latest dialog after the next request.
        Dialog accountDialog = dialog();
        type("item_username", account[0]);
        type("item_password", "wrong" + account[1]);
        tap(view("lt_common_submit"));
        waitFor(() -> "账号或密码错误".equals(toast()));
        // A wrong password sends no code to the account's phone.
        assertNull(server.lastCode(account[2]));

        // the progress tip of the refused request is the latest dialog now
        ((EditText) view(accountDialog.findViewById(id("item_password")), "et_content")).setText(account[1]);
        // The retry goes through the kept dialog, since the latest dialog is no longer it.
        tap(accountDialog.findViewById(id("lt_common_submit")));
        waitFor(() -> view("bind_phone_num") != null);
        // The bind step shows the phone number stored for the account.
        assertEquals(account[2], ((TextView) view("bind_phone_num")).getText().toString());
        type("item_code", server.lastCode(account[2]));
        tap(view("agreement_btn"));
        tap(view("lt_common_submit"));
        // Binding also ends with a logout.
        waitFor(() -> lastResult("logout") != null);
        assertEquals("升级成功，请重新登录！", toast());
        assertFalse(loggedIn());
    }
}
