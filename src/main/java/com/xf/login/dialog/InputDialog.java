/*
 * Runs a modal Android dialog where the user enters a phone number or email address and a
 * six-character verification code, then opens the next dialog for binding, login, registration or
 * password recovery. builder inflates the layout, attaches the listeners and creates the shared
 * Dialog; setTitle, setButtonText and setType then configure it, and show displays it, so builder
 * must run first and setType must run before any tap. The code button runs isverifymobile, which
 * looks the account up and may call getVerificationCode. The next button runs isVerificationCode,
 * which repeats the lookup and passes the result to VerificationCode for the server-side code
 * check. The fields type, iphone, isnumbersix and xf_iv_isenter carry state between these
 * handlers, and a countdown timer locks the code button between sends.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance owns its views and timer, but the Dialog itself lives in a static field, so
 * building a second instance replaces the dialog that the first instance's click handlers and the
 * static dismiss close.
 */
public class InputDialog {

    /**
     * Used to inflate the layout, resolve resource ids by name and construct each follow-up
     * dialog.
     */
    private Context context;
    /**
     * Static and shared by all instances: builder assigns it, and show, the return handlers and
     * the static dismiss all act on whichever Dialog was built last.
     */
    private static Dialog dialog;
    /**
     * Default display captured in the constructor; builder sizes the panel as fractions of its
     * width and height.
     */
    private Display display;

    /**
     * Root panel of the inflated layout; builder replaces its layout params to size the dialog.
     */
    private LinearLayout xf_ll_login_verify_phone;

    private LinearLayout xf_ll_return;
    /**
     * Hint bar that only the two-argument setType makes visible; the other paths leave it as the
     * layout defines it.
     */
    private LinearLayout xf_ll_hint;
    private Button xf_btn_return;

    private TextView xf_tv_title;

    private EditText xf_edt_phone;
    private EditText xf_edt_phone_code;

    private ImageView xf_btn_delete_phone;

    private Button xf_btn_get_verification_code;

    private ImageView xf_btn_delete_phone_code;

    /**
     * True only while the code field holds exactly six characters; the next button refuses to
     * continue otherwise. Updated in the code field's onTextChanged.
     */
    private boolean isnumbersix = false;

    /**
     * Consent gate for both action buttons: false lets them proceed, and true makes them show the
     * agree-to-terms prompt instead. The consent icon toggles it, showing xf_isyes while it is
     * false and xf_isno while it is true.
     */
    private boolean xf_iv_isenter = false;
    private ImageView xf_iv_isconsent;
    private TextView xf_tv_regulations;

    private LinearLayout xf_ll_regulations;

    private Button xf_btn_next;

    /**
     * Countdown that locks the get-code button for one minute after a send; created in builder and
     * started in getVerificationCode.
     */
    private TimeCount time;

    /**
     * Mode passed to builder. Both 0 and 1 size the panel, and 1 also pre-fills a saved account.
     * The value is forwarded to the password dialogs and picks their titles.
     */
    private int isfloat;

    /**
     * Flow code "1" to "6" set by setType. The action handlers and server callbacks branch on it
     * with equals, so it must be set before the user can tap; a null value would throw there.
     */
    private String type;

    // 已发送验证码的账号
    private String iphone;

    /**
     * Only captures the context and display. No views exist until builder runs, so setTitle,
     * setButtonText or setType called earlier would dereference null fields.
     */
    public InputDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the layout by resource name, looks up each view, attaches the listeners and text
     * watchers, creates the shared Dialog, then sizes the panel and optionally pre-fills it
     * according to isfloat. Returns this so the setters and show can be chained.
     */
    public InputDialog builder(int isfloat) {

        this.isfloat = isfloat;

        // 获取Dialog布局
        View view = LayoutInflater
                .from(context)
                .inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_verify_phone"),
                        null);
        xf_ll_login_verify_phone = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_login_verify_phone"));

        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_return"));
        xf_ll_hint = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_hint"));

        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_return"));

        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_title"));

        xf_edt_phone = (EditText) view.findViewById(XFGetIDUtlis.getId(context,"xf_edt_phone"));
        xf_edt_phone_code = (EditText) view.findViewById(XFGetIDUtlis.getId(context,"xf_edt_phone_code"));

        xf_btn_delete_phone = (ImageView) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_delete_phone"));
        xf_btn_delete_phone_code = (ImageView) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_delete_phone_code"));

        xf_btn_get_verification_code = (Button) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_get_verification_code"));

        xf_iv_isconsent = (ImageView) view.findViewById(XFGetIDUtlis.getId(context,"xf_iv_isconsent"));
        xf_tv_regulations = (TextView) view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_regulations"));

        xf_ll_regulations = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_regulations"));

        xf_btn_next = (Button) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_next"));

        // 60000 ms in total with a 1000 ms tick, so the code button shows a countdown that drops
        // about once per second for one minute.
        time = new TimeCount(60000, 1000);

        /**
         * 退出
         */
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // XfUtlisApplication.isFastClick guards the click handlers in this builder; when
                // it reports a fast click, the tap is dropped without any effect.
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Closes the static dialog, which is the one built most recently by any instance.
                dialog.dismiss();
            }
        });

        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Same close behaviour as the return row, bound to the separate return button.
                dialog.dismiss();
            }
        });

        //清除帐号
        xf_btn_delete_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Clearing the text also fires the account watcher below, which hides this delete
                // button again.
                xf_edt_phone.setText("");
            }
        });

        //清除验证码
        xf_btn_delete_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Clearing fires the code watcher, which resets isnumbersix to false and hides
                // this button.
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

                // Consent gate: the lookup and send only start while xf_iv_isenter is false.
                if(!xf_iv_isenter){

                    // Phone flows 1, 3 and 5 validate with Constant.isNumeric, and email flows 2,
                    // 4 and 6 with Constant.isEmail. Any other type value makes this tap do
                    // nothing.
                    if (type.equals("1") || type.equals("3") || type.equals("5")) {

                        if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())){
                            // The format passed locally, so the server is asked whether the
                            // account exists; isverifymobile then decides whether a code may be
                            // sent.
                            isverifymobile();
                        }else {
                            // Bad phone format: only a prompt is shown, and neither the timer nor
                            // a request is started.
                            new WarmPromptDialog(context)
                                    .builder()
                                    .setMsg("请输入正确的手机号码")
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        }

                    }else if (type.equals("2") || type.equals("4") || type.equals("6")) {
                        // Email flows check the trimmed text with Constant.isEmail before the same
                        // server lookup.
                        if (Constant.isEmail(xf_edt_phone.getText().toString().trim())){
                            isverifymobile();
                        }else {
                            new WarmPromptDialog(context)
                                    .builder()
                                    .setMsg("请输入正确的邮箱地址")
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        }
                    }

                } else {
                    // Consent not given: the terms prompt is shown instead. Its confirm button
                    // marks consent and updates the icon, so the user must tap the action button
                    // again to continue.
                    new WarmPromptDialog(context)
                            .builder()
                            .setMsg("请阅读并同意《云帆互娱注册条款》")
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Confirming the prompt counts as agreeing: the icon goes back
                                    // to xf_isyes and the gate reopens.
                                    xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context,"xf_isyes"));
                                    xf_iv_isenter = false;
                                }
                            })
                            .show();
                }
            }
        });

        /**
         * 下一步
         */
        xf_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                // Same consent gate as the get-code button. Each type branch below checks the
                // account format first. If a code was sent in this dialog, it then checks that the
                // account still equals iphone. Finally it checks that the code has six characters
                // before calling isVerificationCode.
                if(!xf_iv_isenter){
                    // Phone flow for binding. Example: after a code went to one number, editing
                    // the field to a different number fails the equals check below and shows the
                    // wrong-number prompt, even though the new number is numeric.
                    if (type.equals("1")){//绑定手机号 修改手机号

                        // iphone is still empty when no send has succeeded in this dialog, so only
                        // the format and the code length are checked here and the server judges
                        // the code.
                        if(TextUtils.isEmpty(iphone)){
                            if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())){
                                // Six characters present: continue to the server lookup, then to
                                // the code check.
                                if(isnumbersix){

                                    isVerificationCode();
                                } else {
                                    new WarmPromptDialog(context)
                                            .builder()
                                            .setMsg("请输入6位数字的验证码")
                                            .setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                }
                            }else {
                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("请输入正确的手机号码")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        }else{
                            // A code was sent, so the account must be numeric and identical to the
                            // one the code went to; this keeps the check tied to that account.
                            if (Constant.isNumeric(xf_edt_phone.getText().toString().trim()) && xf_edt_phone.getText().toString().trim().equals(iphone)){
                                if(isnumbersix){

                                    isVerificationCode();
                                } else {
                                    new WarmPromptDialog(context)
                                            .builder()
                                            .setMsg("请输入6位数字的验证码")
                                            .setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                }
                            }else {
                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("请输入正确的手机号码")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        }

                    }else if (type.equals("2")){//绑定邮箱 修改邮箱

                        // Email counterpart of the type 1 branch: the same steps with
                        // Constant.isEmail and the email prompt.
                        if (TextUtils.isEmpty(iphone)) {
                            if (Constant.isEmail(xf_edt_phone.getText().toString().trim())) {
                                if (isnumbersix) {

                                    isVerificationCode();
                                } else {
                                    new WarmPromptDialog(context)
                                            .builder()
                                            .setMsg("请输入6位数字的验证码")
                                            .setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                }
                            } else {
                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("请输入正确的邮箱地址")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        }else {
                            // After a send, the email in the field must match iphone exactly,
                            // including case, because equals is used.
                            if (Constant.isEmail(xf_edt_phone.getText().toString().trim()) && xf_edt_phone.getText().toString().trim().equals(iphone)) {
                                if (isnumbersix) {

                                    isVerificationCode();
                                } else {
                                    new WarmPromptDialog(context)
                                            .builder()
                                            .setMsg("请输入6位数字的验证码")
                                            .setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                }
                            } else {
                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("请输入正确的邮箱地址")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        }

                    }else if (type.equals("3")){//继续登录

                        // Type 3 repeats the type 1 checks exactly; the two types differ only in
                        // what isverifymobile and VerificationCode do with the answer.
                        if(TextUtils.isEmpty(iphone)){
                            if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())){
                                if(isnumbersix){

                                    isVerificationCode();
                                } else {
                                    new WarmPromptDialog(context)
                                            .builder()
                                            .setMsg("请输入6位数字的验证码")
                                            .setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                }
                            }else {
                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("请输入正确的手机号码")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        }else{
                            if (Constant.isNumeric(xf_edt_phone.getText().toString().trim()) && xf_edt_phone.getText().toString().trim().equals(iphone)){
                                if(isnumbersix){

                                    isVerificationCode();
                                } else {
                                    new WarmPromptDialog(context)
                                            .builder()
                                            .setMsg("请输入6位数字的验证码")
                                            .setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                }
                            }else {
                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("请输入正确的手机号码")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        }

                    }else if (type.equals("4")){//继续登录

                        // Type 4 repeats the type 2 email checks.
                        if(TextUtils.isEmpty(iphone)){
                            if (Constant.isEmail(xf_edt_phone.getText().toString().trim())) {
                                if(isnumbersix){

                                    isVerificationCode();
                                } else {
                                    new WarmPromptDialog(context)
                                            .builder()
                                            .setMsg("请输入6位数字的验证码")
                                            .setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                }
                            }else {
                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("请输入正确的邮箱地址")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        }else{
                            if (Constant.isEmail(xf_edt_phone.getText().toString().trim()) && xf_edt_phone.getText().toString().trim().equals(iphone)) {
                                if(isnumbersix){

                                    isVerificationCode();
                                } else {
                                    new WarmPromptDialog(context)
                                            .builder()
                                            .setMsg("请输入6位数字的验证码")
                                            .setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                }
                            }else {
                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("请输入正确的邮箱地址")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        }

                    }else if (type.equals("5")){//手机号找回密码

                        // Type 5 repeats the phone checks; whether the account exists was already
                        // enforced when the code was requested.
                        if(TextUtils.isEmpty(iphone)){
                            if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())){
                                if(isnumbersix){

                                    isVerificationCode();
                                } else {
                                    new WarmPromptDialog(context)
                                            .builder()
                                            .setMsg("请输入6位数字的验证码")
                                            .setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                }
                            }else {
                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("请输入正确的手机号码")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        }else{
                            if (Constant.isNumeric(xf_edt_phone.getText().toString().trim()) && xf_edt_phone.getText().toString().trim().equals(iphone)){
                                if(isnumbersix){

                                    isVerificationCode();
                                } else {
                                    new WarmPromptDialog(context)
                                            .builder()
                                            .setMsg("请输入6位数字的验证码")
                                            .setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                }
                            }else {
                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("请输入正确的手机号码")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        }
                    }else if (type.equals("6")){//邮箱找回密码

                        // Type 6 repeats the email checks for recovery by email.
                        if(TextUtils.isEmpty(iphone)){
                            if (Constant.isEmail(xf_edt_phone.getText().toString().trim())) {
                                if(isnumbersix){

                                    isVerificationCode();
                                } else {
                                    new WarmPromptDialog(context)
                                            .builder()
                                            .setMsg("请输入6位数字的验证码")
                                            .setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                }
                            }else {
                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("请输入正确的邮箱地址")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        }else{
                            if (Constant.isEmail(xf_edt_phone.getText().toString().trim()) && xf_edt_phone.getText().toString().trim().equals(iphone)) {
                                if(isnumbersix){

                                    isVerificationCode();
                                } else {
                                    new WarmPromptDialog(context)
                                            .builder()
                                            .setMsg("请输入6位数字的验证码")
                                            .setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                }
                            }else {
                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("请输入正确的邮箱地址")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        }

                    }
                } else {
                    // Same consent prompt as the get-code button, with the same confirm behaviour.
                    new WarmPromptDialog(context)
                            .builder()
                            .setMsg("请阅读并同意《云帆互娱注册条款》")
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context,"xf_isyes"));
                                    xf_iv_isenter = false;
                                }
                            })
                            .show();
                }

            }
        });

        /**
         * 选择条款
         */
        xf_iv_isconsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                // Each tap flips xf_iv_isenter and swaps the icon: xf_isyes goes with false
                // (allowed), and xf_isno goes with true (blocked).
                if(xf_iv_isenter){
                    xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context,"xf_isyes"));
                    xf_iv_isenter = false;
                }else {
                    xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context,"xf_isno"));
                    xf_iv_isenter = true;
                }
            }
        });

        /**
         * 打开条款
         */
        xf_tv_regulations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                // Opens the terms page at Constant.PRIVACY_POLICY in a separate dialog; viewing it
                // does not change the consent state.
                new RegisterTermsDialog(context)
                        .builder()
                        .setTitle("云帆互娱会员注册条款")
                        .setUrl(Constant.PRIVACY_POLICY)
                        .show();
            }
        });

        //设置手机号限制
        xf_edt_phone.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The clear button is shown only while there is text to clear.
                if(s.length() > 0)
                    xf_btn_delete_phone.setVisibility(View.VISIBLE);
                else
                    xf_btn_delete_phone.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            // 避免输入表情上去
            @Override
            public void afterTextChanged(Editable editable) {


                // Empty text makes substring(-1, 0) throw, for example after the clear button. The
                // catch swallows the exception, so emptying the field leaves nothing to remove.
                try {
                    String text = editable.toString();
                    String str = text
                            .substring(text.length() - 1, text.length());

                    char a[] = str.toCharArray();

                    // Keeps the last character only if its code lies in 33..126, the printable
                    // ASCII range without the space. For example, 'a' (97) stays, while a space
                    // (32) or a Chinese character is removed. Only the final character is
                    // examined.
                    if (a[0] >= 33 && a[0] <= 126) {

                    } else {
                        // Deleting here edits the Editable again and re-enters this watcher, which
                        // then checks the new last character. Pasting "ab 中" removes 中, then the
                        // space, and stops at 'b', leaving "ab".
                        editable.delete(text.length() - 1, text.length());
                    }

                } catch (Exception e) {

                }
            }
        });

        //设置验证码限制
        xf_edt_phone_code.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Only the length is tested. Exactly 6 characters sets the flag, so 5 or 7
                // characters both leave it false and the next button shows the six-digit prompt.
                if(s.length() == 6)
                    isnumbersix = true;
                else
                    isnumbersix = false;
                // Same visibility rule as the account field's clear button.
                if(s.length() > 0)
                    xf_btn_delete_phone_code.setVisibility(View.VISIBLE);
                else
                    xf_btn_delete_phone_code.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            // 避免输入表情上去
            @Override
            public void afterTextChanged(Editable editable) {


                // Same last-character filter as the account field, including the swallowed
                // exception when the field becomes empty.
                try {
                    String text = editable.toString();
                    String str = text
                            .substring(text.length() - 1, text.length());

                    char a[] = str.toCharArray();

                    if (a[0] >= 33 && a[0] <= 126) {

                    } else {
                        editable.delete(text.length() - 1, text.length());
                    }

                } catch (Exception e) {

                }
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context,XFGetIDUtlis.getStyleId(context,"WarmPromptDialogStyle"));
        // The inflated view becomes the dialog content, and the dialog uses the style found by
        // name.
        dialog.setContentView(view);
        // Touches outside the panel do not close it; closing goes through the return controls or
        // dismiss.
        dialog.setCanceledOnTouchOutside(false);

        // Panel size depends only on Constant.ORIENTATION in both modes. An isfloat other than 0
        // or 1 keeps the layout's own params and skips the pre-fill.
        if (isfloat == 0) {

            if (Constant.ORIENTATION) {

                // When Constant.ORIENTATION is true, the panel takes 60% of the width and 75% of
                // the height, truncated by the int cast. For example, a 1920×1080 display gives
                // 1152×810.
                xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
            } else {

                // Otherwise the panel takes 90% of the width and 40% of the height, so a 1080×1920
                // display gives 972×768.
                xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
            }

        } else if (isfloat == 1) {

            // The value saved under "nickname|xfyx" is prefixed with "" to turn it into a String.
            // It is copied into the account field only if it passes the numeric or the email
            // check, and focus then moves to the code field so the user can type the code
            // directly.
            if(Constant.isNumeric("" + SPUtils.get(context, "nickname|xfyx", ""))){

                xf_edt_phone.setText("" + SPUtils.get(context, "nickname|xfyx", ""));

                //让验证码输入框获取焦点
                xf_edt_phone_code.setFocusable(true);
                xf_edt_phone_code.setFocusableInTouchMode(true);
                xf_edt_phone_code.requestFocus();

            }else if(Constant.isEmail("" + SPUtils.get(context, "nickname|xfyx", ""))){
                xf_edt_phone.setText("" + SPUtils.get(context, "nickname|xfyx", ""));

                //让验证码输入框获取焦点
                xf_edt_phone_code.setFocusable(true);
                xf_edt_phone_code.setFocusableInTouchMode(true);
                xf_edt_phone_code.requestFocus();
            }

            // Same sizing rule as mode 0.
            if (Constant.ORIENTATION) {

                xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
            } else {

                xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
            }
        }

        // Returning this lets callers chain setTitle, setButtonText, setType and show.
        return this;
    }

    /**
     * 设置标题
     */
    public InputDialog setTitle(String title) {

        // Needs builder first, since the title view is looked up there.
        xf_tv_title.setText(title);

        return this;
    }

    /**
     * 设置获取验证码按钮文字
     */
    public InputDialog setButtonText(String buttonText) {

        // Text set here is replaced by the timer once a countdown ticks or finishes.
        xf_btn_get_verification_code.setText(buttonText);

        return this;
    }

    /**
     * 设置类型
     *
     * 1：绑定新手机号（手机号+验证码）
     * 2：绑定邮箱（邮箱+验证码）
     * 3：登录（手机号+验证码）
     * 4：登录（邮箱+验证码）
     * 5：找回密码（手机号+验证码）
     * 6：找回密码（邮箱+验证码）
     */
    public InputDialog setType(String type) {

        // Stores the flow code read by the handlers, then adjusts the hint, length limit, terms
        // row and action label. An unknown code changes only the stored value.
        this.type = type;
        if (this.type.equals("1")){//绑定新手机号
            xf_edt_phone.setHint("手机号码：点此输入");
            // setFilters replaces the field's filter array with an 11-character limit; the email
            // types skip this and keep whatever filters the layout gave the field.
            xf_edt_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            // The terms row is made visible for types 1 to 4.
            xf_ll_regulations.setVisibility(View.VISIBLE);
            xf_btn_next.setText("绑定手机号");
        }else if (this.type.equals("2")){//绑定邮箱
            xf_edt_phone.setHint("邮箱：点击输入");
            xf_ll_regulations.setVisibility(View.VISIBLE);
            xf_btn_next.setText("绑定邮箱");
        }else if (this.type.equals("3")){//继续登录
            xf_edt_phone.setHint("手机号码：点此输入");
            xf_edt_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            xf_ll_regulations.setVisibility(View.VISIBLE);
            xf_btn_next.setText("登录");
        }else if (this.type.equals("4")){//继续登录
            xf_edt_phone.setHint("邮箱：点击输入");
            xf_ll_regulations.setVisibility(View.VISIBLE);
            xf_btn_next.setText("登录");
        }else if (this.type.equals("5")){//手机号找回密码
            // Recovery types 5 and 6 leave the terms row as the layout defines it, yet the consent
            // gate in the handlers still applies to them.
            xf_edt_phone.setHint("手机号码：点此输入");
            xf_edt_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            xf_btn_next.setText("下一步");
        }else if (this.type.equals("6")){//邮箱找回密码
            xf_edt_phone.setHint("邮箱：点击输入");
            xf_btn_next.setText("下一步");
        }

        return this;
    }

    /**
     * 设置类型，按绑定手机号显示并展示提示栏
     */
    public InputDialog setType(String type,String email) {

        // Configures the phone-binding UI (hint, 11-character limit, terms row and bind label)
        // whatever code is passed, and stores that code as type, so the handlers branch on the
        // given value.
        this.type = type;
        xf_edt_phone.setHint("手机号码：点此输入");
        xf_edt_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        xf_ll_regulations.setVisibility(View.VISIBLE);
        xf_btn_next.setText("绑定手机号");
        // The only place the hint bar is revealed.
        xf_ll_hint.setVisibility(View.VISIBLE);

        return this;
    }

    public void show() {
        // Shows the static dialog, that is, the one from the latest builder call.
        dialog.show();
    }

    /**
     * 发送验证码
     */
    public void getVerificationCode() {

        // The countdown starts before the request is sent, so the button locks at once; a failed
        // send cancels it again in the callbacks below.
        time.start();//开始计时

        Map<String, String> header = new HashMap<>();
        // Every request in this class sends Constant.APPKEY in an appKey header.
        header.put("appKey", Constant.APPKEY);

        // 全都是String类型的
        Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        // The account is sent trimmed, matching the trim used by the format checks and by the
        // later comparison with iphone.
        map.put("username", xf_edt_phone.getText().toString().trim());

        RequestQueue queue = XfUtlisApplication.getRequestQueue(context);
        // FastJsonVolleyPost posts map and header to Constant.LOGIN_SMSCODE and parses the reply
        // into LoginBean for the listeners below.
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(
                Constant.LOGIN_SMSCODE,
                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {

                        // Errorcode "1" is treated as a failed send: the server's message is shown
                        // and the button is unlocked. Any other code counts as sent.
                        if(response.getErrorcode().equals("1")){
                            time.cancel();
                            // cancel stops the ticks without calling onFinish, so onFinish is
                            // called directly to restore the "重新获取" label and make the button
                            // clickable again.
                            time.onFinish();
                            new WarmPromptDialog(context)
                                    .builder()
                                    .setMsg(response.getMsg())
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        } else {
                            // Remembers the account the code went to, which the next button later
                            // requires the field to equal. The field is read when the response
                            // arrives, not when the request was made.
                            iphone = xf_edt_phone.getText().toString().trim();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        time.cancel();
                        time.onFinish();
                        // Transport failures are not shown by this dialog; a message with what = 2
                        // and an empty Bundle is posted to XFLoginSdk.handler instead.
                        Message msg = XFLoginSdk.handler.obtainMessage();
                        Bundle mBundle = new Bundle();
                        msg.setData(mBundle);
                        msg.what = 2;
                        XFLoginSdk.handler.sendMessage(msg);
                    }
                }, map, header);
        // The first attempt waits up to 500000 ms. On timeout, Volley grows the timeout by timeout
        // × 1.0, so the single retry waits up to 1000000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        queue.add(request);
    }

    /**
     * 查询账号是否已注册，再校验验证码
     */
    public void isVerificationCode() {

        // First step of the next button: the same username lookup as isverifymobile, used here
        // only to tell VerificationCode whether the account is new.
        Map<String, String> header = new HashMap<>();
        header.put("appKey", Constant.APPKEY);

        // 全都是String类型的
        Map<String, String> map = new HashMap<>();
        // The lookup sends only the username, with no appId.
        map.put("username", xf_edt_phone.getText().toString().trim());

        RequestQueue queue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(
                Constant.LOGIN_VERIFYUSERNAME,
                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {

                        // Errorcode "0" means the lookup found no account, so VerificationCode
                        // receives true. Every other code passes false.
                        if (response.getErrorcode().equals("0")) {//账号未注册
                            VerificationCode(true);
                        }else {
                            VerificationCode(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network failure ends the chain here: no code check runs, and the what
                        // = 2 message is posted.
                        Message msg = XFLoginSdk.handler.obtainMessage();
                        Bundle mBundle = new Bundle();
                        msg.setData(mBundle);
                        msg.what = 2;
                        XFLoginSdk.handler.sendMessage(msg);
                    }
                }, map, header);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        queue.add(request);
    }

    /**
     * 校验验证码，成功后按类型进入下一步
     */
    public void VerificationCode(final boolean xf_isregister) {

        // Checks the entered code at Constant.LOGIN_VERIFYCODE and, on success, opens the
        // follow-up dialog for the current type. xf_isregister matters only for types 3 and 4.
        Map<String, String> header = new HashMap<>();
        header.put("appKey", Constant.APPKEY);

        // 全都是String类型的
        Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        map.put("username", xf_edt_phone.getText().toString().trim());
        // appId, the account and the code are sent together, all as strings, and the fields are
        // read again at request time.
        map.put("verification", xf_edt_phone_code.getText().toString().trim());

        RequestQueue queue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(
                Constant.LOGIN_VERIFYCODE,
                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {

                        // Errorcode "0" means the code was accepted. Any other value shows the
                        // server's message and leaves this dialog open for another try.
                        if (response.getErrorcode().equals("0")) {//验证码正确

                            // Binding flows open SetPasswordDialog with the account and the code.
                            // Type 1 passes typeLogin "2", and type 2 passes "3". The title is
                            // "完善账号" when isfloat is 0 and "绑定帐号" otherwise, and this dialog stays
                            // open underneath.
                            if (type.equals("1")) {// 设置密码
                                new SetPasswordDialog(context)
                                        .builder(isfloat)
                                        .setTitle(isfloat == 0 ? "完善账号" : "绑定帐号")
                                        .setPhone(xf_edt_phone.getText().toString().trim())
                                        .setVerification(xf_edt_phone_code.getText().toString().trim())
                                        .setType(type)
                                        .setTypeLogin("2")
                                        .show();
                            }else  if (type.equals("2")) {// 设置密码
                                new SetPasswordDialog(context)
                                        .builder(isfloat)
                                        .setTitle(isfloat == 0 ? "完善账号" : "绑定帐号")
                                        .setPhone(xf_edt_phone.getText().toString().trim())
                                        .setVerification(xf_edt_phone_code.getText().toString().trim())
                                        .setType(type)
                                        .setTypeLogin("3")
                                        .show();
                            } else if (type.equals("3")) {//继续登录
                                // xf_isregister is true when the lookup returned "0"; it leads to
                                // SetPasswordDialog titled "注册账号", and false goes straight to
                                // login.
                                if (xf_isregister == true) {//快速注册
                                    new SetPasswordDialog(context)
                                            .builder(isfloat)
                                            .setTitle("注册账号")
                                            .setPhone(xf_edt_phone.getText().toString().trim())
                                            .setVerification(xf_edt_phone_code.getText().toString().trim())
                                            .setType(type)
                                            .setTypeLogin("2")
                                            .show();
                                } else {//登录
                                    // Closes the home dialog and the input dialog before opening
                                    // LoginDialog. InputDialog.dismiss() and dialog.dismiss() both
                                    // act on the same static field.
                                    LoginHomeDialog.dismiss();
                                    InputDialog.dismiss();
                                    dialog.dismiss();
                                    // LoginDialog receives the account and the code with typeLogin
                                    // "1" for both phone and email login.
                                    new LoginDialog(context)
                                            .builder()
                                            .setUserName(xf_edt_phone.getText().toString().trim())
                                            .setVerification(xf_edt_phone_code.getText().toString().trim())
                                            .setType(type)
                                            .setTypeLogin("1")
                                            .show();
                                }
                            }  else if (type.equals("4")) {//继续登录
                                // Email counterpart of the type 3 branch; the registration path
                                // passes typeLogin "3" instead of "2".
                                if (xf_isregister == true) {//快速注册
                                    new SetPasswordDialog(context)
                                            .builder(isfloat)
                                            .setTitle("注册账号")
                                            .setPhone(xf_edt_phone.getText().toString().trim())
                                            .setVerification(xf_edt_phone_code.getText().toString().trim())
                                            .setType(type)
                                            .setTypeLogin("3")
                                            .show();
                                } else {//登录
                                    LoginHomeDialog.dismiss();
                                    InputDialog.dismiss();
                                    dialog.dismiss();
                                    new LoginDialog(context)
                                            .builder()
                                            .setUserName(xf_edt_phone.getText().toString().trim())
                                            .setVerification(xf_edt_phone_code.getText().toString().trim())
                                            .setType(type)
                                            .setTypeLogin("1")
                                            .show();
                                }
                            }  else if (type.equals("5")) {//手机号找回密码
                                // Recovery flows open SetNewPasswordDialog, titled "找回密码" when
                                // isfloat is 0 and "修改密码" otherwise. Type 5 passes typeLogin "2"
                                // and type 6 passes "3".
                                new SetNewPasswordDialog(context)
                                        .builder(isfloat)
                                        .setTitle(isfloat == 0 ? "找回密码" : "修改密码")
                                        .setPhone(xf_edt_phone.getText().toString().trim())
                                        .setVerification(xf_edt_phone_code.getText().toString().trim())
                                        .setType(type)
                                        .setTypeLogin("2")
                                        .show();
                            }else  if (type.equals("6")) {//邮箱找回密码
                                new SetNewPasswordDialog(context)
                                        .builder(isfloat)
                                        .setTitle(isfloat == 0 ? "找回密码" : "修改密码")
                                        .setPhone(xf_edt_phone.getText().toString().trim())
                                        .setVerification(xf_edt_phone_code.getText().toString().trim())
                                        .setType(type)
                                        .setTypeLogin("3")
                                        .show();
                            }
                        } else {

                            // Rejected code: the server's message is shown and no state changes,
                            // so the user can correct the code and tap again.
                            new WarmPromptDialog(context)
                                    .builder()
                                    .setMsg(response.getMsg())
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network error: the same what = 2 message goes to XFLoginSdk.handler, and
                        // this dialog shows no prompt.
                        Message msg = XFLoginSdk.handler.obtainMessage();
                        Bundle mBundle = new Bundle();
                        msg.setData(mBundle);
                        msg.what = 2;
                        XFLoginSdk.handler.sendMessage(msg);
                    }
                }, map, header);
        // Same retry policy as the other requests.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        queue.add(request);
    }

    /**
     * 验证账号是否已注册
     */
    public void isverifymobile() {

        // Account lookup for the get-code button; the reply decides, per type, whether a code may
        // be sent.
        Map<String, String> header = new HashMap<>();
        header.put("appKey", Constant.APPKEY);

        // 全都是String类型的
        Map<String, String> map = new HashMap<>();
        map.put("username", xf_edt_phone.getText().toString().trim());

        RequestQueue queue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(
                Constant.LOGIN_VERIFYUSERNAME,
                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {

                        // Errorcode "0" is the not-registered case. Binding and login types 1 to 4
                        // request a code, while recovery types 5 and 6 refuse with "账号未注册".
                        if (response.getErrorcode().equals("0")) {//账号未注册

                            if (type.equals("1")){//绑定新手机号

                                getVerificationCode();
                            }else if (type.equals("2")){//绑定邮箱

                                getVerificationCode();

                            }else if (type.equals("3")){//继续登录

                                getVerificationCode();

                            }else if (type.equals("4")){//继续登录

                                getVerificationCode();

                            }else if (type.equals("5")){//手机号找回密码

                                // Recovery on an unknown account: only a prompt is shown, and the
                                // timer never starts.
                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("账号未注册")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }else if (type.equals("6")){//邮箱找回密码

                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("账号未注册")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }

                        } else {

                            // Registered account: binding types 1 and 2 refuse because the account
                            // is taken, while login and recovery types 3 to 6 request a code.
                            if (type.equals("1")){//绑定新手机号

                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("手机号已被注册")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }else if (type.equals("2")){//绑定邮箱

                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("邮箱号已被注册")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();

                            }else if (type.equals("3")){//继续登录

                                // Types 3 and 4 send a code in both branches, so login reaches
                                // getVerificationCode whenever the lookup answers, whether the
                                // account is new or existing.
                                getVerificationCode();

                            }else if (type.equals("4")){//继续登录

                                getVerificationCode();

                            }else if (type.equals("5")){//手机号找回密码

                                // Recovery needs an existing account, so the code is sent only in
                                // this registered branch.
                                getVerificationCode();
                            }else if (type.equals("6")){//邮箱找回密码

                                getVerificationCode();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Lookup failure posts the what = 2 message. The timer was not started, so
                        // the button stays usable.
                        Message msg = XFLoginSdk.handler.obtainMessage();
                        Bundle mBundle = new Bundle();
                        msg.setData(mBundle);
                        msg.what = 2;
                        XFLoginSdk.handler.sendMessage(msg);
                    }
                }, map, header);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        queue.add(request);
    }

    /**
     * Static, so other dialogs can close the current input dialog without holding an instance; the
     * null check covers the case where builder has never run.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //验证码计时器
    private class TimeCount extends CountDownTimer {

        /**
         * Inner class, so its callbacks can reach the get-code button of the enclosing dialog.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish()// 计时完毕时触发
        {
            // Runs when the minute ends, or when a failed send calls it directly; it restores the
            // button's label and clickability.
            xf_btn_get_verification_code.setText("重新获取");
            xf_btn_get_verification_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished)// 计时过程显示
        {
            // Disabling the button on every tick keeps it locked for the whole countdown.
            xf_btn_get_verification_code.setClickable(false);
            // Shows whole seconds left by integer division, so 42500 ms left shows "42秒".
            xf_btn_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
