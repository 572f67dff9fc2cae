/*
 * Receives the response body text from HttpReq and is called on the request's worker thread.
 */
package com.xf.antiaddiction.utlis.http;

public interface RespCallBack {
    public void execute(String strInfo);
}
