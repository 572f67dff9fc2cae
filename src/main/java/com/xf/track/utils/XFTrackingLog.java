/*
 * Sends log lines under one fixed tag; debug is a single static flag, so the last value set
 * decides for all callers.
 */
package com.xf.track.utils;

import android.util.Log;

/**
 * 统计日志：error 总是输出，log 仅在 XFTracking.init(activity, true) 时输出
 */
public class XFTrackingLog {
  private static final String TAG = "XFTracking";
  public static boolean debug = false;

  public static void log(String msg) {
    if (debug) Log.d(TAG, msg);
  }

  public static void error(String msg) {
    Log.e(TAG, msg);
  }
}
