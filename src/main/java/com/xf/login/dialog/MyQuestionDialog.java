/*
 * Builds a dialog that lists the user's submitted questions and fills the list from a POST request
 * that completes later. builder inflates the layout, wires the list and the two return controls,
 * sizes the panel and returns the instance, so calls chain as builder() then show(). initdata is
 * started from builder and shares mList and adapter with it. A successful response replaces mList
 * in place and refreshes the adapter, while a failure opens a separate error prompt. Tapping a row
 * opens a detail dialog for that row's id.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.login.Constant;
import com.xf.login.adapter.GmAdapter;
import com.xf.login.bean.Info;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的问题弹窗
 */
public class MyQuestionDialog {

    private Button xf_btn_return;
    private TextView xf_tv_title;
    private LinearLayout xf_ll_return;
    private LinearLayout xf_ll_cotact_gm;
    private ListView xf_lv_my_question;

    private Context context;
    private Display display;
    private Dialog dialog;

    /**
     * Backing list for the adapter. The response clears and refills this same instance rather than
     * replacing it, so the adapter picks up the new rows after notifyDataSetChanged.
     */
    private List<Info> mList;

    private GmAdapter adapter;

    public MyQuestionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public MyQuestionDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_my_question"), null);
        xf_ll_cotact_gm = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_cotact_gm"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_lv_my_question = (ListView) view.findViewById(XFGetIDUtlis.getId(context, "xf_lv_my_question"));
        xf_tv_title.setText("我的问题");
        mList = new ArrayList<>();
        // The request is sent before adapter is assigned below, but onResponse uses adapter. This
        // order works only because the response arrives after builder has returned.
        initdata();
        adapter = new GmAdapter(context, mList);
        xf_lv_my_question.setAdapter(adapter);

        xf_lv_my_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When isFastClick reports a repeated tap, the tap is ignored, so one burst of
                // taps opens only one detail dialog.
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // position indexes mList directly, which matches the rows on screen because the
                // adapter was built on this same list.
                new MyQuestionDetaDialog(context).builder().setQuestionId(mList.get(position).getId()).show();
            }
        });

        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // dialog is assigned further down in builder. Clicks can only arrive once the
                // dialog is shown, so it is set by then.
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
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // The panel is sized as a fraction of the display. With the flag set it is 60% by 75%, so
        // 1920x1080 gives 1152x810. Otherwise it is 90% by 40%, so 1080x1920 gives 972x768.
        if (Constant.ORIENTATION) {
            xf_ll_cotact_gm.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_cotact_gm.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    /**
     * 获取问题列表数据
     */
    public void initdata() {
        Map<String, String> headers = new HashMap();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> sendMap = new HashMap();
        sendMap.put("appId", Constant.APPID);
        // openId is read from shared preferences with an empty-string default, so the request is
        // still sent when no id is stored.
        sendMap.put("openId", (String) SPUtils.get(context, "openId|xfyx", ""));
        RequestQueue mSingleQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> postRequest = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_ISSUE,
                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {
                        mList.clear();
                        mList.addAll(response.getIssueList());
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The enter button's listener does nothing. The prompt only reports the failure,
                // and the list keeps whatever it held before.
                new WarmPromptDialog(context).builder().setMsg("网络错误").setEnterButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        }, sendMap, headers);
        // The timeout is 500 * 1000 = 500000 ms, with one retry and a backoff multiplier of 1.0,
        // so the retry uses the same timeout.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 1, 1.0f));
        mSingleQueue.add(postRequest);
    }

    public void show() {
        dialog.show();
    }
}
