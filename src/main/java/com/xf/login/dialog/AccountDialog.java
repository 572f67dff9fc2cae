/*
 * Builds the account-center dialog, whose rows open the bind-account, real-name, change-password
 * and switch-account flows. The constructor stores the context and the default display. builder()
 * inflates the layout, wires the return controls and every row, creates the Dialog and sizes its
 * container, so it must run before show() or the static dismiss(). The context and the Dialog are
 * static, so every instance uses the most recently constructed context and the most recently built
 * dialog.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.service.FloatPresentImpl;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

/**
 * 帐号中心
 */
public class AccountDialog {
    /**
     * Static although assigned through this in the constructor, so constructing a second
     * AccountDialog replaces the context that every instance's listeners use.
     */
    private static Context context;
    private Display display;
    private LinearLayout xf_ll_gm;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private TextView xf_tv_is_name_approve;
    private TextView xf_tv_is_account_binding;
    private LinearLayout xf_ll_account_binding;
    private LinearLayout xf_ll_name_approve;
    private LinearLayout xf_ll_change_password;
    private LinearLayout xf_ll_switch_account;
    private ImageView xf_iv_account_binding;
    private ImageView xf_iv_name_approve;


    /**
     * Public static copy of the argument of the last show() call; nothing in this class reads it
     * back.
     */
    public static String MopenAccount;

    /**
     * Static and null until the first builder() call; after that, the return controls, the
     * switch-account row and dismiss() all close whichever dialog was built last.
     */
    private static Dialog dialog;

    public AccountDialog(Context context)
    {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AccountDialog builder()
    {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,"xf_view_account"), null);

        // Every view is looked up by resource name through XFGetIDUtlis, and each cast assumes the
        // layout declares that name with the matching widget type.
        xf_ll_gm =  ((LinearLayout)view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_gm")));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_tv_is_name_approve = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_is_name_approve"));
        xf_tv_is_account_binding = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_is_account_binding"));
        xf_ll_account_binding = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_account_binding"));
        xf_ll_name_approve = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_name_approve"));
        xf_ll_change_password = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_change_password"));
        xf_ll_switch_account = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_switch_account"));
        xf_iv_account_binding = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_account_binding"));
        xf_iv_name_approve = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_name_approve"));
        xf_tv_title.setText("账户中心");

        // 返回按钮
        xf_ll_return.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each handler drops the click when XfUtlisApplication.isFastClick() returns true
                // and only otherwise runs its action.
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });

        // 返回按钮
        xf_btn_return.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });



        //账号绑定
        xf_ll_account_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Binding and password change both open FindAccountDialog and differ only in title
                // and type, "1" here and "2" for the password row.
                FindAccountDialog builder = new FindAccountDialog(context).builder(1);
                builder.setTitle("绑定账号");
                builder.setType("1");
                builder.show();
            }
        });




        //实名认证
        xf_ll_name_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // The real-name dialog reads its Bundle under the "|user" keys, so the values
                // stored under the "|xfyx" keys are copied across; appending "" turns the Object
                // that SPUtils.get returns into a String.
                Bundle mBundle = new Bundle();
                mBundle.putString("openId|user", SPUtils.get(context,"openId|xfyx","") + "");
                mBundle.putString("token|user", SPUtils.get(context,"token|xfyx","") + "");
                mBundle.putString("nickname|user", SPUtils.get(context,"nickname|xfyx","") + "");
                // builder(1) picks the variant that, on success, closes this account dialog and
                // refreshes FloatDialog instead of resuming login. setBundle must come before
                // show(), because it starts the status request that sets the forced flag and the
                // submission mode.
                AuthenticationDialog builder = new AuthenticationDialog(context).builder(1);
                builder.setBundle(mBundle);
                builder.setUserName(SPUtils.get(context,"nickname|xfyx","")+"");
                builder.show();
            }
        });


        //修改密码
        xf_ll_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                new FindAccountDialog(context).builder(1).setTitle("修改密码").setType("2").show();
            }
        });

        //切换账号
        xf_ll_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // The order is: close this dialog, clear the stored login flag, destroy the float
                // view, then send message 4 with an empty Bundle to XFLoginSdk.handler.
                dialog.dismiss();
                SPUtils.put(context, "login|xfyx", false);
                FloatPresentImpl.getInstance().destoryFloat();
                Message msg = XFLoginSdk.handler.obtainMessage();
                msg.setData(new Bundle());
                msg.what = 4;
                XFLoginSdk.handler.sendMessage(msg);
            }
        });



        // The Dialog is created only after every listener is set. The container is sized after
        // setContentView: when Constant.ORIENTATION is true it gets 60% of the display width and
        // 75% of its height, e.g. 1920x1080 gives 1152x810.
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        //设置窗口宽高
        if (Constant.ORIENTATION) {
            xf_ll_gm.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.6), (int)(display.getHeight() * 0.75)));
        } else {
            // Otherwise the size is 90% of the width by 40% of the height, e.g. 1080x1920 gives
            // 972x768; the (int) cast drops any fraction.
            xf_ll_gm.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.9), (int)(display.getHeight() * 0.4)));
        }

        return this;
    }

    public void show(String openAccount)
    {
        dialog.show();
        // The account is recorded in the static field only after the shared dialog is shown.
        MopenAccount = openAccount;
    }


    /**
     * Lets other dialogs, such as AuthenticationDialog after a successful submission, close the
     * account center without holding an instance; it does nothing before the first builder() call.
     */
    public static void dismiss() {
        if (dialog!=null){
            dialog.dismiss();
        }
    }

}
