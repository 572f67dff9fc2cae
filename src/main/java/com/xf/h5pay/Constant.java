package com.xf.h5pay;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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

    public static String APPID = "";// 渠道id
    public static String APPKEY = "";// 游戏key
    public static String PACKAGEID = "";// 包ID

    // 域名可用性检测地址，依次尝试
    private static String proxy3sdk_xf_check = Util.getUrl("1ffd35ba1fa8de7b533124e63bed062fefdf93146880b178ae223f1f8d1144582b637e6cf0c2e54ef8f41425214851027956be4f8bfc2901");
    private static String proxy3sdk_5199_check = Util.getUrl("1ffd35ba1fa8de7b533124e63bed062ff033963ce2f2b344d155132772c0fe7887338557d4f0e92d0a3fe76910162b53d1443dbf3f28efff");
    private static String proxy3sdk_xianfenggame_check = Util.getUrl("1ffd35ba1fa8de7b533124e63bed062fdb935f0de5be7d5e93265c55f06101d1d155132772c0fe7887338557d4f0e92d0a3fe76910162b53d1443dbf3f28efff");
	public static String proxystatistics = Util.getUrl("1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc3205ef7f0980e7ca");
    public static String proxylogin = Util.getUrl("1ffd35ba1fa8de7b357b1974133c3baff2ef5eb72aaa6a13fbb550f7c82ec556");
    public static String proxypay = Util.getUrl("1ffd35ba1fa8de7b6f3c49fac0ef23871189da953b3448a6");
	/**
     * 获取订单号
     */
    public static String PAY_REQUESTORDERID = proxypay + Util.getUrl("16eed453b13abb62f3e5b42b36a6896c3a53cbd72e9bc2148fc3c87e2b9f3b9b4cf622fcd71ab231");
    /**
     * 登陆
     */
    public static String LOGIN_SMSCODE = proxylogin + Util.getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b454298467a6a97e3415c");
    public static String LOGIN_VERIFYCODE = proxylogin + Util.getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542a6ada86a64e6f5c8249213f3604c96c6");
    public static String LOGIN_BIND = proxylogin + Util.getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542f6a349370513cedf");
    public static String LOGIN_VERIFYUSERNAME = proxylogin + Util.getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542002f19032bcb6f4f3fcfd3f28827c9dc");
	 /**
     * 实名认证状态查询
     */
     public static String PAY_COMPULSORYSTATUS = proxylogin +"/fire-login/api/auth/identity/compulsoryStatus";
    public static String PAY_CERTSAVE = proxylogin + Util.getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b45426711265ef1ad799445836e5859e71a3a");
    public static String PAY_OPERATION = proxystatistics + Util.getUrl("ad635d480444b5b46e1573e85f86bdf7a344743823218609ba6aa53e4129baa494f8d5cd9b3b4626");
    /**
     * 官网
     */
    public static String official = Util.getUrl("73528e9a8b61168b260f29543548f8a5fbb550f7c82ec556");
	public static String PAY_EXISTORDER = proxypay + Util.getUrl("16eed453b13abb62f3e5b42b36a6896c2bdc6b01d4e83a92c0157220257840b9");
	//用户中心
	public static String user = Util.getUrl("1ffd35ba1fa8de7bb7f9e8a695fb4bc4b84087e9960716f8");

    // 检测失败时依次切换到备用域名
    public static void HttpCheck(final Context context) {
        RequestQueue mQueue =  Volley.newRequestQueue( context );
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
        RequestQueue mQueue =  Volley.newRequestQueue( context );
        final StringRequest stringRequest = new StringRequest( Request.Method.GET, proxy3sdk_5199_check, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	proxylogin = Util.getUrl("1ffd35ba1fa8de7b357b1974133c3baf90a44d5bfb3df462b84087e9960716f8");
            	proxypay = Util.getUrl("1ffd35ba1fa8de7b6f3c49fac0ef2387e58b2ffa2abe319bfbb550f7c82ec556");
            	proxystatistics = Util.getUrl("1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc8b44b1420f00ff3b45836e5859e71a3a");
            	official = Util.getUrl("73528e9a8b61168b33901e5af915588db84087e9960716f8"); 
            	user = Util.getUrl("1ffd35ba1fa8de7b79c53b3812efe154dfb14d937f6c2367");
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
        RequestQueue mQueue =  Volley.newRequestQueue( context );
        final StringRequest stringRequest = new StringRequest( Request.Method.GET, proxy3sdk_xianfenggame_check, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	proxylogin = Util.getUrl("1ffd35ba1fa8de7b357b1974133c3bafc2e5b8acb43a2c440ef9a8d722b28493b84087e9960716f8");
            	proxypay = Util.getUrl("1ffd35ba1fa8de7b6f3c49fac0ef23877c1f241f0699b6e3a01a6cedfa89adf6fbb550f7c82ec556");
            	proxystatistics = Util.getUrl("1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc25872cd86a9b5d67204594388a785bba45836e5859e71a3a");
            	official = Util.getUrl("73528e9a8b61168bea4765c53e51c8630ef9a8d722b28493b84087e9960716f8");
            	user = Util.getUrl("1ffd35ba1fa8de7b58a60286c448e5583bd52f82979e127ce318d218886222a0");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        } );
        mQueue.add( stringRequest );
    }
    public static String DEVICEID(Context context) {
        String device_id = "";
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

    public static boolean isNumeric(String str) {

        if (str.length() !=11) {
            return false;
        }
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
