/*
 * Public entry point of the payment SDK. init reads the app identifiers from manifest metadata,
 * starts the domain probes and records the dialog orientation. sdkPay hands a purchase to
 * XFPayDirector, ignoring calls that arrive within two seconds of the last accepted one. The PAY_
 * constants are the result codes passed to IXFPayCallback.
 */
package com.xf.h5pay;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xf.h5pay.bean.XFPayBean;

import org.json.JSONException;

public class XFPaySdk {
    private static long lastClickTime;
    public final static int PAY_SUCCESS = 1000;
    public final static int PAY_FAILED = 1001;
    public final static int PAY_CANCEL = 1002;
    public final static int PAY_DEFAULT = 0;

    /**
     * lastClickTime moves only when a call is accepted. For example, with an accept at t=0, a call
     * at 1500 ms is rejected and a call at 2100 ms is accepted.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * A rejected fast call returns without invoking the callback. A JSONException from
     * initPaymentSdk is printed and swallowed.
     */
    public static void sdkPay(final Activity context, final XFPayBean PayParams, final IXFPayCallback iPaymentCallback) {
        Log.i("xjb666","1111111");
            if (isFastClick()) {
                return;
            }
        try {
            Log.i("xjb666","2222222222");
			XFPayDirector.getInstance().initPaymentSdk(context, PayParams, iPaymentCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void init(Activity activity, boolean ISORIENTATION) {
        Constant.HttpCheck(activity);
        Constant.ORIENTATION = ISORIENTATION;
        ApplicationInfo appInfo = null;

        try {
            appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

            if (TextUtils.isEmpty(Constant.APPID)){
                // Bundle.getInt returns 0 for a missing key, so APPID and PACKAGEID become "0"
                // rather than empty and pass the checks below.
                Constant.APPID = "" + appInfo.metaData.getInt("APPID");
            }
            if (TextUtils.isEmpty(Constant.APPKEY)){
                Constant.APPKEY = appInfo.metaData.getString("APPKEY");
            }
            if (TextUtils.isEmpty(Constant.PACKAGEID)){
                Constant.PACKAGEID = "" + appInfo.metaData.getInt("PACKAGEID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // These checks only show a toast and return. The probe chain and orientation have already
        // been set either way.
        if (TextUtils.isEmpty(Constant.APPID)) {
            Toast.makeText(activity, "APPID错误", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(Constant.APPKEY)) {
            Toast.makeText(activity, "APPKEY错误", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(Constant.PACKAGEID)) {
            Toast.makeText(activity, "PACKAGEID错误", Toast.LENGTH_LONG).show();
            return;
        }
    }
}
