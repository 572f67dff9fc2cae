package com.xf.h5pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.xf.h5pay.utlis.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import testsupport.Sdk;

public class H5PayTest extends PayTestBase {

    private String orderId() {
        // The order id held for the current payment, used to build expected URLs and to mark the
        // order paid.
        return XFPayDirector.getInstance().getXFPayParams().getOrderid();
    }

    /** 取订单号、查实名、打开支付页；页面跳回 payresult/1 时只查一次订单结果：未支付得 1002；2 秒内的第二次支付被丢弃 */
    @Test
    public void unpaidOrderGives1002AndRepeatCallIsDropped() throws Exception {
        // With READ_PHONE_STATE denied, no device id can be read, which forces the Build.SERIAL
        // fallback checked below.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);   // 清单里没有这项权限
        pay(600);
        // A second call straight after the first falls inside the 2-second window and is dropped;
        // the single /requestOrderId below proves it.
        pay(600);
        WebView web = payPage();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Constant.user + "/appp?title=测试游戏&desc=元宝&price=600&backurl=xfgamepay"));
        assertTrue(url, url.contains("&body=cp-order&orderid=" + orderId() + "&"));
        assertTrue(url, url.contains("&deviceid=" + Build.SERIAL + "&"));   // 取不到设备号时用序列号
        assertEquals(1, count("/requestOrderId"));

        navigate(web, "xfgamepay://payresult/1");
        waitFor(() -> !results.isEmpty());
        assertEquals(Collections.singletonList(XFPaySdk.PAY_CANCEL), results);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(top());
        // The same redirect after the dialog has closed: after 300 ms of real time and an idle
        // looper, there is still one /existOrder query and one result.
        navigate(web, "xfgamepay://payresult/1");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, count("/existOrder"));
        assertEquals(1, results.size());
    }

    /** 取订单号时断网、或服务器拒绝下单（未登录）：游戏收到 1001，不再查实名、不开支付页 */
    @Test
    public void failedOrRefusedOrderGives1001() throws Exception {
        // The block runs with the network cut, so the order-id request fails.
        Sdk.offline(() -> {
            pay(600);
            waitFor(() -> !results.isEmpty());
        });
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Clears the click guard so the second attempt is not dropped as a repeat.
        userPaused();
        // With the stored openId removed, the next attempt ends in the not-logged-in toast.
        SPUtils.remove(activity, "openId|xfyx");
        pay(600);
        waitFor(() -> results.size() == 2);
        assertTrue(ShadowToast.showedToast("用户未登录"));
        assertEquals(Arrays.asList(XFPaySdk.PAY_FAILED, XFPaySdk.PAY_FAILED), results);
        // Neither failure went on to the real-name check.
        assertEquals(0, count("/compulsoryStatus"));
        assertNull(top());
    }

    /** 只有测试能把订单置为已支付；返回键关闭支付页时查到已支付，得 1000 */
    @Test
    public void paidOrderGives1000OnBackKey() {
        pay(600);
        payPage();
        // The order is marked paid only once the page is open, so the query made when the page
        // closes finds it paid.
        server.setPaid(orderId());
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> !results.isEmpty());
        assertEquals(Arrays.asList(XFPaySdk.PAY_SUCCESS), results);
        assertEquals("支付完成", ShadowToast.getTextOfLatestToast());
    }

    /** 没装微信、支付宝时：微信链接提示安装，支付宝链接什么也不打开，支付页留着 */
    @Test
    public void walletLinksWithoutTheAppsOpenNothing() {
        pay(600);
        WebView web = payPage();
        waitFor(() -> {
            // The wxpay link is sent again on every poll until the install-WeChat toast appears.
            navigate(web, Constant.user + "/appp/wxpay?orderid=" + orderId());
            return "手机没有安装微信，请先安装微信".equals(ShadowToast.getTextOfLatestToast());
        });
        navigate(web, "alipays://platformapi/startApp?appId=20000067");
        // No activity is started for the alipays scheme, the page stays up and the game gets no
        // result.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(top().isShowing());
        assertTrue(results.isEmpty());
    }
}
