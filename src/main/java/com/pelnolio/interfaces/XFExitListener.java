/*
 * Callbacks telling the caller how an exit request was handled.
 */
package com.pelnolio.interfaces;

public interface XFExitListener {
    public void onSdkExit(boolean isLoadAd);
    public void onNoExiterProvide();
}
