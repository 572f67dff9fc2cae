/*
 * Shows a titled web page, such as the terms, inside a dialog sized to the display. builder
 * inflates the layout and configures a ProgressWebView with zoom and scrollbars turned off. It
 * also makes both return controls dismiss the dialog and sizes the panel. setTitle, setUrl and
 * setCancelButton then chain on the built instance, and show displays it. Each of these uses views
 * created in builder, so builder must be called first.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.view.ProgressWebView;
import com.xf.login.Constant;
import com.xf.login.utlis.XFGetIDUtlis;

/**
 * 协议弹窗
 */
public class RegisterTermsDialog {

    private Button xf_btn_return;
    private TextView xf_tv_title;
    private LinearLayout xf_ll_return;
    private LinearLayout xf_ll_login_regulations;
    private ProgressWebView mProgressWebView;

    private Context context;
    private Display display;
    private Dialog dialog;

    public RegisterTermsDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public RegisterTermsDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_regulations"), null);
        xf_ll_login_regulations = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_regulations"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        mProgressWebView = (ProgressWebView) view.findViewById(XFGetIDUtlis.getId(context, "baseweb_webview"));
        WebSettings appSetting = mProgressWebView.getSettings();
        appSetting.setBuiltInZoomControls(false);//设置内置的缩放控件。
        appSetting.setSupportZoom(false);//设置是否支持缩放
        appSetting.setDisplayZoomControls(false);//设置原生的缩放控件。
        mProgressWebView.setHorizontalScrollBarEnabled(false);//设置不显示滚动条
        mProgressWebView.setVerticalScrollBarEnabled(false);
        // These default handlers only dismiss the dialog, and setCancelButton replaces both of
        // them.
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // This is the same sizing as the question list: 60% by 75% of the display when the flag is
        // set, otherwise 90% by 40%. For example, 1080x1920 gives 972x768.
        if (Constant.ORIENTATION) {
            xf_ll_login_regulations.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_login_regulations.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }


    public RegisterTermsDialog setTitle(String title) {
        xf_tv_title.setText(title);
        return this;
    }

    /**
     * Loading starts as soon as this is called, so the page can load before show makes the dialog
     * visible.
     */
    public RegisterTermsDialog setUrl(String url) {
        mProgressWebView.loadUrl(url);
        return this;
    }

    /**
     * Overwrites the dismissing listeners on both return controls. After this call those controls
     * no longer close the dialog themselves; they only pass the clicked view to listener. listener
     * must not be null, because it is called on every click without a check.
     */
    public RegisterTermsDialog setCancelButton(final View.OnClickListener listener) {
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
