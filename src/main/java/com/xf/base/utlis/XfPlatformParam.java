/*
 * Reads configuration values from the app manifest's meta-data by fixed keys. Each getter queries
 * the PackageManager again through getMetaData, so nothing is cached. Lookup errors are caught and
 * replaced by an empty Bundle, so a missing key or a failed lookup yields "" from
 * getMetaDataString and 0 from getMetaDataInt instead of an exception.
 */
package com.xf.base.utlis;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest.xml 中的 meta-data
 */
public class XfPlatformParam {

    /** 渠道游戏appId */
    public static int getAppId(Activity activity) {
        return getMetaDataInt(activity, "APPID");
    }

    /** 渠道包id */
    public static int getPackageId(Activity activity) {
        return getMetaDataInt(activity, "PACKAGEID");
    }

    /** 游戏 appKey */
    public static String getAppKey(Activity activity) {
        return getMetaDataString(activity, "APPKEY");
    }

    /** 快手 appId */
    public static String getKsId(Activity activity) {
        return getMetaDataString(activity, "KS_APPID");
    }

    /** 快手 appName */
    public static String getKsName(Activity activity) {
        return getMetaDataString(activity, "KS_APPNAME");
    }

    /** 渠道号（快手、头条） */
    public static String getChannel(Activity activity) {
        return getMetaDataString(activity, "CHANNEL");
    }

    /** 热云 appKey */
    public static String getRyTrackingId(Activity activity) {
        return getMetaDataString(activity, "RY_APPKEY");
    }

    /** 头条 appName */
    public static String getAppName(Activity activity) {
        return getMetaDataString(activity, "TT_APPNAME");
    }

    /** 头条 aid */
    public static int getAid(Activity activity) {
        return getMetaDataInt(activity, "TT_AID");
    }

    /**
     * Returns a fresh empty Bundle both when the lookup throws and when the app declares no
     * meta-data, so callers never receive null.
     */
    private static Bundle getMetaData(Activity activity) {
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    // 数字形式的值也按字符串返回，缺少时为 ""
    public static String getMetaDataString(Activity activity, String key) {
        Object value = getMetaData(activity).get(key);
        // String.valueOf turns a numeric meta-data value into text; for example, an Integer 1001
        // becomes "1001".
        return value == null ? "" : String.valueOf(value);
    }

    public static int getMetaDataInt(Activity activity, String key) {
        // Bundle.getInt returns 0 both for a missing key and for a key that holds a non-int value,
        // so a result of 0 cannot be told apart from an absent key.
        return getMetaData(activity).getInt(key);
    }
}
