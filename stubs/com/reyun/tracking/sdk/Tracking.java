// Stand-in for the Reyun ad-attribution SDK: logs each event it is given and keeps it in `events`
// (e.g. "init key=k channel=1", "payment o1 xfpay CNY 6.0"), so a run can read what was reported.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracking {
    public static final List<String> events = new CopyOnWriteArrayList<>();
    private static boolean debug;

    private static void event(String e) {
        if (debug) Log.i("Tracking", e);
        events.add(e);
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        event("init key=" + appKey + " channel=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        event("register " + accountId);
    }

    public static void setOrder(String orderId, String currency, float amount) {
        event("order " + orderId + " " + currency + " " + amount);
    }

    public static void setPayment(String orderId, String paymentType, String currency, float amount) {
        event("payment " + orderId + " " + paymentType + " " + currency + " " + amount);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        event("login " + accountId);
    }

    public static void exitSdk() {
        event("exit");
    }
}
