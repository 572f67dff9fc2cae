// Stand-in for the Toutiao (ByteDance AppLog) ad-attribution SDK: logs each event it (and EventUtils) is given
// and keeps it in `events` (e.g. "init aid=1 appName=x channel=y", "purchase 6 true"), so a run can read it.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TeaAgent {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void event(String e) {
        Log.i("TeaAgent", e);
        events.add(e);
    }

    public static void init(TeaConfig config) {
        event("init aid=" + config.aid + " appName=" + config.appName + " channel=" + config.channel);
    }

    public static void onResume(Context context) {
        event("resume");
    }

    public static void onPause(Context context) {
        event("pause");
    }
}
