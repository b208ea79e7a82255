/*
 * Robolectric tests that drive the SDK's channel-dependent features through the PritatixSDK
 * singleton and the test server from SdkTestBase. Each test sets channel properties before
 * initSdk, then acts and checks callback results, started intents, alert dialogs or what the
 * server recorded. Covered are the protocol and account-center pages, privacy consent on channel
 * 310002, the real-name reminder on channel 110001, adult lookup, activation codes, role and level
 * reports to the monitor plugs, and the helper entry. The small helpers poll or pop Robolectric
 * shadow state, so a check through them also consumes what it saw.
 */
package com.pritatix.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.object.AccountObject;
import com.pritatix.sdk.plug.Kochava;
import com.pritatix.sdk.plug.LogMonitor;
import com.pritatix.sdk.util.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelTest extends SdkTestBase {

    /** The url of the SdkActivity just started for a result, after checking it is one. */
    private Intent startedPage() {
        // getNextStartedActivityForResult takes the intent off the shadow's queue, so the next
        // call sees the page started after this one.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SdkActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }


    /** The real-name reminder, once the server's answer brought it up. */
    private AlertDialog waitForReminder() {
        // Waiting on the message text, not just on any alert, keeps an unrelated earlier dialog
        // from being taken as the reminder.
        String msg = text("lt_realname_auth_toast_msg1");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && msg.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void protocolOpensPageWithUserInfoBridge() {
        initSdk();
        String[] user = newUser();
        loginAs(user[0], user[1]);
        PritatixSDK.getInstance().protocol(callback);
        Intent intent = startedPage();
        String url = SdkConfigManager.getInstanse().getAccountUrl() + "/mobile/sdk/protocol.html";
        assertEquals(url, intent.getStringExtra("url"));

        // Building SdkActivity from the very intent the SDK started checks what the page does with
        // its url extra.
        SdkActivity page = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        WebView webView = page.findViewById(id("webview"));
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The bridge is found under the name "AccountObject", and its user info is JSON that must
        // carry the logged-in username.
        AccountObject bridge = (AccountObject) shadowOf(webView).getJavascriptInterface("AccountObject");
        assertTrue(bridge.getUserInfo().contains("\"username\":\"" + user[0] + "\""));
    }

    @Test
    public void overseaLoginAsksPrivacyConsentOnceAndOpensWebAccountCenter() throws Exception {
        // Properties are set before initSdk because the tests rely on them being read when the SDK
        // starts.
        property("channelNo", "310002");
        initSdk();
        String[] user = newUser();
        submitLogin(user[0], user[1]);
        // The login result is held back while the consent dialog is up, which the null result
        // below confirms.
        waitFor(() -> dialog().findViewById(id("btn_positive")) != null);
        assertEquals("file:///android_asset/html/privacyPolicy.html", shadowOf((WebView) view("webview")).getLastLoadedUrl());
        assertNull(lastResult("login"));

        tap(view("btn_positive"));
        String sid = lastJson("login").getString("userId");
        assertTrue(PritatixUserManager.getInstance().isUserLogin());
        // The consent report reaches the server after the login callback, so the test polls for it
        // by account id.
        waitFor(() -> server.privacyReports().stream().anyMatch(r -> sid.equals(r.get("account"))));
        Map<String, String> report = server.privacyReports().stream().filter(r -> sid.equals(r.get("account"))).findFirst().get();
        assertEquals("1", report.get("node"));
        assertEquals("310002", report.get("channel"));
        // A bare UserBean with only the sid is enough for isPrivacyPolicyValid, which fills in the
        // stored end date, two years after today.
        UserBean probe = new UserBean();
        probe.setSid(sid);
        assertTrue(PritatixUserManager.getInstance().isPrivacyPolicyValid(probe));
        assertEquals(LocalDate.now().plusYears(2).toString(), probe.getPrivacyEndDate());

        PritatixSDK.getInstance().accountCenter(callback);
        assertTrue(startedPage().getStringExtra("url").endsWith("/mobile/sdk/oversea/account_center.html"));

        PritatixSDK.getInstance().logout(callback);
        idle();
        // Clearing results makes the next lastResult the second login's own; the unchanged report
        // count shows consent was not asked or sent again.
        results.clear();
        int reports = server.privacyReports().size();
        submitLogin(user[0], user[1]);
        waitFor(() -> lastResult("login") != null);
        assertEquals(sid, lastJson("login").getString("userId"));
        assertEquals(reports, server.privacyReports().size());
    }

    @Test
    public void overseaGuestConsentReportsRegistrationNodeAndOpensGuestPage() throws Exception {
        property("channelNo", "310002");
        property("visitorRemind", "1");
        initSdk();
        PritatixSDK.getInstance().fastRegister(callback);
        waitFor(() -> dialog() != null && dialog().findViewById(id("btn_positive")) != null);
        tap(view("btn_positive"));
        String sid = lastJson("login").getString("userId");
        waitFor(() -> server.privacyReports().stream().anyMatch(r -> sid.equals(r.get("account"))));
        // A guest registration reports node "2", where the account login in the test above reports
        // node "1".
        assertTrue(server.privacyReports().stream().anyMatch(r -> sid.equals(r.get("account")) && "2".equals(r.get("node"))));

        PritatixSDK.getInstance().accountCenter(callback);
        assertTrue(startedPage().getStringExtra("url").endsWith("/mobile/sdk/oversea/guest_account_center.html"));
    }

    @Test
    public void realNameReminderOnChannel110001SkipsOrOpensBinding() throws Exception {
        property("channelNo", "110001");
        initSdk();
        String[] user = newUser();
        submitLogin(user[0], user[1]);
        AlertDialog alert = waitForReminder();
        assertNull(lastResult("login"));
        // The negative button lets the login finish without binding; the callback only arrives
        // after it.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(user[0], lastJson("login").getString("userName"));
        assertTrue(PritatixUserManager.getInstance().isUserLogin());

        PritatixSDK.getInstance().logout(callback);
        idle();
        results.clear();
        // Resetting the shadow drops the first reminder, so waitForReminder waits for the new one
        // instead of returning the old dialog.
        ShadowAlertDialog.reset();
        submitLogin(user[0], user[1]);
        waitForReminder().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the ID-card binding view, and the login stays unanswered while
        // it is open.
        waitFor(() -> view("item_idCard") != null);
        assertNull(lastResult("login"));
        // leaving the binding of an unverified account still lets the player in
        tap(view("lt_iv_dialog_back"));
        assertEquals(user[0], lastJson("login").getString("userName"));
    }

    private String text(String name) {
        return SdkConfigManager.getInstanse().getResValue(activity, name);
    }

    /**
     * Collects answers of getChannelExtInfo; askAdult clears it first, so get(0) is always the
     * newest answer.
     */
    private final List<String> adult = new ArrayList<>();

    private String askAdult() {
        adult.clear();
        PritatixSDK.getInstance().getChannelExtInfo("app", "adult", adult::add);
        waitFor(() -> !adult.isEmpty());
        return adult.get(0);
    }

    /**
     * Binds a card straight on the test server: first a phone code is requested for user[2], then
     * the bind call sends the code the server recorded for that phone.
     */
    private void bindIdCard(String[] user, String idCard) {
        String url = SdkConfigManager.getInstanse().getAccountUrl();
        HttpUtil.httpPost(url + "/message/send_sdk_phone_code", "phone=" + user[2] + "&type=BIND_ID_CARD", 5000);
        HttpUtil.httpPost(url + "/sdk/id_card/bind", "username=" + user[0] + "&idCard=" + idCard
                + "&realName=x&phone=" + user[2] + "&code=" + server.lastCode(user[2]), 5000);
    }

    @Test
    public void adultInfoMapsServerAnswerOrMinusOneWithoutLogin() {
        initSdk();
        // Without a login the answer is "-1"; a fresh account gives "2", and each bound card
        // changes the answer to what the server says for it.
        assertEquals("{\"adult\":\"-1\"}", askAdult());
        String[] user = newUser();
        loginAs(user[0], user[1]);
        assertEquals("{\"adult\":\"2\"}", askAdult());
        bindIdCard(user, "110101202001011231");
        assertEquals("{\"adult\":\"0\"}", askAdult());
        bindIdCard(user, "110101199003071233");
        assertEquals("{\"adult\":\"1\"}", askAdult());
    }

    @Test
    public void activationCodeGoesToServerWhichRefusesIt() {
        initSdk();
        String[] user = newUser();
        loginAs(user[0], user[1]);
        PritatixSDK.getInstance().activate(callback);
        idle();
        // An empty code only brings up the input toast and sends nothing.
        tap(view("common_submit"));
        assertEquals(text("lt_input_activate_msg"), toast());

        ((EditText) view("activate_edit")).setText("ABCD-1234");
        tap(view("common_submit"));
        // The refusal text comes from the server, and the activation dialog stays open after it.
        waitFor(() -> "激活码无效".equals(toast()));
        assertTrue(dialog().isShowing());
    }

    @Test
    public void roleAndLevelReportsReachMonitorPlugsOnlyOnOverseaChannel() {
        property("channelNo", "310002");
        initSdk();
        // Both event lists are static, so they are cleared before counting this test's events.
        Kochava.events.clear();
        LogMonitor.events.clear();
        String role = "{\"roleId\":\"7\",\"roleLevel\":\"1\"}";
        PritatixSDK.getInstance().createRoleReport(role, callback);
        for (String level : new String[]{"9", "10", "25"}) {
            PritatixSDK.getInstance().levelUpReport("{\"roleLevel\":\"" + level + "\"}", callback);
        }
        // Every create-role and level-up report lands in the first plug's list, while LogMonitor
        // gets entries only for levels 10 and 25, not 9, each with null data.
        assertEquals(Arrays.asList("CreateRole|" + role, "levelup|{\"roleLevel\":\"9\"}",
                "levelup|{\"roleLevel\":\"10\"}", "levelup|{\"roleLevel\":\"25\"}"), Kochava.events);
        assertEquals(Arrays.asList("Lv10|null", "Lv25|null"), LogMonitor.events);

        // After re-initialising on channel 100001 neither list grows: the sizes stay 4 and 2.
        property("channelNo", "100001");
        initSdk();
        PritatixSDK.getInstance().createRoleReport(role, callback);
        PritatixSDK.getInstance().levelUpReport("{\"roleLevel\":\"10\"}", callback);
        assertEquals(4, Kochava.events.size());
        assertEquals(2, LogMonitor.events.size());
    }

    @Test
    public void helperWithoutServicePlugOpensNothingAndHidesButtons() {
        property("visitorRemind", "1");
        initSdk();
        PritatixSDK.getInstance().login(callback);
        idle();
        tap(view("item_login"));
        // The tv_gm button is hidden in the login dialog.
        assertEquals(View.GONE, view("tv_gm").getVisibility());
        Dialog shown = dialog();
        // helper starts no activity and leaves the same dialog on top.
        PritatixSDK.getInstance().helper("role", "1", "s1", callback);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertSame(shown, dialog());

        // Moving the shadow clock on one second lets the next SDK call count as a new one rather
        // than a repeated click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        PritatixSDK.getInstance().fastRegister(callback);
        waitFor(() -> PritatixUserManager.getInstance().isUserLogin());
        PritatixSDK.getInstance().accountCenter(callback);
        idle();
        // tv_gm is hidden in the account center as well.
        assertEquals(View.GONE, view("tv_gm").getVisibility());
    }
}
