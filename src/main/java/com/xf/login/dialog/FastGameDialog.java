/*
 * Shows the guest-account dialog and, for a returning guest, repeats the guest login and runs an
 * identity check before reporting to the SDK. builder() inflates the layout, wires the buttons and
 * creates the Dialog. setType() must then run before setFastGame() and before any tap, because
 * both branch on type. Type "1" passes the new username to LoginDialog, while type "2" calls
 * KGame(), whose success callback chains into IdentityValidation(). Results reach
 * XFLoginSdk.handler as a Message with what 0 or 2.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUserDataUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * description:游客登录弹窗
 */
public class FastGameDialog {
    private Context context;
    private Display display;
    /**
     * Static, so it is shared by all instances and replaced by each builder() call; dismiss() and
     * every click handler close whichever dialog was built last.
     */
    private static Dialog dialog;

    private LinearLayout xf_ll_fast_game;
    private LinearLayout xf_ll_return;//返回按钮布局
    private Button xf_btn_return;//返回按钮
    private TextView xf_tv_title;//标题
    private TextView xf_txt_fast_game;//提示信息
    private Button xf_btn_fast_game_perfect;//完善账号
    private Button xf_btn_fast_game;//进入游戏
    /**
     * Expected to be "1" or "2", set through setType(); any other value makes the enter-game
     * button do nothing and leaves the message text unset.
     */
    private String type;
    private String username;//账号

    public FastGameDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public FastGameDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_fast_game"), null);
        xf_ll_fast_game = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_fast_game"));
        xf_ll_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_txt_fast_game = view.findViewById(XFGetIDUtlis.getId(context, "xf_txt_fast_game"));
        xf_btn_fast_game_perfect = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_fast_game_perfect"));
        xf_btn_fast_game = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_fast_game"));

        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored whenever isFastClick() reports true; the same guard opens
                // every handler in both dialogs.
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // The home dialog is opened before this one is dismissed; the return layout and
                // the return button do exactly the same thing.
                new LoginHomeDialog(context).builder().show();
                dialog.dismiss();
            }
        });
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                new LoginHomeDialog(context).builder().show();
                dialog.dismiss();
            }
        });

        //完善账号
        xf_btn_fast_game_perfect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Opens the account-completion flow with isfloat 0 and type "1", which in
                // FindAccountDialog hides the email option so only the phone route is offered;
                // this dialog stays open underneath.
                new FindAccountDialog(context).builder(0).setTitle("完善账号").setType("1").show();
            }
        });

        xf_btn_fast_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Reads type when tapped, so setType() must already have run; with type "1" the
                // freshly created guest username is passed on to the login dialog.
                if (type.equals("1")) {
                    // Closes the static home dialog and this one before showing the login dialog,
                    // so only the login dialog remains on screen.
                    LoginHomeDialog.dismiss();
                    dialog.dismiss();
                    new LoginDialog(context).builder().setUserName(username).setType("0").setTypeLogin("0").show();
                } else if (type.equals("2")) {
                    KGame();
                }

            }
        });

        // The listeners above only read the static field when clicked, by which time this
        // assignment has happened.
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Sizes are fractions of the default display: with Constant.ORIENTATION true a 1920 by
        // 1080 display gives 1152 by 810 pixels, otherwise a 1080 by 1920 display gives 972 by
        // 768.
        if (Constant.ORIENTATION) {
            xf_ll_fast_game.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_fast_game.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        // Returns true for the first back-key event, consuming it so the back key does not cancel
        // the dialog; other keys and repeated back events fall through to default handling.
        dialog.setOnKeyListener((arg0, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
        return this;
    }

    /**
     * The null check covers a call before any builder() has run; otherwise it closes the last
     * built dialog, even one created by another FastGameDialog instance.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //标题
    public FastGameDialog setTitle(String Title) {
        xf_tv_title.setText(Title);
        return this;
    }

    //弹窗类型
    public FastGameDialog setType(String type) {
        this.type = type;
        return this;
    }

    //游客账号
    public FastGameDialog setFastGame(String username) {
        // Requires builder() and setType() first, since it writes to views and compares type; type
        // "2" hides both return controls so a returning guest cannot go back to the home dialog.
        this.username = username;
        if (type.equals("1")) {
            xf_txt_fast_game.setText("已为您创建了游客账号：" + username);
        } else if (type.equals("2")) {
            xf_txt_fast_game.setText("登录账号为游客账号：" + username);
            xf_ll_return.setVisibility(View.GONE);
            xf_btn_return.setVisibility(View.GONE);
        }

        return this;
    }

    public void show() {
        dialog.show();
    }

    //重新登录一次获取游客账号信息
    public void KGame() {
        // The device identifiers are posted to the guest-login endpoint with the app key as a
        // header, and the reply is parsed into LoginBean.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> mapPost = new HashMap<String, String>();
        mapPost.put("appId", Constant.APPID);
        mapPost.put("packageId", Constant.PACKAGEID);
        mapPost.put("deviceId", Constant.DEVICEID(context));
        mapPost.put("deviceUin", XfUserDataUtlis.getDeviceUin(context));
        final RequestQueue queue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> fastJsonVolleyPost = new FastJsonVolleyPost<LoginBean>(
                Constant.LOGIN_VISITLOGIN,
                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean Bean) {
                        // On error code "0" the guest credentials are cached under the "|kgame"
                        // keys, then the message goes to IdentityValidation() instead of being
                        // sent, so the SDK hears of the login only after the identity check.
                        if (Bean.getErrorcode().equals("0")) {
                            SPUtils.put(context, "md5|kgame", XfUserDataUtlis.getDeviceUin(context));
                            SPUtils.put(context, "nickname|kgame", Bean.getNickname());
                            SPUtils.put(context, "openid|kgame", Bean.getOpenId());
                            SPUtils.put(context, "token|kgame", Bean.getToken());
                            // The message is obtained here, but its data and what code are set
                            // only in IdentityValidation(), once the check decides the outcome.
                            final Message message = XFLoginSdk.handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("openId|user", Bean.getOpenId());
                            bundle.putString("token|user", Bean.getToken());
                            bundle.putString("nickname|user", Bean.getNickname());
                            IdentityValidation(bundle, message);
                        } else {
                            // A non-zero error code is reported as what 2 with the server text
                            // under "msg|user".
                            Message message = XFLoginSdk.handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg|user", Bean.getMsg());
                            message.setData(bundle);
                            message.what = 2;
                            XFLoginSdk.handler.sendMessage(message);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure is reported as what 2 with an empty bundle, so no
                        // "msg|user" text reaches the handler.
                        Message message = XFLoginSdk.handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        message.setData(bundle);
                        message.what = 2;
                        XFLoginSdk.handler.sendMessage(message);
                    }
                }, mapPost, headers);
        // The first attempt waits 500000 ms (about 8.3 minutes); with one retry and backoff
        // multiplier 1.0, Volley adds 500000 × 1.0 to the timeout, so the retry waits 1000000 ms.
        fastJsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        queue.add(fastJsonVolleyPost);
    }

    /**
     * Uses the bundle and message built by KGame(): posts the openId to the compulsory-status
     * endpoint and, depending on the reply, either sends the message as a successful login or
     * switches to identity authentication.
     */
    public void IdentityValidation(Bundle bundle, Message message) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> mapPost = new HashMap<String, String>();
        mapPost.put("appId", Constant.APPID);
        mapPost.put("packageId", Constant.PACKAGEID);
        mapPost.put("openId", bundle.getString("openId|user"));
        final RequestQueue queue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> fastJsonVolleyPost = new FastJsonVolleyPost<LoginBean>(
                Constant.LOGIN_COMPULSORYSTATUS,
                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean Bean) {
                        // Error "0" with exist "0" and status "0" sends what 0 with the bundle;
                        // exist "0" with any other status opens AuthenticationDialog; exist "1"
                        // sends what 0. Any other reply sends nothing and leaves this dialog open.
                        if ("0".equals(Bean.getErrorcode())) {
                            if ("0".equals(Bean.getExist())) {
                                if ("0".equals(Bean.getStatus())) {
                                    message.setData(bundle);
                                    message.what = 0;
                                    XFLoginSdk.handler.sendMessage(message);
                                    dialog.dismiss();
                                } else {
                                    // This dialog closes before the authentication dialog opens,
                                    // and the bundle is handed over to that dialog; no message is
                                    // sent on this path.
                                    dialog.dismiss();
                                    new AuthenticationDialog(context).builder(0).setBundle(bundle).setUserName(bundle.getString("nickname|user")).show();
                                }
                            } else if ("1".equals(Bean.getExist())) {
                                message.setData(bundle);
                                message.what = 0;
                                XFLoginSdk.handler.sendMessage(message);
                                dialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reuses the message from KGame() with what 2 but no data attached, and
                        // leaves this dialog open.
                        message.what = 2;
                        XFLoginSdk.handler.sendMessage(message);
                    }
                }, mapPost, headers);
        // Same timeouts as in KGame(): 500000 ms, then 1000000 ms on the single retry.
        fastJsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        queue.add(fastJsonVolleyPost);
    }
}
