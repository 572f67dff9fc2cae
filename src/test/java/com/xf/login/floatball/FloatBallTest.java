package com.xf.login.floatball;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;

import com.xf.login.Constant;
import com.xf.login.utlis.FloatUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.StandInServer;

/** 悬浮球：登录后出现、未读红点、拖动停靠、5 秒半隐藏、点开菜单、拖到删除区隐藏 */
public class FloatBallTest extends FloatTestBase {

    private int x() {
        return ((WindowManager.LayoutParams) window("xygame_float_iv").getLayoutParams()).x;
    }

    @Test
    public void ballAfterLoginShowsUnreadDotAndDocksWhereDropped() throws Exception {
        account(newPhone(), "abc123");      // 新玩家入驻：运营后台给本游戏发了一条未读消息
        login();
        View dot = window("xygame_float_iv").findViewById(id("xygame_float_dot_iv"));
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(6000, MILLISECONDS);
        assertFalse("有未读消息时不半隐藏", ball().getAnimation() instanceof TranslateAnimation);

        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
        drag(w - 10, h / 4f, w / 4f, h * 3 / 4f);
        assertEquals(0, x());
        drag(10, h * 3 / 4f, w - 5, h / 8f);
        assertEquals(w + 100, x());
    }

    @Test
    public void tapOpensMenuOnTheAccountsPageAndBallHalfHidesLater() {
        login();
        tapBall();
        Dialog menu = top();
        assertEquals(Constant.LOGIN_SHPHERE + "appId=" + Constant.APPID + "&openId=" + sp("openId|xfyx") + "&appkey=" + Constant.APPKEY
                + "&packageid=" + Constant.PACKAGEID + "&IsVertical=1", shadowOf((WebView) view("xf_wv_float")).getLastLoadedUrl());
        assertEquals(View.GONE, window("xygame_float_iv").findViewById(id("xygame_float_dot_iv")).getVisibility());
        ShadowLooper.idleMainLooper(5100, MILLISECONDS);
        assertTrue("5 秒后半隐藏", ball().getAnimation() instanceof TranslateAnimation);
        com.xf.login.dialog.FloatDialog.dismiss();
        assertFalse(menu.isShowing());
    }

    @Test
    public void droppingOnDeleteZoneHidesTheBallOrPutsItBack() {
        login();
        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
        View zone = window("xf_iv_dialog_delete");
        float y = h - zone.findViewById(id("xf_v_dialog_delete")).getMeasuredHeight()
                - zone.findViewById(id("xf_iv_dialog_delete")).getMeasuredHeight() / 2f + FloatUtil.getStatusBarHeight(activity);
        drag(w - 10, h / 4f, w / 2f, y);
        waitShown("xf_iv_float_cancel");
        tap("xf_iv_float_cancel");
        assertNotNull(window("xygame_float_iv"));

        int before = StandInServer.get().requests().size();
        drag(w - 10, h / 4f, w / 2f, y);
        waitShown("xf_iv_float_hidden");
        tap("xf_iv_float_hidden");
        assertNull(window("xygame_float_iv"));
        waitFor(() -> {
            List<String> r = StandInServer.get().requests();
            return r.subList(before, r.size()).contains("POST proxystatistics.login-sdk.example/fire-statistics/operation/xfqOperation");
        });
    }
}
