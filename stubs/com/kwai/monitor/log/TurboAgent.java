// Stand-in for the Kuaishou (Kwai) ad-attribution SDK: logs each event it is given and keeps it in `events`
// (e.g. "init appId=1 appName=x channel=y", "pay 6.0"), so a run can read what was reported.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TurboAgent {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    private static void event(String e) {
        Log.i("TurboAgent", e);
        events.add(e);
    }

    public static void init(TurboConfig config) {
        event("init appId=" + config.appId + " appName=" + config.appName + " channel=" + config.appChannel
                + " oaid=" + (config.oaidProxy == null ? "" : config.oaidProxy.getOAID()));
    }

    public static void onPay(double amount) {
        event("pay " + amount);
    }

    public static void onOrderPayed(double amount) {
        event("orderPayed " + amount);
    }

    public static void onGameCreateRole(String roleName) {
        event("createRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        event("upgradeRole " + level);
    }

    public static void onRegister() {
        event("register");
    }

    public static void onPageResume(Activity activity) {
        event("pageResume");
    }

    public static void onPagePause(Activity activity) {
        event("pagePause");
    }
}
