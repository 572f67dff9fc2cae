/*
 * Shows the floating-ball menu as a dialog around a WebView that loads the given URL and exposes
 * this object to page scripts as xfFloat. Each annotated method posts through runOnUiThread to
 * open a native dialog, passing any string argument through unchanged. The last built dialog and
 * its WebView sit in static fields so that static webUpDate and dismiss can reach them; a dismiss
 * listener destroys the WebView and clears those fields. builder must run before show.
 */
package com.xf.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xf.login.Constant;
import com.xf.login.utlis.XFGetIDUtlis;

/**
 * 悬浮球菜单:加载 LOGIN_SHPHERE 页面,页面通过 JS 接口 "xfFloat" 打开各原生界面
 */
public class FloatDialog {
    /**
     * Static so callers without an instance can reload or close the menu; it holds only the most
     * recently built one.
     */
    private static Dialog dialog;
    private static WebView webView;
    private Activity context;
    private Display display;

    public FloatDialog(Activity context) {
        this.context = context;
        display = context.getWindowManager().getDefaultDisplay();
    }

    public FloatDialog builder(String url) {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_float_web"), null);
        LinearLayout xf_ll_float_web = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_float_web"));
        webView = (WebView) view.findViewById(XFGetIDUtlis.getId(context, "xf_wv_float"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient());
        // Each @JavascriptInterface method below becomes callable from the page as
        // xfFloat.name(...).
        webView.addJavascriptInterface(this, "xfFloat");

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // 关闭后销毁页面并清掉静态引用,不再留住 Activity
        final Dialog own = dialog;
        final WebView ownWebView = webView;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                ownWebView.destroy();
                // Clears the statics only if they still point at this dialog. Dismissing an older
                // menu after a newer builder call therefore leaves the newer menu's references
                // intact.
                if (dialog == own) {
                    dialog = null;
                    webView = null;
                }
            }
        });
        if (Constant.ORIENTATION) {
            // With Constant.ORIENTATION true the panel takes 60% of the width and 75% of the
            // height (a 1920x1080 display gives 1152x810); otherwise it takes 90% by 40%.
            xf_ll_float_web.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_float_web.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        webView.loadUrl(url);
        return this;
    }

    public void show() {
        // Shows the dialog the last builder call created; after that dialog is dismissed the field
        // is null, so builder must run again first.
        dialog.show();
    }

    // 帐号数据变化后刷新菜单页
    public static void webUpDate() {
        if (webView != null) {
            webView.reload();
        }
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // ---- 页面调用的 JS 接口(在 JavaBridge 线程调用,转到 UI 线程打开界面) ----

    // 帐号中心
    @JavascriptInterface
    public void accountCenter(final String openAccount) {
        context.runOnUiThread(new Runnable() {
            public void run() {
                // The menu stays open underneath, and a fresh account dialog is built on each
                // call.
                new AccountDialog(context).builder().show(openAccount);
            }
        });
    }

    // 常见问题
    @JavascriptInterface
    public void commonQuestion() {
        context.runOnUiThread(new Runnable() {
            public void run() {
                new CommonQuestionDialog(context).builder().show();
            }
        });
    }

    // 联系客服
    @JavascriptInterface
    public void contactGM() {
        context.runOnUiThread(new Runnable() {
            public void run() {
                new ContactGMDialog(context).builder().show();
            }
        });
    }

    // 我的问题
    @JavascriptInterface
    public void myQuestion() {
        context.runOnUiThread(new Runnable() {
            public void run() {
                new MyQuestionDialog(context).builder().show();
            }
        });
    }

    // 消息详情
    @JavascriptInterface
    public void messageDetail(final String id) {
        context.runOnUiThread(new Runnable() {
            public void run() {
                new MsgDetaOneAndTwoDialog(context).builder().setQuestionId(id).show();
            }
        });
    }

    // 问卷
    @JavascriptInterface
    public void questionnaire(final String url) {
        context.runOnUiThread(new Runnable() {
            public void run() {
                new QuestDialog(context).builder().seturl(url).show();
            }
        });
    }

    // 绑定手机
    @JavascriptInterface
    public void bindPhone() {
        context.runOnUiThread(new Runnable() {
            public void run() {
                new FloatCompletePhoneDialog(context).builder().show();
            }
        });
    }
}
