/*
 * Drives the SDK's pay flow from the game's side under Robolectric. A test logs in through the
 * login dialogs and calls pay with an order JSON. It builds the PayActivity the SDK started for a
 * result, taps through it and feeds back a UnionPay result intent. It then checks the result
 * dialog's text, the order the test server recorded and the JSON sent to the game's pay callback.
 * The helpers share the game activity, the server and the results list of SdkTestBase, and must
 * run in order: gamePays, then cashier, then tapPay, then answer.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.PritatixService;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.pay.IChannelPayService;
import com.pritatix.sdk.pay.IPayCallback;
import com.pritatix.sdk.pay.PayServiceFactory;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.pay.constant.PayChannelEnum;
import com.pritatix.sdk.pay.constant.TypeResBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from setUpGame, which clears the SDK singletons and reloads the properties, so
 * a property set before initSdk holds for that one test.
 */
public class PayTest extends SdkTestBase {

    /**
     * Variants are made by plain string replacement. Replacing "\"6\"" touches only money, because
     * gameArea is "2", and gives a zero amount that the server refuses. Replacing the closing
     * brace appends an isJys field.
     */
    private static final String ORDER = "{\"money\":\"6\",\"productName\":\"钻石\",\"gameArea\":\"2\",\"currency\":\"CNY\"}";

    /** The game calls pay; the game activity is advanced past the fast-click guard first. */
    private void gamePays(String json) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        PritatixSDK.getInstance().pay(json, callback);
        // Runs what the SDK posted to the main looper, so a started activity, toast or prompt
        // exists before the test looks for it.
        idle();
    }

    /** The cashier the SDK started for a result from the game activity. */
    private PayActivity cashier() {
        // Takes and removes the next started-for-result entry, so each call matches one pay. If
        // nothing was started the value is null and this line throws.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the very intent the SDK sent, so whatever the SDK put in it reaches the
        // cashier as in a real launch.
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /** Taps pay and returns the UnionPay screen it started. */
    private Intent tapPay(PayActivity cashier) {
        tap(cashier.findViewById(id("btn_pay")));
        // Creating the order goes through the server on another thread, so the test polls. It uses
        // peek so the entry stays for the next line to take.
        waitFor(() -> shadowOf(cashier).peekNextStartedActivityForResult() != null);
        return shadowOf(cashier).getNextStartedActivityForResult().intent;
    }

    /** UnionPay answers; returns the result dialog's text after closing it. */
    private String answer(PayActivity cashier, Intent unionpay, String payResult) {
        // Delivers the UnionPay screen's answer to the cashier's onActivityResult; the tests pass
        // "success", "cancel" or "fail" as pay_result.
        shadowOf(cashier).receiveResult(unionpay, Activity.RESULT_OK, new Intent().putExtra("pay_result", payResult));
        idle();
        return closeResult();
    }

    private String closeResult() {
        // Checks for both the dialog and the text view, because the latest dialog can still be a
        // request's progress dialog until the server answers.
        waitFor(() -> dialog().isShowing() && view("pay_result_txt") != null);
        String text = ((TextView) view("pay_result_txt")).getText().toString();
        tap(view("iv_close"));
        return text;
    }

    @SuppressWarnings("unchecked")
    private static List<TypeResBean> ways(PayActivity cashier) {
        // mTypes is the cashier's private list of pay ways, in display order with their checked
        // flags, read by reflection.
        return (List<TypeResBean>) get(cashier, "mTypes");
    }

    private static Map<String, String> lastOrder() {
        List<Map<String, String>> orders = server.orders();
        // Throws when the server has no order yet, since the index would be -1.
        return orders.get(orders.size() - 1);
    }

    /** The SDK's prompt on top (the request progress dialogs are alert dialogs too). */
    private AlertDialog alert() {
        waitFor(() -> {
            AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so it is excluded by type or a pending request's
            // spinner would be returned.
            return a != null && a.isShowing() && !(a instanceof ProgressDialog);
        });
        // Read again rather than captured in the lambda; no newer alert can appear between the
        // check and this line, since nothing runs the looper in between.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void tapAlert(int button) {
        tap(alert().getButton(button));
    }


    private void assertPayResult(String status, String msg) throws Exception {
        // The latest "pay:" entry of the game's results; in these tests status is "1" after a
        // payment and "2" after any failure or cancel.
        JSONObject r = lastJson("pay");
        assertEquals(status, r.getString("status"));
        assertEquals(msg, r.getString("resultMsg"));
    }

    @Test
    public void unionpayPaidReportsAndRemembersWayThenNewFormatCancelled() throws Exception {
        // alipay is listed first, which is why item 0 is ALIPAY and preselected and list position
        // 1 is UnionPay.
        property("payWays", "alipay,unionpay");
        initSdk();
        String[] u = newUser();
        loginAs(u[0], u[1]);
        // The running PritatixService gets a replacement CallBackService by reflection, so the
        // report of a paid order lands in this list instead of going out.
        List<String> reported = new ArrayList<>();
        set(PritatixService.class, get(PritatixSDK.getInstance(), "mService"), "mCallBackService", new CallBackService() {
            public void payCallBack(String r, IPritaTixCallback cb) { reported.add(r); }
        });

        gamePays(ORDER);
        PayActivity cashier = cashier();
        // tv_amount shows money, tv_username the logged-in name and tv_zone the gameArea of the
        // order.
        assertEquals("6", ((TextView) cashier.findViewById(id("tv_amount"))).getText().toString());
        assertEquals(u[0], ((TextView) cashier.findViewById(id("tv_username"))).getText().toString());
        assertEquals("2", ((TextView) cashier.findViewById(id("tv_zone"))).getText().toString());
        assertEquals(PayChannelEnum.ALIPAY, ways(cashier).get(0).getPayChannel());
        assertTrue(ways(cashier).get(0).isChecked());
        ((ListView) cashier.findViewById(id("lv_type"))).performItemClick(null, 1, 1);
        // Clicking list position 1 just before this selected UnionPay, so pay starts the UnionPay
        // screen rather than another way.
        Intent unionpay = tapPay(cashier);
        Map<String, String> order = lastOrder();
        // The tn handed to UnionPay is the payNo the server stored for this order.
        assertEquals(order.get("payNo"), unionpay.getStringExtra("tn"));
        assertEquals("支付成功", answer(cashier, unionpay, "success"));
        JSONObject r = lastJson("pay");
        assertPayResult("1", "支付成功");
        // The game's result carries the server's pritatixNo and echoes money and currency from the
        // order.
        assertEquals(order.get("pritatixNo"), r.getString("pritatixNo"));
        assertEquals("6", r.getString("money"));
        assertEquals("CNY", r.getString("currency"));
        // The report keeps order fields such as productName together with the server's pritatixNo.
        JSONObject report = new JSONObject(reported.get(0));
        assertEquals(order.get("pritatixNo"), report.getString("pritatixNo"));
        assertEquals("钻石", report.getString("productName"));
        // After a paid order the cashier closes itself.
        assertTrue(cashier.isFinishing());

        // the new reply format; UnionPay, used last time, comes preselected; this time unpaid
        gamePays(ORDER.replace("}", ",\"isJys\":true}"));
        // Called again for the second pay; gamePays already moved the clock so the fast-click
        // guard lets this pay through.
        cashier = cashier();
        // The way paid with last time is checked now and the first one is not, so the choice
        // outlives the previous cashier.
        assertFalse(ways(cashier).get(0).isChecked());
        assertTrue(ways(cashier).get(1).isChecked());
        unionpay = tapPay(cashier);
        // The flag from the order reaches the server as the string "true".
        assertEquals("true", lastOrder().get("isJys"));
        assertEquals(lastOrder().get("payNo"), unionpay.getStringExtra("tn"));
        assertEquals("支付已取消", answer(cashier, unionpay, "cancel"));
        assertPayResult("2", "支付已取消");
        // Still one report, so the cancelled order was never reported.
        assertEquals(1, reported.size());
    }

    @Test
    public void payWithoutLoginOnlyToasts() {
        initSdk();
        gamePays(ORDER);
        // Without a login, pay only shows a toast.
        assertEquals("请先登录", toast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // No callback of any kind reached the game, so initSdk alone adds nothing to results.
        assertTrue(results.isEmpty());
    }

    @Test
    public void refusedOrderShowsReasonThenFailsInBothFormats() throws Exception {
        initSdk();
        String[] u = newUser();
        loginAs(u[0], u[1]);
        // Two zero-amount orders, one plain and one with isJys, so the refusal path is checked in
        // both reply formats.
        for (String json : new String[]{ORDER.replace("\"6\"", "\"0\""), ORDER.replace("\"6\"", "\"0\"").replace("}", ",\"isJys\":true}")}) {
            // The count taken before each pay lets the last check show that a refused order is
            // never stored.
            int orders = server.orders().size();
            gamePays(json);
            PayActivity cashier = cashier();
            // A plain tap instead of tapPay, because no UnionPay screen follows a refusal.
            tap(cashier.findViewById(id("btn_pay")));
            assertEquals("金额错误", closeResult());
            assertPayResult("2", "金额错误");
            // The refusal shows its reason and starts nothing further.
            assertNull(shadowOf(cashier).getNextStartedActivityForResult());
            assertEquals(orders, server.orders().size());
        }
    }

    @Test
    public void closedCashierAndBadOrderJsonReportFailure() throws Exception {
        initSdk();
        String[] u = newUser();
        loginAs(u[0], u[1]);
        gamePays(ORDER);
        // Closing the cashier without paying reports a cancel to the game.
        tap(cashier().findViewById(id("iv_close")));
        assertPayResult("2", "支付已取消");

        // A body that is not JSON fails at once with a pay result and never opens a cashier.
        gamePays("not json");
        assertPayResult("2", "订单信息为空");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void channel110001PayLevelsRemindGuestAndUnverifiedAccount() throws Exception {
        // Pay levels are checked under this channel number.
        property("channelNo", "110001");
        property("visitorRemind", "1");
        initSdk();
        // geetestType "0" lets the guest registration below skip the captcha, as RegisterTest
        // shows.
        channelSetting("geetestType", "0");
        // payLevel "1" blocks a guest from paying but lets an account without real name through;
        // "2" also blocks the latter.
        channelSetting("payLevel", "1");
        PritatixSDK.getInstance().fastRegister(callback);
        waitFor(() -> PritatixUserManager.getInstance().isUserLogin());
        gamePays(ORDER);
        assertEquals("游客账号不能充值，请先绑定手机升级为正式账号。", shadowOf(alert()).getMessage().toString());
        // Declining the prompt ends the pay with status "2" and no cashier.
        tapAlert(DialogInterface.BUTTON_NEGATIVE);
        assertPayResult("2", "支付失败");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        PritatixSDK.getInstance().logout(callback);
        idle();
        String[] unverified = newUser();
        submitLogin(unverified[0], unverified[1]);
        tapAlert(DialogInterface.BUTTON_NEGATIVE); // skip real name at login
        waitFor(() -> PritatixUserManager.getInstance().isUserLogin());
        gamePays(ORDER); // level 1 lets an account without real name pay
        // cashier() asserts that a PayActivity was started, which is all this step needs.
        cashier();
        // channelSetting also calls update on the service, so the new level applies to the next
        // pay without initSdk.
        channelSetting("payLevel", "2");
        gamePays(ORDER);
        assertEquals("根据国家相关规定，游戏用户需进行实名认证，请尽快完成实名认证。", shadowOf(alert()).getMessage().toString());
        tapAlert(DialogInterface.BUTTON_NEGATIVE);
        assertPayResult("2", "支付失败");
    }

    @Test
    public void channelOnlyPayGoesToChannelServiceWithLifecycle() throws Exception {
        // An empty payWays and a channelPay name route pay to the channel pay service instead of
        // the cashier.
        property("payWays", "");
        property("channelPay", "googleplay");
        initSdk();
        String[] u = newUser();
        loginAs(u[0], u[1]);
        List<String> calls = new ArrayList<>();
        // Holds the callback passed to pay, so the test decides when the channel payment succeeds.
        IPayCallback[] answer = new IPayCallback[1];
        set(PayServiceFactory.class, PayServiceFactory.getInstance(), "mChannelPayService", new IChannelPayService() {
            // Records the channel name with money and username from the info map, which shows what
            // the SDK passes on.
            public void pay(Activity a, String name, Map<String, Object> info, IPayCallback cb) {
                calls.add(name + ":" + info.get("money") + ":" + info.get("username"));
                answer[0] = cb;
            }
            // Returning null here; the call is still recorded, which is all the test checks.
            public String onActivityResult(Activity a, int req, int res, Intent data) { calls.add("result" + req); return null; }
            public void onResume() { calls.add("resume"); }
            public void onPause() { calls.add("pause"); }
            public void onRestart() { calls.add("restart"); }
            public void onStop() { calls.add("stop"); }
            public void onStart() { calls.add("start"); }
            public void onDestroy() { calls.add("destroy"); }
        });

        gamePays(ORDER);
        // Exactly one channel call and nothing else yet.
        assertEquals(Arrays.asList("googleplay:6:" + u[0]), calls);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // success() on the kept callback is what makes the SDK report status "1" to the game.
        answer[0].success();
        idle();
        assertEquals("1", lastJson("pay").getString("status"));

        PritatixSDK sdk = PritatixSDK.getInstance();
        // Each lifecycle call on the SDK must reach the channel service once, in the same order,
        // as the final list shows.
        sdk.onStart();
        sdk.onResume();
        sdk.onActivityResult(7, Activity.RESULT_OK, null);
        sdk.onPause();
        sdk.onStop();
        sdk.onRestart();
        sdk.onDestroy();
        assertEquals(Arrays.asList("googleplay:6:" + u[0], "start", "resume", "result7", "pause", "stop", "restart", "destroy"), calls);
    }

    @Test
    public void payLoginPaysOrderThenCompletesLogin() throws Exception {
        initSdk();
        String[] u = newUser();
        // Marks this account on the server as one that must pay before it may log in.
        server.setPayFirst(u[0], true);
        submitLogin(u[0], u[1]);
        assertEquals("付费登录", shadowOf(alert()).getTitle().toString());
        // Accepting the prompt opens the cashier with the pay-login order.
        tapAlert(DialogInterface.BUTTON_POSITIVE);
        PayActivity cashier = cashier();
        assertEquals("6", ((TextView) cashier.findViewById(id("tv_amount"))).getText().toString());
        Intent unionpay = tapPay(cashier);
        Map<String, String> order = lastOrder();
        // The server's order is flagged with isPayLogin "1" and payType "1".
        assertEquals("1", order.get("isPayLogin"));
        assertEquals("1", order.get("payType"));
        // The login is held back until the payment succeeds.
        assertFalse(PritatixUserManager.getInstance().isUserLogin());
        assertEquals("支付成功", answer(cashier, unionpay, "success"));
        // A successful payment completes the login, reported with status "0".
        waitFor(() -> PritatixUserManager.getInstance().isUserLogin());
        JSONObject login = lastJson("login");
        assertEquals(u[0], login.getString("userName"));
        assertEquals("0", login.getString("status"));
        // The pay-login payment is never reported to the game as a pay result.
        assertNull(lastResult("pay"));
    }

    @Test
    public void payLoginCancelledOrUnpaidFailsAndGuestGoesToVisitorCenter() throws Exception {
        property("visitorRemind", "1");
        initSdk();
        channelSetting("geetestType", "0");
        String[] u = newUser();
        server.setPayFirst(u[0], true);
        submitLogin(u[0], u[1]);
        // Declining the pay-login prompt fails the login with status 10019.
        tapAlert(DialogInterface.BUTTON_NEGATIVE);
        JSONObject login = lastJson("login");
        assertEquals("10019", login.getString("status"));
        assertEquals("未完成付费，登录失败", login.getString("memo"));

        // Cleared so that the next login result read can only come from the retry.
        results.clear();
        // The login panel stays open after the failure; it is found among shown dialogs by its
        // login button.
        Dialog loginPanel = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(id("btn_login")) != null).findFirst().get();
        tap(loginPanel.findViewById(id("btn_login"))); // the player tries again
        tapAlert(DialogInterface.BUTTON_POSITIVE);
        PayActivity cashier = cashier();
        // An unpaid order fails the login again, and the player stays logged out.
        assertEquals("支付失败", answer(cashier, tapPay(cashier), "fail"));
        assertEquals("10019", lastJson("login").getString("status"));
        assertFalse(PritatixUserManager.getInstance().isUserLogin());

        // a guest who must pay first (coming back after a logout) is sent to upgrade the account
        PritatixSDK.getInstance().fastRegister(callback);
        // The guest has to exist on the server before it can be marked as pay-first.
        waitFor(() -> PritatixUserManager.getInstance().isUserLogin());
        String guest = PritatixUserManager.getInstance().getLoginUser().getUsername();
        // Marking the guest and then logging out makes the next fastRegister log in again as the
        // stored guest.
        server.setPayFirst(guest, true);
        PritatixSDK.getInstance().logout(callback);
        idle();
        PritatixSDK.getInstance().fastRegister(callback);
        assertEquals("本游戏需付费后才能登录，游客账号不能支付，请先升级为正式账号。", shadowOf(alert()).getMessage().toString());
        // Accepting sends the guest to the visitor account center; no cashier is started.
        tapAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("当前账号：" + guest, ((TextView) view("tv_username")).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
