package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelnolio.define.GlobalDefine;
import com.xf.antiaddiction.utlis.XFHttpUrl;
import com.xf.antiaddiction.utlis.http.HttpReq;
import com.xf.track.config.UrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.Sdk;

/** 三个 SDK 的服务器地址解密到替身主机，SDK 自己的请求经代理（http 与 CONNECT+TLS）到达替身服务器 */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = Sdk.startServer();
    }

    @Test
    public void constantsDecodeToStandInHosts() {
        assertEquals("http://proxylogin.login-sdk.example/fire-login/api/account/register", com.xf.login.Constant.LOGIN_REGISTER);
        assertEquals("http://proxyclient.login-sdk.example/fire-service/gmcc/issue", com.xf.login.Constant.LOGIN_ISSUE);
        // Only the trailing "?" is checked here, since parameters are appended to this URL.
        assertTrue(com.xf.login.Constant.LOGIN_SHPHERE.endsWith("?"));
        // The login and h5pay code share one SMS-code URL.
        assertEquals(com.xf.login.Constant.LOGIN_SMSCODE, com.xf.h5pay.Constant.LOGIN_SMSCODE);
        assertEquals("http://proxypay.login-sdk.example/fire-pay/order/existOrder", com.xf.h5pay.Constant.PAY_EXISTORDER);
        assertEquals("http://proxystatistics.login-sdk.example/fire-statistics/track/activate",
                UrlConfig.getUrl(UrlConfig.address) + UrlConfig.getUrl(UrlConfig.activate));
        assertEquals("http://proxymix.login-sdk.example/fire-mix/api/login", GlobalDefine.LOGIN);
    }

    @Test
    public void domainChecksOfEverySdkReachTheServerAndKeepTheDefaults() {
        Context ctx = RuntimeEnvironment.getApplication();
        com.xf.login.Constant.HttpCheck(ctx);
        com.xf.h5pay.Constant.HttpCheck(ctx);
        UrlConfig.HttpCheck(ctx);
        // The mix check is called with a null context.
        GlobalDefine.HttpCheck(null);
        // The log records requests as "METHOD host/path"; this waits for at least four checks, one
        // per HttpCheck call above.
        Sdk.idleUntil(() -> server.requests().stream().filter("GET proxy3sdk.login-sdk.example/check"::equals).count() >= 4);
        long settled = System.currentTimeMillis() + 500;
        // Keeps draining the looper for another 500 ms of wall time, so any late fallback request
        // would show up before the next assertion.
        Sdk.idleUntil(() -> System.currentTimeMillis() > settled);
        assertFalse(server.requests().toString().contains("sdk5199"));
        // The pay endpoint stays on the primary host.
        assertEquals("http://proxymix.login-sdk.example/fire-mix/api/pay", GlobalDefine.PAY);
    }

    /** 主域名检测不通、备用域名可用：已拼好的接口地址也换到备用域名 */
    @Test
    public void fallbackDomainMovesTheEndpointsToo() throws Exception {
        Map<Field, Object> saved = new HashMap<>();
        // Snapshots every static String field of the three config classes, so finally can undo the
        // rewrites the fallback makes.
        for (Class<?> owner : new Class<?>[]{com.xf.login.Constant.class, com.xf.h5pay.Constant.class, UrlConfig.class}) {
            for (Field f : owner.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                    f.setAccessible(true);
                    saved.put(f, f.get(null));
                }
            }
        }
        ProxySelector standIn = ProxySelector.getDefault();
        // Starts at port 1 on loopback, so a connection to the primary check host fails; the
        // AtomicReference lets the test aim that host at another server later.
        AtomicReference<InetSocketAddress> primary = new AtomicReference<>(new InetSocketAddress("127.0.0.1", 1));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return "proxy3sdk.login-sdk.example".equals(uri.getHost())
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, primary.get())) : standIn.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            com.xf.login.Constant.HttpCheck(ctx);   // 主域名连不上
            com.xf.h5pay.Constant.HttpCheck(ctx);
            // Waits until both login and pay endpoints have moved to the fallback host.
            Sdk.idleUntil(() -> com.xf.login.Constant.LOGIN_REGISTER.contains("sdk5199") && com.xf.h5pay.Constant.PAY_EXISTORDER.contains("sdk5199"));
            assertEquals("http://proxylogin.sdk5199.example/fire-login/api/account/register", com.xf.login.Constant.LOGIN_REGISTER);
            assertEquals("http://proxypay.sdk5199.example/fire-pay/order/existOrder", com.xf.h5pay.Constant.PAY_EXISTORDER);

            // Port 0 picks a free port; the handler declares a one-byte body and sends '0' with
            // status 200.
            HttpServer notOne = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);   // 主域名答的不是 "1"
            notOne.createContext("/", x -> {
                x.sendResponseHeaders(200, 1);
                x.getResponseBody().write('0');
                x.close();
            });
            notOne.start();
            // From now on the primary check host reaches this server, which answers but not with
            // "1".
            primary.set(notOne.getAddress());
            UrlConfig.HttpCheck(ctx);
            // The link constant moving to the alpha host means UrlConfig switched to its fallback.
            Sdk.idleUntil(() -> UrlConfig.link.contains("alpha"));
            notOne.stop(0);
            // The advert login URL was rebuilt on the new link host too.
            assertEquals("http://link.alpha.example/login", UrlConfig.advert_login);
        } finally {
            ProxySelector.setDefault(standIn);
            for (Map.Entry<Field, Object> e : saved.entrySet()) {
                // Writes back every saved static String, including those the fallback changed.
                e.getKey().set(null, e.getValue());
            }
        }
    }

    @Test
    public void httpsGoesThroughConnectAndTls() {
        AtomicReference<String> body = new AtomicReference<>();
        // The callback stores the response body; the wait below ends once it is set.
        HttpReq.sendPost(XFHttpUrl.certOpen, "key", "appId=1&packageId=1", body::set);
        Sdk.idleUntil(() -> body.get() != null);
        // The response is parsed as JSON and its data field must be the string "1".
        assertEquals("1", com.alibaba.fastjson.JSON.parseObject(body.get()).getString("data"));
        // The log holds the CONNECT for port 443 and then the POST that was sent inside the TLS
        // tunnel.
        assertTrue(server.requests().contains("CONNECT proxyclient.example:443"));
        assertTrue(server.requests().contains("POST proxyclient.example/fire-service/data/certOpen"));
    }
}
