/*
 * Shows a real-name verification dialog that collects a name and an ID-card number, checks both
 * locally, and posts them to a certification endpoint through a shared Volley request queue.
 * builder() inflates the layout and at once fires a status query (IdentityValidation) whose
 * asynchronous reply sets isExist and isMode. The cancel button and Certification() read those
 * fields later, so until that reply arrives they see false and null. builder() must run before
 * show(), because it creates the dialog. The dialog sits in a static field, so the static
 * dismiss() and every click handler act on whichever instance was built last.
 */
package com.xf.h5pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.login.utlis.XfUtlisApplication;
import com.xf.h5pay.Constant;
import com.xf.h5pay.bean.PayBean;
import com.xf.h5pay.utlis.FastJsonVolleyPost;
import com.xf.h5pay.utlis.PayAuthenticationUtlis;
import com.xf.h5pay.utlis.SPUtils;
import com.xf.h5pay.utlis.XFGetIDUtlis;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证
 */
public class PayAuthenticationDialog {

    private Context context;
    private Display display;
    /**
     * Static, so it is shared by all instances: each builder() call replaces it, and dismiss()
     * closes the most recently built dialog.
     */
    private static Dialog dialog;

    private LinearLayout xf_ll_authentication;
    private Button xf_btn_return, xf_btn_cancel, xf_btn_confirm;
    private TextView xf_tv_title;
    private EditText xf_edt_name, xf_edt_id_card;

    /**
     * Set only by the status reply, so it stays false if the query fails, returns a non-zero
     * errorcode, or reports a status other than 1 or 2; while false, cancelling reopens the H5 pay
     * dialog.
     */
    private Boolean isExist = false;
    /**
     * Mode string from the status reply; Certification() adds the device id for "0" and the user
     * name for "1", and adds neither while it is still null.
     */
    private String isMode;

    public PayAuthenticationDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }


    private static long lastClickTime;
    /**
     * Debounce shared by every caller in this class: it returns true (ignore the click) when under
     * 1000 ms have passed since the last accepted click. For example, clicks at t=0, t=600 and
     * t=1000 ms give false, true, false, because a rejected click does not move lastClickTime.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public PayAuthenticationDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                XFGetIDUtlis.getLayoutId(context, "xf_view_perfect_login_authentication"), null);

        xf_ll_authentication = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_authentication"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_edt_name = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_name"));
        xf_edt_id_card = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_id_card"));
        xf_btn_cancel = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_cancel"));
        xf_btn_confirm = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_confirm"));

        xf_btn_return.setVisibility(View.INVISIBLE);
        xf_tv_title.setText("实名认证");

        // The status query starts before the buttons are wired and its reply comes back later on a
        // callback, so a click made before then sees the default isExist and isMode.
        IdentityValidation();
        xf_btn_cancel.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // Cancelling hands the user back to the H5 pay
                                                  // dialog only when isExist is false; otherwise it
                                                  // just closes this dialog.
                                                  if (!isExist){
                                                      new H5PayDialog(context).builder().show();
                                                  }
                                                  dialog.dismiss();
                                              }
                                          });

        xf_btn_confirm.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // Swallows a second tap within 1000 ms so that one
                                                  // press does not send two certification requests.
                                                  if (isFastClick()){
                                                      return;
                                                  }
                                                  // The name is checked before the ID number, so a bad
                                                  // name is reported even when the ID is also bad;
                                                  // Certification() runs only when both pass, and it
                                                  // re-reads the trimmed fields itself.
                                                  if (PayAuthenticationUtlis.MatchRegular(xf_edt_name.getText().toString().trim())) {
                                                      if (PayAuthenticationUtlis.isValidatedAllIdcard(xf_edt_id_card.getText().toString().trim())) {
                                                          Certification();
                                                      } else {
                                                          new WarmPerfectPromptDialog(context)
                                                                  .builder()
                                                                  .setMsg("身份证号码错误")
                                                                  .setEnterButton(new View.OnClickListener() {
                                                                      @Override
                                                                      public void onClick(View v) {

                                                                      }
                                                                  })
                                                                  .show();
                                                      }


                                                  } else {
                                                      new WarmPerfectPromptDialog(context)
                                                              .builder()
                                                              .setMsg("请输入正确的姓名")
                                                              .setEnterButton(new View.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(View v) {

                                                                  }
                                                              })
                                                              .show();
                                                  }
                                              }
                                          }
        );

        // 定义Dialog布局和参数
        dialog = new Dialog(context,
                XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // Sizes the card from the screen: when Constant.ORIENTATION is true it takes 60% of the
        // width and 75% of the height, otherwise 90% by 40%. On a 1920x1080 display the first case
        // gives 1152x810 pixels, with the int cast dropping any fraction.
        if (Constant.ORIENTATION) {
            xf_ll_authentication.setLayoutParams( new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_authentication.setLayoutParams( new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }

        // Consumes the first back-key event so the back button cannot close this dialog; repeated
        // back events and all other keys fall through to the default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }else{
                    return false; //默认返回 false
                }
            }
        });

        return this;
    }

    //显示弹出框
    public void show() {
        // builder() must have run first, since it creates the static dialog.
        dialog.show();
    }

    //隐藏弹出框
    public static void dismiss() {
        // The null check lets callers close the dialog even if no instance was ever built.
        if (dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * 实名认证
     *
     */
    private void Certification() {

        // Sends the entered ID number and name with certType 1 and appKey in the header map, plus
        // a device or user identifier chosen by isMode.
        Map<String, String> head = new HashMap<>();
        head.put("appKey", Constant.APPKEY);

        Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);//应用ID
        map.put("cert", xf_edt_id_card.getText().toString().trim());//证件号码
        map.put("name", xf_edt_name.getText().toString().trim());//姓名
        map.put("certType", "1");//证件类型
        // The mode decides which stored identifier goes with the request: the value under
        // md5|kgame for "0", the one under nickname|xfyx for "1", and neither for any other or a
        // null mode. Appending "" turns the stored object into a String.
        if ("0".equals(isMode)) {
            map.put("deviceUin", SPUtils.get(context, "md5|kgame", "")+"");//设备号
        } else if ("1".equals(isMode)) {
            map.put("username", SPUtils.get(context, "nickname|xfyx", "")+"");//用户名
        }
        //取共用的请求队列
        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
        // 第二个参数是得到json数据是要解析成的类，第三个是请求成功的回调，第四个是请求失败的回调，第五个是要传递的添加成为QueryMap
        FastJsonVolleyPost<PayBean> fastJsonVolleyPost = new FastJsonVolleyPost<PayBean>(Constant.PAY_CERTSAVE,
                PayBean.class, new Response.Listener<PayBean>() {
            @Override
            public void onResponse(PayBean bean) {
                //解析成功回调
                if (bean.getErrorcode().equals("0")) {//errorcode为0,正确获取数据
                    // On errorcode "0" the server message is shown, and the follow-up operation
                    // runs only when the user presses that prompt's button.
                    new WarmPerfectPromptDialog(context)
                            .builder()
                            .setMsg(bean.getMsg())
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //实名认证操作
                                    Map<String, String> head = new HashMap<>();
                                    head.put("appKey", Constant.APPKEY);

                                    Map<String, String> map = new HashMap<>();
                                    map.put("appId", Constant.APPID);//应用ID
                                    map.put("openId", SPUtils.get(context, "openId|xfyx", "")+"");//用户id
                                    map.put("opcode", "1");//操作类型
                                    map.put("datax", "1");
                                    map.put("datay", "");
                                    map.put("dataz", "");

                                    //取共用的请求队列
                                    RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
                                    // 第二个参数是得到json数据是要解析成的类，第三个是请求成功的回调，第四个是请求失败的回调，第五个是要传递的添加成为QueryMap
                                    FastJsonVolleyPost<PayBean> fastJsonVolleyPost = new FastJsonVolleyPost<PayBean>(Constant.PAY_OPERATION,
                                            PayBean.class, new Response.Listener<PayBean>() {
                                        @Override
                                        public void onResponse(PayBean bean) {
                                            //解析成功回调

                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            //发生错误时回调
                                        }
                                    }, map, head);
                                    // Same policy as the other requests: a 500,000 ms timeout and
                                    // one retry.
                                    fastJsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(1000 * 500, 1, 1f));
                                    requestQueue.add(fastJsonVolleyPost);

                                    // Opens the H5 pay dialog and closes this one right after
                                    // queuing the operation request, without waiting for its
                                    // outcome.
                                    new H5PayDialog(context).builder().show();
                                    dialog.dismiss();
                                }
                            })
                            .show();

                } else {
                    // Any other errorcode shows the server message and leaves this dialog open so
                    // the user can correct the input.
                    new WarmPerfectPromptDialog(context)
                            .builder()
                            .setMsg(bean.getMsg())
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            // Network or parse failures show the Volley error text as a long toast, and the dialog
            // stays open.
            @Override
            public void onErrorResponse(VolleyError error) {
                //发生错误时回调
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
        }, map, head);
        // Timeout 1000*500 = 500,000 ms with one retry; with a backoff multiplier of 1, Volley
        // adds the current timeout again, so the retry may wait up to 1,000,000 ms.
        fastJsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(1000 * 500, 1, 1f));
        requestQueue.add(fastJsonVolleyPost);
    }


    // 验证是否提示设置
    public void IdentityValidation() {

        // Queries PAY_COMPULSORYSTATUS for this app, package and stored openId, and the reply
        // fills isExist and isMode. The openId is cast to String, so the stored value must be a
        // String.
        Map<String, String> head = new HashMap<>();
        head.put("appKey", Constant.APPKEY);

        Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);//应用ID
        map.put("packageId", Constant.PACKAGEID);//包ID
        map.put("openId", (String) SPUtils.get(context, "openId|xfyx", ""));//用户openId 唯一标识

        //取共用的请求队列
        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
        // 第二个参数是得到json数据是要解析成的类，第三个是请求成功的回调，第四个是请求失败的回调，第五个是要传递的添加成为QueryMap
        FastJsonVolleyPost<PayBean> fastJsonVolleyPost = new FastJsonVolleyPost<PayBean>(Constant.PAY_COMPULSORYSTATUS,
                PayBean.class, new Response.Listener<PayBean>() {
            @Override
            public void onResponse(PayBean bean) {
                //解析成功回调
                if ("0".equals(bean.getErrorcode())) {//errorcode为0,正确获取数据
                    // isExist changes only when exist is "0": status "1" sets it true, status "2"
                    // sets it false, and any other status keeps the previous value.
                    if ("0".equals(bean.getExist())) {
                        if ("1".equals(bean.getStatus())) {
                            isExist = true;
                        } else if ("2".equals(bean.getStatus())) {
                            isExist = false;
                        }
                    }
                    // The mode is taken from every reply with errorcode "0", even when exist is
                    // not "0".
                    isMode = bean.getMode();

                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, which leaves isExist false and isMode null.
            @Override
            public void onErrorResponse(VolleyError error) {
                //发生错误时回调
            }
        }, map, head);
        fastJsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(1000 * 500, 1, 1f));
        requestQueue.add(fastJsonVolleyPost);
    }

}
