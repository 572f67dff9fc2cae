/*
 * Builds a URL-encoded query string one key and value at a time. The first pair is written bare
 * and each later pair is prefixed with &, and getMsg returns null until addParam has been called.
 */
package com.xf.antiaddiction.utlis.http;

import java.net.URLEncoder;
import java.util.Map;

public class TrackMsg {

    private String msg = null;
    private int paramIndex = 0;
    private Map<String,String> map = null;

    public void addParam(String param_key,String param_value){
        try {
            paramIndex++;
            if ( paramIndex == 1 ){
                // Only values are encoded and keys go in as given, so the pair name, "a b" becomes
                // name=a+b.
                this.msg = param_key +"="+ URLEncoder.encode(param_value,"UTF-8");
            }else {
                String param = "&"+param_key +"="+ URLEncoder.encode(param_value,"UTF-8");
                this.msg += param;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMsg(){
        return msg;
    }
}
