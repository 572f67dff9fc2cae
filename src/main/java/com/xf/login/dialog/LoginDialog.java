/*
 * Shows a small banner dialog that can't be cancelled while it logs in automatically by one of
 * five methods, chosen by typelogin, each a Volley POST to the login server. On success the
 * credentials go into SPUtils and a three-second TimeCount runs, then IdentityValidation decides
 * whether to report success to XFLoginSdk.handler or open an AuthenticationDialog. On failure
 * FailTimeCount waits three seconds, sends message 2 to the handler and reopens a
 * LoginImmediatelyDialog. The shared ischange flag is cleared by the switch-account button, so
 * timers and the delayed quick-game callback that fire later do nothing. Call builder() before any
 * setter that touches views and before show(), and set typelogin before show().
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.login.utlis.XfUtlisApplication;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUserDataUtlis;

import java.util.HashMap;
import java.util.Map;

/**
 *         功能：自动登录对话框
 */

public class LoginDialog {
    /**
     * Used to resolve resources by name, to read and write SPUtils preferences, to get the request
     * queue and to build the dialogs that follow.
     */
    private Context context;
    private Dialog dialog;
    /**
     * Default display of the window manager; its width and height size both the root layout and
     * the dialog window as fractions.
     */
    private Display display;
    private LinearLayout xf_ll_login;
    private TextView xf_tv_login_account;
    private Button xf_btn_login_switch_account;
    /**
     * The first three are filled by a successful login response and later read by TimeCount and
     * IdentityValidation; msg_user holds the failure text that FailTimeCount forwards.
     */
    private String openId_user, token_user, nickname_user, msg_user;
    /**
     * Started on login success; its onFinish runs identity validation three seconds later.
     */
    private TimeCount time;
    /**
     * Started on login failure; its onFinish reports the error and reopens the login dialog three
     * seconds later.
     */
    private FailTimeCount failTime;
    /**
     * typelogin picks the request in show(); verification feeds the SMS login; token feeds the
     * token login and is passed on when switching account.
     */
    private String typelogin, password, type, verification, token;
    private String username;
    /**
     * Stays true until the switch-account button is pressed; every delayed step checks it so that
     * nothing acts after the user has left this dialog.
     */
    private boolean ischange = true;

    /**
     * Only keeps the display for sizing; no views exist until builder() runs.
     */
    public LoginDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the layout and finds views by resource name through XFGetIDUtlis, creates both
     * timers, and wires the button and back-key handling, so it must run before the other setters
     * and show().
     */
    public LoginDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login"),
                null);

        // 获取自定义Dialog布局中的控件
        xf_ll_login = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login"));
        xf_tv_login_account = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_login_account"));
        xf_btn_login_switch_account = (Button) view.findViewById(XFGetIDUtlis.getId(context,
                "xf_btn_login_switch_account"));
        // Each timer runs 3000 ms with 1000 ms ticks; onTick is empty, so only the three-second
        // finish matters.
        time = new TimeCount(3 * 1000, 1 * 1000);
        failTime = new FailTimeCount(3 * 1000, 1 * 1000);
        xf_btn_login_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so that a login response arriving after the dismiss still stores
                // data, but its timer's onFinish sees false and does nothing.
                ischange = false;
                // username must be non-null here or equals throws; a token is passed on only when
                // the name is non-empty and a token exists, otherwise an empty string is passed.
                if (!username.equals("") && token != null) {
                    new LoginImmediatelyDialog(context)
                            .builder().setTitle("切换账号").setUserName(username)
                            .setToken(token).setType("2").show();
                } else {
                    new LoginImmediatelyDialog(context)
                            .builder().setTitle("切换账号").setUserName(username)
                            .setToken("").setType("2").show();
                }
                // Dismissing does not cancel the in-flight request; ischange is what stops its
                // follow-up.
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "XFLoginDialogStyle"));
        dialog.setContentView(view);
        // Below, the root layout gets the same fractions of the screen that show() later gives the
        // window.
        dialog.setCanceledOnTouchOutside(false);

        // 设置Dialog布局宽高
        xf_ll_login.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * (Constant.ORIENTATION ? 0.4 : 0.7)),
                (int) (display.getHeight() * (Constant.ORIENTATION ? 0.1 : 0.06))));
        // Consumes back-key events with a repeat count of 0, so back never closes the dialog;
        // held-key repeats and all other keys fall through to default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        return this;
    }

    /**
     * Writes to the text view, so builder() must have run first.
     */
    public LoginDialog setUserName(String username) {
        this.username = username;
        xf_tv_login_account.setText(username);
        return this;
    }

    /**
     * Types "1" and "2" clear the stored quick-game nickname, openid, token and device uin before
     * continuing; any other value is only stored. A null type throws here.
     */
    public LoginDialog setType(String type) {
        this.type = type;
        if (this.type.equals("1") || this.type.equals("2")) {
            SPUtils.remove(context, "nickname|kgame");
            SPUtils.remove(context, "openid|kgame");
            XfUserDataUtlis.removeDeviceUin(context);
            SPUtils.remove(context, "token|kgame");
        }
        return this;
    }

    public LoginDialog setTypeLogin(String typelogin) {
        this.typelogin = typelogin;
        return this;
    }

    public LoginDialog setVerification(String verification) {
        this.verification = verification;
        return this;
    }

    public LoginDialog setToken(String token) {
        this.token = token;
        return this;
    }

    public LoginDialog setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Sends the request first and shows the dialog right after; the response arrives
     * asynchronously, so the dialog is already visible when callbacks run. typelogin must be
     * non-null, since a switch on a null String throws NullPointerException.
     */
    public void show() {
        // Any value other than "0" to "4" sends no request and starts no timer, and the banner is
        // still shown.
        switch (typelogin) {// 登录方式
            case "0":// 快速游戏
                KGame();
                break;
            case "1":// 短信登录
                smslogin();
                break;
            case "2":// 手机号登录
                mobilelogin();
                break;
            case "3":// 邮箱登录
                emaillogin();
                break;
            case "4":// 记住账号登录
                tokenlogin();
                break;
            default:
                break;
        }
        dialog.show();
        // The window takes the same fractions as the layout: on a 1920x1080 display, ORIENTATION
        // true gives 768x108 and false gives 1344x64 after the int casts.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 位置
        lp.width = (int) (display.getWidth() * (Constant.ORIENTATION ? 0.4 : 0.7)); // 宽度
        lp.height = (int) (display.getHeight() * (Constant.ORIENTATION ? 0.1 : 0.06)); // 高度
        lp.x = 0; // 新位置X坐标
        // A negative y offset equal to the full display height moves the window upward, toward the
        // top edge of the screen.
        lp.y = -display.getHeight(); // 新位置Y坐标
        dialog.getWindow().setAttributes(lp);
        // Sets again the same back-key behaviour that builder() installed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
    }

    /**
     * 手机号登录
     */
    public void mobilelogin() {
        // Sends the phone number and password with the appKey header and app identifiers; the
        // callbacks only store data and start a timer, and the real outcome is decided when that
        // timer finishes.
        Map<String, String> headers = new HashMap<>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<>();
        params.put("phone", username);
        params.put("password", password);
        params.put("deviceId", Constant.DEVICEID(context));
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);
        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
                Constant.LOGIN_MOBILELOGIN,
                LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(LoginBean loginBean) {
                // Preference keys are the username plus a suffix, e.g. username "abc" gives
                // "abc|openId", "abc|token" and "abc|nickname"; the nickname stored is the
                // username itself.
                if (loginBean.getErrorcode().equals("0")) {
                    SPUtils.put(context, username + "|openId", loginBean.getOpenId());
                    SPUtils.put(context, username + "|token", loginBean.getToken());
                    SPUtils.put(context, username + "|nickname", username);
                    // The timer starts before the fields are set, which is harmless because
                    // onFinish runs three seconds later on the same thread, after these
                    // assignments.
                    time.start();
                    openId_user = loginBean.getOpenId();
                    token_user = loginBean.getToken();
                    nickname_user = username;
                } else {
                    // The server message is kept for FailTimeCount, which forwards it as
                    // "msg|user".
                    msg_user = loginBean.getMsg();
                    failTime.start();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure reports message 2 at once with an empty bundle, without the
                // fail timer or reopening a login dialog.
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();// 存放数据
                msg.setData(b);
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, params, headers);
        // Initial timeout of 500000 ms, one retry, backoff multiplier 1.0, so the retry also waits
        // up to 500 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(request);
    }

    /**
     * 邮箱登录
     */
    public void emaillogin() {
        // Same flow as the phone login, but the username is sent as "email" to the email login
        // endpoint.
        Map<String, String> headers = new HashMap<>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<>();
        params.put("email", username);
        params.put("password", password);
        params.put("deviceId", Constant.DEVICEID(context));
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);
        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
                Constant.LOGIN_EMAILLOGIN,
                LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(LoginBean loginBean) {
                if (loginBean.getErrorcode().equals("0")) {
                    SPUtils.put(context, username + "|openId", loginBean.getOpenId());
                    SPUtils.put(context, username + "|token", loginBean.getToken());
                    SPUtils.put(context, username + "|nickname", username);
                    time.start();
                    openId_user = loginBean.getOpenId();
                    token_user = loginBean.getToken();
                    nickname_user = username;
                } else {
                    msg_user = loginBean.getMsg();
                    failTime.start();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();// 存放数据
                msg.setData(b);
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, params, headers);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(request);
    }


    /**
     * 记住账号登录
     */
    public void tokenlogin() {
        // Logs in with a remembered token alone; no password or username is sent, though the
        // username is still used for the preference keys.
        Map<String, String> headers = new HashMap<>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("deviceId", Constant.DEVICEID(context));
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);
        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
                Constant.LOGIN_TOKENLOGIN,
                LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(LoginBean loginBean) {
                // Mode "0" skips the normal success and failure handling and starts no timer;
                // getMode() must be non-null here or equals throws.
                if (loginBean.getMode().equals("0")) {
                    // The Handler binds to the current thread's looper, which is the main thread
                    // when Volley delivers responses as it does by default; after three seconds it
                    // opens the quick-game dialog only if the user has not switched account.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (ischange) {
                                new FastGameDialog(context)
                                        .builder().setTitle("快速游戏").setType("2")
                                        .setFastGame(SPUtils.get(context, "nickname|kgame", "") + "")
                                        .show();
                                dialog.dismiss();
                            }
                        }
                    }, 3 * 1000);
                } else {
                    if (loginBean.getErrorcode().equals("0")) {
                        time.start();
                        SPUtils.put(context, username + "|openId", loginBean.getOpenId());
                        // The token sent is stored again, since this endpoint's response token is
                        // not read.
                        SPUtils.put(context, username + "|token", token);
                        SPUtils.put(context, username + "|nickname", username);
                        openId_user = loginBean.getOpenId();
                        token_user = token;
                        nickname_user = username;
                    } else {
                        // A fixed message replaces the server's message for an expired login.
                        msg_user = "登录失效";
                        // If the failed token is the saved quick-game token, the quick-game
                        // entries are forgotten; otherwise the three username-keyed entries are
                        // removed, so the stale account is not offered again. token must be
                        // non-null.
                        if (token.equals("" + SPUtils.get(context, "token|kgame", ""))) {
                            SPUtils.remove(context, "nickname|kgame");
                            SPUtils.remove(context, "openid|kgame");
                            XfUserDataUtlis.removeDeviceUin(context);
                            SPUtils.remove(context, "token|kgame");
                        } else {
                            SPUtils.remove(context, username + "|openId");
                            SPUtils.remove(context, username + "|token");
                            SPUtils.remove(context, username + "|nickname");
                        }
                        failTime.start();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();// 存放数据
                msg.setData(b);
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, params, headers);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(request);
    }


    /**
     * 短信登录
     */
    public void smslogin() {
        // Sends the username with the SMS verification code; success and failure handling match
        // the phone login.
        Map<String, String> headers = new HashMap<>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("verification", verification);
        params.put("deviceId", Constant.DEVICEID(context));
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);
        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
                Constant.LOGIN_SMSLOGIN,
                LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(LoginBean loginBean) {
                if (loginBean.getErrorcode().equals("0")) {
                    SPUtils.put(context, username + "|openId", loginBean.getOpenId());
                    SPUtils.put(context, username + "|token", loginBean.getToken());
                    SPUtils.put(context, username + "|nickname", username);
                    time.start();
                    openId_user = loginBean.getOpenId();
                    token_user = loginBean.getToken();
                    nickname_user = username;
                } else {
                    msg_user = loginBean.getMsg();
                    failTime.start();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();// 存放数据
                msg.setData(b);
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, params, headers);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(request);
    }

    public void KGame() {
        // Quick play needs no username: the device uin identifies the player and the server
        // returns the nickname.
        Map<String, String> headers = new HashMap<>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);
        params.put("deviceId", Constant.DEVICEID(context));
        params.put("deviceUin", XfUserDataUtlis.getDeviceUin(context));
        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
                Constant.LOGIN_VISITLOGIN,
                LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(LoginBean loginBean) {
                if (loginBean.getErrorcode().equals("0")) {
                    // Quick-game data lives under fixed "|kgame" keys, not username keys, so only
                    // one quick-game account is kept; "md5|kgame" records the device uin used.
                    SPUtils.put(context, "md5|kgame", XfUserDataUtlis.getDeviceUin(context));
                    SPUtils.put(context, "nickname|kgame", loginBean.getNickname());
                    SPUtils.put(context, "openid|kgame", loginBean.getOpenId());
                    SPUtils.put(context, "token|kgame", loginBean.getToken());
                    time.start();
                    openId_user = loginBean.getOpenId();
                    token_user = loginBean.getToken();
                    nickname_user = loginBean.getNickname();
                } else {
                    msg_user = loginBean.getMsg();
                    failTime.start();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();// 存放数据
                msg.setData(b);
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, params, headers);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(request);
    }

    /**
     * 身份验证
     */
    public void IdentityValidation(final Bundle b, final Message msg) {
        // Called from TimeCount.onFinish with the credential bundle and a handler message; it asks
        // the server about the openId and sends the bundle as message 0 or opens an
        // AuthenticationDialog.
        Map<String, String> headers = new HashMap<>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);
        params.put("openId", openId_user);
        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
                Constant.LOGIN_COMPULSORYSTATUS,
                LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(LoginBean loginBean) {
                // The constant-first equals calls also handle null fields: errorcode "0" with
                // exist "0" and status "0", or with exist "1", report success; exist "0" with
                // another status opens authentication. Other combinations send nothing and leave
                // the dialog showing.
                if ("0".equals(loginBean.getErrorcode())) {
                    if ("0".equals(loginBean.getExist())) {
                        if ("0".equals(loginBean.getStatus())) {
                            msg.setData(b);
                            msg.what = 0;
                            XFLoginSdk.handler.sendMessage(msg);
                            ischange = true;
                            dialog.dismiss();
                        } else {
                            // This dialog is dismissed before the authentication dialog opens, and
                            // the same bundle is handed over so it can finish the login report.
                            dialog.dismiss();
                            new AuthenticationDialog(context)
                                    .builder(0).setBundle(b)
                                    .setUserName(nickname_user).show();
                        }
                    } else if ("1".equals(loginBean.getExist())) {
                        msg.setData(b);
                        msg.what = 0;
                        XFLoginSdk.handler.sendMessage(msg);
                        ischange = true;
                        dialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The message's data was never set on this path, so message 2 goes out without the
                // credentials and with no error text.
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, params, headers);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(request);
    }

    /**
     * 计时器
     */
    private class TimeCount extends CountDownTimer {
        /**
         * Three-second delay between a successful login response and identity validation.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Skipped after a switch-account tap; otherwise it packs the stored credentials under
         * "openId|user", "token|user" and "nickname|user" and lets IdentityValidation send them.
         */
        @Override
        public void onFinish() {
            if (ischange) {
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();// 存放数据
                b.putString("openId|user", openId_user);
                b.putString("token|user", token_user);
                b.putString("nickname|user", nickname_user);
                IdentityValidation(b, msg);
            }
        }

        /**
         * Ticks every second but does nothing; only onFinish has an effect.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Three-second delay between a failed login response and the error report.
     */
    private class FailTimeCount extends CountDownTimer {
        public FailTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Reports the failure first as message 2 carrying "msg|user", then offers a fresh login
         * dialog and closes this one.
         */
        @Override
        public void onFinish() {
            if (ischange) {
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();// 存放数据
                b.putString("msg|user", msg_user);
                msg.setData(b);
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
                // Phone ("2") and email ("3") logins reopen with the username and password filled
                // in and type "4"; every other method reopens empty with type "3".
                if (typelogin.equals("2") || typelogin.equals("3")) {
                    new LoginImmediatelyDialog(context)
                            .builder().setTitle("登录云海游戏账号").setUserName(username)
                            .setPassword(password).setType("4").show();
                } else {
                    new LoginImmediatelyDialog(context)
                            .builder().setTitle("登录云海游戏账号")
                            .setType("3").show();
                }
                // Keeps the flag true for any later timer callback after this dialog is dismissed.
                ischange = true;
                dialog.dismiss();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
