/*
 * Shared helpers for floating-ball tests built on LoginTestBase. They log in as a guest until the
 * ball's window exists, then find that window among the root views the Robolectric window manager
 * holds. Touches go straight to the ball image, and tapping the ball waits for the menu page and
 * returns its JavaScript bridge. Every user-like action first calls pause(), so looper tasks from
 * the previous step have run and the click guard is reset before the next input.
 */
package com.xf.login.floatball;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.login.LoginTestBase;
import com.xf.login.dialog.FloatDialog;
import com.xf.login.utlis.XfUtlisApplication;

import org.junit.Before;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

/** 悬浮球测试共用：登录出球、找到球的窗口、触摸、点球打开菜单 */
public abstract class FloatTestBase extends LoginTestBase {

    /** 画面帧随时钟前进（有未读消息时球的闪烁动画一个接一个，帧不走时钟就停不下来） */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /** 用户停一下再点：主线程时钟前进；防连点按真实时钟算 1 秒，测试点得快，先清掉上次点击时刻 */
    protected static void pause() {
        // Runs every main-looper task that falls due within the next 1100 ms of the shadow clock,
        // so delayed callbacks from the previous step finish first.
        ShadowLooper.idleMainLooper(1100, MILLISECONDS);
        try {
            // setLong(null, 0) needs lastClickTime to be a static long; if it is missing or of
            // another type, the reflective error becomes an AssertionError and the test stops
            // there.
            Field last = XfUtlisApplication.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Same as the inherited tap, but with pause() first so the click is not dropped by the guard.
     */
    @Override
    protected void tap(String id) {
        pause();
        view(id).performClick();
    }

    /** 游客登录，等悬浮球出现 */
    protected void login() {
        gameLogin();
        waitShown("xf_btn_phone_login");
        tap("xf_btn_fast_game");
        waitShown("xf_btn_fast_game_perfect");
        // The second tap on xf_btn_fast_game comes only after xf_btn_fast_game_perfect is shown,
        // so it lands on the next screen; login is done once any floating window contains
        // xygame_float_iv.
        tap("xf_btn_fast_game");
        waitFor(() -> window("xygame_float_iv") != null);
    }

    /** 悬浮窗里含有该控件的窗口（没有为 null） */
    protected View window(String id) {
        // Checks each root view the shadow window manager has added, in order, and returns the
        // first whose tree contains the id.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (v.findViewById(id(id)) != null) {
                return v;
            }
        }
        return null;
    }

    protected int id(String name) {
        // getIdentifier gives 0 when no id resource has that name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    protected ImageView ball() {
        // Throws NullPointerException when the ball is not shown, because window() then returns
        // null.
        return window("xygame_float_iv").findViewById(id("xygame_float_iv"));
    }

    protected void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and meta state is 0; x and y are
        // taken in the ball view's own coordinates because the event is dispatched to that view
        // directly.
        ball().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    protected void drag(float x0, float y0, float x, float y) {
        pause();
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // One midpoint move between start and end: drag(0, 0, 200, 100) sends DOWN(0,0),
        // MOVE(100,50), MOVE(200,100), UP(200,100).
        touch(MotionEvent.ACTION_MOVE, (x0 + x) / 2, (y0 + y) / 2);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** 点悬浮球，等菜单页出现，返回页面调用的 JS 接口 */
    protected FloatDialog tapBall() {
        pause();
        // DOWN then UP at one point, with no MOVE in between.
        touch(MotionEvent.ACTION_DOWN, 300, 100);
        touch(MotionEvent.ACTION_UP, 300, 100);
        waitShown("xf_wv_float");
        // The cast fails with ClassCastException unless the object registered as xfFloat is a
        // FloatDialog.
        return (FloatDialog) shadowOf((WebView) view("xf_wv_float")).getJavascriptInterface("xfFloat");
    }

    /** 用户停一下再点某个弹窗里的控件 */
    protected void click(Dialog d, String id) {
        pause();
        d.findViewById(id(id)).performClick();
    }

    protected String text(View parent, String id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) parent.findViewById(id(id))).getText().toString();
    }

    /** 提示框的文字，读完点确定关掉 */
    protected String answer() {
        // The text is read before the confirm tap, because that tap closes the prompt.
        String msg = prompt();
        tap("xf_btn_dialog_enter");
        return msg;
    }
}
