/*
 * Forwards registration, login, payment and shutdown events to the Tracking SDK. Every call is
 * skipped when JarCheck.XfCheclJar returns true for the ReYun key. init turns on debug mode first,
 * then starts the SDK with the application context, a tracking id, and the package id as the
 * channel.
 */
package com.xf.track.select;

import android.app.Activity;

import com.reyun.tracking.sdk.Tracking;
import com.xf.base.utlis.XfPlatformParam;
import com.xf.track.utils.JarCheck;
import com.xf.track.utils.XFTrackingLog;

public class XfTracking_xf_ry {

  /**
   * 热云初始化
   * @param activity
   */
  public static void init(Activity activity) {
    if (JarCheck.XfCheclJar(JarCheck.ReYun)) {
      XFTrackingLog.error("未检测到热云SDK");
      return;
    }
    Tracking.setDebugMode(true);
    // Prefixing "" turns a null id into the text "null" before it reaches the SDK.
    String reyunId = "" + XfPlatformParam.getRyTrackingId(activity);
    String channelId = "" + XfPlatformParam.getPackageId(activity);
    XFTrackingLog.log("热云（reyunId=" + reyunId + ",channelId=" + channelId + "）");
    Tracking.initWithKeyAndChannelId(activity.getApplication(), reyunId, channelId);
  }

  /**
   * 角色注册，接入通知
   * @param account
   */
  public static void onRegister(String account) {
    if (JarCheck.XfCheclJar(JarCheck.ReYun)) return;
    Tracking.setRegisterWithAccountID(account);
  }

  /**
   * 充值统计
   * @param payId
   * @param payMoney
   */
  public static void onPay(String payId, int payMoney) {
    if (JarCheck.XfCheclJar(JarCheck.ReYun)) return;
    // payMoney is in cents: 600 becomes 6.0, sent first as a CNY order and then as a payment
    // tagged "xfpay" under the same payId.
    float price = payMoney / 100f;
    Tracking.setOrder(payId, "CNY", price);
    Tracking.setPayment(payId, "xfpay", "CNY", price);
  }

  /**
   * 登录成功
   * @param account
   */
  public static void onLoginSuccess(String account) {
    if (JarCheck.XfCheclJar(JarCheck.ReYun)) return;
    Tracking.setLoginSuccessBusiness(account);
  }

  /**
   * 退出热云SDK
   */
  public static void onDestroy() {
    if (JarCheck.XfCheclJar(JarCheck.ReYun)) return;
    Tracking.exitSdk();
  }
}
