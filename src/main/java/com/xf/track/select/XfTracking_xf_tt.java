package com.xf.track.select;

import android.app.Activity;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.xf.base.utlis.XfPlatformParam;
import com.xf.track.utils.JarCheck;
import com.xf.track.utils.XFTrackingLog;

public class XfTracking_xf_tt {

  public static void init(Activity activity) {
    if (JarCheck.XfCheclJar(JarCheck.TouTiao)) {
      XFTrackingLog.error("未检测到头条SDK");
      return;
    }
    String ToutiaoAppName = "" + XfPlatformParam.getAppName(activity);
    int ToutiaoAid = XfPlatformParam.getAid(activity);
    String ToutiaoChannel = "" + XfPlatformParam.getChannel(activity);
    XFTrackingLog.log("今日头条（AppName=" + ToutiaoAppName + ",Aid=" + ToutiaoAid + ",ToutiaoChannel=" + ToutiaoChannel + "）");
    TeaAgent.init(
      TeaConfigBuilder.create(activity).setAppName(ToutiaoAppName).setChannel(ToutiaoChannel)
        // aid为头条分配的唯一标识
        .setAid(ToutiaoAid).createTeaConfig());
  }

  /**
   * 购买
   * @param price
   */
  public static void onPay(int price) {
    if (JarCheck.XfCheclJar(JarCheck.TouTiao)) return;
    /**
     * 支付事件上报
     *
     * @param content_type 货物的类型
     * @param content_name 货物的名字
     * @param content_id   货物ID
     * @param num          购买的数量
     * @param payment_channel   支付渠道
     * @param currency     支付使用的货币，如人民币（CNY）、美元（USD）等
     * @param is_success   支付是否成功
     * @param currency_amount 支付金额
     */
    EventUtils.setPurchase(null, null, null, 1, null, null, true, price / 100);
  }

  /**
   * 角色创建
   */
  public static void onCreateRole() {
    if (JarCheck.XfCheclJar(JarCheck.TouTiao)) return;
    EventUtils.setRegister("xf", true);
  }

  public static void onResume(Activity activity) {
    if (JarCheck.XfCheclJar(JarCheck.TouTiao)) return;
    /**
     * app使用时长，用于计算日活
     * 屏幕切换手动调用
     *
     * @param activity context
     */
    TeaAgent.onResume(activity);
  }

  public static void onPause(Activity activity) {
    if (JarCheck.XfCheclJar(JarCheck.TouTiao)) return;
    /**
     * app使用时长，用于计算日活
     * 屏幕切换手动调用
     *
     * @param activity context
     */
    TeaAgent.onPause(activity);
  }
}
