/*
 * Drives the account login flows through the dialogs: registering a new number by SMS code and
 * then logging in with it, password login after a wrong password, reusing the saved token, and
 * resetting a forgotten password. Each test taps views by id and reads SMS codes back from
 * StandInServer. It checks the game's callbacks in calls by their position, so the number passed
 * to waitCall must follow the order of logins within a test. Some tests set up server state
 * directly with account() and post() before or between UI steps.
 */
package com.xf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import testsupport.Sdk;

/** 手机号验证码、账号密码、记住的账号、找回密码 */
public class AccountLoginTest extends LoginTestBase {

    /**
     * Waits until the home dialog is on top, using its phone-login button as the marker, before
     * tapping. Without the wait, the tap would hit whatever dialog was on top before.
     */
    private void openHomeAndTap(String id) {
        gameLogin();
        waitShown("xf_btn_phone_login");
        tap(id);
    }

    @Test
    public void newNumberRegistersThenLogsInWithCode() {
        String phone = newPhone();
        openHomeAndTap("xf_btn_phone_login");
        waitShown("xf_btn_next");
        enterCode(phone);
        tap("xf_btn_next");
        waitShown("xf_btn_next_password");
        // The number has never been registered, so the code step leads to the registration
        // password form instead of logging in.
        assertEquals("注册账号", text("xf_tv_title"));
        type("xf_edt_login_password", "abc123");
        tap("xf_btn_next_password");
        assertEquals("注册成功", prompt());
        tap("xf_btn_dialog_enter");
        // Index 3 of a recorded call is the openId. It is kept to prove that the second login
        // reaches the same account.
        String openId = waitCall(1)[3];
        assertEquals(phone, sp("nickname|xfyx"));

        // After logout, the next login opens the home dialog again, which openHomeAndTap waits
        // for, instead of the saved-account bar.
        XFLoginSdk.onLogout(activity);
        openHomeAndTap("xf_btn_phone_login");
        waitShown("xf_btn_next");
        enterCode(phone);
        tap("xf_btn_next");
        // The number now exists, so the same code step logs in directly with no password form. The
        // request log must show the smsLogin endpoint.
        String[] again = waitCall(2);
        assertEquals("" + XFLoginSdk.LOGIN_SUCCESS, again[0]);
        assertEquals(openId, again[3]);
        assertTrue(StandInServer.get().requests().stream().anyMatch(r -> r.contains("smsLogin")));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndReopensForm() throws Exception {
        String phone = newPhone();
        account(phone, "right1");
        openHomeAndTap("xf_btn_account_login");
        waitShown("xf_edt_password");
        type("xf_edt_account", phone);
        type("xf_edt_password", "wrong1");
        tap("xf_btn_login");
        // The failure reaches the game as call 1 with LOGIN_FAILURE and the server's message at
        // index 1.
        String[] failed = waitCall(1);
        assertEquals("" + XFLoginSdk.LOGIN_FAILURE, failed[0]);
        assertEquals("账号或密码错误", failed[1]);
        // The password form comes back with both fields as typed, so only the password needs
        // correcting.
        waitShown("xf_edt_password");
        assertEquals(phone, text("xf_edt_account"));
        assertEquals("wrong1", text("xf_edt_password"));

        type("xf_edt_password", "right1");
        tap("xf_btn_login");
        assertEquals("" + XFLoginSdk.LOGIN_SUCCESS, waitCall(2)[0]);
        // Both waitCall(2) calls return the same record. Its openId must equal what the SDK saved
        // under the phone + "|openId" key.
        assertEquals(waitCall(2)[3], sp(phone + "|openId"));
    }

    /** 新注册一个账号，用账号密码登录，返回手机号 */
    private String passwordLogin() throws Exception {
        String phone = newPhone();
        account(phone, "pass12");
        openHomeAndTap("xf_btn_account_login");
        waitShown("xf_edt_password");
        type("xf_edt_account", phone);
        type("xf_edt_password", "pass12");
        // Returns without waiting for the result; each caller waits for call 1 itself.
        tap("xf_btn_login");
        return phone;
    }

    @Test
    public void savedTokenLogsInAgainAndCanSwitchOrExpire() throws Exception {
        String phone = passwordLogin();
        String openId = waitCall(1)[3];

        gameLogin();   // 记住的账号：不经登录首页，用 token 登录
        waitShown("xf_btn_login_switch_account");
        assertEquals(phone, text("xf_tv_login_account"));
        // With a saved account the bar completes the login with no tap, giving call 2 with the
        // same openId.
        assertEquals(openId, waitCall(2)[3]);

        gameLogin();   // 3 秒内切换账号
        waitShown("xf_btn_login_switch_account");
        // The switch is tapped while the bar is still counting down, and the password form opens
        // prefilled with the saved number.
        tap("xf_btn_login_switch_account");
        waitShown("xf_edt_password");
        assertEquals("切换账号", text("xf_tv_title"));
        assertEquals(phone, text("xf_edt_account"));
        tap("xf_btn_login");   // 不填密码：用带来的 token 登录
        assertEquals(openId, waitCall(3)[3]);
        // Five seconds is longer than the bar's 3-second delay, so the interrupted bar has had
        // time to fire if it were going to.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(3, calls.size());   // 被切换掉的那次登录没有再回调

        // 改密后 token 失效：再次登录失败，并清掉保存的账号
        post(Constant.LOGIN_SMSCODE, "appId=" + Constant.APPID + "&username=" + phone);
        post(Constant.LOGIN_RESETPASSWORD, "appId=" + Constant.APPID + "&username=" + phone + "&password=newpw1&verification="
                + StandInServer.get().smsCode(phone));
        gameLogin();
        String[] expired = waitCall(4);
        assertEquals("" + XFLoginSdk.LOGIN_FAILURE, expired[0]);
        assertEquals("登录失效", expired[1]);
        // Both saved keys for the number are cleared, so the form that follows comes up with an
        // empty account field.
        assertFalse(sp(phone + "|token").length() > 0);
        assertFalse(sp(phone + "|nickname").length() > 0);
        waitShown("xf_edt_password");
        assertEquals("", ((EditText) view("xf_edt_account")).getText().toString());
    }

    @Test
    public void identityCheckFailingAfterLoginReportsFailure() throws Exception {
        String phone = passwordLogin();
        Sdk.idleUntil(() -> sp(phone + "|openId").length() > 0);   // 登录成功，登录条 3 秒后查实名状态
        // Call 1 must already be the failure: the successful password step alone produced no
        // callback, and only the identity check runs offline.
        Sdk.offline(() -> assertEquals("" + XFLoginSdk.LOGIN_FAILURE, waitCall(1)[0]));   // 这一步断网
    }

    @Test
    public void forgottenPasswordIsResetAndUsed() throws Exception {
        String phone = newPhone();
        account(phone, "old123");
        openHomeAndTap("xf_btn_account_login");
        waitShown("xf_tv_forget_password");
        tap("xf_tv_forget_password");
        waitShown("xf_btn_gophone");
        // From the forgotten-password choice, the phone button opens the code form titled for
        // password recovery.
        tap("xf_btn_gophone");
        waitShown("xf_btn_next");
        assertEquals("找回密码", text("xf_tv_title"));
        enterCode(phone);
        tap("xf_btn_next");
        waitShown("xf_btn_next_new_password");
        type("xf_edt_new_password", "new123");
        type("xf_edt_new_password_again", "new123");
        tap("xf_btn_next_new_password");
        assertEquals("密码重置成功", prompt());
        tap("xf_btn_dialog_enter");
        // After the reset dialog is confirmed, the SDK logs in with the new password without
        // another tap, which shows in the log as mobileLogin.
        assertEquals("" + XFLoginSdk.LOGIN_SUCCESS, waitCall(1)[0]);
        assertTrue(StandInServer.get().requests().stream().anyMatch(r -> r.contains("mobileLogin")));
    }
}
