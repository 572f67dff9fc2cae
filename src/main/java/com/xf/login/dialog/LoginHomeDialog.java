/*
 * Builds the first login screen as a dialog that taps outside it do not close. Its buttons open
 * follow-up dialogs: code entry by phone or email (also used for registration),
 * account-and-password login, or the terms page; the guest button sends a request from this class.
 * The dialog lives in a static field so other dialogs can close or test it through dismiss and
 * isShowing, and builder must run before show. Results go to XFLoginSdk.handler as message 1 when
 * the user closes the screen and message 2 when the guest request fails.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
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
 * description:登录首页，选择登录方式：快速游戏、手机号/邮箱验证码、账号密码、注册、条款
 */
public class LoginHomeDialog {
    private Context context;
    private Display display;
    /**
     * Holds the most recently built dialog across all instances; LoginImmediatelyDialog checks
     * isShowing to decide whether to rebuild this screen.
     */
    private static Dialog dialog;

    private LinearLayout xf_ll_login_home;
    private ImageView xf_iv_close;//关闭
    private Button xf_btn_fast_game;//快速游戏
    private Button xf_btn_phone_login;//手机号验证码登录
    private Button xf_btn_email_login;//邮箱验证码登录
    private Button xf_btn_account_login;//账号密码登录
    private Button xf_btn_register;//注册
    private TextView xf_tv_regulations;//注册条款

    public LoginHomeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public LoginHomeDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_home"), null);
        xf_ll_login_home = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_home"));
        xf_iv_close = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_close"));
        xf_btn_fast_game = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_fast_game"));
        xf_btn_phone_login = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_phone_login"));
        xf_btn_email_login = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_email_login"));
        xf_btn_account_login = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_account_login"));
        xf_btn_register = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_register"));
        xf_tv_regulations = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_regulations"));

        //关闭登录：取消登录
        xf_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before message 1 is posted to the SDK handler.
                dialog.dismiss();
                Message msg = XFLoginSdk.handler.obtainMessage();
                msg.what = 1;
                XFLoginSdk.handler.sendMessage(msg);
            }
        });

        xf_btn_fast_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler here returns early when isFastClick() is true, skipping the action
                // for that tap.
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                KGame();
            }
        });

        xf_btn_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                new InputDialog(context).builder(0).setTitle("手机号登录").setButtonText("获取验证码").setType("3").show();
            }
        });

        xf_btn_email_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                new InputDialog(context).builder(0).setTitle("邮箱登录").setButtonText("获取验证码").setType("4").show();
            }
        });

        xf_btn_account_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Opens the account form with type "3", the blank case, and with no username or
                // token set, so its token login path stays off.
                new LoginImmediatelyDialog(context).builder().setTitle("登录云海游戏账号").setType("3").show();
            }
        });

        //注册：验证码验证新手机号后设置密码
        xf_btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Phone login and registration open the same code-entry dialog with type "3" and
                // differ only in title; email uses type "4".
                new InputDialog(context).builder(0).setTitle("注册账号").setButtonText("获取验证码").setType("3").show();
            }
        });

        xf_tv_regulations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                new RegisterTermsDialog(context).builder().setTitle("云帆互娱会员注册条款").setUrl(Constant.PRIVACY_POLICY).show();
            }
        });

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        // Outside taps are ignored, and the key listener below consumes Back events whose repeat
        // count is 0.
        dialog.setCanceledOnTouchOutside(false);
        if (Constant.ORIENTATION) {
            // Same sizing rule as the other login dialogs. For a 1080x1920 display the else branch
            // gives 972x768.
            xf_ll_login_home.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_login_home.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        dialog.setOnKeyListener((arg0, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
        return this;
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static boolean isShowing() {
        // False before any builder call and once the last built dialog has been dismissed.
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    //创建（或取回本设备的）游客账号，再提示进入游戏
    public void KGame() {
        // The app key goes in a header, while the app, package and device identifiers go in the
        // form body.
        Map<String, String> headers = new HashMap<>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);
        params.put("deviceId", Constant.DEVICEID(context));
        params.put("deviceUin", XfUserDataUtlis.getDeviceUin(context));
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_VISITLOGIN, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean bean) {
                        // Success means errorcode "0" only. Any other code, or null, shows msg in
                        // a prompt with an empty button listener, and this screen stays open.
                        if ("0".equals(bean.getErrorcode())) {
                            // Nickname, openId and token are saved under the "|kgame" keys before
                            // the follow-up dialog opens, so they persist even if that dialog is
                            // closed.
                            SPUtils.put(context, "nickname|kgame", bean.getNickname());
                            SPUtils.put(context, "openid|kgame", bean.getOpenId());
                            SPUtils.put(context, "token|kgame", bean.getToken());
                            new FastGameDialog(context).builder().setTitle("快速游戏").setType("1")
                                    .setFastGame(bean.getNickname()).show();
                        } else {
                            new WarmPromptDialog(context).builder().setMsg(bean.getMsg()).setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley failures never reach onResponse; they only post message 2, with no
                // prompt, and leave this screen open.
                Message msg = XFLoginSdk.handler.obtainMessage();
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, params, headers);
        // Volley waits up to 500000 ms on the first try. With one retry and multiplier 1.0, the
        // retry timeout doubles to 1000000 ms, so a failure can take up to 1500000 ms (25 minutes)
        // to reach the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        XfUtlisApplication.getRequestQueue(context).add(request);
    }
}
