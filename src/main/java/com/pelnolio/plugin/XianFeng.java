/*
 * Channel module that wires the XianFeng login, payment, anti-addiction and tracking SDKs into the
 * IModule flow. Login starts on the UI thread, and the SDK then delivers two callbacks, the login
 * result and the real-name info. Each posts message 1 to mHandler, which waits until both have
 * arrived before an anti-addiction check gates IModule.loginSuccess. Payment likewise runs only
 * after anti-addiction approval. mOpenId and mAge are captured at that check and feed the
 * play-time start and stop calls made on resume, pause, logout, switch and destroy.
 */
package com.pelnolio.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.xf.antiaddiction.XFAntiAddictionSdk;
import com.xf.antiaddiction.bean.AntiAddictionBean;
import com.xf.antiaddiction.xfInterface.XFAntiAddictionCallBack;
import com.xf.h5pay.IXFPayCallback;
import com.xf.h5pay.XFPaySdk;
import com.xf.h5pay.bean.XFPayBean;
import com.xf.login.XFLoginInterface;
import com.xf.login.XFLoginSdk;
import com.xf.track.XFTracking;
import com.pelnolio.define.UserData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.module.IModule;
import com.pelnolio.utils.platform.ActivityTool;
import com.pelnolio.utils.tools.Print;

import org.json.JSONObject;

public class XianFeng extends IModule {
    /**
     * Both are set only when the handler runs the anti-addiction login check and stay null until
     * then, yet every play-time call passes them as they are.
     */
    private String mOpenId = null;
    private String mAge = null;

    public XianFeng(String moduleName) {
        super(moduleName);
    }

    @Override
    protected void accountSwitch() {

    }

    @Override
    protected String getSdkLoginCallbackData() {
        // Example: user id u1 and token t1 give {"openId":"u1","token":"t1"}, the data IModule
        // posts when token login is skipped or rejected.
        return "{\"openId\":" + JSONObject.quote(onlineUser.getUserId()) + ",\"token\":" + JSONObject.quote(onlineUser.getToken()) + "}";
    }

    @Override
    public void onCreate(Activity activity, int debug_mode, String[] args) {
        Print.log("xf onCreate");
        // Per the interface, 0 means debug and 1 production. Any other value initializes neither
        // the login nor the pay SDK, while tracking below is still initialized.
        switch (debug_mode) {
            case 0:
                XFLoginSdk.init(activity, true);  // true 可以看Log , 正式参数false
                XFPaySdk.init(activity, true); // true 可以看Log , 正式参数false
                break;
            case 1:
                XFLoginSdk.init(activity, false);  // true 可以看Log , 正式参数false
                XFPaySdk.init(activity, false); // true 可以看Log , 正式参数false
                break;
        }
        XFTracking.init(activity, false); // true 可以看Log , 正式参数false
    }

    @Override
    public void onDestroy() {
        // Closes the play-time session with the values from the last anti-addiction check.
        XFAntiAddictionSdk.onlogoutTime(ActivityTool.getActivity(), mOpenId, mAge);
        XFTracking.onDestroy();
        XFLoginSdk.onDestroy();
    }

    @Override
    public void onResume(Activity activity) {
        // Resume starts play-time counting and onPause stops it, so the two bracket each
        // foreground period.
        XFAntiAddictionSdk.onloginTime(ActivityTool.getActivity(), mOpenId, mAge);
        XFTracking.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        XFAntiAddictionSdk.onlogoutTime(ActivityTool.getActivity(), mOpenId, mAge);
        XFTracking.onPause(activity);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XFLoginSdk.onActivityResult(ActivityTool.getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void login() {
        Print.log("xf login");
        XFTracking.onLogin();
        // runOnUiThread runs the SDK login at once when already on the UI thread and otherwise
        // queues it there.
        ActivityTool.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XFLoginSdk.onLogin(ActivityTool.getActivity(), mXFLoginInterface);
            }
        });
    }

    @Override
    public void logout() {
        // Play-time counting stops before the SDK logout; sdkLogout then clears UserData.uin and
        // tells the listener.
        XFAntiAddictionSdk.onlogoutTime(ActivityTool.getActivity(), mOpenId, mAge);
        XFLoginSdk.onLogout(ActivityTool.getActivity());
        sdkLogout();
    }

    @Override
    public void reportUserInfo(UserInfoBean userInfo) {
        Print.log("ServerId: " + userInfo.getServerId() + ", ServerName: "+ userInfo.getServerName());
        // Types other than these three are ignored; only entering the game is also reported to the
        // login SDK.
        switch (userInfo.getType()){
            case ENTER_GAME:
                XFTracking.onEnterGame(userInfo.getServerId(), userInfo.getServerName(),
                        userInfo.getRoleId(), userInfo.getRoleName(),
                        userInfo.getRoleLevel());
                XFLoginSdk.onEnterGame(userInfo.getServerName(), userInfo.getRoleName());
                break;
            case CREATE_ROLE: /// 创建角色
                XFTracking.onCreateRole(userInfo.getServerId(), userInfo.getServerName(),
                        userInfo.getRoleId(), userInfo.getRoleName(),
                        userInfo.getRoleLevel());
                break;
            case LEVEL_UP:  /// 角色升级
                XFTracking.onRoleUp(userInfo.getServerId(), userInfo.getServerName(),
                        userInfo.getRoleId(), userInfo.getRoleName(),
                        userInfo.getRoleLevel());
                break;
        }
    }

    @Override
    public void exit(XFExitListener listener) {
        // Tracking is shut down and the listener is told immediately, with true.
        XFTracking.onDestroy();
        listener.onSdkExit(true);
    }

    /**
     * 防沉迷检查通过后才发起支付
     */
    @Override
    public void pay(final PaymentBean paymentBean) {
        final XFPayBean mXFPayBean = new XFPayBean();
        // The pay SDK gets the amount truncated to a whole number as text, for example "600.5"
        // becomes "600".
        mXFPayBean.setAmount(Double.valueOf(paymentBean.getAmount()).intValue() + "");
        mXFPayBean.setAppname(paymentBean.getAppname());
        mXFPayBean.setExtern(UserData.orderId);
        mXFPayBean.setGoods(paymentBean.getGoodsName());


        // The anti-addiction check gets the amount divided by 100 with integer division, so "600"
        // and "650" both give "6". Integer.valueOf requires a whole-number string here.
        XFAntiAddictionSdk.payStatus(ActivityTool.getActivity(), mOpenId, mAge, Integer.valueOf(paymentBean.getAmount()).intValue() / 100 + "", new XFAntiAddictionCallBack() {
            @Override
            public void execute(AntiAddictionBean bean) {
                Print.log("防沉迷:" + bean.toString());
                // Only code 1 lets payment go ahead; any other code ends the request without
                // calling payFailed.
                if (1 == bean.getCode()) {
                    ActivityTool.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XFPaySdk.sdkPay(ActivityTool.getActivity(), mXFPayBean, new IXFPayCallback() {
                                @Override
                                public void OnPayComplete(int code, String message) {
                                    // Code 1000 counts as success. The role level is stored on
                                    // onlineUser so onPaySuccess can pass it to tracking.
                                    if (code == 1000) {
                                        Toast.makeText(ActivityTool.getActivity(), "支付成功", Toast.LENGTH_LONG).show();
                                        onlineUser.setRoleLv( paymentBean.getRoleLevel() );
                                        paySuccess( onlineUser );
                                    } else {
                                        payFailed("支付失败");
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this module, so
     * messages are handled on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // OnLoginSuccess sets name and GetUserInfo sets cert, so this runs only once both
                // have arrived, in either order. Clearing them resets the pair, so the next login
                // needs both again.
                if (onlineUser.getCert() != null && onlineUser.getName() != null) {
                    onlineUser.setCert(null);
                    onlineUser.setName(null);
                    mOpenId = onlineUser.getUserId();
                    // Saved here so that later play-time calls use the same openId and age as this
                    // check.
                    mAge = onlineUser.getAge();
                    XFAntiAddictionSdk.loginStatus(ActivityTool.getActivity(), mOpenId, mAge, new XFAntiAddictionCallBack() {
                        @Override
                        public void execute(AntiAddictionBean bean) {
                            Print.log("防沉迷:" + bean.toString());
                            // Code 1 allows login and starts play-time counting; code 2 forces a
                            // logout; other codes do nothing.
                            if (1 == bean.getCode()) {
                                Print.log("防沉迷:" + "可以登录");
                                loginSuccess( onlineUser );

                                XFAntiAddictionSdk.onloginTime(ActivityTool.getActivity(), mOpenId, mAge);

                            } else if (2 == bean.getCode()) {
                                Print.log("防沉迷:" + "强制下线");
                                XFAntiAddictionSdk.onlogoutTime(ActivityTool.getActivity(), mOpenId, mAge);
                                XFLoginSdk.onLogout(ActivityTool.getActivity());
                                sdkLogout();
                            }
                        }
                    });
                }
            }
        }
    };

    private XFLoginInterface mXFLoginInterface = new XFLoginInterface() {

        @Override
        public void OnLoginSuccess(int code, String message, String token, String openId) {

            // Only success signals the handler. A cancel shows a toast without telling the
            // listener, and a failure goes to loginFailed.
            if (code == XFLoginSdk.LOGIN_SUCCESS) {
                onlineUser.setUserId(openId);
                onlineUser.setToken(token);
                onlineUser.setName("登录成功");
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessage(msg);
            } else if (code == XFLoginSdk.LOGIN_CANCEL) {
                Print.showToast( "取消登录");
            } else if (code == XFLoginSdk.LOGIN_FAILURE) {
                loginFailed("登录失败");
            } else if (code == XFLoginSdk.SWITCH_ACCOUNT) {
                // Play-time counting stops for the old account before sdkSwitch runs accountSwitch
                // and notifies the listener.
                XFAntiAddictionSdk.onlogoutTime(ActivityTool.getActivity(), mOpenId, mAge);
                sdkSwitch();
            }
        }

        @Override
        public void GetUserInfo(int code, String name, String age) {
            // The real-name result is kept on onlineUser, and setting cert marks it as received
            // for the handler's check.
            onlineUser.setAge(age);
            onlineUser.setCode("" + code);
            onlineUser.setMsg(name);
            onlineUser.setCert("获取实名认证成功");
            Message msg = Message.obtain();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    };

    @Override
    public void setData(final String key, JSONObject json) {

    }

    @Override
    public void onLoginSuccess() {
        // Reports both register and login to tracking with the uin that getLoginUser saved from
        // the server response.
        XFTracking.onRegister(UserData.uin);
        XFTracking.onLoginSuccess(UserData.uin);
        XFTracking.onSelectServer();
    }

    @Override
    public void onPaySuccess() {
        // The role level falls back to "0" when none was stored. Money is truncated, for example
        // 6.5 becomes 6.
        if (TextUtils.isEmpty(onlineUser.getRoleLv())) {

            Print.log("onPaySuccess:" + onlineUser.getOrderId() + "      " + Double.valueOf(UserData.money).intValue() );
            XFTracking.onPay(onlineUser.getOrderId(), Double.valueOf(UserData.money).intValue(), "0"); //游戏订单号， 金额， 角色等级
        } else {
            Print.log("onPaySuccess:" + onlineUser.getOrderId() + "      " + Double.valueOf(UserData.money).intValue() + "      " + onlineUser.getRoleLv());
            XFTracking.onPay(onlineUser.getOrderId(), Double.valueOf(UserData.money).intValue(), onlineUser.getRoleLv()); //游戏订单号， 金额， 角色等级
        }
    }
}
