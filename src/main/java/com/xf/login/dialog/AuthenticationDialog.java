/*
 * Collects a name and an ID-card number, checks both locally and submits them as a real-name
 * certification request. setBundle() stores the login Bundle and at once sends a status request.
 * Its response sets isQz and isMode, which later decide whether cancel forwards the Bundle and
 * which identifier goes with the submission. builder(isfloat) inflates the layout, wires cancel,
 * confirm and back-key handling and sizes the window; show() posts an operation event and then
 * displays the dialog. isfloat picks the ending: 0 resumes login through message 0 to
 * XFLoginSdk.handler, and 1 closes AccountDialog and calls FloatDialog.webUpDate().
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.login.utlis.XfUtlisApplication;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.AuthenticationUtlis;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfOperationNetwork;
import com.xf.login.utlis.XfUserDataUtlis;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证
 */
public class AuthenticationDialog {

    private Context context;
    private Display display;
    private LinearLayout xf_ll_authentication;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private EditText xf_edt_name;
    private EditText xf_edt_id_card;
    private Button xf_btn_cancel;
    private Button xf_btn_confirm;

    private Bundle mBundle;
    /**
     * Static, so dismiss() and every instance's handlers close whichever dialog builder() made
     * last.
     */
    private static Dialog dialog;
    /**
     * Stays false unless the status response reports status "1". While it is true, cancel only
     * closes the dialog and sends no message.
     */
    private Boolean isQz = false;
    /**
     * Read by cancel, by the sizing step and by a successful submission. Any value other than 0 or
     * 1 leaves the window unsized and makes a success do nothing beyond the logged event.
     */
    private int isfloat;
    // 用户名
    private String username;
    /**
     * Mode taken from the status response and null until one arrives with errorcode "0". While it
     * is null, or is neither "0" nor "1", Certification() adds neither deviceUin nor username.
     */
    private String isMode;

    public AuthenticationDialog(Context context)
    {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AuthenticationDialog builder(int isfloat)
    {

        this.isfloat = isfloat;
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,"xf_view_login_authentication"), null);

        xf_ll_authentication =  ((LinearLayout)view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_authentication")));
        xf_btn_return =  ((Button)view.findViewById( XFGetIDUtlis.getId(context, "xf_btn_return")));
        xf_tv_title =  ((TextView)view.findViewById( XFGetIDUtlis.getId(context, "xf_tv_title")));
        xf_edt_name =  ((EditText)view.findViewById( XFGetIDUtlis.getId(context, "xf_edt_name")));
        xf_edt_id_card =  ((EditText)view.findViewById( XFGetIDUtlis.getId(context, "xf_edt_id_card")));
        xf_btn_cancel =  ((Button)view.findViewById( XFGetIDUtlis.getId(context, "xf_btn_cancel")));
        xf_btn_confirm =  ((Button)view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_confirm")));
        xf_btn_return.setVisibility(View.INVISIBLE);
        xf_tv_title.setText("实名认证");

        // 取消
        xf_btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Cancel forwards mBundle as message 0 only when certification is not forced and
                // isfloat is 0. In every case the dialog is then dismissed.
                if (!isQz){
                    if (isfloat == 0) {
                        Message msg = XFLoginSdk.handler.obtainMessage();
                        msg.setData(mBundle);
                        msg.what = 0;
                        XFLoginSdk.handler.sendMessage(msg);
                    }
                }
                dialog.dismiss();
            }
        });


        // 确定
        xf_btn_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                    // The name is checked first and the ID card only if the name passes, so at
                    // most one prompt appears. Both prompts use a no-op enter button, so this
                    // dialog stays open for correction.
                    if (AuthenticationUtlis.MatchRegular(xf_edt_name.getText().toString().trim())){
                        if (AuthenticationUtlis.isValidatedAllIdcard(xf_edt_id_card.getText().toString().trim())){
                            Certification();
                        }else {
                            WarmPromptDialog builder = new WarmPromptDialog(context).builder();
                            builder.setMsg("身份证号码错误");
                            builder.setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            builder.show();
                        }
                    }else {
                        WarmPromptDialog builder = new WarmPromptDialog(context).builder();
                        builder.setMsg("请输入正确的姓名");
                        builder.setEnterButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        builder.show();
                    }
            }
        });



        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // Both branches size the window the same way: 60% width by 75% height when
        // Constant.ORIENTATION is true, else 90% by 40%. For example, 1920x1080 gives 1152x810.
        if (isfloat == 0) {
            //设置窗口宽高
            if (Constant.ORIENTATION) {
                xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.6), (int)(display.getHeight() * 0.75)));
            } else {
                xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.9), (int)(display.getHeight() * 0.4)));
            }
        }else if (isfloat==1) {
            if (Constant.ORIENTATION) {
                xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.6), (int)(display.getHeight() * 0.75)));
            } else {
                xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.9), (int)(display.getHeight() * 0.4)));
            }
        }


        //取消物理返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for the back key whenever its repeat count is 0, which covers both
                // the press and the release of a single tap, so back does not close this dialog.
                // Repeats of a held key are not consumed.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        return this;
    }

    /**
     * The "110" operation event is posted each time the dialog is shown, before show() runs.
     */
    public void show()
    {
        //强制实名点击拦截
        XfOperationNetwork.XfOperationPost(context, "xfq_shimingrenzheng", "110");
        dialog.show();

    }

    public static void dismiss() {
        if (dialog!=null) {
            dialog.dismiss();
        }
    }


    /**
     * The Bundle must hold "openId|user". IdentityValidation() is fired at once, so its response
     * may arrive before or after show().
     */
    public AuthenticationDialog setBundle(Bundle mBundle) {
        this.mBundle = mBundle;
        IdentityValidation();
        return this;
    }


    public AuthenticationDialog setUserName(String username) {
        this.username = username;
        return this;
    }


    // 提交实名认证
    private void Certification() {

        // Headers carry appKey. The params carry appId, the trimmed cert and name, and certType
        // "1", plus deviceUin when isMode is "0" or username when it is "1".
        Map headers = new HashMap();
        headers.put("appKey", Constant.APPKEY);

        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", Constant.APPID);
        params.put("cert",  xf_edt_id_card.getText().toString().trim());
        params.put("name",  xf_edt_name.getText().toString().trim());
        params.put("certType","1");
        if ("0".equals(isMode)) {
            params.put("deviceUin",  XfUserDataUtlis.getDeviceUin(context));
        }else if ("1".equals(isMode)) {
            params.put("username", username);
        }
        //取共用的请求队列（实名认证）
        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> certSaveReq = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_CERTSAVE, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {

                        // On errorcode "0" the "111" operation event is posted and the isfloat
                        // ending runs. Any other errorcode shows the server's msg and leaves this
                        // dialog open for another try.
                        if (response.getErrorcode().equals("0")) {
                            //实名认证成功拦截
                            XfOperationNetwork.XfOperationPost(context, "xfq_renzhengchenggong", "111");
                            if (isfloat==0) {
                                // For isfloat 0 the server message is shown first, and only
                                // pressing its enter button forwards mBundle as message 0 and
                                // closes this dialog.
                                WarmPromptDialog builder = new WarmPromptDialog(context).builder();
                                builder.setMsg(response.getMsg());
                                builder.setEnterButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Message msg = XFLoginSdk.handler.obtainMessage();
                                        msg.setData(mBundle);
                                        msg.what = 0;
                                        XFLoginSdk.handler.sendMessage(msg);
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();

                            }else if (isfloat == 1){

                                // For isfloat 1 the static AccountDialog.dismiss() closes the
                                // account center, then this dialog closes and
                                // FloatDialog.webUpDate() runs.
                                AccountDialog.dismiss();
                                dialog.dismiss();
                                FloatDialog.webUpDate();
                            }

                        } else {
                            WarmPromptDialog builder = new WarmPromptDialog(context).builder();
                            builder.setMsg(response.getMsg());
                            builder.setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            builder.show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure shows a fixed network-error prompt and keeps the entered
                // values in place.
                WarmPromptDialog builder = new WarmPromptDialog(context).builder();
                builder.setMsg("网络错误");
                builder.setEnterButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                builder.show();
            }
        }, params, headers);
        // With Volley's DefaultRetryPolicy the first attempt times out after 500000 ms and is
        // retried once. The timeout grows by itself times the 1.0 multiplier, so the retry waits
        // 1,000,000 ms.
        certSaveReq.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(certSaveReq);
    }

    // 强制实名认证 看到是不是弹框
    public void IdentityValidation() {

        // Reads openId from mBundle, so it must run after a non-null Bundle is stored, as
        // setBundle() does.
        Map headers = new HashMap();
        headers.put("appKey", Constant.APPKEY);

        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);
        params.put("openId", mBundle.getString("openId|user"));
        //取共用的请求队列（实名认证状态）
        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> identityReq = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_COMPULSORYSTATUS, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {

                        // The literal comes first, so a null field just fails the test. isQz
                        // changes only when exist is "0" and status is "1" or "2"; any other
                        // status keeps the old value. isMode is taken whenever errorcode is "0",
                        // even when exist is not "0".
                        if ("0".equals(response.getErrorcode())) {
                            if ("0".equals(response.getExist())) {
                                if ("1".equals(response.getStatus())) {  //强制实名
                                    isQz = true;
                                } else if ("2".equals(response.getStatus())) {
                                    isQz = false;
                                }
                            }
                            isMode = response.getMode();
                        }

                    }
                }, new Response.ErrorListener() {
            // A failed status request is ignored: isQz keeps its value and isMode stays as it was,
            // null if no response has set it.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, params, headers);
        identityReq.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(identityReq);
    }


}
