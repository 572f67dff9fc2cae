package com.xf.bridge.track;

import android.app.Activity;

/**
 * 游戏侧统计入口：记住游戏界面；SDK 的统计由 XianFeng 模块经 XFTracking 完成
 */
public class GameTrack {
    private static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }
}
