/*
 * Persists small flags and reads string settings through SharedPreferences taken from the activity
 * held by PlatformParam. isRecord and setRecord share the "AdTracking" file, so a key marked by
 * setRecord reads back true. getConfig reads a separate "pelnolio_data" file. Every method catches
 * any exception, so a missing activity gives false, a no-op or an empty string instead of a crash.
 */
package com.xf.track.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnolio.utils.platform.PlatformParam;
import com.xf.track.utils.XFTrackingLog;

public class DataConfig {

  public static boolean isRecord(String key) {
    try {
      SharedPreferences sharedPreferences = PlatformParam.getActivity() //获取上下文
        .getSharedPreferences("AdTracking", Context.MODE_PRIVATE); //设置本地存储的文件名称
      return sharedPreferences.getBoolean(key, false);
    } catch (Exception e) {
      e.getCause();
    }
    return false;
  }

  public static void setRecord(String key) {

    try {
      SharedPreferences.Editor editor =
        PlatformParam.getActivity().getSharedPreferences("AdTracking", Context.MODE_PRIVATE).edit();
      editor.putBoolean(key, true);
      editor.commit();
    } catch (Exception e) {
      e.getCause();
    }
  }

  /**
   * 获取SharedPreferences信息
   *
   * @return SharedPreferences信息
   */
  public static String getConfig(String key) {

    String value;
    try {
      SharedPreferences sharedPreferences = PlatformParam.getActivity()
        .getSharedPreferences("pelnolio_data", Context.MODE_PRIVATE);

      // A missing key is logged but still returned as null, unlike the "" returned when an
      // exception is caught.
      if (sharedPreferences.getString(key, null) == null) {
        XFTrackingLog.error(LogConfig.OPENID_NULL);
      }

      value = sharedPreferences.getString(key, null);
    } catch (Exception e) {
      e.getCause();

      return "";
    }

    return value;
  }
}
