/*
 * Hosts the Cocos2d-x game as an Android activity and forwards its lifecycle, result, permission,
 * intent, configuration and state-saving callbacks to the SDKWrapper singleton, passing itself
 * along. It also keeps the screen on and builds the GL surface with a fixed colour, depth and
 * stencil config. The Back key becomes a press-twice-to-exit gesture. Some callbacks reach the
 * wrapper before the base class and others after, so moving a super call changes what state the
 * wrapper sees.
 */
package com.xf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.xf.bridge.tool.ActivityTool;
import com.xf.bridge.track.GameTrack;
import com.xf.bridge.wrapper.SDKWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Time of the last Back press that showed the exit hint. Because it starts at 0, the first
     * press always shows the hint.
     */
    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses count as an exit only within 2000 ms. Example: a press at t shows the
            // hint and sets mExitTime to t. A press at t+1500 exits, while one at t+2500 shows the
            // hint again and restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                SDKWrapper.getInstance().onGameExit(this);
            }
            // Back is always consumed here. Any other key returns false without reaching the base
            // class.
            return true;
        }
        return false;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        SDKWrapper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActivityTool.init(this);
        GameTrack.init(this);

        // When this activity is not the root of its task, the wrapper's onCreate is skipped. The
        // screen flag and tool setup above still run.
        if (!this.isTaskRoot())
            return;
        SDKWrapper.getInstance().onCreate(this, mFrameLayout);

    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // ActivityTool.init is also called in onCreate, so it is set up whichever of the two runs
        // first.
        ActivityTool.init(this);
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests 5-6-5 bit RGB with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop(this);
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(this, savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart(this);
        super.onStart();
    }

}
