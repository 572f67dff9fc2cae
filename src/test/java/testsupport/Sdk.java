package testsupport;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.BindException;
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
                return StandInServer.start(Integer.getInteger("http.proxyPort", 18765));
            } catch (BindException e) {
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
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
