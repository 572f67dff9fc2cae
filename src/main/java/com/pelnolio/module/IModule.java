/*
 * Shared base for channel modules that turns a channel SDK login into a server login and relays
 * the results to the host's XFListener. A subclass fills in onlineUser, calls loginSuccess, and
 * supplies getSdkLoginCallbackData and accountSwitch. loginSuccess first tries a saved token and
 * falls back to posting the channel data. On success, getLoginUser stores the server account in
 * UserData and SharedPreferences before the listener and PelnoLio are told. Payment, logout and
 * switch helpers forward to the same listener, which setLoginListener must set before any of them
 * run.
 */
package com.pelnolio.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import com.pelnolio.define.GlobalDefine;
import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.OppoData;
import com.pelnolio.define.UserData;
import com.pelnolio.interfaces.XFDataInterface;
import com.pelnolio.interfaces.XFInterface;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.sdk.PelnoLio;
import com.pelnolio.utils.http.HttpReq;
import com.pelnolio.utils.http.RespCallBack;
import com.pelnolio.utils.platform.ActivityTool;
import com.pelnolio.utils.platform.PlatformParam;
import com.pelnolio.utils.tools.Print;
import com.pelnolio.utils.tools.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IModule implements XFInterface, XFDataInterface {
    protected XFListener loginListener = null;
    public OnlineUser onlineUser;
    public OppoData mOppoData;

    private String moduleName;
    /**
     * Nested maps sit under the keys "events" and "arguments", read by the two getters below.
     */
    private ArrayMap moduleData;// xml配置数据

    public String getModuleName() {
        return moduleName;
    }

    protected IModule(String moduleName) {
        this.moduleName = moduleName;
    }

    public ArrayMap getModuleData() {
        return moduleData;
    }

    public void setModuleData(ArrayMap moduleData) {
        this.moduleData = moduleData;
    }

    /**
     * Needs setModuleData to have run first, since moduleData starts null.
     */
    public ArrayMap getEventsMap() {
        return (ArrayMap) moduleData.get("events");
    }

    public ArrayMap getArgumentMap() {
        return (ArrayMap) moduleData.get("arguments");
    }

    /**
     * This checks the map's values, not its keys, so the event type must appear as a value in the
     * events map.
     */
    public boolean hasEventType(String eventType){
        return getEventsMap().containsValue(eventType);
    }

    public void setLoginListener(XFListener loginListener) {
        this.loginListener = loginListener;
    }

    public void loginSuccess(final OnlineUser user){
        // These ids come from manifest meta-data and go into every login request below.
        final int appId = PlatformParam.getMetaDataInt("APPID");
        final int packageId = PlatformParam.getMetaDataInt("PACKAGEID");
        final int sdkId = PlatformParam.getMetaDataInt("SDKID");
        final SharedPreferences spf = ActivityTool.getActivity().getSharedPreferences("XF_MIX_SDK_TOKEN", Context.MODE_PRIVATE);
        String username = spf.getString("username", "");
        String token = spf.getString("token", "");
        try {
            // Token login is tried only when a saved token and username exist and the username
            // equals the current onlineUser id. For example, saved username u1 with onlineUser id
            // u2 goes straight to channel login.
            if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(username) && username.equals(onlineUser.getUserId())) {
                // Example: token abc gives {"token":"abc"}, which URLEncoder turns into
                // %7B%22token%22%3A%22abc%22%7D in the form body.
                String tokenJson = "{\"token\":" + JSONObject.quote(token) + "}";
                String params = "appId=" + appId + "&packageId=" + packageId + "&sdkId=" + sdkId +
                        "&deviceId=" + PlatformParam.getDeviceId() +
                        "&data=" + URLEncoder.encode(tokenJson, "UTF-8");
                HttpReq.sendPost(GlobalDefine.TOKEN_LOGIN, params, new RespCallBack() {
                    @Override
                    public void execute(String response) {
                        Print.log("resp:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int errorcode = object.optInt("errorcode");
                            // optInt returns 0 when errorcode is absent, so a response without it
                            // takes this branch.
                            if (errorcode == 0) {// 登录成功
                                getLoginUser(object, spf, onlineUser);
                                loginListener.onLoginSuccess(onlineUser);
                                PelnoLio.getInstance().getXFOperate().onLoginSuccess();
                            } else {// token登录不成功，改用渠道sdk登录数据
                                // A rejected token is not reported as a failure; the channel SDK
                                // data is posted instead.
                                loginCallbackBySdk(spf, user, appId, packageId, sdkId);
                            }
                        } catch (JSONException e) {
                            Print.log(e.getMessage());
                            loginFailed("");
                        } catch (UnsupportedEncodingException e) {
                            Print.log(e.getMessage());
                        }
                    }
                });
            } else {
                loginCallbackBySdk(spf, user, appId, packageId, sdkId);
            }
        } catch (UnsupportedEncodingException e) {

        }
    }

    private void loginCallbackBySdk(final SharedPreferences spf, OnlineUser user, int appId, int packageId, int sdkId) throws UnsupportedEncodingException {
        Print.log("xjb - " + loginListener);
        // With no listener set, no request is sent and nothing reports the login.
        if (loginListener == null) return;
        String data = getSdkLoginCallbackData();
        Print.log("data:" + data);
        String params = "appId=" + appId + "&packageId=" + packageId + "&sdkId=" + sdkId +
                "&deviceId=" + PlatformParam.getDeviceId() +
                "&data=" + URLEncoder.encode(data, "UTF-8");
        Print.log("request:" + GlobalDefine.LOGIN + params);
        HttpReq.sendPost(GlobalDefine.LOGIN, params, new RespCallBack() {
            @Override
            public void execute(String response) {
                Print.log("resp:" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Any nonzero errorcode reports the server's msg text through loginFailed.
                    if (object.optInt("errorcode") != 0) {
                        loginFailed(object.optString("msg"));
                        return;
                    }
                    getLoginUser(object, spf, onlineUser);
                    loginListener.onLoginSuccess(onlineUser);
                    PelnoLio.getInstance().getXFOperate().onLoginSuccess();
                } catch (JSONException e) {
                    loginFailed("");
                }
            }
        });
    }

    /**
     * Stores the server account fields in the static UserData. It saves the token, with uin as the
     * username, so the next loginSuccess can try token login. Finally it copies sdkId, uin and
     * token onto user.
     */
    private void getLoginUser(JSONObject object, SharedPreferences spf, OnlineUser user) {
        UserData.uid = object.optInt("uid");
        UserData.uin = object.optString("uin");
        UserData.sdkId = object.optInt("sdkId");
        UserData.token = object.optString("token");
        UserData.extn = object.optString("extn");
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("token", UserData.token);
        editor.putString("username", UserData.uin);
        editor.apply();
        user.setSdkId(UserData.sdkId);
        user.setUserId(UserData.uin);
        user.setToken(UserData.token);
    }

    /** 返回sdk登录调用时传的参数, 例如： "openId":"abcd","token":"aabbcc" */
    protected abstract String getSdkLoginCallbackData();

    public void loginFailed(String msg){
        loginListener.onLoginFailed(msg);
    }

    public void sdkLogout() {
        // Clearing uin first means the listener already sees no logged-in uin.
        UserData.uin = null;
        loginListener.onSdkLogout();
    }
    public void sdkSwitch() {
        // The subclass reacts first, then the listener hears of the switch.
        accountSwitch();
        loginListener.onSdkSwitch();
    }

    /** 渠道sdk切换账号通知 */
    protected abstract void accountSwitch();

    public void paySuccess(OnlineUser user) {
        // Order id and money are taken from the static UserData. The listener and PelnoLio's
        // operate object are then notified in that order.
        onlineUser.setOrderId( UserData.orderId );
        onlineUser.setMoney( UserData.money );
        loginListener.onPaySuccess( onlineUser );
        PelnoLio.getInstance().getXFOperate().onPaySuccess();
    }

    public void payFailed(String msg) {
        loginListener.onPayFailed(msg);
    }
}
