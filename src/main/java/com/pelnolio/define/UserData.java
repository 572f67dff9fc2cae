/*
 * Process-wide static slots with no locking; unset ints read 0 and unset strings read null.
 */
package com.pelnolio.define;

/**
 * 混服服务器返回的登录与订单数据
 */
public class UserData {
    public static int uid;
    public static String uin;
    public static int sdkId;
    public static String token;
    public static String extn;
    public static String orderId;
    public static String money;
}
