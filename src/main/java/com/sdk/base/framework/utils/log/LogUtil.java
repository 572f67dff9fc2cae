/*
 * Wraps android.util.Log so that a message is written only when the caller's debug flag is true.
 * Each method returns Log's result in that case and -1 otherwise, and a null message is logged as
 * an empty string.
 */
package com.sdk.base.framework.utils.log;

import android.util.Log;

public class LogUtil {

    public static int info(String tag, String msg, Boolean debug) {
        if (msg == null) {
            msg = "";
        }
        // debug is a boxed Boolean that is unboxed here, so it must not be null.
        if (debug) {
            return Log.i(tag, msg);
        } else {
            return -1;
        }
    }


    public static int debug(String tag, String msg, Boolean debug) {
        if (msg == null) {
            msg = "";
        }
        if (debug) {
            return Log.d(tag, msg);
        } else {
            return -1;
        }
    }

    public static int error(String tag, String msg, Boolean debug) {
        if (msg == null) {
            msg = "";
        }
        if (debug) {
            return Log.e(tag, msg);
        } else {
            return -1;
        }
    }

    public static int warn(String tag, String msg, Boolean debug) {
        if (msg == null) {
            msg = "";
        }
        if (debug) {
            return Log.w(tag, msg);
        } else {
            return -1;
        }
    }
}
