/*
 * Checks the floating ball shown after login: the unread dot, docking at the screen edge where it
 * is dropped, the half-hide five seconds later, the menu a tap opens, and hiding the ball on the
 * delete zone. Helpers from FloatTestBase drive the touches and logins. This file reads the ball
 * window's x and the icon animation's horizontal shift to tell where the ball sits and how far it
 * is tucked away.
 */
package com.xf.login.floatball;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;

import com.xf.login.Constant;
import com.xf.login.dialog.FloatDialog;
import com.xf.login.utlis.FloatUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.StandInServer;

/** 悬浮球：登录后出现、未读红点、拖动停靠、5 秒半隐藏、点开菜单、拖到删除区隐藏 */
public class FloatBallTest extends FloatTestBase {

    private int x() {
        // Window x of the ball's root view, which docking sets.
        return ((WindowManager.LayoutParams) window("xygame_float_iv").getLayoutParams()).x;
    }

    /** 球图标现在被动画横移了多少像素（半隐藏时为半个球） */
    private float shift() {
        // No running animation means no shift.
        Animation a = ball().getAnimation();
        if (a == null) {
            return 0;
        }
        Transformation t = new Transformation();
        // After initialize with the ball's size, getTransformation at the animation clock's
        // current time fills t, and the translate x is read from its matrix.
        a.initialize(ball().getWidth(), ball().getHeight(), 0, 0);
        a.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        return m[Matrix.MTRANS_X];
    }

    private int[] screen() {
        // Screen width and height in pixels, from the default display.
        return new int[]{activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight()};
    }

    @Test
    public void ballWithUnreadMessageShowsTheDotAndStaysOut() throws Exception {
        account(newPhone(), "abc123");      // 新玩家入驻：运营后台给本游戏发了一条未读消息
        login();
        View dot = window("xygame_float_iv").findViewById(id("xygame_float_dot_iv"));
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(6000, MILLISECONDS);
        // Six seconds is longer than the five-second half-hide delay, yet the shift stays 0 while
        // a message is unread.
        assertEquals("有未读消息时不半隐藏", 0, shift(), 0);
    }

    @Test
    public void ballDocksWhereDroppedAndHalfHidesFiveSecondsLater() throws Exception {
        login();
        tapBall();                                       // 看过菜单，红点消失，球不再常亮
        FloatDialog.dismiss();
        assertEquals(View.GONE, window("xygame_float_iv").findViewById(id("xygame_float_dot_iv")).getVisibility());
        // Half of the 50 dp ball in pixels, which is the shift expected when half-hidden.
        int half = FloatUtil.dip2px(activity, 50) / 2;
        ShadowLooper.idleMainLooper(5100, MILLISECONDS);
        // 5.1 seconds after the menu closed, the ball is shifted by +half, so it was docked on the
        // right.
        assertEquals(half, shift(), 0);
        int[] s = screen();
        drag(s[0] - 10, s[1] / 4f, s[0] / 4f, s[1] * 3 / 4f);
        // Dropped a quarter in from the left, the ball docks at x 0, and the shift is reset until
        // the next 5 seconds pass.
        assertEquals(0, x());
        assertEquals(0, shift(), 0);
        ShadowLooper.idleMainLooper(5100, MILLISECONDS);
        assertEquals(-half, shift(), 0);
        drag(10, s[1] * 3 / 4f, s[0] - 5, s[1] / 8f);
        // Docked right, the window x is the screen width plus 100; a 320 px wide screen gives 420.
        assertEquals(s[0] + 100, x());
    }

    @Test
    public void tapOpensTheMenuOnTheAccountsPage() throws Exception {
        login();
        tapBall();
        Dialog menu = top();
        WebView page = view("xf_wv_float");
        // The URL is Constant.LOGIN_SHPHERE with app id, saved openId, app key, package id and
        // IsVertical=1 appended in that order, matched exactly.
        assertEquals(Constant.LOGIN_SHPHERE + "appId=" + Constant.APPID + "&openId=" + sp("openId|xfyx") + "&appkey=" + Constant.APPKEY
                + "&packageid=" + Constant.PACKAGEID + "&IsVertical=1", shadowOf(page).getLastLoadedUrl());
        FloatDialog.dismiss();
        assertFalse(menu.isShowing());
        // Runs posted work, so a deferred destroy has happened before the check.
        ShadowLooper.idleMainLooper();
        assertTrue("关掉的菜单页被销毁", shadowOf(page).wasDestroyCalled());
        FloatDialog.webUpDate();
        assertEquals("关掉后不再经静态字段留着", 0, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void aQuickJitteryTapLeavesNoDeleteZoneOnScreen() throws Exception {
        login();
        pause();
        touch(MotionEvent.ACTION_DOWN, 300, 100);
        touch(MotionEvent.ACTION_UP, 300, 100);
        touch(MotionEvent.ACTION_DOWN, 300, 100);        // 紧接着手抖着又点一下：防连点挡下
        touch(MotionEvent.ACTION_MOVE, 302, 101);
        touch(MotionEvent.ACTION_MOVE, 303, 102);
        touch(MotionEvent.ACTION_UP, 303, 102);
        // The delete zone's window stays GONE, so the jittery tap was not handled as a drag.
        assertEquals(View.GONE, window("xf_iv_dialog_delete").getVisibility());
    }

    @Test
    public void droppingOnTheDeleteZoneHidesTheBallOrPutsItBack() throws Exception {
        login();
        pause();   // 删除区的窗口刚加上时还没排版，先让它排好再量高度
        int[] s = screen();
        View zone = window("xf_iv_dialog_delete");
        float y = s[1] - zone.findViewById(id("xf_v_dialog_delete")).getMeasuredHeight()
                - zone.findViewById(id("xf_iv_dialog_delete")).getMeasuredHeight() / 2f + FloatUtil.getStatusBarHeight(activity);
        drag(s[0] - 10, s[1] / 4f, s[0] / 2f, y);
        // A drop there asks with a dialog, and cancel keeps the ball window.
        waitShown("xf_iv_float_cancel");
        tap("xf_iv_float_cancel");
        assertNotNull(window("xygame_float_iv"));

        // Only requests made after this point are searched below.
        int before = StandInServer.get().requests().size();
        drag(s[0] - 10, s[1] / 4f, s[0] / 2f, y);
        waitShown("xf_iv_float_hidden");
        tap("xf_iv_float_hidden");
        assertNull(window("xygame_float_iv"));
        // Hiding the ball is reported to the statistics operation endpoint.
        waitFor(() -> {
            List<String> r = StandInServer.get().requests();
            return r.subList(before, r.size()).contains("POST proxystatistics.login-sdk.example/fire-statistics/operation/xfqOperation");
        });
    }
}
