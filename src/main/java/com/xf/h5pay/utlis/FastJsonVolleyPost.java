/*
 * Passes every argument unchanged to the login package's FastJsonVolleyPost, so h5pay code builds
 * the same request type under its own package.
 */
package com.xf.h5pay.utlis;

import com.android.volley.Response;

import java.util.Map;

public class FastJsonVolleyPost<T> extends com.xf.login.utlis.FastJsonVolleyPost<T> {

    public FastJsonVolleyPost(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener,
                              Map<String, String> params, Map<String, String> headers) {
        super(url, clazz, listener, errorListener, params, headers);
    }
}
