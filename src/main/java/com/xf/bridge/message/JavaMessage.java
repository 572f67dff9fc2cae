/*
 * Builds a script call string and queues it to run on the engine thread.
 */
package com.xf.bridge.message;

import com.xf.bridge.tool.ActivityTool;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Java 通知游戏脚本：在引擎(GL)线程执行脚本行 funcName(json)，例如 OnLoginSuccess({"uid":"1","token":"t"})
 */
public class JavaMessage {

    /**
     * ActivityTool.init must already hold a Cocos2dxActivity, or the cast or the null activity
     * makes this call fail.
     */
    public static void CallJsGL(String funcName, JSONObject data) {
        // A null data becomes an empty object, so CallJsGL("OnLogout", null) runs OnLogout({}).
        final String script = funcName + "(" + (data == null ? "{}" : data.toString()) + ")";
        ((Cocos2dxActivity) ActivityTool.getCocos2dxActivity()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }
}
