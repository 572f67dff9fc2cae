package com.xf.h5pay.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.login.utlis.XfUtlisApplication;
import com.xf.h5pay.Constant;
import com.xf.h5pay.XFPayDirector;
import com.xf.h5pay.XFPayParams;
import com.xf.h5pay.bean.PayBean;
import com.xf.h5pay.utlis.FastJsonVolleyPost;
import com.xf.h5pay.utlis.SPUtils;
import com.xf.h5pay.utlis.Util;
import com.xf.h5pay.utlis.XFGetIDUtlis;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * h5支付界面
 */
public class H5PayDialog {
    /**
     * Must be an Activity once builder runs, because builder casts it for hideBottomUIMenu and it
     * is used to start the payment app intents.
     */
    private Context context;
    private Display display;
    private Dialog dialog;
    private WebView xf_web;
    private XFPayParams mXFPayParams;
    /**
     * Holds the order id of the page that is loaded, and is reset to "" the first time the page
     * closes, cancels, reports a result or the back key is released. The match with the current
     * order id gates the single PAY_EXISTORDER query.
     */
    private String H5Orderid = "";
    /**
     * Prefix of WeChat payment links, filled in asynchronously by the message with code 1. While
     * it is still empty, the WebViewClient skips the WeChat-prefix branch entirely.
     */
    private String wechaturl = "";
    /**
     * Created inside builder, so it delivers messages on the thread that called builder; worker
     * threads only reach the UI through it.
     */
    private Handler handler;
    /**
     * Query string for the checkout page. Because it is a field, each call to builder appends to
     * what earlier calls left, so builder is expected to run once per instance.
     */
    private StringBuffer sb = new StringBuffer();

    /**
     * Only the default display is captured here; everything else is set up in builder, which must
     * run before show.
     */
    public H5PayDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * JavaScript is enabled because the checkout page is a script-driven web app that navigates to
     * the custom schemes handled below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public H5PayDialog builder() {
        mXFPayParams = XFPayDirector.getInstance().getXFPayParams();
        View view = LayoutInflater.from(context).inflate(
                XFGetIDUtlis.getLayoutId(context, "xf_view_dialog_h5_pay"), null);
        xf_web = (WebView) view.findViewById(XFGetIDUtlis.getId(context,
                "xf_web"));
        WebSettings webSettings = xf_web.getSettings();// java与js交互
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");// 设置WebView的编码
        // Lets page scripts open windows without a user gesture, which the payment page may need
        // for its redirects.
        xf_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        xf_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.i("xjb666", "加载进度：" + newProgress);
            }
        });
        // Receives the body of each background request. Any exception, such as a parse failure, is
        // swallowed, so a bad response has no effect.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    Bundle b = msg.getData();
                    String data = b.getString("url");
                    // Code 1 comes from the payurls config request; its JSON is parsed into a
                    // PayBean and only the weixin field is kept.
                    if (msg.what == 1) {
                        PayBean payBean = JSON.parseObject(data, PayBean.class);
                        wechaturl = payBean.getWeixin();
                    } else if (msg.what == 2) {
                        // Code 2 comes from the order-existence query. "0" reports 1002 and "1"
                        // reports 1000 through OnXFPayFinish, and any other body reports nothing.
                        if (data.equals("0")) {
                            XFPayDirector.getInstance().OnXFPayFinish(context,
                                    1002);
                        } else if (data.equals("1")) {
                            XFPayDirector.getInstance().OnXFPayFinish(context,
                                    1000);
                        }
                    } else if (msg.what == 3) {// 微信支付
                        String[] temp = data.split("\"");
                        String payUrl = "";
                        for (int i = 0; i < temp.length; i++) {
                            if (temp[i].startsWith("weixin://wap/pay?")) {
                                payUrl = temp[i];
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(payUrl));
                        context.startActivity(intent);
                    }

                } catch (Exception ex) {

                }
            }
        };
        // Runs off the UI thread because sendRequestByPostWithHead blocks on the network; the
        // result comes back as message code 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendRequestByPostWithHead(Constant.user + "/appp/config/payurls");// 获取微信回调链接
            }
        }).start();

        xf_web.setWebViewClient(new WebViewClient() { // 该监听可以给WebView加载事件监听
            // Every link returns true, so the WebView never navigates by itself, and ordinary
            // links are loaded explicitly in the last branch.
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    final String url) {
                if (url.split("://")[0].equals("xfgamepay")
                        && url.split("://")[1].equals("close")) {
                    // The order-existence query is sent only while H5Orderid still matches.
                    // Clearing it first means a later close, cancel, result or back key does not
                    // query again.
                    if (mXFPayParams.getOrderid().equals(H5Orderid)) {
                        H5Orderid = "";
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendRequestByPostWithHead(Constant.PAY_EXISTORDER
                                        + "?appId=" + Constant.APPID
                                        + "&orderId="
                                        + mXFPayParams.getOrderid());
                            }
                        }).start();
                        dismiss();
                    }
                    // Close and cancel always dismiss, even when the query already ran; a second
                    // dismiss is harmless because dismiss only clears the cache and hides the
                    // dialog.
                    dismiss();
                    return true;
                } else if (url.split("://")[0].equals("xfgamepay")
                        && url.split("://")[1].equals("cancel")) {
                    if (mXFPayParams.getOrderid().equals(H5Orderid)) {
                        H5Orderid = "";
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendRequestByPostWithHead(Constant.PAY_EXISTORDER
                                        + "?appId=" + Constant.APPID
                                        + "&orderId="
                                        + mXFPayParams.getOrderid());
                            }
                        }).start();
                        dismiss();
                    }
                    dismiss();
                    return true;
                } else if (url.split("://")[0].equals("xfgamepay")
                        && url.split("://")[1].equals("payresult/1")) {
                    // A success result dismisses only together with the first query. If the order
                    // was already queried, the link is consumed and the dialog stays open.
                    if (mXFPayParams.getOrderid().equals(H5Orderid)) {
                        H5Orderid = "";
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendRequestByPostWithHead(Constant.PAY_EXISTORDER
                                        + "?appId=" + Constant.APPID
                                        + "&orderId="
                                        + mXFPayParams.getOrderid());
                            }
                        }).start();
                        dismiss();
                    }
                    return true;
                } else if (!TextUtils.isEmpty(wechaturl)
                        && url.startsWith(wechaturl)) {
                    // Without WeChat installed, a short toast is shown and the link is consumed.
                    // Otherwise the link is fetched in the background and its body comes back as
                    // message code 3.
                    if (!isWeixinAvilible()) {
                        Toast.makeText(context, "手机没有安装微信，请先安装微信",
                                Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendRequestByPostWithHead(url);
                        }
                    }).start();
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    if (!isWeixinAvilible()) {
                        Toast.makeText(context, "手机没有安装微信，请先安装微信",
                                Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                } else if (url.startsWith("alipays://platformapi/startApp?")) {
                    // If no activity can handle the Alipay scheme, the link is consumed silently
                    // so the WebView does not try to load it.
                    if (!checkAliPayInstalled()) {
                        return true;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                } else {
                    // Any other URL, such as an http page of the checkout flow, is loaded in the
                    // same WebView.
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // The values are concatenated as they are, without URL encoding, so characters such as &
        // or spaces in the name, goods or extern fields reach the page as is.
        sb.append("/appp?title=" + mXFPayParams.getAppName());
        sb.append("&desc=" + mXFPayParams.getGoods());
        sb.append("&price=" + mXFPayParams.getAmount());
        sb.append("&backurl=xfgamepay");
        sb.append("&payway=2");
        sb.append("&appid=" + Constant.APPID);
        sb.append("&packageid=" + Constant.PACKAGEID);
        sb.append("&deviceid=" + Constant.DEVICEID(context));
        sb.append("&body=" + mXFPayParams.getExtern());
        sb.append("&orderid=" + mXFPayParams.getOrderid());
        sb.append("&mch_app_id=com.example.xfpay" + Util.GetAppInfo(context));
        sb.append("&version=1");
        sb.append("&android=1");
        // The base host Constant.user is prepended here; the same host serves the payurls config
        // request started above.
        xf_web.loadUrl(Constant.user + sb.toString());
        Log.i("pay_xjb", Constant.user + sb.toString());
        // Set after loading starts, so the close, cancel, result and back handlers can match it
        // against the current order id.
        H5Orderid = mXFPayParams.getOrderid();
        // The dialog style is looked up by name at runtime, as are the layout and view ids.
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context,
                "XfPayDialog"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭窗口
        // 定义Dialog布局和参数
        xf_web.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(),
                display.getHeight()));
        // Applies to the Activity's window, not to the dialog's window; it throws
        // ClassCastException if the context is not an Activity.
        hideBottomUIMenu((Activity) context);
        // 返回键抬起时查询订单结果并关闭Dialog
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode,
                                 KeyEvent event) {
                // Only the first, non-repeated back key event is handled, and the query runs on
                // key release. Returning false leaves the key to the dialog's default handling as
                // well.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (mXFPayParams.getOrderid().equals(H5Orderid)) {
                            H5Orderid = "";
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    sendRequestByPostWithHead(Constant.PAY_EXISTORDER
                                            + "?appId=" + Constant.APPID
                                            + "&orderId="
                                            + mXFPayParams.getOrderid());
                                }
                            }).start();
                            dismiss();
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            }
        });
        return this;
    }

    /**
     * API levels 12 to 18 pass View.GONE as the visibility value, levels 19 and above use
     * immersive sticky flags, and 11 or lower are left unchanged.
     */
    protected void hideBottomUIMenu(Activity context) {
        // 隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = context.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // for new api versions.
            View decorView = context.getWindow().getDecorView();
            // Hides both the navigation and status bars; with IMMERSIVE_STICKY a swipe shows them
            // only briefly before they hide again.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Requires builder to have run, since dialog is created there. After showing, it reports an
     * operation to the server via Volley.
     */
    public void show() {
        dialog.show();
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("appKey", Constant.APPKEY);
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", Constant.APPID);
        // Reads the stored openId with "" as the default, and the + "" turns the stored object
        // into a String for the form map.
        map.put("openId", SPUtils.get(context, "openId|xfyx", "") + "");
        map.put("opcode", "4");
        map.put("datax", "1");
        map.put("datay", "");
        map.put("dataz", "");
        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        // Both listeners are empty, so the response and any error are ignored; the request only
        // notifies the server.
        FastJsonVolleyPost volleyPost = new FastJsonVolleyPost<>(Constant.PAY_OPERATION,
                PayBean.class, new Response.Listener<PayBean>() {
            @Override
            public void onResponse(PayBean response) {
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, map, headMap);
        // The initial timeout is 500000 ms, about 500 seconds, with Volley's default retry count
        // and backoff.
        volleyPost.setRetryPolicy(new DefaultRetryPolicy(500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(volleyPost);
    }

    /**
     * Safe to call more than once; the null check only matters if builder never ran.
     */
    private void dismiss() {
        if (dialog != null) {
            // Clearing with true also removes the WebView's disk cache, so the next checkout page
            // is fetched fresh.
            xf_web.clearCache(true);
            dialog.dismiss();
        }
    }

    /**
     * 判断是否安装了微信
     * */
    public boolean isWeixinAvilible() {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans all installed packages for the WeChat package name, costing time linear in the
        // number of installed apps.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether any activity resolves the Alipay scheme, not a specific package, so any
     * handler of that scheme counts.
     */
    public boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 向指定url地址发送GET请求，并把返回内容交给handler处理
     *
     * @return 返回内容，请求失败时为null
     */
    public String sendRequestByPostWithHead(String urlPath) {
        // The only header is a Referer set to Constant.official; the null check below always
        // passes, since the map is created here.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", Constant.official);
        URL url;
        HttpURLConnection connection = null;
        String temp = null;
        String line;
        StringBuffer sb = new StringBuffer();
        try {
            url = new URL(urlPath);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            // 添加头部信息
            if (headers != null) {
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }
            }
            // 设置请求体
            connection.setDoOutput(true);
            // 设置写入参
            OutputStreamWriter out = new OutputStreamWriter(
                    connection.getOutputStream());
            out.flush();
            // 请求
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            // Lines are joined without separators, so a multi-line JSON body becomes one string
            // before it is parsed.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            out.close();
            reader.close();
            temp = sb.toString();
            Message msg = new Message();
            Bundle b = new Bundle();
            // The message code is chosen by URL: the exact payurls URL gives 1, a PAY_EXISTORDER
            // prefix gives 2, and anything else, in practice a wechaturl link, gives 3.
            if (urlPath.equals(Constant.user + "/appp/config/payurls")) {
                b.putString("url", temp);
                msg.what = 1;

            } else if (urlPath.startsWith(Constant.PAY_EXISTORDER)) {
                b.putString("url", temp);
                msg.what = 2;

            } else {
                b.putString("url", temp);
                msg.what = 3;
            }
            msg.setData(b);
            // Sent only after a full successful read; on any exception no message is sent, so the
            // UI gets no result.
            handler.sendMessage(msg);
            connection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when the request fails, and the callers here ignore the return value.
        return temp;
    }
}
