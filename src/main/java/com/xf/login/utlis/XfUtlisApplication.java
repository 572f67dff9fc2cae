/*
 * Application subclass that holds process-wide static state: a click throttle and one shared
 * Volley RequestQueue. Both methods are synchronized on the class, so concurrent callers read and
 * update these fields consistently.
 */
package com.xf.login.utlis;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class XfUtlisApplication extends Application {  
  
    private static long lastClickTime;   
    private static RequestQueue requestQueue;
    private static Context queueContext;
  
  
    public static synchronized boolean isFastClick() {  
        long time = System.currentTimeMillis();     
        // Rejected clicks do not update lastClickTime; clicks at 0, 600 and 1100 ms return false,
        // true, false.
        if ( time - lastClickTime < 1000) {   
            return true;     
        }   
        lastClickTime = time;   
        return false;   
    }  

    /** 整个应用共用一个请求队列：每个队列都有自己的分发线程，不停就一直活到进程结束 */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        Context app = context.getApplicationContext();
        // The queue is rebuilt only when the application context changes, and the old queue is
        // stopped first so that its dispatcher threads end.
        if (requestQueue == null || queueContext != app) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            queueContext = app;
            requestQueue = Volley.newRequestQueue(app);
        }
        return requestQueue;
    }
}
