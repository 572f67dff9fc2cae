/*
 * Drives the SDK the way a game does: through script calls routed by SDKWrapper and through the
 * public PelnoLio API. Results are read from shared records: told() for lines sent to the script,
 * heard for listener calls, and sent(path) for request counts on the test server. The TurboAgent
 * and Tracking event lists are also read, indexed from their size noted before acting.
 * Asynchronous work is awaited with waitFor or by idling the main looper. Pay debounce and
 * back-key timing use the real clock, so those tests sleep.
 */
package com.xf;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.kwai.monitor.log.TurboAgent;
import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.module.IModule;
import com.pelnolio.module.ModuleManager;
import com.pelnolio.sdk.PelnoLio;
import com.reyun.tracking.sdk.Tracking;
import com.xf.base.permission.XfPermission;
import com.xf.base.permission.XfPermissionActivity;
import com.xf.h5pay.XFPayDirector;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import testsupport.Sdk;

/** 游戏脚本经 SDKWrapper 的调用与游戏调用 PelnoLio 的公开接口 */
public class GameCallsTest extends GameTestBase {
    /**
     * Ad request sent as script JSON; the reward reported back must carry the name 金币 and amount
     * 50 taken from it.
     */
    private static final String AD = "{\"CodeID\":\"945\",\"RewardName\":\"金币\",\"RewardAmount\":\"50\"}";
    /**
     * CopyOnWriteArrayList lets waitFor read on the test thread while callbacks add entries.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /** 游戏自己的监听（PelnoLio.setLoginListener） */
    private final XFListener game = new XFListener() {
        // Each callback records a short tag such as "login <user id>", which the tests compare as
        // text.
        public void onLoginSuccess(OnlineUser u) {
            heard.add("login " + u.getUserId());
        }

        public void onLoginFailed(String s) {
            heard.add("loginFailed " + s);
        }

        public void onPaySuccess(OnlineUser u) {
            heard.add("paySuccess " + u.getOrderId());
        }

        public void onPayFailed(String s) {
            heard.add("payFailed " + s);
        }

        public void onSdkLogout() {
            heard.add("logout");
        }

        public void onSdkSwitch() {
            heard.add("switch");
        }
    };

    /** 脚本收到的 name(json) 行 */
    private List<JSONObject> toldJson(String name) throws Exception {
        List<JSONObject> r = new ArrayList<>();
        for (String s : told()) {
            // Keeps only lines shaped name(...) and parses the text between them, e.g.
            // OnPlayAdSuccess({"code":0}) gives {"code":0}.
            if (s.startsWith(name + "(")) r.add(new JSONObject(s.substring(name.length() + 1, s.length() - 1)));
        }
        return r;
    }

    @Test
    public void roleReportsReachTrackingAndTheServiceForm() {
        int n = TurboAgent.events.size();
        script("onLevelUp", "{\"level\":3}"); // 没有 pid：丢弃
        script("onRoleCreate", "{\"pid\":\"r7\"}");
        script("onEnterGame", "{\"pid\":\"r7\"}");
        script("onLevelUp", "{\"pid\":\"r7\"}");
        // Because the level-up without pid is dropped, each of the three report paths must be hit
        // exactly once.
        waitFor(() -> sent("/player/create") == 1 && sent("/player/enter") == 1 && sent("/player/level") == 1);
        // The role reports also leave the server name and role ID in Constant.SAN and
        // Constant.PAN.
        assertEquals("暴走向日葵", com.xf.login.Constant.SAN);
        assertEquals("r7", com.xf.login.Constant.PAN);
        // The first TurboAgent event after n must be the createRole from onRoleCreate.
        assertEquals("createRole r7", TurboAgent.events.get(n));
        // A further 500 ms of looper time checks that no second level report is sent later.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertEquals(1, sent("/player/level"));
    }

    @Test
    public void afterLoginTheScriptsAdIsPreloadedAndPlayed() throws Exception {
        // guestLogin returns the script line OnLoginSuccess(json), and the regex keeps only the
        // json.
        JSONObject login = new JSONObject(guestLogin(AD).replaceAll("^OnLoginSuccess\\((.*)\\)$", "$1"));
        assertFalse(login.getString("uid").isEmpty());
        script("onOpenAdvert", AD);
        // Waits for the 20000 line; the first OnPlayAdSuccess must be 20001 and the second the
        // verified reward.
        waitFor(() -> told().stream().anyMatch(s -> s.contains("20000")));
        List<JSONObject> ad = toldJson("OnPlayAdSuccess");
        assertEquals(20001, ad.get(0).getInt("code"));
        JSONObject reward = ad.get(1);
        assertEquals(20000, reward.getInt("code"));
        assertTrue(reward.getBoolean("verify"));
        assertEquals(50, reward.getInt("amount"));
        assertEquals("金币", reward.getString("name"));
    }

    /** 广告页盖住游戏、播放已开始（onAdShow 已预加载下一条）时游戏回到前台：不崩，奖励照常只发一次 */
    @Test
    public void gameResumesWhileTheAdIsShowing() throws Exception {
        guestLogin(AD);
        ShadowLooper.idleMainLooper();
        script("onOpenAdvert", AD);
        // Runs exactly one main-looper task, the ad's onAdShow, so the pause and resume happen
        // while the ad is on screen.
        shadowOf(Looper.getMainLooper()).runOneTask(); // onAdShow
        controller.pause().resume();
        waitFor(() -> told().stream().anyMatch(s -> s.contains("20000")));
        // Despite the extra pause and resume, 20001 must be reported only once.
        assertEquals(1, toldJson("OnPlayAdSuccess").stream().filter(j -> j.optInt("code") == 20001).count());
    }

    @Test
    public void noAdLoadedTellsFailureAndLoadsOne() throws Exception {
        script("onOpenAdvert", AD);
        assertEquals(0, toldJson("OnPlayAdSuccess").size()); // 脚本行在引擎线程上才执行
        waitFor(() -> told().stream().anyMatch(l -> l.startsWith("OnPlayAdSuccess(")));
        // With nothing preloaded the first answer is code 0, and the call starts a load, so the
        // second open plays and reports 20001.
        assertEquals(0, toldJson("OnPlayAdSuccess").get(0).getInt("code"));
        script("onOpenAdvert", AD);
        waitFor(() -> told().stream().anyMatch(s -> s.contains("20000")));
        assertEquals(20001, toldJson("OnPlayAdSuccess").get(1).getInt("code"));
    }

    private static PaymentBean payment(String amount) {
        // Fixed goods and role fields; only the amount differs between tests.
        PaymentBean b = new PaymentBean();
        b.setAmount(amount);
        b.setGoodsName("60钻石");
        b.setAppname("暴走向日葵");
        b.setServerName("s1");
        b.setRoleName("r7");
        b.setExtn("cp-1");
        b.setRoleLevel("12");
        return b;
    }

    /** 玩家在 H5 支付页付完，页面跳 xfgamepay://payresult/1 */
    private void payPageFinished() {
        waitFor(() -> view("xf_web") != null);
        WebView web = view("xf_web");
        // Calls the WebView client's URL hook directly with the result URL the finished page would
        // load.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xfgamepay://payresult/1");
    }

    @Test
    public void payIsUnpaidUntilTheBillingSaysPaid() throws Exception {
        guestLogin("{}");
        PelnoLio.getInstance().setLoginListener(game);
        PelnoLio.getInstance().pay(payment("600"));
        payPageFinished();
        // The first order is not marked paid on the test server, so the game hears payFailed.
        waitFor(() -> heard.contains("payFailed 支付失败"));

        Thread.sleep(2100); // 支付防连点 2 秒（真实时钟）
        PelnoLio.getInstance().pay(payment("600"));
        waitFor(() -> view("xf_web") != null);
        // Marks this second order as paid on the test server before the page reports that it has
        // finished.
        StandInServer.get().setPaid(XFPayDirector.getInstance().getXFPayParams().getOrderid());
        payPageFinished();
        // Success also sends one recharge report, and the order ID heard starts with M.
        waitFor(() -> heard.stream().anyMatch(h -> h.startsWith("paySuccess M")) && sent("/player/recharge") == 1);
        // Each attempt hits the pay endpoint and the billing status check once, so both counts are
        // 2.
        assertEquals(2, sent("/fire-mix/api/pay/1001/2001/3001"));
        assertEquals(2, sent("/account/payStatusDb"));
    }

    @Test
    public void payWithoutOrderIdStops() throws Exception {
        PelnoLio.getInstance().setLoginListener(game);
        PelnoLio.getInstance().pay(payment("0"));
        // After the pay request, both looper time and real time are let pass so any follow-up
        // would have happened.
        waitFor(() -> sent("/fire-mix/api/pay/") == 1);
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // No listener call and no order-ID request: the flow stops without telling the game.
        assertTrue(heard.isEmpty());
        assertEquals(0, sent(new java.net.URL(com.xf.h5pay.Constant.PAY_REQUESTORDERID).getPath()));
    }

    @Test
    public void logoutAndExitReachTheGame() throws Exception {
        guestLogin("{}");
        PelnoLio.getInstance().setLoginListener(game);
        PelnoLio.getInstance().logout();
        // Checked without waiting, so logout must reach the listener before it returns.
        assertEquals("[logout]", heard.toString());
        assertFalse(com.xf.login.Constant.islogin);
        waitFor(() -> sent("/logoutTime") == 1);

        // A one-element array lets the anonymous listener set the flag.
        boolean[] exited = {false};
        int exits = Tracking.events.size();
        PelnoLio.getInstance().exit(new XFExitListener() {
            public void onSdkExit(boolean ok) {
                exited[0] = ok;
            }

            public void onNoExiterProvide() {
            }
        });
        // exit must call back before returning, and add an exit event to Tracking.
        assertTrue(exited[0]);
        assertEquals("exit", Tracking.events.get(exits));
    }

    @Test
    public void backKeyTwiceWithinTwoSecondsEndsTheGame() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the hint toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // 按键间隔用的是真实时钟
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back); // 超过 2 秒：又只是提示
        assertFalse(activity.isFinishing());
        // This third press comes within 2 s of the second, so the activity finishes and the engine
        // is terminated.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        assertTrue(Cocos2dxHelper.isTerminated());
    }

    @Test
    public void lifecycleReachesTheModules() throws Exception {
        guestLogin("{}");
        int n = TurboAgent.events.size();
        // Pause and resume must reach TurboAgent in that order, and each sends its own session
        // time report.
        controller.pause();
        assertEquals("pagePause", TurboAgent.events.get(n));
        waitFor(() -> sent("/logoutTime") == 1);
        controller.resume();
        assertEquals("pageResume", TurboAgent.events.get(n + 1));
        waitFor(() -> sent("/loginTime") == 1);
        int exits = Tracking.events.size();
        // Tearing the activity down must also record an exit in Tracking.
        controller.pause().stop().destroy();
        assertTrue(Tracking.events.subList(exits, Tracking.events.size()).contains("exit"));
    }

    private XfPermissionActivity askCamera(List<String> got, String... more) {
        // CAMERA is put first so askCamera can check that it leads the request.
        String[] perms = new String[more.length + 1];
        perms[0] = Manifest.permission.CAMERA;
        System.arraycopy(more, 0, perms, 1, more.length);
        XfPermission.getInstance(activity).Permission(perms)
                .PermissionMsg("上传截图需要相机").onSuccessful(got::add).start();
        // The SDK asks through XfPermissionActivity, so the test builds it from the intent the SDK
        // started.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        XfPermissionActivity p = Robolectric.buildActivity(XfPermissionActivity.class, asked).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(p).getLastRequestedPermission().requestedPermissions[0]);
        return p;
    }

    @Test
    public void permissionGrantedReachesTheActionDeniedForeverOpensSettings() {
        List<String> got = new ArrayList<>();
        XfPermissionActivity p = askCamera(got);
        // The shadow grant matches the result array passed next, so the success action runs once
        // with 已同意权限.
        shadowOf(p.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        p.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals("[已同意权限]", got.toString());
        assertTrue(p.isFinishing());

        got.clear();
        shadowOf(p.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        p = askCamera(got);
        // A denial while the permission is still denied shows a settings dialog carrying the
        // PermissionMsg text.
        p.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限设置", shadowOf(settings).getTitle().toString());
        assertEquals("上传截图需要相机\n是否打开设置?", shadowOf(settings).getMessage().toString());
        while (shadowOf(p).getNextStartedActivity() != null) ; // 之前的权限请求
        // Earlier started activities were drained just before, so the next one read is the app
        // details settings screen opened by the positive button.
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(p).getNextStartedActivity().getAction());
        assertTrue(got.isEmpty());

        // 只同意了一部分：不算成功
        p = askCamera(got, Manifest.permission.READ_CONTACTS);
        // One grant and one denial: the action is not run, yet the activity still finishes.
        p.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertTrue(got.isEmpty());
        assertTrue(p.isFinishing());
    }

    /** Android 10 起有电话权限也取不到 IMEI（SecurityException）：登录照常 */
    @Test
    public void loginWhenTheSystemWithholdsTheImei() throws Exception {
        // The permission is granted but the telephony shadow refuses phone-state reads; the flag
        // is restored in finally so later tests see the default.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        phone.setReadPhoneStatePermission(false);
        try {
            assertTrue(guestLogin("{}").startsWith("OnLoginSuccess("));
        } finally {
            phone.setReadPhoneStatePermission(true);
        }
    }

    /** 再次登录走混服 token 登录（模块的 loginSuccess，XianFeng 防沉迷放行后调用）；应答不是 JSON 时游戏收到登录失败 */
    @Test
    public void tokenLoginWithoutAnAnswerTellsLoginFailed() throws Exception {
        guestLogin("{}");
        PelnoLio.getInstance().setLoginListener(game);
        IModule module = ModuleManager.getInstance().getModuleList().get(0);
        // With the server stopped, the token login gets no JSON answer; it is restarted in finally
        // for later tests.
        StandInServer.get().stop();
        try {
            module.loginSuccess(module.onlineUser);
            waitFor(() -> !heard.isEmpty());
        } finally {
            Sdk.startServer();
        }
        // The failure message is empty, so the recorded tag is "loginFailed" followed by a single
        // space.
        assertEquals("[loginFailed ]", heard.toString());
    }
}
