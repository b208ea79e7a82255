/*
 * Robolectric tests of the SDK's login flows: account login, auto login with a stored token, the
 * account history popup, failed and cancelled logins, logout and switch, quit, loginNotify, and
 * the order in which a monitor plug and the game hear events. They drive PritatixSDK, tap views
 * inside its dialogs, and read the private dialog stack and popup by reflection, together with the
 * shown dialogs and the callback results kept by SdkTestBase. Auto login and history depend on
 * data stored on the device surviving restartGame, and later() moves the clock between repeated
 * SDK calls.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.LoginDialog;
import com.pritatix.sdk.channel.pritatix.dialog.LoginIndexDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.view.WelcomeBar;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.plug.Kochava;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SdkTestBase {

    @Test
    public void accountLoginClosesDialogsSavesAccountCallsBackAndWelcomes() throws Exception {
        initSdk();
        String[] u = newUser();
        // A name longer than 15 characters is masked in the welcome text: first six characters,
        // four stars, last six, so a 20-character name "abcdefghijklmnopqrst" shows as
        // "abcdef****opqrst".
        String name = u[0] + "_welcome"; // over 15 characters
        server.addUser(name, u[1], u[2]);
        loginAs(name, u[1]);

        JSONObject r = lastJson("login");
        assertEquals(name, r.getString("userName"));
        assertEquals(users().getLoginUser().getSid(), r.getString("userId"));
        // userId is exactly eight digits.
        assertTrue(r.getString("userId").matches("\\d{8}"));
        assertFalse(r.getString("token").isEmpty());
        assertFalse(r.getString("timestamp").isEmpty());
        assertEquals("0", r.getString("statusCode"));
        assertEquals("登录成功", r.getString("memo"));
        assertEquals(Arrays.asList(name), users().getUserHistoryList(activity));
        assertEquals(r.getString("token"), users().getAutoLoginUser(activity).getToken());
        // A successful login leaves the dialog stack empty.
        assertTrue(stack().isEmpty());
        assertTrue(showing().isEmpty()); // the welcome bar too, once it has slid in and out
        assertTrue(dialog() instanceof WelcomeBar);
        assertEquals("欢迎回来，" + name.substring(0, 6) + "****" + name.substring(name.length() - 6), text("welcome_text"));
    }

    @Test
    public void accountLoginEmptyFieldSendsNothingWrongPasswordAndNoAnswerFail() throws Exception {
        initSdk();
        String[] u = newUser();
        EditText password = openLogin(u[0]);
        View login = view("btn_login");
        tap(login);
        // No progress dialog appears, which shows no request was sent for the empty fields.
        assertEquals("请输入账号密码", toast());
        assertFalse(dialog() instanceof ProgressDialog);

        password.setText(u[1] + "x");
        tap(login);
        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.size());
        JSONObject r = lastJson("login");
        assertEquals("1", r.getString("status"));
        assertEquals("账号或密码错误", r.getString("memo"));
        assertEquals("账号或密码错误", toast());
        assertFalse(users().isUserLogin());
        // After a wrong password the login dialog stays on top so the player can retry.
        assertTrue(stack().peek() instanceof LoginDialog);

        // Pointing the login api at a path the server does not serve gives no usable answer, which
        // maps to status "-1" and the network-error memo.
        SdkConfigManager.getInstanse().setUrlApi("login", "/no/such/api"); // no usable answer
        password.setText(u[1]);
        tap(login);
        waitFor(() -> results.size() == 2);
        assertEquals("-1", lastJson("login").getString("status"));
        assertEquals("网络异常，请检查网络后重试", lastJson("login").getString("memo"));
        assertFalse(users().isUserLogin());
    }

    @Test
    public void autoLoginUsesStoredTokenAndRefusedTokenReopensLoginIndex() throws Exception {
        initSdk();
        String[] u = newUser();
        loginAs(u[0], u[1]);
        String token = lastJson("login").getString("token");

        restartGame();
        PritatixSDK.getInstance().login(callback);
        // Auto login with the stored token opens no dialog.
        assertTrue(stack().isEmpty()); // no login dialog
        waitFor(() -> users().isUserLogin());
        assertEquals(u[0], lastJson("login").getString("userName"));
        assertEquals(token, lastJson("login").getString("token"));
        // A name of at most 15 characters is shown in full, unlike the masked long name above.
        assertEquals("欢迎回来，" + u[0], text("welcome_text"));

        // the account logs in on another device, so the stored token is out of date
        String url = SdkConfigManager.getInstanse().getAccountUrl() + "/login/mobile!sdkLogin.action";
        // A direct login on the server issues a new token, which makes the one stored on this
        // device stale; the password is DES-encrypted with the SDK key and URL-encoded as a form
        // value.
        HttpUtil.httpPost(url, "username=" + u[0] + "&password="
                + URLEncoder.encode(DesUtil.encrypt(u[1], CommonHttpService.KEY), "UTF-8"), 5000);
        restartGame();
        PritatixSDK.getInstance().login(callback);
        waitFor(() -> !results.isEmpty());
        // The stale token is refused with status "1", nothing is logged in, and the login index
        // reopens with its account-login item.
        assertEquals("1", lastJson("login").getString("status"));
        assertEquals("登录已过期，请重新登录", lastJson("login").getString("memo"));
        assertFalse(users().isUserLogin());
        assertTrue(stack().peek() instanceof LoginIndexDialog);
        assertEquals(View.VISIBLE, view("item_login").getVisibility());
    }

    @Test
    public void historyListsAccountsButNotTheGuestFillsPickedOneAndDeletesAfterConfirm() throws Exception {
        initSdk();
        channelSetting("geetestType", "0");
        property("visitorRemind", "1");
        String[] a = newUser(), b = newUser();
        // Both rounds go through fastRegister; the guest must still stay out of the history list
        // checked below.
        for (int i = 0; i < 2; i++) { // the second time the stored guest logs in with its password
            PritatixSDK.getInstance().fastRegister(callback);
            waitFor(() -> users().isUserLogin());
            PritatixSDK.getInstance().logout(callback);
        }
        relogin(a);
        PritatixSDK.getInstance().logout(callback);
        relogin(b);
        PritatixSDK.getInstance().logout(callback);

        later();
        PritatixSDK.getInstance().login(callback);
        idle();
        tap(view("item_login"));
        tap(view(view("item_username"), "iv_option"));
        ListView list = popupList();
        // The popup lists the newest account first and leaves out the guest.
        assertEquals(Arrays.asList(b[0], a[0]), items(list));
        // Position 1 is account a, and picking it fills both its username and its password.
        list.performItemClick(null, 1, 1);
        assertEquals(a[0], text(view("item_username"), "et_content"));
        assertEquals(a[1], text(view("item_password"), "et_content"));

        tap(view(view("item_username"), "iv_option"));
        // Position 0 is account b; its delete icon only asks for confirmation, so history still
        // holds two entries.
        tap(view(list.getAdapter().getView(0, null, list), "iv_delete"));
        assertEquals(2, users().getUserHistoryList(activity).size());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除该账号记录吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After confirming, both the stored history and the open popup's adapter drop b.
        assertEquals(Arrays.asList(a[0]), users().getUserHistoryList(activity));
        assertEquals(Arrays.asList(a[0]), items(list));
    }

    @Test
    public void gameCallingLoginAgainAfterAFailedLoginKeepsTheDialogsAndLogsIn() throws Exception {
        initSdk();
        String[] u = newUser();
        EditText password = openLogin(u[0]);
        View login = view("btn_login");
        password.setText(u[1] + "x");
        tap(login);
        waitFor(() -> !results.isEmpty());
        assertEquals("账号或密码错误", lastJson("login").getString("memo"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Calling login again while the dialogs are up keeps the existing two, the index and the
        // login dialog, rather than stacking new ones.
        PritatixSDK.getInstance().login(callback); // the game answers the failure
        idle();
        assertEquals(2, stack().size());
        assertTrue(stack().peek() instanceof LoginDialog);

        password.setText(u[1]);
        tap(login);
        waitFor(() -> users().isUserLogin());
        assertEquals("0", lastJson("login").getString("statusCode"));
        // A successful login closes both dialogs.
        assertTrue(stack().isEmpty());
    }

    /** Opens the login dialog with the account typed in; returns its password box. */
    private EditText openLogin(String username) {
        PritatixSDK.getInstance().login(callback);
        idle();
        tap(view("item_login"));
        type("item_username", username);
        // et_content is looked up inside the item_password row, since each input row has its own.
        return (EditText) view(view("item_password"), "et_content");
    }

    @Test
    public void closingLoginIndexReportsUserCancel() throws Exception {
        initSdk();
        PritatixSDK.getInstance().login(callback);
        idle();
        // The close button reports status "-2", a user cancel, and leaves no dialog open.
        tap(view("lt_iv_dialog_close"));
        assertEquals("-2", lastJson("login").getString("status"));
        assertEquals("用户取消登录", lastJson("login").getString("memo"));
        assertTrue(stack().isEmpty());
        assertTrue(showing().isEmpty());
    }

    @Test
    public void logoutAndSwitchAccountClearTheUserAndPayThenNeedsLogin() throws Exception {
        initSdk();
        String[] u = newUser();
        loginAs(u[0], u[1]);
        // logout returns true.
        assertTrue(PritatixSDK.getInstance().logout(callback));
        idle();
        assertLoggedOut();

        // relogin goes through the dialogs, so reaching a login shows nothing was kept for auto
        // login.
        relogin(u); // the login index opens again: nothing is left to log in automatically
        results.clear();
        PritatixSDK.getInstance().switchAccount(callback);
        idle();
        assertLoggedOut();

        later();
        // Paying while logged out only shows the please-log-in toast and starts no payment page.
        PritatixSDK.getInstance().pay("{\"money\":\"6\",\"productName\":\"gem\"}", callback);
        idle();
        assertEquals("请先登录", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void quitReportsQuitSuccess() throws Exception {
        initSdk();
        assertTrue(PritatixSDK.getInstance().quit(callback));
        idle();
        assertEquals("1", lastJson("quit").getString("status"));
        assertEquals("退出成功", lastJson("quit").getString("memo"));
    }

    @Test
    public void loginNotifyLogsInTheGivenUserAndRefusesEmptyInput() throws Exception {
        initSdk();
        // Empty input is refused with status "-3", the data-format error.
        PritatixSDK.getInstance().loginNotify("");
        idle();
        assertEquals("-3", lastJson("login").getString("status"));
        assertEquals("数据格式错误", lastJson("login").getString("memo"));
        assertFalse(users().isUserLogin());

        PritatixSDK.getInstance().loginNotify("{\"username\":\"outside1\",\"sid\":\"20000001\",\"token\":\"tk1\","
                + "\"timestamp\":\"1700000000000\",\"status\":\"0\",\"registTime\":\"1234567890123\"}");
        idle();
        JSONObject r = lastJson("login");
        assertEquals("outside1", r.getString("userName"));
        assertEquals("20000001", r.getString("userId"));
        assertEquals("tk1", r.getString("token"));
        assertEquals("0", r.getString("statusCode"));
        // A 13-digit registTime is cut to its first ten digits: "1234567890123" becomes
        // "1234567890".
        assertEquals("1234567890", r.getString("registTime"));
        assertTrue(users().isUserLogin());
        assertEquals("outside1", users().getAutoLoginUser(activity).getUsername());
    }

    @Test
    public void monitorPlugHearsRegisterLoginLogoutAndPayBeforeTheGame() throws Exception {
        Kochava.events.clear();
        initSdk();
        channelSetting("geetestType", "0");
        property("visitorRemind", "1");
        // The game callback writes into the same static list as the plug, so the test sees which
        // of the two hears each event first.
        IPritaTixCallback game = new IPritaTixCallback() {
            public void loginCallBack(String r) { Kochava.events.add("game-login|" + r); }
            public void loginOutCallBack(String r) { Kochava.events.add("game-logout|" + r); }
            public void quitCallBack(String r) { }
            public void payCallBack(String r) { Kochava.events.add("game-pay|" + r); }
        };
        PritatixSDK.getInstance().fastRegister(game);
        waitFor(() -> users().isUserLogin());
        PritatixSDK.getInstance().logout(game);
        idle();
        String[] u = newUser();
        later();
        PritatixSDK.getInstance().login(game);
        idle();
        tap(view("item_login"));
        type("item_username", u[0]);
        type("item_password", u[1]);
        tap(view("btn_login"));
        waitFor(() -> users().isUserLogin());

        later();
        PritatixSDK.getInstance().pay("{\"money\":\"6\",\"productName\":\"gem\",\"gameArea\":\"1\"}", game);
        // Builds PayActivity from the intent pay started, so the real payment page is driven.
        Activity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        tap(pay.findViewById(id("btn_pay")));
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        // Answers the page PayActivity started with RESULT_OK and a "success" pay_result.
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "success"));
        idle();
        // Closing the result dialog lets the flow finish.
        tap(dialog().findViewById(id("iv_close")));

        // Each entry's kind is the text before its first '|'; every plug event must come right
        // before the matching game callback.
        List<String> kinds = new ArrayList<>();
        for (String e : Kochava.events) {
            kinds.add(e.substring(0, e.indexOf('|')));
        }
        assertEquals(Arrays.asList("register", "game-login", "logout", "game-logout", "login", "game-login", "pay", "game-pay"), kinds);
        // For i = 0, 2 and 4 the plug and the game got the same data; the pay pair differs and is
        // checked field by field below.
        for (int i = 0; i < 6; i += 2) {
            assertEquals(data(i + 1), data(i));
        }
        JSONObject heard = new JSONObject(data(6)), told = new JSONObject(data(7));
        assertEquals("1", told.getString("status"));
        assertEquals(told.getString("pritatixNo"), heard.getString("pritatixNo"));
        assertEquals(u[0], heard.getString("username"));
    }

    /**
     * Returns an event's data: everything after its first '|'.
     */
    private static String data(int i) {
        String e = Kochava.events.get(i);
        return e.substring(e.indexOf('|') + 1);
    }

    private void assertLoggedOut() throws Exception {
        assertEquals("1", lastJson("logout").getString("status"));
        assertEquals("注销成功", lastJson("logout").getString("memo"));
        assertFalse(users().isUserLogin());
        // The auto-login user is cleared too, so the next login shows the index.
        assertNull(users().getAutoLoginUser(activity));
    }

    /** The game starts again on the same device: new SDK objects, stored data kept. */
    private void restartGame() throws Exception {
        setUpGame();
        // Clearing results makes lastJson show only what happens after the restart.
        results.clear();
        initSdk();
    }

    /** A later login through the dialogs (past the SDK's fast-click guard). */
    private void relogin(String[] u) {
        loginAs(u[0], u[1]);
    }

    private void later() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    private ListView popupList() {
        // Reads the top dialog's private mPopupWindow by reflection; its content view is the
        // history ListView.
        return (ListView) ((PopupWindow) get(stack().peek(), "mPopupWindow")).getContentView();
    }

    private static List<String> items(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are the username strings.
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    private static PritatixUserManager users() {
        return PritatixUserManager.getInstance();
    }

    @SuppressWarnings("unchecked")
    private static Stack<Object> stack() {
        // Reads DialogStack's private mStack by reflection, so the tests can check which dialogs
        // are stacked.
        return (Stack<Object>) get(DialogStack.getInstance(), "mStack");
    }

    private List<Dialog> showing() {
        List<Dialog> list = new ArrayList<>();
        // getShownDialogs also keeps dialogs that were later dismissed, so only those still
        // showing are kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                list.add(d);
            }
        }
        return list;
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    /**
     * Reads the et_content field inside the given row, as the history checks need for username and
     * password.
     */
    private String text(View parent, String name) {
        return ((EditText) view(parent, name)).getText().toString();
    }
}
