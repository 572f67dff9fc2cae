/*
 * Holds the SDK's process-wide settings and endpoint addresses as mutable static fields, along
 * with small helpers for input checks, the device id and the app icon. Most server bases and paths
 * are stored as hex ciphertext, which getUrl turns into text while the class initializes. Each
 * endpoint field is built by putting a path after one of the proxy bases. HttpCheck starts a chain
 * of up to three asynchronous GET probes. If the first probe fails and a later one succeeds, the
 * bases are switched through rebase, which rewrites every static String field that begins with the
 * old base. Code that reads the endpoint fields before a probe response arrives sees the initial
 * bases.
 */
package com.xf.login;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.xf.login.utlis.XfUtlisApplication;
import com.xf.login.utlis.Des;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Constant {

    /**
     * APPID, APPKEY and PACKAGEID start empty, and nothing in this class assigns them.
     */
    public static String APPID = "";
    public static String APPKEY = "";
    public static String PACKAGEID = "";
    public static String SDK_VERSION = "1.0.1";
    /**
     * These are plain text, not built from a proxy base, but rebase would still rewrite one of
     * them if its text began with a base being replaced.
     */
    public static String PRIVACY_POLICY = "https://www.login-sdk.example/PrivacyPolicy/index.html";
    public static String PRIVACY_getShanyanSwitch = "https://proxyclient.login-sdk.example/fire-service/ad/getShanyanSwitch";
    //    是横屏还是竖屏
    public static boolean ORIENTATION = false;
    /**
     * UID, PAN and SAN start empty and islogin starts false; no method in this class writes any of
     * them.
     */
    public static String UID = "";
    public static String PAN = "";
    public static String SAN = "";
    public static boolean islogin = false;
    //是否是闪验登录
    public static boolean isShanyanlogin = false;
    //信息是否已读
    public static boolean MESSAGESTATUS = false;

    /**
     * Nothing in this class reads or writes this flag or isShanyanlogin.
     */
    public static boolean isshanyan = false;
    //闪验appid
    public static String appid_shanyan="";
    //闪验appkey
    public static String appkey_shanyan="";

    //后台服务器地址
    public static String LOGIN_SHPHERE=getUrl("a3b20a0bb71c50ffa598ef55efbdd0dad7328e2c5e7f2a7037af29729dc6e38c1f50c70164ccb5c6ad93fc6721dcc094cedfc9d75a4ddca6");


    /**
     * Probe addresses for HttpCheck and its two fallbacks, tried in this order; each is decrypted
     * once while the class initializes.
     */
    private static String proxy3sdk_xf_check=getUrl("a3b20a0bb71c50ffceed6cfa7cdbb3cd78d838ea10831bcaa8ba94aaf3df5cb5e8263a991bb3ec5476c5cc8a129cca23");
    private static String proxy3sdk_5199_check=getUrl("a3b20a0bb71c50ffceed6cfa7cdbb3cddaaaec4f8cde0f85a3f7618928f2937e7253a6a9cae173b7");
    private static String proxy3sdk_xianfenggame_check=getUrl("a3b20a0bb71c50ffceed6cfa7cdbb3cdec997d2e159d60a93510ff8637607bd8b9c0d16446aa479a996dde2a7fe53a7e");

    private static String proxytcs="https://tcs.stats-host.example";
    /**
     * These bases must stay declared above the endpoint fields that concatenate them, because
     * static initializers run top to bottom. They are not final, since the probe callbacks and
     * rebase reassign them.
     */
    private static String proxylogin=getUrl("a3b20a0bb71c50ffa427f33f782f1dbf3bc868e7db74e7831a80c8f1dffe6798dd357caa2f3d81c1");
    private static String proxyclient=getUrl("a3b20a0bb71c50ff7ccd8f88fb51f7d43124afff91fdee2e37af29729dc6e38c648589b3bd1d4417");
    private static String proxystatistics=getUrl("a3b20a0bb71c50ff37ff678fe661b62ca38bdbbd6749a9d5b3ae35445ddf00faa3f7618928f2937e76c5cc8a129cca23");

    /**
     * 是否适龄
     */
    public static String LOGIN_IFADULT = "https://antiaddictionservice.login-sdk.example:8088/account/ifAdult";
    /**
     * 注册
     */
    public static String LOGIN_REGISTER = proxylogin + getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd20fc43aeb5dc457db76c5cc8a129cca23");
    /**
     * 闪验登录
     */
    public static String LOGIN_SHANYAN = proxylogin + "/fire-login/api/account/shanyanlogin";
    /**
     * 网络在线客服
     */
    public static String quest=proxyclient + "/fire-service/gmcc/customerService";
    /**
     * 验证用户是否存在
     */
    public static String LOGIN_VERIFYUSERNAME = proxylogin + getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd272c82b3f7df082f377d8e0580d6b9c16");
    /**
     * 验证码
     */
    public static String LOGIN_SMSCODE = proxylogin + getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd212a6f486e4750d83");
    /**
     * 验证验证码
     */
    public static String LOGIN_VERIFYCODE = proxylogin + getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd2d82ef838ce28e8f22d2ab07a4fb02236");
    /**
     * 重置密码
     */
    public static String LOGIN_RESETPASSWORD = proxylogin + getUrl("7d3642aa9cb9745c5b7e57017668bda3b0f741e3db5e397556c6eb301a17651f2501e26e5ef94d04");
    /**
     * 绑定手机号
     */
    public static String LOGIN_BIND = proxylogin + getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd2c10f171e8f172303");
    /**
     * 手机号登录
     */
    public static String LOGIN_MOBILELOGIN = proxylogin + getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd250d8206976764b2365f639d1b5b38ef3");
    /**
     * 无账号登录
     */
    public static String LOGIN_VISITLOGIN = proxylogin + getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd2e6845489e4cd412ca66fe33525946b58");
    /**
     * token 登录
     */
    public static String LOGIN_TOKENLOGIN = proxylogin + getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd23f9e9f010189ddc5a66fe33525946b58");
    /**
     * 验证码登录
     */
    public static String LOGIN_SMSLOGIN = proxylogin + getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd2d46dc8488de4b4fa76c5cc8a129cca23");
    /**
     * 账号登录
     */
    public static String LOGIN_EMAILLOGIN = proxylogin + getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd2b57d7faeefb6e41ba66fe33525946b58");
    /**
     * 是否有身份认证任务
     */
    public static String LOGIN_COMPULSORYSTATUS = proxylogin + "/fire-login/api/auth/identity/compulsoryStatus";
    /**
     * 保存身份证或实名
     */
    public static String LOGIN_CERTSAVE = proxylogin + getUrl("7d36ae12a1564e0625627f67f8d751281b0db79e7ae71980e6bc528ed2bab229e54531a2384eabc0");
    /**
     * 工单问题
     */
    public static String LOGIN_ISSUE = proxyclient + getUrl("9a520298a68bb73087f2e2d4c72e6a8cb7bac2100aa976fc76c5cc8a129cca23");
    /**
     * 多个工单问题
     */
    public static String LOGIN_ISSUEPLS = proxyclient + getUrl("9a520298a68bb73087f2e2d4c72e6a8cb7bac2100aa976fcd49d6d60f8984a57");
    /**
     * 保存工单
     */
    public static String LOGIN_SAVE = proxyclient + getUrl("9a520298a68bb73087f2e2d4c72e6a8cb56f0257cf1bac58");
    /**
     * 保存工单图片
     */
    public static String LOGIN_IMAGE = proxyclient + getUrl("9a520298a68bb73087f2e2d4c72e6a8cc584b8a9bee41b7876c5cc8a129cca23");
    /**
     * FLI默认问题分类
     */
    public static String LOGIN_FLIISSUE = proxyclient + getUrl("9a520298a68bb73087f2e2d4c72e6a8c9551d5f472ed0b9e9dcad70ebfb4e5d5");
    /**
     * 默认问题指引
     */
    public static String LOGIN_FLIISSUEPLS = proxyclient + getUrl("9a520298a68bb73087f2e2d4c72e6a8c9551d5f472ed0b9eccb07e7ca6127b19");
    /**
     * 信息页默认指引
     */
    public static String LOGIN_MESSAGE = proxyclient + getUrl("9a520298a68bb73087f2e2d4c72e6a8ca2b7aa19d75c3f801428034f65f8877a");
    /**
     * 信息页默认问题指引
     */
    public static String LOGIN_MESSAGEPLS = proxyclient + getUrl("9a520298a68bb73087f2e2d4c72e6a8ca2b7aa19d75c3f80715b9e51c865b3a8");
    /**
     * 信息阅读
     */
    public static String LOGIN_MESSAGEREADING = proxyclient + getUrl("9a520298a68bb73087f2e2d4c72e6a8ca2b7aa19d75c3f80553a1e77ba17e1536ace83be6fe649e9");
    /**
     * 判断信息是否已读
     */
    public static String LOGIN_MESSAGESTATUS = proxyclient + getUrl("9a520298a68bb73087f2e2d4c72e6a8ca2b7aa19d75c3f80cbbdffc3881e5f8676c5cc8a129cca23");
    /**
     * 操作统计
     */
    public static String LOGIN_XFQOPERATION = proxystatistics + getUrl("22cc79dfc023b606f2175da728f292ebc43a50bbda1c0ddbc8a645a4b05bc119e20f2deb8852376b");


    /**
     * Like every endpoint built on proxyclient, this value begins with that base, so a successful
     * fallback probe moves its prefix through rebase.
     */
    public static String LOGIN_ISSUEEVALUATE= proxyclient + getUrl("9a520298a68bb73087f2e2d4c72e6a8cb7bac2100aa976fc619145edd2a52b1776c5cc8a129cca23");
//    gmccSubmit
    public static String LOGIN_GMCCSUBMIT= proxyclient + getUrl("9a520298a68bb73087f2e2d4c72e6a8ce29ebb15e77eff605a03081ca43f7c41");

    //    圈子
    public static String LOGIN_SUSPENSWITCH= proxyclient + getUrl("9a520298a68bb73024a71b273c9096dd856bd5b97d2902e9f2a5750975da679d");


    //保存用户头像
    public static String LOGIN_SAVEHEADIMAGE = proxylogin + getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd29f5d9314eaa0c147ef4af14e9e024633");
    //更新用户名
    public static String LOGIN_UPDATEUSERINFO = proxylogin + getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd2935267f891d248ccc78abea81a42c539");
    //获取用户角色信息
    public static String LOGIN_GETUSERINFO = proxylogin + getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd2647d2caf818045274ccfcb487dab5e1d");


    /**
     * Returns at once after queuing the first probe. A successful response keeps all bases as
     * initialized. Any Volley error, such as a network failure, a timeout or a status outside 2xx,
     * hands over to HttpCheck5199.
     */
    public static void HttpCheck(Context ctx){
        RequestQueue requestQueue= XfUtlisApplication.getRequestQueue(ctx);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,proxy3sdk_xf_check, new Response.Listener<String>() {
            // The response body is ignored; only whether the request succeeded matters.
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HttpCheck5199(ctx);
            }
        });
        // Nothing is sent until the request is added to the queue.
        requestQueue.add(stringRequest);
    }

    private static void HttpCheck5199(Context ctx) {
        RequestQueue requestQueue= XfUtlisApplication.getRequestQueue(ctx);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,proxy3sdk_5199_check, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Each call passes the current base as from, so every endpoint field built on it
                // is matched. Example: with old base A and new base B, a field holding A/x becomes
                // B/x, and the base field itself becomes B.
                proxylogin=rebase(Constant.class, proxylogin, getUrl("a3b20a0bb71c50ffa427f33f782f1dbf26e942779924eb6de74a8331fa6716c3843fe08cda9e2c3a"));
                proxyclient=rebase(Constant.class, proxyclient, getUrl("a3b20a0bb71c50ff7ccd8f88fb51f7d46ff9069baeb0943e2bb5f642f9e12b510ae19085bae09718"));
                proxystatistics=rebase(Constant.class, proxystatistics, getUrl("a3b20a0bb71c50ff37ff678fe661b62c9304740f97fd86af4efc425f298991f5a317254085b49bc4"));
                // LOGIN_SHPHERE is a standalone decrypted address rather than base plus path, so
                // it is given a whole replacement directly.
                LOGIN_SHPHERE=getUrl("a3b20a0bb71c50ffa598ef55efbdd0da0dda41b60d3137ca2bb5f642f9e12b51765c9fa035f2c0af2f53dfa343103240f6f9417afc3359a8");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Third and last attempt in the chain.
                HttpCheckXianfenggame(ctx);
            }
        });
        requestQueue.add(stringRequest);
    }

    private static void HttpCheckXianfenggame(Context context) {
        RequestQueue requestQueue= XfUtlisApplication.getRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,proxy3sdk_xianfenggame_check, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Same switch as in HttpCheck5199, but to a third set of addresses; this runs only
                // after the first two probes have failed.
                proxylogin=rebase(Constant.class, proxylogin, getUrl("a3b20a0bb71c50ffa427f33f782f1dbffbeefe654e764dbe999ede9f693cc1c5a317254085b49bc4"));
                proxyclient=rebase(Constant.class, proxyclient, getUrl("a3b20a0bb71c50ff7ccd8f88fb51f7d473cbd7510f3351a2b96abe28a1f96e0353f815fa3fc3953f"));
                proxystatistics=rebase(Constant.class, proxystatistics, getUrl("a3b20a0bb71c50ff37ff678fe661b62cc9b1717fe8f66e1219145b7b231ac9874d2536b61ff13e37dd357caa2f3d81c1"));
                LOGIN_SHPHERE=getUrl("a3b20a0bb71c50ffa598ef55efbdd0dab4d4414f5be08c37b96abe28a1f96e03e7012f2fc1ffa889d2a077f6366c81421a4e3b669ddc3fbed40b347a45594fa0");
            }
        }, new Response.ErrorListener() {
            // When all three probes fail, nothing changes and the initial bases stay in use.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Asks TelephonyManager for the device id. Any exception is swallowed, including a missing
     * service (a null manager) or a denied phone-state permission. A null result then falls back
     * to Build.SERIAL.
     */
    public static String DEVICEID(Context context){
        String deviceId=null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        }catch (Exception e){

        }
        if (deviceId==null){
            deviceId= Build.SERIAL;
        }
        return deviceId;
    }

    /**
     * Returns true only for exactly 11 ASCII digits. For example, 12345678901 gives true, while
     * 1234567890a and 123 give false. A null argument throws from length().
     */
    public static boolean isNumeric(String str) {
        if (str.length() != 11) {
            return false;
        }
        // The star allows zero digits, but the length check above already rules out the empty
        // string.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    public static boolean isEmail(String email) {
        String str = "([a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?)";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 获取应用程序图标
     */
    public static Drawable getAppIcon(Context context) {
        // Looks up this app's own ApplicationInfo by package name and asks it to load the launcher
        // icon.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            return applicationInfo.loadIcon(context.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws NameNotFoundException; callers must handle a
        // null icon.
        return null;
    }

    /**
     * Parses the hex text into bytes, decrypts them with Des using the shared key Des.psw, and
     * builds a String with the platform default charset. Any failure prints a stack trace and
     * returns null.
     */
    public static String getUrl(String url){
        String decrypted = null;
        try {
            decrypted = new String(Des.decrypt(Des.hexStringToBytes(url),Des.psw));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    /** 换到备用域名：owner 里已用旧域名 from 拼好的地址一并换成新域名 to，返回 to */
    public static String rebase(Class<?> owner, String from, String to) {
        // Only fields declared directly on owner are scanned, not inherited ones. Of these, only
        // static String fields are read or written.
        for (Field field : owner.getDeclaredFields()) {
            try {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    // Setting a static final field still throws IllegalAccessException even after
                    // setAccessible. The catch below then skips that field and keeps scanning the
                    // rest.
                    field.setAccessible(true);
                    String url = (String) field.get(null);
                    // A null field, or one that does not begin with from, is left alone. The base
                    // field itself matches with an empty remainder and becomes exactly to.
                    if (url != null && url.startsWith(from)) {
                        field.set(null, to + url.substring(from.length()));
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Callers assign this back to the base field, which the loop has already set to the same
        // value when owner declares it.
        return to;
    }

    /**
     * The reverse of getUrl: it encodes url with the platform default charset, encrypts it with
     * Des.psw and renders the bytes as hex. A null url or any failure prints a stack trace and
     * returns null.
     */
    public static String setUrl(String url){
        String encrypted= null;
        try {
            encrypted = Des.printHexString(Des.encrypt(url.getBytes(),Des.psw));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }
}
