package com.xf.login.utlis;

import android.app.Application;

public class XfUtlisApplication extends Application {  
  
    private static long lastClickTime;   
  
  
    public static synchronized boolean isFastClick() {  
        long time = System.currentTimeMillis();     
        if ( time - lastClickTime < 1000) {   
            return true;     
        }   
        lastClickTime = time;   
        return false;   
    }  
}
