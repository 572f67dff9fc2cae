/*
 * Shows a modal dialog that lists common questions in four categories and loads each category from
 * the server. builder() inflates the layout, wires the listeners and selects category "1" at once.
 * btnClick() highlights the chosen tab and calls initdata(), whose asynchronous response replaces
 * the contents of the shared mList and refreshes the adapter. Tapping a row opens a
 * CommonQuestionDetaDialog for that question's id. builder() must run before show(), because
 * show() uses the Dialog that builder() creates.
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
import com.xf.login.adapter.QuestionsAdapter;
import com.xf.login.bean.Info;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常见问题
 */
public class CommonQuestionDialog {
    private Context context;
    private Dialog dialog;
    /**
     * Used only in builder() to size the dialog as a fraction of the screen.
     */
    private Display display;

    private LinearLayout xf_ll_common_question;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;

    private TextView xf_tv_title;

    private ListView xf_lv_my_question;
    private QuestionsAdapter adapter;
    /**
     * The adapter and the response listener share this one list instance, so clearing and
     * refilling it and then notifying the adapter updates the visible rows.
     */
    private List<Info> mList;

    private Button xf_btn_type1;
    private Button xf_btn_type2;
    private Button xf_btn_type3;
    private Button xf_btn_type4;

    /**
     * Only stores the context and looks up the display; no views exist until builder() is called.
     */
    public CommonQuestionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CommonQuestionDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_common_question"), null);

        xf_ll_common_question = (LinearLayout)view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_common_question"));
        xf_ll_return = (LinearLayout)view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button)view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView)view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_lv_my_question = (ListView)view.findViewById(XFGetIDUtlis.getId(context, "xf_lv_my_question"));

        xf_btn_type1 = (Button)view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_type1"));
        xf_btn_type2 = (Button)view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_type2"));
        xf_btn_type3 = (Button)view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_type3"));
        xf_btn_type4 = (Button)view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_type4"));
        xf_tv_title.setText("常见问题");

        // The list must exist before btnClick("1"), because the response listener that request
        // registers writes into it; the request is asynchronous, so its result is handled later.
        mList = new ArrayList<Info>();
        // Highlights the first tab and starts loading its questions as soon as the dialog is
        // built.
        btnClick("1");
        adapter = new QuestionsAdapter(context,mList);
        xf_lv_my_question.setAdapter(adapter);
        xf_lv_my_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isFastClick() drops rapid repeat taps, so one tap opens at most one detail
                // dialog.
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // position indexes mList directly; this works because the adapter was built on the
                // same list, so row order matches list order.
                new CommonQuestionDetaDialog(context).builder().setQuestionId(mList.get(position).getId()).show();
            }
        });

        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // dialog is only assigned further down in builder(), but this listener cannot run
                // until the dialog is shown, so by then it is set.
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

        xf_btn_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                btnClick("1");
            }
        });

        xf_btn_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                btnClick("2");
            }
        });

        xf_btn_type3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                btnClick("3");
            }
        });

        xf_btn_type4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                btnClick("4");
            }
        });

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        // Taps outside do not close the dialog; only the two return controls dismiss it.
        dialog.setCanceledOnTouchOutside(false);

        // With ORIENTATION true the panel takes 60% of the width and 75% of the height, e.g. a
        // 1920x1080 display gives 1152x810; otherwise it takes 90% by 40%, e.g. 1080x1920 gives
        // 972x768.
        if (Constant.ORIENTATION){
            xf_ll_common_question.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6),(int)(display.getHeight() * 0.75)));
        }else{
            xf_ll_common_question.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),(int)(display.getHeight() * 0.40)));
        }

        return this;
    }

    /**
     * Posts appId and the category type, with appKey sent as a header. On success the list is
     * replaced with the returned familiar issues. The error listener is empty, so after a failure
     * the list keeps whatever it showed before.
     */
    public void initdata(String type){
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", Constant.APPID);
        params.put("type", type);
        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> jsonPost = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_FLIISSUE,
                LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(LoginBean result) {
                mList.clear();
                // The list is cleared and refilled rather than reassigned, so the adapter keeps
                // pointing at the same instance.
                mList.addAll(result.getFamiliarIssue());
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, params, headers);
        // Volley's DefaultRetryPolicy: the first attempt waits 500000 ms, and one retry is
        // allowed. With multiplier 1.0 the timeout grows by itself, so the retry waits 1000000 ms.
        jsonPost.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(jsonPost);
    }

    /**
     * Gives the selected tab the red background and the other three the ash background, then loads
     * that category. A type outside "1" to "4" leaves the backgrounds unchanged but still sends a
     * request with that type.
     */
    public void btnClick(String type){
        if (type.equals("1")){
            xf_btn_type1.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_red")));
            xf_btn_type2.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type3.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type4.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
        }else if (type.equals("2")){
            xf_btn_type1.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type2.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_red")));
            xf_btn_type3.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type4.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
        }else if (type.equals("3")){
            xf_btn_type1.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type2.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type3.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_red")));
            xf_btn_type4.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
        }else if (type.equals("4")){
            xf_btn_type1.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type2.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type3.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type4.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_red")));
        }
        // A request is sent on every tap, even for the tab already selected. If requests overlap,
        // whichever response arrives last decides what the list shows.
        initdata(type);
    }

    public void show() {
        dialog.show();
    }
}
