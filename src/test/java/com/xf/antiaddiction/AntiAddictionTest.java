package com.xf.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xf.antiaddiction.bean.AntiAddictionBean;
import com.xf.antiaddiction.xfInterface.XFAntiAddictionCallBack;
import com.xf.h5pay.PayTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import testsupport.Sdk;

public class AntiAddictionTest extends PayTestBase {
    private final List<AntiAddictionBean> got = new ArrayList<>();
    /**
     * Each AntiAddictionBean the SDK delivers is appended in arrival order, so list indexes follow
     * the order of the checks.
     */
    private final XFAntiAddictionCallBack cb = got::add;

    /** 服务器时钟：2024-03-12（工作日）hour:minute */
    private static long at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Uses the default time zone; only the seconds are zeroed, so the result keeps the current
        // millisecond-of-second.
        c.set(2024, Calendar.MARCH, 12, hour, minute, 0);
        return c.getTimeInMillis();
    }

    private String str(String name) {
        // Resolves a string resource by name in the host package, so expected dialog text is the
        // resource text, not a copy.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    /** 防沉迷弹窗的文字，点确定关掉 */
    private String notice() throws Exception {
        String msg = text("xf_tex_anti_addiction");
        tap("xf_btn_anti_addiction");
        return msg;
    }

    private AntiAddictionBean result(int n) {
        // Results pile up across a test, so n is the 1-based count expected so far; result(2)
        // waits for a second callback and returns it.
        waitFor(() -> got.size() >= n);
        return got.get(n - 1);
    }

    /** 登录：未成年先看提示，服务器放行（1）或给出原因；成年人直接放行；年龄不可用按开关关闭处理 */
    @Test
    public void loginCheck() throws Exception {
        server.setNow(at(10, 0));
        XFAntiAddictionSdk.loginStatus(activity, openId, "12", cb);
        assertEquals(str("anti_addiction_login"), notice());
        assertEquals(1, result(1).getCode());
        assertTrue(server.requests().contains("CONNECT antiaddictionservice.example:8088"));   // 账号数据与 appKey 走 https

        server.setNow(at(23, 0));
        XFAntiAddictionSdk.loginStatus(activity, openId, "12", cb);
        assertEquals(str("anti_addiction_login"), notice());
        // At 23:00 a 12-year-old sees two dialogs in turn: the general login notice, then one
        // about the night-time window. The result is code 0.
        assertTrue(notice().contains("22时至次日8时"));
        assertEquals(0, result(2).getCode());

        XFAntiAddictionSdk.loginStatus(activity, openId, "30", cb);
        // An age of 30 gets code 1 with no dialog, so no tap is needed before result(3).
        assertEquals(1, result(3).getCode());
        XFAntiAddictionSdk.loginStatus(activity, openId, "", cb);
        assertEquals("防沉迷系统关闭", result(4).getMessage());
        // Neither the adult check nor the empty-age check leaves a dialog open.
        assertNull(top());
    }

    /** 开关查询没有应答（服务器不通）不算防沉迷关闭：未成年照常先看提示，不放行 */
    @Test
    public void switchQueryWithoutAnAnswerKeepsProtection() throws Exception {
        // With the server stopped, the switch query gets no answer. The finally block restarts it
        // even if an assertion fails.
        server.stop();
        try {
            XFAntiAddictionSdk.loginStatus(activity, openId, "12", cb);
            assertEquals(str("anti_addiction_login"), text("xf_tex_anti_addiction"));
        } finally {
            Sdk.startServer();
        }
        // No callback at all: while the notice is still open, the check has neither allowed nor
        // refused.
        assertTrue(got.isEmpty());
    }

    /** 支付：8–15 与 16–17 岁各看自己的提示，超出单次限额被拒；成年人直接通过 */
    @Test
    public void payCheck() throws Exception {
        XFAntiAddictionSdk.payStatus(activity, openId, "12", "60", cb);
        assertEquals(str("anti_addiction_pay8_pay16"), notice());
        // An amount of 60 for age 12 brings a second notice about the single-payment cap, and the
        // payment is refused with code 0.
        assertTrue(notice().contains("单次充值不得超过50元"));
        assertEquals(0, result(1).getCode());

        XFAntiAddictionSdk.payStatus(activity, openId, "17", "60", cb);
        assertEquals(str("anti_addiction_pay16_pay18"), notice());
        // For the same amount, age 17 sees only the 16–17 notice and is allowed.
        assertEquals(1, result(2).getCode());

        XFAntiAddictionSdk.payStatus(activity, openId, "30", "1000", cb);
        assertEquals(1, result(3).getCode());
        assertNull(top());
    }

    /** 游戏时长：回前台记上线、切后台记下线；剩 5 分钟提示一次，用完弹窗并经登录回调下线（code 2） */
    @Test
    public void playTimeWarnsAtFiveAndKicksOffAtZero() throws Exception {
        long t = at(10, 0);
        server.setNow(t);
        XFAntiAddictionSdk.loginStatus(activity, openId, "12", cb);
        notice();
        result(1);
        XFAntiAddictionSdk.onloginTime(activity, openId, "12");
        // Waiting for both the /loginTime and /timeLeft requests before the clock moves keeps the
        // session start at 10:00.
        waitFor(() -> count("/loginTime") == 1 && count("/timeLeft") == 1);

        // At 85 minutes, logging out and back in leaves 5 minutes before the 90-minute kick-off
        // seen below, which is when the warning appears.
        server.setNow(t + 85 * 60000);
        XFAntiAddictionSdk.onlogoutTime(activity, openId, "12");
        waitFor(() -> count("/logoutTime") == 1);
        XFAntiAddictionSdk.onloginTime(activity, openId, "12");
        assertEquals(str("anti_addiction_logout5"), notice());

        server.setNow(t + 90 * 60000);
        XFAntiAddictionSdk.onlogoutTime(activity, openId, "12");
        // The second /logoutTime must be recorded at 90 minutes before the next login, or the
        // server would not yet see the time as used up.
        waitFor(() -> count("/logoutTime") == 2);
        XFAntiAddictionSdk.onloginTime(activity, openId, "12");
        assertEquals(str("anti_addiction_logout"), notice());
        assertEquals(2, result(2).getCode());
        // Exactly one code-2 result, so the kick-off is reported once.
        assertEquals(1, got.stream().filter(b -> b.getCode() == 2).count());
    }
}
