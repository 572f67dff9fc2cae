/*
 * Runs a login the way the game script does: SDKWrapper.callSDK from an AppActivity, through the
 * home dialog, to an OnLoginSuccess(...) line evaluated into the script through
 * Cocos2dxJavascriptJavaBridge. Script lines and StandInServer request paths are counted before
 * each step, so the assertions compare differences rather than absolute totals. A final check
 * counts Volley's network threads.
 */
package com.xf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.android.volley.NetworkDispatcher;
import com.xf.AppActivity;
import com.xf.bridge.wrapper.SDKWrapper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

/** 游戏脚本调用登录，一路到脚本收到 OnLoginSuccess */
public class GameLoginTest extends LoginTestBase {

    private List<String> scriptLogins() {
        // Keeps the script lines that start with the OnLoginSuccess( call, in the order they were
        // evaluated.
        return Cocos2dxJavascriptJavaBridge.evaluated().stream().filter(l -> l.startsWith("OnLoginSuccess("))
                .collect(Collectors.toList());
    }

    private long mixRequests(String path) {
        // endsWith on the full "/fire-mix/api/" + path means "login" does not also count requests
        // to "tokenLogin".
        return StandInServer.get().requests().stream().filter(r -> r.endsWith("/fire-mix/api/" + path)).count();
    }

    @Test
    public void gameScriptLoginEndsWithOnLoginSuccess() throws Exception {
        // Uses AppActivity here instead of the plain Activity built in startHost.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        int before = scriptLogins().size();
        long logins = mixRequests("login");
        SDKWrapper.callSDK("onLogin", "{}");
        waitShown("xf_btn_phone_login");
        tap("xf_btn_account_login");   // 账号格式不对：提示框的确定关掉提示，回到表单
        waitShown("xf_edt_password");
        type("xf_edt_account", "abc");
        tap("xf_btn_login");
        assertEquals("请输入正确的手机号码或邮箱地址", prompt());
        Dialog warm = top();
        tap("xf_btn_dialog_enter");
        assertFalse(warm.isShowing());
        tap("xf_btn_return");
        waitShown("xf_btn_phone_login");
        // The first tap on the guest button shows the guest notice. The second tap, on the same id
        // in that notice, confirms and produces the first script login.
        tap("xf_btn_fast_game");
        waitShown("xf_btn_fast_game_perfect");
        tap("xf_btn_fast_game");
        waitFor(() -> scriptLogins().size() == before + 1);
        String line = scriptLogins().get(before);
        // Parses the text between the first '(' and the last ')'. For a line like
        // OnLoginSuccess({...}), that is the user object holding uid and token.
        JSONObject user = new JSONObject(line.substring(line.indexOf('(') + 1, line.lastIndexOf(')')));
        assertTrue(user.getString("uid").length() > 0);
        assertTrue(user.getString("token").length() > 0);
        // Exactly one new request reached the login endpoint.
        assertEquals(logins + 1, mixRequests("login"));

        long tokenLogins = mixRequests("tokenLogin");
        SDKWrapper.callSDK("onLogin", "{}");   // 再次登录：记住的游客 token，确认进入游戏
        waitShown("xf_btn_fast_game_perfect");
        assertTrue(text("xf_txt_fast_game").startsWith("登录账号为游客账号："));
        tap("xf_btn_fast_game");
        waitFor(() -> scriptLogins().size() == before + 2);
        assertEquals(tokenLogins + 1, mixRequests("tokenLogin"));
        // 整个 SDK 共用一个请求队列：这么多请求之后，Volley 的网络线程仍只有一组 4 个
        assertTrue(StandInServer.get().requests().contains("CONNECT antiaddictionservice.login-sdk.example:8088"));   // 适龄查询走 https
        // Counts NetworkDispatcher threads across the whole JVM. Volley's default queue starts
        // four, so any second queue would raise the count above 4.
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }
}
