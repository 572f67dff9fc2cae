/*
 * Delegates URL decoding to Constant.getUrl and returns the context's package name, adding no
 * logic of its own.
 */
package com.xf.h5pay.utlis;

import android.content.Context;

public class Util {

    /**
     * 解密服务器地址，与 com.xf.login.Constant.getUrl 相同
     */
    public static String getUrl(String url) {
        return com.xf.login.Constant.getUrl(url);
    }

    /**
     * 应用包名
     */
    public static String GetAppInfo(Context context) {
        return context.getPackageName();
    }
}
