/*
 * Shows one support question in a dialog, fills it from a detail request, and lets the user rate a
 * handled answer with stars or send a follow-up note. The constructor keeps the screen display,
 * builder() inflates the layout, wires every control and sizes the panel, setQuestionId() stores
 * the id and starts the detail request at once, and show() opens the dialog. The request callbacks
 * write straight into the views found in builder(), so builder() has to run before setQuestionId()
 * or those fields are still null. The question id, the chosen star count and the isSubmit lock are
 * shared by the two submit paths and the detail loader.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.xf.login.Constant;
import com.xf.login.bean.GmccInfo;
import com.xf.login.bean.Info;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的问题详情(问题跟进)
 */

public class MyQuestionDetaDialog {
    /**
     * Used for resource-id lookup, the shared Volley queue, preference reads and the prompt
     * dialog.
     */
    private Context context;
    private Dialog dialog;
    /**
     * Captured once in the constructor; builder() scales the panel from its width and height.
     */
    private Display display;
    /**
     * Root panel that gets resized; builder() looks it up under the id name "xf_ll_cotact_gm".
     */
    private LinearLayout xf_view_my_question_deta;
    private TextView xf_tv_title;
    private Button xf_btn_return;
    private LinearLayout xf_ll_return;
    private TextView xf_tv_name, xf_tv_id, xf_tv_service, xf_tv_pname, xf_tv_time, xf_tv_answer;
    private TextView xf_tv_tishi;
    private Button xf_btn_tijiao;
    private LinearLayout xf_ll_good;
    /**
     * StarSwitch redraws only stars 2 to 5, so star 1 keeps whatever drawable the layout gives it.
     */
    private ImageView xf_iv_star1, xf_iv_star2, xf_iv_star3, xf_iv_star4, xf_iv_star5;
    private LinearLayout xf_ll_replenish;          //补充模块
    private EditText xf_etx_replenish;             //补充描述
    private Button xf_btn_replenish_tijiao;        //补充提交
    private TextView xf_tv_data;
    private LinearLayout xf_ll_replenish_data;
    private TextView xf_tv_replenish_data;
    private LinearLayout xf_ll_replenish_answer;
    private TextView xf_tv_replenish_answer;


    /**
     * Sent as "issueId" by both submit paths and as "id" by the detail request; null until
     * setQuestionId() runs.
     */
    private String mQuestionId;                              //需要初始化传过来的问题ID
    /**
     * Kept as a String because it goes into the form map as "elvl" unchanged; if the user never
     * taps a star, a rating submit sends "5".
     */
    private String RatingCount = "5";                       //点亮的星数(默认点亮5颗)
    /**
     * Once true, star taps are ignored; it is set after a successful rating submit or when the
     * loaded question already has a rating.
     */
    private boolean isSubmit = false;

    public MyQuestionDetaDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * @return MyQuestionDetaDialog
     * @Title: builder
     * @Description: 加载布局
     */
    public MyQuestionDetaDialog builder() {
        // Layout, view, style and drawable ids are all resolved by name at run time through
        // XFGetIDUtlis, so these strings must match the resource names.
        View view = LayoutInflater.from(context)
                .inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_my_question_deta"), null);
        xf_view_my_question_deta = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_cotact_gm"));
        xf_ll_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_tv_name = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_name"));
        xf_tv_id = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_id"));
        xf_tv_service = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_service"));
        xf_tv_pname = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_pname"));
        xf_tv_time = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_time"));
        xf_tv_answer = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_answer"));
        xf_tv_data = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_data"));
        xf_tv_tishi = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_tishi"));
        xf_btn_tijiao = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_tijiao"));
        xf_ll_good = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_good"));
        xf_iv_star1 = view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_star1"));
        xf_iv_star2 = view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_star2"));
        xf_iv_star3 = view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_star3"));
        xf_iv_star4 = view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_star4"));
        xf_iv_star5 = view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_star5"));
        xf_ll_replenish = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_replenish"));
        xf_etx_replenish = view.findViewById(XFGetIDUtlis.getId(context, "xf_etx_replenish"));
        xf_btn_replenish_tijiao = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_replenish_tijiao"));
        xf_ll_replenish_data = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_replenish_data"));
        xf_tv_replenish_data = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_replenish_data"));
        xf_ll_replenish_answer = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_replenish_answer"));
        xf_tv_replenish_answer = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_replenish_answer"));

        xf_tv_title.setText("我的问题");

        // Both submit buttons are bound here, but their requests read mQuestionId, so the id must
        // be set before the user can usefully tap them.
        xf_btn_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Submit_evaluation();
            }
        });
        xf_btn_replenish_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Submit_replenish();
            }
        });

        //点星星
        xf_iv_star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarSwitch(1);
            }
        });
        xf_iv_star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarSwitch(2);
            }
        });
        xf_iv_star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarSwitch(3);
            }
        });
        xf_iv_star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarSwitch(4);
            }
        });
        xf_iv_star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarSwitch(5);
            }
        });

        // Both return controls close the dialog, but they return early while
        // XfUtlisApplication.isFastClick() reports true.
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

        // The dialog is built only after the whole view is wired, and tapping outside it does not
        // close it.
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // With Constant.ORIENTATION true the panel takes 60% of the width and 75% of the height,
        // e.g. 1920x1080 gives 1152x810; otherwise 90% by 40%, e.g. 1080x1920 gives 972x768. The
        // casts drop fractions.
        if (Constant.ORIENTATION) {
            xf_view_my_question_deta.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_view_my_question_deta.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }

        return this;
    }


    /**
     * @param star
     * @return void
     * @Title: StarSwitch
     * @Description: 设置点亮星数
     */
    private void StarSwitch(int star) {
        // After a rating is sent or loaded, the shown stars can no longer change.
        if (isSubmit) {
            return;
        }
        RatingCount = star + "";
        // Star i is lit when star is at least i, e.g. star 3 lights stars 2 and 3 and empties 4
        // and 5; for 1 to 5, the == 5 test on star 5 gives the same result.
        xf_iv_star2.setBackgroundResource(XFGetIDUtlis.getDrawableId(context, star >= 2 ? "xf_star" : "xf_star_empty"));
        xf_iv_star3.setBackgroundResource(XFGetIDUtlis.getDrawableId(context, star >= 3 ? "xf_star" : "xf_star_empty"));
        xf_iv_star4.setBackgroundResource(XFGetIDUtlis.getDrawableId(context, star >= 4 ? "xf_star" : "xf_star_empty"));
        xf_iv_star5.setBackgroundResource(XFGetIDUtlis.getDrawableId(context, star == 5 ? "xf_star" : "xf_star_empty"));
    }

    /**
     * @return void
     * @Title: Submit_evaluation
     * @Description: 评价提交
     */
    private void Submit_evaluation() {
        // The rating goes as form fields appId, issueId and elvl, with the app key in an "appKey"
        // header.
        Map<String, String> head = new HashMap<>();
        head.put("appKey", Constant.APPKEY);

        Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        map.put("issueId", mQuestionId);
        map.put("elvl",RatingCount);

        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost httpTool = new FastJsonVolleyPost<>(Constant.LOGIN_ISSUEEVALUATE, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean deTailBean) {
                        // Only errorcode "200" hides the submit button and locks the stars; any
                        // other code, and any network error (the error listener is empty), leave
                        // the form as it was so the user can try again.
                        if (deTailBean.getErrorcode().equals("200")) {
                            xf_tv_tishi.setText("感谢您对我们的支持！");
                            xf_btn_tijiao.setVisibility(View.GONE);
                            isSubmit = true;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, map, head);
        // Timeout is 500000 ms (500 seconds), with Volley's default retry count and backoff
        // multiplier.
        httpTool.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(httpTool);
    }

    /**
     * @return void
     * @Title: Submit_replenish
     * @Description: 补充提交
     */
    private void Submit_replenish() {
        // Unlike the other two requests, this one sends a JSON body and puts appId in the query
        // string instead of the body.
        Map<String, String> map = new HashMap<>();
        map.put("issueId", mQuestionId);
        // Text that is empty or only whitespace opens a prompt and stops here without a request;
        // otherwise the trimmed text is sent as "msgContext".
        if (TextUtils.isEmpty(xf_etx_replenish.getText().toString().trim())) {
            new WarmPromptDialog(context)
                    .builder()
                    .setMsg("补充描述不能为空")
                    .setEnterButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
            return;
        } else {
            map.put("msgContext", xf_etx_replenish.getText().toString().trim());
        }
        RequestQueue queue = XfUtlisApplication.getRequestQueue(context);
        // Built from the map, so issueId is included even when it is null.
        JSONObject js = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Constant.LOGIN_GMCCSUBMIT + "?appId=" + Constant.APPID,
                js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Volley returns an org.json object, so it is turned back into a string and parsed
                // by fastjson into the same LoginBean used elsewhere.
                LoginBean rejsonBean = JSON.parseObject(String.valueOf(jsonObject), LoginBean.class);
                if ("200".equals(rejsonBean.getErrorcode())) {
                    if (rejsonBean.getErrorcode().equals("200")) {
                        // On success the input block is swapped for a read-only copy marked
                        // unhandled in red. The text is copied from the edit box before it is
                        // cleared, so clearing it any earlier would display an empty note.
                        xf_ll_replenish.setVisibility(View.GONE);
                        xf_ll_replenish_data.setVisibility(View.VISIBLE);
                        xf_tv_replenish_data.setText(xf_etx_replenish.getText().toString().trim());
                        xf_ll_replenish_answer.setVisibility(View.VISIBLE);
                        xf_tv_replenish_answer.setText("未处理");
                        xf_tv_replenish_answer.setTextColor(Color.parseColor("#ffee908a"));
                        xf_etx_replenish.setText("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json; charset=UTF-8");
                params.put("appKey", Constant.APPKEY);
                return params;
            }
        };
        queue.add(jsonObjectRequest);
    }


    /**
     * @return void
     * @Title: initdata
     * @Description: 获取问题详情
     */
    public void initdata() {
        //授权 Volley请求
        Map<String, String> head = new HashMap<String, String>();
        // Same app-key header and retry policy as the rating submit, but the question key here is
        // "id".
        head.put("appKey", Constant.APPKEY);

        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", Constant.APPID);
        map.put("id", mQuestionId);

        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost httpTool = new FastJsonVolleyPost(Constant.LOGIN_ISSUEPLS, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean deTailBean) {
                        // Only the first entry of issueParticulars is used.
                        Info info = deTailBean.getIssueParticulars().get(0);
                        xf_tv_name.setText(info.getAppName());
                        // The nickname comes from local preferences under "nickname|xfyx" rather
                        // than from the response, and is blank if it was never saved.
                        xf_tv_id.setText((String) SPUtils.get(context, "nickname|xfyx", ""));
                        xf_tv_service.setText(info.getServerName());
                        xf_tv_pname.setText(info.getPlayerName());
                        // Status picks the layout: "0" shows the creation time and a red unhandled
                        // mark; "1" shows the answer and opens the follow-up input; "2" shows the
                        // answer plus the pending follow-up; "3" shows the answer, the rating area
                        // and any follow-up exchange.
                        if (info.getStatus().equals("0")) {      //未处理
                            xf_ll_good.setVisibility(View.GONE);
                            xf_tv_time.setText(info.getCreateTime());
                            xf_tv_answer.setText("未处理");
                            xf_tv_answer.setTextColor(Color.parseColor("#ffee908a"));
                        } else if (info.getStatus().equals("1")) { //已回复
                            xf_tv_time.setText(info.getFinishTime());
                            // A result that is missing or is the literal text "null" is replaced
                            // by a thank-you message.
                            if (info.getResult().equals("null") || TextUtils.isEmpty(info.getResult())) {
                                xf_tv_answer.setText("谢谢支持！");
                            } else {
                                xf_tv_answer.setText(info.getResult());
                            }
                            xf_tv_answer.setTextColor(Color.parseColor("#ff555555"));
                            xf_ll_good.setVisibility(View.GONE);
                            xf_ll_replenish.setVisibility(View.VISIBLE);
                        } else if (info.getStatus().equals("2")) {  //跟进补充评论
                            xf_tv_time.setText(info.getFinishTime());
                            if (info.getResult().equals("null") || TextUtils.isEmpty(info.getResult())) {
                                xf_tv_answer.setText("谢谢支持！");
                            } else {
                                xf_tv_answer.setText(info.getResult());
                            }
                            xf_tv_answer.setTextColor(Color.parseColor("#ff555555"));
                            xf_ll_good.setVisibility(View.GONE);
                            // Type "0" entries are the user's follow-ups; each match overwrites
                            // the same views, so with several the last one shown wins.
                            for (GmccInfo gmccBean : info.getGmccMsg()) {
                                if (gmccBean.getType().equals("0")) {
                                    xf_ll_replenish_data.setVisibility(View.VISIBLE);
                                    xf_tv_replenish_data.setText(gmccBean.getMsgContext());
                                    xf_ll_replenish_answer.setVisibility(View.VISIBLE);
                                    xf_tv_replenish_answer.setText("未处理");
                                    xf_tv_replenish_answer.setTextColor(Color.parseColor("#ffee908a"));
                                }
                            }
                        } else if (info.getStatus().equals("3")) {  //已处理
                            xf_tv_time.setText(info.getFinishTime());
                            if (info.getResult().equals("null") || TextUtils.isEmpty(info.getResult())) {
                                xf_tv_answer.setText("谢谢支持！");
                            } else {
                                xf_tv_answer.setText(info.getResult());
                            }
                            xf_tv_answer.setTextColor(Color.parseColor("#ff555555"));
                            xf_ll_good.setVisibility(View.VISIBLE);
                            //满意度评价
                            if (info.getEvaluateLevel().equals("0")) {
                                xf_tv_tishi.setText("您好，如果对本次服务满意的话，请您给客服妹妹一个支持哦！");
                                xf_btn_tijiao.setVisibility(View.VISIBLE);
                                isSubmit = false;
                            } else {
                                xf_tv_tishi.setText("感谢您对我们的支持！");
                                xf_btn_tijiao.setVisibility(View.GONE);
                                //显示评价星级
                                StarSwitch(Integer.valueOf(info.getEvaluateLevel()));
                                isSubmit = true;
                            }
                            //补充回复评论
                            for (GmccInfo gmccInfo : info.getGmccMsg()) {
                                if (gmccInfo.getType().equals("0")) {
                                    xf_ll_replenish_data.setVisibility(View.VISIBLE);
                                    xf_tv_replenish_data.setText(gmccInfo.getMsgContext());
                                } else if (gmccInfo.getType().equals("1")) {
                                    xf_ll_replenish_answer.setVisibility(View.VISIBLE);
                                    if (gmccInfo.getMsgContext().equals("null") || TextUtils.isEmpty(gmccInfo.getMsgContext())) {
                                        xf_tv_replenish_answer.setText("谢谢支持！");
                                    } else {
                                        xf_tv_replenish_answer.setText(gmccInfo.getMsgContext());
                                    }
                                    xf_tv_replenish_answer.setTextColor(Color.parseColor("#ff555555"));
                                }
                            }
                        }
                        // The question text is filled for every status, including values that
                        // match no branch above.
                        xf_tv_data.setText(info.getDescribes());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, map, head);
        httpTool.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(httpTool);
    }

    /**
     * Chainable setter that also starts the detail request, so it belongs after builder(); calling
     * it again re-requests and refills the views.
     */
    public MyQuestionDetaDialog setQuestionId(String questionId) {
        this.mQuestionId = questionId;
        initdata();
        return this;
    }

    /**
     * @return void
     * @Title: show
     * @Description: 显示Dialog
     */
    public void show() {
        // Needs builder() to have created the dialog first; the detail may still be loading, and
        // its views fill in when the response arrives.
        dialog.show();
    }
}
