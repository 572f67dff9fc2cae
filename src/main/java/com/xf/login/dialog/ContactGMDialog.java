/*
 * Shows a customer-contact form where the user enters a description, a phone model, a phone number
 * and a QQ number, optionally picks and uploads an image, and then submits the form. choosePhoto()
 * opens the system file picker through the host Activity. The static mHandler accepts a message
 * with what 0 that carries "picturePath", stores the path in static picPath and shows it. Upload()
 * sends that file through UploadUtil and, on success, keeps the server's returned msg in urlpath.
 * Submit() then posts the form with urlpath as img. Because context, dialog, picPath and the path
 * TextView are static, the most recently constructed and built instance is the one the handler and
 * callbacks act on. dismiss() clears both paths.
 */
package com.xf.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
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
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.UploadUtil;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 联系GM
 */
public class ContactGMDialog {
    /**
     * Static, so each new instance overwrites it; the static handler and later callbacks use the
     * newest context. The casts to Activity require it to be an Activity.
     */
    private static Context context;
    /**
     * Static so mHandler can tell whether any dialog has been built; it ignores messages while
     * this is null.
     */
    private static Dialog dialog;
    private Display display;

    private LinearLayout xf_ll_gm;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;

    private TextView xf_tv_title;

    private EditText xf_etx_data;
    private EditText xf_etx_phone_model;
    private EditText xf_etx_phone;
    private EditText xf_etx_qq;

    private LinearLayout xf_ll_select;
    /**
     * Static because the static mHandler writes the chosen path into it.
     */
    private static TextView xf_tv_path;
    private Button xf_btn_upload;
    private Button xf_btn_submit;
    private static final String PREFIX = "--";
    /**
     * "" means no file has been chosen. As a static field it outlives a single instance and is
     * reset only by dismiss().
     */
    private static  String picPath = "";
    /**
     * Stays "" until an upload returns error code "0", and then holds the server's msg value,
     * which Submit() sends as img.
     */
    private String urlpath = "";
    private static final String LINE_END = "\r\n";
    private static final String CONTENT_TYPE = "multipart/form-data";
    private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成字符串
    private static final String CHARSET = "utf-8"; // 设置编码

    private ProgressDialog progressDialog;

    public ContactGMDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ContactGMDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_contact_gm"), null);

        xf_ll_gm = (LinearLayout)view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_gm"));
        xf_ll_return = (LinearLayout)view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button)view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView)view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_etx_data = (EditText)view.findViewById(XFGetIDUtlis.getId(context, "xf_etx_data"));

        xf_etx_phone_model = (EditText)view.findViewById(XFGetIDUtlis.getId(context, "xf_etx_phone_model"));
        xf_etx_phone = (EditText)view.findViewById(XFGetIDUtlis.getId(context, "xf_etx_phone"));
        xf_etx_qq = (EditText)view.findViewById(XFGetIDUtlis.getId(context, "xf_etx_qq"));

        xf_ll_select = (LinearLayout)view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_select"));
        xf_tv_path = (TextView)view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_path"));
        xf_btn_upload = (Button)view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_upload"));
        xf_btn_submit = (Button)view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_submit"));

        progressDialog = new ProgressDialog(context);

        xf_tv_title.setText("联系客服");

        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dismiss();
            }
        });
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dismiss();
            }
        });

        xf_ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                choosePhoto();
            }
        });
        xf_btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                Upload();
            }
        });
        xf_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                Submit();
            }
        });

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        if (Constant.ORIENTATION){
            xf_ll_gm.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6),(int)(display.getHeight() * 0.75)));
        }else{
            xf_ll_gm.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),(int)(display.getHeight() * 0.40)));
        }

        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Both paths are reset so the next form doesn't reuse an earlier selection or upload result.
     */
    private void dismiss() {
        picPath = "";
        urlpath = "";
        dialog.dismiss();
    }

    /**
     * Validation order: an empty description blocks the form first. Then a chosen but not yet
     * uploaded file blocks it, i.e. picPath set and urlpath empty. With no file chosen, img is
     * sent as "", so the form goes out without an image.
     */
    public void Submit(){
        if (TextUtils.isEmpty(xf_etx_data.getText().toString())){
            new WarmPromptDialog(context).builder().setMsg("详情描述不能为空").setEnterButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
            return;
        }
        if (!picPath.equals("") && urlpath.equals("")){
            new WarmPromptDialog(context).builder().setMsg("请先上传图片").setEnterButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
            return;
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", Constant.APPID);
        // openId is read from SPUtils under the key "openId|xfyx", with "" passed as the fallback
        // value.
        params.put("openId", (String) SPUtils.get(context, "openId|xfyx", ""));
        params.put("packageId", Constant.PACKAGEID);
        params.put("img", urlpath);
        params.put("playerName", Constant.PAN);
        params.put("serverName", Constant.SAN);
        params.put("phone", xf_etx_phone.getText().toString());
        params.put("qq", xf_etx_qq.getText().toString());
        params.put("device", xf_etx_phone_model.getText().toString());
        params.put("describes", xf_etx_data.getText().toString());
        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> jsonPost = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_SAVE,
                LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(LoginBean result) {
                // The response isn't checked for an error code: the server's msg is always shown,
                // and pressing the button closes the form and clears both paths.
                new WarmPromptDialog(context).builder().setMsg(result.getMsg()).setEnterButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the form stays open with its input intact, so the user can
                // submit again.
                new WarmPromptDialog(context).builder().setMsg("网络错误").setEnterButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        }, params, headers);
        // Same policy as in the question list: the first attempt waits 500000 ms, and one retry
        // waits 1000000 ms.
        jsonPost.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(jsonPost);
    }

    /**
     * Shows a progress dialog, registers callbacks on the UploadUtil instance and sends picPath as
     * the multipart field "pic". The listener is set again on every call, so the last registration
     * handles the result.
     */
    public void Upload(){
        progressDialog.setMessage("正在上传文件...");;
        progressDialog.show();

        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            /**
             * 上传响应
             * 
             * @param responseCode
             */
            @Override
            public void onUploadDone(int responseCode, final String message) {
                // The progress dialog is closed and the message is shown; the result dialog is
                // built inside runOnUiThread, so it is created on the main thread whichever thread
                // UploadUtil calls back on.
                progressDialog.dismiss();;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new WarmPromptDialog(context).builder().setMsg(message).setEnterButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                });
            }

            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void initUpload(int fileSize) {
            }

            @Override
            public void onUploadDone(int i, final LoginBean loginBean) {
                progressDialog.dismiss();;

                // Only error code "0" stores the returned msg as the uploaded image's URL; a
                // failed upload leaves urlpath as it was.
                if ("0".equals(loginBean.getErrorcode())) urlpath = loginBean.getMsg();

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same error-code test picks the message: "0" gives the success text,
                        // and any other code gives the failure text.
                        new WarmPromptDialog(context).builder().setMsg(loginBean.getErrorcode().equals("0") ? "上传成功" : "上传失败").setEnterButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                });

            }
        });
        Map<String, String> params = new HashMap<String, String>();
        // The target URL is LOGIN_IMAGE with appId and openId appended as query parameters, e.g.
        // appId "10" and openId "abc" give "?appId=10&openId=abc". No extra form fields are sent
        // because params is empty.
        uploadUtil.uploadFile(picPath, "pic", Constant.LOGIN_IMAGE + "?appId=" + Constant.APPID + "&openId=" + (String) SPUtils.get(context, "openId|xfyx", ""), params);
    }

    /**
     * Handles only what 0. The message is ignored before any dialog is built, and an empty
     * "picturePath" is ignored too, so the earlier selection stays in place.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            if (msg.what == 0) {
                if (dialog == null) return;
                if (!TextUtils.isEmpty(data.getString("picturePath"))) {
                    picPath = data.getString("picturePath");
                    xf_tv_path.setText(picPath);
                }
            }
        }
    };

    public void choosePhoto(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        ((Activity)context).startActivityForResult(Intent.createChooser(intent, "File Chooser"), XFLoginSdk.REQUEST_CHOOSE_PHOTO);
    }
}
