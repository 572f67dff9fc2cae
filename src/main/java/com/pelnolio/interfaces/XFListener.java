/*
 * Receives login, logout, account switch and payment results from a module, with the OnlineUser on
 * success.
 */
package com.pelnolio.interfaces;

import com.pelnolio.define.OnlineUser;

public interface XFListener {
    public void onLoginSuccess(OnlineUser onlineUser);
    public void onLoginFailed(String msg);
    public void onSdkLogout();
    public void onSdkSwitch();

    public void onPaySuccess(OnlineUser onlineUser);
    public void onPayFailed(String msg);
}
