package com.xf.h5pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xf.h5pay.bean.XFPayBean;
import com.xf.h5pay.dialog.InputPerfectDialog;
import com.xf.h5pay.dialog.PayAuthenticationDialog;
import com.xf.h5pay.dialog.PerfectAccountDialog;
import com.xf.h5pay.dialog.SetPerfectPasswordDialog;
import com.xf.h5pay.utlis.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import testsupport.Sdk;

/** 支付与防沉迷测试共用：宿主 Activity、已登录的游客、当前弹窗里的控件 */
@RunWith(RobolectricTestRunner.class)
public abstract class PayTestBase {
    protected Activity activity;
    protected StandInServer server;
    protected String openId;
    /**
     * Request count at setup; count() looks only at entries after this index.
     */
    private int seen;
    /** IXFPayCallback 收到的结果码 */
    protected final List<Integer> results = new ArrayList<>();
    /**
     * Keeps only the result code; the order id argument is ignored.
     */
    protected final IXFPayCallback game = (code, orderId) -> results.add(code);

    @Before
    public void startHost() throws Exception {
        server = Sdk.startServer();
        // Taken before the guest login, so that request is inside this test's window.
        seen = server.requests().size();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        XFPaySdk.init(activity, false);
        // The guard fields are static, so values left by an earlier test in the same JVM must be
        // cleared here.
        userPaused();
        // 游客登录：登录 SDK 存下的键
        String uin = UUID.randomUUID().toString();
        // Posts the visitor-login form, signed with the pay APPKEY through post(), and reads
        // openId, nickname and token from the JSON reply.
        JSONObject guest = JSON.parseObject(post(com.xf.login.Constant.LOGIN_VISITLOGIN,
                "appId=" + Constant.APPID + "&packageId=" + Constant.PACKAGEID + "&deviceUin=" + uin));
        openId = guest.getString("openId");
        // The md5 key stores the raw device uin. These kgame keys, together with openId|xfyx, are
        // the guest state that PerfectAccountTest later expects to see replaced.
        SPUtils.put(activity, "md5|kgame", uin);
        SPUtils.put(activity, "openid|kgame", openId);
        SPUtils.put(activity, "nickname|kgame", guest.getString("nickname"));
        SPUtils.put(activity, "token|kgame", guest.getString("token"));
        SPUtils.put(activity, "openId|xfyx", openId);
    }

    @After
    public void resetServer() {
        // Puts back the real-name status and clock that tests change on the server.
        server.setRealNameStatus("0");
        server.setNow(0);
    }

    /** 防连点按真实时间算：当作用户停顿过 */
    protected static void userPaused() throws Exception {
        for (Class<?> c : new Class<?>[]{XFPaySdk.class, PayAuthenticationDialog.class, PerfectAccountDialog.class,
                InputPerfectDialog.class, SetPerfectPasswordDialog.class}) {
            // A private static field is looked up on each class; a class without it makes this
            // throw NoSuchFieldException. Passing null to setLong works because the field is
            // static.
            java.lang.reflect.Field f = c.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        }
    }

    protected void pay(int fen) {
        XFPayBean bean = new XFPayBean();
        // The amount in fen becomes a string: 600 gives "600", which shows up as price=600 in the
        // pay URL.
        bean.setAmount("" + fen);
        bean.setAppname("测试游戏");
        bean.setExtern("cp-order");
        bean.setGoods("元宝");
        XFPaySdk.sdkPay(activity, bean, game);
    }

    protected static void waitFor(BooleanSupplier cond) {
        Sdk.idleUntil(cond);
    }

    /** 最上面一个正在显示的弹窗 */
    protected Dialog top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks back from the newest shown dialog and returns the first still showing, so closing
        // the top one exposes the one beneath.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    protected <T extends View> T view(String id) {
        // getIdentifier yields 0 for an unknown name, and findViewById then finds nothing in that
        // dialog, so the result is null.
        return top() == null ? null : top().findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    protected void waitShown(String id) {
        waitFor(() -> view(id) != null);
    }

    protected void tap(String id) throws Exception {
        waitShown(id);
        userPaused();
        // The view is looked up again after the guard is cleared and clicked at once.
        view(id).performClick();
    }

    protected void type(String id, String text) {
        waitShown(id);
        ((EditText) view(id)).setText(text);
    }

    protected String text(String id) {
        waitShown(id);
        return ((TextView) view(id)).getText().toString();
    }

    /** 等支付页打开，返回它的 WebView */
    protected WebView payPage() {
        waitShown("xf_web");
        return view("xf_web");
    }

    /** 页面跳到 url（Robolectric 的 WebView 不加载页面，交给弹窗自己的 WebViewClient） */
    protected static void navigate(WebView web, String url) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** 本测试里服务器收到的、路径以 path 结尾的请求数 */
    protected long count(String path) {
        List<String> all = server.requests();
        // Matches only at the end of the entry, so a request counts for "/existOrder" only when
        // that is its last part.
        return all.subList(seen, all.size()).stream().filter(r -> r.endsWith(path)).count();
    }

    protected static String post(String url, String form) throws Exception {
        return Sdk.post(url, Constant.APPKEY, form);
    }
}
