/*
 * Forwards each game event to the channel wrappers in com.xf.track.select, then reports it as a
 * GET to the matching advert URL in UrlConfig. report sends nothing until PlatformParam holds an
 * activity, which init stores. init also runs UrlConfig.HttpCheck, initialises the wrappers and
 * sends the activation report if it is not yet recorded. Each event or lifecycle method calls only
 * a subset of the wrappers, and some send nothing at all but a log line.
 */
package com.xf.track;

import android.app.Activity;

import com.pelnolio.utils.http.HttpReq;
import com.pelnolio.utils.http.RespCallBack;
import com.pelnolio.utils.platform.PlatformParam;
import com.xf.track.config.DataConfig;
import com.xf.track.config.LogConfig;
import com.xf.track.config.UrlConfig;
import com.xf.track.select.XfTracking_xf_ks;
import com.xf.track.select.XfTracking_xf_ry;
import com.xf.track.select.XfTracking_xf_tt;
import com.xf.track.utils.XFTrackingLog;

import java.net.URLEncoder;

/**
 * 广告统计入口：把游戏事件交给已接入的渠道统计 SDK（快手、热云、头条，未接入的自行跳过），
 * 并以 GET 请求上报到 UrlConfig 中同名的广告接口（参数 appId、packageId、os、version 及事件字段）
 */
public class XFTracking {
  /**
   * Key under which DataConfig records that activation has been reported.
   */
  private static final String ACTIVATION = "activation";

  /**
   * 初始化（游戏 onCreate 时调用）
   * @param debugLog true 可以看Log
   */
  public static void init(Activity activity, boolean debugLog) {
    // Set before the null check, so the debug choice applies even when init gives up.
    XFTrackingLog.debug = debugLog;
    if (activity == null) {
      XFTrackingLog.error(LogConfig.ACTIVITY_NULL);
      return;
    }
    PlatformParam.setActivity(activity);
    UrlConfig.HttpCheck(activity);
    XfTracking_xf_ks.init(activity);
    XfTracking_xf_ry.init(activity);
    XfTracking_xf_tt.init(activity);
    // 激活每次安装只上报一次，服务器收到后记下
    if (!DataConfig.isRecord(ACTIVATION)) {
      // The record is set only inside the response callback, not on sending, so every later init
      // sends activation again until that callback has run once.
      report(UrlConfig.advert_activation, new RespCallBack() {
        @Override
        public void execute(String resp) {
          DataConfig.setRecord(ACTIVATION);
        }
      });
    }
  }

  public static void onResume(Activity activity) {
    XfTracking_xf_ks.onResume(activity);
    XfTracking_xf_tt.onResume(activity);
  }

  public static void onPause(Activity activity) {
    XfTracking_xf_ks.onPause(activity);
    XfTracking_xf_tt.onPause(activity);
  }

  public static void onDestroy() {
    XfTracking_xf_ry.onDestroy();
  }

  /** 点击登录（尚无账号，只记日志） */
  public static void onLogin() {
    XFTrackingLog.log("onLogin");
  }

  public static void onRegister(String uin) {
    XfTracking_xf_ks.onRegister();
    XfTracking_xf_ry.onRegister(uin);
    // A null callback means the server's reply is not used.
    report(UrlConfig.advert_register, null, "uin", uin);
  }

  public static void onLoginSuccess(String uin) {
    XfTracking_xf_ry.onLoginSuccess(uin);
    report(UrlConfig.advert_login, null, "uin", uin);
  }

  /** 选服（无对应渠道事件，只记日志） */
  public static void onSelectServer() {
    XFTrackingLog.log("onSelectServer");
  }

  public static void onCreateRole(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
    XfTracking_xf_ks.onCreateRole(roleName);
    XfTracking_xf_tt.onCreateRole();
    reportRole(UrlConfig.advert_player_create, serverId, serverName, roleId, roleName, roleLevel);
  }

  public static void onEnterGame(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
    reportRole(UrlConfig.advert_player_enter, serverId, serverName, roleId, roleName, roleLevel);
  }

  public static void onRoleUp(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
    XfTracking_xf_ks.onRoleUp(roleLevel);
    reportRole(UrlConfig.advert_player_level, serverId, serverName, roleId, roleName, roleLevel);
  }

  /**
   * 充值
   * @param money 金额（分）
   */
  public static void onPay(String orderId, int money, String roleLevel) {
    XfTracking_xf_ks.onPay(money);
    XfTracking_xf_ry.onPay(orderId, money);
    XfTracking_xf_tt.onPay(money);
    // The amount is sent as its decimal text, e.g. 600 becomes money=600.
    report(UrlConfig.advert_player_recharge, null, "orderId", orderId, "money", "" + money, "roleLevel", roleLevel);
  }

  private static void reportRole(String url, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
    report(url, null, "serverId", serverId, "serverName", serverName, "roleId", roleId, "roleName", roleName, "roleLevel", roleLevel);
  }

  private static void report(String url, RespCallBack callBack, String... fields) {
    // Without an activity nothing is sent and only an error is logged.
    if (PlatformParam.getActivity() == null) {
      XFTrackingLog.error(LogConfig.ACTIVITY_NULL);
      return;
    }
    // The common values are appended as they are; only the event values below are URL-encoded.
    StringBuilder sb = new StringBuilder(url).append("?appId=").append(PlatformParam.getAppId())
      .append("&packageId=").append(PlatformParam.getPackageId())
      .append("&os=").append(UrlConfig.os).append("&version=").append(UrlConfig.version);
    try {
      // fields holds key, value pairs: an odd trailing key is dropped, and a null value is sent
      // empty, e.g. ("uin", null) adds &uin=.
      for (int i = 0; i + 1 < fields.length; i += 2) {
        sb.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
      }
    } catch (Exception e) {
      XFTrackingLog.error(e.toString());
    }
    XFTrackingLog.log("report " + sb);
    HttpReq.request(sb.toString(), callBack);
  }
}
