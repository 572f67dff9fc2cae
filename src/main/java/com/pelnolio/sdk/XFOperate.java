/*
 * Fans each SDK call out to every IModule in ModuleManager's list, in list order, re-reading the
 * list on each call. onCreate must come first: it records the screen orientation, activity and app
 * ids and runs initModules, which asks ModuleManager to initialize and then calls onCreate on each
 * module. pay differs from the plain forwarders: it posts an order request to the server, and only
 * after a reply with a non-empty orderId does it switch to the UI thread and call pay on each
 * module, recording orderId and amount in UserData's static fields along the way. A reply that is
 * not valid JSON instead sends payFailed to each module.
 */
package com.pelnolio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelnolio.define.GlobalDefine;
import com.pelnolio.define.UserData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFDataInterface;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.interfaces.XFInterface;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.module.IModule;
import com.pelnolio.module.ModuleManager;
import com.pelnolio.utils.http.HttpReq;
import com.pelnolio.utils.http.RespCallBack;
import com.pelnolio.utils.platform.ActivityTool;
import com.pelnolio.utils.platform.PlatformParam;
import com.pelnolio.utils.tools.Print;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 处理SDK所有逻辑，相当于中介
 */
public class XFOperate implements XFInterface, XFDataInterface {

    /**
     * Holds the value last given to onCreate; zero until then.
     */
    private int screenOrientation;   //渠道横竖屏参数（用于初始化不同横竖屏渠道）

    /**
     * Like every forwarder below, it fetches the list afresh, so it reaches whatever the list
     * holds at call time; with an empty list the call does nothing.
     */
    @Override
    public void onStart() {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.onStart();
        }
    }

    @Override
    public void onCreate(Activity activity, int screenOrientation, String[] appid) {
        ActivityTool.setActivity(activity);
        // Assigned before initModules because that method passes this field, not the parameter, to
        // each module.
        this.screenOrientation = screenOrientation;
        initModules(activity, appid);
    }

    @Override
    public void onStop() {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.onStop();
        }
    }

    @Override
    public void onDestroy() {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.onDestroy();
        }
    }

    @Override
    public void onResume(Activity activity) {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.onPause(activity);
        }
    }

    @Override
    public void onRestart() {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.onNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onBackPressed() {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.onBackPressed();
        }
    }

    public void setLoginListener(XFListener mXFListener) {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.setLoginListener(mXFListener);
        }
    }

    @Override
    public void login() {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.login();
        }
    }

    @Override
    public void logout() {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.logout();
        }
    }

    @Override
    public void reportUserInfo(UserInfoBean userInfoBean) {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.reportUserInfo(userInfoBean);
        }
    }

    @Override
    public void exit(XFExitListener listener) {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.exit(listener);
        }
    }

    @Override
    public void pay(final PaymentBean paymentBean) {
        // The getMetaDataInt results become strings by appending ""; with APPID 12, PACKAGEID 3
        // and SDKID 7 the URL becomes GlobalDefine.PAY + "/12/3/7?".
        String appId = PlatformParam.getMetaDataInt("APPID") + "";
        String packageID = PlatformParam.getMetaDataInt("PACKAGEID") + "";
        String sdkId = PlatformParam.getMetaDataInt("SDKID") + "";

        String deviceId = PlatformParam.getDeviceId();
        // Form body of name=value pairs joined by &, the shape sendPost writes as the request
        // body; uid is read from UserData at the moment pay is called.
        String params = "deviceId=" + deviceId + "&uid=" + UserData.uid
                + "&money=" + paymentBean.getAmount()
                + "&cpExt=" + paymentBean.getExtn() + "&serverName=" + paymentBean
                .getServerName() + "&roleName=" + paymentBean.getRoleName();

        // sendPost runs on its own worker thread and calls back there, which is why the module
        // calls below are moved to the UI thread.
        HttpReq.sendPost(GlobalDefine.PAY + "/" + appId + "/" + packageID + "/" + sdkId + "?", params, new RespCallBack() {
            @Override
            public void execute(String resp) {
                Print.log("resp:" + resp);
                try {
                    // If the POST failed, sendPost still calls back, with an empty string or the
                    // lines read before the failure; parsing that throws JSONException and leads
                    // to the payFailed branch.
                    JSONObject jo = new JSONObject(resp);
                    // optString gives "" when the key is absent, so a reply such as {} reaches the
                    // early return below.
                    UserData.orderId = jo.optString("orderId");
                    // These writes happen before the orderId check, so UserData and the bean are
                    // updated even when no module is called.
                    UserData.money = paymentBean.getAmount();
                    paymentBean.setOrderId(UserData.orderId);
                    // An empty orderId ends the payment silently: no module gets pay or payFailed.
                    if (UserData.orderId == null || UserData.orderId.equals("")){
                        return ;
                    }
                    // Relies on the activity stored by onCreate; the loop runs on the UI thread,
                    // not the HTTP worker.
                    ActivityTool.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
                            for (IModule m : moduleList) {
                                m.pay(paymentBean);
                            }
                        }
                    });

                } catch (JSONException e) {
                    // Only a reply that is not valid JSON reaches here; each module receives the
                    // same failure message.
                    ActivityTool.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
                            for (IModule m : moduleList) {
                                m.payFailed("服务器连接失败");
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setData(String key, JSONObject jsonObject) {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.setData(key, jsonObject);
        }
    }

    /**
     * onLoginSuccess and onPaySuccess come from XFDataInterface and fan out the same way as the
     * lifecycle calls.
     */
    @Override
    public void onLoginSuccess() {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.onLoginSuccess();
        }
    }

    @Override
    public void onPaySuccess() {
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.onPaySuccess();
        }
    }

    /**
     * 初始化各个渠道SDK
     */
    private void initModules(Activity activity, String[] appid){
        // Runs on every onCreate call, before the list is read, so the loop below sees the list as
        // initModules leaves it.
        ModuleManager.getInstance().initModules();
        List<IModule> moduleList = ModuleManager.getInstance().getModuleList();
        for(IModule m : moduleList){
            m.onCreate(activity, screenOrientation, appid);
        }
    }
}
