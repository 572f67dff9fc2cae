/*
 * Holds the Chinese error messages that the tracking code passes to XFTrackingLog, such as the
 * missing-openId message getConfig logs.
 */
package com.xf.track.config;

public class LogConfig {
  public static String ACTIVITY_NULL =
    "activity 为 null," + "请确保程序已经执行 XfTracking.onCreate(Activity activity) 进行初始化!";
  public static String OPENID_NULL = "请确保已经成功接入示例登录sdk，openId为null ！";
  public static String GPS_PERMISSION_NULL = "没有获取地理位置的权限！";
}
