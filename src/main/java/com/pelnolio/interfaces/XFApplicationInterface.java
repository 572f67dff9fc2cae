/*
 * Callbacks a module receives from the host Application, each given the base Context, covering
 * attachment, creation, termination, configuration changes and memory pressure.
 */
package com.pelnolio.interfaces;

import android.content.Context;
import android.content.res.Configuration;

public interface XFApplicationInterface {
    public void attachBaseContext(Context base, Context newBase);
    public void onCreate(Context baseContext);
    public void onTerminate(Context baseContext);
    public void onConfigurationChanged(Context baseContext, Configuration newConfig);
    public void onLowMemory(Context baseContext);
    public void onTrimMemory(Context baseContext, int level);
}
