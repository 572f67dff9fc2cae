/*
 * Keeps one static Activity reference. init must run first, because before it getCocos2dxActivity
 * returns null and RunOnUiThread throws a NullPointerException.
 */
package com.xf.bridge.tool;

import android.app.Activity;

/**
 * 保存游戏主界面（Cocos2dxActivity）
 */
public class ActivityTool {
    private static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static Activity getCocos2dxActivity() {
        return mActivity;
    }

    public static void RunOnUiThread(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }
}
