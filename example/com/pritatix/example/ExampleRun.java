/*
 * Drives a whole login through the SDK's own dialogs on Robolectric's main looper, against a
 * server started on port 18080 that the finally block stops. It adds an account to the server and
 * builds GameActivity, whose onCreate starts the SDK and asks for a login. It then clicks through
 * the index dialog and the login form and polls until the user manager reports a login.
 */
package com.pritatix.example;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.stub.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game on Robolectric beside the stand-in server: one account is registered on
 * the server, typed into the SDK's login dialog and logged in; GameActivity prints the result.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start(18080);
        try {
            server.addUser("player2026", "secret2026", "13800138000");
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // Runs the main-looper tasks that are already due, so a dialog posted during activity
            // setup exists before getLatestDialog reads it.
            idle(0);

            // login index dialog -> "账号登录" -> type the account -> login
            tap(ShadowDialog.getLatestDialog().findViewById(ResUtil.getResId(game, "id", "item_login")));
            Dialog login = ShadowDialog.getLatestDialog();
            type(game, login, "item_username", "player2026");
            type(game, login, "item_password", "secret2026");
            tap(login.findViewById(ResUtil.getResId(game, "id", "btn_login")));

            // Polls at most 100 times, each one sleeping up to 100 ms of real time and advancing
            // the looper by 100 ms. The wait therefore ends after about 10 seconds even if the
            // login never completes, and the loop itself asserts nothing.
            for (int i = 0; i < 100 && !PritatixUserManager.getInstance().isUserLogin(); i++) {
                idle(100);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Each input row is a layout found by its id name, and its EditText is the child with id
     * et_content, so one lookup serves both fields.
     */
    private static void type(GameActivity game, Dialog dialog, String row, String text) {
        View item = dialog.findViewById(ResUtil.getResId(game, "id", row));
        ((EditText) item.findViewById(ResUtil.getResId(game, "id", "et_content"))).setText(text);
    }

    /**
     * Advances the looper by one second before clicking, so pending UI work has run, and then runs
     * whatever the click posted.
     */
    private static void tap(View view) throws InterruptedException {
        idle(1000);
        view.performClick();
        idle(0);
    }

    /**
     * Sleeps real time, capped at 100 ms, so background work such as the HTTP call can progress,
     * then advances the main looper's clock by the full amount. For example, idle(1000) sleeps 100
     * ms and advances 1000 ms.
     */
    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(Math.min(millis, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
