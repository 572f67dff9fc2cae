// Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView: a GLSurfaceView without renderer whose
// "GL thread" is the main looper, so queued events run there in order.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void queueEvent(Runnable r) {
        mHandler.post(r);
    }
}
