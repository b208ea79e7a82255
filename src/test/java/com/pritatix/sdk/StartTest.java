/*
 * Checks that initSdk turns on the isServiceInit flag of the SDK's service, and that login then
 * shows the login, register and guest rows. The guest row is gone once the guestLogin channel
 * setting is "0".
 */
package com.pritatix.sdk;

import android.view.View;

import com.pritatix.sdk.channel.PritatixService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends SdkTestBase {

    @Test
    public void initMarksServiceReadyAndLoginShowsIndexRows() {
        PritatixService service = (PritatixService) get(PritatixSDK.getInstance(), "mService");
        // The flag is checked before initSdk, so the test proves it is false until init sets it.
        assertFalse((Boolean) get(service, com.pritatix.sdk.channel.base.BaseService.class, "isServiceInit"));
        initSdk();
        assertTrue((Boolean) get(service, com.pritatix.sdk.channel.base.BaseService.class, "isServiceInit"));

        PritatixSDK.getInstance().login(callback);
        idle();
        assertEquals(View.VISIBLE, view("item_login").getVisibility());
        assertEquals(View.VISIBLE, view("item_register").getVisibility());
        assertEquals(View.VISIBLE, view("item_visitor").getVisibility());
    }

    @Test
    public void guestRowHiddenUnlessGuestLoginIsOne() {
        initSdk();
        // The setting is changed after initSdk and before login, so the screen that login opens
        // reads "0".
        channelSetting("guestLogin", "0");
        PritatixSDK.getInstance().login(callback);
        idle();
        assertEquals(View.VISIBLE, view("item_login").getVisibility());
        assertEquals(View.GONE, view("item_visitor").getVisibility());
    }
}
