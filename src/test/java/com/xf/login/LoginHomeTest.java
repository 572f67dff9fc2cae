/*
 * Checks the login home dialog: the guest entry and the account it keeps per device, the form each
 * entry opens, the terms page, cancelling with the close button, and the custom views ConfigUtils
 * adds to the one-key page config. The last test calls those views' listeners directly rather than
 * going through the one-key page.
 */
package com.xf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.xf.login.utlis.ConfigUtils;
import com.xf.login.utlis.SPUtils;

import org.junit.Test;

/** 登录首页：各登录入口、游客、条款、一键登录页配置、取消 */
public class LoginHomeTest extends LoginTestBase {

    @Test
    public void guestGetsTheSameAccountOnThisDevice() {
        gameLogin();
        waitShown("xf_btn_phone_login");
        tap("xf_btn_fast_game");
        waitShown("xf_btn_fast_game_perfect");
        // The guest name is the notice text with its fixed prefix removed. It must later match the
        // name from GetUserInfo and the notice shown after logout.
        String name = text("xf_txt_fast_game").replace("已为您创建了游客账号：", "");
        assertTrue(name.startsWith("游客"));
        tap("xf_btn_fast_game");
        String[] ok = waitCall(1);
        assertEquals("" + XFLoginSdk.LOGIN_SUCCESS, ok[0]);
        assertEquals(sp("openid|kgame"), ok[3]);
        assertEquals(ok[3], sp("openId|xfyx"));
        assertEquals(name, infos.get(0)[1]);
        // A guest reports age "0".
        assertEquals("0", infos.get(0)[2]);

        // The device id under "md5|kgame" is unchanged within one test, so entering as a guest
        // again must show the same name rather than create a new guest.
        XFLoginSdk.onLogout(activity);
        gameLogin();
        waitShown("xf_btn_phone_login");
        tap("xf_btn_fast_game");
        waitShown("xf_btn_fast_game_perfect");
        assertEquals("已为您创建了游客账号：" + name, text("xf_txt_fast_game"));
    }

    @Test
    public void homeReachesEveryWayIn() {
        gameLogin();
        // Each row holds the entry button, the expected form title and the expected label of its
        // next button. All three open the code form, so dismissing the top returns to the home for
        // the next row.
        String[][] ways = {{"xf_btn_phone_login", "手机号登录", "登录"}, {"xf_btn_email_login", "邮箱登录", "登录"},
                {"xf_btn_register", "注册账号", "登录"}};
        for (String[] w : ways) {
            waitShown("xf_btn_phone_login");
            tap(w[0]);
            waitShown("xf_btn_next");
            assertEquals(w[1], text("xf_tv_title"));
            assertEquals(w[2], text("xf_btn_next"));
            top().dismiss();
        }
        tap("xf_btn_account_login");
        waitShown("xf_edt_password");
        assertEquals("登录云海游戏账号", text("xf_tv_title"));
        // Return goes back to the home, whose terms link opens a web dialog loading
        // Constant.PRIVACY_POLICY.
        tap("xf_btn_return");
        waitShown("xf_tv_regulations");
        tap("xf_tv_regulations");
        waitShown("baseweb_webview");
        assertEquals("云帆互娱会员注册条款", text("xf_tv_title"));
        assertEquals(Constant.PRIVACY_POLICY, shadowOf((WebView) view("baseweb_webview")).getLastLoadedUrl());
    }

    @Test
    public void closingTheHomeCancelsTheLogin() {
        gameLogin();
        waitShown("xf_iv_close");
        tap("xf_iv_close");
        // Closing the home reports LOGIN_CANCEL and leaves no dialog showing.
        assertEquals("" + XFLoginSdk.LOGIN_CANCEL, waitCall(1)[0]);
        assertFalse(top().isShowing());
    }

    @Test
    public void oneKeyPageOffersOtherWaysAndSwitchAccount() {
        ShanYanUIConfig first = ConfigUtils.getDialogUiConfig(activity);
        // With "login|xfyx" unset, the config carries one custom view, and its listener opens the
        // home.
        assertEquals(1, first.customViews.size());
        first.customViews.get(0).listener.onClick(activity, first.customViews.get(0).view);
        waitShown("xf_btn_phone_login");

        // Once "login|xfyx" is true, a second view appears, and its listener opens the
        // switch-account form.
        SPUtils.put(activity, "login|xfyx", true);
        ShanYanUIConfig again = ConfigUtils.getDialogUiConfig(activity);
        assertEquals(2, again.customViews.size());
        again.customViews.get(1).listener.onClick(activity, again.customViews.get(1).view);
        waitShown("xf_edt_password");
        assertEquals("切换账号", text("xf_tv_title"));
    }
}
