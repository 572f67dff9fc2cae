/*
 * Receives an HTTP response body as a String, on HttpReq's worker thread.
 */
package com.pelnolio.utils.http;

public interface RespCallBack {
    public void execute(String resp);
}
