/*
 * Reports a user operation (an opcode and a description) to the server as a POST. The body carries
 * app, user and package identifiers, and an appKey header is added. The request goes on the shared
 * Volley queue. The reply is parsed into LoginBean and only logged, and errors are ignored, so the
 * caller gets no result.
 */
package com.xf.login.utlis;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.login.Constant;
import com.xf.login.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

public class XfOperationNetwork {

    public static void XfOperationPost(final Context context,String desc,String opcode) {

        final Map<String, String> headMap = new HashMap<>();
        headMap.put("appKey", Constant.APPKEY);

        final Map<String, String> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        // Prefixing with "" turns the stored value into a String; an empty-string default is
        // passed for a missing openId.
        params.put("openId", "" + SPUtils.get(context, "openId|xfyx", ""));
        params.put("opcode", opcode);
        params.put("desc", desc);
        params.put("uid", Constant.UID);
        params.put("packageId", Constant.PACKAGEID);


        RequestQueue requestQueue = XfUtlisApplication.getRequestQueue(context);
        FastJsonVolleyPost<LoginBean> fastJsonVolleyPost = new FastJsonVolleyPost<>(Constant.LOGIN_XFQOPERATION, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean loginBean) {
                        Log.i("xjb", loginBean.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        },params,headMap);

        // Sets a 500000 ms timeout (about 8.3 minutes) and one retry; with a backoff multiplier of
        // 1.0, Volley doubles the timeout for that retry.
        fastJsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(500000,1,1.0f));
        requestQueue.add(fastJsonVolleyPost);
    }
}
