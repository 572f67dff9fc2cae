package com.xf.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.monitor.log.TurboAgent;
import com.pelnolio.define.UserData;
import com.pelnolio.module.ModuleManager;
import com.pelnolio.sdk.PelnoLio;
import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.applog.TeaAgent;
import com.xf.AppActivity;
import com.xf.bridge.wrapper.SDKWrapper;
import com.xf.track.config.DataConfig;
import com.xf.track.utils.JarCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class XFTrackingTest {
    /**
     * Size of the server's request log when this test began; seen() starts counting from this
     * index.
     */
    private int from;

    @Before
    public void setUp() {
        Sdk.startServer();
        from = StandInServer.get().requests().size();
        ModuleManager.getInstance().getModuleList().clear(); // 每个测试像新进程一样只装一次 XianFeng
        TurboAgent.events.clear();
        Tracking.events.clear();
        TeaAgent.events.clear();
    }

    /** 本测试开始后替身服务器收到的、路径为 path 的 GET 请求数 */
    private int seen(String path) {
        List<String> all = StandInServer.get().requests();
        int n = 0;
        // A request counts when it starts with "GET " and ends with path, so "/login" also matches
        // any longer path ending in /login.
        for (String r : all.subList(from, all.size())) {
            if (r.startsWith("GET ") && r.endsWith(path)) n++;
        }
        return n;
    }

    @Test
    public void gameEventsReachTrackersAndAdvertEndpoints() {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        // Waits for the activation record from the first launch; the checks then expect each
        // tracker's first entry to be its init.
        Sdk.idleUntil(() -> DataConfig.isRecord("activation"));
        assertTrue(TurboAgent.events.get(0).startsWith("init") && TurboAgent.events.contains("pageResume"));
        assertTrue(Tracking.events.get(0).startsWith("init") && TeaAgent.events.contains("resume"));
        // 激活每次安装只报一次：再次启动不再上报
        TurboAgent.events.clear();
        Tracking.events.clear();
        TeaAgent.events.clear();
        // After the clear, index 0 of each list is expected to be this init again, which is why
        // the assertions below compare from subList(1, ...).
        XFTracking.init(game.get(), false);
        SDKWrapper.callSDK("onRoleCreate", "{\"pid\":\"hero\"}");
        SDKWrapper.callSDK("onEnterGame", "{\"pid\":\"hero\"}");
        SDKWrapper.callSDK("onLevelUp", "{\"pid\":\"hero\"}");
        UserData.uin = "u1"; // 混服登录成功
        PelnoLio.getInstance().getXFOperate().onLoginSuccess();
        UserData.orderId = "o1"; // 支付成功，金额单位分
        // 600 cents shows up as 6.0 in the TurboAgent and Tracking events and as 6 in TeaAgent's
        // purchase event.
        UserData.money = "600";
        // get(0) is the only module, because setUp emptied the list before the activity installed
        // one.
        ModuleManager.getInstance().getModuleList().get(0).paySuccess(PelnoLio.getInstance().getOnlineUser());
        // Pausing, stopping and destroying the activity give the final pagePause, exit and pause
        // entries.
        game.pause().stop().destroy();

        for (String path : Arrays.asList("/player/create", "/player/enter", "/player/level", "/register", "/login", "/player/recharge")) {
            // Each endpoint must be hit exactly once; idleUntil fails the test if one has not
            // arrived within about 30 s.
            Sdk.idleUntil(() -> seen(path) == 1);
        }
        // Still one activation even though init ran a second time.
        assertEquals(1, seen("/activation"));
        assertEquals(Arrays.asList("createRole hero", "register", "pay 6.0", "orderPayed 6.0", "pagePause"),
                TurboAgent.events.subList(1, TurboAgent.events.size()));
        assertEquals(Arrays.asList("register u1", "login u1", "order o1 CNY 6.0", "payment o1 xfpay CNY 6.0", "exit"),
                Tracking.events.subList(1, Tracking.events.size()));
        assertEquals(Arrays.asList("register xf true", "purchase 6 true", "pause"),
                TeaAgent.events.subList(1, TeaAgent.events.size()));
    }

    @Test
    public void trackerWithoutItsSdkLogsAndDoesNothing() {
        String kuaiShou = JarCheck.KuaiShou;
        // Points the SDK check at a class name that does not exist, so the Kuaishou tracker
        // behaves as if its SDK were missing; the finally block restores the name for later tests.
        JarCheck.KuaiShou = "com.kwai.monitor.log.Absent";
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            SDKWrapper.callSDK("onRoleCreate", "{\"pid\":\"hero\"}");
            Sdk.idleUntil(() -> seen("/player/create") == 1);
            // Kuaishou records nothing while the other trackers still do, and the tracker logs a
            // line saying the SDK was not found.
            assertTrue(TurboAgent.events.isEmpty());
            assertTrue(TeaAgent.events.contains("register xf true"));
            assertTrue(ShadowLog.getLogsForTag("XFTracking").stream().anyMatch(l -> l.msg.equals("未检测到快手SDK")));
        } finally {
            JarCheck.KuaiShou = kuaiShou;
        }
    }
}
