/*
 * Shows the question and answer of one common-question entry fetched from the server. builder()
 * inflates the layout, wires the two return controls and sizes the window. setQuestionId() stores
 * the id and starts the request at once; its response writes the first returned entry into the two
 * text views. Calling builder(), then setQuestionId(), then show() ensures those views exist
 * before the response writes to them.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.login.Constant;
import com.xf.login.bean.Info;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 常见问题详细
 */
public class CommonQuestionDetaDialog {

    private Context context;
    private Display display;
    private LinearLayout xf_ll_common_question_deta;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private TextView xf_text_questions;
    private TextView xf_text_adasd;


    /**
     * Belongs to this instance, unlike the static dialogs of the account and real-name classes, so
     * only this instance's controls close it.
     */
    private Dialog dialog;
    private String mQuestionId;

    public CommonQuestionDetaDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CommonQuestionDetaDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,"xf_view_common_question_deta"), null);

        xf_ll_common_question_deta =  ((LinearLayout)view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_common_question_deta")));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_text_questions = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_text_questions"));
        xf_text_adasd = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_text_adasd"));
        xf_tv_title.setText("常见问题");
        // 返回按钮
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both return controls drop the click when isFastClick() returns true and
                // otherwise close the dialog.
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });

        // 返回按钮
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });

        // Sized after setContentView: 60% width by 75% height when Constant.ORIENTATION is true,
        // else 90% by 40%. For example, 1080x1920 in the second case gives 972x768.
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        //设置窗口宽高
        if (Constant.ORIENTATION) {
            xf_ll_common_question_deta.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.6), (int)(display.getHeight() * 0.75)));
        } else {
            xf_ll_common_question_deta.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.9), (int)(display.getHeight() * 0.4)));
        }

        return this;
    }


    /**
     * Posts appId and the stored id with the appKey header. It is run from setQuestionId(), so
     * mQuestionId is already set by then.
     */
    public void initdata() {
        Map headers = new HashMap();
        headers.put("appKey", Constant.APPKEY);

        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", Constant.APPID);
        params.put("id", mQuestionId);
        //取共用的请求队列（常见问题详情）
        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> postRequest = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_FLIISSUEPLS, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {

                        // Only element 0 is read, so the response must carry a list with at least
                        // one entry.
                        Info info = response.getFamiliarIssueParticulars().get(0);
                        xf_text_questions.setText(info.getQuestions());
                        xf_text_adasd.setText(info.getAnswer());
                    }
                }, new Response.ErrorListener() {
            // A failed request is ignored; the text views keep whatever the layout shows, and the
            // dialog can still be displayed.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, params, headers);
        // One retry; the timeout starts at 500000 ms and becomes 1,000,000 ms for the retry under
        // the 1.0 multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(postRequest);
    }


    public CommonQuestionDetaDialog setQuestionId(String mQuestionId) {
        this.mQuestionId = mQuestionId;
        // Setting the id is also what fetches its content, so calling this twice sends two
        // requests, and whichever answer arrives last fills the views.
        initdata();
        return this;
    }


    public void show() {
        dialog.show();
    }
}
