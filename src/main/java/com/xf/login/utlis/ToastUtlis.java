/*
 * Shows msg as a long Toast, so it needs a thread with a Looper, normally the main thread.
 */
package com.xf.login.utlis;

import android.content.Context;
import android.widget.Toast;

public class ToastUtlis {

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
