package com.xf;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.app.Dialog;
import android.view.View;

import com.pelnolio.module.ModuleManager;
import com.xf.bridge.wrapper.SDKWrapper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import testsupport.Sdk;

/** 游戏启动（Robolectric 建 AppActivity），脚本调用与脚本收到的行 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    /**
     * Offsets into the shared engine-line and request lists, which keep growing. Both are taken
     * before the activity is built, so whatever the launch produces counts as part of this test.
     */
    private int seen, asked;

    @Before
    public void startGame() {
        Sdk.startServer();
        // 新进程：同一 JVM 里上个测试的游戏留下的模块与 SDK 参数不算
        ModuleManager.getInstance().getModuleList().clear();
        com.xf.login.Constant.APPID = com.xf.login.Constant.APPKEY = com.xf.login.Constant.PACKAGEID = "";
        com.xf.h5pay.Constant.APPID = com.xf.h5pay.Constant.APPKEY = com.xf.h5pay.Constant.PACKAGEID = "";
        seen = Cocos2dxJavascriptJavaBridge.evaluated().size();
        asked = StandInServer.get().requests().size();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** 游戏脚本调用 SDK */
    protected static void script(String method, String json) {
        SDKWrapper.callSDK(method, json);
    }

    /** 本测试中引擎收到的脚本行 */
    protected List<String> told() {
        List<String> all = Cocos2dxJavascriptJavaBridge.evaluated();
        // Returns a view of the tail of the list: with 3 lines before the test and 5 now, only the
        // last 2.
        return all.subList(seen, all.size());
    }

    /** 本测试中替身服务器收到的、路径含 path 的请求数 */
    protected long sent(String path) {
        List<String> all = StandInServer.get().requests();
        // Unlike PayTestBase.count, this matches the path anywhere in the request entry, not only
        // at its end.
        return all.subList(asked, all.size()).stream().filter(r -> r.contains(path)).count();
    }

    protected static void waitFor(BooleanSupplier cond) {
        Sdk.idleUntil(() -> {
            // Each poll advances the main looper by 200 ms and runs the tasks that fall due, so
            // UI-thread callbacks get a chance to run before the condition is checked.
            ShadowLooper.idleMainLooper(200, MILLISECONDS);
            return cond.getAsBoolean();
        });
    }

    protected <T extends View> T view(String id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog was ever shown or the latest one is closed, so waiting for a
        // non-null view waits for the dialog to appear; the id is resolved by name in the app
        // package.
        return d == null || !d.isShowing() ? null
                : d.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** 玩家停一下再点（登录的防连点 1 秒，用真实时钟） */
    protected void tap(String id) throws InterruptedException {
        waitFor(() -> view(id) != null);
        // The guard is passed on both clocks: 1100 ms of real sleep and 1100 ms of looper time,
        // each more than the 1-second window.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(1100, MILLISECONDS);
        view(id).performClick();
    }

    /** 玩家在登录框里以游客进入，等游戏收到 OnLoginSuccess */
    protected String guestLogin(String adJson) throws InterruptedException {
        script("onLogin", adJson);
        tap("xf_btn_fast_game");
        // After the first tap, waits until a dialog with xf_btn_fast_game_perfect is showing, then
        // taps xf_btn_fast_game again in that dialog.
        waitFor(() -> view("xf_btn_fast_game_perfect") != null);
        tap("xf_btn_fast_game");
        waitFor(() -> told().stream().anyMatch(s -> s.startsWith("OnLoginSuccess(")));
        // Returns the whole first OnLoginSuccess(...) line the engine received in this test, for
        // the caller to inspect.
        return told().stream().filter(s -> s.startsWith("OnLoginSuccess(")).findFirst().get();
    }
}
