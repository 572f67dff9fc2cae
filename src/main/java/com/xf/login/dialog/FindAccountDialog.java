/*
 * Lets the user choose a phone or email route, either to bind or complete an account (type "1") or
 * to recover a password (type "2"), and opens an InputDialog set up for that route.
 * builder(isfloat) inflates and wires the view, then setType() relabels the buttons. setType()
 * must run before the user taps, because the click handlers branch on the stored type. The Dialog
 * is held statically, so the return controls and dismiss() close the most recently built one.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.login.Constant;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

/**
 * description:弹窗
 */
public class FindAccountDialog {
    private Context context;
    private Display display;
    /**
     * Static and replaced on each builder() call, so every dismiss path closes the dialog built
     * last.
     */
    private static Dialog dialog;

    private LinearLayout xf_ll_find_account;
    private LinearLayout xf_ll_return;//返回按钮布局
    private Button xf_btn_return;//返回按钮
    private TextView xf_tv_title;//标题
    private Button xf_btn_gophone;
    private Button xf_btn_goemail;
    /**
     * Set by setType() to "1" or "2"; any other value leaves both route buttons inactive.
     */
    private String type;

    public FindAccountDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * isfloat is captured by the click listeners and passed through to InputDialog.builder();
     * under type "1", 0 gives the title "完善账号", 1 gives "绑定账号", and any other value opens nothing.
     */
    public FindAccountDialog builder(int isfloat) {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_find_account"), null);
        xf_ll_find_account = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_find_account"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_btn_gophone = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_gophone"));
        xf_btn_goemail = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_goemail"));

        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Closes only this dialog; any dialog that opened it stays underneath.
                dialog.dismiss();
            }
        });
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });

        //手机号
        xf_btn_gophone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // The phone route maps type "1" to InputDialog type "1" and type "2" to "5"; for
                // example setType("2") followed by a phone tap opens an InputDialog titled "找回密码"
                // with type "5".
                if (type.equals("1")) {
                    if (isfloat == 0) {
                        new InputDialog(context).builder(isfloat).setTitle("完善账号").setButtonText("获取验证码").setType("1").show();
                    } else if (isfloat == 1) {
                        new InputDialog(context).builder(isfloat).setTitle("绑定账号").setButtonText("获取验证码").setType("1").show();
                    }
                } else if (type.equals("2")) {
                    new InputDialog(context).builder(isfloat).setTitle("找回密码").setButtonText("获取验证码").setType("5").show();
                }

            }
        });
        //邮箱
        xf_btn_goemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Mirrors the phone route with InputDialog types "2" and "6"; under type "1"
                // setType() hides this button.
                if (type.equals("1")) {
                    if (isfloat == 0) {
                        new InputDialog(context).builder(isfloat).setTitle("完善账号").setButtonText("获取验证码").setType("2").show();
                    } else if (isfloat == 1) {
                        new InputDialog(context).builder(isfloat).setTitle("绑定账号").setButtonText("获取验证码").setType("2").show();
                    }
                } else if (type.equals("2")) {
                    new InputDialog(context).builder(isfloat).setTitle("找回密码").setButtonText("获取验证码").setType("6").show();
                }

            }
        });

        // No key listener is set, so the back key closes this dialog through the default Dialog
        // cancel handling.
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Example: with Constant.ORIENTATION true, 0.6 by 0.75 of a 1920 by 1080 display gives
        // 1152 by 810 pixels.
        if (Constant.ORIENTATION) {
            xf_ll_find_account.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_find_account.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    //标题
    public FindAccountDialog setTitle(String Title) {
        xf_tv_title.setText(Title);
        return this;
    }

    /**
     * Requires builder() first because it writes to the buttons; type "1" also hides the email
     * button so only the phone route is offered, while type "2" keeps both.
     */
    public FindAccountDialog setType(String type) {
        this.type = type;
        if (type.equals("1")) {
            xf_btn_gophone.setText("通过手机号码绑定账号");
            xf_btn_goemail.setText("通过邮箱绑定账号");
            xf_btn_goemail.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            xf_btn_gophone.setText("通过手机号码找回登录密码");
            xf_btn_goemail.setText("通过邮箱找回登录密码");
        }

        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * The null check covers a call before any builder() has run.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
