/*
 * A listener with one method for login results and one for logout results, each given a string.
 */
package com.pritatix.sdk.callback;

public interface IOnLoginListener {
    void onLogin(String result);

    void onLogout(String result);
}
