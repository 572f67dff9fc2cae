/*
 * Keeps one static Activity; setActivity must run before getAssetManager.
 */
package com.pelnolio.utils.platform;

import android.app.Activity;
import android.content.res.AssetManager;

public class ActivityTool {

    private static Activity mActivity;

    public static Activity getActivity() {
        return mActivity;
    }

    public static void setActivity(Activity activity) {
        ActivityTool.mActivity = activity;
        PlatformParam.setActivity(activity);
    }

    public static AssetManager getAssetManager() {
        // Throws NullPointerException while no Activity is set.
        return mActivity.getAssets();
    }

}
