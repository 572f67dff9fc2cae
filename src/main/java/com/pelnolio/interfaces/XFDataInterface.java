package com.pelnolio.interfaces;

public interface XFDataInterface {
    /** Launch after successful login */
    public void onLoginSuccess();

    /** Launch after payment is successful */
    public void onPaySuccess();

}
