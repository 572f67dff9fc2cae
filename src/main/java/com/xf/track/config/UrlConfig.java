/*
 * Holds the tracking server base link, encrypted hex endpoint strings, and a chain of HTTP checks
 * that can replace link and address at runtime. getUrl turns a hex string into text by
 * hex-decoding it and then decrypting it with Des.psw, and setUrl runs the opposite steps.
 * HttpCheck starts a cascade in which each check's callback either stops, rewrites the shared
 * static link and address, or starts the next check.
 */
package com.xf.track.config;

import android.content.Context;

import com.xf.login.Constant;
import com.xf.login.utlis.Des;
import com.pelnolio.utils.http.HttpReq;
import com.pelnolio.utils.http.RespCallBack;

public class UrlConfig {
  public static String link = "http://192.168.3.112:8090/";

  public static String os = "ANDROID";
  public static String version = "1.0.0";

  /**广告商下发广告的接口地址和激活地址*/

  public static String activate = "22cc79dfc023b606f2175da728f292eba7394e9c11c27b68b473ce24421ea9d2";

  public static String register = "22cc79dfc023b606f2175da728f292ebddbfd714c6365c280d73451d3a1f2105";
  public static String login = "22cc79dfc023b606f2175da728f292eb102c07c7ce82fe3698b05b47b0180d59";
  public static String pay = "22cc79dfc023b606f2175da728f292eb067fbc86f753004e0b2bd35e7bc1c3be";
  public static String crash = "22cc79dfc023b606f2175da728f292ebeb7eb84a736f07ccb42a91f6732c5956";
  public static String roleLogin = "22cc79dfc023b606f2175da728f292ebddbfd714c6365c2889a60a72895c7c6776c5cc8a129cca23";
  public static String create = "22cc79dfc023b606f2175da728f292ebeb7eb84a736f07cc83531bb94597a4ff";
  public static String isAdvert = "22cc79dfc023b606f2175da728f292eb91dde3a2c90a64466531a82bdc807b78";
  public static String address = "a3b20a0bb71c50ff37ff678fe661b62ca38bdbbd6749a9d5b3ae35445ddf00faa3f7618928f2937e76c5cc8a129cca23";
  public static String collect = "22cc79dfc023b606f2175da728f292ebeb7eb84a736f07ccffeaa558f0144e2a";
  public static String boot = "22cc79dfc023b606f2175da728f292eb84bedb1b60837e3e5bafb4afb9b3fe82";

  /**
   * These are built from link once, when the class initializes, so a later reassignment of link in
   * the check callbacks leaves them unchanged.
   */
  public static String advert_activation = link + "activation";
  public static String advert_register = link + "register";
  public static String advert_login = link + "login";
  public static String advert_player_create = link + "player/create";
  public static String advert_player_enter = link + "player/enter";
  public static String advert_player_level = link + "player/level";
  public static String advert_player_recharge = link + "player/recharge";

  /**
   * Decoded through getUrl at class initialization, so each one is null if decryption throws.
   */
  private static String proxy3sdk_xf_check = getUrl("a3b20a0bb71c50ffceed6cfa7cdbb3cd78d838ea10831bcaa8ba94aaf3df5cb5e8263a991bb3ec5476c5cc8a129cca23");
  private static String proxy3sdk_5199_check = getUrl("a3b20a0bb71c50ffceed6cfa7cdbb3cddaaaec4f8cde0f85a3f7618928f2937e7253a6a9cae173b7");
  private static String proxy3sdk_xianfenggame_check = getUrl("a3b20a0bb71c50ffceed6cfa7cdbb3cdec997d2e159d60a93510ff8637607bd8b9c0d16446aa479a996dde2a7fe53a7e");

  public static void HttpCheck(final Context ctx) {
    HttpReq.request(proxy3sdk_xf_check, new RespCallBack() {
      @Override
      public void execute(String response) {
        // A response of exactly "1" (compared null-safely) ends the chain here with link
        // untouched. Anything else, including null, moves on to the second check.
        if (!"1".equals(response)) {
          HttpCheck5199(ctx);
        }

      }
    });
  }

  private static void HttpCheck5199(final Context ctx) {
    HttpReq.request(proxy3sdk_5199_check, new RespCallBack() {
      @Override
      public void execute(String response) {
        // On "1", link is replaced with whatever Constant.rebase returns and address gets a
        // different encrypted value; otherwise the third check runs.
        if ("1".equals(response)) {
          link = Constant.rebase(UrlConfig.class, link, "http://link.alpha.example/");
          address = "a3b20a0bb71c50ff37ff678fe661b62c9304740f97fd86af4efc425f298991f5a317254085b49bc4";
        } else {
          HttpCheckXianfenggame(ctx);
        }
      }
    });
  }

  private static void HttpCheckXianfenggame(final Context context) {
    HttpReq.request(proxy3sdk_xianfenggame_check, new RespCallBack() {
      @Override
      public void execute(String response) {
        // This is the last step of the chain: any response other than "1" leaves link and address
        // as they were.
        if ("1".equals(response)) {
          link = Constant.rebase(UrlConfig.class, link, "http://link.beta.example/");
          address = "a3b20a0bb71c50ff37ff678fe661b62cc9b1717fe8f66e1219145b7b231ac9874d2536b61ff13e37dd357caa2f3d81c1";
        }
      }
    });
  }

  /**
   * Builds the text with the platform default charset. Any exception is printed and null is
   * returned.
   */
  public static String getUrl(String data) {
    String url = null;
    try {
      byte[] decrypted = Des.decrypt(Des.hexStringToBytes(data), Des.psw);
      url = new String(decrypted);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return url;
  }

  public static String setUrl(String data) {
    String hex = null;
    try {
      // data.getBytes() uses the platform default charset, matching the decoding in getUrl. A null
      // data throws, is caught, and gives null.
      byte[] encrypt = Des.encrypt(data.getBytes(), Des.psw);
      hex = Des.printHexString(encrypt);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return hex;
  }
}
