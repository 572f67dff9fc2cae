/*
 * 替身服务器（stand-in）：代替厂商的后台服务（登录、客服、统计、混服登录与下单、支付、防沉迷、广告归因），
 * 只供本机测试与启动使用，不是厂商的代码。它是 JVM 代理属性（http(s).proxyHost/proxyPort）指向的 HTTP 代理：
 * 接受绝对地址的 http 请求，https 则先收 CONNECT，再用自己的证书（System 属性 standin.keystore，口令 standin）讲 TLS。
 * 按路径分派（与主机无关），每个回答都由请求和它存下的数据算出；短信验证码随机生成、记日志，可由 smsCode(username) 读取。
 * 计费一律未支付（订单查询答 "0"），只有测试代码可用 setPaid(orderId) 置为已支付。
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Runs a loopback HTTP proxy that answers the app's back-end calls from in-memory state. One
 * daemon thread accepts connections, and each connection gets its own thread running serve().
 * serve() parses each request, turns CONNECT into a TLS tunnel and passes every request to
 * handle(). handle() routes by path to login, service, mix, pay or antiAddiction. handle() and the
 * public setters lock the same instance monitor, so the maps are changed one request at a time.
 * The calls depend on each other in order: a login token is needed before mix login, a mix uid
 * before a mix order, a paid order before the monthly pay limit counts it, and certSave before
 * ifAdult reports an age.
 */
public class StandInServer {
    /**
     * The one running server in this class loader; start, stop and get read and write it under the
     * class monitor.
     */
    private static StandInServer instance;
    private final ServerSocket server;
    /**
     * Null when no keystore is loaded; CONNECT still gets its 200 reply, but the connection is
     * then closed.
     */
    private final SSLSocketFactory tls;
    private final SecureRandom random = new SecureRandom();
    /**
     * A synchronized list, because serve threads add to it outside handle's lock.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    // 存下的数据
    private final Map<String, Account> accounts = new LinkedHashMap<>();   // openId -> 账号
    private final Map<String, Account> tokens = new HashMap<>();           // 登录 SDK token -> 账号
    private final Map<String, String> codes = new HashMap<>();             // 手机/邮箱 -> 短信验证码
    private final Map<String, MixUser> mixTokens = new HashMap<>();        // 混服 token -> 混服用户
    private final Map<String, MixUser> mixUsers = new HashMap<>();         // appId|openId -> 混服用户
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>(); // 订单号 -> 订单
    /**
     * Order ids passed to setPaid; duplicates are allowed and only membership matters to isPaid.
     */
    private final List<String> paid = new ArrayList<>();
    /**
     * Each work order is the submitted form plus id, status, reply and evaluateLevel; gmccSubmit
     * and issueEvaluate change entries in place.
     */
    private final List<Map<String, String>> workOrders = new ArrayList<>();
    /**
     * Filled only by welcome(); an entry's id is its position plus one, and an appId of "0" shows
     * in every game's list.
     */
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();             // 上传的图片：路径 -> 内容
    private final List<Map<String, String>> events = new ArrayList<>();    // 统计与广告上报
    /**
     * A start time of 0 means no session is running for that key.
     */
    private final Map<String, long[]> playTime = new HashMap<>();          // appid|openid -> {当日已玩毫秒, 本次开始时刻, 日期}
    /**
     * Accepted raw sockets, kept so stop() can close them and end blocked reads; TLS wrappers are
     * not added, but closing the raw socket also ends their tunnel.
     */
    private final List<Socket> open = Collections.synchronizedList(new ArrayList<Socket>());
    /**
     * One counter feeds openIds, mix uids, order ids, work order ids and upload file names, so no
     * two of them share a number; the first openId is xf10001.
     */
    private int seq = 10000;
    private long clock;                                                    // 0 = 真实时间

    /**
     * A guest has a deviceUin and no password, phone or email until bind turns it into a normal
     * account with the same openId.
     */
    static class Account {
        String openId, nickname, phone, email, password, deviceUin, certName, certId;
        boolean guest;
    }

    /**
     * uin holds the openId of the login account; one MixUser exists per appId and openId pair.
     */
    static class MixUser {
        int uid;
        String uin, sdkId, appId;
    }

    /** 正在运行的实例（未启动为 null） */
    public static synchronized StandInServer get() {
        return instance;
    }

    /** 在 port 上启动（已启动则返回原实例）；另一个类加载器里留下的旧实例先停掉 */
    public static synchronized StandInServer start(int port) throws IOException {
        // A second call returns the running instance even when a different port is asked for.
        if (instance != null) {
            return instance;
        }
        // The stop hook lives in System properties because they are shared by every class loader,
        // while the static instance is not; a Runnable is stored because that type is the same in
        // every loader, whereas a StandInServer from another loader would fail a cast.
        Object old = System.getProperties().get("standin.stop");
        if (old instanceof Runnable) {
            ((Runnable) old).run();
        }
        instance = new StandInServer(port);
        final StandInServer s = instance;
        System.getProperties().put("standin.stop", new Runnable() {
            @Override
            public void run() {
                s.stop();
            }
        });
        return instance;
    }

    private StandInServer(int port) throws IOException {
        server = new ServerSocket();
        // Address reuse lets a restart bind the same port while sockets from the last run are
        // still closing; binding only loopback keeps the proxy local to the machine.
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        tls = sslFactory();
        // A daemon thread, so the accept loop never keeps the JVM alive.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "standin-accept");
        t.setDaemon(true);
        t.start();
        log("listening on 127.0.0.1:" + port);
    }

    public void stop() {
        try {
            // Closing the server socket makes the blocked accept() throw, which ends the accept
            // loop; closing each open socket ends the reads in its serve thread.
            server.close();
            synchronized (open) {
                for (Socket s : open) {
                    s.close();
                }
            }
        } catch (IOException ignored) {
        }
        synchronized (StandInServer.class) {
            // Clears the static only if it still points at this server, so a later start() is not
            // undone.
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** 监听的端口 */
    public int port() {
        // With port 0 the system picks a free port, and this returns it.
        return server.getLocalPort();
    }

    /** 最近一次发给 username 的短信验证码 */
    public synchronized String smsCode(String username) {
        // Null until a code has been sent; register, smsLogin, bind, resetPassword and
        // updateUserInfo remove the code once it is used.
        return codes.get(username);
    }

    /** 仅供测试：把订单置为已支付（混服订单号或支付 SDK 订单号皆可） */
    public synchronized void setPaid(String orderId) {
        paid.add(orderId);
    }

    /** 仅供测试：把服务器的时钟定在 millis（0 = 真实时间），防沉迷的时段与时长按它算 */
    public synchronized void setNow(long millis) {
        // now() uses this value for session times, curfew hours, holiday days, order dates and
        // timestamps; ageOf still reads the real clock.
        clock = millis;
    }

    private long now() {
        return clock > 0 ? clock : System.currentTimeMillis();
    }

    private Calendar calendar() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now());
        return c;
    }

    /** 收到过的请求 "METHOD host/path" */
    public List<String> requests() {
        synchronized (requests) {
            // Copying under the list's own lock is needed, because iterating a synchronizedList is
            // not atomic.
            return new ArrayList<>(requests);
        }
    }

    private static void log(String s) {
        System.out.println("[standin] " + s);
    }

    /**
     * Reads a JKS keystore; without the property, or on any load error, it returns null and
     * CONNECT tunnels are closed after the 200 reply.
     */
    private SSLSocketFactory sslFactory() {
        String path = System.getProperty("standin.keystore");
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(in, "standin".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "standin".toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx.getSocketFactory();
        } catch (Exception e) {
            log("no TLS: " + e);
            return null;
        }
    }

    private void accept() {
        // The loop ends when accept() throws, which is what happens once stop() closes the server
        // socket.
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                open.add(s);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A null tunnel host marks plain HTTP; only the TLS branch of serve passes
                        // a host here.
                        serve(s, null);
                    }
                }, "standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---------------------------------------------------------------- HTTP（代理、CONNECT、TLS）

    static class Req {
        String method, host, path, query = "";
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new LinkedHashMap<>();
        byte[] body = new byte[0];
        String fileName;
        byte[] file;

        /**
         * Returns "" for a missing key, so handlers can call equals, isEmpty or matches on the
         * value without a null check.
         */
        String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }
    }

    static class Resp {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        /**
         * Holds UTF-8 text from the constructor; image replies replace it with the raw file bytes
         * afterwards.
         */
        byte[] body;

        Resp(int status, String type, String text) {
            this.status = status;
            this.type = type;
            this.body = text.getBytes(StandardCharsets.UTF_8);
        }
    }

    /**
     * Serves keep-alive requests one after another on one connection until an empty or missing
     * request line, a Connection: close header, a 60-second idle timeout or any I/O error. A
     * non-null tunnelHost means the stream is already inside TLS, so origin-form targets are
     * rebuilt as https URLs.
     */
    private void serve(Socket socket, String tunnelHost) {
        try {
            socket.setSoTimeout(60000);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (true) {
                String line = readLine(in);
                // A blank request line ends the connection instead of being skipped.
                if (line == null || line.isEmpty()) {
                    break;
                }
                String[] parts = line.split(" ");
                Req r = new Req();
                r.method = parts[0];
                String h;
                while ((h = readLine(in)) != null && !h.isEmpty()) {
                    int i = h.indexOf(':');
                    if (i > 0) {
                        // Header names are lower-cased for lookup; a repeated header keeps only
                        // its last value.
                        r.headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
                    }
                }
                if ("CONNECT".equals(r.method)) {
                    // Keeps just the host of a target such as host:443, which the TLS socket uses
                    // as its peer name.
                    String host = parts[1].split(":")[0];
                    requests.add("CONNECT " + parts[1]);
                    // The 200 must reach the client before the handshake, because after it the
                    // client starts TLS on the same stream.
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    if (tls == null) {
                        break;
                    }
                    // TLS is layered on the accepted socket in server mode; the nested serve()
                    // handles every request inside the tunnel, and the return then lets the
                    // finally close the raw socket.
                    SSLSocket ssl = (SSLSocket) tls.createSocket(socket, host, socket.getPort(), true);
                    ssl.setUseClientMode(false);
                    ssl.startHandshake();
                    serve(ssl, host);
                    return;
                }
                String target = parts[1];
                if (target.startsWith("/")) {
                    String hostHeader = r.headers.get("host");
                    target = (tunnelHost != null ? "https://" : "http://") + (hostHeader != null ? hostHeader : tunnelHost) + target;
                }
                // URI.create rejects raw spaces and '|', so these two are percent-encoded first; a
                // query such as key=app|user then parses.
                URI uri = URI.create(target.replace(" ", "%20").replace("|", "%7C"));
                r.host = uri.getHost();
                // The path stays raw (not decoded), so handlers compare it in its encoded form; an
                // empty path becomes "/".
                r.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                r.query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
                // The whole body is read before the reply, so the next request on the connection
                // starts at the right byte.
                r.body = readBody(in, r.headers);
                requests.add(r.method + " " + r.host + r.path);
                parseParams(r);
                Resp resp;
                try {
                    // A handler exception becomes a 500 with the exception text, and the
                    // connection stays open for later requests.
                    resp = handle(r);
                } catch (Exception e) {
                    e.printStackTrace();
                    resp = new Resp(500, "text/plain; charset=UTF-8", String.valueOf(e));
                }
                log(r.method + " " + r.host + r.path + " " + r.params + " -> " + resp.status + " "
                        + (resp.type.startsWith("image") ? resp.body.length + " bytes" : new String(resp.body, StandardCharsets.UTF_8)));
                boolean close = "close".equalsIgnoreCase(r.headers.get("connection"));
                // Any status other than 200 gets the reason " Error"; Content-Length always
                // matches the body, which keep-alive clients need.
                String head = "HTTP/1.1 " + resp.status + (resp.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + resp.type
                        + "\r\nContent-Length: " + resp.body.length + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                // A HEAD reply keeps its Content-Length header but sends no body.
                if (!"HEAD".equals(r.method)) {
                    out.write(resp.body);
                }
                out.flush();
                if (close) {
                    break;
                }
            }
        } catch (Exception e) {
            // 连接被对方关闭或超时
        } finally {
            open.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads one byte at a time so nothing past the line is taken from the stream; CR bytes are
     * dropped. It returns null only at end of stream with nothing read, and a final line without
     * LF is still returned.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * For chunked bodies each size line is hex with any ';' extension cut off, and the CRLF after
     * each chunk is read. The zero-size chunk ends the loop, and one more line, the empty line
     * closing the trailer, is then read. For example "5\r\nhello\r\n0\r\n\r\n" gives "hello".
     * Without either header the body is empty.
     */
    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            int n;
            while ((n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                copy(in, b, n);
                readLine(in);
            }
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            copy(in, b, Integer.parseInt(headers.get("content-length")));
        }
        return b.toByteArray();
    }

    /**
     * read() may return fewer bytes than asked, so it loops; an early end of stream throws, and
     * serve then drops the connection.
     */
    private static void copy(InputStream in, ByteArrayOutputStream b, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int k = in.read(buf, 0, Math.min(n, buf.length));
            if (k < 0) {
                throw new IOException("short body");
            }
            b.write(buf, 0, k);
            n -= k;
        }
    }

    /**
     * Only values are URL-decoded, not keys; a pair without '=' maps to "", and a '+' in a value
     * becomes a space.
     */
    private static void parseForm(String text, Map<String, String> into) {
        for (String kv : text.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception e) {
                // 未编码的原文（混服下单的参数不做 URL 编码）
            }
            into.put(k, v);
        }
    }

    /**
     * A JSON body is detected by a leading '{' whatever its content type, and each top-level value
     * is taken as a string, so a nested object arrives as its JSON text.
     */
    private static void parseParams(Req r) {
        parseForm(r.query, r.params);
        String type = r.headers.get("content-type") == null ? "" : r.headers.get("content-type");
        String text = new String(r.body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data")) {
            // 9 is the length of "boundary=", so the rest of the header after it is the boundary.
            parseMultipart(r, type.substring(type.indexOf("boundary=") + 9).trim());
        } else if (text.trim().startsWith("{")) {
            JSONObject o = JSON.parseObject(text);
            for (String k : o.keySet()) {
                r.params.put(k, o.getString(k));
            }
        } else if (!text.isEmpty()) {
            parseForm(text, r.params);
        }
    }

    private static void parseMultipart(Req r, String boundary) {
        // ISO-8859-1 maps each byte to one char and back, so file bytes survive the string split
        // unchanged; text fields are decoded again as UTF-8.
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        // The preamble and the closing "--" piece have no blank line after headers, so the sep
        // check skips them; when several files are sent, the last one is kept in r.file.
        for (String part : all.split("--" + boundary)) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) {
                continue;
            }
            String head = part.substring(0, sep);
            String content = part.substring(sep + 4);
            // The CRLF before the next boundary belongs to the delimiter, not to the content.
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (file != null) {
                r.fileName = file;
                r.file = content.getBytes(StandardCharsets.ISO_8859_1);
                r.params.put(name, file);
            } else if (name != null) {
                r.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String name) {
        // The leading space or ';' stops "name" from matching inside "filename". The value starts
        // after the separator, the name, '=' and the quote, hence name.length() + 3; for '
        // name="img"', that skips 7 chars to reach img.
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + name.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    // ---------------------------------------------------------------- 分派

    private static Resp json(Object... kv) {
        // Arguments come as key, value pairs at even and odd positions; the ordered JSONObject
        // keeps them in call order in the reply.
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return new Resp(200, "application/json; charset=UTF-8", o.toJSONString());
    }

    private static Resp fail(String msg) {
        return json("errorcode", "1", "msg", msg);
    }

    private static Resp text(String type, String s) {
        return new Resp(200, type, s);
    }

    /**
     * Routes on the path only, whatever the host; name is the last path segment. The upload prefix
     * is tested before the wider /fire-service/gmcc/ prefix, or an image fetch such as
     * /fire-service/gmcc/upload/10005.png would reach service() instead of the stored files.
     */
    private synchronized Resp handle(Req r) {
        String path = r.path;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/fire-login/api/account/") || path.startsWith("/fire-login/api/auth/identity/")) {
            return login(name, r);
        }
        if (path.startsWith("/fire-service/gmcc/upload/")) {
            byte[] f = files.get(path);
            if (f == null) {
                return new Resp(404, "text/plain", "no such file");
            }
            Resp resp = new Resp(200, path.endsWith(".png") ? "image/png" : "image/jpeg", "");
            resp.body = f;
            return resp;
        }
        if (path.startsWith("/fire-service/gmcc/")) {
            return service(name, r);
        }
        if (path.startsWith("/fire-mix/api/")) {
            return mix(path.substring("/fire-mix/api/".length()), r);
        }
        if (path.startsWith("/appp") || path.startsWith("/fire-pay/")) {
            return pay(path, r);
        }
        // certOpen sits under /fire-service but is answered by antiAddiction, with name
        // "certOpen".
        if (path.startsWith("/account/") || path.equals("/fire-service/data/certOpen")) {
            return antiAddiction(name, r);
        }
        if (path.startsWith("/fire-statistics/") || path.startsWith("/player/")
                || path.equals("/activation") || path.equals("/register") || path.equals("/login")) {
            // Each event stores its params plus the path, and the reply's count is the number of
            // events stored so far.
            Map<String, String> e = new LinkedHashMap<>(r.params);
            e.put("event", path);
            events.add(e);
            return json("errorcode", "0", "code", 0, "msg", "ok", "count", events.size());
        }
        switch (path) {
            case "/check":
                // 域名检测：能到这里就是可用，track 的检测要正文 "1"
                return text("text/plain; charset=UTF-8", "1");
            case "/sphere/index.html":
                return text("text/html; charset=UTF-8", "<html><body><h3>悬浮球菜单</h3><p>appId=" + r.p("appId") + " openId=" + r.p("openId")
                        + "</p></body></html>");
            case "/PrivacyPolicy/index.html":
                return text("text/html; charset=UTF-8", "<html><body><h3>隐私政策</h3><p>" + r.host + "</p></body></html>");
            default:
                return new Resp(404, "text/plain; charset=UTF-8", "unknown path " + path);
        }
    }

    /**
     * Uses now(), so setNow also fixes the timestamps written into messages and work orders.
     */
    private String time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now()));
    }

    private String newToken() {
        // Two hex longs without zero padding, so a token is usually 32 chars but can be shorter.
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private String issueToken(Account a) {
        // Every login adds a new token and keeps the old ones; only resetPassword removes tokens.
        String t = newToken();
        tokens.put(t, a);
        return t;
    }

    private Account byUsername(String username) {
        for (Account a : accounts.values()) {
            // Returns the first match in creation order; an empty username never matches, so
            // accounts with no phone or email cannot be found by "".
            if (!username.isEmpty() && (username.equals(a.phone) || username.equals(a.email))) {
                return a;
            }
        }
        return null;
    }

    private Account guestByUin(String uin) {
        for (Account a : accounts.values()) {
            // Only guest accounts match; after bind clears guest, the same device gets a new guest
            // account on its next visitLogin.
            if (a.guest && uin.equals(a.deviceUin)) {
                return a;
            }
        }
        return null;
    }

    private static boolean isPhone(String s) {
        // Eleven digits starting with 1, such as 13800000000.
        return s.matches("1\\d{10}");
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private boolean codeOk(String username, String code) {
        // A code is kept per username and replaced by each new smsCode, so only the latest code
        // passes.
        return !code.isEmpty() && code.equals(codes.get(username));
    }

    private Resp loggedIn(Account a) {
        // mode is "0" for a guest and "1" for an account with a phone or email.
        return json("errorcode", "0", "msg", "登录成功", "openId", a.openId, "token", issueToken(a), "nickname", a.nickname,
                "mode", a.guest ? "0" : "1");
    }

    private Account newAccount() {
        Account a = new Account();
        // seq is incremented first, so when seq is still 10000 the new openId is xf10001.
        a.openId = "xf" + (++seq);
        accounts.put(a.openId, a);
        return a;
    }

    // ---------------------------------------------------------------- 账号、实名（proxylogin）

    private Resp login(String name, Req r) {
        String username = r.p("username");
        // smsCode stores its code under username, while register and bind look it up under phone
        // or email, so the code has to be requested with that same string.
        String account = !r.p("phone").isEmpty() ? r.p("phone") : r.p("email");
        switch (name) {
            case "smsCode": {
                if (!isPhone(username) && !isEmail(username)) {
                    return fail("请输入正确的手机号或邮箱");
                }
                // Zero-padded to six digits, so 42 becomes "000042".
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(username, code);
                log("SMS code for " + username + ": " + code);
                return json("errorcode", "0", "msg", "验证码已发送");
            }
            case "verifyCode":
                return codeOk(username, r.p("verification")) ? json("errorcode", "0", "msg", "验证成功") : fail("验证码错误");
            case "verifyUsername":
                return byUsername(username) == null ? json("errorcode", "0", "msg", "账号可用") : fail("该账号已注册");
            case "register": {
                // The code is checked first and stays stored when a later check fails, so a retry
                // with a longer password can reuse it.
                if (!codeOk(account, r.p("verification"))) {
                    return fail("验证码错误");
                }
                if (byUsername(account) != null) {
                    return fail("该账号已注册");
                }
                if (r.p("password").length() < 6) {
                    return fail("密码至少6位");
                }
                Account a = newAccount();
                a.nickname = account;
                // The phone parameter decides the kind: when it is non-empty the value is stored
                // as phone, otherwise as email; the nickname is that same value.
                a.phone = r.p("phone").isEmpty() ? null : account;
                a.email = r.p("phone").isEmpty() ? account : null;
                a.password = r.p("password");
                codes.remove(account);
                welcome(r.p("appId"), a);
                return json("errorcode", "0", "msg", "注册成功", "openId", a.openId, "token", issueToken(a), "nickname", a.nickname);
            }
            case "mobileLogin":
            case "emailLogin": {
                Account a = byUsername(account);
                if (a == null) {
                    return fail("账号不存在");
                }
                // Guests have no password, so they can never pass this login.
                if (a.password == null || !a.password.equals(r.p("password"))) {
                    return fail("账号或密码错误");
                }
                return loggedIn(a);
            }
            case "smsLogin": {
                if (!codeOk(username, r.p("verification"))) {
                    return fail("验证码错误");
                }
                Account a = byUsername(username);
                if (a == null) {
                    return fail("账号不存在，请先注册");
                }
                codes.remove(username);
                return loggedIn(a);
            }
            case "visitLogin": {
                String uin = r.p("deviceUin");
                if (uin.isEmpty()) {
                    return fail("设备标识为空");
                }
                Account a = guestByUin(uin);
                if (a == null) {
                    a = newAccount();
                    a.guest = true;
                    a.deviceUin = uin;
                    // seq was just incremented by newAccount, so the number matches the openId:
                    // xf10002 gets 游客10002.
                    a.nickname = "游客" + seq;
                    welcome(r.p("appId"), a);
                }
                return loggedIn(a);
            }
            case "tokenLogin": {
                // Checks an existing token without issuing a new one; a failed check still answers
                // mode "1".
                Account a = tokens.get(r.p("token"));
                if (a == null) {
                    return json("errorcode", "1", "msg", "登录失效，请重新登录", "mode", "1");
                }
                return json("errorcode", "0", "msg", "登录成功", "openId", a.openId, "nickname", a.nickname, "mode", a.guest ? "0" : "1");
            }
            case "bind": {
                Account a = guestByUin(r.p("deviceUin"));
                if (a == null) {
                    return fail("游客账号不存在");
                }
                if (!codeOk(account, r.p("verification"))) {
                    return fail("验证码错误");
                }
                if (byUsername(account) != null) {
                    return fail("该账号已注册");
                }
                if (r.p("password").length() < 6) {
                    return fail("密码至少6位");
                }
                // The guest account is changed in place, so its openId stays the same; tokens
                // issued before stay valid next to the new one.
                a.guest = false;
                a.nickname = account;
                if (!r.p("phone").isEmpty()) {
                    a.phone = account;
                } else {
                    a.email = account;
                }
                a.password = r.p("password");
                codes.remove(account);
                return json("errorcode", "0", "msg", "绑定成功", "openId", a.openId, "token", issueToken(a), "nickname", a.nickname);
            }
            case "resetPassword": {
                Account a = byUsername(username);
                if (a == null) {
                    return fail("账号不存在");
                }
                if (!codeOk(username, r.p("verification"))) {
                    return fail("验证码错误");
                }
                if (r.p("password").length() < 6) {
                    return fail("密码至少6位");
                }
                a.password = r.p("password");
                codes.remove(username);
                // Removing through the values view deletes those map entries, so every token of
                // this account stops working.
                tokens.values().removeIf(x -> x == a);   // 改密后旧 token 失效
                return json("errorcode", "0", "msg", "密码重置成功");
            }
            case "updateUserInfo": {
                // 悬浮窗绑定手机：号码须先经 verifyCode 验证过
                Account a = accounts.get(r.p("openId"));
                String mobile = r.p("mobile");
                if (a == null) {
                    return json("errorcode", "1", "msg", "用户不存在");
                }
                // Only checks that a code was sent to this number, not its value.
                if (!codes.containsKey(mobile)) {
                    return json("errorcode", "1", "msg", "请先获取验证码");
                }
                Account other = byUsername(mobile);
                if (other != null && other != a) {
                    return json("errorcode", "1", "msg", "该手机号已绑定其他账号");
                }
                a.phone = mobile;
                codes.remove(mobile);
                // Success here answers errorcode "200", not the "0" used by the other calls.
                return json("errorcode", "200", "msg", "绑定成功", "mobile", mobile);
            }
            case "compulsoryStatus": {
                Account a = accounts.get(r.p("openId"));
                if (a == null) {
                    return fail("用户不存在");
                }
                // exist is "1" once certSave stored an id number; status is whatever
                // setRealNameStatus set last.
                return json("errorcode", "0", "exist", a.certId != null ? "1" : "0", "status", realNameStatus, "mode", a.guest ? "0" : "1");
            }
            case "certSave": {
                // With a deviceUin the guest account is used, otherwise the phone or email in
                // username.
                Account a = !r.p("deviceUin").isEmpty() ? guestByUin(r.p("deviceUin")) : byUsername(username);
                if (a == null) {
                    return fail("用户不存在");
                }
                String name2 = r.p("name");
                // Upper-casing lets a lower-case check letter x pass the pattern.
                String cert = r.p("cert").toUpperCase();
                // Two to fifteen CJK characters or middle dots.
                if (!name2.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
                    return fail("请输入正确的姓名");
                }
                if (ageOf(cert) < 0) {
                    return fail("身份证号码不正确");
                }
                a.certName = name2;
                a.certId = cert;
                return json("errorcode", "0", "msg", "实名认证成功");
            }
            default:
                return new Resp(404, "text/plain", "unknown " + name);
        }
    }

    /** 实名状态："0" 不要求，"1" 强制，"2" 可跳过；仅测试可改 */
    private String realNameStatus = "0";

    /**
     * Locks the same monitor as handle, so the change is visible to the next request.
     */
    public synchronized void setRealNameStatus(String status) {
        realNameStatus = status;
    }

    /** 由 18 位身份证号（GB 11643 校验位）算出今天的周岁，号码无效为 -1 */
    static int ageOf(String id) {
        // 17 digits, then a digit or X as the check character.
        if (id == null || !id.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        // The weighted sum mod 11 picks the expected check character: a sum of 35 leaves 2, which
        // selects 'X'.
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return -1;
        }
        // Digits 7 to 14 are read as year, month and day of birth; the day is only kept within 1
        // to 31, whatever the month.
        int y = Integer.parseInt(id.substring(6, 10));
        int m = Integer.parseInt(id.substring(10, 12));
        int d = Integer.parseInt(id.substring(12, 14));
        // Uses the real clock, not setNow, so a fixed test time does not change ages.
        Calendar now = Calendar.getInstance();
        if (m < 1 || m > 12 || d < 1 || d > 31 || y < 1900 || y > now.get(Calendar.YEAR)) {
            return -1;
        }
        int age = now.get(Calendar.YEAR) - y;
        int md = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        // Month and day become month * 100 + day: month 3 day 12 gives 312, and a birth date of
        // month 4 day 15 gives 415, still to come, so a year difference of 15 yields 14.
        return md < m * 100 + d ? age - 1 : age;
    }

    // ---------------------------------------------------------------- 客服、消息、统计（proxyclient）

    private List<Map<String, Object>> messagesOf(String appId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            // A message with appId "0" shows for every game; all others show only for their own
            // appId.
            if ("0".equals(m.get("appId")) || appId.equals(m.get("appId"))) {
                list.add(m);
            }
        }
        return list;
    }

    /** 新玩家入驻时运营后台给该游戏发一条欢迎消息（带公众号二维码） */
    private void welcome(String appId, Account a) {
        // The QR image is made once and stored under the upload prefix, where handle serves stored
        // files.
        if (!files.containsKey("/fire-service/gmcc/upload/qrcode.png")) {
            files.put("/fire-service/gmcc/upload/qrcode.png", png());
        }
        Map<String, Object> m = new LinkedHashMap<>();
        // Ids count up from 1 because messages are never removed.
        m.put("id", "" + (messages.size() + 1));
        m.put("appId", appId);
        m.put("title", "欢迎" + a.nickname);
        m.put("createTime", time());
        m.put("content", "欢迎来到游戏，关注公众号第一时间获取活动消息。");
        m.put("wxNumber", "xfgame_service");
        // The host in this URL is not checked, because handle routes on the path alone.
        m.put("wxUrl", "http://proxyclient.login-sdk.example/fire-service/gmcc/upload/qrcode.png");
        m.put("read", "0");
        messages.add(m);
    }

    private static byte[] png() {
        try {
            // Uses java.awt and ImageIO, so this needs the host JVM's desktop classes.
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64; i++) {
                // An 8x8 checkerboard: i=0 is black, i=1 is white, and i=8, the first cell of row
                // two, gives (8 + 1) % 2 = 1, white.
                img.setRGB(i % 8, i / 8, (i + i / 8) % 2 == 0 ? 0 : 0xffffff);
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", b);
            return b.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /**
     * Each row is type, question, answer; a question's id is its row number plus one over the
     * whole table.
     */
    private static final String[][] FAQ = {
            {"1", "忘记密码怎么办？", "在登录页点击“找回密码”，通过手机或邮箱验证码重置密码。"},
            {"1", "如何绑定手机号？", "打开悬浮球-账号中心，点击“绑定账号”，按提示获取验证码完成绑定。"},
            {"2", "充值未到账怎么办？", "请耐心等待5分钟；仍未到账请在“联系客服”提交订单号与截图。"},
            {"2", "未成年人充值有什么限制？", "未满8周岁不能充值；8-16周岁单次不超过50元、每月不超过200元；16-18周岁单次不超过100元、每月不超过400元。"},
            {"3", "游戏卡顿怎么办？", "请切换网络或清理后台程序后重试。"},
            {"4", "如何联系客服？", "打开悬浮球-联系客服，填写问题描述并提交工单。"},
    };

    private Map<String, String> workOrder(String id) {
        for (Map<String, String> w : workOrders) {
            if (w.get("id").equals(id)) {
                return w;
            }
        }
        return null;
    }

    private Resp service(String name, Req r) {
        switch (name) {
            case "fliIssue": {
                List<Map<String, String>> list = new ArrayList<>();
                for (int i = 0; i < FAQ.length; i++) {
                    // Keeps the table ids, so type "2" gives ids 3 and 4.
                    if (FAQ[i][0].equals(r.p("type"))) {
                        Map<String, String> q = new LinkedHashMap<>();
                        q.put("id", "" + (i + 1));
                        q.put("questions", FAQ[i][1]);
                        list.add(q);
                    }
                }
                return json("errorcode", "0", "familiarIssue", list);
            }
            case "fliIssuePls": {
                List<Map<String, String>> list = new ArrayList<>();
                // A missing, non-numeric or "0" id gives -1, an empty list and errorcode "1".
                int i = r.p("id").matches("\\d+") ? Integer.parseInt(r.p("id")) - 1 : -1;
                if (i >= 0 && i < FAQ.length) {
                    Map<String, String> q = new LinkedHashMap<>();
                    q.put("id", r.p("id"));
                    q.put("questions", FAQ[i][1]);
                    q.put("answer", FAQ[i][2]);
                    list.add(q);
                }
                return json("errorcode", list.isEmpty() ? "1" : "0", "familiarIssueParticulars", list);
            }
            case "image": {
                if (r.file == null || r.file.length == 0) {
                    return fail("上传失败：没有文件");
                }
                // Any name not ending in .png is stored as .jpg; the returned URL uses the
                // request's host so the image is fetched through the same route.
                String ext = r.fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
                String p = "/fire-service/gmcc/upload/" + (++seq) + ext;
                files.put(p, r.file);
                return json("errorcode", "0", "msg", "http://" + r.host + p);
            }
            case "save": {
                if (r.p("describes").trim().isEmpty()) {
                    return fail("请填写问题描述");
                }
                // Every submitted field is kept, and issue later filters on the stored openId.
                Map<String, String> w = new LinkedHashMap<>(r.params);
                w.put("id", "" + (++seq));
                w.put("appName", r.p("appId"));
                w.put("createTime", time());
                // 替身客服收到即答：状态 1（已回复，可补充）
                w.put("status", "1");
                w.put("finishTime", time());
                w.put("result", "您好，关于“" + r.p("describes") + "”，客服已处理，请重新登录游戏查看。");
                w.put("evaluateLevel", "0");
                workOrders.add(w);
                return json("errorcode", "0", "msg", "提交成功，工单号" + w.get("id"));
            }
            case "issue": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> w : workOrders) {
                    if (w.get("openId").equals(r.p("openId"))) {
                        list.add(w);
                    }
                }
                return json("errorcode", "0", "issueList", list);
            }
            case "issuePls": {
                Map<String, String> w = workOrder(r.p("id"));
                if (w == null) {
                    return json("errorcode", "1", "msg", "工单不存在", "issueParticulars", new ArrayList<>());
                }
                // Copied into a map of objects so the message list can be added without changing
                // the stored order.
                Map<String, Object> d = new LinkedHashMap<String, Object>(w);
                List<Map<String, String>> msgs = new ArrayList<>();
                // The player's supplement and the reply are stored together, so they are listed as
                // a pair of type "0" then "1".
                if (w.containsKey("supplement")) {
                    msgs.add(gmcc("0", w.get("supplement")));
                    msgs.add(gmcc("1", w.get("reply")));
                }
                d.put("gmccMsg", msgs);
                return json("errorcode", "0", "issueParticulars", Collections.singletonList(d));
            }
            case "issueEvaluate": {
                Map<String, String> w = workOrder(r.p("issueId"));
                if (w == null || !r.p("elvl").matches("[1-5]")) {
                    return fail("评价失败");
                }
                // evaluateLevel starts at "0", so each work order can be rated only once.
                if (!"0".equals(w.get("evaluateLevel"))) {
                    return fail("已评价过");
                }
                w.put("evaluateLevel", r.p("elvl"));
                return json("errorcode", "200", "msg", "感谢评价");
            }
            case "gmccSubmit": {
                Map<String, String> w = workOrder(r.p("issueId"));
                if (w == null || r.p("msgContext").trim().isEmpty()) {
                    return json("errorcode", "1", "msg", "补充失败");
                }
                // Only one supplement is accepted per work order.
                if (w.containsKey("supplement")) {
                    return json("errorcode", "1", "msg", "已补充过");
                }
                // 玩家补充后替身客服随即回复，工单完结（状态 3，可评价）
                w.put("supplement", r.p("msgContext"));
                w.put("reply", "已收到您的补充：" + r.p("msgContext"));
                w.put("status", "3");
                w.put("finishTime", time());
                return json("errorcode", "200", "msg", "补充成功");
            }
            case "messagePls":
            case "messageReading": {
                // Both names mark the message read; the id is looked for only among the messages
                // visible to this appId.
                for (Map<String, Object> m : messagesOf(r.p("appId"))) {
                    if (m.get("id").equals(r.p("id"))) {
                        m.put("read", "1");
                        return json("errorcode", "0", "messageHurdleParticulars", Collections.singletonList(m));
                    }
                }
                return json("errorcode", "1", "msg", "消息不存在", "messageHurdleParticulars", new ArrayList<>());
            }
            case "messageStatus": {
                // 该游戏最新一条消息未读则为 "1"
                List<Map<String, Object>> list = messagesOf(r.p("appId"));
                // Only the newest message of the game decides; older unread messages do not count.
                boolean unread = !list.isEmpty() && "0".equals(list.get(list.size() - 1).get("read"));
                return json("errorcode", "0", "status", unread ? "1" : "0");
            }
            case "customerService":
                return text("text/html; charset=UTF-8", "<html><body><h3>在线客服问卷</h3><p>appId=" + r.p("appId") + "</p></body></html>");
            default:
                return new Resp(404, "text/plain", "unknown " + name);
        }
    }

    private static Map<String, String> gmcc(String type, String text) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("msgContext", text);
        return m;
    }

    // ---------------------------------------------------------------- 混服登录与下单（GlobalDefine）

    private Resp mix(String rest, Req r) {
        // login checks a login-SDK token and its openId; tokenLogin checks an earlier mix token
        // for the same appId. Each success adds a new mix token and keeps the old ones.
        if (rest.equals("login") || rest.equals("tokenLogin")) {
            JSONObject data;
            try {
                data = JSON.parseObject(r.p("data"));
            } catch (Exception e) {
                return new Resp(400, "text/plain", "bad data");
            }
            MixUser u;
            if (rest.equals("tokenLogin")) {
                u = data == null ? null : mixTokens.get(data.getString("token"));
                if (u == null || !u.appId.equals(r.p("appId"))) {
                    return json("errorcode", 1, "msg", "token 已失效");
                }
            } else {
                Account a = data == null ? null : tokens.get(data.getString("token"));
                if (a == null || !a.openId.equals(data.getString("openId"))) {
                    return new Resp(403, "text/plain; charset=UTF-8", "登录校验失败");
                }
                // Keyed by appId and openId, so one account gets a separate uid in each game.
                u = mixUsers.get(r.p("appId") + "|" + a.openId);
                if (u == null) {
                    u = new MixUser();
                    u.uid = ++seq;
                    u.uin = a.openId;
                    u.appId = r.p("appId");
                    mixUsers.put(r.p("appId") + "|" + a.openId, u);
                }
                // Set again on each login, so the reply shows the latest sdkId.
                u.sdkId = r.p("sdkId");
            }
            String token = newToken();
            mixTokens.put(token, u);
            // Keeps only the digits of sdkId, with a leading "0" so an empty value gives 0;
            // "sdk12" becomes "012", i.e. 12.
            return json("errorcode", 0, "uid", u.uid, "uin", u.uin, "sdkId", Integer.parseInt("0" + u.sdkId.replaceAll("\\D", "")),
                    "token", token, "extn", "");
        }
        if (rest.startsWith("pay/")) {
            MixUser u = null;
            // Finds the user by uid among all mix users; uids come from seq.
            for (MixUser m : mixUsers.values()) {
                if (String.valueOf(m.uid).equals(r.p("uid"))) {
                    u = m;
                }
            }
            if (u == null) {
                return json("errorcode", 1, "msg", "用户不存在");
            }
            // Accepts a positive decimal string such as "6.00"; "-1" and "abc" are refused.
            if (!r.p("money").matches("\\d+(\\.\\d+)?") || Double.parseDouble(r.p("money")) <= 0) {
                return json("errorcode", 1, "msg", "金额不正确");
            }
            Map<String, String> o = new LinkedHashMap<>(r.params);
            // The id is "M", the eight-digit date from now() and the next seq.
            String id = "M" + new SimpleDateFormat("yyyyMMdd").format(new Date(now())) + (++seq);
            o.put("openId", u.uin);
            o.put("appId", u.appId);
            o.put("kind", "mix");
            orders.put(id, o);
            return json("errorcode", 0, "orderId", id);
        }
        return new Resp(404, "text/plain", "unknown " + rest);
    }

    // ---------------------------------------------------------------- 支付 SDK（proxypay、用户中心）

    private boolean isPaid(String orderId) {
        // For a pay order, setPaid on its own id or on its linked mix order both count; a mix
        // order counts only when its own id was set.
        if (paid.contains(orderId)) {
            return true;
        }
        Map<String, String> o = orders.get(orderId);
        return o != null && o.get("mixOrder") != null && paid.contains(o.get("mixOrder"));
    }

    private Resp pay(String path, Req r) {
        // Suffix tests match the same call under both the /appp and /fire-pay/ prefixes.
        if (path.endsWith("/requestOrderId")) {
            if (!accounts.containsKey(r.p("openId"))) {
                return fail("用户未登录");
            }
            // Money is a whole number of cents here: "600" is shown later as ¥6.0 and counted as 6
            // yuan by the monthly limit.
            if (!r.p("money").matches("\\d+") || Integer.parseInt(r.p("money")) <= 0) {
                return fail("金额不正确");
            }
            Map<String, String> o = new LinkedHashMap<>(r.params);
            o.put("kind", "pay");
            // Stored so payStatusDb can add up this month's paid orders.
            o.put("month", new SimpleDateFormat("yyyyMM").format(new Date(now())));
            // 关联该账号最近一笔未关联的混服订单，setPaid 任一订单号都算支付
            String mix = null;
            // The loop keeps the last match in insertion order, i.e. the newest mix order of this
            // openId not yet linked.
            for (Map.Entry<String, Map<String, String>> e : orders.entrySet()) {
                if ("mix".equals(e.getValue().get("kind")) && r.p("openId").equals(e.getValue().get("openId"))
                        && !e.getValue().containsKey("payOrder")) {
                    mix = e.getKey();
                }
            }
            String id = "P" + new SimpleDateFormat("yyyyMMdd").format(new Date(now())) + (++seq);
            if (mix != null) {
                o.put("mixOrder", mix);
                // The link is written on both orders, so each mix order is joined to one pay order
                // at most.
                orders.get(mix).put("payOrder", id);
            }
            orders.put(id, o);
            return json("errorcode", "0", "orderid", id);
        }
        if (path.endsWith("/existOrder")) {
            return text("text/plain; charset=UTF-8", isPaid(r.p("orderId")) ? "1" : "0");
        }
        if (path.equals("/appp/config/payurls")) {
            // The URL ends in "?" so the client can append its own query.
            return json("errorcode", "0", "weixin", "http://" + r.host + "/appp/wxpay?");
        }
        if (path.equals("/appp/wxpay")) {
            // 微信中间页：页面里带 weixin://wap/pay? 链接
            return text("text/html; charset=UTF-8", "<html><body><a href=\"weixin://wap/pay?prepayid=" + r.p("orderid")
                    + "&noncestr=" + Long.toHexString(random.nextLong()) + "\">打开微信支付</a></body></html>");
        }
        if (path.equals("/appp")) {
            Map<String, String> o = orders.get(r.p("orderid"));
            if (o == null) {
                return text("text/html; charset=UTF-8", "<html><body>订单不存在</body></html>");
            }
            String back = r.p("backurl");
            return text("text/html; charset=UTF-8", "<html><body><h3>" + r.p("title") + "</h3><p>" + r.p("desc") + " ￥"
                    + Integer.parseInt(o.get("money")) / 100.0 + "</p><p>订单号 " + r.p("orderid") + "</p>"
                    + "<a href=\"http://" + r.host + "/appp/wxpay?orderid=" + r.p("orderid") + "\">微信支付</a> "
                    + "<a href=\"alipays://platformapi/startApp?appId=20000067&orderid=" + r.p("orderid") + "\">支付宝</a> "
                    + "<a href=\"" + back + "://payresult/1\">我已支付</a> <a href=\"" + back + "://close\">关闭</a></body></html>");
        }
        return new Resp(404, "text/plain", "unknown " + path);
    }

    // ---------------------------------------------------------------- 防沉迷

    /** 未成年人当日可玩分钟：法定节假日（按公历日期固定的几天）180，其他 90；22 时至次日 8 时不能玩 */
    private static int dailyLimit(Calendar c) {
        String md = new SimpleDateFormat("MMdd").format(c.getTime());
        // MMdd strings 0101, 0501 to 0503 and 1001 to 1003 give 180 minutes.
        return md.matches("0101|050[1-3]|100[1-3]") ? 180 : 90;
    }

    private static boolean curfew(Calendar c) {
        int h = c.get(Calendar.HOUR_OF_DAY);
        // Hours 22 and 23, and 0 to 7.
        return h >= 22 || h < 8;
    }

    private long[] played(String key) {
        long[] p = playTime.get(key);
        // Keyed by day of year from now(). On a new day the played time resets to 0, and a running
        // session restarts at now(), so play before the day change is not carried over.
        long day = calendar().get(Calendar.DAY_OF_YEAR);
        if (p == null || p[2] != day) {
            p = new long[]{0, p == null ? 0 : p[1] > 0 ? now() : 0, day};
            playTime.put(key, p);
        }
        return p;
    }

    private int minutesLeft(String key) {
        Calendar c = calendar();
        if (curfew(c)) {
            return 0;
        }
        long[] p = played(key);
        // Stored time plus any running session, in whole minutes: 80 stored and 15 running give
        // 95, so a 90-minute day leaves 0.
        long ms = p[0] + (p[1] > 0 ? now() - p[1] : 0);
        return (int) Math.max(0, dailyLimit(c) - ms / 60000);
    }

    private Resp aa(int code, String message) {
        // code is the number 1 to allow and 0 to refuse, not a string as in the other replies.
        return json("code", code, "message", message);
    }

    private Resp antiAddiction(String name, Req r) {
        // These calls use lower-case appid and openid, unlike the openId used elsewhere.
        String key = r.p("appid") + "|" + r.p("openid");
        int age = r.p("age").matches("-?\\d+") ? Integer.parseInt(r.p("age")) : 0;
        // The age comes from the request; a missing or non-numeric value gives 0, and 0 or 18 and
        // over is treated as adult.
        boolean minor = age > 0 && age < 18;
        switch (name) {
            case "certOpen":
                return json("errorcode", "0", "data", "1");
            case "ifAdult": {
                // Tries openId, then username, then token, then deviceUin.
                Account a = accounts.get(r.p("openId"));
                if (a == null) {
                    a = byUsername(r.p("username"));
                }
                if (a == null && !r.p("token").isEmpty()) {
                    a = tokens.get(r.p("token"));
                }
                if (a == null) {
                    a = guestByUin(r.p("deviceUin"));
                }
                if (a == null) {
                    return fail("用户不存在");
                }
                if (a.certId == null) {
                    return json("errorcode", "1", "msg", "未实名认证", "age", "0", "name", "");
                }
                // The age is computed again on each call from the stored id number.
                int years = ageOf(a.certId);
                return json("errorcode", "0", "msg", years >= 18 ? "已成年" : "未成年", "age", "" + years, "name", a.certName,
                        "adult", years >= 18 ? "1" : "0");
            }
            case "loginStatusDb":
                // Adults are always let in; minors are checked for the curfew first, then for time
                // left.
                if (!minor) {
                    return aa(1, "允许登录");
                }
                if (curfew(calendar())) {
                    return aa(0, "根据国家规定，每日22时至次日8时不得为未成年人提供游戏服务。");
                }
                if (minutesLeft(key) <= 0) {
                    return aa(0, "您今日的游戏时长已用完（法定节假日每日不超过3小时，其他时间每日不超过1.5小时），请合理安排游戏时间。");
                }
                return aa(1, "允许登录");
            case "payStatusDb": {
                // Money here is in yuan as a decimal, while orders store cents.
                double money = r.p("money").matches("\\d+(\\.\\d+)?") ? Double.parseDouble(r.p("money")) : -1;
                if (money <= 0) {
                    return aa(0, "充值金额不正确");
                }
                if (!minor) {
                    return aa(1, "允许充值");
                }
                if (age < 8) {
                    return aa(0, "根据国家规定，未满8周岁的用户不能充值。");
                }
                // Ages 8 to 15 get 50 per payment and 200 a month, and ages 16 and 17 get 100 and
                // 400.
                int single = age < 16 ? 50 : 100;
                int month = age < 16 ? 200 : 400;
                if (money > single) {
                    return aa(0, "根据国家规定，" + (age < 16 ? "8-16" : "16-18") + "周岁的用户单次充值不得超过" + single + "元。");
                }
                double sum = 0;
                String thisMonth = new SimpleDateFormat("yyyyMM").format(new Date(now()));
                // Adds only pay orders of this openid from this month that are paid: age 12 with
                // 15000 and 3000 cents paid gives 180, so a request of 30 makes 210, over 200, and
                // is refused.
                for (Map.Entry<String, Map<String, String>> e : orders.entrySet()) {
                    Map<String, String> o = e.getValue();
                    if ("pay".equals(o.get("kind")) && r.p("openid").equals(o.get("openId")) && thisMonth.equals(o.get("month"))
                            && isPaid(e.getKey())) {
                        sum += Integer.parseInt(o.get("money")) / 100.0;
                    }
                }
                if (sum + money > month) {
                    return aa(0, "根据国家规定，" + (age < 16 ? "8-16" : "16-18") + "周岁的用户每月累计充值不得超过" + month + "元，本月已充值" + sum + "元。");
                }
                return aa(1, "允许充值");
            }
            case "loginTime": {
                long[] p = played(key);
                // A running session is not restarted, so repeated loginTime calls keep the first
                // start time.
                if (p[1] == 0) {
                    p[1] = now();
                }
                return aa(1, "开始计时");
            }
            case "logoutTime": {
                long[] p = played(key);
                if (p[1] > 0) {
                    // Adds the running session to today's total and marks it stopped; without a
                    // running session nothing changes.
                    p[0] += now() - p[1];
                    p[1] = 0;
                }
                return aa(1, "结束计时，今日已玩" + p[0] / 60000 + "分钟");
            }
            case "timeLeft": {
                Map<String, Object> data = new HashMap<>();
                // Adults always get 1440 minutes, a full day.
                data.put("timeLeft", minor ? minutesLeft(key) : 24 * 60);
                return json("code", 1, "message", "ok", "data", data);
            }
            default:
                return new Resp(404, "text/plain", "unknown " + name);
        }
    }
}
