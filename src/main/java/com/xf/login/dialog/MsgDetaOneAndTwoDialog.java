/*
 * Builds and shows a message-detail dialog. The constructor captures the default display.
 * builder() inflates the layout by resource name, wires the return and copy buttons, and sizes the
 * panel from the display. setQuestionId() stores the id and immediately posts a detail request,
 * whose reply fills the title, time, icon, content and WeChat number, then starts a second request
 * that loads the WeChat image. Calls must follow the order constructor, builder(),
 * setQuestionId(), show(), because the reply callback and show() use views and the Dialog that
 * only builder() creates.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.xf.login.Constant;
import com.xf.login.bean.Info;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.ToastUtlis;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

public class MsgDetaOneAndTwoDialog {
    private Context context;
    /**
     * Default display of the window service, read in builder() to size the panel as a fraction of
     * the screen's width and height.
     */
    private Display display;
    private Dialog dialog;
    private LinearLayout xf_ll_msg_deta_one_two;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private TextView xf_tv_msg_title;
    private TextView xf_text_contet;
    private TextView xf_tv_time;
    private ImageView xf_iv_icon;
    private TextView xf_tv_wechat;
    private ImageView xf_iv_wechat;
    private Button xf_btn_wechat;
    /**
     * Id of the message whose details are requested, sent as the "id" parameter.
     */
    private String mQuestionId;
    /**
     * Volley queue taken from XfUtlisApplication, used by loadImgByVolley() for the WeChat image.
     */
    private RequestQueue mQueue;


    public MsgDetaOneAndTwoDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Creates every view and the Dialog, and returns this for chaining; it must run before
     * setQuestionId() or show(), or those calls reach null fields.
     */
    public MsgDetaOneAndTwoDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                XFGetIDUtlis.getLayoutId(context, "xf_view_msg_deta_one_two"), null);
        // 获取自定义Dialog布局中的控件
        xf_ll_msg_deta_one_two = (LinearLayout) view
                .findViewById(XFGetIDUtlis.getId(context, "xf_ll_msg_deta_one_two"));
        xf_ll_return = (LinearLayout) view
                .findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view
                .findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view
                .findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_tv_msg_title = (TextView) view
                .findViewById(XFGetIDUtlis.getId(context, "xf_tv_msg_title"));
        xf_text_contet = (TextView) view
                .findViewById(XFGetIDUtlis.getId(context, "xf_text_contet"));
        xf_tv_time = (TextView) view
                .findViewById(XFGetIDUtlis.getId(context, "xf_tv_time"));
        xf_iv_icon = (ImageView) view
                .findViewById(XFGetIDUtlis.getId(context, "xf_iv_icon"));
        xf_tv_wechat = (TextView) view
                .findViewById(XFGetIDUtlis.getId(context, "xf_tv_wechat"));
        xf_iv_wechat = (ImageView) view
                .findViewById(XFGetIDUtlis.getId(context, "xf_iv_wechat"));
        xf_btn_wechat = (Button) view
                .findViewById(XFGetIDUtlis.getId(context, "xf_btn_wechat"));
        xf_tv_title.setText("消息详情");
        mQueue = XfUtlisApplication.getRequestQueue(context);

        // Both return controls dismiss the dialog, and a click is ignored whenever
        // XfUtlisApplication.isFastClick() returns true.
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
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
        xf_btn_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                onClickCopy();
            }
        });
        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        // Touches outside the panel do not close it; the return controls call dismiss()
        // explicitly.
        dialog.setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        if (Constant.ORIENTATION) {
            xf_ll_msg_deta_one_two.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_msg_deta_one_two.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    /**
     * 设置数据
     */
    public void initdata() {
        // The appKey goes in the map named head, and appId plus the message id go in map; both are
        // handed to FastJsonVolleyPost with Constant.LOGIN_MESSAGEPLS, and the reply is parsed
        // into LoginBean.
        Map<String, String> head = new HashMap<String, String>();
        head.put("appKey", Constant.APPKEY);
        //消息详情的参数
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", Constant.APPID);
        map.put("id", mQuestionId);
        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> mFastJsonRequest = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_MESSAGEPLS,
                LoginBean.class,
                new Response.Listener<LoginBean>() {

                    @Override
                    public void onResponse(LoginBean responses) {
                        // Only the first entry of getMessageHurdleParticulars() is shown, so the
                        // list must hold at least one element or get(0) throws.
                        Info info = responses.getMessageHurdleParticulars().get(0);

                        xf_tv_msg_title.setText(info.getTitle());
                        xf_tv_time.setText(info.getCreateTime());
                        // An appId of "0" shows the packaged float_btn_show_icon drawable; any
                        // other value shows the icon from Constant.getAppIcon(context).
                        xf_iv_icon.setBackground(info.getAppId().equals("0") ? context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "float_btn_show_icon")) : Constant.getAppIcon(context));
                        xf_text_contet.setText(info.getContent());
                        xf_tv_wechat.setText(info.getWxNumber());
                        // The image request can start only here, because its URL arrives in the
                        // detail reply.
                        loadImgByVolley(info.getWxUrl(), xf_iv_wechat);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are logged under tag "XJBO" and reported in a WarmPromptDialog whose
                // enter button has an empty handler.
                Log.i("XJBO", error.toString());
                new WarmPromptDialog(context).builder().setMsg("网络错误").setEnterButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        }, map, head);

        // DefaultRetryPolicy takes an initial timeout in ms, a retry count and a backoff
        // multiplier. Here that means a 500000 ms timeout and one retry, and a multiplier of 1.0
        // adds the current timeout to itself, giving 1000000 ms for the retry.
        mFastJsonRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(mFastJsonRequest);
    }

    /**
     * Stores the id and sends the request at once, so builder() must already have run; returns
     * this so show() can be chained.
     */
    public MsgDetaOneAndTwoDialog setQuestionId(String mQuestionId) {
        this.mQuestionId = mQuestionId;
        initdata();
        return this;
    }

    public void show() {
        dialog.show();
    }

    //加载微信图片
    public void loadImgByVolley(String url, final ImageView imageView) {
        // Volley decodes the bitmap to fit within 300 by 200 pixels as ARGB_8888. If the load
        // fails, the view gets the float_btn_show_icon drawable instead.
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                imageView.setImageBitmap(response);
            }
        }, 300, 200, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imageView.setImageResource(XFGetIDUtlis.getDrawableId(context, "float_btn_show_icon"));
            }
        });
        mQueue.add(imageRequest);


    }

    /**
     * Copies whatever the WeChat TextView holds at click time, so before the reply arrives it
     * copies the layout's initial text, then shows a long toast.
     */
    public void onClickCopy() {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(xf_tv_wechat.getText());
        ToastUtlis.showLong(context, "复制成功，请打开微信添加关注！");
    }


}
