/*
 * Robolectric tests for the sdk.base helpers: RSA public key parsing, reflection-based JSON
 * conversion, user agent escaping, file name and range detection from HTTP headers, and
 * debug-gated logging. The header test starts a JDK HttpServer on a free loopback port and stops
 * it in finally, so the port is freed even when an assertion fails.
 */
package com.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.sdk.base.framework.bean.KInfo;
import com.sdk.base.framework.utils.crypto.RsaKeyUtil;
import com.sdk.base.framework.utils.http.HttpUtil;
import com.sdk.base.framework.utils.json.ObjectJsonConverter;
import com.sdk.base.framework.utils.log.LogUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebSettings;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SdkBaseUtilsTest {

    /**
     * Carries a static serialVersionUID so the JSON test can check that it is not written out.
     */
    static class Bean {
        private static final long serialVersionUID = 1L;
        String name = "n";
        int level = 3;
        ArrayList<Object> items = new ArrayList<>();
    }

    @Test
    public void parsePublicKeyReadsX509KeyAndRejectsBadText() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        PublicKey key = gen.generateKeyPair().getPublic();
        // The MIME encoder wraps lines every 76 characters, so parsePublicKey must cope with line
        // breaks in the Base64 text.
        String text = Base64.getMimeEncoder().encodeToString(key.getEncoded());
        assertEquals(key, RsaKeyUtil.parsePublicKey(text));
        // Text that is not Base64, and Base64 that is not a key, must both make parsePublicKey
        // return null instead of throwing.
        assertNull(RsaKeyUtil.parsePublicKey("not a key!"));
        assertNull(RsaKeyUtil.parsePublicKey(Base64.getEncoder().encodeToString("short".getBytes())));
    }

    @Test
    public void toJsonWritesFieldsListsAndKInfo() throws Exception {
        // items mixes a KInfo, expected as an object with key and value, and a plain string,
        // expected as is.
        Bean bean = new Bean();
        KInfo info = new KInfo();
        info.key = "k";
        info.value = "v";
        bean.items.add(info);
        bean.items.add("plain");
        // Parsing the output with org.json also checks that toJson produced valid JSON.
        JSONObject json = new JSONObject(ObjectJsonConverter.toJson(bean));
        assertFalse(json.has("serialVersionUID"));
        assertEquals("n", json.getString("name"));
        assertEquals(3, json.getInt("level"));
        assertEquals("v", json.getJSONArray("items").getJSONObject(0).getString("value"));
        assertEquals("k", json.getJSONArray("items").getJSONObject(0).getString("key"));
        assertEquals("plain", json.getJSONArray("items").getString(1));
    }

    @Test
    public void userAgentIsEscapedOrFallsBack() {
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; 安卓)");
        assertEquals("Mozilla/5.0 (Linux; \\u5b89\\u5353)", HttpUtil.getUserAgent(RuntimeEnvironment.getApplication()));
        // With no context, getUserAgent falls back to text built from the Android release.
        assertTrue(HttpUtil.getUserAgent(null).startsWith("Mozilla/5.0 (Linux; U; Android " + android.os.Build.VERSION.RELEASE + ")"));
    }

    @Test
    public void fileNameAndRangesComeFromResponseHeaders() throws Exception {
        // Port 0 lets the system pick a free port; the one chosen is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/file")) {
                // GBK bytes sent as header text, as a Chinese server does
                byte[] gbk = "attachment; filename=\"报告.txt\"".getBytes(Charset.forName("GBK"));
                // Mapping the GBK bytes through ISO-8859-1 keeps one char per byte, so getFileName
                // must recover 报告.txt from the raw bytes.
                exchange.getResponseHeaders().add("Content-Disposition", new String(gbk, StandardCharsets.ISO_8859_1));
                exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            } else if (path.equals("/part")) {
                // A Content-Range header on its own must also count as range support.
                exchange.getResponseHeaders().add("Content-Range", "bytes 0-0/1");
            }
            // A length of −1 sends the headers with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            HttpURLConnection file = (HttpURLConnection) new URL(base + "/file").openConnection();
            assertEquals("报告.txt", HttpUtil.getFileName(file));
            assertTrue(HttpUtil.supportsRanges(file));
            assertTrue(HttpUtil.supportsRanges((HttpURLConnection) new URL(base + "/part").openConnection()));
            // /plain sends neither header, so it has no file name and no range support.
            HttpURLConnection plain = (HttpURLConnection) new URL(base + "/plain").openConnection();
            assertNull(HttpUtil.getFileName(plain));
            assertFalse(HttpUtil.supportsRanges(plain));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void logUtilLogsOnlyInDebug() {
        ShadowLog.clear();
        // With debug false, the log calls return −1 and write nothing under the tag.
        assertEquals(-1, LogUtil.error("t", "quiet", false));
        assertEquals(-1, LogUtil.info("t", "quiet", false));
        assertTrue(ShadowLog.getLogsForTag("t").isEmpty());
        // A null message with debug true is still logged, at WARN level, as the first entry.
        LogUtil.warn("t", null, true);
        LogUtil.debug("t", "shown", true);
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("t").get(0).type);
        assertEquals("shown", ShadowLog.getLogsForTag("t").get(1).msg);
    }
}
