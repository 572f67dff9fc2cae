/*
 * A lazily created singleton whose plugin list is rebuilt each time setGLSurfaceView runs. Every
 * other lifecycle method loops over whatever list is current, so hooks called before the first
 * setGLSurfaceView reach no plugin. Plugins are created from SDK_CLASSES by reflection; a name
 * that fails to load is logged and left out, so the list can be empty. callSDK dispatches by
 * method name to every loaded plugin, and an error in one plugin is logged without stopping the
 * others.
 */
package com.xf.bridge.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏 Activity 与插件（SDKClass）之间的桥：创建插件，转发生命周期，
 * 并给引擎脚本一个入口 {@link #callSDK(String, String)}，按方法名调用插件的同名方法。
 */
public class SDKWrapper {
    private static final String TAG = "SDKWrapper";
    /** 游戏的插件类 */
    private static final String[] SDK_CLASSES = {"plugin.pelnoLio"};
    private static SDKWrapper mInstance;
    /**
     * Starts empty, so forwarding before setGLSurfaceView does nothing; loadSDKClass replaces this
     * reference and does not clear the old list.
     */
    private List<SDKClass> sdkClasses = new ArrayList<>();

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SDKWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new SDKWrapper();
        }
        return mInstance;
    }

    /**
     * Returns the live list and not a copy; a caller that keeps it still holds the old plugins
     * after the next reload swaps in a new list.
     */
    public List<SDKClass> getSDKClasses() {
        return sdkClasses;
    }

    /** 每个新的游戏界面都换上新的插件实例 */
    private void loadSDKClass() {
        // Builds into a local list and assigns it at the end, so a loop already iterating the old
        // list is not disturbed by the reload.
        List<SDKClass> classes = new ArrayList<>();
        for (String name : SDK_CLASSES) {
            try {
                // Class.newInstance needs a public no-arg constructor. A missing class, a failing
                // constructor or a class that is not an SDKClass (the cast throws) is caught
                // below, and that entry is skipped.
                classes.add((SDKClass) Class.forName(name).newInstance());
            } catch (Exception e) {
                Log.e(TAG, "load " + name + " failed", e);
            }
        }
        sdkClasses = classes;
    }

    /**
     * 脚本调用入口：如 callSDK("onLogin", "{...}") 调用每个插件的 onLogin(String)
     */
    public static void callSDK(String method, String arg) {
        for (SDKClass sdk : getInstance().sdkClasses) {
            try {
                // getMethod sees public methods, including the empty ones inherited from SDKClass.
                // callSDK("onPay", json) reaches the plugin's onPay override or the base no-op,
                // while callSDK("pay", json) logs "no script method" once for each plugin.
                Method m = sdk.getClass().getMethod(method, String.class);
                // An exception thrown inside the plugin arrives wrapped in
                // InvocationTargetException and is logged by the generic catch, so the next plugin
                // still runs.
                m.invoke(sdk, arg);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "no script method " + method);
            } catch (Exception e) {
                Log.e(TAG, "call " + method + " failed", e);
            }
        }
    }

    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        // Reloading here gives each new game surface fresh plugin instances; the older instances
        // get no further calls from this wrapper.
        loadSDKClass();
        for (SDKClass sdk : sdkClasses) sdk.setGLSurfaceView(view, context);
    }

    public void onCreate(Context context, FrameLayout frameLayout) {
        // This reaches only the list from the latest setGLSurfaceView, and no plugin at all if
        // onCreate comes first on the first start.
        for (SDKClass sdk : sdkClasses) sdk.onCreate(context, frameLayout);
    }

    public void onGameExit(Context context) {
        for (SDKClass sdk : sdkClasses) sdk.onGameExit(context);
    }

    public void onResume(Context context) {
        for (SDKClass sdk : sdkClasses) sdk.onResume(context);
    }

    public void onPause(Context context) {
        for (SDKClass sdk : sdkClasses) sdk.onPause(context);
    }

    public void onDestroy(Context context) {
        for (SDKClass sdk : sdkClasses) sdk.onDestroy(context);
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        for (SDKClass sdk : sdkClasses) sdk.onActivityResult(context, requestCode, resultCode, data);
    }

    public void onNewIntent(Context context, Intent intent) {
        for (SDKClass sdk : sdkClasses) sdk.onNewIntent(context, intent);
    }

    public void onRestart(Context context) {
        for (SDKClass sdk : sdkClasses) sdk.onRestart(context);
    }

    public void onStop(Context context) {
        for (SDKClass sdk : sdkClasses) sdk.onStop(context);
    }

    public void onBackPressed(Context context) {
        for (SDKClass sdk : sdkClasses) sdk.onBackPressed(context);
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        for (SDKClass sdk : sdkClasses) sdk.onConfigurationChanged(context, newConfig);
    }

    public void onRestoreInstanceState(Context context, Bundle savedInstanceState) {
        for (SDKClass sdk : sdkClasses) sdk.onRestoreInstanceState(context, savedInstanceState);
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
        for (SDKClass sdk : sdkClasses) sdk.onSaveInstanceState(context, outState);
    }

    public void onStart(Context context) {
        for (SDKClass sdk : sdkClasses) sdk.onStart(context);
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        for (SDKClass sdk : sdkClasses) sdk.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }
}
