/*
 * Singleton entry point that a game calls for lifecycle, login, payment and data events, each
 * forwarded to the XFOperate instance it owns. onCreate must run first: it stores the activity in
 * ActivityTool, runs GlobalDefine.HttpCheck and lets XFOperate set up its modules, then re-sends
 * any listener saved earlier by setLoginListener. The OnlineUser, XFOperate and OppoData objects
 * live as long as the singleton and are shared through its getters.
 */
package com.pelnolio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelnolio.define.GlobalDefine;
import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.OppoData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.interfaces.XFInterface;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.utils.platform.ActivityTool;

import org.json.JSONObject;

/**
 * 本类为游戏接口对象
 */
public class PelnoLio implements XFInterface {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static PelnoLio mPelnoLio;
    /**
     * Kept so onCreate can pass it on again after XFOperate has initialized its modules; null
     * until setLoginListener is called.
     */
    private XFListener mXFListener = null;
    private OnlineUser onlineUser = new OnlineUser();
    private XFOperate xfOperate = new XFOperate();
    private OppoData oppoData = new OppoData();

    public XFOperate getXFOperate() {
        return xfOperate;
    }

    public OnlineUser getOnlineUser() {
        return onlineUser;
    }

    public OppoData getOppoData() {
        return oppoData;
    }

    /**
     * Synchronized so two threads making the first call cannot each build a separate instance;
     * later calls return the same object.
     */
    public static synchronized PelnoLio getInstance() {
        if (mPelnoLio == null) {
            mPelnoLio = new PelnoLio();
        }
        return mPelnoLio;
    }

    @Override
    public void onStart() {
        xfOperate.onStart();
    }

    @Override
    public void onCreate(Activity activity, int screenOrientation, String[] appid) {
        ActivityTool.setActivity(activity);
        GlobalDefine.HttpCheck(activity);
        xfOperate.onCreate(activity, screenOrientation, appid);
        // A listener given before onCreate went to the module list as it stood then; repeating it
        // here hands it to the list as initModules leaves it.
        if (mXFListener != null) {
            xfOperate.setLoginListener(mXFListener);
        }
    }

    @Override
    public void onStop() {
        xfOperate.onStop();
    }

    @Override
    public void onDestroy() {
        xfOperate.onDestroy();
    }

    @Override
    public void onResume(Activity activity) {
        xfOperate.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        xfOperate.onPause(activity);
    }

    @Override
    public void onRestart() {
        xfOperate.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        xfOperate.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        xfOperate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        xfOperate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        xfOperate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        xfOperate.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        xfOperate.onBackPressed();
    }

    public void setLoginListener(XFListener mXFListener) {
        // Stored as well as forwarded, so onCreate can forward it again.
        this.mXFListener = mXFListener;
        xfOperate.setLoginListener(mXFListener);
    }

    @Override
    public void login() {
        xfOperate.login();
    }

    @Override
    public void logout() {
        xfOperate.logout();
    }

    @Override
    public void reportUserInfo(UserInfoBean userInfoBean) {
        xfOperate.reportUserInfo(userInfoBean);
    }

    @Override
    public void exit(XFExitListener listener) {
        xfOperate.exit(listener);
    }

    @Override
    public void pay(PaymentBean paymentBean) {
        xfOperate.pay(paymentBean);
    }

    @Override
    public void setData(String type, JSONObject jsonObject) {
        xfOperate.setData(type, jsonObject);
    }
}
