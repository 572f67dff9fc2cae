/*
 * Lazily created singleton holding at most one FloatView. Creating a new view first removes the
 * old one's windows, so the Activity passed last owns the ball.
 */
package com.xf.login.service;

import android.app.Activity;

import com.xf.login.view.FloatView;

/**
 * 悬浮球的创建与移除(登录成功后由 XFLoginSdk 创建)
 */
public class FloatPresentImpl {
    private static FloatPresentImpl instance;
    private FloatView mFloatView;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized FloatPresentImpl getInstance() {
        if (instance == null) {
            instance = new FloatPresentImpl();
        }
        return instance;
    }

    // 显示悬浮球(同一时间只有一个)
    public void createFloat(Activity activity) {
        destoryFloat();
        mFloatView = new FloatView(activity);
    }

    // 移除悬浮球,没有悬浮球时什么也不做
    public void destoryFloat() {
        if (mFloatView != null) {
            mFloatView.removeAllWindow();
            mFloatView = null;
        }
    }
}
