// Stand-in for the Toutiao (ByteDance AppLog) ad-attribution SDK: event calls, kept with TeaAgent's events.
package com.ss.android.common.lib;

import com.ss.android.common.applog.TeaAgent;

public class EventUtils {

    public static void setPurchase(String contentType, String contentName, String contentId, int num,
                                   String paymentChannel, String currency, boolean isSuccess, int amount) {
        TeaAgent.event("purchase " + amount + " " + isSuccess);
    }

    public static void setRegister(String method, boolean isSuccess) {
        TeaAgent.event("register " + method + " " + isSuccess);
    }
}
