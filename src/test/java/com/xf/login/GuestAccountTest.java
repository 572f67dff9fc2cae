/*
 * Covers guest accounts: turning a guest into a phone account, the real-name form in forced and
 * optional modes, and the refusal prompts of the code forms. The real-name mode is chosen by the
 * status set on StandInServer. guestNotice brings up the guest notice that most tests start from.
 * The @After hook sets the status back to "0", so a following test does not inherit "1" or "2".
 */
package com.xf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;

import standin.StandInServer;
import testsupport.Sdk;

/** 完善游客账号、实名认证、验证码表单的拒绝分支 */
public class GuestAccountTest extends LoginTestBase {

    @After
    public void realNameOff() {
        StandInServer.get().setRealNameStatus("0");
    }

    /**
     * Starts a login and taps the guest entry, returning once the notice with its complete-account
     * button is on top. Tapping the guest button again on that notice continues the login.
     */
    private void guestNotice() {
        gameLogin();
        waitShown("xf_btn_phone_login");
        tap("xf_btn_fast_game");
        waitShown("xf_btn_fast_game_perfect");
    }

    @Test
    public void guestCompletesAccountAndLogsInAsIt() {
        String phone = newPhone();
        guestNotice();
        // This is the guest's openid before binding. The bound login must report this same id.
        String guestId = sp("openid|kgame");
        tap("xf_btn_fast_game_perfect");
        waitShown("xf_btn_gophone");
        tap("xf_btn_gophone");
        waitShown("xf_btn_next");
        assertEquals("完善账号", text("xf_tv_title"));
        enterCode(phone);
        tap("xf_btn_next");
        waitShown("xf_btn_next_password");
        type("xf_edt_login_password", "bind12");
        tap("xf_btn_next_password");
        assertEquals("绑定成功", prompt());
        tap("xf_btn_dialog_enter");
        String[] ok = waitCall(1);
        assertEquals(guestId, ok[3]);
        assertEquals(phone, sp("nickname|xfyx"));
        // After binding, nothing remains under the guest token key.
        assertEquals("", sp("token|kgame"));
    }

    @Test
    public void forcedRealNameChecksInputThenCompletesLogin() {
        // With status "1", cancelling the form is not a login. Status "2" in the next test makes
        // cancel a success.
        StandInServer.get().setRealNameStatus("1");
        guestNotice();
        tap("xf_btn_fast_game");
        waitShown("xf_btn_confirm");
        Sdk.waitRealNameStatus(view("xf_btn_confirm"));
        type("xf_edt_name", "Tom");
        type("xf_edt_id_card", "11010519491231002X");
        // The ID number typed here is the one accepted later, so this prompt comes from the name
        // alone.
        tap("xf_btn_confirm");
        assertEquals("请输入正确的姓名", prompt());
        tap("xf_iv_warm_delete");
        type("xf_edt_name", "张三");
        // This ID differs from the accepted one only in its last character, and it is refused.
        type("xf_edt_id_card", "110105194912310021");
        tap("xf_btn_confirm");
        assertEquals("身份证号码错误", prompt());
        tap("xf_iv_warm_delete");
        tap("xf_btn_cancel");   // 强制实名：取消不算登录
        // No callback of any kind reached the game.
        assertTrue(calls.isEmpty());

        guestNotice();
        tap("xf_btn_fast_game");
        waitShown("xf_btn_confirm");
        Sdk.waitRealNameStatus(view("xf_btn_confirm"));
        type("xf_edt_name", "张三");
        type("xf_edt_id_card", "11010519491231002X");
        tap("xf_btn_confirm");
        assertEquals("实名认证成功", prompt());
        tap("xf_btn_dialog_enter");
        assertEquals("" + XFLoginSdk.LOGIN_SUCCESS, waitCall(1)[0]);
        // GetUserInfo arrives separately from the login call. Its age, at index 2, must equal the
        // whole years from the date below to today.
        waitFor(() -> infos.size() == 1);
        assertEquals("" + Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears(), infos.get(0)[2]);
    }

    @Test
    public void optionalRealNameCanBeSkipped() {
        StandInServer.get().setRealNameStatus("2");
        guestNotice();
        tap("xf_btn_fast_game");
        waitShown("xf_btn_confirm");
        tap("xf_btn_cancel");
        // In optional mode, cancelling still completes the login.
        assertEquals("" + XFLoginSdk.LOGIN_SUCCESS, waitCall(1)[0]);
    }

    @Test
    public void codeFormsRefuseBadInput() throws Exception {
        // The number is registered beforehand so that the bind form refuses it.
        String taken = newPhone();
        account(taken, "taken1");
        guestNotice();
        tap("xf_btn_fast_game_perfect");
        waitShown("xf_btn_gophone");
        tap("xf_btn_gophone");
        waitShown("xf_btn_next");
        type("xf_edt_phone", taken);
        tap("xf_btn_get_verification_code");
        assertEquals("手机号已被注册", prompt());   // 绑定：号码已注册
        tap("xf_iv_warm_delete");
        // The first request passed the consent check, so this tap clears the box, which makes the
        // next request ask for consent.
        tap("xf_iv_isconsent");
        tap("xf_btn_get_verification_code");
        assertEquals("请阅读并同意《云帆互娱注册条款》", prompt());   // 未同意条款
        tap("xf_btn_dialog_enter");

        String phone = newPhone();
        enterCode(phone);
        String code = text("xf_edt_phone_code");
        // Keeps the first five characters and replaces the last with one that cannot match. For a
        // six-digit code, 482930 becomes 482931 and 482937 becomes 482930.
        type("xf_edt_phone_code", code.substring(0, 5) + (code.endsWith("0") ? "1" : "0"));
        tap("xf_btn_next");
        assertEquals("验证码错误", prompt());   // 验证码不对：留在本页
        tap("xf_iv_warm_delete");
        // The phone field keeps its value after the wrong-code prompt is closed.
        assertEquals(phone, text("xf_edt_phone"));

        // The bind path opened three dialogs above the home: the guest notice, the dialog with the
        // phone button, and the code form.
        for (int i = 0; i < 3; i++) {
            top().dismiss();   // 回到登录首页
        }
        tap("xf_btn_account_login");
        waitShown("xf_tv_forget_password");
        tap("xf_tv_forget_password");
        waitShown("xf_btn_gophone");
        tap("xf_btn_gophone");
        waitShown("xf_btn_next");
        // A fresh random number is not registered, so the recovery form refuses to send a code.
        type("xf_edt_phone", newPhone());
        tap("xf_btn_get_verification_code");
        assertEquals("账号未注册", prompt());   // 找回密码：号码未注册
    }
}
