/*
 * Shows a modal dialog that binds a phone number to the current account in three server steps. The
 * user requests an SMS code, enters it, and the code is checked; only when that check succeeds is
 * the mobile number sent to the profile-update endpoint. builder() must run first, because it
 * inflates the layout, wires every listener and creates the dialog that show() and the static
 * dismiss() use. The static dialog field, the consent flag, the six-character flag and the phone
 * number captured on the code request are shared between the click handlers and the network
 * callbacks.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定手机弹框
 */
public class FloatCompletePhoneDialog {

    /**
     * Static, so every instance shares it: each builder() call replaces it, and dismiss(), the
     * return buttons and the success handler all close whichever dialog was built last.
     */
    private static Dialog dialog;
    private Context context;
    private Display display;
    private LinearLayout xf_ll_login_verify_phone,xf_ll_return,xf_ll_hint;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private EditText xf_edt_phone,xf_edt_phone_code;
    private ImageView xf_btn_delete_phone,xf_btn_delete_phone_code;
    private Button xf_btn_get_verification_code,xf_btn_next;
    private ImageView xf_iv_isconsent;
    private TextView xf_tv_regulations;
    private LinearLayout xf_ll_regulations;
    private TimeCount time;
    /**
     * True only while the code field holds exactly 6 characters after filtering. It checks the
     * count only, not whether they are digits.
     */
    private boolean isnumbersix = false;
    /**
     * Despite its name, true means the user has NOT agreed to the terms (the "xf_isno" image is
     * shown). Both buttons refuse to proceed while it is true.
     */
    private boolean xf_iv_isenter = false;
    /**
     * Set when the SMS request gets any parsed response. "Next" requires the current field to
     * equal it, so editing the number after requesting a code forces a new request.
     */
    private String iphone;//获取验证码时的手机号

    /**
     * Keeps the default display so builder() can size the dialog as a fraction of screen width and
     * height.
     */
    public FloatCompletePhoneDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Returns this so callers can chain builder().show().
     */
    public FloatCompletePhoneDialog builder() {

        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,"xf_view_login_verify_phone"),
                null);
        xf_ll_login_verify_phone = (LinearLayout)view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_login_verify_phone"));
        xf_ll_return = (LinearLayout)view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_return"));
        xf_ll_hint = (LinearLayout)view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_hint"));
        xf_btn_return = (Button)view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_title"));
        xf_edt_phone = (EditText) view.findViewById(XFGetIDUtlis.getId(context,"xf_edt_phone"));

        xf_edt_phone_code = (EditText) view.findViewById(XFGetIDUtlis.getId(context,"xf_edt_phone_code"));
        xf_btn_delete_phone = (ImageView) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_delete_phone"));
        xf_btn_delete_phone_code = (ImageView) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_delete_phone_code"));
        xf_btn_get_verification_code = (Button)view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_get_verification_code"));
        xf_iv_isconsent = (ImageView)view.findViewById(XFGetIDUtlis.getId(context,"xf_iv_isconsent"));
        xf_tv_regulations = (TextView) view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_regulations"));
        xf_ll_regulations = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_regulations"));
        xf_btn_next = (Button)view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_next"));
        // A 60 000 ms countdown ticking every 1 000 ms, started by getVerificationCode().
        time = new TimeCount( 1000 * 60, 1000);

        xf_edt_phone.setHint("手机号码：点此输入");
        // Caps input at 11 characters. The text watcher below also strips spaces and non-ASCII
        // characters.
        xf_edt_phone.setFilters(new InputFilter[]{new  InputFilter.LengthFilter(11)});
        xf_ll_regulations.setVisibility(View.VISIBLE);
        xf_btn_next.setText("确定");
        xf_tv_title.setText("绑定手机");

        //返回
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler returns early when XfUtlisApplication.isFastClick() reports a rapid
                // repeat tap, so one tap cannot start two actions.
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                dialog.dismiss();
            }
        });

        //返回
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                dialog.dismiss();
            }
        });

        //删除手机号
        xf_btn_delete_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                xf_edt_phone.setText("");
            }
        });

        //删除验证码
        xf_btn_delete_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                xf_edt_phone_code.setText("");
            }
        });

        //获取验证码
        xf_btn_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                // Consent is checked first, then Constant.isNumeric on the trimmed number, before
                // any network call.
                if (!xf_iv_isenter){
                    if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())){
                        getVerificationCode();
                    }else {
                        new WarmPromptDialog(context).builder()
                                .setMsg("请输入正确的手机号码")
                                .setEnterButton(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    View v) {
                                            }
                                        }).show();
                    }
                }else{
                    // Confirming this prompt counts as agreement: it sets the "yes" image and
                    // clears the flag, so the next tap can proceed.
                    new WarmPromptDialog(context).builder()
                            .setMsg("请阅读并同意《星河游戏注册条款》")
                            .setEnterButton(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                View v) {
                                            xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context,"xf_isyes"));
                                            xf_iv_isenter = false;
                                        }
                                    }).show();
                }

            }
        });

        //下一步
        xf_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                if (!xf_iv_isenter){
                    // The number must pass the numeric check and match the one a code was
                    // requested for. With number "13800000000" requested and the field later
                    // changed, this branch shows the phone-number error instead.
                    if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())&&xf_edt_phone.getText().toString().trim().equals(iphone)){
                        if (isnumbersix){
                            VerificationCode();
                        }else {
                            new WarmPromptDialog(context).builder()
                                    .setMsg("请输入6位数字的验证码")
                                    .setEnterButton(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        View v) {
                                                }
                                            }).show();
                        }
                    }else {
                        new WarmPromptDialog(context).builder()
                                .setMsg("请输入正确的手机号码")
                                .setEnterButton(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    View v) {
                                            }
                                        }).show();
                    }
                }else {
                    new WarmPromptDialog(context).builder()
                            .setMsg("请阅读并同意《星河游戏注册条款》")
                            .setEnterButton(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                View v) {
                                            xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context,"xf_isyes"));
                                            xf_iv_isenter = false;
                                        }
                                    }).show();
                }
            }
        });

        //确认
        xf_iv_isconsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                // Toggles consent. The image and the flag always change together so they stay in
                // sync.
                if (xf_iv_isenter){
                    xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context,"xf_isyes"));
                    xf_iv_isenter = false;
                }else{
                    xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context,"xf_isno"));
                    xf_iv_isenter = true;
                }
            }
        });

        //会员注册条款
        xf_tv_regulations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                new RegisterTermsDialog(context).builder()
                        .setTitle("星河游戏会员注册条款")
                        .setUrl(Constant.PRIVACY_POLICY)
                        .show();

            }
        });

        /**
         * 手机号码只保留可见的ASCII字符
         */
        xf_edt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Shows the clear button only while the field has text.
                if (s.length() > 0){
                    xf_btn_delete_phone.setVisibility(View.VISIBLE);
                }else {
                    xf_btn_delete_phone.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Walks backward so that deleting a character does not shift the indices still
                    // to be visited. For example, "138 00" loses the space at index 3 and becomes
                    // "13800".
                    for (int i = s.length() - 1; i >= 0; i--) {
                        // s.delete changes the Editable and re-fires this watcher, and the nested
                        // pass can shorten s. The bounds check keeps charAt in range afterwards,
                        // and any exception is swallowed, leaving the text as it is.
                        if (i < s.length() && ((int) s.charAt(i) <= 32 || (int) s.charAt(i) > 126)) {
                            s.delete(i, i + 1);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        /**
         * 验证码只保留可见的ASCII字符
         */
        xf_edt_phone_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Updated on every change, including the re-entrant change caused by the filter,
                // so it ends up matching the filtered length.
                if (s.length() == 6){
                    isnumbersix = true;
                }else {
                    isnumbersix = false;
                }

                if (s.length() > 0){
                    xf_btn_delete_phone_code.setVisibility(View.VISIBLE);
                }else {
                    xf_btn_delete_phone_code.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    for (int i = s.length() - 1; i >= 0; i--) {
                        if (i < s.length() && ((int) s.charAt(i) <= 32 || (int) s.charAt(i) > 126)) {
                            s.delete(i, i + 1);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context,"WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // With Constant.ORIENTATION true the panel is 60% of the width by 75% of the height, e.g.
        // 1920×1080 gives 1152×810. Otherwise it is 90% by 40%, e.g. 1080×1920 gives 972×768.
        if(Constant.ORIENTATION){
            xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        }else {
            xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }

        return this;
    }

    /**
     * Requires builder() to have run, otherwise the static dialog is null or belongs to another
     * instance.
     */
    public void show() {
        dialog.show();
    }

    /**
     * 获取验证码
     */
    public void getVerificationCode(){
        // The countdown starts before the request is sent, so the button is disabled for 60 s
        // whether or not the request succeeds.
        time.start();/*开始倒计时*/
        final Map<String,String> header = new HashMap<>();
        header.put("appKey", Constant.APPKEY);
        final Map<String ,String > params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("username", xf_edt_phone.getText().toString().trim());
        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> postRequest = new FastJsonVolleyPost<>(Constant.LOGIN_SMSCODE,
                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {
                        // Captured from the field at response time, not at request time, for any
                        // response, with or without an error code.
                        iphone = xf_edt_phone.getText().toString().trim();
                        // Only errorcode "1" is reported, using the server's message. Any other
                        // code shows nothing here.
                        if (response.getErrorcode().equals("1")){
                            new WarmPromptDialog(context).builder()
                                    .setMsg(response.getMsg())
                                    .setEnterButton(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        View v) {
                                                }
                                            }).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or parse failures are not shown here. An empty Message with what
                        // = 2 is posted to XFLoginSdk.handler instead.
                        Message msg = XFLoginSdk.handler.obtainMessage();
                        Bundle b = new Bundle();
                        msg.setData(b);
                        msg.what = 2;
                        XFLoginSdk.handler.sendMessage(msg);
                    }
                },params, header);
        // Timeout is 5000 × 100 = 500 000 ms (500 s), with 1 retry and a backoff multiplier of
        // 1.0, so the retry also waits up to 500 s.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000*100, 1, 1.0f));
        requestQueue.add(postRequest);
    }

    /**
     * 验证验证码
     */
    public void VerificationCode(){
        final Map<String ,String > header = new HashMap<>();
        header.put("appKey", Constant.APPKEY);
        final Map<String ,String > params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("username", xf_edt_phone.getText().toString().trim());
        params.put("verification",xf_edt_phone_code.getText().toString().trim());
        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> postRequest = new FastJsonVolleyPost<>(Constant.LOGIN_VERIFYCODE,
                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {
                        // Here success is errorcode "0", and only then is the number saved to the
                        // profile. Any other code shows the server's message.
                        if (response.getErrorcode().equals("0")){
                            Updateuserinfo();
                        }else {
                            new WarmPromptDialog(context).builder()
                                    .setMsg(response.getMsg())
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Message msg = XFLoginSdk.handler.obtainMessage();
                        Bundle b = new Bundle();
                        msg.setData(b);
                        msg.what = 2;
                        XFLoginSdk.handler.sendMessage(msg);
                    }
                },params, header);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000*100, 1, 1.0f));
        requestQueue.add(postRequest);
    }

    /**
     * 用户完善信息
     */
    private void Updateuserinfo(){
        String mUrl=Constant.LOGIN_UPDATEUSERINFO;
        Map<String ,String > header = new HashMap<>();
        header.put("appKey", Constant.APPKEY);
        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);//取共用的请求队列
        Map<String ,String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        // The openId comes from shared preferences under "openId|xfyx" and defaults to an empty
        // string when absent. The mobile value is the number captured when the code was requested.
        map.put("openId", (String) SPUtils.get(context,"openId|xfyx",""));
        map.put("uid", Constant.UID);
        map.put("mobile", iphone);
        // This request posts the map as a JSON body through Volley's JsonObjectRequest, unlike the
        // two form-style FastJsonVolleyPost calls above.
        JSONObject jsonObject = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The JSONObject is turned back into text and parsed with fastjson into
                        // LoginBean. Success here is errorcode "200", and other codes produce no
                        // prompt.
                        LoginBean loginBean = JSON.parseObject(String.valueOf(jsonObject), LoginBean.class);
                        if ("200".equals(loginBean.getErrorcode())){
                            new WarmPromptDialog(context).builder()
                                    .setMsg("绑定成功")
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Runs only when the user confirms the success prompt:
                                            // it asks FloatDialog to refresh, then closes the
                                            // static dialog.
                                            FloatDialog.webUpDate();
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                new WarmPromptDialog(context).builder()
                        .setMsg("网络错误")
                        .setEnterButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }) {
            // Overrides the headers so the JSON accept/content types and the appKey are all sent.
            // The header map built above is not passed to this request.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                headers.put("appKey",Constant.APPKEY);
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 关闭弹窗
     */
    public static void dismiss(){
        // Null check lets this be called before any builder() has run.
        if (null != dialog){
            dialog.dismiss();
        }
    }

    /**
     * 定义一个倒计时的内部类
     */
    private class TimeCount extends CountDownTimer {
        /**
         * Total duration and tick interval in milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * At the end the button is enabled again and relabelled for a new request.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            xf_btn_get_verification_code.setText("重新获取");
            xf_btn_get_verification_code.setClickable(true);
        }

        /**
         * Shows whole seconds left, truncated: 59 400 ms gives "59秒". The button stays unclickable
         * on every tick.
         */
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            xf_btn_get_verification_code.setClickable(false);
            xf_btn_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }

    }

}
