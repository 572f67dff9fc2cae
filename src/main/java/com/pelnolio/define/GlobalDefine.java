/*
 * Holds the login, token-login and payment service URLs, each produced by Constant.getUrl from
 * encrypted text, and a probe chain that can swap them for another set. HttpCheck probes the first
 * check URL. Only a reply other than exactly "1" moves on to the second probe, and only a non-"1"
 * reply there moves on to the third. Each probe starts from the previous callback, so the probes
 * run one after another. A "1" from the second or third probe rewrites LOGIN, TOKEN_LOGIN and PAY
 * together, while a "1" from the first probe, or no "1" at all, keeps the initial values. The
 * fields are static and mutable, so code that reads them before the chain finishes sees the
 * earlier set.
 */
package com.pelnolio.define;

import static com.xf.login.Constant.getUrl;

import android.app.Activity;

import com.pelnolio.utils.http.HttpReq;
import com.pelnolio.utils.http.RespCallBack;

/**
 * 混服服务器地址（DES 密文，与登录 SDK 同一密钥）
 */
public class GlobalDefine {
    /**
     * 混服登录（登录 SDK 的 openId、token 换混服账号）
     */
    public static String LOGIN = getUrl("a3b20a0bb71c50ff72a315503680654445282105963cd2c59c29915308ad844952c97437125ff46c19cd5c462d1be08e98b05b47b0180d59");
    /**
     * 混服 token 登录
     */
    public static String TOKEN_LOGIN = getUrl("a3b20a0bb71c50ff72a315503680654445282105963cd2c59c29915308ad844952c97437125ff46cb6b5eb5c90a6ed5d751e9b8ad7d01f41342fbeef4f072936");
    /**
     * 混服下单，调用时后接 "/appId/packageId/sdkId?"
     */
    public static String PAY = getUrl("a3b20a0bb71c50ff72a315503680654445282105963cd2c59c29915308ad844952c97437125ff46cf75154300a9486a90b2bd35e7bc1c3be");

    // 域名可用性检测地址，依次尝试
    private static String proxy3sdk_xf_check = getUrl("a3b20a0bb71c50ffceed6cfa7cdbb3cd78d838ea10831bcaa8ba94aaf3df5cb5e8263a991bb3ec5476c5cc8a129cca23");
    private static String proxy3sdk_5199_check = getUrl("a3b20a0bb71c50ffceed6cfa7cdbb3cddaaaec4f8cde0f85a3f7618928f2937e7253a6a9cae173b7");
    private static String proxy3sdk_xianfenggame_check = getUrl("a3b20a0bb71c50ffceed6cfa7cdbb3cdec997d2e159d60a93510ff8637607bd8b9c0d16446aa479a996dde2a7fe53a7e");

    // 检测失败时依次切换到备用域名
    public static void HttpCheck(final Activity activity) {
        HttpReq.sendGet(proxy3sdk_xf_check, new RespCallBack() {
            @Override
            public void execute(String response) {
                // A null reply or any text other than "1", for example "0" or "ok", counts as
                // unavailable and starts the next probe.
                if (!"1".equals(response)) {
                    HttpCheck5199(activity);
                }
            }
        });
    }

    private static void HttpCheck5199(final Activity activity) {
        HttpReq.sendGet(proxy3sdk_5199_check, new RespCallBack() {
            @Override
            public void execute(String response) {
                if ("1".equals(response)) {
                    // All three URLs are replaced in the same callback, so they always switch as a
                    // group and never mix two sets.
                    LOGIN = getUrl("a3b20a0bb71c50ff72a315503680654484c40c17ccd0ee06e7012f2fc1ffa8896a4515ee089b02ad0aab4290b3a7c978a66fe33525946b58");
                    TOKEN_LOGIN = getUrl("a3b20a0bb71c50ff72a315503680654484c40c17ccd0ee06e7012f2fc1ffa8896a4515ee089b02ad90a8a9d1cc3b8fc158647fde7c0acf09");
                    PAY = getUrl("a3b20a0bb71c50ff72a315503680654484c40c17ccd0ee06e7012f2fc1ffa8896a4515ee089b02adf5a32c52a426f9b476c5cc8a129cca23");
                } else {
                    HttpCheckXianfenggame();
                }
            }
        });
    }

    private static void HttpCheckXianfenggame() {
        HttpReq.sendGet(proxy3sdk_xianfenggame_check, new RespCallBack() {
            @Override
            public void execute(String response) {
                // This is the last probe: a reply other than "1" ends the chain and leaves
                // whichever URLs are current unchanged.
                if ("1".equals(response)) {
                    LOGIN = getUrl("a3b20a0bb71c50ff72a3155036806544312515feafff76f6c6d5e78c6ff155b8e6309a023a9002aaf8beccde7c6622ee9c216ca120879086");
                    TOKEN_LOGIN = getUrl("a3b20a0bb71c50ff72a3155036806544312515feafff76f6c6d5e78c6ff155b8e6309a023a9002aaf8beccde7c6622eeae7c0511367b502898b05b47b0180d59");
                    PAY = getUrl("a3b20a0bb71c50ff72a3155036806544312515feafff76f6c6d5e78c6ff155b8e6309a023a9002aaf8beccde7c6622ee15beba0deabadd8c");
                }
            }
        });
    }
}
