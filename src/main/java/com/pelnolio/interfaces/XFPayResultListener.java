/*
 * Single callback invoked when a payment completes successfully.
 */
package com.pelnolio.interfaces;

public interface XFPayResultListener {

    public void onPaySuccess();
}
