package com.pritatix.example;

import android.app.Activity;
import android.os.Bundle;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.IPritaTixCallback;

/**
 * The game's side of the example: start the SDK, then ask for a login. Everything the player sees
 * after that is the SDK's own.
 */
public class GameActivity extends Activity {

    private final IPritaTixCallback mCallback = new IPritaTixCallback() {
        @Override
        public void loginCallBack(String result) {
            System.out.println("loginCallBack: " + result);
        }

        @Override
        public void loginOutCallBack(String result) {
            System.out.println("loginOutCallBack: " + result);
        }

        @Override
        public void quitCallBack(String result) {
            System.out.println("quitCallBack: " + result);
        }

        @Override
        public void payCallBack(String result) {
            System.out.println("payCallBack: " + result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PritatixSDK.getInstance().initSDK(this, mCallback);
        PritatixSDK.getInstance().login(mCallback);
    }
}
