/*
 * Holds the endpoint addresses for the anti-addiction calls, with each account endpoint built by
 * appending a path to one shared base address. The fields are public and not final.
 */
package com.xf.antiaddiction.utlis;

public class XFHttpUrl {

    public static String certOpen = "https://proxyclient.example/fire-service/data/certOpen?";

    private static String url = "https://antiaddictionservice.example:8088/account/";

    public static String loginTime = url + "loginTime";

    public static String logoutTime = url + "logoutTime";

    public static String loginStatus = url + "loginStatusDb";

    public static String payStatus = url + "payStatusDb";

    public static String timeLeft = url + "timeLeft";

}
