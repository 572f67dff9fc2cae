// Stand-in for the Pangle (穿山甲) ad SDK entry: hands out the one ad manager of the process.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager sManager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
