/*
 * Walks a guest through account completion: the terms page, phone verification, the password step,
 * then the bind request. The phone number is random so the server sees a fresh account on each
 * run, and the SMS code is read back from the server. After binding, the test checks the stored
 * preferences: the xfyx keys now describe the phone account, and the kgame guest keys are gone.
 */
package com.xf.h5pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.webkit.WebView;
import android.widget.EditText;

import com.xf.h5pay.dialog.PerfectAccountDialog;
import com.xf.h5pay.utlis.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import testsupport.Sdk;

public class PerfectAccountTest extends PayTestBase {

    private String prompt() throws Exception {
        String msg = text("xf_tv_dialog_msg");
        tap("xf_btn_dialog_enter");
        return msg;
    }

    /** 游客完善账号：条款页、手机验证码、显示密码、LOGIN_BIND；绑定的账号替换存下的游客键 */
    @Test
    public void guestBindsPhoneAndReplacesGuestKeys() throws Exception {
        // "137" plus 8 zero-padded random digits makes an 11-digit number: 0.0421 × 1e8 = 4210000,
        // padded to "04210000", gives 13704210000.
        String phone = "137" + String.format("%08d", (int) (Math.random() * 1e8));
        new PerfectAccountDialog(activity).builder("0").show();
        tap("xf_btn_gophone");
        assertEquals("绑定手机号", text("xf_btn_next"));
        tap("xf_tv_regulations");
        WebView terms = view("baseweb_webview");
        assertEquals(com.xf.login.Constant.PRIVACY_POLICY, shadowOf(terms).getLastLoadedUrl());
        // Leaving the terms page returns to the phone form.
        tap("xf_btn_return");

        type("xf_edt_phone", phone);
        tap("xf_btn_get_verification_code");
        waitFor(() -> server.smsCode(phone) != null);
        // Five digits, so the next tap is refused with the six-digit message.
        type("xf_edt_phone_code", "12345");
        tap("xf_btn_next");
        assertEquals("请输入6位数字的验证码", prompt());
        type("xf_edt_phone_code", server.smsCode(phone));
        tap("xf_btn_next");

        assertEquals("账号：" + phone, text("xf_tv_account"));
        tap("xf_ll_show_password");
        // The show-password row switches the field to a visible-password input type.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) view("xf_edt_login_password")).getInputType());
        type("xf_edt_login_password", "abc12");
        tap("xf_btn_next_password");
        assertEquals("密码长度为6~12位", prompt());
        type("xf_edt_login_password", "abc123");
        // The first bind attempt runs offline: one toast, and the dialog stays on the password
        // step.
        Sdk.offline(() -> {
            tap("xf_btn_next_password");
            waitFor(() -> ShadowToast.shownToastCount() == 1);
        });
        assertEquals("账号：" + phone, text("xf_tv_account"));   // 断网时绑定失败有提示，可再试
        tap("xf_btn_next_password");
        assertEquals("绑定成功", prompt());

        assertNull(top());
        assertEquals(openId, SPUtils.get(activity, "openId|xfyx", ""));
        assertEquals(phone, SPUtils.get(activity, "nickname|xfyx", ""));
        // A phone-keyed entry maps the phone to the same openId, so binding keeps the guest's
        // openId.
        assertEquals(openId, SPUtils.get(activity, phone + "|openId", ""));
        assertEquals(true, SPUtils.get(activity, "login|xfyx", false));
        assertFalse(SPUtils.contains(activity, "openid|kgame") || SPUtils.contains(activity, "md5|kgame"));
    }
}
