/*
 * Shows a web questionnaire inside a nearly full-screen dialog that closes itself once navigation
 * leaves the questionnaire. builder creates the WebView with JavaScript enabled and wires the
 * close button. It must run before seturl, which uses both webView and dialog. seturl records the
 * starting address, installs a client that decides every navigation, and then loads that address;
 * show displays the dialog.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.login.Constant;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

/**
 * 问卷弹窗
 */
public class QuestDialog {

    private Button xf_btn_return;
    private TextView xf_tv_title;
    private LinearLayout xf_ll_return;
    private ImageView close;
    private LinearLayout xf_quest;

    private Context context;
    private Display display;
    private Dialog dialog;
    private String url = null;

    private WebView webView;

    public QuestDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public QuestDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_quest"), null);
        xf_quest = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_quest"));
        close = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "close"));
        webView = (WebView) view.findViewById(XFGetIDUtlis.getId(context, "xf_view_quest"));
        WebSettings settings = webView.getSettings();
        // JavaScript and automatic window opening are enabled for the loaded page. Load progress
        // is only logged.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.i("wnj", "加载进度：" + newProgress);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Both branches use 90% of the display's width and height, so 1080x1920 becomes 972x1728
        // and the flag makes no difference here.
        if (Constant.ORIENTATION) {
            xf_quest.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.9)));
        } else {
            xf_quest.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.9)));
        }
        return this;
    }

    public QuestDialog seturl(String url) {
        this.url = url;
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The url parameter shadows the field, hence QuestDialog.this.url. A navigation
                // back to the starting address is swallowed by returning true, and the current
                // page stays as it is.
                if (url.equals(QuestDialog.this.url)) {
                    return true;
                }
                // 离开问卷页面时关闭弹窗
                if(url.indexOf("wjx") == -1){
                    Log.i("wnj", url);
                    dialog.dismiss();
                    return true;
                }
                // Addresses that stay on the questionnaire are loaded explicitly into the same
                // WebView. Returning true keeps the WebView from also handling that navigation
                // itself.
                view.loadUrl(url);
                Log.i("wnj", url);

                return true;
            }
        });
        // The client is installed before this first load, so it already handles any redirect from
        // the start page.
        webView.loadUrl(url);

        return this;
    }

    public void show() {
        dialog.show();
    }
}
