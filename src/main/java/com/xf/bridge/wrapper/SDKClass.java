/*
 * Every method has an empty body, so a subclass overrides only the hooks it needs. The script
 * hooks take exactly one String because SDKWrapper.callSDK finds them with getMethod(name,
 * String.class). That lookup sees only public methods, so an override with another signature is
 * never reached. A hook not declared here can still be called if it is public and takes one
 * String.
 */
package com.xf.bridge.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * 游戏插件基类：SDKWrapper 把 Activity 生命周期与脚本调用转给它，默认什么都不做
 */
public abstract class SDKClass {

    /**
     * SDKWrapper calls this only on instances loaded by an earlier setGLSurfaceView.
     */
    public void onCreate(Context context, FrameLayout frameLayout) {
    }

    /**
     * SDKWrapper calls this right after creating a fresh instance, so it is the first hook a new
     * plugin instance receives.
     */
    public void setGLSurfaceView(GLSurfaceView view, Context context) {
    }

    // ---- 脚本调用（参数为 JSON 文本）----
    public void onLogin(String s) {
    }

    public void onLogout(String s) {
    }

    public void onExit(String s) {
    }

    public void onPay(String s) {
    }

    public void onGameShare(String s) {
    }

    public void onHideSplashView(String s) {
    }

    public void onRoleCreate(String s) {
    }

    public void onEnterGame(String s) {
    }

    public void onLevelUp(String s) {
    }

    public void onOpenAdvert(String s) {
    }

    /**
     * Like the other script hooks, this receives the argument text exactly as callSDK passed it,
     * so parsing and malformed JSON are the subclass's job.
     */
    public void onExtra(String s) {
    }

    // ---- Activity 生命周期 ----
    public void onGameExit(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onStart(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onBackPressed(Context context) {
    }

    public void onConfigurationChanged(Context context, Configuration config) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Context context, Intent intent) {
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
    }

    public void onRestoreInstanceState(Context context, Bundle savedInstanceState) {
    }
}
