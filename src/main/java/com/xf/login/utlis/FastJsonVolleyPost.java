/*
 * Sends a Volley form POST and turns the JSON reply into an instance of clazz with fastjson.
 * Volley asks getParams and getHeaders for the body and headers while sending. It passes the raw
 * reply to parseNetworkResponse and hands the parsed object to deliverResponse, which forwards it
 * to the listener. Any parse failure becomes a ParseError that Volley routes to the error listener
 * given to the constructor.
 */
package com.xf.login.utlis;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * 表单 POST，返回的 JSON 由 fastjson 解析成 clazz
 */
public class FastJsonVolleyPost<T> extends Request<T> {

    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public FastJsonVolleyPost(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener,
                              Map<String, String> params, Map<String, String> headers) {
        super(Method.POST, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        this.params = params;
        this.headers = headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // When no headers map was given, Volley's own default headers are used instead of sending
        // null.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type header, falling back to UTF-8 when
            // none is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(JSON.parseObject(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // A bad charset or a fastjson syntax error both end here, so the error listener, not
            // the success listener, sees them.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
