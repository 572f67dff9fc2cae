/*
 * Forwards game events to the TurboAgent SDK. Every method first calls JarCheck.XfCheclJar with
 * the KuaiShou key and stops when it returns true, so callers need not check this themselves. init
 * builds the SDK config from ids read through XfPlatformParam.
 */
package com.xf.track.select;

import android.app.Activity;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.xf.base.utlis.XfPlatformParam;
import com.xf.track.utils.JarCheck;
import com.xf.track.utils.XFTrackingLog;

public class XfTracking_xf_ks {

  /**
   * 快手初始化
   * @param activity 
   */
  public static void init(Activity activity) {
    if (JarCheck.XfCheclJar(JarCheck.KuaiShou)) {
      XFTrackingLog.error("未检测到快手SDK");
      return;
    }
    // Prefixing "" turns a null result into the text "null" rather than passing null to the
    // builder.
    String ksId = "" + XfPlatformParam.getKsId(activity);
    String ksName = "" + XfPlatformParam.getKsName(activity);
    String channel = "" + XfPlatformParam.getChannel(activity);
    XFTrackingLog.log("快手汇报（KsId=" + ksId + ",KsName=" + ksName + ",CHANNEL=" + channel + "）");
    TurboAgent.init(TurboConfig.TurboConfigBuilder.create(activity)
      .setAppId(ksId)
      .setAppName(ksName)
      .setAppChannel(channel)// 指定当前分包渠道名称
      .setOAIDProxy(new OAIDProxy() {
        @Override
        public String getOAID() {
          return "";
        }
      }).setEnableDebug(true) // 调试模式，可获取接入日志
      .build());
  }

  public static void onPay(int money) {
    if (JarCheck.XfCheclJar(JarCheck.KuaiShou)) return;

    // money is in cents: 1999 becomes 19.99, which is reported both as a payment and as a paid
    // order.
    double price = money / 100.0;

    TurboAgent.onPay(price);
    TurboAgent.onOrderPayed(price);
  }

  /**
   * 角色创建
   * @param roleName
   */
  public static void onCreateRole(String roleName) {
    if (JarCheck.XfCheclJar(JarCheck.KuaiShou)) return;
    TurboAgent.onGameCreateRole(roleName);
  }

  /**
   * 角色升级
   * @param level
   */
  public static void onRoleUp(String level) {
    if (JarCheck.XfCheclJar(JarCheck.KuaiShou)) return;
    try {
      // A level such as "12" is sent as 12. A non-numeric or null level throws
      // NumberFormatException, which is printed, and nothing is reported.
      TurboAgent.onGameUpgradeRole(Integer.valueOf(level));
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }

  public static void onRegister() {
    if (JarCheck.XfCheclJar(JarCheck.KuaiShou)) return;
    TurboAgent.onRegister();
  }

  public static void onResume(Activity activity) {
    if (JarCheck.XfCheclJar(JarCheck.KuaiShou)) return;
    TurboAgent.onPageResume(activity);
  }

  public static void onPause(Activity activity) {
    if (JarCheck.XfCheclJar(JarCheck.KuaiShou)) return;
    TurboAgent.onPagePause(activity);
  }
}
