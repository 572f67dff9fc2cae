/*
 * Shows a dialog where a user, identified by a phone number or email and a verification code, sets
 * a 6–12 character password and submits it to Constant.LOGIN_BIND through Volley. Callers
 * construct it, call builder() to inflate the layout and wire the listeners, chain setType,
 * setVerification and setPhone, then call show(). The password field drops characters outside
 * '!'..'~' and holds at most 12 characters. A reply with errorcode "0" shows a prompt; confirming
 * it stores login values under new keys, removes the "|kgame" keys and closes the dialogs.
 */
package com.xf.h5pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.login.utlis.XfUtlisApplication;
import com.xf.h5pay.Constant;
import com.xf.h5pay.bean.PayBean;
import com.xf.h5pay.utlis.FastJsonVolleyPost;
import com.xf.h5pay.utlis.SPUtils;
import com.xf.h5pay.utlis.XFGetIDUtlis;

import java.util.HashMap;
import java.util.Map;

public class SetPerfectPasswordDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private LinearLayout xf_ll_login_set_password;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private TextView xf_tv_account;
    private EditText xf_edt_login_password;
    private LinearLayout xf_ll_show_password;
    private ImageView xf_iv_show_password;
    private Button xf_btn_next_password;
    private ImageView xf_btn_delete_login_password;


    private boolean isShowPassword = true;//为true时密码处于隐藏状态，默认隐藏密码
    private String type, isExist, data, verification;  //类型，是否存在，账号，验证码

    // 防两次点击
    private static long lastClickTime;

    /**
     * Returns true when less than 1000 ms have passed since the last accepted click; lastClickTime
     * moves only on accepted clicks. Because the field is static, the limit is shared by every
     * button in every instance. Example: clicks at 0, 600 and 1100 ms are accepted, rejected and
     * accepted, since 1100 - 0 >= 1000.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 获取屏幕Display，用于计算弹窗尺寸
     * 参数 Context
     */
    public SetPerfectPasswordDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is read once here, and builder() later sizes the dialog from its width and
        // height.
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before setPhone, show or a submit, because it creates the views and the Dialog
     * those methods use.
     */
    public SetPerfectPasswordDialog builder(String isExist) {
        this.isExist = isExist;
        // 获取弹窗布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_perfect_login_set_password"), null);
        xf_ll_login_set_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_set_password"));
        xf_ll_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_tv_account = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_account"));
        xf_edt_login_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_login_password"));
        xf_ll_show_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_show_password"));
        xf_iv_show_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_show_password"));
        xf_btn_next_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next_password"));
        xf_btn_delete_login_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_login_password"));

        xf_tv_title.setText("完善账号");
        //返回按钮
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click in the debounce window is ignored, so a double tap cannot dismiss twice.
                if (isFastClick()) return;
                dialog.dismiss();
            }
        });

        //返回按钮
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) return;
                dialog.dismiss();
            }
        });
        //切换明文/密文密码
        xf_ll_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) return;
                // isShowPassword true means the text is hidden, so this branch reveals it with the
                // visible-password variation and switches the icon. The else branch hides it
                // again.
                if (isShowPassword) {
                    isShowPassword = false;
                    xf_edt_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    xf_iv_show_password.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
                } else {
                    isShowPassword = true;
                    xf_edt_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    xf_iv_show_password.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isno"));
                }
            }
        });
        //下一步
        xf_btn_next_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) return;
                // The trimmed length must be from 6 to 12. The length filter already caps input at
                // 12, so the upper bound mostly rejects nothing.
                if (xf_edt_login_password.getText().toString().trim().length() > 5 && xf_edt_login_password.getText().toString().trim().length() < 13) {
                    perfectaccount();
                } else {
                    // The empty listener is still needed: the prompt dismisses itself only after
                    // calling whatever listener it is given.
                    new WarmPerfectPromptDialog(context)
                            .builder()
                            .setMsg("密码长度为6~12位")
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            })
                            .show();
                }
            }
        });
        //清空密码
        xf_btn_delete_login_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) return;
                xf_edt_login_password.setText("");
            }
        });
        //输入监听：控制清除按钮显示并过滤非可见ASCII字符
        xf_edt_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The clear button shows only while the field holds text.
                if (charSequence.length() > 0) {
                    xf_btn_delete_login_password.setVisibility(View.VISIBLE);
                } else {
                    xf_btn_delete_login_password.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Only the first disallowed character is deleted before returning. That delete
                // changes the Editable, which fires this watcher again, so the pass repeats until
                // none are left. Example: "ab c" loses the space at index 2 and becomes "abc".
                // Spaces and non-ASCII characters are removed in the same way.
                try {
                    String text = editable.toString();
                    char start = '!';//33的ascii是字符!
                    char end = '~';//126的ascii是~
                    char[] string = text.toCharArray();//将字符串转换成字符数组
                    for (int k = 0; k < string.length; k++) {
                        if (!(string[k] >= start && string[k] <= end)) {
                            editable.delete(k, k + 1);
                            return;
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        //限制输入长度
        InputFilter[] filters = {new InputFilter.LengthFilter(12)};
        // Setting the filters replaces any filters from the layout, so 12 characters becomes the
        // only length limit.
        xf_edt_login_password.setFilters(filters);
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        // Touches outside the dialog do not close it; only the return controls and the result
        // prompts dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        // When Constant.ORIENTATION is true the panel takes 60% of the width and 75% of the
        // height, otherwise 90% and 40%. Example: a 1080x1920 display with the flag false gives a
        // 972x768 panel.
        if (Constant.ORIENTATION) {
            xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    /**
     * type selects which body field carries the account: "1" sends it as phone, "2" as email.
     */
    public SetPerfectPasswordDialog setType(final String type) {
        this.type = type;
        return this;
    }

    public SetPerfectPasswordDialog setVerification(final String verification) {
        this.verification = verification;
        return this;
    }

    /**
     * Also fills the account label, so it needs the views that builder() creates.
     */
    public SetPerfectPasswordDialog setPhone(final String data) {
        this.data = data;
        xf_tv_account.setText("账号：" + data);
        return this;
    }

    public void show() {
        dialog.show();
    }


    /**
     * Builds the appKey header and a form map of the app id, the account, the trimmed password,
     * the verification code, the package and device ids and a device value read from preferences.
     * It then queues a POST whose reply is parsed into PayBean.
     */
    public void perfectaccount() {

        HashMap<String, String> header = new HashMap<>();
        header.put("appKey", Constant.APPKEY);
        Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        // type is compared with equals directly, so it must be set first. Any value other than "1"
        // or "2" sends neither phone nor email.
        if (type.equals("1"))
            map.put("phone", data);//手机
        else if (type.equals("2")) {
            map.put("email", data);//邮箱
        }
        map.put("password", xf_edt_login_password.getText().toString().trim());
        map.put("verification", verification);
        map.put("packageId", Constant.PACKAGEID);
        map.put("deviceId", Constant.DEVICEID(context));
        // Appending "" turns the stored value into a String, whatever type SPUtils returns.
        map.put("deviceUin", SPUtils.get(context, "md5|kgame", "") + "");

        // 创建一个RequestQueue对象
        RequestQueue mQueue = XfUtlisApplication.getRequestQueue(context);
        // 创建一个FastJsonVolleyPost对象
        FastJsonVolleyPost mFastJsonRequest;
        // 返回值的对象为PayBean
        mFastJsonRequest = new FastJsonVolleyPost<>(Constant.LOGIN_BIND, PayBean.class, new Response.Listener<PayBean>() {
            @Override
            public void onResponse(PayBean paybean) {
                // errorcode "0" means success. Any other code shows the server message, and its
                // confirm closes only this dialog.
                if (paybean.getErrorcode().equals("0")) {
                    new WarmPerfectPromptDialog(context)
                            .builder()
                            .setMsg(paybean.getMsg())
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The values are saved only after the user confirms the
                                    // prompt, not when the reply arrives. "openid|kgame" is read
                                    // here before it is removed further down, so moving the
                                    // removals earlier would store empty openIds.
                                    SPUtils.put(context, data + "|openId", SPUtils.get(context, "openid|kgame", "") + "");
                                    SPUtils.put(context, data + "|token", paybean.getToken());
                                    SPUtils.put(context, data + "|nickname", data);

                                    // These "|xfyx" keys hold the current session: a logged-in
                                    // flag, the returned token, the openId and the account as the
                                    // nickname.
                                    SPUtils.put(context, "login|xfyx", true);
                                    SPUtils.put(context, "token|xfyx", paybean.getToken());//小飞sdk 唯一token
                                    SPUtils.put(context, "openId|xfyx", SPUtils.get(context, "openid|kgame", "") + "");
                                    SPUtils.put(context, "nickname|xfyx", data);

                                    SPUtils.remove(context, "nickname|kgame");
                                    SPUtils.remove(context, "openid|kgame");
                                    SPUtils.remove(context, "md5|kgame");
                                    SPUtils.remove(context, "token|kgame");

                                    // Closes the earlier steps of the flow and then this dialog.
                                    PerfectAccountDialog.dismiss();
                                    InputPerfectDialog.dismiss();
                                    dialog.dismiss();

                                }
                            })
                            .show();

                } else {
                    new WarmPerfectPromptDialog(context)
                            .builder()
                            .setMsg(paybean.getMsg())
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse failures show the error as a long toast and leave the dialog
                // open, so the user can tap Next again.
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
        }, map, header);
        // In Volley's DefaultRetryPolicy the arguments are a 500000 ms initial timeout, one retry
        // and a backoff multiplier of 1, so the retry waits just as long.
        mFastJsonRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1f));
        mQueue.add(mFastJsonRequest);

    }


}
