/*
 * Reports whether a channel tracking SDK is absent by trying to load its entry class, whose names
 * the three fields hold.
 */
package com.xf.track.utils;

/**
 * 检查各渠道统计 SDK 是否已接入（类路径上能否找到下面各字段所写的入口类）
 */
public class JarCheck {
  public static String KuaiShou = "com.kwai.monitor.log.TurboAgent";
  public static String ReYun = "com.reyun.tracking.sdk.Tracking";
  public static String TouTiao = "com.ss.android.common.applog.TeaAgent";

  /**
   * @return true 表示未检测到该 SDK
   */
  public static boolean XfCheclJar(String className) {
    // Catching Throwable makes a linkage or initialisation error while loading count as absent
    // too.
    try {
      Class.forName(className);
      return false;
    } catch (Throwable e) {
      return true;
    }
  }
}
