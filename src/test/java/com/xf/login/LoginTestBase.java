/*
 * Serves as the base for the login tests. startHost starts StandInServer, builds a plain host
 * Activity, initialises XFLoginSdk and gives the device a random id, while game records every
 * OnLoginSuccess and GetUserInfo into calls and infos. The helpers act on whichever dialog is
 * showing on top. waitShown polls while advancing the main looper, view finds ids by name in that
 * dialog, and tap clears the SDK's click throttle before clicking. Server-side setup goes through
 * post and account without the UI.
 */
package com.xf.login;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XfUtlisApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import testsupport.Sdk;

/** 登录测试共用：宿主 Activity、记录游戏收到的回调、找到并点击当前弹窗里的控件 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {
    /**
     * This is the host the SDK's dialogs attach to. GameLoginTest replaces it with an AppActivity.
     */
    protected Activity activity;
    /** OnLoginSuccess(code, message, token, openId) 与 GetUserInfo(code, name, age) 的调用 */
    protected final List<String[]> calls = new ArrayList<>();
    protected final List<String[]> infos = new ArrayList<>();
    /**
     * Every argument is stored as a string, the code included, so tests compare against "" + an
     * XFLoginSdk constant.
     */
    protected final XFLoginInterface game = new XFLoginInterface() {
        @Override
        public void OnLoginSuccess(int code, String message, String token, String openId) {
            calls.add(new String[]{"" + code, message, token, openId});
        }

        @Override
        public void GetUserInfo(int code, String name, String age) {
            infos.add(new String[]{"" + code, name, age});
        }
    };

    @Before
    public void startHost() {
        Sdk.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        XFLoginSdk.init(activity, false);
        // 每个测试是一台新设备（模拟时钟每次从同一时刻起，设备标识会重复）
        SPUtils.put(activity, "md5|kgame", UUID.randomUUID().toString().replace("-", ""));
    }

    protected void gameLogin() {
        XFLoginSdk.onLogin(activity, game);
    }

    /** 等待条件成立，期间主线程时钟前进（登录条 3 秒、防连点 1 秒） */
    protected static void waitFor(BooleanSupplier cond) {
        // Each poll advances the main looper by 200 ms before testing the condition, so a 3-second
        // delay passes after about 15 polls. How long polling may last is decided by
        // Sdk.idleUntil.
        Sdk.idleUntil(() -> {
            ShadowLooper.idleMainLooper(200, MILLISECONDS);
            return cond.getAsBoolean();
        });
    }

    /** 最上面一个还显示着的弹窗 */
    protected Dialog top() {
        // Walks the shown dialogs from the newest back and returns the first one still showing. If
        // none is showing, it falls back to the latest dialog, which may be dismissed or null.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    protected <T extends View> T view(String id) {
        // Resolves the id name in the host's package resources and searches only the top dialog.
        // It returns null when that dialog lacks the view, which waitShown relies on.
        return top().findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** 等待一个含有该控件的弹窗出现在最上面 */
    protected void waitShown(String id) {
        waitFor(() -> top() != null && top().isShowing() && view(id) != null);
    }

    /** 用户停一下再点：防连点按真实时钟算 1 秒，这里把上次点击时刻清零代替等待 */
    protected void tap(String id) {
        try {
            Field last = XfUtlisApplication.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // The field is static, so the target object is null.
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            // If the field cannot be reached, the test fails instead of the click being quietly
            // throttled.
            throw new AssertionError(e);
        }
        // Lets pending main-thread work, such as showing a dialog, run before the click.
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        view(id).performClick();
    }

    protected void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** 等待游戏收到第 n 个（从 1 数）OnLoginSuccess，返回它 */
    protected String[] waitCall(int n) {
        // Returns the n-th call even if more have arrived, with n counted across the whole test.
        waitFor(() -> calls.size() >= n);
        return calls.get(n - 1);
    }

    /** 提示框出现，返回它的文字 */
    protected String prompt() {
        waitShown("xf_tv_dialog_msg");
        return text("xf_tv_dialog_msg");
    }

    protected String sp(String key) {
        // Concatenation turns a stored value of any type into text.
        return "" + SPUtils.get(activity, key, "");
    }

    protected static String newPhone() {
        // Builds 139 followed by eight digits. The low 64 bits of a random UUID modulo 100000000
        // lie between -99999999 and 99999999, abs makes the result non-negative, and %08d pads it,
        // so 4321 gives 13900004321.
        return String.format("139%08d", Math.abs(UUID.randomUUID().getLeastSignificantBits() % 100000000L));
    }

    /** 输入手机号，取验证码（从替身服务器读出发给它的码），再填入 */
    protected void enterCode(String phone) {
        type("xf_edt_phone", phone);
        tap("xf_btn_get_verification_code");
        // The code is read only after StandInServer has recorded one for this number.
        waitFor(() -> StandInServer.get().smsCode(phone) != null);
        type("xf_edt_phone_code", StandInServer.get().smsCode(phone));
    }

    /** 在服务器上直接注册一个账号（测试准备） */
    protected static void account(String phone, String password) throws Exception {
        // Registering needs a code, so one is requested first and then read back from
        // StandInServer.
        post(Constant.LOGIN_SMSCODE, "appId=" + Constant.APPID + "&username=" + phone);
        post(Constant.LOGIN_REGISTER, "appId=" + Constant.APPID + "&phone=" + phone + "&password=" + password
                + "&verification=" + StandInServer.get().smsCode(phone));
    }

    protected static String post(String url, String form) throws Exception {
        // Signs with Constant.APPKEY and returns what Sdk.post returns; callers parse it as JSON.
        return Sdk.post(url, Constant.APPKEY, form);
    }
}
