/*
 * Contract each channel module implements so the host can forward Activity lifecycle events to it
 * and drive login, logout, role reporting, payment and exit through it.
 */
package com.pelnolio.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;

import org.json.JSONObject;

public interface XFInterface {

    /**
     * init sdk
     * @param activity
     * @param debug_mode 0:debug模式  1:正式环境
     * @param args
     */
    public void onCreate(Activity activity, int debug_mode, String[] args);

    public void onResume(Activity activity);

    public void onPause(Activity activity);

    public void onDestroy();

    public void onNewIntent(Intent intent);

    public void onStart();

    public void onRestart();

    public void onStop();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onSaveInstanceState(Bundle outState);

    public void onBackPressed();

    public void onConfigurationChanged(Configuration configuration);

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);


    public void login();

    public void logout();

    /**
     * The outcome comes back through the given listener rather than a return value; XianFeng calls
     * onSdkExit(true) right away.
     */
    public void exit(XFExitListener listener);

    public void reportUserInfo(UserInfoBean userInfo);

    /**
     * The result arrives later through the module's XFListener as onPaySuccess or onPayFailed.
     */
    public void pay(PaymentBean paymentBean);

    public void setData(String key, JSONObject json);
}
