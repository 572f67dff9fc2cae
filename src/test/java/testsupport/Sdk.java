package testsupport;

import android.view.View;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * 测试共用：启动替身服务器，空转主线程 Looper 等待结果。
 */
public class Sdk {

    /** 在 http.proxyPort 上启动替身服务器（已启动则直接返回）；端口被别的进程占用时换一个空闲端口并改代理属性 */
    public static StandInServer startServer() {
        try {
            try {
                // Uses 18765 when http.proxyPort is unset.
                return StandInServer.start(Integer.getInteger("http.proxyPort", 18765));
            } catch (BindException e) {
                // Port 0 lets the system choose a free port; both proxy properties are updated so
                // later connections go to it.
                StandInServer s = StandInServer.start(0);
                System.setProperty("http.proxyPort", "" + s.port());
                System.setProperty("https.proxyPort", "" + s.port());
                return s;
            }
        } catch (IOException e) {
            throw new AssertionError("stand-in server did not start", e);
        }
    }

    /** 空转主线程 Looper，直到 cond 成立；最多约 30 秒，超时抛 AssertionError */
    public static void idleUntil(BooleanSupplier cond) {
        // The 30 s deadline is wall-clock time and is checked before each idle round, so cond is
        // tested at least once even if it is already true.
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            ShadowLooper.idleMainLooper();
            try {
                // The 20 ms sleep gives background threads, such as HTTP calls and server
                // responses, time to post their results before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * 用户看完实名表单再填：等弹窗问的实名状态答复到达（它的 isMode 有值），否则提交时不带游客或账号标识。
     * 弹窗由确定按钮的监听器（弹窗的内部类）找到。
     */
    public static void waitRealNameStatus(View confirm) {
        try {
            Object listener = Shadows.shadowOf(confirm).getOnClickListener();
            // this$0 is the hidden reference an inner-class instance keeps to its enclosing
            // object; a lambda or static listener has no such field and ends in an AssertionError.
            Field outer = listener.getClass().getDeclaredField("this$0");
            outer.setAccessible(true);
            Object dialog = outer.get(listener);
            // getDeclaredField looks only at the dialog's own class, not its superclasses, and the
            // null test needs isMode to be a reference type.
            Field mode = dialog.getClass().getDeclaredField("isMode");
            mode.setAccessible(true);
            idleUntil(() -> {
                try {
                    return mode.get(dialog) != null;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** 断网走一步：代理指向一个关着的端口，step 等到失败的结果后再恢复 */
    public static void offline(Step step) throws Exception {
        String port = System.getProperty("http.proxyPort");
        int closed;
        // Binds a free port and closes it at once, so nothing is listening there and connections
        // through the proxy are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("http.proxyPort", "" + closed);
        System.setProperty("https.proxyPort", "" + closed);
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyPort", port);
        }
    }

    public interface Step {
        void run() throws Exception;
    }

    /** 测试准备：直接向服务器 POST 表单（带 appKey 头），返回应答文本 */
    public static String post(String url, String appKey, String form) throws Exception {
        // openConnection uses the current proxy properties; setDoOutput makes HttpURLConnection
        // send the request as POST.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("appKey", appKey);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // getInputStream throws IOException when the server answers with an error status, so a
        // failed setup request fails the test.
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
        }
        return out.toString("UTF-8");
    }
}
