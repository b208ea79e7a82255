/*
 * Exercises the SDK's tool plugs and the UnionPay safety keyboard. Each test takes a plug from
 * PlugManager by name, starts it with got::add as the sink and asserts the exact sequence of
 * values delivered. After a plug config is changed, PlugManager's _instance is cleared by
 * reflection, so the next getToolPlug builds a new plug after the change.
 */
package com.pritatix.sdk;

import com.geetest.sdk.GT3ConfigBean;
import com.pritatix.sdk.constant.AdStatusEnum;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.unionpay.tsmservice.widget.UPSaftyKeyboard;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class PlugTest extends SdkTestBase {

    /**
     * Collects, in order, every value a plug or keyboard listener hands back.
     */
    private final List<Object> got = new ArrayList<>();

    @Test
    public void geetestEndsInResultJsonFailOrCancel() throws Exception {
        initSdk();
        ToolPlug geetest = PlugManager.getInstance().getToolPlug("Geetest", activity);
        // No extra parameters; the captcha result arrives later, from another thread, hence
        // waitFor.
        geetest.start(activity, got::add, null);
        waitFor(() -> got.size() == 1);
        // The first value is a JSON string holding the three captcha fields.
        JSONObject result = new JSONObject((String) got.get(0));
        assertFalse(result.getString("geetest_challenge").isEmpty());
        assertFalse(result.getString("geetest_validate").isEmpty());
        assertFalse(result.getString("geetest_seccode").isEmpty());

        // the player closes the captcha
        ((GT3ConfigBean) get(geetest, "gt3ConfigBean")).getListener().onClosed(1);
        // Closing the captcha through the stored config's listener delivers "CANCEL" as the second
        // value.
        assertEquals("CANCEL", got.get(1));

        // a captcha server that does not answer: the plug of a new start fails
        SdkConfigManager.getInstanse().getPlugConfig("geetest").put("captchaURL", SdkConfigManager.getInstanse().getAccountUrl() + "/none");
        set(PlugManager.class, null, "_instance", null);
        // A plug built by the fresh PlugManager uses the changed captchaURL, and its failure
        // arrives as the third value.
        PlugManager.getInstance().getToolPlug("Geetest", activity).start(activity, got::add, null);
        waitFor(() -> got.size() == 3);
        assertEquals("FAIL", got.get(2));
    }

    @Test
    public void pangolinShowsRewardAdAndReportsShowCompleteClose() {
        initSdk();
        ToolPlug pangolin = PlugManager.getInstance().getToolPlug("Pangolin", activity);
        // The JSON argument gives the ad position and user.
        pangolin.start(activity, got::add, "{\"positionId\":\"945000001\",\"userId\":\"u1\"}");
        idle();
        // A shown ad reports SHOW, COMPLETE and CLOSE in that order.
        assertEquals(Arrays.asList(AdStatusEnum.SHOW.getValue(), AdStatusEnum.COMPLETE.getValue(), AdStatusEnum.CLOSE.getValue()), got);

        got.clear();
        // Without a positionId the start reports a single ERROR.
        pangolin.start(activity, got::add, "{}");
        idle();
        assertEquals(Arrays.asList(AdStatusEnum.ERROR.getValue()), got);

        // a server config with no appId: starting the ad reports an error
        SdkConfigManager.getInstanse().getPlugConfig("pangolinad").remove("appId");
        set(PlugManager.class, null, "_instance", null);
        got.clear();
        PlugManager.getInstance().getToolPlug("Pangolin", activity).start(activity, got::add, "{\"positionId\":\"945000001\"}");
        idle();
        // Only ERROR again, now because the plug config lacks appId.
        assertEquals(Arrays.asList(AdStatusEnum.ERROR.getValue()), got);
    }

    @Test
    public void keyboardMessagesReachListeners() {
        UPSaftyKeyboard keyboard = new UPSaftyKeyboard();
        keyboard.show();
        keyboard.changeEditor(3);
        // These first messages are flushed before any listener is set, so none of them may appear
        // in got.
        idle();
        keyboard.setOnShowListener(() -> got.add("show"));
        keyboard.setOnHideListener(() -> got.add("hide"));
        keyboard.setOnEditorChangeListener(id -> got.add("editor" + id));
        keyboard.show();
        keyboard.changeEditor(5);
        keyboard.hide();
        idle();
        // Only the three messages sent after the listeners were set, in order.
        assertEquals(Arrays.asList("show", "editor5", "hide"), got);
    }
}
