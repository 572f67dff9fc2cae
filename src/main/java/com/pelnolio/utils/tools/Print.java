/*
 * Logs info messages under the fixed tag XF_SDK, with an optional throwable, and shows short
 * toasts on the activity that ActivityTool.getActivity() returns.
 */
package com.pelnolio.utils.tools;

import android.util.Log;
import android.widget.Toast;

import com.pelnolio.utils.platform.ActivityTool;

public class Print {

    public static void log(String msg) {
        Log.i("XF_SDK", msg);
    }

    public static void log(String msg, Throwable th) {
        Log.i("XF_SDK", msg, th);
    }

    public static void showToast(String msg) {
        Toast.makeText(ActivityTool.getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
