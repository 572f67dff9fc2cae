/*
 * Shows an account-completion dialog that offers binding the account by phone, which opens
 * InputPerfectDialog with type "1" and the isExist value given to builder(). An email option with
 * type "2" is wired the same way but hidden with GONE. builder() must be called before show(),
 * since it creates the dialog. The dialog sits in a static field, so the static dismiss() closes
 * the most recently built one. All buttons share one 1000 ms debounce.
 */
package com.xf.h5pay.dialog;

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

import com.xf.h5pay.Constant;
import com.xf.h5pay.utlis.XFGetIDUtlis;

/**
 * 完善账号
 */
public class PerfectAccountDialog {

    private Context context;
    private Display display;
    /**
     * Static, so each builder() call replaces the dialog held for every instance.
     */
    private static Dialog dialog;

    // 完善
    private LinearLayout xf_ll_perfect_account, xf_ll_return;
    private Button xf_btn_return, xf_btn_gophone, xf_btn_goemail;
    private TextView xf_tv_title;
    /**
     * Only passed on unchanged to InputPerfectDialog; this class never inspects it.
     */
    private String isExist;

    public PerfectAccountDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    private static long lastClickTime;

    /**
     * Returns true (ignore the click) when under 1000 ms have passed since the last accepted
     * click. lastClickTime is static, so a tap on any button of any instance counts: a return tap
     * 300 ms after a phone tap is ignored.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public PerfectAccountDialog builder(String isExist) {
        this.isExist = isExist;
        View view = LayoutInflater.from(context).inflate(
                XFGetIDUtlis.getLayoutId(context, "xf_view_perfect_account"), null);

        // 完善
        xf_ll_perfect_account = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_perfect_account"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_btn_gophone = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_gophone"));
        xf_btn_goemail = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_goemail"));

        xf_btn_gophone.setText("通过手机号码绑定账号");
        xf_btn_goemail.setText("通过邮箱绑定账号");
        xf_tv_title.setText("完善账号");
        // While it stays GONE the email button takes no space and cannot be tapped, even though
        // its listener is set below.
        xf_btn_goemail.setVisibility(View.GONE);

        // The return area and the return button behave the same way: after the debounce check they
        // close this dialog.
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (isFastClick()){
                                                    return;
                                                }
                                                dialog.dismiss();
                                            }
                                        }
        );

        xf_btn_return.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 if (isFastClick()){
                                                     return;
                                                 }
                                                 dialog.dismiss();
                                             }
                                         }
        );

        // Opens the input dialog without dismissing this one.
        xf_btn_gophone.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  if (isFastClick()){
                                                      return;
                                                  }
                                                  new InputPerfectDialog(context)
                                                          .builder(isExist)
                                                          .setType("1")
                                                          .show();
                                              }
                                          }
        );

        xf_btn_goemail.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  if (isFastClick()){
                                                      return;
                                                  }
                                                  new InputPerfectDialog(context)
                                                          .builder(isExist)
                                                          .setType("2")
                                                          .show();
                                              }
                                          }
        );


        // 定义Dialog布局和参数
        dialog = new Dialog(context,
                XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        // Touches outside do not close it, and since no key listener is set, the back key still
        // cancels it as a plain Dialog does.
        dialog.setCanceledOnTouchOutside(false);

        // Landscape-style sizing takes 60% of the width and 75% of the height, otherwise 90% by
        // 40%; on a 1080x1920 display the second case gives 972x768 pixels.
        if (Constant.ORIENTATION) {
            xf_ll_perfect_account.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_perfect_account.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }

        return this;
    }

    //显示弹出框
    public void show() {
        dialog.show();
    }

    //隐藏弹出框
    public static void dismiss() {
        // The null check lets this run safely before any builder() call.
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
