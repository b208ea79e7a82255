package com.pritatix.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.PritatixService;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.pay.PayServiceFactory;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.stub.SdkServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Stack;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game Activity with the SDK started on it, beside the stand-in server, and the few steps a
 * player takes (tap, type, wait for the server's answer).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static SdkServer server;
    private static int sUserCount;

    protected Activity activity;
    /** Every callback the game got, as "login:{json}", "logout:{json}", "quit:{json}", "pay:{json}". */
    protected final List<String> results = new ArrayList<>();
    protected final IPritaTixCallback callback = new IPritaTixCallback() {
        public void loginCallBack(String r) { results.add("login:" + r); }
        public void loginOutCallBack(String r) { results.add("logout:" + r); }
        public void quitCallBack(String r) { results.add("quit:" + r); }
        public void payCallBack(String r) { results.add("pay:" + r); }
    };

    @Before
    public void setUpGame() throws Exception {
        if (server == null) {
            server = SdkServer.start(18080);
        }
        for (Class<?> c : new Class<?>[]{PritatixSDK.class, SdkConfigManager.class, PritatixPay.class}) {
            set(c, null, "mInstance", null);
        }
        for (Class<?> c : new Class<?>[]{PritatixUserManager.class, PlugManager.class, PayServiceFactory.class, CommonDialogFactory.class}) {
            set(c, null, "_instance", null);
        }
        set(PropertiesUtil.class, null, "mProperties", null);
        set(BaseUtil.class, null, "lastClickTime", -500L);
        ((Stack<?>) get(DialogStack.getInstance(), "mStack")).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PropertiesUtil.init(activity);
    }

    /** Starts the SDK as the game does; settings of the properties file may be changed before. */
    protected void initSdk() {
        PritatixSDK.getInstance().initSDK(activity, callback);
    }

    protected void property(String key, String value) {
        ((Properties) get(null, PropertiesUtil.class, "mProperties")).setProperty(key, value);
    }

    /** Changes a channel setting after initSdk and lets the service read the settings again. */
    protected void channelSetting(String key, Object value) {
        SdkConfigManager.getInstanse().getChannelConfig("pritatix").put(key, value);
        ((PritatixService) get(PritatixSDK.getInstance(), "mService")).update(null, null);
    }

    /** A new account on the stand-in server: {name, password, phone}. */
    protected static String[] newUser() {
        int n = ++sUserCount;
        String[] user = {"player" + n + "x" + (System.nanoTime() % 100000), "pass" + n + "word", String.format("139%08d", (System.nanoTime() / 1000) % 100000000)};
        server.addUser(user[0], user[1], user[2]);
        return user;
    }

    /** Logs in through the login index and login dialogs, as a player would. */
    protected void loginAs(String username, String password) {
        submitLogin(username, password);
        waitFor(() -> PritatixUserManager.getInstance().isUserLogin());
    }

    /** The login steps up to the server's answer (which may bring a prompt rather than a login). */
    protected void submitLogin(String username, String password) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        PritatixSDK.getInstance().login(callback);
        idle();
        tap(view("item_login"));
        type("item_username", username);
        type("item_password", password);
        tap(view("btn_login"));
    }

    protected String lastResult(String type) {
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.get(i).startsWith(type + ":")) {
                return results.get(i).substring(type.length() + 1);
            }
        }
        return null;
    }

    protected JSONObject lastJson(String type) throws Exception {
        return new JSONObject(lastResult(type));
    }

    protected int id(String name) {
        return ResUtil.getResId(activity, "id", name);
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A view of the dialog on top. */
    protected View view(String name) {
        return dialog().findViewById(id(name));
    }

    protected View view(View parent, String name) {
        return parent.findViewById(id(name));
    }

    /** Types into the edit box of an input row of the dialog on top. */
    protected void type(String row, String text) {
        ((EditText) view(view(row), "et_content")).setText(text);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the server answers on another thread). */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected static Object get(Object target, String name) {
        return get(target, target.getClass(), name);
    }

    protected static Object get(Object target, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void set(Class<?> type, Object target, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
