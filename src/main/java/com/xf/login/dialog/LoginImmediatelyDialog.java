/*
 * Shows the account-and-password form as a dialog that taps outside it do not close. It picks a
 * login type from the entered account plus any saved username and token, then closes itself and
 * the home screen and passes the values to LoginDialog. Setters must follow builder, because they
 * write into views builder creates, and show uses the static dialog builder last made. Back
 * returns to LoginHomeDialog; forgot-password opens FindAccountDialog.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.login.Constant;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

/**
 * description:账号密码登录（手机号或邮箱 + 密码）
 * 类型：2 切换账号（带当前账号与 token），3 空白登录，4 密码登录失败后（带账号与密码），5 一键登录页切换账号
 */
public class LoginImmediatelyDialog {
    private Context context;
    private Display display;
    private static Dialog dialog;

    private LinearLayout xf_ll_login_immediately;
    private LinearLayout xf_ll_return;//返回按钮布局
    private Button xf_btn_return;//返回按钮
    private TextView xf_tv_title;//标题
    private EditText xf_edt_account;//账号
    private EditText xf_edt_password;//密码
    private Button xf_btn_login;//登录
    private TextView xf_tv_forget_password;//忘记密码
    /**
     * username and token start as empty strings, and the setters map null to empty, so login
     * compares them without null checks.
     */
    private String username = "", token = "", type;

    public LoginImmediatelyDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public LoginImmediatelyDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_immediately"), null);
        xf_ll_login_immediately = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_immediately"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_edt_account = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_account"));
        xf_edt_password = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_password"));
        xf_btn_login = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_login"));
        xf_tv_forget_password = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_forget_password"));

        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Rebuilds the home screen only when it is not visible, so going back from a
                // dialog stacked over it does not open a second copy.
                if (!LoginHomeDialog.isShowing()) {
                    new LoginHomeDialog(context).builder().show();
                }
                dialog.dismiss();
            }
        };
        xf_ll_return.setOnClickListener(back);
        xf_btn_return.setOnClickListener(back);

        xf_btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                login();
            }
        });

        xf_tv_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                new FindAccountDialog(context).builder(0).setTitle("找回密码").setType("2").show();
            }
        });

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        if (Constant.ORIENTATION) {
            xf_ll_login_immediately.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_login_immediately.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        dialog.setOnKeyListener((arg0, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
        return this;
    }

    /**
     * 原账号未改且未填密码时用保存的 token 登录，否则按手机号/邮箱 + 密码登录
     */
    private void login() {
        String account = xf_edt_account.getText().toString().trim();
        String password = xf_edt_password.getText().toString().trim();
        String typelogin;
        if (!TextUtils.isEmpty(token) && account.equals(username) && TextUtils.isEmpty(password)) {
            typelogin = "4";
        } else if (Constant.isNumeric(account)) {
            typelogin = "2";
        } else if (Constant.isEmail(account)) {
            typelogin = "3";
        } else {
            new WarmPromptDialog(context).builder().setMsg("请输入正确的手机号码或邮箱地址").setEnterButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
            return;
        }
        // The 6–12 length rule applies to the trimmed text and is skipped on the token path, where
        // the password is empty. For example, "12345" fails and "123456" passes.
        if (!typelogin.equals("4") && (password.length() < 6 || password.length() > 12)) {
            new WarmPromptDialog(context).builder().setMsg("请输入6-12位密码").setEnterButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
            return;
        }
        // Both the home screen and this form close before LoginDialog opens, and the token is
        // passed along even on the password paths.
        LoginHomeDialog.dismiss();
        dialog.dismiss();
        new LoginDialog(context).builder().setUserName(account).setPassword(password)
                .setToken(token).setTypeLogin(typelogin).show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public LoginImmediatelyDialog setTitle(String title) {
        xf_tv_title.setText(title);
        return this;
    }

    public LoginImmediatelyDialog setUserName(String username) {
        // Also fills the account field, so the equality check in login holds until the user edits
        // it.
        this.username = username == null ? "" : username;
        xf_edt_account.setText(this.username);
        return this;
    }

    public LoginImmediatelyDialog setToken(String token) {
        // Stored only; an empty value turns off the token path.
        this.token = token == null ? "" : token;
        return this;
    }

    public LoginImmediatelyDialog setPassword(String password) {
        // Fills the field directly, so a non-empty preset password takes login off the token path.
        xf_edt_password.setText(password);
        return this;
    }

    public LoginImmediatelyDialog setType(String type) {
        this.type = type;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
