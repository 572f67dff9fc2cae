/*
 * Reads app and device information through the Activity that ActivityTool.setActivity stores here:
 * manifest meta-data values, a device identifier, two environment checks returning 1 or 0, an
 * MD5-based id and version data. setActivity must run first; getActivity only logs a missing
 * Activity and returns null, so methods that use it directly then throw NullPointerException,
 * while the meta-data readers catch that and return their defaults. Hex encoding of digests is
 * done with lowercase, zero-padded pairs.
 */
package com.pelnolio.utils.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelnolio.utils.tools.Print;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class PlatformParam {
    private static Activity activity;
    public static String userAgent = "";

    public static void setActivity(Activity activity){
        PlatformParam.activity = activity;
        Print.log("PlatformParam setActivity ");
    }

    public static Activity getActivity(){
        // Logs but still returns null, leaving the caller to fail.
        if(activity == null){
            Print.log("PlatformParam getActivity = null");
        }
        return activity;
    }

    /**
     * AndroidManifest.xml 文件 meta-data 渠道游戏appId
     */
    public static int getAppId(){
        return getMetaDataInt("APPID");
    }

    /**
     * AndroidManifest.xml 文件 meta-data 客户端登录 sdkId
     */
    public static int getSdkId(){
        return getMetaDataInt("SDKID");
    }

    /**
     * AndroidManifest.xml 文件 meta-data 渠道包id packageId
     */
    public static int getPackageId(){
        return getMetaDataInt("PACKAGEID");
    }

    /**
     * AndroidManifest.xml 文件 meta-data 游戏 appKey
     */
    public static String getAppKey(){
        return getMetaDataString("APPKEY");
    }

    /**
     * 有READ_PHONE_STATE权限且系统允许时取设备IMEI，否则取androidId;
     */
    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid;
        // Without READ_PHONE_STATE granted, ANDROID_ID is used straight away.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            try {
                deviceid = tm.getDeviceId();
            } catch (SecurityException e) {
                // Android 10 起普通应用即使有此权限也不能取 IMEI，改取 androidId
                deviceid = Settings.System.getString(getActivity().getContentResolver(),Settings.Secure.ANDROID_ID);
            }
        } else {
            deviceid = Settings.System.getString(getActivity().getContentResolver(),Settings.Secure.ANDROID_ID);
        }
        // Both sources can yield null, which is turned into an empty string so callers such as
        // getUin always get a non-null value.
        if (deviceid == null) deviceid = "";
        return deviceid;
    }

    public static int isRoot(){
        String str = Build.TAGS;
        // A null Build.TAGS counts as 0.
        if(str != null && str.contains("test-keys")){
            return 1;
        }
        return  0;
    }

    public static int isEmulator(){
        String []path = {
                "/system/lib/libc_malloc_debug_qemu.so",
                "/sys/qemu_trace",
                "/system/bin/qemu-props"
        };
        // Returns 1 as soon as any one of the listed paths exists, 0 if none does.
        for(int i=0;i<path.length;i++){
            File des =new File(path[i]);
            if(des.exists()){
                return  1;
            }
        }
        return  0;
    }

    public static String getAndroId(){
        return Settings.System.getString(getActivity().getContentResolver(),Settings.Secure.ANDROID_ID);
    }

    public static String getUin(){
        long ts = new Date().getTime();
        String time = String.valueOf(ts);
        // The millisecond timestamp has 13 digits, so keeping the first 10 leaves whole seconds;
        // the id therefore changes every second for the same device.
        time = time.substring(0,10);
        return md5(getDeviceId()+time);
    }

    /**
     * Two lowercase hex digits per byte: {0x0F, 0xA0} gives "0fa0".
     */
    private static String byte2hex(byte[] b) {
        StringBuffer sb = new StringBuffer(b.length);
        String tmp = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xff turns negative bytes into 0 to 255, so -1 becomes "ff" rather than
            // a sign-extended value.
            tmp = Integer.toHexString(b[i] & 0xff);
            if (tmp.length() == 1) {
                sb.append("0");
                sb.append(tmp);
            } else {
                sb.append(tmp);
            }

        }
        return String.valueOf(sb);

    }

    public static String md5(String text) {
        // Null or empty input returns an empty string without hashing.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that charset.
            byte[] digest = md.digest(text.getBytes());
            String ret = "";
            for (byte b : digest) {
                String hex = Integer.toHexString(b & 0xFF);
                // A single digit is padded, so 0x0A becomes "0a" and the result is always 32
                // characters.
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                ret += hex;
            }
            return ret;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMetaDataString(String key){
        String value = "";
        try {
            ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getString gives null for a missing key; a missing meta-data Bundle or
            // Activity throws, is caught, and leaves the "" default.
            value = appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static int getMetaDataInt(String key){
        int value = 0;
        try {
            ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 for a missing or non-int key, and any exception also leaves 0,
            // so 0 cannot be told apart from a real value.
            value = appInfo.metaData.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Get the PackageInfo by Context
     */
    private static PackageInfo getPackageInfo(Context applicationContext) {
        PackageManager packageManager = applicationContext.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(
                    applicationContext.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null here makes getVersionCode return -1 and getVersionName return null.
            packageInfo = null;//have no found PackageInfo for applicationContext


        }
        return packageInfo;
    }

    /**
     * 《br》Get the package's version code of app.
     *
     * @return if have not find the package info , then return -1;
     */
    public static int getVersionCode(Context applicationContext) {
        // A null context makes getPackageInfo throw NullPointerException, which ends at the -1
        // below.
        try {
            PackageInfo packageInfo = getPackageInfo(applicationContext);
            if (packageInfo != null)
                return packageInfo.versionCode;
            else
                return -1;
        } catch (NullPointerException e) {

        }
        return -1;
    }

    public static String getVersionName(Context applicationContext) {
        try {
            PackageInfo packageInfo = getPackageInfo(applicationContext);
            if (packageInfo != null)
                return packageInfo.versionName;
            else
                return null;
        } catch (NullPointerException e) {
        }
        // Reached only when the context is null.
        return null;
    }
}
