/*
 * Holds the payment SDK's shared static settings: app identifiers, and the endpoint URLs built by
 * joining base strings from Util.getUrl with request paths. It also runs a chain of GET probes
 * that can switch the login, pay and statistics bases, plus official and user, to another
 * candidate set. XFPaySdk.init fills APPID, APPKEY and PACKAGEID and starts HttpCheck, and
 * XFPayDirector reads the identifiers and endpoints when it builds requests. DEVICEID, isNumeric
 * and isEmail are standalone helpers.
 */
package com.xf.h5pay;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.xf.login.utlis.XfUtlisApplication;
import com.xf.h5pay.utlis.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Constant {
    /**
     * 是否竖向弹窗
     */
    public static boolean ORIENTATION = false;
    /**
     * 支付SDK版本号
     */
    public static String SDK_VERSION = "1.0.1";

    /**
     * These three start empty and XFPaySdk.init fills each one from manifest metadata only while
     * it is still empty. XFPayDirector sends APPID and PACKAGEID as form fields and APPKEY as the
     * appKey header.
     */
    public static String APPID = "";// 渠道id
    public static String APPKEY = "";// 游戏key
    public static String PACKAGEID = "";// 包ID

    // 域名可用性检测地址，依次尝试
    private static String proxy3sdk_xf_check = Util.getUrl("a3b20a0bb71c50ffceed6cfa7cdbb3cd78d838ea10831bcaa8ba94aaf3df5cb5e8263a991bb3ec5476c5cc8a129cca23");
    private static String proxy3sdk_5199_check = Util.getUrl("a3b20a0bb71c50ffceed6cfa7cdbb3cddaaaec4f8cde0f85a3f7618928f2937e7253a6a9cae173b7");
    private static String proxy3sdk_xianfenggame_check = Util.getUrl("a3b20a0bb71c50ffceed6cfa7cdbb3cdec997d2e159d60a93510ff8637607bd8b9c0d16446aa479a996dde2a7fe53a7e");
	/**
	 * These three bases are public and not final. They keep their initial values unless the second
	 * or third probe succeeds, and then that probe's callback reassigns them.
	 */
	public static String proxystatistics = Util.getUrl("a3b20a0bb71c50ff37ff678fe661b62ca38bdbbd6749a9d5b3ae35445ddf00faa3f7618928f2937e76c5cc8a129cca23");
    public static String proxylogin = Util.getUrl("a3b20a0bb71c50ffa427f33f782f1dbf3bc868e7db74e7831a80c8f1dffe6798dd357caa2f3d81c1");
    public static String proxypay = Util.getUrl("a3b20a0bb71c50ff1ff71fa616fd4cec45282105963cd2c59c29915308ad8449843fe08cda9e2c3a");
	/**
     * 获取订单号
     */
    public static String PAY_REQUESTORDERID = proxypay + Util.getUrl("abb07ec9b04a9f56043c79671f0e8b0b0d8d08d1ec2af5c4a3e680d0118ec7b0");
    /**
     * 登陆
     */
    public static String LOGIN_SMSCODE = proxylogin + Util.getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd212a6f486e4750d83");
    /**
     * Each endpoint string is concatenated once, when the class initializes, from the base value
     * current at that moment. Reassigning proxylogin or proxypay later does not by itself rewrite
     * an already built string.
     */
    public static String LOGIN_VERIFYCODE = proxylogin + Util.getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd2d82ef838ce28e8f22d2ab07a4fb02236");
    public static String LOGIN_BIND = proxylogin + Util.getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd2c10f171e8f172303");
    public static String LOGIN_VERIFYUSERNAME = proxylogin + Util.getUrl("7d36ae12a1564e0625627f67f8d7512875f454ffdfb96fd272c82b3f7df082f377d8e0580d6b9c16");
	 /**
     * 实名认证状态查询
     */
     public static String PAY_COMPULSORYSTATUS = proxylogin +"/fire-login/api/auth/identity/compulsoryStatus";
    /**
     * PAY_COMPULSORYSTATUS above appends a literal path, while this one and its neighbours append
     * a path from Util.getUrl.
     */
    public static String PAY_CERTSAVE = proxylogin + Util.getUrl("7d36ae12a1564e0625627f67f8d751281b0db79e7ae71980e6bc528ed2bab229e54531a2384eabc0");
    public static String PAY_OPERATION = proxystatistics + Util.getUrl("22cc79dfc023b606f2175da728f292ebc43a50bbda1c0ddbb16ab795742c804de20f2deb8852376b");
    /**
     * 官网
     */
    public static String official = Util.getUrl("2917a9687da8c7dfa41e0d4365a70d0f37af29729dc6e38c648589b3bd1d4417");
	public static String PAY_EXISTORDER = proxypay + Util.getUrl("abb07ec9b04a9f56043c79671f0e8b0b7a48e444fa8b42f8d3f343a60924619c");
	//用户中心
	public static String user = Util.getUrl("a3b20a0bb71c50ffd3626427f1ae0a4278d838ea10831bcaa8ba94aaf3df5cb50ae19085bae09718");

    // 检测失败时依次切换到备用域名
    public static void HttpCheck(final Context context) {
        // The probes run one at a time. Each next probe is queued only from the previous probe's
        // error listener, so at most one is in flight and the chain stops at the first success.
        RequestQueue mQueue =  XfUtlisApplication.getRequestQueue( context );
        // If the first probe succeeds, the empty listener leaves every base at its initial value.
        final StringRequest stringRequest = new StringRequest( Request.Method.GET, proxy3sdk_xf_check, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	HttpCheck5199(context);
            }
        } );
        mQueue.add( stringRequest );
    }
    private static void HttpCheck5199(final Context context) {
        RequestQueue mQueue =  XfUtlisApplication.getRequestQueue( context );
        final StringRequest stringRequest = new StringRequest( Request.Method.GET, proxy3sdk_5199_check, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	// Each base goes to rebase together with this class and the candidate base, and
            	// the returned string replaces the field. official and user are overwritten
            	// directly.
            	proxylogin = com.xf.login.Constant.rebase(Constant.class, proxylogin, Util.getUrl("a3b20a0bb71c50ffa427f33f782f1dbf26e942779924eb6de74a8331fa6716c3843fe08cda9e2c3a"));
            	proxypay = com.xf.login.Constant.rebase(Constant.class, proxypay, Util.getUrl("a3b20a0bb71c50ff1ff71fa616fd4cec84c40c17ccd0ee0653f815fa3fc3953f"));
            	proxystatistics = com.xf.login.Constant.rebase(Constant.class, proxystatistics, Util.getUrl("a3b20a0bb71c50ff37ff678fe661b62c9304740f97fd86af4efc425f298991f5a317254085b49bc4"));
            	official = Util.getUrl("2917a9687da8c7df8b47fb1e302620fc2bb5f642f9e12b510ae19085bae09718"); 
            	user = Util.getUrl("a3b20a0bb71c50ffd3626427f1ae0a42daaaec4f8cde0f85a3f7618928f2937e76c5cc8a129cca23");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HttpCheckXianfenggame(context);
            }
        } );
        mQueue.add( stringRequest );
    }
    private static void HttpCheckXianfenggame(Context context) {
        RequestQueue mQueue =  XfUtlisApplication.getRequestQueue( context );
        final StringRequest stringRequest = new StringRequest( Request.Method.GET, proxy3sdk_xianfenggame_check, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	// This is the third candidate set, reached only after both earlier probes have
            	// failed.
            	proxylogin = com.xf.login.Constant.rebase(Constant.class, proxylogin, Util.getUrl("a3b20a0bb71c50ffa427f33f782f1dbffbeefe654e764dbe999ede9f693cc1c5a317254085b49bc4"));
            	proxypay = com.xf.login.Constant.rebase(Constant.class, proxypay, Util.getUrl("a3b20a0bb71c50ff1ff71fa616fd4cec312515feafff76f6c6d5e78c6ff155b8648589b3bd1d4417"));
            	proxystatistics = com.xf.login.Constant.rebase(Constant.class, proxystatistics, Util.getUrl("a3b20a0bb71c50ff37ff678fe661b62cc9b1717fe8f66e1219145b7b231ac9874d2536b61ff13e37dd357caa2f3d81c1"));
            	official = Util.getUrl("2917a9687da8c7dfeeb4554157e6c173b96abe28a1f96e0353f815fa3fc3953f");
            	user = Util.getUrl("a3b20a0bb71c50ffd3626427f1ae0a42ec997d2e159d60a93510ff8637607bd8e64e3e5e8eafc9c6");
            }
        }, new Response.ErrorListener() {
            // When the last probe fails, the chain ends and all bases keep their initial values.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        } );
        mQueue.add( stringRequest );
    }
    /**
     * Returns the telephony device id. If getting it throws (for example a SecurityException
     * without phone-state permission, or a NullPointerException when no telephony service is
     * returned) or it returns null, Build.SERIAL is used instead. XFPayDirector sends the result
     * as deviceId.
     */
    public static String DEVICEID(Context context) {
        String device_id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
            device_id = tm.getDeviceId();
        } catch ( Exception e ) {
            // ignore
        }
        if ( device_id == null ) {
            device_id = Build.SERIAL;
        }
        return device_id;
    }

    /**
     * Returns true only for strings of exactly 11 characters that are all digits. For example,
     * "13800000000" gives true, while "1380000000" (10 chars) and "1380000000a" give false. A null
     * argument throws at length().
     */
    public static boolean isNumeric(String str) {

        if (str.length() !=11) {
            return false;
        }
        // matches() tests the whole string, so "[0-9]*" rejects any non-digit. The empty case
        // never reaches this point because of the length check.
        Pattern pattern = Pattern.compile( "[0-9]*" );
        Matcher isNum = pattern.matcher( str );
        if ( !isNum.matches() ) {
            return false;
        }
        return true;
    }

    /**
     * 检测email格式
     */
    public static boolean isEmail(String email) {
        String str = "([a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?)";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }
}
